package elneRel.ui.awt;

import elneRel.ui.FISTuiTool;

import java.awt.Dimension;

/**
 * A choice that stands as a tool in a toolbar: it takes the bar's height (and is at least as
 * wide as high), and shows its name under the icon when the bar shows labels.
 */
public class AwtFISTuiChoiceTool extends AwtFISTuiChoice implements FISTuiTool
{
	public AwtFISTuiChoiceTool(AwtFISTuiIcon icon, String name)
	{
		super(icon, name);
	}

	/**
	 * In a bar at least as high as the choice, it takes the bar's height and is made at least that
	 * wide. In a lower bar it keeps its preferred size. Always returns true.
	 */
	public boolean getPreferredSizeForH(int height, int[] theSize)
	{
		Dimension d = preferredSize();
		theSize[0] = d.width;
		theSize[1] = d.height;
		if (height >= d.height)
		{
			theSize[1] = height;
			if (d.width < height)
				theSize[0] = height;
		}
		return true;
	}

	/**
	 * The same rule for a vertical bar, with width and height swapped.
	 */
	public boolean getPreferredSizeForW(int width, int[] theSize)
	{
		Dimension d = preferredSize();
		theSize[0] = d.width;
		theSize[1] = d.height;
		if (width >= d.width)
		{
			theSize[0] = width;
			if (d.height < width)
				theSize[1] = width;
		}
		return true;
	}

	public void setShowLabels(boolean showIt)
	{
		setShowText(showIt);
	}

	public boolean getToolHideable()
	{
		return getToolbarHideable();
	}
}
