/*
 * Reduces an image by an integer factor: each destination short gets the average of up to factor x
 * factor source pixels, computed separately for each bit field. The bit fields are given by widths
 * in fields and bit positions in shifts. The three methods differ only in source form: packed
 * shorts, a bilevel bit plane packed most significant bit first in ints, or run-length coded
 * bilevel lines read through tables. Each method clips the source to the destination window, whose
 * origin xStart and yStart is in destination units. It then walks the source in bands of factor
 * lines and blocks of factor pixels, divides each field sum by the real block size and packs the
 * quotients back. No state outlives a call; runShortReduce keeps its per-line decoder state in
 * local arrays.
 */
package elneRel.imaging;

/**
 * This object is a package wide repository for low level short primitives.
 * In essence, a library of C-like functions.
 */
class StdFISTrasterLibS1 {

    // shortReduce() (method)
    // averages factor x factor blocks of the source into one destination sample per field
    static void shortReduce (
        short[] s,
        int sPtr,
        int sPad,
        int sWidth,
        int sHeight,
        final int[] fields,
        final int[] shifts,
        final short[] d,
        int dPtr,
        final int dPad,
        final int dWidth,
        final int dHeight,
        int xStart,
        int yStart,
        final int factor
    ) {
    // Null arrays make the call a silent no-op; fields and shifts are not checked here.
    if ((s == null) || (d == null)) return;
    int dWidthX,fieldsHit;
	// A negative xStart hides -xStart*factor source columns. Example: xStart -2 and factor 4 move
	// sPtr by 8, cut sWidth by 8 and add 8 to sPad, so the row stride sWidth + sPad is kept.
	if (xStart < 0) { // clip left edge
		sPtr -= xStart * factor;
		sWidth += xStart * factor;
		sPad  -= xStart * factor;
		xStart = 0;
	}
	if (yStart < 0) {
		// Skips -yStart*factor whole source rows by the row stride, which the left clip did not
		// change.
		sPtr -= yStart * factor * (sWidth + sPad);
		sHeight += yStart * factor;
		yStart = 0;
	}
	dWidthX = dWidth * factor;
	// Drops columns that would land past the destination width and moves them into sPad so the
	// stride stays fixed. Example: dWidth 10, factor 2, xStart 3 and sWidth 20 give 26 > 20, so
	// sWidth becomes 14 and sPad grows by 6.
	if (xStart * factor + sWidth > dWidthX) {
		sPad += (xStart * factor + sWidth) - dWidthX;
		sWidth = dWidthX - (xStart * factor);
		} /* end if */
	if (yStart * factor + sHeight > dHeight * factor)   sHeight = (dHeight * factor) - (yStart * factor);
	// A source clipped away entirely, or lying wholly left of or above the window, writes nothing.
	if ((sWidth <= 0) || (sHeight <= 0)) return;
	// The destination row stride is dWidth + dPad, and this is the first sample written.
	dPtr += (yStart * (dWidth + dPad)) + xStart;
	// y shrinks only in the last band, when fewer than factor rows remain; dividing by x*y then
	// averages only real pixels.
	int y = factor; // y index = group of y lines
	// Only 1, 2 or 3 fields are handled; any other length writes nothing.
	switch (fields.length) {
	case 1: //*****************************************
            final int mask0 = (1 << fields[0]) - 1;
            final int shift0 = shifts[0];
            while (sHeight > 0) {
		    if (y > sHeight)  y = sHeight;
		    // The next band's start and the next destination row are saved before sPtr and dPtr
		    // walk along the row.
		    final int x2 = sPtr + (y * (sWidth + sPad));
		    int end = sPtr + sWidth;
		    final int dPtrAdj = dPtr + dWidth + dPad;
		    int x = factor;
		    while (sPtr < end) {
			    // The last block of a row narrows to the leftover columns. Example: sWidth 7 and
			    // factor 3 give blocks of 3, 3 and 1, so three destination samples.
			    if (sPtr + x > end) x = end - sPtr;
			    int val = 0;
			    int ss = sPtr;
                    for (int a1 = 0; a1 < y; a1++) {
                            for (int b1 = 0; b1 < x; b1++) {
                                // >> binds tighter than &, so the field is shifted down first and
                                // the mask then keeps only its bits.
                                fieldsHit = s[ss + b1] >> shift0 & mask0;
                                val += fieldsHit;
                            }  // end for b
                            ss += sWidth + sPad;
                        }  // end for a
                    // Integer division truncates, so field values 1, 2 and 2 average to 5/3 = 1.
                    // Bits outside every field come out zero.
                    d[dPtr++] = (short)((val / (x * y)) << shift0);
                    sPtr += x;
		    } // while sPtr < end
		  // Jumps to the band start saved before the row walk, since sPtr now sits at the end of
		  // the first row.
		  sPtr = x2;
		  dPtr = dPtrAdj;
		  sHeight -= y;
		} // end while (sHeight > 0)
            break;
      case 2:
            // two zones (fields) moved independently
            final int mask0and1 = (1 << fields[0]) - 1;
            final int s0and1 = shifts[0];
            final int mask2 = (1 << fields[1]) - 1;
            final int s2 = shifts[1];
            while (sHeight > 0) {
          if (y > sHeight)  y = sHeight;
          final int x2 = sPtr + (y * (sWidth + sPad));
          int end = sPtr + sWidth;
          final int dPtrAdj = dPtr + dWidth + dPad;
          int x = factor;
          while (sPtr < end) {
        if (sPtr + x > end) x = end - sPtr;
        int val0 = 0;
        int val2 = 0;
        int ss = sPtr;
                    for (int a1 = 0; a1 < y; a1++) {
                            for (int b1 = 0; b1 < x; b1++) {
                    fieldsHit = s[ss + b1] >> s0and1 & mask0and1;
                                val0 += fieldsHit;
                    fieldsHit = s[ss + b1] >> s2 & mask2;
                                val2 += fieldsHit;
                }  // end for b 
                            ss += sWidth + sPad;
                        }  // end for a 
                    // Each field is averaged and truncated on its own, then shifted back to its
                    // position and OR'ed into one short.
                    d[dPtr++] = (short)(((val0 / (x * y)) << s0and1) | ((val2 / (x * y)) << s2));
                    sPtr += x;
          } // while sPtr < end
        sPtr = x2;
        dPtr = dPtrAdj;
        sHeight -= y;
      } // end while (sHeight > 0) 
          break;
      case 3:
            // three zones (fields) moved independently
            final int mask0and1and2 = (1 << fields[0]) - 1;
            final int s0and1and2 = shifts[0];
            final int mask3 = (1 << fields[1]) - 1;
            final int s3 = shifts[1];
            final int mask4 = (1 << fields[2]) - 1;
            final int s4 = shifts[2];

            while (sHeight > 0) {
          if (y > sHeight)  y = sHeight;
          final int x2 = sPtr + (y * (sWidth + sPad));
          int end = sPtr + sWidth;
                final int dPtrAdj = dPtr + dWidth + dPad;
          int x = factor;
          while (sPtr < end) {
        if (sPtr + x > end) x = end - sPtr;
        int val0 = 0;
        int val1 = 0;
        int val2 = 0;
        int ss = sPtr;
                    for (int a1 = 0; a1 < y; a1++) {
                            for (int b1 = 0; b1 < x; b1++) {
                    fieldsHit = s[ss + b1] >> s0and1and2 & mask0and1and2;
                                val0 += fieldsHit;
                    fieldsHit = s[ss + b1] >> s3 & mask3;
                                val1 += fieldsHit;
                    fieldsHit = s[ss + b1] >> s4 & mask4;
                    val2 += fieldsHit;
                }  // end for b 
                            ss += sWidth + sPad;
                        }  // end for a 
                    // Same packing as the two-field case, with a third field.
                    d[dPtr++] = (short)(((val0 / (x * y)) << s0and1and2) | ((val1 / (x * y)) << s3)
                                | ((val2 / (x * y)) << s4));
                    sPtr += x;
          } // while sPtr < end 
        sPtr = x2;
          dPtr = dPtrAdj;
          sHeight -= y;
        } // end while (sHeight > 0) 
    } // end switch
    } // shortReduce()
    
