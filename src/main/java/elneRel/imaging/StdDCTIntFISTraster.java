package elneRel.imaging;

import elneRel.FISTmemoryPolicy;

/**
 * Tiled raster that holds DCT-coded channel data and returns pixels as packed ints.
 *
 */
public class StdDCTIntFISTraster extends BaseFISTraster implements IntFISTraster, FISTtiledSource {

   /**
    * Block size is read when channels are created and tiles are made, so setDCTsize must be called
    * before createChannel and before the first setChannelBlock.
    */
   private int itsDCTsize = 8;       // Size of each square block of DCT values
   /**
    * Tile dimensions fix the tile grid on first use; changing them after tiles exist leaves the
    * grid sized for the old values.
    */
   private int itsTileW = 256;       // Width of tiles in pixels
   private int itsTileH = 256;       // Height of tiles in pixels

   private int itsNumChannels;   // Number of color channels
   private int[] itsChannels;            // List of channels
   private int[] itsChannelShifts;       // List of shift values for each channel
   private int[] itsChannelHscales;      // List of horizontal scaling values, one per channel
   private int[] itsChannelVscales;      // List of vertical scaling values, one per channel
   private int[][] itsChannelDCTtables;  // Quantization tables for each channel

   private StdDCTIntFISTrasterTile[] itsTiles = null;   // The tiles that make up this raster
   private int itsTileRows,itsTileCols;                     // The number of rows and cols of tiles

   // Work buffers are allocated as needed and reused so that memory is not constantly allocated and discarded
   private int[] itsCompressWorkBuf = null;     // Buffer used for compressing channels
   private short[] itsBlockBuf = null;          // Holds blocks of image data coefficients
   private int[] itsWorkBuf = null;             // Intermediate values during idct
   private int[] itsDestBuf = null;             // Used as source int[] buffer for pixel output (single tile)


   public StdDCTIntFISTraster( int wide, int high, int dpi )
      { this(wide,high,dpi,null); }

   public StdDCTIntFISTraster( int wide, int high, int dpi, FISTmemoryPolicy memPolicy )
      {
      super(wide,high,dpi);
      setMemPolicy(memPolicy);

      itsNumChannels = 0;
      // At most four channels can be created; newChannel returns -1 once these slots are used.
      final int limit = 4;
      itsChannels = new int[limit];
      itsChannelShifts = new int[limit];
      itsChannelHscales = new int[limit];
      itsChannelVscales = new int[limit];
      itsChannelDCTtables = new int[limit][];
      }

   public StdDCTIntFISTraster setDPI( double dpi )
      { baseSetDPI(dpi); return this; }

   public StdDCTIntFISTraster setPixelAspectRatio( double par )
      { baseSetPixelAspectRatio(par); return this; }

   /** Allocate a new channel and return its index, or -1 if could not allocate new channel */
   protected int newChannel()
      {
      // The index is taken before the count is bumped, so the first channel gets index 0.
      return (itsChannels != null && itsNumChannels < itsChannels.length) ? itsNumChannels++ : -1;
      }

   /**
    * Find the index for the given channel.
    * @return The channel index, or -1 if there is no such channel.
    */
   protected int getChannelIndex( int channel )
      {
      for (int i=0; i<itsNumChannels; i++) {
         if (channel == itsChannels[i]) return i;
      }
      return -1;
      }

   protected StdDCTIntFISTrasterTile newTile( int wide, int high )
      {
      // The tile keeps the scale arrays themselves, so the per-channel sizes it computes follow
      // the raster's own arrays.
      StdDCTIntFISTrasterTile tile = new StdDCTIntFISTrasterTile(itsDCTsize,wide,high,itsNumChannels,itsChannelHscales,itsChannelVscales);
      // Create initial memory to hold pixel values
      for (int i=0; i<itsNumChannels; i++) tile.chan_data[i] = newShortArray(tile.chan_count[i]);
      return tile;
      }

   protected StdDCTIntFISTrasterTile getMakeTile( int x, int y )
      {
      if (itsTiles == null) {
         // Need to establish how many tiles there should be in each row & col
         int ntr = (getHeight()+itsTileH-1)/itsTileH;
         int ntc = (getWidth()+itsTileW-1)/itsTileW;
         // A raster with zero width or height has no tiles and every lookup returns null.
         if (ntr <= 0 || ntc <= 0) return null;
         itsTileRows = ntr;
         itsTileCols = ntc;
         itsTiles = new StdDCTIntFISTrasterTile[ntr*ntc];
         }

      // Make sure coordinates point to a valid tile
      int tr = y / itsTileH;
      int tc = x / itsTileW;
      // Negative coordinates can divide to row or column 0 under Java truncation, so x or y in
      // -255..-1 still map to the first tile.
      if (tr < 0 || tr >= itsTileRows || tc < 0 || tc >= itsTileCols) return null;

      // Check if we have created a tile for these coordinates
      int n = (tr * itsTileCols) + tc;
      if (itsTiles[n] == null) {
         int tx0 = tc * itsTileW;
         int ty0 = tr * itsTileH;
         int wide = getWidth();
         int high = getHeight();
         int tile_wide = itsTileW;
         // Edge tiles are clipped to the raster, e.g. width 600 gives the third column a width of
         // 600-512 = 88.
         if (tx0+tile_wide > wide) tile_wide = wide-tx0;
         int tile_high = itsTileH;
         if (ty0+tile_high > high) tile_high = high-ty0;

         if (tile_wide > 0 && tile_high > 0) itsTiles[n] = newTile(tile_wide,tile_high);
         }

      return itsTiles[n];
      }

