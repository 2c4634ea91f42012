package elneRel.imaging;

public class StdLUTShortFISTrasterConverter
	extends BaseFISTrasterOpDest
	implements LUTIntFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdLUTShortFISTrasterConverter
		(int				format,
		 int				destFormat,
		 LUTShortFISTrasterDest	dest)
	{
		super(32);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
	}

	/**
	 * Each converted int is cast to short, which keeps only its low 16 bits; a null lut gives a
	 * null table.
	 */
	private short[] makeLUT
		(int			format,
		 int[]			lut,
		 int			destFormat)
	{
		if (lut == null)
		{
			return null;
		}
		else
		{
			int size = lut.length;
			short[] destLUT = new short[size];
			for (int i = 0; i < size; ++i)
			{
				destLUT[i] = (short)
					FISTimagingUtils.convertColor
						(format, lut[i], destFormat);
			}
			return destLUT;
		}
	}

	protected boolean validDest
		(FISTrasterDest		dest)
	{
		return (dest instanceof LUTShortFISTrasterDest);
	}

	public void setPixels
		(int		x,
		 int		y,
		 int		w,
		 int		h,
		 int[]		lut,
		 byte[]		pixData,
		 int		pixDataOffset,
		 int		stride)
	{
		LUTShortFISTrasterDest dest = (LUTShortFISTrasterDest) getDest();
		if (dest == null)
		{
			//** No destination.
			return;
		}

		dest.setPixels
			(x, y, w, h,
			 makeLUT(itsFormat, lut, itsDestFormat),
			 pixData, pixDataOffset,
			 stride);
	}
}
