/*
 * A styled text area with a scrollbar to the east and an optional toolbar to the north holding
 * four style buttons and three alignment buttons. Scrollbar events tell the area to follow the
 * scrollbar. An action from a style button toggles that one style on the area and then refreshes
 * every style button's pressed state. An action from the text area only refreshes the button
 * states. Actions from the alignment buttons are not matched here and go to the superclass
 * handler.
 */
package elneRel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Event;

public class AwtFISTuiTextPanel
 extends AwtFISTuiPanel {

 private AwtFISTuiTextArea itsText = new AwtFISTuiTextArea();
 private AwtFISTuiScrollbar itsTextScroll;

 private AwtFISTuiButton itsBoldButton;
 private AwtFISTuiButton itsItalicButton;
 private AwtFISTuiButton itsUnderlineButton;
 private AwtFISTuiButton itsStrikeoutButton;
 private AwtFISTuiButton itsLeftAlignButton;
 private AwtFISTuiButton itsCenterAlignButton;
 private AwtFISTuiButton itsRightAlignButton;

 public AwtFISTuiTextPanel() { this(true, true); }
 public AwtFISTuiTextPanel(boolean style_edits, boolean alignments) {
  super();
  setLayout(new BorderLayout());
  add("Center", itsText);
  add("East", itsTextScroll = new AwtFISTuiScrollbar());
  // Either flag builds the whole toolbar, with both the style group and the alignment group.
  if (style_edits || alignments) {
   AwtFISTuiHorizToolbar toolbar = new AwtFISTuiHorizToolbar();
   AwtFISTuiHorizToolbar styles = new AwtFISTuiHorizToolbar();
   styles.addTool
    (itsBoldButton = new AwtFISTuiButton(new AwtFISTuiIcon("bold")).
     setTooltip("Bold"));
   styles.addTool
    (itsItalicButton = new AwtFISTuiButton(new AwtFISTuiIcon("italic")).
     setTooltip("Italic"));
   styles.addTool
    (itsUnderlineButton = new AwtFISTuiButton(new AwtFISTuiIcon("underline")).
     setTooltip("Underline"));
   styles.addTool
    (itsStrikeoutButton = new AwtFISTuiButton(new AwtFISTuiIcon("strikeout")).
     setTooltip("Strikeout"));
   toolbar.addTool(styles);
   AwtFISTuiHorizToolbar alignTools = new AwtFISTuiHorizToolbar();
   alignTools.addTool
    (itsLeftAlignButton = 
     new AwtFISTuiButton(new AwtFISTuiIcon("lefttextalign")).
     setTooltip("Left Align"));
   alignTools.addTool
    (itsCenterAlignButton = 
     new AwtFISTuiButton(new AwtFISTuiIcon("centertextalign")).
     setTooltip("Center Align"));
   alignTools.addTool
    (itsRightAlignButton = 
     new AwtFISTuiButton(new AwtFISTuiIcon("righttextalign")).
     setTooltip("Right Align"));
   toolbar.setMainLogo(alignTools);
   add("North", toolbar);
   // The area's action events are what let the panel resync the buttons as the selection changes.
   itsText.setTriggerActionEvents(true);
   }
  // The scrollbar is attached whether or not a toolbar exists.
  itsText.attachScrollbar(itsTextScroll);
  enableMouseWheel(itsTextScroll);
  }

 private void readStyles(AwtFISTuiTextArea textarea) {
  // Bits 1, 2, 4 and 8 map to bold, italic, underline and strikeout; a style of 5 presses bold and
  // underline. A null area releases all of them, and buttons are null when no toolbar was built.
  int style = 0;
  if (textarea!=null) style = textarea.getSelectedStyle();
  if (itsBoldButton!=null)
   itsBoldButton.setPermaPressed((style&1)!=0);
  if (itsItalicButton!=null)
   itsItalicButton.setPermaPressed((style&2)!=0);
  if (itsUnderlineButton!=null)
   itsUnderlineButton.setPermaPressed((style&4)!=0);
  if (itsStrikeoutButton!=null)
   itsStrikeoutButton.setPermaPressed((style&8)!=0);
  }

 public boolean handleEvent(Event e) {
  switch (e.id) {
  case Event.SCROLL_LINE_UP:
  case Event.SCROLL_LINE_DOWN:
  case Event.SCROLL_PAGE_UP:
  case Event.SCROLL_PAGE_DOWN:
  case Event.SCROLL_ABSOLUTE:
   if (e.target==itsTextScroll) {
    itsText.scrollbarChanged();
    return true;
    }
   break;
  case Event.ACTION_EVENT:
   boolean bold = false;
   boolean italic = false;
   boolean underline = false;
   boolean strikeout = false;
   // At most one flag is set, chosen by which button sent the action.
   if (e.target==itsBoldButton) bold = true;
   else if (e.target==itsItalicButton) italic = true;
   else if (e.target==itsUnderlineButton) underline = true;
   else if (e.target==itsStrikeoutButton) strikeout = true;
   else if (e.target==itsText) {
    readStyles(itsText);
    return true;
    }
   // Actions from any other target fall through to the superclass handler.
   if (!bold && !italic && !underline && !strikeout) break;
   if (itsText!=null) {
    itsText.toggleStyles(bold, italic, underline, strikeout);
    readStyles(itsText);
    }
   return true;
  }
  return super.handleEvent(e);
  }

 public AwtFISTuiTextArea getTextArea() { return itsText; }

 }
