/*
 * Exercises put and get on IntObjFISThashtable and IntFISThashtable, StdFISTcharEncoding
 * exceptions with a DiffFISTcharEncoding layered on them, and FISTstack, where pushed objects and
 * ints share one stack.
 */
package elneRel;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Enumeration;

import org.junit.Test;

public class IntObjFISThashtableTest
{
	@Test
	public void keysAndValuesAfterGrowing()
	{
		IntObjFISThashtable t = new IntObjFISThashtable();
		assertNull(t.getKeys());
		// Keys are multiples of 1024, negative ones too, so their low ten bits are all zero; each
		// first put returns null because no old value exists.
		for (int k = -50; k < 50; k++) assertNull(t.put(k * 1024, "v" + k));
		// A put on an existing key returns the value it replaces.
		assertEquals("v7", t.put(7 * 1024, "w"));
		assertEquals("w", t.get(7 * 1024));
		assertNull(t.get(1));
		int[] keys = t.getKeys();
		assertEquals(100, keys.length);
		Arrays.sort(keys);
		assertEquals(-50 * 1024, keys[0]);
		int n = 0;
		for (Enumeration e = t.elements(); e.hasMoreElements(); e.nextElement()) n++;
		assertEquals(100, n);
		t.clear();
		assertNull(t.getKeys());
		assertNull(t.get(0));
	}

	@Test
	public void intTableGivesMinusOneForMissingKeys()
	{
		IntFISThashtable t = new IntFISThashtable();
		assertEquals(-1, t.get(5));
		for (int k = 0; k < 100; k++) t.put(k, k + 1000);
		assertEquals(1099, t.get(99));
		assertEquals(1000, t.put(0, 1));
		assertEquals(-1, t.get(100));
	}

	@Test
	public void encodingExceptionsMapBothWays()
	{
		StdFISTcharEncoding enc = new StdFISTcharEncoding(true);
		enc.addException(0x41, 0x263A);
		assertEquals(0x263A, enc.getUnicode(0x41));
		assertEquals(0x42, enc.getUnicode(0x42));
		assertEquals(0x41, enc.getCharacter(0x263A));
		assertEquals(0x42, enc.getCharacter(0x42));
		// The diff overrides only 0x42; other codes still come from the wrapped encoding, as 0x41
		// shows.
		DiffFISTcharEncoding diff = new DiffFISTcharEncoding(enc);
		diff.addDiff(0x42, 0x20AC);
		assertEquals(0x20AC, diff.getUnicode(0x42));
		assertEquals(0x263A, diff.getUnicode(0x41));
	}

	@Test
	public void stackHandsBackObjectsWithTheirInts()
	{
		FISTstack s = new FISTstack();
		s.push("outer", 10);
		s.push(5);
		s.push("inner", 20);
		assertEquals(20, s.peekInt(0));
		assertEquals(5, s.peekInt(1));
		assertEquals("inner", s.pop());
		assertEquals(5, s.popInt());
		assertEquals(10, s.peekInt(0));
		assertEquals("outer", s.pop());
		// popInt on an empty stack throws ArrayIndexOutOfBoundsException rather than returning a
		// marker value.
		try {
			s.popInt();
			fail("empty stack");
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
