/*
 * Builds loaders that decode a page into byte, int, indexed, DCT or DWT rasters on top of the
 * bit-raster support inherited from the superclass. A create method stores a new raster in its
 * field, registers it with ref and checkMem, and the DPI, aspect, pixel, channel and block methods
 * then write into whichever raster fields are non-null, usually in the fixed order byte, int,
 * indexed, DCT, DWT byte, DWT int. During readRasterBlocks a block decompressor calls back into
 * this object as a DCT or DWT sink, and each callback adds the origin stored for that read.
 * addCreatedRaster then hands one finished raster to addRaster, releases it with deref and clears
 * its field, falling back to the superclass when none is left.
 */
package elneRel.doc.load;

import elneRel.FISTarray;
import elneRel.decompress.BlockFISTdecompressor;
import elneRel.decompress.DCTBlockFISTdecompSink;
import elneRel.decompress.DWTBlockFISTdecompSink;
import elneRel.decompress.FISTdecompressor;
import elneRel.doc.FISTdocImage;
import elneRel.imaging.FISTchannelDest;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.StdByteFISTraster;
import elneRel.imaging.StdDCTIntFISTraster;
import elneRel.imaging.StdDWTByteFISTraster;
import elneRel.imaging.StdDWTIntFISTraster;
import elneRel.imaging.StdIndexedFISTraster;
import elneRel.imaging.StdIntFISTraster;

/**
 * <p>A {@link BaseBitRasterFISTdocLoader} that can also load byte, int,
 * indexed, DCT and DWT raster information</p>
 * 
 */
