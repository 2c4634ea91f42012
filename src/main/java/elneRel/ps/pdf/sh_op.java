/*
 * Paints a named Shading by making it the brush, filling a huge square and then putting the brush
 * back. Type, coordinates, colour space, function and extend are all parsed before the destination
 * check, so lookup messages still print when nothing is drawn.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

/**
 * sh: paints a Shading resource (axial or radial) over the current clip.
 */
public class sh_op extends BaseOp
  {
   protected void perform(PdfReader reader,FISTpdfImaging images,FISTgraphicDest dest)
     {
      String name = reader.popName();
      Object obj = reader.getPageSubResource("Shading",name);
      Hashtable dict = null;
      // The resource may be a plain dictionary or a stream whose dictionary holds the keys.
      if( obj instanceof Hashtable )
         dict = (Hashtable)obj;
      else if( obj instanceof FISTpdfStream )
         dict = ((FISTpdfStream)obj).getDict();
      if( dict == null )
        {
         System.out.println("UNIMPL sh " + name);
         return;
        }
      int type = reader.getInt(dict,"ShadingType");
      double coords[] = reader.getDoubleArray(dict,"Coords");
      // Only types 2 and 3 are drawn; any other type, or a missing Coords array, prints a message
      // and returns.
      if( (type != 2 && type != 3) || coords == null )
        {
         System.out.println("UNSUPPORTED sh shading_type=" + type);
         return;
        }
      FISTpdfColorspace cs = FISTpdfColorspace.sNew(reader.getResolved(dict,"ColorSpace"),8,reader);
      FISTpdfFunction function = new FISTpdfFunction(reader.getResolved(dict,"Function"),reader);
      boolean extend[] = reader.getBoolArray(dict,"Extend");
      // ext is true only when Extend has at least two entries and either is true; a missing or
      // one-entry array gives false.
      boolean ext = extend != null && extend.length > 1 && (extend[0] || extend[1]);
      if( dest == null ) return;
      // The brush saved here is loaded again after the fill, so the shade does not remain the
      // brush.
      dest.saveBrush(-1);
      // Axial reads four coordinates as two points; radial reads six, two centres each followed by
      // its radius.
      if( type == 2 )
         dest.brushAxialShade(true,coords[0],coords[1],coords[2],coords[3],ext,cs.getFormat(),function);
      else
         dest.brushRadialShade(true,coords[0],coords[1],coords[2],coords[3],coords[4],coords[5],ext,cs.getFormat(),function);
      // the clip bounds what is painted, so a large square stands for the whole page
      double far = 1.0e5;
      dest.newPath();
      // The pen lifts to one corner, then after pathDownAdd visits the other three and returns to
      // the first, giving a closed square.
      dest.pathUp();
      dest.moveTo(-far,-far);
      dest.pathDownAdd();
      dest.moveTo(far,-far);
      dest.moveTo(far,far);
      dest.moveTo(-far,far);
      dest.moveTo(-far,-far);
      dest.pathUp();
      dest.fillPathNZW();
      dest.newPath();
      dest.loadBrush(-2);
     }
  }
