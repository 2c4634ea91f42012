import elneRel.FISText;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiImageAccessor;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Applet that also serves as its own layout manager, queue runnable, load notifier and client
 * storage, so one instance carries all of those roles.
 */
public class unit4_consist_viewer extends Applet implements
		AwtFISTuiImageAccessor, LayoutManager, FISTqueueRunnable, FISTdocLoadNotify,
		PrintFISTclientDest, FISTclientStorage, FISTclientResourceManager, FISTclientHelp,
		FISTqueueFilter, FISText
{

	private String itsLastCpLoc;

	private String itsLastCpName;

	private AwtFISTuiButton itsLastCpBtn;

	private int itsLastCpState = -1;

	private boolean itsDebugging = false;

	// Maps a spec string to a bit set of parts; an empty or missing spec selects all parts.
	private int specStates(String spec)
	{

		int specs = 0;
		if (spec != null && spec.length() > 0) {
			// Substring match, so "allviews" or "views,notes" still set their bits.
			String tspecs = spec.toLowerCase();
			if (tspecs.indexOf("views") >= 0) {
				specs |= 1;
			}
			if (tspecs.indexOf("annots") >= 0) {
				specs |= 2;
			}
			if (tspecs.indexOf("notes") >= 0) {
				specs |= 4;
			}
			if (tspecs.indexOf("bookmarks") >= 0) {
				specs |= 8;
			}
			if (tspecs.indexOf("hiddens") >= 0) {
				specs |= 0x10;
			}
		} else {
			// 31 is all five bits 1|2|4|8|0x10; a spec naming none of the words yields 0, not all
			// parts.
			specs = 31;
		}
		return specs;
	}

	private void configCpButton(
		AwtFISTuiButton button,
		String name,
		String loc,
		boolean loaded,
		boolean ui)
	{
		// Recorded before the null checks, so the state changes even when no button is available.
		itsLastCpState = (loaded ? 0 : 1);

		// A null argument reuses the last remembered value; a non-null one replaces it, so later
		// calls may pass null for unchanged settings.
		if (button == null) {
			button = itsLastCpBtn;
		} else {
			itsLastCpBtn = button;
		}
		if (button == null) {
			return;
		}

		if (name == null) {
			name = itsLastCpName;
		} else {
			itsLastCpName = name;
		}

		if (loc == null) {
			loc = itsLastCpLoc;
		} else {
			itsLastCpLoc = loc;
		}
		int position;
		if ("bottom".equalsIgnoreCase(loc)) {
			position = 3;
		} else if ("top".equalsIgnoreCase(loc)) {
			position = 1;
		} else if ("right".equalsIgnoreCase(loc)) {
			position = 2;
		} else {
			// Any unrecognised or null location falls back to position 0.
			position = 0;
		}

		if (button instanceof AwtFISTuiChoice) {
			AwtFISTuiChoice comboBox = (AwtFISTuiChoice)button;
			comboBox.enableAll();
			if (!loaded) {
				comboBox.disableItem(0);
			}
			if (!ui) {
				comboBox.disableItem(1);
			}
			// the item for the current location is disabled
			comboBox.disableItem(3 + position);
		}
		int iconIndex;
		// A missing ui takes precedence over not loaded; otherwise the icon index equals the
		// position.
		if (!ui) {
			iconIndex = 4;
		} else if (!loaded) {
			iconIndex = 5;
		} else {
			iconIndex = position;
		}
		button.setIconIndex(iconIndex);
	}

	@Override
	public void layout()
	{
		Dimension size = size();
		if (size != null) {
			if (itsDebugging) {
				log("layout: w=" + size.width + ", h=" + size.height);
			}

			// A zero-sized applet is grown to its parent's size before the normal layout runs.
			if (size.width == 0 || size.height == 0) {
				Container parent = getParent();
				if (parent != null) {
					Dimension parentSize = parent.size();
					if (parentSize != null && parentSize.width > 0 &&
							parentSize.height > 0)
					{
						if (itsDebugging) {
							log("resize: w=" + parentSize.width +
								", h=" + parentSize.height);
						}
						resize(parentSize.width, parentSize.height);
					}
				}
			}
		}
		super.layout();
	}

}
