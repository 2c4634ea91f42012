/*
 * Encodes a string to UTF-8 with FISTutfUtils, then reads a prefix back through a UTF-8
 * StdCharFISTreader and a slice through the plain reader, which returns each byte as its own
 * value.
 */
package elneRel;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FISTutfUtilsTest
{
	@Test
	public void encodesAndReadsBackUtf8()
	{
		String text = "a\u00e9\u20ac\ud83d\ude00\ud800z";
		ByteFISTbuffer bytes = new ByteFISTbuffer();
		FISTutfUtils.encodeUTF8(new StringCharFISTreader(text), bytes);
		byte[] got = bytes.makeSingleArray();
		assertArrayEquals(new byte[] {'a', (byte)0xC3, (byte)0xA9, (byte)0xE2, (byte)0x82, (byte)0xAC,
			(byte)0xF0, (byte)0x9F, (byte)0x98, (byte)0x80, (byte)0xED, (byte)0xA0, (byte)0x80, 'z'}, got);

		// Ten bytes end right after the four-byte sequence, before the lone surrogate's three
		// bytes, so the read ends after the pair.
		CharFISTreader r = new StdCharFISTreader(new ByteArrayInputStream(got, 0, 10)).UTF8();
		StringBuffer sb = new StringBuffer();
		for (int c; (c = r.readChar()) >= 0; ) sb.append((char)c);
		assertEquals("a\u00e9\u20ac\ud83d\ude00", sb.toString());
		assertEquals(-1, r.readChar());

		CharFISTreader latin = new StdCharFISTreader(new ByteArrayInputStream(got, 1, 2));
		assertEquals(0xC3, latin.readChar());
		assertEquals(0xA9, latin.readChar());
		assertEquals(-1, latin.readChar());
	}
}
