/*
 * Describes one doc view by its index, name and URL, and keeps its page specs in the order added;
 * the page list is made on the first addPageSpec.
 */
package elneRel.doc.spec;

import elneRel.BaseFIST;

import java.net.URL;
import java.util.Vector;

/**
 * The spec of a doc view: its index, name and url and the specs of its pages.
 */
public class FISTdocViewSpec extends BaseFIST
{
	private int itsIndex = -1;
	private String itsName = null;
	private URL itsURL = null;
	private Vector itsPageSpecs = null;

	public FISTdocViewSpec() {}

	public int getIndex() {return itsIndex;}
	public void setIndex(int index) {itsIndex = index;}
	public String getName() {return itsName;}
	public void setName(String name) {itsName = name;}
	public URL getURL() {return itsURL;}
	public void setURL(URL url) {itsURL = url;}

	public synchronized void addPageSpec(FISTdocViewPageSpec page)
	{
		if (itsPageSpecs == null) itsPageSpecs = new Vector();
		itsPageSpecs.addElement(page);
	}
	public synchronized int getNumPageSpecs() {return (itsPageSpecs == null) ? 0 : itsPageSpecs.size();}
	/**
	 * Needs an index below getNumPageSpecs; before any page is added, the list is still null.
	 */
	public synchronized FISTdocViewPageSpec getPageSpec(int index) {return (FISTdocViewPageSpec) itsPageSpecs.elementAt(index);}
}
