package elneRel.doc.load;

/**
 * Describes a GOCA window: whether one is set, plus its bounds.
 */
class GocaFISTdocLoaderDesc
{
   GocaFISTdocLoaderDesc()
   {
   }

   /**
    * The bounds start at zero, and window stays false until a caller sets it.
    */
   boolean window = false;
   int x_left, x_right, y_top, y_bottom;
}
