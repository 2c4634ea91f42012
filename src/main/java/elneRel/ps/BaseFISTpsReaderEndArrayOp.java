package elneRel.ps;

// endarray : [obj1 ... objN mark] -> array
class BaseFISTpsReaderEndArrayOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderEndArrayOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    int i, n;
    BaseFISTpsReaderArray obj0;

    n = 0;
    // A mark must be on the stack, or this scan runs past the bottom.
    while (!(reader.peek(n) instanceof BaseFISTpsReaderMark)) {
      ++n;
    }
    obj0 = new BaseFISTpsReaderArray(n);
    // Fills from the end because the top of the stack holds the last element.
    for (i = n-1; i >= 0; --i) {
      obj0.set(i, reader.pop());
    }
    reader.pop(); // pop the mark
    reader.push(obj0);
  }

}
