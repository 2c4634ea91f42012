/*
 * Reads a BMP stream into a single raster added to the document. mainDocLoad reads the
 * little-endian file and info headers into the header fields, reads a palette for depths up to 8
 * bits, and derives DPI and pixel aspect ratio from the pixels-per-metre fields. It then picks a
 * bit, indexed or int raster by bit depth and fills it row by row, flipping the row order when the
 * height is positive and skipping each row's padding. Unreadable headers, a failed seek or a short
 * read make it return without adding a raster.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.imaging.BaseExtFISTraster;
import elneRel.imaging.BitFISTrasterDest;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.FISTrasterWriter;
import elneRel.imaging.IndexedFISTrasterWriter;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdIndexedFISTraster;
import elneRel.imaging.StdIntFISTraster;

public class BmpFISTdocLoader extends BaseFISTdocLoader
{
	/**
	 * Every header field starts at -1 so that values the header never supplied can be told apart;
	 * the 12-byte header leaves the compression, size, resolution and colour-count fields at -1.
	 */
	private int				itsHeaderWidth				= -1;
	private int				itsHeaderHeight				= -1;
	private int				itsHeaderPlanes				= -1;
	private int				itsHeaderBitsPerPixel		= -1;
	private int				itsHeaderCompression		= -1;
	private int				itsHeaderSizeImage			= -1;
	private int				itsHeaderXPelsPerMeter		= -1;
	private int				itsHeaderYPelsPerMeter		= -1;
	private int				itsHeaderClrUsed			= -1;
	private int[]		itsPalette;

	public BmpFISTdocLoader()
	{
		super();
	}

