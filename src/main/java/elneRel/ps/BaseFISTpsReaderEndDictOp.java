/*
 * Builds a Hashtable from the key and value pairs above the nearest mark and pushes it onto the
 * stack.
 */
package elneRel.ps;

import java.util.Hashtable;

// enddict : [obj1 key1 ... objN keyN mark] -> hashtable
class BaseFISTpsReaderEndDictOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderEndDictOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    boolean found;
    int i;
    Object obj0, obj1;
    Hashtable table;

    found = false;
    // Checking for a mark first leaves the stack untouched when there is none.
    for (i = 0; i < reader.getDepth(); ++i) {
      if (reader.peek(i) instanceof BaseFISTpsReaderMark) {
        found = true;
        break;
      }
    }
    if (!found) {
      System.out.println("NO MARK enddict IGNORED");
      return;
    }
    table = new Hashtable();
    // The top object is a value and the one below it is its key: mark /a 1 /b 2 stores b=2, then
    // a=1, then stops at the mark. With an odd count, the object next to the mark is dropped.
    while (true) {
      obj0 = reader.pop();
      if (obj0 instanceof BaseFISTpsReaderMark)
        break;
      obj1 = reader.pop();
      if (obj1 instanceof BaseFISTpsReaderMark)
        break;
      reader.put(table, obj1, obj0);
    }
    reader.push(table);
  }

}
