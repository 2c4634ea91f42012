package elneRel.ui.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.util.Vector;

/**
 * Holds a content panel beside a strip of buttons that collapse it (leaving only the strip) or
 * open it again, and maximise it (hiding its siblings, except the max-excluded ones) or restore
 * it. The side is a keypad code of where the panel sits in the viewer: 6 left, 4 right, 8 top,
 * 2 bottom; the strip faces the viewer. A state change made by the user posts ACTION_EVENT with
 * the panel as target.
 */
public class AwtFISTuiCollapsablePanel extends AwtFISTuiPanel
{
	private Component itsContent;
	private int itsSide;
	private boolean itsCollapsed = false;
	private boolean itsMaximized = false;
	private AwtFISTuiButton itsToggleButton = null;
	private AwtFISTuiButton itsMaxButton = null;
	private Vector itsMaxExcludes = new Vector();
	private Vector itsMaxHidden = new Vector();

	public AwtFISTuiCollapsablePanel(Component content, int side, boolean collapsable, boolean maximizable)
	{
		itsContent = content;
		itsSide = side;
		setLayout(new BorderLayout());
		add("Center", content);
		if (collapsable || maximizable)
		{
			AwtFISTuiPanel strip;
			// A panel on the left or right gets a vertical strip, and one at the top or bottom
			// gets a horizontal strip.
			boolean vertical = (side == 6 || side == 4);
			if (vertical)
				strip = new AwtFISTuiVertToolbar().setAlignment(11);
			else
				strip = new AwtFISTuiHorizToolbar().setAlignment(21);
			if (collapsable)
			{
				// The button starts as collapse because the panel starts open.
				itsToggleButton = new AwtFISTuiButton(arrow(true)).setTooltip("Collapse");
				addTool(strip, itsToggleButton);
			}
			if (maximizable)
			{
				itsMaxButton = new AwtFISTuiButton("[ ]").setTooltip("Maximize");
				addTool(strip, itsMaxButton);
			}
			String where;
			// The strip goes opposite the panel's side, facing the viewer: a left panel (6) gets
			// it East, a top panel (8) South. Codes other than 4, 8 and 2 are treated like 6.
			switch (side)
			{
				case 4: where = "West"; break;
				case 8: where = "South"; break;
				case 2: where = "North"; break;
				default: where = "East"; break;
			}
			add(where, strip);
		}
	}

	/**
	 * The strip is always one of the two toolbars made in the constructor.
	 */
	private static void addTool(AwtFISTuiPanel strip, Component c)
	{
		if (strip instanceof AwtFISTuiVertToolbar)
			((AwtFISTuiVertToolbar)strip).addTool(c);
		else
			((AwtFISTuiHorizToolbar)strip).addTool(c);
	}

	/**
	 * The arrow pointing the way the panel would go: toward its side to collapse, away to open.
	 */
	private String arrow(boolean collapse)
	{
		String toward, away;
		switch (itsSide)
		{
			case 4: toward = ">"; away = "<"; break;
			case 8: toward = "^"; away = "v"; break;
			case 2: toward = "v"; away = "^"; break;
			default: toward = "<"; away = ">"; break;
		}
		return collapse ? toward : away;
	}

	public boolean isCollapsed() { return itsCollapsed; }

	public boolean isMaximized() { return itsMaximized; }

	public void collapse()
	{
		if (itsCollapsed)
			return;
		// Maximise is undone first, so the hidden siblings come back before the panel shrinks to
		// its strip.
		if (itsMaximized)
			toggleMax();
		itsCollapsed = true;
		itsContent.hide();
		configButtons();
		revalidateParent();
	}

	public void open()
	{
		if (!itsCollapsed)
			return;
		itsCollapsed = false;
		itsContent.show();
		configButtons();
		revalidateParent();
	}

	public void toggle()
	{
		if (itsCollapsed)
			open();
		else
			collapse();
	}

	/**
	 * Maximising opens the panel and hides every other visible component of its parent that is
	 * not max-excluded.
	 */
	public void toggleMax()
	{
		if (itsMaximized)
		{
			showMaxHidden();
			itsMaximized = false;
		}
		else
		{
			// A collapsed panel is opened before it takes the space.
			open();
			Container parent = getParent();
			if (parent != null)
			{
				Component[] comps = parent.getComponents();
				// Only components visible now are hidden and recorded. Restoring shows exactly
				// these and leaves already hidden ones alone.
				for (int i = 0; i < comps.length; i++)
					if (comps[i] != this && comps[i].isVisible() && !itsMaxExcludes.contains(comps[i]))
					{
						comps[i].hide();
						itsMaxHidden.addElement(comps[i]);
					}
			}
			itsMaximized = true;
		}
		configButtons();
		revalidateParent();
	}

	/**
	 * Shows again the components that maximising hid.
	 */
	public void showMaxHidden()
	{
		for (int i = 0; i < itsMaxHidden.size(); i++)
			((Component)itsMaxHidden.elementAt(i)).show();
		itsMaxHidden.removeAllElements();
	}

	/**
	 * Null and duplicates are ignored.
	 */
	public void addMaxExclude(Component c)
	{
		if (c != null && !itsMaxExcludes.contains(c))
			itsMaxExcludes.addElement(c);
	}

	public Component[] getMaxExcludes()
	{
		// A fresh array; changing it leaves the exclusions as they are.
		Component[] comps = new Component[itsMaxExcludes.size()];
		itsMaxExcludes.copyInto(comps);
		return comps;
	}

	private void configButtons()
	{
		if (itsToggleButton != null)
		{
			// The toggle shows the arrow of the next action: toward the side while open, away from
			// it while collapsed.
			itsToggleButton.setText(arrow(!itsCollapsed));
			itsToggleButton.setTooltip(itsCollapsed ? "Expand" : "Collapse");
		}
		if (itsMaxButton != null)
		{
			itsMaxButton.setText(itsMaximized ? "] [" : "[ ]");
			itsMaxButton.setTooltip(itsMaximized ? "Restore" : "Maximize");
		}
	}

	public boolean handleEvent(Event e)
	{
		if (e.id == Event.ACTION_EVENT && e.target != null
			&& (e.target == itsToggleButton || e.target == itsMaxButton))
		{
			if (e.target == itsToggleButton)
				toggle();
			else
				toggleMax();
			// Posted after the state has changed. Only button clicks post; calls to collapse,
			// open, toggle or toggleMax do not.
			doAction(0);
			return true;
		}
		return super.handleEvent(e);
	}

	public void destroy()
	{
		// Shows the siblings that maximising hid, so destroying this panel does not leave them
		// hidden.
		showMaxHidden();
		itsMaxExcludes.removeAllElements();
		itsContent = null;
		itsToggleButton = null;
		itsMaxButton = null;
		super.destroy();
	}
}
