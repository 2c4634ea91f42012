package elneRel.imaging.screen;

import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.ShortFISTraster;
import elneRel.imaging.StdIntFISTraster;
import elneRel.imaging.StdShortFISTraster;

/**
 * An object drawn over a display by a StdFISTscreen: it has a position and size within the room
 * (enclosure) the screen gives it, a color and opacity, may be shown or hidden, and when mouseable
 * takes the mouse: it is hilighted while the mouse is over it and pressed while held. It draws as
 * a rounded box of its color (drawPixels); a change of any of this is a new revision, which the
 * screen draws again.
 * @see StdFISTscreen
 */
public abstract class FISTscreenObj extends BaseFISTimaging
{
	private int itsX = 0, itsY = 0, itsW = 0, itsH = 0;
	private int itsEnclW = 0, itsEnclH = 0;
	private int itsColor = 0x808080;
	private double itsOpacity = 0.75;
	private boolean itsShown = true;
	private boolean itsMouseable = false;
	private boolean itsHilighted = false;
	private boolean itsPressed = false;
	private int itsPressX, itsPressY;
	private FISTfontFamily itsDefaultFontFamily = null;

	private Object itsRas = null;		// the raster drawn last, for itsRasRevision and itsRasFormat
	private int itsRasRevision = -1;
	private int itsRasFormat = -1;

	//-------------------------------------------------------------------------------------------
	// Geometry.

	public int getX()
	{
		return itsX;
	}

	public int getY()
	{
		return itsY;
	}

	public int getWidth()
	{
		return itsW;
	}

	public int getHeight()
	{
		return itsH;
	}

	public void setPos(int x, int y)
	{
		// When the position is unchanged it returns early, so no new revision is made and nothing
		// is drawn again.
		if ((x == itsX) && (y == itsY))
			return;
		itsX = x;
		itsY = y;
		incRevision();
	}

	public void setDim(int w, int h)
	{
		if ((w == itsW) && (h == itsH))
			return;
		itsW = w;
		itsH = h;
		incRevision();
	}

	/** Moves by (dx,dy), kept within the enclosure. */
	protected void changePos(int dx, int dy)
	{
		// Each coordinate is clamped to 0..room-size. When the object is larger than its room, the
		// max(0, ...) wins and it sits at 0. Example: room 100, width 30, x 60 and dx 20 give
		// min(80, 70) = 70.
		int x = Math.max(0, Math.min(itsX + dx, itsEnclW - itsW));
		int y = Math.max(0, Math.min(itsY + dy, itsEnclH - itsH));
		setPos(x, y);
	}

	public int getEnclWidth()
	{
		return itsEnclW;
	}

	public int getEnclHeight()
	{
		return itsEnclH;
	}

	public void setEnclosure(int width, int height)
	{
		if ((width == itsEnclW) && (height == itsEnclH))
			return;
		itsEnclW = width;
		itsEnclH = height;
		enclChanged();
	}

	/** The room changed; the objects place themselves in it here. */
	protected void enclChanged()
	{
		// A move of zero clamps the current position into the new room.
		changePos(0, 0);
	}

	//-------------------------------------------------------------------------------------------
	// Look.

	public void setColor(int rgb)
	{
		if (rgb == itsColor)
			return;
		itsColor = rgb;
		incRevision();
	}

	public int getColor()
	{
		return itsColor;
	}

	public void setOpacity(double opacity)
	{
		if (opacity == itsOpacity)
			return;
		itsOpacity = opacity;
		incRevision();
	}

	public void show()
	{
		if (itsShown)
			return;
		itsShown = true;
		incRevision();
	}

	public void hide()
	{
		if (!itsShown)
			return;
		itsShown = false;
		incRevision();
	}

	public boolean usesText()
	{
		return false;
	}

	public void setDefaultFontFamily(FISTfontFamily family)
	{
		// Unlike the other setters, this makes a new revision even when the family is the same.
		itsDefaultFontFamily = family;
		incRevision();
	}

	protected FISTfontFamily getDefaultFontFamily()
	{
		return itsDefaultFontFamily;
	}

