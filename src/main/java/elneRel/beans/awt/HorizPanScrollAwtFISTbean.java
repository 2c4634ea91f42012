/*
 * Horizontal scrollbar bean that drives and mirrors the display's horizontal pan. Scrollbar values
 * are the negated pan, so user scrolling writes -value through the client's transform writer, and
 * syncTool2 reads the transform's pan limits back into the bar and marks the tool hideable when
 * there is no room to pan.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;

public class HorizPanScrollAwtFISTbean extends BaseDisplayToolAwtFISTbean
{ 
  private AwtFISTuiScrollbar itsHorizScroll;

  public HorizPanScrollAwtFISTbean()
  { super(); setDontSizeTool(true); setHelpTool("horizpanscroll");
  }

  protected synchronized AwtFISTuiScrollbar getScrollbar()
  { return itsHorizScroll;
  }

  protected boolean makeCustom()
  { itsHorizScroll=new AwtFISTuiScrollbar(0);
    add("Center",itsHorizScroll);
    return true;
  }

  protected void customEnable(boolean visenabled)
  { AwtFISTuiScrollbar tscroll=getScrollbar(); if (tscroll!=null) { if (visenabled) tscroll.enable(); else tscroll.disable(); }
  }

  protected boolean customEvent(Event tevent)
  { if (tevent.id==Event.SCROLL_LINE_UP 
        || tevent.id==Event.SCROLL_LINE_DOWN
        || tevent.id==Event.SCROLL_PAGE_UP 
        || tevent.id==Event.SCROLL_PAGE_DOWN 
        || tevent.id==Event.SCROLL_ABSOLUTE)
    {
      // With no client or no transform writer, the scroll event is still reported as handled.
      FISTrasterTransformWriter tw=null; 
      DisplayFISTclient tclient=getDisplayClient(); AwtFISTuiScrollbar tscroll=getScrollbar();
      if (tclient!=null) tw=tclient.getTransformWriter();
      if (tw!=null)
      { if (tevent.target==tscroll)
        { tw.setPanX(-tscroll.getValue());
        }
        else return false;
      }
      return true;
    }
    else return false;
  }

  protected void customDestroy()
  { if (itsHorizScroll!=null) { itsHorizScroll.destroy(); itsHorizScroll=null; }
  }

  protected boolean toolEnabled(DisplayFISTclient tclient)
  { return true;
  }

  protected void syncTool2(DisplayFISTclient tclient)
  { 
    boolean tvisible=false;
    AwtFISTuiScrollbar tscroll=getScrollbar();
    if (tscroll!=null)
    { FISTrasterTransform xf=tclient.getTransform();
      if (xf!=null) 
      {
        // Pan limits are negated and swapped so the bar runs low to high: minPanX -300 and maxPanX
        // 0 give a range 0 to 300, and panX -120 gives value 120.
        int tinpanspan=-xf.getMaxPanX(), toutpanspan=-xf.getMinPanX();
        int tinpanval=-xf.getPanX(); 
        // An empty or inverted range, such as both limits 0 when nothing can pan, zeroes all three
        // values and leaves the bar reported as not visible.
        if (tinpanspan>=toutpanspan)
        { tvisible=false;
          tinpanspan=tinpanval=toutpanspan=0;
        }
        else tvisible=true;
        tscroll.setValues(tinpanval,tinpanspan,toutpanspan);
      }
    }
    // Hideable exactly when there is no pan range; with no scrollbar or no transform it is also
    // hideable.
    setToolHideable(!tvisible);
  }
}
