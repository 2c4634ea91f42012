/*
 * Records what kinds of content a graphic source contains, as flags that subclasses set directly
 * or gather from other sources through doHas. All flags start false except allFontsAreSystem,
 * which starts true. doHas only ever raises a "has" flag or clears allFontsAreSystem, so calling
 * it once for each child source builds their union in any order. getGraphic draws nothing, which
 * leaves output to subclasses.
 */
package elneRel.imaging;

/**
 *   base graphic source: can be used as a base class for graphic sources
 */
public class BaseFISTgraphicSource extends BaseFISTimaging implements FISTgraphicSource
{
	// source indicator flags
	
	protected boolean itsHasGrayscale = false;
	protected boolean itsHasColor = false;
	protected boolean itsHasComposites = false;
	protected boolean itsHasPenBrushPatterns = false;
	protected boolean itsHasGraphics = false;
	protected boolean itsHasText = false;
	protected boolean itsHasTextLFs = false;
	protected boolean itsHasFonts = false;
	/**
	 * Starts true because it is an "all" property: it holds until some merged source reports a
	 * non-system font.
	 */
	protected boolean itsAllFontsAreSystem = true;
	protected boolean itsHasTextEffects = false;
	protected boolean itsHasRegions = false;
	protected boolean itsHasRasters = false;
	protected boolean itsHasPenBrushImages = false;
	protected boolean itsHasClips = false;
	protected boolean itsHasLayers = false;
	
	protected BaseFISTgraphicSource()
	{
	}
	
	// source has operations protected method
	
	protected void doHas(FISTgraphicSource source)
	{
		// No flag is ever reset here, so merging a grayscale source and a color source leaves both
		// hasGrayscale and hasColor true.
		if (source.hasGrayscale()) itsHasGrayscale = true;
		if (source.hasColor()) itsHasColor = true;
		if (source.hasComposites()) itsHasComposites = true;
		if (source.hasPenBrushPatterns()) itsHasPenBrushPatterns = true;
		if (source.hasGraphics()) itsHasGraphics = true;
		if (source.hasText()) itsHasText = true;
		if (source.hasTextLFs()) itsHasTextLFs = true;
		if (source.hasFonts()) itsHasFonts = true;
		if (!source.allFontsAreSystem()) itsAllFontsAreSystem = false;
		if (source.hasTextEffects()) itsHasTextEffects = true;
		if (source.hasRegions()) itsHasRegions = true;
		if (source.hasRasters()) itsHasRasters = true;
		if (source.hasPenBrushImages()) itsHasPenBrushImages = true;
		if (source.hasClips()) itsHasClips = true;
		if (source.hasLayers()) itsHasLayers = true;
	}
	
	// implement has methods
	
	public boolean hasGrayscale()
	{
		return itsHasGrayscale;
	}
	
	public boolean hasColor()
	{
		return itsHasColor;
	}
	
	public boolean hasComposites()
	{
		return itsHasComposites;
	}
	
	public boolean hasPenBrushPatterns()
	{
		return itsHasPenBrushPatterns;
	}
	
	public boolean hasGraphics()
	{
		return itsHasGraphics;
	}
	
	public boolean hasText()
	{
		return itsHasText;
	}
	
	public boolean hasTextLFs()
	{
		return itsHasTextLFs;
	}
	
	public boolean hasFonts()
	{
		return itsHasFonts;
	}
	
	public boolean allFontsAreSystem()
	{
		return itsAllFontsAreSystem;
	}
	
	public boolean hasTextEffects()
	{
		return itsHasTextEffects;
	}
	
	public boolean hasRegions()
	{
		return itsHasRegions;
	}
	
	public boolean hasRasters()
	{
		return itsHasRasters;
	}
	
	public boolean hasPenBrushImages()
	{
		return itsHasPenBrushImages;
	}
	
	public boolean hasClips()
	{
		return itsHasClips;
	}
	
	public boolean hasLayers()
	{
		return itsHasLayers;
	}
	
	// implement action interface by doing nothing
	
	public void getGraphic(FISTgraphicDest graphic)
	{
		// does nothing 
	} 
	
	// cleanup
	
	protected void localDestroy()
	{
		super.localDestroy();
	}
	
}
