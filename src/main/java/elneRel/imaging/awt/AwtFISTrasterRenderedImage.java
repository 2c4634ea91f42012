package elneRel.imaging.awt;

import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.BitFISTrasterDest;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.IndexedFISTraster;
import elneRel.imaging.IntFISTraster;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
Convert FISTraster to RenderedImage. Some well-known format types are
supported with backing store int and byte images, as well as bits.
*/

public class AwtFISTrasterRenderedImage extends BaseFISTimaging 
		implements RenderedImage, BitFISTrasterDest
{
	// Source raster
	
	private FISTraster itsRas;

	// Byte buffer filled by setBits while getBits is running
	
	private byte itsByteBuf[] = null;
	/**
	 * The byte position in itsByteBuf where the next setBits call writes. doGetData advances it by
	 * one scan length per line.
	 */
	private int itsByteBufOffs = 0;

	// Masks - When data layout is format 1.
	
	private static int[] bitMasksRGB = new int[]{
		0x00FF0000,   // Red
		0x0000FF00,   // Green
		0x000000FF    // Blue
	};
	
	// Masks - When data layout is format 3.
	
	private static int[] bitMasksYCC = new int[]{
		0x0FFF0000,
		0x0000FF00,
		0x000000FF
	};
	
	/** Can render to a rendered image?
	*/
	public static boolean canRender (FISTraster r)
	{
		boolean ret = false;
		if (r != null)
		{
			// Dimensions make sense
			
			int wid = r.getWidth ();
			int hgt = r.getHeight ();
			// Images of one million pixels or more are refused. The size limit also keeps the
			// product wid * hgt from overflowing for sizes that pass it.
			if (wid > 0 && hgt > 0 && wid * hgt < 1000000)
			{
				// Focus on certain formats only
				
				boolean ras = false;
				// Bit rasters always give false here, even though doGetData can render them.
				if (!(r instanceof BitFISTraster))
				{
					if (r instanceof ByteFISTraster)
					{
						ras = ((ByteFISTraster) r).getByteBuffer () != null;
					}
					else if (r instanceof IntFISTraster)
					{
						ras = ((IntFISTraster) r).getIntBuffer () != null;
					}
					else if (r instanceof IndexedFISTraster)
					{
						ras = ((IndexedFISTraster) r).getIndexBuffer () != null;
					}
				}
				
				// Only formats 1 and 100 are accepted, and only when a backing buffer exists.
				switch (r.getFormat ())
				{
					case 1:
					case 100:
						
						ret = ras;
						
					break;
					
					default:
						
						ret = false;
					
					break;
				}
			}
		}
		return (ret);
	}
	
	/** Constructor.
	*/
	public AwtFISTrasterRenderedImage (FISTraster ras)
	{
		// Save args
		
		itsRas = ras;
		
		// Ensure object is alive.
		
		ref (itsRas);
	}
	
	/** Render to a Raster.
	@param wanted The area of the image we really want, or null for all of
	it.
	@return Raster or null.
	*/
	protected Raster doGetData (Rectangle wanted)
	{
		// We must have a raster
		
		FISTraster ras = itsRas;
		
		if (ras == null)
		{
			System.out.println ("doGetData NO RAS");
			return (null);
		}
		
		// Get size
		
		int wid = ras.getWidth ();
		int hgt = ras.getHeight ();
		
		// Adjust it to what we really want (if not null).
		
		int wantedX = 0;
		int wantedY = 0;
		int wantedWid = wid;
		int wantedHgt = hgt;
		
		// A caller's rectangle replaces the whole-image bounds. Its origin becomes the origin of
		// the returned Raster.
		if (wanted != null)
		{
			wantedX = wanted.x;
			wantedY = wanted.y;
			wantedWid = wanted.width;
			wantedHgt = wanted.height;
		}
		
		// Render according to raster type, parameters
		
		if (ras instanceof BitFISTraster)
		{
			// Use getBits to obtain each line of pixels
			
			int scanLen = (wantedWid + 7) / 8;
			byte[] res = new byte [scanLen * wantedHgt];
			// getBits calls back setBits on this object, which writes through these fields. The
			// fields are cleared afterwards so that later callbacks write nothing.
			itsByteBuf = res;
			itsByteBufOffs = 0;
			for (int y = 0; y < wantedHgt; y++)
			{
				((BitFISTraster) ras).getBits (wantedX, wantedY + y, wantedWid, 1, this, 0, 0);
				itsByteBufOffs += scanLen;
			}
			itsByteBuf = null;
			
			// Render
			
			return (Raster.createPackedRaster (
					new DataBufferByte (res, res.length),
					wantedWid, wantedHgt, 1, new Point (wantedX, wantedY)));
			
		}
		else if (ras instanceof ByteFISTraster)
		{
			byte[] res = ((ByteFISTraster) ras).getByteBuffer ();
			if (res != null)
			{
				int off = ((ByteFISTraster) ras).getByteBufferOffset ();
				int scanIncr = ((ByteFISTraster) ras).getByteBufferLineIncr ();
				switch (ras.getFormat ())
				{
					case 100:
						
						// Padded lines are not handled for greyscale, so they fall through to a
						// null result.
						if (scanIncr == 0)		// 8-bit greyscale
						{
							return (Raster.createRaster (
									new MultiPixelPackedSampleModel (DataBuffer.TYPE_BYTE, wantedWid, wantedHgt, 8, wid, 0),
									new DataBufferByte (res, wid * wantedHgt, off + wantedY * wid + wantedX),
									new Point (wantedX, wantedY)));
							
						}
						
					break;
				}
			}
			else
			{
				System.out.println ("doGetData NO BYTE BUF");
			}
		}
		else if (ras instanceof IntFISTraster)
		{
			int[] res = ((IntFISTraster) ras).getIntBuffer ();
			if (res != null)
			{
				int off = ((IntFISTraster) ras).getIntBufferOffset ();
				int scanIncr = ((IntFISTraster) ras).getIntBufferLineIncr ();
				int[] masks = null;
				switch (ras.getFormat ())
				{
					case 1:
						masks = bitMasksRGB;
					break;

					case 3:
						masks = bitMasksYCC;
					break;
				}
	
				// If we're allowed to render this layout, do so
				
				if (masks != null)
				{
					// The buffer length covers every padded line, in ints. For example, a width of
					// 10, a padding of 2 and a height of 4 give 48.
					int numPix = (wid + scanIncr) * wantedHgt;
					return (Raster.createPackedRaster (
							new DataBufferInt (res, numPix, off + wantedY * (wid + scanIncr) + wantedX),
							wantedWid, wantedHgt, wid + scanIncr, 
							masks,
							new Point (wantedX, wantedY)));
				}
			}
			else
			{
				System.out.println ("doGetData NO INT BUF");
			}
		}
		else if (ras instanceof IndexedFISTraster)
		{
			byte[] res = ((IndexedFISTraster) ras).getIndexBuffer ();
			if (res != null)
			{
				int off = ((IndexedFISTraster) ras).getIndexBufferOffset ();
				int scanIncr = ((IndexedFISTraster) ras).getIndexBufferLineIncr ();
				// Only unpadded index buffers are exposed, because the packed raster built here
				// assumes the line stride equals the width.
				if (scanIncr == 0)		// No line padding
				{
					return (Raster.createRaster (
							new MultiPixelPackedSampleModel (DataBuffer.TYPE_BYTE, wantedWid, wantedHgt, 8, wid, 0),
							new DataBufferByte (res, wid * wantedHgt, off + wantedY * wid + wantedX),
							new Point (wantedX, wantedY)));
					
				}
			}
			else
			{
				System.out.println ("doGetData NO INDEXED BUF");
			}
		}
		return (null);
	}
	
	/** Source images.
	@return Null.
	*/
	public synchronized Vector getSources ()
	{
		return (null);
	}

	/** Property. 
	@param nm Name of property to retrieve.
	@return Image.UndefinedProperty.
	*/
	public synchronized Object getProperty (String nm)
	{ 
		return (Image.UndefinedProperty);
	}
	
	/** Properties of the image.
	@return Null.
	*/
	public synchronized String[] getPropertyNames ()
	{
		return (null);
	}

	/** Color model - null on error.
	@return Color model.
	*/
	public synchronized ColorModel getColorModel ()
	{ 
		// Get info
		
		FISTraster ras = itsRas;
		// There is no null check here, so this method must not be called after localDestroy.
		int fmt = ras.getFormat ();

		// BIT_LAYOUT
		
		if (ras instanceof BitFISTraster)
		{
			byte rr[] = new byte [2];
			byte gg[] = new byte [2];
			byte bb[] = new byte [2];
			int i = FISTimagingUtils.convertColor (fmt,
					((BitFISTraster) ras).getZeroPixVal (),
					1);
			rr [0] = (byte) ((i >> 16) & 0xFF);
			gg [0] = (byte) ((i >> 8) & 0xFF);
			bb [0] = (byte) (i & 0xFF);
			i = FISTimagingUtils.convertColor (fmt,
					((BitFISTraster) ras).getOnePixVal (),
					1);
			rr [1] = (byte) ((i >> 16) & 0xFF);
			gg [1] = (byte) ((i >> 8) & 0xFF);
			bb [1] = (byte) (i & 0xFF);
			return (new IndexColorModel (1, 2, rr, gg, bb));
		}
		
		// Others, depending on raster types
		
		else if (ras instanceof ByteFISTraster)
		{
			switch (fmt)
			{
				case 100:
					
					return (new AwtFISTrasterRenderedImageCM (fmt));
			}
		}
		else if (ras instanceof IntFISTraster)
		{
			switch (fmt)
			{
				case 1:
					
					return (new DirectColorModel (32, 0xFF0000, 0xFF00, 0xFF));
					
				case 3:
					
					return (new AwtFISTrasterRenderedImageCM (fmt, bitMasksYCC));
					
			}
		}
		else if (ras instanceof IndexedFISTraster)
		{
			int pal[] = ((IndexedFISTraster) ras).getPalette ();
			if (pal != null)
			{
				int palLen = pal.length;
				byte rr[] = new byte [palLen];
				byte gg[] = new byte [palLen];
				byte bb[] = new byte [palLen];
				for (int i = 0; i < palLen; i++)
				{
					int j = FISTimagingUtils.convertColor (fmt,
							pal [i], 1);
					rr [i] = (byte) ((j >> 16) & 0xFF);
					gg [i] = (byte) ((j >> 8) & 0xFF);
					bb [i] = (byte) (j & 0xFF);
				}
				return (new IndexColorModel (8, palLen, rr, gg, bb));
			}
		}
		return (null);
	}

	/** Sample model - null on error.
	@return Sample model.
	*/
	public synchronized SampleModel getSampleModel ()
	{
		// Get info
		
		FISTraster ras = itsRas;
		int wid = ras.getWidth ();
		int hgt = ras.getHeight ();

		// BIT_LAYOUT
		
		if (ras instanceof BitFISTraster)
		{
			// The sample model uses 1 bit per pixel packed into bytes, matching the raster built
			// from getBits in doGetData.
			return (new MultiPixelPackedSampleModel (DataBuffer.TYPE_BYTE, wid, hgt, 1));
		}

		// Others, depending on raster type
		
		else if (ras instanceof ByteFISTraster)
		{
			switch (ras.getFormat ())
			{
				case 100:
					
					return (new MultiPixelPackedSampleModel (DataBuffer.TYPE_BYTE, wid, hgt, 8));
			}
		}
		else if (ras instanceof IntFISTraster)
		{
			int[] masks = null;
			switch (ras.getFormat ())
			{
				case 1:
					masks = bitMasksRGB;
				break;
				
				case 3:
					masks = bitMasksYCC;
				break;
			}
			if (masks != null)
			{
				// The scanline stride includes the line padding, the same stride used by
				// doGetData.
				return (new SinglePixelPackedSampleModel (DataBuffer.TYPE_INT, 
						wid, hgt, wid + ((IntFISTraster) ras).getIntBufferLineIncr (), 
						masks));
			}
		}
		else if (ras instanceof IndexedFISTraster)
		{
			return (new MultiPixelPackedSampleModel (DataBuffer.TYPE_BYTE, wid, hgt, 8));
		}
		return (null);
	}

	public synchronized int getWidth ()
	{ 
		FISTraster ras = itsRas;
		if (ras != null) return (ras.getWidth ());
		return (-1);
	}
	
	public synchronized int getHeight ()
	{
		FISTraster ras = itsRas;
		if (ras != null) return (ras.getHeight ());
		return (-1);
	}
	
	public synchronized int getMinX ()
	{
		return (0);
	}
	
	public synchronized int getMinY ()
	{
		return (0);
	}

	public synchronized int getNumXTiles ()
	{
		return (1);
	}

	public synchronized int getNumYTiles ()
	{
		return (1);
	}

	public synchronized int getMinTileX ()
	{
		return (0);
	}

	public synchronized int getMinTileY ()
	{
		return (0);
	}

	public synchronized int getTileWidth ()
	{
		return (getWidth ());
	}

	public synchronized int getTileHeight ()
	{
		return (getHeight ());
	}

	public synchronized int getTileGridXOffset ()
	{
		return (0);
	}

	public synchronized int getTileGridYOffset ()
	{
		return (0);
	}

	/** Return a tile. We do not store our data in tiles, we have one tile, 
	and with the whole image in it. So, if the user asks for any tile but 
	(0, 0), we give him nothing. 
	@param tx Tile's x relative to image's minimum x.
	@param ty Tile's y relative to image's minimum y.
	@return Raster, or null.
	*/
	
	public synchronized Raster getTile (int tx, int ty)
	{
		// The whole image is held in the single tile (0, 0).
		if (tx != 0 || ty != 0) return (null);
		
		// Do the same as getData, which here amounts to the same.
		
		return (doGetData (null));
	}
	
	/** Return data. We return the entire image, same as getTile (0, 0).
	@return Raster.
	*/
	public synchronized Raster getData ()
	{
		// Do the same as getTile (0, 0), which here amounts to the same.
		
		return (doGetData (null));
	}
	
	/** Return data within a rectangle. 
	@param rect Wanted image area.
	@return Raster.
	*/
	public synchronized Raster getData (Rectangle rect)
	{ 
		// Check rectangle
		
		if (rect == null) return (null);
		
		// Render
		
		return (doGetData (rect));
	}

	/** Copy data to raster. Not supported.
	@param dest Raster to copy data to.
	@return Null.
	*/
	public synchronized WritableRaster copyData (WritableRaster dest)
	{
		System.out.println ("copyData");
		return (null);
	}

	// BitFISTrasterDest interface ********************

	/** Set bits.
	*/
	public void setBits (int x, int y, int wid, int hgt, 
			int bitRa[], int off, int scanBits, int logicOp)
	{
		byte[] byteBuf = itsByteBuf;
		int byteBufOffs = itsByteBufOffs;
		if (byteBuf != null)
		{
			// Each int holds up to 32 bits, emitted most significant byte first. A last partial
			// byte keeps its unused low bits, so a width of 13 writes 2 bytes.
			while (wid > 0)
			{
				// Get int
			
				int iv = bitRa [off++];
				byteBuf [byteBufOffs++] = (byte) ((iv >>> 24) & 0xFF);
				wid -= 8;
				if (wid > 0)
				{
					byteBuf [byteBufOffs++] = (byte) ((iv >>> 16) & 0xFF);
					wid -= 8;
					if (wid > 0)
					{
						byteBuf [byteBufOffs++] = (byte) ((iv >>> 8) & 0xFF);
						wid -= 8;
						if (wid > 0)
						{
							byteBuf [byteBufOffs++] = (byte) (iv & 0xFF);
							wid -= 8;
						}
					}
				}
			}
		}
	}

	/** Obtain the alternate buffer, if any, which can be written.
	*/
	public BitFISTraster getDestBitRaster ()
	{
		// No writable alternate buffer is offered, so bits always arrive through setBits.
		return (null);
	}

	// Destructor
	
	protected void localDestroy ()
	{
		// Help GC, just in case
		
		itsRas = null;
		
		// Super class
		
		super.localDestroy ();
	}
}
