package elneRel.imaging.awt;

import elneRel.FISTcharEncoding;
import elneRel.imaging.BaseFISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterPipeline;
import elneRel.imaging.FISTrasterUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Concrete class for generating graphics to Java graphics contexts
 * (java.awt.Graphics2D).
 * <ul>
 * <li>When the graphic is created, you can optionally give it a DPI. This is
 * mostly used for printing; the context is scaled by 72/DPI.
 * <li>The brush and pen colors are mapped to AWT colors, and the composite
 * mode and opacity are mapped to an AWT alpha composite.
 * </ul>
 * 
 * @see elneRel.imaging.awt.Java2AwtFISTprintJob
 **/
public class Java2AwtFISTgraphicDest extends BaseFISTgraphicDest {
	/**
	 * Cleared in localDestroy; drawing after that fails on the null context.
	 */
	private Graphics2D itsG;
	private double itsDPI;
	private Color itsPenColor = Color.black;
	private Color itsBrushColor = Color.black;

	/**
	 * Creates and initializes a new graphic destination. The graphics context
	 * should already be prepared, like the clipping region, because we use it
	 * directly.
	 * 
	 * @param g
	 *            Graphics context to draw to
	 * @param dpi
	 *            DPI of the graphics context, eg 72 dpi if a standard screen
	 *            graphics context
	 */
	public Java2AwtFISTgraphicDest(Graphics2D g, double dpi) {
		itsG = g;
		itsDPI = dpi;

		// The normalizing transform is only looked up; scaling depends on itsDPI alone.
		GraphicsConfiguration gc = itsG.getDeviceConfiguration();
		if (gc != null && gc.getNormalizingTransform() != null) {
			// the normalizing transform is not used
		}

		// set the initial scale to be the given DPI
		if (itsDPI > 0.0 && itsDPI != 72.0) {
			// Scales by 72/DPI so user units are DPI pixels, e.g. 300 dpi scales by 0.24.
			itsG.scale(72.0 / itsDPI, 72.0 / itsDPI);
		}

		Rectangle r = g.getClipBounds();
		if (r != null && r.width > 0 && r.height > 0) {
			// An empty or missing clip leaves the base output clip untouched.
			setOutputClip(r.x, r.y, r.width, r.height);
		}

		// The base class tracks pens and paths and sends no move-tos, which is why outputMoveTo
		// can stay empty.
		setManagePens(true);
		setManagePaths(true);
		setOutputMoveTos(false);
	}

	/**
	 * Called when the property has changed. Caches the pen and brush colors,
	 * and updates the stroke and composite of the graphics context.
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#setOutputProp
	 */
	protected void outputPropChanged(int prop) {
		boolean changeRGB = false;

		switch (prop) {
		case 31:
			// Colors are cached here so each draw call only sets the cached color instead of
			// rebuilding it.
			itsBrushColor = new Color(getOutputBrushColor(1));
			break;

		case 6:
		case 7:
			// Composite mode and opacity both feed one AlphaComposite, so either change rebuilds
			// it.
			changeRGB = true;
			break;

		case 11:
			itsPenColor = new Color(getOutputPenColor(1));
			break;

		case 13:
			// Pen width is in the scaled user space, so it shrinks with the 72/DPI scale.
			itsG.setStroke(new BasicStroke((float) getOutputPenWidth()));
			break;
		}

		if (changeRGB) {
			int iComp;
			switch (getOutputCompositeMode()) {
			// Mode 1 maps to SRC_IN, mode 2 to SRC, anything else to SRC_OVER.
			case 1:
				iComp = AlphaComposite.SRC_IN;
				break;
			case 2:
				iComp = AlphaComposite.SRC;
				break;
			default:
				iComp = AlphaComposite.SRC_OVER;
				break;
			}
			itsG.setComposite(AlphaComposite
					.getInstance(iComp, (float) (getOutputCompositeOpacity())));
		}
	}

	/**
	 * Does nothing. Use outputLine instead.
	 * 
	 * @see #outputLine
	 */
	protected void outputMoveTo(int iX, int iY) {
		// nothing
	}

	/**
	 * Draws a line
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputLine
	 */
	protected void outputLine(int iX0, int iY0, int iX1, int iY1) {
		itsG.setColor(itsPenColor);
		itsG.drawLine(iX0, iY0, iX1, iY1);
	}

	protected void outputFillPoly(int[] iLinePts) {
		itsG.setColor(itsBrushColor);
		// Points are interleaved x,y pairs; an odd trailing value is ignored.
		int numPts = iLinePts.length / 2;
		int[] iX = new int[numPts];
		int[] iY = new int[numPts];
		for (int i = 0; i < numPts; i++) {
			iX[i] = iLinePts[i * 2];
			iY[i] = iLinePts[i * 2 + 1];
		}
		itsG.fillPolygon(iX, iY, numPts);
	}

