package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

/**
 * ID: the key/value pairs since BI make the inline image's dictionary (abbreviated keys are
 * spelled out); its data follows in the content stream and is read and drawn now. The mark stays
 * for EI.
 */
public class IDop extends BaseOp
{
	private static final String[] SHORT = {"W", "H", "BPC", "CS", "F", "DP", "IM", "D", "I"};
	private static final String[] LONG = {"Width", "Height", "BitsPerComponent", "ColorSpace",
		"Filter", "DecodeParms", "ImageMask", "Decode", "Interpolate"};
	private static final String[] SHORT_NAMES = {"G", "RGB", "CMYK", "I", "AHx", "A85", "LZW",
		"Fl", "RL", "CCF", "DCT"};
	private static final String[] LONG_NAMES = {"DeviceGray", "DeviceRGB", "DeviceCMYK", "Indexed",
		"ASCIIHexDecode", "ASCII85Decode", "LZWDecode", "FlateDecode", "RunLengthDecode",
		"CCITTFaxDecode", "DCTDecode"};

	private static Object expand(Object val)
	{
		if (val instanceof String)
		{
			for (int i = 0; i < SHORT_NAMES.length; i++)
				if (SHORT_NAMES[i].equals(val)) return LONG_NAMES[i];
		}
		return val;
	}

	protected void perform(PdfReader r, FISTpdfImaging model, FISTgraphicDest g)
	{
		Hashtable dict = new Hashtable();
		// Values are popped before their keys because they lie on top. Popping stops at the BI
		// mark, which is left in place.
		while (r.getDepth() > 0 && !(r.peek(0) instanceof FISTpdfMark))
		{
			Object val = r.pop();
			Object key = r.pop();
			// A pair with a missing key or value is dropped.
			if (key == null || val == null) continue;
			for (int i = 0; i < SHORT.length; i++)
				if (SHORT[i].equals(key)) key = LONG[i];
			// Only ColorSpace and Filter values are expanded, and only single names; arrays are
			// kept as they are.
			if ("ColorSpace".equals(key) || "Filter".equals(key)) val = expand(val);
			dict.put(key, val);
		}
		// one white-space byte separates ID from the data
		r.readStreamByte();
		FISTpdfImage img = new FISTpdfImage(r.newInlineStream(dict), r);
		FISTraster ras = img.getRaster(r);
		if (ras != null && g != null)
		{
			g.moveTo(0, 1);
			if (img.getImageMask())
			{
				// The mask is drawn in a composite mode of its own, and the earlier mode is
				// restored afterwards.
				g.saveComposite(-1);
				g.compositeMode(1);
				g.strokeRaster(ras, 40, 1, 1);
				g.loadComposite(-2);
			}
			else
				g.strokeRaster(ras, 40, 1, 1);
		}
	}
}
