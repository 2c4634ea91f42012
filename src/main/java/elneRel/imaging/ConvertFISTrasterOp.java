/*
 * A raster operation whose output is always in the format fixed at construction, whatever the
 * source format is. makeOpDest delegates to FISTrasterUtils.newRasterConverter and registers the
 * result with ref when it is a FISTobj.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public class ConvertFISTrasterOp extends BaseFISTrasterOp
{
    private int itsFormat;

    public ConvertFISTrasterOp(int format)
    {
        itsFormat = format;
    }

    /**
     * Each source bit group enables a fixed set of destination bits. Types 0x2 give 0x61, types
     * 0x4 give 0xf, and types 0x200 give 0x200. Source bits not tested here, such as 0x1, add
     * nothing.
     */
    public int getOpDestTypes(int types)
    {
        int dstTypes = 0;
        if ((types & 0x200) != 0) {
            dstTypes |= 0x200;
        }
        if ((types & 0x80) != 0) {
            dstTypes |= 0x80;
        }
        if ((types & 0xe) != 0) {
            dstTypes |= 1;
        }
        if ((types & 0xc) != 0) {
            dstTypes |= 2;
        }
        if ((types & 2) != 0) {
            dstTypes |= 0x20;
        }
        if ((types & 2) != 0) {
            dstTypes |= 0x40;
        }
        if ((types & 0xc) != 0) {
            dstTypes |= 4;
        }
        if ((types & 0xc) != 0) {
            dstTypes |= 8;
        }
        return dstTypes;
    }

    public int getOpFormat(int srcFormat)
    {
        return itsFormat;
    }

    public FISTrasterOpDest makeOpDest(int srcTypes, int srcFormat, FISTrasterDest dest, int destTypes, int destFormat[])
    {
        FISTrasterOpDest opDest = FISTrasterUtils.newRasterConverter(
                    srcTypes, srcFormat, 
                    dest, destTypes, destFormat);
        if (opDest instanceof FISTobj) {
            ref((FISTobj)opDest);
        }
        return opDest;
    }

    protected void localDestroy()
    {
        super.localDestroy();
    }
}
