package elneRel.doc;

import elneRel.FISTobj;

/**
 * A document resource that may refer to resources in other documents.
 */
public interface FISTdocResource extends FISTobj {

  // Methods:

  /**
   * Set the document this resource belongs to.
   */
  void setDoc( FISTdoc doc );

  /**
   * Get the names of the external resources in need of resolution.
   */
  String[] getExtResourceNames();

  /**
   * Set the external documents that provide this resource's external
   * resources.  Returns whether anything changed.
   */
  boolean setExtDocs( FISTdoc[] docs );
}
