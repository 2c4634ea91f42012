/*
 * Passes most bit- and byte-element raster operations, and most run-table variants, straight to
 * static methods of StdFISTrasterLibF, B, R, H, S, M, W, Z, BC and Y, keeping the arguments in the
 * order received. The short, int and float element variants (intRunBlt aside), every convert
 * method, the BltA trio, mergeRuns and the DCT/DWT group do something else. They print one line,
 * "RL unsupported: " followed by the method name, to standard output and return without reading or
 * writing any array. Those among them that return int give -1. The class holds no fields, so
 * nothing carries over between calls and no call order is required.
 */
package elneRel.imaging;

/**
 * Declares no fields and no constructor, so any two instances behave the same and a call's effect
 * comes only from its arguments and whatever the static helper it reaches does.
 */
public class FaxFISTrasterLib implements FISTrasterLib {
    /**
     * All eleven arguments go to StdFISTrasterLibF.bitFill unchanged and in place, boolean value
     * first and workArray, tableX, tableY last, so any bounds or size checks happen inside that
     * helper, not here.
     */
    public void bitFill(boolean value, int offset, int[] table, int tableOffset, int width, int height, int stride, int lx, int[] workArray, int tableX, int tableY) {
        StdFISTrasterLibF.bitFill(value, offset, table, tableOffset, width, height, stride, lx, workArray, tableX, tableY);
    }

    /**
     * The six arguments pass unchanged to StdFISTrasterLibF.byteFill, so any range checks on
     * tableOffset, width, height and stride happen there.
     */
    public void byteFill(byte value, byte[] table, int tableOffset, int width, int height, int stride) {
        StdFISTrasterLibF.byteFill(value, table, tableOffset, width, height, stride);
    }

    /**
     * Nothing is filled. The call prints "RL unsupported: shortFill" and returns, and table is
     * never dereferenced, so even a null table or zero sizes raise no exception.
     */
    public void shortFill(short value, short[] table, int tableOffset, int width, int height, int stride) {
        System.out.println("RL unsupported: shortFill");
    }

    /**
     * For example, intFill(7, t, 0, 4, 4, 4) prints "RL unsupported: intFill", and t keeps every
     * value it held before the call.
     */
    public void intFill(int value, int[] table, int tableOffset, int width, int height, int stride) {
        System.out.println("RL unsupported: intFill");
    }

    /**
     * This thirteen-argument overload forwards each argument in order to StdFISTrasterLibB.bitBlt.
     * Java fixes at compile time whether this overload or the sixteen-argument one runs, from the
     * argument count and types the caller uses.
     */
    public void bitBlt(int[] table, int tableOffset, int stride, int offset, int[] table2, int tableOffset2, int stride2, int offset2, int lx, int height, int[] workArray, int tableX, int tableY) {
        StdFISTrasterLibB.bitBlt(table, tableOffset, stride, offset, table2, tableOffset2, stride2, offset2, lx, height, workArray, tableX, tableY);
    }

    /**
     * The sixteen-argument overload carries an int opCode and passes it on, with every other
     * argument in its slot, to StdFISTrasterLibB.bitBlt. How opCode values are read is settled
     * inside that helper.
     */
    public void bitBlt(int[] table, int fillValue, int height, int tableX, int offset, int width, int[] table2, int tableOffset, int stride2, int offset2, int height2, int tableX2, int tableY2, int width2, int opCode, int[] workArray) {
        StdFISTrasterLibB.bitBlt(table, fillValue, height, tableX, offset, width, table2, tableOffset, stride2, offset2, height2, tableX2, tableY2, width2, opCode, workArray);
    }

    /**
     * Forwards to StdFISTrasterLibB.byteBlt. The int fillValue is passed as an int, not narrowed
     * to byte here, so any narrowing is the helper's job.
     */
    public void byteBlt(byte[] table, int fillValue, int height, int tableX, int offset, byte[] table2, int tableOffset, int stride2, int offset2, int width, int height2, int width2, int[] workArray) {
        StdFISTrasterLibB.byteBlt(table, fillValue, height, tableX, offset, table2, tableOffset, stride2, offset2, width, height2, width2, workArray);
    }

    /**
     * Prints its message and returns. Neither short[] table nor table2 is read or written, so a
     * caller sees no change in either.
     */
    public void shortBlt(short[] table, int fillValue, int height, int tableX, int offset, short[] table2, int tableOffset, int stride2, int offset2, int width, int height2, int width2, int[] workArray) {
        System.out.println("RL unsupported: shortBlt");
    }

    /**
     * Only prints "RL unsupported: intBlt". No array is touched, so mismatched lengths or negative
     * offsets raise nothing here.
     */
    public void intBlt(int[] table, int fillValue, int height, int tableX, int offset, int[] table2, int tableOffset, int stride2, int offset2, int width, int height2, int width2, int[] workArray) {
        System.out.println("RL unsupported: intBlt");
    }

    /**
     * The two byte values fillValue2 and fillValue3 and the byte[] table2 go to
     * StdFISTrasterLibB.bitByteBlt with the rest of the sixteen arguments, unchanged.
     */
    public void bitByteBlt(int[] table, int fillValue, int height, int tableX, int offset, int width, byte fillValue2, byte fillValue3, byte[] table2, int tableOffset, int stride2, int offset2, int width2, int height2, int height3, int[] workArray) {
        StdFISTrasterLibB.bitByteBlt(table, fillValue, height, tableX, offset, width, fillValue2, fillValue3, table2, tableOffset, stride2, offset2, width2, height2, height3, workArray);
    }

    /**
     * The short counterpart of bitByteBlt prints instead. Its two short values and short[] table2
     * are ignored.
     */
    public void bitShortBlt(int[] table, int fillValue, int height, int tableX, int offset, int width, short fillValue2, short fillValue3, short[] table2, int tableOffset, int stride2, int offset2, int width2, int height2, int height3, int[] workArray) {
        System.out.println("RL unsupported: bitShortBlt");
    }

    /**
     * Prints and returns. fillValue2 and fillValue3 arrive as int here, but nothing reads them.
     */
    public void bitIntBlt(int[] table, int fillValue, int height, int tableX, int offset, int width, int fillValue2, int fillValue3, int[] table2, int tableOffset, int stride2, int offset2, int width2, int height2, int height3, int[] workArray) {
        System.out.println("RL unsupported: bitIntBlt");
    }

