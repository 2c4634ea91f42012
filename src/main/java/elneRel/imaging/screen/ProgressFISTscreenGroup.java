package elneRel.imaging.screen;

import elneRel.FISTobj;
import elneRel.FISTprogress;

/**
 * Shows a progress (such as the pages of a document being loaded, with the current page's part
 * as its first sub-progress) as a bar at the bottom middle of the screen, filled as far as the
 * work is done. The bar is hidden while there is no progress or it is complete. The group is
 * laid out by the screen it is added to (it is a FISTscreenGroupable at no border).
 */
public class ProgressFISTscreenGroup
	extends BaseFISTscreenGroup
	implements FISTscreenGroupable
{
	private FISTprogress itsProgress = null;
	private ProgressFISTscreenObj itsBar = new ProgressFISTscreenObj();

	public ProgressFISTscreenGroup() {
		add(itsBar);
		// The bar is hidden until a progress is set.
		itsBar.setFraction(-1.0);
	}

	public synchronized void setProgress(FISTprogress progress) {
		if (progress == itsProgress) return;
		if (itsProgress != null) {
			// The old progress is no longer watched or held before the new one is taken.
			unmonitor(itsProgress);
			deref(itsProgress);
		}
		itsProgress = progress;
		if (itsProgress != null) {
			ref(itsProgress);
			monitor(itsProgress);
		}
		update();
	}

	/** Done part of the progress from 0 to 1 (a sub-progress counting within the current unit); -1 for none. */
	private double getFraction() {
		if (itsProgress == null) return -1.0;
		int total = itsProgress.getTotal();
		double done = itsProgress.getCompleted();
		String[] subs = itsProgress.getSubNames();
		double subFraction = 0.0;
		if (subs != null && subs.length > 0) {
			FISTprogress sub = itsProgress.getSub(subs[0]);
			if (sub != null && sub.getTotal() > 0)
				subFraction = Math.min(1.0, (double)sub.getCompleted() / sub.getTotal());
		}
		// Example: 10 pages with 3 done and the first sub-progress half done give (3 + 0.5) / 10 =
		// 0.35.
		if (total > 0) return Math.min(1.0, (done + subFraction) / total);
		// Without a total only the sub-progress can be shown; with neither there is nothing to
		// show.
		return (subs != null && subs.length > 0) ? subFraction : -1.0;
	}

	private void update() {
		double f = getFraction();
		// Finished work hides the bar, the same as no progress.
		itsBar.setFraction((f >= 1.0) ? -1.0 : f);
	}

	@Override
	protected void monitoredObjRevised(FISTobj o) {
		if (o == itsProgress) update();
		else super.monitoredObjRevised(o);
	}

	@Override
	protected void enclChanged() {
		super.enclChanged();
		// A third of the room wide and 12 high, centered, 40 pixels above the bottom.
		int w = getEnclWidth() / 3;
		itsBar.setDim(w, 12);
		itsBar.setPos((getEnclWidth() - w) / 2, getEnclHeight() - 40);
	}

	/** The group sits at no border and takes the screen's whole room. */
	public int getBorder() {
		return 0;
	}

	public int getWidth() {
		return getEnclWidth();
	}

	public int getHeight() {
		return getEnclHeight();
	}

	@Override
	protected void localDestroy() {
		itsProgress = null;
		itsBar = null;
		super.localDestroy();
	}
}

/**
 * The bar of a ProgressFISTscreenGroup: a box of the color, filled from the left as far as the
 * fraction done.
 */
class ProgressFISTscreenObj
	extends FISTscreenObj
	implements FISTscreenGroupable
{
	private double itsFraction = -1.0;

	public int getBorder() {
		return 0;
	}

	void setFraction(double fraction) {
		if (fraction == itsFraction) return;
		itsFraction = fraction;
		// A negative fraction hides the bar.
		if (fraction < 0.0) hide(); else show();
		incRevision();
	}

	@Override
	protected void drawPixels(int[] argb, int w, int h) {
		super.drawPixels(argb, w, h);
		// Filled inside a 2 pixel margin. Example: width 100 and fraction 0.5 give 48 pixels.
		int filled = (int)(Math.max(0.0, itsFraction) * (w - 4));
		int rgb = (getColor() >> 1) & 0x7F7F7F;
		for (int y = 2; y < h - 2; y++)
			for (int x = 2; x < 2 + filled; x++)
				argb[y*w + x] = 0xFF000000 | rgb;
	}
}
