/*
 * Supplies the pen side of what BaseScOp needs: the current stroke format, LUT and tint function
 * read from the imaging state, and penColor for the result. SCNop inherits these and adds the
 * pattern parts.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * SC: stroke colour in the current stroke colour space.
 */
public class SCop extends BaseScOp
  {
   protected int getCurrentFormat(FISTpdfImaging images)
     {
      return images.getCurrentPenFormat();
     }
   protected int[] getCurrentLUT(FISTpdfImaging images)
     {
      return images.getCurrentPenLUT();
     }
   protected FISTpdfFunction getCurrentFunction(FISTpdfImaging images)
     {
      return images.getCurrentPenFunction();
     }
   protected void setColor(int format,int color,FISTgraphicDest dest)
     {
      dest.penColor(format,color);
     }
  }
