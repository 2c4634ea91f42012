package elneRel.doc.spec;

/**
 * A part of a page that links to a resource by its type and name.
 */
public class FISTdocLinkSpec extends FISTdocPartSpec
{
	/**
	 * Both stay null until set. Being a part spec, a link is saved as a doc part.
	 */
	private String itsRefType = null;
	private String itsRefName = null;

	public FISTdocLinkSpec() {}

	public String getRefType() {return itsRefType;}
	public void setRefType(String refType) {itsRefType = refType;}
	public String getRefName() {return itsRefName;}
	public void setRefName(String refName) {itsRefName = refName;}
}
