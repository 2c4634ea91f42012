/*
 * Reads raster image segments from a big-endian stream of coded fields and builds rasters on the
 * base loader. mainDocLoad finds each segment start, then readField pulls code-and-length fields
 * and passes them to processField, or to processFeField for codes behind a 254 prefix. Fields for
 * size, resolution, compression, pixel layout and tiles only fill instance state. The image data
 * fields then use that state to create a raster and feed it through an attached decompressor.
 * expandMaxRead lets one image continue across later data fields, and docLoadComplete turns the
 * stored resolution into DPI and an aspect ratio.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.decompress.CcittFISTdecompressor;
import elneRel.decompress.FISTdecompressor;
import elneRel.decompress.JpegFISTdecompressor;
import elneRel.decompress.TiffLzwFISTdecompressor;

public class IocaFISTdocLoader extends BaseRasterFISTdocLoader
{
/*****************************************************************
* Attributes.
*****************************************************************/

	/* state information */
	private int itsImageSegmentName = -1;
	/**
	 * The int state fields start at -1 to mark a value not yet read; later code tests for positive
	 * or non-negative values before using several of them.
	 */
	private int itsUnitBase = -1;
	private int itsHResolution = -1;
	private int itsVResolution = -1;
	private int itsHSize = -1;
	private int itsVSize = -1;
	private int itsCompressionAlgorithm = -1;
	private int itsRecordingAlgorithm = -1;
	private int itsBitOrderWithinByte = -1;
	private int itsPixelBits = -1; /* color bits */
	private int itsLutId = -1;
	private int itsNumBands = -1;
	private int[] itsBandBits = null; /* band bits */
	private int itsPixelFlags = -1;
	private int itsPixelFormat = -1;
	private int itsPixelComp1Bits = -1;
	private int itsPixelComp2Bits = -1;
	private int itsPixelComp3Bits = -1;
	private int itsPixelComp4Bits = -1;
	private int itsHTileSize = -1;
	private int itsVTileSize = -1;
	private int itsHNumTiles = -1;
	private int itsVNumTiles = -1;
	private int itsTileOrders = -1;
	private int itsTileClippedHOffset = -1;
	private int itsTileClippedVOffset = -1;
	private int itsTileClippedHSize = -1;
	private int itsTileClippedVSize = -1;
	/**
	 * Set between codes 140 and 141; while true, banded data takes its size from the tile size
	 * fields instead of the whole-image size.
	 */
	private boolean itsInTile = false;
	private int itsTileXoffset = -1;
	private int itsTileYoffset = -1;
	private int itsTileHsize = -1;
	private int itsTileVsize = -1;
	private int itsTileRelRes = -1;
	private int itsBilevelImageColor = -1;
	private int itsRecordingDirection = -1;
	private int itsRecordingPadBound = -1;
	private int itsRecordingPadAlign = -1;
	private int itsJPEGmarker = -1;

	/**
	 * Raised by code 113; mainDocLoad clears it for each segment and stops reading fields once it
	 * is set.
	 */
	private boolean itsSawEndSeg = false;
	/**
	 * Row where the next group of bands is placed, and the tallest JPEG block height seen since
	 * the row last advanced.
	 */
	private int itsBandY = 0;
	private int itsBandH = 0;

/*****************************************************************
* Static method to read descriptor raster information.
*****************************************************************/
	static public Object readDescriptor(BaseFISTdocLoader theLoader,
		int theMaxRead)
	{
		Object rtn = null;
		IocaFISTdocLoaderDesc desc = new IocaFISTdocLoaderDesc();
		// Consumes a one-byte flag and four words, nine bytes in all, which is why only
		// theMaxRead-9 bytes remain to copy below.
		boolean bigEndian = (theLoader.readC() == 1);
		int hres = theLoader.readWord();
		int vres = theLoader.readWord();
		int hsize = theLoader.readWord();
		int vsize = theLoader.readWord();
		double dpih = (((double)hsize)*10.0)/((double)hres);
		double dpiv = (((double)vsize)*10.0)/((double)vres);
		if (theMaxRead > 9)
		{
			// The leftover bytes are kept as they are so setDescriptor can parse them as fields;
			// when theMaxRead is 9 or less, buf stays null and setDescriptor does nothing.
			desc.buf = new byte[theMaxRead-9];
			for (int i=0; i<desc.buf.length; i++)
			{
				desc.buf[i] = (byte)theLoader.readC();
			}
		}
		return(desc);
	}

