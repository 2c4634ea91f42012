/*
 * Tool panel that shows a vertically scrollable list driven by a list client and refreshed from
 * the current annotate client. makeCustom builds the list and its scrollbar, links them, and gives
 * the list to a new list client. customEvent forwards scroll events from that scrollbar to the
 * list and never consumes an event. Each reconcile ends in syncTool2, which passes the annotate
 * client on to the list client.
 */
package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.client.AnnotsListFISTclient;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiScrollbar;

import java.awt.Event;
import java.awt.Scrollbar;

public class AnnotsListAwtFISTbean extends BaseAnnotateToolAwtFISTbean {
   // -----------------------------------------------------------------------------
   // private data

   private AnnotsListFISTclient    itsAnnotsListClient;

   private AwtFISTuiList          itsList;
   private AwtFISTuiScrollbar     itsListScroll;

   // -----------------------------------------------------------------------------
   // enables

   protected boolean makeCustom() {
      itsList = new AwtFISTuiList();
      itsListScroll = new AwtFISTuiScrollbar(Scrollbar.VERTICAL);

      add("Center", itsList);
      add("East", itsListScroll);

      // The list is linked to this scrollbar so it can read the scroll position when
      // scrollbarChanged is called.
      itsList.attachScrollbar(itsListScroll);

      itsAnnotsListClient = new AnnotsListFISTclient();
      itsAnnotsListClient.setUiList(itsList);

      return true;
   }

   protected void customEnable(boolean the_enable) {
   }

   protected boolean customEvent(Event the_event) {
      // -------------------------------------------------------------------------
      // check for scrollbar changes

      boolean is_scroll_event = false;

      // The five AWT scroll ids are treated alike: any of them means the position may have moved.
      if (the_event.id == Event.SCROLL_LINE_UP)
         is_scroll_event = true;
      else if (the_event.id == Event.SCROLL_LINE_DOWN)
         is_scroll_event = true;
      else if (the_event.id == Event.SCROLL_PAGE_UP)
         is_scroll_event = true;
      else if (the_event.id == Event.SCROLL_PAGE_DOWN)
         is_scroll_event = true;
      else if (the_event.id == Event.SCROLL_ABSOLUTE) {
         is_scroll_event = true;
      }
      
      // -------------------------------------------------------------------------
      // notify list of scrollbar change
      
      if ((is_scroll_event) &&
          (the_event.target == itsListScroll)) {
         // Scroll events from other components are ignored.
         itsList.scrollbarChanged();
      }

      // -------------------------------------------------------------------------
      // the event is never consumed here

      return false;

   }

   protected void syncTool2(AnnotateFISTclient the_client) {
      // The list client is null until makeCustom has run, so a reconcile before that is skipped.
      if (itsAnnotsListClient != null)
         itsAnnotsListClient.reconcile(the_client);
   }

}
