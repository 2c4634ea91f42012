package elneRel.imaging.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import elneRel.imaging.StdIntFISTraster;

import org.junit.Test;

/**
 * The glass screen over the display: a scroll bar drawn at the right border and dragged, and a
 * status icon selected by a click.
 */
public class StdFISTscreenTest
{
	private static final int W = 200, H = 100, WHITE = 0xFFFFFF;

	@Test
	public void drawsAndDragsTheScrollBar()
	{
		StdFISTscreen screen = new StdFISTscreen();
		screen.setDefaultAutoHide(false);
		VertBarFISTscreenObj bar = new VertBarFISTscreenObj(true);
		final int[] value = { -1 };
		bar.setController(new FISTscreenBarController() {
			public void barValueChanging(int v) { value[0] = v; }
		});
		screen.addObj(bar);
		int[] pix = new int[W * H];
		java.util.Arrays.fill(pix, WHITE);
		screen.applyScreen(1, pix, 0, 0, W, H);
		bar.setValues(0, 0, 100);
		screen.applyScreen(1, pix, 0, 0, W, H);

		// The bar lies along the right border, 16 wide, from the top (value 0).
		assertEquals(W - 16, bar.getX());
		assertEquals(0, bar.getY());
		// Row 5, 8 pixels from the right, lies inside the 16 wide bar; 30 pixels from the right
		// lies left of it.
		assertNotEquals(WHITE, pix[5 * W + W - 8]);
		assertEquals(WHITE, pix[5 * W + W - 30]);

		// Dragged down by the whole free track the value reaches the maximum.
		assertTrue(screen.mouseDown(W - 8, 5));
		screen.mouseDrag(W - 8, 5 + (H - bar.getHeight()));
		screen.mouseUp();
		assertEquals(100, value[0]);
	}

	@Test
	public void selectsIconsByClick() throws Exception
	{
		StdFISTscreen screen = new StdFISTscreen();
		IconsFISTscreenGroup icons = new IconsFISTscreenGroup();
		screen.addGroup(icons);
		StdIntFISTraster icon = new StdIntFISTraster(1, 8, 8);
		icon.clearPix(0xFF00FF);
		icons.add(new IconFISTscreenObj(icon), "first");
		icons.add(new IconFISTscreenObj(icon), "second");
		// The screen hears of the group's new icons through its monitor messages, so it is drawn
		// until they show. The icons stand one under the other from (4,4), 12 high with 4 between.
		int[] pix = new int[W * H];
		boolean hit = false;
		// Up to 100 tries, 20 ms apart, give the monitor messages about two seconds to arrive.
		for (int i = 0; i < 100 && !hit; i++)
		{
			screen.applyScreen(1, pix, 0, 0, W, H);
			// y 26 is the middle of the second icon, which spans 4 + 12 + 4 = 20 to 32.
			hit = screen.mouseDown(8, 4 + 12 + 4 + 6);
			if (!hit)
				Thread.sleep(20);
		}
		assertTrue(hit);
		screen.mouseUp();
		assertEquals("second", icons.getSelectedRef());
		icons.removeRef("second");
		// Removing the selected icon's ref also clears the selection.
		assertEquals(null, icons.getSelectedRef());
	}
}
