/*
 * Reads a TIFF stream page by page. mainDocLoad checks the byte-order header and then follows the
 * linked chain of image file directories. readIFD parses each directory, the first on this loader
 * and each later one on a copy made by the copy constructor. Values that fit inside a directory
 * entry are stored at once; values stored elsewhere become position watches. When reading reaches
 * a watched position, processWatch routes it to processTagRead, which can add further watches for
 * strip, tile and JPEG table data. Strip and tile watches reach readStrip, which creates the
 * raster on the first block and decodes through a decompressor chosen by the compression code.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.IntFISTvector;
import elneRel.decompress.CcittFISTdecompressor;
import elneRel.decompress.JpegFISTdecompressor;
import elneRel.decompress.PackBitsFISTdecompressor;
import elneRel.decompress.ThunderScanFISTdecompressor;
import elneRel.decompress.TiffLzwFISTdecompressor;
import elneRel.decompress.ZlibFISTdecompressor;
import elneRel.doc.FISTdocImage;

import java.util.Vector;

/**

FISTdocLoader for TIFF files.
*/

public class TiffFISTdocLoader
extends BaseRasterFISTdocLoader {

private int subfileType = -1;				// 254=NewSubfileType
private int oldSubfileType = -1;			// 255=SubfileType

private int imageWidth = -1;				// 256=ImageWidth
private int imageLength = -1;				// 257=ImageLength

private int bitsPerSample = -1;				// 258=BitsPerSample
/**
 * Per-sample sizes from an out-of-line BitsPerSample; bitsPerSample then holds their sum.
 */
private int[] bitsPerSampleArray = null;	// 258=BitsPerSample (array)
private int compression = -1;				// 259=Compression
private int photometric = -1;				// 262=PhotometricInterpretation
private int threshold = -1;					// 263=Threshholding
private int fillOrder = -1;					// 266=FillOrder

private int stripOffsets[] = null;			// 273=StripOffsets
private int orientation = -1;				// 274=Orientation
private int samplesPerPixel = -1;			// 277=SamplesPerPixel
private int rowsPerStrip = -1;				// 278=RowsPerStrip
private int stripByteCounts[] = null;		// 279=StripByteCounts
private int minSampleValue = -1;			// 280=MinSampleValue
private int maxSampleValue = -1;			// 281=MaxSampleValue
private int xResolution = -1;				// 282=XResolution
private int yResolution = -1;				// 283=YResolution
private int planarConfig = -1;				// 284=PlanarConfiguration
private int xPosition = -1;					// 286=XPosition
private int yPosition = -1;					// 287=YPosition
private int t4Options = 0;					// 292=T4Options
private int t6Options = 0;					// 293=T6Options
private int resolutionUnit = -1;			// 296=ResolutionUnit
private int pageNumber = -1;				// 297=PageNumber

private int predictor = -1;					// 317=Predictor
private int colorMap[] = null;				// 320=ColorMap
/**
 * Right shift applied to each ColorMap entry in makePalette: 8 when the entries are SHORT, 0
 * otherwise.
 */
private int colorMapShift = -1;				// 320=ColorMap

private int tileWidth = -1;					// 322=TileWidth
private int tileLength = -1;				// 323=TileLength
private int[] tileOffsets = null;			// 324=TileOffsets
private int[] tileByteCounts = null;		// 325=TileByteCounts

private int tag326 = -1;
private int tag327 = -1;
private int tag328 = -1;
private int extraSamples = -1;				// 338=ExtraSamples

private int jpegProc = -1;					// 512=JPEGProc
private int jpegInterchangeOffset = -1;		// 513=JPEGInterchangeFormat
private int jpegInterchangeLength = -1;		// 514=JPEGInterchangeFormatLength
private int jpegRestartInterval = -1;		// 515=JPEGRestartInterval
private int[] jpegQTables = null;			// 519=JPEGQTables
/**
 * Counts quantization tables whose data is still to be read. Each JPEG table counter starts
 * nonzero, so a page with none of these tags still counts as having tables left at the check in
 * processTagRead.
 */
private int qTablesLeft = 1234;
private int[] jpegDCTables = null;			// 520=JPEGDCTables
private int dcTablesLeft = 1234;
private int[] jpegACTables = null;			// 521=JPEGACTables
private int acTablesLeft = 1234;

private int[] yCbCrSubSampling = null;		// 530=YCbCrSubSampling
private int[] referenceBlackWhite = null;	// 532=ReferenceBlackWhite

// page-specific items

private int pixelTotal;
private int pixelsDone;

private String itsFFcompression = null;			// for reporting raster method
/**
 * Set when BitsPerSample values lie at an offset and cleared once they are read; while it is set
 * and bitsPerSample is unknown, strip and tile watches return true without reading.
 */
private boolean its258Pending = false;
/**
 * Parallel to itsExtensions: the tag id at index i belongs to the extension at index i, and one
 * extension may appear under several ids.
 */
private IntFISTvector itsExtensionTagIds = null;
private Vector itsExtensions = null;
/**
 * Handed between short-lived JpegFISTdecompressor instances through restoreTables and saveTables,
 * so tables from separate tags build up in one object.
 */
private Object savedTables;							// saved JPEG tables if non-null



public TiffFISTdocLoader() {
}





/**
 * Copies base state through super and registers, under the same tag ids, the slave made by
 * makeSlave for each extension; an extension whose makeSlave returns null is dropped. Tag fields
 * are not copied, so they start from their initializers.
 */
public TiffFISTdocLoader(TiffFISTdocLoader obj) {
super(obj);
int i;
if (obj.itsExtensions != null) {
 for (i = 0; i < obj.itsExtensions.size(); i++) {
  int id;
  id = obj.itsExtensionTagIds.elementAt(i);
  TiffFISTdocLoadExtension ext;
  ext = (TiffFISTdocLoadExtension) obj.itsExtensions.elementAt(i);
  if (ext != null) {
   TiffFISTdocLoadExtension copy;
   copy = ext.makeSlave();
   if (copy != null)
    addTiffExtension(id, copy);
  }
 }
}
}






/**
 * Reads one value of a TIFF field type. A RATIONAL is reduced by integer division (72/1 gives 72,
 * 1/3 gives 0, a zero denominator gives 0). Signed types are sign-extended, so an SBYTE of 200
 * becomes -56. Unknown types report an error and return -1.
 */
private int readType(int type) {
int rc = -1;
switch (type) {
case 1:		rc = readC(); break;				// BYTE
case 2:		rc = readC(); break;				// ASCII
case 3:		rc = readWord(); break;				// SHORT
case 4:		rc = readDWord(); break;			// LONG
case 5:		{ int num = readDWord(); int den = readDWord(); rc = den != 0 ? num / den : 0; } break;	// RATIONAL
case 6:		rc = readC(); if (rc >= 128) rc -= 256; break;		// SBYTE
case 8:		rc = readWord(); if (rc >= 32768) rc -= 65536; break;	// SSHORT
default: errorMsg("readType unknown type=" + type); break;
}
return rc;
}






/**
 * Reads at most count bytes and stops at the first value at or below zero, so bytes after an early
 * terminator are not consumed. Returns null for any type other than ASCII.
 */
private String readString(int type, int count) {
if (type != 2)
 return null;
String rc;
int value;
StringBuffer buf;
buf = new StringBuffer();
while (count-- > 0) {
 value = readC();
 if (value <= 0)
  break;
 buf.append((char) value);
}
rc = new String(buf);
return rc;
}






/**
 * Packs type, count and id into the attachment that processWatch unpacks later; for data watches
 * the id is a negative pseudo-id and count carries the strip, tile or table index.
 */
private void addWatch(int position, int itsType, int itsCount, int itsId) {
TiffFISTdocLoaderPosWatch watch;
watch = new TiffFISTdocLoaderPosWatch();
watch.itsType = itsType;
watch.itsCount = itsCount;
watch.itsId = itsId;
addWatch(position, watch);
}






/**
 * Stores a tag that has exactly one value. Single-valued offset tags become one-element arrays; a
 * single tile offset registers its data watch here, while a single strip offset is watched at the
 * end of readIFD.
 */
private void processTagUnival(int id, int unival) {
switch (id) {
case 254: subfileType = unival; break;
case 255: oldSubfileType = unival; break;
case 256: imageWidth = unival; break;
case 257: imageLength = unival; break;
case 258: bitsPerSample = unival; break;
case 259: compression = unival; break;
case 262: photometric = unival; break;
case 263: threshold = unival; break;
case 266: fillOrder = unival; break;
case 273: stripOffsets = new int[1]; stripOffsets[0] = unival; break;
case 274: orientation = unival; break;
case 277: samplesPerPixel = unival; break;
case 278: rowsPerStrip = unival; break;
case 279: stripByteCounts = new int[1]; stripByteCounts[0] = unival; break;
case 280: minSampleValue = unival; break;
case 281: maxSampleValue = unival; break;
case 282: xResolution = unival; break;
case 283: yResolution = unival; break;
case 284: planarConfig = unival; break;
case 286: xPosition = unival; break;
case 287: yPosition = unival; break;
case 292: t4Options = unival; break;
case 293: t6Options = unival; break;
case 296: resolutionUnit = unival; break;
case 297: pageNumber = unival; break;
case 317: predictor = unival; break;
case 322: tileWidth = unival; break;
case 323: tileLength = unival; break;
case 324: tileOffsets = new int[1]; tileOffsets[0] = unival; addWatch(tileOffsets[0], -1, 0, -456); break;
case 325: tileByteCounts = new int[1]; tileByteCounts[0] = unival; break;
case 326: tag326 = unival; break;
case 327: tag327 = unival; break;
case 328: tag328 = unival; break;
case 338: extraSamples = unival; break;

case 512: jpegProc = unival; break;
case 513: jpegInterchangeOffset = unival; break;
case 514: jpegInterchangeLength = unival; break;
case 515: jpegRestartInterval = unival; break;
case 519: jpegQTables = new int[1]; jpegQTables[0] = unival; qTablesLeft = 1; 
case 520: jpegDCTables = new int[1]; jpegDCTables[0] = unival; dcTablesLeft = 1; 
case 521: jpegACTables = new int[1]; jpegACTables[0] = unival; acTablesLeft = 1; break;

// Ids from 32768 up only produce a notification; lower unknown ids produce a warning.
default: {
 String msg;
 msg = "ignore unival tag id=" + id + " unival=" + unival;
 if (id >= 32768)
  addLoadNotification(msg);
 else
  addLoadWarning(msg);
}
}
}






/**
 * From inline value arrays, only the first PageNumber value and the YCbCrSubSampling pair are
 * kept.
 */
private void processTagMultival(int id, int[] items) {
switch (id) {
case 297: if (items != null && items.length > 0) pageNumber = items[0]; break;
case 530: yCbCrSubSampling = items; break;
default: {
 String msg;
 msg = "ignore multival tag id=" + id;
 if (id >= 32768)
  addLoadNotification(msg);
 else
  addLoadWarning(msg);
}
}
}






/**
 * Maps the descriptive ASCII tags to load property names; any other id is only reported, using the
 * same id split as processTagUnival.
 */
private void processTagString(int id, String string) {
String name = null;
switch (id) {
case 269: name = "Document Name"; break;
case 270: name = "Image Description"; break;
case 271: name = "Make"; break;
case 272: name = "Model"; break;
case 305: name = "Software"; break;
case 306: name = "Date/Time"; break;
case 315: name = "Artist"; break;
case 316: name = "Host Computer"; break;
default: {
 String msg;
 msg = "ignore string tag id=" + id + " \"" + string + "\"";
 if (id >= 32768)
  addLoadNotification(msg);
 else
  addLoadWarning(msg);
}
}
if (name != null)
 addLoadProp(name, string);
}






/**
 * Values too large for the entry are read later, when the watch at their offset fires.
 */
private void processTagOffset(int id, int type, int count, int offset) {
addWatch(offset, type, count, id);
if (id == 258)
 its258Pending  = true;
}






/**
 * Decodes one strip or tile, whose index is strip, into the raster created by processTagRead.
 */
private void readStrip(int strip, boolean tiled) {
int x;
int y;
int width;
int height;
int bpc;
int bps;
int planes = 0;					//>0=separate planes, 0=interleaved samples
int plane = 0;
int line;
int l;
int m;
int value;
byte b[];
byte bx[];
boolean close = false;
int rasterMax = 0;
FISTprogress prog = null;
// bps starts as the summed bits per pixel; for separate planes it becomes bits per plane, e.g. 24
// bits over 3 samples gives 8.
bps = bitsPerSample;

if (planarConfig == 2) {
 planes = 1;
 if (samplesPerPixel > 0) {
  planes = samplesPerPixel;
  bps /= samplesPerPixel;
 }
}
// Tiles are numbered row by row: width 1000 with tileWidth 256 gives 4 columns, so tile 5 lands at
// column 1, row 1, pixel origin (256,256).
if (tiled) {
 int rows;
 int cols;
 rows = (imageLength + tileLength - 1) / tileLength;
 cols = (imageWidth + tileWidth - 1) / tileWidth;
 y = strip / cols;
 x = strip - y * cols;
 x *= tileWidth;
 y *= tileLength;
 width = tileWidth;
 height = tileLength;
}
else {
 x = 0;
 // With separate planes, all strips of plane 0 come before plane 1: imageLength 100 and
 // rowsPerStrip 50 put strip 3 at y 150, giving plane 1 and row 50.
 y = strip * rowsPerStrip;
 if (planes > 1) {
  plane = y / imageLength;
  y = y % imageLength;
 }
 width = imageWidth - x;
 // Without RowsPerStrip, rows are split evenly across the strips, or one strip covers the image.
 // The last strip is clipped: 100 rows with 30 per strip gives strip 3 at y 90 with 10 rows.
 if (rowsPerStrip > 0)
  height = rowsPerStrip;
 else if (stripOffsets != null)
  height = imageLength / stripOffsets.length;
 else
  height = imageLength;
 if (y + height > imageLength)
  height = imageLength - y;
}

// The strip or tile byte count limits reading through setMaxRead; 0 leaves reading unbounded.
if (stripByteCounts != null && stripByteCounts[strip] > 0)
 rasterMax = stripByteCounts[strip];
else if (tileByteCounts != null && tileByteCounts[strip] > 0)
 rasterMax = tileByteCounts[strip];


// Each non-JPEG case attaches its decompressor and sets close, so its rows go through the shared
// reading code below; the JPEG cases decode their own blocks.
switch (compression) {
case 1:
 itsFFcompression = "NONE";
 close = true;
 break;
case 2:
 itsFFcompression = "CCITT RLE";
 attachDecompressor(new CcittFISTdecompressor(2, fillOrder == 2, width));
 close = true;
 break;
case 3: {
 CcittFISTdecompressor expand;
 itsFFcompression = "CCITT G3";
 expand = new CcittFISTdecompressor(3, fillOrder == 2, width);
 // T4Options bit 0 selects 2-D coding, bit 1 uncompressed mode (reported as unhandled) and bit 2
 // fill bits.
 if (t4Options != 0) {
  if ((t4Options & 0x0001) != 0)
   expand.set2dEncoding();
  if ((t4Options & 0x0002) != 0)
   addLoadError("unhandled G3 option: data uncompressed");
  if ((t4Options & 0x0004) != 0)
   expand.setFillBits();
 }
 attachDecompressor(expand);
 close = true;

 break; }
case 4: {
 CcittFISTdecompressor expand;
 itsFFcompression = "CCITT G4";
 expand = new CcittFISTdecompressor(4, fillOrder == 2, width);
 if (t6Options != 0) {
  if ((t6Options & 0x0002) != 0)
   addLoadError("unhandled G4 option: data uncompressed");
 }
 attachDecompressor(expand);
 close = true;
 break; }
case 5:
 itsFFcompression = "LZW";
 attachDecompressor(new TiffLzwFISTdecompressor());
 close = true;
 break;
case 8:
 itsFFcompression = "Deflate";
 attachDecompressor(new ZlibFISTdecompressor());
 close = true;
 break;
case 32946:
 itsFFcompression = "DEFLATE";
 attachDecompressor(new ZlibFISTdecompressor());
 close = true;
 break;
case 32773:
 itsFFcompression = "PACKBITS";
 attachDecompressor(new PackBitsFISTdecompressor());
 close = true;
 break;
case 32809:
 itsFFcompression = "THUNDERSCAN";
 attachDecompressor(new ThunderScanFISTdecompressor(width));
 close = true;
 break;
case 6:
 // An interchange length larger than the strip byte count raises the read limit to that length.
 if (rasterMax > 0 && jpegInterchangeLength > rasterMax)
  rasterMax = jpegInterchangeLength;
 // falls through
case 7: {
 JpegFISTdecompressor expand;
 if (compression == 6) {
  int value2;
  itsFFcompression = "OLD JPEG";
  // skip a leading start-of-scan segment
  value = readC();
  // The segment length counts its own two length bytes, hence the -2. When the first bytes are not
  // such a segment, they are pushed back for the decompressor.
  if (value == 0xff) {
   value2 = readC();
   if (value2 == 0xda) {
    value = readC() << 8 | readC();
    value -= 2;
    while (value > 0) {
     readC();
     value--;
    }
   }
   else {
    pushByte(value);
    pushByte(value2);
   }
  }
  else
   pushByte(value);
 }
 itsFFcompression = "JPEG";
 expand = new JpegFISTdecompressor();
 attachDecompressor(expand);
 if (rasterMax > 0)
  setMaxRead(rasterMax);

 // Old-style JPEG data has no usable header, so one is simulated from the tag-derived format, the
 // block size, the subsampling and the restart interval; compression 7 reads its header from the
 // data. Tables saved from JPEGTables or the table tags are restored afterward.
 if (compression == 6) {
  if (yCbCrSubSampling != null && yCbCrSubSampling.length == 2)
   expand.setYCbCrSubSampling(yCbCrSubSampling[0], yCbCrSubSampling[1]);
  if (jpegRestartInterval > 0)
   expand.setRestartInterval(jpegRestartInterval);
  expand.simulateHeader(calcFormat(null), width, height);
 }
 else
  expand.readHeader();

 expand.restoreTables(savedTables);

 // JPEG progress is counted in pixels, matching the pixel total given to prog.start for DCT pages.
 prog = getPageProgress();
 readRasterBlocks(x, y);
 if (prog != null)
  prog.add(width * height);

 finishMaxRead(false);
 break; }
default:
 addLoadError("unknown/unsupported compression type=" + compression);
 break;
}


if (close) {
 if (rasterMax > 0)
  setMaxRead(rasterMax);
 prog = getPageProgress();
 if (bps == 1) {
  // Inversion is requested only when photometric is 1.
  setInvertBitRaster(photometric == 1);
  readRasterLines(y, height, 1, prog);
 }
 else if (bps == 4) {
  // Two pixels per byte, high nibble first, rounded up (width 5 reads 3 bytes). Each nibble is
  // scaled by 17 onto 0..255, so 0xA gives 170 and 0xF gives 255.
  b = new byte[(width + 1) / 2];
  bx = new byte[b.length * 2];
  for (line=0; line < height; line++) {
   m = readBytes(b, 0, b.length);
   for (l = 0; l < b.length; l++) {
    bx[2 * l] = (byte) (((b[l] >> 4) & 0x0f) * 17);
    bx[2 * l + 1] = (byte) ((b[l] & 0x0f) * 17);
   }
   // Photometric 0 values are inverted onto the 0..255 scale.
   if (photometric == 0) {
    for (l = 0; l < width; l++)
     bx[l] = (byte) (255 - (bx[l] & 0xff));
   }
   setPixels(x, y + line, width, bx, 0);
   // A short read ends the strip after writing the partial row.
   if (m < b.length)
    break;
  }
 }
 else if (bps == 8) {
  b = new byte[width];
  for (line=0; line < height; line++) {
   m = readBytes(b, 0, width);
   // Horizontal differencing adds each byte to the decoded byte before it, wrapping at 256: 10, 5,
   // 250 decodes to 10, 15, 9.
   if (predictor == 2) {
    for (l = 1; l < width; l++)
     b[l] += b[l - 1];
   }
   if (photometric == 0) {
    for (l = 0; l < width; l++)
     b[l] = (byte) (255 - (b[l] & 0xff));
   }
   if (planes != 0)
    setPlanePixels(plane, x, y + line, width, b, 0);
   else
    setPixels(x, y + line, width, b, 0);
   if (m < width)		//error
    break;
  }
 }
 else if (bps == 24) {
  int dr;
  int dg;
  int db;
  int pixels[];
  byte bytes[];
  pixels = new int[width];
  bytes = new byte[width * 3];
  for (line=0; line < height; line++) {
   m = readBytes(bytes, 0, width * 3);
   // Only whole pixels are written: 7 bytes read gives 2 pixels, packed as 0xRRGGBB.
   m /= 3;
   l = 0;
   // Each channel keeps a running sum masked to 8 bits, decoding the differences one channel at a
   // time.
   if (predictor == 2) {
    dr = 0;
    dg = 0;
    db = 0;
    for (int ii = 0; ii < m; ii++) {
     dr = dr + bytes[l++] & 0xff;
     dg = dg + bytes[l++] & 0xff;
     db = db + bytes[l++] & 0xff;
     pixels[ii] = dr << 16 | dg << 8 | db;
    }
   }
   else {
    for (int ii = 0; ii < m; ii++) {
     pixels[ii] = (bytes[l] & 0xff) << 16 |
                  (bytes[l + 1] & 0xff) << 8 |
                  (bytes[l + 2] & 0xff);
     l += 3;
    }
   }
   setPixels(x, y + line, m, pixels, 0);
   if (m < width)		//error
    break;
  }
 }
 else if (bps == 32) {
  int pixels[];
  pixels = new int[width];
  // Four samples: the extraSamples value decides where the fourth byte goes. With 1 it becomes the
  // top byte, with 2 it is dropped and the top byte is 0, and otherwise the four bytes are packed
  // in file order.
  if (samplesPerPixel == 4) {
   byte bytes[];
   bytes = new byte[width * 4];
   for (line=0; line < height; line++) {
    m = readBytes(bytes, 0, width * 4);
    m /= 4;
    l = 0;
    if (predictor == 2) {
     int dr;
     int dg;
     int db;
     int da;
     dr = 0;
     dg = 0;
     db = 0;
     da = 0;
     for (int ii = 0; ii < m; ii++) {
      dr = dr + bytes[l++] & 0xff;
      dg = dg + bytes[l++] & 0xff;
      db = db + bytes[l++] & 0xff;
      da = da + bytes[l++] & 0xff;
      pixels[ii] = extraSamples > 0 ? da << 24 | dr << 16 | dg << 8 | db : dr << 24 | dg << 16 | db << 8 | da;
     }
    }
    else {
     switch (extraSamples) {
     case 1:
      for (int ii = 0; ii < m; ii++) {
       pixels[ii] = bytes[l + 3] << 24 |
                    (bytes[l] & 0xff) << 16 |
                    (bytes[l + 1] & 0xff) << 8 |
                    (bytes[l + 2] & 0xff);
       l += 4;
      }
      break;
     case 2:
      for (int ii = 0; ii < m; ii++) {
       pixels[ii] = (bytes[l] & 0xff) << 16 |
                    (bytes[l + 1] & 0xff) << 8 |
                    (bytes[l + 2] & 0xff);
       l += 4;
      }
      break;
     default:
      for (int ii = 0; ii < m; ii++) {
       pixels[ii] = bytes[l] << 24 |
                    (bytes[l + 1] & 0xff) << 16 |
                    (bytes[l + 2] & 0xff) << 8 |
                    (bytes[l + 3] & 0xff);
       l += 4;
      }
      break;
     }
    }
    setPixels(x, y + line, width, pixels, 0);
    if (m < width)		//error
     break;
   }

  }
  else {
   // Any other 32-bit layout reads each pixel as one DWord, with no short-read check.
   int ii;
   for (line=0; line < height; line++) {
    for (ii = 0; ii < width; ii++)
     pixels[ii] = readDWord();
    setPixels(x, y + line, width, pixels, 0);
   }
  }
 }
 else
  addLoadError("unsupported bits per sample: " + bps);
 finishMaxRead(false);
}


// Once the page progress reaches its total, document progress is advanced by one.
if (prog != null) {
 int total;
 total = prog.getTotal();
 if (total > 0 && prog.getCompleted() >= total) {
  prog = getDocProgress();
  if (prog != null)
   prog.increment();
 }
}

// The decompressor is detached after every block, so the next strip attaches a fresh one.
removeDecompressor();
pixelsDone += width * height;
}






/**
 * Picks the raster format code: 100 for up to 8 bits without a palette, 1 for palette images or
 * more than 16 bits, and 2 for 9 to 16 bits. Photometric 6 overrides this with 3 and photometric 5
 * with 4, except that 8-bit compression 7 with photometric 6 keeps the earlier code and logs an
 * error. bilevelIndexed receives flags for 1-bit and palette images.
 */
private int calcFormat(boolean[] bilevelIndexed) {
int rc;
boolean bilevel = false;
boolean indexed = false;
if (bitsPerSample <= 8) {
 bilevel = bitsPerSample == 1;
 if (photometric == 3) {
  rc = 1;
  indexed = true;
 }
 else
  rc = 100;
}
else if (bitsPerSample <= 16) {
 rc = 2;
}
else
 rc = 1;
if (photometric == 6) {
 if (compression == 7 && bitsPerSample == 8)
  addLoadError("JPEGinTIFF mismatched photometric vs bits - treating as grayscale");
 else
  rc = 3;
}
else if (photometric == 5)
 rc = 4;
if (bilevelIndexed != null) {
 bilevelIndexed[0] = bilevel;
 bilevelIndexed[1] = indexed;
}
return rc;
}






/**
 * ColorMap stores all reds, then all greens, then all blues. With 768 entries n is 256, and index
 * 5 takes its red at 5, green at 261 and blue at 517. Shifting 16-bit entries by 8 turns 0xFFFF
 * into 0xFF. Returns null unless the format is 1 and a map was read.
 */
private int[] makePalette() {
int rc[] = null;
int format = calcFormat(null);
int ii;
if (colorMap != null && format == 1) {
 int n;
 n = colorMap.length / 3;
 if (n > 0) {
  int r;
  int g;
  int b;
  rc = new int[n];
  r = 0;
  g = n;
  b = 2 * n;
  for (ii = 0; ii < n; ii++)
   rc[ii] = (colorMap[r + ii] >> colorMapShift) << 16 |
         (colorMap[g + ii] >> colorMapShift) << 8 |
         (colorMap[b + ii] >> colorMapShift);
 }
}
return rc;
}






/**
 * Handles a fired watch: positive ids are out-of-line tag values and negative ids are data blocks.
 * Returns true only to hold back strip or tile data, either while BitsPerSample is pending or for
 * old-style JPEG with tables left when size is below 10.
 */
private boolean processTagRead(int id, int type, int count, int size) {
String string = null;
int i;
int j;
switch (id) {

// for table watches count holds the table index
case -521:
case -520: {
 int[] bits;
 int[] values;
 int total = 0;
 JpegFISTdecompressor expand;
 // A Huffman table is 16 code-length counts followed by as many values as the counts add up to;
 // counts summing to 12 read 12 values.
 if (id == -520)
  dcTablesLeft--;
 else
  acTablesLeft--;
 bits = new int[16];
 for (i = 0; i < bits.length; i++) {
  bits[i] = readC();
  total += bits[i];
 }
 values = new int[total];
 for (i = 0; i < values.length; i++)
  values[i] = readC();
 expand = new JpegFISTdecompressor();
 expand.restoreTables(savedTables);
 if (id == -520)
  expand.setDCTable(count, bits, values);
 else
  expand.setACTable(count, bits, values);
 savedTables = expand.saveTables();
 break; }

// A quantization table is 64 bytes, stored at table index count.
case -519: {
 int[] table;
 JpegFISTdecompressor expand;
 qTablesLeft--;
 table = new int[64];
 for (i = 0; i < table.length; i++)
  table[i] = readC();
 expand = new JpegFISTdecompressor();
 expand.restoreTables(savedTables);
 expand.setQTable(count, table);
 savedTables = expand.saveTables();
 break; }

case -513: {		// complete JPEG interchange stream
 JpegFISTdecompressor expand;
 int format;
 int width;
 int height;
 expand = new JpegFISTdecompressor();
 attachDecompressor(expand);
 expand.readHeader();
 format = expand.getFormat();
 width = expand.getWidth();
 height = expand.getHeight();
 // Rasters come from the stream header: format 100 gives a byte raster, fewer than 65536 pixels
 // (200x300 is 60000) an int raster, and larger images a DCT int raster. A bad header creates
 // nothing.
 if (format >= 0 && width > 0 && height > 0) {
  double dpi;
  double aspect;
  if (format == 100)
   createByteRaster(format, width, height);
  else if (width * height < 65536)
   createIntRaster(format, width, height);
  else
   createDCTIntRaster(format, width, height);
  readRasterBlocks(0, 0);
  dpi = expand.getDPI();
  aspect = expand.getPixelAspectRatio();
  removeDecompressor();
  if (dpi > 0.0)
   setRasterDPI(dpi);
  if (aspect > 0.0)
   setRasterPixelAspectRatio(aspect);
 }
 else
  removeDecompressor();
 break; }

case -456:			// tile data
case -123:			// strip data
 if (imageWidth > 0 && imageLength > 0) {
  // A missing BitsPerSample defaults to 1 unless its values are still to be read.
  if (bitsPerSample < 0) {
   if (its258Pending)
    return true;
   bitsPerSample = 1;
  }
  // Old-style JPEG with any table counter still above zero is treated as compression 7 from here
  // on.
  if (compression == 6 && (qTablesLeft > 0 || dcTablesLeft > 0 || acTablesLeft > 0)) {
   if (size < 10)
    return true;
   compression = 7;
   addLoadNotification("CORRECTED MICROSOFT OJPEG");
  }
  if (pixelTotal <= 0)
   pixelTotal = imageWidth * imageLength;
  // The first data block creates the raster for the whole page, so every tag needed for it must
  // already be known.
  if (! hasCreatedRaster()) {
   boolean[] bilevelIndexed;
   int format;
   boolean dct;
   int width;
   int height;
   FISTprogress prog;
   bilevelIndexed = new boolean[2];
   format = calcFormat(bilevelIndexed);
   dct = compression == 6 || compression == 7;
   width = imageWidth;
   height = imageLength;
   if (bilevelIndexed[0])
    createBitRaster(width, height);
   else if (bilevelIndexed[1])
    createIndexedRaster(format, width, height, makePalette());
   else if (format == 100)
    createByteRaster(format, width, height);
   else if (dct && width * height >= 65536)
    createDCTIntRaster(format, width, height);
   else
    createIntRaster(format, width, height);
   // The progress total is rows, or pixels for JPEG.
   prog = getPageProgress();
   if (prog != null) {
    int total;
    total = imageLength;
    if (dct)
     total = pixelTotal;
    prog.start(total);
   }
  }
  // count holds the strip or tile index set by the watch.
  readStrip(count, id == -456);
 }
 break;

// Each strip gets its own data watch, carrying its index as the count.
case 273:			// StripOffsets
 stripOffsets = new int[count];
 for (i = 0; i < count; i++) {
  stripOffsets[i] = readType(type);
  addWatch(stripOffsets[i], -1, i, -123);
 }
 break;

case 324:			// TileOffsets
 tileOffsets = new int[count];
 for (i = 0; i < count; i++) {
  tileOffsets[i] = readType(type);
  addWatch(tileOffsets[i], -1, i, -456);
 }
 break;

case 258:			// BitsPerSample
 bitsPerSampleArray = new int[count];
 // The total is the sum over samples: 8,8,8 gives 24.
 bitsPerSample = 0;
 for (i=0; i < count; i++) {
  bitsPerSampleArray[i] = readType(type);
  bitsPerSample += bitsPerSampleArray[i];
 }
 its258Pending = false;
 break;

// Each table gets a watch carrying its index, and the counter is reset to the number of tables so
// the old-JPEG check can see when all have arrived.
case 519:			// JPEGQTables
 jpegQTables = new int[count];
 qTablesLeft = 0;
 for (i=0; i < count; i++) {
  jpegQTables[i] = readType(type);
  addWatch(jpegQTables[i], -1, i, -519);
  qTablesLeft++;
 }
 break;

case 520:			// JPEGDCTables
 jpegDCTables = new int[count];
 dcTablesLeft = 0;
 for (i=0; i < count; i++) {
  jpegDCTables[i] = readType(type);
  addWatch(jpegDCTables[i], -1, i, -520);
  dcTablesLeft++;
 }
 break;

case 521:			// JPEGACTables
 jpegACTables = new int[count];
 acTablesLeft = 0;
 for (i=0; i < count; i++) {
  jpegACTables[i] = readType(type);
  addWatch(jpegACTables[i], -1, i, -521);
  acTablesLeft++;
 }
 break;

case 320:			// ColorMap
 colorMap = new int[count];
 for (i=0; i < count; i++)
  colorMap[i] = readType(type);
 if (type == 3)
  colorMapShift = 8;
 else
  colorMapShift = 0;
 // If the raster cannot take a palette yet, one is built from colorMap when the raster is created.
 if (canSetRasterPalette())
  setRasterPalette(makePalette());
 break;

case 530:			// YCbCrSubSampling
 yCbCrSubSampling = new int[count];
 for (i=0; i < count; i++)
  yCbCrSubSampling[i] = readType(type);
 break;

case 529:			// YCbCrCoefficients
 System.out.println("****************************code " + id);
 for (i=0; i < count; i++)
  System.out.println("item " + (i) + " = " + readType(type));
 break;

case 315:			// Artist
case 316:			// HostComputer
case 271:			// Make
case 272:			// Model
case 305:			// Software
case 306:			// DateTime
case 270:			// ImageDescription
case 269:			// DocumentName
 string = readString(type, count); break;

// count is the byte length of the embedded JPEG tables, so reading is limited to it.
case 347: {			// JPEGTables
 JpegFISTdecompressor expand;
 i = count;		//readByteCount
 expand = new JpegFISTdecompressor();
 attachDecompressor(expand);
 setMaxRead(i);
 expand.readHeader();	// this works on the premise that it reads the whole set of marker segments
 savedTables = expand.saveTables();
 finishMaxRead(false);
 removeDecompressor();
 break; }

case 532:			// ReferenceBlackWhite
 referenceBlackWhite = new int[count];
 for (i=0; i < count; i++)
  referenceBlackWhite[i] = readType(type);
 break;

case 325:			// TileByteCounts
 tileByteCounts = new int[count];
 for (i=0; i < count; i++)
  tileByteCounts[i] = readType(type);
 break;

case 279:			// StripByteCounts
 stripByteCounts = new int[count];
 for (i=0; i < count; i++)
  stripByteCounts[i] = readType(type);
 break;

default: {
 // Remaining tags with one value go to processTagUnival. Longer BYTE or SBYTE data goes to the
 // extension registered for the id, and everything else is reported.
 if (count == 1)
  processTagUnival(id, readType(type));

 else {
  TiffFISTdocLoadExtension extension = null;
  if (itsExtensions != null) {
   i = itsExtensionTagIds.indexOf(id);
   if (i >= 0)
    extension = (TiffFISTdocLoadExtension) itsExtensions.elementAt(i);
  }

  if (extension != null) {
   byte data[];
   switch (type) {
   case 1:
   case 6:
    data = new byte[count];
    for (j = 0; j < count; j++)
     data[j] = (byte) readC();
    extension.processExtTagData(id, data);
    break;
   default:
    addLoadWarning("unhandled ext read tag id=" + id + " type=" + type);
    break;
   }
  }
  else {
   string = "ignore read tag id=" + id;
   if (id >= 32768)
    addLoadNotification(string);
   else
    addLoadWarning(string);
   // Cleared so the message is not handed to processTagString below.
   string = null;
  }
 }
 break; }
}

if (string != null)
 processTagString(id, string);

return false;
}






/**
 * Each entry is 12 bytes: id, type, count and a 4-byte field holding either the values or an
 * offset. Returns the offset of the next directory, or -1 after a memory failure.
 */
private int readIFD() {
int rc = 0;
int fields;
int id;
int type;
int count;
int unival = 0;
boolean uniread = false;

for (fields = readWord(); fields > 0; fields--) {
 // read format
 id = readWord();
 type = readWord();
 count = readDWord();
 unival = 0;
 uniread = false;

 // read value(s) or data ptr
 if (count <= 0)
  readDWord();						// dummy read, forget return

 else if ((type == 1 || type == 6) && count <= 4) {
  if (count == 1) {
   unival = readC();
   if (type == 6 && unival >= 128)
    unival -= 256;
   readC();
   readC();
   readC();
   uniread = true;
  }
  else {
   int[] items;
   items = new int[count];
   for (int ii=0; ii < count; ii++) {
    items[ii] = readC();
    if (type == 6 && items[ii] >= 128)
     items[ii] -= 256;
   }
   for (int ii = count; ii < 4; ii++)
    readC();
   processTagMultival(id, items);
  }
 }

 else if (type == 2 && count <= 4) {
  StringBuffer string;
  boolean goneNull = false;
  string = new StringBuffer();
  for (int ii=0; ii < 4; ii++) {
   int value;
   value = readC();
   if (value <= 0)
    goneNull = true;
   if (ii < count && ! goneNull)
    string.append((char) value);
  }
  processTagString(id, new String(string));
 }

 else if ((type == 3 || type == 8) && count <= 2) {
  if (count == 1) {
   unival = readWord();
   if (type == 8 && unival >= 32768)
    unival -= 65536;
   readWord();
   uniread = true;
  }
  else {
   int[] items;
   items = new int[count];
   for (int ii=0; ii < count; ii++) {
    items[ii] = readWord();
    if (type == 8 && items[ii] >= 32768)
     items[ii] -= 65536;
   }
   processTagMultival(id, items);
  }
 }
 
 else if ((type == 4 || type == 9) && count == 1) {
  unival = readDWord();
  uniread = true;
 }
 
 else {
  int offset;
  offset = readDWord();
  if (count > 0)
   processTagOffset(id, type, count, offset);
 }

 if (uniread)
  processTagUnival(id, unival);
 // A memory failure stops parsing at once.
 if (getMemFailed())
  return -1;
}

// A single inline strip offset is watched only after all entries, so byte counts and JPEG fields
// are known by then. An old-style JPEG interchange stream that begins before the strip and covers
// it is decoded as one whole stream instead.
if (stripOffsets != null && stripOffsets.length == 1) {
 boolean def = true;
 // old JPEG whose interchange stream encloses the single strip
 if (compression == 6 && jpegQTables == null && jpegInterchangeOffset > 0 && jpegInterchangeLength > 0 && stripByteCounts != null && stripByteCounts.length == 1 && jpegInterchangeOffset < stripOffsets[0] && jpegInterchangeOffset + jpegInterchangeLength >= stripOffsets[0] + stripByteCounts[0]) {
  addWatch(jpegInterchangeOffset, -1, 0, -513);
  def = false;
 }
 if (def)
  addWatch(stripOffsets[0], -1, 0, -123);
}

rc = readDWord();					// link to next ifd (0=end)
return rc;
}






/**
 * An extension listing tag ids is registered under each of them; one with no id list goes to the
 * base class.
 */
public boolean addExtension(Object obj) {
if (obj instanceof TiffFISTdocLoadExtension) {
 int id[];
 id = ((TiffFISTdocLoadExtension) obj).getSupportedTagIds();
 if (id != null) {
  for (int ii=0; ii < id.length; ii++)
   addTiffExtension(id[ii], (TiffFISTdocLoadExtension) obj);
  return true;
 }
}
return super.addExtension(obj);
}






/**
 * Unpacks the attachment made by addWatch and hands it to processTagRead, whose result is
 * returned.
 */
protected boolean processWatch(int position, Object attachment, int size) {
TiffFISTdocLoaderPosWatch watch;
watch = (TiffFISTdocLoaderPosWatch) attachment;
return processTagRead(watch.itsId, watch.itsType, watch.itsCount, size);
}






protected boolean bufIsCompatible(byte[] buf, int offset, int length) {
boolean rc = false;
// Accepts II followed by 42 as a little-endian word, or MM followed by 42 as a big-endian word.
if (length >= 4 &&
 (buf[offset] == 0x49 &&  buf[offset + 1] == 0x49 && buf[offset + 2] == 0x2a && buf[offset + 3] == 0x00 ||
  buf[offset] == 0x4d &&  buf[offset + 1] == 0x4d && buf[offset + 2] == 0x00 && buf[offset + 3] == 0x2a))
 rc = true;
return rc;
}






protected void mainDocLoad(FISTpropsObj propsObj) {
int c0;
int c1;

c0 = readC();
c1 = readC();

// The byte order must be set before readWord reads the 42.
if (c0 == 0x49 && c1 == 0x49)
 setBigEndian(false);
else if (c0 == 0x4d && c1 == 0x4d)
 setBigEndian(true);
else {
 errorMsg("not a TIFF file");
 return;
}

c0 = readWord();
if (c0 != 0x2a) {
 errorMsg("not a TIFF file");
 return;
}
propsObj.addStringProp("File Format", "TIFF");
setFileExt("TIF");

FISTprogress prog;
prog = getDocProgress();
if (prog != null)
 prog.start(-1);

// create subordinate page loader
TiffFISTdocLoader pageLoad = this;
int link = readDWord();
while (link > 0) {
 if (! position(link))
  return;
 if (pageLoad == null)
  pageLoad = new TiffFISTdocLoader(this);
 link = pageLoad.readIFD();
 if (pageLoad.getMemoryFailed()) {
  setMemFailed();
  break;
 }
 finishLoad(pageLoad);
 pageLoad = null;
 handleWatches();
}

}






/**
 * Bilevel pages default to 200 dpi. Otherwise the larger resolution is used, and unequal values
 * also set the aspect ratio: x 200 and y 100 give 200 dpi with ratio 0.5. Per-centimetre values
 * are scaled, so 80 gives 203.
 */
protected void docLoadComplete() {
int dpi = 0;
boolean x10000 = false;
if (bitsPerSample == 1)
 dpi = 200;
if (xResolution > 0 || yResolution > 0) {
 int noUnitDpi = dpi;
 if (xResolution > yResolution) {
  dpi = xResolution;
  if (yResolution > 0)
   x10000 = true;
 }
 else {
  dpi = yResolution;
  if (xResolution > 0 && xResolution < yResolution)
   x10000 = true;
 }
 if (resolutionUnit == 1)			// no absolute unit: only the aspect ratio counts
  dpi = noUnitDpi;
 else if (resolutionUnit == 3)		// per centimetre
  dpi = (int) Math.round(dpi * 2.54);
}
if (dpi > 0)
 setRasterDPI(dpi);
if (x10000)
 setRasterPixelAspectRatio(((double) yResolution) / xResolution);
// Annotations from every extension are gathered into one list and attached to the page image.
FISTdocImage image;
image = addCreatedRaster();
if (image != null) {
 Vector list = null;
 if (itsExtensions != null) {
  for (int ii=0; ii < itsExtensions.size(); ii++) {
   Vector vector;
   vector = ((TiffFISTdocLoadExtension) itsExtensions.elementAt(ii)).getAnnotations();
   if (vector != null) {
    for (int jj=0; jj < vector.size(); jj++) {
     if (list == null)
      list = new Vector();
     list.addElement(vector.elementAt(jj));
    }
   }
  }
 }
 if (list != null)
  addLoadedAnnots(image, list);
}
}






/**
 * The id and extension vectors are created together on first use and stay index-aligned.
 */
public void addTiffExtension(int id, TiffFISTdocLoadExtension ext) {
if (itsExtensions == null) {
 ref(itsExtensionTagIds = new IntFISTvector());
 itsExtensions = new Vector();
}
itsExtensionTagIds.addElement(id);
itsExtensions.addElement(ext);
}






/**
 * Drops this loader's references before the base class cleans up.
 */
protected void localDestroy() {
savedTables = null;
itsFFcompression = null;
itsExtensionTagIds = null;
itsExtensions = null;
super.localDestroy();
}

}
