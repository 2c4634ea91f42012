/*
 * Builds and returns vector graphics on StdFISTgraphic: a logo drawn once and cached, a
 * translucent bordered text box, text measurements and a watermark made from two graphics. The
 * logo is a series of shapes, each begun with an absolute moveTo, newPath and pathDownAdd, traced
 * with relative move steps and absolute bezierTo curves, then closed by pathUp and filled by
 * fillPath. The only shared state is the cached logo, guarded by the synchronized getL. The other
 * methods build a new graphic or measurer on every call.
 */
package elneRel.imaging;

import elneRel.FISTmatrixUtils;
import elneRel.FISTtextUtils;

public class FISTgraphicUtils 
{

  /**
   * Cached logo; once set it is never cleared, so every later getL call returns this same
   * instance.
   */
  private static FISTgraphic itsL = null;

  /**
  * Builds the logo graphic once and returns the cached instance.
  **/
  public static synchronized FISTgraphic getL ()
  {
    // The check and the assignment both run inside the synchronized method, so concurrent first
    // calls build the logo only once.
    if (itsL == null)
    {
      StdFISTgraphic lL = new StdFISTgraphic ();
      
      // This brush colour applies to every shape until it is changed just before the last shape.
      lL.brushColor (1, 0x00606E);
      
      lL.moveTo (1471, 1124);
      lL.newPath ();
      lL.pathDownAdd ();

      lL.bezierTo (1474, 1122, 1478, 1119, 1481, 1115);
      lL.bezierTo (1486, 1107, 1489, 1098, 1489, 1086);
      lL.bezierTo (1489, 1075, 1487, 1065, 1481, 1057);
      lL.bezierTo (1467, 1037, 1441, 1036, 1422, 1036);

      // move offsets the current point, while bezierTo takes absolute control and end points; from
      // (1422, 1036) these steps reach (1422, 1035), (1291, 1035), (1291, 1229) and then (1428,
      // 1229).
      lL.move (0, -1);
      lL.move (-131, 0);
      lL.move (0, 194);
      lL.move (137, 0);

      lL.bezierTo (1429, 1229, 1429, 1229, 1429, 1229);
      lL.bezierTo (1447, 1228, 1473, 1228, 1489, 1204);
      lL.bezierTo (1497, 1192, 1498, 1179, 1498, 1170);
      lL.bezierTo (1498, 1143, 1484, 1130, 1471, 1124);

      // A pathUp and pathDown pair ends one outline and lets the next moveTo start another outline
      // within the same fill.
      lL.pathUp ();
      lL.pathDown ();

      lL.moveTo (1350, 1080);
      lL.move (76, 0);

      lL.bezierTo (1436, 1080, 1441, 1081, 1441, 1092);
      lL.bezierTo (1441, 1097, 1440, 1102, 1434, 1104);
      lL.bezierTo (1434, 1104, 1434, 1104, 1434, 1104);
      lL.move (0, 1);
      lL.bezierTo (1434, 1105, 1434, 1105, 1434, 1104);
      lL.bezierTo (1431, 1106, 1426, 1106, 1422, 1106);

      lL.move (-72, 0);
      lL.move (0, -26);

      lL.pathUp ();
      lL.pathDown ();

      lL.moveTo (1446, 1179);

      lL.bezierTo (1442, 1183, 1434, 1183, 1428, 1183);
      lL.move (-78, 0);
      lL.move (0, -32);
      lL.move (84, 0);

      lL.bezierTo (1444, 1151, 1450, 1154, 1450, 1166);
      lL.bezierTo (1450, 1172, 1449, 1176, 1446, 1179);

      lL.pathUp ();

      // Fills every outline collected since the newPath call that opened this shape.
      lL.fillPath ();


      lL.moveTo (1727, 1217);
      lL.newPath ();
      lL.pathDownAdd ();
      lL.move (-41, -67);
      lL.bezierTo (1693, 1149, 1698, 1147, 1706, 1141);
      lL.bezierTo (1724, 1127, 1726, 1105, 1726, 1096);
      lL.bezierTo (1726, 1087, 1724, 1070, 1713, 1057);
      lL.bezierTo (1695, 1037, 1674, 1036, 1654, 1036);
      lL.move (-135, 0);
      lL.move (0, 193);
      lL.move (56, 0);
      lL.move (0, -8);
      lL.move (0, -70);
      lL.move (51, 0);
      lL.move (45, 73);
      lL.move (2, 5);
      lL.move (62, 0);
      lL.move (-8, -12);

      lL.pathUp ();
      lL.pathDown ();
      
      lL.moveTo (1653, 1106);
      lL.move (-78, 0);
      lL.move (0, -26);
      lL.move (76, 0);

      lL.bezierTo (1665, 1080, 1667, 1082, 1669, 1085);
      lL.bezierTo (1669, 1085, 1669, 1085, 1669, 1085);
      lL.bezierTo (1669, 1085, 1669, 1085, 1669, 1085);
      lL.bezierTo (1670, 1086, 1671, 1090, 1671, 1093);
      lL.bezierTo (1671, 1101, 1668, 1106, 1653, 1106);
      
      lL.pathUp ();

      lL.fillPath ();

      
      lL.moveTo (903, 1152);
      lL.newPath ();
      lL.pathDownAdd ();
      lL.move (97, -1);
      lL.bezierTo (1014, 1151, 1022, 1150, 1033, 1141);
      lL.bezierTo (1051, 1127, 1053, 1105, 1053, 1096);
      lL.bezierTo (1053, 1087, 1052, 1070, 1040, 1057);
      lL.bezierTo (1023, 1037, 1002, 1036, 981, 1036);
      lL.move (-63, 0);
      lL.bezierTo (898, 1036, 877, 1037, 860, 1057);
      lL.bezierTo (848, 1070, 846, 1087, 846, 1096);
      lL.move (0, 55);
      lL.bezierTo (846, 1199, 879, 1229, 924, 1229);
      lL.bezierTo (937, 1229, 1049, 1229, 1049, 1229);
      lL.move (0, -46);
      lL.bezierTo (1049, 1183, 938, 1183, 936, 1183);
      lL.bezierTo (915, 1183, 903, 1170, 903, 1152);

      lL.pathUp ();
      lL.pathDown ();
      
      lL.moveTo (903, 1093);
      lL.bezierTo (903, 1090, 903, 1086, 905, 1085);
      lL.bezierTo (905, 1085, 905, 1085, 904, 1085);
      lL.move (1, 0);
      lL.bezierTo (905, 1085, 905, 1085, 905, 1085);
      lL.bezierTo (906, 1082, 909, 1080, 922, 1080);
      lL.move (57, 0);
      lL.bezierTo (992, 1080, 995, 1082, 996, 1085);
      lL.bezierTo (996, 1085, 996, 1085, 996, 1085);
      lL.bezierTo (996, 1085, 996, 1085, 996, 1085);
      lL.bezierTo (998, 1086, 998, 1090, 998, 1093);
      lL.bezierTo (998, 1101, 995, 1106, 981, 1106);
      lL.move (-78, 0);
      lL.move (0, -13);
      lL.pathUp ();

      lL.fillPath ();


      lL.moveTo (2392, 1035);
      lL.newPath ();
      lL.pathDownAdd ();
      lL.move (-122, 0);
      lL.move (0, 193);
      lL.move (111, 0);
      lL.bezierTo (2419, 1228, 2442, 1224, 2459, 1214);
      lL.bezierTo (2486, 1197, 2501, 1167, 2501, 1131);
      lL.bezierTo (2501, 1070, 2462, 1035, 2392, 1035);

      lL.pathUp ();
      lL.pathDown ();

      lL.moveTo (2374, 1183);
      lL.move (-48, 0);
      lL.move (0, -103);
      lL.move (69, 0);
      lL.bezierTo (2431, 1080, 2449, 1096, 2449, 1130);
      lL.bezierTo (2449, 1169, 2429, 1183, 2374, 1183);

      lL.pathUp ();
      lL.fillPath ();


      // From here on, each shape's outline is mostly stored as relative step pairs rather than
      // written as separate calls.
      lL.moveTo (656, 1080);
      lL.newPath ();
      lL.pathDownAdd ();

      // Relative steps as (dx, dy) pairs
      int lSteps1 []
      = {0, 148, -56, 0, 0, -193, 136, 0, 8, 1, 8, 0, 7, 1, 7, 2, 6, 1, 6, 2, 5, 2, 5, 3, 4, 2, 3, 2, 4,
   2, 2, 3, 5, 3, 2, 3, 3, 4, 3, 3, 2, 4, 2, 4, 2, 3, 1, 4, 1, 4, 1, 3, 1, 7, 1, 8, 0, 14, 0, 109, -56,
   0, 0, -100, 0, -5, 0, -5, -1, -5, 0, -3, -1, -2, -1, -3, -1, -2, -1, -3, -1, -2, -2, -2, -2, -3, -2,
   -2, -3, -2, -1, -1, -2, -1, -3, -2, -5, -2, -6, -1, -6, -2, -6, -1, -8, 0, -7, 0};

      // The loop reads two entries per step, so each step array must have an even length or the
      // last read throws ArrayIndexOutOfBoundsException; for example, from (656, 1080) the first
      // pairs lead to (656, 1228) and then (600, 1228).
      for (int lI = 0; lI < lSteps1.length; lI += 2)
	lL.move (lSteps1 [lI], lSteps1 [lI + 1]);

      lL.pathUp ();
      lL.fillPath ();

      lL.moveTo (1128, 1070);
      lL.newPath ();
      lL.pathDownAdd ();

      int lSteps2 []
      = {139, 0, 0, 45, -139, 0, 0, 20, 0, 5, 0, 5, 1, 5, 1, 3, 0, 2, 1, 3, 1, 2, 1, 3, 2, 2, 2, 2, 1,
   3, 3, 2, 2, 2, 2, 1, 1, 1, 2, 1, 2, 1, 5, 1, 5, 2, 6, 1, 7, 0, 7, 1, 8, 0, 79, 0, 0, 46, -106, 0,
   -8, -1, -8, 0, -7, -1, -7, -2, -6, -1, -5, -2, -5, -2, -5, -3, -4, -2, -4, -2, -3, -2, -3, -3, -4,
   -3, -3, -3, -3, -4, -2, -3, -3, -4, -1, -4, -2, -3, -1, -4, -2, -4, 0, -3, -2, -7, 0, -8, -1, -14,
   0, -109, 56, 0};

      for (int lI = 0; lI < lSteps2.length; lI += 2)
	lL.move (lSteps2 [lI], lSteps2 [lI + 1]);

      lL.pathUp ();
      lL.fillPath ();

      lL.moveTo (2000, 1224);
      lL.newPath ();
      lL.pathDownAdd ();

      int lSteps3 []
      = {-88, -158, -2, -3, -2, -4, -2, -3, -3, -3, -3, -3, -3, -2, -3, -3, -4, -2, -3, -2, -4, -2, -4,
   -1, -3, -1, -4, -1, -4, -1, -4, 0, -5, 0, -4, 0, -4, 0, -4, 1, -4, 1, -3, 1, -4, 1, -4, 2, -3, 2,
   -4, 2, -3, 2, -3, 3, -3, 3, -2, 3, -3, 3, -2, 3, -2, 4, -88, 158, -2, 5, 58, 0, 76, -139, 1, -1, 1,
   -1, 0, -1, 2, -1, 1, -1, 1, 0, 1, 0, 1, 0, 2, 0, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 75, 137,
   0, 2, 59, 0};

      for (int lI = 0; lI < lSteps3.length; lI += 2)
	lL.move (lSteps3 [lI], lSteps3 [lI + 1]);

      lL.pathUp ();
      lL.fillPath ();

      lL.moveTo (2193, 1153);
      lL.newPath ();
      lL.pathDownAdd ();

      int lSteps4 []
      = {-1, -2, -55, -49, -40, -37, -25, -22, -2, -1, -2, -2, -3, -1, -2, -1, -3, -1, -3, -1, -3, 0,
   -3, 0, -3, 0, -3, 0, -3, 1, -3, 1, -3, 1, -2, 2, -2, 2, -3, 2, -2, 2, -1, 3, -2, 2, -1, 3, -1, 3,
   -1, 3, 0, 3, -1, 4, 0, 160, 52, 0, 0, -107, 0, -10, 1, 1, 1, 1, 54, 49, 40, 37, 25, 21, 2, 2, 2, 2,
   3, 1, 2, 1, 3, 1, 3, 1, 3, 0, 3, 0, 3, 0, 3, 0, 3, -1, 3, -1, 3, -1, 2, -2, 3, -2, 2, -2, 2, -2, 1,
   -3, 2, -2, 1, -3, 1, -3, 1, -3, 0, -3, 1, -4, 0, -160, -52, 0, 0, 107};

      for (int lI = 0; lI < lSteps4.length; lI += 2)
	lL.move (lSteps4 [lI], lSteps4 [lI + 1]);

      lL.pathUp ();
      lL.fillPath ();

      lL.moveTo (1756, 1284);
      // The new brush colour is set after moveTo but before newPath, and because it is the last
      // shape only this outline uses it.
      lL.brushColor (1, 13755432);
      lL.newPath ();
      lL.pathDownAdd ();

      int lSteps5 []
      = {0, 7, 0, 7, 1, -9, 2, -9, 1, -8, 2, -9, 3, -8, 3, -8, 3, -8, 4, -8, 3, -7, 5, -8, 4, -7, 5, -7,
   5, -6, 6, -7, 6, -6, 6, -6, 6, -5, 6, -6, 7, -5, 7, -5, 7, -4, 8, -4, 8, -4, 7, -3, 8, -3, 9, -3, 8,
   -2, 9, -2, 8, -1, 9, -1, 9, -1, 9, 0, 8, 0, 8, 0, 8, 1, 8, 2, 8, 1, 8, 2, 8, 2, 7, 3, -9, -5, -10,
   -4, -9, -4, -11, -3, -10, -2, -11, -2, -10, -1, -11, 0, -9, 0, -8, 0, -9, 1, -8, 2, -8, 2, -8, 2,
   -7, 3, -8, 3, -7, 3, -7, 4, -7, 4, -7, 4, -7, 5, -6, 4, -6, 6, -6, 5, -5, 6, -5, 6, -5, 6, -5, 7,
   -4, 7, -4, 6, -4, 8, -3, 7, -3, 8, -3, 7, -2, 8, -2, 8, -1, 8, -1, 9, -1, 8};

      for (int lI = 0; lI < lSteps5.length; lI += 2)
	lL.move (lSteps5 [lI], lSteps5 [lI + 1]);

      lL.pathUp ();
      lL.fillPath ();

      // incRef is called only once, when the logo is built; later calls return the cached object
      // without calling it again.
      lL.incRef ();
      itsL = lL;

    }

    return itsL;
  }

