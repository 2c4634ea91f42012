/*
 * Static facade for raster work whose real behaviour comes from an implementation class loaded by
 * name: getInstance asks LocalFISTenvironment.newClass for itsClassName and keeps the result as a
 * lazily created sole instance, and every static factory forwards to one of that instance's
 * protected hooks. In this base class the hooks return null or false, so results depend entirely
 * on the loaded subclass. Alongside the forwarding, it narrows rasters to destination interfaces
 * with instanceof, checks destination flags, decodes run-length pixel data, and caches one master
 * font renderer per point size. getInstance, setClass and getLib synchronize on the class, so
 * loading, swapping and library creation are serialized.
 */
package elneRel.imaging;

import elneRel.LocalFISTenvironment;
import elneRel.imaging.awt.AwtFISTrasterUtils;

import java.util.Hashtable;

public class FISTrasterUtils
{
    /**
     * Name handed to LocalFISTenvironment.newClass by getInstance; setClass replaces it and drops
     * the cached instance.
     */
    private static String itsClassName =
	"elneRel.imaging.StdFISTrasterUtils";

    /**
     * Created lazily by getInstance and reset to null by setClass, so the next call loads the
     * newly named class.
     */
    private static FISTrasterUtils itsSoleInstance;

    /**
     * Set once by getLib, wrapped in a DebugFISTrasterLib; setClass does not clear it, so a later
     * class swap keeps the library from the first instance.
     */
    private static FISTrasterLib itsLib = null;

    /**
     * Maps a Double point size to its shared MasterScaledFISTfontRenderer; accessed only inside a
     * synchronized block on the table itself.
     */
    private static Hashtable itsFontRenderers = new Hashtable();

    /*
     * Unpacks run-length encoded pixel bytes stored high byte first in
     * ints.  A byte of 255 starts a run: the next byte holds the run
     * length minus 4, followed by the pixel value to repeat.
     */
    protected byte[] decodePixels(int[] packed, int count)
    {
	// Worked example with count 7 and packed[0] holding bytes 05 FF 02 07: pixel 0 is 5, then FF
	// starts a run of 2+4=6 copies of 7, filling pixels 1 to 6. packed[0] is read even when count
	// is 0, so the array must have at least one word. Run lengths span 4 to 259, and a literal
	// pixel of 255 can only be written as such a run.
	byte[] pixels = new byte[count];
	int word = 0;
	int repeat = 0;
	int value = -1;
	int bits = packed[word];
	int shift = 24;
	for (int i = 0; i < pixels.length; i++)
	{
	    // repeat drops below zero after literal pixels; only a positive value means a run is still
	    // being copied.
	    if (repeat > 0)
		pixels[i] = (byte) value;
	    else
	    {
		// shift walks 24, 16, 8, 0; once it goes negative the next word is loaded, and each of the
		// three reads in a run does this check on its own because a run may straddle a word
		// boundary.
		if (shift < 0)
		{
		    word++;
		    bits = packed[word];
		    shift = 24;
		}
		value = bits >> shift & 0xff;
		shift -= 8;
		if (value == 255)
		{
		    if (shift < 0)
		    {
			word++;
			bits = packed[word];
			shift = 24;
		    }
		    repeat = (bits >> shift & 0xff) + 4;
		    shift -= 8;
		    if (shift < 0)
		    {
			word++;
			bits = packed[word];
			shift = 24;
		    }
		    value = bits >> shift & 0xff;
		    shift -= 8;
		}
		pixels[i] = (byte) value;
	    }
	    repeat--;
	}
	return pixels;
    }

    /**
     * Factory hooks for the loaded subclass to override; the base versions return null or false,
     * so a static wrapper that reaches one of these without an override yields null or false.
     */
    protected FISTrasterLib newLib()
    {
	return null;
    }

    protected FISTrasterWriter newWriter(FISTraster ras)
    {
	return null;
    }

    protected FISTraster newRas(int width, int height, int format)
    {
	return null;
    }

