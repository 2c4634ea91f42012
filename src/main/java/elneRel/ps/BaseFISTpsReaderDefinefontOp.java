/*
 * Pops the font, then the key beneath it. Only a Hashtable font is registered under the key and
 * pushed back; otherwise both operands are simply dropped.
 */
package elneRel.ps;

import java.util.Hashtable;

// definefont : key font -> font
class BaseFISTpsReaderDefinefontOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderDefinefontOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj0, obj1;

    obj0 = reader.pop();
    obj1 = reader.pop();
    if (obj0 instanceof Hashtable) {
      reader.registerFont(obj1, (Hashtable)obj0);
      reader.push(obj0);
    }
  }

}
