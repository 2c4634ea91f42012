package elneRel.doc.spec;

import elneRel.FISTdimension;

import java.util.Vector;

/**
 * The spec of a page of a doc view: its resolution and size, the specs of its parts with their
 * placements, and its view state.
 */
public class FISTdocViewPageSpec extends FISTdocViewableSpec
{
	/**
	 * Starts at -1, unset; the setter takes any value.
	 */
	private double itsDPI = -1.0;
	private FISTdimension itsDim = null;
	private Vector itsPartSpecs = null;
	private Vector itsPlacementSpecs = null;

	public FISTdocViewPageSpec() {}

	public double getDPI() {return itsDPI;}
	public void setDPI(double dpi) {itsDPI = dpi;}
	public FISTdimension getDim() {return itsDim;}
	public void setDim(FISTdimension dim) {itsDim = dim;}

	/**
	 * A part spec and its placement share one index in two lists that are made together. Both
	 * getters take that index, which must be below getNumPartSpecs().
	 */
	public synchronized void addPartSpec(FISTdocPartSpec part, FISTdocViewPlacementSpec placement)
	{
		if (itsPartSpecs == null)
		{
			itsPartSpecs = new Vector();
			itsPlacementSpecs = new Vector();
		}
		itsPartSpecs.addElement(part);
		itsPlacementSpecs.addElement(placement);
	}

	public synchronized int getNumPartSpecs() {return (itsPartSpecs == null) ? 0 : itsPartSpecs.size();}
	public synchronized FISTdocPartSpec getPartSpec(int index) {return (FISTdocPartSpec) itsPartSpecs.elementAt(index);}
	public synchronized FISTdocViewPlacementSpec getPartPlacementSpec(int index)
	{
		return (FISTdocViewPlacementSpec) itsPlacementSpecs.elementAt(index);
	}
}
