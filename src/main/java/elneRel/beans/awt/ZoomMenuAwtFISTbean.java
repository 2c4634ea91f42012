/*
 * Offers a toolbar drop-down of preset zoom percentages, a 1:1 pixel entry and three fit modes,
 * and keeps its shown entry in step with the client's zoom. performTool turns the selected text
 * into either a fit request or a zoom percent, multiplying presets by the client's zoom scale,
 * while syncTool2 divides that scale back out so the menu shows the preset the user picked.
 * itsLastMenuZoom remembers the last rounded zoom, so the menu is re-selected only when that value
 * changes.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiChoice;

/**
 * Implements a menu of common zoom settings intended to be used on the
 * toolbar.
 *
 **/
public class ZoomMenuAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  private int itsLastMenuZoom = -1;

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ZoomMenuAwtFISTbean() {
    setHelpTool("zoommenu");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiChoice makeChoice() {
    AwtFISTuiChoice choice = new AwtFISTuiChoice();
    // Index 0 is a neutral label; syncTool2 selects it by index whenever the zoom matches no
    // preset.
    choice.addItem(" Zoom ");

    choice.addItem("25%");
    choice.addItem("50%");
    choice.addItem("75%");
    choice.addItem("100%");
    choice.addItem("150%");
    choice.addItem("200%");
    choice.addItem("400%");
    choice.addItem("800%");

    // Choosing a "-" separator or the label reaches the percentage branch, fails to parse, leaves
    // zoom at 0 and changes nothing.
    choice.addItem("-");
    choice.addItem("1:1 Pixels");

    choice.addItem("-");
    choice.addItem("Fit Width");
    choice.addItem("Fit Height");
    choice.addItem("Fit All");

    return choice;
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
    AwtFISTuiChoice c = getChoice();
    if (c != null) {
      String s;
      boolean fitW = false;
      boolean fitH = false;
      double zoom = 0;
      if ((s = c.getSelectedItem()) != null) {
        s.trim();

        if (s.equalsIgnoreCase("1:1 pixels")) {
          // Sets 100 directly, so unlike the presets this value is not multiplied by the zoom
          // scale.
          zoom = 100;
        }
        else if (s.equalsIgnoreCase("fit width")) {
          fitW = true;
        }
        else if (s.equalsIgnoreCase("fit height")) {
          fitH = true;
        }
        else if (s.equalsIgnoreCase("fit all")) {
          fitW = true;
          fitH = true;
        }
        else {  /* percentage */
          if (s.charAt(s.length()-1) == '%') {
            s = s.substring(0, s.length()-1);
          }
          try { zoom = Integer.parseInt(s); } catch (NumberFormatException e) {}
          if (zoom > 0) {
            // With a scale of 1.5, choosing "200%" sets a zoom of 300.
            double scale = tclient.getZoomScale();
            if (scale > 0.0) {
              zoom = zoom * scale;
            }
          }
        }
      }

      // Fit requests win over zoom; "Fit All" passes both flags.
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
  }

  //-----------------------------------------------------------------------
  /** Discover and display zoom setting with menu.
    *
    **/
  protected void syncTool2(DisplayFISTclient tclient) {
    AwtFISTuiChoice c = getChoice();

    if (c != null) {
      FISTrasterTransform t = tclient.getTransform();
      if (t != null) {
        double pct = t.getZoomPercent();
        double scale = tclient.getZoomScale();
        if (scale > 0.0) {
          pct /= scale;
        }

        // Rounds to the nearest whole percent, so 49.6 becomes 50 and selects "50%".
        int i = (int) (pct + 0.5);
        // The initial -1 matches no rounded zoom, so the first sync always selects an entry.
        if (i != itsLastMenuZoom) {
          itsLastMenuZoom = i;
          if (i == 25 || i == 50 || i == 75 || i == 100 ||
              i == 150 || i == 200 || i == 400 || i == 800) {
            // Builds the exact item text, so 150 selects "150%".
            c.select("" + i + "%");
          }
          else {
            c.select(0);    /* " Zoom " */
          }
        }
      }
    }
  }
}
