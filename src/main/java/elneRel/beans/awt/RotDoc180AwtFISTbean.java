/*
 * A button that rotates the whole document by a half turn, giving the base class the new view
 * rotation as the old one plus 180 degrees, wrapped to 0, 90, 180 or 270.
 */
package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RotDoc180AwtFISTbean extends BaseRotDocAwtFISTbean
{
    public RotDoc180AwtFISTbean()
    {
        super();
	setHelpTool("rotdoc180");
    }

    @Override
    protected int getNewViewRot( int oldViewRot )
    {
        int newViewRot;

        // Example: 90 becomes 270 and 270 wraps to 90. Any value not listed, such as 45, is
        // treated like 0 and gives 180.
        switch( oldViewRot )
        {
        case 90:
            newViewRot = 270;
            break;
        case 180:
            newViewRot = 0;
            break;
        case 270:
            newViewRot = 90;
            break;
        case 0:
        default:
            newViewRot = 180;
            break;
        }

        return newViewRot;
    }


    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( 
            new AwtFISTuiIcon("rotdoc180"), "RotDoc 180" )
            .setTooltip( "Rotate Entire Document by 180" );
    }
}
