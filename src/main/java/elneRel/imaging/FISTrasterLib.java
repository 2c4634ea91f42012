/*
 * Declares a set of raster operations on pixel data held in plain Java arrays rather than image
 * objects. Each operation receives its source and destination arrays together with int arguments
 * for positions and sizes. Methods come in name families (Fill, Blt, Flip, Rotate, Shear, Reduce,
 * Convert, Map, Zoom, BltC, BltA, Y, FillY, DCT, DWT), each repeated for several element types.
 * The interface declares no fields, constants or default methods, so all state, argument checking
 * and call-order rules belong to the implementing class. FISTpixelFunc and FISTinterpKernel are
 * used without imports, so they resolve to types in this same package.
 */
package elneRel.imaging;

/** Interface for the rasterOp library */

public interface FISTrasterLib {

	/**
	 * Interface methods are implicitly public and abstract, so an implementing class must declare
	 * each one public and cannot narrow its visibility. bitFill is the only fill that takes a
	 * boolean flag plus an int pixel value and writes into an int[] destination. It is also the
	 * only fill that receives a separate shape array with its own offset and word count, 11
	 * parameters in all.
	 */
	public void bitFill(boolean pixelSet, int pixelVal, int dst[], int dstOff, int dstWord, int xOff,
						int yOff, int length,
						int shape[], int shapeOff, int shapeWord);

	/**
	 * The byte, short and int fills take six parameters each, and the pixel value has the same
	 * primitive type as the destination array. Method invocation never narrows an int argument, so
	 * byteFill(5, ...) does not compile. The caller must write byteFill((byte) 5, ...), and
	 * shortFill needs a (short) cast in the same way.
	 */
	public void byteFill(byte pixelVal, byte dst[], int dstOff, 
						 int dstWords, int xOff, 
						 int length);

	public void shortFill(short pixelVal, short dst[], int dstOff, 
						 int dstWords, int xOff, 
						 int length);

	public void intFill(int pixelVal, int dst[], int dstOff, 
						 int dstWords, int xOff, 
						 int length);

	/**
	 * bitBlt has two overloads, picked by argument count: this one takes 13 arguments and ends
	 * with a shape array, offset and word count. intBlt also takes 13 arguments with int[] source
	 * and destination, but its parameter types come in a different order, so calls are never
	 * ambiguous. Java passes arrays by reference, so anything an implementation writes into dst is
	 * visible to the caller. Passing the same array as src and dst gives the implementation two
	 * views of one buffer.
	 */
	public void bitBlt(int src[], int srcOff, int srcWords, int srcBit, 
					   int dst[], int dstOff, int dstWords, int dstBit,
					   int length, int maxRasterLine, 
					   int shape[], int shapeOff, int shapeWords);

	/**
	 * This 16-argument overload adds a pixel and line count on each side, an int logOp and an
	 * int[] maskLine, and takes no shape argument.
	 */
	public void bitBlt(int src[], int srcOff, int srcWords, int srcBit, int srcPixels, int srcLines,
					   int dst[], int dstOff, int dstWords, int dstBit, int dstPixels, int dstLines,
					   int length, int maxRasterLines,
					   int logOp, int maskLine[]);

	/**
	 * The byte, short and int blits share one 13-parameter layout. Each side has an array followed
	 * by four ints, then come two ints and a trailing int[] maskLine. Source and destination have
	 * the same element type, so pixels can be copied without conversion.
	 */
	public void byteBlt(byte src[], int srcOffset, int srcStride, int srcPixels, int srcRows,
				        byte dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
						int length, int maxRasterLines,
						int maskLine[]);

	public void shortBlt(short src[], int srcOffset, int srcStride, int srcPixels, int srcRows,
				        short dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
						int length, int maxRasterLines,
						int maskLine[]);

	public void intBlt(int src[], int srcOffset, int srcStride, int srcPixels, int srcRows,
				       int dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
				       int length, int maxRasterLines,
				       int maskLine[]);

	/**
	 * These three take a bit-level int[] source with a srcBit argument and write into a
	 * destination of the element type named second. The set and unset values have that destination
	 * type, so no conversion to a bit is needed on the destination side. All three end with the
	 * same trio of ints plus an int[] maskLines.
	 */
	public void bitByteBlt(int src[], int srcOffset, int srcStride, int srcBit, int srcPixels, int srcRows,
						   byte set, byte unset,
						   byte dst[], int dstOffset, int dstStride, int dstPixels, int dstRows, 
						   int length, int maxEls, int maskLines[]);

	public void bitShortBlt(int src[], int srcOffset, int srcStride, int srcBit, int srcPixels, int srcRows,
							short set, short unset,
							short dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
							int length, int maxEls, int maskLines[]);

	public void bitIntBlt(int src[], int srcOffset, int srcStride, int srcBit, int srcPixels, int srcRows,
						  int set, int unset,
						  int dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
						  int length, int maxEls, int maskLines[]);

	/**
	 * Byte sources are widened through a lut whose element type matches the destination array.
	 * Java bytes are signed, so a stored 0xFF reads as -1. Masking it with b & 0xFF gives 255, the
	 * unsigned value that a table index would need.
	 */
	public void byteShortBlt(byte src[], int srcOffset, int srcStride, int srcPixels, int srcRows,
							 short lut[],
							 short dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
							 int length, int maxEls, int maskLines[]);

	public void byteIntBlt(byte src[], int srcOffset, int srcStride, int srcPixels, int srcRows,
					       int lut[],
					       int dst[], int dstOffset, int dstStride, int dstPixels, int dstRows,
					       int length, int maxEls, int maskLines[]);

	/**
	 * Unlike the void blits, bitRunBlt returns an int. It reads an int[] bit source and takes a
	 * short[] runs array with two int positions, an int dstOffset and a boolean reverse.
	 */
	public int bitRunBlt(int src[], int srcOffset, int srcStride, int srcBit, 
						 short runs[], int runSOffset, int runGap, 
						 int dstOffset, boolean reverse);
	
