package elneRel.ui.awt;

import elneRel.ui.FISTuiListItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Scrollbar;

/**
 * A list with its scrollbar, and optionally a horizontal scrollbar, a text field above it that
 * shows the picked item (or takes typed text when editable), and a component below it.
 */
public class AwtFISTuiListPanel extends AwtFISTuiPanel
{
	private AwtFISTuiList itsList;
	private AwtFISTuiScrollbar itsScroll;
	private AwtFISTuiScrollbar itsHScroll = null;
	private AwtFISTuiTextField itsField = null;
	private boolean itsTriggerActionEvents = false;
	private AwtFISTuiPanel itsCenter = new AwtFISTuiPanel();

	public AwtFISTuiListPanel()
	{
		this(new AwtFISTuiList());
	}

	public AwtFISTuiListPanel(AwtFISTuiList list)
	{
		itsList = list;
		setLayout(new BorderLayout());
		itsCenter.setLayout(new BorderLayout());
		itsCenter.add("Center", itsList);
		itsCenter.add("East", itsScroll = new AwtFISTuiScrollbar(Scrollbar.VERTICAL));
		add("Center", itsCenter);
		// The list drives this scrollbar. handleEvent passes the bar's scroll events back to the
		// list.
		itsList.attachScrollbar(itsScroll);
		enableMouseWheel(itsScroll);
	}

	public AwtFISTuiListPanel hScroll()
	{
		// Only the first call adds the bar, so repeated calls never stack a second one.
		if (itsHScroll == null)
		{
			itsCenter.add("South", itsHScroll = new AwtFISTuiScrollbar(Scrollbar.HORIZONTAL));
			itsList.attachHScrollbar(itsHScroll);
		}
		return this;
	}

	/**
	 * Adds the text field above the list; picking an item copies its text there.
	 */
	public AwtFISTuiListPanel textField(boolean editable)
	{
		// The field is built and the list's action events are switched on only once. Editability
		// is applied on every call.
		if (itsField == null)
		{
			add("North", itsField = new AwtFISTuiTextField(8));
			// The list must send action events so that handleEvent can copy the picked item's text
			// into the field.
			itsList.setTriggerActionEvents(true);
		}
		itsField.setLocked(!editable);
		return this;
	}

	public void bottom(Component c)
	{
		add("South", c);
	}

	public AwtFISTuiList getList()
	{
		return itsList;
	}

	public void setTriggerActionEvents(boolean trigger)
	{
		itsTriggerActionEvents = trigger;
		// Passing false only clears the panel's flag. The list keeps sending action events, and
		// handleEvent then stops them here.
		if (trigger)
			itsList.setTriggerActionEvents(true);
	}

	/**
	 * The field's text, or without a field the selected item's text.
	 */
	public String getText()
	{
		if (itsField != null)
			return itsField.getText();
		FISTuiListItem item = itsList.getSelectedItem();
		return (item != null) ? item.getText() : null;
	}

	/**
	 * Selects the item with that text, if any, and shows the text in the field.
	 */
	public void setText(String text)
	{
		FISTuiListItem[] items = itsList.getAllItems();
		if (items != null)
			for (int i = 0; i < items.length; i++)
				if (text != null && text.equals(items[i].getText()))
				{
					itsList.selectItem(items[i]);
					break;
				}
		if (itsField != null)
			itsField.setText(text);
	}

	public boolean handleEvent(Event e)
	{
		switch (e.id)
		{
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				// Both bars send the same event ids, so the target decides which scroll the list
				// follows.
				if (e.target == itsScroll)
				{
					itsList.scrollbarChanged();
					return true;
				}
				if (e.target == itsHScroll)
				{
					itsList.hScrollbarChanged();
					return true;
				}
				break;
			case Event.ACTION_EVENT:
				if (e.target == itsList)
				{
					FISTuiListItem item = itsList.getSelectedItem();
					if (itsField != null && item != null)
						itsField.setText(item.getText());
					// Without the flag, the list's action ends here and does not go on to the
					// containers above.
					if (!itsTriggerActionEvents)
						return true;
				}
				break;
		}
		return super.handleEvent(e);
	}
}
