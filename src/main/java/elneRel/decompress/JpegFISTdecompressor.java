package elneRel.decompress;

/** A JPEG (DCT) decompressor for baseline, extended and progressive
  * Huffman-coded and sequential arithmetic-coded images with 8-bit samples.
  * The entropy-coded data is read by a JpegHuffDecoder or JpegArithDecoder.
  *
  * Used block-wise (readHeader() then readData()), the image is sent to the
  * sink as channels (gray 10, RGB 1-3, YCbCr 20-22, CMYK 30-33, YCCK 40-43),
  * each with its subsampling as the repeat factors, or as quantized DCT
  * blocks in natural order when the sink wants DCTs.
  * Used byte-wise (readC()/readBytes(), as the PDF DCT filter does), it
  * returns the interleaved samples row by row, YCbCr turned into RGB and
  * YCCK into CMYK.
  * Tables may also be set from outside (TIFF), and a frame and scan simulated
  * for streams that carry entropy-coded data only (old-style TIFF JPEG).
  */
public class JpegFISTdecompressor extends JFISTdecompressor implements BlockFISTdecompressor {

  /** Natural (row-major) index of each zig-zag coefficient index. */
  private static final int[] ZIGZAG = {
     0,  1,  8, 16,  9,  2,  3, 10, 17, 24, 32, 25, 18, 11,  4,  5,
    12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13,  6,  7, 14, 21, 28,
    35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
    58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63
  };

  /** IDCT factors: entry x*8+u holds C(u)/2 * cos((2x+1)u pi/16). */
  private static final float[] IDCT = new float[64];
  static {
    // Row x, column u: IDCT[0] is sqrt(0.5)/2, about 0.354. One such factor per pass gives the 1/4
    // of the 2-D transform over idct's two passes.
    for (int x = 0; x < 8; x++)
      for (int u = 0; u < 8; u++)
        IDCT[x * 8 + u] = (float)(((u == 0) ? Math.sqrt(0.5) : 1.0) *
          Math.cos((2 * x + 1) * u * Math.PI / 16) / 2);
  }

  /** Quantization tables, in natural order. */
  private JQUANT_TBL[] itsQuantTbls = new JQUANT_TBL[4];

  /** DC Huffman tables. */
  private JHUFF_TBL[] itsDCtbls = new JHUFF_TBL[4];

  /** AC Huffman tables. */
  private JHUFF_TBL[] itsACtbls = new JHUFF_TBL[4];

  /** Arithmetic AC conditioning values (Kx) per table. */
  private int[] itsArithKx = {5, 5, 5, 5};

  /** The restart interval in MCUs, 0 for none. */
  private int itsRestartInterval = 0;

  /** The Adobe APP14 color transform, or -1 without that marker. */
  private int itsAdobeTransform = -1;

  /** JFIF density units (0 aspect only, 1 per inch, 2 per cm), or -1. */
  private int itsDensityUnits = -1;

  /** JFIF horizontal and vertical densities. */
  private int itsXdensity, itsYdensity;

  /** Luma subsampling for simulated YCbCr frames. */
  private int itsSubH = 2, itsSubV = 2;

  /** Whether readHeader() has run (or a header was simulated). */
  private boolean itsHeaderRead = false;

  /** The SOF marker of the frame, or 0 before a frame. */
  private int itsFrameMarker = 0;

  /** The frame's sample precision. */
  private int itsPrecision;

  /** The frame's image size. */
  private int itsWidth, itsHeight;

  /** The frame's number of components. */
  private int itsNumComps;

  /** Per component: identifier, sampling factors and quantization table. */
  private int[] itsCompId, itsCompH, itsCompV, itsCompTq;

  /** The largest sampling factors. */
  private int itsMaxH, itsMaxV;

  /** The number of MCUs across and down an interleaved scan. */
  private int itsMCUsX, itsMCUsY;

  /** Per component: the blocks across and down, padded to whole MCUs. */
  private int[] itsBlocksW, itsBlocksH;

  /** Per component: the quantized coefficients of each block, natural order. */
  private short[][][] itsCoefs;

  /** Whether a scan header has been read and its data awaits decoding. */
  private boolean itsScanReady = false;

  /** The scan's components (frame indexes) and their DC/AC tables. */
  private int[] itsScanComps, itsScanTd, itsScanTa;

