/*
 * Blends packed pixels held in short arrays onto a short destination array. shortBltC takes a
 * full-colour source in the same packing, and bitShortBltC takes a 1-bit-per-pixel source that
 * picks fgColor or bgColor per bit. Both clip the block against the destination, then walk it row
 * by row. An optional bit mask, whose first entry gives its row length, repeats across and down
 * the destination and gates each pixel. Each pixel the mask lets through is split into three
 * channels by the bits and shift arrays, combined with the destination by mode, mixed by a 16.16
 * opacity and repacked. The destination is written only when bits has three entries.
 */
package elneRel.imaging;

class StdFISTrasterLibBC1 {
    
    /*package*/ static void shortBltC(short src[], int srcPos, int srcSkip, int srcWidth, int srcHeight, int bits[], int shift[], short dst[], int dstPos, int dstSkip, int dstWidth,
    int dstHeight, int startX, int startY, int mask[], int mode, int opacity) {

        // Draws a srcWidth by srcHeight block so that its top-left pixel lands at (startX, startY)
        // in dst. srcPos is the first source pixel, source rows lie srcWidth + srcSkip shorts
        // apart and destination rows lie dstWidth + dstSkip apart; a null array makes the call do
        // nothing.
        if(src != null && dst != null) {

            // A negative startX drops that many columns from each source row, and moving them into
            // srcSkip keeps srcWidth + srcSkip, the source row stride, unchanged. For example,
            // startX -3, srcWidth 10 and srcSkip 2 become srcPos + 3, width 7 and skip 5, and the
            // stride is still 12.
            if(startX < 0) {
                srcPos -= startX;
                srcWidth += startX;
                srcSkip -= startX;
                startX = 0;
            }

            // The top clip skips whole source rows through the stride, which the left clip has
            // kept intact.
            if(startY < 0) {
                srcPos -= startY * (srcWidth + srcSkip);
                srcHeight += startY;
                startY = 0;
            }

            // The right overhang also moves into srcSkip so the stride holds; startX 95, srcWidth
            // 10 and dstWidth 100 trim 5 columns.
            if(startX + srcWidth > dstWidth) {
                srcSkip += startX + srcWidth - dstWidth;
                srcWidth = dstWidth - startX;
            }

            // The bottom clip only needs a smaller height, because rows past the last are never
            // visited.
            if(startY + srcHeight > dstHeight) {
                srcHeight = dstHeight - startY;
            }

            // A block lying wholly outside the destination ends up with a width or height of zero
            // or less, and nothing is drawn.
            if(srcWidth > 0 && srcHeight > 0) {    

                int run, copy;
                int words = 0;
                int runs = 0;

                // mask[0] is the run length in bits, the mask rows follow
                if (mask != null) {
                    run = mask[0];
                    // Each mask run is padded to 32-bit align
                    words = (run + 31) / 32;
                    // runs counts the complete mask rows after mask[0]; run 40 needs words 2, so a
                    // mask of length 7 holds 3 rows. A mask[0] of zero makes words zero, and this
                    // division then throws ArithmeticException.
                    runs = (mask.length - 1) / words;
                }
                else {
                    // With no mask, run stays 0, so m below is all ones and the mask bit never
                    // moves, and every pixel of the clipped block is drawn.
                    run = 0;
                }

                int b, a, one, dBits;
                // roff is the mask row for the current destination row; the mask repeats every
                // runs rows, so startY 5 with 3 rows begins at mask row 2.
                int roff = startY;

                if(runs > 0) {
                    roff %= runs;
                }

                // dstPos now addresses destination pixel (startX, startY), using dstWidth +
                // dstSkip as the destination stride.
                dstPos += (startY*(dstWidth + dstSkip) + startX);
                // dstSkip becomes the jump from just past a row's last drawn pixel to the next
                // row's first; dstWidth 100, dstSkip 4 and srcWidth 30 give 74.
                dstSkip += (dstWidth - srcWidth);
                // The mask also repeats every run columns, so only the column within a run
                // matters: startX 45 with run 40 begins at mask column 5. This has to come after
                // dstPos, which needs the full startX.
                if(run > 0) {
                    startX %= run;                    
                }

                // Opacity is 16.16 fixed point with one = 65536, so opacity 65536 keeps the
                // blended colour and 0 keeps the destination.
                one = 1 << 16;

                int cint0, cint1, cint2; 

                // The length of bits is the number of channels packed in a pixel; bits[k] is a
                // channel's width and shift[k] its lowest bit position.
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
                            // roffset is the first word of the current mask row, past mask[0].
                            // woff is the word holding column startX and bit is that column's
                            // flag, most significant bit first. With words 2, roff 2 and startX 5
                            // these are roffset 5, woff 5 and bit 0x04000000.
                            int roffset = 1 + roff*words;
                            int woff = roffset + (startX >> 5);
                            int m = (run > 0) ? mask[woff] : 0xFFFFFFFF;
                            int bit = 0x80000000 >>> (startX & 0x1F);
                            // copy counts the mask columns left before the run wraps; in the
                            // example above it is 35.
                            copy = run - startX;
                            for(int i = startX; i < srcWidth + startX; i++) {
                                // A clear mask bit leaves the destination pixel as it is, but both
                                // positions and the mask bit still advance below.
                                if((m & bit) != 0) {
                                    short src1 = src[srcPos];
                                    // The shift is arithmetic, so a negative short brings down
                                    // sign bits, but the & keeps only the channel's own bits:
                                    // (short)0xF800 >> 11 is -1, and -1 & 31 is 31.
                                    cint0 = (src1 >> shift0)&(a);
                                    cint1 = (src1 >> shift1)&(b);
                                    cint2 = (src1 >> shift2)&(dBits);
                                    short dstw = dst[dstPos];  
                                    int dstc0 = (dstw >> shift0)&(a);
                                    int dstc1 = (dstw >> shift1)&(b);
                                    int dstc2 = (dstw >> shift2)&(dBits);                 
                                    // Mode 1 scales source by destination (31 and 16 with maximum
                                    // 31 give 16). Mode 2 computes ((max-s)(max-d) + s*d)/max, so
                                    // source 0 and destination 16 give 31*15/31 = 15. Mode 3 keeps
                                    // the smaller channel and mode 4 the larger; any other mode
                                    // keeps the source channel as it is.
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
                                    // Each channel is mixed with the original destination channel
                                    // by opacity; at 32768, source 31 and destination 16 give
                                    // (31*32768 + 16*32768) >> 16 = 23.
                                    cint0 = ((cint0*opacity)+(dstc0*(one-opacity)))>>16;
                                    cint1 = ((cint1*opacity)+(dstc1*(one-opacity)))>>16;
                                    cint2 = ((cint2*opacity)+(dstc2*(one-opacity)))>>16;
                                    // Clamping each channel to its maximum keeps it from spilling
                                    // into the neighbouring field when repacked.
                                    cint0 = (cint0 > a)?(a):cint0;
                                    cint1 = (cint1 > b)?(b):cint1;
                                    cint2 = (cint2 > dBits)?(dBits):cint2;
                                    dst[dstPos] = (short)((cint0<<shift0)|(cint1<<shift1)|(cint2<<shift2));
                                }
                                srcPos ++;
                                dstPos ++;

                                // The mask position is moved only when there is a mask; without
                                // one, the all-ones m and the fixed bit serve the whole row.
                                if(run > 0) {
                                    // Once the run is used up, the next pixel takes column 0 of
                                    // the same mask row, which repeats the mask across wide
                                    // blocks.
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
                            // srcSkip and dstSkip carry both positions to the first pixel of the
                            // next row.
                            srcPos += srcSkip;
                            dstPos += dstSkip;
                            // The mask row wraps after runs rows. Without a mask runs is 0, so
                            // roff stays 0 and mask is never read.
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
    /*package*/ static void bitShortBltC(int src[], int srcPos, int srcX, int srcScan, int srcWidth, int srcHeight, short bgColor,
            short fgColor, int bits[], int shift[], short dst[], int dstPos, int dstSkip, int dstWidth, int dstHeight,
            int startX, int startY, int mask[], int mode, int opacity) {

        // Clipping moves the bit offset srcX rather than srcPos, since a source row holds one
        // pixel per bit; srcWidth shrinks by the columns dropped.
        if(startX < 0) {
            srcX -= startX;
            srcWidth += startX;
            startX = 0;
        }

        // The top clip steps over whole source rows of srcScan ints each.
        if(startY < 0) {
            srcPos -= startY*srcScan;
            srcHeight += startY;
            startY = 0;
        }

        // The right clip only narrows the width, because each row is reached through srcScan and
        // needs no skip value.
        if(startX + srcWidth > dstWidth) {
            srcWidth = dstWidth - startX;
        }

        if(startY + srcHeight > dstHeight) {
            srcHeight = dstHeight - startY;
        }

        // Nulls and empty blocks are checked after clipping, which reads no array.
        if(srcWidth > 0 && srcHeight > 0 && src != null && dst != null) {

            int run, copy;
            int words = 0;
            int runs = 0;

            // mask[0] is the run length in bits, the mask rows follow
            if (mask != null) {
                run = mask[0];
                // Each mask run is padded to 32-bit align
                words = (run + 31) / 32;
                // Mask rows are laid out as in shortBltC: words ints per row after mask[0], with
                // runs complete rows, and a zero mask[0] throws here.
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
            // srcX 37 gives word srcPos + 1 and bit 5 from the top, so the first flag tested is
            // 0x04000000.
            int srcLow = srcX & 31;

            // Destination addressing, the per-row skip and the column within the mask run follow
            // the same arithmetic as in shortBltC.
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
                        // The first word is read before the loop, and later words are fetched only
                        // when the next pixel needs one, so a row ending on a word boundary reads
                        // nothing past it.
                        int srcBits = src[word++];
                        int srcBit = 0x80000000 >>> srcLow;
                        // The row loop is driven by destination positions, and rowEnd is fixed
                        // before dstPos starts moving.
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

                            // A clear mask bit skips the pixel, but srcBit still advances below,
                            // so source and destination stay in step.
                            if((m & bit) != 0) {

                                int c0, c1, c2;

                                //Color any pixel
                                short color = ((srcBits & srcBit) != 0) ? fgColor : bgColor;
                                // Both colours go through the same blending, so a clear source bit
                                // paints bgColor rather than leaving the destination; only the
                                // mask leaves pixels untouched.
                                c0 = (color >> shift0)&(a);
                                c1 = (color >> shift1)&(b);
                                c2 = (color >> shift2)&(dBits);

                                short dstw = dst[dstPos];

                                //Blend to the destination
                                int dstc0 = (dstw >> shift0)&(a);
                                int dstc1 = (dstw >> shift1)&(b);
                                int dstc2 = (dstw >> shift2)&(dBits);

                                // The modes match shortBltC: 1 multiplies, 2 computes
                                // ((max-c)(max-d) + c*d)/max, 3 keeps the minimum and 4 the
                                // maximum, and any other mode uses the colour as it is.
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
                                // At opacity 0 every channel comes back as the destination's own
                                // value.
                                c0 = ((c0*opacity)+(dstc0*(one-opacity)))>>16;
                                c1 = ((c1*opacity)+(dstc1*(one-opacity)))>>16;
                                c2 = ((c2*opacity)+(dstc2*(one-opacity)))>>16;
                                c0 = (c0 > a)?(a):c0;
                                c1 = (c1 > b)?(b):c1;
                                c2 = (c2 > dBits)?(dBits):c2;
                                dst[dstPos] = (short)((c0<<shift0)|(c1<<shift1)|(c2<<shift2));
                            }
                            dstPos ++;
                            srcBit >>>= 1;

                            if(run > 0) {

                                // When the mask run ends, the next pixel restarts at the first
                                // word and top bit of the same mask row.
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

                        // The next row starts srcScan ints after this row's first word, at the
                        // same bit offset srcLow.
                        srcRow += srcScan;
                        dstPos += dstSkip;
                        // The mask row wraps after runs rows; without a mask it stays at 0 and is
                        // never read.
                        if(++roff >= runs) roff = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
