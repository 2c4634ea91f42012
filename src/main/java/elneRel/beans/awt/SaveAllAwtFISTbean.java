/*
 * Saves unsaved annotation and notes changes for all documents of a docview to server storage from
 * one toolbar button. toolEnabled reads the combined doc-state bits, and when neither is set it
 * falls back to doDisplay, which watches the display's annotate client so that an edit triggers
 * reconcile. performTool records what to save in the dialog fields and starts a worker thread. run
 * claims those fields, saves annotations and then notes, shows the combined log and file count in
 * a modal dialog, and waits for OK. A non-null itsDialog marks a save in progress, and run clears
 * it once the dialog closes.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientStorage;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.client.SaveNotesFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

public class SaveAllAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable {

  /**
   * Passed to SaveAnnotsFISTclient.saveChanged; written under the object lock.
   */
  private String itsType;
  /**
   * A null storage turns off both the enabling check and the save for annotations; the same holds
   * for notes below.
   */
  private FISTclientStorage itsAnnotsStorage;
  private FISTclientStorage itsNotesStorage;

  /**
   * Annotate client being monitored; null when there is none or when its annotations are already
   * modified.
   */
  private AnnotateFISTclient itsAnnotClient     = null;

  public SaveAllAwtFISTbean(String type) {
    setType(type);
    setHelpTool("saveall");
  }

  public SaveAllAwtFISTbean(String type,
                            FISTclientStorage annotsStorage,
                            FISTclientStorage notesStorage)
  {
    this(type);
    setAnnotsStorage(annotsStorage);
    setNotesStorage(notesStorage);
  }

  /**
   * Returns true only when the display client is an AnnotateFISTclient with modified annotations.
   * Only an unmodified annotate client stays monitored, so its first edit reaches
   * monitoredObjRevised and re-runs reconcile. Passing null simply stops monitoring.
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
      // A modified client is dropped from monitoring, because the returned true already enables
      // the tool.
      annotClient = null;
    }
    AnnotateFISTclient itsAnnotClient;
    // The swap is done under the lock so that concurrent calls each see a consistent previous
    // value; monitor calls run outside the lock.
    synchronized (this) {
      itsAnnotClient     = this.itsAnnotClient;
      this.itsAnnotClient     = annotClient;
    }
    // Re-registering only on a change avoids redundant unmonitor/monitor pairs.
    if (annotClient != itsAnnotClient) {
      unmonitor(itsAnnotClient);
      monitor(annotClient);
    }
    return hasChanges;
  }

  protected void monitoredObjRevised(FISTobj tobj) {
    if (tobj instanceof AnnotateFISTclient) {
      reconcile();
    } else {
      super.monitoredObjRevised(tobj);
    }
  }

  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(new AwtFISTuiIcon("save"),"Save").setTooltip("Save All Changes");
  }

  /**
   * A negative state disables the tool and stops monitoring. For example, if the state has the
   * annots bit but there is no annots storage, and it has the notes bit with notes storage set,
   * the second check enables the tool.
   */
  protected boolean toolEnabled(DocviewFISTclient docviewClient) {
    boolean enabled = false;
    int allDocsState = docviewClient.getAllDocsState();
    if (allDocsState >= 0) {
      // bit 2: unsaved annotation changes
      if (itsAnnotsStorage != null && ((allDocsState & DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED) != 0)) {
        enabled = true;
      }
      // bit 4: unsaved notes changes
      if (!enabled && itsNotesStorage != null && ((allDocsState & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) != 0)) {
        enabled = true;
      }
      // With no state bit set, the live annotate client may hold edits that the doc state does not
      // show yet, so doDisplay decides.
      if (!enabled && itsAnnotsStorage != null) {
        return doDisplay(docviewClient);
      }
    }
    // Every other path stops monitoring the annotate client.
    doDisplay(null);
    return enabled;
  }

  protected void performTool(DocviewFISTclient docviewClient) {
    // Clicks are ignored while a save dialog is open.
    if (itsDialog != null) return;
    boolean saveAnnots = false;
    boolean saveNotes  = false;
    int allDocsState = docviewClient.getAllDocsState();
    if (allDocsState >= 0) {
      saveAnnots = (itsAnnotsStorage != null &&
                    (allDocsState & DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED) != 0);

      saveNotes  = (itsNotesStorage != null &&
                    (allDocsState & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) != 0);
    }
    // With nothing to save, no dialog or thread is created.
    if (!saveAnnots && !saveNotes) return;
    itsDialog = new AwtFISTuiOkCancelDialog(true,true,false);
    itsDialog.setOkEnabled(false);
    // Builds the message text: with both kinds set it becomes "Annots,Notes".
    String s = "";
    if (saveAnnots) s += "Annots";
    if (saveNotes ) {
      if (s.length() > 0) s += ",";
      s += "Notes";
    }
    itsDialog.setStyledMessage("<I>Saving "+s+" to Server...</I>");
    itsDialog.setMain(itsDialogLabel = new AwtFISTuiLabel("",true));
    itsDialogLabel.setAlignment(5);
    itsDialog.setPrefSize(300,200);
    // These fields hand the job to run, which reads and clears them.
    itsDialogDocviewClient = docviewClient;
    itsDialogSaveAnnots    = saveAnnots;
    itsDialogSaveNotes     = saveNotes;
    // Saving runs off the calling thread; the dialog built here is shown by run through
    // createModalComp.
    LocalFISTenvironment.newThread(this).start();
  }

  public synchronized void setType(String itsType) {
    this.itsType = itsType;
  }

  public void setAnnotsStorage(FISTclientStorage itsAnnotsStorage) {
    this.itsAnnotsStorage = itsAnnotsStorage;
    reconcile();
  }

  public void setNotesStorage(FISTclientStorage itsNotesStorage) {
    this.itsNotesStorage = itsNotesStorage;
    reconcile();
  }

  /**
   * Writes into the dialog label only while a save dialog exists.
   */
  public void setStatusMessage(String message) {
    if (itsDialogLabel  != null) {
      itsDialogLabel .setStyledText(message);
    }
  }

  /**
   * State shared by performTool and the worker thread for one save.
   */
  private AwtFISTuiOkCancelDialog itsDialog;
  private AwtFISTuiLabel        itsDialogLabel;
  private DocviewFISTclient     itsDialogDocviewClient;
  private boolean               itsDialogSaveAnnots;
  private boolean               itsDialogSaveNotes;

  public void run() {
    // Taking and clearing the pending client makes any second run call return at once.
    DocviewFISTclient itsDialogDocviewClient = this.itsDialogDocviewClient;
    this.itsDialogDocviewClient = null;
    if (itsDialog == null || itsDialogDocviewClient == null) return;
    FISTclientStorage itsAnnotsStorage = this.itsAnnotsStorage;
    // Only the kinds that performTool found changed get a storage.
    if (!itsDialogSaveAnnots) itsAnnotsStorage = null;
    FISTclientStorage itsNotesStorage = this.itsNotesStorage;
    if (!itsDialogSaveNotes) itsNotesStorage = null;
    if (itsAnnotsStorage == null && itsNotesStorage == null) return;
    itsDialog.createModalComp(this);
    StringBuffer buffer = new StringBuffer();
    int savedCount = 0;
    if (itsAnnotsStorage != null) {
      SaveAnnotsFISTclient annotsClient = new SaveAnnotsFISTclient();
      int saveChanged = annotsClient.saveChanged(itsDialogDocviewClient, itsType,
                                                 itsAnnotsStorage, buffer);
      // Only positive results are added, so a non-positive result from one saver does not lower
      // the other's count.
      if (saveChanged > 0) savedCount += saveChanged;
      annotsClient.destroy();
    }
    if (itsNotesStorage != null) {
      SaveNotesFISTclient notesClient = new SaveNotesFISTclient();
      int saveChanged = notesClient.saveChanged(itsDialogDocviewClient, itsNotesStorage, buffer);
      if (saveChanged > 0) savedCount += saveChanged;
      notesClient.destroy();
    }
    // The buffer holds the annotations messages followed by the notes messages.
    itsDialogLabel.setStyledText(new String(buffer));
    if (savedCount > 0) {
      // For example, a count of 1 gives "Save Completed (1 file):" and a count of 3 gives "(3
      // files)".
      itsDialog.setStyledMessage("Save Completed ("+savedCount+" file"+((savedCount==1)?"":"s")+"):");
    } else {
      itsDialog.setStyledMessage("Save <B>DID NOT</B> Complete:");
    }
    itsDialog.setOkEnabled(true);
    // Blocks the worker until OK; the reset afterwards lets performTool start another save.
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
