package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;

/**
 * This supplies the brush state to BaseScOp; the stroke variant reads the pen state instead.
 */
public class sc_op extends BaseScOp
  {
   protected int getCurrentFormat(FISTpdfImaging images)
     {
      return images.getCurrentBrushFormat();
     }

   protected int[] getCurrentLUT(FISTpdfImaging images)
     {
      return images.getCurrentBrushLUT();
     }

   protected FISTpdfFunction getCurrentFunction(FISTpdfImaging images)
     {
      return images.getCurrentBrushFunction();
     }
     
   protected void setColor(int format,int color,FISTgraphicDest dest)
     {
      dest.brushColor(format,color);
     }
  }
