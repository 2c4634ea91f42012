package elneRel.imaging;

/**
 * Operator that converts pixels arriving in an int format into a short
 * format and passes them on to a ShortFISTrasterDest.
 */
public class StdInt2ShortFISTrasterConverter extends BaseFISTrasterOpDest
                implements IntFISTrasterDest {

    private int itsFormat;
    private int itsDestFormat;


       /**
	* Create a converter to convert from the given source format to the given
	* destination format, with the given traster as the destination.  Pixels
	* from the source format arrive at this object through a setPixels method.
	*/
    public StdInt2ShortFISTrasterConverter(int srcFormat, int destFormat,
    									   ShortFISTrasterDest dest) {
    	// The 4 is passed on to the base operator unchanged.
    	super(4);
    	itsFormat = srcFormat;
    	itsDestFormat = destFormat;
    	// setDest goes through the validDest check below, so only a ShortFISTrasterDest is
    	// expected as the destination.
    	setDest(dest);
    }
    
    
    @Override
    protected boolean validDest(FISTrasterDest dest) {
    	// setPixels casts getDest() to ShortFISTrasterDest, so any other destination type is
    	// refused here.
    	return dest instanceof ShortFISTrasterDest;
    }


    @Override
    public void setPixels(int destX, int destY, int w, int h, int[] src,
                          int srcOffset, int srcLineIncr) {
        // Without a destination or a raster library nothing is converted, and the pixels are
        // dropped.
        ShortFISTrasterDest dest = (ShortFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if (dest == null || lib == null)
            return;
        ShortFISTraster destRaster = dest.getDestShortRaster();
        if (destRaster != null) {
            short[] destBuf = destRaster.getShortBuffer();
            if (destBuf != null) {
                int destBufW = destRaster.getWidth();   // need not equal w
                int destBufH = destRaster.getHeight();
                int destBufOffset = destRaster.getShortBufferOffset();
                int destBufIncr = destRaster.getShortBufferLineIncr();
                // Fast path: convert straight into the destination's short buffer, which is
                // clipped by its own size (destBufW by destBufH) at (destX, destY).
                lib.intShortConvert(itsFormat, src, srcOffset, srcLineIncr,
                                     w, h, itsDestFormat,
                                     destBuf, destBufOffset, destBufIncr,
                                     destBufW, destBufH, destX, destY);
                // The tiled path below is used only when the destination exposes no buffer.
                return;
            }
        }
        // No direct buffer: convert tile by tile through a work buffer
        int maxPix = suggestMaxWorkShorts();
        // The tile size comes from the suggested work-buffer size, so destW * destH stays within
        // one reusable short buffer.
        int destW = suggestTileW(maxPix,w,h);
        int destH = getSuggestedTileH(maxPix,w,h,destW);
        
        // One buffer serves every tile. If it cannot be had, the whole call is dropped.
        short[] buf = getShortWorkBuffer(destW * destH);
        if (buf == null) {
            return;
        }
        int yy = destY;
        // The last tile row may be shorter. destH is cut to the rows that remain, e.g. h = 10 with
        // destH = 4 gives tiles of 4, 4 and 2 rows.
        for (int iy = 0; iy < h; iy += destH) {
            if (iy + destH > h)
                destH = h - iy;
            int offset = srcOffset;
            int sw = destW;
            int xx = destX;
            for (int ix = 0; ix < w; ix += destW) {
                if (ix + sw > w)
                    sw = w - ix;
                // The source line increment is widened by (w - sw) so that each row of the tile
                // skips the source columns outside it. The work buffer is packed, with offset 0
                // and increment 0.
                lib.intShortConvert(itsFormat, src, offset,
                                     srcLineIncr + (w - sw), sw, destH,
                                     itsDestFormat,
                                     buf, 0, 0, sw, destH, 0, 0);
                // Each tile is handed to the destination at its own position (xx, yy) as a packed
                // sw-by-destH block.
                dest.setPixels(xx, yy, sw, destH, buf, 0, 0);
                offset += sw;
                xx += sw;
            }
            // Advance past destH whole source rows, each w + srcLineIncr ints long.
            srcOffset += (w + srcLineIncr) * destH;
            yy += destH;
        }
    }


    @Override
    public IntFISTraster getDestIntRaster() {
    	return null;
    }

}
