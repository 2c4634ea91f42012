package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.imaging.FISTfontGlyph;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;

/**
 * One outline glyph of a font program: its path graphic and advance width, in font units.
 */
class StdFISTpsFontGlyph extends BaseFIST implements FISTfontGlyph
{
	private FISTgraphic itsGraphic;
	private double itsWidth;

	StdFISTpsFontGlyph(FISTgraphic graphic, double width)
	{
		itsGraphic = graphic;
		ref(itsGraphic);
		itsWidth = width;
	}

	public double getGlyphWidth()
	{
		return itsWidth;
	}

	public boolean getGlyphIsPath()
	{
		return true;
	}

	public FISTgraphic getGlyphGraphic()
	{
		return itsGraphic;
	}

	public void getGlyph(FISTgraphicDest dest)
	{
		itsGraphic.getGraphic(dest);
	}

	protected void localDestroy()
	{
		itsGraphic = null;
		super.localDestroy();
	}
}
