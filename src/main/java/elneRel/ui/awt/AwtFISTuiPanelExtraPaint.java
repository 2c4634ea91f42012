package elneRel.ui.awt;

/**
 * Provides an "extra paint" method for an AwtFISTuiPanel.
 * Each call includes an ID, whose interpretation is up to
 * the implementing class.
 */
public interface AwtFISTuiPanelExtraPaint {
  /**
   * The extra paint method, called with the area to paint
   * and the ID set along with the implementation.
   */
  void extraPaint(java.awt.Graphics g,
                  int x, int y, int w, int h, int id);
}
