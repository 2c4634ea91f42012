/*
 * Fills IntFISTbuffer, BooleanFISTbuffer and ByteFISTbuffer and reads them back, checking where
 * each reader reports end of input, including across chunk edges and for a reader that walks
 * backwards.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class IntFISTbufferTest
{
	@Test
	public void readerEndsExactlyAfterTheLastInt()
	{
		IntFISTbuffer buf = new IntFISTbuffer();
		assertTrue(buf.newIntReader().atEOF());
		for (int i = 0; i < 1024; i++) buf.addInt(i);
		IntFISTreader r = buf.newIntReader();
		int n = 0;
		while (!r.atEOF()) assertEquals(n++, r.readInt());
		assertEquals(1024, n);
		assertEquals(-1, r.readInt());
		buf.addInt(7);                          // a full chunk, then one in the next
		r = buf.newIntReader();
		for (int i = 0; i < 1024; i++) r.readInt();
		assertFalse(r.atEOF());
		assertEquals(7, r.readInt());
		assertTrue(r.atEOF());
	}

	@Test
	public void booleansReadBackInOrder()
	{
		BooleanFISTbuffer buf = new BooleanFISTbuffer();
		// Every third value is true, starting at 0, so a bit read from the wrong place shows as a
		// wrong value.
		for (int i = 0; i < 40; i++) buf.addBoolean(i % 3 == 0);
		assertEquals(40, buf.getLength());
		BooleanFISTreader r = buf.newBooleanReader();
		for (int i = 0; i < 32; i++) assertEquals(i % 3 == 0, r.readBoolean());
		assertTrue(r.atEOF());                  // the partial last word is not readable
	}

	@Test
	public void reverseByteReaderWalksChunksBackwards()
	{
		ByteFISTbuffer buf = new ByteFISTbuffer(4);
		// The byte 255 checks that readByte returns it unsigned, so it is not taken for the -1 end
		// mark.
		for (int i = 1; i <= 10; i++) buf.addByte(i == 10 ? 255 : i);
		ByteFISTreader r = buf.newReverseByteReader();
		assertEquals(255, r.readByte());
		for (int i = 9; i >= 1; i--) assertEquals(i, r.readByte());
		assertEquals(-1, r.readByte());
		assertEquals(-1, new ByteFISTbuffer().newReverseByteReader().readByte());
	}
}
