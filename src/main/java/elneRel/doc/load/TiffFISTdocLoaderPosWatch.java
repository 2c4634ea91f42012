package elneRel.doc.load;

/**
 * What a TIFF position watch reads at its offset: the tag id (negative for strip, tile and JPEG
 * table data), its field type and its count (or the strip/table index).
 */
class TiffFISTdocLoaderPosWatch
{

int						itsType;
int						itsCount;
int						itsId;

}
