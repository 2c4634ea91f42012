/*
 * Pops the scale as a number and discards it, then pushes the font back unchanged if it is a
 * Hashtable, or null otherwise.
 */
package elneRel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderScalefontOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderScalefontOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj0, obj1;

    reader.popDouble();  // ignore the scale
    obj0 = reader.pop();
    if (obj0 instanceof Hashtable) {
      obj1 = obj0;
    } else {
      obj1 = null;
    }
    reader.push(obj1);
  }

}
