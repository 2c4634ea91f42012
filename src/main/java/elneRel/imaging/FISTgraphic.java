package elneRel.imaging;

/** FISTgraphic: Like a raster, except that it may have vector images or text.
*/
public interface FISTgraphic extends FISTgraphicSource
{
 // Geometry

    public int getX();

    /**
     * The position and size accessors give whole numbers, while getDPI gives a double.
     */
    public int getY();

    public int getWidth();

    public int getHeight();

    /**
     * This DPI leaves out the PDF user space matrix, while getActualDPI includes it.
     */
    public double getDPI();

 // Text

 //Does this graphic have text which is set at visible positions.
  //Mostly applies to PDF files.
    public boolean hasVisibleFontsText();

 //Get "actual" DPI of the current page, including also info from UserSpace Matrix in PDF files.
    public double getActualDPI();

}
