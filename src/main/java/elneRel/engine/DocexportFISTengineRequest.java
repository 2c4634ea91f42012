package elneRel.engine;

import elneRel.FISTprogress;
import elneRel.StdFISTprogress;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocViewableSpec;

/**
 * A request to export a document, or several, in an export type: through a document saver or as
 * rasters to a raster exporter, into the streams of an output generator or else into a buffer.
 */
public class DocexportFISTengineRequest extends FISTengineRequest {
	/**
	 * Each constructor fills either the single-document fields or the array fields; the other
	 * group stays null.
	 */
	private FISTdoc itsDoc = null;
	private FISTdoc[] itsDocs = null;
	private FISTdocSpec itsDocSpec = null;
	private FISTdocViewableSpec[] itsDocViewableSpecs = null;
	private FISTdocSpec[] itsDocsSpecs = null;
	private FISTdocViewableSpec[][] itsDocsViewableSpecs = null;
	private String itsExportType;
	private boolean itsUseViews = false;
	private boolean itsBurnAnnots = false;
	private boolean itsUseSequence = false;
	private FISTprogress itsProgress = null;
	private FISTengineOutputGen itsOutputGen = null;
	private DisplayFISTengine itsDisplayEngine = null;

	/**
	 * The whole document as it is.
	 */
	public DocexportFISTengineRequest(FISTdoc doc, String export_type) {
		itsDoc = doc;
		itsExportType = export_type;
	}

	/**
	 * With use_sequence set, the document is exported as a sequence.
	 */
	public DocexportFISTengineRequest(FISTdoc doc, FISTdocSpec doc_spec, String export_type,
			boolean use_views, boolean burn_annots, boolean use_sequence) {
		itsDoc = doc;
		itsDocSpec = doc_spec;
		itsExportType = export_type;
		itsUseViews = use_views;
		itsBurnAnnots = burn_annots;
		itsUseSequence = use_sequence;
	}

	/**
	 * Entry i of docs_specs goes with entry i of docs.
	 */
	public DocexportFISTengineRequest(FISTdoc[] docs, FISTdocSpec[] docs_specs, String export_type,
			boolean use_views, boolean burn_annots, boolean use_sequence) {
		itsDocs = docs;
		itsDocsSpecs = docs_specs;
		itsExportType = export_type;
		itsUseViews = use_views;
		itsBurnAnnots = burn_annots;
		itsUseSequence = use_sequence;
	}

	/**
	 * Entry i of docs is exported with the viewable specs of entry i of viewable_specs.
	 */
	public DocexportFISTengineRequest(FISTdoc[] docs, FISTdocViewableSpec[][] viewable_specs,
			String export_type, boolean use_views, boolean burn_annots) {
		itsDocs = docs;
		itsDocsViewableSpecs = viewable_specs;
		itsExportType = export_type;
		itsUseViews = use_views;
		itsBurnAnnots = burn_annots;
	}

	/**
	 * Renders pages through the given display engine instead of the export engine's own zoom.
	 */
	public void useDisplayEngine(DisplayFISTengine engine) {
		// Null leaves the export engine's own zoom in use.
		itsDisplayEngine = engine;
	}

	/**
	 * Sends the output to the generator's streams instead of a buffer in the response.
	 */
	public void outputGen(FISTengineOutputGen out_gen) {
		// Null sends the output to a buffer in the response.
		itsOutputGen = out_gen;
	}

	/**
	 * Makes the progress the export reports to: a page count holding a percent for the page.
	 */
	public FISTprogress makeProgress() {
		// getProgress stays null until this is called. The page count is the outer progress and
		// the percent of the current page its sub-progress, counting up to 100.
		StdFISTprogress var_progress = new StdFISTprogress("%", false, 100);
		StdFISTprogress count_progress = new StdFISTprogress("Page", true);
		count_progress.addSub(var_progress);
		itsProgress = count_progress;
		return itsProgress;
	}

	public FISTdoc getDoc() {
		return itsDoc;
	}

	public FISTdoc[] getDocs() {
		return itsDocs;
	}

	public FISTdocSpec getDocSpec() {
		return itsDocSpec;
	}

	public FISTdocViewableSpec[] getDocViewableSpecs() {
		return itsDocViewableSpecs;
	}

	public FISTdocSpec[] getDocsSpecs() {
		return itsDocsSpecs;
	}

	public FISTdocViewableSpec[][] getDocsViewableSpecs() {
		return itsDocsViewableSpecs;
	}

	public String getExportType() {
		return itsExportType;
	}

	public boolean getUseViews() {
		return itsUseViews;
	}

	public boolean getBurnAnnots() {
		return itsBurnAnnots;
	}

	public boolean getUseSequence() {
		return itsUseSequence;
	}

	public FISTprogress getProgress() {
		return itsProgress;
	}

	public FISTengineOutputGen getOutputGen() {
		return itsOutputGen;
	}

	public DisplayFISTengine getUseDisplayEngine() {
		return itsDisplayEngine;
	}
}
