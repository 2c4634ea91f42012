/*
 * Computes a pixel value for a point from its position along the axis running from (x0,y0) to
 * (x1,y1). The public getPixel projects the point onto that axis with calcParam. It then clamps or
 * rejects points beyond either end, as the two extend flags decide. Finally it evaluates the
 * FISTfunc at the resulting parameter and packs the outputs into an int according to the format
 * code.
 */
package elneRel.imaging;

import elneRel.FISTfunc;

public class AxialShadeFISTpixelFunc implements FISTpixelFunc {
	private boolean itsExtend0;
	private int itsX0;
	private int itsY0;
	private int itsX1;
	private int itsY1;
	private boolean itsExtend1;
	private int itsFormat;
	private FISTfunc itsFunc = null;

	/**
	 * Squared length of the axis vector, computed once so calcParam needs only one division per
	 * pixel.
	 */
	private double itsDenom;
	private double[] itsOutputs;

	public AxialShadeFISTpixelFunc (boolean extend0, int x0, int y0, int x1, int y1, boolean extend1, int format, FISTfunc func) {
		itsExtend0 = extend0;
		itsX0 = x0;
		itsY0 = y0;
		itsX1 = x1;
		itsY1 = y1;
		itsExtend1 = extend1;
		itsFormat = format;
		itsFunc = func;
		itsDenom = (itsX1 - itsX0) * (itsX1 - itsX0) + (itsY1 - itsY0) * (itsY1 - itsY0);
		itsOutputs = new double[itsFunc.numOutputs()];
	}
	
	/**
	 * Fills the shared outputs array from the function and then packs it; each output is scaled to
	 * 0..255 and rounded by adding 0.5 before truncation.
	 */
	protected int getPixel (double param) {
		int pixVal = -1;
		
		itsFunc.fill(param, itsOutputs);
		
		switch (itsFormat) {
		case 1:
			// Format 1 packs three outputs into the low 24 bits; an output of 0.5 gives
			// (int)(128.0) = 128 in its byte.
			pixVal = ((int)(itsOutputs[0] * 255.0 + 0.5)) << 16 |
				((int)(itsOutputs[1] * 255.0 + 0.5)) << 8 |
				((int)(itsOutputs[2] * 255.0 + 0.5));
			break;
		case 4:
			// With fewer than four function outputs only the first is used, as a single low byte.
			if (itsOutputs.length >= 4) {
				pixVal = ((int)(itsOutputs[0] * 255.0 + 0.5)) << 24 |
					((int)(itsOutputs[1] * 255.0 + 0.5)) << 16 |
					((int)(itsOutputs[2] * 255.0 + 0.5)) << 8 |
					((int)(itsOutputs[3] * 255.0 + 0.5));
			} else {
				pixVal = ((int)(itsOutputs[0] * 255.0 + 0.5));
			}
			break;
		case 100:
			pixVal = ((int)(itsOutputs[0] * 255.0 + 0.5));
			break;
		// Any other format code leaves the result at -1.
		default:
			break;
		}
		
		return pixVal;
	}
	
	// if calcParam returns a value < 0, then we're in front of x0, y0.
	// if calcParam returns a value > 1, then we're past x1, y1.
	// otherwise, we're between them.
	protected double calcParam (int x, int y) {
		// Projects the point onto the axis and divides by the squared length; with axis
		// (0,0)->(10,0), point (5,3) gives (10*5 + 0*3)/100 = 0.5.
		return ((itsX1 - itsX0) * (x - itsX0) +
			(itsY1 - itsY0) * (y - itsY0)) / itsDenom;
	}

	public int getPixel (int x, int y, int outOfBoundsPixel) {
		double param = calcParam(x, y);

		// Before the start or past the end, the extend flag either pins the parameter to that end
		// or yields the caller's out-of-bounds pixel.
		if (param < 0) {
			if (itsExtend0) {
				param = 0;
			} else {
				return outOfBoundsPixel;
			}
		} else if (param > 1) {
			if (itsExtend1) {
				param = 1;
			} else {
				return outOfBoundsPixel;
			}
		}

		return getPixel(param);
	}

}
