/*
 * Runs the viewer's language setup twice, then checks that three languages remain and that each
 * translates English phrases through its own table.
 */
import static org.junit.Assert.*;

import elneRel.FISTlanguage;
import elneRel.LocalFISTenvironment;

import org.junit.Test;

public class unit4_consist_viewerLanguagesTest
{
	/** What the language bean lists and the panels translate with, after the applet's start(). */
	@Test
	public void eachStartKeepsOneOfEachLanguageTranslatingFromItsTable()
	{
		unit4_consist_viewerLanguages.init();
		// The second call checks that repeating the setup does not add the languages again, so the
		// count stays at 3.
		unit4_consist_viewerLanguages.init();
		FISTlanguage[] langs = LocalFISTenvironment.getLanguages();
		assertEquals(3, langs.length);
		assertEquals("US English", langs[0].getEnglishName());
		assertEquals("german", langs[1].getIconBase());
		assertEquals("Zoom In to Image", langs[0].translateEnglish("Zoom In to Image"));
		assertEquals("Vergrößern", langs[1].translateEnglish("Zoom In to Image"));
		assertEquals(" vrij", langs[2].translateEnglish(" free"));
		// A phrase that is missing from a language's table gives null, not the English text.
		assertNull(langs[2].translateEnglish("Page 1 of 2"));
	}
}
