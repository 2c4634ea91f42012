package elneRel.ps;

class BaseFISTpsReaderBindOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderBindOp() {}

  // Member Functions -------------------------------------------------------

  // bindable : obj -> bool
  // Returns true if [obj] is bindable.
  private boolean bindable(Object obj) {
    return obj instanceof FISTpsOp;
  }

  // bind : reader * array -> unit
  // Performs the PostScript bind algorithm on [array].
  private void bind(FISTpsReader reader, FISTpsArray array) {
    // Only names that resolve to operators are replaced; nested executable arrays are bound in
    // place recursively.
    int i;
    Object obj0, obj1;

    i = 0;
    while (i < array.length()) {
      obj0 = array.get(i);
      if (obj0 instanceof BaseFISTpsReaderNameOp) {
        obj1 = reader.lookup(((BaseFISTpsReaderNameOp)obj0).name);
        if (obj1 != null && bindable(obj1)) {
          array.set(i, obj1);
        }
      } else if (obj0 instanceof FISTpsArray &&
                 ((FISTpsArray)obj0).getExec()) {
        bind(reader, (FISTpsArray)obj0);
      }
      ++i;
    }
  }

  // perform : reader -> unit
  // Binds the thing on the top of the stack.
  public void perform(FISTpsReader reader) {
    Object obj0;

    obj0 = reader.peek(0);
    // Only an executable array on top is bound; it stays on the stack.
    if (obj0 instanceof FISTpsArray && ((FISTpsArray)obj0).getExec()) {
      bind(reader, (FISTpsArray)obj0);

    } else {
      System.out.println("UNIMPL bind not sub: " + obj0);
    }
  }

}
