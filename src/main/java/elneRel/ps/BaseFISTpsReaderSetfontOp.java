/*
 * Consumes the font operand from the top of the stack and changes no other reader state.
 */
package elneRel.ps;

import java.util.Hashtable;

class BaseFISTpsReaderSetfontOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderSetfontOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj;

    obj = reader.pop();
    if (obj instanceof Hashtable) {
    }
  }

}
