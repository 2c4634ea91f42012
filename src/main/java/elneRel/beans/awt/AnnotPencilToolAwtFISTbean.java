package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotPencilToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Pencil Awt FIST Tool is a Button to set the
 * Annotate mode and create a New freehand line Annotation.
 * Enabled only always.
 */
public class AnnotPencilToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotPencilToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_pencil");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("penciltool");
    return (new AwtFISTuiButton(icon,"Pencil")).setTooltip("New Pencil Line");
  }

  protected int getToolAnnotateMode() {
    // Mode 7, shared with the pencil poly tool.
    return (7);
  }

  protected FISTannotElem makeToolAnnotElem() {
    PolyFISTannotElem annot_elem;
    // setClosed is not called here. That is the only difference from the pencil poly tool's elem.
    annot_elem = new PolyFISTannotElem();
    return (annot_elem);
  }
}
