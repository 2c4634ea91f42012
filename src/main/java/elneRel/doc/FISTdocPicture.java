package elneRel.doc;

import elneRel.imaging.FISTgraphic;

/**
 * A picture part, holding a single graphic.
 */
public interface FISTdocPicture extends FISTdocPart {

  // Methods:

  /**
   * Get the picture's graphic.
   */
  FISTgraphic getPictureGraphic();
}
