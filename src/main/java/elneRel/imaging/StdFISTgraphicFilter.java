package elneRel.imaging;

import elneRel.IntFISThashtable;

/**
 * Graphic and raster filter that replaces specified source colors in pens,
 * brushes and raster pixels.
 */
public class StdFISTgraphicFilter
   extends BaseFISTgraphicFilter implements FISTrasterFilter
{

   /**
    * Maps colors converted to format 1 to replacement colors in format 1; a lookup below 0 means
    * no replacement.
    */
   private IntFISThashtable
   itsReplaceColors = null;
   /*
    * set when a gray color is replaced by a non-gray one, so gray rasters
    * have to be converted to a color format.
    */
   private boolean
   itsGray2Color = false;

   /**
    * {@inheritDoc}
    *
    * The {@link #itsReplaceColors} color replacement can be applied herein.
    *
    * @param filterFormat the filtered format
    * @param filterColor the filtered color
    * @param brushAlpha the applied alpha
    * @return the replacement color with the alpha taken from
    * <code>brushAlpha</code>, otherwise the superclass's filtered color
    */
   public int filterPenColor(
      final int filterFormat, final int filterColor, final int brushAlpha)
   {
      if (itsReplaceColors != null)
      {
         // The color is converted to format 1 before lookup because replacements are stored that
         // way; a format-100 gray and its format-1 equivalent then match one entry.
         int absFilterColor = FISTimagingUtils.convertColor(filterFormat,
            filterColor, 1);
         int replaceColor = itsReplaceColors.get(absFilterColor);
         // Only the replacement's color is used; the alpha comes from brushAlpha, not from the
         // original color.
         if (replaceColor >= 0)
         {
            return FISTimagingUtils.convertColor(
               1, replaceColor, brushAlpha);
         }
      }
      return super.filterPenColor(filterFormat, filterColor, brushAlpha);
   }

   /**
    * {@inheritDoc}
    *
    * The {@link #itsReplaceColors} color replacement can be applied herein.
    *
    * @param filterFormat the filtered format
    * @param filterColor the filtered color
    * @param brushAlpha the brush's applied alpha
    * @return the replacement color with the alpha taken from
    * <code>brushAlpha</code>, otherwise the superclass's filtered color
    */
   public int filterBrushColor(
      final int filterFormat, final int filterColor, final int brushAlpha)
   {
      if (itsReplaceColors != null)
      {
         int absFilterColor = FISTimagingUtils.convertColor(filterFormat,
            filterColor, 1);
         int replaceColor = itsReplaceColors.get(absFilterColor);
         if (replaceColor >= 0)
            return FISTimagingUtils.convertColor(
               1, replaceColor, brushAlpha);
      }
      return super.filterBrushColor(filterFormat, filterColor, brushAlpha);
   }

   /**
    * {@inheritDoc}
    *
    * @return this instance, if there are colors to replace
    */
   public FISTrasterFilter getRasterFilter()
   {
      // The raster filter is returned only once a replacement exists; otherwise pixels skip this
      // filter.
      return itsReplaceColors == null ? super.getRasterFilter() : this;
   }

   /**
    * Add a source color replacement specification.
    *
    * @param colorFormat the color format of both colors
    * @param fromColor the color to replace
    * @param toColor the color to replace it with
    */
   public void addReplaceColor(
      final int colorFormat, final int fromColor, final int toColor)
   {
      if (itsReplaceColors == null)
      {
         itsReplaceColors = new IntFISThashtable();
      }
      // Both colors are stored in format 1, so adding the same source color again overwrites the
      // earlier target.
      int absFromColor = FISTimagingUtils.convertColor(colorFormat, fromColor,
         1);
      int absToColor = FISTimagingUtils.convertColor(colorFormat, toColor,
         1);
      itsReplaceColors.put(absFromColor, absToColor);
      // Gray to non-gray turns on the format switch in filterFormat; the flag is never cleared
      // once set.
      if (FISTimagingUtils.isGray(colorFormat, fromColor) &&
          !FISTimagingUtils.isGray(colorFormat, toColor))
      {
         itsGray2Color = true;
      }
   }

   /**
    * Get a source color replacement from the stored specification.
    *
    * @param colorFormat the color format
    * @param fromColor the color to replace
    * @return the color to replace it with; -1 if no replacement color has
    * been added
    */
   public int getReplaceColor(final int colorFormat, final int fromColor)
   {
      if (itsReplaceColors != null)
      {
         int absFromColor = FISTimagingUtils.convertColor(colorFormat,
            fromColor, 1);
         int absToColor = itsReplaceColors.get(absFromColor);
         if (absToColor >= 0)
         {
            // The stored format-1 color is converted back to the caller's format.
            return FISTimagingUtils.convertColor(
               1, absToColor, colorFormat);
         }
      }
      return -1;
   }

   /**
    * {@inheritDoc}
    *
    * A gray format becomes a color format when a gray color is replaced by a
    * non-gray one.
    *
    * @param rasFormat the current format
    * @return the filtered format
    */
   public int filterFormat(final int rasFormat)
   {

      if (itsReplaceColors != null)
      {
         if (itsGray2Color)
         {
            // Gray rasters become format 1 so non-gray replacement colors can be written into
            // them.
            if (rasFormat == 100 /* gray */)
            {
               return 1;
            }
         }
      }
      return rasFormat;
   }

   /**
    * {@inheritDoc}
    *
    * @param filterFormat the filtered raster format
    * @param filterColor the pixel's filtered color
    * @param filterAlpha the pixel's filtered alpha
    * @return the filtered pixel's color
    */
   public int filterPixel(
      final int filterFormat, final int filterColor, final int filterAlpha)
   {
      if (itsReplaceColors != null)
      {
         int absFilterColor = FISTimagingUtils.convertColor(filterFormat,
            filterColor, 1);
         int replaceColor = itsReplaceColors.get(absFilterColor);
         if (replaceColor >= 0)
         {
            return FISTimagingUtils.convertColor(
               1, replaceColor, filterAlpha);
         }
      }
      // With no replacement the pixel still goes through convertColor so filterAlpha is applied.
      return FISTimagingUtils.convertColor(
         filterFormat, filterColor, filterAlpha);
   }

   /**
    * {@inheritDoc}
    *
    * This implementation empties its color replacement hash table and then
    * calls <code>super</code>.
    */
   protected void localDestroy()
   {
      // The table is emptied before being dropped so its entries are released even if another
      // holder keeps it.
      if (itsReplaceColors != null)
      {
         itsReplaceColors.clear();
         itsReplaceColors = null;
      }
      super.localDestroy();
   }

}
