package elneRel.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A JPEG-style raster kept as DCT coefficients (packed once a tile is complete) gives back the
 * inverse transformed samples.
 */
public class DCTRasterTest
{
	@Test
	public void decodesPackedBlocks()
	{
		// Two 8 x 8 blocks side by side.
		StdDCTIntFISTraster dct = new StdDCTIntFISTraster(FISTimaging.FORMAT_xYCC, 16, 8);
		dct.setDCTsize(8);
		int[] table = new int[64];
		java.util.Arrays.fill(table, 2);
		// 20 is the same shift used to read samples back with >> 20 & 0xFF. Every coefficient is
		// scaled by 2.
		dct.createChannel(20, 1, 1, table);

		short[] flat = new short[64];
		flat[0] = 4;					// DC 4 * 2 = 8: every sample 8/8 + 128 = 129
		short[] ramp = new short[64];
		// -64 x 2 = -128, / 8 = -16, + 128 = 112.
		ramp[0] = -64;				// DC -128: 112
		ramp[1] = 20;					// first horizontal frequency: brighter left than right
		dct.setChannelBlock(20, 0, 0, flat);
		dct.setChannelBlock(20, 8, 0, ramp);

		StdIntFISTraster out = new StdIntFISTraster(FISTimaging.FORMAT_xYCC, 16, 8);
		dct.getPixels(0, 0, 16, 8, (IntFISTrasterDest) out, 0, 0);

		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				assertEquals(129, (out.getPixel(x, y) >> 20) & 0xFF);
		int left = (out.getPixel(8, 3) >> 20) & 0xFF, right = (out.getPixel(15, 3) >> 20) & 0xFF;
		assertTrue(left > 112 && right < 112);
		// The first horizontal frequency is equal and opposite at block columns 0 and 7 (pixels 8
		// and 15), so 112 + d and 112 - d sum to 224.
		assertEquals(224, left + right);
	}
}
