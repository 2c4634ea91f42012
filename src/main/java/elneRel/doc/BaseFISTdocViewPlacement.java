/*
 * Describes where and how one part sits on a view page: its position, dimension, rotation,
 * compositing mode and opacity, and an opaque layer object. Subclasses set the values through the
 * protected setters, and readers use the synchronized FISTdocViewPlacement getters. Replacing the
 * position or dimension runs ref on the new object and deref on the old one, through BaseFIST.
 * localDestroy drops the object fields before the base teardown.
 */
package elneRel.doc;

import elneRel.BaseFIST;
import elneRel.FISTdimension;
import elneRel.FISTposition;

public class BaseFISTdocViewPlacement
  extends BaseFIST
  implements FISTdocViewPlacement
  {
  //------------------------------------------------------------
  // declarations
  //------------------------------------------------------------

  // --------------------
  // simple properties
  // --------------------

  private FISTposition itsPlacementPos = null;
  private FISTdimension itsPlacementDim = null;

  /**
   * Rotation in degrees, exactly as passed to setRot; it is neither range-checked nor normalized,
   * so 450 stays 450.
   */
  private int itsPlacementRot = 0;

  private int itsPlacementCompositeMode = 0;  // 0 == default
  /**
   * Opacity of 1.0 means fully opaque. Mode 0 selects the default compositing. Neither setter
   * validates its input.
   */
  private double itsPlacementCompositeOpacity = 1.0;  // 1 == full

  /**
   * Kept as an untyped Object and, unlike the position and dimension, never passed to ref or
   * deref.
   */
  private Object itsPlacementLayer = null;  // implementation specific

  //------------------------------------------------------------
  // construction
  //------------------------------------------------------------

  protected BaseFISTdocViewPlacement() {}

  //------------------------------------------------------------
  // property modification
  //------------------------------------------------------------

  protected void setPos( FISTposition pos ) { 
    // The new position is referenced first, and the old one is released only after the swap,
    // outside the lock. Passing the current object again therefore gains a reference before it
    // loses one.
    ref(pos);
    FISTposition oldPos;
    synchronized(this) { oldPos = itsPlacementPos; itsPlacementPos = pos; }
    deref(oldPos);
    }
  protected void setDim( FISTdimension dim ) { 
    ref(dim);
    FISTdimension oldDim;
    synchronized(this) { oldDim = itsPlacementDim; itsPlacementDim = dim; }
    deref(oldDim);
    }

  protected synchronized void setRot( int rotDeg ) { itsPlacementRot = rotDeg; }

  protected synchronized void setCompositeMode( int compositeMode ) 
    { itsPlacementCompositeMode = compositeMode; }
  protected synchronized void setCompositeOpacity( double opacity ) 
    { itsPlacementCompositeOpacity = opacity; }

  protected synchronized void setLayer( Object layerObj )
    { itsPlacementLayer = layerObj; }

  //------------------------------------------------------------
  // data access -- FISTdocViewPlacement
  //------------------------------------------------------------

  public synchronized FISTposition getPlacementPos()
    { return( itsPlacementPos ); }

  public synchronized FISTdimension getPlacementDim()
    { return( itsPlacementDim ); }

  public synchronized int getPlacementRot()
    { return( itsPlacementRot ); }

  public synchronized int getPlacementCompositeMode()
    { return( itsPlacementCompositeMode ); }
  public synchronized double getPlacementCompositeOpacity()
    { return( itsPlacementCompositeOpacity ); }

  public synchronized Object getPlacementLayer()
    { return( itsPlacementLayer ); }

  //------------------------------------------------------------
  // memory management
  //------------------------------------------------------------

  protected void localDestroy()
    { 
    // Only object references are dropped; rotation and compositing values keep their last
    // settings.
    itsPlacementPos = null;
    itsPlacementDim = null;

    itsPlacementLayer = null;

    super.localDestroy();
    }

  }
