/*
 * A bare annotation element whose constructor only turns on font use.
 */
package elneRel.imaging.annot;

public class DummyFISTannotElem extends BaseFISTannotElem
{
	/**
	 * Constructor
	 */
	public DummyFISTannotElem()
	{
		useFonts();
	}
}