    protected FISTraster newRas(int width, int height, int format, int dpi)
    {
	return null;
    }

    protected FISTraster newRas(int width, int height, int format,
				double dpi, double pixelAspectRatio)
    {
	return null;
    }

    protected FISTraster newRas(int width, int height, int format,
				double dpi, double pixelAspectRatio,
				int depth)
    {
	return null;
    }

    protected FISTraster newCompatRas(FISTraster compat, int format,
				      int width, int height, double dpi,
				      double pixelAspectRatio)
    {
	return null;
    }

    protected FISTraster newSubRas(FISTraster base, int x, int y,
				   int width, int height)
    {
	return null;
    }

    protected FISTraster newFilteredRas(FISTraster base,
					FISTrasterFilter filter)
    {
	return null;
    }

    protected FISTraster newClippedRas(FISTraster base, FISTregion clip)
    {
	return null;
    }

    protected boolean scrollRas(FISTraster ras, int xdelta, int ydelta,
				FISTrasterLib fbrl)
    {
	return false;
    }

    protected boolean shearRasH(FISTraster ras, int angle, int v, int hd,
				FISTrasterLib fbrl)
    {
	return false;
    }

    protected boolean shearRasV(FISTraster ras, int angle, int h, int vd,
				FISTrasterLib fbrl)
    {
	return false;
    }

    protected FISTrasterOpDest newRasConv(int fmt, int op_attrs, 
					  FISTrasterDest fbrd, 
					  int data_len, int[] data)
    {
	return null;
    }

    protected BaseFISTrasterReducer newRasReduc(int hreduce, int vreduce,
						  FISTrasterDest fbrd,
						  int fmt, int[] fls,
						  int fls_h)
    {
	return null;
    }

    protected BaseFISTrasterRotater newRasRotat(int angle, int fill,
						  FISTrasterDest fbrd,
						  int fmt, int[] fls,
						  int fls_h)
    {
	return null;
    }

    protected BaseFISTrasterFlipper newRasFlip(int hfrac_x, int hfrac_y,
						 FISTrasterDest fbrd, 
						 int fmt, int[] fls,
						 boolean negCoord,
						 boolean primary)
    {
	return null;
    }

    protected BaseFISTrasterZoom newRasZoom()
    {
	return null;
    }

    protected FISTraster newIcn(int width, int height, int pix, 
				int mask[], int op[])
    {
	return null;
    }

    private static synchronized FISTrasterUtils getInstance()
    {
	// If newClass returns anything that is not a FISTrasterUtils, the field stays null and the
	// next call tries again; the static wrappers then call a method on null and throw
	// NullPointerException.
	if (itsSoleInstance == null)
	{
	    Object obj = LocalFISTenvironment.newClass(itsClassName);
	    if (obj instanceof FISTrasterUtils)
		itsSoleInstance = (FISTrasterUtils) obj;
	}
	return itsSoleInstance;
    }

    public static synchronized void setClass(String className)
    {
	// A null or unchanged name keeps the current instance, so repeated calls with the same name do
	// not force a reload.
	if (className == null || className.equals(itsClassName))
	    return;
	itsClassName = className;
	itsSoleInstance = null;
    }

    public static synchronized FISTrasterLib getLib()
    {
	if (itsLib == null)
	{
	    // When newLib returns null, as the base version does, itsLib stays null and every later
	    // call asks the instance again.
	    FISTrasterLib bgil = getInstance().newLib();
	    if (bgil != null)
		itsLib = new DebugFISTrasterLib(bgil);
	}
	return itsLib;
    }

    /**
     * These getters return the raster cast to the requested interface, or null when it does not
     * implement it; a null raster also yields null because instanceof is false for null.
     */
    public static FISTrasterDest getDest(FISTraster ras)
    {
	return (ras instanceof FISTrasterDest
		? (FISTrasterDest) ras
		: null);
    }

    public static ByteFISTrasterDest getByteDest(FISTraster ras)
    {
	return (ras instanceof ByteFISTrasterDest
		? (ByteFISTrasterDest) ras
		: null);
    }

