package elneRel.imaging.awt;

import elneRel.BaseFIST;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.IndexedFISTraster;
import elneRel.imaging.IntFISTraster;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Vector;

/**
Image producer that sends the pixels of a FISTraster to ImageConsumer
objects.
*/

public class AwtFISTrasterImageProducer extends BaseFIST implements ImageProducer
{
	// Source raster
	
	private FISTraster itsRas;

	// RGB value to disable.

	private int itsDisableRGB = -1;

	// Vector of consumers.

	private Vector itsConsumers = new Vector ();

	/** Constructor.
	*/
	public AwtFISTrasterImageProducer (FISTraster ras)
	{
		// Save args
		
		itsRas = ras;
		
		// Ensure object is alive.
		
		ref (itsRas);
	}
	
	/** Set an RGB value to disable.
	@return True if the value changed.
	*/
	public boolean setDisableRGB (int disableRGB)
	{
		// Returns true only when the stored value actually changes, so callers can skip a
		// re-render when the same value is set twice. produce does not read this value.
		boolean ret = false;
		if (disableRGB != itsDisableRGB)
		{
			itsDisableRGB = disableRGB;
			ret = true;
		}
		return (ret);
	}

	/** Produce an image.
	*/
	private synchronized void produce ()
	{
		// Get raster
		
		FISTraster ras = itsRas;
		
		// Gather important information
		
		int ttlWid = -1;
		// A width and height of -1 mark a null raster. Such a raster fails the size checks below,
		// so consumers get IMAGEERROR.
		int ttlHgt = -1;
		int fmt = 0;
		if (ras != null)
		{
			ttlWid = ras.getWidth ();
			ttlHgt = ras.getHeight ();
			fmt = ras.getFormat ();
		}

		// Create color model.
		
		ColorModel cm = null;
		// Zero or negative dimensions skip building a color model, and the image ends with
		// IMAGEERROR.
		if (ttlWid > 0 && ttlHgt > 0)
		{
			if (ras instanceof BitFISTraster)
			{
				// Index 0 takes the color of the zero pixel value and index 1 the color of the one
				// pixel value, so the 1-bit samples written to scanLine below index straight into
				// this palette.
				byte rr[] = new byte [2];
				byte gg[] = new byte [2];
				byte bb[] = new byte [2];
				int i = FISTimagingUtils.convertColor (fmt,
						((BitFISTraster) ras).getZeroPixVal (),
						1);
				// convertColor with target format 1 gives a packed 0xRRGGBB int. For example,
				// 0x336699 splits into red 0x33, green 0x66 and blue 0x99.
				rr [0] = (byte) ((i >> 16) & 0xFF);
				gg [0] = (byte) ((i >> 8) & 0xFF);
				bb [0] = (byte) (i & 0xFF);
				i = FISTimagingUtils.convertColor (fmt,
						((BitFISTraster) ras).getOnePixVal (),
						1);
				rr [1] = (byte) ((i >> 16) & 0xFF);
				gg [1] = (byte) ((i >> 8) & 0xFF);
				bb [1] = (byte) (i & 0xFF);
				cm = new IndexColorModel (1, 2, rr, gg, bb);
			}
			else if (ras instanceof IndexedFISTraster)
			{
				int pal[] = ((IndexedFISTraster) ras).getPalette ();
				// A null palette leaves cm null, and the image ends with IMAGEERROR.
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
					// The model uses 8 bits per index, so only the first 256 palette entries can
					// be addressed by pixel data.
					cm = new IndexColorModel (8, palLen, rr, gg, bb);
				}
			}
			else
			{
				// Any format not listed here leaves cm null, and the image ends with IMAGEERROR.
				switch (fmt)
				{
					case 1:
						cm = new DirectColorModel (32, 0xFF0000, 0xFF00, 0xFF);
					break;

					case 2:
					case 3:
					case 4:
					case 5:
					case 6: 
						// These formats use a custom model that converts each pixel through
						// convertColor when it is read.
						cm = new AwtFISTrasterImageProducerCM (fmt);
					break;

					// Greyscale
					
					case 100:
						{
							// This is an identity ramp, so byte value v shows as grey (v, v, v).
							byte gg[] = new byte [256];
							for (int i = 0; i < 256; i++)
							{
								gg [i] = (byte) i;
							}
							cm = new IndexColorModel (8, 256, gg, gg, gg);
						}
					break;
				}
			}
		}
		