     // bitShortReduce() (method)
    // averages factor x factor blocks of a packed bilevel source (msb first)
    static void bitShortReduce (
        final int[] s,
        int sPtr,
        int sBit,
        final int sPad,
        int sWidth,
        int sHeight,
        final int[] fields,
        final int[] shifts,
        final short zero,
        final short one,
        final short[] d,
        int dPtr,
        final int dPad,
        final int dWidth,
        final int dHeight,
        int xStart,
        int yStart,
        final int factor
            ) {
    if ((s == null) || (d == null)) return;
    int offset;
    int dWidthX,fieldsHit;
    // Here the source x offset is a bit count, so sBit moves by -xStart*factor pixels. sPad is the
    // whole row stride in ints and needs no change.
    if (xStart < 0) { // clip left edge
        sBit -= xStart * factor;
        sWidth += xStart * factor;
        xStart = 0;
    }
    if (yStart < 0) {
        // Skips -yStart*factor rows of sPad ints each.
        sPtr -= yStart * factor * sPad;
        sHeight += yStart * factor;
        yStart = 0;
    }
    dWidthX = dWidth * factor;
    // Only the width is trimmed, because the row stride does not depend on it.
    if (xStart * factor + sWidth > dWidthX) {
        sWidth = dWidthX - (xStart * factor);
        } /* end if */
    if (yStart * factor + sHeight > dHeight * factor)   sHeight = (dHeight * factor) - (yStart * factor);
    if ((sWidth <= 0) || (sHeight <= 0)) return;
    // Splits the bit offset into a word and a bit. Example: sBit 70 gives offset sPtr + 2 and bit
    // 6.
    offset = sPtr + (sBit >> 5);
    sBit &= 31;
    dPtr += (yStart * (dWidth + dPad)) + xStart;
    int y = factor; // y index = group of y lines
    switch (fields.length) {
    case 1:
            //****************************************
            final int mask0 = (1 << fields[0]) - 1;
            final int shift0 = shifts[0];
            // With one field, the two possible pixel values are extracted once, and each pixel
            // adds one of them.
            final int zeroVal = (zero >> shift0) & mask0;
            final int oneVal = (one >> shift0) & mask0;

            while (sHeight > 0) {
            if (y > sHeight)  y = sHeight;
            final int x2 = offset + (y * sPad);
            final int dPtrAdj = dPtr + dWidth + dPad;
            int x = factor;
            int cis = offset; // current int space
            // Pixel 0 of a word is its most significant bit. Example: sBit 3 gives mask
            // 0x10000000; >>> keeps the sign bit from spreading.
            int bitMask = Integer.MIN_VALUE >>> sBit;
            // end counts the pixels left in the row, and x narrows for the last block.
            for (int end = sWidth; end > 0; end -= x) {
            if (x > end) x = end;
            int val = 0;
            int lineCis = cis;
            int lineMask = bitMask;
                        for (int a0 = 0; a0 < y; a0++) {
                                int word = lineCis;
                                int bit = lineMask;
                                for (int b0 = 0; b0 < x; b0++) {
                                    fieldsHit = (s[word] & bit) != 0 ?  oneVal : zeroVal;
                                    val += fieldsHit;
                                    bit >>>= 1;
                                    // After the least significant bit, reading goes on at the top
                                    // bit of the next word.
                                    if (bit == 0) {
                                        word++;
                                        bit = Integer.MIN_VALUE;
                                    }
                                } // end for b0
                                // the first line of the group gives the start of the next block
                                if (a0 == 0) {
                                    // Lines of a band are whole words apart and share the same bit
                                    // position, so the first line's end position serves as the
                                    // next block's start for all of them.
                                    cis = word;
                                    bitMask = bit;
                                }
                                lineCis += sPad;
                            } // end for a0
                    // Example: a 2 x 2 block with 3 set bits, oneVal 31 and zeroVal 0 gives 93/4 =
                    // 23.
                    d[dPtr++] = (short)((val / (x * y)) << shift0);
            } // for end > 0
                // Moves down one band; cis and bitMask restart from this offset in the next pass.
                offset = x2;
                dPtr = dPtrAdj;
            sHeight -= y;
            } // end while (sHeight > 0)
            break;
       case 2:
            final int mask0and1 = (1 << fields[0]) - 1;
            final int m0and1 = shifts[0];
            final int mask2 = (1 << fields[1]) - 1;
            final int m2 = shifts[1];
            while (sHeight > 0) {
            if (y > sHeight)  y = sHeight;
            final int x2 = offset + (y * sPad);
            final int dPtrAdj = dPtr + dWidth + dPad;
            int x = factor;
            int cis = offset; // current int space
            int bitMask = Integer.MIN_VALUE >>> sBit;
            for (int end = sWidth; end > 0; end -= x) {
            if (x > end) x = end;
             int val0 = 0;
             int val2 = 0;
            int lineCis = cis;
            int lineMask = bitMask;
                        for (int a0 = 0; a0 < y; a0++) {
                                int word = lineCis;
                                int bit = lineMask;
                                for (int b0 = 0; b0 < x; b0++) {
                        // fieldsHit takes the whole one or zero short, sign-extended; each field
                        // is then shifted down and masked.
                        fieldsHit = (s[word] & bit) != 0 ?  one : zero;
                        val0 += fieldsHit >> m0and1 & mask0and1;
                        val2 += fieldsHit >> m2 & mask2;
                                    bit >>>= 1;
                                    if (bit == 0) {
                                        word++;
                                        bit = Integer.MIN_VALUE;
                                    }
                        } // end for b0
                                if (a0 == 0) {
                                    cis = word;
                                    bitMask = bit;
                                }
                                lineCis += sPad;
                            } // end for a0
                    // Both field averages are truncated separately before being packed.
                    d[dPtr++] = (short)(((val0 / (x * y)) << m0and1) | ((val2 / (x * y)) << m2));
            } // for end > 0
                offset = x2;
            dPtr = dPtrAdj;
            sHeight -= y;
            } // end while (sHeight > 0)
            break;
       case 3:
            final int mask0a1a2 = (1 << fields[0]) - 1;
            final int m0a1a2 = shifts[0];
            final int mask3 = (1 << fields[1]) - 1;
            final int m3 = shifts[1];
        final int mask4 = (1 << fields[2]) - 1;
            final int m4 = shifts[2];
            //**********************************************
            // color **********
            while (sHeight > 0) {
            if (y > sHeight)  y = sHeight;
            final int x2 = offset + (y * sPad);
            final int dPtrAdj = dPtr + dWidth + dPad;
            int x = factor;
            int cis = offset; // current int space
            int bitMask = Integer.MIN_VALUE >>> sBit;
            for (int end = sWidth; end > 0; end -= x) {
            if (x > end) x = end;
             int val0 = 0;
             int val1 = 0;
             int val2 = 0;
            int lineCis = cis;
            int lineMask = bitMask;
                        for (int a0 = 0; a0 < y; a0++) {
                                int word = lineCis;
                                int bit = lineMask;
                                for (int b0 = 0; b0 < x; b0++) {
                        fieldsHit = (s[word] & bit) != 0 ?  one : zero;
                        val0 += fieldsHit >> m0a1a2 & mask0a1a2;
                        val1 += fieldsHit >> m3 & mask3;
                        val2 += fieldsHit >> m4 & mask4;
                                    bit >>>= 1;
                                    if (bit == 0) {
                                        word++;
                                        bit = Integer.MIN_VALUE;
                                    }
                        } // end for b0
                                if (a0 == 0) {
                                    cis = word;
                                    bitMask = bit;
                                }
                                lineCis += sPad;
                            } // end for a0
                    // Same packing with three fields.
                    d[dPtr++] = (short)(((val0 / (x * y)) << m0a1a2) | ((val1 / (x * y)) << m3)
                            | ((val2 / (x * y)) << m4));

            } // for end > 0
                offset = x2;
            dPtr = dPtrAdj;
            sHeight -= y;
            } // end while (sHeight > 0)
        // end color section
            break;
    } // end switch
    } // bitShortReduce()
    