  /** The scan's spectral selection and successive approximation. */
  private int itsSs, itsSe, itsAh, itsAl;

  /** A marker already read from the input, or 0. */
  private int itsPendingMarker = 0;

  /** Whether all scans have been decoded. */
  private boolean itsDecoded = false;

  /** Per component: the decoded samples, after readData or byte reads. */
  private short[][] itsPlanes;

  /** The next sample to hand out by readC(), counted over all interleaved samples. */
  private int itsOutPos = 0;



  /** Creates a new JpegFISTdecompressor. */
  public JpegFISTdecompressor() {
    setDecodeBufferSize(4096);
  }//JpegFISTdecompressor



  // ===========================================================================
  //   Tables and settings from outside
  // ===========================================================================

  /** Sets the YCbCr subsampling used by simulateHeader().
    * @param h The horizontal luma sampling factor.
    * @param v The vertical luma sampling factor.
    */
  public void setYCbCrSubSampling(int h, int v) {
    itsSubH = h;
    itsSubV = v;
  }//setYCbCrSubSampling



  /** Sets the restart interval, in MCUs.
    * @param ri The interval; 0 for none.
    */
  public void setRestartInterval(int ri) {
    itsRestartInterval = ri;
  }//setRestartInterval



  /** Sets a DC Huffman table.
    * @param idx The table index, 0 to 3.
    * @param bits The 16 code counts for lengths 1 to 16.
    * @param values The symbol values.
    */
  public void setDCTable(int idx, int[] bits, int[] values) {
    // idx & 3 keeps the slot in 0 to 3; an index of 4 replaces slot 0.
    itsDCtbls[idx & 3] = new JHUFF_TBL(bits, values);
  }//setDCTable



  /** Sets an AC Huffman table.
    * @param idx The table index, 0 to 3.
    * @param bits The 16 code counts for lengths 1 to 16.
    * @param values The symbol values.
    */
  public void setACTable(int idx, int[] bits, int[] values) {
    itsACtbls[idx & 3] = new JHUFF_TBL(bits, values);
  }//setACTable



  /** Sets a quantization table.
    * @param idx The table index, 0 to 3.
    * @param table The 64 values in zig-zag order.
    */
  public void setQTable(int idx, int[] table) {
    JQUANT_TBL q = new JQUANT_TBL();
    // A table shorter than 64 leaves the remaining entries as a new JQUANT_TBL holds them.
    for (int k = 0; k < 64 && k < table.length; k++)
      q.quantval[ZIGZAG[k]] = table[k];
    itsQuantTbls[idx & 3] = q;
  }//setQTable



  /** Returns the tables held now, for restoreTables() on another decompressor. */
  public Object saveTables() {
    jpeg_decompress_struct_saved_tables t = new jpeg_decompress_struct_saved_tables();
    // Only the slot arrays are copied; the tables in them are shared with this decompressor.
    t.quant_tbl_ptrs = (JQUANT_TBL[])itsQuantTbls.clone();
    t.dc_huff_tbl_ptrs = (JHUFF_TBL[])itsDCtbls.clone();
    t.ac_huff_tbl_ptrs = (JHUFF_TBL[])itsACtbls.clone();
    return t;
  }//saveTables



  /** Takes over saved tables into the slots that the stream left empty.
    * @param saved The result of saveTables(), or null for none.
    */
  public void restoreTables(Object saved) {
    if (!(saved instanceof jpeg_decompress_struct_saved_tables))
      return;
    jpeg_decompress_struct_saved_tables t = (jpeg_decompress_struct_saved_tables)saved;
    // Only slots still empty are filled, so tables read from the stream win.
    for (int i = 0; i < 4; i++) {
      if (itsQuantTbls[i] == null) itsQuantTbls[i] = t.quant_tbl_ptrs[i];
      if (itsDCtbls[i] == null) itsDCtbls[i] = t.dc_huff_tbl_ptrs[i];
      if (itsACtbls[i] == null) itsACtbls[i] = t.ac_huff_tbl_ptrs[i];
    }
  }//restoreTables



