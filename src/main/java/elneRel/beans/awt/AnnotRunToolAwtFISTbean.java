package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotRunToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Run Awt FIST Tool is a Button to turn the Annotate
 * mode off, so the display pans and zooms as usual.
 * Enabled only always.
 */
public class AnnotRunToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotRunToolAwtFISTbean() {
    // No elem is made, so the tool shows as selected by the mode alone.
    setModeOnlyTool(true);
    // Help topic key for this tool.
    setHelpTool("annot_run");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("runtool");
    return (new AwtFISTuiButton(icon,"Run")).setTooltip("Stop Annotating");
  }

  /**
   * The mode this tool sets. No element is made, so the tool only switches the mode.
   */
  protected int getToolAnnotateMode() {
    return (0);
  }
}
