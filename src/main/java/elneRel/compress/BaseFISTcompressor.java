/*
 * Sends both single bytes and byte ranges into one overridable compress method. Subclasses write
 * their output to the sink given by setSink.
 */
package elneRel.compress;

public class BaseFISTcompressor implements FISTcompressor
	{
	private byte[] its1B;
	protected FISTcompressorSink itsSink;

	protected BaseFISTcompressor()
		{
		its1B = new byte[1];
		itsSink = null;
		}

	protected void compress(byte[] buf, int ofs, int len)
		{
		// Override ME
		}

	public void setSink(FISTcompressorSink sink)
		{
		itsSink = sink;
		}

	public void compressC(int c)
		{
		// The shared one-byte buffer lets a single byte reuse the range-based compress path.
		its1B[0] = (byte)c;
		this.compress(its1B,0,1);
		}

	public void compressBytes(byte[] buf, int ofs, int len)
		{
		this.compress(buf,ofs,len);
		}

	public void flushCompressor()
		{
		}

	}
