package elneRel.imaging;

import elneRel.FISTobj;

/** FISTgraphicFilter: Filters graphic output, colors and rasters.
*/
public interface FISTgraphicFilter extends FISTobj
{
 // Setup.

 //Setup to output or ignore an object.
    public boolean filterDoOutput(boolean doOutput);

 //Setup to output or ignore fonts text.
  public boolean filterDoFontsTextOutput(boolean ifIdentified);

 // Color Processing.

 //Map the actual color to a preprocessed filter color.
  public int filterPenColor(int red, int green, int blue);

 //Map the actual color to a preprocessed filter color.
  public int filterBrushColor(int red, int green, int blue);

 // Default Raster Filtering.

  public FISTrasterFilter getRasterFilter();
}
