package elneRel.ps;

/**
 * Told when the first page of an optimized (linearized) PDF has been read.
 */
public interface PdfReaderNotify
{
	/**
	 * The reader passes itself, so one listener can serve several readers.
	 */
	public void pdfNotifyFirstPageReady(PdfReader reader, int numPages, int firstPage);
}
