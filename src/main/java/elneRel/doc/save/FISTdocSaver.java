package elneRel.doc.save;

import elneRel.ByteFISTwriter;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocViewableSpec;

import java.io.OutputStream;

/**
 * Writes documents, as their specs give them, in one file format to an output.
 * Each saveDoc/saveDocs call returns false when nothing could be written.
 */
public interface FISTdocSaver extends FISTobj
{
	/** The file extension of the format written, e.g. "modca". */
	public String getFileExtension();

	/** The MIME type of the format written. */
	public String getMimeType();

	/** Sends the output to a stream. */
	public void setDocOutput(OutputStream out);

	/** Sends the output to a byte writer, e.g. a ByteFISTbuffer. */
	public void setDocOutput(ByteFISTwriter out);

	/** Sets the progress to report the saved viewables on, or null. */
	public void setProgress(FISTprogress progress);

	/** Saves a document with no specs. */
	public boolean saveDoc(FISTdoc doc);

	/** Saves a document as the given viewable (page or part) specs give it. */
	public boolean saveDoc(FISTdoc doc, FISTdocViewableSpec[] specs);

	/**
	 * Saves a document as its doc spec gives it: the page specs of its views if useViews, else
	 * its part specs; useSequence orders them by their sequence index.
	 */
	public boolean saveDoc(FISTdoc doc, FISTdocSpec spec, boolean useViews, boolean useSequence);

	/** Saves documents one after the other. */
	public boolean saveDocs(FISTdoc[] docs);

	/** Saves documents one after the other, each with its viewable specs. */
	public boolean saveDocs(FISTdoc[] docs, FISTdocViewableSpec[][] specs);

	/** Saves documents one after the other, each with its doc spec. */
	public boolean saveDocs(FISTdoc[] docs, FISTdocSpec[] specs, boolean useViews, boolean useSequence);
}
