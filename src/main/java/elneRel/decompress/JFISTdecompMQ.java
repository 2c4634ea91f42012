package elneRel.decompress;

/** The MQ arithmetic decoder shared by the JBIG2 and JPEG 2000 decompressors.
  * It decodes binary decisions, each under one of a set of adaptive
  * contexts, from the bytes that its owner decompressor reads (so the
  * owner's read counts and overrides bound the coded data). Past the end
  * of the coded data it reads 1-bits, as the MQ coder's marker rule asks.
  * The first bytes are taken at the first decode(), not on creation.
  */
class JFISTdecompMQ {

  /** The probability estimation table: Qe, NMPS, NLPS and SWITCH for each of
    * the 47 states. */
  private static final int[] QE_TABLE = {
    0x5601,  1,  1, 1,   0x3401,  2,  6, 0,   0x1801,  3,  9, 0,
    0x0AC1,  4, 12, 0,   0x0521,  5, 29, 0,   0x0221, 38, 33, 0,
    0x5601,  7,  6, 1,   0x5401,  8, 14, 0,   0x4801,  9, 14, 0,
    0x3801, 10, 14, 0,   0x3001, 11, 17, 0,   0x2401, 12, 18, 0,
    0x1C01, 13, 20, 0,   0x1601, 29, 21, 0,   0x5601, 15, 14, 1,
    0x5401, 16, 14, 0,   0x5101, 17, 15, 0,   0x4801, 18, 16, 0,
    0x3801, 19, 17, 0,   0x3401, 20, 18, 0,   0x3001, 21, 19, 0,
    0x2801, 22, 19, 0,   0x2401, 23, 20, 0,   0x2201, 24, 21, 0,
    0x1C01, 25, 22, 0,   0x1801, 26, 23, 0,   0x1601, 27, 24, 0,
    0x1401, 28, 25, 0,   0x1201, 29, 26, 0,   0x1101, 30, 27, 0,
    0x0AC1, 31, 28, 0,   0x09C1, 32, 29, 0,   0x08A1, 33, 30, 0,
    0x0521, 34, 31, 0,   0x0441, 35, 32, 0,   0x02A1, 36, 33, 0,
    0x0221, 37, 34, 0,   0x0141, 38, 35, 0,   0x0111, 39, 36, 0,
    0x0085, 40, 37, 0,   0x0049, 41, 38, 0,   0x0025, 42, 39, 0,
    0x0015, 43, 40, 0,   0x0009, 44, 41, 0,   0x0005, 45, 42, 0,
    0x0001, 45, 43, 0,   0x5601, 46, 46, 0
  };

  /** The decompressor whose input bytes are decoded. */
  private JFISTdecompressor itsSource;

  /** The state index of each context. */
  private byte[] itsIndex;

  /** The more probable symbol of each context. */
  private byte[] itsMPS;

  /** The code register; its upper 16 bits are compared with itsA. */
  private int itsC;

  /** The interval register. */
  private int itsA;

  /** The number of bits left before the next byte is taken in. */
  private int itsCT;

  /** The last byte taken in. */
  private int itsB;

  /** The byte after an 0xFF, read ahead to test for a marker, or -1. */
  private int itsB1 = -1;

  /** Whether the decoder has taken in its first bytes. */
  private boolean itsStarted = false;



  /** Creates a decoder with all contexts in state 0 with an MPS of 0.
    * @param size The number of contexts.
    * @param src The decompressor to read coded bytes from.
    */
  JFISTdecompMQ(int size, JFISTdecompressor src) {
    itsSource = src;
    itsIndex = new byte[size];
    itsMPS = new byte[size];
  }//JFISTdecompMQ



  /** Sets the state of one context.
    * @param cx The context.
    * @param index The state index, 0 to 46.
    * @param mps The more probable symbol, 0 or 1.
    */
  void init(int cx, int index, int mps) {
    itsIndex[cx] = (byte)index;
    itsMPS[cx] = (byte)mps;
  }//init



