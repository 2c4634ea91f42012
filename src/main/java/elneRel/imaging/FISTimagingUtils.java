package elneRel.imaging;

/**
 * This contains various routines that are useful when dealing with the
 * FIST imaging classes.
 * <BR><BR>This is a utility class that the programmer does not need to
 * instantiate.  All functions and data are static.
 */
public class FISTimagingUtils implements FISTimaging {
  // 16.16 fixed-point factors for RGB <-> YCC/YUV conversion
  private static int Yr_q16  = 19595;
  /**
   * Each factor is a channel weight times 65536; the three luma weights sum to 65535, so white
   * gives a Y just under full scale.
   */
  private static int Yg_q16  = 38469;
  private static int Yb_q16  = 7471;

  private static int CBr_q16 = -11058;
  private static int CBg_q16 = -21709;
  /**
   * 0x08000 is one half in 16.16 form; each chroma row sums to zero, so any gray gives chroma 0
   * before the 0x80 offset.
   */
  private static int CBb_q16 = 0x08000;
  private static int CRr_q16 = 0x08000;
  private static int CRg_q16 = -27439;
  private static int CRb_q16 = -5328;

  /**
   * Inverse factors for YCC to RGB, applied to chroma already re-centred on zero by subtracting
   * 0x80.
   */
  private static int RCr_q16 = 91881;
  private static int GCb_q16 = -22553;
  private static int GCr_q16 = -46801;
  private static int BCb_q16 = 116129;

  /**
   * Convert an RGB color to any supported format (except the indexed formats).
   * @param r The 0-255 red value.
   * @param g The 0-255 green value.
   * @param b The 0-255 blue value.
   * @param destFmt The destination format.  Unsupported formats give 0.
   */
  public static int convertRGB(int r, int g, int b,
				    int destFmt) {
    int v;
    switch (destFmt) {
      case 1:
	return ((r<<16) | (g<<8) | b);
      case 2:
	return (v = (r + g + b) / 3)<<8;
      case 3:
	// Shifting by 12 instead of 16 keeps 12 bits of luma for format 3; white gives 4095, matching
	// the 0x0FFF clamp.
	v = (Yr_q16*r + Yg_q16*g + Yb_q16*b) >> (16-4);
	if (v < 0)
	  v = 0;
	else if (v > 0x0FFF)
	  v = 0x0FFF;
	// Chroma is offset by 0x80 so a neutral color stores 128; the clamps keep each field in 8 bits
	// so it cannot spill into its neighbour.
	int cb = ((CBr_q16*r + CBg_q16*g + CBb_q16*b) >> 16) + 0x80;
	if (cb < 0)
	  cb = 0;
	else if (cb > 0x0FF)
	  cb = 0x0FF;
	int cr = ((CRr_q16*r + CRg_q16*g + CRb_q16*b) >> 16) + 0x80;
	if (cr < 0)
	  cr = 0;
	else if (cr > 0x0FF)
	  cr = 0x0FF;
	return ((v<<16) | (cb<<8) | cr);
      case 4:
      case 5:
	// Plain inversion with the black byte left at zero; formats 4 and 5 share this packing.
	return (((255 - r)<<24) | ((255 - g)<<16) | ((255 - b)<<8) | 0x000);
      case 6:
	// Same math as format 3 but with 8-bit luma, placed in the top byte.
	v = (Yr_q16*r + Yg_q16*g + Yb_q16*b) >> 16;
	if (v < 0)
	  v = 0;
	else if (v > 0x0FF)
	  v = 0x0FF;
	int u = ((CBr_q16*r + CBg_q16*g + CBb_q16*b) >> 16) + 0x80;
	if (u < 0)
	  u = 0;
	else if (u > 0x0FF)
	  u = 0x0FF;
	int w = ((CRr_q16*r + CRg_q16*g + CRb_q16*b) >> 16) + 0x80;
	if (w < 0)
	  w = 0;
	else if (w > 0x0FF)
	  w = 0x0FF;
	return ((v<<24) | (u<<16) | (w<<8) | 0x000);
      case 11:
	return (0x0FF000000 | (r<<16) | (g<<8) | b);
      case 50:
	// 15-bit 5:5:5 packing keeps the top 5 bits of each 8-bit channel; for r = 255, (255<<7) &
	// 0x7C00 = 0x7C00.
	return (0x00007C00 & (r<<7)) |
	       (0x000003E0 & (g<<2)) |
	       (b>>3);
      case 51:
	// 0x00FF0000 sets an opaque alpha byte above the 15 color bits.
	return (0x00FF0000 |
	       (0x00007C00 & (r<<7)) |
	       (0x000003E0 & (g<<2)) |
	       (b>>3));
      case 55:
	// 5:6:5 packing gives green one extra bit; for g = 255, (255<<3) & 0x07E0 = 0x07E0.
	return (0x0000F800 & (r<<8)) |
	       (0x000007E0 & (g<<3)) |
	       (b>>3);
      case 60:
	return ((v = (r + g + b) / 3)<<8);
      case 100:
	return (v = (r + g + b) / 3);
      case 101:
	return (0x0FF00 | (v = (r + g + b) / 3));
    }
    // Unknown formats give 0, which callers cannot tell apart from black in format 1.
    return (0x00000000);
  }

