import elneRel.FISText;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTtextUtils;
import elneRel.FISTuserPrefs;
import elneRel.IntObjFISThashtable;
import elneRel.LocalFISTenvironment;
import elneRel.beans.awt.AnnotImageStampToolAwtFISTbean;
import elneRel.beans.awt.AnnotTextStampToolAwtFISTbean;
import elneRel.beans.awt.AnnotsListAwtFISTbean;
import elneRel.beans.awt.BaseAnnotToolAwtFISTbean;
import elneRel.beans.awt.BaseToolAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.DocviewAwtFISTbean;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.imaging.FISTraster;
import elneRel.ui.awt.AwtFISTuiCollapsablePanel;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiVertToolbar;
import elneRel.ui.awt.AwtFISTuiViewerLayout;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Hashtable;

public class unit4_consist_viewer extends Applet
   implements AwtFISTuiImageAccessor, LayoutManager, FISTqueueRunnable,
              FISTdocLoadNotify, PrintFISTclientDest, FISTclientStorage,
              FISTclientResourceManager, FISTclientHelp,
              FISTqueueFilter, FISText {
    private AwtFISTuiPanel itsContent;
    private DocviewFISTclient itsDocviewClient;
    private Hashtable itsTools = new Hashtable();
    private IntObjFISThashtable itsAccelKeys = null;
    private ComponentLayoutAwtFISTbean itsAnnotLayout;
    private String itsActivePrefs = null;
    private FISTuserPrefs itsUserPrefs = null;

/**
 * Internal method for populating toolbars based on a spec string,
 * starting at position pos. A null toolbar is not filled.
 * Returns the position reached, or -1 if the spec is malformed.
 */
private int populateBars (AwtFISTuiHorizToolbar horizToolbar,
                          AwtFISTuiVertToolbar vertToolbar,
                          String spec,
                          int pos,
                          boolean noAnnotLayout) {
   int len = spec.length();
   int align = 0;     // 0, 10 or 20; added to align2 at the end
   int align2 = 1;    // 0, 1 or 2
   boolean sep = false, wrap = false, gap = false;
   int k = pos;

   while (k < len) {
      switch (spec.charAt(k)) {
         case '[':
                  // Found start of a tool's label in the spec string;
                  // extract it and make the matching tool, if any.

                  int e = spec.indexOf(']', k+1);
                  // indexOf returns -1 when no ']' follows, which is below k, so an unclosed label
                  // aborts the whole spec with -1; an empty label "[]" gives e == k+1 and an empty
                  // label string.
                  if (e < k) return -1;

                  String label = spec.substring(k+1,e);
                  Component tool = null;

                  if (label != null) {
                     if ("stamps".equalsIgnoreCase(label)) {
                        // Special case; stamp buttons are created
                        // based on their stamp parameter specifications.

                        boolean firstStmp = true;    // first stamp added
                        // Stamps are looked up by parameter prefix "stamp", "stamp1" ... "stamp9";
                        // a missing index is skipped, not a stop, so stamp3 still loads when
                        // stamp2 is absent.
                        for ( int stampi = 0;        // stamp index, 0-9
                              stampi < 10;           // max 10 different..
                              stampi++ ) {           // ...stamp buttons

                           String stamp_i_param = "stamp";

                           if (stampi > 0) {
                              stamp_i_param = stamp_i_param + ""+stampi;
                           }

                           String toollabel = getParameter(stamp_i_param + "_label");
                           if (toollabel == null) {
                              toollabel = stamp_i_param;
                           }
                           String style = getParameter( stamp_i_param+"_options");
                           if (style != null) {
                              style = style.toLowerCase();
                           }
                           String imageurl = getParameter(stamp_i_param + "_image_url");
                           String plaintext = getParameter(stamp_i_param + "_text");

                           BaseAnnotToolAwtFISTbean stbl = null;

                           // An image URL takes priority over text; if both are given the text
                           // parameters are ignored, and if the image fails to load no stamp is
                           // made for that index at all.
                           if (imageurl != null) {
                              FISTraster image = loadStampImage(imageurl);

                              if (image != null) {
                                 AnnotImageStampToolAwtFISTbean iastbl =
                                    new AnnotImageStampToolAwtFISTbean();

                                 iastbl.setLabel(toollabel);
                                 iastbl.setImage(image);
                                 if (style != null) {
                                    iastbl.setConstrainRatio(style.indexOf("constrain")>=0);
                                    iastbl.setHilighter(style.indexOf("hilight")>=0);
                                 }

                                 stbl = iastbl;
                              }
                           }
                           else if (plaintext != null) {
                              String htmltext = FISTtextUtils.styleHTML(plaintext);
                              AnnotTextStampToolAwtFISTbean atstbl =
                                    new AnnotTextStampToolAwtFISTbean(toollabel, htmltext);

                              atstbl.setTextIsEditable(getBoolParamF(stamp_i_param + "_text_editable"));
                              String clrvalue = getParameter( stamp_i_param+"_color");

                              if (clrvalue != null) {
                                 atstbl.setRGBcolor(decodeColor(clrvalue));
                              }

                              clrvalue = getParameter( stamp_i_param+"_2ndcolor");
                              if (clrvalue != null) {
                                 atstbl.set2ndRGBcolor(decodeColor(clrvalue));
                              }

                              String fontfacevalue = getParameter(stamp_i_param + "_font_face");
                              if (fontfacevalue != null) {
                                 atstbl.setFontFace(fontfacevalue);
                              }
                              String ptsz = getParameter(stamp_i_param + "_point_size");
                              if (ptsz != null) {
                                 try {
                                    atstbl.setPointSize(Integer.parseInt(ptsz));
                                 } catch (NumberFormatException nfe) {}
                              }

                              if (style != null) {
                                 atstbl.setFilled(style.indexOf("fill")>=0);
                                 atstbl.setBordered(style.indexOf("border")>=0);
                                 atstbl.setHilighter(style.indexOf("hilight")>=0);
                                 // Only the exact values 96 and 72 are recognised; any other
                                 // pixel_point_units setting leaves the tool's default unchanged.
                                 if (style.indexOf("pixel_point_units=96") >= 0) {
                                    atstbl.setPixelPointUnits(96);
                                 } else if (style.indexOf("pixel_point_units=72") >= 0) {
                                    atstbl.setPixelPointUnits(72);
                                 }
                              }
                              stbl = atstbl;
                           }

                           if (stbl != null) {
                              // Only the first stamp added takes the pending separator flag, so a
                              // separator before "[stamps]" appears once before the whole group,
                              // not between stamps.
                              if (firstStmp) {
                                 doAdd(horizToolbar, vertToolbar, sep, false, false, stbl);
                                 firstStmp = false;
                              }
                              else {
                                 doAdd(horizToolbar, vertToolbar, false, false, false, stbl);
                              }
                              // Stored under the parameter prefix (e.g. "stamp2"), not the label,
                              // so a later stamp with the same label does not replace an earlier
                              // one in itsTools.
                              itsTools.put(stamp_i_param, stbl);

                              if (! noAnnotLayout) {
                                 itsAnnotLayout.addVisComp(stbl);
                              }
                           }
                        }
                     }
                     else {
                        String toolopts = null, accelkey = null;
                        int opt = label.indexOf(' ');

                        // opt > 0 rather than >= 0: a label starting with a space keeps the whole
                        // text, space included, as the bean name.
                        if (opt > 0) {
                           toolopts = label.substring(opt+1);
                           label = label.substring(0,opt);
                           if (toolopts.startsWith("/")) {
                              // Options starting with '/' begin with an
                              // accelerator key, e.g. "/CTRL-S" or "/F5"
                              opt = toolopts.indexOf(' ');
                              if (opt > 0) {
                                 accelkey = toolopts.substring(1,opt);
                                 toolopts = toolopts.substring(opt+1);
                              }
                              else {
                                 // A "/key" with nothing after it leaves no tool options.
                                 accelkey = toolopts.substring(1);
                                 toolopts = null;
                              }
                           }
                        }
                        tool = makeBean(label, vertToolbar != null);
                        if (tool != null) {
                           if (tool instanceof BaseToolAwtFISTbean) {
                              itsTools.put(label, tool);
                           }
                           if (accelkey != null) {
                              int keycmd = -1;

                              if (accelkey.startsWith("CTRL-")) {
                                 // Exactly one letter after "CTRL-"; both cases map to the control
                                 // character code, e.g. CTRL-S and CTRL-s both give 1 + 18 = 19.
                                 if (accelkey.length() == 6) {
                                    char keyc = accelkey.charAt(5);
                                    if (keyc >= 'A' && keyc <= 'Z') {
                                       keycmd = (1 + keyc - 'A');
                                    }
                                    else if (keyc >= 'a' && keyc <= 'z') {
                                       keycmd = (1 + keyc - 'a');
                                    }
                                 }
                              }
                              else if (accelkey.startsWith("F")) {
                                 try {
                                    int fn = Integer.parseInt(accelkey.substring(1));
                                    if (fn >= 1 && fn <= 12) {
                                       // F1..F12 map to 1008..1019, e.g. F5 gives 1008 + 4 = 1012;
                                       // numbers outside 1-12 or non-numeric suffixes give no
                                       // accelerator.
                                       keycmd = 1008 + (fn-1);
                                    }
                                 } catch (NumberFormatException nfe) {}
                              }
                              // A key that could not be decoded is dropped silently; a repeated
                              // key maps to the tool registered last.
                              if (keycmd >= 0) {
                                 if (itsAccelKeys == null) {
                                    itsAccelKeys = new IntObjFISThashtable();
                                 }
                                 itsAccelKeys.put(keycmd, tool);
                              }
                           }
                           if (toolopts != null &&
                               tool instanceof BaseAnnotToolAwtFISTbean) {
                              ((BaseAnnotToolAwtFISTbean)tool).setToolOptions(toolopts);
                           }
                           doAdd(horizToolbar, vertToolbar, sep, wrap, gap, tool);

                           // Annotation-related tools join the annotation layout's visible set,
                           // except the annotation layout bean itself, which must not be added to
                           // its own list.
                           if (! noAnnotLayout &&
                               (label.startsWith("annot") ||
                                label.startsWith("saveannots")) &&
                               tool != itsAnnotLayout) {
                              itsAnnotLayout.addVisComp(tool);
                           }
                        }
                     }
                  }
                  sep = wrap = gap = false;
                  // k is left on the ']' so that the k++ at the bottom of the loop resumes just
                  // past it; the sep, wrap and gap flags are cleared so they apply to one tool
                  // only.
                  k = e;
                  break;
         case 'C':
         case 'M':
                  align = 10;
                  break;
         case 'L':
         case 'T':
                  align = 0;
                  break;
         case 'R':
         case 'B':
                  align = 20;
                  break;
         case 'c':
         case 'm':
                  align2 = 1;
                  break;
         case 't':
         case 'l':
                  align2 = 0;
                  break;
         case 'b':
         case 'r':
                  align2 = 2;
                  break;
         case '{':
                  // Nested horizontal and/or vertical toolbars
                  AwtFISTuiHorizToolbar nestHTlbar = null;
                  AwtFISTuiVertToolbar  nestVTlbar = null;
                  boolean makeHtlbar = false, makeVtlbar = false;

                  // The character after '{' picks the nested kind: '-' horizontal only, '|'
                  // vertical only, anything else one of each kind that the enclosing level has. A
                  // '{' as the last character throws StringIndexOutOfBoundsException here.
                  switch (spec.charAt(k+1)) {
                     case '-':   makeHtlbar = true;
                                 break;
                     case '|':   makeVtlbar = true;
                                 break;
                     default:    if (horizToolbar != null) {
                                    makeHtlbar = true;
                                 }
                                 if (vertToolbar != null) {
                                    makeVtlbar = true;
                                 }
                  }

                  if (makeHtlbar) {
                     nestHTlbar = new AwtFISTuiHorizToolbar();
                  }
                  if (makeVtlbar) {
                     nestVTlbar = new AwtFISTuiVertToolbar();
                  }
                  // The recursive call returns the index of the matching '}', which the k++ below
                  // then steps over; a missing '}' makes it return len, ending this loop too.
                  k = populateBars(nestHTlbar, nestVTlbar, spec, k+1, noAnnotLayout);
                  if (nestHTlbar != null) {
                     // Nested bars are added even when the nested spec was malformed, before the
                     // -1 is passed up, so partly built bars still appear.
                     doAdd(horizToolbar, vertToolbar, sep, wrap, gap, nestHTlbar);
                  }
                  if (nestVTlbar != null) {
                     doAdd(horizToolbar, vertToolbar, sep, wrap, gap, nestVTlbar);
                  }
                  if (k < 0) {
                     return -1;
                  }
                  sep = wrap = gap = false;
                  break;
         case '}':
                  // End of nested toolbars
                  return k;
         case ' ':
                  // Separator before the next tool
                  sep = true;
                  break;
         case '_':
                  // Text labels in horizontal toolbars
                  if (horizToolbar != null) {
                     horizToolbar.setShowLabels(true);
                  }
                  break;
         case '^':
                  // Wrap flag for the next tool
                  wrap = true;
                  break;
         case ';':
                  // Gap flag for the next tool
                  gap = true;
                  break;
         case '(':        // Number of columns of the vertical toolbar, up to ')'
                  e = spec.indexOf(')', k+1);
                  // An unclosed '(' aborts with -1 just like an unclosed '['; a non-numeric column
                  // count is ignored but still skipped over.
                  if (e < k) return -1;
                  try {
                     int cols = Integer.parseInt(spec.substring(k+1, e));
                     if (vertToolbar != null) {
                        vertToolbar.setNumCols(cols);
                     }
                  } catch (NumberFormatException nfe) { }
                  k = e;       // skip past the closing ) character in the spec string
                  break;
         case 'H':
                  if (horizToolbar != null) {
                     horizToolbar.setHideable(true);
                  }
                  if (vertToolbar != null) {
                     vertToolbar.setHideable(true);
                  }
                  break;
         default:
                  break;
      }
      k++;
   }

   if (horizToolbar != null) {
      // Alignment is the sum of a major part (0, 10 or 20) and a minor part (0, 1 or 2), e.g. "Rb"
      // gives 20 + 2 = 22. The default is 1, set only at the end so the last letters in the spec
      // win.
      horizToolbar.setAlignment(align + align2);
   }
   if (vertToolbar != null) {
      vertToolbar.setAlignment(align + align2);
   }

   return k;
}

/**
 * Internal method for populating a horizontal toolbar based on a spec string
 */
void populateBar (AwtFISTuiHorizToolbar htlbar, String spec, boolean noAnnotLayout) {
   // The result of populateBars is discarded, so a malformed spec simply leaves the toolbar partly
   // filled.
   populateBars(htlbar, null, spec, 0, noAnnotLayout);
}

/**
 * Internal method for populating a side toolbar based on a spec string
 */
void populateBar (AwtFISTuiVertToolbar vtlbar, String spec, boolean noAnnotLayout) {
   populateBars(null, vtlbar, spec, 0, noAnnotLayout);
}



/**
 * Places a window at p, or at (150,100) when p is null, then pulls it back so it fits on the
 * screen, with the top-left corner never negative.
 */
private void adjustPopupPosition (Window w, Point p, boolean doLayoutCheck) {
   int x = 150;
   int y = 100;

   if (p != null) {
      x = p.x;
      y = p.y;
   }

   Dimension d = w.size();
   Dimension s = Toolkit.getDefaultToolkit().getScreenSize();

   if (d != null && s != null) {
      // With no point given and doLayoutCheck set, the window is centred instead, e.g. a 400x300
      // window on a 1024x768 screen goes to (312,234).
      if (p == null && doLayoutCheck) {
         x = (s.width - d.width)/2;
         y = (s.height - d.height)/2;
      }
      if (x+d.width > s.width) {
         x = s.width - d.width;
      }
      if (y+d.height > s.height) {
         y = s.height - d.height;
      }
   }

   // A window larger than the screen would get a negative origin from the clamps above; pinning it
   // to 0 keeps the title bar reachable.
   if (x < 0) x = 0;
   if (y < 0) y = 0;

   w.move(x,y);
}


private String getSysProp (String pname) {
   String ret = null;
   try {
      // System.getProperty can throw a SecurityException inside a sandboxed applet; any failure is
      // treated as an unset property.
      ret = System.getProperty(pname);
   } catch (Exception ex) { }

   return ret;
}

/**
 * Method intended to initially interpret parameters
 * such as may designate JVM version, platform type, etc.
 * Note by design, if the parameter conditions indicate that
 * the feature is not active, that the overall feature value is also
 * reset to false.
 */
private boolean param2bool (String val, boolean currvalue) {
   if (val != null) {
      String valcp = val.toLowerCase();
      // Words are matched after lower-casing, so "No", "TRUE" and "On" are accepted; anything not
      // recognised falls back to currvalue.
      if (valcp.equals("no") || valcp.equals("false") || valcp.equals("off")) {
         return false;
      }
      if (valcp.equals("yes") || valcp.equals("true") || valcp.equals("on")) {
         return true;
      }

      /*
      That wasn't one of the known false or true options, but
      it may have been a version value, so look for patterns
      of that sort.
      */

      int q = valcp.indexOf("jvm");

      if (q >= 0) {
         String jvmverspec = valcp.substring(q+3).trim();
         int incomp = 1;         // assume it's a >= condition
         // A '~' right before "jvm" inverts the test, e.g. "~jvm1.4" is true only where the
         // platform does not support that version.
         if (q > 0) {
            char prevc = valcp.charAt(q-1);
            if (prevc == '~') {
               incomp = 2; // it was a < condition
            }
         }

         if (incomp > 0) {
            double doubleval = 0.0;
            try {
               doubleval = (Double.valueOf(jvmverspec)).doubleValue();
               // Versions below 1.2, or text after "jvm" that is not a number, decide nothing here
               // and fall through to the win95 test and then currvalue.
               if (doubleval >= 1.2) {
                  if (LocalFISTenvironment.platformSupportsJava2(doubleval)) {
                     return incomp == 1;
                  }
                  else {
                     return incomp == 2;
                  }
               }
            } catch (NumberFormatException nfe) { };
         }
      }

      q = valcp.indexOf("win95");
      if (q >= 0) {
         int invstn = 1;
         if (q > 0) {
            if (valcp.charAt(q-1) == '~') {
               invstn = 2;          // isn't
            }
         }
         if (invstn > 0) {
            String platform = getSysProp("os.name");
            // When os.name cannot be read, the win95 condition decides nothing and currvalue is
            // returned.
            if (platform != null) {
               boolean is95plat = false;
               q = platform.toLowerCase().indexOf("win");
               if (q >= 0) {
                  // Searches for "95" only after the "win" found in os.name, so a "95" appearing
                  // earlier in the name does not count.
                  q += 3;
                  if (platform.indexOf("95",q) >= q) {
                     is95plat = true;
                  }
               }
               if (is95plat) {
                  return invstn == 1;
               }
               else {
                  return invstn == 2;
               }
            }
         }
      }
   }
   return currvalue;
}

private boolean prefIsActive (String pname) {
   if (itsActivePrefs != null) {
      // This is a plain substring test, so a preference name contained in a longer active name
      // also counts as active.
      return itsActivePrefs.indexOf(pname) >= 0;
   }
   return false;
}

private String getParam (String pname, String defvalue) {
   String ret = getParameter(pname);
   if (ret == null) {
      ret = defvalue;
   }
   // A user preference overrides the applet parameter only for names listed as active; the
   // parameter or default is passed in as its fallback.
   if (itsUserPrefs != null && prefIsActive(pname)) {
      ret = itsUserPrefs.getUserPref(pname, ret);
   }
   return ret;
}

private boolean getBoolParam (String pname, boolean defvalue) {
   String valstr = getParameter(pname);
   // The raw parameter goes through param2bool, so yes/no, true/false, on/off and jvm/win95
   // conditions all apply before user preferences.
   boolean ret = param2bool(valstr, defvalue);
   if (itsUserPrefs != null && prefIsActive(pname)) {
      ret = itsUserPrefs.getBooleanUserPref(pname, ret);
   }
   return ret;
}

private boolean getBoolParamF (String pname) {
   return getBoolParam(pname, false);
}

private boolean getBoolParamT (String pname) {
   return getBoolParam(pname, true);
}

/**
 * Adds a vertical or horizontal control panel to
 * the layout of this client display.
 * @param position String specifies whether panel should be added
 * to the left, bottom, top, or right, designated by one of
 * the following strings: left, bottom, top, right.  If specified value is
 * not one of these, defaults to left.
 * @param decorations String may be null or contain "all" to keep all
 * decorations; otherwise the collapse control is kept only if it contains
 * "coll" or "exp", and the maximize control only if it contains "max".
 * @param addDocs boolean true if the panel shall include the documents list.
 * @param addAnnots boolean true if the panel shall include an Annotations tab.
 * @param toolbar String spec for the panel's toolbar, or null for none.
 * @param initiallyExpanded boolean true to toggle the panel once after creation.
 * @return AwtFISTuiCollapsablePanel returned if caller needs a reference to it.
 */
private AwtFISTuiCollapsablePanel addControlPanel ( String position,
                                                    String decorations,
                                                    boolean addDocs,
                                                    boolean addAnnots,
                                                    String toolbar,
                                                    boolean initiallyExpanded ) {
   String layoutspec = "left";
   int spalign = 6;  // left, unless overridden next

   // Position is matched ignoring case; any other value, null included, keeps the left-side
   // layout.
   if ("bottom".equalsIgnoreCase(position)) {
      layoutspec = "bottom";
      spalign = 2;
   }
   else if ("top".equalsIgnoreCase(position)) {
      layoutspec  = "top";
      spalign = 8;
   }
   else if ("right".equalsIgnoreCase(position)) {
      // Right uses the layout key "rightright" rather than "right".
      layoutspec = "rightright";
      spalign = 4;
   }

   boolean gotcoll = true;  // presume no decorations will be removed
   boolean gotmax = true;

   if (decorations != null) {
      String d2 = decorations.toLowerCase();
      // "all" keeps every decoration even if other words are present; otherwise each control must
      // be named to be kept.
      if (d2.indexOf("all") < 0) {
         gotcoll = false;
         if (d2.indexOf("coll") >= 0 || d2.indexOf("exp") >= 0) {
            gotcoll = true;
         }

         gotmax = false;
         if (d2.indexOf("max") >= 0) {
            gotmax = true;
         }
      }
   }

   AwtFISTuiCollapsablePanel cntlPanel = null;
   DocviewAwtFISTbean dvtlb = null;

   switch (spalign) {

   case 8:        // top, fall-through
   case 2:        // bottom
                  // Top and bottom use a tabbed panel unless the panel would hold only the
                  // documents list, which is then enclosed directly without tabs.
                  if (! addDocs || toolbar != null) {
                     AwtFISTuiTabbedPanel tptn = new AwtFISTuiTabbedPanel(true);

                     if (addDocs) {
                        dvtlb = new DocviewAwtFISTbean(itsDocviewClient, true);
                        tptn.addTab( dvtlb, "Docs");
                     }
                     if (addAnnots) {
                        AnnotsListAwtFISTbean aslbn = new AnnotsListAwtFISTbean();
                        tptn.addTab( aslbn, "Annots");
                        // The Annots tab is registered with the annotation layout so it can be
                        // shown or hidden along with the annotation tools.
                        itsAnnotLayout.addVisTab(tptn, "Annots");
                     }
                     if (toolbar != null) {
                        populateBar(tptn.getTools(), toolbar, false);
                     }
                     cntlPanel = new AwtFISTuiCollapsablePanel(tptn, spalign, gotcoll, gotmax);
                  }
                  else {
                     // Only the documents list: enclose it directly,
                     // without a tabbed panel.
                     AwtFISTuiEnclosure botpn;

                     dvtlb = new DocviewAwtFISTbean(itsDocviewClient, true);

                     botpn = new AwtFISTuiEnclosure( dvtlb, 10);
                     cntlPanel = new AwtFISTuiCollapsablePanel(botpn, spalign, gotcoll, gotmax);
                  }
                  break;

   default:       AwtFISTuiTabbedPanel lrptn = new AwtFISTuiTabbedPanel(true);

                  if (addDocs) {
                     dvtlb = new DocviewAwtFISTbean(itsDocviewClient);

                     lrptn.addTab( dvtlb, "Docs");
                     String option = getParameter("thumbs_min_w");
                     if (option != null) {
                        // Invalid width parameters are ignored and the list keeps its own limits.
                        try { dvtlb.setListMinWidth(Integer.parseInt(option)); }
                        catch (NumberFormatException nfe) { };
                     }
                     option = getParameter("thumbs_max_w");
                     if (option != null) {
                        try { dvtlb.setListMaxWidth(Integer.parseInt(option)); }
                        catch (NumberFormatException nfe) { };
                     }
                  }

                  if (addAnnots) {
                     AnnotsListAwtFISTbean aslbn = new AnnotsListAwtFISTbean();
                     lrptn.addTab( aslbn, "Annots");
                     itsAnnotLayout.addVisTab(lrptn, "Annots");
                  }
                  if (toolbar != null) {
                     populateBar(lrptn.getTools(), toolbar, false);
                  }
                  cntlPanel = new AwtFISTuiCollapsablePanel(lrptn, spalign, gotcoll, gotmax);
   }

   if (dvtlb != null) {
      String p = getParameter("pref_thumb_w");
      String q = getParameter("pref_thumb_h");
      if (p != null || q != null) {
         try {
            int pv = -1;
            int qv = -1;
            if (p != null) {
               pv = Integer.parseInt(p);
               // One given size applies to both sides, e.g. only pref_thumb_w=80 gives 80x80; a
               // zero, a negative value or a parse failure leaves the default size.
               qv = pv;  // i.e. until q != null overrides it below
            }
            if (q != null) {
               qv = Integer.parseInt(q);
               if (pv < 0) {
                  pv = qv;
               }
            }
            if (pv > 0 && qv > 0) {
               dvtlb.setListPrefImageSize(pv,qv);
            }
         } catch (NumberFormatException nfe) {};
      }
   }

   // Registers the document list's focus target, or clears it with null when this panel has no
   // document list.
   setFocusable("docslist",((dvtlb==null)?(null):(dvtlb.getFocusable())));

   if (initiallyExpanded) {
      // Toggled once after creation, so whether the panel starts open depends on the panel's own
      // initial state.
      cntlPanel.toggle();
   }

   // The "-nvstretch" suffix marks this panel as the one the viewer layout returns from
   // getNvStretchComp.
   itsContent.add(layoutspec + "-nvstretch", cntlPanel);
   return cntlPanel;
}

/**
 * Returns the panel added by addControlPanel, or null when the content uses another layout manager
 * or no such panel was added.
 */
private Component getControlPanel() {
   LayoutManager mgr = itsContent.getLayout();
   if (mgr instanceof AwtFISTuiViewerLayout) {
      AwtFISTuiViewerLayout vlo = (AwtFISTuiViewerLayout) mgr;
      Component ret = vlo.getNvStretchComp();
      if (ret != null) {
         return ret;
      }
   }
   return null;
}
}
