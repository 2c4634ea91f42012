/*
 * Reapplies a pen colour that an undo took back. redo saves the element's current pen colour in a
 * new undo record, writes the stored colour, and clears its element so the record acts only once.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;

//----------------------------------------------------------------------------
// class AnnotPenColorSuperMenuPropAwtFISTbeanRedo
//----------------------------------------------------------------------------

class AnnotPenColorSuperMenuPropAwtFISTbeanRedo implements FISTclientRedo {
  FISTannotElem target_elem;
  int           new_rgb_color;

  AnnotPenColorSuperMenuPropAwtFISTbeanRedo(FISTannotElem elem, int rgb_color){
    target_elem = elem;
    new_rgb_color = rgb_color;
  }

  public FISTclientUndo redo(FISTclient fclient) {
    FISTannotElem elem = target_elem;
    if (elem != null) {
      AnnotPenColorSuperMenuPropAwtFISTbeanUndo undo;
      // The undo record is built from the pen colour before the write, so undoing it restores
      // exactly what redo replaced.
      undo = new AnnotPenColorSuperMenuPropAwtFISTbeanUndo(
                                    elem, FISTannotUtils.getPenRGB(elem));
      FISTannotUtils.setPenRGB(elem, new_rgb_color);
      // With the element cleared, a second call returns null, so one record cannot replay the
      // change twice.
      target_elem = null;
      return (undo);
    }
    return (null);
  }
}
