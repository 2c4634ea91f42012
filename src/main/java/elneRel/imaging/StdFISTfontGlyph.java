package elneRel.imaging;

/**
 * A font glyph kept as a recorded graphic, built with moves and curves relative to the position
 * (move, bezier, bspline) so that it draws wherever the position is; it draws as a path.
 * setWidth gives its advance.
 */
public class StdFISTfontGlyph extends StdFISTgraphic implements FISTfontGlyph
{
	/**
	 * Zero until setWidth is called.
	 */
	private double itsWidth = 0.0;

	public StdFISTfontGlyph()
	{
	}

	public void setWidth(double width)
	{
		itsWidth = width;
	}

	public double getGlyphWidth()
	{
		return itsWidth;
	}

	public boolean getGlyphIsPath()
	{
		// Always a path, whatever was recorded.
		return true;
	}

	public FISTgraphic getGlyphGraphic()
	{
		// The glyph is its own graphic. getGlyph replays the recorded moves and curves into dest.
		return this;
	}

	public void getGlyph(FISTgraphicDest dest)
	{
		getGraphic(dest);
	}
}
