package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that causes the current client to display
 * a formatted list of available system information about the current
 * FISTimage object and its origin.
 *
 **/
public class VertSystemInfoAwtFISTbean extends BaseSystemInfoAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public VertSystemInfoAwtFISTbean(String[] fileinfofields,
                               boolean showsys, boolean showuser,
                               boolean showfile,
                               boolean scrollable, boolean makecustom) {

    // All display options are handled by the base class. This subclass only changes the help key
    // and the icon.
    super(fileinfofields, showsys, showuser, showfile, scrollable, makecustom);
    setHelpTool("systeminfo");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiIcon getIcon() {
    // Uses the vertical icon but shares the "systeminfo" help key with the other system info bean.
    return new AwtFISTuiIcon("vertsysteminfo");
  }

}
