package elneRel.ps;

// resourcestatus : key category -> status size true
//               or  false
class BaseFISTpsReaderResourcestatusOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderResourcestatusOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    // Always reports that the resource is not present.
    reader.pop();
    reader.pop();
    reader.push(false);
  }

}
