/*
 * A toolbar button tied to one style bit value: a release toggles that style in the focused text
 * field, then the pressed state is re-read.
 */
package elneRel.ui.awt;

import java.awt.Component;

public class AwtFISTuiTextFieldStyleButton 
 extends AwtFISTuiButton {

 /**
  * Indexed by style bit value: 1 bold, 2 italic, 4 underline, 8 strikeout; the other indices are
  * null.
  */
 private static String[] itsIcons =
  new String[] 
  {"plain", "bold", "italic", null, "underline", null, null, null, "strikeout"};
 private int itsStyle;

 public AwtFISTuiTextFieldStyleButton(int style) {
  super(new AwtFISTuiIcon(itsIcons[style]));
  itsStyle = style;
  }

 protected void readStyle(AwtFISTuiTextField textfield) {
  // Pressed only when every bit of itsStyle is set. For example, style 2 with selected style 3
  // gives 3&2=2, so pressed.
  boolean is_set = (textfield.getSelectedStyle() & itsStyle)==itsStyle;
  setPermaPressed(is_set);
  }

 protected void mouseButtonDown(int x, int y) { }
 protected boolean mouseButtonUp() {
  Component comp = getEnduringFocus();
  if (comp instanceof AwtFISTuiTextField) {
   AwtFISTuiTextField textfield = (AwtFISTuiTextField) comp;
   textfield.toggleStyles
    ((itsStyle&1)!=0, (itsStyle&2)!=0, (itsStyle&4)!=0, (itsStyle&8)!=0);
   readStyle(textfield);
   }
  return false;
  }

 public void sync2(AwtFISTuiTextField textfield) { 
  if (textfield!=null) readStyle(textfield); 
  }

 }
