/*
 * Resolves a glyph from an arbitrary key object supplied by the caller.
 */
package elneRel.imaging;

public interface FISTfontGlyphResolver {
    FISTfontGlyph resolveGlyph(Object glyphkey);
}
