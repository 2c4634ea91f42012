package elneRel.imaging;

/**
* Interface used to get/create image groups into each of which
* a number of different images can themselves be plotted.
*/

public interface FISTgrouper
{
  /**
  * Start the creation of a group fitting the requested 
  * region.
  * @param pX X of top left of region.
  * @param pY Y of top left of region.
  * @param pDx DX of region.
  * @param pDy DY of region.
  * @return TRUE => ok.
  */

  public boolean startGroup (int pX, int pY, int pDx, int pDy);

  /**
  * Handles a part within a group.
  * @param pX X of top left of region.
  * @param pY Y of top left of region.
  * @param pDx DX of region.
  * @param pDy DY of region.
  * @return TRUE => ok.
  */

  public boolean inGroup (int pX, int pY, int pDx, int pDy);

}
