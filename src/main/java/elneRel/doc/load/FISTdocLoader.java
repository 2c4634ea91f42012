package elneRel.doc.load;

import elneRel.FISTcachedFile;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTnetResponseDest;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.FISTurlOpener;
import elneRel.doc.FISTdoc;
import elneRel.imaging.SharedFISTfonts;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An instance of this interface is a doc loader. Specialized doc loaders handle specific file formats.
 * The use for doc loaders is this: create a doc loader. Set the file, URL, stream, or byte buffer from
 * which the document is loaded. Set any other needed parameters. Then call <code>loadDoc</code>.
 *
 * @see elneRel.doc.FISTdoc
 */
public interface FISTdocLoader
   extends FISTobj
{
   /**
    * Determines whether the loader can process the file starting with these bytes.
    */
   boolean canLoadDoc(byte [] buf, int offset, int size);


   /**
    * Sets the listener for doc loading.
    *
    * @see elneRel.doc.load.FISTdocLoadNotify
    */
   void setNotify(FISTdocLoadNotify notify);


   /**
    * Sets the progress object that tracks the file loading.
    *
    * @see elneRel.FISTprogress
    */
   void setProgress(FISTprogress progress);


   /**
    * Adds an extension to the loader.
    *
    * @return  true if the extension was accepted.
    */
   boolean addExtension(Object ext);


   /**
    * Sets the document URL for loading.
    *
    * @param theDocURL  The URL from which this doc is to be loaded.
    */
   void setDocURL(URL theDocURL);


   /**
    * Sets a <code>FISTcachedFile</code> as the document for loading.
    *
    * @param theCachedFile  The <code>FISTcachedFile</code> from which the doc is loaded.
    */
   void setDocCachedFile(FISTcachedFile theCachedFile);


   /**
    * Sets a file specified by a <code>File</code> instance as the document for loading.
    *
    * @param theDocFile  The file to be loaded.
    */
   void setDocFile(File theDocFile);


   /**
    * Sets an <code>InputStream</code> from which a document can be loaded, together with the
    * starting segment of the file that was already read from it.
    *
    * @param theInput      The input stream to be used.
    * @param startSegment  The first part of the file.
    * @param startLen      The length of <code>startSegment</code>.
    */
   void setDocStartInput(InputStream theInput, byte [] startSegment, int startLen);


   /**
    * Sets a byte buffer as the document for loading.
    *
    * @param theDocBuf   the source buffer
    * @param offset      offset into theDocBuf of the first byte to use
    * @param length      the number of bytes to use from the buffer
    */
   void setDocInput(byte [] theDocBuf, int offset, int length);


   /**
    * Takes the same kind of value as FISTdocLoadConfig's metadata, e.g. file name and page.
    */
   void setDocMetadata(String meta);


   boolean setSpecialAnnotMode();


   /**
    * A name for the document, like the file name.
    */
   void setDocDefaultName(String name);

   /**
    * Replaces the UID computed for the document.
    */
   void setDocOverrideUID(String overrideUID);

   /**
    * @param urlOpener the urlOpener
    */
   void setUrlOpener(FISTurlOpener urlOpener);

   /**
    * Same meaning as FISTdocLoadStatus.setDontCacheStreams.
    */
   void setDontCacheStreams(boolean dontCacheStreams);

   /**
    * FISTdocLoadStatus keeps cookies as a name-to-value table and leaves it null when none were
    * added.
    */
   void setCookies(Hashtable cookies);

   /**
    * FISTdocLoadStatus implements FISTnetResponseDest, so it can be passed here to collect
    * redirects, the response code, the message and the content.
    */
   void setNetResponseDest(FISTnetResponseDest theNetResponseDest);

   void setMemoryPolicy(FISTmemoryPolicy theMemoryPolicy);

   void setSharedFonts(SharedFISTfonts theSharedFonts);

   void setMakePages(boolean makePages);

   /**
    * Instructs the doc loader to load the current <code>doc</code>.
    */
   void loadDoc();

   /**
    * Number of raw bytes read during the load.
    */
   int getBytesRead();

   /**
    * @return  the loaded <code>FISTdoc</code>.
    *
    * @see FISTdoc
    */
   FISTdoc getDoc();

   /**
    * @return    the doc annot's previously held within the doc loader.
    */
   Vector takeDocAnnots();

   /**
    * @return  Tells whether a single buffer was needed during doc load.
    */
   boolean getNeedsSingleBuffer();

   /**
    * @return  Tells whether a mem policy failed during doc load.
    */
   boolean getMemoryFailed();
}