  /** Sets up a baseline frame and a scan of all components for input that
    * holds entropy-coded data only. Component i uses the tables i.
    * @param format The image format (100 gray, 1 RGB, 3 YCbCr, 4 CMYK, 6 YCCK).
    * @param width The image width.
    * @param height The image height.
    */
  public void simulateHeader(int format, int width, int height) {
    // 100 gives one component, 4 and 6 give four, any other format three.
    int n = (format == 100) ? 1 : (format == 4 || format == 6) ? 4 : 3;
    int[] hs = new int[n];
    int[] vs = new int[n];
    for (int i = 0; i < n; i++)
      hs[i] = vs[i] = 1;
    // Only YCbCr is subsampled: luma itsSubH by itsSubV, chroma 1 by 1.
    if (format == 3) {
      hs[0] = itsSubH;
      vs[0] = itsSubV;
    }
    // Chosen so getFormat gives the format back: 1 and 4 get transform 0, 6 gets 2, and 3 gets
    // none, its component ids 0 to 2 not being 'R', 'G', 'B'.
    itsAdobeTransform = (format == 1 || format == 4) ? 0 : (format == 6) ? 2 : -1;
    // SOF0, a baseline Huffman frame.
    itsFrameMarker = 0xC0;
    itsPrecision = 8;
    itsWidth = width;
    itsHeight = height;
    itsNumComps = n;
    itsCompId = new int[n];
    itsCompTq = new int[n];
    itsScanComps = new int[n];
    // Component i gets id, quantization, DC and AC table i, so the tables must be set at those
    // indexes.
    for (int i = 0; i < n; i++)
      itsCompId[i] = itsCompTq[i] = itsScanComps[i] = i;
    itsCompH = hs;
    itsCompV = vs;
    itsScanTd = (int[])itsCompTq.clone();
    itsScanTa = (int[])itsCompTq.clone();
    itsSs = 0;
    itsSe = 63;
    itsAh = itsAl = 0;
    setupFrame();
    // The data starts at the current input position; with itsHeaderRead set, readHeader reads no
    // markers.
    itsScanReady = true;
    itsHeaderRead = true;
  }//simulateHeader



  // ===========================================================================
  //   Header
  // ===========================================================================

  /** Returns the next input byte, for the entropy decoders. */
  short INPUT_BYTE() {
    return (short)readByte();
  }//INPUT_BYTE



  /** Returns the next marker code, or -1 at the end of the input. */
  private int nextMarker() {
    // A marker already met by the entropy decoder or a restart check comes first.
    if (itsPendingMarker > 0) {
      int m = itsPendingMarker;
      itsPendingMarker = 0;
      return m;
    }
    int c = readByte();
    while (c >= 0) {
      if (c == 0xFF) {
        do {
          c = readByte();
        } while (c == 0xFF);
        // 0xFF 00 is a stuffed zero, not a marker, so scanning goes on; runs of 0xFF are fill.
        if (c > 0)
          return c;
      }
      if (c >= 0)
        c = readByte();
    }
    return -1;
  }//nextMarker



  /** Reads marker segments up to a scan header, the end of the image or of
    * the input.
    * @return true if a scan header was read.
    */
  private boolean readMarkers() {
    while (true) {
      int m = nextMarker();
      if (m < 0 || m == 0xD9)
        return false;
      // SOI, TEM and RST markers have no length field.
      if (m == 0xD8 || m == 0x01 || (m >= 0xD0 && m <= 0xD7))
        continue;
      int len = readWord();
      if (len < 2)
        return false;
      // The count bounds reads to the len - 2 payload bytes; readDHT, readDQT and readDAC loop
      // until readByte reports its end.
      pushCount(len - 2);
      switch (m) {
      case 0xC4: readDHT(); break;
      case 0xCC: readDAC(); break;
      case 0xDB: readDQT(); break;
      case 0xDD: itsRestartInterval = readWord(); break;
      case 0xDA: readSOS(); break;
      case 0xE0: readAPP0(); break;
      case 0xEE: readAPP14(); break;
      default:
        // C4 and CC are handled above and C8 is reserved, so the rest are SOF markers.
        if (m >= 0xC0 && m <= 0xCF && m != 0xC8)
          readSOF(m);
        break;
      }
      popCount();
      // A scan whose component ids were not all found ends header reading with false.
      if (m == 0xDA)
        return (itsScanComps != null);
    }
  }//readMarkers



