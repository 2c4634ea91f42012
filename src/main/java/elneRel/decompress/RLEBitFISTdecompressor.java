package elneRel.decompress;

/**
 * Interface for code that expands run-length-encoded bitmaps directly to blast
 * a FISTdecompressor sink via "blastRuns" instead of returning bytes.
 */
public interface RLEBitFISTdecompressor extends FISTdecompressor {
	/**
	 * Decodes lineCount lines, passing each to the sink instead of returning bytes.
	 */
	void readLines(int lineCount, RLEBitFISTdecompSink sink);
}
