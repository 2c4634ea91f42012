package elneRel;

import java.util.StringTokenizer;

/**
 * A list of number ranges, such as pages to print, made from text like "1-3,5,8-": each part is a
 * number, a range a-b, or a range open at one end (a- up to the last, -b from the first). The
 * numbers are taken in the order given; each range counts upward.
 */
public class FISTranges extends BaseFIST
{
	/**
	 * Range i runs from itsLows[i] to itsHighs[i] with low <= high; an open end is stored as
	 * Integer.MIN_VALUE or Integer.MAX_VALUE.
	 */
	private int[] itsLows;
	private int[] itsHighs;

	private FISTranges(int[] lows, int[] highs)
	{
		itsLows = lows;
		itsHighs = highs;
	}

	/**
	 * Parts are parted by commas or blanks. Returns null when the text holds no part or a part
	 * that is not a number or range; a range given high to low is turned around.
	 */
	public static FISTranges make(String text)
	{
		if (text == null) return null;
		StringTokenizer st = new StringTokenizer(text, ", \t");
		int count = st.countTokens();
		if (count <= 0) return null;
		int[] lows = new int[count];
		int[] highs = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				String part = st.nextToken();
				// Only the first dash splits a part, so "-5" reads as a range open at the low end
				// (first up to 5), not as a negative number.
				int dash = part.indexOf('-');
				if (dash < 0) {
					lows[i] = highs[i] = Integer.parseInt(part);
					continue;
				}
				String low = part.substring(0, dash).trim();
				String high = part.substring(dash + 1).trim();
				// A lone "-" names neither end and makes the whole text invalid.
				if (low.length() == 0 && high.length() == 0) return null;
				lows[i] = (low.length() > 0) ? Integer.parseInt(low) : Integer.MIN_VALUE;
				highs[i] = (high.length() > 0) ? Integer.parseInt(high) : Integer.MAX_VALUE;
				if (lows[i] > highs[i]) {
					int t = lows[i];
					lows[i] = highs[i];
					highs[i] = t;
				}
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		return new FISTranges(lows, highs);
	}

	/**
	 * The ranges as make reads them, e.g. "1-3,5,8-".
	 */
	public String toText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < itsLows.length; i++) {
			if (i > 0) sb.append(',');
			if (itsLows[i] == itsHighs[i]) {
				sb.append(itsLows[i]);
				continue;
			}
			// Open ends are written as nothing, so make reads the text back to the same ranges.
			if (itsLows[i] != Integer.MIN_VALUE) sb.append(itsLows[i]);
			sb.append('-');
			if (itsHighs[i] != Integer.MAX_VALUE) sb.append(itsHighs[i]);
		}
		return sb.toString();
	}

	public boolean includes(int n)
	{
		for (int i = 0; i < itsLows.length; i++)
			if (n >= itsLows[i] && n <= itsHighs[i]) return true;
		return false;
	}

	/**
	 * How many numbers the ranges give within first..last (a number in two ranges counts twice).
	 */
	public int getSize(int first, int last)
	{
		int size = 0;
		for (int i = 0; i < itsLows.length; i++) {
			// Clipping to first..last keeps an open end from counting up to the int limits; "8-"
			// over 1..10 gives 8..10, size 3.
			int low = Math.max(itsLows[i], first);
			int high = Math.min(itsHighs[i], last);
			if (high >= low) size += high - low + 1;
		}
		return size;
	}

	/**
	 * The number at position index (from 0) of those the ranges give within first..last, or -1
	 * past the end. With "3-4,1" over 1..10, index 0 gives 3, 1 gives 4 and 2 gives 1.
	 */
	public int getIndex(int first, int last, int index)
	{
		if (index < 0) return -1;
		for (int i = 0; i < itsLows.length; i++) {
			int low = Math.max(itsLows[i], first);
			int high = Math.min(itsHighs[i], last);
			if (high < low) continue;
			// The index falls inside this clipped range; otherwise it is lowered by the range's
			// size and the next range is tried.
			if (index <= high - low) return low + index;
			index -= high - low + 1;
		}
		return -1;
	}

	/**
	 * Reads the numbers the ranges give within first..last, in order.
	 */
	public IntFISTreader newReader(int first, int last)
	{
		IntFISTbuffer buf = new IntFISTbuffer();
		for (int i = 0; i < itsLows.length; i++) {
			int low = Math.max(itsLows[i], first);
			int high = Math.min(itsHighs[i], last);
			for (int n = low; n <= high; n++) buf.addInt(n);
		}
		return buf.newIntReader();
	}
}
