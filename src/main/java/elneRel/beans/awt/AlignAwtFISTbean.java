/*
 * Presents alignment as a nine-entry choice whose icons and labels run row by row over a
 * three-by-three grid, and keeps it in step with the client's one-based alignment value.
 * performTool writes the chosen entry to the client and syncTool2 copies the client's value back
 * into the control; the tool is always enabled.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AlignAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Align Awt FIST Tool is a Choice to set the alignment,
 * Enabled only always.
 */
public class AlignAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AlignAwtFISTbean() {
    setHelpTool("align");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    // Icon order must match the item order below, so selecting entry i also shows icon i.
    String[] icons = {
      "aligntopleft", "aligntop", "aligntopright",
      "alignleft", "aligncenter", "alignright",
      "alignbottomleft", "alignbottom", "alignbottomright"
    };
    AwtFISTuiChoice buttonval = new AwtFISTuiChoice(new AwtFISTuiIcon(icons));
    buttonval.addItem("Top Left");
    buttonval.addItem("Top");
    buttonval.addItem("Top Right");
    buttonval.addItem("Left");
    buttonval.addItem("Center");
    buttonval.addItem("Right");
    buttonval.addItem("Bottom Left");
    buttonval.addItem("Bottom");
    buttonval.addItem("Bottom Right");
    return buttonval.setTooltip("Align");
  }

  protected boolean toolEnabled(DisplayFISTclient tclient) {
    return true;
  }

  protected void performTool(DisplayFISTclient tclient) {
    AwtFISTuiButton butt = getButton();
    if (butt instanceof AwtFISTuiChoice) {
      int index = ((AwtFISTuiChoice)butt).getSelectedIndex();
      if (index >= 0) {
        // Alignment is one-based: Top Left at index 0 becomes 1 and Bottom Right at index 8
        // becomes 9, while index -1 (nothing selected) is ignored.
        tclient.setAlign(index+1);
      }
    }
  }

  protected void syncTool2(DisplayFISTclient tclient) {
    int align = tclient.getAlign();
    // Inverse of performTool: alignment 5 maps to index 4, Center.
    int index = align - 1;
    AwtFISTuiButton butt = getButton();
    if (butt != null) {
      butt.setIconIndex(index);
    }
    if (butt instanceof AwtFISTuiChoice) {
      ((AwtFISTuiChoice)butt).select(index);
    }
  }
}
