package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.decompress.CcittFISTdecompressor;

/**
 * Loader for the black/white <em>Filenet</em> filetype: a short header giving the width and height,
 * followed by CCITT compressed raster data. There are no tags such as the TIFF ones.
 */
public class FilenetFISTdocLoader
   extends BaseBitRasterFISTdocLoader
{
   /**
    * Holds the dimensions read from the filenet header. They are stored here so that the bitraster and the
    * CCITT decompress object can be created from them.
    */
   private int itsHeaderWidth = -1, itsHeaderHeight = -1;



   protected boolean bufIsCompatible(byte [] buf, int offset, int size)
   {
      // Needs 8 bytes: a 4-byte magic value plus the width and height words that mainDocLoad reads
      // next.
      if ((size >= 8) && (buf[offset] == 0x02) && (buf[offset+1] == 0x10) &&
         (buf[offset+2] == 0x00) && (buf[offset+3] == 0x23))
      {
         return true;
      }
      return false;
   }

   protected void mainDocLoad(FISTpropsObj props)
   {
      // The header words are big-endian, so this must come before the reads below.
      setBigEndian(true);

      props.addStringProp("File Format", "Filenet");

      FISTprogress docProgress = getDocProgress();
      if (docProgress != null)
         docProgress.start(1);
      FISTprogress pageProgress = getPageProgress();

      // skip the leading magic dword
      readDWord();
      // Must follow the readDWord that skips the magic value. Width comes before height.
      itsHeaderWidth = readWord();
      itsHeaderHeight = readWord();

      createBitRaster(itsHeaderWidth, itsHeaderHeight);
      // The raster data is decoded with its own byte order, independent of the big-endian header.
      boolean isBigEndian = false;
      CcittFISTdecompressor decomp = new CcittFISTdecompressor(3, isBigEndian, itsHeaderWidth);
      attachDecompressor(decomp);
      int yStart = 0;
      if (pageProgress != null)
         pageProgress.start(itsHeaderHeight);
      // Returns how many lines were actually produced. This can be fewer than the header height if
      // the data ends early.
      int yOut = readRasterLines(yStart, (yStart + itsHeaderHeight), 1, pageProgress);
      removeDecompressor();

      // Shrinks the raster to the lines actually decoded.
      if (yOut < itsHeaderHeight)
         resizeRasterHeight(yOut);
      {
         double dpiX = 204;
         // For example, 98 gives an aspect ratio of 98/204 ≈ 0.48 and 196 gives about 0.96. The
         // test compares decoded lines with the header width.
         double dpiY = (yOut < itsHeaderWidth) ? 98 : 196;
         setRasterDPI(dpiX);
         setRasterPixelAspectRatio(dpiY/dpiX);
      }

      // Added only after resizing and setting the DPI, so the raster has its final size and
      // resolution.
      addCreatedRaster();

      if (docProgress != null)
         docProgress.increment();
   }
}
