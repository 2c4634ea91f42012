package elneRel.doc.load;

/**
 * An overlay resource met while loading; its name is the key it is kept under.
 */
class ModcaFISTdocLoaderOverlay
{

/**
 * Null until set; it has to be set before the overlay can be kept under it.
 */
String					name=null;

}
