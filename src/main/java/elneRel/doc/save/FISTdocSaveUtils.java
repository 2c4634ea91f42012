package elneRel.doc.save;

/**
 * Static helpers of the doc savers.
 */
public class FISTdocSaveUtils
{
	/**
	 * A new saver for an export type: "MODCA" (or "MO:DCA") gives a ModcaFISTdocSaver, which saves
	 * the annotations of the specs, "TEXT" (or "TXT") a TextFISTdocSaver; null for types that no doc
	 * saver writes.
	 */
	public static FISTdocSaver newDocSaver(String type)
	{
		if(type == null)
			return(null);
		// Matching ignores case, so "modca", "Mo:Dca" and "MODCA" all give a MO:DCA saver.
		if(type.equalsIgnoreCase("MODCA") || type.equalsIgnoreCase("MO:DCA"))
			return(new ModcaFISTdocSaver());
		if(type.equalsIgnoreCase("TEXT") || type.equalsIgnoreCase("TXT"))
			return(new TextFISTdocSaver());
		return(null);
	}
}
