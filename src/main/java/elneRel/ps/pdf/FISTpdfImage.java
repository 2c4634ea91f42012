/*
 * Reads Width, Height and ImageMask from the image dictionary; BitsPerComponent is forced to 1 for
 * stencil masks and otherwise defaults to 8. getRaster opens the stream through the reader and
 * reads the samples row by row with a bit reader. It builds a bit raster for masks, or an int
 * raster of 0xRRGGBB for colour images, and caches it. The Mask and SMask region methods only log
 * when those entries exist and return null.
 */
package elneRel.ps.pdf;

import elneRel.BitsFISTreader;
import elneRel.ByteFISTreader;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTregion;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdIntFISTraster;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

/**
 * An image XObject (or inline image): its samples are read through the stream's filters and
 * made into a raster of the image's size, to be drawn into the unit square.
 */
public class FISTpdfImage
{
	private FISTpdfStream itsStream;
	private Hashtable itsDict;
	private int itsWidth;
	private int itsHeight;
	private int itsBits;
	private boolean itsImageMask;
	private FISTraster itsRaster = null;

	public FISTpdfImage(FISTpdfStream stream, PdfReader r)
	{
		itsStream = stream;
		itsDict = stream.getDict();
		itsWidth = r.getInt(itsDict, "Width");
		itsHeight = r.getInt(itsDict, "Height");
		itsImageMask = r.getBool(itsDict, "ImageMask");
		itsBits = itsImageMask ? 1 : r.getInt(itsDict, "BitsPerComponent", 8);
	}

	public boolean getImageMask()
	{
		return itsImageMask;
	}

	/**
	 * Stencil masks are drawn through their raster (see getRaster), so no region is made.
	 */
	public FISTregion getImageMaskRegion(PdfReader r)
	{
		return null;
	}

	public FISTregion getSMaskRegion(PdfReader r)
	{
		if (r.getResolved(itsDict, "SMask") != null) System.out.println("UNIMPL image SMask");
		return null;
	}

	public FISTregion getMaskRegion(PdfReader r)
	{
		if (r.getResolved(itsDict, "Mask") != null) System.out.println("UNIMPL image Mask");
		return null;
	}

	/**
	 * The samples as a bit raster (stencil masks: 1 where the Decode array says paint) or as an
	 * RGB raster; null when the data cannot be read.
	 */
	public FISTraster getRaster(PdfReader r)
	{
		// The first raster built is kept, so later calls do not reread the stream.
		if (itsRaster != null) return itsRaster;
		if (itsWidth <= 0 || itsHeight <= 0) return null;

		ByteFISTreader in = r.open(itsStream);
		if (in == null) return null;

		BitsFISTreader bits = new BitsFISTreader(in);

		if (itsImageMask)
		{
			double[] decode = r.getDoubleArray(itsDict, "Decode");
			// Without a Decode array, 0 bits paint; a Decode starting with 1 (such as [1 0]) makes
			// 1 bits paint.
			int paint = (decode != null && decode.length > 0 && decode[0] == 1.0) ? 1 : 0;
			StdBitFISTraster ras = new StdBitFISTraster(itsWidth, itsHeight);
			for (int y = 0; y < itsHeight; y++)
			{
				for (int x = 0; x < itsWidth; x++)
					ras.setBit(x, y, bits.readBits(1) == paint);
				// Drops leftover bits so each row starts on a byte boundary.
				bits.clearPending();
			}
			itsRaster = ras;
		}
		else
		{
			FISTpdfColorspace cs = FISTpdfColorspace.sNew(r.getResolved(itsDict, "ColorSpace"), itsBits, r);
			int[] lut = cs.getLUT();
			int format = cs.getFormat();
			// The largest sample value: 255 for 8 bits and 15 for 4 bits, so sample 15 scales to
			// 15*255/15 = 255.
			int max = (1 << itsBits) - 1;
			StdIntFISTraster ras = new StdIntFISTraster(1, itsWidth, itsHeight);
			for (int y = 0; y < itsHeight; y++)
			{
				for (int x = 0; x < itsWidth; x++)
				{
					int rgb;
					if (lut != null)
					{
						int i = bits.readBits(itsBits);
						// The sample is an index into the LUT, and indices past its end give
						// colour 0.
						int c = (i < lut.length) ? lut[i] : 0;
						rgb = toRGB(format, c);
					}
					else if (format == 1)
					{
						int cr = bits.readBits(itsBits) * 255 / max;
						int cg = bits.readBits(itsBits) * 255 / max;
						int cb = bits.readBits(itsBits) * 255 / max;
						rgb = (cr << 16) | (cg << 8) | cb;
					}
					else if (format == 4)
					{
						int c = 0;
						// Packs C, M, Y and K, each scaled to 0..255, with C in the top byte, the
						// same layout Kop builds.
						for (int k = 0; k < 4; k++) c = (c << 8) | (bits.readBits(itsBits) * 255 / max);
						rgb = toRGB(4, c);
					}
					else
					{
						int g = bits.readBits(itsBits) * 255 / max;
						rgb = (g << 16) | (g << 8) | g;
					}
					ras.setPixel(x, y, rgb);
				}
				bits.clearPending();
			}
			itsRaster = ras;
		}

		// The stream is closed only after a successful read; the early returns above have nothing
		// open yet, or no stream at all.
		r.close(in);
		return itsRaster;
	}

	private static int toRGB(int format, int c)
	{
		switch (format)
		{
			case 1:
				return c;
			case 4:
			{
				int k = c & 0xff;
				// Each channel is 255 minus (its ink plus black), floored at 0; for example, C=100
				// and K=50 give red 105.
				int cr = Math.max(0, 255 - (((c >>> 24) & 0xff) + k));
				int cg = Math.max(0, 255 - (((c >> 16) & 0xff) + k));
				int cb = Math.max(0, 255 - (((c >> 8) & 0xff) + k));
				return (cr << 16) | (cg << 8) | cb;
			}
			default:
				// Any other format treats c as one level copied to all three channels.
				return (c << 16) | (c << 8) | c;
		}
	}
}
