/*
 * TJ: walks the popped array in order, so each string is shown and each number adjusts the
 * position before the next element.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * TJ: strings are shown, numbers move back by thousandths of the font size.
 */
public class TJop extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      elneRel.ps.FISTpsArray array = reader.popArray();
      // With no destination nothing is shown, though the array is still consumed.
      if( array == null || dest == null ) return;
      for( int i=0; i < array.length(); i++ )
        {
         Object obj = array.get(i);
         // Strings arrive as StringBuffers. A number such as 250 at font size 12 moves the
         // position by -3, and elements of any other type are ignored.
         if( obj instanceof StringBuffer )
            images.showText(dest,obj.toString());
         else if( obj instanceof Number )
            images.adjustText(dest,((Number)obj).doubleValue());
        }
     }
  }
