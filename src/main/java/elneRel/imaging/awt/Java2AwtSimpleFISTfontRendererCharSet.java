/*
 * Holds the AWT font state for one face, style and point size and draws single characters into
 * bitmap regions. newChar draws a character in white on a black offscreen image, grabs the pixels
 * and wraps them in a region placed relative to the baseline. The image, graphics, font and
 * metrics are created on the first newChar call and then reused. itsHeight, itsAscent and
 * itsDescent are filled only there, so callers must trigger a newChar before reading them.
 * localDestroy releases the shared objects and the cached characters' regions.
 */
package elneRel.imaging.awt;

import elneRel.IntObjFISThashtable;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontChar;
import elneRel.imaging.StdFISTregion;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;

class Java2AwtSimpleFISTfontRendererCharSet
	extends BaseFISTimaging
{

	String						font_face;

	int							font_style;

	int							point_size;

	int										itsOffscreenW;

	int										itsOffscreenH;

	Image									itsOffscreen;

	int[]									itsOffscreenPixels;

	Graphics								itsOffscreenG;

	Font									itsFont;

	FontMetrics								itsFontMetrics;

	int										itsHeight;

	int										itsAscent;

	int										itsDescent;

	IntObjFISThashtable						chars;
	
	Java2AwtSimpleFISTfontRendererCharSet ()
	{
		super ();
	} // Java2AwtSimpleFISTfontRendererCharSet

	/**
	 * Create a new character in the set.
	 *
	 * @param char_code The character code
	 *
	 * @return The rendered character (null on failure)
	 */
	FISTfontChar newChar (char char_code)
	{
		Java2AwtSimpleFISTfontRendererChar		rv;
		// The canvas starts square at twice the point size, so 12 points gives 24x24; the width is
		// then widened by 32 to 56. Zero or negative sizes return null.
		int										wdth = point_size * 2;
		int										hght = wdth;
		int										chwdth;
		int										pad;
		int										pad_r;
		PixelGrabber							pgrab;

		// initialize
		if ((wdth <= 0) || (hght <= 0))
			return null;
		wdth += 32;
		// The image is only reallocated when it must grow, and the pixel buffer is resized with it
		// so the grab below fits.
		if ((itsOffscreen == null) || (wdth > itsOffscreenW) ||
			(hght > itsOffscreenH))
		{
			itsOffscreenW = wdth;
			itsOffscreenH = hght;
			itsOffscreen = new BufferedImage (itsOffscreenW, itsOffscreenH,
				BufferedImage.TYPE_INT_ARGB);
			if (itsOffscreen == null)
				return null;
			itsOffscreenPixels = new int[itsOffscreenW * itsOffscreenH];
		}
		if (itsOffscreenG == null)
			itsOffscreenG = itsOffscreen.getGraphics ();
		itsOffscreenG.setColor (Color.black);
		// The image is reused, so it is cleared to black on each call to erase the previous
		// character.
		itsOffscreenG.fillRect (0, 0, itsOffscreenW, itsOffscreenH);
		if (itsFont == null)
		{
			// Only the bold and italic bits go to Font; bits 4 and 8 are drawn below as underline
			// and strike lines.
			itsFont = new Font (font_face, font_style & 3, point_size);
			if (itsFont == null)
				return null;
		}
		if (itsFontMetrics == null)
		{
			itsFontMetrics = itsOffscreenG.getFontMetrics (itsFont);
			itsHeight = itsFontMetrics.getHeight ();
			itsAscent = itsFontMetrics.getAscent ();
			itsDescent = itsFontMetrics.getDescent ();
		}
		chwdth = itsFontMetrics.charWidth (char_code);
		// Padding is a quarter of the character width, rounded up: a width of 10 gives 3 on each
		// side. The right pad shrinks if the total would exceed the image width.
		pad = (chwdth + 3) / 4;
		pad_r = (chwdth + 3) / 4;
		if (pad + chwdth + pad_r > itsOffscreenW)
			pad_r = itsOffscreenW - (pad + chwdth);
		itsOffscreenG.setColor (Color.white);
		itsOffscreenG.setFont (itsFont);
		// underline below the baseline
		if ((font_style & 4) != 0)
		{
			// Line thickness is point_size / 12, so sizes under 24 get a one-pixel line.
			wdth = point_size / 12;
			if (wdth <= 1)
				itsOffscreenG.drawLine (pad, itsAscent + 1, pad + chwdth - 1,
					itsAscent + 1);
			else
				itsOffscreenG.fillRect (pad, itsAscent + wdth, pad + chwdth,
					wdth);
		}
		// Drawing at y = itsAscent puts the top of the ascent on row 0.
		itsOffscreenG.drawString (char_code + "", pad, itsAscent);
		// line through the middle of the ascent
		if ((font_style & 8) != 0)
		{
			wdth = point_size / 12;
			if (wdth <= 1)
				itsOffscreenG.drawLine (pad, itsAscent / 2 + 1, pad + chwdth -
					1, itsAscent / 2 + 1);
			else
				itsOffscreenG.fillRect (pad, itsAscent / 2 + wdth, pad + chwdth,
					wdth);
		}
		pgrab = new PixelGrabber (itsOffscreen, 0, 0, itsOffscreenW,
			itsOffscreenH, itsOffscreenPixels, 0, itsOffscreenW);
		try
		{
			pgrab.grabPixels ();
		}
		catch (InterruptedException xcp)
		{
			// An interrupted grab yields no character.
			return null;
		}
		rv = new Java2AwtSimpleFISTfontRendererChar ();
		rv.h_advance = chwdth;
		// The origin (-pad, -itsAscent) puts the drawing point on the baseline. itsOffscreenW -
		// (pad + chwdth + pad_r) is the part of each image row to the right of the character box.
		rv.rgn = new StdFISTregion (-pad, -itsAscent,
			pad + chwdth + pad_r, itsHeight, itsOffscreenPixels, 0,
			itsOffscreenW - (pad + chwdth + pad_r), 0x00FFFFFF, 0);
		ref (rv.rgn);
		return rv;
	} // newChar

	/**
	 * Destructor logic
	 */
	protected void localDestroy ()
	{
		Enumeration						qit;
		Object							chsym;

		// The graphics is disposed before its image is flushed, and each cached character's region
		// is dropped.
		if (itsOffscreenG != null)
		{
			itsOffscreenG.dispose ();
			itsOffscreenG = null;
		}
		itsOffscreenPixels = null;
		if (itsOffscreen != null)
		{
			itsOffscreen.flush ();
			itsOffscreen = null;
		}
		if (chars != null)
		{
			for (qit = chars.elements (); qit.hasMoreElements ();)
			{
				chsym = qit.nextElement ();
				if (chsym instanceof Java2AwtSimpleFISTfontRendererChar)
					((Java2AwtSimpleFISTfontRendererChar) chsym).rgn = null;
			}
			chars.clear ();
			chars = null;
		}
		super.localDestroy ();
	} // localDestroy

} // Java2AwtSimpleFISTfontRendererCharSet
