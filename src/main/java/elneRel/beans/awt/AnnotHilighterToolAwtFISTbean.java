package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotHilighterToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Hilighter Awt FIST Tool is a Button to set the
 * Annotate mode and create a New Hilighter Annotation.
 * Enabled only always.
 */
public class AnnotHilighterToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotHilighterToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_hilighter");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("hilightertool");
    return (new AwtFISTuiButton(icon,"Draw Hilighter"))
           .setTooltip("New Hilighter");
  }

  /**
   * Uses its own mode 7, separate from the polygon tools' mode 8, though the element is a polygon.
   */
  protected int getToolAnnotateMode() {
    return (7);
  }

  /**
   * The hilighter is a filled polygon with the hilighter flag set; both flags are set before the
   * element is returned.
   */
  protected FISTannotElem makeToolAnnotElem() {
    PolyFISTannotElem annot_elem;
    annot_elem = new PolyFISTannotElem();
    annot_elem.setFilled(true);
    annot_elem.setHilighter(true);
    return (annot_elem);
  }
}