/*****************************************************************
* Constructors.
*****************************************************************/
	public IocaFISTdocLoader() { super(); }
	public IocaFISTdocLoader(IocaFISTdocLoader theLoader)
	{
		super(theLoader);
	}
	public IocaFISTdocLoader(ModcaFISTdocLoader theLoader)
	{
		super(theLoader);
	}

/*****************************************************************
* Method to add information from a descriptor object to this
* loader.
*****************************************************************/
	public void setDescriptor(Object theDescriptor)
	{
		byte[] ibuf = null;
		if (theDescriptor instanceof IocaFISTdocLoaderDesc)
		{
			ibuf = ((IocaFISTdocLoaderDesc)theDescriptor).buf;
			if (ibuf != null)
			{
				/**** descriptor fields are big-endian ****/
				setBigEndian(true);
				// Each entry is a code byte and a length byte, then that many data bytes; the
				// bound leaves room for both header bytes. A length that runs past the end is cut
				// short, e.g. len 10 with 4 bytes left becomes 4.
				for (int i=0; i<ibuf.length-1; )
				{
					int c = (ibuf[i++] & 0xFF);
					int len = (ibuf[i++] & 0xFF);
					if (i+len > ibuf.length) len = ibuf.length-i;
					// The data is pushed back onto the input so processField reads it with the
					// same readC and readWord calls it uses on the stream, bounded by setMaxRead.
					for (int j=0; j<len; j++) pushByte(ibuf[i++]);
					setMaxRead(len);
					processField(c,len);
					finishMaxRead(true);
				}
			}
		}
	}

/*****************************************************************
* Local method to process a field.
*****************************************************************/
	private boolean processField(int theCode, int theLen)
	{
		int param = -1;

		switch (theCode)
		{
		case 112:
			// The name is only taken when the field holds exactly four bytes; a zero-length field
			// leaves it at -1.
			if (theLen == 4)
			{
				itsImageSegmentName = readDWord();
			}
			break;
		case 113:
			itsSawEndSeg = true;
			break;
		case 140:
			itsInTile = true;
			break;
		case 141:
			// Closing a tile hands the raster built inside it to addCreatedRaster before the tile
			// flag drops.
			addCreatedRaster();
			itsInTile = false;
			break;
		case 145:
			if (readC() != 255) { }
			break;
		case 147:
			break;
		case 148:
			// A unit byte then four words; docLoadComplete converts these into DPI.
			itsUnitBase = readC();
			itsHResolution = readWord();
			itsVResolution = readWord();
			itsHSize = readWord();
			itsVSize = readWord();
			break;
		case 149:
			itsCompressionAlgorithm = readC();
			itsRecordingAlgorithm = readC();
			// The optional third byte sets bit order; processFeField treats value 1 as reversed
			// for the CCITT decompressor.
			if (theLen == 3)
			{
				itsBitOrderWithinByte = readC();
			}
			break;
		case 150:
			itsPixelBits = readC();
			break;
		case 151:
			itsLutId = readC();
			break;
		case 152:
			itsNumBands = readC();
			if (itsNumBands < 1) { }
			// One bit-count byte follows for each band.
			itsBandBits = new int[itsNumBands];
			for (int i=0; i<itsNumBands; i++)
			{
				itsBandBits[i] = readC();
			}
			break;
		case 155:
			itsPixelFlags = readC();
			itsPixelFormat = readC();
			// Three bytes between the format and the first component count are read and ignored.
			// The minimum field is six bytes, so lengths 7, 8 and 9 add the second, third and
			// fourth component counts.
			for (int i = 0; i < 3; i++)
			{
				if (readC() != 0) { }
			}
			itsPixelComp1Bits = readC();
			if (theLen >= 7)
			{
				itsPixelComp2Bits = readC();
				if (theLen >= 8)
				{
					itsPixelComp3Bits = readC();
					if (theLen >= 9)
					{
						itsPixelComp4Bits = readC();
					}
				}
			}
			break;
		case 157:
			itsHTileSize = readWord();
			itsVTileSize = readWord();
			itsHNumTiles = readWord();
			itsVNumTiles = readWord();
			itsTileOrders = readC();
			// The fixed part is four words plus one byte, nine bytes; each clipping double-word is
			// read only if the length covers it, at 13, 17, 21 and 25 bytes.
			if (theLen >= 13)
			{
				itsTileClippedHOffset = readDWord();
				if (theLen >= 17)
				{
					itsTileClippedVOffset = readDWord();
					if (theLen >= 21)
					{
						itsTileClippedHSize = readDWord();
						if (theLen >= 25)
						{
							itsTileClippedVSize = readDWord();
						}
					}
				}
			}
			break;
		case 159:
			int minRec = readC();
			if (readC() != 0) { }
			// Only sub-records 0 and 0x10 are decoded; any other reads nothing further.
			switch (minRec)
			{
			case 0:
				itsRecordingDirection = readC();
				itsRecordingPadBound = readC();
				itsRecordingPadAlign = readC();
				break;
			case 0x10:
				// Of the bytes after 0x83, only the fifth is kept, as itsJPEGmarker.
				if (readC() == 0x83)
				{
					int len = readC();
					int progId = readC();
					int markerId = readC();
					itsJPEGmarker = readC();
					int declId = readC();
					int version = readC();
					int submarkerId = readC();
				}
				break;
			}
			break;
		case 181:
			itsTileXoffset = readDWord();
			itsTileYoffset = readDWord();
			break;
		case 182:
			itsTileHsize = readDWord();
			itsTileVsize = readDWord();
			// Two double-words make eight bytes, so a ninth byte carries the relative resolution.
			if (theLen >= 9)
			{
				itsTileRelRes = readC();
			}
			break;
		case 246:
			int maskType = readC();
			if (readC() != 0) { }
			int clrIdx = readWord();
			// Only mask type 0 stores its colour index; processFeField then builds bit rasters in
			// that colour.
			if (maskType == 0)
			{
				itsBilevelImageColor = clrIdx;
			}
			break;
		case 247:
			param = readC();
			param = readC();
			break;
		default:
			// Any other code is logged and reported as failure, which makes readField return 0.
			addLoadError("UNKNOWN="+theCode+" length="+theLen);
			return(false);
		}

		return(true);
	}

