package elneRel.beans.awt;

import elneRel.beans.FISTbeanUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotCutOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Cut Operation Awt FIST Tool is a button perform a
 * Cut operation on the the selected Annotation (if any).
 * Enabled if the selected Annotation can be deleted.
 */
public class AnnotCutOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotCutOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_cut");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("deleteop");
    return (new AwtFISTuiButton(icon)).setTooltip("Cut Selection");
  }

  /**
   * Enabled by deletability, not by copyability, so performOp may still find no copyable element.
   */
  protected boolean opEnabled(AnnotateFISTclient tclient) {
    return (tclient.canDeleteAnnotateElem());
  }

  /**
   * Copy first, then delete: the element is deleted only after its copy reaches the clipboard. If
   * there is no element or no copy, nothing is removed.
   */
  protected void performOp(AnnotateFISTclient tclient) {
    FISTannotElem elem;
    elem = tclient.getCopyableElem();
    if (elem != null) {
      elem = elem.makeCopy();
      if (elem != null) {
        FISTbeanUtils.clipboardAddCopy("AnnotElem",elem);
        tclient.deleteAnnotateElem();
      }
    }
  }
}
