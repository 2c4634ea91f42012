/*
 * Forwards each FISTrasterLib call to one wrapped implementation, passing the same arguments in
 * the same order and returning any int result unchanged. The only state is that wrapped instance,
 * set once by the constructor and read by every method. Each method wraps its call in a try block.
 * A RuntimeException goes to failed(), which prints one line to System.err and hands the same
 * exception object back so the method can rethrow it. Nothing runs before the call or after a
 * successful return, so on success the wrapper adds no output or side effect of its own.
 */
package elneRel.imaging;

/**
 * Wraps the FISTrasterLib in use (FISTrasterUtils.getLib).  Every operation
 * goes to the wrapped library; an operation that fails is reported on
 * System.err with its name before the failure goes on to the caller.
 */
class DebugFISTrasterLib implements FISTrasterLib
{
	/**
	 * The one field every method reads, and the object failed() asks for its runtime class name.
	 * Only the constructor assigns it, and nothing in this class changes it later, so every report
	 * from one wrapper names the same implementation class.
	 */
	private FISTrasterLib itsLib;

	/**
	 * lib is stored as given, with no check and no copy. It must be non-null, because each
	 * forwarded call dereferences it and so does failed() when it builds the report line.
	 */
	DebugFISTrasterLib(FISTrasterLib lib)
	{
		itsLib = lib;
	}

	/**
	 * It returns e instead of throwing it, so each catch block can read throw failed(...). The
	 * compiler then sees that block always ends in a throw, which lets the int methods such as
	 * bitRunBlt and mergeRuns compile with no return after the catch. The object returned is e
	 * itself, so its type, message, cause and stack trace reach the caller unchanged.
	 */
	private RuntimeException failed(String op, RuntimeException e)
	{
		// The line joins op, the wrapped library's runtime class name and e.toString(). toString
		// gives the exception class name, followed by ": " and the message when the message is
		// non-null. For example, an ArrayIndexOutOfBoundsException with message "5" thrown inside
		// intFill prints "RL intFill failed in ", then the library's class name, then ":
		// java.lang.ArrayIndexOutOfBoundsException: 5". The stack trace is not printed here.
		System.err.println("RL " + op + " failed in " + itsLib.getClass().getName() + ": " + e);
		return e;
	}

	/**
	 * Only RuntimeException is caught. An Error such as OutOfMemoryError or StackOverflowError
	 * leaves itsLib.bitFill with no report line. No checked exception can come from the call,
	 * because this method compiles without declaring any.
	 */
	public void bitFill(boolean a0, int a1, int[] a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10)
	{
		try {
			// The arguments go across in declared order and are the same references the caller
			// passed. Anything the wrapped library writes into a2 or a8 lands directly in the
			// caller's arrays. If it fails part way through, whatever it already wrote stays
			// there, since nothing here copies or restores the arrays.
			itsLib.bitFill(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
		} catch (RuntimeException e) {
			// The report is printed before the rethrow, so it appears even when a caller further
			// up catches the exception and ignores it. Each failure prints its own line; repeats
			// are not counted or suppressed.
			throw failed("bitFill", e);
		}
	}

	/**
	 * The byte fill value a0 is passed by value. No range check is made here on the four int
	 * arguments, so a bad offset or size fails, if at all, inside the wrapped library and is then
	 * reported under the name byteFill.
	 */
	public void byteFill(byte a0, byte[] a1, int a2, int a3, int a4, int a5)
	{
		try {
			itsLib.byteFill(a0, a1, a2, a3, a4, a5);
		} catch (RuntimeException e) {
			throw failed("byteFill", e);
		}
	}

	public void shortFill(short a0, short[] a1, int a2, int a3, int a4, int a5)
	{
		try {
			itsLib.shortFill(a0, a1, a2, a3, a4, a5);
		} catch (RuntimeException e) {
			throw failed("shortFill", e);
		}
	}

	/**
	 * intFill keeps the same shape as byteFill and shortFill. If the name string in the catch
	 * block is edited, it must still match the method, because that string is the only way the
	 * report line identifies the operation.
	 */
	public void intFill(int a0, int[] a1, int a2, int a3, int a4, int a5)
	{
		try {
			itsLib.intFill(a0, a1, a2, a3, a4, a5);
		} catch (RuntimeException e) {
			throw failed("intFill", e);
		}
	}

	/**
	 * The two bitBlt overloads report under the same name, "bitBlt", so the System.err line alone
	 * does not say which one failed. The exception's stack trace does, because it includes this
	 * wrapper's frame with its line number.
	 */
	public void bitBlt(int[] a0, int a1, int a2, int a3, int[] a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12)
	{
		try {
			itsLib.bitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("bitBlt", e);
		}
	}

	/**
	 * Java picks this 16-argument overload at compile time from the argument types at the call
	 * site. It forwards to the 16-argument bitBlt of itsLib, not to the 13-argument one above.
	 */
	public void bitBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		try {
			// a7 through a14 are eight plain ints in a row, so the compiler cannot catch two of
			// them being swapped. The order in this call has to match the declared parameter order
			// exactly.
			itsLib.bitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitBlt", e);
		}
	}

