/*
 * Nests a percent StdFISTprogress under a page progress and checks that adding to the child
 * reaches a monitor of the parent, which reads the child's completed count in its revised
 * callback.
 */
package elneRel;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StdFISTprogressTest
{
	/** Monitors a progress the way the progress panel does, through the environment's router. */
	private static class Watcher extends BaseFIST
	{
		final CountDownLatch revised = new CountDownLatch(1);
		/**
		 * Starts at -1 so that a callback that never ran cannot pass as 40; it is volatile because
		 * the callback runs on another thread.
		 */
		volatile int subCompleted = -1;
		final FISTprogress itsProgress;
		Watcher(FISTprogress p) { itsProgress = p; monitor(p); }
		protected void monitoredObjRevised(FISTobj o) {
			if (o == itsProgress) {
				subCompleted = itsProgress.getSub("%").getCompleted();
				revised.countDown();
			}
		}
	}

	@Test
	public void aChangeOfTheSubProgressReachesTheMonitorOfItsParent() throws Exception
	{
		StdFISTprogress percent = new StdFISTprogress("%", false, 100);
		StdFISTprogress pages = new StdFISTprogress("Page", true);
		pages.addSub(percent);
		assertArrayEquals(new String[] { "%" }, pages.getSubNames());
		Watcher w = new Watcher(pages);
		percent.add(40);
		assertTrue(w.revised.await(5, TimeUnit.SECONDS));
		assertEquals(40, w.subCompleted);
	}
}
