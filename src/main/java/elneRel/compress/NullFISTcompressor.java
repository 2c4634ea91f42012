/*
 * Passes input bytes to the sink unchanged.
 */
package elneRel.compress;

public class NullFISTcompressor extends BaseFISTcompressor
	{
	@Override
	protected void compress(byte[] buf, int ofs, int len)
		{
		itsSink.writeCompressedBytes(buf,ofs,len);
		}
	}