  /**
   * Convert an RGB + alpha color to any supported format (except the
   * indexed formats).
   * @param a The 0-255 alpha factor.
   * @param r The 0-255 red value.
   * @param g The 0-255 green value.
   * @param b The 0-255 blue value.
   * @param destFmt The destination format.  Formats without alpha are
   *        handled by <CODE>convertRGB</CODE>.
   * @see #convertRGB
   */
  public static int convertAlphaRGB(int a, int r, int g, int b,
					 int destFmt) {
    switch (destFmt) {
      case 11:
	return ((a<<24) | (r<<16) | (g<<8) | b);
      case 51:
	return ((a<<16) |
		(0x00007C00 & (r<<7)) |
	        (0x000003E0 & (g<<2)) |
	        (b>>3));
      case 101:
	// The / binds tighter than |, so the gray average is computed first and then alpha is placed
	// above it.
	return ((a<<8) | (r + g + b) / 3);
    }
    return (convertRGB(r, g, b, destFmt));
  }

  /**
   * Convert an unsigned 8-bit grayscale level to any supported format (except the
   * indexed formats).
   * @param gray The 0-255 grayscale value.
   * @param destFmt The destination format.  Unsupported formats give 0.
   */
  public static int convertGray(int gray,
				     int destFmt) {
    switch (destFmt) {
      case 1:
	return ((gray<<16) | (gray<<8) | gray);
      case 2:
	return ((gray<<8) | gray);
      case 3:
	// Rebuilds 12-bit luma from 8 bits by copying the gray's high nibble into the low four bits;
	// 255 gives 0xFFF. Chroma is neutral (0x80 each).
	return ((gray<<20) | ((gray<<12) & 0x000F0000) | 0x00008080);
      case 4:
	return (0xFF - gray);
      case 5:
	gray = (0xFF - gray);
        // Gray becomes black ink only in the C, M and Y bytes, so an ink of 0 leaves white.
        return ((gray<<24) | (gray<<16) | (gray<<8));
      case 6:
	return ((gray<<24) | 0x00808000);
      case 11:
	return (0x0FF000000 | (gray<<16) | (gray<<8) | gray);
      case 50:
	return (0x00007C00 & (gray<<7)) |
	       (0x000003E0 & (gray<<2)) |
	       (gray>>3);
      case 51:
	return (0x00FF0000 | (0x00007C00 & (gray<<7)) |
			     (0x000003E0 & (gray<<2)) |
			     (gray>>3));
      case 55:
	return (0x0000F800 & (gray<<8)) |
	       (0x000007E0 & (gray<<3)) |
	       (gray>>3);
      case 60:
	return ((gray<<8) | gray);
      case 100:
	return (gray);
      case 101:
	return (0x0FF00 | gray);
    }
    return (0x00000000);
  }

