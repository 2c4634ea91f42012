/*
 * A button that restores the docview client's current document, enabled only while the client
 * reports one.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RestoreCurrentDocAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
    public RestoreCurrentDocAwtFISTbean()
    {
	super();
	setHelpTool("restorecurdoc");
    }

    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( new AwtFISTuiIcon("restoredoc") )
	    .setTooltip( "Restore Current Doc" );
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
        tclient.restoreDoc( tclient.getCurrentDoc() );
    }
}
