package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * DWT-coded raster that returns pixels as packed ints.
 */
public class StdDWTIntFISTraster extends BaseDWTFISTraster implements IntFISTraster {

   //-----------------------------------//

   public StdDWTIntFISTraster( int w, int h, int dpi )
      { this(w,h,dpi,null); }

   public StdDWTIntFISTraster( int w, int h, int dpi, FISTmemoryPolicy memoryPolicy )
      {
      super(w,h,dpi);
      setMemPolicy(memoryPolicy);
      }

   public StdDWTIntFISTraster setDPI( double dpi )
      { baseSetDPI(dpi); return this; }

   public StdDWTIntFISTraster setPixelAspectRatio( double par )
      { baseSetPixelAspectRatio(par); return this; }

   //=====================================================================================================================================//

   /**
    * Indicate that this source returns pixel data as an array of ints, where each
    * int (32 bits) contains a packed value for each channel.
    */
   @Override
   public int getDestTypes() { return 8; }

   /**
    * Copy pixel values from this raster to an array in the dest object.
    * @return 0 if the dest type is not supported.
    */
   @Override
   public int getPixels( int x, int y, int width, int height, FISTrasterDest dest, int destx, int desty )
      {
      if (dest instanceof IntFISTrasterDest) return getPixels(x,y,width,height,(IntFISTrasterDest)dest,destx,desty);

      // Returning 0 lets the caller see that this raster cannot fill the given destination.
      return 0;      // Did not understand the dest type
      }

   /**
    * Copy pixel values from this raster to an array in the dest object.
    */
   @Override
   public int getPixels( int x, int y, int width, int height, IntFISTrasterDest dest, int destx, int desty )
      { return sharedGetPixels(x,y,width,height,1,dest,destx,desty,getResources()); }

   /** Does not support associated pixel data */
   @Override
   public int[] getIntBuffer() { return null; }
   @Override
   public int getIntBufferOffset() { return -1; }
   @Override
   public int getIntBufferLineIncr() { return -1; }

   //=====================================================================================================================================//

   @Override
   protected void localDestroy()
      {
      // Call the superclass dispose method
      super.localDestroy();
      }
   }
