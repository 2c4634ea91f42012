/*
 * Fixed-length array of PostScript objects with a flag telling whether it is executable, which
 * bind checks before walking into a procedure.
 */
package elneRel.ps;

class BaseFISTpsReaderArray implements FISTpsArray {

  // Constructors -----------------------------------------------------------

  BaseFISTpsReaderArray(int n) {
    // For n of 0 or less the backing array stays null, so length returns 0 and every get returns
    // null.
    if (n > 0)
      itsArray = new Object[n];
    itsIsExec = false;
  }

  /**
   * Copies len element references starting at start, so the elements themselves are shared; the
   * exec flag is taken from the source array.
   */
  BaseFISTpsReaderArray(FISTpsArray array, int start, int len) {
    if (len > 0) {
      itsArray = new Object[len];
      for (int i = 0; i < len; ++i)
        itsArray[i] = array.get(start + i);
    }
    itsIsExec = array.getExec();
  }

  // Member Functions -------------------------------------------------------

  public int length() {
    int n;
    n = 0;
    if (itsArray != null)
      n = itsArray.length;
    return n;
  }

  /**
   * An out-of-range index returns null instead of throwing, and set ignores it.
   */
  public Object get(int i) {
    Object ret;

    ret = null;
    if (i >= 0 && itsArray != null && i < itsArray.length)
      ret = itsArray[i];
    return ret;
  }

  public void set(int i, Object obj) {
    if (i >= 0 && itsArray != null && i < itsArray.length)
      itsArray[i] = obj;
  }

  public boolean getExec() {
    return itsIsExec;
  }

  public void setExec(boolean exec) {
    itsIsExec = exec;
  }

  // Data Members -----------------------------------------------------------

  private Object[] itsArray;
  private boolean itsIsExec;

}
