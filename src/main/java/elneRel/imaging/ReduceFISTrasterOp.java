/*
 * Raster operation shrinking by an integer factor: output size is the input divided by
 * itsReduction, rounded up, and the destination wrapper comes from
 * FISTrasterUtils.newRasterReducer. A reducer that is a FISTobj is passed to ref before being
 * returned.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public class ReduceFISTrasterOp
    extends BaseFISTrasterOp
{
    private int itsReduction;

    public ReduceFISTrasterOp(int reduction) {
	super();
	itsReduction = reduction;
    }

    @Override
    public int getOpDestTypes(int supported) {
	int flags = 0;
	if ((supported & 0x282) != 0) {
	    flags |= 2;
	}
	if ((supported & 0x284) != 0) {
	    flags |= 4;
	}
	if ((supported & 0x2c8) != 0) {
	    flags |= 8;
	}
	return flags;
    }

    @Override
    public void getOpDims(int w, int h, int dims[]) {
	// Rounding up keeps a pixel for each partial block: width 10 at reduction 3 gives 4.
	dims[0] = (w + itsReduction - 1) / itsReduction;
	dims[1] = (h + itsReduction - 1) / itsReduction;
    }

    @Override
    public FISTrasterOpDest makeOpDest(int w, int h,
				   FISTrasterDest dest, int flipx,
                                   int[] o) {
	BaseFISTrasterReducer reducer =
	    FISTrasterUtils.newRasterReducer(w, h, dest, flipx, o, itsReduction);
	if (reducer instanceof FISTobj) {
	    ref((FISTobj) reducer);
	}
	return reducer;
    }

    ////////////////////////////////////////////////////////////////
    // Object implementation.
    ////////////////////////////////////////////////////////////////

    @Override
    protected void localDestroy() {
	super.localDestroy();
    }
}
