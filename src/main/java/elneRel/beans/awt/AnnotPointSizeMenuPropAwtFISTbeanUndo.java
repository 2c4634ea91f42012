/*
 * Holds an annotation element and the point size it had before a change. The point size property's
 * writeTo and the matching redo record create it.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotPointSizeMenuPropAwtFISTbeanUndo
//----------------------------------------------------------------------------

class AnnotPointSizeMenuPropAwtFISTbeanUndo implements FISTclientUndo {
  /**
   * Set to null after use; a null element marks the record as spent.
   */
  FISTannotElem changed_elem;
  int           orig_point_size;

  AnnotPointSizeMenuPropAwtFISTbeanUndo(FISTannotElem elem, int point_size) {
    changed_elem = elem;
    orig_point_size = point_size;
  }

  /**
   * Saves the current size into a redo record, then restores the original size. Returns null if
   * already used.
   */
  public FISTclientRedo undo(FISTclient fclient) {
    FISTannotElem elem = changed_elem;
    if (elem != null) {
      AnnotPointSizeMenuPropAwtFISTbeanRedo redo;
      // Built before setPointSize, so it captures the size being replaced rather than the restored
      // one.
      redo = new AnnotPointSizeMenuPropAwtFISTbeanRedo(elem, elem.getPointSize());
      elem.setPointSize(orig_point_size);
      changed_elem = null;
      return (redo);
    }
    return (null);
  }
}
