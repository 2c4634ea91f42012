/*
 * Scans down from the top of the stack for the nearest mark and pushes how many objects lie above
 * it, or -1 when no mark is found.
 */
package elneRel.ps;

// counttomark : [obj1 ... mark] -> [obj1 ... mark] int
class BaseFISTpsReaderCounttomarkOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderCounttomarkOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    int i;

    for (i = 0; i < reader.getDepth(); ++i) {
      if (reader.peek(i) instanceof BaseFISTpsReaderMark)
        break;
    }
    if (i == reader.getDepth()) {
      i = -1;
    }
    reader.push(i);
  }

}