/*****************************************************************
* Local method to process an extended field (FE prefix).
*****************************************************************/
	private boolean processFeField(int theCode, int theLen)
	{
		int param = -1;
		JpegFISTdecompressor decomp = null;
		CcittFISTdecompressor decomp2d = null;
		TiffLzwFISTdecompressor decomp3 = null;

		switch (theCode)
		{
		case 146:
			// Only one raster is built per image; a second data field is reported and its bytes
			// are not read here.
			if (hasCreatedRaster())
			{
				addLoadWarning("extra image data");
				break;
			}
			FISTprogress progress = getPageProgress();
			boolean isReversed = (itsBitOrderWithinByte==1);
			switch (itsCompressionAlgorithm)
			{
			// Compression 3 reads rows with no decompressor attached; 1 and 130 attach a CCITT
			// decompressor built with 4, adding the IBM MMR flag for 1; 128 builds it with 3; 131
			// goes through JPEG.
			case 3:
				if (itsBilevelImageColor >= 0)
				{
					createBitRaster(itsHSize, itsVSize,
						ModcaFISTdocLoadUtils.getRGB(itsBilevelImageColor));
				}
				else
				{
					createBitRaster(itsHSize, itsVSize);
				}
				if (progress != null) progress.start(itsVSize);
				readRasterLines(0, itsVSize, 1, progress);
				break;
			case 1:
			case 130:
				if (itsBilevelImageColor >= 0)
				{
					createBitRaster(itsHSize, itsVSize,
						ModcaFISTdocLoadUtils.getRGB(itsBilevelImageColor));
				}
				else
				{
					createBitRaster(itsHSize, itsVSize);
				}
				decomp2d = new CcittFISTdecompressor(4,
					isReversed, itsHSize);
				if (itsCompressionAlgorithm == 1)
				{
					decomp2d.setIBMMMR(true);
				}
				// The decompressor stays attached only while the rows are read, so later field
				// parsing reads raw bytes again.
				attachDecompressor(decomp2d);
				if (progress != null) progress.start(itsVSize);
				readRasterLines(0, itsVSize, 1, progress);
				removeDecompressor();
				break;
			case 128:
				if (itsBilevelImageColor >= 0)
				{
					createBitRaster(itsHSize, itsVSize,
						ModcaFISTdocLoadUtils.getRGB(itsBilevelImageColor));
				}
				else
				{
					createBitRaster(itsHSize, itsVSize);
				}
				decomp2d = new CcittFISTdecompressor(3,
					isReversed, itsHSize);
				attachDecompressor(decomp2d);
				if (progress != null) progress.start(itsVSize);
				readRasterLines(0, itsVSize, 1, progress);
				removeDecompressor();
				break;
			case 131:
				decomp = new JpegFISTdecompressor();
				attachDecompressor(decomp);
				// The JPEG header sets format and size, so the image size field is unused here;
				// format 100 gets a byte raster and others an int raster, and nothing is read if
				// the header yields a bad size.
				decomp.readHeader();
				int fmt = decomp.getFormat();
				int width = decomp.getWidth();
				int height = decomp.getHeight();
				if (fmt >= 0 && width > 0 && height > 0)
				{
					switch (fmt)
					{
					case 100:
						createByteRaster(fmt, width, height);
						break;
					default:
						createIntRaster(fmt, width, height);
						break;
					}
					readRasterBlocks(0,0);
				}
				removeDecompressor();
				break;
			default:
				addLoadError("UNSUPPORTED IMAGE DATA COMP="+itsCompressionAlgorithm);
				return(false);
			}
			break;
		case 156:
			progress = null;
			int spx = -1;
			int spy = -1;
			int sph = -1;
			int spv = -1;
			if (itsInTile)
			{
				spx = itsTileHsize;
				spv = itsTileVsize;
			}
			else
			{
				spx = itsHSize;
				spv = itsVSize;
			}
			progress = this.getPageProgress();
			// Only the first band field creates the raster: pixel format 18 gives 3 bands, 4 gives
			// 4, any other gives 1, and the band row and height reset to 0.
			if (!hasCreatedRaster())
			{
				int numBands = 1;
				switch (itsPixelFormat)
				{
				case 18:
					numBands = 3;
					break;
				case 4:
					numBands = 4;
					break;
				}
				if (spx >= 0 && spv >= 0)
				{
					createIntRaster(numBands, spx, spv);
				}
				else
				{
					addLoadError("UNKNOWN BANDED IMAGE SIZE");
					return(false);
				}
				itsBandY = 0;
				itsBandH = 0;
			}
			// The band id is followed by a word that is read and ignored.
			int bandId = readC();
			if (readWord() != 0) { }
			switch (itsCompressionAlgorithm)
			{
			case 131:
				decomp = new JpegFISTdecompressor();
				attachDecompressor(decomp);
				decomp.readHeader();
				int fmt = decomp.getFormat();
				int width = decomp.getWidth();
				int height = decomp.getHeight();
				if (fmt >= 0 && width > 0 && height > 0)
				{
					switch (fmt)
					{
					default:
						// Each JPEG block lands at the current band row, and itsBandH keeps the
						// tallest block so the next row group starts below all of them.
						readRasterBlocks(0,itsBandY);
						if (height > itsBandH) itsBandH = height;
						break;
					}
				}
				removeDecompressor();
				break;
			case 1:
			case 130:
				decomp2d = new CcittFISTdecompressor(4,
					false, spx);
				if (itsCompressionAlgorithm == 1)
				{
					decomp2d.setIBMMMR(true);
				}
				attachDecompressor(decomp2d);
				readRasterLines(0, spv, 1, progress);
				removeDecompressor();
				break;
			case 13:
				if (spx > 0 && spv > 0)
				{
					// bandShift is the band id times 8, e.g. 16 for band 2, and is passed with 8
					// data bits to setChannelPixels for each row.
					int maxData = 8;
					int bandShift = bandId*8;
					short[] da = new short[spx];
					decomp3 = new TiffLzwFISTdecompressor();
					attachDecompressor(decomp3);
					for (int yi=0; yi<spv; yi++)
					{
						for (int xi=0; xi<spx; xi++)
						{
							da[xi] = (short)readC();
						}
						setChannelPixels(0, yi, spx, maxData, bandShift, da, 0);
					}
					removeDecompressor();
				}
				break;
			default:
				addLoadError("UNSUPPORTED BAND IMAGE DATA COMP="+itsCompressionAlgorithm);
				return(false);
			}
			// Reaching the last band id moves the band row down by the tallest block; with
			// itsNumBands 3, ids below 3 keep the row and id 3 or more advances it.
			if (bandId >= itsNumBands)
			{
				itsBandY += itsBandH;
				itsBandH = 0;
			}
			break;
		case 206:
			// Sub-entries are a base byte, a count byte and count data bytes; all are read and
			// dropped, and the remaining length shrinks by 2 plus the count.
			while (theLen > 0)
			{
				int base = readC();
				int num = readC();
				int b = 0;
				int lo = 0;
				switch (base)
				{
				case 1:
					for (int i=0; i<num/2; i++)
					{
						b = readC();
						lo = readC();
					}
					break;
				default:
					for (int i=0; i<num; i++) b = readC();
					break;
				}
				theLen -= (2 + num);
			}
			break;
		case 207:
			long offset = readDWord();
			if (readC() != 0) { }
			// Only a compression value of -1234 is accepted; any other value is logged and fails
			// the field.
			switch (itsCompressionAlgorithm)
			{
			case -1234:
				break;
			default:
				addLoadError("UNSUPPORTED NUMBERED IMAGE DATA COMP="+
					itsCompressionAlgorithm);
				return(false);
			}
			break;
		case 158:
			int minRec = readC();
			if (readC() != 0) { }
			switch (minRec)
			{
			default:
				break;
			}
			break;
		case 187:
			param = readWord();
			theLen -= 2;
			// After the two-byte word, 26-byte entries follow: four double-words, two single bytes
			// and eight skipped bytes. A tail shorter than 26 bytes is left unread.
			while (theLen >= 26)
			{
				int x = readDWord();
				int y = readDWord();
				int w = readDWord();
				int h = readDWord();
				int szPx = readC();
				int typePx = readC();
				System.out.println("TILE x=" + x + " y=" + y + " w=" + w +
					" h=" + h);
				skipBytes(8);
				theLen -= 26;
			}
			break;
		default:
			addLoadError("UNKNOWN FE="+theCode);
			return(false);
		}

		return(true);
	}

