/*
 * A poly annotation that adds an arrow head on the last segment of its last poly. Poly points are
 * offsets added to pos, and drawTo and hitTo compute the head from the same two points, so what is
 * drawn and what is hit match. Without pos or with fewer than two points in that poly there is no
 * head.
 */
package elneRel.imaging.annot;

import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class ArrowPolyFISTannotElem extends PolyFISTannotElem
{
	public ArrowPolyFISTannotElem()
	{
		super();
		setTitle("Poly w/ Arrow Annot");
	}
	
	protected BaseFISTannotElem newCopy()
	{
		return(new ArrowPolyFISTannotElem());
	}


	public void drawTo(FISTgraphicDest argGraphic, FISTannotResources argAnnotRes)
	{
		super.drawTo(argGraphic, argAnnotRes);
		
		FISTposition  tmpPos   = getPos();
		int[]         tmpPolys = getPolyPoints(getNumPolys() - 1);
		
		// At least four ints are needed, since the last segment takes two x/y pairs from the end
		// of the array.
		if ((tmpPos != null) && (tmpPolys != null) && (tmpPolys.length >= 4))
		{
			int tmpX = tmpPos.getX();
			int tmpY = tmpPos.getY();
			
			// Example: pos (100,200) and points {0,0,10,5,30,20} give a head on the segment from
			// (110,205) to (130,220).
			FISTannotUtils.drawArrowHead(this, tmpX+tmpPolys[tmpPolys.length-4], tmpY+tmpPolys[tmpPolys.length-3], tmpX+tmpPolys[tmpPolys.length-2], tmpY+tmpPolys[tmpPolys.length-1], argGraphic);
		}
	}		
	
	public boolean hitTo(int argX, int argY, int argTolerance)
	{
		if (super.hitTo(argX, argY, argTolerance) == true)
		{
			return(true);
		}
		else
		{
			FISTposition  tmpPos   = getPos();
			int[]         tmpPolys = getPolyPoints(getNumPolys() - 1);
			
			if ((tmpPos != null) && (tmpPolys != null) && (tmpPolys.length >= 4))
			{
				int tmpX = tmpPos.getX();
				int tmpY = tmpPos.getY();
				
				// Same endpoints as drawTo, tested against the tolerance only after the base poly
				// test missed.
				return(FISTannotUtils.hitArrowHead(this, tmpX+tmpPolys[tmpPolys.length-4], tmpY+tmpPolys[tmpPolys.length-3], tmpX+tmpPolys[tmpPolys.length-2], tmpY+tmpPolys[tmpPolys.length-1], argX, argY, argTolerance));
			}
		}
		
		return(false);
	}
}
