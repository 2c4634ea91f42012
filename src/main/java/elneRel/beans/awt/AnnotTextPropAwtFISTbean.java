package elneRel.beans.awt;

import elneRel.FISTtextUtils;
import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientUndo;
import elneRel.client.tools.AnnotTextFISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiTextEditor;

//----------------------------------------------------------------------------
// class AnnotTextPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Text Awt FIST Property edits the text of the selected
 * editable Text Annotation in the text editor and writes it back as one
 * undo step.
 * Enabled if the selected Annotation is editable text.
 */
public class AnnotTextPropAwtFISTbean extends BaseAnnotPropAwtFISTbean implements Runnable {

  /**
   * Holds the text read from the element or taken from the editor, ready for writeTo. May be null.
   */
  private String itsText = null;
  /**
   * Set while an edit runs, so a second press does not open a second editor.
   */
  private AwtFISTuiTextEditor itsTextEditor = null;

  /*
  ** Constructor
  */

  public AnnotTextPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_text");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("textprop");
    return (new AwtFISTuiButton(icon,"Text")).setTooltip("Edit Text");
  }

  protected boolean canReadFrom(FISTannotElem elem) {
    return ((elem instanceof TextFISTannotElem) && elem.textIsEditable());
  }

  protected void readFrom(FISTannotElem elem) {
    itsText = elem.getText();
  }

  /**
   * Same test as canReadFrom, so an element whose text is not editable is neither read nor
   * written.
   */
  protected boolean canWriteTo(FISTannotElem elem) {
    return ((elem instanceof TextFISTannotElem) && elem.textIsEditable());
  }

  /**
   * Returns null when the text is unchanged, so no empty undo step is recorded.
   */
  protected FISTclientUndo writeTo(FISTannotElem elem) {
    String orig_text = elem.getText();
    // itsText and orig_text may each be null at this point.
    if (!FISTtextUtils.equal(itsText, orig_text)) {
      elem.setText(itsText);
      return (new AnnotTextFISTclientUndo(elem, (orig_text == null) ? "" : orig_text, -1, null, -1));
    }
    return (null);
  }

  /**
   * The editor is modal, so it runs on its own thread (run); the text is written when it closes
   * with a change.
   */
  protected void performTool(AnnotateFISTclient tclient) {
    // With no selected element, or one whose text is not editable, the press does nothing.
    FISTannotElem elem = tclient.getAnnotateElem();
    if ((elem == null) || !canWriteTo(elem))
      return;
    // The check and the set form one step under the lock; outside it, two presses could both see
    // null.
    synchronized (this) {
      if (itsTextEditor != null)
        return;
      itsTextEditor = new AwtFISTuiTextEditor(this);
    }
    // The editor is filled in before the thread starts, so run sees it ready.
    itsTextEditor.setTitle(elem.getTitle());
    itsTextEditor.setText(elem.getText());
    itsTextEditor.setTextLocked(elem.getTextLocked());
    LocalFISTenvironment.newThread(this).start();
  }

  public void run() {
    // Read once into a local, because the field is cleared at the end of run.
    AwtFISTuiTextEditor editor = itsTextEditor;
    if (editor == null)
      return;
    AnnotateFISTclient tclient = getAnnotateClient();
    // The text is taken only when edit returns true; otherwise the element is left as it was.
    if ((tclient != null) && editor.edit(tclient)) {
      itsText = editor.getText();
      set2();
    }
    // Cleared after either outcome of edit, so the next press can open an editor again.
    synchronized (this) {
      itsTextEditor = null;
    }
  }
}