  /**
  * Make stringbox graphic object for any string.
  * @param pText Text to be displayed.
  * @param pPageSizeSeqNo Page size seq no.
  **/
  public static FISTgraphic getS (String pText, 
                                   int   pPageSizeSeqNo)
  {
    // A new graphic is built on every call, unlike the logo; all colour, font, padding and opacity
    // settings (75 / 100 = 0.75) are applied before the text and the border are stroked.
    StdFISTgraphic lS = new StdFISTgraphic ();

    lS.brushColor   (1, 0x00FFFFF4);
    lS.penColor     (1, 0x00404040);
    lS.fontFace     ("TimesRoman");
    lS.fontStyle    (0);
    lS.fontSize     (1, 10.0);
    lS.cTextPadding (0, 4.0);
    lS.compositeOpacity (75.0 / 100.0);

    lS.cStrokeStyledText (pText, pPageSizeSeqNo, true);
    lS.cStrokeBorder ();

    return lS;
  }


  /**
   * Measures text without drawing it; the same DPI is used both for measuring and for the output
   * units, and the text is first turned into a styled vector whose dimensions the converter
   * returns for the given sequence number.
   */
  public static int[] getStyledTextDims (double pDPI,
					 String pFontFace,
					 int    pFontSizeUnit,
					 double pFontSize,
					 String pText,
					 int    pSeqNo)
  {
    StdFISTgraphicMeasurer lM = new StdFISTgraphicMeasurer ();

    lM.setMeasureOutputDPI (pDPI);
    lM.setDPI               (pDPI);
    lM.fontFace             (pFontFace);
    lM.fontSize             (pFontSizeUnit, pFontSize);

    ComplexFISTgraphicConverter lC = new ComplexFISTgraphicConverter(lM);

    return lC.getStyledVectorDims (FISTtextUtils.makeStyledVector (pText), pSeqNo);
  }


