package elneRel.client;

import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpecNote;

/**
 * Saves the notes of a DocviewFISTclient's documents: each note's text goes to the
 * storage under the note's URL, for its document's UID and URL. Each call returns the number of
 * notes stored; messages of the storage go to the given buffer.
 */
public class SaveNotesFISTclient extends BaseFISTclient {

	public SaveNotesFISTclient() {
		super();
	}

	/**
	 * The notes of one document; its state is left to the caller.
	 */
	public int save(FISTdoc doc, DocviewFISTclient client, FISTclientStorage storage, StringBuffer messages) {
		if (doc == null || client == null || storage == null) return -1;
		FISTdocSpecNote[] notes = client.getDocSpecNotes(doc);
		int saved = 0;
		if (notes != null) {
			for (int i = 0; i < notes.length; i++) {
				FISTdocSpecNote note = notes[i];
				if (note == null) continue;
				String text = note.getText();
				// A null text is stored as an empty one, so the note is still written and counted.
				if (text == null) text = "";
				// A failed note does not stop the rest; only stored notes are counted.
				if (storage.store(this, text, note.getURL(), doc.getDocUID(), doc.getDocURL(), messages))
					saved++;
			}
		}
		// A document without notes gives 0, not -1.
		return saved;
	}

	public int saveCurrent(DocviewFISTclient client, FISTclientStorage storage, StringBuffer messages) {
		if (client == null) return -1;
		FISTdoc doc = client.getCurrentDoc();
		if (doc == null) return -1;
		return saveDocs(new FISTdoc[] {doc}, false, client, storage, messages);
	}

	public int saveAll(DocviewFISTclient client, FISTclientStorage storage, StringBuffer messages) {
		if (client == null) return -1;
		return saveDocs(client.getAllDocs(), false, client, storage, messages);
	}

	/**
	 * Only the documents whose notes changed since they were last saved.
	 */
	public int saveChanged(DocviewFISTclient client, FISTclientStorage storage, StringBuffer messages) {
		if (client == null) return -1;
		return saveDocs(client.getAllDocs(), true, client, storage, messages);
	}

	/**
	 * Saves each document's notes and clears its notes-changed state once they are stored.
	 */
	private int saveDocs(FISTdoc[] docs, boolean changed_only, DocviewFISTclient client,
			FISTclientStorage storage, StringBuffer messages) {
		if (docs == null || storage == null) return -1;
		int saved = 0;
		for (int i = 0; i < docs.length; i++) {
			int state = client.getDocState(docs[i]);
			if (state < 0) continue;
			if (changed_only && (state & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) == 0) continue;
			int n = save(docs[i], client, storage, messages);
			if (n > 0) {
				saved += n;
				// The flag is cleared only when every non-null note was stored: with 3 notes and 2
				// stored, the document stays changed for the next saveChanged.
				if (n == countNotes(docs[i], client))
					client.resetDocState(docs[i], DocviewFISTclient.DOCSTATE_NOTES_CHANGED);
			}
		}
		return saved;
	}

	private int countNotes(FISTdoc doc, DocviewFISTclient client) {
		FISTdocSpecNote[] notes = client.getDocSpecNotes(doc);
		int count = 0;
		if (notes != null) {
			for (int i = 0; i < notes.length; i++)
				if (notes[i] != null) count++;
		}
		return count;
	}
}
