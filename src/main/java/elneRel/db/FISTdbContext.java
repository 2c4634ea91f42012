/*
 * A named node in a database context tree, with short and full names.
 */
package elneRel.db;

import elneRel.FISTobj;

public interface FISTdbContext extends FISTobj
	{
	public String getName();
	public String getFullName();
	}
