/*
 * Creates rasters whose pixel format suits one or more graphics, and draws a graphic into a raster
 * as a watermark. Graphics with color get format 1 from FISTrasterUtils.newRaster. Without color
 * the format becomes 100 and the clear value is converted to match, and a graphic with neither
 * color nor grayscale gets a StdBitFISTraster instead. The array variant merges the flags and
 * takes the highest DPI before making the same choice.
 */
package elneRel.imaging;

/**
 * Static utility methods to make and modify rasters for graphics.
 */
public class FISTrasterGraphicUtils {

/* ======================================================================= */
   public static FISTraster newCompatibleRaster (
      FISTgraphic tgraphic, int width, int height, double dpi,
      double pixelAspectRatio, int clearPixVal)
   //
   // Depending on tgraphic's grayscale and color, returns a new, compatible
   // FISTraster for tgraphic.
   //
{
   if (tgraphic==null) return(null);
   int pixFormat = 1;

   // Without color, the clear value passed in goes through convertColor between formats 1 and 100,
   // so it matches the format chosen here.
   if (!tgraphic.hasColor())
   {
      pixFormat = 100;
      clearPixVal = FISTimagingUtils.convertColor(1,clearPixVal, 100);

      if (!tgraphic.hasGrayscale())
      {
         // With neither color nor grayscale, the bit raster gets its DPI, aspect ratio and clear
         // value through chained setters.
         return(new StdBitFISTraster
            (pixFormat,width,height,255,0).setDPI(dpi).
            setPixelAspectRatio(pixelAspectRatio).setClearPixVal(clearPixVal));
      }
   }

   return(FISTrasterUtils.newRaster
      (pixFormat,width,height,dpi,pixelAspectRatio,clearPixVal));
}

/* ======================================================================= */
   public static FISTraster newCompatibleRaster (
      FISTgraphic tgraphic, int width, int height, int clearPixVal)
{
   if (tgraphic==null) return(null);
   // The DPI comes from the graphic, and the pixel aspect ratio is fixed at 1.0.
   return(newCompatibleRaster(tgraphic,width,height,
      tgraphic.getDPI(),1.0,clearPixVal));
}

/* ======================================================================= */
   public static FISTraster newCompatibleRaster (
      FISTgraphic[] tgraphics, int width, int height, int clearPixVal)
//
// Depending on the graphics' grayscale and color, returns a new, compatible
// FISTraster for all of them, using the highest DPI.
//
{
   if (tgraphics==null) return(null);

   // Starts at 0.0, so an empty array yields DPI 0.0 and, since no color or grayscale was seen, a
   // bit raster.
   double dpi = 0.0;
   double pixelAspectRatio = 1.0;
   boolean hasColor = false;
   boolean hasGrayscale = false;

   // One graphic with color or grayscale sets that flag for the whole set, and the DPI is the
   // maximum seen; for example, DPIs 150 and 300 give 300.
   for (int ii=0; ii<tgraphics.length; ii++)
   {
      FISTgraphic tgraphic = tgraphics[ii];
      double di = tgraphic.getDPI();
      if (di>dpi) dpi=di;
      if (tgraphic.hasGrayscale()) hasGrayscale=true;
      if (tgraphic.hasColor()) hasColor=true;
   }

   int pixFormat = 1;

   if (!hasColor)
   {
      pixFormat = 100;
      clearPixVal = FISTimagingUtils.convertColor(1,clearPixVal, 100);

      if (!hasGrayscale)
      {
         return(new StdBitFISTraster
            (pixFormat,width,height,255,0).setDPI(dpi).
            setPixelAspectRatio(pixelAspectRatio).setClearPixVal(clearPixVal));
      }
   }

   return(FISTrasterUtils.newRaster
      (pixFormat,width,height,dpi,pixelAspectRatio,clearPixVal));
}

/* ======================================================================= */
   public static void watermarkRaster (FISTraster raster, FISTgraphic tgraphic)
//
// Draws tgraphic scaled to fit into raster, rotated by 270 degrees when
// that gives a larger scale.
//
{
   if ((raster==null)||(tgraphic==null)) return;
   int destW = raster.getWidth();
   int destH = raster.getHeight();
   int srcW = tgraphic.getWidth();
   int srcH = tgraphic.getHeight();

   if ((destW<=0)||(destH<=0)||(srcW<=0)||(srcH<=0)) return;

   // scale1 ends up as the upright fit, the smaller of the width and height ratios, so the whole
   // graphic fits inside the raster.
   double scale1 = ((double)destW)/srcW;
   double scale2 = ((double)destH)/srcH;

   if (scale2<scale1) scale1=scale2;
   boolean rotated = false;

   // The rotated fit swaps the source width and height. Example: raster 200x100 and graphic 50x100
   // give an upright fit of min(4,1)=1 and a rotated fit of min(2,2)=2, so rotation wins with
   // scale 2.
   scale2 = ((double)destW)/srcH;
   double scale3 = ((double)destH)/srcW;

   if (scale3<scale2) scale2=scale3;

   // Rotation is used only when its scale is strictly larger; on a tie the graphic stays upright.
   if (scale2 > scale1)
   {
      scale1 = scale2;
      rotated = true;
   }

   StdFISTgraphicZoom zoom = new StdFISTgraphicZoom();
   zoom.setAlign(rotated ? 1 : 5);
   zoom.setPicture(tgraphic);
   // Using the same factor on both axes keeps the graphic's proportions.
   zoom.scalePicture(scale1, scale1);

   if (rotated)
   {
      StdFISTrasterTransform rot270 = new StdFISTrasterTransform();
      rot270.setCoarseRotation(270);
      zoom.setTransform(rot270);
   }

   zoom.setPort(raster,false);
   zoom.zoomHQ();
   // The zoom exists only for this call and is released right after drawing.
   zoom.destroy();
}
//////////////////////////////////////////////////////////////////////////////
}
