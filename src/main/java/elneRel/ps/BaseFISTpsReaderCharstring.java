/*
 * Runs Type 1 or Type 2 (CFF) charstring bytes as a stack machine and sends the drawing operators
 * to a FISTpsCharstringDest. run starts exec at depth 0. exec pushes numeric operands onto a
 * 48-entry stack, dispatches one-byte operators, passes escaped operators to escape, and recurses
 * into local and global subroutines. The operand stack, stem count, width flag, othersubr results
 * and flex points are fields, so subroutine calls share and change the same state. accent draws a
 * base glyph and then a moved accent glyph with the same machinery, finding both by
 * StandardEncoding code.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;

import java.util.Hashtable;

/**
 * Runs Type 1 and Type 2 (CFF) charstrings into a FISTpsCharstringDest.
 */
class BaseFISTpsReaderCharstring {

  BaseFISTpsReaderCharstring(BaseFISTpsReader reader, int type, int lenIV, FISTpsArray gsubrs,
      FISTpsArray subrs, FISTpsArray othersubrs, double[] widths, Hashtable charstrings,
      FISTpsCharstringDest dest) {
    itsReader = reader;
    itsType = type;
    itsLenIV = lenIV;
    itsGSubrs = gsubrs;
    itsSubrs = subrs;
    // Index 0 is read as the default width and index 2 as the nominal width; a null array makes
    // both 0.
    itsWidths = widths;
    itsCharstrings = charstrings;
    itsDest = dest;
  }

  void run(StringBuffer cs) {
    exec(cs, 0);
  }

  /**
   * Type 2 subroutine bias grows with the subroutine count: 500 entries give 107, so operand -107
   * selects index 0; 2000 entries give 1131; 40000 give 32768; a null array counts as empty and
   * gives 107.
   */
  private static int bias(FISTpsArray a) {
    int n = a != null ? a.length() : 0;
    return n < 1240 ? 107 : (n < 33900 ? 1131 : 32768);
  }

  /**
   * Reads each char of the buffer as a byte masked to 0..255 and returns -1 at the end; when lenIV
   * is non-negative the stream is wrapped in BaseFISTpsReaderCharstringFile with that lenIV.
   */
  private ByteFISTreader open(final StringBuffer sb) {
    ByteFISTreader in = new ByteFISTreader() {
      private int itsPos = 0;
      public int readByte() {
        return itsPos < sb.length() ? (sb.charAt(itsPos++) & 0xff) : -1;
      }
    };
    if (itsLenIV >= 0)
      in = new BaseFISTpsReaderCharstringFile(in, itsLenIV);
    return in;
  }

  /**
   * args is the operand count the operator itself takes; any extra operand at the bottom is the
   * width delta. Example: rmoveto with 3 operands gives width s[0]+nominal, and the stack shifts
   * down to 2. Only the first call per glyph acts, and nothing is set while drawing an accent
   * component.
   */
  private void width(int args) {
    // Type 2: an odd (or extra) argument before the first operator is the width
    if (itsType == 2 && !itsWidthDone) {
      itsWidthDone = true;
      double nominal = itsWidths != null ? itsWidths[2] : 0.0;
      double dflt = itsWidths != null ? itsWidths[0] : 0.0;
      if (itsSp > args) {
        if (!itsAccent)
          itsDest.setWidth(itsStack[0] + nominal);
        System.arraycopy(itsStack, 1, itsStack, 0, --itsSp);
      } else if (!itsAccent)
        itsDest.setWidth(dflt);
    }
  }

  private void stems() {
    // Rounding itsSp down to even exposes an odd extra operand as the width: 5 operands give args
    // 4, so s[0] becomes the width and 4 remain, which count as 2 stems.
    width(itsSp & ~1);
    itsStems += itsSp / 2;
    itsSp = 0;
  }

