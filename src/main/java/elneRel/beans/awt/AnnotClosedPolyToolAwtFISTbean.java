package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotClosedPolyToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate ClosedPoly Awt FIST Tool is a Button to set
 * Annotate mode to Poly and create a New ClosedPoly Annotation.
 * Enabled only always.
 */
public class AnnotClosedPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotClosedPolyToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_closedpoly");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("closedpolytool");
    return (new AwtFISTuiButton(icon,"Closed Poly"))
           .setTooltip("New Closed Polygon");
  }
  /**
   * Mode 8 is shared by the polygon tools; closedness comes from the element's flag, not from the
   * mode.
   */
  protected int getToolAnnotateMode() {
    return (8);
  }

  protected FISTannotElem makeToolAnnotElem() {
    PolyFISTannotElem annot_elem;
    annot_elem = new PolyFISTannotElem();
    // Marks the polygon closed before the client receives it, so drawing starts as a closed shape.
    annot_elem.setClosed(true);
    return (annot_elem);
  }
}
