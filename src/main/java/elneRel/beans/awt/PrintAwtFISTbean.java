/*
 * Presents a tabbed print dialog for a document-viewing client and drives a print job from it.
 * performTool or standalone builds the widgets with doPerform on the caller's thread, then starts
 * a new thread whose run shows the dialog modally. Cancel discards the dialog. OK copies the
 * widget states back into the bean's fields and its FISTbeanPrintSpec, then hands them to a new
 * PrintFISTclient. While printing, that client reports progress and errors through the
 * PrintFISTclientDest callbacks, which update the Status label and Errors list. A non-null
 * itsDialog makes performTool and standalone refuse a second dialog, and run nulls the widget
 * fields afterwards so the next doPerform starts fresh.
 */
package elneRel.beans.awt;

import elneRel.FISTranges;
import elneRel.LocalFISTenvironment;
import elneRel.beans.FISTbeanPrintSpec;
import elneRel.client.DocviewFISTclient;
import elneRel.client.PrintFISTclient;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.FISTdoc;
import elneRel.engine.DisplayFISTengine;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCheckbox;
import elneRel.ui.awt.AwtFISTuiCheckboxGroup;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiDoubleField;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiIntField;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextField;
import elneRel.ui.awt.AwtFISTuiTextFieldButton;
import elneRel.ui.awt.AwtFISTuiTextFieldStyleButton;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Container;
import java.awt.Event;

