package elneRel.imaging.export;

import elneRel.FISTprogress;
import elneRel.imaging.FISTraster;
import elneRel.imaging.IntFISTraster;

/**
 * Writes a raster as a Windows bitmap: 24 bits per pixel, lines stored top-down (a negative
 * height in the info header), each padded to a multiple of four bytes. Every raster is written
 * through an RGB int raster (format 1); the header words are little-endian.
 */
public class BmpFISTrasterExporter extends BaseFISTrasterExporter
{
	public BmpFISTrasterExporter()
	{
		super("bmp", "Image/bmp", false);
	}

	protected boolean canExportDirect(FISTraster raster)
	{
		return (raster instanceof IntFISTraster) && (((IntFISTraster) raster).getIntBuffer() != null);
	}

	protected int exportFormat(int format)
	{
		return 1;
	}

	protected boolean exportRaster(FISTraster raster, Object rasterAssoc)
	{
		FISTraster strip = startStrip(raster, rasterAssoc);
		if (strip == null)
			return false;
		if (!(strip instanceof IntFISTraster))
		{
			errorMsg("unknown raster type");
			finishStrip();
			return false;
		}
		int[] buf = ((IntFISTraster) strip).getIntBuffer();
		int offs = ((IntFISTraster) strip).getIntBufferOffset();
		int incr = ((IntFISTraster) strip).getIntBufferLineIncr();
		int w = strip.getWidth(), h = strip.getHeight();
		int lineLen = (3 * w + 3) & ~3;

		double dpi = strip.getDPI();
		if (getCoercedDPI() > 0)
			dpi = getCoercedDPI();
		int ppm = (dpi > 0) ? (int) (dpi / 0.0254 + 0.5) : 0;	// pixels per meter

		// file header
		writeBytes("BM");
		writeDWord(54 + lineLen * h);
		writeWord(0);
		writeWord(0);
		writeDWord(54);
		// info header
		writeDWord(40);
		writeDWord(w);
		writeDWord(-h);
		writeWord(1);
		writeWord(24);
		writeDWord(0);
		writeDWord(lineLen * h);
		writeDWord(ppm);
		writeDWord(ppm);
		writeDWord(0);
		writeDWord(0);

		FISTprogress prog = getPageProgress();
		if (prog != null)
			prog.start(getNumStrips());
		byte[] line = new byte[lineLen];
		while (true)
		{
			int y0 = getStripI();
			int rows = readyStrip();
			if (rows <= 0)
				break;
			for (int y = y0; y < y0 + rows; y++)
			{
				int p = offs + y * (w + incr);
				for (int x = 0, o = 0; x < w; x++)
				{
					int rgb = buf[p + x];
					line[o++] = (byte) rgb;
					line[o++] = (byte) (rgb >> 8);
					line[o++] = (byte) (rgb >> 16);
				}
				writeBytes(line, 0, lineLen);
			}
			if (prog != null)
				prog.increment();
		}
		finishStrip();
		return true;
	}
}
