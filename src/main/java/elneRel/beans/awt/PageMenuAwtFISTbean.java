/*
 * A drop-down tool that lets the user pick one of the docview client's selectable names, shown
 * under a "Select:" header. makeChoice starts it with a single placeholder item. syncTool2
 * rebuilds the list only when the client's names iteration number differs from the cached one;
 * otherwise it only moves the highlight to the client's current selection. performTool maps the
 * chosen row back to the client by subtracting one for the header. itsFormat is passed to
 * getSelectNames, and itsSelectNamesIter remembers the last iteration the list was built from.
 */
package elneRel.beans.awt;

import elneRel.client.DocviewFISTclient;
import elneRel.ui.awt.AwtFISTuiChoice;

public class PageMenuAwtFISTbean extends BaseDocviewToolAwtFISTbean
{

    /**
     * Format handed to getSelectNames; null unless given to the constructor or setFormat. Changing
     * it does not reset itsSelectNamesIter, so the list keeps its old names until the client's
     * iteration number changes.
     */
    private String itsFormat = null;
    /**
     * Starts at -1 so the first sync rebuilds the list, unless the client also reports -1.
     */
    private int itsSelectNamesIter = -1;

    public PageMenuAwtFISTbean()
    {
        
        //Call Base Bean, Let it do the fancy stuff.
        super();
        
        //Set Help Tool
        setHelpTool("pagemenu");
    }




    public PageMenuAwtFISTbean(String format)
    {

        //Call First Constructor to do setup.
        this();

	//Set Format
        itsFormat = format;
    }

@Override
protected AwtFISTuiChoice makeChoice() 
    {
        AwtFISTuiChoice choice = new AwtFISTuiChoice();

        // The placeholder sits at index 0, so choosing it falls under performTool's header check
        // and does nothing.
        choice.addItem( "Page Menu" );

        return choice;
    }

@Override
protected boolean toolEnabled( DocviewFISTclient tclient )
    {
        return true;
    }

@Override
protected void performTool( DocviewFISTclient tclient )
    {

        AwtFISTuiChoice choice = getChoice();

        if( choice != null )
        {
            // Example: the user picks the third name, which is row 3 after the header, so the
            // client gets select(2).
            int selection = choice.getSelectedIndex();

            // Item 0 is the "Select:" header
            if( selection >= 1 )
            {
                tclient.select( selection - 1 );
            }

        }
    
    }

@Override
protected void syncTool2( DocviewFISTclient tclient ) 
    {
        AwtFISTuiChoice choice = getChoice();

        if( choice != null )
        {
            int selectNamesIter = tclient.getSelectNamesIter();

            if( selectNamesIter != itsSelectNamesIter )
            {

                // Cleared first so names from the previous iteration do not stay behind the new
                // ones.
                choice.removeAll();

                String selectNames[] = 
                    tclient.getSelectNames( itsFormat, getCurrentLanguage() );

                if( selectNames != null )
                {
                    // The header is added only when names exist; with null names the choice stays
                    // empty.
                    choice.addItem( "Select:" );

                    for( int i = 0; i < selectNames.length; i++ )
                    {
                        choice.addItem( selectNames[i] );
                    }

            
                }

                // +1 skips the "Select:" header item
                int selected = tclient.getSelected();
                // Example: three names give four items; a client selection of 2 highlights row 3.
                // A selection of -1, or an empty list, leaves the highlight alone.
                if( selected >= 0 && selected + 1 < choice.countItems() )
                {
                    choice.select( selected + 1 );
                }

                // Recorded only after the rebuild, so the next sync with the same iteration skips
                // straight to highlighting.
                itsSelectNamesIter = selectNamesIter;
            }
            else
            {
                // Same iteration: the items are kept and only the highlight follows the client.
                int selected = tclient.getSelected();
                if( selected >= 0 && selected + 1 < choice.countItems() )
                {
                    choice.select( selected + 1 );
                }
            }
        }
    }

    public void setFormat( String format )
    {
        itsFormat = format;
    }

}
