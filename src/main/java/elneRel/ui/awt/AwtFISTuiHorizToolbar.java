/*
 * Lays out its children in one horizontal row, acting as its own LayoutManager. Left logos come
 * first, then the tools in insertion order, where spaced tools get a gap before them and inferior
 * tools share the leftover width equally. The main logo is placed last at the right end and can
 * stretch into unused width. The add methods record each component in the lists and add it to the
 * container, and removeLayoutComponent keeps those lists in step. The size methods sum widths and
 * take the largest height, dropping the content height to 0 when hiding is on and every visible
 * member is hideable.
 */
package elneRel.ui.awt;

import elneRel.ui.FISTuiTool;
import elneRel.ui.FISTuiToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class AwtFISTuiHorizToolbar extends AwtFISTuiPanel implements FISTuiToolbar, LayoutManager
{
	private int itsNumRows = 1;
	private int itsMinHeight = 0;
	/**
	 * The tens digit sets horizontal placement, 1 centred and 2 right justified, used only when
	 * there are no inferior tools. The units digit sets vertical placement: 1 centred, 2 bottom, 5
	 * stretched, otherwise top. So 21 means right justified and vertically centred.
	 */
	private int itsAlignment = 0;
	/**
	 * Gap in pixels before each spaced tool, after the logo group, and before the main logo.
	 */
	private int itsSpace = 8;

	private Component itsMainLogo;
	private boolean itsMainLogoInf;
	private Vector itsLogos = new Vector();
	private Vector itsTools = new Vector();

	/**
	 * Set by pendSpace and used up by the next addTool, which then marks that tool as spaced.
	 */
	private boolean itsSpacePending = false;
	private Vector itsSpacedTools = new Vector();
	private Vector itsInfTools = new Vector();

	/**
	 * Read only when a tool is added, so changing it later leaves tools already added as they are.
	 */
	private boolean itsShowLabels = false;

	private boolean itsHideable = false;

	public AwtFISTuiHorizToolbar()
	{
		setLayout(this);
	}

	public AwtFISTuiHorizToolbar setMinHeight(int theHeight)
	{
		itsMinHeight = theHeight;
		return(this);
	}

	public AwtFISTuiHorizToolbar setAlignment(int theAlignment)
	{
		itsAlignment = theAlignment;
		return(this);
	}

	public AwtFISTuiHorizToolbar setSpace(int theSpace)
	{
		itsSpace = theSpace;
		return(this);
	}

	protected boolean navableSub(AwtFISTuiPanel nestedPanel)
	{
		return(nestedPanel instanceof AwtFISTuiHorizToolbar || nestedPanel instanceof AwtFISTuiVertToolbar);
	}

	private void doSetMainLogo(Component theMainLogo, boolean isInferior)
	{
		// ...component is placed at right/bottom end
		if (itsMainLogo != null)
		{
			remove(itsMainLogo);
		}
		itsMainLogo = theMainLogo;
		itsMainLogoInf = isInferior;
		if (theMainLogo != null)
		{
			add(theMainLogo);
		}
	}

	public void setMainLogo(Component theMainLogo)
	{
		// ...component is placed on right end
		doSetMainLogo(theMainLogo, false);
	}

	public void setInfMainLogo(Component theMainLogo)
	{
		// ...component is placed on inferior end and fills unused space
		doSetMainLogo(theMainLogo, true);
	}

	public void addLogo(Component theLogo)
	{
		// ...component is placed at left end, from left to right
		itsLogos.addElement(theLogo);
		add(theLogo);
	}

	public void pendSpace()
	{
		itsSpacePending = true;
	}

	public void addTool(Component theTool)
	{
		// ...component is placed in sequence
		itsTools.addElement(theTool);
		if (itsSpacePending)
		{
			itsSpacedTools.addElement(theTool);
			itsSpacePending = false;
		}
		if (theTool instanceof FISTuiTool) ((FISTuiTool)theTool).setShowLabels(itsShowLabels);
		add(theTool);
	}

	public void addSpacedTool(Component theTool)
	{
		// ...component is placed in sequence, in a separate group
		itsTools.addElement(theTool);
		itsSpacedTools.addElement(theTool);
		if (theTool instanceof FISTuiTool) ((FISTuiTool)theTool).setShowLabels(itsShowLabels);
		add(theTool);
	}

	public void addInfTool(Component theTool)
	{
		// ...component is placed in sequence, in an "equal space" section
		itsTools.addElement(theTool);
		itsInfTools.addElement(theTool);
		if (theTool instanceof FISTuiTool) ((FISTuiTool)theTool).setShowLabels(itsShowLabels);
		add(theTool);
	}

	public Component getMainLogo()
	{
		// ...inferior logo is part of content, but it is not linearly positioned
		return(itsMainLogo);
	}

	public void setShowLabels(boolean isShowing)
	{
		itsShowLabels = isShowing;
	}

	public void setHideable(boolean isHideable)
	{
		itsHideable = isHideable;
	}

	public void toolHideability(FISTuiTool theTool)
	{
		// Asks the parent to revalidate only when hiding is on and the utility reports that the
		// size must change.
		if (itsHideable && AwtFISTuiUtils.needsResizing(this)) revalidateParent();
	}

	/**
	 * Components are tracked through the add methods, not by constraint name.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
		// Takes the component out of whichever placement list holds it. removeElement returns
		// false when the component is absent, so the tools list is tried after the logos list.
		if (comp == itsMainLogo) itsMainLogo = null;
		else if (!itsLogos.removeElement(comp)) itsTools.removeElement(comp);
		itsSpacedTools.removeElement(comp);
		itsInfTools.removeElement(comp);
	}

	private boolean hideable(Object obj)
	{
		if (obj instanceof FISTuiTool) return(((FISTuiTool)obj).getToolHideable());
		if (obj instanceof AwtFISTuiCanvas) return(((AwtFISTuiCanvas)obj).getToolbarHideable());
		return(false);
	}

	/**
	 * Example: insets 2 on every side, space 8, a 30x20 tool and a spaced 40x24 tool give width
	 * 8+30+40+4 = 82 and height 24+4 = 28. Inferior tools count here at their own preferred width.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension aPreferredSize;
		synchronized (AwtFISTuiUtils.getTreeLock(target))
		{
			Insets anInsets = target.insets();
			int aTop = anInsets.top;
			int aLeft = anInsets.left;
			int aBottom = anInsets.bottom;
			int aRight = anInsets.right;

			int aMinW = 0;
			int aMinH = 0;

			boolean aHideableFlag = itsHideable;

			for (int i = 0; i < itsTools.size(); i++)
			{
				Component aComp = (Component)itsTools.elementAt(i);

				if (aComp.isVisible())
				{
					if (itsSpacedTools.contains(aComp)) aMinW += itsSpace;
					Dimension aDim = aComp.preferredSize();
					if (aDim.height > aMinH) aMinH = aDim.height;
					aMinW += aDim.width;

					// Stays true only if hiding is on and every visible member counted so far is
					// hideable.
					aHideableFlag = aHideableFlag & hideable(aComp);
				}
			}

			if (itsMainLogo != null && itsMainLogo.isVisible())
			{
				Dimension aDim = itsMainLogo.preferredSize();
				if (aDim.height > aMinH) aMinH = aDim.height;
				aMinW += aDim.width;

				aHideableFlag = aHideableFlag & hideable(itsMainLogo);
			}

			for (int i = 0; i < itsLogos.size(); i++)
			{
				Component aComp = (Component)itsLogos.elementAt(i);

				if (aComp.isVisible())
				{
					Dimension aDim = aComp.preferredSize();
					// Logo heights are counted without the insets, while tool heights are counted
					// in full.
					if (aDim.height - aTop - aBottom > aMinH) aMinH = aDim.height - aTop - aBottom;
					aMinW += aDim.width;

					aHideableFlag = aHideableFlag & hideable(aComp);
				}
			}

			if (aHideableFlag) aMinH = 0; // ...hidden: 0, shown when auto hideable tool

			aMinH += aTop + aBottom;

			if (aMinH < itsMinHeight) aMinH = itsMinHeight;

			aPreferredSize = new Dimension(aMinW + aLeft + aRight, aMinH);
		}
		return(aPreferredSize);
	}

	/**
	 * Same computation as preferredLayoutSize, using each component's minimum size.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		Dimension aMinimumSize;
		synchronized (AwtFISTuiUtils.getTreeLock(target))
		{
			Insets anInsets = target.insets();
			int aTop = anInsets.top;
			int aLeft = anInsets.left;
			int aBottom = anInsets.bottom;
			int aRight = anInsets.right;

			int aMinW = 0;
			int aMinH = 0;

			boolean aHideableFlag = itsHideable;

			for (int i = 0; i < itsTools.size(); i++)
			{
				Component aComp = (Component)itsTools.elementAt(i);

				if (aComp.isVisible())
				{
					if (itsSpacedTools.contains(aComp)) aMinW += itsSpace;
					Dimension aDim = aComp.minimumSize();
					if (aDim.height > aMinH) aMinH = aDim.height;
					aMinW += aDim.width;

					aHideableFlag = aHideableFlag & hideable(aComp);
				}
			}

			if (itsMainLogo != null && itsMainLogo.isVisible())
			{
				Dimension aDim = itsMainLogo.minimumSize();
				if (aDim.height > aMinH) aMinH = aDim.height;
				aMinW += aDim.width;

				aHideableFlag = aHideableFlag & hideable(itsMainLogo);
			}

			for (int i = 0; i < itsLogos.size(); i++)
			{
				Component aComp = (Component)itsLogos.elementAt(i);

				if (aComp.isVisible())
				{
					Dimension aDim = aComp.minimumSize();
					if (aDim.height - aTop - aBottom > aMinH) aMinH = aDim.height - aTop - aBottom;
					aMinW += aDim.width;

					aHideableFlag = aHideableFlag & hideable(aComp);
				}
			}

			if (aHideableFlag) aMinH = 0; // ...hidden: 0, shown when auto hideable tool

			aMinH += aTop + aBottom;

			if (aMinH < itsMinHeight) aMinH = itsMinHeight;

			aMinimumSize = new Dimension(aMinW + aLeft + aRight, aMinH);
		}
		return(aMinimumSize);
	}

	public void layoutContainer(Container target)
	{
		synchronized (AwtFISTuiUtils.getTreeLock(target))
		{
			Insets anInsets = target.insets();
			int aTop = anInsets.top;
			int aLeft = anInsets.left;
			int aBottom = anInsets.bottom;
			int aRight = anInsets.right;

			Dimension aSize = target.size();
			int aW = aSize.width;
			// aH is the content height between the top and bottom insets; every vertical placement
			// below uses it.
			int aH = aSize.height - aTop - aBottom;

			int aBase = aTop;
			int anInd;

			// ...first reserve space for main logo
			Dimension aDim = null;

			if (itsMainLogo != null && itsMainLogo.isVisible())
			{
				aDim = itsMainLogo.preferredSize();
				// Reserves the main logo width plus a gap on the right before the tools are
				// placed.
				aRight += aDim.width + itsSpace;
			}

			// ...apply logos at left
			anInd = aLeft;
			for (int i = 0; i < itsLogos.size(); i++)
			{
				Component aComp = (Component)itsLogos.elementAt(i);

				if (aComp.isVisible())
				{
					Dimension aDim2 = aComp.preferredSize();
					aComp.reshape(anInd, aBase + (aH - aDim2.height)/2, aDim2.width, aDim2.height);
					anInd += aDim2.width;
				}
			}

			// ...then group separation
			if (anInd != aLeft) anInd += itsSpace;

			// ...then total minimum space
			int[] aValue = new int[2];
			int aMinW = 0;
			int anInfCount = 0;
			// Sums the natural widths of the visible non-inferior tools plus their gaps, and
			// counts the inferior tools, which get their widths later from the leftover space.
			for (int i = 0; i < itsTools.size(); i++)
			{
				Component aComp = (Component)itsTools.elementAt(i);

				if (aComp.isVisible())
				{
					if (itsSpacedTools.contains(aComp)) aMinW += itsSpace;
					if (itsInfTools.contains(aComp))
					{
						anInfCount++;
					}
					else
					{
						if (aComp instanceof FISTuiTool)
						{
							// A tool that reports false adds no width here and is also skipped
							// when the tools are placed.
							if (((FISTuiTool)aComp).getPreferredSizeForH(aH, aValue))
							{
								aMinW += aValue[0];
							}
						}
						else
						{
							aMinW += aComp.preferredSize().width;
						}
					}
				}
			}

			// ...then available space is determined
			int anExtraSpace = aW - anInd - aRight - aMinW;

			// ...then start index must be shifted if all tools are natural size and attempt centering or right justifying
			if (anInfCount <= 0)
			{
				switch(itsAlignment/10)
				{
					case 1: // ...centered
					{
						anInd += anExtraSpace/2; break;
					}
					case 2: // ...right justified
					{
						anInd += anExtraSpace; break;
					}
				}
			}

			// ...lastly apply the tools
			int anAlignment = itsAlignment%10;
			int aCurrentInf = 0;

			for (int i = 0; i < itsTools.size(); i++)
			{
				Component aComp = (Component)itsTools.elementAt(i);

				if (aComp.isVisible())
				{
					// ...group separation
					if (itsSpacedTools.contains(aComp))
					{
						if (anInd == aLeft)
						{
							// A spaced tool at the very start is put at x = itsSpace rather than
							// at the left inset plus the gap: with inset 2 and space 8 it lands at
							// 8, not 10, and an inset of 8 or more leaves it at the inset.
							if (itsSpace > aLeft) anInd = itsSpace;
						}
						else anInd += itsSpace;
					}

					// ...actual tool placement
					int aCompW = -1, aCompH = -1;
					if (aComp instanceof FISTuiTool)
					{
						if (((FISTuiTool)aComp).getPreferredSizeForH(aH, aValue))
						{
							aCompW = aValue[0];
							aCompH = aValue[1];
						}
					}
					else
					{
						Dimension aDim2 = aComp.preferredSize();
						aCompW = aDim2.width;
						aCompH = aDim2.height;
					}
					if (aCompW >= 0 && aCompH >= 0)
					{
						if (itsInfTools.contains(aComp))
						{
							// ...the last inferior tool takes the rounding remainder
							aCurrentInf++;
							if (aCurrentInf == anInfCount)
							{
								// Example: 100 pixels over 3 inferior tools gives 33, 33 and then
								// 100 - 66 = 34.
								aCompW = anExtraSpace - anExtraSpace/anInfCount*(anInfCount - 1);
							} else {
								aCompW = anExtraSpace/anInfCount;
							}
						}

						// Unless a vertical alignment digit applies, the tool keeps its height and
						// sits at the top of the content area.
						int aCompY = aBase;
						switch(anAlignment)
						{
							case 1:
							{
								aCompY += (aH - aCompH)/2; break;
							}
							case 2:
							{
								aCompY += aH - aCompH; break;
							}
							case 5:
							{
								aCompH = aH; break;
							}
						}

						aComp.reshape(anInd, aCompY, aCompW, aCompH);
						anInd += aCompW;
					}
				}
			}

			if (aDim != null)
			{
				int aMainX = aW - aRight;
				int aMainW2 = aDim.width;
				// An inferior main logo grows leftwards to meet the end of the tools. Example:
				// width 500, no insets, logo 50, space 8 gives aMainX 442 and x 450. With tools
				// ending at 300 it becomes 192 wide at x 308.
				if (itsMainLogoInf && anInd < aMainX)
				{
					aMainW2 += aMainX - anInd;
					aMainX = anInd;
				}
				itsMainLogo.reshape(aMainX + itsSpace, aBase + (aH - aDim.height)/2, aMainW2, aDim.height);
			}
		}
	}
}
