/*
 * Holds a can-fail flag, off until canFail sets it and returns this.
 */
package elneRel;

public class FISTmemoryPolicy {
	private boolean itsCanFail = false;
	public FISTmemoryPolicy canFail() {
		itsCanFail = true;
		return this;
	}
	public boolean getCanFail() {
		return itsCanFail;
	}
}