	/**
	 * intRunBlt has the same source and runs arguments as bitRunBlt but takes an int value in
	 * place of the boolean, and it also returns an int.
	 */
	public int intRunBlt(int src[], int srcOffset, int srcStride, int srcBit, 
						 int value,
						 short runs[], int runSOffset, int runGap, 
						 int dstOffset);

	/**
	 * runBitBlt has two overloads. This one starts with an int pixVal and takes no byte source
	 * array, with runs passed as short[][]. A short[][] is an array of separate row arrays that
	 * can differ in length, so run rows need not share one size.
	 */
	public void runBitBlt(int pixVal, 
							     short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit,
								 int dst[], int dstOff, int dstWords, int dstBit, 
								 int length, int maxRasterLines, 
								 int shape[], int shapeOff, int shapeBit);

	/**
	 * The second runBitBlt overload starts with a byte[] source, an int[] srcOff2 and an int
	 * srcOff, the prefix shared by most run-based methods below. It writes into an int[]
	 * destination and ends with a shape array.
	 */
	public void runBitBlt(byte src[], int srcOff2[], int srcOff,
						  short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcLines,
						  int dst[], int dstOff, int dstWords, int dstBit, int dstPixels, int dstLines,
						  int length, int maxRasterLines, int srcPixels,
						  int shape[]);

	/**
	 * runByteBlt has three overloads, told apart by argument count (19, 23 and 18). This one takes
	 * byte pixelSet and pixelUnset values, a boolean Reverse and a trailing shape array.
	 */
	public void runByteBlt(byte src[], int srcOff2[], int srcOff, 
						   short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcLines,
						   byte pixelSet, byte pixelUnset,
						   byte dst[], int dstOff, int dstPixels, int dstBit, int dstPixels2, int dstLines,
						   int maxRasterLines, boolean Reverse, int shape[]);
	
	/**
	 * The 23-argument runByteBlt overload replaces the set and unset values with a byte[] cTable
	 * and three ints. It writes into a byte[] named dstp with its own index and size arguments.
	 */
	public void runByteBlt(byte src[], int srcOff2[], int srcOff, 
						   short[][] srcRun, int srcRunVal, int srcRunStartBit, int srcRunLength, int srcLoop,
						   byte cTable[], int cTableOff, int cTableLoop, int cTableOffset, 
						   int dstOff, int dstBit, int dstWords,
						   byte dstp[], int dstIndex, int dstEl, int dstEls, int dstLines2, 
						   int maxXLength, int maxYLength, 
						   int shape[]);

	/**
	 * The 18-argument runByteBlt overload receives a FISTpixelFunc object and two ints in place of
	 * fixed pixel values or a table. Pixel values therefore come from whatever implementation of
	 * that type the caller supplies.
	 */
	public void runByteBlt(byte src[], int srcOff2[], int srcOff, 
						   short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLines,
						   FISTpixelFunc func, int offsetArg3, int strideArg3,
						   byte dst[], int dstOff, int dstPixels, int dstBit, int dstWords, int dstLines, int srcPixels);

	/**
	 * runShortBlt has two overloads. Both keep the byte[] source prefix and write into a short[],
	 * and the set and unset values here are shorts.
	 */
	public void runShortBlt(byte src[], int srcOff2[], int srcOff, 
						   short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLines,
						   short pixelSet, short pixelUnset,
						   short dst[], int dstOff, int dstPixels, int dstBit, int dstPixels2, int dstLines,
						   int maxRasterLines, boolean Reverse, int shape[]);
	
	/**
	 * The runShortBlt overload with a table mirrors the 23-argument runByteBlt, with cTable and
	 * dstp both typed short[].
	 */
	public void runShortBlt(byte src[], int srcOff2[], int srcOff, 
						   short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLoop,
						   short cTable[], int cTableOff, int cTableLoop, int cTableOffset, 
						   int dstOff, int dstBit, int dstWords,
						   short dstp[], int dstIndex, int dstEl, int dstEls, int dstLines2, 
						   int maxXLength, int maxYLength, 
						   int shape[]);

	/**
	 * runIntBlt has three overloads matching the runByteBlt trio with int destination, values and
	 * tables. All three still read a byte[] source.
	 */
	public void runIntBlt(byte src[], int srcOff2[], int srcOff, 
						  short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLines,
						  int pixelSet, int pixelUnset,
						  int dst[], int dstOff, int dstPixels, int dstBit, int dstPixels2, int dstLines,
						  int maxRasterLines, boolean Reverse, int shape[]);
	
	/**
	 * The runIntBlt overload with a table uses int[] for both cTable and dstp and has 23
	 * parameters.
	 */
	public void runIntBlt(byte src[], int srcOff2[], int srcOff, 
						  short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLoop,
						  int cTable[], int cTableOff, int cTableLoop, int cTableOffset, 
						  int dstOff, int dstBit, int dstWords,
						  int dstp[], int dstIndex, int dstEl, int dstEls, int dstLines2, 
						  int maxXLength, int maxYLength, 
						  int shape[]);
	
	/**
	 * The runIntBlt overload that takes a function has 18 parameters, with a FISTpixelFunc
	 * followed by two ints. Its int arguments after func are named srcRunsVal and offsetArg3,
	 * whereas runByteBlt's are offsetArg3 and strideArg3.
	 */
	public void runIntBlt(byte src[], int srcOff2[], int srcOff, 
			   			  short[][] srcRun, int srcRunVal, int srcRunOff, int srcRunLength, int srcLines,
			   			  FISTpixelFunc func, int srcRunsVal, int offsetArg3,
			   			  int dst[], int dstOff, int dstPixels, int dstBit, int dstWords, int dstLines, int srcPixels);
	
	/**
	 * channelIntBlt reads a short[] source and writes an int[] destination selected by an int
	 * channel argument. Its final shape parameter is a single int, whereas most blits take shape
	 * as an int[].
	 */
	public void channelIntBlt(short src[], int srcOff, int srcWords, int srcLines, 
						      int maxXLength, int maxYLength, 
						      int channel,
						      int dst[], int dstOff, int dstStride, int dstPixels, int dstLines, int dstEls, int shape);
	
