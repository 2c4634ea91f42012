/*
 * Draws a 16-pixel-wide bar against the right side of its enclosure, sized and placed from a value
 * within a range. Dragging turns the bar's vertical position back into a value, sent to the
 * controller.
 */
package elneRel.imaging.screen;

/**
 * A specific FISTscreenObj for a vertical bar controller.
 * @see BaseBarFISTscreenObj
 * @see FISTscreenBarController
 */
public class VertBarFISTscreenObj
	extends BaseBarFISTscreenObj
{
	private int itsMinimum = 0;
	private int itsMaximum = 100;
	private int itsValue = 50;
	/**
	 * When true, drags are measured from the press point instead of moving the bar locally.
	 */
	private boolean itsGlobal;
	private int itsGlobalY;

	public VertBarFISTscreenObj(boolean global) {
		super(false);
		// Border 6 makes the default group subtract this bar's width from other members'
		// enclosures.
		setBorder(6); // right border
		setMouseable(true);
		itsGlobal = global;
	}

	@Override
	protected void enclChanged() {
		setValues(itsValue, itsMinimum, itsMaximum);
	}

	/**
	 * Maps y linearly onto the range. Example: enclosure 200 high, bar 40, so max 160; p 80 with
	 * range 0..100 gives 50. Nothing is sent when there is no travel.
	 */
	private void doDrag(int p) {
		FISTscreenBarController ctlr = getController();
		if (ctlr == null) return;
		int myPos = p;
		int myHeight = getHeight();
		int myMin = 0;
		int myMax = getEnclHeight() - myHeight;
		if (myMax > myMin)
			ctlr.barValueChanging(itsMinimum + (myPos-myMin) * (itsMaximum-itsMinimum) / (myMax - myMin));
	}

	@Override
	protected boolean globalDrag(int x, int y) {
		if (itsGlobal) {
			// y is the delta since the press, added to the Y saved at the press.
			doDrag(itsGlobalY + y);
			return true;
		}
		return false;
	}


	@Override
	protected boolean drag(int x, int y) {
		changePos(0, y);
		doDrag(getY());
		return true;
	}

	@Override
	protected void stateChanged(boolean hilighted, boolean pressed) {
		super.stateChanged(hilighted, pressed);
		if (pressed) {
			if (!getPressed()) {
				// Releasing snaps the bar back to the stored value; pressing records Y as the
				// global drag base.
				setValues(itsValue, itsMinimum, itsMaximum);
			} else {
				itsGlobalY = getY();
			}
		}
	}

	public void setValues(int value, int min, int max) {
		if (min != itsMinimum || max != itsMaximum) {
			// New range...
			itsMinimum = min;
			itsMaximum = max;
		}
		itsValue = value;

		// While a local drag is in progress, the dragged position is kept.
		if (!itsGlobal && getPressed()) {
			// If we're dragging, our position is being handled locally
			return;
		}

		// Offset into the barrier...
		int myHeight = getEnclHeight();
		int myWidth = getEnclWidth();
		int myMinHeight = 24;
		int myMinOffset = 0;
		int myRealHeight = myHeight - 2*myMinOffset;
		int myV = myMinHeight;
		if (myRealHeight > 0 && itsMaximum > itsMinimum) {
			// Bar length is H²/(H+range), at least 24. Example: H 200, range 0..100 gives 133;
			// value 50 puts it at y = (200-133)*50/100 = 33.
			int foo = myRealHeight * myRealHeight / (myRealHeight + itsMaximum - itsMinimum);
			if (foo > myV) myV = foo;
			setPos(myWidth - 16, myMinOffset + (myHeight-myV)*(itsValue - itsMinimum)/(itsMaximum - itsMinimum));
			setDim(16, myV);
		} else {
			// With no height or an empty range the bar takes no space.
			setDim(0, 0);
		}
	}

	@Override
	protected void localDestroy() {
		super.localDestroy();
	}
}
