/*
 * Writes bit rasters as TIFF, by default and again with setCcittUseGroup3(true), and writes an RGB
 * raster through the exporter named "PNG". Each result is decoded with ImageIO and compared pixel
 * by pixel with its source. Both the buffer-returning and the stream-writing export calls are
 * exercised.
 */
package elneRel.imaging.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import elneRel.ByteFISTbuffer;
import elneRel.imaging.FISTimaging;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdIntFISTraster;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Rasters exported as TIFF (CCITT Group 4 and Group 3) and PNG, read back with ImageIO.
 */
public class RasterExportTest
{
	/** A 70 by 9 bit raster: a frame, a diagonal and a long black run (over 64) in line 4. */
	private static StdBitFISTraster bits()
	{
		StdBitFISTraster r = new StdBitFISTraster(70, 9);
		for (int x = 0; x < 70; x++)
		{
			r.setBit(x, 0, true);
			r.setBit(x, 8, true);
		}
		for (int y = 0; y < 9; y++)
		{
			r.setBit(0, y, true);
			r.setBit(69, y, true);
			r.setBit(3 + y * 7, y, true);
		}
		for (int x = 2; x < 68; x++)
			r.setBit(x, 4, true);
		return r;
	}

	/**
	 * ImageIO.read gives null when no reader recognises the bytes, hence the second check.
	 */
	private static BufferedImage read(ByteFISTbuffer file) throws Exception
	{
		assertNotNull(file);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.makeSingleArray()));
		assertNotNull(img);
		return img;
	}

	private static void assertSameBits(StdBitFISTraster r, BufferedImage img)
	{
		assertEquals(r.getWidth(), img.getWidth());
		assertEquals(r.getHeight(), img.getHeight());
		for (int y = 0; y < r.getHeight(); y++)
			for (int x = 0; x < r.getWidth(); x++)
			{
				// Set bits are black (the exporter's zero bit is white).
				boolean black = (img.getRGB(x, y) & 0xFFFFFF) == 0;
				assertEquals("pixel " + x + "," + y, r.getBit(x, y), black);
			}
	}

	@Test
	public void exportsBitsAsTiffGroup4() throws Exception
	{
		StdBitFISTraster r = bits();
		TiffFISTrasterExporter e = new TiffFISTrasterExporter();
		assertSameBits(r, read(e.export(r, null)));
	}

	@Test
	public void exportsBitsAsTiffGroup3ToStream() throws Exception
	{
		StdBitFISTraster r = bits();
		TiffFISTrasterExporter e = new TiffFISTrasterExporter();
		e.setCcittUseGroup3(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream form reports success as a boolean instead of returning a buffer.
		assertEquals(true, e.export(r, null, out));
		assertSameBits(r, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void codesLongRunsInBothGroups() throws Exception
	{
		// Runs of 1900 white and 2700 black need the extended make-up codes (and 2560 repeats).
		StdBitFISTraster r = new StdBitFISTraster(4700, 2);
		for (int x = 1900; x < 4600; x++)
			r.setBit(x, 0, true);
		r.setBit(4699, 1, true);
		for (int group3 = 0; group3 < 2; group3++)
		{
			TiffFISTrasterExporter e = new TiffFISTrasterExporter();
			e.setCcittUseGroup3(group3 == 1);
			assertSameBits(r, read(e.export(r, null)));
		}
	}

	@Test
	public void exportsRgbAsPng() throws Exception
	{
		StdIntFISTraster r = new StdIntFISTraster(FISTimaging.FORMAT_XRGB, 5, 3);
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				r.setPixel(x, y, (x * 50) << 16 | (y * 100) << 8 | (x + y) * 20);
		// PNG is lossless, so each pixel must match exactly.
		BufferedImage img = read(FISTimagingExportUtils.newRasterExporter("PNG").export(r, null));
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals(r.getPixel(x, y) & 0xFFFFFF, img.getRGB(x, y) & 0xFFFFFF);
	}
}
