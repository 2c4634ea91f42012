package elneRel.imaging;

/**
 * Cubic interpolation kernel using the Mitchell-Netravali formula with B = C = 1/3. The weights
 * are precomputed in a table in Q16 fixed point for distances 0 up to 2. getKernel fills a run of
 * weights around a fractional position and widens the kernel through scaleQ16 when that is above
 * 0x10000. It then calls equalize so that the weights sum to exactly 0x10000.
 */
public class CubicFISTinterpKernel
    implements FISTinterpKernel
{
    /**
     * The table has 2^itsOneBits entries per unit of distance. The default of 8 gives 256 steps
     * per unit and 512 entries in total.
     */
    private int itsOneBits;
    private int itsWeightsQ16[];

    public CubicFISTinterpKernel()
    {
        this(8);
    }

    public CubicFISTinterpKernel(int oneBits)
    {
        final double B = (1.0 / 3.0);
        final double C = (1.0 / 3.0);

        itsOneBits = oneBits;
        int R = 1 << itsOneBits;
        int RANGE_Q16 = 2 * R;
        itsWeightsQ16 = new int[RANGE_Q16];
        for (int i = 0; i < RANGE_Q16; i++) {
            // Entry i holds the weight at distance i / R. For R=256, entry 0 is (6 - 2/3) / 6,
            // about 0.889, stored as 58254.
            double x = i / (double)R;
            double x2 = x * x;
            double value;
            if (x < 1.0) {
                value = ((12 - 9 * B - 6 * C) * (x * x2) +
                         (-18 + 12 * B + 6 * C) * x2 +
                         (6 - 2 * B)) /
                         6.0;
            } else {
                value = ((-1 * B - 6 * C) * (x * x2) +
                         (6 * B + 30 * C) * x2 +
                         (-12 * B - 48 * C) * x +
                         (8 * B + 24 * C)) /
                         6.0;
            }
            itsWeightsQ16[i] = (int)(value * 0x10000);
        }
    }

    /**
     * Spreads delta evenly over n entries, then moves the remainder one unit at a time starting
     * from the first entry. With n=4 and delta=7, each entry gets +1 and the first three get one
     * more. With delta=-5, all get -1 and then the first gets another -1.
     */
    protected void equalize(int weightsQ16[], int offset, int n, int delta)
    {
        if (n <= 0) {
            return;
        }
        int each = (delta / n);
        if (each != 0) {
            for (int i = 0; i < n; i++) {
                weightsQ16[offset + i] += each;
                delta -= each;
            }
        }
        if (delta < 0) {
            for (int i = 0; i < n; i++) {
                weightsQ16[offset + i]--;
                delta++;
                if (delta >= 0) {
                    break;
                }
            }
        } else
        if (delta > 0) {
            for (int i = 0; i < n; i++) {
                weightsQ16[offset + i]++;
                delta--;
                if (delta <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * The span is 4 when not downsampling, and otherwise 2 times ceil(2 * scale). A scale of
     * 0x18000 (1.5) gives (0x30000+0xffff)>>16 = 3, so a span of 6.
     */
    public int getSpan(int scaleQ16)
    {
        if (scaleQ16 <= 0x10000) {
            return 4;
        }
        int span = 2 * ((2 * scaleQ16 + 0xffff) >> 16);
        return span;
    }

    /**
     * Half the span minus one, which is 1 for the unscaled span of 4.
     */
    public int getW0(int scaleQ16)
    {
        return (getSpan(scaleQ16) / 2 - 1);
    }

    /**
     * Weights are symmetric, so the sign is dropped first. When downsampling, the distance is
     * divided by the scale to stretch the kernel and the weight is divided by the scale to lower
     * its height. Distances beyond the table give 0. For example, valueQ16 0x8000 at scale 1 reads
     * entry 128, the weight at distance 0.5.
     */
    public int getWeight(int valueQ16, int scaleQ16)
    {
        if (valueQ16 < 0) {
            valueQ16 = -valueQ16;
        }
        if (scaleQ16 <= 0x10000) {
            int index = valueQ16 >> (16 - itsOneBits);
            if (index >= 0 && index < itsWeightsQ16.length) {
                return itsWeightsQ16[index];
            }
        } else {
            int index = (int)(((long)valueQ16 << 16) / scaleQ16) >> (16 - itsOneBits);
            if (index >= 0 && index < itsWeightsQ16.length) {
                return (int)(((long)itsWeightsQ16[index] << 16) / scaleQ16);
            }
        }
        return 0;
    }

    public int[] getKernel(int valueQ16, int scaleQ16, int buf[], int offset, int width)
    {
        // With no buffer supplied, a new span-sized array is allocated and the offset and width
        // arguments are ignored.
        if (buf == null) {
            buf = new int[getSpan(scaleQ16)];
            offset = 0;
            width = buf.length;
        }
        int sum = 0;
        // Starts one step before the leftmost tap, so the first increment lands on it. With width
        // 4 and fraction 0x4000, the taps sit at -1.25, -0.25, 0.75 and 1.75. Only the low 16 bits
        // of valueQ16 are used.
        valueQ16 = ((-width / 2) << 16) - (valueQ16 & 0xffff);
        for (int i = 0; i < width; i++) {
            valueQ16 += 0x10000;
            int term = getWeight(valueQ16, scaleQ16);
            buf[offset + i] = term;
            sum += term;
        }
        // Truncation in the table and the scaling leaves the sum slightly off 0x10000, and
        // equalize corrects this so the total weight is exactly one.
        if (sum != 0x10000) {
            equalize(buf, offset, width, 0x10000 - sum);
        }
        return buf;
    }
}
