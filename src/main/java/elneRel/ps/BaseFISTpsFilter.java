/*
 * Common base for PostScript decoding filters. Each filter reads raw bytes from an upstream
 * ByteFISTreader set by setSource, and is itself read as a byte source, since getFile returns the
 * filter. Subclasses override readByte, and those that call doesDictInit receive their optional
 * parameter dictionary through init(dict, reader).
 */
package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.ByteFISTreader;
import elneRel.FISTobj;

import java.util.Hashtable;

public class BaseFISTpsFilter extends BaseFIST implements FISTpsFilter, ByteFISTreader {

  private boolean itsDoesDictInit;
  private ByteFISTreader itsFile;
  private boolean itsIoError;

  public BaseFISTpsFilter() {
    itsDoesDictInit = false;
    itsFile = null;
    itsIoError = false;
  }

  protected void doesDictInit() {
    itsDoesDictInit = true;
  }

  /**
   * Returns the upstream byte, or -1 when no source has been set.
   */
  protected int readC() {
    if (itsFile != null) {
      return itsFile.readByte();
    } else {
      return -1;
    }
  }

  protected void setIoError() {
    itsIoError = true;
  }

  /**
   * Pops a dictionary only if one is on top of the stack; otherwise init(dict, reader) receives
   * null.
   */
  public void init(FISTpsReader reader) {
    Hashtable dict;
    Object obj;
    if (itsDoesDictInit) {
      dict = null;
      obj = reader.peek(0);
      if (obj instanceof Hashtable) {
        dict = (Hashtable)reader.pop();
      }
      init(dict, reader);
    }
  }

  public void init(Hashtable dict, FISTpsReader reader) {
  }

  public void setInline() {
  }

  /**
   * Passes a FISTobj source to ref before keeping it.
   */
  public void setSource(ByteFISTreader file) {
    if (file instanceof FISTobj) {
      ref((FISTobj)file);
    }
    itsFile = file;
  }

  public Object getFile() {
    return this;
  }

  public int readByte() {
    return -1;
  }

  protected void localDestroy() {
    itsFile = null;
    super.localDestroy();
  }

}
