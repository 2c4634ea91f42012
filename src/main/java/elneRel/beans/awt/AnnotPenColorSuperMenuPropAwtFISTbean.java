package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;

//----------------------------------------------------------------------------
// class AnnotPenColorSuperMenuPropAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Pen Color SuperMenu Awt FIST Property sets the Annotation
 * Element Pen (line or border) RGB Color to a new color. The Property is
 * initialized from the corresponding element value. Filled Annotations
 * without a border accept no change.
 */
public class AnnotPenColorSuperMenuPropAwtFISTbean
       extends BaseAnnotRGBcolorSuperMenuPropAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotPenColorSuperMenuPropAwtFISTbean() {
    // Help topic key for this property.
    setHelpTool("annot_pencolor");
  }

  /*
  ** Abstract Implementation
  */

  protected String propName() {
    // The name this colour property shows.
    return ("Pen Color");
  }

  /**
   * The pen colour is read as a packed RGB int through the annotation utilities.
   */
  protected int readRGBcolor(FISTannotElem elem) {
    return (FISTannotUtils.getPenRGB(elem));
  }

  /**
   * Returns an undo record only when the colour actually changes; it returns null when the colour
   * is unchanged, so no empty undo step is recorded.
   */
  protected FISTclientUndo writeRGBcolor(FISTannotElem elem, int rgb_color) {
    int orig;
    // Read through FISTannotUtils, the same accessor the undo and redo records use.
    orig = FISTannotUtils.getPenRGB(elem); 
    if (rgb_color != orig) {
      FISTannotUtils.setPenRGB(elem, rgb_color);
      // The undo record keeps the previous colour, so undo can restore it.
      return (new AnnotPenColorSuperMenuPropAwtFISTbeanUndo(elem, orig));
    }
    return (null);
  }
}