public class BaseRasterFISTdocLoader extends BaseBitRasterFISTdocLoader
	implements DCTBlockFISTdecompSink, DWTBlockFISTdecompSink
{
	private StdByteFISTraster	itsByteFISTraster;
	private StdIntFISTraster	itsIntFISTraster;
	private StdIndexedFISTraster		itsIndexedFISTraster;
	private StdDCTIntFISTraster	itsDCTIntFISTraster;
	private StdDWTByteFISTraster	itsDWTByteFISTraster;
	private StdDWTIntFISTraster	itsDWTIntFISTraster;
	
	/**
	 * Origin of the current block read, saved by readRasterBlocks and added to the block
	 * coordinates in blastChannel and blastDCTchannel, so blocks land relative to the x and y
	 * passed to that read.
	 */
	private int			itsBlockBlastingXorigin;
	private int			itsBlockBlastingYorigin;
	/**
	 * Non-null only while readRasterBlocks feeds an int raster; its presence makes blastChannel
	 * write into one colour channel instead of into the byte raster.
	 */
	private FISTchannelDest	itsBlockBlastingChannelDest;

	/**
	 * <p>Empty constructor.</p>
	 * 
	 */
	protected BaseRasterFISTdocLoader()
	{
		super();
	}

/**
 * <p>Simple constructor calls super parent {@link elneRel.doc.load.BaseBitRasterFISTdocLoader#BaseBitRasterFISTdocLoader(BaseFISTdocLoader) BaseBitRasterFISTdocLoader} 
 * constructor.</p>
 * 
 * @see elneRel.doc.load.BaseBitRasterFISTdocLoader#BaseBitRasterFISTdocLoader(BaseFISTdocLoader)
 * 
 * @param reader		the loader passed to the superclass constructor
 */
	protected BaseRasterFISTdocLoader(BaseFISTdocLoader reader)
	{
		super(reader);
	}

/**
 * <p>{@inheritDoc}. Returns true if any of the raster types of this class has been created,
 *  else uses the super method</p>
 * 
 * @see elneRel.doc.load.BaseBitRasterFISTdocLoader#hasCreatedRaster()
 * 
 * @see elneRel.doc.load.BaseBitRasterFISTdocLoader
 * 
 * @return boolean value depending on whether rasters have been created or not
 * 
 */
	protected boolean hasCreatedRaster()
	{
		// Any non-null field counts, so this stays true until addCreatedRaster or localDestroy
		// clears every field; only then is the bit-raster state of the superclass asked.
		if (itsByteFISTraster!=null) return(true);
		if (itsIntFISTraster!=null) return(true);
		if (itsIndexedFISTraster!=null) return(true);
		if (itsDCTIntFISTraster!=null) return(true);
		if (itsDWTByteFISTraster!=null) return(true);
		if (itsDWTIntFISTraster!=null) return(true);
		return(super.hasCreatedRaster());
	}

/**
 * 
 * <p>Creates the byte raster, references it and checks its memory use.</p>
 * 
 */
	protected void createByteRaster(int width, int height, int depth)
	{
		// The same three steps are used by every create method: the new raster replaces any
		// earlier raster of the same kind in its field, ref registers it with the loader until
		// addCreatedRaster derefs it, and checkMem checks its memory use under the loader's
		// policy.
		itsByteFISTraster = new StdByteFISTraster(width, height, depth, getMemPolicy());
		ref(itsByteFISTraster);
		checkMem(itsByteFISTraster);
	}

	protected void createIntRaster(int width, int height, int depth)
	{
		itsIntFISTraster = new StdIntFISTraster(width, height, depth, getMemPolicy());
		ref(itsIntFISTraster);
		checkMem(itsIntFISTraster);
	}

	protected void createIndexedRaster(int width, int height, int depth, int[] palette)
	{
		itsIndexedFISTraster = new StdIndexedFISTraster(width, height, depth, palette, getMemPolicy());
		ref(itsIndexedFISTraster);
		checkMem(itsIndexedFISTraster);
	}

	protected void createDCTIntRaster(int width, int height, int depth)
	{
		itsDCTIntFISTraster = new StdDCTIntFISTraster(width, height, depth, getMemPolicy());
		ref(itsDCTIntFISTraster);
		checkMem(itsDCTIntFISTraster);
	}

	protected void createDWTByteRaster(int width, int height, int depth)
	{
		itsDWTByteFISTraster = new StdDWTByteFISTraster(width, height, depth, getMemPolicy());
		ref(itsDWTByteFISTraster);
		checkMem(itsDWTByteFISTraster);
	}

	protected void createDWTIntRaster(int width, int height, int depth)
	{
		itsDWTIntFISTraster = new StdDWTIntFISTraster(width, height, depth, getMemPolicy());
		ref(itsDWTIntFISTraster);
		checkMem(itsDWTIntFISTraster);
	}

	/**
	 * <p>Sets the DPI on the created raster, then calls the super method</p>
	 * 
	 * @see elneRel.doc.load.BaseBitRasterFISTdocLoader#setRasterDPI(double)
	 * 
	 * @param dpi the DPI to set
	 * 
	 */
	protected void setRasterDPI(double dpi)
	{
		// The else-if chain gives the DPI only to the first non-null raster in field order; the
		// superclass call runs in every case so a bit raster also gets it.
		if (itsByteFISTraster!=null)
			itsByteFISTraster.setDPI(dpi);
		else if (itsIntFISTraster!=null)
			itsIntFISTraster.setDPI(dpi);
		else if (itsIndexedFISTraster!=null)
			itsIndexedFISTraster.setDPI(dpi);
		else if (itsDCTIntFISTraster!=null)
			itsDCTIntFISTraster.setDPI(dpi);
		else if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.setDPI(dpi);
		else if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.setDPI(dpi);
		super.setRasterDPI(dpi);
	}

	protected void setRasterPixelAspectRatio(double ratio)
	{
		// Same order as setRasterDPI: only the first raster present gets the ratio, then the
		// superclass gets it too.
		if (itsByteFISTraster!=null)
			itsByteFISTraster.setPixelAspectRatio(ratio);
		else if (itsIntFISTraster!=null)
			itsIntFISTraster.setPixelAspectRatio(ratio);
		else if (itsIndexedFISTraster!=null)
			itsIndexedFISTraster.setPixelAspectRatio(ratio);
		else if (itsDCTIntFISTraster!=null)
			itsDCTIntFISTraster.setPixelAspectRatio(ratio);
		else if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.setPixelAspectRatio(ratio);
		else if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.setPixelAspectRatio(ratio);
		super.setRasterPixelAspectRatio(ratio);
	}

	protected boolean canSetRasterPalette()
	{
		// Palette changes are possible only when an indexed raster exists; setRasterPalette does
		// nothing otherwise.
		return(itsIndexedFISTraster!=null);
	}

	/**
	 * <p>If the indexed raster is not null, then it calls its changePalette
	 * method with the palette input argument</p>
	 * 
	 * @see elneRel.imaging.StdIndexedFISTraster#changePalette(int[])
	 * 
	 * @param palette the palette to change represented like an array
	 * 
	 */
	protected void setRasterPalette(int[] palette)
	{
		if (itsIndexedFISTraster!=null)
			itsIndexedFISTraster.changePalette(palette);
	}

	protected void setPixel(int x, int y, int argb)
	{
		// The byte raster keeps only the low 8 bits of argb through the cast, e.g. 0x00123456
		// becomes 0x56; the int raster gets the full value, and the superclass is called either
		// way.
		if (itsByteFISTraster!=null)
			itsByteFISTraster.setPixel(x, y, (byte)argb);
		else if (itsIntFISTraster!=null)
			itsIntFISTraster.setPixel(x, y, argb);
		super.setPixel(x, y, argb);
	}

	protected void setIndex(int x, int y, int index)
	{
		if (itsIndexedFISTraster!=null)
			itsIndexedFISTraster.setIndex(x, y, index);
	}

	protected void setPixels(int x, int y, int width, byte[] samples, int offset)
	{
		// Writes one row (height 1) of width samples starting at offset; the same bytes become
		// palette indexes when no byte raster exists but an indexed one does.
		if (itsByteFISTraster!=null)
			itsByteFISTraster.setPixels(x, y, width, 1, samples, offset, 0);
		else if (itsIndexedFISTraster!=null)
			itsIndexedFISTraster.setIndexes(x, y, width, 1, samples, offset, 0);
	}

	protected void setPixels(int x, int y, int width, int[] argb, int offset)
	{
		if (itsIntFISTraster!=null)
			itsIntFISTraster.setPixels(x, y, width, 1, argb, offset, 0);
	}

	protected void setPlanePixels(int x, int y, int width, int planeNum, byte[] planeValues, int offset)
	{
	}

	public void setChannelPixels(int x, int y, int width, int bitsPerSample, int channelShift, short[] samples, int startOffset)
	{
		// One row of samples with the given bit depth is written into the int raster's channel
		// selected by channelShift; with no int raster the call does nothing.
		if (itsIntFISTraster!=null)
			itsIntFISTraster.setChannel(x, y, width, 1, bitsPerSample, channelShift, samples, startOffset, 0);
	}

	protected void readRasterBlocks(int x, int y)
	{
		// The origin must be stored before decoding starts, because the sink callbacks run inside
		// readData and add it to every block position.
		itsBlockBlastingXorigin = x;
		itsBlockBlastingYorigin = y;
		FISTdecompressor decomp;
		if (itsIntFISTraster!=null)
		{
			// Blocks are read only when the loader's decompressor is a BlockFISTdecompressor; any
			// other decompressor leaves the raster untouched.
			decomp = getDecompressor();
			if (decomp instanceof BlockFISTdecompressor)
			{
				// Setting the channel destination just around readData routes blastChannel into
				// the int raster's channels; clearing it afterwards keeps later reads for other
				// raster kinds from writing into this raster.
				itsBlockBlastingChannelDest = itsIntFISTraster;
				((BlockFISTdecompressor)decomp).readData(this);
				itsBlockBlastingChannelDest = null;
			}
		}
		else if (itsByteFISTraster!=null)
		{
			decomp = getDecompressor();
			if (decomp instanceof BlockFISTdecompressor)
				((BlockFISTdecompressor)decomp).readData(this);
		}
		else if (itsDCTIntFISTraster!=null)
		{
			decomp = getDecompressor();
			if (decomp instanceof BlockFISTdecompressor)
				((BlockFISTdecompressor)decomp).readData(this);
			// Memory use is checked again once decoding has written into the DCT raster, as at
			// creation; the DWT branches below do the same.
			checkMem(itsDCTIntFISTraster);
		}
		else if (itsDWTByteFISTraster!=null)
		{
			decomp = getDecompressor();
			if (decomp instanceof BlockFISTdecompressor)
				((BlockFISTdecompressor)decomp).readData(this);
			checkMem(itsDWTByteFISTraster);
		}
		else if (itsDWTIntFISTraster!=null)
		{
			decomp = getDecompressor();
			if (decomp instanceof BlockFISTdecompressor)
				((BlockFISTdecompressor)decomp).readData(this);
			checkMem(itsDWTIntFISTraster);
		}
	}

	protected FISTdocImage addCreatedRaster()
	{
		FISTdocImage di;
		// Only the first non-null raster in field order is added per call; the others stay set, so
		// a further call adds the next one. Each added raster is dereffed and its field cleared.
		if (itsByteFISTraster!=null)
		{
			di = addRaster(itsByteFISTraster);
			deref(itsByteFISTraster);
			itsByteFISTraster = null;
			return(di);
		}
		else if (itsIntFISTraster!=null)
		{
			di = addRaster(itsIntFISTraster);
			deref(itsIntFISTraster);
			itsIntFISTraster = null;
			return(di);
		}
		else if (itsIndexedFISTraster!=null)
		{
			di = addRaster(itsIndexedFISTraster);
			deref(itsIndexedFISTraster);
			itsIndexedFISTraster = null;
			return(di);
		}
		else if (itsDCTIntFISTraster!=null)
		{
			di = addRaster(itsDCTIntFISTraster);
			deref(itsDCTIntFISTraster);
			itsDCTIntFISTraster = null;
			return(di);
		}
		else if (itsDWTByteFISTraster!=null)
		{
			di = addRaster(itsDWTByteFISTraster);
			deref(itsDWTByteFISTraster);
			itsDWTByteFISTraster = null;
			return(di);
		}
		else if (itsDWTIntFISTraster!=null)
		{
			di = addRaster(itsDWTIntFISTraster);
			deref(itsDWTIntFISTraster);
			itsDWTIntFISTraster = null;
			return(di);
		}
		return(super.addCreatedRaster());
	}

	public void blastChannel(int channelID, int xOffset, int yOffset, int packedX, int packedY, int width, int height, short[] samples, int startOffset, int rowSkip)
	{
		int x, y;
		byte bytes[];
		int j, si, sk, k;
		// Block offsets are relative to the origin saved by readRasterBlocks; e.g. origin (100,
		// 50) and offset (8, 16) write at (108, 66).
		x = xOffset+itsBlockBlastingXorigin;
		y = yOffset+itsBlockBlastingYorigin;
		if (itsBlockBlastingChannelDest!=null)
		{
			// The shift for this channel comes from FISTimagingUtils and selects which part of
			// each int pixel setChannel writes; samples are always written as 8-bit values.
			k = FISTimagingUtils.getChannelShift(channelID);
			// Without packing the whole width by height block goes in one call, with rowSkip
			// passed through as the gap between source rows.
			if (packedX==1&&packedY==1)
				itsBlockBlastingChannelDest.setChannel(x, y, width, height, 8, k, samples, startOffset, rowSkip);
			else
			{
				// each sample is repeated packedX times across and each row packedY times down
				short[] ss = new short[width*packedX];
				// Trace with width 3, packedX 2, packedY 2: each output row holds 6 samples and si
				// advances every second one, so 3 source samples are used; after row 0 si moves
				// back by width to repeat the same source row, and after row 1 it moves on by
				// rowSkip to the next source row.
				si = startOffset;
				for (j = 0; j<height*packedY; j++)
				{
					for (sk = 0; sk<width*packedX; sk++)
					{
						ss[sk] = samples[si];
						if (((sk+1)%packedX)==0) si++;
					}
					if (sk%packedX!=0) si++;
					itsBlockBlastingChannelDest.setChannel(x, y+j, width*packedX, 1, 8, k, ss, 0, 0);
					if (((j+1)%packedY)!=0)
						si -= width;
					else si += rowSkip;
				}
			}
		}
		else if (itsByteFISTraster!=null)
		{
			// Channel IDs 21 and 22 are skipped; any other channel is expanded the same way as the
			// int path above and each sample is cast to a byte.
			switch (channelID)
			{
				case 21:
				case 22:
					break;
				default:
					bytes = new byte[width*packedX];
					si = startOffset;
					for (j = 0; j<height*packedY; j++)
					{
						for (sk = 0; sk<width*packedX; sk++)
						{
							bytes[sk] = (byte)samples[si];
							if (((sk+1)%packedX)==0) si++;
						}
						if (sk%packedX!=0) si++;
						itsByteFISTraster.setPixels(x, y+j, width*packedX, 1, bytes, 0, 0);
						if (((j+1)%packedY)!=0)
							si -= width;
						else si += rowSkip;
					}
					break;
			}
		}
	}

	public boolean wantsDCTs()
	{
		// True only while a DCT raster exists, so a DCT-producing decompressor can tell whether
		// this sink accepts coefficient blocks.
		return(itsDCTIntFISTraster!=null);
	}

	public void initDCTs(int dctSize)
	{
		// The decompressor's DCT block size is passed on before any channel or block is stored.
		if (itsDCTIntFISTraster!=null)
			itsDCTIntFISTraster.setDCTsize(dctSize);
	}

	public void initDCTchannel(int channelNum, int cols, int rows, int[] dctQuantization)
	{
		if (itsDCTIntFISTraster!=null)
			itsDCTIntFISTraster.createChannel(channelNum, cols, rows, dctQuantization);
	}

	public void blastDCTchannel(int channelNum, int x, int y, short[] dctBlock)
	{
		int xx, yy;
		// The DCT block position is offset by the same origin as blastChannel.
		xx = x+itsBlockBlastingXorigin;
		yy = y+itsBlockBlastingYorigin;
		if (itsDCTIntFISTraster!=null)
			itsDCTIntFISTraster.setChannelBlock(channelNum, xx, yy, dctBlock);
	}

	public boolean wantsDWTs()
	{
		// Either DWT raster is enough; unlike most methods here, the DWT callbacks use separate
		// ifs, so when both DWT rasters exist both receive every call.
		return(itsDWTByteFISTraster!=null||itsDWTIntFISTraster!=null);
	}

	public void initDWTs(int tileWidth, int tileHeight)
	{
		if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.setTileDims(tileWidth, tileHeight);
		if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.setTileDims(tileWidth, tileHeight);
	}

	public void initDWTchannel(int channelNum, int width, int height)
	{
		if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.createChannel(channelNum, width, height);
		if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.createChannel(channelNum, width, height);
	}

	public void initDWTtileChannel(int channelID, int index, int tileNum)
	{
		if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.setTileChannelTransformation(channelID, index, tileNum);
		if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.setTileChannelTransformation(channelID, index, tileNum);
	}

	/**
	 * Band data goes straight to each DWT raster present, with tile, level and precision passed
	 * unchanged.
	 */
	public void blastDWTband(int channelNum, int bandNumber, int bandPassLevel, int tileNumber, int X, int Y, FISTarray samples, float precision, int startIndex, int width, int height)
	{
		if (itsDWTByteFISTraster!=null)
			itsDWTByteFISTraster.setBand(channelNum, bandNumber, bandPassLevel, tileNumber, X, Y, samples, precision, startIndex, width, height);
		if (itsDWTIntFISTraster!=null)
			itsDWTIntFISTraster.setBand(channelNum, bandNumber, bandPassLevel, tileNumber, X, Y, samples, precision, startIndex, width, height);
	}

	protected void localDestroy()
	{
		// Clearing every field makes hasCreatedRaster defer to the superclass before the
		// superclass cleanup runs.
		itsByteFISTraster = null;
		itsIntFISTraster = null;
		itsIndexedFISTraster = null;
		itsDCTIntFISTraster = null;
		itsDWTByteFISTraster = null;
		itsDWTIntFISTraster = null;
		itsBlockBlastingChannelDest = null;
		super.localDestroy();
	}
}
