/*
 * Holds one font character's measurements: horizontal and vertical advance and lead, plus an
 * optional region and glyph, each with its own scale, and a glyph rotation. Plain setters store
 * numbers as given, while setRegion and setGlyph also adjust reference counts through ref and
 * deref. Getters return stored values unchanged, and localDestroy clears both object fields before
 * the base class teardown.
 */
package elneRel.imaging;

/**
 * Concrete implementation of {@link FISTfontChar}.
 */
class StdFISTfontChar extends BaseFISTimaging implements FISTfontChar {

   private double itsHAdvance = 0;
   private double itsVAdvance = 0;
   private double itsHLead = 0;
   private double itsVLead = 0;

   private FISTregion itsRegion = null;
   /**
    * Starts at 1.0, so getRegionScale returns 1.0 until setRegionScale is called.
    */
   private double itsRegionScale = 1.0;

   private FISTfontGlyph itsGlyph = null;
   private double itsGlyphScale = 1.0;
   private double itsGlyphRotation = 0;

   //=====================================================================================//
   // SET methods
   //=====================================================================================//

   public void setHAdvance( double hx )
      { itsHAdvance = hx; }

   public void setVAdvance( double vx )
      { itsVAdvance = vx; }

   public void setHLead( double hl )
      { itsHLead = hl; }

   public void setVLead( double vl )
      { itsVLead = vl; }

   /**
    * ref runs on the new region before deref on the old one, so passing the region that is already
    * held does not drop its count to zero between the two calls.
    */
   public void setRegion( FISTregion r )
      { ref(r); FISTregion old = itsRegion; itsRegion = r; deref(old); }

   public void setRegionScale( double s )
      { itsRegionScale = s; }

   /**
    * Same order as setRegion: take the new glyph, then release the old, so re-setting the same
    * glyph stays counted.
    */
   public void setGlyph( FISTfontGlyph g )
      { ref(g); FISTfontGlyph old = itsGlyph; itsGlyph = g; deref(old); }

   public void setGlyphScale( double gs )
      { itsGlyphScale = gs; }

   public void setGlyphRotation( double gr )
      { itsGlyphRotation = gr; }

   //=====================================================================================//
   // GET methods
   //=====================================================================================//

   @Override
   public double getHAdvance() { return itsHAdvance; }
   @Override
   public double getVAdvance() { return itsVAdvance; }
   @Override
   public double getHLead() { return itsHLead; }
   @Override
   public double getVLead() { return itsVLead; }
   @Override
   public FISTregion getRegion() { return itsRegion; }
   @Override
   public double getRegionScale() { return itsRegionScale; }
   @Override
   public FISTfontGlyph getGlyph() { return itsGlyph; }
   @Override
   public double getGlyphScale() { return itsGlyphScale; }
   @Override
   public double getGlyphRotation() { return itsGlyphRotation; }

   //=====================================================================================//

   @Override
   protected void localDestroy()
      {
      itsRegion = null;
      itsGlyph = null;
      super.localDestroy();
      }
   }
