package elneRel.doc.spec;

import java.util.Vector;

/**
 * The spec of a whole doc: its uid, name and url, the specs of its parts and views, and the view
 * state shared by them.
 */
public class FISTdocSpec extends FISTdocViewableSpec
{
	/**
	 * Both lists are made on the first add; until then the counts give 0.
	 */
	private Vector itsPartSpecs = null;
	private Vector itsViewSpecs = null;

	public FISTdocSpec() {}

	public synchronized void addPartSpec(FISTdocPartSpec part)
	{
		if (itsPartSpecs == null) itsPartSpecs = new Vector();
		itsPartSpecs.addElement(part);
	}
	public synchronized int getNumPartSpecs() {return (itsPartSpecs == null) ? 0 : itsPartSpecs.size();}
	/**
	 * index must be below getNumPartSpecs(), and likewise getViewSpec needs an index below
	 * getNumViewSpecs().
	 */
	public synchronized FISTdocPartSpec getPartSpec(int index) {return (FISTdocPartSpec) itsPartSpecs.elementAt(index);}

	public synchronized void addViewSpec(FISTdocViewSpec view)
	{
		if (itsViewSpecs == null) itsViewSpecs = new Vector();
		itsViewSpecs.addElement(view);
	}
	public synchronized int getNumViewSpecs() {return (itsViewSpecs == null) ? 0 : itsViewSpecs.size();}
	public synchronized FISTdocViewSpec getViewSpec(int index) {return (FISTdocViewSpec) itsViewSpecs.elementAt(index);}
}
