package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.OvalFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotFilledOvalToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Filled Oval Awt FIST Tool is a Button to set the
 * Annotate mode and create a New Filled Oval Annotation.
 * Enabled only always.
 */
public class AnnotFilledOvalToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotFilledOvalToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_filledoval");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("filledovaltool");
    return (new AwtFISTuiButton(icon,"Filled Oval")).setTooltip("New Filled Oval");
  }

  /**
   * Annotate mode passed to the client while this tool is active.
   */
  protected int getToolAnnotateMode() {
    return (5);
  }

  /**
   * Sets the oval's filled flag before it is returned, so the new annotation is filled from the
   * start.
   */
  protected FISTannotElem makeToolAnnotElem() {
    OvalFISTannotElem annot_elem;
    annot_elem = new OvalFISTannotElem();
    annot_elem.setFilled(true);
    return (annot_elem);
  }
}
