/*
 * Computes pixels for a shading between two circles, centre (itsX0,itsY0) with radius itsR0 and
 * centre (itsX1,itsY1) with radius itsR1. Each point is solved for the parameter u of the blended
 * circle passing through it; itsFunc is evaluated at u and its outputs are packed into an int
 * according to itsFormat, while points with no usable u get the caller's default pixel.
 */
package elneRel.imaging;

import elneRel.FISTfunc;

public class RadialShadeFISTpixelFunc implements FISTpixelFunc{
	private boolean itsExtend0;
	private int itsX0;
	private int itsY0;
	private int itsR0;
	private int itsX1;
	private int itsY1;
	private int itsR1;
	private boolean itsExtend1;
	private int itsFormat;
	private FISTfunc itsFunc = null;
	private double[] itsOutputs;

	public RadialShadeFISTpixelFunc(boolean itsExtend0, int itsX0,
			int itsY0, int itsR0, int itsX1, int itsY1, int itsR1,
			boolean itsExtend1, int itsFormat, FISTfunc itsFunc) {
		super();
		this.itsExtend0 = itsExtend0;
		this.itsX0 = itsX0;
		this.itsY0 = itsY0;
		this.itsR0 = itsR0;
		this.itsX1 = itsX1;
		this.itsY1 = itsY1;
		this.itsR1 = itsR1;
		this.itsExtend1 = itsExtend1;
		this.itsFormat = itsFormat;
		this.itsFunc = itsFunc;
		itsOutputs = new double[this.itsFunc.numOutputs()];
	}

	/**
	 * Each output is scaled to 0..255 with rounding, so 0.5 becomes 128. Format 1 packs three at
	 * bits 16, 8, 0; format 4 packs four from bit 24 down, or only the first when fewer exist;
	 * format 100 uses the first; other formats give -1.
	 */
	protected int getPixel (double u) {
		int pix = -1;
		itsFunc.fill(u, itsOutputs);
		switch (itsFormat) {
		case 1:
			pix = ((int) (itsOutputs[0]*255+0.5) << 16)
			| ((int) (itsOutputs[1]*255+0.5) << 8)
			| (int) (itsOutputs[2]*255+0.5);
			break;
		case 4:
			if (itsOutputs.length < 4) {
				pix = (int) (itsOutputs[0]*255+0.5);
			} else {
				pix = ((int) (itsOutputs[0]*255+0.5) << 24)
				| ((int) (itsOutputs[1]*255+0.5) << 16)
				| ((int) (itsOutputs[2]*255+0.5) << 8)
				| (int) (itsOutputs[3]*255+0.5);
			}
			break;
		case 100:
			pix = (int) (itsOutputs[0]*255+0.5);
			break;
		}
		return pix;
	}

	/**
	 * Centre and radius are linear in u, giving a quadratic in u. u1 is tried first, then u2;
	 * outside 0..1 the extend flags clamp to 1 or 0, else -1. Example: circles of radius 0 and 10
	 * at the origin, point (5,0): a=-100, b=0, c=25, roots -0.5 and 0.5, so u = 0.5.
	 */
	protected double calcParam(int x, int y) {
		double bx = x - itsX0;
		double mx = itsX1 - itsX0;
		double by = y - itsY0;
		double my = itsY1 - itsY0;
		double dr = itsR1 - itsR0;
		
		double a = mx*mx + my*my - dr*dr;
		double b = -2*(bx*mx + by*my + itsR0 * dr);
		double c = bx*bx + by*by - itsR0*itsR0;
		
		if (a == 0) {
			return -1;
		}
		
		double desc = b*b - 4*a*c;
		if (desc < 0) {
			return -1;
		}
		double desc2 = Math.sqrt(desc);
		double u1 = (-b+desc2)/(2*a);
		double u2 = (-b-desc2)/(2*a);
		if ((u1 >= 0) && (u1 <= 1)) {
			return u1;
		} else if ((u2 >= 0) && (u2 <= 1)) {
			return u2;
		} else if (itsExtend1 && ((u1 > 1)||(u2 > 1))) {
			return 1;
		} else if (itsExtend0 && ((u1 < 0)||(u2 < 0))) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public int getPixel(int x, int y, int defpix) {
		double u = calcParam(x, y);
		if (u < 0) {
			return defpix;
		} else {
			return getPixel(u);
		}
	}
}
