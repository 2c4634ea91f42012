/*
 * Renders a source raster into a byte[] target at reduced size, each target sample being the
 * integer average of a scale x scale cell of source samples. The source may be byte samples,
 * bit-packed int words read most significant bit first, or run-length coded lines; bits and runs
 * become the zeroByte or oneByte level before averaging. Each method clips against the target in
 * target units, scaling every source adjustment by scale, then walks bands of scale source rows
 * and cells of scale columns. The last band or cell shrinks when the source size is not a multiple
 * of scale.
 */
package elneRel.imaging;

/**
  * Scaled-down rendering of byte, bitmask and run-length coded rasters
  * into byte[] targets, averaging scale x scale source cells.
  */
class StdFISTrasterLibS {

    // Reduce a byte raster by averaging each scale x scale cell
    static void byteReduce( byte[] src, int srcOffset, int srcScanskip,
                            int srcW, int srcH, 
                            byte[] target, int targetOffset, int targetScanskip,
                            int targetW, int targetH, int x, int y, int scale )
    {
        // A null source or target returns without writing anything.
        if( src == null || target == null ) { return; }

        // Dropping -x*scale columns from the left also adds them to srcScanskip, so the row stride
        // srcW+srcScanskip is unchanged; e.g. x=-2, scale=3 moves srcOffset and srcScanskip up by
        // 6 and srcW down by 6.
        if( x < 0 ) {			// Partial overwrite - clip
            srcOffset -= x * scale;
            srcW += x * scale;
            srcScanskip -= x * scale;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            // Skips -y*scale whole rows, using the stride that the x clip kept constant.
            srcOffset -= y * scale * (srcW + srcScanskip);
            srcH += y * scale;
            y = 0;
        }

        // Compared in source units; the excess columns join srcScanskip. Example: targetW=10, x=8,
        // scale=2, srcW=8 gives excess 4, srcW=4, so two target columns are written.
        if( x * scale + srcW > targetW * scale ) {	// Partial overwrite - clip
            srcScanskip += x * scale + srcW - targetW * scale;
            srcW = targetW * scale - x * scale;
        }

        if( y * scale + srcH > targetH * scale ) {	// Partial overwrite - clip
            srcH = targetH * scale - y * scale;
        }

        // Fully clipped away, or empty to begin with.
        if( srcW <= 0 || srcH <= 0 ) { return; }

        // Target rows are targetW+targetScanskip samples apart.
        int dx = targetOffset + (y * (targetW + targetScanskip) + x);
        int srcHSkip, srcWSkip, total, scaleH, scaleW, scaleIterations, dot;
        int dxNext;

        for( scaleH = scale; srcH > 0; srcH -= scaleH ) {
            if( scaleH > srcH ) { scaleH = srcH; }
            // srcWSkip holds the start of the next band and srcHSkip the end of this band's first
            // row.
            srcWSkip = srcOffset + (scaleH * (srcW + srcScanskip));
            srcHSkip = srcOffset + srcW;
            dxNext = dx + targetW + targetScanskip;

            // Each pass averages one cell; with srcW=7 and scale=3 the cell widths are 3, 3 and 1.
            for( scaleW = scale; srcOffset < srcHSkip; srcOffset += scaleW ) {
                if( srcOffset + scaleW > srcHSkip ) 
                { scaleW = srcHSkip - srcOffset; }

                // The divisor is the real cell area, so a narrow edge cell is averaged over its
                // own samples, not padded.
                scaleIterations = scaleW * scaleH;
                total = 0;
                dot = srcOffset;

                // Calculate the average of the scaleIterations
                for( int i = 0; i < scaleH; i++ ) {
                    for( int j = 0; j < scaleW; j++ ) {
                        // Masking reads the byte as 0..255, so the average stays in that range.
                        total += 0xff & src[dot + j];
                    }
                    dot += srcW + srcScanskip;
                }

                target[dx++] = (byte)(total/scaleIterations);
            }
            // Jumps to the next band and target row whatever width the band had.
            srcOffset = srcWSkip;
            dx = dxNext;
        }
    }


