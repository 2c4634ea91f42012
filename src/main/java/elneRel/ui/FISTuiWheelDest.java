package elneRel.ui;

/**
 * Receives mouse wheel rotation, in wheel clicks, negative away from the user.
 */
public interface FISTuiWheelDest {
	/**
	 * For example, -2 is two clicks away from the user.
	 */
	void wheelRot(int rot);
}
