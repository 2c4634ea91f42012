/*
 * Draws a scrollbar on a canvas, horizontal or vertical, with a minus button, a plus button, a
 * track and a thumb whose length follows the visible share of the range. setValues and reshape
 * store the range and value and size the thumb from the component's length. update repaints the
 * parts whose draw flags are set, then clears those flags. handleEvent maps mouse positions to
 * part codes: button and track presses step the value through doPressed and start a thread running
 * run, which keeps stepping until MOUSE_UP sets itsPressed back to 0. Thumb drags map back to a
 * value through thumb2val, and every value change goes through setVal, which clamps it and queues
 * an action task.
 */
package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;
import elneRel.ui.FISTuiWheelDest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Needed because the class overrides the deprecated AWT 1.0 methods handleEvent, reshape,
 * preferredSize and minimumSize, and also calls size().
 */
@SuppressWarnings("deprecation")
public class AwtFISTuiScrollbar extends AwtFISTuiCanvas implements FISTuiWheelDest, Runnable {
	/**
	 * Picks the major axis: when true, width is the length that the buttons, track and thumb
	 * share, and height is the thickness.
	 */
	private boolean itsHorizontal = false;

	// Current ui and layout information, not subject to user changes.
	private Image itsMinusImage;
	private Image itsPlusImage;
	private Image itsMinusDisabledImage;
	private Image itsPlusDisabledImage;

	// Current state, subject to user changes.
	private int itsFirstLineIncr = 1;
	private int itsRestLineIncr = 16;
	private int itsPageIncr = 64;
	private int itsMinimum = 0;
	private int itsMaximum = 100;
	private int itsValue = 50;
	/**
	 * Starts at -1 so the first setValues call never matches a real size and always computes the
	 * thumb.
	 */
	private int itsSetValsDim = -1; // Last dimension setValues was done for.
	/**
	 * Also the bar's thickness in preferredSize and minimumSize.
	 */
	private int itsEdgeMajor = 18; // Major axis size at each end other than the main bar.
	private int itsThumbMajor = 24; // Major axis size of thumb.
	private int itsThumbCadjust; // Offset of the press point from the thumb centre.
	/**
	 * Holds a part code, or 0 when nothing is under the pointer.
	 */
	private int itsHilighted = 0;
	private int itsPressed = 0; // See *_PART codes below.
	private int itsPressedX; // Current X for repeat increments.
	private int itsPressedY; // Current Y for repeat increments.

	// Drawing flags.
	private boolean itsDrawMinus;
	private boolean itsDrawPlus;
	private boolean itsDrawBar;
	private boolean itsDrawThumb;

	// Generic button states._DISABLED and _PRESSED may be null.
	private Image itsButtonImage;
	private Image itsButtonHilightedImage;
	private Image itsButtonPressedImage;
	private Image itsButtonDisabledImage;

	// Thumb images. The dark variants are used while the adjacent bar
	// part is pressed.
	// TL is the leading end piece, drawn at the start of the thumb.
	private Image itsThumbTLImage;
	private Image itsThumbTLdarkImage;
	private Image itsThumbTLHilightedImage;
	private Image itsThumbTLPressedImage;

	// 8-wide "middle piece" images for thumb.
	private Image itsThumb8Image;
	private Image itsThumb8HilightedImage;
	private Image itsThumb8PressedImage;

	// 16-wide "middle piece" images for thumb.
	private Image itsThumb16Image;
	private Image itsThumb16HilightedImage;
	private Image itsThumb16PressedImage;

	// 32-wide "middle piece" images for thumb.
	private Image itsThumb32Image;
	private Image itsThumb32HilightedImage;
	private Image itsThumb32PressedImage;

	// BR is the trailing end piece, drawn at itsThumbMajor - 8 from the
	// start of the thumb.
	private Image itsThumbBRImage;
	private Image itsThumbBRdarkImage;
	private Image itsThumbBRHilightedImage;
	private Image itsThumbBRPressedImage;

	private Component itsEnduringFocus = null;

	// Part values for hilighting and pressing.
	private static final int MINUS_PART = 1;
	private static final int PLUS_PART = 2;
	private static final int THUMB_PART = 5;
	private static final int BAR_PART1 = 10;
	private static final int BAR_PART2 = 20;

	public AwtFISTuiScrollbar() {
		this(1);
	}

	// Orientation 1 is vertical; anything else is horizontal.
	public AwtFISTuiScrollbar(int orientation) {
		itsHorizontal = (orientation != 1);
	}