/*****************************************************************
* Local method to check for a known field code.
*****************************************************************/
	private boolean knownCode(int theCode)
	{
		// 254 is the prefix for extended codes and is accepted so readField can see it; each
		// unlisted byte is logged as an error, including every byte readField skips.
		if (theCode == 254 ||
			theCode == 112 ||
			theCode == 113 ||
			theCode == 140 ||
			theCode == 141 ||
			theCode == 145 ||
			theCode == 147 ||
			theCode == 148 ||
			theCode == 149 ||
			theCode == 150 ||
			theCode == 151 ||
			theCode == 152 ||
			theCode == 155 ||
			theCode == 157 ||
			theCode == 159 ||
			theCode == 181 ||
			theCode == 182 ||
			theCode == 246 ||
			theCode == 247 ||
			theCode == 1)
		{
		}
		else
		{
			addLoadError("UNKNOWN CODE="+theCode);
			return(false);
		}

		return(true);
	}

	/**
	 * Returns -1 at end of input or on a negative length, 0 when the field handler failed, and 1
	 * otherwise. Bytes before the next known code are skipped.
	 */
	private int readField()
	{
		int fid = readC();
		for (;;)
		{
			if (fid < 0) break;
			if (knownCode(fid)) break;
			fid = readC();
		}
		if (fid < 0) return(-1);

		int len = 0;
		boolean isFE = false;
		// A 254 prefix means the next byte is the real code and the length is a word, e.g.
		// 254,146,0x01,0x00 gives code 146 with 256 bytes; plain codes carry a one-byte length.
		if (fid == 254)
		{
			isFE = true;
			fid = readC();
			if (fid < 0) return(-1);
			len = readWord();
		}
		else
		{
			len = readC();
		}
		if (len < 0) return(-1);

		boolean status = true;
		// setMaxRead and finishMaxRead bracket the handler so its reads are bounded by the field
		// length.
		setMaxRead(len);
		if (isFE)
		{
			status = processFeField(fid, len);
		}
		else
		{
			status = processField(fid, len);
		}
		finishMaxRead(true);

		return((status) ? (1) : (0));
	}

