package elneRel.decompress;

import elneRel.ByteFISTreader;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.StdBitFISTraster;

/**
 * models a combination of JBIG2 generic region decoding
 * and JBIG2 symbol/text region decoding
 * with a simple segment-oriented file structure
 */


public class Jbig2FISTdecompressor extends JFISTdecompressor {

    /* persistent decoding state */
    private int itsSymbolDictFlags; // flags from last symbol dict segment
    private int itsPageWidth; // from last page information segment
    private int itsPageHeight; // from last page information segment
    private int itsPageXres; // from last page information segment
    private int itsPageYres; // from last page information segment
    private int itsPageFlags; // from last page information segment
    private int itsPageStriping; // from last page information segment
    private int itsRegionWidth; // bitmap dimensions from last region segment
    private int itsRegionHeight; // bitmap dimensions from last region segment
    private int itsRegionX; // bitmap position from last region segment
    private int itsRegionY; // bitmap position from last region segment
    private int itsRegionFlags; // bitmap flags from last region segment
    private int itsTextFlags; // text decoding flags from last region segment
    private int itsTextHuffFlags; // text huffman decoding flags

    private int itsGenericRegionFlags; // generic region flags from last region segment

    private StdBitFISTraster[] itsSymbols; // currently available symbols
    private StdBitFISTraster itsPageRaster; // output bitmap

    /**
     * creates a new instance of JBIG2FISTdecompressor
     */
    public Jbig2FISTdecompressor() {
        /* initialize decoding state */
        itsSymbolDictFlags = -1;
        // -1 marks a field that has not been read from any segment yet.
        itsPageWidth = -1;
        itsPageHeight = -1;
        itsPageXres = -1;
        itsPageYres = -1;
        itsPageFlags = -1;
        itsPageStriping = -1;
        itsRegionWidth = -1;
        itsRegionHeight = -1;
        itsRegionX = -1;
        itsRegionY = -1;
        itsRegionFlags = -1;
        itsTextFlags = -1;
        itsTextHuffFlags = -1;
        itsGenericRegionFlags = -1;
        itsSymbols = null;
        itsPageRaster = null;
    }

    /**
     * decodes a JBIG2 integer, represented in the encoded data stream
     * by a variable-length sequence of bits
     *
     * @param mqdr reference to an active MQ decoder instance
     * @param ctx  base index (in context array) to use while MQ-decoding
     *
     * @return int decoded value, or -123456789 for OOB
     */
    private int decodeInt(JFISTdecompMQ mqdr, // MQ decoder
                         int ctx) // base index for chance array
 {
        int offs;               // offset added to the decoded value bits
        int ctb;
        int shift;              // bit counter
        int bits;               // number of value bits
        int val;                // context built from the decoded bits
        int ps;                 // sign bit
        int bit;
        int value;

        ctb = ctx * 512;
        val = 1;

        // 1st bit determines positive / negative
        ps = mqdr.decode(ctb + val);
        val = (val << 1) | ps;

        // prefix bits select the number of value bits and the offset
        bit = mqdr.decode(ctb + val);
        val = (val << 1) | bit;
        if (bit != 0) {
            bit = mqdr.decode(ctb + val);
            val = (val << 1) | bit;
            if (bit != 0) {
                bit = mqdr.decode(ctb + val);
                val = (val << 1) | bit;
                if (bit != 0) {
                    bit = mqdr.decode(ctb + val);
                    val = (val << 1) | bit;
                    if (bit != 0) {
                        bit = mqdr.decode(ctb + val);
                        val = (val << 1) | bit;
                        if (bit != 0) {
                            bits = 32;
                            // The value ranges follow on from each other: 2 bits give 0..3, 4 bits
                            // from 4 give 4..19, 6 bits from 20 give 20..83, 8 bits from 84 give
                            // 84..339, 12 bits from 340 give 340..4435, and 32 bits start at 4436.
                            // Changing one offset breaks every range above it.
                            offs = 4436;
                        } else {
                            bits = 12;
                            offs = 340;
                        }
                    } else {
                        bits = 8;
                        offs = 84;
                    }
                } else {
                    bits = 6;
                    offs = 20;
                }
            } else {
                bits = 4;
                offs = 4;
            }
        } else {
            bits = 2;
            offs = 0;
        }

        // now get value
        value = 0;
        for (shift = 0; shift < bits; shift++) {
            bit = mqdr.decode(ctb + val);
            // Keeps the context inside its 512-entry block: bits shifted past bit 8 are dropped,
            // and once bit 8 (0x100) is set it stays set. The index therefore never exceeds 0x1ff.
            val = ((val << 1) & 0x1ff) | (val & 0x100) | bit;
            value = (value << 1) | bit;
        }
        offs += value;

        // check for 'OOB' (out of band)
        if (ps == 1) {
            // A set sign bit with magnitude 0 is not "minus zero". It means OOB and returns the
            // sentinel, so no real value can ever equal -123456789 by this path.
            if (offs == 0) {
                return -123456789; // 'OOB'
            } else {
                offs = -offs;
            }
        }

        return offs;
    }

