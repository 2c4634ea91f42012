package elneRel.imaging;

/** Each tile holds a rectangular area of pixel data consisting of one or more color channels. */
class StdDCTIntFISTrasterTile {
   
   /**
    * All channels in the tile use this block size; their sizes are rounded up to a multiple of it.
    */
   int block;                  // Square block size
   int width, height;          // Width and height of tile (pixels)
   int[] chan_h_scale;         // Horizontal scaling of each channel
   int[] chan_v_scale;         // Vertical scaling of each channel

   // Arrays hold 1 item for each color channel within the tile
   short[][] chan_data;        // Values for each channel
   /**
    * Starts at the padded channel area and drops by one block per accepted write; at zero or below
    * the channel counts as complete.
    */
   int[] chan_count;           // How much data remains to be received for each channel
   int[][] compressed_chan_data;// Compressed channel data for this tile
   
   /** All channels within a tile use the same base block size. */
   StdDCTIntFISTrasterTile( int block, int width, int height, int chan_count, int[] h_scale, int[] v_scale )
         {
         this.block = block;
         this.width = width;
         this.height = height;
         
         this.chan_h_scale = h_scale;
         this.chan_v_scale = v_scale;
         
         this.chan_data = new short[chan_count][];
         this.chan_count = new int[chan_count];
         this.compressed_chan_data = new int[chan_count][];
         for (int i=0; i<chan_count; i++) this.chan_count[i] = getChannelWidth(i)*getChannelHeight(i);
         }
         
   /**
    * Divide by the scale rounding up, then round up to whole blocks, e.g. width 88, scale 2, block
    * 8 gives 44 then 48.
    */
   int getChannelWidth( int chan )  { return ((((width+chan_h_scale[chan]-1)/chan_h_scale[chan])+block-1)/block) * block; }
   int getChannelHeight( int chan ) { return ((((height+chan_v_scale[chan]-1)/chan_v_scale[chan])+block-1)/block) * block; }

   // Only certain boundaries of a channel are valid targets for block writes
   boolean setChannelData( int chan, int cx, int cy, short[] data )
      {
      if (chan_data == null || chan_data[chan] == null) return false;
      
      cx /= chan_h_scale[chan];
      cy /= chan_v_scale[chan];
   
      // Writes not on a block boundary after scaling are ignored and do not count toward
      // completion.
      if ((cx%block) == 0 && (cy%block) == 0) {
         // Blocks are stored one after another: a block row takes width*block values, and block x
         // starts at cx*block inside that row.
         int doff = (cy * (getChannelWidth(chan)) + (cx * block));
         System.arraycopy(data,0,chan_data[chan],doff,block*block);
         chan_count[chan] -= block*block;
         
         // Writing the same block twice counts twice, so a channel can seem complete before every
         // block has arrived.
         return (chan_count[chan] <= 0);
         }

      return false;
      }

   // Frees associated resources
   void destroy()
      {
      chan_h_scale = null;
      chan_v_scale = null;
      chan_count = null;
      if (chan_data != null) {
         for (int i=0; i<chan_data.length; i++) chan_data[i] = null;
         chan_data = null;
         }
      if (compressed_chan_data != null) {
         for (int i=0; i<compressed_chan_data.length; i++) compressed_chan_data[i] = null;
         compressed_chan_data = null;
         }
      }
}
