package elneRel.doc.load;

import elneRel.IntFISTvector;
import elneRel.imaging.StdFISTfontCharRegionSet;

import java.util.Vector;

/**
 * Holds the data loaded for one font character set.
 */
class ModcaFISTdocLoaderFont
{

/* fully qualified name, type=0x01 */
String					name=null;

/* font character index */
StdFISTfontCharRegionSet char_rgn_set=null;
int						max_box_width=-1;
int						max_box_height=-1;
/**
 * Starts at 1 unless the font data sets another alignment.
 */
int						align_bytes=1;
IntFISTvector			font_patterns_map=null;

/* font orientation */
ModcaFISTdocLoaderFontRot[]	rotations=null;

/* font control */
int							current_fni_index=0;

/* character set */
Vector						characters=null;

}
