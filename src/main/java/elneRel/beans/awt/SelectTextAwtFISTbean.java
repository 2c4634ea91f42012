package elneRel.beans.awt;

import elneRel.client.BaseSelectFISTclient;
import elneRel.client.DisplayFISTclient;
import elneRel.client.SelectTextFISTclient;
import elneRel.imaging.FISTgraphic;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button that lets the user select text (or a
 * rectangle, in rect mode) in the current client's display.
 * See {@link SelectTextFISTclient} for more information.
 *
 * @see SelectTextFISTclient
 *
 **/
public class SelectTextAwtFISTbean extends BaseSelectAwtFISTbean {

  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  private boolean itsRectMode;

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public SelectTextAwtFISTbean(boolean rectMode) {
    // Stored before the select client is built; newSelectClient hands this flag to every client it
    // creates.
    itsRectMode = rectMode;
    setHelpTool("selecttext");
  }

  /**
   * Defaults to text selection, not rectangle selection.
   */
  public SelectTextAwtFISTbean() {
    this(false);
  }

  //-----------------------------------------------------------------------
  // Screen graphics selection click client implementation
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  protected BaseSelectFISTclient newSelectClient(DisplayFISTclient tclient) {
    // The display client argument is not used; each call builds a new client with the rect mode
    // fixed at construction.
    return new SelectTextFISTclient(itsRectMode);
  }

  //-----------------------------------------------------------------------
  protected String getCopyTooltip() {
    return "Click to Copy Selected Text";
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    // Two icon names are passed; the second is a variant of the same image.
    return new AwtFISTuiButton(
                        new AwtFISTuiIcon("selecttext", "selecttextC"), "Select Text").
                        setTooltip("Select Text");
  }

  //-----------------------------------------------------------------------
  /** Returns true if the client's current graphic exists and contains
    * text.
    *
    **/
  protected boolean toolEnabled(DisplayFISTclient tclient) {
    // A client with no graphic disables the tool rather than failing, and so does a graphic
    // without text.
    FISTgraphic graphic = tclient.getGraphic();
    return graphic != null && graphic.hasText();
  }

}
