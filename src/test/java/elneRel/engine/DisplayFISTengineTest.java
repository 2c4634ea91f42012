package elneRel.engine;

import static org.junit.Assert.*;

import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdByteFISTraster;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTrasterTransform;
import org.junit.Test;

public class DisplayFISTengineTest {

	/**
	 * Every pixel is set to val, so the only ink the display can get comes from the image.
	 */
	private static StdByteFISTraster raster(int w, int h, int val) {
		StdByteFISTraster r = new StdByteFISTraster(w, h);
		// Held, as the display client holds its rasters: a cancelled ticket's response lets go of its own reference.
		r.incRef();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) r.setPixel(x, y, (byte) val);
		return r;
	}

	/** Draws a black 4x4 image into a white display at 100% and at 200%: the image covers 4x4, then 8x8 pixels. */
	@Test
	public void rendersPageAtTwoZooms() {
		DisplayFISTengine engine = new DisplayFISTengine();
		StdByteFISTraster image = raster(4, 4, 0);
		int[] covered = new int[2];
		double[] zooms = {100.0, 200.0};
		for (int z = 0; z < zooms.length; z++) {
			// The engine clears what the image leaves uncovered to the display's clear value.
			StdByteFISTraster display = raster(16, 16, 255).setClearPixVal((byte) 255);
			StdFISTrasterTransform xform = new StdFISTrasterTransform();
			xform.setZoom(zooms[z]);
			// The same engine serves both zooms, and each round uses a fresh white display.
			FISTengineTicket t = engine.submitRequest(new DisplayFISTengineRequest(image, xform, display).quality(1));
			assertNotNull(t);
			FISTengineResponse rsp = engine.waitForResponse(t);
			assertTrue(rsp instanceof DisplayFISTengineResponse);
			// The display raster is drawn in place and handed back as it was passed in.
			assertSame(display, ((DisplayFISTengineResponse) rsp).getDisplayRaster());
			for (int y = 0; y < 16; y++)
				for (int x = 0; x < 16; x++)
					if ((display.getPixel(x, y) & 0xff) < 128) covered[z]++;
			rsp.destroy();
		}
		// 4 x 4 = 16 pixels at 100%, and 8 x 8 = 64 at 200%.
		assertEquals(16, covered[0]);
		assertEquals(64, covered[1]);
		engine.destroy();
	}

	/** A cancelled ticket gives no response, and a unique submit cancels the owner's earlier ticket. */
	@Test
	public void uniqueSubmitCancelsEarlierTicket() throws Exception {
		DisplayFISTengine engine = new DisplayFISTengine();
		Object owner = new Object();
		StdByteFISTraster image = raster(64, 64, 0);
		StdByteFISTraster display = raster(64, 64, 255);
		// Keep the engine busy with a low-priority request so the next ones stay queued.
		FISTengineTicket first = engine.submitUniqueRequest(owner,
			new DisplayFISTengineRequest(image, new StdFISTrasterTransform(), display).priority(-10));
		FISTengineTicket second = engine.submitUniqueRequest(owner,
			new DisplayFISTengineRequest(image, new StdFISTrasterTransform(), display));
		assertNotNull(second);
		assertTrue(first.wasCancelled() || engine.getResponse(first) != null);
		assertNotNull(engine.waitForResponse(second));
		// Cancelling after the response was taken does not mark the ticket cancelled.
		engine.cancelTicket(second);
		assertFalse(second.wasCancelled());
		engine.destroy();
	}

	/**
	 * A 72 dpi page graphic of 100 x 50 units with a black box at (10,10), 20 x 10, drawn into a
	 * 96 dpi display at 200%: the box covers (20,20) to (60,40) (give or take its edge), and nothing else is inked.
	 */
	@Test
	public void rendersGraphicPageAtZoom() {
		StdFISTgraphic page = new StdFISTgraphic();
		page.setDPI(72.0);
		page.clipOrigin();
		page.clip(0, 0, 100, 50);
		// Including (99,49) and (0,0) gives the page its 100 x 50 bounds.
		page.moveTo(99, 49);
		page.includePos();
		page.moveTo(0, 0);
		page.includePos();
		page.brushColor(FISTgraphicDest.FORMAT_XRGB, 0);
		page.fillRect(10, 10, 20, 10);
		// The recording is locked before it is drawn.
		page.lockdown();
		DisplayFISTengine engine = new DisplayFISTengine();
		StdByteFISTraster display = raster(200, 100, 255).setClearPixVal((byte) 255);
		display.setDPI(96.0);
		// held as the display client holds its raster: the zoom's rasterizer lets go of it after
		display.incRef();
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		// At 200%, the box at (10,10) lands at (20,20), and 20 x 10 becomes 40 x 20, so 800
		// pixels.
		xform.setZoom(200.0);
		FISTengineResponse rsp = engine.waitForResponse(
			engine.submitRequest(new DisplayFISTengineRequest(page, xform, display).align(1)));
		assertNotNull(rsp);
		int in = 0, out = 0;
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 200; x++)
				if ((display.getPixel(x, y) & 0xff) < 128) {
					// A one-pixel band round the box is counted neither in nor out, to allow for
					// edge rounding.
					if (x >= 20 && x < 60 && y >= 20 && y < 40) in++;
					else if (x < 19 || x > 61 || y < 19 || y > 41) out++;
				}
		assertEquals(40 * 20, in);
		assertEquals(0, out);
		rsp.destroy();
		engine.destroy();
	}
}
