/*
 * Builds documents whose parts are pictures of drawn text lines, runs IndexFISTclient's find over
 * them, and checks which words matched and which parts had no match. The Dest recorder turns every
 * reported word or break into a marker on the DocviewFISTclient in the current marker group, so
 * dest.client has to be set before index is called. The first test also feeds those markers to a
 * MarkersListFISTclient and checks the listed items and what picking one does.
 */
package elneRel.client;

import static org.junit.Assert.*;

import elneRel.doc.CreatedFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.StdFISTdocPicture;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdFISTgraphic;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiList;
import java.util.Vector;
import org.junit.Test;

public class IndexFISTclientTest {

	/** A doc of one picture part per text, each text one line per array element. */
	static class TextDoc extends CreatedFISTdoc {
		/**
		 * Each array becomes one part, in argument order, so getDocPart(1) is the part drawn from
		 * the second array.
		 */
		TextDoc(String[]... pages) {
			super("text");
			for (String[] lines : pages)
				addPart(new StdFISTdocPicture(graphic(lines)));
		}
	}

	/**
	 * Draws the lines from (10,20) in 12-point Helvetica at 96 DPI, then calls lockdown once all
	 * the text is in.
	 */
	static FISTgraphic graphic(String[] lines) {
		StdFISTgraphic g = new StdFISTgraphic();
		g.setDPI(96.0);
		g.fontFace("Helvetica");
		g.fontSize(1, 12);
		g.moveTo(10, 20);
		for (int i = 0; i < lines.length; i++) {
			// A line feed goes only between lines, so the first line starts at the move-to point
			// and each later element lands on its own line.
			if (i > 0)
				g.textLF();
			g.fillText(lines[i], false);
		}
		g.lockdown();
		return g;
	}

	/** Records what the index client reports, the way the find-text bean hands it to the doc view. */
	static class Dest implements IndexFISTclientDest {
		DocviewFISTclient client;
		Vector words = new Vector();
		Vector nulls = new Vector();
		int group;
		/**
		 * Markers added between begin and end share the group number taken from the client;
		 * between groups the number is 0.
		 */
		public void beginIndexGroup() { group = client.newMarkerGroup(); }
		public void endIndexGroup() { group = 0; }
		public boolean wantsChaff() { return false; }
		public void chaff(String text, Object part, int lineNumber) {}
		public void indexWord(FISTdoc doc, Object part, int lineNumber, String text, int[] charRange) {
			words.addElement(text);
			FISTclientMarker marker = client.addMarker(doc, part, charRange, text, group);
			assertNotNull(marker);
			marker.setLineNumber(lineNumber + 1);
		}
		public void indexBreak(FISTdoc doc, Object part, int lineNumber, String text, int[] charRange) {
			// Breaks get a marker with null text but are not counted in words.
			client.addMarker(doc, part, charRange, null, group);
		}
		public void indexProp(FISTdoc doc, Object part, int propIndex, boolean nameFound, boolean nameMatch) {}
		/**
		 * Parts with no match are recorded and their markers cleared on the client.
		 */
		public void nullIndex(FISTdoc doc, Object part) { nulls.addElement(part); client.noMarkers(doc, part); }
		public void indexingPage(int currentPage, int totalPages) {}
		public boolean indexingCancelled() { return false; }
	}

	/** Finding a word marks it on its page; the markers list then shows one item per find, and picking one shows it. */
	@Test
	public void findsWordsAndListsMarkers() {
		TextDoc doc = new TextDoc(new String[] {"The quick brown fox", "jumps over the dog"},
			new String[] {"nothing here"}, new String[] {"a lazy dog"});
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		Dest dest = new Dest();
		dest.client = client;
		IndexFISTclient index = new IndexFISTclient();
		// The query is upper case, yet it matches both "dog"s: one on the first part's second line
		// and one on the third part.
		index.setFind("DOG", 0, true, false, false);
		index.index(client, doc, dest);
		assertEquals(2, dest.words.size());
		assertEquals(1, dest.nulls.size());
		// Only the middle part, "nothing here", has no match.
		assertSame(doc.getDocPart(1), dest.nulls.elementAt(0));
		assertTrue(client.hasAnyMarkers());

		MarkersListFISTclient list = new MarkersListFISTclient();
		AwtFISTuiList uiList = new AwtFISTuiList();
		list.setUiList(uiList);
		list.setMarkerFormat("%%line%%:%%text%%");
		list.reconcile(client);
		FISTuiListItem[] items = uiList.getAllItems();
		assertEquals(2, items.length);
		assertEquals("2:dog", items[0].getText());
		// Clicking the second item makes the second marker the client's current one.
		list.itemClicked(uiList, items[1]);
		assertSame(client.getAllMarkers()[1], client.getCurrentMarker());
		list.destroy();
		client.destroy();
	}

	/** The exact phrase matches only words in sequence; all words needs every word on the same part. */
	@Test
	public void phraseAndAllWordsModes() {
		TextDoc doc = new TextDoc(new String[] {"over the lazy dog"}, new String[] {"the dog was lazy"});
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		Dest dest = new Dest();
		dest.client = client;
		IndexFISTclient index = new IndexFISTclient();
		// In mode 2, part 0 holds "lazy dog" in sequence and reports two words; part 1 has both
		// words but in the wrong order, so it is reported as a null index.
		index.setFind("lazy dog", 2, true, false, false);
		index.index(client, doc, dest);
		assertEquals(2, dest.words.size());
		assertSame(doc.getDocPart(1), dest.nulls.elementAt(0));

		// The recorders are cleared so the second run counts only its own results. The index and
		// the client are reused.
		dest.words.removeAllElements();
		dest.nulls.removeAllElements();
		index.setFind("lazy dog", 1, true, false, false);
		// In mode 1 each part holds both words, so 2 + 2 = 4 words and no null parts.
		index.index(client, doc, dest);
		assertEquals(4, dest.words.size());
		assertEquals(0, dest.nulls.size());
		client.destroy();
	}

	/** After a false start the exact phrase is still found where its repeated words carry on. */
	@Test
	public void phraseFoundAfterAFalseStart() {
		TextDoc doc = new TextDoc(new String[] {"one two one two one two three"});
		DocviewFISTclient client = DocviewFISTclientTest.client(doc);
		Dest dest = new Dest();
		dest.client = client;
		IndexFISTclient index = new IndexFISTclient();
		// The text's words 1 to 5 read "one two one two one", which fails at the fifth word. The
		// phrase matches words 3 to 7, so 5 words are reported.
		index.setFind("one two one two three", 2, true, false, false);
		index.index(client, doc, dest);
		assertEquals(5, dest.words.size());
		client.destroy();
	}
}