  /**
   * Convert a 0-255 alpha level and an unsigned 8-bit grayscale level to any
   * supported format (except the indexed formats).
   * @see #convertGray
   */
  public static int convertAlphaGray(int alpha, int gray,
				     int destFmt) {
    switch (destFmt) {
      case 11:
	return ((alpha<<24) | (gray<<16) | (gray<<8) | gray);
      case 51:
	return ((alpha<<16) |
	       (0x00007C00 & (gray<<7)) |
	       (0x000003E0 & (gray<<2)) |
	       (gray>>3));
      case 101:
	return ((alpha<<8) | gray);
    }
    return (convertGray(gray, destFmt));
  }

  /**
   * Convert a pixel from any supported format (except the indexed formats)
   * to any supported format (except the indexed formats).
   * @param srcFmt The source color format.  An unsupported source format
   *        returns the color unchanged.
   */
  public static int convertColor(int srcFmt, int color,
				 int destFmt) {
    // Same-format requests return the input untouched, skipping any rounding a round trip would
    // add.
    if (destFmt == srcFmt)
      return (color);
    int r, g, b;
    switch (srcFmt) {
      case 1:
	return (convertRGB((color>>16) & 0x0FF,
			   (color>>8) & 0x0FF,
			   color & 0x0FF, destFmt));
      case 2:
	return (convertGray( (color>>8) & 0x0FF, destFmt));
      case 3:
	int yyyy = (color & 0x0fff0000) >>> 16;
	int cb = ((color & 0x0000ff00)>>8) - 0x80;
	int cr = (color & 0x000000ff) - 0x80;
	// The Y field has 12 bits, so shifting it left by 12 lines it up with the 16.16 chroma terms
	// before the single shift right by 16.
	r = (yyyy<<12) + RCr_q16*cr;
	r >>= 16;
	if (r < 0)
	  r = 0;
	else if (r > 0x0ff)
	  r = 0x0ff;
	g = (yyyy<<12) + GCb_q16*cb + GCr_q16*cr;
	g >>= 16;
	if (g < 0)
	  g = 0;
	else if (g > 0x0ff)
	  g = 0x0ff;
	b = (yyyy<<12) + BCb_q16*cb;
	b >>= 16;
	if (b < 0)
	  b = 0;
	else if (b > 0x0ff)
	  b = 0x0ff;
	return (convertRGB(r, g, b, destFmt));
      case 4:
      case 5:
	int cyan = (color>>24) & 0x0FF;
	int magenta = (color & 0x00ff0000)>>16;
	int yellow = (color & 0x0000ff00)>>8;
	int black = color & 0x000000ff;
	// fold the black component into each ink before inverting to RGB
	if (black != 0) {
	  // Adds black into each ink as ink + black*(255-ink)/255; with ink 0 and black 255 this gives
	  // 255, that is, full ink.
	  cyan = cyan - cyan*black/255 + black;
	  if (cyan < 0)
	    cyan = 0;
	  else if (cyan > 0x0ff)
	    cyan = 0x0ff;
	  magenta = magenta - magenta*black/255 + black;
	  if (magenta < 0)
	    magenta = 0;
	  else if (magenta > 0x0ff)
	    magenta = 0x0ff;
	  yellow = yellow - yellow*black/255 + black;
	  if (yellow < 0)
	    yellow = 0;
	  else if (yellow > 0x0ff)
	    yellow = 0x0ff;
	}
	return (convertRGB(255 - cyan, 255 - magenta, 255 - yellow, destFmt));
      case 6:
	int yyy = (color & 0x0ff000000) >>> 24;
	int uuu = ((color & 0x000ff0000)>>16) - 0x80;
	int www = ((color & 0x00000ff00)>>8) - 0x80;
	int vvv = color & 0x000000ff;
	// Here Y has only 8 bits, so it is shifted left by the full 16.
	r = (yyy<<16) + RCr_q16*www;
	r >>= 16;
	if (r < 0)
	  r = 0;
	else if (r > 0x0ff)
	  r = 0x0ff;
	g = (yyy<<16) + GCb_q16*uuu + GCr_q16*www;
	g >>= 16;
	if (g < 0)
	  g = 0;
	else if (g > 0x0ff)
	  g = 0x0ff;
	b = (yyy<<16) + BCb_q16*uuu;
	b >>= 16;
	if (b < 0)
	  b = 0;
	else if (b > 0x0ff)
	  b = 0x0ff;
	// The low byte scales RGB down by v/255; 255 gives black and 0 leaves it unchanged.
	if (vvv != 0) {
	  r -= r*vvv/255;
	  if (r < 0)
	    r = 0;
	  g -= g*vvv/255;
	  if (g < 0)
	    g = 0;
	  b -= b*vvv/255;
	  if (b < 0)
	    b = 0;
	}
	return (convertRGB(r, g, b, destFmt));
      case 11:
	return (convertAlphaRGB((color>>24) & 0x0FF,
			   (color>>16) & 0x0FF,
			   (color>>8) & 0x0FF,
			   color & 0x0FF, destFmt));
      case 50:
	// Each 5-bit field is expanded to 8 bits with its low three bits zero, so 0x1F becomes 248,
	// not 255.
	return (convertRGB(
			   color >> 7 & 0x00F8,
			   color >> 2 & 0x00F8,
			   (color & 0x001F) << 3, destFmt));
      case 51:
	return (convertAlphaRGB((color>>16) & 0x0FF,
			   color >> 7 & 0x00F8,
			   color >> 2 & 0x00F8,
			   (color & 0x001F) << 3, destFmt));
      case 55:
	return (convertRGB(color >> 8 & 0x00F8,
			   color >> 3 & 0x00FC,
			   (color & 0x001F) << 3, destFmt));
      case 60:
        return (convertGray( (color>>8) & 0x0FF, destFmt));
      case 100:
	return (convertGray( color & 0x0FF, destFmt));
      case 101:
	return (convertAlphaGray((color>>8) & 0x0FF,
			   color & 0x0FF, destFmt));
    }
    return (color);
  }

