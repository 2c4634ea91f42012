/*
 * Shrinks blocks of byte pixels by an integer reduction factor while passing them on to another
 * byte raster destination. The constructor stores the dest and the factor in the base class, and
 * validDest accepts only byte destinations. setPixels maps the block's source origin to a reduced
 * origin. It then either reduces the whole block straight into the dest's byte buffer, when the
 * dest exposes one, or walks the block in tiles that are reduced into a shared work buffer and
 * forwarded one by one. A missing dest, library or work buffer makes the call do nothing.
 */
package elneRel.imaging;

/**
 * Standard byte implementation for FISTrasterReducer.
 */
public class StdByteFISTrasterReducer extends BaseFISTrasterReducer 
                                      implements ByteFISTrasterDest {

    /**
     * Construct a raster reducer writing to the given dest.
     */
    public StdByteFISTrasterReducer( ByteFISTrasterDest dest, 
                                     int                reduction ) {
        super( 2 );
        setDest( dest );
        setReduction( reduction );
    }

    //------------------------------------------------------------
    //----------------- Implementation of abstract methods -------
    //------------------------------------------------------------

    @Override
    protected boolean validDest( FISTrasterDest dest )  {
        return ( dest instanceof ByteFISTrasterDest );
    }

    //------------------------------------------------------------
    //--------------- Implementation of ByteFISTasterDest --------
    //------------------------------------------------------------

    @Override
    public ByteFISTraster getDestByteRaster() {
        // Exposing no buffer makes any stage feeding this reducer use its tiled path.
        return null;      
    }

    @Override
    public void setPixels( int        x,
                           int        y,
                           int        w, 
                           int        h, 
                           byte[]     pixels, 
                           int        offset,
                           int        stride )   {

        ByteFISTrasterDest dest = (ByteFISTrasterDest)getDest();
        FISTrasterLib       lib = getRasterLib();
        if ( dest == null )
            return;
        if ( lib == null )
            return;
        int reduction = getReduction();

        // Get the reduction variables.
        int     srcLineIncr = w + stride;
        int     srcX      = x;
        int     srcY      = y;
        // Only the source x and y are needed to place the reduced block; the block's size does not
        // enter.
        int     outX      = getOutX( srcX );
        int     outY      = getOutY( srcY );

        // If meaningful dest traster possible, try that.
        ByteFISTraster byteRas = dest.getDestByteRaster();
        // In the fast path the whole block is reduced into the dest's buffer in one call, using
        // that buffer's offset and line increment.
        if ( byteRas != null ) {
            byte[] data = byteRas.getByteBuffer();
            if ( data != null ) {
                int  dw   = byteRas.getWidth();
                int  dh   = byteRas.getHeight();
                int  dOffs= byteRas.getByteBufferOffset();
                int  dILin= byteRas.getByteBufferLineIncr();
                lib.byteReduce( pixels, offset, stride, w, h, 
                                data, dOffs, dILin, dw, dh, 
                                outX, outY, reduction );
                return;
            }
        }

        // Need a work buffer.  Figure out rough basics.
        int maxBytes = suggestMaxWorkBytes();
        // These tile sizes are in reduced output pixels, which is what the work buffer holds.
        int tileW    = suggestReducedTileW( maxBytes, w, h );
        int tileH    = getSuggestedReducedTileH( maxBytes, w, h, tileW );
        int tileSize = tileW*tileH;
        byte[] workPixels = getByteWorkBuffer( tileSize );
        if ( workPixels == null )
            return;

        // Can do.  Loop through tiles.
        int destW = tileW*reduction;
        int destH = tileH*reduction;
        int dw  = destW;
        int dh  = destH;
        int tOutX  = outX;
        int tOutY  = outY;
        for ( int y1=0; y1 < h; y1 += destH ) {
            dh = destH;
            if ( (y1 + dh) > h )
                dh = h - y1;
            dw = destW;
            tOutX = outX;
            // The output size rounds up so a partial edge still yields a pixel: 10 source rows at
            // reduction 4 give 3.
            int destOutH = (dh + reduction - 1)/reduction;
            int offs1 = offset;
            for ( int x1=0; x1 < w; x1 += destW ) {
                dw = destW;
                if ( (x1 + dw) > w )
                    dw = w - x1;
                // Because dw is at most tileW*reduction, destOutW is at most tileW, so the reduced
                // tile always fits the work buffer.
                int destOutW = (dw + reduction - 1)/reduction;

                // Transfer the tile pixels.
                lib.byteReduce( pixels, offs1, stride+w-dw, 
                                dw, dh, workPixels, 0, 0, destOutW, 
                                destOutH, 0, 0, reduction );
                // Output tiles abut because tOutX and tOutY advance by the reduced sizes, while
                // offs1 and offset advance by the source sizes.
                dest.setPixels( tOutX, tOutY, destOutW, destOutH, 
                                workPixels, 0, 0 );
                // The stride+w-dw passed above keeps each tile row a full source row apart.
                offs1 += dw;
                tOutX += destOutW;
            }
            offset += dh*srcLineIncr;
            tOutY  += destOutH;
        }
    }

}
