/*
 * A pale yellow box that adds itself on top of the parent at index 0 and shows text placed next to
 * rect, with x and y taken as the pointer offset within rect. If the parent, its size or rect is
 * null, the constructor returns early and the tooltip is never added. destroy removes the box and
 * repaints the parent.
 */
package elneRel.ui.awt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class AwtFISTuiTooltip extends AwtFISTuiTextCanvas {

 private Container itsParent;
 private String itsText;

 public AwtFISTuiTooltip
  (Container parent, Rectangle rect, int x, int y, String text) {
  super();
  itsParent = parent;
  if (itsParent==null) return;
  Dimension parent_size = itsParent.size();
  if (parent_size==null || rect==null) return;
  itsText = text;
  parent.add(this, 0);
  configFont("Helvetica", 10);
  Rectangle text_rect = getStyledTextBounds
   (null, itsText, 0, 0, Short.MAX_VALUE, Short.MAX_VALUE, 1, false);
  // The padding of 6 and 4 matches the 3 and 2 inset used in paint.
  int width = text_rect.width + 6;
  int height = text_rect.height + 4;
  int use_y;
  // Goes above when there is more room above rect than below: with parent height 300, rect.y 200
  // and height 20, 200 > 80 puts it above.
  if (rect.y > parent_size.height - rect.y - rect.height)
   use_y = rect.y - 4 - height;
  else {
   use_y = rect.y + rect.height + 4;
   // When below, it sits at least 16 pixels under the pointer.
   if (use_y < rect.y + y + 16) use_y = rect.y + y + 16;
   }
  int use_x = rect.x + rect.width / 2; 
  if (rect.width > rect.height) {
   int mid_off = x - rect.width / 2;
   // Wide targets let the tip follow the pointer once it is more than 16 pixels from the middle.
   if (mid_off < -16 || mid_off > 16) use_x += mid_off;
   }
  // Only the right edge is kept inside the parent.
  if (use_x + width > parent_size.width) use_x = parent_size.width - width;
  reshape(use_x, use_y, width, height);
  repaint();
  }

 public void destroy() {
  if (itsParent!=null) {
   itsParent.remove(this);
   itsParent.repaint();
   itsParent = null;
   }
  }

 public void paint(Graphics g) {
  Dimension size = size();
  g.setColor(new Color(255, 255, 224));
  g.fillRect(0, 0, size.width, size.height);
  g.setColor(Color.black);
  g.drawRect(0, 0, size.width - 1, size.height - 1);
  if (itsText!=null)
   drawStyledText(g, itsText, 3, 2, size.width - 6, size.height - 4, 1, false);
  }

 }
