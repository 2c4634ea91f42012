package elneRel.ps.pdf;

import elneRel.ByteFISTreader;
import elneRel.FISTcharEncoding;
import elneRel.IntFISThashtable;
import elneRel.IntFISTmap;
import elneRel.StdFISTcharEncoding;
import elneRel.ps.Cmap;
import elneRel.ps.CmapReader;
import elneRel.ps.PdfReader;

/**
 * Worker class to generate a unicode encoding map from a PDF CMAP object.
 */
public class FISTpdfCmap
{
	private Cmap itsCmap = null;
	
	/**
	 * An existing FISTpdfCmap is returned as is, so callers may pass either a built map or the raw
	 * PDF object.
	 */
	public static FISTpdfCmap sNew(Object cmap, PdfReader r)
	{
		if (cmap instanceof FISTpdfCmap) {
			return (FISTpdfCmap)cmap;
		}
		return new FISTpdfCmap(cmap, r);
	}
	
	/**
	 * Create a Cmap object. The "cmap" parameter may be a stream to
	 * parse; strings (system CMap names) are not supported.
	 */
	public FISTpdfCmap(Object cmap, PdfReader r)
	{
		if (cmap instanceof String) {
			String str = (String)cmap;
			System.out.println("unsupported CMap "+str);
		} else if (cmap instanceof FISTpdfStream) {
			ByteFISTreader model = r.open((FISTpdfStream)cmap);
			if (model != null) {
				CmapReader reader = new CmapReader(model);
				itsCmap = reader.getCmap();
				// Only the parsed Cmap is kept; the reader is destroyed. If the stream cannot be
				// opened, itsCmap stays null and both getters fall back.
				r.manage(itsCmap);
				reader.destroy();
			}
		} else {
			System.out.println("UNIMPL CMap "+cmap);
		}
	}
	
	/**
	 * Get the corresponding IntFISTmap object
	 */
	public IntFISTmap getCmap()
	{
		Cmap input = itsCmap;
		if (input == null) {
			return null;
		}
		// Single codes are added first, then ranges. A range maps consecutively, so 0x20..0x22
		// starting at 0x41 gives 0x20->0x41, 0x21->0x42, 0x22->0x43. A range whose end is below
		// its start adds nothing.
		IntFISThashtable out = new IntFISThashtable();
		int max = input.getNumChars();
		for (int i = 0; i < max; i++) {
			out.put(input.getCharFrom(i), input.getCharTo(i));
		}
		max = input.getNumRanges();
		for (int i = 0; i < max; i++) {
			int min = input.getRangeFromStart(i);
			int last = input.getRangeFromEnd(i);
			int val = input.getRangeToStart(i);
			for (int j = min; j <=last; j++) {
				out.put(j,val++);
			}
		}
		return out;
	}
	
	/**
	 * Get the corresponding FISTcharEncoding subclass, mapping codes to
	 * unicode; returns src unchanged when no cmap was loaded.
	 */
	public FISTcharEncoding getUnicodeCmap(FISTcharEncoding src)
	{
		Cmap input = itsCmap;
		if (input == null) {
			return src;
		}
		// Only the double-byte flag is taken from src; its own mappings are not copied into the
		// result.
		StdFISTcharEncoding out = new StdFISTcharEncoding(true);
		if (src != null && src.doubleByte()) {
			out.setDoubleByte(true);
		}
		int max = input.getNumChars();
		for (int i = 0; i < max; i++) {
			out.addException(input.getCharFrom(i), input.getCharTo(i));
		}
		max = input.getNumRanges();
		for (int i = 0; i < max; i++) {
			int min = input.getRangeFromStart(i);
			int last = input.getRangeFromEnd(i);
			int val = input.getRangeToStart(i);
			for (int j = min; j <= last; j++) {
				out.addException(j, val++);
			}
		}
		return out;
	}
}
