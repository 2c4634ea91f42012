/*
 * Shows one button for each palette colour in a vertical toolbar. A click presses that button and
 * marks its index as pending. getFromCustom then turns the index into a 24-bit RGB value, and
 * writeTo stores it on the element with an undo record. setToCustom presses the button that
 * matches the held colour.
 */
package elneRel.beans.awt;

import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiUtils;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Color;
import java.awt.Event;

/**
 * Palette of colour buttons that sets the RGB colour of the selected annotation.
 */
public class AnnotRGBcolorPalettePropAwtFISTbean extends BaseAnnotPropAwtFISTbean
{
	/**
	 * Button i in makeCustom shows itsColors[i] and has itsColorNames[i] as its tooltip.
	 */
	private static Color itsColors[] = { Color.black, Color.white,
										 Color.red, Color.green, Color.blue,
										 Color.cyan, Color.magenta, Color.yellow,
										 Color.lightGray, Color.gray, Color.darkGray
	};

	/**
	 * Must stay index-aligned with itsColors.
	 */
	private static String itsColorNames[] = { "Black", "White",
											  "Red", "Green", "Blue",
											  "Cyan", "Magenta", "Yellow",
											  "Light Gray", "Gray", "Dark Gray"
	};

	/**
	 * The held colour as a packed RGB int; 0xff0000 is red until an element is read or a button is
	 * chosen.
	 */
	private int itsRGBcolor = 0xff0000;
	private AwtFISTuiButton itsCustomTools[];
	/**
	 * Index of the button last clicked, or -1 when no click awaits getFromCustom; it is reset
	 * after use so a later call does not reapply it.
	 */
	private int itsPendingCustomGet = -1;



	public AnnotRGBcolorPalettePropAwtFISTbean()
	{
		setHelpTool("annot_rgbcolor");
	}


	protected boolean makeCustom()
	{
		AwtFISTuiVertToolbar tb = new AwtFISTuiVertToolbar();

		// The buttons are kept so customEvent can match the event target and customEnable can
		// toggle them.
		itsCustomTools = new AwtFISTuiButton[itsColors.length];

		for (int i = 0; i < itsCustomTools.length; i++)
		{
			itsCustomTools[i] = new AwtFISTuiButton(new AwtFISTuiIcon(AwtFISTuiUtils.getIcon(16,16,2,itsColors[i],Color.black))).setTooltip(itsColorNames[i]);

			tb.addTool(itsCustomTools[i]);
		}

		add("Center",tb);

		return true;
	}


	protected void customEnable(boolean b)
	{
		for (int i = 0; i < itsCustomTools.length; i++)
			itsCustomTools[i].setButtonEnabled(b);
	}


	protected boolean customEvent(Event e)
	{
		if (e.id == Event.ACTION_EVENT)
		{
			for (int i = 0; i < itsCustomTools.length; i++)
				if (e.target == itsCustomTools[i])
				{
					// Only the clicked button stays pressed; the others are released.
					for (int j = 0; j < itsCustomTools.length; j++)
						itsCustomTools[j].setPermaPressed(j == i);

					itsPendingCustomGet = i;

					return true;
				}
		}

		return false;
	}


	protected void getFromCustom()
	{
		if (itsPendingCustomGet >= 0)
		{
			// The alpha byte is masked off, as in the colour menus.
			itsRGBcolor = (itsColors[itsPendingCustomGet].getRGB() & 0xFFFFFF);
			itsPendingCustomGet = -1;
		}
	}


	/**
	 * Both sides are masked to 24 bits: Color.red.getRGB() is 0xFFFF0000, masked to 0xFF0000,
	 * which equals the initial itsRGBcolor, so the Red button shows pressed.
	 */
	protected void setToCustom()
	{
		// A colour not in the palette leaves no button pressed.
		for (int i = 0; i < itsCustomTools.length; i++)
			itsCustomTools[i].setPermaPressed((itsColors[i].getRGB() & 0xFFFFFF) == (itsRGBcolor & 0xFFFFFF));
	}


	protected void readFrom(FISTannotElem e)
	{
		// The element's colour replaces the held one, so setToCustom can then press the matching
		// button.
		itsRGBcolor = e.getRGBcolor();
	}


	protected FISTclientUndo writeTo(FISTannotElem e)
	{
		int x = e.getRGBcolor();

		// No undo entry is produced when the colour is unchanged.
		if (itsRGBcolor != x)
		{
			e.setRGBcolor(itsRGBcolor);

			// The undo record is the one the colour SuperMenu property uses, holding the previous
			// colour x.
			return new AnnotRGBcolorSuperMenuPropAwtFISTbeanUndo(e,x);
		}
		else
			return null;
	}


}
