package elneRel.imaging;

/**
 * An interface to set a FISTpixelFunc to dynamically map pixels.
 */
public interface FISTpixelFuncDest {
  /**
   * Get the current FISTpixelFunc.
   */
  public FISTpixelFunc getPixFunc();

  /**
   * Set the current FISTpixelFunc.
   */
  public void setPixFunc(FISTpixelFunc map);
}
