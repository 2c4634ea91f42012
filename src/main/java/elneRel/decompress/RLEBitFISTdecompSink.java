/*
 * A callback that receives one line's run array and the count of valid runs.
 */
package elneRel.decompress;

public interface RLEBitFISTdecompSink {
	void blastRuns(int lineNo, short[] runs, int runCount);
}
