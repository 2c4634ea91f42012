/*
 * Turns a PDF colour space, given as a name or an array, into an integer pixel format code, plus a
 * palette for Indexed spaces, a tint function for Separation and DeviceN, and a pattern flag. A
 * name that is not a device family is looked up in the page's ColorSpace resources, and the loop
 * parses the result again. Families that wrap another space build a nested instance through sNew
 * and copy only its format. Anything unsupported prints an UNIMPL line and leaves the format at
 * -1.
 */
package elneRel.ps.pdf;

import elneRel.ByteFISTreader;
import elneRel.StdByteFISTreader;
import elneRel.ps.FISTpsArray;
import elneRel.ps.PdfReader;

public class FISTpdfColorspace {
  private int itsBitsPerComponent;

  // 1 = RGB, 4 = CMYK, 100 = gray up to 8 bits, 2 = deeper gray
  private int itsFormat = -1;
  /**
   * Filled only for Indexed spaces; each entry packs one palette colour, gray as one byte, RGB as
   * 0xRRGGBB and CMYK with C in the top byte down to K in the low byte.
   */
  private int[] itsLUT = null;
  private boolean itsPattern = false;
  private FISTpdfFunction itsTintFunc = null;

  /**
   * Hands back an argument that is already a colour space, so callers may pass either a parsed
   * instance or raw PDF data.
   */
  public static FISTpdfColorspace sNew(Object pArg, int pBitsPerComponent, PdfReader pPs) {
    if (pArg instanceof FISTpdfColorspace)
      return (FISTpdfColorspace) pArg;

    return new FISTpdfColorspace(pArg, pBitsPerComponent, pPs);
  }

