package elneRel.doc.load;

import elneRel.FISTcachedFile;
import elneRel.FISTfileCache;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTnetUtils;
import elneRel.FISTpropsObj;
import elneRel.LocalFISTenvironment;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.imaging.SharedFISTfonts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads documents from a URL or bytes: the bytes are read, the loader is picked by their content
 * among the valid loader classes (in their order), and the load status is filled.
 */
public class FISTdocLoadUtils
{
   /**
    * Null until set, and then newDocLoader finds no loader at all. The array is stored as given,
    * so later changes to the caller's array change the order tried.
    */
   private static String[] theValidLoaderClasses = null;

   /**
    * The loaders test the start of a file only (the IOCA loader takes any 0x70 0x00 in what it is
    * given, so a whole MO:DCA, PDF or TIFF file would pass as IOCA); the longest signature, BMP's,
    * needs 14 bytes.
    */
   private static final int START_BYTES = 16;

   /**
    * Restricts loading to these loader classes, tried in this order; names of classes that are
    * absent are passed over.
    */
   public static synchronized void setValidLoaderClasses(String[] classNames)
   {
      theValidLoaderClasses = classNames;
   }

   private static synchronized String[] getValidLoaderClasses()
   {
      return(theValidLoaderClasses);
   }

   /**
    * A new loader, of the first valid class that can load a doc beginning with these bytes.
    */
   public static FISTdocLoader newDocLoader(byte[] buf, int offset, int length)
   {
      String[] names = getValidLoaderClasses();
      if (names == null)
         return(null);
      for (int i = 0; i < names.length; i++)
         {
         // Anything that is not a FISTdocLoader, null included, is skipped, so absent or unrelated
         // names cost nothing.
         Object obj = LocalFISTenvironment.newClass(names[i]);
         if (obj instanceof FISTdocLoader)
            {
            FISTdocLoader loader = (FISTdocLoader) obj;
            // A loader that declines is destroyed before the next class is tried. Only the
            // returned loader is left for the caller to destroy.
            if (loader.canLoadDoc(buf, offset, Math.min(length, START_BYTES)))
               return(loader);
            loader.destroy();
            }
         }
      return(null);
   }

