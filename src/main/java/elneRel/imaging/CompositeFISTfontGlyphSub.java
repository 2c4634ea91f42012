package elneRel.imaging;

/**
 * Holds one sub-glyph of a composite glyph, either given directly or as data that is resolved once
 * and then cached. Resolution is synchronized, and a null result leaves the glyph unset, so the
 * next call tries again.
 */
class CompositeFISTfontGlyphSub
{
    private FISTfontGlyph glyph = null;
    private Object data = null;
    double dx = 0.0;
    double dy = 0.0;
    
    CompositeFISTfontGlyphSub(FISTfontGlyph subGlyph)
    {
        glyph = subGlyph;
    }
    
    CompositeFISTfontGlyphSub(Object glyphData)
    {
        data = glyphData;
    }
    
    synchronized FISTfontGlyph getGlyph(FISTfontGlyphResolver resolver)
    {
        if (glyph == null && resolver != null && data != null) {
            glyph = resolver.resolveGlyph(data);
        }
        return glyph;
    }
}
