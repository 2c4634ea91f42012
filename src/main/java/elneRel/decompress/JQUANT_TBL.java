package elneRel.decompress;

/** A class for holding DQT quantization tables.
  * This is not only used for the Q lookup tables but for allocated
  * quantization factor arrays.
*/
class JQUANT_TBL {



  /** The 64 quantization values. */
  int[] quantval;

  /** Whether this table has already been sent. */
  boolean sent_table;



  /** Initializes an empty DQT table object. */
  JQUANT_TBL() {
    quantval = new int[64];
  }//JQUANT_TBL



  /** Initializes a DQT table object from a set of constants.
    * @param qs A set of 64 integers to build the object from.
    *   If null or size not 64, an array of 64 zeros is produced.
    */
  JQUANT_TBL(int[] qs) {
    if (qs != null && qs.length == 64) {
      // The array given is held directly rather than copied, so later changes to qs show up in
      // this table.
      quantval = qs;
    } else {
      quantval = new int[64];
    }
  }//JQUANT_TBL



  /** A tailing delete function. */
  void destroy() {
    quantval = null;
  }//destroy

}//JQUANT_TBL
