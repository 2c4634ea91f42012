package elneRel.ui.awt;

import java.util.Vector;

/**
 * Radio group: at most one of its checkboxes is on.
 */
public class AwtFISTuiCheckboxGroup
{
	private Vector itsBoxes = new Vector();

	void add(AwtFISTuiCheckbox box)
	{
		// Adding the same box twice keeps one entry.
		if (!itsBoxes.contains(box))
			itsBoxes.addElement(box);
	}

	/**
	 * Turns box on and every other box of the group off; null turns them all off.
	 */
	public void setCurrent(AwtFISTuiCheckbox box)
	{
		for (int i = 0; i < itsBoxes.size(); i++)
		{
			AwtFISTuiCheckbox b = (AwtFISTuiCheckbox)itsBoxes.elementAt(i);
			// Every box is set, so at most one stays on.
			b.changeState(b == box);
		}
	}
}
