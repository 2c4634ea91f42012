/*
 * Decodes bilevel image rows from a compressed bit stream using one of three code schemes, chosen
 * by the type number. Types 2 and 3 use one-dimensional white/black run codes, type 3 can be
 * switched to two-dimensional coding, and type 4 always codes each row against the previous one.
 * Bytes from readCompressedC go into an integer bit reservoir that is consumed from bit 0 upward,
 * and lookups on its low 7, 12 or 13 bits give a state, a bit count to consume and a run length.
 * Each row becomes alternating white and black run lengths, starting with white, which are passed
 * to a sink or expanded into packed bytes by fill. The reservoir, the EOL flag and the run buffers
 * persist in fields between calls, so rows must be decoded in order on one instance, while the
 * static lookup tables are built once and shared.
 */
package elneRel.decompress;

/**
 * A class for decompressing 1D and 2D CCITT data.
 *
 **/
public class CcittFISTdecompressor extends BaseFISTdecompressor implements RLEBitFISTdecompressor {

    // states
    private static final int EOL = 1;
    /**
     * State codes held in the first slot of each lookup table entry. The Init methods pass these
     * same values to FillTable, and the decoders switch on them. A slot that no code filled stays
     * zero, reads as S_Null and falls through to the unknown-code branches.
     */
    private static final int S_Null = 0;
    private static final int S_Pass = 1;
    private static final int S_Horiz = 2;
    private static final int S_V0 = 3;
    private static final int S_VR = 4;
    private static final int S_VL = 5;
    private static final int S_Ext = 6;
    private static final int S_TermW = 7;
    private static final int S_TermB = 8;
    private static final int S_MakeUpW = 9;
    private static final int S_MakeUpB = 10;
    private static final int S_MakeUp = 11;
    private static final int S_EOL = 12;

    /**
     * Selects the decoder in decodeBuffer and readLines: 2 and 4 each choose a fixed scheme, and 3
     * uses 1D until set2dEncoding is called. Any other value decodes nothing.
     */
    private int itsType;
    private boolean itsLSBorder;
    
    private boolean itsByteAlign;
    private boolean itsWordAlign;
    private boolean itsTiled;

    // 2D encoding
    private boolean its2dEncoding = false;
    /**
     * When set, one extra bit after each EOL's closing 1 is skipped, and Fax4Decode decodes the
     * very first row in 1D before any 2D row. It must be set before the first row is decoded for
     * that first-row path to apply.
     */
    private boolean itsIbmMmr = false;
    
    private int rowpixels;
    private int rowbytes;

    // state
    private int sp_data; /* state for input readahead */
    /**
     * Bit reservoir carried between calls: sp_data holds the unread bits with the next one in bit
     * 0, and sp_bit counts how many of them are valid. Each decoder copies both into the locals
     * lsp and lbit and writes them back before it returns.
     */
    private int sp_bit;
    /**
     * Set to 1 when a run or mode table lookup matched an EOL code inside a row. The next row then
     * skips the eleven-zero search and only scans forward to the EOL's closing 1 bit, after which
     * the flag goes back to 0.
     */
    private int sp_EOLcnt; /* set after an EOL code was read */

    // run buffers
    private short[] itsRunBuf;
    /**
     * itsRunBuf collects the current row's runs and itsRefBuf holds the previous row's runs for 2D
     * coding; Fax4Decode swaps the two after every row. Both are sized 2*rowpixels+8, and the
     * decoders stop a row once more than length-8 runs are stored, leaving room for the entries
     * that one more step and the length repair can append.
     */
    private short[] itsRefBuf;

    // tables
    private static int[] TIFFFaxWhiteTable = null;
    /**
     * Static lookup tables indexed by the low 12 (white), 13 (black) or 7 (2D mode) bits of the
     * reservoir. Entry i occupies slots 3*i to 3*i+2, holding the state, the number of bits to
     * consume and the run length or offset. They are built lazily by the synchronized Init methods
     * and are not written again afterwards.
     */
    private static int[] TIFFFaxBlackTable = null;
    private static int[] TIFFFaxMainTable = null;
    
    // codes for 2D
    private static int[] Pass = new int[] { 8,4,  0,0 };
    /**
     * Code lists for FillTable. Each pair is a code value as it sits in the reservoir's low bits,
     * followed by a packed word whose low 4 bits give the code length and whose remaining bits
     * give the run length or offset. A pair whose second value is zero ends the list.
     */
    private static int[] Horiz = new int[] { 4,3,  0,0 };
    private static int[] V0 = new int[] { 1,1,  0,0 };
    private static int[] VR = new int[] { 6,19,  48,38,  96,55,  0,0 };
    private static int[] VL = new int[] { 2,19,  16,38,  32,55,  0,0 };
    private static int[] Ext = new int[] { 64,7,  0,0 };
    private static int[] EOLV = new int[] { 0,7,  0,0 };
    
     // make-up whites, make-up blacks
    private static int[] MakeUpW = new int[] { 27,1029,  9,2053,  58,3078,  118,4103,  108,5128,  236,6152,  38,7176,  166,8200,  22,9224,  230,10248,  102,11273,  358,12297,  150,13321,  406,14345,  86,15369,  342,16393,  214,17417,  470,18441,  54,19465,  310,20489,  182,21513,  438,22537,  50,23561,  306,24585,  178,25609,  6,26630,  434,27657,  0,0 };
    /**
     * Black make-up codes go only into the black table, with state S_MakeUpB, and white ones only
     * into the white table, with S_MakeUpW. The shared MakeUp list is filled into both tables, so
     * those codes decode the same way in either colour.
     */
    private static int[] MakeUpB = new int[] { 960,1034,  304,2060,  2352,3084,  3488,4108,  3264,5132,  704,6156,  2752,7180,  1728,8205,  5824,9229,  2624,10253,  6720,11277,  1600,12301,  5696,13325,  2496,14349,  6592,15373,  1472,16397,  5568,17421,  3520,18445,  7616,19469,  2368,20493,  6464,21517,  1344,22541,  5440,23565,  2880,24589,  6976,25613,  1216,26637,  5312,27661,  0,0 };
    
     // make-up codes shared by whites and blacks
    private static int[] MakeUp = new int[] { 128,28683,  384,29707,  1408,30731,  1152,31756,  3200,32780,  640,33804,  2688,34828,  1664,35852,  3712,36876,  896,37900,  2944,38924,  1920,39948,  3968,40972,  0,0 };
    
    // terminate whites
    private static int[] TermW = new int[] { 172,8,  56,22,  14,36,  1,52,  13,68,  3,84,  7,100,  15,116,  25,133,  5,149,  28,165,  2,181,  4,198,  48,214,  11,230,  43,246,  21,262,  53,278,  114,295,  24,311,  8,327,  116,343,  96,359,  16,375,  10,391,  106,407,  100,423,  18,439,  12,455,  64,472,  192,488,  88,504,  216,520,  72,536,  200,552,  40,568,  168,584,  104,600,  232,616,  20,632,  148,648,  84,664,  212,680,  52,696,  180,712,  32,728,  160,744,  80,760,  208,776,  74,792,  202,808,  42,824,  170,840,  36,856,  164,872,  26,888,  154,904,  90,920,  218,936,  82,952,  210,968,  76,984,  204,1000,  44,1016,  0,0 };
    
