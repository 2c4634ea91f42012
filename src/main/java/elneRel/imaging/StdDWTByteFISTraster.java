package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * DWT-coded raster that returns pixels as bytes.
 */
public class StdDWTByteFISTraster extends BaseDWTFISTraster implements ByteFISTraster {

   //-----------------------------------//

   public StdDWTByteFISTraster( int w, int h, int dpi )
      { this(w,h,dpi,null); }

   /**
    * A null policy is passed on as given; the two-argument-less constructor uses null.
    */
   public StdDWTByteFISTraster( int w, int h, int dpi, FISTmemoryPolicy memoryPolicy )
      {
      super(w,h,dpi);
      setMemPolicy(memoryPolicy);
      }

   public StdDWTByteFISTraster setDPI( double dpi )
      { baseSetDPI(dpi); return this; }

   public StdDWTByteFISTraster setPixelAspectRatio( double par )
      { baseSetPixelAspectRatio(par); return this; }

   //=====================================================================================================================================//

   /**
    * Indicate that this source returns pixel data as an array of bytes.
    */
   @Override
   public int getDestTypes() { return 2; }

   /**
    * Copy pixel values from this raster to an array in the dest object.
    * @return 0 if the dest type is not supported.
    */
   @Override
   public int getPixels( int x, int y, int width, int height, FISTrasterDest dest, int destx, int desty )
      {
      if (dest instanceof ByteFISTrasterDest) return getPixels(x,y,width,height,(ByteFISTrasterDest)dest,destx,desty);

      // Returning 0 lets the caller see that this raster cannot fill the given destination.
      return 0;      // Did not understand the dest type
      }

   /**
    * Copy pixel values from this raster to an array in the dest object.
    */
   @Override
   public int getPixels( int x, int y, int width, int height, ByteFISTrasterDest dest, int destx, int desty )
      { return sharedGetPixels(x,y,width,height,1,dest,destx,desty,getResources()); }

   /** Does not support associated pixel data */
   @Override
   public byte[] getByteBuffer() { return null; }
   @Override
   public int getByteBufferOffset() { return -1; }
   @Override
   public int getByteBufferLineIncr() { return -1; }

   //=====================================================================================================================================//

   @Override
   protected void localDestroy()
      {
      // Call the superclass dispose method
      super.localDestroy();
      }

   }