   /** Does NOT make tile. Only gets existing one. */
   protected StdDCTIntFISTrasterTile getTile( int x, int y )
      {
      if (itsTiles == null) return null;
      // Make sure coordinates point to a valid tile
      int tr = y / itsTileH;
      int tc = x / itsTileW;
      if (tr < 0 || tr >= itsTileRows || tc < 0 || tc >= itsTileCols) return null;

      // Returns null for a tile that was never written; getPixels then skips that area and leaves
      // the destination untouched.
      return itsTiles[ (tr * itsTileCols) + tc];
      }

   //=================================================================================================================================//

   /** Sets the size of the DCT's source blocks. Must agree with the table arguments passed to {@link #createChannel}. */
   public void setDCTsize( int s )
      { itsDCTsize = s; }

   /** Sets the width and height of the tiles used internally to hold pixel data. */
   public void setTileDims( int w, int h )
      {
      itsTileW = w;
      itsTileH = h;
      }

   public void createChannel( int chan, int h_scale, int v_scale, int[] dct_table )
      {
      // A duplicate channel id is ignored, so its first scales and table stay in force.
      if (getChannelIndex(chan) >= 0) return;      // Cannot create channel that already exists
      int n = newChannel();
      if (n < 0) return;

      itsChannels[n] = chan;
      itsChannelShifts[n] = FISTimagingUtils.getChannelShift(chan);
      itsChannelHscales[n] = h_scale;
      itsChannelVscales[n] = v_scale;

      int len = itsDCTsize*itsDCTsize;
      itsChannelDCTtables[n] = newIntArray(len);
      // The table is read for block*block entries, so dct_table must hold at least that many
      // values or arraycopy throws.
      if (itsChannelDCTtables[n] != null) System.arraycopy(dct_table,0,itsChannelDCTtables[n],0,len);
      }

