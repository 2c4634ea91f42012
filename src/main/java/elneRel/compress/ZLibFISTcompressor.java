/*
 * Deflates input with java.util.zip.Deflater and drains the output to the sink in chunks of up to
 * 512 bytes. Once flushCompressor finishes the stream, any further input is ignored.
 */
package elneRel.compress;

import java.util.zip.Deflater;

public class ZLibFISTcompressor extends BaseFISTcompressor
	{
	private Deflater itsDef;

	private byte[] itsBuf;

	public ZLibFISTcompressor()
		{
		itsDef = new Deflater();
		itsBuf = new byte[512];
		}

	@Override
	protected void compress(byte[] buf, int ofs, int len)
		{
		if (itsDef.finished())
			{
			return;
			}
		if (!itsDef.finished())
			{
			itsDef.setInput(buf,ofs,len);
			// Deflating until more input is needed consumes the whole given range before the
			// method returns.
			while (!itsDef.needsInput())
				{
				int n = itsDef.deflate(itsBuf,0,itsBuf.length);
				if (n > 0)
					{
					itsSink.writeCompressedBytes(itsBuf,0,n);
					}
				}
			}
		}

	@Override
	public void flushCompressor()
		{
		if (!itsDef.finished())
			{
			itsDef.finish();
			// finish is called only once, then output is drained until the deflater reports the
			// stream complete.
			while (!itsDef.finished())
				{
				int n = itsDef.deflate(itsBuf,0,itsBuf.length);
				if (n > 0)
					{
					itsSink.writeCompressedBytes(itsBuf,0,n);
					}
				}
			}
		}
	}