    /**
     * Prints and returns. The short[] named lx and the short[] table2 are not touched.
     */
    public void byteShortBlt(byte[] table, int fillValue, int height, int tableX, int offset, short[] lx, short[] table2, int tableOffset, int stride2, int offset2, int width, int height2, int width2, int[] workArray) {
        System.out.println("RL unsupported: byteShortBlt");
    }

    /**
     * Prints and returns without reading the int[] lx or writing to table2.
     */
    public void byteIntBlt(byte[] table, int fillValue, int height, int tableX, int offset, int[] lx, int[] table2, int tableOffset, int stride2, int offset2, int width, int height2, int width2, int[] workArray) {
        System.out.println("RL unsupported: byteIntBlt");
    }

    /**
     * Returns exactly the int that StdFISTrasterLibB.bitRunBlt returns. The short[] lx and the
     * boolean opCode are forwarded in position.
     */
    public int bitRunBlt(int[] table, int tableOffset, int stride, int offset, short[] lx, int tableOffset2, int tableOffset3, int width, boolean opCode) {
        return StdFISTrasterLibB.bitRunBlt(table, tableOffset, stride, offset, lx, tableOffset2, tableOffset3, width, opCode);
    }

    /**
     * The one int-named operation that is carried out: all nine arguments go to
     * StdFISTrasterLibB.intRunBlt, and its int result is returned as is.
     */
    public int intRunBlt(int[] table, int tableOffset, int stride, int offset, int width, short[] lx, int tableX, int tableY, int height) {
        return StdFISTrasterLibB.intRunBlt(table, tableOffset, stride, offset, width, lx, tableX, tableY, height);
    }

    /**
     * This fourteen-argument overload takes an int fillValue before the short[][] table and
     * forwards everything, in order, to the StdFISTrasterLibB.runBitBlt of the same shape.
     */
    public void runBitBlt(int fillValue, short[][] table, int tableOffset, int offset, int width, int[] table2, int tableOffset2, int stride2, int offset2, int height, int height2, int[] workArray, int tableX, int tableY) {
        StdFISTrasterLibB.runBitBlt(fillValue, table, tableOffset, offset, width, table2, tableOffset2, stride2, offset2, height, height2, workArray, tableX, tableY);
    }

