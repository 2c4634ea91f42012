/*
 * Part of the stand-in for the native print extension "fistx" (see fistx.FISTXenvironment): a
 * page surface that draws onto an image. This level draws one-bit bitmaps (set bits in black).
 */
package fistx.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class XMonoPrintSurface
{
	protected BufferedImage itsImage;
	protected Graphics2D itsG;
	protected double itsDPI;

	public XMonoPrintSurface(int width, int height, double dpi)
	{
		itsImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		itsDPI = dpi;
		itsG = itsImage.createGraphics();
		itsG.setColor(Color.white);
		itsG.fillRect(0, 0, width, height);
		itsG.setColor(Color.black);
	}

	/** The page as drawn so far. */
	public BufferedImage getImage()
	{
		return itsImage;
	}

	public int getSurfaceWidth()
	{
		return itsImage.getWidth();
	}

	public int getSurfaceHeight()
	{
		return itsImage.getHeight();
	}

	public double getSurfaceHorizontalDPI()
	{
		return itsDPI;
	}

	public double getSurfaceVerticalDPI()
	{
		return itsDPI;
	}

	/** 0: one-bit surface. */
	public int getSurfaceColorFormat()
	{
		return 0;
	}

	public boolean getSurfaceCanComposite()
	{
		return false;
	}

	public boolean getSurfaceCanScale()
	{
		return true;
	}

	/** Inks are laid over each other (darkest wins) rather than covering while set. */
	protected boolean itsBlend = false;

	public void blendInks(boolean blend)
	{
		itsBlend = blend;
	}

	protected void plot(int x, int y, int rgb)
	{
		if (x < 0 || y < 0 || x >= itsImage.getWidth() || y >= itsImage.getHeight())
			return;
		if (itsBlend)
		{
			int old = itsImage.getRGB(x, y);
			rgb = (Math.min(old >> 16 & 0xFF, rgb >> 16 & 0xFF) << 16)
				| (Math.min(old >> 8 & 0xFF, rgb >> 8 & 0xFF) << 8)
				| Math.min(old & 0xFF, rgb & 0xFF);
		}
		itsImage.setRGB(x, y, rgb);
	}

	private static boolean bit(int[] bits, int off, int lineInts, int x, int y)
	{
		return (bits[off + y*lineInts + (x >> 5)] & (0x80000000 >>> (x & 31))) != 0;
	}

	/** w by h bits, MSB first, lineInts ints a line; set bits are drawn black. */
	public void drawBitmap(int x, int y, int w, int h, int[] bits, int off, int lineInts)
	{
		drawScaledBitmap(x, y, w, h, bits, off, lineInts, w, h);
	}

	public void drawScaledBitmap(int x, int y, int srcW, int srcH, int[] bits, int off,
								 int lineInts, int dstW, int dstH)
	{
		if (srcW <= 0 || srcH <= 0)
			return;
		for (int dy = 0; dy < dstH; dy++)
		{
			int sy = (int) ((long) dy * srcH / dstH);
			for (int dx = 0; dx < dstW; dx++)
				if (bit(bits, off, lineInts, (int) ((long) dx * srcW / dstW), sy))
					plot(x + dx, y + dy, 0);
		}
	}
}
