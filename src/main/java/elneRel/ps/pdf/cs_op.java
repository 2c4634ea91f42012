package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;

public class cs_op extends BaseCsOp
  {
   protected void perform(int format,int color,int lut[],boolean is_pattern,FISTpdfFunction func,FISTpdfImaging images,FISTgraphicDest dest)
     {
      images.setCurrentBrushFormat(format);
      if( lut != null ) images.setCurrentBrushLUT(lut);
      if( is_pattern ) images.setCurrentBrushIsPattern();
      if( func != null ) images.setCurrentBrushFunction(func);
      
      // The destination receives the initial color in the new format.
      if( dest != null ) dest.brushColor(format,color);
     }
  }
