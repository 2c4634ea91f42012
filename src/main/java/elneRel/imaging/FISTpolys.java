package elneRel.imaging;

import elneRel.FISTobj;

/**
 * A list of polygons.
 */
public interface FISTpolys extends FISTobj {
 /**
  * Gets the number of filled polygons.
  */
  public int getNumPolys();

  /**
   * Get a filled polygon.  The poly coordinates are returned in a polygon of 2*n length,
   * where, for example, the x coordinate is at index 2*i + 0, and where
   * the y coordinate is at index 2*i + 1.
   * @param i The index of the polygon to get, greater than or equal to zero
   *        and less than the number returned by the method
   *        <CODE>getNumPolys()</CODE>.
   * @return The polygon coordinates.
   */
  public int[] getPoly(int i);
  
 /**
  * Get a user-defined reference for this filled polygon
  * @param i The index of the polygon to get a reference to, greater than or equal to zero
  *        and less than the number returned by the method
  *        <CODE>getNumPolys()</CODE>.
  * @return The user-defined reference object, or null.
  */
  public Object getPolyRef(int i);
  
 /**
  * Get all the filled polygons.
  * @return All of the filled polygons.
  */
  public int[][] getAllPolys();

 /**
  * Get the portions of polygons that overlap a certain rectangular region.
  * @param x The horizontal coordinate of the area to get the polygons that overlap with.
  * @param y The vertical coordinate of the area to get the polygons that overlap with.
  * @param w The width of the area to get the polygons that overlap with.
  * @param h The height of the area to get the polygons that overlap with.
  * @return The overlapping filled polygons.
  */
  public FISTpolys rectOverlap(int x, int y, int w, int h);

 /**
  * Get all the polys that overlap with a certain region.
  * @param x The horizontal coordinate of the area to check for intersection with.
  * @param y The vertical coordinate of the area to check for intersection with.
  * @param w The width of the area to check for intersection with.
  * @param h The height of the area to check for intersection with.
  * @return The overlapping filled polygons.
  */
  public FISTpolys continuousOverlap(int x, int y, int w, int h);


  /**
   * Split a list of polygons into different groups of polygons.
   */
  public FISTpolys[] split(FISTgrouper grouper);

}
