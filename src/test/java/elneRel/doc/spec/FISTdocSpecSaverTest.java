/*
 * The first test writes a document spec to text with FISTdocSpecSaver and parses it back with
 * FISTdocSpecLoader. The spec holds a UID, one part spec, and a view whose page carries rotation,
 * flip, contrast, a hidden flag and a line annotation. The second test parses a space-separated
 * view string of key=value pairs and a bare flag word into a viewable spec.
 */
package elneRel.doc.spec;

import static org.junit.Assert.*;

import elneRel.FISTposition;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.LineFISTannotElem;
import org.junit.Test;

/** The view state saved through save_url and read back by [apply]. */
public class FISTdocSpecSaverTest {

  @Test
  public void specSavedAndLoadedBack() {
    FISTdocSpec spec = new FISTdocSpec();
    spec.setUID("doc-1");
    FISTdocPartSpec part = new FISTdocPartSpec();
    part.setIndex(0);
    part.setViewInvert(true);
    part.setBookmarked(true);
    spec.addPartSpec(part);
    FISTdocViewSpec view = new FISTdocViewSpec();
    view.setIndex(0);
    FISTdocViewPageSpec page = new FISTdocViewPageSpec();
    page.setIndex(3);
    page.setViewRot(90);
    page.setViewFlipH(true);
    page.setViewContrast(-20);
    page.setHidden(true);
    LineFISTannotElem line = new LineFISTannotElem();
    line.setPos(new FISTposition(1, 2));
    line.set2ndPos(new FISTposition(30, 40));
    page.addAnnot(line);
    view.addPageSpec(page);
    spec.addViewSpec(view);

    // saveDocSpec fills a buffer whose string form is the text that loadDocSpecs parses; exactly
    // one spec must come back.
    String text = FISTdocSpecSaver.saveDocSpec(spec).makeString();
    FISTdocSpec[] back = FISTdocSpecLoader.loadDocSpecs(text);
    assertNotNull(back);
    assertEquals(1, back.length);
    assertEquals("doc-1", back[0].getUID());
    FISTdocPartSpec p = back[0].getPartSpec(0);
    assertTrue(p.getViewInvert());
    assertTrue(p.getBookmarked());
    FISTdocViewPageSpec pg = back[0].getViewSpec(0).getPageSpec(0);
    assertEquals(3, pg.getIndex());
    assertEquals(90, pg.getViewRot());
    assertTrue(pg.getViewFlipH());
    // Vertical flip was never set, so it must read back as false.
    assertFalse(pg.getViewFlipV());
    assertEquals(-20, pg.getViewContrast());
    assertTrue(pg.getHidden());
    assertEquals(1, pg.getAnnots().size());
    FISTannotElem l = (FISTannotElem) pg.getAnnots().elementAt(0);
    assertTrue(l instanceof LineFISTannotElem);
    assertEquals(40, l.get2ndPos().getY());
  }

  /** The applet's _view parameter and [applyview] command. */
  @Test
  public void viewableSpecFromViewText() {
    // initial_rect takes four integers in braces; BOOKMARKED, a bare word, sets the bookmark flag.
    FISTdocViewableSpec v = FISTdocViewableSpecLoader.load("rot=270 flip_v=true brightness=15 initial_rect={10,20,300,400} BOOKMARKED");
    assertTrue(v.getUseViewRot());
    assertEquals(270, v.getViewRot());
    assertTrue(v.getViewFlipV());
    assertEquals(15, v.getViewBrightness());
    assertArrayEquals(new int[] {10, 20, 300, 400}, v.getViewInitialRect());
    assertTrue(v.getBookmarked());
    // No contrast key appears in the text, so its use flag stays false, while rot= turned on the
    // rotation use flag.
    assertFalse(v.getUseViewContrast());
  }
}
