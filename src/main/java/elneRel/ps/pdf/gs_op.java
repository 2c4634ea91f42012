package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

import java.util.Enumeration;
import java.util.Hashtable;

public class gs_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      String name = reader.popName();
      // The lookup is by resource category and the popped name.
      Object obj = reader.getPageSubResource("ExtGState",name);
      
      if( obj instanceof Hashtable )
        {
         Hashtable state = (Hashtable)obj;
         Object attr,keys;
         
         keys = state.keys();
         
         while( ((Enumeration)keys).hasMoreElements() )
           {
            attr = ((Enumeration)keys).nextElement();
            
            // Type carries no drawing setting, so it is read past; keys that match no branch are
            // likewise ignored.
            if( "Type".equals(attr) )
               ;
            else if( "LW".equals(attr) )
              {
               double width = reader.getDouble(state,attr);
               if( dest != null ) dest.penWidth(40,width);
              }
            else if( "LC".equals(attr) )
              {
               int cap = reader.getInt(state,attr);
               if( dest != null )
                 {
                  // PDF line cap codes mapped to the destination's codes
                  switch( cap )
                    {
                     case 0 :
                        dest.lineCap(2);
                        break;
                     case 1 :
                        dest.lineCap(0);
                        break;
                     case 2 :
                        dest.lineCap(1);
                        break;
                    }
                 }
              }
            else if( "LJ".equals(attr) )
              {
               int join = reader.getInt(state,attr);
               if( dest != null )
                 {
                  // PDF line join codes mapped to the destination's codes
                  switch( join )
                    {
                     case 0 :
                        dest.lineJoin(1);
                        break;
                     case 1 :
                        dest.lineJoin(0);
                        break;
                     case 2 :
                        dest.lineJoin(2);
                        break;
                    }
                 }
              }
            else if( "ML".equals(attr) )
              {
               double limit = reader.getDouble(state,attr);
               if( dest != null ) dest.miterLimit(limit);
              }
            else if( "CA".equals(attr) )
              {
               // CA goes to the pen alone, while ca below drives both brush and raster opacity.
               double opacity = reader.getDouble(state,attr);
               if( dest != null ) dest.penOpacity(opacity);
              }
            else if( "ca".equals(attr) )
              {
               double opacity = reader.getDouble(state,attr);
               if( dest != null )
                 {
                  dest.brushOpacity(opacity);
                  dest.rasterOpacity(opacity);
                 }
              }
            else if( "BM".equals(attr) )
              {
               // -1 marks no match; it is replaced by 0 and reported after the lookup.
               int mode = -1;
               Object val = reader.get(state,attr);
               
               // Only a single name is matched, ignoring case; for example, darken maps to 3,
               // while an array or an unlisted name falls back to 0.
               if( val instanceof String )
                 {
                  // The two arrays are parallel: the name at index i maps to the mode at the same
                  // index.
                  String names[] = {"Normal","Multiply","Darken","Lighten"};
                  int modes[] = {0,1,3,4};
                  
                  for( int i=0; i < names.length; i++ )
                     if( ((String)val).equalsIgnoreCase(names[i]) ) mode = modes[i];
                 }
                  
               if( mode < 0 )
                 {
                  mode = 0;
                  System.out.println("UNIMPL gs BM: " + val);
                 }
               if( dest != null ) dest.compositeMode(mode);
              }
            }
         }
      else
        {
         // A missing or non-dictionary entry only produces a message.
         System.out.println("UNIMPL gs " + name);
        }
     }
  }
