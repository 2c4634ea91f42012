package elneRel.doc;

/**
 * A doc part that refers to another part through a typed name.
 */
public interface FISTdocLink
  extends FISTdocPart
  {

  //------------------------------------------------------------
  // info
  //------------------------------------------------------------

  String getLinkRefType();    // type name used
  String getLinkRefName();    // name for type ref

  /**
   * The linked part may differ from this link part itself.
   */
  FISTdocPart getLinkedPart();

  }
