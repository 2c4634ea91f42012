/*
 * A document part that also exposes its image content as a raster.
 */
package elneRel.doc;

import elneRel.imaging.FISTraster;

public interface FISTdocImage
  extends FISTdocPart
  {

  //------------------------------------------------------------
  // info
  //------------------------------------------------------------

  FISTraster getImageRaster();

  }
