/*
 * Base for filters that pass upstream bytes through an optional decompressor and then, for
 * Predictor 10 or higher, undo per-row PNG-style filtering. init reads the predictor layout from
 * the filter dictionary, and subclasses call setDecomp to install a decompressor. readByte pulls
 * each byte from the decompressor, or straight from the source if none is set, and runs it through
 * a small state machine. State 0 reads a row's method byte; state 1 rebuilds data bytes from the
 * current and previous row buffers.
 */
package elneRel.ps;

import elneRel.decompress.FISTdecompSource;
import elneRel.decompress.FISTdecompressor;

import java.util.Hashtable;

public class BaseDecompFISTpsFilter extends BaseFISTpsFilter implements FISTdecompSource {
	private FISTdecompressor itsDecomp;
	private int itsPredictor;
	private int itsColors;
	private int itsBitsPerComponent;
	private int itsColumns;
	private int itsPixelBytes;
	private int itsLineBytes;
	private int itsRow;
	/**
	 * Previous fully decoded row; methods 2, 3 and 4 read it only once itsRow is above 0.
	 */
	private int[] itsPrevLine;
	private int[] itsCurLine;
	/**
	 * 0 expects a row's method byte and 1 expects data bytes; only init and readByte set it.
	 */
	private int itsState;
	private int itsMethod;
	private int itsLineByte;
	
	public BaseDecompFISTpsFilter() {
		itsDecomp = null;
		itsPredictor = -1;
	}
	
	/**
	 * Picks whichever of left (a), above (b) or upper-left (c) lies closest to a + b - c, with
	 * ties going to a and then b. For a=10, b=20, c=15, p is 15 and the distances are 5, 5 and 0,
	 * so it returns 15.
	 */
	private int PaethPredictor(int a, int b, int c) {
		int p, pa, pb, pc;
		p = a + b - c;
		pa = Math.abs(p - a);
		pb = Math.abs(p - b);
		pc = Math.abs(p - c);
		if (pa <= pb && pa <= pc) {
			return a;
		} else if (pb <= pc) {
			return b;
		} else {
			return c;
		}
	}
	
	/**
	 * Grows a row buffer lazily until index fits, doubling its length but never past
	 * max(itsLineBytes, index + 1). With itsLineBytes 100, a buffer of length 64 asked for index
	 * 64 becomes 100, not 128. A row that reaches itsLineBytes bytes therefore leaves at least
	 * that many entries, which the lookups into itsPrevLine rely on.
	 */
	private int[] growLine(int[] line, int index) {
		if (index < line.length)
			return line;
		long n = Math.max((long)index + 1, 2L * line.length);
		n = Math.min(n, Math.max((long)itsLineBytes, (long)index + 1));
		int[] bigger = new int[(int)n];
		System.arraycopy(line, 0, bigger, 0, line.length);
		return bigger;
	}
	
	/**
	 * Gives the decompressor this object as its FISTdecompSource, whose readCompressedC reads the
	 * raw upstream bytes.
	 */
	protected void setDecomp(FISTdecompressor decomp) {
		itsDecomp = decomp;
		ref(itsDecomp);
		itsDecomp.setSource(this);
	}
	
	public void init(Hashtable dict, FISTpsReader reader) {
		itsPredictor = reader.getInt(dict, "Predictor");
		if (itsPredictor > 1) {
			itsColors = reader.getInt(dict, "Colors");
			if (itsColors < 0)
				itsColors = 1;
			itsBitsPerComponent = reader.getInt(dict, "BitsPerComponent");
			if (itsBitsPerComponent < 0)
				itsBitsPerComponent = 8;
			itsColumns = reader.getInt(dict, "Columns");
			if (itsColumns < 0)
				itsColumns = 1;
			// For 1, 2 and 4 bits per component the byte widths round up the packed bits. Colors
			// 3, BitsPerComponent 4 and Columns 5 give pixel bytes (3+1)/2 = 2 and line bytes
			// (15+1)/2 = 8. The products are computed in long and clamped to Integer.MAX_VALUE.
			long pixelBytes = itsColors;
			long lineBytes = (long)itsColumns * itsColors;
			switch (itsBitsPerComponent) {
			case 1:
				pixelBytes = (pixelBytes + 7) / 8;
				lineBytes = (lineBytes + 7) / 8;
				break;
			case 2:
				pixelBytes = (pixelBytes + 3) / 4;
				lineBytes = (lineBytes + 3) / 4;
				break;
			case 4:
				pixelBytes = (pixelBytes + 1) / 2;
				lineBytes = (lineBytes + 1) / 2;
				break;
			case 8:
			case 16:
			default:
				break;
			}
			itsPixelBytes = (int)Math.min(pixelBytes, Integer.MAX_VALUE);
			itsLineBytes = (int)Math.min(lineBytes, Integer.MAX_VALUE);
			// Both buffers start empty, and growLine enlarges them as bytes arrive.
			if (itsPredictor >= 10) {
				itsPrevLine = new int[0];
				itsCurLine = new int[0];
				itsRow = 0;
				itsState = 0;
			} else {
				itsState = -1;
			}
		}
	}
	
