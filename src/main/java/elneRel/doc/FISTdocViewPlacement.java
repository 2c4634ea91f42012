package elneRel.doc;

import elneRel.FISTdimension;
import elneRel.FISTobj;
import elneRel.FISTposition;

/**
 * A doc part view's placement.
 */
public interface FISTdocViewPlacement extends FISTobj {

  // Methods:
  // Get the placement position.

  FISTposition getPlacementPos();

  // Get the placement dim.

  FISTdimension getPlacementDim();

  // Get the placement rotation.

  int getPlacementRot();

  // Get the composite mode: 0 normal, 1 multiply, 2 invert.

  int getPlacementCompositeMode();

  // Get the composite opacity.

  double getPlacementCompositeOpacity();

  // Get the placement layer.

  Object getPlacementLayer();
}
