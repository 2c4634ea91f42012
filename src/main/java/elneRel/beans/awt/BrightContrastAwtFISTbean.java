/*
 * Adds a toolbar button that opens and closes a floating window holding brightness and contrast
 * sliders and a reset button. The window's bounds are saved when it closes and reused the next
 * time it opens. The button stays pressed while the window is open.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiVertToolbar;
import elneRel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Rectangle;

/**
 * Class to handle 'brightness / contrast' FISTbean
 */
public class BrightContrastAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public BrightContrastAwtFISTbean () {
		setHelpTool("brightcontrast");
	}

	////////////////////////////////////////////////////////////////
	// Protected Methods
	////////////////////////////////////////////////////////////////
	protected void deactivateWindow (DisplayFISTclient cli) {
		// Returns at once when no window exists, so both closing paths (a second button press and
		// the window's destroy event) can call it.
		if (itsWindow == null) {
			return;
		}
		// Saves the position and size so the window reopens where the user last left it.
		Rectangle bounds = itsWindow.bounds();
		if (bounds != null) {
			itsX = bounds.x;
			itsY = bounds.y;
			itsW = bounds.width;
			itsH = bounds.height;
		}
		itsWindow.destroy();
		itsWindow = null;
		selectTool(false);
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected AwtFISTuiButton makeButton () {
		AwtFISTuiIcon icon = new AwtFISTuiIcon("brightcontrast");
		return new AwtFISTuiButton(icon).setTooltip("Image Brightness / Contrast");
	}

	protected boolean toolEnabled (DisplayFISTclient cli) {
		return true;
	}

	protected void performTool (DisplayFISTclient cli) {
		// A press opens the window when none exists and closes it otherwise.
		if (itsWindow == null) {
		
			itsWindow = new AwtFISTuiWindow("Brightness / Contrast",this);
			itsWindow.setMinSize(64,64);
			itsWindow.setPrefSize(itsW,itsH);
			// A shift-click leaves out the saved position, so the window is placed wherever it
			// goes by default.
			if (!getShiftPressed()) {
				itsWindow.setPrefPos(itsX,itsY);
			}
			Container cBranch = itsWindow.getContent();
			// Without a content container the window reference is dropped and the button is not
			// pressed.
			if (cBranch == null) {
				itsWindow = null;
				return;
			}
			cBranch.setLayout(new BorderLayout());

			AwtFISTuiVertToolbar vToolbar;
			vToolbar = new AwtFISTuiVertToolbar();
			vToolbar.setAlignment(5);

			AwtFISTuiHorizToolbar hToolbar;
			AwtFISTuiLabel        dispLabel;
			hToolbar = new AwtFISTuiHorizToolbar();
			dispLabel = new AwtFISTuiLabel("Brightness");
			hToolbar.addTool(dispLabel);
			hToolbar.addInfTool(new BrightnessSliderAwtFISTbean());
			vToolbar.addTool(hToolbar);

			hToolbar = new AwtFISTuiHorizToolbar();
			dispLabel = new AwtFISTuiLabel("Contrast");
			hToolbar.addTool(dispLabel);
			hToolbar.addInfTool(new ContrastSliderAwtFISTbean());
			vToolbar.addSpacedTool(hToolbar);
			cBranch.add("Center",vToolbar);

			ResetMapAwtFISTbean rstButton;
			rstButton = new ResetMapAwtFISTbean(true,false,true,true);
			cBranch.add("East",rstButton);

			// The controls are synchronised only when creation succeeded, but the button is
			// pressed in either case.
			boolean creOK = itsWindow.createComp(this);
			if (creOK) {
				syncTool2(cli);
			}
			
			selectTool(true);

		} else {
			deactivateWindow(cli);
		}
	}

	public boolean handleEvent (Event evt) {
		// Closing the window from its frame goes through the same save-and-destroy path as a
		// second button press; all other events go to the base handling.
		if (evt.id == Event.WINDOW_DESTROY && evt.target == itsWindow) {
			deactivateWindow(getDisplayClient());
			return true;
		}
		return super.handleEvent(evt);
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private AwtFISTuiWindow itsWindow;

	/**
	 * Starting bounds for the first time the window opens; after that they are overwritten by the
	 * last closed bounds.
	 */
	private int itsX = 20;
	private int itsY = 20;
	private int itsW = 250;
	private int itsH = -1;

}
