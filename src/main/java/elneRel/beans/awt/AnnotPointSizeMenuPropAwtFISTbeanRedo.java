package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotPointSizeMenuPropAwtFISTbeanRedo
//----------------------------------------------------------------------------

class AnnotPointSizeMenuPropAwtFISTbeanRedo implements FISTclientRedo {
  /**
   * Cleared after a redo, so this record applies at most once.
   */
  FISTannotElem target_elem;
  /**
   * The size reapplied on redo.
   */
  int           new_point_size;

  AnnotPointSizeMenuPropAwtFISTbeanRedo(FISTannotElem elem, int point_size) {
    target_elem = elem;
    new_point_size = point_size;
  }

  /**
   * Records the current size into a new undo record before reapplying the new one. Returns null if
   * already used.
   */
  public FISTclientUndo redo(FISTclient fclient) {
    FISTannotElem elem = target_elem;
    if (elem != null) {
      AnnotPointSizeMenuPropAwtFISTbeanUndo undo;
      // The current size is read before setPointSize, so the undo record holds the size being
      // replaced.
      undo = new AnnotPointSizeMenuPropAwtFISTbeanUndo(elem,elem.getPointSize());
      elem.setPointSize(new_point_size);
      // Cleared so a second redo returns null and changes nothing.
      target_elem = null;
      return (undo);
    }
    return (null);
  }
}
