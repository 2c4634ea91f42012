/*
 * Decodes TIFF-style LZW into the caller's buffer across many calls, and keeps the bit reservoir,
 * code width and string table in fields between them. Each code names a string stored as a
 * backward chain of entries, so output is written from the string's end toward its start. A string
 * that does not fit is cut, its progress is kept in dec_restart and dec_codep, and the next call
 * finishes it first. itsEarlyChange is read whenever the code width resets or grows, and
 * setEarlyChange also adjusts the current limit.
 */
package elneRel.decompress;

/**
 * Decompressor for the TIFF variant of the LZW algorithm, translated to Java
 * from the TIFF library.
 */
public class TiffLzwFISTdecompressor extends BaseFISTdecompressor {
	private static final int BITS_MIN = 9; // start with 9 bits
	private static final int BITS_MAX = 12; // max of 12 bit strings
	private static final int CODE_CLEAR = 256; // code to clear string table
	private static final int CODE_EOI = 257; // end-of-information code
	private static final int CODE_FIRST = 258; // first free code entry
	private static final int CODE_MAX = (1 << BITS_MAX) - 1; // highest possible
																// code value
	private static final int HSIZE = 9001; // table size
	private static final int HSHIFT = (13 - 8);
	/**
	 * There is room for all 4096 twelve-bit codes plus 1024 spare entries.
	 */
	private static final int CSIZE = ((1 << BITS_MAX) - 1 + 1024);

	private int lzw_nbits; // number of bits/code
	private int lzw_maxcode; // maximum code for lzw_nbits
	private int lzw_free_ent; // next free entry in hash table
	private long lzw_nextdata; // next bits of i/o
	private int lzw_nextbits; // # of valid bits in lzw_nextdata
	private int dec_nbitsmask; // lzw_nbits worth of 1's
	/**
	 * The number of bytes already emitted from the string at dec_codep; zero means nothing is
	 * pending.
	 */
	private int dec_restart; // restart position
	private int dec_codep;
	private int dec_oldcodep;
	private int dec_free_entp;
	private int dec_maxcodep;
	private int itsEarlyChange = 1; // codes widen this many codes before the table fills

	/**
	 * The per-code string table: next links to the prefix entry and -1 ends a chain, length is the
	 * string's length, value is the entry's last byte and firstchar is the string's first byte.
	 */
	private int[] dec_codetab__next = new int[CSIZE];
	private int[] dec_codetab__length = new int[CSIZE];
	private byte[] dec_codetab__value = new byte[CSIZE];
	private byte[] dec_codetab__firstchar = new byte[CSIZE];

	public TiffLzwFISTdecompressor() {

		{
			int i;
			// Codes 0 to 255 are one-byte strings of themselves.
			for (i = 255; i >= 0; --i) {
				dec_codetab__value[i] = (byte) i;
				dec_codetab__firstchar[i] = (byte) i;
				dec_codetab__length[i] = 1;
				dec_codetab__next[i] = -1;
			}
		}
		lzw_maxcode = MAXCODE(BITS_MIN) - 1;
		lzw_nbits = BITS_MIN;
		lzw_nextbits = 0;
		lzw_nextdata = 0;
		dec_restart = 0;
		dec_nbitsmask = MAXCODE(9);
		dec_free_entp = CODE_FIRST;
		dec_oldcodep = -1;
		// With the default early change of 1 this is 510, so the width grows once the free entry
		// passes 510.
		dec_maxcodep = dec_nbitsmask - 1;
		setDecodeBufferSize(1000);
	}

	/** 1 (TIFF, the PDF default) or 0: codes widen one code later. */
	public void setEarlyChange(int n) {
		itsEarlyChange = n;
		// For example n = 0 at 9 bits gives 511, so widening comes one code later than with the
		// default of 1.
		dec_maxcodep = dec_nbitsmask - n;
	}

	private int MAXCODE(int n) {
		return (1 << n) - 1;
	}