  /**
   * Return whether a color is essentially grayscale, that is, whether it
   * survives a round trip through 8-bit grayscale unchanged.
   * @param srcFmt The source format.
   */
  public static boolean isGray(int srcFmt, int color) {
    // A color counts as gray only when collapsing it to format 100 and expanding back to RGB gives
    // the identical packed value; any rounding difference makes it non-gray.
    int rgb = convertColor(srcFmt, color, 1);
    return (convertColor(100, convertColor(srcFmt, color, 100), 1) == rgb);
  }

  private static int abs(int x) {
    return (x < 0) ? -x : x;
  }

  /**
   * Perform a color quantization function.  This returns whether the first
   * color is a "closer" match to the reference color than the second is.
   * The colors are compared in YCC space.
   * @param srcFmt The source format.
   * @param c0 The color to compare against the reference color.
   * @param c1 The reference color.
   * @param c2 The color to compare against the reference color.
   * @return Whether <CODE>c0</CODE> has a better match to <CODE>c1</CODE>
   *         than <CODE>c2</CODE> has.  If so, returns <I>true</I>.
   */
  public static boolean closerColor(int srcFmt,
				    int c0, int c1, int c2) {
    int ycc1 = convertColor(srcFmt, c1, 3);
    int ycc0 = convertColor(srcFmt, c0, 3);
    int ycc2 = convertColor(srcFmt, c2, 3);
    int y0 = (ycc1 & 0x0fff0000) >>> 16;
    int cb0 = ((ycc1 & 0x0000ff00)>>8) - 0x80;
    int cr0 = (ycc1 & 0x000000ff) - 0x80;
    // Chroma differences count eight times as much as luma differences; ties favour c0 because of
    // <=.
    return (abs(y0 - ((ycc0 & 0x0fff0000) >>> 16)) +
	    8*(abs(cb0 - (((ycc0 & 0x0000ff00)>>8) - 0x80)) +
	       abs(cr0 - ((ycc0 & 0x000000ff) - 0x80))) <=
	   abs(y0 - ((ycc2 & 0x0fff0000) >>> 16)) +
	    8*(abs(cb0 - (((ycc2 & 0x0000ff00)>>8) - 0x80)) +
	       abs(cr0 - ((ycc2 & 0x000000ff) - 0x80))));
  }

