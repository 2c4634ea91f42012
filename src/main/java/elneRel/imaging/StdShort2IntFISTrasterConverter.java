package elneRel.imaging;

/**
 * Operator that converts pixels arriving in a short format into an int
 * format and passes them on to an IntFISTrasterDest.
 */
public class StdShort2IntFISTrasterConverter extends BaseFISTrasterOpDest
                implements ShortFISTrasterDest {

    private int itsFormat;
    private int itsDestFormat;


       /**
	* Create a converter to convert from the given source format to the given
	* destination format, with the given traster as the destination.  Pixels
	* from the source format arrive at this object through a setPixels method.
	*/
    public StdShort2IntFISTrasterConverter(int srcFormat, int destFormat,
    									   IntFISTrasterDest dest) {
    	// The 8 is passed on to the base operator unchanged.
    	super(8);
    	itsFormat = srcFormat;
    	itsDestFormat = destFormat;
    	// setDest goes through the validDest check below, so only a IntFISTrasterDest is
    	// expected as the destination.
    	setDest(dest);
    }
    
    
    @Override
    protected boolean validDest(FISTrasterDest dest) {
    	// setPixels casts getDest() to IntFISTrasterDest, so any other destination type is
    	// refused here.
    	return dest instanceof IntFISTrasterDest;
    }


    @Override
    public void setPixels(int destX, int destY, int w, int h, short[] src,
                          int srcOffset, int srcLineIncr) {
        // Without a destination or a raster library nothing is converted, and the pixels are
        // dropped.
        IntFISTrasterDest dest = (IntFISTrasterDest) getDest();
        FISTrasterLib lib = getRasterLib();
        if (dest == null || lib == null)
            return;
        IntFISTraster destRaster = dest.getDestIntRaster();
        if (destRaster != null) {
            int[] destBuf = destRaster.getIntBuffer();
            if (destBuf != null) {
                int destBufW = destRaster.getWidth();   // need not equal w
                int destBufH = destRaster.getHeight();
                int destBufOffset = destRaster.getIntBufferOffset();
                int destBufIncr = destRaster.getIntBufferLineIncr();
                // Fast path: convert straight into the destination's int buffer, which is
                // clipped by its own size (destBufW by destBufH) at (destX, destY).
                lib.shortIntConvert(itsFormat, src, srcOffset, srcLineIncr,
                                     w, h, itsDestFormat,
                                     destBuf, destBufOffset, destBufIncr,
                                     destBufW, destBufH, destX, destY);
                // The tiled path below is used only when the destination exposes no buffer.
                return;
            }
        }
        // No direct buffer: convert tile by tile through a work buffer
        int maxPix = suggestMaxWorkInts();
        // The tile size comes from the suggested work-buffer size, so destW * destH stays within
        // one reusable int buffer.
        int destW = suggestTileW(maxPix,w,h);
        // destH is cut by the loop for the last tile row. The work buffer is sized from the uncut
        // value, so a cut tile always fits.
        int destH = getSuggestedTileH(maxPix,w,h,destW);
        
        // One buffer serves every tile. If it cannot be had, the whole call is dropped.
        int[] buf = getIntWorkBuffer(destW * destH);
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
            // sw is reset for each tile row, so only the rightmost tile of each row is narrowed.
            int sw = destW;
            int xx = destX;
            for (int ix = 0; ix < w; ix += destW) {
                if (ix + sw > w)
                    sw = w - ix;
                // The source line increment is widened by (w - sw) so that each row of the tile
                // skips the source columns outside it. The work buffer is packed, with offset 0
                // and increment 0.
                lib.shortIntConvert(itsFormat, src, offset,
                                     srcLineIncr + (w - sw), sw, destH,
                                     itsDestFormat,
                                     buf, 0, 0, sw, destH, 0, 0);
                // Each tile is handed to the destination at its own position (xx, yy) as a packed
                // sw-by-destH block.
                dest.setPixels(xx, yy, sw, destH, buf, 0, 0);
                // offset steps across within the current tile row only. srcOffset itself moves
                // once per tile row.
                offset += sw;
                xx += sw;
            }
            // Advance past destH whole source rows, each w + srcLineIncr shorts long.
            srcOffset += (w + srcLineIncr) * destH;
            yy += destH;
        }
    }


    @Override
    public ShortFISTraster getDestShortRaster() {
    	return null;
    }

}
