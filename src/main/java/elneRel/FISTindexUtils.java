package elneRel;

/*************************************************************************************************************
PURPOSE:

	Word rules of the text indexers: which characters break words, and how a word of the text matches a
	word searched for.

	wordsMatch(...) gives 1 for a match, 2 for a part of a match that the following words may complete, and
	0 for no match.

/**/

public class FISTindexUtils
{
	private FISTindexUtils() {}

	/**
	 * Returns true iff aChar (in anEncoding, if not null) breaks words: white space, and with
	 * aNonspaceBreaks anything but a letter or digit.
	 */
	public static boolean isBreak(char aChar, FISTcharEncoding anEncoding, boolean aNonspaceBreaks) {
		int theUnicode = (anEncoding != null) ? anEncoding.getUnicode(aChar) : aChar;
		// A negative code from the encoding counts as a break only when non-space characters
		// break.
		if (theUnicode < 0)
			return aNonspaceBreaks;
		// isWhitespace leaves out no-break spaces and isSpaceChar includes them, so both are
		// checked.
		if ( Character.isWhitespace(theUnicode) || Character.isSpaceChar(theUnicode) )
			return true;
		return ( aNonspaceBreaks && !Character.isLetterOrDigit(theUnicode) );
	}

	/**
	 * Returns the index of the first break in aText; -1 if none.
	 */
	public static int breakIndex(String aText, FISTcharEncoding anEncoding, boolean aNonspaceBreaks) {
		if (aText == null)
			return -1;
		for (int l=0; l<aText.length(); l++)
			if (isBreak(aText.charAt(l), anEncoding, aNonspaceBreaks))
				return l;
		return -1;
	}

	/**
	 * Matches aWord of the text against aTarget. With aWholeWords, aWord must be aTarget (without the
	 * punctuation around it, unless aNonspaceBreaks already split it off); a beginning of aTarget is a part.
	 * Without, aTarget must be in aWord; a word that ends with a beginning of aTarget is a part.
	 */
	public static int wordsMatch(String aWord, char[] aTarget, boolean aWholeWords, boolean aMatchCase,
			boolean aNonspaceBreaks) {
		if ( (aWord == null) || (aTarget == null) || (aWord.length() <= 0) || (aTarget.length <= 0) )
			return 0;
		String theTarget = new String(aTarget);
		boolean theIgnoreCase = !aMatchCase;
		int theWordLen = aWord.length();
		int theTargetLen = theTarget.length();
		if (aWholeWords) {
			if ( (theWordLen == theTargetLen) && aWord.regionMatches(theIgnoreCase, 0, theTarget, 0, theTargetLen) )
				return 1;
			if (!aNonspaceBreaks) {
				int theStart = 0;
				int theEnd = theWordLen;
				// Trims punctuation off both ends, so "(word)," matches "word" as a whole word.
				while ( (theStart < theEnd) && !Character.isLetterOrDigit(aWord.charAt(theStart)) )
					theStart++;
				while ( (theEnd > theStart) && !Character.isLetterOrDigit(aWord.charAt(theEnd - 1)) )
					theEnd--;
				if ( (theEnd - theStart == theTargetLen) &&
						aWord.regionMatches(theIgnoreCase, theStart, theTarget, 0, theTargetLen) )
					return 1;
			}
			// A word shorter than the target that starts it is a part: "New" against "New York"
			// gives 2, for the next word to complete.
			if ( (theWordLen < theTargetLen) && theTarget.regionMatches(theIgnoreCase, 0, aWord, 0, theWordLen) )
				return 2;
			return 0;
		}
		for (int l=0; l+theTargetLen<=theWordLen; l++)
			if (aWord.regionMatches(theIgnoreCase, l, theTarget, 0, theTargetLen))
				return 1;
		// Starts past the full-overlap offsets already checked above, so only tails shorter than
		// the target count. "bigapp" against "apple" gives 2 at "app".
		int theFrom = (theWordLen >= theTargetLen) ? (theWordLen - theTargetLen + 1) : 0;
		for (int l=theFrom; l<theWordLen; l++)
			if (aWord.regionMatches(theIgnoreCase, l, theTarget, 0, theWordLen - l))
				return 2;
		return 0;
	}

}
