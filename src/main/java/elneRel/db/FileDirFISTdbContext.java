/*
 * A database context wrapping a File path, which is used for its names and its equality.
 */
package elneRel.db;

import elneRel.BaseFIST;

import java.io.File;

class FileDirFISTdbContext extends BaseFIST implements FISTdbContext
	{
	private File itsFile;

	FileDirFISTdbContext(File file)
		{
		itsFile = file;
		}

	File getFile()
		{
		return itsFile;
		}

	public boolean equals(Object dbobj)
		{
		if (dbobj == null || !(dbobj instanceof FileDirFISTdbContext))
			{
			return false;
			}

		if (itsFile == null)
			{
			// Two contexts with null files are equal; a null file never equals a non-null one.
			return ( ((FileDirFISTdbContext)dbobj).itsFile == null );
			}
		return ( itsFile.equals( ((FileDirFISTdbContext)dbobj).itsFile ) );
		}


	//-------------------------------------------------------------------------


	public String getName()
		{
		if (itsFile == null)
			{
			return null;
			}

		String n = itsFile.getName();
		// For a filesystem root such as "/", getName is empty, so the full path "/" is returned as
		// the name.
		if (n == null || n.length() <= 0)
			{
			String p = itsFile.getPath();
			if (p != null)
				{
				n = p;
				}
			}
		return n;
		}

	public String getFullName()
		{
		if (itsFile == null)
			{
			return null;
			}

		return itsFile.getPath();
		}


	//-------------------------------------------------------------------------


	protected void localDestroy()
		{
		itsFile = null;

		super.localDestroy();
		}
	}
