package elneRel.ui.awt;

import elneRel.imaging.FISTraster;
import elneRel.ui.FISTuiListItem;

import java.awt.Color;

/**
 * One item of an AwtFISTuiList. The list reads and writes the layout fields directly; the
 * values that need a change test go through the setters, which report whether anything changed.
 */
class AwtFISTuiListItem implements FISTuiListItem
{
   AwtFISTuiListItem parent = null;
   int num_children = 0;

   String text = null;
   String icon = null, open_icon = null;
   Object ref_obj = null;

   /** Layout, set by the list. A negative icon size means not measured yet. */
   int w = 0, h = 0, text_h = 0;
   int icon_w = -1, icon_h = -1;
   int img_ras_w = -1, img_ras_h = -1;
   /** A negative placeholder size means the item has no image slot. */
   int placeholder_w = -1, placeholder_h = -1;

   /** 0 not drawn (or a hidden run's placeholder), else the paint pass's flags. */
   int drawn = 0;
   int drawn_x = 0, drawn_y = 0;

   boolean is_collapsed = false;
   boolean is_hidden = false;
   boolean wrap_text = false;

   boolean selectable = false;
   boolean clickable = false;
   boolean collapsable = false;
   boolean copyable = false;
   boolean deleteable = false;
   boolean hideable = false;
   boolean reorderable = false;
   boolean image_rectable = false;
   boolean forward_linkable = false;

   private FISTraster itsImgRas = null;
   private int itsImgGen = 0;
   private boolean itsNoImg = false;
   private boolean itsHasNotes = false;
   private int itsWarnErr = 0;
   private boolean itsBookmarked = false;
   private int itsRGB = -1;
   private Color itsColor = null;

   //=============================================================================

   public FISTuiListItem setRefObj(Object ref_obj) { this.ref_obj = ref_obj; return this; }
   public Object getRefObj() { return ref_obj; }
   public String getText() { return text; }

   public FISTuiListItem setSelectable() { selectable = true; return this; }
   public boolean getSelectable() { return selectable; }
   public FISTuiListItem setClickable() { clickable = true; return this; }
   public FISTuiListItem setCollapsable() { collapsable = true; return this; }
   public FISTuiListItem setCopyable() { copyable = true; return this; }
   public boolean getCopyable() { return copyable; }
   public FISTuiListItem setDeleteable() { deleteable = true; return this; }
   public boolean getDeleteable() { return deleteable; }
   public FISTuiListItem setHideable() { hideable = true; return this; }
   public boolean getHideable() { return hideable; }
   public FISTuiListItem setReorderable() { reorderable = true; return this; }
   public FISTuiListItem setImageRectable() { image_rectable = true; return this; }
   public FISTuiListItem setForwardLinkable() { forward_linkable = true; return this; }

   //=============================================================================

   /**
    * Returns true when the text really changed.
    */
   boolean changeText(String new_text)
   {
      // The reference test covers both null and the same string, and equals covers an equal copy.
      // A null new text against a non-null text counts as a change.
      if ((new_text == text) || ((new_text != null) && new_text.equals(text)))
         return false;
      text = new_text;
      return true;
   }

   boolean setWrapText(boolean wrap)
   {
      if (wrap == wrap_text)
         return false;
      wrap_text = wrap;
      return true;
   }

   /**
    * -1 resets the item to the list's colour. Returns true when the colour changed.
    */
   boolean setRGB(int rgb)
   {
      // The whole int is compared, so the same colour passed with a different top byte still
      // counts as a change.
      if (rgb == itsRGB)
         return false;
      itsRGB = rgb;
      // Masking drops the top byte, so the Color is always opaque. -1 stays the no-colour marker
      // rather than becoming white.
      itsColor = (rgb == -1) ? null : new Color(rgb & 0xffffff);
      return true;
   }

   Color getColor() { return itsColor; }

   /**
    * Returns true when the raster changed.
    */
   boolean setImgRas(FISTraster ras)
   {
      // This is an identity test, so a different raster object with the same content still counts
      // as a change.
      if (ras == itsImgRas)
         return false;
      itsImgRas = ras;
      return true;
   }

   FISTraster getImgRas() { return itsImgRas; }

   /**
    * Sets the image generation level (0 none, 1 background, 2 visible) and returns the old one.
    */
   int setImgGen(int level)
   {
      // The old level is handed back, e.g. setting 2 while it was 1 returns 1.
      int old = itsImgGen;
      itsImgGen = level;
      return old;
   }

   int getImgGen() { return itsImgGen; }

   void setNoImg(boolean no_img) { itsNoImg = no_img; }
   boolean getNoImg() { return itsNoImg; }

   void setHasNotes(boolean has_notes) { itsHasNotes = has_notes; }
   boolean getHasNotes() { return itsHasNotes; }

   void setWarnErr(int level) { itsWarnErr = level; }
   int getWarnErr() { return itsWarnErr; }

   void setBookmarked(boolean bookmarked) { itsBookmarked = bookmarked; }
   boolean getBookmarked() { return itsBookmarked; }

   //=============================================================================

   void destroy()
   {
      // Only references are cleared. Sizes, flags and the image generation level keep their
      // values.
      parent = null;
      text = null;
      icon = null;
      open_icon = null;
      ref_obj = null;
      itsImgRas = null;
      itsColor = null;
   }
}
