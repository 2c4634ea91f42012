package elneRel.imaging;

/** A structure class for storing a cached rendered region for
 * a glyph for a specific orientation of the glyph.
 *
 */
class MasterScaledFISTfontRendererRG {

    /**
     * The region is referenced by the cache while this entry holds it.
     */
    FISTregion rgn;
    double   rgn_scale;
}