  /** Sets the state of every context.
    * @param index The state index, 0 to 46.
    * @param mps The more probable symbol, 0 or 1.
    */
  void initAll(int index, int mps) {
    for (int i = 0; i < itsIndex.length; i++) {
      itsIndex[i] = (byte)index;
      itsMPS[i] = (byte)mps;
    }
  }//initAll



  /** Returns the next input byte, or 0xFF past the end of the input. */
  private int nextByte() {
    int b = itsSource.readByte();
    // Past the end 0xFF is returned, which in this complemented register means 1-bits.
    return (b < 0) ? 0xFF : b;
  }//nextByte



  /** Takes the next byte into the code register (BYTEIN).
    * A 0xFF followed by a byte above 0x8F is a marker: the decoder then
    * stays on it and feeds 1-bits.
    */
  private void byteIn() {
    if (itsB == 0xFF) {
      if (itsB1 < 0)
        itsB1 = nextByte();
      // A marker: itsB stays 0xFF and itsB1 is kept, so every later BYTEIN lands here; leaving C
      // alone equals taking in 0xFF.
      if (itsB1 > 0x8F) {
        itsCT = 8;
      } else {
        itsB = itsB1;
        itsB1 = -1;
        // A byte after 0xFF carries 7 bits, hence the shift by 9 and an itsCT of 7.
        itsC += 0xFE00 - (itsB << 9);
        itsCT = 7;
      }
    } else {
      itsB = nextByte();
      // C holds the complement of the input: a byte 0x00 adds 0xFF00, a byte 0xFF adds nothing.
      itsC += 0xFF00 - (itsB << 8);
      itsCT = 8;
    }
  }//byteIn



  /** Starts decoding at the current input position (INITDEC). */
  private void start() {
    itsStarted = true;
    itsB1 = -1;
    itsB = nextByte();
    // The first byte goes in complemented into bits 16 to 23; BYTEIN and the shift by 7 then line
    // C up with A.
    itsC = (itsB ^ 0xFF) << 16;
    byteIn();
    itsC <<= 7;
    itsCT -= 7;
    itsA = 0x8000;
  }//start



  /** Decodes one binary decision.
    * @param cx The context to decode it under.
    * @return The decoded bit, 0 or 1.
    */
  int decode(int cx) {
    if (!itsStarted)
      start();
    // Each state takes four table entries: Qe, NMPS, NLPS, SWITCH.
    int i = itsIndex[cx] * 4;
    int qe = QE_TABLE[i];
    int mps = itsMPS[cx];
    int d;
    itsA -= qe;
    // Below A the decision is on the MPS side, otherwise on the LPS side.
    if ((itsC >>> 16) < itsA) {
      // A still at least 0x8000: the MPS, with no state change and no renormalization.
      if ((itsA & 0x8000) != 0)
        return mps;
      // MPS exchange
      if (itsA < qe) {
        d = 1 - mps;
        // SWITCH flips the context's MPS after an LPS.
        if (QE_TABLE[i + 3] != 0)
          itsMPS[cx] = (byte)(1 - mps);
        itsIndex[cx] = (byte)QE_TABLE[i + 2];
      } else {
        d = mps;
        itsIndex[cx] = (byte)QE_TABLE[i + 1];
      }
    } else {
      itsC -= itsA << 16;
      // LPS exchange
      if (itsA < qe) {
        d = mps;
        itsIndex[cx] = (byte)QE_TABLE[i + 1];
      } else {
        d = 1 - mps;
        if (QE_TABLE[i + 3] != 0)
          itsMPS[cx] = (byte)(1 - mps);
        itsIndex[cx] = (byte)QE_TABLE[i + 2];
      }
      itsA = qe;
    }
    // RENORMD
    do {
      if (itsCT == 0)
        byteIn();
      itsA <<= 1;
      itsC <<= 1;
      itsCT--;
    } while ((itsA & 0x8000) == 0);
    return d;
  }//decode



  /** Releases the context tables and the source. */
  void clear() {
    itsIndex = null;
    itsMPS = null;
    itsSource = null;
  }//clear

}//JFISTdecompMQ
