/*
 * Saves the annotations of a docview's current document to server storage. toolEnabled checks the
 * annotations-changed bit of the current doc state, and otherwise asks doDisplay, which checks and
 * monitors the display's annotate client for edits. performTool builds a progress dialog and
 * starts a worker thread. run saves through SaveAnnotsFISTclient, clears the changed bit on
 * success and waits for OK before resetting the dialog fields.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientStorage;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

public class SaveAnnotsAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

  private String                itsType;
  /**
   * Null keeps the tool disabled and makes run skip saving.
   */
  private FISTclientStorage    itsStorage;

  /**
   * Annotate client being watched for revisions; null when there is none or its annotations are
   * already modified.
   */
  private AnnotateFISTclient itsAnnotClient     = null;

  public SaveAnnotsAwtFISTbean(String type) {
    setType(type);
    setHelpTool("saveannots");
  }

  public SaveAnnotsAwtFISTbean(String type, FISTclientStorage storage) {
    this(type);
    setStorage(storage);
  }

  /**
   * Returns true when the display client is an annotate client with modified annotations. Only an
   * unmodified annotate client stays monitored, so its first edit triggers reconcile; null stops
   * monitoring.
   */
  protected boolean doDisplay(DocviewFISTclient docviewClient) {
    boolean hasChanges = false;
    AnnotateFISTclient annotClient = null;
    if (docviewClient != null) {
      DisplayFISTclient displayClient = docviewClient.getDisplayClient();
      if (displayClient instanceof AnnotateFISTclient) {
        annotClient = (AnnotateFISTclient )displayClient;
      }
    }
    if (annotClient != null && annotClient.getAnnotsModified()) {
      hasChanges = true;
      annotClient = null;
    }
    AnnotateFISTclient itsAnnotClient;
    synchronized (this) {
      itsAnnotClient     = this.itsAnnotClient;
      this.itsAnnotClient     = annotClient;
    }
    if (annotClient != itsAnnotClient) {
      unmonitor(itsAnnotClient);
      monitor(annotClient);
    }
    return hasChanges;
  }

  /**
   * Revisions of the annotate client re-evaluate whether the tool is enabled; other objects go to
   * the base handler.
   */
  protected void monitoredObjRevised(FISTobj tobj) {
    if (tobj instanceof AnnotateFISTclient) {
      reconcile();
    } else {
      super.monitoredObjRevised(tobj);
    }
  }

  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("save"),"Save").setTooltip("Save Annotations");
  }

  /**
   * If the state has the annots bit, the tool is enabled without consulting doDisplay; otherwise
   * doDisplay's result is returned. No storage or a negative state disables the tool and stops
   * monitoring.
   */
  protected boolean toolEnabled(DocviewFISTclient docviewClient) {
    boolean enabled = false;
    if (itsStorage != null) {
      int currentDocState = docviewClient.getCurrentDocState();
      if (currentDocState >= 0) {
        // bit 2: unsaved annotation changes
        if ((currentDocState & DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED) != 0) {
          enabled = true;
        } else {
          return doDisplay(docviewClient);
        }
      }
    }
    doDisplay(null);
    return enabled;
  }

  protected void performTool(DocviewFISTclient docviewClient) {
    if (itsDialog != null) return;
    docviewClient.getCurrentDocState();
    itsDialog = new AwtFISTuiOkCancelDialog(true,true,false);
    itsDialog.setOkEnabled(false);
    itsDialog.setStyledMessage("<I>Saving Annots to Server...</I>");
    itsDialog.setMain(itsDialogLabel = new AwtFISTuiLabel("",true));
    itsDialogLabel.setAlignment(5);
    itsDialog.setPrefSize(300,200);
    // Hands the docview to run through a field that run reads and clears.
    itsDialogDocviewClient = docviewClient;
    LocalFISTenvironment.newThread(this).start();
  }

  public synchronized void setType(String itsType) {
    this.itsType = itsType;
  }
  public void setStorage(FISTclientStorage itsStorage) {
    this.itsStorage = itsStorage;
    reconcile();
  }

  public void setStatusMessage(String message) {
    if (itsDialogLabel  != null) {
      itsDialogLabel .setStyledText(message);
    }
  }

  private AwtFISTuiOkCancelDialog itsDialog;
  private AwtFISTuiLabel        itsDialogLabel;
  private DocviewFISTclient     itsDialogDocviewClient;

  public void run() {
    DocviewFISTclient itsDialogDocviewClient = this.itsDialogDocviewClient;
    this.itsDialogDocviewClient = null;
    // Claiming and clearing the pending client makes a second run call return at once.
    if (itsDialog == null || itsDialogDocviewClient == null) return;
    FISTclientStorage itsStorage = this.itsStorage;
    FISTdoc currentDoc = itsDialogDocviewClient.getCurrentDoc();
    if (itsStorage == null || currentDoc == null) return;
    itsDialog.createModalComp(this);
    SaveAnnotsFISTclient annotsClient = new SaveAnnotsFISTclient();
    StringBuffer buffer = new StringBuffer();
    // Returns the number of files saved; the buffer collects status text for the label.
    int savedCount = annotsClient.save(currentDoc, itsDialogDocviewClient, itsType,
                                       itsStorage, buffer);
    itsDialogLabel.setStyledText(new String(buffer));
    annotsClient.destroy();
    if (savedCount > 0) {
      itsDialog.setStyledMessage("Save Completed ("+savedCount+" file"+((savedCount==1)?"":"s")+"):");
      // Only a successful save clears the annotations-changed bit for that document, so after a
      // failure the tool stays enabled.
      itsDialogDocviewClient.resetDocState(currentDoc,DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED);
    } else {
      itsDialog.setStyledMessage("Save <B>DID NOT</B> Complete:");
    }
    itsDialog.setOkEnabled(true);
    // Blocks until OK; the reset afterwards allows another save.
    itsDialog.waitModal();
    itsDialog.destroy();
    itsDialog = null;
    itsDialogLabel = null;
  }

  protected void localDestroy() {
    itsAnnotClient = null;
    super.localDestroy();
  }

}
