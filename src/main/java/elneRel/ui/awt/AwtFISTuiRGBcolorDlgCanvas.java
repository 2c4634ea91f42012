package elneRel.ui.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

//
//  Internal class for displaying a RGB panel in AWT w/ the AwtFISTuiRGBcolorDialog:
//
class AwtFISTuiRGBcolorDlgCanvas
    extends Canvas
{
    /**
     * Set once at construction and never changed, so a click can always restore it.
     */
    private int orig_rgb; // The first, or old, RGB value, displayed in the top half of the panel
    private int new_rgb;  // The later, or new, RGB value, displayed in the bottom half of the panel
//
//  Constructor(s):
//
    AwtFISTuiRGBcolorDlgCanvas(int i)
    {
	super();
	orig_rgb = i;
	new_rgb = i;
    }
//
//  Cooperators:
//
    int
    getOrigRGB()
    {
	return orig_rgb;
    }

    void
    setNewRGB(int i)
    {
	new_rgb = i;
	repaint();
    }
//
//  Implementations of Canvas paint/update:
//
    public void
    paint(Graphics g)
    {
	// Paint goes through update, which fills the whole area, so nothing stale is left showing.
	update(g);
    }

    public void
    update(Graphics g)
    {
	Dimension d = size();
	int mid_y = d.height / 2;
	g.setColor(new Color(orig_rgb));
	g.fillRect(0, 0, d.width, mid_y);
	g.setColor(new Color(new_rgb));
	g.fillRect(0, mid_y, d.width, d.height - mid_y);
    }
//
//  Implementation of Canvas handleEvent():
//
    public boolean
    handleEvent(Event event)
    {
	boolean done = false;
	int key = 0;
	switch (event.id)
	{
	case Event.MOUSE_DOWN:
	    // Only a click on the top half, which shows the original color, asks for a revert.
	    if (event.y < size().height / 2)
	    {
		done = true;
		key = 123;  // Click on top half means go back to original RGB input
	    }
	    break;
	// Entering the canvas sends an action with key 0, which makes the dialog refresh the preview.
	case Event.MOUSE_ENTER:
	    done = true;
	    break;
	default:
	    return false;
	}
	if (done)
	{
	    // The event is passed up the parents until one handles it, which reaches the dialog
	    // wherever it sits in the tree.
	    Event e = new Event(this, 0L, Event.ACTION_EVENT, 0, 0, key, 0);
	    for (Container p = getParent(); p != null; p = p.getParent())
	    {
		if (p.handleEvent(e))
		{
		    break;
		}
	    }
	}
	return true;
    }
//
//  Implementations of Canvas size ranges:
//
    public Dimension
    preferredSize()
    {
	return new Dimension(96, 64);
    }

    public Dimension
    minimumSize()
    {
	return new Dimension(16, 16);
    }
}

// EOF
