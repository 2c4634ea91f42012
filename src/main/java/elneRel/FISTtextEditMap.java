package elneRel;

import java.util.Vector;

/**
 * Lays out the coded text of a FISTtextEdit for the current display (see FISTtextUtils for the
 * coded Vector), so the edit can move its cursor by pixels and lines.
 */
public interface FISTtextEditMap
{
	/** Sets the resolution the layout is measured at. */
	public void setRefDPI(double dpi);

	/** Height in pixels of one line of text. */
	public int getMapLineHeight();

	/** Height in pixels of the whole area text is laid out in. */
	public int getMapAreaHeight();

	/** Pixel location {x, y} of a cursor position (pos and its depth in an atom) in the coded text. */
	public int[] mapPos2XY(Vector coded, int pos, int depth);

	/** Cursor position {pos, depth} at a pixel location, or null if none is there. */
	public int[] mapXY2Pos(Vector coded, int x, int y);
}
