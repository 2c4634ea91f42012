/*
 * Pops the category, instance and key, in that order from the top. It registers the instance under
 * that key and category, then leaves the instance on the stack.
 */
package elneRel.ps;

// defineresource : key instance category -> instance
class BaseFISTpsReaderDefineresourceOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderDefineresourceOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    Object obj0, obj1, obj2;

    obj0 = reader.pop();
    obj1 = reader.pop();
    obj2 = reader.pop();
    reader.defineResource(obj0, obj2, obj1);
    reader.push(obj1);
  }

}
