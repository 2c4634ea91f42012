/*
 * Converts 16-bit pixels to a 1-bit image by Floyd-Steinberg error diffusion. A pixel is first
 * mapped to a 16-bit level, then its carried error is added, and it is thresholded at 0x8000. The
 * resulting bits are packed 32 per int, one run of ints per row. stateQuantizePixels returns the
 * following row's errors so a later call can resume the image; quantizePixels passes no state.
 */
package elneRel.imaging;

public class DiffusionShort2BitFISTrasterQuantizer implements Short2BitFISTrasterQuantizer {
    public void quantizePixels(int fmt, int w, int h, short [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts) {
        stateQuantizePixels(fmt, w, h, pixBuf, pixOffset, pixLineInts, ditherBuf, ditherOffset, ditherLineInts, null);
    }

    public Object stateQuantizePixels(int fmt, int w, int h, short [] pixBuf, int pixOffset, int pixLineInts, int [] ditherBuf, int ditherOffset, int ditherLineInts, Object state) {
        if ((pixBuf == null) || (w <= 0) || (h <= 0) || (ditherBuf == null)) {return null;}

        int leftErrs [] = new int [w + 2];
        // Carried state is copied only from an int array of length w + 2; otherwise errors start
        // at zero.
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
                // The short is widened with sign extension, so format 2 masks it back to the range
                // 0 to 65535.
                pval = pixBuf[pixIndx++];
                switch (fmt) { // Map the pixel to a 16-bit level
                // Any fmt other than 2 averages the three low bytes of the widened value, each
                // shifted into bits 8 to 15.
                default:
                    pval = (((pval >>> 8) & 0xFF00) +
                            (((pval    ) & 0xFF00)) +
                            (((pval << 8) & 0xFF00))) / 3; break;
                case 2:
                    pval &= 0xFFFF; break;

                }

                pval += leftErrs[rowIndx];
                // A set bit marks a level below half scale. For example, 0x4000 sets its bit and
                // spreads 0x4000 as error, while 0xC000 clears its bit and spreads 0xC000 -
                // 0xFFFF.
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
            // Write out any partly filled word so rows never share an int.
            if (bitMask != 0x80000000) {
                ditherBuf[bitIndx++] = bitAccum;
            }

            // The row just filled for below becomes current, and the old one is zeroed to gather
            // the next row's errors.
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
