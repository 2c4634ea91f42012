package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTposition;

/**
 * Object area of a data object: its origin, its position and its size.
 */
class ModcaFISTdocLoaderObjectArea
{

/**
 * All three stay null until the object area gives them.
 */
FISTposition			origin=null;
FISTposition			pos=null;
FISTdimension			dim=null;

}
