/*
 * Writes pixels into a raster, either one at a time or over rectangles, with each operation
 * offered as a clear form and as a set form that takes a colour.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTrasterWriter
    extends FISTobj
{
    void  clearPixel  (int x, int y);
    void  setPixel    (int x, int y, int color);
    void  clearPixels (int x, int y, int width, int height);
    void  setPixels   (int x, int y, int width, int height, int color);
    void  clearPixelsAround  (int x, int y, int width, int height);
    void  setPixelsAround    (int x, int y, int width, int height, int color);
}