     // terminate blacks
    private static int[] TermB = new int[] { 944,10,  2,19,  3,34,  1,50,  6,67,  12,84,  4,100,  24,117,  40,134,  8,150,  16,167,  80,183,  112,199,  32,216,  224,232,  48,249,  928,266,  96,282,  64,298,  1840,315,  176,331,  432,347,  1888,363,  160,379,  1856,395,  192,411,  1328,428,  3376,444,  816,460,  2864,476,  352,492,  2400,508,  1376,524,  3424,540,  1200,556,  3248,572,  688,588,  2736,604,  1712,620,  3760,636,  864,652,  2912,668,  1456,684,  3504,700,  672,716,  2720,732,  1696,748,  3744,764,  608,780,  2656,796,  1184,812,  3232,828,  576,844,  3776,860,  448,876,  3648,892,  320,908,  416,924,  2464,940,  3392,956,  832,972,  1440,988,  1632,1004,  3680,1020,  0,0 };
    
     // EOLs
    private static int[] EOLH = new int[] { 0,11,  0,0 };
    

    /**
     * Width is in pixels, and rowbytes rounds it up to whole bytes. Type 2 rows start
     * byte-aligned, and the bit order flag handed to the reader is the inverse of LSBorder. The
     * white and black tables are always built. The 2D table is built here only for type 4; type 3
     * builds it in set2dEncoding.
     */
    public CcittFISTdecompressor(int type, boolean LSBorder, int width) {
        itsType = type;
        itsLSBorder = LSBorder;
        itsByteAlign = false;
        itsWordAlign = false;
        itsTiled = false;
        if (itsType == 2) {
            itsByteAlign = true;
        }
        this.rowpixels = width;
        // Rounds up to whole bytes: a width of 1728 gives 216 and a width of 10 gives 2.
        this.rowbytes = (this.rowpixels+7)/8;
        
        this.sp_bit = 0;
        this.sp_data = 0;
        this.sp_EOLcnt = 0;
        
        setReadBitsReversed(!itsLSBorder);
        setDecodeBufferSize(this.rowbytes);
        
        InitTIFFFaxWhiteTable();
        InitTIFFFaxBlackTable();
        if (itsType == 4) {
            InitTIFFFaxMainTable();
        }
    }
    
    /**
     * Switches a type 3 decoder to the 2D path for every later row, building the shared 2D table
     * first. It has no effect on other types or on a second call. Rows decoded afterwards expect
     * an EOL followed by a tag bit before each row.
     */
    public void set2dEncoding() {
        if ((itsType == 3) && (!its2dEncoding)) {
            InitTIFFFaxMainTable();
            its2dEncoding = true;
        }
    }
   
    /**
     * When true, each decoder discards the rest of the partly consumed input byte after every row,
     * so the next row starts on a byte boundary. The constructor already enables this for type 2.
     */
    public void setByteAlign(boolean f) {
        itsByteAlign = f;
    }
    
    public void setFillBits() {
    }
    
    /**
     * Must be set before the first row is decoded, because Fax4Decode only checks it on the
     * first-row path when choosing to decode that row in 1D.
     */
    public void setIBMMMR(boolean f) {
        itsIbmMmr = f;
    }
    
    
    /**
     * Decodes every row that fits in nbytes into buf from off, one rowbytes slice each. It returns
     * rowbytes when the rows were produced, and 0 at end of input, on a failed allocation or for
     * an unknown type. Type 2 passes true so the 1D decoder skips EOL searching. Type 3 in 1D mode
     * passes false so an EOL must precede each row. In 2D mode type 3 passes true so each row
     * starts with an EOL and a tag bit, while type 4 rows have neither.
     */
    protected int decodeBuffer(byte[] buf, int off, int nbytes) {
        int ncbytes;
        switch (itsType) {
            case 2:
                ncbytes = Fax3Decode1D(null, buf, off, nbytes, true);
                break;
            case 3:
                if (its2dEncoding) {
                    ncbytes = Fax4Decode(null, buf, off, nbytes, true);
                } else {
                    ncbytes = Fax3Decode1D(null, buf, off, nbytes, false);
                }
                break;
            case 4:
                ncbytes = Fax4Decode(null, buf, off, nbytes, false);
                break;
            default:
                ncbytes = 0;
        }
        return ncbytes;
    }
    
    // expands alternating white/black runs into packed bits, black set
    private void fill(byte[] buf, int off, short[] runs, int nruns, int nbits) {
        // Clears the first (nbits+7)/8 bytes, then walks the runs starting with white and flips
        // the colour after each one; bamsk marks the next bit from the most significant end.
        // Writing stops silently once the index reaches the end of that range, so runs adding up
        // to more than nbits are cut off. Example: for runs {3,2,3} over 8 pixels, the white 3
        // leaves bamsk at 0x10, the black 2 sets 0x10 and 0x08, and the byte comes out as 0x18.
        int ndbytes, color, runcnt, bamsk;
        int cnt, ix, nix;
        
        ndbytes = (nbits+7)/8;
        bamsk = 0x80;
        color = 0;
        // Only black bits are ever written, so every byte must start at zero.
        for (ix=off,nix=off+ndbytes; ix < nix; ix++) buf[ix] = 0;
        for (ix=off,runcnt=0; runcnt < nruns; runcnt++) {
            cnt = runs[runcnt];
            if (color != 0) {
                // A long black run first completes the current byte one bit at a time, then writes
                // whole 0xFF bytes, leaving fewer than 8 pixels for the bitwise loop.
                if (cnt >= 8) {
                    // finish the partial byte first
                    while (bamsk != 0x80) {
                        buf[ix] |= (byte)bamsk;
                        bamsk >>>= 1;
                        if (bamsk == 0) {
                            ix++;
                            if (ix >= nix) return;
                            bamsk = 0x80;
                        }
                        cnt--;
                    }
                    while (cnt >= 8) {
                        buf[ix] = -1;
                        ix++;
                        if (ix >= nix) return;
                        cnt -= 8;
                    }
                }
                
                while ((cnt--) > 0) {
                    buf[ix] |= (byte)bamsk;
                    bamsk >>>= 1;
                    if (bamsk == 0) {
                        ix++;
                        if (ix >= nix) return;
                        bamsk = 0x80;
                    }
                }
            } else {
                // A white run of 8 or more skips whole bytes without touching bamsk, because
                // moving 8 pixels lands on the same bit position in the next byte.
                while (cnt >= 8) {
                    ix++;
                    if (ix >= nix) return;
                    cnt -= 8;
                }
                while ((cnt--) > 0) {
                    bamsk >>>= 1;
                    if (bamsk == 0) {
                        ix++;
                        if (ix >= nix) return;
                        bamsk = 0x80;
                    }
                }
            }
            // Colours alternate strictly after every run, so a zero-length run keeps the run after
            // it in its expected colour.
            color = (color == 0) ? 1 : 0;
        }
    }
    
