package elneRel.client;

import elneRel.ByteFISTbuffer;
import elneRel.doc.FISTdoc;
import elneRel.doc.save.FISTdocSaveUtils;
import elneRel.doc.save.FISTdocSaver;
import elneRel.doc.spec.FISTdocViewableSpec;

import java.util.Vector;

/**
 * Saves the annotations of a DocviewFISTclient's documents: the parts and pages of a document
 * that carry annotations are written by the doc saver of the given type (e.g. "MODCA") into one
 * buffer, which goes to the storage under the document's URL. Each call returns the number of
 * files stored; messages of the storage go to the given buffer.
 */
public class SaveAnnotsFISTclient extends BaseFISTclient {

	public SaveAnnotsFISTclient() {
		super();
	}

	/**
	 * The annotations of one document; its state is left to the caller.
	 */
	public int save(FISTdoc doc, DocviewFISTclient client, String type, FISTclientStorage storage,
			StringBuffer messages) {
		// -1 means the save could not be tried; 0 means nothing was stored, and 1 means one file
		// was.
		if (doc == null || client == null || storage == null) return -1;
		Vector docs = new Vector();
		Vector specs = new Vector();
		// The client fills docs and specs; when it cannot, the document gives -1.
		if (!client.getDocDocsAndViewableSpecs(doc, docs, specs)) return -1;
		Vector annotated = new Vector();
		for (int i = 0; i < specs.size(); i++) {
			FISTdocViewableSpec spec = (FISTdocViewableSpec) specs.elementAt(i);
			if (spec != null && spec.getAnnots() != null && spec.getAnnots().size() > 0)
				annotated.addElement(spec);
		}
		// A document without annotations returns 0 before any saver is made, so an unknown type
		// goes unnoticed there.
		if (annotated.size() == 0) return 0;
		FISTdocSaver saver = FISTdocSaveUtils.newDocSaver(type);
		if (saver == null) return -1;
		FISTdocViewableSpec[] save_specs = new FISTdocViewableSpec[annotated.size()];
		annotated.copyInto(save_specs);
		ByteFISTbuffer content = new ByteFISTbuffer();
		saver.setDocOutput(content);
		// store runs only when saveDoc succeeded; the document URL serves both as the storage name
		// and as the document's URL.
		boolean stored = saver.saveDoc(doc, save_specs)
			&& storage.store(this, content, doc.getDocURL(), doc.getDocUID(), doc.getDocURL(), messages);
		// Saver and buffer are destroyed on success and failure alike.
		saver.destroy();
		content.destroy();
		return stored ? 1 : 0;
	}

	public int saveCurrent(DocviewFISTclient client, String type, FISTclientStorage storage,
			StringBuffer messages) {
		if (client == null) return -1;
		FISTdoc doc = client.getCurrentDoc();
		if (doc == null) return -1;
		return saveDocs(new FISTdoc[] {doc}, false, client, type, storage, messages);
	}

	public int saveAll(DocviewFISTclient client, String type, FISTclientStorage storage,
			StringBuffer messages) {
		if (client == null) return -1;
		return saveDocs(client.getAllDocs(), false, client, type, storage, messages);
	}

	/**
	 * Only the documents whose annotations changed since they were last saved.
	 */
	public int saveChanged(DocviewFISTclient client, String type, FISTclientStorage storage,
			StringBuffer messages) {
		if (client == null) return -1;
		return saveDocs(client.getAllDocs(), true, client, type, storage, messages);
	}

	/**
	 * Saves each document's annotations and clears its annotations-changed state once stored.
	 */
	private int saveDocs(FISTdoc[] docs, boolean changed_only, DocviewFISTclient client, String type,
			FISTclientStorage storage, StringBuffer messages) {
		if (docs == null || storage == null) return -1;
		int saved = 0;
		for (int i = 0; i < docs.length; i++) {
			int state = client.getDocState(docs[i]);
			// A negative state skips the document without counting it.
			if (state < 0) continue;
			if (changed_only && (state & DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED) == 0) continue;
			int n = save(docs[i], client, type, storage, messages);
			// Only a stored document loses its annotations-changed flag; one that failed or had no
			// annotations keeps it for the next saveChanged.
			if (n > 0) {
				saved += n;
				client.resetDocState(docs[i], DocviewFISTclient.DOCSTATE_ANNOTS_CHANGED);
			}
		}
		return saved;
	}
}