  /**
   * Calculate how far a color is from white.
   * @param srcFmt The source format.
   * @return From a range of 0 (white) to 65535 (black).
   */
  public static int calcWhiteDist(int srcFmt, int color) {
    // Format 2 stores the 8-bit gray in bits 8-15, so white (255) gives 0xFFFF - 0xFF00 = 0xFF,
    // not exactly 0.
    return (0xffff-(convertColor(srcFmt, color,
				 2) & 0xffff));
  }

  private static int getAlpha(int destFmt, int color0) {
    switch (destFmt) {
      case 11:
	return (color0 >>> 24);
      case 51:
	return ((color0 >> 16) & 0xff);
      case 101:
	return ((color0 >> 8) & 0xff);
    }
    // -1 marks a format without alpha, so callers leave the color as converted.
    return (-1);
  }

  private static int setAlpha(int destFmt, int color0, int val) {
    switch (destFmt) {
      case 11:
	return ((val<<24) | (color0 & 0xffffff));
      case 51:
	return ((val<<16) | (color0 & 0x00ffff));
      case 101:
	return ((val<<8) | (color0 & 0x0000ff));
    }
    return (color0);
  }

  /**
   * Darken a color dynamically.  Any alpha value of the color is kept.
   * @param destFmt The format of the color.
   * @param color0 The input color.
   * @param dPercent The percent to darken the color, from 0 to 100.
   * @return The darkened color in the same format as <CODE>destFmt</CODE>.
   */
  public static int darkenColor(int destFmt, int color0,
				int dPercent) {
    int val = getAlpha(destFmt, color0);
    // Only luma is changed; chroma (low 16 bits of the YCC value) is carried over unchanged.
    int ycc = convertColor(destFmt, color0, 3);
    int y = (ycc >> 16) & 0xfff;
    // dPercent 0 keeps the luma, 100 makes it zero; values outside 0-100 are not checked.
    y = y * (100-dPercent) / 100;
    int color1 = convertColor(3,
			      (y<<16) | (ycc&0xffff), destFmt);
    // Alpha is restored afterwards because the trip through YCC drops it and comes back opaque.
    return ((val < 0) ? color1 : setAlpha(destFmt, color1, val));
  }

  /**
   * Brighten a color dynamically.  Any alpha value of the color is kept.
   * @param destFmt The format of the color.
   * @param color0 The input color.
   * @param dPercent The percent to brighten the color, from 0 to 100.
   * @return The brightened color in the same format as <CODE>destFmt</CODE>.
   */
  public static int brightenColor(int destFmt, int color0,
				  int dPercent) {
    int val = getAlpha(destFmt, color0);
    int ycc = convertColor(destFmt, color0, 3);
    int y = (ycc >> 16) & 0xfff;
    // Moves luma toward 0xFFF by the given fraction of the remaining gap, so 100 reaches full
    // luma.
    y += (0xfff-y) * dPercent / 100;
    int color1 = convertColor(3,
			      (y<<16) | (ycc&0xffff), destFmt);
    return ((val < 0) ? color1 : setAlpha(destFmt, color1, val));
  }

