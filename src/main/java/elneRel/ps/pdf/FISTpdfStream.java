package elneRel.ps.pdf;

import java.util.Hashtable;

/**
 * A PDF stream object as the operators see it: its dictionary; the data is read through
 * PdfReader.open.
 */
public interface FISTpdfStream
{
	/**
	 * This is the stream's dictionary, for example Width, Height and ColorSpace for an image.
	 */
	public Hashtable getDict();
}