	/**
	 * runRunBlt works entirely on short[] run arrays and returns an int. It takes a start index
	 * and length for the first array, a boolean Reverse, and a start index for the runSet array.
	 */
	public int runRunBlt(short runs[], int runStartIndex, int runElLength, boolean Reverse, 
						 short runSet[], int runSetStartIndex);

	/**
	 * mergeRuns returns an int. It mixes a short[][] srcRuns1, a short[] srcRun_1, an int srcRun_2
	 * and a short[] srcRuns2, each with its own index or offset arguments.
	 */
	public int mergeRuns(int dstOffset, short[][] srcRuns1, int srcIndex1, int srcOffset1, short srcRun_1[], int maxEls,
						  int srcRun_2, short srcRuns2[], int srcIndex2, int runStartIndex2);

	/**
	 * The Flip family follows the element-type naming of the blits. bitFlip works on int[] arrays
	 * with a bit position on each side and 16 parameters, ending with two booleans.
	 */
	public void bitFlip(int src[], int offset, int stride, int srcPixels, int srcLines, int srcBit,
						int dst[], int offset1, int stride1, int dstPixels, int dstBit, int dstLines, 
						int lines, int lineWords, boolean Reverse, boolean ln);

	/**
	 * The byte, short and int flips share a 14-parameter layout. Each side has an array with four
	 * ints, followed by Rows and Lines and two booleans.
	 */
	public void byteFlip(byte src[], int offset, int stride, int srcPixels, int srcRows,
						 byte dst[], int offset1, int stride1, int dstPixels, int dstRows, 
						 int Rows, int Lines, boolean Reverse, boolean newBytes);

	public void shortFlip(short src[], int offset, int stride, int srcPixels, int srcRows,
						 short dst[], int offset1, int stride1, int dstPixels, int dstRows, 
						 int Rows, int Lines, boolean Reverse, boolean newBytes);

	public void intFlip(int src[], int offset, int stride, int srcPixels, int srcRows,
						 int dst[], int offset1, int stride1, int dstPixels, int dstRows, 
						 int Rows, int Lines, boolean Reverse, boolean newBytes);

	/**
	 * These flips from a bit source add an int srcOffset1 before the set and unset values, which
	 * carry the destination element type.
	 */
	public void bitByteFlip(int src[], int offset, int stride, int srcPixels, int srcRows,
							int srcOffset1,
							byte set, byte unset,
							byte dst[], int offset2, int stride1, int dstPixels, int dstRows, 
							int Rows, int Lines, boolean Reverse, boolean newBytes);

	public void bitShortFlip(int src[], int offset, int stride, int srcPixels, int srcRows,
							 int srcOffset1,
							 short set, short unset,
							 short dst[], int offset2, int stride1, int dstPixels, int dstRows, 
							 int Rows, int Lines, boolean Reverse, boolean newBytes);

	public void bitIntFlip(int src[], int offset, int stride, int srcPixels, int srcRows,
						   int srcOffset1,
						   int set, int unset,
						   int dst[], int offset2, int stride1, int dstPixels, int dstRows, 
						   int Rows, int Lines, boolean Reverse, boolean newBytes);

	/**
	 * byteIntFlip widens a byte[] source into an int[] destination through an int[] lut. As with
	 * byteIntBlt, a signed byte needs & 0xFF before it can act as a non-negative index.
	 */
	public void byteIntFlip(byte src[], int offset, int stride, int srcPixels, int srcRows,
					       int lut[],
					       int dst[], int offset2, int stride1, int dstPixels, int dstRows, 
					       int Rows, int Lines, boolean Reverse, boolean newBytes);

	/**
	 * runBitFlip uses the byte[]/int[]/int source prefix with short[][] runs and writes into an
	 * int[]. It ends with an int value and an int[] clipLLen.
	 */
	public void runBitFlip(byte src[], int roff[], int offset,
						  short[][] runs, int runlen, int startBit, int runsWords, int srcLines,
						  int dst[], int offset1, int stride1, int dstPixels, int bit, int dstLines, 
						  int clipwidth, int clipline2, boolean clipLine, boolean clipped, int value, int clipLLen[]);

	/**
	 * The run flips for byte, short and int share one 21-parameter layout. They differ only in the
	 * type of set, unset and dst, and each ends with three booleans and an int[] ln.
	 */
	public void runByteFlip(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runRows, int srcRows,
							byte set, byte unset,
							byte dst[], int offset1, int stride1, int dstPixels2, int bit, int dstRows, int dstLines,
							boolean clipped, boolean clipLine, boolean clipped2, int ln[]);

	public void runShortFlip(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runRows, int srcRows,
							short set, short unset,
							short dst[], int offset1, int stride1, int dstPixels2, int bit, int dstRows, int dstLines,
							boolean clipped, boolean clipLine, boolean clipped2, int ln[]);

	public void runIntFlip(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runRows, int srcRows,
							int set, int unset,
							int dst[], int offset1, int stride1, int dstPixels2, int bit, int dstRows, int dstLines,
							boolean clipped, boolean clipLine, boolean clipped2, int ln[]);
	
	/**
	 * In the Rotate family, bitRotate works on int[] arrays with bit counts on both sides and ends
	 * with two int arguments, horizontal and shape.
	 */
	public void bitRotate(int src[], int offset, int stride, int srcPixels, int srcRows, int srcBits,
			 			  int dst[], int offset2, int stride2, int dstPixels, int dstBits,
			 			  int dstLines, int bitLine, int horizontal, int shape);

	/**
	 * byteRotate ends with an int named outside, while the short, int and float rotates end with
	 * an int shape. All four otherwise share one 13-parameter layout.
	 */
	public void byteRotate(byte src[], int offset, int stride, int srcPixels, int srcLines,
	  					   byte dst[], int offset1, int stride1, int dstPixels, int dstLines,
	  					   int rowLine, int lineLine, int outside);

	public void shortRotate(short src[], int Offset, int stride, int srcPixels, int srcLines,
							short dst[], int OFfset1, int stride1, int dstPixels, int dstLines,
							int rowLine, int lineLine, int shape);

