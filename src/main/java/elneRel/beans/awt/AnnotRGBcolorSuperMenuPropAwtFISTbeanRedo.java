/*
 * Reapplies an annotation's main RGB colour after an undo. redo records the colour it overwrites
 * in a fresh undo record and clears its element, so a repeat call returns null.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo
//----------------------------------------------------------------------------

class AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo implements FISTclientRedo {
  FISTannotElem target_elem;
  int           new_rgb_color;

  AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo(FISTannotElem elem, int rgb_color){
    target_elem = elem;
    new_rgb_color = rgb_color;
  }

  public FISTclientUndo redo(FISTclient fclient) {
    FISTannotElem elem = target_elem;
    if (elem != null) {
      AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo undo;
      // Read before setRGBcolor, so the new undo restores the colour that redo replaced.
      undo = new AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(
                                    elem, elem.getRGBcolor());
      elem.setRGBcolor(new_rgb_color);
      // A spent record returns null and leaves the element alone.
      target_elem = null;
      return (undo);
    }
    return (null);
  }
}
