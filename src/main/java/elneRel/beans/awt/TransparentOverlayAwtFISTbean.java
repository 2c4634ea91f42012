package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that causes the current client to make its
 * overlay layer temporarily transparent or temporarily opaque.
 *
 **/
public class TransparentOverlayAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public TransparentOverlayAwtFISTbean() {
    setHelpTool("transparentoverlay");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(
                        new AwtFISTuiIcon("transparentoverlay")).
                        setTooltip("Make Overlay Transparent");
  }

  //-----------------------------------------------------------------------
  /** Returns true if this tool is ready for use (e.g. whether to enable
    * a button or menu item).
    *
    **/
  protected boolean toolEnabled(DisplayFISTclient tclient) {
    return true;
  }

  //-----------------------------------------------------------------------
  /** Called to perform the specific operation implemented by this bean.
    *
    **/
  protected void performTool(DisplayFISTclient tclient) {
    // Toggles between half and full opacity. Example: 1.0 or 0.0 becomes 0.5, while 0.3 or 0.5
    // becomes 1.0.
    double toOpacity = tclient.getOverlayOpacity();
    if (toOpacity <= 0.0 || toOpacity >= 1.0) {
      toOpacity = 0.5;            /* 0 or 1 -> 0.5, anything else -> 1 */
    }
    else {
      toOpacity = 1.0;
    }
    tclient.setOverlayOpacity(toOpacity);
  }

  //-----------------------------------------------------------------------
  /** Called during reconciliation to perform additional work after
    * auxilliary operations such as Hide/Show have been performed.
    * Does not have to sync Hide/Show or the help message.
    *
    **/
  protected void syncTool2(DisplayFISTclient tclient) {
    double overlayOpacity = tclient.getOverlayOpacity();
    // Shows the button pressed only while the overlay is partly transparent, strictly between 0
    // and 1. This matches the states that performTool sends back to 1.0.
    selectTool(overlayOpacity > 0.0 && overlayOpacity < 1.0);
  }

}
