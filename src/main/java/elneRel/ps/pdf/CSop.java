/*
 * Sets the stroking colour space. It records the format on the imaging state, along with the LUT,
 * pattern flag and function when present, then sets the destination pen to the given colour.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;

/**
 * Stroke Colorspace operation
 */
public class CSop extends BaseCsOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(int format, int color, int lut[],
		boolean isPattern, FISTpdfFunction func, FISTpdfImaging l,
		FISTgraphicDest g)
	{
		l.setCurrentPenFormat(format);
		// A null LUT or function, or a false pattern flag, makes no call here, so this operation
		// never clears them on l.
		if (lut != null) {
			l.setCurrentPenLUT(lut);
		}
		if (isPattern) {
			l.setCurrentPenIsPattern();
		}
		if (func != null) {
			l.setCurrentPenFunction(func);
		}
		if (g != null) {
			g.penColor(format, color);
		}
		
	}
}