	/**
	 * byteBlt, shortBlt and intBlt differ only in the element type of a0 and a5. The trailing
	 * int[] a12 is passed by reference like the other arrays, so anything the wrapped library
	 * stores in it is visible to the caller afterwards.
	 */
	public void byteBlt(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		try {
			itsLib.byteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("byteBlt", e);
		}
	}

	public void shortBlt(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		try {
			itsLib.shortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("shortBlt", e);
		}
	}

	public void intBlt(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12)
	{
		try {
			itsLib.intBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("intBlt", e);
		}
	}

	/**
	 * The byte values a6 and a7 are passed by value. The wrapper does no conversion between the
	 * int[] a0, the byte[] a8 and the int[] a15; each element type is handled only inside the
	 * wrapped library.
	 */
	public void bitByteBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		try {
			itsLib.bitByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitByteBlt", e);
		}
	}

	public void bitShortBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		try {
			itsLib.bitShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitShortBlt", e);
		}
	}

	/**
	 * bitIntBlt takes plain ints where bitByteBlt and bitShortBlt take byte and short at positions
	 * a6 and a7. Every other parameter type lines up across the three methods, so a caller
	 * switching between them changes only those two values and a8.
	 */
	public void bitIntBlt(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15)
	{
		try {
			itsLib.bitIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitIntBlt", e);
		}
	}

	public void byteShortBlt(byte[] a0, int a1, int a2, int a3, int a4, short[] a5, short[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13)
	{
		try {
			itsLib.byteShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteShortBlt", e);
		}
	}

	public void byteIntBlt(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13)
	{
		try {
			itsLib.byteIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteIntBlt", e);
		}
	}

	/**
	 * The int result is returned exactly as the wrapped library computed it, and whatever it means
	 * is defined by that library alone. On failure no value is returned; the exception propagates
	 * after the report line.
	 */
	public int bitRunBlt(int[] a0, int a1, int a2, int a3, short[] a4, int a5, int a6, int a7, boolean a8)
	{
		try {
			return itsLib.bitRunBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8);
		} catch (RuntimeException e) {
			throw failed("bitRunBlt", e);
		}
	}

	/**
	 * intRunBlt passes its return value through the same way as bitRunBlt. A successful call
	 * prints nothing, so a wrapper around a working library stays silent on System.err.
	 */
	public int intRunBlt(int[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8)
	{
		try {
			return itsLib.intRunBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8);
		} catch (RuntimeException e) {
			throw failed("intRunBlt", e);
		}
	}

	/**
	 * The short[][] a1 is passed as the same outer array object. The wrapped library therefore
	 * sees, and can change, the caller's inner short[] rows too, not just the outer slots.
	 */
	public void runBitBlt(int a0, short[][] a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13)
	{
		try {
			itsLib.runBitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("runBitBlt", e);
		}
	}

	/**
	 * This is the second runBitBlt overload. Both report as "runBitBlt", and which one runs
	 * depends only on the argument types at the call site. This one takes 18 arguments, including
	 * two short[][]-free int[] buffers, a8 and a17.
	 */
	public void runBitBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17)
	{
		try {
			itsLib.runBitBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("runBitBlt", e);
		}
	}

	/**
	 * runByteBlt has three overloads, of 19, 23 and 18 parameters, and all three print the name
	 * "runByteBlt". In this one the byte scalars a8 and a9 and the boolean a17 reach the wrapped
	 * library unchanged.
	 */
	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		try {
			itsLib.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
		} catch (RuntimeException e) {
			throw failed("runByteBlt", e);
		}
	}

	/**
	 * The 23-argument runByteBlt takes byte[] a8 and byte[] a15 in place of the two byte scalars
	 * of the 19-argument form. Since the compiler chooses the overload from the declared types,
	 * passing a byte where a byte[] belongs picks a different overload or fails to compile; it
	 * does not silently convert.
	 */
	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, byte[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		try {
			itsLib.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runByteBlt", e);
		}
	}

	/**
	 * The FISTpixelFunc a8 is passed as the same object. If code run during the wrapped call
	 * throws a RuntimeException that escapes itsLib.runByteBlt, the report line names runByteBlt,
	 * not the function object.
	 */
	public void runByteBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, FISTpixelFunc a8, int a9, int a10, byte[] a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		try {
			itsLib.runByteBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("runByteBlt", e);
		}
	}

	/**
	 * runShortBlt has two overloads, of 19 and 23 parameters, and both report as "runShortBlt".
	 * They mirror the first two runByteBlt forms, with short scalars and short[] arrays in place
	 * of byte ones.
	 */
	public void runShortBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		try {
			itsLib.runShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
		} catch (RuntimeException e) {
			throw failed("runShortBlt", e);
		}
	}

	public void runShortBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, short[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		try {
			itsLib.runShortBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runShortBlt", e);
		}
	}

	/**
	 * runIntBlt has three overloads that mirror runByteBlt's, and all three report as "runIntBlt".
	 * In this 19-argument form, a8 and a9 are plain ints passed by value.
	 */
	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18)
	{
		try {
			itsLib.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
		} catch (RuntimeException e) {
			throw failed("runIntBlt", e);
		}
	}

	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15, int a16, int a17, int a18, int a19, int a20, int a21, int[] a22)
	{
		try {
			itsLib.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runIntBlt", e);
		}
	}

	/**
	 * As with the FISTpixelFunc form of runByteBlt, a RuntimeException that escapes from work done
	 * during this call is reported under runIntBlt and then rethrown as the same object.
	 */
	public void runIntBlt(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, FISTpixelFunc a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		try {
			itsLib.runIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("runIntBlt", e);
		}
	}

	/**
	 * channelIntBlt reads from a short[] and writes to an int[] a7, both passed by reference. The
	 * six ints between them and the six after a7 must keep their positions, because the compiler
	 * cannot check their order.
	 */
	public void channelIntBlt(short[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.channelIntBlt(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("channelIntBlt", e);
		}
	}

	/**
	 * runRunBlt returns the wrapped library's int untouched. Its boolean a3 and both short[]
	 * arrays, a0 and a4, go across exactly as given.
	 */
	public int runRunBlt(short[] a0, int a1, int a2, boolean a3, short[] a4, int a5)
	{
		try {
			return itsLib.runRunBlt(a0, a1, a2, a3, a4, a5);
		} catch (RuntimeException e) {
			throw failed("runRunBlt", e);
		}
	}

	/**
	 * mergeRuns takes a short[][] plus two separate short[] arrays. All three are shared with the
	 * caller, so any writes the wrapped library makes to them persist whether the call returns a
	 * value or fails.
	 */
	public int mergeRuns(int a0, short[][] a1, int a2, int a3, short[] a4, int a5, int a6, short[] a7, int a8, int a9)
	{
		try {
			return itsLib.mergeRuns(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
		} catch (RuntimeException e) {
			throw failed("mergeRuns", e);
		}
	}

	/**
	 * The two booleans a14 and a15 are the last parameters and are passed by value. Nothing in the
	 * wrapper reads or checks them, so their effect lies entirely with the wrapped library.
	 */
	public void bitFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, boolean a14, boolean a15)
	{
		try {
			itsLib.bitFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitFlip", e);
		}
	}

	/**
	 * byteFlip, shortFlip and intFlip each end with two booleans and differ only in the element
	 * type of a0 and a5. Each reports under its own name.
	 */
	public void byteFlip(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		try {
			itsLib.byteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteFlip", e);
		}
	}

	public void shortFlip(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		try {
			itsLib.shortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("shortFlip", e);
		}
	}

	public void intFlip(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, boolean a12, boolean a13)
	{
		try {
			itsLib.intFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("intFlip", e);
		}
	}

	/**
	 * bitByteFlip and its short and int siblings take 17 arguments, with a value pair at a6 and a7
	 * and two booleans at the end. The forwarded order is the declared order, with no reshuffling.
	 */
	public void bitByteFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		try {
			itsLib.bitByteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
		} catch (RuntimeException e) {
			throw failed("bitByteFlip", e);
		}
	}

	public void bitShortFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		try {
			itsLib.bitShortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
		} catch (RuntimeException e) {
			throw failed("bitShortFlip", e);
		}
	}

	public void bitIntFlip(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, boolean a15, boolean a16)
	{
		try {
			itsLib.bitIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
		} catch (RuntimeException e) {
			throw failed("bitIntFlip", e);
		}
	}

	public void byteIntFlip(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, boolean a13, boolean a14)
	{
		try {
			itsLib.byteIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("byteIntFlip", e);
		}
	}

	/**
	 * runBitFlip passes two booleans followed by an int, a16 to a18, and then the int[] a19.
	 * Shared arrays a0, a1, a3, a8 and a19 keep any changes the wrapped library makes, even when
	 * the call fails.
	 */
	public void runBitFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, boolean a16, boolean a17, int a18, int[] a19)
	{
		try {
			itsLib.runBitFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("runBitFlip", e);
		}
	}

	public void runByteFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runByteFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runByteFlip", e);
		}
	}

	public void runShortFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runShortFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runShortFlip", e);
		}
	}

	/**
	 * runIntFlip has a single overload, so its report name maps to exactly one method signature,
	 * unlike runIntBlt with its three overloads.
	 */
	public void runIntFlip(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, boolean a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runIntFlip(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runIntFlip", e);
		}
	}

	/**
	 * The rotate group starts here. As elsewhere, only RuntimeException triggers the report, and
	 * the same exception object is rethrown, so its original stack trace is kept.
	 */
	public void bitRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		try {
			itsLib.bitRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("bitRotate", e);
		}
	}

	public void byteRotate(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.byteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("byteRotate", e);
		}
	}

	public void shortRotate(short[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.shortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("shortRotate", e);
		}
	}

	public void intRotate(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.intRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("intRotate", e);
		}
	}

	/**
	 * The float[] arrays a0 and a5 go through just like the integer arrays. The wrapper does not
	 * inspect their contents, so NaN or infinite values reach the wrapped library unchanged.
	 */
	public void floatRotate(float[] a0, int a1, int a2, int a3, int a4, float[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.floatRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("floatRotate", e);
		}
	}

	public void bitByteRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.bitByteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitByteRotate", e);
		}
	}

	public void bitShortRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.bitShortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitShortRotate", e);
		}
	}

	public void bitIntRotate(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.bitIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitIntRotate", e);
		}
	}

	/**
	 * byteIntRotate takes two int[] arrays, a5 and a6, in a row, followed by seven ints. Swapping
	 * either pair would still compile, so call sites and this forwarding line must both keep the
	 * declared order.
	 */
	public void byteIntRotate(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.byteIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteIntRotate", e);
		}
	}

	/**
	 * runBitRotate has one boolean, a16, between ints, while the byte, short and int run-rotate
	 * methods below have two booleans, a17 and a19, around an int a18. Each method forwards its
	 * own list unchanged.
	 */
	public void runBitRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, boolean a16, int a17, int a18, int[] a19)
	{
		try {
			itsLib.runBitRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("runBitRotate", e);
		}
	}

	public void runByteRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runByteRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runByteRotate", e);
		}
	}

	public void runShortRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runShortRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runShortRotate", e);
		}
	}

	public void runIntRotate(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20)
	{
		try {
			itsLib.runIntRotate(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runIntRotate", e);
		}
	}

	/**
	 * byteShearH and byteShearV have identical parameter lists but are separate methods with
	 * separate report names. A mix-up between them at a call site would compile and would only
	 * show up in the results or in a report naming the other method.
	 */
	public void byteShearH(byte[] a0, int a1, int a2, int a3, int a4, byte a5, byte[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.byteShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteShearH", e);
		}
	}

	public void byteShearV(byte[] a0, int a1, int a2, int a3, int a4, byte a5, byte[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.byteShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteShearV", e);
		}
	}

	/**
	 * shortShearH adds two int[] arrays, a5 and a6, before the short value a7, which byteShearH
	 * does not have. Like the other arrays, they are passed by reference with no null or length
	 * check here.
	 */
	public void shortShearH(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.shortShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("shortShearH", e);
		}
	}

	public void shortShearV(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short a7, short[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.shortShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("shortShearV", e);
		}
	}

	public void intShearH(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.intShearH(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("intShearH", e);
		}
	}

	/**
	 * intShearV forwards 16 arguments. Its report name "intShearV" is distinct from every other
	 * method's, so the System.err line identifies it without needing the stack trace.
	 */
	public void intShearV(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.intShearV(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("intShearV", e);
		}
	}

	/**
	 * The reduce group keeps the wrapper's single rule: forward everything, report a
	 * RuntimeException, rethrow the same object. No argument is validated, so invalid sizes or
	 * offsets surface only as failures from the wrapped library.
	 */
	public void byteReduce(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.byteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("byteReduce", e);
		}
	}

	public void shortReduce(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		try {
			itsLib.shortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("shortReduce", e);
		}
	}

	public void intReduce(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14)
	{
		try {
			itsLib.intReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("intReduce", e);
		}
	}

	public void bitByteReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.bitByteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bitByteReduce", e);
		}
	}

	/**
	 * bitShortReduce takes 18 arguments, with the short pair at a8 and a9 rather than at a6 and a7
	 * as in bitByteReduce, because two int[] arrays come first. Copying a call from one to the
	 * other means re-checking every position.
	 */
	public void bitShortReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int[] a7, short a8, short a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		try {
			itsLib.bitShortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("bitShortReduce", e);
		}
	}

	public void bitIntReduce(int[] a0, int a1, int a2, int a3, int a4, int a5, int[] a6, int[] a7, int a8, int a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		try {
			itsLib.bitIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("bitIntReduce", e);
		}
	}

	public void byteIntReduce(byte[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.byteIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("byteIntReduce", e);
		}
	}

	/**
	 * The run-based reduce methods share the leading byte[], int[], int, short[][] and four ints
	 * seen in the other run methods. Those shared arrays are handed over unchanged, so the caller
	 * and the wrapped library see the same data.
	 */
	public void runByteReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17)
	{
		try {
			itsLib.runByteReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("runByteReduce", e);
		}
	}

	public void runShortReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, short a10, short a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19)
	{
		try {
			itsLib.runShortReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("runShortReduce", e);
		}
	}

	public void runIntReduce(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, int a10, int a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19)
	{
		try {
			itsLib.runIntReduce(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("runIntReduce", e);
		}
	}

	/**
	 * Each convert method starts with an int a0 and otherwise differs only in the source and
	 * target array types. The wrapper adds no type conversion of its own; any widening or
	 * narrowing is done by the wrapped library.
	 */
	public void shortConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.shortConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("shortConvert", e);
		}
	}

	public void shortByteConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.shortByteConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("shortByteConvert", e);
		}
	}

	public void shortIntConvert(int a0, short[] a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.shortIntConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("shortIntConvert", e);
		}
	}

	public void intConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.intConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("intConvert", e);
		}
	}

	public void intByteConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.intByteConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("intByteConvert", e);
		}
	}

	public void intShortConvert(int a0, int[] a1, int a2, int a3, int a4, int a5, int a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.intShortConvert(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("intShortConvert", e);
		}
	}

	/**
	 * byteMap, shortMap and intMap all take a short[] a6 between the source and target arrays. It
	 * is passed by reference like the others, and the wrapper does not check its length against
	 * the value range of the source.
	 */
	public void byteMap(int a0, byte[] a1, int a2, int a3, int a4, int a5, short[] a6, byte[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.byteMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("byteMap", e);
		}
	}

	public void shortMap(int a0, short[] a1, int a2, int a3, int a4, int a5, short[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.shortMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("shortMap", e);
		}
	}

	public void intMap(int a0, int[] a1, int a2, int a3, int a4, int a5, short[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			itsLib.intMap(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("intMap", e);
		}
	}

	/**
	 * bitRunW returns an int computed by the wrapped library and passed back unchanged. If the
	 * call throws, the caller gets the rethrown exception and no return value.
	 */
	public int bitRunW(int[] a0, int a1, int a2, int a3, int a4, int a5, short[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13)
	{
		try {
			return itsLib.bitRunW(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
		} catch (RuntimeException e) {
			throw failed("bitRunW", e);
		}
	}

	/**
	 * byteZoomNN takes 20 arguments, ending in byte[] a19, which has no counterpart in shortZoomNN
	 * or intZoomNN. Each of those three reports under its own name.
	 */
	public void byteZoomNN(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, byte[] a14, int a15, int a16, int a17, int a18, byte[] a19)
	{
		try {
			itsLib.byteZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("byteZoomNN", e);
		}
	}

	/**
	 * byteZoom takes 28 arguments, including a FISTinterpKernel a17 passed as the same object. A
	 * RuntimeException that escapes from it during the call is reported as byteZoom.
	 */
	public void byteZoom(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, byte[] a14, int a15, int a16, FISTinterpKernel a17, int[] a18, int a19, int a20, byte[] a21, int a22, int a23, int a24, int a25, byte[] a26, int[] a27)
	{
		try {
			itsLib.byteZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
		} catch (RuntimeException e) {
			throw failed("byteZoom", e);
		}
	}

	public void shortZoomNN(int a0, int a1, short[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, short[] a14, int a15, int a16, int a17, int a18)
	{
		try {
			itsLib.shortZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
		} catch (RuntimeException e) {
			throw failed("shortZoomNN", e);
		}
	}

	/**
	 * shortZoom and intZoom take 31 arguments each, with a boolean a19 just before the kernel a20.
	 * Both forward in exactly the declared order.
	 */
	public void shortZoom(int a0, int a1, short[] a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13, int a14, int a15, short[] a16, int a17, int a18, boolean a19, FISTinterpKernel a20, int[] a21, int a22, int a23, short[] a24, int a25, int a26, int a27, int a28, int a29, int[] a30)
	{
		try {
			itsLib.shortZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30);
		} catch (RuntimeException e) {
			throw failed("shortZoom", e);
		}
	}

	public void intZoomNN(int a0, int a1, int[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, int[] a14, int a15, int a16, int a17, int a18)
	{
		try {
			itsLib.intZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18);
		} catch (RuntimeException e) {
			throw failed("intZoomNN", e);
		}
	}

	public void intZoom(int a0, int a1, int[] a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13, int a14, int a15, int[] a16, int a17, int a18, boolean a19, FISTinterpKernel a20, int[] a21, int a22, int a23, int[] a24, int a25, int a26, int a27, int a28, int a29, int[] a30)
	{
		try {
			itsLib.intZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30);
		} catch (RuntimeException e) {
			throw failed("intZoom", e);
		}
	}

	public void byteShortZoomNN(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, short[] a14, int a15, int a16, int a17, int a18, short[] a19)
	{
		try {
			itsLib.byteShortZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("byteShortZoomNN", e);
		}
	}

	public void byteShortZoom(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, short[] a14, int a15, int a16, FISTinterpKernel a17, int[] a18, int a19, int a20, byte[] a21, int a22, int a23, int a24, int a25, short[] a26, int[] a27)
	{
		try {
			itsLib.byteShortZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
		} catch (RuntimeException e) {
			throw failed("byteShortZoom", e);
		}
	}

	public void byteIntZoomNN(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, int[] a14, int a15, int a16, int a17, int a18, int[] a19)
	{
		try {
			itsLib.byteIntZoomNN(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("byteIntZoomNN", e);
		}
	}

	public void byteIntZoom(int a0, int a1, byte[] a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, int[] a14, int a15, int a16, FISTinterpKernel a17, int[] a18, int a19, int a20, byte[] a21, int a22, int a23, int a24, int a25, int[] a26, int[] a27)
	{
		try {
			itsLib.byteIntZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
		} catch (RuntimeException e) {
			throw failed("byteIntZoom", e);
		}
	}

	public void shortByteZoom(int a0, int a1, short[] a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13, int a14, int a15, byte[] a16, int a17, int a18, FISTinterpKernel a19, int[] a20, int a21, int a22, short[] a23, int a24, int a25, int a26, int a27, byte[] a28, int[] a29)
	{
		try {
			itsLib.shortByteZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29);
		} catch (RuntimeException e) {
			throw failed("shortByteZoom", e);
		}
	}

	/**
	 * shortIntZoom takes 32 arguments, the most of any method here, and forwards them one for one.
	 * Seven of them are int[] arrays, and they all share their contents with the caller.
	 */
	public void shortIntZoom(int a0, int a1, short[] a2, int a3, int a4, int[] a5, int[] a6, int a7, int a8, int a9, int a10, int a11, int a12, int[] a13, int a14, int a15, int[] a16, int a17, int a18, int[] a19, int[] a20, FISTinterpKernel a21, int[] a22, int a23, int a24, short[] a25, int a26, int a27, int a28, int a29, int[] a30, int[] a31)
	{
		try {
			itsLib.shortIntZoom(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30, a31);
		} catch (RuntimeException e) {
			throw failed("shortIntZoom", e);
		}
	}

	/**
	 * The BltC methods each add a trailing int[] and two ints to the matching Blt signature. The
	 * wrapper treats those like any other argument, passing them by reference or by value.
	 */
	public void byteBltC(byte[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11, int[] a12, int a13, int a14)
	{
		try {
			itsLib.byteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("byteBltC", e);
		}
	}

	public void shortBltC(short[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, short[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int[] a14, int a15, int a16)
	{
		try {
			itsLib.shortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
		} catch (RuntimeException e) {
			throw failed("shortBltC", e);
		}
	}

	public void intBltC(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int[] a6, int[] a7, int a8, int a9, int a10, int a11, int a12, int a13, int[] a14, int a15, int a16)
	{
		try {
			itsLib.intBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16);
		} catch (RuntimeException e) {
			throw failed("intBltC", e);
		}
	}

	public void bitByteBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, byte a6, byte a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, int[] a15, int a16, int a17)
	{
		try {
			itsLib.bitByteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17);
		} catch (RuntimeException e) {
			throw failed("bitByteBltC", e);
		}
	}

	public void bitShortBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, short a6, short a7, int[] a8, int[] a9, short[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19)
	{
		try {
			itsLib.bitShortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("bitShortBltC", e);
		}
	}

	public void bitIntBltC(int[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int[] a8, int[] a9, int[] a10, int a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19)
	{
		try {
			itsLib.bitIntBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19);
		} catch (RuntimeException e) {
			throw failed("bitIntBltC", e);
		}
	}

	public void runByteBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int[] a18, int a19, int a20)
	{
		try {
			itsLib.runByteBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20);
		} catch (RuntimeException e) {
			throw failed("runByteBltC", e);
		}
	}

	/**
	 * runByteRotateC passes the same boolean, int, boolean pattern (a17 to a19) as runByteRotate,
	 * then an int[] and two ints. Its report name is separate from runByteRotate's.
	 */
	public void runByteRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, byte[] a10, int a11, int a12, int a13, int a14, int a15, int a16, boolean a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		try {
			itsLib.runByteRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runByteRotateC", e);
		}
	}

	public void runShortBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		try {
			itsLib.runShortBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runShortBltC", e);
		}
	}

	/**
	 * runShortRotateC takes 25 arguments, including two int[] arrays, a10 and a11, before the
	 * short[] a12. These do not appear in the byte form, so the two methods cannot share a call
	 * template.
	 */
	public void runShortRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, short[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int a20, boolean a21, int[] a22, int a23, int a24)
	{
		try {
			itsLib.runShortRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24);
		} catch (RuntimeException e) {
			throw failed("runShortRotateC", e);
		}
	}

	public void runIntBltC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int[] a20, int a21, int a22)
	{
		try {
			itsLib.runIntBltC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
		} catch (RuntimeException e) {
			throw failed("runIntBltC", e);
		}
	}

	public void runIntRotateC(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int a18, boolean a19, int a20, boolean a21, int[] a22, int a23, int a24)
	{
		try {
			itsLib.runIntRotateC(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24);
		} catch (RuntimeException e) {
			throw failed("runIntRotateC", e);
		}
	}

	/**
	 * In byteBltA the prefix matches the element type of a5 (byte[]), not of a0 (short[]).
	 * Likewise shortBltA takes an int[] a0 and a short[] a5. The wrapper forwards both as
	 * declared.
	 */
	public void byteBltA(short[] a0, int a1, int a2, int a3, int a4, byte[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		try {
			itsLib.byteBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
		} catch (RuntimeException e) {
			throw failed("byteBltA", e);
		}
	}

	public void shortBltA(int[] a0, int a1, int a2, int a3, int a4, short[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		try {
			itsLib.shortBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
		} catch (RuntimeException e) {
			throw failed("shortBltA", e);
		}
	}

	public void intBltA(int[] a0, int a1, int a2, int a3, int a4, int[] a5, int a6, int a7, int a8, int a9, int a10, int a11)
	{
		try {
			itsLib.intBltA(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
		} catch (RuntimeException e) {
			throw failed("intBltA", e);
		}
	}

	/**
	 * runBitY takes 26 arguments, with booleans at a8 and a22. Both booleans are passed by value,
	 * and the wrapper never inspects them.
	 */
	public void runBitY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, boolean a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, boolean a22, int a23, int[] a24, int a25)
	{
		try {
			itsLib.runBitY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25);
		} catch (RuntimeException e) {
			throw failed("runBitY", e);
		}
	}

	public void runByteY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, int a9, int a10, byte[] a11, int a12, int a13, int a14, int a15, int[] a16, int a17, int a18, int a19, int a20, boolean a21, int a22, int[] a23, int a24, int a25)
	{
		try {
			itsLib.runByteY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25);
		} catch (RuntimeException e) {
			throw failed("runByteY", e);
		}
	}

	/**
	 * runByteY has two overloads, of 26 and 30 arguments, and both report as "runByteY". This
	 * larger form takes byte[] arrays a8 and a15 where the smaller one has a single byte value a8.
	 */
	public void runByteY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte[] a8, int a9, int a10, int a11, int a12, int a13, int a14, byte[] a15, int a16, int a17, int a18, int a19, int[] a20, int a21, int a22, int a23, int a24, boolean a25, int a26, int[] a27, int a28, int a29)
	{
		try {
			itsLib.runByteY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29);
		} catch (RuntimeException e) {
			throw failed("runByteY", e);
		}
	}

	public void runShortY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, int[] a9, int[] a10, int a11, int a12, short[] a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26, int a27)
	{
		try {
			itsLib.runShortY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
		} catch (RuntimeException e) {
			throw failed("runShortY", e);
		}
	}

	public void runIntY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int[] a9, int[] a10, int a11, int a12, int[] a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26, int a27)
	{
		try {
			itsLib.runIntY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27);
		} catch (RuntimeException e) {
			throw failed("runIntY", e);
		}
	}

	/**
	 * runIntY's two overloads take 28 and 32 arguments, and both report as "runIntY". The stack
	 * trace's wrapper frame is what tells them apart.
	 */
	public void runIntY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int[] a8, int a9, int a10, int a11, int a12, int[] a13, int[] a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, int[] a22, int a23, int a24, int a25, int a26, boolean a27, int a28, int[] a29, int a30, int a31)
	{
		try {
			itsLib.runIntY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30, a31);
		} catch (RuntimeException e) {
			throw failed("runIntY", e);
		}
	}

	/**
	 * runBitFillY starts with the two booleans a8 and a9, while runByteFillY has byte values
	 * there. The run fill methods otherwise share the leading run parameters and forward them
	 * unchanged.
	 */
	public void runBitFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, boolean a8, boolean a9, int a10, int a11, int[] a12, int a13, int a14, int a15, int a16, int a17, int[] a18, int a19, int a20, int a21, int a22, boolean a23, int a24, int[] a25, int a26)
	{
		try {
			itsLib.runBitFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26);
		} catch (RuntimeException e) {
			throw failed("runBitFillY", e);
		}
	}

	public void runByteFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, byte a8, byte a9, int a10, int a11, byte[] a12, int a13, int a14, int a15, int a16, int[] a17, int a18, int a19, int a20, int a21, boolean a22, int a23, int[] a24, int a25, int a26)
	{
		try {
			itsLib.runByteFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26);
		} catch (RuntimeException e) {
			throw failed("runByteFillY", e);
		}
	}

	public void runShortFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, short a8, short a9, int[] a10, int[] a11, int a12, int a13, short[] a14, int a15, int a16, int a17, int a18, int[] a19, int a20, int a21, int a22, int a23, boolean a24, int a25, int[] a26, int a27, int a28)
	{
		try {
			itsLib.runShortFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28);
		} catch (RuntimeException e) {
			throw failed("runShortFillY", e);
		}
	}

	public void runIntFillY(byte[] a0, int[] a1, int a2, short[][] a3, int a4, int a5, int a6, int a7, int a8, int a9, int[] a10, int[] a11, int a12, int a13, int[] a14, int a15, int a16, int a17, int a18, int[] a19, int a20, int a21, int a22, int a23, boolean a24, int a25, int[] a26, int a27, int a28)
	{
		try {
			itsLib.runIntFillY(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28);
		} catch (RuntimeException e) {
			throw failed("runIntFillY", e);
		}
	}

	/**
	 * compressDCT returns the wrapped library's int without change. Its int[] a2 is shared with
	 * the caller, so anything written there remains visible whether the call returns or throws.
	 */
	public int compressDCT(short[] a0, int a1, int[] a2)
	{
		try {
			return itsLib.compressDCT(a0, a1, a2);
		} catch (RuntimeException e) {
			throw failed("compressDCT", e);
		}
	}

	public void channelIntIDCT(short[] a0, int a1, int a2, int a3, int[] a4, int[] a5, int a6, int[] a7, int a8, int a9, int a10, int a11)
	{
		try {
			itsLib.channelIntIDCT(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11);
		} catch (RuntimeException e) {
			throw failed("channelIntIDCT", e);
		}
	}

	public void cChannelIntIDCT(int[] a0, int a1, int a2, int a3, int[] a4, short[] a5, int[] a6, int a7, int[] a8, int a9, int a10, int a11, int a12)
	{
		try {
			itsLib.cChannelIntIDCT(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12);
		} catch (RuntimeException e) {
			throw failed("cChannelIntIDCT", e);
		}
	}

	/**
	 * compressDWT has two overloads, one taking a short[] and one taking an int[] with an extra
	 * int, and both report as "compressDWT". Each returns the wrapped result unchanged.
	 */
	public int compressDWT(short[] a0, int[] a1)
	{
		try {
			return itsLib.compressDWT(a0, a1);
		} catch (RuntimeException e) {
			throw failed("compressDWT", e);
		}
	}

	public int compressDWT(int[] a0, int a1, int[] a2)
	{
		try {
			return itsLib.compressDWT(a0, a1, a2);
		} catch (RuntimeException e) {
			throw failed("compressDWT", e);
		}
	}

	/**
	 * combineDWT passes three float scalars, a7, a9 and a11, by value, each paired with an int[]
	 * before it. No rounding or range check on them is done here.
	 */
	public void combineDWT(int a0, int a1, int a2, int a3, float[] a4, int a5, int[] a6, float a7, int[] a8, float a9, int[] a10, float a11, int a12, float[] a13, int a14)
	{
		try {
			itsLib.combineDWT(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("combineDWT", e);
		}
	}

	/**
	 * bltDWT has two overloads. This one writes to a byte[] a10, and the one below writes to an
	 * int[] a11 and takes one more int. Both report as "bltDWT", so the stack trace is needed to
	 * tell which one failed.
	 */
	public void bltDWT(float[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, byte[] a10, int a11, int a12, int a13, int a14)
	{
		try {
			itsLib.bltDWT(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14);
		} catch (RuntimeException e) {
			throw failed("bltDWT", e);
		}
	}

	/**
	 * This is the last forwarded method. Like every method above, it adds no behaviour on success
	 * and only one System.err line before rethrowing on a RuntimeException.
	 */
	public void bltDWT(float[] a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int[] a11, int a12, int a13, int a14, int a15)
	{
		try {
			itsLib.bltDWT(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15);
		} catch (RuntimeException e) {
			throw failed("bltDWT", e);
		}
	}
}
