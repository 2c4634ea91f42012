package elneRel.doc.load;

/**
 * Metrics of one character of a font character set, from its index entry.
 */
class ModcaFISTdocLoaderFontChar
{

/**
 * Every metric starts at zero and the name at null until the character's index entry sets them.
 */
String					name=null;
int						char_incr=0;
int						ascend_height=0;
int						descend_depth=0;
int						a_space=0;
int						b_space=0;
int						c_space=0;
int						baseline_offset=0;

}
