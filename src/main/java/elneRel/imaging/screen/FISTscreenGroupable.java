package elneRel.imaging.screen;

import elneRel.FISTobj;

/**
 * A screen object that a screen group lays out: it tells at which border of the screen it sits
 * (8 bottom, 6 right, 0 none) and its size, and is told the room it may take.
 * @see BaseFISTscreenGroup
 */
public interface FISTscreenGroupable extends FISTobj
{
	public int getBorder();

	public int getWidth();

	public int getHeight();

	/**
	 * Gives the room the group lets the object take, so the object can place itself within it.
	 */
	public void setEnclosure(int width, int height);
}
