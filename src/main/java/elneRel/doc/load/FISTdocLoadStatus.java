package elneRel.doc.load;

import elneRel.ByteFISTbuffer;
import elneRel.FISTnetResponseDest;
import elneRel.FISTprogress;
import elneRel.FISTurlOpener;
import elneRel.IntFISTvector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the input settings for, and the results from, <code>FISTdocLoader</code>'s.
 *
 * @see elneRel.doc.load.FISTdocLoader
 */
public class FISTdocLoadStatus
   implements FISTnetResponseDest
{
   /**
    * Builds a new array, so callers can't change the internal list. Returns null rather than an
    * empty array when nothing was ever added.
    */
   private
   String [] retStrArray(Vector theVector)
   {
      String [] strs = null;
      if (theVector != null)
      {
         strs = new String [theVector.size()];
         theVector.copyInto(strs);
      }
      return strs;
   }

   /*****************************************************************************************************************
    * Input to doc loader
    *****************************************************************************************************************/

   /**
    * Url opener to use when loading the document.
    */
   private FISTurlOpener itsUrlOpener = null;
   /**
    * Getters are package-private for the loader in this package; setters are public for clients.
    */
   synchronized FISTurlOpener getUrlOpener() {return itsUrlOpener;}
   /** Sets the URL opener for the class */
   public synchronized void setUrlOpener(FISTurlOpener urlOpener) { itsUrlOpener=urlOpener;}


   /** Flag telling the doc loader not to cache streams. */
   private boolean itsDontCacheStreams = false;
   /** Gets the flag. */
   synchronized boolean getDontCacheStreams() {return itsDontCacheStreams;}
   /** Tells the doc loader not to cache streams. */
   public synchronized void setDontCacheStreams(boolean dontCacheStreams) {itsDontCacheStreams=dontCacheStreams;}


   /** Name of the cache to be used during doc load. */
   private String itsCache = null;
   /** Gets this param. */
   synchronized String getCache() {return itsCache;}
   /** Sets this param. */
   public synchronized void setCache(String cacheName) {itsCache=cacheName;}

   /**
    * Cookies to be applied when doc loading from an HTTP server. Null if none were added.
    */
   private Hashtable itsCookies = null;
   /** Returns this value */
   synchronized Hashtable getCookies() {return itsCookies;}
   /** Adds a cookie; ignored if the name or value is null. */
   public synchronized void addCookie(String name, String value)
   {
      // Null names or values are skipped because a Hashtable throws NullPointerException on
      // either.
      if ((name == null) || (value == null))
         return;
      // The table is created on the first cookie, so getCookies stays null until then.
      if (itsCookies == null)
         itsCookies = new Hashtable();
      // A repeated name replaces the earlier value.
      itsCookies.put(name, value);
   }
   /** Adds every cookie of the table whose name and value are non-null. */
   public synchronized void addCookies(Hashtable theCookies)
   {
      if (theCookies == null)
         return;
      // Keys and values are converted with toString. The nested addCookie call takes the same
      // monitor again, which Java allows.
      Enumeration en = theCookies.keys();
      while (en.hasMoreElements())
      {
         Object nm = en.nextElement();
         Object va = theCookies.get(nm);
         if ((nm != null) && (va != null))
            addCookie(nm.toString(), va.toString());
      }
   }

   /** Flag telling the loader to use a single buffer. */
   private boolean itsUseSingleBuffer = false;
   /** Returns this value. */
   synchronized boolean getUseSingleBuffer() {return itsUseSingleBuffer;}
   /** Sets the buffer as single. */
   public synchronized void useSingleBuffer() {itsUseSingleBuffer=true;}


   /** If set, this notification object will receive calls to notify of partial document completion. */
   private FISTdocLoadNotify itsNotify = null;
   /** Gets the notifier. */
   synchronized FISTdocLoadNotify getNotify() {return itsNotify;}
   /** Sets the notifier. */
   public synchronized void setNotify(FISTdocLoadNotify theNotify) {itsNotify=theNotify;}


   /** If set, this progress object will be given progress update info. */
   private FISTprogress itsProgress = null;
   /** Gets the progress. */
   synchronized FISTprogress getProgress() {return itsProgress;}
   /** Sets the progress. */
   public synchronized void setProgress(FISTprogress theProgress) {itsProgress=theProgress;}


   /*****************************************************************************************************************
    * Output from doc loader
    *****************************************************************************************************************/

   /** Number of raw bytes read by the doc loader. */
   private int itsBytesRead = -1;
   /** Sets the # of bytes read. */
   synchronized void setBytesRead(int bytesRead) {itsBytesRead=bytesRead;}
   /** Gets the # of bytes read. */
   public synchronized int getBytesRead() {return itsBytesRead;}


   /** List of I/O errors which may have occurred during load. */
   private Vector itsIoErrors = null;

   /** Adds this error info to the list. Ignored if it's a duplicate. */
   synchronized void addIoError(String str)
   {
      // The first add creates the list, so the duplicate test is only needed once it exists.
      // Duplicates are found with equals.
      if (itsIoErrors == null)
         itsIoErrors = new Vector();
      else if (itsIoErrors.contains(str))
         return;
      itsIoErrors.addElement(str);
   }
   /** Gets the array of error strings. */
   public synchronized String [] getIoErrors()
   {
      return retStrArray(itsIoErrors);
   }


   /** List of load errors which may have occurred during load. */
   private Vector itsLoadErrors = null;

   /** Adds this error info to the list. Ignored if it's a duplicate. */
   synchronized void addLoadError(String str)
   {
      // Same rules as addIoError: created on the first add, equal strings kept once.
      if (itsLoadErrors == null)
         itsLoadErrors = new Vector();
      else if (itsLoadErrors.contains(str))
         return;
      itsLoadErrors.addElement(str);
   }
   /** Gets the array of error strings. */
   public synchronized String [] getLoadErrors()
   {
      return retStrArray(itsLoadErrors);
   }


   /** List of load warnings which may have occurred during load. */
   private Vector itsLoadWarnings = null;

   /** Adds this warning info to the list. Ignored if it's a duplicate. */
   synchronized void addLoadWarning(String str)
   {
      // Same rules as addIoError.
      if (itsLoadWarnings == null)
         itsLoadWarnings = new Vector();
      else if (itsLoadWarnings.contains(str))
         return;
      itsLoadWarnings.addElement(str);
   }
   /** Gets the array of warning strings. */
   public synchronized String [] getLoadWarnings()
   {
      return retStrArray(itsLoadWarnings);
   }


   /**
    * Returned flag indicating whether the doc loader needed a single buffer.
    */
   private boolean itsNeedsSingleBuffer = false;
   /** Sets the flag. */
   synchronized void setNeedsSingleBuffer() {itsNeedsSingleBuffer=true;}
   /** Returns the flag. */
   public synchronized boolean getNeedsSingleBuffer() {return itsNeedsSingleBuffer;}


   /**
    * Returned flag indicating whether the doc loader ran out of memory.
    */
   private boolean itsOutOfMemory = false;
   /** Sets the flag. */
   synchronized void setOutOfMemory() {itsOutOfMemory=true;}
   /** Gets the flag. */
   public synchronized boolean getOutOfMemory() {return itsOutOfMemory;}


   /*****************************************************************************************************************
    * Interface FISTnetResponseDest
    *****************************************************************************************************************/

   /** Parallel vector with #'redirect code. */
   private IntFISTvector itsRedirectCodes = null;
   /** Parallel vector with #'redirect location. */
   private Vector itsRedirectLocations = null;

   /** Returns the # of times redirected. */
   public synchronized int getNumRedirects()
   {
      // Zero when no redirect was ever recorded.
      return (itsRedirectCodes == null) ? 0 : itsRedirectCodes.size();
   }

   /**
    * Returns a redirect code, or -1 if the index is out of range.
    *
    * @param  num  index which must be less than <code>getNumRedirects</code>
    */
   public synchronized int getRedirectCode(int num)
   {
      // Negative indexes also give -1.
      return ((itsRedirectCodes == null) || (num < 0) || (num >= itsRedirectCodes.size())) ? -1 :
         itsRedirectCodes.elementAt(num);
   }

   /**
    * Returns a redirect location, or null if the index is out of range.
    *
    * @param  num  index which must be less than <code>getNumRedirects</code>
    */
   public synchronized String getRedirectLocation(int num)
   {
      // Null can also be a stored location, because addRedirect accepts a null location.
      return ((itsRedirectLocations == null) || (num < 0) || (num >= itsRedirectLocations.size())) ? null :
         (String) itsRedirectLocations.elementAt(num);
   }


   /** Web server HTTP response code (200, 404, etc.). */
   private int itsResponseCode = -1;
   /** Gets the HTTP response code. */
   public synchronized int getResponseCode() {return itsResponseCode;}


   /** Web server HTTP response message (OK, Not Found, etc.). */
   private String itsResponseMessage = null;
   /** Gets the HTTP response message. */
   public synchronized String getResponseMessage() {return itsResponseMessage;}


   /**
    * This buffer holds the HTTP response content.
    */
   private ByteFISTbuffer itsResponseContent = null;
   /** Returns the response content, or null if none present. */
   public synchronized String getResponseContent()
   {
      // Decodes the bytes with the platform default charset and builds a new String on every call.
      return (itsResponseContent == null) ? null : new String(itsResponseContent.makeSingleArray());
   }


   /**
    * Both vectors are created and appended together, so index i of the codes matches index i of
    * the locations.
    */
   public synchronized void addRedirect(int response, String location)
   {
      if (itsRedirectCodes == null)
      {
         itsRedirectCodes = new IntFISTvector();
         itsRedirectLocations = new Vector();
      }
      itsRedirectCodes.addElement(response);
      itsRedirectLocations.addElement(location);
   }

   /**
    * Only the last response code is kept.
    */
   public synchronized void setResponseCode(int response)
   {
      itsResponseCode = response;
   }

   public synchronized void setResponseMessage(String message)
   {
      itsResponseMessage = message;
   }

   /**
    * Content from repeated calls is appended. An IOException ends the read silently, and nothing
    * goes into the error lists.
    */
   public synchronized void readResponseContent(InputStream istr)
   {
      try
      {
         if (itsResponseContent == null)
            itsResponseContent = new ByteFISTbuffer();
         itsResponseContent.addBytesFrom(istr);
      }
      catch (IOException ex)
      {
      }
   }
}
