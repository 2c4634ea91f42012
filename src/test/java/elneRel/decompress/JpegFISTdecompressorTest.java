/*
 * Encodes a 37 by 21 colour or grey gradient with the JDK's JPEG writer and decodes it with
 * JpegFISTdecompressor, reading from a byte supplier. The decoded samples are compared with
 * ImageIO's own decoding of the same stream, within a small tolerance. The variants are baseline,
 * a restart marker after each MCU, and progressive. A last variant splits a grey stream into a
 * tables-only stream and an abbreviated image stream, carrying the tables across with saveTables
 * and restoreTables.
 */
package elneRel.decompress;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import org.junit.Test;

/** JPEG streams made by the JDK's encoder, decoded as the PDF DCT filter and the loaders use them. */
public class JpegFISTdecompressorTest {

  static byte[] jpeg(BufferedImage img, boolean progressive) throws Exception {
    return jpeg(img, progressive, 0);
  }

  /** A JPEG by the JDK's encoder, with restart markers every 'restart' MCUs if not 0. */
  static byte[] jpeg(BufferedImage img, boolean progressive, int restart) throws Exception {
    // Uses the first JPEG writer ImageIO offers.
    ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    w.setOutput(new MemoryCacheImageOutputStream(out));
    ImageWriteParam p = w.getDefaultWriteParam();
    p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    p.setCompressionQuality(0.95f);
    if (progressive)
      p.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
    IIOMetadata meta = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), p);
    if (restart > 0) {
      // A dri node is inserted at the head of markerSequence in the native metadata tree, which is
      // then set back. With restart 1 a restart marker follows every MCU.
      IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
      IIOMetadataNode dri = new IIOMetadataNode("dri");
      dri.setAttribute("interval", "" + restart);
      IIOMetadataNode seq = (IIOMetadataNode) tree.getElementsByTagName("markerSequence").item(0);
      seq.insertBefore(dri, seq.getFirstChild());
      meta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
    }
    w.write(null, new IIOImage(img, null, meta), p);
    w.dispose();
    return out.toByteArray();
  }

  /**
   * Red is 6x (up to 216), green is 10y (up to 200) and blue is 128 + x - y (108 to 164), so no
   * channel overflows into another. Neither side is a multiple of 8, so the edge blocks are partly
   * filled.
   */
  static BufferedImage picture(int type) {
    BufferedImage img = new BufferedImage(37, 21, type);
    for (int y = 0; y < 21; y++)
      for (int x = 0; x < 37; x++)
        img.setRGB(x, y, (x * 6) << 16 | (y * 10) << 8 | (128 + x - y));
    return img;
  }

  /**
   * The one-element array lets the lambda advance its read position. It returns unsigned bytes and
   * then -1.
   */
  static JpegFISTdecompressor decomp(byte[] data) {
    JpegFISTdecompressor d = new JpegFISTdecompressor();
    int[] pos = {0};
    d.setSource(() -> pos[0] < data.length ? data[pos[0]++] & 0xff : -1);
    return d;
  }

  /** Byte-wise output (the DCT filter) must match the JDK's decoding of the same stream. */
  private void checkBytes(boolean progressive, int restart) throws Exception {
    // Colour is read byte-wise: exactly 37 * 21 * 3 bytes, then -1 at the end, with format 3.
    byte[] data = jpeg(picture(BufferedImage.TYPE_INT_RGB), progressive, restart);
    BufferedImage ref = ImageIO.read(new ByteArrayInputStream(data));
    JpegFISTdecompressor d = decomp(data);
    byte[] got = new byte[37 * 21 * 3];
    assertEquals(got.length, d.readBytes(got, 0, got.length));
    assertEquals(-1, d.readC());
    assertEquals(3, d.getFormat());
    for (int i = 0; i < 37 * 21; i++) {
      // Byte i * 3 + c belongs to pixel x = i % 37, y = i / 37. Shifts of 16, 8 and 0 take red,
      // green and blue in that order, each within 10 of ImageIO's value.
      int rgb = ref.getRGB(i % 37, i / 37);
      for (int c = 0; c < 3; c++)
        assertEquals("pixel " + i + " channel " + c, (rgb >> (16 - 8 * c)) & 0xff, got[i * 3 + c] & 0xff, 10);
    }
  }

  @Test
  public void baselineColorDecodesToRgb() throws Exception {
    checkBytes(false, 0);
  }

  @Test
  public void restartMarkersAreFollowed() throws Exception {
    checkBytes(false, 1);
  }

  @Test
  public void progressiveColorDecodesToRgb() throws Exception {
    checkBytes(true, 0);
  }

  /** Block-wise, a gray image goes out as channel 10 samples; tables can come from a separate stream. */
  @Test
  public void grayBlocksWithTablesFromElsewhere() throws Exception {
    // The writer's default for a grey image is used here, without the explicit quality setting.
    BufferedImage img = picture(BufferedImage.TYPE_BYTE_GRAY);
    byte[] data = jpeg(img, false);
    // split into a tables-only stream (SOI DQT DHT EOI) and an abbreviated image stream, as in TIFF
    ByteArrayOutputStream tables = new ByteArrayOutputStream(), image = new ByteArrayOutputStream();
    tables.write(0xFF); tables.write(0xD8);
    image.write(0xFF); image.write(0xD8);
    // Walks the markers after SOI, reading each two-byte big-endian length. A marker segment is
    // the length plus its 2 marker bytes: DQT (0xDB) and DHT (0xC4) go to tables, everything else
    // goes to image.
    int p = 2;
    while (true) {
      int m = data[p + 1] & 0xff;
      int len = ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff);
      // From SOS on, the rest of the data is copied to image unchanged.
      if (m == 0xDA) { image.write(data, p, data.length - p); break; }
      (m == 0xDB || m == 0xC4 ? tables : image).write(data, p, len + 2);
      p += len + 2;
    }
    tables.write(0xFF); tables.write(0xD9);
    JpegFISTdecompressor t = decomp(tables.toByteArray());
    // The tables stream's header is read before saveTables. The image decoder reads its own header
    // first and then has the tables restored.
    t.readHeader();
    Object saved = t.saveTables();
    JpegFISTdecompressor d = decomp(image.toByteArray());
    d.readHeader();
    d.restoreTables(saved);
    assertEquals(100, d.getFormat());
    assertEquals(37, d.getWidth());
    short[][] got = new short[1][];
    int[] args = new int[7];
    // The callback keeps the last block of samples it is handed and its placement arguments.
    d.readData((channel, x, y, px, py, w, h, pixels, off, skip) -> {
      got[0] = pixels;
      args[0] = channel; args[1] = px; args[2] = py; args[3] = w; args[4] = h; args[5] = off; args[6] = skip;
    });
    // One call for channel 10 at (1,1), 37 by 21, starting at offset 0, with 3 as the skip
    // argument.
    assertArrayEquals(new int[] {10, 1, 1, 37, 21, 0, 3}, args);
    BufferedImage ref = ImageIO.read(new ByteArrayInputStream(data));
    for (int y = 0; y < 21; y++)
      for (int x = 0; x < 37; x++)
        assertEquals(ref.getRaster().getSample(x, y, 0), got[0][y * 40 + x], 3);
  }
}
