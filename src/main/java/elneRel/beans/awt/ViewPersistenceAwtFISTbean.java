package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;

/**
 * Implements a toolbar button/menu that enables/disables keeping view-
 * specific properties across images within a document or across distinct
 * documents.
 *
 **/
public class ViewPersistenceAwtFISTbean extends BaseDocviewToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public ViewPersistenceAwtFISTbean() {
    setHelpTool("viewpersistence");
  }

  //-----------------------------------------------------------------------
  protected AwtFISTuiButton makeButton() {
    // Item order matters. The selected index 0, 1 or 2 is stored directly as the persistence
    // level, and syncTool2 selects by that same index.
    AwtFISTuiChoice choice =
      new AwtFISTuiChoice(new AwtFISTuiIcon("viewpersistence"));
    choice.setMenuShowsSelection(true);
    choice.addItem("None");
    choice.addItem("Within One Document");
    choice.addItem("Across All Documents");
    return choice.setTooltip("View Persistence");
  }

  //-----------------------------------------------------------------------
  /** Returns true if this tool is ready for use (e.g. whether to enable
    * a button or menu item).
    *
    **/
  protected boolean toolEnabled(DocviewFISTclient dclient) {
    return true;
  }

  //-----------------------------------------------------------------------
  /** Called to perform the specific operation implemented by this bean.
    *
    **/
  protected void performTool(DocviewFISTclient dclient) {
    AwtFISTuiButton b = getButton();
    if (b instanceof AwtFISTuiChoice) {
      int v = ((AwtFISTuiChoice) b).getSelectedIndex();
      // A negative index means nothing is selected, so both persistence settings are left
      // unchanged.
      if (v >= 0) {
        dclient.setDisplayXformPersistence(v);
        dclient.setDisplayLayerFiltersPersistence(v);
      }
    }
  }

  //-----------------------------------------------------------------------
  /** Called during reconciliation to perform additional work after
    * auxilliary operations such as Hide/Show have been performed.
    * Does not have to sync Hide/Show or the help message.
    *
    **/
  protected void syncTool2(DocviewFISTclient dclient) {
    AwtFISTuiButton b = getButton();
    if (b != null) {
      // Only the transform persistence is read back. The layer filter setting is assumed to stay
      // equal, because performTool always sets both together.
      int v = dclient.getDisplayXformPersistence();
      b.setPermaPressed(v != 0);    /* 0 = "None" */
      if (b instanceof AwtFISTuiChoice) {
        ((AwtFISTuiChoice) b).select(v);
      }
    }
  }
}
