package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;
import java.awt.Scrollbar;

/**
 * Implements a vertical scrollbar for the associated client to provide
 * panning control to the client.
 *
 **/
public class VertPanScrollAwtFISTbean extends BaseDisplayToolAwtFISTbean {

  //-----------------------------------------------------------------------
  // Members
  //-----------------------------------------------------------------------
  private AwtFISTuiScrollbar itsVertScroll;

  //-----------------------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------------------
  public VertPanScrollAwtFISTbean() {
    setDontSizeTool(true);
    setHelpTool("vertpanscroll");
  }

  //-----------------------------------------------------------------------
  // Default component data and operations
  //-----------------------------------------------------------------------
  protected synchronized AwtFISTuiScrollbar getScrollbar() {
    return itsVertScroll;
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to create custom components or perform custom
    * operations.
    *
    **/
  protected boolean makeCustom() {
    // Must exist before customEnable, customEvent or syncTool2 can act on it; each of those skips
    // its work while the scrollbar is null.
    itsVertScroll = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);
    add("Center", itsVertScroll);
    return true;
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to perform custom enable/disable operations.
    *
    **/
  protected void customEnable(boolean toEnable) {
    AwtFISTuiScrollbar scrollbar = getScrollbar();
    if (scrollbar != null) {
      if (toEnable) {
        scrollbar.enable();
      }
      else {
        scrollbar.disable();
      }
    }
  }

  //-----------------------------------------------------------------------
  /** Allows the gadget to consume AWT events that do not belong
    * to the default button operation. If the event is consumed, true
    * should be returned. Used in subclasses.
    *
    **/
  protected boolean customEvent(Event evt) {
    // All scroll event kinds are handled the same way, by reading the scrollbar's resulting value.
    if (evt.id == Event.SCROLL_LINE_UP ||
        evt.id == Event.SCROLL_LINE_DOWN ||
        evt.id == Event.SCROLL_PAGE_UP ||
        evt.id == Event.SCROLL_PAGE_DOWN ||
        evt.id == Event.SCROLL_ABSOLUTE) {
  
      FISTrasterTransformWriter ttw = null;
      DisplayFISTclient tclient = getDisplayClient();
      AwtFISTuiScrollbar scrollbar = getScrollbar();
  
      if (tclient != null) {
        ttw = tclient.getTransformWriter();
      }
  
      if (ttw != null) {
        // Scroll events from other components are passed on unconsumed. With no client or writer,
        // scroll events are still consumed but ignored.
        if (evt.target != scrollbar) {
          return false;
        }
  
        // The scrollbar runs in negated pan space, so its value is negated back. syncTool2 applies
        // the same negation.
        ttw.setPanY(-scrollbar.getValue());
      }
      return true;
    }
    return false;
  }

  //-----------------------------------------------------------------------
  /** Destroys the scrollbar.
    *
    **/
  protected void customDestroy() {
    if (itsVertScroll != null) {
      itsVertScroll.destroy();
      itsVertScroll = null;
    }
  }

  //-----------------------------------------------------------------------
  /** Returns true if this tool is ready for use (e.g. whether to enable
    * a button or menu item).
    *
    **/
  protected boolean toolEnabled(DisplayFISTclient tclient) {
    return true;
  }

  //-----------------------------------------------------------------------
  /** Called during reconciliation to perform additional work after
    * auxilliary operations such as Hide/Show have been performed.
    * Does not have to sync Hide/Show or the help message.
    *
    **/
  protected void syncTool2(DisplayFISTclient tclient) {
    int vis = 0;

    AwtFISTuiScrollbar scrollbar = getScrollbar();
    if (scrollbar != null) {
      FISTrasterTransform t = tclient.getTransform();
      if (t != null) {

        // Negating swaps the ends. Example: pan limits -200..0 become a scrollbar range of 0..200.
        int minpy = -t.getMaxPanY();
        int maxpy = -t.getMinPanY();
        int panv = -t.getPanY();
        // An empty or inverted range means there is nothing to pan. The bar is pinned at 0 and
        // marked hideable.
        if (minpy >= maxpy) {
          minpy = 0;
          maxpy = 0;
          panv = 0;
        }
        else {
          vis = 1;
        }
        scrollbar.setValues(panv, minpy, maxpy);
      }
    }

    // Also runs when there is no scrollbar or no transform; vis stays 0 and the tool becomes
    // hideable.
    setToolHideable(vis == 0);
  }
}
