package elneRel.beans.awt;

import elneRel.beans.FISTbeanUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotCopyOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Copy Operation Awt FIST Tool is a button perform a
 * Copy operation on the the selected Annotation (if any).
 * Enabled if there is a selected Annotation to be copied.
 */
public class AnnotCopyOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotCopyOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_copy");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("copyop");
    return (new AwtFISTuiButton(icon)).setTooltip("Copy Selection");
  }

  /**
   * Enabled only while the client reports an element that can be copied.
   */
  protected boolean opEnabled(AnnotateFISTclient tclient) {
    FISTannotElem elem = tclient.getCopyableElem();
    return (elem != null);
  }

  /**
   * The element is fetched again rather than relying on opEnabled, because the selection may have
   * changed since the enable check.
   */
  protected void performOp(AnnotateFISTclient tclient) {
    FISTannotElem elem;
    elem = tclient.getCopyableElem();
    if (elem != null) {
      // The clipboard receives a copy, so later edits to the live element do not change what was
      // copied. If makeCopy returns null, nothing is added.
      elem = elem.makeCopy();
      if (elem != null) {
        FISTbeanUtils.clipboardAddCopy("AnnotElem",elem);
      }
    }
  }
}
