/*
 * Draws a checkbox inside the pos and dim box. When filled it paints an inset rectangle in the
 * second colour. When checked it draws a two-segment check mark in the main colour with a pen
 * width of one sixth of the shorter side. Nothing is drawn without both pos and dim, and hitTo is
 * inherited, so it reports no hits.
 */
package elneRel.imaging.annot;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphicDest;

public class CheckboxFISTannotElem extends BaseFISTannotElem
{
   public CheckboxFISTannotElem()
   {
      super();
      
      setTitle("Checkbox Annot");
   }
   
   protected BaseFISTannotElem newCopy()
   {
      return(new CheckboxFISTannotElem());
   }

   
   public void drawTo(FISTgraphicDest argGraphic, FISTannotResources argAnnotRes)
   {
      FISTposition  tmpPos = getPos();
      FISTdimension tmpDim = getDim();
     
      if ((tmpPos != null) && (tmpDim != null))
      {
         int tmpW = tmpDim.getWidth();
         int tmpH = tmpDim.getHeight();
         int tmpLW, tmpBW, tmpBH;
         
         // Example: width 60 and height 48 give pen 8 and margins 15 and 12. The fill then lies at
         // (x+7,y+6) with size 45 by 36, and the check runs from (x+15,y+24) to (x+30,y+36) to
         // (x+45,y+12).
         if (tmpW <= tmpH)
         {
            tmpLW = tmpW/6;
         }
         else
         {
            tmpLW = tmpH/6;
         }
         
         tmpBW = tmpW/4;
         tmpBH = tmpH/4;
         
         if (getFilled() == true)
         {
            argGraphic.brushColor(1, get2ndRGBcolor());
            
            argGraphic.fillRect(tmpPos.getX()+tmpBW/2, tmpPos.getY()+tmpBH/2, tmpW-tmpBW, tmpH-tmpBH);
         }
         
         if (getChecked() == true)
         {
            argGraphic.penColor(1, getRGBcolor());
            argGraphic.penWidth(0, tmpLW);
            // The pen goes down only after the first move, so the move to the start leaves no
            // line. The next two moves each draw a segment, and the pen is lifted at the end.
            argGraphic.moveTo(tmpPos.getX()+tmpBW, tmpPos.getY()+tmpH/2); argGraphic.penDown();
            argGraphic.moveTo(tmpPos.getX()+tmpW/2, tmpPos.getY()+tmpH-tmpBH);
            argGraphic.moveTo(tmpPos.getX()+tmpW-tmpBW, tmpPos.getY()+tmpBH); argGraphic.penUp();
         }
      }
   }
}
