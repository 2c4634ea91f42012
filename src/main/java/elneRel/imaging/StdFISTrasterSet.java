/*
 * Wraps the generic set with raster-typed add and retrieval methods, casting each element fetched
 * back to FISTraster. The convenience constructors size the set to the rasters given, add them,
 * then close it.
 */
package elneRel.imaging;

import elneRel.BaseFISTset;

public class StdFISTrasterSet extends BaseFISTset implements FISTrasterSet
{
	public StdFISTrasterSet()  { super(); }
	public StdFISTrasterSet (int size) { super(size); }
	public StdFISTrasterSet (FISTraster ras, Object con) { this(1); addRaster (ras, con); close(); }
	public StdFISTrasterSet (FISTraster[] ras)
	{
		this (ras.length);
		for (int i=0; i < ras.length; i++) addRaster (ras[i]);
		close();
	}
	//
	public void addRaster (FISTraster elmt)  { add (elmt); }
	public void addRaster (FISTraster elmt, Object con) { add (elmt, con); }
	//
	@Override
	public FISTraster getNextRaster()  { return (FISTraster) getNext(); }
	@Override
	public FISTraster waitNextRaster()  { return (FISTraster) waitNext(); }
	
}
