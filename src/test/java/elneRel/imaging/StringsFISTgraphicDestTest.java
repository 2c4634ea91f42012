package elneRel.imaging;

import static org.junit.Assert.assertEquals;

import elneRel.BaseFIST;
import elneRel.FISTcharEncoding;
import elneRel.FISTstrings;

import org.junit.Test;

/**
 * Text kept in a strings set comes out of a recorded graphic, through a
 * StringsFISTgraphicConverter, as the text the destination is asked to draw.
 */
public class StringsFISTgraphicDestTest
{
	/** A strings set of fixed entries. */
	static class Strings extends BaseFIST implements FISTstrings
	{
		private String[] itsEntries;

		Strings(String... entries)
		{
			itsEntries = entries;
		}

		public String getString(int id)
		{
			// An id outside the entries gives null, so the stroke of id 7 draws nothing.
			return (id >= 0 && id < itsEntries.length) ? itsEntries[id] : null;
		}
	}

	/** Collects the text it is asked to draw. */
	static class TextCatcher extends BaseFISTgraphicDest
	{
		StringBuffer itsText = new StringBuffer();

		protected double outputText(String text, FISTcharEncoding enc, int fill, int stroke,
									boolean reflect, double rotate)
		{
			// The bar after each string keeps separate draw calls apart in the expected text.
			itsText.append(text).append('|');
			return 0.0;
		}
	}

	@Test
	public void extractsStringsByID()
	{
		StdFISTgraphicSource g = new StdFISTgraphicSource();
		g.setStrings(new Strings("Invoice", "Total", "12.50"));
		g.strokeString(0, false);
		g.strokeText("due", false);
		g.strokeString(2, false);
		g.strokeString(7, false);		// no such entry
		g.lockdown();

		TextCatcher dest = new TextCatcher();
		g.getGraphic(dest);
		// Id 1 is never stroked and id 7 adds nothing, so only three strings show, with the
		// literal text in its stroke order.
		assertEquals("Invoice|due|12.50|", dest.itsText.toString());
	}
}
