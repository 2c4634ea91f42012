/*
 * Holds a precinct's absolute bounds, its code-blocks and two tag trees over them. clear()
 * releases them in turn.
 */
package elneRel.decompress;

class JpxFISTdecompPrec 
{
    /** abs. precinct coords */
    int x0, y0, x1, y1;
    
     /** code-blocks */
    JpxFISTdecompCB[] codeblocks=null;

    /** tag trees of code-block data */
    JpxFISTdecompTT cb_includes=null, cb_zerobps=null;

    void clear() 
    {
		if (codeblocks != null)
		{
			for (int i = 0; i < codeblocks.length; i++)
			{
			    // Each entry must be non-null, since clear() is called on it before it is dropped.
			    codeblocks[i].clear();
			    codeblocks[i] = null;
			}
			codeblocks = null;
		}
	
		if (cb_includes != null)
		{
		    cb_includes.clear();
		    cb_includes = null;
		}
		if (cb_zerobps != null)		    
		{
		    cb_zerobps.clear();
		    cb_zerobps = null;
		}
		
    }
}