	protected void outputFillMultiPoly(int[][] iLinePts) {
		itsG.setColor(itsBrushColor);

		for (int i = 0; i < iLinePts.length; i++) {
			int[] pts = iLinePts[i];
			// Null sub-polygons are skipped; each one is filled on its own, not as one even-odd
			// shape.
			if (pts != null) {
				outputFillPoly(pts);
			}
		}
	}

	/** Sets the font */
	protected void outputFontFace(String s) {
		Font f = itsG.getFont();
		if (f == null) {
			// With no current font, defaults to plain 10 pixels.
			f = new Font(s, Font.PLAIN, 10);
		} else if (s.equals(f.getName())) {
			return;
		} else {
			f = new Font(s, f.getStyle(), f.getSize());
		}
		itsG.setFont(f);
	}

	/** Sets the font style */
	protected void outputFontStyle(int iStyle) {
		// AWT takes any style with the underline or strike-out bit for plain.
		iStyle &= Font.BOLD | Font.ITALIC;
		Font f = itsG.getFont();
		if (f == null) {
			f = new Font("Courier", iStyle, 10);
		} else if (iStyle == f.getStyle()) {
			return;
		} else {
			f = new Font(f.getName(), iStyle, f.getSize());
		}
		itsG.setFont(f);
	}

	/** Sets the font size */
	protected void outputFontSize(int iSizeType, double size, double scale) {
		// scale from 72 dpi to the destination DPI
		double dpi = queryGetDPI();
		if (dpi > 0.0) {
			// Example: size 12 at scale 1 on a 300 dpi destination gives 12*300/72 = 50 pixels,
			// cancelling the 72/DPI context scale.
			scale = scale * dpi / 72.0;
		}

		switch (iSizeType) {
		default:
			// Every size type is treated the same; truncation means fractional pixel sizes round
			// down.
			int pixSize = (int) (size * scale);
			Font f = itsG.getFont();
			if (f == null) {
				f = new Font("Courier", Font.PLAIN, pixSize);
			} else if (pixSize == f.getSize()) {
				return;
			} else {
				f = new Font(f.getName(), f.getStyle(), pixSize);
			}
			itsG.setFont(f);
			break;
		}
	}

	/**
	 * Gets the dimensions of a text string as rendered with the currently
	 * selected font
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputGetTextDimensions
	 */
	protected boolean outputGetTextDimensions(String str,
			FISTcharEncoding charEncoding, double[] itsTextAPIDimension) {
		// Measuring must apply the same string conversion as outputText, or widths would not match
		// drawn text.
		str = adjust(str, charEncoding, null);

		FontMetrics fm = itsG.getFontMetrics();
		if (fm != null) {
			itsTextAPIDimension[0] = fm.stringWidth(str);
			itsTextAPIDimension[1] = fm.getHeight();
			// Ascent is optional; callers may pass a two-element array.
			if (itsTextAPIDimension.length >= 3) {
				itsTextAPIDimension[2] = fm.getAscent();
			}
			return true;
		}

		return false;
	}

	/**
	 * Gets the ascent of a single-height font
	 * 
	 * @see #outputGetTextLineHeight
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputGetTextLineAscent
	 */
	protected double outputGetTextLineAscent() {
		FontMetrics fm = itsG.getFontMetrics();
		if (fm != null) {
			return fm.getAscent();
		}
		return 0.0;
	}

	/**
	 * Gets the height of a single-height font
	 * 
	 * @see #outputGetTextLineAscent
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputGetTextLineHeight
	 */
	protected double outputGetTextLineHeight() {
		FontMetrics fm = itsG.getFontMetrics();
		if (fm != null) {
			return fm.getHeight();
		}
		return 0.0;
	}

	/**
	 * Draws a text string with the currently selected font
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputText
	 */
	protected double outputText(String str, FISTcharEncoding charEncoding,
			int iPen, int iBrush, boolean fVertical, double cssAngle) {
		// Pen or brush 0 means measure only; the width is still returned.
		boolean fDraw = (iPen > 0 || iBrush > 0);
		str = adjust(str, charEncoding, null);

		if (fDraw) {
			switch (iPen) {
			case 1:
				itsG.setColor(itsPenColor);
				break;

			case 2:
				itsG.setColor(itsBrushColor);
				break;

			// Other pen values draw with whatever color the context already holds.
			default:
				break;
			}

			AffineTransform t = new AffineTransform();
			t.translate(getOutputX(), getOutputY());
			if (cssAngle != 0.0) {
				t.rotate(cssAngle * Math.PI / 180.0);
			}
			// The saved transform is restored so the translate and rotate do not build up over
			// calls.
			AffineTransform tSave = itsG.getTransform();
			itsG.transform(t);
			itsG.drawString(str, 0, 0);
			itsG.setTransform(tSave);
		}

		FontMetrics fm = itsG.getFontMetrics();
		if (fm != null) {
			return fm.stringWidth(str);
		}

		return 0.0;
	}

