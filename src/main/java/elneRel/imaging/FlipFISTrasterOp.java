package elneRel.imaging;

import elneRel.FISTobj;

/**
 * FlipFISTrasterOp is a simple pixel-level-agnostic traster operation that flips rasters
 * horizontally and/or vertically.
 *
 * @see elneRel.imaging.FISTrasterOp
 * @see BaseFISTrasterOp
 * @see elneRel.imaging.BaseFISTrasterFlipper
 */
public class FlipFISTrasterOp extends BaseFISTrasterOp {

    private boolean itsFlipH;
    private boolean itsFlipV;

    public FlipFISTrasterOp(boolean flip_h, boolean flip_v) {
        itsFlipH = flip_h;
        itsFlipV = flip_v;
    } // FlipFISTrasterOp

    // start FISTrasterOp interface methods

    @Override
    public int getOpDestTypes(int src_types) {
        // Each source type bit set that includes a given bit maps to one output type. For example,
        // 0x80 enables types 2, 4 and 8.
        int dest_types = 0;
        if ((src_types & 0x100) != 0) {
            dest_types |= 1;
        }
        if ((src_types & 0x282) != 0) {
            dest_types |= 2;
        }
        if ((src_types & 0x284) != 0) {
            dest_types |= 4;
        }
        if ((src_types & 0x2c8) != 0) {
            dest_types |= 8;
        }
        return dest_types;
    } // getOpDestTypes

    /**
     * The dims in this op aren't changed.
     *
     * @see FISTrasterOp#getOpDims
     */
    @Override
    public void getOpDims(int w, int h, int[] dims) {
        dims[0] = w;
        dims[1] = h;
    } // getOpDims

    /**
     * Builds a flipper for the requested destination. It is referenced only when it is a FISTobj,
     * so this op takes a reference on it.
     */
    @Override
    public FISTrasterOpDest makeOpDest(int src_w, int src_h,
                                       FISTrasterDest dest, int dest_type, int[] dims) {
        BaseFISTrasterFlipper flipper = FISTrasterUtils.newRasterFlipper(
                src_w, src_h, dest, dest_type, dims, itsFlipH, itsFlipV);
        if (flipper instanceof FISTobj) {
            ref((FISTobj) flipper);
        }
        return flipper;
    } // makeOpDest

    // end FISTrasterOp interface methods

    @Override
    protected void localDestroy() {
        super.localDestroy();
    } // localDestroy

} // FlipFISTrasterOp
