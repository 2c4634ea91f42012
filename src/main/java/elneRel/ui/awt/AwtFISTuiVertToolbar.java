package elneRel.ui.awt;

import elneRel.ui.FISTuiTool;
import elneRel.ui.FISTuiToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * A vertical toolbar.
 */
public class AwtFISTuiVertToolbar extends AwtFISTuiPanel implements FISTuiToolbar,
	LayoutManager {

    /**
     * The number of columns for this bar's toolbuttons.
     */
    private int itsNumCols = 1;

    /**
     * The minimum width of the toolbar.
     */
    private int itsMinWidth = 0;

    /**
     * The alignment of the bar; the tens digit gives the vertical,
     * the units digit the horizontal alignment.
     */
    private int itsAlignment = 0;

    /**
     * The extra space in pixels before spaced tools and after the logos.
     */
    private int itsSpace = 8;

    /**
     * Whether this bar is to collapse in width when all its visible children are hideable.
     */
    private boolean itsHideable = false;

    /**
     * A logo to be displayed below the other components.
     */
    private Component itsMainLogo;

    /**
     * The logos at the top of this bar.
     */
    private Vector itsLogos = new Vector();

    /**
     * All the tools of this bar.
     */
    private Vector itsTools = new Vector();

    /**
     * The tools of this bar surrounded by larger space.
     */
    private Vector itsSpacedTools = new Vector();

    /**
     * The tools of this bar that are to stretch in height as much as is possible.
     */
    private Vector itsInfTools = new Vector();

    /**
     * The cells of this bar that are to stretch in width as much as is possible.
     */
    private Vector itsStretches = new Vector();

    /**
     * Constructs the initial state of this toolbar.
     */
    public AwtFISTuiVertToolbar() {
	// The bar is its own layout manager, so every add and remove goes through the hooks below.
	setLayout(this);
    }

    /**
     * Sets the number of columns for this bar's tools.
     */
    public AwtFISTuiVertToolbar setNumCols(int itsNumCols) {
	this.itsNumCols = itsNumCols;
	return this;
    }

    /**
     * Sets the minimum width of this bar.
     */
    public AwtFISTuiVertToolbar setMinWidth(int itsMinWidth) {
	this.itsMinWidth = itsMinWidth;
	return this;
    }

    /**
     * Sets the alignment of this bar.
     */
    public AwtFISTuiVertToolbar setAlignment(int itsAlignment) {
	this.itsAlignment = itsAlignment;
	return this;
    }

    /**
     * Sets the extra space of this bar.
     */
    public AwtFISTuiVertToolbar setSpace(int itsSpace) {
	this.itsSpace = itsSpace;
	return this;
    }

    /*
     * @see
     * elneRel.ui.awt.AwtFISTuiPanel#navableSub
     * (
     * elneRel.ui.awt.AwtFISTuiPanel)
     */
    @Override
    protected boolean navableSub(AwtFISTuiPanel panel) {
	// Navigation only descends into nested toolbars of either orientation.
	return panel instanceof AwtFISTuiHorizToolbar || panel instanceof AwtFISTuiVertToolbar;
    }

    /**
     * Replaces the main logo of this bar.
     */
    public void setMainLogo(Component itsMainLogo) {
	// The old main logo is removed as a child first, so at most one main logo is ever added.
	if (this.itsMainLogo != null)
	    remove(this.itsMainLogo);
	this.itsMainLogo = itsMainLogo;
	if (itsMainLogo != null)
	    add(itsMainLogo);
    }

    /**
     * Adds a logo at the top of this bar.
     */
    public void addLogo(Component component) {
	itsLogos.addElement(component);
	add(component);
    }

    /**
     * Adds a tool to this bar.
     */
    public void addTool(Component component) {
	itsTools.addElement(component);
	add(component);
    }

    /**
     * Adds a tool preceded by extra space to this bar.
     */
    public void addSpacedTool(Component component) {
	// A spaced tool is also an ordinary tool; the extra list only marks the added gap.
	itsTools.addElement(component);
	itsSpacedTools.addElement(component);
	add(component);
    }

    /**
     * Adds a tool that takes up the remaining height to this bar.
     */
    public void addInfTool(Component component) {
	// An infinite tool is also kept in the tool list, so it takes a grid cell like any other.
	itsTools.addElement(component);
	itsInfTools.addElement(component);
	add(component);
    }

    /**
     * Lets the given component stretch in width.
     */
    public void stretch(Component component) {
	// This only marks the component and does not add it; it takes effect only if the component is
	// also a tool.
	itsStretches.addElement(component);
    }

    /**
     * Returns the main logo of this bar.
     */
    public Component getMainLogo() {
	return itsMainLogo;
    }

    /*
     * @see
     * elneRel.ui.FISTuiToolbar#setHideable(boolean
     * )
     */
    @Override
    public void setHideable(boolean itsHideable) {
	this.itsHideable = itsHideable;
    }

    /*
     * @see
     * elneRel.ui.FISTuiToolbar#toolHideability(
     * elneRel.ui.FISTuiTool)
     */
    @Override
    public void toolHideability(FISTuiTool tool) {
	// A relayout is requested only when collapsing is enabled and the size really changed.
	if (itsHideable && AwtFISTuiUtils.needsResizing(this))
	    revalidateParent();
    }

    /*
     * @see
     * java.awt.LayoutManager#addLayoutComponent(java
     * .lang.String, java.awt.Component)
     */
    @Override
    public void addLayoutComponent(String dummy, Component component) {
    }

    /*
     * @see
     * java.awt.LayoutManager#removeLayoutComponent
     * (java.awt.Component)
     */
    @Override
    public void removeLayoutComponent(Component component) {
	// A component is either the main logo, a logo or a tool. The marker lists are cleared in every
	// case, so a removed tool leaves no stale space or stretch mark.
	if (component == itsMainLogo)
	    itsMainLogo = null;
	else if (!itsLogos.removeElement(component))
	    itsTools.removeElement(component);
	itsSpacedTools.removeElement(component);
	itsInfTools.removeElement(component);
    }

    /**
     * Returns whether the given object is hideable.
     *
     * @param object
     *                the object to be tested.
     * @return Whether the given object is hideable.
     */
    private boolean hideable(Object object) {
	// Components that are neither tools nor canvases count as not hideable, so they keep the bar
	// from collapsing.
	if (object instanceof FISTuiTool)
	    return ((FISTuiTool) object).getToolHideable();
	if (object instanceof AwtFISTuiCanvas)
	    return ((AwtFISTuiCanvas) object).getToolbarHideable();
	return false;
    }

    /*
     * @see
     * java.awt.LayoutManager#preferredLayoutSize(
     * java.awt.Container)
     */
    @Override
    public Dimension preferredLayoutSize(Container container) {
	synchronized (AwtFISTuiUtils.getTreeLock(container)) {
	    Insets insets = container.insets();
	    int i, j = 0, h, w;
	    int top = insets.top, left = insets.left;
	    int bottom = insets.bottom, right = insets.right;
	    int maxWidth = 0, totalHeight = 0;
	    // Tools fill rows left to right, itsNumCols per row. Each column keeps its widest tool;
	    // for example, with two columns and tools 30, 50, 40, 20 wide the columns are 40 and 50.
	    int[] colMaxWidths = new int[itsNumCols];
	    // Starts as the bar's own setting and is cleared by any visible child that is not
	    // hideable.
	    boolean hideable = itsHideable;
	    // the inner loop advances i over one row
	    for (i = 0; i < itsTools.size();) {
		int rowWidth = 0, rowMaxHeight = 0;
		for (int col = 0; col < itsNumCols; col++) {
		    Component component = (Component) itsTools.elementAt(i);
		    if (component.isVisible()) {
			Dimension size = component.preferredSize();
			if (size.width > colMaxWidths[col])
			    colMaxWidths[col] = size.width;
			rowWidth += size.width;
			h = size.height;
			// A spaced tool's gap counts toward its row's height, so one spaced tool makes the
			// whole row taller.
			if (itsSpacedTools.contains(component))
			    h += itsSpace;
			if (h > rowMaxHeight)
			    rowMaxHeight = h;
			hideable &= hideable(component);
		    }
		    // A final partial row ends the inner loop early; it still adds its height below.
		    if (++i >= itsTools.size())
			break;
		}
		if (rowWidth > maxWidth)
		    maxWidth = rowWidth;
		totalHeight += rowMaxHeight;
	    }
	    int totalColsWidth = 0;
	    for (i = 0; i < itsNumCols; i++)
		totalColsWidth += colMaxWidths[i];
	    // The sum of the column maxima may exceed any single row, since the widest cells can come
	    // from different rows.
	    if (totalColsWidth > maxWidth)
		maxWidth = totalColsWidth;
	    if (itsMainLogo != null && itsMainLogo.isVisible()) {
		Dimension size = itsMainLogo.preferredSize();
		if (size.width > maxWidth)
		    maxWidth = size.width;
		totalHeight += size.height;
		hideable &= hideable(itsMainLogo);
	    }
	    for (j = 0; j < itsLogos.size(); j++) {
		Component component = (Component) itsLogos.elementAt(j);
		if (component.isVisible()) {
		    Dimension size = component.preferredSize();
		    if (size.width > maxWidth)
			maxWidth = size.width;
		    totalHeight += size.height;
		    hideable &= hideable(component);
		}
	    }
	    // When every visible child is hideable, the content width collapses to zero, leaving only
	    // the insets and the minimum width.
	    if (hideable)
		maxWidth = 0;
	    w = maxWidth + (left + right);
	    if (w < itsMinWidth)
		w = itsMinWidth;
	    return new Dimension(left + w + right, top + totalHeight + bottom);
	}
    }

    /*
     * @see
     * java.awt.LayoutManager#minimumLayoutSize(java
     * .awt.Container)
     */
    @Override
    public Dimension minimumLayoutSize(Container container) {
	synchronized (AwtFISTuiUtils.getTreeLock(container)) {
	    Insets insets = container.insets();
	    int i, j = 0, h, w;
	    int top = insets.top, left = insets.left;
	    int bottom = insets.bottom, right = insets.right;
	    int maxWidth = 0, totalHeight = 0;
	    // This mirrors preferredLayoutSize but uses minimum sizes throughout.
	    int[] colMaxWidths = new int[itsNumCols];
	    boolean hideable = itsHideable;
	    // the inner loop advances i over one row
	    for (i = 0; i < itsTools.size();) {
		int rowWidth = 0, rowMaxHeight = 0;
		for (int col = 0; col < itsNumCols; col++) {
		    Component component = (Component) itsTools.elementAt(i);
		    if (component.isVisible()) {
			Dimension size = component.minimumSize();
			if (size.width > colMaxWidths[col])
			    colMaxWidths[col] = size.width;
			rowWidth += size.width;
			h = size.height;
			if (itsSpacedTools.contains(component))
			    h += itsSpace;
			if (h > rowMaxHeight)
			    rowMaxHeight = h;
			hideable &= hideable(component);
		    }
		    if (++i >= itsTools.size())
			break;
		}
		if (rowWidth > maxWidth)
		    maxWidth = rowWidth;
		totalHeight += rowMaxHeight;
	    }
	    int totalColsWidth = 0;
	    for (i = 0; i < itsNumCols; i++)
		totalColsWidth += colMaxWidths[i];
	    if (totalColsWidth > maxWidth)
		maxWidth = totalColsWidth;
	    if (itsMainLogo != null && itsMainLogo.isVisible()) {
		Dimension size = itsMainLogo.minimumSize();
		if (size.width > maxWidth)
		    maxWidth = size.width;
		totalHeight += size.height;
		hideable &= hideable(itsMainLogo);
	    }
	    for (j = 0; j < itsLogos.size(); j++) {
		Component component = (Component) itsLogos.elementAt(j);
		if (component.isVisible()) {
		    Dimension size = component.minimumSize();
		    if (size.width > maxWidth)
			maxWidth = size.width;
		    totalHeight += size.height;
		    hideable &= hideable(component);
		}
	    }
	    // The collapse works as in preferredLayoutSize: if every visible child is hideable, the
	    // content width is zero.
	    if (hideable)
		maxWidth = 0;
	    w = maxWidth + (left + right);
	    if (w < itsMinWidth)
		w = itsMinWidth;
	    return new Dimension(left + w + right, top + totalHeight + bottom);
	}
    }

    /*
     * @see
     * java.awt.LayoutManager#layoutContainer(java.
     * awt.Container)
     */
    @Override
    public void layoutContainer(Container container) {
	synchronized (AwtFISTuiUtils.getTreeLock(container)) {
	    Insets insets = container.insets();
	    int i;
	    boolean ref;
	    int top = insets.top, left = insets.left;
	    int bottom = insets.bottom, right = insets.right;
	    Dimension size = container.size();
	    int contentWidth = size.width - left - right;
	    int curX = left, curY = top;
	    // The main logo is pinned to the bottom and centred; bottom grows by its height plus
	    // itsSpace, so the tools stop above it.
	    if (itsMainLogo != null && itsMainLogo.isVisible()) {
		Dimension logoSize = itsMainLogo.preferredSize();
		bottom += logoSize.height;
		itsMainLogo.reshape(curX + (contentWidth - logoSize.width) / 2,
			size.height - bottom, logoSize.width,
			logoSize.height);
		bottom += itsSpace;
	    }
	    for (i = 0; i < itsLogos.size(); i++) {
		Component component = (Component) itsLogos.elementAt(i);
		if (component.isVisible()) {
		    Dimension logoSize = component.preferredSize();
		    component.reshape(curX + (contentWidth - logoSize.width) / 2, curY,
			    logoSize.width, logoSize.height);
		    curY += logoSize.height;
		}
	    }
	    // The gap after the logos is added only if at least one logo was placed.
	    if (curY != top)
		curY += itsSpace;
	    int[] colMaxWidths = new int[itsNumCols];
	    int h, nInf = 0, infH, totalHeight = 0;
	    // The first pass only measures: column widths, the height of the fixed rows and the count
	    // of infinite tools. Infinite tools add no height here.
	    for (i = 0; i < itsTools.size(); i += itsNumCols) {
		int maxHeight = 0;
		ref = false;
		for (int col = 0; col < itsNumCols && i + col < itsTools.size(); col++) {
		    Component component = (Component) itsTools.elementAt(i + col);
		    if (component.isVisible()) {
			Dimension toolSize = component.preferredSize();
			if (toolSize.width > colMaxWidths[col])
			    colMaxWidths[col] = toolSize.width;
			if (itsInfTools.contains(component))
			    nInf++;
			else if (toolSize.height > maxHeight)
			    maxHeight = toolSize.height;
			if (!ref && itsSpacedTools.contains(component)) {
			    totalHeight += itsSpace;
			    ref = true;
			}
		    }
		}
		totalHeight += maxHeight;
	    }
	    // This is the leftover vertical space. For example, a 400 high bar with curY 50, bottom 30
	    // and 200 of tools leaves 120.
	    h = size.height - curY - bottom - totalHeight;
	    // Each infinite tool receives the whole leftover height, not a share of it.
	    infH = h;
	    // Vertical alignment only applies when no infinite tool takes up the leftover. A tens
	    // digit of 1 centres the tools and 2 pushes them to the bottom.
	    if (nInf <= 0)
		switch (itsAlignment / 10) {
		case 1:
		    curY += h / 2;
		    break;
		case 2:
		    curY += h;
		}
	    int maxHeight, totalWidth, xAdd;
	    boolean stretch;
	    int superCol = 0;
	    // the placing loop advances i over one row
	    for (i = 0; i < itsTools.size();) {
		maxHeight = 0;
		totalWidth = 0;
		stretch = false;
		ref = false;
		for (int col = 0; col < itsNumCols && i + col < itsTools.size(); col++) {
		    Component component = (Component) itsTools.elementAt(i + col);
		    if (component.isVisible()) {
			Dimension toolSize = component.preferredSize();
			h = toolSize.height;
			if (itsInfTools.contains(component))
			    h = infH;
			// All columns but the last use the column maximum; the last uses the tool's own width.
			if (col < itsNumCols - 1) {
			    totalWidth += colMaxWidths[col];
			} else
			    totalWidth += toolSize.width;
			if (h > maxHeight)
			    maxHeight = h;
			if (!ref && itsSpacedTools.contains(component)) {
			    // At the very top, the gap replaces the inset instead of adding to it.
			    if (curY == top) {
				if (itsSpace > top)
				    curY = itsSpace;
			    } else
				curY += itsSpace;
			    ref = true;
			}
		    }
		}
		// The units digit selects horizontal alignment: 1 centres, 2 aligns right, and 5
		// stretches. Case 5 falls through on purpose, so stretched rows start at the current
		// column group like left-aligned ones.
		switch (itsAlignment % 10) {
		case 1:
		    xAdd = (contentWidth - totalWidth) / 2;
		    break;
		case 2:
		    xAdd = contentWidth - totalWidth;
		    break;
		case 5:
		    stretch = true;
		default:
		    xAdd = superCol;
		}
		for (int col = 0; col < itsNumCols; col++) {
		    Component component = (Component) itsTools.elementAt(i);
		    if (component.isVisible()) {
			Dimension toolSize = component.preferredSize();
			int width = toolSize.width;
			if (stretch || itsStretches.contains(component)) {
			    int cellWidth;
			    if (col < itsNumCols - 1)
				cellWidth = colMaxWidths[col];
			    else
				cellWidth = size.width - right - curX - xAdd;
			    if (cellWidth > width)
				width = cellWidth;
			}
			h = toolSize.height;
			if (itsInfTools.contains(component))
			    h = infH;
			else if (itsAlignment / 10 == 5)
			    h = maxHeight;
			component.reshape(curX + xAdd, curY, width, h);
			// The offset advances by the column maximum even if this tool is narrower, keeping
			// columns aligned across rows.
			xAdd += colMaxWidths[col];
		    }
		    if (++i >= itsTools.size())
			break;
		}
		curY += maxHeight;
		// When a row reaches the bottom area, placement wraps to the top. Later rows shift right
		// by the total column width, forming another column group.
		if (curY >= size.height - bottom) {
		    curY = top;
		    for (int col = 0; col < itsNumCols; col++)
			superCol += colMaxWidths[col];
		}
	    }
	}
    }
}
