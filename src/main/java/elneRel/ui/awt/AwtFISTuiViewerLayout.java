/*
 * Arranges the children of an AWT container by the name each was added under. Each name picks one
 * list per region, and the lists are sized and placed in a fixed nesting order. addLayoutComponent
 * and removeLayoutComponent keep these lists and the single nvstretch component.
 * preferredLayoutSize and minimumLayoutSize share one summing pass, and layoutContainer cuts the
 * interior rectangle from the outside in, ending with the viewer area. Invisible components are
 * skipped when measuring and placing, and when no viewer-area component is visible the nvstretch
 * component takes the space the viewer area would have used.
 */
package elneRel.ui.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Each list keeps insertion order, which is the order its components are stacked or placed side by
 * side.
 */
public class AwtFISTuiViewerLayout implements LayoutManager
{
    //------------------------ F I E L D S ------------------------------------

    private Vector itsViewers = new Vector();
    private Vector itsViewerTops = new Vector();
    private Vector itsViewerBottoms = new Vector();
    private Vector itsViewerLefts = new Vector();
    private Vector itsViewerRights = new Vector();
    private Vector itsTops = new Vector();
    private Vector itsBottoms = new Vector();
    private Vector itsLefts = new Vector();
    /**
     * Index 0 ends up at the right edge, because layout takes each right from the right side of
     * what is left; this is why "rightright" entries are inserted at index 0.
     */
    private Vector itsRights = new Vector();
    private Vector itsPanelLefts = new Vector();
    /**
     * Only addLayoutComponent and removeLayoutComponent touch this list; sizing and layout never
     * read it, so hidden components are neither measured nor reshaped.
     */
    private Vector itsHiddens = new Vector();

    /**
     * Set by any name carrying "-nvstretch", and a later such add replaces it; the component also
     * stays in its region list.
     */
    private Component itsNvStretchComp = null;

    //------------------------ M E T H O D S ----------------------------------

    public Component getNvStretchComp()
    {
        return itsNvStretchComp;
    }

    public void addLayoutComponent(String pName, Component pComp)
    {
        // A null name or component is ignored, so nothing is recorded, not even the nvstretch
        // marker.
        if (pComp == null || pName == null) return;
        String tmpLc = pName.toLowerCase();
        // The match is case-insensitive because the name was lowercased first; only the first
        // occurrence is stripped.
        int nvstPos = tmpLc.indexOf("-nvstretch");
        if (nvstPos >= 0)
        {
            itsNvStretchComp = pComp;
            // 10 is the length of "-nvstretch"; for example "Top-NvStretch" becomes "top", and the
            // component is filed under tops as well.
            tmpLc = tmpLc.substring(0, nvstPos)
                + tmpLc.substring(nvstPos + 10);
        }
        // Names that match no region are dropped silently, although an nvstretch marker on them
        // has already been recorded above. Adding the same component twice stores it twice.
        if (tmpLc.equals("viewer")) itsViewers.addElement(pComp);
        else if (tmpLc.equals("viewer_top")) itsViewerTops.addElement(pComp);
        else if (tmpLc.equals("viewer_bottom")) itsViewerBottoms.addElement(pComp);
        else if (tmpLc.equals("viewer_left")) itsViewerLefts.addElement(pComp);
        else if (tmpLc.equals("viewer_right")) itsViewerRights.addElement(pComp);
        else if (tmpLc.equals("top")) itsTops.addElement(pComp);
        else if (tmpLc.equals("bottom")) itsBottoms.addElement(pComp);
        else if (tmpLc.equals("left")) itsLefts.addElement(pComp);
        else if (tmpLc.equals("right")) itsRights.addElement(pComp);
        else if (tmpLc.equals("rightright")) itsRights.insertElementAt(pComp, 0);
        else if (tmpLc.equals("panel_left")) itsPanelLefts.addElement(pComp);
        else if (tmpLc.equals("hidden")) itsHiddens.addElement(pComp);
    }