	@Override
	protected void observedImageComplete(Image itsImage) {
		// This is only for repainting the +/- components.
		if (itsImage == itsMinusImage || itsImage == itsMinusDisabledImage) {
			itsDrawMinus = true;
		}
		if (itsImage == itsPlusImage || itsImage == itsPlusDisabledImage) {
			itsDrawPlus = true;
		}
	}

	/**
	 * Stored as given and read on each later step by doPressed and wheelRot.
	 */
	public void setIncrements(int firstLine, int restLine, int page) {
		itsFirstLineIncr = firstLine;
		itsRestLineIncr = restLine;
		itsPageIncr = page;
	}

	/**
	 * Reads the current major length so a resize alone forces the thumb size to be recomputed; a
	 * call that changes nothing, size included, returns without repainting. The value is stored as
	 * given, without clamping to the range.
	 */
	public void setValues(int value, int minimum, int maximum) {
		int dim = ((itsHorizontal) ? size().width : size().height);
		if (value == itsValue && minimum == itsMinimum && maximum == itsMaximum && dim == itsSetValsDim) {
			return;
		}
		itsSetValsDim = dim;

		// Only update the +/- enablement if the min/max change, as
		// the position of the thumb is irrelevent here.
		if (minimum != itsMinimum || maximum != itsMaximum) {
			itsMinimum = minimum;
			itsMaximum = maximum;
			itsDrawMinus = true;
			itsDrawPlus = true;
		}

		itsValue = value;

		// Reset on every call so a larger range or a shorter bar can shrink the thumb again.
		itsThumbMajor = 24;
		// The thumb is at least 24 long and grows with the visible share
		// of the range. If there's no visible range, leave it at the minimum.
		int examineRange = itsSetValsDim - 2 * itsEdgeMajor;
		if (examineRange > 0 && itsMaximum > itsMinimum) {
			// Example: a bar 136 long with 18-pixel ends gives examineRange 100; range 0..100
			// gives 10000/200 = 50, while 0..400 gives 10000/500 = 20, which stays at the 24
			// floor.
			int thumb = (examineRange * examineRange) / (examineRange + itsMaximum - itsMinimum);
			if (thumb > itsThumbMajor) {
				itsThumbMajor = thumb;
			}
		}

		itsDrawBar = true;
		repaint();
	}

	public int getMinimum() {
		return itsMinimum;
	}

	public int getMaximum() {
		return itsMaximum;
	}

	public int getValue() {
		return itsValue;
	}

	@Override
	public void wheelRot(int rot) {
		setVal(itsValue + rot * itsRestLineIncr);
	}

