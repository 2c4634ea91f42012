/*
 * Draws into rasters held as plain Java arrays: solid fills of 1-bit packed rows and of byte,
 * short or int pixels, and rectangle copies that can mirror on either axis. Sources take three
 * forms: element rasters, 1-bit rasters packed 32 pixels per int with the most significant bit
 * leftmost, and run-length coded 1-bit rows reached through a row-kind array, a start-index array
 * and segmented short arrays. Every copy first clips the source block to a destination of dstWid
 * by dstHt. When mirroring, it moves the start to the far row or column and steps backward from
 * there. The typed entry points forward to private shared workers that dispatch on the runtime
 * array type. When 1-bit or run sources are expanded into element rasters, set and clear pixels
 * map to two given values, and run sources can leave clear pixels untouched. No state is kept
 * between calls.
 */
package elneRel.imaging;

class StdFISTrasterLibF {

    /**
     * Combines pixelCount bits of one value into a 1-bit packed row, starting at pixel
     * targetXOffset of a row of targetScanWidth pixels whose first bit lies targetBitOffset bits
     * past word targetPos. rasterOp 1 ANDs, 2 ORs, 3 XORs, 11 clears the target where the built
     * word has ones, and any other value replaces. A non-null srcRaster is a repeating row of mask
     * words, and only target bits under set mask bits change. Bits are gathered into a 32-bit word
     * and written once per word, and partial words at either end are merged so bits outside the
     * span keep their value.
     */
    static void bitFill(boolean byte_value, int pixelCount,
                        int[] targetRaster, int targetPos, int targetBitOffset, int targetScanWidth, int targetXOffset,
                        int rasterOp, int[] srcRaster, int srcBitOffset, int srcScanWidth) {
        // A negative start drops the pixels left of the row: targetXOffset -5 with pixelCount 20
        // draws 15 pixels from pixel 0.
        if (targetXOffset < 0) {
            pixelCount += targetXOffset;
            targetXOffset = 0;
        }
        // Pixels past the row end are cut, so with a width of 100, a start of 90 and 20 pixels,
        // only 10 remain.
        if (targetXOffset + pixelCount > targetScanWidth) {
            pixelCount = targetScanWidth - targetXOffset;
        }
        // A count of zero or less after clipping, or a null target, leaves the target unchanged.
        if ((pixelCount > 0) && (targetRaster != null)) {
            if (srcRaster != null) {
                // A mask width that is not a multiple of 32 only prints this message; the fill
                // still runs with the width rounded up to whole words.
                if ((srcScanWidth % 32) != 0) {
                    System.err.println("ERROR: bad mask width");
                }
            }
            int tempRasterOp,
                srcScanWidthWords,
                tempWord32Val,
                tempBitMaskVal;
            // srcBitOffset serves as the index of the first mask word and srcScanWidthWords as one
            // past the last, so tempRasterOp walks the mask words of one row and wraps back; for
            // srcBitOffset 4 and width 64 it cycles over words 4 and 5.
            srcScanWidthWords = srcBitOffset + ((srcScanWidth + 31) / 32);
            tempRasterOp = srcBitOffset;
            tempWord32Val = 0;
            // tempBitMaskVal marks the next bit to fill, starting at the leftmost bit 0x80000000,
            // and tempWord32Val collects the filled bits until the word is complete.
            tempBitMaskVal = 0x80000000;
            // The row's own bit offset is added so whole words move targetPos and only the
            // remainder stays as a bit position; an offset of 3 with a bit offset of 40 gives 43,
            // which is word 1, bit 11.
            targetXOffset += targetBitOffset;
            if (targetXOffset > 0) {
                targetPos += targetXOffset >> 5;
                targetXOffset &= 31;
                // The guard matters because Java masks shift counts to five bits, so a shift by 32
                // for a zero remainder would keep all ones instead of none.
                if (targetXOffset > 0) {
                    // The target bits left of the start are copied into the word so the later word
                    // write gives them back unchanged; XOR skips this because zero bits already
                    // leave the target as it is, while copied bits would XOR with themselves and
                    // turn off.
                    if (rasterOp != 3) {
                        tempWord32Val = targetRaster[targetPos]
                                & (0xFFFFFFFF << (32 - targetXOffset));
                    }
                    // For op 11 the word is inverted before being ANDed, so the preserved bits are
                    // inverted here and survive that write.
                    if (rasterOp > 10) {
                        tempWord32Val ^= 0xFFFFFFFF << (32 - targetXOffset);
                    }
                    // The fill bit starts at the remainder, for bit 11 that is 0x80000000 >>> 11 =
                    // 0x00100000.
                    tempBitMaskVal >>>= targetXOffset;
                }
            }
            // Each pixel sets or clears its bit in the word; when byte_value is false the word
            // holds zeros, so AND and replace clear the span while OR, XOR and op 11 leave it
            // unchanged.
            while (pixelCount-- > 0) {
                if (byte_value) {
                    tempWord32Val = tempWord32Val | tempBitMaskVal;
                } else {
                    tempWord32Val = tempWord32Val & (tempBitMaskVal ^ 0xFFFFFFFF);
                }
                tempBitMaskVal >>>= 1;
                // The fill bit falls off the right end after the word's last pixel, so the word is
                // merged into the target and the next word begins.
                if (tempBitMaskVal == 0) {
                    if (srcRaster != null) {
                        // With a mask, AND adds the inverted mask so unmasked bits stay, OR, XOR
                        // and op 11 first AND the word with the mask, and the default case takes
                        // masked bits from the word and the rest from the target.
                        switch (rasterOp) {
                            case 1:
                                targetRaster[targetPos] &= tempWord32Val | (srcRaster[tempRasterOp] ^ 0xFFFFFFFF);
                                break;
                            case 2:
                                targetRaster[targetPos] |= tempWord32Val & srcRaster[tempRasterOp];
                                break;
                            case 3:
                                targetRaster[targetPos] ^= tempWord32Val & srcRaster[tempRasterOp];
                                break;
                            case 11:
                                targetRaster[targetPos] &= (tempWord32Val & srcRaster[tempRasterOp]) ^ 0xFFFFFFFF;
                                break;
                            default:
                                final int val = srcRaster[tempRasterOp];
                                targetRaster[targetPos] = (targetRaster[targetPos] & (val ^ 0xFFFFFFFF))
                                                          | (tempWord32Val & val);
                        }
                    } else {
                        // Without a mask the word combines with the whole target word, including
                        // any copied leading bits.
                        switch (rasterOp) {
                            case 1:
                                targetRaster[targetPos] &= tempWord32Val;
                                break;
                            case 2:
                                targetRaster[targetPos] |= tempWord32Val;
                                break;
                            case 3:
                                targetRaster[targetPos] ^= tempWord32Val;
                                break;
                            case 11:
                                targetRaster[targetPos] &= tempWord32Val ^ 0xFFFFFFFF;
                                break;
                            default:
                                targetRaster[targetPos] = tempWord32Val;
                        }
                    }
                    // Reset for the next word, which starts at its leftmost bit with no copied
                    // bits, then advance both the target and the mask index.
                    tempWord32Val = 0;
                    tempBitMaskVal = 0x80000000;
                    targetPos++;
                    tempRasterOp++;
                    // The mask index wraps to its first word, so the mask pattern repeats across a
                    // row longer than the mask.
                    if (tempRasterOp >= srcScanWidthWords) {
                        tempRasterOp = srcBitOffset;
                    }
                }
            }
            // Pixels are still pending if the fill bit has moved off the left end; this last word
            // is merged so the bits right of the span keep their target values.
            if (tempBitMaskVal != 0x80000000) {
                if (srcRaster != null) {
                    // tempRasterOp is reused here to hold the mask word itself, or all ones when
                    // there is no mask, so one merge serves both cases.
                    tempRasterOp = srcRaster[tempRasterOp];
                } else {
                    tempRasterOp = 0xFFFFFFFF;
                }
                switch (rasterOp) {
                    case 1:
                        // (tempBitMaskVal << 1) - 1 sets the next unfilled bit and every bit right
                        // of it; after five pixels from bit 31 the fill bit is 0x04000000, giving
                        // 0x07FFFFFF, so AND keeps those target bits.
                        targetRaster[targetPos] &= tempWord32Val | ((tempBitMaskVal << 1) - 1) | (tempRasterOp ^ 0xFFFFFFFF);
                        break;
                    // OR and XOR need no extra mask because the unfilled bits of the word are
                    // zero.
                    case 2:
                        targetRaster[targetPos] |= tempWord32Val & tempRasterOp;
                        break;
                    case 3:
                        targetRaster[targetPos] ^= tempWord32Val & tempRasterOp;
                        break;
                    // The unfilled zero bits invert to ones here, so the AND keeps those target
                    // bits.
                    case 11:
                        targetRaster[targetPos] &= (tempWord32Val & tempRasterOp) ^ 0xFFFFFFFF;
                        break;
                    default:
                        // The fill bit is smeared down to bit 0 to form the mask of untouched
                        // bits, so 0x04000000 grows to 0x07FFFFFF; those bits and any bits outside
                        // the mask are taken from the target.
                        while ((tempBitMaskVal & 0x1) == 0) {
                            tempBitMaskVal |= tempBitMaskVal >>> 1;
                        }
                        targetRaster[targetPos] = (targetRaster[targetPos] & (tempBitMaskVal | (tempRasterOp ^ 0xFFFFFFFF)))
                                                  | (tempWord32Val & tempRasterOp);
                }
            }
        }
    }

