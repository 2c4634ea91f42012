package elneRel.client;

import elneRel.doc.FISTdoc;

/**
 * Receives what an IndexFISTclient finds while it goes through documents: the matching words,
 * the line breaks between them and matching properties (part: the part or page they are on,
 * charRange: where on it), the groups of words that match together, the parts or pages where
 * nothing was found, the text between matches if it wants that "chaff", the page being searched,
 * and whether to stop.
 */
public interface IndexFISTclientDest {
	public void beginIndexGroup();
	/**
	 * Asked at the start of each part or page.
	 */
	public boolean wantsChaff();
	public void chaff(String text, Object part, int lineNumber);
	public void indexWord(FISTdoc doc, Object part, int lineNumber, String text, int[] charRange);
	public void indexBreak(FISTdoc doc, Object part, int lineNumber, String text, int[] charRange);
	/**
	 * nameFound: the property has a name. nameMatch: that name itself matches a word searched for.
	 */
	public void indexProp(FISTdoc doc, Object part, int propIndex, boolean nameFound, boolean nameMatch);
	public void endIndexGroup();
	public void nullIndex(FISTdoc doc, Object part);
	/**
	 * currentPage counts from 0 and is below totalPages.
	 */
	public void indexingPage(int currentPage, int totalPages);
	public boolean indexingCancelled();
}
