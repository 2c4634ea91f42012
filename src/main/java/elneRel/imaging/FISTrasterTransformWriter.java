/*
 * Declares setters for a raster transform: absolute values for flip, coarse and 45-degree
 * rotation, zoom and pan, matching relative changes, optional zoom and pan ranges with clear
 * methods, and loadFrom, which takes its values from a FISTrasterTransform.
 */
package elneRel.imaging;

/**
* Setters for the parts of a raster transform.
*/

public
interface FISTrasterTransformWriter
{
	void setZoomRange (double minZoom, double maxZoom);

	void clearZoomRange ();

	void setPanRangeX (int minX, int maxX);

	void clearPanRangeX ();

	void setPanRangeY (int minY, int maxY);

	void clearPanRangeY ();

	void clearPanRange ();

	void setFlip (boolean flip_h, boolean flip_v);

	void setCoarseRotation (int angle);

	void setRot45 (double angle);

	void setZoom (double new_percent);

	void setPan (int panX, int panY);

	void setPanX (int panX);

	void setPanY (int panY);

	void flip (boolean dflip_h, boolean dflip_v);

	void coarseRotate (int delta);

	void scaleZoom (double factor);

	void pan (int dx, int dy);

	void loadFrom (FISTrasterTransform altr);

	//////////////////////////////////////////////////////////////////////////////
}
