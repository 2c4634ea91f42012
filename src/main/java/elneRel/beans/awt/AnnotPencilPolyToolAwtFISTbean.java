package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotPencilPolyToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Pencil Poly Awt FIST Tool is a Button to set the
 * Annotate mode and create a New freehand closed polygon Annotation.
 * Enabled only always.
 */
public class AnnotPencilPolyToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotPencilPolyToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_pencilpoly");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("pencilpolytool");
    return (new AwtFISTuiButton(icon,"Pencil Poly")).setTooltip("New Pencil Polygon");
  }

  protected int getToolAnnotateMode() {
    // Mode 7, shared with the pencil line tool. The two differ only in the elem they make.
    return (7);
  }

  protected FISTannotElem makeToolAnnotElem() {
    PolyFISTannotElem annot_elem;
    // A new elem for each call, so every use starts a fresh polygon.
    annot_elem = new PolyFISTannotElem();
    // The freehand stroke is closed back to where it began.
    annot_elem.setClosed(true);
    return (annot_elem);
  }
}