/*****************************************************************
* Local method to expand the max read.
*****************************************************************/
	@Override
	protected void expandMaxRead()
	{
		int len = 0;
		// Opens the next read window during image decoding: it detaches the decompressor so the
		// scan reads raw bytes, finds the next data field and sets a window of that field's
		// length. ref and deref keep the same decompressor held across the detach and reattach.
		FISTdecompressor d = getDecompressor();
		ref(d);
		removeDecompressor();
		setMaxRead(-1);

		/**** scan byte pairs for the next image data field ****/
		int ch1 = readC();
		int ch2 = -1;
		while (ch1 >= 0)
		{
			ch2 = readC();
			// A 147 byte or end of input ends the scan with a window of 0; the pair 254,146
			// supplies the next length. The scan moves one byte at a time, so the pair can start
			// at any offset.
			if (ch1 == 147)
			{
				break;
			}
			if (ch1 == 254 && ch2 == 146)
			{
				len = readWord();
				break;
			}
			ch1 = ch2;
		}

		setMaxRead(len);
		attachDecompressor(d);
		deref(d);
	}

/*****************************************************************
* Local method to check whether a buffer holds image content.
*****************************************************************/
	@Override
	protected boolean bufIsCompatible(byte[] theBuf, int theOffset,
		int theLen)
	{
		// Matches a 112 byte followed by 0 or 4, the same start test mainDocLoad applies; e.g.
		// bytes 112,4 at any offset return true.
		for (int i=0; i<theLen-1; i++)
		{
			if (theBuf[theOffset+i] == 112)
			{
				if (theBuf[theOffset+i+1] == 0)
				{
					return(true);
				}
				else if (theBuf[theOffset+i+1] == 4)
				{
					return(true);
				}
			}
		}
		return(false);
	}