   /**
    * Reads the document at url: from the status's file cache when it names one and the
    * document is cached there, else from the network (cookies, URL opener and response
    * through the status), writing it into that cache for the next load.
    */
   private static byte[] readURL(URL url, FISTdocLoadStatus status)
   {
      FISTcachedFile cached = null;
      FISTfileCache cache = LocalFISTenvironment.getFileCache();
      // The cache is used only when the status names a sub cache and the environment has a file
      // cache.
      if (status != null && status.getCache() != null && cache != null)
         cached = cache.getMakeSubCache(status.getCache()).getMakeFile(url, null);
      try
         {
         InputStream in = (cached != null) ? cached.openStream() : null;
         // Without a status the URL is opened directly, with no cookies or opener.
         if (in == null && status == null)
            in = url.openStream();
         else if (in == null)
            in = FISTnetUtils.openStream(url, status.getCookies(), status.getDontCacheStreams(),
               status.getUrlOpener(), status);
         if (in == null)
            return(null);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] chunk = new byte[8192];
         int n;
         while ((n = in.read(chunk)) > 0)
            out.write(chunk, 0, n);
         in.close();
         byte[] bytes = out.toByteArray();
         // The whole document is in memory before anything is written to the cache, so a read that
         // fails midway writes no bytes there.
         if (cached != null && cached.getWriter() != null)
            {
            cached.writeBytes(bytes, 0, bytes.length);
            cached.finishWrite(true);
            }
         return(bytes);
         }
      catch (OutOfMemoryError e)
         {
         if (status != null)
            status.setOutOfMemory();
         }
      catch (Exception e)
         {
         if (status != null)
            status.addIoError(e.toString());
         }
      // Reached only on failure. The pending cache write is closed with false, where success
      // closes it with true.
      if (cached != null)
         cached.finishWrite(false);
      return(null);
   }

   private static FISTdocLoader prepare(byte[] buf, int offset, int length, URL url,
      FISTdocLoadStatus status, FISTdocLoadConfig config,
      FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      // No error is added here; readURL has already reported why it gave null.
      if (buf == null)
         return(null);
      FISTdocLoader loader = newDocLoader(buf, offset, length);
      if (loader == null)
         {
         if (status != null)
            status.addLoadError("unknown document format");
         return(null);
         }
      loader.setDocInput(buf, offset, length);
      if (url != null)
         loader.setDocURL(url);
      loader.setMemoryPolicy(memPolicy);
      loader.setSharedFonts(sharedFonts);
      if (status != null)
         {
         loader.setNotify(status.getNotify());
         loader.setProgress(status.getProgress());
         loader.setUrlOpener(status.getUrlOpener());
         loader.setDontCacheStreams(status.getDontCacheStreams());
         loader.setCookies(status.getCookies());
         loader.setNetResponseDest(status);
         }
      if (config != null)
         {
         loader.setDocMetadata(config.getMetadata());
         loader.setDocDefaultName(config.getDefaultName());
         loader.setDocOverrideUID(config.getOverrideUID());
         loader.setMakePages(config.getMakePages());
         }
      return(loader);
   }

   private static void finish(FISTdocLoader loader, FISTdocLoadStatus status)
   {
      if (status == null)
         return;
      status.setBytesRead(loader.getBytesRead());
      if (loader.getNeedsSingleBuffer())
         status.setNeedsSingleBuffer();
      if (loader.getMemoryFailed())
         status.setOutOfMemory();
      if (loader instanceof BaseFISTdocLoader)
         {
         // Messages are collected only from BaseFISTdocLoader subclasses. Other loaders' errors
         // and warnings do not reach the status.
         String[] msgs = ((BaseFISTdocLoader) loader).takeLoadErrors();
         for (int i = 0; msgs != null && i < msgs.length; i++)
            status.addLoadError(msgs[i]);
         msgs = ((BaseFISTdocLoader) loader).takeLoadWarnings();
         for (int i = 0; msgs != null && i < msgs.length; i++)
            status.addLoadWarning(msgs[i]);
         }
   }

   private static FISTdoc load(FISTdocLoader loader, FISTdocLoadStatus status)
   {
      if (loader == null)
         return(null);
      FISTdoc doc = null;
      try
         {
         // Only running out of memory is caught; the doc then stays null.
         loader.loadDoc();
         doc = loader.getDoc();
         }
      catch (OutOfMemoryError e)
         {
         if (status != null)
            status.setOutOfMemory();
         }
      // Status is read from the loader before destroy, and also when loading ran out of memory.
      finish(loader, status);
      // The caller's reference is taken before the loader is destroyed, so the doc does not depend
      // on the loader still holding it.
      if (doc != null)
         doc.incRef();
      loader.destroy();
      return(doc);
   }

   /**
    * The annotations the loader found in the doc (PDF widgets, MO:DCA annotations) go into the
    * loaded specs of their pages, page 0 without a doc.page_index (as CompoundFISTdoc reads them),
    * where the viewer takes them up when the doc is added (BaseFISTdocLoader.loadDoc).
    */
   static void addPageAnnots(LoadedFISTdoc doc, Vector annots)
   {
      FISTdocView view = (doc.getNumDocViews() > 0) ? doc.getDocView(0) : null;
      if (annots == null || view == null)
         return;
      Hashtable specs = new Hashtable();
      for (int i = 0; i < annots.size(); i++)
         {
         Object annot = annots.elementAt(i);
         int index = 0;
         // A missing, zero or negative doc.page_index, or an annotation that is not a
         // FISTpropsObj, goes to page 0.
         if (annot instanceof FISTpropsObj && ((FISTpropsObj) annot).getIntegerProp("doc.page_index") > 0)
            index = ((FISTpropsObj) annot).getIntegerProp("doc.page_index");
         // Annotations for pages past the last one are dropped.
         if (index >= view.getNumViewPages())
            continue;
         FISTdocViewPage page = view.getViewPage(index);
         // One spec per page: it is registered with the doc when first made, and later annotations
         // of that page go into the same spec.
         FISTdocViewPageSpec spec = (FISTdocViewPageSpec) specs.get(page);
         if (spec == null)
            {
            spec = new FISTdocViewPageSpec();
            specs.put(page, spec);
            doc.addLoadedPageSpec(page, spec);
            }
         spec.addAnnot(annot);
         }
   }

   public static FISTdoc loadDoc(byte[] buf, int offset, int length, FISTdocLoadStatus status,
      FISTdocLoadConfig config, FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      return(load(prepare(buf, offset, length, null, status, config, memPolicy, sharedFonts), status));
   }

   public static FISTdoc loadDoc(byte[] buf, int offset, int length, FISTdocLoadStatus status,
      FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      return(loadDoc(buf, offset, length, status, null, memPolicy, sharedFonts));
   }

   public static FISTdoc loadDoc(byte[] buf, int offset, int length,
      FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      return(loadDoc(buf, offset, length, null, null, memPolicy, sharedFonts));
   }

   public static FISTdoc loadDoc(URL url, FISTdocLoadStatus status, FISTdocLoadConfig config,
      FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      byte[] buf = readURL(url, status);
      if (buf == null)
         return(null);
      return(load(prepare(buf, 0, buf.length, url, status, config, memPolicy, sharedFonts), status));
   }

   public static FISTdoc loadDoc(URL url, FISTdocLoadStatus status,
      FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      return(loadDoc(url, status, null, memPolicy, sharedFonts));
   }

   public static FISTdoc loadDoc(URL url, FISTmemoryPolicy memPolicy, SharedFISTfonts sharedFonts)
   {
      return(loadDoc(url, null, null, memPolicy, sharedFonts));
   }

   /**
    * Loads only the annotations a doc holds (MO:DCA with GOCA, as the annotation savers write).
    */
   public static Vector loadDocAnnots(URL url, FISTdocLoadStatus status)
   {
      byte[] buf = readURL(url, status);
      if (buf == null)
         return(null);
      // Only the annotations are wanted, so no config, memory policy or shared fonts are given.
      FISTdocLoader loader = prepare(buf, 0, buf.length, url, status, null, null, null);
      if (loader == null)
         return(null);
      Vector annots = null;
      // A loader without an annotation mode loads nothing. The result is then null, but its status
      // is still passed on.
      if (loader.setSpecialAnnotMode())
         {
         loader.loadDoc();
         annots = loader.takeDocAnnots();
         }
      finish(loader, status);
      loader.destroy();
      return(annots);
   }

   /**
    * Loads a note: the text at the URL.
    */
   public static FISTdocSpecNote loadDocNote(URL url, FISTdocLoadStatus status)
   {
      byte[] buf = readURL(url, status);
      if (buf == null)
         return(null);
      FISTdocSpecNote note = new FISTdocSpecNote();
      note.setURL(url);
      // The bytes are decoded with the platform's default charset.
      note.setText(new String(buf));
      return(note);
   }
}
