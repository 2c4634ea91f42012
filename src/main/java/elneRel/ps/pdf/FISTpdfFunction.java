/*
 * Evaluates PDF functions of types 0 (sampled), 2 (exponential), 3 (stitching) and 4 (calculator)
 * read from a dictionary or stream. The constructor reads Domain and Range, sizes the input and
 * output buffers and loads per-type data; a build failure sets the type to -1, which valid()
 * reports. Callers either pop inputs with input(), call process() and read getOutput(), or use
 * fill() for one input. Inputs are clamped to Domain and outputs to Range.
 */
package elneRel.ps.pdf;

import elneRel.BaseFIST;
import elneRel.BitsFISTreader;
import elneRel.ByteFISTbuffer;
import elneRel.ByteFISTreader;
import elneRel.FISTfunc;
import elneRel.ps.FISTpsArray;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

public class FISTpdfFunction extends BaseFIST implements FISTfunc {
  /**
   * -1 marks a function that could not be built; process() does nothing for it.
   */
  private int itsFuncType = -1;
  private double[] itsDomain = null;
  private double[] itsRange = null;
  private double[] itsInputs = null;
  private double[] itsOutputs = null;
  private int[] itsSizes = null;
  private double[] itsEncode = null;
  private double[] itsDecode = null;
  private int itsBitsPerSample;
  private int[] itsLUT = null;
  private double[] itsC0 = null;
  private double[] itsC1 = null;
  private double itsN;
  private FISTpdfFunction[] itsSubFunctions = null;
  private double[] itsSubBounds = null;
  private double[] itsSubEncode = null;
  private ByteFISTbuffer itsType4Ps = null;

  public FISTpdfFunction(Object pArg, PdfReader pPs) {
    Hashtable lDict = null;
    FISTpdfStream lStream = null;
    if (pArg instanceof Hashtable)
      lDict = (Hashtable) pArg;
    else if (pArg instanceof FISTpdfStream) {
      lStream = (FISTpdfStream) pArg;
      lDict = lStream.getDict();
    }

    if (lDict == null)
      return;

    itsFuncType = pPs.getInt(lDict, "FunctionType");
    itsDomain = pPs.getDoubleArray(lDict, "Domain");
    itsRange = pPs.getDoubleArray(lDict, "Range");
    // Domain holds a min/max pair per input, so half its length is the input count; types 2 and 3
    // size their outputs later from C0 or the first sub-function.
    itsInputs = new double[itsDomain.length / 2];
    if ((itsFuncType == 0) || (itsFuncType == 4))
      itsOutputs = new double[itsRange.length / 2];

    switch (itsFuncType) {
      case 0:
        itsSizes = pPs.getIntArray(lDict, "Size");
        if (itsSizes == null) {
          itsFuncType = -1;
          break;
        }

        itsEncode = pPs.getDoubleArray(lDict, "Encode");
        if (itsEncode == null) {
          // The default Encode maps each input onto the full index range 0 to Size-1, so Size 5
          // gives [0 4].
          itsEncode = new double[2 * itsSizes.length];
          for (int i = 0; i < itsSizes.length; i++) {
            itsEncode[2 * i] = 0;
            itsEncode[(2 * i) + 1] = itsSizes[i] - 1;
          }
        }

        itsDecode = pPs.getDoubleArray(lDict, "Decode");
        if (itsDecode == null)
          itsDecode = itsRange;

        // Starting from the output count and multiplying by each Size gives the sample count, so 3
        // outputs over sizes 4 and 5 need 60 samples; the check fails on a non-positive size or a
        // product above Integer.MAX_VALUE.
        long lTotal = itsOutputs.length;
        boolean lValid = (itsSizes.length >= itsInputs.length)
          && (itsEncode.length >= 2 * itsInputs.length)
          && (itsDecode.length >= 2 * itsOutputs.length);
        for (int i = 0; lValid && (i < itsSizes.length); i++) {
          lTotal = lTotal * itsSizes[i];
          lValid = (itsSizes[i] > 0) && (lTotal <= Integer.MAX_VALUE);
        }

        if (!lValid) {
          itsFuncType = -1;
          break;
        }

        int lComponentCount = (int) lTotal;

        itsBitsPerSample = pPs.getInt(lDict, "BitsPerSample");
        itsLUT = new int[lComponentCount];
        // Samples come as packed bits, BitsPerSample each, with outputs varying fastest.
        ByteFISTreader lIn = pPs.open(lStream);
        if (lIn != null) {
          BitsFISTreader lIn2 = new BitsFISTreader(lIn);
          for (int i = 0; i < lComponentCount; i++) {
            itsLUT[i] = lIn2.readBits(itsBitsPerSample);
          }
        }
        break;

      case 2:
        itsC0 = pPs.getDoubleArray(lDict, "C0");
        if (itsC0 == null)
          itsC0 = new double[]{0};

        itsC1 = pPs.getDoubleArray(lDict, "C1");
        if (itsC1 == null)
          itsC1 = new double[]{1};

        // N is the exponent applied to the input; the defaults give one output running from 0 to
        // 1.
        itsN = pPs.getDouble(lDict, "N");
        itsOutputs = new double[itsC0.length];
        break;

      case 3:
        FISTpsArray lSubFunctions = pPs.getArray(lDict, "Functions");
        itsSubFunctions = new FISTpdfFunction[lSubFunctions.length()];
        for (int i = 0; i < itsSubFunctions.length; i++) {
          itsSubFunctions[i] = new FISTpdfFunction(pPs.getResolved(lSubFunctions, i), pPs);
          if (itsOutputs == null)
            itsOutputs = new double[itsSubFunctions[i].numOutputs()];
        }

        itsSubBounds = pPs.getDoubleArray(lDict, "Bounds");
        itsSubEncode = pPs.getDoubleArray(lDict, "Encode");
        break;

      case 4:
        lIn = pPs.open(lStream);
        if (lIn != null) {
          // Copying the program into a buffer lets every evaluation read it again from the start.
          ref(itsType4Ps = new ByteFISTbuffer());
          itsType4Ps.addBytesFrom(lIn);
        }
        break;

      default:
        System.out.println("todo PDF Func Type " + itsFuncType);
        itsFuncType = -1;
    }
  }

