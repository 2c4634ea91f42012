package elneRel.beans.awt;

import elneRel.imaging.annot.ArrowLineFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotArrowLineToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate ArrowLine Awt FIST Tool is a Button to set the
 * Annotate mode and create a New ArrowLine Annotation.
 * Enabled only always.
 */
public class AnnotArrowLineToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotArrowLineToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_arrowline");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("arrowlinetool");
    return (new AwtFISTuiButton(icon,"Line w/ Arrow"))
           .setTooltip("New Line w/ Arrow");
  }

  /**
   * Annotate mode passed to the client while this tool is active.
   */
  protected int getToolAnnotateMode() {
    return (3);
  }

  /**
   * Each press supplies a new element, so successive annotations do not share state.
   */
  protected FISTannotElem makeToolAnnotElem() {
    return (new ArrowLineFISTannotElem());
  }
}
