/*
 * Delivers a deferred AWT event: perform builds an Event aimed at the stored component and offers
 * it to each ancestor container, innermost first, stopping at the first whose handleEvent returns
 * true.
 */
package elneRel.ui.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;

public class AwtFISTuiActionTask extends AwtFISTuiTask
{
    private Component  itsComponent;
    private int        itsEventType;
    private int        itsModifiers;

    public AwtFISTuiActionTask(Component c, int eventType)
    {
        this(c, eventType, 0);
    }

    public AwtFISTuiActionTask(Component c, int eventType, int modifiers)
    {
        itsComponent = c;
        itsEventType = eventType;
        itsModifiers = modifiers;
    }

    public void perform()
    {
        Component c         = itsComponent;
        // Clearing the component means only the first perform call posts anything; a repeated call
        // sees null and does nothing.
        itsComponent        = null;
        int       eventType = itsEventType;
        int       modifiers = itsModifiers;

        if (c!=null)
        {
            Event event = new Event(c, eventType, null);
            if (modifiers!=0) event.modifiers = event.modifiers | modifiers;
            Container container = c.getParent();
            while ((container!=null) && !container.handleEvent(event))
            {
                container = container.getParent();
            }
        }
    }
}
