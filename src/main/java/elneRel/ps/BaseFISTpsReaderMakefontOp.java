/*
 * Discards the matrix operand, then pushes the font back unchanged if it is a Hashtable, or null
 * otherwise. One result therefore always replaces the two operands.
 */
package elneRel.ps;

import java.util.Hashtable;

// makefont : font (ops) font
class BaseFISTpsReaderMakefontOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderMakefontOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj0, obj1;
    reader.pop();  // ignore ops
    obj0 = reader.pop();
    if (obj0 instanceof Hashtable) {
      obj1 = obj0;
    } else {
      obj1 = null;
    }
    reader.push(obj1);
  }

}
