package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;

//----------------------------------------------------------------------------
// class AnnotFillColorSuperMenuPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Fill Color SuperMenu Awt FIST Property sets the Annotation
 * Element Fill RGB Color to a new color. The Property is initialized
 * from the corresponding element value. Only Annotations which can be
 * filled accept the change.
 * Enabled if the selected Annotation can have its Fill Color changed.
 */
public class AnnotFillColorSuperMenuPropAwtFISTbean
       extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotFillColorSuperMenuPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_fillcolor");
  }

  /*
  ** Abstract Implementation
  */

  protected String propName() {
    return ("Fill Color");
  }

  /**
   * The fill colour is read as a packed RGB int through the annotation utilities.
   */
  protected int readRGBcolor(FISTannotElem elem) {
    return (FISTannotUtils.getFillRGB(elem));
  }

  /**
   * Returns an undo record only when the colour actually changes; it returns null when the colour
   * is unchanged, so no empty undo step is recorded.
   */
  protected FISTclientUndo writeRGBcolor(FISTannotElem elem, int rgb_color) {
    int orig;
    orig = FISTannotUtils.getFillRGB(elem); 
    if (rgb_color != orig) {
      FISTannotUtils.setFillRGB(elem, rgb_color);
      // The undo record keeps the previous colour, so undo can restore it.
      return (new AnnotFillColorSuperMenuPropAwtFISTbeanUndo(elem, orig));
    }
    return (null);
  }
}
