package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.FISTpsImaging;

/**
 * The PDF graphics state the operators drive: path and clip state, colour space details of pen
 * (stroke) and brush (fill), and the text state. The drawing itself goes to the reader's graphic
 * destination.
 */
public class FISTpdfImaging extends FISTpsImaging
{
	private boolean itsPathAddPending = false;
	private int itsPathClip = 0;

	private int[] itsPenLUT = null;
	private boolean itsPenIsPattern = false;
	private FISTpdfFunction itsPenFunction = null;
	private int[] itsBrushLUT = null;
	private boolean itsBrushIsPattern = false;
	private FISTpdfFunction itsBrushFunction = null;

	private boolean itsInText = false;
	private double itsTx = 0.0;
	private double itsTl = 0.0;
	private int itsRender = 0;
	private FISTpdfFont itsFont = null;
	private double itsFontSize = 0.0;

	public FISTpdfImaging()
	{
	}

	public FISTpdfImaging(FISTpdfImaging src)
	{
		// The copy shares LUT arrays and functions by reference. It starts out of text, with Tx 0
		// and no pending clip or path add.
		super(src);
		itsPenLUT = src.itsPenLUT;
		itsPenIsPattern = src.itsPenIsPattern;
		itsPenFunction = src.itsPenFunction;
		itsBrushLUT = src.itsBrushLUT;
		itsBrushIsPattern = src.itsBrushIsPattern;
		itsBrushFunction = src.itsBrushFunction;
		itsTl = src.itsTl;
		itsRender = src.itsRender;
		itsFont = src.itsFont;
		itsFontSize = src.itsFontSize;
	}

	public boolean getPathAddPending() { return itsPathAddPending; }
	public void setPathAddPending(boolean pending) { itsPathAddPending = pending; }

	/**
	 * Sets the clip W (2, nonzero) or W* (1, even-odd) applies when the path is painted.
	 */
	public void setPathClip(int mode) { itsPathClip = mode; }

	/**
	 * Returns the pending clip mode and clears it.
	 */
	public int resetPathClip()
	{
		// A clip set by W or W* applies only to the next painting operator.
		int mode = itsPathClip;
		itsPathClip = 0;
		return mode;
	}

	/**
	 * A colour space change drops the LUT, pattern and tint function of the old one.
	 */
	public void setCurrentPenFormat(int format)
	{
		// The old details are cleared after the format is set, so a LUT or function for the new
		// space must be set after this call.
		super.setCurrentPenFormat(format);
		itsPenLUT = null;
		itsPenIsPattern = false;
		itsPenFunction = null;
	}

	public void setCurrentBrushFormat(int format)
	{
		super.setCurrentBrushFormat(format);
		itsBrushLUT = null;
		itsBrushIsPattern = false;
		itsBrushFunction = null;
	}

	public int[] getCurrentPenLUT() { return itsPenLUT; }
	public void setCurrentPenLUT(int[] lut) { itsPenLUT = lut; }
	public boolean getCurrentPenIsPattern() { return itsPenIsPattern; }
	/**
	 * The pattern flag is cleared only by a change of format.
	 */
	public void setCurrentPenIsPattern() { itsPenIsPattern = true; }
	public FISTpdfFunction getCurrentPenFunction() { return itsPenFunction; }
	public void setCurrentPenFunction(FISTpdfFunction func) { itsPenFunction = func; }

	public int[] getCurrentBrushLUT() { return itsBrushLUT; }
	public void setCurrentBrushLUT(int[] lut) { itsBrushLUT = lut; }
	public boolean getCurrentBrushIsPattern() { return itsBrushIsPattern; }
	public void setCurrentBrushIsPattern() { itsBrushIsPattern = true; }
	public FISTpdfFunction getCurrentBrushFunction() { return itsBrushFunction; }
	public void setCurrentBrushFunction(FISTpdfFunction func) { itsBrushFunction = func; }

	public void setInText(boolean inText) { itsInText = inText; }

	/**
	 * x of the start of the current text line.
	 */
	public double getTx() { return itsTx; }
	public void setTx(double tx) { itsTx = tx; }

	/**
	 * Text leading.
	 */
	public double getTl() { return itsTl; }
	public void setTl(double tl) { itsTl = tl; }

	public void setRender(int mode) { itsRender = mode; }

	public void setFont(FISTpdfFont font, double size)
	{
		itsFont = font;
		itsFontSize = size;
	}

	/**
	 * Draws a string of the current font's codes at the current position in the current render
	 * mode; the destination advances the position by the glyph widths.
	 */
	public void showText(FISTgraphicDest dest, String s)
	{
		// Without a current font the string is drawn as non-CID.
		boolean cids = (itsFont != null && itsFont.isCid());
		switch (itsRender)
		{
			case 0:
				dest.fillText(s, cids);
				break;
			case 1:
				dest.outlineText(s, cids);
				break;
			case 2:
				dest.fillThenOutlineText(s, cids);
				break;
			case 3:
				dest.invisibleText(s, cids);
				break;
			// Render modes 4 and above all go to pathText.
			default:
				dest.pathText(s, cids);
				break;
		}
	}

	/**
	 * Moves past the space a TJ number gives, in thousandths of the font size.
	 */
	public void adjustText(FISTgraphicDest dest, double adjust)
	{
		// A positive number moves back: 250 at size 12 moves -3.
		dest.move(-adjust * itsFontSize / 1000.0, 0.0);
	}
}
