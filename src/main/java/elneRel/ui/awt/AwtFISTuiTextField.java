/*
 * A single-line styled text field drawn on a canvas, sized from a column count. When an unlocked
 * field gets a mouse release or gains focus outside an edit, it starts a new thread whose run()
 * edits the current text in place and stores any non-null result through setText. A locked field
 * never starts that edit, and a mouse press on it fires an action instead. getText and setText
 * first try the active edit's text and fall back to itsText.
 */
package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

public class AwtFISTuiTextField 
 extends AwtFISTuiEditableTextCanvas
 implements Runnable {

 private int itsNumCols = 0;
 private boolean itsTriggerActionEvents = false;
 private String itsText = null;
 private boolean itsLocked = false;

 public AwtFISTuiTextField() {
  super();
  setEnduringFocus(true);
  }

 public AwtFISTuiTextField(int num_cols) {
  super();
  itsNumCols = num_cols;
  setEnduringFocus(true);
  }

 /**
  * Measures a string of itsNumCols "W" characters, at least one even when itsNumCols is 0 (5
  * columns gives "WWWWW"). The minimum size is set only when bounds come back.
  */
 protected void sizeDynamic() {
  StringBuffer sb = new StringBuffer();
  sb.append("W");
  for (int i=1; i<itsNumCols; i++)
   sb.append("W");
  String hypo_text = new String(sb);
  Rectangle rect = getEditableTextBounds
   (null, hypo_text, 0, 0, Short.MAX_VALUE, Short.MAX_VALUE, 1, false);
  if (rect!=null)
   setMinSize(rect.width, rect.height);
  }

 /**
  * Painting goes through update so both paths draw the same way.
  */
 public void paint(Graphics g) { update(g); }

 public synchronized void update(Graphics g) {
  if (specialUpdate(g)) return;
  Dimension size = size();
  if (size!=null) {
   drawEditableStyledTextField
    (g, Color.black, itsText, 0, 0, size.width, size.height, 1, 
     itsLocked);
   }
  }

 public boolean handleEvent(Event e) {
  if (specialEvent(e)) return true;
  switch (e.id) {
   case Event.MOUSE_DOWN:
    if (itsLocked) {
     doAction(e.modifiers);
     return true;
     }
    break;
   case Event.MOUSE_UP:
    // A release on an unlocked field that is not already editing starts the edit thread; other
    // events go to the superclass.
    if (!itsLocked && !inEdit()) {
     LocalFISTenvironment.newThread(this).start();
     return true;
     }
    break;
   }
  return super.handleEvent(e);
  }

 public boolean isFocusTraversable() { return true; }

 public boolean gotFocus(Event evt, Object what) {
  if (evt.target==this && !inEdit()) {
   // A locked field returns true here without starting an edit and without calling super.gotFocus.
   if (itsLocked) return true;
   LocalFISTenvironment.newThread(this).start();
   }
  return super.gotFocus(evt, what);
  }

 protected void enduringFocusLost() { stopEdit(); }

 protected boolean handleUpDown() { return false; }

 protected boolean handleTab() { return false; }

 protected boolean handleEnter() { return false; }

 /**
  * With action events enabled, each processed mouse or key input during editing posts an action
  * with no modifiers.
  */
 protected void afterProcessMouse() { if (itsTriggerActionEvents) doAction(0); }

 protected void afterProcessKey() { if (itsTriggerActionEvents) doAction(0); }

 public void setTriggerActionEvents(boolean action_events) 
  { itsTriggerActionEvents = action_events; }

 public void setText(String text) {
  // When the active edit accepts the text, itsText is left as it is.
  if (setEditingText(text)) return;
  String curr_text = itsText;
  // A null itsText compares as "", so setText("") on a null field changes nothing and does not
  // repaint.
  if (curr_text==null) curr_text = "";
  if (!curr_text.equals(text)) {
   itsText = text;
   repaint();
   }
  }

 public String getText() { 
  String ret = getEditingText();
  if (ret!=null) return ret;
  return itsText;
  }

 public void setLocked(boolean locked) {
  if (locked!=itsLocked) {
   // The open edit is stopped before the lock state flips; setting the same value does nothing.
   stopEdit();
   itsLocked = locked;
   repaint();
   }
  }

 public boolean getLocked() { return itsLocked; }

 public void insert(String text) { insertEditingText(text); }
 public int getSelectedStyle() { 
  int ret = getEditingStyle();
  // A negative editing style is reported as 0.
  return ret>=0?ret:0;
  }
 public void toggleStyles
  (boolean bold, boolean italic, boolean underline, boolean strikeout) 
  { changeEditingStyles(bold, italic, underline, strikeout); }

 /**
  * Body of the edit thread started by handleEvent and gotFocus.
  */
 public void run() {
  Dimension size = size();
  if (size!=null) {
   String curr_text = itsText;
   if (curr_text==null) curr_text = "";
   String res = editStyledTextNoWrap
    (curr_text, 0, 0, size.width, size.height, 1, false, null, false);
   if (res!=null) setText(res);
   }
  }

 }
