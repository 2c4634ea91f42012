/*
 * A button that removes the docview client's current document, enabled only while the client
 * reports one.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RemoveCurrentDocAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
    public RemoveCurrentDocAwtFISTbean()
    {
	super();
	setHelpTool("removecurdoc");
    }

    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( new AwtFISTuiIcon("removedoc") )
	    .setTooltip( "Remove Current Doc" );
    }

    @Override
    protected boolean toolEnabled( DocviewFISTclient tclient ) 
    {
	return tclient.hasCurrentDoc();
    }

    @Override
    protected void performTool( DocviewFISTclient tclient )
    {
        // The current document is looked up at click time, so the button always acts on whatever
        // is current then.
        tclient.removeDoc( tclient.getCurrentDoc() );
    }
}
