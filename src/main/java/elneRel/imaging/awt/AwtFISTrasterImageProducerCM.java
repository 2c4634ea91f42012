package elneRel.imaging.awt;

import elneRel.imaging.FISTimagingUtils;

import java.awt.image.ColorModel;

/**
Color model converting pixel values of a given format to RGB.
*/


class AwtFISTrasterImageProducerCM extends ColorModel
{
	// Format
	
	private int itsFormat;
	
	/** Constructor.
	*/

	AwtFISTrasterImageProducerCM (int fmt)
	{
		// The pixel size is 32 bits, which matches the int buffers that produce passes with this
		// model.
		super (32);
	
		// Save format
		
		itsFormat = fmt;
	}
	
	/** Get red bits.
	@param argb Pixel value to obtain red bits from.
	@return Red as 8-bit value.
	*/

	public int getRed (int argb)
	{
		// Each channel getter runs the full conversion to format 1 (0xRRGGBB) and then extracts
		// one byte. This means three conversions per pixel.
		return ((FISTimagingUtils.convertColor (itsFormat, argb, 
				1) >> 16) & 0xFF); 
	}

	/** Get green bits.
	@param argb Pixel value to obtain green bits from.
	@return Green as 8-bit value.
	*/
	
	public int getGreen (int argb)
	{ 
		return ((FISTimagingUtils.convertColor (itsFormat, argb, 
				1) >> 8) & 0xFF); 
	}

	/** Get blue bits.
	@param argb Pixel value to obtain blue bits from.
	@return Blue as 8-bit value.
	*/

	public int getBlue (int argb)
	{
		return (FISTimagingUtils.convertColor (itsFormat, argb, 
				1) & 0xFF); 
	}

	/** Get alpha bits.
	@param argb Pixel value to obtain alpha bits from.
	@return Alpha as 8-bit value.
	*/

	public int getAlpha (int argb)
	{
		// No alpha
		
		return 0xFF;
	}
}
