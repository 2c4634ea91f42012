package elneRel.beans.awt;

import elneRel.imaging.annot.CloudFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotCloudToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Cloud Awt FIST Tool is a Button to set the
 * Annotate mode and create a New Cloud Annotation.
 * Enabled only always.
 */
public class AnnotCloudToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotCloudToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_cloud");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("cloudtool");
    return (new AwtFISTuiButton(icon,"Cloud"))
           .setTooltip("New Cloud");
  }

  /**
   * Annotate mode passed to the client while this tool is active.
   */
  protected int getToolAnnotateMode() {
    return (10);
  }

  /**
   * A new cloud element for each annotation.
   */
  protected FISTannotElem makeToolAnnotElem() {
    FISTannotElem elem = new CloudFISTannotElem();
    return (elem);
  }
}
