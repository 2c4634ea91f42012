package elneRel.imaging;

/**
 * Destination of a print job that the FISTprintJob uses to print a page.
 * @see FISTprintJob
 */
public interface FISTprintJobDest {
  /**
   * Calculate the default page dpi.
   */
  public double calcPageDPI(int numPages, double width,
                double height, boolean isWidthMax, double pix_aspect_ratio);

  /**
   * Print a page to a graphic destination.
   */
  public boolean printPage(int n, FISTgraphicDest dest, double pageDPI,
                  double pix_aspect_ratio, int width, int height, boolean isMonochrome,
		boolean reduce);
}
