package elneRel;

/**
IntFISTreader.
*/
public interface IntFISTreader
{

/** readInt - Reads the next int.
@return The next int value or -1 if no more int is available.
*/
public int readInt();

/** atEOF - Checks, whether the end of the stream is reached.
@return true if no more int is available, false otherwise.
*/
public boolean atEOF();

}
