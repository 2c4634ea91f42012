import elneRel.AppletJavascript;
import elneRel.BaseFISTpropsLoader;
import elneRel.ByteFISTbuffer;
import elneRel.CharFISTbuffer;
import elneRel.CrcFISTbyteProcessor;
import elneRel.FIST214Utils;
import elneRel.FISTa;
import elneRel.FISTcombo;
import elneRel.FISTdateUtils;
import elneRel.FISText;
import elneRel.FISTlanguage;
import elneRel.FISTmemoryManager;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTnetUtils;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTsysUtils;
import elneRel.FISTtextUtils;
import elneRel.FISTuserPrefs;
import elneRel.FISTutfUtils;
import elneRel.HashtableFISTloader;
import elneRel.IntObjFISThashtable;
import elneRel.Java2FISTuserPrefs;
import elneRel.LocalFISTenvironment;
import elneRel.StdCharFISTreader;
import elneRel.StdFISTextQuerier;
import elneRel.StdFISTfileCache;
import elneRel.StdFISTmenuExt;
import elneRel.StdFISTprogress;
import elneRel.StringCharFISTreader;
import elneRel.beans.FISTbeanPrintSpec;
import elneRel.beans.FISTbeanUtils;
import elneRel.beans.awt.AnnotImageStampToolAwtFISTbean;
import elneRel.beans.awt.AnnotNewNoteIconAwtFISTbean;
import elneRel.beans.awt.AnnotTextStampToolAwtFISTbean;
import elneRel.beans.awt.AnnotateAwtFISTbean;
import elneRel.beans.awt.AnnotsListAwtFISTbean;
import elneRel.beans.awt.AwtFISTbeanUtils;
import elneRel.beans.awt.BaseAnnotToolAwtFISTbean;
import elneRel.beans.awt.BaseToolAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.DocviewAwtFISTbean;
import elneRel.beans.awt.FindTextAwtFISTbean;
import elneRel.beans.awt.FlyingMagAwtFISTbean;
import elneRel.beans.awt.FlyingMarkersAwtFISTbean;
import elneRel.beans.awt.HelpAwtFISTbean;
import elneRel.beans.awt.HorizSystemInfoAwtFISTbean;
import elneRel.beans.awt.InfoLogoAwtFISTbean;
import elneRel.beans.awt.LanguageAwtFISTbean;
import elneRel.beans.awt.PageMenuAwtFISTbean;
import elneRel.beans.awt.PageSuperMenuAwtFISTbean;
import elneRel.beans.awt.PrintAwtFISTbean;
import elneRel.beans.awt.SaveAllAwtFISTbean;
import elneRel.beans.awt.SaveAnnotsAwtFISTbean;
import elneRel.beans.awt.SaveAwtFISTbean;
import elneRel.beans.awt.SaveExportFileAwtFISTbean;
import elneRel.beans.awt.SaveNotesAwtFISTbean;
import elneRel.beans.awt.SelectImageAwtFISTbean;
import elneRel.beans.awt.SelectTextAwtFISTbean;
import elneRel.beans.awt.VertSystemInfoAwtFISTbean;
import elneRel.client.AnnotDocviewFISTclient;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DisplayClientXformWriter;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientPrintSpec;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclient;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.SaveAnnotsFISTclient;
import elneRel.client.SaveNotesFISTclient;
import elneRel.client.tools.AnnotNewNoteIconFISTclientTool;
import elneRel.client.tools.AnnotNewTextStampFISTclientTool;
import elneRel.client.tools.FISTclientToolAnnotProcessor;
import elneRel.client.tools.HorizPanScrollFISTclientTool;
import elneRel.client.tools.OpenIconFISTclientTool;
import elneRel.client.tools.VertPanScrollFISTclientTool;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.CompoundFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewPlacement;
import elneRel.doc.FISTdocViewPlacementLoader;
import elneRel.doc.StdFISTdocGroup;
import elneRel.doc.StdFISTdocViewPlacement;
import elneRel.doc.load.FISTdocLoadConfig;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.load.FISTdocLoader;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecLoader;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecSaver;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.doc.spec.FISTdocViewableSpecLoader;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DocexportFISTengine;
import elneRel.imaging.FISTgraphicUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.awt.AwtFISTrasterFactory;
import elneRel.imaging.screen.IconsFISTscreenGroup;
import elneRel.imaging.screen.ProgressFISTscreenGroup;
import elneRel.imaging.screen.StdFISTscreen;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiProgressPanel;
import elneRel.ui.FISTuiRasterDisplay;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCanvas;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiChoiceTool;
import elneRel.ui.awt.AwtFISTuiCollapsablePanel;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiFrame;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextEditor;
import elneRel.ui.awt.AwtFISTuiUtils;
import elneRel.ui.awt.AwtFISTuiVertToolbar;
import elneRel.ui.awt.AwtFISTuiViewerLayout;
import elneRel.ui.awt.AwtFISTuiWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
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



private boolean itsInitedFileCache;


private String  itsHelpURL        = "help.html";
private String  itsHelpTarget     = "_new";
private FISTlanguage itsHelpLanguage = null;

private Frame  itsPopup;
private AwtFISTuiPanel             itsContent;
private SharedFISTfonts            itsSharedFonts;
private ProgressFISTscreenGroup    itsProgressScreenGroup;

private ZoomBackFISTclientTool          itsZoomBack = null;

private Hashtable itsFocusables = new Hashtable();

private Hashtable         itsTools = new Hashtable();
private IntObjFISThashtable itsAccelKeys = null;

private AwtFISTuiButton itsLastCpBtn;
private String itsLastCpName;

private PrintAwtFISTbean           itsUiPrintBean = null;

private ComponentLayoutAwtFISTbean itsAnnotLayout;
private boolean                 itsAnnotLayoutHidesAnnots;
private unit4_consist_viewerTM          itsTM;
private unit4_consist_viewerDM          itsDM;
private unit4_consist_viewerAM          itsAM;

private Hashtable  itsGroups;
private FISTqueue     itsDocQueue;

private String itsResourceVarURL;

private String          itsActivePrefs = null;
private FISTuserPrefs      itsUserPrefs = null;

private FindTextAwtFISTbean         itsFindTextBean = null;

private boolean        itsDateStamp = false;
private boolean        itsTimeStamp = false;
private boolean        itsDebugThreads = false;

private URL itsLoadingURL;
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



