package elneRel.imaging;

/**
 * Int2BitFISTrasterQuantizer is an extension to FISTrasterQuantizer which translates
 * RGB int pixels to bit pixels.
 *
 * @see elneRel.imaging.FISTrasterQuantizer
 */
public interface Int2BitFISTrasterQuantizer extends FISTrasterQuantizer {

    /**
     * Converts len RGB pixels into bit pixels, starting at out_bit_x.
     */
    void quantizePixels(int x, int y, int len,
                        int[] pixels, int offset, int lineincr,
                        int[] bitpixels, int out_bit_x, int out_bit_lineincr);

    /**
     * A stateful variant that receives the state object from the previous call and returns the
     * state for the next one.
     */
    Object stateQuantizePixels(int x, int y, int len,
                               int[] pixels, int offset, int lineincr,
                               int[] bitpixels, int out_bit_x, int out_bit_lineincr, Object state);

} // Int2BitFISTrasterQuantizer
