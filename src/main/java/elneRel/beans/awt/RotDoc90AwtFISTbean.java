/*
 * A button that rotates the whole document a quarter turn clockwise, giving the base class the new
 * view rotation as the old one plus 90 degrees, wrapped to 0, 90, 180 or 270.
 */
package elneRel.beans.awt;

import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class RotDoc90AwtFISTbean extends BaseRotDocAwtFISTbean
{
    public RotDoc90AwtFISTbean()
    {
        super();
	setHelpTool("rotdoc90");
    }

    @Override
    protected int getNewViewRot( int oldViewRot )
    {
        int newViewRot;

        // Example: 270 wraps to 0 and 180 becomes 270. Any value not listed, such as 45, is
        // treated like 0 and gives 90.
        switch( oldViewRot )
        {
        case 90:
            newViewRot = 180;
            break;
        case 180:
            newViewRot = 270;
            break;
        case 270:
            newViewRot = 0;
            break;
        case 0:
        default:
            newViewRot = 90;
            break;
        }

        return newViewRot;
    }


    @Override
    protected AwtFISTuiButton makeButton() 
    {
        return new AwtFISTuiButton( 
            new AwtFISTuiIcon("rotdoc90"), "RotDoc 90" )
            .setTooltip( "Rotate Entire Document by 90" );
    }
}