"elneRel.beans.awt.PageButtonsAwtFISTbean",
"elneRel.beans.awt.RemoveCurrentDocAwtFISTbean",
"elneRel.beans.awt.RemoveAllDocsAwtFISTbean",
"elneRel.beans.awt.RestoreCurrentDocAwtFISTbean",
"elneRel.beans.awt.RestoreAllDocsAwtFISTbean",
"elneRel.beans.awt.NewEmptyDocAwtFISTbean",
"elneRel.beans.awt.DocNotesAwtFISTbean",
"elneRel.beans.awt.BookmarkAwtFISTbean",
"elneRel.beans.awt.RotButtonsAwtFISTbean",
"elneRel.beans.awt.HorizPanScrollAwtFISTbean",
"elneRel.beans.awt.VertPanScrollAwtFISTbean",
"elneRel.beans.awt.ZoomMenuAwtFISTbean",
"elneRel.beans.awt.ZoomSuperMenuAwtFISTbean",
"elneRel.beans.awt.ZoomInAwtFISTbean",
"elneRel.beans.awt.ZoomOutAwtFISTbean",
"elneRel.beans.awt.ZoomBackAwtFISTbean",
"elneRel.beans.awt.ZoomSliderAwtFISTbean",
"elneRel.beans.awt.DragZoomAwtFISTbean",
"elneRel.beans.awt.PanAwtFISTbean",
"elneRel.beans.awt.FitToWidthAwtFISTbean",
"elneRel.beans.awt.FitToHeightAwtFISTbean",
"elneRel.beans.awt.FitToWindowAwtFISTbean",
"elneRel.beans.awt.AlignAwtFISTbean",
"elneRel.beans.awt.BitmapAwtFISTbean",
"elneRel.beans.awt.GrayscaleAwtFISTbean",
"elneRel.beans.awt.InteractiveQualityAwtFISTbean",
"elneRel.beans.awt.ViewPersistenceAwtFISTbean",
"elneRel.beans.awt.RotDoc90AwtFISTbean",
"elneRel.beans.awt.RotDoc180AwtFISTbean",
"elneRel.beans.awt.DisplayStatusAwtFISTbean",
"elneRel.beans.awt.HideLayersAwtFISTbean",
"elneRel.beans.awt.ColorizeLayerAwtFISTbean",
"elneRel.beans.awt.TransparentOverlayAwtFISTbean",
"elneRel.beans.awt.TransparentOverlayAwtFISTbean",
"elneRel.beans.awt.InvertImageAwtFISTbean",
"elneRel.beans.awt.InvertDisplayAwtFISTbean",
"elneRel.beans.awt.BrightContrastAwtFISTbean",
"elneRel.beans.awt.BrightnessSliderAwtFISTbean",
"elneRel.beans.awt.ContrastSliderAwtFISTbean",
"elneRel.beans.awt.FindPrevAwtFISTbean",
"elneRel.beans.awt.FindNextAwtFISTbean",
"elneRel.beans.awt.HideMarkersAwtFISTbean",
"elneRel.beans.awt.AnnotRunToolAwtFISTbean",
"elneRel.beans.awt.AnnotPointerToolAwtFISTbean",
"elneRel.beans.awt.AnnotRectToolAwtFISTbean",
"elneRel.beans.awt.AnnotFilledRectToolAwtFISTbean",
"elneRel.beans.awt.AnnotOvalToolAwtFISTbean",
"elneRel.beans.awt.AnnotFilledOvalToolAwtFISTbean",
"elneRel.beans.awt.AnnotLineToolAwtFISTbean",
"elneRel.beans.awt.AnnotOpenPolyToolAwtFISTbean",
"elneRel.beans.awt.AnnotClosedPolyToolAwtFISTbean",
"elneRel.beans.awt.AnnotFilledPolyToolAwtFISTbean",
"elneRel.beans.awt.AnnotPencilPolyToolAwtFISTbean",
"elneRel.beans.awt.AnnotPencilToolAwtFISTbean",
"elneRel.beans.awt.AnnotHilighterToolAwtFISTbean",
"elneRel.beans.awt.AnnotRectHilighterToolAwtFISTbean",
"elneRel.beans.awt.AnnotXToolAwtFISTbean",
"elneRel.beans.awt.AnnotArrowLineToolAwtFISTbean",
"elneRel.beans.awt.AnnotArrowPolyToolAwtFISTbean",
"elneRel.beans.awt.AnnotCloudToolAwtFISTbean",
"elneRel.beans.awt.AnnotTextToolAwtFISTbean",
"elneRel.beans.awt.AnnotNoteToolAwtFISTbean",
"elneRel.beans.awt.AnnotRGBcolorPalettePropAwtFISTbean",
"elneRel.beans.awt.AnnotRGBcolorSuperMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotPenColorSuperMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotFillColorSuperMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotLineWidthPalettePropAwtFISTbean",
"elneRel.beans.awt.AnnotLineWidthSuperMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotTextPropAwtFISTbean",
"elneRel.beans.awt.AnnotFontFaceMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotPointSizeMenuPropAwtFISTbean",
"elneRel.beans.awt.AnnotDeleteOpAwtFISTbean",
"elneRel.beans.awt.AnnotCutOpAwtFISTbean",
"elneRel.beans.awt.AnnotCopyOpAwtFISTbean",
"elneRel.beans.awt.AnnotPasteOpAwtFISTbean",
"elneRel.beans.awt.AnnotMoveToBackOpAwtFISTbean",
"elneRel.beans.awt.AnnotMoveToFrontOpAwtFISTbean",
"elneRel.beans.awt.AnnotUndoOpAwtFISTbean",
"elneRel.beans.awt.AnnotRedoOpAwtFISTbean",
"elneRel.beans.awt.HidePagesWithoutAnnotsAwtFISTbean"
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




    /**
     * Builds the toolbar component for a bean name, matched case-insensitively. It returns null
     * when no bean, class or canvas size matches. An unmatched or null result is possible, so
     * callers must handle null.
     */
    private Component makeBean(String beanName, boolean vertical) {
        if ("help".equalsIgnoreCase(beanName)) {
            // help bean
            HelpAwtFISTbean tbean = new HelpAwtFISTbean();
            // If makeURL returns null, the help URL is simply not set and the bean keeps its own
            // default. The target is always set.
            URL url = makeURL(itsHelpURL);
            if (url != null) {
                tbean.setHelpURLstring(url.toExternalForm());
            }
            tbean.setHelpURLtarget(itsHelpTarget);
            return tbean;
        } else if ("systeminfo".equalsIgnoreCase(beanName)) {
            String[] infoLines = new String[] { "<B>Build Version: </B>elneRel",
                                                "<B>Build Date: </B>2014/01/19"
                                              };
            if (vertical) {
                return new VertSystemInfoAwtFISTbean(infoLines, true, true, true, true, true);
            }
            return new HorizSystemInfoAwtFISTbean(infoLines, true, true, true, true, true);
        } else if ("pagemenu".equalsIgnoreCase(beanName)) {
            // pagemenu bean
            return new PageMenuAwtFISTbean(getParameter("pagemenu_format"));
        } else if ("pagesupermenu".equalsIgnoreCase(beanName)) {
            // pagemenu supermenu bean
            return new PageSuperMenuAwtFISTbean(getParameter("pagemenu_format"));
        } else if ("flyingmag".equalsIgnoreCase(beanName)) {
            // flyingmag bean
            FlyingMagAwtFISTbean tbean = new FlyingMagAwtFISTbean();
            String placement = getParameter("flyingmag_initial_placement");
            if (placement != null) {
                // When the applet has not been sized yet, its width or height is 0. In that case
                // the parent's size is used, but only if both of the parent's sides are positive.
                // Otherwise the zero size is passed through as it is.
                Dimension area = size();
                if (area != null) {
                    if ((area.width==0) || (area.height==0)) {
                        Container parent = getParent();    // try parent (if exist / available)
                        if (parent != null) {
                            Dimension parSize = parent.size();
                            if ((parSize!=null) && (parSize.width>0) && (parSize.height>0)) {
                                area = parSize;
                            }
                        }
                    }
                    tbean.place(placement, area.width, area.height);
                }
            }
            String zoom = getParameter("flyingmag_initial_zoom");
            if (zoom != null) {
                tbean.zoom(zoom);
            }
            return tbean;
        } else if ("cplayout".equalsIgnoreCase(beanName)) {
            // cplayout bean
            String[] layoutOptions = { "leftthumbs", "topthumbs", "rightthumbs", "bottomthumbs", "onlythumbs", "nothumbs" };
            String cpName = getParameter("cp_name");
            if (cpName == null) {
                cpName = "Control Panel";  // default
            }
            // The icon list and the menu entries are created in a fixed order. configCpButton and
            // the choice handler may rely on these positions, so keep the order.
            AwtFISTuiChoice choice = new AwtFISTuiChoiceTool(new AwtFISTuiIcon(layoutOptions), cpName);
            choice.setTooltip(cpName + " Layout");
            choice.addItem("Collapse " + cpName);
            choice.addItem("Expand " + cpName);
            choice.addSeparator();
            choice.addItem("Move " + cpName + " to Left");
            choice.addItem("Move " + cpName + " to Top");
            choice.addItem("Move " + cpName + " to Right");
            choice.addItem("Move " + cpName + " to Bottom");
            // The control panel starts expanded unless "cp_collapsed" is true, and its location
            // defaults to "left".
            configCpButton(choice, cpName, getParam("cp_location", "left"), !getBoolParamF("cp_collapsed"), true);
            return choice;
        } else if ("print".equalsIgnoreCase(beanName)) {
            // print bean
            return makePrintBean();
        } else if ("selectimage".equalsIgnoreCase(beanName)) {
            // selectimage bean
            SelectImageAwtFISTbean tbean = new SelectImageAwtFISTbean();
            tbean.setUseDisplayEngine(getBoolParamT("shared_display_engine"));
            tbean.setUseCurrentZoom(getBoolParamF("selectimage_current_zoom"));
            return tbean;
        } else if ("selecttext".equalsIgnoreCase(beanName)) {
            // selecttext bean
            return new SelectTextAwtFISTbean(getBoolParamF("selecttext_rect_mode"));
        } else if ("save".equalsIgnoreCase(beanName)) {
            // save bean
            return new SaveAwtFISTbean(this);
        } else if ("savefiletiff".equalsIgnoreCase(beanName)) {
            // savefiletiff bean
            return newSaveExportFile(new String[] { "TIFF" }, null);
        } else if ("savefilepng".equalsIgnoreCase(beanName)) {
            // savefilepng bean
            return newSaveExportFile(new String[] { "PNG" }, null);
        } else if ("savefilechoice".equalsIgnoreCase(beanName)) {
            // savefilechoice bean
            String[] fileTypes = new String[] { "TIFF", "PNG", "BMP", "Text" };  // default
            String typesParam = getParameter("savefilechoice_types");
            if (typesParam != null) {
                typesParam = typesParam.toLowerCase();
                // order the listed types by where they appear in the parameter
                IntObjFISThashtable foundTypes = new IntObjFISThashtable();
                for (int i=0; i<fileTypes.length; i++) {
                    // The match is a plain substring test, so any parameter text that contains a
                    // type name selects that type, even when other words surround it.
                    int pos = typesParam.indexOf(fileTypes[i].toLowerCase());
                    if (pos >= 0) {
                        foundTypes.put(pos, fileTypes[i]);
                    }
                }
                // If no listed type matches, this null check skips the replacement and the four
                // default types stay in their default order.
                int[] keys = foundTypes.getKeys();
                if (keys != null) {
                    FISTsysUtils.sort(keys);
                    String[] sorted = new String[keys.length];
                    for (int i=0; i<sorted.length; i++) {
                        sorted[i] = (String)foundTypes.get(keys[i]);
                    }
                    fileTypes = sorted;
                }
                // The table is emptied only after the sorted array is built from it, so clearing
                // it earlier would leave every entry null.
                foundTypes.clear();
            }
            return newSaveExportFile(fileTypes, getParameter("savefilechoice_default_type"));
        } else if ("findtext".equalsIgnoreCase(beanName)) {
            // findtext bean
            FindTextAwtFISTbean tbean = new FindTextAwtFISTbean();
            // text
            String text = getParam("findtext_text", null);
            if (text != null) {
                tbean.setText(text);
            }
            String where = getParameter("findtext_where");
            // Unrecognized values leave the bean's own default in place. The mapping is current
            // doc = 0, all docs = 1, selected pages = 2 and bookmarked pages = 3.
            if (where != null) {
                if (where.equalsIgnoreCase("current doc")) {
                    tbean.setWhere(0);
                } else if (where.equalsIgnoreCase("all docs")) {
                    tbean.setWhere(1);
                } else if (where.equalsIgnoreCase("selected pages")) {
                    tbean.setWhere(2);
                } else if (where.equalsIgnoreCase("bookmarked pages")) {
                    tbean.setWhere(3);
                }
            }
            String what = getParameter("findtext_what");
            // The mapping is any words = 0, all words = 1 and exact phrase = 2. Any other text is
            // ignored.
            if (what != null) {
                if (what.equalsIgnoreCase("any words")) {
                    tbean.setWhat(0);
                } else if (what.equalsIgnoreCase("all words")) {
                    tbean.setWhat(1);
                } else if (what.equalsIgnoreCase("exact phrase")) {
                    tbean.setWhat(2);
                }
            }
            // These options can only be switched on here. A false or missing parameter leaves the
            // bean's default unchanged.
            if (getBoolParamF("findtext_match_case")) tbean.setMatchCase(true);
            if (getBoolParamF("findtext_match_whole_words")) tbean.setMatchWholeWords(true);
            if (getBoolParamF("findtext_search_page_props")) tbean.setSearchPageProps(true);
            if (getBoolParamF("findtext_bookmark_found_pages")) tbean.setBookmarkFoundPages(true);
            if (getBoolParamF("findtext_replace_existing_bookmarks")) tbean.setReplaceExistingBookmarks(true);
            // The last findtext bean built is the one kept, so creating it twice replaces the
            // earlier reference.
            itsFindTextBean = tbean;
            return tbean;
        } else if ("flyingmarkers".equalsIgnoreCase(beanName)) {
            // flyingmarkers bean
            FlyingMarkersAwtFISTbean tbean = new FlyingMarkersAwtFISTbean();
            // initial placement
            String placement = getParameter("flyingmarkers_initial_placement");
            if (placement != null) {
                // Same sizing fallback as for the flying magnifier: the parent's size replaces a
                // zero applet size only when both parent sides are positive.
                Dimension area = size();
                if (area != null) {
                    if ((area.width==0) || (area.height==0)) {
                        Container parent = getParent();    // try parent (if exist / available)
                        if (parent != null) {
                            Dimension parSize = parent.size();
                            if ((parSize!=null) && (parSize.width>0) && (parSize.height>0)) {
                                area = parSize;
                            }
                        }
                    }
                    tbean.place(placement, area.width, area.height);
                }
            }
            String title = getParameter("flyingmarkers_window_title");
            if (title != null) {
                tbean.setWindowTitle(title);
            }
            if (getBoolParamF("flyingmarkers_auto_popup")) {
                tbean.setAutoPopup(true);
            }
            if (getBoolParamF("flyingmarkers_monospaced")) {
                tbean.setMonospaced(true);
            }
            String markerFormat = getParameter("flyingmarkers_marker_format");
            if (markerFormat != null) {
                tbean.setMarkerFormat(markerFormat);
            }
            // Shared fonts are passed on only when they already exist at the time the bean is
            // built.
            if (itsSharedFonts != null) {
                tbean.setSharedFonts(itsSharedFonts);
            }
            String exportDir = getParameter("export_directory");
            if (exportDir != null) {
                tbean.setExportDirectory(exportDir);
            }
            String exportName = getParameter("export_filename");
            if (exportName != null) {
                tbean.setExportFileName(exportName);
            }
            return tbean;
        } else if ("annotnewnoteicon".equalsIgnoreCase(beanName)) {
            // annotnewnoteicon bean
            AnnotNewNoteIconAwtFISTbean tbean = new AnnotNewNoteIconAwtFISTbean();
            if (getBoolParamF("noteicon_single_mode")) {
                tbean.setSingleMode(true);
            }
            if (getBoolParamF("noteicon_deletewhenempty")) {
                tbean.setDeleteWhenEmpty(true);
            }
            String addBefore = getParameter("noteicon_addbefore");
            if (addBefore != null) {
                tbean.setAddBefore(FISTtextUtils.styleHTML(addBefore));
            }
            String addAfter = getParameter("noteicon_addafter");
            if (addAfter != null) {
                tbean.setAddAfter(FISTtextUtils.styleHTML(addAfter));
            }
            return tbean;
        } else if ("saveannotsmodca".equalsIgnoreCase(beanName)) {
            // saveannotsmodca bean
            return new SaveAnnotsAwtFISTbean("MODCA", this);
        } else if ("saveallmodca".equalsIgnoreCase(beanName)) {
            // saveallmodca bean
            return new SaveAllAwtFISTbean("MODCA", this, this);
        } else if ("annotlayout".equalsIgnoreCase(beanName)) {
            // annotlayout bean
            return itsAnnotLayout;
        } else if ("savenotes".equalsIgnoreCase(beanName)) {
            // savenotes bean
            return new SaveNotesAwtFISTbean(this);
        } else if ("language".equalsIgnoreCase(beanName)) {
            // language bean
            LanguageAwtFISTbean tbean = new LanguageAwtFISTbean();
            // Without content, the language bean keeps its own default language.
            if (itsContent != null) {
                tbean.setLanguage(itsContent.getLanguage());
            }
            return tbean;
        }
        // no bean, try class
        String beanClass = getBeanClass(beanName);
        if (beanClass != null) {
            // A class whose instance is not a Component is ignored, and the method falls through
            // to return null.
            Object o = LocalFISTenvironment.newClass(beanClass);
            if ((o != null) && (o instanceof Component)) {
                return (Component)o;
            }
        } else {
            // no bean class either, try inline canvas size: "w,h" or a single size for both
            int width = -1;
            int height = -1;
            try {
                // A name with a comma is read as "width,height", for example "20,0" gives a 20x0
                // canvas. A name without a comma is used for both sides, so "8" gives an 8x8
                // canvas.
                int commaPos = beanName.indexOf(',');
                if (commaPos >= 0) {
                    width = Integer.parseInt(beanName.substring(0, commaPos));
                    height = Integer.parseInt(beanName.substring(commaPos + 1));
                } else {
                    width = Integer.parseInt(beanName);
                    height = width;
                }
            } catch (NumberFormatException exc) {
            }
            // A canvas is built only when both sizes are non-negative and at least one is
            // positive. "0,0", negative values and unparsable text all fall through and return
            // null.
            if ((width >= 0) && (height >= 0) && ((width > 0) || (height > 0))) {
                AwtFISTuiCanvas canvas = new AwtFISTuiCanvas();
                canvas.setPrefSize(width, height);
                canvas.setToolbarHideable(true);
                return canvas;
            }
        }
        return null;
    }

    /**
     * Adds one component to whichever toolbars are non-null, and it may add it to both. The
     * main-logo flag takes precedence over inf, and inf takes precedence over spaced.
     */
    private void doAdd(AwtFISTuiHorizToolbar horizToolbar,
                       AwtFISTuiVertToolbar vertToolbar,
                       boolean spaced,
                       boolean inf,
                       boolean mainLogo,
                       Component component)
    {
        if (horizToolbar != null) {
            // Only the first main logo is kept. A later main logo is dropped silently and is not
            // added as an ordinary tool.
            if (mainLogo) {
                // only FIRST main logo counts
                if (horizToolbar.getMainLogo() == null) {
                    // The vertical toolbar has no separate inf main logo, so inf only affects the
                    // horizontal one.
                    if (inf) {
                        horizToolbar.setInfMainLogo(component);
                    } else {
                        horizToolbar.setMainLogo(component);
                    }
                }
            } else if (inf) {
                horizToolbar.addInfTool(component);
            } else if (spaced) {
                horizToolbar.addSpacedTool(component);
            } else {
                horizToolbar.addTool(component);
            }
        }
        if (vertToolbar != null) {
            if (mainLogo) {
                // only FIRST main logo counts
                if (vertToolbar.getMainLogo() == null) {
                    vertToolbar.setMainLogo(component);
                }
            } else if (inf) {
                vertToolbar.addInfTool(component);
            } else if (spaced) {
                vertToolbar.addSpacedTool(component);
            } else {
                vertToolbar.addTool(component);
            }
        }
    }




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
                  if (! addDocs || addAnnots || toolbar != null) {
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

/*
 * Applet that also serves as its own layout manager, queue runnable, load notifier and client
 * storage, so one instance carries all of those roles.
 */

	private String itsLastCpLoc;





	// Maps a spec string to a bit set of parts; an empty or missing spec selects all parts.
	private int specStates(String spec)
	{

		int specs = 0;
		if (spec != null && spec.length() > 0) {
			// Substring match, so "allviews" or "views,notes" still set their bits.
			String tspecs = spec.toLowerCase();
			if (tspecs.indexOf("views") >= 0) {
				specs |= 1;
			}
			if (tspecs.indexOf("annots") >= 0) {
				specs |= 2;
			}
			if (tspecs.indexOf("notes") >= 0) {
				specs |= 4;
			}
			if (tspecs.indexOf("bookmarks") >= 0) {
				specs |= 8;
			}
			if (tspecs.indexOf("hiddens") >= 0) {
				specs |= 0x10;
			}
		} else {
			// 31 is all five bits 1|2|4|8|0x10; a spec naming none of the words yields 0, not all
			// parts.
			specs = 31;
		}
		return specs;
	}

	private void configCpButton(
		AwtFISTuiButton button,
		String name,
		String loc,
		boolean loaded,
		boolean ui)
	{
		// Recorded before the null checks, so the state changes even when no button is available.
		itsLastCpState = (loaded ? 0 : 1);

		// A null argument reuses the last remembered value; a non-null one replaces it, so later
		// calls may pass null for unchanged settings.
		if (button == null) {
			button = itsLastCpBtn;
		} else {
			itsLastCpBtn = button;
		}
		if (button == null) {
			return;
		}

		if (name == null) {
			name = itsLastCpName;
		} else {
			itsLastCpName = name;
		}

		if (loc == null) {
			loc = itsLastCpLoc;
		} else {
			itsLastCpLoc = loc;
		}
		int position;
		if ("bottom".equalsIgnoreCase(loc)) {
			position = 3;
		} else if ("top".equalsIgnoreCase(loc)) {
			position = 1;
		} else if ("right".equalsIgnoreCase(loc)) {
			position = 2;
		} else {
			// Any unrecognised or null location falls back to position 0.
			position = 0;
		}

		if (button instanceof AwtFISTuiChoice) {
			AwtFISTuiChoice comboBox = (AwtFISTuiChoice)button;
			comboBox.enableAll();
			if (!loaded) {
				comboBox.disableItem(0);
			}
			if (!ui) {
				comboBox.disableItem(1);
			}
			// the item for the current location is disabled
			comboBox.disableItem(3 + position);
		}
		int iconIndex;
		// A missing ui takes precedence over not loaded; otherwise the icon index equals the
		// position.
		if (!ui) {
			iconIndex = 4;
		} else if (!loaded) {
			iconIndex = 5;
		} else {
			iconIndex = position;
		}
		button.setIconIndex(iconIndex);
	}

	@Override
	public void layout()
	{
		Dimension size = size();
		if (size != null) {
			if (itsDebugging) {
				log("layout: w=" + size.width + ", h=" + size.height);
			}

			// A zero-sized applet is grown to its parent's size before the normal layout runs.
			if (size.width == 0 || size.height == 0) {
				Container parent = getParent();
				if (parent != null) {
					Dimension parentSize = parent.size();
					if (parentSize != null && parentSize.width > 0 &&
							parentSize.height > 0)
					{
						if (itsDebugging) {
							log("resize: w=" + parentSize.width +
								", h=" + parentSize.height);
						}
						resize(parentSize.width, parentSize.height);
					}
				}
			}
		}
		super.layout();
	}












    /** Called at applet's start. */
    @Override
    public void start()
        {
        // Every start adds this applet to the shared static list.
        itsInstances.addElement(this);

        unit4_consist_viewerLanguages.init();

        String licenseText = getParameter("fist_license");
        if (licenseText != null)
            LocalFISTenvironment.register(licenseText);

        // Debugging:
        boolean debug = false;
        // Debugging is on when the parameter contains "viewer" anywhere, in any case, for example
        // "Loader,Viewer".
        String debugging = getParameter("debugging");
        if ((debugging != null) &&
            (debugging.toLowerCase().indexOf("viewer") >= 0))
            debug = true;
        itsDebugging = debug;
        itsDateStamp = getBoolParamF("debug_datestamp");
        itsTimeStamp = getBoolParamF("debug_timestamp");
        itsDebugThreads = getBoolParamF("debug_threads");

        // Other licenses:
        for (int i = 0; i < 100; i++)
            {
            String paramName = "other_license";
            if (i > 0)
                paramName += ("" + i);
            licenseText = getParameter(paramName);
            if (licenseText != null)
                { LocalFISTenvironment.register(licenseText); continue; }
            if (i >= 2)
                break;
            }

        // Log System Properties (to help with debugging something to a specific
        // virtual machine).
        if (getBoolParamF("sysprops2console"))
            {
            try
                {
                Properties props = System.getProperties();
                if (props != null)
                    {
                    Enumeration enu = props.propertyNames();
                    if (enu != null)
                        {
                        while (enu.hasMoreElements())
                            {
                            String name = (String)enu.nextElement();
                            if (name != null)
                                {
                                System.out.println
                                    ("SYSPROP " + name + "=" +
                                     props.getProperty(name));
                                }
                            }
                        }
                    }
                }
            catch (Exception err)
                { System.out.println("SYSPROP " + err); }
            }

        // Local user preferences:
        boolean clearsumm = getBoolParamF("clear_local_userprefs");
        itsActivePrefs = getParameter("active_local_userprefs");
        // Stored preferences are used only when both the parameter is given and the platform
        // passes the 1.42 check. clear_local_userprefs has no effect otherwise.
        if ((itsActivePrefs != null) &&
            (LocalFISTenvironment.platformSupportsJava2(1.42)))
            {
            itsUserPrefs = new Java2FISTuserPrefs("unit4_consist_viewer");
            if (clearsumm == true)
                itsUserPrefs.clearAllUserPrefs();
            }

        // Cache setup:
        itsDontCacheStreams = getBoolParamF("dont_cache_streams");
        itsAutoCacheResources = getBoolParamF("autocache_resources");
        itsInitedFileCache = false;

        // Initialize locale-dependent formatting preferences:
        String[] simples = new String[] 
            { "date.default_format", "measurement.default_system" };
        for (int i = 0; i < simples.length; i++)
            {
            String value = getParameter(simples[i]);
            if (value != null)
                LocalFISTenvironment.setProp(simples[i], value);
            }

        // Overall Imaging display and printing preferences:
        String[] flags = new String[]
            {
            "reverse_arrow_keys",
            "bitmap_display", "grayscale_display",
            "low_quality_magnification", "interactive_display",
            "blend_printing_inks", "fast_printing",
            "suppress_printing_invisible_fontstext",
            "printing_force_rgb",
            "java2_printing_preempts_fistx",
            };
        for (int i = 0; i < flags.length; i++)
            {
            boolean b = getBoolParamF(flags[i]);
            if (b == true)
                LocalFISTenvironment.setProp("imaging." + flags[i], "true");
            }
        String value = getParameter("printing_chunk_bytes");
        if (value != null)
            LocalFISTenvironment.setProp("imaging.printing_chunk_bytes", value);
        value = getParameter("printing_default_text_dpi");
        if (value != null)
            LocalFISTenvironment.setProp
                ("imaging.printing_default_text_dpi", value);

        // Client printing preferences:
        value = getParameter("list_print_landscape_columns");
        if (value != null)
            LocalFISTenvironment.setProp
                ("client.list_print_landscape_columns", value);

        // Restrict document loading to these loader classes:
        FISTdocLoadUtils.setValidLoaderClasses
            (new String[] 
                {
                "elneRel.doc.load.AwtFISTdocLoader",
                "elneRel.doc.load.BmpFISTdocLoader",
                "elneRel.doc.load.FilenetFISTdocLoader",
                "elneRel.doc.load.IocaFISTdocLoader",
                "elneRel.doc.load.ModcaFISTdocLoader",
                "elneRel.doc.load.PcxFISTdocLoader",
                "elneRel.doc.load.PdfFISTdocLoader",
                "elneRel.doc.load.PsFontFISTdocLoader",
                "elneRel.doc.load.TruetypeFontFISTdocLoader",
                "elneRel.doc.load.PngFISTdocLoader",
                "elneRel.doc.load.TextFISTdocLoader",
                "elneRel.doc.load.TiffFISTdocLoader",
                "elneRel.doc.load.WinfaxFISTdocLoader",
                "elneRel.doc.load.PackedResourcesFISTdocLoader",
                });

        // Auto-close streams setting:
        boolean boo = getBoolParamF("close_streams_on_eof");
            // Either the short name or the "doc.load." name turns the setting on. Both are stored
            // under the "doc.load." key.
            if (!boo) boo = getBoolParamF("doc.load.close_streams_on_eof");
        if (boo == true)
            LocalFISTenvironment.setProp
                ("doc.load.close_streams_on_eof", "true");

        // Setup global MO:DCA flags:
        String[] modcas = new String[]
            {
            "default_blend", "partsonly", "log",
            };
        for (int i = 0; i < modcas.length; i++)
            {
            boo = getBoolParamF("modca." + modcas[i]);
                if (!boo) boo = getBoolParamF("doc.load.modca." + modcas[i]);
            if (boo == true)
                LocalFISTenvironment.setProp
                    ("doc.load.modca." + modcas[i], "true");
            }

        // Setup global MO:DCA fallback coded-font preferences, stored under
        // the "doc.load." prefix:
        String[] codedfonts = new String[]
            {
            "codedfont.default_face", "codedfont.default_style", 
            "codedfont.default_pointsize",
            };
        for (int i = 0; i < codedfonts.length; i++)
            {
            // The short "modca." name wins when both forms are given.
            value = getParameter("modca." + codedfonts[i]);
            if (value == null)
                value = getParameter("doc.load.modca." + codedfonts[i]);
            if (value != null)
                LocalFISTenvironment.setProp
                    ("doc.load.modca." + codedfonts[i], value);
            }

        // Text loader preferences:
        String[] texts = new String[]
            {
            "dpi", "font_face", "font_size",
            "font_style", "page_margin",
            "min_page_width", "min_page_height",
            "max_page_width", "max_page_height",
            "default_print_landscape_auto_columns",
            };
        for (int i = 0; i < texts.length; i++)
            {
            value = getParameter("text." + texts[i]);
            if (value != null)
                LocalFISTenvironment.setProp
                    ("doc.load.text." + texts[i], value);
            }

        // Default DPI for GIF and JPEG loading:
        String[] loaders = new String[]
            {
            "gif.default_dpi", "jpeg.default_dpi",
            };
        for (int i = 0; i < loaders.length; i++)
            {
            value = getParameter("doc.load." + loaders[i]);
            if (value != null)
                LocalFISTenvironment.setProp("doc.load." + loaders[i], value);
            }

        // Loading:
        itsLoadAlwaysMakePages = getBoolParamF("load_always_make_pages");
        itsShowLoadProgress = getBoolParamT("show_load_progress");

        // Help variables:
        value = getParameter("help_url");
        if (value != null)
            itsHelpURL = value;
        value = getParameter("help_target");
        if (value != null)
            itsHelpTarget = value;
        // Context help variables:
        itsContextHelpURL = getParameter("contexthelp_url");
        itsContextHelpTarget = getParameter("contexthelp_target");

        // The code base is a valid URL source:
        LocalFISTenvironment.setValidURL(getCodeBase());

        // Maximum memory footprint, in megabytes or as a percentage of the
        // maximum heap:
        value = getParameter("max_footprint");
        // max_footprint is megabytes, or a percent of the runtime maximum heap when it ends in
        // "%". For example "64" gives 64,000,000 bytes, and "25%" of a 512,000,000-byte heap gives
        // 128,000,000. The +.5 rounds to the nearest byte. Casting a double above
        // Integer.MAX_VALUE to int clamps it to that maximum.
        if (value != null)
            {
            boolean pct = false;
            if (value.endsWith("%") == true)
                { pct = true;
                value = value.substring(0,value.length() - 1); }
            try
                {
                double d = Double.valueOf(value).doubleValue();
                int bytes = -1;
                if (pct == true)
                    {
                    if (LocalFISTenvironment.platformSupportsJava2(1.42) == true)
                        {
                        double doub = (double)d * FIST214Utils.getRuntimeMaxMemory() / (double)100 + .5;
                        bytes = (int)doub;
                        }
                    else
                        {
                        // Without the newer runtime a percentage cannot be resolved, so
                        // max_footprint_j2p142 supplies a plain megabyte figure. If it is absent,
                        // bytes stays -1 and no limit is set.
                        value = getParameter("max_footprint_j2p142");
                        if ((value != null) &&
                            (LocalFISTenvironment.platformSupportsJava2() == true))
                            {
                            d = Double.valueOf(value).doubleValue();
                            double doub = (double)d * (double)1000000 + .5;
                            bytes = (int)doub;
                            }
                        }
                    }
                else
                    {
                    double doub = (double)d * (double)1000000 + .5;
                    bytes = (int)doub;
                    }
                if (bytes >= 0)
                    {
                    FISTmemoryManager mm = LocalFISTenvironment.getMemoryManager();
                    if (mm != null) mm.setMaxFootprint(bytes);
                    }
                }
            catch (NumberFormatException err) { }
            catch (NoSuchMethodError err) { }
            }

        // Background color:
        Color bg = Color.lightGray;
        value = getParameter("bg_color");
        // Only "#RRGGBB" hex is accepted. For example "#FF8000" gives 0xFF8000. Anything without
        // "#" or with bad hex keeps light gray.
        if ((value != null) && (value.startsWith("#")))
            {
            try
                {
                bg = new Color(Integer.parseInt(value.substring(1), 16));
                }
            catch (NumberFormatException err)
                {
                }
            }
        setBackground(bg);

        // Button defaults:
        String buttonType = getParameter("button_type");
        if (buttonType != null)
            LocalFISTenvironment.setProp("ui.button_type", buttonType);
        String buttonStyle = getParameter("button_style");
        if ((buttonStyle != null) && (buttonStyle.startsWith("ie")))
            {
            }

        // Dialog options:
        if (getBoolParamF("system_dialogs"))
            {
            }
        if (getBoolParamF("live_drag"))
            {
            }

        // UI debugging and right-click options:
        if (getBoolParamF("display_update_debug"))
            LocalFISTenvironment.setProp
                ("ui.display_update_debug", "true");
        if (getBoolParamF("annotsel_constant_rightclick"))
            LocalFISTenvironment.setProp
                ("ui.annotsel_constant_rightclick", "true");
        if (getBoolParamF("annotnew_constant_rightclick"))
            LocalFISTenvironment.setProp
                ("ui.annotnew_constant_rightclick", "true");

        // Register this applet as the icon accessor for UI tools:
        AwtFISTuiUtils.addIconAccessor(this);

        // Main components.
        // Default title for windows:
        String title = "Example Document Viewer";
        String appParam = getParameter("viewer_name");
        if (appParam != null)
            title = appParam;
        AwtFISTuiWindow.setDefaultTitle(title);
        // This is the container that will hold the content below.  See if it
        // is a popup or the applet:
        Container cp;
        if (getBoolParamF("popup") == true)
            {
            String t = getParameter("popup_title");
            if (t == null)
                t = title;
            int pw = 660;
            String pwStr = getParameter("popup_w");
            if (pwStr != null)
                { try { pw = Integer.parseInt(pwStr); } catch (NumberFormatException err) { } }
            int ph = 440;
            String phStr = getParameter("popup_h");
            if (phStr != null)
                { try { ph = Integer.parseInt(phStr); } catch (NumberFormatException err) { } }
            // The popup frame is 660 by 440 unless popup_w and popup_h parse as integers. Bad
            // numbers keep the default for that side.
            itsPopup = new AwtFISTuiFrame(t,this);
            itsPopup.resize(pw,ph);
            itsPopup.setBackground(Color.lightGray);
            cp = itsPopup;
            }
        else
            {
            cp = this;
            }
        // The applet itself is the layout manager for whichever container holds the content.
        cp.setLayout(this);
        itsContent = new AwtFISTuiPanel();
        itsContent.setLayout(new AwtFISTuiViewerLayout());
        if (getBoolParamF("bg_brushed") == true)
            {
            }
        // language:
        String lang = getParameter("default_language");
        if (lang != null)
            {
            FISTlanguage[] languages = LocalFISTenvironment.getLanguages();
            if (languages != null)
                {
                // Matching is against each language's English name, ignoring case. The first match
                // wins, and an unknown name leaves the default language.
                for (int j = 0; j < languages.length; j++)
                    {
                    if (languages[j] == null) continue;
                    if (lang.equalsIgnoreCase
                        (languages[j].getEnglishName()) == true)
                        {
                        itsContent.setLanguage(languages[j]);
                        break;
                        }
                    }
                }
            }
        cp.add(itsContent);
        // Viewer layout mode:
        boolean wantVP = true;
        boolean wantThumbs = true;
        value = getParameter("viewer_layout");
        if (value != null)
            {
            if (value.equalsIgnoreCase("only_vp") == true)
                { wantVP = true; wantThumbs = false; }
            else if ((value.equalsIgnoreCase("only_thumb") == true) ||
                (value.equalsIgnoreCase("only_thumbs") == true))
                { wantVP = false; wantThumbs = true; }
            }

        // Thumbnail naming mode:
        boolean numberOf = true;
        boolean nameOnly = false;
        boolean partsOnly = false;
        String thumbNaming = getParameter("naming_mode");
        if (thumbNaming != null)
            {
            if (thumbNaming.equalsIgnoreCase("page_i_of_n") == true)
                { numberOf = true; nameOnly = false; partsOnly = false; }
            else if (thumbNaming.equalsIgnoreCase("complete_url") == true)
                { numberOf = false; nameOnly = false; partsOnly = false; }
            else if (thumbNaming.equalsIgnoreCase("url_filename") == true)
                { numberOf = false; nameOnly = true; partsOnly = false; }
            }

        if ((value = getParameter("lame_ui")) != null)
            {
            }
            
        // Register the display and docexport engines:
        FISTbeanUtils.registerDefaultObject
            ("DisplayEngine", new DisplayFISTengine());
        FISTbeanUtils.registerDefaultObject
            ("DocexportEngine", new DocexportFISTengine());

        // Fonts shared between the clients:
        itsSharedFonts = new SharedFISTfonts();

        itsDocviewClient = new AnnotDocviewFISTclient();
        itsDocviewClient.incRef();
        itsDocviewClient.setSharedFonts(itsSharedFonts);

        // Annotation tools as a layout component:
        itsAnnotLayout = new ComponentLayoutAwtFISTbean()
            .setIconBase("annottools").setLabel("Annotation")
            .setComponent(this)
            .addAutoObject("AnnotateClient");
        itsAnnotLayoutHidesAnnots =
            getBoolParamF("annotlayout_hides_annots");
        if (itsAnnotLayoutHidesAnnots == true)
            itsAnnotLayout.setTooltip("Show Annotations and Annotation Tools");
        else // don't hide Annots
            itsAnnotLayout.setTooltip("Show Annotation Tools");

        // Annot engine:
        AnnotateFISTclient tclient = new AnnotateFISTclient();
        if (getBoolParamF("constrain_annotations") == true)
            tclient.setConstrainAnnotations(true);

        // Selection of overlapping annots when new ones are made
        // (0 = none, 1 = same, 2 = all):
        String valueOverlap = getParameter("annotations_newoverlapselect");
        if (valueOverlap != null)
            {
            int c = 0;
            // Any unrecognized text selects 0, the same as "none".
            if (valueOverlap.equalsIgnoreCase("none") == true)
                c = 0;
            else if (valueOverlap.equalsIgnoreCase("same") == true)
                c = 1;
            else if (valueOverlap.equalsIgnoreCase("all") == true)
                c = 2;
            tclient.setNewOverlapSelect(c);
            }

        // Default annot options, as a properties list loaded into the
        // client's dummy annot:
        valueOverlap = getParameter("default_annot_options");
        if (valueOverlap != null)
            {
            FISTannotElem dummy = tclient.getDummyElem();
            if (dummy instanceof FISTpropsObj)
                BaseFISTpropsLoader.loadTo(valueOverlap, (FISTpropsObj)dummy);
            }

        // Initial annotate mode (1 = select):
        value = getParameter("initial_annotate_mode");
        if ((value != null) &&
            (value.equalsIgnoreCase("select") == true))
            tclient.setAnnotateMode(1);

        double iconScale = 2.0;
        if ((value = getParameter("icon_scale")) != null)
            {
            try
                {
                iconScale = Double.valueOf(value).doubleValue();
                }
            catch (NumberFormatException err) { }
            }
        tclient.setIconScale(iconScale);

        AnnotateAwtFISTbean tbean = new AnnotateAwtFISTbean(tclient);
        // The annotation bean is registered as the "display" focus target that default_focus can
        // later name.
        setFocusable("display", tbean.getFocusable());
        itsContent.add("viewer", tbean);

        // Shared fonts for the annot client, after it is added to the content
        // area:
        tclient.setSharedFonts(itsSharedFonts);

        // Display options:
        value = getParameter("display_align");
        if (value != null)
            tclient.setAlign(decodeAlignment(value));
        value = getParameter("display_clear_color");
        if (value != null)
            tclient.setClearRGB(decodeColor(value));
        value = getParameter("default_overlay_opacity");
        if (value != null)
            {
            try
                { tclient.setOverlayOpacity(Double.valueOf(value).doubleValue()); }
            catch (NumberFormatException err) { }
            }
        value = getParameter("default_selection_color");
        if (value != null)
            tclient.setDefaultSelectionRGB(decodeColor(value));

        // Default print specification:
        FISTbeanPrintSpec spec = new FISTbeanPrintSpec();
        properties:
            {
            value = getParameter("print_center");
            if (value != null)
                spec.setPrintCenter(param2bool(value, false));
            value = getParameter("print_scale");
            if (value != null)
                {
                try
                    { spec.setPrintScale(Double.valueOf(value).doubleValue()); }
                catch (NumberFormatException err) { }
                }
            value = getParameter("print_scale_to_fit");
            if (value != null)
                spec.setPrintScaleToFit(param2bool(value, false));
            value = getParameter("print_scale_up_to_percent");
            if (value != null)
                {
                try
                    { spec.setPrintScaleUpToPercent(Double.valueOf(value).doubleValue());
                    }
                catch (NumberFormatException err) { }
                }
            value = getParameter("print_constant_scaling");
            if (value != null)
                spec.setPrintConstantScaling(param2bool(value, false));
            value = getParameter("print_at_current_orientation");
            if (value != null)
                spec.setPrintAtCurrentOrientation(param2bool(value, false));
            value = getParameter("print_rotate_to_fit");
            if (value != null)
                spec.setPrintRotateToFit(param2bool(value, false));
            value = getParameter("print_layer_filters");
                if (value != null)
                    spec.setPrintLayerFilters(param2bool(value, false));
            value = getParameter("print_annotations");
                // Annotation printing defaults to 1. "never" gives 0, "always" gives 2,
                // "do_not_support" gives -1, and any other text keeps 1.
                int mode = 1;
            if (value != null)
                {
                if (value.equalsIgnoreCase("never") == true)
                    mode = 0;
                else if (value.equalsIgnoreCase("always") == true)
                    mode = 2;
                else if (value.equalsIgnoreCase("do_not_support") == true)
                    mode = -1;
                }
            spec.setPrintAnnotsMode(mode);

            // Headers and footers:
            value = getParameter("print_header_left");
            if (value != null)
                spec.setHeaderLeft(value);
            value = getParameter("print_header_center");
            if (value != null)
                spec.setHeaderCenter(value);
            value = getParameter("print_header_right");
            if (value != null)
                spec.setHeaderRight(value);
            value = getParameter("print_footer_left");
            if (value != null)
                spec.setFooterLeft(value);
            value = getParameter("print_footer_center");
            if (value != null)
                spec.setFooterCenter(value);
            value = getParameter("print_footer_right");
            if (value != null)
                spec.setFooterRight(value);

            // Hide the document name or URL in printouts only when asked:
            if (getBoolParamT("print_expose_docname") != true)
                spec.setExposeDocName(false);
            if (getBoolParamT("print_expose_docurl") != true)
                spec.setExposeDocURL(false);
            }
        itsDocviewClient.setDefaultPrintSpec(spec);

        // Licence screen:
        int code = -1;
        boolean tried = false;
        // code stays -1 unless the checks inside succeed, which sets it to 5432. A screen is added
        // on each pass.
        while (FISTa.goo() == true)
            {
            tried = true;
            String[] strs = FISTtextUtils.decode(new int[]
                {
                -1038303214, -1751278704, -577004914, 1519502530, -2128822130,
                235192860, -1072131620, -1910778211, -1831084649, -660894117,
                -576994110, -2128822130, 247602368, 1511397213, -1906503400,
                1515790172, 462296925, -1911549606, -1911417059, 454057243,
                448954652, -1073429988, -1067543909, -1612866674, 496079066,
                -1617044796, -1031725888, -1906634729, 1523224093, -1852777065,
                -572879344, -1684366372, -1835036518, -1910744946, -1038630779,
                -842037554, -2016555389, -925971256, -892679486, -2129149938,
                79830208, -2036496498, -808990776, -2083729713, -897544562,
                529699470, 1553439126, -623014308, -1679975460, -660891008,
                -1031725888, 249337753, -1764064305, -938566511, -623210093,
                -2083534834,
                });
            FISTa p = new FISTa(-7132962542813355705L);
            String x = strs[2];
            if (p.c() != null)
                {
                Date e = p.e();
                if ((e == null) || (e.before(new Date()) == false))
                    {
                    Date b = p.b();
                    if ((b == null) || (b.before(new Date(1390191870707L)) == false))
                        {
                        x = strs[0] + p.c();
                        if (p.p() != null)
                            x = x + strs[1] + p.p();
                        code = 5432;
                        }
                    }
                }
            tclient.addScreen
                (FISTgraphicUtils.getS(x + strs[3], 5),
                new FISTposition(strs[4], strs[5]), code);
            }
        // The follow-up call runs only when the loop ran at least once and no pass produced a
        // code.
        if ((code < 0) && (tried == true))
            FISTa.rgoo();

        // Top Toolbar, built with the "..._ui" mechanism:
        value = getParameter("viewer_top_ui");
        if (value != null)
            {
            AwtFISTuiHorizToolbar vt = new AwtFISTuiHorizToolbar();
            populateBar(vt, value, false);
            itsContent.add("viewer_top", vt);
            }
        // Left Toolbar:
        value = getParameter("viewer_left_ui");
        if (value != null)
            {
            AwtFISTuiVertToolbar vt = new AwtFISTuiVertToolbar();
            populateBar(vt, value, false);
            itsContent.add("viewer_left", vt);
            }
        // Bottom Toolbar:
        value = getParameter("viewer_bottom_ui");
        if (value != null)
            {
            AwtFISTuiHorizToolbar vt = new AwtFISTuiHorizToolbar();
            populateBar(vt, value, false);
            itsContent.add("viewer_bottom", vt);
            }
        // Right Toolbar:
        value = getParameter("viewer_right_ui");
        if (value != null)
            {
            AwtFISTuiVertToolbar vt = new AwtFISTuiVertToolbar();
            populateBar(vt, value, false);
            itsContent.add("viewer_right", vt);
            }


        // Main top strip:
        AwtFISTuiHorizToolbar bar = new AwtFISTuiHorizToolbar();
        // Main logo on the left side of this bar:
        if (getBoolParamT("info_logo") == true)
            {
            String[] lines = new String[]
                {
                "<B>Build Version: </B>elneRel",
                "<B>Build Date: </B>2014/01/19",
                };
            boolean anim = true;
            boolean sponsor = true;
            boolean ref = true;
            boolean mem = true;
            boolean disp = true;
            bar.setMainLogo
                (new InfoLogoAwtFISTbean(lines, anim, sponsor, ref, mem, disp));
            }
        else
            {
            bar.setMainLogo
                (new AwtFISTuiIcon(AwtFISTuiUtils.makeIcon("logo.gif")));
            }
        for (int i = 0; i < 100; i++)
            {
            String paramName = "logo";
            if (i > 0)
                paramName += ("" + i);
            AwtFISTuiIcon icon = makeIcon(paramName, 32, 24);
            if (icon != null)
                { bar.addLogo(icon); continue; }
            if (i >= 2)
                break;
            }

        // Toolbar buttons (a parsed set)
        value = getParameter("toolbar_ui");
        if (value != null)
            populateBar(bar, value, false);

        // Add the toolbar to the content inside an enclosure:
        AwtFISTuiEnclosure vte = new AwtFISTuiEnclosure(bar, 20, 6);
        itsContent.add("top", vte);


        // Control panel; the top strip is excluded when it is maximized:
        addControlPanel
            (getParam("cp_location", "left"),
            getParameter("cp_buttons"),
            getBoolParamT("cp_docs"),
            getBoolParamT("cp_annots"),
            getParameter("cp_tools_ui"),
            getBoolParamF("cp_collapsed"))
            .addMaxExclude(vte);

        // Annot Toolbar:
        value = getParameter("ap_ui");
        if (value != null)
            {
            AwtFISTuiVertToolbar avert = new AwtFISTuiVertToolbar();
            populateBar(avert, value, true);
            itsContent.add("right", avert);
            // The annotation toolbar is shown or hidden together with the annotation layout.
            itsAnnotLayout.addVisComp(avert);
            }

        // Hidden toolbar:
        value = getParameter("hidden_ui");
        if (value != null)
            {
            AwtFISTuiHorizToolbar hor = new AwtFISTuiHorizToolbar();
            populateBar(hor, value, false);
            itsContent.add("hidden", hor);
            // hide() keeps the toolbar among the content's components while keeping it invisible.
            hor.hide(); // hide but in 'parts' list
            }
        // Initialize hidden Annots (annotate mode 0 = none):
        if (getBoolParamF("annottools_hidden") == true)
            {
            // Mode 0 means no annotate mode. Annotations themselves are hidden only when
            // annotlayout_hides_annots is also set.
            itsAnnotLayout.setOn(false);
            tclient.setAnnotateMode(0);
            if (itsAnnotLayoutHidesAnnots == true)
                itsDocviewClient.setAnnotsHidden(true);
            }

        // Screen options
        if (getBoolParamF("glassui_scrollbars") == true)
            {
            // 1) put the screen on the display:
            FISTuiRasterDisplay display = tbean.getRasterAnnotate();
            // The glass screen is built only when the display exists and reports that it can take
            // a screen. Otherwise glassui parameters are ignored.
            if ((display != null) && (display.canScreen() == true))
                {
                StdFISTscreen screen = new StdFISTscreen();
                // 2) set up the defaults for any screen points
                if (getBoolParamT("glassui_auto_hide") != true)
                    screen.setDefaultAutoHide(false);
                value = getParameter("glassui_color");
                if (value != null)
                    screen.setDefaultColor(decodeColor(value));
                value = getParameter("glassui_opacity");
                if (value != null)
                    {
                    try
                        {
                        screen.setDefaultOpacity(Double.valueOf(value).doubleValue());
                        }
                    catch (NumberFormatException err) { }
                    }
                // 3) hook in the scroll bars:
                HorizPanScrollFISTclientTool hboard;
                hboard = new HorizPanScrollFISTclientTool(tclient);
                hboard.attachTo(screen);
                VertPanScrollFISTclientTool vboard;
                vboard = new VertPanScrollFISTclientTool(tclient);
                vboard.attachTo(screen);
                // 4) add a group for status icons:
                IconsFISTscreenGroup group = new IconsFISTscreenGroup();
                // 5) use a larger scale for the icons:
                group.setScale(2.0);
                screen.addGroup(group);
                // 6) Install the screen in the various users:
                tclient.setIconsScreenGroup(group);
                itsProgressScreenGroup = new ProgressFISTscreenGroup();
                screen.addGroup(itsProgressScreenGroup);
                display.setScreen(screen);
                }
            }

        // Position for display:
        cp.validate();

        boolean auto = getBoolParamF("auto_display");
        itsDocviewClient.setAutoDisplay(auto);
        // Controls of zoom:
        value = getParam("min_zoom", null);
        if (value != null)
            {
            // A trailing "%" is dropped, so "150%" and "150" both set 150.0.
            if (value.endsWith("%") == true)
                {
                value = value.substring(0,value.length() - 1);
                }
            try
                {
                itsDocviewClient.setMinZoom(Double.valueOf(value).doubleValue());
                }
            catch (NumberFormatException err) { }
            }
        value = getParam("max_zoom", null);
        if (value != null)
            {
            if (value.endsWith("%") == true)
                {
                value = value.substring(0,value.length() - 1);
                }
            try
                {
                itsDocviewClient.setMaxZoom(Double.valueOf(value).doubleValue());
                }
            catch (NumberFormatException err) { }
            }
        boolean width = true;
        boolean height = true;
        value = getParam("default_zoom", null);
        if (value != null)
            {
            if (value.endsWith("%") == true)
                {
                value = value.substring(0,value.length() - 1);
                }
            try
                {
                itsDocviewClient.setDefaultZoom(Double.valueOf(value).doubleValue());
                // A valid default_zoom turns off fitting unless default_fit is also given, because
                // default_fit is applied afterwards.
                width = false;
                height = false;
                }
            catch (NumberFormatException err) { }
            }
        // default_fit_mode is the fallback name. Any value other than width, height, window or
        // both turns fitting off entirely.
        value = getParam("default_fit", getParameter("default_fit_mode"));
        if (value != null)
            {
            if (value.equalsIgnoreCase("width") == true)
                { width = true; height = false; }
            else if (value.equalsIgnoreCase("height") == true)
                { width = false; height = true; }
            else if ((value.equalsIgnoreCase("window") == true) ||
                (value.equalsIgnoreCase("both") == true))
                { width = true; height = true; }
            else
                { width = false; height = false; }
            }
        itsDocviewClient.setDefaultFit(width, height);
        // Default position
        int align = 5;
        value = getParameter("default_align");
        if (value == null)
            value = getParameter("default_align_mode");
        if (value != null)
            align = decodeAlignment(value);
        itsDocviewClient.setDefaultAlign(align);
        // Xform Persistence:
        int xform = 0;
        value = getParameter("view_persistence");
        if (value == null)
            value = getParameter("display_xform_persistence");
        if (value != null)
            {
            if (value.equalsIgnoreCase("doc") == true)
                xform = 1;
            else if (value.equalsIgnoreCase("all") == true)
                xform = 2;
            }
        // "doc" gives 1, "all" gives 2, and anything else gives 0. The same value governs layer
        // filter persistence.
        itsDocviewClient.setDisplayXformPersistence(xform);
        itsDocviewClient.setDisplayLayerFiltersPersistence(xform);
        // Panrange:
        value = getParameter("panrange_mode");
        if ((value == null) ||
            (value.equalsIgnoreCase("free") == true) ||
            (value.equalsIgnoreCase("corner") == true) ||
            (value.equalsIgnoreCase("center") == true))
            {
            }
        // Thumbnail options:
        boolean annots = getBoolParamF("thumbs_show_annots");
        itsDocviewClient.setThumbnailsShowAnnots(annots);
        // Doc Part/Page handling:
        if (getBoolParamF("hide_doc_parts") == true)
            itsDocviewClient.setHideDocPartsIfHaveViews(true);
        // Simple single-doc mode names parts "Page". generic_image_name and generic_picture_name,
        // read next, still override that.
        if (getBoolParamF("simple_single_doc_mode") == true)
            {
            itsDocviewClient.setGenericImagePartBaseName("Page");
            itsDocviewClient.setGenericPicturePartBaseName("Page");
            itsDocviewClient.setSingleNumbering(true);
            itsDocviewClient.setHideDocNames(true);
            }
        value = getParameter("generic_image_name");
        if (value != null)
            itsDocviewClient.setGenericImagePartBaseName(value);
        value = getParameter("generic_picture_name");
        if (value != null)
            itsDocviewClient.setGenericPicturePartBaseName(value);
        if (getBoolParamF("thumbs_wrap_doc_names") == true)
            itsDocviewClient.setWrapDocNames(true);
        annots = getBoolParamF("thumbs_show_placeholders");
        itsDocviewClient.setShowPlaceholders(annots);
        annots = getBoolParamF("thumbs_show_warnerrs");
        itsDocviewClient.setShowWarningErrors(annots);
        // Thumbnail reorder options:
        if (getBoolParamF("doc_parts_hideable") == true)
            itsDocviewClient.setDocPartsHideable(true);
        if (getBoolParamF("doc_pages_hideable") == true)
            itsDocviewClient.setDocPagesHideable(true);
        if (getBoolParamF("doc_parts_reorderable") == true)
            itsDocviewClient.setDocPartsReorderable(true);
        if (getBoolParamF("doc_pages_reorderable") == true)
            itsDocviewClient.setDocPagesReorderable(true);
        if (getBoolParamF("doc_parts_copypasteable") == true)
            itsDocviewClient.setDocPartsCopyPasteable(true);
        if (getBoolParamF("doc_pages_copypasteable") == true)
            itsDocviewClient.setDocPagesCopyPasteable(true);
        if (getBoolParamF("doc_parts_deleteable") == true)
            itsDocviewClient.setDocPartsDeleteable(true);
        if (getBoolParamF("doc_pages_deleteable") == true)
            itsDocviewClient.setDocPagesDeleteable(true);

        // Thumbnail marker colors:
        value = getParameter("marker_color");
        if (value != null)
            itsDocviewClient.setMarkerColor(decodeColor(value));
        value = getParameter("current_marker_color");
        if (value != null)
            itsDocviewClient.setCurrentMarkerColor(decodeColor(value));
        value = getParameter("no_markers_color");
        if (value != null)
            itsDocviewClient.setNoMarkersColor(decodeColor(value));

        // JavaScript callbacks:
        if ((value = getParameter("thumbdoubleclicked_javascript_method"))
            != null)
            itsTM = new unit4_consist_viewerTM
                (itsDocviewClient, this, value);
        if ((value = getParameter("displayimagechanged_javascript_method"))
            != null)
            itsDM = new unit4_consist_viewerDM(tclient, this, value);
        if ((value = getParameter("annotsmodified_javascript_method"))
            != null)
            itsAM = new unit4_consist_viewerAM(tclient, this, value, false);
        // When both annotation callbacks are given, the text-tracking one replaces the plain one
        // in itsAM.
        if ((value = getParameter("annotstextmodified_javascript_method"))
            != null)
            {
            tclient.setTrackAnnotationsText(true);
            itsAM = new unit4_consist_viewerAM(tclient, this, value, true);
            }
        // Context help:
        if (itsContextHelpURL != null)
            {
            tclient.setHelp(this);
            itsDocviewClient.setHelp(this);
            }
        // Custom display menu items:
        StdFISTmenuExt popup = null;
        outer:
            for (int i = 0; i < 100; i++)
                {
                String paramPrefix = "display_menu_item";
                if (i > 0)
                    paramPrefix += ("" + i);
                boolean separator = getBoolParamF(paramPrefix + "_separator");
                String name = getParameter(paramPrefix + "_name");
                // A separator flag wins over a name at the same index. An index with neither
                // counts as missing for the index scan.
                if ((separator == false) && (name == null))
                    {
                    if (i >= 2) break outer;
                    continue outer;
                    }
                if (popup == null)
                    popup = new StdFISTmenuExt(this);
                if (separator == true)
                    {
                    popup.addSeparator();
                    continue;
                    }
                String cmdName = getParameter(paramPrefix + "_cmd");
                String enableQuery = getParameter(paramPrefix + "_enable_query");
                if (enableQuery != null)
                    popup.addItem
                        (name, cmdName, new StdFISTextQuerier(this, enableQuery));
                else // no enableQuery
                    popup.addItem(name, cmdName);
                if (cmdName != null)
                    {
                    // If a zoom-back entry is created, attach the tool:
                    if (cmdName.toLowerCase().startsWith("[zoomback]") == true)
                        {
                        // Any number of "[zoomback]" items, in any case, share a single zoom-back
                        // tool.
                        if (itsZoomBack == null)
                            itsZoomBack = new ZoomBackFISTclientTool(tclient);
                        }
                    }
                }
        if (popup != null)
            {
            tclient.setPopup(popup); 
            }

        // Note Icon:
        value = getParameter("note_icon_url");
        if (value != null)
            {
            URL url = makeURL(value);
            if (url != null)
                {
                Image img = Toolkit.getDefaultToolkit().getImage(url);
                if (img != null)
                    {
                    FISTraster ras = AwtFISTrasterFactory.createFISTraster(img);
                    if (ras != null)
                        {
                        LocalFISTenvironment.setObject
                            ("imaging.annot.note_icon", ras);
                        }
                    }
                }
            }

        // Open icon tool with a text editor:
        new OpenIconFISTclientTool(tclient)
            .setTextEditor(new AwtFISTuiTextEditor(itsContent));
        if (itsPopup != null)
            {
            itsPopup.show();
            }

        // Queue the startup work:
        itsDocsExtParams = new Hashtable();
        FISTqueue queue;
        // The queue is created under the applet's lock, so the check and the creation happen as
        // one step and only one queue exists.
        synchronized (this)
            {
            if (itsDocQueue == null)
                itsDocQueue = new FISTqueue();
            queue = itsDocQueue;
            }

        // Commands queued before the documents:
        for (int i = 0; i < 100; i++)
            {
            String paramPrefix = "startup_predoc_extcmd";
            if (i > 0)
                paramPrefix += ("" + i);
            value = getParameter(paramPrefix);
            if (value != null)
                QueueCmd(value, queue, false);
            else // no more startup_predoc_extcmd
                if (i >= 2) break;
            }

        // Resource variable URL:
        itsResourceVarURL = getParameter("resource_var_url");
        if (itsResourceVarURL != null)
            {
            itsDocviewClient.setResourceManager(this);
            }

        // Resources:
        resourceLoop:
            for (int i = 0; ; i++)
                {
                String paramPrefix = "resource";
                if (i > 0)
                    paramPrefix += ("" + i);
                value = getParameter(paramPrefix + "_url");
                if (value == null)
                    {
                    if (i >= 2) break;
                    continue;
                    }
                URL url = makeURL(value);
                if (url == null)
                    continue;
                if (itsDebugging == true)
                    log("QueueRes: " + url);
                String name;
                // A resource carries Boolean true, wrapped with its name in a FISTcombo when _name
                // is given. A bad URL is skipped without ending the scan.
                Object obj = new Boolean(true);
                name = getParameter(paramPrefix + "_name");
                if (name != null)
                    obj = new FISTcombo(name, obj);
                queue.add(url, obj);
                }

        // Groups:
        for (int i = 0; ; i++)
            {
            String paramPrefix = "group";
            if (i > 0)
                paramPrefix += ("" + i);
            value = getParameter(paramPrefix);

            // Keep looping until there are no more groups
            if (value == null)
                {
                if (i >= 2) break;
                continue;
                }

            // Set up the group, store by its ID:
            StdFISTdocGroup group = new StdFISTdocGroup();
            group.incRef();
            String groupName = getParameter(paramPrefix + "_name");
            // Groups are stored by the "group" parameter value, which is also the default display
            // name.
            if (groupName == null)
                groupName = value;
            group.setGroupName(groupName);
            if (getBoolParamF(paramPrefix + "_hidedocnames") == true)
                group.setGroupHideDocNames(true);
            if (itsGroups == null)
                itsGroups = new Hashtable();
            itsGroups.put(value, group);
            }

        // Applet-resident content:
        contentLoop:
            for (int i = 0; ; i++)
                {
                String paramPrefix = "content";
                if (i > 0)
                    paramPrefix += ("" + i);
                value = getParameter(paramPrefix);
                if (value == null)
                    {
                    if (i >= 2) break;
                    continue;
                    }
                String id = getParameter(paramPrefix + "_id");
                if (id == null)
                    id = paramPrefix;
                // Loop on params for concatenation of content:
                for (int k = 0; ; k++)
                    {
                    String moreParamPrefix = paramPrefix;
                    moreParamPrefix += "_more";
                    if (k > 0)
                        moreParamPrefix += ("" + k);
                    String more = getParameter(moreParamPrefix);
                    if (more != null)
                        { value += more; continue; }
                    if (k >= 2) break;
                    }
                value = FISTtextUtils.deSlash(value);
                makeContent(id, null, value);
                }

        // Cookies:
        cookieLoop:
            for (int i = 0; ; i++)
                {
                String paramPrefix = "cookies";
                if (i > 0)
                    paramPrefix += ("" + i);
                value = getParameter(paramPrefix);
                if (value == null)
                    {
                    if (i >= 2) break cookieLoop;
                    continue cookieLoop;
                    }
                String id = getParameter(paramPrefix + "_id");
                // Cookies without an _id go to the "shared" set.
                if (id == null)
                    id = "shared";
                makeCookies(id, null, value);
                }
        
        // Parameters for saving documents, annotations and notes:
        for (;;)
            {
            Hashtable h;
            String paramPrefix;

            saveStates:
                {
                h = null;
                paramLoop:
                    for (int i = 0; i < 100; i++)
                        {
                        paramPrefix = "save_param";
                        if (i > 0)
                            paramPrefix += ("" + i);
                        String name = getParameter(paramPrefix + "_name");
                        if (name != null)
                            {
                            value = getParameter(paramPrefix + "_value");
                            if (value != null)
                                {
                                if (h == null)
                                    h = new Hashtable();
                                h.put(name, value);
                                continue paramLoop;
                                }
                            // A name with no value is reported and then skipped. It does not count
                            // as a gap, so the scan continues.
                            System.out.println
                                ("APPLET PARAM ERROR: " +
                                paramPrefix + "has _name but no _value");
                            continue paramLoop;
                            }
                        if (i >= 2) break paramLoop;
                        continue paramLoop;
                        }
                if (h != null)
                    setParams("save", h);
                }

            saveAnnots:
                {
                h = null;
                paramLoop:
                    for (int i = 0; i < 100; i++)
                        {
                        paramPrefix = "saveannots_param";
                        if (i > 0)
                            paramPrefix += ("" + i);
                        String name = getParameter(paramPrefix + "_name");
                        if (name != null)
                            {
                            value = getParameter(paramPrefix + "_value");
                            if (value != null)
                                {
                                if (h == null)
                                    h = new Hashtable();
                                h.put(name, value);
                                continue paramLoop;
                                }
                            System.out.println
                                ("APPLET PARAM ERROR: " +
                                paramPrefix + "has _name but no _value");
                            continue paramLoop;
                            }
                        if (i >= 2) break paramLoop;
                        continue paramLoop;
                        }
                if (h != null)
                    setParams("saveannots", h);
                }

            saveNotes:
                {
                h = null;
                paramLoop:
                    for (int i = 0; i < 100; i++)
                        {
                        paramPrefix = "savenotes_param";
                        if (i > 0)
                            paramPrefix += ("" + i);
                        String name = getParameter(paramPrefix + "_name");
                        if (name != null)
                            {
                            value = getParameter(paramPrefix + "_value");
                            if (value != null)
                                {
                                if (h == null)
                                    h = new Hashtable();
                                h.put(name, value);
                                continue paramLoop;
                                }
                            System.out.println
                                ("APPLET PARAM ERROR: " +
                                paramPrefix + "has _name but no _value");
                            continue paramLoop;
                            }
                        if (i >= 2) break paramLoop;
                        continue paramLoop;
                        }
                if (h != null)
                    setParams("savenotes", h);
                }

            break;
            }

        // Doc loop:
        docLoop:
            for (int i = 0; ; i++)
                {
                String paramPrefix = "doc";
                if (i > 0)
                    paramPrefix += ("" + i);
                String url = getParameter(paramPrefix + "_url");
                String content = getParameter(paramPrefix + "_content");
                String metadata = getParameter(paramPrefix + "_metadata");
                String name = getParameter(paramPrefix + "_name");
                String uid = getParameter(paramPrefix + "_uid");
                boolean compound = getBoolParamF(paramPrefix + "_compound");
                boolean hidePages = getBoolParamF(paramPrefix + "_hidepages");

                // First appended document, looked up through index 2:
                int appendIndex = 0;
                String appendUrl;
                boolean appendHidePages;
                // Finds the first append at index 0, 1 or 2. After this loop appendIndex is the
                // index found, and the later do/while continues from there.
                for (;;)
                    {
                    String appendPrefix = paramPrefix + "_append";
                    if (appendIndex > 0)
                        appendPrefix += ("" + appendIndex);
                    appendUrl = getParameter(appendPrefix + "_url");
                    appendHidePages = getBoolParamF(appendPrefix + "_hidepages");
                    if ((appendUrl != null) || (appendIndex >= 2))
                        break;
                    appendIndex++;
                    }

                // First overlay:
                int overlayIndex = 0;
                String overlayUrl;
                String placement;
                String nullPages;
                // A null-pages entry alone also starts the overlay chain, even with no overlay
                // URL.
                for (;;)
                    {
                    String overlayPrefix = paramPrefix + "_overlay";
                    if (overlayIndex > 0)
                        overlayPrefix += ("" + overlayIndex);
                    overlayUrl = getParameter(overlayPrefix + "_url");
                    placement = getParameter(overlayPrefix + "_placement");
                    nullPages = getParameter(overlayPrefix + "_null_pages");
                    if ((overlayUrl != null) || (nullPages != null) ||
                        (overlayIndex >= 2))
                        break;
                    overlayIndex++;
                    }

                // First annotations entry:
                int annotsIndex = 0;
                String annotsUrl;
                String annotsType;
                for (;;)
                    {
                    String annotsPrefix = paramPrefix + "_annots";
                    if (annotsIndex > 0)
                        annotsPrefix += ("" + annotsIndex);
                    annotsUrl = getParameter(annotsPrefix + "_url");
                    annotsType = getParameter(annotsPrefix + "_type");
                    if ((annotsUrl != null) || (annotsType != null) ||
                        (annotsIndex >= 2))
                        break;
                    annotsIndex++;
                    }

                // First note:
                int noteIndex = 0;
                String noteUrl;
                String noteText;
                for (;;)
                    {
                    String notePrefix = paramPrefix + "_note";
                    if (noteIndex > 0)
                        notePrefix += ("" + noteIndex);
                    noteUrl = getParameter(notePrefix + "_url");
                    noteText = getParameter(notePrefix + "_text");
                    if ((noteUrl != null) || (noteText != null) ||
                        (noteIndex >= 2))
                        break;
                    noteIndex++;
                    }

                // Extra parameters for this doc:
                Hashtable extparams = null;
                for (int k = 0; k < 100; k++)
                    {
                    String suffix = (k == 0) ? "" : ("" + k);
                    String extName = getParameter
                        (paramPrefix + "_extparam" + suffix + "_name");
                    if (extName != null)
                        {
                        String extValue = getParameter
                            (paramPrefix + "_extparam" + suffix + "_value");
                        if (extValue != null)
                            {
                            if (extparams == null)
                                extparams = new Hashtable();
                            extparams.put(extName, extValue);
                            }
                        else
                            {
                            // Reported like the save parameters. The name is dropped and the scan
                            // keeps going.
                            System.out.println
                                ("APPLET PARAM ERROR: " + paramPrefix +
                                "_extparam" + suffix + "has _name but no _value");
                            }
                        }
                    else if (k >= 2)
                        break;
                    }

                // A _url takes precedence over _content. A _url that makeURL cannot turn into a
                // URL leaves doc null. That is handled exactly like a missing doc, so at index 2
                // or beyond it also ends the whole doc loop.
                Object doc = null;
                if (url != null)
                    {
                    doc = makeURL(url);
                    }
                else if (content != null)
                    {
                    doc = content;
                    }
                if (doc == null)
                    {
                    if (i >= 2)
                        {
                        break docLoop;
                        }
                    continue docLoop;
                    }
                if (itsDebugging == true)
                    log("QueueDoc: " + doc);

                // Loader parameters that go with the doc in the queue:
                unit4_consist_viewerL loader = new unit4_consist_viewerL();
                if (extparams != null)
                    loader.extparams = extparams;

                if ((metadata != null) ||
                    (name != null) ||
                    (uid != null))
                    loader.config= new FISTdocLoadConfig()
                        .metadata(metadata).defaultName(name).overrideUID(uid);
                // Any compound part needs a Vector:
                if ((compound == true) ||
                    (hidePages == true) ||
                    (appendUrl != null) ||
                    (overlayUrl != null) || (nullPages != null) ||
                    (annotsUrl != null) || (annotsType != null) ||
                    (noteUrl != null) || (noteText != null))
                    {
                    // The Vector starts with a Boolean for the doc's own hidePages flag. After it
                    // come tagged pairs in this order: appends, overlays, annotations, notes. Any
                    // reader of loader.vec must keep this layout.
                    Vector vec = new Vector();

                    vec.addElement(new Boolean(hidePages));

                    // Appended docs; after each one the next index is tried,
                    // skipping a missing index 1:
                    while (appendUrl != null)
                        {
                        URL newOb = makeURL(appendUrl);
                        if (newOb != null)
                            {
                            vec.addElement(newOb);
                            // Append pair is URL plus Integer 2 when that append hides its pages,
                            // else 1. An append whose URL fails to parse adds nothing, and the
                            // loop still moves on to the next index.
                            vec.addElement
                                (new Integer(appendHidePages ? 2 : 1));
                            }
                        // Only index 1 may be missing between indices. If _append1 is absent the
                        // loop tries _append2. A missing index of 2 or more ends the appends, so
                        // _append, _append2, _append3 are all read but _append, _append3 stops
                        // after the first.
                        do
                            {
                            appendIndex++;
                            appendUrl = getParameter
                                (paramPrefix + "_append" + appendIndex + "_url");
                            appendHidePages = getBoolParamF
                                (paramPrefix + "_append" + appendIndex + "_hidepages");
                            }
                        while ((appendUrl == null) && (appendIndex == 1));
                        }

                    // Doc overlays:
                    while ((overlayUrl != null) || (nullPages != null))
                        {
                        if (overlayUrl != null)
                            {
                            URL newOb = makeURL(overlayUrl);
                            if (newOb != null)
                                {
                                // Overlay pair is the URL plus its placement. When no _placement
                                // is given, a default StdFISTdocViewPlacement is added so the pair
                                // stays complete.
                                vec.addElement(newOb);
                                if (placement != null)
                                    {
                                    vec.addElement
                                        (FISTdocViewPlacementLoader.loadDocViewPlacement(placement));
                                    }
                                else // no placement spec
                                    {
                                    vec.addElement
                                        (new StdFISTdocViewPlacement());
                                    }
                                }
                            }
                        else
                            {
                            // A _null_pages entry without a URL becomes the pair Integer 1, page
                            // count. For example "3" adds 1, 3. A non-numeric count adds nothing,
                            // so the entry is dropped without breaking the pairing.
                            try
                                {
                                int np = Integer.parseInt(nullPages);
                                vec.addElement(new Integer(1));
                                vec.addElement(new Integer(np));
                                }
                            catch (NumberFormatException err) { }
                            }
                        do
                            {
                            overlayIndex++;
                            overlayUrl = getParameter
                                (paramPrefix + "_overlay" + overlayIndex + "_url");
                            placement = getParameter
                                (paramPrefix + "_overlay" + overlayIndex + "_placement");
                            nullPages = getParameter
                                (paramPrefix + "_overlay" + overlayIndex + "_null_pages");
                            }
                        // Same gap rule as appends: only index 1 may be missing. A URL or a
                        // null-page count both count as present.
                        while ((overlayUrl == null) && (nullPages == null) &&
                            (overlayIndex == 1));
                        }

                    // Annotations themselves:
                    while ((annotsUrl != null) || (annotsType != null))
                        {
                        if (annotsUrl != null)
                            {
                            URL newOb = makeURL(annotsUrl);
                            if (newOb != null)
                                {
                                // Annotation URL pair is tagged with Integer 10.
                                vec.addElement(newOb);
                                vec.addElement(new Integer(10));
                                }
                            }
                        else
                            {
                            // Annotation type without a URL becomes Integer 2 followed by 1 for
                            // "extend" (any case), or 0 for any other text.
                            vec.addElement
                                (new Integer(2));
                            int ob = 0;
                            if (annotsType.
                                equalsIgnoreCase("extend") == true)
                                ob = 1;
                            vec.addElement(new Integer(ob));
                            }
                        do
                            {
                            annotsIndex++;
                            annotsUrl = getParameter
                                (paramPrefix + "_annots" + annotsIndex + "_url");
                            annotsType = getParameter
                                (paramPrefix + "_annots" + annotsIndex + "_type");
                            }
                        while ((annotsUrl == null) && (annotsType == null) &&
                            (annotsIndex == 1));
                        }

                    // Notes:
                    while ((noteUrl != null) || (noteText != null))
                        {
                        if (noteUrl != null)
                            {
                            URL newOb = makeURL(noteUrl);
                            if (newOb != null)
                                {
                                // Note URL pair is URL plus Integer 20. Inline note text is
                                // written tag-first instead: Integer 3, then the FISTdocSpecNote.
                                vec.addElement(newOb);
                                vec.addElement(new Integer(20));
                                }
                            }
                        else
                            {
                            FISTdocSpecNote specNote = new FISTdocSpecNote();
                            specNote.setText(noteText);
                            vec.addElement(new Integer(3));
                            vec.addElement(specNote);
                            }
                        do
                            {
                            noteIndex++;
                            noteUrl = getParameter
                                (paramPrefix + "_note" + noteIndex + "_url");
                            noteText = getParameter
                                (paramPrefix + "_note" + noteIndex + "_text");
                            }
                        while ((noteUrl == null) && (noteText == null) &&
                            (noteIndex == 1));
                        }

                    // Done with the Vector; set it onto the Loader that goes
                    // with this doc:
                    loader.vec = vec;
                    }

                // Group setting
                value = getParameter(paramPrefix + "_group");
                if (value != null)
                    loader.group = value;

                // Add the doc and Loader to the queue before the spec:
                queue.add(doc, loader);

                // Specs are keyed by the doc's URL and/or UID:
                URL theURL = null; 
                if (doc instanceof URL)
                    theURL = (URL)doc;
                boolean setURL = (theURL != null);
                // Specs need a key. That is the doc URL, or the _uid for inline _content docs.
                // Content without a uid gets no spec or view.
                if ((setURL == true) || (uid != null))
                    {
                    String specParamPrefix = paramPrefix + "_spec";
                    String specName = getParameter(specParamPrefix + "_url");
                    if (specName != null)
                        {
                        URL theSpec = makeURL(specName);
                        if (theSpec != null)
                            {
                            String subs = getParameter
                                (specParamPrefix + "_subsets");
                            if (itsDebugging == true)
                                log("QueueSpec: " + theSpec);
                            // The spec is keyed by uid and URL together. specStates turns the
                            // _subsets text into the states handed to the spec.
                            queue.add
                                (new unit4_consist_viewerD(uid,theURL),
                                new unit4_consist_viewerS(theSpec,specStates(subs)));
                            }
                        }
                    // Doc viewing info spec:
                    String view = getParameter(paramPrefix + "_view");
                    if (view != null)
                        {
                        FISTdocViewableSpec viewSpec =
                            FISTdocViewableSpecLoader.load(view);
                        if (viewSpec != null)
                            {
                            if (itsDebugging == true)
                                log("QueueSpec: " + view);
                            queue.add(new unit4_consist_viewerD(uid,theURL), viewSpec);
                            }
                        }
                    }
                }

        // The all-docs spec is queued after every per-doc item and before the post-doc commands.
        String docspecsURL = getParameter("docs_specs_url");
        if (docspecsURL != null)
            {
            String subs = getParameter("docs_specs_subsets");
            URL theSpec = makeURL(docspecsURL);
            if (theSpec != null)
                queue.add(new unit4_consist_viewerS(theSpec,specStates(subs)));
            }

        // Commands queued after the documents:
        for (int i = 0; i < 100; i++)
            {
            String paramPrefix = "startup_postdoc_extcmd";
            if (i > 0)
                paramPrefix += ("" + i);
            value = getParameter(paramPrefix);
            if (value != null)
                QueueCmd(value, queue, false);
            else // no more startup_postdoc_extcmd
                if (i >= 2) break;
            }

        // Turn on the Thread:
        queue.setRunThreadName("unit4_consist_viewer applet");
        queue.setRunnable(this);
        
        // Focus is requested last, after all components have been added.
        value = getParameter("default_focus");
        if (value != null)
            doFocus(value);
        }


  /* Applet life cycle */

  public  void          stop  ()
  {
    // The teardown order matters. Preferences are written while the display client, find-text bean
    // and annot layout are still alive, and the document queue is destroyed before the groups it
    // may load into are released.
    if (itsDM != null)
    { itsDM.destroy(); itsDM = null; }
    
    if (itsAM != null)
    { itsAM.destroy(); itsAM = null; }
    
    // Each preference is written only if prefIsActive allows it. closePrefs is called once at the
    // end, after all writes.
    if (itsUserPrefs != null)
    { if (
        (itsLastCpLoc != null) &&
        prefIsActive("cp_location")
      )
      itsUserPrefs.setUserPref(
        "cp_location",
        itsLastCpLoc
      );
      
      if (
        (itsLastCpState >= 0) &&
        prefIsActive("cp_collapsed")
      )
      itsUserPrefs.setBooleanUserPref(
        "cp_collapsed",
        (itsLastCpState == 1)
      );
      
      DisplayFISTclient dispClient = getDispClient();
      if (dispClient != null)
      { if (prefIsActive("default_zoom"))
        { if (dispClient.hasImage())
            itsUserPrefs.setUserPref(
              "default_zoom",
              ("" + (int)dispClient.getZoom()) + "%"
            );
          else
            itsUserPrefs.clearUserPref(
              "default_zoom"
            );
        }
        
        if (prefIsActive("default_fit"))
        { if (dispClient.hasImage())
          { String fit;
            
            boolean fitH = dispClient.getFitH();
            
            // The fit flags are encoded as: width and height both set gives "both", width only
            // gives "width", height only gives "height", and neither gives "none".
            if (dispClient.getFitW())
              fit = (fitH ? "both" : "width");
            else
              fit = (fitH ? "height" : "none");
            
            itsUserPrefs.setUserPref(
              "default_fit", fit
            );
          }
          else
            itsUserPrefs.clearUserPref(
              "default_fit"
            );
        }
      }
      
      if (itsFindTextBean != null)
      { if (prefIsActive("findtext_text"))
        { String findtext = itsFindTextBean.getText();
          if (findtext != null)
            itsUserPrefs.setUserPref(
              "findtext_text",
              findtext
            );
          else
            itsUserPrefs.clearUserPref(
              "findtext_text"
            );
        }
        
        itsFindTextBean = null;
      }
      
      if (
        (itsAnnotLayout != null) &&
        prefIsActive("annottools_hidden")
      )
      itsUserPrefs.setBooleanUserPref(
        "annottools_hidden",
        !itsAnnotLayout.getOn()
      );
      
      itsUserPrefs.closePrefs(); itsUserPrefs = null;
    }
    
    // The lock makes sure the queue is destroyed and nulled as one step with respect to other code
    // that synchronizes on this applet.
    synchronized (this)
    { if (itsDocQueue != null)
      { itsDocQueue.destroy(); itsDocQueue = null; }
    }
    
    // Each group receives one decRef and the table is then dropped, so this applet's references
    // are released exactly once. Null entries are skipped.
    if (itsGroups != null)
    { Enumeration elements = itsGroups.elements();
      while (elements.hasMoreElements())
      { FISTdocGroup group = (FISTdocGroup)elements.nextElement();
        if (group != null)
          group.decRef(1);
      }
      
      itsGroups.clear(); itsGroups = null;
    }
    
    if (itsContents != null)
    { itsContents.clear(); itsContents = null; }
    
    if (itsCookies != null)
    { itsCookies.clear(); itsCookies = null; }
    
    if (itsParams != null)
    { itsParams.clear(); itsParams = null; }
    
    if (itsDocsExtParams != null)
    { Enumeration elements = itsDocsExtParams.elements();
      while (elements.hasMoreElements())
      { Hashtable params = (Hashtable)elements.nextElement();
        if (params != null)
          params.clear();
      }
      
      itsDocsExtParams.clear();
      itsDocsExtParams = null;
    }
    
    if (itsUiPrintBean != null)
    { itsUiPrintBean.destroy(); itsUiPrintBean = null; }
    
    if (itsZoomBack != null)
    { itsZoomBack.destroy(); itsZoomBack = null; }
    
    if (itsDocviewClient != null)
    { itsDocviewClient.decRef(1); itsDocviewClient = null; }
    
    if (itsSharedFonts != null)
    { itsSharedFonts.destroy(); itsSharedFonts = null; }
    
    // These two tables are cleared but not nulled, because their fields are initialized at
    // construction and are not rebuilt here.
    itsFocusables.clear(); itsTools.clear();
    
    if (itsAccelKeys != null)
    { itsAccelKeys.clear(); itsAccelKeys = null; }
    
    itsLastCpBtn = null; itsLastCpName = null; itsLastCpLoc = null;
    
    if (itsContent != null)
    { itsContent.destroy(); itsContent = null; }
    
    if (itsPopup != null)
    { itsPopup.dispose(); itsPopup = null; }
    
    // The shared local environment is torn down only when the last live instance of this applet
    // stops. Instances share the static itsInstances list.
    itsInstances.removeElement(this);
    if (itsInstances.size() <= 0)
      LocalFISTenvironment.destroyLocal();
  }

  /**
   * The applet draws itself only when it acts as a button for a popup frame. The 3D bevel appears
   * raised when the mouse is up and sunk while it is pressed.
   */
  public  void          paint (Graphics g)
  { if (itsPopup != null)
    { Dimension size = size();
      g.setColor(Color.black);
      g.fill3DRect(0, 0, size.width - 1, size.height - 1, !(itsMouseDown));
      g.setColor(Color.lightGray);
      g.fill3DRect(1, 1, size.width - 2, size.height - 2, !(itsMouseDown));
    }
  }
  
  /**
   * Dispatches the deprecated AWT 1.0 events. Returning true marks the event consumed, and false
   * lets it propagate to the container.
   */
  public  boolean       handleEvent (Event evt)
  { switch (evt.id)
    { case Event.WINDOW_DESTROY:
        if ((itsPopup != null) && itsPopup.isVisible())
        { itsPopup.hide(); repaint(); }
        return false;
      // Paging and marker keys are checked before the accelerator table, so an accelerator bound
      // to PGUP, PGDN or F3 never fires while the docview client exists and its UI is enabled.
      case Event.KEY_PRESS:
      case Event.KEY_ACTION:
        { DocviewFISTclient dvc = itsDocviewClient;
          if (dvc != null)
          { if (!(dvc.uiDisabled()))
            { switch (evt.key)
              { case Event.PGUP:
                  dvc.prev(); return true;
                case Event.PGDN:
                  dvc.next(); return true;
                case Event.F3:
                  if ((evt.modifiers & Event.SHIFT_MASK) != 0)
                    dvc.prevMarker();
                  else
                    dvc.nextMarker();
                  return true;
              }
            }
          }
          
          IntObjFISThashtable accelKeys = itsAccelKeys;
          if (accelKeys != null)
          { Object evtKeyObj = accelKeys.get(evt.key);
            if (evtKeyObj != null)
            { if (evtKeyObj instanceof BaseToolAwtFISTbean)
              { BaseToolAwtFISTbean tbean = (BaseToolAwtFISTbean)evtKeyObj;
                if (tbean.getAccelEnabled())
                  tbean.apply();
              }
              
              // A key found in the accelerator table is consumed even when its bean is disabled or
              // is not a tool bean, so it never reaches other handlers.
              return true;
            }
          }
        }
        return false;
      case Event.MOUSE_DOWN:
        if (itsPopup != null)
        { itsMouseDown = true;
          repaint();
        }
        return true;
      case Event.MOUSE_UP:
        // The popup is toggled only if the release happens inside the applet, so dragging off the
        // button and releasing cancels the toggle.
        if (itsPopup != null)
        { if (inside(evt.x, evt.y))
          { if (itsPopup.isVisible())
              itsPopup.hide();
            else
              itsPopup.show();
          }
          
          itsMouseDown = false;
          repaint();
        }
        return true;
      case Event.ACTION_EVENT:
        if (evt.target != null)
        { if (
            (evt.target instanceof AwtFISTuiChoice) &&
            (evt.target == itsLastCpBtn)
          )
          { int choice =
              ((AwtFISTuiChoice)evt.target).getSelectedIndex(); 
            Component cp = getControlPanel();
            switch (choice)
            { case 0:
                if (cp instanceof AwtFISTuiCollapsablePanel)
                { AwtFISTuiCollapsablePanel acp =
                    (AwtFISTuiCollapsablePanel)cp;
                  
                  if (acp.isMaximized())
                  { acp.toggleMax(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, true
                    );
                  }
                  else
                  if (!(acp.isCollapsed()))
                  { acp.toggle(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, false, true
                    );
                  }
                }
                break;
              // Choice 1 steps the panel up one state: collapsed becomes normal, and normal
              // becomes maximized. An already maximized panel is left as it is.
              case 1:
                if (cp instanceof AwtFISTuiCollapsablePanel)
                { AwtFISTuiCollapsablePanel acp =
                    (AwtFISTuiCollapsablePanel)cp;
                  
                  if (acp.isCollapsed())
                  { acp.toggle(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, true
                    );
                  }
                  else
                  if (!(acp.isMaximized()))
                  { acp.toggleMax(); configCpButton(
                      (AwtFISTuiChoice)evt.target, null, null, true, false
                    );
                  }
                }
                break;
              case 3:
              case 4:
              case 5:
              case 6:
                { final String[] locations =
                    new String[] {
                      "left", "top", "right", "bottom"
                    };
                  final boolean on = false;
                  // Choices 3 to 6 map to locations[0..3]: choice 3 is "left" and choice 6 is
                  // "bottom". Choice 2 and any index above 6 fall through and do nothing.
                  String loc = locations[choice - 3];
                  Component[] maxexcls = null;
                  
                  // The old panel's max-exclude list is read before the panel is removed and
                  // destroyed. It is then copied onto the new panel, so the components stay
                  // excluded after the move.
                  if (cp != null)
                  { if (cp instanceof AwtFISTuiCollapsablePanel)
                    { maxexcls =
                        ((AwtFISTuiCollapsablePanel)cp).getMaxExcludes();
                      ((AwtFISTuiCollapsablePanel)cp).showMaxHidden();
                    }
                    itsContent.remove(cp); AwtFISTuiUtils.destroy(cp);
                  }
                  
                  cp =
                    addControlPanel(
                      loc, getParameter("cp_buttons"),
                      getBoolParamT("cp_docs"),
                      getBoolParamT("cp_annots"),
                      getParameter("cp_tools_ui"),
                      on
                    );
                  if (cp != null)
                  { if (maxexcls != null)
                    { for (int i = 0; i < maxexcls.length; i++)
                        ((AwtFISTuiCollapsablePanel)cp).addMaxExclude(maxexcls[i]);
                    }
                    
                    AwtFISTbeanUtils.safeRevalidate(itsContent);
                    
                    configCpButton(
                      (AwtFISTuiChoice)evt.target, null, loc, true, true
                    );
                  }
                }
                break;
            }
          }
          else
          if (
            (evt.target instanceof AwtFISTuiCollapsablePanel) &&
            (evt.target == getControlPanel())
          )
          { AwtFISTuiCollapsablePanel cp =
              (AwtFISTuiCollapsablePanel)evt.target;
            
            configCpButton(
              null, null, null, !(cp.isCollapsed()), !(cp.isMaximized())
            );
          }
          else
          if (evt.target == itsAnnotLayout)
          { boolean annotating = itsAnnotLayout.getOn();
            if (!annotating)
            { Object extra =
                itsAnnotLayout.getAutoObject("AnnotateClient");
              if (extra != null)
                ((AnnotateFISTclient)extra).setAnnotateMode(0);
            }
            if (itsAnnotLayoutHidesAnnots)
            { DocviewFISTclient dvc = itsDocviewClient;
              if (dvc != null)
                dvc.setAnnotsHidden(!annotating);
            }
            return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  /* AwtFISTuiImageAccessor */

  public  Image         getImage (String name)
  { if (name != null)
    { if (name.equals("logo.gif"))
      { /* logo.gif */
        return AwtFISTuiUtils.decodeImage(
          24, 24,
          new int[]
            {
              -11992833, 167902981, 65794, 16974853, 101123591, 
              134810113, 201261824, -16776948, 219025168, 285672968, 
              151650571, 33489408, 16843026, 320083222, 387450631, 
              134810113, 184680194, 65817, 437984285, 505356305, 
              101189898, 17498623, 33554689, 555885348, 623257384, 
              101058569, 167840513, -16646143, 690629420, 758001409, 
              808521992, 151650571, 33489408, 20067124, 892155393, 
              20387846, 134810113, 184680194, 79929, 976567100, 16858384, 
              285739274, 17498623, 33554750, 960446529, 21102915, 
              272893961, 1157711361, -16646143, 1195919690, 1263291726, 
              1328612872, 1347506770, 33489408, 22230100, 1431721816, 
              1499072049, 101077083, 1543634690, 89438, 1600151906, 
              1667523857, 285607431, 140902911, 33554791, 1747806570, 
              1801022573, 117835270, 409890561, -16646143, 1886417206, 
              1920169077, 1980106248, 1870099832, 33489408, -16449240, 
              101058670, 167840513, -16580606, 41484665, 2033975674, 
              101779566, 1157725183, 83951370, 33507584
            },
          new int[]
            {
              16777215, -1, -197124, -1509907, -9331302, -14730896, 
              -14473861, -14407813, -14210691, -15460751, -8684369, 
              -263171, -2363944, -13657527, -16749512, -15511459, 
              -14602379, -14276995, -1576233, -9784261, -13198293, 
              -15430087, -16159415, -14990232, -14867850, -66059, 
              -4992422, -8274894, -10243784, -13460426, -16548298, 
              -16100017, -12891515, -1512030, -4008639, -6042811, 
              -8734150, -12213459, -14511808, -4597301, -2500120, -533, 
              -1185161, -2761125, -4664759, -7421902, -9915325, 
              -2561061, -2696220, -14538376, -1332, -397702, -2104473, 
              -3942838, -3808584, -2695708, -67151, -331648, -1710484, 
              -5517480, -394245, -2629916, -1883, -1841813, -4271036, 
              -4532106, -459785, -2958367, -14408324, -8815954, 
              -526342, -3181, -857226, -2498464, -4533433, -6961848, 
              -8930736, -12278450, -14120104, -13738127, -14605447, 
              -13750143, -12500340, -791169, -3483054, -5649085, 
              -8603081, -11688147, -15430097, -16750535, -15450525, 
              -14999947, -14737032, -2104210, -3155114, -4795831, 
              -7224512, -9653191, -12672712, -15890116, -15572139, 
              -14534285, -14013314, -4336567, -5912010, -10178517, 
              -12870104, -15890391, -16237479, -15196302, -15460752, 
              -15197581, -2561349, -3152198, -4793416, -5647175, 
              -5650495, -4407850, -6645054, -10658148, -5131824, 
              -262660, -2697498, -460549
            }
        );
      }
      
      if (name.equals("usenglish.gif"))
      { /* usenglish.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9437183, 50266371, 67438086, -16513272, -16515063, 
              67043850, 201262860, -16515063, 34409997, 235802127, 
              269549316, 286457604, 69139, 336794644, 353107718, 
              370671364, 590349, 235736590, 236519174, 421199620, 
              596739, 33751554, 35397119, 85860351, 67117089, 
              572596769, 572728575, 103096319, 67118631, -16635863, 
              -16373205, -16515028, 402590998, 402588672, 758054669, 
              271515396, 3092735, 221327615, 67121672, -15923448, 
              -9437184
            },
          new int[]
            {
              16777215, -9208932, -14601852, -14075516, -14599796, 
              -10861957, -1612966, -1612957, -1615270, -9735268, 
              -13548916, -10857844, -543307, -13551220, -14075508, 
              -11386245, -1082509, -1082501, -1084557, -13022572, 
              -13024628, -13548908, -547419, -547428, -11386236, 
              -1076084, -553844, -15193733, -11910524, -1074028, 
              -549732, -551788, -5919299, -7562042, -7037754, -7562034, 
              -5399363, -549740, -2710116, -31621, -29564, -553852, 
              -1078140, -1080188, -2708051, -3236708, -1084565, 
              -2703939, -541259, -541251, -3238764
            }
        );
      }
      
      if (name.equals("german.gif"))
      { /* german.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9436929, 268566276, 16715777, -16514817, 268566276, 
              16715777, -16514817, 268631812, 16715778, -16514817, 
              268631812, 16715778, -16514817, 268697348, 16715779, 
              -16514817, 268697348, 16715779, -9437184
            },
          new int[]
            {
              16777215, -16777216, -2416112, -16370
            }
        );
      }
      
      if (name.equals("dutch.gif"))
      { /* dutch.gif */
        return AwtFISTuiUtils.decodeImage(
          28, 20,
          new int[]
            {
              -9436929, 268566276, 16715777, -16514817, 268566276, 
              16715777, -16514817, 268631812, 16715778, -16514817, 
              268631812, 16715778, -16514817, 268697348, 16715779, 
              -16514817, 268697348, 16715779, -9437184
            },
          new int[]
            {
              16777215, -2219760, -1, -16764516
            }
        );
      }
    }
    
    return null;
  }

  /* Applet life cycle */

  public void destroy() {

  }

  /* index of the char before the first unquoted '[' that follows a ']', or -1 */

  private               int             findX                   (String param)
  { boolean inQuote1 = false;
    boolean inQuote2 = false;
    boolean char0 = false;
    
    for (int i = 0; i < param.length(); i++)
    { switch (param.charAt(i))
      { case '\"':
          if (!inQuote1) inQuote2 = !inQuote2;
          break;
        case '\'':
          if (!inQuote2) inQuote1 = !inQuote1;
          break;
        case '[':
          if (char0 && !inQuote1 && !inQuote2)
            return i - 1;
          break;
        case ']':
          char0 = true;
          break;
      }
    }
    
    return -1;
  }

  /**
   * The text is stripped only when it both starts and ends with a double quote and has length 2 or
   * more. A single '"' comes back unchanged.
   */
  private               String          deQuote                 (String text)
  { if (text != null)
    { int tlen = text.length();
      if (
        (tlen >= 2) &&
        (text.charAt(0) == '\"') &&
        (text.charAt(tlen - 1) == '\"')
      )
        return text.substring(1, tlen - 1);
    }
    
    return text;
  }

  /**
   * Splits at the first space outside a quote that opened at index 0. The remainder goes into
   * rest[0], which is left untouched when the space is the last character. Text must not be null.
   */
  private               String          deQuotePlus             (
    String  text, String[] rest
  )
  { char in = 0;
    
    loop: {
      for (int i = 0; i < text.length(); i++)
      { char cx = text.charAt(i);
        if (cx == ' ')
        { if (in == 0)
          { if ((rest != null) && ((i + 1) < text.length()))
              rest[0] = text.substring(i + 1);
            text = text.substring(0, i);
            break loop;
          }
        }
        else
        if (cx == in)
          in = 0;
        else
        if (
          (i == 0) &&
          ((cx == '\'') || (cx == '\"'))
        )
          in = cx;
      }
    }
    
    return deQuote(text);
  }

  /**
   * Unlike deQuote, this returns null rather than the input when the trimmed text is not enclosed
   * in [ ]. An input of "[]" gives "".
   */
  private               String          deBracket               (String param)
  { if (param != null)
    { param = param.trim();
      int tlen = param.length();
      if (
        (tlen >= 2) &&
        (param.charAt(0) == '[') &&
        (param.charAt(tlen - 1) == ']')
      )
        return param.substring(1, tlen - 1);
    }
    
    return null;
  }

  /* alert dialog */

  private               void            doAlert                 (String text)
  { AwtFISTuiOkCancelDialog dialog =
      new AwtFISTuiOkCancelDialog(true, true, false);
    
    dialog.setStyledMessage(text);
    dialog.doModal(this, true);
  }

  /* focus routines */

  private               void            setFocusable            (String searches, Component focusable)
  { if ((itsFocusables != null) && (searches != null))
    { if (focusable != null)
        itsFocusables.put(searches, focusable);
      else
        itsFocusables.remove(searches);
    }
  }

  private               void            doFocus                 (String searches)
  { if ((itsFocusables != null) && (searches != null))
    { Component focusable = (Component)itsFocusables.get(searches);
      if (focusable != null)
        focusable.requestFocus();
    }
  }
  
  /**
   * Shared by all instances in this class loader. Used to decide when the last instance has
   * stopped.
   */
  private static        Vector          itsInstances  = new Vector();

  /**
   * -1 means no state has been recorded yet, and 1 means collapsed.
   */
  private               int             itsLastCpState = -1;

  




	// Errors collected during a print operation, shown in a dialog
	// once the operation completes.
	private AwtFISTuiList             itsPrintErrorsList;

	
	// Tracks extended parameter for documents.
	private  Hashtable itsDocsExtParams;

	private boolean itsDebugging; // Set to true to generate lots of log.


	private unit4_consist_viewerD makeD(String s) {
		String uid = null;
		URL url = null;
		if (s != null) { // Null strings make null objects.
			int typ = 0;
			if (s.regionMatches(true, 0, "uid=", 0, 4)) {
				typ = 1;
			} else if (s.regionMatches(true, 0, "url=", 0, 4)) {
				typ = 2;
			}
			if (typ != 0) {
				s = s.substring(4);
				int idx=0; String ws=null;
				char qt = '\u0000';
				while (idx < s.length()) {
					char c = s.charAt(idx);
					if (c == ' ') {
						if (qt == '\u0000') {
							if (idx+1 < s.length()) ws = s.substring(idx+1);
							s = s.substring(0, idx);
							break;
						}
					}
					else if (c == qt) qt = '\u0000';
					else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
					idx += 1;
				}
				s = deQuote(s);
			}
			if (typ == 1) uid = s;
			else url = makeURL(s);
		}
		if (uid != null || url != null) return new unit4_consist_viewerD(uid, url);
		else return null;
	}


	private void QueueCmd(String s, FISTqueue queue, boolean front) {
		if (s.regionMatches(true, 0, "[setviewerdebugging]", 0, 20)) {
			itsDebugging = param2bool(deBracket(s.substring(20)),true);
			return;
		}
		if (itsDebugging) {
			if (front) log("QueueCmd(front): " + s);
			else       log("QueueCmd: " + s);
		}
		Object cmd = null;
		Object info = null;
		if (s.regionMatches(true, 0, "[load]", 0, 6)) {
			s = deBracket(s.substring(6));
			if (s != null && queue != null) {
				String purl   = null;
				boolean pisct = false;
				boolean hpag  = false;
				String mdta   = null;
				String dfnm   = null;
				String ovuid  = null;
				boolean came  = false;
				Vector papv   = null;
				Vector ocnv   = null;
				Vector anov   = null;
				Vector notv   = null;
				Hashtable parh= null;
				unit4_consist_viewerL ud = new unit4_consist_viewerL();
				while (s != null) {
					String ss;
					int idx = findX(s);
					if (idx < 0) { ss = s; s = null; }
					else { ss = s.substring(0, idx); s = s.substring(idx+2); }
					if (purl == null) {
						boolean isic = false;
						if (ss.regionMatches(true, 0, "url=", 0, 4)) {
							isic = true; ss = ss.substring(4);
						} else if (ss.regionMatches(true, 0, "content=", 0, 8)) {
							pisct = isic = true; ss = ss.substring(8);
						}
						if (isic) {
							String ws=null;
							char qt = '\u0000';
							idx = 0;
							while (idx < ss.length()) {
								char c = ss.charAt(idx);
								if (c == ' ') {
									if (qt == '\u0000') {
										if (idx+1 < ss.length()) ws = ss.substring(idx+1);
										ss = ss.substring(0, idx);
										break;
									}
								}
								else if (c == qt) qt = '\u0000';
								else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
								idx += 1;
							}
							if (ws != null && ws.indexOf("hidepages") >= 0) {
								hpag = true;
							}
							ss = deQuote(ss);
						}
						purl = ss;
					} else if (ss.regionMatches(true, 0, "metadata=", 0, 9)) {
						mdta = deQuote(ss.substring(9));
					} else if (ss.regionMatches(true, 0, "uid=", 0, 4)) {
						ovuid = deQuote(ss.substring(4));
					} else if (ss.equalsIgnoreCase("compound")) {
						came = true;
					} else if (ss.regionMatches(true, 0, "append url=", 0, 11)) {
						String s1 = deQuote(ss.substring(11));
						int tmp = -1;
						String ws=null;
						char qt = '\u0000';
						idx = 0;
						while (idx < s1.length()) {
							char c = s1.charAt(idx);
							if (c == ' ') {
								if (qt == '\u0000') {
									if (idx+1 < s1.length()) ws = s1.substring(idx+1);
									s1 = s1.substring(0, idx);
									break;
								}
							}
							else if (c == qt) qt = '\u0000';
							else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
							idx += 1;
						}
						if (ws != null) {
							ws = ws.toLowerCase();
							if (ws.indexOf("hidepages") >= 0) tmp = 2; else tmp = 1;
						} else {
							tmp = 1;
						}
						if (papv == null) papv = new Vector();
						papv.addElement(deQuote(s1));
						papv.addElement(new Integer(tmp));
					} else if (ss.regionMatches(true, 0, "overlay url=", 0, 12)) {
						String s1 = ss.substring(12);
						String ws = null;
						char qt = '\u0000';
						idx = 0;
						while (idx < s1.length()) {
							char c = s1.charAt(idx);
							if (c == ' ') {
								if (qt == '\u0000') {
									if (idx+1 < s1.length()) ws = s1.substring(idx+1);
									s1 = s1.substring(0, idx);
									break;
								}
							}
							else if (c == qt) qt = '\u0000';
							else if (idx == 0 && (c == '\'' || c == '"')) qt = c;
							idx += 1;
						}
						if (ocnv == null) ocnv = new Vector();
						ocnv.addElement(deQuote(s1)); ocnv.addElement(ws);
					} else if (ss.regionMatches(true, 0, "overlay null_pages=", 0, 19)) {
						try {
							int np = Integer.parseInt(ss.substring(19));
							if (ocnv == null) ocnv = new Vector();
							ocnv.addElement(new Integer(np));
						} catch (NumberFormatException nfe) { ; }
					} else if (ss.regionMatches(true, 0, "annots url=", 0, 11)) {
						String s2 = deQuote(ss.substring(11));
						if (anov == null) anov = new Vector();
						anov.addElement(s2);
					} else if (ss.regionMatches(true, 0, "annots type=", 0, 12)) {
						String s2 = deQuote(ss.substring(12));
						int t = 0;
						if (s2.equalsIgnoreCase("extend")) {
							t = 1;
						}
						if (anov == null) anov = new Vector();
						anov.addElement(new Integer(t));
					} else if (ss.regionMatches(true, 0, "note url=", 0, 9)) {
						String ntu = deQuote(ss.substring(9));
						if (notv == null) notv = new Vector();
						notv.addElement(ntu);
					} else if (ss.regionMatches(true, 0, "note text=", 0, 10)) {
						String ntt = deQuote(ss.substring(10));
						if (notv == null) notv = new Vector();
						FISTdocSpecNote nt = new FISTdocSpecNote();
						nt.setText(ntt);
						notv.addElement(nt);
					} else if (ss.regionMatches(true, 0, "extparam ", 0, 9)) {
						int eqi = ss.indexOf('=',10);
						if (eqi > 0) {
							String n = ss.substring(9,eqi);
							String v = deQuote(ss.substring(eqi+1));
							if (parh == null) parh = new Hashtable();
							parh.put(n,v);
						}
					} else if (ss.regionMatches(true, 0, "group=", 0, 6)) {
						ud.group = deQuote(ss.substring(6));
					} else if (ss.regionMatches(true, 0, "at index=", 0, 9)) {
						try {
							ud.index = Integer.parseInt(ss.substring(9));
						} catch (NumberFormatException nfe) { ; }
					} else if (ss.regionMatches(true, 0, "after uid=", 0, 10)) {
						ud.d = new unit4_consist_viewerD(deQuote(ss.substring(10)));
						ud.before = false;
					} else if (ss.regionMatches(true, 0, "after url=", 0, 10)) {
						ud.d = new unit4_consist_viewerD(makeURL(deQuote(ss.substring(10))));
						ud.before = false;
					} else if (ss.regionMatches(true, 0, "before uid=", 0, 11)) {
						ud.d = new unit4_consist_viewerD(deQuote(ss.substring(11)));
						ud.before = true;
					} else if (ss.regionMatches(true, 0, "before url=", 0, 11)) {
						ud.d = new unit4_consist_viewerD(makeURL(deQuote(ss.substring(11))));
						ud.before = true;
					} else {
						dfnm = ss;
					}
				}
				if (pisct) {
					cmd = purl;
				} else {
					cmd = makeURL(purl);
				}
				if (cmd != null) {
					if (parh != null) ud.extparams = parh;
					if (mdta != null || dfnm != null || ovuid != null) {
						ud.config = new FISTdocLoadConfig().metadata(mdta).defaultName(dfnm).overrideUID(ovuid);
					}
					if (came || hpag || papv != null || ocnv != null || anov != null || notv != null) {
						Vector vec = new Vector();
						vec.addElement(new Boolean(hpag));
						if (papv != null) {
							for (int n=0; n<papv.size(); n++) {
								String s1 = (String)papv.elementAt(n); n += 1;
								Integer t = (Integer)papv.elementAt(n);
								URL u = makeURL(s1);
								if (u != null) {
									vec.addElement(u); vec.addElement(t);
								}
							}
						}
						if (ocnv != null) {
							for (int n=0; n<ocnv.size(); n++) {
								Object o = (Object)ocnv.elementAt(n);
								if (o instanceof String) {
									n += 1;
									String ovpl = (String)ocnv.elementAt(n);
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										if (ovpl != null) {
											vec.addElement(FISTdocViewPlacementLoader.loadDocViewPlacement(ovpl));
										} else {
											vec.addElement(new StdFISTdocViewPlacement());
										}
									}
								}
								else if (o instanceof Integer) {
									vec.addElement(new Integer(1)); vec.addElement(o);
								}
							}
						}
						if (anov != null) {
							for (int n=0; n<anov.size(); n++) {
								Object o = anov.elementAt(n);
								if (o instanceof String) {
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										vec.addElement(new Integer(10));
									}
								}
								else if (o instanceof Integer) {
									vec.addElement(new Integer(2)); vec.addElement(o);
								}
							}
						}
						if (notv != null) {
							for (int n=0; n<notv.size(); n++) {
								Object o = (Object)notv.elementAt(n);
								if (o instanceof String) {
									URL url = makeURL((String)o);
									if (url != null) {
										vec.addElement(url);
										vec.addElement(new Integer(20));
									}
								}
								else if (o instanceof FISTdocSpecNote) {
									vec.addElement(new Integer(3)); vec.addElement(o);
								}
							}
						}
						ud.vec = vec;
					}
					info = ud;
				}
			}
		} else if (s.regionMatches(true, 0, "[loadresource]", 0, 14)) {
			s = deBracket(s.substring(14));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				URL url = makeURL(s);
				if (url != null) {
					cmd = url;
					info = new Boolean(true);
					if (cm != null) info = new FISTcombo(cm, info);
				}
			}
		} else if (s.regionMatches(true, 0, "[apply]", 0, 7)) {
			s = deBracket(s.substring(7));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				int ss = -1;
				if (s.regionMatches(true, 0, "subsets=", 0, 8)) {
					ss = specStates(s.substring(8));
					s = cm;
					idx = findX(s);
					if (idx < 0) cm = null;
					else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				}
				if (cm != null) {
					unit4_consist_viewerD d = makeD(s);
					URL url = makeURL(cm);
					if (d != null && url != null) {
						cmd = d;
						info = new unit4_consist_viewerS(url,ss);
					}
				} else {
					URL url = makeURL(s);
					if (url != null) cmd = new unit4_consist_viewerS(url,ss);
				}
			}
		} else if (s.regionMatches(true, 0, "[applyview]", 0, 11)) {
			s = deBracket(s.substring(11));
			if (s != null && queue != null) {
				String cm = null;
				int idx = findX(s);
				if (idx < 0) cm = null;
				else { cm = s.substring(idx+2); s = s.substring(0, idx); }
				if (cm != null) {
					unit4_consist_viewerD d = makeD(s);
					FISTdocViewableSpec dvs = FISTdocViewableSpecLoader.load(cm);
					if (d != null && dvs != null) {
						cmd = d;
						info = dvs;
					}
				}
			}
		} else if (s.regionMatches(true, 0, "[select]", 0, 8)) {
			s = deBracket(s.substring(8));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(1);
				}
			}
		} else if (s.regionMatches(true, 0, "[restoredoc]", 0, 12)) {
			s = deBracket(s.substring(12));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(5);
				}
			}
		} else if (s.regionMatches(true, 0, "[removedoc]", 0, 11)) {
			s = deBracket(s.substring(11));
			if (s != null && queue != null) {
				unit4_consist_viewerD d = makeD(s);
				if (d != null) {
					cmd = d;
					info = new Integer(10);
				}
			}
		} else {
			cmd = s;
		}
		if (cmd != null) {
			if (info != null) {
				if (front) queue.frontAdd(cmd,info);
				else       queue.add(cmd,info);
			} else {
				if (front) queue.frontAdd(cmd);
				else       queue.add(cmd);
			}
		}
	}

	private DisplayFISTclient getDispClient() {
		if (itsDocviewClient != null)
			return itsDocviewClient.getDisplayClient();
		else
			return null;
	}

	private FISTrasterTransformWriter getDispXformWriter() {
		FISTrasterTransformWriter res = null;
		DisplayFISTclient  dfc = getDispClient();
		if (dfc != null) res = new DisplayClientXformWriter(dfc);
		return res;
	}

	private AnnotateFISTclient getAnnotClient() {
		DisplayFISTclient  dfc = getDispClient();
		if (dfc instanceof AnnotateFISTclient)
			return (AnnotateFISTclient)dfc;
		return null;
	}

	private void doPrintCmd(int page, String ps) {
		boolean ndlg = false;
		FISTclientPrintSpec prts = null;
		ps = deBracket(ps);
		if (ps != null) {
			ps = ps.toLowerCase();
			if (ps.indexOf("nodialogs") >= 0) ndlg = true;
		}

		if (itsDocviewClient != null) {
			PrintFISTclient pftc = new PrintFISTclient();
			if (ndlg) pftc.setNoDialogs(true);
			// No print spec: get some defaults from the doc.
			if (prts == null) {
				prts = itsDocviewClient.getDefaultPrintSpec();
			}
			pftc.print(itsDocviewClient, page, null, prts, true, this);
			pftc.destroy();
		}
		if (itsPrintErrorsList != null) {
			AwtFISTuiOkCancelDialog dlg = new AwtFISTuiOkCancelDialog(true, true, true);
			AwtFISTuiListPanel mainp = new AwtFISTuiListPanel(itsPrintErrorsList);
			dlg.setMain(new AwtFISTuiEnclosure(mainp, 10));
			dlg.setStyledMessage("<B>DOCUMENT FAILED TO PRINT</B>");
			dlg.doModal(this, true);
			// Start a fresh error list for the next print.
			itsPrintErrorsList = null;
		}
	}

	// PrintFISTclientDest interfaces.

	public void setPrintJobInfo(PrintFISTclient pftc, String title, String mime) {
	}

	public void startingPrint(PrintFISTclient pftc) {
	}

	public void enablePrintCancel(PrintFISTclient pftc) {
	}

	public void setPrintStatus(PrintFISTclient pftc, String msg) {
	}

	public void setPrintError(PrintFISTclient pftc, String msg) {
		if (itsPrintErrorsList == null) itsPrintErrorsList = new AwtFISTuiList();
		itsPrintErrorsList.addItem(msg);
	}

	public void setPrintPageErrors(PrintFISTclient pftc, String pgnm, String msg[]) {
		if (itsPrintErrorsList == null) itsPrintErrorsList = new AwtFISTuiList();
		if (msg != null) {
			if (pgnm==null) pgnm = "";
			FISTuiListItem tmp = itsPrintErrorsList.addItem(translate("<B>PAGE ") + pgnm + translate(" ERRORS:</B>"));
			for (int i=0; i<msg.length; i++) itsPrintErrorsList.addItem(tmp, msg[i]);
		}
	}

	public void finishingPrint(PrintFISTclient pftc) {
	}

	private Hashtable getExtParams(String uid, URL url) {
		if (itsDocsExtParams == null) return null;
		if (uid != null) return (Hashtable)itsDocsExtParams.get(uid);
		else             return (Hashtable)itsDocsExtParams.get(url);
	}

	private void setVar(String s, String v) {
		boolean isbool = false;
		boolean ishtml = false;
		if (v != null) {
			if (isbool) {
				if (param2bool(v,false)) v = "true";
				else v = "false";
			} else if (ishtml) {
				v = FISTtextUtils.styleHTML(v);
			}
		}
		if (s != null) LocalFISTenvironment.setProp(s, v);
	}




  /* Command Processor */

  private void ProcessCmd(String s)
  {
    if (itsDebugging) log("ProcessCmd: "+s);
    if (s.regionMatches(true,0,"[define]",0,"[define]".length())) {
      String ss = s.substring("[define]".length());
      ss = deBracket(ss);
      if (ss.regionMatches(true,0,"group=",0,"group=".length())) {
        String arg[] = new String[1];
        makeGroup(deQuotePlus(ss.substring("group=".length()),arg),arg[0]);
      } else if (ss.regionMatches(true,0,"content=",0,"content=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeContent(deQuotePlus(ss.substring("content=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"cookies=",0,"cookies=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeCookies(deQuotePlus(ss.substring("cookies=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"params=",0,"params=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        makeParams(deQuotePlus(ss.substring("params=".length()),arg2),arg2[0],arg);
      }
    } else if (s.regionMatches(true,0,"[add]",0,"[add]".length())) {
      String ss = s.substring("[add]".length());
      ss = deBracket(ss);
      if (ss.regionMatches(true,0,"content=",0,"content=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addContent(deQuotePlus(ss.substring("content=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"cookies=",0,"cookies=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addCookies(deQuotePlus(ss.substring("cookies=".length()),arg2),arg2[0],arg);
      } else if (ss.regionMatches(true,0,"params=",0,"params=".length())) {
        String arg = null;
        int n = findX(ss);
        if (n>=0) {
          arg = ss.substring(n+"&&".length());
          ss = ss.substring(0,n);
        }
        String arg2[] = new String[1];
        addParams(deQuotePlus(ss.substring("params=".length()),arg2),arg2[0],arg);
      }
    } else if (s.regionMatches(true,0,"[flushqueue]",0,"[flushqueue]".length())) {
      FISTqueue q;
      synchronized (this) { q = itsDocQueue; }
      if (q!=null) {
        q.removeAll();
      }
    } else if (s.regionMatches(true,0,"[command]",0,"[command]".length())) {
      String ss = s.substring("[command]".length());
      ss = deBracket(ss);
      FISTqueue q;
      synchronized (this) { q = itsDocQueue; }
      if (ss!=null && q!=null) {
        URL n = makeURL(ss);
        if (n!=null) {
          try {
            InputStream ins = n.openStream();
            if (ins!=null) {
              DataInputStream dins = new DataInputStream(ins);
              Vector cmds = new Vector();
              for (;;) {
                String line = dins.readLine();
                if (line==null) break;
                cmds.addElement(line);
              }
              for (int i=cmds.size()-1;i>=0;--i) {
                QueueCmd((String)cmds.elementAt(i),q,true);
              }
              cmds.removeAllElements();
              dins.close();
            }
          } catch (IOException e) {}
        }
      }
    } else if (s.regionMatches(true,0,"[restorealldocs]",0,"[restorealldocs]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.restoreAllDocs(); }
    } else if (s.regionMatches(true,0,"[removealldocs]",0,"[removealldocs]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.removeAllDocs(false); }
    } else if (s.regionMatches(true,0,"[clear]",0,"[clear]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) c.cancelModals();
      if (itsDocviewClient!=null) { itsDocviewClient.cancelModals(); itsDocviewClient.removeAllDocs(true); }
    } else if (s.regionMatches(true,0,"[resetalldocspecschanges]",0,"[resetalldocspecschanges]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.resetAllDocStates(); }
    } else if (s.regionMatches(true,0,"[resetcurdocspecchanges]",0,"[resetcurdocspecchanges]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.resetCurrentDocState(); }
    } else if (s.regionMatches(true,0,"[resetdocspecchanges]",0,"[resetdocspecchanges]".length())) {
      String ss = s.substring("[resetdocspecchanges]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL n = makeURL(ss);
        if (n!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(n);
          if (d!=null) { itsDocviewClient.resetDocState(d); }
        }
      }
    } else if (s.regionMatches(true,0,"[first]",0,"[first]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.first(); }
    } else if (s.regionMatches(true,0,"[prev]",0,"[prev]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.prev(); }
    } else if (s.regionMatches(true,0,"[next]",0,"[next]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.next(); }
    } else if (s.regionMatches(true,0,"[last]",0,"[last]".length())) {
      if (itsDocviewClient!=null) { itsDocviewClient.last(); }
    } else if (s.regionMatches(true,0,"[selectcurdocpart]",0,"[selectcurdocpart]".length())) {
      String ss = s.substring("[selectcurdocpart]".length());
      ss = deBracket(ss);
      if (ss!=null && itsDocviewClient!=null) {
        try {
          int n = Integer.parseInt(ss);
          FISTdoc d = itsDocviewClient.getCurrentDoc();
          if (d!=null) {
            FISTdocPart p = d.getDocPart(n);
            if (p!=null) { itsDocviewClient.select(p); }
          }
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[selectcurdocpage]",0,"[selectcurdocpage]".length())) {
      String ss = s.substring("[selectcurdocpage]".length());
      ss = deBracket(ss);
      if (ss!=null && itsDocviewClient!=null) {
        try {
          int n = Integer.parseInt(ss);
          FISTdoc d = itsDocviewClient.getCurrentDoc();
          if (d!=null) {
            search: {
              for (int i=0;i<d.getNumDocViews();++i) {
                FISTdocView v = d.getDocView(i);
                int nv = v.getNumViewPages();
                if (n<nv) {
                  FISTdocViewPage p = v.getViewPage(n);
                  if (p!=null) { itsDocviewClient.select(p); }
                  break search;
                }
                n-=nv;
              }
              /*Not Found*/
            }
          }
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[fitdisplay]",0,"[fitdisplay]".length())) {
      String ss = s.substring("[fitdisplay]".length());
      ss = deBracket(ss);
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        boolean fx = true, fy = true;
        if (ss!=null) {
          String lc = ss.toLowerCase();
          if (lc.indexOf("window")<0) {
            fx = (lc.indexOf("width")>=0);
            fy = (lc.indexOf("height")>=0);
          }
        }
        c.fit(fx,fy);
      }
    } else if (s.regionMatches(true,0,"[setdisplaypan]",0,"[setdisplaypan]".length())) {
      String ss = s.substring("[setdisplaypan]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        int n = findX(ss);
        if (n>0) try {
          int x = Integer.parseInt(ss.substring(0,n));
          int y = Integer.parseInt(ss.substring(n+"&&".length()));
          xf.setPan(x,y);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[pandisplay]",0,"[pandisplay]".length())) {
      String ss = s.substring("[pandisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        int n = findX(ss);
        if (n>0) try {
          int x = Integer.parseInt(ss.substring(0,n));
          int y = Integer.parseInt(ss.substring(n+"&&".length()));
          xf.pan(x,y);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayzoom]",0,"[setdisplayzoom]".length())) {
      String ss = s.substring("[setdisplayzoom]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        if (ss.endsWith("%")) ss = ss.substring(0,ss.length()-1);
        try {
          Double n = Double.valueOf(ss);
          xf.setZoom(n);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[zoomdisplay]",0,"[zoomdisplay]".length())) {
      String ss = s.substring("[zoomdisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          Double n = Double.valueOf(ss);
          xf.scaleZoom(n);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayrotation]",0,"[setdisplayrotation]".length())) {
      String ss = s.substring("[setdisplayrotation]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          int i = Integer.parseInt(ss);
          xf.setCoarseRotation(i);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[rotatedisplay]",0,"[rotatedisplay]".length())) {
      String ss = s.substring("[rotatedisplay]".length());
      ss = deBracket(ss);
      FISTrasterTransformWriter xf = getDispXformWriter();
      if (ss!=null && xf!=null) {
        try {
          int i = Integer.parseInt(ss);
          xf.coarseRotate(i);
        } catch (NumberFormatException e) {}
      }
    } else if (s.regionMatches(true,0,"[setdisplayinverted]",0,"[setdisplayinverted]".length())) {
      String ss = s.substring("[setdisplayinverted]".length());
      ss = deBracket(ss);
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        FISTrasterMap m = c.getDisplayMap();
        boolean n = false;
        if (m==null) { m = new StdFISTrasterMap(); n = true; }
        if (m instanceof StdFISTrasterMap)
          ((StdFISTrasterMap)m).setInvert(param2bool(ss,true));
        if (n) c.setDisplayMap(m);
      }
    } else if (s.regionMatches(true,0,"[invertdisplay]",0,"[invertdisplay]".length())) {
      DisplayFISTclient c = getDispClient();
      if (c!=null) {
        FISTrasterMap m = c.getDisplayMap();
        boolean n = false;
        if (m==null) { m = new StdFISTrasterMap(); n = true; }
        if (m instanceof StdFISTrasterMap)
          ((StdFISTrasterMap)m).setInvert(!((StdFISTrasterMap)m).getInvert());
        if (n) c.setDisplayMap(m);
      }
    } else if (s.regionMatches(true,0,"[tool_apply]",0,"[tool_apply]".length())) {
      String ss = s.substring("[tool_apply]".length());
      ss = deBracket(ss);
      BaseToolAwtFISTbean t = (BaseToolAwtFISTbean)itsTools.get(ss);
      if (t!=null) t.apply();
    } else if (s.regionMatches(true,0,"[zoomback]",0,"[zoomback]".length())) {
      if (itsZoomBack!=null) itsZoomBack.performTool();
    } else if (s.regionMatches(true,0,"[collapseControlPanel]",0,"[collapseControlPanel]".length())) {
      Component c = getControlPanel();
      if (c instanceof AwtFISTuiCollapsablePanel) ((AwtFISTuiCollapsablePanel)c).collapse();
    } else if (s.regionMatches(true,0,"[openControlPanel]",0,"[openControlPanel]".length())) {
      Component c = getControlPanel();
      if (c instanceof AwtFISTuiCollapsablePanel) ((AwtFISTuiCollapsablePanel)c).open();
    } else if (s.regionMatches(true,0,"[hideannottools]",0,"[hideannottools]".length())) {
      if (itsAnnotLayout!=null) {
        itsAnnotLayout.setOn(false);
        AnnotateFISTclient c = (AnnotateFISTclient)itsAnnotLayout.getAutoObject("AnnotateClient");
        if (c!=null) c.setAnnotateMode(0);
        if (itsAnnotLayoutHidesAnnots && itsDocviewClient!=null) {
          itsDocviewClient.setAnnotsHidden(true);
        }
      }
    } else if (s.regionMatches(true,0,"[showannottools]",0,"[showannottools]".length())) {
      if (itsAnnotLayout!=null) {
        itsAnnotLayout.setOn(true);
        if (itsAnnotLayoutHidesAnnots && itsDocviewClient!=null) {
          itsDocviewClient.setAnnotsHidden(false);
        }
      }
    } else if (s.regionMatches(true,0,"[annot_copy]",0,"[annot_copy]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        FISTannotElem e = c.getCopyableElem();
        if (e!=null) {
          FISTannotElem e2 = e.makeCopy();
          if (e2!=null) {
            FISTbeanUtils.clipboardAddCopy("AnnotElem",e2);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_delete]",0,"[annot_delete]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.deleteAnnotateElem();
      }
    } else if (s.regionMatches(true,0,"[annot_cut]",0,"[annot_cut]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        FISTannotElem e = c.getCopyableElem();
        if (e!=null) {
          FISTannotElem e2 = e.makeCopy();
          if (e2!=null) {
            FISTbeanUtils.clipboardAddCopy("AnnotElem",e2);
            c.deleteAnnotateElem();
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_paste]",0,"[annot_paste]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        Object o = FISTbeanUtils.clipboardGetCopied("AnnotElem");
        if (o instanceof FISTannotElem) {
          FISTannotElem e = ((FISTannotElem)o).makeCopy();
          if (e!=null) {
            FISTannotElem ae[] = c.getAnnotations();
            if (ae!=null) {
              // shift the pasted copy until it no longer sits on an existing annotation
              boolean collision = true;
              while (collision) {
                collision = false;
                FISTposition p = e.getPos();
                if (p!=null) {
                  for (int i=0;i<ae.length;++i) {
                    if (p.equals(ae[i].getPos())) {
                      p.move(16,16);
                      FISTposition p2 = e.get2ndPos();
                      if (p2!=null) { p2.move(16,16); }
                      collision = true;
                      break;
                    }
                  }
                }
              }
            }
            c.addAnnotation(e);
            c.setAnnotateModeAndElem(1,e);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[annot_undo]",0,"[annot_undo]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.doUndo();
      }
    } else if (s.regionMatches(true,0,"[annot_redo]",0,"[annot_redo]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        c.doRedo();
      }
    } else if (s.regionMatches(true,0,"[annot_newnoteicon]",0,"[annot_newnoteicon]".length())) {
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        AnnotNewNoteIconFISTclientTool t = new AnnotNewNoteIconFISTclientTool(c);
        if (getBoolParamF("noteicon_single_mode")) { t.setSingleMode(true); }
        if (getBoolParamF("noteicon_deletewhenempty")) { t.setDeleteWhenEmpty(true); }
        String ss = getParameter("noteicon_addbefore");
        if (ss!=null) { t.setAddBefore(FISTtextUtils.styleHTML(ss)); }
        ss = getParameter("noteicon_addafter");
        if (ss!=null) { t.setAddAfter(FISTtextUtils.styleHTML(ss)); }
        t.performTool();
      }
    } else if (s.regionMatches(true,0,"[annot_newtextstamp]",0,"[annot_newtextstamp]".length())) {
      String ss = s.substring("[annot_newtextstamp]".length());
      ss = deBracket(ss);
      String arg = null;
      int n = findX(ss);
      if (n>=0) {
        arg = ss.substring(n+"&&".length());
        ss = ss.substring(0,n);
      }
      AnnotateFISTclient c = getAnnotClient();
      if (c!=null) {
        AnnotNewTextStampFISTclientTool t = new AnnotNewTextStampFISTclientTool(c);
        if (arg!=null) { t.setText(arg); }
        if (ss!=null) { t.setToolOptions(ss); }
        t.performTool();
      }
    } else if (s.regionMatches(true,0,"[printall]",0,"[printall]".length())) {
      doPrintCmd(1,s.substring("[printall]".length()));
    } else if (s.regionMatches(true,0,"[printcurrent]",0,"[printcurrent]".length())) {
      doPrintCmd(3,s.substring("[printcurrent]".length()));
    } else if (s.regionMatches(true,0,"[uiprint]",0,"[uiprint]".length())) {
      if (itsUiPrintBean==null) itsUiPrintBean = makePrintBean();
      itsUiPrintBean.standalone(itsDocviewClient,itsContent);
    } else if (s.regionMatches(true,0,"[saveall]",0,"[saveall]".length())) {
      if (itsDocviewClient!=null) {
        FISTdocSpec s2[] = itsDocviewClient.getAllDocSpecs();
        if (s2!=null) {
          String guid = null;
          URL nguid = null;
          if (s2.length==1) {
            guid = s2[0].getUID();
            nguid = s2[0].getURL();
          }
          CharFISTbuffer cb = FISTdocSpecSaver.saveDocSpecs(s2);
          if (cb!=null) {
            store(null,cb,guid,nguid,null);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[savecurrent]",0,"[savecurrent]".length())) {
      if (itsDocviewClient!=null) {
        FISTdocSpec s2 = itsDocviewClient.getCurrentDocSpec();
        if (s2!=null) {
          CharFISTbuffer cb = FISTdocSpecSaver.saveDocSpec(s2);
          if (cb!=null) {
            store(null,cb,s2.getUID(),s2.getURL(),null);
          }
        }
      }
    } else if (s.regionMatches(true,0,"[savecurrentdocannotsmodca]",0,"[savecurrentdocannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveCurrent(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savealldocsannotsmodca]",0,"[savealldocsannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveAll(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savechangeddocsannotsmodca]",0,"[savechangeddocsannotsmodca]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
        n = helper.saveChanged(itsDocviewClient,"MODCA",this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savedocannotsmodca]",0,"[savedocannotsmodca]".length())) {
      int n = -1;
      String ss = s.substring("[savedocannotsmodca]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL nguid = makeURL(ss);
        if (nguid!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(nguid);
          if (d!=null) {
            SaveAnnotsFISTclient helper = new SaveAnnotsFISTclient();
            n = helper.save(d,itsDocviewClient,"MODCA",this,null);
          }
        }
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savecurrentdocnotes]",0,"[savecurrentdocnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveCurrent(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savealldocsnotes]",0,"[savealldocsnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveAll(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savechangeddocsnotes]",0,"[savechangeddocsnotes]".length())) {
      int n = -1;
      if (itsDocviewClient!=null) {
        SaveNotesFISTclient helper = new SaveNotesFISTclient();
        n = helper.saveChanged(itsDocviewClient,this,null);
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[savedocnotes]",0,"[savedocnotes]".length())) {
      int n = -1;
      String ss = s.substring("[savedocnotes]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        URL nguid = makeURL(ss);
        if (nguid!=null && itsDocviewClient!=null) {
          FISTdoc d = itsDocviewClient.getDoc(nguid);
          if (d!=null) {
            SaveNotesFISTclient helper = new SaveNotesFISTclient();
            n = helper.save(d,itsDocviewClient,this,null);
          }
        }
      }
      itsLastNumFilesSaved = n;
    } else if (s.regionMatches(true,0,"[javascript]",0,"[javascript]".length())) {
      String ss = s.substring("[javascript]".length());
      ss = deBracket(ss);
      if (ss!=null) {
        String fnm = null;
        Vector args = null;
        while (ss!=null) {
          String arg;
          int n = findX(ss);
          if (n<0) { arg = ss; ss = null; }
          else { arg = ss.substring(0,n); ss = ss.substring(n+"&&".length()); }
          if (fnm==null) { fnm = arg; continue; }
          Object o = null;
          if (arg.equalsIgnoreCase("true")) { o = new Boolean(true); }
          else if (arg.equalsIgnoreCase("false")) { o = new Boolean(false); }
          else if (arg.equals("%%LASTNUMFILESSAVED%%")) { o = new Integer(itsLastNumFilesSaved); }
          if (o==null) try { o = Integer.valueOf(arg); } catch (NumberFormatException e) {}
          if (o==null) try { o = Double.valueOf(arg); } catch (NumberFormatException e) {}
          if (o==null) o = deQuote(arg);
          if (args==null) args = new Vector();
          args.addElement(o);
        }
        if (fnm!=null) {
          Object arg[] = null;
          if (args!=null) { arg = new Object[args.size()]; args.copyInto(arg); }
          AppletJavascript.queueCall(this,fnm,arg);
        }
      }
    } else if (s.regionMatches(true,0,"[alert]",0,"[alert]".length())) {
      String ss = s.substring("[alert]".length());
      ss = deBracket(ss);
      doAlert(ss);
    } else if (s.regionMatches(true,0,"[delay]",0,"[delay]".length())) {
      String ss = s.substring("[delay]".length());
      ss = deBracket(ss);
      try {
        Double n = Double.valueOf(ss);
        long ms = (long)(n.doubleValue()*1000.0);
        Thread.sleep(ms);
      } catch (NumberFormatException e) {
      } catch (InterruptedException e) {}
    } else if (s.regionMatches(true,0,"[focus]",0,"[focus]".length())) {
      String ss = s.substring("[focus]".length());
      ss = deBracket(ss);
      doFocus(ss);
    } else if (s.regionMatches(true,0,"[refreshviewerui]",0,"[refreshviewerui]".length())) {
      if (itsContent!=null) {
        itsContent.setInsets(4,4,4,4);
        AwtFISTbeanUtils.safeRevalidate(itsContent);
        itsContent.setInsets(0,0,0,0);
        AwtFISTbeanUtils.safeRevalidate(itsContent);
      }
    } else if (s.regionMatches(true,0,"[setvar]",0,"[setvar]".length())) {
      String ss = s.substring("[setvar]".length());
      ss = deBracket(ss);
      String arg = "true";
      int n = findX(ss);
      if (n>=0) {
        arg = ss.substring(n+"&&".length());
        ss = ss.substring(0,n);
      }
      setVar(ss,arg);
    } else if (s.regionMatches(true,0,"[clearvar]",0,"[clearvar]".length())) {
      String ss = s.substring("[clearvar]".length());
      ss = deBracket(ss);
      setVar(ss,null);
    }
  }


///////////////////////////////////////////////////////////////////////////////
	private DocviewFISTclient 		itsDocviewClient;

	///////////////////////////////////////////////////////////////////////////////
	
	public void ExtCmd (String cmd)
	{
		// Null or empty commands are dropped here, before a queue is created, so a bare call never
		// allocates one.
		if ((cmd != null) && (cmd.length() > 0))
		{
			// Make sure queue is not being concurrently modified elsewhere.
			
		    FISTqueue queue = null;
			// The queue is created lazily under the applet's monitor; ExtQuery reads itsDocQueue
			// under the same lock, so it sees either null or a fully built queue.
			synchronized (this)
			{
				if (itsDocQueue == null)
				{
					itsDocQueue = new FISTqueue ();
				}
	
				queue = itsDocQueue;
		    }

		    // Queueing happens outside the monitor, so the lock on this is held only for the field
		    // access and not for the duration of QueueCmd.
		    QueueCmd (cmd, queue, false);
	    }
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private String retSpecChanged (String optspecstr, FISTdoc doc, boolean current)
	{
		// The result is "no" when there is no docview client, so callers get "no" rather than
		// "error" before the viewer is set up.
		String res = "no";
		
		// The mask from specStates selects which state bits count as a change; a bit set in both
		// the state and the mask gives "yes".
		int mask = specStates (optspecstr);
		
		if (itsDocviewClient != null)
		{
			int state;
			
			// A specific document takes precedence; otherwise the flag chooses between the current
			// document and all documents together.
			if (doc != null)
			{
				state = itsDocviewClient.getDocState (doc);
			}
			else
			{
				state = (current ? itsDocviewClient.getCurrentDocState () : itsDocviewClient.getAllDocsState ());
			}			
			
			// -1 is checked before the mask test because, with every bit set, it would otherwise
			// match any nonzero mask and report "yes".
			if (state == -1)
			{
				res = "error";
			}
			else if ((state & mask) != 0)
			{
				res = "yes";
			}
		}
		
		return (res);
	}

	///////////////////////////////////////////////////////////////////////////////
	
	public String ExtQuery (String cmd)
	{
		// Null means no branch produced an answer; it is turned into an empty string before
		// returning, so callers never receive null.
		String res = null;

		if ((cmd != null) && (cmd.length() > 0))
		{
			// Each tag is matched case-insensitively against the start of the command, and the
			// length argument equals the tag's length including brackets. Any text after the tag
			// is the argument, taken with substring of that same length.
			if (cmd.regionMatches (true, 0, "[getviewerdebugging]", 0, 20))
			{
				res = (itsDebugging ? "on" : "off");
			}
			else if (cmd.regionMatches (true, 0, "[getcontrolpanellocation]", 0, 25))
			{
				String loc;

				// A control panel location recorded at run time takes precedence over the
				// "cp_location" parameter, whose default is "left".
				if (itsLastCpLoc != null)
				{
					loc = itsLastCpLoc;
				}
				else
				{
					loc = getParam ("cp_location", "left");
				}

				res = loc.toLowerCase ();
			}
			else if (cmd.regionMatches (true, 0, "[getcontrolpanelcollapsed]", 0, 26))
			{
				boolean collapsed;

				// itsLastCpState stays -1 until a state is recorded; only then does it override
				// the "cp_collapsed" parameter, and 1 means collapsed.
				if (itsLastCpState >= 0)
				{
					collapsed = (itsLastCpState == 1);
				}
				else
				{
					collapsed = getBoolParamF ("cp_collapsed");
				}

				res = (collapsed ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[getannottoolshidden]", 0, 21))
			{
				boolean hidden;

				// Once the annotation layout exists, its live on/off state is reported; before
				// that the "annottools_hidden" parameter is used.
				if (itsAnnotLayout != null)
				{
					hidden = !itsAnnotLayout.getOn ();
				}
				else
				{
					hidden = getBoolParamF ("annottools_hidden");
				}

				res = (hidden ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[containsdoc]", 0, 13))
			{
				res = "no";

				String data = deBracket (cmd.substring (13));
				if ((data != null) && (itsDocviewClient != null))
				{
					URL url = makeURL (data);

			  	        if (itsDocviewClient.getDoc (url) != null)
			  	        {
						res = "yes";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[loadingdoc]", 0, 12))
			{
				res = "no";

				String data = deBracket (cmd.substring (12));

				FISTqueue queue = null;
				synchronized (this)
				{
					queue = itsDocQueue;
				}

				if ((data != null) && (queue != null))
				{
					// The check runs while holding the queue's monitor, so it cannot interleave
					// with code that changes itsLoadingURL under the same lock.
					synchronized (queue)
					{
				  	        URL url = makeURL (data);

						if ((itsLoadingURL != null) && itsLoadingURL.equals (url))
						{
							res = "yes";
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[queueddoc]", 0, 11))
			{
				res = "no";

				String data = deBracket (cmd.substring (11));

				FISTqueue queue = null;
				synchronized (this)
				{
					queue = itsDocQueue;
				}

				if ((data != null) && (queue != null))
				{
			  	        URL url = makeURL (data);

					// This queue lookup has no lock of its own; the queue object is fetched under
					// the applet's monitor only to get a stable reference.
					if (queue.containsF (url, this))
					{
						res = "yes";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocspecs]", 0, 16))
			{
				// Returns all documents that are in viewer with all document parts & view pages.
				
				if (itsDocviewClient != null)
				{
					// First get all document specs.
					
					FISTdocSpec[] specs = itsDocviewClient.getAllDocSpecs ();
					
					if (specs != null)
					{
						// Transform to string form.
				
						CharFISTbuffer buf = FISTdocSpecSaver.saveDocSpecs (specs);
						
						if (buf != null)
						{
							res = buf.makeString ();
							
							// The buffer is destroyed only after makeString has copied its
							// contents, so the order of these two calls matters.
							buf.destroy ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocspecschanged]", 0, 23))	
			{
				// Returns no/yes/error. Optional parameter selects which kinds of change to report.

				String data = deBracket (cmd.substring (23));

				res = retSpecChanged (data, null, false);
			}
			else if (cmd.regionMatches (true, 0, "[getalldocnames]", 0, 16))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc[] docs = itsDocviewClient.getAllDocs ();

					if (docs != null)
					{
						for (int i = 0;  i < docs.length;  i ++)
						{
							if (docs [i] != null)
							{
								String prefix;
								// Names are joined with newlines and no newline at the end. For
								// three documents named a, b and c the result is "a\nb\nc". Null
								// entries are skipped and add no blank line.
								if (res == null)
								{
									prefix = "";
								}
								else
								{
									prefix = res + "\n";
								}

								res = prefix + docs [i].getDocName ();
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getalldocurls]", 0, 15))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc[] docs = itsDocviewClient.getAllDocs ();

					if (docs != null)
					{
						for (int i = 0;  i < docs.length;  i ++)
						{
							if (docs [i] != null)
							{
								URL url = docs [i].getDocURL ();

								if (url != null)
								{
									String prefix;
									// As with names, null documents and documents without a URL
									// are skipped, so the line count can be smaller than the
									// number of documents.
									if (res == null)
									{
										prefix = "";
									}
									else
									{
										prefix = res + "\n";
									}

									res = prefix + url.toExternalForm ();
								}
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocspec]", 0, 15))
			{
				// Returns document with all document parts & view pages that is currently in viewer.
				
				if (itsDocviewClient != null)
				{
					// First get the current document spec.
					
					FISTdocSpec spec = itsDocviewClient.getCurrentDocSpec ();
					
					if (spec != null)
					{
						// Transform to string form.
				
						CharFISTbuffer buf = FISTdocSpecSaver.saveDocSpec (spec);
						
						if (buf != null)
						{
							res = buf.makeString ();
							
							buf.destroy ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocspecchanged]", 0, 22))	
			{
				// Returns no/yes/error. Optional parameter selects which kinds of change to report.

				String data = deBracket (cmd.substring (22));

				res = retSpecChanged (data, null, true);
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocname]", 0, 15))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						res = doc.getDocName ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocurl]", 0, 14))
			{
				if (itsDocviewClient != null)
				{
					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						URL url = doc.getDocURL ();
						if (url != null)
						{
							res = url.toExternalForm ();
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocnumparts]", 0, 19))
			{
				if (itsDocviewClient != null)
				{
					// Number of parts of current document.

					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						int parts = doc.getNumDocParts ();

						res = "" + parts;
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpartindex]", 0, 20))
			{
				if (itsDocviewClient != null)
				{
					FISTdocPartSpec spec = itsDocviewClient.getCurrentDocPartSpec ();

					if (spec != null)
					{
						res = "" + spec.getIndex ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpartaggindex]", 0, 23))
			{
				if (itsDocviewClient != null)
				{
					// Index of the current document part across all open documents.
					// Cumulative.

					FISTdocPartSpec spec = itsDocviewClient.getCurrentDocPartSpec ();

					if (spec != null)
					{
						// The aggregate index is the part count of the documents before the
						// current one plus the part's own index. For example, 5 earlier parts and
						// index 2 give 7.
						res = "" + (itsDocviewClient.getPriorDocsNumParts () + spec.getIndex ());
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocnumpages]", 0, 19))
			{
				if (itsDocviewClient != null)
				{
					// Number of pages in current document.

					FISTdoc doc = itsDocviewClient.getCurrentDoc ();

					if (doc != null)
					{
						int pages = 0;

						// The page count is the sum of view pages over all views. For example,
						// views with 3 and 4 pages give 7.
						for (int i = 0;  i < doc.getNumDocViews ();  i ++)
						{
							pages += doc.getDocView (i).getNumViewPages ();
						}

						res = "" + pages;
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpageindex]", 0, 20))
			{
				if (itsDocviewClient != null)
				{
					FISTdocViewPageSpec spec = itsDocviewClient.getCurrentDocViewPageSpec ();

					if (spec != null)
					{
						res = "" + spec.getIndex ();
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getcurdocpageaggindex]", 0, 23))
			{
				if (itsDocviewClient != null)
				{
					// Index of the current document page across all open documents.
					// Cumulative.

					FISTdocViewPageSpec spec = itsDocviewClient.getCurrentDocViewPageSpec ();

					if (spec != null)
					{
						// Built the same way as the part aggregate index. For example, 10 earlier
						// pages and index 0 give 10.
						res = "" + (itsDocviewClient.getPriorDocsNumPages () + spec.getIndex ());
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdocspecchanged]", 0, 19))	
			{
				// Returns no/yes/error. Error if document not present.
				// Optional parameter after the URL selects which kinds of change to report.

				res = "error";

				String data = deBracket (cmd.substring (19));

				if (data != null)
				{
					// Split into URL and optional option.
					
					String optspecstr = null;
					
					int x = findX (data);
					// The separator that findX locates is two characters wide. The option starts
					// right after it, and the URL is everything before it.
					if (x >= 0)
					{
						optspecstr = data.substring (x + 2);
						data = data.substring (0, x);
					}
					
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							res = retSpecChanged (optspecstr, doc, false);
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[canfirst]", 0, 10))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canFirst () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[canprev]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canPrev () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[cannext]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canNext () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[canlast]", 0, 9))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.canLast () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdisplayzoom]", 0, 16))
			{
				DisplayFISTclient ac = getDispClient ();

				if (ac != null)
				{
					res = ac.getZoom () + "";
				}
			}
			else if (cmd.regionMatches (true, 0, "[canzoomback]", 0, 13))
			{
				res = ((itsZoomBack != null) && itsZoomBack.toolEnabled () ? "yes" : "no");
			}
			else if (cmd.regionMatches (true, 0, "[isbusy]", 0, 8))
			{
				if (itsDocviewClient != null)
				{
					res = (itsDocviewClient.isBusy () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[getbuildversion]", 0, 17))
			{
				res = "fistu4c2014A1";
			}
			else if (cmd.regionMatches (true, 0, "[getbuilddate]", 0, 14))
			{
				res = "2014/01/19";
			}
			else if (cmd.regionMatches (true, 0, "[annot_cancopy]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.getCopyableElem () != null ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_candelete]", 0, 17))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					boolean candel = ac.canDeleteAnnotateElem ();

					res = (candel ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_cancut]", 0, 14))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					// Cut is allowed exactly when delete is allowed, so this answer is the same as
					// "[annot_candelete]".
					boolean candel = ac.canDeleteAnnotateElem ();

					res = (candel ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canpaste]", 0, 16))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					// The paste check uses the shared "AnnotElem" clipboard count, but it is
					// reported only when an annotate client exists; with no client the answer is
					// an empty string.
					int n = FISTbeanUtils.clipboardGetNumCopied ("AnnotElem");

					res = (n > 0 ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canundo]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.canUndo () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[annot_canredo]", 0, 15))
			{
				AnnotateFISTclient ac = getAnnotClient ();

				if (ac != null)
				{
					res = (ac.canRedo () ? "yes" : "no");
				}
			}
			else if (cmd.regionMatches (true, 0, "[savecurrentdocannotsmodca]", 0, 27))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (27));
					// The "messages" option makes the call collect messages into a buffer and
					// return them instead of the file count. Any other option value is ignored.
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveCurrent (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						// When messages were requested, the count n is thrown away and only the
						// collected text is returned.
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savealldocsannotsmodca]", 0, 24))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (24));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveAll (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savechangeddocsannotsmodca]", 0, 28))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (28));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

					int n = sa.saveChanged (itsDocviewClient, "MODCA", this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savedocannotsmodca]", 0, 20))
			{
				// Optional parameter "messages" after the URL.
				// Returns number of files saved or messages.

				String data = deBracket (cmd.substring (20));

				if (data != null)
				{
					// Split into URL and optional modifier.
					
					String modif = null;
					
					int x = findX (data);
					if (x >= 0)
					{
						modif = data.substring (x + 2);
						data = data.substring (0, x);
					}
				
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							StringBuffer res2 = null;

							// After a URL the modifier comes from findX's split, and only
							// "messages" (in any case) is recognised.
							if ((modif != null) && modif.equalsIgnoreCase ("messages"))
							{
								res2 = new StringBuffer ();
							}

							SaveAnnotsFISTclient sa = new SaveAnnotsFISTclient ();

							int n = sa.save (doc, itsDocviewClient, "MODCA", this, res2);

							if (res2 != null)
							{
								res = new String (res2);
							}
							else
							{
								res = n + "";
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savecurrentdocnotes]", 0, 21))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (21));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveCurrent (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savealldocsnotes]", 0, 18))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (18));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveAll (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savechangeddocsnotes]", 0, 22))
			{
				// Returns number of files saved or messages. Optional parameter "messages".

				if (itsDocviewClient != null)
				{
					StringBuffer res2 = null;

					String data = deBracket (cmd.substring (22));
					if ((data != null) && data.equalsIgnoreCase ("messages"))
					{
						res2 = new StringBuffer ();
					}

					SaveNotesFISTclient sa = new SaveNotesFISTclient ();

					int n = sa.saveChanged (itsDocviewClient, this, res2);

					if (res2 != null)
					{
						res = new String (res2);
					}
					else
					{
						res = n + "";
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[savedocnotes]", 0, 14))
			{
				// Optional parameter "messages" after the URL.
				// Returns number of files saved or messages.

				String data = deBracket (cmd.substring (14));

				if (data != null)
				{
					// Split into URL and optional modifier.
					
					String modif = null;
					
					int x = findX (data);
					if (x >= 0)
					{
						modif = data.substring (x + 2);
						data = data.substring (0, x);
					}
				
					URL url = makeURL (data);

					if ((url != null) && (itsDocviewClient != null))
					{
						FISTdoc doc = itsDocviewClient.getDoc (url);

						if (doc != null)
						{
							StringBuffer res2 = null;

							if ((modif != null) && modif.equalsIgnoreCase ("messages"))
							{
								res2 = new StringBuffer ();
							}

							SaveNotesFISTclient sa = new SaveNotesFISTclient ();

							int n = sa.save (doc, itsDocviewClient, this, res2);

							if (res2 != null)
							{
								res = new String (res2);
							}
							else
							{
								res = n + "";
							}
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getdocextparam]", 0, 16))
			{
				String data = deBracket (cmd.substring (16));
				if (data != null)
				{
					// Split into document reference and parameter name.

					String param = null;

					int x = findX (data);
					if (x >= 0)
					{
						param = data.substring (x + 2);

						data = data.substring (0, x);
					}

					unit4_consist_viewerD d = makeD (data);
					// Both a resolved document reference and a parameter name after the separator
					// are needed. Otherwise the result stays null and an empty string is returned.
					if ((d != null) && (param != null))
					{
						Hashtable eps = getExtParams (d.getUid (), d.getUrl ());

						if (eps != null)
						{
							// A parameter missing from the table gives null, and that becomes an
							// empty string below.
							res = (String) eps.get (param);
						}
					}
				}
			}
			else if (cmd.regionMatches (true, 0, "[getlastnumfilessaved]", 0, 22))
			{
				// Number of files last saved; -1 if unknown.

				res = itsLastNumFilesSaved + "";
			}
		}

		// Unknown commands, null or empty commands, and branches whose lookups fail all end up
		// here as an empty string.
		if (res == null)
		{
			res = "";
		}

		return (res);
    }

	///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

/*
 Applet that displays documents.
 */

    private boolean itsDontCacheStreams = false;

    private boolean itsAutoCacheResources = false;

    private boolean itsShowLoadProgress = false;

    private String itsContextHelpURL = null;
    private String itsContextHelpTarget = null;







    /**
     Uploads the content (UTF-8 encoded) to the URL given by the Applet
     parameter save_url.  Only done when no client is given.

     This references the following Applet parameters:

     save_url => URL at which to upload the content.

     save_filename => Filename for the upload.

     save_include_doc_extparams => "true" to add the document's external
     parameters to the request.

     save_response => '[ignore]', 'message', 'command' [ignore].
     With 'command', the response lines are queued as commands on the doc
     queue, except "[failure]" (fails the save) and "[message]"/"[msg]"
     lines (returned as message).  With 'message', the response lines are
     returned as message.  On failure the response lines are returned.
     */
    @Override
    public boolean store( FISTclient theClient, CharFISTbuffer theContent,
        String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {

        // Only the applet's own save path is handled. With any client given, or with save_url
        // missing or not a valid URL, the method returns false and nothing is uploaded.
        if( theClient == null ) {
            String tagGet_src_params = null;
            String tagGet_url = null;
            URL theURL = null;

            tagGet_src_params = "save";
            tagGet_url = this.getParameter( tagGet_src_params + "_url" );
            if( tagGet_url != null ) {
                theURL = makeURL( tagGet_url );
                // An invalid save_url is treated like a missing one.
                if( theURL == null ) {
                    tagGet_url = null;
                }
            }
            if( tagGet_url != null ) {
                String tagGet_prefix = null;
                var h_cookies = (Hashtable) getCookies(tagGet_src_params);
                tagGet_prefix = tagGet_src_params + "_";
                boolean includeExternalParams =
                    getBoolParamF(tagGet_prefix + "include_doc_extparams");
                String tagGet_filename = null;
                tagGet_filename =
                    this.getParameter( tagGet_prefix + "filename" );
                var h_params = (Hashtable) null;
                // External parameters are fetched only if at least one of UID and URL is known.
                // getParams then merges the "save" parameters into the result, which may still be
                // null here.
                if( includeExternalParams && ((theDocUID != null) ||
                    (theDocURL != null)) )
                {
                    h_params = getExtParams( theDocUID, theDocURL );
                }
                h_params = getParams( tagGet_src_params, h_params );
                int responseId = 0;
                final int RESPONSE__COMMAND = 1;
                final int RESPONSE__MESSAGE = 2;
                boolean result = false;
                var resultLines = new Vector();
                var itsProcLines = (FISTqueue) null;
                String tagGetStr = null;
                tagGetStr = getParameter( tagGet_src_params + "_response" );
                if( tagGetStr != null ) {
                    if( tagGetStr.equalsIgnoreCase("command") ) {
                        responseId = RESPONSE__COMMAND;
                    }
                    else
                    if( tagGetStr.equalsIgnoreCase("message") ) {
                        responseId = RESPONSE__MESSAGE;
                    }
                }
                ByteFISTbuffer bytes = new ByteFISTbuffer();
                // The content is always sent as UTF-8 bytes, whatever the page encoding.
                FISTutfUtils.encodeUTF8( theContent.newCharReader(), bytes );
                result = FISTnetUtils.uploadFile( theURL,
                    h_cookies, tagGet_filename, bytes, h_params, resultLines );
                if( (result) && (responseId == RESPONSE__COMMAND) ) {
                    // The queue reference is read once under the lock and then used without it, so
                    // a queue replaced during the loop is not seen.
                    synchronized( this ) {itsProcLines = this.itsDocQueue;}
                }
                boolean first = true;
                for( int ix = 0; ix < resultLines.size(); ix++ ) {
                    String eachItem = (String) resultLines.elementAt( ix );
                    if( eachItem == null ) {
                        continue;
                    }
                    String stripped = null;
                    // After a failed upload every non-null response line is passed back unchanged,
                    // so the caller sees the server's text. A "[failure]" line met later in a
                    // command response also sets result to false, so every line after it is
                    // returned raw.
                    if( !result ) {
                        stripped = eachItem;
                    }
                    else
                    if( responseId == RESPONSE__COMMAND ) {
                        // Prefix tests ignore case and check only the start of the line. The
                        // lengths 9 and 5 are the lengths of "[failure]"/"[message]" and "[msg]".
                        // For example, "[MSG] Saved" gives " Saved" before deBracket.
                        if( eachItem.
                            regionMatches(true, 0, "[failure]", 0, 9) )
                        {
                            result = false;
                        }
                        else
                        if( eachItem.
                            regionMatches(true, 0, "[message]", 0, 9) )
                        {
                            stripped = deBracket( eachItem.substring(9) );
                        }
                        else
                        if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                            stripped = deBracket( eachItem.substring(5) );
                        }
                        else {
                            // Command lines are queued only when the upload succeeded and a doc
                            // queue existed when it was read under the lock. Otherwise they are
                            // dropped silently.
                            if( itsProcLines != null ) {
                                QueueCmd( eachItem, itsProcLines, false );
                            }
                        }
                    }
                    else
                    if( responseId == RESPONSE__MESSAGE ) {
                        stripped = eachItem;
                    }
                    if( stripped != null ) {
                        if( theW_R_key != null ) {
                            // The newline goes between kept lines only, so "a" and "b" become
                            // "a\nb". first is cleared even with no buffer, which keeps this rule
                            // intact.
                            if( !first ) {
                                theW_R_key.append('\n');
                            }
                            theW_R_key.append( stripped );
                        }
                        first = false;
                    }
                }
                resultLines.removeAllElements();
                return result;
            }
        }
        return false;
    }

    /**
     Saves annotation data to the URL given by the Applet parameter
     saveannots_url, or, if that parameter is missing, PUTs it at the
     reference URL.

     This references the following Applet parameters:

     saveannots_url => URL at which to upload the content.

     saveannots_ref_url_name => name of the parameter holding the
     reference URL.

     saveannots_doc_uid_name => name of the parameter holding the
     document UID.

     saveannots_doc_url_name => name of the parameter holding the
     document URL.

     saveannots_crc_name => name of the parameter holding the CRC of the
     content.

     saveannots_include_doc_extparams => "true" to add the document's
     external parameters to the request.

     saveannots_simple_name => if given, the content is sent as this
     parameter of a simple POST instead of as an uploaded file.

     saveannots_response => '[ignore]', 'message', 'command' [ignore].
     */
    @Override
    public boolean store( FISTclient theClient, ByteFISTbuffer theContent,
        URL theRefURL, String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {
        // Either no client or a SaveAnnotsFISTclient is accepted. Any other client type is refused
        // before any parameter is read.
        if( (theClient != null) && !(theClient instanceof SaveAnnotsFISTclient) ) {
            return false;
        }
        var theSaveAnnotsClient = (SaveAnnotsFISTclient) theClient;

        String tagGet_src_params = null;
        String tagGet_url = null;
        URL theURL = null;

        tagGet_src_params = "saveannots";
        tagGet_url = this.getParameter( tagGet_src_params + "_url" );
        var resultLines = new Vector();
        int responseId = 0;
        final int RESPONSE__COMMAND = 1;
        final int RESPONSE__MESSAGE = 2;
        boolean result = false;
        // Cookies are fetched even when no request is made, because both the POST and the PUT
        // branch use them.
        var h_cookies = (Hashtable) getCookies(tagGet_src_params);
        if( tagGet_url != null ) {
            // When saveannots_url is present but not a valid URL, theURL stays null. Neither
            // branch then runs and the method returns false. The PUT fallback only applies when
            // the parameter is absent.
            theURL = makeURL( tagGet_url );
        }
        if( theURL != null ) {
            String tagGet_prefix = null;
            tagGet_prefix = tagGet_src_params + "_";
            String tagGet_filename = null;
            var h_params = (Hashtable) null;
            if( theRefURL != null ) {
                // Each *_name parameter names the request field. When it is missing, that value is
                // not sent even if it is known.
                String tagGet = getParameter(tagGet_prefix + "ref_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theRefURL);
                }
                // The upload filename is the path part of the reference URL. Without a reference
                // URL it stays null.
                tagGet_filename = theRefURL.getFile();
            }
            if( theDocUID != null ) {
                String tagGet = getParameter(tagGet_prefix + "doc_uid_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocUID);
                }
            }
            if( theDocURL != null ) {
                String tagGet = getParameter( tagGet_prefix + "doc_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocURL);
                }
            }
            if( theContent != null ) {
                String tagGet = getParameter( tagGet_prefix + "crc_name");
                if( tagGet != null ) {
                    var theCrc = new CrcFISTbyteProcessor();
                    theContent.process( theCrc );
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    // The CRC goes into the request as its decimal text, computed over the bytes
                    // as they will be sent.
                    h_params.put(tagGet, ("" + theCrc.getCrc()));
                }
            }
            boolean includeExternalParams =
                getBoolParamF(tagGet_prefix + "include_doc_extparams");
            if( includeExternalParams && ((theDocUID != null) ||
                (theDocURL != null)) )
            {
                var getParams = (Hashtable) getExtParams(theDocUID, theDocURL);
                if( getParams != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    var enKeys = getParams.keys();
                    while( enKeys.hasMoreElements() ) {
                        String tagKey = (String) enKeys.nextElement();
                        // External parameters overwrite any same-named field set above. getParams
                        // at the next step then merges the configured parameters over the result.
                        h_params.put( tagKey, (String)getParams.get(tagKey) );
                    }
                }
            }
            boolean forceSimple = false;
            String tagGet = null;
            tagGet = getParameter( tagGet_prefix + "simple_name");
            if( tagGet != null ) {
                String tagValue = "";
                if( theContent != null ) {
                    byte[] bytes = theContent.makeSingleArray();
                    if( bytes != null ) {
                        // This String constructor sets each char to its byte with a high byte of
                        // 0. Every byte therefore maps to one char, with no charset decoding.
                        tagValue = new String( bytes, 0 );
                    }
                }
                if( h_params == null ) {
                    h_params = new Hashtable();
                }
                h_params.put( tagGet, tagValue );
                // With simple_name set, the content travels as a form field of a plain POST. No
                // file part is sent and the filename is unused.
                forceSimple = true;
            }
            h_params = getParams( tagGet_src_params, h_params );
            String tagGetStr = null;
            tagGetStr = getParameter( tagGet_prefix + "response" );
            if( tagGetStr != null ) {
                if( tagGetStr.equalsIgnoreCase("command") ) {
                    responseId = RESPONSE__COMMAND;
                }
                else
                if( tagGetStr.equalsIgnoreCase("message") ) {
                    responseId = RESPONSE__MESSAGE;
                }
            }
            if( forceSimple ) {
                result = FISTnetUtils.post( theURL, h_cookies,
                    null, h_params, resultLines
                );
            }
            else {
                result = FISTnetUtils.uploadFile( theURL,
                    h_cookies, tagGet_filename, theContent,
                    h_params, resultLines
                );
            }
        }
        else
        if( tagGet_url == null ) {
            if( theRefURL != null ) {
                theURL = theRefURL;
                // The PUT fallback always treats the response as a message, whatever
                // saveannots_response says. Response lines are returned and never queued as
                // commands.
                responseId = RESPONSE__MESSAGE;
                result = FISTnetUtils.
                    putFile( theURL, h_cookies, theContent, resultLines );
            }
        }
        var itsProcLines = (FISTqueue) null;
        if( (result) && (responseId == RESPONSE__COMMAND) ) {
            synchronized( this ) {itsProcLines = this.itsDocQueue;}
        }
        boolean first = true;
        for( int ix = 0; ix < resultLines.size(); ix++ ) {
            String eachItem = (String) resultLines.elementAt( ix );
            if( eachItem == null ) {
                continue;
            }
            String stripped = null;
            if( !result ) {
                stripped = eachItem;
            }
            else
            if( responseId == RESPONSE__COMMAND ) {
                if( eachItem.
                    regionMatches(true, 0, "[failure]", 0, 9) )
                {
                    result = false;
                }
                else
                if( eachItem.
                    regionMatches(true, 0, "[message]", 0, 9) )
                {
                    stripped = deBracket( eachItem.substring(9) );
                }
                else
                if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                    stripped = deBracket( eachItem.substring(5) );
                }
                else {
                    if( itsProcLines != null ) {
                        QueueCmd( eachItem, itsProcLines, false );
                    }
                }
            }
            else
            if( responseId == RESPONSE__MESSAGE ) {
                stripped = eachItem;
            }
            if( stripped != null ) {
                if( theW_R_key != null ) {
                    if( !first ) {theW_R_key.append('\n');}
                    theW_R_key.append( stripped );
                }
                first = false;
            }
        }
        resultLines.removeAllElements();
        return result;
    }

    /**
     Saves notes (UTF-8 encoded) to the URL given by the Applet parameter
     savenotes_url, or, if that parameter is missing, PUTs them at the
     reference URL.

     This references the following Applet parameters:

     savenotes_url => URL at which to upload the content.

     savenotes_ref_url_name => name of the parameter holding the
     reference URL.

     savenotes_doc_uid_name => name of the parameter holding the
     document UID.

     savenotes_doc_url_name => name of the parameter holding the
     document URL.

     savenotes_crc_name => name of the parameter holding the CRC of the
     content.

     savenotes_include_doc_extparams => "true" to add the document's
     external parameters to the request.

     savenotes_response => '[ignore]', 'message', 'command' [ignore].
     */
    @Override
    public boolean store( FISTclient theClient, String theContent,
        URL theRefURL, String theDocUID, URL theDocURL, StringBuffer theW_R_key )
    {
        // Either no client or a SaveNotesFISTclient is accepted. Any other client type is refused.
        if( (theClient != null) && !(theClient instanceof SaveNotesFISTclient) ) {
            return false;
        }
        var theSaveNotesClient = (SaveNotesFISTclient) theClient;
        var theContentUploadSaurus = (ByteFISTbuffer) null;
        // The notes are encoded once here. Both the CRC and the request use these same UTF-8
        // bytes, so the CRC matches what is sent.
        if( theContent != null ) {
            theContentUploadSaurus = new ByteFISTbuffer();
            FISTutfUtils.encodeUTF8(
                new StringCharFISTreader( theContent ),
                theContentUploadSaurus
            );
        }

        String tagGet_src_params = null;
        String tagGet_url = null;
        URL theURL = null;

        tagGet_src_params = "savenotes";
        tagGet_url = this.getParameter( tagGet_src_params + "_url" );
        var resultLines = new Vector();
        int responseId = 0;
        final int RESPONSE__COMMAND = 1;
        final int RESPONSE__MESSAGE = 2;
        boolean result = false;
        var h_cookies = (Hashtable) getCookies(tagGet_src_params);
        if( tagGet_url != null ) {
            // An invalid savenotes_url gives no request at all. The PUT to the reference URL
            // happens only when the parameter is missing.
            theURL = makeURL( tagGet_url );
        }
        if( theURL != null ) {
            String tagGet_prefix = null;
            tagGet_prefix = tagGet_src_params + "_";
            String tagGet_filename = null;
            var h_params = (Hashtable) null;
            if( theRefURL != null ) {
                String tagGet = getParameter(tagGet_prefix + "ref_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theRefURL);
                }
                tagGet_filename = theRefURL.getFile();
            }
            if( theDocUID != null ) {
                String tagGet = getParameter(tagGet_prefix + "doc_uid_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocUID);
                }
            }
            if( theDocURL != null ) {
                String tagGet = getParameter( tagGet_prefix + "doc_url_name");
                if( tagGet != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, theDocURL);
                }
            }
            if( theContentUploadSaurus != null ) {
                String tagGet = getParameter(tagGet_prefix + "crc_name");
                if( tagGet != null ) {
                    var theCrc = new CrcFISTbyteProcessor();
                    theContentUploadSaurus.process( theCrc );
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    h_params.put(tagGet, ("" + theCrc.getCrc()));
                }
            }
            boolean includeExternalParams =
                getBoolParamF(tagGet_prefix + "include_doc_extparams");
            if( includeExternalParams && ((theDocUID != null) ||
                (theDocURL != null)) )
            {
                var getParams = (Hashtable) getExtParams(theDocUID, theDocURL);
                if( getParams != null ) {
                    if( h_params == null ) {
                        h_params = new Hashtable();
                    }
                    var enKeys = getParams.keys();
                    while( enKeys.hasMoreElements() ) {
                        String tagKey = (String) enKeys.nextElement();
                        h_params.put( tagKey, (String)getParams.get(tagKey) );
                    }
                }
            }
            h_params = getParams( tagGet_src_params, h_params );
            String tagGetStr = null;
            tagGetStr = getParameter( tagGet_prefix + "response" );
            if( tagGetStr != null ) {
                if( tagGetStr.equalsIgnoreCase("command") ) {
                    responseId = RESPONSE__COMMAND;
                }
                else
                if( tagGetStr.equalsIgnoreCase("message") ) {
                    responseId = RESPONSE__MESSAGE;
                }
            }
            result = FISTnetUtils.uploadFile( theURL,
                h_cookies, tagGet_filename, theContentUploadSaurus,
                h_params, resultLines
            );
        }
        else
        if( tagGet_url == null ) {
            if( theRefURL != null ) {
                theURL = theRefURL;
                // For the PUT, response lines are returned as a message even when
                // savenotes_response is "command".
                responseId = RESPONSE__MESSAGE;
                result = FISTnetUtils.
                    putFile( theURL, h_cookies, theContentUploadSaurus, resultLines );
            }
        }
        var itsProcLines = (FISTqueue) null;
        if( (result) && (responseId == RESPONSE__COMMAND) ) {
            synchronized( this ) {itsProcLines = this.itsDocQueue;}
        }
        boolean first = true;
        for( int ix = 0; ix < resultLines.size(); ix++ ) {
            String eachItem = (String) resultLines.elementAt( ix );
            if( eachItem == null ) {
                continue;
            }
            String stripped = null;
            if( !result ) {
                stripped = eachItem;
            }
            else
            if( responseId == RESPONSE__COMMAND ) {
                if( eachItem.
                    regionMatches(true, 0, "[failure]", 0, 9) )
                {
                    result = false;
                }
                else
                if( eachItem.
                    regionMatches(true, 0, "[message]", 0, 9) )
                {
                    stripped = deBracket( eachItem.substring(9) );
                }
                else
                if( eachItem.regionMatches(true, 0, "[msg]", 0, 5) ) {
                    stripped = deBracket( eachItem.substring(5) );
                }
                else {
                    if( itsProcLines != null ) {
                        QueueCmd( eachItem, itsProcLines, false );
                    }
                }
            }
            else
            if( responseId == RESPONSE__MESSAGE ) {
                stripped = eachItem;
            }
            if( stripped != null ) {
                if( theW_R_key != null ) {
                    if( !first ) {theW_R_key.append('\n');}
                    theW_R_key.append( stripped );
                }
                first = false;
            }
        }
        resultLines.removeAllElements();
        return result;
    }

    /**
     Queues a load of the named resource on the doc queue.  The URL is the
     resource URL with "$RES$" replaced by the resource name.
     */
    @Override
    public boolean requestResource(FISTclient theClient, String theRes) {
        var queue = (FISTqueue) null;
        var tagGet_docUrl = (String) null;
        synchronized( this ) {
            queue = this.itsDocQueue;
            tagGet_docUrl = this.itsResourceVarURL;
        }
        if( (queue != null) && (tagGet_docUrl != null) && (theRes != null) ) {
            int tag1 = tagGet_docUrl.indexOf("$RES$");
            if( tag1 >= 0 ) {
                tagGet_docUrl = tagGet_docUrl.substring(0, tag1) + theRes +
                    tagGet_docUrl.substring(tag1 + 5);
            }
            // The result is true once queue, URL template and name all exist, even if the built
            // URL is invalid and nothing is queued.
            URL theURL = makeURL( tagGet_docUrl );
            if( theURL != null ) {
                // The callback pairs the resource name with false.
                queue.add(theURL, new FISTcombo(theRes, new Boolean(false)));
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     Queues the release of the given document and returns its name.
     */
    @Override
    public String releaseResourceRef( FISTclient theClient, Object theSrc ) {
        var queue = (FISTqueue) null;
        synchronized( this ) {
            queue = this.itsDocQueue;
        }
        var theDoc = (FISTdoc) null;
        if( theSrc instanceof FISTdoc ) {
            theDoc = (FISTdoc) theSrc;
        }
        // Only FISTdoc sources are queued, with callback value 10. Any other source, or a missing
        // queue, gives null.
        if( (queue != null) && (theDoc != null) ) {
            queue.add( theDoc, new Integer(10) );
            return theDoc.getDocName();
        }
        else {
            return null;
        }
    }

    /**
     Note: installs the language.
     */
    @Override
    public void setHelpLanguage(FISTlanguage theHelpLanguage) {
        itsHelpLanguage = theHelpLanguage;
    }

    /**
     Shows the help page of the given tool in a browser frame.
     */
    @Override
    public void showToolHelp( String toolName ) {
        // Without a context help URL no help is shown.
        var theHelpBase = (String) this.itsContextHelpURL;
        if( theHelpBase == null ) {
            return;
        }
        var theLang = (String) null;
        if( itsHelpLanguage != null ) {
            theLang = itsHelpLanguage.getIconBase();
        }
        var theHelpLang = (String) null;
        if( theLang != null ) {
            theHelpLang = theLang + "/";
        }
        else {
            theHelpLang = "";
        }
        var helpURL =
            theHelpBase + theHelpLang + "docview_applet/top_" + toolName + ".htm";
        var theHelpTarget =
            (String) this.itsContextHelpTarget;
        // Without a configured target, all help pages reuse one named browser window.
        if( theHelpTarget == null ) {
            theHelpTarget = "unit4_consist_viewer_help";
        }
        try {
            this.getAppletContext().showDocument(new URL(helpURL), theHelpTarget);
        }
        catch( java.net.MalformedURLException err ) {

        } // Ungettable document.
    }

    /**
     Filters the items of the doc queue: accepts URL items with no
     callback or a unit4_consist_viewerL callback, and String items with a
     unit4_consist_viewerL callback.
     */
    @Override
    public boolean filter(FISTqueue theQ, Object theItem, Object theCB)
    {
        // URL items are accepted with no callback or a unit4_consist_viewerL callback. String
        // items need a unit4_consist_viewerL callback. Everything else is rejected.
        if( theItem instanceof URL ) {
            if( (theCB == null) || (theCB instanceof unit4_consist_viewerL) )
            {
                return true;
            }
        }
        else if( (theItem instanceof String) && (theCB instanceof unit4_consist_viewerL) ) {
            return true;
        }
        return false;
    }

    /**
     Nothing to do; the layout only sizes the content.
     */
    @Override
    public void addLayoutComponent(String name, Component theComp) {}

    /**
     Nothing to do; the layout only sizes the content.
     */
    @Override
    public void removeLayoutComponent(Component theComp) {}

    /**
     returns the appropriate component for the layout manager, if the context
     is the entire applet/container.
     */
    private Component getLayoutContent(Container theTissue) {
        // The applet, or the popup frame in popup mode, holds the content; any other container
        // gets null, so the size methods fall back to that container's own size.
        if( theTissue == unit4_consist_viewer.this || theTissue == itsPopup ) {
            return itsContent;
        }
        else {
            return null;
        }
    }

    /**
     returns the preferred size of the content, else of the container.
     */
    @Override
    public Dimension preferredLayoutSize(Container theTissue) {
        // Layout queries run under the AWT tree lock so the content cannot be added or removed
        // while it is being measured.
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

        var mainComp = (Component) getLayoutContent(theTissue);
        if( mainComp != null ) {
            return mainComp.preferredSize();
        }
        else {
            return theTissue.preferredSize();
        }

        }
    }

    /**
     returns the minimum size of the content, else of the container.
     */
    @Override
    public Dimension minimumLayoutSize(Container theTissue) {
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

        var mainComp = (Component) getLayoutContent(theTissue);
        if( mainComp != null ) {
            return mainComp.minimumSize();
        }
        else {
            return theTissue.minimumSize();
        }

        }
    }

    /**
     sizes the content to fill the container.
     */
    @Override
    public void layoutContainer(Container theTissue) {
        synchronized( AwtFISTuiUtils.getTreeLock(theTissue) ) {

            Dimension dim = theTissue.size();
            if( dim == null ) {
                return;
            }

            Component mainComp = getLayoutContent(theTissue);
            if( mainComp != null ) {
                mainComp.reshape(0, 0, dim.width, dim.height);
            }

        }
    }

    /**
     Creates the status used to load a document: stream caching, resource
     caching (if loadResources and auto-caching is on), the "doc_load"
     cookies, single buffering (if putInWorkSpace) and, if load progress is
     shown, a page/percent progress on the progress screen group or the
     viewer's progress panel.
     */
    private FISTdocLoadStatus newDocLoadStatus
    (
        DocviewFISTclient theViewer,
        boolean loadResources,
        boolean putInWorkSpace
    )
    {
        FISTdocLoadStatus result = new FISTdocLoadStatus();
        result.setDontCacheStreams( itsDontCacheStreams );
        // Resources go to the "resources" cache only when both resource loading and auto-caching
        // are on.
        if( loadResources ) {
            if( itsAutoCacheResources ) {
                result.setCache( "resources" );
            }
        }
        var itsCookies = (Hashtable) getCookies("doc_load");
        if( itsCookies != null ) {
            result.addCookies( itsCookies );
        }
        if( putInWorkSpace ) {
            // Documents put in the work space are loaded with a single buffer.
            result.useSingleBuffer();
        }
        if( itsShowLoadProgress ) {

            if( itsProgressScreenGroup != null ) {
                // The progress is nested: a page count holds a percent bar for the current page
                // running from 0 to 100. The progress screen group takes priority over the
                // viewer's panel.
                var itsVarProgress = new StdFISTprogress("%", false, 100);
                var itsCountProgress = new StdFISTprogress("Page", true);
                itsCountProgress.addSub( itsVarProgress );
                result.setProgress( itsCountProgress );
                itsProgressScreenGroup.setProgress( itsCountProgress );
            }
            else {
                // With no viewer, or a viewer without a progress panel, the load runs with no
                // progress shown.
                if( theViewer != null ) {
                    var itsProgress = (FISTuiProgressPanel)
                        theViewer.getUiProgressPanel();
                    if( itsProgress != null ) {
                        var itsVarProgress = new StdFISTprogress("%", false, 100);
                        var itsCountProgress = new StdFISTprogress("Page", true);
                        itsCountProgress.addSub( itsVarProgress );
                        result.setProgress( itsCountProgress );
                        itsProgress.setProgress( itsCountProgress );
                    }
                }
            }
        }
        return result;
    }

    /**
     returns the viewer's doc for the UID, else the URL, of theConf.
     */
    private FISTdoc getDoc(DocviewFISTclient theViewer, unit4_consist_viewerD theConf) {
        FISTdoc aResult = null;
        if( (theViewer != null) && (theConf != null) ) {
            String docUid = theConf.getUid();
            // The UID takes precedence. The URL is looked up only when no UID is set.
            if( docUid != null ) {
                aResult = theViewer.getDoc( docUid );
            }
            else {
                URL docUrl = theConf.getUrl();
                if( docUrl != null ) {
                    aResult = theViewer.getDoc( docUrl );
                }
            }
        }
        return aResult;
    }

    /**
     returns whether aConf matches spec
     */
    private boolean match( unit4_consist_viewerD theConf, FISTdocSpec theSpec )
    {
        if( (theConf != null) && (theSpec != null) ) {
            String docUid = theConf.getUid();
            if( docUid != null ) {
                // UID and URL are compared the same way as in getDoc. A configuration with neither
                // never matches.
                return docUid.equals( theSpec.getUID() );
            }
            else {
                URL docUrl = theConf.getUrl();
                if( docUrl != null ) {
                    return docUrl.equals( theSpec.getURL() );
                }
            }
        }
        return false;
    }

    /**
     creates (or reuses) and registers a named group.

     If propsFile != null and the group is a FISTpropsObj, the props are
     loaded into it.
     */
    private FISTdocGroup makeGroup( String groupName, String propsFile ) {
        StdFISTdocGroup aResult = null;
        // A new table cannot hold the name yet, so the lookup is skipped.
        if( itsGroups == null ) {
            itsGroups = new Hashtable();
        }
        else {
            FISTdocGroup potential = (FISTdocGroup) itsGroups.get( groupName );
            if( potential != null ) {
                // A registered StdFISTdocGroup is reused without another incRef. Any other group
                // type under the name is released with decRef and replaced.
                if( potential instanceof StdFISTdocGroup ) {
                    aResult = (StdFISTdocGroup) potential;
                }
                else {
                    potential.decRef(1);
                }
            }
        }
        if( aResult == null ) {
            aResult = new StdFISTdocGroup();
            // A new group starts with one reference, which the table holds.
            aResult.incRef();
            aResult.setGroupName( groupName );
        }
        if( propsFile != null ) {
            if( aResult instanceof FISTpropsObj ) {
                // Props are loaded on every call that passes a file, including when the group is
                // reused.
                BaseFISTpropsLoader.loadTo(propsFile, (FISTpropsObj)aResult);
            }
        }
        // The group is always re-registered under its name, replacing any group released above.
        itsGroups.put( groupName, aResult );
        return aResult;
    }

    /**
     returns the named group.  If not registered and newAllowed, creates
     it via makeGroup.
     */
    private FISTdocGroup getGroup( String groupName, boolean newAllowed ) {
        FISTdocGroup aResult = null;
        if( groupName != null ) {
            if( itsGroups != null ) {
                aResult = (FISTdocGroup) itsGroups.get( groupName );
            }
            // With newAllowed false, an unknown name gives null. A null name always gives null,
            // even when newAllowed is true.
            if( aResult == null ) {
                if( newAllowed ) {
                    aResult = makeGroup( groupName, null );
                }
            }
        }
        return aResult;
    }



    /**
     * True if the loader should always try to make pages.
     */

    private boolean itsLoadAlwaysMakePages;

    /**
     * Hashtable of named content, initially null.
     * Keys are names (Strings), values are the contents as a byte array.
     */

    private Hashtable itsContents;

    /**
     * Hashtable of named cookie tables, initially null.
     * Keys are names (Strings), values are Hashtables of key-value cookie
     * pairs.
     */

    private Hashtable itsCookies;

    /**
     * Hashtable of named parameter tables, initially null.
     * Keys are names (Strings), values are Hashtables of key-value param
     * pairs.
     */

    private Hashtable itsParams;

    /**
     * Viewer asking us for partial docs, or null if none.
     */

    private DocviewFISTclient itsPartialDocviewClient;

    /**
     * Index at which to insert pending documents.
     */

    private int itsPartialDocIndex;

    /**
     * Document which was before us in the old docs, or null.
     */

    private FISTdoc itsPartialDocBefore;

    /**
     * Document which was after us in the old docs, or null.
     */

    private FISTdoc itsPartialDocAfter;

    /**
     * Document group for partial loading, or null.
     */

    private FISTdocGroup itsPartialDocGroup;

    /**
     * Create a named content block.
     * This initializes the specified block with the specified content.
     * @param name name of block, or null.
     * @param replace currently ignored.
     * @param content initializer text for block, or null (block is then
     * left unchanged).
     */

    private void makeContent(String name, String replace, String content) {
        // The table is created on first use, even when content is null, so getContent and
        // addContent then see an empty table rather than null.
        if (itsContents == null) {
            itsContents = new Hashtable();
        } else if (itsContents.get(name) != null) {
        }
        // A null name with non-null content reaches Hashtable.put, which throws
        // NullPointerException for a null key.
        if (content != null) {
            byte bytes[] = new byte[content.length()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) content.charAt(i);
            }
            // Any earlier block under this name is replaced whole, not appended to.
            itsContents.put(name, bytes);
        }
    }

    /**
     * Get a named content block.
     * @param name name of block, or null.
     * @return stored block with specified name, or null if it does not
     * exist.
     */

    private byte[] getContent(String name) {
        if ((name == null) || (itsContents == null)) {
            return null;
        }
        // This returns the stored array itself, so writes into it change the block in place.
        return (byte[]) ((byte[]) itsContents.get(name));
    }

    /**
     * Append to a stored content block.
     * @param name name of block to modify, or null.
     * @param save ignored.
     * @param content text to append to block, or null.
     */

    private void addContent(String name, String save, String content) {
        if ((name == null) || (content == null) || (itsContents == null)) {
            return;
        }
        // Appending only works on an existing block; it never creates one.
        byte[] oldbytes = (byte[]) ((byte[]) itsContents.get(name));
        if (oldbytes == null) {
            return;
        }
        // The block grows by one byte per char. For example, a 3-byte block plus "de" gives a new
        // 5-byte array, bytes 0-2 copied and bytes 3-4 from 'd' and 'e'.
        byte[] newbytes = new byte[oldbytes.length + content.length()];
        System.arraycopy(oldbytes, 0, newbytes, 0, oldbytes.length);
        for (int i = 0; i < content.length(); i++) {
            newbytes[oldbytes.length + i] = (byte) content.charAt(i);
        }
        // A fresh array replaces the old one, so arrays already handed out by getContent keep the
        // old length.
        itsContents.put(name, newbytes);
    }

    /**
     * Add cookies from a string to a hashtable.
     * @param cookies hashtable of cookies to modify.
     * @param loadstring names and values of cookies to add to table.
     */

    private void addCookies(Hashtable cookies, String loadstring) {
        HashtableFISTloader.loadTo(loadstring, cookies);
    }

    /**
     * Create a new hashtable of cookies for the browser.
     * @param cookies name of the cookie table to create.  Old contents of
     * an old table will be discarded.
     * @param replace ignored.
     * @param initstring names and values of cookies to add to table, or
     * null (table is then left unchanged).
     */

    private void makeCookies(String cookies, String replace, String initstring) {
        // As with contents, the table of tables exists from the first call on, even if initstring
        // is null.
        if (itsCookies == null) {
            itsCookies = new Hashtable();
        } else if (itsCookies.get(cookies) != null) {
        }
        if (initstring != null) {
            // A new table is built and put under the name, so keys of any earlier table with that
            // name are dropped, not merged.
            Hashtable makecookies = new Hashtable();
            addCookies(makecookies, initstring);
            itsCookies.put(cookies, makecookies);
        }
    }

    /**
     * Return a hashtable of cookies to specify in a request.
     * Combine the table named as specified with the settings from the
     * shared table; the named table's settings win.
     * @param set name of table to use, or null.
     * @return merged hashtable, the named or shared table alone if only one
     * of them exists, or null if none exists.
     */

    private Hashtable getCookies(String set) {
        if ((set == null) || (itsCookies == null)) {
            return null;
        }
        // The table named "shared" is the base for every set; asking for "shared" itself returns
        // it through the identity check below.
        Hashtable sharedcookietable = (Hashtable) itsCookies.get("shared");
        Hashtable namedcookietable = (Hashtable) itsCookies.get(set);
        // When only one table applies, the stored table itself is returned, not a copy, so a
        // caller that changes it changes the stored cookies.
        if ((namedcookietable == null) || (namedcookietable == sharedcookietable)) {
            return sharedcookietable;
        } else if (sharedcookietable == null) {
            return namedcookietable;
        }
        // The clone keeps the stored shared table unchanged by the overlay below. It is shallow,
        // so keys and values are shared objects.
        Hashtable usecookietable = (Hashtable) sharedcookietable.clone();
        Object key, newvalue;
        for (Enumeration e = namedcookietable.keys(); e.hasMoreElements(); ) {
            key = e.nextElement();
            newvalue = namedcookietable.get(key);
            // Named entries overwrite shared ones with the same key. For example, shared {a=1,
            // b=2} and named {b=3} give {a=1, b=3}.
            if ((key != null) && (newvalue != null)) {
                usecookietable.put(key, newvalue);
            }
        }
        return usecookietable;
    }

    /**
     * Add values to a hashtable of cookies.
     * @param cookies name of cookie table to add to, or null.  If null or
     * not existing, nothing is changed, and no error or exception is
     * signalled.
     * @param save ignored.
     * @param addstring addition string specifying new values to add or old
     * values to replace.
     */

    private void addCookies(String cookies, String save, String addstring) {
        if ((cookies == null) || (addstring == null) || (itsCookies == null)) {
            return;
        }
        // Only an existing table is extended; its contents change in place, so tables returned
        // earlier by getCookies may see the change.
        Hashtable oldcookies = (Hashtable) itsCookies.get(cookies);
        if (oldcookies == null) {
            return;
        }
        addCookies(oldcookies, addstring);
    }

    /**
     * Add parameters from a string to a hashtable.
     * @param params hashtable of parameters to modify.
     * @param loadstring names and values of parameters to add to table.
     */

    private void addParams(Hashtable params, String loadstring) {
        HashtableFISTloader.loadTo(loadstring, params);
    }

    /**
     * Set a new hashtable of parameters for the browser.
     * @param params name of the parameter table to set.  Old contents of a
     * pre-existing table will be discarded.
     * @param newparams hashtable of parameters to set, or null if the table
     * is to be removed.  This is the new hashtable, not a temporary one.
     */

    private void setParams(String params, Hashtable newparams) {
        // A null newparams on a fresh instance still creates the empty table of tables before
        // removing nothing.
        if (itsParams == null) {
            itsParams = new Hashtable();
        } else if (itsParams.get(params) != null) {
        }
        // Null here removes the entry, unlike makeCookies, which leaves an old table alone on
        // null.
        if (newparams != null) {
            itsParams.put(params, newparams);
        } else {
            itsParams.remove(params);
        }
    }

    /**
     * Create a new hashtable of parameters for the browser.
     * @param params name of the parameter table to create.  Old contents of
     * a pre-existing table will be discarded.
     * @param replace ignored.
     * @param initstring names and values of parameters to add to table, or
     * null to remove the table.
     */

    private void makeParams(String params, String replace, String initstring) {
        Hashtable newparams = null;
        // With a null initstring, newparams stays null and setParams removes the table.
        if (initstring != null) {
            newparams = new Hashtable();
            addParams(newparams, initstring);
        }
        setParams(params, newparams);
    }

    /**
     * Return a hashtable of parameters to specify in a request.
     * Combine the table named as specified, plus specified settings.
     * @param set name of table to clone, or null.
     * @param override settings that win over the named table, or null.
     * @return merged hashtable, the named table if override is null, or
     * override if the named table does not exist.
     */

    private Hashtable getParams(String set, Hashtable override) {
        // Without a usable named table the override is returned as is, and that may be null.
        if ((set == null) || (itsParams == null)) {
            return override;
        }
        Hashtable namedparamtable = (Hashtable) itsParams.get(set);
        if (namedparamtable == null) {
            return override;
        } else if (override == null) {
            // The stored table itself is returned here, so changes by the caller reach later
            // requests.
            return namedparamtable;
        }
        // The clone is taken so the override does not write into the stored named table.
        Hashtable usecookietable = (Hashtable) namedparamtable.clone();
        Object key, newvalue;
        for (Enumeration e = override.keys(); e.hasMoreElements(); ) {
            key = e.nextElement();
            newvalue = override.get(key);
            // Override entries win over the named table's entries with the same key.
            if ((key != null) && (newvalue != null)) {
                usecookietable.put(key, newvalue);
            }
        }
        return usecookietable;
    }

    /**
     * Append to a hashtable of parameters.
     * @param params name of existing hashtable of parameters to add to,
     * or null.  If null or not existing, nothing is changed, and no error
     * or exception is signalled.  The hashtable is not replaced, but
     * rather its contents are modified.
     * @param nosave ignored.
     * @param addstring addition string specifying new values to add or old
     * values to replace.
     */

    private void addParams(String params, String nosave, String addstring) {
        if ((params == null) || (addstring == null) || (itsParams == null)) {
            return;
        }
        Hashtable oldparams = (Hashtable) itsParams.get(params);
        if (oldparams == null) {
            return;
        }
        // The table keeps its identity, so references held elsewhere see the new values.
        addParams(oldparams, addstring);
    }

    /**
     * Adjust a load configuration so that pages are made when
     * itsLoadAlwaysMakePages is set.
     * @param config load configuration to adjust.  Can be null.
     * @return configuration to use in loading.  May be null.
     */

    private FISTdocLoadConfig adjustConfig(FISTdocLoadConfig config) {
        // When the flag is set, the caller's config object is changed in place by makePages, not
        // copied.
        if (itsLoadAlwaysMakePages) {
            if (config == null) {
                config = new FISTdocLoadConfig();
            }
            config.makePages();
        }
        return config;
    }

    /**
     * Set up partial document loading.
     * If the viewer wants partial docs, register for load notifications
     * and remember the viewer, index, neighbouring documents and group.
     */

    private void setupPartial(
            FISTdocLoadStatus notifier,
            DocviewFISTclient docviewer,
            int index,
            FISTdoc before,
            FISTdoc after,
            FISTdocGroup group
    ) {
        // On any early return the previous partial-load fields stay as they were; nothing is
        // cleared.
        if ((notifier == null) || (docviewer == null)) {
            return;
        }
        if (!docviewer.wantsPartialDocs()) {
            return;
        }
        // Registering comes before the fields are set. Load notifications may use these fields, so
        // they must all be assigned together before loading proceeds.
        notifier.setNotify(this);
        itsPartialDocviewClient = docviewer;
        itsPartialDocIndex = index;
        itsPartialDocBefore = before;
        itsPartialDocAfter = after;
        itsPartialDocGroup = group;
    }








    // Works through the document queue: loads documents, resources and specs, applies or
    // places them in the viewer, and reports failures with optional dialogs and commands.
    public void run(FISTqueue tq)
    {
        if (itsDebugging&&itsDebugThreads)
            log("RUN QUEUE START");

        // The file cache is installed only once per instance, on the first run with auto caching
        // enabled.
        if (itsAutoCacheResources&&(!itsInitedFileCache))
        {
            itsInitedFileCache=true;
            LocalFISTenvironment.setFileCache(new StdFISTfileCache("unit4_consist_viewer"));
        }
        DocviewFISTclient docviewClient=itsDocviewClient;
        FISTmemoryPolicy memPolicy=null;
        SharedFISTfonts sharedFonts=itsSharedFonts;
        // The loop ends when the queue has no next item, or when the client is gone.
        while ((tq!=null)&&(docviewClient!=null))
        {   Vector v;
            Object o, pendingQItem;
            // Taking the next item and its associated object under the queue lock keeps the pair
            // consistent with other threads adding to the queue.
            synchronized(tq)
            { itsLoadingURL=null;
                o = tq.getNext();
                if (o==null)
                    break;
                pendingQItem = tq.getAssoc();
                // itsLoadingURL is set only for plain document loads and is cleared at the start
                // of each item, so it never points at a finished load.
                if ((o instanceof URL)&&
                        ((pendingQItem==null)||(pendingQItem instanceof unit4_consist_viewerL)))
                { itsLoadingURL=(URL) o; }
            }
            // The memory policy is created lazily once per run and shared by every load in it;
            // canFail lets a load report out-of-memory rather than throw.
            if (memPolicy==null)
                memPolicy=new FISTmemoryPolicy().canFail();
            boolean useSingleBuffer=false;

            while (true)
            { FISTdoc genericDoc = null;
                boolean isres=false;
                boolean systemres=false;
                FISTdocGroup group = null;
                int index=-1;
                FISTdoc beforedoc,afterdoc;
                beforedoc=afterdoc=null;
                FISTdocLoadStatus status = null;
                String uid=null;
                URL dlurl=null;
                byte[] barr=null;
                FISTdocSpec spec=null;
                int states=-1;
                FISTdocViewableSpec viewspec = null;
                itsPartialAddedDoc = null;
                Hashtable extparams=null;

                if ((o instanceof URL)||((o instanceof String)&&(pendingQItem instanceof unit4_consist_viewerL)))
                {
                    if (pendingQItem instanceof unit4_consist_viewerL)
                    { unit4_consist_viewerL ld = (unit4_consist_viewerL) pendingQItem;
                        FISTdocLoadConfig loadconfig = null;

                        FISTdocLoadConfig config = ld.config;
                        extparams=ld.extparams;

                        v=ld.vec;
                        // The second argument to getGroup is passed as true.
                        group = getGroup(ld.group,true);
                        index=ld.index;
                        unit4_consist_viewerD starttemp=ld.d;
                        // The reference document is optional; when it resolves, ld.before chooses
                        // whether the new document goes before or after it.
                        if (starttemp!=null)
                        { FISTdoc dstart=getDoc(docviewClient, starttemp);
                            if (dstart!=null)
                            { if (ld.before)
                                beforedoc=dstart;
                                else afterdoc=dstart;
                            }
                        }

                        status = newDocLoadStatus(docviewClient, false, useSingleBuffer);
                        if (config !=null) uid=config.getOverrideUID();

                        if (o instanceof URL)
                            dlurl = (URL) o;
                        else if (o instanceof String)
                        { String docpath = (String) o;
                            barr=getContent(docpath);
                        }

                        // A non-null vector means a compound document: element 0 is a Boolean for
                        // the base document, and the rest are read in pairs.
                        if (v != null) //compound
                        {
                            CompoundFISTdoc ccombo = new CompoundFISTdoc();
                            if (config != null)
                            { String s = config.getDefaultName();
                                if (s != null)
                                    ccombo.setDocName(s);
                            }
                            if (uid != null)
                                ccombo.setDocUID(uid);
                            boolean failed = false;
                            long begtime = 0;
                            if (itsDebugging)
                            { log("LoadDoc: " + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            {
                                FISTdoc basedoc = null;
                                if (dlurl != null)
                                    basedoc = FISTdocLoadUtils.loadDoc(dlurl, status, memPolicy, sharedFonts);
                                else if (barr != null)
                                    basedoc = FISTdocLoadUtils.loadDoc(barr, 0, barr.length, status, memPolicy, sharedFonts);
                                if (basedoc != null)
                                    ccombo.addBaseDoc(basedoc, ((Boolean) v.elementAt(0)).booleanValue());
                                else
                                    failed = true;
                            }
                            // remaining entries come in pairs: a URL or kind code followed by its argument
                            int i = 1;
                            // Any failed part stops the scan; the compound is still completed,
                            // then destroyed rather than added.
                            while ((!failed) && (i < v.size()))
                            { Object p = v.elementAt(i);
                                if (p instanceof URL)
                                { Object q = v.elementAt(++i);
                                    // Kind 10 loads annotations and kind 20 loads a note from the
                                    // URL; other kinds load a whole extra document.
                                    if ((q instanceof Integer) && ((Integer) q).intValue() == 10)
                                    { Vector annots = FISTdocLoadUtils.loadDocAnnots((URL) p, status);
                                        if (annots != null)
                                            ccombo.addDocAnnots(annots, (URL) p);
                                        else
                                            failed = true;
                                    }
                                    else if ((q instanceof Integer) && ((Integer) q).intValue() == 20)
                                    { FISTdocSpecNote note = FISTdocLoadUtils.loadDocNote((URL) p, status);
                                        if (note != null)
                                            ccombo.addNote(note);
                                        else
                                            failed = true;
                                    }
                                    else
                                    { if (itsDebugging)
                                        log("LoadDoc(extra): " + (URL) p);
                                        FISTdoc extradoc = FISTdocLoadUtils.loadDoc((URL) p, status, memPolicy, sharedFonts);
                                        if (q instanceof Integer)
                                        { int kind = ((Integer) q).intValue();
                                            switch (kind)
                                            { case 1:
                                                case 2:
                                                    // Kinds 1 and 2 add a base document, and kind 2
                                                    // passes true as the flag; other integer kinds load
                                                    // the document and drop it.
                                                    if (extradoc != null)
                                                        ccombo.addBaseDoc(extradoc, kind == 2);
                                                    else
                                                        failed = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        else if (q instanceof FISTdocViewPlacement)
                                        { if (extradoc != null)
                                            ccombo.addOverlayDoc(extradoc, (FISTdocViewPlacement) q);
                                        else
                                            failed = true;
                                        }
                                    }
                                }
                                else if (p instanceof Integer)
                                { Object q = v.elementAt(++i);
                                    // Code 1 adds blank overlay pages, code 2 extends annotations
                                    // (argument 1) or adds an empty annotation set, and code 3
                                    // adds a given note.
                                    switch (((Integer) p).intValue())
                                    {
                                        case 1:
                                            if (q instanceof Integer)
                                                ccombo.addNullOverlayPages((Integer) q);
                                            break;
                                        case 2:
                                            if (q instanceof Integer)
                                                switch (((Integer) q).intValue())
                                                { case 1: ccombo.extendDocAnnots(); break;
                                                    default: ccombo.addDocAnnots(null); break;
                                                }
                                            break;
                                        case 3:
                                            if (q instanceof FISTdocSpecNote)
                                                ccombo.addNote((FISTdocSpecNote) q);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                ++i;
                            }
                            // complete(true) runs even on failure so the compound is finished
                            // before destroy is called.
                            ccombo.complete(true);
                            if (begtime != 0)
                                log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                            if (failed)
                                ccombo.destroy();
                            else
                                genericDoc = ccombo;
                        }
                        else
                        { long begtime = 0;
                            if (itsDebugging)
                            { log("LoadDoc: " + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            if (dlurl != null)
                            { loadconfig=adjustConfig(config);
                                setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                                genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, loadconfig, memPolicy, sharedFonts);
                                if (begtime != 0)
                                    log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                            }
                            else if (barr != null)
                                genericDoc = FISTdocLoadUtils.loadDoc(barr, 0, barr.length, status, config, memPolicy, sharedFonts);
                        }
                    }
                    else if (pendingQItem instanceof FISTcombo)
                    { FISTcombo combo = (FISTcombo) pendingQItem;
                        Object p1 = combo.get1(), p2 = combo.get2();
                        if (p1 instanceof String)
                        { if (p2 instanceof Boolean)
                        { isres=true;
                            systemres=((Boolean)p2).booleanValue();
                        }
                            status = newDocLoadStatus(docviewClient, isres, useSingleBuffer);
                            dlurl=(URL)o;
                            long begtime = 0;
                            if (itsDebugging)
                            { log((isres ? "LoadRes: " : "LoadDoc: ") + dlurl);
                                begtime = System.currentTimeMillis();
                            }
                            FISTdocLoadConfig c = new FISTdocLoadConfig().defaultName((String) p1);
                            // Resources skip config adjustment and early placement because they
                            // are never shown as placed documents.
                            if (!isres)
                            { c=adjustConfig(c);
                                setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                            }
                            genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, c, memPolicy, sharedFonts);
                            if (begtime != 0)
                                log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                        }
                    }
                    else
                    { if (pendingQItem instanceof Boolean)
                        { isres=true;
                            systemres = ((Boolean) pendingQItem).booleanValue();
                        }
                        status = newDocLoadStatus(docviewClient, isres, useSingleBuffer);
                        dlurl=(URL)o;
                        long begtime = 0;
                        if (itsDebugging)
                        { log((isres ? "LoadRes: " : "LoadDoc: ") + dlurl);
                            begtime = System.currentTimeMillis();
                        }
                        FISTdocLoadConfig conf = null;
                        if (!isres)
                        { conf=adjustConfig(conf);
                            setupPartial(status,docviewClient,index,beforedoc,afterdoc,group);
                        }
                        genericDoc=FISTdocLoadUtils.loadDoc(dlurl, status, conf, memPolicy, sharedFonts);
                        if (begtime != 0)
                            log("time elapsed: " + (System.currentTimeMillis() - begtime)/1000.0 + " secs.");
                    }
                }
                else if (o instanceof unit4_consist_viewerD)
                { unit4_consist_viewerD dtemp=(unit4_consist_viewerD) o;
                    if (pendingQItem instanceof Integer)
                    {
                        // Action codes: 1 selects by UID first and then by URL, 5 restores, and 10
                        // removes. The same codes are used for FISTdoc items further down.
                        switch (((Integer) (pendingQItem)).intValue())
                        {
                            case 1:
                            { String duid = dtemp.getUid();
                                if (duid != null)
                                { docviewClient.select(duid);
                                    break;
                                }
                                URL durl = dtemp.getUrl();
                                if (durl != null)
                                    docviewClient.select(durl);
                                break;
                            }
                            case 5:
                            { FISTdoc doc = getDoc(docviewClient, dtemp);
                                if (doc != null)
                                    docviewClient.restoreDoc(doc);
                                break;
                            }
                            case 10:
                            { FISTdoc doc = getDoc(docviewClient, dtemp);
                                if (doc != null)
                                    docviewClient.removeDoc(doc);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    else if (pendingQItem instanceof unit4_consist_viewerS)
                    { unit4_consist_viewerS so = (unit4_consist_viewerS) pendingQItem;
                        if (so.url != null)
                        { try
                        { FISTdocSpec[] specs = FISTdocSpecLoader.loadDocSpecs(new StdCharFISTreader(so.url.openStream()).UTF8());
                            if (specs != null)
                            { genericDoc = getDoc(docviewClient, dtemp);
                                if (genericDoc != null)
                                { int n = specs.length;
                                    // With several specs, the first one matching the descriptor is
                                    // used; a single spec is used without matching. With no match,
                                    // nothing is applied.
                                    if (n != 1)
                                    { for (int i = 0; i < n; ++i)
                                            if (match(dtemp, specs[i]))
                                            { spec = specs[i];
                                                break;
                                            }
                                    }
                                    else
                                        spec = specs[0];
                                    if (spec == null)
                                        genericDoc = null;
                                }
                            }
                        }
                            catch (IOException _x) {}
                        }
                        states = so.states;
                    }
                    else if (pendingQItem instanceof FISTdocViewableSpec)
                    { genericDoc = getDoc(docviewClient, dtemp);
                        if (genericDoc != null)
                        { viewspec = (FISTdocViewableSpec) pendingQItem;
                        }
                    }
                }
                else if (o instanceof unit4_consist_viewerS)
                { unit4_consist_viewerS s = (unit4_consist_viewerS) o;
                    if (s.url != null)
                    { try
                    { FISTdocSpec[] specs = FISTdocSpecLoader.loadDocSpecs(new StdCharFISTreader(s.url.openStream()).UTF8());
                        if (specs != null)
                            for (int i=0,n=specs.length; i<n; ++i)
                            { FISTdoc doc=null;
                                String docuid=specs[i].getUID();
                                // Each spec is matched to an open document by UID first, then by
                                // URL; specs with no open document are skipped.
                                if (docuid!=null)
                                    doc=docviewClient.getDoc(docuid);
                                if (doc==null)
                                { URL docurl=specs[i].getURL();
                                    if (docurl!=null)
                                        doc=docviewClient.getDoc(docurl);
                                }
                                if (doc!=null)
                                { FISTdocSpecUtils.processSpecAnnots(specs[i],new FISTclientToolAnnotProcessor());
                                    docviewClient.applyDocSpec(doc,specs[i],s.states);
                                }
                            }
                    }
                        catch (IOException _x) {}
                    }
                }
                else if (o instanceof String)
                { ProcessCmd((String)o); }
                else if (o instanceof FISTdoc && pendingQItem instanceof Integer)
                    switch (((Integer) (pendingQItem)).intValue())
                    { case 1:
                        docviewClient.select((FISTdoc) o);
                        break;
                        case 5:
                            docviewClient.restoreDoc((FISTdoc) o);
                            break;
                        case 10:
                            docviewClient.removeDoc((FISTdoc) o);
                            break;
                        default:
                            break;
                    }

                if (genericDoc != null)
                { if (spec != null)
                { FISTdocSpecUtils.processSpecAnnots(spec,new FISTclientToolAnnotProcessor());
                    docviewClient.applyDocSpec(genericDoc,spec,states);
                }
                    else if (viewspec!=null)
                        docviewClient.applyDocViewSpec(genericDoc,viewspec);
                    else if (isres)
                        docviewClient.addResourceDoc(genericDoc, systemres);
                    else
                    {
                        // A document placed early by setupPartial is already in the viewer, so
                        // adding it again is skipped and only the marker is cleared.
                        if (itsPartialAddedDoc != null) itsPartialAddedDoc = null;
                        else if (index>=0) docviewClient.addDocAt(genericDoc, group, index);
                        else if (beforedoc!=null) docviewClient.addDocBefore(genericDoc, group, beforedoc);
                        else if (afterdoc!=null) docviewClient.addDocAfter(genericDoc, group, afterdoc);
                        else docviewClient.addDoc(genericDoc, group);

                        // Extra parameters are recorded under both the UID and the URL, so later
                        // lookups by either one find them.
                        if (extparams!=null&&itsDocsExtParams!=null)
                        { if (uid!=null) itsDocsExtParams.put(uid,extparams);
                            if (dlurl!=null) itsDocsExtParams.put(dlurl,extparams);
                        }
                    }
                } //if (genericDoc != null)
                else if (status != null)
                { int rc = status.getResponseCode();
                    String rm = status.getResponseMessage();
                    String[] ioerr = status.getIoErrors();
                    boolean needsSingleBuffer = status.getNeedsSingleBuffer();
                    boolean oomem = status.getOutOfMemory();

                    // A partly added document is taken back out of the viewer on failure, before
                    // any retry, so a retry cannot leave two copies.
                    if (itsPartialAddedDoc != null)
                    { docviewClient.removeDoc(itsPartialAddedDoc);
                        itsPartialAddedDoc = null;
                    }
                    // retry once with a single buffer when the loader asks for it
                    if (needsSingleBuffer&&!useSingleBuffer)
                        {useSingleBuffer=true;continue;}
                    // Failures are reported only for URL loads, I/O errors or out-of-memory; a
                    // failed byte-array load with none of these stays silent.
                    if ((dlurl!=null)||(ioerr!=null)||oomem)
                    {
                        { String pfx = (isres ? "resloadfail" : "docloadfail");
                            boolean resumeany=getBoolParamT(pfx+"dialog");
                            if (resumeany)
                            { boolean tryag = getBoolParamT(pfx+"dialog_tryagain");
                                // Try Again is withheld when memory ran out without an I/O error,
                                // since a retry would just hit the same limit.
                                if (oomem&&(ioerr==null))
                                    tryag=false;
                                AwtFISTuiOkCancelDialog dlg = new AwtFISTuiOkCancelDialog(true,tryag,true);
                                AwtFISTuiListPanel listpanel = new AwtFISTuiListPanel();
                                dlg.setMain(new AwtFISTuiEnclosure(listpanel, 10));
                                if (tryag)
                                    dlg.setOkText("Try Again");
                                dlg.setStyledMessage("<B>"+(isres?"RESOURCE":"DOCUMENT")+" FAILED TO LOAD</B>");
                                AwtFISTuiList flist = listpanel.getList();
                                flist.setWrapText(true);
                                if (dlurl!=null) flist.addItem("Doc URL: "+dlurl);
                                boolean showioerr = (ioerr!=null);
                                // A negative response code means none was received; only the
                                // message is listed then.
                                if (rc >= 0)
                                { if (rm != null)
                                { flist.addItem(""+rc+": "+rm);
                                    // A non-200 response with a message replaces the I/O error
                                    // lines, which would only repeat the server failure.
                                    if (rc != 200)
                                        showioerr=false;
                                }
                                    else
                                        flist.addItem(""+rc);
                                }
                                else if (rm != null)
                                    flist.addItem(rm);
                                int nread = status.getBytesRead();
                                // A negative byte count is not shown.
                                if (nread >= 0)
                                    flist.addItem(""+nread+" bytes read.");
                                if (showioerr)
                                {for (int i=0; i<ioerr.length; ++i) flist.addItem(ioerr[i]);}
                                if (oomem) flist.addItem("OUT OF MEMORY");
                                // A result of 1 from the dialog (the "Try Again" button when
                                // shown) re-runs the same queue item through the inner loop; any
                                // other result falls through to the external failure commands.
                                if (dlg.doModal(this,true)==1) continue;
                            }
                        }
                        { String pfx=(isres?"resloadfail":"docloadfail");
                            // With either immed parameter set, failure commands run at once on
                            // this thread; otherwise they are queued behind the current queue
                            // contents.
                            boolean resumeall=getBoolParamF(pfx+"_extcmd_immed")||getBoolParamF(pfx+"_extcmds_immed");
                            // Parameters are read as <pfx>_extcmd, <pfx>_extcmd1, <pfx>_extcmd2
                            // and so on, up to 99. A gap at index 0 or 1 is tolerated, but the
                            // first missing name from index 2 on ends the scan; for example,
                            // _extcmd and _extcmd3 without _extcmd2 runs only the first.
                            for (int cn=0; cn<100; ++cn)
                            { String pname=pfx+"_extcmd";
                                if (cn>0) pname+=""+cn;
                                String cmd = getParameter(pname);
                                if (cmd!=null)
                                { Hashtable h=new Hashtable();
                                    if (uid!=null) h.put("DOCUID",uid);
                                    if (dlurl!=null) h.put("DOCURL",dlurl.toString());
                                    if (rc >= 0) h.put("RESPONSECODE",""+rc);
                                    if (rm != null) h.put("RESPONSEMESSAGE",""+rm);
                                    String rcont=status.getResponseContent();
                                    if (rcont!=null) h.put("RESPONSECONTENT",""+rcont);
                                    if (ioerr!=null)
                                    { StringBuffer b=new StringBuffer();
                                        for (int i=0; i<ioerr.length; ++i)
                                        { if (i!=0) b.append("\n");
                                            b.append(ioerr[i]);
                                        }
                                        h.put("IOERRORS",new String(b));
                                    }
                                    h.put("OUTOFMEMORY",oomem?"yes":"no");
                                    // Placeholders in the command are filled from this table; keys
                                    // are only present when the matching value exists, except
                                    // OUTOFMEMORY, which is always "yes" or "no".
                                    cmd=FISTtextUtils.substitute(cmd,h,null);
                                    h.clear();
                                    if (resumeall)
                                        ProcessCmd(cmd);
                                    else
                                        QueueCmd(cmd,tq,false);
                                }
                                else if (cn >= 2)
                                    break;
                            }
                        }
                    }
                }

                // The client is re-read after each item so a replaced or cleared client stops the
                // outer loop.
                docviewClient=itsDocviewClient;
                // The inner loop exists only so that retries can use continue; every normal path
                // leaves it after one pass.
                break;
            } //while(1)
        }
        // The progress display is cleared once the queue is drained, on the screen group if
        // present, otherwise on the client's panel.
        if (itsProgressScreenGroup!=null)
            itsProgressScreenGroup.setProgress(null);
            else if (docviewClient!=null)
            { FISTuiProgressPanel progPanel=docviewClient.getUiProgressPanel();
                if (progPanel!=null)
                    progPanel.setProgress(null);
            }
        if (itsDebugging&&itsDebugThreads)
            log("RUN QUEUE END");
    }



    // inserts the partially loaded doc at the requested position: index, before, after, or appended
    @Override
    public void docLoadNotifyPartialReady(FISTdocLoader loader, FISTdoc doc) {
        // With no client set, the notification is dropped and nothing is recorded as added.
        DocviewFISTclient client = itsPartialDocviewClient;
        if (client == null) {return;}

        // A null doc also leaves itsPartialAddedDoc unchanged from any earlier load.
        if (doc == null) {return;}

        FISTdoc before = itsPartialDocBefore;
        FISTdoc after = itsPartialDocAfter;

        
        // Placement precedence is fixed: a non-negative index wins over the before and after
        // anchors, and before wins over after. A caller wanting an anchor must set the index
        // negative.
        if (itsPartialDocIndex >= 0) {
            client.addDocAt(doc,itsPartialDocGroup,itsPartialDocIndex);
            }
        else if (before != null) {
            client.addDocBefore(doc,itsPartialDocGroup,before);
            }
        else if (after != null) {
            client.addDocAfter(doc,itsPartialDocGroup,after);
            }
        else {
            client.addDoc(doc,itsPartialDocGroup);
            }
        
        // Recorded only after one of the add calls returns, so this field names the last doc
        // actually placed.
        itsPartialAddedDoc = doc;
    }

}
