/*
 * A toolbar button that, on release, inserts its text wrapped in ATOM tags into the text field
 * holding enduring focus. Presses do nothing.
 */
package elneRel.ui.awt;

import java.awt.Component;

public class AwtFISTuiTextFieldButton 
 extends AwtFISTuiButton {

 private String itsTextBlock = null;

 public AwtFISTuiTextFieldButton(String icon_name, String text) {
  super(icon_name);
  itsTextBlock = text;
  }

 protected void mouseButtonDown(int x, int y) { }
 protected boolean mouseButtonUp() {
  Component comp = getEnduringFocus();
  if (comp instanceof AwtFISTuiTextField) {
   AwtFISTuiTextField textfield = (AwtFISTuiTextField) comp;
   // A null text block inserts nothing.
   if (itsTextBlock!=null)
    textfield.insert("<ATOM>"+itsTextBlock+"</ATOM>");
   }
  return false;
  }

 }
