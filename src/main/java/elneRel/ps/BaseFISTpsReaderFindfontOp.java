/*
 * Replaces the key on top of the stack with whatever the reader's findFont returns for it.
 */
package elneRel.ps;

// findfont : key -> font
class BaseFISTpsReaderFindfontOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderFindfontOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    reader.push(reader.findFont(reader.pop()));
  }

}
