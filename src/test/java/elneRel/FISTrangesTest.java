/*
 * Checks how FISTranges parses range text, normalizes and re-reads it, and expands it into page
 * numbers within bounds, and which malformed text gives null.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class FISTrangesTest
{
	@Test
	public void pagesOfTheRangesInOrder()
	{
		FISTranges r = FISTranges.make(" 8-, 2-3 ,5 -1");
		assertEquals("8-,2-3,5,-1", r.toText());
		assertEquals(r.toText(), FISTranges.make(r.toText()).toText());
		// Within 1 to 9, "8-" gives 8 and 9 and "-1" gives 1, so the pages are 8 9 2 3 5 1; index
		// 6 is past the end and gives -1.
		assertEquals(6, r.getSize(1, 9));       // 8 9 2 3 5 1
		assertEquals(8, r.getIndex(1, 9, 0));
		assertEquals(2, r.getIndex(1, 9, 2));
		assertEquals(1, r.getIndex(1, 9, 5));
		assertEquals(-1, r.getIndex(1, 9, 6));
		IntFISTreader pages = r.newReader(1, 9);
		int[] want = {8, 9, 2, 3, 5, 1};
		for (int i = 0; i < want.length; i++) {
			assertFalse(pages.atEOF());
			assertEquals(want[i], pages.readInt());
		}
		assertTrue(pages.atEOF());
		// The open-ended "8-" includes 100, no range includes 4, and the reversed "6-3" is
		// normalized to "3-6".
		assertTrue(r.includes(100));
		assertFalse(r.includes(4));
		assertEquals("3-6", FISTranges.make("6-3").toText());
	}

	@Test
	public void textThatIsNoRangeGivesNull()
	{
		assertNull(FISTranges.make(""));
		assertNull(FISTranges.make("1,x"));
		assertNull(FISTranges.make("1-2-3"));
		assertNull(FISTranges.make("-"));
		assertTrue(FISTranges.make("4").newReader(1, 3).atEOF());
	}
}
