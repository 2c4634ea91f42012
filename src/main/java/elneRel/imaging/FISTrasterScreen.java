/*
 * Declares a screen that works on a region of byte, short or int pixel arrays. Each overload takes
 * a to_do value and the same row and column start and extent arguments. It also declares callbacks
 * for mouse enter, move, press, drag, release and exit, two of which return a boolean.
 */
package elneRel.imaging;

import elneRel.FISTobj;

/**
* An FISTrasterScreen is applied to pixel rows and reacts to mouse input.
*/

public
interface FISTrasterScreen extends FISTobj
{
	public
	void applyScreen (int to_do, byte[] bpix, int rowStart, int colStart, int rowsDown, int colsDown);
	
	public
	void applyScreen (int to_do, short[] spix, int rowStart, int colStart, int rowsDown, int colsDown);
	
	public
	void applyScreen (int to_do, int[] ipix, int rowStart, int colStart, int rowsDown, int colsDown);

	// Mouse handling.
	
	public
	void mouseEnter ();

	public
	boolean mouseOver (int x, int y);

	public
	void mouseExit (boolean down);

	public
	boolean mouseDown (int x, int y);

	public
	void mouseDrag (int x, int y);

	public
	void mouseUp ();

//////////////////////////////////////////////////////////////////////////////
}
