/*
 * Registers the loader class list once, builds documents of several formats in memory and loads
 * them through FISTdocLoadUtils. The load helper first checks that newDocLoader picks the expected
 * loader, by its simple class name, from the bytes alone. It then loads the doc with loadDoc and
 * reads the pixels back from part rasters. The formats are TIFF with G4, LZW, predictor and JPEG,
 * plus PNG, BMP, JPEG and plain text. The last test serves a PNG over a local HTTP server to check
 * cookie sending and the file cache.
 */
package elneRel.doc.load;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.tiff.*;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPicture;
import elneRel.imaging.FISTraster;
import elneRel.imaging.StdBitFISTraster;
import org.junit.BeforeClass;
import org.junit.Test;

/** Documents of each kind, made here, loaded through the loader list the applet sets. */
public class FISTdocLoadUtilsTest {

  @BeforeClass
  public static void loaders() {
    // Only these loader classes are tried. load compares the chosen loader's simple name against
    // one of them.
    FISTdocLoadUtils.setValidLoaderClasses(new String[] {
      "elneRel.doc.load.AwtFISTdocLoader", "elneRel.doc.load.BmpFISTdocLoader",
      "elneRel.doc.load.FilenetFISTdocLoader", "elneRel.doc.load.IocaFISTdocLoader",
      "elneRel.doc.load.ModcaFISTdocLoader", "elneRel.doc.load.PcxFISTdocLoader",
      "elneRel.doc.load.PdfFISTdocLoader", "elneRel.doc.load.PsFontFISTdocLoader",
      "elneRel.doc.load.TruetypeFontFISTdocLoader", "elneRel.doc.load.PngFISTdocLoader",
      "elneRel.doc.load.TextFISTdocLoader", "elneRel.doc.load.TiffFISTdocLoader",
      "elneRel.doc.load.WinfaxFISTdocLoader", "elneRel.doc.load.PackedResourcesFISTdocLoader"});
  }

  /**
   * An 8-pixel checkerboard that is black where x / 8 + y / 8 is even. Pixel (3,2) is turned white
   * so that one row differs inside its square.
   */
  static BufferedImage picture(int type, int w, int h) {
    BufferedImage img = new BufferedImage(w, h, type);
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        img.setRGB(x, y, ((x / 8 + y / 8) % 2 == 0) ? 0x000000 : 0xFFFFFF);
    img.setRGB(3, 2, 0xFFFFFF);
    return img;
  }

  /**
   * Several pages go out as a write sequence and a single page as one plain write. A null
   * compression keeps the writer's default.
   */
  static byte[] write(String format, String compression, BufferedImage... pages) throws Exception {
    ImageWriter w = ImageIO.getImageWritersByFormatName(format).next();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
    w.setOutput(ios);
    ImageWriteParam p = w.getDefaultWriteParam();
    if (compression != null) {
      p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      p.setCompressionType(compression);
    }
    if (pages.length > 1) {
      w.prepareWriteSequence(null);
      for (BufferedImage page : pages)
        w.writeToSequence(new IIOImage(page, null, null), p);
      w.endWriteSequence();
    } else {
      w.write(null, new IIOImage(pages[0], null, null), p);
    }
    w.dispose();
    // Closing the cache stream flushes its data into out before the bytes are taken.
    ios.close();
    return out.toByteArray();
  }

  static FISTdoc load(byte[] data, String loaderClass) {
    // The loader picked from the bytes is only checked and destroyed; loadDoc then picks and loads
    // on its own.
    FISTdocLoader picked = FISTdocLoadUtils.newDocLoader(data, 0, data.length);
    assertNotNull(picked);
    assertEquals(loaderClass, picked.getClass().getSimpleName());
    picked.destroy();
    FISTdocLoadStatus status = new FISTdocLoadStatus();
    FISTdoc doc = FISTdocLoadUtils.loadDoc(data, 0, data.length, status, null, null);
    assertNotNull(doc);
    return doc;
  }

