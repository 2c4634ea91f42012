import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import elneRel.ByteFISTbuffer;
import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.doc.save.FISTdocSaveUtils;
import elneRel.doc.save.FISTdocSaver;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.annot.RectFISTannotElem;
import org.junit.Test;

/**
 * Compound documents, a base with appended documents, overlays, and annotation
 * and note files given at load, by params and by the load command.
 */
public class CompoundJobsTest extends ViewerTestBase
	{
	/** An annotation file as the viewer saves them (MO:DCA): a filled green box on the first page. */
	static byte[] annots()
		{
		// A filled pure green box at (150, 40), 100 by 60, the only green that shown('g') should
		// find.
		RectFISTannotElem box = new RectFISTannotElem();
		box.setPos(new FISTposition(150, 40));
		box.setDim(new FISTdimension(100, 60));
		box.setFilled(true);
		box.setRGBcolor(0x00FF00);
		FISTdocViewPageSpec page = new FISTdocViewPageSpec();
		page.setIndex(0);
		page.addAnnot(box);
		FISTdocSaver saver = FISTdocSaveUtils.newDocSaver("MODCA");
		ByteFISTbuffer out = new ByteFISTbuffer();
		saver.setDocOutput(out);
		assertTrue(saver.saveDoc(null, new FISTdocViewableSpec[] {page}));
		// The saved bytes, written as a file and loaded by URL.
		return out.makeSingleArray();
		}

	/** How many pixels shown are of the colour family: 'g' green, 'b' blue. */
	int shown(char c) throws Exception
		{
		int n = 0;
		for (int p : shownPixels())
			{
			// Splits the RGB int into its 8-bit channels.
			int r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
			// Green needs g over 150 with r and b under 100; blue needs b over 150, r under 100
			// and g under 150.
			if (c == 'g' ? (g > 150 && r < 100 && b < 100) : (b > 150 && r < 100 && g < 150))
				n++;
			}
		return n;
		}

	String notes(String uid) throws Exception
		{
		DocviewFISTclient dv = (DocviewFISTclient)field("itsDocviewClient");
		StringBuilder s = new StringBuilder();
		FISTdocSpecNote[] notes = dv.getDocSpecNotes(dv.getDoc(uid));
		for (int i = 0; notes != null && i < notes.length; i++)
			s.append(notes[i].getText().trim()).append(';');
		return s.toString();
		}

	@Test
	public void paramsGiveAppendsOverlaysAnnotationsAndNotes() throws Exception
		{
		File dir = Files.createTempDirectory("compound").toFile();
		Files.write(new File(dir, "annots.afp").toPath(), annots());
		Files.write(new File(dir, "note.txt").toPath(), "Note from a file".getBytes("UTF-8"));
		String url = dir.toURI().toURL().toString();
		open("doc_url", "sample.tif", "doc_uid", "c1", "doc_name", "Compound",
			"doc_append_url", "sample.bmp", "doc_append2_url", "sample.jpg",
			"doc_overlay_url", "sample.png", "doc_overlay1_null_pages", "1", "doc_annots_url", url + "annots.afp",
			"doc_note_text", "Note given in the page", "doc_note1_url", url + "note.txt",
			"auto_display", "true", "load_always_make_pages", "true");
		assertEquals("Compound", query("[getcurdocname]"));
		assertEquals("4", query("[getcurdocnumpages]"));
		// page 1: the black and white TIFF page under the colour overlay, with the green annotation;
		// page 2 takes the null overlay page and has no annotation
		assertTrue("overlay shown", shown('b') > 0);
		assertTrue("annotation shown", shown('g') > 0);
		assertEquals("Note given in the page;Note from a file;", notes("c1"));
		// Page indexes count from 0, so [1] is the second page, the one given the null overlay
		// page.
		cmd("[selectcurdocpage][1]");
		assertEquals(0, shown('b'));
		assertEquals(0, shown('g'));
		cmd("[last]");
		// The last of four pages has index 3.
		assertEquals("3", query("[getcurdocpageindex]"));
		}

	@Test
	public void loadCommandBuildsTheSameCompound() throws Exception
		{
		open("doc_url", "sample.bmp", "auto_display", "true", "load_always_make_pages", "true");
		// Written beside the samples, so the load command can name it by a bare relative URL.
		Files.write(new File(folder, "annots.afp").toPath(), annots());
		cmd("[load][url=sample.tif][Combined][uid=c2][append url=sample.jpg][overlay url=sample.png]"
			+ "[annots url=annots.afp][note text=Typed note]");
		cmd("[select][uid=c2]");
		assertEquals("Combined", query("[getcurdocname]"));
		assertEquals("3", query("[getcurdocnumpages]"));
		assertTrue("overlay shown", shown('b') > 0);
		assertTrue("annotation shown", shown('g') > 0);
		assertEquals("Typed note;", notes("c2"));
		}

	@Test
	public void overlayOfAnotherResolutionIsDrawnAtThePagesResolution() throws Exception
		{
		open("doc_url", "sample.bmp", "auto_display", "true", "load_always_make_pages", "true");
		cmd("[load][url=sample.tif][Overlaid][uid=o1][overlay url=sample.afp]");
		cmd("[select][uid=o1]");
		cmd("[setdisplayzoom][100]");		// a pixel of the 200 dpi TIFF page a display pixel
		DisplayFISTclient dc = ((DocviewFISTclient)field("itsDocviewClient")).getDisplayClient();
		// 9999 and -1 start the minimums and maximums, so the first pixel found replaces them.
		int[] p = shownPixels(), page = {9999, 9999}, red = {9999, 9999, -1, -1};
		java.lang.reflect.Field f = DisplayFISTclient.class.getDeclaredField("itsDisplayRaster");
		f.setAccessible(true);
		int w = ((elneRel.imaging.FISTraster)f.get(dc)).getWidth();
		for (int i = 0; i < p.length; i++)
			{
			int x = i % w, y = i / w, r = (p[i] >> 16) & 255, g = (p[i] >> 8) & 255, b = p[i] & 255;
			// Every pixel not the clear colour belongs to the page, so the minimums give its top
			// left corner on the display.
			if (p[i] != dc.getClearRGB())
				{
				page[0] = Math.min(page[0], x); page[1] = Math.min(page[1], y);
				}
			if (r > 150 && g < 100 && b < 100)
				{
				red[0] = Math.min(red[0], x); red[1] = Math.min(red[1], y);
				red[2] = Math.max(red[2], x); red[3] = Math.max(red[3], y);
				}
			}
		// the red GOCA box of the 300 dpi MO:DCA page, (150,400) to (550,750), lands at (100,267) to (367,500)
		int[] expected = {100, 267, 367, 500};
		for (int i = 0; i < 4; i++)
			assertEquals(java.util.Arrays.toString(red), expected[i], red[i] - page[i % 2], 2);
		}
	}
