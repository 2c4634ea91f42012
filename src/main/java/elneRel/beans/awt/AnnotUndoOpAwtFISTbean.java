package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotUndoOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Undo Operation Awt FIST Tool is a button to undo the
 * last Annotation change.
 * Enabled if the client has a change to undo.
 */
public class AnnotUndoOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotUndoOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_undo");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("undoop");
    // Icon only, with no text label.
    return (new AwtFISTuiButton(icon)).setTooltip("Undo");
  }

  /**
   * Asks the client each time, so the button follows the client's undo state.
   */
  protected boolean opEnabled(AnnotateFISTclient tclient) {
    return (tclient.canUndo());
  }

  /**
   * The client does the undo; this bean keeps no undo state of its own.
   */
  protected void performOp(AnnotateFISTclient tclient) {
    tclient.doUndo();
  }
}
