package elneRel.beans.awt;

import elneRel.imaging.annot.ArrowPolyFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotArrowPolyToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate ArrowPoly Awt FIST Tool is a Button to set
 * Annotate mode to Poly and create a New ArrowPoly Annotation.
 * Enabled only always.
 */
public class AnnotArrowPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotArrowPolyToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_arrowpoly");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("arrowpolytool");
    return (new AwtFISTuiButton(icon,"Polygon w/ Arrow"))
           .setTooltip("New Polygon w/ Arrow");
  }

  /**
   * Shares mode 8 with the closed, filled and plain polygon tools; only the element made below
   * differs.
   */
  protected int getToolAnnotateMode() {
    return (8);
  }

  /**
   * A fresh arrow polygon element for each new annotation.
   */
  protected FISTannotElem makeToolAnnotElem() {
    return (new ArrowPolyFISTannotElem());
  }
}