    // runShortReduce()
    // averages factor x factor blocks of run-length coded bilevel lines
        static void runShortReduce (
        final byte[] op, // line operations (2 = all one, 4 = run coded, other = all zero)
        final int[] ix,  // table position of each run coded line
        final int cc,    // number of entries per table
        final short[][] tab, // run tables
        int s,               // first source line
        int sSkip,           // pixels to skip at the start of each line
        int sWidth,          // line length in pixels
        int sHeight,
        final int[] fields,
        final int[] shifts,
        final short zero,
        final short one,
        final short[] d,
        int dPtr,
        final int dPad,
        final int dWidth,
        final int dHeight,
        int xStart,
        int yStart,
        final int factor
            ) {

    // A left clip grows sSkip, the count of pixels decoded and dropped at the start of each line.
    if (xStart < 0) {
        sSkip -= xStart * factor;
        sWidth += xStart * factor;
        xStart = 0;
    } // end if
    if (yStart < 0) {
        // s is a line index into op and ix, so the top clip moves it by whole lines.
        s -= yStart * factor;
        sHeight += yStart * factor;
        yStart = 0;
    } // end if
    if (xStart * factor + sWidth > dWidth * factor) {
        sWidth = (dWidth * factor) - (xStart * factor);
        } /* end if */
    if (yStart * factor + sHeight > dHeight * factor)   sHeight = (dHeight * factor) - (yStart * factor);
    // The null checks come after clipping; ix and tab are read only for op 4 lines.
    if ((sWidth <= 0) || (sHeight <= 0)  ||  (op == null) ||  (d == null)) return;
   dPtr += (yStart * (dWidth + dPad)) + xStart;
   // These arrays hold the decoder state of each of the up to factor lines in a band, so each line
   // resumes between blocks where its last block stopped.
   final boolean[] rtc = new boolean[factor];  // current run colour (true = zero)
   final int[] rc = new int[factor];  // remaining run count or literal bits
   final int[] rm1 = new int[factor];  // literal bit mask
   final int[] rb = new int[factor];  // queued run
   final int[] rr = new int[factor];  // second queued run
   final int[] tIndex = new int[factor];  // table number
   final int[] rx = new int[factor];  // index within table
   final short[][] tl = new short[factor][];  // current table context

    int y = factor; // y index = group of y lines
    // Each band first positions its lines past sSkip, then reduces block by block.
    while (sHeight > 0) {
    if (y > sHeight)  y = sHeight;
    // get ready to roll: position each line of the group at its first sample
	for (int z = 0; z < y; z++) {
	int skip = sSkip;
	boolean run = true;
	// count -1 never reaches 0 and so never reads a table; with run still true, a line whose op is
	// neither 2 nor 4 reads as all zero colour.
	int count = -1;
	int mask = 0;
	int rp1 = -1;  // repeat fields
	int rp2 = -1;
	int tNum = 0;
	int tPos = 0;
	short [] t = null; // no table context yet
    switch (op[s + z]) {
    case 2:
	// An op 2 line also keeps count -1, but with run false it reads as all one colour.
	run = false;
	break;
    case 4: {
		final int entry = ix[s + z]; //index entry
		// ix holds a flat position across consecutive tables of cc entries. Example: cc 256 and
		// entry 600 give table 2, position 88.
		tNum = entry / cc;  // table number
		t = tab[tNum];
		tPos = entry % cc;
		// A first entry that is a plain count starts the line with a zero-colour run of that
		// length, since run is not toggled here.
		count = t[tPos++];
		// For a negative code the top nibble picks the format; the arithmetic shift of the
		// sign-extended short followed by the mask keeps those four bits.
		switch ((count >> 12) & 0xf) {
		case 8: // literal bit pattern
			// A literal gives 12 pixels, from bit 11 down to bit 0 of count; a set bit is one
			// colour.
			mask = 0x800;
			break;
		case 9: // two 6-bit runs
			// Two packed runs: bits 6-11 are used now and bits 0-5 are queued in rp1.
			rp1 = count & 0x3f;
			count = (count >>> 6) & 0x3f;
			break;
		case 10: // three 4-bit runs
			// Three packed runs: bits 8-11 now, then bits 4-7 and 0-3 queued.
			rp2 = count & 0xf;
			rp1 = (count >>> 4) & 0xf;
			count = (count >>> 8) & 0xf;
			break;
		} // end inner switch
	break;
	}
	} // end switch
	while (skip > 0) {
		// Each skipped literal pixel shifts the mask; after bit 0, run is set from that bit and
		// count cleared so the next entry gets fetched.
		if (mask != 0) {
			mask >>>= 1;
			if (mask == 0) {
				run = (count & 1) != 0;
				count = 0;
			}
			skip--;
			continue;
		}
		// Uniform lines have nothing to skip.
		if (count < 0) break;
		// The skip ends inside this run and the rest stays in count. Example: count 10 and skip 4
		// leave count 6.
		if (skip < count) {
			count -= skip;
			break;
		}
		skip -= count;
		// Queued runs from a packed code are used before the next table entry is read.
		if (rp1 >= 0) {
			count = rp1;
			rp1 = rp2;
			rp2 = -1;
		} else {
			// Entries continue into the next table once this one is used up.
			if (tPos >= cc) {
				tNum++;
				t = tab[tNum];
				tPos = 0;
			}
			count = t[tPos++];
		}
		// Negative codes are set up as at the line start, but here they toggle the colour because
		// they follow a run.
		if (count < 0) {
			switch ((count >> 12) & 0xf) {
			case 8:
				mask = 0x800;
				continue;
			case 9:
				rp1 = count & 0x3f;
				count = (count >>> 6) & 0x3f;
				run = !run;
				continue;
			case 10:
				rp2 = count & 0xf;
				rp1 = (count >>> 4) & 0xf;
				count = (count >>> 8) & 0xf;
				run = !run;
				continue;
			default:
				// Any other code sets zero colour and leaves count negative, so the rest of the
				// line reads zero.
				run = true;
				continue;
			}
		}
		// Plain counts alternate colour; a zero count only flips the colour, and the loop reads
		// on.
		run = !run;
	} // end while skip
	// Saves line z's position so block decoding can resume from it.
	rtc[z] = run;
	rc[z] = count;
	rm1[z] = mask;
	rb[z] = rp1;
	rr[z] = rp2;
	tIndex[z] = tNum;
	rx[z] = tPos;
	tl[z] = t;
	} // end for z
    final int dPtrAdj = dPtr + dWidth + dPad;
    int end = sWidth;
    int x = factor;
    switch (fields.length) {
      case 1: {
                //***********************************
              final int mask0 = (1 << fields[0]) - 1;
              final int shift0 = shifts[0];
                  // The field values of zero and one are computed once for the single-field case.
                  final int val0 = (zero >> shift0) & mask0;
                  final int val1 = (one >> shift0) & mask0;
                for (; end > 0; end -= x) {
                    if (x > end) x = end;
                    int val = 0;
                        for (int a1 = 0; a1 < y; a1++) {
                // Restores line a1's decoder state, so all lines of the band advance in lockstep,
                // one block at a time.
                boolean run = rtc[a1];
                int count = rc[a1];
                int mask = rm1[a1];
                int rp1 = rb[a1];
                int rp2 = rr[a1];
                int tNum = tIndex[a1];
                int tPos = rx[a1];
                short[] t = tl[a1];
                for (int b1 = 0; b1 < x; b1++) {
                    // fetch the next run once the current one is used up
                    while ((mask == 0) && (count == 0)) {
                        if (rp1 >= 0) {
                            count = rp1;
                            rp1 = rp2;
                            rp2 = -1;
                        } else {
                            if (tPos >= cc) {
                                tNum++;
                                t = tab[tNum];
                                tPos = 0;
                            }
                            count = t[tPos++];
                        }
                        // Negative codes are handled as in the skip loop.
                        if (count < 0) {
                            switch ((count >> 12) & 0xf) {
                            case 8:
                                mask = 0x800;
                                continue;
                            case 9:
                                rp1 = count & 0x3f;
                                count = (count >>> 6) & 0x3f;
                                run = !run;
                                continue;
                            case 10:
                                rp2 = count & 0xf;
                                rp1 = (count >>> 4) & 0xf;
                                count = (count >>> 8) & 0xf;
                                run = !run;
                                continue;
                            default:
                                run = true;
                                continue;
                            }
                        }
                        run = !run;
                    }
                    if (mask != 0) {
                        // A clear literal bit adds the zero value. After bit 0, run is set so that
                        // the toggle on the next plain count gives that run the colour of the last
                        // literal pixel.
                        val += ((count & mask) == 0) ? val0 : val1;
                        mask >>>= 1;
                        if (mask == 0) {
                            run = (count & 1) != 0;
                            count = 0;
                        }
                    } else {
                        // run true adds the zero value. count counts down to 0 to trigger the next
                        // fetch; a negative count from a uniform line only grows more negative.
                        val += run ? val0 : val1;
                        count--;
                    }
                } // end for b1
                // Writes the state back so the next block continues this line.
                rtc[a1] = run;
                rc[a1] = count;
                rm1[a1] = mask;
                rb[a1] = rp1;
                rr[a1] = rp2;
                tIndex[a1] = tNum;
                rx[a1] = tPos;
                tl[a1] = t;
                        } // end for a1
                    // Truncating average over the x*y pixels actually read.
                    d[dPtr++] = (short)((val / (x * y)) << shift0);
                } // for end > 0
                break;
      }
      case 2: {
              final int mask0and1 = (1 << fields[0]) - 1;
              final int m0and1 = shifts[0];
              final int mask2 = (1 << fields[1]) - 1;
              final int m2 = shifts[1];
                for (; end > 0; end -= x) {
                    if (x > end) x = end;
                    int val0 = 0;
                    int val2 = 0;
                        for (int a1 = 0; a1 < y; a1++) {
                boolean run = rtc[a1];
                int count = rc[a1];
                int mask = rm1[a1];
                int rp1 = rb[a1];
                int rp2 = rr[a1];
                int tNum = tIndex[a1];
                int tPos = rx[a1];
                short[] t = tl[a1];
                for (int b1 = 0; b1 < x; b1++) {
                    // fetch the next run once the current one is used up
                    while ((mask == 0) && (count == 0)) {
                        if (rp1 >= 0) {
                            count = rp1;
                            rp1 = rp2;
                            rp2 = -1;
                        } else {
                            if (tPos >= cc) {
                                tNum++;
                                t = tab[tNum];
                                tPos = 0;
                            }
                            count = t[tPos++];
                        }
                        if (count < 0) {
                            switch ((count >> 12) & 0xf) {
                            case 8:
                                mask = 0x800;
                                continue;
                            case 9:
                                rp1 = count & 0x3f;
                                count = (count >>> 6) & 0x3f;
                                run = !run;
                                continue;
                            case 10:
                                rp2 = count & 0xf;
                                rp1 = (count >>> 4) & 0xf;
                                count = (count >>> 8) & 0xf;
                                run = !run;
                                continue;
                            default:
                                run = true;
                                continue;
                            }
                        }
                        run = !run;
                    }
                    int pix;
                    if (mask != 0) {
                        // pix is the whole zero or one short; its fields are extracted below.
                        pix = ((count & mask) == 0) ? zero : one;
                        mask >>>= 1;
                        if (mask == 0) {
                            run = (count & 1) != 0;
                            count = 0;
                        }
                    } else {
                        pix = run ? zero : one;
                        count--;
                    }
                    val0 += pix >> m0and1 & mask0and1;
                    val2 += pix >> m2 & mask2;
                } // end for b1
                rtc[a1] = run;
                rc[a1] = count;
                rm1[a1] = mask;
                rb[a1] = rp1;
                rr[a1] = rp2;
                tIndex[a1] = tNum;
                rx[a1] = tPos;
                tl[a1] = t;
                        } // end for a1
                    // Both field averages are truncated separately before packing.
                    d[dPtr++] = (short)(((val0 / (x * y)) << m0and1) | ((val2 / (x * y)) << m2));
                } // for end > 0
                break;
      }
      case 3: {
              final int mask0a1a2 = (1 << fields[0]) - 1;
              final int m0a1a2 = shifts[0];
              final int mask3 = (1 << fields[1]) - 1;
              final int m3 = shifts[1];
              final int mask4 = (1 << fields[2]) - 1;
              final int m4 = shifts[2];
                for (; end > 0; end -= x) {
                    if (x > end) x = end;
                    int val0 = 0;
                    int val1 = 0;
                    int val2 = 0;
                        for (int a1 = 0; a1 < y; a1++) {
                boolean run = rtc[a1];
                int count = rc[a1];
                int mask = rm1[a1];
                int rp1 = rb[a1];
                int rp2 = rr[a1];
                int tNum = tIndex[a1];
                int tPos = rx[a1];
                short[] t = tl[a1];
                for (int b1 = 0; b1 < x; b1++) {
                    // fetch the next run once the current one is used up
                    while ((mask == 0) && (count == 0)) {
                        if (rp1 >= 0) {
                            count = rp1;
                            rp1 = rp2;
                            rp2 = -1;
                        } else {
                            if (tPos >= cc) {
                                tNum++;
                                t = tab[tNum];
                                tPos = 0;
                            }
                            count = t[tPos++];
                        }
                        if (count < 0) {
                            switch ((count >> 12) & 0xf) {
                            case 8:
                                mask = 0x800;
                                continue;
                            case 9:
                                rp1 = count & 0x3f;
                                count = (count >>> 6) & 0x3f;
                                run = !run;
                                continue;
                            case 10:
                                rp2 = count & 0xf;
                                rp1 = (count >>> 4) & 0xf;
                                count = (count >>> 8) & 0xf;
                                run = !run;
                                continue;
                            default:
                                run = true;
                                continue;
                            }
                        }
                        run = !run;
                    }
                    int pix;
                    if (mask != 0) {
                        pix = ((count & mask) == 0) ? zero : one;
                        mask >>>= 1;
                        if (mask == 0) {
                            run = (count & 1) != 0;
                            count = 0;
                        }
                    } else {
                        pix = run ? zero : one;
                        count--;
                    }
                    val0 += pix >> m0a1a2 & mask0a1a2;
                    val1 += pix >> m3 & mask3;
                    val2 += pix >> m4 & mask4;
                } // end for b1
                rtc[a1] = run;
                rc[a1] = count;
                rm1[a1] = mask;
                rb[a1] = rp1;
                rr[a1] = rp2;
                tIndex[a1] = tNum;
                rx[a1] = tPos;
                tl[a1] = t;
                        } // end for a1
                    // Same packing with three fields.
                    d[dPtr++] = (short)(((val0 / (x * y)) << m0a1a2) | ((val1 / (x * y)) << m3)
                            | ((val2 / (x * y)) << m4));
                } // for end > 0
                break;
      }
    } // end switch
    // The next band starts y lines further down; the per-line state is rebuilt for it by the
    // positioning loop.
    s += y;
    dPtr = dPtrAdj;
    sHeight -= y;
    } // end while (sHeight > 0)
    } // runShortReduce()


}