  /** Reads a DHT segment. */
  private void readDHT() {
    int c;
    while ((c = readByte()) >= 0) {
      JHUFF_TBL t = new JHUFF_TBL();
      int total = 0;
      for (int i = 1; i <= 16; i++)
        total += t.bits[i] = (short)readByte();
      for (int i = 0; i < total && i < 256; i++)
        t.huffval[i] = (short)readByte();
      // The table class is the high nibble: 1 for AC, 0 for DC.
      if ((c & 0x10) != 0)
        itsACtbls[c & 3] = t;
      else
        itsDCtbls[c & 3] = t;
    }
  }//readDHT



  /** Reads a DQT segment. */
  private void readDQT() {
    int c;
    while ((c = readByte()) >= 0) {
      JQUANT_TBL q = new JQUANT_TBL();
      for (int k = 0; k < 64; k++)
        q.quantval[ZIGZAG[k]] = ((c & 0xF0) != 0) ? readWord() : readByte();
      itsQuantTbls[c & 3] = q;
    }
  }//readDQT



  /** Reads a DAC segment; only the AC Kx values are used. */
  private void readDAC() {
    int c;
    while ((c = readByte()) >= 0) {
      int v = readByte();
      // The DC conditioning bounds are read and dropped.
      if ((c & 0x10) != 0)
        itsArithKx[c & 3] = v;
    }
  }//readDAC



  /** Reads a JFIF APP0 segment for the density. */
  private void readAPP0() {
    // Anything but a "JFIF" identifier with its 0 byte leaves the density unset.
    if (readByte() != 'J' || readByte() != 'F' || readByte() != 'I' || readByte() != 'F' || readByte() != 0)
      return;
    // The version is skipped.
    readWord();
    itsDensityUnits = readByte();
    itsXdensity = readWord();
    itsYdensity = readWord();
  }//readAPP0



  /** Reads an Adobe APP14 segment for the color transform. */
  private void readAPP14() {
    if (readByte() != 'A' || readByte() != 'd' || readByte() != 'o' || readByte() != 'b' || readByte() != 'e')
      return;
    // Skips the version and the two flag words ahead of the transform byte.
    skipBytes(6);
    itsAdobeTransform = readByte();
  }//readAPP14



  /** Reads a SOF segment. */
  private void readSOF(int m) {
    itsFrameMarker = m;
    itsPrecision = readByte();
    itsHeight = readWord();
    itsWidth = readWord();
    int n = readByte();
    // A negative count (the end of the input) makes an empty frame, which getFormat rejects.
    if (n <= 0)
      n = 0;
    itsNumComps = n;
    itsCompId = new int[n];
    itsCompH = new int[n];
    itsCompV = new int[n];
    itsCompTq = new int[n];
    for (int i = 0; i < n; i++) {
      itsCompId[i] = readByte();
      int hv = readByte();
      // Factors of 0 are taken as 1, so the repeat factors in readData never divide by 0.
      itsCompH[i] = Math.max(1, (hv >> 4) & 15);
      itsCompV[i] = Math.max(1, hv & 15);
      itsCompTq[i] = readByte() & 3;
    }
    setupFrame();
  }//readSOF



  /** Works out the MCU layout of the frame. */
  private void setupFrame() {
    itsMaxH = itsMaxV = 1;
    for (int i = 0; i < itsNumComps; i++) {
      itsMaxH = Math.max(itsMaxH, itsCompH[i]);
      itsMaxV = Math.max(itsMaxV, itsCompV[i]);
    }
    // Width 100 with itsMaxH 2 gives 7 MCUs across; a component with H 1 then has 7 blocks, one
    // with H 2 has 14.
    itsMCUsX = CeilDiv(itsWidth, 8 * itsMaxH);
    itsMCUsY = CeilDiv(itsHeight, 8 * itsMaxV);
    itsBlocksW = new int[itsNumComps];
    itsBlocksH = new int[itsNumComps];
    for (int i = 0; i < itsNumComps; i++) {
      itsBlocksW[i] = itsMCUsX * itsCompH[i];
      itsBlocksH[i] = itsMCUsY * itsCompV[i];
    }
  }//setupFrame



