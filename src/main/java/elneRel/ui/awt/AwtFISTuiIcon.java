package elneRel.ui.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;

/**
 * An icon made of frames. A named icon "x" has the frame x.gif, then xH.gif (hilighted) and xC.gif
 * (pressed) when asked for; several names give one such group of frames per name, in order. A
 * button picks the frame by index (see AwtFISTuiButton.setIconStates); an index past the last
 * frame shows the first one.
 */
public class AwtFISTuiIcon extends AwtFISTuiCanvas
{
	private Image[] itsFrames;
	private Image[] itsReplacedFrames = null;
	private int itsReplaceRGB = -1;
	private int itsMarginL = 0, itsMarginT = 0, itsMarginR = 0, itsMarginB = 0;

	public AwtFISTuiIcon(String name)
	{
		this(new String[] { name }, true, false);
	}

	public AwtFISTuiIcon(String name, String name2)
	{
		this(new String[] { name, name2 }, true, false);
	}

	public AwtFISTuiIcon(String name, String name2, String name3)
	{
		this(new String[] { name, name2, name3 }, true, false);
	}

	public AwtFISTuiIcon(String[] names)
	{
		this(names, true, false);
	}

	public AwtFISTuiIcon(String name, boolean hilight, boolean pressed)
	{
		this(new String[] { name }, hilight, pressed);
	}

	public AwtFISTuiIcon(String[] names, boolean hilight, boolean pressed)
	{
		// Frames per name: e.g. two names with hilight but not pressed give four frames, x, xH, y,
		// yH.
		int per = 1 + (hilight ? 1 : 0) + (pressed ? 1 : 0);
		itsFrames = new Image[names.length * per];
		for (int i = 0, f = 0; i < names.length; i++)
		{
			itsFrames[f++] = AwtFISTuiUtils.getIcon(names[i] + ".gif");
			if (hilight)
				itsFrames[f++] = AwtFISTuiUtils.getIcon(names[i] + "H.gif");
			if (pressed)
				itsFrames[f++] = AwtFISTuiUtils.getIcon(names[i] + "C.gif");
		}
	}

	public AwtFISTuiIcon(Image image)
	{
		itsFrames = new Image[] { image };
	}

	public AwtFISTuiIcon setMargins(int left, int top, int right, int bottom)
	{
		itsMarginL = left;
		itsMarginT = top;
		itsMarginR = right;
		itsMarginB = bottom;
		return this;
	}

	public Image getImage()
	{
		return getFrame(0);
	}

	/**
	 * Shows the icon with its pure red pixels drawn in the given color instead; -1 shows it as it
	 * is.
	 */
	public void setReplaceColor(int rgb)
	{
		// With the same color, the cached frames are kept and there is no repaint.
		if (rgb == itsReplaceRGB)
			return;
		// Cached frames of the old color are released before the new color is set.
		flushReplaced();
		itsReplaceRGB = rgb;
		repaint();
	}

	private void flushReplaced()
	{
		if (itsReplacedFrames != null)
		{
			for (int i = 0; i < itsReplacedFrames.length; i++)
				if (itsReplacedFrames[i] != null)
					AwtFISTuiUtils.destroyCreatedImage(itsReplacedFrames[i]);
			itsReplacedFrames = null;
		}
	}

