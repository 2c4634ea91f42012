package elneRel.imaging;

import elneRel.FISTobj;

/**
 * An operation on raster pixels that can be chained into an
 * FISTrasterPipeline through FISTrasterOpDest objects.
 */

public interface FISTrasterOp extends FISTobj
{
   // Destination types the op can generate for the given types;
   // 0 if none.
   int getOpDestTypes (int destTypes);

   // Output pixel format for the given input pixel format.
   int getOpFormat (int pixFormat);

   // Replaces the input width and height with the op's output
   // width and height in dims.
   void getOpDims (int srcWidth, int srcHeight, int[] dims);

   // Makes a destination that applies the op and passes the result to
   // dest; the format it produces is returned in outFormat[0].
   FISTrasterOpDest makeOpDest
         (int destTypes, int srcFormat, FISTrasterDest dest, int destFormat,
               int[] outFormat);

//////////////////////////////////////////////////////////////////////////////
}
