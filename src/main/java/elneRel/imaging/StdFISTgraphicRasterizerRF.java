package elneRel.imaging;

/** StdFISTgraphicRasterizerRF is a raster filter that replaces
	black pixels with a given black color and makes white pixels
	transparent when the target format has alpha */

class StdFISTgraphicRasterizerRF implements FISTrasterFilter  {
	
	private int itsBlackFormat;
	private int itsBlackColor;

	/** Constructs the filter  */

	StdFISTgraphicRasterizerRF (int blackFormat,int blackColor)  {
		this.itsBlackFormat = blackFormat;
		this.itsBlackColor = blackColor;
	}

	/**
	 * Format 100 falls back to format 1 when the black color is not gray; alpha is always added so
	 * white can become transparent.
	 */
	public int filterFormat (int format)  {
		if (format == 100 &&
			!FISTimagingUtils.isGray(itsBlackFormat,itsBlackColor))
		{
			format = 1;
		}
		format = FISTimagingUtils.addAlpha(format);
		return format;
	}

	/**
	 * Pure black pixels take the configured color; pure white becomes fully transparent only when
	 * alpha is present.
	 */
	public int filterPixel (int format,int pixel,int alpha)  {
		if (FISTimagingUtils.convertColor(format,pixel,1) == 0x000000)
		{
			format = itsBlackFormat;
			pixel = itsBlackColor;
		}
		else  {
			if (FISTimagingUtils.convertColor(format,pixel,1) == 0xffffff &&
			    FISTimagingUtils.hasAlpha(alpha)) {
				return FISTimagingUtils.trans0(alpha);
			}
		}
		return FISTimagingUtils.convertColor(format,pixel,alpha);
	}
}
