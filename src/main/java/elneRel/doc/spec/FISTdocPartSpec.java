package elneRel.doc.spec;

/**
 * The spec of a doc part: its index, type and name, with its view state.
 */
public class FISTdocPartSpec extends FISTdocViewableSpec
{
	/**
	 * Null until set; the type is kept as given.
	 */
	private String itsType = null;

	public FISTdocPartSpec() {}

	public String getType() {return itsType;}
	public void setType(String type) {itsType = type;}
}
