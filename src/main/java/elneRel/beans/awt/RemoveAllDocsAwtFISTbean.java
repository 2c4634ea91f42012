/*
 * A button that asks the docview client to remove all of its documents, enabled only while the
 * client has any.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RemoveAllDocsAwtFISTbean extends BaseDocviewToolAwtFISTbean
{
    public RemoveAllDocsAwtFISTbean()
    {
	super();
	setHelpTool("removealldocs");
    }

    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( new AwtFISTuiIcon("removedocs") )
	    .setTooltip( "Remove All Docs" );
    }

    @Override
    protected boolean toolEnabled( DocviewFISTclient tclient ) 
    {
	return tclient.hasDocs();
    }

    @Override
    protected void performTool( DocviewFISTclient tclient )
    {
        // The false argument is passed as is; its effect is decided by the client.
        tclient.removeAllDocs( false );
    }
}
