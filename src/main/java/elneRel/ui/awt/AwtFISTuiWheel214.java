package elneRel.ui.awt;

import elneRel.ui.FISTuiWheelDest;

import java.awt.Component;

/**
 * Forwards mouse wheel rotation on a component to a FISTuiWheelDest until destroy() is called.
 */
public class AwtFISTuiWheel214
{
    //------------------------- F I E L D S -----------------------------------

    /**
     * Component the mouse wheel listener is attached to
     */
    private Component itsComp;

    private AwtFISTuiWheel214L itsL;

    //------------------------- M E T H O D S ---------------------------------

    public AwtFISTuiWheel214(Component pComp, FISTuiWheelDest pDest)
    {
        this.itsComp = pComp;

        itsL = new AwtFISTuiWheel214L();
        itsL.dest = pDest;

        itsComp.addMouseWheelListener(itsL);
        // keep track of the added listener to remove it in destroy()
    }

    /**
     * Can be called more than once; it detaches the listener and drops both references so neither
     * the component nor the destination is held.
     */
    public void destroy()
    {
        if (itsComp != null)
        {
            if (itsL != null) itsComp.removeMouseWheelListener(itsL);
            itsComp = null;
        }
        if (itsL != null)
        {
            // Cleared as well so that an event already queued for the listener is dropped rather
            // than delivered.
            itsL.dest = null;
            itsL = null;
        }
    }
}
