package elneRel.imaging.screen;

import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;

/**
 * An icon on the screen: a raster drawn at a scale over a box of the object's color, framed while
 * selected. Pressing it selects it in its IconsFISTscreenGroup.
 * @see IconsFISTscreenGroup
 */
public class IconFISTscreenObj
	extends FISTscreenObj
	implements FISTscreenGroupable
{
	private FISTraster itsIcon;
	private double itsScale = 1.0;
	private boolean itsSelected = false;
	IconsFISTscreenGroup itsGroup = null;

	public IconFISTscreenObj(FISTraster icon) {
		itsIcon = icon;
		if (itsIcon != null) ref(itsIcon);
		setMouseable(true);
		setScale(1.0);
	}

	public void setScale(double scale) {
		itsScale = scale;
		if (itsIcon != null)
			setDim((int)(itsIcon.getWidth() * scale + 0.5) + 4, (int)(itsIcon.getHeight() * scale + 0.5) + 4);
	}

	/** Icons sit at no border. */
	public int getBorder() {
		return 0;
	}

	public void setSelected(boolean selected) {
		if (selected == itsSelected) return;
		itsSelected = selected;
		incRevision();
	}

	public boolean getSelected() {
		return itsSelected;
	}

	@Override
	protected void pressed(int x, int y) {
		super.pressed(x, y);
		// The group is told after the base has stored the press point.
		if (itsGroup != null) itsGroup.iconPressed(this);
	}

	@Override
	protected void drawPixels(int[] argb, int w, int h) {
		super.drawPixels(argb, w, h);
		if (itsIcon == null) return;
		int fmt = itsIcon.getFormat();
		int iw = itsIcon.getWidth(), ih = itsIcon.getHeight();
		for (int y = 2; y < h - 2; y++) {
			// Takes the nearest source pixel. The loops stop at the icon's edge, so any box left
			// beyond the scaled icon keeps its color.
			int sy = (int)((y - 2) / itsScale);
			if (sy >= ih) break;
			for (int x = 2; x < w - 2; x++) {
				int sx = (int)((x - 2) / itsScale);
				if (sx >= iw) break;
				// Icon pixels are drawn fully opaque over the box.
				argb[y*w + x] = 0xFF000000 | FISTimagingUtils.convertColor(fmt, itsIcon.getPixel(sx, sy), 1);
			}
		}
		if (itsSelected) {
			// A two pixel frame of the inverse of the color.
			int frame = 0xFF000000 | (~getColor() & 0xFFFFFF);
			for (int x = 0; x < w; x++)
				for (int k = 0; k < 2 && k < h; k++) { argb[k*w + x] = frame; argb[(h-1-k)*w + x] = frame; }
			for (int y = 0; y < h; y++)
				for (int k = 0; k < 2 && k < w; k++) { argb[y*w + k] = frame; argb[y*w + w-1-k] = frame; }
		}
	}

	@Override
	protected void localDestroy() {
		itsIcon = null;
		itsGroup = null;
		super.localDestroy();
	}
}
