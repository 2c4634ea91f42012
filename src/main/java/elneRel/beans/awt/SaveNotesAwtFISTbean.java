/*
 * Saves the notes of the docview's current document to server storage. toolEnabled checks only the
 * notes-changed bit of the current doc state and does no display-client monitoring. performTool
 * builds a progress dialog and starts a worker thread. run calls SaveNotesFISTclient.saveCurrent
 * and reports the saved file count before waiting for OK.
 */
package elneRel.beans.awt;

import elneRel.LocalFISTenvironment;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientStorage;
import elneRel.client.SaveNotesFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

public class SaveNotesAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

  private FISTclientStorage itsStorage;

  public SaveNotesAwtFISTbean() {
    setHelpTool("savenotes");
  }
  public SaveNotesAwtFISTbean(FISTclientStorage storage) {
    this();
    setStorage(storage);
  }

  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("save"),"Save").setTooltip("Save Notes");
  }

  /**
   * Without storage, or with a negative state, the tool is disabled.
   */
  protected boolean toolEnabled(DocviewFISTclient docviewClient) {
    if (itsStorage != null) {
      int currentDocState = docviewClient.getCurrentDocState();
      if (currentDocState >= 0) {
        // bit 4: unsaved notes changes
        return ((currentDocState & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) != 0);
      }
    }
    return false;
  }

  protected void performTool(DocviewFISTclient docviewClient) {
    if (itsDialog != null) return;
    itsDialog = new AwtFISTuiOkCancelDialog(true,true,false);
    itsDialog.setOkEnabled(false);
    itsDialog.setStyledMessage("<I>Saving Notes to Server...</I>");
    itsDialog.setMain(itsDialogLabel = new AwtFISTuiLabel("",true));
    itsDialogLabel.setAlignment(5);
    itsDialog.setPrefSize(300,200);
    itsDialogDocviewClient = docviewClient;
    LocalFISTenvironment.newThread(this).start();
  }

  public void setStorage(FISTclientStorage itsStorage) {
    this.itsStorage = itsStorage;
    // Re-evaluates the enabled state for the new storage.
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
    // The current document is checked here, although saveCurrent receives only the docview client.
    if (itsStorage == null || currentDoc == null) return;
    itsDialog.createModalComp(this);
    SaveNotesFISTclient notesClient = new SaveNotesFISTclient();
    StringBuffer buffer = new StringBuffer();
    int savedCount = notesClient.saveCurrent(itsDialogDocviewClient, itsStorage, buffer);
    itsDialogLabel.setStyledText(new String(buffer));
    notesClient.destroy();
    if (savedCount > 0) {
      // A count of 2 gives "Save Completed (2 files):"; zero or less gives the failure heading.
      itsDialog.setStyledMessage("Save Completed ("+savedCount+" file"+((savedCount==1)?"":"s")+"):");
    } else {
      itsDialog.setStyledMessage("Save <B>DID NOT</B> Complete:");
    }
    itsDialog.setOkEnabled(true);
    // Blocks until OK, then resets the fields so a new save can start.
    itsDialog.waitModal();
    itsDialog.destroy();
    itsDialog = null;
    itsDialogLabel = null;
  }
}