/**
 * <p>Overrides the parent {@link elneRel.doc.load.BaseFISTdocLoader#bufIsCompatible bufIsCompatible} 
 * method. It checks if the buffer holds at least 14 bytes starting with the BMP signature "BM"</p>
 * 
 * @param buffer	the byte array to be checked
 * 
 * @param offset	the position of the first byte to check
 * 
 * @param length	the number of available bytes
 * 
 * @return boolean value, true if buffer is compatible. 
 * 
 */
	protected boolean bufIsCompatible(byte[] buffer, int offset, int length)
	{
		// Fewer than 14 bytes cannot hold the file header, so such a buffer is rejected before the
		// first two bytes are compared.
		if (length<14)return(false);
		if (buffer[offset]==66&&buffer[offset+1]==77)
			return(true);
		else return(false);
	}

	protected void mainDocLoad(FISTpropsObj docProps)
	{
		int height;
		double dpi, aspectRatio;
		BaseExtFISTraster raster;
		FISTprogress docProgress, pageProgress;
		boolean bottomUp;
		int a;
		int i, j, k;
		int docStart;
		int headerLen;
		int recClrUsed;
		setBigEndian(false);
		// The same two signature bytes that bufIsCompatible checks, read as one little-endian
		// word: 77*256+66 = 19778.
		if (readWord()!=19778) return;
		docProps.addStringProp("File Format","BMP");
		setFileExt("BMP");
		docProgress = getDocProgress();
		if (docProgress!=null) docProgress.start(1);
		// Skips eight bytes so that the pixel-data offset is read from byte 10 of the file.
		for (i = 0; i<8; i++)
			readC();
		docStart = readDWord();
		headerLen = readDWord();
		// Lengths in range but not matching a case below read no fields, so itsHeaderWidth stays
		// -1 and the check after the switch returns.
		if (headerLen<12||headerLen>64) return;
		k = 0;
		switch (headerLen)
		{
			case 12:
				itsHeaderWidth = readWord();
				itsHeaderHeight = readWord();
				itsHeaderPlanes = readWord();
				itsHeaderBitsPerPixel = readWord();
				if (itsHeaderBitsPerPixel<=8) k = 3;
				break;
			case 36:
			case 40:
			case 64:
				itsHeaderWidth = readDWord();
				itsHeaderHeight = readDWord();
				itsHeaderPlanes = readWord();
				itsHeaderBitsPerPixel = readWord();
				itsHeaderCompression = readDWord();
				itsHeaderSizeImage = readDWord();
				itsHeaderXPelsPerMeter = readDWord();
				itsHeaderYPelsPerMeter = readDWord();
				itsHeaderClrUsed = readDWord();
				if (itsHeaderBitsPerPixel<=8) k = 4;
				// The fields above take 32 bytes after the 4-byte length, so the rest of the
				// header is skipped; a 40-byte header skips 4 bytes.
				for (i = headerLen-4-32; i>0; i--)
				 readC();
				break;
		}
		if (itsHeaderWidth<0||itsHeaderBitsPerPixel<0) return;
		// k is the size in bytes of one palette entry, 0 if there is no palette
		if (k>0)
		{
			// A missing or out-of-range colour count falls back to the full palette for the depth,
			// e.g. 8 bits gives 1<<8 = 256 entries.
			recClrUsed = itsHeaderClrUsed;
			int maxClrUsed = 1<<itsHeaderBitsPerPixel;
			if (recClrUsed<=0||recClrUsed>maxClrUsed) recClrUsed = maxClrUsed;
			itsPalette = new int[recClrUsed];
			for (i = 0; i<recClrUsed; i++)
			{
				j = readC();
				int green = readC();
				a = readC();
				if (k==4)
					readC();
				// Entries are stored in file order blue, green, red (plus a fourth byte for 4-byte
				// entries); the first byte becomes the low byte of the packed value and the third
				// the high byte.
				itsPalette[i] = (a<<16)+(green<<8)+j;
			}
		}
		pageProgress = getPageProgress();
		if (!position(docStart)) return;
		bottomUp = true;
		height = itsHeaderHeight;
		// A negative height marks top-down row order; a positive one means the first row in the
		// file is the bottom row.
		if (height<0)
		{
			height = -height;
			bottomUp = false;
		}
		// Only Integer.MIN_VALUE is still negative after negation, and it ends the load.
		if (height<0) return;
		dpi = 0;
		aspectRatio = 1;
		if (itsHeaderXPelsPerMeter>0||itsHeaderYPelsPerMeter>0)
		{
			j = 0;
			if (itsHeaderXPelsPerMeter>itsHeaderYPelsPerMeter)
			{
				// Pixels per metre times 0.0254 gives dots per inch, e.g. 3780 gives 96.012;
				// values such as 2835 (72.009) are snapped to exactly 72.
				dpi = itsHeaderXPelsPerMeter*0.0254;
				if (itsHeaderYPelsPerMeter>0) j = 1;
			}
			else
			{
				dpi = itsHeaderYPelsPerMeter*0.0254;
				if (itsHeaderXPelsPerMeter>0&&itsHeaderXPelsPerMeter<itsHeaderYPelsPerMeter)
					j = 1;
			}
			if (dpi>71.98&&dpi<72.02) dpi = 72;
			// The ratio Y/X is used only when both resolutions are positive and differ, e.g. X
			// 3780 and Y 1890 give 0.5; otherwise it stays 1.
			if (j==1)
			aspectRatio = itsHeaderYPelsPerMeter/(double)itsHeaderXPelsPerMeter;
		}
		BitFISTrasterDest bitDest = null;
		FISTrasterWriter bmpWriter = null;
		IndexedFISTrasterWriter indexedWriter = null;
		int channels = 1;
		if (itsHeaderBitsPerPixel==1)
		{
			// Two default values are used when the palette has fewer than two entries; otherwise
			// palette entries 0 and 1 are passed to the bit raster.
			i = 0xffffff;
			j = 0;
			if (itsPalette!=null&&itsPalette.length>=2)
			{
				i = itsPalette[0];
				j = itsPalette[1];
			}
			raster = new StdBitFISTraster(channels, itsHeaderWidth, height, i, j, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(aspectRatio);
			bitDest = (BitFISTrasterDest)FISTrasterUtils.getDest(raster);
		}
		else if (itsHeaderBitsPerPixel<=8)
		{
			raster = new StdIndexedFISTraster(channels, itsHeaderWidth, height, itsPalette, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(aspectRatio);
			indexedWriter = (IndexedFISTrasterWriter)FISTrasterUtils.getWriter(raster);
		}
		else
		{
			raster = new StdIntFISTraster(channels, itsHeaderWidth, height, getMemPolicy()).setDPI(dpi).setPixelAspectRatio(aspectRatio);
			bmpWriter = FISTrasterUtils.getWriter(raster);
		}
		// rows are padded to a multiple of 4 bytes
		i = (itsHeaderWidth*itsHeaderBitsPerPixel+7)/8;
		int padding = i%4;
		if (padding>0) padding = 4-padding;
		int[] bits = null;
		if (itsHeaderBitsPerPixel==1)
			bits = new int[1];
		if (pageProgress!=null) pageProgress.start(height);
		for (int y = 0; y<height; y++)
		{
			k = y;
			// With bottom-up order the first file row goes to raster row height-1.
			if (bottomUp) k = height-1-y;
			for (int x = 0; x<itsHeaderWidth; x++)
			{
				if (itsHeaderBitsPerPixel==8)
				{
					i = readC();
					// The 8, 4, 2 and 1-bit paths treat a negative readC result as end of data and
					// return without adding the raster.
					if (i<0) return;
					indexedWriter.setIndex(x, k, i);
				}
				else if (itsHeaderBitsPerPixel==24)
				{
					j = readC();
					i = readC();
					a = readC();
					a = (a<<16)+(i<<8)+j;
					bmpWriter.setPixel(x, k, a);
				}
				else if (itsHeaderBitsPerPixel==32)
				{
					j = readC();
					i = readC();
					a = readC();
					readC();
					a = (a<<16)+(i<<8)+j;
					bmpWriter.setPixel(x, k, a);
				}
				else if (itsHeaderBitsPerPixel==16)
				{
					i = readWord();
					j = (i>>10)&31;
					a = (i>>5)&31;
					i = i&31;
					// Each 5-bit channel is widened to 8 bits by repeating its top bits, e.g. 31
					// becomes 248|7 = 255 and 16 becomes 128|4 = 132.
					a = (((j<<3)|(j>>2))<<16)+(((a<<3)|(a>>2))<<8)+((i<<3)|(i>>2));
					bmpWriter.setPixel(x, k, a);
				}
				else if (itsHeaderBitsPerPixel==4)
				{
					i = readC();
					if (i<0) return;
					// The high nibble is the left pixel; x is advanced inside the loop body so one
					// byte fills two pixels, with no second pixel written past the row end.
					indexedWriter.setIndex(x, k, i>>4);
					if (x+1<itsHeaderWidth)
					{
						x++;
						indexedWriter.setIndex(x, k, i&15);
					}
				}
				else if (itsHeaderBitsPerPixel==2)
				{
					i = readC();
					if (i<0) return;
					indexedWriter.setIndex(x, k, i>>6);
					if (x+1<itsHeaderWidth)
					{
						x++;
						indexedWriter.setIndex(x, k, (i>>4)&3);
						if (x+1<itsHeaderWidth)
						{
							x++;
							indexedWriter.setIndex(x, k, (i>>2)&3);
							if (x+1<itsHeaderWidth)
							{
								x++;
								indexedWriter.setIndex(x, k, i&3);
							}
						}
					}
				}
				else if (itsHeaderBitsPerPixel==1)
				{
					i = readC();
					if (i<0) return;
					// The byte is shifted into the top 8 bits of the int so setBits takes its 8
					// bits as pixels x to x+7; x grows by 7 here and by 1 in the loop.
					bits[0] = i<<24;
					bitDest.setBits(x, k, 8, 1, bits, 0, 0, 0);
					x += 7;
				}
			}
			// k is reused as a counter only after the row's pixels are written; it is set again at
			// the start of the next row.
			for (k = 0; k<padding; k++)
			 readC();
			if (pageProgress!=null) pageProgress.increment();
		}
		addRaster(raster);
		if (docProgress!=null) docProgress.increment();
	}
}
