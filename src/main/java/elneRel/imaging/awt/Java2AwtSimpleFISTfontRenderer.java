package elneRel.imaging.awt;

import elneRel.FISTawtUtils;
import elneRel.IntObjFISThashtable;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontChar;
import elneRel.imaging.SimpleFISTfontRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Renders characters with the AWT font system into bitmap regions. Character sets are cached, one
 * per face, style and point size, so switching back to an earlier setting reuses the glyphs
 * already rendered.
 */
public class Java2AwtSimpleFISTfontRenderer
	extends BaseFISTimaging
	implements SimpleFISTfontRenderer
{

	private String						itsFontFace	= "Helvetica";

	private int							itsFontStyle;

	private int							itsPointSize = 12;

	private Vector						itsCharSets;

	private Java2AwtSimpleFISTfontRendererCharSet	itsActiveSet;

	private Image						itsTestOffscreen;

	private Graphics					itsTestOffscreenG;

	private FontMetrics[]				itsTestFontMetrics;

	public Java2AwtSimpleFISTfontRenderer ()
	{
		super ();
	} // Java2AwtSimpleFISTfontRenderer

	/**
	 * Returns the cached active set if there is one; otherwise finds a set matching face (ignoring
	 * case), style and size, or creates and stores a new one. Each setter clears the active set
	 * whenever its value changes.
	 */
	private Java2AwtSimpleFISTfontRendererCharSet getCharSet ()
	{
		Java2AwtSimpleFISTfontRendererCharSet	set;
		int								it;

		if (itsActiveSet != null)
			return itsActiveSet;
		if (itsCharSets == null)
			itsCharSets = new Vector ();
		else
			for (it = 0; it < itsCharSets.size (); it++)
			{
				set = (Java2AwtSimpleFISTfontRendererCharSet) itsCharSets.
					elementAt (it);
				if ((set.font_face.equalsIgnoreCase (itsFontFace)) &&
					(set.font_style == itsFontStyle) &&
					(set.point_size == itsPointSize))
				{
					itsActiveSet = set;
					return set;
				}
			}
		set = new Java2AwtSimpleFISTfontRendererCharSet ();
		set.font_face = itsFontFace;
		set.font_style = itsFontStyle;
		set.point_size = itsPointSize;
		itsCharSets.addElement (set);
		itsActiveSet = set;
		return set;
	} // getCharSet

	/**
	 * Get dots-per-inch to job in.
	 *
	 * @return Dots per inch resolution.
	 */
	public int getDPI ()
	{
		return 72;
	} // getDPI

	/**
	 * Set the name of the font face (can be left unset).
	 *
	 * @param fontFace Name of the font face
	 */
	public void setFontFace (String fontFace)
	{
		if (fontFace == null)
			return;
		if (!fontFace.equalsIgnoreCase (itsFontFace))
		{
			itsFontFace = new String (fontFace);
			itsActiveSet = null;
			itsTestFontMetrics = null;
		}
	} // setFontFace

	/**
	 * Set the font style.
	 *
	 * @param style Style to be used (from FIST constants)
	 */
	public void setFontStyle (int style)
	{
		if (style != itsFontStyle)
		{
			itsFontStyle = style;
			itsActiveSet = null;
			itsTestFontMetrics = null;
		}
	} // setFontStyle

	/**
	 * Set the font point size (can be left unset).
	 *
	 * @param pointSize Size of the font in points
	 */
	public void setPointSize (int pointSize)
	{
		if (pointSize != itsPointSize)
		{
			itsPointSize = pointSize;
			itsActiveSet = null;
		}
	} // setPointSize

	/**
	 * Render the font character specified by char_code
	 *
	 * @param char_code The character code
	 *
	 * @return The rendered character (null on failure)
	 */
	public FISTfontChar renderChar (char char_code)
	{
		FISTfontChar					chsym;
		Java2AwtSimpleFISTfontRendererCharSet	set;

		// A char is unsigned, so this test is never true.
		if (char_code < '\000')
			return null;
		chsym = null;
		set = getCharSet ();
		// The glyph table is created lazily; a freshly created table is empty, so the lookup is
		// skipped.
		if (set.chars == null)
			set.chars = new IntObjFISThashtable ();
		else
			chsym = (FISTfontChar) set.chars.get (char_code);
		if (chsym == null)
		{
			chsym = set.newChar (char_code);
			// Failed renders are not cached, so a later call retries that character.
			if (chsym != null)
 				set.chars.put (char_code, chsym);
		}
		return chsym;
	} // renderChar

	/**
	 * Get the line height for the font.  This does not include any additional
	 * leading that might be specified for higher level systems.
	 *
	 * @return Line height for the font
	 */
	public int getLineHeight ()
	{
		Java2AwtSimpleFISTfontRendererCharSet	set;

		set = getCharSet ();
		// Metrics are filled in only as a side effect of rendering a first character; 'e' is
		// rendered just to load them.
		if (set.itsFontMetrics == null)
			renderChar ('e');
		return set.itsHeight;
	} // getLineHeight

	/**
	 * Get maximum ascent above the baseline for any character in the font.
	 * May be greater than the size of the font point size.
	 *
	 * @return Maximum ascent above the baseline
	 */
	public int getMaxAscent ()
	{
		Java2AwtSimpleFISTfontRendererCharSet	set;

		set = getCharSet ();
		if (set.itsFontMetrics == null)
			renderChar ('e');
		return set.itsAscent;
	} // getMaxAscent

	/**
	 * Get the width of a string in pixels.
	 *
	 * @param text Text of the string
	 *
	 * @return Width of the string in pixels
	 */
	public int getStringWidth (String text)
	{
		Java2AwtSimpleFISTfontRendererCharSet	set;

		if ((text == null) || (text.length () <= 0))
			return 0;
		set = getCharSet ();
		if (set.itsFontMetrics == null)
		{
			renderChar ('e');
			// Rendering can fail, for example when the point size is zero or less, so the metrics
			// may still be missing.
			if (set.itsFontMetrics == null)
				return 0;
		}
		return set.itsFontMetrics.stringWidth (text);
	} // getStringWidth

	/**
	 * Calculate the best point size to fit the font with the given string
	 * of text into the specified ascent, descent, width, and height.
	 *
	 * @param ascent Preferred maximum ascent
	 * @param descent Preferred maximum descent
	 * @param text String of text
	 * @param width Preferred maximuim width
	 * @param height Preferred maximuim height
	 *
	 * @return Best font point size (-1 if none fits)
	 */
	public int getBestPointSize (int ascent, int descent, String text,
		int width, int height)
	{
		// Tries point sizes 6 to 77 in ascending order and returns the last size that fits before
		// the first one that does not. For example, if size 14 overflows the width, the result is
		// 13. If even size 6 overflows, the result is -1.
		int						rv, it, size;
		Font					sysfont;

		// initialize
		if (itsTestOffscreen == null)
		{
			itsTestOffscreen = FISTawtUtils.createOffscreenImage (32, 32);
			if (itsTestOffscreen == null)
				return -1;
		}
		if (itsTestOffscreenG == null)
			itsTestOffscreenG = itsTestOffscreen.getGraphics ();
		// The metrics cache holds 72 entries indexed by size minus 6. It is filled using the face
		// and style current on each call, and is cleared when the font face or style changes.
		if (itsTestFontMetrics == null)
			itsTestFontMetrics = new FontMetrics[72];
		// The height limit is raised to at least ascent plus descent, so it is never tighter than
		// those two limits together.
		if (height < ascent + descent)
			height = ascent + descent;
		// try to find the best match
		rv = -1;
		for (it = 0; it < itsTestFontMetrics.length; it++)
		{
			size = it + 6;
			if (itsTestFontMetrics[it] == null)
			{
				sysfont = new Font (itsFontFace, itsFontStyle & (Font.BOLD | Font.ITALIC), size);
				itsTestFontMetrics[it] = itsTestOffscreenG.getFontMetrics (
					sysfont);
			}
			if ((itsTestFontMetrics[it] == null) ||
				(itsTestFontMetrics[it].stringWidth (text) > width) ||
				(itsTestFontMetrics[it].getHeight () > height) ||
				(itsTestFontMetrics[it].getAscent () > ascent) ||
				(itsTestFontMetrics[it].getDescent () > descent))
				break;
			rv = size;
		}
		// return best match or default
		return rv;
	} // getBestPointSize

	/**
	 * Destructor logic
	 */
	protected void localDestroy ()
	{
		int							it;
		Java2AwtSimpleFISTfontRendererCharSet	set;

		// Every cached set is destroyed, which also drops the glyph regions they hold.
		itsActiveSet = null;
		if (itsCharSets != null)
		{
			for (it = 0; it < itsCharSets.size (); it++)
			{
				set = (Java2AwtSimpleFISTfontRendererCharSet) itsCharSets.
					elementAt (it);
				if (set != null)
					set.destroy ();
			}
			itsCharSets.removeAllElements ();
			itsCharSets = null;
		}
		super.localDestroy ();
	} // localDestroy

} // Java2AwtSimpleFISTfontRenderer
