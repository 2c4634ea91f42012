package elneRel.doc.load;

import java.util.Vector;

/**
 * A medium map: medium size and resolution, its overlay names by local id, its medium
 * modification controls by id and the control used for each copy.
 */
class ModcaFISTdocLoaderMediumMap
{

/**
 * The size and resolution start at -1 until the map gives them; the vectors stay null until
 * filled.
 */
double					medium_width=-1.0;
double					medium_height=-1.0;
double					medium_dpi=-1.0;
Vector					ovl_names=null;
Vector					mmcs=null;
Vector					copies=null;

}
