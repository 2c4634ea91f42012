package elneRel.ps;

// noop
class BaseFISTpsReaderNoopOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderNoopOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
  }

}
