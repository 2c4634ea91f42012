package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that causes the current client to zoom in
 * on the displayed image.
 *
 **/
public class ZoomInAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomInAwtFISTbean() {
    setHelpTool("zoomin");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(
                        new AwtFISTuiIcon("zoomin"), "Zoom In").
                        setTooltip("Zoom In to Image");
  }

  //-----------------------------------------------------------------------
  /** Returns true if this tool is ready for use (e.g. whether to enable
    * a button or menu item).
    *
    **/
  protected boolean toolEnabled(DisplayFISTclient tclient) {
    // Without an image there is nothing to zoom.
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
      // The argument is a percentage of the current zoom, so 200 doubles it.
      ttw.scaleZoom(200.0);
    }
  }

}
