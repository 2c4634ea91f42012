/*
 * Maps a directory tree on disk onto the database. Each context wraps a File: subcontexts are its
 * subdirectories and files are its regular files. The File given at construction is the root, and
 * getSuperContext stops there. Listings are built at once from File.list into closed sets. A
 * context of another type or with a null File yields null throughout.
 */
package elneRel.db;

import java.io.File;

public class FileDirFISTdb extends BaseFISTdb
	{
	private File itsFile;

	public FileDirFISTdb(File file)
		{
		itsFile = file;
		}

	public FISTdbContext getRootContext()
		{
		return ( new FileDirFISTdbContext(itsFile) );
		}

	public FISTdbContext getSuperContext(FISTdbContext context)
		{
		if (context == null || !(context instanceof FileDirFISTdbContext))
			{
			return null;
			}

		File f = ((FileDirFISTdbContext)context).getFile();
		if (f == null)
			{
			return null;
			}

		// Asking for the parent of the root returns null even when the directory has a parent on
		// disk.
		if (f.equals(itsFile))
			{
			return null;
			}

		// getParent is null for a bare relative name such as "photos", which also ends the upward
		// walk.
		String parentfn = f.getParent();
		if (parentfn == null)
			{
			return null;
			}

		File parentfile = new File(parentfn);
		return ( new FileDirFISTdbContext(parentfile) );
		}

	public FISTdbContext getSubContext(FISTdbContext context, String name)
		{
		if (context == null || !(context instanceof FileDirFISTdbContext))
			{
			return null;
			}

		File f = ((FileDirFISTdbContext)context).getFile();
		if (f == null)
			{
			return null;
			}

		// The subdirectory is not checked for existence; the context is built from the path alone.
		File subfile = new File(f,name);
		return ( new FileDirFISTdbContext(subfile) );
		}

	public boolean hasSubContexts(FISTdbContext context)
		{
		FISTdbContextSet cset = getSubContexts(context);
		// Builds the whole listing only to test for a first entry, so a path that cannot be listed
		// counts as having none.
		return ( cset != null && cset.getNextContext() != null );
		}

	public FISTdbContextSet getSubContexts(FISTdbContext context)
		{
		if (context == null || !(context instanceof FileDirFISTdbContext))
			{
			return null;
			}

		File f = ((FileDirFISTdbContext)context).getFile();
		if (f == null)
			{
			return null;
			}

		// list returns null for a path that is not a directory or cannot be read, so the result is
		// null rather than an empty set.
		String[] fns = f.list();
		if (fns == null)
			{
			return null;
			}

		StdFISTdbContextSet cset = new StdFISTdbContextSet(fns.length);
		for (int i=0; i<fns.length; i++)
			{
			File sf = new File(f,fns[i]);
			if (sf.isDirectory())
				{
				cset.addContext( new FileDirFISTdbContext(sf) );
				}
			}
		cset.close();
		return cset;
		}

	public FISTdbFile getFile(FISTdbContext context, String fname)
		{
		if (context == null || !(context instanceof FileDirFISTdbContext))
			{
			return null;
			}

		File f = ((FileDirFISTdbContext)context).getFile();
		if (f == null)
			{
			return null;
			}

		// The file is not checked for existence; a missing file shows up only when its stream is
		// opened.
		File subfile = new File(f,fname);
		return ( new FileDirFISTdbFile(subfile) );
		}

	public FISTdbFileSet getFiles(FISTdbContext context)
		{
		if (context == null || !(context instanceof FileDirFISTdbContext))
			{
			return null;
			}

		File f = ((FileDirFISTdbContext)context).getFile();
		if (f == null)
			{
			return null;
			}

		String[] fns = f.list();
		if (fns == null)
			{
			return null;
			}

		StdFISTdbFileSet fset = new StdFISTdbFileSet(fns.length);
		for (int i=0; i<fns.length; i++)
			{
			File sf = new File(f,fns[i]);
			if (sf.isFile())
				{
				fset.addFile( new FileDirFISTdbFile(sf) );
				}
			}
		fset.close();
		return fset;
		}

	public boolean equals(Object dbobj)
		{
		if (dbobj == null || !(dbobj instanceof FileDirFISTdb))
			{
			return false;
			}

		if (itsFile == null)
			{
			// Two databases are equal when their root paths are equal, or when both roots are
			// null.
			return ( ((FileDirFISTdb)dbobj).itsFile == null );
			}
		return ( itsFile.equals( ((FileDirFISTdb)dbobj).itsFile ) );
		}

	/**
	 * Wraps any File as a context, without checking that it lies under the root.
	 */
	public FISTdbContext getContext(File file)
		{
		return ( new FileDirFISTdbContext(file) );
		}

	protected void localDestroy()
		{
		itsFile = null;

		super.localDestroy();
		}
	}
