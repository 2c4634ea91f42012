/*
 * Checks that FISTsyncHold holds the given lock from construction until release, so another thread
 * synchronizing on it enters only after release.
 */
package elneRel;

import static org.junit.Assert.*;

import org.junit.Test;

public class FISTsyncHoldTest
{
	@Test
	public void othersWaitOnTheLockUntilTheHoldIsReleased() throws Exception
	{
		final Object lock = new Object();
		final long[] enteredAt = { 0 };
		FISTsyncHold hold = new FISTsyncHold(lock);
		Thread other = new Thread() {
			public void run() { synchronized (lock) { enteredAt[0] = System.nanoTime(); } }
		};
		other.start();
		// Still alive after 300 ms shows the other thread is blocked on the lock the hold keeps.
		other.join(300);
		assertTrue(other.isAlive());
		long releasedAt = System.nanoTime();
		hold.release();
		other.join(5000);
		assertFalse(other.isAlive());
		assertTrue(enteredAt[0] >= releasedAt);
	}
}
