/*
 * State lives in itsState and changes only through changeState, which repaints only on a real
 * change; setState sends a grouped turn-on through the group so its siblings go off. A release
 * inside the box and the space key both go through click, which sets or flips the state and then
 * calls doAction. Painting puts the box at the left, then the icon, then the label, with the focus
 * frame around the label area.
 */
package elneRel.ui.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

/**
 * A checkbox with a text label and an optional icon before it. In a group it is drawn as a round
 * radio button, and turning it on turns the others of the group off; clicking a grouped box that
 * is on leaves it on. Every click posts ACTION_EVENT with the box as target.
 */
public class AwtFISTuiCheckbox extends AwtFISTuiExtCanvas
{
	/**
	 * BOX is the side of the box in pixels and GAP the label's left margin, which spaces the label
	 * from the box or icon.
	 */
	private static final int BOX = 12, GAP = 4;

	private AwtFISTuiIcon itsIcon;
	private AwtFISTuiLabel itsLabel;
	private AwtFISTuiCheckboxGroup itsGroup;
	private boolean itsState = false;
	private boolean itsButtonEnabled = true;
	private boolean itsFocussed = false;

	public AwtFISTuiCheckbox(String text)
	{
		this(null, text, null, false);
	}

	public AwtFISTuiCheckbox(String text, AwtFISTuiCheckboxGroup group, boolean state)
	{
		this(null, text, group, state);
	}

	public AwtFISTuiCheckbox(AwtFISTuiIcon icon, String text, AwtFISTuiCheckboxGroup group, boolean state)
	{
		itsIcon = icon;
		if (itsIcon != null)
			itsIcon.setRepainter(this);
		itsLabel = new AwtFISTuiLabel(text).alignment(4).setMargins(GAP, 0, 0, 0);
		itsLabel.setRepainter(this);
		itsGroup = group;
		if (itsGroup != null)
			itsGroup.add(this);
		// The group add comes first and setState is called instead of assigning the field, so a
		// box created on turns its group siblings off.
		setState(state);
	}

	public boolean getState()
	{
		return itsState;
	}

	public void setState(boolean state)
	{
		// Only turning on goes through the group; turning a grouped box off changes just this box
		// and can leave the group with none on.
		if (state && itsGroup != null)
			itsGroup.setCurrent(this);
		else
			changeState(state);
	}

	/**
	 * Also called by the group for each of its boxes.
	 */
	void changeState(boolean state)
	{
		if (state != itsState)
		{
			itsState = state;
			repaint();
		}
	}

	public void setButtonEnabled(boolean enabled)
	{
		if (enabled != itsButtonEnabled)
		{
			itsButtonEnabled = enabled;
			repaint();
		}
	}

	public boolean getButtonEnabled()
	{
		return itsButtonEnabled;
	}

	/**
	 * doAction runs on every click, even when a grouped box was already on and its state did not
	 * change.
	 */
	private void click(int modifiers)
	{
		if (itsGroup != null)
			setState(true);
		else
			setState(!itsState);
		doAction(modifiers);
	}

	public boolean handleEvent(Event e)
	{
		// A box counts as enabled only when both its own flag and the component's enabled state
		// are true.
		boolean enabled = itsButtonEnabled && isEnabled();
		switch (e.id)
		{
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
				tooltipStart(e.x, e.y);
				return true;
			case Event.MOUSE_EXIT:
				tooltipFinish();
				return true;
			case Event.MOUSE_DOWN:
				tooltipFinish();
				// The ext handler gets the press first; when it returns true the box neither takes
				// focus nor later clicks.
				if (!extMouseDown(e) && enabled)
					requestFocus();
				return true;
			case Event.MOUSE_UP:
				// The click needs the release inside the bounds, so dragging off before release
				// cancels it.
				if (!extMouseUp(e) && enabled && inside(e.x, e.y))
					click(e.modifiers);
				return true;
			case Event.KEY_PRESS:
				// Other keys return false so they are passed on.
				if (enabled && e.key == ' ')
				{
					click(e.modifiers);
					return true;
				}
				return false;
			case Event.GOT_FOCUS:
			case Event.LOST_FOCUS:
				// Only focus events aimed at this box change the focus ring; false is returned so
				// others still see the event.
				if (e.target == this)
				{
					itsFocussed = (e.id == Event.GOT_FOCUS);
					repaint();
				}
				return false;
		}
		return false;
	}

	/**
	 * Traversal follows only itsButtonEnabled, not the component's enabled state.
	 */
	public boolean isFocusTraversable()
	{
		return itsButtonEnabled;
	}

	/**
	 * Example: no icon and a 50 by 14 label give width 12 + 50 + 2 = 64 and height max(12, 14) + 2
	 * = 16.
	 */
	public Dimension preferredSize()
	{
		int w = BOX, h = BOX;
		if (itsIcon != null)
		{
			Dimension d = itsIcon.preferredSize();
			w += d.width;
			if (d.height > h) h = d.height;
		}
		Dimension d = itsLabel.preferredSize(getCurrentLanguage());
		w += d.width + 2;
		if (d.height > h) h = d.height;
		return new Dimension(w, h + 2);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		boolean enabled = itsButtonEnabled && isEnabled();
		// Centres the box vertically: a height of 16 gives y = (16 - 12) / 2 = 2.
		int y = (d.height - BOX) / 2;
		g.setColor(enabled ? Color.white : Color.lightGray);
		if (itsGroup != null)
		{
			g.fillOval(0, y, BOX, BOX);
			g.setColor(Color.darkGray);
			g.drawOval(0, y, BOX, BOX);
			if (itsState)
			{
				g.setColor(enabled ? Color.black : Color.gray);
				// The dot is inset 3 pixels with a diameter of BOX - 5 = 7.
				g.fillOval(3, y + 3, BOX - 5, BOX - 5);
			}
		}
		else
		{
			g.fillRect(0, y, BOX, BOX);
			g.setColor(Color.darkGray);
			g.drawRect(0, y, BOX, BOX);
			if (itsState)
			{
				g.setColor(enabled ? Color.black : Color.gray);
				// The check mark is drawn twice, one pixel apart vertically, for a two-pixel
				// stroke.
				g.drawLine(2, y + 6, 4, y + 9);
				g.drawLine(4, y + 9, 9, y + 3);
				g.drawLine(2, y + 5, 4, y + 8);
				g.drawLine(4, y + 8, 9, y + 2);
			}
		}
		// No gap is added here because the label's own left margin supplies it.
		int x = BOX;
		if (itsIcon != null)
		{
			Dimension id = itsIcon.preferredSize();
			itsIcon.doUpdate(g, x, 0, id.width, d.height, 0, enabled, true, getBackground(), this);
			x += id.width;
		}
		itsLabel.doUpdate(g, x, 0, d.width - x, d.height, enabled, true, Color.black, getCurrentLanguage());
		if (itsFocussed)
		{
			g.setColor(Color.gray);
			itsLabel.doDrawRect(g, x, 1, d.width - x - 1, d.height - 2);
		}
	}

	/**
	 * Releases the icon and label and drops the group reference before the base class cleanup.
	 */
	public void destroy()
	{
		if (itsIcon != null) { itsIcon.destroy(); itsIcon = null; }
		if (itsLabel != null) { itsLabel.destroy(); itsLabel = null; }
		itsGroup = null;
		super.destroy();
	}
}
