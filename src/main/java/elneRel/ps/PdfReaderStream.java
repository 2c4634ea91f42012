package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.ByteFISTbuffer;
import elneRel.ByteFISTreader;
import elneRel.ps.pdf.FISTpdfStream;

import java.util.Hashtable;

/**
 * A PDF stream: its dictionary and raw (still filtered) bytes; an inline image stream has no
 * bytes of its own and reads on in the content stream it stands in.
 */
class PdfReaderStream
extends BaseFIST
implements FISTpdfStream
{
	Hashtable dict = null;
	boolean inline = false;
	boolean can_decrypt = true;
	int obj_num = -1;
	int obj_gen = -1;
	private ByteFISTbuffer itsBuffer = null;

	void setBuffer(ByteFISTbuffer buf)
	{
		// Held by ref before it is kept, as other FIST objects here are.
		ref(buf);
		itsBuffer = buf;
	}

	boolean canDecrypt()
	{
		// Inline image data is never decrypted, whatever can_decrypt says.
		return (can_decrypt && !inline);
	}

	/**
	 * Returns a reader over the raw bytes; an inline stream reads the reader's current file,
	 * through a reader that is not a FIST object, so closing it leaves that file alone.
	 */
	ByteFISTreader open(final PdfReader reader)
	{
		// A buffer wins over the inline flag, and each call makes a new reader.
		if (itsBuffer != null) return (itsBuffer.newByteReader());

		if (inline) {
			return (new ByteFISTreader() {
				public int readByte()
				{
					// Reads at the reader's current position, so the data must be read before the
					// content stream goes on.
					return (reader.readStreamByte());
				}
			});
		}

		// The stream is neither buffered nor inline, so callers must check for null.
		return (null);
	}

	public Hashtable getDict()
	{
		return (dict);
	}

	protected void localDestroy()
	{
		itsBuffer = null;
		dict = null;
		super.localDestroy();
	}
}
