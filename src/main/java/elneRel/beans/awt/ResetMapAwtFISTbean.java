/*
 * A "Reset" button that puts chosen settings of a standard raster map back to neutral: invert off,
 * brightness 0, contrast 0. Four constructor flags pick the map (image or display) and which of
 * the three settings take part. toolEnabled turns the button on only when at least one chosen
 * setting is away from neutral, and performTool resets just those. Maps that are not
 * StdFISTrasterMap are never touched and keep the button disabled.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.ui.awt.AwtFISTuiButton;

public class ResetMapAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  /**
   * True works on the client's image map, false on its display map.
   */
  private boolean       itsImage;
  /**
   * Each of these flags opts one setting into both the enabled test and the reset.
   */
  private boolean       itsInvert;
  private boolean       itsBrightness;
  private boolean       itsContrast;

  public ResetMapAwtFISTbean(final boolean image, final boolean invert,
      final boolean brightness, final boolean contrast) {
    itsImage = image;
    itsInvert = invert;
    itsBrightness = brightness;
    itsContrast = contrast;
  }

  protected FISTrasterMap getMap(final DisplayFISTclient tclient) {
    return itsImage ? tclient.getImageMap() : tclient.getDisplayMap();
  }

  @Override
  protected AwtFISTuiButton makeButton() {
    return new AwtFISTuiButton("<B>Reset</B>");
  }

  @Override
  protected boolean toolEnabled(final DisplayFISTclient tclient) {

    final FISTrasterMap map = getMap(tclient);

    boolean rv = false;

    if (map instanceof StdFISTrasterMap) {

      final StdFISTrasterMap stdmap = (StdFISTrasterMap) map;

      // Only chosen settings count. Example: with only itsBrightness set and brightness 12, the
      // button is on; an inverted map with brightness 0 keeps it off.
      rv = (itsInvert && stdmap.getInvert()) || (itsBrightness && (stdmap.getBrightness() != 0))
          || (itsContrast && (stdmap.getContrast() != 0));

    }

    return rv;

  }

  @Override
  protected void performTool(final DisplayFISTclient tclient) {

    final FISTrasterMap map = getMap(tclient);

    // A null or non-standard map fails this test, so the click does nothing.
    if (map instanceof StdFISTrasterMap) {

      final StdFISTrasterMap stdmap = (StdFISTrasterMap) map;

      if (itsInvert) {
        stdmap.setInvert(false);
      }

      if (itsBrightness) {
        stdmap.setBrightness(0);
      }

      if (itsContrast) {
        stdmap.setContrast(0);
      }

    }

  }

}
