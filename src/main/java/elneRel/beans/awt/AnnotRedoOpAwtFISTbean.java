package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotRedoOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Redo Operation Awt FIST Tool is a button to redo the
 * last Annotation change.
 * Enabled if the client has a change to redo.
 */
public class AnnotRedoOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotRedoOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_redo");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("redoop");
    // Icon only, with no text label.
    return (new AwtFISTuiButton(icon)).setTooltip("Redo");
  }

  /**
   * Asks the client each time, so the button follows the client's redo state.
   */
  protected boolean opEnabled(AnnotateFISTclient tclient) {
    return (tclient.canRedo());
  }

  /**
   * The client does the redo; this bean keeps no undo state of its own.
   */
  protected void performOp(AnnotateFISTclient tclient) {
    tclient.doRedo();
  }
}
