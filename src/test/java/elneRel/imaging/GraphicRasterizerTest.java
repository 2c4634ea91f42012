package elneRel.imaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A recorded graphic drawn by the rasterizer into a raster, as the display draws a page.
 */
public class GraphicRasterizerTest
{
	private static final int WHITE = 0xFFFFFF, RED = 0xFF0000, BLUE = 0x0000FF;

	/** The pixels drawn, [y][x]. */
	private static int[][] draw(StdFISTgraphic g, int w, int h)
	{
		return draw(g, w, h, null);
	}

	/** As above, with z zooming the rasters that g draws. */
	private static int[][] draw(StdFISTgraphic g, int w, int h, BaseFISTrasterZoom z)
	{
		g.lockdown();
		StdIntFISTraster ras = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, w, h);
		ras.clearPix(WHITE);
		StdFISTgraphicRasterizer r = new StdFISTgraphicRasterizer();
		r.setRaster(ras);
		r.setRasterZoom(z);
		r.rasterize(g, 1.0, true);
		int[][] pix = new int[h][w];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pix[y][x] = ras.getPixel(x, y) & 0xFFFFFF;
		r.destroy();
		return pix;
	}

	private static int at(int[][] pix, int x, int y)
	{
		return pix[y][x];
	}

	@Test
	public void fillsRectanglesAndDrawsPenLines()
	{
		StdFISTgraphic g = new StdFISTgraphic();
		g.brushColor(FISTimaging.FORMAT_XRGB, RED);
		g.fillRect(2, 1, 4, 3);
		g.penColor(FISTimaging.FORMAT_XRGB, BLUE);
		g.moveTo(1, 7);
		g.penDown();
		g.moveTo(8, 7);
		g.penUp();
		g.moveTo(8, 9);
		int[][] ras = draw(g, 10, 10);

		assertEquals(RED, at(ras, 3, 2));
		assertEquals(RED, at(ras, 4, 3));
		assertEquals(WHITE, at(ras, 0, 0));
		assertEquals(WHITE, at(ras, 8, 2));
		for (int x = 1; x <= 8; x++)
			assertEquals(BLUE, at(ras, x, 7));
		assertEquals(WHITE, at(ras, 0, 7));
		assertEquals(WHITE, at(ras, 8, 8));
	}

	@Test
	public void clipsAndTransforms()
	{
		StdFISTgraphic g = new StdFISTgraphic();
		g.brushColor(FISTimaging.FORMAT_XRGB, RED);
		g.clip(0, 0, 5, 12);
		g.fillRect(0, 8, 12, 3);
		// A scale of 2 makes a 1 by 1 rectangle at (4,1) cover pixels 8..9, 2..3.
		g.applyTransform(elneRel.FISTmatrixUtils.makeScaleXform(2.0, 2.0));
		g.clip(0, 0, 6, 6);
		g.brushColor(FISTimaging.FORMAT_XRGB, BLUE);
		g.fillRect(4, 1, 1, 1);
		int[][] ras = draw(g, 12, 12);

		assertEquals(RED, at(ras, 2, 9));
		assertEquals(WHITE, at(ras, 8, 9));
		// The second clip is within the first, so the blue rectangle is cut off entirely.
		assertEquals(WHITE, at(ras, 8, 2));
	}

	@Test
	public void fillsPaths()
	{
		StdFISTgraphic g = new StdFISTgraphic();
		g.brushColor(FISTimaging.FORMAT_XRGB, RED);
		g.newPath();
		g.moveTo(1, 1);
		g.pathDownAdd();
		g.moveTo(9, 1);
		g.moveTo(1, 9);
		g.closePath();
		g.pathUp();
		g.fillPath();
		int[][] ras = draw(g, 10, 10);

		// A right triangle with its right angle at the top left.
		assertEquals(RED, at(ras, 2, 2));
		assertEquals(RED, at(ras, 3, 4));
		assertEquals(WHITE, at(ras, 8, 8));
		assertEquals(WHITE, at(ras, 7, 6));
	}

	@Test
	public void drawsTextAtThePosition()
	{
		StdFISTgraphic g = new StdFISTgraphic();
		g.penColor(FISTimaging.FORMAT_XRGB, BLUE);
		g.fontFace("SansSerif");
		g.fontSize(FISTgraphicDest.UNITS_PIXEL, 20);
		g.moveTo(5, 30);
		g.strokeText("HH", false);
		g.strokeText("HH", false);
		int[][] ras = draw(g, 80, 40);

		// Capitals stand on the baseline at y 30, from x 5 on; the second pair follows the first.
		int inkLeft = 80, inkRight = -1, inkTop = 40, inkBottom = -1;
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 80; x++)
				if (ras[y][x] != WHITE)
				{
					inkLeft = Math.min(inkLeft, x);
					inkRight = Math.max(inkRight, x);
					inkTop = Math.min(inkTop, y);
					inkBottom = Math.max(inkBottom, y);
				}
		assertEquals(true, inkLeft >= 5 && inkLeft <= 8);
		assertEquals(true, inkBottom >= 28 && inkBottom <= 30);
		assertEquals(true, inkTop >= 10 && inkTop < 20);
		assertEquals(true, inkRight > 40);
	}

	@Test
	public void rasterFillsTheBoxItIsGiven()
	{
		StdIntFISTraster img = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, 2, 2);
		img.clearPix(RED);
		StdFISTgraphic g = new StdFISTgraphic();
		g.moveTo(0, 0);
		g.strokeRaster(img, FISTgraphicDest.UNITS_PIXEL, 8, 4);	// an 8 by 4 box for a square image
		int[][] ras = draw(g, 10, 6, new StdFISTrasterZoom());

		assertEquals(RED, at(ras, 1, 1));
		assertEquals(RED, at(ras, 6, 2));
		assertEquals(WHITE, at(ras, 9, 2));
		assertEquals(WHITE, at(ras, 2, 5));
	}

	/** Rows [top, bottom] with ink, or null. */
	private static int[] inkRows(int[][] ras)
	{
		int top = -1, bottom = -1;
		for (int y = 0; y < ras.length; y++)
			for (int x = 0; x < ras[y].length; x++)
				if (ras[y][x] != WHITE)
				{
					if (top < 0)
						top = y;
					bottom = y;
				}
		return (top < 0) ? null : new int[] { top, bottom };
	}

	/**
	 * Text stands upright on its baseline at y 30 both on a page whose transform turns Y up and
	 * says so (setVerticalFlip(true), as PDF pages) and on a plain Y down graphic
	 * (setVerticalFlip(false), as annotations).
	 */
	@Test
	public void textStandsOnItsBaselineInBothYDirections()
	{
		for (int flip = 0; flip < 2; flip++)
		{
			StdFISTgraphic g = new StdFISTgraphic();
			g.setVerticalFlip(flip == 1);
			if (flip == 1)
				g.setTransform(new double[] { 1, 0, 0, 0, -1, 0, 0, 40, 1 });
			g.penColor(FISTimaging.FORMAT_XRGB, BLUE);
			g.fontFace("SansSerif");
			g.fontSize(FISTgraphicDest.UNITS_PIXEL, 20);
			// y 10 up from the bottom of a 40 high page is y 30 from its top
			g.moveTo(5, (flip == 1) ? 10 : 30);
			g.strokeText("EF", false);
			int[][] ras = draw(g, 80, 40);
			int[] rows = inkRows(ras);
			assertEquals(true, rows != null);
			assertEquals(true, rows[1] >= 28 && rows[1] <= 30);
			assertEquals(true, rows[0] >= 10 && rows[0] < 20);
			// upright: the bars of E and F reach out on top, only E's on the bottom row
			int top = 0, bottom = 0;
			for (int x = 0; x < 80; x++)
			{
				if (ras[rows[0]][x] != WHITE) top++;
				if (ras[rows[1]][x] != WHITE) bottom++;
			}
			assertEquals(true, top > bottom);
		}
	}

	/** Text fitted in bold with underline gets the size it gets in bold: the underline bit does not measure the plain face. */
	@Test
	public void fitsUnderlinedBoldTextAsBold()
	{
		// the renderer measures on an image of the component the viewer registers
		java.awt.Frame frame = new java.awt.Frame();
		frame.addNotify();
		java.awt.Component old = elneRel.FISTawtUtils.getRegisteredComponent();
		elneRel.FISTawtUtils.registerComponent(frame);
		try
		{
			FISTfontRenderer r = FISTrasterUtils.newFontRenderer(72);
			r.setFontFace("SansSerif");
			r.setPointSize(12, 1.0);
			r.setFontStyle(FISTgraphicDest.FONT_BOLD);
			int bold = r.getBestPointSize(100, 100, "The quick brown fox jumps over", 300, 200);
			r.setFontStyle(FISTgraphicDest.FONT_BOLD | FISTgraphicDest.FONT_UNDERLINE);
			assertEquals(true, bold > 6);
			assertEquals(bold, r.getBestPointSize(100, 100, "The quick brown fox jumps over", 300, 200));
		}
		finally
		{
			elneRel.FISTawtUtils.registerComponent(old);
			frame.dispose();
		}
	}
}
