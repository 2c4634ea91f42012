/*
 * Overrides the pattern hooks of sc_op so that pattern state is read from images, and shades or
 * images become the destination's brush.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * scn: as sc, and a pattern name in a Pattern colour space makes the brush a shade or image.
 */
public class scn_op extends sc_op
  {
   protected boolean getCurrentIsPattern(FISTpdfImaging images)
     {
      return images.getCurrentBrushIsPattern();
     }
   /**
    * The two extend flags are merged with OR into the single flag the brush call takes, so
    * extending at either end is passed on as one true value.
    */
   protected void setAxialShade(boolean extend0,double x0,double y0,double x1,double y1,boolean extend1,int format,elneRel.FISTfunc func,FISTgraphicDest dest)
     {
      dest.brushAxialShade(true,x0,y0,x1,y1,extend0 || extend1,format,func);
     }
   protected void setRadialShade(boolean extend0,double x0,double y0,double rad0,double x1,double y1,double rad1,boolean extend1,int format,elneRel.FISTfunc func,FISTgraphicDest dest)
     {
      dest.brushRadialShade(true,x0,y0,rad0,x1,y1,rad1,extend0 || extend1,format,func);
     }
   protected void setImage(elneRel.imaging.FISTgraphic img,int mode,double scale,FISTgraphicDest dest)
     {
      dest.brushImage(img,mode,scale);
     }
  }
