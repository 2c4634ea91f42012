package elneRel;

/*
**
** An FISTcacheFlush is used to cause the removal of objects from an FISTcache
** once the cache has reached its limit.
**
*/
public interface FISTcacheFlush {
  /*
  ** The call to requestFlush should remove the object from the cache.
  */
  void requestFlush(FISTcache cache, Object victim);
}
