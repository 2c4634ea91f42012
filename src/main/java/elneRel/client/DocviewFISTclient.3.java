package elneRel.client;

import elneRel.FISTcombo;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.doc.spec.InitFISTdocSpecs;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class DocviewFISTclient
  extends BaseFISTclient
  implements FISTuiListController, FISTdocSpecFinisher
{


  // Generic part names.

  private String itsGenericImagePartBaseName    = "Image";
  private String itsGenericPicturePartBaseName  = "Picture";
  private String itsGenericPartBaseName         = "Part";
  private String itsGenericPageBaseName         = "Page";


  // Parameters used for customization of client.

  private boolean itsShowPlaceholders = false;

  private int itsDisplayXformPersistence = 0;
  private int itsDisplayLayerFiltersPersistence = 0;


  // List, documents and per-document state.

  private FISTuiList itsUiList = null;
  private Vector itsDocs = new Vector<>();
  private IntFISTvector itsDocStates = new IntFISTvector();
  private Vector itsDocNotes = new Vector<>();
  private Hashtable itsRefViews = new Hashtable<>();


  // Saved display transform and layer filters (for persistence).

  private FISTrasterTransform itsSavedXform = null;
  private Object itsSavedXformRef = null;
  private double itsSavedXformImageDPI = 0.0;
  private Hashtable itsSavedLayerFilters = null;
  private Object itsSavedLayerFiltersRef = null;


  /*=====================================================================

  FNAME: restoreDocInList
  FDESC: Restores item for doc back to list, along with subordinate items
         and objects.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
  FRTNV: None
  FECOD: Ignored if no list or no item yet for doc.
  FRFCE:
  =====================================================================*/

  protected void restoreDocInList (FISTdoc tdoc)
  //-----------------------------------------------------------------------
  {
    if (itsUiList == null) return;

    FISTuiListItem item = itsUiList.getItem(tdoc);
    if (item == null) return;

    // Children are detached first so that each part or page can be moved back under its proper
    // parent without keeping stale nesting.
    itsUiList.orphanItemChildren(item);

    undeleteItems(tdoc);

    int npart = tdoc.getNumDocParts();
    boolean do_views = (tdoc.getNumDocViews() > 0);

    if (npart > 0) {

      //-- Move the "parts" group item under the doc item, if there is one.

      FISTuiListItem parts_item =
        itsUiList.getItem(new FISTcombo(tdoc, "parts"));
      // Parts go under a "parts" group item when one exists; otherwise they go directly under the
      // document item.
      if (parts_item != null) {
        itsUiList.orphanItemChildren(parts_item);
        itsUiList.moveItemInto(parts_item, item, false);
      }
      else parts_item = item;

      for (int ix = 0; ix < npart; ix++) {
        FISTdocPart part = tdoc.getDocPart(ix);
        FISTuiListItem part_item = itsUiList.getItem(part);
        if (part_item != null) {
          itsUiList.moveItemInto(part_item, parts_item, false);
        }
        // Copies of the part elsewhere in the list are removed so that only the item restored
        // under the document remains.
        removeRefCopies(part, itsUiList);
      }

    }

    if (do_views) {

      int nview = tdoc.getNumDocViews();
      for (int ix = 0; ix < nview; ix++) {
        FISTdocView view = tdoc.getDocView(ix);

        FISTuiListItem view_item = itsUiList.getItem(view);
        // Each view's pages nest under that view's item, or directly under the document item when
        // the view has no item.
        if (view_item != null) {
          itsUiList.orphanItemChildren(view_item);
          itsUiList.moveItemInto(view_item, item, false);
        }
        else view_item = item;

        for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
          FISTdocViewPage page = view.getViewPage(ipage);
          FISTuiListItem page_item = itsUiList.getItem(page);
          if (page_item != null) {
            itsUiList.moveItemInto(page_item, view_item, false);
          }
          removeRefCopies(page, itsUiList);
        }
      }
    }

    listChanged();
  }


  /*=====================================================================

  FNAME: reTranslateList
  FDESC: Applies translation if available to each list item.
  FCALL: access = protected
  FPARM: None
  FRTNV: boolean = true if something changed
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected boolean reTranslateList ()
  //-----------------------------------------------------------------------
  {
    if (itsUiList == null) return false;

    FISTuiListItem[] items = itsUiList.getAllItems();
    if (items == null) return false;

    boolean changed = false;
    for (int ix = 0; ix < items.length; ix++) {
      if (items[ix] == null) continue;

      String label = null;

      Object ref_obj = items[ix].getRefObj();

      if (ref_obj instanceof FISTcombo) {
        // Only combo items keyed "parts" get a label; other combo items are left as they are.
        if ("parts".equals(((FISTcombo) ref_obj).get2())) {
          label = "<I>" + itsUiList.listTranslate("Parts") + ":</I>";
        }
      }
      else if (ref_obj instanceof FISTdocPart) {
        DocviewFISTclientRefView ref_view =
          (DocviewFISTclientRefView) itsRefViews.get(ref_obj);
        // A part or page is relabelled only if its number is positive, e.g. "Image 3" in the
        // translated base name; views keep their existing text.
        if (ref_view != null && ref_view.number > 0) {
          String bname;
          if (ref_obj instanceof FISTdocImage) {
            bname = itsGenericImagePartBaseName;
          }
          else if (ref_obj instanceof FISTdocPicture) {
            bname = itsGenericPicturePartBaseName;
          }
          else bname = itsGenericPartBaseName;
          String pref = itsUiList.listTranslate(bname);
          label = pref + ' ' + ref_view.number;
        }
      }

      else if (ref_obj instanceof FISTdocView) {

        // None for views (keep).

      }
      else if (ref_obj instanceof FISTdocViewPage) {
        DocviewFISTclientRefView ref_view =
          (DocviewFISTclientRefView) itsRefViews.get(ref_obj);
        if (ref_view != null && ref_view.number > 0) {
          String bname = itsGenericPageBaseName;
          String pref = itsUiList.listTranslate(bname);
          label = pref + ' ' + ref_view.number;
        }
      }

      // Changes are counted only when the list reports that the text actually differed, so
      // listChanged runs only when needed.
      if (label != null && itsUiList.changeItemText(items[ix], label)) {
        changed = true;
      }
    }

    if (changed) listChanged();
    return changed;
  }


  /*=====================================================================

  FNAME: redoThumb
  FDESC: Side-effects update of thumbnail based on ref object, possibly
         with placeholder if allowed.
  FCALL: access = protected
  FPARM: Object refobj = the ref object, can be null if list item provided
         FISTuiListItem litem = the list item, can be null if ref obj
  FRTNV: None
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected void redoThumb (Object refobj, FISTuiListItem litem)
  //-----------------------------------------------------------------------
  {
    // The reference object can come from the list item and the list item from the reference
    // object, so one argument suffices.
    if (refobj == null && litem != null) {
      refobj = litem.getRefObj();
    }

    // Dump old thumbnail.

    dump(takeRefThumbnailTicket(refobj), true);

    if (itsUiList != null) {

      if (litem == null && refobj != null) {
        litem = itsUiList.getItem(refobj);
      }

      // When placeholders are enabled the item shows a placeholder; otherwise its image is reset
      // to the default.
      if (itsShowPlaceholders) {
        doItemPlaceholder(litem, true);
      }
      else {
        itsUiList.resetItemImage(litem);
      }
    }
  }


  /*=====================================================================

  FNAME: updateDocState
  FDESC: Updates state of document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the document
         int state = the state
  FRTNV: None
  FECOD: Ignored if doc is null or not found.
  FRFCE:
  =====================================================================*/

  protected void updateDocState (FISTdoc tdoc, int state)
  //-----------------------------------------------------------------------
  {
    if (tdoc == null) return;

    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return;

    // State bits are only ever ORed in here, never cleared. The state list is parallel to the
    // document list by index.
    int oldstate = itsDocStates.elementAt(ix);
    int newstate = oldstate | state;

    if (newstate != oldstate) {
      itsDocStates.setElementAt(newstate, ix);
    }
  }


  /*=====================================================================

  FNAME: doSpec
  FDESC: Executes specification on a view (part or page).
  FCALL: access = protected
  FPARM: Object refobj     = ref object
         FISTdocViewableSpec spec = specification to execute (ignored if null)
         boolean reset = true to reset first
         int spec_map = -1 for all elements, otherwise a bit map of
                        elements (1 = view, 2 = annotations, 4 = notes,
                        8 = bookmark, 0x10 = hidden)
  FRTNV: None
  FECOD: Ignored if no ref obj or spec, or can't find ref view.
  FRFCE:
  =====================================================================*/

  protected void doSpec (Object refobj, FISTdocViewableSpec spec, boolean reset, int spec_map)
  //-----------------------------------------------------------------------
  {
    if (refobj == null || spec == null) return;

    DocviewFISTclientRefView ref_view = getRefView(refobj);
    if (ref_view == null) return;

    boolean rot_changed = false;
    boolean notes_changed = false;
    boolean hid_changed = false;
    boolean bkmrk_changed = false;

    // Bit 1 applies view settings. Rotation and invert are compared before and after so that the
    // thumbnail is redrawn only when its appearance actually changed.
    if ((spec_map & 1) != 0) {

      int old_rot = ref_view.getRot();

      // A reset discards the current transform, the pending rotation and the initial-rect flag, so
      // the spec applies from a clean view.
      if (reset) {
        ref_view.xform = null;
        ref_view.pending_rot = -1;
        ref_view.used_initial_rect = false;
      }

      if (spec.getUseViewRot()) {
        int sr = spec.getViewRot();
        // A negative spec rotation leaves the current rotation unchanged even when the spec claims
        // to use one.
        if (sr >= 0) ref_view.setRot(sr);
      }

      if (ref_view.getRot() != old_rot) rot_changed = true;

      //-- Initial rect, if the spec uses one.

      if (spec.getUseViewInitialRect()) {
        ref_view.initial_rect = spec.getViewInitialRect();
      }

      //-- Same for invert.

      boolean old_invert = ref_view.invert;
      if (spec.getUseViewInvert()) {
        ref_view.invert = spec.getViewInvert();
      }
      if (spec.getUseViewBrightness()) {
        ref_view.brightness = spec.getViewBrightness();
      }
      if (spec.getUseViewContrast()) {
        ref_view.contrast = spec.getViewContrast();
      }
      // Invert reuses the rotation flag because both require the thumbnail to be redrawn;
      // brightness and contrast changes do not trigger a redraw here.
      if (ref_view.invert != old_invert) rot_changed = true; //-redraw thumb
    }

    if ((spec_map & 2) != 0) {

      // Note prior value of has_annot_notes is ignored when resetting.

      boolean has_notes = false;
      Vector<FISTannotElem> del_annots = null;

      // The old annotations are held aside and dereferenced only after the new ones are
      // referenced, so an annotation present in both sets keeps a nonzero reference count
      // throughout.
      if (reset) {
        del_annots = ref_view.annots;
        ref_view.annots = null;
        ref_view.annot_revs = null;
      }
      else {
        has_notes = ref_view.has_annot_notes;
      }

      Vector<? extends Object> annots = spec.getAnnots();
      if (annots != null) {
        for (int ix = 0; ix < annots.size(); ix++) {
          Object annobj = annots.elementAt(ix);
          if (annobj instanceof FISTannotElem) {
            FISTannotElem ae = (FISTannotElem) annobj;
            double anref_dpi = ae.getRefDPI();
            // An annotation without a reference DPI takes the object's native DPI, and keeps none
            // if that is unknown as well.
            if (anref_dpi <= 0.0) {
              anref_dpi = getRefDPI(refobj);
              if (anref_dpi > 0.0) ae.setRefDPI(anref_dpi);
            }
            // The annotation list and its revision list are created together and appended in step,
            // so each revision index matches its annotation index.
            if (ref_view.annots == null) {
              ref_view.annots = new Vector();
              ref_view.annot_revs = new IntFISTvector();
            }
            ref_view.annots.addElement(ae);
            ref_view.annot_revs.addElement(ae.getRevision());
            ref(ae);
            if (ae.textIsNote()) has_notes = true;
          }
        }
      }

      if (del_annots != null) {
        for (int ix = 0; ix < del_annots.size(); ix++) {
          FISTannotElem annot = del_annots.elementAt(ix);
          deref(annot);
        }
      }

      if (has_notes != ref_view.has_annot_notes) {
        ref_view.has_annot_notes = has_notes;
        notes_changed = true;
      }
    }

    // Applying any spec marks the view as not yet displayed, whatever the bit map selects.
    ref_view.displayed = false;

    if ((spec_map & 0x10) != 0) {

      if (spec.getHidden() != ref_view.hidden) {
        ref_view.hidden = spec.getHidden();
        hid_changed = true;
      }
    }

    if ((spec_map & 4) != 0) {

      Vector old_notes = ref_view.notes;

      // Without a reset, the spec's notes are appended to the existing notes, so applying the same
      // spec twice duplicates them.
      if (reset) ref_view.notes = null;

      for (int note_ix = 0; note_ix < spec.getNumNotes(); note_ix++) {
        FISTdocSpecNote note = spec.getNote(note_ix);
        if (ref_view.notes == null) {
          ref_view.notes = new Vector();
        }
        ref_view.notes.addElement(note);
        ref(note);
      }

      if (reset && old_notes != null) {
        for (int ix = 0; ix < old_notes.size(); ix++) {
          FISTdocSpecNote note = (FISTdocSpecNote) old_notes.elementAt(ix);
          deref(note);
        }
      }

      // Compares by reference: a change is reported whenever the list was replaced or newly
      // created, even if its contents are the same.
      if (ref_view.notes != old_notes) notes_changed = true;
    }

    if ((spec_map & 8) != 0) {

      if (spec.getBookmarked() != ref_view.bookmarked) {
        ref_view.bookmarked = spec.getBookmarked();
        bkmrk_changed = true;
      }
    }

    // The print orientation is applied whatever the bit map, and only when the spec supplies one.
    String pref_pori = spec.getDefaultPrintOrientation();
    if (pref_pori != null) {
      ref_view.default_print_orientation = pref_pori;
    }

    if (rot_changed || hid_changed || notes_changed || bkmrk_changed) {

      if (itsUiList != null) {
        FISTuiListItem litem = itsUiList.getItem(refobj);
        if (litem != null) {

          //-- Redraw thumbnail.

          if (rot_changed) {
            redoThumb(refobj, litem);
          }

          //-- Update hidden.

          if (hid_changed) {
            if (ref_view.hidden) {
              itsUiList.hideItem(litem);
            }
            else {
              itsUiList.showItem(litem, false);
            }
          }

          //-- Update notes.

          if (notes_changed) {
            // The notes indicator is shown for view notes, external notes or annotation notes;
            // failing those, any notes on the owning document also turn it on.
            boolean showit =
              ref_view.notes != null ||
              ref_view.ext_notes ||
              ref_view.has_annot_notes
            ;
            if (!showit) {

              //-- Doc notes also count.

              FISTdoc doc = getRefDoc(refobj);
              if (doc != null) {
                int ix = itsDocs.indexOf(doc);
                if (ix >= 0) {
                  // The notes list is parallel to the document list by index, and an entry of null
                  // means the document has no notes.
                  Vector notes = (Vector) itsDocNotes.elementAt(ix);
                  if (notes != null) showit = true;
                }
              }
            }
            itsUiList.setItemHasNotes(litem, showit);
          }

          if (bkmrk_changed) {
            itsUiList.setItemBookmarked(litem, ref_view.bookmarked);
          }
        }
      }
    }
  }


  /*=====================================================================

  FNAME: getExtNotes
  FDESC: Determines if external notes exist.
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
  FRTNV: boolean = true if an external note exists, or false
  FECOD: Ignored if null.
         False if not a recognized ref object, or no ref view.
  FRFCE:
  =====================================================================*/

  protected boolean getExtNotes (Object refobj)
  //-----------------------------------------------------------------------
  {
    if (refobj != null) {
      DocviewFISTclientRefView ref_view = getRefView(refobj);
      if (ref_view != null) {
        return ref_view.ext_notes;
      }
    }

    return false;
  }


  /*=====================================================================

  FNAME: setExtNotes
  FDESC: Sets state of external notes. Updates thumnail icon (in list).
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
         boolean has_ext_notes = true if has external notes
  FRTNV: None
  FECOD: Ignored if null.
         Ignored if not a recognized ref object or view cannot be found.
  FRFCE:
  =====================================================================*/

  protected void setExtNotes (Object refobj, boolean has_ext_notes)
  //-----------------------------------------------------------------------
  {
    if (refobj == null) return;

    DocviewFISTclientRefView ref_view = getRefView(refobj);
    if (ref_view == null) return;

    // Returns early when the value is unchanged, so the list is touched only on a real change.
    if (has_ext_notes == ref_view.ext_notes) return;

    ref_view.ext_notes = has_ext_notes;

    if (itsUiList != null) {
      FISTuiListItem litem = itsUiList.getItem(refobj);
      if (litem != null) {
        // Uses the same rule for the notes indicator as the spec path, including the fallback to
        // document notes.
        boolean has_notes =
          ref_view.notes != null ||
          ref_view.ext_notes ||
          ref_view.has_annot_notes
        ;
        if (!has_notes) {
          FISTdoc doc = getRefDoc(refobj);
          if (doc != null) {
            int ix = itsDocs.indexOf(doc);
            if (ix >= 0) {
              Vector notes = (Vector) itsDocNotes.elementAt(ix);
              if (notes != null) has_notes = true;
            }
          }
        }
        itsUiList.setItemHasNotes(litem, has_notes);
      }
    }
  }


  /*=====================================================================

  FNAME: clearExtNotes
  FDESC: Clears external notes. Updates thumnail icon (in list).
  FCALL: access = protected
  FPARM: Object refobj = the reference object, can be null
  FRTNV: None
  FECOD: Ignored if null.
  FRFCE:
  =====================================================================*/

  protected void clearExtNotes (Object refobj)
  //-----------------------------------------------------------------------
  {
    setExtNotes(refobj, false);
  }


  /*=====================================================================

  FNAME: addDocNote
  FDESC: Adds note to document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
         FISTdocSpecNote note = the note to add
  FRTNV: boolean = true if successful
  FECOD: Ignored if doc is null or not found.
         Ignored if note is null.
  FRFCE:
  =====================================================================*/

  protected boolean addDocNote (FISTdoc tdoc, FISTdocSpecNote note)
  //-----------------------------------------------------------------------
  {
    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return false;

    if (note == null) return false;

    boolean new_notes = false;
    // The first note on a document creates its list and marks every part and page item as having
    // notes. Later notes leave the indicators alone, because they are already set.
    Vector notes = (Vector) itsDocNotes.elementAt(ix);
    if (notes == null) {
      notes = new Vector();
      itsDocNotes.setElementAt(notes, ix);
      new_notes = true;
    }
    notes.addElement(note);
    // The note is monitored here, and removeDocNotes unmonitors it.
    monitor(note);

    if (new_notes && itsUiList != null) {

      //-- Set indicator for each part item.

      for (int pix = 0; pix < tdoc.getNumDocParts(); pix++) {
        FISTdocPart part = tdoc.getDocPart(pix);
        FISTuiListItem litem = itsUiList.getItem(part);
        if (litem != null) {
          itsUiList.setItemHasNotes(litem, true);
        }
      }

      //-- Set indicator for each view page item.

      for (int vix = 0; vix < tdoc.getNumDocViews(); vix++) {
        FISTdocView view = tdoc.getDocView(vix);
        if (view == null) continue;
        for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
          FISTdocViewPage page = view.getViewPage(ipage);
          FISTuiListItem litem = itsUiList.getItem(page);
          if (litem != null) {
            itsUiList.setItemHasNotes(litem, true);
          }
        }
      }
    }

    return true;
  }


  /*=====================================================================

  FNAME: removeDocNotes
  FDESC: Removes all notes from document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the doc
  FRTNV: boolean = true if done, false if doc not found or none removed
  FECOD: Ignored if doc doesn't have any doc notes.
  FRFCE:
  =====================================================================*/

  protected boolean removeDocNotes (FISTdoc tdoc)
  //-----------------------------------------------------------------------
  {
    int ix = itsDocs.indexOf(tdoc);
    if (ix < 0) return false;

    Vector notes = (Vector) itsDocNotes.elementAt(ix);
    if (notes == null) return false;
    // The entry is cleared before the notes are unmonitored; the item notes indicators set by
    // addDocNote are not reset here.
    itsDocNotes.setElementAt(null, ix);

    for (int ix2 = 0; ix2 < notes.size(); ix2++) {
      FISTdocSpecNote note = (FISTdocSpecNote) notes.elementAt(ix2);
      unmonitor(note);
    }
    return true;
  }


  /*=====================================================================

  FNAME: addInitDocSpecs
  FDESC: Applies initial document specs to new document.
  FCALL: access = protected
  FPARM: FISTdoc tdoc = the document
         InitFISTdocSpecs specs = initial document specs to finish processing
  FRTNV: None
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected void addInitDocSpecs (FISTdoc tdoc, InitFISTdocSpecs specs)
  //-----------------------------------------------------------------------
  {
    // Initial specs are applied without a reset and with every element bit set (-1); a null spec
    // for a part or page is skipped by doSpec.
    for (int pix = 0; pix < tdoc.getNumDocParts(); pix++) {
      FISTdocPart part = tdoc.getDocPart(pix);
      FISTdocViewableSpec pspec = specs.getInitPartSpec(part);
      doSpec(part, pspec, false, -1);
    }

    for (int vix = 0; vix < tdoc.getNumDocViews(); vix++) {
      FISTdocView view = tdoc.getDocView(vix);
      if (view == null) continue;

      for (int ipage = 0; ipage < view.getNumViewPages(); ipage++) {
        FISTdocViewPage page = view.getViewPage(ipage);
        FISTdocViewableSpec pspec = specs.getInitPageSpec(page);
        doSpec(page, pspec, false, -1);
      }
    }

    FISTdocSpecNote[] discr_notes = specs.getInitSpecNotes();
    if (discr_notes != null) {
      for (int ix = 0; ix < discr_notes.length; ix++) {
        addDocNote(tdoc, discr_notes[ix]);
      }
    }
  }


  /*=====================================================================

  FNAME: getRefView
  FDESC: Looks up document reference view structure.
  FCALL: access = protected
  FPARM: Object ref_obj = object for which ref view needed
  FRTNV: DocviewFISTclientRefView = the corresponding reference view, null if none yet
  FECOD: ...
  FRFCE:
  =====================================================================*/

  protected DocviewFISTclientRefView getRefView (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    return (ref_obj == null) ? null :
      (DocviewFISTclientRefView) itsRefViews.get(ref_obj)
    ;
  }


  /*=====================================================================

  FNAME: getRefDoc
  FDESC: Gets doc owning specified object (part, page, or view).
  FCALL: access = protected
  FPARM: Object ref_obj = object
  FRTNV: FISTdoc = doc owning object, or null if none
  FECOD: Ignored if no obj, or can't fine doc.
  FRFCE:
  =====================================================================*/

  protected FISTdoc getRefDoc (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // A combo resolves to its first element, so a "parts" group key maps to its document.
    if (ref_obj instanceof FISTcombo) {
      ref_obj = ((FISTcombo) ref_obj).get1();
    }

    if (ref_obj instanceof FISTdoc) {
      return (FISTdoc) ref_obj;
    }
    else if (ref_obj == null) {
      return null;
    }

    // Try look-up in map first.

    DocviewFISTclientRefView ref_view = (DocviewFISTclientRefView)
      itsRefViews.get(ref_obj)
    ;
    if (ref_view != null && ref_view.doc != null) {
      return ref_view.doc;
    }

    // Then look it up by contents of objects.

    if (ref_obj instanceof FISTdocPart) {
      FISTdocPart part = (FISTdocPart) ref_obj;
      for (int ix = 0; ix < itsDocs.size(); ix++) {
        FISTdoc doc = (FISTdoc) itsDocs.elementAt(ix);
        for (int ix2 = 0; ix2 < doc.getNumDocParts(); ix2++) {
          // Comparison is by identity, so an equal but distinct part object is not matched.
          if (part == doc.getDocPart(ix2)) {
            return doc;
          }
        }
      }
    }
    else if (ref_obj instanceof FISTdocViewPage) {
      FISTdocViewPage page = (FISTdocViewPage) ref_obj;
      for (int ix = 0; ix < itsDocs.size(); ix++) {
        FISTdoc doc = (FISTdoc) itsDocs.elementAt(ix);
        for (int ix2 = 0; ix2 < doc.getNumDocViews(); ix2++) {
          FISTdocView view = doc.getDocView(ix2);
          if (view == null) continue;
          for (int ix3 = 0; ix3 < view.getNumViewPages(); ix3++) {
            if (page == view.getViewPage(ix3)) {
              return doc;
            }
          }
        }
      }
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefUID
  FDESC: Gets unique ID of doc owning specified object (part, page, or view).
  FCALL: access = protected
  FPARM: Object ref_obj = object
  FRTNV: String = unique ID of doc owning object, or null if none
  FECOD: Ignored if no obj, or can't find doc.
  FRFCE:
  =====================================================================*/

  protected String getRefUID (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Intrinsic UID not supported on parts and pages.

    String uid = null;
    // Parts and pages have no UID of their own, so the UID always comes from the owning document.
    if (ref_obj == null) { }
    else if (ref_obj instanceof FISTdocPart) {
    }
    else if (ref_obj instanceof FISTdocViewPage) {
    }

    // If still not determined, try to get UID from owner doc.
    if (uid == null) {
      FISTdoc doc = getRefDoc(ref_obj);
      if (doc != null) {
        uid = doc.getDocUID();
       }
    }

    return uid;
  }


  /*=====================================================================

  FNAME: getRefURL
  FDESC: Gets URL of specified reference object (or doc, part, page).
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: URL = the URL, or null if none
  FECOD: Ignored if no object, or can't be determined.
  FRFCE:
  =====================================================================*/

  protected URL getRefURL (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    URL url = null;

    if (ref_obj != null) {

      if (ref_obj instanceof FISTdocPart) {
        url = ((FISTdocPart) ref_obj).getPartURL();
      }
      else if (ref_obj instanceof FISTdocViewPage) {
        url = ((FISTdocViewPage) ref_obj).getPageURL();
      }
    }

    // An object without its own URL, or a document, takes the owning document's URL.
    if (url == null) {
      FISTdoc doc = getRefDoc(ref_obj);
      if (doc != null) {
        url = doc.getDocURL();
      }
    }

    return url;
  }


  /*=====================================================================

  FNAME: getRefDPI
  FDESC: Gets native DPI of object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: double = the DPI, or 0 if none (or can't tell)
  FECOD: Ignored if no object, or not an image, picture or page.
  FRFCE:
  =====================================================================*/

  protected double getRefDPI (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    double anref_dpi = 0.0;

    // Only images, pictures and pages have a DPI; any other object gives 0.
    if (ref_obj instanceof FISTdocImage) {
      FISTraster image = ((FISTdocImage) ref_obj).getImageRaster();
      if (image != null) anref_dpi = image.getDPI();
    }
    else if (ref_obj instanceof FISTdocPicture) {
      FISTgraphic graphic = ((FISTdocPicture) ref_obj).getPictureGraphic();
      if (graphic != null) anref_dpi = graphic.getDPI();
    }

    else if (ref_obj instanceof FISTdocViewPage) {
      FISTgraphic graphic = getPageGraphic((FISTdocViewPage) ref_obj);
      if (graphic != null) anref_dpi = graphic.getDPI();
    }

    return anref_dpi;
  }


  /*=====================================================================

  FNAME: getRefLayerFilters
  FDESC: Gets layer filters associated with specified ref object. Used to initialize
         layer filters for a display.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: Hashtable = the layer filters, or null if none
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected Hashtable getRefLayerFilters (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Same persistence rule as for transforms: 1 limits the saved filters to parts or pages of the
    // saved reference's document, a higher value applies them everywhere, and 0 or no saved
    // filters falls back to the object's own filters.
    if (itsDisplayLayerFiltersPersistence > 0 && itsSavedLayerFilters != null) {
      if (itsDisplayLayerFiltersPersistence == 1) {
        boolean use_it = false;
        FISTdoc ref_doc = getRefDoc(itsSavedLayerFiltersRef);
        if (ref_doc != null) {
          if (ref_obj instanceof FISTdocPart) {
            for (int ix = 0; ix < ref_doc.getNumDocParts(); ix++) {
              if (ref_obj != ref_doc.getDocPart(ix)) continue;
              use_it = true;
              break;
            }
          }
          else if (ref_obj instanceof FISTdocViewPage) {
            for (int ix = 0; ix < ref_doc.getNumDocViews(); ix++) {
              FISTdocView view = ref_doc.getDocView(ix);
              if (view == null) continue;
              for (int ix2 = 0; ix2 < view.getNumViewPages(); ix2++) {
                if (ref_obj != view.getViewPage(ix2)) continue;
                use_it = true;
                break;
              }
            }
          }
        }
        // When the object is not in the saved reference's document, control falls through to the
        // object's own filters rather than returning null.
        if (use_it) return itsSavedLayerFilters;
      }
      else {
        return itsSavedLayerFilters;
      }
    }

    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    if (ref_view != null) {
      return ref_view.layer_filters;
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefXform
  FDESC: Gets transform associated with specified ref object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: FISTrasterTransform = transform assigned, or null if none
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected FISTrasterTransform getRefXform (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    // Persistence 0 uses only the object's own transform; 1 reuses the saved transform only for
    // parts or pages of the document the saved transform came from; any higher value reuses it for
    // every object.
    if (itsDisplayXformPersistence > 0) {
      FISTrasterTransform xf = null;
      if (itsDisplayXformPersistence == 1) {

        // Only for a part or page of the doc the saved xform belongs to.

        FISTdoc ref_doc = getRefDoc(itsSavedXformRef);
        if (ref_doc != null) {
          if (ref_obj instanceof FISTdocPart) {
            for (int ix = 0; ix < ref_doc.getNumDocParts(); ix++) {
              if (ref_obj != ref_doc.getDocPart(ix)) continue;
              xf = itsSavedXform;
              break;
            }
          }
          else if (ref_obj instanceof FISTdocViewPage) {
            for (int ix = 0; ix < ref_doc.getNumDocViews(); ix++) {
              FISTdocView view = ref_doc.getDocView(ix);
              if (view == null) continue;
              for (int ix2 = 0; ix2 < view.getNumViewPages(); ix2++) {
                if (ref_obj != view.getViewPage(ix2)) continue;
                xf = itsSavedXform;
                break;
              }
            }
          }
        }
      }
      else {
        xf = itsSavedXform;
      }
      if (xf != null) {
        double anref_dpi = getRefDPI(ref_obj);
        // A saved DPI of zero or less means there is no basis for rescaling, so the saved
        // transform is returned unchanged; an exactly equal DPI also needs no rescaling.
        if (itsSavedXformImageDPI <= 0.0 || anref_dpi == itsSavedXformImageDPI) {
          // No saved DPI basis, or same DPI: use as is.
          return xf;
        }
        // When the target DPI cannot be determined (zero), no scaled copy can be made, so control
        // falls through to the object's own transform instead.
        if (anref_dpi > 0.0) {
          // A new transform is built from the saved one so the shared saved transform itself is
          // never rescaled.
          StdFISTrasterTransform nxf = new StdFISTrasterTransform(xf);
          nxf.clearZoomRange();
          nxf.clearPanRange();
          // Rescales the saved zoom by the ratio of DPIs so the content appears at the same
          // physical size; e.g. saved at 200 DPI shown on a 100 DPI object gives a factor of 200 *
          // 100 / 100 = 200. Zoom and pan ranges are cleared first so the rescaled zoom is not
          // clamped to limits computed for the old object.
          nxf.scaleZoom(itsSavedXformImageDPI * 100 / anref_dpi);
          return nxf;
        }
      }
    }

    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    if (ref_view != null) {
      return ref_view.xform;
    }

    return null;
  }


  /*=====================================================================

  FNAME: getRefRot
  FDESC: Gets rotation applied to reference object.
  FCALL: access = protected
  FPARM: Object ref_obj = reference object
  FRTNV: int = the rotation for the object, or -1 if none for that object
  FECOD: Ignored if no object, or find doc or part or page.
  FRFCE:
  =====================================================================*/

  protected int getRefRot (Object ref_obj)
  //-----------------------------------------------------------------------
  {
    DocviewFISTclientRefView ref_view = getRefView(ref_obj);
    // -1 means the object has no reference view.
    if (null != ref_view) return ref_view.getRot();
    else return -1;
  }


}