    public void removeLayoutComponent(Component pComp)
    {
        // The short-circuit || stops at the first list that held the component, so one call
        // removes a single occurrence; the empty body means the chain runs only for its removals.
        if (itsViewers.removeElement(pComp)
            || itsViewerTops.removeElement(pComp)
            || itsViewerBottoms.removeElement(pComp)
            || itsViewerLefts.removeElement(pComp)
            || itsViewerRights.removeElement(pComp)
            || itsTops.removeElement(pComp)
            || itsBottoms.removeElement(pComp)
            || itsLefts.removeElement(pComp)
            || itsRights.removeElement(pComp)
            || itsPanelLefts.removeElement(pComp)
            || itsHiddens.removeElement(pComp))
        { }
        // Cleared apart from the lists, since the nvstretch component also sits in a region list.
        if (pComp == itsNvStretchComp) itsNvStretchComp = null;
    }

    private Dimension sharedCompSize(Object pObj, boolean pPreferred)
    {
        // Null also gives null here, because instanceof is false for null; every caller treats
        // null as "skip this one".
        if (pObj instanceof Component == false) return null;
        Component tmpC = (Component)pObj;
        if (tmpC.isVisible() == false) return null;
        // Preferred size serves preferredLayoutSize and layoutContainer; minimum size serves
        // minimumLayoutSize.
        return pPreferred ? tmpC.preferredSize() : tmpC.minimumSize();
    }

    private Dimension sharedLayoutSize(Container pCont, boolean pPreferred)
    {
        // Synchronizes on the object returned by AwtFISTuiUtils.getTreeLock for this container, as
        // layoutContainer also does.
        synchronized(AwtFISTuiUtils.getTreeLock(pCont))
        {
            Insets insets = pCont.insets();
            int itop = insets.top;
            int ileft = insets.left;
            int ibottom = insets.bottom;
            int iright = insets.right;

            // Preferred/Minimum Size
            // (1) viewer_left's + viewer_right's + first visible viewer side by side
            // (2) viewer_top's + viewer_bottom's stacked on (1)
            // (3) left's + right's beside (2)
            // (4) top's + bottom's stacked on (3)
            // (5) panel_left's beside (4)

            int tmpWidth = 0;
            int tmpHeight = 0;
            Dimension tmpD;
            int i;

            // (1) viewer_left's + viewer_right's
            for (i = 0; i < itsViewerLefts.size(); i++)
            {
                // Side-by-side groups add widths and keep the tallest height. For example, a
                // 50x100 viewer_left and a 200x300 viewer give 250x300.
                tmpD = sharedCompSize(itsViewerLefts.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                }
            }
            for (i = 0; i < itsViewerRights.size(); i++)
            {
                tmpD = sharedCompSize(itsViewerRights.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                }
            }

            // (1) first visible viewer
            for (i = 0; i < itsViewers.size(); i++)
            {
                // Only the first visible viewer counts, matching layoutContainer, which gives the
                // remaining space to one viewer; later viewers add nothing.
                tmpD = sharedCompSize(itsViewers.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                    break;
                }
            }

            // (2) viewer_top's + viewer_bottom's
            for (i = 0; i < itsViewerTops.size(); i++)
            {
                tmpD = sharedCompSize(itsViewerTops.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    // Stacked groups keep the widest width and add heights; continuing the
                    // example, a 400x20 viewer_top makes 400x320.
                    if (tmpD.width > tmpWidth) tmpWidth = tmpD.width ;
                    tmpHeight += tmpD.height;
                }
            }

            for (i = 0; i < itsViewerBottoms.size(); i++)
            {
                tmpD = sharedCompSize(itsViewerBottoms.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    if (tmpD.width > tmpWidth) tmpWidth = tmpD.width;
                    tmpHeight += tmpD.height;
                }
            }
            
            // (3) left's + right's
            for (i = 0; i < itsLefts.size(); i++)
            {
                // A 30x500 left then makes 430x500; the height maximum here compares against the
                // whole stack built so far.
                tmpD = sharedCompSize(itsLefts.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                }
            }

            for (i = 0; i < itsRights.size(); i++)
            {
                tmpD = sharedCompSize(itsRights.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                }
            }

            // (4) top's + bottom's
            for (i = 0; i < itsTops.size(); i++)
            {
                tmpD = sharedCompSize(itsTops.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    if (tmpD.width > tmpWidth) tmpWidth = tmpD.width ;
                    tmpHeight += tmpD.height;
                }
            }

            for (i = 0; i < itsBottoms.size(); i++)
            {
                tmpD = sharedCompSize(itsBottoms.elementAt(i), pPreferred );
                if (tmpD != null)
                {
                    if (tmpD.width > tmpWidth) tmpWidth = tmpD.width;
                    tmpHeight += tmpD.height;
                }
            }

            // (5) panel_left's
            for (i = 0; i < itsPanelLefts.size(); i++)
            {
                // Panel lefts wrap everything, so each one's height is compared with the stack
                // from steps 1 to 4.
                tmpD = sharedCompSize(itsPanelLefts.elementAt(i), pPreferred);
                if (tmpD != null)
                {
                    tmpWidth += tmpD.width;
                    if (tmpD.height > tmpHeight) tmpHeight = tmpD.height;
                }
            }

            // Insets are added once around the total; with insets of 5 on every side, 430x500
            // becomes 440x510.
            return new Dimension(tmpWidth + ileft + iright,
                    tmpHeight + itop + ibottom);
        }
    }

