package elneRel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
**
** An FISTcachedFile provides access to a cached file.  The following
** methods are used to access the file:
**
**   isReadable: returns true if the file is readable.  A file is readable
**               if it was not created for writing.
**
**   openStream: returns a stream to read the file if the file is
**               readable, otherwise null.
**
**   getWriter:  returns an object to write to the file if the file was
**               created for writing, otherwise null.
**
**   finishWrite: closes the file, and deletes it if the write was not
**               completed or an error occurred.
**
*/
public class FISTcachedFile implements ByteFISTwriter {

  private File itsFile;
  private boolean itsWriting;

  private FileOutputStream itsOut;
  private boolean itsOutError;
  private boolean itsWriteCompleted;

  public FISTcachedFile(File file, boolean forWriting) {
    itsOut = null;
    itsOutError = false;
    itsWriteCompleted = false;
    itsFile = file;
    itsWriting = forWriting;
  }

  public synchronized boolean isReadable() {return !itsWriting;}

  /**
   * Each call opens a new stream; the caller must close it.
   */
  public synchronized InputStream openStream() {
    if (itsWriting) return null;
    try {return new FileInputStream(itsFile);}
    catch (FileNotFoundException e) {return null;}
  }

  /**
   * Opens the output only once; later calls return the same writer.
   */
  public synchronized ByteFISTwriter getWriter() {
    if (!itsWriting) return null;
    if (itsOut == null) {
      try {itsOut = new FileOutputStream(itsFile);}
      catch (FileNotFoundException e) {return null;}
    }
    return this;
  }

  /**
   * A write that did not complete, or that hit any error, deletes the file. Either way the write
   * is marked finished.
   */
  public synchronized void finishWrite(boolean completed) {
    if (!itsWriting) return;
    if (itsOut != null) {
      try {itsOut.flush();}
      catch (IOException e) {itsOutError = true;}
      try {itsOut.close();}
      catch (IOException e) {itsOutError = true;}
      itsOut = null;
    }
    if (!completed || itsOutError) {
      itsFile.delete();
    }
    itsWriteCompleted = true;
  }

  public synchronized boolean writeCompleted() {
    return itsWriteCompleted;
  }

  /**
   * Writing before getWriter, or after finishWrite, only marks an error. That error makes
   * finishWrite delete the file.
   */
  public synchronized void writeByte(byte b) {
    if (itsOut != null) {
      try {itsOut.write((int)b & 0xFF); return;}
      catch (IOException e) {}
    }
    itsOutError = true;
  }

  public synchronized void writeBytes(byte[] b, int offset, int count) {
    if (itsOut != null) {
      try {itsOut.write(b, offset, count); return;}
      catch (IOException e) {}
    }
    itsOutError = true;
  }

}
