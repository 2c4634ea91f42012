/*
 * Passes byte pixel runs to a LUT-based int destination, translating each colour table entry from
 * the source colour format to the destination format first. The constructor fixes both formats and
 * the destination. setPixels looks up the destination on every call and converts the table only
 * when the two formats differ; the pixel data itself goes through untouched.
 */
package elneRel.imaging;

public class StdLUTIntFISTrasterConverter
	extends BaseFISTrasterOpDest
	implements LUTIntFISTrasterDest
{
	private int itsFormat;
	private int itsDestFormat;

	public StdLUTIntFISTrasterConverter
		(int				format,
		 int				destFormat,
		 LUTIntFISTrasterDest	dest)
	{
		super(64);
		itsFormat = format;
		itsDestFormat = destFormat;
		setDest(dest);
	}

	/**
	 * Builds a new table of the same length with one converted entry per index, so the caller's
	 * lut is never written to; a null table stays null.
	 */
	private int[] makeLUT
		(int		format,
		 int[]		lut,
		 int		destFormat)
	{
		if (lut == null)
		{
			return null;
		}
		else
		{
			int size = lut.length;
			int[] destLUT = new int[size];
			for (int i = 0; i < size; ++i)
			{
				destLUT[i] =
					FISTimagingUtils.convertColor
						(format, lut[i], destFormat);
			}
			return destLUT;
		}
	}

	protected boolean validDest
		(FISTrasterDest		dest)
	{
		return (dest instanceof LUTIntFISTrasterDest);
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
		LUTIntFISTrasterDest dest = (LUTIntFISTrasterDest) getDest();
		if (dest == null)
		{
			//** No destination.
			return;
		}

		if (itsFormat != itsDestFormat)
		{
			//** Convert incoming colour LUT to destination format.
			lut = makeLUT(itsFormat, lut, itsDestFormat);
		}
		dest.setPixels(x, y, w, h, lut, pixData, pixDataOffset, stride);
	}
}
