package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that causes the current client to revert
 * back to previous zoom states recently used by the current FISTimage.
 * Clients should be sure to call {@link #reconcile} when the current
 * FISTimage changes so that button state can be properly updated.
 *
 **/
public class ZoomBackAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  private double[] itsZoomBuffer = new double[100];
  /**
   * Number of zooms stored in itsZoomBuffer. The current zoom sits at itsZoomIndex-1, so going
   * back needs at least two entries.
   */
  private int itsZoomIndex = 0;
  private Object itsZoomImage = null;

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomBackAwtFISTbean() {
    setHelpTool("zoomback");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton(
                        new AwtFISTuiIcon("zoomback"), "Zoom Back").
                        setTooltip("Zoom Back to Previous");
  }

  //-----------------------------------------------------------------------
  /** Called to perform the specific operation implemented by this bean.
    *
    **/
  protected void performTool(DisplayFISTclient tclient) {
    FISTrasterTransformWriter ttw =
      tclient.getTransformWriter();
    // With one entry or fewer there is no earlier zoom to revert to.
    if (ttw != null && itsZoomIndex > 1) {
      itsZoomIndex--;            /* pop current zoom */
      ttw.setZoom(itsZoomBuffer[itsZoomIndex-1]);
    }
  }

  //-----------------------------------------------------------------------
  /** Call this method when the current FISTimage or current transform
    * properties maintained by the client for the displayed image change.
    * It is used to disable/enable the bean and to maintain the ZoomBack
    * list.
    *
    **/
  public void reconcile(DisplayFISTclient tclient) {
    boolean enable = false;
    if (tclient != null) {

      Object o = tclient.getImageObject();
      // A new image, or no image, starts a fresh history so that zooms never carry over between
      // images.
      if (o == null || o != itsZoomImage) {
        itsZoomIndex = 0;
        itsZoomImage = o;
      }

      FISTrasterTransform t = tclient.getTransform();
      if (t != null) {
        // When the buffer is nearly full, the oldest entry is dropped. Example: at index 99 the
        // entries shift left by one and the index becomes 98, leaving room for the push below.
        if (itsZoomIndex >= itsZoomBuffer.length-1) {
          System.arraycopy(itsZoomBuffer, 1, itsZoomBuffer, 0,
                           itsZoomBuffer.length-1);
          itsZoomIndex = itsZoomBuffer.length-2;
        }

        double z = t.getZoomPercent();
        // Pushes only when the zoom changes, so repeated reconciles do not add duplicates.
        if (itsZoomIndex == 0 || z != itsZoomBuffer[itsZoomIndex-1]) {
          itsZoomBuffer[itsZoomIndex++] = z;
        }
      }
      // Enabled only when there is a previous zoom to return to, matching the guard in
      // performTool.
      enable = itsZoomIndex > 1;
    }
    super.enableTool(enable);
  }

}
