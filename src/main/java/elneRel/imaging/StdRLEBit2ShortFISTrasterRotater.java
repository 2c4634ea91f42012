/*
 * Draws a run-length coded two-colour bit region into a short-pixel destination, rotated by the
 * stored rotation. setPixels converts the foreground and background colours to the destination
 * format when needed, then casts them to short. If the destination exposes its short array, one
 * runShortRotate call writes the whole region into it. Otherwise the region is rotated tile by
 * tile into a short work buffer, and each tile goes to the destination's setPixels at a spot given
 * by calcOutX and calcOutY.
 */
package elneRel.imaging;

public class StdRLEBit2ShortFISTrasterRotater extends BaseFISTrasterRotater implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and rotation with the base class; the destination is typed so that
     * validDest accepts it.
     */
    public StdRLEBit2ShortFISTrasterRotater(int aFormat, int aDestFormat, ShortFISTrasterDest aDest, int aRotation) {
        super(4);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setRotation(aRotation);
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
                // Conversion works on ints; the (short) casts keep only each colour's low 16 bits.
                aFGColor = FISTimagingUtils.convertColor(itsFormat, aFGColor, itsDestFormat);
                aBGColor = FISTimagingUtils.convertColor(itsFormat, aBGColor, itsDestFormat);
            }
            // The rotation is read once and used for every tile.
            int tRotation = getRotation();
            int tOutX = getOutX(aSrcX, aSrcY, aWidth, aHeight);
            int tOutY = getOutY(aSrcX, aSrcY, aWidth, aHeight);
            ShortFISTraster tDestShortTraster = tDest.getDestShortRaster();
            // Fast path: one call rotates the full region into the short array, using the raster's
            // offset, line increment and size. The flip argument is always false.
            if (tDestShortTraster != null) {
                short[] tDestPixels = tDestShortTraster.getShortBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestShortTraster.getWidth();
                    int tDestHeight = tDestShortTraster.getHeight();
                    tRasterLib.runShortRotate(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, (short) aFGColor, (short) aBGColor, tDestPixels, tDestShortTraster.getShortBufferOffset(), tDestShortTraster.getShortBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, false, tRotation, false, null);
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
            // Bands of rows; the last is clipped, e.g. aHeight 90 with tWorkHeight 40 gives 40, 40
            // and 10.
            while (tRemainHeight > 0) {
                tUseHeight = tWorkHeight;
                if (tUseHeight > tRemainHeight) {
                    tUseHeight = tRemainHeight;
                }
                int tCurSrcX = firstPixelOffset;
                tUseWidth = tWorkWidth;
                int tRemainWidth = aWidth;
                int tCurOutX = tOutX;
                while (tRemainWidth > 0) {
                    tUseWidth = tWorkWidth;
                    if (tUseWidth > tRemainWidth) {
                        tUseWidth = tRemainWidth;
                    }
                    // The output tile size comes from calcOutW and calcOutH, not from the source
                    // tile size, and the buffer is filled with those dimensions.
                    int tUseOutWidth = calcOutW(tUseWidth, tUseHeight);
                    int tUseOutHeight = calcOutH(tUseWidth, tUseHeight);
                    tRasterLib.runShortRotate(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, (short) aFGColor, (short) aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, false, tRotation, false, null);
                    // The tile's unrotated position and size, plus the region origin and size,
                    // give its place in the rotated output.
                    tDest.setPixels(calcOutX(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), calcOutY(tCurOutX, tCurOutY, tUseWidth, tUseHeight, tOutX, tOutY, aWidth, aHeight), tUseOutWidth, tUseOutHeight, tWorkPixels, 0, 0);
                    tCurSrcX += tUseWidth;
                    tRemainWidth -= tUseWidth;
                    // Positions advance in source units; calcOutX and calcOutY do the mapping.
                    tCurOutX += tUseWidth;
                }
                tRemainHeight -= tUseHeight;
                // Moves codeLineOffset to the rleCodes rows for the next band.
                codeLineOffset += tUseHeight;
                tCurOutY += tUseHeight;
            }
        }
    }

}
