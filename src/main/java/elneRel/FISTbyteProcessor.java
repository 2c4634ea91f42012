package elneRel;

/**
FISTbyteProcessor defines an interface for an abstract
instance that can process bytes.  The bytes are supplied
to this class and the byte processor instance returns
a count for the processed bytes.
*/

public interface FISTbyteProcessor
{

/**
processBytes turns the supplied bytes into the processor
instance according to the internal state and the
contextual settings of the processor instance.
@param pSrcBytes The source bytes to process.
@param pSrcOffset The offset in pSrcBytes where the next byte is taken from.
@param pSrcLen The number of source bytes to process.
@return A byte count determined by the processor instance.
*/
public int processBytes(byte[] pSrcBytes, int pSrcOffset, int pSrcLen);

}