   /**
    * Sets the values for a block in the specified channel.
    */
   public void setChannelBlock( int chan, int x, int y, short[] in_data )
      {
      int n = getChannelIndex(chan);
      if (n < 0) return;      // Invalid channel
      StdDCTIntFISTrasterTile tile = getMakeTile(x,y);
      if (tile == null) return;

      // Coordinates are made tile-local before the tile scales them per channel.
      boolean compress = tile.setChannelData(n,(x%itsTileW),(y%itsTileH),in_data);
      // If all data for this tile has been supplied, go ahead and compress to save memory
      if (compress) {
         FISTrasterLib lib = getRasterLib();
         short[] ch_data = tile.chan_data[n];

         if (ch_data != null && lib != null) {
            // The work buffer only grows; a larger one is kept and reused for smaller tiles.
            if (itsCompressWorkBuf != null && itsCompressWorkBuf.length < ch_data.length) {
               deleteArray(itsCompressWorkBuf);
               itsCompressWorkBuf = null;
               }
            if (itsCompressWorkBuf == null) itsCompressWorkBuf = newIntArray(ch_data.length);

            if (itsCompressWorkBuf != null) {
               int len = lib.compressDCT(ch_data,itsDCTsize,itsCompressWorkBuf);
               // A compressed length of zero or less leaves the channel uncompressed and it is
               // still decoded from chan_data.
               if (len > 0) {
                  int[] out_data = newIntArray(len);
                  if (out_data != null) {
                     System.arraycopy(itsCompressWorkBuf,0,out_data,0,len);
                     tile.compressed_chan_data[n] = out_data;
                     // Free the old, uncompressed data
                     deleteArray(tile.chan_data[n]);
                     // From here on this channel is read only from compressed_chan_data; further
                     // blocks for it are ignored because setChannelData sees null data.
                     tile.chan_data[n] = null;
                     }
                  }
               }
            }
         }

      }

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
      return 0;
      }

   /**
    * Copy pixel values from this raster to an array in the dest object.
    * @return Always 2.
    */
   @Override
   public int getPixels( int x, int y, int width, int height, IntFISTrasterDest dest, int destx, int desty )
      {
      // Make sure x,y are within this raster
      if (x < 0) { width += x; destx -= x; x = 0; }
      // Clipping to the raster moves the destination origin by the same amount so pixels keep
      // their placement.
      if (y < 0) { height += y; desty -= y; y = 0; }
      if ((x + width) > itsWidth) width = itsWidth - x;
      if ((y + height) > itsHeight) height = itsHeight - y;

      FISTrasterLib lib = getRasterLib();

      // Block and work buffers must hold one block of block*block values; they are reallocated if
      // the block size grew.
      if (itsBlockBuf != null && itsBlockBuf.length < (itsDCTsize*itsDCTsize)) {
         deleteArray(itsBlockBuf);
         itsBlockBuf = null;
         }
      if (itsBlockBuf == null) itsBlockBuf = newShortArray( itsDCTsize*itsDCTsize );
      short[] coef = itsBlockBuf;

      if (itsWorkBuf != null && itsWorkBuf.length < (itsDCTsize*itsDCTsize)) {
         deleteArray(itsWorkBuf);
         itsWorkBuf = null;
         }
      if (itsWorkBuf == null) itsWorkBuf = newIntArray( itsDCTsize*itsDCTsize );
      int[] work = itsWorkBuf;

      // The output buffer holds a whole tile because each channel decodes its full tile before the
      // visible part is copied out.
      if (itsDestBuf != null && itsDestBuf.length < (itsTileW*itsTileH)) {
         deleteArray(itsDestBuf);
         itsDestBuf = null;
         }
      if (itsDestBuf == null) itsDestBuf = newIntArray( itsTileW * itsTileH );
      int[] dest_buf = itsDestBuf;

      // If any buffer or the library is missing nothing is written, yet 2 is still returned.
      if (work != null && dest_buf != null && lib != null && dest != null) {
         StdDCTIntFISTrasterTile tile;
         int h_left = height;
         int lx,slx;
         int h,w,w_left;

         while (h_left > 0) {
            // Rows are stepped tile by tile, e.g. y=300 with tile height 256 gives a first strip
            // of 212 rows.
            h = itsTileH - (y % itsTileH);
            if (h > h_left) h = h_left;
            lx = x;
            slx = destx;
            w_left = width;

            while (w_left > 0) {
               w = itsTileW - (lx % itsTileW);
               if (w > w_left) w = w_left;

               tile = getTile(lx,y);
               if (tile != null) {
                  // Clear our output buffer to ensure transparent pixels are zeroed
                  lib.intFill(0,dest_buf,0,0,itsTileW,itsTileH);

                  // Do inverse DCT for each channel
                  for (int i=0; i<itsNumChannels; i++) {
                     int[] dct_table = itsChannelDCTtables[i];
                     if (dct_table != null) {
                        // Compressed data takes precedence; raw data is used only while the
                        // channel has not been compressed.
                        if (tile.compressed_chan_data[i] != null && coef != null) {
                           lib.cChannelIntIDCT( tile.compressed_chan_data[i], tile.getChannelWidth(i),tile.getChannelHeight(i), itsDCTsize, dct_table, coef, work,
                                                itsChannelShifts[i], dest_buf, 0, itsTileW,
                                                itsChannelHscales[i], itsChannelVscales[i] );
                           }
                        else {
                           if (tile.chan_data[i] != null) {
                              lib.channelIntIDCT( tile.chan_data[i], tile.getChannelWidth(i),tile.getChannelHeight(i), itsDCTsize, dct_table, work,
                                                  itsChannelShifts[i], dest_buf, 0, itsTileW,
                                                  itsChannelHscales[i], itsChannelVscales[i] );
                              }
                           }
                        }
                     }

                  // Output the tile's pixel data
                  dest.setPixels( slx, desty, w, h, dest_buf, ((y%itsTileH)*itsTileW)+(lx%itsTileW), itsTileW-w );
                  }

               w_left -= w;
               lx += w;
               slx += w;
               }

            h_left -= h;
            y += h;
            desty += h;
            }

         }

      return 2;
      }

   /** Does not support associated pixel data */
   @Override
   public int[] getIntBuffer() { return null; }
   @Override
   public int getIntBufferOffset() { return -1; }
   @Override
   public int getIntBufferLineIncr() { return -1; }

   /** Implementation of the RasterSrc.isTiled method. */
   @Override
   public boolean isTiled() { return true; }

   /** Returns the width of the tiles used internally to hold pixel data. */
   @Override
   public int getTileWidth() { return itsTileW; }

   /** Returns the height of the tiles used internally to hold pixel data. */
   @Override
   public int getTileHeight() { return itsTileH; }

   //=====================================================================================================================================//

   @Override
   protected void localDestroy()
      {
      itsChannels = null;
      itsChannelShifts = null;
      itsChannelHscales = null;
      itsChannelVscales = null;
      if (itsChannelDCTtables != null) {
         // Channel tables are dropped here; tiles are destroyed one by one so their arrays are
         // released too.
         for (int i=0; i<itsChannelDCTtables.length; i++) itsChannelDCTtables[i] = null;
         itsChannelDCTtables = null;
         }

      if (itsTiles != null) {
         for (int i=0; i<itsTiles.length; i++) {
            StdDCTIntFISTrasterTile tile = itsTiles[i];
            if (tile != null) {
               tile.destroy();
               itsTiles[i] = null;
               }
            }
         itsTiles = null;
         }

      itsCompressWorkBuf = null;
      itsBlockBuf = null;
      itsWorkBuf = null;
      itsDestBuf = null;

      // Call the superclass dispose method
      super.localDestroy();
      }

   }
