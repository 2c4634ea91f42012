/*
 * Builds a toolbar tool around one control, chosen in the constructor by asking the subclass for a
 * button, then a choice, then a custom control, and keeping the first one supplied. Enabling,
 * selecting and help hookup each send their request to whichever of the three exists. Action
 * events from the button or choice, and custom events that a subclass accepts, all lead to
 * apply(); the shift state is recorded only for the length of that call. Sizing queries let a
 * toolbar stretch the tool to fill its row or column unless sizing is switched off.
 */
package elneRel.beans.awt;

import elneRel.FISTlanguage;
import elneRel.client.FISTclientHelp;
import elneRel.ui.FISTuiHelp;
import elneRel.ui.FISTuiTool;
import elneRel.ui.FISTuiToolbar;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;

/**
 * Base class for AWT FISTbean tools.
 */
public class BaseToolAwtFISTbean extends BaseAwtFISTbean
								  implements FISTuiTool, FISTuiHelp {

	////////////////////////////////////////////////////////////////
	// Protected Constructor
	////////////////////////////////////////////////////////////////
	protected BaseToolAwtFISTbean () {
		// BorderLayout lets the single control added at "Center" fill the whole bean.
		setLayout(new BorderLayout());
		// These hooks run from this constructor, before the subclass's own field initializers, so
		// a subclass field set inside a hook keeps its value only if it has no initializer. A
		// choice is requested only when makeButton returns null, and a custom control only when
		// both return null. Nothing is added here for a custom control, so makeCustom has to add
		// its own component.
		itsButton = makeButton();
		if (itsButton != null) {
			add("Center",itsButton);
		} else {
			itsChoice = makeChoice();
			if (itsChoice != null) {
				add("Center",itsChoice);
			} else {
				itsCustom = makeCustom();
			}
		}
	}

	////////////////////////////////////////////////////////////////
	// Protected Settings
	////////////////////////////////////////////////////////////////
	protected void setDontSizeTool(boolean val) {
		// When set, both getPreferredSizeFor methods report the plain preferred size and ignore
		// the size the toolbar offers.
		itsDontSizeTool = val;
	}

	protected void setToolHideable(boolean val) {
		// Acts only on an actual change; a parent toolbar is told about it, and outside a toolbar
		// the flag is just stored.
		if (val!=itsToolHideable) {
			itsToolHideable = val;
			Container tlsbr = getParent();
			if (tlsbr instanceof FISTuiToolbar) {
				((FISTuiToolbar) tlsbr).toolHideability(this);
			}
		}
	}

	////////////////////////////////////////////////////////////////
	// Protected Members
	////////////////////////////////////////////////////////////////
	protected synchronized
	AwtFISTuiButton getButton() {
		return itsButton;
	}

	protected synchronized
	AwtFISTuiChoice getChoice() {
		return itsChoice;
	}

	protected synchronized
	boolean getCustom() {
		return itsCustom;
	}

	protected void enableTool (boolean state) {
		// The requested state is stored before itsGlobalEnable can force it to false.
		itsLastEnable = state;
		if (!itsGlobalEnable) {
			state = false;
		}
		// Uses the same button, then choice, then custom order as the constructor, so only the
		// control that exists is touched.
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			btn.setButtonEnabled(state);
		} else {
			AwtFISTuiChoice chc = getChoice();
			if (chc != null) {
				if (state) {
					chc.enable();
				} else {
					chc.disable();
				}
			} else if (getCustom()) {
				customEnable(state);
			}
		}
	}

	/**
	 * A choice has no pressed state, so a choice tool ignores selection.
	 */
	protected void selectTool (boolean state) {
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			btn.setPermaPressed(state);
		} else if (getCustom()) {
			customSelect(state);
		}
	}

	protected boolean getShiftPressed() {
		return itsShiftPressed;
	}
	
	/**
	 * Starts at 150,100 and pulls back to keep the dialog on screen; for example, on a 1024 x 768
	 * screen a 900-wide dialog gets x = 1024 - 900 = 124. A dialog larger than the screen would
	 * get a negative position, which is then clamped to 0.
	 */
	protected void positionDialog (Dialog dlg) {
		int xX = 150;
		int yX = 100;
		Dimension dlgSz = dlg.size();
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension tkSize = tk.getScreenSize();
		if (dlgSz!=null && tkSize!=null) {
			if (xX+dlgSz.width>tkSize.width) {
				xX = tkSize.width-dlgSz.width;
			}
			if (yX+dlgSz.height>tkSize.height) {
				yX = tkSize.height-dlgSz.height;
			}
		}
		if (xX<0) {
			xX = 0;
		}
		if (yX<0) {
			yX = 0;
		}
		dlg.move(xX,yX);
	}

	protected void setHelpTool (String helpPage) {
		// Stored before the control is registered, because showHelp reads this page name first.
		itsHelpTool = helpPage;
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			btn.setHelp(this);
		} else {
			AwtFISTuiChoice chc = getChoice();
			if (chc != null) {
				chc.setHelp(this);
			} else if (getCustom()) {
				customSetHelp();
			}
		}
	}

	////////////////////////////////////////////////////////////////
	// Protected Override Options
	////////////////////////////////////////////////////////////////
	protected AwtFISTuiButton makeButton () {
		return null;
	}

	protected AwtFISTuiChoice makeChoice () {
		return null;
	}

	protected boolean makeCustom () {
		return false;
	}

	protected void customSetHelp () {
	}

	protected void customEnable (boolean state) {
	}

	protected void customSelect (boolean state) {
	}

	protected boolean customEvent (Event evt) {
		return false;
	}

	protected void customDestroy () {
	}

	/**
	 * Supplies a fallback page name, used only when no name was given to setHelpTool.
	 */
	protected String getHelpTool (Object where) {
		return null;
	}

	/**
	 * A null return makes helpAvailable false and turns showHelp into a no-op.
	 */
	protected FISTclientHelp getClientHelp () {
		return null;
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	public boolean handleEvent (Event evt) {
		// Only action events whose target is this tool's own button or choice are handled here.
		if (evt.id == Event.ACTION_EVENT &&
			evt.target !=null && (evt.target==getButton() ||
								  evt.target==getChoice())) {
			// The shift flag is true only while apply() runs, so getShiftPressed reports the
			// modifier of the click being handled.
			itsShiftPressed = ((evt.modifiers&Event.SHIFT_MASK)!=0);
			apply();
			itsShiftPressed = false;
			return true;
		}
		// A custom event reaches apply() only when customEvent returns true. Returning false
		// leaves the event unhandled, so AWT passes it on to the parent container.
		if (getCustom()) {
			if (customEvent(evt)) {
				apply();
				return true;
			}
		}
		return false;
	}

	////////////////////////////////////////////////////////////////
	// Override Candidates
	////////////////////////////////////////////////////////////////
	public void changeIcon (AwtFISTuiIcon newIcon) {
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			btn.changeIcon(newIcon);
		}
	}

	/**
	 * Only button tools can be true, and only when the button's own enabled flag and the
	 * component's enabled state are both set.
	 */
	public boolean getAccelEnabled () {
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			return (btn.getButtonEnabled() && btn.isEnabled());
		}
        return false;
	}

	public void reconcile () {
	}

	public void apply () {
	}

	////////////////////////////////////////////////////////////////
	// Public Settings
	////////////////////////////////////////////////////////////////
	public void setToolPrefSize (int width, int height) {
	}

	/**
	 * For a preferred size of 20 x 24 and height 32, the result is {32, 32}: the height is used
	 * and the width grows to at least that height. For height 16 (less than 24) the result is {20,
	 * 24}. theSize needs at least two elements and is left untouched when false is returned.
	 */
	public boolean getPreferredSizeForH (int height, int[] theSize) {
		Dimension prefSize = preferredSize();
		if (prefSize != null) {
			if (height<prefSize.height || itsDontSizeTool) {
				theSize[0] = prefSize.width;
				theSize[1] = prefSize.height;
			} else {
				if (prefSize.width < height) {
					theSize[0] = height;
				} else {
					theSize[0] = prefSize.width;
				}
				theSize[1] = height;
			}
			return true;
		}
		return false;
	}

	/**
	 * Mirrors the height rule: for a preferred size of 40 x 20, width 50 gives {50, 50}, while
	 * width 30 gives {40, 20}.
	 */
	public boolean getPreferredSizeForW (int width, int[] theSize) {
		Dimension prefSize = preferredSize();
		if (prefSize != null) {
			if (width<prefSize.width || itsDontSizeTool) {
				theSize[0] = prefSize.width;
				theSize[1] = prefSize.height;
			} else {
				theSize[0] = width;
				if (prefSize.height < width) {
					theSize[1] = width;
				} else {
					theSize[1] = prefSize.height;
				}
			}
			return true;
		}
		return false;
	}

	public void setShowLabels (boolean showIt) {
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			btn.setShowText(showIt);
		}
	}

	////////////////////////////////////////////////////////////////
	// Public Queries
	////////////////////////////////////////////////////////////////
	public boolean getToolHideable () {
		return itsToolHideable;
	}

	////////////////////////////////////////////////////////////////
	// FISTuiHelp hookups
	////////////////////////////////////////////////////////////////
    public boolean helpAvailable (Object where) {
		// Depends only on a client help object being present, not on whether a page name is known.
		if (getClientHelp() != null) {
			return true;
		}
		return false;
	}

	public void showHelp (Object where, FISTlanguage lang) {
		FISTclientHelp helper = getClientHelp();
		if (helper != null) {
			// itsHelpTool takes precedence; if both names are null, nothing is shown and the
			// language is not set.
			String tool = itsHelpTool;
			if (tool == null) {
				tool = getHelpTool(where);
			}
			if (tool != null) {
				helper.setHelpLanguage(lang);
				helper.showToolHelp(tool);
			}
		}
	}

	////////////////////////////////////////////////////////////////
	// FISTuiComponent hookups
	////////////////////////////////////////////////////////////////
    protected void localDestroy() {
		// Clears every control reference so the getters return null afterwards, calls
		// customDestroy for custom tools, then lets the base class finish.
		if (itsButton != null) {
			itsButton.destroy();
			itsButton = null;
		}
		if (itsChoice != null) {
			itsChoice = null;
		}
		if (itsCustom) {
			customDestroy();
			itsCustom = false;
		}
		super.localDestroy();
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private boolean itsGlobalEnable = true;
	/**
	 * Holds the last state requested through enableTool, whatever itsGlobalEnable forced.
	 */
	private boolean itsLastEnable   = false;
	private AwtFISTuiButton itsButton;
	private AwtFISTuiChoice itsChoice;
	/**
	 * True only when makeCustom supplied the control; it gates the custom enable, select, help,
	 * event and destroy calls.
	 */
	private boolean itsCustom = false;
	private boolean itsDontSizeTool = false;
	private boolean itsToolHideable = false;
	/**
	 * Set only during apply() for a button or choice action.
	 */
	private boolean itsShiftPressed;
    private String itsHelpTool = null;

}
