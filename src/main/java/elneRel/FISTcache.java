package elneRel;

/*
**
** An FISTcache is an object that caches objects.  FISTcache objects can be
** constrained to hold no more than a certain number of entries.  If
** no limit is supplied when the FISTcache is created, then there is
** no limit on the number of items it can hold.  Once an FISTcache has
** reached its limit, any attempt to add more entries to it will
** cause either the FISTcacheFlush object to be called for items to be
** removed, or the FISTcache.add call to block until space becomes available.
**
*/
public class FISTcache extends BaseFIST {

  /*
  ** The limit on the number of items that can be stored in the cache.
  */
  private int itsMax;

  /*
  ** The object used to flush entries from the cache.
  */
  private FISTcacheFlush itsFlush;

  /*
  ** The load factor for the hashtable.
  */
  private double itsHashLoadFactor;

  /*
  ** The hashtable for this cache.
  */
  private FISTcacheEntry itsHashTable[];

  /*
  ** The threshold after which the hashtable will need rehashing.
  */
  private int itsHashThreshold;

  /*
  ** The number of elements that are in the hashtable.
  */
  private int itsHashCount;

  /*
  ** True if the cache will keep track of entry usage.  Implied by a non-null
  ** FISTcacheFlush.
  */
  private boolean itsUsage;

  /*
  ** The start of the usage list (most recently used entry).
  */
  private FISTcacheEntry itsMRU;

  /*
  ** The end of the usage list (least recently used entry).
  */
  private FISTcacheEntry itsLRU;

  /**
   * A negative max means no limit. With a limit the table starts small enough not to need
   * rehashing before it is full: max 10 gives 10/0.75 + 1 = 14 slots; larger limits start at 101.
   */
  public FISTcache(int max, FISTcacheFlush flush) {
    itsMax = max;
    itsFlush = flush;
    itsHashLoadFactor = (double)(0.75);
    int size = 101;
    if (itsMax >= 0) {
      // Usage tracking is on only when a flush object exists, since only the flush path walks the
      // usage list.
      int s = (int)(itsMax / itsHashLoadFactor) + 1;
      if (s < size) size = s;
    }
    itsHashTable = new FISTcacheEntry[size];
    itsHashThreshold = (int)(size * itsHashLoadFactor);
    itsHashCount = 0;
    itsUsage = (itsFlush != null);
    itsMRU = itsLRU = null;
  }

  public FISTcache() {this(-1, null);}

  private void doFlush(FISTcacheFlush src) {
  }

  private void clear(FISTcacheEntry g) {
    g.key = null;
    g.value = null;
    g.next = null;
    g.mru = null;
    g.lru = null;
  }

  /**
   * Puts g at the head of the usage list; g must not already be linked into it.
   */
  private void doU(FISTcacheEntry g) {
    g.mru = null;
    g.lru = itsMRU;
    if (itsMRU != null) itsMRU.mru = g;
    itsMRU = g;
    if (itsLRU == null) itsLRU = g;
  }

  /**
   * Unlinks g from the usage list, fixing the head or tail when g is at either end. g's own links
   * are left as they were.
   */
  private void deU(FISTcacheEntry g) {
    if (g.mru != null)
      g.mru.lru = g.lru;
    else
      itsMRU = g.lru;
    if (g.lru != null)
      g.lru.mru = g.mru;
    else
      itsLRU = g.mru;
  }

  /**
   * Moves g to the most recently used end; already at the head means no change.
   */
  private void touch(FISTcacheEntry g) {
    if (g != itsMRU) {
      deU(g);
      doU(g);
    }
  }

  /*
  ** Used internally to grow and rehash the hashtable when the
  ** load factor is exceeded.
  */
  private void reHash() {
    int oldCapacity = itsHashTable.length;
    FISTcacheEntry[] oldTable = itsHashTable;

    // Capacity grows as 2n+1 and stays odd, e.g. 101 becomes 203 with a threshold of 152.
    int newCapacity = oldCapacity * 2 + 1;
    FISTcacheEntry[] newTable = new FISTcacheEntry[newCapacity];

    itsHashThreshold = (int) (newCapacity * itsHashLoadFactor);
    itsHashTable = newTable;

    // Each entry is relinked into the new table by its stored hash, so keys are not asked for
    // hashCode again.
    for (int i = oldCapacity; i-- > 0;) {
      for (FISTcacheEntry old = oldTable[i]; old != null; ) {
        FISTcacheEntry e = old;
        old = old.next;

        // The sign bit is masked so the bucket index is never negative.
        int index = (e.hash & 0x7FFFFFFF) % newCapacity;
        e.next = newTable[index];
        newTable[index] = e;
      }
    }
  }                    

