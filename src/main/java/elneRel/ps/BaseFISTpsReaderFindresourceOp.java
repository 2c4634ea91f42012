/*
 * Java evaluates arguments left to right, so the category on top is popped and passed first,
 * followed by the key.
 */
package elneRel.ps;

// findresource : key category -> instance
class BaseFISTpsReaderFindresourceOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderFindresourceOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    reader.push(reader.findResource(reader.pop(), reader.pop()));
  }

}
