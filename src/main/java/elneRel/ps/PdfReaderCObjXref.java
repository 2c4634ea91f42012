package elneRel.ps;

/**
 * An object stored compressed in an object stream: the stream's object number and the index in it.
 */
class PdfReaderCObjXref
{
	/**
	 * Number of the object stream holding the object, not the object's own number.
	 */
	int obj_num;
	int obj_index;
	boolean tried_scan = false;
}
