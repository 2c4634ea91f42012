package elneRel.imaging;

import elneRel.IntObjFISThashtable;

/** A class holding a list of cached rendered glyph regions
 * for a particular glyph.
 *
 */
class MasterScaledFISTfontRendererRGs {

    /**
     * The unrotated region is kept apart from rotated ones, which are keyed by angle in tenths of
     * a degree.
     */
    MasterScaledFISTfontRendererRG main = null;
    IntObjFISThashtable    rots = null;
}
