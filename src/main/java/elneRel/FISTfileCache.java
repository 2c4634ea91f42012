package elneRel;

import java.net.URL;
import java.util.Hashtable;

/*
**
** A file cache is used to map URLs to local files.  A FISTfileCache
** can also be used to obtain a sub-cache.
**
*/
public interface FISTfileCache {
  /**
   * Returns a sub-cache for the url, creating it when it does not exist.
   */
  FISTfileCache getMakeSubCache(String url);
  FISTcachedFile getMakeFile(URL url, Hashtable reqFormats);
}