	/**
	 * Draws the object as alpha RGB pixels (alpha in the top byte), w by h, rows one after the
	 * other: a box of its color with rounded corners, more opaque while hilighted, darker while
	 * pressed.
	 */
	protected void drawPixels(int[] argb, int w, int h)
	{
		double opacity = itsOpacity;
		if (itsHilighted)
			opacity = Math.min(1.0, opacity + 0.2);
		int rgb = itsColor;
		if (itsPressed)
			rgb = (rgb >> 1) & 0x7F7F7F;
		// Rounds to the nearest alpha byte. Example: 0.75 gives 191.
		int a = (int) (opacity * 255.0 + 0.5);
		// The corner radius is at most 4 and at most half the shorter side, so corners never
		// overlap. Example: a 6 by 20 box gets radius 3.
		int r = Math.min(4, Math.min(w, h) / 2);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				// Distance past the inner rectangle inset by r. It is zero inside that rectangle,
				// so only corner pixels are tested against the circle.
				int dx = Math.max(0, Math.max(r - x, x - (w - 1 - r)));
				int dy = Math.max(0, Math.max(r - y, y - (h - 1 - r)));
				boolean in = (dx*dx + dy*dy) <= r*r;
				// Pixels outside the rounded corners are fully transparent.
				argb[y*w + x] = in ? ((a << 24) | (rgb & 0xFFFFFF)) : 0;
			}
	}

	/** An alpha RGB pixel in the given format with alpha (11, 51 or 101). */
	private static int pack(int format, int argb)
	{
		// The unsigned shift keeps alpha in 0..255.
		int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		int[] bits = FISTimagingUtils.getComponentBits(format);
		int[] shifts = FISTimagingUtils.getComponentShifts(format);
		// Two components means gray and alpha. Gray weights red, green and blue by 30, 59 and 11
		// percent.
		if (bits.length == 2)
			return (((r*30 + g*59 + b*11) / 100) << shifts[0]) | (a << shifts[1]);
		int[] c = { r, g, b, a };
		int v = 0;
		// Each 8 bit component keeps its top bits and is shifted into place. Components beyond the
		// format's count are left out.
		for (int i = 0; i < bits.length && i < 4; i++)
			v |= (c[i] >> (8 - bits[i])) << shifts[i];
		return v;
	}

	private int[] render()
	{
		int[] argb = new int[itsW * itsH];
		drawPixels(argb, itsW, itsH);
		return argb;
	}

	/** The object drawn in the int format (with alpha); null while hidden or without size. */
	public IntFISTraster getIntRas(int format)
	{
		// A hidden object, or one without size, has no raster, so callers must handle null.
		if (!itsShown || (itsW <= 0) || (itsH <= 0))
			return null;
		// The kept raster is reused only for the same raster type, revision and format. Any change
		// of look makes a new revision, and so a new raster.
		if ((itsRas instanceof IntFISTraster) && (itsRasRevision == getRevision())
			&& (itsRasFormat == format))
			return (IntFISTraster) itsRas;
		int[] argb = render();
		StdIntFISTraster ras = new StdIntFISTraster(format, itsW, itsH);
		for (int y = 0; y < itsH; y++)
			for (int x = 0; x < itsW; x++)
				ras.setPixel(x, y, pack(format, argb[y*itsW + x]));
		keep(ras, format);
		return ras;
	}

	/** The object drawn in the short format (with alpha); null while hidden or without size. */
	public ShortFISTraster getShortRas(int format)
	{
		if (!itsShown || (itsW <= 0) || (itsH <= 0))
			return null;
		if ((itsRas instanceof ShortFISTraster) && (itsRasRevision == getRevision())
			&& (itsRasFormat == format))
			return (ShortFISTraster) itsRas;
		int[] argb = render();
		StdShortFISTraster ras = new StdShortFISTraster(format, itsW, itsH);
		for (int y = 0; y < itsH; y++)
			for (int x = 0; x < itsW; x++)
				ras.setPixel(x, y, pack(format, argb[y*itsW + x]));
		keep(ras, format);
		return ras;
	}

	private void keep(Object ras, int format)
	{
		// The raster drawn before is released before the new one is referenced, so at most one is
		// held.
		if (itsRas instanceof elneRel.FISTobj)
			deref((elneRel.FISTobj) itsRas);
		itsRas = ras;
		ref((elneRel.FISTobj) ras);
		itsRasRevision = getRevision();
		itsRasFormat = format;
	}

	//-------------------------------------------------------------------------------------------
	// Time.

	public boolean wantsTime()
	{
		return false;
	}

	/** A tick of the screen's timer; true when the object changed. */
	public boolean timeSlice()
	{
		return false;
	}

	//-------------------------------------------------------------------------------------------
	// Mouse, in coordinates local to the object.

	protected void setMouseable(boolean mouseable)
	{
		itsMouseable = mouseable;
	}

	public boolean getPressed()
	{
		return itsPressed;
	}

	public boolean getHilighted()
	{
		return itsHilighted;
	}

	/** Told which of hilighted and pressed changed; getHilighted/getPressed give the new state. */
	protected void stateChanged(boolean hilighted, boolean pressed)
	{
		// Both hilight and press change the look, so either one makes a new revision.
		incRevision();
	}

	/** A drag by (dx,dy) from where the object was pressed; true when taken. */
	protected boolean drag(int dx, int dy)
	{
		return false;
	}

	/** A drag by (dx,dy) on the screen from where the mouse went down; true when taken. */
	protected boolean globalDrag(int dx, int dy)
	{
		return false;
	}

	/** A press that the object takes (it is mouseable); the base does nothing more. */
	protected void pressed(int x, int y)
	{
		// The press point is kept so that drag gets its offset from it.
		itsPressX = x;
		itsPressY = y;
	}

	public boolean mouseOver(int x, int y)
	{
		if (!itsMouseable || !itsShown)
			return false;
		// Only the first move over the object changes its state. Later moves return true without a
		// new revision.
		if (!itsHilighted)
		{
			itsHilighted = true;
			stateChanged(true, false);
		}
		return true;
	}

	public void mouseExit()
	{
		if (!itsHilighted)
			return;
		itsHilighted = false;
		stateChanged(true, false);
	}

	public boolean mouseDown(int x, int y)
	{
		if (!itsMouseable || !itsShown)
			return false;
		// Pressed is set first, so that pressed() and stateChanged overrides see getPressed() as
		// true.
		itsPressed = true;
		pressed(x, y);
		stateChanged(false, true);
		return true;
	}

	public void mouseDrag(int x, int y)
	{
		if (itsPressed)
			drag(x - itsPressX, y - itsPressY);
	}

	public boolean mouseGlobalDrag(int dx, int dy)
	{
		// Only a pressed object takes global drags.
		return itsPressed && globalDrag(dx, dy);
	}

	public void mouseUp()
	{
		if (!itsPressed)
			return;
		itsPressed = false;
		stateChanged(false, true);
	}

	protected void localDestroy()
	{
		itsRas = null;
		itsDefaultFontFamily = null;
		super.localDestroy();
	}
}
