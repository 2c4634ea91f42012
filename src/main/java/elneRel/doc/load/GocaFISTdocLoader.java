/*
 * Loads a big-endian stream of vector drawing orders and either renders them into a StdFISTgraphic
 * or, in special-annotation mode, turns them into annotation elements. mainDocLoad scans the
 * stream: each 0x70/0x0c record hands a length-bounded segment to processSegment, and any other
 * byte that follows exactly three zero bytes is treated as an annotation record by tryAnnot.
 * readDescriptor and setDescriptor supply an optional coordinate window that adjustX/adjustY use
 * to re-base and mirror coordinates. The setters should be called before mainDocLoad runs. Drawing
 * state such as colour, pattern, current position, arc axes and area collection lives in fields,
 * so it carries over from one order and segment to the next.
 */
package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTmatrixUtils;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.annot.ArrowLineFISTannotElem;
import elneRel.imaging.annot.BaseFISTannotElem;
import elneRel.imaging.annot.LineFISTannotElem;
import elneRel.imaging.annot.OvalFISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;

import java.util.Vector;

public class GocaFISTdocLoader extends BaseFISTdocLoader
{
/**
 * Reports no buffer as compatible, whatever its bytes.
 */
protected boolean bufIsCompatible(byte[] buf,
								  int bstart,
								  int blen)
	{
	return false;
	}

protected boolean canLoadSpecialAnnots()
	{
	return true ;
	}

/**
 * Scans the whole input one byte at a time and ignores every byte except the two segment markers
 * handled below. It returns null when no 0xf6 marker is seen. When several are seen, one
 * descriptor object is reused, so the last window read wins.
 */
public static Object readDescriptor(BaseFISTdocLoader inp)
	{
	GocaFISTdocLoaderDesc desc = null ;

export_loop:

	for (;;)
		{
		int c = inp.readC() ;
		if (c < 0)
			break export_loop ;

		switch (c)
			{
			case 0xf6:		// begin segment
				{
				// Reuses the descriptor from an earlier begin-segment marker instead of allocating
				// a new one.
				GocaFISTdocLoaderDesc d = desc ;
				if (d == null)
					d = new GocaFISTdocLoaderDesc() ;

				// Skips five header bytes that the window does not use.
				inp.readC() ;
				inp.readC() ;
				inp.readC() ;
				inp.readC() ;
				inp.readC() ;

				inp.readWord() ;	// width of object space
				inp.readWord() ;	// height of object space
				inp.readWord() ;	// res of object space

				// The bounds come in the order left, right, bottom, top. setDescriptor later
				// copies them into the fields that adjustX/adjustY read.
				d.x_left = inp.readSWord() ;
				d.x_right = inp.readSWord() ;
				d.y_bottom = inp.readSWord() ;
				d.y_top = inp.readSWord() ;

				d.window = true ;
				desc = d ;
				}
				break ;

			case 0xf7:		// end segment
				{
				// A one-byte length prefix, followed by that many bytes, all skipped.
				int len = inp.readC() ;
				while (len-- > 0)
					inp.readC() ;
				}
				break ;
			}
		}

	return desc ;
	}

/**
 * The code page passed to ModcaFISTdocLoadUtils.getAscii when decoding annotation strings. It
 * stays -1 until setCodePage is called.
 */
private int itsCodePage = -1 ;

public GocaFISTdocLoader()
	{
	}

public GocaFISTdocLoader(ModcaFISTdocLoader inp)
	{
	super(inp) ;
	}

public void setCodePage(int code_page)
	{
	itsCodePage = code_page ;
	}

/**
 * The number of coordinate units per inch. mainDocLoad gives it to the graphic, arc orders use it
 * as their unit radius, and area annotations use it as their reference DPI.
 */
private double itsMeasurementUnitsDPI = 1440.0 ;

public void setMeasurementUnitsDPI(double dpi)
	{
	itsMeasurementUnitsDPI = dpi ;
	}

private int itsObjectSpaceWidth = -1, itsObjectSpaceHeight = -1 ;

/**
 * Converts inches into units using the DPI current at the time of the call, so
 * setMeasurementUnitsDPI must come first. Example: 8.5 inches at 1440 DPI gives 12240.
 */
public void setObjectSpaceInches(double width_inches, double height_inches)
	{
	itsObjectSpaceWidth = (int)(width_inches * itsMeasurementUnitsDPI + 0.5) ;
	itsObjectSpaceHeight = (int)(height_inches * itsMeasurementUnitsDPI + 0.5) ;
	}

private boolean itsWindow = false ;
private int itsXleft, itsXright, itsYtop, itsYbottom ;

/**
 * Accepts only a GocaFISTdocLoaderDesc whose window flag is set; any other object leaves the
 * window off. Once the window is turned on, a later descriptor without a window does not turn it
 * off.
 */
public void setDescriptor(Object desc)
	{
	if (desc instanceof GocaFISTdocLoaderDesc)
		{
		GocaFISTdocLoaderDesc d = (GocaFISTdocLoaderDesc)desc ;

		if (d.window)
			{
			itsWindow = true ;
			itsXleft = d.x_left ;
			itsXright = d.x_right ;
			itsYtop = d.y_top ;
			itsYbottom = d.y_bottom ;
			}
		}
	}

private int itsSpecialPosX = 0, itsSpecialPosY = 0 ;

/**
 * The offset added to the positions of the filled-area annotations built at the end-area order.
 */
public void setSpecialPos(int x, int y)
	{
	itsSpecialPosX = x ;
	itsSpecialPosY = y ;
	}

/**
 * With a window, this returns the distance from the left bound, mirrored when left lies above
 * right. Example: left=100, right=900, x=150 gives 50; left=900, right=100, x=850 also gives 50.
 * Without a window, x passes through unchanged.
 */
private int adjustX(int x)
	{
	return itsWindow?
			(itsXleft<itsXright)?
			(x-itsXleft):
			(-(x-itsXleft))
			:
			(x) ;
	}

/**
 * Flips the sign of a horizontal delta (not a position) when the window's x axis is reversed. This
 * matches the mirroring that adjustX applies to positions.
 */
private int adjustXsign(int x)
	{
	if (itsWindow&&(itsXleft>itsXright))
		return -x ;
	return x ;
	}

/**
 * Works like adjustX for the vertical axis. Example: top=1000, bottom=0, y=900 gives 100, which
 * turns an upward axis into offsets growing downward from the top.
 */
private int adjustY(int y)
	{
	return itsWindow?
			(itsYtop<itsYbottom)?
			(y-itsYtop):
			(-(y-itsYtop))
			:
			(y) ;
	}

private int adjustYsign(int y)
	{
	if (itsWindow&&(itsYtop>itsYbottom))
		return -y ;
	return y ;
	}

/**
 * Matches case-insensitively on substrings, testing "courier" before "times". Null or any other
 * name falls back to Helvetica, and "Times New Roman" becomes TimesRoman.
 */
private String convertFontFace(String name)
	{
	if (name != null)
		{
		String up = name.toLowerCase() ;
		if (up.indexOf("courier") >= 0)
			return "Courier" ;
		if (up.indexOf("times") >= 0)
			return "TimesRoman" ;
		}

	return "Helvetica" ;
	}

/**
 * Builds a fresh array on each call. It returns null for any symbol outside 1..16, including 0,
 * and the begin-area order then falls back to a solid brush.
 */
private int[] getPatternMask(int symbol)
	{
	switch (symbol)
		{
		case 1 :
			return new int[] {0x00000020, 0xaaaaaaaa, 0x55555555} ;

		case 2 :		// pale grey
			return new int[] {0x00000020, 0xaaaaaaaa, 0x00000000} ;

		case 3 :
			return new int[] {0x00000020, 0xcccccccc, 0xcccccccc, 0x00000000, 0x00000000} ;

		case 4 :
			return new int[] {0x00000020, 0x18181818, 0x18181818, 0x00000000, 0x00000000,
							  0x81818181, 0x81818181, 0x00000000, 0x00000000} ;

		case 5 :
			return new int[] {0x00000020, 0x30303030, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x03030303, 0x87878787, 0x87878787,
							  0x03030303, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x30303030, 0x78787878, 0x78787878} ;

		case 6 :
			return new int[] {0x00000020, 0x00f800f8, 0x00700070, 0x00000000, 0x00000000,
							  0x00000000, 0x70007000, 0xf800f800, 0xf800f800,
							  0xf800f800, 0x70007000, 0x00000000, 0x00000000,
							  0x00000000, 0x00700070, 0x00f800f8, 0x00f800f8} ;

		case 7 :
			return new int[] {0x00000020, 0x0000ff80, 0x0000ff80, 0x0000ff80,
							  0x0000ff80, 0x00007f00, 0x00003e00, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x3e000000, 0x7f000000,
							  0xff800000, 0xff800000, 0xff800000, 0xff800000,
							  0xff800000, 0x7f000000, 0x3e000000, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x3e000000, 0x7f000000,
							  0xff800000} ;

		case 8 :
			return new int[] {0x00000020, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0xc0000007, 0xe000000f,
							  0xf000001f, 0xf000001f, 0xf000001f, 0xf000001f,
							  0xf000001f, 0xe000000f, 0xc0000007, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000, 
							  0x00000000} ;

		case 9 :		// thin vertical stripes
			return new int[] {0x00000020, 0xe0e0e0e0} ;

		case 10 :		// thick horizontal stripes
			return new int[] {0x00000020, 0xffffffff, 0xffffffff, 0xffffffff,
							  0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff,
							  0xffffffff, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000, 0x00000000, 0x00000000, 0x00000000,
							  0x00000000} ;

		case 11 :		// CW +45
			return new int[] {0x00000020, 0x000000ff, 0x000001fe, 0x000003fc,
							  0x000007f8, 0x00000ff0, 0x00001fe0, 0x00003fc0,
							  0x00007f80, 0x0000ff00, 0x0001fe00, 0x0003fc00,
							  0x0007f800, 0x000ff000, 0x001fe000, 0x003fc000,
							  0x007f8000, 0x00ff0000, 0x01fe0000, 0x03fc0000,
							  0x07f80000, 0x0ff00000, 0x1fe00000, 0x3fc00000,
							  0x7f800000, 0xff000000, 0xfe000001, 0xfc000003,
							  0xf8000007, 0xf000000f, 0xe000001f, 0xc000003f,
							  0x8000007f} ;

		case 12 :		// CW -45
			return new int[] {0x00000020, 0x01fe0000, 0x07f80000, 0x1fe00000,
							  0x7f800000, 0xfe000001, 0xf8000007, 0xe000001f,
							  0x8000007f, 0x000001fe, 0x000007f8, 0x00001fe0,
							  0x00007f80, 0x0001fe00, 0x0007f800, 0x001fe000,
							  0x007f8000} ;

		case 13 :		// CW +15
			return new int[] {0x00000020, 0x003fc000, 0x001fe000, 0x000ff000,
							  0x0007f800, 0x0003fc00, 0x0001fe00, 0x0000ff00,
							  0x00007f80, 0x00003fc0, 0x00001fe0, 0x00000ff0,
							  0x000007f8, 0x000003fc, 0x000001fe, 0x000000ff,
							  0x8000007f, 0xc000003f, 0xe000001f, 0xf000000f,
							  0xf8000007, 0xfc000003, 0xfe000001, 0xff000000,
							  0x7f800000, 0x3fc00000, 0x1fe00000, 0x0ff00000,
							  0x07f80000, 0x03fc0000, 0x01fe0000, 0x00ff0000,
							  0x007f8000} ;

		case 14 :		// CW -15
			return new int[] {0x00000020, 0xff000000, 0x3fc00000, 0x0ff00000,
							  0x03fc0000, 0x00ff0000, 0x003fc000, 0x000ff000,
							  0x0003fc00, 0x0000ff00, 0x00003fc0, 0x00000ff0,
							  0x000003fc, 0x000000ff, 0xc000003f, 0xf000000f,
							  0xfc000003} ;

		case 15 :		// clear area (dot matrix)
			return new int[] {0x00000020, 0x00000000} ;

		case 16 :		// solid area (dot matrix)
			return new int[] {0x00000020, 0xffffffff} ;

		default :
			return null ;
		}
	}

/**
 * A value of -1 marks an attribute the stream has not set yet. itsColorFormat is 1 for a packed
 * RGB value in itsColor and 4 for packed RGBA.
 */
private int itsPatternSet = -1, itsColorFormat = -1, itsColor = -1, itsMix = -1,
	itsBackgroundMix = -1 ;
private double itsLineWidthScale = 0.0 ;
private int itsLineType = -1, itsPatternSymbol = -1, itsMarkerSymbol = -1,
	itsAreaFlags = -1 ;
/**
 * True between the begin-area and end-area orders. Polylines drawn while it is set go into the
 * area path, or into itsCurrentPoints in annotation mode, instead of being stroked.
 */
private boolean itsInArea = false ;
private int itsCurrentPosX = 0, itsCurrentPosY = 0 ;
/**
 * Collects polygons only in annotation mode while an area is open. The end-area order empties it
 * and sets it back to null.
 */
private Vector itsCurrentPoints = null ;
private int itsArcMajorX = 0, itsArcMajorY = 0, itsArcMinorX = 0, itsArcMinorY = 0 ;

/**
 * Reads one opcode byte per order and dispatches on it. The loop ends only when readC returns a
 * negative value or an unknown opcode appears, so it depends on the read bound that the caller
 * sets. When g is null, nothing is drawn and only filled areas produce annotations.
 */
private void processSegment(FISTgraphicDest g)
	{
drawing_order_loop:

	for (;;)
		{
		int order = readC() ;
		if (order < 0)
			break drawing_order_loop ;

		switch (order)
			{
			case 0x00 :		// no-op
				break ;

			case 0x01 :		// escape
				{
				int len = readC() ;
				while (len-- > 0)
					readC() ;
				}
				break ;

			case 0x04 :		// histogram
				{
				// This order has one extra byte after its length byte, which is read before the
				// length-counted skip.
				int len = readC() ;
				readC() ;
				while (len-- > 0)
					readC() ;
				}
				break ;

			case 0x08 :		// pattern set
				itsPatternSet = readC() ;
				break ;

			case 0x0a :		// set line color via index
				{
				int index = readC() ;
				itsColorFormat = 1 ;
				// The index is combined with 0xff00 before the colour lookup. The 0x40
				// process-colour case below passes its index without this.
				itsColor = ModcaFISTdocLoadUtils.getRGB(0xff00|index) ;
				}
				break ;

			case 0x0c :		// set mix
				itsMix = readC() ;
				break ;

			case 0x0d :		// set background mix
				itsBackgroundMix = readC() ;
				break ;

			case 0x11 :		// set line width scale factor
				{
				int len = readC() ;
				// The value is 8.8 fixed point, so 0x0200 gives a scale of 2.0. Any other length
				// is skipped.
				if (len == 2)
					itsLineWidthScale = readWord()/256.0 ;
				else
					while (len-- > 0)
						readC() ;
				}
				break ;

			case 0x18 :		// set line type
				itsLineType = readC() ;
				break ;

			case 0x19 :		// set line width
				itsLineWidthScale = readC() ;
				break ;

			case 0x21 :		// set current position
				{
				int len = readC() ;
				if (len == 4)
					{
					// Positions are re-based through the window only when drawing. In annotation
					// mode the raw coordinates are kept, which matches the raw points the polyline
					// order stores in that mode.
					itsCurrentPosX = (g != null) ? adjustX(readSWord()) : readSWord() ;
					itsCurrentPosY = (g != null) ? adjustY(readSWord()) : readSWord() ;
					}
				else
					while (len-- > 0)
						readC() ;
				}
				break ;

			case 0x22 :		// set arc parameters
				{
				int len = readC() ;
				if (len == 8)
					{
					// The four words are stored in the order majorX, minorY, minorX, majorY. The
					// arc orders use them as the two axis vectors of the ellipse.
					itsArcMajorX = readSWord() ;	// a = (Rh', Rh''), b = (Rv', Rv'')
					itsArcMinorY = readSWord() ;
					itsArcMinorX = readSWord() ;
					itsArcMajorY = readSWord() ;
					}
				else
					while (len-- > 0)
						readC() ;
				}
				break ;

			case 0x26 :		// set line color via RGB
				{
				int len = readC() ;
				if (len == 2)
					{
					itsColorFormat = 1 ;
					itsColor = ModcaFISTdocLoadUtils.getRGB(readWord()) ;
					}
				else
					while (len-- > 0)
						readC() ;
				}
				break ;

			case 0x28 :		// set pattern symbol
				itsPatternSymbol = readC() ;
				break ;

			case 0x29 :		// set marker symbol
				itsMarkerSymbol = readC() ;
				break ;

			case 0x60 :		// set end edge, end area
				{
				int len = readC() ;
				while (len-- > 0)
					readC() ;

				if (g != null)
					{
					// Bit 0x40 of the flags read at begin-area chooses between stroke-and-fill and
					// fill only, both for the graphic and for the border of the annotation.
					if ((itsAreaFlags&0x40) != 0)		// stroke and fill
						g.strokeAndFillPath() ;
					else
						g.fillPath() ;
					}
				else
				if (itsCurrentPoints != null)
					{
					for (int pi=0 ; pi<itsCurrentPoints.size() ; pi++)
						{
						int poly[] = (int[])itsCurrentPoints.elementAt(pi) ;
						if (poly != null)
							{
							// Finds each polygon's bounding box, which gives the annotation's
							// position and lets the points be rebased to start from zero.
							int min_x = poly[0], max_x = poly[0],
								min_y = poly[1], max_y = poly[1] ;

							for (int j=2 ; j<poly.length ; j+=2)
								{
								if (poly[j] < min_x)
									min_x = poly[j] ;
								else
								if (poly[j] > max_x)
									max_x = poly[j] ;
								if (poly[j+1] < min_y)
									min_y = poly[j+1] ;
								else
								if (poly[j+1] > max_y)
									max_y = poly[j+1] ;
								}

							// Rebases the points in place so they are relative to the box corner.
							// Example: (10,20),(110,20),(110,70),(10,70) becomes
							// (0,0),(100,0),(100,50),(0,50), with min (10,20).
							for (int j=0 ; j<poly.length ; j+=2)
								{
								poly[j] -= min_x ;
								poly[j+1] -= min_y ;
								}

							BaseFISTannotElem annot = null ;
							// When FISTgeomUtils.polyIsRect accepts the points, a rectangle
							// annotation replaces the polygon. Its size is inclusive, so the
							// example above gives 101 by 51.
							if (FISTgeomUtils.polyIsRect(poly, false))
								{
								annot = new RectFISTannotElem() ;
								annot.setDim(new FISTdimension(max_x-min_x+1, max_y-min_y+1)) ;
								}
							else
								{
								annot = new PolyFISTannotElem() ;
								annot.addPoly(poly) ;
								}
							annot.setPos(new FISTposition(itsSpecialPosX+min_x,
														  itsSpecialPosY+min_y)) ;
							annot.setFilled(true) ;
							if ((itsAreaFlags&0x40) != 0)
								annot.setBordered(true) ;
							annot.setRGBcolor(FISTimagingUtils.convertColor(itsColorFormat,itsColor,1)) ;
							annot.setHilighter(true) ;
							if (itsMeasurementUnitsDPI > 0)
								annot.setRefDPI(itsMeasurementUnitsDPI) ;
							addDocAnnot(annot) ;
							}
						}
					// Clears the collected polygons so the next area starts empty.
					itsCurrentPoints.removeAllElements() ;
					itsCurrentPoints = null ;
					}

				itsInArea = false ;
				}
				break ;

			case 0x68 :		// set edge type, begin area
				{
				itsAreaFlags = readC() ;
				itsInArea = true ;
				if (g != null)
					{
					g.brushColor(itsColorFormat,itsColor) ;

					// Pattern 0 is left as it is, so getPatternMask returns null and a solid brush
					// is used. Pattern 64 is mapped to the clear-area mask of case 15.
					int pattern = itsPatternSymbol ;
					if (pattern == 0)
						;
					else
					if (pattern == 64)
						pattern = 15 ;
					int pmask[] = getPatternMask(pattern) ;
					if (pmask != null)                                      
						g.brushPattern(pmask) ;
					else
						g.brushSolid() ;

					// Starts a fresh path that the polylines of this area add to, until the
					// end-area order fills it.
					g.newPath() ;
					}
				}
				break ;

			case 0x80 :		// Box
				{
				int len = readC() ;
				// The two fraction bytes count toward len, so a length of 8 or more means a
				// rounding radius follows the corner point.
				readC() ;		// hfrac
				readC() ;		// vfrac
				int x = adjustX(readSWord()) ;
				int y = adjustY(readSWord()) ;
				int rx = 0, ry = 0 ;
				if (len >= 8)
					rx = ry = readWord() ;
				if (len >= 10)
					ry = readWord() ;
				// The box spans from the given corner to the current position, which this order
				// does not move. Negative extents are normalised. Example: current (300,200),
				// corner (100,400) gives x=100, y=200, w=200, h=200.
				int w = itsCurrentPosX-x ;
				if (w < 0)
					{
					x += w ;
					w = -w ;
					}
				int h = itsCurrentPosY-y ;
				if (h < 0)
					{
					y += h ;
					h = -h ;
					}
				if (g != null)
					{
					// The rounded rectangle is used only when both radii are positive. With one
					// radius word, rx and ry are equal.
					if (rx > 0 && ry > 0)
						g.strokeRRect(x, y, w, h, rx, ry) ;
					else
						g.strokeRect(x, y, w, h) ;
					}
				}
				break ;

			case 0x81 :		// PolyLine from current position
			case 0xc1 :		// PolyLine from given position
				{
				int len = readC() ;
				if (len >= 4)
					{
					if (g != null)
						{
						// The 0xc1 form carries its own start point. It is moved to before the pen
						// or path goes down, and its four bytes are taken off len.
						if (order == 0xc1)
							{
							itsCurrentPosX = adjustX(readSWord()) ;
							itsCurrentPosY = adjustY(readSWord()) ;
							g.moveTo(itsCurrentPosX,itsCurrentPosY) ;
							len -= 4 ;
							}

						if (itsInArea)
							g.pathDownAdd() ;
						else
							{
							g.penColor(itsColorFormat,itsColor) ;
							// The pen width is set only when a scale has been read. It is 0.01
							// times the scale, passed with unit code 10.
							if (itsLineWidthScale > 0.0)
								g.penWidth(10,0.01 * itsLineWidthScale) ;

							g.penDown() ;
							}

						// Each remaining four-byte pair becomes the new current position, so a
						// following 0x81 order continues from the last point.
						while (len >= 4)
							{
							itsCurrentPosX = adjustX(readSWord()) ;
							itsCurrentPosY = adjustY(readSWord()) ;
							g.moveTo(itsCurrentPosX,itsCurrentPosY) ;
							len -= 4 ;
							}

						if (itsInArea)
							g.pathUp() ;
						else
							g.penUp() ;
						}
					else
						{
						// points are kept as x,y pairs
						int []poly ;

						if (order == 0xc1)
							{
							int x = readSWord() ;
							int y = readSWord() ;
							// len still counts the start point here, so it is subtracted before
							// sizing. Example: len=12 gives 2+2*2 = 6 ints, for the start point
							// and two more points.
							poly = new int[2+2*((len-4)/4)] ;
							poly[0] = x ;
							poly[1] = y ;
							itsCurrentPosX = x ;
							itsCurrentPosY = y ;
							len -= 4 ;
							}
						else	// continuation
							{
							// The continuation form starts at the current position. Example: len=8
							// gives 2+2*2 = 6 ints, for the current position and two new points.
							poly = new int[2+2*(len/4)] ;
							poly[0] = itsCurrentPosX ;
							poly[1] = itsCurrentPosY ;
							}

						int nx = 2 ;
						while (len >= 4)
							{
							int x = readSWord() ;
							int y = readSWord() ;
							poly[nx++] = x ;
							poly[nx++] = y ;
							itsCurrentPosX = x ;
							itsCurrentPosY = y ;
							len -= 4 ;
							}

						// Outside an area, the points read in annotation mode only move the
						// current position and are not kept.
						if (itsInArea)
							{
							if (itsCurrentPoints == null)
								itsCurrentPoints = new Vector() ;
							itsCurrentPoints.addElement(poly) ;
							}
						}
					}
				}
				break ;

			case 0x85 :		// Marker PolyLine
				{
				int len = readC() ;
				// The marker points are consumed and adjusted but produce no output in either
				// mode.
				while (len >= 4)
					{
					int x = readSWord() ;
					int y = readSWord() ;
					len -= 4 ;
					int xx = adjustX(x) ;
					int yy = adjustY(y) ;
					}
				}
				break ;

			case 0x87 :		// Full Arc
				{
				int rx ;
				int ry ;
				int len = readC() ;
				// A length of 2 means only the multiplier word follows, so the arc is centred on
				// the current position.
				if (len == 2)
					{
					// draw arc at current position
					rx = itsCurrentPosX ;
					ry = itsCurrentPosY ;
					}
				else
					{
					rx = adjustX(readSWord()) ;
					ry = adjustY(readSWord()) ;
					}

				// The multiplier is 8.8 fixed point, so 256 means 1.0.
				int scale = readWord() ;

				if (g != null)
					{
					// When the axes are aligned with x and y, a plain oval is enough. The size is
					// (2*axis*scale+127)>>8. Example: majorX=100, scale=256 gives (51200+127)>>8 =
					// 200.
					if (itsArcMajorX > 0 &&		// horizontal axis
						itsArcMajorY == 0 &&
						itsArcMinorX == 0 &&
						itsArcMinorY > 0)		// vertical axis
						{
						int ew = 2*itsArcMajorX*scale+127>>8 ;
						int eh = 2*itsArcMinorY*scale+127>>8 ;

						g.strokeOval(rx-(ew/2),ry-(eh/2),ew,eh) ;
						}
					else
						{
						// x and y coordinates given must be
						// translated to the arc center
						g.saveTransform(-1) ;

						int units_per_inch = (int)itsMeasurementUnitsDPI ;
						if (units_per_inch <= 0)
							units_per_inch = 240 ;

						double o_xform[] = new double[9] ;
						// x coordinates scaled by x_scale
						o_xform[0] = adjustXsign(itsArcMajorX)*scale/256.0/units_per_inch ;
						o_xform[1] = adjustYsign(itsArcMajorY)*scale/256.0/units_per_inch ;
						o_xform[3] = adjustXsign(itsArcMinorX)*scale/256.0/units_per_inch ;
						o_xform[4] = adjustYsign(itsArcMinorY)*scale/256.0/units_per_inch ;
						o_xform[6] = rx ;	// X origin translated to arc center
						o_xform[7] = ry ;	// Y origin translated to arc center
						o_xform[8] = 1.0 ;

						g.applyTransform(o_xform) ;
						g.strokeOval(-units_per_inch,-units_per_inch,
									 2*units_per_inch, 2*units_per_inch) ;
						// Pairs with saveTransform above, bracketing the arc-specific transform
						// around this one drawing call.
						g.loadTransform(-2) ;
						}
					}
				}
				break ;

			case 0xa3 :		// Partial Arc
				{
				readC() ;	// length
				int rx = adjustX(readSWord()) ;
				int ry = adjustY(readSWord()) ;
				int scale = readWord() ;
				// The angles are 16.16 fixed point. Dividing by 65536 turns 0x005A0000 into 90.0
				// degrees.
				int degs = readDWord() ;	// start angle
				int degs_extent = readDWord() ;	// angle extent

				if (g != null)
					{
					g.moveTo(rx,ry) ;
					g.penDown() ;
					// The product of the two sign adjustments is -1 only when exactly one axis is
					// reversed by the window. In that case the arc's direction flips.
					double start = (adjustXsign(1)*adjustYsign(1)*degs)/65536.0 ;
					double extent = (adjustXsign(1)*adjustYsign(1)*degs_extent)/65536.0 ;

					if (itsArcMajorX > 0 &&		// horizontal axis
						itsArcMajorY == 0 &&
						itsArcMinorX == 0 &&
						itsArcMinorY > 0)		// vertical axis
						{
						// Uses the same axis-aligned test and rounding as the full arc. The skewed
						// branch below also uses the same unit-circle transform, with the start
						// angle and extent passed through.
						int ew = 2*itsArcMajorX*scale+127>>8 ;
						int eh = 2*itsArcMinorY*scale+127>>8 ;

						g.strokeArc(rx-(ew/2),ry-(eh/2),
									ew,eh,
									start,extent) ;
						}
					else
						{
						// x and y coordinates given must be
						// translated to the arc center
						g.saveTransform(-1) ;

						int units_per_inch = (int)itsMeasurementUnitsDPI ;
						if (units_per_inch <= 0)
							units_per_inch = 240 ;

						double o_xform[] = new double[9] ;
						// x coordinates scaled by x_scale
						o_xform[0] = adjustXsign(itsArcMajorX)*scale/256.0/units_per_inch ;
						o_xform[1] = adjustYsign(itsArcMajorY)*scale/256.0/units_per_inch ;
						o_xform[3] = adjustXsign(itsArcMinorX)*scale/256.0/units_per_inch ;
						o_xform[4] = adjustYsign(itsArcMinorY)*scale/256.0/units_per_inch ;
						o_xform[6] = rx ;	// X origin translated to arc center
						o_xform[7] = ry ;	// Y origin translated to arc center
						o_xform[8] = 1.0 ;

						g.applyTransform(o_xform) ;
						g.strokeArc(-units_per_inch, -units_per_inch,
									2*units_per_inch, 2*units_per_inch,
									start, extent) ;
						g.loadTransform(-2) ;
						}

					g.penUp() ;
					}
				}
				break ;

			case 0xb2 :		// set process color
				{
				int len = readC() ;
				readC() ;		// reserved
				int cspace = readC() ;

				readDWord() ;	// color process color

				int b1 = readC() ;	// bits per component
				int b2 = readC() ;
				int b3 = readC() ;
				int b4 = readC() ;

				// Takes off the ten fixed bytes already read: reserved, colour space, the
				// process-colour double word and four component widths. The loop at the end then
				// skips whatever remains.
				len -= 10 ;

				int dbl = 8 ;	// device bit length

				switch (cspace)
					{
					case 0x00 :		// none (coordinates only)
						break ;

					case 0x01 :		// 24-bit RGB
						{
						// The shift binds tighter than the mask. Each component is shifted left by
						// 8 minus its bit width to fill eight bits, so an 8-bit component is left
						// unchanged.
						int r = readC() << dbl-b1 & 0xff ;
						int green = readC() << dbl-b2 & 0xff ;
						int b = readC() << dbl-b3 & 0xff ;

						itsColorFormat = 1 ;
						itsColor = (r << 16) | (green << 8) | b ;

						len -= 3 ;
						}
						break ;

					case 0x04 :		// 32-bit RGBA
						{
						int r = readC() << dbl-b1 & 0xff ;
						int green = readC() << dbl-b2 & 0xff ;
						int b = readC() << dbl-b3 & 0xff ;
						int alph = readC() << dbl-b4 & 0xff ;

						itsColorFormat = 4 ;
						itsColor = (r << 24) | (green << 16) | (b << 8) | alph ;

						len -= 4 ;
						}
						break ;

					case 0x08 :		// Y'Cb'Cr
					case 0x06 :		// CMYK
						// The colour stays unchanged. The component bytes are skipped by the
						// trailing loop, because len still counts them.
						addLoadError("unsupported process color space: 0x"+Integer.toHexString(cspace)) ;
						break ;

					case 0x40 :		// color table index
						{
						int index = readWord() ;
						itsColorFormat = 1 ;
						itsColor = ModcaFISTdocLoadUtils.getRGB(index) ;
						len -= 2 ;
						}
						break ;

					case 0x41 :		// object specific color index
						break ;
					}

				while (len-- > 0)
					readC() ;
				}
				break ;

			default :
				// An unknown opcode has no known length, so the segment is abandoned here. The
				// caller's finishMaxRead deals with whatever remains.
				addLoadError("UNKNOWN DRAWING ORDER: 0x"+Integer.toHexString(order)) ;
				break drawing_order_loop ;
			}
		}
	}

/**
 * Reads four bytes, ignores the first, and packs the rest in reverse order as 0xRRGGBB. Example:
 * bytes 00 10 20 30 give 0x302010.
 */
private int readAnnotRGB()
	{
	readC() ;		// skipped
	int b = readC() ;
	int g = readC() ;
	int r = readC() ;

	return (r << 16) | (g << 8) | b ;
	}

/**
 * Reads a fixed-width field of len bytes and stops early at end of input or at a character that
 * getAscii maps to zero. The rest of the field is then skipped. Example: len=32 with a zero at the
 * first byte reads 1 byte and skips 31.
 */
private String readAnnotString(int len)
	{
	StringBuffer sbuf = new StringBuffer() ;

	while (len-- != 0)
		{
		int c = readC() ;
		if (c < 0)
			break ;
		char ac = ModcaFISTdocLoadUtils.getAscii(itsCodePage,c) ;
		if (ac == (char)0x0000)
			break ;		// stop on error or null
		sbuf.append((char)ac) ;
		}

	if (len > 0)
		skipBytes(len) ;

	return new String(sbuf) ;
	}

/**
 * Handles only type bytes 10 to 16; any other type returns without consuming input. Each record is
 * read within setMaxRead, and finishMaxRead(true) closes it. In drawing mode the shape is stroked,
 * and otherwise one annotation element is built and coloured at the end.
 */
private void tryAnnot(int type, FISTgraphicDest g)
	{
	switch (type)
		{
		case 10 :	// arrow
		case 11 :	// oval
		case 12 :	// rect
		case 13 :	// line
		case 14 :	// eng text
		case 15 :	// and text
		case 16 :	// freehand
			{
			skipBytes(14) ;

			// The record length counts its own four bytes, so the read bound is len-4, and shorter
			// values abandon the record.
			int len = readDWord() ;

			if (len < 4)
				return ;

			setMaxRead(len-4) ;

			int color = readAnnotRGB() ;
			int color2 = readAnnotRGB() ;
			boolean hilite = (readC() == 1) ;
			int lineweight = readWord() ;

			if (g != null)
				{
				g.penColor(1,color) ;
				g.penWidth(0,lineweight) ;
				}

			BaseFISTannotElem annot = null ;

			switch (type)
				{
				case 10 :	// arrow
					{
					int angle = readWord() ;
					int x1 = readDWord() ;
					int y1 = readDWord() ;
					int x2 = readDWord() ;
					int y2 = readDWord() ;
					skipBytes(4) ;
					int pc = readWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					int x1b = readDWord() ;
					int y1b = readDWord() ;
					int x2b = readDWord() ;
					int y2b = readDWord() ;
					if (g != null)
						{
						// Draws the shaft, then two head strokes from the tip (x2,y2) to the
						// precomputed barb points.
						g.strokeLine(x1,y1,x2,y2) ;
						g.strokeLine(x2,y2,x1b,y1b) ;
						g.strokeLine(x2,y2,x2b,y2b) ;
						}
					else
						{
						annot = new ArrowLineFISTannotElem() ;
						annot.setPos(new FISTposition(x1,y1)) ;
						annot.set2ndPos(new FISTposition(x2,y2)) ;
						((ArrowLineFISTannotElem)annot).setArrowHeadAngle(angle) ;
						((ArrowLineFISTannotElem)annot).setArrowHeadPercent(pc) ;
						}
					}
					break ;

				case 11 :	// oval
				case 12 :	// rect
					{
					skipBytes(2) ;
					int x1 = readDWord() ;
					int y1 = readDWord() ;
					int x2 = readDWord() ;
					int y2 = readDWord() ;
					// The extents are inclusive. Example: x1=10, x2=59 gives w=50.
					int w = x2-x1+1 ;
					int h = y2-y1+1 ;

					if (type == 11)			// oval
						{
						if (g != null)
							g.strokeOval(x1,y1,w,h) ;
						else
							annot = new OvalFISTannotElem() ;
						}
					else					// rect
						{
						if (g != null)
							g.strokeRect(x1,y1,w,h) ;
						else
							annot = new RectFISTannotElem() ;
						}

					if (annot != null)
						{
						annot.setPos(new FISTposition(x1,y1)) ;
						annot.setDim(new FISTdimension(w,h)) ;

						annot.setFilled(true) ;
						annot.setBordered(true) ;
						}
					}
					break ;

				case 13 :	// line
					{
					skipBytes(2) ;
					int x1 = readDWord() ;
					int y1 = readDWord() ;
					int x2 = readDWord() ;
					int y2 = readDWord() ;

					if (g != null)
						g.strokeLine(x1,y1,x2,y2) ;
					else
						{
						annot = new LineFISTannotElem() ;
						annot.setPos(new FISTposition(x1,y1)) ;
						annot.set2ndPos(new FISTposition(x2,y2)) ;
						}
					}
					break ;

				case 14 :	// eng text
					{
					int angle = readWord() ;
					readDWord() ;		// x1
					readDWord() ;		// y1
					readDWord() ;		// x2
					readDWord() ;		// y2

					skipBytes(6) ;	// kern, tcount1, tcount2

					int param = readDWord() ;
					// The size is taken as an absolute value and scaled by 3/4 with rounding.
					// Example: 16 gives 12 points.
					if (param < 0)
						param = -param ;

					readDWord() ;
					int pt_size = (int)(param*3.0/4.0+0.5) ;

					skipBytes(10) ;		// tmarks, space1, space2, market, bline

					int boldness = readWord() ;

					// Italic is signalled by 255, while underline and strike-out use 1.
					boolean italic = (readC() == 255) ;

					boolean underline = (readC() == 1) ;

					boolean xedout = (readC() == 1) ;

					skipBytes(5) ;		// outline, overline, strkthru, widcorrec, hlitecolor

					String font_name = convertFontFace(readAnnotString(32)) ;
					readC() ;

					skipBytes(2) ;
					readWord() ;
					int slen = readWord() ;

					int x1 = readDWord() ;
					int y1 = readDWord() ;
					int x2 = readDWord() ;
					int y2 = readDWord() ;

					String str = readAnnotString(slen) ;

					int w = x2-x1+1 ;
					int h = y2-y1+1 ;

					if (g != null)
						{
						g.fontFace(font_name) ;
						g.fontSize(1,pt_size) ;

						// The style bits are 1 for bold, 2 for italic, 4 for underline and 8 for
						// strike. Bold applies from a weight of 700 upward.
						int style = 0 ;
						if (boldness >= 0x2bc)		// 700
							style |= 1 ;			// bold
						if (italic)
							style |= 2 ;
						if (underline)
							style |= 4 ;
						if (xedout)
							style |= 8 ;			// strike
						g.fontStyle(style) ;

						g.strokeText(str,x1,y1,w,h,5) ;
						}
					else
						{
						annot = new TextFISTannotElem() ;

						annot.setFontFace(font_name) ;
						annot.setPointSize(pt_size) ;

						String bb = "" ;
						String ee = "" ;

						// Opening tags are appended and closing tags prepended, so they nest
						// properly. Bold with italic gives "<B><I>text</I></B>".
						if (boldness >= 0x2bc)		// 700
							{
							bb = bb+"<B>" ;
							ee = "</B>"+ee ;
							}
						if (italic)
							{
							bb = bb+"<I>" ;
							ee = "</I>"+ee ;
							}
						if (underline)
							{
							bb = bb+"<U>" ;
							ee = "</U>"+ee ;
							}
						if (xedout)
							{
							bb = bb+"<S>" ;
							ee = "</S>"+ee ;
							}

						annot.setText(bb+str+ee) ;

						annot.setPos(new FISTposition(x1,y1)) ;
						annot.setDim(new FISTdimension(w,h)) ;
						annot.setTextAlignment(1) ;
						// The rotation is stored negated, matching the negated rotation this code
						// uses when drawing rotated text of type 15.
						annot.setInternalRotation(-angle) ;
						annot.setPixelPointUnits(96) ;
						annot.setTextIsEditable(true) ;
						}
					}
					break ;

				case 15 :	// and text
					{
					int angle = readWord() ;
					readDWord() ;		// x1
					readDWord() ;		// y1
					readDWord() ;		// x2
					readDWord() ;		// y2

					skipBytes(6) ;	// kern, tcount1, tcount2

					int param = readDWord() ;
					if (param < 0)
						param = -param ;

					readDWord() ;
					int pt_size = (int)(param*3.0/4.0+0.5) ;

					skipBytes(20) ;		// tmarks, therest, fact

					String font_name = convertFontFace(readAnnotString(32)) ;

					int x1 = readDWord() ;
					int y1 = readDWord() ;
					int x2 = readDWord() ;
					int y2 = readDWord() ;

					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					readDWord() ;
					int text_len = readWord() ;

					String str = readAnnotString(text_len) ;

					int w = x2-x1+1 ;
					int h = y2-y1+1 ;

					if (g != null)
						{
						g.fontFace(font_name) ;
						g.fontSize(1,pt_size) ;

						// Rotated text is drawn by moving the origin to (x1,y1) and rotating
						// there, so the text is placed at 0,0 in the rotated space.
						if (angle != 0)
							{
							g.saveTransform(-1) ;
							g.applyTransform(FISTmatrixUtils.makeTranslateXform(x1,y1)) ;
							g.applyTransform(FISTmatrixUtils.makeRotateXform(-angle)) ;

							x1 = 0 ;
							y1 = 0 ;
							}

						g.strokeText(str,x1,y1,w,h,5) ;

						if (angle != 0)
							g.loadTransform(-2) ;
						}
					else
						{
						annot = new TextFISTannotElem() ;

						annot.setFontFace(font_name) ;
						annot.setPointSize(pt_size) ;

						annot.setText(str) ;
						annot.setPos(new FISTposition(x1,y1)) ;
						annot.setDim(new FISTdimension(w,h)) ;
						annot.setFilled(true) ;
						annot.setInternalRotation(-angle) ;
						annot.setBordered(true) ;
						annot.setPixelPointUnits(96) ;

						// fill and border colors are swapped for this type
						int temp_color = color ;
						color = color2 ;
						color2 = temp_color ;

						annot.setTextIsEditable(true) ;
						}
					}
					break ;

				case 16 :	// freehand
					{
					skipBytes(2) ;
					readDWord() ;	// maxX
					readDWord() ;	// maxY
					readDWord() ;	// minX
					readDWord() ;	// minY
					skipBytes(4) ;	// pdens1, pdens2
					readWord() ;	// ppdens

					Vector v = null ;

	poly_loop:
					for (;;)
						{
						// Four double words before each count are skipped. A negative count ends
						// the stroke list and a zero count moves on to the next header, so the
						// loop ends only when readWord yields a negative value.
						readDWord() ;
						readDWord() ;
						readDWord() ;
						readDWord() ;

						int line_count = readWord() ;

						if (line_count < 0)
							break poly_loop ;

						if (line_count == 0)
							continue poly_loop ;

						if (g != null)
							{
							boolean first = true ;
							for (int i=0 ; i<line_count ; i++)
								{
								int x = readDWord() ;
								int y = readDWord() ;

								g.moveTo(x,y) ;
								if (first)
									{
									g.penDown() ;
									first = false ;
									}
								}

							// penUp is skipped when no point was drawn, because the pen never went
							// down.
							if (!first)
								g.penUp() ;
							}
						else
							{
							int poly[] = new int[2*line_count] ;
							for (int i=0 ; i<line_count ; i++)
								{
								poly[2*i] = readDWord() ;
								poly[2*i+1] = readDWord() ;
								}

							if (v == null)
								v = new Vector() ;
							v.addElement(poly) ;
							}
						}

					// have to compute relative positions for given subpolys

					if (v != null)
						{
						// The minimum is taken over every point of every stroke, so all strokes
						// share one origin and keep their relative placement.
						int min_x = 0, min_y = 0 ;

						boolean first = true ;
						for (int j=0 ; j<v.size() ; j++)
							{
							int []poly = (int[])v.elementAt(j) ;
							for (int i=0 ; i<poly.length ; i+=2)
								{
								int x = poly[i] ;
								int y = poly[i+1] ;
								if (first)
									{
									min_x = x ;
									min_y = y ;
									first = false ;
									}
								else
									{
									if (x < min_x)
										min_x = x ;
									if (y < min_y)
										min_y = y ;
									}
								}
							}

						annot = new PolyFISTannotElem() ;

						annot.setPos(new FISTposition(min_x,min_y)) ;

						for (int j=0 ; j<v.size() ; j++)
							{
							int []poly = (int[])v.elementAt(j) ;

							for (int i=0 ; i<poly.length ; i+=2)
								{
								// Rebases in place. Example: points (50,60) and (70,40) give min
								// (50,40), so they become (0,20) and (20,0).
								poly[i] -= min_x ;
								poly[i+1] -= min_y ;
								}

							((PolyFISTannotElem)annot).addPoly(poly) ;
							}
						}
					}
					break ;
				}

			if (annot != null)
				{
				// Filled shapes take the second colour as fill and the first as border. Unfilled
				// shapes take the first colour only. Of the shapes built here, rectangles, ovals
				// and type-15 text are filled, while lines, arrows, type-14 text and freehand are
				// not.
				if (annot.getFilled())
					{
					annot.setRGBcolor(color2) ;		// yes, 2 is fill, 1 is border
					if (annot.getBordered())
						annot.set2ndRGBcolor(color) ;
					}
				else
					annot.setRGBcolor(color) ;

				annot.setLineWidth(lineweight) ;

				if (hilite)
					annot.setHilighter(true) ;

				addDocAnnot(annot) ;
				}

			// Closes the read bound opened at the start of the record, including when the record
			// is parsed only in part.
			finishMaxRead(true) ;
			}
			break ;
		}
	}

protected void mainDocLoad(FISTpropsObj load_propack)
	{
	setBigEndian(true) ;

	StdFISTgraphic s_g = null ;
	FISTgraphicDest g = null ;
	// A graphic is created only outside special-annotation mode. g being null is the signal that
	// every other method uses to build annotations instead of drawing.
	if (!specialAnnotMode())
		{
		s_g = new StdFISTgraphic() ;
		s_g.clipOrigin() ;
		g = s_g ;
		}

	if (g != null)
		{
		g.setDPI(itsMeasurementUnitsDPI) ;	// coordinates are in the page's units
		g.fontFace("Courier") ;
		g.fontSize(1,10.0) ;		// default to 10 pts

		int x = 0, y = 0 ;
		// With a window, the adjusted top-left corner is always (0,0), because adjustX/adjustY
		// measure from that corner.
		if (itsWindow)
			{
			x = adjustX(itsXleft) ;
			y = adjustY(itsYtop) ;
			}

		g.moveTo(x,y) ;
		g.includePos() ;
		}

	int no_op_cnt = 0 ;

doc_loop:

	for (;;)
		{
		int type = readC() ;

		if (type < 0)
			break doc_loop ;

		// an annotation record follows three no-op bytes
		boolean possible_annot = false ;

		// Counts consecutive zero bytes. Only a non-zero byte after exactly three of them is tried
		// as an annotation, so four or more zeros do not qualify.
		if (type == 0)
			no_op_cnt++ ;
		else
			{
			if (no_op_cnt == 3)
				possible_annot = true ;
			no_op_cnt = 0 ;
			}

		switch (type)
			{
			case 0x70 :		// str & font id
				{
				int c = readC() ;
				// Further 0x70 bytes are skipped. Unless a 0x0c byte follows, the byte read is
				// dropped and scanning resumes after it.
				while (c == 0x70)	// skip repeats
					c = readC() ;

				if (c != 0x0c)
					continue doc_loop ;

				readDWord() ;
				readC() ;
				readC() ;		// flags

				int len = readWord() ;
				readDWord() ;

				// The length word bounds the segment. processSegment's loop depends on this bound,
				// and finishMaxRead(true) closes it afterward.
				setMaxRead(len) ;

				processSegment(g) ;

				finishMaxRead(true) ;
				}
				break ;

			default :
				{
				if (possible_annot)
					{
					tryAnnot(type,g) ;
					}
				}
				break ;
			}
		}

	// The graphic is added only once, after the whole stream has been read.
	if (s_g != null)
		addGraphic(s_g) ;
	}
	}
