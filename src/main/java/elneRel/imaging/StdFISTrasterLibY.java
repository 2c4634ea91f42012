/*
 * Renders a run-coded image onto a pixel canvas at a 16.16 fixed-point scale, rotated by 0, 90,
 * 180 or 270 degrees and optionally flipped. Each runXxxY entry point forwards to sharedRunY,
 * which decodes one instruction row at a time and spreads its runs as coverages over a
 * three-region int work buffer. Whenever a canvas line is complete, sharedRunY hands that region
 * to a mergeWork or fillWork overload chosen by canvas element type, source array and fill flag.
 * Those overloads blend each pixel into the canvas and zero the cells they read, so the region is
 * clean before it is reused. The caller owns the work buffer, which must hold three times the
 * painted line length or nothing is drawn.
 */
package elneRel.imaging;

/**
 * Static FIST raster routines that scale run-coded rows onto a canvas
 * (bit, byte, short or int pixels), optionally rotated by a multiple of 90 degrees.
 */
class StdFISTrasterLibY {
	//--------------------------------------------------------------------------------------
	/**
	 * Clear the work buffer in the specified range to 0
	 * @param work int[] work buffer to be cleared
	 * @param startIdx int starting offset in work buffer
	 * @param ln int length to be cleared
	 */
	private static void clearWork(final int[] work, final int startIdx,
			final int ln) {
		// Zeroes work[startIdx] up to but not including work[startIdx + ln]; a zero or negative ln
		// leaves the buffer untouched.
		for (int idx = startIdx, end = idx + ln; idx < end; work[idx++] = 0);
	}
	//--------------------------------------------------------------------------------------
	//
	// mergeWork methods - paint the coverages of a work buffer onto a canvas line.
	//
	// Arguments are:
	//       * bit or color is the bit or color to be applied to the canvas
	//       * maskOperand 2 combines a fully covered pixel with the canvas instead of
	//          replacing it
	//       * opacity is the 16.16 fixed-point opacity (not used for bit canvases)
	//       * work is the work buffer with 16.16 fixed-point coverages
	//       * workOffset is the starting offset in the work buffer
	//       * canvas is the canvas to be updated
	//       * canvasOffset is the starting offset in canvas
	//       * canvasBitmask (bit canvas only) is the bitmask of the first pixel
	//       * canvasInc is the increment from one pixel to the next
	//       * markRowAndCol (bit canvas only) is true if canvasInc moves the bitmask
	//          inside an element instead of moving to another element
	//       * count is the number of pixels to paint
	//       * clearWork -- whether to clear the work buffer while reading it
	//
	//--------------------------------------------------------------------------------------
	private static void mergeWork(final boolean bit, final int maskOperand,
			final int[] work, final int workOffset, final int[] canvas,
			final int canvasOffset, final int canvasBitmask,
			final int canvasInc, final boolean markRowAndCol, final int count,
			final boolean clearWork) {
		// Walks count coverage cells and count canvas pixels in step. canvasOffset2 and
		// canvasBitmask2 hold the moving pixel position: a word index plus a one-bit mask, where
		// the sign bit is the first pixel of a word.
		for (int idx = workOffset, lim = idx + count, canvasOffset2 = canvasOffset, canvasBitmask2 =
				canvasBitmask; idx < lim; ) {
			final int coverage = work[idx];
			// The cell is cleared as soon as it is read, so the region is zero again when this
			// line is done and can be reused for a later line.
			if (clearWork) work[idx] = 0;
			idx++;
			// A bit pixel counts as set only when its coverage exceeds a quarter pixel (16384 of
			// 0x10000). For example, a run edge covering 0x3000 leaves the pixel alone and one
			// covering 0x5000 paints it. There is no partial blending for bits.
			if (coverage > 16384) {
				// With maskOperand 2, a set bit toggles the canvas pixel and a clear bit leaves it
				// as it is. Otherwise the pixel is forced to the bit value.
				if (maskOperand == 2) {
					if (bit) canvas[canvasOffset2] ^= canvasBitmask2;
				} else if (bit) canvas[canvasOffset2] |= canvasBitmask2;
				else canvas[canvasOffset2] &= ~canvasBitmask2;
			}
			// When pixels move within words, the sign of canvasInc only picks the direction and
			// zero keeps the same pixel. Otherwise the word index moves by canvasInc, for example
			// by one canvas row of words when a rotated run goes down a column.
			if (markRowAndCol) {
				if (canvasInc < 0) {
					canvasBitmask2 <<= 1;
					// Shifting past bit 31 leaves zero, which marks the step back into the
					// previous word, whose last pixel is bit 0.
					if (canvasBitmask2 == 0) {
						--canvasOffset2;
						canvasBitmask2 = 1;
					}
				} else if (canvasInc > 0) {
					// The unsigned shift keeps the sign bit from spreading. Zero means the mask
					// has passed bit 0, and the next word starts at its sign bit.
					canvasBitmask2 >>>= 1;
					if (canvasBitmask2 == 0) {
						++canvasOffset2;
						canvasBitmask2 = Integer.MIN_VALUE;
					}
				}
			} else canvasOffset2 += canvasInc;
		}
	}
	//
	private static void mergeWork(final byte color, final int maskOperand, final
			int opacity,
			final int[] work, final int workOffset, final byte[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		// Uses the unsigned 0..255 value so the blend arithmetic never sees a negative byte.
		final int color2 = color & 0xff;
		// Quartering the 16.16 opacity keeps opacity2 * cell within int range. At full opacity,
		// 0x4000 times a full cell of 0x10000 is 0x40000000, and the later shift by 14 instead of
		// 16 restores the scale.
		final int opacity2 = opacity >> 2;

		for (int idx = workOffset, lim = idx + count, canvasOffset2 = canvasOffset; idx <
				lim; ++idx, canvasOffset2 += canvasInc) {
			// The effective coverage is the cell coverage times the opacity. For example, opacity
			// 0x8000 on a full cell gives 0x2000 * 0x10000 >> 14 = 0x8000, which is half a pixel.
			final int coverage = (opacity2 * work[idx]) >> 14;
			if (clearWork) work[idx] = 0;
			if (coverage > 0) {
				// Partial coverage mixes the two colors linearly, with 0x8000 added for rounding
				// before the shift. Coverage 0x8000 of color 200 over canvas 100 gives 301 *
				// 0x8000 >> 16 = 150. Full coverage without maskOperand 2 stores the color,
				// including coverage above 0x10000.
				if (coverage < 0x10000) canvas[canvasOffset2] = (byte) (coverage * color2
						+ (0x10000 - coverage) * (canvas[canvasOffset2] & 0xff) + 0x8000 >> 16);
				else if (maskOperand == 2) {
					final int oldColor = canvas[canvasOffset2] & 0xff;
					// At full coverage, maskOperand 2 weights the canvas value by the color. Color
					// 255 keeps the canvas value, color 0 inverts it (100 becomes 255 * 155 / 255
					// = 155), and 128 over 100 gives (127 * 155 + 128 * 100) / 255 = 127.
					int newColor = ((0xff - color2) * (0xff - oldColor) + color2 * oldColor) / 0xff;
					if (newColor > 0xff) newColor = 0xff;
					canvas[canvasOffset2] = (byte) newColor;
				} else canvas[canvasOffset2] = color;
			}
		}
	}
	//
	/**
	 * Merge a line of byte colors taken from a source row, stretched over the
	 * painted pixels with a 16.16 fixed-point step
	 * @param source byte[] source colors
	 * @param sourceOffset int offset of the source row
	 * @param sourceSkip int source pixels skipped at the start of the row
	 * @param sourceWidth int width of the source row
	 * @param scaledWidth int 16.16 fixed-point width the source row is stretched to
	 */
	private static void mergeWork(final byte[] source, final int sourceOffset,
			final int sourceSkip, final int sourceWidth, final int scaledWidth,
			final int maskOperand, final int opacity,
			final int[] work, final int workOffset, final byte[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		final int opacity2 = opacity >> 2;
		// This is the last valid source index of the row. The stepping below clamps to it, so
		// accumulated steps never read past the row.
		final int sourceLast = sourceOffset + sourceWidth - 1;
		// Source pixels per canvas pixel in 16.16, computed as (sourceWidth << 32) / scaledWidth.
		// For 10 source pixels stretched to 20 canvas pixels (scaledWidth 20 << 16), the step is
		// 0x8000, so each source pixel serves two canvas pixels.
		final int sourceStep = (int) (((long) sourceWidth << 32) / scaledWidth);
		// sourceSkip accounts for canvas pixels cut off before the line start; sharedRunY passes
		// it as whole source pixels.
		int sourceIdx = sourceOffset + sourceSkip;
		int sourceFraction = 0;
		for (int idx = workOffset, lim = idx + count, canvasOffset2 = canvasOffset; idx <
				lim; ++idx, canvasOffset2 += canvasInc) {
			final int coverage = (opacity2 * work[idx]) >> 14;
			if (clearWork) work[idx] = 0;
			if (coverage > 0) {
				// The source color is read only for pixels that get painted. The source position
				// still advances for every canvas pixel, so the stretch stays aligned with the
				// canvas line.
				final int sourceColor = source[sourceIdx] & 0xff;
				if (coverage < 0x10000) canvas[canvasOffset2] = (byte) (coverage * sourceColor
						+ (0x10000 - coverage) * (canvas[canvasOffset2] & 0xff) + 0x8000 >> 16);
				else if (maskOperand == 2) {
					final int oldColor = canvas[canvasOffset2] & 0xff;
					int newColor = ((0xff - sourceColor) * (0xff - oldColor) + sourceColor * oldColor) / 0xff;
					if (newColor > 0xff) newColor = 0xff;
					canvas[canvasOffset2] = (byte) newColor;
				} else canvas[canvasOffset2] = (byte) sourceColor;
			}
			// Accumulates the fractional step and moves by whole source pixels once it reaches
			// one. For example, fraction 0xC000 plus step 0x8000 is 0x14000: the index moves one
			// pixel and 0x4000 is kept.
			sourceFraction += sourceStep;
			if (sourceFraction >= 0x10000) {
				sourceIdx += sourceFraction >> 16;
				if (sourceIdx > sourceLast) sourceIdx = sourceLast;
				sourceFraction &= 0xffff;
			}
		}
	}
	//
	private static void mergeWork(final short color, final int[] colorMaskWidth,
			final int[] colorMaskRightShift, final int maskOperand, final int opacity,
			final int[] work, final int workOffset, final short[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		final int opacity2 = opacity >> 2;
		final int lim = workOffset + count;
		// The short color is split into channels, one colorMaskWidth and colorMaskRightShift pair
		// each. Only one, two or three channels are handled; any other length paints nothing.
		switch (colorMaskWidth.length) {
		case 1: {
			// A channel of width 5 gets mask 31. color0 is that channel moved down to bit 0, and
			// the mask also drops the sign extension of the short.
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int color0 = (color >> shift0) & mask0;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					// The single channel is blended with rounding as in the byte case, then
					// shifted back to its place.
					if (coverage < 0x10000) canvas[canvasOffset2] = (short) ((coverage * color0
							+ (0x10000 - coverage) * ((canvas[canvasOffset2] >> shift0) & mask0) + 0x8000 >> 16)
							<< shift0);
					else if (maskOperand == 2) {
						final int oldColor0 = (canvas[canvasOffset2] >> shift0) & mask0;
						// This is the same maskOperand 2 weighting as the byte case, with mask0 as
						// full scale, so color0 equal to mask0 keeps the canvas channel.
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						canvas[canvasOffset2] = (short) (newColor0 << shift0);
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		case 2: {
			// Two channels are extracted once before the loop, so the per-pixel work is only the
			// shifts, masks and blends.
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					if (coverage < 0x10000) {
						// Both channels share the coverage and inverse weights. Each is blended on
						// its own and the results are ORed back at their shifts.
						final int inverse = 0x10000 - coverage;
						final short oldColor = canvas[canvasOffset2];
						canvas[canvasOffset2] = (short) ((coverage * color0 + inverse * ((oldColor >> shift0) & mask0)
								+ 0x8000 >> 16) << shift0
								| (coverage * color1 + inverse * ((oldColor >> shift1) & mask1) + 0x8000 >> 16) << shift1);
					} else if (maskOperand == 2) {
						final short oldColor = canvas[canvasOffset2];
						final int oldColor0 = (oldColor >> shift0) & mask0;
						final int oldColor1 = (oldColor >> shift1) & mask1;
						// Each channel is combined with the canvas separately, using its own mask
						// as full scale.
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						int newColor1 = ((mask1 - color1) * (mask1 - oldColor1) + color1 * oldColor1) / mask1;
						if (newColor1 > mask1) newColor1 = mask1;
						canvas[canvasOffset2] = (short) (newColor0 << shift0 | newColor1 << shift1);
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		case 3: {
			// The three-channel case repeats the two-channel steps with a third mask and shift.
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			final int color2 = (color >> shift2) & mask2;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					if (coverage < 0x10000) {
						final int inverse = 0x10000 - coverage;
						final short oldColor = canvas[canvasOffset2];
						// Each of the three channels is rounded independently, so a blend never
						// carries from one channel into another.
						canvas[canvasOffset2] = (short) ((coverage * color0 + inverse * ((oldColor >> shift0) & mask0)
								+ 0x8000 >> 16) << shift0
								| (coverage * color1 + inverse * ((oldColor >> shift1) & mask1) + 0x8000 >> 16) << shift1
								| (coverage * color2 + inverse * ((oldColor >> shift2) & mask2) + 0x8000 >> 16) << shift2);
					} else if (maskOperand == 2) {
						final short oldColor = canvas[canvasOffset2];
						final int oldColor0 = (oldColor >> shift0) & mask0;
						final int oldColor1 = (oldColor >> shift1) & mask1;
						final int oldColor2 = (oldColor >> shift2) & mask2;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						int newColor1 = ((mask1 - color1) * (mask1 - oldColor1) + color1 * oldColor1) / mask1;
						if (newColor1 > mask1) newColor1 = mask1;
						int newColor2 = ((mask2 - color2) * (mask2 - oldColor2) + color2 * oldColor2) / mask2;
						if (newColor2 > mask2) newColor2 = mask2;
						canvas[canvasOffset2] = (short) (newColor0 << shift0 | newColor1 << shift1
								| newColor2 << shift2);
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		default:
			break;
		}
	}
	//
	private static void mergeWork(final int color, final int[] colorMaskWidth, final
			int[] colorMaskRightShift, final int maskOperand, final int opacity,
			final int[] work, final int workOffset, final int[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		final int opacity2 = opacity >> 2;
		final int lim = workOffset + count;
		// The int color is split the same way, but only one, three or four channels are handled;
		// other lengths paint nothing. Sign-extended shifts are harmless because every channel is
		// masked after shifting.
		switch (colorMaskWidth.length) {
		case 1: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int color0 = (color >> shift0) & mask0;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					// The blended single channel is stored back at shift0.
					if (coverage < 0x10000) canvas[canvasOffset2] = (coverage * color0
							+ (0x10000 - coverage) * ((canvas[canvasOffset2] >> shift0) & mask0) + 0x8000 >> 16)
							<< shift0;
					else if (maskOperand == 2) {
						final int oldColor0 = (canvas[canvasOffset2] >> shift0) & mask0;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						canvas[canvasOffset2] = newColor0 << shift0;
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		case 3: {
			// Three channels are extracted before the loop; a full pixel without maskOperand 2
			// stores the whole int color.
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			final int color2 = (color >> shift2) & mask2;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					if (coverage < 0x10000) {
						final int inverse = 0x10000 - coverage;
						final int oldColor = canvas[canvasOffset2];
						canvas[canvasOffset2] = (coverage * color0 + inverse * ((oldColor >> shift0) & mask0)
								+ 0x8000 >> 16) << shift0
								| (coverage * color1 + inverse * ((oldColor >> shift1) & mask1) + 0x8000 >> 16) << shift1
								| (coverage * color2 + inverse * ((oldColor >> shift2) & mask2) + 0x8000 >> 16) << shift2;
					} else if (maskOperand == 2) {
						final int oldColor = canvas[canvasOffset2];
						final int oldColor0 = (oldColor >> shift0) & mask0;
						final int oldColor1 = (oldColor >> shift1) & mask1;
						final int oldColor2 = (oldColor >> shift2) & mask2;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						int newColor1 = ((mask1 - color1) * (mask1 - oldColor1) + color1 * oldColor1) / mask1;
						if (newColor1 > mask1) newColor1 = mask1;
						int newColor2 = ((mask2 - color2) * (mask2 - oldColor2) + color2 * oldColor2) / mask2;
						if (newColor2 > mask2) newColor2 = mask2;
						canvas[canvasOffset2] = newColor0 << shift0 | newColor1 << shift1 | newColor2 << shift2;
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		case 4: {
			// Four channels are treated like three, each with its own mask and shift.
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			final int mask3 = (1 << colorMaskWidth[3]) - 1;
			final int shift3 = colorMaskRightShift[3];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			final int color2 = (color >> shift2) & mask2;
			final int color3 = (color >> shift3) & mask3;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					if (coverage < 0x10000) {
						final int inverse = 0x10000 - coverage;
						final int oldColor = canvas[canvasOffset2];
						// Each channel is rounded on its own with coverage and inverse weights.
						canvas[canvasOffset2] = (coverage * color0 + inverse * ((oldColor >> shift0) & mask0)
								+ 0x8000 >> 16) << shift0
								| (coverage * color1 + inverse * ((oldColor >> shift1) & mask1) + 0x8000 >> 16) << shift1
								| (coverage * color2 + inverse * ((oldColor >> shift2) & mask2) + 0x8000 >> 16) << shift2
								| (coverage * color3 + inverse * ((oldColor >> shift3) & mask3) + 0x8000 >> 16) << shift3;
					} else if (maskOperand == 2) {
						final int oldColor = canvas[canvasOffset2];
						final int oldColor0 = (oldColor >> shift0) & mask0;
						final int oldColor1 = (oldColor >> shift1) & mask1;
						final int oldColor2 = (oldColor >> shift2) & mask2;
						final int oldColor3 = (oldColor >> shift3) & mask3;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						int newColor1 = ((mask1 - color1) * (mask1 - oldColor1) + color1 * oldColor1) / mask1;
						if (newColor1 > mask1) newColor1 = mask1;
						int newColor2 = ((mask2 - color2) * (mask2 - oldColor2) + color2 * oldColor2) / mask2;
						if (newColor2 > mask2) newColor2 = mask2;
						int newColor3 = ((mask3 - color3) * (mask3 - oldColor3) + color3 * oldColor3) / mask3;
						if (newColor3 > mask3) newColor3 = mask3;
						canvas[canvasOffset2] = newColor0 << shift0 | newColor1 << shift1 | newColor2 << shift2
								| newColor3 << shift3;
					} else canvas[canvasOffset2] = color;
				}
			}
			break;
		}
		default:
			break;
		}
	}
	//
	/**
	 * Merge a line of int colors taken from a source row, stretched over the
	 * painted pixels with a 16.16 fixed-point step
	 * @param source int[] source colors
	 * @param sourceOffset int offset of the source row
	 * @param sourceSkip int source pixels skipped at the start of the row
	 * @param sourceWidth int width of the source row
	 * @param scaledWidth int 16.16 fixed-point width the source row is stretched to
	 */
	private static void mergeWork(final int[] source, final int sourceOffset, final
			int sourceSkip, final int sourceWidth, final int scaledWidth, final int[] colorMaskWidth,
			final int[] colorMaskRightShift, final int maskOperand, final int opacity,
			final int[] work, final int workOffset, final int[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		final int opacity2 = opacity >> 2;
		final int lim = workOffset + count;
		final int sourceLast = sourceOffset + sourceWidth - 1;
		// The 16.16 step and clamped index work as in the byte-source overload. Here the position
		// is advanced inside each channel case.
		final int sourceStep = (int) (((long) sourceWidth << 32) / scaledWidth);
		int sourceIdx = sourceOffset + sourceSkip;
		int sourceFraction = 0;
		switch (colorMaskWidth.length) {
		case 1: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					// Each channel of the source pixel is blended against the canvas. At full
					// coverage without maskOperand 2, the whole source int is copied, including
					// bits outside the channel masks.
					final int sourceColor = source[sourceIdx];
					if (coverage < 0x10000) canvas[canvasOffset2] = (coverage * ((sourceColor >> shift0) & mask0)
							+ (0x10000 - coverage) * ((canvas[canvasOffset2] >> shift0) & mask0) + 0x8000 >> 16)
							<< shift0;
					else if (maskOperand == 2) {
						// The maskOperand 2 weighting uses the source channel in place of a fixed
						// color.
						final int color0 = (sourceColor >> shift0) & mask0;
						final int oldColor0 = (canvas[canvasOffset2] >> shift0) & mask0;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						canvas[canvasOffset2] = newColor0 << shift0;
					} else canvas[canvasOffset2] = sourceColor;
				}
				// The source position moves for every canvas pixel, painted or not.
				sourceFraction += sourceStep;
				if (sourceFraction >= 0x10000) {
					sourceIdx += sourceFraction >> 16;
					if (sourceIdx > sourceLast) sourceIdx = sourceLast;
					sourceFraction &= 0xffff;
				}
			}
			break;
		}
		case 3: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < lim;
					++idx, canvasOffset2 += canvasInc) {
				final int coverage = (opacity2 * work[idx]) >> 14;
				if (clearWork) work[idx] = 0;
				if (coverage > 0) {
					// The source pixel is read once and split per channel inside the blend
					// expression.
					final int sourceColor = source[sourceIdx];
					if (coverage < 0x10000) {
						final int inverse = 0x10000 - coverage;
						final int oldColor = canvas[canvasOffset2];
						canvas[canvasOffset2] = (coverage * ((sourceColor >> shift0) & mask0)
								+ inverse * ((oldColor >> shift0) & mask0) + 0x8000 >> 16) << shift0
								| (coverage * ((sourceColor >> shift1) & mask1)
										+ inverse * ((oldColor >> shift1) & mask1) + 0x8000 >> 16) << shift1
								| (coverage * ((sourceColor >> shift2) & mask2)
										+ inverse * ((oldColor >> shift2) & mask2) + 0x8000 >> 16) << shift2;
					} else if (maskOperand == 2) {
						// Each source channel is combined with the canvas channel by the
						// maskOperand 2 weighting, each using its own mask as full scale.
						final int color0 = (sourceColor >> shift0) & mask0;
						final int color1 = (sourceColor >> shift1) & mask1;
						final int color2 = (sourceColor >> shift2) & mask2;
						final int oldColor = canvas[canvasOffset2];
						final int oldColor0 = (oldColor >> shift0) & mask0;
						final int oldColor1 = (oldColor >> shift1) & mask1;
						final int oldColor2 = (oldColor >> shift2) & mask2;
						int newColor0 = ((mask0 - color0) * (mask0 - oldColor0) + color0 * oldColor0) / mask0;
						if (newColor0 > mask0) newColor0 = mask0;
						int newColor1 = ((mask1 - color1) * (mask1 - oldColor1) + color1 * oldColor1) / mask1;
						if (newColor1 > mask1) newColor1 = mask1;
						int newColor2 = ((mask2 - color2) * (mask2 - oldColor2) + color2 * oldColor2) / mask2;
						if (newColor2 > mask2) newColor2 = mask2;
						canvas[canvasOffset2] = newColor0 << shift0 | newColor1 << shift1 | newColor2 << shift2;
					} else canvas[canvasOffset2] = sourceColor;
				}
				// This is the same fractional stepping as the single-channel case, clamped at
				// sourceLast.
				sourceFraction += sourceStep;
				if (sourceFraction >= 0x10000) {
					sourceIdx += sourceFraction >> 16;
					if (sourceIdx > sourceLast) sourceIdx = sourceLast;
					sourceFraction &= 0xffff;
				}
			}
			break;
		}
		default:
			break;
		}
	}
	//--------------------------------------------------------------------------------------
	//
	// fillWork methods - like mergeWork, but every pixel of the line is painted:
	//    uncovered pixels get fillBit/fillColor, partly covered pixels a blend of
	//    color and fillColor. maskOperand 1 multiplies the result with the canvas
	//    color; an opacity below 1.0 blends the result with the canvas.
	//
	//--------------------------------------------------------------------------------------
	private static void fillWork(final boolean bit, final boolean fillBit,
			final int maskOperand, final int[] work,
			final int workOffset, final int[] target, final int targetOffset,
			final int targetBitmask, final int targetInc,
			final boolean markRowAndCol, final int count,
			final boolean clearWork) {
		int targetOffset2 = targetOffset;
		int targetBitmask2 = targetBitmask;
		for (int idx = workOffset, end = idx + count; idx < end; ) {
			final int coverage = work[idx];
			if (clearWork) work[idx] = 0;
			idx++;
			// Coverage at or below a quarter pixel gets fillBit and anything above gets bit, so
			// every pixel of the line is written.
			if (coverage <= 16384) {
				if (fillBit) target[targetOffset2] |= targetBitmask2;
				else target[targetOffset2] &= ~targetBitmask2;
			} else if (bit) target[targetOffset2] |= targetBitmask2;
			else target[targetOffset2] &= ~targetBitmask2;
			// The bitmask stepping matches the bit mergeWork: the mask moves within words when
			// markRowAndCol is set, otherwise the word index moves by targetInc.
			if (markRowAndCol) {
				if (targetInc < 0) {
					targetBitmask2 <<= 1;
					if (targetBitmask2 == 0) {
						--targetOffset2;
						targetBitmask2 = 1;
					}
				} else if (targetInc > 0) {
					targetBitmask2 >>>= 1;
					if (targetBitmask2 == 0) {
						++targetOffset2;
						targetBitmask2 = Integer.MIN_VALUE;
					}
				}
			} else
				targetOffset2 += targetInc;
		}
	}

	private static void fillWork(final byte color, final byte fillColor, final int
			maskOperand,
			final int opacity, final int[] work, final int workOffset, final byte[]
					canvas,
					final int canvasOffset, final int canvasInc, final int count, final boolean
							clearWork)
	{
		// Both colors are taken as unsigned 0..255 values for the arithmetic below.
		final int color2 = color & 0xff;
		final int fillColor2 = fillColor & 0xff;
		for (int idx = workOffset, end = idx + count, canvasOffset2 = canvasOffset; idx <
				end; ++idx) {
			final int coverage = work[idx];
			if (clearWork) work[idx] = 0;
			// Uncovered cells get fillColor, full ones get color, and partial ones get a rounded
			// mix. For example, coverage 0x4000 of color 200 over fill 0 gives 200 * 0x4000 +
			// 0x8000 >> 16 = 50.
			int newColor = coverage <= 0 ? fillColor2 : coverage < 0x10000 ?
					coverage * color2 + (0x10000 - coverage) * fillColor2 + 0x8000 >> 16 : color2;
			// The canvas is read only when it affects the result: for a mask operation or partial
			// opacity. Unlike mergeWork, opacity here blends the finished pixel with the canvas
			// instead of scaling the coverage, so uncovered pixels are affected too.
			if ((maskOperand != 0) || (opacity < 0x10000)) {
				int oldColor = canvas[canvasOffset2] & 0xff;
				switch (maskOperand) {
				case 1: // multiply
					// Multiplying darkens the pixel: 128 over 128 gives 128 * 128 / 255 = 64.
					newColor = newColor * oldColor / 0xff;
					break;
				default:
					break;
				}
				// For example, opacity 0x4000 with new 200 over old 100 gives (0x4000 * 200 +
				// 0xC000 * 100 + 0x8000) >> 16 = 125.
				if (opacity < 0x10000) newColor = opacity * newColor + (0x10000 - opacity) * oldColor
						+ 0x8000 >> 16;
			}
			// Every pixel of the line is written, whether covered or not.
			canvas[canvasOffset2] = (byte) newColor;
			canvasOffset2 += canvasInc;
		}
	}

	private static void fillWork(final short color, final short fillColor, final
			int[] colorMaskWidth, final int[] colorMaskRightShift, final int
					maskOperand,
					final int opacity, final int[] work, final int workOffset, final short[]
							canvas,
					final int canvasOffset, final int canvasInc, final int count, final boolean
									clearWork) {
		final int end = workOffset + count;
		// The short canvas is filled per channel, with one or three channels; other lengths paint
		// nothing.
		switch (colorMaskWidth.length) {
		case 1: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int color0 = (color >> shift0) & mask0;
			final int fillColor0 = (fillColor >> shift0) & mask0;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < end; ++idx) {
				final int coverage = work[idx];
				if (clearWork) work[idx] = 0;
				// Same choice as the byte case, done on the extracted channel value.
				int newColor = coverage <= 0 ? fillColor0 : coverage < 0x10000 ?
						coverage * color0 + (0x10000 - coverage) * fillColor0 + 0x8000 >> 16 : color0;
				if ((maskOperand != 0) || (opacity < 0x10000)) {
					int oldColor = (canvas[canvasOffset2] >> shift0) & mask0;
					switch (maskOperand) {
					case 1: // multiply
						// Multiplying uses the channel mask as full scale, so a canvas channel
						// equal to mask0 leaves newColor unchanged.
						newColor = newColor * oldColor / mask0;
						break;
					default:
						break;
					}
					if (opacity < 0x10000) newColor = opacity * newColor + (0x10000 - opacity) * oldColor
							+ 0x8000 >> 16;
				}
				// The pixel is rebuilt from the channel value at shift0.
				canvas[canvasOffset2] = (short) (newColor << shift0);
				canvasOffset2 += canvasInc;
			}
			break;
		}
		case 3: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			final int color2 = (color >> shift2) & mask2;
			final int fillColor0 = (fillColor >> shift0) & mask0;
			final int fillColor1 = (fillColor >> shift1) & mask1;
			final int fillColor2 = (fillColor >> shift2) & mask2;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < end; ++idx) {
				final int coverage = work[idx];
				if (clearWork) work[idx] = 0;
				int newColor0;
				int newColor1;
				int newColor2;
				// With no coverage all three channels take the fill color; partial coverage mixes
				// each channel separately; full coverage takes color.
				if (coverage <= 0) {
					newColor0 = fillColor0;
					newColor1 = fillColor1;
					newColor2 = fillColor2;
				} else if (coverage < 0x10000) {
					final int inverse = 0x10000 - coverage;
					newColor0 = coverage * color0 + inverse * fillColor0 + 0x8000 >> 16;
					newColor1 = coverage * color1 + inverse * fillColor1 + 0x8000 >> 16;
					newColor2 = coverage * color2 + inverse * fillColor2 + 0x8000 >> 16;
				} else {
					newColor0 = color0;
					newColor1 = color1;
					newColor2 = color2;
				}
				// The canvas is read only for a mask operation or partial opacity. Its channels
				// then feed the multiply and the opacity blend in that order.
				if ((maskOperand != 0) || (opacity < 0x10000)) {
					final short oldColor = canvas[canvasOffset2];
					final int oldColor0 = (oldColor >> shift0) & mask0;
					final int oldColor1 = (oldColor >> shift1) & mask1;
					final int oldColor2 = (oldColor >> shift2) & mask2;
					switch (maskOperand) {
					case 1: // multiply
						newColor0 = newColor0 * oldColor0 / mask0;
						newColor1 = newColor1 * oldColor1 / mask1;
						newColor2 = newColor2 * oldColor2 / mask2;
						break;
					default:
						break;
					}
					if (opacity < 0x10000) {
						final int inverse = 0x10000 - opacity;
						newColor0 = opacity * newColor0 + inverse * oldColor0 + 0x8000 >> 16;
						newColor1 = opacity * newColor1 + inverse * oldColor1 + 0x8000 >> 16;
						newColor2 = opacity * newColor2 + inverse * oldColor2 + 0x8000 >> 16;
					}
				}
				// The three channels are ORed back into one short at their shifts.
				canvas[canvasOffset2] = (short) ((newColor0 << shift0) | (newColor1 << shift1)
						| (newColor2 << shift2));
				canvasOffset2 += canvasInc;
			}
			break;
		}
		default:
			break;
		}
	}

	private static void fillWork(final int color, final int fillColor, final int[]
			colorMaskWidth, final int[] colorMaskRightShift, final int maskOperand,
			final int opacity, final int[] work, final int workOffset, final int[] canvas,
			final int canvasOffset, final int canvasInc, final int count,
			final boolean clearWork) {
		final int end = workOffset + count;
		// This is the int-canvas counterpart of the short fill, with one or three channels; other
		// lengths paint nothing.
		switch (colorMaskWidth.length) {
		case 1: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int color0 = (color >> shift0) & mask0;
			final int fillColor0 = (fillColor >> shift0) & mask0;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < end; ++idx) {
				final int coverage = work[idx];
				if (clearWork) work[idx] = 0;
				// Same fill-or-color choice as the other fill overloads, done on the single
				// channel.
				int newColor = coverage <= 0 ? fillColor0 : coverage < 0x10000 ?
						coverage * color0 + (0x10000 - coverage) * fillColor0 + 0x8000 >> 16 : color0;
				if ((maskOperand != 0) || (opacity < 0x10000)) {
					final int oldColor = (canvas[canvasOffset2] >> shift0) & mask0;
					switch (maskOperand) {
					case 1: // multiply
						// Multiplying uses mask0 as full scale, then the opacity blend below mixes
						// in the old channel.
						newColor = newColor * oldColor / mask0;
						break;
					default:
						break;
					}
					if (opacity < 0x10000) newColor = opacity * newColor + (0x10000 - opacity) * oldColor
							+ 0x8000 >> 16;
				}
				canvas[canvasOffset2] = newColor << shift0;
				canvasOffset2 += canvasInc;
			}
			break;
		}
		case 3: {
			final int mask0 = (1 << colorMaskWidth[0]) - 1;
			final int shift0 = colorMaskRightShift[0];
			final int mask1 = (1 << colorMaskWidth[1]) - 1;
			final int shift1 = colorMaskRightShift[1];
			final int mask2 = (1 << colorMaskWidth[2]) - 1;
			final int shift2 = colorMaskRightShift[2];
			final int color0 = (color >> shift0) & mask0;
			final int color1 = (color >> shift1) & mask1;
			final int color2 = (color >> shift2) & mask2;
			final int fillColor0 = (fillColor >> shift0) & mask0;
			final int fillColor1 = (fillColor >> shift1) & mask1;
			final int fillColor2 = (fillColor >> shift2) & mask2;
			for (int idx = workOffset, canvasOffset2 = canvasOffset; idx < end; ++idx) {
				// Each cell is cleared after reading when clearWork is set, as in every other
				// painter.
				final int coverage = work[idx];
				if (clearWork) work[idx] = 0;
				int newColor0;
				int newColor1;
				int newColor2;
				if (coverage <= 0) {
					newColor0 = fillColor0;
					newColor1 = fillColor1;
					newColor2 = fillColor2;
				} else if (coverage < 0x10000) {
					final int inverse = 0x10000 - coverage;
					newColor0 = coverage * color0 + inverse * fillColor0 + 0x8000 >> 16;
					newColor1 = coverage * color1 + inverse * fillColor1 + 0x8000 >> 16;
					newColor2 = coverage * color2 + inverse * fillColor2 + 0x8000 >> 16;
				} else {
					newColor0 = color0;
					newColor1 = color1;
					newColor2 = color2;
				}
				// The mask operation is applied first, then the opacity blend, both on each
				// channel separately.
				if ((maskOperand != 0) || (opacity < 0x10000)) {
					final int oldColor = canvas[canvasOffset2];
					final int oldColor0 = (oldColor >> shift0) & mask0;
					final int oldColor1 = (oldColor >> shift1) & mask1;
					final int oldColor2 = (oldColor >> shift2) & mask2;
					switch (maskOperand) {
					case 1: // multiply
						newColor0 = newColor0 * oldColor0 / mask0;
						newColor1 = newColor1 * oldColor1 / mask1;
						newColor2 = newColor2 * oldColor2 / mask2;
						break;
					default:
						break;
					}
					if (opacity < 0x10000) {
						final int inverse = 0x10000 - opacity;
						newColor0 = opacity * newColor0 + inverse * oldColor0 + 0x8000 >> 16;
						newColor1 = opacity * newColor1 + inverse * oldColor1 + 0x8000 >> 16;
						newColor2 = opacity * newColor2 + inverse * oldColor2 + 0x8000 >> 16;
					}
				}
				// The three channels are ORed back into the int pixel at their shifts.
				canvas[canvasOffset2] = (newColor0 << shift0) | (newColor1 << shift1) | (newColor2 << shift2);
				canvasOffset2 += canvasInc;
			}
			break;
		}
		default:
			break;
		}
	}
	// --------------------------------------------------------------------------------------
	//
	// Shared worker of all runXxxY methods: decodes run-coded rows, accumulates their
	//    16.16 fixed-point coverages (scaled by scaleX/scaleY) in the work buffer, and
	//    paints each finished canvas line with mergeWork or fillWork.
	//
	// A row is described by instrBase[line]: kind 2 starts with the opposite ink, kind 4
	//    reads runs from instrPackages starting at instrOffset[line]. A negative run code
	//    carries its type in bits 12..15: 8 means 12 single-pixel flag bits, 9 two 6-bit
	//    runs, 10 three 4-bit runs.
	//
	// The work buffer holds three lines of count pixels: the current line, the next
	//    line (overflow of a row into it) and the lines that are fully covered.
	//
	// --------------------------------------------------------------------------------------
	private static void sharedRunY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages, int line,
			final int skip, final int rowWidth, final int rowCount, final int color,
			final boolean fill, final int fillColor, final Object source,
			final int sourceOffset, final int sourceGap, final int sourceWidth,
			final int sourceHeight, final int[] colorMaskWidth,
			final int[] colorMaskRightShift, int scaleX, int scaleY,
			final Object canvas, final int canvasOffset, final int canvasBitOffset,
			int canvasScan, final int canvasWidth, final int canvasHeight,
			final int[] work, int x, int y, final int xFraction, final int yFraction,
			boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity, final boolean isBit) {
		// The scale across lines is made positive; a negative value mirrors the line order and is
		// folded into flip. Which scale runs across depends on the rotation: scaleY for 0 and 180,
		// scaleX for 90 and 270.
		switch (rotation) {
		case 0:
		case 180:
			if (scaleY < 0) {
				scaleY = -scaleY;
				flip = !flip;
			}
			break;
		case 90:
		case 270:
			if (scaleX < 0) {
				scaleX = -scaleX;
				flip = !flip;
			}
			break;
		default:
			break;
		}
		// Drawing happens only when both scales are positive. A negative scale along the runs, or
		// any zero scale, returns without touching the canvas.
		if (scaleX > 0 && scaleY > 0) {
			int stepAlong = 0;
			int stepAcross = 0;
			int startFraction = 0;
			// stepAlong is the 16.16 canvas distance one row pixel covers along a run, and
			// stepAcross is the distance one row covers across lines. startFraction is the first
			// row pixel's sub-pixel offset. Rotations 180 and 270 walk their axis backwards, so
			// the offset is measured from the other side of the pixel.
			switch (rotation) {
			case 0:
				stepAlong = scaleX;
				stepAcross = scaleY;
				startFraction = xFraction;
				break;
			case 90:
				stepAlong = scaleY;
				stepAcross = scaleX;
				startFraction = yFraction;
				break;
			case 180:
				stepAlong = scaleX;
				stepAcross = scaleY;
				if (xFraction > 0) {
					startFraction = 0x10000 - xFraction;
				}
				break;
			case 270:
				stepAlong = scaleY;
				stepAcross = scaleX;
				if (yFraction > 0) {
					startFraction = 0x10000 - yFraction;
				}
				break;
			default:
				break;
			}
			// This is the number of canvas pixels the row touches, rounded up. Starting at 0x8000
			// with rowWidth 3 and stepAlong 0x10000 gives 0x47fff >> 16 = 4, because three pixels
			// starting halfway touch four.
			int count = startFraction + rowWidth * stepAlong + 0xffff >> 16;
			// clip the painted line to the canvas; clipShift counts the pixels cut at the start
			int clipShift = 0;
			switch (rotation) {
			case 0:
				// Rotation 0 runs rightwards from x. A negative x becomes a negative clipShift, so
				// the walk starts that many pixels before the canvas, and the right edge then
				// shortens count.
				if (x < 0) {
					clipShift = x;
					count += clipShift;
					x = 0;
				}
				if (x + count > canvasWidth) {
					count = canvasWidth - x;
				}
				break;
			case 90:
				// Rotation 90 runs downwards from y and is clipped at the top and bottom the same
				// way.
				if (y < 0) {
					clipShift = y;
					count += clipShift;
					y = 0;
				}
				if (y + count > canvasHeight) {
					count = canvasHeight - y;
				}
				break;
			case 180:
				// Rotation 180 runs leftwards from x, so clipping is mirrored. With canvasWidth
				// 100, x 104 and count 10, clipShift becomes -5, x becomes 99 and count 5,
				// covering columns 99 to 95.
				if (x >= canvasWidth) {
					clipShift = canvasWidth - 1 - x;
					count += clipShift;
					x = canvasWidth - 1;
				}
				if (x - count < -1) {
					count = x + 1;
				}
				break;
			case 270:
				// Rotation 270 runs upwards from y and is clipped like rotation 180.
				if (y >= canvasHeight) {
					clipShift = canvasHeight - 1 - y;
					count += clipShift;
					y = canvasHeight - 1;
				}
				if (y - count < -1) {
					count = y + 1;
				}
				break;
			default:
				break;
			}
			// Nothing is drawn when clipping leaves no pixels or when the caller's work buffer
			// cannot hold all three line regions.
			if (count > 0 && work.length >= 3 * count) {
				// mode: 1 byte, 2 short, 3 int, 4 bit canvas; +10 with a source array; +20 for fill
				int mode = 0;
				if (canvas instanceof byte[]) {
					mode = 1;
					if (source instanceof byte[]) {
						mode += 10;
					}
				} else if (canvas instanceof short[]) {
					mode = 2;
				} else if (canvas instanceof int[]) {
					// An int canvas uses bit mode only when isBit is set; the bit entry points
					// pass packed pixel words with this flag.
					if (isBit) {
						mode = 4;
					} else {
						mode = 3;
						if (source instanceof int[]) {
							mode += 10;
						}
					}
				}
				// Fill adds 20, so 21 to 24 are the fill painters. A mode without a case below
				// paints nothing.
				if (fill) {
					mode += 20;
				}
				int bitmask = 0;
				int canvasIndex;
				if (isBit) {
					// Bit canvases address words: canvasScan is the number of words per canvas
					// row. Bit index canvasBitOffset + x splits into a word (>> 5) and a mask with
					// the sign bit first; bit index 37 gives word 1 and mask 0x04000000.
					canvasIndex = canvasOffset + (y * canvasScan + (canvasBitOffset + x >> 5));
					bitmask = Integer.MIN_VALUE >>> (canvasBitOffset + x & 0x1f);
				} else {
					// for non-bit canvases canvasScan is the padding beyond the width
					canvasScan += canvasWidth;
					canvasIndex = canvasOffset + (y * canvasScan + x);
				}
				// targetLine counts canvas lines in the direction rows advance. Negative values
				// are lines before the canvas, and reaching lineLimit means leaving it.
				// lineFraction is where the next row starts within the current line. lineInc steps
				// canvasIndex to the next line and pixelInc to the next pixel along it.
				int lineLimit = 0;
				int targetLine = 0;
				int lineFraction = 0;
				int pixelInc = 0;
				boolean bitAlongRun = false;
				int lineInc = 0;
				boolean bitAcrossLines = false;
				switch (rotation) {
				case 0:
				case 180:
					lineLimit = canvasHeight;
					// Rows go down from y for rotation 0 unflipped or 180 flipped; otherwise they
					// go up. In the upward case targetLine counts from the bottom edge, so y =
					// canvasHeight - 1 maps to 0, and the sub-pixel start is mirrored.
					if (rotation == (flip ? 180 : 0)) {
						targetLine = y;
						lineFraction = yFraction;
						lineInc = canvasScan;
					} else {
						targetLine = canvasHeight - 1 - y;
						if (yFraction > 0) {
							lineFraction = 0x10000 - yFraction;
						}
						lineInc = -canvasScan;
					}
					// Runs go right for rotation 0 and left for 180.
					if (rotation == 0) {
						pixelInc = 1;
					} else {
						pixelInc = -1;
					}
					// On a bit canvas the run stays inside words, so the painters move the bitmask
					// along the run while line steps move whole word rows.
					bitAlongRun = isBit;
					break;
				case 90:
				case 270:
					lineLimit = canvasWidth;
					// For rotation 90 unflipped or 270 flipped, the first row lands in column x
					// and later rows move left; otherwise they move right. Runs go down the column
					// for 90 and up for 270, one stride per pixel.
					if (rotation == (flip ? 270 : 90)) {
						targetLine = canvasWidth - 1 - x;
						if (xFraction > 0) {
							lineFraction = 0x10000 - xFraction;
						}
						lineInc = -1;
					} else {
						targetLine = x;
						lineFraction = xFraction;
						lineInc = 1;
					}
					// On a bit canvas a column change moves the bitmask, so line stepping below
					// shifts the mask instead of adding lineInc.
					bitAcrossLines = isBit;
					if (rotation == 90) {
						pixelInc = canvasScan;
						break;
					}
					pixelInc = -canvasScan;
					break;
				default:
					break;
				}
				// The regions are [0, count) for the current line, [count, 2*count) for the next
				// line and [2*count, 3*count) for fully covered lines. Current and next swap roles
				// after each painted line; the full region stays in place.
				clearWork(work, 0, 3 * count);
				int workCurrent = 0;
				int workNext = count;
				final int workFull = 2 * count;
				// Rows are consumed in order while canvas lines remain. line indexes the
				// instruction row and advances with row, even when a row is not decoded.
				for (int row = 0; row < rowCount && targetLine < lineLimit; row++) {
					// rowEnd is where this row ends, in 16.16 lines from the start of the current
					// line. A row starting at 0xC000 with stepAcross 0x8000 ends at 0x14000,
					// crossing into the next line.
					int rowEnd = lineFraction + stepAcross;
					// Rows lying wholly on lines before the canvas are not decoded, since those
					// lines are only cleared.
					if (targetLine + (rowEnd >> 16) >= 0) {
						boolean fullLine = false;
						int overflow = 0;
						// A row that spills past the current line is split. The part up to the
						// line end gives the current weight, and the remainder weighs the next
						// region. If the row reaches two lines or more, the lines in between are
						// complete. For stepAcross 0x28000 from 0: weight 0x10000, one full line,
						// overflow 0x8000.
						if (rowEnd > 0x10000) {
							if (rowEnd >= 0x20000) {
								fullLine = true;
							}
							overflow = rowEnd & 0xffff;
							rowEnd = 0x10000;
						}
						final int weight = rowEnd - lineFraction;
						// Quartered weights keep weightQ * partial within int for partial up to
						// 0x10000, and the >> 14 in the adds restores the scale. Weight 0x8000
						// over half a pixel adds 0x2000 * 0x8000 >> 14 = 0x4000.
						final int weightQ = weight >> 2;
						final int overflowQ = overflow >> 2;
						// A run paints when ink is false, and ink toggles with every positive run.
						// run is the current length, or -1 when none. bitFlags is the next flag
						// bit to read. nextRun and nextRun2 are packed runs still waiting.
						// remaining counts row pixels after the skip that are still to be painted.
						int toSkip = skip;
						boolean ink = true;
						int run = -1;
						int bitFlags = 0;
						int nextRun = -1;
						int nextRun2 = -1;
						int packageIndex = 0;
						int packagePos = 0;
						short[] instrPackage = null;
						int remaining = rowWidth;
						// Kind 2 is a full row: one run of the opposite ink over the whole row, with
						// no runs stored. Kind 4 reads runs from its package position. For any other
						// kind run stays -1, and the row contributes nothing to the work buffer.
						switch (instrBase[line]) {
						// Starting with ink false makes the single run paint, and its length skip
						// + rowWidth covers both the skipped and the painted part.
						case 2:
							ink = false;
							run = skip + rowWidth;
							break;
						case 4: {
							// The flat position is split into a package and an offset inside it.
							// With packageLength 256, position 600 is package 2, entry 88.
							final int position = instrOffset[line];
							packageIndex = position / packageLength;
							instrPackage = instrPackages[packageIndex];
							packagePos = position % packageLength;
							// The first code is unpacked without toggling ink. With ink true, a
							// kind 4 row therefore begins with an unpainted run and then
							// alternates.
							run = instrPackage[packagePos++];
							// For a negative short, bits 12..15 after sign extension give the code
							// type. Type 8 keeps the code and reads its low 12 bits as flags from
							// bit 11 down. Type 9 splits bits 6..11 and 0..5, and type 10 splits
							// bits 8..11, 4..7 and 0..3, in that order. Any other negative code
							// leaves run negative.
							switch (run >> 12 & 0xf) {
							case 8:
								bitFlags = 2048;
								break;
							case 9:
								nextRun = run & 0x3f;
								run = run >>> 6 & 0x3f;
								break;
							case 10:
								nextRun2 = run & 0xf;
								nextRun = run >>> 4 & 0xf;
								run = run >>> 8 & 0xf;
								break;
							default:
								break;
							}
							break;
						}
						default:
							break;
						}
						// skip the pixels before the painted part of the row
						while (toSkip > 0) {
							// Each flag bit is one pixel. When the last flag is used up, ink takes
							// the lowest flag bit and run becomes 0, so the next pass reads a new
							// code.
							if (bitFlags != 0) {
								bitFlags >>>= 1;
								if (bitFlags == 0) {
									ink = (run & 1) != 0;
									run = 0;
								}
								toSkip--;
								continue;
							}
							if (run < 0) {
								break;
							}
							// The skip ends inside this run, and only its tail is left for
							// painting.
							if (toSkip < run) {
								run -= toSkip;
								break;
							}
							toSkip -= run;
							// Packed runs waiting in nextRun and nextRun2 are used first.
							// Otherwise the next code is read, moving to the next package when the
							// current one is exhausted.
							if (nextRun >= 0) {
								run = nextRun;
								nextRun = nextRun2;
								nextRun2 = -1;
							} else {
								if (packagePos >= packageLength) {
									packageIndex++;
									instrPackage = instrPackages[packageIndex];
									packagePos = 0;
								}
								run = instrPackage[packagePos++];
							}
							// Types 9 and 10 toggle ink like a plain run, since their first packed
							// run follows the previous one. Any other negative type resets ink and
							// leaves run negative, which ends both the skip and the row.
							if (run < 0) {
								switch (run >> 12 & 0xf) {
								case 8:
									bitFlags = 2048;
									continue;
								case 9:
									nextRun = run & 0x3f;
									run = run >>> 6 & 0x3f;
									ink = !ink;
									continue;
								case 10:
									nextRun2 = run & 0xf;
									nextRun = run >>> 4 & 0xf;
									run = run >>> 8 & 0xf;
									ink = !ink;
									continue;
								default:
									ink = true;
									continue;
								}
							}
							// A positive run alternates its painting state with the previous run.
							// A zero-length run toggles ink once more, so the state on either side
							// of it continues.
							ink = !ink;
						}
						// fraction is the sub-pixel position along the canvas line and pixel is
						// the canvas pixel index. Starting at clipShift, pixels below zero are
						// walked but never written.
						int fraction = startFraction;
						int pixel = clipShift;
						while (pixel < count) {
							// Codes are read until a run with pixels, or flags, is ready. Once
							// remaining reaches zero and no packed run waits, run becomes -1 and
							// the row is finished.
							while (bitFlags == 0 && run == 0) {
								if (nextRun >= 0) {
									run = nextRun;
									nextRun = nextRun2;
									nextRun2 = -1;
								} else if (remaining <= 0) {
									run = -1;
								} else {
									if (packagePos >= packageLength) {
										packageIndex++;
										instrPackage = instrPackages[packageIndex];
										packagePos = 0;
									}
									run = instrPackage[packagePos++];
								}
								if (run < 0) {
									switch (run >> 12 & 0xf) {
									case 8:
										bitFlags = 2048;
										continue;
									case 9:
										nextRun = run & 0x3f;
										run = run >>> 6 & 0x3f;
										ink = !ink;
										continue;
									case 10:
										nextRun2 = run & 0xf;
										nextRun = run >>> 4 & 0xf;
										run = run >>> 8 & 0xf;
										ink = !ink;
										continue;
									default:
										continue;
									}
								}
								ink = !ink;
							}
							if (run < 0 && bitFlags == 0) {
								break;
							}
							int length;
							boolean on;
							// Flag pixels are painted one at a time by their bit; runs paint when
							// ink is false. Because ink is set from the lowest flag bit, the run
							// read after the flags toggles ink and is painted like the last flag
							// pixel.
							if (bitFlags != 0) {
								length = 1;
								on = (run & bitFlags) != 0;
								bitFlags >>>= 1;
								if (bitFlags == 0) {
									ink = (run & 1) != 0;
									run = 0;
								}
							} else {
								length = run;
								on = !ink;
								run = 0;
							}
							// Only pixels decoded here count toward rowWidth; skipped pixels were
							// consumed before remaining was set.
							remaining -= length;
							// span is the run's length in canvas pixels, as a 16.16 value.
							final int span = length * stepAlong;
							final int end = fraction + span;
							// The run crosses at least one canvas pixel boundary. The first pixel
							// gets what is left of itself, whole pixels get full weight, and the
							// last reached pixel gets the leftover. From fraction 0xC000, a span
							// of 0x28000 adds 0x4000, 0x10000 and 0x10000, then leaves fraction
							// 0x4000 for the next pixel.
							if (end >= 0x10000) {
								int rest = end;
								if (on && pixel >= 0) {
									final int partial = 0x10000 - fraction;
									work[workCurrent + pixel] += weightQ * partial >> 14;
									if (fullLine) {
										work[workFull + pixel] += partial;
									}
									if (overflow > 0) {
										work[workNext + pixel] += overflowQ * partial >> 14;
									}
								}
								pixel++;
								// Full pixels add weight directly, without the rounding of the
								// quartered product. The loop also stops at count, so clipped
								// pixels at the far end are never reached.
								for (; rest >= 0x20000 && pixel < count; pixel++, rest -= 0x10000) {
									if (on && pixel >= 0) {
										work[workCurrent + pixel] += weight;
										if (fullLine) {
											work[workFull + pixel] += 0x10000;
										}
										if (overflow > 0) {
											work[workNext + pixel] += overflow;
										}
									}
								}
								// The leftover below one pixel goes to the pixel just reached and
								// becomes the start fraction of the next run.
								fraction = rest & 0xffff;
								if (on && pixel >= 0 && pixel < count) {
									work[workCurrent + pixel] += weightQ * fraction >> 14;
									if (fullLine) {
										work[workFull + pixel] += fraction;
									}
									if (overflow > 0) {
										work[workNext + pixel] += overflowQ * fraction >> 14;
									}
								}
								continue;
							}
							// The run ends inside the current pixel, so only its share is added
							// and the fraction moves on.
							if (on && pixel >= 0) {
								work[workCurrent + pixel] += weightQ * span >> 14;
								if (fullLine) {
									work[workFull + pixel] += span;
								}
								if (overflow > 0) {
									work[workNext + pixel] += overflowQ * span >> 14;
								}
							}
							fraction = end;
						}
					}
					// Moves on to the next instruction row and advances the current line by one
					// row height.
					line++;
					lineFraction += stepAcross;
					// A canvas line is finished when the accumulated row heights cross a pixel
					// boundary, or when the last row has been added. Only then is it painted.
					// The part of the last row reaching into the next line is painted as well.
					boolean lastRow = row == rowCount - 1;
					// Each pass paints one line from the current region and swaps regions, so the
					// overflow becomes current. It then steps the canvas position and paints any
					// fully covered lines. On the last row, lastRow keeps one more pass only if
					// the row spilled into another line: lineFraction 0x18000 paints the line,
					// then the 0x8000 remainder.
					while ((lineFraction >= 0x10000 || lastRow) && targetLine < lineLimit) {
						final boolean crossed = lineFraction >= 0x10000;
						// Lines before the canvas are not painted, but their region is still
						// cleared so their coverage cannot leak into later lines.
						if (targetLine >= 0) {
							switch (mode) {
							// Every painter here gets clearWork true, so the region is zero again
							// before the swap turns it into the next region.
							case 1:
								mergeWork((byte) color, maskOperand, opacity, work, workCurrent, (byte[]) canvas,
										canvasIndex, pixelInc, count, true);
								break;
							case 2:
								mergeWork((short) color, colorMaskWidth, colorMaskRightShift, maskOperand, opacity,
										work, workCurrent, (short[]) canvas, canvasIndex, pixelInc, count, true);
								break;
							case 3:
								mergeWork(color, colorMaskWidth, colorMaskRightShift, maskOperand, opacity, work,
										workCurrent, (int[]) canvas, canvasIndex, pixelInc, count, true);
								break;
							case 4:
								mergeWork((color & 1) != 0, maskOperand, work, workCurrent, (int[]) canvas,
										canvasIndex, bitmask, pixelInc, bitAlongRun, count, true);
								break;
							case 11:
								// The source row follows the instruction row proportionally: row 3
								// of 4 over 8 source rows selects source row 6, with rows
								// sourceWidth + sourceGap elements apart. The clipped pixel count
								// is converted to whole source pixels, and the stretch width is
								// the row's scaled width.
								mergeWork((byte[]) source, sourceOffset + row * sourceHeight / rowCount
										* (sourceWidth + sourceGap),
										-(int) (clipShift * ((long) sourceWidth << 16) / (rowWidth * stepAlong)),
										sourceWidth, rowWidth * stepAlong, maskOperand, opacity, work, workCurrent,
										(byte[]) canvas, canvasIndex, pixelInc, count, true);
								break;
							case 13:
								mergeWork((int[]) source, sourceOffset + row * sourceHeight / rowCount
										* (sourceWidth + sourceGap),
										-(int) (clipShift * ((long) sourceWidth << 16) / (rowWidth * stepAlong)),
										sourceWidth, rowWidth * stepAlong, colorMaskWidth, colorMaskRightShift,
										maskOperand, opacity, work, workCurrent, (int[]) canvas, canvasIndex,
										pixelInc, count, true);
								break;
							case 21:
								fillWork((byte) color, (byte) fillColor, maskOperand, opacity, work, workCurrent,
										(byte[]) canvas, canvasIndex, pixelInc, count, true);
								break;
							case 22:
								fillWork((short) color, (short) fillColor, colorMaskWidth, colorMaskRightShift,
										maskOperand, opacity, work, workCurrent, (short[]) canvas, canvasIndex,
										pixelInc, count, true);
								break;
							case 23:
								fillWork(color, fillColor, colorMaskWidth, colorMaskRightShift, maskOperand, opacity,
										work, workCurrent, (int[]) canvas, canvasIndex, pixelInc, count, true);
								break;
							case 24:
								fillWork((color & 1) != 0, (fillColor & 1) != 0, maskOperand, work, workCurrent,
										(int[]) canvas, canvasIndex, bitmask, pixelInc, bitAlongRun, count, true);
								break;
							default:
								break;
							}
						} else {
							clearWork(work, workCurrent, count);
						}
						// The overflow region becomes current, and the painted (now zeroed) region
						// takes the next-line role.
						final int swap = workCurrent;
						workCurrent = workNext;
						workNext = swap;
						// On a bit canvas with lines as columns, stepping a line moves the bitmask
						// one pixel, wrapping into the neighbouring word as the painters do.
						if (bitAcrossLines) {
							if (lineInc < 0) {
								bitmask <<= 1;
								if (bitmask == 0) {
									canvasIndex--;
									bitmask = 1;
								}
							} else if (lineInc > 0) {
								bitmask >>>= 1;
								if (bitmask == 0) {
									canvasIndex++;
									bitmask = Integer.MIN_VALUE;
								}
							}
						} else {
							canvasIndex += lineInc;
						}
						targetLine++;
						// lines fully covered by the row are painted from the full-coverage part
						for (; targetLine < lineLimit && lineFraction >= 0x20000; targetLine++) {
							lineFraction -= 0x10000;
							final boolean last = lineFraction < 0x20000;
							if (targetLine >= 0) {
								switch (mode) {
								case 1:
									mergeWork((byte) color, maskOperand, opacity, work, workFull, (byte[]) canvas,
											canvasIndex, pixelInc, count, last);
									break;
								case 2:
									mergeWork((short) color, colorMaskWidth, colorMaskRightShift, maskOperand,
											opacity, work, workFull, (short[]) canvas, canvasIndex, pixelInc, count,
											last);
									break;
								case 3:
									mergeWork(color, colorMaskWidth, colorMaskRightShift, maskOperand, opacity, work,
											workFull, (int[]) canvas, canvasIndex, pixelInc, count, last);
									break;
								case 4:
									mergeWork((color & 1) != 0, maskOperand, work, workFull, (int[]) canvas,
											canvasIndex, bitmask, pixelInc, bitAlongRun, count, last);
									break;
								case 11:
									mergeWork((byte[]) source, sourceOffset + row * sourceHeight / rowCount
											* (sourceWidth + sourceGap),
											-(int) (clipShift * ((long) sourceWidth << 16) / (rowWidth * stepAlong)),
											sourceWidth, rowWidth * stepAlong, maskOperand, opacity, work, workFull,
											(byte[]) canvas, canvasIndex, pixelInc, count, last);
									break;
								case 13:
									mergeWork((int[]) source, sourceOffset + row * sourceHeight / rowCount
											* (sourceWidth + sourceGap),
											-(int) (clipShift * ((long) sourceWidth << 16) / (rowWidth * stepAlong)),
											sourceWidth, rowWidth * stepAlong, colorMaskWidth, colorMaskRightShift,
											maskOperand, opacity, work, workFull, (int[]) canvas, canvasIndex,
											pixelInc, count, last);
									break;
								case 21:
									fillWork((byte) color, (byte) fillColor, maskOperand, opacity, work, workFull,
											(byte[]) canvas, canvasIndex, pixelInc, count, last);
									break;
								case 22:
									fillWork((short) color, (short) fillColor, colorMaskWidth, colorMaskRightShift,
											maskOperand, opacity, work, workFull, (short[]) canvas, canvasIndex,
											pixelInc, count, last);
									break;
								case 23:
									fillWork(color, fillColor, colorMaskWidth, colorMaskRightShift, maskOperand,
											opacity, work, workFull, (int[]) canvas, canvasIndex, pixelInc, count,
											last);
									break;
								case 24:
									fillWork((color & 1) != 0, (fillColor & 1) != 0, maskOperand, work, workFull,
											(int[]) canvas, canvasIndex, bitmask, pixelInc, bitAlongRun, count, last);
									break;
								default:
									break;
								}
							} else if (last) {
								// As when painting, only the last of these lines clears the full
								// region.
								clearWork(work, workFull, count);
							}
							if (bitAcrossLines) {
								if (lineInc < 0) {
									bitmask <<= 1;
									if (bitmask == 0) {
										canvasIndex--;
										bitmask = 1;
									}
								} else if (lineInc > 0) {
									bitmask >>>= 1;
									if (bitmask == 0) {
										canvasIndex++;
										bitmask = Integer.MIN_VALUE;
									}
								}
							} else {
								canvasIndex += lineInc;
							}
						}
						// Whole lines already painted are dropped, keeping where the next row
						// starts within the new current line.
						lineFraction &= 0xffff;
						// After a final line that was not crossed, or with no leftover, the loop
						// ends.
						lastRow = lastRow && crossed && lineFraction > 0;
					}
				}
				return;
			}
			return;
		}
	}
	// --------------------------------------------------------------------------------------
	//
	// runXxxY methods - entry points per canvas type, all delegating to sharedRunY
	//
	// --------------------------------------------------------------------------------------
	static void runBitY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final boolean bit, final int scaleX, final int scaleY,
			final int[] canvas, final int canvasOffset, final int canvasBitOffset,
			final int canvasScan, final int canvasWidth, final int canvasHeight,
			final int[] work, final int x, final int y, final int xFraction,
			final int yFraction, final boolean flip, final int rotation,
			final int[] reserved, final int maskOperand) {
		// The bit becomes color 1 or 0, with no source or channels. Opacity is 0 since the bit
		// painters take none, and isBit selects word-and-mask addressing.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount,
				bit ? 1 : 0, false, 0, null, 0, 0, 0, 0, null, null, scaleX, scaleY,
				canvas, canvasOffset, canvasBitOffset, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand, 0, true);
	}
	//
	static void runByteY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final byte color, final int scaleX, final int scaleY,
			final byte[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// Offsets and scans count byte elements, so the bit offset is 0. The byte color is
		// sign-extended here and cast back to a byte in the painter.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount, color, false, 0, null, 0, 0, 0, 0,
				null, null, scaleX, scaleY, canvas, canvasOffset, 0, canvasScan,
				canvasWidth, canvasHeight, work, x, y, xFraction, yFraction, flip, rotation,
				reserved, maskOperand, opacity, false);
	}
	//
	static void runByteY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final byte[] sourceArray, final int sourceOffset, final int sourceGap,
			final int sourceWidth, final int sourceHeight,
			final int scaleX, final int scaleY,
			final byte[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// Colors come from sourceArray rows through mode 11, which does not read the color
		// argument.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount, -1, false, 0, sourceArray,
				sourceOffset, sourceGap, sourceWidth, sourceHeight, null, null, scaleX,
				scaleY, canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
	//
	static void runShortY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final short color, final int[] colorMaskWidth, final int[] colorMaskRightShift,
			final int scaleX, final int scaleY,
			final short[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// The short color is passed with its channel layout; the short canvas selects mode 2.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount, color, false, 0, null, 0, 0, 0, 0,
				colorMaskWidth, colorMaskRightShift, scaleX, scaleY,
				canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
	//
	static void runIntY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final int color, final int[] colorMaskWidth, final int[] colorMaskRightShift,
			final int scaleX, final int scaleY,
			final int[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// The int canvas without isBit selects mode 3, painted through the given channel layout.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount,
				color, false, 0, null, 0, 0, 0, 0, colorMaskWidth, colorMaskRightShift,
				scaleX, scaleY, canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
	//
	static void runIntY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final int[] sourceArray, final int sourceOffset, final int sourceGap,
			final int sourceWidth, final int sourceHeight,
			final int[] colorMaskWidth, final int[] colorMaskRightShift,
			final int scaleX, final int scaleY,
			final int[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// The int source with an int canvas selects mode 13, taking colors from sourceArray rows
		// through the given channel layout.
		sharedRunY(instrBase, instrOffset, packageLength, instrPackages,
				line, skip, rowWidth, rowCount, -1, false, 0, sourceArray,
				sourceOffset, sourceGap, sourceWidth, sourceHeight, colorMaskWidth,
				colorMaskRightShift, scaleX, scaleY, canvas, canvasOffset, 0, canvasScan,
				canvasWidth, canvasHeight, work, x, y, xFraction, yFraction, flip, rotation,
				reserved, maskOperand, opacity, false);
	}
	//
	static void runBitFillY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final boolean bit, final boolean fillBit, final int scaleX,
			final int scaleY, final int[] canvas, final int canvasOffset,
			final int canvasBitOffset, final int canvasScan, final int canvasWidth,
			final int canvasHeight, final int[] work, final int x, final int y,
			final int xFraction, final int yFraction, final boolean flip,
			final int rotation, final int[] reserved, final int maskOperand) {
		// Same as runBitY, but with fill set, so pixels at or below quarter coverage are set to
		// fillBit instead of being kept.
		sharedRunY(instrBase, instrOffset, packageLength,
				instrPackages, line, skip, rowWidth, rowCount, bit ? 1 : 0,
				true, fillBit ? 1 : 0, null, 0, 0, 0, 0, null, null, scaleX, scaleY,
				canvas, canvasOffset, canvasBitOffset, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand, 0, true);
	}
	//
	static void runByteFillY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final byte color, final byte fillColor, final int scaleX,
			final int scaleY, final byte[] canvas, final int canvasOffset,
			final int canvasScan, final int canvasWidth, final int canvasHeight,
			final int[] work, final int x, final int y, final int xFraction,
			final int yFraction, final boolean flip, final int rotation,
			final int[] reserved, final int maskOperand, final int opacity) {
		// Fill mode 21 writes every pixel of each painted byte line, using fillColor where there
		// is no coverage.
		sharedRunY(instrBase, instrOffset, packageLength,
				instrPackages, line, skip, rowWidth, rowCount, color, true, fillColor,
				null, 0, 0, 0, 0,
				null, null,
				scaleX, scaleY, canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
	//
	static void runShortFillY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final short color, final short fillColor, final int[] colorMaskWidth,
			final int[] colorMaskRightShift, final int scaleX, final int scaleY,
			final short[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// Fill mode 22 rebuilds each short pixel from the given channels.
		sharedRunY(instrBase, instrOffset, packageLength,
				instrPackages, line, skip, rowWidth, rowCount, color, true, fillColor,
				null, 0, 0, 0, 0,
				colorMaskWidth, colorMaskRightShift,
				scaleX, scaleY, canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
	//
	static void runIntFillY(final byte[] instrBase, final int[] instrOffset,
			final int packageLength, final short[][] instrPackages,
			final int line, final int skip, final int rowWidth, final int rowCount,
			final int color, final int fillColor, final int[] colorMaskWidth,
			final int[] colorMaskRightShift, final int scaleX, final int scaleY,
			final int[] canvas, final int canvasOffset, final int canvasScan,
			final int canvasWidth, final int canvasHeight, final int[] work,
			final int x, final int y, final int xFraction, final int yFraction,
			final boolean flip, final int rotation, final int[] reserved,
			final int maskOperand, final int opacity) {
		// Fill mode 23 rebuilds each int pixel from the given channels.
		sharedRunY(instrBase, instrOffset, packageLength,
				instrPackages, line, skip, rowWidth, rowCount,
				color, true, fillColor, null, 0, 0, 0, 0, colorMaskWidth, colorMaskRightShift,
				scaleX, scaleY, canvas, canvasOffset, 0, canvasScan, canvasWidth, canvasHeight,
				work, x, y, xFraction, yFraction, flip, rotation, reserved, maskOperand,
				opacity, false);
	}
}
