package elneRel.client;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocSpecUtils;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTregion;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DocviewFISTclient extends BaseFISTclient implements FISTuiListController, FISTdocSpecFinisher
 {
   private int itsMarkerColor = 0x2870D0; // the color to use for markers in the list
   private int itsNoMarkersColor = 0x606060; // the color to use to indicate no markers in the list

   private FISTuiList itsUiList = null;
   private Vector itsDocs = new Vector(); // the open docs
   private IntFISTvector itsDocStates = new IntFISTvector(); // the states corresponding to the docs
   private Hashtable itsRefViews = new Hashtable(); // an assoc. of refs to ref views
   private int itsNewMarkerGroup = 1; // incremented to get the next new marker group
   private DocviewFISTclientMarker itsShownMarker = null; // the marker that's currently showing
   private String itsMarkersTitle = null; // the current markers title, or null
   private boolean itsThumbnailsShowAnnots = false; // true if thumbnails should show annots
   private boolean itsAnnotsHidden = false; // true if annotations should be hidden
   private int itsMarkersListRev = 1; // increments for every change to the list of markers

   /**
    * Gathers the docs and viewable specs for the visible children of the doc's list item. Returns
    * false when the doc has no item in the list.
    */
   public synchronized boolean getDocDocsAndViewableSpecs(FISTdoc doc, Vector fdocs, Vector specs)
    {
      if (itsDocs == null) return(false);
      if (itsUiList == null) return(false);
      preSpec();
      FISTuiListItem item = itsUiList.getItem(doc);
      if (item == null) return(false);
      FISTuiListItem uiobjs[] = itsUiList.getVisibleChildren(item, true);
      return(retDocsAndViewableSpecs(uiobjs, fdocs, specs));
    }

   /**
    * Sums the page counts of the docs before the doc that holds the selected view page, counting
    * every view of each earlier doc. For example, earlier docs with 3 and 5 pages give 8.
    */
   public synchronized int getPriorDocsNumPages()
    {
      int ret = 0;

      if (itsDocs == null) return(ret);
      if (itsUiList == null) return(ret);
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            FISTdocViewPage vpage = (FISTdocViewPage)ref;
            FISTdocView dview;
            FISTdoc doc;

            for (int i1=0; i1<itsDocs.size(); i1++)
             {
               doc = (FISTdoc)(itsDocs.elementAt(i1));
               int dvnp = 0;
               for (int i2=0; i2<doc.getNumDocViews(); i2++)
                {
                  dview = doc.getDocView(i2);
                  if (dview != null)
                   {
                     int np = dview.getNumViewPages();
                     for (int i3=0; i3<np; i3++)
                      {
                        FISTdocViewPage vp = dview.getViewPage(i3);
                        // Returns the pages of the preceding docs only; pages of earlier views in
                        // this same doc are not added.
                        if (vpage == vp) return(ret);
                      }
                     dvnp += np;
                   }
                }
               ret += dvnp;
             }
          }
       }
      return(0);
    }

   public synchronized FISTdocViewPage getCurrentDocViewPage()
    {
      if (itsDocs == null) return(null);
      if (itsUiList == null) return(null);
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            return((FISTdocViewPage)ref);
          }
       }
      return(null);
    }

   /**
    * Builds a spec for the selected view page, with its index set to its position within its own
    * doc view. The nested loops stop at the first view that contains the page.
    */
   public synchronized FISTdocViewPageSpec getCurrentDocViewPageSpec()
    {
      if (itsDocs == null) return(null);
      if (itsUiList == null) return(null);
      preSpec();
      FISTdocViewPage vpage = null;
      int vpno = -1;
      FISTuiListItem item = itsUiList.getSelectedItem();
      if (item != null)
       {
         Object ref = item.getRefObj();
         if (ref != null && ref instanceof FISTdocViewPage)
          {
            vpage = (FISTdocViewPage)ref;
            FISTdocView dview;
            FISTdoc doc;
            for (int i1=0; i1<itsDocs.size(); i1++)
             {
               doc = (FISTdoc)(itsDocs.elementAt(i1));
               for (int i2=0; i2<doc.getNumDocViews(); i2++)
                {
                  dview = doc.getDocView(i2);
                  if (dview != null)
                   {
                     for (int i3=0; i3<dview.getNumViewPages(); i3++)
                      {
                        if (vpage == dview.getViewPage(i3))
                         {
                           vpno = i3;
                           break;
                         }
                      }
                     // Stops the doc-view loop as soon as the page is found, so vpno stays the
                     // index within that view.
                     if (vpno >= 0) break;
                   }
                }
               if (vpno >= 0) break;
             }
          }
       }
      if (vpage != null)
       {
         FISTdocViewPageSpec ret = FISTdocSpecUtils.makePartialPageSpec(vpage);
         if (ret != null)
          {
            // vpno stays -1 when the page was not found in any open doc; the partial spec's own
            // index is then kept.
            if (vpno >= 0) ret.setIndex(vpno);
            finishDocViewPageSpec(vpage, ret);
          }
         return(ret);
       }
      else return(null);
    }

   public synchronized int getDocViewPageSpecViewRot(FISTdocViewPage vpage)
    {
      if (vpage == null) return(-1);
      preSpec();
      return(getRefRot0(vpage));
    }

   public synchronized Vector getDocViewPageSpecAnnots(FISTdocViewPage vpage)
    {
      return(retRefSpecAnnots(vpage));
    }

   /**
    * Returns a copy of the notes as an array, so callers cannot alter the stored list through it.
    */
   public synchronized FISTdocSpecNote[] getDocViewPageSpecNotes(FISTdocViewPage vpage)
    {
      if (vpage == null) return(null);
      preSpec();
      Vector v = getRefNotes(vpage);
      if (v != null)
       {
         FISTdocSpecNote ret[] = new FISTdocSpecNote[v.size()];
         v.copyInto(ret);
         return(ret);
       }
      else return(null);
    }

   public synchronized void addDocViewPageSpecNote(FISTdocViewPage vpage, FISTdocSpecNote note)
    {
      if (vpage == null || note == null) return;
      addRefNote(vpage, note);
    }

   /**
    * Combines the states of all open docs by OR-ing every non-negative state; negative entries
    * mean "no state" and are skipped. Returns -1 when no doc has a state, so states 2 and 4 with
    * one -1 give 6.
    */
   public synchronized int getAllDocsState()
    {
      if (itsDocStates == null) return(-1);
      preSpec();
      int ret = -1;
      for (int i=0; i<itsDocStates.size(); i++)
       {
         int state = itsDocStates.elementAt(i);
         if (state >= 0)
          {
            if (ret < 0) ret = state;
            else ret |= state;
          }
       }
      return(ret);
    }

   public synchronized int getCurrentDocState()
    {
      return(getDocState(getCurrentDoc()));
    }

   /**
    * Returns -1 for a null doc or one that is not open.
    */
   public synchronized int getDocState(FISTdoc doc)
    {
      if (itsDocs == null || itsDocStates == null || doc == null) return(-1);
      preSpec();
      int ix = itsDocs.indexOf(doc);
      if (ix >= 0) return(itsDocStates.elementAt(ix));
      else return(-1);
    }

   public synchronized void resetAllDocStates()
    {
      resetAllDocStates(-1);
    }

   /**
    * Clears the bits in mask from every non-negative doc state, leaving negative ("no state")
    * entries alone. A mask of -1 clears every bit, so a state of 5 becomes 0. The revision is
    * bumped only once, and only if some state actually changed.
    */
   public synchronized void resetAllDocStates(int mask)
    {
      if (itsDocStates == null) return;
      preSpec();
      boolean update = false;
      for (int i=0; i<itsDocStates.size(); i++)
       {
         int state = itsDocStates.elementAt(i);
         if (state >= 0)
          {
            // With mask 4, a state of 6 becomes 2; a state of 0 is left unchanged and does not
            // count as an update.
            int nstate = state & ~mask;
            if (nstate != state)
             {
               itsDocStates.setElementAt(nstate, i);
               update = true;
             }
          }
       }
      if (update) incRevision();
    }

   public synchronized void resetCurrentDocState()
    {
      resetDocState(getCurrentDoc());
    }

   public synchronized void resetDocState(FISTdoc doc)
    {
      resetDocState(doc, -1);
    }

   /**
    * Same masking as resetAllDocStates, but for one doc; docs not in itsDocs are ignored.
    */
   public synchronized void resetDocState(FISTdoc doc, int mask)
    {
      if (itsDocs == null || itsDocStates == null || doc == null) return;
      preSpec();
      int ix = itsDocs.indexOf(doc);
      if (ix >= 0)
       {
         int state = itsDocStates.elementAt(ix);
         if (state >= 0)
          {
            int nstate = state & ~mask;
            if (nstate != state)
             {
               itsDocStates.setElementAt(nstate, ix);
               incRevision();
             }
          }
       }
    }

   public synchronized boolean getDocPartDisplayed(FISTdocPart part)
    {
      if (itsDocs == null || part == null) return(false);
      return(getRefDisplayed(part));
    }

   public synchronized boolean getDocViewPageDisplayed(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(false);
      return(getRefDisplayed(vpage));
    }

   /**
    * True only if the selected list item refers to this very object, compared by identity.
    */
   private boolean retRefCur(Object ref)
    {
      if (itsUiList != null)
       {
         FISTuiListItem item = itsUiList.getSelectedItem();
         if (item != null) return(item.getRefObj() == ref);
       }
      return(false);
    }

   public synchronized boolean getDocPartCur(FISTdocPart part)
    {
      if (itsDocs == null || part == null) return(false);
      return(retRefCur(part));
    }

   public synchronized boolean getDocViewPageCur(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(false);
      return(retRefCur(vpage));
    }

   public synchronized FISTgraphic getDocViewPageGraphic(FISTdocViewPage vpage)
    {
      if (itsDocs == null || vpage == null) return(null);
      return(getPageGraphic(vpage));
    }

   public synchronized int newMarkerGroup()
    {
      // Returns the current group number and then advances it, so groups start at 1 and are never
      // handed out twice.
      return(itsNewMarkerGroup++);
    }

   /**
    * Adds a marker to the ref's view. The first marker for a ref creates the list and colours its
    * list item. A marker with a point or region drops the cached marker graphic, so it is rebuilt,
    * and redraws the ref if it is the one on display.
    */
   private FISTclientMarker doAddMarker(Object ref, int pt[], FISTregion rgn, int propix, String title, int group)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         DocviewFISTclientMarker m = new DocviewFISTclientMarker(pt, rgn, propix, title, group, rv);
         boolean nom = false;
         if (rv.markers == null)
          {
            rv.markers = new Vector();
            nom = true;
          }
         rv.markers.addElement(m);
         // The region is reference-counted here and released again by removeCurrentMarker and
         // removeAllMarkers, so every marker add needs a matching remove.
         if (rgn != null) ref(rgn);
         // Property-only markers (no point and no region) draw nothing, so they leave the cached
         // graphic and the display alone.
         if ((pt != null || rgn != null) && rv.markers_gr != null)
          {
            deref(rv.markers_gr);
            rv.markers_gr = null;
          }
         if (nom && itsUiList != null)
          {
            FISTuiListItem item = findMarkerItem(m);
            if (item != null) itsUiList.setItemColor(item, itsMarkerColor);
          }
         if (pt != null || rgn != null)
          {
            DisplayFISTclient disp = getDisplayClient();
            if (disp != null && disp.getRef() == ref) displayRef(ref, true);
          }
         return(m);
       }
      else return(null);
    }

   /**
    * The same marker is also added to every copy of the ref. Only the marker on the ref itself is
    * returned, and the list revision goes up once per call, not once per copy.
    */
   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, int pt[], String title, int group)
    {
      if (itsDocs == null || pt == null) return(null);
      FISTclientMarker ret = doAddMarker(ref, pt, null, -1, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], pt, null, -1, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, FISTregion rgn, String title, int group)
    {
      if (itsDocs == null || rgn == null) return(null);
      FISTclientMarker ret = doAddMarker(ref, null, rgn, -1, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], null, rgn, -1, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   /**
    * A negative propix is rejected because -1 means "no property" on point and region markers.
    */
   public synchronized FISTclientMarker addMarker(FISTdoc doc, Object ref, int propix, String title, int group)
    {
      if (itsDocs == null || propix < 0) return(null);
      FISTclientMarker ret = doAddMarker(ref, null, null, propix, title, group);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doAddMarker(copies[i], null, null, propix, title, group);
       }
      itsMarkersListRev++;
      return(ret);
    }

   /**
    * Marks the ref as searched with no markers and colours its list item in the no-markers colour.
    */
   private void doNoMarkers(Object ref)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         rv.no_markers = true;
         if (itsUiList != null)
          {
            FISTuiListItem item = itsUiList.getItem(ref);
            if (item != null) itsUiList.setItemColor(item, itsNoMarkersColor);
          }
       }
    }

   /**
    * Applies to the ref and to each of its copies.
    */
   public synchronized void noMarkers(FISTdoc doc, Object ref)
    {
      if (itsDocs == null) return;
      doNoMarkers(ref);
      Object copies[] = getRefCopies(ref);
      if (copies != null) for (int i=0; i<copies.length; i++)
       {
         doNoMarkers(copies[i]);
       }
    }

   /**
    * Any ref view holding a non-null marker list counts, even if that list has since been emptied.
    */
   public synchronized boolean hasAnyMarkers()
    {
      if (itsDocs == null) return(false);
      DocviewFISTclientRefView rv;
      for (Enumeration e = itsRefViews.elements(); e.hasMoreElements(); )
       {
         rv = (DocviewFISTclientRefView)(e.nextElement());
         if (rv.markers != null) return(true);
       }
      return(false);
    }

   /**
    * Returns how many visible list rows the marker's row lies after the selected row (negative
    * when before). If nothing visible is selected, returns the marker's absolute row instead.
    * -2147483647 means the marker is not visible or not of this client's type.
    */
   public synchronized int getMarkerDelta(FISTclientMarker marker)
    {
      if (itsUiList == null || !(marker instanceof DocviewFISTclientMarker)) return(-2147483647);
      DocviewFISTclientMarker dmarker = (DocviewFISTclientMarker)marker;
      FISTuiListItem items[] = itsUiList.getVisibleItems(true);
      if (items != null)
       {
         FISTuiListItem tbi = itsUiList.getSelectedItem();
         int posTbi = -1, posMarker = -1;
         for (int i=0; i<items.length; i++)
          {
            // Each position is taken only at its first match, so a marker whose ref appears on
            // several rows is measured from its first row.
            if (posTbi < 0 && items[i] == tbi) posTbi = i;
            if (posMarker < 0)
             {
               Object ref = items[i].getRefObj();
               DocviewFISTclientRefView rv = getRefView(ref);
               if (rv != null && rv.markers != null)
                {
                  if (rv.markers.contains(dmarker)) posMarker = i;
                }
             }
            if (posTbi >= 0 && posMarker >= 0) return(posMarker - posTbi);
          }
         // Reached only when the selected item was not among the visible rows.
         if (posMarker >= 0) return(posMarker);
       }
      return(-2147483647);
    }

   private void unhideMarkersIfNecessary()
    {
      DisplayFISTclient disp = getDisplayClient();
      if (disp != null) disp.setFixedOverlayOpacity(1.0);
    }

   /**
    * The revision only goes up when the shown marker changes, but the overlay is made fully opaque
    * on every call, even for the same or a null marker.
    */
   public synchronized void showMarker(FISTclientMarker marker)
    {
      DocviewFISTclientMarker dmarker = null;

      if (marker instanceof DocviewFISTclientMarker) dmarker = (DocviewFISTclientMarker)marker;
      if (dmarker != itsShownMarker)
       {
         itsShownMarker = dmarker;
         FISTuiListItem item = findMarkerItem(dmarker);
         if (item != null) show(item, dmarker);
         incRevision();
       }
      unhideMarkersIfNecessary();
    }

   public synchronized boolean canPrevMarker()
    {
      return(itsShownMarker != null);
    }

   public synchronized boolean canNextMarker()
    {
      return(itsShownMarker != null);
    }

   public synchronized void prevMarker()
    {
      DocviewFISTclientMarker m = getPrev(itsShownMarker);
      if (m != null) showMarker(m);
    }

   public synchronized void nextMarker()
    {
      DocviewFISTclientMarker m = getNext(itsShownMarker);
      if (m != null) showMarker(m);
    }

   public synchronized int getMarkersListRev()
    {
      return(itsMarkersListRev);
    }

   /**
    * Collects markers in list order, including items that are hidden. Returns null rather than an
    * empty array when there are none.
    */
   public synchronized FISTclientMarker[] getAllMarkers()
    {
      Vector ret = null;
      if (itsUiList != null)
       {
         FISTuiListItem items[] = itsUiList.getAllItems();
         if (items != null) for (int i1=0; i1<items.length; i1++)
          {
            Vector markers = getRefMarkers(items[i1].getRefObj());
            if (markers != null) for (int i2=0; i2<markers.size(); i2++)
             {
               FISTclientMarker marker = (FISTclientMarker)(markers.elementAt(i2));
               if (marker != null)
                {
                  if (ret == null) ret = new Vector();
                  ret.addElement(marker);
                }
             }
          }
       }
      if (ret != null)
       {
         FISTclientMarker cls[] = new FISTclientMarker[ret.size()];
         ret.copyInto(cls);
         return(cls);
       }
      else return(null);
    }

   public synchronized FISTclientMarker getCurrentMarker()
    {
      return(itsShownMarker);
    }

   /**
    * Removes the shown marker along with the same-group markers that directly follow it in its
    * ref's list, then shows the next marker. If no other marker is left, it redraws the ref that
    * was on display.
    */
   public synchronized void removeCurrentMarker()
    {
      if (itsShownMarker != null)
       {
         Object reshow = null;
         // The next marker is found before removal, while the current one is still in its list. It
         // is cleared if it wraps around to the current marker itself.
         DocviewFISTclientMarker nmarker = getNext(itsShownMarker);
         if (nmarker == itsShownMarker) nmarker = null;
         DocviewFISTclientRefView rv = itsShownMarker.ref_view;
         if (rv != null && rv.markers != null)
          {
            DisplayFISTclient disp = getDisplayClient();
            if (disp != null)
             {
               Object ref = disp.getRef();
               DocviewFISTclientRefView rv2 = getRefView(ref);
               // The displayed ref is redrawn only when it shares the removed marker's ref view.
               if (rv2 == rv) reshow = ref;
             }
            int pos = rv.markers.indexOf(itsShownMarker);
            if (pos >= 0)
             {
               rv.markers.removeElementAt(pos);
               // Only a run of adjacent same-group markers is removed; same-group markers further
               // on are kept.
               for (;;)
                {
                  if (pos < rv.markers.size())
                   {
                     DocviewFISTclientMarker m2 = (DocviewFISTclientMarker)(rv.markers.elementAt(pos));
                     if (sameGroup(m2, itsShownMarker))
                      {
                        rv.markers.removeElementAt(pos);
                        if (m2.rgn != null) deref(m2.rgn);
                      }
                     else break;
                  }
                 else break;
                }
               if (itsShownMarker.rgn != null) deref(itsShownMarker.rgn);
               itsShownMarker = null;
               // An empty list goes back to null, because hasAnyMarkers and the other checks treat
               // a non-null list as "has markers".
               if (rv.markers.size() <= 0) rv.markers = null;
               if (rv.markers_gr != null)
                {
                  deref(rv.markers_gr);
                  rv.markers_gr = null;
                }
               rv.current_marker = null;
             }
          }
         itsMarkersListRev++;
         if (nmarker != null) showMarker(nmarker);
         else displayRef(reshow, false);
         incRevision();
       }
    }

   /**
    * Clears the markers of every ref view, releasing their regions and cached graphics, and resets
    * the list colours and the title. The displayed ref is noted first so it can be redrawn without
    * its markers.
    */
   public synchronized void removeAllMarkers()
    {
      if (itsDocs == null) return;
      Object reshow = null;
      DisplayFISTclient disp = getDisplayClient();
      if (disp != null)
       {
         Object ref = disp.getRef();
         DocviewFISTclientRefView rv = getRefView(ref);
         // The displayed ref must be recorded before the lists are set to null below, since that
         // test needs the lists still in place.
         if (rv != null && rv.markers != null) reshow = ref;
       }
      DocviewFISTclientRefView rv;
      boolean mcr = false;
      boolean any = false;
      for (Enumeration e = itsRefViews.elements(); e.hasMoreElements(); )
       {
         rv = (DocviewFISTclientRefView)(e.nextElement());
         if (rv.markers != null)
          {
            DocviewFISTclientMarker dm;
            for (int i=0; i<rv.markers.size(); i++)
             {
               dm = (DocviewFISTclientMarker)(rv.markers.elementAt(i));
               if (dm.rgn != null) deref(dm.rgn);
             }
            rv.markers.removeAllElements();
            rv.markers = null;
            any = true;
          }
         if (rv.markers_gr != null)
          {
            deref(rv.markers_gr);
            rv.markers_gr = null;
          }
         rv.no_markers = false;
       }
      if (any)
       {
         itsMarkersListRev++;
         mcr = true;
       }
      if (itsUiList != null) itsUiList.resetAllItemColors();
      if (reshow != null) displayRef(reshow, true);
      if (itsShownMarker != null)
       {
         itsShownMarker = null;
         mcr = true;
       }
      itsMarkersTitle = null;
      // Revision goes up only if markers were removed or a marker was shown.
      if (mcr) incRevision();
    }

   public synchronized void setMarkersTitle(String title)
    {
      itsMarkersTitle = title;
    }

   public synchronized String getMarkersTitle()
    {
      return(itsMarkersTitle);
    }

   /**
    * Returns the property indexes of the ref's property markers, in the order they were added, or
    * null when there are none.
    */
   public synchronized IntFISTvector getMarkerPropIndexes(Object ref)
    {
      if (itsDocs == null) return(null);
      IntFISTvector ret = null;
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null && rv.markers != null)
       {
         DocviewFISTclientMarker m;
         for (int i=0; i<rv.markers.size(); i++)
          {
            m = (DocviewFISTclientMarker)(rv.markers.elementAt(i));
            if (m.prop_index >= 0)
             {
               if (ret == null) ret = new IntFISTvector();
               ret.addElement(m.prop_index);
             }
          }
       }
      return(ret);
    }

   public synchronized boolean getThumbnailsShowAnnots()
    {
      return(itsThumbnailsShowAnnots);
    }

   public synchronized void setThumbnailsShowAnnots(boolean flag)
    {
      if (flag != itsThumbnailsShowAnnots)
       {
         itsThumbnailsShowAnnots = flag;
       }
    }

   public synchronized boolean getAnnotsHidden()
    {
      return(itsAnnotsHidden);
    }

   /**
    * The current display state is saved before the flag flips, and then the displayed ref is
    * redrawn with the new setting.
    */
   public synchronized void setAnnotsHidden(boolean flag)
    {
      if (flag != itsAnnotsHidden)
       {
         DisplayFISTclient disp = getDisplayClient();
         if (disp != null) saveExisting(disp);
         itsAnnotsHidden = flag;
         if (disp != null)
          {
            Object ref = disp.getRef();
            if (ref != null) displayRef(ref, false);
          }
       }
    }

   /**
    * Shows or hides the ref's list item according to the filter; with no filter the item is shown.
    * Doc state bit 16 is updated only when the ref's hidden flag actually changes.
    */
   private void doShowRef(Object ref, DocviewFISTclientFilter filter)
    {
      DocviewFISTclientRefView rv = getRefView(ref);
      if (rv != null)
       {
         boolean show;
         if (filter != null)
          {
            // the filter returns true for refs that are to be hidden
            show = !filter.filter(this, rv.doc, ref, rv.markers, rv.annots);
          }
         else show = true;
         if (itsUiList != null)
          {
            FISTuiListItem item = itsUiList.getItem(ref);
            if (item != null)
             {
               if (show) itsUiList.showItem(item, false);
               else itsUiList.hideItem(item);
             }
          }
         // rv.hidden equal to show means the stored flag is the opposite of the new visibility, so
         // it must flip.
         if (rv.hidden == show)
          {
            rv.hidden = !show;
            updateDocState(rv.doc, 16);
          }
       }
    }

 }
