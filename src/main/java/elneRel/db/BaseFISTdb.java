/*
 * An empty database: every lookup returns null and hasSubContexts returns false, so subclasses
 * override only what they support. With a null root context, no navigation can begin. localDestroy
 * just passes cleanup up to the base class.
 */
package elneRel.db;

import elneRel.BaseFIST;

public class BaseFISTdb extends BaseFIST implements FISTdb
	{
	protected BaseFISTdb()
		{
		}

	public FISTdbContext getRootContext()
		{
		return null;
		}

	public FISTdbContext getSuperContext(FISTdbContext context)
		{
		return null;
		}

	public FISTdbContext getSubContext(FISTdbContext context, String name)
		{
		return null;
		}

	public boolean hasSubContexts(FISTdbContext context)
		{
		return false;
		}

	public FISTdbContextSet getSubContexts(FISTdbContext context)
		{
		return null;
		}

	public FISTdbFile getFile(FISTdbContext context, String name)
		{
		return null;
		}

	public FISTdbFileSet getFiles(FISTdbContext context)
		{
		return null;
		}

	public FISTdbProps getDefaultFileProps(FISTdbContext context)
		{
		return null;
		}

	public FISTdbProps getProps(FISTdbContext context, FISTdbFile file)
		{
		return null;
		}

	protected void localDestroy()
		{
		super.localDestroy();
		}
}
