package elneRel.ui.awt;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A button that drops down a menu of items. Picking an item selects it and posts ACTION_EVENT
 * with the choice as target. Separators take an index like items do. Without an icon the
 * button shows the selected item; a transient item is an action only and does not change what
 * the button shows.
 */
public class AwtFISTuiChoice extends AwtFISTuiButton implements ActionListener
{
	/**
	 * Separators are recognised by reference to this instance, not by equals.
	 */
	private static final String SEPARATOR = "-";
	private static final int ARROW_W = 10;

	private Vector itsItems = new Vector();
	private Vector itsTransients = new Vector();
	/**
	 * Holds Integer item indices, which count separators.
	 */
	private Vector itsDisabled = new Vector();
	private int itsSelected = -1;
	private boolean itsMenuShowsSelection = false;
	private boolean itsShowsItem;
	private boolean itsSelectsFirst = false;
	private PopupMenu itsMenu = null;
	private Vector itsMenuItems = null;

	/** As java.awt.Choice, this one shows and selects its first item until another is picked. */
	public AwtFISTuiChoice()
	{
		super(new AwtFISTuiLabel("").alignment(4).setMargins(4, 2, 4, 2));
		itsShowsItem = true;
		itsSelectsFirst = true;
	}

	/**
	 * A choice that shows its selected item as text, drawn with the given keypad alignment and
	 * button style, starting with the given text.
	 */
	public AwtFISTuiChoice(int alignment, int style, String text)
	{
		super(new AwtFISTuiLabel(text).alignment(alignment).setMargins(4, 2, 4, 2));
		setStyle(style);
		addLabelChoice(text);
		itsShowsItem = true;
	}

	public AwtFISTuiChoice(AwtFISTuiIcon icon)
	{
		super(icon);
		itsShowsItem = false;
	}

	public AwtFISTuiChoice(AwtFISTuiIcon icon, String text)
	{
		super(icon, text);
		itsShowsItem = false;
	}

	public void addItem(String item)
	{
		itsItems.addElement(item);
		if (itsShowsItem)
			addLabelChoice(item);
		// Only the first item added is auto-selected, and only by the no-argument constructor.
		if (itsSelectsFirst && itsSelected < 0 && itsItems.size() == 1)
			select(0);
	}

	public void addTransientItem(String item)
	{
		itsTransients.addElement(item);
		addItem(item);
	}

	public void addSeparator()
	{
		// A separator gets no label choice, as it is never shown on the button.
		itsItems.addElement(SEPARATOR);
	}

	public int countItems()
	{
		return itsItems.size();
	}

	public void removeAll()
	{
		itsItems.removeAllElements();
		itsTransients.removeAllElements();
		itsDisabled.removeAllElements();
		// The selection is reset along with the items, and the shown text is cleared.
		itsSelected = -1;
		if (itsShowsItem)
		{
			removeAllLabelChoices();
			setText("");
		}
	}

	public void disableItem(int index)
	{
		Integer i = new Integer(index);
		if (!itsDisabled.contains(i))
			itsDisabled.addElement(i);
	}

	public void enableAll()
	{
		itsDisabled.removeAllElements();
	}

	public void setMenuShowsSelection(boolean shows)
	{
		itsMenuShowsSelection = shows;
	}

	public int getSelectedIndex()
	{
		return itsSelected;
	}

	public String getSelectedItem()
	{
		if (itsSelected < 0 || itsSelected >= itsItems.size())
			return null;
		return (String)itsItems.elementAt(itsSelected);
	}

	/**
	 * An index out of range or on a separator selects nothing.
	 */
	public void select(int index)
	{
		if (index < 0 || index >= itsItems.size() || itsItems.elementAt(index) == SEPARATOR)
			index = -1;
		itsSelected = index;
		// A transient item leaves the shown text unchanged; deselecting clears it.
		if (itsShowsItem && (index < 0 || !itsTransients.contains(itsItems.elementAt(index))))
			setText((index >= 0) ? (String)itsItems.elementAt(index) : "");
		repaint();
	}

	public void select(String item)
	{
		int index = -1;
		// The first matching non-separator wins, and no match selects nothing.
		for (int i = 0; i < itsItems.size(); i++)
			if (itsItems.elementAt(i) != SEPARATOR && itsItems.elementAt(i).equals(item))
			{
				index = i;
				break;
			}
		select(index);
	}

	/**
	 * The menu opens on release, instead of the plain button action.
	 */
	protected boolean mouseButtonUp()
	{
		showMenu();
		return false;
	}

	protected void doKeyClick()
	{
		showMenu();
	}

	private void showMenu()
	{
		// The previous popup is removed so that only one stays attached.
		if (itsMenu != null)
			remove(itsMenu);
		PopupMenu menu = new PopupMenu();
		Vector menuItems = new Vector();
		for (int i = 0; i < itsItems.size(); i++)
		{
			Object item = itsItems.elementAt(i);
			if (item == SEPARATOR)
			{
				menu.addSeparator();
				// A null keeps menuItems parallel to itsItems, so an index in it is an item index.
				menuItems.addElement(null);
				continue;
			}
			MenuItem mi;
			if (itsMenuShowsSelection)
				mi = new CheckboxMenuItem(translate((String)item), i == itsSelected);
			else
				mi = new MenuItem(translate((String)item));
			if (itsDisabled.contains(new Integer(i)))
				mi.setEnabled(false);
			// Checkbox menu items report item events, not actions, so they need an item listener.
			if (!(mi instanceof CheckboxMenuItem))
				mi.addActionListener(this);
			else
				((CheckboxMenuItem)mi).addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) { picked(e.getSource()); }
				});
			menu.add(mi);
			menuItems.addElement(mi);
		}
		itsMenu = menu;
		itsMenuItems = menuItems;
		add(menu);
		// The popup opens just below the button.
		menu.show(this, 0, size().height);
	}

	private void picked(Object source)
	{
		Vector menuItems = itsMenuItems;
		if (menuItems == null)
			return;
		// Sources not in the current menu are ignored.
		int index = menuItems.indexOf(source);
		if (index >= 0)
		{
			select(index);
			doAction(0);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only this choice's own menu items count as picks; other actions go to the button.
		if (e.getSource() instanceof MenuItem && itsMenuItems != null && itsMenuItems.contains(e.getSource()))
			picked(e.getSource());
		else
			super.actionPerformed(e);
	}

	public Dimension preferredSize()
	{
		Dimension d = super.preferredSize();
		// Adds room for the drop-down arrow.
		return new Dimension(d.width + ARROW_W, d.height);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	/**
	 * The button is drawn narrower by the arrow's width, and a small down arrow marks the menu.
	 */
	public void update(Graphics g)
	{
		super.update(g);
		Dimension d = size();
		// For example, with width 80 the arrow starts at x 72. Its three rows are 5, 3 and 1
		// pixels wide.
		int x = d.width - ARROW_W + 2, y = d.height / 2 - 1;
		g.setColor((getButtonEnabled() && isEnabled()) ? Color.black : Color.gray);
		for (int i = 0; i < 3; i++)
			g.drawLine(x + i, y + i, x + 4 - i, y + i);
	}

	public void destroy()
	{
		if (itsMenu != null)
		{
			remove(itsMenu);
			itsMenu = null;
		}
		itsMenuItems = null;
		itsItems = null;
		super.destroy();
	}
}
