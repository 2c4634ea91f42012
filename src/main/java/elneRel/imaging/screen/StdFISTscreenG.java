package elneRel.imaging.screen;

import elneRel.FISTobj;

/**
 * An FISTscreen grouping mechanism.
 * @see FISTscreenObj
 * @see FISTscreenGroupable
 */
class StdFISTscreenG
	extends BaseFISTscreenGroup
{
	private FISTscreenGroupable itsBottom = null;
	private FISTscreenGroupable itsRight = null;
	private int itsLastBottomHeight = 0;
	private int itsLastRightWidth = 0;

	/**
	 * Only a size change in the bottom or right bar relayouts the group; other revisions go to the
	 * base class.
	 */
	@Override
	protected void monitoredObjRevised(FISTobj o) {
		// Not synchronized.
		if (o == itsBottom) {
			if (itsBottom.getHeight() != itsLastBottomHeight) enclChanged();
		} else if (o == itsRight) {
			if (itsRight.getWidth() != itsLastRightWidth) enclChanged();
		} else {
			super.monitoredObjRevised(o);
		}
	}

	@Override
	protected void objAdded(FISTscreenGroupable o) {
		// Not synchronized, we know we're in a synchronized
		// method that adds to our objs!
		int border = o.getBorder();
		// Border 8 marks the bottom bar and 6 the right bar; a later member with the same border
		// replaces the earlier one.
		switch (border) {
			case 8: // bottom border
				itsBottom = o;
				monitor(itsBottom);
				break;
		}
		switch (border) {
			case 6: // right border
				itsRight = o;
				monitor(itsRight);
				break;
		}
	}

	@Override
	protected void enclChanged() {
		// Not synchronized
		FISTscreenGroupable[] objs = getObjs();
		if (objs != null) {
			int enclWidth = getEnclWidth();
			int enclHeight = getEnclHeight();

			int bottom_height = 0;
			if (itsBottom != null) bottom_height = itsBottom.getHeight();

			int right_width = 0;
			if (itsRight != null) right_width = itsRight.getWidth();

			for (int i = 0; i < objs.length; i++) {

				// Every member except the bars themselves is shrunk by the bar sizes, e.g.
				// enclosure 640x480 with a 16-wide right bar gives 624x480.
				int obj_width = enclWidth, obj_height = enclHeight;

				// All but the bottom obj leave room for the bottom obj
				if (objs[i] != itsBottom) {
					obj_height -= bottom_height;
				}

				// All but the right obj leave room for the right obj
				if (objs[i] != itsRight) {
					obj_width -= right_width;
				}

				objs[i].setEnclosure(obj_width, obj_height);
			}

			// Remembered so monitoredObjRevised can skip relayout when a bar's size has not
			// changed.
			itsLastBottomHeight = bottom_height;
			itsLastRightWidth = right_width;
		}
	}

	@Override
	protected void localDestroy() {
		itsBottom = null;
		itsRight = null;
		super.localDestroy();
	}
}