  /**
   * Returns true at endchar.
   */
  private boolean exec(StringBuffer cs, int depth) {
    // The depth limit stops runaway subroutine recursion; a null buffer or too deep a call just
    // returns false.
    if (cs == null || depth > 10)
      return false;
    ByteFISTreader in = open(cs);
    double[] s = itsStack;
    for (int v = in.readByte(); v >= 0; v = in.readByte()) {
      if (v >= 32 || v == 28 || (v == 255)) {
        double n;
        // Encoding ranges: 28 is a signed 16-bit value; 32..246 give -107..107; 247..250 start at
        // +108 (247,0 gives 108); 251..254 start at -108; 255 is 32-bit, read as 16.16 fixed in
        // Type 2 (65536 gives 1.0) and as an integer in Type 1.
        if (v == 28)
          n = (short)((in.readByte() << 8) | in.readByte());
        else if (v <= 246)
          n = v - 139;
        else if (v <= 250)
          n = (v - 247) * 256 + in.readByte() + 108;
        else if (v <= 254)
          n = -(v - 251) * 256 - in.readByte() - 108;
        else {
          int i = (in.readByte() << 24) | (in.readByte() << 16) | (in.readByte() << 8) | in.readByte();
          n = itsType == 2 ? i / 65536.0 : i;
        }
        // Operands beyond 48 are dropped silently.
        if (itsSp < s.length)
          s[itsSp++] = n;
        continue;
      }
      switch (v) {
      case 1: case 3: case 18: case 23: // hstem vstem hstemhm vstemhm
        stems();
        break;
      case 19: case 20: // hintmask cntrmask
        // Stems are counted first so that implicit vstem operands before the mask are included;
        // the mask then has one bit per stem, rounded up to whole bytes (9 stems skip 2 bytes).
        stems();
        for (int i = (itsStems + 7) / 8; i > 0; i--)
          in.readByte();
        break;
      case 4: // vmoveto
        width(1);
        itsDest.rmoveto(0, s[0]);
        itsSp = 0;
        break;
      case 22: // hmoveto
        width(1);
        itsDest.rmoveto(s[0], 0);
        itsSp = 0;
        break;
      case 21: // rmoveto
        width(2);
        itsDest.rmoveto(s[0], s[1]);
        itsSp = 0;
        break;
      case 5: // rlineto
        for (int i = 0; i + 1 < itsSp; i += 2)
          itsDest.rlineto(s[i], s[i + 1]);
        itsSp = 0;
        break;
      case 6: case 7: { // hlineto vlineto
        boolean h = v == 6;
        for (int i = 0; i < itsSp; i++, h = !h)
          itsDest.rlineto(h ? s[i] : 0, h ? 0 : s[i]);
        itsSp = 0;
        break;
      }
      case 8: // rrcurveto
        for (int i = 0; i + 5 < itsSp; i += 6)
          itsDest.rrcurveto(s[i], s[i + 1], s[i + 2], s[i + 3], s[i + 4], s[i + 5]);
        itsSp = 0;
        break;
      case 9: // closepath
        itsDest.closepath();
        itsSp = 0;
        break;
      case 10: { // callsubr
        // Pops the subroutine number; Type 2 adds the bias, while Type 1 uses the number
        // unchanged.
        int i = (int)s[--itsSp] + (itsType == 2 ? bias(itsSubrs) : 0);
        Object o = itsSubrs != null ? itsSubrs.get(i) : null;
        // While a Type 1 flex is being recorded, calls to subrs 0 to 3 are handled by flexSubr
        // instead of being run.
        if (itsType == 1 && i >= 0 && i <= 3 && itsFlex != null) {
          flexSubr(i);
          break;
        }
        // A true result means endchar was reached inside the subroutine, so it propagates up to
        // stop every caller.
        if (o instanceof StringBuffer && exec((StringBuffer)o, depth + 1))
          return true;
        break;
      }
      case 29: { // callgsubr
        int i = (int)s[--itsSp] + bias(itsGSubrs);
        Object o = itsGSubrs != null ? itsGSubrs.get(i) : null;
        if (o instanceof StringBuffer && exec((StringBuffer)o, depth + 1))
          return true;
        break;
      }
      case 11: // return
        return false;
      case 13: // hsbw
        // Once a side bearing has been set, a component glyph's hsbw is skipped during accent
        // drawing, so the position set by accent stands.
        if (itsAccent && itsCpSet) {
          itsSp = 0;
          break;
        }
        itsCpSet = true;
        itsDest.hsbw(s[0], s[1]);
        itsDest.setcurrentpoint(s[0], 0);
        itsSp = 0;
        break;
      case 14: // endchar
        if (itsType == 2) {
          // With 5 or 1 operands the first is taken as the width; 4 left then mean the seac-style
          // accent form, with a side bearing of 0.
          width(itsSp == 4 ? 4 : 0);
          if (itsSp >= 4) {
            accent(0, s[0], s[1], (int)s[2], (int)s[3]);
            return true;
          }
        }
        // In accent mode only the path is closed, so that accent emits the single endchar for the
        // whole glyph.
        if (itsAccent)
          itsDest.closepath();
        else
          itsDest.endchar();
        itsSp = 0;
        return true;
      case 24: // rcurveline
        // Curves are drawn while at least 8 operands remain and the last two form the line: 8
        // operands give one curve from s[0..5] and a line to s[6], s[7].
        for (int i = 0; i + 7 < itsSp; i += 6)
          itsDest.rrcurveto(s[i], s[i + 1], s[i + 2], s[i + 3], s[i + 4], s[i + 5]);
        if (itsSp >= 2)
          itsDest.rlineto(s[itsSp - 2], s[itsSp - 1]);
        itsSp = 0;
        break;
      case 25: { // rlinecurve
        int i = 0;
        // Lines are drawn while at least 8 operands remain, then one curve from the last six: 10
        // operands give two lines and a curve from s[4..9].
        for (; i + 7 < itsSp; i += 2)
          itsDest.rlineto(s[i], s[i + 1]);
        if (i + 5 < itsSp)
          itsDest.rrcurveto(s[i], s[i + 1], s[i + 2], s[i + 3], s[i + 4], s[i + 5]);
        itsSp = 0;
        break;
      }
      case 26: { // vvcurveto
        int i = 0;
        double dx = 0;
        // An odd count puts an extra delta on the first curve only; the loop step resets it to 0.
        if ((itsSp & 1) != 0)
          dx = s[i++];
        for (; i + 3 < itsSp; i += 4, dx = 0)
          itsDest.rrcurveto(dx, s[i], s[i + 1], s[i + 2], 0, s[i + 3]);
        itsSp = 0;
        break;
      }
      case 27: { // hhcurveto
        int i = 0;
        double dy = 0;
        if ((itsSp & 1) != 0)
          dy = s[i++];
        for (; i + 3 < itsSp; i += 4, dy = 0)
          itsDest.rrcurveto(s[i], dy, s[i + 1], s[i + 2], s[i + 3], 0);
        itsSp = 0;
        break;
      }
      case 30: case 31: { // vhcurveto hvcurveto
        boolean h = v == 31;
        for (int i = 0; i + 3 < itsSp; i += 4, h = !h) {
          // Curves alternate in direction; an operand left over at the end (i+5 == itsSp) becomes
          // the other-axis delta of the last curve's end point.
          double last = (i + 5 == itsSp) ? s[i + 4] : 0;
          if (h)
            itsDest.rrcurveto(s[i], 0, s[i + 1], s[i + 2], last, s[i + 3]);
          else
            itsDest.rrcurveto(0, s[i], s[i + 1], s[i + 2], s[i + 3], last);
        }
        itsSp = 0;
        break;
      }
      case 12:
        if (escape(in.readByte(), depth))
          return true;
        break;
      default:
        // Operators not handled here just clear the stack.
        itsSp = 0;
      }
    }
    return false;
  }

