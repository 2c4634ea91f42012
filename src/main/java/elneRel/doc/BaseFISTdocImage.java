package elneRel.doc;

import elneRel.imaging.FISTraster;

/** 
 * A model specification of an image part as a raster.
 */
public class BaseFISTdocImage extends BaseFISTdocPart implements FISTdocImage {
	/** The image's raster. */
	private FISTraster itsRaster;
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocImage() {
		// nothing to do
	}

	
	//
	// mutators
	//
	
	/** Sets the image's raster. */
	protected void setRaster(FISTraster raster) {
		// The new raster is referenced before the swap, so the old one is released only after the
		// replacement is held.
		ref(raster); // reference the new raster
		// install the new raster
		FISTraster oldRaster;
		synchronized(this) {
			oldRaster = itsRaster;
			itsRaster = raster;
		}
		// Deref runs outside the lock. A null old raster is passed through as it stands.
		deref(oldRaster); // deref the old raster
	}

	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the image's raster. */
	public synchronized FISTraster getImageRaster() {return itsRaster;}
	
	
	//
	// destruction
	//
	
	/** 
	 * Destroys by clearing instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		// The raster is dropped without deref, unlike setRaster.
		itsRaster = null;
		super.localDestroy();
	}

}