public class PrintAwtFISTbean extends BaseDocviewToolAwtFISTbean
                              implements Runnable, PrintFISTclientDest
{
  /**
   * Selections for what to print, as stored in itsWhat and returned by getWhat; run maps them to
   * the separate codes 2, 1, 10 and 20 that it passes to PrintFISTclient.print.
   */
  public static final int WHAT_CURRENT_DOC         = 0;
  public static final int WHAT_ALL_DOCS            = 1;
  public static final int WHAT_SELECTED_PAGES      = 2;
  public static final int WHAT_BOOKMARKED_PAGES    = 3;

  /**
   * Value 1 builds the full dialog with document choice, page range, copy count and the
   * orientation tab; any other value leaves those widgets null, so getWhat falls back to
   * WHAT_ALL_DOCS and run leaves itsWhat, itsNumCopies and itsDefaultOrientation as they were.
   */
  private int     itsDialogStyle     = 1;
  /**
   * Read only in dialog style 1: true stacks the Layout and Scaling boxes vertically, false puts
   * them side by side.
   */
  private boolean itsVerticalBias    = false;
  /**
   * -1 means no choice yet; doPerform's switch treats it, like any unknown value, as All
   * Documents.
   */
  private int     itsWhat = -1;
  /**
   * Negative means unset: doPerform shows 1 in the copies field, and run skips setNumCopies while
   * the value stays negative.
   */
  private int     itsNumCopies       = -1;
  private boolean itsAllPages        = true;
  /**
   * Last ranges the user entered, kept together with itsPageRangesNumP, the page count at that
   * time, so doPageRanges reuses them only while the count is unchanged; e.g. ranges saved for a
   * 12-page selection are dropped once the selection has 9 pages.
   */
  private FISTranges itsPageRanges   = null;
  private int     itsPageRangesNumP;
  /**
   * 0 selects the printer setting, 1 portrait and 2 landscape, matching getDefaultOrientation; run
   * passes it to the print client only when above 0.
   */
  private int     itsDefaultOrientation = 0;
  /**
   * When true, style 1 adds the Print Current Display toggle button.
   */
  private boolean itsSupportDisplay  = false;
  /**
   * When false, no Print Document Notes checkbox is built and run prints with notes off.
   */
  private boolean itsSupportNotes    = true;
  /**
   * When false, the Headers and Footers tab is not built and readFrom and writeTo leave the spec's
   * header and footer texts alone.
   */
  private boolean itsHeadersFootersEditable = true;
  /**
   * Passed unchanged, -1 included, to each PrintFISTclient that run creates.
   */
  private int     itsMaxCopies       = -1;
  private boolean itsNoDialogs       = false;
  private boolean itsUseDocviewDisplayEngine = false;

  /**
   * Non-null from doPerform until run destroys the dialog; performTool and standalone test it to
   * refuse a second dialog.
   */
  private AwtFISTuiOkCancelDialog itsDialog             = null;   // only one dialog at a time OK...
  private AwtFISTuiTabbedPanel    itsDialogTabs         = null;
  private AwtFISTuiLabel          itsDialogLabel        = null;
  private AwtFISTuiLabel          itsDialogJobLabel     = null;
  /**
   * Handed from doPerform to the run thread, which takes and clears it, as it does
   * itsDialogParent.
   */
  private DocviewFISTclient       itsDialogDocviewClient = null;
  /**
   * Set only by standalone; when present, run shows the dialog modally over this container instead
   * of over the bean.
   */
  private Container               itsDialogParent       = null;

  private AwtFISTuiCheckbox       itsDialogCurrentDocument = null;
  private AwtFISTuiCheckbox       itsDialogAllDocuments = null;
  private AwtFISTuiCheckbox       itsDialogSelectedPages  = null;
  private AwtFISTuiCheckbox       itsDialogBookmarkedPages  = null;
  private AwtFISTuiIntField       itsDialogNumCopies    = null;
  private AwtFISTuiCheckbox       itsDialogAllPages     = null;
  private AwtFISTuiTextField      itsDialogPageRanges   = null;
  private AwtFISTuiButton         itsDialogPrintDisplay = null;
  private AwtFISTuiCheckbox       itsDialogCenter       = null;
  private AwtFISTuiDoubleField    itsDialogScale        = null;
  private AwtFISTuiCheckbox       itsDialogScaleToFit   = null;
  private AwtFISTuiDoubleField    itsDialogScaleUpToPercent      = null;
  private AwtFISTuiCheckbox       itsDialogConstantScaling       = null;
  private AwtFISTuiCheckbox       itsDialogCurrentOrientation    = null;
  private AwtFISTuiCheckbox       itsDialogRotateToFit           = null;
  private AwtFISTuiCheckbox       itsDialogUseLayerFilters       = null;
  private AwtFISTuiChoice         itsDialogAnnotsMode            = null;
  private AwtFISTuiCheckbox       itsDialogPrintDocNotes         = null;
  private AwtFISTuiCheckbox       itsDialogPrinter      = null;
  private AwtFISTuiCheckbox       itsDialogPortrait     = null;
  private AwtFISTuiCheckbox       itsDialogLandscape    = null;
  private AwtFISTuiTextField      itsDialogHeaderLeft   = null;
  private AwtFISTuiTextField      itsDialogHeaderCenter = null;
  private AwtFISTuiTextField      itsDialogHeaderRight  = null;
  private AwtFISTuiTextFieldStyleButton itsDialogBold        = null;
  private AwtFISTuiTextFieldStyleButton itsDialogItalic      = null;
  private AwtFISTuiTextFieldStyleButton itsDialogUnderline   = null;
  private AwtFISTuiTextFieldStyleButton itsDialogStrikeout   = null;
  private AwtFISTuiTextField      itsDialogFooterLeft   = null;
  private AwtFISTuiTextField      itsDialogFooterCenter = null;
  private AwtFISTuiTextField      itsDialogFooterRight  = null;
  private AwtFISTuiList           itsDialogErrorsList   = null;

  /**
   * Print settings shared by every dialog of this bean: created from the client's default print
   * spec on the first doPerform, loaded into the widgets by readFrom and updated by writeTo after
   * OK, so edits carry over to the next print.
   */
  private FISTbeanPrintSpec itsSpec      = null;
  /**
   * Set when the last message shown in the Status label is an error and cleared by the other
   * status callbacks; together with itsHaveErrors it decides in run whether the dialog stays open
   * after printing.
   */
  private boolean           itsShowingError = false;
  /**
   * Set by setPrintPageErrors; the first such call in a job also enables the Errors tab.
   */
  private boolean           itsHaveErrors   = false;
  /**
   * Non-null only while run performs the job, so a window close during printing can cancel it;
   * handleEvent reads it into a local before use.
   */
  private PrintFISTclient   itsPrintClient  = null;      // only one print job at a time OK...

  public PrintAwtFISTbean ()                                 {setHelpTool("print");}

  /**
   * Loads the layout, scaling, annotation and header/footer settings from the spec into widgets
   * built by doPerform, so it must run after them. A scale or scale-up percent of zero or less
   * shows as an empty field, and optional widgets left null are skipped.
   */
  protected void readFrom (FISTbeanPrintSpec fbps)
  {
    itsDialogCenter.setState(fbps.getPrintCenter());
    double scale = fbps.getPrintScale();
    if (scale > 0)
    {itsDialogScale.setDouble(scale);}
    else
    {itsDialogScale.setText("");}
    itsDialogScaleToFit.setState(fbps.getPrintScaleToFit());
    double upto = fbps.getPrintScaleUpToPercent();
    if (upto > 0)
    {itsDialogScaleUpToPercent.setDouble(upto);}
    else
    {itsDialogScaleUpToPercent.setText("");}
    itsDialogConstantScaling.setState(fbps.getPrintConstantScaling());
    itsDialogCurrentOrientation.setState(fbps.getPrintAtCurrentOrientation());
    itsDialogRotateToFit.setState(fbps.getPrintRotateToFit());
    if (itsDialogUseLayerFilters != null)
    {itsDialogUseLayerFilters.setState(fbps.getPrintLayerFilters());}
    if (itsDialogAnnotsMode != null)
    {itsDialogAnnotsMode.select(fbps.getPrintAnnotsMode());}
    if (itsHeadersFootersEditable)
    {
      itsDialogHeaderLeft.setText(fbps.getHeaderLeft());
      itsDialogHeaderCenter.setText(fbps.getHeaderCenter());
      itsDialogHeaderRight.setText(fbps.getHeaderRight());
      itsDialogFooterLeft.setText(fbps.getFooterLeft());
      itsDialogFooterCenter.setText(fbps.getFooterCenter());
      itsDialogFooterRight.setText(fbps.getFooterRight());
    } // end of if ()
  } // end of readFrom()

  /**
   * Reverse of readFrom: copies widget values into the spec, skipping optional widgets that are
   * null; run calls it after OK and before the print client receives the spec.
   */
  protected void writeTo (FISTbeanPrintSpec fbps)
  {
    fbps.setPrintCenter(itsDialogCenter.getState());
    fbps.setPrintScale(itsDialogScale.getDouble());
    fbps.setPrintScaleToFit(itsDialogScaleToFit.getState());
    fbps.setPrintScaleUpToPercent(itsDialogScaleUpToPercent.getDouble());
    fbps.setPrintConstantScaling(itsDialogConstantScaling.getState());
    fbps.setPrintAtCurrentOrientation(itsDialogCurrentOrientation.getState());
    fbps.setPrintRotateToFit(itsDialogRotateToFit.getState());
    if (itsDialogUseLayerFilters != null)
    {fbps.setPrintLayerFilters(itsDialogUseLayerFilters.getState());}
    if (itsDialogAnnotsMode != null)
    {fbps.setPrintAnnotsMode(itsDialogAnnotsMode.getSelectedIndex());}
    if (itsHeadersFootersEditable)
    {
      fbps.setHeaderLeft(itsDialogHeaderLeft.getText());
      fbps.setHeaderCenter(itsDialogHeaderCenter.getText());
      fbps.setHeaderRight(itsDialogHeaderRight.getText());
      fbps.setFooterLeft(itsDialogFooterLeft.getText());
      fbps.setFooterCenter(itsDialogFooterCenter.getText());
      fbps.setFooterRight(itsDialogFooterRight.getText());
    } // end of if ()
  } // end of writeTo()

  /**
   * Builds a fresh dialog and all its widgets, then primes them from the bean's remembered choices
   * and itsSpec; it does not show the dialog, which run does later on another thread. Style 1
   * nests the layout checkboxes in their own Layout box, placed next to or above the Scaling box,
   * while other styles add them straight to the Print Params tab.
   */
  protected void doPerform (DocviewFISTclient docviewclient)
  {
    // The spec is created once and reused, so settings from an earlier dialog survive.
    if (itsSpec == null)
    {itsSpec = new FISTbeanPrintSpec(docviewclient.getDefaultPrintSpec());}
    boolean vertbias = itsVerticalBias;
    itsDialog = new AwtFISTuiOkCancelDialog(false, true, true);
    itsDialog.setCloseMonitor(this);
    itsDialogTabs = new AwtFISTuiTabbedPanel();

    AwtFISTuiVertToolbar toolone = new AwtFISTuiVertToolbar();
    AwtFISTuiCheckboxGroup docgroup = null;
    AwtFISTuiVertToolbar bigtooltwo = null;
    // Document selection, page range and copy count exist only in style 1.
    if (itsDialogStyle == 1)
    {
      toolone.setAlignment(5);
        AwtFISTuiHorizToolbar toolsix = new AwtFISTuiHorizToolbar();
        {
          AwtFISTuiVertToolbar vtep6 = new AwtFISTuiVertToolbar();
          {
            // The four checkboxes share one group, so checking one clears the others; getWhat
            // reads them in this order.
            docgroup = new AwtFISTuiCheckboxGroup();
            vtep6.addTool(itsDialogCurrentDocument = new AwtFISTuiCheckbox("Current Document", docgroup, false));
            vtep6.addTool(itsDialogAllDocuments = new AwtFISTuiCheckbox("All Documents", docgroup, false));
            vtep6.addTool(itsDialogSelectedPages = new AwtFISTuiCheckbox("Selected Pages", docgroup, false));
            vtep6.addTool(itsDialogBookmarkedPages = new AwtFISTuiCheckbox("Bookmarked Pages", docgroup, false));
          }
          toolsix.addTool(vtep6);
        }
        AwtFISTuiHorizToolbar toolten = new AwtFISTuiHorizToolbar();
        {
          toolten.addTool(new AwtFISTuiEnclosure(toolsix, "Print"));
        }
        AwtFISTuiVertToolbar vtep11 = new AwtFISTuiVertToolbar();
        {
          AwtFISTuiHorizToolbar vtep11_8 = new AwtFISTuiHorizToolbar().setAlignment(1);
          {
            AwtFISTuiVertToolbar vtep11_8_1 = new AwtFISTuiVertToolbar();
            {
              vtep11_8_1.addTool(itsDialogAllPages = new AwtFISTuiCheckbox("All, or:"));
              vtep11_8_1.addTool(itsDialogPageRanges = new AwtFISTuiTextField(10));
            }
            vtep11_8.addTool(new AwtFISTuiEnclosure(vtep11_8_1, "Page Range"));
            // In handleEvent this button disables the document and All checkboxes while it is
            // latched.
            if (itsSupportDisplay)
            {vtep11_8.addSpacedTool(itsDialogPrintDisplay = new AwtFISTuiButton("Print Current Display"));}
          }
          vtep11.addTool(vtep11_8);
        }
        AwtFISTuiHorizToolbar toolfifteen = new AwtFISTuiHorizToolbar().setAlignment(5);
        {
          toolfifteen.addTool(new AwtFISTuiLabel("Number of Copies: ").alignment(4));
          toolfifteen.addTool(itsDialogNumCopies = new AwtFISTuiIntField());
        }
        vtep11.addSpacedTool(toolfifteen);
      toolten.addSpacedTool(vtep11);
      toolone.addTool(toolten);
      // From here on a non-null bigtooltwo marks style 1: the layout checkboxes go into it instead
      // of toolone.
      bigtooltwo = new AwtFISTuiVertToolbar();
    } // end of if ()
    AwtFISTuiVertToolbar tooltwo = (bigtooltwo != null)?bigtooltwo:toolone;
    itsDialogCenter = new AwtFISTuiCheckbox("Print Centered on Page");
    tooltwo.addTool(itsDialogCenter);
    AwtFISTuiVertToolbar vtep23 = new AwtFISTuiVertToolbar();
    {
      AwtFISTuiHorizToolbar vtep23_2 = new AwtFISTuiHorizToolbar().setAlignment(5);
      {
        vtep23_2.addTool(new AwtFISTuiLabel("Scale Factor: ").alignment(4));
        vtep23_2.addTool(itsDialogScale = new AwtFISTuiDoubleField());
      }
      vtep23.addTool(vtep23_2);
      vtep23.addTool(itsDialogScaleToFit = new AwtFISTuiCheckbox("Scale Down to Fit on Page, if necessary"));
      AwtFISTuiHorizToolbar vtep23_4 = new AwtFISTuiHorizToolbar().setAlignment(5);
      {
        vtep23_4.addTool(new AwtFISTuiLabel("Scale Up To ").alignment(4));
        vtep23_4.addTool(itsDialogScaleUpToPercent = new AwtFISTuiDoubleField());
        vtep23_4.addTool(new AwtFISTuiLabel("% of Page").alignment(4));
      }
      vtep23.addTool(vtep23_4);
      vtep23.addTool(itsDialogConstantScaling = new AwtFISTuiCheckbox("Constant Scaling"));
    }
    // In style 1 the Scaling box is added further down, placed according to itsVerticalBias.
    if (bigtooltwo == null)
    {tooltwo.addTool(new AwtFISTuiEnclosure(vtep23, "Scaling"));}
    itsDialogCurrentOrientation = new AwtFISTuiCheckbox("Print at Current Orientation");
    itsDialogRotateToFit = new AwtFISTuiCheckbox("Rotate to Fit Page, if necessary");
    itsDialogUseLayerFilters = new AwtFISTuiCheckbox("Use Layer Filters");
    if (bigtooltwo != null)
    {
      tooltwo.addTool(itsDialogCurrentOrientation);
      tooltwo.addTool(itsDialogRotateToFit);
      if (vertbias)
      {
        AwtFISTuiVertToolbar vtep28 = new AwtFISTuiVertToolbar();
        vtep28.addTool(new AwtFISTuiEnclosure(tooltwo, "Layout"));
        vtep28.addTool(new AwtFISTuiEnclosure(vtep23, "Scaling"));
        toolone.addTool(vtep28);
        toolone.addTool(itsDialogUseLayerFilters);
      }
      else
      {
        AwtFISTuiHorizToolbar toolwo = new AwtFISTuiHorizToolbar();
        AwtFISTuiVertToolbar vtep31 = new AwtFISTuiVertToolbar();
        vtep31.addTool(new AwtFISTuiEnclosure(tooltwo, "Layout"));
        vtep31.addTool(itsDialogUseLayerFilters);
        toolwo.addTool(vtep31);
        toolwo.addSpacedTool(new AwtFISTuiEnclosure(vtep23, "Scaling"));
        toolone.addTool(toolwo);
      } // end of else
    } // end of if ()
    else
    {
      toolone.addTool(itsDialogCurrentOrientation);
      toolone.addTool(itsDialogRotateToFit);
      toolone.addTool(itsDialogUseLayerFilters);
    } // end of else
    // A negative annotations mode in the spec hides the choice, so readFrom and writeTo leave that
    // setting untouched.
    if (itsSpec != null && itsSpec.getPrintAnnotsMode() < 0)
    {itsDialogAnnotsMode = null;}
    else
    {
      AwtFISTuiHorizToolbar toolone_twelve = new AwtFISTuiHorizToolbar().setAlignment(5);
      {
        toolone_twelve.addTool(new AwtFISTuiLabel("Print Annotations ").alignment(4));
        toolone_twelve.addTool(itsDialogAnnotsMode = new AwtFISTuiChoice());
        // The item order defines the index that writeTo stores and readFrom selects.
        String[] modes = {"Never", "If Not Hidden", "Always"};
        for (int i = 0; i < modes.length; i++)
        {itsDialogAnnotsMode.addItem(modes[i]);}
        toolone.addSpacedTool(toolone_twelve);
      }
    } // end of else
    if (itsSupportNotes)
    {toolone.addSpacedTool(itsDialogPrintDocNotes = new AwtFISTuiCheckbox("Print Document Notes"));}
    else
    {itsDialogPrintDocNotes = null;}
    itsDialogTabs.addTab(toolone, "Print Params");

    AwtFISTuiCheckboxGroup pagegroup = null;
    // The Page Params tab with the default orientation group exists only in style 1.
    if (itsDialogStyle == 1)
    {
     AwtFISTuiVertToolbar pagetool = new AwtFISTuiVertToolbar();
     AwtFISTuiVertToolbar toolthree = new AwtFISTuiVertToolbar();
     pagegroup = new AwtFISTuiCheckboxGroup();
     toolthree.addTool(itsDialogPrinter = new AwtFISTuiCheckbox("Printer Setting, or:", pagegroup, false));
     AwtFISTuiHorizToolbar toolthreehalf = new AwtFISTuiHorizToolbar();
     toolthreehalf.addTool(itsDialogPortrait = new AwtFISTuiCheckbox(new AwtFISTuiIcon("portraitpage").setMargins(8, 0, 0, 0), "Portrait", pagegroup, false));
     toolthreehalf.addTool(itsDialogLandscape = new AwtFISTuiCheckbox(new AwtFISTuiIcon("landscapepage").setMargins(8, 0, 0, 0), "Landscape", pagegroup, false));
     toolthree.addTool(toolthreehalf);
     pagetool.addTool(new AwtFISTuiEnclosure(toolthree, "Default Orientation"));
     itsDialogTabs.addTab(pagetool, "Page Params");
    } // end of if ()
    if (itsHeadersFootersEditable)
    {
      AwtFISTuiVertToolbar tooltwo_four = new AwtFISTuiVertToolbar().setAlignment(5);
      {
        AwtFISTuiVertToolbar vtep7 = new AwtFISTuiVertToolbar().setNumCols(2).setAlignment(50);
        {
          vtep7.addTool(new AwtFISTuiLabel("Left").alignment(4));
          vtep7.addTool(itsDialogHeaderLeft = new AwtFISTuiTextField(40));
          vtep7.addTool(new AwtFISTuiLabel("Center").alignment(4));
          vtep7.addTool(itsDialogHeaderCenter = new AwtFISTuiTextField(40));
          vtep7.addTool(new AwtFISTuiLabel("Right").alignment(4));
          vtep7.addTool(itsDialogHeaderRight = new AwtFISTuiTextField(40));
        }
        tooltwo_four.addTool(new AwtFISTuiEnclosure(vtep7, "Headers"));
        AwtFISTuiHorizToolbar vtep8 = new AwtFISTuiHorizToolbar().setAlignment(10);
        {
          AwtFISTuiHorizToolbar toolnine_cont = new AwtFISTuiHorizToolbar();
          {
            // Each style button is built with its own value; handleEvent syncs all four to
            // whichever header or footer field fired an action.
            toolnine_cont.addTool(itsDialogBold = new AwtFISTuiTextFieldStyleButton(1));
            toolnine_cont.addTool(itsDialogItalic = new AwtFISTuiTextFieldStyleButton(2));
            toolnine_cont.addTool(itsDialogUnderline = new AwtFISTuiTextFieldStyleButton(4));
            toolnine_cont.addTool(itsDialogStrikeout = new AwtFISTuiTextFieldStyleButton(8));
          }
          vtep8.addLogo(toolnine_cont);
          vtep8.addTool(new AwtFISTuiTextFieldButton("PAGENUMBER", "%%PAGENUMBER%%"));
          vtep8.addTool(new AwtFISTuiTextFieldButton("PAGETOTAL", "%%PAGETOTAL%%"));
          vtep8.pendSpace();
          // The DOCNAME and DOCURL buttons are added only when the spec's expose flags allow them.
          if (itsSpec == null || itsSpec.getExposeDocName())
          {vtep8.addTool(new AwtFISTuiTextFieldButton("DOCNAME", "%%DOCNAME%%"));}
          if (itsSpec == null || itsSpec.getExposeDocURL())
          {vtep8.addTool(new AwtFISTuiTextFieldButton("DOCURL", "%%DOCURL%%"));}
        }
        tooltwo_four.addSpacedTool(vtep8);
        AwtFISTuiVertToolbar vtep29_10 = new AwtFISTuiVertToolbar().setNumCols(2).setAlignment(50);
        {
          vtep29_10.addTool(new AwtFISTuiLabel("Left").alignment(4));
          vtep29_10.addTool(itsDialogFooterLeft = new AwtFISTuiTextField(40));
          vtep29_10.addTool(new AwtFISTuiLabel("Center").alignment(4));
          vtep29_10.addTool(itsDialogFooterCenter = new AwtFISTuiTextField(40));
          vtep29_10.addTool(new AwtFISTuiLabel("Right").alignment(4));
          vtep29_10.addTool(itsDialogFooterRight = new AwtFISTuiTextField(40));
        }
        tooltwo_four.addSpacedTool(new AwtFISTuiEnclosure(vtep29_10, "Footers"));
      }
      itsDialogTabs.addTab(tooltwo_four, "Headers and Footers");
    } // end of if ()
    else
    {
      itsDialogHeaderLeft = itsDialogHeaderCenter = itsDialogHeaderRight = null;
      itsDialogBold = itsDialogItalic = itsDialogUnderline = itsDialogStrikeout = null;
      itsDialogFooterLeft = itsDialogFooterCenter = itsDialogFooterRight = null;
    } // end of else
    // The Status label and Errors list are fed by the print callbacks; both tabs are disabled at
    // the end of doPerform and enabled later by run and setPrintPageErrors.
    itsDialogTabs.addTab(itsDialogLabel = new AwtFISTuiLabel("<I>Setting up...</I>", true), "Status");
    AwtFISTuiListPanel fistuilstpanel = new AwtFISTuiListPanel();
    {
      itsDialogTabs.addTab(new AwtFISTuiEnclosure(fistuilstpanel, 10), "Errors");
      itsDialogErrorsList = fistuilstpanel.getList();
    }
    AwtFISTuiHorizToolbar hrztoolbar = itsDialogTabs.getTools();
    // The job label exists only when the tab panel supplies a toolbar; setPrintJobInfo checks for
    // null.
    if (hrztoolbar != null)
    {hrztoolbar.addInfTool(itsDialogJobLabel = new AwtFISTuiLabel("").font(10).alignment(6));}
    itsDialogLabel.setAlignment(5);
    itsDialog.setMain(itsDialogTabs);
    itsDialog.setOkText("Start Printing");
    // Action events from these fields let handleEvent keep the style buttons in step with the
    // field that fired.
    if (itsHeadersFootersEditable)
    {
      itsDialogHeaderLeft.setTriggerActionEvents(true);
      itsDialogHeaderCenter.setTriggerActionEvents(true);
      itsDialogHeaderRight.setTriggerActionEvents(true);
      itsDialogFooterLeft.setTriggerActionEvents(true);
      itsDialogFooterCenter.setTriggerActionEvents(true);
      itsDialogFooterRight.setTriggerActionEvents(true);
    } // end of if ()
    // Stored for run, which takes it on the new thread.
    itsDialogDocviewClient = docviewclient;
    if (itsDialogCurrentDocument != null)
    {
      FISTdoc fistdoc = docviewclient.getCurrentDoc();
      // A current document with no printable pages cannot be chosen, and a remembered
      // WHAT_CURRENT_DOC falls back to All Documents; Bookmarked Pages is handled the same way,
      // but Selected Pages stays enabled even with no selection.
      if (fistdoc == null || docviewclient.getNumDocPrintPages(fistdoc) <= 0)
      {
        itsDialogCurrentDocument.disable();
        if (itsWhat == WHAT_CURRENT_DOC)
        {itsWhat = WHAT_ALL_DOCS;}
      } // end of if ()
      if (docviewclient.getNumBookmarkedPrintPages() <= 0)
      {
        itsDialogBookmarkedPages.disable();
        if (itsWhat == WHAT_BOOKMARKED_PAGES)
        {itsWhat = WHAT_ALL_DOCS;}
      } // end of if ()

      // Runs after the fallbacks above, so a disabled checkbox is never preselected.
      switch (itsWhat)
      {
       case WHAT_CURRENT_DOC :
        docgroup.setCurrent(itsDialogCurrentDocument);
        break;
       case WHAT_SELECTED_PAGES :
        docgroup.setCurrent(itsDialogSelectedPages);
        break;
       case WHAT_BOOKMARKED_PAGES :
        docgroup.setCurrent(itsDialogBookmarkedPages);
        break;
       default :
        docgroup.setCurrent(itsDialogAllDocuments);
        break;
      } // end of switch ()
    } // end of if ()
    // e.g. a first dialog with itsNumCopies at -1 shows 1.
    if (itsDialogNumCopies != null)
    {
      int numcopies = itsNumCopies;
      if (numcopies < 0)
      {numcopies = 1;}
      itsDialogNumCopies.setInt(numcopies);
    } // end of if ()
    if (itsDialogAllPages != null)
    {itsDialogAllPages.setState(itsAllPages);}
    // Must follow the All checkbox and document group setup, since doPageRanges reads both; e.g.
    // with All checked and 12 pages it shows 1-12 in a locked field.
    doPageRanges(false);
    // An orientation of 0, or any value other than 1 or 2, selects Printer Setting.
    if (itsDialogPortrait != null)
    {
      if (itsDefaultOrientation == 1)
      {pagegroup.setCurrent(itsDialogPortrait);}
      else if (itsDefaultOrientation == 2)
      {pagegroup.setCurrent(itsDialogLandscape);}
      else if (itsDialogPrinter != null)
      {pagegroup.setCurrent(itsDialogPrinter);}
    } // end of if ()
    if (itsSpec != null)
    {readFrom(itsSpec);}
    itsDialogTabs.setTabEnabled("Status", false);
    itsDialogTabs.setTabEnabled("Errors", false);
  } // end of doPerform()

  /**
   * Reads the document group in priority order; with no group, as in non-1 styles, or nothing
   * checked it answers WHAT_ALL_DOCS.
   */
  protected int getWhat ()
  {
    if (itsDialogCurrentDocument != null && itsDialogCurrentDocument.getState())
    {return WHAT_CURRENT_DOC;}
    else if (itsDialogSelectedPages != null && itsDialogSelectedPages.getState())
    {return WHAT_SELECTED_PAGES;}
    else if (itsDialogBookmarkedPages != null && itsDialogBookmarkedPages.getState())
    {return WHAT_BOOKMARKED_PAGES;}
    else
    {return WHAT_ALL_DOCS;}
  } // end of getWhat()

  /**
   * Page count for the current selection, asked of the client from getDocviewClient rather than
   * the one stored for the dialog; 0 when there is no client.
   */
  protected int getNumPages ()
  {
    DocviewFISTclient docviewclient = getDocviewClient();
    if (docviewclient != null)
    {
      switch (getWhat())
      {
       case WHAT_CURRENT_DOC :
        return docviewclient.getNumDocPrintPages(docviewclient.getCurrentDoc());
       case WHAT_ALL_DOCS :
        return docviewclient.getNumPrintPages();
       case WHAT_SELECTED_PAGES :
        return docviewclient.getNumSelectedPrintPages();
       case WHAT_BOOKMARKED_PAGES :
        return docviewclient.getNumBookmarkedPrintPages();
      } // end of switch ()
    } // end of if ()
    return 0;
  } // end of getNumPages()
        
  /**
   * Refreshes the page-range field for the current selection. setall is true when the user acted
   * in the range field itself: a checked All box is then cleared so the ranges apply, otherwise
   * All keeps the field locked. Trace: 12 pages, no saved ranges, All checked, setall false gives
   * 1-12 and a locked field; setall true gives 1-12, All unchecked and the field editable. With 0
   * pages the field is emptied and locked; with 1 it shows 1 and is locked.
   */
  protected void doPageRanges (boolean setall)
  {
    if (itsDialogPageRanges != null)
    {
      String text = "";
      boolean clearranges = true;
      boolean shouldenable = false;
      int numpages = getNumPages();
      if (numpages == 1)
      {text = "1";}
      else if (numpages > 1)
      {
        if (itsPageRanges != null && numpages == itsPageRangesNumP)
        {
          text = itsPageRanges.toText();
          clearranges = false;
        } // end of if ()
        else
        {text = "1-"+numpages;}
        shouldenable = true;
      } // end of if ()
      // Saved ranges that were not reused are dropped, so a later return to the old page count
      // cannot restore them.
      if (clearranges)
      {itsPageRanges = null;}
      if (shouldenable && itsDialogAllPages != null && itsDialogAllPages.getState())
      {
        if (setall)
        {itsDialogAllPages.setState(false);}
        else
        {shouldenable = false;}
      } // end of if ()
      itsDialogPageRanges.setText(text);
      itsDialogPageRanges.setLocked(!shouldenable);
    } // end of if ()
  } // end of doPageRanges()

  /**
   * Maps the orientation group to 1 for portrait, 2 for landscape, or 0 for the printer setting or
   * when there is no group.
   */
  protected int getDefaultOrientation ()
  {
    if (itsDialogPortrait != null && itsDialogPortrait.getState())
    {return 1;}
    if (itsDialogLandscape != null && itsDialogLandscape.getState())
    {return 2;}
    return 0;
  } // end of getDefaultOrientation()

  /**
   * Hooks for subclasses: prePerform returning true stops performTool and standalone before any
   * dialog is built, preRun returning true ends run before the dialog shows, and endRunError runs
   * when a job ended with errors, before the dialog switches to Done.
   */
  protected boolean prePerform () 
  {return false;}

  protected boolean preRun () {return false;}
  protected void endRunError () {;}

  // has to be able to handle a possibly disappeared DocviewFISTclient

  protected void runRePerform ()
  {
    // Rebuilds the widgets without the open-dialog check or the thread start that performTool
    // does.
    DocviewFISTclient docviewclient = getDocviewClient();
    if (docviewclient != null)
    {doPerform(docviewclient);}
  } // end of runRePerform()

  protected AwtFISTuiButton makeButton ()
  {
    return new AwtFISTuiButton(new AwtFISTuiIcon("print"), "Print").
      setTooltip("Print");
  } // end of makeButton()

  /**
   * The tool is enabled exactly when the top client reports documents.
   */
  protected boolean toolEnabled (DocviewFISTclient topclient)
  {return topclient.hasDocs();}

  protected void performTool (DocviewFISTclient topclient)
  {
    if (itsDialog != null)
    {return;}
    if (prePerform())
    {return;}
    // doPerform runs on the calling thread so the widgets exist before run starts on its own
    // thread and blocks in the modal dialog.
    doPerform(topclient);
    LocalFISTenvironment.newThread(this).start();
  } // end of performTool()

  public boolean handleEvent (Event evt)
  {
    // Closing the dialog window asks any running print client to cancel and reports the cancel as
    // pending; the event is consumed rather than passed to the base class.
    if (evt.id == Event.WINDOW_DESTROY && evt.target == itsDialog)
    {
      PrintFISTclient printClient = itsPrintClient;
      if (printClient != null)
      {printClient.cancel();}
      if (itsDialogLabel != null)
      {itsDialogLabel.setStyledText("<B><I>Cancel Pending...</I></B>");}
      return true;
    } // end of if ()
    else if (evt.id == Event.ACTION_EVENT)
    {
      // A change in what to print changes the page count, so the range text is recomputed; only an
      // action in the range field itself passes true, which clears All.
      if (evt.target == itsDialogCurrentDocument || evt.target == itsDialogAllDocuments ||
          evt.target == itsDialogSelectedPages || evt.target == itsDialogBookmarkedPages)
      {doPageRanges(false);}
      else if (evt.target == itsDialogAllPages)
      {doPageRanges(false);}
      else if (evt.target == itsDialogPageRanges)
      {doPageRanges(true);}
      else if (evt.target == itsDialogPrintDisplay)
      {
        // Print Current Display latches: pressing it disables the document and All choices, since
        // run then prints with code 4 and no ranges, and pressing again restores them.
        if (itsDialogPrintDisplay.getPermaPressed())
        {
          itsDialogCurrentDocument.setButtonEnabled(true);
          itsDialogAllDocuments.setButtonEnabled(true);
          itsDialogSelectedPages.setButtonEnabled(true);
          itsDialogBookmarkedPages.setButtonEnabled(true);
          itsDialogAllPages.setButtonEnabled(true);
          itsDialogPrintDisplay.setPermaPressed(false);
        } // end of if ()
        else
        {
          itsDialogCurrentDocument.setButtonEnabled(false);
          itsDialogAllDocuments.setButtonEnabled(false);
          itsDialogSelectedPages.setButtonEnabled(false);
          itsDialogBookmarkedPages.setButtonEnabled(false);
          itsDialogAllPages.setButtonEnabled(false);
          itsDialogPrintDisplay.setPermaPressed(true);
        } // end of else
      } // end of if ()
      else if (evt.target == itsDialogHeaderLeft || evt.target == itsDialogHeaderCenter || evt.target == itsDialogHeaderRight ||
               evt.target == itsDialogFooterLeft || evt.target == itsDialogFooterCenter ||  evt.target == itsDialogFooterRight)
      {
        // The target is one of the six header or footer fields, so the cast holds.
        AwtFISTuiTextField tool = (AwtFISTuiTextField)evt.target;
        itsDialogBold.sync2(tool);
        itsDialogItalic.sync2(tool);
        itsDialogUnderline.sync2(tool);
        itsDialogStrikeout.sync2(tool);
      } // end of if ()
    } // end of if ()
    return super.handleEvent(evt);
  } // end of handleEvent()


  /**
   * Set the print job dialog style.
   *
   * @param dstyle an <code>int</code> value
   */

  public void setDialogStyle (int dstyle)
  {itsDialogStyle = dstyle;}

  /**
   * Takes effect at the next doPerform, and only in dialog style 1.
   */
  public void setVerticalBias (boolean vertbias)
  {itsVerticalBias = vertbias;}

  /**
   * Set the default page mode (all docs, selected pages, etc).
   *
   * @param what one of <code>WHAT_CURRENT_DOC</code>,
   * <code>WHAT_ALL_DOCS</code>, <code>WHAT_SELECTED_PAGES</code>
   * or <code>WHAT_BOOKMARKED_PAGES</code>
   */

  public void setWhat (int what)
  {itsWhat = what;}

  /**
   * Read by the next doPerform, in style 1 only.
   */
  public void setSupportDisplay (boolean supportdisplay)
  {itsSupportDisplay = supportdisplay;}

  public void setSupportNotes (boolean set)
  {itsSupportNotes = set;}

  /**
   * Set whether headers and footers are editable.
   */

  public void setHeadersFootersEditable (boolean yesno)
  {itsHeadersFootersEditable = yesno;}

  /**
   * Read by run when it configures the next print client.
   */
  public void setMaxCopies (int maxcopies)
  {itsMaxCopies = maxcopies;}

  /**
   * If set to <code>true</code>, then the print client is told
   * not to show any additional dialogs.
   */

  public void setNoDialogs (boolean noDialogs)
  {itsNoDialogs = noDialogs;}

  /**
   * If set to <code>true</code>, then this causes the bean
   * to try and use the docview client's display engine for printing
   * the graphics.
   */

  public void setUseDocviewDisplayEngine (boolean useDocviewDisplayEngine)
  {itsUseDocviewDisplayEngine = useDocviewDisplayEngine;}
    
  /**
   * This routine makes the bean work as a standalone job.  The bean
   * will pop up its own dialog, using the specified container.
   *
   * @param docviewclient the FIST document viewing client
   *
   * @param newdialog the parent container for the print dialog; nothing
   * is done if it is <code>null</code>
   *
   */

  public void standalone (DocviewFISTclient docviewclient, Container newdialog)
  {
    // Does nothing while a dialog is already up. itsDialogParent is set after doPerform and before
    // the thread starts, so run sees it.
    if (itsDialog == null && newdialog != null && !prePerform())
    {
      doPerform(docviewclient);
      itsDialogParent = newdialog;
      LocalFISTenvironment.newThread(this).start();
    } // end of if ()
  } // end of standalone()

  /**
   * Drops the references to the destroyed dialog's widgets; many methods test these for null to
   * learn which widgets the current dialog has, so stale ones from a dialog of another style must
   * not remain.
   */
  private void nullDlgVars ()
  {
    itsDialogTabs         = null;
    itsDialogLabel        = null;
    itsDialogJobLabel     = null;
    itsDialogDocviewClient = null;
    itsDialogParent       = null;
    itsDialogCurrentDocument = null;
    itsDialogAllDocuments = null;
    itsDialogSelectedPages = null;
    itsDialogBookmarkedPages = null;
    itsDialogNumCopies    = null;
    itsDialogAllPages     = null;
    itsDialogPageRanges   = null;
    itsDialogPrintDisplay = null;
    itsDialogCenter       = null;
    itsDialogScale        = null;
    itsDialogScaleToFit   = null;
    itsDialogScaleUpToPercent      = null;
    itsDialogConstantScaling       = null;
    itsDialogCurrentOrientation    = null;
    itsDialogRotateToFit = null;
    itsDialogAnnotsMode = null;
    itsDialogPrintDocNotes = null;
    itsDialogPrinter      = null;
    itsDialogPortrait     = null;
    itsDialogLandscape    = null;
    itsDialogHeaderLeft   = null;
    itsDialogHeaderCenter = null;
    itsDialogHeaderRight  = null;
    itsDialogBold        = null;
    itsDialogItalic      = null;
    itsDialogUnderline   = null;
    itsDialogStrikeout   = null;
    itsDialogFooterLeft   = null;
    itsDialogFooterCenter = null;
    itsDialogFooterRight  = null;
    itsDialogErrorsList   = null;
  } // end of nullDlgVars()

  /**
   * Runs on its own thread: shows the modal dialog, then on OK saves the choices and runs the
   * print job while the dialog stays up as a progress display.
   */
  public void run ()
  {
    if (preRun())
    {return;}
    // Takes and clears the hand-off fields so a later standalone or performTool starts clean.
    DocviewFISTclient docviewclient = itsDialogDocviewClient;
    itsDialogDocviewClient = null;
    Container dlgparent = itsDialogParent;
    itsDialogParent = null;
    if (itsDialog != null && docviewclient != null)
    {
      // The dialog is registered as a modal of the client while shown and unregistered once the
      // modal call returns.
      docviewclient.addModal(itsDialog);
      int result;
      if (dlgparent != null)
      {result = itsDialog.doModal(dlgparent);}
      else
      {result = itsDialog.doModalComp(this);}
      docviewclient.removeModal(itsDialog);
      AwtFISTuiOkCancelDialog dialog = itsDialog;
      // A result of 0 is treated as Cancel: the dialog is torn down and nothing is printed.
      if (result == 0)
      {
        itsDialog.destroy();
        itsDialog = null;
        nullDlgVars();
        return;
      } // end of if ()
      else
      {
        // The choices are kept in the bean's fields so the next dialog opens with them.
        if (itsDialogCurrentDocument != null)
        {itsWhat = getWhat();}
        if (itsDialogNumCopies != null)
        {itsNumCopies = itsDialogNumCopies.getInt();}
        if (itsDialogAllPages != null)
        {itsAllPages = itsDialogAllPages.getState();}
        // Ranges are parsed only when All is off, and the page count is stored with them for the
        // reuse check in doPageRanges.
        if (!itsAllPages && itsDialogPageRanges != null)
        {
          itsPageRanges = FISTranges.make(itsDialogPageRanges.getText());
          itsPageRangesNumP = getNumPages();
        } // end of if ()
        else
        {itsPageRanges = null;}
        if (itsDialogPortrait != null)
        {itsDefaultOrientation = getDefaultOrientation();}
        if (itsSpec != null)
        {writeTo(itsSpec);}
        boolean printdocnotes = false;
        if (itsDialogPrintDocNotes != null)
        {printdocnotes = itsDialogPrintDocNotes.getState();}
        // disable the OK button and show the status tab while printing
        itsDialog.setOkEnabled(false);
        if (itsDialogTabs != null)
        {
          itsDialogTabs.setTabEnabled("Status", true);
          itsDialogTabs.selectTab("Status");
        } // end of if ()
        // Reset before the job so errors from an earlier run do not count.
        itsShowingError = false;
        itsHaveErrors = false;
        itsPrintClient = new PrintFISTclient();
        // The display engine is used only when requested and when the client has one.
        if (itsUseDocviewDisplayEngine)
        {
          DisplayFISTengine engine = docviewclient.getDisplayEngine();
          if (engine != null)
          {itsPrintClient.useDisplayEngine(engine);}
        } // end of if ()
        itsPrintClient.setMaxCopies(itsMaxCopies);
        itsPrintClient.setNoDialogs(itsNoDialogs);
        if (itsNumCopies >= 0)
        {itsPrintClient.setNumCopies(itsNumCopies);}
        if (itsDefaultOrientation > 0)
        {itsPrintClient.setDefaultOrientation(itsDefaultOrientation);}
        FISTranges theranges;
        int what;
        // Print Current Display overrides the page choice and ignores ranges.
        if (itsDialogPrintDisplay != null && itsDialogPrintDisplay.getPermaPressed())
        {
          what = 4;
          theranges = null;
        } // end of if ()
        else
        {
          // Maps the bean's WHAT_ constants to the print client's codes; unknown values print all
          // documents.
          switch (itsWhat)
          {
           case WHAT_ALL_DOCS       :
            what = 1;
            break;
           case WHAT_CURRENT_DOC    :
            what = 2;
            break;
           case WHAT_SELECTED_PAGES :
            what = 10;
            break;
           case WHAT_BOOKMARKED_PAGES :
            what = 20;
            break;
           default :
            what = 1;
            break;
          } // end of switch ()
          theranges = itsPageRanges;
        } // end of else
        // Passes this bean as the destination for job-info, status and error callbacks; the client
        // is destroyed and released as soon as print returns.
        itsPrintClient.print(docviewclient, what, theranges, itsSpec, printdocnotes, this);
        itsPrintClient.destroy();
        itsPrintClient = null;
        // After errors the dialog stays open as a Done box: an error still showing in Status keeps
        // that tab in front, while page errors alone bring the Errors tab forward; Cancel is
        // disabled and waitModal waits for the user.
        if (itsShowingError || itsHaveErrors)
        {
          endRunError();
          if (!itsShowingError && itsHaveErrors)
          {itsDialogTabs.selectTab("Errors");}
          itsDialog.setCancelEnabled(false);
          itsDialog.setOkText("Done");
          itsDialog.setOkEnabled(true);
          itsDialog.reenableModal();
          itsDialog.waitModal();
        } // end of if ()
        // Same teardown as the Cancel path.
        itsDialog.destroy();
        itsDialog = null;
    
        nullDlgVars();
      } // end of if ()
    } // end of if ()
  } // end of run()

  /**
   * Shows the print system and version used by the job, when the job label exists.
   */
  public void setPrintJobInfo (PrintFISTclient client, String using, String version)
  {
    if (itsDialogJobLabel != null)
    {itsDialogJobLabel.setStyledText("<B>Using: </B>"+using+"  <B>Version: </B>"+version);}
  } // end of setPrintJobInfo()

  /**
   * Each status callback replaces the Status text and clears itsShowingError, so an error keeps
   * the dialog open at the end only if it was the last message.
   */
  public void startingPrint (PrintFISTclient client)
  {
    if (itsDialogLabel != null)
    {
      itsDialogLabel.setStyledText("<B>Starting...</B>");
      itsShowingError = false;
    } // end of if ()
  } // end of startingPrint()
  
  /**
   * Called by the print client; both calls reach the dialog only while it still exists.
   */
  public void enablePrintCancel (PrintFISTclient client)
  {
    if (itsDialog != null)
    {
      itsDialog.setCancelEnabled(true);
      itsDialog.destroyAfterModal();
    } // end of if ()
  } // end of enablePrintCancel()

  public void setPrintStatus (PrintFISTclient client, String status)
  {
    if (itsDialogLabel != null)
    {
      itsDialogLabel.setStyledText("<B>"+status+"</B>");
      itsShowingError = false;
    } // end of if ()
  } // end of setPrintStatus()

  /**
   * Marks the message as an error, so run keeps the dialog open unless a later status callback
   * replaces it.
   */
  public void setPrintError (PrintFISTclient client, String error)
  {
    if (itsDialogLabel != null)
    {
      itsDialogLabel.setStyledText("<B>"+error+"</B>");
      itsShowingError = true;
    } // end of if ()
  } // end of setPrintError()

  /**
   * Adds one parent row per page with its error lines as children; a null page number shows as
   * empty, and a null errors array still counts as having errors and enables the Errors tab.
   */
  public void setPrintPageErrors (PrintFISTclient client, String pagenumber, String[] errors)
  {
    AwtFISTuiList errorsList = itsDialogErrorsList;
    if (errorsList != null)
    {
      if (!itsHaveErrors)
      {
        if (itsDialogTabs != null)
        {itsDialogTabs.setTabEnabled("Errors", true);}
      } // end of if ()
      itsHaveErrors = true;
      if (errors != null)
      {
        if (pagenumber == null)
        {pagenumber = "";}
        // The fixed parts of the row go through translate; the page number does not.
        FISTuiListItem pageItem = errorsList.addItem(translate("<B>PAGE ")+pagenumber+translate(" ERRORS:</B>"));
        for (int i = 0; i < errors.length; i++)
        {errorsList.addItem(pageItem, errors[i]);}
      } // end of if ()
    } // end of if ()
  } // end of setPrintPageErrors()

  public void finishingPrint (PrintFISTclient client)
  {
    if (itsDialogLabel != null)
    {
      itsDialogLabel.setStyledText("<B>Finishing...</B>");
      itsShowingError = false;
    } // end of if ()
  } // end of finishingPrint()

} // end of class PrintAwtFISTbean
