/*
 * Streaming compressor contract: set a sink, feed bytes, then flush.
 */
package elneRel.compress;

public interface FISTcompressor
	{
	public void setSink(FISTcompressorSink sink);
	public void compressC(int c);
	public void compressBytes(byte[] buf, int ofs, int len);
	public void flushCompressor();
	}
