/*
 * Queues "object revised" and "object destroyed" notifications for a source object and its
 * monitors, then delivers them on the queue's own thread. send takes a packet from a reuse pool or
 * makes a new one, fills it in and adds it to the queue. run takes packets off the queue, calls
 * the per-monitor hook for each non-null sink, then clears the packet and returns it to the pool.
 * The two per-monitor hooks do nothing here, so a subclass supplies the real delivery. After
 * localDestroy, send returns early and run stops returning packets to the pool.
 */
package elneRel;

/**
 * <p>Titre : FISTmsgRouter de base</p>
 * <p>Description : simple traitement des messages basé sur une liste
 */
public class BaseFISTmsgRouter extends BaseFIST
                               implements FISTmsgRouter, FISTqueueRunnable
{
  private FISTqueue itsPacketQueue;

  private java.util.Vector itsPacketCache;

  protected BaseFISTmsgRouter(String pRouterThreadName)
  {
    // The queue may grow to 25000 entries; send reports a false result from add and drops that
    // packet.
    itsPacketQueue = new FISTqueue().setExpandableTo(25000).setNoWaitOnAddFull();
    ref(itsPacketQueue);
    itsPacketCache = new java.util.Vector();
    itsPacketQueue.setRunThreadName(pRouterThreadName);
    // This object becomes the queue's runnable, so run(FISTqueue) processes the packets on the
    // named thread.
    itsPacketQueue.setRunnable(this);
  }

  protected void send(int pMsg, FISTobj pSrcObj, FISTobjMonitor pSinks[])
  {
    FISTqueue      vMsgQueue;
    BaseFISTmsgRouterPacket vPacket;
    java.util.Vector vMsgCache;

    vMsgQueue = null;
    vMsgCache = null;
    // Snapshot both fields under the object lock; once localDestroy has nulled the queue, the
    // message is dropped.
    synchronized (this) {
      vMsgQueue = itsPacketQueue;
      vMsgCache = itsPacketCache;
    }
    if ((pSrcObj == null) || (pSinks == null) || (vMsgQueue == null))
      return;
    vPacket = null;
    if (vMsgCache != null) {
      // The pool is locked on the vector itself; taking the last element avoids shifting the
      // others.
      synchronized (vMsgCache) {
        int vCacheLength = vMsgCache.size();
        if (vCacheLength > 0) {
          vPacket = (BaseFISTmsgRouterPacket) vMsgCache.elementAt(vCacheLength - 1);
          vMsgCache.removeElementAt(vCacheLength - 1);
        }
      }
    }
    if (vPacket == null)
      vPacket = new BaseFISTmsgRouterPacket();
    vPacket.msg = pMsg;
    vPacket.obj = pSrcObj;
    vPacket.monitors = pSinks;
    // On failure the packet is neither queued nor put back in the pool.
    if (!vMsgQueue.add(vPacket))
    {
      errorMsg("ROUTER COULDN'T QUEUE");
    }
  }

  protected void sendObjectRevisedToMonitor(FISTobj pSrcObj, FISTobjMonitor pSink)
  {
    ;
  }

  protected void sendObjectDestroyedToMonitor(FISTobj pSrcObj, FISTobjMonitor pSink)
  {
    ;
  }

  public void sendObjectRevised(FISTobj pSrcObj, FISTobjMonitor pSinks[])
  {
    // Message code 1 means revised and 2 means destroyed; run maps each code back to the matching
    // hook.
    send(1, pSrcObj, pSinks);
  }

  public void sendObjectDestroyed(FISTobj pSrcObj, FISTobjMonitor pSinks[])
  {
    send(2, pSrcObj, pSinks);
  }

  public void run(FISTqueue pMsgQueue)
  {
    while (true)
    {
      BaseFISTmsgRouterPacket vCurPacket;
      Object vPacketObj;

      vCurPacket = null;
      // Anything that is not a packet, a null included, ends the loop, and run returns.
      vPacketObj = pMsgQueue.getNext();
      if (vPacketObj instanceof BaseFISTmsgRouterPacket)
        vCurPacket = (BaseFISTmsgRouterPacket) vPacketObj;
      if (vCurPacket == null)
        return;
      FISTobjMonitor vCurSinks[] = vCurPacket.monitors;
      if (vCurSinks != null) {
        int vSinks = vCurSinks.length;
        for(int vCurIndex = 0; vCurIndex < vSinks; vCurIndex++) {
          FISTobjMonitor vCurSink = vCurSinks[vCurIndex];
          if (vCurSink != null) {
            // A failure in one sink, whether an Exception or an Error, is logged, and the loop
            // goes on to the next sink.
            try {
              switch (vCurPacket.msg) {
                case 1:
                  sendObjectRevisedToMonitor(vCurPacket.obj, vCurSink);
                  break;
                case 2:
                  sendObjectDestroyedToMonitor(vCurPacket.obj, vCurSink);
                  break;
              }
            } catch (java.lang.Exception vErrorEx) {
              errorMsg("ROUTER TRAPPED EXCEPTION: " + vErrorEx);
            } catch (java.lang.Error vErrorEx) {
              errorMsg("ROUTER TRAPPED ERROR: " + vErrorEx);
            }
          }
        }
      }
      // References are cleared before pooling, so the source and monitors can be collected while
      // the packet waits for reuse.
      vCurPacket.obj = null;
      vCurPacket.monitors = null;
      java.util.Vector vCurCache;
      vCurCache = null;
      synchronized (this) {
        vCurCache = itsPacketCache;
      }
      if (vCurCache != null)
        vCurCache.addElement(vCurPacket);
    }
  }

  protected void localDestroy()
  {
    // After this, send sees a null queue and returns; a packet that run finishes afterwards is not
    // pooled.
    itsPacketQueue = null;
    if (itsPacketCache != null) {
      itsPacketCache.removeAllElements();
      itsPacketCache = null;
    }
    super.localDestroy();
  }

}
