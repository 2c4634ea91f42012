package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotRGBcolorSuperMenuPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate RGB Color SuperMenu Awt FIST Property sets the Annotation
 * Element RGB Color (its main color) to a new color. The Property is
 * initialized from the corresponding element value.
 */
public class AnnotRGBcolorSuperMenuPropAwtFISTbean
       extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotRGBcolorSuperMenuPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_rgbcolor");
  }

  /*
  ** Abstract Implementation
  */

  protected String propName() {
    // The name this colour property shows.
    return ("Color");
  }

  protected int readRGBcolor(FISTannotElem elem) {
    // The main colour is read straight from the elem, while the pen colour goes through
    // FISTannotUtils.
    return (elem.getRGBcolor());
  }

  /**
   * Returns an undo record only when the colour actually changes; it returns null when the colour
   * is unchanged, so no empty undo step is recorded.
   */
  protected FISTclientUndo writeRGBcolor(FISTannotElem elem, int rgb_color) {
    int orig;
    // Read before setRGBcolor so the undo record holds the old colour.
    orig = elem.getRGBcolor(); 
    if (rgb_color != orig) {
      elem.setRGBcolor(rgb_color);
      // The undo record keeps the previous colour, so undo can restore it.
      return (new AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(elem, orig));
    }
    return (null);
  }
}