    /**
     * Writes color into numRows rows of dstWid bytes from dstPos, skipping dstHop elements after
     * each row, so the row stride is dstWid + dstHop; nothing is clipped, and a numRows of zero or
     * less writes nothing.
     */
    static void byteFill(byte color, byte[] dstRast, int dstPos,
                         int dstHop, int dstWid, int numRows) {
        int px,lim;
        while (numRows-- > 0) {
            // The stores happen in the update clause: px counts the dstWid pixels while dstPos
            // moves with it, so dstPos ends just past the row, and lim stays fixed from the row's
            // starting dstPos.
            for (px = dstPos, lim = dstPos + dstWid; px < lim; px++, dstRast[dstPos++] = color) {
                // Intentional no-op.
            }
            // For dstPos 0, dstWid 4 and dstHop 2, rows start at 0, 6 and 12.
            dstPos += dstHop;
        }
    }

    /**
     * Same row fill as byteFill, for short elements.
     */
    static void shortFill(short color, short[] dstRast, int dstPos,
                          int dstHop, int dstWid, int numRows) {
        int px,lim;
        while (numRows-- > 0) {
            for (px = dstPos, lim = dstPos + dstWid; px < lim; px++, dstRast[dstPos++] = color) {
                // Intentional no-op.
            }
            dstPos += dstHop;
        }
    }

    /**
     * Same row fill as byteFill, for int elements.
     */
    static void intFill(int color, int[] dstRast, int dstPos,
                        int dstHop, int dstWid, int numRows) {
        int px,lim;
        while (numRows-- > 0) {
            for (px = dstPos, lim = dstPos + dstWid; px < lim; px++, dstRast[dstPos++] = color) {
                // Intentional no-op.
            }
            dstPos += dstHop;
        }
    }

    /**
     * Copies a srcWid by srcHt block of a 1-bit packed raster to pixel (xB, yB) of a 1-bit packed
     * destination, mirroring on either axis. srcPos and dstPos are word indexes of row starts,
     * srcBgn and dstBgn are bit offsets into them, and srcHop and dstHop are words per row. Clear
     * source bits become clear destination bits, and in each row only the destination bits outside
     * the drawn span keep their value.
     */
    static void bitFlip(int[] srcRast, int srcPos, int srcBgn, int srcHop,
                        int srcWid, int srcHt, int[] dstRast, int dstPos,
                        int dstBgn, int dstHop, int dstWid, int dstHt,
                        int xB, int yB, boolean hFlip, boolean vFlip) {
        if ((srcRast != null) && (dstRast != null)) {
            int clipL = 0;
            int clipT = 0;
            int clipR = dstWid;
            int clipB = dstHt;
            // A block that starts left of or above the destination is shortened by the amount it
            // sticks out, without moving the source start; xB -3 with srcWid 10 leaves 7 columns
            // drawn from column 0.
            if (xB < clipL) {
                srcWid += xB;
                xB = clipL;
            }
            if (yB < clipT) {
                srcHt += yB;
                yB = clipT;
            }
            // Overflow past the right edge shortens the width and drops that many bits from the
            // start of each source row; xB 95 with srcWid 10 and dstWid 100 gives srcBgn + 5 and
            // srcWid 5.
            if ((xB + srcWid) > clipR) {
                srcBgn += xB + srcWid - clipR;
                srcWid = clipR - xB;
            }
            // Overflow past the bottom skips that many whole source rows from the top, srcHop
            // words each.
            if ((yB + srcHt) > clipB) {
                srcPos += (yB + srcHt - clipB) * srcHop;
                srcHt = clipB - yB;
            }
            // A block clipped to nothing draws nothing.
            if ((srcWid > 0) && (srcHt > 0)) {
                int r, c, srcEltPos, srcAccess, srcAccessPos, srcWord, srcBit,
                    dstPx, dstAccessPos, dstBitPos, dstBgnBit, dstWord, dstBit;
                // Mirroring starts drawing at the last column or row of the target area and steps
                // backward from there.
                if (hFlip) {
                    xB += srcWid - 1;
                }
                if (vFlip) {
                    yB += srcHt - 1;
                }
                // srcEltPos is the word holding a row's first source bit, and srcAccessPos is that
                // bit's index, which stays the same for every row.
                srcEltPos = srcPos + (srcBgn >> 5);
                srcAccessPos = srcBgn & (32-1);
                // The destination pixel becomes a word index on the start row plus a one-bit mask;
                // for xB 14 and dstBgn 0 this is bit 14, mask 0x00020000.
                dstBitPos = xB + dstBgn;
                dstPx = dstPos + (yB * dstHop) + (dstBitPos >> 5);
                dstBitPos &= (32-1);
                dstBgnBit = 0x80000000 >>> dstBitPos;
                // For each row the source is read left to right while the destination bit moves
                // right, or left when mirrored, and each word is stored as soon as it fills.
                for (r = 0; r < srcHt; r++) {
                    srcAccess = srcEltPos;
                    srcWord = srcRast[srcAccess++];
                    srcBit = 0x80000000 >>> srcAccessPos;
                    dstAccessPos = dstPx;
                    dstWord = 0;
                    dstBit = dstBgnBit;
                    /* Keep the destination bits that lie before the first drawn pixel. */
                    if (hFlip) {
                        // When mirrored, the first drawn pixel is the rightmost, so the bits to
                        // its right are kept: for bit 14 the mask is 0xFFFFFFFF >>> 15 =
                        // 0x0001FFFF. Bit 31 has none, and skipping it avoids a shift of 32, which
                        // Java treats as a shift of 0.
                        if (dstBitPos < (32 - 1)) {
                            dstWord = dstRast[dstAccessPos] & (0xFFFFFFFF >>> (dstBitPos + 1));
                        }
                    } else if (dstBitPos > 0) {
                        // Unmirrored, the bits left of the start are kept; a start at bit 0 has
                        // none, and the guard avoids the same shift-by-32 case.
                        dstWord = dstRast[dstAccessPos] & (0xFFFFFFFF << (32 - dstBitPos));
                    }
                    for (c = 0; c < srcWid; c++) {
                        // The next source word is loaded only when another pixel is needed, so
                        // only words holding pixels of the span are read.
                        if (srcBit == 0) {
                            srcWord = srcRast[srcAccess++];
                            srcBit = 0x80000000;
                        }
                        // Only set bits are ORed in; clear source bits stay zero in the word and
                        // so clear the destination pixel when the word is stored.
                        if ((srcWord & srcBit) != 0) {
                            dstWord |= dstBit;
                        }
                        srcBit = srcBit >>> 1;
                        // Mirrored output fills a word from bit 0 upward; a full word is stored
                        // and the word to its left starts at bit 0.
                        if (hFlip) {
                            dstBit = dstBit << 1;
                            if (dstBit == 0) {
                                dstRast[dstAccessPos--] = dstWord;
                                dstWord = 0;
                                dstBit = 1;
                            }
                        } else {
                            // Unmirrored output fills a word from bit 31 downward and continues in
                            // the word to its right.
                            dstBit = dstBit >>> 1;
                            if (dstBit == 0) {
                                dstRast[dstAccessPos++] = dstWord;
                                dstWord = 0;
                                dstBit = 0x80000000;
                            }
                        }
                    }
                    // Here srcHop is the full word stride of a source row, unlike in sharedFlip.
                    srcEltPos += srcHop;
                    if (hFlip) {
                        // A dstBit of 1 mirrored, or 0x80000000 unmirrored, means the last word
                        // was just stored and nothing is pending.
                        if (dstBit != 1) {
                            // The next unwritten bit is smeared up to bit 31, giving the mask of
                            // destination bits beyond the span to keep; 0x00000400 becomes
                            // 0xFFFFFC00.
                            while ((dstBit & 0x80000000) == 0) {
                                dstBit |= dstBit << 1;
                            }
                            dstRast[dstAccessPos] =
                            (dstRast[dstAccessPos] & dstBit) | dstWord;
                        }
                    } else if (dstBit != 0x80000000) {
                        // Smearing down to bit 0 marks the bits right of the span; 0x00200000
                        // becomes 0x003FFFFF.
                        while ((dstBit & 0x1) == 0) {
                            dstBit |= dstBit >>> 1;
                        }
                        dstRast[dstAccessPos] =
                        (dstRast[dstAccessPos] & dstBit) | dstWord;
                    }
                    // For a vertical mirror the destination row moves up, so the source rows land
                    // in reverse order.
                    if (vFlip) {
                        dstPx -= dstHop;
                    } else {
                        dstPx += dstHop;
                    }
                }
            }
        }
    }

