/*
 * A button that asks the docview client to restore all of its documents, enabled only while the
 * client has any.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RestoreAllDocsAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
    public RestoreAllDocsAwtFISTbean()
    {
	super();
	setHelpTool("restorealldocs");
    }

    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( new AwtFISTuiIcon("restoredocs") )
	    .setTooltip( "Restore All Docs" );
    }

    @Override
    protected boolean toolEnabled( DocviewFISTclient tclient ) 
    {
	return tclient.hasDocs();
    }

    @Override
    protected void performTool( DocviewFISTclient tclient )
    {
        // Acts on every document at once; the enabled check above only asks whether any exist.
        tclient.restoreAllDocs();
    }
}
