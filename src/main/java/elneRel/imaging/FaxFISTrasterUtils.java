/*
 * Supplies the raster factory and raster operations that the base utilities class calls, backed by
 * a FaxFISTrasterLib and a FaxFISTrasterZoom. Each method picks its implementation by testing
 * whether the raster or destination is a ByteFISTraster/BitFISTraster kind. Bit-flag methods also
 * test the source type, and they return null when no pairing matches. New plain rasters are always
 * byte rasters in format 100. The scroll and shear helpers work in place on a byte raster's own
 * buffer through the lib passed in.
 */
package elneRel.imaging;

public class FaxFISTrasterUtils extends FISTrasterUtils
{
	public FaxFISTrasterUtils()
	{
		super();
	}


	protected FISTrasterLib newLib()
	{
		return new FaxFISTrasterLib();
	}


	/**
	 * Builds a writer only when the raster and the destination from getByteDest or getBitDest
	 * match in kind (byte or bit); a null destination or any other raster kind yields null.
	 */
	protected FISTrasterWriter newWriter(FISTraster traster)
	{
		if (traster instanceof ByteFISTraster)
		{
			ByteFISTrasterDest dest = getByteDest(traster);

			if (dest != null)
				return new StdByteFISTrasterWriter( (ByteFISTraster)traster, dest );
		}
		else if (traster instanceof BitFISTraster)
		{
			BitFISTrasterDest dest = getBitDest(traster);

			if (dest != null)
				return new StdBitFISTrasterWriter( (BitFISTraster)traster, dest );
		}

		return null;
	}


	/**
	 * Whatever format is requested, a byte raster of format 100 is built.
	 */
	protected FISTraster newRas(int format, int width, int height)
	{
		return new StdByteFISTraster( 100, width, height );
	}


	/**
	 * The clear value is first mapped from the caller's format into format 100, then cast to a
	 * byte. If the format is already 100, no conversion runs, so a clearValue of 255 becomes
	 * (byte)-1 and 300 is cut to its low byte, 44.
	 */
	protected FISTraster newRas(int format, int width, int height, int clearValue)
	{
		final int byteFormat = 100;

		if (format != byteFormat)
			clearValue = FISTimagingUtils.convertColor(format, clearValue, byteFormat);

		return new StdByteFISTraster(byteFormat, width, height).clearPix( (byte)clearValue );
	}


	/**
	 * Like the three-argument form, but DPI and pixel aspect ratio are set on the new raster
	 * before it is returned.
	 */
	protected FISTraster newRas(int format, int width, int height, double dpi, double pixelAspectRatio)
	{
		return new StdByteFISTraster( 100, width, height )
			.setDPI(dpi).setPixelAspectRatio(pixelAspectRatio);
	}


	/**
	 * Combines the DPI setup with the clear-value conversion used by the four-argument overload,
	 * clearing the pixels last.
	 */
	protected FISTraster newRas(int format, int width, int height, double dpi, double pixelAspectRatio, int clearValue)
	{
		final int byteFormat = 100;

		if (format != byteFormat)
			clearValue = FISTimagingUtils.convertColor(format, clearValue, byteFormat);

		return new StdByteFISTraster(byteFormat, width, height)
			.setDPI(dpi).setPixelAspectRatio(pixelAspectRatio)
			.clearPix( (byte)clearValue );
	}


	/**
	 * Makes an empty raster of the same kind as the given one in the requested format. A bit
	 * raster also carries its zero and one pixel values across, converted from its own format when
	 * the formats differ, so the new raster keeps the same two colours.
	 */
	protected FISTraster newCompatRas(FISTraster traster, int format, int width, int height, double dpi, double pixelAspectRatio)
	{
		if (traster instanceof ByteFISTraster)
		{
			return new StdByteFISTraster(format, width, height)
				.setDPI(dpi).setPixelAspectRatio(pixelAspectRatio);
		}
		else if (traster instanceof BitFISTraster)
		{
			int zero = ((BitFISTraster)traster).getZeroPixVal();
			int one  = ((BitFISTraster)traster).getOnePixVal();

			final int trasterFormat = traster.getFormat();

			if (format != trasterFormat)
			{
				zero = FISTimagingUtils.convertColor(trasterFormat, zero, format);
				one  = FISTimagingUtils.convertColor(trasterFormat, one,  format);
			}

			return new StdBitFISTraster(format, width, height, zero, one)
				.setDPI(dpi).setPixelAspectRatio(pixelAspectRatio);
		}

		return null;
	}


	/**
	 * The sub-raster constructors take the parent raster, so the region x, y, width, height is
	 * given in its coordinates.
	 */
	protected FISTraster newSubRas(FISTraster traster, int x, int y, int width, int height)
	{
		if (traster instanceof ByteFISTraster)
			return new StdByteFISTraster( (ByteFISTraster)traster, x, y, width, height );

		if (traster instanceof BitFISTraster)
			return new StdBitFISTraster( (BitFISTraster)traster, x, y, width, height );

		return null;
	}


