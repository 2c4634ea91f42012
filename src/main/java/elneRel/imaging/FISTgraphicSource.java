package elneRel.imaging;

import elneRel.FISTobj;

/** FISTgraphicSource: Source of graphic content and its attributes.
 *
 */
public interface FISTgraphicSource extends FISTobj {
 // Attributes

  /// Does this object have grayscale.
    public boolean hasGrayscale();

  /// Does this object have color.
    public boolean hasColor();

  /// Does this object have composites.
    public boolean hasComposites();

  /// Does this object have non-default pen or brush patterns.
    public boolean hasPenBrushPatterns();

  /// Does this object have graphics.
    public boolean hasGraphics();

  /// Does this object have text.
    public boolean hasText();

  /// Does this object have text LFs.
    public boolean hasTextLFs();

  /// Does this object have fonts.
    public boolean hasFonts();

  /// Are all fonts system fonts.
    public boolean allFontsAreSystem();

  /// Does this object have text effects.
    public boolean hasTextEffects();
  /// Does this object have regions.
    public boolean hasRegions();

  /// Does this object have rasters.
    public boolean hasRasters();

  /// Does this object have images in pens and brushes.
    public boolean hasPenBrushImages();
  /// Does this object have clips.
    public boolean hasClips();
  /// Does this object have layers.
    public boolean hasLayers();

  //Output the graphic to the destination.
    public void getGraphic(FISTgraphicDest gdest);

}
