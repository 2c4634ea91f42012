/*
 * Builds one page spec holding five annotations (a line, a rectangle, a polygon, a filled
 * highlighter rectangle and a text box), saves it through the saver that FISTdocSaveUtils returns
 * for "MODCA", and parses the bytes again with load. The test then checks that the annotations
 * come back in the order they were added, each with its class, geometry, colour, width, text and
 * point size. Every loaded annotation must also report the page index as an integer property.
 */
package elneRel.doc.save;

import static org.junit.Assert.*;

import java.util.Vector;

import elneRel.ByteFISTbuffer;
import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.load.FISTdocLoader;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.LineFISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import org.junit.Test;

/** The "save annotations" job: annotations saved as MO:DCA with GOCA, then loaded back as the viewer loads annotation files. */
public class ModcaFISTdocSaverTest {

  /**
   * Runs the MO:DCA loader over the whole byte array in annotation mode and returns the
   * annotations it gathered, taken out before the loader is destroyed.
   */
  static Vector load(byte[] data) {
    // With one class in the list, newDocLoader can only pick the MO:DCA loader for these bytes.
    FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.ModcaFISTdocLoader"});
    FISTdocLoader loader = FISTdocLoadUtils.newDocLoader(data, 0, data.length);
    assertNotNull("MO:DCA loader picked", loader);
    loader.setDocInput(data, 0, data.length);
    // Switched before loadDoc so that the load runs in annotation mode; the call's boolean result
    // must be true.
    assertTrue(loader.setSpecialAnnotMode());
    loader.loadDoc();
    // Taken before destroy, so the Vector is in the caller's hands once the loader is gone.
    Vector annots = loader.takeDocAnnots();
    loader.destroy();
    return annots;
  }

  @Test
  public void annotationsSurviveSaveAndLoad() {
    LineFISTannotElem line = new LineFISTannotElem();
    line.setPos(new FISTposition(10, 20));
    line.set2ndPos(new FISTposition(300, 400));
    line.setRGBcolor(0xFF0000);
    line.setLineWidth(3);
    RectFISTannotElem rect = new RectFISTannotElem();
    rect.setPos(new FISTposition(50, 60));
    rect.setDim(new FISTdimension(70, 80));
    PolyFISTannotElem poly = new PolyFISTannotElem();
    poly.setPos(new FISTposition(5, 5));
    poly.addPoly(new int[] {0, 0, 10, 30, 25, 4});

    RectFISTannotElem hilite = new RectFISTannotElem();
    hilite.setPos(new FISTposition(100, 200));
    hilite.setDim(new FISTdimension(40, 30));
    hilite.setHilighter(true);
    hilite.setFilled(true);
    // Read back as the double 300.0 with a delta of 0.0, so the value must round-trip exactly.
    hilite.setRefDPI(300);
    TextFISTannotElem text = new TextFISTannotElem();
    text.setPos(new FISTposition(11, 22));
    text.setDim(new FISTdimension(200, 50));
    text.setText("Hello World");
    text.setPointSize(12);

    FISTdocViewPageSpec page = new FISTdocViewPageSpec();
    // Index 2 is what the final loop expects in every annotation's doc.page_index property.
    page.setIndex(2);
    page.addAnnot(line);
    page.addAnnot(rect);
    page.addAnnot(poly);
    page.addAnnot(hilite);
    page.addAnnot(text);
    FISTdocSaver saver = FISTdocSaveUtils.newDocSaver("MODCA");
    ByteFISTbuffer out = new ByteFISTbuffer();
    saver.setDocOutput(out);
    // No document is passed, only the single page spec; saveDoc must report success.
    assertTrue(saver.saveDoc(null, new FISTdocViewableSpec[] {page}));
    // The buffer's contents are joined into one array, and its first byte is compared as an
    // unsigned value through & 0xff.
    byte[] data = out.makeSingleArray();
    assertEquals(0x5A, data[0] & 0xff);

    Vector annots = load(data);
    assertNotNull(annots);
    // All five annotations return, at the positions given by the addAnnot order above.
    assertEquals(5, annots.size());
    FISTannotElem l = (FISTannotElem) annots.elementAt(0);
    assertTrue(l instanceof LineFISTannotElem);
    assertEquals(10, l.getPos().getX());
    assertEquals(400, l.get2ndPos().getY());
    assertEquals(0xFF0000, l.getRGBcolor());
    assertEquals(3, l.getLineWidth());
    FISTannotElem r = (FISTannotElem) annots.elementAt(1);
    assertTrue(r instanceof RectFISTannotElem);
    assertEquals(60, r.getPos().getY());
    assertEquals(70, r.getDim().getWidth());
    FISTannotElem p = (FISTannotElem) annots.elementAt(2);
    assertTrue(p instanceof PolyFISTannotElem);
    assertEquals(5, p.getPos().getY());
    // The flat point array of polygon 0 must come back unchanged.
    assertArrayEquals(new int[] {0, 0, 10, 30, 25, 4}, p.getPolyPoints(0));
    // a highlight comes back as a filled GOCA area placed by the page's no-op field
    FISTannotElem h = (FISTannotElem) annots.elementAt(3);
    assertTrue(h.getHilighter());
    assertEquals(200, h.getPos().getY());
    assertEquals(40, h.getDim().getWidth());
    assertEquals(30, h.getDim().getHeight());
    assertEquals(300.0, h.getRefDPI(), 0.0);
    FISTannotElem t = (FISTannotElem) annots.elementAt(4);
    assertEquals("Hello World", t.getText());
    assertEquals(22, t.getPos().getY());
    assertEquals(200, t.getDim().getWidth());
    assertEquals(12, t.getPointSize());
    for (int i = 0; i < annots.size(); i++)
      assertEquals(2, ((FISTpropsObj) annots.elementAt(i)).getIntegerProp("doc.page_index"));
  }
}
