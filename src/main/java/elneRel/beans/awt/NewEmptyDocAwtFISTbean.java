/*
 * Toolbar button that adds a new CreatedFISTdoc, constructed with the name "New", to the document
 * view client each time it is pressed; it is always enabled.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.doc.CreatedFISTdoc;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class NewEmptyDocAwtFISTbean extends BaseDocviewToolAwtFISTbean
{ 
  public NewEmptyDocAwtFISTbean()
  { super(); setHelpTool("newemptydoc");
  }

  protected AwtFISTuiButton makeButton()
           { return new AwtFISTuiButton(new AwtFISTuiIcon("newdoc")).setTooltip("New Doc");
           }

  protected boolean toolEnabled(DocviewFISTclient tclient)
           { return true;
           }

  protected void performTool(DocviewFISTclient tclient)
           { tclient.addDoc(new CreatedFISTdoc("New"));
           }

}
