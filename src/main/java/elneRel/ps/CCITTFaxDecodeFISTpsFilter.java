/*
 * Configures a CCITT fax decompressor from the filter dictionary and feeds its output through the
 * base decompression filter. The constructor calls doesDictInit, so the base init pops an optional
 * dictionary and calls init(dict, reader). That method builds the decompressor and installs it
 * with setDecomp. getBlackIs1 and getRLEBitDecomp expose the resulting settings afterwards.
 */
package elneRel.ps;

import elneRel.decompress.CcittFISTdecompressor;
import elneRel.decompress.FISTdecompressor;
import elneRel.decompress.RLEBitFISTdecompressor;

import java.util.Hashtable;

public class CCITTFaxDecodeFISTpsFilter extends BaseDecompFISTpsFilter {
	private boolean itsBlackIs1;
	
	public CCITTFaxDecodeFISTpsFilter() {
		itsBlackIs1 = false;
		doesDictInit();
	}
	
	public void init(Hashtable dict, FISTpsReader reader) {
		CcittFISTdecompressor decomp;
		int k;
		int type;
		boolean make2d, blackReversed;
		int columns;
		Object align, endOfBlock;

		align = reader.getResolved(dict, "EncodedByteAlign");
		endOfBlock = reader.getResolved(dict, "EndOfBlock");
		k = reader.getInt(dict, "K", 0);
		make2d = false;
		// decompressor coding type is chosen from the sign of K
		if (k < 0) {
			type = 4;
		} else if (k == 0) {
			type = 3;
			// With K equal to 0, EncodedByteAlign true and EndOfBlock false, coding type 2 is used
			// instead, and align is cleared so setByteAlign is not called.
			if (align instanceof Boolean && ((Boolean)align).booleanValue()
					&& endOfBlock instanceof Boolean && !((Boolean)endOfBlock).booleanValue()) {
				type = 2;
				align = null;
			}
		} else {
			type = 3;
			make2d = true;
		}
		blackReversed = false;
		columns = reader.getInt(dict, "Columns");
		// A negative Columns value falls back to 1728.
		if (columns < 0)
			columns = 1728;
		decomp = new CcittFISTdecompressor(type, blackReversed, columns);
		if (make2d)
			decomp.set2dEncoding();
		if (align instanceof Boolean)
			decomp.setByteAlign(((Boolean)align).booleanValue());
		itsBlackIs1 = reader.getBool(dict, "BlackIs1");
		
		setDecomp(decomp);
	}
	
	public RLEBitFISTdecompressor getRLEBitDecomp() {
		FISTdecompressor decomp = getDecomp();
		// Returns null when the installed decompressor is not an RLEBitFISTdecompressor, including
		// before init has run.
		if (decomp instanceof RLEBitFISTdecompressor)
			return (RLEBitFISTdecompressor)decomp;
		else
			return null;
	}
	
	public boolean getBlackIs1() {
		return itsBlackIs1;
	}
}
