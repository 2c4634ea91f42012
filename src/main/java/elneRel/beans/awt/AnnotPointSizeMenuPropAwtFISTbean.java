package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiChoice;

//----------------------------------------------------------------------------
// class AnnotPointSizeMenuPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Text Point Size Awt FIST Property sets the Annotation
 * Element Point Size Preference to a new value. The Property is
 * initialized from the corresponding element value. Only Annotations
 * which use fonts accept the change.
 * Enabled if the selected Annotation can have its Font Preferences changed.
 */
public class AnnotPointSizeMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean {

  /**
   * Holds the value between the Choice and the element. It starts as 12, the size new text
   * elements have.
   */
  private int itsPointSize = 12;

  /*
  ** Constructor
  */

  public AnnotPointSizeMenuPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_pointsize");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiChoice makeChoice() {
    // The same sizes the text editor offers; setToChoice selects them by matching text.
    String[] sizes = { "9", "10", "11", "12", "14", "18", "20", "24", "30", "36", "72", "144" };
    AwtFISTuiChoice awt_choice = new AwtFISTuiChoice();
    for (int i = 0; i < sizes.length; i++)
      awt_choice.addItem(sizes[i]);
    awt_choice.setTooltip("Point Size");
    return (awt_choice);
  }

  protected void getFromChoice(AwtFISTuiChoice awt_choice) {
    // parseInt throws on a non-numeric item, and every item makeChoice adds is numeric.
    itsPointSize = Integer.parseInt(awt_choice.getSelectedItem());
  }

  protected void setToChoice(AwtFISTuiChoice awt_choice) {
    // A size not in the list, for example 13, matches no item.
    awt_choice.select("" + itsPointSize);
  }

  /**
   * Only elements that use fonts are read from or written to.
   */
  protected boolean canReadFrom(FISTannotElem elem) {
    // Both checks use usesFonts, so reading and writing apply to the same elements.
    return (elem.usesFonts());
  }

  protected void readFrom(FISTannotElem elem) {
    itsPointSize = elem.getPointSize();
  }

  protected boolean canWriteTo(FISTannotElem elem) {
    return (elem.usesFonts());
  }

  /**
   * The change is applied only when the held size differs from the current one; otherwise null is
   * returned so no undo step is recorded.
   */
  protected FISTclientUndo writeTo(FISTannotElem elem) {
    // Read before setPointSize so the undo record gets the old size. For example, held 14 over 12
    // sets 14, and undo holds 12.
    int orig_pointsize = elem.getPointSize();
    if (itsPointSize != orig_pointsize) {
      elem.setPointSize(itsPointSize);
      // The undo record keeps the previous size, so undo can restore it.
      return (new AnnotPointSizeMenuPropAwtFISTbeanUndo(elem, orig_pointsize));
    }
    return (null);
  }
}