	public void intRotate(int src[], int Offset, int stride, int srcPixels, int srcLines,
						  int dst[], int OFfset1, int stride1, int dstPixels, int dstLines,
						  int rowLine, int lineLine, int shape);

	/**
	 * floatRotate is the only rotate on float[] arrays. It has the same parameter layout as
	 * shortRotate and intRotate.
	 */
	public void floatRotate(float src[], int Offset, int stride, int srcPixels, int srcLines,
							float dst[], int OFfset1, int stride1, int dstPixels, int dstLines, 
							int rowLine, int lineLine, int shape);

	/**
	 * The rotates from a bit source take set and unset values of the destination type and a
	 * 16-parameter list ending in bitLine, lineLine and shape.
	 */
	public void bitByteRotate(int src[], int offset, int stride, int srcPixels, int srcRows, int srcBits,
			byte set, byte unset,
			byte dst[], int offset2, int stride2, int dstPixels,
			int dstLines, int bitLine, int lineLine, int shape);

	public void bitShortRotate(int src[], int offset, int stride, int srcPixels, int srcRows, int srcBits,
			   short set, short unset, 
			   short dst[], int offset2, int stride2, int dstPixels,
			   int dstLines, int bitLine, int lineLine, int shape);

	public void bitIntRotate(int src[], int offset, int stride, int srcPixels, int srcRows, int srcBits,
	  					     int set, int unset,
	                         int dst[], int offset2, int stride2, int dstPixels,
	                         int dstLines, int bitLine, int lineLine, int shape);

	/**
	 * byteIntRotate converts a byte[] source into an int[] destination through an int[] lut.
	 */
	public void byteIntRotate(byte src[], int offset, int stride, int srcPixels, int srcRows,
			    			  int  lut[], 
			    			  int dst[], int offset2, int stride2, int dstPixels, int dstLines,
			    			  int bitLine, int lineLine, int shape);

	/**
	 * runBitRotate writes into an int[] destination. It takes a boolean startBit among its
	 * trailing arguments and ends with an int[] dstBits.
	 */
	public void runBitRotate(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runWords, int srcRows,
							int dst[], int offset1, int stride1, int dstPixels, int bit, int dstLines,
							int width, int height, boolean startBit, int clipline, int dstBit, int dstBits[]);

	/**
	 * runByteRotate differs from the short and int run rotates in its trailing arguments: it has
	 * an int shape and a boolean newBytes where they have an int clipLine and a boolean clipped2.
	 */
	public void runByteRotate(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runBits, int srcRows,
							byte set, byte unset,
							byte dst[], int offset2, int stride2, int dstPixels, int dstBits, int dstLines, int dstRows,
							boolean clipped, int shape, boolean newBytes, int ln[]);

	public void runShortRotate(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runRows, int srcRows,
							short set, short unset,
							short dst[], int offset2, int stride2, int dstPixels, int bit, int dstLines, int dstRows,
							boolean clipped, int clipLine, boolean clipped2, int ln[]);
	
	public void runIntRotate(byte src[], int roff[], int offset, 
							short[][] runs, int runlen, int runBit, int runRows, int srcRows,
							int set, int unset,
							int dst[], int offset2, int stride2, int dstPixels, int bit, int dstLines, int dstRows,
							boolean clipped, int clipLine, boolean clipped2, int ln[]);

	/**
	 * byteShearH and byteShearV have identical parameter lists, so the method name alone picks the
	 * horizontal or vertical variant. Both take a byte fill value and int dError and shear
	 * arguments.
	 */
	public void byteShearH(byte src[], int sOfset, int sStride, int sPixels, int sLines,
						   byte fill,
						   byte dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
						   int shearBytes, int ln);

	public void byteShearV(byte src[], int sOfset, int sStride, int sPixels, int sLines,
						   byte fill,
						   byte dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
						   int shearBytes, int ln);

	/**
	 * The short and int shears add two int[] tables, lut and lut2, ahead of a fill value of the
	 * element type. Even shortShearH takes its tables as int[].
	 */
	public void shortShearH(short src[], int sOfset, int sStride, int sPixels, int sLines,
			int  lut[], int  lut2[],
			short fill,
			short dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
			int shearShorts, int shearLines);

	public void shortShearV(short src[], int sOfset, int sStride, int sPixels, int sLines,
							int  lut[], int  lut2[],
							short fill,
							short dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
							int shearShorts, int shearLines);

	public void intShearH(int src[], int sOfset, int sStride, int sPixels, int sLines,
						  int  lut[], int  lut2[],
						  int fill,
						  int dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
						  int shearInts, int shearLines);

	public void intShearV(int src[], int sOfset, int sStride, int sPixels, int sLines,
						  int  lut[], int  lut2[],
						  int fill,
						  int dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
						  int shearInts, int shearLines);

	/**
	 * In the Reduce family the destination array is named puts, except in byteReduce. byteReduce
	 * takes no tables, while shortReduce and intReduce take two int[] tables.
	 */
	public void byteReduce(byte srcp[], int sOfset, int sStride, int sPixels, int sLines,
			   			   byte dst[], int dOfset, int dStride, int dPixels, int dLines, int dError,
			   			   int shearBytes, int shearLines);

	public void shortReduce(short srcp[], int sOfset, int sStride, int sShorts, int sLines,
		    			    int  lut[], int  lut2[],
		    			    short puts[], int pOfset, int pStride, int pShorts, int pLines, int pError,
		    			    int shearBytes, int shearLines);

	public void intReduce(int srcp[], int sOfset, int sStride, int sInts, int sLines,
		    			  int  lut[], int  lut2[],
		    			  int puts[], int pOfset, int pStride, int pInts, int pLines, int pError,
		    			  int shearBytes, int shearLines);

