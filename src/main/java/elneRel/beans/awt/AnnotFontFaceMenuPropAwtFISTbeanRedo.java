/*
 * Reapplies an undone font face change to one annotation element and returns an undo that restores
 * the face it overwrote.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

//----------------------------------------------------------------------------
// class AnnotFontFaceMenuPropAwtFISTbeanRedo
//----------------------------------------------------------------------------

class AnnotFontFaceMenuPropAwtFISTbeanRedo implements FISTclientRedo {
  FISTannotElem target_elem;
  String        new_font_face;

  AnnotFontFaceMenuPropAwtFISTbeanRedo(FISTannotElem elem, String font_face) {
    target_elem = elem;
    new_font_face = font_face;
  }

  public FISTclientUndo redo(FISTclient fclient) {
    FISTannotElem elem = target_elem;
    if (elem != null) {
      AnnotFontFaceMenuPropAwtFISTbeanUndo undo;
      // The current face is saved before setFontFace so that the undo can put it back.
      undo = new AnnotFontFaceMenuPropAwtFISTbeanUndo(elem,elem.getFontFace());
      elem.setFontFace(new_font_face);
      // Cleared so this redo acts at most once, and later calls return null.
      target_elem = null;
      return (undo);
    }
    return (null);
  }
}
