package elneRel.imaging.export;

import elneRel.FISTprogress;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;

/**
 * Writes a raster as a Windows bitmap: 24 bits per pixel, lines stored top-down (a negative
 * height in the info header), each padded to a multiple of four bytes, each pixel converted from
 * the raster's format to RGB. The header words are little-endian.
 */
public class BmpFISTrasterExporter extends BaseFISTrasterExporter
{
	public BmpFISTrasterExporter()
	{
		super("bmp", "Image/bmp", false);
	}

	protected boolean exportRaster(FISTraster raster, Object rasterAssoc)
	{
		FISTraster strip = startStrip(raster, rasterAssoc);
		if (strip == null)
			return false;
		int format = strip.getFormat();
		int w = strip.getWidth(), h = strip.getHeight();
		// Each line is padded to a multiple of 4 bytes; for example, width 5 gives 15 bytes,
		// padded to 16.
		int lineLen = (3 * w + 3) & ~3;

		double dpi = strip.getDPI();
		if (getCoercedDPI() > 0)
			dpi = getCoercedDPI();
		// An inch is 0.0254 m, so 300 dpi gives 11811 pixels per meter; no DPI writes 0.
		int ppm = (dpi > 0) ? (int) (dpi / 0.0254 + 0.5) : 0;	// pixels per meter

		// file header
		writeBytes("BM");
		// The 54 covers the 14-byte file header and the 40-byte info header.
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
		// Compression 0 means uncompressed pixels.
		writeDWord(0);
		writeDWord(lineLen * h);
		writeDWord(ppm);
		writeDWord(ppm);
		writeDWord(0);
		writeDWord(0);

		FISTprogress prog = getPageProgress();
		if (prog != null)
			prog.start(getNumStrips());
		// The padding bytes at the end of each line are never written over, so they stay zero.
		byte[] line = new byte[lineLen];
		while (true)
		{
			// The first line is read before readyStrip, since readyStrip moves on to the next
			// strip.
			int y0 = getStripI();
			int rows = readyStrip();
			if (rows <= 0)
				break;
			for (int y = y0; y < y0 + rows; y++)
			{
				for (int x = 0, o = 0; x < w; x++)
				{
					int rgb = FISTimagingUtils.convertColor(format, strip.getPixel(x, y), 1);
					// Pixels are stored blue, green, red, so the low byte of the converted value
					// goes first.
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