    /**
     * decodes a symbol ID, which is coded in a
     * 'symbolCodeLength'-bit string
     *
     * @param mqdr             reference to an active MQ decoder instance
     * @param ctx              base index (in context array) to use while MQ-decoding
     * @param symbolCodeLength number of bits in the symbol code
     *
     * @return int index of text symbol
     */
    private int decodeIaid(JFISTdecompMQ mqdr, // MQ decoder
                          int ctx, // base index for chance array
                          int symbolCodeLength) // number of bits for symbol code
 {
        int i;
        int value;
        int ctb = ctx * 512; // 'global' CX array offset

        value = 1;

        for (i = 0; i < symbolCodeLength; i++) {
            value = (value << 1) | mqdr.decode(ctb + value);
        }

        // The leading 1 in value marks how many bits have been read and keeps every context
        // distinct. Subtracting 2^L removes it. Example with L = 3 and bits 1,0,1: value = 0b1101
        // = 13, and 13 - 8 = 5.
        return value - (1 << symbolCodeLength);
    }

    /**
     * decodes a JBIG2 generic region bitmap
     *
     * @param mqdr       reference to an active MQ decoder instance
     * @param ctx        base index (in context array) to use while MQ-decoding
     * @param width      width of region bitmap to decode [pixels]
     * @param height     height of region bitmap to decode [pixel rows]
     * @param template   indicates JBIG2 generic region template
     * @param tpgdon     line prediction control (yes/no)
     * @param statistics stats block
     * @param at1x       adaptive template pixel specifications (ignored if unused)
     * @param at1y       adaptive template pixel specifications (ignored if unused)
     * @param at2x       adaptive template pixel specifications (ignored if unused)
     * @param at2y       adaptive template pixel specifications (ignored if unused)
     * @param at3x       adaptive template pixel specifications (ignored if unused)
     * @param at3y       adaptive template pixel specifications (ignored if unused)
     * @param at4x       adaptive template pixel specifications (ignored if unused)
     * @param at4y       adaptive template pixel specifications (ignored if unused)
     *
     * @return StdBitFISTraster decoded bitmap
     */
    private StdBitFISTraster decodeBitmap(JFISTdecompMQ mqdr,
                                         int ctx,
                                         int width,
                                         int height,
                                         int template,
                                         boolean tpgdon,
                                         Object statistics,
                                         int at1x,
                                         int at1y,
                                         int at2x,
                                         int at2y,
                                         int at3x,
                                         int at3y,
                                         int at4x,
                                         int at4y) {
        StdBitFISTraster bits;
        boolean stdtpl;     // decoding uses standard template parameters
        int x;
        int y;
        int ltp;            // 'line toggle prediction'
        int b;
        int sltp;           // singular line 'toggle prediction' code for given template

        /* test for standard-frame template decoding */
        stdtpl = (template == 0) && (at1x == 3) && (at1y == -1) &&
                (at2x == -3) && (at2y == -1) && (at3x == 2) && (at3y == -2) &&
                (at4x == -2) && (at4y == -2);

        /* line-skipping data */
        sltp = 0;

        /* reserve space for new bitmap */
        if (stdtpl) {
            bits = new StdBitFISTraster(width, height, 4, 0);
        } else {
            bits = new StdBitFISTraster(width, height);
        }

        /* decode bitmap through statistical decoding */
        ltp = 0;

        // The context index b uses one bit per template pixel: 16 bits for template 0, 13 for
        // template 1 and 10 for templates 2 and 3. Callers must reserve 0x10000, 0x2000 or 0x400
        // contexts past ctx to match. The bit order must match the encoder's context numbering.
        for (y = 0; y < height; y++) {
            if (tpgdon) // line prediction enabled?
            {
                switch (template) // context of the line prediction bit
                {
                    case 0:
                        sltp = 0x9B25;
                        break;
                    // 1001 1011 0010 0101
                    case 1:
                        sltp = 0x0795;
                        break;
                    // 0111 1001 0101
                    case 2:
                        sltp = 0x00E5;
                        break;
                    // 1110 0101
                    case 3:
                        sltp = 0x0195;
                }
                // decode new line toggle prediction
                ltp = ltp ^ mqdr.decode(ctx + sltp);
                if (ltp == 1) {
                    if (y > 0) {
                        for (x = 0; x < width; x++) {
                            if (bits.getBit(x, y - 1)) {
                                bits.setBit(x, y, true);
                            }
                        }
                    }
                    continue; // identical to previous line
                }
            }

            /* decode single line */
            switch (template) {
                case 0:
                    if (stdtpl) {
                        for (x = 0; x < width; x++) {
                            if (mqdr.decode(ctx + bits.getJbig2CONTEXT(x, y)) == 1) {
                                bits.setBit(x, y, true);
                            }
                        }
                    } else {
                        for (x = 0; x < width; x++) {
                            // default template, slow method
                            b = (bits.getBit(x - 1, y) ? 1 : 0) |
                                    (bits.getBit(x - 2, y) ? 2 : 0) |
                                    (bits.getBit(x - 3, y) ? 4 : 0) |
                                    (bits.getBit(x - 4, y) ? 8 : 0) |
                                    (bits.getBit(x + at1x, y + at1y) ? 0x10 : 0) |
                                    (bits.getBit(x + 2, y - 1) ? 0x20 : 0) |
                                    (bits.getBit(x + 1, y - 1) ? 0x40 : 0) |
                                    (bits.getBit(x, y - 1) ? 0x80 : 0) |
                                    (bits.getBit(x - 1, y - 1) ? 0x100 : 0) |
                                    (bits.getBit(x - 2, y - 1) ? 0x200 : 0) |
                                    (bits.getBit(x + at2x, y + at2y) ? 0x400 : 0) |
                                    (bits.getBit(x + at3x, y + at3y) ? 0x800 : 0) |
                                    (bits.getBit(x + 1, y - 2) ? 0x1000 : 0) |
                                    (bits.getBit(x, y - 2) ? 0x2000 : 0) |
                                    (bits.getBit(x - 1, y - 2) ? 0x4000 : 0) |
                                    (bits.getBit(x + at4x, y + at4y) ? 0x8000 : 0);

                            if (mqdr.decode(ctx + b) == 1) {
                                bits.setBit(x, y, true);
                            }
                        }
                    }
                    break;

                case 1:
                    // template 1: 13-bit template
                    for (x = 0; x < width; x++) {
                        b = (bits.getBit(x - 1, y) ? 1 : 0) |
                                (bits.getBit(x - 2, y) ? 2 : 0) |
                                (bits.getBit(x - 3, y) ? 4 : 0) |
                                (bits.getBit(x + at1x, y + at1y) ? 8 : 0) |
                                (bits.getBit(x + 2, y - 1) ? 0x10 : 0) |
                                (bits.getBit(x + 1, y - 1) ? 0x20 : 0) |
                                (bits.getBit(x, y - 1) ? 0x40 : 0) |
                                (bits.getBit(x - 1, y - 1) ? 0x80 : 0) |
                                (bits.getBit(x - 2, y - 1) ? 0x100 : 0) |
                                (bits.getBit(x + 2, y - 2) ? 0x200 : 0) |
                                (bits.getBit(x + 1, y - 2) ? 0x400 : 0) |
                                (bits.getBit(x, y - 2) ? 0x800 : 0) |
                                (bits.getBit(x - 1, y - 2) ? 0x1000 : 0);

                        if (mqdr.decode(ctx + b) == 1) {
                            bits.setBit(x, y, true);
                        }
                    }
                    break;
                case 2:
                    // template 2: 10-bit template
                    for (x = 0; x < width; x++) {
                        b = (bits.getBit(x - 1, y) ? 1 : 0) |
                                (bits.getBit(x - 2, y) ? 2 : 0) |
                                (bits.getBit(x + at1x, y + at1y) ? 4 : 0) |
                                (bits.getBit(x + 1, y - 1) ? 8 : 0) |
                                (bits.getBit(x, y - 1) ? 0x10 : 0) |
                                (bits.getBit(x - 1, y - 1) ? 0x20 : 0) |
                                (bits.getBit(x - 2, y - 1) ? 0x40 : 0) |
                                (bits.getBit(x + 1, y - 2) ? 0x80 : 0) |
                                (bits.getBit(x, y - 2) ? 0x100 : 0) |
                                (bits.getBit(x - 1, y - 2) ? 0x200 : 0);

                        if (mqdr.decode(ctx + b) == 1) {
                            bits.setBit(x, y, true);
                        }
                    }
                    break;
                case 3:
                    // template 3: 10-bit template
                    for (x = 0; x < width; x++) {
                        b = (bits.getBit(x - 1, y) ? 1 : 0) |
                                (bits.getBit(x - 2, y) ? 2 : 0) |
                                (bits.getBit(x - 3, y) ? 4 : 0) |
                                (bits.getBit(x - 4, y) ? 8 : 0) |
                                (bits.getBit(x + at1x, y + at1y) ? 0x10 : 0) |
                                (bits.getBit(x + 1, y - 1) ? 0x20 : 0) |
                                (bits.getBit(x, y - 1) ? 0x40 : 0) |
                                (bits.getBit(x - 1, y - 1) ? 0x80 : 0) |
                                (bits.getBit(x - 2, y - 1) ? 0x100 : 0) |
                                (bits.getBit(x - 3, y - 1) ? 0x200 : 0);

                        if (mqdr.decode(ctx + b) == 1) {
                            bits.setBit(x, y, true);
                        }
                    }
                    break;
            }
        }

        return bits;
    }

