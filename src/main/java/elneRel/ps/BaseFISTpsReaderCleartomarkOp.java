/*
 * Pops operands one at a time until it has popped a mark, so the mark itself is removed as well.
 */
package elneRel.ps;

// cleartomark : [obj1 ... mark] -> [ ]
class BaseFISTpsReaderCleartomarkOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderCleartomarkOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    while (!(reader.pop() instanceof BaseFISTpsReaderMark))
      ;
  }

}
