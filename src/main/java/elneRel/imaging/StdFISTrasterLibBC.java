/*
 * Draws pixel data into flat destination arrays, where each row holds dstW pixels followed by
 * dstPad, and clips every call to the dstW by dstH area. byteBltC blends an 8-bit source, and
 * bitByteBltC expands a 1-bit bitmap into fg and bg values. The run methods all forward to
 * sharedRunRotateC, which decodes a run-length coded 1-bit brush, rotates it, and writes one or
 * three packed channels into byte, short or int pixels. Each pixel is drawn only where an optional
 * tiled 1-bit mask allows. It is then combined by op (1 multiply, 2 screen, 3 darken, 4 lighten,
 * any other value plain source) and mixed in with a 16.16 alpha, except for screen in the run
 * paths. The class has no fields, so calls share no state and write only the destination passed
 * in.
 */
package elneRel.imaging;

class
StdFISTrasterLibBC
{
    
    /*****byteBltC*************************************************************/
    
    static void
    byteBltC(byte src[], int srcPos, int srcSkip, int w, int h,
	    byte dst[], int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, int mask[], int op, int alpha)
    {
	
	if (src == null || dst == null) {
	    return;
	}
	
	// Left clipping skips the -x hidden source pixels and widens srcSkip by the same amount, so w
	// + srcSkip, the source row stride, stays constant; e.g. x = -3, w = 10, srcSkip = 2 gives
	// srcPos + 3, w = 7, srcSkip = 5, and the stride is still 12.
	if (x < 0) {
	    srcPos -= x;
	    w += x;
	    srcSkip -= x;
	    x = 0;
	}
	if (y < 0) {
	    // The stride after left clipping equals the original one, so this steps over exactly -y
	    // whole source rows.
	    srcPos -= (y * (w + srcSkip));
	    h += y;
	    y = 0;
	}
	// Right overshoot moves from w into srcSkip, keeping the stride; on the destination side
	// dstSkip below takes it up.
	if (x + w > dstW) {
	    srcSkip += (x + w - dstW);
	    w = dstW - x;
	}
	if (y + h > dstH) {
	    h = dstH - y;
	}
	// A fully clipped or empty area draws nothing, which also means each row loop below runs at
	// least once.
	if (w <= 0 || h <= 0) {
	    return;
	}
	int     srcA, dstA, dstSkip;
	int     srcEnd;
	int     aResult, bResult, alphaAdd;
	int     maskW, maskI, maskRowDataCount, maskRowCount;
	if (mask != null) {
	    // mask[0] holds the mask width in bits, and the rest is rows of ceil(maskW/32) ints, bits
	    // most significant first; e.g. maskW = 40 and mask.length = 9 give 2 ints per row and 4
	    // rows.
	    maskW = mask[0];
	    maskRowDataCount = (maskW + 31)/32;	//Java integer = 4Byte = 32bits
	    maskRowCount = (mask.length - 1)/maskRowDataCount;
	} else {
	    maskW = maskRowDataCount = maskRowCount = 0;
	}
	int     maskY;
	maskY = y;
	// The mask tiles the destination: its row and column are the destination coordinates modulo
	// the mask size.
	if(maskRowCount > 0) maskY %= maskRowCount;
	// dstW + dstPad is the destination row stride, and dstSkip jumps from the end of a w-wide span
	// to the start of the next row.
	dstA = dstPos + (y * (dstW + dstPad) + x);
	dstSkip = dstPad + (dstW - w);
	// From here x is only the mask column of each row's first pixel; the destination address was
	// already taken from the unreduced x.
	if(maskW > 0) x %= maskW;
	// alpha weights the source in 16.16 fixed point: 65536 gives pure source, 32768 an even mix
	// and 0 leaves the destination.
	int     cAlpha = (1<<16) - alpha;	// weight of the destination value
	for (int i=0; i<h; i++) { //PROSPELAUNEI TA PIXELS ANA GRAMMH
	    // Each row restarts at the mask word and bit for column x; maskI is the row's first data
	    // word, after the width word.
	    maskI = 1 + maskY * maskRowDataCount;
	    int maskDataI = maskI + (x>>5);
	    
	    //=============================
	    int  maskData;
	    // Without a mask every bit is set, so the per-pixel test always passes.
	    if(maskW > 0) maskData = mask[maskDataI];
	    else maskData = 0xffffffff;
	    // bM picks column x within its word and bC counts the mask columns left before the row
	    // wraps; e.g. maskW = 40, x = 35 gives word 1, bit 3 from the top and bC = 5.
	    int  bM = 0x80000000 >>> (x & 0x1f);
	    int  bC = maskW - x;
	    //=============================
	    srcEnd = srcPos + w;
	    while (srcPos < srcEnd) { //PROSPELAUNEI ANA PIXEL GRAMMHS
		
		// Masked-out pixels stay unchanged, but the source, destination and mask still advance.
		if ((maskData & bM) != 0) { // pixel is inside the mask
		    srcA = 0xff & src[srcPos];
		    bResult = 0xff & dst[dstA];
		    aResult = srcA;
		    switch (op) {
			
			case 1:		// multiply
			    // Multiply scales by the destination, e.g. 128 over 255 stays 128 and over 0
			    // becomes 0.
			    aResult = (aResult * bResult)/0xff;
			    break;
			    
			case 2:		// screen
			    aResult = ((0xff-aResult)*(0xff-bResult) + aResult*bResult)/0xff;
			    break;
			    
			case 3:		// darken
			    if (bResult < aResult) {
				aResult = bResult;
			    }
			    break;
			    
			case 4:		// lighten
			    if (bResult > aResult) {
				aResult = bResult;
			    }
			    break;
			    
			default:
			    break;
		    }
		    // Mixes the op result with the old value, e.g. aResult 200, bResult 100, alpha 32768
		    // gives (6553600 + 3276800) >> 16 = 150; the clamp caps anything above 255.
		    alphaAdd = (aResult*alpha + bResult*cAlpha)>>16;
		    if (alphaAdd > 0xff) {
			dst[dstA] = (byte) 0xff;
		    } else {
			dst[dstA] = (byte) (alphaAdd);
		    }
		}
		srcPos++;
		dstA++;
		
		//=========
		if(maskW > 0) {
		    // end of the mask row: start again at its first bit
		    if(--bC <= 0) {
			// The continue skips the shift below, so the next pixel uses the fresh top bit.
			maskDataI = maskI;
			maskData = mask[maskDataI];
			bM = 0x80000000;
			bC = maskW;
			continue;
		    }
		    bM >>>= 1;
		    // bits of this word used up: load the next one
		    if(bM == 0) {
			maskDataI++;
			maskData = mask[maskDataI];
			bM = 0x80000000;
		    }
		}
		//=========
	    }
	    // Steps past the source padding and the destination gap to the next row, and moves the
	    // mask one row down with wrap.
	    srcPos += srcSkip;
	    dstA += dstSkip;
	    maskY++;
	    if (maskY >= maskRowCount) maskY = 0;
	}
	
        }
    
    
    /*****bitByteBltC**********************************************************/
    
    static void
    bitByteBltC(int src[], int srcPos, int srcBit, int srcStride, int w,
	    int h, byte bg, byte fg, byte dst[], int dstPos, int dstPad, int dstW,
	    int dstH, int x, int y, int mask[], int op, int alpha)
    {
	// Left clipping moves the start bit rather than a word, and no source skip is needed because
	// rows are addressed by srcStride ints.
	if (x < 0) {
	    srcBit -= x;
	    w += x;
	    x = 0;
	}
	if (y < 0) {
	    // srcStride counts ints, so -y rows are skipped in whole words.
	    srcPos -= (y * srcStride);
	    h += y;
	    y = 0;
	}
	// Right and bottom clipping only shorten the span, since the source row stride does not depend
	// on w.
	if (x + w > dstW) {
	    w = dstW - x;
	}
	if (y + h > dstH) {
	    h = dstH - y;
	}
	// The null checks come after clipping, which touches only the int arguments.
	if (w <= 0 || h <= 0 || src == null || dst == null) {
	    return;
	}
	int     maskW, maskRowDataCount, maskRowCount;

	if (mask != null) { //PINAKAS TONOYS
	    maskW = mask[0];
	    maskRowDataCount = (maskW + 31)/32;
	    maskRowCount = (mask.length - 1)/maskRowDataCount;
	} else {
	    maskW = maskRowDataCount = maskRowCount = 0;
	}
	
	
	int     maskY;
	maskY = y;
	if(maskRowCount > 0) maskY %= maskRowCount;
	
	int     srcA, dstA, srcAI, dstSkip, srcB;
	int     aResult, bResult, alphaAdd;
	// srcAC is the word holding the row's first visible bit, and srcBit5 is that bit's position
	// from the top; e.g. srcBit = 37 gives word srcPos + 1, bit 5.
	int     srcAC  = srcPos + (srcBit >> 5);
	int     srcBit5 =  srcBit & 0x1f;
	dstA = dstPos + (y * (dstW + dstPad) + x);
	dstSkip = dstPad + (dstW - w);
	if(maskW > 0) x %= maskW;
	int     cAlpha = (1<<16) - alpha;
	int maskI;
	for (int i=0; i<h; i++) {
	    int srcMask;
	    srcAI = srcAC;
	    // The first word is read here and later words only when srcMask runs out, so a row reads
	    // just the words holding its w bits.
	    srcB = src[srcAI++];
	    srcMask = 0x80000000 >>> srcBit5;
	    int     dstA_end = dstA + w;
	    maskI = 1 + maskY * maskRowDataCount;
	    int maskDataI = maskI + (x>>5);
//====================================================
	    
	    int  maskData;
	    if(maskW > 0) maskData = mask[maskDataI];
	    else maskData = 0xffffffff;
	    int  bM = 0x80000000 >>> (x & 0x1f);
	    int  bC = maskW - x;
	    
//====================================================
	    while (dstA < dstA_end) {
		
		//*********
		if(srcMask == 0) {
		    srcB = src[srcAI++];
		    srcMask = 0x80000000;
		}
		
		if((maskData & bM) != 0) {
		    
		// Set source bits paint fg and clear bits paint bg, then the value is blended as in
		// byteBltC.
		if((srcB & srcMask) != 0) {
		    srcA = 0xff & fg;
		} else {
		    srcA = 0xff & bg;
		}
		bResult = 0xff & dst[dstA];
		aResult = srcA;
		switch (op) {
		    
		    case 1:		// multiply
			aResult = (aResult * bResult)/0xff;
			break;
			
		    case 2:		// screen
			aResult = ((0xff-aResult)*(0xff-bResult) + aResult*bResult) / 255;
			break;
			
		    case 3:		// darken
			if (bResult < aResult) {
			    aResult = bResult;
			}
			break;
			
		    case 4:		// lighten
			if (bResult > aResult) {
			    aResult = bResult;
			}
			break;
			
		    default:
			break;
		}
		
		alphaAdd = ((aResult*alpha + bResult*cAlpha)>>16);
		
		if (alphaAdd > 0xff) {
		    dst[dstA] = (byte) 255;
		
		} else {
		    
		    dst[dstA] = (byte) (alphaAdd);
		
		}
		
		}
			// The source bit advances for masked-out pixels too, keeping source and destination
			// columns aligned.
			dstA++;
			srcMask >>>= 1;
		
		//=========
		if(maskW > 0) {
		    // end of the mask row: start again at its first bit
		    if(--bC <= 0) {
			maskDataI = maskI;
			maskData = mask[maskDataI];
			bM = 0x80000000;
			bC = maskW;
			continue;
		    }
		    bM >>>= 1;
		    // bits of this word used up: load the next one
		    if(bM == 0) {
			maskDataI++;
			maskData = mask[maskDataI];
			bM = 0x80000000;
		    }
		}
		//=========

	    }
	    
	    // The next row starts srcStride words on, at the same bit offset.
	    srcAC += srcStride;
	    dstA += dstSkip;
	    maskY++;
	    if (maskY >= maskRowCount) maskY = 0;
	    
	}
	
	
    }
    
    
    /*****Single-Source Run-Brush Bliting*************************************/
    
    private static void
    sharedRunRotateC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, int fgA, int fgB, int maxBits[], int shifts[],
	    Object dst, int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, int rot, boolean eraseFG, int mask[],
        int op, int alpha)
    {
	// Decodes a run-coded 1-bit brush row by row and paints it rotated by rot; each run row covers
	// w destination pixels stepped by dstStep, and successive rows are stepped by dstSkip. State 0
	// pixels paint fgB and state 1 pixels fgA, or nothing when eraseFG is set.
	byte    runDstByte[] = null;
	short   runDstShort[] = null;
	int     runDstInt[] = null;
	
	if (runData == null || dst == null) {
	    return;
	}
	// The destination type decides which of the three array views is non-null; any other object
	// draws nothing.
	if (dst instanceof byte[]) {
	    runDstByte = (byte[])dst;
	} else if (dst instanceof short[]) {
	    runDstShort = (short[])dst;
	} else if (dst instanceof int[]) {
	    runDstInt = (int[])dst;
	} else {
	    return;
	}
	
	// Source rows are runs of w pixels, runPos picks the first row and runSkip the pixels dropped
	// at each run's start; the screen edges holding run starts or first rows move runSkip or
	// runPos, and the other edges only shrink w or h.
	switch (rot) {
	    case 90:
		// At 90 the footprint is h wide and w tall: row i lands on column x + h - 1 - i and runs
		// go downward, so the right edge holds the first rows and the top edge the run starts.
		if (x < 0) {
		    h += x;
		    x = 0;
		}
		if (y < 0) {
		    runSkip -= y;
		    w += y;
		    y = 0;
		}
		if (x + h > dstW) {
		    runPos += (x + h - dstW);
		    h = dstW - x;
		}
		if (y + w > dstH) {
		    w = dstH - y;
		}
		break;
		
	    case 180:
		// At 180 runs go leftward from the right edge and rows go upward, so right overshoot is
		// skipped at run start and bottom overshoot drops the first rows.
		if (x < 0) {
		    w += x;
		    x = 0;
		}
		if (y < 0) {
		    h += y;
		    y = 0;
		}
		if (x + w > dstW) {
		    runSkip += (x + w - dstW);
		    w = dstW - x;
		}
		if (y + h > dstH) {
		    runPos += ( y + h - dstH);
		    h = dstH - y;
		}
		break;
		
	    case 270:
		// At 270 row i lands on column x + i and runs go upward from the bottom, so left overshoot
		// drops the first rows and bottom overshoot is skipped at run start.
		if (x < 0) {
		    runPos -= x;
		    h += x;
		    x = 0;
		}
		if (y < 0) {
		    w += y;
		    y = 0;
		}
		if (x + h > dstW) {
		    h = dstW - x;
		}
		if (y + w > dstH) {
		    runSkip += (y + w - dstH);
		    w = dstH - y;
		}
		break;
		
	    default:
		// Unrotated: left overshoot is skipped within each run and top overshoot drops the first
		// rows.
		if (x < 0) {
		    runSkip -= x;
		    w += x;
		    x = 0;
		}
		if (y < 0) {
		    runPos -= y;
		    h += y;
		    y = 0;
		}
		if (x + w > dstW) {
		    w = dstW - x;
		}
		if (y + h > dstH) {
		    h = dstH - y;
		}
		break;
		
	}
	if (w <= 0 || h <= 0) {
	    return;
	}
	
	int     dstA, dstStep, dstSkip;
	int     maskW, maskRowDataCount, maskRowCount;
	if (mask != null) {
	    maskW = mask[0];
	    maskRowDataCount = (maskW + 31)/32;	//Java integer = 4Byte = 32bits
	    maskRowCount = (mask.length - 1)/maskRowDataCount;
	} else {
	    maskW = maskRowDataCount = maskRowCount = 0;
	}
	int     maskY;
	int     dstRowW = dstW + dstPad;
	dstA = dstPos + (y * dstRowW + x);
	int     cAlpha = (1<<16) - alpha;
	


// Get Bit-depth Info...decompose the two colors into their respective
// color channels. Each place in the arrays corresponds to a different channel.
	

	int numChannels = 1, maxDepth = 0xff, redOff = 0;
	int greenMaxDepth = 0, greenOff = 0;
	int blueMaxDepth = 0, blueOff = 0;
	int bvalA1 = 0, bvalA2 = 0;
	int bvalB1 = 0, bvalB2 = 0;
	// maxBits and shifts give each channel's bit width and position; e.g. {5, 6, 5} with shifts
	// {11, 5, 0} gives maxDepth 31 at 11, greenMaxDepth 63 at 5 and blueMaxDepth 31 at 0. Null, or
	// any length other than 1 or 3, leaves one 8-bit channel at offset 0.
	if (maxBits != null) {	// Load shift and bit-width information
	    numChannels = maxBits.length;
	    
	    switch (numChannels) {
		case 1:
		    
		    maxDepth = (1<<maxBits[0]) - 1;
		    redOff = shifts[0];
		    
		    break;
		    
		case 3:
		    
		    blueMaxDepth = (1<<maxBits[2]) - 1;
		    blueOff = shifts[2];
		    bvalA2 = (fgA >> blueOff) & blueMaxDepth;
		    bvalB2 = (fgB >> blueOff) & blueMaxDepth;
		    
		    greenMaxDepth = (1<<maxBits[1]) - 1;
		    greenOff = shifts[1];
		    bvalA1 = (fgA >> greenOff) & greenMaxDepth;
		    bvalB1 = (fgB >> greenOff) & greenMaxDepth;
		    
		    maxDepth = (1<<maxBits[0]) - 1;
		    redOff = shifts[0];
		    break;
		    
		default:
		    numChannels = 1;
		    break;
	    }
	}
	// The two colours are split into channel values once per call; for bytes the mask undoes sign
	// extension, e.g. a byte fgA of -1 gives 255.
	int     bvalA0 = ((fgA >> redOff) & maxDepth);
	int     bvalB0 = ((fgB >> redOff) & maxDepth);

	// Start corner and steps in the destination for each rotation
	switch (rot) {
	    // Rotation 90 starts top-right, steps down along a run and one column left per row; x and
	    // y move to that corner so the mask is read from the matching spot.
	    case 90:
		dstA += (h-1);
		dstStep = dstRowW;
		dstSkip = -1;
		x += (h-1);
		break;
	    // Rotation 180 starts bottom-right, steps left along a run and one row up per row.
	    case 180:
		dstA += ((h-1)*dstRowW + (w-1));
		dstStep = -1;
		dstSkip = -dstRowW;
		x += (w-1);
		y += (h-1);
		break;
	    // Rotation 270 starts bottom-left, steps up along a run and one column right per row.
	    case 270:
		dstA += (w-1)*dstRowW;
		dstStep = -dstRowW;
		dstSkip = 1;
		y += (w-1);
		break;
	    default:
		dstStep = 1;
		dstSkip = dstRowW;
		break;
	}
	maskY = y;
	if(maskRowCount > 0) maskY %= maskRowCount;

	if(maskW > 0) x %= maskW;
	
	int maskRowI = 0;	// first data word of the current mask row
	int maskDataI = 0;
	int maskData = 0xffffffff;
	int bM = 0x80000000;	// bitMask
	int bC = 0;		// bitCounter
	
	// With 90/270 the mask column stays fixed along a row of runs
	// and moves once per run row
	if(maskW > 0) {
	    switch (rot) {
		case 90:
		case 270:
		    maskDataI = (x>>5);
		    bM = 0x80000000 >>> (x & 0x1f);
		    // bC counts the mask columns left before wrapping in the direction rows move: x + 1
		    // leftward for 90, maskW - x rightward for 270.
		    bC = (rot == 90) ? (x + 1) : (maskW - x);
		    break;
		default:
		    break;
	    }
	}

//====================================================
	
	for (int i=0; i<h; i++) {
	    
	    if(maskW > 0) {
		switch (rot) {
		    case 90:
		    case 270:
			// A vertical run restarts at the start row of the mask, and maskDataI here is the word
			// within a row, not an absolute index.
			maskY = y % maskRowCount;
			maskData = mask[1 + maskY * maskRowDataCount + maskDataI];
			break;
		    default:
			// At 180 the row is walked leftward, so bC counts the x + 1 columns down to column 0.
			maskRowI = 1 + maskY * maskRowDataCount;
			maskDataI = maskRowI + (x>>5);
			maskData = mask[maskDataI];
			bM = 0x80000000 >>> (x & 0x1f);
			bC = (rot == 180) ? (x + 1) : (maskW - x);
			break;
		}
	    }
	    
	    int     skip = runSkip;
	    int     runState = 1;	// 0 while inside a foreground run
	    int     runLen = -1;	// remaining length of the current run
	    int     litMask = 0;	// bit mask while reading literal bits
	    int     nextRun = -1;	// pending run lengths of a packed code
	    int     nextRun2 = -1;
	    int     chunk = 0;
	    int     chunkPos = 0;
	    short   chunkData[] = null;
	    
	    // Row type: 2 = all foreground, 4 = encoded runs
	    switch (runData[runPos]) {
		// A uniform row keeps runLen at -1, which never reaches 0 in the pixel loop, so every
		// pixel keeps runState; any other type value leaves the whole row in state 1.
		case 2:
		    runState = 0;
		    break;
		case 4:
		    {
			// runV is split into chunks of runH1 codes and runH0 gives each row's start as a flat
			// index; e.g. runH1 = 256 and index 600 give chunk 2, position 88.
			int runIndex = runH0[runPos];
			chunk = runIndex / runH1;
			chunkData = runV[chunk];
			chunkPos = runIndex % runH1;
			// The first code is read without a toggle, so the first plain run is state 1 and a row
			// starting in state 0 needs a leading zero-length run. Codes are sign-extended shorts,
			// so the packed kinds tested by the top nibble are negative.
			runLen = chunkData[chunkPos++];
			switch (runLen >> 12 & 0xf) {
			    case 8:		// literal bits follow
				// litMask 2048 picks bit 11, so a literal code carries 12 pixels in bits 11 down
				// to 0, top first.
				litMask = 2048;
				break;
			    case 9:		// two 6-bit runs
				// Bits 11 to 6 form this run and bits 5 to 0 the queued next run.
				nextRun = runLen & 0x3f;
				runLen = runLen >>> 6 & 0x3f;
				break;
			    case 10:	// three 4-bit runs
				nextRun2 = runLen & 0xf;
				nextRun = runLen >>> 4 & 0xf;
				runLen = runLen >>> 8 & 0xf;
				break;
			    default:
				break;
			}
			break;
		    }
		default:
		    break;
	    }
	    
	    // Skip the clipped start of the row
	    while (skip > 0) {
		if (litMask != 0) {
		    litMask >>>= 1;
		    if (litMask == 0) {
			// runState is set opposite to the last literal bit, so the toggle on the next plain
			// run gives that run the same colour as the bit.
			runState = (runLen & 1) != 0 ? 1 : 0;
			runLen = 0;
		    }
		    skip--;
		    continue;
		}
		// A negative runLen means a uniform or ended row, so nothing is left to skip.
		if (runLen < 0) {
		    break;
		}
		// The skip ends inside this run: shorten the run and draw from there.
		if (skip < runLen) {
		    runLen -= skip;
		    break;
		}
		skip -= runLen;
		// Queued parts of a packed code come before the next code from runV, which moves to the
		// next chunk once runH1 codes are used.
		if (nextRun >= 0) {
		    runLen = nextRun;
		    nextRun = nextRun2;
		    nextRun2 = -1;
		} else {
		    if (chunkPos >= runH1) {
			chunk++;
			chunkData = runV[chunk];
			chunkPos = 0;
		    }
		    runLen = chunkData[chunkPos++];
		}
		if (runLen < 0) {
		    // Packed codes toggle runState for their first part as they are read, and a literal
		    // does not, since its bits carry the state; any other negative code ends the row in
		    // state 1.
		    switch (runLen >> 12 & 0xf) {
			case 8:
			    litMask = 2048;
			    continue;
			case 9:
			    nextRun = runLen & 0x3f;
			    runLen = runLen >>> 6 & 0x3f;
			    runState = runState == 0 ? 1 : 0;
			    continue;
			case 10:
			    nextRun2 = runLen & 0xf;
			    nextRun = runLen >>> 4 & 0xf;
			    runLen = runLen >>> 8 & 0xf;
			    runState = runState == 0 ? 1 : 0;
			    continue;
			default:	// end of the row data
			    runState = 1;
			    continue;
		    }
		}
		// A plain run alternates state with the run before it.
		runState = runState == 0 ? 1 : 0;
	    }
	    
	    int dstI = dstA;
	    for (int j=0; j<w; j++) {
		// Load the next run once the current one is used up
		while (litMask == 0 && runLen == 0) {
		    if (nextRun >= 0) {
			runLen = nextRun;
			nextRun = nextRun2;
			nextRun2 = -1;
		    } else {
			if (chunkPos >= runH1) {
			    chunk++;
			    chunkData = runV[chunk];
			    chunkPos = 0;
			}
			runLen = chunkData[chunkPos++];
		    }
		    if (runLen < 0) {
			switch (runLen >> 12 & 0xf) {
			    case 8:
				litMask = 2048;
				continue;
			    case 9:
				nextRun = runLen & 0x3f;
				runLen = runLen >>> 6 & 0x3f;
				runState = runState == 0 ? 1 : 0;
				continue;
			    case 10:
				nextRun2 = runLen & 0xf;
				nextRun = runLen >>> 4 & 0xf;
				runLen = runLen >>> 8 & 0xf;
				runState = runState == 0 ? 1 : 0;
				continue;
			    default:
				runState = 1;
				continue;
			}
		    }
		    runState = runState == 0 ? 1 : 0;
		}
		
		// 1 = fgB, 0 = fgA, -1 = leave the pixel alone
		int pix = -1;
		// A literal uses one bit per pixel and a run one count per pixel; with eraseFG set,
		// state-1 and clear-bit pixels stay unchanged.
		if (litMask != 0) {
		    if ((runLen & litMask) != 0) {
			pix = 1;
		    } else if (!eraseFG) {
			pix = 0;
		    }
		    litMask >>>= 1;
		    if (litMask == 0) {
			runState = (runLen & 1) != 0 ? 1 : 0;
			runLen = 0;
		    }
		} else {
		    if (runState == 0) {
			pix = 1;
		    } else if (!eraseFG) {
			pix = 0;
		    }
		    // In uniform and ended rows runLen keeps falling below -1 and never reloads.
		    runLen--;
		}
		
		// A pixel is written only when it is painted and its mask bit is set; the mask walk below
		// advances either way.
		if (pix >= 0 && (maskData & bM) != 0) {
		    if (numChannels == 1) {
			int srcA;
			if (pix == 0) {
			    srcA = bvalA0;
			} else {
			    srcA = bvalB0;
			}
			int dstV;
			// With one channel the value is taken at redOff from whichever view is set and written
			// back shifted to redOff.
			if (runDstByte != null) {
			    dstV = runDstByte[dstI];
			} else if (runDstShort != null) {
			    dstV = runDstShort[dstI];
			} else {
			    dstV = runDstInt[dstI];
			}
			int bResult = dstV >> redOff & maxDepth;
			int aResult;
			// Screen writes its result directly, without the alpha mix the other ops get.
			if (op == 2) {		// screen
			    aResult = ((maxDepth - srcA)*(maxDepth - bResult) + srcA*bResult) / maxDepth;
			} else {
			    switch (op) {
				case 1:		// multiply
				    srcA = srcA * bResult / maxDepth;
				    break;
				case 3:		// darken
				    if (bResult < srcA) {
					srcA = bResult;
				    }
				    break;
				case 4:		// lighten
				    if (bResult > srcA) {
					srcA = bResult;
				    }
				    break;
				default:
				    break;
			    }
			    aResult = (srcA * alpha + bResult * cAlpha) >> 16;
			}
			// The clamp caps at the channel maximum, e.g. 31 for a 5-bit channel.
			if (aResult > maxDepth) {
			    aResult = maxDepth;
			}
			if (runDstByte != null) {
			    runDstByte[dstI] = (byte) (aResult << redOff);
			} else if (runDstShort != null) {
			    runDstShort[dstI] = (short) (aResult << redOff);
			} else {
			    runDstInt[dstI] = aResult << redOff;
			}
		    } else {
			// The byte entry points pass null maxBits, so only short or int destinations reach
			// here; each channel is blended within its own range and packed back at its shift.
			int srcA;
			int srcB1;
			int srcB2;
			if (pix == 0) {
			    srcA = bvalA0;
			    srcB1 = bvalA1;
			    srcB2 = bvalA2;
			} else {
			    srcA = bvalB0;
			    srcB1 = bvalB1;
			    srcB2 = bvalB2;
			}
			int dstV;
			if (runDstShort != null) {
			    dstV = runDstShort[dstI];
			} else {
			    dstV = runDstInt[dstI];
			}
			int a0 = dstV >> redOff & maxDepth;
			int a1 = dstV >> greenOff & greenMaxDepth;
			int a2 = dstV >> blueOff & blueMaxDepth;
			int resultA0;
			int resultA1;
			int resultA2;
			if (op == 2) {		// screen
			    resultA0 = ((maxDepth - srcA)*(maxDepth - a0) + srcA*a0) / maxDepth;
			    resultA1 = ((greenMaxDepth - srcB1)*(greenMaxDepth - a1) + srcB1*a1) / greenMaxDepth;
			    resultA2 = ((blueMaxDepth - srcB2)*(blueMaxDepth - a2) + srcB2*a2) / blueMaxDepth;
			} else {
			    switch (op) {
				case 1:		// multiply
				    srcA = srcA * a0 / maxDepth;
				    srcB1 = srcB1 * a1 / greenMaxDepth;
				    srcB2 = srcB2 * a2 / blueMaxDepth;
				    break;
				case 3:		// darken
				    if (a0 < srcA) {
					srcA = a0;
				    }
				    if (a1 < srcB1) {
					srcB1 = a1;
				    }
				    if (a2 < srcB2) {
					srcB2 = a2;
				    }
				    break;
				case 4:		// lighten
				    if (a0 > srcA) {
					srcA = a0;
				    }
				    if (a1 > srcB1) {
					srcB1 = a1;
				    }
				    if (a2 > srcB2) {
					srcB2 = a2;
				    }
				    break;
				default:
				    break;
			    }
			    resultA0 = (srcA * alpha + a0 * cAlpha) >> 16;
			    resultA1 = (srcB1 * alpha + a1 * cAlpha) >> 16;
			    resultA2 = (srcB2 * alpha + a2 * cAlpha) >> 16;
			}
			if (resultA0 > maxDepth) {
			    resultA0 = maxDepth;
			}
			if (resultA1 > greenMaxDepth) {
			    resultA1 = greenMaxDepth;
			}
			if (resultA2 > blueMaxDepth) {
			    resultA2 = blueMaxDepth;
			}
			if (runDstShort != null) {
			    runDstShort[dstI] = (short) (resultA0 << redOff | resultA1 << greenOff | resultA2 << blueOff);
			} else {
			    runDstInt[dstI] = resultA0 << redOff | resultA1 << greenOff | resultA2 << blueOff;
			}
		    }
		}
		
		// Move to next pixel in a run and maintain mask
		dstI += dstStep;
		if (maskW > 0) {
		    switch (rot) {
			// At 90 a run goes down the screen, so the mask row moves down and wraps.
			case 90:
			    if (++maskY >= maskRowCount) {
				maskY = 0;
			    }
			    maskData = mask[1 + maskY * maskRowDataCount + maskDataI];
			    break;
			case 180:
			    // At 180 the run goes left: when bC runs out the walk wraps to column maskW - 1,
			    // e.g. word 1, bit 7 for maskW = 40; otherwise bM <<= 1 moves one column left, and
			    // passing the top bit steps to the previous word's lowest bit.
			    if (--bC <= 0) {
				maskDataI = maskRowI + (maskW - 1 >> 5);
				maskData = mask[maskDataI];
				bM = 0x80000000 >>> (maskW - 1 & 0x1f);
				bC = maskW;
				break;
			    }
			    bM <<= 1;
			    if (bM == 0) {
				maskDataI--;
				maskData = mask[maskDataI];
				bM = 1;
			    }
			    break;
			case 270:
			    // At 270 the run goes up, so the mask row moves up and wraps to the last row.
			    if (--maskY < 0) {
				maskY = maskRowCount - 1;
			    }
			    maskData = mask[1 + maskY * maskRowDataCount + maskDataI];
			    break;
			default:
			    if (--bC <= 0) {
				maskDataI = maskRowI;
				maskData = mask[maskDataI];
				bM = 0x80000000;
				bC = maskW;
				break;
			    }
			    bM >>>= 1;
			    if (bM == 0) {
				maskDataI++;
				maskData = mask[maskDataI];
				bM = 0x80000000;
			    }
			    break;
		    }
		}
	    }
	    
	    // Next run row; dstSkip moves the start to the next row or column for this rotation.
	    runPos++;
	    dstA += dstSkip;
	    
	    // Move the mask on to the next run row
	    if (maskW > 0) {
		switch (rot) {
		    case 90:
			// At 90 rows move one column left, wrapping to column maskW - 1; maskData is reloaded
			// at the next row's start.
			if (--bC <= 0) {
			    maskDataI = maskW - 1 >> 5;
			    bM = 0x80000000 >>> (maskW - 1 & 0x1f);
			    bC = maskW;
			    break;
			}
			bM <<= 1;
			if (bM == 0) {
			    maskDataI--;
			    bM = 1;
			}
			break;
		    case 180:
			// At 180 rows go upward, so the mask row moves up.
			if (--maskY < 0) {
			    maskY = maskRowCount - 1;
			}
			break;
		    case 270:
			// At 270 rows move right, wrapping to column 0.
			if (--bC <= 0) {
			    maskDataI = 0;
			    bM = 0x80000000;
			    bC = maskW;
			    break;
			}
			bM >>>= 1;
			if (bM == 0) {
			    maskDataI++;
			    bM = 0x80000000;
			}
			break;
		    default:
			if (++maskY >= maskRowCount) {
			    maskY = 0;
			}
			break;
		}
	    }
	}
    }
 
    /****runByteBltC************************************************************/
    
    static void
    runByteBltC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, byte fgA, byte fgB, byte dst[], int dstPos,
	    int dstPad, int dstW, int dstH, int x, int y, boolean eraseFG,
	    int mask[], int op, int alpha)
    {
	// Unrotated byte form: null maxBits gives one 8-bit channel at offset 0, and the byte colours
	// are widened here and masked back to 0..255 inside.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, null, null, dst, dstPos, dstPad, dstW, dstH,
		x, y, 0, eraseFG, mask, op, alpha);
    }
    
    
    /*****runByteRotateC*******************************************************/
    
    static void
    runByteRotateC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, byte fgA, byte fgB, byte dst[], int dstPos,
	    int dstPad, int dstW, int dstH, int x, int y, int rot,
	    boolean eraseFG, int mask[], int op, int alpha)
    {
	// Like runByteBltC with rotation; any rot other than 90, 180 or 270 draws unrotated.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, null, null, dst, dstPos, dstPad, dstW, dstH,
		x, y, rot, eraseFG, mask, op, alpha);
    }
    
    
    /*****runShortBltC*********************************************************/
    
    static void
    runShortBltC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, short fgA, short fgB, int maxBits[], int shifts[],
	    short dst[], int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, boolean eraseFG, int mask[], int op, int alpha)
    {
	// Short destination, unrotated; maxBits and shifts select one or three packed channels.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, maxBits, shifts, dst, dstPos, dstPad,
		dstW, dstH, x, y, 0, eraseFG, mask, op, alpha);
    }
    
    
    /*****runShortRotateC******************************************************/
    
    static void
    runShortRotateC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, short fgA, short fgB, int maxBits[], int shifts[],
	    short dst[], int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, int rot, boolean eraseFG, int mask[], int op, int alpha)
    {
	// Short destination with rotation rot.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, maxBits, shifts, dst, dstPos, dstPad,
		dstW, dstH, x, y, rot, eraseFG, mask, op, alpha);
    }
    
    
    /*****runIntBltC***********************************************************/
    
    static void
    runIntBltC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip,
	    int w, int h, int fgA, int fgB, int maxBits[], int shifts[],
	    int dst[], int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, boolean eraseFG, int mask[], int op, int alpha)
    {
	// Int destination, unrotated.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, maxBits, shifts, dst, dstPos, dstPad,
		dstW, dstH, x, y, 0, eraseFG, mask, op, alpha);
    }
    
    
    /*****runIntRotateC********************************************************/
    
    static void
    runIntRotateC(byte runData[], int runH0[], int runH1, short runV[][],
	    int runPos, int runSkip, int w, int h,
	    int fgA, int fgB, int maxBits[], int shifts[],
	    int dst[], int dstPos, int dstPad, int dstW, int dstH,
	    int x, int y, int rot, boolean eraseFG, int mask[], int op, int alpha)
    {
	// Int destination with rotation; the colours are split by maxBits and shifts inside.
	sharedRunRotateC(runData, runH0, runH1, runV, runPos, runSkip,
		w, h, fgA, fgB, maxBits, shifts, dst, dstPos, dstPad,
		dstW, dstH, x, y, rot, eraseFG, mask, op, alpha);
    }
}