/*****************************************************************
* Main method to load the document.
*****************************************************************/
	@Override
	protected void mainDocLoad(FISTpropsObj theProps)
	{
		int len = -1;
		IocaFISTdocLoader loader = null;

		/**** field data is big-endian ****/
		setBigEndian(true);
		loader = this;
		// The first segment is parsed into this loader itself; after each complete segment, loader
		// becomes null so the next segment gets a new copy built from this.
		for(;;)
		{
			int fid = readC();
			if (fid < 0) break;
			if (fid != 112)
			{
				continue;
			}
			len = -1;
			for(;;)
			{
				len = readC();
				// Repeated 112 bytes are skipped, so the length is the first byte after the run.
				if (len == 112)
				{
					continue;
				}
				break;
			}
			if (len < 0) break;
			// Only lengths 0 and 4 start a segment; any other value resumes the scan for 112.
			if (len == 0 || len == 4)
			{
				/**** Ok ****/
			}
			else
			{
				continue;
			}
			if (loader == null)
			{
				loader = new IocaFISTdocLoader(this);
			}
			/**** reset state (if necessary) ****/
			loader.itsSawEndSeg = false;
			loader.processField(fid, len);
			int stat = loader.readField();
			// If the first field after the start fails, the scan resumes and keeps the same
			// loader.
			if (stat == 0) continue;
			for(;;)
			{
				if (stat < 0) break;
				if (loader.itsSawEndSeg) break;
				stat = loader.readField();
			}
			// A segment that reaches end of input before code 113 ends the load without a call to
			// finishLoad.
			if (loader.itsSawEndSeg)
			{
				finishLoad(loader);
				loader = null;
			}
			else
			{
				break;
			}
		}
	}

/*****************************************************************
* Local method called at end of doc load.
*****************************************************************/
	@Override
	protected void docLoadComplete()
	{
		double bestRes = 0.0;
		boolean needPAR = false;
		// The larger resolution becomes the DPI basis; an aspect ratio is set only when both are
		// positive and differ. E.g. h 2000 and v 4000 give bestRes 4000 and a ratio v/h of 2.0.
		if (itsHResolution > 0 || itsVResolution > 0)
		{
			if (itsHResolution > itsVResolution)
			{
				bestRes = (double)itsHResolution;
				if (itsVResolution > 0) needPAR = true;
			}
			else
			{
				bestRes = (double)itsVResolution;
				if (itsHResolution > 0 && itsHResolution < itsVResolution)
				{
					needPAR = true;
				}
			}
		}
		double dpi = 0.0;
		// Unit 0 divides by 10, so 2400 gives 240 DPI; unit 1 divides by the inches in ten
		// centimetres, so 1000 gives 254 DPI; any other unit leaves DPI unset.
		switch (itsUnitBase)
		{
		case 0:
			/**** resolution per ten inches ****/
			dpi = bestRes/10.0;
			break;
		case 1:
			/**** resolution per ten centimeters ****/
			dpi = bestRes/3.937007874015748;
			break;
		}
		if (dpi > 0.0) setRasterDPI(dpi);
		if (needPAR)
		{
			double par = ((double)itsVResolution)/((double)itsHResolution);
			setRasterPixelAspectRatio(par);
		}
		// addCreatedRaster runs here as it does at the end of each tile.
		addCreatedRaster();
	}
}
