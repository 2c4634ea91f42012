/*
 * Converts rectangles of packed pixels from one numerically coded pixel format to another and
 * writes them at a given position in a destination raster of short, int or byte elements. Each
 * method returns early on a null array, clips the rectangle to the destination bounds while
 * keeping the source row stride width+srcPad, then works out the first destination index and the
 * skip between rows. The methods that write pixels then pick a row loop by source and destination
 * format. Format pairs without a branch leave the destination unchanged, and nothing is returned
 * to say so. The static fixed-point coefficients are shared by all RGB and YCbCr conversions, and
 * no method here changes them.
 */
package elneRel.imaging;

/**
 * Pixel layouts as read and written below: formats 1 and 11 hold red, green and blue in bits
 * 16-23, 8-15 and 0-7, and both are always written with alpha 0xff. Format 2 keeps gray in bits
 * 8-15 and 100 keeps it in the low byte. Format 3 keeps a 12-bit luma in bits 16-27, Cb in 8-15
 * and Cr in 0-7. Formats 4 and 5 hold C, M, Y, K from the top byte down, and format 6 holds luma,
 * Cb, Cr, K from the top byte down. Format 50 is 5-5-5, 55 is 5-6-5, and 60 keeps gray in the high
 * byte of a short.
 */
class StdFISTrasterLibC implements FISTimaging {
	// 16.16 fixed point coefficients for RGB to YCbCr
	private static int Yr_q16 = 19595;
	/**
	 * The three luma weights sum to 65535, so a gray value v gives about v*65536 before shifting;
	 * the format 3 encoders shift by 12 to keep a 12-bit luma, which turns white into 4079.
	 */
	private static int Yg_q16 = 38469;
	private static int Yb_q16 = 7471;
	
	/**
	 * The Cb weights sum to 1 (-11058-21709+32768), so a gray pixel gives 0 after the 16-bit shift
	 * and 128 once the encoders add their offset.
	 */
	private static int CBr_q16 = -11058;
	private static int CBg_q16 = -21709;
	private static int CBb_q16 = 32768;
	
	/**
	 * The Cr weights also sum to 1, with the full 32768 weight on red, so pure red gives
	 * (32768*255)>>16 = 127 and 255 after the offset.
	 */
	private static int CRr_q16 = 32768;
	private static int CRg_q16 = -27439;
	private static int CRb_q16 = -5328;
	
	// 16.16 fixed point coefficients for YCbCr to RGB
	private static int RCr_q16 = 91881;
	/**
	 * These are applied to chroma already centred by subtracting 128 and to luma on the same 16.16
	 * scale; red uses only the Cr term and blue only the Cb term, so Cb=Cr=128 yields equal red,
	 * green and blue.
	 */
	private static int GCb_q16 = -22553;
	private static int GCr_q16 = -46801;
	private static int BCb_q16 = 116129;
	
