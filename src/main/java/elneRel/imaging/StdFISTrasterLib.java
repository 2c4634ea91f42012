/*
 * Implements the raster library interface and keeps no state of its own. Most methods hand their
 * arguments, in the same order, to a static method of the same name on a helper class chosen by
 * operation and sample type, and return the helper's result where there is one. The composite run
 * rotates leave one flag out on the way. The short and int zooms all run through one private loop
 * that works on byte, short or int arrays as Object: it picks one source sample for each output
 * sample, or averages a box of them, then passes the components through a lookup table or repacks
 * them. The DCT methods pack a coefficient channel as zero runs, unpack it and inverse transform
 * it into packed pixels, while the DWT methods throw.
 */
package elneRel.imaging;

/**
 * The standard FISTrasterLib: each operation is done by the static helper
 * classes StdFISTrasterLibX (F fill/flip, B blt, R rotate, H shear, S reduce,
 * C convert, M map, W runs, Z zoom, BC/BA composite blts, Y, E).  The zooms
 * of short and int samples, which have no helper, are done here.
 */
public class StdFISTrasterLib implements FISTrasterLib
{
	/**
	 * No delegating method here checks its arguments, so any check on offsets, sizes or array
	 * lengths belongs to the helper. A change to one of these signatures has to be matched in the
	 * helper's signature, because each call relies on Java resolving the helper overload from the
	 * same argument types.
	 */
	public void bitFill(boolean a0, int a1, int[] a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10)
	{
		StdFISTrasterLibF.bitFill(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	public void byteFill(byte a0, byte[] a1, int a2, int a3, int a4, int a5)
	{
		StdFISTrasterLibF.byteFill(a0, a1, a2, a3, a4, a5);
	}

	public void shortFill(short a0, short[] a1, int a2, int a3, int a4, int a5)
	{
		StdFISTrasterLibF.shortFill(a0, a1, a2, a3, a4, a5);
	}

	public void intFill(int a0, int[] a1, int a2, int a3, int a4, int a5)
	{
		StdFISTrasterLibF.intFill(a0, a1, a2, a3, a4, a5);
	}

	/**
	 * The two bitBlt overloads, of 13 and 16 arguments, both go to StdFISTrasterLibB, and Java
	 * tells them apart by arity alone.
	 */
	public void bitBlt(int[] a0, int a1, int a2, int a3, int[] a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12)
	{
		StdFISTrasterLibB.bitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void bitBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		StdFISTrasterLibB.bitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void byteBlt(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		StdFISTrasterLibB.byteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void shortBlt(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		StdFISTrasterLibB.shortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void intBlt(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		StdFISTrasterLibB.intBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	/**
	 * The mixed blts split by target type. A byte target stays in StdFISTrasterLibB, a short
	 * target goes to StdFISTrasterLibB1 and an int target to StdFISTrasterLibB3. The same
	 * short-to-1 and int-to-3 split recurs in the run blts, shears, reductions and plain composite
	 * blts below.
	 */
	public void bitByteBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		StdFISTrasterLibB.bitByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void bitShortBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		StdFISTrasterLibB1.bitShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void bitIntBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		StdFISTrasterLibB3.bitIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void byteShortBlt(byte[] a0, int a1, int a2, int a3, int a4, short[] a5, short[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13)
	{
		StdFISTrasterLibB1.byteShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void byteIntBlt(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13)
	{
		StdFISTrasterLibB3.byteIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	/**
	 * The int returned comes straight from the helper, and none of the delegating methods that
	 * return a value alters it.
	 */
	public int bitRunBlt(int[] a0, int a1, int a2, int a3, short[] a4, int a5, int a6, int a7, boolean a8)
	{
		return StdFISTrasterLibB.bitRunBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public int intRunBlt(int[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8)
	{
		return StdFISTrasterLibB.intRunBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	/**
	 * Both runBitBlt overloads go to StdFISTrasterLibB. The first one starts with an int and a
	 * short[][], unlike the other run methods.
	 */
	public void runBitBlt(int a0, short[][] a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13)
	{
		StdFISTrasterLibB.runBitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void runBitBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17)
	{
		StdFISTrasterLibB.runBitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	/**
	 * Most run methods in this class start with the same eight parameters: byte[], int[], int,
	 * short[][], then four ints. The three runByteBlt overloads differ only after these, taking
	 * either a scalar pair with a boolean, a second array group, or an FISTpixelFunc.
	 */
	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		StdFISTrasterLibB.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
	}

	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, byte[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		StdFISTrasterLibB.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
	}

	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, FISTpixelFunc a8, int a9, int a10, byte[] a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		StdFISTrasterLibB.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	public void runShortBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		StdFISTrasterLibB1.runShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
	}

	public void runShortBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, short[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		StdFISTrasterLibB1.runShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
	}

	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		StdFISTrasterLibB3.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
	}

	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		StdFISTrasterLibB3.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
	}

	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, FISTpixelFunc a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		StdFISTrasterLibB3.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	/**
	 * channelIntBlt is the only delegate whose source is a short[] feeding an int[] target, and it
	 * goes with the other int work to StdFISTrasterLibB3.
	 */
	public void channelIntBlt(short[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibB3.channelIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public int runRunBlt(short[] a0, int a1, int a2, boolean a3, short[] a4, int a5)
	{
		return StdFISTrasterLibB.runRunBlt(a0, a1, a2, a3, a4, a5);
	}

	/**
	 * mergeRuns is the only method that calls StdFISTrasterLibE.
	 */
	public int mergeRuns(int a0, short[][] a1, int a2, int a3, short[] a4, int a5, int a6, short[] a7, int a8, int a9)
	{
		return StdFISTrasterLibE.mergeRuns(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	/**
	 * Flips are not split by sample type. Every flip, run flips included, goes to
	 * StdFISTrasterLibF, the same helper as the fills.
	 */
	public void bitFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, boolean a14, boolean a15)
	{
		StdFISTrasterLibF.bitFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void byteFlip(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		StdFISTrasterLibF.byteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void shortFlip(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		StdFISTrasterLibF.shortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void intFlip(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		StdFISTrasterLibF.intFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void bitByteFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		StdFISTrasterLibF.bitByteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
	}

	public void bitShortFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		StdFISTrasterLibF.bitShortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
	}

	public void bitIntFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		StdFISTrasterLibF.bitIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
	}

	public void byteIntFlip(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, boolean a13, boolean a14)
	{
		StdFISTrasterLibF.byteIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
	}

	public void runBitFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, boolean a16, boolean a17, int a18, int[] a19)
	{
		StdFISTrasterLibF.runBitFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	public void runByteFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibF.runByteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	public void runShortFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibF.runShortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	public void runIntFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibF.runIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	/**
	 * Every rotate goes to StdFISTrasterLibR whatever its sample type. floatRotate is the only
	 * delegate that takes float arrays.
	 */
	public void bitRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		StdFISTrasterLibR.bitRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
	}

	public void byteRotate(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		StdFISTrasterLibR.byteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void shortRotate(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		StdFISTrasterLibR.shortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void intRotate(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		StdFISTrasterLibR.intRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void floatRotate(float[] a0, int a1, int a2, int a3, int a4, float[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		StdFISTrasterLibR.floatRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void bitByteRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibR.bitByteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void bitShortRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibR.bitShortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void bitIntRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibR.bitIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void byteIntRotate(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibR.byteIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void runBitRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, boolean a16, int a17, int a18, int[] a19)
	{
		StdFISTrasterLibR.runBitRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	public void runByteRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibR.runByteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	public void runShortRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibR.runShortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	public void runIntRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		StdFISTrasterLibR.runIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	/**
	 * Shears split by type: byte to StdFISTrasterLibH, short to StdFISTrasterLibH1 and int to
	 * StdFISTrasterLibH3. The byte shears take one byte scalar, while the short and int shears
	 * take two int arrays before their scalar.
	 */
	public void byteShearH(byte[] a0, int a1, int a2, int a3, int a4, byte a5, byte[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibH.byteShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void byteShearV(byte[] a0, int a1, int a2, int a3, int a4, byte a5, byte[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibH.byteShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void shortShearH(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibH1.shortShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void shortShearV(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibH1.shortShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void intShearH(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibH3.intShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void intShearV(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibH3.intShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	/**
	 * Reductions split the same way, byte to S, short to S1 and int to S3. bitShortReduce and
	 * runShortReduce, declared further down, also go to StdFISTrasterLibS1.
	 */
	public void byteReduce(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		StdFISTrasterLibS.byteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
	}

	public void shortReduce(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		StdFISTrasterLibS1.shortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
	}

	public void intReduce(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		StdFISTrasterLibS3.intReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
	}

	public void bitByteReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibS.bitByteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void bitIntReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int[] a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		StdFISTrasterLibS3.bitIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	public void byteIntReduce(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		StdFISTrasterLibS3.byteIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
	}

	public void runByteReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		StdFISTrasterLibS.runByteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	public void runIntReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, int a10, int a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19)
	{
		StdFISTrasterLibS3.runIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	/**
	 * All six converts go to StdFISTrasterLibC, and each starts with a single int before its
	 * source array.
	 */
	public void shortConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.shortConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void shortByteConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.shortByteConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void shortIntConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.shortIntConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void intConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.intConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void intByteConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.intByteConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void intShortConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibC.intShortConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	/**
	 * All three maps go to StdFISTrasterLibM, and each takes a short[] between its source ints and
	 * its destination array.
	 */
	public void byteMap(int a0, byte[] a1, int a2, int a3, int a4, int a5, short[] a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibM.byteMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void shortMap(int a0, short[] a1, int a2, int a3, int a4, int a5, short[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibM.shortMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	public void intMap(int a0, int[] a1, int a2, int a3, int a4, int a5, short[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		StdFISTrasterLibM.intMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	/**
	 * bitRunW is the only call made to StdFISTrasterLibW.
	 */
	public int bitRunW(int[] a0, int a1, int a2, int a3, int a4, int a5, short[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		return StdFISTrasterLibW.bitRunW(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}

	/**
	 * Only the byte zooms reach StdFISTrasterLibZ. byteZoom is the only zoom delegate that passes
	 * an FISTinterpKernel on to a helper.
	 */
	public void byteZoomNN(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, byte[] a14, int a15, int a16, int a17, int a18, byte[] a19)
	{
		StdFISTrasterLibZ.byteZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	public void byteZoom(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, byte[] a14, int a15, int a16, FISTinterpKernel a17, int[] a18, int a19, int a20, byte[] a21, int a22, int a23, int a24, int a25, byte[] a26, int[] a27)
	{
		StdFISTrasterLibZ.byteZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
	}

	/**
	 * The plain composite blts split by type into BC, BC1 and BC3. The run composite blts further
	 * down all go to StdFISTrasterLibBC, whatever their sample type.
	 */
	public void byteBltC(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12, int a13, int a14)
	{
		StdFISTrasterLibBC.byteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
	}

	public void shortBltC(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int[] a14, int a15, int a16)
	{
		StdFISTrasterLibBC1.shortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
	}

	public void intBltC(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int[] a14, int a15, int a16)
	{
		StdFISTrasterLibBC3.intBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
	}

	public void bitByteBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15, int a16, int a17)
	{
		StdFISTrasterLibBC.bitByteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	public void bitShortBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, int[] a8, int[] a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19)
	{
		StdFISTrasterLibBC1.bitShortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	public void bitIntBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19)
	{
		StdFISTrasterLibBC3.bitIntBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	public void runByteBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18, int a19, int a20)
	{
		StdFISTrasterLibBC.runByteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
	}

	public void runShortBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		StdFISTrasterLibBC.runShortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
	}

	public void runIntBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		StdFISTrasterLibBC.runIntBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
	}

	/**
	 * Every BltA goes to StdFISTrasterLibBA. Each takes a wider array first: a short[] for the
	 * byte variant and an int[] for the short and int variants.
	 */
	public void byteBltA(short[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		StdFISTrasterLibBA.byteBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
	}

	public void shortBltA(int[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		StdFISTrasterLibBA.shortBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
	}

	public void intBltA(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		StdFISTrasterLibBA.intBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
	}

	/**
	 * Every run Y and run fill Y method goes to StdFISTrasterLibY, whatever its sample type.
	 */
	public void runBitY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, boolean a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, boolean a22, int a23, int[] a24, int a25)
	{
		StdFISTrasterLibY.runBitY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25);
	}

	public void runByteY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, int a9, int a10, byte[] a11, int a12, int a13, int a14, int a15, int[] a16, int a17, int a18, int a19, int a20, boolean a21, int a22, int[] a23, int a24, int a25)
	{
		StdFISTrasterLibY.runByteY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25);
	}

	public void runByteY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, byte[] a15, int a16, int a17, int a18, int a19, int[] a20, int a21, int a22, int a23, int a24, boolean a25, int a26, int[] a27, int a28, int a29)
	{
		StdFISTrasterLibY.runByteY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29);
	}

	public void runShortY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, int[] a9, int[] a10, int a11, int a12, short[] a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26, int a27)
	{
		StdFISTrasterLibY.runShortY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
	}

	public void runIntY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int[] a9, int[] a10, int a11, int a12, int[] a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26, int a27)
	{
		StdFISTrasterLibY.runIntY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
	}

	public void runIntY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int[] a13, int[] a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, int[] a22, int a23, int a24, int a25, int a26, boolean a27, int a28, int[] a29, int a30, int a31)
	{
		StdFISTrasterLibY.runIntY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30, a31);
	}

	public void runBitFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, boolean a8, boolean a9, int a10, int a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26)
	{
		StdFISTrasterLibY.runBitFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26);
	}

	public void runByteFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, int a10, int a11, byte[] a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, boolean a22, int a23, int[] a24, int a25, int a26)
	{
		StdFISTrasterLibY.runByteFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26);
	}

	public void runShortFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, int a12, int a13, short[] a14, int a15, int a16, int a17, int a18, int[] a19, int a20, int a21, int a22, int a23, boolean a24, int a25, int[] a26, int a27, int a28)
	{
		StdFISTrasterLibY.runShortFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28);
	}

	public void runIntFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int a12, int a13, int[] a14, int a15, int a16, int a17, int a18, int[] a19, int a20, int a21, int a22, int a23, boolean a24, int a25, int[] a26, int a27, int a28)
	{
		StdFISTrasterLibY.runIntFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28);
	}

	public void bitShortReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int[] a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		StdFISTrasterLibS1.bitShortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
	}

	public void runShortReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, short a10, short a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19)
	{
		StdFISTrasterLibS1.runShortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
	}

	// The composite run rotates: the mirror flag (a17) has no part in the helper.

	public void runByteRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		// This method takes 23 arguments and passes 22. From a18 on, each argument lands one place
		// earlier in the helper's list, so helper parameter k is this method's a(k+1) from k = 17
		// up.
		StdFISTrasterLibBC.runByteRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a18, a19, a20, a21, a22);
	}

	public void runShortRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int a20, boolean a21, int[] a22, int a23, int a24)
	{
		// Here the argument left out is a19, the first boolean, so the helper gets 24 of the 25
		// arguments and those after it move one place earlier.
		StdFISTrasterLibBC.runShortRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a20, a21, a22, a23, a24);
	}

	public void runIntRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int a20, boolean a21, int[] a22, int a23, int a24)
	{
		// As with runShortRotateC, a19 is the argument left out, and the helper gets 24 of the 25
		// arguments.
		StdFISTrasterLibBC.runIntRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a20, a21, a22, a23, a24);
	}

	//--------------------------------------------------------------------
	// Zooms of short and int samples.  The source is bw by bh samples with
	// line increment (padding) si; ab/bb are the 16.16 source steps per
	// destination sample, cb/db the destination shifts and sx/sy the source
	// position of the first sample, as in StdFISTrasterLibZ.byteZoomNN.  The
	// nearest neighbour zooms pick one sample; the other zooms average the
	// components over each destination sample's source footprint.

	private static int sample(Object src, int i)
	{
		// Byte and short elements are read as unsigned values, 0..255 and 0..65535, so a byte 0xFF
		// gives 255 and not -1. Int elements are read as they are. Any other Object reaches the
		// int[] cast and throws ClassCastException.
		if (src instanceof byte[])
			return ((byte[]) src)[i] & 0xFF;
		if (src instanceof short[])
			return ((short[]) src)[i] & 0xFFFF;
		return ((int[]) src)[i];
	}

	/**
	 * This is the layout used when a caller gives no component widths: one component as wide as
	 * the array element, at shift 0.
	 */
	private static int[] wholeSample(Object src)
	{
		if (src instanceof byte[])
			return new int[] { 8 };
		if (src instanceof short[])
			return new int[] { 16 };
		return new int[] { 32 };
	}

	/**
	 * Converts the component values comp (with bit widths sbits) into an
	 * output sample: through lut when there is one, else packed with dbits
	 * and dshifts.
	 */
	private static int outSample(int[] comp, int[] sbits, Object lut, int[] dbits, int[] dshifts)
	{
		// With a table, the components are reduced to one index below 256. One component wider
		// than 8 bits keeps its top 8 bits. Several components are each scaled to 8 bits and their
		// mean is truncated, so 200, 100 and 51 give 351 / 3 = 117.
		if (lut != null)
		{
			int v = comp[0];
			if (comp.length > 1)
			{
				// A many component source through a lut: use the mean as a gray level.
				long t = 0;
				for (int k = 0; k < comp.length; k++)
					t += scaleComp(comp[k], sbits[k], 8);
				v = (int)(t/comp.length);
			}
			else if (sbits[0] > 8)
				v = scaleComp(v, sbits[0], 8);
			// Byte table entries are read unsigned, while short and int entries are returned as
			// stored. Indices run 0..255, so a shorter table can throw
			// ArrayIndexOutOfBoundsException.
			if (lut instanceof byte[])
				return ((byte[]) lut)[v & 0xFF] & 0xFF;
			if (lut instanceof short[])
				return ((short[]) lut)[v & 0xFF];
			return ((int[]) lut)[v & 0xFF];
		}
		// With no table and no output layout, the first component is returned as it is, and put
		// then narrows it to the destination type.
		if (dbits == null)
			return comp[0];
		int v = 0;
		for (int k = 0; k < dbits.length; k++)
		{
			// Output component k takes source component k rescaled to dbits[k]. Output components
			// beyond the source's count are set to all ones, so a fourth 8 bit output component
			// for a 3 component source becomes 255.
			int c = (k < comp.length) ? scaleComp(comp[k], sbits[k], dbits[k]) : ((1 << dbits[k]) - 1);
			v |= c << dshifts[k];
		}
		return v;
	}

	/**
	 * Narrowing keeps the top bits, so 16 to 8 turns 0xABCD into 0xAB. Widening stretches the
	 * range so that all ones stays all ones: from 5 bits to 8, 31 becomes 255 and 16 becomes 16 *
	 * 255 / 31 = 131, truncated. The long arithmetic keeps c * (2^to - 1) from overflowing when to
	 * is 32, and a source width of 32 or more passes through unchanged.
	 */
	private static int scaleComp(int c, int from, int to)
	{
		if ((from == to) || (from >= 32))
			return c;
		if (from > to)
			return c >>> (from - to);
		return (int)(((long) c * ((1L << to) - 1)) / ((1L << from) - 1));
	}

	/**
	 * The narrowing casts keep only the low 8 or 16 bits of v, so a packed value wider than the
	 * destination element loses its high bits.
	 */
	private static void put(Object dst, int i, int v)
	{
		if (dst instanceof byte[])
			((byte[]) dst)[i] = (byte) v;
		else if (dst instanceof short[])
			((short[]) dst)[i] = (short) v;
		else
			((int[]) dst)[i] = v;
	}

	/**
	 * This is the shared loop behind every short and int zoom. It writes cnt1 by cnt2 destination
	 * samples, moving a 16.16 source position on by ab for each sample and by bb for each line.
	 * For each sample it reads either the one source sample under it (average false) or every
	 * sample from there up to the next step's position (average true). It then rounds the
	 * component means and converts them with outSample. Positions outside the bw by bh source
	 * repeat the nearest edge sample.
	 */
	private static void zoom(int bw, int bh, Object src, int srco, int srci,
							 int[] sbits, int[] sshifts,
							 int ab, int bb, int cb, int db, int cnt1, int cnt2,
							 int dw, int dh, Object dst, int dsto, int dsti,
							 int sx, int sy, Object lut, int[] dbits, int[] dshifts,
							 boolean average, int[] state)
	{
		// Null arrays, an empty source or a step of zero or less make the zoom write nothing.
		// state still gets the same -1 that it gets after a full run.
		if ((src == null) || (dst == null) || (bw <= 0) || (bh <= 0) || (ab <= 0) || (bb <= 0))
		{
			if (state != null)
				state[0] = -1;
			return;
		}
		if (sbits == null)
		{
			sbits = wholeSample(src);
			sshifts = new int[] { 0 };
		}
		// When both arrays have the same type and there is no table and no output layout, the
		// output reuses the source widths and shifts. Each component is then written back where it
		// was read, and scaleComp leaves it unchanged.
		if ((dbits == null) && (lut == null) && (src.getClass() == dst.getClass()))
		{
			dbits = sbits;
			dshifts = sshifts;
		}
		int nc = sbits.length;
		int[] masks = new int[nc];
		// A width of 32 or more gets an all-ones mask because Java takes int shift counts mod 32,
		// so 1 << 32 is 1 and would give a mask of 0.
		for (int k = 0; k < nc; k++)
			masks[k] = (sbits[k] >= 32) ? -1 : ((1 << sbits[k]) - 1);
		// sum and comp are allocated once and reused for every destination sample, and sum is
		// cleared for each sample.
		long[] sum = new long[nc];
		int[] comp = new int[nc];

		int fix0 = 0;
		// When shrinking without averaging, the start gains half a source sample (32768 in 16.16).
		// The floor in fix >> 16 then rounds to the nearest sample: with ab = 98304 (1.5), the
		// second output sample reads source 2, since 1.5 + 0.5 = 2.0, instead of source 1.
		if (!average && (ab > 65536))
			fix0 = 32768;
		// A negative cb moves the source start on by -cb steps and leaves the destination start
		// alone. A positive cb, handled below, moves the destination start right by cb samples
		// instead.
		if (cb < 0)
			fix0 -= ab * cb;
		int fiy = 0;
		// Lines get the same half-sample rounding when bb shrinks without averaging.
		if (!average && (bb > 65536))
			fiy = 32768;
		int o1 = dsto;
		if (cb > 0)
			o1 += cb;
		// db works like cb for lines. A negative db advances the source by -db line steps, and a
		// positive db starts db destination lines down, each line being dw + dsti elements long.
		if (db < 0)
			fiy -= db * bb;
		else if (db > 0)
			o1 += db * (dw + dsti);
		// After the inner loop has moved o1 on by cnt1, adding rinc lands on the same starting
		// column of the next destination line. For example, dw 100, dsti 4 and cnt1 50 give rinc
		// 54.
		int rinc = dw + dsti - cnt1;
		for (int y = 0; y < cnt2; y++, fiy += bb, o1 += rinc)
		{
			// The source line is counted from the first line held in src, which is sy. With
			// averaging, the footprint ends at the next line's position.
			int y0 = (fiy >> 16) - sy;
			int y1 = average ? (((fiy + bb) >> 16) - sy) : (y0 + 1);
			if (y1 <= y0)
				y1 = y0 + 1;
			int fix = fix0;
			for (int x = 0; x < cnt1; x++, fix += ab, o1++)
			{
				// Columns follow the same rules as lines. With ab = 196608 (3.0) and averaging,
				// output sample 0 averages source columns 0..2 and sample 1 averages columns 3..5.
				int x0 = (fix >> 16) - sx;
				int x1 = average ? (((fix + ab) >> 16) - sx) : (x0 + 1);
				if (x1 <= x0)
					x1 = x0 + 1;
				for (int k = 0; k < nc; k++)
					sum[k] = 0;
				// n counts the samples read and is at least 1, since both spans are at least one
				// wide, so the mean below never divides by zero.
				int n = 0;
				for (int yy = y0; yy < y1; yy++)
				{
					// Lines and columns outside the source are clamped to its edges, so a
					// footprint hanging past the border counts the edge sample again. Each source
					// line spans bw + srci elements.
					int ry = (yy < 0) ? 0 : ((yy >= bh) ? (bh - 1) : yy);
					int row = srco + ry*(bw + srci);
					for (int xx = x0; xx < x1; xx++)
					{
						int rx = (xx < 0) ? 0 : ((xx >= bw) ? (bw - 1) : xx);
						// Each component is shifted down and masked. The mask is widened to long
						// without sign, so a 32 bit component with mask -1 is added as
						// 0..4294967295 and never as a negative int.
						int v = sample(src, row + rx);
						for (int k = 0; k < nc; k++)
							sum[k] += (v >>> sshifts[k]) & (masks[k] & 0xFFFFFFFFL);
						n++;
					}
				}
				// Adding n/2 before dividing rounds halves up, so samples 10 and 13 give (23 + 1)
				// / 2 = 12. The int cast keeps the 32 bit pattern of a full-width mean.
				for (int k = 0; k < nc; k++)
					comp[k] = (int)((sum[k] + n/2) / n);
				put(dst, o1, outSample(comp, sbits, lut, dbits, dshifts));
			}
		}
		if (state != null)
			state[0] = -1;
	}

	/**
	 * Whole short samples with the same layout on both sides, so each output sample is a copy of
	 * the nearest source sample.
	 */
	public void shortZoomNN(int bw, int bh, short[] src, int srco, int srci,
							int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							int dw, int dh, short[] dst, int dsto, int dsti, int sx, int sy)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, null, null, null, false, null);
	}

	/**
	 * Whole int samples are summed unsigned and cast back, so each output sample is the nearest
	 * source sample, bit for bit.
	 */
	public void intZoomNN(int bw, int bh, int[] src, int srco, int srci,
						  int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
						  int dw, int dh, int[] dst, int dsto, int dsti, int sx, int sy)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, null, null, null, false, null);
	}

	/**
	 * Each byte sample, one 8 bit component, indexes lut directly, and the short entry is stored.
	 */
	public void byteShortZoomNN(int bw, int bh, byte[] src, int srco, int srci,
								int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
								int dw, int dh, short[] dst, int dsto, int dsti, int sx, int sy,
								short[] lut)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, null, null, false, null);
	}

	/**
	 * Each byte sample indexes lut directly, and the int entry is stored.
	 */
	public void byteIntZoomNN(int bw, int bh, byte[] src, int srco, int srci,
							  int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							  int dw, int dh, int[] dst, int dsto, int dsti, int sx, int sy,
							  int[] lut)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, null, null, false, null);
	}

	/**
	 * The caller's layout is used both for reading and for writing, so each component keeps its
	 * width and place. Only the values are averaged, component by component, and bits never carry
	 * from one component into the next. With bits null, the whole short is averaged as one value.
	 */
	public void shortZoom(int bw, int bh, short[] src, int srco, int srci, int[] bits, int[] shifts,
						  int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
						  int dw, int dh, short[] dst, int dsto, int dsti,
						  boolean hasAlpha, FISTinterpKernel kernel, int[] weights, int iw, int ih,
						  short[] inter, int intero, int interi, int sx, int sy, int zoomAlpha, int[] state)
	{
		zoom(bw, bh, src, srco, srci, bits, shifts, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, null, bits, shifts, true, state);
	}

	/**
	 * As shortZoom, over int samples. With bits null, each 32 bit sample is averaged as one
	 * unsigned value.
	 */
	public void intZoom(int bw, int bh, int[] src, int srco, int srci, int[] bits, int[] shifts,
						int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
						int dw, int dh, int[] dst, int dsto, int dsti,
						boolean hasAlpha, FISTinterpKernel kernel, int[] weights, int iw, int ih,
						int[] inter, int intero, int interi, int sx, int sy, int zoomAlpha, int[] state)
	{
		zoom(bw, bh, src, srco, srci, bits, shifts, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, null, bits, shifts, true, state);
	}

	/**
	 * The byte samples in each footprint are averaged first, and the rounded mean then indexes
	 * lut.
	 */
	public void byteShortZoom(int bw, int bh, byte[] src, int srco, int srci,
							  int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							  int dw, int dh, short[] dst, int dsto, int dsti,
							  FISTinterpKernel kernel, int[] weights, int iw, int ih,
							  byte[] inter, int intero, int interi, int sx, int sy,
							  short[] lut, int[] state)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, null, null, true, state);
	}

	/**
	 * The byte footprint is averaged, and the mean indexes lut for an int entry.
	 */
	public void byteIntZoom(int bw, int bh, byte[] src, int srco, int srci,
							int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							int dw, int dh, int[] dst, int dsto, int dsti,
							FISTinterpKernel kernel, int[] weights, int iw, int ih,
							byte[] inter, int intero, int interi, int sx, int sy,
							int[] lut, int[] state)
	{
		zoom(bw, bh, src, srco, srci, null, null, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, null, null, true, state);
	}

	/**
	 * Without a table, the output is one 8 bit component at shift 0, taken from the first source
	 * component. With a table, the components are turned into one index as outSample does, and the
	 * layout given here is not used.
	 */
	public void shortByteZoom(int bw, int bh, short[] src, int srco, int srci, int[] bits, int[] shifts,
							  int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							  int dw, int dh, byte[] dst, int dsto, int dsti,
							  FISTinterpKernel kernel, int[] weights, int iw, int ih,
							  short[] inter, int intero, int interi, int sx, int sy,
							  byte[] lut, int[] state)
	{
		zoom(bw, bh, src, srco, srci, bits, shifts, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, new int[] { 8 }, new int[] { 0 }, true, state);
	}

	public void shortIntZoom(int bw, int bh, short[] src, int srco, int srci, int[] bits, int[] shifts,
							 int ab, int bb, int cb, int db, int cnt1, int cnt2, int[] offsets,
							 int dw, int dh, int[] dst, int dsto, int dsti, int[] dbits, int[] dshifts,
							 FISTinterpKernel kernel, int[] weights, int iw, int ih,
							 short[] inter, int intero, int interi, int sx, int sy,
							 int[] lut, int[] state)
	{
		// The 256 entry lut covers 8 bit gray sources only; others are repacked.
		if ((bits != null) && ((bits.length != 1) || (bits[0] > 8)))
			lut = null;
		// When bits is null the table is kept, and the whole 16 bit sample is cut to its top 8
		// bits to index it. When the table is dropped, the components are repacked into dbits and
		// dshifts, or, if dbits is null, the first component is stored as it is.
		zoom(bw, bh, src, srco, srci, bits, shifts, ab, bb, cb, db, cnt1, cnt2,
			 dw, dh, dst, dsto, dsti, sx, sy, lut, dbits, dshifts, true, state);
	}

	//--------------------------------------------------------------------
	// DCT channels (StdDCTIntFISTraster): a channel is stored as blocks of
	// block*block coefficients in natural order, a row of blocks taking
	// channel width * block values. compressDCT packs a channel as int
	// entries, each the number of 0s before a coefficient (high 16 bits) and
	// the coefficient (low 16 bits); the 0s at the end are left out.

	public int compressDCT(short[] data, int block, int[] out)
	{
		// Null arrays give 0, the same count as a channel with no nonzero value or an out too
		// small, because the count is the only result.
		if ((data == null) || (out == null))
			return 0;
		int n = 0;
		int run = 0;
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] == 0)
			{
				run++;
				continue;
			}
			// A gap of more than 65535 0s cannot fit in 16 bits, so it is split. Each filler entry
			// stands for 65535 0s followed by a value of 0, which covers 65536 0s, so a gap of
			// 70000 becomes one filler and then a run of 4464 in the next entry.
			while (run > 65535)
			{
				// 65535 0s and one more 0 as the value.
				if (n >= out.length)
					return 0;
				out[n++] = 65535 << 16;
				run -= 65536;
			}
			// When out is full, the whole call returns 0, and whatever was written so far stays in
			// out.
			if (n >= out.length)
				return 0;
			// The run goes in the high half and the coefficient's 16 bits in the low half, so data
			// 5, 0, 0, -3 gives 5 and then (2 << 16) | 0xFFFD. A run of 32768 or more sets the
			// sign bit, and the unpacking reads it back with >>>.
			out[n++] = (run << 16) | (data[i] & 0xFFFF);
			run = 0;
		}
		return n;
	}

	public void cChannelIntIDCT(int[] packed, int chW, int chH, int block, int[] table,
								short[] coefs, int[] work, int shift, int[] dest, int destOff,
								int destStride, int hScale, int vScale)
	{
		if ((packed == null) || (chW <= 0) || (chH <= 0))
			return;
		// The fresh array starts at 0, so skipped and trailing 0s need no writing.
		short[] data = new short[chW * chH];
		int pos = 0;
		for (int i = 0; i < packed.length && pos < data.length; i++)
		{
			// Each entry moves pos on by its unsigned run, and the low 16 bits, cast back to short
			// to keep the sign, go at pos. A filler entry moves 65535 and writes a 0, using the
			// same 65536 positions compressDCT counted. Values that would fall past the channel
			// end are dropped.
			pos += packed[i] >>> 16;
			if (pos < data.length)
				data[pos++] = (short) packed[i];
		}
		channelIntIDCT(data, chW, chH, block, table, work, shift, dest, destOff, destStride,
					   hScale, vScale);
	}

	/**
	 * Dequantizes (table in natural order) and inverse transforms each block of the channel,
	 * level shifts by 128 and clamps to 0..255, and ORs the samples into dest at the channel's
	 * shift, each sample covering hScale by vScale pixels of dest (destStride pixels a line).
	 */
	public void channelIntIDCT(short[] data, int chW, int chH, int block, int[] table, int[] work,
							   int shift, int[] dest, int destOff, int destStride, int hScale,
							   int vScale)
	{
		if ((data == null) || (dest == null) || (block <= 0) || (destStride <= 0))
			return;
		// This is the number of whole destStride lines after destOff. Lines past it are never
		// written.
		int destH = (dest.length - destOff) / destStride;
		// cos[x*block + u] holds C(u) * cos((2x + 1) u pi / 2N), where C(0) = sqrt(1/2) and C(u) =
		// 1 otherwise. It is built on each call and used by both passes.
		double[] cos = new double[block * block];
		for (int x = 0; x < block; x++)
			for (int u = 0; u < block; u++)
				cos[x*block + u] = ((u == 0) ? Math.sqrt(0.5) : 1.0)
					* Math.cos((2*x + 1) * u * Math.PI / (2.0 * block));
		// 2 / block completes the scale of the 2-D inverse transform, which is 1/4 for 8 by 8
		// blocks.
		double norm = 2.0 / block;
		double[] deq = new double[block * block];
		double[] tmp = new double[block * block];
		// Only whole blocks are decoded, because chW / block truncates. With chW 20 and block 8,
		// only 2 block columns (16 samples wide) are decoded.
		int bw = chW / block, bh = chH / block;
		for (int by = 0; by < bh; by++)
			for (int bx = 0; bx < bw; bx++)
			{
				// The blocks of a block row lie one after another, block*block values each, and a
				// block row takes block*chW values. With block 8 and chW 32, block (1, 2) starts
				// at 1*8*32 + 2*64 = 384.
				int off = by*block*chW + bx*block*block;
				// A block that would run past data ends the whole channel, not just that block.
				if (off + block*block > data.length)
					return;
				// Coefficient k is multiplied by table[k]. With no table, or past its end, the
				// factor is 1.
				for (int k = 0; k < block*block; k++)
					deq[k] = data[off + k] * ((table != null && k < table.length) ? table[k] : 1);
				// The first pass transforms each coefficient row v along u into spatial columns x,
				// leaving the results in tmp[v*block + x].
				for (int v = 0; v < block; v++)
					for (int x = 0; x < block; x++)
					{
						double t = 0.0;
						for (int u = 0; u < block; u++)
							t += cos[x*block + u] * deq[v*block + u];
						tmp[v*block + x] = t;
					}
				for (int y = 0; y < block; y++)
				{
					int py0 = (by*block + y) * vScale;
					// A line past dest ends this block's remaining lines.
					if (py0 >= destH)
						break;
					for (int x = 0; x < block; x++)
					{
						// The second pass sums down v for pixel (x, y), which completes the
						// separable transform.
						double t = 0.0;
						for (int v = 0; v < block; v++)
							t += cos[y*block + v] * tmp[v*block + x];
						// The value is rounded, shifted by 128 and clamped. A block whose only
						// coefficient is a DC of 8 with factor 1 gives 8 * 0.5 / 4 = 1 at every
						// pixel, stored as 129.
						int p = (int) Math.round(t * norm) + 128;
						p = (p < 0) ? 0 : ((p > 255) ? 255 : p);
						// Each sample fills an hScale by vScale square of dest, clipped at
						// destStride columns and destH lines, so with hScale 2 sample x covers
						// columns 2x and 2x+1. The sample is ORed in at shift, so these bits of
						// dest must be 0 beforehand or the values mix.
						int px0 = (bx*block + x) * hScale;
						for (int j = 0; j < vScale && py0 + j < destH; j++)
							for (int i = 0; i < hScale && px0 + i < destStride; i++)
								dest[destOff + (py0 + j)*destStride + px0 + i] |= p << shift;
					}
				}
			}
	}

	//--------------------------------------------------------------------
	// The DWT tile coders of the DWT rasters are not part of this library;
	// no loader makes those rasters.

	private static void noCoder(String name)
	{
		// Each DWT method calls this first, so each one fails with UnsupportedOperationException
		// naming itself, and nothing is written into its arrays.
		throw new UnsupportedOperationException("StdFISTrasterLib: " + name + " not available");
	}

	public int compressDWT(short[] a0, int[] a1)
	{
		noCoder("compressDWT");
		// This line is never reached, since noCoder always throws, but Java still requires a
		// value-returning method to end in a return.
		return 0;
	}

	public int compressDWT(int[] a0, int a1, int[] a2)
	{
		noCoder("compressDWT");
		return 0;
	}

	public void combineDWT(int a0, int a1, int a2, int a3, float[] a4, int a5, int[] a6, float a7, int[] a8, float a9, int[] a10, float a11, int a12, float[] a13, int a14)
	{
		noCoder("combineDWT");
	}

	public void bltDWT(float[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, byte[] a10, int a11, int a12, int a13, int a14)
	{
		noCoder("bltDWT");
	}

	public void bltDWT(float[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15)
	{
		noCoder("bltDWT");
	}
}
