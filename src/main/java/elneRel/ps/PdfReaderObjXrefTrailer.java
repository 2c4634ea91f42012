package elneRel.ps;

import java.util.Hashtable;

/**
 * The trailer dictionary of one cross-reference section.
 */
class PdfReaderObjXrefTrailer
{
	/**
	 * Null until set; keys and values are as read from the trailer.
	 */
	Hashtable dict;
}
