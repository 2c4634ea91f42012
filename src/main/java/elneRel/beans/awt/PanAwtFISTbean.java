/*
 * A toolbar button that switches the display client into pan mode and shows as selected while the
 * client reports pan mode.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class PanAwtFISTbean extends BaseDisplayToolAwtFISTbean
{

    public PanAwtFISTbean() 
    {
        
        //Call Base Bean, Let it do the fancy stuff.
        super();
        
        //Set Help Tool
        setHelpTool("pan");
    }


    @Override
    protected AwtFISTuiButton makeButton() {
        return new AwtFISTuiButton( new AwtFISTuiIcon("pan"), "Pan" )
            .setTooltip( "Pan Mode" );
    }

    @Override
    protected boolean toolEnabled( DisplayFISTclient tclient )
    {
        return true;
    }

    @Override
    protected void performTool( DisplayFISTclient tclient )
    {
        // This only ever switches pan mode on; nothing in this bean turns it off.
        tclient.setPanMode( true );
    }

    @Override
    protected void syncTool2( DisplayFISTclient tclient ) 
    {
        // The pressed look follows the client's flag, so a change made elsewhere shows up on the
        // next sync.
        selectTool( tclient.getPanMode() );
    }

}
