package elneRel.imaging.screen;

// An internal structure keeping where and at which revision a
// FISTscreenObj was last drawn:
class StdFISTscreenO {
	/**
	 * -1 means never drawn; drawn_w of -1 makes hit tests fail for this object.
	 */
	int drawn_revision = -1;
	int drawn_x;
	int drawn_y;
	int drawn_w = -1;
	int drawn_h;
}