    public static ShortFISTrasterDest getShortDest(FISTraster ras)
    {
	return (ras instanceof ShortFISTrasterDest
		? (ShortFISTrasterDest) ras
		: null);
    }

    public static LUTShortFISTrasterDest getLUTShortDest(FISTraster ras)
    {
	return (ras instanceof LUTShortFISTrasterDest
		? (LUTShortFISTrasterDest) ras
		: null);
    }

    public static IntFISTrasterDest getIntDest(FISTraster ras)
    {
	return (ras instanceof IntFISTrasterDest
		? (IntFISTrasterDest) ras
		: null);
    }

    public static LUTIntFISTrasterDest getLUTIntDest(FISTraster ras)
    {
	return (ras instanceof LUTIntFISTrasterDest
		? (LUTIntFISTrasterDest) ras
		: null);
    }

    public static IndexedFISTrasterDest getIndexedDest(FISTraster ras)
    {
	return (ras instanceof IndexedFISTrasterDest
		? (IndexedFISTrasterDest) ras
		: null);
    }

    public static BitFISTrasterDest getBitDest(FISTraster ras)
    {
	return (ras instanceof BitFISTrasterDest
		? (BitFISTrasterDest) ras
		: null);
    }

    public static BitPixFISTrasterDest getBitPixDest(FISTraster ras)
    {
	return (ras instanceof BitPixFISTrasterDest
		? (BitPixFISTrasterDest) ras
		: null);
    }

    public static RLEBitBitFISTrasterDest getRLEBitBitDest(FISTraster ras)
    {
	return (ras instanceof RLEBitBitFISTrasterDest
		? (RLEBitBitFISTrasterDest) ras
		: null);
    }

    public static RLEBitPixFISTrasterDest getRLEBitPixDest(FISTraster ras)
    {
	return (ras instanceof RLEBitPixFISTrasterDest
		? (RLEBitPixFISTrasterDest) ras
		: null);
    }

    public static boolean validDest(int destFlags, FISTrasterDest ras)
    {
	// Each flag bit allows one destination type, and the first matching pair returns true; e.g.
	// destFlags 0x6 accepts a ShortFISTrasterDest through bit 0x4. Flags of 0 or a null ras give
	// false.
	if (((destFlags & 0x1)			!= 0)
	    && (ras instanceof BitFISTrasterDest))
	    return true;
	if (((destFlags & 0x2)			!= 0)
	    && (ras instanceof ByteFISTrasterDest))
	    return true;
	if (((destFlags & 0x4)			!= 0)
	    && (ras instanceof ShortFISTrasterDest))
	    return true;
	if (((destFlags & 0x8)			!= 0)
	    && (ras instanceof IntFISTrasterDest))
	    return true;
	if (((destFlags & 0x10)			!= 0)
	    && (ras instanceof IndexedFISTrasterDest))
	    return true;
	if (((destFlags & 0x20)			!= 0)
	    && (ras instanceof LUTShortFISTrasterDest))
	    return true;
	if (((destFlags & 0x40)			!= 0)
	    && (ras instanceof LUTIntFISTrasterDest))
	    return true;
	if (((destFlags & 0x80)			!= 0)
	    && (ras instanceof BitPixFISTrasterDest))
	    return true;
	if (((destFlags & 0x100)		!= 0)
	    && (ras instanceof RLEBitBitFISTrasterDest))
	    return true;
	if (((destFlags & 0x200)		!= 0)
	    && (ras instanceof RLEBitPixFISTrasterDest))
	    return true;
	return false;
    }

    public static FISTregionDest getRegionDest(FISTraster ras)
    {
	return (ras instanceof FISTregionDest
		? (FISTregionDest) ras
		: null);
    }

    public static FISTpatternDest getPatternDest(FISTraster ras)
    {
	return (ras instanceof FISTpatternDest
		? (FISTpatternDest) ras
		: null);
    }

    public static FISTimageDest getImageDest(FISTraster ras)
    {
	return (ras instanceof FISTimageDest
		? (FISTimageDest) ras
		: null);
    }