  /**
   * A color transformation where the input pixel is always transparent.
   */
  public static int trans0(int color0) {
    return (0);
  }

  /**
   * Return the format with alpha capability that corresponds to a raster
   * format, or the format itself if there is none.
   */
  public static int addAlpha(int srcFmt) {
    switch (srcFmt) {
      case 1:
	return (11);
      case 50:
	return (51);
      case 100:
	return (101);
    }
    return (srcFmt);
  }

  /**
   * Return whether a format has alpha capability.
   */
  public static boolean hasAlpha(int srcFmt) {
    switch (srcFmt) {
      case 11:
      case 51:
      case 101:
        return (true);
    }
    return (false);
  }

  /**
   * Return the number of bits used to store a pixel in the given format.
   */
  public static int getBits(int srcFmt) {
    switch (srcFmt) {
      case 2:
        return (16);
      case 3:
	return (28);
      case 4:
	return (32);
      case 5:
	return (24);
      case 6:
      case 11:
	return (32);
      case 50:
	return (15);
      case 51:
        return (24);
      case 55:
      case 60:
	return (16);
      case 100:
	return (8);
      case 101:
	return (16);
    }
    // Unknown formats are treated as 24-bit packed RGB, as in the other lookups.
    return (24);
  }

  /**
   * Get the number of bits used for each component of the given format.
   * For YCC, the Y component is considered to be the 1st component.
   */
  public static int[] getComponentBits(int srcFmt) {
    switch (srcFmt) {
      case 2:
	return (new int[] { 16 } );
      case 3:
	return (new int[] { 12, 8, 8 } );
      case 4:
      case 6:
      case 11:
	return (new int[] { 8, 8, 8, 8 } );
      case 5:
	return (new int[] { 8, 8, 8 } );
      case 50:
	return (new int[] { 5, 5, 5 } );
      case 51:
        return (new int[] { 5, 5, 5, 8 } );
      case 55:
	return (new int[] { 5, 6, 5 } );
      case 60:
	return (new int[] { 16 } );
      case 100:
	return (new int[] { 8 } );
      case 101:
	return (new int[] { 8, 8 } );
    }
    return (new int[] { 8, 8, 8 } );
  }

  /**
   * Get the component storage shift offsets, which are the number of places
   * to shift right the component to get the component value, in the same
   * component order as <CODE>getComponentBits()</CODE>.
   */
  public static int[] getComponentShifts(int srcFmt) {
    switch (srcFmt) {
      case 2:
	return (new int[] { 0 } );
      case 3:
	return (new int[] { 16, 8, 0 } );
      case 4:
      case 6:
	return (new int[] { 24, 16, 8, 0 } );
      case 5:
	return (new int[] { 24, 16, 8 } );
      case 11:
	// Alpha is listed last though stored in the top byte, so the order matches getComponentBits.
	return (new int[] { 16, 8, 0, 24 } );
      case 50:
	return (new int[] { 10, 5, 0 } );
      case 51:
        return (new int[] { 10, 5, 0, 16 } );
      case 55:
	return (new int[] { 11, 5, 0 } );
      case 60:
      case 100:
	return (new int[] { 0 } );
      case 101:
	return (new int[] { 0, 8 } );
    }
    return (new int[] { 16, 8, 0 } );
  }

  /**
   * Get a component storage shift offset, which is the number of places
   * to shift right the component to get the component value.  The components
   * are given by the <CODE>FMT_CH_</CODE><I>...</I> constants.
   */
  public static int getChannelShift(int component) {
   switch (component) {
     case 1: return (16);
     case 2: return (8);
     case 3: return (0);
     case 10: return (8);
     case 20: return (20);
     case 21: return (8);
     case 22: return (0);
     case 30: return (24);
     case 31: return (16);
     case 32: return (8);
     case 33: return (0);
     case 40: return (24);
     case 41: return (16);
     case 42: return (8);
     case 43: return (0);
     default: return (0);
   }
  }

}