    public Dimension preferredLayoutSize(Container pCont)
    {
        return sharedLayoutSize(pCont, true);
    }

    public Dimension minimumLayoutSize(Container pCont)
    {
        return sharedLayoutSize(pCont, false);
    }

    private boolean allEmpty(Vector pVe)
    {
        int i;
        Object tmpO;
        for (i = 0; i < pVe.size(); i++)
        {
            tmpO = pVe.elementAt(i);
            // A vector with no entries also counts as empty, as do entries that are not
            // Components.
            if (tmpO instanceof Component && ((Component)tmpO).isVisible()) return false;
        }
        return true;
    }

    public void layoutContainer(Container pCont)
    {
        synchronized(AwtFISTuiUtils.getTreeLock(pCont))
        {
            int i;
            Insets insets = pCont.insets();
            int itop = insets.top;
            int ileft = insets.left;
            int ibottom = insets.bottom;
            int iright = insets.right;

            Dimension contS = pCont.size();

            // Layout algorithm
            // (1) Reshape panel_left's, top's, bottom's, left's and right's,
            //     shrinking the remaining rectangle
            // (2) If no viewer component is visible, the nvstretch component
            //     fills the remaining rectangle; otherwise reshape
            //     (2.1) viewer_top's
            //     (2.2) viewer_bottom's
            //     (2.3) viewer_left's
            //     (2.4) viewer_right's
            // (3) The first visible viewer fills the remaining rectangle

            int x = ileft;
            int y = itop;
            // The remaining rectangle; no step clamps w or h, so wide or tall edges can push them
            // to zero or below.
            int w = contS.width - ileft - iright;
            int h = contS.height - itop - ibottom;
            Component tmpC, tmpNvSt = null;
            Dimension tmpD;

            // (1)
            boolean b1 = true;
            boolean isAllEmpty = allEmpty(itsViewers)
                                && allEmpty(itsViewerTops)
                                && allEmpty(itsViewerBottoms)
                                && allEmpty(itsViewerLefts)
                                && allEmpty(itsViewerRights);
            // When any viewer-area component is visible, tmpNvSt stays null, the comparisons below
            // never match, and the nvstretch component is placed like any other member of its
            // list.
            if (isAllEmpty) tmpNvSt = itsNvStretchComp;
            // The nvstretch component takes the remaining space if no viewer component is shown

            for (i = 0; i < itsPanelLefts.size(); i++)
            {
                tmpC = (Component)itsPanelLefts.elementAt(i);
                tmpD = sharedCompSize(tmpC, b1);
                if (tmpD == null || tmpC == tmpNvSt) continue;

                // Panel lefts are placed before tops, so they span the full interior height; each
                // one shifts x right by its width.
                tmpC.reshape( x, y, tmpD.width, h);
                x += tmpD.width;
                w -= tmpD.width;
            }

            for (i = 0; i < itsTops.size(); i++)
            {
                tmpC = (Component)itsTops.elementAt(i);
                tmpD = sharedCompSize(tmpC, b1);
                if (tmpD == null || tmpC == tmpNvSt) continue;

                // Tops span the width left after the panel lefts, and each one moves the remaining
                // top edge down.
                tmpC.reshape(x, y, w, tmpD.height);
                y += tmpD.height;
                h -= tmpD.height;
            }

            for (i = 0; i < itsBottoms.size(); i++)
            {
                tmpC = (Component)itsBottoms.elementAt(i);
                tmpD = sharedCompSize(tmpC, b1);
                if (tmpD == null || tmpC == tmpNvSt) continue;

                // Height shrinks before the reshape, so each bottom sits just above the previous
                // one and the first in the list is lowest.
                h -= tmpD.height;
                tmpC.reshape( x, y + h, w, tmpD.height);
            }

            for (i = 0; i < itsLefts.size(); i++)
            {
                tmpC = (Component)itsLefts.elementAt(i);
                tmpD = sharedCompSize(tmpC, b1);
                if (tmpD == null || tmpC == tmpNvSt) continue;

                // Lefts span only the height left between the tops and the bottoms.
                tmpC.reshape(x, y, tmpD.width, h);
                x += tmpD.width;
                w -= tmpD.width;
            }

            for (i = 0; i < itsRights.size(); i++)
            {
                tmpC = (Component)itsRights.elementAt(i);
                tmpD = sharedCompSize(tmpC, b1);
                if (tmpD == null || tmpC == tmpNvSt) continue;
                
                // The same shrink-first order on the right puts list index 0 against the right
                // edge. Example: with w 300, rights of width 40 and 60 land at x+260 and x+200,
                // leaving w 200.
                w -= tmpD.width;
                tmpC.reshape( x + w, y, tmpD.width, h);
            }

            // (2)
            if (isAllEmpty)
            {
                // If the remaining area is empty or there is no nvstretch component, nothing is
                // reshaped here, and the nvstretch component keeps its earlier bounds.
                if (w > 0 && h > 0 && tmpNvSt != null)
                    tmpNvSt.reshape(x,y,w,h);
            } else
            {
                // (2.1)
                for (i = 0; i < itsViewerTops.size(); i++)
                {
                    tmpC = (Component)itsViewerTops.elementAt(i);
                    tmpD = sharedCompSize(tmpC, b1);
                    if (tmpD == null) continue;

                    // The viewer-area edges repeat the outer order, without the nvstretch
                    // exclusion.
                    tmpC.reshape( x, y, w, tmpD.height);
                    y += tmpD.height;
                    h -= tmpD.height;
                }

                // (2.2)
                for (i = 0; i < itsViewerBottoms.size(); i++)
                {
                    tmpC = (Component)itsViewerBottoms.elementAt(i);
                    tmpD = sharedCompSize(tmpC, b1);
                    if (tmpD == null) continue;

                    h -= tmpD.height;
                    tmpC.reshape( x, y + h, w, tmpD.height);
                }

                // (2.3)
                for (i = 0; i < itsViewerLefts.size(); i++)
                {
                    tmpC = (Component)itsViewerLefts.elementAt(i);
                    tmpD = sharedCompSize(tmpC, b1);
                    if (tmpD == null) continue;

                    tmpC.reshape( x, y, tmpD.width, h);
                    x += tmpD.width;
                    w -= tmpD.width;
                }

                // (2.4)
                for (i = 0; i < itsViewerRights.size(); i++)
                {
                    tmpC = (Component)itsViewerRights.elementAt(i);
                    tmpD = sharedCompSize(tmpC, b1);
                    if (tmpD == null) continue;
                    
                    w -= tmpD.width;
                    tmpC.reshape( x + w, y, tmpD.width, h);
                }
                
                // (3)
                
                if (w > 0 && h > 0)
                {
                    for (i = 0; i < itsViewers.size(); i++)
                    {
                        tmpC = (Component)itsViewers.elementAt(i);
                        // Only the first visible viewer is sized; any later visible viewers are
                        // not reshaped.
                        if ( ! tmpC.isVisible()) continue;
                        
                        tmpC.reshape( x, y, w, h);
                        break;
                    }
                }
            }
        }
    }
}