    public static FISTpixelFuncDest getPixelFuncDest(FISTraster ras)
    {
	return (ras instanceof FISTpixelFuncDest
		? (FISTpixelFuncDest) ras
		: null);
    }

    public static FISTcompositeDest getCompositeDest(FISTraster ras)
    {
	return (ras instanceof FISTcompositeDest
		? (FISTcompositeDest) ras
		: null);
    }

    public static FISTrasterWriter getWriter(FISTraster ras)
    {
	FISTrasterWriter fgw;
	if (ras == null)
	    return null;
	// A shared writer kept by a BaseFISTraster is returned as is; otherwise the implementation is
	// asked for a writer on every call.
	if (ras instanceof BaseFISTraster
	    && ((fgw =
		 ((BaseFISTraster)ras).getSharedWriter()) != null))
	    return fgw;
	return getInstance().newWriter(ras);
    }

    public static void markRevised(FISTraster ras)
    {
	// Rasters that are not BaseFISTraster are silently left as they are.
	if (ras instanceof BaseFISTraster)
	    ((BaseFISTraster) ras).markRevised();
    }

    public static FISTraster newRaster(int width, int height, int depth)
    {
	return getInstance().newRas(width, height, depth);
    }

    public static FISTraster newRaster(int width, int height, int depth,
				       int pixelSize)
    {
	return getInstance().newRas(width, height, depth, pixelSize);
    }

    public static FISTraster newRaster(int width, int height, int format,
				       double dpi, double pixelAspectRatio)
    {
	return getInstance().newRas(width, height, format, dpi,
				    pixelAspectRatio);
    }

    public static FISTraster newRaster(int width, int height, int format,
				       double dpi, double pixelAspectRatio,
				       int depth)
    {
	return getInstance().newRas(width, height, format, dpi,
				    pixelAspectRatio, depth);
    }

    /**
     * The shorter newCompatibleRaster overloads fill in format, dpi and aspect ratio from compat
     * and end in the full overload; the null check comes first so no getter runs on null.
     */
    public static FISTraster newCompatibleRaster(FISTraster compat, int width,
						 int height)
    {
	if (compat == null)
	    return null;
	return newCompatibleRaster(compat, compat.getFormat(), width, height,
				   compat.getDPI(),
				   compat.getPixelAspectRatio());
    }

    public static FISTraster newCompatibleRaster(FISTraster compat, int format,
						 int width, int height)
    {
	if (compat == null)
	    return null;
	return newCompatibleRaster(compat, format, width, height,
				   compat.getDPI(),
				   compat.getPixelAspectRatio());
    }

    public static FISTraster newCompatibleRaster(FISTraster compat, int format,
						 int width, int height,
						 double dpi,
						 double pixelAspectRatio)
    {
	if (compat == null)
	    return null;
	return getInstance().newCompatRas(compat, format, width, height, dpi,
					  pixelAspectRatio);
    }

    public static FISTraster newSubRaster(FISTraster base, int x, int y,
					  int width, int height)
    {
	return getInstance().newSubRas(base, x, y, width, height);
    }

    public static FISTraster newFilteredRaster(FISTraster base,
					       FISTrasterFilter filter)
    {
	return getInstance().newFilteredRas(base, filter);
    }

    public static FISTraster newClippedRaster(FISTraster base, FISTregion clip)
    {
	return getInstance().newClippedRas(base, clip);
    }

    public static boolean scrollRaster(FISTraster ras, int xdelta, int ydelta)
    {
	if (ras != null)
	{
	    int absxdelta = (xdelta >= 0) ? xdelta : -xdelta;
	    int absydelta = (ydelta >= 0) ? ydelta : -ydelta;
	    // Both shifts must be smaller than the raster; e.g. width 100 with xdelta -100 gives 100,
	    // which is not below 100, so false is returned without calling the implementation.
	    if (absxdelta < ras.getWidth() && absydelta < ras.getHeight())
		return getInstance().scrollRas(ras, xdelta, ydelta,
					       getLib());
	}
	return false;
    }