    /**
     * appends the specified bitmaps to the list of currently available bitmaps/symbols
     *
     * @param list array StdBitFISTraster[]
     */
    private void addSymbols(StdBitFISTraster[] list) {
        int i;

        for (i = 0; i < list.length; i++) {
            // Each added raster is passed to ref before being stored.
            ref(list[i]);
        }

        // New symbols are appended after existing ones, so IDs assigned by earlier dictionaries
        // keep their index. The first list is stored directly as the symbol array.
        if (itsSymbols == null) {
            itsSymbols = list;
        } else {
            StdBitFISTraster[] tmp = new StdBitFISTraster[itsSymbols.length + list.length];

            // now concatenate symbol arrays
            System.arraycopy(itsSymbols, 0, tmp, 0, itsSymbols.length);
            System.arraycopy(list, 0, tmp, itsSymbols.length, list.length);

            itsSymbols = tmp;
        }
    }

    /**
     * tells whether a bitmap of the given dimensions can be allocated
     *
     * @param width  bitmap width [pixels]
     * @param height bitmap height [pixel rows]
     *
     * @return boolean true if both dimensions are non-negative and the pixel count fits an int
     */
    private static boolean isValidSize(int width, int height) {
        // Multiplies in long so that large sizes cannot wrap. For example, 65536 x 65536 = 2^32
        // would overflow int. Zero width or height is accepted.
        return (width >= 0) && (height >= 0) && ((long) width * height <= Integer.MAX_VALUE);
    }