	/**
	 * Filtering is built only for bit rasters. The RLE subtype is tested before the plain bit
	 * wrapper so that an RLE raster gets the RLE-aware filtered class; byte rasters and other
	 * kinds give null.
	 */
	protected FISTraster newFilteredRas(FISTraster traster, FISTrasterFilter filter)
	{
		if (traster instanceof ByteFISTraster)
			return null;


		if (traster instanceof BitFISTraster)
		{
			if (traster instanceof RLEBitFISTraster)
				return new StdRLEBitFilteredFISTraster( (RLEBitFISTraster)traster, filter );

			return new StdBitFilteredFISTraster( (BitFISTraster)traster, filter );
		}

		return null;
	}


	/**
	 * Clipping is provided only for byte rasters; any other raster gives null.
	 */
	protected FISTraster newClippedRas(FISTraster traster, FISTregion region)
	{
		if (traster instanceof ByteFISTraster) {
			return new ClippedByteFISTraster( (ByteFISTraster)traster, region );
		}

		return null;
	}


	/**
	 * Scrolls in place: source and destination are the same buffer, offset, line increment and
	 * size, and byteBlt is asked to shift by scrollX, scrollY. Returns false without touching
	 * anything when the raster is not a byte raster or has no byte buffer, so the caller can fall
	 * back.
	 */
	protected boolean scrollRas(FISTraster traster, int scrollX, int scrollY, FISTrasterLib lib)
	{
		if (traster instanceof ByteFISTraster)
		{
			ByteFISTraster byteTraster = (ByteFISTraster)traster;
			byte[] srcBuffer = byteTraster.getByteBuffer();

			if (srcBuffer != null)
			{
				int srcOffset   = byteTraster.getByteBufferOffset();
				int lineIncr    = byteTraster.getByteBufferLineIncr();
				int width       = byteTraster.getWidth();
				int height      = byteTraster.getHeight();

				byte[] dstBuffer = srcBuffer;
				int dstOffset    = srcOffset;
				int dstWidth     = width;
				int dstHeight    = height;

				lib.byteBlt(dstBuffer, dstOffset, lineIncr, dstWidth, dstHeight,
								srcBuffer, srcOffset, lineIncr, width, height,
								scrollX, scrollY, null);

				return true;
			}
		}

		return false;
	}


	/**
	 * Horizontal shear done in place through lib.byteShearH over dstStartLine to endLine. The
	 * raster's clear pixel value is cut to a byte and passed as the fill value. The result is
	 * false for non-byte rasters or a null buffer.
	 */
	protected boolean shearRasH(FISTraster traster, int shearAmount, int dstStartLine, int endLine, FISTrasterLib lib)
	{
		if (traster instanceof ByteFISTraster)
		{
			ByteFISTraster byteTraster = (ByteFISTraster)traster;
			byte[] srcBuffer = byteTraster.getByteBuffer();

			if (srcBuffer != null)
			{
				int srcOffset   = byteTraster.getByteBufferOffset();
				int lineIncr    = byteTraster.getByteBufferLineIncr();
				int width       = byteTraster.getWidth();
				int height      = byteTraster.getHeight();

				byte[] dstBuffer = srcBuffer;
				int dstOffset    = srcOffset;
				int dstWidth     = width;
				int dstHeight    = height;

				byte clearPixVal = (byte)traster.getClearPixVal();

				lib.byteShearH(dstBuffer, dstOffset, lineIncr, dstWidth, dstHeight, clearPixVal,
								srcBuffer, srcOffset, lineIncr, width, height, shearAmount, dstStartLine, endLine);
	
				return true;
			}
		}

		return false;
	}


	/**
	 * Vertical shear counterpart of shearRasH, with the same in-place buffer setup, fill value and
	 * false result when the buffer is unavailable.
	 */
	protected boolean shearRasV(FISTraster traster, int shearAmount, int dstStartLine, int endLine, FISTrasterLib lib)
	{
		if (traster instanceof ByteFISTraster)
		{
			ByteFISTraster byteTraster = (ByteFISTraster)traster;
			byte[] srcBuffer = byteTraster.getByteBuffer();

			if (srcBuffer != null)
			{
				int srcOffset   = byteTraster.getByteBufferOffset();
				int lineIncr    = byteTraster.getByteBufferLineIncr();
				int width       = byteTraster.getWidth();
				int height      = byteTraster.getHeight();

				byte[] dstBuffer = srcBuffer;
				int dstOffset    = srcOffset;
				int dstWidth     = width;
				int dstHeight    = height;

				byte clearPixVal = (byte)traster.getClearPixVal();

				lib.byteShearV(dstBuffer, dstOffset, lineIncr, dstWidth, dstHeight, clearPixVal,
								srcBuffer, srcOffset, lineIncr, width, height, shearAmount, dstStartLine, endLine);
	
				return true;
			}
		}

		return false;
	}


