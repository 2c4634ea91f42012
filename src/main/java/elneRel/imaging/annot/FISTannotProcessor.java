/*
 * A callback that receives annotation elements one at a time.
 */
package elneRel.imaging.annot;

public interface FISTannotProcessor
{
	public void processAnnot(FISTannotElem annot);
}