	/**
	 * Locked together with destroy's clearing of the frames.
	 */
	private synchronized Image getFrame(int state)
	{
		Image[] frames = itsFrames;
		if (frames == null || frames.length == 0)
			return null;
		// A missing or out-of-range frame falls back to frame 0, which may itself be null.
		if (state < 0 || state >= frames.length || frames[state] == null)
			state = 0;
		// The second test covers frame 0 being null too.
		if (itsReplaceRGB < 0 || frames[state] == null)
			return frames[state];
		if (itsReplacedFrames == null)
			itsReplacedFrames = new Image[frames.length];
		if (itsReplacedFrames[state] == null)
		{
			// The replacement is made opaque, and only opaque pure red matches; partly transparent
			// red pixels are left as they are.
			final int rep = 0xff000000 | itsReplaceRGB;
			// Replaced frames are made on first use for each index and kept until the color
			// changes or the icon is destroyed.
			itsReplacedFrames[state] = AwtFISTuiUtils.createImage(new FilteredImageSource(frames[state].getSource(),
				new RGBImageFilter() {
					{ canFilterIndexColorModel = true; }
					public int filterRGB(int x, int y, int rgb) { return (rgb == 0xffff0000) ? rep : rgb; }
				}));
		}
		return itsReplacedFrames[state];
	}

	/**
	 * Waits (at most a second) for an image that is still loading, so that its size is known.
	 */
	private void waitFor(Image image)
	{
		// A negative size means the image is still loading; a known size returns without waiting.
		if (image.getWidth(null) >= 0 && image.getHeight(null) >= 0)
			return;
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		// An interrupt or a timeout leaves the size unknown, and preferredSize then counts it as
		// 0.
		try { tracker.waitForID(0, 1000); } catch (InterruptedException e) { }
		tracker.removeImage(image);
	}

	public Dimension preferredSize()
	{
		int w = 0, h = 0;
		Image image = getFrame(0);
		if (image != null)
		{
			waitFor(image);
			w = image.getWidth(null);
			h = image.getHeight(null);
			if (w < 0) w = 0;
			if (h < 0) h = 0;
		}
		w += itsMarginL + itsMarginR;
		h += itsMarginT + itsMarginB;
		// A preferred width or height set on the canvas counts only when it is larger.
		if (itsPrefW > w) w = itsPrefW;
		if (itsPrefH > h) h = itsPrefH;
		return new Dimension(w, h);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	/**
	 * Draws frame state centred in the box inside the margins, greyed when not enabled. Unless
	 * transparent, the box is first filled with bgColor. Returns the delay in milliseconds after
	 * which it should be drawn again because the image is still loading, or -1.
	 */
	public int doUpdate(Graphics g, int x, int y, int w, int h, int state, boolean enabled,
	                    boolean transparent, Color bgColor, ImageObserver observer)
	{
		if (!transparent && bgColor != null)
		{
			g.setColor(bgColor);
			g.fillRect(x, y, w, h);
		}
		Image image = getFrame(state);
		if (image == null)
			return -1;
		if (!enabled)
		{
			// Greyed toward the background, or toward light gray when there is none.
			Image disabled = AwtFISTuiUtils.getDisabledIcon(image, (bgColor != null) ? bgColor : Color.lightGray);
			if (disabled != null)
				image = disabled;
		}
		int iw = image.getWidth(null), ih = image.getHeight(null);
		if (iw < 0 || ih < 0)
		{
			// Asking with the observer has it told when loading goes on. Meanwhile the caller is
			// asked to redraw in 100 ms.
			image.getWidth(observer);
			return 100;
		}
		// Centred inside the margins; e.g. a 16-wide image in a 24-wide box with 2-pixel margins
		// sits at x + 2 + (24 - 4 - 16) / 2 = x + 4.
		int ix = x + itsMarginL + (w - itsMarginL - itsMarginR - iw) / 2;
		int iy = y + itsMarginT + (h - itsMarginT - itsMarginB - ih) / 2;
		// drawImage gives false while the image is incomplete, so the caller should draw again
		// later.
		if (!g.drawImage(image, ix, iy, observer))
			return 100;
		return -1;
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		// Always frame 0, without filling the background.
		int dirty = doUpdate(g, 0, 0, d.width, d.height, 0, isEnabled(), true, getBackground(), this);
		if (dirty >= 0)
			AwtFISTuiUtils.repaint(this, dirty);
	}

	public void destroy()
	{
		synchronized (this)
		{
			flushReplaced();
			itsFrames = null;
		}
		super.destroy();
	}
}
