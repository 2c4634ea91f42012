/*
 * Toolbar toggle that acts as a document view filter, hiding pages that have no annotations and
 * showing everything again on the next press. The client calls filter() to decide per document,
 * and the button state is derived from whether anything stays visible under this filter.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.client.DocviewFISTclientFilter;
import elneRel.doc.FISTdoc;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

import java.util.Vector;

public class HidePagesWithoutAnnotsAwtFISTbean extends BaseDocviewToolAwtFISTbean implements DocviewFISTclientFilter
{ 
  private boolean itsOn=false;

  public HidePagesWithoutAnnotsAwtFISTbean()
  { super(); setHelpTool("hidepageswithoutannots");
  }

  protected AwtFISTuiButton makeButton()
  { return new AwtFISTuiButton(new AwtFISTuiIcon("onlyannotpages")).setTooltip("Hide Pages Without Annotations");
  }

  protected boolean toolEnabled(DocviewFISTclient tclient)
  { return tclient.hasDocs();
  }

  protected void performTool(DocviewFISTclient tclient)
  { 
    // Apply this filter if anything is still shown, otherwise show all parts and pages again
    HidePagesWithoutAnnotsAwtFISTbean tbean=null;
    // anyPartsOrPagesNotHidden is asked about this filter; if nothing is still shown, tbean stays
    // null and the call below shows all parts and pages.
    if (tclient.anyPartsOrPagesNotHidden(this)) tbean=this;
      
    tclient.showAllPartsAndPagesExcept(tbean);
    selectTool(tbean!=null);
  }

  protected void syncTool2(DocviewFISTclient tclient)
  { 
    // Selected when this filter leaves nothing unhidden, matching the choice made in performTool.
    selectTool(!tclient.anyPartsOrPagesNotHidden(this));
  }

  public boolean filter(DocviewFISTclient tview,FISTdoc doc,Object thint,Vector tparts,Vector tpages)
  { 
    // The result depends only on whether a page list was passed; the document, hint and part list
    // are not consulted.
    return tpages==null;
  }
}
