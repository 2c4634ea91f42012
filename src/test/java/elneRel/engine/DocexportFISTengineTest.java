package elneRel.engine;

import static org.junit.Assert.*;

import elneRel.doc.FISTdoc;
import elneRel.doc.load.FISTdocLoadUtils;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class DocexportFISTengineTest {

	/** A 24x12 grey PNG, black but for a white pixel at (5,3), loaded as the viewer loads one. */
	private static FISTdoc loadDoc() throws Exception {
		// A new gray image is all 0, black; only (5,3) is set to 255.
		BufferedImage img = new BufferedImage(24, 12, BufferedImage.TYPE_BYTE_GRAY);
		img.getRaster().setSample(5, 3, 0, 255);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		byte[] b = bytes.toByteArray();
		FISTdocLoadUtils.setValidLoaderClasses(new String[] {"elneRel.doc.load.PngFISTdocLoader"});
		FISTdoc doc = FISTdocLoadUtils.loadDoc(b, 0, b.length, null, null);
		assertNotNull(doc);
		return doc;
	}

	/**
	 * The buffer is taken before the response is destroyed. ImageIO.read gives null when no reader
	 * knows the bytes, which the assert catches.
	 */
	private static BufferedImage export(DocexportFISTengine engine, FISTdoc doc, String type) throws Exception {
		FISTengineTicket ticket = engine.submitRequest(new DocexportFISTengineRequest(doc, type));
		assertNotNull(ticket);
		FISTengineResponse rsp = engine.waitForResponse(ticket);
		assertTrue(rsp instanceof DocexportFISTengineResponse);
		DocexportFISTengineResponse drsp = (DocexportFISTengineResponse) rsp;
		assertNotNull(drsp.getBuffer());
		byte[] out = drsp.getBuffer().makeSingleArray();
		rsp.destroy();
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out));
		assertNotNull(type + " export does not read back", back);
		return back;
	}

	/** The export engine writes a loaded page as TIFF and as PNG, and both read back as the same image. */
	@Test
	public void exportsTiffAndPngThatReadBack() throws Exception {
		FISTdoc doc = loadDoc();
		DocexportFISTengine engine = new DocexportFISTengine();
		for (String type : new String[] {"TIFF", "PNG"}) {
			BufferedImage back = export(engine, doc, type);
			assertEquals(type, 24, back.getWidth());
			assertEquals(type, 12, back.getHeight());
			// Alpha is masked off; the white pixel and its black neighbour both have to survive
			// each format.
			assertEquals(type, 0xffffff, back.getRGB(5, 3) & 0xffffff);
			assertEquals(type, 0, back.getRGB(6, 3) & 0xffffff);
		}
		engine.destroy();
	}

	/** An export type that neither a doc saver nor a raster exporter knows gives no response. */
	@Test
	public void unknownTypeGivesNoResponse() throws Exception {
		DocexportFISTengine engine = new DocexportFISTengine();
		FISTengineTicket ticket = engine.submitRequest(new DocexportFISTengineRequest(loadDoc(), "NOPE"));
		// Both a null ticket and a null response pass.
		assertNull(ticket == null ? null : engine.waitForResponse(ticket));
		engine.destroy();
	}
}
