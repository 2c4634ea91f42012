package elneRel.ps;

/**
 * An object known only by its file offset from the cross-reference table.
 */
class PdfReaderObjXref
{
	/**
	 * Counted in bytes from the start of the file, as the table gives it.
	 */
	int file_offset;
	boolean tried_scan = false;
}
