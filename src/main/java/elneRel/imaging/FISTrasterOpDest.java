package elneRel.imaging;

/**
 * An FISTrasterDest that applies an operation and passes the result on to
 * a further destination.
 */

public interface FISTrasterOpDest extends FISTrasterDest
{
   // Destination types this dest accepts.
   int getDestTypes ();

   // The destination the results are passed to.
   FISTrasterDest getOpDest ();

   // Returns true if the dest was accepted.
   boolean setOpDest (FISTrasterDest dest);

   // Smallest tile quantum this dest can work with.
   int getMinTileQuantum ();

   /**
    * The value should be a multiple of getMinTileQuantum(); FISTrasterPipeline sets one shared
    * value along the whole chain.
    */
   void setTileQuantum (int tile_quantum);

   // Destination rectangle of the op.
   void setOpRect (int x, int y, int width, int height);

//////////////////////////////////////////////////////////////////////////////
}