  /** Reads a SOS segment. */
  private void readSOS() {
    int n = readByte();
    // A negative count gives an empty scan, which decodeScan skips.
    itsScanComps = new int[Math.max(n, 0)];
    itsScanTd = new int[itsScanComps.length];
    itsScanTa = new int[itsScanComps.length];
    for (int i = 0; i < n; i++) {
      int id = readByte();
      int t = readByte();
      int ci = -1;
      // With repeated ids the last match wins.
      for (int j = 0; j < itsNumComps; j++)
        if (itsCompId[j] == id)
          ci = j;
      if (ci < 0) {
        itsScanComps = null;
        return;
      }
      itsScanComps[i] = ci;
      itsScanTd[i] = (t >> 4) & 3;
      itsScanTa[i] = t & 3;
    }
    itsSs = readByte();
    itsSe = readByte();
    int a = readByte();
    itsAh = (a >> 4) & 15;
    itsAl = a & 15;
    itsScanReady = true;
  }//readSOS



  /** {@inheritDoc} Reads the marker segments up to the first scan's data. */
  public void readHeader() {
    if (itsHeaderRead)
      return;
    // Set before reading, so a failed read is not repeated.
    itsHeaderRead = true;
    itsScanReady = readMarkers();
  }//readHeader



  /** {@inheritDoc} 100 for gray, 1 RGB, 3 YCbCr, 4 CMYK, 6 YCCK; -1 when the
    * frame is missing or not decodable here. */
  public int getFormat() {
    switch (itsFrameMarker) {
    // C0, C1 and C2 are Huffman baseline, extended and progressive; C9 and CA are arithmetic
    // sequential and progressive.
    case 0xC0: case 0xC1: case 0xC2: case 0xC9: case 0xCA:
      break;
    default:
      return -1;
    }
    if (itsPrecision != 8 || itsWidth <= 0 || itsHeight <= 0)
      return -1;
    switch (itsNumComps) {
    case 1:
      return 100;
    case 3:
      // Adobe transform 0, or no APP14 and component ids 'R', 'G', 'B', means RGB; other
      // three-component images are taken as YCbCr.
      if (itsAdobeTransform == 0 ||
          (itsAdobeTransform < 0 && itsCompId[0] == 'R' && itsCompId[1] == 'G' && itsCompId[2] == 'B'))
        return 1;
      return 3;
    case 4:
      return (itsAdobeTransform == 2) ? 6 : 4;
    }
    return -1;
  }//getFormat



  /** {@inheritDoc} */
  public int getWidth() {
    return itsWidth;
  }//getWidth



  /** {@inheritDoc} */
  public int getHeight() {
    return itsHeight;
  }//getHeight



  /** Returns the resolution from the JFIF header in dots per inch, or 0. */
  public double getDPI() {
    if (itsDensityUnits == 1)
      return itsXdensity;
    // Per centimeter times 2.54: 118 per cm gives 299.72 dpi.
    if (itsDensityUnits == 2)
      return itsXdensity * 2.54;
    return 0.0;
  }//getDPI



  /** Returns the pixel aspect ratio from the JFIF header, or 0. */
  public double getPixelAspectRatio() {
    // Y density over X density: 72 over 144 gives 0.5.
    if (itsDensityUnits >= 0 && itsXdensity > 0 && itsYdensity > 0)
      return ((double)itsYdensity) / itsXdensity;
    return 0.0;
  }//getPixelAspectRatio



  /** Returns the channel codes of the components for the format. */
  private int[] getChannels(int format) {
    switch (format) {
    case 100: return new int[] {10};
    case 1: return new int[] {1, 2, 3};
    case 3: return new int[] {20, 21, 22};
    case 4: return new int[] {30, 31, 32, 33};
    case 6: return new int[] {40, 41, 42, 43};
    }
    return null;
  }//getChannels



  // ===========================================================================
  //   Entropy decoding
  // ===========================================================================

