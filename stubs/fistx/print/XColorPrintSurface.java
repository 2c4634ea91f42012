/*
 * Part of the stand-in for the native print extension "fistx" (see fistx.FISTXenvironment): a
 * color page surface (RGB colors) that also draws pixmaps onto its image.
 */
package fistx.print;

public class XColorPrintSurface extends XMonoVectorPrintSurface
{
	public XColorPrintSurface(int width, int height, double dpi)
	{
		super(width, height, dpi);
	}

	/** 1: RGB colors in the low 24 bits. */
	public int getSurfaceColorFormat()
	{
		return 1;
	}

	public boolean getSurfaceCanComposite()
	{
		return true;
	}

	/** Pixmap formats drawn: 1 RGB, 11 alpha RGB, 100 byte gray. */
	public int[] getSurfacePixmapFormats()
	{
		return new int[] { 1, 11, 100 };
	}

	public boolean getSurfaceSupportsPixmaps()
	{
		return true;
	}

	/** Byte pixels: through the palette when there is one, else gray levels. */
	public void drawPixmap(int format, int x, int y, int w, int h, byte[] pix, int off, int incr,
						   int[] palette)
	{
		drawScaledPixmap(format, x, y, w, h, pix, off, incr, palette, w, h);
	}

	public void drawPixmap(int format, int x, int y, int w, int h, int[] pix, int off, int incr)
	{
		drawScaledPixmap(format, x, y, w, h, pix, off, incr, w, h);
	}

	public void drawScaledPixmap(int format, int x, int y, int srcW, int srcH, byte[] pix,
								 int off, int incr, int[] palette, int dstW, int dstH)
	{
		if (srcW <= 0 || srcH <= 0)
			return;
		for (int dy = 0; dy < dstH; dy++)
		{
			int row = off + (int) ((long) dy * srcH / dstH) * (srcW + incr);
			for (int dx = 0; dx < dstW; dx++)
			{
				int v = pix[row + (int) ((long) dx * srcW / dstW)] & 0xFF;
				plot(x + dx, y + dy, (palette != null) ? palette[v] & 0xFFFFFF : (v << 16 | v << 8 | v));
			}
		}
	}

	/** Int pixels as RGB; with alpha (format 11) laid over white. */
	public void drawScaledPixmap(int format, int x, int y, int srcW, int srcH, int[] pix, int off,
								 int incr, int dstW, int dstH)
	{
		if (srcW <= 0 || srcH <= 0)
			return;
		for (int dy = 0; dy < dstH; dy++)
		{
			int row = off + (int) ((long) dy * srcH / dstH) * (srcW + incr);
			for (int dx = 0; dx < dstW; dx++)
			{
				int v = pix[row + (int) ((long) dx * srcW / dstW)];
				if (format == 11)
				{
					int a = v >>> 24;
					int r = ((v >> 16 & 0xFF) * a + 255 * (255 - a)) / 255;
					int g = ((v >> 8 & 0xFF) * a + 255 * (255 - a)) / 255;
					int b = ((v & 0xFF) * a + 255 * (255 - a)) / 255;
					v = r << 16 | g << 8 | b;
				}
				plot(x + dx, y + dy, v & 0xFFFFFF);
			}
		}
	}
}
