/*
 * Draws a run-length coded two-colour bit region into an int-pixel destination, rotated by the
 * stored rotation. setPixels converts the foreground and background colours to the destination
 * format when needed. If the destination exposes its int array, one runIntRotate call writes the
 * whole region into it. Otherwise the region is rotated tile by tile into a base-class work
 * buffer, and each tile goes through the destination's setPixels, placed by calcOutX and calcOutY.
 */
package elneRel.imaging;

public class StdRLEBit2IntFISTrasterRotater extends BaseFISTrasterRotater implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and rotation with the base class; the destination is typed so that
     * validDest accepts it.
     */
    public StdRLEBit2IntFISTrasterRotater(int aFormat, int aDestFormat, IntFISTrasterDest aDest, int aRotation) {
        super(8);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setRotation(aRotation);
    }

    /**
     * Only int destinations pass, which lets setPixels cast getDest() directly.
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
                aFGColor = FISTimagingUtils.convertColor(itsFormat, aFGColor, itsDestFormat);
                aBGColor = FISTimagingUtils.convertColor(itsFormat, aBGColor, itsDestFormat);
            }
            // The rotation is read once and used for every tile.
            int tRotation = getRotation();
            int tOutX = getOutX(aSrcX, aSrcY, aWidth, aHeight);
            int tOutY = getOutY(aSrcX, aSrcY, aWidth, aHeight);
            IntFISTraster tDestIntTraster = tDest.getDestIntRaster();
            // Fast path: one call rotates the full region into the backing array, using the
            // raster's offset, line increment and size. The flip argument is always false here.
            if (tDestIntTraster != null) {
                int[] tDestPixels = tDestIntTraster.getIntBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestIntTraster.getWidth();
                    int tDestHeight = tDestIntTraster.getHeight();
                    tRasterLib.runIntRotate(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, aFGColor, aBGColor, tDestPixels, tDestIntTraster.getIntBufferOffset(), tDestIntTraster.getIntBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, false, tRotation, false, null);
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
            // Bands of rows; the last one is clipped, e.g. aHeight 90 with tWorkHeight 40 gives
            // 40, 40 and 10.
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
                    // Unlike the flipper, the output tile size comes from calcOutW and calcOutH,
                    // not from the source tile size. The buffer is filled with those dimensions.
                    int tUseOutWidth = calcOutW(tUseWidth, tUseHeight);
                    int tUseOutHeight = calcOutH(tUseWidth, tUseHeight);
                    tRasterLib.runIntRotate(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, aFGColor, aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, false, tRotation, false, null);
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
