/*
 * Copies a rectangle of a source raster into a destination raster through the added ops, in the
 * order they were added. apply first walks the ops forward to learn the destination types and
 * input format each one receives. It then builds FISTrasterOpDest stages backward from the
 * destination raster's own dest, inserting ConvertFISTrasterOp stages where formats differ. A
 * shared tile quantum is pushed down the chain, and the source then pushes its pixels into the top
 * stage using the resources from setResources. getDims and newApply size the output by applying
 * the ops' dimension rules in the same order.
 */
package elneRel.imaging;

import elneRel.FISTresources;

import java.util.Vector;

/**
 * A chain of FISTrasterOp's applied in order when copying pixels from a
 * source raster to a destination raster.
 */

public
class FISTrasterPipeline extends BaseFISTimaging
{
	// Makes tile_quantum a multiple of the dest's minimum tile quantum.
	protected int
	adjustTileQuantum (int tile_quantum, FISTrasterOpDest oper)
	{
		int oper_tquant = oper.getMinTileQuantum();
		// If the quantum is not a multiple of the minimum, multiplying makes it one; for example,
		// 4 with minimum 3 gives 12, and 4 with minimum 6 gives 24.
		int r = tile_quantum % oper_tquant;
		if (r != 0)
		{
			tile_quantum *= oper_tquant;
		}
		return tile_quantum;
	}

	private FISTresources itsResources = null;
	public void setResources (FISTresources resources)
	{
		itsResources = resources;
	}

	//--------------------------------------------------------------------------

	private Vector itsRasterOps = new Vector();

	// Returns this for chaining.
	public FISTrasterPipeline add (FISTrasterOp rop)
	{
		if (rop != null)
		{
			// The pipeline references each op it adds; null is ignored and still returns this.
			ref(rop);
			itsRasterOps.addElement(rop);
		}
		return this;
	}

	//--------------------------------------------------------------------------

	public void getDims (int srcWidth, int srcHeight, int[] dims)
	{
		dims[0] = srcWidth;
		dims[1] = srcHeight;
		// Each op rewrites dims in place from the previous op's output, so one op's result feeds
		// the next.
		for (int opi=0; opi < itsRasterOps.size(); opi++)
		{
			FISTrasterOp rop = (FISTrasterOp) itsRasterOps.elementAt(opi);
			rop.getOpDims (dims[0], dims[1], dims);
		}
	}

	//--------------------------------------------------------------------------

	public void apply (FISTraster source, FISTraster dest)
	{
		apply (source, 0, 0, source.getWidth(), source.getHeight(), 1, dest, 0, 0);
	}

	public void apply (FISTraster source, FISTraster dest, int destX, int destY)
	{
		apply (source, 0, 0, source.getWidth(), source.getHeight(), 1, dest, destX, destY);
	}

	public void apply (FISTraster source, int source_x, int source_y, int width, int height,
		FISTraster dest, int dest_x, int dest_y)
	{
		apply (source, source_x, source_y, width, height, 1, dest, dest_x, dest_y);
	}

