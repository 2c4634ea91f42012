/*
 * Document-level property set: both newBaseProps overrides create FISTdocProps, and the category
 * methods cast the base class's category results to FISTdocProps, throwing ClassCastException for
 * any other type.
 */
package elneRel.doc;

import elneRel.BaseFISTprops;
import elneRel.FISTpropsObj;

/**
 * Doc level properties.
 */
public class FISTdocProps extends BaseFISTprops {

  // Con:

  public FISTdocProps() { super(); }

  public FISTdocProps( FISTdocProps x ) { super( x ); }

  // Methods:

  // Overrides:

  @Override
  protected BaseFISTprops newBaseProps() {
    return new FISTdocProps();
  }

  @Override
  protected BaseFISTprops newBaseProps( FISTpropsObj x ) {
    // The cast requires x to be a FISTdocProps; any other FISTpropsObj throws ClassCastException.
    return new FISTdocProps( (FISTdocProps)x );
  }

  // Specializeds:

  protected FISTdocProps addDocCategory( String catname ) {
    return (FISTdocProps)addCategory( catname );
  }

  /**
   * Get a category.
   */
  public FISTdocProps getDocCategory( String catname ) {
    return (FISTdocProps)getCategory( catname );
  }

  /**
   * Add a sub category.
   */
  public FISTdocProps addSubDocCategory( String catname ) {
    return (FISTdocProps)addSubCategory( catname );
  }
}