	/**
	 * Copy pixel data from one type image to another. Both {@code srcFormat} and {@code dstFormat}
	 * are expected to be 16-bit encoded pixel formats.
	 */
	static void shortConvert(int srcFormat, short[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, short[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// A negative dstX cuts -dstX columns off the left: the source start moves right by that
		// many, the width shrinks by it and the pad grows by it, so the source stride width+srcPad
		// is unchanged. Example: dstX=-3, width=10, srcPad=2 gives srcPos+3, width 7, srcPad 5,
		// stride still 12.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			// Skips -dstY whole source rows using the stride width+srcPad, which the left clip
			// left unchanged; e.g. dstY=-2 with stride 12 moves srcPos forward by 24.
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		// Columns past the right edge move from width into srcPad, again keeping the source
		// stride; if dstX is already at or beyond dstWidth the width becomes zero or negative and
		// the check below returns.
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		// Rows below the bottom edge need no source adjustment because the loops simply stop after
		// height rows.
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		// ct is what remains of a destination row after width pixels, so adding it after each row
		// puts dp at the same column on the next row; e.g. dstWidth 100, dstPad 4, width 30 gives
		// ct 74.
		int ct = dstWidth + dstPad - width;
		int sp, sl;
		// First destination index: dstY rows of dstWidth+dstPad elements past dstPos, then dstX
		// columns in; the clips above leave dstX and dstY at zero or more here.
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// map source to destination
		switch (srcFormat) {
		
		// Only the pairs 50 to 55, 55 to 50 and 100 to 101 write anything; any other pair falls
		// through to a break with the destination untouched.
		case 50:
			switch (dstFormat) {
			
			case 55:
				for (sl = 0; sl < height; sl++) {
					// sp marks the end of this row's width pixels; srcPos walks up to it and is
					// then advanced past the pad, which puts it at the start of the next source
					// row.
					sp = srcPos+width;
					while (srcPos < sp) {
						// Bits 5-14 move up to 6-15 and the low five bits stay, leaving bit 5, the
						// new lowest green bit, zero; e.g. 0x7fff becomes 0xffdf.
						short temp = src[srcPos++];
						// widen red and green by one bit
						dst[dp++] = (short)(((temp&0x7fe0)<<1)|(temp&0x1f));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				// nothing else is supported
				break;
			}
			break;
		
		case 55:
			switch (dstFormat) {
			
			case 50:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					// The mask keeps bits 6-15 as a positive int, so the unsigned shift brings in
					// no sign bits from the short, and bit 5 is discarded; e.g. 0xffff becomes
					// 0x7fff.
					while (srcPos < sp) {
						// get source
						short temp = src[srcPos++];
						
						// drop the lowest green bit and narrow red and green
						dst[dp++] = (short)(((temp&0xffc0)>>>1)|(temp&0x1f));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
				
			default:
				// nothing else is supported
				break;
			}
			break;
			
		case 100:
			switch (dstFormat) {
			
			// Each short is ORed with 0xff00; a value in 0..255 stays in the low byte under an
			// all-ones high byte, e.g. 0x0040 becomes 0xff40.
			case 101:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						// fill the high byte
						dst[dp++] = (short)(0xff00|src[srcPos++]);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				// nothing else is supported
				break;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Copy pixel data from a 16-bit image to an 8-bit grayscale image. Only destination format
	 * 100 is supported.
	 */
	static void shortByteConvert(int srcFormat, short[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, byte[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		
		// only grayscale is supported for now
		if (dstFormat != 100) return;
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// Same clipping as shortConvert: left and top cuts advance the source while keeping the
		// stride width+srcPad, and right and bottom cuts only shrink the rectangle.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		int ct = dstWidth + dstPad - width;
		int sp, sl;
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// map source to destination
		switch (srcFormat) {
		
		// Each 5-bit channel of a 5-5-5 pixel is moved to bits 3-7, giving 0..248, and the three
		// are averaged; e.g. 0x7fff gives (248+248+248)/3 = 248, stored as the byte 0xf8.
		case 50:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos+width;
				while (srcPos < sp) {
					short temp = src[srcPos++];
					dst[dp++] = (byte)((((temp>>7)&0xf8)+((temp>>2)&0xf8)+((temp<<3)&0xf8))/3);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		// Red from bits 11-15 and blue from bits 0-4 land in bits 3-7, and green's six bits from
		// 5-10 land in bits 2-7, so white 0xffff averages (248+252+248)/3 = 249. The masks also
		// drop the sign bits a negative short brings in when widened.
		case 55:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos+width;
				while (srcPos < sp) {
					short temp = src[srcPos++];
					dst[dp++] = (byte)((((temp>>8)&0xf8)+((temp>>3)&0xfc)+((temp<<3)&0xf8))/3);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		// Takes the high byte of each short as the gray value, e.g. 0x8012 gives 0x80; masking
		// before the shift removes the sign extension of negative shorts.
		case 60:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while(srcPos < sp) {
					int temp = src[srcPos++] & 0xff00;
					dst[dp++] = (byte)(temp>>8);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Clip a copy from a 16-bit image to a 32-bit image. No conversions are implemented yet,
	 * so nothing is written.
	 */
	static void shortIntConvert(int srcFormat, short[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, int[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// Clipping follows the same steps as shortConvert, leaving width and height as the visible
		// part of the rectangle.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		int ct = dstWidth + dstPad - width;
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// no source formats are supported
		switch (srcFormat) {
		default:
			return;
		}
	}
	
	/**
	 * Copy pixels from one type image to another. Both {@code srcFormat} and {@code dstFormat}
	 * are expected to be 32-bit encoded pixel formats.
	 */
	static void intConvert(int srcFormat, int[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, int[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// Same clipping as shortConvert: the source stride width+srcPad is kept while the
		// rectangle is cut to the destination bounds.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		int ct = dstWidth + dstPad - width;
		int sp, sl;
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// map source to destination
		switch (srcFormat) {
		
		// Format 1 source: red, green and blue are read from bits 16-23, 8-15 and 0-7. The top
		// byte feeds no result, because even the copy to format 11 overwrites it with 0xff.
		case 1:
			switch (dstFormat) {
			
			case 2:
			case 100:
				// Format 2 keeps gray in bits 8-15 and format 100 keeps it in the low byte, hence
				// the shift. Division binds tighter than the shift, so R=30, G=60, B=90 averages
				// to 60 and is written as 0x3C00 for format 2 or 0x3C for format 100.
				int shift = dstFormat==2?8:0;
				// grayscale
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						// get source
						int temp = src[srcPos++];
						
						// turn source to grayscale
						dst[dp++] = (((temp&0x00ff0000)>>16)+((temp&0x0000ff00)>>8)+(temp&0x000000ff))/3 << shift;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Luma is shifted by 12 instead of 16, keeping four fraction bits, so white gives
			// 255*65535>>12 = 4079. Cb and Cr are shifted by 16 and offset by 128, so any gray
			// pixel gives 128 for both and pure blue gives Cb (32768*255>>16)+128 = 255.
			case 3:
				// convert from RGB to YCbCr with a 12-bit luma
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// RGB components
						int r = (temp&0x00ff0000)>>16;
						int g = (temp&0x0000ff00)>>8;
						int b = (temp&0x000000ff)>>0;
						
						
						// convert to yuv
						int yt = (Yr_q16*r+Yg_q16*g+Yb_q16*b)>>12;
						if (yt < 0)
							yt = 0;
						else if (yt > 4095)
							yt = 4095;
							
						int cb = ((CBr_q16*r+CBg_q16*g+CBb_q16*b)>>16)+128;
						if (cb < 0)
							cb = 0;
						else if (cb > 255)
							cb = 255;
							
						// Negative sums round down under the arithmetic shift: pure blue gives Cr
						// (-5328*255)>>16 = -21, so 107 after the offset.
						int cr = ((CRr_q16*r+CRg_q16*g+CRb_q16*b)>>16)+128;
						if (cr < 0)
							cr =0;
						else if (cr > 255)
							cr = 255;
						
						// put it in dest
						dst[dp++] = (yt<<16)|(cb<<8)|cr;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Inverts each RGB channel into C, M and Y in the top three bytes, leaving the K byte
			// zero; e.g. 0x00ff8000 becomes 0x007fff00.
			case 4:
			case 5:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// RGB components
						int r = (temp&0x00ff0000)>>16;
						int g = (temp&0x0000ff00)>>8;
						int b = (temp&0x000000ff)>>0;
						
						// invert
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						// shift
						dst[dp++] = (r<<24)|(g<<16)|(b<<8);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// The low 24 bits are copied unchanged and the alpha byte is forced to 0xff.
			case 11:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						// force an opaque alpha
						dst[dp++] = src[srcPos++]|0xff000000;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		// Format 2 source: only bits 8-15 carry the gray value, and the mask leaves it in place as
		// gray<<8 for the shifts below.
		case 2:
			switch (dstFormat) {
			
			// Shifting gray<<8 left and right by 8 places the same byte in the red, green and blue
			// positions; gray 0x40 becomes 0xff404040.
			case 1:
			case 11:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x0000ff00;
						dst[dp++] = 0xff000000|(temp<<8)|temp|(temp>>8);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Shifting gray<<8 left by 12 puts gray<<4 in the 12-bit luma field at bits 16-27, and
			// 0x8080 sets both chroma bytes to the neutral 128; gray 0xff gives luma 0xff0 = 4080.
			case 3:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x0000ff00;
						dst[dp++] = (temp<<12)|0x00008080;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Gray goes only to the K byte as 0xff - gray, with C, M and Y zero; e.g. gray 0x40
			// gives 0x000000bf.
			case 4:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x0000ff00;
						dst[dp++] = 0xff - (temp >> 8);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Moves the gray byte from bits 8-15 down to the low byte.
			case 100:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x0000ff00;
						dst[dp++] = temp >> 8;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		// Format 3 source: the 12-bit luma from bits 16-27 equals the 8-bit luma times 16, so
		// y<<12 is the 8-bit luma in 16.16, the scale the decode coefficients expect.
		case 3:
			switch (dstFormat) {
			
			case 1:
			case 11:
				// convert from YCbCr to RGB
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						// Example: y=2048 with Cb=Cr=128 centres to u=v=0, so red, green and blue
						// are all (2048<<12)>>16 = 128 and the pixel becomes 0xff808080.
						int temp = src[srcPos++];
						
						// YUV components
						int y = (temp&0x0fff0000)>>16;
						int u = (temp&0x0000ff00)>>8;
						int v = (temp&0x000000ff)>>0;
						
						// center u and v
						u -= 128;
						v -= 128;
						
						// convert to rgb
						int r = (y<<12)+RCr_q16*v;
						r = r>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
							
						// Green is the only channel that uses both chroma terms. Strong chroma can
						// push any of the fixed-point results outside 0..255, hence each clamp.
						int g = (y<<12)+GCb_q16*u+GCr_q16*v;
						g = g >> 16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
							
						int b = (y<<12)+BCb_q16*u;
						b = b >> 16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// combine
						dst[dp++] = (0xff<<24)|(r<<16)|(g<<8)|(b<<0);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// y<<4 moves the 12-bit luma from bits 0-11 to bits 4-15, so its top eight bits form
			// the format 2 gray byte in bits 8-15; y 0xff0 gives 0xff00.
			case 2:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						int y = (temp&0x0fff0000)>>16;
						dst[dp++] = y<<4;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Decodes to RGB as above, then inverts into C, M and Y in the top three bytes with a
			// zero K byte; formats 4 and 5 get the same output.
			case 4:
			case 5:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YUV components
						int y = (temp&0x0fff0000)>>16;
						int u = ((temp&0x0000ff00)>>8)-128;
						int v = (temp&0x000000ff)-128;
						
						// convert to rgb
						int r = ((y<<12)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<12)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<12)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// invert
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						dst[dp++] = (r<<24)|(g<<16)|(b<<8);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Drops the four fraction bits of the 12-bit luma to get an 8-bit gray, e.g. 4079
			// becomes 254.
			case 100:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						int y = (temp&0x0fff0000)>>16;
						dst[dp++] = y>>4;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		// Formats 4 and 5 are decoded the same way, with C, M, Y and K from the top byte down; c
		// is masked after the arithmetic shift, so a set top bit cannot make it negative.
		case 4:
		case 5:
			switch (dstFormat) {
			
			case 1:
			case 11:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						// Each of C, M and Y is combined with K as c + k - c*k/255, which stays
						// within 0..255, and is then inverted to give the RGB channel. Example:
						// c=100, k=100 gives 100-39+100 = 161, so red is 94; k=255 gives 255, so
						// red is 0 whatever c is.
						int temp = src[srcPos++];
						
						// CMYK components
						int c = (temp>>24)&0xff;
						int m = (temp&0x00ff0000)>>16;
						int y = (temp&0x0000ff00)>>8;
						int k = temp&0xff;
						
						// apply black
						int r = c-c*k/255+k;
						int g = m-m*k/255+k;
						int b = y-y*k/255+k;
						
						// invert and saturate
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						dst[dp++] = 0xff000000|(r<<16)|(g<<8)|b;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			case 2:
			case 100:
				// Same CMYK to RGB steps as above, then the plain average of the three channels,
				// shifted into bits 8-15 for format 2.
				int shift = dstFormat==2?8:0;
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// CMYK components
						int c = (temp>>24)&0xff;
						int m = (temp&0x00ff0000)>>16;
						int y = (temp&0x0000ff00)>>8;
						int k = temp&0xff;
						
						// apply black
						int r = c-c*k/255+k;
						int g = m-m*k/255+k;
						int b = y-y*k/255+k;
						
						// invert and saturate
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						// write grayscale
						dst[dp++] = (r+g+b)/3 << shift;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// CMYK becomes RGB first and is then encoded with the same 12-bit luma and offset
			// chroma as the format 1 to format 3 branch.
			case 3:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// CMYK components
						int c = (temp>>24)&0xff;
						int m = (temp&0x00ff0000)>>16;
						int y = (temp&0x0000ff00)>>8;
						int k = temp&0xff;
						
						// apply black
						int r = c-c*k/255+k;
						int g = m-m*k/255+k;
						int b = y-y*k/255+k;
						
						// invert and saturate
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						// convert to yuv
						int yt = (Yr_q16*r+Yg_q16*g+Yb_q16*b)>>12;
						if (yt < 0)
							yt = 0;
						else if (yt > 4095)
							yt = 4095;
						
						int cb = ((CBr_q16*r+CBg_q16*g+CBb_q16*b)>>16)+128;
						if (cb < 0)
							cb = 0;
						else if (cb > 255)
							cb = 255;
						
						int cr = ((CRr_q16*r+CRg_q16*g+CRb_q16*b)>>16)+128;
						if (cr < 0)
							cr = 0;
						else if (cr > 255)
							cr = 255;
						
						dst[dp++] = (yt<<16)|(cb<<8)|cr;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Only a format 4 source is handled, and a format 5 source reaching this case writes
			// nothing. K is folded into each of C, M and Y as c + k - c*k/255 and the result has a
			// zero K byte; e.g. C=100, K=100 becomes C=161.
			case 5:
				if (srcFormat == 4) {
					// fold black into the other components
					for (sl = 0; sl < height; sl++) {
						sp = srcPos + width;
						while (srcPos < sp) {
							int temp = src[srcPos++];
							
							int c = (temp>>24)&0xff;
							int m = (temp&0x00ff0000)>>16;
							int y = (temp&0x0000ff00)>>8;
							int k = temp&0xff;
							
							c = c-c*k/255+k;
							if (c < 0)
								c = 0;
							else if (c > 255)
								c = 255;
							m = m-m*k/255+k;
							if (m < 0)
								m = 0;
							else if (m > 255)
								m = 255;
							y = y-y*k/255+k;
							if (y < 0)
								y = 0;
							else if (y > 255)
								y = 255;
							
							dst[dp++] = (c<<24)|(m<<16)|(y<<8);
						}
						srcPos += srcPad;
						dp += ct;
					}
				}
				break;
			
			default:
				break;
			}
			break;
		
		// Format 6 source: luma in the top byte, read with an unsigned shift so it is never
		// negative, then Cb and Cr in the next two bytes and K in the low byte. This luma is
		// 8-bit, so y<<16 puts it in 16.16 directly, where format 3 needs y<<12.
		case 6:
			switch (dstFormat) {
			
			case 1:
			case 11:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YCbCrK components
						int y = (temp&0xff000000)>>>24;
						int u = ((temp&0x00ff0000)>>16)-128;
						int v = ((temp&0x0000ff00)>>8)-128;
						int k = temp&0xff;
						
						// convert to rgb
						int r = ((y<<16)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<16)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<16)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// darken by black
						if (k != 0) {
							// Scales each channel by (255-k)/255 with truncating division: r=200,
							// k=51 loses 200*51/255 = 40 and becomes 160, and k=255 makes every
							// channel 0.
							r -= r*k/255;
							if (r < 0)
								r = 0;
							g -= g*k/255;
							if (g < 0)
								g = 0;
							b -= b*k/255;
							if (b < 0)
								b = 0;
						}
						
						dst[dp++] = 0xff000000|(r<<16)|(g<<8)|b;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			case 2:
			case 100:
				// Same decoding and darkening as the branch above, then the average of r, g and b
				// placed in bits 8-15 for format 2 or in the low byte for format 100.
				int shift = dstFormat==2?8:0;
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YCbCrK components
						int y = (temp&0xff000000)>>>24;
						int u = ((temp&0x00ff0000)>>16)-128;
						int v = ((temp&0x0000ff00)>>8)-128;
						int k = temp&0xff;
						
						// convert to rgb
						int r = ((y<<16)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<16)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<16)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// darken by black
						if (k != 0) {
							r -= r*k/255;
							if (r < 0)
								r = 0;
							g -= g*k/255;
							if (g < 0)
								g = 0;
							b -= b*k/255;
							if (b < 0)
								b = 0;
						}
						
						// write grayscale
						dst[dp++] = (r+g+b)/3 << shift;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Decodes luma and chroma to RGB without applying K, inverts into C, M and Y, and
			// copies the source K byte unchanged into the low byte.
			case 4:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YCbCrK components
						int y = (temp&0xff000000)>>>24;
						int u = ((temp&0x00ff0000)>>16)-128;
						int v = ((temp&0x0000ff00)>>8)-128;
						int k = temp&0xff;
						
						// convert to rgb
						int r = ((y<<16)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<16)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<16)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// invert
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						// keep black as is
						dst[dp++] = (r<<24)|(g<<16)|(b<<8)|k;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		// Format 100 source: only the low byte is used as gray, and higher bits are masked away.
		case 100:
			switch (dstFormat) {
			
			// Copies gray into red, green and blue with opaque alpha, e.g. 0x80 becomes
			// 0xff808080.
			case 1:
			case 11:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						int gray = temp&0x000000ff;
						
						dst[dp++] = 0xff000000|(gray<<16)|(gray<<8)|(gray);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			case 2:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x000000ff;
						dst[dp++] = temp<<8;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// gray<<20 is gray<<4 in the luma field at bits 16-27, the same scaling the format 2
			// branch uses, with neutral chroma 0x80 in both bytes.
			case 3:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x000000ff;
						dst[dp++] = (temp<<20)|0x00008080;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// As with a format 2 source, gray is written only to the K byte as 0xff - gray.
			case 4:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++] & 0x000000ff;
						dst[dp++] = 0xff - temp;
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Copy grayscale pixel data from a 32-bit image to an 8-bit image. Only destination format
	 * 100 is supported.
	 */
	static void intByteConvert(int srcFormat, int[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, byte[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		// only grayscale is supported for now
		if (dstFormat != 100) return;
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// Clipping as in shortConvert; only the destination element type differs.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		int ct = dstWidth + dstPad - width;
		int sp, sl;
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// map source to destination
		switch (srcFormat) {
		
		// Averages red, green and blue; the byte cast keeps the 8-bit pattern, so averages of
		// 128..255 become negative Java bytes with the same bits.
		case 1:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++];
					dst[dp++] = (byte)((((temp&0x00ff0000)>>16)+((temp&0x0000ff00)>>8)+(temp&0x000000ff))/3);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		case 2:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++] & 0x0000ff00;
					dst[dp++] = (byte)(temp>>8);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		// Keeps the top eight bits of the 12-bit luma, e.g. 2048 becomes 128.
		case 3:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++];
					
					// mask out y
					int y = (temp&0x0fff0000)>>16;
					
					// shift down to 8 bit grayscale
					dst[dp++] = (byte)(y>>4);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		// Same CMYK to RGB steps as intConvert, then the three channels are averaged into one
		// byte.
		case 4:
		case 5:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++];
					
					// CMYK components
					int c = (temp>>24)&0xff;
					int m = (temp&0x00ff0000)>>16;
					int y = (temp&0x0000ff00)>>8;
					int k = temp&0xff;
					
					// apply black
					int r = c-c*k/255+k;
					int g = m-m*k/255+k;
					int b = y-y*k/255+k;
					
					// invert and saturate
					r = 0xff - r;
					if (r < 0)
						r = 0;
					else if (r > 0xff)
						r = 0xff;
					g = 0xff - g;
					if (g < 0)
						g = 0;
					else if (g > 0xff)
						g = 0xff;
					b = 0xff - b;
					if (b < 0)
						b = 0;
					else if (b > 0xff)
						b = 0xff;
					
					dst[dp++] = (byte)((r+g+b)/3);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
			
		// Same decoding and K darkening as the format 6 branches of intConvert, averaged into one
		// gray byte.
		case 6:
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++];
					
					// YCbCrK components
					int y = (temp&0xff000000)>>>24;
					int u = ((temp&0x00ff0000)>>16)-128;
					int v = ((temp&0x0000ff00)>>8)-128;
					int k = temp&0xff;
					
					// convert to rgb
					int r = ((y<<16)+RCr_q16*v)>>16;
					if (r < 0)
						r = 0;
					else if (r > 255)
						r = 255;
					int g = ((y<<16)+GCb_q16*u+GCr_q16*v)>>16;
					if (g < 0)
						g = 0;
					else if (g > 255)
						g = 255;
					int b = ((y<<16)+BCb_q16*u)>>16;
					if (b < 0)
						b = 0;
					else if (b > 255)
						b = 255;
					
					// darken by black
					if (k != 0) {
						r -= r*k/255;
						if (r < 0)
							r = 0;
						g -= g*k/255;
						if (g < 0)
							g = 0;
						b -= b*k/255;
						if (b < 0)
							b = 0;
					}
					
					dst[dp++] = (byte)((r+g+b)/3);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Copy pixel data from a 32-bit image to a 16-bit image.
	 */
	static void intShortConvert(int srcFormat, int[] src, int srcPos, int srcPad, int width, int height,
			int dstFormat, short[] dst, int dstPos, int dstPad, int dstWidth, int dstHeight, int dstX, int dstY) {
		
		// quick check for null source or destination
		if (src == null || dst == null) return;
		
		// Clipping as in shortConvert, keeping the source stride width+srcPad.
		if (dstX < 0) {
			srcPos -= dstX;
			width += dstX;
			srcPad -= dstX;
			dstX = 0;
		}
		if (dstY < 0) {
			srcPos -= (width+srcPad)*dstY;
			height += dstY;
			dstY = 0;
		}
		if (dstX+width > dstWidth) {
			srcPad += dstX+width-dstWidth;
			width = dstWidth-dstX;
		}
		if (dstY+height > dstHeight) {
			height = dstHeight-dstY;
		}
		
		// nothing to copy?
		if (width <= 0 || height <= 0) return;
		
		int ct = dstWidth + dstPad - width;
		int sp, sl;
		int dp = dstPos + (dstY*(dstWidth+dstPad)+dstX);
		
		// map source to destination
		switch (srcFormat) {
		
		case 1:
			switch (dstFormat) {
			
			// Keeps the top five bits of each channel: red bits 19-23 move to 10-14, green bits
			// 11-15 to 5-9 and blue bits 3-7 to 0-4, so white 0x00ffffff becomes 0x7fff.
			case 50:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						dst[dp++] = (short)((temp&0x00f80000)>>9 | (temp&0x0000f800)>>6 | (temp&0x000000f8)>>3);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// For 5-6-5, red moves to bits 11-15, the top six green bits (10-15) to bits 5-10 and
			// blue to bits 0-4; white becomes 0xffff, which is -1 as a short.
			case 55:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						dst[dp++] = (short)((temp&0x00f80000)>>8 | (temp&0x0000fc00)>>5 | (temp&0x000000f8)>>3);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Each channel is moved to bits 8-15 before averaging, so the low byte keeps a
			// fraction: r=1, g=1, b=2 gives (256+256+512)/3 = 341 = 0x155.
			case 60:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						// grayscale in the high byte
						dst[dp++] = (short)((((temp&0x00ff0000)>>8)+(temp&0x0000ff00)+((temp&0x000000ff)<<8))/3);
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		case 2:
			// Formats 50, 55 and 60 get the gray byte in their own layout. For any other
			// destination format the gray byte is sign-extended through the byte cast, so 0x80
			// and above become negative shorts.
			for (sl = 0; sl < height; sl++) {
				sp = srcPos + width;
				while (srcPos < sp) {
					int temp = src[srcPos++] & 0x0000ff00;
					int gray = temp>>8;
					// Gray 0xff packs to 0x7fff for format 50 and 0xffff for format 55, using the
					// same bit positions as the format 1 branches, while format 60 keeps the byte
					// in place as 0xff00.
					if (dstFormat == 50)
						dst[dp++] = (short)(((gray&0xf8)<<7)|((gray&0xf8)<<2)|(gray>>3));
					else if (dstFormat == 55)
						dst[dp++] = (short)(((gray&0xf8)<<8)|((gray&0xfc)<<3)|(gray>>3));
					else if (dstFormat == 60)
						dst[dp++] = (short)temp;
					else
						dst[dp++] = (short)(byte)(temp>>8);
				}
				srcPos += srcPad;
				dp += ct;
			}
			break;
		
		// Decoding matches the format 3 branches of intConvert, and the clamped RGB is then packed
		// by keeping the top bits of each channel.
		case 3:
			switch (dstFormat) {
			
			case 50:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YUV components
						int y = (temp&0x0fff0000)>>16;
						int u = ((temp&0x0000ff00)>>8)-128;
						int v = (temp&0x000000ff)-128;
						
						// convert to rgb
						int r = ((y<<12)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<12)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<12)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// Example: r=255, g=128, b=0 packs to 0x7c00|0x200|0 = 0x7e00.
						dst[dp++] = (short)(((r&0xf8)<<7)|((g&0xf8)<<2)|(b>>3));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			case 55:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// YUV components
						int y = (temp&0x0fff0000)>>16;
						int u = ((temp&0x0000ff00)>>8)-128;
						int v = (temp&0x000000ff)-128;
						
						// convert to rgb
						int r = ((y<<12)+RCr_q16*v)>>16;
						if (r < 0)
							r = 0;
						else if (r > 255)
							r = 255;
						int g = ((y<<12)+GCb_q16*u+GCr_q16*v)>>16;
						if (g < 0)
							g = 0;
						else if (g > 255)
							g = 255;
						int b = ((y<<12)+BCb_q16*u)>>16;
						if (b < 0)
							b = 0;
						else if (b > 255)
							b = 255;
						
						// Green keeps six bits here: r=255, g=128, b=0 gives 0xf800|0x400|0 =
						// 0xfc00.
						dst[dp++] = (short)(((r&0xf8)<<8)|((g&0xfc)<<3)|(b>>3));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			// Formats 100 and 101 get the same value, the 8-bit luma in the low byte under a 0xff
			// high byte; e.g. y 2048 gives 0xff80.
			case 100:
			case 101:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						int y = (temp&0x0fff0000)>>16;
						dst[dp++] = (short)(0xff00|(y>>4));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		// CMYK to RGB as in intConvert, then packed to 5-5-5 or 5-6-5; K=255 gives 0 in either
		// format.
		case 4:
		case 5:
			switch (dstFormat) {
			
			case 50:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// CMYK components
						int c = (temp>>24)&0xff;
						int m = (temp&0x00ff0000)>>16;
						int y = (temp&0x0000ff00)>>8;
						int k = temp&0xff;
						
						// apply black
						int r = c-c*k/255+k;
						int g = m-m*k/255+k;
						int b = y-y*k/255+k;
						
						// invert and saturate
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						dst[dp++] = (short)(((r&0xf8)<<7)|((g&0xf8)<<2)|(b>>3));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			case 55:
				for (sl = 0; sl < height; sl++) {
					sp = srcPos + width;
					while (srcPos < sp) {
						int temp = src[srcPos++];
						
						// CMYK components
						int c = (temp>>24)&0xff;
						int m = (temp&0x00ff0000)>>16;
						int y = (temp&0x0000ff00)>>8;
						int k = temp&0xff;
						
						// apply black
						int r = c-c*k/255+k;
						int g = m-m*k/255+k;
						int b = y-y*k/255+k;
						
						// invert and saturate
						r = 0xff - r;
						if (r < 0)
							r = 0;
						else if (r > 0xff)
							r = 0xff;
						g = 0xff - g;
						if (g < 0)
							g = 0;
						else if (g > 0xff)
							g = 0xff;
						b = 0xff - b;
						if (b < 0)
							b = 0;
						else if (b > 0xff)
							b = 0xff;
						
						dst[dp++] = (short)(((r&0xf8)<<8)|((g&0xfc)<<3)|(b>>3));
					}
					srcPos += srcPad;
					dp += ct;
				}
				break;
			
			default:
				break;
			}
			break;
		
		default:
			break;
		}
	}
}