	@Override
	public void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		setValues(itsValue, itsMinimum, itsMaximum);
	}

	@Override
	public void paint(Graphics g) {
		itsDrawMinus = true;
		itsDrawPlus = true;
		itsDrawBar = true;
		update(g);
	}

	@Override
	public void update(Graphics g) {
		Dimension size = size();
		if (size == null) {
			return;
		}

		int w = size.width;
		int h = size.height;

		boolean minusDr = true;
		boolean plusDr = true;
		boolean sliderDr = true;
		boolean thumbDr = true;

		// When isClipped returns false, only flagged parts are drawn and their flags are consumed;
		// otherwise all parts are drawn and the flags are left set.
		if (isClipped(g, 0, 0, w, h) == false) {
			minusDr = false;
			plusDr = false;
			sliderDr = false;
			thumbDr = false;
			if (itsDrawMinus) {
				minusDr = true;
				itsDrawMinus = false;
			}
			if (itsDrawPlus) {
				plusDr = true;
				itsDrawPlus = false;
			}
			if (itsDrawBar) {
				sliderDr = true;
				itsDrawBar = false;
			}
			if (itsDrawThumb) {
				thumbDr = true;
				itsDrawThumb = false;
			}
		}

		Color baseColor = getBackground();

		// Arrow icons load on the first update with a background colour; the disabled icons are
		// derived using a brightened background.
		if (itsMinusImage == null && baseColor != null) {
			Color baseBright = AwtFISTuiUtils.brightenColor(baseColor, 75);
			if (itsHorizontal) {
				itsMinusImage = AwtFISTuiUtils.getIcon("scrollleft.gif");
				itsPlusImage = AwtFISTuiUtils.getIcon("scrollright.gif");
			} else {
				itsMinusImage = AwtFISTuiUtils.getIcon("scrollup.gif");
				itsPlusImage = AwtFISTuiUtils.getIcon("scrolldown.gif");
			}
			itsMinusDisabledImage = AwtFISTuiUtils.getDisabledIcon(itsMinusImage, baseBright);
			itsPlusDisabledImage = AwtFISTuiUtils.getDisabledIcon(itsPlusImage, baseBright);
		}

		Color hiColor = null;
		Color darkColor = null;
		if (baseColor != null) {
			hiColor = AwtFISTuiUtils.brightenColor(baseColor, 75);
			darkColor = AwtFISTuiUtils.darkenColor(baseColor, 25);
		}

		// Built once and kept until destroy clears them, so their size comes from the thickness at
		// the time of the first build.
		if (itsButtonImage == null && useImageButtons() && baseColor != null) {
			// Buttons are square, sized to the bar's thickness less a
			// one-pixel border on each side.
			int size8 = (itsHorizontal ? (h - 2) : (w - 2));

			itsButtonImage = AwtFISTuiUtils.getButton(baseColor, size8, size8, true, true, true, true, false, false,
					false);
			itsButtonHilightedImage = AwtFISTuiUtils.getButton(baseColor, size8, size8, true, true, true, true, false,
					false, true);
			itsButtonPressedImage = AwtFISTuiUtils.getButton(baseColor, size8, size8, true, true, true, true, true,
					false, false);
			itsButtonDisabledImage = AwtFISTuiUtils.getButton(AwtFISTuiUtils.brightenColor(baseColor, 75), size8, size8, true, true, true, true,
					false, false, false);

			// Thumb pieces are 8 long at each end and 8, 16 or 32 long in the middle, with the
			// bar's inner thickness across; the dark end variants use darkColor in place of
			// hiColor.
			if (itsHorizontal) {
				itsThumbTLImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, true, true, false, false, false,
						false);
				itsThumbTLdarkImage = AwtFISTuiUtils.getButton(darkColor, baseColor, 8, size8, true, true, true, false, false,
						false, false);
				itsThumbTLHilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, true, true, false, false,
						false, true);
				itsThumbTLPressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, true, true, false, true,
						false, false);
				itsThumb8Image = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, false, false, false,
						false);
				itsThumb8HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, false, false,
						false, true);
				itsThumb8PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, false, true,
						false, false);
				itsThumb16Image = AwtFISTuiUtils.getButton(hiColor, baseColor, 16, size8, true, false, true, false, false,
						false, false);
				itsThumb16HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 16, size8, true, false, true, false, false,
						false, true);
				itsThumb16PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 16, size8, true, false, true, false, true,
						false, false);
				itsThumb32Image = AwtFISTuiUtils.getButton(hiColor, baseColor, 32, size8, true, false, true, false, false,
						false, false);
				itsThumb32HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 32, size8, true, false, true, false,
						false, false, true);
				itsThumb32PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 32, size8, true, false, true, false, true,
						false, false);
				itsThumbBRImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, true, false, false,
						false);
				itsThumbBRdarkImage = AwtFISTuiUtils.getButton(darkColor, baseColor, 8, size8, true, false, true, true, false,
						false, false);
				itsThumbBRHilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, true, false,
						false, true);
				itsThumbBRPressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, 8, size8, true, false, true, true, true,
						false, false);
			} else {
				itsThumbTLImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, true, true, false, true, false, false,
						false);
				itsThumbTLdarkImage = AwtFISTuiUtils.getButton(darkColor, baseColor, size8, 8, true, true, false, true, false,
						false, false);
				itsThumbTLHilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, true, true, false, true, false,
						false, true);
				itsThumbTLPressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, true, true, false, true, true,
						false, false);
				itsThumb8Image = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, false, true, false, false,
						false);
				itsThumb8HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, false, true,
						false, false, true);
				itsThumb8PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, false, true, true,
						false, false);
				itsThumb16Image = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 16, false, true, false, true, false,
						false, false);
				itsThumb16HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 16, false, true, false, true,
						false, false, true);
				itsThumb16PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 16, false, true, false, true, true,
						false, false);
				itsThumb32Image = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 32, false, true, false, true, false,
						false, false);
				itsThumb32HilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 32, false, true, false, true,
						false, false, true);
				itsThumb32PressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 32, false, true, false, true, true,
						false, false);
				itsThumbBRImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, true, true, false, false,
						false);
				itsThumbBRdarkImage = AwtFISTuiUtils.getButton(darkColor, baseColor, size8, 8, false, true, true, true, false,
						false, false);
				itsThumbBRHilightedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, true, true, false,
						false, true);
				itsThumbBRPressedImage = AwtFISTuiUtils.getButton(hiColor, baseColor, size8, 8, false, true, true, true, true,
						false, false);
			}
		}

		boolean componentEnabled = isEnabled();
		Image buttonImage = itsButtonImage;
		// The button face goes disabled when the component is disabled or the range is empty, but
		// only if a disabled image exists.
		if (!componentEnabled || itsMinimum >= itsMaximum) {
			if (itsButtonDisabledImage != null) {
				buttonImage = itsButtonDisabledImage;
			}
		}

		if (itsHorizontal) {
			int majorBase = itsEdgeMajor;
			int majorSpan = w - 2 * itsEdgeMajor;

			if (minusDr) {
				Image bImage = (itsPressed == MINUS_PART) ? itsButtonPressedImage
						: ((itsHilighted == MINUS_PART) ? itsButtonHilightedImage : buttonImage);
				if (bImage != null) {
					g.drawImage(bImage, 1, 1, null);
				} else {
					// Reached when no button images exist, for example when useImageButtons is
					// false or there is no background colour.
					g.setColor(Color.lightGray);
					g.fill3DRect(1, 1, itsEdgeMajor - 2, h - 2, itsPressed != MINUS_PART);
				}
				// The arrow switches to its disabled icon only for an empty range, not for a
				// disabled component.
				Image srcImage = (itsMinimum < itsMaximum) ? itsMinusImage : itsMinusDisabledImage;
				if (srcImage != null) {
					int srcWid = srcImage.getWidth(this);
					int srcHei = srcImage.getHeight(this);
					// Width and height are -1 until the image is loaded, so the icon is skipped
					// until its size is known.
					if (srcWid > 0 && srcHei > 0) {
						g.drawImage(srcImage, (itsEdgeMajor - srcWid) / 2, (h - srcHei) / 2, this);
					}
				}
			}
			if (plusDr) {
				Image bImage = (itsPressed == PLUS_PART) ? itsButtonPressedImage
						: ((itsHilighted == PLUS_PART) ? itsButtonHilightedImage : buttonImage);
				if (bImage != null) {
					g.drawImage(bImage, w - itsEdgeMajor + 1, 1, null);
				} else {
					g.setColor(Color.lightGray);
					g.fill3DRect(w - itsEdgeMajor + 1, 1, itsEdgeMajor - 2, h - 2, itsPressed != PLUS_PART);
				}
				Image srcImage = (itsMinimum < itsMaximum) ? itsPlusImage : itsPlusDisabledImage;
				if (srcImage != null) {
					int srcWid = srcImage.getWidth(this);
					int srcHei = srcImage.getHeight(this);
					if (srcWid > 0 && srcHei > 0) {
						g.drawImage(srcImage, w - itsEdgeMajor + (itsEdgeMajor - srcWid) / 2, (h - srcHei) / 2, this);
					}
				}
			}
			if (sliderDr || thumbDr) {
				// With no usable range or a disabled component, the whole track is filled in
				// hiColor and no thumb is drawn.
				if (!componentEnabled || itsMinimum >= itsMaximum) {
					// Just draw the bar.
					if (sliderDr) {
						Color tempColor = hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						g.fillRect(itsEdgeMajor, 1, w - 2 * itsEdgeMajor, h - 2);
					}
				} else {
					// Example: width 200 leaves a span of 164 and 140 of travel for a 24 thumb;
					// value 50 in 0..100 gives 18 + 140*50/100 = 88.
					int thumbX = majorBase + (majorSpan - itsThumbMajor) * (itsValue - itsMinimum)
							/ (itsMaximum - itsMinimum);
					if (sliderDr) {
						// The track segment on the side being paged is darkened while pressed.
						Color tempColor = (itsPressed == BAR_PART1) ? darkColor : hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						g.fillRect(itsEdgeMajor, 1, thumbX - itsEdgeMajor, h - 2);
						tempColor = (itsPressed == BAR_PART2) ? darkColor : hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						// itsThumbMajor handles width of thumb bar.
						g.fillRect(thumbX + itsThumbMajor, 1, w - itsEdgeMajor - (thumbX + itsThumbMajor), h - 2);
					}
					// Tiles the thumb: the leading piece at 0, the largest middle piece that fits
					// before the trailing piece, and the trailing piece at itsThumbMajor - 8. For
					// a 50 thumb: a 32 piece at 8, an 8 piece at 40, then the trailing piece at
					// 42, overlapping by 6 and drawn last.
					if (itsThumbTLImage != null) {
						Image drawImage = (itsPressed == THUMB_PART) ? itsThumbTLPressedImage
								: ((itsHilighted == THUMB_PART) ? itsThumbTLHilightedImage
										: ((itsPressed == BAR_PART1) ? itsThumbTLdarkImage : itsThumbTLImage));
						g.drawImage(drawImage, thumbX, 1, null);
						int pos = 8;
						while (pos < itsThumbMajor - 8) {
							int endgap = itsThumbMajor - 8 - pos;
							if (endgap >= 32) {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb32PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb32HilightedImage : itsThumb32Image);
								g.drawImage(drawImage, thumbX + pos, 1, null);
								pos += 32;
							} else if (endgap >= 16) {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb16PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb16HilightedImage : itsThumb16Image);
								g.drawImage(drawImage, thumbX + pos, 1, null);
								pos += 16;
							} else {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb8PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb8HilightedImage : itsThumb8Image);
								g.drawImage(drawImage, thumbX + pos, 1, null);
								pos += 8;
							}
						}
						drawImage = (itsPressed == THUMB_PART) ? itsThumbBRPressedImage
								: ((itsHilighted == THUMB_PART) ? itsThumbBRHilightedImage
										: ((itsPressed == BAR_PART2) ? itsThumbBRdarkImage : itsThumbBRImage));
						// itsThumbMajor handles width of thumb bar.
						g.drawImage(drawImage, thumbX + itsThumbMajor - 8, 1, null);
					} else {
						g.setColor(Color.lightGray);
						// itsThumbMajor handles width of thumb bar.
						g.fill3DRect(thumbX, 1, itsThumbMajor, h - 2, true);
					}
				}
			}
		} else {
			// Mirrors the horizontal branch with the axes swapped: the buttons sit at the top and
			// bottom, and thickness is the width.
			int majorBase = itsEdgeMajor;
			int majorSpan = h - 2 * itsEdgeMajor;

			if (minusDr) {
				Image bImage = (itsPressed == MINUS_PART) ? itsButtonPressedImage
						: ((itsHilighted == MINUS_PART) ? itsButtonHilightedImage : buttonImage);
				if (bImage != null) {
					g.drawImage(bImage, 1, 1, null);
				} else {
					g.setColor(Color.lightGray);
					g.fill3DRect(1, 1, w - 2, itsEdgeMajor - 2, itsPressed != MINUS_PART);
				}
				Image srcImage = (itsMinimum < itsMaximum) ? itsMinusImage : itsMinusDisabledImage;
				if (srcImage != null) {
					int srcWid = srcImage.getWidth(this);
					int srcHei = srcImage.getHeight(this);
					if (srcWid > 0 && srcHei > 0) {
						g.drawImage(srcImage, (w - srcWid) / 2, (itsEdgeMajor - srcHei) / 2, this);
					}
				}
			}
			if (plusDr) {
				Image bImage = (itsPressed == PLUS_PART) ? itsButtonPressedImage
						: ((itsHilighted == PLUS_PART) ? itsButtonHilightedImage : buttonImage);
				if (bImage != null) {
					g.drawImage(bImage, 1, h - itsEdgeMajor + 1, null);
				} else {
					g.setColor(Color.lightGray);
					g.fill3DRect(1, h - itsEdgeMajor + 1, w - 2, itsEdgeMajor - 2, itsPressed != PLUS_PART);
				}
				Image srcImage = (itsMinimum < itsMaximum) ? itsPlusImage : itsPlusDisabledImage;
				if (srcImage != null) {
					int srcWid = srcImage.getWidth(this);
					int srcHei = srcImage.getHeight(this);
					if (srcWid > 0 && srcHei > 0) {
						g.drawImage(srcImage, (w - srcWid) / 2, h - itsEdgeMajor + (itsEdgeMajor - srcHei) / 2, this);
					}
				}
			}

			if (sliderDr || thumbDr) {
				if (!componentEnabled || itsMinimum >= itsMaximum) {
					// Just draw the bar.
					if (sliderDr) {
						Color tempColor = hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						g.fillRect(1, itsEdgeMajor, w - 2, h - 2 * itsEdgeMajor);
					}
				} else {
					// Same position formula as the horizontal case, using the height.
					int thumbY = majorBase + (majorSpan - itsThumbMajor) * (itsValue - itsMinimum)
							/ (itsMaximum - itsMinimum);
					if (sliderDr) {
						Color tempColor = (itsPressed == BAR_PART1) ? darkColor : hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						g.fillRect(1, itsEdgeMajor, w - 2, thumbY - itsEdgeMajor);
						tempColor = (itsPressed == BAR_PART2) ? darkColor : hiColor;
						if (tempColor != null) {
							g.setColor(tempColor);
						}
						g.fillRect(1, thumbY + itsThumbMajor, w - 2, h - itsEdgeMajor - (thumbY + itsThumbMajor));
					}
					if (itsThumbTLImage != null) {
						Image drawImage = (itsPressed == THUMB_PART) ? itsThumbTLPressedImage
								: ((itsHilighted == THUMB_PART) ? itsThumbTLHilightedImage
										: ((itsPressed == BAR_PART1) ? itsThumbTLdarkImage : itsThumbTLImage));
						g.drawImage(drawImage, 1, thumbY, null);
						int pos = 8;
						while (pos < itsThumbMajor - 8) {
							int endgap = itsThumbMajor - 8 - pos;
							if (endgap >= 32) {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb32PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb32HilightedImage : itsThumb32Image);
								g.drawImage(drawImage, 1, thumbY + pos, null);
								pos += 32;
							} else if (endgap >= 16) {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb16PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb16HilightedImage : itsThumb16Image);
								g.drawImage(drawImage, 1, thumbY + pos, null);
								pos += 16;
							} else {
								drawImage = (itsPressed == THUMB_PART) ? itsThumb8PressedImage
										: ((itsHilighted == THUMB_PART) ? itsThumb8HilightedImage : itsThumb8Image);
								g.drawImage(drawImage, 1, thumbY + pos, null);
								pos += 8;
							}
						}
						drawImage = (itsPressed == THUMB_PART) ? itsThumbBRPressedImage
								: ((itsHilighted == THUMB_PART) ? itsThumbBRHilightedImage
										: ((itsPressed == BAR_PART2) ? itsThumbBRdarkImage : itsThumbBRImage));
						// itsThumbMajor handles height of thumb bar.
						g.drawImage(drawImage, 1, thumbY + itsThumbMajor - 8, null);
					} else {
						g.setColor(Color.lightGray);
						// itsThumbMajor handles height of thumb bar.
						g.fill3DRect(1, thumbY, w - 2, itsThumbMajor, true);
					}
				}
			}
		}
	}

	/**
	 * Clamps to [itsMinimum, itsMaximum] and acts only on a real change, so repeats held at an end
	 * neither repaint nor queue further action tasks.
	 */
	private void setVal(int val) {
		if (val < itsMinimum) {
			val = itsMinimum;
		} else if (val > itsMaximum) {
			val = itsMaximum;
		}
		if (val != itsValue) {
			itsValue = val;
			itsDrawBar = true;
			repaint();
			(new AwtFISTuiActionTask(this, 605)).doLater();
		}
	}

	/**
	 * Inverse of the thumb-position formula. Example: width 200 and a 24 thumb at 88 give 0 +
	 * 70*100/140 = 50. The result is unclamped; setVal clamps it.
	 */
	private int thumb2val(int thumb) {
		if (itsHorizontal) {
			int base = itsEdgeMajor;
			int span = size().width - 2 * itsEdgeMajor;
			// With no room for the thumb to move, the value stays put and no division by zero
			// occurs.
			if (span - itsThumbMajor <= 0) {
				return itsValue;
			}
			return itsMinimum + (thumb - base) * (itsMaximum - itsMinimum) / (span - itsThumbMajor);
		} else {
			int base = itsEdgeMajor;
			int span = size().height - 2 * itsEdgeMajor;
			if (span - itsThumbMajor <= 0) {
				return itsValue;
			}
			return itsMinimum + (thumb - base) * (itsMaximum - itsMinimum) / (span - itsThumbMajor);
		}
	}

	/**
	 * Runs on the event thread for the first step and on the repeat thread after that. It
	 * recomputes the thumb start from the current value each time, so track paging stops once the
	 * thumb reaches the pointer.
	 */
	private void doPressed(boolean firstStep) {
		int thumbP = 0;
		int pressed = 0;
		if (itsHorizontal) {
			thumbP = itsEdgeMajor + (size().width - 2 * itsEdgeMajor - itsThumbMajor) * (itsValue - itsMinimum)
					/ (itsMaximum - itsMinimum);
			pressed = itsPressedX;
		} else {
			thumbP = itsEdgeMajor + (size().height - 2 * itsEdgeMajor - itsThumbMajor) * (itsValue - itsMinimum)
					/ (itsMaximum - itsMinimum);
			pressed = itsPressedY;
		}
		switch (itsPressed) {
			case MINUS_PART:
				setVal(itsValue - (firstStep ? itsFirstLineIncr : itsRestLineIncr));
			break;
			case PLUS_PART:
				setVal(itsValue + (firstStep ? itsFirstLineIncr : itsRestLineIncr));
			break;
			case BAR_PART1:
				// Example: a press at x=60 with the thumb at 88 pages back until the thumb start
				// is at or below 60.
				if (pressed < thumbP) {
					setVal(itsValue - itsPageIncr);
				}
			break;
			case BAR_PART2:
				if (pressed >= thumbP + itsThumbMajor) {
					setVal(itsValue + itsPageIncr);
				}
			break;
		} // Ignore thumb.
	}

	@Override
	public boolean handleEvent(Event event) {
		boolean handled = true;
		Dimension size = size();
		switch (event.id) {
			case Event.MOUSE_DOWN:
			// Each press starts from no part, so a press on an empty range leaves nothing pressed.
			itsHilighted = 0;
			itsPressed = 0;
			// Presses are ignored when the range is empty.
			if (itsMinimum < itsMaximum) {
				if (itsHorizontal) {
					// The hit area excludes the one-pixel border, matching where the button face
					// is drawn.
					if (event.x >= 1 && event.x < itsEdgeMajor - 1 && event.y >= 1 && event.y < size.height - 1) {
						itsPressed = MINUS_PART;
						itsDrawMinus = true;
					} else if (event.x >= (size.width - itsEdgeMajor + 1) && event.x < (size.width - 1) && event.y >= 1
							&& event.y < size.height - 1) {
						itsPressed = PLUS_PART;
						itsDrawPlus = true;
					} else {
						// Same thumb-start formula update uses, so the hit test agrees with what
						// was drawn.
						int thumbStart = itsEdgeMajor + (size.width - 2 * itsEdgeMajor - itsThumbMajor)
								* (itsValue - itsMinimum) / (itsMaximum - itsMinimum);
						if (event.x < thumbStart) {
							itsPressed = BAR_PART1;
						} else if (event.x >= thumbStart + itsThumbMajor) {
							itsPressed = BAR_PART2;
						} else {
							// Example: thumb start 88 and length 24 put the centre at 100; a press
							// at 95 stores -5, keeping the grab point under the pointer while
							// dragging.
							itsThumbCadjust = event.x - (thumbStart + itsThumbMajor / 2);
							itsPressed = THUMB_PART;
							itsDrawThumb = true;
						}
					}
				} else {
					if (event.x >= 1 && event.x < size.width - 1 && event.y >= 1 && event.y < itsEdgeMajor - 1) {
						itsPressed = MINUS_PART;
						itsDrawMinus = true;
					} else if (event.x >= 1 && event.x < (size.width - 1) && event.y >= (size.height - itsEdgeMajor + 1)
							&& event.y < size.height - 1) {
						itsPressed = PLUS_PART;
						itsDrawPlus = true;
					} else {
						int thumbStart = itsEdgeMajor + (size.height - 2 * itsEdgeMajor - itsThumbMajor)
								* (itsValue - itsMinimum) / (itsMaximum - itsMinimum);
						if (event.y < thumbStart) {
							itsPressed = BAR_PART1;
						} else if (event.y >= thumbStart + itsThumbMajor) {
							itsPressed = BAR_PART2;
						} else {
							itsThumbCadjust = event.y - (thumbStart + itsThumbMajor / 2);
							itsPressed = THUMB_PART;
							itsDrawThumb = true;
						}
					}
				}
			}
			if (itsPressed != 0) {
				// Thumb presses start no repeat thread; MOUSE_DRAG moves the thumb instead.
				if (itsPressed == THUMB_PART) {
					repaint();
					break;
				}
				itsPressedX = event.x;
				itsPressedY = event.y;
				doPressed(true);
				repaint();
				// Set up "after this much time, adjust the value" delay loop.
				(LocalFISTenvironment.newThread(this)).start();
			}
			break;
			case Event.MOUSE_UP:
			// Clearing itsPressed here is what ends the repeat loop in run.
			if (itsPressed != 0) {
				itsPressed = 0;
			}
			itsDrawMinus = true;
			itsDrawPlus = true;
			itsDrawBar = true;
			repaint();
			// Gives focus back to the component that AwtFISTuiUtils.getEnduringFocus returned when
			// this scrollbar gained focus, then forgets it.
			if (itsEnduringFocus != null) {
				itsEnduringFocus.requestFocus();
				itsEnduringFocus = null;
			}
			break;
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			// Uses the same hit tests as a press, but the track parts never highlight; only the
			// buttons and the thumb do.
			int hilight = 0;
			if (itsMinimum < itsMaximum) {
				if (itsHorizontal) {
					if (event.x >= 1 && event.x < itsEdgeMajor - 1 && event.y >= 1 && event.y < size.height - 1) {
						hilight = MINUS_PART;
						itsDrawMinus = true;
					} else if (event.x >= (size.width - itsEdgeMajor + 1) && event.x < (size.width - 1) && event.y >= 1
							&& event.y < size.height - 1) {
						hilight = PLUS_PART;
						itsDrawPlus = true;
					} else {
						int thumbStart = itsEdgeMajor + (size.width - 2 * itsEdgeMajor - itsThumbMajor)
								* (itsValue - itsMinimum) / (itsMaximum - itsMinimum);
						if (event.x >= thumbStart && event.x < thumbStart + itsThumbMajor) {
							hilight = THUMB_PART;
							itsDrawThumb = true;
						}
					}
				} else {
					if (event.x >= 1 && event.x < size.width - 1 && event.y >= 1 && event.y < itsEdgeMajor - 1) {
						hilight = MINUS_PART;
						itsDrawMinus = true;
					} else if (event.x >= 1 && event.x < size.width - 1 && event.y >= (size.height - itsEdgeMajor + 1)
							&& event.y < size.height - 1) {
						hilight = PLUS_PART;
						itsDrawPlus = true;
					} else {
						int thumbStart = itsEdgeMajor + (size.height - 2 * itsEdgeMajor - itsThumbMajor)
								* (itsValue - itsMinimum) / (itsMaximum - itsMinimum);
						if (event.y >= thumbStart && event.y < thumbStart + itsThumbMajor) {
							hilight = THUMB_PART;
							itsDrawThumb = true;
						}
					}
				}
			}
			if (hilight != itsHilighted) {
				itsHilighted = hilight;
				repaint();
			}
			break;
			case Event.MOUSE_EXIT:
			if (itsHilighted != 0) {
				itsHilighted = 0;
				repaint();
			}
			break;
			case Event.MOUSE_DRAG:
			if (itsMinimum < itsMaximum) {
				if (itsPressed == THUMB_PART) {
					// Example: a drag to x=110 with a 24 thumb and adjustment -5 gives 110 - 12 +
					// 5 = 103, and thumb2val gives (103-18)*100/140 = 60.
					setVal(thumb2val(((itsHorizontal) ? event.x : event.y) - itsThumbMajor / 2 - itsThumbCadjust));
					break;
				}
			}
			// For held buttons or track, this keeps the pointer position current so the repeat
			// loop pages toward where the pointer now is.
			if (itsPressed != 0) {
				itsPressedX = event.x;
				itsPressedY = event.y;
			}
			break;
			case Event.GOT_FOCUS:
			// The focus holder is recorded only when this component itself gains focus.
			if (event.target == this) {
				itsEnduringFocus = AwtFISTuiUtils.getEnduringFocus(this);
			}
			// Left unhandled so default focus processing still runs.
			handled = false;
			break;
			case Event.LOST_FOCUS:
			itsEnduringFocus = null;
			handled = false;
			break;
			default:
			handled = false;
		}
		return handled;
	}

	@Override
	public Dimension preferredSize() {
		// A preferred length of 64 along the major axis and the end size as thickness.
		int len = 64;
		int wid = itsEdgeMajor;
		if (itsHorizontal) {
			return new Dimension(len, wid);
		}
		return new Dimension(wid, len);
	}

	@Override
	public Dimension minimumSize() {
		return new Dimension(itsEdgeMajor, itsEdgeMajor);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			while (itsPressed != 0) {
				doPressed(false);
				Thread.sleep(25);
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void destroy() {
		itsMinusImage = null;
		itsPlusImage = null;
		itsMinusDisabledImage = null;
		itsPlusDisabledImage = null;
		itsButtonImage = null;
		itsButtonHilightedImage = null;
		itsButtonPressedImage = null;
		itsButtonDisabledImage = null;
		itsThumbTLImage = null;
		itsThumbTLdarkImage = null;
		itsThumbTLHilightedImage = null;
		itsThumbTLPressedImage = null;
		itsThumb8Image = null;
		itsThumb8HilightedImage = null;
		itsThumb8PressedImage = null;
		itsThumb16Image = null;
		itsThumb16HilightedImage = null;
		itsThumb16PressedImage = null;
		itsThumb32Image = null;
		itsThumb32HilightedImage = null;
		itsThumb32PressedImage = null;
		itsThumbBRImage = null;
		itsThumbBRdarkImage = null;
		itsThumbBRHilightedImage = null;
		itsThumbBRPressedImage = null;
		itsEnduringFocus = null;
		super.destroy();
	}
}
