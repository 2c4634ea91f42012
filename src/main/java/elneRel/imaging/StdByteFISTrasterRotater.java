/*
 * Rotates blocks of byte pixels by the set rotation while passing them on to another byte raster
 * destination. The constructor stores the dest and the rotation in the base class, and validDest
 * accepts only byte destinations. setPixels places the rotated block with base-class helpers. It
 * then either rotates the whole block into the dest's byte buffer, when the dest exposes one, or
 * splits it into tiles, rotates each tile into a shared work buffer and forwards it. It returns
 * without drawing if the dest, the raster library or the work buffer is unavailable.
 */
package elneRel.imaging;

/**
 * Standard byte implementation for FISTrasterRotater.
 */
public class StdByteFISTrasterRotater extends BaseFISTrasterRotater 
                                      implements ByteFISTrasterDest {

    /**
     * Construct a raster rotater writing to the given dest.
     */
    public StdByteFISTrasterRotater( ByteFISTrasterDest dest, 
                                     int                rotation ) {
        super( 2 );
        setDest( dest );
        setRotation( rotation );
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
        // Returning null hides any buffer, so stages writing into this rotater go through
        // setPixels.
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

        // Get the rotation variables.
        int     rotation    = getRotation();
        // One source row step is w + stride, where stride is the gap after each row.
        int     srcLineIncr = w + stride;
        int     srcX        = x;
        int     srcY        = y;
        // The block's origin and size both go to the base class to find where the rotated block
        // lands in the dest.
        int     outX        = getOutX( srcX, srcY, w, h );
        int     outY        = getOutY( srcX, srcY, w, h );

        // If meaningful dest traster possible, try that.
        ByteFISTraster byteRas = dest.getDestByteRaster();
        // In the fast path the whole block is rotated into the dest's buffer in one call, using
        // its offset and line increment.
        if ( byteRas != null ) {
            byte[] data = byteRas.getByteBuffer();
            if ( data != null ) {
                int  dw   = byteRas.getWidth();
                int  dh   = byteRas.getHeight();
                int  dOffs= byteRas.getByteBufferOffset();
                int  dILin= byteRas.getByteBufferLineIncr();
                lib.byteRotate( pixels, offset, stride, w, h, 
                                data, dOffs, dILin, dw, dh, 
                                outX, outY, rotation );
                return;
            }
        }

        // Need a work buffer.  Figure out rough basics.
        int maxBytes = suggestMaxWorkBytes();
        int tileW    = suggestTileW( maxBytes, w, h );
        // The work buffer holds tileW*tileH bytes, counted from the source tile dimensions.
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
        int tileOutW = 0;
        int tileOutH = 0;
        for ( int y1=0; y1 < h; y1 += tileH ) {
            dh = tileH;
            // Edge tiles are clipped to what remains of the block: h = 100 with tileH = 64 gives
            // 64 and then 36.
            if ( (y1 + dh) > h )
                dh = h - y1;
            dw = tileW;
            tOutX = outX;
            int offs1 = offset;
            for ( int x1=0; x1 < w; x1 += tileW ) {
                dw = tileW;
                if ( (x1 + dw) > w )
                    dw = w - x1;
                // calcOutW and calcOutH give the rotated tile's size; that same size is used both
                // for byteRotate's output and for the forwarded block, so the two agree.
                tileOutW = calcOutW( dw, dh );
                tileOutH = calcOutH( dw, dh );
                // tOutX and tOutY track the tile's unrotated position in source units; calcOutX
                // and calcOutY map it, with the block origin and size, to the rotated tile's dest
                // position.
                int destX = calcOutX( tOutX, tOutY, dw, dh, outX, outY, 
                                      w, h );
                int destY = calcOutY( tOutX, tOutY, dw, dh, outX, outY, 
                                      w, h );

                // Transfer the tile pixels.
                lib.byteRotate( pixels, offs1, stride+w-dw, dw, dh, 
                                workPixels, 0, 0, tileOutW, tileOutH, 
                                0, 0, rotation );
                // The tile is forwarded at once with stride 0, because the next tile reuses
                // workPixels.
                dest.setPixels( destX, destY, tileOutW, tileOutH, 
                                workPixels, 0, 0 );
                offs1 += dw;
                // The position advances in source units (dw, not tileOutW), since calcOutX does
                // the mapping into the dest.
                tOutX += dw;
            }
            // The caller's offset moves down dh whole source rows to start the next tile row.
            offset += dh*srcLineIncr;
            tOutY  += dh;
        }
    }

}
