/*
 * A line annotation that adds an arrow head from the first and second positions. Drawing paints
 * the base line first and then the head; hit testing checks the line first and only then the head.
 */
package elneRel.imaging.annot;

import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class ArrowLineFISTannotElem extends LineFISTannotElem
{
	public ArrowLineFISTannotElem()
	{
		super();
		setTitle("Line w/ Arrow Annot");
	}
	
	/**
	 * Returning this subclass lets makeCopy clone the arrow form instead of a plain line.
	 */
	protected BaseFISTannotElem newCopy()
	{
		return(new ArrowLineFISTannotElem());
	}

	public void drawTo(FISTgraphicDest argGraphic, FISTannotResources argAnnotRes)
	{
		super.drawTo(argGraphic, argAnnotRes);
		
		FISTposition tmpPos1 = getPos();
		FISTposition tmpPos2 = get2ndPos();
		
		// Without both endpoints no head is drawn, and hitTo below then returns false for the
		// head.
		if ((tmpPos1 != null) && (tmpPos2 != null))
		{
			FISTannotUtils.drawArrowHead(this, tmpPos1.getX(), tmpPos1.getY(), tmpPos2.getX(), tmpPos2.getY(), argGraphic);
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
			FISTposition tmpPos1 = getPos();
			FISTposition tmpPos2 = get2ndPos();
			
			if ((tmpPos1 != null) && (tmpPos2 != null))
			{
				return(FISTannotUtils.hitArrowHead(this, tmpPos1.getX(), tmpPos1.getY(), tmpPos2.getX(), tmpPos2.getY(), argX, argY, argTolerance));
			}
		}
		
		return(false);
	}
}
