/*
 * Draws a run-length coded two-colour bit region into a short-pixel destination, shrunk by an
 * integer reduction factor. setPixels converts the foreground and background colours to the
 * destination format when needed, and gets that format's component bit widths and shifts for
 * runShortReduce. With a directly exposed short array, one call reduces the whole region into it.
 * Otherwise source tiles spanning whole multiples of the factor are reduced into a short work
 * buffer, and each result is sent to the destination's setPixels.
 */
package elneRel.imaging;

public class StdRLEBit2ShortFISTrasterReducer extends BaseFISTrasterReducer implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and reduction factor with the base class; the destination is typed
     * so that validDest accepts it.
     */
    public StdRLEBit2ShortFISTrasterReducer(int aFormat, int aDestFormat, ShortFISTrasterDest aDest, int tReduction) {
        super(4);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setReduction(tReduction);
    }

    /**
     * Only short destinations pass, which lets setPixels cast getDest() directly.
     */
    protected boolean validDest(FISTrasterDest aDest) {
        return (aDest instanceof ShortFISTrasterDest);
    }

    /**
     * Draws nothing unless both a destination and a raster library are available.
     */
    public void setPixels(int aSrcX, int aSrcY, int aWidth, int aHeight, int aFGColor, int aBGColor, byte[] rlePixels, int[] colors, int colorStart, short[][] rleCodes, int codeLineOffset, int firstPixelOffset) {
        ShortFISTrasterDest tDest = (ShortFISTrasterDest) getDest();
        FISTrasterLib tRasterLib = getRasterLib();
        if ((tDest != null) && (tRasterLib != null)) {
            //convert the provided color ints to the destination format
            if (itsDestFormat != itsFormat) {
                // Conversion works on ints; the (short) casts below keep only each colour's low 16
                // bits.
                aFGColor = FISTimagingUtils.convertColor(itsFormat, aFGColor, itsDestFormat);
                aBGColor = FISTimagingUtils.convertColor(itsFormat, aBGColor, itsDestFormat);
            }
            // These are the per-component layouts of the destination format, matching the
            // converted colours.
            int[] componentBits = FISTimagingUtils.getComponentBits(itsDestFormat);
            int[] componentShifts = FISTimagingUtils.getComponentShifts(itsDestFormat);
            int tReduction = getReduction();
            // The origin here depends only on the source corner, not on the region size.
            int tOutX = getOutX(aSrcX);
            int tOutY = getOutY(aSrcY);
            ShortFISTraster tDestShortTraster = tDest.getDestShortRaster();
            // Fast path: the raster's offset, line increment and size let one call reduce the full
            // region into the short array.
            if (tDestShortTraster != null) {
                short[] tDestPixels = tDestShortTraster.getShortBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestShortTraster.getWidth();
                    int tDestHeight = tDestShortTraster.getHeight();
                    tRasterLib.runShortReduce(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, componentBits, componentShifts, (short) aFGColor, (short) aBGColor, tDestPixels, tDestShortTraster.getShortBufferOffset(), tDestShortTraster.getShortBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, tReduction);
                    return;
                }
            }
            //alternative strategy using the ShortFISTrasterDest interface
            int tMaxPixels = suggestMaxWorkShorts();
            int tWorkWidth = suggestReducedTileW(tMaxPixels, aWidth, aHeight);
            int tWorkHeight = getSuggestedReducedTileH(tMaxPixels, aWidth, aHeight, tWorkWidth);
            short[] tWorkPixels = getShortWorkBuffer(tWorkWidth * tWorkHeight);
            // With no work buffer, nothing is drawn.
            if (tWorkPixels == null) {
                return;
            }
            int tUseWidth = tWorkWidth * tReduction;
            int tUseHeight = tWorkHeight * tReduction;
            int tCurOutY = tOutY;
            int tRemainHeight = aHeight;
            // The source band height is tWorkHeight times the factor, clipped to what remains. Its
            // output height rounds up, e.g. 5 rows at factor 3 give 2.
            while (tRemainHeight > 0) {
                tUseHeight = tWorkHeight * tReduction;
                if (tUseHeight > tRemainHeight) {
                    tUseHeight = tRemainHeight;
                }
                int tCurSrcX = firstPixelOffset;
                tUseWidth = tWorkWidth * tReduction;
                int tRemainWidth = aWidth;
                int tCurOutX = tOutX;
                int tUseOutWidth = (tUseWidth + tReduction - 1) / tReduction;
                int tUseOutHeight = (tUseHeight + tReduction - 1) / tReduction;
                // Source tiles are clipped the same way, e.g. tWorkWidth 30 at factor 4 and aWidth
                // 150 gives source widths 120 and 30, which become output widths 30 and 8.
                while (tRemainWidth > 0) {
                    tUseWidth = tWorkWidth * tReduction;
                    if (tUseWidth > tRemainWidth) {
                        tUseWidth = tRemainWidth;
                    }
                    tUseOutWidth = (tUseWidth + tReduction - 1) / tReduction;
                    tRasterLib.runShortReduce(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, componentBits, componentShifts, (short) aFGColor, (short) aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, tReduction);
                    // Output positions advance by output sizes, and source positions by source
                    // sizes.
                    tDest.setPixels(tCurOutX, tCurOutY, tUseOutWidth, tUseOutHeight, tWorkPixels, 0, 0);
                    tCurSrcX += tUseWidth;
                    tRemainWidth -= tUseWidth;
                    tCurOutX += tUseOutWidth;
                }
                tRemainHeight -= tUseHeight;
                // This moves to the next band of rleCodes rows, and the output y moves by the
                // reduced height.
                codeLineOffset += tUseHeight;
                tCurOutY += tUseOutHeight;
            }
        }
    }

}
