package elneRel.ui.awt;

import java.awt.Rectangle;

/**
 * Placeholder art for the standard widget icons (list badges, scroll arrows, window buttons):
 * every icon is a blank 16x16 cell with a grey frame, standing in for the missing drawings.
 */
public class AwtFISTuiStdIcons
 extends BaseAwtFISTuiIcons {

 /**
  * Each name is followed by its H variant, except the four scroll arrows, which have none.
  */
 private static String[] iconNames = new String[]
  {
   "collapsable.gif", "collapsableH.gif", "collapsed.gif", "collapsedH.gif", "notes.gif",
   "notesH.gif", "warning.gif", "warningH.gif", "error.gif", "errorH.gif", "bookmark.gif",
   "bookmarkH.gif", "verthidden.gif", "verthiddenH.gif", "horizhidden.gif", "horizhiddenH.gif",
   "brightnessthumb.gif", "brightnessthumbH.gif", "contrastthumb.gif", "contrastthumbH.gif", "zoomthumb.gif", "zoomthumbH.gif",
   "dockdoc.gif", "dockdocH.gif", "closedoc.gif", "closedocH.gif", "plus.gif", "plusH.gif",
   "minus.gif", "minusH.gif", "plain.gif", "plainH.gif", "help.gif", "helpH.gif",
   "statusok.gif", "statusokH.gif", "statuswarning.gif", "statuswarningH.gif", "statuserror.gif",
   "statuserrorH.gif", "usenglish.gif", "usenglishH.gif", "scrollright.gif",
   "scrollleft.gif", "scrollup.gif", "scrolldown.gif"
  };

 protected Rectangle getBuiltIn(String name) {
  return placeholderRect(iconNames, name, 16);
  }

 protected void autoGen() {
  // The sheet has one 16-pixel cell per name, so the 46 names give a sheet 736x16. Adding a name
  // widens the sheet by itself.
  setPixels(placeholderSheet(iconNames.length, 16), iconNames.length*16, 16);
  }

 }