	public void setInline() {
		if (itsDecomp != null)
			itsDecomp.setMaxInputSize(1);
	}
	
	public int readByte() {
		int c;

		if (itsDecomp != null)
			c = itsDecomp.readC();
		else
			c = readC();
		
		if (itsPredictor > 1) {
			switch (itsState) {
			case 0:
				// The first byte of each row picks the method. The next read supplies the row's
				// first data byte, which falls into state 1, so one call still returns one data
				// byte.
				itsMethod = c;
				itsLineByte = 0;
				if (itsDecomp != null)
					c = itsDecomp.readC();
				else
					c = readC();
				itsState++;
				// fall through into state 1 processing
			case 1:
				int d,x,y,p;
				itsCurLine = growLine(itsCurLine, itsLineByte);
				// Methods 0 to 4 add nothing, the left byte, the byte above, the floored mean of
				// the two, or the Paeth prediction, all modulo 256. Neighbours outside the row, or
				// above row 0, count as 0, so method 3 with left 10 and above 21 adds 15.
				switch (itsMethod) {
				case 0:
					break;
				case 1:
					if (itsLineByte >= itsPixelBytes)
						c = (c + itsCurLine[itsLineByte - itsPixelBytes]) & 0xff;
					break;
				case 2:
					if (itsRow > 0)
						c = (c + itsPrevLine[itsLineByte]) & 0xff;
					break;
				case 3:
					d = 0;
					if (itsLineByte >= itsPixelBytes)
						d += itsCurLine[itsLineByte - itsPixelBytes];
					if (itsRow > 0)
						d += itsPrevLine[itsLineByte];
					c = (c + (d / 2)) & 0xff;
					break;
				case 4:
					x = 0;
					if (itsLineByte >= itsPixelBytes)
						x = itsCurLine[itsLineByte - itsPixelBytes];
					y = p = 0;
					if (itsRow > 0) {
						y = itsPrevLine[itsLineByte];
						if (itsLineByte >= itsPixelBytes)
							p = itsPrevLine[itsLineByte - itsPixelBytes];
					}
					c = (c + PaethPredictor(x, y, p)) & 0xff;
					break;
				}
				// The decoded byte is stored because later bytes of this row, and the next row,
				// predict from it.
				itsCurLine[itsLineByte] = c;
				++itsLineByte;
				// After itsLineBytes data bytes the buffers swap: this row becomes the previous
				// one, the old previous buffer is reused, and the next byte read is again a method
				// byte.
				if (itsLineByte >= itsLineBytes) {
					int[] tmp = itsPrevLine;
					itsPrevLine = itsCurLine;
					itsCurLine = tmp;
					++itsRow;
					itsState = 0;
				}
				break;
			}
		}
	
		return c;
	}

	public FISTdecompressor getDecomp() {
		return itsDecomp;
	}

	/**
	 * Reads the raw upstream byte, bypassing both decompression and prediction.
	 */
	public int readCompressedC() {
		return readC();
	}
	
	/**
	 * Drops the decompressor and the row buffers before the base cleanup.
	 */
	protected void localDestroy() {
		itsDecomp = null;
		itsPrevLine = null;
		itsCurLine = null;
		super.localDestroy();
	}
}
