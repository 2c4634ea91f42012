/*
 * A context set on the base set: addContext fills it and the accessors cast entries back to
 * contexts. The size constructor passes an expected count to the base set.
 */
package elneRel.db;

import elneRel.BaseFISTset;

public class StdFISTdbContextSet extends BaseFISTset implements FISTdbContextSet
	{
	public StdFISTdbContextSet()
		{
		}

	public StdFISTdbContextSet(int size)
		{
		super(size);
		}

	public void addContext(FISTdbContext context)
		{
		add(context);
		}

	//-------------------------------------------------------------------------------

	public FISTdbContext getNextContext()
		{
		return (FISTdbContext)getNext();
		}

	public FISTdbContext waitNextContext()
		{
		return (FISTdbContext)waitNext();
		}

	}
