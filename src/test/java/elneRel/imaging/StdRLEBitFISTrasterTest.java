package elneRel.imaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StdRLEBitFISTrasterTest
{
	@Test
	public void getPixelReadsEncodedAndBlankLines()
	{
		// Line 0 holds one bits at x 0, 2, 3 and 35 (first bit = top bit); line 1 stays blank.
		StdRLEBitFISTraster r = new StdRLEBitFISTraster(40, 2);
		// The second word's 0x10000000 sets x 32 + 3 = 35, since each word holds the next 32
		// pixels.
		r.setBits(0, 0, 40, 1, new int[] { 0xB0000000, 0x10000000 }, 0, 0, 2);
		int[] xs = { 0, 1, 2, 3, 34, 35, 39 };
		// Set bits read back as 0 and clear bits as 255.
		int[] want = { 0, 255, 0, 0, 255, 0, 255 };
		for (int i = 0; i < xs.length; i++)
			assertEquals("x " + xs[i], want[i], r.getPixel(xs[i], 0));
		assertEquals(255, r.getPixel(35, 1));
	}
}
