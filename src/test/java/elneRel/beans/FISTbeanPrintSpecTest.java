package elneRel.beans;

import static org.junit.Assert.*;

import elneRel.imaging.FISTgraphic;

import org.junit.Test;

public class FISTbeanPrintSpecTest {

	/** Headers sit at the top of the page and footers at its bottom; with no texts there is none. */
	@Test
	public void headerAndFooterBands() {
		FISTbeanPrintSpec spec = new FISTbeanPrintSpec();
		// With no header texts there is no header graphic.
		assertNull(spec.getPageHeader(null, null, 1, 3, 600, 800, 72.0));
		spec.setHeaderRight("Page %%PAGENUMBER%% of %%PAGETOTAL%%");
		spec.setFooterCenter("%%DOCNAME%%x");

		FISTgraphic header = spec.getPageHeader(null, null, 2, 3, 600, 800, 72.0);
		assertNotNull(header);
		assertTrue(header.getHeight() > 0);
		// 400 is half the 800 page height.
		assertTrue(header.getY() + header.getHeight() < 400);
		assertTrue(header.getWidth() > 0);
		FISTgraphic footer = spec.getPageFooter(null, null, 2, 3, 600, 800, 72.0);
		assertNotNull(footer);
		assertTrue(footer.getY() > 400);
	}

	/** The annotations mode the viewer sets decides printing; a copy (as the print bean makes) keeps it and the texts. */
	@Test
	public void annotationsModeAndCopy() {
		FISTbeanPrintSpec spec = new FISTbeanPrintSpec();
		// In the default mode the result is the negation of the argument; mode 2 gives true and -1
		// gives false, whatever the argument.
		assertTrue(spec.getPrintAnnotations(false));
		assertFalse(spec.getPrintAnnotations(true));
		spec.setPrintAnnotsMode(2);
		assertTrue(spec.getPrintAnnotations(true));
		spec.setPrintAnnotsMode(-1);
		assertFalse(spec.getPrintAnnotations(false));

		spec.setHeaderLeft("left");
		spec.setExposeDocURL(false);
		// The copy carries the mode, the header texts and the URL flag.
		FISTbeanPrintSpec copy = new FISTbeanPrintSpec(spec);
		assertEquals(-1, copy.getPrintAnnotsMode());
		assertEquals("left", copy.getHeaderLeft());
		assertFalse(copy.getExposeDocURL());
	}
}