    /**
     * Copies a srcWid by srcHt block of one-element-per-pixel data to (xB, yB) of a destination of
     * dstWid by dstHt, mirroring on either axis. srcHop and dstHop are the elements skipped after
     * each row, so row strides are width plus hop. The destination is cast to the source's element
     * type, so mismatched arrays raise ClassCastException. The exception is a byte source with an
     * int[] transOp, which is expanded through that table into an int destination; a null transOp
     * copies values as they are.
     */
    private static void sharedFlip(Object srcRast, int srcPos, int srcHop, int srcWid, int srcHt,
                                   Object dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                                   int xB, int yB, boolean hFlip, boolean vFlip, Object transOp) {
        int clipL, clipT, clipR, clipB;
        clipL = 0;
        clipT = 0;
        clipR = dstWid;
        clipB = dstHt;
        if ((srcRast != null) && (dstRast != null)) {
            // Moving the left overflow from srcWid into srcHop keeps the source stride: srcWid 10,
            // srcHop 2 and xB -3 give 7 and 5, still 12 per row.
            if (xB < clipL) {
                srcWid += xB;
                srcHop -= xB;
                xB = clipL;
            }
            if (yB < clipT) {
                srcHt += yB;
                yB = clipT;
            }
            // Right overflow advances the row start and the hop by the same amount, so xB 95,
            // srcWid 10 and dstWid 100 read source columns 5 to 9 of each row.
            if ((xB + srcWid) > clipR) {
                srcPos += xB + srcWid - clipR;
                srcHop += xB + srcWid - clipR;
                srcWid = clipR - xB;
            }
            // The rows that overflow the bottom are skipped using srcWid + srcHop, which the
            // horizontal steps above left unchanged.
            if ((yB + srcHt) > clipB) {
                srcPos += (yB + srcHt - clipB) * (srcWid + srcHop);
                srcHt = clipB - yB;
            }
            if ((srcWid > 0) && (srcHt > 0)) {
                int c, r, dstPx, dstRHead, dstRHop;
                // The destination stride is the width plus the hop, counted in elements rather
                // than words.
                dstRHop = dstWid + dstHop;
                dstPx = dstPos + (yB * dstRHop) + xB;
                // For mirroring the start moves to the last row or column of the drawn area, and
                // rows or columns are then stepped backward.
                if (vFlip) {
                    dstPx += (srcHt - 1) * dstRHop;
                }
                if (hFlip) {
                    dstPx += srcWid - 1;
                }
                dstRHead = dstPx;
                // The element type is chosen from the source at run time; any source that is not
                // byte[] or short[] is treated as int[].
                if (srcRast instanceof byte[]) {
                    byte[] byteSrcRast = (byte[])srcRast;
                    if (transOp != null) {
                        if (transOp instanceof int[]) {
                            int[] byteTransOp = (int[])transOp;
                            int[] byteDstRast = (int[])dstRast;
                            for (r = 0; r < srcHt; r++) {
                                // The loop start moves srcPos to the row end so that c < srcPos
                                // bounds the row; srcPos += srcHop then lands on the next row
                                // start.
                                for (c = srcPos, dstPx = dstRHead, srcPos += srcWid;
                                     c < srcPos; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                                    // Masking with 0xFF turns the byte into an index from 0 to 255
                                    // instead of a negative value.
                                    byteDstRast[dstPx] = byteTransOp[(int)(byteSrcRast[c]&0xFFL)];
                                }
                                srcPos += srcHop;
                                // dstRHead tracks each row's first destination pixel while dstPx
                                // walks across the row.
                                dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                            }
                        }
                    } else {
                        // Without a table, byte pixels are copied as they are into a byte
                        // destination.
                        byte[] byteDstRast = (byte[])dstRast;
                        for (r = 0; r < srcHt; r++) {
                            for (c = srcPos, dstPx = dstRHead, srcPos += srcWid;
                                 c < srcPos; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                                byteDstRast[dstPx] = byteSrcRast[c];
                            }
                            srcPos += srcHop;
                            dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                        }
                    }
                } else if (srcRast instanceof short[]) {
                    // Short pixels are copied as they are.
                    short[] shortSrcRast = (short[])srcRast;
                    short[] shortDstRast = (short[])dstRast;
                    for (r = 0; r < srcHt; r++) {
                        for (c = srcPos, dstPx = dstRHead, srcPos += srcWid;
                             c < srcPos; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                            shortDstRast[dstPx] = shortSrcRast[c];
                        }
                        srcPos += srcHop;
                        dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    }
                } else {
                    // Int pixels are copied as they are.
                    int[] intSrcRast = (int[])srcRast;
                    int[] intDstRast = (int[])dstRast;
                    for (r = 0; r < srcHt; r++) {
                        for (c = srcPos, dstPx = dstRHead, srcPos += srcWid;
                             c < srcPos; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                            intDstRast[dstPx] = intSrcRast[c];
                        }
                        srcPos += srcHop;
                        dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    }
                }
            }
        }
    }