  private double fInput(int pN) {
    double out = itsInputs[pN];
    if (itsDomain != null) {
      if (out < itsDomain[2 * pN])
        out = itsDomain[2 * pN];
      else if (out > itsDomain[(2 * pN) + 1])
        out = itsDomain[(2 * pN) + 1];
    }

    return out;
  }

  private double fOutput(double pVal, int pN) {
    if (itsRange != null) {
      if (pVal < itsRange[2 * pN])
        pVal = itsRange[2 * pN];
      else if (pVal > itsRange[(2 * pN) + 1])
        pVal = itsRange[(2 * pN) + 1];
    }

    return pVal;
  }

  /**
   * Linear map of pX from [pXmin, pXmax] onto [pYmin, pYmax]; an empty or reversed source gives 0.
   * For example 0.25 from [0 1] onto [0 10] gives 2.5.
   */
  private double fInterpolate(double pX, double pXmin, double pXmax, double pYmin, double pYmax) {
    double lDomain = pXmax - pXmin;
    if (lDomain <= 0)
      return 0;

    return ((pX - pXmin) * (pYmax - pYmin)) / lDomain + pYmin;
  }

  public boolean valid() {
    return (itsFuncType < 0) || (itsOutputs == null) ? false : true;
  }

  public int numInputs() {
    if (itsInputs == null)
      return -1;

    return itsInputs.length;
  }

  public int numOutputs() {
    if (itsOutputs == null)
      return -1;

    return itsOutputs.length;
  }

  public void input(PdfReader pPs) {
    if (itsInputs != null) {
      // Pops in reverse so the first input is the deepest operand, the one pushed first.
      for (int i = itsInputs.length - 1; i >= 0; i--) {
        itsInputs[i] = pPs.popDouble();
      }
    }
  }

