/*
 * Converts unsigned 8-bit pixels to a 1-bit image by Floyd-Steinberg error diffusion, packing 32
 * output bits per int, most significant bit first. quantizePixels runs stateQuantizePixels with no
 * carried state. stateQuantizePixels walks the rows top to bottom, keeping two error rows that it
 * swaps after each row. It returns the errors owed to the next line, so a later call can continue
 * the image in strips.
 */
package elneRel.imaging;

public class DiffusionByte2BitFISTrasterQuantizer implements Byte2BitFISTrasterQuantizer {
    public void quantizePixels(int fmt, int w, int h, byte [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts) {
        stateQuantizePixels(fmt, w, h, pixBuf, pixOffset, pixLineInts, ditherBuf, ditherOffset, ditherLineInts, null);
    }

    public Object stateQuantizePixels(int fmt, int w, int h, byte [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts, Object state) {
        // Bad input returns null, so no state is handed back.
        if ((pixBuf == null) || (w <= 0) || (h <= 0) || (ditherBuf == null)) {return null;}

        int leftErrs [] = new int [w + 2];
        // Carried errors are used only when state is an int array of exactly w + 2 entries.
        // Entries 0 and w + 1 are padding, so the x - 1 and x + 1 neighbours stay in range.
        if (state != null && ((state instanceof int[]) && ((int[])state).length == w + 2)) System.arraycopy(state, 0, leftErrs, 0, w + 2);
        int rightErrs [] = new int [w + 2];

        // The pixel index carries on from the end of each row; pixLineInts is added on top of it.
        int pixIndx = pixOffset;
        while (h-- > 0) {
            int bitMask = 0x80000000;
            int bitAccum = 0x00000000;
            int bitIndx = ditherOffset;
            int rowIndx = 1;

            for (int wrem = w, pval, perr; wrem-- > 0;) {
                pval = (pixBuf[pixIndx++] & 0xFF) + leftErrs[rowIndx];
                // A set bit marks a dark pixel. For example, level 100 with no carried error sets
                // its bit and passes on error 100, split as 43 right and 18, 31 and 6 below. Level
                // 200 clears its bit and passes on -55.
                if (pval >= 128) {pval -= 255;}
                else {bitAccum |= bitMask; pval -= 0;}
                bitMask >>>= 1;
                if (bitMask == 0) {
                    ditherBuf[bitIndx++] = bitAccum;
                    bitMask = 0x80000000;
                    bitAccum = 0x00000000;
                }
                perr = pval;

                // Floyd-Steinberg weights 7/16, 3/16, 5/16 and 1/16

                leftErrs [rowIndx + 1] += (7 * perr) / 16;
                rightErrs[rowIndx - 1] += (3 * perr) / 16;
                rightErrs[rowIndx + 0] += (5 * perr) / 16;
                rightErrs[rowIndx + 1] += (1 * perr) / 16;
                ++rowIndx;
            }
            // Flush a partly filled last word, so the next row starts a fresh int.
            if (bitMask != 0x80000000) {
                ditherBuf[bitIndx++] = bitAccum;
            }

            // The next row's errors become current, and the old array is zeroed to collect the
            // errors for the row after.
            int swapErrs[] = leftErrs;
            leftErrs  = rightErrs;
            rightErrs = swapErrs;
            for (int wrem = w + 2; wrem-- > 0;) {
                rightErrs[wrem] = 0;
            }

            pixIndx      += pixLineInts;
            ditherOffset += ditherLineInts;
        }
        return leftErrs;
    }
}
