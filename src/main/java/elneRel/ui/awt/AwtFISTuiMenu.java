/*
 * Wraps an AWT Choice in a null-layout Panel so it can serve as a FISTuiMenu. Calls to resize the
 * panel are passed on to the Choice, and showing or hiding the panel does the same to the Choice.
 * Selection actions from the Choice go to an optional controller through menuChanged. clear swaps
 * in a fresh Choice instead of removing items one by one.
 */
package elneRel.ui.awt;

import elneRel.ui.FISTuiMenu;
import elneRel.ui.FISTuiMenuController;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * Class to create an AWT menu.
 */

public class AwtFISTuiMenu extends Panel implements FISTuiMenu {
  /**
   * Actual menu (a Choice).
   */
  private Choice itsChoice;

  /**
   * Associated controller.
   */
  private FISTuiMenuController itsController = null;

  /**
   * Constructor.
   */
  public AwtFISTuiMenu() {
    super();
    // With no layout manager, reshape alone sizes the Choice to fill the panel.
    setLayout(null);
    itsChoice = new Choice();
    add(itsChoice);
  }

  public Dimension preferredSize() {
    // Heights just above 20 are raised to 24
    Dimension prefSize = itsChoice.preferredSize();
    // A 22-pixel height becomes 24, while 20, 30 or a null size pass through unchanged.
    if (prefSize == null || prefSize.height <= 20 || prefSize.height >= 24)
      return prefSize;
    return new Dimension(prefSize.width, 24);
  }

  public Dimension minimumSize() {
    return itsChoice.minimumSize();
  }

  public void reshape(int x, int y, int width, int height) {
    super.reshape(x, y, width, height);
    itsChoice.reshape(0, 0, width, height);
  }

  public boolean action(Event evt, Object arg) {
    if (evt.target == itsChoice) {
      if (itsController != null)
        itsController.menuChanged(this);
      // Choice actions are reported as handled even when no controller is set.
      return true;
    }

    return false;
  }

  public void hide() {
    super.hide();
    itsChoice.hide();
  }

  public void show() {
    // The Choice is shown before the panel, the reverse of the order in hide.
    itsChoice.show();
    super.show();
  }

  public void setMenuController(FISTuiMenuController controller) {
    itsController = controller;
  }

  public void clear() {
    try {
      if (itsChoice.countItems() > 0) {
        // Replace the Choice with a fresh, empty one at the same bounds
        Rectangle b = itsChoice.bounds();
        // No menuChanged call is made when the old Choice and its selection are dropped.
        remove(itsChoice);
        itsChoice = new Choice();
        add(itsChoice);
        itsChoice.reshape(b.x, b.y, b.width, b.height);
      }
    } catch (NoSuchMethodError e) {
      // countItems() is not available on this runtime
    }
  }

  public void addItem(String text) {
    itsChoice.addItem(text);
  }

  public int getNumItems() {
    try {
      return itsChoice.countItems();
    } catch (NoSuchMethodError e) {
      // countItems() is not available on this runtime
      return 0;
    }
  }

  public String getItem(int i) {
    return itsChoice.getItem(i);
  }

  public void selectItem(int i) {
    itsChoice.select(i);
  }

  public int getSelectedIndex() {
    // AWT Choice returns -1 here when nothing is selected, such as right after clear.
    return itsChoice.getSelectedIndex();
  }
}