  /** Decodes all scans into the coefficient buffers.
    * @return false if the image cannot be decoded here.
    */
  private boolean decodeAll() {
    // Runs once; later calls only report whether coefficients exist.
    if (itsDecoded)
      return (itsCoefs != null);
    itsDecoded = true;
    readHeader();
    if (getFormat() < 0)
      return false;
    itsCoefs = new short[itsNumComps][][];
    for (int c = 0; c < itsNumComps; c++) {
      int n = itsBlocksW[c] * itsBlocksH[c];
      itsCoefs[c] = new short[n][];
      for (int b = 0; b < n; b++)
        itsCoefs[c][b] = newShortArray(64);
    }
    // At or above C9, getFormat lets only C9 and CA through, both arithmetic.
    boolean arith = itsFrameMarker >= 0xC9;
    JpegDecoder dec = arith ? (JpegDecoder)new JpegArithDecoder(this) : new JpegHuffDecoder(this);
    while (itsScanReady) {
      itsScanReady = false;
      decodeScan(dec, arith);
      // A marker the decoder reports is kept for readMarkers, which would not see it otherwise.
      if (dec.getFoundMarker() > 0)
        itsPendingMarker = dec.getFoundMarker();
      itsScanReady = readMarkers();
    }
    dec.destroy();
    return true;
  }//decodeAll



  /** Starts (or restarts) the entropy decoder for the current scan. */
  private boolean startDecoder(JpegDecoder dec, boolean arith) {
    dec.initDC(itsNumComps);
    dec.initAC(itsNumComps);
    if (!arith) {
      JpegHuffDecoder hd = (JpegHuffDecoder)dec;
      for (int i = 0; i < itsScanComps.length; i++) {
        // A DC table is needed only by the first DC scan (Ss 0, Ah 0), an AC table only when Se is
        // above 0; a missing one skips the scan.
        if (itsSs == 0 && itsAh == 0) {
          JHUFF_TBL t = itsDCtbls[itsScanTd[i]];
          if (t == null)
            return false;
          hd.initDCcomponent(itsScanComps[i], t.bits, t.huffval);
        }
        if (itsSe > 0) {
          JHUFF_TBL t = itsACtbls[itsScanTa[i]];
          if (t == null)
            return false;
          hd.initACcomponent(itsScanComps[i], t.bits, t.huffval);
        }
      }
    }
    dec.init();
    return true;
  }//startDecoder



  /** Decodes the data of the current scan. */
  private void decodeScan(JpegDecoder dec, boolean arith) {
    if (itsScanComps.length == 0 || !startDecoder(dec, arith))
      return;
    int[] pred = new int[itsNumComps];
    int[] eobrun = new int[1];
    int mcus;
    int single = -1;
    int bw = 0;
    if (itsScanComps.length == 1) {
      // a single-component scan runs over that component's own blocks
      single = itsScanComps[0];
      // A single-component scan covers only the component's own blocks, not the padded MCU grid:
      // width 17, itsMaxH 2 and H 2 give 3 blocks across against 4 in itsBlocksW, so rows are
      // addressed with itsBlocksW.
      bw = CeilDiv(CeilDiv(itsWidth * itsCompH[single], itsMaxH), 8);
      mcus = bw * CeilDiv(CeilDiv(itsHeight * itsCompV[single], itsMaxV), 8);
    } else {
      mcus = itsMCUsX * itsMCUsY;
    }
    for (int mcu = 0; mcu < mcus; mcu++) {
      // Every itsRestartInterval MCUs an RST marker must follow; anything else ends the scan and
      // stays pending for readMarkers.
      if (mcu > 0 && itsRestartInterval > 0 && (mcu % itsRestartInterval) == 0) {
        int m = dec.getFoundMarker();
        if (m == 0)
          m = nextMarker();
        if (m < 0xD0 || m > 0xD7) {
          if (m > 0)
            itsPendingMarker = m;
          return;
        }
        if (!startDecoder(dec, arith))
          return;
        // After a restart the DC predictions and the EOB run start from 0.
        for (int c = 0; c < itsNumComps; c++)
          pred[c] = 0;
        eobrun[0] = 0;
      }
      if (single >= 0) {
        int bx = mcu % bw;
        int by = mcu / bw;
        decodeBlock(dec, 0, itsCoefs[single][by * itsBlocksW[single] + bx], pred, eobrun);
      } else {
        int mx = mcu % itsMCUsX;
        int my = mcu / itsMCUsX;
        for (int i = 0; i < itsScanComps.length; i++) {
          int c = itsScanComps[i];
          for (int v = 0; v < itsCompV[c]; v++)
            for (int h = 0; h < itsCompH[c]; h++)
              decodeBlock(dec, i, itsCoefs[c][(my * itsCompV[c] + v) * itsBlocksW[c] + mx * itsCompH[c] + h], pred, eobrun);
        }
      }
    }
  }//decodeScan



