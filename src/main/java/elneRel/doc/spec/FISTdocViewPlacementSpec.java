/*
 * A plain value holder: each getter returns what its setter last stored, with no checks, so
 * readers must test for null and for the negative defaults themselves.
 */
package elneRel.doc.spec;

import elneRel.BaseFIST;
import elneRel.FISTdimension;
import elneRel.FISTposition;

/**
 * Where a part sits on a page: position, size, rotation, compositing and layer; negative values
 * are not set.
 */
public class FISTdocViewPlacementSpec extends BaseFIST
{
	private FISTposition itsPos = null;
	private FISTdimension itsDim = null;
	/**
	 * Starts at -1, so a rotation never set can be told apart from a rotation of 0.
	 */
	private int itsRot = -1;
	private int itsCompositeMode = -1;
	/**
	 * Any value is stored as given, so a negative opacity set later also reads as not set.
	 */
	private double itsCompositeOpacity = -1.0;
	private String itsLayer = null;

	public FISTdocViewPlacementSpec() {}

	public FISTposition getPos() {return itsPos;}
	public void setPos(FISTposition pos) {itsPos = pos;}
	public FISTdimension getDim() {return itsDim;}
	public void setDim(FISTdimension dim) {itsDim = dim;}
	public int getRot() {return itsRot;}
	public void setRot(int rot) {itsRot = rot;}
	public int getCompositeMode() {return itsCompositeMode;}
	public void setCompositeMode(int mode) {itsCompositeMode = mode;}
	public double getCompositeOpacity() {return itsCompositeOpacity;}
	public void setCompositeOpacity(double opacity) {itsCompositeOpacity = opacity;}
	public String getLayer() {return itsLayer;}
	public void setLayer(String layer) {itsLayer = layer;}
}
