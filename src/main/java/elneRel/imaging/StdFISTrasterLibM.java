package elneRel.imaging;

/**
  * This class implements methods in StdFISTrasterLib for the byte[], short[],
  * and int[] target types.
  */
class StdFISTrasterLibM implements FISTimaging {

    // These constants specify a fixed-point 16-bit math approximation
    // to the standard definition of the JFIF colour components as
    // specified in the JFIF specs

    private static int Yr_q16  = 19595;
    /**
     * Weights for Y sum to 65536, so a full-scale grey input keeps its value after the 16-bit
     * shift.
     */
    private static int Yg_q16  = 38469;
    private static int Yb_q16  = 7471;

    private static int CBr_q16 = -11058;
    private static int CBg_q16 = -21709;
    /**
     * Each chroma row sums to zero, so a grey pixel gives no colour difference.
     */
    private static int CBb_q16 = 32768;

    private static int CRr_q16 = 32768;
    private static int CRg_q16 = -27439;
    private static int CRb_q16 = -5328;

    /**
     * Inverse factors map Cb and Cr back to RGB; they are scaled by 65536 like the forward
     * weights.
     */
    private static int RCr_q16 = 91881;
    private static int GCb_q16 = -22553; 
    private static int GCr_q16 = -46801;
    private static int BCb_q16 = 116129;


    /** Used by StdFISTRasterLib. Maps samples from a byte[]
      * source to a byte[] destination through sampLT.
      */
    static void byteMap( int m, byte[] src, int srcOffset, int srcScanskip,
                         int srcW, int srcH, short[] sampLT,
                         byte[] target, int targetOffset, int targetScanskip,
                         int targetW, int targetH, int x, int y )
    {
        if( src == null || target == null ) { return; }
        // A table of exactly 256 entries covers every unsigned byte sample, so the lookup cannot
        // run past its end.
        if( sampLT == null || sampLT.length != 256 ) { return; }

        // Moving left by -x in the source and widening the skip by the same amount keeps each
        // source row the same length in memory.
        if( x < 0 ) {			// Partial overwrite - clip
            srcOffset -= x;
            srcW += x;
            srcScanskip -= x;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            // The row stride used here already includes the enlarged skip from the x clip, so the
            // x clip must come first.
            srcOffset -= y * (srcW + srcScanskip);
            srcH += y;
            y = 0;
        }

        // Columns past the right edge are dropped by adding them to the source skip, so the next
        // row still starts at the right place.
        if( x + srcW > targetW ) {	// Partial overwrite - clip
            srcScanskip += x + srcW - targetW;
            srcW = targetW - x;
        }

        if( y + srcH > targetH ) {	// Partial overwrite - clip
            srcH = targetH - y;
        }


        // Nothing is left to draw after clipping, for example when the source lies fully outside
        // the target.
        if( srcW <= 0 || srcH <= 0 ) { return; }

        // The target row stride is targetW + targetScanskip, so for example x=3, y=2, W=10, skip=2
        // gives targetOffset + 27.
        int dx = targetOffset + (y * (targetW + targetScanskip) + x);
        // This jump moves from the end of the drawn span to the start of the next target row.
        int dxScan = targetScanskip + (targetW - srcW);

        int endSx;
        for( ; srcH > 0; srcH-- ) {
            for( endSx = srcOffset + srcW; srcOffset < endSx; ) {
                // Masking with 0xff makes the byte unsigned before it is used as an index; the
                // cast back keeps only the low 8 bits of the table value.
                target[dx++]=(byte)sampLT[0xff & src[srcOffset++]];
            }
            srcOffset += srcScanskip;
            dx += dxScan;
        }
    }


    static void shortMap( int m, short[] src, int srcOffset, int srcScanskip,
                          int srcW, int srcH, short[] sampLT,
                          short[] target, int targetOffset, int targetScanskip,
                          int targetW, int targetH, int x, int y )
    {
        if( src == null || target == null ) { return; }

        if( x < 0 ) {			// Partial overwrite - clip
            srcOffset -= x;
            srcW += x;
            srcScanskip -= x;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            srcOffset -= y * (srcW + srcScanskip);
            srcH += y;
            y = 0;
        }

        if( x + srcW > targetW ) {	// Partial overwrite - clip
            srcScanskip += x + srcW - targetW;
            srcW = targetW - x;
        }

        if( y + srcH > targetH ) {	// Partial overwrite - clip
            srcH = targetH - y;
        }


        if( srcW <= 0 || srcH <= 0 ) { return; }

        int dx = targetOffset + (y * (targetW + targetScanskip) + x);
        // The offsets are computed and clipped, but no mode writes anything yet.
        int dxScan = targetScanskip + (targetW - srcW);

        // No mapping modes are handled for short[] rasters
        switch( m ) {
        default:
            break;
        }
    }


    static void intMap( int m, int[] src, int srcOffset, int srcScanskip,
                        int srcW, int srcH, short[] sampLT,
                        int[] target, int targetOffset, int targetScanskip,
                        int targetW, int targetH, int x, int y )
    {
        if( src == null || target == null ) { return; }
        if( sampLT == null || sampLT.length != 256 ) { return; }

        if( x < 0 ) {			// Partial overwrite - clip
            srcOffset -= x;
            srcW += x;
            srcScanskip -= x;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            srcOffset -= y * (srcW + srcScanskip);
            srcH += y;
            y = 0;
        }

        if( x + srcW > targetW ) {	// Partial overwrite - clip
            srcScanskip += x + srcW - targetW;
            srcW = targetW - x;
        }

        if( y + srcH > targetH ) {	// Partial overwrite - clip
            srcH = targetH - y;
        }


        if( srcW <= 0 || srcH <= 0 ) { return; }

        int dx = targetOffset + (y * (targetW + targetScanskip) + x);
        int dxScan = targetScanskip + (targetW - srcW);

        int endSx;
        switch( m ) {
        case 1:
            for( ; srcH > 0; srcH-- ) {
                for( endSx = srcOffset + srcW; srcOffset < endSx; ) {
                    int r, g, b, argb, Rout, Gout, Bout;

                    // First get the colour bytes
                    argb = src[srcOffset++];
                    // Alpha in the top byte is dropped, so the result has alpha 0.
                    r = 0xff & (argb >> 16);
                    g = 0xff & (argb >> 8);
                    b = 0xff & argb;

                    // Map each channel through the sample table
                    Rout = sampLT[r];
                    Gout = sampLT[g];
                    Bout = sampLT[b];

                    // Table values above 255 would spill into the next channel, because they are
                    // not masked here.
                    target[dx++] = (Rout << 16) | (Gout << 8) | Bout;
                }
                srcOffset += srcScanskip;
                dx += dxScan;
            }
            break;

        default:
            break;
        }
    }
}
