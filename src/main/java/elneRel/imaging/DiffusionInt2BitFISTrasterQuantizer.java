/*
 * Converts 32-bit pixels to a 1-bit image by Floyd-Steinberg error diffusion. Each pixel is first
 * mapped to a 16-bit level chosen by fmt. Carried error is then added, and the pixel is
 * thresholded at half scale. Bits are packed most significant first, one run of ints per row.
 * stateQuantizePixels returns the next row's pending errors so a later call can resume;
 * quantizePixels starts from none and discards them.
 */
package elneRel.imaging;

public class DiffusionInt2BitFISTrasterQuantizer implements Int2BitFISTrasterQuantizer {
    public void quantizePixels(int fmt, int w, int h, int [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts) {
        stateQuantizePixels(fmt, w, h, pixBuf, pixOffset, pixLineInts, ditherBuf, ditherOffset, ditherLineInts, null);
    }

    public Object stateQuantizePixels(int fmt, int w, int h, int [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts, Object state) {
        if ((pixBuf == null) || (w <= 0) || (h <= 0) || (ditherBuf == null)) {return null;}

        int leftErrs [] = new int [w + 2];
        // Carried errors are accepted only as an int array of length w + 2, whose two end entries
        // are padding for the edge neighbours.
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
                pval = pixBuf[pixIndx++];
                switch (fmt) { // Map the pixel to a 16-bit level
                case 2:
                    pval &= 0xFFFF; break;
                // Bits 16 to 27 land in bits 4 to 15, giving a 12-bit value scaled to 16 bits.
                case 3:
                    pval = (pval >> 12) & 0xFFF0; break;
                case 4: { // R,G,B in the upper bytes; the low byte blends them towards white
                    int red   = (pval >> 24) & 0xFF;
                    int grn   = (pval >> 16) & 0xFF;
                    int blu   = (pval >>  8) & 0xFF;
                    int blend = (pval      ) & 0xFF;
                    // A blend of 0 leaves a channel unchanged and 255 forces it to 255. For
                    // example, red 100 with blend 128 gives 100 - 50 + 128 = 178.
                    red = red - red * blend / 255 + blend;
                    if (red < 0) {red = 0;} else if (red > 255) {red = 255;}
                    grn = grn - grn * blend / 255 + blend;
                    if (grn < 0) {grn = 0;} else if (grn > 255) {grn = 255;}
                    blu = blu - blu * blend / 255 + blend;
                    if (blu < 0) {blu = 0;} else if (blu > 255) {blu = 255;}
                    // The average is subtracted from 0xFFFF, so a bright colour gives a low level
                    // and a set bit.
                    pval = 0x00FFFF - ((red + grn + blu) << 8) / 3; break;
                }
                case 5:
                    // Averages the bytes at bits 24, 16 and 8, each scaled to 16 bits, and inverts
                    // the result like format 4.
                    pval = 0x00FFFF - (((pval >> 16) & 0xFF00) +
                                       ((pval >>  8) & 0xFF00) +
                                       ((pval      ) & 0xFF00)) / 3; break;
                default:
                    // Averages the three low bytes without inverting. For example, 0x00FF8000
                    // gives (0xFF00 + 0x8000 + 0) / 3 = 0x7FAA, which is below 0x8000, so the bit
                    // is set.
                    pval = (((pval >>> 8) & 0xFF00) +
                            (((pval    ) & 0xFF00)) +
                            (((pval << 8) & 0xFF00))) / 3; break;
                }

                pval += leftErrs[rowIndx];
                // Levels at or above half scale clear the bit and carry level - 0xFFFF. Lower
                // levels set the bit and carry the level itself.
                if (pval >=  0x8000) {pval -= 0x00FFFF;}
                else {bitAccum |= bitMask; pval -= 0x000000;}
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
            // Flush a partly filled final word so the next row begins on a fresh int.
            if (bitMask != 0x80000000) {
                ditherBuf[bitIndx++] = bitAccum;
            }

            // Swap so the next row reads the errors just spread into it, then zero the old array
            // for reuse.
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