    // Reduce a bitmask raster by averaging each scale x scale cell
    static void bitByteReduce( int[] src, int srcOffset, int srcBitoffset,
                               int srcScanwidth, int srcW, int srcH, 
                               byte zeroByte, byte oneByte,
                               byte[] target, int targetOffset, 
                               int targetScanskip, int targetW, int targetH, 
                               int x, int y, int scale )
    {
        if( src == null || target == null ) { return; }

        // Only the bit offset moves; rows stay srcScanwidth words apart, so no skip needs
        // adjusting.
        if( x < 0 ) {			// Partial overwrite - clip
            srcBitoffset -= x * scale;
            srcW += x * scale;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            // srcScanwidth is the row stride in int words.
            srcOffset -= y * scale * srcScanwidth;
            srcH += y * scale;
            y = 0;
        }

        if( x * scale + srcW > targetW * scale ) {	// Partial overwrite - clip
            // No skip is adjusted here: rows are addressed by srcScanwidth, so unread bits at the
            // row end are simply passed over.
            srcW = targetW * scale - x * scale;
        }

        if( y * scale + srcH > targetH * scale ) {	// Partial overwrite - clip
            srcH = targetH * scale - y * scale;
        }

        if( srcW <= 0 || srcH <= 0 ) { return; }

        // The two levels, read unsigned, are what a 0 bit and a 1 bit add to a cell total.
        final int zeroThr = 0xff & zeroByte;
        final int oneThr = 0xff & oneByte;

        // Normalize src word and bit position
        srcOffset += (srcBitoffset >> 5);
        // Whole words of the bit offset went into srcOffset; e.g. srcBitoffset 37 adds one word
        // and leaves bitShift 5.
        int bitShift = srcBitoffset & 0x1f;

        int dx = targetOffset + (y * (targetW + targetScanskip) + x);
        int total, scaleH, scaleW, scaleIterations, dot;
        int scanwordCount, mask, mask_cpy, srcScanHoldoffCpy, dxNext;

        // Start word of the current line within a cell
        int travelHold;

        for( scaleH = scale; srcH > 0; srcH -= scaleH ) {
            if( scaleH > srcH ) { scaleH = srcH; }
            srcScanHoldoffCpy = srcOffset;
            // Unsigned shift leaves a single bit; bitShift 5 gives the sixth bit from the top.
            mask = Integer.MIN_VALUE >>> bitShift;
            dxNext = dx + targetW + targetScanskip;

            // scanwordCount counts remaining source columns, which are bits, not words.
            for( scaleW = scale, scanwordCount = srcW; 
                 scanwordCount > 0; scanwordCount -= scaleW ) {

                if( scaleW > scanwordCount ) { scaleW = scanwordCount; }

                // Compute the average of the grid
                scaleIterations = scaleW * scaleH;
                total = 0;
                // Each cell resumes at the word and mask where the previous cell's first row
                // stopped.
                travelHold = srcScanHoldoffCpy;
                int maskHold = mask;

                // Calculate the average of the scaleIterations
                for( int i = 0; i < scaleH; i++, travelHold += srcScanwidth ) {
                    dot = travelHold;
                    mask_cpy = maskHold;
                    for( int j = 0; j < scaleW; j++ ) {
                        total += 
                            ((src[dot] & mask_cpy) != 0 ? oneThr : zeroThr);
                        // After bit 0 the walk continues at the top bit of the next word.
                        if( (mask_cpy >>>= 1) == 0 ) {
                            dot++; mask_cpy = Integer.MIN_VALUE;
                        }
                    }

                    // The next cell starts where the first line ended
                    if( i == 0 ) {
                        // Only row 0 records the next start: every row of a band begins
                        // srcScanwidth words later with the same bit alignment, so one word and
                        // mask serve all rows.
                        srcScanHoldoffCpy = dot;
                        mask = mask_cpy;
                    }
                }

                // Integer division truncates; a 2x2 cell with three 1 bits and levels 0 and 255
                // gives 765/4=191.
                target[dx++] = (byte)(total/scaleIterations);
            }
            // Every row shares the same bit alignment, so the mask is rebuilt from bitShift for
            // the next band.
            srcOffset += scaleH * srcScanwidth;
            dx = dxNext;
        }
    }