    // skips input up to and past the next EOL code
    private void spEOL() {
        // Works on local copies and writes sp_data and sp_bit back only once an EOL is found; at
        // end of input it returns and leaves them unchanged. Phase one slides a window forward one
        // bit at a time until the low 11 bits are all zero. Phase two drops whole zero bytes, then
        // zero bits, then the 1 bit that closes the EOL.
        int lsp = sp_data;
        int lbit = sp_bit;
        int code;
        while (true) {
            // This loop body runs at most once and tops the reservoir up with one or two bytes
            // until at least 11 bits are present. If input ends while some bits remain, lbit is
            // forced to 11 and the missing high bits count as zeros. If no bits remain, the search
            // gives up.
            while (lbit < 11) {
                code = readCompressedC();
                if (code < 0) {
                    if (lbit == 0) {
                        return;
                    }
                    lbit = 11;
                    break;
                }
                // New bytes go above the bits already held, so bits are consumed from bit 0 upward
                // in the order the bytes arrived.
                lsp |= (code << lbit);
                lbit += 8;
                if (lbit < 11) {
                    code = readCompressedC();
                    if (code < 0) {
                        lbit = 11;
                        break;
                    }
                    lsp |= (code << lbit);
                    lbit += 8;
                }
                break;
            }
            // Eleven zero bits mark the EOL prefix. Otherwise one bit is dropped and the test is
            // repeated one position later.
            if ((lsp & 0x7ff) == 0) {
                while (true) {
                    while (lbit < 8) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                return;
                            }
                            lbit = 8;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        break;
                    }
                    // The first nonzero byte holds the EOL's closing 1. Shifting out the zeros
                    // below it, then that bit, leaves the reservoir at the first bit after the
                    // EOL.
                    if ((lsp & 0xff) != 0) {
                        while ((lsp & 0x1) == 0) {
                            lbit--;
                            lsp = lsp >>> 1;
                        }
                        lbit--;
                        lsp >>>= 1;
                        if ((itsIbmMmr) && (lbit > 0)) {
                            lbit--;
                            lsp >>>= 1;
                        }
                        sp_bit = lbit;
                        sp_data = lsp;
                        return;
                    }
                    lbit -= 8;
                    lsp >>>= 8;
                }
            }
            lbit--;
            lsp = lsp >>> 1;
        }
    }
    
    
    /**
     * Decodes one row per rowbytes of nbytes as alternating white and black run codes, into rsink
     * when one is given or into buf through fill. With byteAlignedEOLs false each row must first
     * be preceded by an EOL; with true no EOL is searched for. It returns rowbytes after the loop,
     * or 0 when input ran out or the run buffer could not be allocated; on end of input the
     * partial row is still repaired and output. Fax4Decode also calls it for the first IBM MMR
     * row, and that call is what allocates itsRunBuf.
     */
    private int Fax3Decode1D(RLEBitFISTdecompSink rsink, byte[] buf, int off, int nbytes, boolean byteAlignedEOLs) {
        int r;
        int lbit, bits, code, incr;
        int width, runcnt, lsp;
        int boff;
        boolean term, done, thiswhite;
        
        int runp;
        int runlen;
        
        width = this.rowpixels;
        lsp = sp_data;
        lbit = sp_bit;
        boff = off;
        
        if (itsRunBuf == null) {
            // Allocated on first use and then reused for every later row.
            itsRunBuf = newShortArray(2*this.rowpixels + 8);
        }
        if (itsRunBuf == null) {
            errorMsg("OUT OF MEMORY FOR RUN BUF");
            return 0;
        }
        while (nbytes > 0) {
            term = false;
            runcnt = 0;
            runlen = 0;
            runp = 0;
            if (!byteAlignedEOLs) {
                /* skip to the EOL */
                if (sp_EOLcnt == 0) {
                    eol_fill:
                    do {
                        while (lbit < 11) {
                            code = readCompressedC();
                            if (code < 0) {
                                if (lbit == 0) {
                                    term = true;
                                    break eol_fill;
                                }
                                lbit = 11;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                            if (lbit < 11) {
                                code = readCompressedC();
                                if (code < 0) {
                                    lbit = 11;
                                    break;
                                }
                                lsp |= (code << lbit);
                                lbit += 8;
                            }
                            break;
                        }
                        // Eleven zero bits found: the prefix stays in the reservoir and is
                        // discarded by the byte and bit scan that follows.
                        if ((lsp & 0x7ff) == 0) {
                            break;
                        }
                        lbit -= 1;
                        lsp = lsp >>> 1;
                    } while (true);
                }
                // Drops whole zero bytes until a byte with a set bit arrives. It then drops zero
                // bits up to and including the first 1, which ends the EOL.
                eol_align:
                while (!term) {
                    while (lbit < 8) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                term = true;
                                break eol_align;
                            }
                            lbit = 8;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        break;
                    }
                    if ((lsp & 0xff) != 0) {
                        break;
                    }
                    lbit -= 8;
                    lsp >>>= 8;
                }
                if (!term) {
                    while ((lsp & 0x1) == 0) {
                        lbit -= 1;
                        lsp = lsp >>> 1;
                    }
                    lbit -= 1;
                    lsp = lsp >>> 1;
                    // IBM MMR streams carry one more bit after the EOL, and it is discarded here
                    // if any bits are present.
                    if ((itsIbmMmr) && (lbit > 0)) {
                        lbit -= 1;
                        lsp = lsp >>> 1;
                    }
                    
                    sp_EOLcnt = 0;
                }
            }
            done = false;
            // thiswhite records the colour of the last closed run. Starting false makes the first
            // loop read a white run, which every row begins with, even when its length is zero.
            thiswhite = false;
            e2d_again_1d:
            while (!term) {
                // Ends the row once the buffer is nearly full, keeping 8 slots free for the runs
                // the length repair below may append.
                if (runcnt > itsRunBuf.length - 8) {
                    logMsg("Fax3 - TOO MANY RUNS");
                    done = true;
                    break e2d_again_1d;
                }
                // white run
                do {
                    // Tops the reservoir up to at least 12 bits, the width of the white table
                    // index. If input ends while bits remain, the missing bits count as zeros.
                    while (lbit < 12) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                term = true;
                                break e2d_again_1d;
                            }
                            lbit = 12;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        if (lbit < 12) {
                            code = readCompressedC();
                            if (code < 0) {
                                lbit = 12;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                        }
                        break;
                    }
                    // The low 12 bits index the white table. Its entry tells what kind of code
                    // matched, how many bits that code used and its run length.
                    code = TIFFFaxWhiteTable[(lsp & 0xfff) * 3];
                    bits = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 1];
                    incr = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 2];
                    lbit -= bits;
                    lsp >>>= bits;
                    // Make-up codes only add to runp and runlen. The terminating code closes the
                    // run as runp plus its own length and hands over to black. An EOL here ends
                    // the row early and tells the next row that its EOL is already consumed.
                    switch (code) {
                        case S_TermW:
                            itsRunBuf[runcnt++] = (short)(runp+incr);
                            runlen += incr;
                            runp = 0;
                            thiswhite = true;
                            break;
                        case S_MakeUpW:
                        case S_MakeUp:
                            runlen += incr;
                            runp += incr;
                            break;
                        case S_EOL:
                            sp_EOLcnt = 1;
                            done = true;
                            break;
                        default:
                            logMsg("Fax3 - UNKNOWN W");
                            done = true;
                            break;
                    }
                    if (done) break e2d_again_1d;
                } while (!thiswhite);
                // The row ends as soon as the pixel count reaches the width, even right after a
                // white run, so no black code is read for it.
                if (runlen >= width) {
                    done = true;
                    break;
                }
                // black run
                do {
                    // Black lookups need 13 bits, one more than white, which is why the black
                    // table is twice as large.
                    while (lbit < 13) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                term = true;
                                break e2d_again_1d;
                            }
                            lbit = 13;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        if (lbit < 13) {
                            code = readCompressedC();
                            if (code < 0) {
                                lbit = 13;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                        }
                        break;
                    }
                    code = TIFFFaxBlackTable[(lsp & 0x1fff) * 3];
                    bits = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 1];
                    incr = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 2];
                    lbit -= bits;
                    lsp >>>= bits;
                    switch (code) {
                        case S_TermB:
                            itsRunBuf[runcnt++] = (short)(runp+incr);
                            runlen += incr;
                            runp = 0;
                            thiswhite = false;
                            break;
                        case S_MakeUpB:
                        case S_MakeUp:
                            runlen += incr;
                            runp += incr;
                            break;
                        case S_EOL:
                            sp_EOLcnt = 1;
                            done = true;
                            break;
                        default:
                            logMsg("Fax3 - UNKNOWN B");
                            done = true;
                            break;
                    }
                    if (done) break e2d_again_1d;
                } while (thiswhite);
                if (runlen >= width) {
                    done = true;
                    break;
                }
            }
            // Input ran out mid-row. The partial row is completed to the full width and output,
            // the reservoir is saved, and 0 is returned so callers stop. If input ended during the
            // EOL search, runcnt and runlen are 0 and the row becomes a single white run of the
            // full width.
            if (!done) {
                // premature end of data
                if (runp != 0) {
                    itsRunBuf[runcnt++] = (short)runp;
                    runp = 0;
                }
                // Repairs a row whose runs don't add up to the width. Runs are dropped from the
                // end while the total is too long, then the gap is filled with white, with a
                // zero-length black run inserted first when the last run is white. Example: with
                // width 10 and runs {6,7}, dropping 7 leaves one run of 6, so {6,0,4} is written.
                if (runlen != width) {
                    logMsg("Fax3 PremEOF - BAD LENGTH");
                    while ((runlen > width) && (runcnt > 0)) {
                        runcnt--;
                        runlen -= itsRunBuf[runcnt];
                    }
                    if (runlen < width) {
                        if (runlen < 0) runlen = 0;
                        if (((runcnt-0)&0x1) != 0) {
                            itsRunBuf[runcnt++] = (short)runp;
                            runp = 0;
                        }
                        itsRunBuf[runcnt++] = (short)(runp+(width-runlen));
                        runlen += (width-runlen);
                    } else
                    if (runlen > width) {
                        itsRunBuf[runcnt++] = (short)(runp+width);
                        runlen += width;
                        itsRunBuf[runcnt++] = (short)0;
                    }
                }
                if (rsink != null) {
                    rsink.blastRuns(runcnt, itsRunBuf, 0);
                } else {
                    fill(buf, boff, itsRunBuf, runcnt, width);
                }
                sp_bit = lbit;
                sp_data = lsp;
                return 0;
            }
            if (runp != 0) {
                itsRunBuf[runcnt++] = (short)runp;
                runp = 0;
            }
            // The same length repair as at end of input, for rows ended by an EOL, an unknown
            // code, a full run buffer or a last run that overshoots the width.
            if (runlen != width) {
                logMsg("Fax3 - BAD LENGTH");
                while ((runlen > width) && (runcnt > 0)) {
                    runcnt--;
                    runlen -= itsRunBuf[runcnt];
                }
                if (runlen < width) {
                    if (runlen < 0) runlen = 0;
                    if (((runcnt-0)&0x1) != 0) {
                        itsRunBuf[runcnt++] = (short)runp;
                        runp = 0;
                    }
                    itsRunBuf[runcnt++] = (short)(runp+(width-runlen));
                    runlen += (width-runlen);
                } else
                if (runlen > width) {
                    itsRunBuf[runcnt++] = (short)(runp+width);
                    runlen += width;
                    itsRunBuf[runcnt++] = (short)0;
                }
            }
            if (rsink != null) {
                rsink.blastRuns(runcnt, itsRunBuf, 0);
            } else {
                fill(buf, boff, itsRunBuf, runcnt, width);
            }
            
            // drop the pad bits for alignment
            if (itsByteAlign) {
                // lbit minus (lbit & ~7) is lbit mod 8, the unread bits left in the byte currently
                // being consumed, because whole bytes are always added above them. Example: with
                // 19 valid bits, 3 are dropped and 16 remain.
                r = lbit - (lbit&~7);
                lbit -= r;
                lsp >>>= r;
            } else
            if (itsWordAlign) {
                // For 16-bit alignment the remainder mod 16 is dropped. If the reservoir is then
                // empty but the reader sits in the middle of a word, one more input byte is
                // skipped.
                r = lbit - (lbit&~15);
                lbit -= r;
                lsp >>>= r;
                if (lbit == 0) {
                    if (!readCompressedIsWordAligned()) {
                        readCompressedC();
                    }
                }
            }

            // Each row fills rowbytes of output, so a caller passing nbytes equal to rowbytes gets
            // exactly one row per call.
            boff += rowbytes;
            nbytes -= rowbytes;
        }
        sp_bit = lbit;
        sp_data = lsp;
        return rowbytes;
    }
    
    
    /**
     * Decodes rows in 2D mode, each coded as changes relative to the previous row held in
     * itsRefBuf. a0 is the current position on the coding row, b1 the next changing position on
     * the reference row, and l the index of the next reference run to add to b1. With
     * byteAlignedEOLs true (type 3), each row starts with an EOL and a tag bit that can select 1D
     * coding for that row. It returns rowbytes after the loop, or 0 at end of input or on a failed
     * allocation, after first repairing and outputting any partial row.
     */
    private int Fax4Decode(RLEBitFISTdecompSink rsink, byte[] buf, int off, int nbytes, boolean byteAlignedEOLs) {
        int b1, r;
        int lbit, bits, code, incr;
        int width, runp, runcnt, a0, lsp;
        int boff;
        
        boolean term, stop, thiswhite, boolfax3decode1d, newRef;
        int l;
        short[] refrun;
        
        width = this.rowpixels;
        boff = off;
        a0 = 0;
        runp = 0;
        runcnt = 0;
        lsp = sp_data;
        lbit = sp_bit;
        
        // A null run buffer marks the first call after construction or after localDestroy.
        if (itsRunBuf == null) {
            r = 0;
            // For IBM MMR, the first call decodes only the 1D row, keeps its buffer as the
            // reference, skips the EOL that follows and returns that call's result. 2D rows start
            // with the next call.
            if (itsIbmMmr) {
                // the first row is decoded as 1D
                r = Fax3Decode1D(rsink, buf, off, nbytes, false);
                itsRefBuf = itsRunBuf;
            }
            itsRunBuf = newShortArray(2*this.rowpixels + 8);
            if (itsIbmMmr) {
                spEOL();
                return r;
            }
        }
        if (itsRunBuf == null) {
            errorMsg("OUT OF MEMORY FOR RUN BUF");
            return 0;
        }
        
        newRef = false;
        // Without a previous row, the reference is one full-width white run followed by an empty
        // black run, so the first 2D row is coded against a blank line.
        if (itsRefBuf == null) {
            itsRefBuf = newShortArray(2*this.rowpixels + 8);
            newRef = true;
        }
        if (itsRefBuf == null) {
            errorMsg("OUT OF MEMORY FOR REF BUF");
            return 0;
        }
        
        if (newRef) {
            // all-white reference row
            itsRefBuf[0] = (short)this.rowpixels;
            itsRefBuf[1] = (short)0;
        }
        term = false;
LOOP:
        while (nbytes > 0) {
            stop = false;
            // Each row starts again at position 0 with no runs stored and nothing pending.
            a0 = 0;
            runp = 0;
            runcnt = 0;
            boolfax3decode1d = false;
            
            // Only type 3 2D streams have EOLs between rows on this path; type 4 rows follow one
            // another directly.
            if (byteAlignedEOLs) {
                if (sp_EOLcnt == 0) {
                    /* skip up to the start of the EOL code */
                    do {
                        while (lbit < 11) {
                            code = readCompressedC();
                            if (code < 0) {
                                if (lbit == 0) {
                                    term = true;
                                    break LOOP;
                                }
                                lbit = 11;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                            if (lbit < 11) {
                                code = readCompressedC();
                                if (code < 0) {
                                    lbit = 11;
                                    break;
                                }
                                lsp |= (code << lbit);
                                lbit += 8;
                            }
                            break;
                        }
                        if ((lsp & 0x7ff) == 0) {
                            break;
                        }
                        lbit -= 1;
                        lsp >>>= 1;
                    } while (true);
                }
    
                do {
                    while (lbit < 8) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                term = true;
                                break LOOP;
                            }
                            lbit = 8;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        break;
                    }
                    if ((lsp & 0xff) != 0) {
                        break;
                    }
                    lbit -= 8;
                    lsp = lsp >>> 8;
                } while (true);
                // Drops the zero bits below the EOL's closing 1, which is then removed just below.
                while ((lsp & 0x1) == 0) {
                    lbit -= 1;
                    lsp = lsp >>> 1;
                }
                /* EOL here */
                lbit--;
                lsp >>>= 1;
                if ((itsIbmMmr) && (lbit > 0)) {
                    lbit--;
                    lsp >>>= 1;
                }
                
                sp_EOLcnt = 0;

                /* the bit after the EOL selects 1D or 2D coding */
                while (lbit < 1) {
                    code = readCompressedC();
                    if (code < 0) {
                        if (lbit == 0) {
                            term = true;
                            break LOOP;
                        }
                        lbit = 1;
                        break;
                    }
                    lsp |= (code << lbit);
                    lbit += 8;
                    break;
                }
                // A tag bit of 1 selects 1D coding for this row, and a 0 selects 2D.
                boolfax3decode1d = (lsp & 0x1) != 0;
                lbit--;
                lsp = lsp >>> 1;
            }
            
            // b1 starts at the end of the reference row's first white run, its first change to
            // black, and l then points at the black run that follows.
            l = 0;
            b1 = itsRefBuf[l++];
            // A 1D row inside a 2D stream uses the same white/black loop as Fax3Decode1D, tracking
            // position in a0 instead of runlen. Running out of input sets term, so the shared
            // end-of-input code after the row loop completes the row.
            if (boolfax3decode1d) {
                boolean done = false;
                thiswhite = false;
                e2d_fax3_again_1d:
                while (true) {
                    if (runcnt > itsRunBuf.length - 8) {
                        logMsg("Fax3_1D - TOO MANY RUNS");
                        done = true;
                        break;
                    }
                    // white run
                    do {
                        while (lbit < 12) {
                            code = readCompressedC();
                            if (code < 0) {
                                if (lbit == 0) {
                                    break e2d_fax3_again_1d;
                                }
                                lbit = 12;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                            if (lbit < 12) {
                                code = readCompressedC();
                                if (code < 0) {
                                    lbit = 12;
                                    break;
                                }
                                lsp |= (code << lbit);
                                lbit += 8;
                            }
                            break;
                        }
                        code = TIFFFaxWhiteTable[(lsp & 0xfff) * 3];
                        bits = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 1];
                        incr = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 2];
                        lbit -= bits;
                        lsp >>>= bits;
                        switch (code) {
                            case S_TermW:
                                itsRunBuf[runcnt++] = (short)(runp+incr);
                                a0 += incr;
                                runp = 0;
                                thiswhite = true;
                                break;
                            case S_MakeUpW:
                            case S_MakeUp:
                                a0 += incr;
                                runp += incr;
                                break;
                            case S_EOL:
                                sp_EOLcnt = 1;
                                done = true;
                                break;
                            default:
                                logMsg("Fax3_1D - UNKNOWN W");
                                done = true;
                                break;
                        }
                        if (done) break e2d_fax3_again_1d;
                    } while (!thiswhite);
                    if (a0 >= width) {
                        done = true;
                        break;
                    }
                    // black run
                    do {
                        while (lbit < 13) {
                            code = readCompressedC();
                            if (code < 0) {
                                if (lbit == 0) {
                                    break e2d_fax3_again_1d;
                                }
                                lbit = 13;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                            if (lbit < 13) {
                                code = readCompressedC();
                                if (code < 0) {
                                    lbit = 13;
                                    break;
                                }
                                lsp |= (code << lbit);
                                lbit += 8;
                            }
                            break;
                        }
                        code = TIFFFaxBlackTable[(lsp & 0x1fff) * 3];
                        bits = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 1];
                        incr = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 2];
                        lbit -= bits;
                        lsp >>>= bits;
                        switch (code) {
                            case S_TermB:
                                itsRunBuf[runcnt++] = (short)(runp+incr);
                                a0 += incr;
                                runp = 0;
                                thiswhite = false;
                                break;
                            case S_MakeUpB:
                            case S_MakeUp:
                                a0 += incr;
                                runp += incr;
                                break;
                            case S_EOL:
                                sp_EOLcnt = 1;
                                done = true;
                                break;
                            default:
                                logMsg("Fax3_1D - UNKNOWN B");
                                done = true;
                                break;
                        }
                        if (done) break e2d_fax3_again_1d;
                    } while (thiswhite);
                    if (a0 >= width) {
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    // ran out of data
                    term = true;
                    break LOOP;
                }
                if (runp != 0) {
                    itsRunBuf[runcnt++] = (short)runp;
                    runp = 0;
                }
                // The same length repair as in Fax3Decode1D, also clearing runp so the trailing
                // entry appended later is zero.
                if (a0 != width) {
                    logMsg("Fax3_1D - BAD LENGTH");
                    while ((a0 > width) && (runcnt > 0)) {
                        runcnt--;
                        a0 -= itsRunBuf[runcnt];
                    }
                    if (a0 < width) {
                        if (a0 < 0) a0 = 0;
                        if (((runcnt-0)&0x1) != 0) {
                            itsRunBuf[runcnt++] = (short)runp;
                            runp = 0;
                        }
                        itsRunBuf[runcnt++] = (short)(runp+(width-a0));
                        a0 += (width-a0);
                        runp = 0;
                    } else
                    if (a0 > width) {
                        itsRunBuf[runcnt++] = (short)(runp+width);
                        a0 += width;
                        itsRunBuf[runcnt++] = (short)0;
                        runp = 0;
                    }
                }
            } else {
                e2d_again:
                while (a0 < width) {
                    if (runcnt > itsRunBuf.length - 8) {
                        logMsg("TOO MANY RUNS");
                        stop = true;
                        break;
                    }
                    // Seven bits are enough to index the mode table. If input ends while bits
                    // remain, the missing bits count as zeros.
                    while (lbit < 7) {
                        code = readCompressedC();
                        if (code < 0) {
                            if (lbit == 0) {
                                term = true;
                                break e2d_again;
                            }
                            lbit = 7;
                            break;
                        }
                        lsp |= (code << lbit);
                        lbit += 8;
                        break;
                    }
                    code = TIFFFaxMainTable[(lsp & 0x7f) * 3];
                    bits = TIFFFaxMainTable[((lsp & 0x7f) * 3) + 1];
                    incr = TIFFFaxMainTable[((lsp & 0x7f) * 3) + 2];
                    lbit -= bits;
                    lsp >>>= bits;
                    switch (code) {
                        // Pass mode: b1 is first moved past a0 two runs at a time, so it still
                        // marks a change of the same colour. The end of the next reference run
                        // (b2) becomes a0, and the distance is added to runp without closing a
                        // run, so the colour does not change. Example at row start with reference
                        // {2,3,5,0}: b1 is 2, b2 is 5, runp becomes 5, a0 is 5 and b1 moves on to
                        // 10.
                        case S_Pass:
                            if (runcnt != 0) {
                                // At the start of a row (runcnt 0) this advance is skipped, so a
                                // reference change at position 0 still counts as b1.
                                while ((b1 <= a0) && (b1 < width) && (l+1 < itsRefBuf.length)) {
                                    b1 += itsRefBuf[l] + itsRefBuf[l+1];
                                    l += 2;
                                }
                            }
                            if (l+1 >= itsRefBuf.length) {
                                logMsg("S_Pass - BAD REFERENCE");
                                stop = true;
                                break;
                            }
                            b1 += itsRefBuf[l++];
                            runp += b1-a0;
                            a0 = b1;
                            b1 += itsRefBuf[l++];
                            break;
                        case S_Horiz:
                            // Horizontal mode codes two runs with the 1D tables. An odd count of
                            // stored runs means the next run is black, so black is read before
                            // white; otherwise white is read before black. The first run absorbs
                            // any pending pass distance held in runp. Afterwards b1 is advanced
                            // past the new a0 before the next mode code is read.
                            if (((runcnt-0)&0x1) != 0) {
                                thiswhite = true;
                                do {
                                    while (lbit < 13) {
                                        code = readCompressedC();
                                        if (code < 0) {
                                            if (lbit == 0) {
                                                term = true;
                                                break e2d_again;
                                            }
                                            lbit = 13;
                                            break;
                                        }
                                        lsp |= (code << lbit);
                                        lbit += 8;
                                        if (lbit < 13) {
                                            code = readCompressedC();
                                            if (code < 0) {
                                                lbit = 13;
                                                break;
                                            }
                                            lsp |= (code << lbit);
                                            lbit += 8;
                                        }
                                        break;
                                    }
                                    code = TIFFFaxBlackTable[(lsp & 0x1fff) * 3];
                                    bits = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 1];
                                    incr = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 2];
                                    lbit -= bits;
                                    lsp = lsp >>> bits;
                                    switch (code) {
                                        case S_TermB:
                                            itsRunBuf[runcnt++] = (short)(runp+incr);
                                            a0 += incr;
                                            runp = 0;
                                            thiswhite = false;
                                            break;
                                        case S_MakeUpB:
                                        case S_MakeUp:
                                            a0 += incr;
                                            runp += incr;
                                            break;
                                        default:
                                            logMsg("SUBSTATE S_Horiz - UNKNOWN B");
                                            stop = true;
                                            break;
                                    }
                                    if (stop) break e2d_again;
                                } while (thiswhite);
                                do {
                                    while (lbit < 12) {
                                        code = readCompressedC();
                                        if (code < 0) {
                                            if (lbit == 0) {
                                                term = true;
                                                break e2d_again;
                                            }
                                            lbit = 12;
                                            break;
                                        }
                                        lsp |= (code << lbit);
                                        lbit += 8;
                                        if (lbit < 12) {
                                            code = readCompressedC();
                                            if (code < 0) {
                                                lbit = 12;
                                                break;
                                            }
                                            lsp |= (code << lbit);
                                            lbit += 8;
                                        }
                                        break;
                                    }
                                    code = TIFFFaxWhiteTable[(lsp & 0xfff) * 3];
                                    bits = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 1];
                                    incr = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 2];
                                    lbit -= bits;
                                    lsp = lsp >>> bits;
                                    switch (code) {
                                        case S_TermW:
                                            itsRunBuf[runcnt++] = (short)(runp+incr);
                                            a0 += incr;
                                            runp = 0;
                                            thiswhite = true;
                                            break;
                                        case S_MakeUpW:
                                        case S_MakeUp:
                                            a0 += incr;
                                            runp += incr;
                                            break;
                                        default:
                                            logMsg("SUBSTATE S_Horiz - UNKNOWN W");
                                            stop = true;
                                            break;
                                    }
                                    if (stop) break e2d_again;
                                } while (!thiswhite);
                            } else {
                                thiswhite = false;
                                do {
                                    while (lbit < 12) {
                                        code = readCompressedC();
                                        if (code < 0) {
                                            if (lbit == 0) {
                                                term = true;
                                                break e2d_again;
                                            }
                                            lbit = 12;
                                            break;
                                        }
                                        lsp |= (code << lbit);
                                        lbit += 8;
                                        if (lbit < 12) {
                                            code = readCompressedC();
                                            if (code < 0) {
                                                lbit = 12;
                                                break;
                                            }
                                            lsp |= (code << lbit);
                                            lbit += 8;
                                        }
                                        break;
                                    }
                                    code = TIFFFaxWhiteTable[(lsp & 0xfff) * 3];
                                    bits = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 1];
                                    incr = TIFFFaxWhiteTable[((lsp & 0xfff) * 3) + 2];
                                    lbit -= bits;
                                    lsp = lsp >>> bits;
                                    switch (code) {
                                        case S_TermW:
                                            itsRunBuf[runcnt++] = (short)(runp+incr);
                                            a0 += incr;
                                            runp = 0;
                                            thiswhite = true;
                                            break;
                                        case S_MakeUpW:
                                        case S_MakeUp:
                                            a0 += incr;
                                            runp += incr;
                                            break;
                                        default:
                                            logMsg("SUBSTATE2 S_Horiz - UNKNOWN W");
                                            stop = true;
                                            break;
                                    }
                                    if (stop) break e2d_again;
                                } while (!thiswhite);
                                do {
                                    while (lbit < 13) {
                                        code = readCompressedC();
                                        if (code < 0) {
                                            if (lbit == 0) {
                                                term = true;
                                                break e2d_again;
                                            }
                                            lbit = 13;
                                            break;
                                        }
                                        lsp |= (code << lbit);
                                        lbit += 8;
                                        if (lbit < 13) {
                                            code = readCompressedC();
                                            if (code < 0) {
                                                lbit = 13;
                                                break;
                                            }
                                            lsp |= (code << lbit);
                                            lbit += 8;
                                        }
                                        break;
                                    }
                                    code = TIFFFaxBlackTable[(lsp & 0x1fff) * 3];
                                    bits = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 1];
                                    incr = TIFFFaxBlackTable[((lsp & 0x1fff) * 3) + 2];
                                    lbit -= bits;
                                    lsp = lsp >>> bits;
                                    switch (code) {
                                        case S_TermB:
                                            itsRunBuf[runcnt++] = (short)(runp+incr);
                                            a0 += incr;
                                            runp = 0;
                                            thiswhite = false;
                                            break;
                                        case S_MakeUpB:
                                        case S_MakeUp:
                                            a0 += incr;
                                            runp += incr;
                                            break;
                                        default:
                                            logMsg("SUBSTATE2 S_Horiz - UNKNOWN B");
                                            stop = true;
                                            break;
                                    }
                                    if (stop) break e2d_again;
                                } while (thiswhite);
                            }
                            if (runcnt != 0) {
                                while ((b1 <= a0) && (b1 < width) && (l+1 < itsRefBuf.length)) {
                                    b1 += itsRefBuf[l] + itsRefBuf[l+1];
                                    l += 2;
                                }
                            }
                            break;
                        // Vertical modes put a1 at b1 (V0), incr pixels to the right of it (VR) or
                        // incr to the left (VL). The run from a0 to a1, plus any pending pass
                        // distance, is closed and a0 moves to a1. Example: with a0 = 4 and b1 = 9,
                        // VR with incr 2 stores a run of 7 and moves a0 to 11.
                        case S_V0:
                            if (runcnt != 0) {
                                while ((b1 <= a0) && (b1 < width) && (l+1 < itsRefBuf.length)) {
                                    b1 += itsRefBuf[l] + itsRefBuf[l+1];
                                    l += 2;
                                }
                            }
                            itsRunBuf[runcnt++] = (short)(runp+(b1-a0));
                            a0 += b1-a0;
                            runp = 0;
                            // Adding one reference run moves b1 to the next change, which has the
                            // opposite colour, matching the colour flip just made on the coding
                            // row. At the end of the reference buffer the row stops.
                            if (l < itsRefBuf.length) {
                                b1 += itsRefBuf[l++];
                            } else {
                                stop = true;
                            }
                            break;
                        case S_VR:
                            if (runcnt != 0) {
                                while ((b1 <= a0) && (b1 < width) && (l+1 < itsRefBuf.length)) {
                                    b1 += itsRefBuf[l] + itsRefBuf[l+1];
                                    l += 2;
                                }
                            }
                            itsRunBuf[runcnt++] = (short)(runp+(b1-a0+incr));
                            a0 += b1-a0+incr;
                            runp = 0;
                            if (l < itsRefBuf.length) {
                                b1 += itsRefBuf[l++];
                            } else {
                                stop = true;
                            }
                            break;
                        case S_VL:
                            if (runcnt != 0) {
                                while ((b1 <= a0) && (b1 < width) && (l+1 < itsRefBuf.length)) {
                                    b1 += itsRefBuf[l] + itsRefBuf[l+1];
                                    l += 2;
                                }
                            }
                            itsRunBuf[runcnt++] = (short)(runp+(b1-a0-incr));
                            a0 += b1-a0-incr;
                            runp = 0;
                            // After VL, a0 can lie left of the old b1, so b1 steps back one change
                            // instead. The pair-wise advance at the next mode then moves it past
                            // a0 again. With nothing to step back to, the row stops.
                            if (l > 0) {
                                l--;
                                b1 -= itsRefBuf[l];
                            } else {
                                stop = true;
                            }
                            break;
                        // An extension code closes the row here: the rest of the width is written
                        // as one run and decoding of this row stops.
                        case S_Ext:
                            itsRunBuf[runcnt++] = (short)(width-a0);
                            stop = true;
                            break;
                        // An EOL from the mode table also closes the row with the remaining width.
                        // The next 5 bits are only inspected, not consumed, and the flag tells the
                        // next row that its EOL prefix has already been read.
                        case S_EOL:
                            itsRunBuf[runcnt++] = (short)(width-a0);
                            while (lbit < 5) {
                                code = readCompressedC();
                                if (code < 0) {
                                    if (lbit == 0) {
                                        term = true;
                                        break e2d_again;
                                    }
                                    lbit = 5;
                                    break;
                                }
                                lsp |= (code << lbit);
                                lbit += 8;
                                break;
                            }
                            if ((lsp & 0x1f) != 0) {
                                logMsg("UNEXPECTED 1");
                            }
                            sp_EOLcnt = 1;
                            stop = true;
                            break;
                        default:
                            logMsg("STATE UNKNOWN");
                            stop = true;
                            break;
                    }
                    if (stop) break;
                }
                if (term) break LOOP;
                // The row ended without a stop but with an unclosed pass distance. If runp + a0 is
                // still below the width, the next bit must be a 1 and is consumed; a 0 is logged
                // and stops the row. Unless stopped, runp is stored as a run.
                if ((runp != 0) && (!stop)) {
                    if (runp + a0 < width) {
                        while (lbit < 1) {
                            code = readCompressedC();
                            if (code < 0) {
                                if (lbit == 0) {
                                    term = true;
                                    break LOOP;
                                }
                                lbit = 1;
                                break;
                            }
                            lsp |= (code << lbit);
                            lbit += 8;
                            break;
                        }
                        if ((lsp & 0x1) == 0) {
                            logMsg("UNEXPECTED 2");
                            stop = true;
                        } else {
                            lbit -= 1;
                            lsp = lsp >>> 1;
                        }
                    }
                    if (!stop) {
                        itsRunBuf[runcnt++] = (short)runp;
                        runp = 0;
                    }
                }
                // Any pending distance still unstored, including after a stop, becomes a final run
                // before the length check.
                if (runp != 0) {
                    itsRunBuf[runcnt++] = (short)runp;
                    runp = 0;
                }
                // The same length repair as in Fax3Decode1D, ending with runp cleared.
                if (a0 != width) {
                    logMsg("UNEXPECTED BAD LENGTH");
                    while ((a0 > width) && (runcnt > 0)) {
                        runcnt--;
                        a0 -= itsRunBuf[runcnt];
                    }
                    if (a0 < width) {
                        if (a0 < 0) a0 = 0;
                        if (((runcnt-0)&0x1) != 0) {
                            itsRunBuf[runcnt++] = (short)runp;
                            runp = 0;
                        }
                        itsRunBuf[runcnt++] = (short)(runp+(width-a0));
                        a0 += (width-a0);
                        runp = 0;
                    } else
                    if (a0 > width) {
                        itsRunBuf[runcnt++] = (short)(runp+width);
                        a0 += width;
                        itsRunBuf[runcnt++] = (short)0;
                        runp = 0;
                    }
                }

            }
            
            
            /* drop the pad bits for alignment */
            if (itsByteAlign) {
                // The same byte or word alignment as in Fax3Decode1D. Here it runs before the row
                // is output, which does not change the runs.
                r = lbit - (lbit&~7);
                lbit -= r;
                lsp >>>= r;
            } else
            if (itsWordAlign) {
                r = lbit - (lbit&~15);
                lbit -= r;
                lsp >>>= r;
                if (lbit == 0) {
                    if (!readCompressedIsWordAligned()) {
                        readCompressedC();
                    }
                }
            }
            
            
            if (rsink != null) {
                rsink.blastRuns(runcnt, itsRunBuf, 0);
            } else {
                fill(buf, boff, itsRunBuf, runcnt, width);
            }

            // Appended after the output, so the sink never sees it. It adds a zero-length run,
            // because runp is always 0 by this point. Once this buffer becomes the reference,
            // walking b1 pairwise past the last real run then reads this zero.
            itsRunBuf[runcnt++] = (short)runp;
            runp = 0;
            // this row becomes the reference for the next one
            refrun = itsRunBuf;
            // Swapping instead of copying reuses both arrays: the old reference row is overwritten
            // by the next row decoded.
            itsRunBuf = itsRefBuf;
            itsRefBuf = refrun;
            if ((itsRunBuf == null) || (itsRefBuf == null)) {
                return 0;
            }
            boff += rowbytes;
            nbytes -= rowbytes;
        }
        
        // Reached only through break LOOP on end of input. Whatever runs this row had are repaired
        // to the width and output, the reservoir is saved and 0 is returned. When input ended
        // before any code of the row, a0 is 0 and the row comes out as one full-width white run.
        if (term) {
            logMsg("!!! EOF2D");
            if (runp != 0) {
                itsRunBuf[runcnt++] = (short)runp;
                runp = 0;
            }
            if (a0 != width) {
                logMsg("UNEXPECTED BAD LENGTH eof2d");
                while ((a0 > width) && (runcnt > 0)) {
                    runcnt--;
                    a0 -= itsRunBuf[runcnt];
                }
                if (a0 < width) {
                    if (a0 < 0) a0 = 0;
                    if (((runcnt-0)&0x1) != 0) {
                        itsRunBuf[runcnt++] = (short)runp;
                        runp = 0;
                    }
                    itsRunBuf[runcnt++] = (short)(runp+(width-a0));
                    a0 += (width-a0);
                    runp = 0;
                } else
                if (a0 > width) {
                    itsRunBuf[runcnt++] = (short)(runp+width);
                    a0 += width;
                    itsRunBuf[runcnt++] = (short)0;
                    runp = 0;
                }
            }
            if (rsink != null) {
                rsink.blastRuns(runcnt, itsRunBuf, 0);
            } else {
                fill(buf, boff, itsRunBuf, runcnt, width);
            }
            sp_bit = lbit;
            sp_data = lsp;
            return 0;
        }
        sp_bit = lbit;
        sp_data = lsp;
        return (rowbytes);
    }// Fax4Decode
    
    /**
     * Fills every table slot whose low bits equal a listed code. With a code length of bits, the
     * slots cod, cod+2^bits, cod+2*2^bits and so on below 2^bpc all get the entry, because the
     * higher index bits are lookahead beyond the code. Example: in a 7-bit table, code 5 with
     * packed word 0x23 (3 bits, run 2) fills indices 5, 13, …, 125, sixteen slots. Where slots
     * overlap, later calls overwrite earlier ones.
     */
    private static void FillTable(int[] table, int bpc, int[] lens, int val) {
        int bran,ix;
        int am,run,cod,bits;
        
        am = (1 << bpc);
        for (ix=0; lens[ix+1] != 0; ix+=2) {
            bits = (lens[ix+1] & 0xf);
            run = (lens[ix+1] >> 4);
            bran = 1 << bits;
            for (cod=lens[ix]; cod < am; cod += bran) {
                table[cod*3] = val;
                table[cod*3 + 1] = bits;
                table[cod*3 + 2] = run;
            }
        }
    }// FillTable
    
    
    /**
     * Builds the 128-entry 2D mode table once; the lock and the null check keep concurrent
     * constructors from building it twice. EOLV fills the all-zero 7-bit index with S_EOL, so
     * seven zero bits in a 2D row are taken as an EOL.
     */
    private static synchronized void InitTIFFFaxMainTable() {
        if (TIFFFaxMainTable != null) return;
        TIFFFaxMainTable = new int [128*3];
        FillTable(TIFFFaxMainTable, 7, Pass, 1);
        FillTable(TIFFFaxMainTable, 7, Horiz, 2);
        FillTable(TIFFFaxMainTable, 7, V0, 3);
        FillTable(TIFFFaxMainTable, 7, VR, 4);
        FillTable(TIFFFaxMainTable, 7, VL, 5);
        FillTable(TIFFFaxMainTable, 7, Ext, 6);
        FillTable(TIFFFaxMainTable, 7, EOLV, 12);
    }// InitTIFFFaxMainTable()

    /**
     * Builds the 4096-entry white table once. Make-up codes are filled first, then terminating
     * codes, then the EOL entry, so where slots overlap the later list wins. EOLH gives a code of
     * 11 zero bits, the same pattern the EOL searches test with 0x7ff.
     */
    private static synchronized void InitTIFFFaxWhiteTable() {
        if (TIFFFaxWhiteTable != null) return;
        TIFFFaxWhiteTable = new int [4096*3];
        FillTable(TIFFFaxWhiteTable, 12, MakeUpW, 9);
        FillTable(TIFFFaxWhiteTable, 12, MakeUp, 11);
        FillTable(TIFFFaxWhiteTable, 12, TermW, 7);
        FillTable(TIFFFaxWhiteTable, 12, EOLH, 12);
    }// InitTIFFFaxWhiteTable()

    /**
     * Builds the 8192-entry black table once, in the same fill order as the white table but with
     * 13-bit indices, so EOLH fills the four slots whose low 11 bits are zero.
     */
    private static synchronized void InitTIFFFaxBlackTable() {
        if (TIFFFaxBlackTable != null) return;
        TIFFFaxBlackTable = new int [8192*3];
        FillTable(TIFFFaxBlackTable, 13, MakeUpB, 10);
        FillTable(TIFFFaxBlackTable, 13, MakeUp, 11);
        FillTable(TIFFFaxBlackTable, 13, TermB, 8);
        FillTable(TIFFFaxBlackTable, 13, EOLH, 12);
    }// InitTIFFFaxBlackTable()
    
 
    /**
     * Decodes up to nlines rows straight into rsink, one decoder call per row. It stops at the
     * first call that returns less than rowbytes, which happens at end of input, on a failed
     * allocation, or after one try for an unknown type, since code then stays -1. It does nothing
     * when the sink is null.
     */
    public void readLines(int nlines, RLEBitFISTdecompSink rsink) {
        if (rsink == null) return;
        int code = -1;
        int off = 0;
        for (; off<nlines; off++) {
            switch(itsType) {
                case 2:
                    code = Fax3Decode1D(rsink, null, 0, rowbytes, true);
                    break;
                case 3:
                    if (its2dEncoding) {
                        code = Fax4Decode(rsink, null, 0, rowbytes, true);
                    } else {
                        code = Fax3Decode1D(rsink, null, 0, rowbytes, false);
                    }
                    break;
                case 4:
                    code = Fax4Decode(rsink, null, 0, rowbytes, false);
                    break;
            }
            if (code < rowbytes) {
                return;
            }
        }
    }// readLines()
    
    
    /**
     * Dropping both run buffers makes the next Fax4Decode call behave like the first one: new
     * buffers, an all-white reference row and, for IBM MMR, a 1D first row. The bit reservoir and
     * the EOL flag keep their values.
     */
    protected void localDestroy() {
        itsRunBuf = null;
        itsRefBuf = null;
        super.localDestroy();
    }
    
    
}
