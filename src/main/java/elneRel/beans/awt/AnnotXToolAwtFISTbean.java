package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.XFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotXToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate X Awt FIST Tool is a Button to set the
 * Annotate mode and create a New X Annotation across a dragged box.
 * Enabled only always.
 */
public class AnnotXToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotXToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_x");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("xtool");
    return (new AwtFISTuiButton(icon,"X")).setTooltip("New X");
  }

  /**
   * A different mode from the rect tools, which use 4.
   */
  protected int getToolAnnotateMode() {
    return (6);
  }

  protected FISTannotElem makeToolAnnotElem() {
    XFISTannotElem annot_elem;
    // Each call returns a new element, so nothing carries over between annotations.
    annot_elem = new XFISTannotElem();
    return (annot_elem);
  }
}
