package elneRel.imaging;

/**
 *	base extended raster: implements common components of FISTpatternDest FISTimageDest FISTpixelFuncDest and FISTcompositeDest
 */
public class BaseExtFISTraster extends BaseFISTraster implements FISTpatternDest,FISTimageDest,FISTpixelFuncDest,FISTcompositeDest
{
	//pointer to live state 
	private BaseExtFISTraster itsLive = null;
	
	//pattern mask to apply to writes
	private int[] itsPatternMask = null;
	
	//image to apply as brush
	private FISTraster itsPixImage = null;
	private int itsPixImageDx = 0;
	private int itsPixImageDy = 0;
	
	//pixel function to apply to writes
	private FISTpixelFunc itsPixFunc = null;
	
	//mode and opacity for raster compositing
	private int itsCompositeMode = 0;
	private double itsCompositeOpacity = 1.0;
	
	/** create new extended raster */
	protected BaseExtFISTraster(int format,int width, int height)
	{
		super(format,width,height);
	}
	
	/** set live state */
	protected void setLive(FISTraster raster)
	{
		if (raster instanceof BaseExtFISTraster) itsLive = (BaseExtFISTraster) raster;
	}
	
	//protected members
	
	protected boolean hasPattern()
	{
		if (itsLive != null) return itsLive.hasPattern();
		return (itsPatternMask != null);
	}
	
	protected boolean hasPixImage()
	{
		if (itsLive != null) return itsLive.hasPixImage();
		return (itsPixImage != null);
	}
	
	protected boolean shouldComposite()
	{
		if (itsLive != null) return itsLive.shouldComposite();
		// Compositing is needed for any non-zero mode or any opacity below full.
		return ((itsCompositeMode != 0) || (itsCompositeOpacity < 1.0));
	}
	
	protected int getCompositeOpacityQ16()
	{
		if (itsLive != null) return itsLive.getCompositeOpacityQ16();
		// Opacity as 16.16 fixed point: 1.0 gives 65536 and 0.5 gives 32768.
		return (int) (itsCompositeOpacity * 65536.0);
	}
	
	// implement pattern interface FISTpatternDest
	
	public void setPatternSolid()
	{
		// A null mask means solid painting with no pattern.
		itsPatternMask = null;
	}
	
	public int[] getPatternMask()
	{
		if (itsLive != null) return itsLive.getPatternMask();
		return itsPatternMask;
	}
	
	public void setPatternMask(int[] pattern)
	{
		itsPatternMask = pattern;
	}
	
	// implement image interface FISTimageDest
	
	public FISTraster getPixImage()
	{
		if (itsLive != null) return itsLive.getPixImage();
		return itsPixImage;
	}
	
	public int getPixImageDx()
	{
		if (itsLive != null) return itsLive.getPixImageDx();
		return itsPixImageDx;
	}
	
	public int getPixImageDy()
	{
		if (itsLive != null) return itsLive.getPixImageDy();
		return itsPixImageDy;
	}
	
	public void setPixImage(FISTraster image,int dx,int dy)
	{
		itsPixImage = image;
		itsPixImageDx = dx;
		itsPixImageDy = dy;
	}
	
	// implement pixel function interface FISTpixelFuncDest
	
	public FISTpixelFunc getPixFunc()
	{
		if (itsLive != null) return itsLive.getPixFunc();
		return itsPixFunc;
	}
	
	public void setPixFunc(FISTpixelFunc func)
	{
		itsPixFunc = func;
	}
	
	// implement compositing interface FISTcompositeDest
	
	public int getCompositeMode()
	{
		if (itsLive != null) return itsLive.getCompositeMode();
		return itsCompositeMode;
	}
	
	public void setCompositeMode(int mode)
	{
		itsCompositeMode = mode;
	}
	
	public double getCompositeOpacity()
	{
		if (itsLive != null) return itsLive.getCompositeOpacity();
		return itsCompositeOpacity;
	}
	
	public void setCompositeOpacity(double opacity)
	{
		itsCompositeOpacity = opacity;
	}
	
	// blank out after destroy
	
	protected void localDestroy()
	{
		itsLive = null;
		itsPatternMask = null;
		itsPixImage = null;
		super.localDestroy();
	}
	
}