  /** Decodes one block of the current scan.
    * @param i The index of the component in the scan.
    */
  private void decodeBlock(JpegDecoder dec, int i, short[] block, int[] pred, int[] eobrun) {
    int c = itsScanComps[i];
    int kx = itsArithKx[itsScanTa[i]];
    if (itsSs == 0) {
      if (itsAh == 0) {
        pred[c] += dec.decodeDCdiff(c);
        // pred keeps the unshifted DC; the point transform Al applies only to the stored value.
        block[0] = (short)(pred[c] << itsAl);
      } else if (dec.getRefineDCbit()) {
        // A DC refinement scan adds one bit at position Al.
        block[0] |= (short)(1 << itsAl);
      }
      if (itsSe > 0)
        dec.decodeACcoefficients(c, 1, itsSe, kx, block, ZIGZAG, 0);
    } else if (itsAh == 0) {
      // While an EOB run lasts the block gets no coefficients in this scan.
      if (eobrun[0] > 0)
        eobrun[0]--;
      else
        eobrun[0] = Math.max(0, dec.decodeACcoefficients(c, itsSs, itsSe, kx, block, ZIGZAG, itsAl));
    } else {
      // Refinement still visits every block, passing the EOB run in and taking it back.
      eobrun[0] = dec.refineACcoefficients(c, itsSs, itsSe, eobrun[0], block, ZIGZAG, itsAl);
    }
  }//decodeBlock



  // ===========================================================================
  //   Output
  // ===========================================================================

  /** Turns the coefficients into sample planes (once). */
  private boolean makePlanes() {
    // Built once and shared by readData and the byte-wise reads.
    if (itsPlanes != null)
      return true;
    if (!decodeAll())
      return false;
    itsPlanes = new short[itsNumComps][];
    float[] tmp = new float[64];
    float[] deq = new float[64];
    for (int c = 0; c < itsNumComps; c++) {
      int pw = itsBlocksW[c] * 8;
      short[] plane = itsPlanes[c] = newShortArray(pw * itsBlocksH[c] * 8);
      JQUANT_TBL q = itsQuantTbls[itsCompTq[c]];
      for (int by = 0; by < itsBlocksH[c]; by++)
        for (int bx = 0; bx < itsBlocksW[c]; bx++) {
          short[] block = itsCoefs[c][by * itsBlocksW[c] + bx];
          for (int k = 0; k < 64; k++)
            deq[k] = block[k] * ((q != null) ? q.quantval[k] : 1);
          idct(deq, tmp, plane, (by * 8) * pw + bx * 8, pw);
        }
    }
    return true;
  }//makePlanes



  /** Inverse-transforms one 8x8 block into level-shifted, clamped samples.
    * @param in The dequantized coefficients, natural order.
    * @param tmp A work array of 64.
    * @param out The plane to write.
    * @param off The offset of the block's top-left sample in out.
    * @param stride The width of out.
    */
  private static void idct(float[] in, float[] tmp, short[] out, int off, int stride) {
    // Rows first, then columns, each pass with one IDCT factor.
    for (int v = 0; v < 8; v++)
      for (int x = 0; x < 8; x++) {
        float s = 0;
        for (int u = 0; u < 8; u++)
          s += IDCT[x * 8 + u] * in[v * 8 + u];
        tmp[v * 8 + x] = s;
      }
    for (int y = 0; y < 8; y++)
      for (int x = 0; x < 8; x++) {
        float s = 0;
        for (int v = 0; v < 8; v++)
          s += IDCT[y * 8 + v] * tmp[v * 8 + x];
        // The +128 level shift, then the clamp: a block with only in[0] at 80 gives 80 × 0.125 =
        // 10 everywhere, so 138.
        int p = Math.round(s) + 128;
        out[off + y * stride + x] = (short)((p < 0) ? 0 : (p > 255) ? 255 : p);
      }
  }//idct



