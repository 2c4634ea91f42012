package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotRectToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Rect Awt FIST Tool is a Button to set the
 * Annotate mode and create a New (unfilled) Rect Annotation.
 * Enabled only always.
 */
public class AnnotRectToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotRectToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_rect");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("recttool");
    return (new AwtFISTuiButton(icon,"Rect")).setTooltip("New Rectangle");
  }

  /**
   * Same mode as the rect hilighter tool; the two differ only in the element they make.
   */
  protected int getToolAnnotateMode() {
    return (4);
  }

  protected FISTannotElem makeToolAnnotElem() {
    RectFISTannotElem annot_elem;
    // Left with the element's own defaults, where the hilighter tool sets filled and hilighter on
    // the same type.
    annot_elem = new RectFISTannotElem();
    return (annot_elem);
  }
}
