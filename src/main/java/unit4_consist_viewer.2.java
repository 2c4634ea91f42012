import elneRel.FISText;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.FISTsysUtils;
import elneRel.FISTtextUtils;
import elneRel.IntObjFISThashtable;
import elneRel.LocalFISTenvironment;
import elneRel.beans.awt.AnnotNewNoteIconAwtFISTbean;
import elneRel.beans.awt.ComponentLayoutAwtFISTbean;
import elneRel.beans.awt.FindTextAwtFISTbean;
import elneRel.beans.awt.FlyingMagAwtFISTbean;
import elneRel.beans.awt.FlyingMarkersAwtFISTbean;
import elneRel.beans.awt.HelpAwtFISTbean;
import elneRel.beans.awt.HorizSystemInfoAwtFISTbean;
import elneRel.beans.awt.LanguageAwtFISTbean;
import elneRel.beans.awt.PageMenuAwtFISTbean;
import elneRel.beans.awt.PageSuperMenuAwtFISTbean;
import elneRel.beans.awt.SaveAllAwtFISTbean;
import elneRel.beans.awt.SaveAnnotsAwtFISTbean;
import elneRel.beans.awt.SaveAwtFISTbean;
import elneRel.beans.awt.SaveNotesAwtFISTbean;
import elneRel.beans.awt.SelectImageAwtFISTbean;
import elneRel.beans.awt.SelectTextAwtFISTbean;
import elneRel.beans.awt.VertSystemInfoAwtFISTbean;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.imaging.SharedFISTfonts;
import elneRel.ui.awt.AwtFISTuiCanvas;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiChoiceTool;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiImageAccessor;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.net.URL;

public class unit4_consist_viewer extends Applet implements AwtFISTuiImageAccessor,
                                                            LayoutManager,
                                                            FISTqueueRunnable,
                                                            FISTdocLoadNotify,
                                                            PrintFISTclientDest,
                                                            FISTclientStorage,
                                                            FISTclientResourceManager,
                                                            FISTclientHelp,
                                                            FISTqueueFilter,
                                                            FISText {

    private String itsHelpURL = "help.html";
    private String itsHelpTarget = "_new";
    private AwtFISTuiPanel itsContent;
    private SharedFISTfonts itsSharedFonts;
    private ComponentLayoutAwtFISTbean itsAnnotLayout;
    private FindTextAwtFISTbean itsFindTextBean = null;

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


}
