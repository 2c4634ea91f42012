/*
 * Draws a run-length coded two-colour bit region into a short-pixel destination, mirrored
 * horizontally, vertically or both. setPixels converts the foreground and background colours to
 * the destination format when needed, then casts them to short. If the destination exposes its
 * short array, one runShortFlip call writes the whole region into it. Otherwise the region is
 * flipped tile by tile into a short work buffer, and each tile goes through the destination's
 * setPixels.
 */
package elneRel.imaging;

public class StdRLEBit2ShortFISTrasterFlipper extends BaseFISTrasterFlipper implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and flip flags with the base class; the destination is typed so
     * that validDest accepts it.
     */
    public StdRLEBit2ShortFISTrasterFlipper(int aFormat, int aDestFormat, ShortFISTrasterDest aDest, boolean tFlipH, boolean tFlipV) {
        super(4);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setFlip(tFlipH, tFlipV);
    }

    /**
     * Only short destinations pass, which lets setPixels cast getDest() without a check.
     */
    protected boolean validDest(FISTrasterDest aDest) {
        return (aDest instanceof ShortFISTrasterDest);
    }

    /**
     * Draws nothing when either the destination or the raster library is missing.
     */
    public void setPixels(int aSrcX, int aSrcY, int aWidth, int aHeight, int aFGColor, int aBGColor, byte[] rlePixels, int[] colors, int colorStart, short[][] rleCodes, int codeLineOffset, int firstPixelOffset) {
        ShortFISTrasterDest tDest = (ShortFISTrasterDest) getDest();
        FISTrasterLib tRasterLib = getRasterLib();
        if ((tDest != null) && (tRasterLib != null)) {
            //convert the provided color ints to the destination format
            if (itsDestFormat != itsFormat) {
                // Conversion happens on full ints; the later (short) casts keep only the low 16
                // bits of each colour.
                aFGColor = FISTimagingUtils.convertColor(itsFormat, aFGColor, itsDestFormat);
                aBGColor = FISTimagingUtils.convertColor(itsFormat, aBGColor, itsDestFormat);
            }
            boolean tFlipH = getFlipH();
            boolean tFlipV = getFlipV();
            // The origin is computed from the whole source rectangle and serves as the reference
            // for every tile placement below.
            int tOutX = getOutX(aSrcX, aSrcY, aWidth, aHeight);
            int tOutY = getOutY(aSrcX, aSrcY, aWidth, aHeight);
            ShortFISTraster tDestShortTraster = tDest.getDestShortRaster();
            // Fast path: the raster's offset, line increment and size let one call write the full
            // region into the short array, after which the method returns.
            if (tDestShortTraster != null) {
                short[] tDestPixels = tDestShortTraster.getShortBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestShortTraster.getWidth();
                    int tDestHeight = tDestShortTraster.getHeight();
                    tRasterLib.runShortFlip(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, (short) aFGColor, (short) aBGColor, tDestPixels, tDestShortTraster.getShortBufferOffset(), tDestShortTraster.getShortBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, tFlipH, tFlipV, false, null);
                    return;
                }
            }
            //tiled strategy using the ShortFISTrasterDest interface
            int tMaxPixels = suggestMaxWorkShorts();
            int tWorkWidth = suggestTileW(tMaxPixels, aWidth, aHeight);
            int tWorkHeight = getSuggestedTileH(tMaxPixels, aWidth, aHeight, tWorkWidth);
            short[] tWorkPixels = getShortWorkBuffer(tWorkWidth * tWorkHeight);
            // With no work buffer, nothing is drawn.
            if (tWorkPixels == null) {
                return;
            }
            int tUseWidth = tWorkWidth;
            int tUseHeight = tWorkHeight;
            int tCurOutY = tOutY;
            int tRemainHeight = aHeight;
            // Bands of rows; the last is clipped, e.g. aHeight 100 with tWorkHeight 40 gives 40,
            // 40 and 20.
            while (tRemainHeight > 0) {
                tUseHeight = tWorkHeight;
                if (tUseHeight > tRemainHeight) {
                    tUseHeight = tRemainHeight;
                }
                // Columns within the RLE lines restart at firstPixelOffset for each band and
                // advance by each tile's width.
                int tCurSrcX = firstPixelOffset;
                tUseWidth = tWorkWidth;
                int tRemainWidth = aWidth;
                int tCurOutX = tOutX;
                while (tRemainWidth > 0) {
                    tUseWidth = tWorkWidth;
                    if (tUseWidth > tRemainWidth) {
                        tUseWidth = tRemainWidth;
                    }
                    // A flip keeps the tile's shape, so the output size equals the source size.
                    int tUseOutWidth = tUseWidth;
                    int tUseOutHeight = tUseHeight;
                    tRasterLib.runShortFlip(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, (short) aFGColor, (short) aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, tFlipH, tFlipV, false, null);
                    // The tile is placed from its unflipped position and size relative to the
                    // region. The single buffer is handed over before the next tile overwrites it.
                    tDest.setPixels(calcOutX(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), calcOutY(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), tUseOutWidth, tUseOutHeight, tWorkPixels, 0, 0);
                    tCurSrcX += tUseWidth;
                    tRemainWidth -= tUseWidth;
                    tCurOutX += tUseWidth;
                }
                tRemainHeight -= tUseHeight;
                // codeLineOffset indexes the band's first row in rleCodes, so adding the band
                // height moves to the next band's lines.
                codeLineOffset += tUseHeight;
                tCurOutY += tUseHeight;
            }
        }
    }

}
