package elneRel.doc.save;

import elneRel.FISTcharEncoding;
import elneRel.doc.load.ModcaFISTdocLoadUtils;

import java.util.Hashtable;

/**
 * Static helpers of the MO:DCA savers: characters to EBCDIC code page bytes, the reverse of
 * ModcaFISTdocLoadUtils.getAscii.
 */
public class ModcaFISTdocSaveUtils
{
	/**
	 * One reverse table per code page, keyed by the code page as given. Each is built once, on
	 * first use, and kept for the life of the class.
	 */
	private static final Hashtable itsTables = new Hashtable();

	/**
	 * The code page byte of a character; a character that the code page lacks gives its '?'.
	 * A code page of 0 or less is the MO:DCA default, 500.
	 */
	public static int getChar(char c, int codePage)
	{
		Integer key = Integer.valueOf(codePage);
		Hashtable table;
		synchronized(itsTables)
		{
			table = (Hashtable)itsTables.get(key);
			if(table == null)
			{
				table = new Hashtable();
				FISTcharEncoding enc = ModcaFISTdocLoadUtils.getEncoding(codePage);
				// the lowest byte wins where two bytes stand for one character
				for(int b = 255; b >= 0; b--)
					table.put(Character.valueOf((char)enc.getUnicode(b)), Integer.valueOf(b));
				itsTables.put(key, table);
			}
		}
		Integer b = (Integer)table.get(Character.valueOf(c));
		if(b == null)
			b = (Integer)table.get(Character.valueOf('?'));
		// 0 only when the code page maps no byte to '?' either.
		return((b == null) ? 0 : b.intValue());
	}
}
