package elneRel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.util.Vector;

/**
 * Class to implement a basic Ok/Cancel dialog. The main part of the dialog is
 * empty: custom dialog are created by classes derived from this class.
 */
public class AwtFISTuiOkCancelDialog extends AwtFISTuiDialog {
  /**
   * If true, show the top label.
   */
  private boolean itsShowMsg;

  /**
   * If true, show the OK button.
   */
  private boolean itsShowOk;

  /**
   * If true, show the Cancel button.
   */
  private boolean itsShowCancel;

  /**
   * Message at top of dialog.
   */
  private String itsMsgText = "MESSAGE:";

  /**
   * True if itsMsgText is styled.
   */
  private boolean itsMsgStyled = false;

  /**
   * True if itsMsgText is translated.
   */
  private boolean itsMsgTranslated = false;

  /**
   * Component to be displayed in main part of dialog.
   */
  private Component itsMain = null;

  /**
   * Components to be displayed at bottom left of dialog.
   */
  private Vector itsBottomLefts = null;

  /**
   * If non-null, component to get focus initially.
   */
  private Component itsInitialFocus = null;

  /**
   * Text in status field (blank is OK).
   */
  private String itsStatusText = " ";

  /**
   * Flag indicating if status text should be styled.
   */
  private boolean itsStatusStyled = false;

  /**
   * Text in OK button.
   */
  private String itsOkText = " OK ";

  /**
   * Flag indicating if OK button is enabled.
   */
  private boolean itsOkEnabled = true;

  /**
   * Text in Cancel button.
   */
  private String itsCancelText = "Cancel";

  /**
   * Flag indicating if Cancel button is enabled.
   */
  private boolean itsCancelEnabled = true;

  /**
   * Label at top of dialog.
   */
  private AwtFISTuiLabel itsMsgLabel;

  /**
   * Label for status.
   */
  private AwtFISTuiLabel itsStatusLabel;

  /**
   * OK button.
   */
  private AwtFISTuiButton itsOkButton;

  /**
   * Cancel button.
   */
  private AwtFISTuiButton itsCancelButton;

  /**
   * Constructor.
   */
  public AwtFISTuiOkCancelDialog() {
    this(true, true, true);
  }

  /**
   * Constructor.
   * 
   * @param showMsg If true, show the top label.
   * @param showOk If true, show the OK button.
   * @param showCancel If true, show the Cancel button.
   */
  public AwtFISTuiOkCancelDialog(boolean showMsg, boolean showOk,
      boolean showCancel) {
    super();

    itsShowMsg = showMsg;
    itsShowOk = showOk;
    itsShowCancel = showCancel;
  }

  /**
   * Make component for main part of dialog. The component can be any
   * Awt Component but is much more likely to be a container such as an
   * AwtFISTuiPanel.
   * 
   * @return Component for main part of dialog, or null if none.
   */
  protected Component makeMain() {
    // return empty dialog - override to create custom dialog
    return itsMain;
  }

  /**
   * Builds the whole dialog: message on top, main component in the middle, then a bottom row with
   * extra components, status, OK and Cancel.
   */
  protected void customDoContent() {
    AwtFISTuiPanel p = new AwtFISTuiPanel();
    p.setLayout(new BorderLayout());
    p.setInsets(12, 12, 12, 12);

    // Without the message row, itsMsgLabel stays null and later message setters only store the
    // text.
    if (itsShowMsg) {
      AwtFISTuiHorizToolbar t = new AwtFISTuiHorizToolbar();
      t.setInsets(0, 0, 12, 0);
      t.setAlignment(11);
      t.addInfTool(itsMsgLabel = new AwtFISTuiLabel(itsMsgText, itsMsgStyled,
          itsMsgTranslated));
      itsMsgLabel.setAlignment(5);

      p.add("North", t);
    }

    // Called once per content build, so setMain and addBottomLeft take effect only if called
    // before this.
    Component c = makeMain();
    if (c != null)
      p.add("Center", c);

    AwtFISTuiHorizToolbar t = new AwtFISTuiHorizToolbar();
    t.setInsets(12, 0, 0, 0);
    t.setSpace(16);
    t.setAlignment(1);

    if (itsBottomLefts != null)
      for (int i = 0; i < itsBottomLefts.size(); i++) {
        c = (Component) itsBottomLefts.elementAt(i);

        // The first bottom-left component has no leading space; later ones are spaced.
        if (i == 0)
          t.addTool(c);
        else
          t.addSpacedTool(c);
      }

    // The status label takes the leftover width and pushes the buttons to the right edge.
    t.addInfTool(itsStatusLabel = new AwtFISTuiLabel(itsStatusText,
        itsStatusStyled).noWrap());

    // OK becomes the Enter default only when it is shown; with it hidden, Enter has no default
    // here.
    if (itsShowOk) {
      t.addSpacedTool(itsOkButton = new AwtFISTuiButton("<B>" + itsOkText + "</B>")
          .setKeyboardable());
      itsOkButton.setButtonEnabled(itsOkEnabled);

      setDefaultEnterButton(itsOkButton);
    }

    if (itsShowCancel) {
      t.addSpacedTool(itsCancelButton = new AwtFISTuiButton(
          "<B>" + itsCancelText + "</B>")
          .setKeyboardable());
      itsCancelButton.setButtonEnabled(itsCancelEnabled);

      setDefaultCancelButton(itsCancelButton);
    }

    p.add("South", t);
    setContent(p);
  }

