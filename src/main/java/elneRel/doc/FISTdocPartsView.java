package elneRel.doc;

/**
 * A part that places a list of other parts.
 */
public interface FISTdocPartsView extends FISTdocPart {

  // Methods:

  /**
   * Get the number of entries to view.
   */
  int getNumViewParts();

  /**
   * Get the part at an index.
   */
  FISTdocPart getViewPart( int ix );

  /**
   * Get the part's viewing placement at an index.
   */
  FISTdocViewPlacement getViewPartPlacement( int ix );
}
