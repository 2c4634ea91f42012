package elneRel.imaging;

import elneRel.FISTgeomUtils;

import java.util.Vector;

/****************************************************************************

 								BaseFISTregion

 ****************************************************************************/

public class BaseFISTregion extends BaseFISTimaging
	implements FISTregion
	{
	
	//
	// This class implements the FISTregion methods.  The class also
	// provides facilities to create and keep track of region data, to
	// make it easier to create FISTregion subclasses.
	//
	// A region consists of two parts: a bounding rectangle, and a
	// vector of "data" buffers that define it.  The bounding rectangle
	// is defined by the itsX, itsY, itsWidth, and itsHeight variables.
	// The vector of buffers is defined by itsBuffers, itsCurrentBuffer,
	// itsCurrentBufIndex and itsCurrentBufOffset.
	//
	// A region may always set the bounding rectangle.  If a region is
	// rectangular, it should then call setRect to indicate that all of
	// its data is defined by the bounding rectangle.
	//
	// Otherwise, a region needs to decide how it wants to define its
	// internal buffers.  This is done by calling createData to allocate
	// the buffers, or shareData to borrow a pre-existing set of buffers.
	//
	// Output of region data goes through a scanline-oriented interface,
	// directly to the internal buffers.  The methods setLineEmpty,
	// setLineFull, and setLineRuns are used to change the itsLineTypes
	// and itsLineOffsets variables.  setLineRuns also writes data into
	// the internal buffers.
	//

	// A region can be marked as "locked-down" after all the data
	// required to fill it out has been defined.  A set of locked-down
	// data buffers can then be shared by other regions via shareData.
	//
	// Hence, the lockdown method is used to create a single buffer
	// containing the region's entire data, then convert the region's
	// buffers to itsLockdownBuffers, and then delete the itsBuffers
	// vector.  Thus:
	//
	// - In the normal state, itsLockdownBuffers is null, and itsBuffers
	//   is valid.
	//
	// - In this state, when a region is deleted, each buffer must be
	//   individually deleted.
	//
	// - When a region is locked down, its data buffers are copied
	//   into a newly-allocated buffer referenced by itsLockdownBuffers.
	//   itsBuffers is left null to indicate that the individual buffers
	//   don't need to be deleted.
	//
	
	//
	// Constructor.
	//
	protected BaseFISTregion()
		{
		super();
		
		// initialize rectangle
		itsX = 0;
		itsY = 0;
		itsWidth = -1;
		itsHeight = -1;
		itsRect = false;
		
		// initialize buffers
		itsBuffers = null;
		itsCurrentBuffer = null;
		itsLineTypes = null;
		itsLineOffsets = null;
		itsLockdownBuffers = null;
		}
		
	//
	// Set this region to be empty.
	//
	protected void setEmpty()
		{
		itsPrepared = true;
		}
	
	//
	// Set the region's position (must be set before creating data).
	//
	protected void setPos(int pX, int pY)
		{
		itsX = pX;
		itsY = pY;
		}
	//
	// Set the region's size to a rectangle, and indicate that
	// the region's shape is completely defined by the outline.
	//
	protected void setRect(int pWidth, int pHeight)
		{
		itsWidth = pWidth;
		itsHeight = pHeight;
		itsRect = true;
		itsPrepared = true;
		}
	
	//
	// Create a set of scanline data buffers.
	//
	protected boolean createData(int pWidth, int pHeight)
		{
		// save width & height
		if (itsBuffers != null || itsLockdownBuffers != null)
			return false;
		itsWidth = pWidth;
		itsHeight = pHeight;
		
		// allocate buffers
		itsBufferSize = 4096;
		itsCurrentBuffer = newShortArray(itsBufferSize);
		if (itsCurrentBuffer == null)	// allocation failed?
			return false;
		itsBuffers = new Vector();
		itsBuffers.addElement(itsCurrentBuffer);
		itsCurrentBufIndex = 0;
		itsCurrentBufOffset = 0;
		
		// allocate line buffers
		itsLineTypes = newByteArray(itsHeight);
		itsLineOffsets = newIntArray(itsHeight);
		// On failure the first data buffer stays allocated and is released by deleteData.
		if (itsLineTypes == null || itsLineOffsets == null)
			return false;
		
		// set empty line types
		for (int lY=0; lY<itsHeight; lY++)
			itsLineTypes[lY] = 1;
		
		// return success
		return true;
		}
	
	//
	// Set up line-types data for a rectangular region.
	// Note that this can only be called if the bounding rectangle
	// has been defined to be the entire region.
	//
	protected boolean createRectData()
		{
		// check if data already created
		if (itsLineTypes != null || !itsRect)
			return false;
		
		// allocate line types array
		itsLineTypes = newByteArray(itsHeight);
		if (itsLineTypes == null)	// allocation failed?
			return false;
		
		// set full line types
		for (int lY=0; lY<itsHeight; lY++)
			itsLineTypes[lY] = 2;
		
		// return success
		return true;
		}
	
	//
	// Use a pre-existing set of scanline data buffers.
	//
	protected void shareData(int pWidth, int pHeight,
			 		 		 byte[] pLineTypes, int[] pLineOffsets,
			 		 		 int pBufferSize, short[][] pBuffers)
		{
		// set buffer variables
		itsWidth = pWidth;
		itsHeight = pHeight;
		itsLineTypes = pLineTypes;
		itsLineOffsets = pLineOffsets;
		// Shared buffers are stored as locked-down, so lockdown becomes a no-op; deleteData
		// releases this region's references but leaves the buffers to their owner.
		itsLockdownBufferSize = pBufferSize;
		itsLockdownBuffers = pBuffers;
		itsSharedData = true;
		}
	
	//
	// Clean up scanline data buffers (to be called by subclasses).
	//
	protected void deleteData()
		{
		int lI;
		short[] lBuffer;

		// delete non-locked-down buffers
		if (itsBuffers != null)
			{
			for (lI=0; lI<itsBuffers.size(); lI++)
				{
				lBuffer = (short[]) itsBuffers.elementAt(lI);
				if (lBuffer != null)
					deleteArray(lBuffer);
				}
			itsBuffers.removeAllElements();
			itsBuffers = null;
			}
		itsCurrentBuffer = null;
		if (itsLineTypes != null)
			{
			if (!itsSharedData)
				deleteArray(itsLineTypes);
			itsLineTypes = null;
			}
		if (itsLineOffsets != null)
			{
			if (!itsSharedData)
				deleteArray(itsLineOffsets);
			itsLineOffsets = null;
			}
		
		// delete locked-down buffers
		if (itsLockdownBuffers != null)
			{
			for (lI=0; !itsSharedData && lI<itsLockdownBuffers.length; lI++)
				{
				lBuffer = (short[]) itsLockdownBuffers[lI];
				if (lBuffer != null)
					deleteArray(lBuffer);
				// Slots are cleared so that the outer array no longer refers to freed buffers.
				itsLockdownBuffers[lI] = null;
				}
			itsLockdownBuffers = null;
			}
		
		// mark region as deleted
		itsSharedData = false;
		itsWidth = -1;
		itsHeight = -1;
		}
	
	//
	// Returns the current run offset (to pass to setLineRuns).
	//
	protected int curRunOffset()
		{
		// Offsets span all chunk buffers as one flat index; with 4096-short buffers, index 2 and
		// offset 100 give 2*4096+100 = 8292.
		return ((itsCurrentBufIndex * itsBufferSize) + itsCurrentBufOffset);
		}
	
	//
	// Appends bounded runs to the run data.
	//
	protected void writeRuns(short[] pBuffer, int pOffset, int pLength)
		{
		// copy data into current and/or subsequent buffers
		while (pLength > 0)
			{
			// see if we're at the end of our current buffer
			if (itsCurrentBufOffset >= itsBufferSize)
				{
				// Writing resumes in a fresh buffer once the current one is full; if allocation
				// fails the remaining runs are dropped and the offset stays at the buffer end.
				itsCurrentBuffer = newShortArray(itsBufferSize);
				if (itsCurrentBuffer == null)	// couldn't fit?
					break;
				itsBuffers.addElement(itsCurrentBuffer);
				itsCurrentBufIndex++;
				itsCurrentBufOffset = 0;
				}
			
			// see how many elements to add
			int lElem = pLength;
			// A run block may straddle buffers; the copy is split at the buffer boundary and the
			// loop continues into the next buffer.
			if (lElem > itsBufferSize - itsCurrentBufOffset)
				lElem = itsBufferSize - itsCurrentBufOffset;
			
			// copy data into buffer
			System.arraycopy(pBuffer, pOffset,
							 itsCurrentBuffer, itsCurrentBufOffset,
							 lElem);
			pOffset += lElem;
			itsCurrentBufOffset += lElem;
			pLength -= lElem;
			}
		}
	
	//
	// Output a scanline of type "empty".
	//
	protected void setLineEmpty(int pY)
		{
		itsLineTypes[pY] = 1;
		}
	
	//
	// Output a scanline of type "full".
	//
	protected void setLineFull(int pY)
		{
		itsLineTypes[pY] = 2;
		}
	
	//
	// Output a scanline of type "run", returning the runs offset.
	//
	protected int setLineRuns(int pY, short[] pBuffer, int pOffset, int pLength)
		{
		// set as runs
		itsLineTypes[pY] = 4;
		
		// add the run data first!
		int curOffset = curRunOffset();
		itsLineOffsets[pY] = curOffset;
		writeRuns(pBuffer, pOffset, pLength);
		return curOffset;
		}
	
	//
	// Output a scanline of type "runs offset".
	//
	protected void setLineRunsOffset(int pY, int pOffset)
		{
		// This lets a line reuse runs already written for another line, using the offset returned
		// by setLineRuns.
		itsLineTypes[pY] = 4;
		itsLineOffsets[pY] = pOffset;
		}
	
	//
	// Lock down the region's data buffers.
	//
	protected void lockdown()
		{
		// check if already locked down
		if (itsLockdownBuffers != null)
			return;
		
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			// The flag is set before prepareRegion runs, so region methods that prepareRegion
			// calls do not trigger it again.
			itsPrepared = true;
			prepareRegion();
			}
		
		// coalesce data into one buffer
		if (itsBuffers != null)
			{
			// Every buffer but the last is full, so the last adds only itsCurrentBufOffset; three
			// buffers with offset 500 give 2*4096+500 = 8692 shorts.
			int totalLength = ((itsBuffers.size() - 1) * itsBufferSize) + itsCurrentBufOffset;
			// With no run data written, nothing is coalesced and itsBuffers stays in place, so the
			// region is not marked as locked down and later calls run this check again.
			if (totalLength > 0)
				{
				short[] lCoalBuffer = newShortArray(totalLength);
				if (lCoalBuffer != null)
					{
					int lI;
					short[] lBuffer;
					int lCurOffset = 0;
					for (lI=0; lI<itsBuffers.size(); lI++)
						{
						lBuffer = (short[]) itsBuffers.elementAt(lI);
						int lElem = itsBufferSize;
						// Only the last buffer is partly used, so its copy is trimmed to the
						// remaining total.
						if (lCurOffset + lElem > totalLength)
							lElem = totalLength - lCurOffset;
						if (lBuffer != null)
							{
							if (lElem > 0)
								System.arraycopy(lBuffer, 0, lCoalBuffer, lCurOffset, lElem);
							deleteArray(lBuffer);
							}
						lCurOffset += lElem;
						}
					
					// convert vector buffers to single buffer
					itsBuffers.removeAllElements();
					itsBuffers = null;
					itsCurrentBuffer = null;
					
					// save coalesced buffer
					itsLockdownBufferSize = totalLength;
					// A single coalesced buffer whose size equals the total length keeps flat run
					// offsets valid, since index 0 times any size adds nothing.
					itsLockdownBuffers = new short[1][];
					itsLockdownBuffers[0] = lCoalBuffer;
					}
				}
			}
		}
	
	//
	// Returns our current region buffers.
	//
	protected short[][] getRegionBuffers()
		{
		// return locked-down buffers if locked down
		if (itsLockdownBuffers != null)
			return itsLockdownBuffers;
		
		// convert current buffers vector to array
		if (itsBuffers != null)
			{
			// In the unlocked state a fresh array of the current buffers is returned on each call.
			short[][] lBuffers = new short[itsBuffers.size()][];
			itsBuffers.copyInto(lBuffers);
			return lBuffers;
			}
		
		// no buffers!
		return null;
		}
	
	//
	// Returns our current region buffer size.
	//
	protected int getRegionBufferSize()
		{
		// if locked down, return locked-down buffer size,
		// otherwise return our current buffer size
		if (itsLockdownBuffers != null)
			return itsLockdownBufferSize;
		return itsBufferSize;
		}
	
	//
	// A method to generate the region (scanline data) lazily; it should
	// be implemented by subclasses to generate the data not at
	// construction time, but rather via this method.  When created,
	// itsPrepared is false; the preparation is done during the first
	// call to any of the region methods.
	//
	protected void prepareRegion()
		{
		}
	
	//
	// Returns X coordinate of region bound rectangle.
	//
	public int getX()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return itsX;
		}
	
	//
	// Returns Y coordinate of region bound rectangle.
	//
	public int getY()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return itsY;
		}
	
	//
	// Returns width of region bound rectangle.
	//
	public int getWidth()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return itsWidth;
		}
	
	//
	// Returns height of region bound rectangle.
	//
	public int getHeight()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return itsHeight;
		}
	
	//
	// The following routine is shared among the various non-rotated GetRegion
	// routines.
	//
	// Get region data: Moves the region data to a region destination,
	// calling methods in the region destination to set all lines.
	//
	private void sharedGetRegion(FISTregionDest pDest, int pX, int pY, int pPixVal,
								FISTraster pTRaster)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// make sure rect flag is set appropriately
		if (itsLineTypes == null && itsRect)
			createRectData();
		
		// call region's setRegion method to do the work
		int lX = itsX + pX;
		int lY = itsY + pY;
		int itsOffset = 0;
		int itsBuffer = 0;
		int lWidth = itsWidth;
		int lHeight = itsHeight;
		// Empty or deleted regions, or a null destination, produce no output.
		if (lWidth > 0 && lHeight > 0 && pDest != null)
			{
			if (pTRaster != null)
				pDest.setRegion(lX, lY, lWidth, lHeight, pTRaster,
									itsLineTypes, itsLineOffsets,
									getRegionBufferSize(),
									getRegionBuffers(),
									itsBuffer, itsOffset);
			else
				pDest.setRegion(lX, lY, lWidth, lHeight, pPixVal,
									itsLineTypes, itsLineOffsets,
									getRegionBufferSize(),
									getRegionBuffers(),
									itsBuffer, itsOffset);
			}
		}
	
	//
	// The following routine is shared among the various rotating
	// GetRotRegion routines.
	//
	// Get region data: Moves the region data to a region destination,
	// calling methods in the region destination to set all lines.
	//
	private void sharedGetRotRegion
			(FISTregionDest pDest, int pX, int pY, int pPixVal,
			  FISTraster pTRaster, boolean pMirror, int pRotation)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// make sure rect flag is set appropriately
		if (itsLineTypes == null && itsRect)
			createRectData();
		
		// apply rotation & mirroring to X & Y
		int lX, lY;
		switch (pRotation)
			{
			case 90:
				if (pMirror)
					lX = itsY;
				else
					lX = -itsHeight-itsY;
				lY = itsX;
				break;
			case 180:
				lX = -itsWidth-itsX;
				if (pMirror)
					lY = itsY;
				else
					lY = -itsHeight-itsY;
				break;
			case 270:
				if (pMirror)
					lX = -itsHeight-itsY;
				else
					lX = itsY;
				lY = -itsWidth-itsX;
				break;
			default:	// case 0
				lX = itsX;
				if (pMirror)
					lY = -itsHeight-itsY;
				else
					lY = itsY;
				break;
			}
		lX += pX;
		lY += pY;
		
		// call region's setRotRegion method to do the work
		int itsOffset = 0;
		int itsBuffer = 0;
		int lWidth = itsWidth;
		int lHeight = itsHeight;
		if (lWidth > 0 && lHeight > 0 && pDest != null)
			{
			if (pTRaster != null)
				pDest.setRotRegion(lX, lY, lWidth, lHeight, pTRaster,
										pMirror, pRotation,
										itsLineTypes, itsLineOffsets,
										getRegionBufferSize(),
										getRegionBuffers(),
										itsBuffer, itsOffset);
			else
				pDest.setRotRegion(lX, lY, lWidth, lHeight, pPixVal,
										pMirror, pRotation,
										itsLineTypes, itsLineOffsets,
										getRegionBufferSize(),
										getRegionBuffers(),
										itsBuffer, itsOffset);
			}
		}

	//
	// The following routine is shared among the various scaled rotating
	// GetScaledRotRegion routines.
	//
	// Get region data: Moves the region data to a region destination,
	// calling methods in the region destination to set all lines.
	//
	private void sharedGetScaledRotRegion
			(FISTregionDest pDest, int pX, int pY, int pFracX, int pFracY,
			  int pFixedXScale, int pFixedYScale, int pPixVal,
			  FISTraster pTRaster, boolean pMirror, int pRotation)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// make sure rect flag is set appropriately
		if (itsLineTypes == null && itsRect)
			createRectData();
		
		// apply rotation & mirroring to X & Y
		int lOrigX = (pMirror ? -itsY : itsY);
		int lX, lY;
		switch (pRotation)
			{
			case 90:
				lX = -lOrigX;
				lY = itsX;
				break;
			case 180:
				lX = -itsX;
				lY = -lOrigX;
				break;
			case 270:
				lX = lOrigX;
				lY = -itsX;
				break;
			default:	// case 0
				lX = itsX;
				lY = lOrigX;
				break;
			}
		
		// scale position
		int lFracX = (lX * pFixedXScale) & 0xffff;
		int lFracY = (lY * pFixedYScale) & 0xffff;
		lX = (lX * pFixedXScale) >> 16;
		lY = (lY * pFixedYScale) >> 16;
		
		// add in X & Y position
		lX += pX;
		lY += pY;
		lFracX += pFracX;
		lFracY += pFracY;
		
		// put X & Y back into range
		if (lFracX < 0 || lFracX >= 0x10000)
			{
			lX += lFracX >> 16;
			lFracX &= 0xffff;
			}
		if (lFracY < 0 || lFracY >= 0x10000)
			{
			lY += lFracY >> 16;
			lFracY &= 0xffff;
			}
		
		// call region's setScaledRotRegion method to do the work
		int itsOffset = 0;
		int itsBuffer = 0;
		int lWidth = itsWidth;
		int lHeight = itsHeight;
		if (lWidth > 0 && lHeight > 0 && pDest != null)
			{
			if (pTRaster != null)
				pDest.setScaledRotRegion(lX, lY, lFracX, lFracY,
											pFixedXScale, pFixedYScale,
											lWidth, lHeight, pTRaster,
											pMirror, pRotation,
											itsLineTypes, itsLineOffsets,
											getRegionBufferSize(),
											getRegionBuffers(),
											itsBuffer, itsOffset);
			else
				pDest.setScaledRotRegion(lX, lY, lFracX, lFracY,
											pFixedXScale, pFixedYScale,
											lWidth, lHeight, pPixVal,
											pMirror, pRotation,
											itsLineTypes, itsLineOffsets,
											getRegionBufferSize(),
											getRegionBuffers(),
											itsBuffer, itsOffset);
			}
		}
	
	public void getRegion(FISTregionDest pDest, int pX, int pY, int pPixVal)
		{ sharedGetRegion(pDest,pX,pY,pPixVal,null); }
	
	public void getRotRegion(FISTregionDest pDest, int pX, int pY,
								 int pPixVal, boolean pMirror, int pRotation)
		{ sharedGetRotRegion(pDest,pX,pY,pPixVal,null,pMirror,pRotation); }
	
	public void getScaledRotRegion(FISTregionDest pDest, int pX, int pY,
									  int pFracX, int pFracY,
									  int pFixedXScale, int pFixedYScale,
									  int pPixVal, boolean pMirror, int pRotation)
		{ sharedGetScaledRotRegion(pDest,pX,pY,pFracX,pFracY,pFixedXScale,pFixedYScale,
								  pPixVal,null,pMirror,pRotation); }
	
	public void getRegion(FISTregionDest pDest, int pX, int pY, FISTraster pTRaster)
		{ sharedGetRegion(pDest,pX,pY,-1,pTRaster); }
	
	public void getRotRegion(FISTregionDest pDest, int pX, int pY,
								 FISTraster pTRaster, boolean pMirror, int pRotation)
		{ sharedGetRotRegion(pDest,pX,pY,-1,pTRaster,pMirror,pRotation); }
	
	public void getScaledRotRegion(FISTregionDest pDest, int pX, int pY,
									  int pFracX, int pFracY,
									  int pFixedXScale, int pFixedYScale,
									  FISTraster pTRaster, boolean pMirror, int pRotation)
		{ sharedGetScaledRotRegion(pDest,pX,pY,pFracX,pFracY,pFixedXScale,pFixedYScale,
								  -1,pTRaster,pMirror,pRotation); }
	
	//
	// Returns false if region is non-empty.
	//
	public boolean isEmpty()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return (itsWidth <= 0 || itsHeight <= 0);
		}
	
	//
	// Returns true if the region is a rectangle.
	//
	public boolean isRect()
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return itsRect;
		}
	
	//
	// Returns true if rectangular region contains specified point.
	// This is only valid if isRect() returns true.
	//
	public boolean rectContainsPoint(int pX, int pY)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return (pX >= itsX && pY >= itsY &&
				pX < itsX + itsWidth && pY < itsY + itsHeight);
		}

	//
	// Returns true if rectangular region contains any part of the line
	// between the specified points.
	// This is only valid if isRect() returns true.
	//
	public boolean rectContainsLine(int pX1, int pY1, int pX2, int pY2)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		return FISTgeomUtils.lineIntersectsRect(pX1, pY1, pX2, pY2,
									 itsX, itsY, itsWidth, itsHeight);
		}

	//
	// Returns true if rectangular region contains any portion of rectangle
	// specified.
	// This is only valid if isRect() returns true.
	//
	public boolean rectContainsRect(int pX, int pY, int pWidth, int pHeight)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// See if rectangle intersects the defined (non-empty) rectangle.
		return (pX+pWidth > itsX && pY+pHeight > itsY &&
				pX < itsX+itsWidth && pY < itsY+itsHeight &&
				itsWidth > 0 && itsHeight > 0);
		}
	
	//
	// Returns true if rectangular region contains any portion of the
	// polygon defined by the specified coordinate list.
	// This is only valid if isRect() returns true.  This uses a
	// simple algorithm and may return true when the polygon only
	// lies near the rectangle but does not actually intersect it.
	//
	public boolean rectContainsPoly(int[] pPoints)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// get first point in polygon & test if it's in region
		int itsI = 0;
		// The array holds x,y pairs and must contain at least one pair, or indexing throws.
		int ltX1 = pPoints[itsI++], ltY1 = pPoints[itsI++];
		if (rectContainsPoint(ltX1, ltY1))
			return true;
		
		// look for any points inside region
		int tMinX = ltX1, tMaxX = ltX1;
		int tMinY = ltY1, tMaxY = ltY1;
		while (itsI < pPoints.length)
			{
			int ltX2 = pPoints[itsI++], ltY2 = pPoints[itsI++];
			if (rectContainsPoint(ltX2, ltY2))
				return true;
			
			// update bounds
			if (ltX2 < tMinX)
				tMinX = ltX2;
			else if (ltX2 > tMaxX)
				tMaxX = ltX2;
			if (ltY2 < tMinY)
				tMinY = ltY2;
			else if (ltY2 > tMaxY)
				tMaxY = ltY2;
			}
		
		// no points in region, so just check if polygon
		// bounding rectangle intersects the region
		return rectContainsRect(tMinX, tMinY, tMaxX-tMinX+1, tMaxY-tMinY+1);
		}
	
	//
	// Constrain X or Y such that it lies within the region bound
	// rectangle, and return constrained value.
	//
	public int rectConstrainX(int pX)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// constrain X position
		if (pX < itsX)
			pX = itsX;
		else if (pX >= itsX + itsWidth)
			pX = itsX + itsWidth - 1;
		
		// return constrained X
		return pX;
		}
	
	public int rectConstrainY(int pY)
		{
		// make sure region data currently allocated
		if (!itsPrepared)
			{
			itsPrepared = true;
			prepareRegion();
			}
		
		// constrain Y position
		if (pY < itsY)
			pY = itsY;
		else if (pY >= itsY + itsHeight)
			pY = itsY + itsHeight - 1;
		
		// return constrained Y
		return pY;
		}
	
	//
	// Clean up memory.
	//
	protected void localDestroy()
		{
		// destroy data
		deleteData();
		
		// destroy everything else
		super.localDestroy();
		}
	
	//
	// Variables for tracking prepared state.
	//
	private boolean itsPrepared = false;
	
	//
	// Variables for bounding rectangle.
	//
	private int itsX = 0, itsY = 0;
	private int itsWidth = -1, itsHeight = -1;
	private boolean itsRect = false;
	
	//
	// Variables for tracking data buffers.
	//
	private int itsBufferSize;					// size of each buffer (except maybe last)
	private Vector itsBuffers = null;				// vector of allocated buffers
	private short[] itsCurrentBuffer = null;		// where we are in data
	private int itsCurrentBufIndex;					// index of current buffer in vector
	private int itsCurrentBufOffset;				// offset of next shortword to use
	
	//
	// Variables for line data.
	//
	private byte[] itsLineTypes = null;
	private int[] itsLineOffsets = null;
	
	//
	// Variables for tracking locked-down state.
	//
	private int itsLockdownBufferSize; 
	private short[][] itsLockdownBuffers;
	private boolean itsSharedData = false;		// true if data borrowed via shareData
	}
