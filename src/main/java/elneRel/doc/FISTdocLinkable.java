package elneRel.doc;

/**
 * A link whose referent part can be set.
 */
public interface FISTdocLinkable extends FISTdocLink {

  // Methods:

  /**
   * Set the referent resolution of a link.
   */
  void setLinkedPart( FISTdocPart part );
}
