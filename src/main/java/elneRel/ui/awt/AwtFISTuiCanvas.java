/*
 * Base AWT canvas for custom widgets. Its size hints override the layout manager's sizing, and it
 * records every image it creates so that destroy can release them. It builds four styles of one
 * font lazily, and offers helpers for the cursor, multi-click detection, an XOR rubber-band
 * rectangle, tooltips and translation through the nearest panel's language. A rubber-band drag
 * runs startRect, then drawRect or liveRect for each move, then finishRect. References and
 * monitoring go through a peerable created on first use. destroy runs once under the object lock,
 * releases the peerable and images, drops held references and removes the canvas from its parent.
 */
package elneRel.ui.awt;

import elneRel.FISTlanguage;
import elneRel.FISTobj;
import elneRel.FISTpeer;
import elneRel.LocalFISTenvironment;
import elneRel.StdFISTpeerable;
import elneRel.imaging.FISTraster;
import elneRel.imaging.awt.AwtFISTrasterImageProducer;
import elneRel.ui.FISTuiHelp;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class AwtFISTuiCanvas extends Canvas implements ImageObserver, FISTpeer {
	
	/**
	 * Size hints: zero or less means unset on that axis, leaving the AWT default or no clamp.
	 */
	private int itsMinWidth = 0;
	private int itsMinHeight = 0;
	protected int itsPrefW = 0;
	protected int itsPrefH = 0;
	private int itsMaxWidth = 0;
	private int itsMaxHeight = 0;
	
	public void setMinWidth(int pW) { itsMinWidth = pW; }
	public void setMinHeight(int pH) { itsMinHeight = pH; }
	public void setMinSize(int pW, int pH) { itsMinWidth = pW; itsMinHeight = pH; }
	
	public void setPrefSize(int pW, int pH) { itsPrefW = pW; itsPrefH = pH; }
	
	public void setMaxWidth(int pW) { itsMaxWidth = pW; }
	public void setMaxHeight(int pH) { itsMaxHeight = pH; }
	public void setMaxSize(int pW, int pH) { itsMaxWidth = pW; itsMaxHeight = pH; }
	
	private String itsTooltipString = null;
	
	public void setTooltipString(String pString) { itsTooltipString = pString; }
	public String getTooltipString() { return itsTooltipString; }
	
	private FISTuiHelp itsHelp = null;
	
	public void setHelp(FISTuiHelp pHelp) { itsHelp = pHelp; }
	public FISTuiHelp getHelp() { return itsHelp; }
	
	private boolean itsToolbarHideable = false;
	
	public void setToolbarHideable(boolean pToolbarHideable) { itsToolbarHideable = pToolbarHideable; }
	public boolean getToolbarHideable() { return itsToolbarHideable; }
	
	/**
	 * Images made by this canvas's createImage methods; created on first add. destroyImage removes
	 * one entry, and destroyCreated releases every entry and empties the list.
	 */
	private Vector itsCreatedImages = null;
	
	private void addCreated(Image pImage) {
		if (itsCreatedImages == null)
			itsCreatedImages = new Vector();
		itsCreatedImages.addElement(pImage);
	}
	
	private void removeCreated(Image pImage) {
		if (itsCreatedImages != null)
			itsCreatedImages.removeElement(pImage);
	}
	
	private void destroyCreated() {
		if (itsCreatedImages != null) {
			for (int i =0; i < itsCreatedImages.size(); i++) {
				Image wImage = (Image)itsCreatedImages.elementAt(i);
				if (wImage != null)
					AwtFISTuiUtils.destroyCreatedImage(wImage);
			}
			itsCreatedImages.removeAllElements();
		}
	}
	/**
	 * Every image built from a producer is recorded here and in the AwtFISTuiUtils registry; a
	 * null result records nothing.
	 */
	public Image createImage(ImageProducer pImageProducer)
	{
		Image wImage = super.createImage(pImageProducer);
		if (wImage != null) {
			addCreated(wImage);
			AwtFISTuiUtils.addCreatedImage(wImage);
		}
		return wImage;
	}
	
	/**
	 * The repaint after the state change lets the widget draw its new enabled or disabled look.
	 */
	public void enable() { super.enable(); repaint(); }
	
	public void disable() { super.disable(); repaint(); }
	
	/**
	 * When set, lostFocus registers this canvas with AwtFISTuiUtils as still focused, and gotFocus
	 * on an enduring canvas tells the previously registered one through enduringFocusLost.
	 */
	private boolean itsEnduringFocus = false;
	
	public boolean gotFocus(Event pEvent, Object pWhat) {
		/* Note at this time that "this" has received focus, making another item enduring-focussed
		 * (if there was one) no longer have focus */
		if (itsEnduringFocus) {
			Component wItem = AwtFISTuiUtils.getEnduringFocus(this);
			if (wItem != this && (wItem instanceof  AwtFISTuiCanvas))
				((AwtFISTuiCanvas)wItem).enduringFocusLost();
		}
		return super.gotFocus(pEvent, pWhat);
	}
	
	public boolean lostFocus(Event pEvent, Object pWhat) {
		/* If "this" was enduring-focussed, pretend that we still have focus */
		if (itsEnduringFocus)
			AwtFISTuiUtils.setEnduringFocus(this);
		return super.lostFocus(pEvent, pWhat);
	}
	
	protected void enduringFocusLost() {}
	
	protected void  sizeDynamic() {}
	
	/**
	 * sizeDynamic runs first so a subclass can refresh its hints. If either minimum is positive,
	 * both are returned as stored, so setMinWidth(50) alone gives (50,0).
	 */
	public Dimension minimumSize()
	{
		sizeDynamic();
		if (itsMinWidth > 0 || itsMinHeight > 0) {
			return new Dimension(itsMinWidth, itsMinHeight);
		}
		else
			return super.minimumSize();
	}
	
	/**
	 * Both preferred values must be positive to be used; otherwise AWT's size is the base, clamped
	 * only if any min or max hint is set. Min is applied before max, so max wins a conflict: pref
	 * 200x30, max width 150, min height 40 gives (150,40).
	 */
	public Dimension preferredSize()
	{
		int wW, wH;
		sizeDynamic();
		if (itsPrefW > 0 && itsPrefH > 0) {
			wW = itsPrefW;
			wH = itsPrefH;
		} else {
			if (itsMinWidth > 0 || itsMinHeight > 0 || itsMaxWidth > 0 || itsMaxHeight > 0) {
				Dimension wDim = super.preferredSize();
				if (wDim != null) {
					wW = wDim.width;
					wH = wDim.height;
				} else {
					wW = 0;
					wH = 0;
				}
			} else
				return super.preferredSize();
		}
		if (itsMinWidth > 0 && wW < itsMinWidth)
			wW = itsMinWidth;
		if (itsMinHeight > 0 && wH < itsMinHeight)
			wH = itsMinHeight;
		if (itsMaxWidth > 0 && wW > itsMaxWidth)
			wW = itsMaxWidth;
		if (itsMaxHeight > 0 && wH > itsMaxHeight)
			wH = itsMaxHeight;
		return new Dimension(wW, wH);
	}
	
	/**
	 * With a repainter set, repaint calls go to its repaint(AwtFISTuiCanvas), which by default
	 * repaints the repainter itself instead of this canvas.
	 */
	private AwtFISTuiCanvas itsRepainter = null;
	
	public void repaint() {
		if (itsRepainter != null)
			itsRepainter.repaint(this);
		else
			super.repaint();
	}
	
	private boolean itsUseImageButtons = false, itsGotUseImageButtons = false;
	
	protected void setEnduringFocus(boolean pEnduringFocus) {
		itsEnduringFocus = pEnduringFocus;
	}
	
	/**
	 * The property is read once and cached; only its presence counts, not its value.
	 */
	protected boolean useImageButtons() {
		if (itsGotUseImageButtons == false) {
			itsUseImageButtons = (LocalFISTenvironment.getProp("ui.button_type") != null);
			itsGotUseImageButtons = true;
		}
		return itsUseImageButtons;
	}
	
	/**
	 * True when the rectangle is not wholly inside the clip. A null Graphics or clip counts as
	 * unclipped. Clip (0,0,100,100) and rect (90,0,20,10): 100 < 110, so clipped.
	 */
	protected boolean isClipped(Graphics pG, int pX, int pY, int pW, int pH) {
		if (pG != null) {
			Rectangle wRect = pG.getClipRect();
			if (wRect != null
					&& (  wRect.x > pX
					|| wRect.y > pY
					|| wRect.x + wRect.width < pX + pW
					|| wRect.y + wRect.height < pY + pH ))
				return true;
		}
		return false;
	}
	
	/**
	 * The Rectangle and whole-canvas overloads both end in this method.
	 */
	protected void clearRect(Graphics pG, int pX, int pY, int pW, int pH) {
		pG.clearRect(pX, pY, pW, pH);
	}
	
	protected void clearRect(Graphics pG, Rectangle pRect) {
		if (pRect != null)
			clearRect(pG, pRect.x, pRect.y, pRect.width, pRect.height);
	}
	
	protected void clearRect(Graphics pG) {
		Dimension wD = size();
		if (wD != null)
			clearRect(pG, 0, 0, wD.width, wD.height);
	}
	
	/**
	 * The four styles share one face and size and are built together when itsFont is null.
	 * configFont does not clear itsFont, so it only affects fonts not yet built; changeFontFace
	 * clears it to force a rebuild.
	 */
	private String itsFontFace = "Dialog";
	private int itsFontSize = 12;
	private Font itsFont = null;
	private FontMetrics itsFontMetrics;
	private Font itsFontB = null;
	private FontMetrics itsFontMetricsB;
	private Font itsFontI = null;
	private FontMetrics itsFontMetricsI;
	private Font itsFontBI = null;
	private FontMetrics itsFontMetricsBI;
	private int itsAscent;
	private int itsLineHeight = 0;
	
	protected void configFont(String pFontFace, int pFontSize) {
		itsFontFace = pFontFace;
		itsFontSize = pFontSize;
	}
	
	protected void configFont(int pFontSize) {
		itsFontSize = pFontSize;
	}
	
	/**
	 * Ascent and line height come from the plain font alone, so every style shares one line
	 * spacing.
	 */
	private void initFont() {
		if (itsFont == null) {
			itsFont = new Font(itsFontFace, Font.PLAIN, itsFontSize);
			itsFontMetrics = getFontMetrics(itsFont);	
			itsFontB = new Font(itsFontFace, Font.BOLD, itsFontSize);
			itsFontMetricsB = getFontMetrics(itsFontB);
			itsFontI = new Font(itsFontFace, Font.ITALIC, itsFontSize);
			itsFontMetricsI = getFontMetrics(itsFontI);
			itsFontBI = new Font(itsFontFace, Font.ITALIC+Font.BOLD, itsFontSize);
			itsFontMetricsBI = getFontMetrics(itsFontBI);
			itsAscent = itsFontMetrics.getAscent();
			itsLineHeight = itsFontMetrics.getHeight();
		}
	}
	
	protected Font getFont(boolean pB, boolean pI) {
		initFont();
		
		if (pB) {
			if (pI)
				return itsFontBI;
			return itsFontB;
		}
		
		if (pI)
			return itsFontI;
		
		return itsFont;
	}
	
	protected FontMetrics getFontMetrics(boolean pB, boolean pI) {
		initFont();
		
		if (pB) {
			if (pI)
				return itsFontMetricsBI;
			return itsFontMetricsB;
		}
		
		if (pI)
			return itsFontMetricsI;
		
		return itsFontMetrics;
	}
	
	protected void setFont(Graphics pG, boolean pB, boolean pI) {
		initFont();
		
		if (pB) {
			if (pI)
				pG.setFont(itsFontBI);
			else pG.setFont(itsFontB);
		} else if (pI)
			pG.setFont(itsFontI);
		else pG.setFont(itsFont);
	}
	
	protected int getAscent() {
		initFont();
		return itsAscent;
	}
	
	protected int getLineHeight() {
		initFont();
		return itsLineHeight;
	}
	
	/**
	 * Integer division by 12: 12pt gives 1, 24pt gives 2, and sizes below 12 give 0.
	 */
	protected int getUnderlineHeight() {
		return itsFontSize / 12;
	}
	
	protected int getStrikeoutHeight() {
		return itsFontSize / 12;
	}
	
	protected boolean changeFontFace(String pFontFace) {
		if (pFontFace != null && (!pFontFace.equals(itsFontFace))) {
			itsFontFace = pFontFace;
			itsFont = null;
			return true;
		}
		return false;
	}
	
	/**
	 * -123 means this canvas has set no cursor; cursorFrame is the Frame ancestor, cached once
	 * found.
	 */
	private int currentCursor = -123;
	private Frame cursorFrame = null;
	
	/**
	 * Repeating the current cursor does nothing. With no Frame ancestor yet, currentCursor is left
	 * unchanged, so a later call searches again.
	 */
	protected void setCursor(int pCursor) {
		if (pCursor != currentCursor) {
			if (cursorFrame == null) {
				Container wParent = getParent();
				while (wParent != null) {
					if (wParent instanceof Frame) {
						cursorFrame = (Frame)wParent;
						break;
					}
					wParent = wParent.getParent();
				}
			}
			if (cursorFrame != null) {
				cursorFrame.setCursor(pCursor);
				currentCursor = pCursor;
			}
		}
	}
	
	/**
	 * Resets the Frame cursor only if this canvas set one.
	 */
	protected void clearCursor() {
		if (currentCursor != -123) {
			if (cursorFrame != null)
				cursorFrame.setCursor(Frame.DEFAULT_CURSOR);
			currentCursor = -123;
		}
	}
	
	protected boolean cursorIsSet() {
		return (currentCursor != -123);
	}
	
	private int itsMultiClickX, itsMultiClickY;
	private long itsMultiClickMillis = 0;
	private int itsMultiClickCount;
	
	/**
	 * Counts presses at the exact same pixel, each within 350 ms of the last. Reaching pClickCount
	 * returns true and resets the count to 0. With pClickCount 2: the first press counts 1, the
	 * second counts 2 and is true, and a quick third counts 1.
	 */
	protected boolean isMultiClick(int pX, int pY, int pClickCount) {
		boolean wMulti = false;
		long wMillis = System.currentTimeMillis();
		
		if (  pX == itsMultiClickX
		   && pY == itsMultiClickY
		   && (wMillis - itsMultiClickMillis) < 350) {
			itsMultiClickCount++;
			if (itsMultiClickCount >= pClickCount) {
				itsMultiClickCount = 0;
				wMulti = true;
			}
		} else
			itsMultiClickCount = 1;
		
		itsMultiClickX = pX;
		itsMultiClickY = pY;
		itsMultiClickMillis = wMillis;
		
		return wMulti;
	}
	
	protected void setRepainter(AwtFISTuiCanvas pRepainter) {
		itsRepainter = pRepainter;
	}
	
	protected void repaint(AwtFISTuiCanvas pChild) {
		repaint();
	}
	
	/**
	 * Runs the action task at once, with this canvas as source and the caller's parameter.
	 */
	protected void doAction(int pActionParameter) {
		AwtFISTuiActionTask at= new AwtFISTuiActionTask(this, 1001, pActionParameter);
		at.doNow();
	}
	
	/**
	 * The producer reads the raster. A built image is tracked like other created images, and if
	 * none is built the producer is destroyed because nothing will use it.
	 */
	protected Image createImage(FISTraster pRaster) {
		AwtFISTrasterImageProducer wIP
			= new AwtFISTrasterImageProducer(pRaster);
		Image wImage = super.createImage(wIP);
		if (wImage != null) {
			addCreated(wImage);
			AwtFISTuiUtils.addCreatedImage(wImage);
		} else
			wIP.destroy();
		return wImage;
	}
	
	protected void destroyImage(Image pImage) {
		removeCreated(pImage);
		AwtFISTuiUtils.destroyCreatedImage(pImage);
	}
	
	/**
	 * Ceiling: 2.3 casts to 2 and rises to 3, 2.0 stays 2, and -2.3 truncates toward zero to -2,
	 * already its ceiling.
	 */
	protected int d2i_ceil(double pD) {
		int wI = (int)pD;
		if (pD < 0) {
			if ((double)wI < pD)
				wI--;
		} else if (pD > (double)wI)
			wI++;
		return wI;
	}
	
	/**
	 * Rubber-band state: the anchor is itsRectX/Y and the moving corner itsRectX2/Y2. Bounds clamp
	 * an axis only when its size is positive, and itsRectDrawn tells whether an outline is on
	 * screen.
	 */
	private int itsRectBoundsX, itsRectBoundsY, itsRectBoundsW, itsRectBoundsH;
	private int itsRectX, itsRectY;
	private Color itsRectXorColor = Color.blue;
	private Color itsRectSetColor = Color.red;
	private boolean itsRectDrawn;
	private int itsRectX2, itsRectY2;
	
	/**
	 * Orders the corners and counts both ends, so equal corners give 1x1. Anchor (10,5) and corner
	 * (4,8) give x=4, w=7, y=5, h=4. XOR drawing means a second identical draw erases the outline.
	 * The array comes back only when pGetRect is set.
	 */
	private int[] doRect(Graphics pG, boolean pGetRect) {
		int wX, wY, wW, wH;
		
		if (itsRectX < itsRectX2) {
			wX = itsRectX;
			wW = itsRectX2 - itsRectX + 1;
		} else {
			wX = itsRectX2;
			wW = itsRectX - itsRectX2 + 1;
		}
		if (itsRectY < itsRectY2) {
			wY = itsRectY;
			wH = itsRectY2 - itsRectY + 1;
		} else {
			wY = itsRectY2;
			wH = itsRectY - itsRectY2 + 1;
		}
		
		if (wW > 0 && wH > 0) {
			if (pG != null) {
				pG.setXORMode(itsRectXorColor);
				pG.setColor(itsRectSetColor);
				pG.drawRect(wX, wY, wW, wH);
				pG.setPaintMode();
			}
			if (pGetRect) {
				int[] wRect = new int[4];
				wRect[0] = wX;
				wRect[1] = wY;
				wRect[2] = wW;
				wRect[3] = wH;
				return wRect;
			}
		}
		return null;
	}
	
	/**
	 * Resets itsRectDrawn, so a finishRect before any drawRect returns null.
	 */
	protected void startRect(int pBoundsX, int pBoundsY, int pBoundsW, int pBoundsH, int pX, int pY) {
		itsRectBoundsX = pBoundsX;
		itsRectBoundsY = pBoundsY;
		itsRectBoundsW = pBoundsW;
		itsRectBoundsH = pBoundsH;
		itsRectX = pX;
		itsRectY = pY;
		itsRectDrawn = false;
	}
	
	/**
	 * Bounds width and height of -1 turn off clamping on both axes.
	 */
	protected void startRect(int pX, int pY) {
		startRect(0, 0, -1, -1, pX, pY);
	}
	
	/**
	 * Keeps the corner inside the bounds; the upper limit is start + size - 1. Bounds x 0 width
	 * 100 turns 150 into 99 and -5 into 0.
	 */
	private void adjustRect(int pX2, int pY2) {
		if (itsRectBoundsW > 0) {
			if (pX2 < itsRectBoundsX)
				pX2 = itsRectBoundsX;
			else if (pX2 >= itsRectBoundsX + itsRectBoundsW)
				pX2 = itsRectBoundsX + itsRectBoundsW - 1;
		}
		if (itsRectBoundsH > 0) {
			if (pY2 < itsRectBoundsY)
				pY2 = itsRectBoundsY;
			else if (pY2 >= itsRectBoundsY + itsRectBoundsH)
				pY2 = itsRectBoundsY + itsRectBoundsH - 1;
		}
		itsRectX2 = pX2;
		itsRectY2 = pY2;
	}
	
	/**
	 * The old outline is XOR-drawn again to erase it before the corner moves; reversing the order
	 * would leave stale outlines.
	 */
	protected void drawRect(Graphics pG, int pX2, int pY2) {
		if (itsRectDrawn)
			doRect(pG, false);
		adjustRect(pX2, pY2);
		doRect(pG, false);
		itsRectDrawn = true;
	}
	
	/**
	 * The temporary Graphics is disposed after use. If getGraphics gives null, the corner still
	 * moves and itsRectDrawn is set, but nothing is drawn.
	 */
	protected void drawRect(int pX2, int pY2) {
		Graphics wG = getGraphics();
		drawRect(wG, pX2, pY2);
		if (wG != null)
			wG.dispose();
	}
	
	/**
	 * Moves the corner and computes the rectangle without drawing.
	 */
	protected int[] liveRect(int pX2, int pY2) {
		adjustRect(pX2, pY2);
		return doRect(null, true);
	}
	
	/**
	 * The final XOR draw erases the outline and returns the rectangle; without a drawn outline the
	 * result is null.
	 */
	protected int[] finishRect(Graphics pG) {
		if (itsRectDrawn)
			return doRect(pG, true);
		return null;
	}
	
	protected int[] finishRect() {
		if (itsRectDrawn) {
			Graphics wG = getGraphics();
			int wRect[] = doRect(wG, true);
			if (wG != null)
				wG.dispose();
			return wRect;
		}
		return null;
	}
	
	/**
	 * Maps pComp's bounds into this canvas's coordinates through their nearest common ancestor.
	 * The outer loop adds up this canvas's offsets; the inner loop adds up pComp's parent offsets
	 * until it meets that ancestor. A shared parent, this at (10,10) and pComp at (30,40), gives
	 * (20,30). With no common ancestor the result is null.
	 */
	protected Rectangle getLocalRect(Component pComp) {
		if (pComp == null)
			return null;
		int wMyTX = location().x;
		int wMyTY = location().y;
		
		Rectangle wRect = pComp.bounds();
		if (wRect == null)
			return null;
		
		Container wPar = getParent();
		while (wPar != null) {
			int wTotTX = 0;
			int wTotTY = 0;
			Container wCPar = pComp.getParent();
			while (wCPar != null) {
				if (wCPar == wPar) {
					wRect.translate(wTotTX - wMyTX, wTotTY - wMyTY);
					return wRect;
				}
				wTotTX += wCPar.location().x;
				wTotTY += wCPar.location().y;
				wCPar = wCPar.getParent();
			}
			wMyTX += wPar.location().x;
			wMyTY += wPar.location().y;
			wPar = wPar.getParent();
		}
		return null;
	}
	
	/**
	 * Returns the first AwtFISTuiPanel ancestor with a non-null language; panels without one are
	 * skipped.
	 */
	protected FISTlanguage getCurrentLanguage() {
		Container wParent = getParent();
		while (wParent != null) {
			if (wParent instanceof AwtFISTuiPanel) {
				FISTlanguage wLanguage = ((AwtFISTuiPanel)wParent).getLanguage();
				if (wLanguage != null)
					return wLanguage;
			}
			wParent = wParent.getParent();
		}
		return null;
	}
	
	/**
	 * Falls back to the English text when there is no language or no translation.
	 */
	protected String translate(String pEnglish, FISTlanguage pLanguage) {
		if (pLanguage != null) {
			String wTranslation = pLanguage.translateEnglish(pEnglish);
			if (wTranslation != null)
				return wTranslation;
		}
		return pEnglish;
	}
	
	protected String translate(String pEnglish) {
		return translate(pEnglish, getCurrentLanguage());
	}
	
	private int itsStartedX = -1, itsStartedY = -1;
	private int itsTooltipId = -1;
	
	/**
	 * Starts a tooltip only when the position differs from the last start. A null tooltip records
	 * the position but starts nothing, and tooltipFinish clears the position so the same spot can
	 * start again.
	 */
	protected void tooltipStart(Rectangle pBoundingRect, int pX, int pY, String pTooltip) {
		if (pX != itsStartedX || pY != itsStartedY) {
			itsStartedX = pX;
			itsStartedY = pY;
			if (itsTooltipId >= 0)
				;
			if (pTooltip != null)
				itsTooltipId = AwtFISTuiUtils.startTooltip(this, pBoundingRect, pX, pY, pTooltip);
		}
	}
	
	/**
	 * Uses the stored tooltip string, translated through the current language, with no bounding
	 * rectangle.
	 */
	protected void tooltipStart(int pX, int pY) {
		tooltipStart(null, pX, pY, translate(getTooltipString()));
	}
	
	/**
	 * Finishes the tooltip only if one was started, and clears the position in every case.
	 */
	protected void tooltipFinish() {
		itsStartedX = -1;
		itsStartedY = -1;
		if (itsTooltipId >= 0) {
			AwtFISTuiUtils.finishTooltip(itsTooltipId);
			itsTooltipId = -1;
		}
	}
	
	/**
	 * Only the nearest AwtFISTuiPanel ancestor is told; the loop stops there.
	 */
	protected void parGotFocus() {
		Container wParent = getParent();
		while (wParent != null) {
			if (wParent instanceof AwtFISTuiPanel) {
				AwtFISTuiPanel wPanel = (AwtFISTuiPanel)wParent;
				wPanel.childGotFocus(this);
				break;
			}
			wParent = wParent.getParent();
		}
	}
	
	protected void parLostFocus() {
		Container wParent = getParent();
		while (wParent != null) {
			if (wParent instanceof AwtFISTuiPanel) {
				AwtFISTuiPanel wPanel = (AwtFISTuiPanel)wParent;
				wPanel.childLostFocus(this);
				break;
			}
			wParent = wParent.getParent();
		}
	}
	
	protected boolean usesLanguage() { return false; /* soft default */ }
	
	/**
	 * Repaints only for subclasses whose usesLanguage returns true.
	 */
	public void currentLanguageChanged() {
		if (usesLanguage())
			repaint();
	}
	
	/**
	 * getPeerable shares the object lock with destroy, so no peerable is created after destroy,
	 * and ref, deref, monitor and unmonitor then do nothing.
	 */
	private StdFISTpeerable itsPeerable = null;
	private boolean itsDestroyed = false;
	
	protected synchronized StdFISTpeerable getPeerable() {
		if (itsPeerable == null && itsDestroyed == false)
			itsPeerable = new StdFISTpeerable(this);
		return itsPeerable;
	}
	
	protected void ref(FISTobj pWhat) {
		StdFISTpeerable wPeerable = getPeerable();
		if (wPeerable != null)
			wPeerable.peerRef(pWhat);
	}
	
	protected void deref(FISTobj pWhat) {
		StdFISTpeerable wPeerable = getPeerable();
		if (wPeerable != null)
			wPeerable.peerDeref(pWhat);
	}
	
	protected void monitor(FISTobj pWhat) {
		StdFISTpeerable wPeerable = getPeerable();
		if (wPeerable != null)
			wPeerable.peerMonitor(pWhat);
	}
	
	protected void unmonitor(FISTobj pWhat) {
		StdFISTpeerable wPeerable = getPeerable();
		if (wPeerable != null)
			wPeerable.peerUnmonitor(pWhat);
	}
	
	protected void monitoredObjRevised(FISTobj pWhat) {}
	
	protected void observedImageComplete(Image pImage) {}
	
	/**
	 * Returning false tells AWT to send no more updates for this image. That happens after a
	 * complete image or frame, which also runs the hook and repaints, and after an error.
	 */
	public boolean imageUpdate(Image pImage, int pFlags, int pX, int pY, int pW, int pH) {
		boolean wResult = true;
		if ((pFlags & (ImageObserver.ALLBITS|ImageObserver.FRAMEBITS)) != 0) {
			observedImageComplete(pImage);
			repaint();
			wResult = false;
		}
		if ((pFlags & ImageObserver.ERROR) != 0)
			wResult = false;
		return wResult;
	}
	
	/**
	 * Revisions arriving after destroy are dropped; the hook runs outside the lock.
	 */
	public void peerMonitoredObjRevised(FISTobj pObj) {
		synchronized (this) {
			if (itsDestroyed)
				return;
		}
		monitoredObjRevised(pObj);
	}
	
	/**
	 * The flag and the peerable are swapped under the lock so only the first call goes on; the
	 * peerable is then destroyed outside it. After that, created images are released, held
	 * references dropped and the canvas detached from its parent.
	 */
	public void destroy() {
		StdFISTpeerable wPeerable;
		synchronized (this) {
			if (itsDestroyed)
				return;
			itsDestroyed = true;
			wPeerable = itsPeerable;
			itsPeerable = null;
		}
		if (wPeerable != null)
			wPeerable.destroy();
		
		destroyCreated();
		
		itsFontFace = null;
		itsFont = null;
		itsFontMetrics = null;
		itsFontB = null;
		itsFontMetricsB = null;
		itsFontI = null;
		itsFontMetricsI = null;
		itsFontBI = null;
		itsFontMetricsBI = null;
		cursorFrame = null;
		itsRepainter = null;
		itsRectXorColor = null;
		itsRectSetColor = null;
		itsTooltipString = null;
		itsHelp = null;
		
		Container wParent = getParent();
		if (wParent != null)
			wParent.remove(this);
	}

}