    // Reduce run-length coded lines by averaging each scale x scale cell
    static void runByteReduce( byte[] runCode, int[] runLen, 
                               int runTabSize, short[][] runTabArray, 
                               int runOffset, int srcX,
                               int srcW, int srcH,
                               byte zeroByte, byte oneByte,
                               byte[] target, int targetOffset, 
                               int targetScanskip, int targetW, int targetH, 
                               int x, int y, int scale )
    {

        // srcX is the count of leading columns each decoded line skips before drawing.
        if( x < 0 ) {			// Partial overwrite - clip
            srcX -= x * scale;
            srcW += x * scale;
            x = 0;
        }

        if( y < 0 ) {			// Partial overwrite - clip
            // runCode and runLen hold one entry per source line, so this skips -y*scale lines.
            runOffset -= y * scale;
            srcH += y * scale;
            y = 0;
        }

        if( x * scale + srcW > targetW * scale ) {
            // Partial overwrite - clip
            srcW = targetW * scale - x * scale;
        }

        if( y * scale + srcH > targetH * scale ) {
            // Partial overwrite - clip
            srcH = targetH * scale - y * scale;
        }

        // Null checks follow clipping; runLen and runTabArray are not checked.
        if( srcW <= 0 || srcH <= 0 
            || runCode == null || target == null ) { return; }

        final int zeroThr = 0xff & zeroByte;
        final int oneThr = 0xff & oneByte;

        int dx = targetOffset + (y * (targetW + targetScanskip) + x);

        // Decoder state of each line in the current block
        boolean color[] = new boolean[scale];
        // Per-line decoder state for the lines of a band, saved after each cell so every line
        // resumes where it stopped.
        int[] runLenCur = new int[scale];
        int[] bitmask = new int[scale];
        int[] extraLen1 = new int[scale];
        int[] extraLen2 = new int[scale];
        int[] extraTabIndex = new int[scale];
        int[] extraTabPos = new int[scale];
        short[][] extraTab = new short[scale][];

        int scaleH, scaleW, total, dxNext, skip;
        boolean col;
        int run, mask, len1, len2, tabIndex, tabPos;
        short[] extra;

        for( scaleH = scale; srcH > 0; srcH -= scaleH ) {
            if( scaleH > srcH ) { scaleH = srcH; }

            // Start each line of the block and skip up to srcX
            for( int i = 0; i < scaleH; i++ ) {
                // run -1 means no run was loaded: such a line never reloads and draws its colour
                // for every column, true giving zeroByte (code 2 sets false, giving oneByte).
                skip = srcX;
                col = true;
                run = -1;
                mask = 0;
                len1 = -1;
                len2 = -1;
                tabIndex = 0;
                tabPos = 0;
                extra = null;

                switch( runCode[runOffset + i] ) {
                case 2:
                    col = false;
                    break;

                case 4: {
                    // Line coded in the run tables
                    int pos = runLen[runOffset + i];
                    tabIndex = pos / runTabSize;
                    extra = runTabArray[tabIndex];
                    tabPos = pos % runTabSize;
                    run = extra[tabPos++];
                    // The top four bits of a short entry choose its form: 8 is a 12-bit literal
                    // read from bit 11 (mask 2048) down, 9 packs two 6-bit lengths and 10 packs
                    // three 4-bit lengths, used in order before the next entry.
                    switch( (run >> 12) & 0xf ) {
                    case 8:
                        mask = 2048;
                        break;
                    case 9:
                        len1 = run & 0x3f;
                        run = (run >>> 6) & 0x3f;
                        break;
                    case 10:
                        len2 = run & 0xf;
                        len1 = (run >>> 4) & 0xf;
                        run = (run >>> 8) & 0xf;
                        break;
                    default:
                        break;
                    }
                    break;
                }

                default:
                    break;
                }

                // Consumes srcX columns with the same state transitions the drawing loop uses,
                // without adding to any total.
                while( skip > 0 ) {
                    if( mask != 0 ) {
                        mask >>>= 1;
                        if( mask == 0 ) {
                            // When a literal is used up, its last bit sets the colour and run 0
                            // forces a load.
                            col = (run & 1) != 0;
                            run = 0;
                        }
                        skip--;
                        continue;
                    }
                    // A line with no runs has nothing to skip.
                    if( run < 0 ) { break; }
                    // Skipping ends inside this run; its remainder is kept.
                    if( skip < run ) {
                        run -= skip;
                        break;
                    }
                    skip -= run;

                    // Take a stashed length or load the next run
                    if( len1 >= 0 ) {
                        run = len1;
                        len1 = len2;
                        len2 = -1;
                    } else {
                        // Crossing a chunk boundary moves to position 0 of the next table.
                        if( tabPos >= runTabSize ) {
                            tabIndex++;
                            extra = runTabArray[tabIndex];
                            tabPos = 0;
                        }
                        run = extra[tabPos++];
                    }

                    // Negative entries are control forms; continue re-tests skip without consuming
                    // columns.
                    if( run < 0 ) {
                        switch( (run >> 12) & 0xf ) {
                        case 8:
                            mask = 2048;
                            continue;
                        case 9:
                            len1 = run & 0x3f;
                            run = (run >>> 6) & 0x3f;
                            col = !col;
                            continue;
                        case 10:
                            len2 = run & 0xf;
                            len1 = (run >>> 4) & 0xf;
                            run = (run >>> 8) & 0xf;
                            col = !col;
                            continue;
                        default:
                            col = true;
                            continue;
                        }
                    }
                    // A plain length toggles the colour, so successive runs alternate.
                    col = !col;
                }

                color[i] = col;
                runLenCur[i] = run;
                bitmask[i] = mask;
                extraLen1[i] = len1;
                extraLen2[i] = len2;
                extraTabIndex[i] = tabIndex;
                extraTabPos[i] = tabPos;
                extraTab[i] = extra;
            }

            dxNext = dx + targetW + targetScanskip;
            scaleW = scale;
            // Each pass builds one target sample from up to scaleW columns of each of the band's
            // lines.
            for( int remaining = srcW; remaining > 0; remaining -= scaleW ) {
                if( scaleW > remaining ) { scaleW = remaining; }

                total = 0;
                // Each line restores its state, decodes scaleW columns, then stores the state for
                // the next cell.
                for( int i = 0; i < scaleH; i++ ) {
                    col = color[i];
                    run = runLenCur[i];
                    mask = bitmask[i];
                    len1 = extraLen1[i];
                    len2 = extraLen2[i];
                    tabIndex = extraTabIndex[i];
                    tabPos = extraTabPos[i];
                    extra = extraTab[i];

                    for( int j = 0; j < scaleW; j++ ) {
                        // Load runs until there is something to draw
                        while( mask == 0 && run == 0 ) {
                            if( len1 >= 0 ) {
                                run = len1;
                                len1 = len2;
                                len2 = -1;
                            } else {
                                if( tabPos >= runTabSize ) {
                                    tabIndex++;
                                    extra = runTabArray[tabIndex];
                                    tabPos = 0;
                                }
                                run = extra[tabPos++];
                            }

                            if( run < 0 ) {
                                switch( (run >> 12) & 0xf ) {
                                case 8:
                                    mask = 2048;
                                    continue;
                                case 9:
                                    len1 = run & 0x3f;
                                    run = (run >>> 6) & 0x3f;
                                    col = !col;
                                    continue;
                                case 10:
                                    len2 = run & 0xf;
                                    len1 = (run >>> 4) & 0xf;
                                    run = (run >>> 8) & 0xf;
                                    col = !col;
                                    continue;
                                default:
                                    col = true;
                                    continue;
                                }
                            }
                            col = !col;
                        }

                        if( mask != 0 ) {
                            // A set literal bit adds oneByte, a clear one zeroByte.
                            total += (run & mask) == 0 ? zeroThr : oneThr;
                            mask >>>= 1;
                            if( mask == 0 ) {
                                col = (run & 1) != 0;
                                run = 0;
                            }
                        } else {
                            // Colour true adds zeroByte; a line with run -1 keeps decrementing and
                            // never reloads because the loop tests run == 0.
                            total += col ? zeroThr : oneThr;
                            run--;
                        }
                    }

                    color[i] = col;
                    runLenCur[i] = run;
                    bitmask[i] = mask;
                    extraLen1[i] = len1;
                    extraLen2[i] = len2;
                    extraTabIndex[i] = tabIndex;
                    extraTabPos[i] = tabPos;
                    extraTab[i] = extra;
                }

                // As in the other reducers, edge cells divide by their real area.
                target[dx++] = (byte)(total / (scaleW * scaleH));
            }
            // The state arrays are reloaded for the next band's lines at the top of the loop.
            runOffset += scaleH;
            dx = dxNext;
        }
    }
}