  private boolean escape(int v, int depth) {
    double[] s = itsStack;
    switch (v) {
    case 0: // dotsection
      itsSp = 0;
      break;
    case 6: // seac
      // Type 1 seac operands: accent side bearing, accent x and y offset, base code, accent code.
      accent(s[0], s[1], s[2], (int)s[3], (int)s[4]);
      return true;
    case 7: // sbw
      itsDest.sbw(s[0], s[1], s[2], s[3]);
      itsDest.setcurrentpoint(s[0], s[1]);
      itsSp = 0;
      break;
    case 12: // div
      if (itsSp >= 2) {
        s[itsSp - 2] = s[itsSp - 2] / s[itsSp - 1];
        itsSp--;
      }
      break;
    case 16: { // callothersubr
      // Pops the othersubr number, then the argument count, then the arguments into itsPs. With b
      // on top of a, itsPs becomes {b, a}, and the first pop returns a.
      int n = (int)s[--itsSp];
      int count = (int)s[--itsSp];
      itsPs = new double[count];
      for (int i = 0; i < count && itsSp > 0; i++)
        itsPs[i] = s[--itsSp];
      itsPsSp = count;
      // Othersubr 1 starts recording flex points from the current reference point; othersubr 0
      // leaves exactly two results for the pops that follow.
      if (n == 1) {
        itsFlex = new double[14];
        itsFlexX = itsDest.getCpX();
        itsFlexY = itsDest.getCpY();
      } else if (n == 0)
        itsPsSp = 2;
      break;
    }
    case 17: // pop
      if (itsPsSp > 0 && itsSp < s.length) {
        int i = itsPs.length - itsPsSp;
        // After a flex is drawn, the two pops return the saved end point: x while itsPsSp is 2,
        // then y.
        if (itsFlex == null && i >= 0 && itsPs.length == 3 && itsPsSp <= 2) {
          // after flex (othersubr 0) the end point comes back
          s[itsSp++] = itsPsSp == 2 ? itsFlexEnd[0] : itsFlexEnd[1];
        } else
          s[itsSp++] = itsPs[itsPsSp - 1];
        itsPsSp--;
      }
      break;
    case 33: // setcurrentpoint
      itsDest.setcurrentpoint(s[0], s[1]);
      itsSp = 0;
      break;
    case 34: // hflex
      itsDest.hflex(s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
      itsSp = 0;
      break;
    case 35: // flex
      itsDest.flex(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12]);
      itsSp = 0;
      break;
    case 36: // hflex1
      itsDest.hflex1(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8]);
      itsSp = 0;
      break;
    case 37: // flex1
      itsDest.flex1(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10]);
      itsSp = 0;
      break;
    default:
      itsSp = 0;
    }
    return false;
  }

  /**
   * Type 1 flex: othersubr 1 starts it, 2 collects each point (given by rmoveto), 0 draws the
   * two curves.
   */
  private void flexSubr(int i) {
    // Subr 2 records the current point after each rmoveto. Only the first 7 points are stored (the
    // reference point plus six curve points), while the count keeps rising.
    if (i == 2) {
      if (itsFlexN < 7) {
        itsFlex[itsFlexN * 2] = itsDest.getCpX();
        itsFlex[itsFlexN * 2 + 1] = itsDest.getCpY();
      }
      itsFlexN++;
    } else if (i == 0) {
      double[] f = itsFlex;
      itsFlex = null;
      itsFlexN = 0;
      // the first point is the reference point; the curves run through points 1..6
      itsDest.setcurrentpoint(itsFlexX, itsFlexY);
      double x = itsFlexX, y = itsFlexY;
      double[] d = new double[12];
      for (int k = 0; k < 6; k++) {
        double px = f[(k + 1) * 2], py = f[(k + 1) * 2 + 1];
        d[k * 2] = px - x;
        d[k * 2 + 1] = py - y;
        x = px;
        y = py;
      }
      itsDest.rrcurveto(d[0], d[1], d[2], d[3], d[4], d[5]);
      itsDest.rrcurveto(d[6], d[7], d[8], d[9], d[10], d[11]);
      itsFlexEnd[0] = x;
      itsFlexEnd[1] = y;
      itsSp = 0;
    }
  }

  /**
   * Draws an accented character: the base glyph, then the accent moved by (adx, ady).
   */
  private void accent(double asb, double adx, double ady, int bchar, int achar) {
    // Each component starts with an empty stack, no stems and no width, and is drawn in accent
    // mode, so its endchar only closes the path and its width is ignored.
    itsSp = 0;
    String base = standardName(bchar);
    String acc = standardName(achar);
    FISTpsCharstringDest dest = itsDest;
    Object b = base != null ? itsReader.getResolved(itsCharstrings, base) : null;
    itsAccent = true;
    itsStems = 0;
    itsWidthDone = false;
    if (b instanceof StringBuffer)
      exec((StringBuffer)b, 1);
    itsAccent = false;
    Object a = acc != null ? itsReader.getResolved(itsCharstrings, acc) : null;
    if (a instanceof StringBuffer) {
      // the accent's own side bearing is replaced by its place on the base glyph
      itsSp = 0;
      itsStems = 0;
      itsWidthDone = false;
      itsAccent = true;
      // The accent origin is placed at adx - asb: with asb 10 and adx 250, the accent starts at x
      // 240.
      dest.setcurrentpoint(adx - asb, ady);
      exec((StringBuffer)a, 1);
      itsAccent = false;
    }
    dest.endchar();
  }

  /**
   * Searches the StandardEncoding codes in order and returns null when the code is absent, in
   * which case accent skips that component.
   */
  private static String standardName(int code) {
    String[] names = FISTpsUtils.getEncodingNames("StandardEncoding");
    int[] codes = FISTpsUtils.getEncodingCodes("StandardEncoding");
    for (int i = 0; i < codes.length; i++)
      if (codes[i] == code)
        return names[i];
    return null;
  }

  private BaseFISTpsReader itsReader;
  private int itsType;
  private int itsLenIV;
  private FISTpsArray itsGSubrs;
  private FISTpsArray itsSubrs;
  private double[] itsWidths;
  private Hashtable itsCharstrings;
  private FISTpsCharstringDest itsDest;
  /**
   * A single operand stack shared by every nested exec call, so subroutines read and leave
   * operands for their caller.
   */
  private double[] itsStack = new double[48];
  private int itsSp = 0;
  private int itsStems = 0;
  private boolean itsWidthDone = false;
  private boolean itsAccent = false;
  private boolean itsCpSet = false;
  private double[] itsPs = new double[0];
  private int itsPsSp = 0;
  /**
   * Non-null only between othersubr 1 and flex subr 0, which is what routes subrs 0 to 3 to
   * flexSubr.
   */
  private double[] itsFlex = null;
  private int itsFlexN = 0;
  private double itsFlexX, itsFlexY;
  private double[] itsFlexEnd = new double[2];

}
