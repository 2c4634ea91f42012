package elneRel.decompress;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decompressor for zlib compressed data.
 */
public class ZlibFISTdecompressor extends BaseFISTdecompressor {
	/**
	 * Number of bytes fed to the inflater at a time.
	 */
	private int itsInputSize;

	private java.util.zip.Inflater itsInflater;

	// preset dictionary, used when the stream asks for one
	private byte[] itsPresetDict;

	private byte[] itsInputBuf;

	/**
	 * Class constructor.
	 * 
	 * @param singleByteInput
	 *            feed the inflater one byte at a time instead of in blocks.
	 */
	public ZlibFISTdecompressor(final boolean singleByteInput) {
		setDecodeBufferSize(1000);

		if (singleByteInput) {
			itsInputSize = 1;
		} else {
			itsInputSize = 100;
		}
	}

	/**
	 * Constructor feeding the inflater in blocks.
	 */
	public ZlibFISTdecompressor() {
		this(false);
	}

	/**
	 * Sets a preset dictionary.
	 * 
	 * @param dict
	 *            the dictionary to be used.
	 */
	public void presetDictionary(final byte[] dict) {
		itsPresetDict = dict;
	}

	/**
	 * Decompression method.
	 * 
	 * @param buffer
	 *            the output buffer destination.
	 * @param offset
	 *            offset in <code>buffer</code> where uncompressed data is put.
	 * @param size
	 *            size available in output <code>buffer</code> for holding the
	 *            results.
	 * @return number of bytes filled into <code>buffer</code>.
	 */
	@Override
	protected int decodeBuffer(byte[] buffer, int offset, int size) {
		// The inflater is created on first use and kept, so stream state carries across calls.
		if (itsInflater == null) {
			itsInflater = new Inflater();
			if (itsInflater == null)
				return 0;
		}
		if (itsInputBuf == null) {
			itsInputBuf = new byte[itsInputSize];
		}

		int totalCount = 0;
		int availSize = size - totalCount;
		boolean presetDicted = false;
		// First drain output the inflater can still produce from input fed on earlier calls.
		try {
			int count = itsInflater.inflate(buffer, offset + totalCount, availSize);
			if (count < 0)
				return 0;
			totalCount += count;
			availSize = size - totalCount;
		} catch (DataFormatException e) {
			return 0;
		}

		// Feeds input only when the inflater asks for it; any other state, such as a finished
		// stream, ends the call.
		while (availSize > 0) {
			if (itsInflater.needsInput()) {
				int feedSize = 0;
				int c;
				byte[] orig = itsInputBuf;
				while ((feedSize < itsInputSize) && ((c = readCompressedC()) >= 0)) {
					orig[feedSize++] = (byte) c;
				}
				// With compressed input exhausted, the call returns what was produced.
				if (feedSize <= 0)
					return totalCount;
				itsInflater.setInput(orig, 0, feedSize);
			} else if (itsInflater.needsDictionary()) {
				System.out.println("ZLIBD needsDictionary!!!");
				// The dictionary is set at most once per call; without one, decoding stops here.
				if (itsPresetDict == null || presetDicted) {
					return totalCount;
				}
				itsInflater.setDictionary(itsPresetDict);
				presetDicted = true;
			} else {
				break;
			}
			try {
				int count = itsInflater.inflate(buffer, offset + totalCount, availSize);
				if (count < 0)
					break;
				totalCount += count;
				availSize = size - totalCount;
			} catch (DataFormatException e) {
				System.out.println("ZLIBD DataFormatException!!!");
				break;
			}
		}
		return totalCount;
	}

	/**
	 * Sets the max input size.
	 */
	@Override
	public void setMaxInputSize(int newSize) {
		// Only ever lowers the feed size; the input buffer keeps the size it was allocated with.
		if (itsInputSize > newSize)
			itsInputSize = newSize;
	}

	@Override
	protected void localDestroy() {
		// Dropping the inflater means a later decode starts a fresh stream.
		itsInflater = null;
		itsPresetDict = null;
		itsInputBuf = null;
		super.localDestroy();
	}
}
