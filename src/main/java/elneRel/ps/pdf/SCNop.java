package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * SCN: as SC, and a pattern name in a Pattern colour space makes the pen an image.
 */
public class SCNop extends SCop
  {
   /**
    * These hooks point the inherited logic at the pen's pattern flag and pen image rather than the
    * brush's.
    */
   protected boolean getCurrentIsPattern(FISTpdfImaging images)
     {
      return images.getCurrentPenIsPattern();
     }
   protected void setImage(elneRel.imaging.FISTgraphic img,int mode,double scale,FISTgraphicDest dest)
     {
      dest.penImage(img,mode,scale);
     }
  }
