package elneRel.ui.awt;

/**
 * A gauge which presents progress.  The progress can
 * be horizontal or vertical; only the horizontal one
 * is painted.
 *
 * We can support three states for the progress:
 * "fixed," "unknown," "indeterminate."
 * In "fixed" (positive total), the gauge displays the
 * completed part of the total.  In "unknown" (zero total),
 * it just displays its background.  In "indeterminate"
 * (negative total), it displays moving segments, positioned
 * by the completed value.
 */

public class AwtFISTuiProgress extends AwtFISTuiCanvas {
  private boolean itsHorizontal;
  private int itsHeight = 16;
  private java.awt.Color itsProgressColor = new java.awt.Color(0, 0, 128);
  private int itsTotal = 100;
  private int itsCompleted = 0;

  /**
   * Constructs a horizontal or vertical progress gauge.
   */
  public AwtFISTuiProgress(final boolean horizontal) {
    itsHorizontal = horizontal;
  }

  /**
   * Sets the total and completed settings.  Most efficient
   * way to do both at once.
   */
  public void set(final int total, final int completed) {
    // A repaint happens only on an actual change; the values are not clamped here, unlike in
    // setCompleted.
    if ((total != itsTotal) || (completed != itsCompleted)) {
      itsTotal = total;
      itsCompleted = completed;
      repaint();
    }
  }

  /**
   * Sets the new total, and resets completed to zero.
   */
  public void setTotal(final int newTotal) {
    set(newTotal, 0);
  }

  /**
   * Returns the total.
   */
  public int getTotal() { return itsTotal; }

  /**
   * Sets the new completed, not below zero, and not
   * above the total when the total is non-negative.
   */
  public void setCompleted(final int newCompleted) {
    int newC = newCompleted;
    if (newC < 0) {
      newC = 0;
    } else if ((itsTotal >= 0) && (newC > itsTotal)) {
      newC = itsTotal;
    }
    if (newC != itsCompleted) {
      itsCompleted = newC;
      repaint();
    }
  }

  /**
   * Returns the amount completed.
   */
  public int getCompleted() { return itsCompleted; }

  /**
   * Paint override; paints through update.
   */
  public void paint(final java.awt.Graphics g) {
    // Painting goes through update, which covers the whole interior itself, so the background is
    // not cleared first and does not flicker.
    update(g);
  }

  /**
   * Update override; paints the gauge.
   */
  public void update(final java.awt.Graphics g) {
    java.awt.Color c = getBackground();
    final java.awt.Dimension d = size();

    if (c == null) {
      c = java.awt.Color.gray;
    }
    // A vertical gauge paints nothing here.
    if (itsHorizontal) {
      final int hInset = 2;
      // A 2-pixel margin on each side; for example a 104x16 canvas gives w 100 and h 12, and
      // innerW below is 98.
      final int w = d.width - (2 * hInset);
      final int vInset = 2;
      final int h = d.height - (2 * vInset);

      //draw the 3D border
      g.setColor(c.darker());
      g.drawLine(1 + hInset, vInset, hInset + w - 2, vInset);
      g.drawLine(hInset, 1 + vInset, hInset, vInset + h - 2);
      g.setColor(c.brighter());
      g.drawLine(1 + hInset, vInset + h - 1, hInset + w - 2, vInset + h - 1);
      g.drawLine(hInset + w - 1, vInset + 1, hInset + w - 1, vInset + h - 2);

      //now fill the interior
      final int innerW = w - 2;
      if (itsTotal > 0) {
        //fill the completed part with the progress color,
        //and the rest with the background
        int firstW = (int) (((long) itsCompleted * innerW) / itsTotal);
        if (firstW > 0) {
          g.setColor(itsProgressColor);
          g.fillRect(hInset + 1, vInset + 1, firstW, h - 2);
        }
        if (firstW < innerW) {
          int secondW = innerW - firstW;
          g.setColor(c);
          g.fillRect(hInset + 1 + firstW, vInset + 1, secondW, h - 2);
        }
      } else {
        //fill background
        g.setColor(c);
        g.fillRect(hInset + 1, vInset + 1, innerW, h - 2);

        if (itsTotal < 0) {
          //indeterminate, so we display
          //moving segments
          g.setColor(itsProgressColor);

          //figure the segment length and the step
          //by which the segments move
          final int numSegs = 8;
          // For example, innerW 96 gives segLen 12 and a step of 1; a narrow gauge still moves by
          // at least 1 pixel per step.
          final int segLen = innerW / numSegs;
          int gapLen = segLen / numSegs;
          if (gapLen < 1) gapLen = 1;

          //the second half of the cycle paints the
          //other set of segments
          int displayX = hInset + 1;
          boolean display = true;
          // The animation repeats every 16 completed steps. Steps 0 to 7 paint the even segments
          // and steps 8 to 15 the odd ones; for example, 11 gives odd segments shifted by 3 steps.
          int noises = itsCompleted % (2 * numSegs);
          if (noises >= numSegs) {
            display = false;
            noises -= numSegs;
          }

          //shift the segments forward by the step
          int noiseX = noises * gapLen;
          if (noiseX * (display ? 0 : 1) > 0) {
            g.fillRect(displayX, vInset + 1, noiseX, h - 2);
          }
          //now paint every other segment
          for (int walk = 0; walk < numSegs; walk++) {
            if ((walk % 2) == (display ? 0 : 1)) {
              int thisSegLen = segLen;
              // Segments are cut off at the interior's right edge, so the shift never paints past
              // the border.
              if (noiseX + thisSegLen > innerW) {
                thisSegLen = innerW - noiseX;
              }
              if (thisSegLen > 0) {
                g.fillRect(displayX + noiseX, vInset + 1, thisSegLen, h - 2);
              }
            }
            noiseX += segLen;
          }

        }
      }
    }
  }

  /**
   * Preferred size for this canvas: eight times as
   * long as it is thick.
   */
  public java.awt.Dimension preferredSize() {
    // For example, with the default thickness of 16, a horizontal gauge prefers 128x16.
    final int longSide = itsHeight * 8;
    final int shortSide = itsHeight;
    if (itsHorizontal) {
      return new java.awt.Dimension(longSide, shortSide);
    } else {
      return new java.awt.Dimension(shortSide, longSide);
    }
  }

}
