/*
 * Adapts a ByteFISTwriter to java.io.OutputStream, passing single bytes and array slices straight
 * through. Closing only drops the writer, and any later write is ignored.
 */
package elneRel;

public class ByteFISTOutputStream extends java.io.OutputStream
{
  private ByteFISTwriter itsWriter;

  public ByteFISTOutputStream(ByteFISTwriter pWriter)
  {
    super();

    itsWriter = pWriter;
  }

  public void write(int b) throws java.io.IOException
  {
    // The field is copied to a local so a concurrent close cannot null it between the check and
    // the call.
    ByteFISTwriter vWriter = itsWriter;
    if (vWriter != null) vWriter.writeByte( (byte) b);
  }

  public void write(byte b[], int off, int len) throws java.io.IOException
  {
    ByteFISTwriter vWriter = itsWriter;
    if (vWriter != null) vWriter.writeBytes(b, off, len);
  }

  public void close() throws java.io.IOException
  {
    itsWriter = null;
  }

}
