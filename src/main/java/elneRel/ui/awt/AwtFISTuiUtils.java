/*
 * Provides one lazily created, shared AWT helper that builds, caches and tears down UI images, and
 * wraps AWT calls that older runtimes may lack. Most static methods forward to the instance from
 * getInstance. Its constructor registers it with LocalFISTenvironment as a destroyable and as the
 * system UI. localFISTenvDestroy flushes the caches, destroys the accessors and clears the static
 * pointer, so the next static call builds a fresh instance. Images made through createImage are
 * recorded so teardown can flush them; icons, disabled icons, buttons and corners are cached in
 * Hashtables, and buttons and corners are drawn at three times their size and zoomed down.
 */
package elneRel.ui.awt;

import elneRel.FISTobj;
import elneRel.FISTsystemUI;
import elneRel.LocalFISTenvDestroyable;
import elneRel.LocalFISTenvironment;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTgraphicRasterizer;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.imaging.awt.AwtFISTrasterImageProducer;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*************************************************************
 *	This class contains some general utility functions used by the AWT FIST UI PDK.
 **************************************************************
 *	*/
public class
AwtFISTuiUtils
		implements FISTsystemUI, LocalFISTenvDestroyable
{
	/************************************************
	 *	THE PRIMARY INSTANCE OF THIS CLASS.
		*	*/
	private static AwtFISTuiUtils itsSoleInstance;

	/**
	 *	Get the primary instance of this class.
	 *	Create one if it doesn't exist.
	 *	<PARAM NAME=RESULT> the primary instance of this class
		*	*/
	private static synchronized AwtFISTuiUtils
	getInstance()
	{
		// Synchronized on the class lock together with getExistingInstance and clearInstance, so
		// two threads cannot both build an instance. After clearInstance the next call builds a
		// new one, which registers itself again.
		if (itsSoleInstance == null)
			itsSoleInstance = new AwtFISTuiUtils();
		return itsSoleInstance;
	}

	/**
	 *	Get the primary instance of this class if it exists.
	 *	<PARAM NAME=RESULT> the primary instance of this class, or <CODE>null</CODE>
		*	*/
	private static synchronized AwtFISTuiUtils
	getExistingInstance()
	{
		// Unlike getInstance this never creates an instance, so callers that only query or clean
		// up (getNumCreatedImages, destroyCreatedImage) do not bring one into being.
		return itsSoleInstance;
	}

	/**
	 *	Note that the primary instance of this class is destroyed.
		*	*/
	private static synchronized void
	clearInstance()
	{
		// Called from localFISTenvDestroy so later static calls stop reaching the torn-down
		// instance, whose tables are null by then.
		itsSoleInstance = null;
	}

	/************************************************
	 *	Constructor. Register with <CODE>LocalFISTenvironment</CODE>.
		*	*/
	AwtFISTuiUtils()
	{
		// Registration comes first so the environment can later call localFISTenvDestroy on this
		// instance.
		LocalFISTenvironment.addDestroyable(this);
		//	(do) register default icon stuff
		String name[] = {
		                        "elneRel.ui.awt.AwtFISTuiStdIcons", 
		                        "elneRel.ui.awt.AwtFISTuiToolbarIcons", 
		                        "elneRel.ui.awt.AwtFISTuiTextIcons", 
		                        "elneRel.ui.awt.AwtFISTuiAnnotIcons"
		        };
		// Only class names are queued here; instance_makeIcon creates each accessor the first time
		// it walks this list and stores the instance in its slot.
		for (int i = 0; i < name.length; i++)
			itsStdIconAccessors.addElement(name[i]);
		//	(do) note that this is the operative UI for this JVM
		LocalFISTenvironment.setSystemUI(this);
	}


	/************************************************
	 *	IMAGE DATA ENCAPSULATION ACCESSOR FUNCTIONS.
	 *	*********************************************
		*	*/
	/************************************************
	 *	VECTOR OF ALL IMAGES CREATED BY THIS CLASS.
		*	*/
	private Vector itsCreatedImages = new Vector();

	/************************************************
	 *	The Vector of user-installed <CODE>AwtFISTuiImageAccessor</CODE> objects,
	 *	searched from the most recently added one.
		*	*/
	private Vector itsIconAccessors = new Vector();

	/**
	 * These getters share the instance lock. localFISTenvDestroy sets each field to null, so
	 * callers test the result for null before using it.
	 */
	private synchronized Vector getCreatedImages()	{	return itsCreatedImages;	}
	private synchronized Vector getIconAccessors()	{	return itsIconAccessors;	}


	/************************************************
	 *	THE STANDARD VECTOR OF IMAGE ACCESSOR PROVIDERS.
	 *	<P>	This private Vector contains objects implementing the <CODE>AwtFISTuiImageAccessor</CODE> interface,
	 *	and/or String objects naming such classes, which are replaced by instances when first used.
		*	*/
	private Vector itsStdIconAccessors = new Vector();
	/**
	 * Shared by both getIcon forms: maps either a size-and-color key string or an icon name to its
	 * image.
	 */
	private Hashtable itsIcons = new Hashtable();
	/**
	 * Two levels: each disable Color maps to a Hashtable from base icon image to its filtered
	 * image.
	 */
	private Hashtable itsDisabledIcons = new Hashtable();
	/**
	 * Button images keyed by the colors, size and flag letters built in instance_getButton.
	 */
	private Hashtable itsButtons = new Hashtable();
	/**
	 * Corner images keyed by the string built in instance_getCorner.
	 */
	private Hashtable itsCorners = new Hashtable();

	private synchronized Vector getStdIconAccessors()	{	return itsStdIconAccessors;	}
	private synchronized Hashtable getIcons()					{	return itsIcons;	}
	private synchronized Hashtable getButtons()				{	return itsButtons;	}
	private synchronized Hashtable getCorners()				{	return itsCorners;	}
	/**
	 * Returns the table for one color, creating and storing an empty one the first time that color
	 * is used. Returns null once teardown has cleared the outer table. The color must be non-null
	 * because Hashtable rejects null keys.
	 */
	private synchronized Hashtable getDisabledIcons(Color disableColor)
	{
		if (itsDisabledIcons == null)
			return null;
		Hashtable it = (Hashtable)itsDisabledIcons.get(disableColor);
		if (it == null)
		{
			it = new Hashtable();
			itsDisabledIcons.put(disableColor, it);
		}
		return it;
	}


	/************************************************
	 *	ICON ACCESSOR AND CREATED IMAGE FUNCTIONS.
	 *	**********************************************************************************
		*	*/
	public static void addIconAccessor(AwtFISTuiImageAccessor acc)	{	getInstance().instance_addIconAccessor(acc);	}
	/**
	 * Accessors are appended, so the backward search in instance_makeIcon finds the latest one
	 * first. Null is ignored, and the same accessor may be added twice.
	 */
	public void
	instance_addIconAccessor(AwtFISTuiImageAccessor acc)
	{
		Vector v = getIconAccessors();
		if (v == null || acc == null)
			return;
		v.addElement(acc);
	}
	public static void removeIconAccessor(AwtFISTuiImageAccessor acc)	{	getInstance().instance_removeIconAccessor(acc);	}
	public void
	instance_removeIconAccessor(AwtFISTuiImageAccessor acc)
	{
		// Removes only the first matching entry. Does nothing after teardown or for null.
		Vector v = getIconAccessors();
		if (v == null || acc == null)
			return;
		v.removeElement(acc);
	}
	public static Image createImage(ImageProducer it)
	{
		return getInstance().instance_createImage(it);
	}
	public Image
	instance_createImage(ImageProducer it)
	{
		// The image is recorded for teardown unless destroyCreatedImage removes it first. A null
		// result from a missing toolkit is not recorded.
		Image createdImage = null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		if (tk != null)
			createdImage = tk.createImage(it);
		instance_addCreatedImage(createdImage);
		return createdImage;
	}
	/**
	 * Lets images made outside createImage join the list that teardown flushes.
	 */
	public static void addCreatedImage(Image it)	{	getInstance().instance_addCreatedImage(it);	}
	public void
	instance_addCreatedImage(Image it)
	{
		Vector v = getCreatedImages();
		if (v != null && it != null)
			v.addElement(it);
	}
	public static int getNumCreatedImages()
	{
		// Reports 0 without creating an instance when none exists.
		AwtFISTuiUtils it = getExistingInstance();
		if (it != null)
			return it.instance_getNumCreatedImages();
		else
			return 0;
	}
	public int
	instance_getNumCreatedImages()
	{
		Vector v = getCreatedImages();
		if (v != null)
			return v.size();
		else
			return 0;
	}
	private static void
	doDestroyImage(Image it)
	{
		// The producer is read before flushing. When it is a FISTobj it is destroyed as well.
		if (it == null)
			return;
		//	(do) flush out its data
		ImageProducer ix = it.getSource();
		it.flush();
		if (ix instanceof FISTobj)
			((FISTobj)ix).destroy();
	}
	public static void
	destroyCreatedImage(Image it)
	{
		// The image is flushed even when no instance exists; only the list removal needs one.
		doDestroyImage(it);
		AwtFISTuiUtils ix = getExistingInstance();
		if (ix != null)
			ix.instance_createdImageDestroyed(it);
	}
	public void
	instance_createdImageDestroyed(Image it)
	{
		Vector v = getCreatedImages();
		if (v != null && it != null)
			v.removeElement(it);
	}


	/****************************************************
	 *	Decode pixel data.
	 *<P>	The data holds one code per byte, taken from the most significant byte of each
	 *	<CODE>int</CODE> downwards. Each code is an index into the color index map, except 255,
	 *	which starts a run: the next byte is the run length minus 4, and the byte after it
	 *	is the index used for every pixel of the run.
		*	@param width the width of the image
		*	@param height the height of the image
		*	@param data the encoded pixels
		*	@param indexMap the color index map to convert these colors to the local color table
		*	@return the decoded pixels
			*	*/
	public static int[]
	decodePixels(int width, int height, int data[], int indexMap[])
	{
		//	(do) (not) check for invalid pixel data size
		int ret[] = new int[width*height];
		// After a single pixel this drops to -1, which the > 0 test treats like zero. After a run
		// header it holds the number of repeats still to write.
		int iterationCount = 0;	// pixels remaining in the current run
		int coeff = -1;	// color index of the current pixel or run
		int dIndex = 0;
		int shift = 24;
		// Bytes come from bit 24 down to bit 0 of each int. A shift below zero moves on to the
		// next int, so a run header may straddle two ints.
		int rawWord = data[dIndex];
		for (int i = 0; i < ret.length; i++)
		{
			if (iterationCount > 0)
				//	(do) repeat the pixel of the current run
				ret[i] = indexMap[coeff];
			else
			{
				//	(do) decode the next pixel spec
				if (shift < 0)
				{
					dIndex++;
					rawWord = data[dIndex];
					shift = 24;
				}
				coeff = ((rawWord>>shift) & 0xff);
				shift -= 8;
				// Example: bytes 9, 255, 2, 7 give one pixel of indexMap[9] and then six of
				// indexMap[7]. The run count is 2 + 4, and the first run pixel is written below
				// before the decrement.
				if (coeff == 255)	//	(do) read the run length and the run's color index
				{
					if (shift < 0)
					{
						dIndex++;
						rawWord = data[dIndex];
						shift = 24;
					}
					// The pixel written after this block is the run's first. The decrement at the
					// end of the loop leaves count minus one repeats for the branch above.
					iterationCount = ((rawWord>>shift) & 0xff) + 4;
					shift -= 8;

					if (shift < 0)
					{
						dIndex++;
						rawWord = data[dIndex];
						shift = 24;
					}
					coeff = ((rawWord>>shift) & 0xff);
					shift -= 8;
				}		
				//	(do) draw the pixel
				ret[i] = indexMap[coeff];
			}
			iterationCount--;
		}
		return ret;
	}

	public static Image
	decodeImage(int width, int height, int pixData[], int indexMap[])
	{
		// decodePixels always returns its array, so the image is built from it with a scan width
		// equal to width.
		int pixels[] = decodePixels(width, height, pixData, indexMap);
		if (pixels != null)
			return createImage(new AwtFISTuiImageProducer(pixels, 0, width, width, height));
		else
			return null;
	}


	/**
	 ******************************************************************
	 *	Make a simple icon.
	 * ******************************************************************
	 ** */
	public static Image
	makeIcon(int width, int height, int border, Color fillColor, Color borderColor)
	{
		// Pixels are packed ARGB, and a pixel left at 0 is fully transparent.
		int pixels[] = new int[width*height];
		int fill = -1;
		// The alpha byte is masked off, so a given color is never negative and -1 can mean no
		// color.
		if (fillColor != null)
			fill = fillColor.getRGB() & 0x00ffffff;
		int line = -1;
		if (borderColor != null)
			line = borderColor.getRGB() & 0x00ffffff;
		// i walks the array in row order alongside x and y. In the no-fill branch the index of
		// pixels[i++] is evaluated before the right side, so the color is the position plus one.
		// For example, pixel (4,4) of a 16-wide icon is position 68 and gets 0xff000045.
		for (int i = 0, y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// The outer border pixels on each side form the transparent margin, the ring just
				// inside takes the border color, and the rest is filled. Example: width 16, border
				// 4 makes columns 0 to 3 and 12 to 15 transparent, columns 4 and 11 the ring, and
				// 5 to 10 the fill.
				if (y < border || y >= height-border || x < border || x >= width-border)
					pixels[i++] = 0;
				else if (line >= 0 && ((y == border || y == height-border-1) || (x == border || x == width-border-1)))
					pixels[i++] = 0xff000000 | line;
				else if (fill >= 0)
					pixels[i++] = 0xff000000 | fill;
				else
					//	(do) no fill color: derive the color from the pixel position
					pixels[i++] = 0xff000000 | i;
			}
		}
		// Each call builds and records a new image; instance_getIcon is the cached path.
		return createImage(new AwtFISTuiImageProducer(pixels, 0, width, width, height));
	}
	public static Image
	getIcon(int width, int height, int border, Color fillColor, Color borderColor)
	{
		return getInstance().instance_getIcon(width, height, border, fillColor, borderColor);
	}
	public Image
	instance_getIcon(int width, int height, int border, Color fillColor, Color borderColor)
	{
		Hashtable h = getIcons();
		if (h == null)
			return null;
		int fill = -1;
		if (fillColor != null)
			fill = fillColor.getRGB();
		int line = -1;
		if (borderColor != null)
			line = borderColor.getRGB();
		// The full ARGB value, alpha included, goes into the key, so colors differing only in
		// alpha get separate icons. A 16x16 icon with border 4 and no colors has the key
		// "16,16,4,-1,-1".
		String key = "" + width + "," + height + "," + border + "," + fill + "," + line;
		Image icon = (Image)h.get(key);
		if (icon == null)
		{
			icon = makeIcon(width, height, border, fillColor, borderColor);
			if (icon != null)
				h.put(key, icon);
		}
		return icon;
	}
	/**
	 ******************************************************************
	 *	Make an icon.
	 *	<PARAM NAME=name> the name of the desired icon
	 *<P>	<STRONG>Note:</STRONG> If it fails everywhere else,
	 *	this method returns a stub icon.
	 * ******************************************************************
	 ** */
	public static Image
	makeIcon(String name)
	{
		return getInstance().instance_makeIcon(name);
	}
	public Image
	instance_makeIcon(String key)
	{
		Image icon = null;
		Vector v = getIconAccessors();
		//	(do) try any user-supplied icon accessors
		if (v != null)
		{
			// User accessors are tried newest first. The first non-null image wins and is returned
			// without caching here.
			for (int i = v.size()-1; i >= 0; i--)
			{
				AwtFISTuiImageAccessor it = (AwtFISTuiImageAccessor)v.elementAt(i);
				if (it != null)
				{
					icon = it.getImage(key);
					if (icon != null)
						break;
				}
			}
			if (icon != null)
				return icon;
		}
		//	(do) try standard icons
		v = getStdIconAccessors();
		if (v != null)
		{
			for (int i = 0; i < v.size(); i++)
			{
				AwtFISTuiImageAccessor it = null;
				// Each entry is a ready accessor or a class name. A name is instantiated once
				// through LocalFISTenvironment.newClass and its slot replaced. The slot becomes
				// null if the object is not an accessor, and from then on it is skipped.
				Object obj = v.elementAt(i);
				if (obj instanceof AwtFISTuiImageAccessor)
					it = (AwtFISTuiImageAccessor)obj;
				else if (obj instanceof String)
				{
					Object newObj = LocalFISTenvironment.newClass((String)obj);
					if (newObj instanceof AwtFISTuiImageAccessor)
						it = (AwtFISTuiImageAccessor)newObj;
					//	(do) replace the class name with the created accessor
					v.setElementAt(it, i);
				}
				if (it != null)
				{
					icon = it.getImage(key);
					if (icon != null)
						break;
				}
			}
			if (icon != null)
				return icon;
		}
		//	(do) try java image paths
		try
		{
			// Falls back to a resource named images/ plus the key, relative to this class. A
			// NoSuchMethodError or NullPointerException leaves icon null.
			icon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/" + key));
		}
		catch (NoSuchMethodError nsme)	{	}
		catch (NullPointerException npe)	{	}
		// The last resort is makeIcon(16, 16, 4, null, null): a 4-pixel transparent margin around
		// an 8x8 center colored by position, so an unknown name still gets an image.
		if (icon != null)
			return icon;
		//	(do) stub
		return makeIcon(16, 16, 4, null, null);
	}
	public static Image getIcon(String key)	
	{	
		return getInstance().instance_getIcon(key);	
	}
	public Image
	instance_getIcon(String key)
	{
		if (key == null)
			return null;
		Hashtable h = getIcons();
		if (h == null)
			return null;
		// Cached under the name. A stub made for an unknown name is cached too, so an accessor
		// added later is not asked for that name by this instance.
		Image icon = (Image)h.get(key);
		if (icon == null)
		{
			icon = instance_makeIcon(key);
			if (icon != null)
				h.put(key, icon);
		}
		return icon;
	}


	/**
	 ******************************************************************
	 *	Get a disabled version of an icon.
	 ******************************************************************
	 *	*/
	public static Image getDisabledIcon(Image baseIcon)
	{
		// Light gray is the default disable color.
		return getDisabledIcon(baseIcon, Color.lightGray);
	}
	public static Image
	getDisabledIcon(Image baseIcon, Color disableColor)
	{
		return getInstance().instance_getDisabledIcon(baseIcon, disableColor);
	}
	public Image
	instance_getDisabledIcon(Image baseIcon, Color disableColor)
	{
		if (baseIcon == null || disableColor == null)
			return null;
		//	(do) false if not an icon
		Hashtable allIcons = getIcons();
		// Hashtable.contains tests values, so only images held in the icon cache qualify. Any
		// other image, such as one straight from makeIcon, yields null.
		if (allIcons == null || !allIcons.contains(baseIcon))
			return null;
		Hashtable hash = getDisabledIcons(disableColor);
		if (hash == null)
			return null;
		Image answer = (Image)hash.get(baseIcon);
		if (answer == null)
		{	//	(do) construct the filtered image producer
			// The filter runs over the base icon's producer. The result is cached per color and
			// base icon, so each pair is filtered once.
			ImageProducer ix = new FilteredImageSource(baseIcon.getSource(), new AwtFISTuiDisableImageFilter(disableColor));
			//	(do) make a disabled button image from the producer
			answer = createImage(ix);
			if (answer != null)
				hash.put(baseIcon, answer);
		}
		return answer;
	}


	/*************************************************************
	 *	Brighten a color.
		*	*/
	public static Color
	brightenColor(Color color, int delta)
	{
		// Color space 1 is passed to the imaging helper, and new Color(int) ignores the alpha
		// byte, so the result is opaque.
		return new Color(FISTimagingUtils.brightenColor(1, color.getRGB(), delta));
	}
	/*************************************************************
	 *	Darken a color.
		*	*/
	public static Color
	darkenColor(Color color, int delta)
	{
		// Mirrors brightenColor with darkening; the alpha byte is likewise dropped.
		return new Color(FISTimagingUtils.darkenColor(1, color.getRGB(), delta));
	}


	/**
	 ******************************************************************
	 *	Make a button image.
	 ******************************************************************
	 ** */
	private static Image
	makeButton(
		   int colorSpace, int bgColor,
		   FISTraster bkgd,
		   int sx, int sy,
		   double sAlpha, int bkgdColor,
		   int width, int height,
		   boolean top, boolean left,
		   boolean bottom, boolean right,
		   boolean pressed,
		   boolean dropShadow,
		   boolean inDefaultCluster )
	{
		Image createdImage = null;
		StdFISTgraphic g = null;

		// Drawing happens at three times the size plus a one-pixel margin, so width 20 gives
		// swidth 66. With mult 3 the offsets are ls 3 (the pen width), lt 4, ln 7 and rt 10, and
		// the corner radius is 12.
		final int mult = 3;
		int swidth = (width+2)*mult;
		int sheight = (height+2)*mult;
		int ls = mult;
		int lt = ls/2 + mult, rt = lt + mult + mult;
		int ln = lt + mult;
		int radius = mult + mult + mult + mult;

		// The base color is shifted before the shades below are taken: darkened by 10 when
		// pressed, otherwise brightened by 50 in the default cluster. Every edge shade follows
		// that state.
		int brightClr = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 50);
		int darkClr = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 10);
		if (pressed)
			bkgdColor = darkClr;
		else if (inDefaultCluster)
			bkgdColor = brightClr;

		int brighterb = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 25);
		int brightest = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 50);
		int darkerb = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 5);
		int darkest = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 10);
		int darkest2 = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 33);
		int darkest3 = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 66);

		//	(do) draw at a multiple of the final size
		g = new StdFISTgraphic();
		double DPI = 96.0;
		g.setDPI(DPI);
		g.brushColor(colorSpace, bkgdColor);

		// Each present edge insets the face by ln. With all four edges and width 20 this is
		// fillRect(7, 7, 52, ...).
		g.fillRect(left ? ln : 0, top ? ln : 0, swidth-ln*((left?1:0)+(right?1:0)), sheight-ln*((top?1:0)+(bottom?1:0)));

		// The optional shadow uses a pen 3*mult wide in darkest and traces the same outline as the
		// strokes below, at offset rt.
		if (dropShadow)
		{
			g.penWidth(0, 3*mult);
			g.penColor(colorSpace, darkest);
			// Each outline runs from the left edge below the top-left corner through the top,
			// right and bottom and back. Present edges get rounded corners of radius where they
			// meet another present edge and run out to mult/2 from the image border where they
			// meet an absent one. Absent edges are crossed with the pen up, so a button joined to
			// a neighbor has no line on that side.
			g.moveTo(rt, rt+radius);
			if (left)	g.penDown();
			if (top)
			{
				if (left)	g.arc(rt+radius, rt+radius, -90);
				else
				{
					g.moveTo(mult/2, rt);
					g.penDown();
				}
				if (right)
				{
					g.moveTo(swidth-1-rt-radius, rt);
					g.arc(swidth-1-rt-radius, rt+radius, -45);
				}
				else	g.moveTo(swidth-1-mult/2, rt);
				if (right)	g.arc(swidth-1-rt-radius, rt+radius, -45);
				else	g.penUp();
			}
			else
			{
				g.moveTo(rt, mult/2);
				g.penUp();
				g.moveTo(swidth-1-rt, mult/2);
				if (right)	g.penDown();
			}
			if (right)
			{
				if (bottom)
				{
					g.moveTo(swidth-1-rt, sheight-1-rt-radius);
					g.arc(swidth-1-rt-radius, sheight-1-rt-radius, -90);
				}
				else
				{
					g.moveTo(swidth-1-rt, sheight-1-mult/2);
					g.penUp();
				}
			}
			else
			{
				g.moveTo(swidth-1-mult/2, sheight-1-rt);
				if (bottom)	g.penDown();
			}
			if (bottom)
			{
				if (left)
				{
					g.moveTo(rt+radius, sheight-1-rt);
					g.arc(rt+radius, sheight-1-rt-radius, -45);
				}
				else	g.moveTo(mult/2, sheight-1-rt);
				if (left)	g.arc(rt+radius, sheight-1-rt-radius, -45);
				else	g.penUp();
			}
			else
			{
				g.moveTo(rt, sheight-1-mult/2);
				if (left)	g.penDown();
			}
			if (left)	g.moveTo(rt, rt+radius);
			g.penUp();
		}

		// The highlight stroke, ls wide, runs along the face's edge at offset ln.
		g.penWidth(0, ls);
		g.penColor(colorSpace, pressed ? darkerb : brightest);
		g.moveTo(ln, ln+radius);
		if (left)	g.penDown();
		if (top)
		{
			if (left)	g.arc(ln+radius, ln+radius, -90);
			else
			{
				g.moveTo(mult/2, ln);
				g.penDown();
			}
			if (right)
			{
				g.moveTo(swidth-1-ln-radius, ln);
				g.arc(swidth-1-ln-radius, ln+radius, -45);
			}
			else	g.moveTo(swidth-1-mult/2, ln);
			// The color changes halfway round the top-right corner, which is why that corner is
			// drawn as two -45 arcs. The top and left take brightest (darkerb when pressed) and
			// the right and bottom take darkest (brighterb when pressed), giving a raised or
			// sunken look.
			g.penColor(colorSpace, pressed ? brighterb : darkest);
			if (right)	g.arc(swidth-1-ln-radius, ln+radius, -45);
			else	g.penUp();
		}
		else
		{
			g.moveTo(ln, mult/2);
			g.penUp();
			g.moveTo(swidth-1-ln, mult/2);
			g.penColor(colorSpace, pressed ? brighterb : darkest);
			if (right)	g.penDown();
		}
		if (right)
		{
			if (bottom)
			{
				g.moveTo(swidth-1-ln, sheight-1-ln-radius);
				g.arc(swidth-1-ln-radius, sheight-1-ln-radius, -90);
			}
			else
			{
				g.moveTo(swidth-1-ln, sheight-1-mult/2);
				g.penUp();
			}
		}
		else
		{
			g.moveTo(swidth-1-mult/2, sheight-1-ln);
			if (bottom)	g.penDown();
		}
		if (bottom)
		{
			if (left)
			{
				g.moveTo(ln+radius, sheight-1-ln);
				g.arc(ln+radius, sheight-1-ln-radius, -45);
			}
			else	g.moveTo(mult/2, sheight-1-ln);
			// The color switches back halfway round the bottom-left corner, for the same reason.
			g.penColor(colorSpace, pressed ? darkerb : brightest);
			if (left)	g.arc(ln+radius, sheight-1-ln-radius, -45);
			else	g.penUp();
		}
		else
		{
			g.penColor(colorSpace, pressed ? darkerb : brightest);
			g.moveTo(ln, sheight-1-mult/2);
			if (left)	g.penDown();
		}
		if (left)	g.moveTo(ln, ln+radius);
		g.penUp();

		// The outline at offset lt is drawn last, over the face and the highlight, in one color.
		// It is darker when a shadow is drawn.
		g.penColor(colorSpace, dropShadow ? darkest3 : darkest2);
		g.moveTo(lt, lt+radius);
		if (left)	g.penDown();
		if (top)
		{
			if (left)	g.arc(lt+radius, lt+radius, -90);
			else
			{
				g.moveTo(mult/2, lt);
				g.penDown();
			}
			if (right)
			{
				g.moveTo(swidth-1-lt-radius, lt);
				g.arc(swidth-1-lt-radius, lt+radius, -90);
			}
			else
			{
				g.moveTo(swidth-1-mult/2, lt);
				g.penUp();
			}
		}
		else
		{
			g.moveTo(lt, mult/2);
			g.penUp();
			
			g.moveTo(swidth-1-lt, mult/2);
			if (right)	g.penDown();
		}
		if (right)
		{
			if (bottom)
			{
				g.moveTo(swidth-1-lt, sheight-1-lt-radius);
				g.arc(swidth-1-lt-radius, sheight-1-lt-radius, -90);
			}
			else
			{
				g.moveTo(swidth-1-lt, sheight-1-mult/2);
				g.penUp();
			}
		}
		else
		{
			g.moveTo(swidth-1-mult/2, sheight-1-lt);
			if (bottom)	g.penDown();
		}
		if (bottom)
		{
			if (left)
			{
				g.moveTo(lt+radius, sheight-1-lt);
				g.arc(lt+radius, sheight-1-lt-radius, -90);
			}
			else
			{
				g.moveTo(mult/2, sheight-1-lt);
				g.penUp();
			}
		}
		else
		{
			g.moveTo(lt, sheight-1-mult/2);
			if (left)	g.penDown();
		}
		if (left)	g.moveTo(lt, lt+radius);
		g.penUp();

		//	(do) render the background at the working scale
		FISTraster ras = FISTrasterUtils.newRaster(colorSpace, swidth, sheight, bgColor);
		// A background raster is zoomed to 300% and panned by -mult*(sx-1), -mult*(sy-1).
		// Background pixel (sx-1, sy-1) thus lands at the origin, lining the one-pixel margin up
		// with the surrounding background.
		if (bkgd != null)
		{
				
			BaseFISTrasterZoom zz = FISTrasterUtils.newRasterZoom();
			int alg = 1;
			zz.setAlign(alg);
			zz.setImage(bkgd);
			zz.setPort(ras, true);
			StdFISTrasterTransform t = new StdFISTrasterTransform();
			t.setZoom(mult*100.0);
			t.setPan(-mult*(sx-1), -mult*(sy-1));
			zz.setTransform(t);
			zz.zoomHQ();
			zz.destroy();
		}
	
		StdFISTgraphicRasterizer gr = new StdFISTgraphicRasterizer();
		gr.setRaster(ras);

		// The graphic is painted onto the work raster with opacity sAlpha. g is not used after
		// this and is destroyed.
		gr.rasterize(g, sAlpha, true);
		g.destroy();

		//	(do) scale down to the final size
		FISTraster newRas = FISTrasterUtils.newRaster(colorSpace, width, height);
		// Zooming by 100/mult brings the work raster back to final pixels in newRas, which is
		// width by height.
		BaseFISTrasterZoom zoom = FISTrasterUtils.newRasterZoom();
		zoom.setAlign(5);
		zoom.setImage(ras);
		zoom.setPort(newRas, true);
		StdFISTrasterTransform t = new StdFISTrasterTransform();
		t.setZoom(100.0/mult);
		zoom.setTransform(t);
		zoom.zoomHQ();
			
		//	(do) make the button image
		createdImage = createImage(new AwtFISTrasterImageProducer(newRas));
		newRas.destroy();
		ras.destroy();
		gr.destroy();
		zoom.destroy();
		return createdImage;
	}
	public static Image
	getButton(
		  Color bakColor,
		  int width, int height,
		  boolean top, boolean left,
		  boolean bottom, boolean right,
		  boolean pressed,
		  boolean dropShadow,
		  boolean inDefaultCluster	)
	{
		return getInstance().instance_getButton(bakColor, bakColor, width, height, top, left, bottom, right, pressed, dropShadow, inDefaultCluster);
	}
	public static Image
	getButton(
		  Color bakColor, Color fontColor,
		  int width, int height,
		  boolean top, boolean left,
		  boolean bottom, boolean right,
		  boolean pressed,
		  boolean dropShadow,
		  boolean inDefaultCluster	)
	{
		return getInstance().instance_getButton(bakColor, fontColor, width, height, top, left, bottom, right, pressed, dropShadow, inDefaultCluster);
	}
	public Image
	instance_getButton(
			   Color bakColor, Color fontColor,
			   int width, int height,
			   boolean top, boolean left,
			   boolean bottom, boolean right,
			   boolean pressed,
			   boolean dropShadow,
			   boolean inDefaultCluster	)
	{
		Hashtable buttons = getButtons();
		if (buttons == null)
			return null;
		int bgColor = bakColor.getRGB();
		int fClr = fontColor.getRGB();
		Image button = null;
		// Example: lightGray for both colors, 20x16, all edges, not pressed, no shadow and not
		// default gives "-4144960,-4144960,20,16,TLBRpkh".
		String key = "" + bgColor + "," + fClr + "," + width + "," + height + "," +
			(top ? "T" : "t") + (left ? "L" : "l") + (bottom ? "B" : "b") + (right ? "R" : "r") + 
				(pressed ? "P" : "p") + (dropShadow ? "K" : "k") + (inDefaultCluster ? "H" : "h");
		button = (Image)buttons.get(key);
		if (button == null)
		{
			// The cached path uses color space 1, no background raster and full opacity. The face
			// is drawn in fontColor's shades over a work raster filled with bakColor.
			button = makeButton(
					1, bgColor, 
					null, 0, 0,
					1, fClr,
					width, height,
					top, left,
					bottom, right,
					pressed,
					dropShadow,
					inDefaultCluster	);
			if (button != null)
				buttons.put(key, button);
		}
		return button;
	}
	public static Image
	makeButton(
		   FISTraster bkgd,
		   int sx, int sy,
		   double sAlpha, Color fontColor,
		   int width, int height,
		   boolean top, boolean left,
		   boolean bottom, boolean right,
		   boolean pressed,
		   boolean shadow,
		   boolean hilite	)
	{
		// Not cached: the single color both fills the work raster and sets the face. The
		// background raster, position and opacity are passed through, and each call records a new
		// image.
		int bgColor = fontColor.getRGB();
		return makeButton(1, bgColor, bkgd, sx, sy, sAlpha, bgColor, width, height, top, left, bottom, right, pressed, shadow, hilite);
	}


	/**
	 ******************************************************************
	 *	Make a corner image.
	 ******************************************************************
	 ** */
	private static Image
	makeCorner(
		   int colorSpace, int bgColor,
		   FISTraster bkgd,
		   int sx, int sy,
		   double sAlpha, int bkgdColor,
		   int width, int height,
		   int orientation,
		   double bend,
		   boolean pressed,
		   boolean hilite	)
	{
		Image createdImage = null;
		StdFISTgraphic g = null;

		// Same scale and offsets as makeButton, without rt since there is no shadow.
		final int mult = 3;
		int swidth = (width+2)*mult;
		int sheight = (height+2)*mult;
		int ls = mult;
		int lt = ls/2 + mult;
		int ln = lt + mult;
		int radius = mult + mult + mult + mult;

		int brightClr = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 50);
		int darkClr = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 10);
		if (pressed)
			bkgdColor = darkClr;
		else if (hilite)
			bkgdColor = brightClr;

		int brighterb = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 25);
		int brightest = FISTimagingUtils.brightenColor(colorSpace, bkgdColor, 50);
		int darkerb = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 5);
		int darkest = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 10);
		int darkest2 = FISTimagingUtils.darkenColor(colorSpace, bkgdColor, 33);

		//	(do) draw at a multiple of the final size
		g = new StdFISTgraphic();
		double DPI = 96.0;
		g.setDPI(DPI);

		g.brushColor(colorSpace, bkgdColor);
		int v[] = null;
		// Only orientation 1 has a shape: the triangle with corners at bottom-left, top-right and
		// bottom-right. For any other value v stays null, nothing is filled or stroked, and the
		// image is just the work raster.
		switch (orientation)
		{
		case 1:
			v = new int[6];
			v[0] = 0;
			v[1] = sheight-1;
			v[2] = swidth-1;
			v[3] = 0;
			v[4] = swidth-1;
			v[5] = sheight-1;
			break;
		}
		if (v != null)
			g.fillPoly(v);

		g.penWidth(0, ls);
		g.penColor(colorSpace, pressed ? darkerb : brightest);
		// For orientation 1 the highlight runs diagonally from (ln, bottom) to (right, ln). The
		// outline below runs from (1, bottom) to (right, 1) in darkest2.
		switch (orientation)
		{
		case 1:
			g.moveTo(ln, sheight-1);
			g.penDown();
			g.moveTo(swidth-1, ln);
			g.penUp();
			break;
		}
		g.penColor(colorSpace, pressed ? brighterb : darkest);

		g.penColor(colorSpace, darkest2);
		switch (orientation)
		{
		case 1:
			g.moveTo(mult/2, sheight-1);
			g.penDown();
			g.moveTo(swidth-1, mult/2);
			g.penUp();
			break;
		}

		//	(do) render the background at the working scale
		FISTraster ras = FISTrasterUtils.newRaster(colorSpace, swidth, sheight, bgColor);
		if (bkgd != null)
		{
			BaseFISTrasterZoom zz = FISTrasterUtils.newRasterZoom();
			int alg = 1;
			zz.setAlign(alg);
			zz.setImage(bkgd);
			zz.setPort(ras, true);
			StdFISTrasterTransform t = new StdFISTrasterTransform();
			t.setZoom(mult*100.0);
			t.setPan(-mult*(sx-1), -mult*(sy-1));
			zz.setTransform(t);
			zz.zoomHQ();
			zz.destroy();
		}

		StdFISTgraphicRasterizer gr = new StdFISTgraphicRasterizer();
		gr.setRaster(ras);

		gr.rasterize(g, sAlpha, true);
		g.destroy();

		//	(do) scale down to the final size
		FISTraster newRas = FISTrasterUtils.newRaster(colorSpace, width, height);
		BaseFISTrasterZoom zoom = FISTrasterUtils.newRasterZoom();
		zoom.setAlign(5);
		zoom.setImage(ras);
		zoom.setPort(newRas, true);
		StdFISTrasterTransform t = new StdFISTrasterTransform();
		t.setZoom(100.0/mult);
		zoom.setTransform(t);
		zoom.zoomHQ();

		//	(do) make the corner image
		createdImage = createImage(new AwtFISTrasterImageProducer(newRas));
		newRas.destroy();
		ras.destroy();
		gr.destroy();
		zoom.destroy();
		return createdImage;
	}
	public static Image
	getCorner(
		  Color bakColor,
		  int width, int height,
		  int orientation,
		  double bend,
		  boolean pressed,
		  boolean hilite	)
	{
		return getInstance().instance_getCorner(bakColor, bakColor, width, height, orientation, bend, pressed, hilite);
	}
	public static Image
	getCorner(
		  Color bakColor, Color fontColor,
		  int width, int height,
		  int orientation,
		  double bend,
		  boolean pressed,
		  boolean hilite	)
	{
		return getInstance().instance_getCorner(bakColor, fontColor, width, height, orientation, bend, pressed, hilite);
	}
	public Image
	instance_getCorner(
			   Color bakColor, Color fontColor,
			   int width, int height,
			   int orientation,
			   double bend,
			   boolean pressed,
			   boolean hilite	)
	{
		Hashtable corners = getCorners();
		if (corners == null)
			return null;
		int bgColor = bakColor.getRGB();
		int fClr = fontColor.getRGB();
		Image corner = null;
		// Unlike the button key there is no comma before the flag letters, so a key ends like
		// "...,1,0.5pH".
		String key = "" + bgColor + "," + fClr + "," + width + "," + height + "," +
			orientation + "," + bend + (pressed ? "P" : "p") + (hilite ? "H" : "h");
		corner = (Image)corners.get(key);
		if (corner == null)
		{
			corner = makeCorner(
					1, bgColor, 
					null, 0, 0,
					1, fClr,
					width, height,
					orientation,
					bend,
					pressed, hilite	);
			if (corner != null)
				corners.put(key, corner);
		}
		return corner;
	}
	public static Image
	makeCorner(
		   FISTraster bkgd,
		   int sx, int sy,
		   double sAlpha,
		   Color fontColor,
		   int width, int height,
		   int orientation,
		   double bend,
		   boolean pressed,
		   boolean hilite	)
	{
		int bgColor = fontColor.getRGB();
		// Not cached: the single color both fills the work raster and sets the face, and each call
		// records a new image.
		return makeCorner(1, bgColor, bkgd, sx, sy, sAlpha, bgColor, width, height, orientation, bend, pressed, hilite);
	}


	/**
	 ******************************************************************
	 *	Map an AWT event key code to the corresponding FIST UI key code.
	 *	@return the FIST UI key code, or -1 if there is none
	 ******************************************************************
	 *	*/
	public static int
	getClass1Key(int awtKey)
	{
		//	(do) pairs of AWT key code and FIST UI key code
		int table[] = 
{
		1006, 3,
		1007, 4,
		1004, 1,
		1005, 2,
		1025, 6,
		1002, 11,
		1003, 12,
		1000, 21,
		1001, 22,
		1024, 31,
		1020, 32,
		1021, 33,
		1008, 51,
		1009, 52,
		1010, 53,
		1011, 54,
		1012, 55,
		1013, 56,
		1014, 57,
		1015, 58,
		1016, 59,
		1017, 60,
		1018, 61,
		1019, 62,
		1022, 101,
		1023, 102
};
		// Linear search over pairs: even slots hold AWT codes and odd slots the FIST codes. So
		// 1004 returns 1, and a code not in the table returns -1. The table is rebuilt on every
		// call.
		for (int i = 0; i < table.length; i += 2)
			if (awtKey == table[i])
				return table[i+1];
		return -1;
	}


	/**
	 ******************************************************************
	 *	Get the most reasonable 
	 *	list key for use in achieving an 
	 *	enduring focus destination for the indicated component.
	 ******************************************************************
	 ** */
	private Object
	focusKey(Component it)
	{
		// Climbs to the ancestor with no parent, so all components under one top container share a
		// key and one enduring focus.
		java.awt.Component ix = it;
		java.awt.Container p = it.getParent();
		while (p != null)
		{
			ix = p;
			p = p.getParent();
		}
		return ix;
	}

	/**
	 ******************************************************************
	 *	Note the (Peer) Component presently capable of receiving events directly.
	 ******************************************************************
	 ** */
	public static void setEnduringFocus(Component it)	{	getInstance().instance_setEnduringFocus(it);	}
	public void
	instance_setEnduringFocus(Component it)
	{
		if (it == null)
			return;
		// A newer component under the same top container replaces the earlier entry.
		itsEnduringFocii.put(focusKey(it), it);
	}
	/**
	 ******************************************************************
	 *	Note the (Peer) Component most recently capable of receiving events 
	 *	directly.
	 ******************************************************************
	 ** */
	public static Component
	getEnduringFocus(Component it)
	{
		return getInstance().instance_getEnduringFocus(it);
	}
	public Component
	instance_getEnduringFocus(Component it)
	{
		// Returns whatever was last stored for this component's top ancestor, which may be a
		// different component, or null if nothing was stored.
		if (it == null)
			return null;
		else
			return (Component)itsEnduringFocii.get(focusKey(it));
	}
	/** Hashtable of all endurable foci, accessed by top-window component */
	private Hashtable itsEnduringFocii = new Hashtable();


	/**
	 ******************************************************************
	 *	Determine if a component's size is different from its preferred size.
	 *<P><STRONG>Note:</STRONG> This function does not invalidate.
	 ******************************************************************
	 ** */
	public static boolean
	needsResizing(Component it)
	{
		if (it == null)
			return false;
		// Uses the older size and preferredSize methods. A null from either counts as not needing
		// a resize.
		Dimension d = it.size();
		Dimension p = it.preferredSize();
		return d != null && p != null && (p.width != d.width || p.height != d.height);
	}
	/**
	 ******************************************************************
	 *	Force a component to revalidate its layout.
	 ******************************************************************
	 ** */
	public static void
	invalidate(Component it)
	{
		try
		{
			// NoSuchMethodError is swallowed, so the call is skipped on a runtime that lacks the
			// method.
			it.invalidate();
		}
		catch (NoSuchMethodError nsme) {}
	}
	public static void
	revalidate(Container it)
	{
		invalidate(it);
		// Invalidating first makes validate lay the container out again rather than treating it as
		// already valid.
		it.validate();
	}
	public static void
	revalidateIfNecessary(Container it)
	{
		if (it == null)
			return;
		Component comp[] = it.getComponents();
		if (comp == null)
			return;
		for (int i = 0; i < comp.length; i++)
		{
			// One direct child off its preferred size is enough: the container is revalidated once
			// and the scan stops.
			if (AwtFISTuiUtils.needsResizing(comp[i]))
			{
				revalidate(it);
				return;
			}
		}
	}


	/**
	 ******************************************************************
	 *	Force repaint.
	 ******************************************************************
	 ** */
	public static void
	repaint(java.awt.Component it, int key)
	{
		//	(do) check for Java 2
		if (LocalFISTenvironment.platformSupportsJava2())
			new AwtFISTuiUtilsRepainter(it, key);
		else
			it.repaint(key);
	}


	/**
	 ******************************************************************
	 *	Set TextField text, ignoring a missing method.
	 ******************************************************************
	 ** */
	public static void
	setText(TextField it, String key)
	{
		try
		{
			it.setText(key);
		}
		catch (NoSuchMethodError nsme) {}
	}


	/**
	 ******************************************************************
	 *	Count the items of a <CODE>Choice</CODE>, or 0 if the method is missing.
	 ******************************************************************
	 ** */
	public static int
	countItems(Choice it)
	{
		try
		{
			return it.countItems();
		}
		catch (NoSuchMethodError nsme) { }
		return 0;
	}


	/**
	 ******************************************************************
	 *	Get the tree lock of a component, if available.
	 *	
	 *	@return <CODE>getTreeLock()</CODE> if available, 
	 *	the component itself if not
	 ******************************************************************
	 ** */
	public static Object
	getTreeLock(Component it)
	{
		try
		{
			// Falling back to the component still gives callers an object to synchronize on.
			return it.getTreeLock();
		}
		catch (NoSuchMethodError nsme) { }
		return it;
	}


	/**
	 ******************************************************************
	 *	Check whether a component is focus traversable.
	 *	
	 *	@return the result of <CODE>isFocusTraversable()</CODE>, or <CODE>false</CODE> if the method is missing
	 ******************************************************************
	 ** */
	public static boolean
	isFocusTraversable(Component it)
	{
		try
		{
			return it.isFocusTraversable();
		}
		catch (NoSuchMethodError nsme) { }
		return false;
	}


	/**
	 ******************************************************************
	 *	Complain to user.
	 ******************************************************************
	 ** */
	public static void
	beep(Component c)
	{
		try
		{
			// Uses the component's own toolkit; nothing happens if it has none.
			Toolkit t = c.getToolkit();
			if (t != null)
				t.beep();
		}
		catch (NoSuchMethodError nsme) { }
	}


	/**
	 ******************************************************************
	 *	Get host clipboard.
	 *	
		****************************************************************
		*	*/
	public static AwtFISTuiClipboard
	getClipboard()
	{
		AwtFISTuiClipboard clip = null;
		try
		{
			// A new wrapper is built on every call. The Exception catch also covers a
			// SecurityException from getSystemClipboard, leaving null.
			Toolkit tk = Toolkit.getDefaultToolkit();
			if (tk == null)	return null;
			Clipboard c = tk.getSystemClipboard();
			if (c == null)	return null;
			clip = new AwtFISTuiClipboard(c);
		}
		// a missing method or a refused system clipboard means no clipboard
		catch (NoSuchMethodError nsme) { }
		catch (Exception e) { }
		return clip;
	}

	/*************************************************************
	 *	Destroy an added sub-object.
		*	*/
	public static void
	destroy(Component it)
	{
		// Only AwtFISTuiCanvas and AwtFISTuiPanel are destroyed; any other component is left
		// untouched.
		if (it instanceof AwtFISTuiCanvas)	((AwtFISTuiCanvas)it).destroy();
		else if (it instanceof AwtFISTuiPanel)	((AwtFISTuiPanel)it).destroy();
	}


	/*************************************************************
	 *	FIST clipboard functions.
		*	*/
	public void	clipboardCopy(String s)	{	AwtFISTuiClipboard c = getClipboard();	if (c != null) c.copy(s);	}
	/**
	 * Each of these fetches the system clipboard afresh. When none is available they do nothing or
	 * return null.
	 */
	public String	clipboardGetPasteText()	{	AwtFISTuiClipboard c = getClipboard();	if (c != null) return c.getPasteText();	else return null;	}
	public void	clipboardCopy(FISTraster r)	{	AwtFISTuiClipboard c = getClipboard();	if (c != null) c.copy(r);	}
	public FISTraster	clipboardGetPasteRaster()	{	AwtFISTuiClipboard c = getClipboard();	if (c != null) return c.getPasteRaster();	else return null;	}



	/*************************************************************
	 *	Destroy some data structures in anticipation of garbage collection.
		*	*/
	public synchronized void
	localFISTenvDestroy()
	{
		//	(do) remove the static instance pointer
		clearInstance();
		//	(do) remove enduring foci pointers
		if (itsEnduringFocii != null)
		{
			// Each table is emptied and then set to null. From then on the getters return null and
			// the instance methods that test for it return early.
			itsEnduringFocii.clear();
			itsEnduringFocii = null;
		}
		//	(do) destroy cached icons
		if (itsIcons != null)
		{
			// Cached images are flushed and their FISTobj producers destroyed.
			for (Enumeration e=itsIcons.elements(); e.hasMoreElements(); )
				doDestroyImage((Image)e.nextElement());
			itsIcons.clear();
			itsIcons = null;
		}
		if (itsDisabledIcons != null)
		{
			for (Enumeration ee = itsDisabledIcons.elements(); ee.hasMoreElements(); )
			{
				// Walks both levels, emptying each per-color table after its filtered images are
				// destroyed.
				Hashtable ht = (Hashtable)ee.nextElement();
				for (Enumeration e = ht.elements(); e.hasMoreElements(); )
					doDestroyImage((Image)e.nextElement());
				ht.clear();
			}
			itsDisabledIcons.clear();
			itsDisabledIcons = null;
		}
		//	(do) destroy buttons as flush them
		if (itsButtons != null)
		{
			for (Enumeration e=itsButtons.elements(); e.hasMoreElements(); )
				doDestroyImage((Image)e.nextElement());
			itsButtons.clear();
			itsButtons = null;
		}
		//	(do) destroy corners as flush them
		if (itsCorners != null)
		{
			for (Enumeration e=itsCorners.elements(); e.hasMoreElements(); )
				doDestroyImage((Image)e.nextElement());
			itsCorners.clear();
			itsCorners = null;
		}
		//	(do) destroy image accessors
		if (itsIconAccessors != null)
		{
			for (int i = 0; i < itsIconAccessors.size(); i++)
			{
				// Accessors added through addIconAccessor are destroyed here along with the
				// instance.
				AwtFISTuiImageAccessor ix = (AwtFISTuiImageAccessor)itsIconAccessors.elementAt(i);
				if (ix != null)
					ix.destroy();
			}
			itsIconAccessors.removeAllElements();
			itsIconAccessors = null;
		}
		if (itsStdIconAccessors != null)
		{
			for (int i = 0; i < itsStdIconAccessors.size(); i++)
			{
				// Entries still holding a class name were never instantiated and are skipped, as
				// are null slots.
				Object obj = itsStdIconAccessors.elementAt(i);
				AwtFISTuiImageAccessor ix = null;
				if (obj instanceof AwtFISTuiImageAccessor)
					ix = (AwtFISTuiImageAccessor)obj;
				if (ix != null)
					ix.destroy();
			}
			itsStdIconAccessors.removeAllElements();
			itsStdIconAccessors = null;
		}
		//	(do) destroy images if nobody else has yet
		if (itsCreatedImages != null)
		{
			// Images recorded by createImage and not yet removed by destroyCreatedImage are
			// destroyed last.
			for (int i = 0; i < itsCreatedImages.size(); i++)
				doDestroyImage((Image)itsCreatedImages.elementAt(i));
			itsCreatedImages.removeAllElements();
			itsCreatedImages = null;
		}
	}


	/*************************************************************
	 *	Tooltip data (special case only)
		*	*/
	private static int itsTooltipID = 0;
	/**
	 * States of the single tooltip: dead (none), pending (timer started), okay (its request has
	 * been taken) and displayed (an AwtFISTuiTooltip exists).
	 */
	private final static int
			itsTooltipDead = 0, itsTooltipPending = 1, itsTooltipOkay = 2, itsTooltipDisplayed = 3;
	/**
	 * All tooltip fields are static and are changed under the class lock by the synchronized
	 * static methods, so only one tooltip is tracked at a time.
	 */
	private static int itsTooltipState = itsTooltipDead;
	private static Component itsTooltipCanvas;
	private static Rectangle itsTooltipRect;
	private static int itsTooltipCursorX, itsTooltipCursorY;
	private static String itsTooltipString;
	private static AwtFISTuiTooltip itsTooltip;

	private static void
	killTooltip()
	{
		// Only a displayed tooltip has an object to destroy. Pending and okay simply return to
		// dead, and a later doTooltip for them fails its state check.
		switch (itsTooltipState)
		{
		case itsTooltipDisplayed:
			if (itsTooltip != null)
				itsTooltip.destroy();
			break;
		case itsTooltipPending:
		case itsTooltipOkay:
		default:
			break;
		}
		itsTooltipState = itsTooltipDead;
		itsTooltip = null;
	}
	synchronized static void
	doTooltip(int key)
	{
		// A key that is not the current id, or a state other than pending, means the request is
		// stale or already handled.
		if (key != itsTooltipID || itsTooltipState != itsTooltipPending)
			return;
		// The state moves to okay before the checks below, so if the tooltip cannot be placed this
		// id is not tried again.
		itsTooltipState = itsTooltipOkay;
		if (itsTooltipCanvas == null)
			return;
		Rectangle absRect = itsTooltipCanvas.bounds();
		if (absRect == null)
			return;

		int cursorX = itsTooltipCursorX, cursorY = itsTooltipCursorY;

		//	(do) revise for the specific containment
		if (itsTooltipRect != null)
		{
			// Example: canvas bounds (10,20,100,30), rectangle (5,2,40,10) and cursor (15,6) give
			// absRect (15,22,40,10) and cursor (10,4).
			absRect.x += itsTooltipRect.x;
			absRect.y += itsTooltipRect.y;
			absRect.width = itsTooltipRect.width;
			absRect.height = itsTooltipRect.height;
			cursorX -= itsTooltipRect.x;
			cursorY -= itsTooltipRect.y;
		}

		//	(do) update the location and absolute containment
		java.awt.Container parent = itsTooltipCanvas.getParent();
		// Adds each ancestor's location up to the first Window or Applet, so absRect ends up in
		// that container's coordinates. A panel at (3,4) would move the example to (18,26,40,10).
		while (parent != null && !(parent instanceof java.awt.Window) && !(parent instanceof java.applet.Applet))
		{
			Point p = parent.location();
			if (p != null)
			{
				absRect.x += p.x;
				absRect.y += p.y;
			}
			parent = parent.getParent();
		}
		// Without a Window or Applet ancestor there is nowhere to show the tooltip.
		if (parent == null)
			return;
		itsTooltip = new AwtFISTuiTooltip(parent, absRect, cursorX, cursorY, itsTooltipString);
		itsTooltipState = itsTooltipDisplayed;
	}
	public static synchronized int
	startTooltip(Component canvas, Rectangle r, int x, int y, String s)
	{
		// Any earlier tooltip is removed first, so at most one is pending or displayed.
		killTooltip();
		// A null canvas or empty text returns -1 after the old tooltip is killed.
		if (canvas != null && s != null && s.length() > 0)
		{
			// Incrementing the id makes any request still outstanding for an older tooltip stale.
			itsTooltipID++;
			itsTooltipState = itsTooltipPending;
			itsTooltipCanvas = canvas;
			itsTooltipRect = r;
			itsTooltipCursorX = x;
			itsTooltipCursorY = y;
			itsTooltipString = s;
			// The timer gets the new id and 500. doTooltip only acts while that id is current and
			// still pending.
			new AwtFISTuiUtilsTooltipTimer(itsTooltipID, 500);
			return itsTooltipID;
		}
		else
			return -1;
	}
	public static synchronized void
	finishTooltip(int key)
	{
		// An old id cannot close a newer tooltip.
		if (key == itsTooltipID)
			killTooltip();
	}

}
