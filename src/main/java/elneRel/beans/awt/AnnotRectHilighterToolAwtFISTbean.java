package elneRel.beans.awt;

import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotRectHilighterToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Rect Hilighter Awt FIST Tool is a Button to set the
 * Annotate mode and create a New Rectangular Hilighter Annotation.
 * Enabled only always.
 */
public class AnnotRectHilighterToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotRectHilighterToolAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_recthilighter");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("recthilightertool");
    return (new AwtFISTuiButton(icon,"Rect Hilighter")).setTooltip("New Rectangle Hilighter");
  }

  /**
   * Same mode as the plain rect tool; the two tools differ only in the element they make.
   */
  protected int getToolAnnotateMode() {
    return (4);
  }

  /**
   * Each call returns a new element, so the filled and hilighter settings never carry over to
   * another annotation.
   */
  protected FISTannotElem makeToolAnnotElem() {
    RectFISTannotElem annot_elem;
    annot_elem = new RectFISTannotElem();
    // A filled rectangle drawn as a hilighter.
    annot_elem.setFilled(true);
    annot_elem.setHilighter(true);
    return (annot_elem);
  }
}
