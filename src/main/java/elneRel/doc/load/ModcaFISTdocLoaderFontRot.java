package elneRel.doc.load;

/**
 * One orientation of a font character set: its character rotation and its maximum ascent and
 * descent.
 */
class ModcaFISTdocLoaderFontRot
{

/**
 * The rotation and both extents stay zero until this orientation is read.
 */
int						char_rot=0;
int						max_ascent=0;
int						max_descent=0;

}
