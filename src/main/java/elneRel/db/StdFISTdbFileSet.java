/*
 * A file set on the base set: addFile fills it and the accessors cast entries back to files. The
 * size constructor passes an expected count to the base set.
 */
package elneRel.db;

import elneRel.BaseFISTset;

public class StdFISTdbFileSet extends BaseFISTset implements FISTdbFileSet
	{
	public StdFISTdbFileSet()
		{
		}

	public StdFISTdbFileSet(int size)
		{
		super(size);
		}

	public void addFile(FISTdbFile file)
		{
		add(file);
		}

	//-------------------------------------------------------------------------------

	public FISTdbFile getNextFile()
		{
		return (FISTdbFile)getNext();
		}

	public FISTdbFile waitNextFile()
		{
		return (FISTdbFile)waitNext();
		}

	}