    /**
     * This eighteen-argument overload starts with a byte[] and an int[] ahead of fillValue and the
     * short[][] table2. Every argument goes in order to the matching StdFISTrasterLibB.runBitBlt
     * overload.
     */
    public void runBitBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int offset3, int width3, int[] workArray2) {
        StdFISTrasterLibB.runBitBlt(table, workArray, fillValue, table2, tableOffset, offset, width, height, table3, tableOffset2, stride2, offset2, width2, height2, stride3, offset3, width3, workArray2);
    }

    /**
     * First of three runByteBlt overloads: its two byte values, its byte[] table3, its boolean
     * opCode and its trailing int[] go through to StdFISTrasterLibB.runByteBlt without change.
     */
    public void runByteBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2) {
        StdFISTrasterLibB.runByteBlt(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, opCode, workArray2);
    }

    /**
     * This twenty-three-argument overload takes three byte[] arrays (table, table3, table4) and
     * forwards all its arguments in their order to StdFISTrasterLibB.runByteBlt.
     */
    public void runByteBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte[] table3, int tableOffset2, int stride2, int offset2, int tableOffset3, int tableOffset4, int width2, byte[] table4, int tableOffset5, int stride3, int offset3, int width3, int height2, int stride4, int[] workArray2) {
        StdFISTrasterLibB.runByteBlt(table, workArray, fillValue, table2, tableOffset, offset, width, height, table3, tableOffset2, stride2, offset2, tableOffset3, tableOffset4, width2, table4, tableOffset5, stride3, offset3, width3, height2, stride4, workArray2);
    }

    /**
     * The FISTpixelFunc in fillValue2 is forwarded as given. Whether a null function is accepted,
     * and when it is called, is decided by StdFISTrasterLibB, not here.
     */
    public void runByteBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, FISTpixelFunc fillValue2, int tableOffset2, int stride2, byte[] table3, int tableOffset3, int stride3, int tableOffset4, int offset2, int width2, int height2) {
        StdFISTrasterLibB.runByteBlt(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, tableOffset2, stride2, table3, tableOffset3, stride3, tableOffset4, offset2, width2, height2);
    }

    /**
     * Prints and returns. The short[][] run table in table2 is never walked, and table3 keeps its
     * content.
     */
    public void runShortBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, short[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2) {
        System.out.println("RL unsupported: runShortBlt");
    }

    /**
     * This overload mirrors the twenty-three-argument runByteBlt but prints the same "RL
     * unsupported: runShortBlt" text as the other overload, so the output cannot tell the two
     * apart.
     */
    public void runShortBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short[] table3, int tableOffset2, int stride2, int offset2, int tableOffset3, int tableOffset4, int width2, short[] table4, int tableOffset5, int stride3, int offset3, int width3, int height2, int stride4, int[] workArray2) {
        System.out.println("RL unsupported: runShortBlt");
    }

    /**
     * First runIntBlt overload. It prints "RL unsupported: runIntBlt" and returns, leaving int[]
     * table3 unchanged.
     */
    public void runIntBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2) {
        System.out.println("RL unsupported: runIntBlt");
    }

    /**
     * Second runIntBlt overload. It prints the identical message, so a log line alone cannot show
     * which of the three overloads was called.
     */
    public void runIntBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int tableOffset2, int stride2, int offset2, int tableOffset3, int tableOffset4, int width2, int[] table4, int tableOffset5, int stride3, int offset3, int width3, int height2, int stride4, int[] workArray2) {
        System.out.println("RL unsupported: runIntBlt");
    }

    /**
     * Third runIntBlt overload. The FISTpixelFunc in fillValue2 is never invoked, because the
     * method only prints.
     */
    public void runIntBlt(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, FISTpixelFunc fillValue2, int tableOffset2, int stride2, int[] table3, int tableOffset3, int stride3, int tableOffset4, int offset2, int width2, int height2) {
        System.out.println("RL unsupported: runIntBlt");
    }

    /**
     * Prints and returns. Neither the short[] table nor the int[] table2 is used.
     */
    public void channelIntBlt(short[] table, int tableOffset, int stride, int offset, int lx, int width, int height, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3) {
        System.out.println("RL unsupported: channelIntBlt");
    }

    /**
     * Forwards six arguments, among them a boolean named offset and a short[] named lx, to
     * StdFISTrasterLibB.runRunBlt and returns its int result untouched.
     */
    public int runRunBlt(short[] table, int tableOffset, int stride, boolean offset, short[] lx, int tableOffset2) {
        return StdFISTrasterLibB.runRunBlt(table, tableOffset, stride, offset, lx, tableOffset2);
    }

    /**
     * Prints and reads none of its run arrays or offsets. The short[][] table, short[] lx and
     * short[] table2 all keep their content.
     */
    public int mergeRuns(int fillValue, short[][] table, int tableOffset, int offset, short[] lx, int tableOffset2, int tableOffset3, short[] table2, int tableOffset4, int stride2) {
        System.out.println("RL unsupported: mergeRuns");
        // -1 is the only value this method returns. A caller that uses the result directly as an
        // array index would get ArrayIndexOutOfBoundsException.
        return -1;
    }

    /**
     * Forwards sixteen arguments to StdFISTrasterLibF.bitFlip. The last two are booleans despite
     * being named workArray and tableX, and they keep those positions in the call.
     */
    public void bitFlip(int[] table, int tableOffset, int stride, int offset, int lx, int width, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int height3, boolean workArray, boolean tableX) {
        StdFISTrasterLibF.bitFlip(table, tableOffset, stride, offset, lx, width, table2, tableOffset2, stride2, offset2, width2, height, height2, height3, workArray, tableX);
    }

    /**
     * Forwards fourteen arguments to StdFISTrasterLibF.byteFlip, again ending with the two
     * booleans named workArray and tableX.
     */
    public void byteFlip(byte[] table, int tableOffset, int stride, int offset, int lx, byte[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, boolean workArray, boolean tableX) {
        StdFISTrasterLibF.byteFlip(table, tableOffset, stride, offset, lx, table2, tableOffset2, stride2, offset2, width, height, height2, workArray, tableX);
    }

    /**
     * Prints and returns. The two trailing booleans have no effect.
     */
    public void shortFlip(short[] table, int tableOffset, int stride, int offset, int lx, short[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, boolean workArray, boolean tableX) {
        System.out.println("RL unsupported: shortFlip");
    }

    /**
     * Prints and returns, so an int flip through this object leaves table2 as it was.
     */
    public void intFlip(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, boolean workArray, boolean tableX) {
        System.out.println("RL unsupported: intFlip");
    }

    /**
     * Hands all seventeen arguments, the byte values fillValue and fillValue2 included, to
     * StdFISTrasterLibF.bitByteFlip in the order received.
     */
    public void bitByteFlip(int[] table, int tableOffset, int stride, int offset, int width, int lx, byte fillValue, byte fillValue2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, boolean workArray, boolean tableX) {
        StdFISTrasterLibF.bitByteFlip(table, tableOffset, stride, offset, width, lx, fillValue, fillValue2, table2, tableOffset2, stride2, offset2, width2, height2, height3, workArray, tableX);
    }

    /**
     * Prints and returns. The short values and short[] table2 go unused.
     */
    public void bitShortFlip(int[] table, int tableOffset, int stride, int offset, int width, int lx, short fillValue, short fillValue2, short[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, boolean workArray, boolean tableX) {
        System.out.println("RL unsupported: bitShortFlip");
    }

    /**
     * Prints and returns. The int values fillValue and fillValue2 and the int[] table2 go unused.
     */
    public void bitIntFlip(int[] table, int tableOffset, int stride, int offset, int width, int lx, int fillValue, int fillValue2, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, boolean workArray, boolean tableX) {
        System.out.println("RL unsupported: bitIntFlip");
    }

    /**
     * Prints and returns. The int[] named height is never read.
     */
    public void byteIntFlip(byte[] table, int tableOffset, int stride, int offset, int lx, int[] height, int[] table2, int tableOffset2, int stride2, int offset2, int width, int height2, int height3, boolean workArray, boolean tableX) {
        System.out.println("RL unsupported: byteIntFlip");
    }

    /**
     * Passes twenty arguments to StdFISTrasterLibF.runBitFlip: after stride3 and offset3 come two
     * booleans (workArray2, fillValue2), then the int opCode, then the int[] workArray3.
     */
    public void runBitFlip(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int offset3, boolean workArray2, boolean fillValue2, int opCode, int[] workArray3) {
        StdFISTrasterLibF.runBitFlip(table, workArray, fillValue, table2, tableOffset, offset, width, height, table3, tableOffset2, stride2, offset2, width2, height2, stride3, offset3, workArray2, fillValue2, opCode, workArray3);
    }

    /**
     * Forwards to StdFISTrasterLibF.runByteFlip. The three booleans workArray2, fillValue4 and
     * tableX come just before the final int[] workArray3, in the same order.
     */
    public void runByteFlip(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, boolean fillValue4, boolean tableX, int[] workArray3) {
        StdFISTrasterLibF.runByteFlip(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, workArray2, fillValue4, tableX, workArray3);
    }

    /**
     * Prints and returns. The short[] table3 is not written.
     */
    public void runShortFlip(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, short[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, boolean fillValue4, boolean tableX, int[] workArray3) {
        System.out.println("RL unsupported: runShortFlip");
    }

    /**
     * Prints and returns. The int[] table3 is not written.
     */
    public void runIntFlip(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, boolean fillValue4, boolean tableX, int[] workArray3) {
        System.out.println("RL unsupported: runIntFlip");
    }

    /**
     * Forwards fifteen arguments to StdFISTrasterLibR.bitRotate. The last one is an int named
     * workArray, passed on as given.
     */
    public void bitRotate(int[] table, int tableOffset, int stride, int offset, int lx, int width, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int height3, int workArray) {
        StdFISTrasterLibR.bitRotate(table, tableOffset, stride, offset, lx, width, table2, tableOffset2, stride2, offset2, width2, height, height2, height3, workArray);
    }

    /**
     * Forwards thirteen arguments to StdFISTrasterLibR.byteRotate, ending with the int named
     * workArray.
     */
    public void byteRotate(byte[] table, int tableOffset, int stride, int offset, int lx, byte[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int workArray) {
        StdFISTrasterLibR.byteRotate(table, tableOffset, stride, offset, lx, table2, tableOffset2, stride2, offset2, width, height, height2, workArray);
    }

    /**
     * Prints and returns. The short[] table2 keeps its content.
     */
    public void shortRotate(short[] table, int tableOffset, int stride, int offset, int lx, short[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int workArray) {
        System.out.println("RL unsupported: shortRotate");
    }

    /**
     * Prints and returns. The int[] table2 keeps its content.
     */
    public void intRotate(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int workArray) {
        System.out.println("RL unsupported: intRotate");
    }

    /**
     * The only float[] operation outside the DCT/DWT group. It prints and returns, leaving both
     * float arrays untouched.
     */
    public void floatRotate(float[] table, int tableOffset, int stride, int offset, int lx, float[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int workArray) {
        System.out.println("RL unsupported: floatRotate");
    }

    /**
     * Forwards all sixteen arguments, including the byte values fillValue and fillValue2, to
     * StdFISTrasterLibR.bitByteRotate.
     */
    public void bitByteRotate(int[] table, int tableOffset, int stride, int offset, int width, int lx, byte fillValue, byte fillValue2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int workArray) {
        StdFISTrasterLibR.bitByteRotate(table, tableOffset, stride, offset, width, lx, fillValue, fillValue2, table2, tableOffset2, stride2, offset2, width2, height2, height3, workArray);
    }

    /**
     * Prints and returns. The short values and short[] table2 are ignored.
     */
    public void bitShortRotate(int[] table, int tableOffset, int stride, int offset, int width, int lx, short fillValue, short fillValue2, short[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: bitShortRotate");
    }

    /**
     * Prints and returns. The int values and int[] table2 are ignored.
     */
    public void bitIntRotate(int[] table, int tableOffset, int stride, int offset, int width, int lx, int fillValue, int fillValue2, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: bitIntRotate");
    }

    /**
     * Prints and returns. The int[] named height and the int[] table2 are not read.
     */
    public void byteIntRotate(byte[] table, int tableOffset, int stride, int offset, int lx, int[] height, int[] table2, int tableOffset2, int stride2, int offset2, int width, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: byteIntRotate");
    }

    /**
     * Forwards twenty arguments to StdFISTrasterLibR.runBitRotate: the boolean workArray2, then
     * the int opCode and the int fillValue2, then the int[] workArray3.
     */
    public void runBitRotate(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int offset3, boolean workArray2, int opCode, int fillValue2, int[] workArray3) {
        StdFISTrasterLibR.runBitRotate(table, workArray, fillValue, table2, tableOffset, offset, width, height, table3, tableOffset2, stride2, offset2, width2, height2, stride3, offset3, workArray2, opCode, fillValue2, workArray3);
    }

    /**
     * Forwards to StdFISTrasterLibR.runByteRotate. The boolean workArray2, int opCode and boolean
     * tableX come before the trailing int[] workArray3.
     */
    public void runByteRotate(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, int opCode, boolean tableX, int[] workArray3) {
        StdFISTrasterLibR.runByteRotate(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, workArray2, opCode, tableX, workArray3);
    }

    /**
     * Prints and returns. The short[] table3 is untouched.
     */
    public void runShortRotate(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, short[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, int opCode, boolean tableX, int[] workArray3) {
        System.out.println("RL unsupported: runShortRotate");
    }

    /**
     * Prints and returns. The int[] table3 is untouched.
     */
    public void runIntRotate(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean workArray2, int opCode, boolean tableX, int[] workArray3) {
        System.out.println("RL unsupported: runIntRotate");
    }

    /**
     * Forwards to StdFISTrasterLibH.byteShearH. The sixth argument is a byte named width and is
     * passed on as a byte, so it is never widened to int on the way.
     */
    public void byteShearH(byte[] table, int tableOffset, int stride, int offset, int lx, byte width, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        StdFISTrasterLibH.byteShearH(table, tableOffset, stride, offset, lx, width, table2, tableOffset2, stride2, offset2, width2, height, height2, workArray);
    }

    /**
     * Goes to the same helper class, StdFISTrasterLibH, as byteShearH, with an identical argument
     * list, but reaches byteShearV.
     */
    public void byteShearV(byte[] table, int tableOffset, int stride, int offset, int lx, byte width, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        StdFISTrasterLibH.byteShearV(table, tableOffset, stride, offset, lx, width, table2, tableOffset2, stride2, offset2, width2, height, height2, workArray);
    }

    /**
     * Prints and returns. The int[] table2 and table3 and the short[] table4 are not read.
     */
    public void shortShearH(short[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, short width, short[] table4, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: shortShearH");
    }

    /**
     * Prints and returns, like shortShearH.
     */
    public void shortShearV(short[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, short width, short[] table4, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: shortShearV");
    }

    /**
     * Prints and returns. None of the four int[] arguments is touched.
     */
    public void intShearH(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, int width, int[] table4, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: intShearH");
    }

    /**
     * Prints and returns, like intShearH.
     */
    public void intShearV(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, int width, int[] table4, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: intShearV");
    }

    /**
     * Forwards thirteen arguments to StdFISTrasterLibS.byteReduce, ending with the int named
     * workArray.
     */
    public void byteReduce(byte[] table, int tableOffset, int stride, int offset, int lx, byte[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int workArray) {
        StdFISTrasterLibS.byteReduce(table, tableOffset, stride, offset, lx, table2, tableOffset2, stride2, offset2, width, height, height2, workArray);
    }

    /**
     * Prints and returns. The short[] named width is never read.
     */
    public void shortReduce(short[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, short[] width, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: shortReduce");
    }

    /**
     * Prints and returns. The int[] named width is never read.
     */
    public void intReduce(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, int[] width, int tableOffset2, int stride2, int offset2, int width2, int height, int height2, int workArray) {
        System.out.println("RL unsupported: intReduce");
    }

    /**
     * Forwards all sixteen arguments, the byte values fillValue and fillValue2 included, to
     * StdFISTrasterLibS.bitByteReduce.
     */
    public void bitByteReduce(int[] table, int tableOffset, int stride, int offset, int width, int lx, byte fillValue, byte fillValue2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int workArray) {
        StdFISTrasterLibS.bitByteReduce(table, tableOffset, stride, offset, width, lx, fillValue, fillValue2, table2, tableOffset2, stride2, offset2, width2, height2, height3, workArray);
    }

    /**
     * Prints and returns. Its int[] height and table2 and its short[] table3 are ignored.
     */
    public void bitShortReduce(int[] table, int tableOffset, int stride, int offset, int width, int lx, int[] height, int[] table2, short fillValue, short fillValue2, short[] table3, int tableOffset2, int stride2, int offset2, int width3, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: bitShortReduce");
    }

    /**
     * Prints and returns. Its int[] height, table2 and table3 are ignored.
     */
    public void bitIntReduce(int[] table, int tableOffset, int stride, int offset, int width, int lx, int[] height, int[] table2, int fillValue, int fillValue2, int[] table3, int tableOffset2, int stride2, int offset2, int width3, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: bitIntReduce");
    }

    /**
     * Prints and returns. None of its int[] arguments is read.
     */
    public void byteIntReduce(byte[] table, int tableOffset, int stride, int offset, int lx, int[] height, int[] table2, int[] table3, int[] width, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int workArray) {
        System.out.println("RL unsupported: byteIntReduce");
    }

    /**
     * Forwards eighteen arguments to StdFISTrasterLibS.runByteReduce. Unlike most run methods
     * here, the last one, workArray2, is an int, not an int[].
     */
    public void runByteReduce(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int workArray2) {
        StdFISTrasterLibS.runByteReduce(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, workArray2);
    }

    /**
     * Prints and returns. The short[] table5 keeps its content.
     */
    public void runShortReduce(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int[] table4, short fillValue2, short fillValue3, short[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int workArray2) {
        System.out.println("RL unsupported: runShortReduce");
    }

    /**
     * Prints and returns. The int[] table5 keeps its content.
     */
    public void runIntReduce(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int[] table4, int fillValue2, int fillValue3, int[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, int workArray2) {
        System.out.println("RL unsupported: runIntReduce");
    }

    /**
     * Prints and returns. No short element is converted, and table2 is left as is.
     */
    public void shortConvert(int fillValue, short[] table, int tableOffset, int offset, int width, int height, int height2, short[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: shortConvert");
    }

    /**
     * Prints and returns. The byte[] table2 is left as is.
     */
    public void shortByteConvert(int fillValue, short[] table, int tableOffset, int offset, int width, int height, int height2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: shortByteConvert");
    }

    /**
     * Prints and returns. The int[] table2 is left as is.
     */
    public void shortIntConvert(int fillValue, short[] table, int tableOffset, int offset, int width, int height, int height2, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: shortIntConvert");
    }

    /**
     * Prints and returns. Neither int[] is read or written.
     */
    public void intConvert(int fillValue, int[] table, int tableOffset, int offset, int width, int height, int height2, int[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: intConvert");
    }

    /**
     * Prints and returns. The byte[] table2 is left as is.
     */
    public void intByteConvert(int fillValue, int[] table, int tableOffset, int offset, int width, int height, int height2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: intByteConvert");
    }

    /**
     * Prints and returns. Every one of the six convert methods behaves this way.
     */
    public void intShortConvert(int fillValue, int[] table, int tableOffset, int offset, int width, int height, int height2, short[] table2, int tableOffset2, int stride2, int offset2, int width2, int height3, int height4) {
        System.out.println("RL unsupported: intShortConvert");
    }

    /**
     * Forwards fourteen arguments to StdFISTrasterLibM.byteMap. The short[] lx3 is passed as the
     * same array reference, not a copy made here.
     */
    public void byteMap(int fillValue, byte[] table, int tableOffset, int offset, int lx, int lx2, short[] lx3, byte[] table2, int tableOffset2, int stride2, int offset2, int lx4, int lx5, int lx6) {
        StdFISTrasterLibM.byteMap(fillValue, table, tableOffset, offset, lx, lx2, lx3, table2, tableOffset2, stride2, offset2, lx4, lx5, lx6);
    }

    /**
     * Prints and returns. The short[] lx3 is never read.
     */
    public void shortMap(int fillValue, short[] table, int tableOffset, int offset, int lx, int lx2, short[] lx3, short[] table2, int tableOffset2, int stride2, int offset2, int lx4, int lx5, int lx6) {
        System.out.println("RL unsupported: shortMap");
    }

    /**
     * Prints and returns. The short[] lx3 is never read.
     */
    public void intMap(int fillValue, int[] table, int tableOffset, int offset, int lx, int lx2, short[] lx3, int[] table2, int tableOffset2, int stride2, int offset2, int lx4, int lx5, int lx6) {
        System.out.println("RL unsupported: intMap");
    }

    /**
     * Returns the int from StdFISTrasterLibW.bitRunW unchanged, after forwarding all fourteen
     * arguments in order.
     */
    public int bitRunW(int[] table, int tableOffset, int stride, int offset, int lx, int width, short[] lx2, int height, int tableOffset2, int lx3, int lx4, int lx5, int lx6, int lx7) {
        return StdFISTrasterLibW.bitRunW(table, tableOffset, stride, offset, lx, width, lx2, height, tableOffset2, lx3, lx4, lx5, lx6, lx7);
    }

    /**
     * Forwards twenty arguments to StdFISTrasterLibZ.byteZoomNN, ending with the byte[] table4.
     */
    public void byteZoomNN(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int lx2, int lx3, int lx4, int lx5, int[] table2, int tableOffset2, int lx6, byte[] table3, int tableOffset3, int stride2, int offset2, int lx7, byte[] table4) {
        StdFISTrasterLibZ.byteZoomNN(width, height, table, tableOffset, stride, offset, lx, lx2, lx3, lx4, lx5, table2, tableOffset2, lx6, table3, tableOffset3, stride2, offset2, lx7, table4);
    }

    /**
     * Forwards to StdFISTrasterLibZ.byteZoom. The FISTinterpKernel arrives in the parameter named
     * tableOffset4 and is passed on in that slot as given.
     */
    public void byteZoom(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int fillValue, int height2, int lx2, int lx3, int[] table2, int tableOffset2, int lx4, byte[] table3, int tableOffset3, int stride2, FISTinterpKernel tableOffset4, int[] table4, int tableOffset5, int stride3, byte[] table5, int tableOffset6, int stride4, int offset2, int width2, byte[] table6, int[] workArray) {
        StdFISTrasterLibZ.byteZoom(width, height, table, tableOffset, stride, offset, lx, fillValue, height2, lx2, lx3, table2, tableOffset2, lx4, table3, tableOffset3, stride2, tableOffset4, table4, tableOffset5, stride3, table5, tableOffset6, stride4, offset2, width2, table6, workArray);
    }

    /**
     * Prints and returns. The short[] table3 is not written.
     */
    public void shortZoomNN(int width, int height, short[] table, int tableOffset, int stride, int offset, int lx, int lx2, int lx3, int lx4, int lx5, int[] table2, int tableOffset2, int lx6, short[] table3, int tableOffset3, int stride2, int offset2, int lx7) {
        System.out.println("RL unsupported: shortZoomNN");
    }

    /**
     * Prints and returns. Its FISTinterpKernel table3 is never used.
     */
    public void shortZoom(int width, int height, short[] table, int tableOffset, int stride, int[] offset, int[] lx, int fillValue, int height2, int lx2, int lx3, int tableOffset2, int lx4, int[] table2, int tableX, int tableY, short[] lx5, int tableOffset3, int stride2, boolean tableOffset4, FISTinterpKernel table3, int[] table4, int tableOffset5, int stride3, short[] table5, int tableOffset6, int stride4, int offset2, int width2, int bitRunW, int[] bitRunW2) {
        System.out.println("RL unsupported: shortZoom");
    }

    /**
     * Prints and returns. The int[] table3 is not written.
     */
    public void intZoomNN(int width, int height, int[] table, int tableOffset, int stride, int offset, int lx, int lx2, int lx3, int lx4, int lx5, int[] table2, int tableOffset2, int lx6, int[] table3, int tableOffset3, int stride2, int offset2, int lx7) {
        System.out.println("RL unsupported: intZoomNN");
    }

    /**
     * Prints and returns. Its FISTinterpKernel table3 is never used.
     */
    public void intZoom(int width, int height, int[] table, int tableOffset, int lx, int[] offset, int[] lx2, int fillValue, int height2, int lx3, int lx4, int tableOffset2, int lx5, int[] table2, int tableX, int tableY, int[] lx6, int tableOffset3, int stride, boolean tableOffset4, FISTinterpKernel table3, int[] table4, int tableOffset5, int stride2, int[] table5, int tableOffset6, int stride3, int offset2, int width2, int bitRunW, int[] bitRunW2) {
        System.out.println("RL unsupported: intZoom");
    }

    /**
     * Prints and returns. Its short[] table3 and table4 are left as they were.
     */
    public void byteShortZoomNN(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int lx2, int lx3, int lx4, int lx5, int[] table2, int tableOffset2, int lx6, short[] table3, int tableOffset3, int stride2, int offset2, int lx7, short[] table4) {
        System.out.println("RL unsupported: byteShortZoomNN");
    }

    /**
     * Prints and returns. Its FISTinterpKernel in tableOffset4 is never used.
     */
    public void byteShortZoom(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int fillValue, int height2, int lx2, int lx3, int[] table2, int tableOffset2, int lx4, short[] table3, int tableOffset3, int stride2, FISTinterpKernel tableOffset4, int[] table4, int tableOffset5, int stride3, byte[] table5, int tableOffset6, int stride4, int offset2, int width2, short[] table6, int[] workArray) {
        System.out.println("RL unsupported: byteShortZoom");
    }

    /**
     * Prints and returns. Its int[] table3 and table4 are left as they were.
     */
    public void byteIntZoomNN(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int lx2, int lx3, int lx4, int lx5, int[] table2, int tableOffset2, int lx6, int[] table3, int tableOffset3, int stride2, int offset2, int lx7, int[] table4) {
        System.out.println("RL unsupported: byteIntZoomNN");
    }

    /**
     * Prints and returns. Its FISTinterpKernel in tableOffset4 is never used.
     */
    public void byteIntZoom(int width, int height, byte[] table, int tableOffset, int stride, int offset, int lx, int fillValue, int height2, int lx2, int lx3, int[] table2, int tableOffset2, int lx4, int[] table3, int tableOffset3, int stride2, FISTinterpKernel tableOffset4, int[] table4, int tableOffset5, int stride3, byte[] table5, int tableOffset6, int stride4, int offset2, int width2, int[] table6, int[] workArray) {
        System.out.println("RL unsupported: byteIntZoom");
    }

    /**
     * Prints and returns. Its byte[] lx5 and table5 are not written.
     */
    public void shortByteZoom(int width, int height, short[] table, int tableOffset, int stride, int[] offset, int[] lx, int fillValue, int height2, int lx2, int lx3, int tableOffset2, int lx4, int[] table2, int tableX, int tableY, byte[] lx5, int tableOffset3, int stride2, FISTinterpKernel tableOffset4, int[] table3, int tableOffset5, int stride3, short[] table4, int tableOffset6, int stride4, int offset2, int width2, byte[] table5, int[] workArray) {
        System.out.println("RL unsupported: shortByteZoom");
    }

    /**
     * Prints and returns. Its FISTinterpKernel in tableOffset5 is never used.
     */
    public void shortIntZoom(int width, int height, short[] table, int tableOffset, int stride, int[] offset, int[] lx, int fillValue, int height2, int lx2, int lx3, int tableOffset2, int lx4, int[] table2, int tableX, int tableY, int[] lx5, int tableOffset3, int stride2, int[] tableOffset4, int[] table3, FISTinterpKernel tableOffset5, int[] table4, int tableOffset6, int stride3, short[] table5, int tableOffset7, int stride4, int offset2, int width2, int[] table6, int[] workArray) {
        System.out.println("RL unsupported: shortIntZoom");
    }

    /**
     * Forwards fifteen arguments to StdFISTrasterLibBC.byteBltC, with the int[] workArray and then
     * tableX and tableY last.
     */
    public void byteBltC(byte[] table, int tableOffset, int stride, int offset, int lx, byte[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int[] workArray, int tableX, int tableY) {
        StdFISTrasterLibBC.byteBltC(table, tableOffset, stride, offset, lx, table2, tableOffset2, stride2, offset2, width, height, height2, workArray, tableX, tableY);
    }

    /**
     * Prints and returns. The short[] table4 keeps its content.
     */
    public void shortBltC(short[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, short[] table4, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int[] workArray, int tableX, int tableY) {
        System.out.println("RL unsupported: shortBltC");
    }

    /**
     * Prints and returns. The int[] table4 keeps its content.
     */
    public void intBltC(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int[] table3, int[] table4, int tableOffset2, int stride2, int offset2, int width, int height, int height2, int[] workArray, int tableX, int tableY) {
        System.out.println("RL unsupported: intBltC");
    }

    /**
     * Forwards all eighteen arguments, the byte values included, to
     * StdFISTrasterLibBC.bitByteBltC.
     */
    public void bitByteBltC(int[] table, int tableOffset, int stride, int offset, int width, int lx, byte fillValue, byte fillValue2, byte[] table2, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int[] workArray, int tableX, int tableY) {
        StdFISTrasterLibBC.bitByteBltC(table, tableOffset, stride, offset, width, lx, fillValue, fillValue2, table2, tableOffset2, stride2, offset2, width2, height2, height3, workArray, tableX, tableY);
    }

    /**
     * Prints and returns. Its short[] table5 keeps its content.
     */
    public void bitShortBltC(int[] table, int tableOffset, int stride, int offset, int width, int lx, short fillValue, short fillValue2, int[] table3, int[] table4, short[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int[] workArray, int tableX, int tableY) {
        System.out.println("RL unsupported: bitShortBltC");
    }

    /**
     * Prints and returns. Its int[] table5 keeps its content.
     */
    public void bitIntBltC(int[] table, int tableOffset, int stride, int offset, int width, int lx, int fillValue, int fillValue2, int[] table3, int[] table4, int[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int height3, int[] workArray, int tableX, int tableY) {
        System.out.println("RL unsupported: bitIntBltC");
    }

    /**
     * Forwards to StdFISTrasterLibBC.runByteBltC. The boolean opCode, the int[] workArray2, tableX
     * and tableY keep their trailing positions.
     */
    public void runByteBltC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2, int tableX, int tableY) {
        StdFISTrasterLibBC.runByteBltC(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, opCode, workArray2, tableX, tableY);
    }

    /**
     * Forwards to StdFISTrasterLibBC.runByteRotateC. It passes stride3, then the int workArray2,
     * the boolean tableX, the int[] table4 and the tableX2/tableY2 pair last.
     */
    public void runByteRotateC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int lx, byte fillValue2, byte fillValue3, byte[] table3, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int workArray2, boolean tableX, int[] table4, int tableX2, int tableY2) {
        StdFISTrasterLibBC.runByteRotateC(table, workArray, fillValue, table2, tableOffset, offset, width, lx, fillValue2, fillValue3, table3, tableOffset2, stride2, offset2, width2, height2, stride3, workArray2, tableX, table4, tableX2, tableY2);
    }

    /**
     * Prints and returns. Its short[] table5 keeps its content.
     */
    public void runShortBltC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, int[] table3, int[] table4, short[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2, int tableX, int tableY) {
        System.out.println("RL unsupported: runShortBltC");
    }

    /**
     * Prints and returns. Its int[] table6 is not read.
     */
    public void runShortRotateC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, int[] table3, int[] table4, short[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int workArray2, boolean tableX, int[] table6, int tableX2, int tableY2) {
        System.out.println("RL unsupported: runShortRotateC");
    }

    /**
     * Prints and returns. Its int[] table5 keeps its content.
     */
    public void runIntBltC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int[] table4, int[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int[] workArray2, int tableX, int tableY) {
        System.out.println("RL unsupported: runIntBltC");
    }

    /**
     * Prints and returns. Its int[] table6 is not read.
     */
    public void runIntRotateC(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int[] table4, int[] table5, int tableOffset2, int stride2, int offset2, int width2, int height2, int stride3, boolean opCode, int workArray2, boolean tableX, int[] table6, int tableX2, int tableY2) {
        System.out.println("RL unsupported: runIntRotateC");
    }

    /**
     * Although byte-named, this method also only prints. The short[] table and byte[] table2 are
     * left as they were.
     */
    public void byteBltA(short[] table, int tableOffset, int stride, int offset, int lx, byte[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2) {
        System.out.println("RL unsupported: byteBltA");
    }

    /**
     * Prints and returns. The short[] table2 keeps its content.
     */
    public void shortBltA(int[] table, int tableOffset, int stride, int offset, int lx, short[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2) {
        System.out.println("RL unsupported: shortBltA");
    }

    /**
     * Prints and returns. The int[] table2 keeps its content.
     */
    public void intBltA(int[] table, int tableOffset, int stride, int offset, int lx, int[] table2, int tableOffset2, int stride2, int offset2, int width, int height, int height2) {
        System.out.println("RL unsupported: intBltA");
    }

    /**
     * Forwards twenty-six arguments to StdFISTrasterLibY.runBitY. The booleans fillValue2 and
     * tableX2 stay in their places among the int and int[] arguments.
     */
    public void runBitY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, boolean fillValue2, int lx, int lx2, int[] table3, int tableOffset2, int stride2, int lx3, int lx4, int lx5, int[] table4, int lx6, int lx7, int tableX, int tableY, boolean tableX2, int lx8, int[] workArray2, int offset2) {
        StdFISTrasterLibY.runBitY(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, lx, lx2, table3, tableOffset2, stride2, lx3, lx4, lx5, table4, lx6, lx7, tableX, tableY, tableX2, lx8, workArray2, offset2);
    }

    /**
     * This twenty-six-argument runByteY overload, with a byte fillValue2, forwards everything,
     * ending in the int opCode, to the matching StdFISTrasterLibY.runByteY.
     */
    public void runByteY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, int lx, int lx2, byte[] table3, int tableOffset2, int stride2, int lx3, int lx4, int[] table4, int tableOffset3, int stride3, int tableX, int tableY, boolean lx6, int lx7, int[] workArray2, int offset2, int opCode) {
        StdFISTrasterLibY.runByteY(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, lx, lx2, table3, tableOffset2, stride2, lx3, lx4, table4, tableOffset3, stride3, tableX, tableY, lx6, lx7, workArray2, offset2, opCode);
    }

    /**
     * This thirty-argument runByteY overload takes byte[] table3 and byte[] lx plus the boolean
     * opCode and forwards all of them, in order, to the StdFISTrasterLibY overload of the same
     * shape.
     */
    public void runByteY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte[] table3, int tableOffset2, int stride2, int offset2, int tableOffset3, int stride3, int tableX, byte[] lx, int tableOffset4, int stride4, int offset3, int width2, int[] table4, int height2, int stride5, int tableY, int width3, boolean opCode, int lx2, int[] workArray2, int offset4, int offset5) {
        StdFISTrasterLibY.runByteY(table, workArray, fillValue, table2, tableOffset, offset, width, height, table3, tableOffset2, stride2, offset2, tableOffset3, stride3, tableX, lx, tableOffset4, stride4, offset3, width2, table4, height2, stride5, tableY, width3, opCode, lx2, workArray2, offset4, offset5);
    }

    /**
     * Prints and returns. Its short[] table5 is not written.
     */
    public void runShortY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, int[] table3, int[] table4, int lx, int lx2, short[] table5, int tableOffset2, int stride2, int lx3, int lx4, int[] table6, int lx5, int lx6, int lx7, int tableX, boolean tableX2, int lx8, int[] workArray2, int offset2, int tableY) {
        System.out.println("RL unsupported: runShortY");
    }

    /**
     * Prints and returns. Its int[] table5 is not written.
     */
    public void runIntY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int[] table3, int[] table4, int lx, int lx2, int[] table5, int tableOffset2, int stride, int lx3, int lx4, int[] table6, int lx5, int lx6, int lx7, int tableX, boolean tableX2, int lx8, int[] workArray2, int offset2, int tableY) {
        System.out.println("RL unsupported: runIntY");
    }

    /**
     * The second runIntY overload also prints the same "RL unsupported: runIntY" text, so the two
     * overloads cannot be told apart from output.
     */
    public void runIntY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int[] table3, int lx, int lx2, int height2, int lx3, int[] table4, int[] table5, int tableOffset2, int stride2, int[] table6, int lx4, int lx5, int lx6, int width2, int[] table7, int height3, int stride3, int tableX, int tableY, boolean tableOffset3, int lx7, int[] workArray2, int offset2, int offset3) {
        System.out.println("RL unsupported: runIntY");
    }

    /**
     * Forwards to StdFISTrasterLibY.runBitFillY. The booleans height, lx2 and tableX3 are passed
     * in the same slots they arrive in.
     */
    public void runBitFillY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int stride, int offset, int lx, boolean height, boolean lx2, int lx3, int lx4, int[] table3, int tableOffset2, int stride2, int offset2, int width2, int opCode, int[] table4, int tableX, int tableY, int tableX2, int tableY2, boolean tableX3, int lx5, int[] workArray2, int offset3) {
        StdFISTrasterLibY.runBitFillY(table, workArray, fillValue, table2, tableOffset, stride, offset, lx, height, lx2, lx3, lx4, table3, tableOffset2, stride2, offset2, width2, opCode, table4, tableX, tableY, tableX2, tableY2, tableX3, lx5, workArray2, offset3);
    }

    /**
     * Forwards twenty-seven arguments to StdFISTrasterLibY.runByteFillY, with the byte values
     * fillValue2 and fillValue3 and the boolean lx4 in place.
     */
    public void runByteFillY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, byte fillValue2, byte fillValue3, int lx, int lx2, byte[] table3, int tableOffset2, int stride2, int offset2, int lx3, int[] table4, int tableOffset3, int stride3, int tableX, int tableY, boolean lx4, int lx5, int[] workArray2, int offset3, int offset4) {
        StdFISTrasterLibY.runByteFillY(table, workArray, fillValue, table2, tableOffset, offset, width, height, fillValue2, fillValue3, lx, lx2, table3, tableOffset2, stride2, offset2, lx3, table4, tableOffset3, stride3, tableX, tableY, lx4, lx5, workArray2, offset3, offset4);
    }

    /**
     * Prints and returns. The boolean invert has no effect.
     */
    public void runShortFillY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, short fillValue2, short fillValue3, int[] table3, int[] table4, int lx, int lx2, short[] table5, int tableOffset2, int stride2, int offset2, int width2, int[] table6, int tableX, int tableY, int tableX2, int tableY2, boolean invert, int lx3, int[] workArray2, int offset3, int offset4) {
        System.out.println("RL unsupported: runShortFillY");
    }

    /**
     * Prints and returns. The boolean invert has no effect.
     */
    public void runIntFillY(byte[] table, int[] workArray, int fillValue, short[][] table2, int tableOffset, int offset, int width, int height, int fillValue2, int fillValue3, int[] table3, int[] table4, int lx, int lx2, int[] table5, int tableOffset2, int stride2, int offset2, int width2, int[] table6, int tableX, int tableY, int tableX2, int tableY2, boolean invert, int lx3, int[] workArray2, int offset3, int offset4) {
        System.out.println("RL unsupported: runIntFillY");
    }

    /**
     * Prints and returns -1 without reading the short[] table or writing the int[] lx.
     */
    public int compressDCT(short[] table, int tableOffset, int[] lx) {
        System.out.println("RL unsupported: compressDCT");
        return -1;
    }

    /**
     * Prints and returns. None of its short[] or int[] arguments is used.
     */
    public void channelIntIDCT(short[] table, int tableOffset, int stride, int offset, int[] table2, int[] table3, int tableOffset2, int[] table4, int tableOffset3, int stride2, int offset2, int width) {
        System.out.println("RL unsupported: channelIntIDCT");
    }

    /**
     * Prints and returns. None of its int[] or short[] arguments is used.
     */
    public void cChannelIntIDCT(int[] table, int tableOffset, int stride, int offset, int[] table2, short[] lx, int[] table3, int tableOffset2, int[] table4, int tableOffset3, int stride2, int offset2, int width) {
        System.out.println("RL unsupported: cChannelIntIDCT");
    }

    /**
     * Prints and returns -1. The short[] table and int[] lx are never touched.
     */
    public int compressDWT(short[] table, int[] lx) {
        System.out.println("RL unsupported: compressDWT");
        return -1;
    }

    /**
     * The int[] overload behaves the same as the short[] one: it prints the same text and returns
     * -1.
     */
    public int compressDWT(int[] table, int tableOffset, int[] lx) {
        System.out.println("RL unsupported: compressDWT");
        return -1;
    }

    /**
     * Prints and returns. None of its float or float[] arguments is read, and table5 keeps its
     * content.
     */
    public void combineDWT(int width, int height, int stride, int offset, float[] table, int offset2, int[] table2, float fillValue, int[] table3, float fillValue2, int[] table4, float fillValue3, int stride2, float[] table5, int offset3) {
        System.out.println("RL unsupported: combineDWT");
    }

    /**
     * The byte[] overload prints and returns, leaving table2 unchanged.
     */
    public void bltDWT(float[] table, int tableOffset, int stride, int offset, int lx, int width, int height, int height2, int lx2, int lx3, byte[] table2, int tableOffset2, int stride2, int offset2, int width2) {
        System.out.println("RL unsupported: bltDWT");
    }

    /**
     * The int[] overload prints the same "RL unsupported: bltDWT" line as the byte[] one, so the
     * output does not show which overload ran.
     */
    public void bltDWT(float[] table, int tableOffset, int stride, int offset, int lx, int width, int height, int height2, int lx2, int lx3, int width2, int[] table2, int tableOffset2, int stride2, int offset2, int height3) {
        System.out.println("RL unsupported: bltDWT");
    }
}
