/*
 * Wraps one child component in a margin with an optional small gray title, placing both by hand
 * because the layout is null. The preferred and minimum sizes come from the child's own size,
 * grown by the margin and title in adjust. reshape places the title in the top margin band and
 * fits the child into the rest. paint then draws a border for the chosen style. When the highlight
 * flag is set through setHilight or dragDestHilight, the border is drawn in red and each repaint
 * is requested only on a change.
 */
package elneRel.ui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class AwtFISTuiEnclosure extends AwtFISTuiPanel
{
	/**
	 * The single wrapped child; reshape sizes it, and hide, show and notifyMaximization pass
	 * through to it.
	 */
	private Component itsComponent;
	/**
	 * Margin in pixels on every side between the enclosure edge and the child.
	 */
	private int itsBorder = 0;
	private AwtFISTuiLabel itsTitle = null;
	/**
	 * One of the BORDERSTYLE constants; any other value falls to the default case in paint, which
	 * draws a black rectangle at the outer edge.
	 */
	private int itsBorderStyle;
	private boolean itsHilight = false;

	public static final int BORDERSTYLE_NONE = 0; // ...void background
	public static final int BORDERSTYLE_SIMPLE = 1; // ...shaded rectangle
	public static final int BORDERSTYLE_INSET = 10; // ...insetted less intense background with thin border
	public static final int BORDERSTYLE_INSET_DARK = 11; // ...insetted masson background with thin border
	public static final int BORDERSTYLE_RAISED = 20; // ...lighted background with thin white/black border

	public AwtFISTuiEnclosure(Component theComponent, int theBorderStyle)
	{
		this(theComponent, theBorderStyle, -1, null);
	}

	public AwtFISTuiEnclosure(Component theComponent, int theBorderStyle, int theBorder)
	{
		this(theComponent, theBorderStyle, theBorder, null);
	}

	public AwtFISTuiEnclosure(Component theComponent, String theTitle)
	{
		this(theComponent, BORDERSTYLE_SIMPLE, -1, theTitle);
	}

	/**
	 * A negative border picks a default for the style: 8 for NONE, SIMPLE, INSET and INSET_DARK, 3
	 * for RAISED, and 1 for any other value, so (c, BORDERSTYLE_RAISED, -1, null) gives a 3 pixel
	 * margin.
	 */
	public AwtFISTuiEnclosure(Component theComponent, int theBorderStyle, int theBorder, String theTitle)
	{
		// Layout is null because reshape positions the title and the child itself.
		setLayout(null);

		itsComponent = theComponent;
		add(itsComponent);

		itsBorderStyle = theBorderStyle;
		if (theBorder < 0)
		{
			theBorder = 1;
			switch (itsBorderStyle)
			{
				case BORDERSTYLE_NONE:
				case BORDERSTYLE_SIMPLE: theBorder = 8; break;
				case BORDERSTYLE_INSET:
				case BORDERSTYLE_INSET_DARK: theBorder = 8; break;
				case BORDERSTYLE_RAISED: theBorder = 3; break;
			}
		}

		if (theTitle != null)
		{
			itsTitle = new AwtFISTuiLabel(theTitle, true, Color.gray).font(10);
			add(itsTitle);
		}

		itsBorder = theBorder;
	}

	/**
	 * Returns the input unchanged when it is null or there is neither margin nor title. Otherwise
	 * it adds the margin on both sides, adds any part of the title taller than the margin, and
	 * widens to the title width plus 4*border, since the title starts at x = 2*border. Example:
	 * child 100x50, border 8, title 60x14 gives 116x66, then height 66+6 = 72, and width stays 116
	 * because 116 > 92.
	 */
	private Dimension adjust(Dimension aDimension)
	{
		if (aDimension != null && (itsBorder != 0 || itsTitle != null))
		{
			aDimension = new Dimension(aDimension.width + 2*itsBorder, aDimension.height + 2*itsBorder);
			if (itsTitle != null)
			{
				Dimension aTitleDim = itsTitle.preferredSize();
				if (aTitleDim != null)
				{
					if (aTitleDim.height > itsBorder) aDimension.height += aTitleDim.height - itsBorder;
					int aW = aTitleDim.width + 4*itsBorder;
					if (aDimension.width < aW) aDimension.width = aW;
				}
			}
		}
		return(aDimension);
	}

	public Dimension preferredSize()
	{
		return(adjust(itsComponent.preferredSize()));
	}

	public Dimension minimumSize()
	{
		return(adjust(itsComponent.minimumSize()));
	}

	/**
	 * Recomputes the dark inset colour and the child bounds on every reshape, so a later
	 * background change reaches the child only at the next reshape.
	 */
	public void reshape(int theX, int theY, int theWidth, int theHeight)
	{
		super.reshape(theX, theY, theWidth, theHeight);

		if (itsBorderStyle == BORDERSTYLE_INSET_DARK)
		{
			Color aBg = getBackground();
			if (aBg != null)
			{
				// Each channel is scaled to about five sixths, so a background of 240 becomes 200
				// for the child.
				final double aFactor = 0.833333334;
				itsComponent.setBackground(new Color((int)(aBg.getRed()*aFactor),(int)(aBg.getGreen()*aFactor),(int)(aBg.getBlue()*aFactor)));
			}
		}

		// ...children are positioned relative to this enclosure
		int aX = itsBorder;
		// Before any title offset, the child area is the full size minus the margin on each side.
		int aY = itsBorder;

		int aWidth = theWidth - 2*itsBorder;
		int aHeight = theHeight - 2*itsBorder;

		int aYOffset = 0;
		if (itsTitle != null)
		{
			Dimension aDim = itsTitle.preferredSize();
			if (aDim != null)
			{
				// The title sits in the top margin band at x = 2*border, and the child moves down
				// only by the part of the title taller than the margin: with border 8 and a title
				// 14 high the offset is 6, so the child starts at y 14.
				if (aDim.height > itsBorder) aYOffset = aDim.height - itsBorder;
				itsTitle.reshape(2*itsBorder, 0, aDim.width, aDim.height);
			}
		}

		itsComponent.reshape(aX, aY + aYOffset, aWidth, aHeight - aYOffset);
	}

	/**
	 * The red highlight colour is set once before the switch, and each style replaces it with its
	 * own colours only when not highlighted.
	 */
	public void paint(Graphics theGraphics)
	{
		super.paint(theGraphics);

		boolean anImageButtons = useImageButtons();
		Graphics g = theGraphics;

		Dimension aDimension = size(); if (aDimension == null) return;
		int aWidth = aDimension.width;
		int aHeight = aDimension.height;

		if (itsHilight) g.setColor(Color.red);

		int aX, aY, aW, aH, anOff;

		switch (itsBorderStyle)
		{
			case BORDERSTYLE_NONE:
			{
				// ...no border
				break;
			}
			case BORDERSTYLE_SIMPLE:
			{
				// The rectangle is inset by half the margin, and its top edge moves down to the
				// title's vertical middle so the line runs through the title. Example: border 8
				// gives aX = aY = 4, and a title at y 0, 14 high, moves aY to 7.
				aX = itsBorder/2; aY = aX;

				if (itsTitle != null)
				{
					Rectangle aRectangle = itsTitle.bounds();
					if (aRectangle != null)
					{
						int aTitleMid = aRectangle.y + aRectangle.height/2;
						if (aTitleMid > aY) aY = aTitleMid;
					}
				}

				if (!itsHilight) g.setColor(Color.gray);

				g.drawRect(aX, aY, aWidth - 1 - 2*aX, aHeight - 1 - aY - itsBorder/2);
				break;
			}
			case BORDERSTYLE_INSET:
			case BORDERSTYLE_INSET_DARK:
			{
				anOff = 0;

				// A one-pixel frame just outside the child area, dark on top and left and light on
				// bottom and right, giving a sunken look; anOff stays 0.
				aX = itsBorder - 1;
				aY = itsBorder - 1;
				aW = aWidth - 2*itsBorder + 2;
				aH = aHeight - 2*itsBorder + 2;

				if (!itsHilight) g.setColor(Color.black); g.drawLine(aX + anOff, aY + aH - 1, aX + anOff, aY + anOff);
				g.drawLine(aX + anOff, aY + anOff, aX + aW - 1 - anOff, aY + anOff);
				if (!itsHilight) g.setColor(Color.white); g.drawLine(aX + aW - 1 - anOff, aY + anOff, aX + aW - 1 - anOff, aY + aH - 1 - anOff);
				g.drawLine(aX + aW - 1 - anOff, aY + aH - 1 - anOff, aX + anOff, aY + aH - 1 - anOff);
				break;
			}
			case BORDERSTYLE_RAISED:
			{
				anOff = 0;

				// Drawn at the outer edge, light on top and left and dark on bottom and right,
				// giving a raised look. In image-button mode both sides become gray and extra gray
				// lines are drawn a few pixels inside.
				aX = 0;
				aY = 0;
				aW = aWidth;
				aH = aHeight;

				if (!itsHilight) g.setColor(anImageButtons? Color.gray : Color.white); g.drawLine(aX + anOff, aY + aH - 1 - anOff, aX + anOff, aY + anOff);
				g.drawLine(aX + anOff, aY + anOff, aX + aW - 1 - anOff, aY + anOff);
				if (anImageButtons)
				{
					g.setColor(new Color(204,204,204)); g.drawLine(aX + anOff + 2, aY + aH - 1 - anOff - 2, aX + anOff + 2, aY + anOff + 2);
					g.drawLine(aX + anOff + 2, aY + anOff + 2, aX + aW - 1 - anOff - 2, aY + anOff + 2);
				}
				if (!itsHilight) g.setColor(anImageButtons? Color.gray : Color.black); g.drawLine(aX + aW - 1 - anOff, aY + anOff, aX + aW - 1 - anOff, aY + aH - 1 - anOff);
				g.drawLine(aX + aW - 1 - anOff, aY + aH - 1 - anOff, aX + anOff, aY + aH - 1 - anOff);
				if (anImageButtons)
				{
					g.setColor(new Color(176,176,176)); g.drawLine(aX + aW - 1 - anOff - 1, aY + anOff + 2, aX + aW - 1 - anOff - 1, aY + aH - 1 - anOff - 1);
					g.drawLine(aX + aW - 1 - anOff - 1, aY + aH - 1 - anOff - 1, aX + anOff + 2, aY + aH - 1 - anOff - 1);
				}
				break;
			}
			default:
			{
				if (!itsHilight) g.setColor(Color.black); g.drawRect(0, 0, aWidth - 1, aHeight - 1);
				break;
			}
		}
	}

	/**
	 * The child is hidden after the enclosure but shown before it, so it is never visible on its
	 * own.
	 */
	public void hide()
	{
		super.hide();
		itsComponent.hide();
	}

	public void show()
	{
		itsComponent.show();
		super.show();
	}

	protected void dragDestHilight(boolean theHilight)
	{
		setHilight(theHilight);
	}

	/**
	 * Repaints only when the flag actually changes.
	 */
	public void setHilight(boolean b)
	{
		if (b != itsHilight)
		{
			itsHilight = b;
			repaint();
		}
	}

	/**
	 * Passes the maximization notice down only when the child is itself an AwtFISTuiPanel; other
	 * children get nothing.
	 */
	public void notifyMaximization(boolean theMax, boolean theSpecial)
	{
		if (itsComponent instanceof AwtFISTuiPanel)
		{
			((AwtFISTuiPanel)itsComponent).notifyMaximization(theMax, theSpecial);
		}
	}
}