	/**
	 * Does nothing here.
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputFittedText
	 */
	protected void outputFittedText(String str, FISTcharEncoding charEncoding,
			int iTextAlign, int bounds_left, int bounds_top, int bounds_right,
			int bounds_bottom, int width, int lines, int iPen) {
	}

	/**
	 * Draws a FISTraster.
	 * 
	 * @see elneRel.imaging.BaseFISTgraphicDest#outputRaster
	 */
	protected void outputRaster(FISTraster raster, int iWidth, int iHeight,
			boolean fFlipX, boolean fFlipY, double cssAngle) {
		// need total dims of entire raster; that's what we will be copying
		int rasterW = raster.getWidth();
		int rasterH = raster.getHeight();
		// Guards the scale divisions below against zero.
		if (rasterW <= 0 || rasterH <= 0) {
			return;
		}

		// Maps raster pixels to the requested size, e.g. 200 wide drawn at 400 gives sx = 2.
		double sx = (double) iWidth / (double) rasterW;
		double sy = (double) iHeight / (double) rasterH;

		AffineTransform tSave = itsG.getTransform();
		itsG.translate(getOutputX(), getOutputY());
		if (cssAngle != 0.0) {
			itsG.rotate(cssAngle * Math.PI / 180.0);
		}
		itsG.scale(sx, sy);
		// rest of transform is unity since the graphics context is already
		// transformed
		AffineTransform tIdentity = new AffineTransform();

		// try to give the raster directly as a RenderedImage
		if (AwtFISTrasterRenderedImage.canRender(raster)) {
			AwtFISTrasterRenderedImage rendIm = new AwtFISTrasterRenderedImage(
					raster);
			// Held by ref while drawn so it is not released mid-draw.
			ref(rendIm);
			itsG.drawRenderedImage(rendIm, tIdentity);
			deref(rendIm);
		} else {

			// can't render it. Copy it in chunks through a temporary raster
			// in a renderable format.

			int format = raster.getFormat();
			// Unrenderable formats are copied into format 1, except 100 which is kept.
			if (format != 1 && format != 100) {
				format = 1;
			}

			int maxWordsPerCopy = 1000000;

			int copyW = rasterW;
			int copyH = 1024;

			// Halves the band height until a band fits in the word budget, e.g. width 2000 gives
			// 1024, 512, then 256 rows (512000 words).
			while (copyW * copyH > maxWordsPerCopy && copyH > 1) {
				copyH /= 2;
			}
			FISTraster tempRaster = FISTrasterUtils.newCompatibleRaster(raster,
					format, copyW, copyH);
			if (tempRaster != null) {
				ref(tempRaster);
				FISTrasterPipeline p = new FISTrasterPipeline();
				ref(p);
				// copy possibly in chunks to temp raster and display
				for (int y = 0; y < rasterH; y += copyH) {
					FISTraster rSmallTemp = null;
					// The last band may be shorter; a sub-raster of the temp buffer avoids drawing
					// stale rows below the data.
					if (y + copyH > rasterH) {
						// reduce height on last chunk
						copyH = rasterH - y;
						rSmallTemp = FISTrasterUtils.newSubRaster(tempRaster, 0,
								0, copyW, copyH);
						ref(rSmallTemp);
					}
					if (rSmallTemp == null) {
						rSmallTemp = tempRaster;
					}

					// Offset -y shifts the source so row y lands at row 0 of the band.
					p.apply(raster, rSmallTemp, 0, -y);
					AwtFISTrasterRenderedImage rendIm = new AwtFISTrasterRenderedImage(
							rSmallTemp);
					ref(rendIm);
					itsG.drawRenderedImage(rendIm, tIdentity);
					// Moves the context down one band, since each band is drawn at its own origin
					// 0,0.
					itsG.translate(0, copyH);
					deref(rendIm);
					// Only the sub-raster made for the last band is released here; the shared temp
					// raster is released after the loop.
					if (rSmallTemp != tempRaster) {
						deref(rSmallTemp);
					}
				}
				deref(p);
				deref(tempRaster);
			}
		}
		// Undoes the translate, rotate, scale and per-band translates.
		itsG.setTransform(tSave);
	}

	protected void localDestroy() {
		itsG = null;
		super.localDestroy();
	}
}
