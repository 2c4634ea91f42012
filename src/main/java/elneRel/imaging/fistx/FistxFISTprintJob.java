/*
 * Adapts the library's graphic-destination drawing calls to a FISTX print job and its mono vector
 * print surface. The job is created lazily by initJob on the first job-level call, and the surface
 * by initSurface on the first page query once a job exists; nextPage and end drop the surface so
 * the next page query fetches the job's current one. Pen, path, text and raster callbacks from
 * BaseFISTgraphicDest then go straight to that cached surface, with optional features gated by the
 * FISTX version reported by the environment and by the surface's capabilities. Rasters are either
 * handed to the surface to scale or zoomed here into strips whose size can be raised by a
 * configurable byte budget.
 */
package elneRel.imaging.fistx;

import elneRel.FISTa;
import elneRel.FISTcharEncoding;
import elneRel.FISTranges;
import elneRel.imaging.BaseFISTgraphicDest;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTprintJob;
import elneRel.imaging.FISTprintJobDest;
import elneRel.imaging.FISTprintJobInfo;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterPipeline;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.FISTtiledSource;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.Rotate180FISTrasterOp;
import elneRel.imaging.Rotate270FISTrasterOp;
import elneRel.imaging.Rotate90FISTrasterOp;
import elneRel.imaging.ShortFISTraster;
import elneRel.imaging.StdFISTrasterTransform;

import fistx.FISTXenvironment;
import fistx.device.XMonoPrintJob;
import fistx.device.XjobFactory;
import fistx.print.XColorPrintSurface;
import fistx.print.XMonoPrintSurface;
import fistx.print.XMonoVectorPrintSurface;

import java.util.Hashtable;
import java.util.Vector;

