/*
 * Pairs a code page name with its font character set; both start null.
 */
package elneRel.doc.load;

import elneRel.imaging.StdFISTfontCharacterSet;

class ModcaFISTdocLoaderCodePage
{

String						name=null;
StdFISTfontCharacterSet		char_set=null;

}
