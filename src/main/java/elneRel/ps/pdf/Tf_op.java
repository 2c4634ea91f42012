/*
 * Tf: pops the size and then the name, and looks the name up in the page's Font resources.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

/**
 * Tf: selects a font resource and size; the font object replaces the resource dictionary on first
 * use.
 */
public class Tf_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      double size = reader.popDouble();
      String name = reader.popName();
      Object obj = reader.getPageSubResource("Font",name);
      FISTpdfFont font = null;
      // A FISTpdfFont is reused as it is, a dictionary is built into one, and anything else only
      // logs.
      if( obj instanceof FISTpdfFont )
         font = (FISTpdfFont)obj;
      else if( obj instanceof java.util.Hashtable )
        {
         font = new FISTpdfFont((java.util.Hashtable)obj,reader);
         // Replacing the resource means a later Tf with the same name reuses this object, so the
         // font is registered only once.
         reader.replacePageSubResource("Font",name,font);
         reader.registerPdfFont(font);
        }
      else
         System.out.println("UNIMPL Tf " + name);
      // An unknown name still sets a null font with the new size, which clears the font for text
      // shown afterwards.
      images.setFont(font,size);
      // Only a real font is applied to the destination, at the requested size.
      if( font != null && dest != null ) font.apply(dest,size);
     }
  }
