package elneRel.imaging.awt;

import elneRel.FISTawtUtils;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontChar;
import elneRel.imaging.StdFISTregion;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * One cached charset: the offscreen, font, metrics and up to 256 rendered chars for a single face,
 * style and size.
 */
class StdAwtSimpleFISTfontRendererCharSet extends BaseFISTimaging
	{

	// <type:style:size> triplet defining this charset
	String font_face;
	int font_style;
	int point_size;

	// private offscreen
	int itsOffscreenW;
	int itsOffscreenH;
	Image itsOffscreen;
	int[] itsOffscreenPixels;

	// private graphics
	Graphics itsOffscreenG;

	// font and metrics
	Font itsFont;
	FontMetrics itsFontMetrics;

	// values derived from font
	int itsHeight;
	int itsAscent;
	int itsDescent;

	// array of rendered chars (codes 0-255)
	FISTfontChar[] chars;

	//************************************************************************
	//
	// FISTfontChar newChar(char)
	// ^^^^^^^^^^^^^^^^^^^^^^^^^^
	//
	//************************************************************************

	FISTfontChar newChar(char c)
		{

		// verify size
		int w = point_size * 2;
		// The offscreen is twice the point size each way plus 32 extra columns; for example 12
		// points gives 56x24. It only grows, and its pixels are shared by every char region.
		int h = point_size * 2;
		if ((w <= 0) || (h <= 0))
			return null;

		// reallocate offscreen ?
		w += 32;
		if
				(
				(itsOffscreen == null)
						||
						(w > itsOffscreenW)
						||
						(h > itsOffscreenH)
				)
			{

			// remember new size
			itsOffscreenW = w;
			itsOffscreenH = h;

			// allocate offscreen image
			itsOffscreen = FISTawtUtils.createOffscreenImage(itsOffscreenW,itsOffscreenH);
			if (itsOffscreen == null)
				return null;

			// offscreen pixels allocated as 32bit ARGB integers
			itsOffscreenPixels = new int[itsOffscreenW*itsOffscreenH];

			}

		// get offscreen graphics if needed
		if (itsOffscreenG == null)
			itsOffscreenG = itsOffscreen.getGraphics();

		// clear offscreen
		itsOffscreenG.setColor(Color.black);
		itsOffscreenG.fillRect(0,0,itsOffscreenW,itsOffscreenH);

		// allocate font as needed
		if (itsFont == null)
			{
			// Only the plain, bold and italic bits go to Font; the underline bit 4 and strike-out
			// bit 8 are drawn by hand below.
			itsFont = new Font(font_face,(font_style & Font.PLAIN) | (font_style & Font.BOLD) | (font_style & Font.ITALIC),point_size);
			if (itsFont == null)
				return null;
			}

		// get font metrics as needed
		if (itsFontMetrics == null)
			{
			// Metrics and the derived height, ascent and descent are taken once and kept for the
			// life of this charset.
			itsFontMetrics = itsOffscreenG.getFontMetrics(itsFont);
			itsHeight = itsFontMetrics.getHeight();
			itsAscent = itsFontMetrics.getAscent();
			itsDescent = itsFontMetrics.getDescent();
			}

		// get dimensions of this char
		int cw = itsFontMetrics.charWidth(c);
		int ch = itsHeight;

		// determine margins
		int ml = (cw+3)/4;
		int mr = (cw+3)/4;
		// Margins are a quarter of the char width, rounded up; for example a width of 10 gives 3
		// each side. The right margin is trimmed so the box fits the offscreen width.
		if (ml+cw+mr > itsOffscreenW)
			mr = itsOffscreenW - (ml+cw);

		// draw char underline (style bit 4, just below the baseline)
		itsOffscreenG.setColor(Color.white);
		itsOffscreenG.setFont(itsFont);
		if ((font_style & 4) != 0)
			{
			// The line thickness grows by one pixel per 12 points, and below 24 points a single
			// line is drawn.
			int n = point_size/12;
			if (n <= 1)
				itsOffscreenG.drawLine(ml,itsAscent+1,ml+cw-1,itsAscent+1);
			else
				itsOffscreenG.fillRect(ml,itsAscent+n,cw,n);
			}

		// draw the char, then its strike out (style bit 8, at half ascent)
		itsOffscreenG.drawString(""+c,ml,itsAscent);
		if ((font_style & 8) != 0)
			{
			int n = point_size/12;
			if (n <= 1)
				itsOffscreenG.drawLine(ml,itsAscent/2+1,ml+cw-1,itsAscent/2+1);
			else
				itsOffscreenG.fillRect(ml,(itsAscent/2)+n,cw,n);
			}

		// grab the pixels
		PixelGrabber pg = new PixelGrabber(itsOffscreen,0,0,itsOffscreenW,itsOffscreenH,itsOffscreenPixels,0,itsOffscreenW);
		try
			{

			// grab
			pg.grabPixels();

			// generate the return char object
			StdAwtSimpleFISTfontRendererChar rslt = new StdAwtSimpleFISTfontRendererChar();

			// advance
			rslt.h_advance = cw;

			// generate the return region object
			rslt.rgn = new StdFISTregion(
							-ml,-itsAscent,                                         // origin offset of the char box
							ml+cw+mr,ch,                                            // char box plus left and right margins
							itsOffscreenPixels,                                     // the pixels
							0,(itsOffscreenW-(ml+cw+mr)),                           // lead value and modulo
							0x00FFFFFF,0x00000000);                                  // white and black as front/back colors
			// The region is referenced here; it points straight into the shared offscreen pixel
			// array.
			ref(rslt.rgn);
			return rslt;
			}

		// error during pixel grab
		catch (InterruptedException e)
			{
			}

		// error during pixel grab
		return null;
		}

	//************************************************************************
	//
	// localDestroy
	// ^^^^^^^^^^^^
	//
	//************************************************************************

	protected void localDestroy()
		{
		// The graphics is disposed and the image flushed to release their resources; region links
		// are then cut so the regions can be collected.
		if (itsOffscreenG != null)
			{
			itsOffscreenG.dispose();
			itsOffscreenG = null;
			}
		itsOffscreenPixels = null;
		if (itsOffscreen != null)
			{
			itsOffscreen.flush();
			itsOffscreen = null;
			}
		if (chars != null)
			{
			for (int i=0; i<chars.length; i++)
				if (chars[i] != null)
					{
					if (chars[i] instanceof StdAwtSimpleFISTfontRendererChar)
						((StdAwtSimpleFISTfontRendererChar) chars[i]).rgn = null;  // let the garbage collector get them
					chars[i] = null;
					}
			itsOffscreenG = null;
			}
		super.localDestroy();
		}

	}
