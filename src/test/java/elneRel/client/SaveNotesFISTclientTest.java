/*
 * Adds notes to a loaded PNG doc and saves them with SaveNotesFISTclient.saveChanged into the
 * in-memory Storage from the annotations test. It checks that a stored note's text reloads as a
 * note and that the DOCSTATE_NOTES_CHANGED bit tracks whether a save succeeded. The second test
 * makes one of two notes fail to store and checks that the doc stays flagged for the next run.
 */
package elneRel.client;

import static org.junit.Assert.*;

import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.spec.FISTdocSpecNote;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;

public class SaveNotesFISTclientTest {

	/** An edited note is stored as text under its URL and loads back as a note; saveChanged then stores only changed docs. */
	@Test
	public void savedNoteLoadsBackAndChangedOnlyOnce() throws Exception {
		FISTdoc doc = DocviewFISTclientTest.loadPng();
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		File file = File.createTempFile("note", ".txt");
		file.deleteOnExit();
		FISTdocSpecNote note = new FISTdocSpecNote();
		note.setURL(file.toURI().toURL());
		note.setText("Checked <B>twice</B>");
		note.setEditable(true);
		client.addDocSpecNote(doc, note);
		// Adding the note sets the notes-changed bit in the doc state, tested here by masking.
		assertTrue((client.getDocState(doc) & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) != 0);

		SaveAnnotsFISTclientTest.Storage storage = new SaveAnnotsFISTclientTest.Storage();
		assertEquals(1, new SaveNotesFISTclient().saveChanged(client, storage, null));
		// The string store keeps {content, refURL}, so stored[1] is the note's own URL.
		Object[] stored = (Object[]) storage.stored.elementAt(0);
		assertEquals(note.getURL(), stored[1]);
		// The stored text is written into the note's temp file, so loadDocNote reads it back from
		// that same URL.
		Files.write(file.toPath(), ((String) stored[0]).getBytes());
		FISTdocSpecNote back = FISTdocLoadUtils.loadDocNote((URL) stored[1], null);
		assertEquals("Checked <B>twice</B>", back.getText());

		// A successful save clears the bit, so a second saveChanged reports 0 and the store count
		// stays at 1.
		assertEquals(0, client.getDocState(doc) & DocviewFISTclient.DOCSTATE_NOTES_CHANGED);
		assertEquals(0, new SaveNotesFISTclient().saveChanged(client, storage, null));
		assertEquals(1, storage.stored.size());
		client.destroy();
	}

	/** When one of a doc's notes fails to store, the doc stays marked changed, so saveChanged tries it again. */
	@Test
	public void failedNoteKeepsTheDocChanged() throws Exception {
		FISTdoc doc = DocviewFISTclientTest.loadPng();
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		for (String name : new String[] {"one", "two"}) {
			FISTdocSpecNote note = new FISTdocSpecNote();
			// These URLs only label the notes; the storage below keeps what it is given and opens
			// nothing.
			note.setURL(new URL("http://127.0.0.1/" + name + ".txt"));
			note.setText(name);
			client.addDocSpecNote(doc, note);
		}
		// Rejects the note whose content is "two" and passes every other note to the recording
		// store.
		SaveAnnotsFISTclientTest.Storage storage = new SaveAnnotsFISTclientTest.Storage() {
			public boolean store(FISTclient c, String content, URL refURL, String docUID, URL docURL, StringBuffer messages) {
				return !content.equals("two") && super.store(c, content, refURL, docUID, docURL, messages);
			}
		};
		// With one note failing, each run reports 1 and the bit stays set, so the second run tries
		// the doc again with the same result.
		assertEquals(1, new SaveNotesFISTclient().saveChanged(client, storage, null));
		assertTrue((client.getDocState(doc) & DocviewFISTclient.DOCSTATE_NOTES_CHANGED) != 0);
		assertEquals(1, new SaveNotesFISTclient().saveChanged(client, storage, null));
		client.destroy();
	}
}
