package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

//----------------------------------------------------------------------------
// class AnnotPointerToolAwtFISTbean
//----------------------------------------------------------------------------

/**
 * The Annotate Pointer Awt FIST Tool is a Button to set the Annotate
 * mode to select, move and resize existing Annotations.
 * Enabled only always.
 */
public class AnnotPointerToolAwtFISTbean extends BaseAnnotToolAwtFISTbean {

  /*
  ** Constructor
  */

  public AnnotPointerToolAwtFISTbean() {
    // No elem is made, so the tool shows as selected by the mode alone.
    setModeOnlyTool(true);
    // Help topic key for this tool.
    setHelpTool("annot_pointer");
  }

  /*
  ** Abstract Implementation
  */

  protected AwtFISTuiButton makeButton() {
    AwtFISTuiIcon icon = new AwtFISTuiIcon("pointertool");
    return (new AwtFISTuiButton(icon,"Select")).setTooltip("Select Annotations");
  }

  protected int getToolAnnotateMode() {
    // Mode 1 is also the mode the paste tool sets after adding its copy.
    return (1);
  }
}
