package elneRel.doc;

import elneRel.FISTdimension;
import elneRel.FISTposition;

//Standard doc view placement class

public class StdFISTdocViewPlacement extends BaseFISTdocViewPlacement
{

public StdFISTdocViewPlacement()
{
}
//Make new standard doc view placement from existing placement (like a copy constructor)
//Note, position and dimension are copied so that they are not shared with the existing placement
public StdFISTdocViewPlacement(FISTdocViewPlacement tdvPlacementPattern)
{
FISTposition tposOld; FISTdimension tdimOld;

///

tposOld= tdvPlacementPattern.getPlacementPos();
if( tposOld != null )
   setPos(new FISTposition(tposOld));
tdimOld= tdvPlacementPattern.getPlacementDim();
if( tdimOld != null )
   setDim(new FISTdimension(tdimOld));
setRot(tdvPlacementPattern.getPlacementRot());
setCompositeMode(tdvPlacementPattern.getPlacementCompositeMode());
setCompositeOpacity(tdvPlacementPattern.getPlacementCompositeOpacity());
setLayer(tdvPlacementPattern.getPlacementLayer());
}

public void setPlacementPos(FISTposition tpos)
{setPos(tpos);}

public void setPlacementDim(FISTdimension tdim)
{setDim(tdim);}

/**
 * Only 90, 180 and 270 get offsets and swapping when drawn; other values are passed to the
 * rotation without them.
 */
public void setPlacementRot(int rot)
{setRot(rot);}

public void setPlacementCompositeMode(int compositeMode)
{setCompositeMode(compositeMode);}

public void setPlacementCompositeOpacity(double alpha)
{setCompositeOpacity(alpha);}

public void setPlacementLayer(Object identifier)
{setLayer(identifier);}

}
