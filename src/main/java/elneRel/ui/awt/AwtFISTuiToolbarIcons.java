/*
 * Supplies the toolbar's built-in icon images from one strip of square 24-pixel cells, sized by
 * the iconNames list. getBuiltIn answers an icon name with a rectangle that placeholderRect
 * computes from that list and the cell size. autoGen fills the strip by passing setPixels a sheet
 * from placeholderSheet, as wide as the list's length times 24. Both methods use the same list and
 * the same 24, so adding, removing or reordering a name changes both together.
 */
package elneRel.ui.awt;

import java.awt.Rectangle;

/**
 * Placeholder art for the toolbar tool icons: every icon is a
 * blank 24x24 cell with a grey frame,
 * standing in for the missing drawings.
 */
public class AwtFISTuiToolbarIcons
 extends BaseAwtFISTuiIcons {

 /**
  * Names come in pairs, a plain image followed by its H variant, and the list's length sets the
  * width of the sheet autoGen builds.
  */
 private static String[] iconNames = new String[]
  {
   "bitmap.gif", "bitmapH.gif", "brightcontrast.gif", "brightcontrastH.gif", "dragzoom.gif",
   "dragzoomH.gif", "findnext.gif", "findnextH.gif", "findprev.gif", "findprevH.gif",
   "findtext.gif", "findtextH.gif", "firstpage.gif", "firstpageH.gif", "fittoheight.gif",
   "fittoheightH.gif", "fittowidth.gif", "fittowidthH.gif", "fittowindow.gif",
   "fittowindowH.gif", "flyingindex.gif", "flyingindexH.gif", "flyingmag.gif", "flyingmagH.gif",
   "grayscale.gif", "grayscaleH.gif", "horizsysteminfo.gif", "horizsysteminfoH.gif",
   "interactivequality.gif", "interactivequalityH.gif", "invertimage.gif", "invertimageH.gif",
   "landscapepage.gif", "landscapepageH.gif", "portraitpage.gif", "portraitpageH.gif",
   "lastpage.gif", "lastpageH.gif", "newdoc.gif", "newdocH.gif", "nextpage.gif",
   "nextpageH.gif", "pan.gif", "panH.gif", "prevpage.gif", "prevpageH.gif", "print.gif",
   "printH.gif", "printtool_icon.gif", "printtool_iconH.gif", "removedoc.gif", "removedocH.gif",
   "removedocs.gif", "removedocsH.gif", "restoredoc.gif", "restoredocH.gif", "restoredocs.gif",
   "restoredocsH.gif", "rot0.gif", "rot0H.gif", "rot180.gif", "rot180H.gif", "rot270.gif",
   "rot270H.gif", "rot90.gif", "rot90H.gif", "rotdoc180.gif", "rotdoc180H.gif", "rotdoc90.gif",
   "rotdoc90H.gif", "save.gif", "saveH.gif", "savelocal.gif", "savelocalH.gif",
   "selectimage.gif", "selectimageH.gif", "selectimageC.gif", "selectimageCH.gif", "vertsysteminfo.gif", "vertsysteminfoH.gif",
   "viewpersistence.gif", "viewpersistenceH.gif", "zoomback.gif", "zoombackH.gif", "zoomin.gif",
   "zoominH.gif", "zoomout.gif", "zoomoutH.gif", "aligntopleft.gif", "aligntopleftH.gif",
   "aligntop.gif", "aligntopH.gif", "aligntopright.gif", "aligntoprightH.gif", "alignleft.gif",
   "alignleftH.gif", "aligncenter.gif", "aligncenterH.gif", "alignright.gif", "alignrightH.gif",
   "alignbottomleft.gif", "alignbottomleftH.gif", "alignbottom.gif", "alignbottomH.gif",
   "alignbottomright.gif", "alignbottomrightH.gif", "goback.gif", "gobackH.gif", "folder.gif",
   "folderH.gif", "annottools.gif", "annottoolsH.gif"
  };

 protected Rectangle getBuiltIn(String name) {
  // Passes the same 24-pixel cell size that autoGen uses for the sheet.
  return placeholderRect(iconNames, name, 24);
  }

 protected void autoGen() {
  // The sheet is a single row of 24-pixel cells, so with 10 names the width and height given are
  // 240 and 24.
  setPixels(placeholderSheet(iconNames.length, 24), iconNames.length*24, 24);
  }

 }
