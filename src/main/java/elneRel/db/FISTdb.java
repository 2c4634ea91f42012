/*
 * A database of named contexts arranged as a tree, each holding files and properties. Callers
 * start at the root and move to parents and children or list the contents.
 */
package elneRel.db;

import elneRel.FISTobj;

public interface FISTdb extends FISTobj
	{
	public FISTdbContext getRootContext();
	public FISTdbContext getSuperContext(FISTdbContext context);
	public FISTdbContext getSubContext(FISTdbContext context, String name);
	public boolean hasSubContexts(FISTdbContext context);
	public FISTdbContextSet getSubContexts(FISTdbContext context);
	public FISTdbFile getFile(FISTdbContext context, String name);
	public FISTdbFileSet getFiles(FISTdbContext context);
	public FISTdbProps getDefaultFileProps(FISTdbContext context);
	public FISTdbProps getProps(FISTdbContext context, FISTdbFile file);
	}
