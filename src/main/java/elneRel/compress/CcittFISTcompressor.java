package elneRel.compress;

/**
 * CCITT fax encoding of one-bit image lines, for TIFF compression 3 (Group 3, one-dimensional
 * modified Huffman, each line led by an EOL) and 4 (Group 4, two-dimensional, each line coded
 * against the line above). Bits are read most significant first; 0 bits are coded as white runs
 * and 1 bits as black runs. The codes go to the sink most significant bit first. Each TIFF strip is
 * coded on its own: endStrip ends it (Group 4 adds the end-of-facsimile-block codes) and pads the
 * last byte. CcittFISTdecompressor is its reading twin.
 */
public class CcittFISTcompressor extends BaseFISTcompressor
	{
	// Code words as bit strings, by run length (terminating) or by multiple of 64 (make-up).
	private static final String[] WHITE_TERM = {
		"00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
		"10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
		"101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
		"0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
		"00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
		"00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
		"00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
		"01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100",
	};

	/**
	 * WHITE_MAKEUP and BLACK_MAKEUP hold runs 64 to 1728 at index m-1; EXT_MAKEUP holds 1792 to
	 * 2560, shared by both colors, at index m-28.
	 */
	private static final String[] WHITE_MAKEUP = {
		"11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
		"01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
		"011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
		"010011010", "011000", "010011011",
	};

	private static final String[] BLACK_TERM = {
		"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
		"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
		"000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
		"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
		"000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111",
	};

	private static final String[] BLACK_MAKEUP = {
		"0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
		"0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
		"0000001011011", "0000001100100", "0000001100101",
	};

	private static final String[] EXT_MAKEUP = {
		"00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101", "000000010110",
		"000000010111", "000000011100", "000000011101", "000000011110", "000000011111",
	};

	private static final String EOL = "000000000001";
	private static final String PASS = "0001";
	private static final String HORIZ = "001";
	/**
	 * Indexed by a1-b1 plus 3, for offsets -3 to 3.
	 */
	private static final String[] VERT = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };

	private int itsGroup;
	private boolean itsFillBits = false;
	private boolean itsByteAlign = false;

	private int itsAccum = 0;		// bits not yet sent
	private int itsAccumBits = 0;
	private boolean[] itsRefLine = null;	// Group 4: the line above, true for black

	public CcittFISTcompressor(int group)
		{
		itsGroup = group;
		}

	/** Group 3: each EOL is preceded by 0 bits so that it ends on a byte boundary. */
	public void setFillBits(boolean fillBits)
		{
		itsFillBits = fillBits;
		}

	/** Each line starts on a byte boundary. */
	public void setByteAlign(boolean byteAlign)
		{
		itsByteAlign = byteAlign;
		}

	private void putBits(String code)
		{
		for (int i = 0; i < code.length(); i++)
			{
			itsAccum = (itsAccum << 1) | (code.charAt(i) - '0');
			if (++itsAccumBits == 8)
				{
				// Without a sink the bytes are dropped, but the bit count still advances.
				if (itsSink != null)
					itsSink.writeCompressedC(itsAccum & 0xff);
				itsAccum = 0;
				itsAccumBits = 0;
				}
			}
		}

	private void padToByte()
		{
		// Nothing is added when the bits already end on a byte boundary.
		while (itsAccumBits != 0)
			putBits("0");
		}

	/** A run: make-up codes for the multiples of 64, then the terminating code. */
	private void putRun(int run, boolean black)
		{
		// Each 2560 beyond goes out as the largest extended make-up code: a white run of 3000 is
		// 2560, then 384 (m 6), then terminating 56.
		while (run >= 2560)
			{
			putBits(EXT_MAKEUP[EXT_MAKEUP.length - 1]);
			run -= 2560;
			}
		if (run >= 64)
			{
			int m = run / 64;
			// From 1792 on both colors use EXT_MAKEUP: a run of 1800 has m 28, so EXT_MAKEUP[0],
			// then terminating 8.
			if (run >= 1792)
				putBits(EXT_MAKEUP[m - 28]);
			else
				putBits(black ? BLACK_MAKEUP[m - 1] : WHITE_MAKEUP[m - 1]);
			run -= m * 64;
			}
		// A terminating code always ends the run, even one of 0.
		putBits(black ? BLACK_TERM[run] : WHITE_TERM[run]);
		}

	/** First position from start on whose pixel is not the given color; width when none. */
	private static int findDiff(boolean[] line, int start, int width, boolean color)
		{
		int p = start;
		while ((p < width) && (line[p] == color))
			p++;
		return p;
		}

	private static int findDiff2(boolean[] line, int start, int width, boolean color)
		{
		// A start at or past width gives width instead of reading past the line.
		return (start < width) ? findDiff(line, start, width, color) : width;
		}

	private void code1D(boolean[] line, int width)
		{
		int x = 0;
		// Lines start with a white run, so one that begins black codes a white run of 0 first.
		boolean black = false;
		while (x < width)
			{
			int end = findDiff(line, x, width, black);
			putRun(end - x, black);
			x = end;
			black = !black;
			}
		}

	private void code2D(boolean[] line, boolean[] ref, int width)
		{
		int a0 = 0;
		// a1 is the first black pixel, 0 when the line starts black; b1 likewise on the reference
		// line.
		int a1 = line[0] ? 0 : findDiff(line, 0, width, false);
		int b1 = ref[0] ? 0 : findDiff(ref, 0, width, false);
		for (;;)
			{
			int b2 = findDiff2(ref, b1, width, (b1 < width) && ref[b1]);
			// Pass mode when b2 lies left of a1; otherwise vertical mode for |a1-b1| up to 3, else
			// horizontal mode.
			if (b2 >= a1)
				{
				int d = a1 - b1;
				if ((d < -3) || (d > 3))
					{
					int a2 = findDiff2(line, a1, width, (a1 < width) && line[a1]);
					putBits(HORIZ);
					// At the line start a0 stands for an imaginary white pixel, so the first
					// horizontal run is white even when a1 is 0.
					if ((a0 + a1 == 0) || !line[a0])
						{
						putRun(a1 - a0, false);
						putRun(a2 - a1, true);
						}
					else
						{
						putRun(a1 - a0, true);
						putRun(a2 - a1, false);
						}
					a0 = a2;
					}
				else
					{
					putBits(VERT[d + 3]);
					a0 = a1;
					}
				}
			else
				{
				putBits(PASS);
				a0 = b2;
				}
			if (a0 >= width)
				break;
			boolean color = line[a0];
			a1 = findDiff(line, a0, width, color);
			// b1 becomes the first change on the reference line, at or after a0, to the color
			// opposite a0's.
			b1 = findDiff(ref, a0, width, !color);
			b1 = findDiff(ref, b1, width, color);
			}
		}

	/**
	 * Codes rows lines of width pixels from bits (lineInts ints a line, the first line at
	 * offset).
	 */
	public void compressBits(int width, int rows, int[] bits, int offset, int lineInts)
		{
		if ((width <= 0) || (bits == null))
			return;
		for (int y = 0; y < rows; y++, offset += lineInts)
			{
			// A fresh array each line, because Group 4 keeps it as the next reference line.
			boolean[] line = new boolean[width];
			for (int x = 0; x < width; x++)
				line[x] = (bits[offset + (x >> 5)] & (0x80000000 >>> (x & 31))) != 0;
			if (itsByteAlign)
				padToByte();
			if (itsGroup == 4)
				{
				// The first line of a strip, or one of a new width, is coded against an all-white
				// line.
				if (itsRefLine == null || itsRefLine.length != width)
					itsRefLine = new boolean[width];
				code2D(line, itsRefLine, width);
				itsRefLine = line;
				}
			else
				{
				// With 5 bits pending, 7 zero bits go in, so the 12-bit EOL ends at bit 24.
				if (itsFillBits)
					while (((itsAccumBits + EOL.length()) & 7) != 0)
						putBits("0");
				putBits(EOL);
				code1D(line, width);
				}
			}
		}

	/** Ends the strip: Group 4 adds the end-of-facsimile-block, then the last byte is padded. */
	public void endStrip()
		{
		if (itsGroup == 4)
			{
			// Two EOLs form the end-of-facsimile block.
			putBits(EOL);
			putBits(EOL);
			}
		padToByte();
		// The next strip starts again against a white line.
		itsRefLine = null;
		}

	public void flushCompressor()
		{
		// Unlike endStrip this adds no end codes and keeps the reference line.
		padToByte();
		}
	}
