/*
 * A set of database files read one at a time.
 */
package elneRel.db;

import elneRel.FISTset;

public interface FISTdbFileSet extends FISTset
	{
	FISTdbFile getNextFile();
	FISTdbFile waitNextFile();
	}
