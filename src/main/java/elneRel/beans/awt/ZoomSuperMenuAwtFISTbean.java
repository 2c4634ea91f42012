package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;

/**
 * Implements a menu of common zoom settings intended to be used on the
 * toolbar.
 *<p>
 * This version uses the choice menu tool button and displays the current
 * zoom as the button text.
 *
 **/
public class ZoomSuperMenuAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomSuperMenuAwtFISTbean() {
    setHelpTool("zoommenu");
  }

  //-----------------------------------------------------------------------
  // Custom handling when the user selects a menu item.
  //-----------------------------------------------------------------------
  protected void doZoom(String item, DisplayFISTclient tclient) {
    if (item == null || tclient == null) {
      return;
    }

    boolean fitW = false;
    boolean fitH = false;
    double zoom = 0.0;

    // Matching is by lowercase substring, so item labels can vary in case and padding.
    item = item.trim().toLowerCase();
    // The order of these tests matters. "fit width" and "fit height" must be caught before the
    // plain "fit" test, which means fit both ways, as in "Fit Window".
    if (item.indexOf("1:1") >= 0) {
      zoom = 100.0;
    }
    else if (item.indexOf("width") >= 0) {
      fitW = true;
    }
    else if (item.indexOf("height") >= 0) {
      fitH = true;
    }
    else if (item.indexOf("fit") >= 0) {
      fitW = true;
      fitH = true;
    }
    else {  /* percentage */
      if (item.charAt(item.length()-1) == '%') {
        item = item.substring(0, item.length()-1);
      }
      // An unparsable item leaves zoom at 0, so nothing happens.
      try { zoom = Double.valueOf(item); } catch (NumberFormatException e) {}
      if (zoom > 0) {
        double scale = tclient.getZoomScale();
        if (scale > 0.0) {
          // Converts the displayed percentage to the transform zoom. Example: 150% with scale 2.0
          // gives 300.
          zoom = zoom * scale;
        }
      }
    }

    if (fitW || fitH) {
      tclient.fit(fitW, fitH);
    }
    else if (zoom > 0) {
      FISTrasterTransformWriter tw = tclient.getTransformWriter();
      if (tw != null) {
        tw.setZoom(zoom);
      }
    }
  }
 
  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    AwtFISTuiChoice choice = new AwtFISTuiChoice(6, 2, "100%");

    choice.addItem("25%");
    choice.addItem("50%");
    choice.addItem("75%");
    choice.addItem("100%");
    choice.addItem("150%");
    choice.addItem("200%");
    choice.addItem("400%");
    choice.addItem("800%");
    choice.addItem("1600%");

    choice.addSeparator();
    // Transient items trigger an action; the button text is reset by syncTool2 to the resulting
    // zoom.
    choice.addTransientItem("1:1 Pixels");

    choice.addSeparator();
    choice.addTransientItem("Fit Width");
    choice.addTransientItem("Fit Height");
    choice.addTransientItem("Fit Window");

    return choice.setTooltip("Zoom Menu");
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
  /** Set the current zoom mode based on the menu selection.
    *
    **/
  protected void performTool(DisplayFISTclient tclient) {
    AwtFISTuiButton button = getButton();
    if (button instanceof AwtFISTuiChoice) {
      doZoom(((AwtFISTuiChoice) button).getSelectedItem(), tclient);
    }
  }

  //-----------------------------------------------------------------------
  /** Called during reconciliation to perform additional work after
    * auxilliary operations such as Hide/Show have been performed.
    * Does not have to sync Hide/Show or the help message.
    *
    **/
  protected void syncTool2(DisplayFISTclient tclient) {
    AwtFISTuiButton button = getButton();
    if (button == null) {
      return;
    }

    FISTrasterTransform t = tclient.getTransform();
    if (t != null) {
      double pct = t.getZoomPercent();
      double scale = tclient.getZoomScale();
      if (scale > 0.0) {
        pct /= scale;
      }
      // Shows the rounded, scale-adjusted zoom. Example: a transform zoom of 300 at scale 2.0
      // shows "150%".
      button.setText("" + ((int) (pct + 0.5)) + "%");
    }
  }
}
