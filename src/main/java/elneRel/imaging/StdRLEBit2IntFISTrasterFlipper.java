/*
 * Draws a run-length coded two-colour bit region into an int-pixel destination, mirrored
 * horizontally, vertically or both. setPixels converts the foreground and background colours to
 * the destination format when needed. If the destination exposes its int array, one runIntFlip
 * call writes the whole region into it. Otherwise the region is flipped tile by tile into a
 * base-class work buffer, and each tile is pushed through the destination's setPixels.
 */
package elneRel.imaging;

public class StdRLEBit2IntFISTrasterFlipper extends BaseFISTrasterFlipper implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and flip flags with the base class; the destination is typed so
     * that validDest below accepts it.
     */
    public StdRLEBit2IntFISTrasterFlipper(int aFormat, int aDestFormat, IntFISTrasterDest aDest, boolean tFlipH, boolean tFlipV) {
        super(8);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setFlip(tFlipH, tFlipV);
    }

    /**
     * Only int destinations pass, which is what lets setPixels cast getDest() without a further
     * check.
     */
    protected boolean validDest(FISTrasterDest aDest) {
        return (aDest instanceof IntFISTrasterDest);
    }

    /**
     * Draws nothing when either the destination or the raster library is missing.
     */
    public void setPixels(int aSrcX, int aSrcY, int aWidth, int aHeight, int aFGColor, int aBGColor, byte[] rlePixels, int[] colors, int colorStart, short[][] rleCodes, int codeLineOffset, int firstPixelOffset) {
        IntFISTrasterDest tDest = (IntFISTrasterDest) getDest();
        FISTrasterLib tRasterLib = getRasterLib();
        if ((tDest != null) && (tRasterLib != null)) {
            //convert the provided color ints to the destination format
            if (itsDestFormat != itsFormat) {
                // Only the two solid colours are converted; when the formats match, they pass
                // through unchanged.
                aFGColor = FISTimagingUtils.convertColor(itsFormat, aFGColor, itsDestFormat);
                aBGColor = FISTimagingUtils.convertColor(itsFormat, aBGColor, itsDestFormat);
            }
            boolean tFlipH = getFlipH();
            boolean tFlipV = getFlipV();
            // The origin is computed from the whole source rectangle, and the tiled path later
            // uses it as the reference for every tile placement.
            int tOutX = getOutX(aSrcX, aSrcY, aWidth, aHeight);
            int tOutY = getOutY(aSrcX, aSrcY, aWidth, aHeight);
            IntFISTraster tDestIntTraster = tDest.getDestIntRaster();
            // Fast path: the raster's offset, line increment and size let one call write the full
            // region straight into the backing array, so the method returns right after.
            if (tDestIntTraster != null) {
                int[] tDestPixels = tDestIntTraster.getIntBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestIntTraster.getWidth();
                    int tDestHeight = tDestIntTraster.getHeight();
                    tRasterLib.runIntFlip(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, aFGColor, aBGColor, tDestPixels, tDestIntTraster.getIntBufferOffset(), tDestIntTraster.getIntBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, tFlipH, tFlipV, false, null);
                    return;
                }
            }
            //tiled strategy using the IntFISTrasterDest interface
            int tMaxPixels = suggestMaxWorkInts();
            int tWorkWidth = suggestTileW(tMaxPixels, aWidth, aHeight);
            int tWorkHeight = getSuggestedTileH(tMaxPixels, aWidth, aHeight, tWorkWidth);
            int[] tWorkPixels = getIntWorkBuffer(tWorkWidth * tWorkHeight);
            // With no work buffer, nothing is drawn.
            if (tWorkPixels == null) {
                return;
            }
            int tUseWidth = tWorkWidth;
            int tUseHeight = tWorkHeight;
            int tCurOutY = tOutY;
            int tRemainHeight = aHeight;
            // Bands of rows; the last band is clipped, e.g. aHeight 100 with tWorkHeight 40 gives
            // bands of 40, 40 and 20.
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
                    tRasterLib.runIntFlip(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, aFGColor, aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, tFlipH, tFlipV, false, null);
                    // The tile's unflipped position and size, plus the region origin and size,
                    // place it in the output. The single buffer is handed over before the next
                    // tile overwrites it.
                    tDest.setPixels(calcOutX(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), calcOutY(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), tUseOutWidth, tUseOutHeight, tWorkPixels, 0, 0);
                    tCurSrcX += tUseWidth;
                    tRemainWidth -= tUseWidth;
                    tCurOutX += tUseWidth;
                }
                tRemainHeight -= tUseHeight;
                // codeLineOffset indexes the band's first row in rleCodes, so moving it by the
                // band height makes the next band read the following lines.
                codeLineOffset += tUseHeight;
                tCurOutY += tUseHeight;
            }
        }
    }

}
