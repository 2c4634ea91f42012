/*
 * Gives a canvas a context popup for the right button, which it treats as a press with the CTRL or
 * META modifier. Mouse down records whether that modifier was held and removes any earlier popup.
 * Drag and up are consumed while the flag is set. On mouse up a one-item Help popup is built,
 * disabled unless the help tool reports help for this canvas, and choosing it shows help in the
 * current language.
 */
package elneRel.ui.awt;

import elneRel.ui.FISTuiHelp;

import java.awt.Event;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AwtFISTuiExtCanvas extends AwtFISTuiCanvas implements ActionListener
{
	private boolean itsMouseDownRightButton;
	private PopupMenu itsRightMenu = null;

	protected boolean extMouseDown(Event theEvent)
	{
		if (itsRightMenu != null)
		{
			remove(itsRightMenu);
			itsRightMenu = null;
		}
		// The return value tells the caller whether the press was taken over as a right-button
		// press.
		itsMouseDownRightButton = (theEvent.modifiers&(Event.CTRL_MASK|Event.META_MASK)) != 0;
		return(itsMouseDownRightButton);
	}

	protected boolean extMouseDrag(Event theEvent)
	{
		return(itsMouseDownRightButton);
	}

	protected boolean extMouseUp(Event theEvent)
	{
		boolean aResult = false;
		if (itsMouseDownRightButton)
		{
			PopupMenu aMenu = new PopupMenu();
			MenuItem aMenuItem = new MenuItem(translate("Help")); FISTuiHelp aHelpTool = getHelp(); if (aHelpTool == null || !aHelpTool.helpAvailable(this)) aMenuItem.setEnabled(false);
			aMenu.add(aMenuItem);
			add(aMenu);
			aMenu.addActionListener(this);
			itsRightMenu = aMenu;
			aMenu.show(this, theEvent.x, theEvent.y);
			aResult = true;
		}
		return(aResult);
	}

	public void actionPerformed(ActionEvent theAction)
	{
		// ...help menu item
		if (itsRightMenu == null) return;
		FISTuiHelp aHelpTool = getHelp();
		if (aHelpTool != null) aHelpTool.showHelp(this, getCurrentLanguage());
	}

	public void destroy()
	{
		itsRightMenu = null;
		super.destroy();
	}
}