  public FISTpdfColorspace(Object pArg, int pBitsPerComponent, PdfReader pPs) {
    itsBitsPerComponent = pBitsPerComponent;
    boolean lRecurse;
    // Repeats only when a resource name resolves to another object; for example a name mapped to
    // an ICCBased array takes two passes.
    do {
      lRecurse = false;
      if (pArg instanceof String) {
        String lName = (String) pArg;
        if (lName.equals("DeviceGray")) {
          if (itsBitsPerComponent <= 8)
            itsFormat = 100;
          else
            itsFormat = 2;
        } else if (lName.equals("DeviceRGB"))
          itsFormat = 1;
        else if (lName.equals("DeviceCMYK"))
          itsFormat = 4;
        else {
          pArg = pPs.getPageSubResource("ColorSpace", lName);
          if (pArg != null)
            lRecurse = true;
          else
            System.out.println("UNIMPL Colorspace name " + lName);
        }
      } else if (pArg instanceof FISTpsArray) {
        FISTpsArray lColorspace = (FISTpsArray) pArg;
        String lFamily = pPs.getName(lColorspace, 0);
        // A missing family name ends the loop with the format still -1, since lRecurse is false
        // here.
        if (lFamily == null)
          continue;

        if (lFamily.equals("CalGray")) {
          if (itsBitsPerComponent <= 8)
            itsFormat = 100;
          else
            itsFormat = 2;
        } else if (lFamily.equals("CalRGB"))
          itsFormat = 1;
        else if (lFamily.equals("CalCMYK"))
          itsFormat = 4;
        else if (lFamily.equals("Indexed")) {
          // The base space in element 1 decides how many bytes each palette entry takes; a base
          // format with no case below leaves every entry 0.
          itsFormat = FISTpdfColorspace.sNew(pPs.getResolved(lColorspace, 1), itsBitsPerComponent, pPs).getFormat();
          // Element 2 is the highest valid index, so the table holds that value plus one entries;
          // for example 255 gives 256 entries, which for an RGB base reads 768 bytes.
          int lSize = pPs.getInt(lColorspace, 2);
          if (lSize >= 0) {
            itsLUT = new int[lSize + 1];
            ByteFISTreader lIn = null;
            Object lLookup = pPs.getResolved(lColorspace, 3);
            if (lLookup instanceof FISTpdfStream)
              lIn = pPs.open((FISTpdfStream) lLookup);
            else if (lLookup instanceof StringBuffer)
              lIn = new StdByteFISTreader((StringBuffer) lLookup);
            else
              System.out.println("UNIMPL Colorspace lookup " + lLookup);

            if (lIn != null) {
              for (int i = 0; i < itsLUT.length; i++) {
                switch (itsFormat) {
                  case 100:
                    itsLUT[i] = lIn.readByte();
                    break;

                  case 1: {
                    int R = lIn.readByte();
                    int G = lIn.readByte();
                    int B = lIn.readByte();
                    itsLUT[i] = (((R << 16) | (G << 8)) | B);
                    break;
                  }

                  case 4: {
                    int C = lIn.readByte();
                    int M = lIn.readByte();
                    int Y = lIn.readByte();
                    int K = lIn.readByte();
                    itsLUT[i] = (((C << 24) | (M << 16)) | (Y << 8)) | K;
                    break;
                  }

                  default:
                }
              }
            }
          }
        } else if (lFamily.equals("Separation")) {
          // Element 2 is the alternate space, whose format becomes this one's; element 3 is the
          // tint transform, kept only if it built validly.
          itsFormat = FISTpdfColorspace.sNew(pPs.getResolved(lColorspace, 2), itsBitsPerComponent, pPs).getFormat();
          FISTpdfFunction lFunc = new FISTpdfFunction(pPs.getResolved(lColorspace, 3), pPs);
          if (lFunc.valid())
            itsTintFunc = lFunc;
        } else if (lFamily.equals("DeviceN")) {
          // DeviceN uses the same positions from element 2 onward; element 1, the colorant names,
          // is not read.
          itsFormat = FISTpdfColorspace.sNew(pPs.getResolved(lColorspace, 2), itsBitsPerComponent, pPs).getFormat();
          FISTpdfFunction lFunc = new FISTpdfFunction(pPs.getResolved(lColorspace, 3), pPs);
          if (lFunc.valid())
            itsTintFunc = lFunc;
        } else if (lFamily.equals("ICCBased")) {
          Object lCmi = pPs.getResolved(lColorspace, 1);
          if (lCmi instanceof FISTpdfStream) {
            FISTpdfStream lStream = (FISTpdfStream) lCmi;
            // An Alternate entry in the profile dictionary wins; otherwise N of 1, 3 or 4 picks
            // the device format, and other counts leave -1.
            Object lAlternate = pPs.getResolved(lStream.getDict(), "Alternate");
            if (lAlternate != null) {
              itsFormat = FISTpdfColorspace.sNew(lAlternate, itsBitsPerComponent, pPs).getFormat();
            } else {
              int lComponents = pPs.getInt(lStream.getDict(), "N");
              switch (lComponents) {
                case 1:
                  itsFormat = 100;
                  break;

                case 3:
                  itsFormat = 1;
                  break;

                case 4:
                  itsFormat = 4;
                  break;

                default:
              }
            }
          } else
            System.out.println("UNIMPL Colorspace icc stream " + lCmi);
        } else if (lFamily.equals("Pattern"))
          itsPattern = true;
        else if (lFamily.equals("DeviceGray")) {
          if (itsBitsPerComponent <= 8)
            itsFormat = 100;
          else
            itsFormat = 2;
        } else if (lFamily.equals("DeviceRGB"))
          itsFormat = 1;
        else if (lFamily.equals("DeviceCMYK"))
          itsFormat = 4;
        else
          System.out.println("UNIMPL Colorspace family " + lFamily);
      } else
        System.out.println("UNIMPL Colorspace " + pArg);
    } while (lRecurse);
  }

  public int getFormat() {
    return itsFormat;
  }

  public int[] getLUT() {
    return itsLUT;
  }

  public boolean getPattern() {
    return itsPattern;
  }

  public FISTpdfFunction getTintFunc() {
    return itsTintFunc;
  }
}
