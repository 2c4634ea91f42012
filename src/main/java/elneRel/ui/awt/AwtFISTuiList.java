/*
 * Shows a tree of items as a flat, indented AWT list, optionally laid out along rows, with icons,
 * styled or wrapped text, preview images, and notes, bookmark and warning badges. All items sit in
 * one vector in display order. calcTotals, ensureVisible and update each walk that vector with the
 * same placement rules: calcTotals sizes the content, ensureVisible scrolls to an item, and update
 * paints and stores each item's on-screen box. handleEvent hit-tests against those stored boxes
 * and turns mouse and key input into highlight, selection, collapsing, hiding, soft deletion, drag
 * reordering and popup menus, reporting the outcomes to the attached FISTuiListController. Preview
 * images are requested from the controller through a background queue and cached as AWT images
 * keyed by raster.
 */
package elneRel.ui.awt;

import elneRel.FISTcache;
import elneRel.FISTcacheFlush;
import elneRel.FISTqueue;
import elneRel.FISTqueueRunnable;
import elneRel.LocalFISTenvironment;
import elneRel.imaging.FISTraster;
import elneRel.imaging.awt.AwtFISTrasterImageProducer;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runnable serves two jobs through run(): the inline text edit started by startEdit, and the drag
 * auto-scroll loop. FISTqueueRunnable is the image-generation worker, FISTcacheFlush lets the
 * image cache release images, and ActionListener receives popup menu choices.
 */
