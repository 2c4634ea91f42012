package elneRel;

/**
DoubleFISTreader.
*/
public interface DoubleFISTreader
{

/** readDouble - Reads the next double from the doublebuffer.
@return The next double value or -1.0 if no more double is available.
*/
public double readDouble();

/** atEOF - Checks, whether the end of the stream is reached.  If nobody else
messes up with the doublebuffer, then this method is useful for fixed sized
streams.
@return true if the end of stream is reached, false otherwise.
*/
public boolean atEOF();


}
