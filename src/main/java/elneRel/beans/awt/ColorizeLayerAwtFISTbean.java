/*
 * Adds a drop-down tool that colourises the "overlay" layer: "None" removes the layer filter, a
 * named colour installs a replace-colour filter, and "Choose RGB..." opens a colour dialog on a
 * separate thread. The chosen colour lives in itsRGBcolor, where -1 means no colour. That field
 * drives both the filter built in doFilter and the icon tint set in updateButton. syncTool2 reads
 * the client's filter back into the field.
 */
package elneRel.beans.awt;

import elneRel.LocalFISTenvironment;
import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.StdFISTgraphicFilter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiRGBcolorDialog;

import java.awt.Color;

/**
 * Class to handle 'Colorize Layer' FISTbean
 */
public class ColorizeLayerAwtFISTbean extends BaseDisplayToolAwtFISTbean
									   implements Runnable {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public ColorizeLayerAwtFISTbean () {
		setHelpTool("colorizelayer");
		// Runs after the base constructor has created the choice, so the icon is tinted from the
		// start.
		updateButton();
	}

	////////////////////////////////////////////////////////////////
	// Protected Methods
	////////////////////////////////////////////////////////////////
	protected void doFilter (DisplayFISTclient cli) {
		// A negative colour means "None" and removes the layer's filter instead of installing one.
		if (itsRGBcolor >= 0) {
			StdFISTgraphicFilter filter;
			filter = new StdFISTgraphicFilter();
			filter.addReplaceColor(1,
								   itsReplaceRGB,itsRGBcolor);
			cli.setLayerFilter(itsLayer,filter);
		} else {
			cli.setLayerFilter(itsLayer,null);
		}
	}

	protected void updateButton () {
		AwtFISTuiButton btn = getButton();
		if (btn != null) {
			int sRep = itsRGBcolor;
			// With no colour chosen, the icon is tinted with itsReplaceRGB.
			if (sRep < 0) {
				sRep = itsReplaceRGB;
			}
			btn.replaceIconColor(sRep);
		}
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected AwtFISTuiButton makeButton () {
		AwtFISTuiIcon icon = new AwtFISTuiIcon("Rlayers");
		// A choice is returned through the button hook, so the base class treats it as a button;
		// performTool then checks for the subclass to read the selection.
		AwtFISTuiChoice choice = new AwtFISTuiChoice(icon);
		choice.addItem("None");
		choice.addSeparator();
        int i;
		for (i=0; i<qqq_color_names.length; i++) {
			choice.addItem(qqq_color_names[i]);
		}
		choice.addSeparator();
		choice.addItem("Choose RGB...");
		return choice.setTooltip("Colorize Layer");
	}

	protected boolean toolEnabled (DisplayFISTclient cli) {
		return true;
	}

	protected void performTool (DisplayFISTclient cli) {
		// Stays true, which opens the dialog, when the selected item is not "None" and matches no
		// colour name, as with "Choose RGB...".
		boolean usingChoice = true;
		AwtFISTuiButton btn = getButton();
		if (btn instanceof	AwtFISTuiChoice) {
			AwtFISTuiChoice choice = (AwtFISTuiChoice) btn;
			String item = choice.getSelectedItem();
			if (!item.equals("None")) {
				boolean found = false;
                int i;
				for (i=0; i<qqq_colors.length; i++) {
					if (item.equals(qqq_color_names[i])) {
						// The mask drops the alpha byte: Color.red gives 0xFFFF0000 from getRGB,
						// which becomes 0xFF0000. The result is non-negative, so the >= 0 test in
						// doFilter treats it as a real colour.
						itsRGBcolor = qqq_colors[i].getRGB() & 0x00FFFFFF;
						found = true;
						break;
					}
				}
				if (found) {
					usingChoice = false;
				}
			} else {
				itsRGBcolor = -1;
				usingChoice = false;
			}
		}
		if (usingChoice) {
			// Only one dialog can be open at a time; further requests are ignored until run()
			// clears the field.
			if (itsRGBcolorDlg != null) {
				return;
			}
			itsRGBcolorDlg = new AwtFISTuiRGBcolorDialog();
			itsRGBcolorDlg.setRGBcolor(itsRGBcolor);
			// The modal dialog waits on its own thread through run(), so the caller of performTool
			// is not blocked.
			Thread tCall = LocalFISTenvironment.newThread(this);
			tCall.start();
		} else {
			doFilter(cli);
			updateButton();
		}
	}

	protected void syncTool2 (DisplayFISTclient cli) {
		FISTgraphicFilter filter = cli.getLayerFilter(itsLayer);
		// Stays -1, which means no colour, unless the client holds a StdFISTgraphicFilter for the
		// layer.
		int sRep = -1;
		if (filter instanceof StdFISTgraphicFilter) {
			StdFISTgraphicFilter sFilt = (StdFISTgraphicFilter) filter;
			sRep = sFilt.getReplaceColor(1,
										 itsReplaceRGB);
		}
		// The icon is re-tinted only when the colour read back differs from the one held.
		if (sRep != itsRGBcolor) {
			itsRGBcolor = sRep;
			updateButton();
		}
	}

	public void run () {
		AwtFISTuiRGBcolorDialog dlg = itsRGBcolorDlg;
		if (dlg == null) {
			return;
		}
		int status = dlg.doModalComp(this);
		dlg = itsRGBcolorDlg;
		// A status of 0 discards the dialog and keeps the current colour and filter.
		if (status == 0) {
			itsRGBcolorDlg.destroy();
			itsRGBcolorDlg = null;
			return;
		}
		// Any other status applies the dialog's colour to the current display client, then frees
		// the dialog so another can be opened.
		itsRGBcolor = itsRGBcolorDlg.getRGBcolor();
		doFilter(getDisplayClient());
		itsRGBcolorDlg.destroy();
		itsRGBcolorDlg = null;
		updateButton();
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private Object itsLayer = "overlay";
	private int itsReplaceRGB = 0x000000;
	/**
	 * -1 means no colourisation; any non-negative value is an RGB colour without alpha.
	 */
	private int itsRGBcolor = -1;
	private AwtFISTuiRGBcolorDialog itsRGBcolorDlg = null;

	////////////////////////////////////////////////////////////////
	// Static Members
	////////////////////////////////////////////////////////////////
	private static Color[] qqq_colors = {
		Color.white, Color.red, Color.green, Color.blue,
		Color.cyan, Color.magenta, Color.yellow, Color.lightGray,
		Color.gray, Color.darkGray };

	private static String[] qqq_color_names = {
		"White", "Red", "Green", "Blue",
		"Cyan", "Magenta", "Yellow", "Light Gray",
		"Gray", "Dark Gray" };

}
