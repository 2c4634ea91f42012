/*
 * Stores font metrics given through its setters and hands them back through its getters: the
 * encoding, the character set, the maximum ascent and descent, and widths keyed by string or by
 * int in tables created lazily. A getter returns -1 for any width or bound never set. A fixed
 * character width and a font file are never supplied. localDestroy empties the tables and drops
 * every reference.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.IntObjFISThashtable;

import java.util.Hashtable;

public class StdFISTfontSpec
   extends BaseFISTimaging implements FISTfontSpec
{

   private FISTfontCharacterSet
   itsCharacterSet;
   private FISTcharEncoding
   itsEncoding = null;
   private double
   itsMaxAscent = -1.,
   itsMaxDescent = -1.;
   private Hashtable
   itsCharacterWidths = null;
   private IntObjFISThashtable
   itsNullWidths = null;

   public StdFISTfontSpec(final FISTfontCharacterSet characterSet)
   {
      super();
      itsCharacterSet = characterSet;
   }

   public void setEncoding(final FISTcharEncoding fistEncoding)
   {
      itsEncoding = fistEncoding;
      ref(fistEncoding);
   }

   public void setMaxAscent(final double maxAscent)
   {
      itsMaxAscent = maxAscent;
   }

   public void setMaxDescent(final double maxDescent)
   {
      itsMaxDescent = maxDescent;
   }

   public void setCharacterWidth(
      final String characterValue, final double characterWidth)
   {
      // The table is created only on the first width, so a spec without widths allocates none;
      // setting the same characterValue again replaces the earlier width.
      if (itsCharacterWidths == null) itsCharacterWidths = new Hashtable();
      itsCharacterWidths.put(characterValue, new Double(characterWidth));
   }

   public void setNullWidth(final int nullWidth, final double width)
   {
      // Same lazy creation as the character table, keyed by int; a repeated key overwrites its
      // width.
      if (itsNullWidths == null) itsNullWidths = new IntObjFISThashtable();
      itsNullWidths.put(nullWidth, new Double(width));
   }

   public FISTcharEncoding getEncoding()
   {
      return itsEncoding;
   }

   public FISTfontCharacterSet getCharacterSet()
   {
      return itsCharacterSet;
   }

   public double getFixedCharacterWidth(final double pointSize)
   {
      // Always -1 whatever the point size, so this spec never reports a fixed-width font.
      return -1.;
   }

   public double getMaxAscent()
   {
      return itsMaxAscent;
   }

   public double getMaxDescent()
   {
      return itsMaxDescent;
   }

   public double getCharacterWidth(final String characterValue)
   {
      if (itsCharacterWidths != null)
      {
         Object widthObject = itsCharacterWidths.get(characterValue);
         // An absent key yields null, which fails instanceof, so the method falls through to -1.
         if (widthObject instanceof Number)
         {
            return ((Number)widthObject).doubleValue();
         }
      }
      return -1.;
   }

   public double getNullWidth(final int nullWidth)
   {
      if (itsNullWidths != null)
      {
         Object widthObject = itsNullWidths.get(nullWidth);
         if (widthObject instanceof Number)
         {
            return ((Number) widthObject).doubleValue();
         }
      }
      return -1.;
   }

   public String getFontFile(final String imageSubDir)
   {
      return null;
   }

   protected void localDestroy()
   {
      itsCharacterSet = null;
      itsEncoding = null;
      // Both tables may still be null if no width was ever set, hence the checks.
      if (itsCharacterWidths != null)
      {
         itsCharacterWidths.clear();
         itsCharacterWidths = null;
      }
      if (itsNullWidths != null)
      {
         itsNullWidths.clear();
         itsNullWidths = null;
      }
      super.localDestroy();
   }

}
