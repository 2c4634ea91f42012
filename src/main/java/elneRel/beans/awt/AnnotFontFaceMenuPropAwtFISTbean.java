package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiChoice;

//----------------------------------------------------------------------------
// class AnnotFontFaceMenuPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Text Font Face Awt FIST Property sets the Annotation
 * Element Font Face Preference to a new value. The Property is
 * initialized from the corresponding element value. Only Annotations
 * which use fonts accept the change.
 * Enabled if the selected Annotation can have its Font Preferences changed.
 */
public class AnnotFontFaceMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean {

  /**
   * Holds the value between the Choice and the element. It starts as "TimesRoman", which matches
   * the first Choice item.
   */
  private String itsFontFace = "TimesRoman";

  /*
  ** Constructor
  */

  public AnnotFontFaceMenuPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_fontface");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiChoice makeChoice() {
    // These item strings are the exact font face values written to elements, and setToChoice
    // selects them by matching text.
    AwtFISTuiChoice awt_choice = new AwtFISTuiChoice();
    awt_choice.addItem("TimesRoman");
    awt_choice.addItem("Helvetica");
    awt_choice.addItem("Courier");
    awt_choice.setTooltip("Font Face");
    return (awt_choice);
  }

  /**
   * Copies the user's selection into the held value, ready to be written.
   */
  protected void getFromChoice(AwtFISTuiChoice awt_choice) {
    itsFontFace = awt_choice.getSelectedItem();
  }

  /**
   * Selection is by item text, so the held face should be one of the three items added above.
   */
  protected void setToChoice(AwtFISTuiChoice awt_choice) {
    awt_choice.select(itsFontFace);
  }

  /**
   * Only elements that use fonts are read from or written to.
   */
  protected boolean canReadFrom(FISTannotElem elem) {
    return (elem.usesFonts());
  }

  protected void readFrom(FISTannotElem elem) {
    itsFontFace = elem.getFontFace();
  }

  protected boolean canWriteTo(FISTannotElem elem) {
    return (elem.usesFonts());
  }

  /**
   * The change is applied only when the held face differs from the current one; if they are equal,
   * null is returned so no undo step is recorded. The held value is assumed not null by the equals
   * call.
   */
  protected FISTclientUndo writeTo(FISTannotElem elem) {
    String orig_fontface = elem.getFontFace();
    if (!itsFontFace.equals(orig_fontface)) {
      elem.setFontFace(itsFontFace);
      // The undo record keeps the previous face, so undo can restore it.
      return (new AnnotFontFaceMenuPropAwtFISTbeanUndo(elem, orig_fontface));
    }
    return (null);
  }
}
