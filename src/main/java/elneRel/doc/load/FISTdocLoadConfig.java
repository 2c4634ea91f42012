package elneRel.doc.load;

/**
 * Class that is used to set load configuration info for <code>FISTdocLoader</code>'s.
 * To create an instance, use an expression such like this, in which the client inserts meaningful
 * values.
 * <pre>
 *    FISTdocLoadConfig docLoadConfig = new FISTdocLoadConfig()
 *       .metadata(pageName + " " + pageNo)
 *       .defaultName(pageName)
 *       .overrideUID(pageUID)
 *       .makePages();
 * </pre>
 * These selection statements are chainable, each returning the same instance.
 */
public class FISTdocLoadConfig
{
   /**
    * Metadata for the document being loaded, e.g., file name and page, bookmark info, video frame info, etc.
    * Unused if null.
    */
   private String itsMetadata = null;

   /**
    * The default name for the document being loaded (like the file name). Unused if null.
    */
   private String itsDefaultName = null;

   /**
    * If set, overrides the UID computed for the document with this value. Unused if null.
    */
   private String itsOverrideUID = null;

   /** Tells the loader to make pages for the document. */
   private boolean itsMakePages = false;


   /**
    * All options start unset (null strings, no page making); each setter returns this instance so
    * calls can be chained.
    */
   public FISTdocLoadConfig()
   {
   }

   /** Fluently sets this parameter. */
   public FISTdocLoadConfig metadata(String theMetadata)
   {
      // Null is accepted and puts the value back in its unused state.
      itsMetadata = theMetadata;
      return this;
   }

   /** Fluently sets this parameter. */
   public FISTdocLoadConfig defaultName(String theDefaultName)
   {
      itsDefaultName = theDefaultName;
      return this;
   }

   /** Fluently sets this parameter. */
   public FISTdocLoadConfig overrideUID(String theOverrideUID)
   {
      itsOverrideUID = theOverrideUID;
      return this;
   }

   /** Fluently sets this parameter. */
   public FISTdocLoadConfig makePages()
   {
      // Takes no argument and there is no method that clears the flag, so once set it stays set
      // for this instance.
      itsMakePages = true;
      return this;
   }

   /** Gets this parameter. */
   public String getMetadata() {
      return itsMetadata;
   }

   /** Gets this parameter. */
   public String getDefaultName() {
      return itsDefaultName;
   }

   /** Gets this parameter. */
   public String getOverrideUID() {
      return itsOverrideUID;
   }

   /** Gets this parameter. */
   public boolean getMakePages() {
      return itsMakePages;
   }

   /**
    * Drops the string references on finalization; the boolean needs no clearing.
    */
   protected void finalize()
   {
      itsMetadata = null;
      itsDefaultName = null;
      itsOverrideUID = null;
   }
}