  protected void customDoFocus() {
    // Get focus
    if (itsInitialFocus != null)
      itsInitialFocus.requestFocus();
  }

  /**
   * Only OK (code 1) and Cancel (code 0) actions are handled; subclasses check their own targets
   * first and then call this.
   */
  protected boolean customDoEvent(Event evt) {
    boolean handled = false;

    switch (evt.id) {
    case Event.ACTION_EVENT:
      handled = true;
      int code = 0;

      // If a button is hidden its field is null, so no target can match it.
      if (evt.target == itsOkButton)
        doMsg(1);
      else if (evt.target == itsCancelButton)
        doMsg(0);
      else
        handled = false;
      break;
    }

    return handled;
  }

  /**
   * Set the message displayed at top of dialog.
   * 
   * @param msg Message to be set.
   */
  public void setMessage(String msg) {
    // Every setter stores state first and updates the label only if built, so it works before and
    // after the first show.
    itsMsgText = msg;
    itsMsgStyled = false;
    itsMsgTranslated = false;

    if (itsMsgLabel != null)
      itsMsgLabel.setText(itsMsgText);
  }

  /**
   * Set the message displayed at top of dialog.
   * 
   * @param msg Message to be set.
   */
  public void setStyledMessage(String msg) {
    itsMsgText = msg;
    itsMsgStyled = true;
    itsMsgTranslated = false;

    if (itsMsgLabel != null)
      itsMsgLabel.setStyledText(itsMsgText);
  }

  /**
   * Set the message displayed at top of dialog.
   * 
   * @param msg Message to be set.
   */
  public void setStyledTranslatedMessage(String msg) {
    itsMsgText = msg;
    itsMsgStyled = true;
    itsMsgTranslated = true;

    if (itsMsgLabel != null)
      itsMsgLabel.setStyledTranslatedText(itsMsgText);
  }

  /**
   * Set component to be displayed in main part of dialog. This must be done
   * before the dialog is first shown.
   * 
   * @param c Component to be displayed in main part of dialog.
   */
  public void setMain(Component c) {
    itsMain = c;
  }

  /**
   * Add a component to the bottom left of dialog. This must be done before the
   * dialog is first shown.
   * 
   * @param c Component to be displayed in bottom left part of dialog.
   */
  public void addBottomLeft(Component c) {
    if (itsBottomLefts == null)
      itsBottomLefts = new Vector();
    itsBottomLefts.addElement(c);
  }

  /**
   * Set a component to be given focus when the dialog first comes up.
   * 
   * @param c Component to consume focus.
   */
  public void setInitialFocus(Component c) {
    itsInitialFocus = c;
  }

  /**
   * Set status shown in status field. Pass a blank string to clear the status.
   * 
   * @param status Status to be displayed.
   */
  public void setStatus(String status) {
    itsStatusText = status;
    itsStatusStyled = false;

    if (itsStatusLabel != null)
      itsStatusLabel.setText(itsStatusText);
  }

  /**
   * Set styled status shown in status field. Pass a blank string to clear the
   * status.
   * 
   * @param status Status to be displayed.
   */
  public void setStyledStatus(String status) {
    itsStatusText = status;
    itsStatusStyled = true;

    if (itsStatusLabel != null)
      itsStatusLabel.setStyledText(itsStatusText);
  }

  /** Clear status (equiv to setStatus(" ")). */
  public void clearStatus() {
    setStatus(" ");
  }

  /**
   * Set text displayed on OK button.
   * 
   * @param s Text for OK button.
   */
  public void setOkText(String s) {
    itsOkText = s;

    // Button text is always wrapped in bold markup, both when built and when changed.
    if (itsOkButton != null)
      itsOkButton.changeLabel("<B>" + itsOkText + "</B>", true);
  }

  /**
   * Enable or disable OK button.
   * 
   * @param b If true, enable button; if false, disable button.
   */
  public void setOkEnabled(boolean b) {
    itsOkEnabled = b;

    if (itsOkButton != null)
      itsOkButton.setButtonEnabled(itsOkEnabled);
  }

  /**
   * Set text displayed on Cancel button.
   * 
   * @param s Text for Cancel button.
   */
  public void setCancelText(String s) {
    itsCancelText = s;

    if (itsCancelButton != null)
      itsCancelButton.changeLabel("<B>" + itsCancelText + "</B>", true);
  }

  /** Revert text on Cancel button to usual default value ("Cancel"). */
  public void revertCancelText() {
    setCancelText("Cancel");
  }

  /**
   * Enable or disable Cancel button.
   * 
   * @param b If true, enable button; if false, disable button.
   */
  public void setCancelEnabled(boolean b) {
    itsCancelEnabled = b;

    if (itsCancelButton != null)
      itsCancelButton.setButtonEnabled(itsCancelEnabled);
  }

  /** Process OK event (message code 1). */
  public void ok() {
    doMsg(1);
  }

  /** Process Cancel event (message code 0). */
  public void cancel() {
    doMsg(0);
  }
}
