/*
 * Collects the position and dimension that StdFISTloader reads from a placement resource. Each
 * object is either created on first use by getMakePos and getMakeDim, or replaced whole by setPos
 * and setDim. takePos and takeDim hand the value over and clear it, so a second call returns null.
 */
package elneRel.beans.awt;

import elneRel.BaseFISTloaderDest;
import elneRel.FISTdimension;
import elneRel.FISTposition;

class
FlyingMarkersAwtFISTbeanPL
	extends BaseFISTloaderDest
{
	/* members */
	private	FISTposition	itsPos;
	private	FISTdimension	itsDim;

	/* construction/destruction */
	FlyingMarkersAwtFISTbeanPL()
	{
		super();

		itsPos = null;
		itsDim = null;
	}

	/* extraction */
	FISTposition	takePos()
	{
		FISTposition	aPos = itsPos;
		itsPos = null;
		return	aPos;
	}

	FISTdimension	takeDim()
	{
		FISTdimension	aDim = itsDim;
		itsDim = null;
		return	aDim;
	}

	/* BaseFISTloaderDest overrides */
	protected
	FISTposition	getMakePos()
	{
		if ( itsPos == null )
			itsPos = new FISTposition();
		return	itsPos;
	}
	protected
	void	setPos(FISTposition thePos)
	{
		itsPos = thePos;
	}
	protected
	FISTdimension	getMakeDim()
	{
		if ( itsDim == null )
			itsDim = new FISTdimension();
		return	itsDim;
	}
	protected
	void	setDim(FISTdimension theDim)
	{
		itsDim = theDim;
	}
}

// EOF
