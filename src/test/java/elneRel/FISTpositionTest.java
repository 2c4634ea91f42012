/*
 * Checks that FISTposition resolves percent and pixel offsets against a canvas size and a dpi,
 * falls back to the given default when unset or invalid, and moves and compares by value.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class FISTpositionTest
{
	@Test
	public void offsetsResolveAgainstCanvasAndDpi()
	{
		FISTposition p = new FISTposition("25%", "50");
		assertEquals(100, p.getX(1, 400));
		assertEquals(50, p.getY(1, 400));
		p.setDPI(100);
		// 50 at 100 dpi shown at 200 dpi becomes 100, while a target dpi of 0 leaves 50 unscaled.
		assertEquals(100, p.getY(1, 400, 200.0));
		assertEquals(50, p.getY(1, 400, 0));
		FISTposition unset = new FISTposition();
		unset.setY("bad");
		assertEquals(1, unset.getX(1, 400, 300.0));
		assertEquals(7, unset.getY(7, 400));

		FISTposition q = new FISTposition(10, 20);
		FISTposition copy = new FISTposition(q);
		assertTrue(q.move(16, 16));
		assertFalse(q.moveTo(26, 36));
		assertEquals(26, q.getX());
		assertFalse(q.equals(copy));
		assertEquals(new FISTposition(26, 36), q);
	}
}
