/*
 * Builds MO:DCA byte streams in memory and loads them with FISTdocLoadUtils, with the MO:DCA
 * loader as the only valid loader class. The tests then check what the one page holds. field
 * writes one structured field into the shared static buffer out, which every test resets before
 * writing; name and cat supply its data. Begin fields (0xA8) and end fields (0xA9) of the same
 * category are written in nested order: document, page, then each object. The tests cover a page
 * with text, a line and a bilevel image, a page descriptor in ten-centimetre units, and objects
 * placed through object environment groups.
 */
package elneRel.doc.load;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewPlacement;
import elneRel.imaging.BaseFISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdFISTgraphic;
import org.junit.Test;

/** A one-page MO:DCA document with PTOCA text, a GOCA line and an IOCA bilevel image, made here. */
public class ModcaFISTdocLoaderTest {

  /**
   * Shared by all tests. document() and each test reset it before writing, so fields never carry
   * over from an earlier stream.
   */
  static ByteArrayOutputStream out = new ByteArrayOutputStream();

  /**
   * Writes 0x5A and then a two-byte big-endian length of 8 plus the data length. That length
   * counts the eight introducer bytes (length, D3, type, category and three zeros) but not the
   * 0x5A. With 10 data values it writes 0x00, 0x12 (18); write keeps only the low byte of each
   * int.
   */
  static void field(int type, int category, int... data) {
    out.write(0x5A);
    out.write((8 + data.length) >> 8);
    out.write(8 + data.length);
    out.write(0xD3); out.write(type); out.write(category);
    out.write(0); out.write(0); out.write(0);
    for (int b : data) out.write(b);
  }

  /**
   * Every begin and end field gets these same eight bytes as its name.
   */
  static int[] name() { return new int[] {0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1, 0xC1}; }

  /**
   * Sums the part lengths first, then copies each part in order. For example, cat(name(), {0, 0})
   * gives ten values: the name followed by two zeros.
   */
  static int[] cat(int[]... parts) {
    int n = 0;
    for (int[] p : parts) n += p.length;
    int[] r = new int[n];
    n = 0;
    for (int[] p : parts) { System.arraycopy(p, 0, r, n, p.length); n += p.length; }
    return r;
  }

  /**
   * Builds the whole one-page document and returns a copy of the buffer's bytes.
   */
  static byte[] document() {
    out.reset();
    field(0xA8, 0xA8, cat(name(), new int[] {0, 0}));
    field(0xA8, 0xAF, name());
    // 300 units per 10 inches... 3000 = 300 dpi; page 850 x 1100 units
    field(0xA6, 0xAF, 0, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 0x09, 0xF6, 0, 0x0C, 0xE4, 0, 0, 0);
    // PTOCA: AMI 100, AMB 200, TRN "HI 1" in code page 500
    field(0xA8, 0x9B, name());
    field(0xEE, 0x9B, 0x2B, 0xD3, 0x04, 0xC6, 0x00, 0x64, 0x2B, 0xD3, 0x04, 0xD2, 0x00, 0xC8,
      0x2B, 0xD3, 0x06, 0xDA, 0xC8, 0xC9, 0x40, 0xF1);
    field(0xA9, 0x9B, name());
    // GOCA: a segment with one line from (10,20) to (110,20)
    field(0xA8, 0xBB, name());
    field(0xEE, 0xBB, 0x70, 0x0C, 0, 0, 0, 1, 0, 0, 0, 10, 0, 0, 0, 0,
      0xC1, 0x08, 0, 10, 0, 20, 0, 110, 0, 20);
    field(0xA9, 0xBB, name());
    // IOCA: 16 x 2 uncompressed bilevel image, first row 0xF0 0x0F, second row 0x00 0x01
    field(0xA8, 0xFB, name());
    field(0xA6, 0xFB, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 16, 0, 2);
    field(0xEE, 0xFB, 0x70, 0x00, 0x91, 0x01, 0xFF, 0x94, 0x09, 0x00, 0x0B, 0xB8, 0x0B, 0xB8, 0, 16, 0, 2,
      0x95, 0x02, 0x03, 0x01, 0x96, 0x01, 0x01, 0xFE, 0x92, 0x00, 0x04, 0xF0, 0x0F, 0x00, 0x01,
      0x93, 0x00, 0x71, 0x00);
    field(0xA9, 0xFB, name());
    field(0xA9, 0xAF, name());
    field(0xA9, 0xA8, name());
    return out.toByteArray();
  }

