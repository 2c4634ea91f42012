package elneRel.doc;

import elneRel.imaging.FISTgraphic;

/** 
 * A model specification of a picture as a graphic.
 */
public class BaseFISTdocPicture extends BaseFISTdocPart implements FISTdocPicture {
	/** The picture's graphic. */
	private FISTgraphic itsGraphic;
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocPicture() {
		// nothing to do
	}

	
	//
	// mutators
	//
	
	/** Sets the picture's graphic. */
	protected void setGraphic(FISTgraphic graphic) {
		// The new graphic is referenced before the swap; the old one is released outside the lock.
		ref(graphic); // reference the new graphic
		// install the new graphic
		FISTgraphic oldGraphic;
		synchronized(this) {
			oldGraphic = itsGraphic;
			itsGraphic = graphic;
		}
		deref(oldGraphic); // deref the old graphic
	}

	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the picture's graphic. */
	public synchronized FISTgraphic getPictureGraphic() {return itsGraphic;}
	
	
	//
	// destruction
	//
	
	/** 
	 * Destroys by clearing instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		// The graphic is dropped without deref, unlike setGraphic.
		itsGraphic = null;
		super.localDestroy();
	}

}
