package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotFilledPolyToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate FilledPoly Awt FIST Tool is a Button to set
 * Annotate mode to Poly and create a New FilledPoly Annotation.
 * Enabled only always.
 */
public class AnnotFilledPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotFilledPolyToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_filledpoly");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("filledpolytool");
    return (new AwtFISTuiButton(icon,"Filled Poly"))
           .setTooltip("New Filled Polygon");
  }
  /**
   * Shares polygon mode 8; filling comes from the element flag below.
   */
  protected int getToolAnnotateMode() {
    return (8);
  }

  /**
   * A new polygon marked filled before the client receives it.
   */
  protected FISTannotElem makeToolAnnotElem() {
    PolyFISTannotElem annot_elem;
    annot_elem = new PolyFISTannotElem();
    annot_elem.setFilled(true);
    return (annot_elem);
  }
}
