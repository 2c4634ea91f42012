/*
 * Arms a FISTtimer for 5 s and then at once for 200 ms, and checks that a BaseFIST monitoring it
 * is revised exactly once, not before 200 ms.
 */
package elneRel;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FISTtimerTest
{
	@Test
	public void armingAnewMovesTheTimeAndTheMonitorIsToldOnce() throws Exception
	{
		final FISTtimer timer = new FISTtimer();
		final CountDownLatch fired = new CountDownLatch(1);
		final int[] times = { 0 };
		new BaseFIST() {
			{ monitor(timer); }
			protected void monitoredObjRevised(FISTobj o) { times[0]++; fired.countDown(); }
		};
		long start = System.currentTimeMillis();
		timer.timeFor(5000);
		timer.timeFor(200);
		assertTrue(fired.await(3, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 200);
		// The pause gives a second notice time to arrive if one were due.
		Thread.sleep(300);
		assertEquals(1, times[0]);
	}
}
