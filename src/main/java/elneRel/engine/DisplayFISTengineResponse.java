package elneRel.engine;

import elneRel.imaging.FISTraster;

/**
 * The display raster a display request was drawn into; it is referenced until the response is
 * destroyed.
 */
public class DisplayFISTengineResponse extends FISTengineResponse {
	private FISTraster itsDisplayRaster;
	private boolean itsHighQualityWouldImprove = false;

	public DisplayFISTengineResponse(FISTraster ras) {
		itsDisplayRaster = ras;
		// The raster stays referenced until the response is destroyed.
		ref(ras);
	}

	public FISTraster getDisplayRaster() {
		return itsDisplayRaster;
	}

	/**
	 * Only ever set, never cleared.
	 */
	public void setHighQualityWouldImprove() {
		itsHighQualityWouldImprove = true;
	}

	public boolean getHighQualityWouldImprove() {
		return itsHighQualityWouldImprove;
	}

	protected void localDestroy() {
		// The field is dropped before the base releases the reference.
		itsDisplayRaster = null;
		super.localDestroy();
	}
}
