package elneRel.doc.spec;

/**
 * The view state of one further copy of a viewable, printed or shown beside the original.
 */
public class FISTdocViewableCopySpec extends FISTdocViewableSpec
{
	/**
	 * Adds nothing to FISTdocViewableSpec; a copy is attached to its original with addCopy.
	 */
	public FISTdocViewableCopySpec() {}
}