  /** Collects the text and counts the lines drawn into it. */
  static class Dest extends BaseFISTgraphicDest {
    /**
     * strokeText maps each char through the encoding last given to textEncoding, so the loader's
     * drawing must set an encoding before any text.
     */
    StringBuilder text = new StringBuilder();
    /**
     * Counts penDown calls; the single GOCA line is expected to give exactly one.
     */
    int pens = 0;
    elneRel.FISTcharEncoding enc;
    public void textEncoding(elneRel.FISTcharEncoding e) { enc = e; }
    public void strokeText(String s, boolean isCids) {
      for (int i = 0; i < s.length(); i++) text.append((char) enc.getUnicode(s.charAt(i)));
    }
    public void penDown() { pens++; }
  }

  @Test
  public void pageWithTextGraphicsAndImage() {
    // Names the MO:DCA loader as the only valid loader class before the bytes are loaded.
    FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.ModcaFISTdocLoader"});
    byte[] data = document();
    FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length, new FISTdocLoadStatus(), null, null);
    assertNotNull(doc);
    assertEquals(1, doc.getNumDocViews());
    assertEquals(1, doc.getDocView(0).getNumViewPages());
    FISTdocViewPage page = doc.getDocView(0).getViewPage(0);
    // The three parts are the PTOCA text, the GOCA graphic and the IOCA image.
    assertEquals(3, page.getNumPageParts());
    Dest dest = new Dest();
    FISTraster image = null;
    // Picture parts draw into the same Dest, so their text and pen counts add up. The image part's
    // raster is kept for the pixel checks.
    for (int i = 0; i < page.getNumPageParts(); i++) {
      FISTdocPart part = page.getPagePart(i);
      if (part instanceof FISTdocPicture)
        ((FISTdocPicture) part).getPictureGraphic().getGraphic(dest);
      if (part instanceof FISTdocImage)
        image = ((FISTdocImage) part).getImageRaster();
    }
    assertEquals("HI 1", dest.text.toString());
    assertEquals(1, dest.pens);
    assertNotNull(image);
    assertEquals(16, image.getWidth());
    assertEquals(2, image.getHeight());
    // Copies the image into a 1-bit raster so each pixel can be read with getBit.
    StdBitFISTraster bits = new StdBitFISTraster(16, 2);
    image.getPixels(0, 0, 16, 2, bits, 0, 0);
    String row0 = "", row1 = "";
    for (int x = 0; x < 16; x++) { row0 += bits.getBit(x, 0) ? 1 : 0; row1 += bits.getBit(x, 1) ? 1 : 0; }
    // Read most significant bit first, 0xF0 0x0F sets x 0 to 3 and 12 to 15, and 0x00 0x01 sets
    // only x 15 of the second row.
    assertEquals("1111000000001111", row0);
    assertEquals("0000000000000001", row1);
  }

  /** A page descriptor in units per ten centimetres: 1181 units is 300 dpi, an A4 page 2480 x 3508 units. */
  @Test
  public void pageInTenCentimetreUnits() {
    FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.ModcaFISTdocLoader"});
    out.reset();
    field(0xA8, 0xA8, cat(name(), new int[] {0, 0}));
    field(0xA8, 0xAF, name());
    // 0x049D is 1181 units per ten centimetres, with 0x09B0 (2480) by 0x0DB4 (3508) as the page
    // size. 1181 × 2.54 / 10 is about 299.97 dpi, which lies within the 0.1 tolerance of 300.
    field(0xA6, 0xAF, 1, 1, 0x04, 0x9D, 0x04, 0x9D, 0, 0x09, 0xB0, 0, 0x0D, 0xB4, 0, 0, 0);
    field(0xA9, 0xAF, name());
    field(0xA9, 0xA8, name());
    byte[] data = out.toByteArray();
    FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length, new FISTdocLoadStatus(), null, null);
    assertNotNull(doc);
    FISTdocViewPage page = doc.getDocView(0).getViewPage(0);
    assertEquals(300.0, page.getPageDPI(), 0.1);
    assertEquals(2480, page.getPageDim().getWidth(), 1);
  }

  /** An object environment group with an object area of w x h units at 900,y, in 300 dpi units. */
  static void objectArea(int y, int w, int h) {
    field(0xA8, 0xC7, name());
    // w and h are each split into a high and a low byte, big-endian, so 1000 is written as 0x03,
    // 0xE8 and 600 as 0x02, 0x58. Values above 65535 would lose their upper bits.
    field(0xA6, 0x6B, 3, 0x43, 1, 8, 0x4B, 0, 0, 0x0B, 0xB8, 0x0B, 0xB8, 9, 0x4C, 2, 0, w >> 8, w & 0xFF, 0, h >> 8, h & 0xFF);
    // 0x03, 0x84 is 900, the x position. y is split like w, so 1500 is written as 0x05, 0xDC.
    field(0xAC, 0x6B, 1, 23, 0, 0x03, 0x84, 0, y >> 8, y & 0xFF, 0, 0, 0x2D, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x2D, 0, 0);
    field(0xA9, 0xC7, name());
  }

  /** Each object is placed at its own object area, not at the first object's; an image is sized to its area. */
  @Test
  public void objectsPlacedAtTheirObjectAreas() {
    FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.ModcaFISTdocLoader"});
    out.reset();
    field(0xA8, 0xA8, cat(name(), new int[] {0, 0}));
    field(0xA8, 0xAF, name());
    field(0xA6, 0xAF, 0, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 0x09, 0xF6, 0, 0x0C, 0xE4, 0, 0, 0);
    // Both graphics objects carry the same line data, so any difference in their placement can
    // come only from their object areas, at y 300 and 1500.
    for (int y : new int[] {300, 1500}) {
      field(0xA8, 0xBB, name());
      objectArea(y, 1000, 600);
      field(0xEE, 0xBB, 0x70, 0x0C, 0, 0, 0, 1, 0, 0, 0, 10, 0, 0, 0, 0,
        0xC1, 0x08, 0, 10, 0, 20, 0, 110, 0, 20);
      field(0xA9, 0xBB, name());
    }
    field(0xA8, 0xFB, name());
    // The area is 32 by 4 units, twice the 16 by 2 image in each direction. The expected placement
    // size of 32 by 4 therefore shows that the area's size is used rather than the image's own.
    objectArea(2000, 32, 4);
    field(0xA6, 0xFB, 0, 0x0B, 0xB8, 0x0B, 0xB8, 0, 16, 0, 2);
    field(0xEE, 0xFB, 0x70, 0x00, 0x91, 0x01, 0xFF, 0x94, 0x09, 0x00, 0x0B, 0xB8, 0x0B, 0xB8, 0, 16, 0, 2,
      0x95, 0x02, 0x03, 0x01, 0x96, 0x01, 0x01, 0xFE, 0x92, 0x00, 0x04, 0xF0, 0x0F, 0x00, 0x01,
      0x93, 0x00, 0x71, 0x00);
    field(0xA9, 0xFB, name());
    field(0xA9, 0xAF, name());
    field(0xA9, 0xA8, name());
    byte[] data = out.toByteArray();
    FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length, new FISTdocLoadStatus(), null, null);
    assertNotNull(doc);
    FISTdocViewPage page = doc.getDocView(0).getViewPage(0);
    assertEquals(3, page.getNumPageParts());
    FISTdocViewPlacement first = page.getPagePartPlacement(0);
    assertNotNull(first.getPlacementPos());
    assertEquals(900, first.getPlacementPos().getX());
    assertEquals(300, first.getPlacementPos().getY());
    assertEquals(1500, page.getPagePartPlacement(1).getPlacementPos().getY());
    FISTdocViewPlacement image = page.getPagePartPlacement(2);
    assertEquals(2000, image.getPlacementPos().getY());
    assertEquals(32, image.getPlacementDim().getWidth());
    assertEquals(4, image.getPlacementDim().getHeight());
  }
}
