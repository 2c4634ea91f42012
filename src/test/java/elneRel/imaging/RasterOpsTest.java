package elneRel.imaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Rotation, reduction and conversion of small rasters with known pixels, through the raster
 * pipeline as the display and export use it.
 */
public class RasterOpsTest
{
	private static StdIntFISTraster intRaster(int w, int h)
	{
		StdIntFISTraster r = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				r.setPixel(x, y, (y * 10 + x) * 0x010101);
		return r;
	}

	@Test
	public void rotates90ClockwiseIntAndShort()
	{
		// 3 wide, 2 high: (x,y) goes to (1-y, x) in the 2 wide, 3 high result.
		StdIntFISTraster src = intRaster(3, 2);
		StdIntFISTraster dst = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, 2, 3);
		new FISTrasterPipeline().add(new Rotate90FISTrasterOp()).apply(src, dst);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(src.getPixel(x, y), dst.getPixel(1 - y, x));

		StdShortFISTraster s = new StdShortFISTraster(FISTimaging.FORMAT_SHORT_xRGB, 3, 2);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				s.setPixel(x, y, y * 3 + x + 1);
		StdShortFISTraster sd = new StdShortFISTraster(FISTimaging.FORMAT_SHORT_xRGB, 3, 2);
		new FISTrasterPipeline().add(new Rotate180FISTrasterOp()).apply(s, sd);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(s.getPixel(x, y), sd.getPixel(2 - x, 1 - y));
	}

	@Test
	public void rotatesBits270()
	{
		StdBitFISTraster src = new StdBitFISTraster(3, 2);
		src.setBit(0, 0, true);
		src.setBit(2, 1, true);
		StdBitFISTraster dst = new StdBitFISTraster(2, 3);
		new FISTrasterPipeline().add(new Rotate270FISTrasterOp()).apply(src, dst);
		// (x,y) goes to (y, 2-x)
		assertEquals(true, dst.getBit(0, 2));
		assertEquals(true, dst.getBit(1, 0));
		assertEquals(false, dst.getBit(0, 0));
		assertEquals(false, dst.getBit(1, 2));
	}

	@Test
	public void reducesShortByAveraging()
	{
		// 2 by 2 blocks of one gray each reduce to that gray.
		StdShortFISTraster src = new StdShortFISTraster(FISTimaging.FORMAT_SHORT_xRGB, 4, 2);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 4; x++)
				src.setPixel(x, y, (x < 2) ? 0x7FFF : 0x4210);
		StdShortFISTraster dst = new StdShortFISTraster(FISTimaging.FORMAT_SHORT_xRGB, 2, 1);
		new FISTrasterPipeline().add(new ReduceFISTrasterOp(2)).apply(src, dst);
		assertEquals(0x7FFF, dst.getPixel(0, 0) & 0x7FFF);
		assertEquals(0x4210, dst.getPixel(1, 0) & 0x7FFF);
	}

	@Test
	public void reducesBitsToGrayPerCell()
	{
		// Columns 0 and 1 are set on both lines, so the left 2 by 2 cell is all one bits.
		StdBitFISTraster src = new StdBitFISTraster(4, 2);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 2; x++)
				src.setBit(x, y, true);
		StdByteFISTraster dst = new StdByteFISTraster(FISTimaging.FORMAT_BYTE_GRAY, 2, 1);
		new FISTrasterPipeline().add(new ReduceFISTrasterOp(2)).apply(src, dst);
		assertEquals(src.getPixel(0, 0), dst.getPixel(0, 0));
		assertEquals(src.getPixel(2, 0), dst.getPixel(1, 0));
	}

	@Test
	public void copiesBitsWithoutClearingPixelsLeftOfThem()
	{
		// Five clear bits from source bit 3 go to x 10 to 14 of a set line; x 0 to 9 stay set.
		StdBitFISTraster b = new StdBitFISTraster(64, 1);
		for (int x = 0; x < 64; x++)
			b.setBit(x, 0, true);
		b.setBits(10, 0, 5, 1, new int[] { 0 }, 0, 3, 1);
		for (int x = 0; x < 20; x++)
			assertEquals("x " + x, x < 10 || x > 14, b.getBit(x, 0));
	}

	@Test
	public void fillsRectangularRegion()
	{
		// A rectangular region has only full lines and no runs.
		StdBitFISTraster b = new StdBitFISTraster(8, 6);
		new StdFISTregion(2, 1, 4, 3).getScaledRotRegion(b, 0, 0, 0, 0, 65536, 65536, 0, false, 0);
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 8; x++)
				assertEquals(x + "," + y, x >= 2 && x < 6 && y >= 1 && y < 4, b.getBit(x, y));
	}

	@Test
	public void fillsPolygonInsideClipPastTwoOfItsRuns()
	{
		// The clip is set at x 70 to 139 and 210 to 279; a fill from x 150 to 259 starts past its
		// first two runs and keeps x 210 to 259.
		StdBitFISTraster m = new StdBitFISTraster(300, 2);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 300; x++)
				m.setBit(x, y, (x >= 70 && x < 140) || (x >= 210 && x < 280));
		PolyFISTregion p = new PolyFISTregion(StdFISTregion.sNew(m, false));
		p.polyDrawPoly(new int[] { 150, 0, 259, 0, 259, 1, 150, 1 });
		p.optimize();
		StdBitFISTraster b = new StdBitFISTraster(300, 2);
		p.getScaledRotRegion(b, 0, 0, 0, 0, 65536, 65536, 0, false, 0);
		for (int x = 140; x < 280; x++)
			assertEquals("x " + x, x >= 210 && x < 260, b.getBit(x, 0));
	}

	@Test
	public void convertsIntToShort()
	{
		// 8 bit red, green and blue keep their top 5 bits in the 5-5-5 short.
		StdIntFISTraster i = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, 2, 1);
		i.setPixel(0, 0, 0xFF0000);
		i.setPixel(1, 0, 0x0000FF);
		StdShortFISTraster s = new StdShortFISTraster(FISTimaging.FORMAT_SHORT_xRGB, 2, 1);
		new FISTrasterPipeline().apply(i, s);
		assertEquals(0x7C00, s.getPixel(0, 0) & 0x7FFF);
		assertEquals(0x001F, s.getPixel(1, 0) & 0x7FFF);
	}
}
