package elneRel.doc.load;

/**
 * Resources a PTOCA text loader asks its container for: the coded font set by a local id.
 */
public interface PtocaFISTdocLoadResources
{
   /**
    * Called with the asking loader and the local id of the coded font it needs.
    */
   void setCodedFontLocal(PtocaFISTdocLoader ptoca_loader, int font_local_id);
}
