/*
 * Builds a run-coded line holding the pixel-wise AND of two run-coded lines. mergeRuns keeps
 * decoder state for each input (current run, runs still queued from a packed code, literal bit
 * mask, current colour) and steps both inputs one pixel at a time, after first passing over skip
 * pixels of the first input only. Each result pixel goes to an encoder that extends the current
 * run, holds one short run to pack with the next into a 0x9 code, or starts a 0x8 literal; it
 * never writes 0xA codes.
 */
package elneRel.imaging;

/**
 * Run-length line merging.
 *
 * A line is a sequence of run codes. A non-negative code is the length of
 * the next run, runs alternating between background and set pixels. Negative
 * codes are selected by their top nibble: 0x8 holds literal pixel bits,
 * 0x9 packs two 6-bit runs, 0xA packs three 4-bit runs, anything else ends
 * the line.
 */
class StdFISTrasterLibE {
    /**
     * Merges two run-coded lines, setting an output pixel where both inputs
     * are set. The first line is read from {@code src1}, stored in rows of
     * {@code width} codes, starting at code index {@code sp1}; its first
     * {@code skip} pixels are passed over. {@code count} pixels are merged
     * into {@code dst} from {@code dp} on, followed by a -1 terminator.
     *
     * @return the number of codes written to {@code dst}
     */
    static int mergeRuns(int width,
                         short [][] src1, int sp1, int skip,
                         short [] src2, int sp2, int sl2,
                         short [] dst, int dp, int count) {
        // bg1 is 1 while the current run is background, next1 and after1 hold queued packed runs
        // or -1, and mask1 is the literal bit to read next, 0 outside a literal. A first run code
        // counts as background and, unlike later codes, is not followed by a colour flip.
        int bg1 = 1;
        int mask1 = 0;
        int next1 = -1;
        int after1 = -1;
        // Example: width 8 and sp1 19 start at row 2, code 3; reading past a row's end continues
        // at the start of the next row.
        int row1 = sp1 / width;
        short [] line1 = src1[row1];
        int pos1 = sp1 % width;
        int run1 = line1[pos1++];
        // Bits 12 to 15 of the sign-extended code pick the form; plain runs give 0 to 7 and fall
        // to default.
        switch (run1 >> 12 & 0xf) {
            case 8:
                mask1 = 2048;
                break;
            case 9:
                next1 = run1 & 0x3f;
                run1 = run1 >>> 6 & 0x3f;
                break;
            case 10:
                after1 = run1 & 0xf;
                next1 = run1 >>> 4 & 0xf;
                run1 = run1 >>> 8 & 0xf;
                break;
            default:
                break;
        }
        int bg2 = 1;
        int mask2 = 0;
        int next2 = -1;
        int after2 = -1;
        int run2 = src2[sp2++];
        switch (run2 >> 12 & 0xf) {
            case 8:
                mask2 = 2048;
                break;
            case 9:
                next2 = run2 & 0x3f;
                run2 = run2 >>> 6 & 0x3f;
                break;
            case 10:
                after2 = run2 & 0xf;
                next2 = run2 >>> 4 & 0xf;
                run2 = run2 >>> 8 & 0xf;
                break;
            default:
                break;
        }
        // outBg is 1 while the pending run is background and outLen is its length. outMask is the
        // next bit of the literal being built in outBits, or 0 when none is being built.
        int out = dp;
        int outBg = 1;
        int outLen = 0;
        int outBits = 0;
        int outMask = 0;
        int held = -1; // run waiting to be packed with the next one
        // Counts line terminators seen; merging stops once both inputs have ended.
        int ends = 0;
        // pass over the first pixels of the first line
        while (skip > 0) {
            if (mask1 != 0) {
                mask1 >>>= 1;
                if (mask1 == 0) {
                    // The next code's colour flip then gives its run the colour of the literal's
                    // last bit.
                    bg1 = (run1 & 1) != 0 ? 1 : 0;
                    run1 = 0;
                }
                skip--;
                continue;
            }
            // A negative run here is an end code, after which the line is all background.
            if (run1 < 0) {
                break;
            }
            // Example: run1 10 and skip 4 leave run1 6 of the same colour.
            if (skip < run1) {
                run1 -= skip;
                break;
            }
            skip -= run1;
            if (next1 >= 0) {
                run1 = next1;
                next1 = after1;
                after1 = -1;
            } else {
                if (pos1 >= width) {
                    row1++;
                    line1 = src1[row1];
                    pos1 = 0;
                }
                run1 = line1[pos1++];
            }
            // Each code flips the colour except a literal, whose bits give the colours, and an end
            // code, which forces background and counts toward ends.
            if (run1 < 0) {
                switch (run1 >> 12 & 0xf) {
                    case 8:
                        mask1 = 2048;
                        continue;
                    case 9:
                        next1 = run1 & 0x3f;
                        run1 = run1 >>> 6 & 0x3f;
                        bg1 = bg1 == 0 ? 1 : 0;
                        continue;
                    case 10:
                        after1 = run1 & 0xf;
                        next1 = run1 >>> 4 & 0xf;
                        run1 = run1 >>> 8 & 0xf;
                        bg1 = bg1 == 0 ? 1 : 0;
                        continue;
                    default:
                        bg1 = 1;
                        ends++;
                        continue;
                }
            }
            bg1 = bg1 == 0 ? 1 : 0;
        }
        while (count-- > 0 && ends < 2) {
            // next pixel of the first line
            while (mask1 == 0 && run1 == 0) {
                if (next1 >= 0) {
                    run1 = next1;
                    next1 = after1;
                    after1 = -1;
                } else {
                    if (pos1 >= width) {
                        row1++;
                        line1 = src1[row1];
                        pos1 = 0;
                    }
                    run1 = line1[pos1++];
                }
                if (run1 < 0) {
                    switch (run1 >> 12 & 0xf) {
                        case 8:
                            mask1 = 2048;
                            continue;
                        case 9:
                            next1 = run1 & 0x3f;
                            run1 = run1 >>> 6 & 0x3f;
                            bg1 = bg1 == 0 ? 1 : 0;
                            continue;
                        case 10:
                            after1 = run1 & 0xf;
                            next1 = run1 >>> 4 & 0xf;
                            run1 = run1 >>> 8 & 0xf;
                            bg1 = bg1 == 0 ? 1 : 0;
                            continue;
                        default:
                            bg1 = 1;
                            ends++;
                            continue;
                    }
                }
                bg1 = bg1 == 0 ? 1 : 0;
            }
            int pix1;
            // After an end code run1 stays negative and keeps counting down, so every later pixel
            // is background.
            if (mask1 != 0) {
                pix1 = (run1 & mask1) != 0 ? 1 : 0;
                mask1 >>>= 1;
                if (mask1 == 0) {
                    bg1 = (run1 & 1) != 0 ? 1 : 0;
                    run1 = 0;
                }
            } else {
                pix1 = bg1 == 0 ? 1 : 0;
                run1--;
            }
            // next pixel of the second line
            while (mask2 == 0 && run2 == 0) {
                if (next2 >= 0) {
                    run2 = next2;
                    next2 = after2;
                    after2 = -1;
                } else {
                    run2 = src2[sp2++];
                }
                if (run2 < 0) {
                    switch (run2 >> 12 & 0xf) {
                        case 8:
                            mask2 = 2048;
                            continue;
                        case 9:
                            next2 = run2 & 0x3f;
                            run2 = run2 >>> 6 & 0x3f;
                            bg2 = bg2 == 0 ? 1 : 0;
                            continue;
                        case 10:
                            after2 = run2 & 0xf;
                            next2 = run2 >>> 4 & 0xf;
                            run2 = run2 >>> 8 & 0xf;
                            bg2 = bg2 == 0 ? 1 : 0;
                            continue;
                        default:
                            bg2 = 1;
                            ends++;
                            continue;
                    }
                }
                bg2 = bg2 == 0 ? 1 : 0;
            }
            // The result is set only where both input pixels are set.
            int pix;
            if (mask2 != 0) {
                pix = pix1 != 0 && (run2 & mask2) != 0 ? 1 : 0;
                mask2 >>>= 1;
                if (mask2 == 0) {
                    bg2 = (run2 & 1) != 0 ? 1 : 0;
                    run2 = 0;
                }
            } else {
                pix = pix1 != 0 && bg2 == 0 ? 1 : 0;
                run2--;
            }
            // emit the merged pixel
            if (outMask != 0) {
                if (pix != 0) {
                    outBits |= outMask;
                }
                outMask >>>= 1;
                if (outMask == 0) {
                    dst[out++] = (short) outBits;
                    outBg = (outBits & 1) == 0 ? 1 : 0;
                    outLen = 0;
                }
                continue;
            }
            // A background pixel after a set run closes that run.
            if (pix == 0) {
                if (outBg != 0) {
                    outLen++;
                    continue;
                }
                // A closed run of at most 63 fits a 6-bit field. It is held, or packed with the
                // held run into one 0x9 code, or, when the two total under 11, they open a
                // literal.
                if (outLen <= 63) {
                    if (held >= 0) {
                        if (held + outLen < 11) {
                            // short runs go into a literal bit code
                            outBits = 32768;
                            // The held run was background, so its bits stay zero, the set run
                            // becomes ones, and the current pixel takes the next zero bit.
                            // Example: held 3 and outLen 2 give 0x8180 with outMask 32, leaving
                            // six bits; the limit of 11 keeps at least one bit free.
                            int bit = 2048 >>> held;
                            while (outLen-- > 0) {
                                outBits |= bit;
                                bit >>>= 1;
                            }
                            outMask = bit >>> 1;
                        } else {
                            dst[out++] = (short) (0x9000 | held << 6 | outLen);
                        }
                        held = -1;
                    } else {
                        held = outLen;
                    }
                    // The current pixel opens a new run of length one; during a literal these
                    // values are reset when it completes.
                    outBg = 1;
                    outLen = 1;
                    continue;
                }
                // A run over 63 cannot be packed, so it and any held run go out as plain codes.
                if (held >= 0) {
                    dst[out++] = (short) held;
                    held = -1;
                }
                dst[out++] = (short) outLen;
                outBg = 1;
                outLen = 1;
                continue;
            }
            if (outBg != 0) {
                if (outLen <= 63) {
                    if (held >= 0) {
                        if (held + outLen < 11) {
                            // short runs go into a literal bit code
                            int bits = 32768;
                            // Colours are swapped here: the held set run becomes ones, the
                            // background run is skipped as zeros, and the current set pixel is the
                            // bit after them.
                            int bit = 2048;
                            while (held-- > 0) {
                                bits |= bit;
                                bit >>>= 1;
                            }
                            while (outLen-- > 0) {
                                bit >>>= 1;
                            }
                            outBits = bits | bit;
                            outMask = bit >>> 1;
                        } else {
                            dst[out++] = (short) (0x9000 | held << 6 | outLen);
                        }
                        held = -1;
                    } else {
                        held = outLen;
                    }
                    outBg = 0;
                    outLen = 1;
                    continue;
                }
                if (held >= 0) {
                    dst[out++] = (short) held;
                    held = -1;
                }
                dst[out++] = (short) outLen;
                outBg = 0;
                outLen = 1;
                continue;
            }
            // A set pixel extends a set run.
            outLen++;
        }
        // flush what is still pending
        if (outMask != 0) {
            dst[out++] = (short) outBits;
        } else if (held >= 0) {
            // A trailing background run is written only when packed with the held run; the decoder
            // reads everything after the end code as background.
            if (outLen <= 63) {
                dst[out++] = (short) (0x9000 | held << 6 | outLen);
            } else {
                dst[out++] = (short) held;
                if (outBg == 0) {
                    dst[out++] = (short) outLen;
                }
            }
        } else if (outLen > 0 && outBg == 0) {
            dst[out++] = (short) outLen;
        }
        // The returned count includes this -1 end code.
        dst[out++] = -1;
        return out - dp;
    }
}
