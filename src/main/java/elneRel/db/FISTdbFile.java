/*
 * A named database file whose content is read through a stream.
 */
package elneRel.db;

import elneRel.FISTobj;

import java.io.InputStream;

public interface FISTdbFile extends FISTobj
	{
	public String getName();
	public String getFullName();
	public InputStream getInputStream();
	}
