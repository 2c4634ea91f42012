/*
 * Expands PackBits-style run-length data into the caller's buffer, and resumes a run or literal
 * that did not fit on the next call.
 */
package elneRel.decompress;

/**
 * Decompressor for the MacPaint RLE algorithm.
 */
public class PackBitsFISTdecompressor extends BaseFISTdecompressor {
	/**
	 * Counts the bytes left over from a run or literal that a full buffer cut off; itsRepeatValue
	 * is the repeated byte, or -1 when the rest are literals still to be read.
	 */
	private int itsPendingRepeats = 0;
	private int itsRepeatValue;

	/**
	 * Class constructor.
	 */
	public PackBitsFISTdecompressor() {
		setDecodeBufferSize(1000);
	}

	/**
	 * Decompression method.
	 * 
	 * @return number of bytes placed into <code>buffer</code>.
	 */
	@Override
	protected int decodeBuffer(byte[] buffer, int offset, int size) {
		int c;
		int n;
		int outCount = offset;
		int outLimit = outCount + size;

		while (outCount < outLimit) {
			if (itsPendingRepeats > 0) {
				if (itsRepeatValue >= 0) {
					buffer[outCount++] = (byte) itsRepeatValue;
				} else {
					buffer[outCount++] = (byte) readCompressedC();
				}
				--itsPendingRepeats;
				continue;
			}
			if ((c = readCompressedC()) < 0) {
				break;
			}
			if (c >= 128) {
				c -= 256;
			}
			if (c < 0) {
				if (c == -128) {
					/* nothing */
				} else {
					// A header of -3 gives n = 4 copies of the next input byte.
					n = -c + 1;
					c = readCompressedC();
					while (n-- > 0) {
						if (outCount >= outLimit) {
							// n was already decremented, so n + 1 bytes are still owed.
							itsPendingRepeats = n + 1;
							itsRepeatValue = c;
							break;
						}
						buffer[outCount++] = (byte) c;
					}
				}
			} else {
				// A header of 2 gives n = 3 literal bytes copied from the input.
				n = c + 1;
				while (n-- > 0) {
					if (outCount >= outLimit) {
						itsPendingRepeats = n + 1;
						itsRepeatValue = -1;
						break;
					}
					buffer[outCount++] = (byte) readCompressedC();
				}
			}
		}
		return outCount - offset;
	}
}
