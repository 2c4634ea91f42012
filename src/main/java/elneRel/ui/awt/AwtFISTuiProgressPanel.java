/*
 * Shows a progress object as a vertical stack: one bar and a styled-text label for the overall
 * count, then one bar per named sub-progress. setProgress stops monitoring the old object and
 * removes its widgets, then builds widgets for the new object and monitors it. Each revision
 * notice for that object reaches monitoredObjRevised, which copies totals and completed counts
 * into the bars and rewrites the label. setHorizontal rebuilds the same widgets with the other bar
 * orientation.
 */
package elneRel.ui.awt;

import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.FISTtextUtils;
import elneRel.ui.FISTuiProgressPanel;

import java.awt.BorderLayout;
import java.awt.Container;

public class AwtFISTuiProgressPanel
    extends AwtFISTuiPanel
    implements FISTuiProgressPanel
{
//
//  Instance fields:
//
    private FISTprogress itsProgress = null;
    /**
     * Orientation given to each progress bar when make creates it, so changing it needs a full
     * rebuild.
     */
    private boolean itsHoriz = true;
//
//  Instance fields, dependent on constructed state:
//
    private AwtFISTuiVertToolbar itsToolbar;
    private String itsTopName;
    private boolean itsTopPlus1;
    private AwtFISTuiProgress itsTopProgress;
    private AwtFISTuiLabel itsTopLabel;
    /**
     * itsSubProgresses[i] shows the sub-progress named itsSubNames[i]; make sets both arrays
     * together and unmake clears them together.
     */
    private String[] itsSubNames;
    private AwtFISTuiProgress[] itsSubProgresses;

    public
    AwtFISTuiProgressPanel()
    {
	super();
	setLayout(new BorderLayout());
    }
//
//--------------------------------------------------------------------------------
//
    private void
    make()
    {
	// With no progress object nothing is built, so the panel stays empty and a rebuild from
	// setHorizontal does nothing.
	if (itsProgress == null)
	{
	    return;
	}

	itsToolbar = new AwtFISTuiVertToolbar().setAlignment(15);
	itsTopName = itsProgress.getName();
	itsTopPlus1 = itsProgress.getPlus1();
	itsToolbar.addTool(itsTopProgress = new AwtFISTuiProgress(itsHoriz));
	itsToolbar.addTool(itsTopLabel = new AwtFISTuiLabel(""));

	itsSubNames = itsProgress.getSubNames();
	if (itsSubNames != null)
	{
	    itsSubProgresses = new  AwtFISTuiProgress[itsSubNames.length];
	    for (int i = 0; i < itsSubNames.length; i++)
	    {
		itsToolbar.addTool(itsSubProgresses[i] = new AwtFISTuiProgress(itsHoriz));
	    }
	}
	add("Center", itsToolbar);
    }
    
    private void
    unmake()
    {
	if (itsToolbar != null)
	{
	    // Removing the old toolbar keeps the next make from stacking a second one in the panel.
	    remove(itsToolbar);
	    itsToolbar = null;
	}
	itsTopName = null;
	itsTopProgress = null;
	itsTopLabel = null;
	itsSubNames = null;
	itsSubProgresses = null;
    }
//
//--------------------------------------------------------------------------------
//
    private void
    doReval()
    {
	// Revalidating the parent lets the layout account for a toolbar that was just added or
	// removed.
	Container p = getParent();
	if (p != null)
	{
	    AwtFISTuiUtils.revalidate(p);
	}
    }
//
//--------------------------------------------------------------------------------
//
    protected void
    monitoredObjRevised(FISTobj tobj)
    {
	if (tobj == itsProgress)
	{
	    int total = itsProgress.getTotal();
	    int completed = itsProgress.getCompleted();
	    if (itsTopProgress != null)
	    {
		itsTopProgress.set(total, completed);
	    }
	    if (itsTopLabel != null)
	    {
		String s;
		// With total 10, completed 3 and the plus-one flag set, the label reads the name, bold 4,
		// then / bold 10; a negative total drops the / part; completed at or past a non-negative
		// total gives Complete., which also covers total 0 unless completed is negative, the only
		// case that leaves the label empty.
		if (total >= 0 && completed >= total)
		{
		    s = "Complete.";
		}
		else if (total == 0)
		{
		    s = "";
		}
		else
		{
		    s = itsTopName + " <B>" + FISTtextUtils.comma(completed + (itsTopPlus1 ? 1 : 0)) + "</B>";
		    if (total > 0)
		    {
			s += " / <B>" + FISTtextUtils.comma(total) + "</B>.";
		    }
		    else
		    {
			s += ".";
		    }
		}
		itsTopLabel.setStyledText(s);
	    }
	    if (itsSubNames != null)
	    {
		for (int i = 0; i < itsSubNames.length; i++)
		{
		    // A sub-progress absent at this moment is skipped, and its bar keeps its previous
		    // values.
		    FISTprogress p = itsProgress.getSub(itsSubNames[i]);
		    if (p != null)
		    {
			itsSubProgresses[i].set(p.getTotal(), p.getCompleted());
		    }
		}
	    }
	}
	else
	{
	    super.monitoredObjRevised(tobj);
	}
    }
//
//--------------------------------------------------------------------------------
//
    public void
    setProgress(FISTprogress progress)
    {
	// Setting the same object again causes no rebuild or re-monitoring.
	if (progress == itsProgress)
	{
	    return;
	}
	if (itsProgress != null)
	{
	    // Monitoring stops before the widgets are torn down, and for the new object it starts only
	    // after make, so revision handling meets widgets built for the current object.
	    unmonitor(itsProgress);
	    unmake();
	    deref(itsProgress);
	}
	itsProgress = progress;
	if (itsProgress != null)
	{
	    ref(itsProgress);
	    make();
	    monitor(itsProgress);
	}
	doReval();
    }

    public void
    setHorizontal(boolean b)
    {
	if (b != itsHoriz)
	{
	    itsHoriz = b;
	    unmake();
	    make();
	    doReval();
	}
    }
}

// EOF
