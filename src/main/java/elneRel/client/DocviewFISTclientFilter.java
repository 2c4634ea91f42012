package elneRel.client;

import elneRel.doc.FISTdoc;

import java.util.Vector;

/**
 * Picks the parts and pages of a DocviewFISTclient's list to leave hidden: filter returns true
 * for the ref (a part or page of doc, with its markers and annotations) that is to stay hidden.
 */
public interface DocviewFISTclientFilter {
	/**
	 * Returning false leaves the ref shown. The markers and annots passed are those of that ref.
	 */
	public boolean filter(DocviewFISTclient client, FISTdoc doc, Object ref, Vector markers,
		Vector annots);
}
