/*
 * Records this object's index in up to two queues at once, matching each queue by identity, with
 * every access done under one lock. A third queue overwrites the second slot and sets a flag that
 * stays on. From then on, getQueueIndex returns -1 rather than -123 for a queue it does not know.
 */
package elneRel;

/**
 * <p>Titre : objet à mettre dans les queues</p>
 * <p>Description : implantation par défaut du traitement des queues (gère 2 queues) </p>
 */

public class BaseFISTqueueable extends BaseFIST implements FISTqueueable
{
  private Object itsQueueLock;

  private Object itsQueue1;

  private int itsQueue1Index;

  private Object itsQueue2;

  private int itsQueue2Index;

  private boolean itsQueueOverflow;


  public BaseFISTqueueable()
  {
    // Any private object can serve as the lock; new Boolean gives an instance that no other code
    // shares.
    itsQueueLock = new Boolean(true);
    itsQueue1Index = -1;
    itsQueue2Index = -1;
    itsQueueOverflow = false;
    itsQueue1 = null;
    itsQueue2 = null;
  }

  public boolean setQueueIndex(Object theQueue, int theIndex)
  {
    synchronized (itsQueueLock)
    {
      if (theQueue == itsQueue1)
        itsQueue1Index = theIndex;
      else if (theQueue == itsQueue2)
        itsQueue2Index = theIndex;
      else if (itsQueue1 == null)
      {
        itsQueue1 = theQueue;
        itsQueue1Index = theIndex;
      }
      else if (itsQueue2 == null)
      {
        itsQueue2 = theQueue;
        itsQueue2Index = theIndex;
      }
      else
      {
        // The second queue's entry is lost here, and the overflow flag is never cleared.
        itsQueueOverflow = true;
        itsQueue2 = theQueue; // on y va en force !
        itsQueue2Index = theIndex;
      }
    }
    return true;
  }

  public void unsetQueueIndex(Object theQueue)
  {
    synchronized (itsQueueLock)
    {
      // Only the reference is cleared, which frees the slot for the next new queue.
      if (theQueue == itsQueue1)
        itsQueue1 = null;
      else if (theQueue == itsQueue2)
        itsQueue2 = null;
    }
  }

  public int getQueueIndex(Object theQueue)
  {
    synchronized (itsQueueLock)
    {
      if (theQueue == itsQueue1)
        return itsQueue1Index;
      if (theQueue == itsQueue2)
        return itsQueue2Index;
      return (itsQueueOverflow ? -1 : -123);
    }
  }

}
