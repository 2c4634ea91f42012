/*
 * A frame whose window-close event is routed by precedence: first to a monitor component,
 * otherwise to stopping a running applet, otherwise to disposing itself. When none of these apply,
 * the event goes to the default Frame handling.
 */
package elneRel.ui.awt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;

public class AwtFISTuiFrame extends Frame
{
	private Component itsMonitor;
	private Applet itsRunningApplet = null;
	private boolean itsSelfDispose = false;

	public AwtFISTuiFrame(String theTitle, Container theMonitor)
	{
		super(theTitle);
		setMonitor(theMonitor);
	}

	public AwtFISTuiFrame(String theTitle)
	{
		super(theTitle);
	}

	/**
	 * Tries to add the frame into the monitor. If AWT refuses by throwing, for instance because a
	 * window cannot be put in a container, the monitor is kept so that close events and
	 * ensureVisible use it; on success, itsMonitor is cleared.
	 */
	public void setMonitor(Container theMonitor)
	{
		if (theMonitor != null)
		{
			try
			{
				theMonitor.add(this); itsMonitor = null;
			}
			catch (Exception ex)
			{
				itsMonitor = theMonitor;
			}
		}
	}

	public void setRunningApplet(Applet theApplet)
	{
		itsRunningApplet = theApplet;
	}

	public void setSelfDispose(boolean isOn)
	{
		itsSelfDispose = isOn;
	}

	public boolean handleEvent(Event theEvent)
	{
		switch(theEvent.id)
		{
			case Event.WINDOW_DESTROY:
			{
				if (itsMonitor != null)
				{
					itsMonitor.handleEvent(theEvent); return(true);
				}
				else if (itsRunningApplet != null && theEvent.target == this)
				{
					itsRunningApplet.stop(); return(true);
				}
				else if (itsSelfDispose && theEvent.target == this)
				{
					dispose(); return(true);
				}
			}
			// Close events that no branch took fall through to the default handling.
			break;
		}
		return(super.handleEvent(theEvent));
	}

	public void ensureVisible()
	{
		// Brings the frame to the front only when a monitor is kept.
		if (itsMonitor != null) toFront();
	}

	public void dispose()
	{
		super.dispose();
	}
}
