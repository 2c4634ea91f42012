/*
 * Builds tabbed pages from a toolbar of tab-style buttons over a CardLayout panel, keeping two
 * parallel vectors that map each tab's index to its name and its button. A tab button's action
 * event is matched to its index in handleEvent, and selectTab then shows that card and keeps only
 * that button pressed.
 */
package elneRel.ui.awt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;
import java.util.Vector;

/**
 * Pages shown one at a time under a row of tab buttons. With tools, a toolbar under the tabs
 * holds extra tools; otherwise extra tools go into the tab row after the tabs (getTools).
 */
public class AwtFISTuiTabbedPanel extends AwtFISTuiPanel
{
	/**
	 * Tabs are added to this row in order; setSpace(0) puts no gap between them.
	 */
	private AwtFISTuiHorizToolbar itsTabRow = new AwtFISTuiHorizToolbar().setAlignment(2);
	private AwtFISTuiHorizToolbar itsTools = null;
	private AwtFISTuiPanel itsPages = new AwtFISTuiPanel();
	private CardLayout itsCards = new CardLayout();
	private Vector itsNames = new Vector();
	private Vector itsTabs = new Vector();

	public AwtFISTuiTabbedPanel()
	{
		this(false);
	}

	public AwtFISTuiTabbedPanel(boolean tools)
	{
		setLayout(new BorderLayout());
		itsTabRow.setSpace(0);
		itsPages.setLayout(itsCards);
		if (tools)
		{
			AwtFISTuiPanel top = new AwtFISTuiPanel();
			top.setLayout(new BorderLayout());
			top.add("North", itsTabRow);
			top.add("South", itsTools = new AwtFISTuiHorizToolbar());
			add("North", top);
		}
		else
			add("North", itsTabRow);
		add("Center", itsPages);
	}

	public AwtFISTuiHorizToolbar getTools()
	{
		return (itsTools != null) ? itsTools : itsTabRow;
	}

	/**
	 * The first tab added is the one shown.
	 */
	public void addTab(Component page, String name)
	{
		AwtFISTuiButton tab = new AwtFISTuiButton(name);
		tab.setStyle(AwtFISTuiButton.BUTTONSTYLE_TAB);
		itsNames.addElement(name);
		itsTabs.addElement(tab);
		itsTabRow.addTool(tab);
		// The name is the card key; indexOf finds the first matching name, so a repeated name
		// always selects its first tab.
		itsPages.add(name, page);
		if (itsTabs.size() == 1)
			selectTab(name);
	}

	public void selectTab(String name)
	{
		int index = itsNames.indexOf(name);
		if (index < 0)
			return;
		itsCards.show(itsPages, name);
		// Each button is updated, so only the selected tab stays pressed.
		for (int i = 0; i < itsTabs.size(); i++)
			((AwtFISTuiButton)itsTabs.elementAt(i)).setPermaPressed(i == index);
	}

	public void setTabEnabled(String name, boolean enabled)
	{
		int index = itsNames.indexOf(name);
		if (index >= 0)
			((AwtFISTuiButton)itsTabs.elementAt(index)).setButtonEnabled(enabled);
	}

	public boolean handleEvent(Event e)
	{
		if (e.id == Event.ACTION_EVENT)
		{
			// Only action events from a tab button switch pages; any other target goes to the
			// superclass.
			int index = itsTabs.indexOf(e.target);
			if (index >= 0)
			{
				selectTab((String)itsNames.elementAt(index));
				return true;
			}
		}
		return super.handleEvent(e);
	}
}
