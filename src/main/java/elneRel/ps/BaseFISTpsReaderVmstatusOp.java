/*
 * Pushes fixed values rather than measuring anything: level 0, used 0 and maximum 10000000, with
 * maximum ending on top.
 */
package elneRel.ps;

// vmstatus : -> level used maximum
class BaseFISTpsReaderVmstatusOp implements FISTpsOp {

  // Constructors -----------------------------------------------------------

  public BaseFISTpsReaderVmstatusOp() {}

  // Member Functions -------------------------------------------------------

  public void perform(FISTpsReader reader) {
    int level, used, maximum;

    level = 0;
    used = 0;
    maximum = 10000000;
    reader.push(level);
    reader.push(used);
    reader.push(maximum);
  }

}