  static FISTraster raster(FISTdoc doc, int part) {
    return ((FISTdocImage) doc.getDocPart(part)).getImageRaster();
  }

  /** The bits of a bilevel raster, a row a string, 1 for a set bit. */
  static String bits(FISTraster r, int y) {
    StdBitFISTraster b = new StdBitFISTraster(r.getWidth(), r.getHeight());
    r.getPixels(0, 0, r.getWidth(), r.getHeight(), b, 0, 0);
    StringBuilder sb = new StringBuilder();
    for (int x = 0; x < r.getWidth(); x++)
      sb.append(b.getBit(x, y) ? '1' : '0');
    return sb.toString();
  }

  @Test
  public void multiPageTiffG4AndLzw() throws Exception {
    BufferedImage bw = picture(BufferedImage.TYPE_BYTE_BINARY, 40, 30);
    BufferedImage bw2 = picture(BufferedImage.TYPE_BYTE_BINARY, 24, 16);
    FISTdoc doc = load(write("tiff", "CCITT T.6", bw, bw2), "TiffFISTdocLoader");
    assertEquals(2, doc.getNumDocParts());
    FISTraster r = raster(doc, 0);
    assertEquals(40, r.getWidth());
    assertEquals(30, r.getHeight());
    // set bits are black
    assertEquals("1110111100000000111111110000000011111111", bits(r, 2));
    // Row 8 lies in the second band of squares, so columns 0 to 7 are white.
    assertEquals("0000000011111111000000001111111100000000", bits(r, 8));
    r = raster(doc, 1);
    assertEquals(24, r.getWidth());
    // The 24 by 16 second page, row 15: y / 8 = 1, so only columns 8 to 15 are black.
    assertEquals("000000001111111100000000", bits(r, 15));

    BufferedImage rgb = picture(BufferedImage.TYPE_INT_RGB, 20, 10);
    rgb.setRGB(5, 5, 0x123456);
    doc = load(write("tiff", "LZW", rgb, rgb), "TiffFISTdocLoader");
    assertEquals(2, doc.getNumDocParts());
    r = raster(doc, 1);
    // The marked pixel, a white square at (8,0) and a black one at (0,0), all read on the second
    // page.
    assertEquals(0x123456, r.getPixel(5, 5) & 0xFFFFFF);
    assertEquals(0xFFFFFF, r.getPixel(8, 0) & 0xFFFFFF);
    assertEquals(0, r.getPixel(0, 0) & 0xFFFFFF);
  }

