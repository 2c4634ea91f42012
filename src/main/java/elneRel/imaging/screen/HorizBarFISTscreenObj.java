package elneRel.imaging.screen;

/**
 * A specific FISTscreenObj for a horizontal bar controller, at the bottom border.
 * @see BaseBarFISTscreenObj
 * @see FISTscreenBarController
 */
public class HorizBarFISTscreenObj
	extends BaseBarFISTscreenObj
{
	private int itsMinimum = 0;
	private int itsMaximum = 100;
	private int itsValue = 50;
	private boolean itsGlobal;
	private int itsGlobalX;

	public HorizBarFISTscreenObj(boolean global) {
		super(true);
		setBorder(8); // bottom border
		setMouseable(true);
		itsGlobal = global;
	}

	@Override
	protected void enclChanged() {
		// A new room recomputes position and size from the current value and range.
		setValues(itsValue, itsMinimum, itsMaximum);
	}

	private void doDrag(int p) {
		FISTscreenBarController ctlr = getController();
		if (ctlr == null) return;
		int myPos = p;
		int myWidth = getWidth();
		int myMin = 0;
		// Maps the bar's left x over the track 0..enclWidth-width onto min..max. No value is sent
		// when the track has no room.
		int myMax = getEnclWidth() - myWidth;
		if (myMax > myMin)
			ctlr.barValueChanging(itsMinimum + (myPos-myMin) * (itsMaximum-itsMinimum) / (myMax - myMin));
	}

	@Override
	protected boolean globalDrag(int x, int y) {
		if (itsGlobal) {
			// Global drag works from the x saved at press time plus the total offset since the
			// press.
			doDrag(itsGlobalX + x);
			return true;
		}
		return false;
	}


	@Override
	protected boolean drag(int x, int y) {
		changePos(x, 0);
		doDrag(getX());
		return true;
	}

	@Override
	protected void stateChanged(boolean hilighted, boolean pressed) {
		super.stateChanged(hilighted, pressed);
		if (pressed) {
			if (!getPressed()) {
				// On release the bar snaps back to the position for the current value.
				setValues(itsValue, itsMinimum, itsMaximum);
			} else {
				// Saved at press, so global drags measure from where the bar was then.
				itsGlobalX = getX();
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

		// During a local drag the user moves the bar, so new values must not reposition it.
		if (!itsGlobal && getPressed()) {
			// If we're dragging, our position is being handled locally
			return;
		}

		// Offset into the barrier...
		int myWidth = getEnclWidth();
		int myHeight = getEnclHeight();
		int myMinWidth = 24;
		int myMinOffset = 0;
		int myRealWidth = myWidth - 2*myMinOffset;
		int myV = myMinWidth;
		if (myRealWidth > 0 && itsMaximum > itsMinimum) {
			// Thumb width grows with the track and shrinks as the range widens, never below 24.
			int foo = myRealWidth * myRealWidth / (myRealWidth + itsMaximum - itsMinimum);
			// Example: room 200 and range 0..100 give 200*200/300 = 133. Room 50 and range 0..1000
			// give 2, so 24 is used.
			if (foo > myV) myV = foo;
			// The left x runs 0..room-thumb as the value runs min..max, and the bar is 16 high at
			// the bottom of the room. Example: room 200, thumb 40 and value 50 of 0..100 give 80.
			setPos(myMinOffset + (myWidth-myV)*(itsValue - itsMinimum)/(itsMaximum - itsMinimum), myHeight - 16);
			setDim(myV, 16);
		} else {
			// With no room or an empty range the bar is hidden by giving it zero size.
			setDim(0, 0);
		}
	}

	@Override
	protected void localDestroy() {
		super.localDestroy();
	}
}