    public static boolean shearRasterH(FISTraster ras, int angle,
				       int v, int hd)
    {
	if (ras == null)
	    return false;
	// getLib may return null here, and the implementation receives that as is.
	return getInstance().shearRasH(ras, angle, v, hd, getLib());
    }

    public static boolean shearRasterV(FISTraster ras, int angle,
				       int h, int vd)
    {
	if (ras == null)
	    return false;
	return getInstance().shearRasV(ras, angle, h, vd, getLib());
    }

    public static FISTrasterOpDest newRasterConverter(int fmt, int op_attrs, 
						      FISTrasterDest fbrd, 
						      int data_len, int[] data)
    {
	return getInstance().newRasConv(fmt, op_attrs, fbrd, data_len, data);
    }

    public static BaseFISTrasterReducer newRasterReducer(int hfrac_x, int hfrac_y,
							   FISTrasterDest fbrd,
							   int fmt, int[] fls,
							   int fls_h)
    {
	return getInstance().newRasReduc(hfrac_x, hfrac_y, fbrd, fmt, fls, fls_h);
    }

    public static BaseFISTrasterRotater newRasterRotater(int angle, int fill,
							   FISTrasterDest fbrd,
							   int fmt, int[] fls,
							   int fls_h)
    {
	return getInstance().newRasRotat(angle, fill, fbrd, fmt, fls, fls_h);
    }

    public static BaseFISTrasterFlipper newRasterFlipper(int hfrac_x, int hfrac_y,
							   FISTrasterDest fbrd, 
							   int fmt, int[] fls,
							   boolean negCoord,
							   boolean primary)
    {
	return getInstance().newRasFlip(hfrac_x, hfrac_y, fbrd, fmt, fls,
					negCoord, primary);
    }

    public static boolean isExpensive(FISTraster ras)
    {
	// Reducible rasters count as expensive unless they are tiled with tiles smaller than the
	// raster in some dimension; e.g. 1000x800 with 256x256 tiles gives false, while one 1000x800
	// tile gives true. Non-reducible rasters are never expensive.
	if (ras instanceof ReducibleFISTraster)
	{
	    if (ras instanceof FISTtiledSource)
	    {
		FISTtiledSource tsras = (FISTtiledSource) ras;
		if (tsras.isTiled()
		    && (tsras.getTileWidth()  < ras.getWidth()
			|| tsras.getTileHeight() < ras.getHeight()))
		    return false;
	    }
	    return true;
	}
	return false;
    }

    public static BaseFISTrasterZoom newRasterZoom()
    {
	return getInstance().newRasZoom();
    }

    public static FISTraster newIcon(int width, int height, int fmt,
				     int[] rgbdata, int[] alpha)
    {
	return getInstance().newIcn(width, height, fmt, rgbdata, alpha);
    }

    public static FISTfontRenderer newFontRenderer(double pointSize)
    {
	MasterScaledFISTfontRenderer renderer;
	// Keys follow Double.equals, so 12 and 12.0 share a master while 0.0 and -0.0 get separate
	// ones.
	Double scale = new Double(pointSize);
	synchronized (itsFontRenderers)
	{
	    renderer = ((MasterScaledFISTfontRenderer)
			itsFontRenderers.get(scale));
	    if (renderer == null)
	    {
		SimpleFISTfontRenderer simpRen;
		simpRen = AwtFISTrasterUtils.newSimpleFontRenderer();
		// If no simple renderer is available, nothing is cached and the returned wrapper holds
		// null.
		if (simpRen != null)
		{
		    renderer = new MasterScaledFISTfontRenderer(simpRen, pointSize);
		    itsFontRenderers.put(scale, renderer);
		    // incRef runs once, when the master is first cached; later cache hits do not call it
		    // here.
		    renderer.incRef();
		}
	    }
	}
	// Each call returns a fresh wrapper around the shared per-size master.
	return new StdScaledFISTfontRenderer(renderer);
    }
}