	/**
	 * Each branch checks the destination type and then a source-type bit, in this order: 0x200 for
	 * RLE-bit-pixel, 0x80 for bit-pixel, then 2 for a byte-to-bit converter. A destination whose
	 * bit is not set falls through to the later tests. When a converter is made,
	 * outputHeightInfo[0] is set to outputMaxHeight, so the array must hold at least one slot.
	 */
	protected FISTrasterOpDest newRasConv(int srcType, int width, FISTrasterDest dst, int outputMaxHeight, int[] outputHeightInfo)
	{
		if (dst instanceof RLEBitPixFISTrasterDest)
		{
			if ((srcType & 0x200) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdRLEBitPixFISTrasterConverter(width, outputMaxHeight, (RLEBitPixFISTrasterDest)dst);
			}
		}

		if (dst instanceof BitPixFISTrasterDest)
		{
			if ((srcType & 0x80) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdBitPixFISTrasterConverter(width, outputMaxHeight, (BitPixFISTrasterDest)dst);
			}
		}

		if (dst instanceof BitFISTrasterDest)
		{
			if ((srcType & 2) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdByte2BitFISTrasterConverter(width, outputMaxHeight, (BitFISTrasterDest)dst);
			}
		}

		if (dst instanceof ByteFISTrasterDest)
		{
			if ((srcType & 2) != 0)
			{
			}
		}

		return null;
	}


	/**
	 * Only byte destinations are served. Bit 0x200 is checked before 0x80 and then bit 2, so a
	 * source type with several bits set takes the first match. The bit-2 reducer is built without
	 * width or height and leaves outputHeightInfo unchanged.
	 */
	protected BaseFISTrasterReducer newRasReduc(int srcType, int width, FISTrasterDest dst, int outputMaxHeight, int[] outputHeightInfo, int mode)
	{
		if (dst instanceof ByteFISTrasterDest)
		{
			if ((srcType & 0x200) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdRLEBit2ByteFISTrasterReducer(width, outputMaxHeight, (ByteFISTrasterDest)dst, mode);
			}


			if ((srcType & 0x80) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdBit2ByteFISTrasterReducer(width, outputMaxHeight, (ByteFISTrasterDest)dst, mode);
			}


			if ((srcType & 2) != 0)
				return new StdByteFISTrasterReducer( (ByteFISTrasterDest)dst, mode );
		}

		return null;
	}


	/**
	 * A bit destination is rotated with bit 0x100 or 1, and a byte destination with 0x200, 0x80 or
	 * 2, each tested in that order. Only the two sized byte rotaters write outputMaxHeight into
	 * outputHeightInfo[0]; whiteValue is handed to every rotater.
	 */
	protected BaseFISTrasterRotater newRasRotat(int srcType, int width, FISTrasterDest dst, int outputMaxHeight, int[] outputHeightInfo, int whiteValue)
	{
		if (dst instanceof BitFISTrasterDest)
		{
			if ((srcType & 0x100) != 0)
				return new StdRLEBit2BitFISTrasterRotater( (BitFISTrasterDest)dst, whiteValue );


			if ((srcType & 1) != 0)
				return new StdBitFISTrasterRotater( (BitFISTrasterDest)dst, whiteValue );
		}
		else if (dst instanceof ByteFISTrasterDest)
		{
			if ((srcType & 0x200) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdRLEBit2ByteFISTrasterRotater(width, outputMaxHeight, (ByteFISTrasterDest)dst, whiteValue);
			}


			if ((srcType & 0x80) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdBit2ByteFISTrasterRotater(width, outputMaxHeight, (ByteFISTrasterDest)dst, whiteValue);
			}


			if ((srcType & 2) != 0)
				return new StdByteFISTrasterRotater( (ByteFISTrasterDest)dst, whiteValue );
		}

		return null;
	}


	/**
	 * Chooses the flipper the same way as newRasRotat, passing flipX and flipY through.
	 * outputHeightInfo[0] is set only for the RLE-bit and bit sources going to a byte destination.
	 */
	protected BaseFISTrasterFlipper newRasFlip(int srcType, int width, FISTrasterDest dst, int outputMaxHeight, int[] outputHeightInfo, boolean flipX, boolean flipY)
	{
		if (dst instanceof BitFISTrasterDest)
		{
			if ((srcType & 0x100) != 0)
				return new StdRLEBit2BitFISTrasterFlipper( (BitFISTrasterDest)dst, flipX, flipY );


			if ((srcType & 1) != 0)
				return new StdBitFISTrasterFlipper( (BitFISTrasterDest)dst, flipX, flipY );
		}
		else if (dst instanceof ByteFISTrasterDest)
		{
			if ((srcType & 0x200) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdRLEBit2ByteFISTrasterFlipper(width, outputMaxHeight, (ByteFISTrasterDest)dst, flipX, flipY);
			}


			if ((srcType & 0x80) != 0)
			{
				outputHeightInfo[0] = outputMaxHeight;
				return new StdBit2ByteFISTrasterFlipper(width, outputMaxHeight, (ByteFISTrasterDest)dst, flipX, flipY);
			}


			if ((srcType & 2) != 0)
				return new StdByteFISTrasterFlipper( (ByteFISTrasterDest)dst, flipX, flipY );
		}

		return null;
	}


	/**
	 * A new FaxFISTrasterZoom is returned on each call.
	 */
	protected BaseFISTrasterZoom newRasZoom()
	{
		return new FaxFISTrasterZoom();
	}
}
