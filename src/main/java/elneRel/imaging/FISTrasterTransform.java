package elneRel.imaging;

import elneRel.FISTobj;

/**
 * Read-only view of a raster transform; FISTrasterTransformWriter holds the setters.
 */
public
interface FISTrasterTransform extends FISTobj
	{
	/**
	Flips, coarse rotation, 45 degree rotation, zoom and pan that take
	a source raster to a target raster.
	*/
	boolean getFlipV();
	/**
	 * Whether the transform flips the raster horizontally.
	 */
	boolean getFlipH();
	
	/**
	 * Coarse rotation in degrees; FISTrasterGraphicUtils uses 270.
	 */
	int getCoarseRotation();
	double getRot45();
	double getZoomPercent();
	int getZoomIncr();
	int getPanX();
	int getPanY();
	/**
	 * The min and max zoom values apply only when this returns true. The pan ranges work the same
	 * way with their own flags.
	 */
	boolean hasZoomRange();
	double getMinZoomPercent();
	double getMaxZoomPercent();
	boolean hasPanRangeX();
	int getMinPanX();
	int getMaxPanX();
	boolean hasPanRangeY();
	int getMinPanY();
	int getMaxPanY();

	// Whether altr is equivalent to this transform.
	boolean equivalentTo (FISTrasterTransform altr, boolean chk_zoom);

	/**
	 * Compares this transform with altr; the meaning of the returned array is not defined here.
	 */
	int[] checkPanOnly (FISTrasterTransform altr);

//////////////////////////////////////////////////////////////////////////////	
	}
