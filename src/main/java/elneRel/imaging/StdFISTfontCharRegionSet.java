package elneRel.imaging;

import java.util.Hashtable;

/**
 * The characters of a raster font by name: each a region (the character's bits, placed relative
 * to its baseline origin) with its advance, at the font's DPI.
 */
public class StdFISTfontCharRegionSet extends BaseFISTimaging implements FISTfontCharRegionSet
{
	private Hashtable itsChars = new Hashtable();
	private int itsMaxAscent = 0;
	private int itsMaxDescent = 0;
	/**
	 * Zero until setDPIs is called.
	 */
	private double itsDPI = 0.0;
	private double itsPixelAspectRatio = 1.0;

	public StdFISTfontCharRegionSet()
	{
	}

	public void setMaxAscent(int ascent)
	{
		itsMaxAscent = ascent;
	}

	public void setMaxDescent(int descent)
	{
		itsMaxDescent = descent;
	}

	/** Horizontal and vertical resolution; the DPI is the vertical one. */
	public void setDPIs(double xDPI, double yDPI)
	{
		itsDPI = yDPI;
		// Vertical over horizontal resolution: 150 by 300 DPI gives 300/150 = 2.0. A zero or
		// negative DPI on either axis gives 1.0.
		itsPixelAspectRatio = (xDPI > 0.0 && yDPI > 0.0) ? yDPI / xDPI : 1.0;
	}

	public void addCharacter(String name, FISTregion region, double hAdvance, double vAdvance)
	{
		if (name == null)
			return;
		StdFISTfontChar fc = new StdFISTfontChar();
		fc.setRegion(region);
		fc.setHAdvance(hAdvance);
		fc.setVAdvance(vAdvance);
		// Each character is a new object, so the replaced one is never this one. The deref only
		// releases the old entry.
		ref(fc);
		StdFISTfontChar old = (StdFISTfontChar) itsChars.put(name, fc);
		if (old != null)
			deref(old);
	}

	public double getDPI()
	{
		return itsDPI;
	}

	public double getPixelAspectRatio()
	{
		return itsPixelAspectRatio;
	}

	public int getMaxAscent()
	{
		return itsMaxAscent;
	}

	public int getMaxDescent()
	{
		return itsMaxDescent;
	}

	public FISTfontChar getCharacter(String name)
	{
		// After localDestroy the table is null, and every lookup gives null.
		if ((name == null) || (itsChars == null))
			return null;
		return (FISTfontChar) itsChars.get(name);
	}

	protected void localDestroy()
	{
		itsChars = null;
		super.localDestroy();
	}
}
