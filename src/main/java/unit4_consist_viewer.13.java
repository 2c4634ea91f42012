import elneRel.FISText;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoader;
import elneRel.ui.awt.AwtFISTuiImageAccessor;

import java.applet.Applet;
import java.awt.LayoutManager;

public class unit4_consist_viewer 
    extends Applet        
    implements 
    AwtFISTuiImageAccessor,
        LayoutManager, 
        FISTqueueRunnable,
        FISTdocLoadNotify,
        PrintFISTclientDest,
        FISTclientStorage,
        FISTclientResourceManager,
        FISTclientHelp,
        FISTqueueFilter,
        FISText
{
    private DocviewFISTclient itsPartialDocviewClient;
    private int itsPartialDocIndex;
    private FISTdoc itsPartialDocBefore;
    private FISTdoc itsPartialDocAfter;
    private FISTdocGroup itsPartialDocGroup;
    private FISTdoc itsPartialAddedDoc;

    // inserts the partially loaded doc at the requested position: index, before, after, or appended
    @Override
    public void docLoadNotifyPartialReady(FISTdocLoader loader, FISTdoc doc) {
        // With no client set, the notification is dropped and nothing is recorded as added.
        DocviewFISTclient client = itsPartialDocviewClient;
        if (client == null) {return;}

        // A null doc also leaves itsPartialAddedDoc unchanged from any earlier load.
        if (doc == null) {return;}

        FISTdoc before = itsPartialDocBefore;
        FISTdoc after = itsPartialDocAfter;

        
        // Placement precedence is fixed: a non-negative index wins over the before and after
        // anchors, and before wins over after. A caller wanting an anchor must set the index
        // negative.
        if (itsPartialDocIndex >= 0) {
            client.addDocAt(doc,itsPartialDocGroup,itsPartialDocIndex);
            }
        else if (before != null) {
            client.addDocBefore(doc,itsPartialDocGroup,before);
            }
        else if (after != null) {
            client.addDocAfter(doc,itsPartialDocGroup,after);
            }
        else {
            client.addDoc(doc,itsPartialDocGroup);
            }
        
        // Recorded only after one of the add calls returns, so this field names the last doc
        // actually placed.
        itsPartialAddedDoc = doc;
    }

}
