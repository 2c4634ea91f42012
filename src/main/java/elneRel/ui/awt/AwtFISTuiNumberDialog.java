package elneRel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;

/**
 * Class to implement a dialog which asks user to enter a number.
 */
public class AwtFISTuiNumberDialog extends AwtFISTuiOkCancelDialog {
  /**
   * Text field collecting the number.
   */
  private AwtFISTuiIntField itsField;

  /**
   * Constructor.
   */
  public AwtFISTuiNumberDialog() {
    super();
    itsField = new AwtFISTuiIntField();

    setMessage("Enter Number:");
  }

  /**
   * The field is centred so it stretches to the dialog width.
   */
  protected Component makeMain() {
    AwtFISTuiPanel p = new AwtFISTuiPanel();
    p.setLayout(new BorderLayout());
    p.add("Center", itsField);

    return p;
  }

  protected boolean customDoEvent(Event evt) {
    switch (evt.id) {
    case Event.ACTION_EVENT:
      // Enter in the number field acts like OK, sending message code 1.
      if (evt.target == itsField) {
        doMsg(1);
        return true;
      }
      break;
    }

    return super.customDoEvent(evt);
  }

  protected void customDoFocus() {
    itsField.requestFocus();
  }

  /**
   * Set number to be displayed when dialog is first shown.
   * 
   * @param x Number which should initially be displayed.
   */
  public void setNumber(int x) {
    // Can be called before the dialog is shown because the field exists from the constructor on.
    itsField.setInt(x);
  }

  /**
   * Return number currently dispayed in dialog.
   * 
   * @return Number currently displayed.
   */
  public int getNumber() {
    return itsField.getInt();
  }
}
