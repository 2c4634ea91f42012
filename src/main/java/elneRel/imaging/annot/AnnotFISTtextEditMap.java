/*
 * Maps between character positions and x/y coordinates in the text of one annotation element,
 * measuring with that element's font face and point size at a reference DPI. Each query builds a
 * new StdFISTgraphicMeasurer through newMeasurer and sets it up with config. It then wraps the
 * measurer in a ComplexFISTgraphicConverter, reads the answer and destroys the measurer before
 * returning. A null element makes each query return -1 or null without measuring, and setRefDPI
 * affects only queries made after it.
 */
package elneRel.imaging.annot;

import elneRel.FISTtextEditMap;
import elneRel.imaging.ComplexFISTgraphicConverter;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdFISTgraphicMeasurer;

import java.util.Vector;

public class AnnotFISTtextEditMap implements FISTtextEditMap
{
   private FISTannotElem                  itsAnnotElem;
   /**
    * Used as both the measurer's output DPI and the destination DPI, so the two always agree.
    * Results are in units of this scale.
    */
   private double                         itsRefDPI = 96;	// default reference scale for measuring
      
   public AnnotFISTtextEditMap(FISTannotElem argAnnotElem)
   {
      itsAnnotElem = argAnnotElem;
   }
   
   protected FISTannotElem getAnnotElem()
   {
      return(itsAnnotElem);
   }
   
   /**
    * Sets the DPI first, then the face, then the size. The size unit comes from
    * FISTannotUtils.getFontUnits for this element, so the point size is read in whatever units
    * that helper picks.
    */
   protected void config(FISTgraphicDest argDest, FISTannotElem argAnnotElem)
   {
      argDest.setDPI(itsRefDPI);
      argDest.fontFace(argAnnotElem.getFontFace());
      argDest.fontSize(FISTannotUtils.getFontUnits(argAnnotElem), argAnnotElem.getPointSize());
   }

   /**
    * Gives each query its own measurer set to the same reference DPI that config applies, so
    * output and input scales match.
    */
   protected StdFISTgraphicMeasurer newMeasurer()
   {
      StdFISTgraphicMeasurer tmpMeasurer = new StdFISTgraphicMeasurer();
      
      tmpMeasurer.setMeasureOutputDPI(itsRefDPI);
      
      return(tmpMeasurer);
   }
   
   public void setRefDPI(double argRefDPI)
   {
      itsRefDPI = argRefDPI;
   }
   
   /**
    * Returns -1 when no element is attached; otherwise the height of one text line as the
    * converter measures it.
    */
   public int getMapLineHeight()
   {
      FISTannotElem tmpAnnotElem = getAnnotElem();
      
      if (tmpAnnotElem == null)
      {
         return(-1);
      }
      else
      {
         StdFISTgraphicMeasurer tmpMeasurer = newMeasurer();
         
         config(tmpMeasurer, tmpAnnotElem);
         
         ComplexFISTgraphicConverter tmpConverter = new ComplexFISTgraphicConverter(tmpMeasurer);
         int                         tmpLineHeight;
      
         tmpLineHeight = tmpConverter.getLineHeight();
         // The result is read before destroy; the measurer is built per call and never reused.
         tmpMeasurer.destroy();
         
         return(tmpLineHeight);
      }
   }

   
   /**
    * Always -1; no area height is computed here.
    */
   public int getMapAreaHeight()
   {
      return(-1);
   }

   
   /**
    * Converts character position argPos within argTxtLines into an x/y pair, laid out with the
    * element's text alignment; argMatchDepth is passed through unchanged.
    */
   public int[] mapPos2XY(Vector argTxtLines, int argPos, int argMatchDepth)
   {
      FISTannotElem tmpAnnotElem = getAnnotElem();
      
      if (tmpAnnotElem == null)
      {
         return(null);
      }
      else
      {
         StdFISTgraphicMeasurer tmpMeasurer = newMeasurer();
         
         config(tmpMeasurer, tmpAnnotElem);
         
         ComplexFISTgraphicConverter tmpConverter = new ComplexFISTgraphicConverter(tmpMeasurer);
         int[]                       tmpXY;
      
         tmpXY = tmpConverter.getStyledVectorXY(argTxtLines, tmpAnnotElem.getTextAlignment(), argPos, argMatchDepth);
         tmpMeasurer.destroy();
         
         return(tmpXY);
      }
   }

   
   /**
    * Inverse of mapPos2XY: turns a point into a position array using the same alignment and
    * measuring setup, so both directions agree.
    */
   public int[] mapXY2Pos(Vector argTxtLines, int argX, int argY)
   {
      FISTannotElem tmpAnnotElem = getAnnotElem();
      
      if (tmpAnnotElem == null)
      {
         return(null);
      }
      else
      {
         StdFISTgraphicMeasurer tmpMeasurer = newMeasurer();
         
         config(tmpMeasurer, tmpAnnotElem);
         
         ComplexFISTgraphicConverter tmpConverter = new ComplexFISTgraphicConverter(tmpMeasurer);
         int[]                       tmpPos;
      
         tmpPos = tmpConverter.getStyledVectorPos(argTxtLines, tmpAnnotElem.getTextAlignment(), argX, argY);
         tmpMeasurer.destroy();
         
         return(tmpPos);
      }
   }

}
