package elneRel;

/**
 * <p>
 * Holds a word waiting in a partial match, for use by indexers.
 * </p>
 * 
 **/

class BaseFISTindexerP {
	/**
	 * When prop_index is 0 or more it is used in place of poly.
	 */
	Object obj;
	String word;
	int[] poly;
	int prop_index;
}
