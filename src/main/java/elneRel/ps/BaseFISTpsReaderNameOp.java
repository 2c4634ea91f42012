/*
 * Runs a name by looking it up through the reader and performing the bound object. A name with no
 * binding that reader.noOp does not accept is reported, and open files are popped until
 * getCurrentFile returns null.
 */
package elneRel.ps;

class BaseFISTpsReaderNameOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  BaseFISTpsReaderNameOp(String str) {
    name = str;
  }

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj;

    obj = reader.lookup(name);
    if (obj != null) {
      reader.perform(obj);
    } else if (!reader.noOp(name)) {
	System.out.println("NO OP for " + name);
      // pop all open files off the file stack
      while (reader.getCurrentFile() != null) {
        reader.popFile();
      }
    }
  }

  // Data Members -----------------------------------------------------------

  String name;

}
