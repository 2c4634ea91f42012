/*
 * Loads a single view placement from a file URL: the constructor hands this object to the loader,
 * whose callbacks fill in a lazily created placement, and takeDocViewPlacement then returns it and
 * clears the field. Position and dimension requests create and attach empty objects on first use,
 * and the loaderSet overloads map rotation, composite mode and opacity keys onto the placement,
 * passing most unknown keys to the base class.
 */
package elneRel.doc;

import elneRel.BaseFISTloaderDest;
import elneRel.FISTdimension;
import elneRel.FISTloader;
import elneRel.FISTposition;
import elneRel.StdFISTloader;

/**
 * Utility to load a view placement.
 */
public class FISTdocViewPlacementLoader extends BaseFISTloaderDest {

  // Data:

  private StdFISTdocViewPlacement itsDocViewPlacement = null;

  // Static:

  /**
   * Load a doc view placement.
   */
  public static FISTdocViewPlacement loadDocViewPlacement( String fileURL ) {
    // Returns null when loading made no callback that created the placement.
    return (new FISTdocViewPlacementLoader( new StdFISTloader( fileURL ) )).takeDocViewPlacement();
  }

  // Con:

  FISTdocViewPlacementLoader( FISTloader ln ) { ln.load( this ); }

  // Handback:

  /**
   * Hand back the loaded placement object, or null if none was loaded;
   * the loader no longer holds it afterwards.
   */
  FISTdocViewPlacement takeDocViewPlacement() {
    StdFISTdocViewPlacement rv = itsDocViewPlacement;
    itsDocViewPlacement = null;
    return rv;
  }

  // Methods:

  /**
   * Get or create the doc view placement.
   */
  protected StdFISTdocViewPlacement getMakeDocViewPlacement() {
    if( itsDocViewPlacement == null ) itsDocViewPlacement = new StdFISTdocViewPlacement();
    return itsDocViewPlacement;
  }

  // Overrides:

  @Override
  protected FISTposition getMakePos() {
    StdFISTdocViewPlacement avp = getMakeDocViewPlacement();
    FISTposition rv = avp.getPlacementPos();
    // A placement without a position gets a fresh one attached, so repeated calls return that same
    // object.
    if( rv == null ) {
      rv = new FISTposition();
      avp.setPlacementPos( rv );
    }
    return rv;
  }

  @Override
  protected void setPos( FISTposition tpos ) {
    getMakeDocViewPlacement().setPos( tpos );
  }


  @Override
  protected FISTdimension getMakeDim() {
    StdFISTdocViewPlacement avp = getMakeDocViewPlacement();
    FISTdimension rv = avp.getPlacementDim();
    if( rv == null ) {
      rv = new FISTdimension();
      avp.setPlacementDim( rv );
    }
    return rv;
  }

  @Override
  protected void setDim( FISTdimension tdim ) {
    getMakeDocViewPlacement().setDim( tdim );
  }

  @Override
  public void loaderSet( String op, String ops[], String data ) {
    // Text composite modes map to the same codes as the integer form: normal 0, multiply 1, invert
    // 2; any other word is ignored and not passed to the base class.
    if( op.equals("composite_mode") ) {
      if( data.equalsIgnoreCase("normal") )
        getMakeDocViewPlacement().setPlacementCompositeMode( 0 );
      else
      if( data.equalsIgnoreCase("multiply") )
        getMakeDocViewPlacement().setPlacementCompositeMode( 1 );
      else if( data.equalsIgnoreCase("invert") )
        getMakeDocViewPlacement().setPlacementCompositeMode( 2 );
    }
    else super.loaderSet( op, ops, data );
  }

  @Override
  public void loaderSet( String op, String ops[], int data ) {
    if( op.equals("rot") )
      getMakeDocViewPlacement().setPlacementRot( data );
    else
    if( op.equals("composite_mode") )
      getMakeDocViewPlacement().setPlacementCompositeMode( data );
    else super.loaderSet( op, ops, data );
  }

  @Override
  public void loaderSet( String op, String ops[], double data ) {
    // Any double key other than composite_opacity is dropped here without reaching the base class.
    if( op.equals("composite_opacity") )
      getMakeDocViewPlacement().setPlacementCompositeOpacity( data );
  }
}
