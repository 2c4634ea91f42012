/*
 * With a 1000-byte cap, StdFISTmemoryManager refuses can-fail requests past the cap but grants the
 * others, and transfer and delete move and free the bytes counted per client.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class StdFISTmemoryManagerTest
{
	@Test
	public void pastTheMaxFootprintOnlyRequestsThatMayFailAreRefused()
	{
		StdFISTmemoryManager mm = new StdFISTmemoryManager();
		FISTmemoryClient a = new FISTmemoryClient() {}, b = new FISTmemoryClient() {};
		FISTmemoryPolicy canFail = new FISTmemoryPolicy().canFail();
		mm.setMaxFootprint(1000);
		int[] ints = mm.newIntArray(a, 200, canFail);
		assertNotNull(ints);
		// 800 bytes of ints plus 201 would make 1001, over the cap.
		assertNull(mm.newByteArray(b, 201, canFail));
		assertNotNull(mm.newByteArray(b, 201, null));
		assertEquals(1001, mm.totalBytesUsed());
		mm.transferArray(a, ints, b);
		assertEquals(0, mm.totalBytesUsed(a));
		mm.deleteAllArrays(b);
		assertEquals(0, mm.totalBytesUsed());
		assertNotNull(mm.newByteArray(b, 1000, canFail));
	}
}