	public void apply (FISTraster source, int source_x, int source_y, int width, int height, int section,
		FISTraster dest, int dest_x, int dest_y)
	{
		int source_fmt = source.getFormat();
		int dest_fmt = dest.getFormat();

		int opType = source.getDestTypes();
		FISTrasterDest last_dest = FISTrasterUtils.getDest(dest);
		// Nothing is copied, and no error is reported, when the source offers no dest types or the
		// destination raster yields no dest.
		if (opType == 0 || last_dest == null) return;
		
		int dimWidth = width;
		int dimHeight = height;
		if (section > 1)
		{
			if (source instanceof ReducibleFISTraster)
			{
				// Rounded-up division: width 10 read with section 3 gives 4 destination columns.
				dimWidth = (dimWidth+section-1)/section;
				dimHeight = (dimHeight+section-1)/section;
			}
			else
			{
				// Only a ReducibleFISTraster can be read reduced.
				section = 1;
			}
		}

		int[] outFmt = new int[1];

		//---

		int ct = itsRasterOps.size();
		if (ct == 0)
		{
			// No ops: convert directly if formats or dest types differ.
			if ((dest_fmt != source_fmt) || (!FISTrasterUtils.validDest(opType,last_dest)))
			{
				ConvertFISTrasterOp convertOp = new ConvertFISTrasterOp (dest_fmt);
				ref(convertOp);
				FISTrasterOpDest convertOpDest = convertOp.makeOpDest (
					opType, source_fmt, last_dest, dest_fmt, outFmt);
				if (convertOpDest == null)
				{
					errorMsg ("can't make convert dest for noop");
					return;
				}
				if (outFmt[0] != dest_fmt)
				{
					errorMsg ("can't convert for noop");
					return;
				}

				// The converter receives the destination rectangle, using the reduced dims when
				// reading by section.
				convertOpDest.setOpRect (dest_x, dest_y, dimWidth, dimHeight);
				last_dest = convertOpDest;
			}
			// Reduced reading is reached only after the source was found to be a
			// ReducibleFISTraster above; it is passed the full width and height, not the reduced
			// ones.
			if (section > 1)
			{
				((ReducibleFISTraster) source).getReducedPixels
					(source_x, source_y, width, height, section, last_dest, dest_x, dest_y, itsResources);
			}
			else
			{
				source.getPixels (source_x, source_y, width, height, last_dest, dest_x, dest_y, itsResources);
			}
			return;
		}

		//---

		// Determine op destination types from the top
		// down. ABORT if any of them fail.
		FISTrasterOp top_op = null;
		// For op i, these arrays hold the dest types and the pixel format it receives from the
		// stage above, which is either the source or op i-1's output.
		int[] orig_opType = new int[ct];
		int[] orig_outFmt = new int[ct];
		int inFmt = source_fmt;
		for (int opi=0; opi < ct; opi++)
		{
			orig_opType[opi] = opType;
			orig_outFmt[opi] = inFmt;
			top_op = (FISTrasterOp) itsRasterOps.elementAt(opi);
			// An op that can produce no dest types stops the copy before any dest is built.
			opType = top_op.getOpDestTypes (orig_opType[opi]);
			if (opType == 0)
			{
				errorMsg ("can't get any dest types for op index="+opi);
				return;
			}
			inFmt = top_op.getOpFormat (orig_outFmt[opi]);
		}

		// Make op destinations from the bottom up.
		int tile_quantum = 1;

		// The chain is built from the last op to the first, because each op dest needs the already
		// built stage below it as its target.
		for (int opi=ct-1; opi>=0; opi--)
		{
			FISTrasterOp op = (FISTrasterOp) itsRasterOps.elementAt(opi);
			// Start with the op's input format.
			outFmt[0] = orig_outFmt[opi];
			FISTrasterOpDest opDest = op.makeOpDest
					(orig_opType[opi], orig_outFmt[opi],
						last_dest, dest_fmt, outFmt);

			// When the op can't target dest_fmt directly, a converter into dest_fmt is built
			// first, and the op is asked again to target that converter in the op's own input
			// format.
			if (opDest == null)
			{
				// Try putting a conversion to dest_fmt below the op.
				ConvertFISTrasterOp convertOp = new ConvertFISTrasterOp (dest_fmt);
				ref(convertOp);
				FISTrasterOpDest convertOpDest = convertOp.makeOpDest
						(orig_opType[opi], orig_outFmt[opi],
							last_dest, dest_fmt, outFmt);
				if (convertOpDest != null)
				{

					if (outFmt[0] == dest_fmt)
					{
						opDest = op.makeOpDest
							(orig_opType[opi], orig_outFmt[opi],
								convertOpDest, orig_outFmt[opi],
								outFmt);
						tile_quantum = adjustTileQuantum (tile_quantum, convertOpDest);
					}
				}
				if (opDest==null)
				{
					errorMsg ("can't make dest for op index="+opi);
					return;
				}
			}
			else if (outFmt[0] != dest_fmt)
			{
				// The op's output format differs; chain a conversion behind it.
				ConvertFISTrasterOp convertOp = new ConvertFISTrasterOp (dest_fmt);
				ref(convertOp);
				// If the op produced another format, a converter from that format to dest_fmt is
				// placed between the op and the stage below.
				FISTrasterOpDest convertOpDest = convertOp.makeOpDest
						(opDest.getDestTypes(), outFmt[0], last_dest,
							dest_fmt, outFmt);

				if (convertOpDest == null)
				{
					errorMsg ("can't make convert dest op index="+opi);
					return;
				}
				if (outFmt[0] != dest_fmt)
				{
					errorMsg ("can't convert for op index="+opi);
					return;
				}
				// The op dest was built targeting last_dest, so it is repointed at the converter.
				if (!opDest.setOpDest(convertOpDest))
				{
					errorMsg ("op won't accept convert_dest for op index="+opi);
					return;
				}

				tile_quantum = adjustTileQuantum (tile_quantum, convertOpDest);
			}

			// Each op dest and each inserted converter raises the quantum, so it ends up a
			// multiple of every minimum along the chain.
			tile_quantum = adjustTileQuantum (tile_quantum, opDest);
			last_dest = opDest;
			// The op above must now output this op's input format. Example: with ops A and B on
			// source format S, B targets the raster's format, then A targets B's input format,
			// which the forward pass recorded as A's output.
			dest_fmt = orig_outFmt[opi];
		}

		// Set the common tile quantum along the whole dest chain.
		FISTrasterDest upper = last_dest;
		// Follows getOpDest links from the top stage and stops at the first dest that is not an op
		// dest.
		while (upper != null)
		{
			if (upper instanceof FISTrasterOpDest)
			{
				((FISTrasterOpDest)upper).setTileQuantum(tile_quantum);
				upper = ((FISTrasterOpDest)upper).getOpDest();
			}
			else
			{
				upper = null;
			}
		}

		// Only the top stage receives the destination rectangle.
		if (last_dest instanceof FISTrasterOpDest)
		{
			((FISTrasterOpDest) last_dest).setOpRect (dest_x, dest_y, dimWidth, dimHeight);
		}

		if (section > 1)
		{
			((ReducibleFISTraster) source).getReducedPixels
				(source_x, source_y, width, height, section, last_dest, dest_x, dest_y, itsResources);
		}
		else
		{
			source.getPixels (source_x, source_y, width, height, last_dest, dest_x, dest_y, itsResources);
		}
	}

	//--------------------------------------------------------------------------

	public FISTraster newApply (FISTraster source)
	{
		if (source == null) return null;
		int[] dims = new int[2];
		getDims (source.getWidth(), source.getHeight(), dims);
		// The output raster is made compatible with the source, at the sizes the ops produce.
		FISTraster dest = FISTrasterUtils.newCompatibleRaster (source, dims[0], dims[1]);
		if (dest != null) apply (source, dest);
		return dest;
	}

	//--------------------------------------------------------------------------

	@Override
	protected void localDestroy()
	{
		// Clears the op list and the resources before the base class cleanup runs.
		itsResources = null;
		if (itsRasterOps != null)
		{
			itsRasterOps.removeAllElements();
			itsRasterOps = null;
		}
		super.localDestroy();
	}
//////////////////////////////////////////////////////////////////////////////
}
