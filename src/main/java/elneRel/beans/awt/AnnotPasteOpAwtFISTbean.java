package elneRel.beans.awt;

import elneRel.FISTposition;
import elneRel.beans.FISTbeanUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotPasteOpAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Paste Operation Awt FIST Tool is a button to add a
 * copy of the last copied Annotation and select it.
 * Enabled if an Annotation has been copied.
 */
public class AnnotPasteOpAwtFISTbean extends BaseAnnotOpAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotPasteOpAwtFISTbean() {
    // Help topic key for this tool.
    setHelpTool("annot_paste");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("pasteop");
    return (new AwtFISTuiButton(icon)).setTooltip("Paste");
  }

  protected boolean opEnabled(AnnotateFISTclient tclient) {
    // Any copy under "AnnotElem", the key performOp reads, enables the tool.
    return (FISTbeanUtils.clipboardGetNumCopied("AnnotElem") > 0);
  }

  /**
   * A fresh copy is pasted each time, so the clipboard copy can be pasted again. The copy is
   * moved by 16,16 until it no longer sits where an existing annotation is.
   */
  protected void performOp(AnnotateFISTclient tclient) {
    Object o = FISTbeanUtils.clipboardGetCopied("AnnotElem");
    if (o instanceof FISTannotElem) {
      // A copy of the clipboard copy is added, so the clipboard entry stays untouched for later
      // pastes.
      FISTannotElem elem = ((FISTannotElem)o).makeCopy();
      if (elem != null) {
        FISTannotElem annots[] = tclient.getAnnotations();
        if (annots != null) {
          boolean collision = true;
          // After each move the scan restarts, since the new position may equal one already
          // passed. For example, at 10,10 with annotations at 10,10 and 26,26, the copy ends at
          // 42,42.
          while (collision) {
            collision = false;
            FISTposition pos = elem.getPos();
            // A copy with no position skips the check and is added as made.
            if (pos != null) {
              for (int i = 0; i < annots.length; i++) {
                if (pos.equals(annots[i].getPos())) {
                  pos.move(16,16);
                  // Only the first position is compared, but the second moves with it so the
                  // element keeps its shape.
                  FISTposition pos2 = elem.get2ndPos();
                  if (pos2 != null) {
                    pos2.move(16,16);
                  }
                  collision = true;
                  break;
                }
              }
            }
          }
        }
        tclient.addAnnotation(elem);
        // Mode 1 is the mode the pointer tool sets, and the pasted elem is the one handed with it.
        tclient.setAnnotateModeAndElem(1,elem);
      }
    }
  }

  /**
   * A copy elsewhere may enable the tool.
   */
  protected void notifyClipboard() {
    reconcile();
  }
}
