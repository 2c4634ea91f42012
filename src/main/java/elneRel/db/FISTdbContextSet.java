/*
 * A set of database contexts read one at a time.
 */
package elneRel.db;

import elneRel.FISTset;

public interface FISTdbContextSet extends FISTset
	{
	FISTdbContext getNextContext();
	FISTdbContext waitNextContext();
	}