    /**
     * checks whether the page bitmap has been allocated and allocates it if necessary
     */
    private void checkPageRaster() {
        // The page bitmap is allocated only once, on the first region drawn after positive page
        // dimensions are known. A later page information segment does not resize it.
        if ((itsPageRaster == null) && (itsPageWidth > 0) && (itsPageHeight > 0)
                && isValidSize(itsPageWidth, itsPageHeight)) {
            ref(itsPageRaster = new StdBitFISTraster(itsPageWidth, itsPageHeight));
            itsPageRaster.setCompositeMode(1);
        }
    }

    /**
     * interprets the current segment as a text region segment
     */
    private void processText() {
        int symbolCodeLength;
        int stript; // TT
        int firsts; // FIRSTS
        int t;
        int id; // ID
        int stripSize; // STRIPT
        int currS; // CURS
        int curT; // CURT
        int offsS; //
        int offsetT; //
        int runLength;
        int refCorner; // REFCORNER
        int transposed; // TRANSPOSED
        int sOffset; // SSIGNED OFFSET

        int n_syms, nSyms_1;

        BitFISTraster ib;

        // read segment info fields
        itsRegionWidth = readDWord();
        itsRegionHeight = readDWord();
        itsRegionX = readDWord();
        itsRegionY = readDWord();
        itsRegionFlags = readByte();

        // text segment region info flags
        itsTextFlags = readWord();

        // Strip size is 1, 2, 4 or 8, taken from flag bits 2-3.
        stripSize = (1 << ((itsTextFlags >> 2) & 3));
        refCorner = (itsTextFlags >> 4) & 3;
        transposed = (itsTextFlags & 0x40) != 0 ? 1 : 0;
        sOffset = (itsTextFlags >> 10) & 0x1f;

        // Sign-extends the 5-bit offset. 0x10..0x1f map to -16..-1, so for example 0x1e gives -2.
        if (sOffset >= 0x10) {
            sOffset -= 0x20;
        }

        if ((itsTextFlags & 1) != 0) {
            // HUFF == 1
            itsTextHuffFlags = readWord();
        }

        // These four bytes must still be consumed to keep the reads that follow aligned with the
        // segment data.
        if (((itsTextFlags & 2) != 0) &&
                ((itsTextFlags & 0x8000) == 0))
        {
            // four bytes that are read and ignored
            readByte();
            readByte();
            readByte();
            readByte();
        }

        n_syms = readDWord();

        if ((itsTextFlags & 1) != 0)
        {
        }

        // Without an earlier symbol dictionary nothing can be placed, so the rest of the segment
        // is left unread.
        if (itsSymbols == null) {
            return;
        }

        nSyms_1 = itsSymbols.length;

        // each integer decoder uses a block of 512 contexts;
        // the symbol ID contexts follow these blocks
        int i = 0;

        int IADT_size = i++;
        int IAFS_size = i++;
        int IADS_size = i++;
        int IAIT_size = i++;
        int IAID_size;
        int mqsize = 0;

        i++;
        i++;
        i++;
        i++;
        i++;

        // Finds the smallest L with 2^L >= symbol count. For example, 5 symbols give L = 3. A
        // single symbol gives L = 0, so decodeIaid reads no bits and always returns 0.
        for (symbolCodeLength = 0; (1 << symbolCodeLength) < nSyms_1; symbolCodeLength++) {
            ;
        }

        mqsize += 1 << symbolCodeLength;
        IAID_size = i;

        // Context layout: integer blocks 0..3 for DT, FS, DS and IT, blocks 4..8 reserved, then
        // the symbol ID contexts from block 9. The ID contexts need 2^L entries because decodeIaid
        // indexes up to 2^L - 1 past its base.
        mqsize += i * 512;
        JFISTdecompMQ mqdr = new JFISTdecompMQ(mqsize, this);
        // The first DT is taken negated, and the loop adds the next DT at the start of every
        // strip. The strip T value is therefore a running sum scaled by the strip size.
        stript = -decodeInt(mqdr, IADT_size) * stripSize;
        firsts = 0;

        // i counts symbol instances across all strips, but the count is only compared with n_syms
        // when a strip ends. Inside a strip, only OOB stops decoding.
        for (i = 0; i < n_syms;) {
            int first = 1;
            stript += decodeInt(mqdr, IADT_size) * stripSize;
            currS = 0;

            // decode the symbol instances of this strip until OOB
            while (true) {
                if (first == 1) {
                    firsts += decodeInt(mqdr, IAFS_size);
                    currS = firsts;
                    first = 0;
                } else {
                    runLength = decodeInt(mqdr, IADS_size);
                    if (runLength == -123456789) {
                        break; // OOB ends the strip
                    }
                    currS += runLength + sOffset;
                }

                curT = 0;

                // With strip size 1 no T offset is coded, so every instance sits on the strip
                // line.
                if (stripSize == 1) {
                    ;
                } else {
                    curT = decodeInt(mqdr, IAIT_size);
                }

                t = stript + curT;

                id = decodeIaid(mqdr, IAID_size, symbolCodeLength);

                // An ID past the end of the symbol list stops the whole text region, not just this
                // instance.
                if (id >= nSyms_1) {
                    return;
                }

                ib = itsSymbols[id];

                if ((itsTextFlags & 2) != 0) {
                }

                // adjust position before placing the symbol
                if ((transposed == 0) && (refCorner > 1)) {
                    currS += (ib.getWidth() - 1);
                } else if ((transposed != 0) && ((refCorner & 1) == 0)) {
                    currS += (ib.getHeight() - 1);
                }

                offsS = currS;

                offsetT = 0;

                if (transposed == 0) {
                    switch (refCorner) {
                        case 0:
                            offsS = currS;
                            offsetT = t - ib.getHeight() + 1;
                            break;
                        case 1:
                            offsS = currS;
                            offsetT = t;
                            break;
                        case 2:
                            offsS = currS - ib.getWidth() + 1;
                            offsetT = t - ib.getHeight() + 1;
                            break;
                        case 3:
                            offsS = currS - ib.getWidth() + 1;
                            offsetT = t;
                            break;
                    }
                } else {
                    switch (refCorner) {
                        case 0:
                            offsS = currS - ib.getHeight() + 1;
                            offsetT = t;
                            break;
                        case 1:
                            offsS = currS;
                            offsetT = t;
                            break;
                        case 2:
                            offsS = currS - ib.getHeight() + 1;
                            offsetT = t - ib.getWidth() + 1;
                            break;
                        case 3:
                            offsS = currS;
                            offsetT = t - ib.getWidth() + 1;
                            break;
                    }
                }

                // blit' symbol bitmap into output map
                if (ib != null) {
                    checkPageRaster();

                    if (itsPageRaster != null) {
                        // In transposed mode S runs along Y and T along X, so the two offsets swap
                        // before being added to the region origin.
                        ib.getBits(0, 0, ib.getWidth(), ib.getHeight(), itsPageRaster,
                                (itsRegionX + (transposed != 0 ? offsetT : offsS)),
                                (itsRegionY + (transposed != 0 ? offsS : offsetT)));
                    }
                }

                if ((transposed == 0) && (refCorner < 2)) {
                    currS += (ib.getWidth() - 1);
                } else if ((transposed != 0) && ((refCorner & 1) != 0)) {
                    currS += (ib.getHeight() - 1);
                }

                i++;
            }
        }
    }

