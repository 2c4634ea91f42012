package elneRel.imaging;

import elneRel.FISTobj;

/**
 * An FISTrasterMap maps the pixels in an FISTraster to other values.
 */
public interface FISTrasterMap extends FISTobj
{
   // Map the whole FISTraster.
   void map (FISTraster raster);

   /**
    * Maps only the given rectangle of the raster.
    */
   void map (FISTraster raster, int xx, int yy, int width, int height);

//////////////////////////////////////////////////////////////////////////////
}
