/*
 * A database file wrapping a File path, which is used for its names, its equality and the stream
 * that reads its bytes.
 */
package elneRel.db;

import elneRel.BaseFIST;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDirFISTdbFile extends BaseFIST implements FISTdbFile
	{
	private File itsFile;

	FileDirFISTdbFile(File file)
		{
		itsFile = file;
		}

	File getFile()
		{
		return itsFile;
		}

	public boolean equals(Object dbobj)
		{
		if (dbobj == null || !(dbobj instanceof FileDirFISTdbFile))
			{
			return false;
			}

		if (itsFile == null)
			{
			// Two files with null paths are equal; a null path never equals a non-null one.
			return ( ((FileDirFISTdbFile)dbobj).itsFile == null );
			}
		return ( itsFile.equals( ((FileDirFISTdbFile)dbobj).itsFile ) );
		}


	//-------------------------------------------------------------------------


	public String getName()
		{
		if (itsFile == null)
			{
			return null;
			}

		return itsFile.getName();
		}

	public String getFullName()
		{
		if (itsFile == null)
			{
			return null;
			}

		return itsFile.getPath();
		}

	public InputStream getInputStream()
		{
		if (itsFile == null)
			{
			return null;
			}

		// Each call opens a new FileInputStream, which the caller must close. A missing or
		// unreadable file gives null instead of an exception, since FileNotFoundException is an
		// IOException.
		try	{
			return ( new FileInputStream(itsFile) );
			}
		catch (IOException e)
			{
			return null;
			}
		}


	//-------------------------------------------------------------------------


	protected void localDestroy()
		{
		itsFile = null;

		super.localDestroy();
		}

	}
