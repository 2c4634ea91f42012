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
    // Without a mark the stack is left unchanged, as enddict does.
    while (!(reader.peek(n) instanceof BaseFISTpsReaderMark)) {
      if (++n >= reader.getDepth()) {
        System.out.println("NO MARK endarray IGNORED");
        return;
      }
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
