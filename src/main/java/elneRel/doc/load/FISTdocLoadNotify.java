package elneRel.doc.load;

import elneRel.doc.FISTdoc;

/**
 * When documents are loaded, the client can be notified at intermediate points if some information is
 * available. An instance of this interface should be created and set into the doc loader.
 * 
 * @see elneRel.doc.load.FISTdocLoader#setNotify
 */
public interface FISTdocLoadNotify
{
   /**
    * Called from within <code>loader</code> to indicate partial readiness of <code>doc</code>.
    *
    * @param loader  the <code>FISTdocLoader</code> instance performing the loading
    * @param doc     the partially loaded <code>FISTdoc</code> object
    */
   void docLoadNotifyPartialReady(FISTdocLoader loader, FISTdoc doc);
}
