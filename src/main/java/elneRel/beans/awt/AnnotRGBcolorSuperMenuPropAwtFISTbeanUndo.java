/*
 * Records the colour an annotation element had before a change, so undo can put that colour back
 * and return a redo holding the colour it replaces.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo
//----------------------------------------------------------------------------

class AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo implements FISTclientUndo {
  FISTannotElem changed_elem;
  int           orig_rgb_color;

  AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(FISTannotElem elem, int rgb_color){
    changed_elem = elem;
    orig_rgb_color = rgb_color;
  }

  public FISTclientRedo undo(FISTclient fclient) {
    FISTannotElem elem = changed_elem;
    if (elem != null) {
      AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo redo;
      // The current colour is read before setRGBcolor below overwrites it, so the redo holds the
      // changed colour, not the original.
      redo = new AnnotRGBcolorSuperMenuPropAwtFISTbeanRedo(
                                    elem, elem.getRGBcolor());
      elem.setRGBcolor(orig_rgb_color);
      // Dropping the element makes the undo one-shot: a second call finds null and returns null.
      changed_elem = null;
      return (redo);
    }
    return (null);
  }
}
