/*
 * Pushes a new mark on each call; endarray, enddict, cleartomark and counttomark later search for
 * it.
 */
package elneRel.ps;

// mark -> [ ... mark]
class BaseFISTpsReaderMarkOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderMarkOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    reader.push(new BaseFISTpsReaderMark());
  }

}
