package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotFilledRectToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Filled Rect Awt FIST Tool is a Button to set the
 * Annotate mode and create a New Filled Rect Annotation.
 * Enabled only always.
 */
public class AnnotFilledRectToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotFilledRectToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_filledrect");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("filledrecttool");
    return (new AwtFISTuiButton(icon,"Filled Rect")).setTooltip("New Filled Rectangle");
  }

  /**
   * Annotate mode passed to the client while this tool is active.
   */
  protected int getToolAnnotateMode() {
    return (4);
  }

  /**
   * Sets the rectangle's filled flag before it is returned, so the new annotation is filled.
   */
  protected FISTannotElem makeToolAnnotElem() {
    RectFISTannotElem annot_elem;
    annot_elem = new RectFISTannotElem();
    annot_elem.setFilled(true);
    return (annot_elem);
  }
}
