package elneRel.imaging;

import elneRel.FISTobj;
import elneRel.FISTresources;

/**
 * A raster.  This is a 2-dimensional array of pixels of size
 * width by height, where pixels have a standard FIST format.
 * @see FISTrasterDest
 * @see FISTgraphicDest
 */
public interface FISTraster extends FISTobj {
  /**
   * The raster did not get any pixels.
   */
  public static final int RASTER_GOT_NONE = 0;
  /**
   * The raster got some pixels.
   */
  public static final int RASTER_GOT_SOME = 1;
  /**
   * The raster got all pixels.
   */
  public static final int RASTER_GOT_ALL = 2;
   
  /**
   * Get the raster format.
   */
  public int getFormat();

  /**
   * Get the width of this raster.
   * @return The number of horizontal pixels.
   */
  public int getWidth();

  /**
   * Get the height of this raster.
   * @return The number of vertical pixels.
   */
  public int getHeight();

  /**
   * Get the DPI of this raster.
   * @return The number of horizontal pixels per inch.
   */
  public double getDPI();

  /**
   * Get the raster's pixel aspect ratio.
   * @return The raster's width/height pixel ratio.
   */
   public double getPixelAspectRatio();

  /**
   * Get the raster's clear pixel value.
   * @return The transparent or clear value of the raster.
   */
  public int getClearPixVal();

  /**
   * Get a pixel from the raster.
   * @param x The horizontal location of the pixel to get.
   * @param y The vertical location of the pixel to get.
   */
  public int getPixel(int x, int y);

  /**
   * Get the types of raster arrays that this raster supports returning in getPixels.
   * @see #getPixels(int, int, int, int, FISTrasterDest, int, int)
   */
  public int getDestTypes();

  /**
   * Get a subset of the pixels of a raster.
   * @see #getPixel
   * @return One of <CODE>RASTER_GOT_NONE</CODE>,
   *       <CODE>RASTER_GOT_SOME</CODE>, or
   *   <CODE>RASTER_GOT_ALL</CODE> indicating if some or all
   *   of the requested pixels were delivered.
   */
  public int getPixels(int offX, int offY,
		       int width, int height,
		       FISTrasterDest dest,
			int destX, int destY);

  /**
   * Get a subset of the pixels of a raster.
   * @see #getPixel
   * @return One of <CODE>RASTER_GOT_NONE</CODE>,
   *       <CODE>RASTER_GOT_SOME</CODE>, or
   *   <CODE>RASTER_GOT_ALL</CODE> indicating if some or all
   *   of the requested pixels were delivered.
   */
  public int getPixels(int offX, int offY,
		       int width, int height,
		       FISTrasterDest dest,
			int destX, int destY,
  			FISTresources resources);

  /**
   * Get the lock object on which callers of the getPixels() variety
   * should synchronize themselves.
   */
  public Object getPixelsLock();
  
  /**
   * Check whether a raster's backing memory store has run out.
   * @return Whether the raster has run out of memory.
   */
  public boolean getMemoryFailed();

}
