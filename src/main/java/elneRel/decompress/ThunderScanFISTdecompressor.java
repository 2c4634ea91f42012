package elneRel.decompress;

/**
 * Decompressor for the ThunderScan RLE algorithm.
 */
public class ThunderScanFISTdecompressor extends BaseFISTdecompressor {
	/**
	 * Flag which is set true for odd image widths, so the last half-filled
	 * byte of a line is emitted.
	 */
	private boolean itsOdd;

	/**
	 * Class constructor.
	 * 
	 * @param imageWidth
	 *            image width in pixels, used to determine number of bytes to be
	 *            emitted by one call to <code>decompress</code>.
	 */
	public ThunderScanFISTdecompressor(final int imageWidth) {
		// Two 4-bit pixels go into each byte, rounded up, so a width of 7 gives 4 bytes per call.
		setDecodeBufferSize((imageWidth + 1) / 2);
		itsOdd = (imageWidth & 1) != 0;
	}

	/**
	 * Decompression method.
	 * 
	 * @return number of bytes placed into <code>buffer</code>.
	 */
	@Override
	protected int decodeBuffer(byte[] buffer, int offset, int size) {
		// Delta tables indexed by the code bits. Index 2 in dm4 and index 4 in dm8 emit no pixel
		// and are skipped.
		final int[] dm4 = { 0, +1, 0, -1 };
		final int[] dm8 = { 0, +1, 2, 3, 0, -3, -2, -1 };

		// read bytes until end of input data
		int statePel = 0;
		int lastVal = 0;
		boolean lowNibEmit = true;
		int pos = offset;
		int limit = pos + size;
		int c;

		while (pos < limit) {
			if ((c = readCompressedC()) < 0)
				break;
			int d;
			switch ((c & 0xC0)) {
			// The low six bits give the number of pixels repeating the current colour.
			case 0x00: // run
				// repeat the previous colour
				while (c-- > 0) {
					// When true, the pixel is parked in the high nibble; otherwise it completes
					// the byte and the byte is written.
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
						if (pos >= limit)
							break;
					}
					lowNibEmit = !lowNibEmit;
				}
				break;
			case 0xC0: // set the value
				// Deltas can move lastVal outside 0..15; the byte cast and mask keep only its low
				// four bits in each nibble.
				lastVal = c & 0x0F;
				if (lowNibEmit) {
					statePel = lastVal << 4;
				} else {
					buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
				}
				lowNibEmit = !lowNibEmit;
				break;
			case 0x40: // three 2-bit deltas
				d = (c >> 4) & 0x03;
				if (d != 2) {
					lastVal += dm4[d];
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
						if (pos >= limit)
							break;
					}
					lowNibEmit = !lowNibEmit;
				}

				d = (c >> 2) & 0x03;
				if (d != 2) {
					lastVal += dm4[d];
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
						if (pos >= limit)
							break;
					}
					lowNibEmit = !lowNibEmit;
				}

				d = c & 0x03;
				if (d != 2) {
					lastVal += dm4[d];
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
					}
					lowNibEmit = !lowNibEmit;
				}

				break;
			case 0x80: // two 3-bit deltas
				d = (c >> 3) & 0x07;
				if (d != 4) {
					lastVal += dm8[d];
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
						if (pos >= limit)
							break;
					}
					lowNibEmit = !lowNibEmit;
				}

				d = c & 0x07;
				if (d != 4) {
					lastVal += dm8[d];
					if (lowNibEmit) {
						statePel = lastVal << 4;
					} else {
						buffer[pos++] = (byte) (statePel | (lastVal & 0x0F));
					}
					lowNibEmit = !lowNibEmit;
				}

				break;
			}
			// for odd widths, we need to output the dummy byte
			if (itsOdd && (!lowNibEmit) && pos == limit - 1) {
				buffer[pos++] = (byte) statePel;
			}
		}
		return pos - offset;
	}
}
