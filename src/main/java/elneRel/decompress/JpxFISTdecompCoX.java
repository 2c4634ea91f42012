/*
 * Holds coding parameters shared by the COD and COC subclasses.
 */
package elneRel.decompress;

/** COC/COD marker segment data */
class JpxFISTdecompCoX 
{
    int num_decomp_levels;
    int cbw;
    int cbh;
    int codeblock_style;
    int transformation;
    int[] precw;
    int[] prech;
}