  /** ResolutionUnit: 1/1 with no unit (ImageIO's default) keeps the bilevel default, 3 is per centimetre. */
  @Test
  public void tiffResolutionUnit() throws Exception {
    BufferedImage bw = picture(BufferedImage.TYPE_BYTE_BINARY, 40, 30);
    // A plain write gives 200 DPI, the bilevel default.
    assertEquals(200.0, raster(load(write("tiff", null, bw), "TiffFISTdocLoader"), 0).getDPI(), 0);
    ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
    TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(bw), w.getDefaultWriteParam()));
    BaselineTIFFTagSet set = BaselineTIFFTagSet.getInstance();
    // ResolutionUnit 3 with X and Y resolution 100/1, written through an explicit TIFF directory.
    dir.addTIFFField(new TIFFField(set.getTag(296), 3));
    for (int tag : new int[] {282, 283})
      dir.addTIFFField(new TIFFField(set.getTag(tag), TIFFTag.TIFF_RATIONAL, 1, new long[][] {{100, 1}}));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
    w.setOutput(ios);
    w.write(new IIOImage(bw, null, dir.getAsMetadata()));
    ios.close();
    // 100 per centimetre times 2.54 gives 254 DPI.
    assertEquals(254.0, raster(load(out.toByteArray(), "TiffFISTdocLoader"), 0).getDPI(), 0);
  }

  /** RGBA (unassociated alpha) LZW with the horizontal predictor, as ImageMagick writes one from an RGBA PNG. */
  @Test
  public void tiffRgbaLzwPredictor() throws Exception {
    // Opaque red on the left half and opaque blue on the right.
    BufferedImage argb = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 20; x++)
      for (int y = 0; y < 10; y++)
        argb.setRGB(x, y, x < 10 ? 0xFFFF0000 : 0xFF0000FF);
    ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
    ImageWriteParam p = w.getDefaultWriteParam();
    p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    p.setCompressionType("LZW");
    TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(argb), p));
    // Predictor value 2 is added to the directory built from the LZW write parameters.
    dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_PREDICTOR), 2));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
    w.setOutput(ios);
    w.write(null, new IIOImage(argb, null, dir.getAsMetadata()), p);
    ios.close();
    FISTraster r = raster(load(out.toByteArray(), "TiffFISTdocLoader"), 0);
    assertEquals(0xFF0000, r.getPixel(5, 5) & 0xFFFFFF);
    assertEquals(0x0000FF, r.getPixel(15, 5) & 0xFFFFFF);
  }

  /** JPEG compressed TIFF goes through JpegFISTdecompressor into a YCbCr raster. */
  @Test
  public void tiffJpeg() throws Exception {
    FISTdoc doc = load(write("tiff", "JPEG", picture(BufferedImage.TYPE_INT_RGB, 32, 16)), "TiffFISTdocLoader");
    FISTraster r = raster(doc, 0);
    assertEquals(32, r.getWidth());
    // Format 3 rather than RGB. (12,4) lies in a white square and (4,4) in a black one.
    assertEquals(3, r.getFormat());
    // 12-bit luma above the chroma bytes
    assertTrue((r.getPixel(12, 4) >> 16 & 0xFFF) > 0xF00);
    assertTrue((r.getPixel(4, 4) >> 16 & 0xFFF) < 0x100);
  }

  @Test
  public void pngBmpJpeg() throws Exception {
    BufferedImage rgb = picture(BufferedImage.TYPE_INT_RGB, 20, 10);
    rgb.setRGB(5, 5, 0x123456);
    FISTraster r = raster(load(write("png", null, rgb), "PngFISTdocLoader"), 0);
    assertEquals(0x123456, r.getPixel(5, 5) & 0xFFFFFF);
    assertEquals(0xFFFFFF, r.getPixel(8, 0) & 0xFFFFFF);
    r = raster(load(write("bmp", null, rgb), "BmpFISTdocLoader"), 0);
    assertEquals(10, r.getHeight());
    assertEquals(0x123456, r.getPixel(5, 5) & 0xFFFFFF);
    assertEquals(0xFFFFFF, r.getPixel(8, 0) & 0xFFFFFF);
    // A JPEG file is picked by AwtFISTdocLoader; its low byte reads near white at (12,4) and near
    // black at (4,4).
    r = raster(load(write("jpeg", null, picture(BufferedImage.TYPE_INT_RGB, 32, 16)), "AwtFISTdocLoader"), 0);
    assertEquals(32, r.getWidth());
    assertTrue((r.getPixel(12, 4) & 0xFF) > 0xF0);
    assertTrue((r.getPixel(4, 4) & 0xFF) < 0x10);
  }

  /** An uncompressed 32-bit BMP, 2 x 1, bottom-up rows of blue, green, red and an unused byte. */
  @Test
  public void bmp32() throws Exception {
    // A 54-byte header and one 8-byte row: two 4-byte pixels, already a multiple of 4.
    byte[] bmp = new byte[54 + 8];
    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(bmp).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    // File header: "BM", the total size, a zero reserved field and pixel data at offset 54.
    b.put((byte) 'B').put((byte) 'M').putInt(bmp.length).putInt(0).putInt(54);
    // Info header: 40 bytes long, 2 by 1 pixels, 1 plane, 32 bits, compression 0 and an 8-byte
    // image size. The remaining four ints are zero.
    b.putInt(40).putInt(2).putInt(1).putShort((short) 1).putShort((short) 32).putInt(0).putInt(8);
    b.putInt(0).putInt(0).putInt(0).putInt(0);
    // Bytes 0x56, 0x34, 0x12 in blue, green, red order read as 0x123456; the second pixel is
    // white.
    b.put(new byte[] {0x56, 0x34, 0x12, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0});
    FISTraster r = raster(load(bmp, "BmpFISTdocLoader"), 0);
    assertEquals(0x123456, r.getPixel(0, 0) & 0xFFFFFF);
    assertEquals(0xFFFFFF, r.getPixel(1, 0) & 0xFFFFFF);
  }

  /** A 4-bit greyscale PNG: 15 is white, 5 a third of it. */
  @Test
  public void pngGrey4() throws Exception {
    BufferedImage grey = ImageTypeSpecifier.createGrayscale(4, java.awt.image.DataBuffer.TYPE_BYTE, false).createBufferedImage(4, 2);
    grey.getRaster().setSample(0, 0, 0, 15);
    grey.getRaster().setSample(2, 0, 0, 5);
    FISTraster r = raster(load(write("png", null, grey), "PngFISTdocLoader"), 0);
    assertEquals(0xFF, r.getPixel(0, 0) & 0xFF);
    // Each 4-bit level is scaled by 17: 15 gives 0xFF, 5 gives 0x55 and 0 stays 0.
    assertEquals(0x55, r.getPixel(2, 0) & 0xFF);
    assertEquals(0, r.getPixel(1, 0) & 0xFF);
  }

  /** Text is the last resort: laid out into pages, a form feed starting the next. */
  @Test
  public void text() throws Exception {
    // The form feed ends the first page, so the view has two pages, and the parts are pictures.
    FISTdoc doc = load("Hello\nWorld\fpage two".getBytes("UTF-8"), "TextFISTdocLoader");
    assertEquals(2, doc.getDocView(0).getNumViewPages());
    assertTrue(doc.getDocPart(0) instanceof FISTdocPicture);
    // No loader, text included, is picked for bytes with a zero byte in them.
    assertNull(FISTdocLoadUtils.newDocLoader(new byte[] {'a', 0, 'b'}, 0, 3));
  }

  /** A resource load sends the status's cookies, fills the file cache it names, and is read from there later. */
  @Test
  public void urlLoadSendsCookiesAndUsesTheFileCache() throws Exception {
    byte[] png = write("png", null, picture(BufferedImage.TYPE_INT_RGB, 20, 10));
    String[] cookie = new String[1];
    // Port 0 takes any free port. The handler records the Cookie header and returns the PNG.
    com.sun.net.httpserver.HttpServer server =
      com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      cookie[0] = x.getRequestHeaders().getFirst("Cookie");
      x.sendResponseHeaders(200, png.length);
      x.getResponseBody().write(png);
      x.close();
    });
    server.start();
    // The nanoTime path gives each run its own URL.
    java.net.URL url = new java.net.URL("http://127.0.0.1:" + server.getAddress().getPort() + "/r" + System.nanoTime() + ".png");
    // The file cache is set process-wide, then cleared at the end of the test.
    elneRel.LocalFISTenvironment.setFileCache(new elneRel.StdFISTfileCache("FISTdocLoadUtilsTest"));
    try {
      FISTdocLoadStatus status = new FISTdocLoadStatus();
      status.setCache("resources");
      java.util.Hashtable cookies = new java.util.Hashtable();
      cookies.put("session", "42");
      status.addCookies(cookies);
      assertNotNull(FISTdocLoadUtils.loadDoc(url, status, null, null));
      assertEquals("session=42", cookie[0]);
    } finally {
      server.stop(0);
    }
    // The server is already stopped, so this second load can succeed only from the file cache
    // filled by the first.
    FISTdocLoadStatus again = new FISTdocLoadStatus();
    again.setCache("resources");
    assertNotNull(FISTdocLoadUtils.loadDoc(url, again, null, null));
    elneRel.LocalFISTenvironment.setFileCache(null);
  }
}
