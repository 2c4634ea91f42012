/*
 * Consumes one operand. A dictionary is accepted with no further effect, while anything else is
 * reported on standard output and then dropped.
 */
package elneRel.ps;

import java.util.Hashtable;

// setuserparams : dict -> -
class BaseFISTpsReaderSetuserparamsOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderSetuserparamsOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj;

    obj = reader.pop();
    if (obj instanceof Hashtable) {
      Hashtable dict = (Hashtable)obj;
    } else {
      System.out.println("UNIMPL setuserparams not dict: " + obj);
    }
  }

}