public
class			FistxFISTprintJob
		 extends	BaseFISTgraphicDest
	implements		FISTprintJob
	{

	/**
	 * Read once at construction; when true, color surfaces blend inks for the whole page and the
	 * per-fill toggling in the fill methods is skipped.
	 */
	private boolean itsAlwaysBlendInks;
	/**
	 * Enables the surface-scaled raster path in outputRaster and selects nearest-neighbour instead
	 * of high-quality zooming there.
	 */
	private boolean itsFastPrinting;

	/**
	 * Negative means not yet queried; getFistxVersion fills it on first use and reuses it
	 * afterwards.
	 */
	private double itsFistxVersion = -1.0;

	// job, page ranges and print surface:
	private XMonoPrintJob itsJob = null;
	/**
	 * Only stored (with ref) and handed back by getPageRanges; it is never passed to the device.
	 */
	private FISTranges itsPageRanges = null;
	private XMonoVectorPrintSurface itsSurface = null;
	private double itsSurfaceHorizDPI, itsSurfaceVertDPI;
	private int itsSurfaceColorFormat;
	private boolean itsSurfaceCanComposite;
	private boolean itsSurfaceCanScale;
	/**
	 * Page geometry derived in initSurface; it stays zero until a vector surface has been
	 * obtained.
	 */
	private double itsPageDPI = 0.0;
	private double itsPagePixelAspectRatio = 0.0;
	private int itsPageWidth = 0, itsPageHeight = 0;

	// used by graphic output:
	private BaseFISTrasterZoom itsRasterZoom = null;
	/**
	 * Lower-cased face names from the surface, with empty strings for null entries; the tried flag
	 * keeps enumeration to one attempt even when it yields nothing.
	 */
	private String[] itsSurfaceFaces = null;
	private boolean itsTriedSurfaceFaces = false;
	/**
	 * Maps each requested face name to the name actually sent; seeded with every surface face
	 * mapped to itself in its original case.
	 */
	private Hashtable itsSubstFaces = null;
	private String itsFontFace;
	private int itsFontStyle;
	private double itsFontPointSize;
	/**
	 * Filled only for color surfaces; the tried flag keeps the query to a single attempt.
	 */
	private int[] itsSurfacePixmapFormats = null;
	private boolean itsTriedSurfacePixmapFormats = false;

	public
			FistxFISTprintJob()
		{
		super();

		itsAlwaysBlendInks = getEnvPropBooleanF("imaging.blend_printing_inks");
		itsFastPrinting = getEnvPropBooleanF("imaging.fast_printing");

		// nextPage calls this again after resetAll, so these base settings are reapplied on each
		// page.
		configBase();
		}

	protected
	void	configBase()
		{
		// Move-tos are forwarded to outputMoveTo, which turns them into line segments while the
		// pen is down.
		setManagePens(false);
		setManagePaths(true);
		setOutputMoveTos(true);
		}

	protected
	double	getFistxVersion()
		{
		// Queried once from the default FISTX environment and cached in the field.
		if(itsFistxVersion < 0.0)
			itsFistxVersion = FISTXenvironment.getDefault().getVersion();
		return itsFistxVersion;
		}

	protected
	void	initJob()
		{
		Object xJob;

		// Idempotent; when job creation failed earlier, each later call tries again.
		if(itsJob != null)
			return;

		// From 1.8 an environment object is registered before the job is created; from 1.81 the
		// FISTa.gmr() object is preferred, with this job as the fallback.
		if(getFistxVersion() >= 1.8)
			{
			Object myEnv = null;

			if(getFistxVersion() >= 1.81)
				{
				FISTa fista = FISTa.gmr();
				if(fista != null)
					myEnv = fista;
				}
			if(myEnv == null)
				myEnv = this;
			FISTXenvironment.defaultRegister(myEnv);
			}

		xJob = XjobFactory.createJob(1, 3);
		// Any other result leaves itsJob null, so job setters do nothing and the getters return
		// their -1 or false defaults.
		if(xJob != null && (xJob instanceof XMonoPrintJob))
			itsJob = (XMonoPrintJob)xJob;
		}

	protected
	void	initSurface()
		{
		XMonoPrintSurface printSurface;
		int surfacewidth, surfaceheight;

		if(itsSurface != null)
			return;

		// Page queries don't create the job, so the surface stays null until some job method has
		// run initJob.
		if(itsJob == null)
			return;

		printSurface = itsJob.getPrintSurface();
		// A surface that isn't a vector surface is ignored, leaving getPageGraphicDest returning
		// null.
		if(printSurface != null && (printSurface instanceof XMonoVectorPrintSurface))
			{
			itsSurface = (XMonoVectorPrintSurface)printSurface;
			itsSurfaceHorizDPI = itsSurface.getSurfaceHorizontalDPI();
			itsSurfaceVertDPI = itsSurface.getSurfaceVerticalDPI();
			itsSurfaceColorFormat = itsSurface.getSurfaceColorFormat();

			// These capability queries are made only from the version that offers them; older
			// versions keep false.
			itsSurfaceCanComposite = false;
			if(getFistxVersion() >= 1.5)
				itsSurfaceCanComposite = itsSurface.getSurfaceCanComposite();

			itsSurfaceCanScale = false;
			if(getFistxVersion() >= 1.7)
				itsSurfaceCanScale = itsSurface.getSurfaceCanScale();

			// A nonzero color format is what enables the color calls in outputPropChanged and the
			// ink blending in the fill methods.
			if(itsSurfaceColorFormat != 0
			   &&
			   itsAlwaysBlendInks)
				itsSurface.blendInks(true);

			surfacewidth = itsSurface.getSurfaceWidth();
			surfaceheight = itsSurface.getSurfaceHeight();

			// The page uses the finer DPI and stretches the coarser axis to match; e.g. horizontal
			// 300, vertical 600, surface 2400 wide gives page DPI 600, aspect ratio 2.0, page
			// width 4800 and unchanged height.
			if(itsSurfaceHorizDPI < itsSurfaceVertDPI)
				{
				// assume 0 < horizontal < vertical
				itsPageDPI = itsSurfaceVertDPI;
				itsPagePixelAspectRatio = itsSurfaceVertDPI / itsSurfaceHorizDPI;
				itsPageWidth = (int)(surfacewidth * itsSurfaceVertDPI / itsSurfaceHorizDPI);
				itsPageHeight = surfaceheight;
				}
			else if(itsSurfaceHorizDPI > itsSurfaceVertDPI)
				{
				// assume 0 < vertical < horizontal
				itsPageDPI = itsSurfaceHorizDPI;
				// Here the ratio is below 1; e.g. horizontal 600 and vertical 300 gives 0.5 and
				// doubles the page height.
				itsPagePixelAspectRatio = itsSurfaceVertDPI / itsSurfaceHorizDPI;
				itsPageWidth = surfacewidth;
				itsPageHeight = (int)(surfaceheight * itsSurfaceHorizDPI / itsSurfaceVertDPI);
				}
			else
				{
				// horiz == vert
				itsPageDPI = itsSurfaceHorizDPI;
				itsPagePixelAspectRatio = 1.0;
				itsPageWidth = surfacewidth;
				itsPageHeight = surfaceheight;
				}

			setOutputDPI(itsPageDPI);
			}
		}

	protected
	void	closeSurface()
		{
		if(itsSurface == null)
			return;

		// Only the reference is dropped; the next initSurface asks the job for its surface again.
		itsSurface = null;
		}

	protected
	BaseFISTrasterZoom	getRasterZoom()
		{
		// Created once, held with ref, and reused by every outputRaster call.
		if(itsRasterZoom == null)
			ref(itsRasterZoom = FISTrasterUtils.newRasterZoom());
		return itsRasterZoom;
		}

	protected
	String	getSubstFace(String face, String[] faces)
		{
		int i;
		int bestindex, bestlen, thislen;

		// Matching uses case-sensitive indexOf on lower-case literals, so faces must already be
		// lower-cased as outputFontFace supplies them; a null result means no rule applies and the
		// caller keeps the requested name.
		if(face.equalsIgnoreCase("timesroman"))
			{
			// use the first matching variant:
			for(i = 0; i < faces.length; i++)
				if(faces[i].indexOf("times") >= 0
				   &&
				   faces[i].indexOf("roman") >= 0)
					return faces[i];
			}
		else if(face.equalsIgnoreCase("courier"))
			{
			// use the *shortest* available variant:
			bestindex = -1;
			bestlen = -1;
			for(i = 0; i < faces.length; i++)
				if(faces[i].indexOf("courier") >= 0)
					{
					thislen = faces[i].length();
					// E.g. "courier new" and "courier" both match; "courier" wins at length 7
					// against 11, and among equal lengths the first stays.
					if(bestindex < 0 || thislen < bestlen)
						{
						bestindex = i;
						bestlen = thislen;
						}
					}

			if(bestindex >= 0)
				return faces[bestindex];
			}

		return null;
		}

	protected
	void	outputPropChanged(int propID)
		{
		switch(propID)
			{
		case 11:	// pen color
			if(itsSurfaceColorFormat != 0)
				itsSurface.penColor(getOutputPenColor(itsSurfaceColorFormat));
			break;

		case 13:	// pen width
			itsSurface.penWidth(d2i(getOutputPenWidth()));
			break;

		case 31:	// brush color
			if(itsSurfaceColorFormat != 0)
				itsSurface.brushColor(getOutputBrushColor(itsSurfaceColorFormat));
			break;

		case 6:		// composite mode
			if(itsSurfaceCanComposite)
				{
				int cmode = getOutputCompositeMode();

				// Every mode other than 3 is passed through unchanged.
				switch(cmode)
					{
				case 3:
					// pen mode is sent to the surface as mode 1
					cmode = 1;
					break;
					}

				itsSurface.setSurfaceCompositeMode(cmode);
				}
			break;

		case 7:		// composite opacity
			if(itsSurfaceCanComposite)
				itsSurface.setSurfaceCompositeOpacity(getOutputCompositeOpacity());
			break;
			}
		}

	protected
	void	outputMoveTo(int x, int y)
		{
		// With move-tos enabled, the base reports path points here, so a down pen draws a segment
		// to the point and an up pen only moves.
		if(itsPenDown)
			itsSurface.lineTo(x, y);
		else
			itsSurface.moveTo(x, y);
		}

	protected
	void	outputLine(int x1, int y1, int x2, int y2)
		{
		itsSurface.moveTo(x1, y1);
		itsSurface.lineTo(x2, y2);
		}

	protected
	void	outputFillPoly(int[] poly)
		{
		// blend inks just for this fill when compositing in mode 1
		//  on a color surface that doesn't always blend:
		boolean dumbfilling = (!itsAlwaysBlendInks
							   &&
							   itsSurfaceColorFormat != 0
							   &&
							   getOutputCompositeMode() == 1);

		if(dumbfilling)
			itsSurface.blendInks(true);

		itsSurface.fillPoly(poly);

		// Turned off again because without itsAlwaysBlendInks the surface is not otherwise
		// blending.
		if(dumbfilling)
			itsSurface.blendInks(false);
		}

	protected
	void	outputFillMultiPoly(int[][] polys)
		{
		// blend inks just for this fill when compositing in mode 1
		//  on a color surface that doesn't always blend:
		boolean dumbfilling = (!itsAlwaysBlendInks
							   &&
							   itsSurfaceColorFormat != 0
							   &&
							   getOutputCompositeMode() == 1);
		int i;
		int[] poly;

		if(dumbfilling)
			itsSurface.blendInks(true);

		// With path support every ring goes into one path and is filled once; otherwise rings are
		// filled one by one. Null entries are skipped in both cases.
		if(itsSurface.getSurfaceSupportsPaths())
			{
			itsSurface.beginPath();
			for(i = 0; i < polys.length; i++)
				{
				poly = polys[i];
				if(poly == null)
					continue;
				itsSurface.fillPoly(poly);
				}
			itsSurface.endPath();
			itsSurface.fillPath();
			}
		else
			{
			for(i = 0; i < polys.length; i++)
				{
				poly = polys[i];
				if(poly == null)
					continue;
				itsSurface.fillPoly(poly);
				}
			}

		if(dumbfilling)
			itsSurface.blendInks(false);
		}

	private
	void	doFont()
		{
		boolean bb, it, ul, sh;

		// Bits 1, 2 and 4 give bold, italic and underline; bit 8 sets the sh flag, which is only
		// sent from version 1.61.
		bb = (itsFontStyle & 1) != 0;
		it = (itsFontStyle & 2) != 0;
		ul = (itsFontStyle & 4) != 0;
		sh = (itsFontStyle & 8) != 0;

		if(getFistxVersion() >= 1.61)
			itsSurface.textFont(itsFontFace, bb, it, ul, sh, itsFontPointSize);
		else
			itsSurface.textFont(itsFontFace, bb, it, ul, itsFontPointSize);
		}

	protected
	void	outputFontFace(String fontface)
		{
		Vector v;
		String s, t;
		int i;

		if(fontface != null)
			{
			// Enumeration is attempted once, on the first non-null face request.
			if(itsSurfaceFaces == null && !itsTriedSurfaceFaces)
				{
				itsTriedSurfaceFaces = true;
				v = itsSurface.enumFontFaces();
				if(v != null)
					{
					itsSurfaceFaces = new String[v.size()];
					itsSubstFaces = new Hashtable();
					for(i = 0; i < itsSurfaceFaces.length; i++)
						{
						s = (String)v.elementAt(i);
						if(s != null)
							{
							itsSurfaceFaces[i] = s.toLowerCase();
							// Keys keep the surface's original case while the array is lower-cased
							// for getSubstFace, so an exact surface name maps to itself without
							// searching.
							itsSubstFaces.put(s, s);
							}
						else
							itsSurfaceFaces[i] = "";
						}
					}
				}

			if(itsSurfaceFaces != null)
				{
				t = (String)itsSubstFaces.get(fontface);
				// An unseen name is resolved once and stored, mapping to a substitute or to
				// itself, so later requests skip the search.
				if(t == null)
					{
					t = getSubstFace(fontface, itsSurfaceFaces);
					if(t == null)
						t = fontface;
					itsSubstFaces.put(fontface, t);
					}

				fontface = t;
				}
			}

		// Reference comparison: a face returned from the cache is the same instance each time, so
		// repeating a request usually skips doFont.
		if(fontface == itsFontFace)
			return;

		itsFontFace = fontface;
		doFont();
		}

	protected
	void	outputFontStyle(int fontstyle)
		{
		if(fontstyle == itsFontStyle)
			return;

		itsFontStyle = fontstyle;
		doFont();
		}

	protected
	void	outputFontSize(int charEnc, double cellHeight, double pixEmRatio)
		{
		double pointsize;

		switch(charEnc)
			{
		case 2:
			// E.g. cellHeight 120 with ratio 1.0 gives 12 points here, 6 points for encoding 3,
			// and 120 points by default.
			pointsize = cellHeight / 10.0 * pixEmRatio;
			break;

		case 3:
			pointsize = cellHeight / 20.0 * pixEmRatio;
			break;

		default:
			pointsize = cellHeight * pixEmRatio;
			}

		// doFont is called only when the derived size actually changes.
		if(pointsize != itsFontPointSize)
			{
			itsFontPointSize = pointsize;
			doFont();
			}
		}

	protected
	boolean	outputGetTextDimensions(String str, FISTcharEncoding strEnc,
									double[] dim)
		{
		String xStr;
		boolean status;

		xStr = adjust(str, strEnc, null);

		status = itsSurface.textGetDimensions(xStr, dim);
		// The ascent slot is set to four fifths of the measured height, e.g. height 20 gives
		// ascent 16.
		if(status && dim.length >= 3)
			dim[2] = dim[1] * 4.0/5.0;

		return status;
		}

	protected
	double	outputGetTextLineAscent()
		{
		double[] dim;

		dim = new double[3];
		// A sample with a capital and a descender is measured; zero is returned when the surface
		// can't measure it.
		if(itsSurface.textGetDimensions("Wy", dim))
			{
			dim[2] = dim[1] * 4.0/5.0;
			return dim[2];
			}
		else
			return 0.0;
		}

	protected
	double	outputGetTextLineHeight()
		{
		double[] dim;

		dim = new double[2];
		if(itsSurface.textGetDimensions("Wy", dim))
			{
			return dim[1];
			}
		else
			return 0.0;
		}

	protected
	double	outputText(String str, FISTcharEncoding strEnc,
					   int len, int totalLen, boolean ends2end, double extraBetweenChars)
		{
		boolean draw;
		String xStr;
		double[] dim;

		// Nothing is drawn when both lengths are zero, but the width of the string is still
		// measured and returned as the advance.
		draw = (len > 0 || totalLen > 0);

		xStr = adjust(str, strEnc, null);

		if(draw)
			itsSurface.textDraw(xStr, getOutputX(), getOutputY(), false, extraBetweenChars);

		dim = new double[2];
		if(itsSurface.textGetDimensions(xStr, dim))
			return dim[0];
		else
			return 0.0;
		}

	protected
	void	outputFittedText(String str, FISTcharEncoding strEnc,
							 int x, int y, int sw, int sh, int sa,
							 int len, int totalLen, int align)
		{
		// fitted text is not supported here
		}

	private
	int		adjustFormat(int format)
		{
		boolean found, hasgray;
		int i;

		// Returns the requested format if the surface lists it or lists none; otherwise format 1
		// if listed, else the request unchanged. E.g. list {1, 5} with request 3 gives 1.
		if(itsSurfacePixmapFormats == null && !itsTriedSurfacePixmapFormats)
			{
			itsTriedSurfacePixmapFormats = true;
			if(itsSurface instanceof XColorPrintSurface)
				itsSurfacePixmapFormats = ((XColorPrintSurface)itsSurface).getSurfacePixmapFormats();
			}

		if(itsSurfacePixmapFormats != null)
			{
			found = hasgray = false;
			for(i = 0; i < itsSurfacePixmapFormats.length; i++)
				{
				// The loop stops at a match, so hasgray may stay false then, which doesn't matter
				// because the fallback isn't used.
				if(itsSurfacePixmapFormats[i] == format)
					{
					found = true;
					break;
					}
				if(itsSurfacePixmapFormats[i] == 1)
					hasgray = true;
				}

			// fall back to format 1 if the surface lacks the requested format:
			if(!found)
				{
				if(hasgray)
					format = 1;
				}
			}

		return format;
		}

	private
	void	sendRas(FISTraster ras, int x, int y, int h)
		{
		byte[] b;
		int[] iArray;
		int format, w;

		// h is passed separately because the last strip may use only the top rows of the raster.
		// Bit rasters are drawn on any surface; byte and int rasters only on color surfaces that
		// support pixmaps, and are skipped otherwise.
		if(ras == null)
			return;

		format = ras.getFormat();
		w = ras.getWidth();

		if(ras instanceof BitFISTraster)
			{
			iArray = ((BitFISTraster)ras).getBitBuffer();
			if(iArray != null)
				itsSurface.drawBitmap(x, y, w, h, iArray, ((BitFISTraster)ras).getBitBufferOffset(),
									  ((BitFISTraster)ras).getBitBufferLineInts());

			return;
			}
		else if(ras instanceof ByteFISTraster)
			{
			b = ((ByteFISTraster)ras).getByteBuffer();
			if(b != null
			   &&
			   (itsSurface instanceof XColorPrintSurface)
			   &&
			   ((XColorPrintSurface)itsSurface).getSurfaceSupportsPixmaps())
				{
				((XColorPrintSurface)itsSurface).drawPixmap(format, x, y, w, h,
															b, ((ByteFISTraster)ras).getByteBufferOffset(),
															((ByteFISTraster)ras).getByteBufferLineIncr(),
															null);
				}

			return;
			}
		else if(ras instanceof IntFISTraster)
			{
			iArray = ((IntFISTraster)ras).getIntBuffer();
			if(iArray != null
			   &&
			   (itsSurface instanceof XColorPrintSurface)
			   &&
			   ((XColorPrintSurface)itsSurface).getSurfaceSupportsPixmaps())
				{
				((XColorPrintSurface)itsSurface).drawPixmap(format, x, y, w, h,
															iArray, ((IntFISTraster)ras).getIntBufferOffset(),
															((IntFISTraster)ras).getIntBufferLineIncr());
				}

			return;
			}
		return;
		}

	private
	void	sendScaledRas(FISTraster ras, int x, int y, int srcW, int srcH, int dstW, int dstH)
		{
		byte[] b;
		int[] iArray;
		int format;

		// Draws the srcW by srcH region into a dstW by dstH area, with the same per-type surface
		// requirements as sendRas.
		if(ras == null)
			return;

		format = ras.getFormat();

		if(ras instanceof BitFISTraster)
			{
			iArray = ((BitFISTraster)ras).getBitBuffer();
			if(iArray != null)
				itsSurface.drawScaledBitmap(x, y, srcW, srcH, iArray, ((BitFISTraster)ras).getBitBufferOffset(),
									  ((BitFISTraster)ras).getBitBufferLineInts(), dstW, dstH);

			return;
			}
		else if(ras instanceof ByteFISTraster)
			{
			b = ((ByteFISTraster)ras).getByteBuffer();
			if(b != null
			   &&
			   (itsSurface instanceof XColorPrintSurface)
			   &&
			   ((XColorPrintSurface)itsSurface).getSurfaceSupportsPixmaps())
				{
				((XColorPrintSurface)itsSurface).drawScaledPixmap(format, x, y, srcW, srcH,
																  b, ((ByteFISTraster)ras).getByteBufferOffset(),
																  ((ByteFISTraster)ras).getByteBufferLineIncr(),
																  null,
																  dstW, dstH);
				}

			return;
			}
		else if(ras instanceof IntFISTraster)
			{
			iArray = ((IntFISTraster)ras).getIntBuffer();
			if(iArray != null
			   &&
			   (itsSurface instanceof XColorPrintSurface)
			   &&
			   ((XColorPrintSurface)itsSurface).getSurfaceSupportsPixmaps())
				{
				((XColorPrintSurface)itsSurface).drawScaledPixmap(format, x, y, srcW, srcH,
																  iArray, ((IntFISTraster)ras).getIntBufferOffset(),
																  ((IntFISTraster)ras).getIntBufferLineIncr(),
																  dstW, dstH);
				}

			return;
			}
		return;
		}

	private
	int		calcStripW(FISTraster ras, int w, int h)
		{
		int stripw, altstripw;
		int chunkbytes, chunkpixels;
		int bytespersample;
		int bitspersample;

		// Default strip width is 128 or the tile width; a chunk budget can widen it, and it is
		// clamped to w.
		stripw = 128;
		if((ras instanceof FISTtiledSource) && ((FISTtiledSource)ras).isTiled())
			stripw = ((FISTtiledSource)ras).getTileWidth();

		chunkbytes = getEnvPropInt("imaging.printing_chunk_bytes", -1);
		if(chunkbytes > 0 && h > 0)
			{
			bytespersample = bitspersample = 1;
			if(ras instanceof BitFISTraster)
				bitspersample = 8;
			else if(ras instanceof ShortFISTraster)
				bytespersample = 2;
			else if(ras instanceof IntFISTraster)
				bytespersample = 4;

			// Pixels per budget: bit rasters hold 8 per byte, short 1 per 2 bytes, int 1 per 4.
			// E.g. 65536 bytes of a byte raster 256 high gives strips 256 wide.
			chunkpixels = chunkbytes * bitspersample/bytespersample;
			altstripw = chunkpixels / h;
			if(altstripw > stripw)
				stripw = altstripw;
			}

		if(w < stripw)
			stripw = w;

		return stripw;
		}

	private
	int		calcStripH(FISTraster ras, int w, int h)
		{
		int striph, altstriph;
		int chunkbytes, chunkpixels;
		int bytespersample;
		int bitspersample;

		striph = 128;
		if((ras instanceof FISTtiledSource) && ((FISTtiledSource)ras).isTiled())
			striph = ((FISTtiledSource)ras).getTileHeight();

		chunkbytes = getEnvPropInt("imaging.printing_chunk_bytes", -1);
		if(chunkbytes > 0 && w > 0)
			{
			bytespersample = bitspersample = 1;
			if(ras instanceof BitFISTraster)
				bitspersample = 8;
			else if(ras instanceof ShortFISTraster)
				bytespersample = 2;
			else if(ras instanceof IntFISTraster)
				bytespersample = 4;

			chunkpixels = chunkbytes * bitspersample/bytespersample;
			// E.g. 65536 bytes of an int raster 1000 wide gives 16 rows, below 128, so the default
			// height stays.
			altstriph = chunkpixels / w;
			if(altstriph > striph)
				striph = altstriph;
			}

		if(h < striph)
			striph = h;

		return striph;
		}

	private
	boolean	doScaledRaster(FISTraster ras, int w, int h, int rot)
		{
		FISTraster ras2;
		FISTrasterPipeline rpipe;
		int inW, inH, inLen;
		int format, format2;
		int stripLen;
		int stripy;
		int stripoutW, stripoutH;
		int saveOutX, saveOutY;

		// A false return sends outputRaster on to its own zooming path, as for a null or empty
		// raster or a failed allocation.
		if(ras == null)
			return false;

		format = ras.getFormat();
		inW = ras.getWidth();
		inH = ras.getHeight();

		if(inH <= 0)
			return false;

		saveOutX = getOutputX();
		saveOutY = getOutputY();

		format2 = adjustFormat(format);

		// An unrotated raster whose format needs no change and whose buffer exists is scaled by
		// the surface in one call.
		if(format2 == format
		   &&
		   rot == 0
		   &&
		   ((ras instanceof BitFISTraster)
		    &&
		    ((BitFISTraster)ras).getBitBuffer() != null
		    ||
		    (ras instanceof ByteFISTraster)
		    &&
		    ((ByteFISTraster)ras).getByteBuffer() != null
		    ||
		    (ras instanceof IntFISTraster)
		    &&
		    ((IntFISTraster)ras).getIntBuffer() != null
			)
		   )
			{
			// unrotated raster in a format the surface takes: let the surface scale it directly
			sendScaledRas(ras, saveOutX, saveOutY, inW, inH, w, h);
			return true;
			}

		// For quarter turns, strips run across source columns: the strip width becomes the source
		// height and the output width and height are swapped with XOR.
		if(rot == 90 || rot == 270)
			{
			inLen = inW;
			stripLen = calcStripW(ras, inW, inH);
			inW = inH;
			h = h ^ w;
			w = h ^ w;
			h = h ^ w;
			}
		else
			{
			inLen = inH;
			stripLen = calcStripH(ras, inW, inH);
			}

		ras2 = FISTrasterUtils.newCompatibleRaster(ras, format2, inW, stripLen);

		if(ras2 == null)
			return false;

		ref(ras2);

		rpipe = new FISTrasterPipeline();
		ref(rpipe);

		switch(rot)
			{
		case 90:
			rpipe.add(new Rotate90FISTrasterOp());
			// The output origin is moved back by the output size along each axis the rotation
			// reverses.
			saveOutX -= w;
			break;
		case 180:
			rpipe.add(new Rotate180FISTrasterOp());
			saveOutX -= w;
			saveOutY -= h;
			break;
		case 270:
			rpipe.add(new Rotate270FISTrasterOp());
			saveOutY -= h;
			break;
			}

		for(stripy = 0; stripy < inLen; stripy += stripLen)
			{
			if(stripy + stripLen > inLen)
				stripLen = inLen - stripy;

			// The negative offset selects source rows or columns stripy onward into the reused
			// strip raster.
			rpipe.apply(ras, ras2, 0, -stripy);

			stripoutW = w;
			// Each strip's output height is its share of the total, e.g. 128 of 1000 input lines
			// into 500 output rows gives 64.
			stripoutH = stripLen * h / inLen;
			sendScaledRas(ras2, saveOutX, saveOutY, inW, stripLen, stripoutW, stripoutH);

			saveOutY += stripoutH;
			}

		deref(rpipe);

		deref(ras2);

		return true;
		}

	protected
	void	outputRaster(FISTraster ras, int w, int h, boolean sized,
						 boolean dominantIn, double rotDegrees)
		{
		int outY;
		int srcW, srcH, srcStripSize, dstW, dstH;
		FISTraster dstRas;

		// The surface-scaled path is tried only for exact right angles; on false the zooming path
		// below runs.
		if(itsFastPrinting
		   &&
		   (rotDegrees == 0.0 || rotDegrees == 90.0 || rotDegrees == 180.0 || rotDegrees == 270.0)
		   &&
		   itsSurfaceCanScale
		   &&
		   doScaledRaster(ras, w, h, (int)rotDegrees))
			return;

		if(rotDegrees == 0.0)
			{
			dstW = w; dstH = h;
			srcW = 0; srcH = 0;
			}
		else
			{
			// calcRotVars supplies the destination size and, in slots 2 and 3, offsets added to
			// the drawing origin; null draws nothing.
			int[] resize = calcRotVars(w, h, 0, 0, dominantIn, rotDegrees);

			if(resize == null)
				return;

			dstW = resize[0]; dstH = resize[1];
			srcW = resize[2]; srcH = resize[3];
			}

		if(dstW <= 0 || dstH <= 0)
			return;

		// The destination raster holds one strip at the page DPI and pixel aspect, and is reused
		// for every strip.
		srcStripSize = calcStripH(ras, dstW, dstH);

		dstRas = FISTrasterUtils.newCompatibleRaster(ras, adjustFormat(ras.getFormat()),
													 dstW, srcStripSize,
													 itsPageDPI, itsPagePixelAspectRatio);

		if(dstRas == null)
			return;

		ref(dstRas);

		boolean fastResampling = itsFastPrinting;

		StdFISTrasterTransform zoomxform = new StdFISTrasterTransform();

		zoomxform.setRotation(rotDegrees);
		zoomxform.clearZoomRange();
		// A single uniform zoom from the smaller factor keeps the aspect ratio; e.g. a 200 by 100
		// raster into 400 by 100 gives factors 2 and 1, so zoom 100%.
		double sx = (double)w / (double)ras.getWidth();
		double sy = (double)h / (double)ras.getHeight();

		if (sy < sx) {
			sx = sy;
		}
		zoomxform.setZoom(100.0 * sx);
		BaseFISTrasterZoom zoom = getRasterZoom();
		if (zoom != null) {
			zoom.setImage(ras);
			zoom.setPort(dstRas, true);
			zoom.setAlign(1);
			zoom.setTransform(zoomxform);

			// render and send the output in horizontal strips:
			for(outY = 0; outY < dstH; outY += srcStripSize)
			{
				if(outY + srcStripSize > dstH)
					srcStripSize = dstH - outY;

				// Panning up by outY makes each pass render rows outY onward into the same strip;
				// the last strip is shortened and sendRas gets that height.
				zoomxform.setPan(0, -outY);
				if(fastResampling)
					zoom.zoomNN();
				else
					{
					zoom.zoomHQ();
					}

				sendRas(dstRas, getOutputX() + srcW, getOutputY() + srcH + outY, srcStripSize);
				}
			}
		// Balances the ref taken at allocation; a null zoom leaves the page without this raster.
		deref(dstRas);
		}

	// ------------------------------------------------------------
	// FISTprintJob:

	// job methods:

	public
	FISTprintJobInfo	getJobInfo()
		{
		// Reports the cached FISTX version as text.
		return new FISTprintJobInfo("FISTX", ""+getFistxVersion());
		}

	public
	void	setJobName(String jobname)
		{
		// Each job setter creates the job on demand and does nothing when none could be created;
		// some are also gated on version.
		initJob();
		if(itsJob != null)
			itsJob.setJobName(jobname);
		}

	public
	void	setMaxPages(int maxpages)
		{
		initJob();
		if(itsJob != null)
			itsJob.setMaxPages(maxpages);
		}

	public
	void	setHaveSelection(boolean haveselection)
		{
		initJob();
		if(itsJob != null)
			itsJob.setHaveSelection(haveselection);
		}

	public
	void	setNumCopies(int copies)
		{
		initJob();
		if(itsJob != null && getFistxVersion() >= 1.6)
			itsJob.setNumCopies(copies);
		}

	public
	void	setPageRanges(FISTranges pageranges)
		{
		// Held with ref until localDestroy clears it.
		itsPageRanges = pageranges;
		ref(itsPageRanges);
		}

	public
	void	setDefaultOrientation(int o)
		{
		initJob();
		if(itsJob != null && getFistxVersion() >= 2.1)
			itsJob.setPageOrientation(o);
		}

	// Ignored on FISTX versions before 2.0:
	public
	void	setNoDialogs()
		{
		initJob();
		if(itsJob != null && getFistxVersion() >= 2.0)
			itsJob.setNoDialogs();
		}

	public
	boolean	setup()
		{
		// Returns false when no job could be created.
		initJob();
		if(itsJob != null)
			return itsJob.setup();
		else
			return false;
		}

	public
	String	getSetupError()
		{
		String status = null;

		// Doesn't create the job; null before a job exists or on versions before 1.8.
		if(itsJob != null && getFistxVersion() >= 1.8)
			status = itsJob.getSetupError();

		return status;
		}

	public
	int		getNumCopies()
		{
		// -1 means the count is unknown, as before a job exists or before version 1.6.
		if(itsJob != null && getFistxVersion() >= 1.6)
			return itsJob.getNumCopies();
		else
			return -1;
		}

	public
	FISTranges	getPageRanges()
		{
		// Returns the ranges set via setPageRanges, not the device's.

		return itsPageRanges;
		}

	public
	boolean	controlsPrinting()
		{
		// Reports that page printing is driven by the caller, not by this job.
		return false;
		}

	public
	void	printTo(FISTprintJobDest jobDestination)
		{
		// not supported
		return;
		}

	public
	int		getFromPage()
		{
		// -1 when no job has been created.
		if(itsJob != null)
			return itsJob.getFromPage();
		else
			return -1;
		}

	public
	int		getToPage()
		{
		if(itsJob != null)
			return itsJob.getToPage();
		else
			return -1;
		}

	public
	boolean	getUseSelectionPages()
		{
		// false when no job has been created.
		if(itsJob != null)
			return itsJob.getUseSelectionPages();
		else
			return false;
		}

	// page methods:

	public
	double	getPageDPI()
		{
		// Page getters return zero or false until a surface exists, and try initSurface on every
		// call.
		initSurface();
		return itsPageDPI;
		}

	public
	double	getPagePixelAspectRatio()
		{
		initSurface();
		return itsPagePixelAspectRatio;
		}

	public
	int		getPageWidth()
		{
		initSurface();
		return itsPageWidth;
		}

	public
	int		getPageHeight()
		{
		initSurface();
		return itsPageHeight;
		}

	public
	boolean	getPageCanComposite()
		{
		initSurface();
		return itsSurfaceCanComposite;
		}

	public
	FISTgraphicDest	getPageGraphicDest()
		{
		initSurface();
		// Drawing callbacks use itsSurface without null checks, so callers draw only through the
		// destination returned here.
		if(itsSurface != null)
			return (FISTgraphicDest)this;
		else
			return null;
		}

	public
	String[] getPageErrors()
		{
		String[] v = null;

		// Null before a job exists or on versions before 1.9.
		if(itsJob != null && getFistxVersion() >= 1.9)
			v = itsJob.getPageErrors();

		return v;
		}

	public
	void	nextPage()
		{
		// Order: drop the surface, reset base state, reapply base settings, then advance the
		// device, so the next page query fetches a fresh surface.
		closeSurface();
		resetAll();
		configBase();

		if(itsJob != null)
			itsJob.nextPage();
		}

	public
	void	end()
		{
		// Drops the surface before the device job finishes.
		closeSurface();

		if(itsJob != null)
			itsJob.end();
		}

	protected
	void	localDestroy()
		{
		// drop references to FISTX and other objects:

		itsJob = null;
		itsPageRanges = null;
		itsSurface = null;
		itsRasterZoom = null;
		itsSurfaceFaces = null;
		if(itsSubstFaces != null)
			{
			itsSubstFaces.clear();
			itsSubstFaces = null;
			}

		itsFontFace = null;

		super.localDestroy();
		}

	}
