package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiSlider;
import elneRel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

/**
 * Implements a slider to interactively set the zoom of the associated
 * client.
 *
 **/
public class ZoomSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  private AwtFISTuiSlider itsZoomSlider;
  private boolean itsZoomSliderInverted;

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomSliderAwtFISTbean() {
    setHelpTool("zoomslider");
  }

  //-----------------------------------------------------------------------
  // Default component data and operations
  //-----------------------------------------------------------------------
  protected synchronized AwtFISTuiSlider getSlider() {
    return itsZoomSlider;
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to create custom components or perform custom
    * operations.
    *
    **/
  protected boolean makeCustom() {
    itsZoomSlider = new AwtFISTuiSlider(
                        AwtFISTuiUtils.getIcon("zoomthumb.gif"));
    itsZoomSlider.setRolloverThumbIcon(
                        AwtFISTuiUtils.getIcon("zoomthumbH.gif"));

    // The slider is inverted, so its high end means low zoom. Both mappings flip the value before
    // or after applying the curve.
    itsZoomSliderInverted = true;

    add("Center", itsZoomSlider);
    return true;
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to post help for custom components.
    *
    **/
  protected void customSetHelp() {
    AwtFISTuiSlider slider = getSlider();
    if (slider != null) {
      slider.setHelp(this);
    }
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to perform custom enable/disable operations.
    *
    **/
  protected void customEnable(boolean toEnable) {
    AwtFISTuiSlider slider = getSlider();
    if (slider != null) {
      if (toEnable) {
        slider.enable();
      }
      else {
        slider.disable();
      }
    }
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to consume AWT events that do not belong
    * to the default button operation. If the event is consumed, true
    * should be returned. Used in subclasses.
    *
    **/
  protected boolean customEvent(Event evt) {
    if (evt.id == Event.SCROLL_LINE_UP ||
        evt.id == Event.SCROLL_LINE_DOWN ||
        evt.id == Event.SCROLL_PAGE_UP ||
        evt.id == Event.SCROLL_PAGE_DOWN ||
        evt.id == Event.SCROLL_ABSOLUTE) {
  
      FISTrasterTransformWriter ttw = null;
      DisplayFISTclient tclient = getDisplayClient();
      AwtFISTuiSlider slider = getSlider();
  
      if (tclient != null) {
        ttw = tclient.getTransformWriter();
      }
  
      if (ttw != null) {
        if (evt.target != slider) {
          return false;
        }
    
        int value = slider.getValue();
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        if (itsZoomSliderInverted) {
          // Undoes the inversion. Example: with a range of 25..800, a value of 671 becomes 154.
          value = max - (value - min);
        }
  
        int zoom;
        // inverse of the code in syncTool2 below...
        int mid = (min + max) / 2;     // mid point of slider range
        int MID = 100;                 // equals no zoom
        if (value < mid) {
          // Linear mapping from the lower half back to the min..100 range. Example: a value of 154
          // with min 25 and mid 412 gives 25+129*75/387 = 50.
          zoom = min + ((value-min) * (MID-min)) / (mid-min);
        }
        else if (value == mid) {
          zoom = MID;
        }
        else {
          double d = max - MID;
          // Inverts the quadratic curve in syncTool2 with a square root. This assumes max is above
          // 100 and mid is above min, or the division fails.
          zoom = (int) (max - Math.sqrt(((max-value) * (d*d)) / (max-mid)));
        }
        ttw.setZoom(zoom);
      }
      return true;
    }
    return false;
  }

  //-----------------------------------------------------------------------
  /** Destroys the slider.
    *
    **/
  protected void customDestroy() {
    if (itsZoomSlider != null) {
      itsZoomSlider.destroy();
      itsZoomSlider = null;
    }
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
  /** Called during reconciliation to perform additional work after
    * auxilliary operations such as Hide/Show have been performed.
    * Does not have to sync Hide/Show or the help message.
    *
    **/
  protected void syncTool2(DisplayFISTclient tclient) {
    AwtFISTuiSlider slider = getSlider();
    if (slider != null) {
      FISTrasterTransform t = tclient.getTransform();
      if (t != null) {
        int x0 = (int) t.getMinZoomPercent();
        int x1 = (int) t.getMaxZoomPercent();
        int x = (int) t.getZoomPercent();
  
        // Zooms below 100% map linearly onto the lower half of the
        // slider range, zooms above 100% map quadratically onto the
        // upper half. The inverse of this function is implemented
        // in customEvent and is manually synchronized with this here.
        int mid = (x0 + x1) / 2;    // mid point of slider range
        int MID = 100;              // equals no zoom
        if (x < MID) {
          // Maps zoom from min..100 linearly onto x0..mid. Example: with a range of 25..800, zoom
          // 50 gives 25+25*387/75 = 154.
          x = x0 + ((x-x0) * (mid-x0)) / (MID-x0);
        }
        else if (x == MID) {
          x = mid;
        }
        else {
          double d = x1 - x;
          double D = x1 - MID;
          // A quadratic curve gives finer control near 100%. Example: zoom 400 gives
          // 800-400²*388/700² ≈ 673.
          x = (int) (x1 - (d*d*(x1-mid)) / (D*D));
        }
  
        if (itsZoomSliderInverted) {
          // Flips the position for the inverted slider. Example: 154 becomes 800-129 = 671.
          x = x1 - (x-x0);
        }
        slider.setValues(x, x0, x1);
      }
    }
  }
}