	/**
	 * bitByteReduce reads a bit-level int[] source with an sBit position and maps to byte set and
	 * unset values. It takes no tables.
	 */
	public void bitByteReduce(int srcp[], int sOfset, int sStride, int sInts, int sLines, int sBit,
							  byte set, byte unset,
							  byte puts[], int pOfset, int pStride, int pBytes, int pLines, int pError,
							  int shearBytes, int shearLines);
	/**
	 * bitShortReduce and bitIntReduce take both the two int[] tables and set and unset values of
	 * the destination type.
	 */
	public void bitShortReduce(int srcp[], int sOfset, int sStride, int sInts, int sLines, int sBit,
							   int  lut[], int  lut2[],
							   short set, short unset,
							   short puts[], int pOfset, int pStride, int pShorts, int pLines, int pError,
							   int shearShorts, int shearLines);

	public void bitIntReduce(int srcp[], int sOfset, int sStride, int sInts, int sLines, int sBit,
							 int  lut[], int  lut2[],
							 int set, int unset,
							 int puts[], int pOfset, int pStride, int pInts, int pLines, int pError,
							 int shearInts, int shearLines);

	/**
	 * byteIntReduce is the only reduce with three tables (lut1, lut2, lut3). It converts a byte[]
	 * source into an int[] puts array.
	 */
	public void byteIntReduce(byte srcp[], int sOfset, int sStride, int sBytes, int sLines,
							  int lut1[], int  lut2[], int  lut3[],
							  int puts[], int pOfset, int pStride, int pInts, int pLines, int pError,
							  int shearInts, int shearLines);

	/**
	 * The run reduces share the byte[]/int[]/int source prefix with short[][] run data.
	 * runByteReduce takes no tables, and the short and int variants add two int[] tables.
	 */
	public void runByteReduce(byte srcp[], int roff[], int sOfset,
							  short[][] run, int runVal, int rOfset, int rRows, int sLines,
							  byte set, byte unset,
							  byte puts[], int pOfset, int pStride, int pBytes, int pLines, int pError,
							  int shearBytes, int shearLines);

	public void runShortReduce(byte srcp[], int roff[], int sOfset,
							   short[][] run, int runVal, int rOfset, int rRows, int sLines,
							   int  lut[], int  lut2[],
							   short set, short unset,
							   short puts[], int pOfset, int pStride, int pShorts, int pLines, int pError,
							   int shearShorts, int shearLines);

	public void runIntReduce(byte srcp[], int roff[], int sOfset,
							 short[][] run, int runVal, int rOfset, int rRows, int sLines,
							 int  lut[], int  lut2[],
							 int set, int unset,
							 int puts[], int pOfset, int pStride, int pInts, int pLines, int pError,
							 int shearShorts, int shearLines);

