package elneRel;

/*
**
** An entry in an FISTcache.
**
*/
class FISTcacheEntry {
  /**
   * The key's hashCode, kept so lookups and rehashing avoid calling it again.
   */
  int hash;
  Object key;
  Object value;
  FISTcacheEntry next;
  /**
   * mru points toward the most recently used end and lru toward the least.
   */
  FISTcacheEntry mru;
  FISTcacheEntry lru;
}
