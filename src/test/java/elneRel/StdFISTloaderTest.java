/*
 * Round-trips BaseFISTprops through StdFISTsaver text and BaseFISTpropsLoader, records
 * StdFISTloader's callbacks as strings to show how lines, entries and value forms parse, and loads
 * text into an existing Hashtable with HashtableFISTloader.
 */
package elneRel;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class StdFISTloaderTest
{
	/** Records the loader's calls as text, one string per call. */
	private static class Recorder extends BaseFISTpropsLoader
	{
		/**
		 * Filled in call order by the overrides below; each set call adds a tag that carries a
		 * letter for its value type.
		 */
		Vector calls = new Vector();
		/**
		 * Gives name[p1,p2] for a path, or the bare name for null; for example, p with {one, two}
		 * gives p[one,two].
		 */
		private static String at(String name, String[] path) {
			if (path == null) return name;
			StringBuffer sb = new StringBuffer(name);
			for (int i = 0; i < path.length; i++) sb.append(i == 0 ? "[" : ",").append(path[i]);
			return sb.append("]").toString();
		}
		public void loaderSet(String name, String[] path) { calls.addElement(at(name, path)); }
		public void loaderSet(String name, String[] path, String v) { calls.addElement(at(name, path) + "=S:" + v); }
		public void loaderSet(String name, String[] path, int v) { calls.addElement(at(name, path) + "=I:" + v); }
		public void loaderSet(String name, String[] path, long v) { calls.addElement(at(name, path) + "=L:" + v); }
		public void loaderSet(String name, String[] path, double v) { calls.addElement(at(name, path) + "=D:" + v); }
		public void loaderSet(String name, String[] path, boolean v) { calls.addElement(at(name, path) + "=B:" + v); }
		public void loaderEOL() { calls.addElement("EOL"); }
		public void loaderEOF() { calls.addElement("EOF"); }
	}

	private static String[] record(String text)
	{
		Recorder r = new Recorder();
		new StdFISTloader(text).load(r);
		String[] result = new String[r.calls.size()];
		r.calls.copyInto(result);
		return result;
	}

	@Test
	public void settingsSurviveSaveAndLoad() throws Exception
	{
		BaseFISTprops props = new BaseFISTprops();
		// The value holds a quote, a newline, a tab, a backslash and spaces, and all of them must
		// survive a text form that stays on one line.
		props.addStringProp("text", "say \"hi\"\n\tC:\\x 12");
		// Looks like a number but must come back as the string 007.
		props.addStringProp("number_text", "007");
		props.addIntegerProp("width", -3);
		props.addLongProp("big", 12345678901L);
		props.addDoubleProp("dpi", 300.0);
		props.addBooleanProp("hidden", true);
		props.addBooleanProp("shown", false);
		props.addIntArrayProp("points", new int[] {1, -2, 3});
		FISTposition pos = new FISTposition("25%", "40");
		pos.setAlignment(5);
		pos.setDPI(100);
		props.addPositionProp("pos", pos);
		props.addDimensionProp("dim", new FISTdimension("50%", "20"));
		props.addURLProp("url", new URL("http://127.0.0.1/a b?x=1"));
		props.addDateProp("when", new Date(1234567890123L));
		props.setDataProp("data", new byte[] {0, 127, -128, -1});

		StdFISTsaver saver = new StdFISTsaver();
		props.saveTo(saver, null, 0);
		saver.writeData();
		String text = saver.getBuffer().makeString();
		assertEquals("one line", text.indexOf('\n'), text.length() - 1);

		BaseFISTprops back = new BaseFISTprops();
		BaseFISTpropsLoader.loadTo(text, back);

		assertEquals("say \"hi\"\n\tC:\\x 12", back.getStringProp("text"));
		assertEquals("007", back.getStringProp("number_text"));
		assertEquals(-3, back.getIntegerProp("width"));
		assertEquals(12345678901L, back.getLongProp("big"));
		assertEquals(300.0, back.getDoubleProp("dpi"), 0);
		assertTrue(back.getBooleanProp("hidden"));
		assertTrue(back.getProp("shown") instanceof Boolean);
		assertFalse(back.getBooleanProp("shown"));
		assertArrayEquals(new int[] {1, -2, 3}, back.getIntArrayProp("points"));
		assertEquals(pos, back.getPositionProp("pos"));
		// 25% of the 400 passed gives x = 100.
		assertEquals(100, back.getPositionProp("pos").getX(0, 400));
		assertEquals(new FISTdimension("50%", "20"), back.getDimensionProp("dim"));
		assertEquals("http://127.0.0.1/a b?x=1", back.getURLProp("url").toExternalForm());
		assertEquals(new Date(1234567890123L), back.getDateProp("when"));
		assertArrayEquals(new byte[] {0, 127, -128, -1}, back.getDataProp("data"));
	}

	@Test
	public void linesEntriesAndValueForms()
	{
		// The header line becomes one valueless set and then EOL, and the CRLF and the blank or
		// whitespace-only lines after it add no EOL. The value -4 fits an int, while 3000000000
		// and 5L load as longs. 2e3 loads as the double 2000.0, and 10% and bare abc load as
		// strings. A bracketed path may mix quoted and bare parts. The last line gets its EOL
		// before EOF, though the text has no final newline.
		assertArrayEquals(new String[] {
			"NetBrandStdDocview1.0", "EOL",
			"BEGINDOC", "uid=S:a b", "index=I:-4", "big=L:3000000000", "n=L:5", "dpi=D:1.5", "e=D:2000.0", "EOL",
			"VIEW", "flip_h=B:true", "x=S:10%", "c=S:abc", "p[one,two]=S:v", "e=S:", "EOL",
			"EOF"
		}, record("NetBrandStdDocview1.0\r\n\n  \t\n"
			+ "BEGINDOC uid=\"a b\" index=-4 big=3000000000 n=5L dpi=1.5 e=2e3\n"
			+ "VIEW flip_h=true x=10% c=abc p[\"one\",two]=\"v\" e=\"\""));
	}

	@Test
	public void badValuesAreSkipped()
	{
		// The two malformed values are dropped without any call, and the entries on either side
		// still load.
		assertArrayEquals(new String[] {"a=I:1", "b=I:2", "EOL", "EOF"},
			record("a=1 u=U\"no scheme\" s=S{1,x} b=2"));
		// An unclosed string ends at the line end; the next line still loads.
		assertArrayEquals(new String[] {"t=S:open", "EOL", "n=I:3", "EOL", "EOF"},
			record("t=\"open\nn=3"));
	}

	@Test
	public void hashtableLoadKeepsQuotedText()
	{
		Hashtable table = new Hashtable();
		table.put("old", "kept");
		// Every value arrives as a String. Quoted 007 keeps its zeros, bare 007 comes back as 7,
		// and a name with no value gets an empty string. Keys already in the table stay.
		HashtableFISTloader.loadTo("session=\"007\" count=007 flag", table);
		assertEquals("007", table.get("session"));
		assertEquals("7", table.get("count"));
		assertEquals("", table.get("flag"));
		assertEquals("kept", table.get("old"));
	}
}