	@Override
	protected int decodeBuffer(byte[] buffer, int offset, int size) {
		int code;
		int len;
		int op;
		int codep;
		int outCount = offset;
		int c;

		if (dec_restart != 0) {
			// finish the string left over from the previous call
			codep = dec_codep;
			// The bytes of the cut string that are still owed.
			len = dec_codetab__length[codep] - dec_restart;
			if (len > size) {
				int count = size;
				dec_restart += size;
				// Skips entries at the string's end until it reaches the one that ends size bytes
				// further on, then writes those size bytes backward.
				do {
					codep = dec_codetab__next[codep];
				} while ((--len) > size && codep >= 0);
				if (codep >= 0) {
					op = outCount + size;
					do {
						buffer[--op] = dec_codetab__value[codep];
						codep = dec_codetab__next[codep];
					} while ((--size) != 0 && codep >= 0);
				}
				return count;
			}
			outCount += len;
			size -= len;
			op = outCount;
			do {
				buffer[--op] = dec_codetab__value[codep];
				codep = dec_codetab__next[codep];
			} while ((--len) != 0 && codep >= 0);
			dec_restart = 0;
		}

		// These are working copies of the decoder state. They reach the fields only at the end, so
		// the return -1 exits leave these fields as they were on entry.
		int nbits = lzw_nbits;
		long nextdata = lzw_nextdata;
		int nextbits = lzw_nextbits;

		int nbitsmask = dec_nbitsmask;
		int code_oldcodep = dec_oldcodep;
		int free_entp = dec_free_entp;
		int maxcodep = dec_maxcodep;

		while (size > 0) {
			if ((c = readCompressedC()) < 0)
				break;
			// Bytes are shifted in until at least nbits bits are held. At 9 bits one byte gives
			// only 8, so a second byte is read, the top 9 of the 16 bits are taken and 7 remain.
			nextdata = (nextdata << 8) | c;
			nextbits += 8;
			if (nextbits < nbits) {
				if ((c = readCompressedC()) < 0)
					break;
				nextdata = (nextdata << 8) | c;
				nextbits += 8;
			}

			code = (int) ((nextdata >> (nextbits - nbits)) & nbitsmask);
			nextbits -= nbits;
			if (code == CODE_EOI)
				break;
			// A clear code resets the table and the width, and then the next code is read and
			// emitted directly as a single byte.
			if (code == CODE_CLEAR) {
				free_entp = CODE_FIRST;
				nbits = BITS_MIN;
				nbitsmask = MAXCODE(BITS_MIN);
				maxcodep = nbitsmask - itsEarlyChange;

				if ((c = readCompressedC()) < 0)
					break;
				nextdata = (nextdata << 8) | c;
				nextbits += 8;
				if (nextbits < nbits) {
					if ((c = readCompressedC()) < 0)
						break;
					nextdata = (nextdata << 8) | c;
					nextbits += 8;
				}

				code = (int) ((nextdata >> (nextbits - nbits)) & nbitsmask);
				nextbits -= nbits;
				if (code == CODE_EOI)
					break;

				buffer[outCount++] = (byte) code;
				--size;
				code_oldcodep = code;
				continue;
			}
			int tmp_code = code;
			// With no previous code held (dec_oldcodep starts at -1) or an index outside the
			// table, the method returns -1 instead of a byte count.
			if (code_oldcodep < 0 || code_oldcodep >= CSIZE) {
				return (-1);
			}
			if (free_entp < 0 || free_entp >= CSIZE) {
				return (-1);
			}
			// Adds a new entry made of the previous string plus one byte. That byte is the first
			// byte of the current code's string, or the previous string's first byte when the
			// current code is the entry being made.
			dec_codetab__next[free_entp] = code_oldcodep;
			dec_codetab__firstchar[free_entp] = dec_codetab__firstchar[dec_codetab__next[free_entp]];
			dec_codetab__length[free_entp] = dec_codetab__length[dec_codetab__next[free_entp]] + 1;
			dec_codetab__value[free_entp] = (tmp_code < free_entp) ? dec_codetab__firstchar[tmp_code] : dec_codetab__firstchar[free_entp];
			// With early change 1 at 9 bits, free_entp reaching 511 moves the width to 10 bits
			// with a limit of 1022; the width stops at 12.
			if ((++free_entp) > maxcodep) {
				++nbits;
				if (nbits > BITS_MAX)
					nbits = BITS_MAX;
				nbitsmask = MAXCODE(nbits);
				maxcodep = nbitsmask - itsEarlyChange;
			}

			code_oldcodep = tmp_code;

			if (code >= CODE_FIRST) {
				if (dec_codetab__length[tmp_code] <= 0) {
					return (-1);
				}
				// The string is cut after size bytes: the chain is walked to the entry of length
				// size, those bytes are written backward, and dec_restart records how many went
				// out.
				if (dec_codetab__length[tmp_code] > size) {
					// string does not fit: emit what fits and resume on the next call
					dec_codep = tmp_code;
					do {
						tmp_code = dec_codetab__next[tmp_code];
					} while (tmp_code >= 0 && dec_codetab__length[tmp_code] > size);
					if (tmp_code >= 0) {
						dec_restart = size;
						op = outCount + size;
						do {
							buffer[--op] = dec_codetab__value[tmp_code];
							tmp_code = dec_codetab__next[tmp_code];
						} while ((--size) != 0 && tmp_code >= 0);
						outCount += dec_restart;
					}
					break;
				}
				len = dec_codetab__length[tmp_code];
				// Writes the whole string backward from outCount + len by following the next
				// links.
				op = outCount + len;
				do {
					--op;
					byte c1 = dec_codetab__value[tmp_code];
					tmp_code = dec_codetab__next[tmp_code];
					if (op >= 0) {
						buffer[op] = c1;
					}
				} while (tmp_code >= 0 && op > outCount);
				// If the chain is still unfinished when op reaches outCount, decoding stops
				// without counting these bytes.
				if (tmp_code >= 0)
					break;
				outCount += len;
				size -= len;
			} else {
				buffer[outCount++] = (byte) code;
			}
			--size;
		}

		// Saves the working state so the next call continues the same bit stream.
		lzw_nbits = nbits;
		lzw_nextdata = nextdata;
		lzw_nextbits = nextbits;
		dec_nbitsmask = nbitsmask;
		dec_oldcodep = code_oldcodep;
		dec_free_entp = free_entp;
		dec_maxcodep = maxcodep;

		return outCount - offset;
	}
}
