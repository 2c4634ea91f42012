import elneRel.FISTdateUtils;
import elneRel.FISText;
import elneRel.FISTlanguage;
import elneRel.FISTnetUtils;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTuserPrefs;
import elneRel.IntObjFISThashtable;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.FindTextAwtFISTbean;
import elneRel.beans.awt.PrintAwtFISTbean;
import elneRel.beans.awt.SaveExportFileAwtFISTbean;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.screen.ProgressFISTscreenGroup;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiPanel;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet viewer that also acts as its own layout manager, queue runnable, load notifier, print
 * destination, storage, resource manager and help source, so most behaviour is driven by applet
 * parameters read in the helpers below.
 */
public class unit4_consist_viewer extends Applet implements AwtFISTuiImageAccessor, LayoutManager, FISTqueueRunnable,
        FISTdocLoadNotify, PrintFISTclientDest, FISTclientStorage, FISTclientResourceManager, FISTclientHelp,
        FISTqueueFilter, FISText
{

//------------------------------------ INSTANCE VARIABLES --------------------------------------//

private static Vector itsInstances = new Vector();


private boolean itsDontCacheStreams;
private boolean itsAutoCacheResources;
private boolean itsInitedFileCache;

private boolean itsLoadAlwaysMakePages;
private boolean itsShowLoadProgress;

private String  itsHelpURL        = "help.html";
private String  itsHelpTarget     = "_new";
private String  itsContextHelpURL;
private String  itsContextHelpTarget;
private FISTlanguage itsHelpLanguage = null;

private Frame  itsPopup;
private AwtFISTuiPanel             itsContent;
private SharedFISTfonts            itsSharedFonts;
private DocviewFISTclient             itsDocviewClient;
private ProgressFISTscreenGroup    itsProgressScreenGroup;

private ZoomBackFISTclientTool          itsZoomBack = null;

private Hashtable itsFocusables = new Hashtable();

private Hashtable         itsTools = new Hashtable();
private IntObjFISThashtable itsAccelKeys = null;

private AwtFISTuiButton itsLastCpBtn;
private String itsLastCpName;
private String itsLastCpLoc;
private int    itsLastCpState = -1;

private AwtFISTuiList           itsPrintErrorsList;
private PrintAwtFISTbean           itsUiPrintBean = null;

private ComponentLayoutAwtFISTbean itsAnnotLayout;
private boolean                 itsAnnotLayoutHidesAnnots;
private unit4_consist_viewerTM          itsTM;
private unit4_consist_viewerDM          itsDM;
private unit4_consist_viewerAM          itsAM;

private Hashtable  itsGroups;
private Hashtable  itsContents;
private Hashtable  itsCookies;
private Hashtable  itsParams;
private Hashtable  itsDocsExtParams;
private FISTqueue     itsDocQueue;

private String itsResourceVarURL;

private String          itsActivePrefs = null;
private FISTuserPrefs      itsUserPrefs = null;

private FindTextAwtFISTbean         itsFindTextBean = null;

private boolean        itsDebugging = false;
private boolean        itsDateStamp = false;
private boolean        itsTimeStamp = false;
private boolean        itsDebugThreads = false;

private URL itsLoadingURL;
private DocviewFISTclient itsPartialDocviewClient;
private int       itsPartialDocIndex;
private FISTdoc      itsPartialDocBefore;
private FISTdoc      itsPartialDocAfter;
private FISTdocGroup itsPartialDocGroup;
private FISTdoc      itsPartialAddedDoc;

private boolean itsMouseDown;

private int itsLastNumFilesSaved = -1;

/**
 *  Writes specified message to the System.out with a stamp to indicate this
 *  was from the FISTviewer.
 */
private void log(String s)
{
   String s2 = "VIEWER ";

   // The Date is made once so that the date and time stamps describe the same instant.
   if ( itsDateStamp || itsTimeStamp )
   {
      Date d = new Date();

      if ( itsDateStamp )
      {
         String date = FISTdateUtils.getDate(d,"yyyymmdd");
         s2 += date+" ";
      }
      if ( itsTimeStamp )
      {
         String time = FISTdateUtils.getTime(d,"hhmmssmms");
         s2 += time+" ";
      }
   }
   s2 += s;
   System.out.println(s2);
}

/**
 *  Converts specified path into a URL, using the URL of the document base as
 *  the default for relative paths.
 */
private URL makeURL(String s)
{
   // A null path yields null here instead of a URL built from the document base alone.
   if ( s == null )
      return null;
   return FISTnetUtils.makeURL(getDocumentBase(),s);
}

/**
 *  Translates the specified English text into the language of the content
 *  panel, if it has one and knows a translation.
 */
private String translate(String s)
{
   // English text is returned unchanged when there is no content panel, the panel has no language,
   // or the language has no translation for it.
   if ( itsContent != null )
   {
      FISTlanguage itsTranslateLang =
         itsContent.getLanguage();

      if ( itsTranslateLang != null )
      {
         String st = itsTranslateLang.translateEnglish(s);
         if ( st != null )
            return st;
      }
   }
   return s;
}

/**
 *  Given a color name or numeric code (decimal or #hex), will convert it into an
 *  RGB value. Unknown or unparsable values give white.
 */
private int  decodeColor(String color)
{
   // The names and values arrays are parallel; position i of one goes with position i of the
   // other, so both must change together.
   String[]   strings = { "black", "white", "red", "green", "blue", "cyan", "magenta", "yellow", "orange", "pink", "gray", "lightgray", "darkgray" };
   int[] values = { 0x00000000,0x00FFFFFF,0x00FF0000,0x0000FF00, 0x000000FF, 0x0000FFFF, 0x00FF00FF, 0x00FFFF00,0x00FFC800, 0x00FFAFAF, 0x00808080, 0x00C0C0C0, 0x00404040};

   if ( color != null )
   {
      // Names are checked before numeric parsing, and case is ignored, so "Red" and "RED" both
      // give 0x00FF0000.
      for ( int i=0; i<strings.length; i++ )
      {
         if ( color.equalsIgnoreCase(strings[i]) )
            return values[i];
      }
      try
      {
         // A leading "#" means hexadecimal, e.g. "#FF8000" gives 0xFF8000; anything else is parsed
         // as decimal, e.g. "65280" gives 0x00FF00 (green). No range check is done, so a value
         // above 0xFFFFFF or a negative number is returned as is.
         if ( color.startsWith("#") )
            return Integer.parseInt(color.substring(1),16);
         else
            return Integer.parseInt(color);
      }
      catch ( NumberFormatException e ) 
      {
         // Unparsable text falls back to white, the same as a null color.
         return 0x00FFFFFF;
      }
   }
   return 0x00FFFFFF;
}

/**
 *  Converts an alignment name into an alignment code (1-9), or 0 if unknown.
 */
private int decodeAlignment(String align)
{
   String[]   strings = { "topleft", "top", "topright", "left", "center", "right", "bottomleft", "bottom", "bottomright" };
   int[] values = {  1,  2,  3, 4, 5, 6, 7, 8, 9  };

   // The alignment code is the position in the list plus one, giving a 3x3 grid read row by row: 1
   // is top left, 5 is center, 9 is bottom right. The argument must not be null, since
   // equalsIgnoreCase is called on it.
   for ( int i=0; i<strings.length; i++ )
   {
      if ( align.equalsIgnoreCase(strings[i]) )
         return values[i];
   }
   return 0;
}

/**
 *  Makes an icon from the image URL in the named parameter. Its preferred size
 *  comes from the <name>_w and <name>_h parameters, else from the defaults.
 *  Returns null if the parameter gives no URL.
 */
private AwtFISTuiIcon makeIcon(String name, int defW, int defH)
{
   // A missing parameter gives a null path, so makeURL returns null and no icon is made.
   URL   url = makeURL(getParameter(name));
   int   iw = defW;
   int   ih = defH;

   if ( url != null )
   {
      AwtFISTuiIcon icon = new AwtFISTuiIcon(Toolkit.getDefaultToolkit().getImage(url));
      String param;

      param = getParameter(name+"_w");
      if ( param != null )
      {
         try
         {
            iw = Integer.parseInt(param);
         }
         catch (NumberFormatException e)
         {
            // just use default
         }
      }

      param = getParameter(name+"_h");
      if ( param != null )
      {
         try
         {
            ih = Integer.parseInt(param);
         }
         catch (NumberFormatException e)
         {
            // just use default
         }
      }

      // The preferred size is set only when both sizes are positive; a zero or negative width or
      // height from a parameter leaves the icon at its own size rather than the defaults.
      if ( iw > 0 && ih > 0 )
         icon.setPrefSize(iw,ih);

      return icon;
   }
   return null;
}

/**
 *  Looks up an annotation stamp image, makes a raster and returns it.
 */
private FISTraster loadStampImage(String url)
{
   URL        u = makeURL(url);
   FISTdoc doc;

   if ( u != null )
   {
      doc = FISTdocLoadUtils.loadDoc(u, null, null);
      if ( doc != null )
      {
         // Only the first image part that has a raster is used; non-image parts and images without
         // a raster are skipped, and a document with none gives null.
         for ( int i=0; i<doc.getNumDocParts(); i++ )
         {
            FISTdocPart part = doc.getDocPart(i);

            if ( part instanceof FISTdocImage )
            {
               FISTraster image = ((FISTdocImage)part).getImageRaster();

               if ( image != null )
                  return image;
            }
         }
      }
   }
   return null;
}

/**
 *  Maps a bean name to its bean class name. Returns null if the name is
 *  unknown.
 */
private String getBeanClass(String name)
{
      // The keys and classes arrays are parallel: entry i of keys maps to entry i of classes, so
      // an entry added, removed or reordered in one array must be matched in the other or every
      // later name resolves to the wrong bean. Matching ignores case.
      String[] keys = { 
   "pagebuttons",
   "removecurrentdoc",
   "removealldocs",
   "restorecurrentdoc",
   "restorealldocs",
   "newemptydoc",
   "docnotes",
   "bookmark",
   "rotbuttons",
   "horizpanscroll",
   "vertpanscroll",
   "zoommenu",
   "zoomsupermenu",
   "zoomin",
   "zoomout",
   "zoomback",
   "zoomslider",
   "dragzoom",
   "pan",
   "fittowidth",
   "fittoheight",
   "fittowindow",
   "align", 
   "bitmap",
   "grayscale",
   "interactivequality",
   "viewpersistence",
   "rotdoc90",
   "rotdoc180",
   "displaystatus",
   "hidelayers",
   "colorizelayer",
   "transparentannots",
   "transparentoverlay",
   "invertimage",
   "invertdisplay",
   "brightcontrast",
   "brightnessslider",
   "contrastslider",
   "findprev",
   "findnext",
   "hidemarkers",
   "annotruntool",
   "annotpointertool",
   "annotrecttool",
   "annotfilledrecttool",
   "annotovaltool",
   "annotfilledovaltool",
   "annotlinetool",
   "annotopenpolytool",
   "annotclosedpolytool",
   "annotfilledpolytool",
   "annotpencilpolytool",
   "annotpenciltool",
   "annothilightertool",
   "annotrecthilightertool",
   "annotxtool",
   "annotarrowlinetool",
   "annotarrowpolytool",
   "annotcloudtool",
   "annottexttool",
   "annotnotetool",
   "annotrgbcolorpaletteprop",
   "annotrgbcolorsupermenuprop",
   "annotpencolorsupermenuprop",
   "annotfillcolorsupermenuprop",
   "annotlinewidthpaletteprop",
   "annotlinewidthsupermenuprop",
   "annottextprop",
   "annotfontfacemenuprop",
   "annotpointsizemenuprop",
   "annotdeleteop",
   "annotcutop",
   "annotcopyop",
   "annotpasteop",
   "annotmovetobackop",
   "annotmovetofrontop",
   "annotundoop",
   "annotredoop",
   "hidepageswithoutannots"
      };
      // Both "transparentannots" and "transparentoverlay" map to the same overlay bean class, so
      // the two names give the same component.
      String[] classes = {



"fist.beans.awt.PageButtonsAwtFISTbean",
"fist.beans.awt.RemoveCurrentDocAwtFISTbean",
"fist.beans.awt.RemoveAllDocsAwtFISTbean",
"fist.beans.awt.RestoreCurrentDocAwtFISTbean",
"fist.beans.awt.RestoreAllDocsAwtFISTbean",
"fist.beans.awt.NewEmptyDocAwtFISTbean",
"fist.beans.awt.DocNotesAwtFISTbean",
"fist.beans.awt.BookmarkAwtFISTbean",
"fist.beans.awt.RotButtonsAwtFISTbean",
"fist.beans.awt.HorizPanScrollAwtFISTbean",
"fist.beans.awt.VertPanScrollAwtFISTbean",
"fist.beans.awt.ZoomMenuAwtFISTbean",
"fist.beans.awt.ZoomSuperMenuAwtFISTbean",
"fist.beans.awt.ZoomInAwtFISTbean",
"fist.beans.awt.ZoomOutAwtFISTbean",
"fist.beans.awt.ZoomBackAwtFISTbean",
"fist.beans.awt.ZoomSliderAwtFISTbean",
"fist.beans.awt.DragZoomAwtFISTbean",
"fist.beans.awt.PanAwtFISTbean",
"fist.beans.awt.FitToWidthAwtFISTbean",
"fist.beans.awt.FitToHeightAwtFISTbean",
"fist.beans.awt.FitToWindowAwtFISTbean",
"fist.beans.awt.AlignAwtFISTbean",
"fist.beans.awt.BitmapAwtFISTbean",
"fist.beans.awt.GrayscaleAwtFISTbean",
"fist.beans.awt.InteractiveQualityAwtFISTbean",
"fist.beans.awt.ViewPersistenceAwtFISTbean",
"fist.beans.awt.RotDoc90AwtFISTbean",
"fist.beans.awt.RotDoc180AwtFISTbean",
"fist.beans.awt.DisplayStatusAwtFISTbean",
"fist.beans.awt.HideLayersAwtFISTbean",
"fist.beans.awt.ColorizeLayerAwtFISTbean",
"fist.beans.awt.TransparentOverlayAwtFISTbean",
"fist.beans.awt.TransparentOverlayAwtFISTbean",
"fist.beans.awt.InvertImageAwtFISTbean",
"fist.beans.awt.InvertDisplayAwtFISTbean",
"fist.beans.awt.BrightContrastAwtFISTbean",
"fist.beans.awt.BrightnessSliderAwtFISTbean",
"fist.beans.awt.ContrastSliderAwtFISTbean",
"fist.beans.awt.FindPrevAwtFISTbean",
"fist.beans.awt.FindNextAwtFISTbean",
"fist.beans.awt.HideMarkersAwtFISTbean",
"fist.beans.awt.AnnotRunToolAwtFISTbean",
"fist.beans.awt.AnnotPointerToolAwtFISTbean",
"fist.beans.awt.AnnotRectToolAwtFISTbean",
"fist.beans.awt.AnnotFilledRectToolAwtFISTbean",
"fist.beans.awt.AnnotOvalToolAwtFISTbean",
"fist.beans.awt.AnnotFilledOvalToolAwtFISTbean",
"fist.beans.awt.AnnotLineToolAwtFISTbean",
"fist.beans.awt.AnnotOpenPolyToolAwtFISTbean",
"fist.beans.awt.AnnotClosedPolyToolAwtFISTbean",
"fist.beans.awt.AnnotFilledPolyToolAwtFISTbean",
"fist.beans.awt.AnnotPencilPolyToolAwtFISTbean",
"fist.beans.awt.AnnotPencilToolAwtFISTbean",
"fist.beans.awt.AnnotHilighterToolAwtFISTbean",
"fist.beans.awt.AnnotRectHilighterToolAwtFISTbean",
"fist.beans.awt.AnnotXToolAwtFISTbean",
"fist.beans.awt.AnnotArrowLineToolAwtFISTbean",
"fist.beans.awt.AnnotArrowPolyToolAwtFISTbean",
"fist.beans.awt.AnnotCloudToolAwtFISTbean",
"fist.beans.awt.AnnotTextToolAwtFISTbean",
"fist.beans.awt.AnnotNoteToolAwtFISTbean",
"fist.beans.awt.AnnotRGBcolorPalettePropAwtFISTbean",
"fist.beans.awt.AnnotRGBcolorSuperMenuPropAwtFISTbean",
"fist.beans.awt.AnnotPenColorSuperMenuPropAwtFISTbean",
"fist.beans.awt.AnnotFillColorSuperMenuPropAwtFISTbean",
"fist.beans.awt.AnnotLineWidthPalettePropAwtFISTbean",
"fist.beans.awt.AnnotLineWidthSuperMenuPropAwtFISTbean",
"fist.beans.awt.AnnotTextPropAwtFISTbean",
"fist.beans.awt.AnnotFontFaceMenuPropAwtFISTbean",
"fist.beans.awt.AnnotPointSizeMenuPropAwtFISTbean",
"fist.beans.awt.AnnotDeleteOpAwtFISTbean",
"fist.beans.awt.AnnotCutOpAwtFISTbean",
"fist.beans.awt.AnnotCopyOpAwtFISTbean",
"fist.beans.awt.AnnotPasteOpAwtFISTbean",
"fist.beans.awt.AnnotMoveToBackOpAwtFISTbean",
"fist.beans.awt.AnnotMoveToFrontOpAwtFISTbean",
"fist.beans.awt.AnnotUndoOpAwtFISTbean",
"fist.beans.awt.AnnotRedoOpAwtFISTbean",
"fist.beans.awt.HidePagesWithoutAnnotsAwtFISTbean"
      };

      // Linear scan over the parallel arrays; the first match wins. A null name never matches and
      // yields null.
      for ( int i=0; i<keys.length; i++ )
      {
         if ( keys[i].equalsIgnoreCase(name) )
            return classes[i];
      }
      return null;
}

/**
 *  Creates a new SaveExportFileAwtFISTbean.
 */
private Component newSaveExportFile(String[] constraints, String exportType)
{
   SaveExportFileAwtFISTbean bean = new SaveExportFileAwtFISTbean(constraints);
   String            str;

   if ( getBoolParamF("savefile_support_downloads") )
      bean.setSupportDownloads(true);

   if ( getBoolParamF("savefile_default_downloads") )
      bean.setDownloadsMode(true);

   str = getParameter("savefile_directory");
   if ( str != null )
      bean.setDirectory(str);

   str = getParameter("savefile_filename");
   if ( str != null )
      bean.setFileName(str);

   str = getParameter("savefile_downloads_filename");
   if ( str != null )
      bean.setDownloadsFileName(str);

   String from, to;
   from = getParameter("savefile_driverange_from");
   to   = getParameter("savefile_driverange_to");
   // Only the first character of each drive range parameter is used; both must be present and
   // non-empty, since charAt(0) on an empty string throws.
   if ( from != null && to != null )
      bean.setDriveRange(from.charAt(0), to.charAt(0));

   if ( getBoolParamF("savefile_destyle_text_exports") )
      bean.setDestyleTextExports(true);

   // This is always set, defaulting to true when the parameter is absent, unlike the optional
   // settings above it that are applied only when given.
   bean.setUseDocviewDisplayEngine(getBoolParamT("shared_display_engine"));

   // Annotation mode codes: 0 is the default when the parameter is missing or unrecognised, 1 is
   // include, 2 is burn, -1 is do_not_support. Matching ignores case.
   int annotsMode = 0;
   str = getParameter("savefile_annotations");
   if ( str != null )
   {
      if ( str.equalsIgnoreCase("include") )
         annotsMode = 1;
      else if ( str.equalsIgnoreCase("burn") )
         annotsMode = 2;
      else if ( str.equalsIgnoreCase("do_not_support") )
         annotsMode = -1;
   }
   bean.setAnnotsMode(annotsMode);

   if ( exportType != null )
      bean.setExportType(exportType);

   return bean;
}

/**
 *  Creates a PrintAwtFISTbean and transfers parameter settings to it.
 */
private PrintAwtFISTbean makePrintBean()
{
   PrintAwtFISTbean bean = new PrintAwtFISTbean();
   AwtFISTuiIcon    icon;

   if ( (icon = makeIcon("printtool_icon",24,24)) != null )
      bean.changeIcon(icon);

   // -1 marks "no style given"; a missing, unparsable or negative value leaves the bean's own
   // dialog style in place.
   int dialogStyle = -1;
   String str = getParameter("print_dialog_style");
   if ( str != null )
   {
      try
      {
         dialogStyle = Integer.parseInt(str);
      }
      catch (NumberFormatException e)
      {
         // Ignore it
      }
   }

   if ( dialogStyle >= 0 )
      bean.setDialogStyle(dialogStyle);

   str = getParameter("print_dialog_bias");
   // Any value containing "vertical" anywhere, in any case, turns the vertical bias on; other
   // values leave the bean's default.
   if ( str != null && str.toLowerCase().indexOf("vertical") >= 0 )
      bean.setVerticalBias(true);

   str = getParameter("print_default");
   if ( str != null )
   {
      str = str.toLowerCase();
      // Matching is by substring and is tried in this order, so a value naming several choices
      // takes the first one found: "current" is 0, "all" is 1, "selected" is 2, "bookmarked" is 3.
      // A value with none of these leaves the bean's default.
      if ( str.indexOf("current") >= 0 )
         bean.setWhat(0);
      else if ( str.indexOf("all") >= 0 )
         bean.setWhat(1);
      else if ( str.indexOf("selected") >= 0 )
         bean.setWhat(2);
      else if ( str.indexOf("bookmarked") >= 0 )
         bean.setWhat(3);
   }

   if ( getBoolParamF("print_support_display") )
      bean.setSupportDisplay(true);

   str = getParameter("print_notes");
   if ( str != null && str.equalsIgnoreCase("do_not_support") )
      bean.setSupportNotes(false);

   // Editing of headers and footers is on unless the parameter turns it off, so the bean is
   // changed only in that case.
   if ( !getBoolParamT("headers_footers_editable") )
      bean.setHeadersFootersEditable(false);

   str = getParameter("max_copies");
   if ( str != null )
   {
      try
      {
         // An unparsable max_copies is ignored and the bean keeps its own limit; no range check is
         // done on a parsed value.
         bean.setMaxCopies(Integer.parseInt(str));
      }
      catch (NumberFormatException e)
      {
      }
   }

   if ( getBoolParamF("no_system_print_dialogs") )
      bean.setNoDialogs(true);

   // As in the save/export bean, the shared display engine setting defaults to true.
   bean.setUseDocviewDisplayEngine(getBoolParamT("shared_display_engine"));

   return bean;
}

}
