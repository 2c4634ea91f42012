/*
 * Extends FISTset with two ways to get the next raster, one of which waits for it.
 */
package elneRel.imaging;

import elneRel.FISTset;

public
interface FISTrasterSet extends FISTset
	{
	public
	FISTraster getNextRaster ();

	/** Waits for the next raster. */
	public
	FISTraster waitNextRaster ();

//////////////////////////////////////////////////////////////////////////////
}
