package elneRel.decompress;

/** A class for Huffman-decoding lookup tables.
  * This holds a lookup table as lengths/values arrays,
  * either internally generated or parsed from a JPEG-compressed
  * image header.
*/
class JHUFF_TBL {



  /** An array of 16 lengths.
   * Holds the amount of codes of that bit-depth (0th index is ignored).
   */
  short[] bits;

  /** An array of up to 256 compression values. */
  short[] huffval;



  /** Whether this table has already been sent. */
  boolean sent_table;



  /** Static internal table constructor. */
  JHUFF_TBL() {
    // Index 0 is unused, so lengths 1..16 can be looked up directly by bit count.
    bits = new short[17];
    huffval = new short[256];
  }//JHUFF_TBL



  /** Semi-static internal table constructor.
    * This is a standard constructor for DHT widgets.
    * @param l Buffer to take length codes from.
    *   Used only if it has exactly 16 elements.
    * @param r Buffer to take value codes from.
    *   Used only if it has at most 256 elements.
    */
  JHUFF_TBL(int[] l, int[] r) {
    bits = new short[17];
    huffval = new short[256];
    // Lengths of the wrong size are ignored and all 16 counts stay zero; the same applies to an
    // oversized value array.
    if (l != null && l.length == 16) {
      for (int i = 0; i < l.length; i++)
        bits[1 + i] = (short)l[i];
    }
    if (r != null && r.length <= 256) {
      for (int i = 0; i < r.length; i++)
        huffval[i] = (short)r[i];
    }
  }//JHUFF_TBL

}//JHUFF_TBL
