/*
 * S: takes and clears the pending W or W* mode, strokes the path without closing it, then clips
 * even-odd (1) or nonzero (2) before starting a new path.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class Sop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      // The clip mode is cleared even without a destination, so a W never carries over to a later
      // path.
      int mode = images.resetPathClip();
      if( dest != null )
        {
         // Strokes the path as it is; s closes it first.
         dest.pathUp();
         dest.strokePath();
         switch( mode )
           {
            case 1 :
               dest.clipPath();
               break;
            case 2 :
               dest.clipPathNZW();
               break;
           }
         dest.newPath();
        }
      images.setPathAddPending(false);
     }
  }