  /**
   * Draws pG0 and then draws pG1 centred over it, scaled evenly so it fits inside pG0's box;
   * returns null if either graphic is null or has a width or height of zero or less.
   */
  public static FISTgraphic watermarkGraphic (FISTgraphic pG0,
					    FISTgraphic pG1)
  {
    if (pG0 == null || pG1 == null)
      return null;

    int Ax = pG0.getX ();
    int Ay = pG0.getY ();
    int A_Dx = pG0.getWidth ();
    int A_Dy = pG0.getHeight ();

    int Bx = pG1.getX ();
    int By = pG1.getY ();
    int B_Dx = pG1.getWidth ();
    int B_Dy = pG1.getHeight ();

    if (A_Dx <= 0 || A_Dy <= 0 || B_Dx <= 0 || B_Dy <= 0)
      return null;

    // The int sizes are cast to double so the ratio keeps its fraction; the smaller of the two
    // ratios is kept so both dimensions fit, e.g. a 200x100 target and a 50x50 source give 4 and
    // 2, so the scale is 2 and the result is 100x100.
    double lScale = (double) A_Dx / (double) B_Dx;

    double lScaleY =    (double) A_Dy / (double) B_Dy;

    if (lScaleY < lScale)
      lScale = lScaleY;

    StdFISTgraphic lG1 = new StdFISTgraphic ();

    // pG0 is drawn before any transform is set, so it keeps its own coordinates.
    pG0.getGraphic (lG1);

    // Centre pG1 on pG0, scaled to fit
    lG1.setTransform (FISTmatrixUtils.makeTranslateXform (A_Dx / 2.0 + Ax,
							  A_Dy / 2.0 + Ay));
    lG1.applyTransform (FISTmatrixUtils.makeScaleXform (lScale,
							lScale));
    lG1.applyTransform (FISTmatrixUtils.makeTranslateXform (-B_Dx / 2.0 - Bx,
							    -B_Dy / 2.0 - By));

    // pG1 is drawn after pG0 and through the composed transform, so it lies over pG0.
    pG1.getGraphic (lG1);

    return lG1;
  }

}
