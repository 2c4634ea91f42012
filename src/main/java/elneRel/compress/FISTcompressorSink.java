package elneRel.compress;

/**
 * Receives a compressor's output bytes in order.
 */
public interface FISTcompressorSink
	{
	/** Appends the character 'c' to the compression stream */
	void writeCompressedC(int c);
	
	/** Appends the byte array 'buf' to the compression stream */
	void writeCompressedBytes(byte[] buf, int off, int len);
	}
