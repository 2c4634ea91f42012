/*
 * Puts back an annotation element's original font face and returns a redo holding the face being
 * replaced.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotFontFaceMenuPropAwtFISTbeanUndo
//----------------------------------------------------------------------------

class AnnotFontFaceMenuPropAwtFISTbeanUndo implements FISTclientUndo {
  FISTannotElem changed_elem;
  String        orig_font_face;

  AnnotFontFaceMenuPropAwtFISTbeanUndo(FISTannotElem elem, String font_face) {
    changed_elem = elem;
    orig_font_face = font_face;
  }

  public FISTclientRedo undo(FISTclient fclient) {
    FISTannotElem elem = changed_elem;
    if (elem != null) {
      AnnotFontFaceMenuPropAwtFISTbeanRedo redo;
      // Taken before setFontFace, so the redo reapplies the face that was in place before this
      // undo.
      redo = new AnnotFontFaceMenuPropAwtFISTbeanRedo(elem, elem.getFontFace());
      elem.setFontFace(orig_font_face);
      // Single-use: a repeated undo returns null and changes nothing.
      changed_elem = null;
      return (redo);
    }
    return (null);
  }
}