  /**
   * Returns false only when the cache is full and no flush freed space; the caller then waits.
   */
  private boolean doAdd(Object key, Object value) {
    // Check to see if the key already exists in the hashtable.
    // If so, replace the old value.
    //
    FISTcacheEntry[] tab = itsHashTable;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;

    for (FISTcacheEntry e = tab[index] ; e != null ; e = e.next) {
      if ((e.hash == hash) && e.key.equals(key)) {
        e.value = value;
        if (itsUsage) touch(e);
        return true;
      }
    }

    // If we have reached the limit for the hashtable, then flush
    // one or more entries and return.
    //
    if ((itsMax >= 0) && (itsHashCount >= itsMax)) {
      // Asks the flush object to remove entries starting from the least recently used. As soon as
      // one removal drops the count below max, the add is retried. The next victim is read from
      // g.mru, so g's links must still be intact after it is removed.
      if (itsFlush != null) {
        FISTcacheEntry g = itsLRU;
        while (g != null) {
          itsFlush.requestFlush(this, g.key);
          if (itsHashCount < itsMax) return doAdd(key, value);
          g = g.mru;
        }
      }
      return false;
    }

    // Rehash the table if more entries are about to exceed the load factor.
    if (itsHashCount >= itsHashThreshold) {
      reHash();
      // The table and index must be recomputed because reHash replaced the array.
      tab = itsHashTable;
      index = (hash & 0x7FFFFFFF) % tab.length;
    }

    // Create a new entry
    FISTcacheEntry e = new FISTcacheEntry();
    e.hash = hash;
    e.key = key;
    e.value = value;
    e.next = tab[index];
    tab[index] = e;
    if (itsUsage) doU(e);
    itsHashCount++;
    return true;
  }             

  /**
   * Reads without removing; it still counts as a use for the flush order.
   */
  private Object doPeek(Object key) {
    FISTcacheEntry[] tab = itsHashTable;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;

    for (FISTcacheEntry e = tab[index] ; e != null ; e = e.next) {
      if ((e.hash == hash) && e.key.equals(key)) {
        if (itsUsage) touch(e);
        return e.value;
      }
    }
    return null;
  }

  /**
   * Removes the entry and returns its value, or null when the key is absent.
   */
  private Object doGet(Object key) {
    FISTcacheEntry[] tab = itsHashTable;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;
    FISTcacheEntry e = tab[index];
    FISTcacheEntry last = null;

    while (e != null) {
      if ((e.hash == hash) && e.key.equals(key)) {
        if (last != null) {
          last.next = e.next;
        }
        else {
          tab[index] = e.next;
        }
        itsHashCount--;
        Object result = e.value;
        if (itsUsage) deU(e);
        // Clearing the entry drops its references; deU must run first because it reads g's links.
        clear(e);
        return result;
      }
      last = e;
      e = e.next;
    }
    return null;
  }

  /**
   * Null keys and values are refused, since null is the not-found result of get. A full cache
   * blocks here until a get frees space or destroy sets the table to null.
   */
  public synchronized boolean add(Object key, Object value) {
    if ((key == null) || (value == null)) return false;
    while (itsHashTable != null) {
      if (doAdd(key, value)) {
        // Wakes threads blocked in wait(key) that may want this key.
        notifyAll();
        return true;
      }
      else {
        try {wait();}
        catch(InterruptedException e) {
          exception(e, "add", this);
          return false;
        }
      }
    }
    return false;
  }

  public synchronized Object peek(Object key) {
    if (itsHashTable == null) return null;
    return doPeek(key);
  }

  public synchronized Object get(Object key) {
    if (itsHashTable == null) return null;
    Object result = doGet(key);
    // Wakes threads blocked in add that are waiting for space.
    if (result != null) notifyAll();
    return result;
  }

  /**
   * Blocks until key is present, then removes and returns it. Returns null on interrupt or
   * destroy.
   */
  public synchronized Object wait(Object key) {
    while (itsHashTable != null) {
      Object result = doGet(key);
      if (result != null) {
        notifyAll();
        return result;
      }
      else {
        try {wait();}
        catch (InterruptedException e) {
          exception(e, "wait", this);
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Setting the table to null and calling notifyAll releases every blocked add and wait, which
   * then return false or null.
   */
  protected void localDestroy() {
    itsFlush = null;
    if (itsHashTable != null) {
      for (int i = 0;i < itsHashTable.length;i++) {
        for (FISTcacheEntry entry = itsHashTable[i];entry != null;) {
          FISTcacheEntry e = entry;
          entry = entry.next;
          clear(e);
        }
        itsHashTable[i] = null;
      }
      itsHashTable = null;
    }
    notifyAll();
    super.localDestroy();
  }

}
