package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

/** Booleans come back as written, those of a last, partial word too (a graphic's text flags). */
public class BooleanFISTbufferTest
{
	@Test
	public void readsFullAndPartialWords()
	{
		BooleanFISTbuffer buf = new BooleanFISTbuffer();
		// 35 is odd, so it fills no whole 8-, 16- or 32-bit word and the last word is partial.
		boolean[] v = new boolean[35];
		for (int i = 0; i < v.length; i++)
			buf.addBoolean(v[i] = (i % 3 == 0));
		BooleanFISTreader r = buf.newBooleanReader();
		for (int i = 0; i < v.length; i++)
			assertEquals("bit " + i, v[i], r.readBoolean());
	}
}