  public void process() {
    double lVal;
    switch (itsFuncType) {
      case 0: //Sampled
        int lOffset = 0;
        for (int i = 0; i < itsInputs.length; i++) {
          lVal = fInput(i);
          double lEx = fInterpolate(lVal, itsDomain[2 * i], itsDomain[(2 * i) + 1], itsEncode[2 * i], itsEncode[(2 * i) + 1]);
		      // Rounds to the nearest sample index instead of blending neighbouring samples;
		      // indices at or below 0 add nothing to the offset.
		      int lX = (int) (lEx + 0.5);
          if (lX <= 0)
            continue;

          if (lX >= itsSizes[i])
            lX = itsSizes[i] - 1;

          // Multiplying by all earlier sizes makes the first input vary fastest; with sizes [4 5],
          // indices 2 and 3 give element 2 + 3*4 = 14, scaled by the output count.
          for (int m = 0; m < i; m++)
            lX = lX * itsSizes[m];

          lOffset = lOffset + (lX * itsOutputs.length);
        }

        for (int n = 0; n < itsOutputs.length; n++) {
          // Scales each raw sample from 0..2^bits-1 onto its Decode pair, so an 8-bit 255 with
          // Decode [0 1] gives 1.
          lVal = fInterpolate(itsLUT[lOffset + n], 0, (1 << itsBitsPerSample) - 1, itsDecode[2 * n], itsDecode[(2 * n) + 1]);
          itsOutputs[n] = fOutput(lVal, n);
        }
        break;

      case 2: //Exponential
        // Output i is C0[i] + x^N * (C1[i] - C0[i]); with N of 1 this is a straight blend.
        double lX = Math.pow(fInput(0), itsN);
        for (int i = 0; i < itsOutputs.length; i++) {
          lVal = itsC0[i] + (lX * (itsC1[i] - itsC0[i]));
          itsOutputs[i] = fOutput(lVal, i);
        }
        break;

      case 3: //Stitching
        lVal = fInput(0);
        int s = 0;
        double lLb = itsDomain[0];
        double lUb = itsDomain[1];
        if (itsSubFunctions.length > 1) {
          // s counts the bounds at or below the input and so selects the sub-function and its
          // Encode pair; the interval between neighbouring bounds, or the Domain ends, maps onto
          // that pair.
          for (int i = 0; i < itsSubBounds.length; i++) {
            if (lVal < itsSubBounds[i]) {
              lUb = itsSubBounds[i];
              break;
            }

            lLb = itsSubBounds[i];
            s++;
          }
        }

        double lIn = fInterpolate(lVal, lLb, lUb, itsSubEncode[2 * s], itsSubEncode[(2 * s) + 1]);
        itsSubFunctions[s].fill(lIn, itsOutputs);
        break;

      case 4: //Postscript
        // A new interpreter on every call keeps stacks apart between evaluations; inputs are
        // pushed in order and outputs popped in reverse.
        FISTpdfFunctionType4R lIf = new FISTpdfFunctionType4R();
        for (int i = 0; i < itsInputs.length; i++) {
          lIf.push(fInput(i));
        }

        if (itsType4Ps != null)
          lIf.processFunc(itsType4Ps.newByteReader());

        for (int i = itsOutputs.length - 1; i >= 0; i--) {
          lVal = lIf.popDouble();
          itsOutputs[i] = fOutput(lVal, i);
        }
        break;
    }
  }

  public double getOutput(int pIndex) {
    if ((itsOutputs == null) || (pIndex < 0) || (pIndex >= itsOutputs.length))
      return 0;

    return itsOutputs[pIndex];
  }

  //--------------------FISTfunc methods--------------------

  public void fill(double pInput, double[] pOutputs) {
    // Sets only the first input, which suits one-input functions such as the parts of a stitching
    // function.
    itsInputs[0] = pInput;
    process();
    for (int i = 0; i < pOutputs.length; i++) {
      pOutputs[i] = itsOutputs[i];
    }
  }

  protected void localDestroy() {
    itsDomain = null;
    itsRange = null;
    itsInputs = null;
    itsOutputs = null;
    itsSizes = null;
    itsEncode = null;
    itsDecode = null;
    itsLUT = null;
    itsC0 = null;
    itsC1 = null;
    itsType4Ps = null;
    super.localDestroy();
  }
}
