package elneRel.imaging;

/**
 * A destination for a pattern mask.
 */
public interface FISTpatternDest {
 /**
  * Remove a pattern mask, and set the pattern to be solid.
  */
  public void setPatternSolid();

 /**
  * Get the current pattern mask.
  */
  public int[] getPatternMask();

 /**
  * Set the current pattern mask.
  */
  public void setPatternMask(int[] mask);

}
