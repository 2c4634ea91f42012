/*
 * Receives region pixel data in three shapes, plain, rotated and scaled-rotated, each with a
 * variant keyed by a format code and one keyed by a source raster, plus a fill of a scaled-rotated
 * area with one colour. Every method also takes a byte array, an int argument array with a start
 * index, and lookup tables with a start index and a table type.
 */
package elneRel.imaging;

public interface FISTregionDest
{
    void  setRegion   (int dstx, int dsty, int width, int height,
		       int fmt, byte[] data, int[] args,
		       int argsindex, short[][] luts,
		       int lutindex, int luttype);
    void  setRotRegion(int dstx, int dsty, int width, int height,
		       int fmt, boolean allcells, int density,
		       byte[] data, int[] args, int argsindex,
		       short[][] luts, int lutindex, int luttype);
    /**
     * The scaled forms take two destination coordinate pairs and two source coordinate pairs in
     * place of a width and height.
     */
    void  setScaledRotRegion(int dx1, int dy1, int dx2, int dy2,
			     int fx1, int fy1, int fx2, int fy2,
			     int fmt, boolean allcells, int density,
			     byte[] data, int[] args, int argsindex,
			       short[][] luts, int lutindex, int luttype);
    void  setRegion   (int dstx, int dsty, int width, int height,
		       FISTraster source,byte[] data, int[] args,
		       int argsindex, short[][] luts,
		       int lutindex, int luttype);
    void  setRotRegion(int dstx, int dsty, int width, int height,
		       FISTraster source, boolean allcells, int density,
		       byte[] data, int[] args, int argsindex,
		       short[][] luts, int lutindex, int lutype);
    void  setScaledRotRegion(int dx1, int dy1, int dx2, int dy2,
			     int fx1, int fy1, int fx2, int fy2,
			     FISTraster source, boolean allcells, int density,
			     byte[] data, int[] args, int argsindex,
			       short[][] luts, int lutindex, int lutype);
    void  fillScaledRotRegion(int dx1, int dy1, int dx2, int dy2,
			      int fx1, int fy1, int fx2, int fy2, int color,
			      int fillFlags, boolean allcells, int density,
			      byte[] data, int[] args, int argsindex,
			      short[][] luts, int lutindex, int lutype);
}