  /** {@inheritDoc} */
  public void readData(BlockFISTdecompSink sink) {
    if (!decodeAll())
      return;
    int[] chans = getChannels(getFormat());
    // A sink that wants DCTs gets the quantized coefficients with their table, and no samples are
    // computed.
    if (sink instanceof DCTBlockFISTdecompSink && ((DCTBlockFISTdecompSink)sink).wantsDCTs()) {
      DCTBlockFISTdecompSink dsink = (DCTBlockFISTdecompSink)sink;
      dsink.initDCTs(8);
      for (int c = 0; c < itsNumComps; c++) {
        int hs = itsMaxH / itsCompH[c];
        int vs = itsMaxV / itsCompV[c];
        JQUANT_TBL q = itsQuantTbls[itsCompTq[c]];
        dsink.initDCTchannel(chans[c], hs, vs, (q != null) ? q.quantval : new JQUANT_TBL().quantval);
        for (int by = 0; by < itsBlocksH[c]; by++)
          for (int bx = 0; bx < itsBlocksW[c]; bx++)
            dsink.blastDCTchannel(chans[c], bx * 8 * hs, by * 8 * vs, itsCoefs[c][by * itsBlocksW[c] + bx]);
      }
      return;
    }
    if (!makePlanes())
      return;
    for (int c = 0; c < itsNumComps; c++) {
      int hs = itsMaxH / itsCompH[c];
      int vs = itsMaxV / itsCompV[c];
      int pw = itsBlocksW[c] * 8;
      // Only the visible samples go out: width 100, itsMaxH 2 and H 1 give w 50 of a 56-wide plane
      // row, skipping 6 each row.
      int w = Math.min(CeilDiv(itsWidth, hs), pw);
      int h = Math.min(CeilDiv(itsHeight, vs), itsBlocksH[c] * 8);
      sink.blastChannel(chans[c], 0, 0, hs, vs, w, h, itsPlanes[c], 0, pw - w);
    }
  }//readData



  /** {@inheritDoc} Hands out the interleaved samples, row by row. */
  protected int decodeBuffer(byte[] buff, int off, int len) {
    // -1 when the image cannot be decoded here.
    if (!makePlanes())
      return -1;
    int fmt = getFormat();
    int n = itsNumComps;
    // total counts samples, not pixels; itsOutPos may stop within a pixel.
    int total = itsWidth * itsHeight * n;
    int got = 0;
    int[] px = new int[n];
    while (got < len && itsOutPos < total) {
      int pix = itsOutPos / n;
      int x = pix % itsWidth;
      int y = pix / itsWidth;
      for (int c = 0; c < n; c++) {
        // Nearest-sample upsampling: x 5 with H 1 and itsMaxH 2 reads column 2.
        int sx = x * itsCompH[c] / itsMaxH;
        int sy = y * itsCompV[c] / itsMaxV;
        px[c] = itsPlanes[c][sy * itsBlocksW[c] * 8 + sx];
      }
      if (fmt == 3 || fmt == 6) {
        // YCbCr to RGB; for YCCK the result is inverted into CMY and K is kept
        int yy = px[0];
        int cb = px[1] - 128;
        int cr = px[2] - 128;
        // Y 128, Cb 128 and Cr 228 give r = 128 + 140 = 268, clamped to 255.
        int r = clamp(yy + Math.round(1.402f * cr));
        int g = clamp(yy - Math.round(0.344136f * cb + 0.714136f * cr));
        int b = clamp(yy + Math.round(1.772f * cb));
        // Inverting the RGB gives CMY; K in px[3] passes unchanged.
        if (fmt == 6) {
          r = 255 - r;
          g = 255 - g;
          b = 255 - b;
        }
        px[0] = r;
        px[1] = g;
        px[2] = b;
      }
      // Resumes at the component where the last call stopped; the pixel is recomputed.
      for (int c = itsOutPos % n; c < n && got < len; c++) {
        buff[off + got++] = (byte)px[c];
        itsOutPos++;
      }
    }
    // 0 once every sample has been handed out.
    return got;
  }//decodeBuffer



  /** Clamps a sample to 0..255. */
  private static int clamp(int v) {
    return (v < 0) ? 0 : (v > 255) ? 255 : v;
  }//clamp



  /** Releases the tables and buffers. */
  protected void localDestroy() {
    itsQuantTbls = null;
    itsDCtbls = null;
    itsACtbls = null;
    itsCoefs = null;
    itsPlanes = null;
    super.localDestroy();
  }//localDestroy

}//JpegFISTdecompressor