		// Proceed only if we have a color model and known dimensions
		
		if (ttlWid > 0 && ttlHgt > 0 && cm != null)
		{
			// Send dimensions
			
			for (int i = itsConsumers.size () - 1; i >= 0; i--)
			{
				((ImageConsumer) (itsConsumers.elementAt (i))).setDimensions
						(ttlWid, ttlHgt);
			}

			// Send color model
			
			for (int i = itsConsumers.size () - 1; i >= 0; i--)
			{
				((ImageConsumer) (itsConsumers.elementAt (i))).setColorModel
						(cm);
			}

			// Set hints
			
			int hints = ImageConsumer.COMPLETESCANLINES 
					| ImageConsumer.TOPDOWNLEFTRIGHT
					| ImageConsumer.SINGLEPASS
					| ImageConsumer.SINGLEFRAME;
			// Every loop over consumers runs from the last index down. This keeps the indices
			// valid if a consumer removes itself during a callback.
			for (int i = itsConsumers.size () - 1; i >= 0; i--)
			{
				((ImageConsumer) (itsConsumers.elementAt (i))).setHints
						(hints);
			}
			
			// Send pixels
			
			synchronized (ras.getPixelsLock ())
			{
				int intBuf[] = null;		// User's int buffer
				byte byteBuf[] = null;		// User's byte buffer
				// Holds packed bits, 32 pixels per int with the leftmost pixel in the most
				// significant bit.
				int bitBuf[] = null;		// User's bit buffer
				int off = 0;				// Offset into user's buffer
				int scanSize = 0;			// Scan size for int or byte buffer
				byte scanLine[] = null;		// Scan line for bits
				// Get appropriate buffer and information
				
				if (ras instanceof IntFISTraster)
				{
					intBuf = ((IntFISTraster) ras).getIntBuffer ();
					off = ((IntFISTraster) ras).getIntBufferOffset ();
					// The scan size is the width plus the per-line padding, in array elements.
					scanSize = ttlWid + ((IntFISTraster) ras).getIntBufferLineIncr ();
				}
				else if (ras instanceof ByteFISTraster)
				{
					byteBuf = ((ByteFISTraster) ras).getByteBuffer ();
					off = ((ByteFISTraster) ras).getByteBufferOffset ();
					scanSize = ttlWid + ((ByteFISTraster) ras).getByteBufferLineIncr ();
				}
				else if (ras instanceof IndexedFISTraster)
				{
					byteBuf = ((IndexedFISTraster) ras).getIndexBuffer ();
					off = ((IndexedFISTraster) ras).getIndexBufferOffset ();
					scanSize = ttlWid + ((IndexedFISTraster) ras).getIndexBufferLineIncr ();
				}
				else if (ras instanceof BitFISTraster)
				{
					bitBuf = ((BitFISTraster) ras).getBitBuffer ();
					off = ((BitFISTraster) ras).getBitBufferOffset ();
					// For bit rasters, the scan size is the line stride in ints, not in pixels.
					scanSize = ((BitFISTraster) ras).getBitBufferLineInts ();
					// One byte per pixel, reused for each line and for each consumer.
					scanLine = new byte [ttlWid];
				}
				
				// Send pixels to each consumer - We use int and byte
				// directly, or render bits to a byte line.
				
				for (int i = itsConsumers.size () - 1; i >= 0; i--)
				{
					ImageConsumer con = (ImageConsumer) (itsConsumers.elementAt (i));
					if (intBuf != null)
					{
						con.setPixels (0, 0, ttlWid, ttlHgt, cm, intBuf, off, scanSize);
					}
					else if (byteBuf != null)
					{
						con.setPixels (0, 0, ttlWid, ttlHgt, cm, byteBuf, off, scanSize);
					}
					else if (bitBuf != null && scanLine != null)
					{
						// Each line is unpacked into single bytes holding 0 or 1, which index the
						// 2-entry IndexColorModel.
						int startOff = off;
						for (int y = 0; y < ttlHgt; y++)
						{
							// The next line start is taken from the line's first int. Reading
							// whole ints can move off past partial-word padding, so off is reset
							// from this value instead.
							int nextLineStart = off + (scanSize);
							int byteOff = 0;
							int x;
							// This unrolled loop handles full 32-pixel words only. With ttlWid =
							// 70, it covers x = 0..63, and the tail below covers the remaining 6
							// pixels.
							for (x = 0; x < ttlWid - 31; x += 32)
							{
								int ivalue = bitBuf [off++];
								scanLine [byteOff++] = (byte) ((ivalue >> 31) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 30) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 29) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 28) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 27) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 26) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 25) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 24) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 23) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 22) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 21) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 20) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 19) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 18) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 17) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 16) & 1);

								scanLine [byteOff++] = (byte) ((ivalue >> 15) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 14) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 13) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 12) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 11) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 10) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 9) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 8) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 7) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 6) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 5) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 4) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 3) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 2) & 1);
								scanLine [byteOff++] = (byte) ((ivalue >> 1) & 1);
								scanLine [byteOff++] = (byte) (ivalue & 1);
							}
							if (x < ttlWid)
							{
								// The last partial word is read from its top bit downward,
								// matching the bit order of the full words.
								int ivalue = bitBuf [off++];
								int shft = 31;
								while (x < ttlWid)
								{
									scanLine [byteOff++] = (byte) ((ivalue >> shft) & 1);
									x++;
									shft--;
								}
							}
							// Lines are sent one at a time because scanLine is reused for every
							// line.
							con.setPixels (0, y, ttlWid, 1, cm, scanLine, 0, ttlWid);
							off = nextLineStart;
						}
						off = startOff;
					}
				}
			}

			// Say we're complete

			for (int i = itsConsumers.size () - 1; i >= 0; i--)
			{
				((ImageConsumer) (itsConsumers.elementAt (i))).imageComplete 
						(ImageConsumer.STATICIMAGEDONE);
			}
		}
		else
		{
			for (int i = itsConsumers.size () - 1; i >= 0; i--)
			{
				((ImageConsumer) (itsConsumers.elementAt (i))).imageComplete 
						(ImageConsumer.IMAGEERROR);
			}
		}
	}

	/** Add a consumer to our list. 
	@param con Consumer.
	*/
	public void addConsumer (ImageConsumer con)
	{
		// Duplicate consumers are ignored, so each consumer receives the pixels once per produce.
		if (!itsConsumers.contains (con)) itsConsumers.addElement (con);
	}

	/** Test whether a particular consumer is on our list. 
	@param con Consumer.
	@return True if con is consumer.
	*/
	public boolean isConsumer (ImageConsumer con)
	{
		return itsConsumers.contains (con);
	}

	/** Remove a consumer from our list. 
	@param con Consumer.
	*/
	public void removeConsumer (ImageConsumer con)
	{
		itsConsumers.removeElement (con);
	}

	/** Add consumer to our list, then re-render the image.
	@param con Consumer.
	*/
	public void startProduction (ImageConsumer con)
	{
		addConsumer (con);
		// All registered consumers get a fresh copy of the image, not only con.
		produce ();
	}

	/** Top-down/left-right resend, so just re-render straight away. 
	@param con Consumer.
	*/
	public void requestTopDownLeftRightResend (ImageConsumer con)
	{
		// We render from top/left to bottom/right anyway

		startProduction (con);
	}

	// Destroy

	protected void localDestroy ()
	{
		// Help GC, just in case
		
		itsRas = null;
		
		// Super class
		
		super.localDestroy ();
	}
}
