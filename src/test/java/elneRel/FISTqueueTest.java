/*
 * Exercises FISTqueue: order when frontAdd and add are mixed, the assoc of the item last taken,
 * filtered lookup, addUnique on an item already queued, a capacity limit that refuses instead of
 * blocking, draining after close, and a runnable taking items on a named thread.
 */
package elneRel;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FISTqueueTest
{
	@Test
	public void takesFrontAddsFirstThenInOrderWithTheirAssocs()
	{
		FISTqueue q = new FISTqueue();
		q.add("a");
		q.add("b", "B");
		q.frontAdd("c", "C");
		// frontAdd put c ahead of a and b; getAssoc reports the assoc of the item just taken, null
		// for a, which was added without one, and null once the queue is empty.
		assertEquals("c", q.getNext());
		assertEquals("C", q.getAssoc());
		assertEquals("a", q.getNext());
		assertNull(q.getAssoc());
		assertEquals("b", q.getNext());
		assertEquals("B", q.getAssoc());
		assertNull(q.getNext());
		assertNull(q.getAssoc());
	}

	@Test
	public void containsFCountsOnlyEntriesTheFilterAccepts() throws Exception
	{
		FISTqueueFilter nullAssocOnly = new FISTqueueFilter() {
			public boolean filter(FISTqueue aQueue, Object anItem, Object anAssoc) { return anAssoc == null; }
		};
		FISTqueue q = new FISTqueue();
		q.add(new URL("http://h/doc1"), "removal");
		// The only entry carries "removal", which the filter rejects, so lookup fails until a
		// plain add of the same URL.
		assertFalse(q.containsF(new URL("http://h/doc1"), nullAssocOnly));
		q.add(new URL("http://h/doc1"));
		assertTrue(q.containsF(new URL("http://h/doc1"), nullAssocOnly));
		assertFalse(q.containsF(new URL("http://h/doc2"), null));
	}

	@Test
	public void addUniqueOnlyReplacesTheAssocOfAQueuedItem()
	{
		FISTqueue q = new FISTqueue();
		BaseFISTqueueable item = new BaseFISTqueueable();
		q.add("first");
		assertTrue(q.addUnique(item, "level2"));
		// A second addUnique of the same item adds no entry: the size stays 2 and the assoc
		// becomes null.
		assertTrue(q.addUnique(item, null));
		assertEquals(2, q.getSize());
		q.getNext();
		assertSame(item, q.getNext());
		assertNull(q.getAssoc());
		// once taken, the item is queued anew
		q.addUnique(item, "again");
		assertEquals(1, q.getSize());
	}

	@Test
	public void aFullLimitedQueueRefusesWithoutWaiting()
	{
		// With capacity 2 and no waiting, the third add returns false at once; after one item is
		// taken, frontAdd fits and goes first.
		FISTqueue q = new FISTqueue().setExpandableTo(2).setNoWaitOnAddFull();
		assertTrue(q.add("1"));
		assertTrue(q.add("2"));
		assertFalse(q.add("3"));
		q.getNext();
		assertTrue(q.frontAdd("0"));
		assertEquals("0", q.getNext());
		assertEquals("2", q.getNext());
	}

	@Test
	public void waitNextEndsWithNullOnceClosedAndEmpty() throws Exception
	{
		final FISTqueue q = new FISTqueue();
		final Vector got = new Vector();
		Thread t = new Thread() {
			public void run() {
				Object o;
				while ((o = q.waitNext()) != null)
					got.addElement(o);
			}
		};
		t.start();
		q.add("x");
		q.add("y");
		// After close, waitNext still hands out x and y, then returns null, which ends the loop;
		// an add after close returns false.
		q.close();
		assertFalse(q.add("z"));
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(2, got.size());
		assertEquals("y", got.elementAt(1));
	}

	@Test
	public void theRunnableTakesItemsQueuedBeforeAndAfterItsTurnEnds() throws Exception
	{
		final Vector got = new Vector();
		final CountDownLatch[] latch = { new CountDownLatch(2) };
		FISTqueue q = new FISTqueue();
		q.add("a");
		q.add("b");
		q.setRunThreadName("test queue");
		q.setRunnable(new FISTqueueRunnable() {
			public void run(FISTqueue aQueue) {
				Object o;
				while ((o = aQueue.getNext()) != null) {
					got.addElement(o + "@" + Thread.currentThread().getName());
					latch[0].countDown();
				}
			}
		});
		// The runnable takes a and b, which were queued before it was set, on the thread named by
		// setRunThreadName.
		assertTrue(latch[0].await(5, TimeUnit.SECONDS));
		assertEquals("a@test queue", got.elementAt(0));
		assertEquals("b@test queue", got.elementAt(1));
		latch[0] = new CountDownLatch(1);
		// The pause lets the loop end on an empty queue; "c" added afterwards must still be taken
		// on the same named thread.
		Thread.sleep(100);
		q.add("c");
		assertTrue(latch[0].await(5, TimeUnit.SECONDS));
		assertEquals("c@test queue", got.elementAt(2));
	}
}
