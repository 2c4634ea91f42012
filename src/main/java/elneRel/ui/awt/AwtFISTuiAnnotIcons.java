/*
 * Supplies the annotation tool icons from one generated strip. getBuiltIn looks a name up through
 * placeholderRect with a 24-pixel cell, and autoGen fills the strip from placeholderSheet, sized
 * from the same table.
 */
package elneRel.ui.awt;

import java.awt.Rectangle;

/**
 * Placeholder art for the annotation tool icons: every icon is a
 * blank 24x24 cell with a grey frame,
 * standing in for the missing drawings.
 */
public class AwtFISTuiAnnotIcons
 extends BaseAwtFISTuiIcons {

 /**
  * Each name is followed by the same name with H added. The table's length sets the strip width:
  * 72 names give 72 * 24 = 1728 pixels by 24.
  */
 private static String[] iconNames = new String[]
  {
   "arrowlinetool.gif", "arrowlinetoolH.gif", "arrowpolytool.gif", "arrowpolytoolH.gif",
   "closedpolytool.gif", "closedpolytoolH.gif", "cloudtool.gif", "cloudtoolH.gif",
   "filledovaltool.gif", "filledovaltoolH.gif", "filledpolytool.gif", "filledpolytoolH.gif",
   "filledrecttool.gif", "filledrecttoolH.gif", "hilightertool.gif", "hilightertoolH.gif",
   "linetool.gif", "linetoolH.gif", "notetool.gif", "notetoolH.gif", "openpolytool.gif",
   "openpolytoolH.gif", "ovaltool.gif", "ovaltoolH.gif", "newnoteicon.gif", "newnoteiconH.gif",
   "copyop.gif", "copyopH.gif", "deleteop.gif", "deleteopH.gif", "movetobackop.gif",
   "movetobackopH.gif", "movetofrontop.gif", "movetofrontopH.gif", "linewidthprop.gif",
   "linewidthpropH.gif", "customrgb.gif", "customrgbH.gif", "Rlayers.gif", "RlayersH.gif",
   "transparentoverlay.gif", "transparentoverlayH.gif", "docnotes.gif", "docnotesH.gif",
   "hidemarkers.gif", "hidemarkersH.gif", "onlyannotpages.gif", "onlyannotpagesH.gif",
   "recttool.gif", "recttoolH.gif", "recthilightertool.gif", "recthilightertoolH.gif", "xtool.gif",
   "xtoolH.gif", "penciltool.gif", "penciltoolH.gif", "pencilpolytool.gif", "pencilpolytoolH.gif",
   "texttool.gif", "texttoolH.gif", "runtool.gif", "runtoolH.gif", "pointertool.gif",
   "pointertoolH.gif", "pasteop.gif", "pasteopH.gif", "undoop.gif", "undoopH.gif", "redoop.gif",
   "redoopH.gif", "textprop.gif", "textpropH.gif"
  };

 /**
  * Returns the rectangle placeholderRect computes for the name within the table at a 24-pixel cell
  * size.
  */
 protected Rectangle getBuiltIn(String name) {
  return placeholderRect(iconNames, name, 24);
  }

 /**
  * setPixels gets the width and height computed from the same count and cell size passed to
  * placeholderSheet.
  */
 protected void autoGen() {
  setPixels(placeholderSheet(iconNames.length, 24), iconNames.length*24, 24);
  }

 }
