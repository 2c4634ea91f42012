import elneRel.BaseFISTpropsLoader;
import elneRel.FIST214Utils;
import elneRel.FISTa;
import elneRel.FISTcombo;
import elneRel.FISText;
import elneRel.FISTlanguage;
import elneRel.FISTmemoryManager;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.FISTqueue;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTtextUtils;
import elneRel.FISTuserPrefs;
import elneRel.Java2FISTuserPrefs;
import elneRel.LocalFISTenvironment;
import elneRel.StdFISTextQuerier;
import elneRel.StdFISTmenuExt;
import elneRel.beans.FISTbeanPrintSpec;
import elneRel.beans.FISTbeanUtils;
import elneRel.beans.awt.AnnotateAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.InfoLogoAwtFISTbean;
import elneRel.client.AnnotDocviewFISTclient;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.client.tools.HorizPanScrollFISTclientTool;
import elneRel.client.tools.OpenIconFISTclientTool;
import elneRel.client.tools.VertPanScrollFISTclientTool;
import elneRel.client.tools.ZoomBackFISTclientTool;
import elneRel.doc.FISTdocViewPlacementLoader;
import elneRel.doc.StdFISTdocGroup;
import elneRel.doc.StdFISTdocViewPlacement;
import elneRel.doc.load.FISTdocLoadConfig;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.doc.spec.FISTdocViewableSpecLoader;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DocexportFISTengine;
import elneRel.imaging.FISTgraphicUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.awt.AwtFISTrasterFactory;
import elneRel.imaging.screen.IconsFISTscreenGroup;
import elneRel.imaging.screen.ProgressFISTscreenGroup;
import elneRel.imaging.screen.StdFISTscreen;
import elneRel.ui.FISTuiRasterDisplay;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiFrame;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiTextEditor;
import elneRel.ui.awt.AwtFISTuiUtils;
import elneRel.ui.awt.AwtFISTuiVertToolbar;
import elneRel.ui.awt.AwtFISTuiViewerLayout;
import elneRel.ui.awt.AwtFISTuiWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class unit4_consist_viewer
    extends Applet
    implements AwtFISTuiImageAccessor, LayoutManager,
        FISTqueueRunnable, FISTdocLoadNotify, PrintFISTclientDest,
        FISTclientStorage, FISTclientResourceManager, FISTclientHelp,
        FISTqueueFilter, FISText
    {
    private static Vector itsInstances = new Vector();

    private boolean itsDontCacheStreams;
    private boolean itsAutoCacheResources;
    private boolean itsInitedFileCache;

    private boolean itsLoadAlwaysMakePages;
    private boolean itsShowLoadProgress;

    private String itsHelpURL         = "help.html";
    private String itsHelpTarget      = "_new";
    private String itsContextHelpURL;
    private String itsContextHelpTarget;

    private Frame itsPopup;
    private AwtFISTuiPanel itsContent;
    private SharedFISTfonts itsSharedFonts;
    private DocviewFISTclient itsDocviewClient;
    private ProgressFISTscreenGroup itsProgressScreenGroup;
    private ZoomBackFISTclientTool itsZoomBack = null;

    private ComponentLayoutAwtFISTbean itsAnnotLayout;
    private boolean itsAnnotLayoutHidesAnnots;

    private unit4_consist_viewerTM itsTM;
    private unit4_consist_viewerDM itsDM;
    private unit4_consist_viewerAM itsAM;

    private Hashtable itsGroups;
    private Hashtable itsDocsExtParams;
    private FISTqueue itsDocQueue;
    private String itsResourceVarURL;

    private String itsActivePrefs = null;
    private FISTuserPrefs itsUserPrefs = null;

    private boolean itsDebugging = false;
    private boolean itsDateStamp = false;
    private boolean itsTimeStamp = false;
    private boolean itsDebugThreads = false;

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
    }
