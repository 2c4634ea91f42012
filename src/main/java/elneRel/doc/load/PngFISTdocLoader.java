/*
 * Decodes a PNG stream into a raster: mainDocLoad checks the signature, then readChunk loops over
 * length, type, data and CRC chunks, handing each known type to a process method that returns how
 * many of its bytes remain to be skipped. The IHDR, gAMA, PLTE and pHYs handlers fill fields that
 * later steps read, and processData decodes nothing until IHDR has set a positive width and
 * height. An IDAT attaches a zlib decompressor and calls processScanline row by row, and
 * expandMaxRead continues that compressed read into a following IDAT chunk. processScanline undoes
 * each row's filter against a shared row-above buffer and walks the interlace passes through
 * itsCurInterlace and itsCurY, which mainDocLoad resets before the chunk loop.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.decompress.FISTdecompressor;
import elneRel.decompress.ZlibFISTdecompressor;

/**
 * Overrides bufIsCompatible for format detection, mainDocLoad for the decode itself, and
 * expandMaxRead for carrying the compressed read across IDAT chunks.
 */
public class PngFISTdocLoader
extends BaseRasterFISTdocLoader
{

    ///////// member data
    private int  itsHeaderWidth = -1;
    /**
     * The header fields are filled by processHeader from IHDR; each stays -1 until then, and
     * processData refuses to decode while width or height is not positive.
     */
    private int  itsHeaderHeight = -1;
    private int  itsHeaderBitDepth = -1;
    private int  itsHeaderColorType = -1;
    private int  itsHeaderCompressionMethod = -1;
    private int  itsHeaderFilterMethod = -1;
    private int  itsHeaderInterlaceMethod = -1;

    /**
     * Raw gAMA value, which PNG stores as gamma times 100000, so 45455 means 0.45455; it stays -1
     * until a gAMA chunk is read.
     */
    private int  itsGamma = -1;
    /**
     * 256-entry table built by processGamma; it stays null without a gAMA chunk, and
     * processScanline then writes 8-bit samples unchanged.
     */
    private int[]  itsLUT;

    /**
     * Packed 0xRRGGBB colors from PLTE, zero-padded to 1<<bitDepth entries; passed to the indexed
     * raster when it is created, or set on it later if it already exists.
     */
    private int[]  itsPalette;

    /**
     * Both stay 0 unless pHYs supplies them, and mainDocLoad only applies values above 0.
     */
    private double  itsDPI = 0;
    private double  itsPixelAspectRatio = 0;

    /**
     * Current Adam7 pass of an interlaced image: 0 before the first row, 1 to 7 while passes run,
     * 8 once all are done.
     */
    private int  itsCurInterlace;
    /**
     * Row that the next scanline writes to; advanced by incY after each row and reset to 0 at each
     * pass change, with passes 3, 5 and 7 moving it to their start row on first entry.
     */
    private int  itsCurY;


    ////////// private methods

    /* this method is called when we want to skip a chunk
     * and read the next one
     * we also do special cleanup to handle skipping of
     * multiple idat packets
     */
    @Override
    protected void expandMaxRead()
    {
        // first read and discard the CRC of the current chunk
        FISTdecompressor  theDecmp = getDecompressor();

        // The decompressor is detached so the CRC and the next chunk header are read as raw bytes
        // rather than through zlib; ref here and deref at the end bracket the time it is off the
        // stream.
        ref(theDecmp);
        removeDecompressor();
        // Clearing the limit lets these raw header reads through; a new limit is set only if the
        // next chunk is another IDAT.
        setMaxRead(-1);

        // Discards the CRC that trails the IDAT just consumed.
        readDWord();

        // now read the new chunk
        int  chunkSize = readDWord();
        // A negative length ends the chain without reattaching the decompressor.
        if ( chunkSize >= 0 ) {
            String  chunkType = "";
            for ( int i = 0 ; i < 4 ; i++ ) {
                chunkType += (char) readC();
            }
            logMsg("expandMaxRead PNG chunk_type: " + chunkType);
            // Only a following IDAT continues the compressed stream: its length becomes the new
            // read limit, so the zlib input runs on across consecutive IDAT chunks as if they were
            // one.
            if ( chunkType.equalsIgnoreCase("idat") ) {
                // yes, this is an idat
                setMaxRead(chunkSize);
            }
            // restore the uncompressor
            attachDecompressor(theDecmp);
        }
        deref(theDecmp);
    }

    private int  processHeader(int pChunkSize)
    {
        // IHDR carries 13 bytes; a shorter chunk is returned whole so readChunk skips it, which
        // leaves the header fields at -1 and keeps processData from decoding.
        if ( pChunkSize < 13 ) {
            // TODO format error, header size is too small
            return pChunkSize;
        }

        // Width and height are big-endian 32-bit values, followed by five single-byte fields in
        // this fixed order.
        itsHeaderWidth = readDWord();
        itsHeaderHeight = readDWord();
        itsHeaderBitDepth = readC();
        itsHeaderColorType = readC();
        itsHeaderCompressionMethod = readC();
        itsHeaderFilterMethod = readC();
        itsHeaderInterlaceMethod = readC();

        // Bytes past the first 13 are left for readChunk to skip, e.g. a 15-byte IHDR returns 2.
        pChunkSize -= 13;

        return pChunkSize;
    }

    private int  processGamma(int pChunkSize)
    {
        // A wrong-sized gAMA is skipped whole, and no table is built.
        if ( pChunkSize != 4 ) {
            // TODO format error, gamma chunk size should be 4
            return pChunkSize;
        }
        itsGamma = readDWord();
        // create the lut
        itsLUT = new int[256];
        // Example: a stored 45455 gives inGamma 0.45455, so each entry becomes
        // (i/255)^(1/0.45455/2.5), about (i/255)^0.88; i=128 gives 0.5452*255, truncated to 139.
        double  inGamma = itsGamma/100000.0;
        double  outGamma = 2.5;
        for ( int i = 0 ; i < 256 ; i++ ) {
            // undo the in-gamma, then apply the out-gamma
            double  lutVal = Math.pow(i/255.0, 1/inGamma);
            lutVal = Math.pow(lutVal, 1.0);
            lutVal = Math.pow(lutVal, 1/outGamma);
            // The cast truncates rather than rounds; i=255 maps to exactly 255, and the clamp
            // keeps every entry within 0..255.
            itsLUT[i] = (int) (lutVal*255);
            if ( itsLUT[i] > 255 ) {
                itsLUT[i] = 255;
            }
        }
        // Returns 0 because all four bytes were read.
        return 0;
    }

    private int  processText(int pChunkSize)
    {
        // read the keyword
        String  keyword = "";
        // The keyword runs up to the first zero byte, which is consumed but not kept; if no zero
        // byte appears, the whole chunk becomes the keyword.
        while ( pChunkSize > 0 ) {
            int  val = readC();
            pChunkSize--;
            if ( val == 0 ) {
                break;
            }
            keyword += (char) val;
        }

        // read the text itself
        String  theText = "";
        // Each remaining byte is taken as one char, so pChunkSize reaches 0 and the 0 returned
        // matches the bytes actually read.
        while ( pChunkSize > 0 ) {
            int  val = readC();
            pChunkSize--;
            theText += (char)val;
            
        }

        return 0;
    }

    private int  processPalette(int   pChunkSize)
    {
        // Each entry is three bytes, red, green and blue; a length that is not a multiple of 3 is
        // skipped whole and no palette is stored.
        if ( (pChunkSize % 3) != 0 ) {
            // TODO error, chunk size is not evenly divisible by 3
            return pChunkSize;
        }

        // prepare the palette table
        int  paletteSize = pChunkSize/3;
        // The table is widened to every index the bit depth can produce, so a 4-bit image with a
        // 10-entry PLTE gets 16 slots, and indexes 10 to 15 read as 0. If PLTE came before IHDR,
        // the depth is still -1 and no padding happens.
        if ( (itsHeaderBitDepth > 0) && (paletteSize < (1<<itsHeaderBitDepth)) ) {
            paletteSize = (1<<itsHeaderBitDepth);
        }
        itsPalette = new int[paletteSize];
        int  i;
        for ( i = 0 ; i < pChunkSize/3 ; i++ ) {
            int  r = readC();
            int  g = readC();
            int  b = readC();
            // Packed as 0xRRGGBB, e.g. r=255, g=128, b=0 gives 0xFF8000.
            itsPalette[i] = (r<<16) + (g<<8) + b;
        }
        while ( i < paletteSize ) {
            itsPalette[i++] = 0;
        }

        // if the raster was already created, then set the palette now
        if ( canSetRasterPalette() ) {
            // Handles a PLTE that arrives after the raster was created; otherwise processScanline
            // passes itsPalette to createIndexedRaster.
            setRasterPalette(itsPalette);
        }

        return 0;
    }

    private int  processPixDims(int pChunkSize)
    {
        // pHYs holds two 32-bit per-unit counts and a one-byte unit; any other size is skipped
        // whole.
        if ( pChunkSize != 9 ) {
            // TODO error, pHYs chunk should be 9 bytes long
            return pChunkSize;
        }
        int  xPixPerUnit = readDWord();
        int  yPixPerUnit = readDWord();
        int  unitType = readC();

        // With both counts zero nothing is recorded, so itsDPI and itsPixelAspectRatio keep their
        // earlier values.
        if ( (xPixPerUnit > 0) || (yPixPerUnit > 0 )  ) {
            double  pixPerMeter;
            boolean  isAspectValid = false;
            // The larger count sets the resolution; multiplying a per-meter count by 0.0254 gives
            // a per-inch count, e.g. 2835 * 0.0254 = 72.009. The aspect ratio counts only when
            // both counts are positive and differ: equal counts fall to the else branch, where x <
            // y is false.
            if ( xPixPerUnit > yPixPerUnit ) {
                pixPerMeter = xPixPerUnit*0.0254;
                isAspectValid = yPixPerUnit > 0;
            } else {
                pixPerMeter = yPixPerUnit*0.0254;
                isAspectValid = xPixPerUnit>0 && xPixPerUnit<yPixPerUnit;
            }

            // Absorbs rounding from per-meter storage, so the 72.009 of the example above becomes
            // exactly 72.
            if ( (pixPerMeter > 71.98) && (pixPerMeter < 72.02) ) {
                // snap to 72dpi
                pixPerMeter = 72.00;
            }
            // Unit type 1 is the meter in PNG; with unit 0 only the ratio has meaning, so the
            // resolution is dropped.
            if ( unitType == 1 ) {
                itsDPI = pixPerMeter;
            }
            if ( isAspectValid ) {
                // The y count over the x count, e.g. x=3780, y=2835 gives 0.75.
                itsPixelAspectRatio = yPixPerUnit/(double)xPixPerUnit;
            }
        }

        return 0;
    }

    private int  PaethPredictor(  int  a,
                                  int  b,
                                  int  c )
    {
        // Predicts from left a, above b and upper-left c by choosing whichever lies closest to a +
        // b - c, with ties going to a, then b. Example a=10, b=20, c=15: p=15, pa=5, pb=5, pc=0,
        // so c wins.
        int  p = (a + b) - c;
        int  pa = Math.abs(p - a);
        int  pb = Math.abs(p - b);
        int  pc = Math.abs(p - c);
        if ( (pa <= pb) && (pa <= pc) ) {
            return a;
        } else if ( pb <= pc ) {
            return b;
        } else {
            return c;
        }
    }

    /**
     * Decodes one row, or one row of the current interlace pass, and returns false when decoding
     * should stop: all rows are done, raster creation failed, the filter byte could not be read,
     * or the last pass is empty. pPrior holds the reconstructed bytes of the row above, indexed by
     * x (times 2, 3 or 6 for multi-byte pixels), and is overwritten in place as the row proceeds.
     */
    private boolean  processScanline(int[] pPrior)
    {
        // create our raster if we haven't already
        if ( !hasCreatedRaster() ) {
          // The raster kind follows the IHDR color type: palette images get an indexed raster,
          // greyscale deeper than 8 bits an int raster, 1-bit greyscale a bit raster, other
          // greyscale a byte raster, and all other color types an int raster.
          if ( itsHeaderColorType == 3 ) {
              createIndexedRaster( 1, itsHeaderWidth, itsHeaderHeight, itsPalette );
          } else if ( (itsHeaderColorType == 0) || (itsHeaderColorType == 4) ) {
              if ( itsHeaderBitDepth > 8 ) {
                  createIntRaster( 2, itsHeaderWidth, itsHeaderHeight );
              } else if ( itsHeaderBitDepth == 1 ) {
                  createCellBitRaster( itsHeaderWidth, itsHeaderHeight );
              } else {
                  createByteRaster( 100, itsHeaderWidth, itsHeaderHeight );
              }
          } else {
              createIntRaster( 1, itsHeaderWidth, itsHeaderHeight );
          }
          // A failed allocation ends the row loop in processData.
          if ( getMemFailed() ) {
              return false;
          }               
        }
             
        int  xf = 0;
        // Only the 8-bit greyscale and 8-bit truecolor paths consult lut.
        int[]  lut = null;

        if ( itsLUT != null ) {
          lut = itsLUT;
        }

        // Non-interlaced rows cover every column and every row starting at x=0; the pass switch
        // below overrides the start column xf and the steps incX and incY.
        int  incX = 1;
        int  incY = 1;
        if ( itsHeaderInterlaceMethod == 1 ) {
            // this is an interlaced PNG piece
            switch( itsCurInterlace ) {
                // State 0 is seen only on the very first row and moves straight into pass 1.
                case 0:
                    itsCurInterlace++;
                    incX = 8;
                    incY = 8;
                case 1:
                    xf = 0;
                    incX = 8;
                    incY = 8;
                    break;
                case 2:
                    xf = 4;
                    if ( xf < itsHeaderWidth ) {
                        incX = 8;
                        incY = 8;
                        break;
                    }
                    xf = 0;
                    itsCurInterlace++;
                case 3:
                    // Passes 3, 5 and 7 begin below row 0; since itsCurY is reset to 0 on every
                    // pass change, 0 marks first entry and is replaced by the pass's start row.
                    if ( itsCurY == 0 ) {
                        itsCurY = 4;
                    }
                    // An image too short for this pass, here 4 rows or fewer, skips it.
                    if ( itsCurY < itsHeaderHeight ) {
                        xf = 0;
                        incX = 4;
                        incY = 8;
                        break;
                    }
                    itsCurY = 0;
                    itsCurInterlace++;
                case 4:
                    xf = 2;
                    if ( xf < itsHeaderWidth ) {
                        incX = 4;
                        incY = 4;
                        break;
                    }
                    xf = 0;
                    itsCurInterlace++;
                case 5:
                    if ( itsCurY == 0 ) {
                        itsCurY = 2;
                    }
                    if ( itsCurY < itsHeaderHeight ) {
                        xf = 0;
                        incX = 2;
                        incY = 4;
                        break;
                    }
                    itsCurY = 0;
                    itsCurInterlace++;
                case 6:
                    xf = 1;
                    if ( xf < itsHeaderWidth ) {
                        incX = 2;
                        incY = 2;
                        break;
                    }
                    xf = 0;
                    itsCurInterlace++;
                case 7:
                    if ( itsCurY == 0 ) {
                        itsCurY = 1;
                    }
                    if ( itsCurY < itsHeaderHeight ) {
                        xf = 0;
                        incX = 1;
                        incY = 2;
                        break;
                    }
                    // Reached when pass 7 has no rows, as in a one-row image; nothing is left to
                    // decode.
                    itsCurInterlace++;
                    // we are done with loading all passes
                    return false;
                default:
                    break;
            }
        }

        // Each row starts with one filter byte: 0 none, 1 Sub, 2 Up, 3 Average, 4 Paeth; unknown
        // values fall to the default cases and leave bytes unchanged.
        int  filtType = readC();
        if ( filtType < 0 ) {
          // TODO process/report io-error here
          return false;
        }
        // bpp is the x distance between two stored bytes of the same channel, used to find the
        // upper-left entry pPrior[xf-bpp].
        int  bpp = 0;
        // prev holds this row's last reconstructed byte per channel, the Sub left value: 0 to 2
        // are red, green and blue (high bytes at 16 bits), 3 to 5 the low bytes; greyscale uses 1
        // and 4, palette bytes 0. Zeroing gives the first byte a left value of 0.
        int  prev[] = new int[6];
        prev[0] = prev[1] = prev[2] = prev[3] = prev[4] = prev[5] = 0;
        int  writeIndex = 0;
        // position of the last byte loaded for sub-byte depths
        int  lastLoadX = 0;
        if ( itsHeaderColorType == 3 ) {
            bpp = incX;
            // palette of indexed colors
            if ( (itsHeaderBitDepth > 0) && (itsHeaderBitDepth < 8) ) {
                // Several pixels share one byte, so bytes lie bpp columns apart, e.g. depth 2
                // without interlace gives bpp = 1*4 and a byte is loaded at x = 0, 4, 8 and so on.
                bpp *= 8/itsHeaderBitDepth;
            }
            int  cache = 0;
            int  bitCt = 0;

            // get pixel data for this row
            for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                int  pixel = 0;
                // A new byte is fetched and unfiltered only after the previous one's bits are used
                // up; bitCt counts the bits still unread.
                if ( bitCt == 0 ) {
                    // reload cache
                    cache = readC();
                    // Filters work on whole bytes, so the byte is reconstructed once before its
                    // pixels are split out; all sums wrap modulo 256, e.g. raw 10 with left 250
                    // gives 260 & 255 = 4.
                    switch ( filtType ) {
                        case 1:
                            // sub
                            cache = (cache + prev[0]) & 255;
                            break;
                        case 2:
                            // up
                            cache = (cache + pPrior[xf]) & 255;
                            break;
                        case 3:
                            // average
                            cache = (cache + (prev[0] + pPrior[xf])/2) & 255;
                            break;
                        case 4:
                            // Paeth
                            if ( xf >= bpp ) {
                                cache = (cache + PaethPredictor(prev[0], pPrior[xf], pPrior[xf-bpp])) & 255;
                            } else {
                                cache = (cache + PaethPredictor(prev[0], pPrior[xf], 0)) & 255;
                            }
                            break;
                        default:
                            // do nothing
                            break;
                    }
                    // pPrior[xf] is still needed as this byte's up value and as the next byte's
                    // upper-left, so the previous byte's write lags one step: the entry at xf-bpp
                    // is replaced only after serving as upper-left.
                    if ( xf >= bpp ) {
                        pPrior[xf-bpp] = prev[0];
                    }
                    prev[0] = cache;
                    // Remembers where this byte belongs in pPrior for the end-of-row write.
                    lastLoadX = xf;
                    bitCt = 8;
                }
                // Sub-byte pixels come most significant bits first, so with depth 2 and cache
                // 0b11100100 the four pixels are 3, 2, 1, 0.
                switch ( itsHeaderBitDepth ) {
                case 1:
                    bitCt--;
                    if ( (cache & (1<<bitCt)) != 0 ) {
                        pixel = 1;
                    } else {
                        pixel = 0;
                    }
                    break;
                case 2:
                    switch ( bitCt ) {
                        case 2:
                            pixel = cache & 3;
                            break;
                        case 4:
                            pixel = (cache >> 2) & 3;
                            break;
                        case 6:
                            pixel = (cache >> 4) & 3;
                            break;
                        case 8:
                            pixel = (cache >> 6);
                            break;
                        }
                    bitCt -= 2;
                    break;
                case 4:
                    if ( bitCt == 8 ) {
                      pixel = cache >> 4;
                      bitCt = 4;
                    } else {
                      pixel = cache & 15;
                      bitCt = 0;
                    }
                    break;
                case 8:
                    pixel = cache;
                    bitCt = 0;
                    break;
                }
                // store the value
                setIndex(xf, itsCurY, pixel);
                writeIndex++;
            }
        } else if ( (itsHeaderColorType == 0) || (itsHeaderColorType == 4) ) {
            // greyscale
            if ( itsHeaderBitDepth < 8 ) {
              // Sub-byte greyscale reuses the byte caching of palette rows, keeping its left byte
              // in prev[1].
              bpp = incX;
              if ( itsHeaderBitDepth > 0 ) {
                  bpp *= 8/itsHeaderBitDepth;
              }
              int  cache = 0;
              int  bitCt = 0;

              // get pixel data for this row
              for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                  int  pixel = 0;
                  if ( bitCt == 0 ) {
                      // reload cache
                      cache = readC();
                      switch ( filtType ) {
                          case 1:
                              // sub
                              cache = (cache + prev[1]) & 255;
                              break;
                          case 2:
                              // up
                              cache = (cache + pPrior[xf]) & 255;
                              break;
                          case 3:
                              // average
                              cache = (cache + (prev[1] + pPrior[xf])/2) & 255;
                              break;
                          case 4:
                              // Paeth
                              if ( xf >= bpp ) {
                                  cache = (cache + PaethPredictor(prev[1], pPrior[xf], pPrior[xf-bpp])) & 255;
                              } else {
                                  cache = (cache + PaethPredictor(prev[1], pPrior[xf], 0)) & 255;
                              }
                              break;
                          default:
                              // do nothing
                              break;
                          }
                      if ( xf >= bpp ) {
                          pPrior[xf-bpp] = prev[1];
                      }
                      prev[1] = cache;
                      lastLoadX = xf;
                      bitCt = 8;
                    }
                  // Samples are stretched to 0..255: depth 1 gives 0 or 255, depth 2 multiplies by
                  // 85 (3*85 = 255), depth 4 by 17 (15*17 = 255).
                  switch ( itsHeaderBitDepth ) {
                  case 1:
                      bitCt--;
                      if ( (cache & (1<<bitCt)) != 0 ) {
                          pixel = 255;
                      } else {
                          pixel = 0;
                      }
                      break;
                  case 2:
                      switch ( bitCt ) {
                          case 2:
                              pixel = (cache&3)*85;
                              break;
                          case 4:
                              pixel = ((cache>>2)&3)*85;
                              break;
                          case 6:
                              pixel = ((cache>>4)&3)*85;
                              break;
                          case 8:
                              pixel = (cache>>6)*85;
                              break;
                          }
                      bitCt -= 2;
                      break;
                  case 4:
                      if ( bitCt == 8 ) {
                          pixel = (cache>>4) * 17;
                          bitCt = 4;
                      } else {
                          pixel = (cache&15) * 17;
                          bitCt = 0;
                      }
                      break;
                  }
                  // store the value
                  setPixel(xf,itsCurY,pixel);
                  writeIndex++;
              }
            } else if ( itsHeaderBitDepth == 8 ) {
              // distance to the previous pixel of this pass
              bpp = incX;

              // get pixel data for this row
              for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                  // One byte per pixel, so pPrior is indexed by x directly.
                  int  gval = readC();
                  // With alpha (type 4) the alpha byte follows the grey byte and is dropped
                  // unfiltered; the grey channel's left value is still prev[1], the previous
                  // pixel's grey byte.
                  if ( itsHeaderColorType == 4 ) {
                    // read the ignored alpha value
                    readC();
                  }
                  switch ( filtType ) {
                      case 1:
                          // sub
                          gval = (gval + (prev[1])) & 255;
                          break;
                      case 2:
                          // up
                          gval = (gval + pPrior[xf]) & 255;
                          break;
                      case 3:
                          // average
                          gval = (gval + (prev[1] + pPrior[xf])/2) & 255;
                          break;
                      case 4:
                          // Paeth
                          if ( xf >= bpp ) {
                              gval = (gval + PaethPredictor(prev[1], pPrior[xf], pPrior[xf-bpp])) & 255;
                          } else {
                              gval = (gval + PaethPredictor(prev[1], pPrior[xf], 0)) & 255;
                          }
                          break;
                      default:
                          // do nothing
                          break;
                  }
                  if ( xf >= bpp ) {
                      pPrior[xf-bpp] = prev[1];
                  }
                  prev[1] = gval;
                  // The gamma table applies only after unfiltering, so prev[1] keeps the raw
                  // reconstructed byte the next pixel's filter needs.
                  if ( lut != null ) {
                      // modify val with look-up-table
                      gval = lut[gval];
                    }
                  setPixel(xf,itsCurY,gval);
                  writeIndex++;
              }
            } else if ( itsHeaderBitDepth == 16 ) {
              // distance to the previous pixel of this pass
              bpp = incX;

              // get pixel data for this row
              for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                  // Each 16-bit sample is a high byte then a low byte; pPrior holds them at 2*x
                  // and 2*x+1, and prev[1] and prev[4] track the left high and low bytes
                  // separately.
                  int  valHi = readC();
                  int  valLo = readC();
                  if ( itsHeaderColorType == 4 ) {
                    // read the ignored alpha value
                    readC();
                    readC();
                  }
                  switch ( filtType ) {
                      case 1:
                          // sub
                          valHi = (valHi + prev[1]) & 255;
                          valLo = (valLo + prev[4]) & 255;
                          break;
                      case 2:
                          // up
                          valHi = (valHi + pPrior[2*xf]) & 255;
                          valLo = (valLo + pPrior[2*xf+1]) & 255;
                          break;
                      case 3:
                          // average
                          valHi = (valHi + (prev[1] + pPrior[2*xf])/2) & 255;
                          valLo = (valLo + (prev[4] + pPrior[2*xf+1])/2) & 255;
                          break;
                      case 4:
                          // Paeth
                          if ( xf >= bpp ) {
                              valHi = (valHi + PaethPredictor(prev[1], pPrior[2*xf], pPrior[2*(xf-bpp)])) & 255;
                              valLo = (valLo + PaethPredictor(prev[4], pPrior[2*xf+1], pPrior[2*(xf-bpp)+1])) & 255;
                          } else {
                              valHi = (valHi + PaethPredictor(prev[1], pPrior[2*xf], 0)) & 255;
                              valLo = (valLo + PaethPredictor(prev[4], pPrior[2*xf+1], 0)) & 255;
                          }
                          break;
                      default:
                          // do nothing
                          break;
                  }
                  if ( xf >= bpp ) {
                      pPrior[2*(xf-bpp)] = prev[1];
                      pPrior[2*(xf-bpp)+1] = prev[4];
                  }
                  prev[1] = valHi;
                  prev[4] = valLo;
    
                  // The full 16-bit value is stored, e.g. high 0x12 and low 0x34 give 0x1234.
                  setPixel( xf, itsCurY, (valHi<<8) + valLo );
                  writeIndex++;
              }
            }
        } else {
            // truecolor
            if ( itsHeaderBitDepth == 8 ) {
              // distance to the previous pixel of this pass
              bpp = incX;

              // get pixel data for this row
              for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                  // Three bytes per pixel, kept at pPrior[3*x] to pPrior[3*x+2]; for type 6 the
                  // fourth, alpha byte is read and dropped.
                  int  rval = readC();
                  int  gval = readC();
                  int  bval = readC();
                  if ( itsHeaderColorType == 6 ) {
                    // read the ignored alpha value
                    readC();
                  }
                  switch ( filtType ) {
                      case 1:
                          // sub
                          rval = (rval + prev[0]) & 255;
                          gval = (gval + prev[1]) & 255;
                          bval = (bval + prev[2]) & 255;
                          break;
                      case 2:
                          // up
                          rval = (rval + pPrior[3*xf]) & 255;
                          gval = (gval + pPrior[3*xf+1]) & 255;
                          bval = (bval + pPrior[3*xf+2]) & 255;
                          break;
                      case 3:
                          // average
                          rval = (rval + (prev[0] + pPrior[3*xf])/2) & 255;
                          gval = (gval + (prev[1] + pPrior[3*xf+1])/2) & 255;
                          bval = (bval + (prev[2] + pPrior[3*xf+2])/2) & 255;
                          break;
                      case 4:
                          // Paeth
                          if ( xf >= bpp ) {
                              rval = (rval + PaethPredictor(prev[0], pPrior[3*xf], pPrior[3*(xf-bpp)])) & 255;
                              gval = (gval + PaethPredictor(prev[1], pPrior[3*xf+1], pPrior[3*(xf-bpp)+1])) & 255;
                              bval = (bval + PaethPredictor(prev[2], pPrior[3*xf+2], pPrior[3*(xf-bpp)+2])) & 255;
                          } else {
                              rval = (rval + PaethPredictor(prev[0], pPrior[3*xf], 0)) & 255;
                              gval = (gval + PaethPredictor(prev[1], pPrior[3*xf+1], 0)) & 255;
                              bval = (bval + PaethPredictor(prev[2], pPrior[3*xf+2], 0)) & 255;
                          }
                          break;
                      default:
                          // do nothing
                          break;
                  }
                  if ( xf >= bpp ) {
                      pPrior[3*(xf-bpp)] = prev[0];
                      pPrior[3*(xf-bpp)+1] = prev[1];
                      pPrior[3*(xf-bpp)+2] = prev[2];
                  }
                  prev[0] = rval;
                  prev[1] = gval;
                  prev[2] = bval;
                  // Gamma is looked up per channel only when writing; prev keeps the unmapped
                  // bytes for filtering.
                  if ( lut != null ) {
                      // modify vals with look-up-table
                      setPixel( xf, itsCurY, (lut[rval]<<16) + (lut[gval]<<8) + lut[bval] );
                  } else {
                      setPixel( xf, itsCurY, (rval<<16) + (gval<<8) + bval );
                  }
                  writeIndex++;
              }
            } else if ( itsHeaderBitDepth == 16 ) {
              // distance to the previous pixel of this pass
              bpp = incX;

              // get pixel data for this row
              for ( ; xf < itsHeaderWidth ; xf+=incX ) {
                  // Six bytes per pixel in file order rHi, rLo, gHi, gLo, bHi, bLo, which is also
                  // the pPrior layout at 6*x; prev keeps high bytes at 0 to 2 and low bytes at 3
                  // to 5, hence the crossed indexes below.
                  int  rHi = readC();
                  int  rLo = readC();
                  int  gHi = readC();
                  int  gLo = readC();
                  int  bHi = readC();
                  int  bLo = readC();
                  if ( itsHeaderColorType == 6 ) {
                    // read the ignored alpha value
                    readC();
                    readC();
                  }
                  switch ( filtType ) {
                      case 1:
                          // sub
                          rHi = (rHi + prev[0]) & 255;
                          rLo = (rLo + prev[3]) & 255;
                          gHi = (gHi + prev[1]) & 255;
                          gLo = (gLo + prev[4]) & 255;
                          bHi = (bHi + prev[2]) & 255;
                          bLo = (bLo + prev[5]) & 255;
                          break;
                      case 2:
                          // up
                          rHi = (rHi + pPrior[6*xf]) & 255;
                          rLo = (rLo + pPrior[6*xf+1]) & 255;
                          gHi = (gHi + pPrior[6*xf+2]) & 255;
                          gLo = (gLo + pPrior[6*xf+3]) & 255;
                          bHi = (bHi + pPrior[6*xf+4]) & 255;
                          bLo = (bLo + pPrior[6*xf+5]) & 255;
                          break;
                      case 3:
                          // average
                          rHi = (rHi + (prev[0] + pPrior[6*xf])/2) & 255;
                          rLo = (rLo + (prev[3] + pPrior[6*xf+1])/2) & 255;
                          gHi = (gHi + (prev[1] + pPrior[6*xf+2])/2) & 255;
                          gLo = (gLo + (prev[4] + pPrior[6*xf+3])/2) & 255;
                          bHi = (bHi + (prev[2] + pPrior[6*xf+4])/2) & 255;
                          bLo = (bLo + (prev[5] + pPrior[6*xf+5])/2) & 255;
                          break;
                      case 4:
                          // Paeth
                          if ( xf >= bpp ) {
                              rHi = (rHi + PaethPredictor(prev[0], pPrior[6*xf], pPrior[6*(xf-bpp)])) & 255;
                              rLo = (rLo + PaethPredictor(prev[3], pPrior[6*xf+1], pPrior[6*(xf-bpp)+1])) & 255;
                              gHi = (gHi + PaethPredictor(prev[1], pPrior[6*xf+2], pPrior[6*(xf-bpp)+2])) & 255;
                              gLo = (gLo + PaethPredictor(prev[4], pPrior[6*xf+3], pPrior[6*(xf-bpp)+3])) & 255;
                              bHi = (bHi + PaethPredictor(prev[2], pPrior[6*xf+4], pPrior[6*(xf-bpp)+4])) & 255;
                              bLo = (bLo + PaethPredictor(prev[5], pPrior[6*xf+5], pPrior[6*(xf-bpp)+5])) & 255;
                          } else {
                              rHi = (rHi + PaethPredictor(prev[0], pPrior[6*xf], 0)) & 255;
                              rLo = (rLo + PaethPredictor(prev[3], pPrior[6*xf+1], 0)) & 255;
                              gHi = (gHi + PaethPredictor(prev[1], pPrior[6*xf+2], 0)) & 255;
                              gLo = (gLo + PaethPredictor(prev[4], pPrior[6*xf+3], 0)) & 255;
                              bHi = (bHi + PaethPredictor(prev[2], pPrior[6*xf+4], 0)) & 255;
                              bLo = (bLo + PaethPredictor(prev[5], pPrior[6*xf+5], 0)) & 255;
                          }
                          break;
                      default:
                          // do nothing
                          break;
                  }
                  if ( xf >= bpp ) {
                      pPrior[6*(xf-bpp)] = prev[0];
                      pPrior[6*(xf-bpp)+1] = prev[3];
                      pPrior[6*(xf-bpp)+2] = prev[1];
                      pPrior[6*(xf-bpp)+3] = prev[4];
                      pPrior[6*(xf-bpp)+4] = prev[2];
                      pPrior[6*(xf-bpp)+5] = prev[5];
                  }
                  prev[0] = rHi;
                  prev[1] = gHi;
                  prev[2] = bHi;
                  prev[3] = rLo;
                  prev[4] = gLo;
                  prev[5] = bLo;

                  // keep only the high byte of each channel
                  setPixel( xf, itsCurY, (rHi<<16) + (gHi<<8) + bHi );
                  writeIndex++;
              }
            }
        }

        // The loops above stop one write short, so the row's last stored byte, still held in prev,
        // goes into pPrior here and the next row sees a complete row above.
        if ( pPrior != null ) {
          // copy our final values to pPrior
          if (itsHeaderColorType == 3) {
            if ( (itsHeaderBitDepth > 0) && (itsHeaderBitDepth < 8) ) {
              // Sub-byte rows use the x of the last loaded byte, since xf-incX may point inside
              // that byte rather than at its start.
              pPrior[lastLoadX] = prev[0];
            } else {
              // When the loop ends xf is one step past the last pixel, so xf-incX is that pixel:
              // width 10 in pass 2 runs xf=4 only, exits at 12, and 12-8 = 4.
              pPrior[xf-incX] = prev[0];
            }
          } else if ( (itsHeaderColorType == 0) || (itsHeaderColorType == 4) ) {
            // greyscale
            if ( (itsHeaderBitDepth > 0) && (itsHeaderBitDepth < 8) ) {
              pPrior[lastLoadX] = prev[1];
            } else
            if ( itsHeaderBitDepth <= 8 ) {
              pPrior[xf-incX] = prev[1];
            } else if ( itsHeaderBitDepth == 16 ) {
              pPrior[2*(xf-incX)] = prev[1];
              pPrior[2*(xf-incX) + 1] = prev[4];
            }
          } else if ( itsHeaderBitDepth == 8 ) {
            pPrior[3*(xf-incX)] = prev[0];
            pPrior[3*(xf-incX)+1] = prev[1];
            pPrior[3*(xf-incX)+2] = prev[2];
          } else if ( itsHeaderBitDepth == 16 ) {
            pPrior[6*(xf-incX)] = prev[0];
            pPrior[6*(xf-incX)+1] = prev[3];
            pPrior[6*(xf-incX)+2] = prev[1];
            pPrior[6*(xf-incX)+3] = prev[4];
            pPrior[6*(xf-incX)+4] = prev[2];
            pPrior[6*(xf-incX)+5] = prev[5];
          }
        }

        // move to the next row
        itsCurY += incY;
        // Past the bottom row, a non-interlaced image is finished; an interlaced one moves to the
        // next pass, or finishes after pass 7.
        if ( itsCurY >= itsHeaderHeight ) {
            if ( (itsHeaderInterlaceMethod != 1) || (++itsCurInterlace >= 8) ) {
                return false;
            } else {
                itsCurY = 0;
                // pPrior is zeroed because a pass's first row has no row above, and its Up,
                // Average and Paeth predictors must read 0.
                if ( pPrior != null ) {
                    for ( int i = 0 ; i < pPrior.length ; i++ ) {
                        pPrior[i] = 0;
                    }
                }
                return true;
            }
        }
        return true;
    }

    ////////// method that reads the IDAT packet(s) containing image data.
    private int  processData(int pChunkSize)
    {
        // Without a valid IHDR there is no geometry to decode, so the whole chunk is returned for
        // readChunk to skip.
        if ( (itsHeaderWidth <= 0) || (itsHeaderHeight <= 0) ) {
            return pChunkSize;
        }
        // pPrior needs 6 ints per pixel for 16-bit RGB, so a larger width would overflow its
        // length; e.g. 400,000,000 * 6 exceeds Integer.MAX_VALUE.
        if ( itsHeaderWidth > Integer.MAX_VALUE/6 ) {
            // row buffer for this width cannot be addressed
            addLoadError("unsupported image width=" + itsHeaderWidth);
            return pChunkSize;
        }

        int[]  pPrior = null;

        // create our decompressor
        attachDecompressor(new ZlibFISTdecompressor());

        // limit reading to the size of this chunk
        setMaxRead(pChunkSize);

        // Sized for the widest layout, six bytes per pixel, so every color type fits; the zero
        // fill gives the first row's Up, Average and Paeth a row above of zeros.
        pPrior = new int[itsHeaderWidth*6];
        for ( int i = 0 ; i < itsHeaderWidth*6 ; i++ ) {
            pPrior[i] = 0;
        }

        // loop through all of the pixel data
        while ( processScanline(pPrior) ) {
            // intentionally empty
        }

        // Ends the limited read and then detaches the decompressor, so the reads readChunk makes
        // next no longer pass through zlib.
        finishMaxRead(true);
        removeDecompressor();

        // Returns 0 because the chunk's bytes were consumed through the decompressor, leaving
        // nothing for readChunk to skip before the CRC.
        return 0;
    }

    private int  processChroma(int pChunkSize)
    {
        // cHRM holds eight 32-bit values, the white point then the red, green and blue x and y,
        // each scaled by 100000, so 31270 means 0.3127; any other size is skipped whole.
        if ( pChunkSize != 32 ) {
            // TODO error, chroma chunk should be 32 bytes
            return pChunkSize;
        }

        double  whiteX = readDWord()/100000.0;
        double  whiteY = readDWord()/100000.0;
        double  redX = readDWord()/100000.0;
        double  redY = readDWord()/100000.0;
        double  greenX = readDWord()/100000.0;
        double  greenY = readDWord()/100000.0;
        double  blueX = readDWord()/100000.0;
        double  blueY = readDWord()/100000.0;

        // TODO convert this to an ICC profile

        return 0;
    }

    /**
     * Reads one chunk: a 4-byte length, a 4-char type, the data and a 4-byte CRC. Returns -1 when
     * the length read is negative, which ends mainDocLoad's loop, and 0 otherwise, IEND included.
     */
    private int  readChunk()
    {
        // read chunk size
        int  chunkSize = readDWord();
        if ( chunkSize < 0 ) {
            return -1;
        }

        // read chunk type
        String  chunkType = "";
        // Type letters are compared ignoring case, so IDAT and idat dispatch alike.
        for ( int i = 0 ; i < 4 ; i++ ) {
            chunkType += (char) readC();
        }

        logMsg("PNG chunk_type: " + chunkType);
        // dispatch to the correct function
        if ( chunkType.equalsIgnoreCase("ihdr") ) {
            // header chunk
            chunkSize = processHeader(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("gama") ) {
            // gamma chunk
            chunkSize = processGamma(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("text") ) {
            // text chunk
            chunkSize = processText(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("plte") ) {
            // palette chunk
            // we're an indexed png
            chunkSize = processPalette(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("pHYs") ) {
            // physical dimensions chunk
            chunkSize = processPixDims(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("idat") ) {
            // image data chunk
            chunkSize = processData(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("srgb") ) {
            // srgb rendering intent chunk
            // TODO process srgb chunk
            if ( chunkSize > 0 ) {
                // Only the one rendering-intent byte is consumed here; any extra bytes fall to the
                // skip loop.
                readC();
                chunkSize--;
            }
        } else if ( chunkType.equalsIgnoreCase("chrm") ) {
            // chroma chunk
            chunkSize = processChroma(chunkSize);
        } else if ( chunkType.equalsIgnoreCase("iend") ) {
            // end of png file, we should FIN here
            // just consume the CRC from the file and return
        } else {
            // TODO error, unknown/unsupported PNG chunk type
            addLoadError("unknown/unsupported chunk type=" + chunkType);
        }
        // skip the rest of the chunk
        while ( chunkSize-- > 0 ) {
            // Each handler returns the bytes it left unread, and they are skipped here, stopping
            // early if a read fails; e.g. a 13-byte IHDR returns 0, while a rejected 12-byte one
            // returns 12.
            if ( readC() < 0 ) {
                // TODO error, unexpected end in PNG chunk (pos, size)
                break;
            }
        }

        // read the CRC
        readDWord();

        // Returned for every chunk that had a non-negative length; mainDocLoad keeps calling until
        // a negative length ends the loop.
        return 0;
    }

    
    ///////// overridden methods
    @Override
    protected boolean  bufIsCompatible(   byte[] pBuf,
                                          int    pOffset,
                                          int    pLen )
    {
      // The eight leading bytes that open a PNG stream, the magic header checked below.
      int[]  fileHeader = {137, 80, 78, 71, 13, 10, 26, 10};

      if ( pLen < fileHeader.length ) {
        // this buffer is too short, the header we're looking for is too long
        return false;
      }

      // check for the PNG file magic header
      for ( int i = 0 ; i < fileHeader.length ; i++ ) {
        // Java bytes are signed, so &255 maps e.g. -119 to 137 before the comparison.
        if ( (pBuf[pOffset + i]&255) != fileHeader[i] ) {
          return false;
        }
      }

      return true;
    }

    @Override
    protected void  mainDocLoad(FISTpropsObj  pProps)
    {
        // Must come before the first readDWord, since PNG stores its 32-bit fields big-endian.
        setBigEndian(true);

        // confirm header magic (repeated to be safe)
        int[]  fileHeader = {137, 80, 78, 71, 13, 10, 26, 10};
        for ( int i = 0 ; i < fileHeader.length ; i++ ) {
            // On any mismatch the method returns before properties, progress or a raster are
            // touched.
            if ( readC() != fileHeader[i] ) {
                // TODO signal this failure
                return;
            }
        }
        pProps.addStringProp("File Format", "PNG");
        setFileExt("PNG");

        FISTprogress  prog = getDocProgress();
        if ( prog != null ) {
            prog.start(1);
        }

        // Interlace state is shared across scanlines and IDAT chunks, so it is cleared before the
        // first chunk.
        itsCurInterlace = 0;
        itsCurY = 0;

        // Every chunk, image data included, is handled inside readChunk.
        while ( readChunk() >= 0 ) {
            // all work is done in the called functions
        }

        // update the raster dpi and pixel aspect ratio if we found one
        if ( itsDPI > 0 ) {
            // Applied only after the chunk loop because pHYs precedes the image data, while the
            // raster is created during the first IDAT.
            setRasterDPI(itsDPI);
        }
        if ( itsPixelAspectRatio > 0 ) {
            setRasterPixelAspectRatio(itsPixelAspectRatio);
        }

        // Reached after the chunk loop whether or not an IDAT produced a raster.
        addCreatedRaster();

        if ( prog != null ) {
            // Completes the single unit of progress started above.
            prog.increment();
        }
    }
}
