/*
 * Chooses which standard raster, writer, converter, reducer, rotater, flipper, zoom and library
 * objects to create, based on numeric format codes or on the runtime type of a raster or
 * destination (short, int, indexed, bit, byte or lookup-table backed). Most methods handle their
 * own cases and otherwise return what the FaxFISTrasterUtils superclass gives. newRasConv is the
 * exception: it asks the superclass first and returns null when neither side matches. The
 * converter, reducer, rotater and flipper factories report the pixel format they chose through
 * outFormat[0]. The scroll and shear methods work in place by passing one buffer as both source
 * and destination.
 */
package elneRel.imaging;

public class StdFISTrasterUtils
        extends FaxFISTrasterUtils
{
    /**
     * Fills a 256-entry table, one slot per possible byte value, with
     * FISTimagingUtils.convertColor(format2, i, format3) cast to short, so only the low 16 bits of
     * each result are kept. newRasConv builds a new table on every call that takes its 0x2 branch
     * for a LUTShortFISTrasterDest.
     */
    protected short[] makeShortLUT(int format2, int format3) {
        int i = 0;
        short[] lut = new short[256];
        while (i < 256) {
            lut[i] = ((short)FISTimagingUtils.convertColor(format2, i, format3));
            i += 1;
        }
        return lut;
    }

    /**
     * Int counterpart of makeShortLUT: the same 256 convertColor calls, with each result stored
     * whole and not narrowed.
     */
    protected int[] makeIntLUT(int format2, int format3) {
        int i = 0;
        int[] lut = new int[256];
        while (i < 256) {
            lut[i] = FISTimagingUtils.convertColor(format2, i, format3);
            i += 1;
        }
        return lut;
    }

    /**
     * Returns a new StdFISTrasterLib on every call; nothing is cached and the superclass is never
     * consulted.
     */
    protected FISTrasterLib newLib()
    {
        return new StdFISTrasterLib();
    }

    /**
     * Tests the raster's type in the order short, int, indexed, and asks for a matching typed
     * destination. If that destination is null, control drops to super.newWriter. Because these
     * are else-if branches, a raster that matches ShortFISTraster is never tested as int or
     * indexed.
     */
    protected FISTrasterWriter newWriter(FISTraster raster)
    {
        if ((raster instanceof ShortFISTraster))
        {
            ShortFISTrasterDest shortDest = getShortDest(raster);
            if (shortDest != null) {
                return new StdShortFISTrasterWriter((ShortFISTraster)raster, shortDest);
            }
        }
        else if ((raster instanceof IntFISTraster))
        {
            IntFISTrasterDest intDest = getIntDest(raster);
            if (intDest != null) {
                return new StdIntFISTrasterWriter((IntFISTraster)raster, intDest);
            }
        }
        else if ((raster instanceof IndexedFISTraster))
        {
            IndexedFISTrasterDest indexedDest = getIndexedDest(raster);
            if (indexedDest != null) {
                return new StdIndexedFISTrasterWriter((IndexedFISTraster)raster, indexedDest);
            }
        }
        return super.newWriter(raster);
    }

    /**
     * Format codes 1 to 5 give an int-backed raster and codes 50, 55 and 60 give a short-backed
     * one, with format2 and format3 passed through unchanged. Any other code, such as 11, goes to
     * the superclass.
     */
    protected FISTraster newRas(int format, int format2, int format3)
    {
        switch (format)
        {
            case 3: 
            case 1: 
            case 4: 
            case 2: 
            case 5: 
                return new StdIntFISTraster(format, format2, format3);
            case 60: 
            case 50: 
            case 55: 
                return new StdShortFISTraster(format, format2, format3);
        }
        return super.newRas(format, format2, format3);
    }

    /**
     * Same code mapping, followed by clearPix(format4). For short rasters the value is cast to
     * short first, so 0x12345 becomes 0x2345.
     */
    protected FISTraster newRas(int format, int format2, int format3, int format4)
    {
        switch (format)
        {
            case 3: 
            case 1: 
            case 4: 
            case 2: 
            case 5: 
                return new StdIntFISTraster(format, format2, format3).clearPix(format4);
            case 60: 
            case 50: 
            case 55: 
                return new StdShortFISTraster(format, format2, format3).clearPix((short)format4);
        }
        return super.newRas(format, format2, format3, format4);
    }

    /**
     * Same code mapping, with setDPI and setPixelAspectRatio chained on the new raster, so each
     * setter must return the raster for the chain to compile.
     */
    protected FISTraster newRas(int format, int format2, int format3, double dpi, double aspectRatio)
    {
        switch (format)
        {
            case 3: 
            case 1: 
            case 4: 
            case 2: 
            case 5: 
                return 
                        new StdIntFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio);
            case 60: 
            case 50: 
            case 55: 
                return 
                        new StdShortFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio);
        }
        return super.newRas(format, format2, format3, dpi, aspectRatio);
    }

    /**
     * Applies DPI and aspect ratio first and then the clear value; a short raster gets format4
     * narrowed to 16 bits.
     */
    protected FISTraster newRas(int format, int format2, int format3, double dpi, double aspectRatio, int format4)
    {
        switch (format)
        {
            case 3: 
            case 1: 
            case 4: 
            case 2: 
            case 5: 
                return 
                        new StdIntFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio).clearPix(format4);
            case 60: 
            case 50: 
            case 55: 
                return 
                        new StdShortFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio).clearPix((short)format4);
        }
        return super.newRas(format, format2, format3, dpi, aspectRatio, format4);
    }

    /**
     * The backing type comes from the existing raster, not from a format code. An int or an
     * indexed source both yield an int-backed raster, so an indexed source never gets an indexed
     * result here. A short source yields a short-backed raster.
     */
    protected FISTraster newCompatRas(FISTraster raster, int format, int format2, int format3, double dpi, double aspectRatio)
    {
        if (((raster instanceof IntFISTraster)) || ((raster instanceof IndexedFISTraster))) {
            return 
                    new StdIntFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio);
        }
        if ((raster instanceof ShortFISTraster)) {
            return 
                    new StdShortFISTraster(format, format2, format3).setDPI(dpi).setPixelAspectRatio(aspectRatio);
        }
        return super.newCompatRas(raster, format, format2, format3, dpi, aspectRatio);
    }

    /**
     * Wraps the parent raster in a view of the same storage type, passing the four ints through
     * unchanged. Types are tested short, then int, then indexed.
     */
    protected FISTraster newSubRas(FISTraster raster, int format, int format2, int format3, int format4)
    {
        if ((raster instanceof ShortFISTraster)) {
            return new StdShortFISTraster((ShortFISTraster)raster, format, format2, format3, format4);
        }
        if ((raster instanceof IntFISTraster)) {
            return new StdIntFISTraster((IntFISTraster)raster, format, format2, format3, format4);
        }
        if ((raster instanceof IndexedFISTraster)) {
            return new StdIndexedFISTraster((IndexedFISTraster)raster, format, format2, format3, format4);
        }
        return super.newSubRas(raster, format, format2, format3, format4);
    }

    /**
     * Only short and int rasters get a clipped wrapper here; indexed and any other rasters go to
     * the superclass.
     */
    protected FISTraster newClippedRas(FISTraster raster, FISTregion region)
    {
        if ((raster instanceof ShortFISTraster)) {
            return new ClippedShortFISTraster((ShortFISTraster)raster, region);
        }
        if ((raster instanceof IntFISTraster)) {
            return new ClippedIntFISTraster((IntFISTraster)raster, region);
        }
        return super.newClippedRas(raster, region);
    }

    /**
     * Only an int raster whose getIntBuffer is non-null is handled. The same buffer, offset, line
     * increment, width and height are given to lib.intBlt as both source and destination, so the
     * move happens inside one array. The method then returns true. Short rasters, and int rasters
     * without a buffer, are left to super.scrollRas.
     */
    protected boolean scrollRas(FISTraster raster, int format, int format2, FISTrasterLib lib)
    {
        if ((raster instanceof IntFISTraster))
        {
            IntFISTraster intRaster = (IntFISTraster)raster;
            int[] buffer = intRaster.getIntBuffer();
            if (buffer != null)
            {
                int offset = intRaster.getIntBufferOffset();
                int lineIncr = intRaster.getIntBufferLineIncr();
                int width = intRaster.getWidth();
                int height = intRaster.getHeight();
                lib.intBlt(buffer, offset, lineIncr, width, height, buffer, offset, lineIncr, width, height, format, format2, null);
                return true;
            }
        }
        return super.scrollRas(raster, format, format2, lib);
    }

    /**
     * Shears in place through the raster's own buffer. The call passes the per-component bit
     * widths and shifts derived from the raster's format, plus its clear pixel value, which is
     * narrowed to short for short rasters. It returns true once lib has run. A short raster with a
     * null buffer skips the int branch and goes to the superclass.
     */
    protected boolean shearRasH(FISTraster raster, int format, int format2, int format3, FISTrasterLib lib)
    {
        if ((raster instanceof ShortFISTraster))
        {
            ShortFISTraster shortRaster = (ShortFISTraster)raster;
            short[] buffer = shortRaster.getShortBuffer();
            if (buffer != null)
            {
                int offset = shortRaster.getShortBufferOffset();
                int lineIncr = shortRaster.getShortBufferLineIncr();
                int width = shortRaster.getWidth();
                int height = shortRaster.getHeight();
                lib.shortShearH(buffer, offset, lineIncr, width, height, FISTimagingUtils.getComponentBits(raster
                        .getFormat()), FISTimagingUtils.getComponentShifts(raster.getFormat()), (short)raster.getClearPixVal(), buffer, offset, lineIncr, width, height, format, format2, format3);

                return true;
            }
        }
        else if ((raster instanceof IntFISTraster))
        {
            IntFISTraster intRaster = (IntFISTraster)raster;
            int[] buffer = intRaster.getIntBuffer();
            if (buffer != null)
            {
                int offset = intRaster.getIntBufferOffset();
                int lineIncr = intRaster.getIntBufferLineIncr();
                int width = intRaster.getWidth();
                int height = intRaster.getHeight();
                lib.intShearH(buffer, offset, lineIncr, width, height, FISTimagingUtils.getComponentBits(raster
                        .getFormat()), FISTimagingUtils.getComponentShifts(raster.getFormat()), raster.getClearPixVal(), buffer, offset, lineIncr, width, height, format, format2, format3);

                return true;
            }
        }
        return super.shearRasH(raster, format, format2, format3, lib);
    }

    /**
     * Vertical version of shearRasH: the same in-place buffer passing and component tables,
     * calling shortShearV or intShearV.
     */
    protected boolean shearRasV(FISTraster raster, int format, int format2, int format3, FISTrasterLib lib)
    {
        if ((raster instanceof ShortFISTraster))
        {
            ShortFISTraster shortRaster = (ShortFISTraster)raster;
            short[] buffer = shortRaster.getShortBuffer();
            if (buffer != null)
            {
                int offset = shortRaster.getShortBufferOffset();
                int lineIncr = shortRaster.getShortBufferLineIncr();
                int width = shortRaster.getWidth();
                int height = shortRaster.getHeight();
                lib.shortShearV(buffer, offset, lineIncr, width, height, FISTimagingUtils.getComponentBits(raster
                        .getFormat()), FISTimagingUtils.getComponentShifts(raster.getFormat()), (short)raster.getClearPixVal(), buffer, offset, lineIncr, width, height, format, format2, format3);

                return true;
            }
        }
        else if ((raster instanceof IntFISTraster))
        {
            IntFISTraster intRaster = (IntFISTraster)raster;
            int[] buffer = intRaster.getIntBuffer();
            if (buffer != null)
            {
                int offset = intRaster.getIntBufferOffset();
                int lineIncr = intRaster.getIntBufferLineIncr();
                int width = intRaster.getWidth();
                int height = intRaster.getHeight();
                lib.intShearV(buffer, offset, lineIncr, width, height, FISTimagingUtils.getComponentBits(raster
                        .getFormat()), FISTimagingUtils.getComponentShifts(raster.getFormat()), raster.getClearPixVal(), buffer, offset, lineIncr, width, height, format, format2, format3);

                return true;
            }
        }
        return super.shearRasV(raster, format, format2, format3, lib);
    }

    /**
     * The superclass gets the first chance, and the standard converters are tried only when it
     * returns null. Destinations are checked in the order bit, byte, LUT-short, LUT-int, short,
     * int, and inside each the first set flag wins. For example, flags 0xC with a
     * ShortFISTrasterDest give StdShortFISTrasterConverter, because 0x4 is tested before 0x8,
     * while the same flags with an IntFISTrasterDest give StdIntFISTrasterConverter. Every success
     * writes format2 to outFormat[0], so callers must pass an array of at least one element. The
     * method returns null if nothing matches.
     */
    protected FISTrasterOpDest newRasConv(int flags, int format, FISTrasterDest dest, int format2, int[] outFormat)
    {
        FISTrasterOpDest opDest = super.newRasConv(flags, format, dest, format2, outFormat);
        if (opDest != null) {
            return opDest;
        }
        if ((dest instanceof BitFISTrasterDest))
        {
            if ((flags & 0x4) != 0)
            {
                outFormat[0] = format2;
                return new StdShort2BitFISTrasterConverter(format, format2, (BitFISTrasterDest)dest);
            }
            if ((flags & 0x8) != 0)
            {
                outFormat[0] = format2;
                return new StdInt2BitFISTrasterConverter(format, format2, (BitFISTrasterDest)dest);
            }
        }
        if ((dest instanceof ByteFISTrasterDest))
        {
            if ((flags & 0x4) != 0)
            {
                outFormat[0] = format2;
                return new StdShort2ByteFISTrasterConverter(format, format2, (ByteFISTrasterDest)dest);
            }
            if ((flags & 0x8) != 0)
            {
                outFormat[0] = format2;
                return new StdInt2ByteFISTrasterConverter(format, format2, (ByteFISTrasterDest)dest);
            }
        }
        if ((dest instanceof LUTShortFISTrasterDest))
        {
            if ((flags & 0x40) != 0)
            {
                outFormat[0] = format2;
                return new StdLUTShortFISTrasterConverter(format, format2, (LUTShortFISTrasterDest)dest);
            }
            if ((flags & 0x2) != 0)
            {
                // If this table is null, the branch is skipped and the later LUT-int, short and
                // int checks still run.
                short[] shortLut = makeShortLUT(format, format2);
                if (shortLut != null)
                {
                    outFormat[0] = format2;
                    return new StdByte2ShortFISTrasterConverter(shortLut, (LUTShortFISTrasterDest)dest);
                }
            }
        }
        if ((dest instanceof LUTIntFISTrasterDest))
        {
            if ((flags & 0x40) != 0)
            {
                outFormat[0] = format2;
                return new StdLUTIntFISTrasterConverter(format, format2, (LUTIntFISTrasterDest)dest);
            }
            if ((flags & 0x2) != 0)
            {
                // Same null handling as the short table: a null table leaves outFormat untouched
                // and the checks continue.
                int[] intLut = makeIntLUT(format, format2);
                if (intLut != null)
                {
                    outFormat[0] = format2;
                    return new StdByte2IntFISTrasterConverter(intLut, (LUTIntFISTrasterDest)dest);
                }
            }
        }
        if ((dest instanceof ShortFISTrasterDest))
        {
            if ((flags & 0x4) != 0)
            {
                outFormat[0] = format2;
                return new StdShortFISTrasterConverter(format, format2, (ShortFISTrasterDest)dest);
            }
            if ((flags & 0x8) != 0)
            {
                outFormat[0] = format2;
                return new StdInt2ShortFISTrasterConverter(format, format2, (ShortFISTrasterDest)dest);
            }
        }
        if ((dest instanceof IntFISTrasterDest))
        {
            if ((flags & 0x8) != 0)
            {
                outFormat[0] = format2;
                return new StdIntFISTrasterConverter(format, format2, (IntFISTrasterDest)dest);
            }
            if ((flags & 0x4) != 0)
            {
                outFormat[0] = format2;
                return new StdShort2IntFISTrasterConverter(format, format2, (IntFISTrasterDest)dest);
            }
        }
        return null;
    }

    /**
     * Int destinations test flags 0x200, 0x80, 0x40 and then 0x8, while short destinations test
     * 0x200, 0x80 and then 0x4, so with several bits set the earlier one wins. Every reducer
     * receives format3. The same-type reducers (0x8 for int, 0x4 for short) neither take format2
     * nor write outFormat[0]. Unmatched requests go to the superclass.
     */
    protected BaseFISTrasterReducer newRasReduc(int flags, int format, FISTrasterDest dest, int format2, int[] outFormat, int format3)
    {
        if ((dest instanceof IntFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2IntFISTrasterReducer(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2IntFISTrasterReducer(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x40) != 0)
            {
                outFormat[0] = format2;
                return new StdByte2IntFISTrasterReducer(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x8) != 0) {
                // outFormat[0] is left as the caller set it in this case.
                return new StdIntFISTrasterReducer(format, (IntFISTrasterDest)dest, format3);
            }
        }
        else if ((dest instanceof ShortFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2ShortFISTrasterReducer(format, format2, (ShortFISTrasterDest)dest, format3);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2ShortFISTrasterReducer(format, format2, (ShortFISTrasterDest)dest, format3);
            }
            if ((flags & 0x4) != 0) {
                return new StdShortFISTrasterReducer(format, (ShortFISTrasterDest)dest, format3);
            }
        }
        return super.newRasReduc(flags, format, dest, format2, outFormat, format3);
    }

    /**
     * Uses the same flag order and outFormat rule as newRasReduc. The same-type rotaters get only
     * the destination and format3, with no source format.
     */
    protected BaseFISTrasterRotater newRasRotat(int flags, int format, FISTrasterDest dest, int format2, int[] outFormat, int format3)
    {
        if ((dest instanceof IntFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2IntFISTrasterRotater(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2IntFISTrasterRotater(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x40) != 0)
            {
                outFormat[0] = format2;
                return new StdByte2IntFISTrasterRotater(format, format2, (IntFISTrasterDest)dest, format3);
            }
            if ((flags & 0x8) != 0) {
                return new StdIntFISTrasterRotater((IntFISTrasterDest)dest, format3);
            }
        }
        else if ((dest instanceof ShortFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2ShortFISTrasterRotater(format, format2, (ShortFISTrasterDest)dest, format3);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2ShortFISTrasterRotater(format, format2, (ShortFISTrasterDest)dest, format3);
            }
            if ((flags & 0x4) != 0) {
                return new StdShortFISTrasterRotater((ShortFISTrasterDest)dest, format3);
            }
        }
        return super.newRasRotat(flags, format, dest, format2, outFormat, format3);
    }

    /**
     * Uses the same flag order and outFormat rule again, passing flipH and flipV unchanged to
     * whichever flipper is chosen.
     */
    protected BaseFISTrasterFlipper newRasFlip(int flags, int format, FISTrasterDest dest, int format2, int[] outFormat, boolean flipH, boolean flipV)
    {
        if ((dest instanceof IntFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2IntFISTrasterFlipper(format, format2, (IntFISTrasterDest)dest, flipH, flipV);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2IntFISTrasterFlipper(format, format2, (IntFISTrasterDest)dest, flipH, flipV);
            }
            if ((flags & 0x40) != 0)
            {
                outFormat[0] = format2;
                return new StdByte2IntFISTrasterFlipper(format, format2, (IntFISTrasterDest)dest, flipH, flipV);
            }
            if ((flags & 0x8) != 0) {
                return new StdIntFISTrasterFlipper((IntFISTrasterDest)dest, flipH, flipV);
            }
        }
        else if ((dest instanceof ShortFISTrasterDest))
        {
            if ((flags & 0x200) != 0)
            {
                outFormat[0] = format2;
                return new StdRLEBit2ShortFISTrasterFlipper(format, format2, (ShortFISTrasterDest)dest, flipH, flipV);
            }
            if ((flags & 0x80) != 0)
            {
                outFormat[0] = format2;
                return new StdBit2ShortFISTrasterFlipper(format, format2, (ShortFISTrasterDest)dest, flipH, flipV);
            }
            if ((flags & 0x4) != 0) {
                return new StdShortFISTrasterFlipper((ShortFISTrasterDest)dest, flipH, flipV);
            }
        }
        return super.newRasFlip(flags, format, dest, format2, outFormat, flipH, flipV);
    }

    /**
     * A new StdFISTrasterZoom is returned on each call, so zoom state is never shared between
     * callers.
     */
    protected BaseFISTrasterZoom newRasZoom()
    {
        return new StdFISTrasterZoom();
    }

    /**
     * Only format 11 is handled here. decodePixels is asked for format2 * format3 pixels, and a
     * non-null result becomes an indexed raster over that array with the given palette and two
     * zero arguments.
     */
    protected FISTraster newIcn(int format, int format2, int format3, int[] data, int[] palette)
    {
        switch (format)
        {
            case 11: 
                byte[] pixels = decodePixels(data, format2 * format3);
                if (pixels != null) {
                    return new StdIndexedFISTraster(format, format2, format3, palette, pixels, 0, 0);
                }
                // A null decode result breaks out of the switch, so the superclass gets the
                // request instead of an exception being raised.
                break;
        }
        return super.newIcn(format, format2, format3, data, palette);
    }
}
