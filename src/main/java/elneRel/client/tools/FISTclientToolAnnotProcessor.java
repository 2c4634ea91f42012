/*
 * Processes annotations: a note element with no position gets a fresh note icon and, if it is a
 * BaseFISTannotElem, has its fonts marked unused.
 */
package elneRel.client.tools;

import elneRel.imaging.annot.BaseFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotProcessor;
import elneRel.imaging.annot.FISTannotUtils;

public class FISTclientToolAnnotProcessor implements FISTannotProcessor {
	
	public FISTclientToolAnnotProcessor(){}
	
	public void processAnnot(FISTannotElem tae) {
		// tae must be non-null; notes that already have a position are left as they are.
		if ((tae.textIsNote())&&(tae.getPos() == null)) {
			tae.setIcon(FISTannotUtils.newNoteIcon());
			if (tae instanceof BaseFISTannotElem)
				((BaseFISTannotElem)tae).unuseFonts();
		}
		return;
	}
	
}