	/**
	 * In the Convert family the first word of the name gives the source array type and the second
	 * gives the destination type. shortConvert and intConvert keep the element type. All six start
	 * with an int value and share one 15-parameter layout.
	 */
	public void shortConvert(int value, short src[], int dstOff, int dstStride, int width, int height, int len,
							short dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	public void shortByteConvert(int value, short src[], int dstOff, int dstStride, int width, int height, int len,
							byte dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	public void shortIntConvert(int value, short src[], int dstOff, int dstStride, int width, int height, int len,
			int dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	public void intConvert(int value, int src[], int dstOff, int dstStride, int width, int height, int len,
							int dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	public void intByteConvert(int value, int src[], int dstOff, int dstStride, int width, int height, int len,
							byte dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	public void intShortConvert(int value, int src[], int dstOff, int dstStride, int width, int height, int len,
								short dst[], int srcStride, int srcWidth, int srcHeight, int srcSDelta, int stride2, int dstY);

	/**
	 * Every Map method writes into a short[] dst, whatever its source type. Each also takes a
	 * second array, src2, of the same type as src.
	 */
	public void byteMap(int value, byte src[], int srcOff, int srcStride, int srcWidth, int srcLines,
					    short dst[], byte src2[], int dstOff, int dstStride, int dstWidth, int dstLines, int srcBytes, int dstBytes);

	public void shortMap(int value, short src[], int srcOff, int srcStride, int srcWidth, int srcLines,
	    			    short dst[], short src2[], int dstOff, int dstStride, int dstWidth, int dstLines, int srcBytes, int dstBytes);

	public void intMap(int value, int src[], int srcOff, int srcStride, int srcWidth, int srcLines,
					   short dst[], int src2[], int dstOff, int dstStride, int dstWidth, int dstLines, int srcBytes, int dstBytes);

	/**
	 * bitRunW returns an int and takes its second argument, named dst, as a plain int rather than
	 * an array. Runs arrive as a short[].
	 */
	public int bitRunW(int src[], int dst, int aStride, int srcWidth, int srcStride, int srcHeight,
					   short runs[], 
					   int srcBit, int maxLengths, int run, int runLength,
					   int runWidth, int runStride, int runOffset);

	/**
	 * The Zoom families pair a ZoomNN method with a Zoom method that also takes a
	 * FISTinterpKernel, an int[] weights array and an int[] work array. byteZoomNN and byteZoom
	 * use a byte[] buf.
	 */
	public void byteZoomNN(int width, int height, byte src[], 
						   int srcWidth, int srcHeight, int srcStride, int srcPixels, int srcLines,
						   int srcBytes, int dstWidth, int dstHeight, int map[], int dstStride,
						   int dstPixels, byte dst[], int dstOff, int dstLines, int dstBytes, int dstRows, byte buf[]);

	public void byteZoom(int width, int height, byte src[], 
						   int srcWidth, int srcHeight, int srcStride, int srcPixels, int srcLines,
						   int srcBytes, int dstWidth, int dstHeight, int map[], int dstStride,
						   int dstPixels, byte aDst[], int dstLines, int dstBytes,
						   FISTinterpKernel kernel, int weights[], int weightOff, int weightLen,
						   byte line[], int lineOff, int lineStride, int linePixels, int lineLines,
						   byte buf[], int work[]);

		
	/**
	 * shortZoomNN takes an int[] buf while its pixel arrays are short[]. shortZoom adds two int[]
	 * tables, a boolean small and int upscale and yAdj arguments.
	 */
	public void shortZoomNN(int width, int height, short src[],
				    		int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
				    		int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
				    		int dstXDelta, short[] dst, int dstYDelta, int dstShorts, int dstOff, int dstLines);

	public void shortZoom(int width, int height, short src[], int srcStride2, int srcSDelta,
						  int lut[], int lut2[],
		    			  int srcYDelta, int srcShorts, int srcLines, int dstWidth, int dstHeight, int dstStride,
		    			  int map[], int dstXDelta, int dstYDelta, short dst[], int dstShorts, int dstLines,
		    			  boolean small, FISTinterpKernel kernel, int weights[], int upscale, int yAdj,
		    			  short src2[], int strideLine, int group, int startRow, int lineOff, int lineStride, int buf[]);

	/**
	 * intZoomNN and intZoom repeat the short signatures with int[] pixel arrays, including
	 * parameter names that mention shorts.
	 */
	public void intZoomNN(int width, int height, int src[],
				    		int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
				    		int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
				    		int dstXDelta, int[] dst, int dstYDelta, int dstShorts, int dstOff, int dstLines);

	public void intZoom(int width, int height, int src[], int srcStride2, int srcSDelta,
						  int lut[], int lut2[],
		    			  int srcYDelta, int srcShorts, int srcLines, int dstWidth, int dstHeight, int dstStride,
		    			  int map[], int dstXDelta, int dstYDelta, int dst[], int dstShorts, int dstLines,
		    			  boolean small, FISTinterpKernel kernel, int weights[], int upscale, int yAdj,
		    			  int src2[], int strideLine, int group, int startRow, int lineOff, int lineStride, int buf[]);

		
	/**
	 * byteShortZoomNN and byteIntZoomNN end with a lut of the destination element type, which
	 * carries byte source values into short or int results.
	 */
	public void byteShortZoomNN(int width, int height, byte src[],
								int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
								int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
								int dstXDelta, short[] dst, int dstYDelta, int dstShorts, int dstOff, int dstLines,
								short lut[]);

	/**
	 * The kernel versions of the byte-to-short and byte-to-int zooms take the lut near the end,
	 * just before the int[] work array. They also take a separate byte[] line with its own offset,
	 * stride and size.
	 */
	public void byteShortZoom(int width, int height, byte src[],
							int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
							int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
							int dstXDelta, short[] dst, int dstYDelta, int dstShorts,
							FISTinterpKernel kernel, int weights[], int weightOff, int weightLen,
							byte line[], int lineOff, int lineStride, int linePixels, int lineLines,
							short lut[], int work[]);

	public void byteIntZoomNN(int width, int height, byte src[],
							int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
							int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
							int dstXDelta, int[] dst, int dstYDelta, int dstShorts, int dstOff, int dstLines,
							int lut[]);

	public void byteIntZoom(int width, int height, byte src[],
							int srcWidth, int srcHeight, int srcStride2, int srcSDelta, int shortStride,
							int srcShorts, int dstWidth, int dstHeight, int buf[], int dstStride,
							int dstXDelta, int[] dst, int dstYDelta, int dstShorts,
							FISTinterpKernel kernel, int weights[], int weightOff, int weightLen,
							byte line[], int lineOff, int lineStride, int linePixels, int lineLines,
							int lut[], int work[]);

	/**
	 * shortByteZoom narrows a short[] source into a byte[] destination and takes two int[] tables,
	 * a kernel, weights and a byte[] buf.
	 */
	public void shortByteZoom(int width, int height, short src[], int srcStride2, int srcSDelta,
			int lut[], int lut2[],
			int srcYDelta, int dstWidth, int dstHeight, int dstStride, int srcShorts, int srcWidth,
			int map[], int dstXDelta, int dstYDelta, byte[] dst, int dstShorts, int dstWidth2,
			FISTinterpKernel kernel, int weights[], int x, int xDelta,
			short src2[], int strideLine, int group, int strideVal, int xVal,
			byte buf[], int work[]);
	
	/**
	 * shortIntZoom takes four int[] tables (lut to lut4) as well as the kernel, weights and a
	 * separate short[] src3 line.
	 */
	public void shortIntZoom(int width, int height, short src[], int srcStride2, int srcSDelta,
							 int lut[], int lut2[],
							 int dstWidth, int dstHeight, int dstXDelta, int dstYDelta, int dstStride, int xDelta,
							 int map[], int srcFrac, int dstStride2, int dst[], int dstOff, int dstLines,
							 int lut3[], int lut4[], FISTinterpKernel kernel, int weights[], int weightOff, int weightLen,
							 short src3[], int lineOff, int lineStride, int linePixels, int lineLines,
							 int buf[], int work[]);
									
	/**
	 * In the BltC family, byteBltC takes no loTab3/hiTab3 pair, while shortBltC and intBltC take
	 * both. All three end with an int[] no16Bit, an int dst2 and an int bltMask.
	 */
	public void byteBltC(byte src[], int srcOff, int srcStride, int srcPixels, int srcLines, 
						 byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
						 int nShorts, int maxShorts, 
						 int no16Bit[], int dst2, int bltMask);

	public void shortBltC(short src[], int srcOff, int srcStride, int srcPixels, int srcLines, 
						 int loTab3[], int hiTab3[], 
						 short dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
						 int nShorts, int maxShorts, 
						 int no16Bit[], int dst2, int bltMask);

	public void intBltC(int src[], int srcOff, int srcStride, int srcPixels, int srcLines, 
						 int loTab3[], int hiTab3[], 
						 int dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
						 int nShorts, int maxShorts, 
						 int no16Bit[], int dst2, int bltMask);

	/**
	 * The BltC methods from a bit source take maskOne and maskZero values of the destination type,
	 * an int rshift and a trailing int bltMask. The short and int variants also take loTab3 and
	 * hiTab3.
	 */
	public void bitByteBltC(int src[], int srcOff2, int srcStride, int srcBit, int srcWords, int srcLines, 
							byte maskOne, byte maskZero, 
							byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
							int dBytes, int bits, int maskLines[], int rshift, int bltMask);

	public void bitShortBltC(int src[], int srcOff2, int srcStride, int srcBit, int srcWords, int srcLines, 
							short maskOne, short maskZero, 
							int loTab3[], int hiTab3[],
							short dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
							int dBytes, int bits, int maskLines[], int rshift, int bltMask);

	public void bitIntBltC(int src[], int srcOff2, int srcStride, int srcBit, int srcWords, int srcLines, 
						   int maskOne, int maskZero, 
						   int loTab3[], int hiTab3[],
						   int dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
						   int dBytes, int bits, int maskLines[], int rshift, int bltMask);

	/**
	 * The run BltC and RotateC methods alternate by element type. All six use the byte[]/int[]/int
	 * source prefix with short[][] runs and take set and unset values of the destination type.
	 */
	public void runByteBltC(byte src[], int srcOff2[], int srcOff,
		  	   				short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcLines,
		  	   				byte pixelSet, byte pixelUnset,
		  	   				byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
		  	   				int dstLines2, int maxRasterLines, boolean Reverse, int shape[], int srcOffset, int srcStride3);

	public void runByteRotateC(byte src[], int srcOff2[], int srcOff, 
							   short[][] srcRuns, int srcRunOff, int srcRunLines, int srcRunRows, int srcLines,
							   byte setPixel, byte unSetPixel, 
							   byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
							   int dstWords, int maxWords, boolean maxLines, int inHeight, boolean ln,
							   int shape[], int srcWords, int bltMask);

	/**
	 * runShortBltC takes loTab3 and hiTab3, while runShortRotateC and both int variants take int[]
	 * xOff3/yOff3 or xOfs3/yOfs3 pairs in that position.
	 */
	public void runShortBltC(byte src[], int srcOff2[], int srcOff,
							 short[][] srcRun, int srcRunOff, int srcRunLines, int srcRunRows, int srcWords,
							 short setPixel, short unSetPixel, 
							 int loTab3[], int hiTab3[], 
							 short dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
							 int dstLines2, int maxLines, boolean Reverse, int shape[], int mask, int srcStride3);
	
	public void runShortRotateC(byte src[], int srcOff2[], int srcOff, 
								short[][] srcRun, int srcRunOff, int srcRunLines, int srcRunRows, int srcWords,
								short setPixel, short unSetPixel, 
								int xOff3[], int yOff3[],
								short dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
								int dstLines2, int unclippedWords, boolean clip, int clippedWords, boolean ln,
								int shape[], int mask, int srcStride3);

	public void runIntBltC(byte src[], int srcOff2[], int srcOff,
			 			   short[][] srcRun, int srcRunOff, int srcRunLines, int srcRunRows, int srcWords,
			 			   int setPixel, int unSetPixel, 
			 			   int xOff3[], int yOff3[],
			 			   int dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
			 			   int dstLines2, int maxLines, boolean Reverse, int shape[], int mask, int srcStride3);

	public void runIntRotateC(byte src[], int srcOff2[], int srcOff, 
			  				  short[][] srcRun, int srcRunOff, int srcRunLines, int srcRunRows, int srcWords,
			  				  int setPixel, int unSetPixel, 
			  				  int xOfs3[], int yOfs3[],
			  				  int dst[], int dstOff, int dstStride, int dstPixels, int dstLines,
			  				  int dstLines2, int unclippedWords, boolean clip, int clippedWords, boolean ln,
			  				  int shape[], int mask, int srcStride3);

	/**
	 * In the BltA family the source type does not follow the name: byteBltA reads a short[] into a
	 * byte[], and shortBltA reads an int[] into a short[]. intBltA keeps int[] on both sides. All
	 * three end with maskStride and maskLines.
	 */
	public void byteBltA(short src[], int srcOfs3, int srcStride3, int srcPixels3, int srcLines3, 
				   	     byte dst[], int dstOfs, int dstStride, int dstPixels, int dstLines, 
				   	     int maskStride, int maskLines);
	
	public void shortBltA(int src[], int srcOfs3, int srcStride3, int srcPixels3, int srcLines3, 
						  short dst[], int dstOfs, int dstStride, int dstPixels, int dstLines, 
						  int maskStride, int maskLines);

	public void intBltA(int src[], int srcOfs3, int srcStride3, int srcPixels3, int srcLines3, 
						  int dst[], int dstOfs, int dstStride, int dstPixels, int dstLines, 
						  int maskStride, int maskLines);

	/**
	 * runBitY writes into an int[] dst. It takes booleans lineStart and ln, an int[] mask and a
	 * trailing shape array.
	 */
	public void runBitY(byte src[], int srcW[], int srcOfs, 
			   			short[][] srcRuns, int srcRunOff, int srcRunLines, int srcRunRows, int srcLines, boolean lineStart, 
			   			int dstWords, int dstOfs3, int dst[], int dstStride3, int dstPixels3, int dstLines3, 
			   			int clip, int dstRows1, int mask[], int dstBits1, int dstWords1, int dstLines1,  
			   			int dstRows, boolean ln, int dstLines4, int shape[], int srcStride);

	/**
	 * runByteY has two overloads. This one takes a single byte pix value, and the other takes a
	 * byte[] lut with offset and size arguments. Both write into a byte[] and take an int[] mask.
	 */
	public void runByteY(byte runSrc[], int runSrcOfs[], int offset, 
			   			 short[][] runs, int runOfs, int runLines, int runRows, int lines, byte pix, 
			   			 int stride, int pixels, byte dst[], int dstStride, int dstRows, int dstLines, int dstPixels, 
			   			 int mask[], int clipRow, int clipRows, int clipCol, int dstLines2, 
			   			 boolean lineStart, int dstRows2, int shape[], int dstBytes, int ln3);

	public void runByteY(byte src[], int srcW[], int srcOfs2, 
						 short[][] srcRuns, int srcRunOff, int srcRunLines, int srcRunRows, int srcLines, 
						 byte lut[], int lutOff3, int lutBytes, int lutLines, int clipLines, int clipPixels, int srcStride, 
						 byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
						 int mask[], int clip, int clipLines2, int clipPixels2, int clipRows, 
						 boolean lineStart, int clipRows2, int shape[], int srcPixels, int ln3);

	/**
	 * runShortY reads a byte[] and runs, takes a short pixelSet and two int[] tables, and writes
	 * into a short[].
	 */
	public void runShortY(byte srcb[], int srcOff2[], int maskOff2, short[][] runs, int clipOff3, int clipStride, int fillOffset, int fillStride, 
						  short pixelSet, int lut1[], int lut2[], int lutStride1, int lutPixels,
						  short dst[], int ext, int offsStride1, int rows, int maxRows, 
						  int mask[], int maskShorts, int maskWords, int p, int clip2, boolean lineStart, int rows2,
						  int shape[], int fillPixels, int clip);

	/**
	 * runIntY has two overloads. This one takes an int pixelSet with two int[] tables, and the
	 * other adds an int[] lut with its own offset and size ahead of lut1 and lut2.
	 */
	public void runIntY(byte srcb[], int srcOff2[], int maskOff2, short[][] runs, int clipOff3, int clipStride, int fillOffset, int fillStride, 
			  			int pixelSet, int lut1[], int lut2[], int lutStride1, int lutPixels1,
			  			int dst[], int ext, int offsStride1, int rows2, int maxRows, 
			  			int mask[], int maskInts, int maskLines, int p, int clip2, boolean lineStart, int rows3,
			  			int shape[], int rows, int clip);
	
	public void runIntY(byte srcb[], int srcOff2[], int maskOff2, short[][] runs, int clipOff3, int clipStride, int rows, int cols, 
						int lut[], int lutOff, int lutWords, int lutRows, int lutStride1, int lut1[], int lut2[], int fillOffset, int fillStride, 
						int dst[], int clipMax, int clipValue1, int clipPixels, int clipValue2,
						int mask[], int maskLines, int extShorts, int wordsShorts, int p, 
						boolean lineStart, int rows2, int shape[], int extWord, int rows3);

	/**
	 * runBitFillY writes into an int[] dst. It takes three booleans (lineStart, ln, ln2), an int[]
	 * mask and a shape array.
	 */
	public void runBitFillY(byte src[], int srcW[], int wordOff, 
			   				short[][] srcRuns, int srcRunOff, int srcRunWords, int maskOff2, int srcRows, boolean lineStart, boolean ln, 
			   				int dstWords, int dstOfs3, int dst[], int dstStride3, int dstPixels3, int dstLines, 
			   				int clip, int clip2, int mask[], int clip4, int dstStride,  
			   				int dstLines2, int srcPixels, boolean ln2, int dstLines3, int shape[], int srcStride);

	/**
	 * The byte, short and int FillY variants take pixelSet and pixelUnset of the destination type.
	 * The short and int variants add two int[] tables.
	 */
	public void runByteFillY(byte srcb[], int srcOff2[], int srcOff, 
							 short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcRows, byte pixelSet, byte pixelUnset, 
							 int maskOff3, int maskPixels, 
							 byte dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
							 int mask[], int dstRows, int clip, int clip2, int clipLines, 
							 boolean lineStart, int dstWords, int shape[], int clipOff, int ln3);

	public void runShortFillY(byte srcb[], int srcOff2[], int srcOff, 
							 short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcRows, short pixelSet, short pixelUnset, 
							 int lut1[], int lut2[], int lutOff1, int lutPixels1, 
							 short dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
							 int mask[], int dstRows, int clip, int clip2, int clipRows, 
							 boolean lineStart, int clipWords, int shape[], int clipOff, int ln3);

	public void runIntFillY(byte srcb[], int srcOff2[], int srcOff, 
			 			    short[][] srcRuns, int srcRunOff, int srcRunWords, int srcRunStartBit, int srcRows, int pixelSet, int pixelUnset, 
			 			    int lut1[], int lut2[], int lutOff1, int lutPixels1, 
			 			    int dst[], int dstOff, int dstStride, int dstPixels, int dstLines, 
			 			    int mask[], int dstRows, int clip, int clip2, int clipRows, 
			 			    boolean lineStart, int clipWords, int shape[], int clipOff, int ln3);

	/**
	 * compressDCT returns an int and reads a short[] from an int position into an int[] dst.
	 */
	public int compressDCT(short srcw[], int srcOft2, int dst[]); 

	/**
	 * channelIntIDCT takes a short[] source and writes int[] outputs. cChannelIntIDCT takes an
	 * int[] source, a short[] dst2w and an extra int[] zOff2.
	 */
	public void channelIntIDCT(short src[], int sOft2, int maxSamples, int ql, 
			        			  int dst[], int[] dst2w, int dOft3, int clip[],  
			        			  int samples1, int col1, int samples2, int col2);

	public void cChannelIntIDCT(int src[], int sOft2, int maxSamples, int ql, 
								int dst[], short[] dst2w, int zOff2[],
								int dOft3, int clip[],
								int samples1, int col1, int samples2, int col2);

	/**
	 * compressDWT has two overloads, chosen by the first argument's type: (short[], int[]) or
	 * (int[], int, int[]). Both return an int.
	 */
	public int  compressDWT(short src[], int dst[]);

	public int  compressDWT(int src[], int start, int ctrl[]); 

	/**
	 * combineDWT interleaves int, float, int[] and float[] parameters. The argument order must
	 * match exactly, because an int argument widens silently to a float parameter and a misplaced
	 * value would still compile.
	 */
	public void  combineDWT(int Col, int Row, int Col_bits, int Rows_bits, float dst[], int dstW,
		        int dst6[], float dst2, int lgRows[], float dst5, int dst1[], float lgCols,
		        int dstRDC_EOW, float[] dstCR, int rows);

	/**
	 * bltDWT has two overloads: this one takes 15 arguments with a byte[] lCol, and the other
	 * takes 16 with an int[] lCol at a different position. Both read a float[] source.
	 */
	public void bltDWT(float src[], int sOfs, int sStride, int sRows, int sCol,
						int dWidth, int dHeight, int w, int wRow, int wCol, 
						byte lCol[], int dOfs2, int dPixels, int dWords, int dLines); 

	public void bltDWT(float src[], int sOfs, int sStride, int sRows, int sCol,
						int dWidth, int dHeight, int w, int wRow, int wCol, 
						int dPixels, int[] lCol, int dOfs2, int dLines, int dWords, int dBytes);

}
