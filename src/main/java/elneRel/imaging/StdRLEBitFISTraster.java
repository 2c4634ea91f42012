/*
 * Stores a one-bit raster as a table with one entry per line: each line is all zero bits (type 1),
 * all one bits (type 2) or run-length encoded (type 4). The runs are appended to a chain of fixed
 * 4096-short buffers and found by a single offset across that chain. Writers encode a line with
 * the raster library, append its runs through writeRuns and repoint the line's offset; the runs a
 * line had before stay in the buffers until deleteData frees them all. Readers either decode lines
 * into a shared bit scratch buffer and push them row by row, or hand RLE-aware destinations the
 * live line tables and buffers. Pixel reads map each bit to one of two pixel values.
 */
package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

import java.util.Vector;

public class StdRLEBitFISTraster
	extends BaseFISTraster
	implements RLEBitFISTraster, BitFISTrasterDest, FISTregionDest {
	/**
	 * Pixel values reported for a 0 bit and a 1 bit; the pixel read paths hand both to their
	 * destinations.
	 */
	protected int itsZeroPixVal, itsOnePixVal;
	/**
	 * Length in shorts of every run buffer, set to 4096 by createData; run offsets count across
	 * buffers in units of this size.
	 */
	private int itsBufferSize;
	/**
	 * Run buffers in allocation order; only the last one, itsCurrentBuffer, receives new runs.
	 */
	private Vector itsBuffers;
	private short[] itsCurrentBuffer;
	/**
	 * Position of itsCurrentBuffer in itsBuffers and the next free slot in it; together they form
	 * the append cursor that curRunOffset reads.
	 */
	private int itsCurrentBufIndex;
	private int itsCurrentBufOffset;

	/**
	 * Encoding of each row; createData and resizeHeight start every row at type 1.
	 */
	protected byte[] itsLineTypes;
	/**
	 * Run offset of each line, read only when its type is 4.
	 */
	protected int[] itsLineOffsets;
	protected Vector itsPatterns;
	protected int itsPattern;
    
	/**
	 * Scratch buffers: itsWidthRunBuf holds one encoded line of 2 * width shorts, itsLineRunBuf
	 * the runs rewritten by setLineRuns; both are allocated on first use.
	 */
	private short[] itsWidthRunBuf, itsLineRunBuf;
	/**
	 * One decoded line of (width + 31) / 32 ints, reused by every row-by-row read and by
	 * setRegion.
	 */
	private int[] itsWidthBitBuf;

	/**
	 * Invert flag applied to every row written through the public rectangle setBits.
	 */
	private boolean itsBitDestInvert;

	public StdRLEBitFISTraster(int width, int height) {
		this(width, height, null);
	}

	public StdRLEBitFISTraster(int width, int height, FISTmemoryPolicy memPolicy) {
		// Defaults give 100 dpi, with 0 bits reading as pixel value 255 and 1 bits as 0.
		this(100, width, height, 255, 0, memPolicy);
	}

	public StdRLEBitFISTraster(int dpi, int width, int height, int zeroPixVal, int onePixVal, FISTmemoryPolicy memPolicy) {
		super(dpi, width, height);

		setMemPolicy(memPolicy);

		itsZeroPixVal = zeroPixVal;
		itsOnePixVal = onePixVal;

		this.createData(width, height);
	}

	public StdRLEBitFISTraster setDPI(double newDPI) {
		baseSetDPI(newDPI);
		return this;
	}

	public StdRLEBitFISTraster setPixelAspectRatio(double newRatio) {
		baseSetPixelAspectRatio(newRatio);
		return this;
	}

	/**
	 * Replaces the line tables with tables of the new height, keeping existing rows and making
	 * added rows all zero. The run buffers are untouched, so kept offsets still point at their
	 * runs. Returns false and leaves the raster unchanged if either allocation fails.
	 */
	public boolean resizeHeight(int newHeight) {
		byte[] newLineTypes = newByteArray(newHeight);
		int[] newLineOffsets = newIntArray(newHeight);

		if ((newLineTypes == null) || (newLineOffsets == null)) {
			return false;
		}

		int minHeight;

		for (minHeight = 0; (minHeight < itsHeight) && (minHeight < newHeight); minHeight++) {
			newLineTypes[minHeight] = itsLineTypes[minHeight];
			newLineOffsets[minHeight] = itsLineOffsets[minHeight];
		}

		for (; minHeight < newHeight; minHeight++) {
			newLineTypes[minHeight] = 1;
		}

		deleteArray(itsLineTypes);
		deleteArray(itsLineOffsets);

		itsHeight = newHeight;
		itsLineTypes = newLineTypes;
		itsLineOffsets = newLineOffsets;

		return true;
	}

	/**
	 * Returns false if data already exists or an allocation fails; on success there is one empty
	 * run buffer and every line is all zero.
	 */
	protected boolean createData(int width, int height) {
		if (itsBuffers != null) {
			return false;
		}

		itsWidth = width;
		itsHeight = height;
		itsBufferSize = 4096;
		itsCurrentBuffer = newShortArray(itsBufferSize);

		if (itsCurrentBuffer == null) {
			return false;
		}

		itsBuffers = new Vector();
		itsBuffers.addElement(itsCurrentBuffer);
		itsCurrentBufIndex = 0;
		itsCurrentBufOffset = 0;

		byte[] newLineTypes = newByteArray(itsHeight);
		int[] newLineOffsets = newIntArray(itsHeight);

		if ((newLineTypes == null) || (newLineOffsets == null)) {
			return false;
		}

		for (int i = 0; i < itsHeight; i++) {
			newLineTypes[i] = 1;
		}

		itsLineTypes = newLineTypes;
		itsLineOffsets = newLineOffsets;

		return true;
	}

	/**
	 * Frees every run buffer and both line tables, then sets width and height to -1; fields that
	 * are already null are skipped.
	 */
	protected void deleteData() {
		if (itsBuffers != null) {
			for (int bufIndex = 0; bufIndex < itsBuffers.size(); bufIndex++) {
				short[] buffer = (short[])itsBuffers.elementAt(bufIndex);

				if (buffer != null) {
					deleteArray(buffer);
				}
			}

			itsBuffers.removeAllElements();
			itsBuffers = null;
		}

		itsCurrentBuffer = null;

		if (itsLineTypes != null) {
			deleteArray(itsLineTypes);
			itsLineTypes = null;
		}

		if (itsLineOffsets != null) {
			deleteArray(itsLineOffsets);
			itsLineOffsets = null;
		}

		itsWidth = -1;
		itsHeight = -1;
	}

	/**
	 * Flat offset of the append cursor: buffer 2 at slot 100 gives 2 * 4096 + 100 = 8292. Readers
	 * find a line's runs by this one number.
	 */
	protected int curRunOffset() {
		return (itsCurrentBufIndex * itsBufferSize +itsCurrentBufOffset);
	}

	/**
	 * Appends count runs and moves into new buffers as each one fills: with the cursor at slot
	 * 4090 and count 10, six runs go into the current buffer and four into a new one. Returns
	 * false if a new buffer cannot be allocated.
	 */
	protected boolean writeRuns(short[] src, int srcIndex, int count) {
		while (count > 0) {
			int remain, thisCount;

			// A new buffer is added only when the cursor sits at the end, so a write that exactly
			// fills a buffer leaves the allocation to the next call.
			if (itsCurrentBufOffset >= itsBufferSize) {
				itsCurrentBuffer = newShortArray(itsBufferSize);

				if (itsCurrentBuffer == null) {
					return false;
				}

				itsBuffers.addElement(itsCurrentBuffer);
				itsCurrentBufIndex++;
				itsCurrentBufOffset = 0;
			}

			thisCount = count;
			remain = itsBufferSize - itsCurrentBufOffset;

			if (thisCount > remain) {
				thisCount = remain;
			}

			System.arraycopy(src, srcIndex, itsCurrentBuffer, itsCurrentBufOffset, thisCount);
			srcIndex += thisCount;
			itsCurrentBufOffset += thisCount;
			count -= thisCount;
		}

		return true;
	}

	/**
	 * Encodes bitCount bits from src into runs for line ypos, starting at xpos, and appends them,
	 * making the line type 4. It returns without change on an out-of-range line, on missing
	 * inputs, or on a partial write to a line that is not all zero.
	 */
	protected void setBits(int xpos, int ypos, int bitCount, int[] src, int srcWidth, int srcOffset, boolean srcInvert) {
		byte[] lineTypes = itsLineTypes;
		FISTrasterLib rasterLib = getRasterLib();
		int runCount;

		if ((ypos < 0) || (ypos >= itsHeight) || (src == null) || (lineTypes == null) || (rasterLib == null)) {
			return;
		}

		// Lines that already hold data are only replaced when the whole width is written
		if (lineTypes[ypos] != 1) {
			if ((xpos > 0) || ((xpos + bitCount) < itsWidth)) {
				return;
			}
		}

		if (itsWidthRunBuf == null) {
			itsWidthRunBuf = newShortArray(itsWidth * 2);
		}

		runCount = rasterLib.bitRunBlt(src, srcWidth, srcOffset, bitCount, itsWidthRunBuf, 0, itsWidth, xpos, srcInvert);

		if (runCount > 0) {
			// Read before writeRuns, which moves the cursor past these runs.
			int destOffset = curRunOffset();

			// If the append fails, or there are no runs, the line keeps its old type and offset.
			if (writeRuns(itsWidthRunBuf, 0, runCount)) {
				lineTypes[ypos] = 4;
				itsLineOffsets[ypos] = destOffset;
			}
		}
	}

	/**
	 * Decodes bitCount bits of line ypos, from xpos, into dest. Constant lines are filled without
	 * reading any runs, and any other type value leaves dest untouched. getRLEBuffers builds a new
	 * array of buffer references on each call.
	 */
	protected void getBits(int xpos, int ypos, int bitCount, int[] dest, int destWidth, int destOffset) {
		byte[] lineTypes = itsLineTypes;
		FISTrasterLib rasterLib = getRasterLib();

		if ((ypos < 0) || (ypos >= itsHeight) || (dest == null) || (lineTypes == null) || (rasterLib == null)) {
			return;
		}

		// 1: all zero bits, 2: all one bits, 4: run-length encoded
		switch (lineTypes[ypos]) {
			case 1:
				rasterLib.bitFill(false, bitCount, dest, destWidth, destOffset, bitCount, 0, 0, null, 0, 0);
				break;
			case 2:
				rasterLib.bitFill(true, bitCount, dest, destWidth, destOffset, bitCount, 0, 0, null, 0, 0);
				break;
			case 4:
				rasterLib.runBitBlt(itsBufferSize, getRLEBuffers(), itsLineOffsets[ypos], xpos, bitCount, dest, destWidth, destOffset,
					bitCount, 0, 0, null, 0, 0);
		}
	}

	/**
	 * Returns -1 outside the raster, otherwise the pixel value for that bit.
	 */
	public int getPixel(int xpos, int ypos) {
		if ((xpos < 0) || (ypos < 0) || (xpos >= itsWidth) || (ypos >= itsHeight)) {
			return -1;
		}

		return (getBit(xpos, ypos) ? itsOnePixVal : itsZeroPixVal);
	}

	public int getDestTypes() {
		return 897;
	}

	/**
	 * RLE-aware interfaces are tested first, so a destination that also implements a plain
	 * interface gets the raw runs. Returns 0 for unsupported destinations.
	 */
	public int getPixels(int xpos, int ypos, int width, int height, FISTrasterDest dest, int destX, int destY) {
		if (dest instanceof RLEBitBitFISTrasterDest) {
			return getBits(xpos, ypos, width, height, (RLEBitBitFISTrasterDest)dest, destX, destY);
		}

		if (dest instanceof RLEBitPixFISTrasterDest) {
			return getPixels(xpos, ypos, width, height, (RLEBitPixFISTrasterDest)dest, destX, destY);
		}

		if (dest instanceof BitFISTrasterDest) {
			return getBits(xpos, ypos, width, height, (BitFISTrasterDest)dest, destX, destY);
		}

		if (dest instanceof BitPixFISTrasterDest) {
			return getPixels(xpos, ypos, width, height, (BitPixFISTrasterDest)dest, destX, destY);
		}

		return 0;
	}

	public int getZeroPixVal() {
		return itsZeroPixVal;
	}

	public int getOnePixVal() {
		return itsOnePixVal;
	}

	public boolean getBit(int xpos, int ypos) {
		// One bit decoded into the top (first) bit of a one-int buffer; outside the raster reads false.
		int[] bit = new int[1];
		if ((xpos >= 0) && (xpos < itsWidth)) {
			getBits(xpos, ypos, 1, bit, 0, 0);
		}
		return (bit[0] < 0);
	}

	/**
	 * Clips the rectangle to the raster and shifts the destination by the same amount: xpos -5
	 * with width 20 becomes xpos 0, width 15 and destX + 5. Each row is then decoded into
	 * itsWidthBitBuf and sent to dest one line at a time. Returns 2 whether or not anything was
	 * copied.
	 */
	public int getBits(int xpos, int ypos, int width, int height, BitFISTrasterDest dest, int destX, int destY) {
		if (xpos < 0) {
			width += xpos;
			destX -= xpos;
			xpos = 0;
		}

		if (ypos < 0) {
			height += ypos;
			destY -= ypos;
			ypos = 0;
		}

		if ((xpos + width) > itsWidth) {
			width = itsWidth - xpos;
		}

		if ((ypos + height) > itsHeight) {
			height = itsHeight - ypos;
		}

		if ((width <= 0) || (height <= 0) || (dest == null)) {
			return 2;
		}

		if (itsWidthBitBuf == null) {
			itsWidthBitBuf = newIntArray((itsWidth + 31) / 32);
		}

		for (int yOff = 0; yOff < height; yOff++) {
			getBits(xpos, ypos + yOff, width, itsWidthBitBuf, 0, 0);
			dest.setBits(destX, destY + yOff, width, 1, itsWidthBitBuf, 0, 0, 0);
		}

		return 2;
	}

	/**
	 * Uses the same clipping and row loop as the bit version, but sends each row with the zero and
	 * one pixel values.
	 */
	public int getPixels(int xpos, int ypos, int width, int height, BitPixFISTrasterDest dest, int destX, int destY) {
		if (xpos < 0) {
			width += xpos;
			destX -= xpos;
			xpos = 0;
		}

		if (ypos < 0) {
			height += ypos;
			destY -= ypos;
			ypos = 0;
		}

		if ((xpos + width) > itsWidth) {
			width = itsWidth - xpos;
		}

		if ((ypos + height) > itsHeight) {
			height = itsHeight - ypos;
		}

		if ((width <= 0) || (height <= 0) || (dest == null)) {
			return 2;
		}

		if (itsWidthBitBuf == null) {
			itsWidthBitBuf = newIntArray((itsWidth + 31) / 32);
		}

		for (int yOff = 0; yOff < height; yOff++) {
			getBits(xpos, ypos + yOff, width, itsWidthBitBuf, 0, 0);
			dest.setPixels(destX, destY + yOff, width, 1, itsZeroPixVal, itsOnePixVal, itsWidthBitBuf, 0, 0, 0);
		}

		return 2;
	}

	/**
	 * No packed bit buffer backs this raster; these accessors return null and -1.
	 */
	public int[] getBitBuffer() {
		return null;
	}

	public int getBitBufferOffset() {
		return -1;
	}

	public int getBitBufferOffsetBits() {
		return -1;
	}

	public int getBitBufferLineInts() {
		return -1;
	}

	/**
	 * After clipping, passes the live line tables, buffer size and buffers in one call. ypos and
	 * xpos tell the destination where in them the rectangle begins; nothing is decoded here.
	 */
	public int getBits(int xpos, int ypos, int width, int height, RLEBitBitFISTrasterDest dest, int destX, int destY) {
		if (xpos < 0) {
			width += xpos;
			destX -= xpos;
			xpos = 0;
		}

		if (ypos < 0) {
			height += ypos;
			destY -= ypos;
			ypos = 0;
		}

		if ((xpos + width) > itsWidth) {
			width = itsWidth - xpos;
		}

		if ((ypos + height) > itsHeight) {
			height = itsHeight - ypos;
		}

		byte[] lineTypes = itsLineTypes;

		if ((width <= 0) || (height <= 0) || (lineTypes == null) || (dest == null)) {
			return 2;
		}

		dest.setBits(destX, destY, width, height, lineTypes, itsLineOffsets, itsBufferSize, getRLEBuffers(), ypos, xpos);
		return 2;
	}

	/**
	 * Same as the RLE bit version, but also passes the two pixel values.
	 */
	public int getPixels(int xpos, int ypos, int width, int height, RLEBitPixFISTrasterDest dest, int destX, int destY) {
	  	if (xpos < 0) {
			width += xpos;
			destX -= xpos;
			xpos = 0;
		}

		if (ypos < 0) {
			height += ypos;
			destY -= ypos;
			ypos = 0;
		}

		if ((xpos + width) > itsWidth) {
			width = itsWidth - xpos;
		}

		if ((ypos + height) > itsHeight) {
			height = itsHeight - ypos;
		}

		byte[] lineTypes = itsLineTypes;

		if ((width <= 0) || (height <= 0) || (lineTypes == null) || (dest == null)) {
			return 2;
		}

		dest.setPixels(destX, destY, width, height, itsZeroPixVal, itsOnePixVal, lineTypes, itsLineOffsets, itsBufferSize,
			getRLEBuffers(), ypos, xpos);
		return 2;
	}

	/**
	 * These return the live arrays, not copies; resizeHeight replaces them, so a reference kept
	 * from before stops seeing updates.
	 */
	public byte[] getRLELineTypes() {
		return itsLineTypes;
	}
    
	public int[] getRLELineOffsets() {
		return itsLineOffsets;
	}
    
	public int getRLEBufferSize() {
		return itsBufferSize;
	}
    
	/**
	 * Builds a new outer array on each call, but its elements are the same buffers that later
	 * writes append to.
	 */
	public short[][] getRLEBuffers() {
		short[][] tGrid;
		tGrid = new short[itsBuffers.size()][];
		itsBuffers.copyInto(tGrid);
		return tGrid;
	}

	/**
	 * Writes height rows from src, advancing srcIndex by srcWidth per row and applying
	 * itsBitDestInvert. Each row goes through the single-line setBits, so partial rows are dropped
	 * for lines that are not all zero.
	 */
	public void setBits(
		int xpos,int ypos,int width, int height,
		int[] src,int srcIndex, int srcStartOffset, int srcWidth) {
		for (int yLoop=0;yLoop<height;yLoop++) {
			setBits(xpos,ypos+yLoop,width,src,srcIndex,srcStartOffset,itsBitDestInvert);
			srcIndex += srcWidth;
		}
	}
    
	public BitFISTraster getDestBitRaster() {
		return null;
	}

	/**
	 * Merges an RLE region into the raster one line at a time: decode the full destination line,
	 * let runBitBlt combine the source runs into it at xpos, then re-encode the line and append
	 * it. Every write-back covers the whole width, so it passes the whole-width rule in setBits
	 * even for lines that already hold runs.
	 */
	public void setRegion(
		int xpos,int ypos,int width, int height, int type,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
		FISTrasterLib rasterLib;
		int destWidth, destHeight, yPos, yOff, rasterType;
                
		destWidth = itsWidth;
		destHeight = itsHeight;
		rasterLib = getRasterLib();
                
		if ((lineTypes == null) || (rasterLib == null)) {
			return;
		}
                
		// For the overlap regions, use RasterLib functions on a line by line basis:
		if (itsWidthBitBuf == null) {
			itsWidthBitBuf = newIntArray((destWidth + 31) / 32);
		}

		rasterType = ((type == itsZeroPixVal) ? 11 : 2);
		yPos = ypos;

		// Rows above the raster are skipped but still advance yOff, which keeps the source rows
		// aligned. The loop ends at the bottom edge or after height rows.
		for (yOff = 0; (yOff < height) && (yPos < destHeight); yPos++, yOff++) {
			if (yPos < 0) {
				continue;
			}

			// Get the bits:
			getBits(0, yPos, destWidth, itsWidthBitBuf, 0, 0);
			rasterLib.runBitBlt(lineTypes, lineOffsets, srcBufferSize, data, srcLeft, srcTop, width, height, itsWidthBitBuf,
				0, 0, 0, destWidth, 1, xpos, -yOff, rasterType, null);
			// And write them back out:
			setBits(0, yPos, destWidth, itsWidthBitBuf, 0, 0, false);
		}
	}
    
	public void setRotRegion(
		int x,int y,int w, int h, int pVal,
		boolean singleRotate, int rotAngle,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}

	public void setScaledRotRegion(
		int destX,int destY,int destWidth, int destHeight, int pixVal,
		int xClip1, int xClip2, int angle, int fullWidth, boolean singleAngle, int hotSpotY,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}
    
	public void setRegion(
		int xpos,int ypos,int width, int height,
		FISTraster source,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}
    
	public void setRotRegion(
		int xpos,int ypos,int width, int height,
		FISTraster source,
		boolean singleRotate, int rotAngle,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}

	public void setScaledRotRegion(
		int x,int y,int w, int h,
		int xClip1, int xClip2, int angle, int hotSpotY,
		FISTraster source,
		boolean singleRotate, int rotAngle,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}

	public void fillScaledRotRegion(
		int x,int y,int w, int h, int pVal,
		int xClip1, int xClip2, int angle, int hotSpotY,
		int rotOffset,boolean singleRotate,
		int rotAngle,
		byte[] lineTypes, int[] lineOffsets,
		int srcBufferSize, short[][] data,
		int srcLeft, int srcTop) {
	}

	/**
	 * Replaces line yOff with the given runs. The scratch buffer is replaced when it has fewer
	 * than runCount + 32 slots and is reallocated with runCount + 512: 600 runs against a 612-slot
	 * buffer need 632 and get 1112. Without a raster library, the runs are written as given.
	 */
	public void setLineRuns(int yOff, short[] runs, int runOffset, int runCount, boolean invertBits) {
		byte[] lineTypes = itsLineTypes;
		int newCount;

		if ((yOff < 0) || (yOff >= itsHeight) || (runs == null) || (lineTypes == null)) {
			return;
		}

		FISTrasterLib rasterLib = getRasterLib();

		if (rasterLib != null) {
			if ((itsLineRunBuf != null) && (itsLineRunBuf.length < (runCount + 32))) {
				deleteArray(itsLineRunBuf);
				itsLineRunBuf = null;
			}

			if (itsLineRunBuf == null) {
				itsLineRunBuf = newShortArray(runCount + 512);
			}

			if (itsLineRunBuf == null) {
				return;
			}

			newCount = rasterLib.runRunBlt(runs, runOffset, runCount, invertBits, itsLineRunBuf, 0);

			if (!invertBits || (newCount < runCount)) {
				runs = itsLineRunBuf;
				runOffset = 0;
				runCount = newCount;
			}
		}

		// A single run, or a non-negative run followed by -1, leaves the line type unchanged
		if ((runCount > 0) && ((runCount != 1) && ((runCount != 2) || (runs[runOffset] < 0) || (runs[runOffset + 1] != -1)))) {
			int destOffset = curRunOffset();

			if (writeRuns(runs, runOffset, runCount)) {
				lineTypes[yOff] = 4;
				itsLineOffsets[yOff] = destOffset;
			}
		}
	}
    
	/**
	 * Takes effect for later calls to the public rectangle setBits.
	 */
	public void setBitDestInvert(boolean atBool) {
		itsBitDestInvert = atBool;
	}

	/**
	 * Frees the run storage and line tables, drops the scratch buffers so they are reallocated on
	 * next use, then runs the base cleanup.
	 */
	protected void localDestroy() {
		deleteData();
		itsWidthRunBuf = null;
		itsWidthBitBuf = null;
		itsLineRunBuf = null;
		super.localDestroy();
	}
}
