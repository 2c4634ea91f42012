/*
 * A compact drop-down built as the tool's button that lists the docview client's selectable names
 * with no header row. syncTool2 refills the items only when the client's names iteration number
 * changes, and asks the parent to lay out again if the new items need a different size. It then
 * selects the client's current entry on every sync. performTool passes the chosen index straight
 * back to the client. itsFormat and itsSelectNamesIter play the same roles as in the plain page
 * menu.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiUtils;

public class PageSuperMenuAwtFISTbean extends BaseDocviewToolAwtFISTbean
{

    private String itsFormat = null;
    /**
     * -1 forces the first sync to fill the list unless the client also reports -1.
     */
    private int itsSelectNamesIter = -1;

    public PageSuperMenuAwtFISTbean()
    {
        
        //Call Base Bean, Let it do the fancy stuff.
        super();
        
        //Set Help Tool
        setHelpTool("pagemenu");
    }




    public PageSuperMenuAwtFISTbean(String format)
    {

        //Call First Constructor to do setup.
        this();

        //Set Format
        itsFormat = format;
    }

    @Override
    protected AwtFISTuiButton makeButton() 
    {
        // The choice doubles as the button; performTool and syncTool2 check instanceof, so a
        // subclass returning a plain button turns both into no-ops.
        return new AwtFISTuiChoice(6,2,"Page Menu")
            .setTooltip( "Page Menu" );
    }

    @Override
    protected boolean toolEnabled( DocviewFISTclient tclient )
    {
        return true;
    }

    @Override
    protected void performTool( DocviewFISTclient tclient )
    {
        AwtFISTuiButton button = getButton();

        if( button instanceof AwtFISTuiChoice )
        {
            AwtFISTuiChoice choice = (AwtFISTuiChoice) button;

            int selection = choice.getSelectedIndex();

            // No header here: row indexes match the client's, so row 2 becomes select(2); -1 means
            // nothing is chosen.
            if( selection >= 0 )
            {
                tclient.select( selection );
            }

        }
    }

    @Override
    protected void syncTool2( DocviewFISTclient tclient ) 
    {
        AwtFISTuiButton button = getButton();

        if( button instanceof AwtFISTuiChoice )
        {

            AwtFISTuiChoice choice = (AwtFISTuiChoice) button;

            int selectNamesIter = tclient.getSelectNamesIter();

            if( selectNamesIter != itsSelectNamesIter )
            {

                // Emptied before refilling so stale names from an older iteration do not remain.
                choice.removeAll();

                String selectNames[] = 
                    tclient.getSelectNames( itsFormat, getCurrentLanguage() );

                if( selectNames != null )
                {
                    for( int i = 0; i < selectNames.length; i++ )
                    {
                        choice.addItem( selectNames[i] );
                    }

            
                }

                // New names can change the choice's preferred size; revalidating the parent lets
                // the layout give it room.
                if( AwtFISTuiUtils.needsResizing( choice ) )
                {
                    revalidateParent();
                }

                itsSelectNamesIter = selectNamesIter;
            }

            // Runs on every sync, rebuilt or not, with the client's index used unchanged.
            choice.select( tclient.getSelected() );

        }
    }

    public void setFormat( String format )
    {
        itsFormat = format;
    }

}
