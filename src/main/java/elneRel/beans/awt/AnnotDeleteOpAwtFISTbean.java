package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotDeleteOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Delete Operation Awt FIST Tool is a button perform a
 * Delete operation on the the selected Annotation (if any).
 * Enabled if the selected Annotation can be deleted.
 */
public class AnnotDeleteOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotDeleteOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_delete");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("deleteop");
    return (new AwtFISTuiButton(icon)).setTooltip("Delete Selection");
  }

  /**
   * Same enable rule as Cut, but nothing is placed on the clipboard.
   */
  protected boolean opEnabled(AnnotateFISTclient tclient) {
    return (tclient.canDeleteAnnotateElem());
  }

  protected void performOp(AnnotateFISTclient tclient) {
    tclient.deleteAnnotateElem();
  }
}