    /**
     * reads a Segment from an Embedded Jbig2 stream
     *
     * @return boolean false at end of stream
     */
    private boolean readSeg() {
        StdBitFISTraster[] bitmaps;

        int pageassoc; // 4 or 1-byte page association?
        int ctype; // segment type code
        int acount; // referred-to segment count
        int data_len; // segment data length field
        int magic;
        int code;
        int pageAssociation;
        int i;

        // get segment number
        magic = readDWord();

        // A negative segment number is taken as the end of the stream.
        if (magic < 0) {
            return false; // EOF
        }

        // get segment type code
        code = readByte();
        // The low 6 bits give the segment type. Bit 0x40 selects a 4-byte page association instead
        // of 1 byte.
        ctype = code & 0x3f;
        pageassoc = code & 0x40;

        // referred-to segment count
        code = readByte();
        // The top 3 bits hold a short count. Values above 4 switch to the long form.
        acount = code >> 5;

        if (acount > 4)
        {
            // long count format
            acount = readDWord(code & 0x1f);

            // skip retain bits
            skipBytes((acount + 8) / 8);
        }

        // get all the referred to segments
        for (i = 0; i < acount; i++) {
            // The width of each referred-to segment number depends on this segment's own number:
            // up to 256 uses 1 byte, up to 65535 uses 2, larger uses 4. The values are read and
            // discarded.
            if (magic <= 256) {
                code = readByte();
            } else if (magic <= 65535) {
                code = readWord();
            } else {
                code = readDWord();
            }
        }

        // page association
        pageAssociation = (pageassoc != 0) ? readDWord() : readByte();

        // segment data length
        data_len = readDWord();

        // now ready to process data
        pushCount(data_len);

        switch (ctype) {
            case 0: // symbol dictionary
            {
                itsSymbolDictFlags = readWord();
                int huff = (itsSymbolDictFlags & 1) != 0 ? 1 : 0;
                int refine = (itsSymbolDictFlags & 2) != 0 ? 1 : 0;
                // Flag bit 0 selects Huffman coding, bit 1 refinement, and bits 10-11 the generic
                // template.
                int template = (itsSymbolDictFlags >> 10) & 3;
                int at1x = 0, at1y = 0, at2x = 0, at2y = 0, at3x = 0, at3y = 0, at4x = 0, at4y = 0;
                int refat1x = 0, refat1y = 0, refat2x = 0, refat2y = 0;

                if (huff == 0) {
                    // AT1
                    at1x = (byte) readByte();
                    at1y = (byte) readByte();

                    // AT2
                    if (template == 0) {
                        at2x = (byte) readByte();
                        at2y = (byte) readByte();

                        // AT3
                        at3x = (byte) readByte();
                        at3y = (byte) readByte();

                        // AT4
                        at4x = (byte) readByte();
                        at4y = (byte) readByte();
                    }
                }

                if ((refine != 0) &&
                        ((itsSymbolDictFlags & 0x1000) == 0))
                {
                    // REFAT1
                    refat1x = (byte) readByte();
                    refat1y = (byte) readByte();

                    // REFAT2
                    refat2x = (byte) readByte();
                    refat2y = (byte) readByte();
                }

                readDWord();
                int nsyms = readDWord();

                if (nsyms < 0) {
                    break;
                }

                int codelen = 0;
                int pidx = 0;
                int mqsize = 0;
                // Integer blocks 0 and 1 hold the height and width deltas, 2-3 are reserved, and
                // refinement adds two more blocks plus 2^codelen symbol ID contexts.
                int IADH_CTX = pidx++;
                int IADW_CTX = pidx++;

                pidx++;
                pidx++;

                if (refine != 0) {
                    for (codelen = 0; (1 << codelen) < nsyms; codelen++) {
                        ;
                    }

                    mqsize += 1 << codelen;
                    pidx += 2;
                }

                // generic region contexts follow the integer and symbol ID contexts
                int genericCtx = pidx * 512 + mqsize;

                switch (template) {
                    case 0:
                        mqsize += 0x10000;
                        break;
                    case 1:
                        mqsize += 0x2000;
                        break;
                    case 2:
                    case 3:
                        mqsize += 0x400;
                        break;
                }

                JFISTdecompMQ mqdr = new JFISTdecompMQ(pidx * 512 + mqsize, this);

                bitmaps = new StdBitFISTraster[nsyms];
                int hcHeight = 0;
                int n = 0;

                strips:
                while (n < nsyms) {
                    int dh = decodeInt(mqdr, IADH_CTX);
                    // Heights and widths are delta coded. Each strip adds to the running height,
                    // and each symbol adds to the running width within its strip.
                    hcHeight += dh;

                    int nelem = n;
                    int hcDeltaWidth = 0;
                    int hcTotalWidth = 0;

                    while (n < nsyms) {
                        int dw = decodeInt(mqdr, IADW_CTX);
                        if (dw == -123456789) {
                            break; // OOB == END OF STRIP
                        }

                        hcDeltaWidth += dw;
                        hcTotalWidth += hcDeltaWidth;

                        // A negative running width ends the strip just as OOB does.
                        if (hcDeltaWidth < 0) {
                            break; // negative width ends the strip as well
                        }

                        // An impossible size abandons the whole dictionary. The symbols decoded so
                        // far are still kept.
                        if (!isValidSize(hcDeltaWidth, hcHeight)) {
                            break strips;
                        }

                        if (refine == 0) {
                            bitmaps[n++] = decodeBitmap(mqdr,
                                    genericCtx,
                                    hcDeltaWidth,        // HCDW
                                    hcHeight,            // HCHEIGHT
                                    template,
                                    false,                // TPGDON
                                    null,                // context
                                    at1x, at1y,
                                    at2x, at2y,
                                    at3x, at3y,
                                    at4x, at4y);
                        }
                    }
                }

                // Trims the array to the symbols actually decoded so that no null entries reach
                // the symbol list.
                if (n < nsyms) {
                    StdBitFISTraster[] decoded = new StdBitFISTraster[n];
                    System.arraycopy(bitmaps, 0, decoded, 0, n);
                    bitmaps = decoded;
                }

                // adds the bitmaps to the list of symbols
                addSymbols(bitmaps);
                break;
            }

            case 4:
            case 6:
            case 7:
                // text region segment
                processText();
                break;

            case 38:
            case 39:
            {
                /*
                 * generic region decoding
                 * 1) Get info
                 * 2) Get coding flags
                 * 3) DECODE
                 */

                // read segment info fields
                itsRegionWidth = readDWord();
                itsRegionHeight = readDWord();
                itsRegionX = readDWord();
                itsRegionY = readDWord();
                itsRegionFlags = readByte();

                // generic region segment flags
                itsGenericRegionFlags = readByte();

                // Bit 0 is the Huffman/MMR flag, bits 1-2 the template, and bit 3 turns on typical
                // prediction.
                int huff = (itsGenericRegionFlags & 1) != 0 ? 1 : 0;
                int template = (itsGenericRegionFlags >> 1) & 3;
                boolean tpgdon = (itsGenericRegionFlags & 8) != 0;
                int at1x = 0;
                int at1y = 0;
                int at2x = 0;
                int at2y = 0;
                int at3x = 0;
                int at3y = 0;
                int at4x = 0;
                int at4y = 0;

                if (huff == 0) {
                    // AT1
                    at1x = (byte) readByte();
                    at1y = (byte) readByte();

                    // AT2
                    if (template == 0) {
                        at2x = (byte) readByte();
                        at2y = (byte) readByte();

                        // AT3
                        at3x = (byte) readByte();
                        at3y = (byte) readByte();

                        // AT4
                        at4x = (byte) readByte();
                        at4y = (byte) readByte();
                    }
                }

                // generic region contexts start at index 0
                int cin = 0;
                int mqsize = 0;

                if (template == 0) {
                    mqsize += 0x10000;
                } else if (template == 1) {
                    mqsize += 0x2000;
                } else {
                    mqsize += 0x400;
                }

                // A region with an unusable size is skipped. Its data is still consumed by
                // popCount.
                if (!isValidSize(itsRegionWidth, itsRegionHeight)) {
                    break;
                }

                JFISTdecompMQ mqdr = new JFISTdecompMQ(mqsize, this);
                BitFISTraster tmp = decodeBitmap(mqdr,
                        cin,
                        itsRegionWidth,                // width
                        itsRegionHeight,                // height
                        template,
                        tpgdon,                    // set by tpgdon flag
                        null,                    // context
                        at1x,
                        at1y,
                        at2x,
                        at2y,
                        at3x,
                        at3y,
                        at4x,
                        at4y);

                if (tmp != null) {
                    // check region dims
                    checkPageRaster();

                    // now render it
                    if (itsPageRaster != null) {
                        tmp.getBits(0, 0, tmp.getWidth(), tmp.getHeight(), itsPageRaster, itsRegionX, itsRegionY);
                    }

                    // The decoded region is only blitted onto the page and then released, not
                    // kept.
                    tmp.destroy();
                }
                break;
            }
            case 48:
                // page information segment
                itsPageWidth = readDWord();
                itsPageHeight = readDWord();
                itsPageXres = readDWord();
                itsPageYres = readDWord();

                itsPageFlags = readByte();
                itsPageStriping = readWord();

                break;
            case 49:
            case 51:

                break;
            case 50:
                // The end-of-stripe line value is read and not used.
                int YLINE = readDWord();
                break;
            default:
                System.out.println("UNKNOWN SEG TYPE=" + ctype + " LEN=" + data_len);
                break;
        }

        popCount();
        return true;
    }

    public void readGlobals(ByteFISTreader gRdr) {
        // Segments from the global stream are read through the override. Symbols decoded here stay
        // in the symbol list for later page decoding.
        setOverride(gRdr);

        while (readSeg()) {
            ;
        }

        clearOverride();
    }

    public BitFISTraster readBitRaster() {
        while (readSeg()) {
            ;
        }

        // Null if no page information with positive size arrived before a region was drawn.
        return itsPageRaster;
    }

    @Override
    protected void localDestroy() {
        if (itsSymbols != null) {
            for (int i = 0; i < itsSymbols.length; i++) {
                // Clears each slot as well as the array reference before the base class cleanup
                // runs.
                itsSymbols[i] = null;
            }

            itsSymbols = null;
        }

        itsPageRaster = null;
        super.localDestroy();
    }
}
