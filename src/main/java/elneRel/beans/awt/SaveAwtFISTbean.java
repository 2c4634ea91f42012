/*
 * Saves the whole docview as one entry in server storage: the specs of all loaded documents are
 * serialized by FISTdocSpecSaver. The tool is enabled whenever storage is set and the docview has
 * documents. performTool builds a progress dialog and starts a worker thread. run marks the
 * docview busy during the save, shows the storage's status text and waits for OK.
 */
package elneRel.beans.awt;

import elneRel.CharFISTbuffer;
import elneRel.LocalFISTenvironment;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientStorage;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecSaver;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

import java.net.URL;

public class SaveAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

  private FISTclientStorage itsStorage;

  public SaveAwtFISTbean() {
    setHelpTool("save");
  }
  public SaveAwtFISTbean(FISTclientStorage storage) {
    this();
    setStorage(storage);
  }

  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("save"),"Save").setTooltip("Save Doc View");
  }

  protected boolean toolEnabled(DocviewFISTclient docviewClient) {
    return (itsStorage != null && docviewClient.hasDocs());
  }

  protected void performTool(DocviewFISTclient docviewClient) {
    if (itsDialog != null) return;
    itsDialog = new AwtFISTuiOkCancelDialog(true,true,false);
    itsDialog.setOkEnabled(false);
    itsDialog.setStyledMessage("<I>Saving to Server...</I>");
    itsDialog.setMain(itsDialogLabel = new AwtFISTuiLabel("",true));
    itsDialogLabel.setAlignment(5);
    itsDialog.setPrefSize(300,200);
    itsDialogDocviewClient = docviewClient;
    LocalFISTenvironment.newThread(this).start();
  }

  public synchronized void setStorage(FISTclientStorage itsStorage) {
    this.itsStorage = itsStorage;
  }

  public void setStatusMessage(String message) {
    if (itsDialogLabel  != null) {
      itsDialogLabel .setStyledText(message);
    }
  }

  private AwtFISTuiOkCancelDialog itsDialog;
  private AwtFISTuiLabel        itsDialogLabel;
  /**
   * Set by performTool and cleared by run on entry.
   */
  private DocviewFISTclient     itsDialogDocviewClient;

  public void run() {
    DocviewFISTclient itsDialogDocviewClient = this.itsDialogDocviewClient;
    this.itsDialogDocviewClient = null;
    // Claiming and clearing the pending client makes a second run call return at once.
    if (itsDialog == null || itsDialogDocviewClient == null) return;
    itsDialog.createModalComp(this);
    // Paired with decExtBusy below, which every branch of the save reaches.
    itsDialogDocviewClient.incExtBusy();
    boolean saved = false;
    FISTdocSpec[] allDocSpecs = itsDialogDocviewClient.getAllDocSpecs();
    if (allDocSpecs != null) {
      String docUid  = null;
      URL docUrl = null;
      // The UID and URL are passed only when exactly one document is loaded; with several
      // documents both stay null.
      if (allDocSpecs.length == 1) {
        docUid  = allDocSpecs[0].getUID();
        docUrl = allDocSpecs[0].getURL();
      }
      CharFISTbuffer tbuffer = FISTdocSpecSaver.saveDocSpecs(allDocSpecs);
      if (tbuffer != null) {
        StringBuffer buffer = new StringBuffer();
        // The storage's message text goes to the label, and its boolean chooses the final heading.
        saved = itsStorage.store(null,tbuffer,docUid,docUrl,buffer);
        itsDialogLabel.setStyledText(new String(buffer));
      } else {
        itsDialogLabel.setStyledText("<B>ERROR: <I>Couldn't save specs.</I></B>");
      }
    } else {
      itsDialogLabel.setStyledText("<B>ERROR: <I>Couldn't get specs.</I></B>");
    }
    itsDialogDocviewClient.decExtBusy();
    if (saved) {
      itsDialog.setStyledMessage("Save Completed:");
    } else {
      itsDialog.setStyledMessage("Save <B>DID NOT</B> Complete:");
    }
    itsDialog.setOkEnabled(true);
    // Blocks until OK, then frees the dialog fields for the next save.
    itsDialog.waitModal();
    itsDialog.destroy();
    itsDialog = null;
    itsDialogLabel = null;
  }

}
