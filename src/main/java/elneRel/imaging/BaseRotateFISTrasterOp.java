package elneRel.imaging;

import elneRel.FISTgeomUtils;
import elneRel.FISTobj;

/****************************************************************************

 							BaseRotateFISTrasterOp

 ****************************************************************************/

public class BaseRotateFISTrasterOp extends BaseFISTrasterOp
	{
	
	//
	// Constructor.
	//
	protected BaseRotateFISTrasterOp(int pRotation)
		{
		super();
		
		// save rotation
		itsRotation = pRotation;
		}
	
	//
	// Returns dest types supported by this op, corresponding to the
	// supplied supported raster formats.
	//
	public int getOpDestTypes(int pSupportedFormats)
		{
		int lDestTypes = 0;
		// Each destination type bit is set if any supported format in its mask is present.
		if ((pSupportedFormats & 0x100) != 0)
			lDestTypes |= 1;
		if ((pSupportedFormats & 0x282) != 0)
			lDestTypes |= 2;
		if ((pSupportedFormats & 0x284) != 0)
			lDestTypes |= 4;
		if ((pSupportedFormats & 0x2c8) != 0)
			lDestTypes |= 8;
		return lDestTypes;
		}
	
	//
	// This method passes back the width and height (in dims[0] & dims[1])
	// of the raster created by this op, rotated by the op's rotation.
	//
	public void getOpDims(int pWidth, int pHeight, int[] dims)
		{
		dims[0] = pWidth;
		dims[1] = pHeight;
		// For rotations that swap axes, width and height trade places here.
		FISTgeomUtils.rotateDims(itsRotation, dims);
		}
	
	//
	// This method creates a new op raster dest object (if possible), by
	// calling the FISTrasterUtils newRasterRotater method.
	//
	public FISTrasterOpDest makeOpDest(int pWidth, int pHeight,
									  FISTrasterDest pDest, int pFormat,
									  int[] pTransform)
		{
		// get rotater to do work (pWidth & pHeight are unrotated)
		BaseFISTrasterRotater lRotater
				= FISTrasterUtils.newRasterRotater(pWidth, pHeight,
												pDest, pFormat,
												pTransform, itsRotation);
		
		// keep a reference to the rotater from this op
		if (lRotater instanceof FISTobj)
			ref((FISTobj) lRotater);
		
		// return rotater
		return lRotater;
		}
	
	//
	// Clean up memory.
	//
	protected void localDestroy()
		{
		// destroy everything else
		super.localDestroy();
		}
	
	//
	// Variable to hold rotation used by this op.
	//
	private int itsRotation;
	}
