package elneRel.imaging.awt;

import elneRel.FISTawtUtils;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontChar;
import elneRel.imaging.SimpleFISTfontRenderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Caches rendered chars per face, style and size; each distinct triplet keeps its own charset, and
 * the current one is remembered as the active set until a setter changes a parameter.
 */
public class StdAwtSimpleFISTfontRenderer extends BaseFISTimaging implements SimpleFISTfontRenderer
	{
	/**********************************************************************

		LOCALS

	**********************************************************************/

	// renderering parameters
	private String itsFontFace = "Helvetica";
	private int itsFontStyle = Font.PLAIN;
	private int itsPointSize = 12;


	// a set is defined as a unique <type:style:size> for
	// which we have an array of rendered chars
	private Vector itsCharSets;

	// get current available charset for current font parameters
	private StdAwtSimpleFISTfontRendererCharSet getCharSet()
		{

		// return active set if there is one, otherwise ...
		if (itsActiveSet != null)
			return itsActiveSet;

		// if no vector exists, create one
		if (itsCharSets == null)
			itsCharSets = new Vector();

		// otherwise, search list for compatible CharSet
		else
			for (int i=0; i<itsCharSets.size(); i++)
				{
				StdAwtSimpleFISTfontRendererCharSet rslt;
				rslt = (StdAwtSimpleFISTfontRendererCharSet) itsCharSets.elementAt(i);

				// if we have a "match", make it active and return it
				if (
						rslt.font_face.equalsIgnoreCase(itsFontFace)
						&&
						(rslt.font_style == itsFontStyle)
						&&
						(rslt.point_size == itsPointSize))
					{
					// Caching the match means later calls skip the linear search until a setter
					// clears the active set.
					itsActiveSet = rslt;
					return rslt;
					}

				}

		// no match found, create a new charset
		StdAwtSimpleFISTfontRendererCharSet rslt;
		// Only the triplet is set here; the font, metrics, offscreen and char array are built
		// lazily on the first renderChar.
		rslt = new StdAwtSimpleFISTfontRendererCharSet();
		rslt.font_face = itsFontFace;
		rslt.font_style = itsFontStyle;
		rslt.point_size = itsPointSize;
		itsCharSets.addElement(rslt);

		// make this the active set and return it
		itsActiveSet = rslt;
		return rslt;
		}


	// active char set info
	private StdAwtSimpleFISTfontRendererCharSet itsActiveSet;

	// FIST Fonts are sized in points,
	// which are 1/72 inches by definition
	public int getDPI() { return 72; }

	// font
	public void setFontFace(String f)
		{
		if (f==null)
			return;
		// Face names compare case-insensitively, so changing only the case keeps the current set;
		// any real change clears the active set so the next lookup finds or creates the matching
		// charset.
		if (!f.equalsIgnoreCase(itsFontFace))
			{
			itsFontFace = new String(f);
			itsActiveSet = null;
			itsTestFontMetrics = null;
			}
		}
	public void setFontStyle(int s)
		{
		if (s != itsFontStyle)
			{
			itsFontStyle = s;
			itsActiveSet = null;
			itsTestFontMetrics = null;
			}
		}
	public void setPointSize(int s)
		{
		if (s != itsPointSize)
			{
			itsPointSize = s;
			itsActiveSet = null;
			}
		}

	//********************************************************************
	//
	// FISTfontChar renderChar(char)
	// ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
	//
	//********************************************************************

	public FISTfontChar renderChar(char c)
		{

		// no char if out of bounds of array
		if ((c < 0) || (c >= 256))
			return null;

		// get  current CharSet
		StdAwtSimpleFISTfontRendererCharSet set = getCharSet();

		// allocate char array if needed
		if (set.chars == null)
			{
			set.chars = new FISTfontChar[256];
			for (int i=0; i<256; i++)
				set.chars[i] = null;
			}

		// allocate char if needed
		if (set.chars[c] == null)
			{
			set.chars[c] = set.newChar(c);
			}

		// return rendered char
		return set.chars[c];
		}

	public int getLineHeight()
		{
		StdAwtSimpleFISTfontRendererCharSet s = getCharSet();
		// Metrics exist only after a char has been rendered, so a sample char is rendered first to
		// fill in height and ascent.
		if (s.itsFontMetrics == null)
			renderChar('e');
		return s.itsHeight;
		}
	public int getMaxAscent()
		{
		StdAwtSimpleFISTfontRendererCharSet s = getCharSet();
		if (s.itsFontMetrics == null)
			renderChar('e');
		return s.itsAscent;
		}
	public int getStringWidth(String s)
		{

		// verify
		if ( (s==null) || (s.length()<=0) )
			return 0;

		// get CharSet
		StdAwtSimpleFISTfontRendererCharSet a = getCharSet();
		if (a.itsFontMetrics == null)
			{
			renderChar('e');
			// Metrics can still be missing if the rendering bailed out, for example on a
			// non-positive point size or a failed offscreen.
			if (a.itsFontMetrics == null)
				return 0;
			}
		return a.itsFontMetrics.stringWidth(s);
		}

	//********************************************************************
	//
	// ** getBestPointSize
	// ^^^^^^^^^^^^^^^^^^^
	//
	//********************************************************************

	// offscreen
	private Image itsTestOffscreen;

	// graphics
	private Graphics itsTestOffscreenG;

	// array of fontMetrics used for point size determination
	private FontMetrics[] itsTestFontMetrics;

	/**
	 * Tries sizes 6 through 77 points in order and returns the largest one before the first that
	 * no longer fits the width, height, ascent and descent limits, or -1 if even 6 points fails.
	 * Stops at the first failure, so a size is never chosen past a gap. Metrics are cached per
	 * size and dropped when the face or style changes.
	 */
	public int getBestPointSize(int asc,int desc,String txt,int max_w,int max_h)
		{

		// need test offscreen image ?
		if (itsTestOffscreen == null)
			{
			itsTestOffscreen = FISTawtUtils.createOffscreenImage(32,32);
			if (itsTestOffscreen == null)
				return -1;
			}

		// need test graphics
		if (itsTestOffscreenG == null)
			itsTestOffscreenG = itsTestOffscreen.getGraphics();

		// need test font metrics array
		if (itsTestFontMetrics== null)
			itsTestFontMetrics = new FontMetrics[72];

		// comparison height
		if (max_h < asc+desc)
			max_h = asc+desc;

		// loop font sizes
		int rslt = -1;
		// Index i maps to point size i+6, for example index 0 is 6 points and index 71 is 77
		// points.
		for (int i=0; i<itsTestFontMetrics.length; i++)
			{

			// get point size
			int pts = i + 6;

			// need test font metrics for this size ?
			if (itsTestFontMetrics[i] == null)
				{
				Font test_font = new Font(itsFontFace,itsFontStyle & (Font.BOLD | Font.ITALIC),pts);
				itsTestFontMetrics[i] = itsTestOffscreenG.getFontMetrics(test_font);
				}

			// out of valid region ?
			if ((itsTestFontMetrics[i] == null)
				||
				(itsTestFontMetrics[i].stringWidth(txt) > max_w)
				||
				(itsTestFontMetrics[i].getHeight() > max_h)
				||
				(itsTestFontMetrics[i].getAscent() > asc)
				||
				(itsTestFontMetrics[i].getDescent() > desc)
				)
				return rslt;

			// in region, save as viable point size
			rslt = pts;

			// next iteration
			}

		// got one ?
		return rslt;
		}

 	//********************************************************************
	//
	// localDestroy
	// ^^^^^^^^^^^^
	//
	//********************************************************************

	protected void localDestroy()
		{
		// Each charset is destroyed before the list is dropped, so their offscreens and graphics
		// are released.
		itsActiveSet = null;
		if (itsCharSets != null)
			{
			for (int i=0; i<itsCharSets.size(); i++)
				{
				StdAwtSimpleFISTfontRendererCharSet temp;
				temp = (StdAwtSimpleFISTfontRendererCharSet) itsCharSets.elementAt(i);
				if (temp != null)
					temp.destroy();
				}
			itsCharSets.removeAllElements();
			itsCharSets = null;
			}
		super.localDestroy();
		}

	}