    /**
     * Mirrored, clipped copy for byte pixels with no lookup table.
     */
    static void byteFlip(byte[] srcRast, int srcPos, int srcHop, int srcWid, int srcHt,
                         byte[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                         int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedFlip(srcRast, srcPos, srcHop, srcWid, srcHt,
        dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, null);
    }

    /**
     * Mirrored, clipped copy for short pixels.
     */
    static void shortFlip(short[] srcRast, int srcPos, int srcHop, int srcWid, int srcHt,
                          short[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                          int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedFlip(srcRast, srcPos, srcHop, srcWid, srcHt,
        dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, null);
    }

    /**
     * Mirrored, clipped copy for int pixels.
     */
    static void intFlip(int[] srcRast, int srcPos, int srcHop, int srcWid, int srcHt,
                        int[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                        int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedFlip(srcRast, srcPos, srcHop, srcWid, srcHt,
        dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, null);
    }

    /**
     * Expands a 1-bit packed source block into byte, short or int pixels at (xB, yB), writing
     * transO for set bits and transZ for clear ones, with clipping and mirroring as in bitFlip.
     * The source is addressed in word rows, with srcHop words per row and srcBgn as a bit offset,
     * while the destination uses elements with dstWid + dstHop per row. Every pixel in the clipped
     * area is overwritten.
     */
    private static void sharedBitFlip(int[] srcRast, int srcPos, int srcBgn, int srcHop,
                                      int srcWid, int srcHt, int transZ, int transO, Object dstRast,
                                      int dstPos, int dstHop, int dstWid, int dstHt,
                                      int xB, int yB, boolean hFlip, boolean vFlip) {
        int clipL, clipT, clipR, clipB;
        clipL = 0;
        clipT = 0;
        clipR = dstWid;
        clipB = dstHt;
        if ((srcRast != null) && (dstRast != null)) {
            // Clipping follows bitFlip: left and top overflow only shorten the block, right
            // overflow advances srcBgn, and bottom overflow skips whole source rows.
            if (xB < clipL) {
                srcWid += xB;
                xB = clipL;
            }
            if (yB < clipT) {
                srcHt += yB;
                yB = clipT;
            }
            if ((xB + srcWid) > clipR) {
                srcBgn += xB + srcWid - clipR;
                srcWid = clipR - xB;
            }
            if ((yB + srcHt) > clipB) {
                srcPos += (yB + srcHt - clipB) * srcHop;
                srcHt = clipB - yB;
            }
            if ((srcWid > 0) && (srcHt > 0)) {
                int c, r, srcEltPos, srcAccess, srcAccessPos, dstPx, dstRHead, dstRHop, temp1, temp2;
                // The bit position within the first word is the same for every row.
                srcEltPos = srcPos + (srcBgn >> 5);
                srcAccessPos = srcBgn & (32-1);
                dstRHop = dstWid + dstHop;
                // Element index of the first pixel, moved to the last row and column when
                // mirrored.
                dstPx = dstPos + (yB * dstRHop) + xB;
                if (vFlip) {
                    dstPx += (srcHt - 1) * dstRHop;
                }
                if (hFlip) {
                    dstPx += srcWid - 1;
                }
                dstRHead = dstPx;
                // The destination's runtime type picks the branch, and the two colors are narrowed
                // once to its element type; any other array is treated as int[].
                if (dstRast instanceof byte[]) {
                    byte[] byteDstRast = (byte[])dstRast;
                    byte transZb = (byte)transZ;
                    byte transOb = (byte)transO;
                    for (r = 0; r < srcHt; r++) {
                        srcAccess = srcEltPos;
                        // Each row reloads its first word and bit mask, then reads further words
                        // only as the bit mask runs out.
                        temp1 = srcRast[srcAccess++];
                        temp2 = 0x80000000 >>> srcAccessPos;
                        for (c = 0, dstPx = dstRHead; c < srcWid; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                            if (temp2 == 0) {
                                temp1 = srcRast[srcAccess++];
                                temp2 = 0x80000000;
                            }
                            byteDstRast[dstPx] = ((temp1 & temp2) != 0) ? transOb : transZb;
                            temp2 = temp2>>>1;
                        }
                        // srcEltPos moves by a whole source row of words while the destination row
                        // start moves up or down.
                        srcEltPos += srcHop;
                        dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    }
                } else if (dstRast instanceof short[]) {
                    short[] shortDstRast = (short[])dstRast;
                    short transZs = (short)transZ;
                    short transOs = (short)transO;
                    for (r = 0; r < srcHt; r++) {
                        srcAccess = srcEltPos;
                        temp1 = srcRast[srcAccess++];
                        temp2 = 0x80000000 >>> srcAccessPos;
                        for (c = 0, dstPx = dstRHead; c < srcWid; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                            if (temp2 == 0) {
                                temp1 = srcRast[srcAccess++];
                                temp2 = 0x80000000;
                            }
                            shortDstRast[dstPx] = ((temp1 & temp2) != 0) ? transOs : transZs;
                            temp2 = temp2>>>1;
                        }
                        srcEltPos += srcHop;
                        dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    }
                } else {
                    // Int destinations take transZ and transO without narrowing.
                    int[] intDstRast = (int[])dstRast;
                    for (r = 0; r < srcHt; r++) {
                        srcAccess = srcEltPos;
                        temp1 = srcRast[srcAccess++];
                        temp2 = 0x80000000 >>> srcAccessPos;
                        for (c = 0, dstPx = dstRHead; c < srcWid; c++, dstPx = (hFlip) ? (dstPx - 1) : (dstPx + 1)) {
                            if (temp2 == 0) {
                                temp1 = srcRast[srcAccess++];
                                temp2 = 0x80000000;
                            }
                            intDstRast[dstPx] = ((temp1 & temp2) != 0) ? transO : transZ;
                            temp2 = temp2>>>1;
                        }
                        srcEltPos += srcHop;
                        dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    }
                }
            }
        }
    }

    /**
     * Byte-pixel form of sharedBitFlip; transZ and transO are widened to int and narrowed back
     * there, which yields the same byte values.
     */
    static void bitByteFlip(int[] srcRast, int srcPos, int srcBgn, int srcHop,
                            int srcWid, int srcHt, byte transZ, byte transO, byte[] dstRast,
                            int dstPos, int dstHop, int dstWid, int dstHt,
                            int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedBitFlip(srcRast, srcPos, srcBgn, srcHop,
        srcWid, srcHt, transZ, transO, dstRast,
        dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip);
    }

    /**
     * Short-pixel form of sharedBitFlip; the same widening and narrowing leaves transZ and transO
     * unchanged.
     */
    static void bitShortFlip(int[] srcRast, int srcPos, int srcBgn, int srcHop,
                             int srcWid, int srcHt, short transZ, short transO, short[] dstRast,
                             int dstPos, int dstHop, int dstWid, int dstHt,
                             int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedBitFlip(srcRast, srcPos, srcBgn, srcHop,
        srcWid, srcHt, transZ, transO, dstRast,
        dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip);
    }

    /**
     * Int-pixel form of sharedBitFlip.
     */
    static void bitIntFlip(int[] srcRast, int srcPos, int srcBgn, int srcHop,
                           int srcWid, int srcHt, int transZ, int transO, int[] dstRast,
                           int dstPos, int dstHop, int dstWid, int dstHt,
                           int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedBitFlip(srcRast, srcPos, srcBgn, srcHop,
        srcWid, srcHt, transZ, transO, dstRast,
        dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip);
    }

    /**
     * Expands byte pixels into int pixels through clrTbl, indexed by each unsigned byte value,
     * with the clipping and mirroring of sharedFlip.
     */
    static void byteIntFlip(byte[] srcRast, int srcPos, int srcHop, int srcWid, int srcHt,
                            int[] clrTbl, int[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                            int xB, int yB, boolean hFlip, boolean vFlip) {
        sharedFlip(srcRast, srcPos, srcHop, srcWid, srcHt,
        dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, clrTbl);
    }

    /**
     * Draws a run-length coded 1-bit source block into a 1-bit packed destination at (xB, yB),
     * mirroring on either axis. srcPos indexes rows: srcRast gives each row's kind, runRast gives
     * its start in the run store, and runSegRast holds that store as arrays of srcRunWid entries.
     * Runs alternate clear and set, starting clear, and srcBgn source pixels are skipped before
     * drawing. op 2 ORs, 3 XORs and anything else replaces. A non-null maskDat is a tiled bit
     * mask, with its width in pixels in the first element, that limits which destination bits
     * change.
     */
    static void runBitFlip(byte[] srcRast, int[] runRast, int srcRunWid, short[][] runSegRast,
                           int srcPos, int srcBgn, int srcWid, int srcHt,
                           int[] dstRast, int dstPos, int dstBgn, int dstHop, int dstWid, int dstHt,
                           int xB, int yB, boolean hFlip, boolean vFlip, int op, int[] maskDat) {
        if ((srcRast != null) && (dstRast != null)) {
            int clipL = 0;
            int clipT = 0;
            int clipR = dstWid;
            int clipB = dstHt;
            // Left and top overflow only shorten the block; right overflow adds to srcBgn, so more
            // pixels are skipped at the start of each row.
            if (xB < clipL) {
                srcWid += xB;
                xB = clipL;
            }
            if (yB < clipT) {
                srcHt += yB;
                yB = clipT;
            }
            if ((xB + srcWid) > clipR) {
                srcBgn += xB + srcWid - clipR;
                srcWid = clipR - xB;
            }
            // srcPos counts rows here, so bottom overflow adds the row count directly.
            if ((yB + srcHt) > clipB) {
                srcPos += yB + srcHt - clipB;
                srcHt = clipB - yB;
            }
            if ((srcWid > 0) && (srcHt > 0)) {
                int r, c, remain, runOff, runLen, runBits, runNext1, runNext2, segIdx, segPos,
                    dstPx, dstAccessPos, dstBitPos, dstBgnBit, dstWord, dstBit, maskBits;
                short[] runSeg;
                int[] maskVal;
                int maskDatInc;
                int maskDatHt;
                int maskDatRItr;
                int maskDatGPxItr;
                int maskDatRBgnI;
                int maskDatREndI;
                int maskDatGBgnI;
                if (hFlip) {
                    xB += srcWid - 1;
                }
                if (vFlip) {
                    yB += srcHt - 1;
                }
                // After maskDat[0], the mask is stored as rows of maskDatInc words each; a width
                // of 40 gives 2 words per row, and 17 elements give 8 rows.
                maskVal = maskDat;
                maskDatInc = 0;
                maskDatHt = 0;
                if (maskVal != null) {
                    maskDatInc = (maskVal[0] + (32 - 1)) / 32;
                    maskDatHt = (maskVal.length - 1) / maskDatInc;
                }
                // The mask row is the first destination row drawn, taken modulo the mask height,
                // so the mask lines up with destination rows.
                maskDatRItr = yB;
                if (maskDatHt > 0) {
                    maskDatRItr = maskDatRItr % maskDatHt;
                }
                // The starting mask word is xB >> 5 modulo the mask's words per row; it then
                // advances one word per stored destination word.
                maskDatGPxItr = xB >> 5;
                if (maskDatInc > 0) {
                    maskDatGPxItr = maskDatGPxItr % maskDatInc;
                }
                // Destination addressing matches bitFlip, and dstHop is a word stride here.
                dstBitPos = xB + dstBgn;
                dstPx = dstPos + (yB * dstHop) + (dstBitPos >> 5);
                dstBitPos &= (32 - 1);
                dstBgnBit = 0x80000000 >>> dstBitPos;
                for (r = 0; r < srcHt; r++) {
                    // Each row restarts the decoder. remain is the skip count and runOff 1 means
                    // the current run is clear. runLen -1 marks a row without a run list, and
                    // runBits is nonzero while literal bits are read. runNext1 and runNext2 queue
                    // packed run lengths, with -1 meaning empty.
                    remain = srcBgn;
                    runOff = 1;
                    runLen = -1;
                    runBits = 0;
                    runNext1 = -1;
                    runNext2 = -1;
                    segIdx = 0;
                    segPos = 0;
                    runSeg = null;
                    /* Row kind 2 is fully set, kind 4 starts a run list, any other kind is empty.
                       Negative run entries are tagged in bits 12-15: 8 holds literal bits,
                       9 packs two runs, 10 packs three runs, anything else ends the row. */
                    switch (srcRast[srcPos]) {
                        case 2:
                            runOff = 0;
                            break;
                        case 4: {
                            // The run start splits into a segment number and an offset; with
                            // srcRunWid 100, start 250 is entry 50 of segment 2.
                            int runStart = runRast[srcPos];
                            segIdx = runStart / srcRunWid;
                            runSeg = runSegRast[segIdx];
                            segPos = runStart % srcRunWid;
                            // The first entry is taken without toggling runOff, so the first run
                            // of a row is clear.
                            runLen = runSeg[segPos++];
                            switch ((runLen >> 12) & 0xF) {
                                case 8:
                                    // Tag 8: the low 12 bits are pixels, read from bit 11 (2048)
                                    // down to bit 0.
                                    runBits = 2048;
                                    break;
                                case 9:
                                    // Tag 9: bits 6 to 11 are the current run and bits 0 to 5 the
                                    // next one.
                                    runNext1 = runLen & 0x3F;
                                    runLen = (runLen >>> 6) & 0x3F;
                                    break;
                                case 10:
                                    // Tag 10: three 4-bit runs in bits 8 to 11, 4 to 7 and 0 to 3,
                                    // used in that order.
                                    runNext2 = runLen & 0xF;
                                    runNext1 = (runLen >>> 4) & 0xF;
                                    runLen = (runLen >>> 8) & 0xF;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    /* Skip the source pixels left of the drawn span. */
                    while (remain > 0) {
                        // While skipping, a literal entry costs one pixel per bit. After its last
                        // bit, runOff is set from bit 0 and runLen is zeroed, so the next plain
                        // run, once toggled, has the same state as that last bit.
                        if (runBits != 0) {
                            runBits >>>= 1;
                            if (runBits == 0) {
                                runOff = ((runLen & 1) != 0) ? 1 : 0;
                                runLen = 0;
                            }
                            remain--;
                            continue;
                        }
                        // A negative runLen here means a full, empty or ended row whose state
                        // never changes, so nothing is left to skip.
                        if (runLen < 0) {
                            break;
                        }
                        // A run longer than what is left is cut, and drawing starts inside it; for
                        // runLen 10 and remain 4, 6 pixels of the run remain.
                        if (remain < runLen) {
                            runLen -= remain;
                            break;
                        }
                        // Otherwise the whole run is skipped, and the next length comes from the
                        // packed queue first, then from the run store.
                        remain -= runLen;
                        if (runNext1 >= 0) {
                            runLen = runNext1;
                            runNext1 = runNext2;
                            runNext2 = -1;
                        } else {
                            // Passing the end of a segment array moves to offset 0 of the next
                            // segment.
                            if (segPos >= srcRunWid) {
                                segIdx++;
                                runSeg = runSegRast[segIdx];
                                segPos = 0;
                            }
                            runLen = runSeg[segPos++];
                        }
                        // Tagged entries decode as at the row start, except that packed runs
                        // toggle runOff because they follow another run; a packed run of 0 is then
                        // consumed on the next pass.
                        if (runLen < 0) {
                            switch ((runLen >> 12) & 0xF) {
                                case 8:
                                    runBits = 2048;
                                    continue;
                                case 9:
                                    runNext1 = runLen & 0x3F;
                                    runLen = (runLen >>> 6) & 0x3F;
                                    runOff = (runOff == 0) ? 1 : 0;
                                    continue;
                                case 10:
                                    runNext2 = runLen & 0xF;
                                    runNext1 = (runLen >>> 4) & 0xF;
                                    runLen = (runLen >>> 8) & 0xF;
                                    runOff = (runOff == 0) ? 1 : 0;
                                    continue;
                                default:
                                    // Any other tag sets the clear state while runLen stays
                                    // negative, so the rest of the row is clear.
                                    runOff = 1;
                                    continue;
                            }
                        }
                        // Each plain run flips between clear and set.
                        runOff = (runOff == 0) ? 1 : 0;
                    }
                    dstAccessPos = dstPx;
                    // maskDatRBgnI is the first word of this row's mask row and maskDatREndI one
                    // past its last; the 1 steps over the width in maskDat[0].
                    maskDatRBgnI = 1 + (maskDatRItr * maskDatInc);
                    maskDatREndI = maskDatRBgnI + maskDatInc;
                    maskDatGBgnI = maskDatRBgnI + maskDatGPxItr;
                    dstWord = 0;
                    dstBit = dstBgnBit;
                    /* Keep the destination bits that lie before the first drawn pixel. */
                    if (hFlip) {
                        if (dstBitPos < (32 - 1)) {
                            dstWord = dstRast[dstAccessPos] & (0xFFFFFFFF >>> (dstBitPos + 1));
                        }
                    } else if (dstBitPos > 0) {
                        dstWord = dstRast[dstAccessPos] & (0xFFFFFFFF << (32 - dstBitPos));
                    }
                    for (c = 0; c < srcWid; c++) {
                        // Before each pixel, an exhausted run is replaced. Zero-length entries
                        // only toggle the state and the loop fetches again, so a run of 0 joins
                        // the runs on either side.
                        while ((runBits == 0) && (runLen == 0)) {
                            if (runNext1 >= 0) {
                                runLen = runNext1;
                                runNext1 = runNext2;
                                runNext2 = -1;
                            } else {
                                if (segPos >= srcRunWid) {
                                    segIdx++;
                                    runSeg = runSegRast[segIdx];
                                    segPos = 0;
                                }
                                runLen = runSeg[segPos++];
                            }
                            if (runLen < 0) {
                                switch ((runLen >> 12) & 0xF) {
                                    case 8:
                                        runBits = 2048;
                                        continue;
                                    case 9:
                                        runNext1 = runLen & 0x3F;
                                        runLen = (runLen >>> 6) & 0x3F;
                                        runOff = (runOff == 0) ? 1 : 0;
                                        continue;
                                    case 10:
                                        runNext2 = runLen & 0xF;
                                        runNext1 = (runLen >>> 4) & 0xF;
                                        runLen = (runLen >>> 8) & 0xF;
                                        runOff = (runOff == 0) ? 1 : 0;
                                        continue;
                                    default:
                                        runOff = 1;
                                        continue;
                                }
                            }
                            runOff = (runOff == 0) ? 1 : 0;
                        }
                        // A literal pixel is set when its bit in the entry is set.
                        if (runBits != 0) {
                            if ((runLen & runBits) != 0) {
                                dstWord |= dstBit;
                            }
                            runBits >>>= 1;
                            if (runBits == 0) {
                                // After the last literal bit, the next plain run continues with
                                // that bit's state.
                                runOff = ((runLen & 1) != 0) ? 1 : 0;
                                runLen = 0;
                            }
                        } else {
                            // runOff 0 is the set state. For full rows runLen starts at -1 and
                            // keeps counting down, so it never reaches 0 and never fetches.
                            if (runOff == 0) {
                                dstWord |= dstBit;
                            }
                            runLen--;
                        }
                        if (hFlip) {
                            dstBit = dstBit << 1;
                        } else {
                            dstBit = dstBit >>> 1;
                        }
                        // A full destination word is merged using op, through the current mask
                        // word when there is a mask.
                        if (dstBit == 0) {
                            if (maskVal != null) {
                                // With a mask, OR and XOR apply only masked bits, and replace
                                // takes masked bits from dstWord and the rest from the
                                // destination.
                                switch (op) {
                                    case 2:
                                        dstRast[dstAccessPos] |= dstWord & maskVal[maskDatGBgnI];
                                        break;
                                    case 3:
                                        dstRast[dstAccessPos] ^= dstWord & maskVal[maskDatGBgnI];
                                        break;
                                    default:
                                        maskBits = maskVal[maskDatGBgnI];
                                        dstRast[dstAccessPos] = (dstRast[dstAccessPos] & (maskBits ^ 0xFFFFFFFF))
                                                                | (dstWord & maskBits);
                                        break;
                                }
                            } else {
                                switch (op) {
                                    case 2:
                                        dstRast[dstAccessPos] |= dstWord;
                                        break;
                                    case 3:
                                        dstRast[dstAccessPos] ^= dstWord;
                                        break;
                                    default:
                                        dstRast[dstAccessPos] = dstWord;
                                        break;
                                }
                            }
                            // The mask word index steps with the destination word and wraps within
                            // the mask row, moving backward when mirrored.
                            dstWord = 0;
                            if (hFlip) {
                                dstAccessPos--;
                                dstBit = 1;
                                maskDatGBgnI--;
                                if (maskDatGBgnI < maskDatRBgnI) {
                                    maskDatGBgnI = maskDatREndI - 1;
                                }
                            } else {
                                dstAccessPos++;
                                dstBit = 0x80000000;
                                maskDatGBgnI++;
                                if (maskDatGBgnI >= maskDatREndI) {
                                    maskDatGBgnI = maskDatRBgnI;
                                }
                            }
                        }
                    }
                    // A partly filled last word is merged here; the test is the same
                    // nothing-pending check as in bitFlip for each direction.
                    if ((hFlip && (dstBit != 1)) || (!hFlip && (dstBit != 0x80000000))) {
                        if (maskVal != null) {
                            maskBits = maskVal[maskDatGBgnI];
                        } else {
                            // Without a mask all bits count, so one merge serves both cases.
                            maskBits = 0xFFFFFFFF;
                        }
                        switch (op) {
                            case 2:
                                dstRast[dstAccessPos] |= dstWord & maskBits;
                                break;
                            case 3:
                                dstRast[dstAccessPos] ^= dstWord & maskBits;
                                break;
                            default:
                                /* Keep the destination bits past the last drawn pixel. */
                                if (hFlip) {
                                    // The bits beyond the span are smeared into dstBit and kept
                                    // from the destination along with the unmasked bits;
                                    // unmirrored, 0x00000100 becomes 0x000001FF.
                                    while ((dstBit & 0x80000000) == 0) {
                                        dstBit |= dstBit << 1;
                                    }
                                } else {
                                    while ((dstBit & 0x1) == 0) {
                                        dstBit |= dstBit >>> 1;
                                    }
                                }
                                dstRast[dstAccessPos] = (dstRast[dstAccessPos] & (dstBit | (maskBits ^ 0xFFFFFFFF)))
                                                        | (dstWord & maskBits);
                                break;
                        }
                    }
                    // Mask rows wrap along with the destination rows, moving backward for a
                    // vertical mirror.
                    if (vFlip) {
                        dstPx -= dstHop;
                        maskDatRItr--;
                        if (maskDatRItr < 0) {
                            maskDatRItr = maskDatHt - 1;
                        }
                    } else {
                        dstPx += dstHop;
                        maskDatRItr++;
                        if (maskDatRItr >= maskDatHt) {
                            maskDatRItr = 0;
                        }
                    }
                    // srcPos moves one row; that row's kind and run start are read at the top of
                    // the next pass.
                    srcPos++;
                }
            }
        }
    }

    /**
     * Draws a run-length coded 1-bit source, decoded as in runBitFlip, into byte, short or int
     * pixels. Set pixels get transO and clear pixels get transZ, or stay unchanged when trans is
     * true. maskDat, if given, is a tiled per-pixel mask whose first element is its width; only
     * pixels under set mask bits are written, though every pixel still advances the runs. Clipping
     * and mirroring match runBitFlip, with destination rows of dstWid + dstHop elements.
     */
    private static void sharedRunFlip(byte[] srcRast, int[] runRast, int srcRunWid, short[][] runSegRast,
                                      int srcPos, int srcBgn, int srcWid, int srcHt, int transZ, int transO,
                                      Object dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                                      int xB, int yB, boolean hFlip, boolean vFlip,
                                      boolean trans, int[] maskDat) {
        if ((srcRast != null) && (dstRast != null)) {
            int clipL, clipT, clipR, clipB;
            clipL = 0;
            clipT = 0;
            clipR = dstWid;
            clipB = dstHt;
            if (xB < clipL) {
                srcWid += xB;
                xB = clipL;
            }
            if (yB < clipT) {
                srcHt += yB;
                yB = clipT;
            }
            if ((xB + srcWid) > clipR) {
                srcBgn += xB + srcWid - clipR;
                srcWid = clipR - xB;
            }
            if ((yB + srcHt) > clipB) {
                srcPos += yB + srcHt - clipB;
                srcHt = clipB - yB;
            }
            if ((srcWid > 0) && (srcHt > 0)) {
                int r, c, remain, runOff, runLen, runBits, runNext1, runNext2, segIdx, segPos,
                    dstPx, dstRHead, dstRHop;
                short[] runSeg;
                // maskDatWid stays 0 without a mask, which turns off all mask stepping below.
                int maskDatWid = 0;
                int maskDatInc = 0;
                int maskDatHt = 0;
                int maskDatRItr;
                int maskDatRBgnI = 0;
                int maskDatGBgnI = 0;
                // Without a mask, maskDatRGet is all ones and maskDatRGBit stays at 0x80000000, so
                // the mask test passes for every pixel.
                int maskDatRGet = -1;
                int maskDatRGBit = 0x80000000;
                int selectWin = 0;
                if (maskDat != null) {
                    maskDatWid = maskDat[0];
                    maskDatInc = (maskDatWid + 31) / 32;
                    maskDatHt = (maskDat.length - 1) / maskDatInc;
                }
                if (hFlip) {
                    xB += srcWid - 1;
                }
                if (vFlip) {
                    yB += srcHt - 1;
                }
                dstRHop = dstWid + dstHop;
                // The destination start is taken before xB is reduced below, since xB is then
                // reused as the mask column.
                dstRHead = dstPos + (yB * dstRHop) + xB;
                maskDatRItr = yB;
                if (maskDatHt > 0) {
                    maskDatRItr = maskDatRItr % maskDatHt;
                }
                // xB becomes the mask column of the first drawn pixel; for a width of 40 and xB 75
                // this is 35.
                if (maskDatWid > 0) {
                    xB = xB % maskDatWid;
                }
                for (r = 0; r < srcHt; r++) {
                    if (maskDatWid > 0) {
                        /* Prepare the mask row for this line. */
                        maskDatRBgnI = 1 + (maskDatRItr * maskDatInc);
                        // Mask column 35 lies in word 1 of the row, at bit 0x80000000 >>> 3.
                        maskDatGBgnI = maskDatRBgnI + (xB >> 5);
                        maskDatRGet = maskDat[maskDatGBgnI];
                        maskDatRGBit = 0x80000000 >>> (xB & 31);
                        // selectWin counts the pixels left before the mask row wraps: for width 40
                        // and column 35 that is 5 to the right, or 36 to the left when mirrored.
                        if (hFlip) {
                            selectWin = xB + 1;
                        } else {
                            selectWin = maskDatWid - xB;
                        }
                    }
                    // The decoder state is reset per row exactly as in runBitFlip.
                    remain = srcBgn;
                    runOff = 1;
                    runLen = -1;
                    runBits = 0;
                    runNext1 = -1;
                    runNext2 = -1;
                    segIdx = 0;
                    segPos = 0;
                    runSeg = null;
                    /* Row kind 2 is fully set, kind 4 starts a run list, any other kind is empty.
                       Negative run entries are tagged in bits 12-15: 8 holds literal bits,
                       9 packs two runs, 10 packs three runs, anything else ends the row. */
                    switch (srcRast[srcPos]) {
                        case 2:
                            runOff = 0;
                            break;
                        case 4: {
                            int runStart = runRast[srcPos];
                            segIdx = runStart / srcRunWid;
                            runSeg = runSegRast[segIdx];
                            segPos = runStart % srcRunWid;
                            runLen = runSeg[segPos++];
                            switch ((runLen >> 12) & 0xF) {
                                case 8:
                                    runBits = 2048;
                                    break;
                                case 9:
                                    runNext1 = runLen & 0x3F;
                                    runLen = (runLen >>> 6) & 0x3F;
                                    break;
                                case 10:
                                    runNext2 = runLen & 0xF;
                                    runNext1 = (runLen >>> 4) & 0xF;
                                    runLen = (runLen >>> 8) & 0xF;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    /* Skip the source pixels left of the drawn span. */
                    while (remain > 0) {
                        if (runBits != 0) {
                            runBits >>>= 1;
                            if (runBits == 0) {
                                runOff = ((runLen & 1) != 0) ? 1 : 0;
                                runLen = 0;
                            }
                            remain--;
                            continue;
                        }
                        if (runLen < 0) {
                            break;
                        }
                        if (remain < runLen) {
                            runLen -= remain;
                            break;
                        }
                        remain -= runLen;
                        if (runNext1 >= 0) {
                            runLen = runNext1;
                            runNext1 = runNext2;
                            runNext2 = -1;
                        } else {
                            if (segPos >= srcRunWid) {
                                segIdx++;
                                runSeg = runSegRast[segIdx];
                                segPos = 0;
                            }
                            runLen = runSeg[segPos++];
                        }
                        if (runLen < 0) {
                            switch ((runLen >> 12) & 0xF) {
                                case 8:
                                    runBits = 2048;
                                    continue;
                                case 9:
                                    runNext1 = runLen & 0x3F;
                                    runLen = (runLen >>> 6) & 0x3F;
                                    runOff = (runOff == 0) ? 1 : 0;
                                    continue;
                                case 10:
                                    runNext2 = runLen & 0xF;
                                    runNext1 = (runLen >>> 4) & 0xF;
                                    runLen = (runLen >>> 8) & 0xF;
                                    runOff = (runOff == 0) ? 1 : 0;
                                    continue;
                                default:
                                    runOff = 1;
                                    continue;
                            }
                        }
                        runOff = (runOff == 0) ? 1 : 0;
                    }
                    // The same pixel loop follows three times, once per destination type, and the
                    // colors are narrowed once per row for byte and short.
                    if (dstRast instanceof byte[]) {
                        byte[] byteDstRast = (byte[])dstRast;
                        byte transZb = (byte)transZ;
                        byte transOb = (byte)transO;
                        dstPx = dstRHead;
                        for (c = 0; c < srcWid; c++) {
                            // Run refill as in runBitFlip: zero-length entries toggle the state
                            // and fetch again.
                            while ((runBits == 0) && (runLen == 0)) {
                                if (runNext1 >= 0) {
                                    runLen = runNext1;
                                    runNext1 = runNext2;
                                    runNext2 = -1;
                                } else {
                                    if (segPos >= srcRunWid) {
                                        segIdx++;
                                        runSeg = runSegRast[segIdx];
                                        segPos = 0;
                                    }
                                    runLen = runSeg[segPos++];
                                }
                                if (runLen < 0) {
                                    switch ((runLen >> 12) & 0xF) {
                                        case 8:
                                            runBits = 2048;
                                            continue;
                                        case 9:
                                            runNext1 = runLen & 0x3F;
                                            runLen = (runLen >>> 6) & 0x3F;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        case 10:
                                            runNext2 = runLen & 0xF;
                                            runNext1 = (runLen >>> 4) & 0xF;
                                            runLen = (runLen >>> 8) & 0xF;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        default:
                                            runOff = 1;
                                            continue;
                                    }
                                }
                                runOff = (runOff == 0) ? 1 : 0;
                            }
                            if (runBits != 0) {
                                // A pixel under a clear mask bit is left alone, but its run
                                // position still advances; when trans is true, clear source pixels
                                // leave the destination alone as well.
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if ((runLen & runBits) != 0) {
                                        byteDstRast[dstPx] = transOb;
                                    } else if (!trans) {
                                        byteDstRast[dstPx] = transZb;
                                    }
                                }
                                runBits >>>= 1;
                                if (runBits == 0) {
                                    // After the last literal bit, the next plain run continues
                                    // with that bit's state.
                                    runOff = ((runLen & 1) != 0) ? 1 : 0;
                                    runLen = 0;
                                }
                            } else {
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if (runOff == 0) {
                                        byteDstRast[dstPx] = transOb;
                                    } else if (!trans) {
                                        byteDstRast[dstPx] = transZb;
                                    }
                                }
                                // A negative runLen for full or empty rows keeps counting down and
                                // never triggers a fetch.
                                runLen--;
                            }
                            dstPx = hFlip ? (dstPx - 1) : (dstPx + 1);
                            if (maskDatWid > 0) {
                                /* Step the mask bit, wrapping at the mask width. */
                                if (hFlip) {
                                    // Mirrored, selectWin reaching 0 means mask column 0 was just
                                    // used, so the mask jumps to its last column; for width 40
                                    // that is word 1, bit 0x80000000 >>> 7.
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI + ((maskDatWid - 1) >> 5);
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000 >>> ((maskDatWid - 1) & (32 - 1));
                                        selectWin = maskDatWid;
                                    } else {
                                        maskDatRGBit = maskDatRGBit << 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI--;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x1;
                                        }
                                    }
                                } else {
                                    // Unmirrored, wrapping returns to column 0 at the first word
                                    // of the mask row.
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI;
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000;
                                        selectWin = maskDatWid;
                                    } else {
                                        // Within a mask row the bit steps right and moves to the
                                        // next word after bit 0.
                                        maskDatRGBit = maskDatRGBit >>> 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI++;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x80000000;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (dstRast instanceof short[]) {
                        // Same loop for short destinations.
                        short[] shortDstRast = (short[])dstRast;
                        short transZs = (short)transZ;
                        short transOs = (short)transO;
                        dstPx = dstRHead;
                        for (c = 0; c < srcWid; c++) {
                            while ((runBits == 0) && (runLen == 0)) {
                                if (runNext1 >= 0) {
                                    runLen = runNext1;
                                    runNext1 = runNext2;
                                    runNext2 = -1;
                                } else {
                                    if (segPos >= srcRunWid) {
                                        segIdx++;
                                        runSeg = runSegRast[segIdx];
                                        segPos = 0;
                                    }
                                    runLen = runSeg[segPos++];
                                }
                                if (runLen < 0) {
                                    switch ((runLen >> 12) & 0xF) {
                                        case 8:
                                            runBits = 2048;
                                            continue;
                                        case 9:
                                            runNext1 = runLen & 0x3F;
                                            runLen = (runLen >>> 6) & 0x3F;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        case 10:
                                            runNext2 = runLen & 0xF;
                                            runNext1 = (runLen >>> 4) & 0xF;
                                            runLen = (runLen >>> 8) & 0xF;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        default:
                                            runOff = 1;
                                            continue;
                                    }
                                }
                                runOff = (runOff == 0) ? 1 : 0;
                            }
                            if (runBits != 0) {
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if ((runLen & runBits) != 0) {
                                        shortDstRast[dstPx] = transOs;
                                    } else if (!trans) {
                                        shortDstRast[dstPx] = transZs;
                                    }
                                }
                                runBits >>>= 1;
                                if (runBits == 0) {
                                    runOff = ((runLen & 1) != 0) ? 1 : 0;
                                    runLen = 0;
                                }
                            } else {
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if (runOff == 0) {
                                        shortDstRast[dstPx] = transOs;
                                    } else if (!trans) {
                                        shortDstRast[dstPx] = transZs;
                                    }
                                }
                                runLen--;
                            }
                            dstPx = hFlip ? (dstPx - 1) : (dstPx + 1);
                            if (maskDatWid > 0) {
                                if (hFlip) {
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI + ((maskDatWid - 1) >> 5);
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000 >>> ((maskDatWid - 1) & (32 - 1));
                                        selectWin = maskDatWid;
                                    } else {
                                        maskDatRGBit = maskDatRGBit << 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI--;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x1;
                                        }
                                    }
                                } else {
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI;
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000;
                                        selectWin = maskDatWid;
                                    } else {
                                        maskDatRGBit = maskDatRGBit >>> 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI++;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x80000000;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same loop for int destinations, using transZ and transO directly.
                        int[] intDstRast = (int[])dstRast;
                        dstPx = dstRHead;
                        for (c = 0; c < srcWid; c++) {
                            while ((runBits == 0) && (runLen == 0)) {
                                if (runNext1 >= 0) {
                                    runLen = runNext1;
                                    runNext1 = runNext2;
                                    runNext2 = -1;
                                } else {
                                    if (segPos >= srcRunWid) {
                                        segIdx++;
                                        runSeg = runSegRast[segIdx];
                                        segPos = 0;
                                    }
                                    runLen = runSeg[segPos++];
                                }
                                if (runLen < 0) {
                                    switch ((runLen >> 12) & 0xF) {
                                        case 8:
                                            runBits = 2048;
                                            continue;
                                        case 9:
                                            runNext1 = runLen & 0x3F;
                                            runLen = (runLen >>> 6) & 0x3F;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        case 10:
                                            runNext2 = runLen & 0xF;
                                            runNext1 = (runLen >>> 4) & 0xF;
                                            runLen = (runLen >>> 8) & 0xF;
                                            runOff = (runOff == 0) ? 1 : 0;
                                            continue;
                                        default:
                                            runOff = 1;
                                            continue;
                                    }
                                }
                                runOff = (runOff == 0) ? 1 : 0;
                            }
                            if (runBits != 0) {
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if ((runLen & runBits) != 0) {
                                        intDstRast[dstPx] = transO;
                                    } else if (!trans) {
                                        intDstRast[dstPx] = transZ;
                                    }
                                }
                                runBits >>>= 1;
                                if (runBits == 0) {
                                    runOff = ((runLen & 1) != 0) ? 1 : 0;
                                    runLen = 0;
                                }
                            } else {
                                if ((maskDatRGet & maskDatRGBit) != 0) {
                                    if (runOff == 0) {
                                        intDstRast[dstPx] = transO;
                                    } else if (!trans) {
                                        intDstRast[dstPx] = transZ;
                                    }
                                }
                                runLen--;
                            }
                            dstPx = hFlip ? (dstPx - 1) : (dstPx + 1);
                            if (maskDatWid > 0) {
                                if (hFlip) {
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI + ((maskDatWid - 1) >> 5);
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000 >>> ((maskDatWid - 1) & (32 - 1));
                                        selectWin = maskDatWid;
                                    } else {
                                        maskDatRGBit = maskDatRGBit << 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI--;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x1;
                                        }
                                    }
                                } else {
                                    selectWin--;
                                    if (selectWin <= 0) {
                                        maskDatGBgnI = maskDatRBgnI;
                                        maskDatRGet = maskDat[maskDatGBgnI];
                                        maskDatRGBit = 0x80000000;
                                        selectWin = maskDatWid;
                                    } else {
                                        maskDatRGBit = maskDatRGBit >>> 1;
                                        if (maskDatRGBit == 0) {
                                            maskDatGBgnI++;
                                            maskDatRGet = maskDat[maskDatGBgnI];
                                            maskDatRGBit = 0x80000000;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // srcPos steps one row while the destination row start moves up or down.
                    srcPos++;
                    dstRHead = (vFlip) ? (dstRHead - dstRHop) : (dstRHead + dstRHop);
                    // The mask row wraps with the destination rows, and the mask column restarts
                    // from the same xB on every row.
                    if (maskDatWid > 0) {
                        if (vFlip) {
                            maskDatRItr--;
                            if (maskDatRItr < 0) {
                                maskDatRItr = maskDatHt - 1;
                            }
                        } else {
                            maskDatRItr++;
                            if (maskDatRItr >= maskDatHt) {
                                maskDatRItr = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Byte-pixel form of sharedRunFlip; the colors are widened to int and narrowed back there
     * without change.
     */
    static void runByteFlip(byte[] srcRast, int[] runRast, int srcRunWid, short[][] runSegRast,
                            int srcPos, int srcBgn, int srcWid, int srcHt, byte transZ, byte transO,
                            byte[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                            int xB, int yB, boolean hFlip, boolean vFlip, boolean trans, int[] maskDat) {
        sharedRunFlip(srcRast, runRast, srcRunWid, runSegRast, srcPos, srcBgn, srcWid, srcHt,
        transZ, transO, dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, trans, maskDat);
    }

    /**
     * Short-pixel form of sharedRunFlip; widening and narrowing leave transZ and transO unchanged.
     */
    static void runShortFlip(byte[] srcRast, int[] runRast, int srcRunWid, short[][] runSegRast,
                             int srcPos, int srcBgn, int srcWid, int srcHt, short transZ,
                             short transO, short[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                             int xB, int yB, boolean hFlip, boolean vFlip, boolean trans, int[] maskDat) {
        sharedRunFlip(srcRast, runRast, srcRunWid, runSegRast, srcPos, srcBgn, srcWid, srcHt,
        transZ, transO, dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, trans, maskDat);
    }

    /**
     * Int-pixel form of sharedRunFlip.
     */
    static void runIntFlip(byte[] srcRast, int[] runRast, int srcRunWid, short[][] runSegRast,
                           int srcPos, int srcBgn, int srcWid, int srcHt, int transZ, int transO,
                           int[] dstRast, int dstPos, int dstHop, int dstWid, int dstHt,
                           int xB, int yB, boolean hFlip, boolean vFlip, boolean trans, int[] maskDat) {
        sharedRunFlip(srcRast, runRast, srcRunWid, runSegRast, srcPos, srcBgn, srcWid, srcHt,
        transZ, transO, dstRast, dstPos, dstHop, dstWid, dstHt,
        xB, yB, hFlip, vFlip, trans, maskDat);
    }

}
