/*
 * Draws a run-length coded two-colour bit region into an int-pixel destination, shrunk by an
 * integer reduction factor. setPixels converts the foreground and background colours to the
 * destination format when needed, and fetches that format's component bit widths and shifts for
 * runIntReduce. With a directly exposed int array, one call reduces the whole region into it.
 * Otherwise source tiles spanning whole multiples of the factor are reduced into a work buffer,
 * and each result is passed to the destination's setPixels.
 */
package elneRel.imaging;

public class StdRLEBit2IntFISTrasterReducer extends BaseFISTrasterReducer implements RLEBitPixFISTrasterDest {
    private int itsFormat; //format of the colors passed to setPixels()
    private int itsDestFormat; //format of the ImageDest/TrasterDest passed by the user

    /**
     * Registers the destination and reduction factor with the base class; the destination is typed
     * so that validDest accepts it.
     */
    public StdRLEBit2IntFISTrasterReducer(int aFormat, int aDestFormat, IntFISTrasterDest aDest, int tReduction) {
        super(8);
        itsFormat = aFormat;
        itsDestFormat = aDestFormat;
        setDest(aDest);
        setReduction(tReduction);
    }

    /**
     * Only int destinations pass, which is what lets setPixels cast getDest() safely.
     */
    protected boolean validDest(FISTrasterDest aDest) {
        return (aDest instanceof IntFISTrasterDest);
    }

    /**
     * Draws nothing unless both a destination and a raster library are available.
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
            // These are the per-component layouts of the destination format, matching the colours
            // just converted to it.
            int[] componentBits = FISTimagingUtils.getComponentBits(itsDestFormat);
            int[] componentShifts = FISTimagingUtils.getComponentShifts(itsDestFormat);
            int tReduction = getReduction();
            // Unlike the flipper and rotater, the origin here depends only on the source corner,
            // not on the region size.
            int tOutX = getOutX(aSrcX);
            int tOutY = getOutY(aSrcY);
            IntFISTraster tDestIntTraster = tDest.getDestIntRaster();
            // Fast path: the raster's offset, line increment and size let one call reduce the full
            // region into the backing array.
            if (tDestIntTraster != null) {
                int[] tDestPixels = tDestIntTraster.getIntBuffer();
                if (tDestPixels != null) {
                    int tDestWidth = tDestIntTraster.getWidth();
                    int tDestHeight = tDestIntTraster.getHeight();
                    tRasterLib.runIntReduce(rlePixels, colors, colorStart, rleCodes, codeLineOffset, firstPixelOffset, aWidth, aHeight, componentBits, componentShifts, aFGColor, aBGColor, tDestPixels, tDestIntTraster.getIntBufferOffset(), tDestIntTraster.getIntBufferLineIncr(), tDestWidth, tDestHeight, tOutX, tOutY, tReduction);
                    return;
                }
            }
            //alternative strategy using the IntFISTrasterDest interface
            int tMaxPixels = suggestMaxWorkInts();
            int tWorkWidth = suggestReducedTileW(tMaxPixels, aWidth, aHeight);
            int tWorkHeight = getSuggestedReducedTileH(tMaxPixels, aWidth, aHeight, tWorkWidth);
            int[] tWorkPixels = getIntWorkBuffer(tWorkWidth * tWorkHeight);
            // With no work buffer, nothing is drawn.
            if (tWorkPixels == null) {
                return;
            }
            int tUseWidth = tWorkWidth * tReduction;
            int tUseHeight = tWorkHeight * tReduction;
            int tCurOutY = tOutY;
            int tRemainHeight = aHeight;
            // The source band height is tWorkHeight times the factor, clipped to what remains. Its
            // output height rounds up, e.g. 7 rows at factor 2 give 4.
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
                // Source tiles are clipped the same way, e.g. tWorkWidth 50 at factor 2 and aWidth
                // 250 gives source widths 100, 100 and 50, which become output widths 50, 50 and
                // 25.
                while (tRemainWidth > 0) {
                    tUseWidth = tWorkWidth * tReduction;
                    if (tUseWidth > tRemainWidth) {
                        tUseWidth = tRemainWidth;
                    }
                    tUseOutWidth = (tUseWidth + tReduction - 1) / tReduction;
                    tRasterLib.runIntReduce(rlePixels, colors, colorStart, rleCodes, codeLineOffset, tCurSrcX, tUseWidth, tUseHeight, componentBits, componentShifts, aFGColor, aBGColor, tWorkPixels, 0, 0, tUseOutWidth, tUseOutHeight, 0, 0, tReduction);
                    // Output positions advance by output sizes, while source positions advance by
                    // source sizes.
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
