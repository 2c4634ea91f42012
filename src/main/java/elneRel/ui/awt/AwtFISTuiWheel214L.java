package elneRel.ui.awt;

import elneRel.ui.FISTuiWheelDest;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class AwtFISTuiWheel214L implements MouseWheelListener
{
    //------------------------- F I E L D S -----------------------------------

    FISTuiWheelDest dest;

    //------------------------- M E T H O D S ---------------------------------

    public void mouseWheelMoved(MouseWheelEvent pE)
    {
        // The rotation is passed on in wheel clicks, negative away from the user; events after
        // destroy() are ignored.
        if (dest != null) dest.wheelRot(pE.getWheelRotation());
    }

}
