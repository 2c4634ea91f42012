package elneRel.imaging;

/**
* Interface used for setting image destinations.
*/

public interface FISTimageDest
{

  /**
  * Sets the image raster and its dimensions.
  */

  public void setPixImage (FISTraster pR, int pDx, int pDy);

  /**
  * Width of the pix image.
  */

  public int getPixImageDx ();

  /**
  * Height of the pix image.
  */

  public int getPixImageDy ();

  /**
  * Get image in raster form.
  */

  public FISTraster getPixImage ();

}
