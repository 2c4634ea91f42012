/*
 * Blends packed pixels stored one per int onto an int destination array. intBltC takes a
 * full-colour source in the same packing, while bitIntBltC takes a 1-bit-per-pixel source and
 * paints fgColor or bgColor for each bit. Each clips the block against the destination, steps
 * through it row by row and gates pixels with an optional bit mask that repeats in both
 * directions. Every pixel the mask lets through has its three channels split out by the bits and
 * shift arrays, combined with the destination by mode, mixed by a 16.16 opacity and repacked. The
 * destination is written only when bits has three entries.
 */
package elneRel.imaging;

class StdFISTrasterLibBC3 {
    /**
     * Draws a srcWidth by srcHeight block from src so that its top-left lands at destination
     * (startX, startY). Source rows lie srcWidth + srcSkip ints apart and destination rows
     * dstWidth + dstSkip apart; if either array is null, nothing happens.
     */
    static void intBltC(int[] src, int srcPos, int srcSkip, int srcWidth, int srcHeight, int[] bits, int[] shift, int[] dst, int dstPos, int dstSkip, int dstWidth, 
    int dstHeight, int startX, int startY, int[] mask, int mode, int opacity) {

        if(src != null && dst != null) {        

            // Columns cut off on the left move from srcWidth into srcSkip, so the source row
            // stride is unchanged and the top clip can still use it; startX -2 with width 8 and
            // skip 0 gives width 6 and skip 2.
            if(startX < 0) {            
                srcPos -= startX;
                srcWidth += startX;
                srcSkip -= startX;
                startX = 0;
            }

            if(startY < 0) {
                srcPos -= startY * (srcWidth + srcSkip);
                srcHeight += startY;
                startY = 0;
            }

            // The right overhang goes into srcSkip the same way; startX 60, srcWidth 10 and
            // dstWidth 64 trim 6 columns.
            if(startX + srcWidth > dstWidth) {
                srcSkip += startX + srcWidth - dstWidth;
                srcWidth = dstWidth - startX;
            }

            // A block entirely off the destination ends with a width or height of zero or less and
            // is skipped by the test below.
            if(startY + srcHeight > dstHeight) {
                srcHeight = dstHeight - startY;
            }

            if(srcWidth > 0 && srcHeight > 0) {    

                int run, copy;
                int words = 0;
                int runs = 0;

                // mask[0] is the run length in bits, the mask rows follow
                if (mask != null) {
                    run = mask[0];
                    // Each mask run is padded to 32-bit align
                    words = (run + 31) / 32;
                    // Each mask row uses words ints after mask[0], and runs is how many rows fit;
                    // run 33 already needs 2 words per row. A mask[0] of zero throws
                    // ArithmeticException at this division.
                    runs = (mask.length - 1) / words;
                }
                else {
                    // Without a mask, run 0 keeps m all ones and the bit fixed, so every pixel is
                    // drawn.
                    run = 0;
                }

                int b, a, one, dBits;
                int roff = startY;

                // roff lines the mask up with destination rows modulo runs, so the mask pattern
                // stays fixed to the destination rather than to the block.
                if(runs > 0) {
                    roff %= runs;
                }

                // dstPos moves to pixel (startX, startY). dstSkip then becomes the gap after each
                // drawn span; dstWidth 64, dstSkip 0 and srcWidth 10 leave 54.
                dstPos += (startY*(dstWidth + dstSkip) + startX);
                dstSkip += (dstWidth - srcWidth);
                // startX is reduced to a column within the mask run only after dstPos has used its
                // full value.
                if(run > 0) {
                    startX %= run;                    
                }

                // With one = 65536, opacity is a 16.16 fraction of the blended colour over the
                // destination.
                one = 1 << 16;

                // bits and shift give each channel's width and lowest bit; only the three-entry
                // layout writes pixels.
                switch (bits.length) {

                    case 1:
                        //single-band source: pixels are passed over unchanged
                        a = 1 << bits[0];
                        a -= 1;
                        int shift0 = shift[0];
                        for(int y = 0; y < srcHeight; y++) {
                            int rowEnd = srcPos + srcWidth;
                            while(srcPos < rowEnd) {
                                srcPos ++;
                                dstPos ++;
                            }
                            srcPos += srcSkip;
                            dstPos += dstSkip;
                        }
                        break;

                    case 3:                    
                        //3-band source version
                        int cint0, cint1, cint2; 
                        // a, b and dBits are the channel maxima, for example 255 each for widths
                        // of 8.
                        a = 1 << bits[0];
                        a -= 1;
                        shift0 = shift[0];
                        b = 1 << bits[1];
                        b -= 1;
                        int shift1 = shift[1];
                        dBits = 1 << bits[2];
                        dBits -= 1;
                        int shift2 = shift[2];      

                        for(int y = 0; y < srcHeight; y++) {     

                            // roffset is the current mask row's first word. woff and bit locate
                            // column startX in it, most significant bit first, and copy counts the
                            // columns left in the run.
                            int roffset = 1 + roff*words;                            
                            int woff = roffset + (startX >> 5);
                            int m = (run > 0) ? mask[woff] : 0xFFFFFFFF;
                            int bit = 0x80000000 >>> (startX & 0x1F);
                            copy = run - startX;

                            for(int i = startX; i < srcWidth + startX; i++) {                            

                                if((m & bit) != 0) {

                                    int src1 = src[srcPos];       
                                    // The mask after each arithmetic shift drops the sign bits, so
                                    // a value with its top bit set still yields clean channels;
                                    // with widths 8 and shifts 16, 8 and 0, 0xFF8040 gives 255,
                                    // 128 and 64.
                                    cint0 = (src1 >> shift0)&(a);
                                    cint1 = (src1 >> shift1)&(b);
                                    cint2 = (src1 >> shift2)&(dBits);

                                    int dstw = dst[dstPos];  

                                    //Blend to the destination
                                    int dstc0 = (dstw >> shift0)&(a);
                                    int dstc1 = (dstw >> shift1)&(b);
                                    int dstc2 = (dstw >> shift2)&(dBits);

                                    // Mode 1 multiplies channels scaled by the maximum, mode 2
                                    // computes ((max-s)(max-d) + s*d)/max, and modes 3 and 4 keep
                                    // the smaller and larger channel; any other mode keeps the
                                    // source channel.
                                    switch(mode) {                                        

                                        case 1: {
                                            cint0 = (cint0*dstc0)/(a);
                                            cint1 = (cint1*dstc1)/(b);
                                            cint2 = (cint2*dstc2)/(dBits);
                                            break;
                                        }
                                        case 2: {
                                            cint0 = ((a - cint0)*(a - dstc0) + (cint0*dstc0))/(a);
                                            cint1 = ((b - cint1)*(b - dstc1) + (cint1*dstc1))/(b);
                                            cint2 = ((dBits - cint2)*(dBits - dstc2) + (cint2*dstc2))/(dBits);
                                            break;
                                        }
                                        case 3: {
                                            cint0 = (dstc0 < cint0)?dstc0:cint0;
                                            cint1 = (dstc1 < cint1)?dstc1:cint1;
                                            cint2 = (dstc2 < cint2)?dstc2:cint2;
                                            break;
                                        }
                                        case 4: {
                                            cint0 = (dstc0 > cint0)?dstc0:cint0;
                                            cint1 = (dstc1 > cint1)?dstc1:cint1;
                                            cint2 = (dstc2 > cint2)?dstc2:cint2;
                                            break;
                                        }
                                    }                                                            
                                    // Each channel moves toward the blended value by
                                    // opacity/65536: at 49152, blended 200 and destination 100
                                    // give (200*49152 + 100*16384) >> 16 = 175.
                                    cint0 = ((cint0*opacity)+(dstc0*(one-opacity)))>>16;
                                    cint1 = ((cint1*opacity)+(dstc1*(one-opacity)))>>16;
                                    cint2 = ((cint2*opacity)+(dstc2*(one-opacity)))>>16;

                                    // Clamping to each maximum stops a channel from overflowing
                                    // into its neighbour's bits when repacked.
                                    cint0 = (cint0 > a)?(a):cint0;
                                    cint1 = (cint1 > b)?(b):cint1;
                                    cint2 = (cint2 > dBits)?(dBits):cint2;                                                

                                    dst[dstPos] = (cint0<<shift0)|(cint1<<shift1)|(cint2<<shift2);
                                }
                                srcPos ++;
                                dstPos ++;
                                // When copy reaches zero the mask restarts at column 0 of the same
                                // row, which repeats it horizontally.
                                if(run > 0) {
                                    if (--copy <= 0) {
                                        woff = roffset;
                                        m = mask[woff];
                                        bit = 0x80000000;
                                        copy = run;
                                    }
                                    else {
                                        // shift mask bit
                                        bit >>>= 1;
                                        // wrap to high bit and advance mask word
                                         if (bit == 0) {
                                             // With run 40, column 31 is the last bit of the first
                                             // word, so column 32 reads the row's second word at
                                             // its top bit.
                                             m = mask[++woff];
                                             bit = 0x80000000;
                                         }
                                    }
                                }
                            }
                            // Both positions skip to the next row's first pixel, and the mask row
                            // wraps after runs rows.
                            srcPos += srcSkip;
                            dstPos += dstSkip;
                            if (++roff >= runs) roff = 0;

                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /* Blends a 1-bit source onto dst: fgColor where a source bit is set, bgColor where it is clear.
     */
    static void bitIntBltC(int[] src, int srcPos, int srcX, int srcScan, int srcWidth, int srcHeight, int bgColor,
	    int fgColor, int[] bits, int[] shift, int[] dst, int dstPos, int dstSkip, int dstWidth, int dstHeight,
	    int startX, int startY, int mask[], int mode, int opacity) {

    	// Left clipping advances the bit offset srcX, since source pixels are packed one per bit.
    	if(startX < 0) {
            srcX -= startX;
            srcWidth += startX;
            startX = 0;
	}

	// Top clipping steps srcPos by whole rows of srcScan ints.
	if(startY < 0) {
            srcPos -= startY*srcScan;
            srcHeight += startY;
            startY = 0;
	}

	// Only the width shrinks on the right; each row is located through srcScan.
	if(startX + srcWidth > dstWidth) {
            srcWidth = dstWidth - startX;
	}

	if(startY + srcHeight > dstHeight) {
            srcHeight = dstHeight - startY;
	}

	// Array nulls and empty blocks are tested after clipping, which reads nothing.
	if(srcWidth > 0 && srcHeight > 0 && src != null && dst != null) {
		
            int run, copy;
            int words = 0;
            int runs = 0;
            
            // mask[0] is the run length in bits, the mask rows follow
            if (mask != null) {
                run = mask[0];
                // Each mask run is padded to 32-bit align
                words = (run + 31) / 32;
                runs = (mask.length - 1) / words;
            }
            else {
                run = 0;
            }
                
            int b, a, one;
            int roff = startY;
            
            if(runs > 0) {
                roff %= runs;
            }

            // first source word of the row and the bit inside it
            int srcRow = srcPos + (srcX >> 5);
            int srcLow = srcX & 31;
            
            // Destination addressing and the column within the mask run follow the same arithmetic
            // as in intBltC.
            dstPos += startY*(dstWidth + dstSkip) + startX;
            dstSkip += dstWidth - srcWidth;
	
            if(run > 0) {
                startX %= run;
            }

            one = 1 << 16;

            switch (bits.length) {
                case 1:                   
                    //single-band destination: nothing is drawn
                    a = 1 << bits[0];
                    a -= 1;
                    int shift0 = shift[0];
                    for (int y = 0; y < srcHeight; y++) {}
                    break;
                    
                case 3:
                    
                    //3-band source version
                    a = 1 << bits[0];
                    a -= 1;
                    shift0 = shift[0];                    
                    b = 1 << bits[1];
                    b -= 1;
                    int shift1 = shift[1];

                    int dBits = 1 << bits[2];
                    dBits -= 1;
                    int shift2 = shift[2];		                                                
                    
                    for (int y = 0; y < srcHeight; y++) {
                        
                        int word = srcRow;
                        // The first word is read up front, and each further word is fetched only
                        // when the next pixel needs it.
                        int srcBits = src[word++];
                        int srcBit = 0x80000000 >>> srcLow;
                        int rowEnd = dstPos + srcWidth;

                        int roffset = 1 + roff*words;
                        int woff = roffset + (startX >> 5);
                        int m = (run > 0) ? mask[woff] : 0xFFFFFFFF;
                        int bit = 0x80000000 >>> (startX & 0x1F);
                        copy = run - startX;
			
			while (dstPos < rowEnd) {

                            // advance to the next source word
                            if (srcBit == 0) {
                                srcBits = src[word++];
                                srcBit = 0x80000000;
                            }
                            
                            // A masked-out pixel is left alone, but srcBit still shifts so the
                            // source bits stay aligned with the destination.
                            if((m & bit) != 0) {
                                    
                                int c0, c1, c2;
                                                                                                        
                                //Color any pixel
                                int color = ((srcBits & srcBit) != 0) ? fgColor : bgColor;
                                // bgColor pixels are blended just like fgColor ones, so a clear
                                // source bit still changes the destination unless the mask hides
                                // it.
                                c0 = (color >> shift0)&(a);
                                c1 = (color >> shift1)&(b);
                                c2 = (color >> shift2)&(dBits);
                                
                                int dstw = dst[dstPos];
                                                                 
                                //Blend to the destination
				int dstc0 = (dstw >> shift0)&(a);
                                int dstc1 = (dstw >> shift1)&(b);
                                int dstc2 = (dstw >> shift2)&(dBits);
				    
				// The blend modes match intBltC: multiply, the ((max-c)(max-d) + c*d)/max form,
				// minimum and maximum, with any other mode using the colour unchanged.
				switch(mode) {                                        

					case 1: {
						c0 = (c0*dstc0)/(a);
						c1 = (c1*dstc1)/(b);
						c2 = (c2*dstc2)/(dBits);
						break;
					}
					case 2: {
						c0 = ((a - c0)*(a - dstc0) + (c0*dstc0))/(a);
						c1 = ((b - c1)*(b - dstc1) + (c1*dstc1))/(b);
						c2 = ((dBits - c2)*(dBits - dstc2) + (c2*dstc2))/(dBits);
						break;
					}
					case 3: {
						c0 = (dstc0 < c0)?dstc0:c0;
						c1 = (dstc1 < c1)?dstc1:c1;
						c2 = (dstc2 < c2)?dstc2:c2;
						break;
					}
					case 4: {
						c0 = (dstc0 > c0)?dstc0:c0;
						c1 = (dstc1 > c1)?dstc1:c1;
						c2 = (dstc2 > c2)?dstc2:c2;
						break;
					}
				}                                                            
				// At opacity 65536 the destination term vanishes, and the clamp below then bounds
				// each channel.
				c0 = ((c0*opacity)+(dstc0*(one-opacity)))>>16;
				c1 = ((c1*opacity)+(dstc1*(one-opacity)))>>16;
				c2 = ((c2*opacity)+(dstc2*(one-opacity)))>>16;
				    
				c0 = (c0 > a)?(a):c0;
				c1 = (c1 > b)?(b):c1;
				c2 = (c2 > dBits)?(dBits):c2;
                                    
				dst[dstPos] = (c0<<shift0)|(c1<<shift1)|(c2<<shift2);
                            }
			    dstPos ++;
                            srcBit >>>= 1;
				
			    if(run > 0) {
                                // Mask wrapping works as in intBltC: a used-up run restarts at the
                                // row's first word, and an emptied bit loads the next word.
                                if (--copy <= 0) {
                                    woff = roffset;
                                    m = mask[woff];
                                    bit = 0x80000000;
                                    copy = run;
                                }
                                else {
                                    // shift mask bit
                                    bit >>>= 1;
                                    // wrap to high bit and advance mask word
                                     if (bit == 0) {
                                        m = mask[++woff];
                                        bit = 0x80000000;
                                     }
                                }
			    }
			}
			
			// The next row starts srcScan ints on, at the same bit offset, and the mask row wraps
			// after runs rows.
			srcRow += srcScan;
			dstPos += dstSkip;
                        if(++roff >= runs) roff = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
