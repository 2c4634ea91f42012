/*
 * Flips blocks of byte pixels horizontally and/or vertically while passing them on to another byte
 * raster destination. The constructor stores the dest and the flip flags in the base class, and
 * validDest accepts only byte destinations. Each setPixels call first asks the dest for a direct
 * byte raster. If one with a buffer exists, it flips the whole block into it in one library call.
 * Otherwise it cuts the block into tiles, flips each tile into a shared work buffer and forwards
 * it through the dest's own setPixels. Nothing is drawn when the dest, the raster library or the
 * work buffer is missing.
 */
package elneRel.imaging;

/**
 * Standard byte implementation for FISTrasterFlipper.
 */
public class StdByteFISTrasterFlipper extends BaseFISTrasterFlipper 
                                      implements ByteFISTrasterDest {

    /**
     * Construct a raster flipper writing to the given dest.
     */
    public StdByteFISTrasterFlipper( ByteFISTrasterDest dest, 
                                     boolean            flipH, 
                                     boolean            flipV  ) {
        super( 2 );
        setDest( dest );
        setFlip( flipH, flipV );
    }

    //------------------------------------------------------------
    //----------------- Implementation of abstract methods -------
    //------------------------------------------------------------

    @Override
    protected boolean validDest( FISTrasterDest dest )  {
        // Only byte destinations pass, because setPixels casts the dest to ByteFISTrasterDest.
        return ( dest instanceof ByteFISTrasterDest );
    }

    //------------------------------------------------------------
    //--------------- Implementation of ByteFISTasterDest --------
    //------------------------------------------------------------

    @Override
    public ByteFISTraster getDestByteRaster() {
        // Returning null exposes no direct buffer, so a stage such as the reducer or rotater here
        // takes its tiled path and feeds this flipper through setPixels.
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

        // Get the flip variables.
        boolean flipH     = getFlipH();
        boolean flipV     = getFlipV();
        // stride is the gap after each source row, so one row step is w + stride; the writer's
        // fills pass stride -w, which gives 0 and repeats the same source row.
        int     srcLineIncr = w + stride;
        int     srcX      = x;
        int     srcY      = y;
        // outX and outY are the dest origin of the whole flipped block, computed by the base class
        // from the source block's position and size.
        int     outX      = getOutX( srcX, srcY, w, h );
        int     outY      = getOutY( srcX, srcY, w, h );

        // If meaningful dest traster possible, try that.
        ByteFISTraster byteRas = dest.getDestByteRaster();
        // In the fast path the dest's buffer, offset and line increment go straight to byteFlip,
        // so no work buffer or tiling is needed.
        if ( byteRas != null ) {
            byte[] data = byteRas.getByteBuffer();
            if ( data != null ) {
                int  dw   = byteRas.getWidth();
                int  dh   = byteRas.getHeight();
                int  dOffs= byteRas.getByteBufferOffset();
                int  dILin= byteRas.getByteBufferLineIncr();
                lib.byteFlip( pixels, offset, stride, w, h, 
                              data, dOffs, dILin, dw, dh, outX, outY, 
                              flipH, flipV );
                return;
            }
        }

        // Need a work buffer.  Figure out rough basics.
        int maxBytes = suggestMaxWorkBytes();
        int tileW    = suggestTileW( maxBytes, w, h );
        int tileH    = getSuggestedTileH( maxBytes, w, h, tileW );
        int tileSize = tileW*tileH;
        byte[] workPixels = getByteWorkBuffer( tileSize );
        if ( workPixels == null )
            return;

        // Can do.  Loop through tiles.
        int dw  = tileW;
        int dh  = tileH;
        int tOutX   = outX;
        int tOutY   = outY;
        for ( int y1=0; y1 < h; y1 += tileH ) {
            dh = tileH;
            // Edge tiles are clipped: with h = 100 and tileH = 64 the tile rows are 64 and then 36
            // high.
            if ( (y1 + dh) > h )
                dh = h - y1;
            dw = tileW;
            tOutX = outX;
            int offs1 = offset;
            for ( int x1=0; x1 < w; x1 += tileW ) {
                dw = tileW;
                if ( (x1 + dw) > w )
                    dw = w - x1;
                // tOutX and tOutY hold the tile's unflipped position; calcOutX and calcOutY turn
                // it, with the block origin and size, into where the flipped tile lands.
                int destX = calcOutX( tOutX, tOutY, dw, dh, outX, outY, 
                                      w, h );
                int destY = calcOutY( tOutX, tOutY, dw, dh, outX, outY, 
                                      w, h );

                // Transfer the tile pixels.
                lib.byteFlip( pixels, offs1, stride+w-dw, dw, dh, 
                              workPixels, 0, 0, dw, dh, 
                              0, 0, flipH, flipV );
                // The flipped tile sits packed in workPixels, so it is sent with stride 0 and must
                // go out now, before the next tile overwrites the buffer.
                dest.setPixels( destX, destY, dw, dh, 
                                workPixels, 0, 0 );
                // The stride+w-dw given to byteFlip keeps each tile row a full source row apart: w
                // = 100, stride = 0 and dw = 64 give 36, and 64 + 36 = 100.
                offs1 += dw;
                tOutX += dw;
            }
            // The caller's offset argument is reused here to move down dh whole source rows to the
            // next tile row.
            offset += dh*srcLineIncr;
            tOutY  += dh;
        }
    }

}
