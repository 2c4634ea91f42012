/*
 * Holds a cross-reference stream together with a flag recording whether it has been read.
 */
package elneRel.ps;

class PdfReaderXrefStream
{
	PdfReaderStream stream;
	boolean read;
}
