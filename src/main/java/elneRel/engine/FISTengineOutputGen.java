package elneRel.engine;

import java.io.OutputStream;

/**
 * Gives an engine the streams its output is written to. fileExtensions holds the suggested
 * extension first (then the MIME type); fileNum is the index of the file in a multi-file output,
 * negative when only one file is made.
 */
public interface FISTengineOutputGen {
	/**
	 * Called for each file the engine writes; fileNum tells apart the files of a multi-file
	 * output.
	 */
	public OutputStream newOutputStream(FISTengine engine, FISTengineRequest request,
		String[] fileExtensions, int fileNum);
}
