/*
 * Draws a raster annotation and hit-tests it. The size comes from the stored dimension when there
 * is one; otherwise it is the raster's pixel size scaled by the reference DPI over the raster DPI.
 * Without a dimension the position is the image centre; with one it is the top-left corner. drawTo
 * and hitTo repeat the same size calculation, so a change to one must be mirrored in the other.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTmatrixUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;

public class ImageFISTannotElem extends BaseFISTannotElem{

	public ImageFISTannotElem() {
		super();
		setTitle("Image Annot");
		useImage();
	}
	
	protected BaseFISTannotElem newCopy() {
		return new ImageFISTannotElem();
	}
	
	/**
	 * Returns width over height, so a 200x100 raster gives 2.0, and returns 0.0 when there is no
	 * raster or its height is not positive, which avoids dividing by zero.
	 */
	public double calcConstrainRatio() {
		FISTraster image = getImage();
		if (image != null && image.getHeight() > 0)
			return (double)image.getWidth() / (double)image.getHeight();
		else
			return 0.0;
	}
	
	public void drawTo(FISTgraphicDest dest, FISTannotResources resources) {
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		FISTraster image = getImage();
		if (pos == null ||  image == null) return;
		
		int x, y, w, h;

		x = pos.getX();
		y = pos.getY();
		
		if (dim != null) {
			w = dim.getWidth();
			h = dim.getHeight();
		}
		else {
			w = image.getWidth();
			h = image.getHeight();
			double imageDPI = image.getDPI();
			double nominalDPI = getRefDPI();
			// Example: a 600-pixel-wide raster at 300 DPI with a 100 DPI reference becomes
			// 600*100/300 = 200 wide; a non-positive DPI on either side leaves the pixel size
			// unscaled.
			if (imageDPI > 0 && nominalDPI > 0) {
				w = (int)(w * nominalDPI / imageDPI);
				h = (int)(h * nominalDPI / imageDPI);
			}
		}

		// paint the image
		double rotAngle = getInternalRotation();
		// Rotation pivots on the box centre, which is pos plus half the unrotated size when a
		// dimension exists and pos itself otherwise; the raster is then drawn at the origin of the
		// rotated frame before the saved transform is restored.
		if (rotAngle != 0) {
			dest.saveTransform(-1);
			int oX = 0;
			int oY = 0;
			if (dim != null) {
				oX = w / 2;
				oY = h / 2;
				int[] sz={w,h};
				FISTgeomUtils.rotateDims(rotAngle, sz);
				w = sz[0];
				h = sz[1];
			}
			dest.applyTransform(FISTmatrixUtils.makeTranslateXform(x+oX, y+oY));
			dest.applyTransform(FISTmatrixUtils.makeRotateXform(rotAngle));
			dest.applyTransform(FISTmatrixUtils.makeTranslateXform(-w/2, -h/2));
			x = 0;
			y = 0;
		}
		else if (dim == null) {
			x -= w / 2;
			y -= h / 2;
		}
		dest.moveTo(x, y);
		dest.strokeRaster(image, 40, w, h);
		if (rotAngle != 0) 
			dest.loadTransform(-2);
	}

	public boolean hitTo(int x, int y, int d) {
		FISTposition pos = getPos();
		FISTdimension dim = getDim();
		FISTraster image = getImage();
		if (pos == null ||  image == null) return false;
		
		int oX = pos.getX();
		int oY = pos.getY();
		
		int w, h;
		
		if (dim != null) {
			w = dim.getWidth();
			h = dim.getHeight();
		}
		else {
			w = image.getWidth();
			h = image.getHeight();
			double imageDPI = image.getDPI();
			double nominalDPI = getRefDPI();
			if (imageDPI > 0 && nominalDPI > 0) {
				w = (int)(w * nominalDPI / imageDPI);
				h = (int)(h * nominalDPI / imageDPI);
			}

			// use the bounding box of the rotated image
			double rotAngle = getInternalRotation();
			if (rotAngle != 0) {
				int[] sz = {w,h};
				FISTgeomUtils.rotateDims(rotAngle, sz);
				w = sz[0];
				h = sz[1];
			}
			oX -= w / 2;
			oY -= h / 2;
		}
		
		// test if point is inside the bounding box
		if (x + d < oX || x - d >= oX + w || y + d < oY || y - d >= oY + h)
		    return false;
		
		return true;
	}
}
