package elneRel.imaging;

import elneRel.BaseFIST;
import elneRel.FISTcharEncoding;

/**
 * Concrete implementation of {@link FISTfont}.
 */
public class StdFISTfont extends BaseFIST implements FISTfont {

   private FISTfontCharacterSet itsCharacterSet;
   private FISTfontCharGlyphSet itsCharGlyphSet;

   private FISTcharEncoding itsEncoding = null;

   private String itsSubstFontFace = null;            // The vector font's preferred typeface in case there is no external font file
   private int itsSubstFontStyle = -1;                // The vector font's preferred style in case there is no external font file
   private int itsSubstFontSizeUnits = -1;            // The vector font's preferred size units in case there is no external font file
   /**
    * Style and units default to -1 and size to 0 until setters run, marking no substitute given.
    */
   private double itsSubstFontSizeValue = 0;          // The vector font's preferred size value in case there is no external font file

   private FISTfontSpec itsInternalSpec = null;       // Font specification for internally embedded font data

   //--------------------------------------------//

   public StdFISTfont( FISTfontCharacterSet charset, FISTfontCharGlyphSet glyphs )
      {
      // Both sets are referenced at construction; resourcesAreAvailable is false if either was
      // null.
      itsCharacterSet = charset;
      ref(itsCharacterSet);
      itsCharGlyphSet = glyphs;
      ref(itsCharGlyphSet);
      }

   //============================================================================================================================//
   // Setup methods
   //============================================================================================================================//

   public void setEncoding( FISTcharEncoding e ) {
      // The old encoding is not released when replaced, unlike setRegion and setGlyph in the char
      // class.
      itsEncoding = e;
      ref(itsEncoding);
   }

   public void setSubstFontFace( String face )
      { itsSubstFontFace = face; }

   public void setSubstFontStyle( int style )
      { itsSubstFontStyle = style; }

   public void setSubstFontSize( int units, double value )
      { itsSubstFontSizeUnits = units; itsSubstFontSizeValue = value; }

   public void setInternalSpec( FISTfontSpec spec )
      { itsInternalSpec = spec;  ref(itsInternalSpec); }

   //============================================================================================================================//
   // Get methods
   //============================================================================================================================//

   @Override
   public FISTcharEncoding getEncoding() { return itsEncoding; }

   @Override
   public boolean resourcesAreAvailable()
      { return (getCharacterSet() != null && getCharGlyphSet() != null); }

   @Override
   public FISTfontCharacterSet getCharacterSet()
      { return itsCharacterSet; }

   @Override
   public FISTfontCharRegionSet getCharRegionSet()
      { return null; }

   @Override
   public FISTfontCharGlyphSet getCharGlyphSet()
      { return itsCharGlyphSet; }

   @Override
   public String getSubstFontFace()
      { return itsSubstFontFace; }

   @Override
   public FISTfontFamily getSubstFontFamily()
      { return null; }

   @Override
   public int getSubstFontStyle()
      { return itsSubstFontStyle; }

   @Override
   public int getSubstFontSizeUnits()
      { return itsSubstFontSizeUnits; }

   @Override
   public double getSubstFontSizeValue()
      { return itsSubstFontSizeValue; }

   @Override
   public FISTfontSpec getInternalSpec()
      { return itsInternalSpec; }

   //============================================================================================================================//
   // Base object methods
   //============================================================================================================================//

   @Override
   protected void localDestroy()
      {
      // Fields are only cleared here; references are dropped before the base class destroy runs.
      itsCharacterSet = null;
      itsCharGlyphSet = null;
      itsEncoding = null;
      itsSubstFontFace = null;
      itsInternalSpec = null;
      super.localDestroy();
      }
   }