public class AwtFISTuiList extends AwtFISTuiEditableTextCanvas
	implements FISTuiList, ActionListener, Runnable, FISTcacheFlush, FISTqueueRunnable
{
   //=============================================================================

   private Image itsCollapsableImage,     itsCollapsableImageH,     itsCollapsableDisabledImage;
   /**
    * Each marker icon has a normal, a highlighted (H) and a disabled form. Paint picks the
    * disabled form when the list is disabled, otherwise the highlighted form when the item or
    * badge is under the pointer, and falls back to the normal image when the chosen variant is
    * null.
    */
   private Image itsCollapsedImage,       itsCollapsedImageH,       itsCollapsedDisabledImage;
   private Image itsNotesImage,           itsNotesImageH,           itsNotesDisabledImage;
   private Image itsWarningImage,         itsWarningImageH,         itsWarningDisabledImage;
   private Image itsErrorImage,           itsErrorImageH,           itsErrorDisabledImage;
   private Image itsBookmarkImage,        itsBookmarkImageH,        itsBookmarkDisabledImage;
   /**
    * The forward-link marker has no highlighted form: the normal image marks the forward-linked
    * item, and the disabled image marks every other forward-linkable item, whether or not the list
    * is enabled.
    */
   private Image itsForwardLinkImage,                               itsForwardLinkDisabledImage;
   /**
    * Markers drawn in place of a run of hidden items: the vertical one in DO_HORIZ_MODE_OFF and
    * the horizontal one in the other modes.
    */
   private Image itsHiddenImage,          itsHiddenImageH,          itsHiddenDisabledImage;
   private Image itsHorizHiddenImage,     itsHorizHiddenImageH,     itsHorizHiddenDisabledImage;

   /**
    * Maps an icon base name to its AwtFISTuiListIcon, or to Boolean false when the name's gif
    * could not be loaded, so a failed lookup is not repeated; created lazily by getMakeIcon.
    */
   private Hashtable itsIcons = null;
   /**
    * Methods copy this into a local before testing it, so the null check and the call that follows
    * use the same reference.
    */
   private FISTuiListController itsController = null;

   private boolean itsMonospaced = false;
   /**
    * When true, paint also queues level 1 image requests for items scrolled above the view; items
    * below the view get no request either way.
    */
   private boolean itsGenerateImagesForAboveItems = false;

   private Color itsBgColor = Color.white;
   private Color itsColor = Color.black;
   private Color itsHilightColor = Color.blue;
   private Color itsDisabledColor = Color.lightGray;

   /**
    * List-wide wrap flag. An item wraps when either this flag or its own wrap_text is set, and
    * wrapping items are measured against the view width less the side margins.
    */
   private boolean itsWrapText = false;

   /**
    * Size passed to the controller for generated images and reported as the preferred placeholder
    * size; the image worker does nothing while either value is not positive.
    */
   private int itsPrefImageW = 64, itsPrefImageH = 64;

   /**
    * Style 1 fills the box of the selected, other-selected or hovered item with the current text
    * colour and draws its text in the background colour, keeping bold only for forward links. Any
    * other value draws selection and forward links in bold and hover with an underline.
    */
   private int itsItemSelStyle = 0;

   private AwtFISTuiScrollbar itsScrollbar = null, itsHScrollbar = null;

   /**
    * When set, a selection made by a click or by the key with code 10 also fires doAction(0).
    */
   private boolean itsTriggerActionEvents = false;
   /**
    * Number of rows calcTotals counts toward the preferred height; at -1 no rows are counted and
    * the preferred height stays at the full content height.
    */
   private int itsPrefLines = -1;

   /**
    * All live items in display order, a tree flattened depth-first. Insertion, moveInto and
    * delItemAndChildren assume each item's descendants follow it contiguously, and that parent
    * links plus num_children describe the tree.
    */
   private Vector itsItems = new Vector();
   /**
    * Sibling insertion cache for addNewItem(parent): the last item added and its index, where -1
    * means it was appended at the end. Operations that shift indices set itsLastItemAdded to null.
    */
   private AwtFISTuiListItem itsLastItemAdded = null;
   private int itsLastItemAddedIndex;

   /**
    * 0 is DO_HORIZ_MODE_OFF (one item per row), 1 is DO_HORIZ_MODE_SIBLINGS_ONLY (consecutive leaf
    * siblings share a row), and 2 is DO_HORIZ_MODE_BUT_CHILDREN (every item after the first
    * continues the row).
    */
   private int itsHorizMode = 0;
   /**
    * Vertical and horizontal scroll offsets in pixels, kept between 0 and total minus viewport by
    * setPos, setHPos and the scrollbar configuration.
    */
   private int itsPos = 0, itsHPos = 0;
   /**
    * Content size including margins, set by calcTotals. itsTopH is the tallest item with children
    * in DO_HORIZ_MODE_BUT_CHILDREN; paint shifts childless items down by it so they sit below the
    * items that have children.
    */
   private int itsTopH = 0, itsTotalW = 0, itsTotalH = 0;
   private int itsLeftMargin = 4, itsTopMargin = 4, itsRightMargin = 4, itsBottomMargin = 4;
   /**
    * Pixels per nesting level in vertical layout, and the step a child takes from its parent's
    * left edge in horizontal layout.
    */
   private int itsChildIndent = 8;
   /**
    * Set by paint and repaintFull so the next update clears the whole background and draws every
    * item, discarding any pending partial redraw list.
    */
   private boolean itsClearBkgnd = true;
   /**
    * Items waiting for a partial redraw. repaintItems merges into it and update takes it, both
    * while holding the lock on this.
    */
   private Vector itsRedrawItems = null;

   private AwtFISTuiListItem itsMouseDownItem;
   private AwtFISTuiListItem itsHilightedItem;
   /**
    * Which badge of the highlighted item is under the pointer (notes, bookmark or warning/error);
    * paint then highlights that badge instead of the item.
    */
   private boolean itsNotesHilighted, itsBookmarkHilighted, itsWarnErrHilighted;
   /**
    * True when the highlight came from the arrow, Home or End keys. The hide and delete keys act
    * on a highlighted item only when this is set or the item is also selected.
    */
   private boolean itsHilightedByKeyboard;
   /**
    * The primary selection; itsOtherSelectedItems holds the extra shift-selected items and is null
    * rather than empty when there are none.
    */
   private AwtFISTuiListItem itsSelectedItem;
   private Vector itsOtherSelectedItems = null;
   /**
    * The item select(10) returns to. It is set when the selection is lost through deletion, hiding
    * or collapsing, and cleared by selItem.
    */
   private AwtFISTuiListItem itsOldSelectedItem;
   /**
    * The single forward-linked item, drawn bold with its open icon and the normal forward-link
    * marker.
    */
   private AwtFISTuiListItem itsForwardLinkedItem;
   /**
    * Handoff slot for startEdit. run() takes and clears it, and its presence decides whether the
    * thread edits text or runs the drag auto-scroll loop.
    */
   private AwtFISTuiListItem itsRunEditItem;

   /**
    * Badge sizes, measured lazily from their images and -1 until then. Paint fills in the widths;
    * the hit test in handleEvent reads them and measures the heights itself.
    */
   private int itsNotesW = -1, itsNotesH = -1;
   private int itsBookmarkW = -1, itsBookmarkH = -1;
   private int itsWarnErrW = -1, itsWarnErrH = -1;

   /**
    * The current popup and the array it was built from. Menu item action commands are indices into
    * that array, with separators counted.
    */
   private PopupMenu itsMenu;
   private String[] itsMenuItems;

   /**
    * Pointer position at mouse down, in view coordinates. setPos and setHPos shift it when the
    * content scrolls, so drag deltas stay relative to the content.
    */
   private int itsMouseDownX, itsMouseDownY;
   /**
    * Set when the press carried CTRL or META. Such a press without a drag becomes a right-click,
    * and the flag is passed on to reorder and itemImageRect.
    */
   private boolean itsMouseDownRightButton;
   /**
    * itsMouseDownImage marks a press inside the selected item's image that started a rubber-band
    * rectangle; itsMouseDownImageX and itsMouseDownImageY keep the image origin so the result can
    * be reported relative to it.
    */
   private boolean itsMouseDownDoubleClick, itsMouseDownImage;
   private int itsMouseDownImageX, itsMouseDownImageY;
   /**
    * Press landed on a badge. The release counts only if it is on the same badge, and drag
    * handling and drag cleanup are skipped.
    */
   private boolean itsMouseDownNotes, itsMouseDownBookmark, itsMouseDownWarnErr;
   /**
    * Item whose XOR outline is currently on screen, with the outline's offset from the item's
    * drawn position; both are kept so the outline can be erased by drawing it again.
    */
   private AwtFISTuiListItem itsDragItem = null;
   private int itsDragDx, itsDragDy;
   /**
    * -1234 means no insertion marker is drawn. Otherwise these hold the marker's position and
    * height, where a height of 0 means a full-width horizontal line.
    */
   private int itsDragInsertY = -1234, itsDragInsertX, itsDragInsertH;
   /**
    * Drag auto-scroll state: 0 stopped, -1 or 1 vertical, -10 or 10 horizontal, and -1234 paused
    * while the pointer is back inside the view. The run() loop polls it.
    */
   private int itsDragScroll = 0;

   /**
    * Where the last mouse up happened; listPopupMenu opens the popup there.
    */
   private int itsPopupX = 0, itsPopupY = 0;

   /**
    * Maps a reclaim key to a Vector of soft-deleted items. The key is the caller's reclaim object,
    * or this list when none is given, and doUndelete restores a whole group at once.
    */
   private Hashtable itsDeletedItems = null;

   /**
    * Created on first need by getImageGenQueue and getImageCache, and destroyed in destroy.
    */
   private FISTqueue itsImageGenQueue = null;
   private FISTcache itsImageCache = null;

   /**
    * While set, repaint requests are dropped and sizeItem skips the totals pass; unfreezeUI
    * recomputes both.
    */
   private boolean itsUIfrozen = false;

   //=============================================================================

   {
      // Runs for every new instance as part of construction. The disabled variants are derived
      // from the loaded normal images rather than read from files.
      itsCollapsableImage         = AwtFISTuiUtils.getIcon("collapsable.gif");
      itsCollapsableImageH        = AwtFISTuiUtils.getIcon("collapsableH.gif");
      itsCollapsableDisabledImage = AwtFISTuiUtils.getDisabledIcon(itsCollapsableImage);
      itsCollapsedImage           = AwtFISTuiUtils.getIcon("collapsed.gif");
      itsCollapsedImageH          = AwtFISTuiUtils.getIcon("collapsedH.gif");
      itsCollapsedDisabledImage   = AwtFISTuiUtils.getDisabledIcon(itsCollapsedImage);
      itsNotesImage               = AwtFISTuiUtils.getIcon("notes.gif");
      itsNotesImageH              = AwtFISTuiUtils.getIcon("notesH.gif");
      itsNotesDisabledImage       = AwtFISTuiUtils.getDisabledIcon(itsNotesImage);
      itsWarningImage             = AwtFISTuiUtils.getIcon("warning.gif");
      itsWarningImageH            = AwtFISTuiUtils.getIcon("warningH.gif");
      itsWarningDisabledImage     = AwtFISTuiUtils.getDisabledIcon(itsWarningImage);
      itsErrorImage               = AwtFISTuiUtils.getIcon("error.gif");
      itsErrorImageH              = AwtFISTuiUtils.getIcon("errorH.gif");
      itsErrorDisabledImage       = AwtFISTuiUtils.getDisabledIcon(itsErrorImage);
      itsBookmarkImage            = AwtFISTuiUtils.getIcon("bookmark.gif");
      itsBookmarkImageH           = AwtFISTuiUtils.getIcon("bookmarkH.gif");
      itsBookmarkDisabledImage    = AwtFISTuiUtils.getDisabledIcon(itsBookmarkImage);
      itsForwardLinkImage         = AwtFISTuiUtils.getIcon("scrollright.gif");
      itsForwardLinkDisabledImage = AwtFISTuiUtils.getDisabledIcon(itsForwardLinkImage);
      itsHiddenImage              = AwtFISTuiUtils.getIcon("verthidden.gif");
      itsHiddenImageH             = AwtFISTuiUtils.getIcon("verthiddenH.gif");
      itsHiddenDisabledImage      = AwtFISTuiUtils.getDisabledIcon(itsHiddenImage);
      itsHorizHiddenImage         = AwtFISTuiUtils.getIcon("horizhidden.gif");
      itsHorizHiddenImageH        = AwtFISTuiUtils.getIcon("horizhiddenH.gif");
      itsHorizHiddenDisabledImage = AwtFISTuiUtils.getDisabledIcon(itsHorizHiddenImage);

      setEnduringFocus(true);
   }

   //=============================================================================

   protected synchronized AwtFISTuiListIcon getMakeIcon(String theIconName)
   {
      // Synchronized so the lazily created table and its entries are built under one lock. A name
      // resolves to a cached icon, to a cached failure that yields null, or is loaded now.
      if (itsIcons == null)
         itsIcons = new Hashtable();
      else
      {
         Object obj = itsIcons.get(theIconName);
         if (obj != null)
         {
            // Any entry that is not an icon is the failure marker stored below, so the gif is not
            // looked up again.
            if (obj instanceof AwtFISTuiListIcon)
               return (AwtFISTuiListIcon)obj;
            return null;
         }
      }

      // Only the normal image decides success. The highlighted variant may be null; getIcon then
      // falls back to the normal image.
      Image image = AwtFISTuiUtils.getIcon(theIconName + ".gif");
      if (image == null)
      {
         itsIcons.put(theIconName, new Boolean(false));
         return null;
      }

      AwtFISTuiListIcon icon = new AwtFISTuiListIcon();
      icon.image = image;
      icon.image_h = AwtFISTuiUtils.getIcon(theIconName + "H.gif");
      icon.disabled_image = AwtFISTuiUtils.getDisabledIcon(image);

      itsIcons.put(theIconName, icon);
      return icon;
   }

   //=============================================================================

   protected synchronized FISTqueue getImageGenQueue(boolean create)
   {
      // The queue is only made when create is true, so paint can look for an existing queue
      // without making one. The queue calls back run(FISTqueue) on this list.
      if ((itsImageGenQueue == null) && create)
      {
         itsImageGenQueue = (new FISTqueue()).setExpandableTo(25000).setNoWaitOnAddFull();
         itsImageGenQueue.setRunnable(this);
      }
      return itsImageGenQueue;
   }

   //=============================================================================

   protected void repaintFull()
   {
      // Sets the full-clear flag before repainting, so update draws every item instead of a
      // partial list.
      if (itsUIfrozen)
         return;

      itsClearBkgnd = true;
      repaint();
   }

   //=============================================================================

   protected void repaintItems(Vector items)
   {
      // Merges into the pending list without duplicates, so several calls before one update still
      // redraw every requested item. With no pending list, the caller's vector itself is adopted,
      // and update empties it after drawing.
      if (itsUIfrozen)
         return;

      synchronized(this)
      {
         if (itsRedrawItems != null)
         {
            for (int j = 0; j < items.size(); j++)
            {
               Object item = items.elementAt(j);
               if (!itsRedrawItems.contains(item))
                  itsRedrawItems.addElement(item);
            }
         }
         else
            itsRedrawItems = items;
      }
      // The repaint is requested outside the lock; update takes the list under the same lock.
      repaint();
   }

   //=============================================================================

   protected void repaintItem(AwtFISTuiListItem item)
   {
      if (itsUIfrozen)
         return;

      // Wraps the item in a fresh vector because repaintItems may adopt the vector it receives and
      // update later empties it.
      Vector items = new Vector();
      items.addElement(item);
      repaintItems(items);
   }

   //=============================================================================

   protected boolean configSbar(int h)
   {
      // Clamps itsPos to the new maximum and pushes position and range into the scrollbar,
      // returning true only when the position was clamped; callers repaint. Example: content 500
      // tall in a 200 view gives max 300, so a position of 350 drops to 300 and the result is
      // true.
      boolean result = false;

      if (itsScrollbar != null)
      {
         // A non-positive height means the current height; reshape passes the new height
         // explicitly because size() has not changed yet.
         if (h <= 0)
            h = size().height;
         int max = itsTotalH - h;
         // Content shorter than the view gives max 0, which pins the position at the top.
         if (max <= 0)
            max = 0;
         if (itsPos > max)
         {
            itsPos = max;
            result = true;
         }
         itsScrollbar.setValues(itsPos, 0, max);
      }

      return result;
   }

   //=============================================================================

   protected boolean configHSbar(int w)
   {
      // Horizontal counterpart of configSbar, using itsTotalW, the view width and itsHPos.
      boolean result = false;

      if (itsHScrollbar != null)
      {
         if (w <= 0)
            w = size().width;
         int max = itsTotalW - w;
         if (max <= 0)
            max = 0;
         if (itsHPos > max)
         {
            itsHPos = max;
            result = true;
         }
         itsHScrollbar.setValues(itsHPos, 0, max);
      }

      return result;
   }

   //=============================================================================

   protected boolean configSbars()
   {
      // Configures both axes even when the first changed the position, and reports whether either
      // position was clamped.
      boolean result = false;

      if (configSbar(-1))
         result = true;
      if (configHSbar(-1))
         result = true;

      return result;
   }

   //=============================================================================

   protected boolean itemIsHidden(AwtFISTuiListItem item)
   {
      // An item counts as hidden for layout when it is flagged hidden, when any ancestor is
      // collapsed, or, in DO_HORIZ_MODE_BUT_CHILDREN, when it has children and is collapsed
      // itself. Only an ancestor's collapsed state is checked here, not its hidden flag.
      if (item.is_hidden)
         return true;

      AwtFISTuiListItem parent = item.parent;
      while (parent != null)
      {
         if (parent.is_collapsed)
            return true;
         parent = parent.parent;
      }

      if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
      {
         if ((item.num_children > 0) && item.is_collapsed)
            return true;
      }

      return false;
   }

   //=============================================================================

   protected boolean doItemHoriz(AwtFISTuiListItem item, AwtFISTuiListItem last_item)
   {
      // Decides whether item continues the row of last_item instead of starting a new one; the
      // first item always starts a row. In DO_HORIZ_MODE_SIBLINGS_ONLY two consecutive leaves with
      // the same parent share a row, while a parent and its child never do.
      if (last_item != null)
      {
         switch (itsHorizMode)
         {
            case 1: // DO_HORIZ_MODE_SIBLINGS_ONLY
               if ((item.parent == last_item.parent) &&
                   (item.num_children <= 0) && (last_item.num_children <= 0))
                  return true;
               break;

            case 2: // DO_HORIZ_MODE_BUT_CHILDREN
               return true;
         }
      }

      return false;
   }

   //=============================================================================

   protected void calcTotals()
   {
      // Walks every item with the same placement rules as ensureVisible and update to find the
      // content width and height, then adds the margins. Example with mode off and indent 8: a
      // root 100x20, its child 80x16 and another root 50x20 span x 0-100, 8-88 and 0-50 over rows
      // 20+16+20, giving 108 by 64 with the default margins.
      int totalW = 0, totalH = 0, preflineH = -1;

      // preflineH of -1 turns off the separate band for items with children in the other modes.
      if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
         preflineH = 0;

      int prefH = 0, preflines = itsPrefLines, h = 0;
      AwtFISTuiListItem last_item = null;
      // -2147483647 means no reserved offset, since any x exceeds it. A hidden run sets
      // childOffset so the next item on the row starts after the marker.
      int last_x1 = 0, preflineX2 = 0, childOffset = -2147483647;
      boolean hiding = false;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         // A run of consecutive hidden items whose parent is visible takes space once. The first
         // flagged, hideable item in the run reserves a 22-pixel row in vertical layout or a
         // 22-pixel gap on a shared row, and the hiding flag skips the rest.
         if (itemIsHidden(item))
         {
            if (item.is_hidden &&
                item.hideable &&
                (item.parent == null || !itemIsHidden(item.parent)) &&
                !hiding)
            {
               hiding = true;
               if (itsHorizMode == 0) // DO_HORIZ_MODE_OFF
                  totalH += 22;
               else if (doItemHoriz(item, last_item))
               {
                  childOffset = last_x1;
                  // last_x1 holds the previous item's right edge here. A hidden run under the
                  // previous item therefore starts one indent right of that item's left edge;
                  // otherwise it starts at the previous item's right edge.
                  if (item.parent == last_item)
                     childOffset = childOffset - last_item.w + itsChildIndent;
                  childOffset += 22;
               }
            }
         }
         else
         {
            hiding = false;

            // A new row first closes the previous one: its tallest height is added, and while
            // preflines is still positive that height also counts toward the preferred height.
            boolean doHoriz = doItemHoriz(item, last_item);
            if (!doHoriz)
            {
               totalH += h;
               if (preflines-- > 0)
                  prefH += h;
               h = 0;
            }

            int x1 = 0;
            if (doHoriz)
            {
               // A child on its parent's row starts one indent right of the parent's left edge,
               // which is recovered by subtracting the parent's width from its right edge.
               if (item.parent == last_item)
                  x1 += last_x1 - last_item.w + itsChildIndent;
               else
               {
                  x1 += last_x1;
                  // When the item belongs to a different parent than the previous item, it starts
                  // no further left than the right edge of the latest item with children.
                  if ((preflineH >= 0) && (last_item.parent != null) &&
                      (last_item.parent != item.parent) && (x1 < preflineX2))
                     x1 = preflineX2;
               }
               // Leaves room for a hidden-marker gap reserved just before this item.
               if (x1 < childOffset)
                  x1 = childOffset;
            }
            else
            {
               // In vertical layout x is one indent per ancestor, so a grandchild sits at 16 with
               // the default indent of 8.
               AwtFISTuiListItem parent = item.parent;
               while (parent != null)
               {
                  x1 += itsChildIndent;
                  parent = parent.parent;
               }
            }
            // The reserved gap applies only to the item right after the hidden run.
            childOffset = -2147483647;

            int x2 = x1 + item.w;

            if (x2 > totalW)
               totalW = x2;

            // In DO_HORIZ_MODE_BUT_CHILDREN, items with children set the height and right edge of
            // the band; all other items set the height of the current row.
            if ((item.num_children > 0) && (preflineH >= 0))
            {
               if (item.h > preflineH)
                  preflineH = item.h;
               preflineX2 = x2;
            }
            else
            {
               if (item.h > h)
                  h = item.h;
            }

            last_item = item;
            // This walk carries the previous item's right edge, while ensureVisible carries its
            // left edge.
            last_x1 = x2;
         }
      }

      // Adds the band of items with children, then the row still open.
      if (preflineH > 0)
         totalH += preflineH;
      totalH += h;

      if (preflines > 0)
         prefH += h;

      {
         // A hidden-marker gap at the very end still widens the content.
         if (totalW < childOffset)
            totalW = childOffset;
         totalW += (itsLeftMargin + itsRightMargin);
         totalH += (itsTopMargin + itsBottomMargin);
      }
      // update reads itsTopH to move childless items below the band.
      itsTopH = preflineH;

      // The preferred size is only pushed when the totals change. With counted rows, the preferred
      // height covers just those rows plus the top margin, while the width stays at the full
      // content width.
      if ((totalW != itsTotalW) || (totalH != itsTotalH))
      {
         itsTotalW = totalW;
         itsTotalH = totalH;
         if (prefH > 0)
            totalH = prefH + itsTopMargin;
         setPrefSize(totalW, totalH);
      }
   }

   //=============================================================================

   protected boolean setPos(int pos, boolean drawnow)
   {
      // Clamps to 0 through total minus view height and returns whether the position changed. It
      // shifts the recorded mouse-down point and the drag offset by the scroll delta, so an
      // ongoing drag outline stays anchored to the content. Example: content 600, view 200, a
      // requested 450 becomes 400.
      int max = itsTotalH - size().height;
      if (pos > max)
         pos = max;
      // The lower clamp runs second, so content shorter than the view gives 0 rather than a
      // negative position.
      if (pos < 0)
         pos = 0;
      if (pos != itsPos)
      {
         int adj = pos - itsPos;

         itsMouseDownY -= adj;
         itsDragDy     += adj;
         itsPos = pos;

         if (drawnow)
            repaintFull();
         return true;
      }
      return false;
   }

   //=============================================================================

   protected boolean setPos(int pos)
   {
      return setPos(pos, true);
   }

   //=============================================================================

   protected boolean setHPos(int pos, boolean drawnow)
   {
      // Horizontal counterpart of setPos, using itsTotalW, itsMouseDownX and itsDragDx.
      int max = itsTotalW - size().width;
      if (pos > max)
         pos = max;
      if (pos < 0)
         pos = 0;
      if (pos != itsHPos)
      {
         int adj = pos - itsHPos;

         itsMouseDownX -= adj;
         itsDragDx     += adj;
         itsHPos = pos;

         if (drawnow)
            repaintFull();
         return true;
      }
      return false;
   }

   //=============================================================================

   protected boolean setHPos(int pos)
   {
      return setHPos(pos, true);
   }

   //=============================================================================

   protected boolean changePos(int adj)
   {
      // Relative scroll that repaints at once. The scrollbar is not touched here, so callers
      // follow up with configSbar.
      return setPos(itsPos + adj);
   }

   //=============================================================================

   protected boolean changeHPos(int adj)
   {
      return setHPos(itsHPos + adj);
   }

   //=============================================================================

   protected AwtFISTuiListItem addNewItem()
   {
      // Appends a top-level item. Index -1 tells addNewItem(parent) that the last addition sits at
      // the end, so a following sibling is appended too.
      AwtFISTuiListItem item = new AwtFISTuiListItem();

      itsItems.addElement(item);
      itsLastItemAdded = item;
      itsLastItemAddedIndex = -1;

      return item;
   }

   //=============================================================================

   protected AwtFISTuiListItem addNewItem(AwtFISTuiListItem parent)
   {
      // Places a new child after the last descendant of parent. Example: with [A, A1, A2, B] and B
      // added last, adding under A passes A1 and A2 as descendants, stops at B and inserts at 3;
      // the next child of A then goes straight to index 4 through the cache.
      AwtFISTuiListItem item = new AwtFISTuiListItem();
      item.parent = parent;

      // Shortcut when the previous addition had the same parent: the new sibling goes right after
      // it.
      if ((itsLastItemAdded != null) && (parent == itsLastItemAdded.parent))
      {
         if (itsLastItemAddedIndex >= 0)
            itsItems.insertElementAt(item, ++itsLastItemAddedIndex);
         else
            itsItems.addElement(item);
      }
      else
      {
         // Otherwise scans forward from the parent past every item whose ancestor chain contains
         // the parent.
         int parent_idx = itsItems.indexOf(parent);
         if (parent_idx >= 0)
         {
            // insert after the last descendant of the parent
            int idx = parent_idx + 1;
            for (; idx < itsItems.size(); idx++)
            {
               AwtFISTuiListItem ditem = (AwtFISTuiListItem)itsItems.elementAt(idx);
               boolean is_child = false;
               AwtFISTuiListItem pp = ditem.parent;
               while (pp != null)
               {
                  if (pp == parent)
                  {
                     is_child = true;
                     break;
                  }
                  pp = pp.parent;
               }
               if (!is_child)
                  break;
            }

            itsItems.insertElementAt(item, idx);
            itsLastItemAddedIndex = idx;
         }
         else
         {
            // A parent not in the list leaves the new child appended at the end.
            itsItems.addElement(item);
            itsLastItemAddedIndex = -1;
         }
      }

      itsLastItemAdded = item;
      // Counts direct children only; getItemChildren, getVisibleChildren and orphanChildren rely
      // on this count.
      parent.num_children++;

      return item;
   }

   //=============================================================================

   protected AwtFISTuiListItem insertNewItem(AwtFISTuiListItem parent, AwtFISTuiListItem beforeitem)
   {
      // Inserting before a sibling is only honoured when the requested parent matches beforeitem's
      // parent. Otherwise the item is added as the last child of parent, or at the end when parent
      // is null.
      int idx = itsItems.indexOf(beforeitem);

      // The item goes at beforeitem's index, which puts it just before beforeitem. The sibling
      // insert cache is also dropped.
      if ((idx >= 0) && (parent == beforeitem.parent))
      {
         itsLastItemAdded = null;
         AwtFISTuiListItem item = new AwtFISTuiListItem();
         item.parent = beforeitem.parent;
         itsItems.insertElementAt(item, idx);
         if (item.parent != null)
            item.parent.num_children++;
         return item;
      }

      if (parent != null)
         return addNewItem(parent);

      return addNewItem();
   }

   //=============================================================================

   protected void delItemAndChildren(AwtFISTuiListItem item)
   {
      // Removes item and all its descendants for good, cancelling their image generation,
      // releasing cached images and destroying each one. The cache is dropped first because
      // indices are about to shift.
      itsLastItemAdded = null;

      int idx = itsItems.indexOf(item);
      if (idx < 0)
         return;

      boolean said_null = false;

      boolean hit_sel, hit_old_sel;
      {
         if (item == itsSelectedItem)
            hit_sel = true;
         else
            hit_sel = false;

         if (item == itsOldSelectedItem)
            hit_old_sel = true;
         else
            hit_old_sel = false;
      }

      // first and last end up spanning item plus the contiguous run of descendants after it; last
      // stops at the first item outside the subtree.
      int first = idx, last = idx + 1;

      while (last < itsItems.size())
      {
         AwtFISTuiListItem ditem = (AwtFISTuiListItem)itsItems.elementAt(last);
         boolean is_child = false;

         AwtFISTuiListItem parent = ditem.parent;
         while (parent != null)
         {
            if (parent == item)
            {
               is_child = true;
               break;
            }
            parent = parent.parent;
         }
         if (!is_child)
            break;

         if (ditem == itsSelectedItem)
            hit_sel = true;
         else if (ditem == itsOldSelectedItem)
            hit_old_sel = true;

         last++;
      }

      AwtFISTuiListItem sub_item = null, next_item;
      // The replacement for a lost selection is the first visible item after the subtree, or
      // failing that the visible item before it, so select(10) can move there later.
      if (hit_sel || hit_old_sel)
      {
         next_item = (AwtFISTuiListItem)itsItems.elementAt(last - 1);
         sub_item = getNext(next_item, false, false);
         if (sub_item == null)
            sub_item = getPrev(item, false, false);
      }

      AwtFISTuiListItem parent = item.parent;
      // Removes at idx on each pass because the vector shifts left, so idx keeps pointing at the
      // next subtree item; the loop runs once per item in the span.
      while (--last >= first)
      {
         AwtFISTuiListItem ditem = (AwtFISTuiListItem)itsItems.elementAt(idx);

         // Each removed item first loses any hover, selection, multi-selection or forward-link
         // reference, so no state points at a destroyed item.
         if (ditem == itsHilightedItem)
            itsHilightedItem = null;
         if (ditem == itsSelectedItem)
         {
            itsOldSelectedItem = sub_item;
            itsSelectedItem = null;
            said_null = true;
         }

         if (itsOtherSelectedItems != null)
         {
            if (itsOtherSelectedItems.contains(ditem))
            {
               itsOtherSelectedItems.removeElement(ditem);
               if (itsOtherSelectedItems.size() <= 0)
                  itsOtherSelectedItems = null;
            }
         }

         if (ditem == itsForwardLinkedItem)
            itsForwardLinkedItem = null;

         // A positive result from clearing the generation level means a request may still be
         // running, so the controller is asked to cancel it.
         if (ditem.setImgGen(0) > 0)
         {
            FISTuiListController controller = itsController;
            if (controller != null)
               controller.cancelImageGeneration(this, ditem);
         }

         dumpCachedImage(ditem.getImgRas());

         ditem.destroy();
         itsItems.removeElementAt(idx);
      }

      // Only item itself was a direct child of parent; its descendants leave together with it.
      if (parent != null)
         parent.num_children--;

      calcTotals();
      configSbars();

      // The controller hears of the lost selection only after layout is updated. If only the
      // remembered old selection was in the subtree, it moves to the substitute without a
      // notification.
      if (said_null)
      {
         FISTuiListController controller = itsController;
         if (controller != null)
            controller.itemSelected(this, null);
      }
      else if (hit_old_sel)
         itsOldSelectedItem = sub_item;

      repaintFull();
   }

   //=============================================================================

   protected boolean doSizeItem(AwtFISTuiListItem item, int text_w)
   {
      // Computes the item's box from its text, icon and image, stores it in w and h, and returns
      // whether either changed. Text is measured both plain and bold and the larger size kept, so
      // bolding on selection never outgrows the box. Example: text 50x14, no icon, 64x64
      // placeholder gives width 54 raised to 12+64+4+8 = 88 and height 14+2+64+6 = 86.
      int w = 0, h = 0;

      {
         Rectangle rect = getStyledTextBounds(null, item.text, 0, 0, text_w, 32767, 1, (item.wrap_text || itsWrapText));
         if (rect != null)
         {
            int text_bw = rect.width;
            int text_bh = rect.height;

            rect = getStyledTextBounds(null, "<B>" + item.text + "</B>", 0, 0, text_w, 32767, 1, (item.wrap_text || itsWrapText));
            if (rect != null)
            {
               if (rect.width > text_bw)
                  text_bw = rect.width;
               if (rect.height > text_bh)
                  text_bh = rect.height;
            }

            w += text_bw + 4;

            item.text_h = text_bh;
            h += item.text_h;
         }
         else
            item.text_h = 0;
      }

      // The icon size is measured once; a negative icon_w or icon_h means not yet measured, and a
      // missing icon leaves 0x0.
      if ((item.icon_w < 0) || (item.icon_h < 0))
      {
         item.icon_w = 0;
         item.icon_h = 0;

         if (item.icon != null)
         {
            AwtFISTuiListIcon icon = getMakeIcon(item.icon);
            if ((icon != null) && (icon.image != null))
            {
               item.icon_w = icon.image.getWidth(null);
               item.icon_h = icon.image.getHeight(null);
            }
         }
      }

      if ((item.icon_w > 0) && (item.icon_h > 0))
      {
         w += item.icon_w;
         if (item.icon_h > h)
            h = item.icon_h;
      }

      int iw, ih;
      {
         // A real raster's size wins and is saved for paint and the hit test; otherwise the
         // placeholder size is used. A negative dimension means there is no image area.
         FISTraster ras = item.getImgRas();
         if (ras != null)
         {
            iw = ras.getWidth();
            item.img_ras_w = iw;
            ih = ras.getHeight();
            item.img_ras_h = ih;
         }
         else
         {
            iw = item.placeholder_w;
            ih = item.placeholder_h;
         }
      }

      if ((iw >= 0) && (ih >= 0))
      {
         // The image is inset 12 pixels with 4+8 spare on the right, 2 above and 6 below, matching
         // where update draws it.
         if ((12 + iw + 4 + 8) > w)
            w = 12 + iw + 4 + 8;
         h += 2 + ih + 6;
      }

      if ((w == item.w) && (h == item.h))
         return false;

      item.w = w;
      item.h = h;
      return true;
   }

   //=============================================================================

   protected void sizeItem(AwtFISTuiListItem item)
   {
      // Unwrapped text is measured at 32767, which is effectively unlimited; wrapped text is
      // measured at the view width minus the margins.
      int text_w = 32767;

      if (item.wrap_text || itsWrapText)
      {
         Dimension dim = size();
         if (dim != null)
            text_w = dim.width - itsLeftMargin - itsRightMargin;
      }

      // Totals are redone only when the box changed and the UI is not frozen; unfreezeUI
      // recomputes them later.
      if (doSizeItem(item, text_w) && (!itsUIfrozen))
      {
         calcTotals();
         configSbars();
      }
   }

   //=============================================================================

   protected boolean ensureVisible(AwtFISTuiListItem item)
   {
      // Recomputes the item's position with the same walk as calcTotals and update, then scrolls
      // just enough to show it, centring it when it is fully off screen. Returns true when it
      // scrolled; setPos has then already repainted everything, so callers redraw their item lists
      // only on false. Example, view 200 and item 30 tall: a top at -10 scrolls up by 10, at 190
      // scrolls down by 20, at 500 scrolls by 500-85 = 415.
      Dimension dim = size();
      if ((dim == null) || (dim.height <= 0) || (item == null))
         return false;

      boolean changed_pos = false;

      // y starts in view coordinates: the top margin minus the scroll offset.
      int y = itsTopMargin - itsPos, h_y = 0;
      AwtFISTuiListItem last_item = null;
      int last_x1 = 0, preflineX2 = 0, childOffset = -2147483647;
      boolean hiding = false;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem next_item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (itemIsHidden(next_item))
         {
            if (next_item.is_hidden &&
                next_item.hideable &&
                (next_item.parent == null || !itemIsHidden(next_item.parent)) &&
                !hiding)
            {
               hiding = true;
               if (itsHorizMode == 0) // DO_HORIZ_MODE_OFF
               {
                  y += h_y;
                  h_y = 22;
               }
               else if (doItemHoriz(next_item, last_item))
               {
                  // Uses the previous item's drawn_x from the last paint, so positions after a
                  // hidden run depend on that paint.
                  childOffset = last_item.drawn_x;
                  if (next_item.parent == last_item)
                     childOffset += itsChildIndent;
                  else
                     childOffset += last_item.w;
                  childOffset += 22;
               }
            }
         }
         else
         {
            hiding = false;

            boolean doHoriz = doItemHoriz(next_item, last_item);

            if (!doHoriz)
            {
               y += h_y;
               h_y = 0;
            }

            int x = 0;
            if (doHoriz)
            {
               if (next_item.parent == last_item)
                  x = last_x1 + itsChildIndent;
               else
               {
                  x = last_x1 + last_item.w;
                  if ((itsHorizMode == 2) && (last_item.parent != null) &&
                      (last_item.parent != next_item.parent) && (x < preflineX2))
                     x = preflineX2;
               }
               if (x < childOffset)
                  x = childOffset;
            }
            else
            {
               // In vertical layout x includes the left margin and the horizontal scroll, so it is
               // already in view coordinates.
               x = itsLeftMargin - itsHPos;
               AwtFISTuiListItem parent = next_item.parent;
               while (parent != null)
               {
                  x += itsChildIndent;
                  parent = parent.parent;
               }
            }
            childOffset = -2147483647;

            if (next_item == item)
            {
               if (itsScrollbar != null)
               {
                  // An item taller than the view is left alone while partly visible, and only
                  // brought to its nearest edge when fully out of view.
                  if (next_item.h > dim.height)
                  {
                     if (y > dim.height)
                     {
                        // totally below
                        if (changePos(y))
                           changed_pos = true;
                        configSbar(-1);
                     }
                     else if ((y + next_item.h) < 0)
                     {
                        // totally above
                        if (changePos(y + next_item.h - dim.height))
                           changed_pos = true;
                        configSbar(-1);
                     }
                     // else at least partially visible - leave alone
                  }
                  else if ((y > dim.height) || ((y + next_item.h) < 0))
                  {
                     // totally invisible
                     if (changePos(y - (dim.height - next_item.h)/2))
                        changed_pos = true;
                     configSbar(-1);
                  }
                  else if (y < 0)
                  {
                     // partially above
                     if (changePos(y))
                        changed_pos = true;
                     configSbar(-1);
                  }
                  else if ((y + next_item.h) > dim.height)
                  {
                     // partially below
                     if (changePos(y + next_item.h - dim.height))
                        changed_pos = true;
                     configSbar(-1);
                  }
               }

               if (itsHScrollbar != null)
               {
                  if (next_item.w > dim.width)
                  {
                     if (x > dim.width)
                     {
                        // totally right
                        if (changeHPos(x))
                           changed_pos = true;
                        configHSbar(-1);
                     }
                     else if ((x + next_item.w) < 0)
                     {
                        // totally left
                        if (changeHPos(x + next_item.w - dim.width))
                           changed_pos = true;
                        configHSbar(-1);
                     }
                     // else at least partially visible - leave alone
                  }
                  else if ((x > dim.width) || ((x + next_item.w) < 0))
                  {
                     // totally invisible
                     if (changeHPos(x - (dim.width - next_item.w)/2))
                        changed_pos = true;
                     configHSbar(-1);
                  }
                  else if (x < 0)
                  {
                     // partially left
                     if (changeHPos(x))
                        changed_pos = true;
                     configHSbar(-1);
                  }
                  else if ((x + next_item.w) > dim.width)
                  {
                     // partially right
                     if (changeHPos(x + next_item.w - dim.width))
                        changed_pos = true;
                     configHSbar(-1);
                  }
               }

               return changed_pos;
            }

            // In DO_HORIZ_MODE_BUT_CHILDREN, items with children set preflineX2 instead of the row
            // height.
            if ((next_item.num_children > 0) && (itsHorizMode == 2))
               preflineX2 = x + next_item.w;
            else if (next_item.h > h_y)
               h_y = next_item.h;

            last_item = next_item;
            last_x1 = x;
         }
      }

      return changed_pos;
   }

   //=============================================================================

   protected boolean hiItem(AwtFISTuiListItem item,
                            boolean hi_notes, boolean hi_bookmark, boolean hi_error,
                            boolean use_kbd, boolean ensure_visible)
   {
      // Moves the hover highlight and does nothing when the item and badge flags are unchanged.
      // Both the old and new item are redrawn; when ensure_visible makes ensureVisible scroll,
      // that scroll already repainted everything, so the list redraw is skipped.
      if ((item == itsHilightedItem) &&
          (hi_notes == itsNotesHilighted) &&
          (hi_bookmark == itsBookmarkHilighted) &&
          (hi_error == itsWarnErrHilighted))
         return false;

      Vector items = new Vector();

      if (itsHilightedItem != null)
         items.addElement(itsHilightedItem);

      itsHilightedItem      = item;
      itsNotesHilighted     = hi_notes;
      itsBookmarkHilighted  = hi_bookmark;
      itsWarnErrHilighted   = hi_error;
      itsHilightedByKeyboard = use_kbd;

      if (itsHilightedItem != null)
         items.addElement(itsHilightedItem);

      if (!ensure_visible || !ensureVisible(itsHilightedItem))
         repaintItems(items);

      return true;
   }

   protected boolean hiItem(AwtFISTuiListItem item, boolean ensure_visible)
   {
      // Plain highlight: no badge, and not marked as keyboard-driven.
      return hiItem(item, false, false, false, false, ensure_visible);
   }

   //=============================================================================

   protected void setItemHidden(AwtFISTuiListItem item, boolean hidden, boolean deleted)
   {
      // Sets the item's hidden flag and updates layout. With deleted true and hidden false, every
      // ancestor is also unhidden and expanded so the item can be seen, and that forces the update
      // even when the item's own flag was already clear.
      boolean unhide_parent = false;

      if (deleted && !hidden)
      {
         AwtFISTuiListItem parent = item.parent;
         while (parent != null)
         {
            if (parent.is_hidden)
            {
               parent.is_hidden = false;
               unhide_parent = true;
            }
            if (parent.is_collapsed)
            {
               parent.is_collapsed = false;
               unhide_parent = true;
            }
            parent = parent.parent;
         }
      }

      if ((hidden == item.is_hidden) && !unhide_parent)
         return;

      item.is_hidden = hidden;
      calcTotals();
      configSbars();

      // Hover and selection cannot stay on an item that is no longer laid out. A hidden selection
      // moves to itsOldSelectedItem for a later restore, and the controller is told nothing is
      // selected.
      if (itsHilightedItem != null)
      {
         if (itemIsHidden(itsHilightedItem))
            itsHilightedItem = null;
      }

      if (itsSelectedItem != null)
      {
         if (itemIsHidden(itsSelectedItem))
         {
            itsOldSelectedItem = itsSelectedItem;
            itsSelectedItem = null;

            FISTuiListController controller = itsController;
            if (controller != null)
               controller.itemSelected(this, null);
         }
      }

      repaintFull();
   }

   //=============================================================================

   protected boolean selItem(AwtFISTuiListItem item, boolean add)
   {
      // Makes item the primary selection. With add true the previous primary joins
      // itsOtherSelectedItems; with add false all extra selections are cleared. Returns false when
      // nothing would change: the same item under add, or the same item with no extras.
      if ((item == itsSelectedItem) && (add || (itsOtherSelectedItems == null)))
         return false;

      Vector items = new Vector();

      if (itsSelectedItem != null)
      {
         items.addElement(itsSelectedItem);
         // Ancestors are redrawn too, because update shows an item with children as selected when
         // the selected item is one of its descendants.
         AwtFISTuiListItem parent = itsSelectedItem.parent;
         while (parent != null)
         {
            items.addElement(parent);
            parent = parent.parent;
         }

         if (add)
         {
            if (itsOtherSelectedItems == null)
            {
               itsOtherSelectedItems = new Vector();
               itsOtherSelectedItems.addElement(itsSelectedItem);
            }
            else if (!itsOtherSelectedItems.contains(itsSelectedItem))
               itsOtherSelectedItems.addElement(itsSelectedItem);
         }
      }

      if (!add && (itsOtherSelectedItems != null))
      {
         for (int idx = 0; idx < itsOtherSelectedItems.size(); idx++)
         {
            AwtFISTuiListItem dItem = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
            if (!items.contains(dItem))
               items.addElement(dItem);
            AwtFISTuiListItem parent = dItem.parent;
            while (parent != null)
            {
               if (!items.contains(parent))
                  items.addElement(parent);
               parent = parent.parent;
            }
         }

         itsOtherSelectedItems.removeAllElements();
         itsOtherSelectedItems = null;
      }

      itsSelectedItem = item;

      if (itsSelectedItem != null)
      {
         items.addElement(itsSelectedItem);
         // An ancestor already in the redraw list is shared by the old and new selection chains
         // and keeps its look, so it is dropped from the list instead of being added twice.
         AwtFISTuiListItem parent = itsSelectedItem.parent;
         while (parent != null)
         {
            if (items.contains(parent))
               items.removeElement(parent);
            else
               items.addElement(parent);
            parent = parent.parent;
         }
      }

      // Selecting clears the hover highlight, and the hovered item is redrawn to remove its
      // underline or fill.
      if (itsHilightedItem != null)
      {
         if (!items.contains(itsHilightedItem))
            items.addElement(itsHilightedItem);
         itsHilightedItem = null;
      }

      if (!ensureVisible(itsSelectedItem))
         repaintItems(items);

      // A fresh selection replaces any remembered one.
      itsOldSelectedItem = null;
      return true;
   }

   //=============================================================================

   protected boolean selItem(AwtFISTuiListItem item)
   {
      return selItem(item, false);
   }

   //=============================================================================

   protected void setItemCollapsed(AwtFISTuiListItem item, boolean collapsed)
   {
      // Collapsing can hide selected items. Hidden extras are dropped, a hidden primary moves to
      // itsOldSelectedItem, and if anything changed the controller gets itemSelected with the
      // current primary, which may be null.
      if (collapsed == item.is_collapsed)
         return;

      item.is_collapsed = collapsed;
      calcTotals();
      configSbars();

      boolean sel_changed = false;

      if (itsOtherSelectedItems != null)
      {
         boolean removed = false;
         for (int idx = itsOtherSelectedItems.size() - 1; idx >= 0; idx--)
         {
            AwtFISTuiListItem item2 = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
            if (itemIsHidden(item2))
            {
               itsOtherSelectedItems.removeElementAt(idx);
               removed = true;
            }
         }

         if (removed)
            sel_changed = true;

         if (itsOtherSelectedItems.size() <= 0)
            itsOtherSelectedItems = null;
      }

      if (itsSelectedItem != null)
      {
         if (itemIsHidden(itsSelectedItem))
         {
            itsOldSelectedItem = itsSelectedItem;
            itsSelectedItem = null;
            sel_changed = true;
         }
      }

      if (sel_changed)
      {
         FISTuiListController controller = itsController;
         if (controller != null)
            controller.itemSelected(this, itsSelectedItem);
      }

      repaintFull();
   }

   //=============================================================================

   protected boolean fwdLinkItem(AwtFISTuiListItem item)
   {
      // Moves the forward link, using the same redraw bookkeeping as selItem: the old and new item
      // plus their ancestor chains, and the hovered item, whose highlight is cleared. Returns
      // false only when the item is already linked.
      if (item == itsForwardLinkedItem)
         return false;

      Vector items = new Vector();

      if (itsForwardLinkedItem != null)
      {
         items.addElement(itsForwardLinkedItem);
         AwtFISTuiListItem parent = itsForwardLinkedItem.parent;
         while (parent != null)
         {
            items.addElement(parent);
            parent = parent.parent;
         }
      }

      itsForwardLinkedItem = item;

      if (itsForwardLinkedItem != null)
      {
         items.addElement(itsForwardLinkedItem);
         AwtFISTuiListItem parent = itsForwardLinkedItem.parent;
         while (parent != null)
         {
            if (items.contains(parent))
               items.removeElement(parent);
            else
               items.addElement(parent);
            parent = parent.parent;
         }
      }

      if (itsHilightedItem != null)
      {
         if (!items.contains(itsHilightedItem))
            items.addElement(itsHilightedItem);
         itsHilightedItem = null;
      }

      if (!ensureVisible(itsForwardLinkedItem))
         repaintItems(items);

      return true;
   }

   //=============================================================================

   protected void setItemWT(AwtFISTuiListItem item, boolean wrap_text)
   {
      // Only redraws; the box is not re-measured here.
      if (item.setWrapText(wrap_text))
         repaintItem(item);
   }

   //=============================================================================

   protected void setItemRGB(AwtFISTuiListItem item, int rgb)
   {
      // Redraws only when setRGB reports a change.
      if (item.setRGB(rgb))
         repaintItem(item);
   }

   //=============================================================================

   protected void resetAllItemRGBs()
   {
      // Passes -1 to every item's setRGB and redraws only the items that report a change.
      Vector items = new Vector();

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (item.setRGB(-1))
            items.addElement(item);
      }

      repaintItems(items);
   }

   //=============================================================================

   protected void setItemPh(AwtFISTuiListItem item, int placeholder_w, int placeholder_h)
   {
      // A placeholder change resizes the item. Calling setPos and setHPos with the current values
      // then re-clamps the scroll offsets against the new totals without drawing, before one full
      // repaint.
      if ((placeholder_w != item.placeholder_w) || (placeholder_h != item.placeholder_h))
      {
         item.placeholder_w = placeholder_w;
         item.placeholder_h = placeholder_h;
         sizeItem(item);

         setPos(itsPos, false);
         setHPos(itsHPos, false);

         repaintFull();
      }
   }

   //=============================================================================

   protected void setItemImg(AwtFISTuiListItem item, FISTraster ras)
   {
      // Releases the cached image of the old raster before the swap, since the cache is keyed by
      // raster.
      dumpCachedImage(item.getImgRas());

      if (item.setImgRas(ras))
      {
         sizeItem(item);

         setPos(itsPos, false);
         setHPos(itsHPos, false);

         repaintFull();
      }
   }

   //=============================================================================

   protected void setItemNoImg(AwtFISTuiListItem item)
   {
      // Marks the item so paint stops requesting an image for it.
      item.setNoImg(true);
   }

   //=============================================================================

   protected void resetItemImg(AwtFISTuiListItem item)
   {
      // Clears the no-image mark and the generation level, then queues the item with no
      // association, which the worker treats as a level 1 request. Paint raises it to level 2 once
      // the item is on screen and still has no image.
      item.setNoImg(false);
      item.setImgGen(0);

      FISTqueue queue = getImageGenQueue(true);
      if (queue != null)
         queue.addUnique(item, null);
   }

   //=============================================================================

   protected void resetItemImg(AwtFISTuiListItem item, int placeholder_w, int placeholder_h)
   {
      // Drops the raster and falls back to the given placeholder size, re-lays out and repaints,
      // then requests a new image as the single-argument form does.
      dumpCachedImage(item.getImgRas());
      item.setImgRas(null);
      item.placeholder_w = placeholder_w;
      item.placeholder_h = placeholder_h;

      sizeItem(item);

      setPos(itsPos, false);
      setHPos(itsHPos, false);

      repaintFull();

      item.setNoImg(false);
      item.setImgGen(0);

      FISTqueue queue = getImageGenQueue(true);
      if (queue != null)
         queue.addUnique(item, null);
   }

   //=============================================================================

   protected void setItemNotes(AwtFISTuiListItem item, boolean has_notes)
   {
      // Badges do not change the item's box, so only the item is redrawn; the same holds for
      // warning/error levels and bookmarks.
      item.setHasNotes(has_notes);
      repaintItem(item);
   }

   //=============================================================================

   protected void setItemWarnErr(AwtFISTuiListItem item, int lvl)
   {
      item.setWarnErr(lvl);
      repaintItem(item);
   }

   //=============================================================================

   protected boolean changeItemTxt(AwtFISTuiListItem item, String text)
   {
      // Returns false and changes nothing when changeText reports no change. Otherwise it
      // re-measures the item, re-clamps the scroll and repaints fully.
      if (item.changeText(text))
      {
         sizeItem(item);

         setPos(itsPos, false);
         setHPos(itsHPos, false);

         repaintFull();
         return true;
      }

      return false;
   }

   //=============================================================================

   protected void setItemBookmark(AwtFISTuiListItem item, boolean has_bookmark)
   {
      item.setBookmarked(has_bookmark);
      repaintItem(item);
   }

   //=============================================================================

   protected void moveItem(AwtFISTuiListItem item, AwtFISTuiListItem afteritem, AwtFISTuiListItem beforeitem)
   {
      // Moves only this entry of the vector after detaching it from its old parent. It lands after
      // afteritem, adopting afteritem's parent, or else before beforeitem, adopting that parent,
      // or else at the end; an anchor with a null parent leaves the item top-level.
      itsLastItemAdded = null;

      if (item.parent != null)
      {
         item.parent.num_children--;
         item.parent = null;
      }

      itsItems.removeElement(item);

      int idx = -1;

      if (afteritem != null)
      {
         idx = itsItems.indexOf(afteritem);
         if ((idx >= 0) && (afteritem.parent != null))
            item.parent = afteritem.parent;
      }
      // beforeitem is consulted only when afteritem was null or not in the list.
      if (idx >= 0)
         idx++;
      else if (beforeitem != null)
      {
         idx = itsItems.indexOf(beforeitem);
         if ((idx >= 0) && (beforeitem.parent != null))
            item.parent = beforeitem.parent;
      }

      if (idx >= 0)
         itsItems.insertElementAt(item, idx);
      else
         itsItems.addElement(item);

      if (item.parent != null)
         item.parent.num_children++;

      calcTotals();
      configSbars();
      repaintFull();
   }

   //=============================================================================

   protected void moveInto(AwtFISTuiListItem item, AwtFISTuiListItem parent, boolean at_top)
   {
      // Moves item under parent: right after it with at_top, otherwise after parent's last
      // descendant. Example: moving Q from [P, P1, P2, Q] to the bottom of P leaves [P, P1, P2],
      // passes the descendants P1 and P2, reaches the end at index 3 and inserts there.
      itsLastItemAdded = null;

      if (item.parent != null)
      {
         item.parent.num_children--;
         item.parent = null;
      }

      itsItems.removeElement(item);

      item.parent = parent;

      int idx = itsItems.indexOf(parent);
      if (idx >= 0)
      {
         do
         {
            idx++;
            if (at_top)
            {
               itsItems.insertElementAt(item, idx);
               break;
            }
            else if (idx >= itsItems.size())
            {
               itsItems.insertElementAt(item, idx);
               break;
            }
            else
            {
               AwtFISTuiListItem ditem = (AwtFISTuiListItem)itsItems.elementAt(idx);
               boolean is_child = false;
               AwtFISTuiListItem pp = ditem.parent;
               while (pp != null)
               {
                  if (pp == parent)
                  {
                     is_child = true;
                     break;
                  }
                  pp = pp.parent;
               }
               if (!is_child)
               {
                  itsItems.insertElementAt(item, idx);
                  break;
               }
            }
         } while (true);
      }
      else
         itsItems.addElement(item);

      parent.num_children++;

      calcTotals();
      configSbars();
      repaintFull();
   }

   //=============================================================================

   protected void orphanChildren(AwtFISTuiListItem item)
   {
      // Makes the direct children top-level by clearing their parent links while counting
      // num_children down to zero; deeper descendants keep their own parents. The scan stops early
      // if it reaches the end of the list first, and layout is not recomputed here.
      int idx = itsItems.indexOf(item);
      if (idx >= 0)
      {
         while (item.num_children > 0)
         {
            idx++;
            if (idx >= itsItems.size())
               break;

            AwtFISTuiListItem ditem = (AwtFISTuiListItem)itsItems.elementAt(idx);
            if (ditem.parent == item)
            {
               ditem.parent = null;
               item.num_children--;
            }
         }
      }
   }

   //=============================================================================

   protected void doDelete(AwtFISTuiListItem item, Object reclaim_obj)
   {
      // Soft-deletes one item: it leaves itsItems but is kept under its reclaim key so doUndelete
      // can restore it. Its image and generation state are left as they are, and its children stay
      // in the list.
      itsLastItemAdded = null;

      AwtFISTuiListItem sub_item = null;
      // The replacement is chosen before removal because getNext and getPrev need the item's
      // index.
      if ((itsSelectedItem == item) || (itsOldSelectedItem == item))
      {
         sub_item = getNext(item, false, false);
         if (sub_item == null)
            sub_item = getPrev(item, false, false);
      }

      if (!itsItems.removeElement(item))
         return;

      if (item.parent != null)
         item.parent.num_children--;

      // Without a reclaim object, this list is the key, so undeleteItems with this list as key
      // brings such items back.
      if (reclaim_obj == null)
         reclaim_obj = this;

      if (itsDeletedItems == null)
         itsDeletedItems = new Hashtable();
      Vector reclaim_vect = (Vector)itsDeletedItems.get(reclaim_obj);
      if (reclaim_vect == null)
      {
         reclaim_vect = new Vector();
         itsDeletedItems.put(reclaim_obj, reclaim_vect);
      }
      reclaim_vect.addElement(item);

      calcTotals();
      configSbars();

      if (itsHilightedItem == item)
         itsHilightedItem = null;

      if (itsSelectedItem == item)
      {
         itsOldSelectedItem = sub_item;
         itsSelectedItem = null;

         FISTuiListController controller = itsController;
         if (controller != null)
            controller.itemSelected(this, null);
      }
      else if (itsOldSelectedItem == item)
         itsOldSelectedItem = sub_item;

      repaintFull();
   }

   //=============================================================================

   protected FISTuiListItem[] doUndelete(Object reclaim_obj)
   {
      // Restores a whole reclaim group by appending each item at the end of the list as a
      // top-level item, and returns them in deletion order. Returns null for an unknown key; no
      // repaint is requested here.
      itsLastItemAdded = null;

      if (itsDeletedItems != null)
      {
         Vector reclaim_vect = (Vector)itsDeletedItems.remove(reclaim_obj);
         if (reclaim_vect != null)
         {
            for (int idx = 0; idx < reclaim_vect.size(); idx++)
            {
               AwtFISTuiListItem item = (AwtFISTuiListItem)reclaim_vect.elementAt(idx);
               if (item != null)
               {
                  if (item.parent != null)
                     item.parent = null;

                  itsItems.addElement(item);
               }
            }

            calcTotals();
            configSbars();

            FISTuiListItem[] ritems = new FISTuiListItem[reclaim_vect.size()];
            reclaim_vect.copyInto(ritems);
            return ritems;
         }
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getFirst(boolean sel_only)
   {
      // First laid-out item; with sel_only, the first selectable one.
      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (!itemIsHidden(item))
         {
            if (sel_only)
            {
               if (item.selectable)
                  return item;
            }
            else
               return item;
         }
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getPrev(AwtFISTuiListItem item, boolean sel_only, boolean clk_too)
   {
      // Scans back from item, skipping hidden items. With sel_only, an item qualifies when it is
      // selectable, or, when clk_too is set, when it is collapsable or clickable. An item not in
      // the list gives index -1 and so null.
      if (item != null)
      {
         int idx = itsItems.indexOf(item);
         while (--idx >= 0)
         {
            AwtFISTuiListItem next_item = (AwtFISTuiListItem)itsItems.elementAt(idx);

            if (itemIsHidden(next_item))
               continue;

            if (!sel_only)
               return next_item;
            else if (next_item.selectable ||
                     (clk_too && (next_item.collapsable || next_item.clickable)))
               return next_item;
         }
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getThis(AwtFISTuiListItem item, boolean sel_only, boolean clk_too)
   {
      // Returns item itself when it is still in the list, laid out, and passes the same filters as
      // getPrev.
      if ((item != null) && itsItems.contains(item) && !itemIsHidden(item))
      {
         if (!sel_only)
            return item;
         else if (item.selectable ||
                  (clk_too && (item.collapsable || item.clickable)))
            return item;
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getNext(AwtFISTuiListItem item, boolean sel_only, boolean clk_too)
   {
      // Forward counterpart of getPrev; an item not in the list gives null.
      if (item != null)
      {
         int idx = itsItems.indexOf(item);
         if (idx >= 0)
         {
            while (++idx < itsItems.size())
            {
               AwtFISTuiListItem next_item = (AwtFISTuiListItem)itsItems.elementAt(idx);

               if (itemIsHidden(next_item))
                  continue;

               if (!sel_only)
                  return next_item;
               else if (next_item.selectable ||
                        (clk_too && (next_item.collapsable || next_item.clickable)))
                  return next_item;
            }
         }
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getLast(boolean sel_only)
   {
      // Last laid-out item; with sel_only, the last selectable one.
      for (int idx = itsItems.size() - 1; idx >= 0; idx--)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (!itemIsHidden(item))
         {
            if (sel_only)
            {
               if (item.selectable)
                  return item;
            }
            else
               return item;
         }
      }

      return null;
   }

   //=============================================================================

   protected AwtFISTuiListItem getVis(int key, boolean sel_only, boolean clk_too)
   {
      // Finds the first item whose box from the last paint overlaps the view height, scanning from
      // the end when key is 8 and from the top for any other key. Only vertical overlap is
      // checked, and an empty or unsized list gives null.
      int view_h = 0;

      {
         Dimension dim = size();
         if (dim != null)
            view_h = dim.height;
      }

      int idx0 = 0, idx1 = itsItems.size(), incr = 1;
      if ((view_h <= 0) || (idx1 <= 0))
         return null;

      switch (key)
      {
         case 8: // scan from the end
            idx0 = idx1 - 1;
            incr = -1;
            break;
      }

      for (int idx = idx0; (idx >= 0) && (idx < idx1); idx += incr)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (itemIsHidden(item))
            continue;

         if ((item.drawn_y < view_h) && ((item.drawn_y + item.h) >= 0))
         {
            if (!sel_only)
               return item;
            else if (item.selectable ||
                     (clk_too && (item.collapsable || item.clickable)))
               return item;
         }
      }

      return null;
   }

   //=============================================================================

   protected Image getIcon(AwtFISTuiListItem item, boolean hi, boolean open)
   {
      // open selects open_icon when one is set; update passes the forward-linked state for it. A
      // missing highlighted image falls back to the normal one.
      String name = item.icon;

      if (open && (item.open_icon != null))
         name = item.open_icon;

      if (name != null)
      {
         AwtFISTuiListIcon icon = getMakeIcon(name);

         if (icon != null)
         {
            if (hi && icon.image_h != null)
               return icon.image_h;
            else if (icon.image != null)
               return icon.image;
         }
      }

      return null;
   }

   //=============================================================================

   protected void drawDrag(Graphics g, AwtFISTuiListItem item, int dx, int dy)
   {
      // Draws the outline in XOR mode, so drawing the same rectangle twice restores the pixels;
      // doDrag and dumpDrag rely on that to erase it.
      int x1 = dx + item.drawn_x, y1 = dy + item.drawn_y;
      g.setXORMode(Color.blue);
      g.setColor(Color.white);
      g.drawRect(x1, y1, item.w - 1, item.h - 1);
      g.setPaintMode();
   }

   //=============================================================================

   protected void doDrag(AwtFISTuiListItem item, int dx, int dy)
   {
      // Erases the previous outline by drawing it again, then draws the new one at the item's
      // drawn position plus the drag offset.
      Graphics g = getGraphics();
      if (g == null)
         return;

      if (itsDragItem != null)
         drawDrag(g, itsDragItem, itsDragDx, itsDragDy);

      itsDragItem = item;
      itsDragDx = dx;
      itsDragDy = dy;

      drawDrag(g, itsDragItem, itsDragDx, itsDragDy);

      g.dispose();
   }

   //=============================================================================

   protected void drawDragInsert(Graphics g, int x, int y, int h)
   {
      // A positive h gives a 2-pixel vertical bar for rows; otherwise a 2-pixel horizontal line
      // across the view, 128 wide when the size is unknown.
      g.setXORMode(Color.blue);
      g.setColor(Color.white);
      if (h > 0)
         g.fillRect(x, y, 2, h);
      else
      {
         int w = 128;

         Dimension dim = size();
         if (dim != null)
            w = dim.width;
         g.fillRect(0, y, w, 2);
      }
      g.setPaintMode();
   }

   //=============================================================================

   protected void doDragInsert(int x, int y, int h)
   {
      Graphics g = getGraphics();
      if (g == null)
         return;

      // The sentinel -1234 means no marker is on screen, so there is nothing to erase.
      if (itsDragInsertY != -1234)
         drawDragInsert(g, itsDragInsertX, itsDragInsertY, itsDragInsertH);

      itsDragInsertY = y;
      itsDragInsertX = x;
      itsDragInsertH = h;

      drawDragInsert(g, itsDragInsertX, itsDragInsertY, itsDragInsertH);

      g.dispose();
   }

   protected void doDragInsert(int y)
   {
      doDragInsert(0, y, 0);
   }

   //=============================================================================

   protected void dumpDrag()
   {
      // Erases both XOR overlays and resets their state; called on mouse up.
      Graphics g = getGraphics();
      if (g == null)
         return;

      if (itsDragItem != null)
      {
         drawDrag(g, itsDragItem, itsDragDx, itsDragDy);
         itsDragItem = null;
      }
      if (itsDragInsertY != -1234)
      {
         drawDragInsert(g, itsDragInsertX, itsDragInsertY, itsDragInsertH);
         itsDragInsertY = -1234;
      }

      g.dispose();
   }

   //=============================================================================

   protected void dragScroll(int dir)
   {
      // dir comes from itsDragScroll. A magnitude of 10 or more scrolls horizontally and smaller
      // values scroll vertically, 16 pixels per step in the sign's direction; the scrollbar is
      // updated only when the position moved.
      if (dir < 0)
      {
         if (dir <= -10)
         {
            if (changeHPos(-16))
               configHSbar(-1);
         }
         else
         {
            if (changePos(-16))
               configSbar(-1);
         }
      }
      else if (dir > 0)
      {
         if (dir >= 10)
         {
            if (changeHPos(16))
               configHSbar(-1);
         }
         else
         {
            if (changePos(16))
               configSbar(-1);
         }
      }
   }

   //=============================================================================

   protected void startEdit(AwtFISTuiListItem item)
   {
      // Hands the item to run() through itsRunEditItem and starts a thread from
      // LocalFISTenvironment; the field is set before start so run() sees it.
      itsRunEditItem = item;
      LocalFISTenvironment.newThread(this).start();
   }

   //=============================================================================

   protected FISTcache getImageCache(boolean create)
   {
      // The cache is built lazily with this list as its FISTcacheFlush target, so requestFlush
      // sees the entries it releases.
      if ((itsImageCache == null) && create)
         itsImageCache = new FISTcache(100, this);
      return itsImageCache;
   }

   //=============================================================================

   protected Image getCachedImage(FISTraster ras, boolean enabled)
   {
      // Returns the AWT image for a raster, creating and caching it on first use. For images from
      // AwtFISTrasterImageProducer, the disable value is set on every call (-1 when enabled,
      // 0x808080 when disabled), and the image is flushed when that setting changed so it is
      // produced again with the new pixels.
      if (ras != null)
      {
         FISTcache cache = getImageCache(true);
         if (cache != null)
         {
            Image image = (Image)(cache.peek(ras));
            if (image == null)
            {
               image = createImage(ras);
               if (image != null)
                  cache.add(ras, image);
            }
            if (image != null)
            {
               ImageProducer imgprod = image.getSource();
               if (imgprod instanceof AwtFISTrasterImageProducer)
               {
                  int disable_rgb;
                  if (enabled)
                     disable_rgb = -1;
                  else
                     disable_rgb = 0x808080;
                  if (((AwtFISTrasterImageProducer)imgprod).setDisableRGB(disable_rgb))
                     image.flush();
               }
            }
            return image;
         }
      }
      return null;
   }

   //=============================================================================

   protected void dumpCachedImage(FISTraster ras)
   {
      // Looks up the raster without creating a cache and destroys its image; called before a
      // raster is replaced or its item destroyed.
      if (ras != null)
      {
         FISTcache cache = getImageCache(false);
         if (cache != null)
         {
            Image image = (Image)(cache.get(ras));
            if (image != null)
               destroyImage(image);
         }
      }
   }

   //=============================================================================

   public void reshape(int x, int y, int w, int h)
   {
      // Re-measures wrapped items at the new width before the component takes it, then recomputes
      // totals when a box changed or the layout is DO_HORIZ_MODE_SIBLINGS_ONLY. The scrollbars get
      // the new height and width explicitly because size() reports the old ones until
      // super.reshape runs. A clamped scroll position or changed total forces a full repaint.
      boolean change_total = false;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if (item.wrap_text || itsWrapText)
         {
            if (doSizeItem(item, (w - itsLeftMargin - itsRightMargin)))
               change_total = true;
         }
      }

      if (itsHorizMode == 1) // DO_HORIZ_MODE_SIBLINGS_ONLY
         change_total = true;
      if (change_total)
         calcTotals();

      if (configSbar(h))
         change_total = true;
      if (configHSbar(w))
         change_total = true;
      super.reshape(x, y, w, h);

      if (change_total)
         repaintFull();
   }

   //=============================================================================

   public void paint(Graphics g)
   {
      // An AWT paint means the surface needs full drawing, so it forces a complete clear and
      // redraw through update.
      itsClearBkgnd = true;
      update(g);
   }

   //=============================================================================

   public void update(Graphics g)
   {
      // Draws items with the shared layout walk, storing each item's drawn_x, drawn_y and drawn
      // flags for hit testing, and queues image requests for items without images. With a pending
      // redraw list and no full-clear request, only the listed items are cleared and drawn, though
      // every item is still positioned.
      if (specialUpdate(g))
         return;

      Dimension dim = size();
      if (dim == null)
         return;

      int w = dim.width, h = dim.height;
      boolean clear = false;
      Vector redraw_items = null;

      // When isClipped reports true for the full area, the background is cleared and every item
      // drawn. The pending list is left queued for a later update.
      if (isClipped(g, 0, 0, w, h))
         clear = true;
      else
      {
         // Takes the pending list under the lock, so repaintItems calls made while drawing start a
         // new list.
         synchronized(this)
         {
            redraw_items = itsRedrawItems;
            itsRedrawItems = null;
         }

         // A full clear makes the partial list pointless, so it is emptied.
         if (itsClearBkgnd)
         {
            itsClearBkgnd = false;

            if (redraw_items != null)
            {
               redraw_items.removeAllElements();
               redraw_items = null;
            }

            clear = true;
         }
      }

      if (clear)
      {
         g.setColor(itsBgColor);
         g.fillRect(0, 0, w, h);
      }

      boolean enabled = isEnabled();

      int y = itsTopMargin - itsPos, h_y = 0;
      AwtFISTuiListItem last_item = null;
      boolean hiding = false;

      // Only an existing queue is fetched; one is created below if some item needs an image.
      FISTqueue queue = getImageGenQueue(false);

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem next_item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         AwtFISTuiListItem parent = next_item.parent;

         boolean onlyHidden;
         // Only the first flagged, hideable item of a hidden run with a visible parent is drawn,
         // as a marker. Every other hidden item gets drawn = 0, so hit testing skips it.
         if (itemIsHidden(next_item))
         {
            if (next_item.is_hidden &&
                next_item.hideable &&
                (parent == null || !itemIsHidden(parent)) &&
                !hiding)
            {
               hiding = true;
               onlyHidden = true;
            }
            else
            {
               next_item.drawn = 0;
               continue;
            }
         }
         else
         {
            hiding = false;
            onlyHidden = false;
         }

         boolean do_horiz = doItemHoriz(next_item, last_item);

         // Bit 1 of drawn marks an item that shares a row: it is set here on the previous item and
         // below on this one. getDrawnW and getDrawnH use it to size hidden markers.
         if (do_horiz)
            last_item.drawn |= 1;
         else
         {
            y += h_y;
            h_y = 0;
         }

         int x = 0;
         if (do_horiz)
         {
            // Row placement starts from the previous item's drawn_x. A child steps one indent in;
            // any other item follows either a 22-wide marker or the previous item's full width.
            x = last_item.drawn_x;
            if (parent == last_item)
               x += itsChildIndent;
            else
            {
               if ((last_item.drawn & 4) != 0) // onlyHidden
                  x += 22;
               else
                  x += last_item.w;
               // In DO_HORIZ_MODE_BUT_CHILDREN, an item whose parent differs from the previous
               // item's parent starts no earlier than that previous parent's right edge.
               if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
               {
                  parent = last_item.parent;
                  if ((parent != null) && (parent != next_item.parent))
                  {
                     int px2 = parent.drawn_x + parent.w;
                     if (x < px2)
                        x = px2;
                  }
               }
            }
         }
         else
         {
            // Parents come earlier in the list, so a laid-out parent's drawn fields are already
            // from this pass. A child then starts one indent right of it; top-level items start at
            // the left margin less the horizontal scroll.
            if ((parent != null) && (parent.drawn != 0))
               x = parent.drawn_x + itsChildIndent;
            else
               x = itsLeftMargin - itsHPos;
         }

         int xx = x, yy = y;
         int cur_w = next_item.w, cur_h = next_item.h;

         // Childless items drop below the band of items with children by itsTopH.
         if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
         {
            if (next_item.num_children <= 0)
               yy = y + itsTopH;
         }

         // Hidden markers are 22x38 on a shared row and 38x22 in a column.
         if (onlyHidden)
         {
            if (do_horiz)
            {
               cur_w = 22;
               cur_h = 38;
            }
            else
            {
               cur_w = 38;
               cur_h = 22;
            }
         }

         // code is -1 above or left of the view, 1 below or right, and 0 when overlapping. Only 0
         // is drawn, and code also sets the image request level below.
         int code = 0;

         if ((yy + cur_h) <= 0)
            code = -1;
         else if (yy >= h)
            code = 1;
         else if ((xx + cur_w) <= 0)
            code = -1;
         else if (xx >= w)
            code = 1;

         // With a partial list, unlisted items are still positioned and flagged but not drawn.
         if ((redraw_items == null) || redraw_items.contains(next_item))
         {
            if (code == 0)
            {
               // A partial redraw clears the item's own box first, because the background was not
               // cleared.
               if (redraw_items != null)
               {
                  g.setColor(itsBgColor);
                  g.fillRect(x, yy, cur_w, cur_h);
               }

               boolean hi_item = (next_item == itsHilightedItem);
               boolean hi_notes = false, hi_bookmark = false, hi_error = false;
               // When the pointer is on a badge, that badge is highlighted instead of the item.
               if (hi_item)
               {
                  if (itsNotesHilighted)
                  {
                     hi_notes = true;
                     hi_item = false;
                  }
                  else if (itsBookmarkHilighted)
                  {
                     hi_bookmark = true;
                     hi_item = false;
                  }
                  else if (itsWarnErrHilighted)
                  {
                     hi_error = true;
                     hi_item = false;
                  }
               }

               if (onlyHidden)
               {
                  int hx = x, hy = yy;

                  Image image = null;

                  if (itsHorizMode == 0) // DO_HORIZ_MODE_OFF
                  {
                     // The marker image is offset 32 pixels along the marker's 38-pixel side.
                     hx += 32;
                     if (!enabled)
                        image = itsHiddenDisabledImage;
                     else if (hi_item)
                        image = itsHiddenImageH;
                     if (image == null)
                        image = itsHiddenImage;
                  }
                  else
                  {
                     hy += 32;
                     if (!enabled)
                        image = itsHorizHiddenDisabledImage;
                     else if (hi_item)
                        image = itsHorizHiddenImageH;
                     if (image == null)
                        image = itsHorizHiddenImage;
                  }

                  if (image != null)
                     g.drawImage(image, hx, hy, null);
               }
               else
               {
                  // Collapse arrows sit in the indent to the left of x, centred on the text line.
                  if (next_item.collapsable)
                  {
                     Image image = null;

                     if (next_item.is_collapsed)
                     {
                        if (!enabled)
                           image = itsCollapsedDisabledImage;
                        else if (hi_item)
                           image = itsCollapsedImageH;
                        if (image == null)
                           image = itsCollapsedImage;
                     }
                     else
                     {
                        if (!enabled)
                           image = itsCollapsableDisabledImage;
                        else if (hi_item)
                           image = itsCollapsableImageH;
                        if (image == null)
                           image = itsCollapsableImage;
                     }

                     if (image != null)
                     {
                        int image_w = image.getWidth(null), image_h = image.getHeight(null);
                        if ((image_w > 0) && (image_h > 0))
                           g.drawImage(image, x - image_w, yy + (next_item.text_h - image_h)/2, null);
                     }
                  }

                  boolean selected = false, sub_selected = false;
                  // An item with children counts as selected when the selected item is one of its
                  // descendants, which is why selItem redraws ancestor chains.
                  if (itsSelectedItem != null)
                  {
                     if (next_item == itsSelectedItem)
                        selected = true;
                     else if (next_item.num_children > 0)
                     {
                        AwtFISTuiListItem pp = itsSelectedItem.parent;
                        while (pp != null)
                        {
                           if (pp == next_item)
                           {
                              selected = true;
                              break;
                           }
                           pp = pp.parent;
                        }
                     }
                  }

                  if (!selected && (itsOtherSelectedItems != null) && itsOtherSelectedItems.contains(next_item))
                     sub_selected = true;

                  boolean forwardLinked = false;
                  if (itsForwardLinkedItem != null)
                  {
                     if (next_item == itsForwardLinkedItem)
                        forwardLinked = true;
                  }

                  // Hover styling is suppressed for items that can be neither clicked nor
                  // selected, and for selected or forward-linked items, whose own styling takes
                  // precedence.
                  if (!next_item.clickable && !next_item.selectable)
                     hi_item = false;
                  if (selected || forwardLinked)
                     hi_item = false;

                  if (hi_item)
                     g.setColor(itsHilightColor);
                  else if (enabled)
                  {
                     Color color = next_item.getColor();
                     if (color != null)
                        g.setColor(color);
                     else
                        g.setColor(itsColor);
                  }
                  else
                     g.setColor(itsDisabledColor);

                  String txt = next_item.text;

                  // Styling is done with markup passed to drawStyledText, which matches the bold
                  // measurement in doSizeItem.
                  switch (itsItemSelStyle)
                  {
                     default:
                        if (selected || sub_selected || forwardLinked)
                           txt = "<B>" + txt + "</B>";
                        if (hi_item)
                           txt = "<U>" + txt + "</U>";
                        break;
                     case 1: // selection shown as a filled background
                        if (forwardLinked)
                           txt = "<B>" + txt + "</B>";
                        else if ((next_item == itsSelectedItem) || sub_selected || hi_item)
                        {
                           // The fill uses the colour chosen above; the text is then drawn on it
                           // in the background colour.
                           g.fillRect(x, yy, cur_w, cur_h);
                           g.setColor(itsBgColor);
                        }
                        break;
                  }

                  int img_ras_w, img_ras_h;
                  {
                     FISTraster ras = next_item.getImgRas();
                     if (ras != null)
                     {
                        img_ras_w = next_item.img_ras_w;
                        img_ras_h = next_item.img_ras_h;
                     }
                     else
                     {
                        img_ras_w = next_item.placeholder_w;
                        img_ras_h = next_item.placeholder_h;
                     }
                  }

                  int draw_style = 1;

                  // Draw style 8 is used in DO_HORIZ_MODE_BUT_CHILDREN for items with an image
                  // area, and the icon is then not drawn.
                  if ((itsHorizMode == 2) && (img_ras_w >= 0) && (img_ras_h >= 0)) // DO_HORIZ_MODE_BUT_CHILDREN
                     draw_style = 8;

                  Image image = getIcon(next_item, hi_item, forwardLinked);
                  int x2 = x, w2 = next_item.w;
                  // The icon sits at the left, centred on the text line, and the text starts after
                  // it.
                  if ((image != null) && (draw_style == 1))
                  {
                     int image_w = next_item.icon_w, image_h = next_item.icon_h;
                     if ((image_w > 0) && (image_h > 0))
                     {
                        g.drawImage(image, x, yy + (next_item.text_h - image_h)/2, null);
                        x2 += image_w;
                        w2 -= image_w;
                     }
                  }

                  drawStyledText(g, txt, x2, yy, w2, next_item.h, draw_style, (next_item.wrap_text || itsWrapText));

                  if ((img_ras_w >= 0) && (img_ras_h >= 0))
                  {
                     image = null;

                     {
                        FISTraster ras = next_item.getImgRas();
                        if (ras != null)
                           image = getCachedImage(ras, enabled);
                     }

                     // Image placement mirrors doSizeItem: 12 pixels in and 2 below the text, or
                     // in DO_HORIZ_MODE_BUT_CHILDREN centred horizontally and 4 from the top. The
                     // frame is drawn even while only a placeholder exists, and a second frame
                     // marks selection.
                     int image_x = x + 12, image_y = yy + next_item.text_h + 2;

                     if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
                     {
                        image_x = x + (next_item.w - img_ras_w)/2;
                        image_y = yy + 4;
                     }

                     if (image != null)
                        g.drawImage(image, image_x, image_y, null);
                     g.drawRect(image_x - 1, image_y - 1, img_ras_w + 2, img_ras_h + 2);
                     if (selected || sub_selected)
                        g.drawRect(image_x - 2, image_y - 2, img_ras_w + 4, img_ras_h + 4);

                     if (next_item.getHasNotes())
                     {
                        image = null;

                        if (enabled)
                        {
                           if (hi_notes)
                              image = itsNotesImageH;
                           else
                              image = itsNotesImage;
                        }
                        else
                           image = itsNotesDisabledImage;

                        if (image != null)
                        {
                           // Badge widths are measured on first draw and shared with the hit test
                           // in handleEvent, which uses the same offsets.
                           if (itsNotesW < 0)
                              itsNotesW = image.getWidth(null);
                           if (itsNotesW > 0)
                           {
                              // The notes badge sits left of the image frame, the bookmark right
                              // of it at the top, and the warning/error badge right of it at the
                              // bottom; in horizontal modes they straddle the frame edges instead.
                              int mx = image_x - 1 - 2 - itsNotesW, my = image_y - 1;
                              if (itsHorizMode == 2)
                              {
                                 mx = image_x - itsNotesW/2;
                                 my = image_y + 2;
                              }
                              g.drawImage(image, mx, my, null);
                           }
                        }
                     }

                     if (next_item.getBookmarked())
                     {
                        image = null;

                        if (enabled)
                        {
                           if (hi_bookmark)
                              image = itsBookmarkImageH;
                           else
                              image = itsBookmarkImage;
                        }
                        else
                           image = itsBookmarkDisabledImage;

                        if (image != null)
                        {
                           if (itsBookmarkW < 0)
                              itsBookmarkW = image.getWidth(null);
                           if (itsBookmarkW > 0)
                           {
                              int mx = image_x + img_ras_w + 4, my = image_y - 1;
                              if (itsHorizMode != 0)
                              {
                                 mx = image_x + img_ras_w + 2 - itsBookmarkW/2;
                                 my = image_y + 2;
                              }
                              g.drawImage(image, mx, my, null);
                           }
                        }
                     }

                     {
                        int warn_err = next_item.getWarnErr();
                        if (warn_err > 0)
                        {
                           image = null;

                           // Level 1 shows the warning icon; any higher level shows the error
                           // icon.
                           if (warn_err == 1)
                           {
                              if (enabled)
                              {
                                 if (hi_error)
                                    image = itsWarningImageH;
                                 else
                                    image = itsWarningImage;
                              }
                              else
                                 image = itsWarningDisabledImage;
                           }
                           else
                           {
                              if (enabled)
                              {
                                 if (hi_error)
                                    image = itsErrorImageH;
                                 else
                                    image = itsErrorImage;
                              }
                              else
                                 image = itsErrorDisabledImage;
                           }

                           if (image != null)
                           {
                              if (itsWarnErrW < 0)
                                 itsWarnErrW = image.getWidth(null);
                              if (itsWarnErrH < 0)
                                 itsWarnErrH = image.getHeight(null);
                              if ((itsWarnErrW > 0) && (itsWarnErrH > 0))
                              {
                                 int mx = image_x + img_ras_w + 4, my = image_y + img_ras_h + 2 - itsWarnErrH;
                                 if (itsHorizMode != 0)
                                 {
                                    mx = image_x + img_ras_w + 2 - itsWarnErrW/2;
                                    my -= 2;
                                 }
                                 g.drawImage(image, mx, my, null);
                              }
                           }
                        }
                     }
                  }

                  // The forward-link marker is right-aligned against the view's right edge, not
                  // the item's.
                  if (next_item.forward_linkable)
                  {
                     image = null;

                     if (forwardLinked)
                        image = itsForwardLinkImage;
                     else
                        image = itsForwardLinkDisabledImage;

                     if (image != null)
                     {
                        int image_w = image.getWidth(null), image_h = image.getHeight(null);
                        if ((image_w > 0) && (image_h > 0))
                           g.drawImage(image, w - 2 - image_w, yy + (next_item.text_h - image_h)/2, null);
                     }
                  }
               }
            }

            // drawn is 4 for a hidden marker and 2 for a normal item, each OR-ed with 1 when the
            // item shares a row.
            if (onlyHidden)
            {
               next_item.drawn = 4;
               if (do_horiz)
                  next_item.drawn |= 1;
            }
            else
            {
               next_item.drawn = 2;
               if (do_horiz)
                  next_item.drawn |= 1;

               // Image requests: level 2 for items in view (queued with this list as association),
               // level 1 for items above the view when that option is on, none otherwise. A
               // request is queued only when the level differs from the item's current one, and an
               // item dropping from level 2 to none is queued again at level 1.
               if (next_item.getImgRas() == null)
               {
                  if (!next_item.getNoImg())
                  {
                     int gen_level = 0;

                     if (code < 0)
                     {
                        if (itsGenerateImagesForAboveItems)
                           gen_level = 1;
                     }
                     else if (code == 0)
                        gen_level = 2;

                     int cur_level = next_item.getImgGen();

                     if (gen_level != cur_level)
                     {
                        if (gen_level > 0)
                        {
                           if (queue == null)
                              queue = getImageGenQueue(true);
                           queue.addUnique(next_item, ((gen_level > 1) ? this : null));
                        }
                        else if (queue != null)
                        {
                           if (cur_level == 2)
                              queue.addUnique(next_item, null);
                        }
                     }
                  }
               }
            }

            // drawn_x and drawn_y are stored even for items not redrawn this pass, keeping hit
            // testing and later walks current.
            next_item.drawn_x = x;
            next_item.drawn_y = yy;
         }

         // Row height includes hidden markers and items outside the view.
         if (cur_h > h_y)
            h_y = cur_h;

         last_item = next_item;
      }

      // Empties the taken list, which may be a vector a caller passed to repaintItems.
      if (redraw_items != null)
         redraw_items.removeAllElements();

      // The background was just redrawn, so the XOR drag overlays are drawn again; their erase
      // logic expects them to be on screen.
      if (itsDragInsertY != -1234)
         drawDragInsert(g, itsDragInsertX, itsDragInsertY, itsDragInsertH);

      if (itsDragItem != null)
         drawDrag(g, itsDragItem, itsDragDx, itsDragDy);
   }

   //=============================================================================

   public boolean isFocusTraversable() { return true; }

   //=============================================================================

   private int getDrawnW(AwtFISTuiListItem item)
   {
      // On-screen width for hit testing: a hidden marker is 22 wide on a shared row and at least
      // 38 in a column; normal items use their own width.
      int drawn = item.drawn;

      if ((drawn & 4) != 0)
      {
         if ((drawn & 1) != 0)
            return 22;
         else if (item.w < 38)
            return 38;
      }

      return item.w;
   }

   //=============================================================================

   private int getDrawnH(AwtFISTuiListItem item)
   {
      // On-screen height for hit testing: a hidden marker on a shared row is at least 38 tall, and
      // in a column exactly 22.
      int drawn = item.drawn;

      if ((drawn & 4) != 0)
      {
         if ((drawn & 1) != 0)
         {
            if (item.h < 38)
               return 38;
         }
         else
            return 22;
      }

      return item.h;
   }

   //=============================================================================

   private AwtFISTuiListItem realAfterItem(AwtFISTuiListItem item)
   {
      // When the drop point is a hidden marker, moves it to the last undrawn hidden item the
      // marker stands for, so a drop lands after the whole hidden run. Example: marker H1 followed
      // by undrawn hidden H2 and H3 and then a visible V yields H3.
      if ((item == null) || ((item.drawn & 4) == 0))
         return item;

      int idx = itsItems.indexOf(item);
      if (idx < 0)
         return item;

      for (int idx2 = idx + 1; idx2 < itsItems.size(); idx2++)
      {
         AwtFISTuiListItem item2 = (AwtFISTuiListItem)itsItems.elementAt(idx2);
         if ((item2.drawn == 0) && item2.is_hidden && item2.hideable)
            item = item2;
         else
            return item;
      }

      return item;
   }

   //=============================================================================

   public boolean handleEvent(Event event)
   {
      // An event consumed by specialEvent stops here. Mouse events first hit-test the items; the
      // result drives hover, selection, badge clicks, image rectangles, drag reordering and
      // right-clicks, while keys move the highlight and activate, hide or delete items.
      if (specialEvent(event))
         return true;

      boolean result = true;

      AwtFISTuiListItem click_item = null, real_after_item = null, before_after_item = null;

      int x = event.x, y = event.y;
      int w = 0, h = 0;

      {
         Dimension dim = size();
         if (dim != null)
         {
            w = dim.width;
            h = dim.height;
            switch (event.id)
            {
               case Event.MOUSE_DOWN:
               case Event.MOUSE_UP:
               case Event.MOUSE_DRAG:
               case Event.MOUSE_ENTER:
               case Event.MOUSE_MOVE:
                  // The hit test uses the boxes from the last paint. before_after_item ends as the
                  // first item below or right of the pointer, and real_after_item as the last item
                  // above or left of it.
                  for (int idx = 0; idx < itsItems.size(); idx++)
                  {
                     AwtFISTuiListItem next_item = (AwtFISTuiListItem)itsItems.elementAt(idx);
                     // Items not laid out in the last paint are ignored.
                     if (next_item.drawn == 0)
                        continue;

                     boolean done = false;
                     int item_yt = next_item.drawn_y;
                     if (y < item_yt)
                     {
                        if (before_after_item == null)
                           before_after_item = next_item;
                        continue;
                     }
                     else if (y < (item_yt + getDrawnH(next_item)))
                     {
                        // Items on a shared row also need the x test; a pointer right of such an
                        // item makes it the after-item for a drop.
                        if ((next_item.drawn & 1) != 0)
                        {
                           int item_xl = next_item.drawn_x;
                           if (x < item_xl)
                           {
                              if (before_after_item == null)
                                 before_after_item = next_item;
                           }
                           else if (x < (item_xl + getDrawnW(next_item)))
                              done = true;
                           else
                              real_after_item = next_item;
                        }
                        else
                           done = true;
                     }
                     else
                     {
                        real_after_item = next_item;
                        continue;
                     }

                     if (done)
                     {
                        before_after_item = next_item;
                        click_item = next_item;
                        break;
                     }
                  }
                  break;
            }
         }
      }

      int hilite_x1 = 0, hilite_y1 = 0;
      boolean has_image = false;
      boolean hilite_notes = false, hilite_bookmark = false, hilite_error = false;
      // Badge hit areas are rebuilt from the offsets update uses, relative to the image origin of
      // the item under the pointer.
      if ((click_item != null) && !click_item.is_hidden)
      {
         int item_x1 = click_item.drawn_x;
         int item_y1 = click_item.drawn_y;

         {
            FISTraster ras = click_item.getImgRas();
            if (ras != null)
            {
               has_image = true;
               hilite_x1 = item_x1 + 12;
               hilite_y1 = item_y1 + click_item.text_h + 2;

               if (itsHorizMode == 2) // DO_HORIZ_MODE_BUT_CHILDREN
               {
                  hilite_x1 = item_x1 + (click_item.w - click_item.img_ras_w)/2;
                  hilite_y1 = item_y1 + 4;
               }
            }
         }

         if (click_item.getHasNotes())
         {
            if (itsNotesH < 0)
            {
               if (itsNotesImage != null)
                  itsNotesH = itsNotesImage.getHeight(null);
            }

            // itsNotesW is only measured in update, so the notes area cannot be hit until a notes
            // badge has been painted.
            if ((itsNotesW > 0) && (itsNotesH > 0))
            {
               int x1 = hilite_x1 - 1 - 2 - itsNotesW, y1 = hilite_y1 - 1;
               if (itsHorizMode == 2)
               {
                  x1 = hilite_x1 - itsNotesW/2;
                  y1 = hilite_y1 + 2;
               }

               if ((x >= x1) && (y >= y1) &&
                   (x < (x1 + itsNotesW)) && (y < (y1 + itsNotesH)))
                  hilite_notes = true;
            }
         }

         if (click_item.getBookmarked())
         {
            if (itsBookmarkH < 0)
            {
               if (itsBookmarkImage != null)
                  itsBookmarkH = itsBookmarkImage.getHeight(null);
            }

            if ((itsBookmarkW > 0) && (itsBookmarkH > 0))
            {
               int x1 = hilite_x1 + click_item.img_ras_w + 4, y1 = hilite_y1 - 1;
               if (itsHorizMode != 0)
               {
                  x1 = hilite_x1 + click_item.img_ras_w + 2 - itsBookmarkW/2;
                  y1 = hilite_y1 + 2;
               }

               if ((x >= x1) && (y >= y1) &&
                   (x < (x1 + itsBookmarkW)) && (y < (y1 + itsBookmarkH)))
                  hilite_bookmark = true;
            }
         }

         if (click_item.getWarnErr() > 0)
         {
            if ((itsWarnErrW < 0) || (itsWarnErrH < 0))
            {
               if (itsWarningImage != null)
               {
                  if (itsWarnErrW < 0)
                     itsWarnErrW = itsWarningImage.getWidth(null);
                  if (itsWarnErrH < 0)
                     itsWarnErrH = itsWarningImage.getHeight(null);
               }
            }

            if ((itsWarnErrW > 0) && (itsWarnErrH > 0))
            {
               int x1 = hilite_x1 + click_item.img_ras_w + 4, y1 = hilite_y1 + click_item.img_ras_h + 2 - itsWarnErrH;
               if (itsHorizMode != 0)
               {
                  x1 = hilite_x1 + click_item.img_ras_w + 2 - itsWarnErrW/2;
                  y1 -= 2;
               }

               if ((x >= x1) && (y >= y1) &&
                   (x < (x1 + itsWarnErrW)) && (y < (y1 + itsWarnErrH)))
                  hilite_error = true;
            }
         }
      }

      FISTuiListController controller = itsController;

      switch (event.id)
      {
         case Event.MOUSE_DOWN:
            itsMouseDownItem = click_item;
            itsMouseDownX = x;
            itsMouseDownY = y;
            // A press with CTRL or META held is treated as a right-button press for the rest of
            // the gesture.
            itsMouseDownRightButton = ((event.modifiers & (Event.CTRL_MASK|Event.META_MASK)) != 0);
            itsMouseDownDoubleClick = isMultiClick(x, y, 2);

            itsMouseDownImage = false;
            itsMouseDownNotes = false;
            itsMouseDownBookmark = false;
            itsMouseDownWarnErr = false;

            // A badge press takes priority. Otherwise, a press inside the image of the already
            // selected, image_rectable item starts a rubber-band rectangle.
            if (hilite_notes)
               itsMouseDownNotes = hilite_notes;
            else if (hilite_bookmark)
               itsMouseDownBookmark = hilite_bookmark;
            else if (hilite_error)
               itsMouseDownWarnErr = hilite_error;
            else if ((click_item != null) && click_item.image_rectable &&
                     (click_item == itsSelectedItem) && has_image)
            {
               int img_ras_w = click_item.img_ras_w, img_ras_h = click_item.img_ras_h;
               if ((x >= hilite_x1) && (y >= hilite_y1) &&
                   (x < (hilite_x1 + img_ras_w)) && (y < (hilite_y1 + img_ras_h)))
               {
                  itsMouseDownImage = true;
                  itsMouseDownImageX = hilite_x1;
                  itsMouseDownImageY = hilite_y1;
                  startRect(hilite_x1, hilite_y1, img_ras_w, img_ras_h, x, y);
               }
            }

            // Any auto-scroll loop left from an earlier drag ends when it sees 0.
            itsDragScroll = 0;
            break;

         case Event.MOUSE_UP:
            itsPopupX = x;
            itsPopupY = y;

            // finishRect's result is read as x, y, width and height.
            int[] image_rect = null;
            if (itsMouseDownImage)
               image_rect = finishRect();
            else if (itsMouseDownNotes || itsMouseDownBookmark || itsMouseDownWarnErr)
               ;
            else
            {
               itsDragScroll = 0;
               dumpDrag();
            }

            boolean right_click = false;

            if (itsMouseDownItem != null)
            {
               // Releasing on the same hidden marker unhides it and every consecutive undrawn
               // hidden item it stands for, then reports them with itemsChanged code 2.
               if (itsMouseDownItem.is_hidden)
               {
                  if ((click_item == itsMouseDownItem) && click_item.hideable)
                  {
                     int cnt = 1;
                     int idx0 = itsItems.indexOf(click_item);
                     if (idx0 >= 0)
                     {
                        for (int idx = idx0 + 1; idx < itsItems.size(); idx++)
                        {
                           AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
                           if ((item.drawn == 0) && item.is_hidden && item.hideable)
                              cnt++;
                           else
                              break;
                        }
                     }

                     AwtFISTuiListItem[] ritems = new AwtFISTuiListItem[cnt];

                     ritems[0] = click_item;
                     for (int idx = 1; idx < cnt; idx++)
                        ritems[idx] = ((AwtFISTuiListItem)itsItems.elementAt(idx0 + idx));

                     if (ritems != null)
                     {
                        for (int idx = 0; idx < ritems.length; idx++)
                           setItemHidden(ritems[idx], false, false);

                        if (controller != null)
                           controller.itemsChanged(this, 2, ritems);
                     }
                  }
               }
               else if (click_item == itsMouseDownItem)
               {
                  // A release on the pressed item is handled as a double-click, then as a badge
                  // click (only when released on the same badge), then as a plain click.
                  if (itsMouseDownDoubleClick)
                  {
                     if (!itsMouseDownNotes && !itsMouseDownBookmark && !itsMouseDownWarnErr)
                     {
                        if (controller != null)
                           controller.itemDoubleClicked(this, click_item);
                     }
                  }
                  else if (itsMouseDownNotes)
                  {
                     if (hilite_notes)
                     {
                        if (controller != null)
                           controller.itemNotesClicked(this, click_item);
                     }
                  }
                  else if (itsMouseDownBookmark)
                  {
                     if (hilite_bookmark)
                     {
                        if (controller != null)
                           controller.itemBookmarkClicked(this, click_item);
                     }
                  }
                  else if (itsMouseDownWarnErr)
                  {
                     if (hilite_error)
                     {
                        if (controller != null)
                           controller.itemWarningErrorClicked(this, click_item);
                     }
                  }
                  else
                  {
                     // A plain click sends itemClicked for clickable items, selects selectable
                     // ones with shift adding to the selection, and toggles collapsable items that
                     // are not selectable.
                     if (click_item.clickable && (controller != null))
                        controller.itemClicked(this, click_item);

                     if (click_item.selectable)
                     {
                        if (selItem(click_item, ((event.modifiers & Event.SHIFT_MASK) != 0)))
                        {
                           if (controller != null)
                              controller.itemSelected(this, click_item);
                           if (itsTriggerActionEvents)
                              doAction(0);
                        }
                     }
                     else if (click_item.collapsable)
                     {
                        setItemCollapsed(click_item, !click_item.is_collapsed);
                        if (controller != null)
                           controller.itemCollapsedOrExpanded(this, click_item);
                     }

                     if (image_rect != null)
                     {
                        // Rectangles smaller than 4x4 are ignored. Larger ones go to the
                        // controller relative to the image origin, together with the raster size.
                        if ((image_rect[2] >= 4) && (image_rect[3] >= 4) &&
                            (controller != null))
                        {
                           controller.itemImageRect(this, click_item,
                                                    click_item.img_ras_w, click_item.img_ras_h,
                                                    image_rect[0] - itsMouseDownImageX, image_rect[1] - itsMouseDownImageY,
                                                    image_rect[2], image_rect[3],
                                                    itsMouseDownRightButton);
                        }
                     }
                     else if (itsMouseDownRightButton)
                        right_click = true;
                  }
               }
               else if (itsMouseDownImage || itsMouseDownNotes || itsMouseDownBookmark || itsMouseDownWarnErr)
                  ;
               else
               {
                  // Released over another spot after a plain press: the controller is asked to
                  // reorder, with the drop after realAfterItem and before before_after_item.
                  if (itsMouseDownItem.reorderable && (controller != null))
                     controller.reorder(this, itsMouseDownItem, realAfterItem(real_after_item), before_after_item, itsMouseDownRightButton);
               }
            }
            else if (itsMouseDownRightButton)
            {
               // A right-button press and release on empty space gives a right-click with no item.
               click_item = null;
               right_click = true;
            }

            if (right_click)
            {
               if (controller != null)
               {
                  AwtFISTuiListItem mitems = click_item;
                  // A hidden marker is not offered as the menu target.
                  if ((mitems != null) && mitems.is_hidden)
                     mitems = null;
                  controller.rightClick(this, mitems,
                                        realAfterItem(real_after_item),
                                        before_after_item);
               }
            }

            // Clears the press, so later drags or releases without a new press do nothing.
            itsMouseDownItem = null;
            break;

         case Event.MOUSE_ENTER:
         case Event.MOUSE_MOVE:
            // Hover highlights only items or badges that react to clicks; anything else clears the
            // highlight.
            if ((click_item != null) &&
                (hilite_notes || hilite_bookmark || hilite_error ||
                 click_item.clickable || click_item.selectable || click_item.collapsable))
               hiItem(click_item, hilite_notes, hilite_bookmark, hilite_error, false, false);
            else
               hiItem(null, false);
            break;

         case Event.MOUSE_EXIT:
            hiItem(null, false);
            break;

         case Event.MOUSE_DRAG:
            // A drag either extends the rubber-band rectangle, is ignored after a badge press, or
            // drags a reorderable, non-hidden item.
            if (itsMouseDownImage)
               drawRect(x, y);
            else if (itsMouseDownNotes || itsMouseDownBookmark || itsMouseDownWarnErr)
               ;
            else if ((itsMouseDownItem != null) && !itsMouseDownItem.is_hidden &&
                     itsMouseDownItem.reorderable)
            {
               // The outline follows the pointer whenever a drop target exists. The insertion
               // marker moves only where canReorder approves, and otherwise stays where it was.
               if ((controller != null) &&
                   ((real_after_item != null) || (before_after_item != null)))
               {
                  doDrag(itsMouseDownItem, x - itsMouseDownX, y - itsMouseDownY);
                  if (controller.canReorder(this, itsMouseDownItem, realAfterItem(real_after_item), before_after_item))
                  {
                     // For an after-item the marker goes at its right edge on a shared row or
                     // below it in a column; for a before-item it goes at that item's left edge or
                     // top.
                     if (real_after_item != null)
                     {
                        int item_h = getDrawnH(real_after_item);
                        if ((real_after_item.drawn & 1) != 0)
                           doDragInsert(real_after_item.drawn_x + getDrawnW(real_after_item), real_after_item.drawn_y, item_h);
                        else
                           doDragInsert(real_after_item.drawn_y + item_h);
                     }
                     else if (before_after_item != null)
                     {
                        if ((before_after_item.drawn & 1) != 0)
                           doDragInsert(before_after_item.drawn_x, before_after_item.drawn_y, getDrawnH(before_after_item));
                        else
                           doDragInsert(before_after_item.drawn_y);
                     }
                  }
               }

               // Auto-scroll starts when the pointer goes more than 8 pixels past an edge; the
               // side edges count only with a horizontal scrollbar attached. Only the change from
               // stopped starts a thread, and moving back inside pauses the loop with -1234 rather
               // than stopping it.
               int sa = 0, slop = 8;

               if (y < -slop)
               {
                  if (itsDragScroll == 0)
                     sa = 1;
                  itsDragScroll = -1;
               }
               else if (y >= (h + slop))
               {
                  if (itsDragScroll == 0)
                     sa = 1;
                  itsDragScroll = 1;
               }
               else if ((itsHScrollbar != null) && (x < -slop))
               {
                  if (itsDragScroll == 0)
                     sa = 1;
                  itsDragScroll = -10;
               }
               else if ((itsHScrollbar != null) && (x >= (w + slop)))
               {
                  if (itsDragScroll == 0)
                     sa = 1;
                  itsDragScroll = 10;
               }
               else if (itsDragScroll != 0)
                  itsDragScroll = -1234;
               if (sa != 0)
                  LocalFISTenvironment.newThread(this).start();
            }
            break;

         case Event.KEY_PRESS:
         case Event.KEY_ACTION:
            {
               AwtFISTuiListItem key_item = null;
               boolean go_prev = false, go_next = false;
               switch (event.key)
               {
                  default:
                     result = false;
                     break;
                  case Event.UP:
                     // In DO_HORIZ_MODE_OFF, up and down move the highlight while left and right
                     // pass focus to the controller; the horizontal modes swap these roles.
                     if (itsHorizMode == 0) // DO_HORIZ_MODE_OFF
                        go_prev = true;
                     else if (controller != null)
                        controller.focusToExternal(this, 2);
                     break;
                  case Event.DOWN:
                     if (itsHorizMode == 0) // DO_HORIZ_MODE_OFF
                        go_next = true;
                     else if (controller != null)
                        controller.focusToExternal(this, 8);
                     break;
                  case Event.LEFT:
                     if (itsHorizMode != 0)
                        go_prev = true;
                     else if (controller != null)
                        controller.focusToExternal(this, 4);
                     break;
                  case Event.RIGHT:
                     if (itsHorizMode != 0)
                        go_next = true;
                     else if (controller != null)
                        controller.focusToExternal(this, 6);
                     break;
                  // Page keys are consumed without moving.
                  case Event.PGUP:
                  case Event.PGDN:
                     break;
                  case Event.HOME:
                     key_item = getFirst(true);
                     break;
                  case Event.END:
                     key_item = getLast(true);
                     break;
                  // Code 10 activates the highlighted item as a click would, unless a badge is
                  // highlighted. selItem clears itsHilightedItem, so the controller is given
                  // itsSelectedItem.
                  case 10:
                     if ((itsHilightedItem != null) &&
                         !itsNotesHilighted && !itsBookmarkHilighted && !itsWarnErrHilighted)
                     {
                        if (itsHilightedItem.clickable && (controller != null))
                           controller.itemClicked(this, itsHilightedItem);

                        if (itsHilightedItem.selectable)
                        {
                           if (selItem(itsHilightedItem, ((event.modifiers & Event.SHIFT_MASK) != 0)))
                           {
                              if (controller != null)
                                 controller.itemSelected(this, itsSelectedItem);
                              if (itsTriggerActionEvents)
                                 doAction(0);
                           }
                        }
                        else if (itsHilightedItem.collapsable)
                        {
                           setItemCollapsed(itsHilightedItem, !itsHilightedItem.is_collapsed);
                           if (controller != null)
                              controller.itemCollapsedOrExpanded(this, itsHilightedItem);
                        }
                     }
                     break;
                  // Codes 104 and 72 hide the highlighted item when it was highlighted by keyboard
                  // or is selected, otherwise the hideable items of the selection. Counting first
                  // sizes the array exactly, the fill stops at that count, and the batch is
                  // reported with itemsChanged code 1.
                  case 104:
                  case 72:
                     {
                        AwtFISTuiListItem[] hitems = null;

                        if (itsHilightedItem != null)
                        {
                           if (!itsNotesHilighted && !itsBookmarkHilighted && !itsWarnErrHilighted)
                           {
                              if (itsHilightedByKeyboard || (itsHilightedItem == itsSelectedItem))
                              {
                                 if (itsHilightedItem.hideable)
                                 {
                                    hitems = new AwtFISTuiListItem[1];
                                    hitems[0] = itsHilightedItem;
                                 }
                              }
                           }
                        }
                        else if (itsSelectedItem != null)
                        {
                           int cnt = 0;

                           if (itsSelectedItem.hideable)
                              cnt++;

                           if (itsOtherSelectedItems != null)
                           {
                              for (int idx = 0; idx < itsOtherSelectedItems.size(); idx++)
                              {
                                 AwtFISTuiListItem item = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
                                 if ((item != null) && item.hideable)
                                    cnt++;
                              }
                           }

                           if (cnt > 0)
                           {
                              hitems = new AwtFISTuiListItem[cnt];

                              cnt = 0;
                              if (itsSelectedItem.hideable)
                                 hitems[cnt++] = itsSelectedItem;

                              if (itsOtherSelectedItems != null)
                              {
                                 for (int idx = 0; idx < itsOtherSelectedItems.size(); idx++)
                                 {
                                    if (cnt >= hitems.length)
                                       break;

                                    AwtFISTuiListItem item = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
                                    if ((item != null) && item.hideable)
                                       hitems[cnt++] = item;
                                 }
                              }
                           }
                        }

                        if (hitems != null)
                        {
                           for (int idx = 0; idx < hitems.length; idx++)
                              setItemHidden(hitems[idx], true, false);

                           if (controller != null)
                              controller.itemsChanged(this, 1, hitems);
                        }
                     }
                     break;
                  // Code 127 deletes with the same target rules, using deleteable instead of
                  // hideable. Each item goes under the reclaim object the controller supplies, and
                  // the batch is reported with code 3.
                  case 127:
                     {
                        AwtFISTuiListItem[] ditems = null;

                        if (itsHilightedItem != null)
                        {
                           if (!itsNotesHilighted && !itsBookmarkHilighted && !itsWarnErrHilighted)
                           {
                              if (itsHilightedByKeyboard || (itsHilightedItem == itsSelectedItem))
                              {
                                 if (itsHilightedItem.deleteable)
                                 {
                                    ditems = new AwtFISTuiListItem[1];
                                    ditems[0] = itsHilightedItem;
                                 }
                              }
                           }
                        }
                        else if (itsSelectedItem != null)
                        {
                           int cnt = 0;

                           if (itsSelectedItem.deleteable)
                              cnt++;

                           if (itsOtherSelectedItems != null)
                           {
                              for (int idx = 0; idx < itsOtherSelectedItems.size(); idx++)
                              {
                                 AwtFISTuiListItem item = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
                                 if ((item != null) && item.deleteable)
                                    cnt++;
                              }
                           }

                           if (cnt > 0)
                           {
                              ditems = new AwtFISTuiListItem[cnt];

                              cnt = 0;
                              if (itsSelectedItem.deleteable)
                                 ditems[cnt++] = itsSelectedItem;

                              if (itsOtherSelectedItems != null)
                              {
                                 for (int idx = 0; idx < itsOtherSelectedItems.size(); idx++)
                                 {
                                    if (cnt >= ditems.length)
                                       break;

                                    AwtFISTuiListItem item = (AwtFISTuiListItem)itsOtherSelectedItems.elementAt(idx);
                                    if ((item != null) && item.deleteable)
                                       ditems[cnt++] = item;
                                 }
                              }
                           }
                        }

                        if (ditems != null)
                        {
                           for (int idx = 0; idx < ditems.length; idx++)
                           {
                              Object reclaim_obj = null;

                              if (controller != null)
                                 reclaim_obj = controller.getItemReclaim(this, ditems[idx]);

                              doDelete(ditems[idx], reclaim_obj);
                           }

                           if (controller != null)
                              controller.itemsChanged(this, 3, ditems);
                        }
                     }
                     break;
               }
               // With nothing highlighted or selected, moving back starts at the topmost visible
               // item and moving forward at the bottommost one, both found through getVis.
               if (go_prev)
               {
                  if (itsHilightedItem != null)
                     key_item = getPrev(itsHilightedItem, true, true);
                  else if (itsSelectedItem != null)
                     key_item = getPrev(itsSelectedItem, true, true);
                  else
                     key_item = getVis(2, true, true);
               }
               else if (go_next)
               {
                  if (itsHilightedItem != null)
                     key_item = getNext(itsHilightedItem, true, true);
                  else if (itsSelectedItem != null)
                     key_item = getNext(itsSelectedItem, true, true);
                  else
                     key_item = getVis(8, true, true);
               }
               // Key navigation highlights rather than selects, marks the highlight as
               // keyboard-driven, and scrolls it into view.
               if (key_item != null)
                  hiItem(key_item, false, false, false, true, true);
            }
            break;

         case Event.GOT_FOCUS:
            // Focus events go to gotFocus and lostFocus, whose results are returned directly.
            return gotFocus(event, event.arg);

         case Event.LOST_FOCUS:
            return lostFocus(event, event.arg);

         default:
            result = false;
            break;
      }

      return result;
   }

   //=============================================================================

   public void currentLanguageChanged()
   {
      FISTuiListController controller = itsController;
      if (controller != null)
         controller.languageChanged(this);
   }

   //=============================================================================

   public void setBgColor(Color color) { itsBgColor = color; }
   public void setColor(Color color) { itsColor = color; }
   public void setHilightColor(Color color) { itsHilightColor = color; }
   public void setDisabledColor(Color color) { itsDisabledColor = color; }

   //=============================================================================

   public void setWrapText(boolean wrap_text) { itsWrapText = wrap_text; }

   //=============================================================================

   public void setPrefImageSize(int prefImageW, int prefImageH)
   {
      itsPrefImageW = prefImageW;
      itsPrefImageH = prefImageH;
   }

   //=============================================================================

   public void setItemSelStyle(int item_sel_style)
   {
      itsItemSelStyle = item_sel_style;
   }

   //=============================================================================

   public void setHorizMode(int mode)
   {
      // Switching layout recomputes the totals; scrollbars and the repaint are left to later
      // calls.
      if (mode != itsHorizMode)
      {
         itsHorizMode = mode;
         calcTotals();
      }
   }

   //=============================================================================

   public void attachScrollbar(AwtFISTuiScrollbar sbar)
   {
      // Pushes the current range and position into the new scrollbar at once.
      itsScrollbar = sbar;
      configSbar(-1);
   }

   //=============================================================================

   public void scrollbarChanged()
   {
      // Reads the attached scrollbar's value; setPos clamps it and repaints.
      setPos(itsScrollbar.getValue());
   }

   //=============================================================================

   public void detachScrollbar()
   {
      if (itsScrollbar != null)
      {
         itsScrollbar = null;
         itsPos = 0;
      }
   }

   //=============================================================================

   public void attachHScrollbar(AwtFISTuiScrollbar sbar)
   {
      itsHScrollbar = sbar;
      configHSbar(-1);
   }

   //=============================================================================

   public void hScrollbarChanged()
   {
      setHPos(itsHScrollbar.getValue());
   }

   //=============================================================================

   public void detachHScrollbar()
   {
      if (itsHScrollbar != null)
      {
         itsHScrollbar = null;
         itsHPos = 0;
      }
   }

   //=============================================================================

   public void setTriggerActionEvents(boolean trigger)
   {
      itsTriggerActionEvents = trigger;
   }

   //=============================================================================

   public void setPrefLines(int lines)
   {
      itsPrefLines = lines;
   }

   //=============================================================================

   public void setListController(FISTuiListController controller)
   {
      itsController = controller;
   }

   //=============================================================================

   public double getListDPI() { return 96.0; }

   //=============================================================================

   public double getListPixelAspectRatio() { return 1.0; }

   //=============================================================================

   public boolean getListMonospaced() { return itsMonospaced; }

   //=============================================================================

   public void setListMonospaced(boolean mono)
   {
      // Switches the font face to Courier, or to null when monospacing is off, through the
      // inherited changeFontFace; item boxes are not re-measured here.
      itsMonospaced = mono;
      changeFontFace(itsMonospaced ? "Courier" : null);
   }

   //=============================================================================

   public void setListGenerateImagesForAboveItems(boolean gen)
   {
      itsGenerateImagesForAboveItems = gen;
   }

   //=============================================================================

   public String listTranslate(String text)
   {
      return translate(text);
   }

   //=============================================================================

   public FISTuiListItem addItem(String text)
   {
      return addItem(text, null, null);
   }

   public FISTuiListItem addItem(String text, String iconName, String openIconName)
   {
      // New top-level items are appended and measured, so totals and scrollbars include them
      // before the redraw.
      AwtFISTuiListItem item = addNewItem();

      item.text = text;
      item.icon = iconName;
      item.open_icon = openIconName;

      sizeItem(item);
      repaintItem(item);

      return item;
   }

   //=============================================================================

   public FISTuiListItem addItem(FISTuiListItem parent, String text)
   {
      return addItem(parent, text, null, null);
   }

   public FISTuiListItem addItem(FISTuiListItem parent, String text, String iconName, String openIconName)
   {
      // A parent that is not an AwtFISTuiListItem, including null, gives a top-level item.
      if (!(parent instanceof AwtFISTuiListItem))
         return addItem(text, iconName, openIconName);

      AwtFISTuiListItem item = addNewItem((AwtFISTuiListItem)parent);

      item.text = text;
      item.icon = iconName;
      item.open_icon = openIconName;

      sizeItem(item);
      repaintItem(item);

      return item;
   }

   //=============================================================================

   public FISTuiListItem insertItem(FISTuiListItem parent, FISTuiListItem beforeitem, String text)
   {
      return insertItem(parent, beforeitem, text, null, null);
   }

   //=============================================================================

   public FISTuiListItem insertItem(FISTuiListItem parent, FISTuiListItem beforeitem, String text, String iconName, String openIconName)
   {
      // Without a usable beforeitem, falls back to adding under parent.
      if (!(beforeitem instanceof AwtFISTuiListItem))
         return addItem(parent, text, iconName, openIconName);

      AwtFISTuiListItem ppitem = null;
      if (parent instanceof AwtFISTuiListItem)
         ppitem = (AwtFISTuiListItem)parent;
      AwtFISTuiListItem item = insertNewItem(ppitem, (AwtFISTuiListItem)beforeitem);

      item.text = text;
      item.icon = iconName;
      item.open_icon = openIconName;

      sizeItem(item);
      repaintItem(item);

      return item;
   }

   //=============================================================================

   public void removeItemAndChildren(FISTuiListItem fitem)
   {
      // A live item is removed together with its subtree. A soft-deleted one is only dropped from
      // the first reclaim group holding it, without being destroyed.
      if (fitem == null)
         return;

      if (itsItems.contains(fitem))
         delItemAndChildren((AwtFISTuiListItem)fitem);
      else if (itsDeletedItems != null)
      {
         Enumeration elems = itsDeletedItems.elements();
         while (elems.hasMoreElements())
         {
            Object obj = elems.nextElement();
            if (obj instanceof Vector)
            {
               if (((Vector)obj).removeElement(fitem))
                  return;
            }
         }
      }
   }

   //=============================================================================

   private void removeItems(Vector items)
   {
      // Cancels image work, releases cached images and destroys each item; the vector itself is
      // left for the caller to clear.
      for (int idx = 0; idx < items.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)items.elementAt(idx);
         if (item.setImgGen(0) > 0)
         {
            FISTuiListController controller = itsController;
            if (controller != null)
               controller.cancelImageGeneration(this, item);
         }
         dumpCachedImage(item.getImgRas());
         item.destroy();
      }
   }

   //=============================================================================

   public void removeAllItems()
   {
      // Clears every item reference first, destroys live and soft-deleted items, then resets the
      // scroll to the top and lays out again.
      itsHilightedItem = null;
      itsSelectedItem = null;
      if (itsOtherSelectedItems != null)
      {
         itsOtherSelectedItems.removeAllElements();
         itsOtherSelectedItems = null;
      }
      itsOldSelectedItem = null;
      itsForwardLinkedItem = null;

      removeItems(itsItems);
      itsItems.removeAllElements();
      itsLastItemAdded = null;

      if (itsDeletedItems != null)
      {
         Enumeration elems = itsDeletedItems.elements();
         while (elems.hasMoreElements())
         {
            Object obj = elems.nextElement();
            if (obj instanceof Vector)
               removeItems((Vector)obj);
         }
         itsDeletedItems.clear();
         itsDeletedItems = null;
      }

      itsPos = 0;

      calcTotals();
      configSbars();

      repaintFull();
   }

   //=============================================================================

   public FISTuiListItem[] getAllItems()
   {
      // Returns null rather than an empty array for an empty list; hidden and collapsed items are
      // included.
      int size = itsItems.size();
      if (size > 0)
      {
         FISTuiListItem[] fitems = new FISTuiListItem[size];
         itsItems.copyInto(fitems);
         return fitems;
      }
      return null;
   }

   //=============================================================================

   public FISTuiListItem[] getVisibleItems(boolean undeletables_too)
   {
      // Returns laid-out items in display order. With undeletables_too, hidden hideable items
      // whose parent is visible are added too, including every item of such a run, not only the
      // one drawn as a marker. Returns null when there are none.
      Vector vitems = null;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);

         if (!itemIsHidden(item))
            ;
         else if (undeletables_too &&
                  item.is_hidden &&
                  item.hideable &&
                  (item.parent == null || !itemIsHidden(item.parent)))
            ;
         else
            continue;

         if (vitems == null)
            vitems = new Vector();
         vitems.addElement(item);
      }

      if (vitems != null)
      {
         FISTuiListItem[] fitems = new FISTuiListItem[vitems.size()];
         vitems.copyInto(fitems);
         return fitems;
      }

      return null;
   }

   //=============================================================================

   public FISTuiListItem getItem(Object ref_obj)
   {
      // Matches ref_obj with equals: live items first in display order, then the soft-deleted
      // groups in Hashtable enumeration order.
      if (ref_obj != null)
      {
         for (int idx = 0; idx < itsItems.size(); idx++)
         {
            AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
            if (ref_obj.equals(item.ref_obj))
               return item;
         }

         if (itsDeletedItems != null)
         {
            Enumeration elems = itsDeletedItems.elements();
            while (elems.hasMoreElements())
            {
               Object obj = elems.nextElement();
               if (obj instanceof Vector)
               {
                  Vector vitems = (Vector)obj;
                  for (int idx = 0; idx < vitems.size(); idx++)
                  {
                     AwtFISTuiListItem item = (AwtFISTuiListItem)vitems.elementAt(idx);
                     if (ref_obj.equals(item.ref_obj))
                        return item;
                  }
               }
            }
         }
      }

      return null;
   }

   //=============================================================================

   public int getItemIndex(FISTuiListItem fitem)
   {
      if (fitem != null)
         return itsItems.indexOf(fitem);
      return -1;
   }

   //=============================================================================

   public FISTuiListItem getItemParent(FISTuiListItem fitem)
   {
      // Null both for top-level items and for items not in the live list.
      if ((fitem != null) && itsItems.contains(fitem))
         return ((AwtFISTuiListItem)fitem).parent;
      return null;
   }

   //=============================================================================

   public FISTuiListItem[] getItemChildren(FISTuiListItem fitem)
   {
      // Collects direct children by scanning forward from the item until num_children of them are
      // found; if the list ends first, the array is returned with the remaining slots null.
      int idx = -1;
      if (fitem != null)
         idx = itsItems.indexOf(fitem);

      if (idx >= 0)
      {
         int num_children = ((AwtFISTuiListItem)fitem).num_children;
         if (num_children > 0)
         {
            FISTuiListItem[] fitems = new FISTuiListItem[num_children];
            for (int jdx = 0; jdx < num_children; jdx++)
            {
               do
               {
                  idx++;
                  if (idx >= itsItems.size())
                     return fitems;

                  AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
                  if (item.parent == fitem)
                  {
                     fitems[jdx] = item;
                     break;
                  }
               } while (true);
            }
            return fitems;
         }
      }

      return null;
   }

   //=============================================================================

   public FISTuiListItem[] getVisibleChildren(FISTuiListItem fitem, boolean undeletables_too)
   {
      // Returns direct children in order that are laid out, plus the hidden hideable ones when
      // undeletables_too is set; the count of direct children seen bounds the scan.
      Vector vitems = null;
      int idx = -1;
      if (fitem != null)
         idx = itsItems.indexOf(fitem);

      if (idx >= 0)
      {
         int num_children = ((AwtFISTuiListItem)fitem).num_children;
         int jdx = 0;
         while (jdx < num_children)
         {
            idx++;
            if (idx >= itsItems.size())
               break;

            AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
            if (item.parent == fitem)
            {
               jdx++;

               if (!itemIsHidden(item))
                  ;
               else if (undeletables_too &&
                        item.is_hidden &&
                        item.hideable)
                  ;
               else
                  continue;

               if (vitems == null)
                  vitems = new Vector();
               vitems.addElement(item);
            }
         }
      }

      if (vitems != null)
      {
         FISTuiListItem[] fitems = new FISTuiListItem[vitems.size()];
         vitems.copyInto(fitems);
         return fitems;
      }

      return null;
   }

   //=============================================================================

   public void showItem(FISTuiListItem fitem, boolean undeleted_too)
   {
      // undeleted_too is passed as setItemHidden's deleted flag, so ancestors are unhidden and
      // expanded as well.
      if ((fitem != null) && itsItems.contains(fitem))
         setItemHidden((AwtFISTuiListItem)fitem, false, undeleted_too);
   }

   //=============================================================================

   public void hideItem(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemHidden((AwtFISTuiListItem)fitem, true, false);
   }

   //=============================================================================

   public boolean deleteItem(FISTuiListItem fitem, Object reclaim_obj)
   {
      // Only live items can be soft-deleted; the result says whether the item was found.
      if ((fitem != null) && itsItems.contains(fitem))
      {
         doDelete((AwtFISTuiListItem)fitem, reclaim_obj);
         return true;
      }
      return false;
   }

   //=============================================================================

   public FISTuiListItem[] undeleteItems(Object reclaim_obj)
   {
      return doUndelete(reclaim_obj);
   }

   //=============================================================================

   public void selectItem(FISTuiListItem fitem)
   {
      // Anything not in the live list clears the selection. The controller is not notified from
      // here.
      if ((fitem != null) && itsItems.contains(fitem))
         selItem((AwtFISTuiListItem)fitem);
      else
         selItem(null);
   }

   //=============================================================================

   public FISTuiListItem getSelectedItem() { return itsSelectedItem; }

   //=============================================================================

   public FISTuiListItem[] getSelectedItems()
   {
      // With extras, items are returned in display order, so extras no longer in the live list are
      // left out.
      if (itsOtherSelectedItems == null)
      {
         if (itsSelectedItem != null)
         {
            FISTuiListItem[] items = new FISTuiListItem[1];
            items[0] = itsSelectedItem;
            return items;
         }

         return null;
      }

      int cnt = 0;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if ((item == itsSelectedItem) ||
             ((itsOtherSelectedItems != null) && itsOtherSelectedItems.contains(item)))
            cnt++;
      }

      if (cnt <= 0)
         return null;

      FISTuiListItem[] items = new FISTuiListItem[cnt];
      cnt = 0;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if ((item == itsSelectedItem) ||
             ((itsOtherSelectedItems != null) && itsOtherSelectedItems.contains(item)))
         {
            items[cnt] = item;
            cnt++;
            if (cnt >= items.length)
               break;
         }
      }

      return items;
   }

   //=============================================================================

   public boolean canSelect(int dir)
   {
      // dir 1 to 4 look for the first, previous, next or last selectable item; the result is true
      // only when that item exists and differs from the current selection. Any other dir gives
      // false.
      AwtFISTuiListItem item = null;

      switch (dir)
      {
         case 1:
            item = getFirst(true);
            break;
         case 2:
            item = getPrev(itsSelectedItem, true, false);
            break;
         case 3:
            item = getNext(itsSelectedItem, true, false);
            break;
         case 4:
            item = getLast(true);
            break;
      }

      return ((item != null) && (item != itsSelectedItem));
   }

   //=============================================================================

   public void select(int dir)
   {
      // Uses the same directions as canSelect, plus 10, which restores itsOldSelectedItem if it is
      // still selectable, else its next or previous selectable neighbour, else the first. With no
      // current selection, the previous and next directions find nothing.
      AwtFISTuiListItem item = null;

      switch (dir)
      {
         case 1:
            item = getFirst(true);
            break;
         case 2:
            item = getPrev(itsSelectedItem, true, false);
            break;
         case 3:
            item = getNext(itsSelectedItem, true, false);
            break;
         case 4:
            item = getLast(true);
            break;
         case 10:
            if (itsOldSelectedItem != null)
            {
               item = getThis(itsOldSelectedItem, true, false);
               if (item == null)
                  item = getNext(itsOldSelectedItem, true, false);
               if (item == null)
                  item = getPrev(itsOldSelectedItem, true, false);
            }
            if (item == null)
               item = getFirst(true);
            break;
      }

      if (item != null)
         selItem(item);
   }

   //=============================================================================

   public void collapseItem(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemCollapsed((AwtFISTuiListItem)fitem, true);
   }

   //=============================================================================

   public void expandItem(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemCollapsed((AwtFISTuiListItem)fitem, false);
   }

   //=============================================================================

   public void forwardLinkItem(FISTuiListItem fitem)
   {
      // An item not in the live list clears the forward link.
      if ((fitem != null) && itsItems.contains(fitem))
         fwdLinkItem((AwtFISTuiListItem)fitem);
      else
         fwdLinkItem(null);
   }

   //=============================================================================

   public FISTuiListItem getForwardLinkedItem() { return itsForwardLinkedItem; }

   //=============================================================================

   public void setItemWrapText(FISTuiListItem fitem, boolean wrap_text)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemWT((AwtFISTuiListItem)fitem, wrap_text);
   }

   //=============================================================================

   public void setItemColor(FISTuiListItem fitem, int rgb)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemRGB((AwtFISTuiListItem)fitem, rgb);
   }

   //=============================================================================

   public void resetAllItemColors()
   {
      resetAllItemRGBs();
   }

   //=============================================================================

   public int getPrefPlaceholderW() { return itsPrefImageW; }
   public int getPrefPlaceholderH() { return itsPrefImageH; }

   //=============================================================================

   public void setItemPlaceholder(FISTuiListItem fitem, int placeholder_w, int placeholder_h)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemPh((AwtFISTuiListItem)fitem, placeholder_w, placeholder_h);
   }

   //=============================================================================

   public void setItemImage(FISTuiListItem fitem, FISTraster ras)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemImg((AwtFISTuiListItem)fitem, ras);
   }

   //=============================================================================

   public void setItemNoImage(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemNoImg((AwtFISTuiListItem)fitem);
   }

   //=============================================================================

   public void resetItemImage(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         resetItemImg((AwtFISTuiListItem)fitem);
   }

   //=============================================================================

   public void resetItemImage(FISTuiListItem fitem, int placeholder_w, int placeholder_h)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         resetItemImg((AwtFISTuiListItem)fitem, placeholder_w, placeholder_h);
   }

   //=============================================================================

   public void setItemHasNotes(FISTuiListItem fitem, boolean has_notes)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemNotes((AwtFISTuiListItem)fitem, has_notes);
   }

   //=============================================================================

   public void setItemWarningError(FISTuiListItem fitem, int level)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemWarnErr((AwtFISTuiListItem)fitem, level);
   }

   //=============================================================================

   public boolean changeItemText(FISTuiListItem fitem, String text)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         return changeItemTxt((AwtFISTuiListItem)fitem, text);
      return false;
   }

   //=============================================================================

   public void setItemBookmarked(FISTuiListItem fitem, boolean has_bookmark)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         setItemBookmark((AwtFISTuiListItem)fitem, has_bookmark);
   }

   //=============================================================================

   public FISTuiListItem[] getBookmarkedItems()
   {
      // Two passes: count, then fill in display order; returns null when no item is bookmarked.
      int cnt = 0;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if (item.getBookmarked())
            cnt++;
      }

      if (cnt <= 0)
         return null;

      FISTuiListItem[] ritems = new FISTuiListItem[cnt];
      cnt = 0;

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if (item.getBookmarked())
         {
            ritems[cnt] = item;

            cnt++;
            if (cnt >= ritems.length)
               break;
         }
      }

      return ritems;
   }

   //=============================================================================

   public void resetAllItemBookmarks()
   {
      // Clears every bookmark and redraws only the items that had one.
      Vector ritems = new Vector();

      for (int idx = 0; idx < itsItems.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)itsItems.elementAt(idx);
         if (item.getBookmarked())
         {
            item.setBookmarked(false);
            ritems.addElement(item);
         }
      }

      repaintItems(ritems);
   }

   //=============================================================================

   public void moveItemAfter(FISTuiListItem fitem, FISTuiListItem afteritem)
   {
      // Both items must be live; otherwise nothing happens.
      if ((fitem != null) && itsItems.contains(fitem) &&
          (afteritem != null) && itsItems.contains(afteritem))
         moveItem((AwtFISTuiListItem)fitem, (AwtFISTuiListItem)afteritem, null);
   }

   //=============================================================================

   public void moveItemBefore(FISTuiListItem fitem, FISTuiListItem beforeitem)
   {
      if ((fitem != null) && itsItems.contains(fitem) &&
          (beforeitem != null) && itsItems.contains(beforeitem))
         moveItem((AwtFISTuiListItem)fitem, null, (AwtFISTuiListItem)beforeitem);
   }

   //=============================================================================

   public void moveItemInto(FISTuiListItem fitem, FISTuiListItem fparent, boolean at_top)
   {
      if ((fitem != null) && itsItems.contains(fitem) &&
          (fparent != null) && itsItems.contains(fparent))
         moveInto((AwtFISTuiListItem)fitem, (AwtFISTuiListItem)fparent, at_top);
   }

   //=============================================================================

   public void orphanItemChildren(FISTuiListItem fitem)
   {
      if ((fitem != null) && itsItems.contains(fitem))
         orphanChildren((AwtFISTuiListItem)fitem);
   }

   //=============================================================================

   public void listRequestFocus()
   {
      // With no highlight and no selection, the first selectable item is highlighted and scrolled
      // into view.
      requestFocus();
      if ((itsHilightedItem == null) && (itsSelectedItem == null))
         hiItem(getFirst(true), true);
   }

   //=============================================================================

   public void listPopupMenu(String[] menu)
   {
      // Replaces any previous popup. Entries starting with [dis] are shown disabled without that
      // prefix, null entries become separators, and each item's action command is its index in
      // menu, so indices count separators.
      if (itsMenu != null)
      {
         remove(itsMenu);
         itsMenu = null;
      }
      if (menu == null)
         return;
      PopupMenu pmenu = new PopupMenu();
      for (int idx = 0; idx < menu.length; idx++)
      {
         String mitem = menu[idx];
         if (mitem != null)
         {
            boolean disabled = false;
            if (mitem.startsWith("[dis]"))
            {
               mitem = mitem.substring(5);
               disabled = true;
            }
            MenuItem mitemItem = new MenuItem(translate(mitem));
            mitemItem.setActionCommand("" + idx);
            if (disabled)
               mitemItem.setEnabled(false);
            pmenu.add(mitemItem);
         }
         else
            pmenu.addSeparator();
      }
      add(pmenu);
      pmenu.addActionListener(this);
      itsMenu = pmenu;
      itsMenuItems = menu;
      // Opens at the last mouse-up position, which is where a right-click gesture ended.
      pmenu.show(this, itsPopupX, itsPopupY);
   }

   //=============================================================================

   public void freezeUI()
   {
      itsUIfrozen = true;
   }

   //=============================================================================

   public void unfreezeUI()
   {
      // Recomputes the totals and scrollbars skipped while frozen, then redraws everything.
      if (itsUIfrozen)
      {
         itsUIfrozen = false;
         calcTotals();
         configSbars();
         repaintFull();
      }
   }

   //=============================================================================

   public void actionPerformed(ActionEvent event)
   {
      // Turns the action command back into the index and hands the controller the original array
      // with it; non-numeric commands are ignored.
      if (itsMenu == null)
         return;

      String cmd = event.getActionCommand();
      if (cmd != null)
      {
         int cmdno = -1;
         try
         {
            cmdno = Integer.parseInt(cmd);
         }
         catch (NumberFormatException ex)
         {
         }
         if (cmdno >= 0)
         {
            FISTuiListController controller = itsController;
            if (controller != null)
               controller.menuChoice(this, itsMenuItems, cmdno);
         }
      }
   }

   //=============================================================================

   public void run()
   {
      // Shared thread body. With an edit item, it opens an inline editor over the item's row
      // spanning the view width, then repaints. Otherwise it is the drag auto-scroll loop: it
      // waits 500 ms, then steps every 25 ms until itsDragScroll returns to 0, skipping steps
      // while it is paused at -1234.
      AwtFISTuiListItem item = itsRunEditItem;
      itsRunEditItem = null;

      if (item != null)
      {
         int x = 0, y = item.drawn_y;
         int w = size().width, h = item.h;

         editStyledText(item.text,
                        x, y, w, h,
                        1, true,
                        null, false);

         repaintFull();
      }
      else
      {
         try
         {
            Thread.sleep(500);

            // Mouse down and mouse up reset itsDragScroll to 0, which ends this loop.
            while (itsDragScroll != 0)
            {
               if (itsDragScroll != -1234)
                  dragScroll(itsDragScroll);
               Thread.sleep(25);
            }
         }
         catch (InterruptedException ex)
         {
         }
      }
   }

   //=============================================================================

   public void requestFlush(FISTcache cache, Object key)
   {
      // Called by the image cache for an entry it releases. Only raster keys of this list's own
      // cache are handled, and their image is destroyed.
      if ((cache == itsImageCache) && (key instanceof FISTraster))
      {
         Image image = (Image)(cache.get(key));
         if (image != null)
            destroyImage(image);
      }
   }

   //=============================================================================

   public void run(FISTqueue queue)
   {
      // Worker for the image queue: drains items one by one and asks the controller for an image
      // at the preferred size. The queued association picks the level (2 when paint queued it with
      // this list, 1 otherwise), and the controller's return value becomes the item's generation
      // level. Items already at the requested level are skipped.
      FISTuiListController controller = itsController;
      int placeholder_w = itsPrefImageW, placeholder_h = itsPrefImageH;

      // Without a controller or a positive preferred size, the queue is left untouched.
      if ((controller == null) || (placeholder_w <= 0) || (placeholder_h <= 0))
         return;

      do
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)queue.getNext();
         if (item == null)
            break;

         int gen_level = queue.getAssoc() != null ? 2 : 1;
         if (gen_level != item.getImgGen())
            item.setImgGen(controller.generateItemImage(this, item, placeholder_w, placeholder_h, gen_level));
      } while (true);
   }

   //=============================================================================

   private void destroyItems(Vector items)
   {
      // Destroys items without touching image work or cached images; destroy disposes of the queue
      // and cache as a whole.
      for (int idx = 0; idx < items.size(); idx++)
      {
         AwtFISTuiListItem item = (AwtFISTuiListItem)items.elementAt(idx);
         item.destroy();
      }
      items.removeAllElements();
   }

   //=============================================================================

   public void destroy()
   {
      // Releases what this list holds before the inherited destroy: icons, colours, scrollbars,
      // live and soft-deleted items, selection state, the image queue and the image cache.
      itsCollapsableImage         = null;
      itsCollapsableImageH        = null;
      itsCollapsableDisabledImage = null;
      itsCollapsedImage           = null;
      itsCollapsedImageH          = null;
      itsCollapsedDisabledImage   = null;
      itsNotesImage               = null;
      itsNotesImageH              = null;
      itsNotesDisabledImage       = null;
      itsWarningImage             = null;
      itsWarningImageH            = null;
      itsWarningDisabledImage     = null;
      itsErrorImage               = null;
      itsErrorImageH              = null;
      itsErrorDisabledImage       = null;
      itsBookmarkImage            = null;
      itsBookmarkImageH           = null;
      itsBookmarkDisabledImage    = null;
      itsForwardLinkImage         = null;
      itsForwardLinkDisabledImage = null;

      if (itsIcons != null)
      {
         Enumeration elems = itsIcons.elements();
         while (elems.hasMoreElements())
         {
            Object image = elems.nextElement();
            if (image instanceof AwtFISTuiListIcon)
            {
               AwtFISTuiListIcon icon = (AwtFISTuiListIcon)image;
               icon.image = null;
               icon.image_h = null;
               icon.disabled_image = null;
            }
         }
         itsIcons.clear();
         itsIcons = null;
      }

      itsController = null;

      itsBgColor = null;
      itsColor = null;
      itsHilightColor = null;
      itsDisabledColor = null;

      itsScrollbar = null;
      itsHScrollbar = null;

      if (itsItems != null)
      {
         destroyItems(itsItems);
         itsItems = null;
      }
      itsLastItemAdded = null;

      if (itsRedrawItems != null)
      {
         itsRedrawItems.removeAllElements();
         itsRedrawItems = null;
      }

      itsMouseDownItem = null;

      itsHilightedItem = null;

      itsSelectedItem = null;

      if (itsOtherSelectedItems != null)
      {
         itsOtherSelectedItems.removeAllElements();
         itsOtherSelectedItems = null;
      }
      itsOldSelectedItem = null;
      itsForwardLinkedItem = null;

      itsRunEditItem = null;
      itsDragItem = null;

      if (itsDeletedItems != null)
      {
         Enumeration elems = itsDeletedItems.elements();
         while (elems.hasMoreElements())
         {
            Object obj = elems.nextElement();
            if (obj instanceof Vector)
               destroyItems((Vector)obj);
         }
         itsDeletedItems.clear();
         itsDeletedItems = null;
      }

      if (itsImageGenQueue != null)
      {
         itsImageGenQueue.destroy();
         itsImageGenQueue = null;
      }

      if (itsImageCache != null)
      {
         itsImageCache.destroy();
         itsImageCache = null;
      }

      super.destroy();
   }

   //=============================================================================
}
