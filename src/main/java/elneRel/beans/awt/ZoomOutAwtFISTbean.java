package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that causes the current client to zoom out
 * from the displayed image.
 *
 **/
public class ZoomOutAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomOutAwtFISTbean() {
    setHelpTool("zoomout");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(
                        new AwtFISTuiIcon("zoomout"), "Zoom Out").
                        setTooltip("Zoom Out from Image");
  }

  //-----------------------------------------------------------------------
  /** Returns true if this tool is ready for use (e.g. whether to enable
    * a button or menu item).
    *
    **/
  protected boolean toolEnabled(DisplayFISTclient tclient) {
    return tclient.hasImage();
  }

  //-----------------------------------------------------------------------
  /** Called to perform the specific operation implemented by this bean.
    *
    **/
  protected void performTool(DisplayFISTclient tclient) {
    FISTrasterTransformWriter ttw =
      tclient.getTransformWriter();
    if (ttw != null) {
      // The argument is a percentage of the current zoom, so 50 halves it.
      ttw.scaleZoom(50.0);
    }
  }

}
