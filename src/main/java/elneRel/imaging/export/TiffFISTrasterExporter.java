/*
 * Writes one or more rasters as a multi-page TIFF stream. exportRasters writes the byte-order mark
 * and the 42 header word, then calls prepareTags for each page; prepareTags compresses the raster
 * strip by strip and collects every directory entry, with its data, into itsTags in ascending tag
 * order. exportRasters then gives each tag its file offset and writes the directory with writeTags
 * and the out-of-line values and strip bytes with writeData, in the order set by
 * itsWriteDataBeforeTags, linking each page's directory to the next. itsTags holds one page at a
 * time; dumpTags empties it after that page is written, while the following page is prepared into
 * a separate list.
 */
package elneRel.imaging.export;

import elneRel.ByteFISTbuffer;
import elneRel.FISTprogress;
import elneRel.compress.BaseFISTcompressor;
import elneRel.compress.CcittFISTcompressor;
import elneRel.compress.LzwFISTcompressor;
import elneRel.compress.NullFISTcompressor;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterSet;

import java.util.Vector;

/**
 * 
 * Exports rasters in TIFF image file format.
 * 
 */
public class TiffFISTrasterExporter extends BaseFISTrasterExporter {
	/**
	 * 
	 * The tags.
	 */
	private Vector itsTags = new Vector();

	/**
	 * 
	 * Flag indicating old filetype.
	 */
	private boolean itsOldFileType;
	/**
	 * 
	 * Flag indicating tags after data.
	 */
	private boolean itsWriteDataBeforeTags;
	/**
	 * 
	 * Flag indicating use of CCITT Group 3 instead of Group 4 fax compression.
	 */
	private boolean itsCcittUseGroup3;
	/**
	 * 
	 * Flag indicating use of the LZW compression algorithm.
	 */
	private boolean itsUseLZW; // for bitonal, uses CCITT Group 4, no fill bits,
								// no byte align
	// for grayscale, 8bit, uses LZW + predictor.
	// for rgb, 24bit, uses LZW + predictor.
	/**
	 * 
	 * Coerced orientation.
	 */
	private int itsCoercedOrientation = -1;
	
	/**
	 * 
	 * Constructor.
	 */
	public TiffFISTrasterExporter() {
		// The flags below are read by prepareTags and exportRasters on every page. LZW is on by
		// default but affects only the non-bitonal formats, because bitonal strips always use
		// CCITT.
		super("tif", "Image/tiff", true);
		itsOldFileType = false;
		itsWriteDataBeforeTags = false;
		itsCcittUseGroup3 = false;
		itsUseLZW = true;
	}

	/**
	 * set old file type flag.
	 * 
	 * @param aOldFileType
	 *            File type to set.
	 */
	public void setOldFileType(boolean aOldFileType) {
		itsOldFileType = aOldFileType;
	}

	/**
	 * get old file type flag.
	 * 
	 * @return Returns old file type flag.
	 */
	public boolean getOldFileType() {
		return itsOldFileType;
	}

	/**
	 * set write data before tags.
	 * 
	 * @param aWriteDataBeforeTags write data before tags.
	 */
	public void setWriteDataBeforeTags(boolean aWriteDataBeforeTags) {
		itsWriteDataBeforeTags = aWriteDataBeforeTags;
	}

	/**
	 * get write data before tags flag.
	 * 
	 * @return Returns write data before tags flag.
	 */
	public boolean getWriteDataBeforeTags() {
		return itsWriteDataBeforeTags;
	}

	/**
	 * set ccitt group 3 use.
	 * 
	 * @param aCcittUseGroup3 ccitt group 3 use.
	 */
	public void setCcittUseGroup3(boolean aCcittUseGroup3) {
		itsCcittUseGroup3 = aCcittUseGroup3;
	}

	/**
	 * 
	 * get ccitt group 3 use flag.
	 * 
	 * @return Returns Ccitt group 3 flag.
	 */
	public boolean getCcittUseGroup3() {
		return itsCcittUseGroup3;
	}

	/**
	 * set lzw use.
	 * 
	 * @param aUseLZW lzw use
	 */
	public void setUseLZW(boolean aUseLZW) {
		itsUseLZW = aUseLZW;
	}

	/**
	 * get LZW use.
	 * 
	 * @return Returns LZW use.
	 */
	public boolean getUseLZW() {
		return itsUseLZW;
	}

	/**
	 * co-ercive Tiff orientation.
	 * 
	 * @param aOrientation
	 *            orientation to force; values of 0 or less use the default.
	 */
	public void coerceTiffOrientation(int aOrientation) {
		// Only values above zero take effect; otherwise prepareTags writes orientation 1.
		itsCoercedOrientation = aOrientation;
	}

	/**
	 * write tags.
	 * 
	 */
	private void writeTags() {
		// Emits the directory as a count word followed by 12 bytes per tag: id, type, count and a
		// four-byte value field. Each tag must already carry the calc_offset set by the layout
		// pass in exportRasters, and the list must be sorted, which addTag ensures.
		int count = itsTags.size();

		writeWord(count);
		for (int idx = 0; idx < count; idx++) {
			TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) itsTags
					.elementAt(idx);
			int unival_out = -1;

			writeWord(tag.tagId);
			writeWord(tag.dataType);
			writeDWord(tag.dataCount);

			// A single SHORT fills the first two bytes of the value field, and a zero word pads
			// the rest. A single LONG fills the field whole. Every other tag points to its data
			// through calc_offset.
			if (tag.dataType == 3 && tag.dataCount == 1) {
				writeWord(tag.unival);
				writeWord(0);
			} else if (tag.dataType == 4 && tag.dataCount == 1) {
				writeDWord(tag.unival);
			} else {
				writeDWord(tag.calc_offset);
			}
		}
	}

	/**
	 * write data.
	 * 
	 * @param aCount
	 *          position to pad the output up to
	 */
	private void writeData(int aCount) {
		// Writes each tag's out-of-line data at the calc_offset computed in exportRasters, padding
		// with zeros up to it. This padding realizes the even-offset rounding done during layout.
		int count = itsTags.size();
		Vector defsave = new Vector();

		for (int idx = 0; idx < count; idx++) {
			TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) itsTags
					.elementAt(idx);

			while (getPos() < tag.calc_offset) {
				writeC(0x00);
			}

			// A RATIONAL is written as numerator then denominator, the 8 bytes the layout reserved
			// for it.
			if (tag.dataType == 5) { // RATIONAL
				writeDWord(tag.unival);
				writeDWord(tag.unival_denom);
			}

			if (tag.byte_array != null) {
				writeBytes(tag.byte_array);
			}

			if (tag.short_array != null) {
				for (int iter = 0; iter < tag.short_array.length; iter++) {
					writeWord(tag.short_array[iter]);
				}
			}

			if (tag.int_array != null) {
				for (int iter = 0; iter < tag.int_array.length; iter++) {
					writeDWord(tag.int_array[iter]);
				}
			}

			// For a chunk tag, only the table of chunk offsets goes here, and only when there are
			// two or more chunks; a single chunk's offset sits in the directory entry via unival.
			// The chunk bytes follow all tag data, matching the layout, so the tag is saved for
			// the second loop.
			if (tag.byte_chunks != null) {
				if (tag.byte_chunks.length > 1) {
					for (int iter = 0; iter < tag.byte_chunks.length; iter++) {
						writeDWord(tag.calc_chunk_offsets[iter]);
					}
				}
				defsave.addElement(tag);
			}
		}

		for (int idx = 0; idx < defsave.size(); idx++) {
			TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) defsave
					.elementAt(idx);

			if (tag.byte_chunks != null) {
				for (int iter = 0; iter < tag.byte_chunks.length; iter++) {
					// A null chunk, from a strip that produced no rows, has no bytes and offset 0,
					// so it is skipped.
					if (tag.byte_chunks[iter] == null) {
						continue;
					}

					while (getPos() < tag.calc_chunk_offsets[iter]) {
						writeC(0x00);
					}

					writeBytes(tag.byte_chunks[iter]);
				}
			}
		}

		// Pads to aCount, the end of the laid-out data, so the next directory starts where its
		// link says.
		while (getPos() < aCount) {
			writeC(0x00);
		}
	}

	/**
	 * add a tag.
	 * 
	 * @param aTag
	 *          tag to add.
	 */
	// NOTE: keeps the tags sorted by ascending tag id.
	protected void addTag(TiffFISTrasterExporterTag aTag) {
		// Linear insertion: aTag goes before the first tag with a greater id, so equal ids keep
		// arrival order. For example, inserting 262 into 256, 258, 277 gives 256, 258, 262, 277.
		// Null entries are passed over.
		int count = itsTags.size();

		for (int idx = 0; idx < count; idx++) {
			TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) itsTags
					.elementAt(idx);

			if (tag == null) {
				continue;
			}
			if (tag.tagId > aTag.tagId) {
				itsTags.insertElementAt(aTag, idx);
				return;
			}
		}

		itsTags.addElement(aTag);
	}

	/**
	 * get rid of tags.
	 * 
	 */
	protected void dumpTags() {
		// Drops references to all tag data, including each strip chunk, before emptying the list.
		// exportRasters calls this after each page is written and when preparing a page fails.
		int count = itsTags.size();

		for (int idx = 0; idx < count; idx++) {
			TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) itsTags
					.elementAt(idx);

			if (tag == null) {
				continue;
			}
			if (tag.byte_array != null) {
				tag.byte_array = null;
			}
			if (tag.short_array != null) {
				tag.short_array = null;
			}
			if (tag.int_array != null) {
				tag.int_array = null;
			}
			if (tag.byte_chunks != null) {
				for (int iter = 0; iter < tag.byte_chunks.length; iter++) {
					if (tag.byte_chunks[iter] != null) {
						tag.byte_chunks[iter] = null;
					}
				}
				tag.byte_chunks = null;
			}
		}

		itsTags.removeAllElements();
	}

	/**
	 * prepare tags.
	 * 
	 * @param aRaster
	 *          raster to prepare tags for
	 * @param aAssoc
	 *          associative data
	 * @param aIsFirst
	 *          flag indicating whether this is the first raster
	 * @return Return true if success.
	 */
	protected boolean prepareTags(FISTraster aRaster, Object aAssoc,
			boolean aIsFirst) {
		// Builds one page's tags in itsTags and compresses its strips. Once startStrip returns a
		// raster, every exit calls finishStrip, so the two calls stay paired.
		FISTprogress progress = getPageProgress();
		int I;
		int x;
		int w;
		int y;
		int h;
		int i_out;
		int format;

		w = aRaster.getWidth();
		h = aRaster.getHeight();

		// Bad sizes are rejected before startStrip, so there is no strip to finish.
		if (w <= 0 || h <= 0) {
			errorMsg("export failed - source dimensions.");
			return false;
		}

		FISTraster raster = startStrip(aRaster, aAssoc);
		if (raster == null) {
			return false;
		}

		format = raster.getFormat();

		if (format <= 0) {
			errorMsg("export failed - source format.");
			finishStrip();
			return false;
		}

		addTag(new TiffFISTrasterExporterTag(305, "Example Imaging Toolkit"));

		if (itsOldFileType) {
			// The old-style entry is a SHORT, 1 for the first page and 3 after it; the newer entry
			// is a LONG, 0 for the first page and 2 after it.
			addTag(new TiffFISTrasterExporterTag(255, (short) (aIsFirst ? 1 : 3)));
		} else {
			addTag(new TiffFISTrasterExporterTag(254, aIsFirst ? 0 : 2));
		}

		addTag(new TiffFISTrasterExporterTag(256, (short) w));
		addTag(new TiffFISTrasterExporterTag(257, (short) h));

		boolean predictor = false;

		// Bitonal rasters are detected by class, not by format, and take precedence over the
		// format checks below. They always use CCITT: Group 3 with tag 292 set to 4, or Group 4
		// with tag 293 set to 0.
		if (raster instanceof BitFISTraster) {
			addTag(new TiffFISTrasterExporterTag(277, (short) 1));
			addTag(new TiffFISTrasterExporterTag(258, (short) 1));
			if (itsCcittUseGroup3) {
				addTag(new TiffFISTrasterExporterTag(259, (short) 3));
				addTag(new TiffFISTrasterExporterTag(292, (int) 0x00000004)); // fill
																				// bits
			} else {
				addTag(new TiffFISTrasterExporterTag(259, (short) 4));
				addTag(new TiffFISTrasterExporterTag(293, (int) 0));
			}
			i_out = 0;

			// Polarity is read from aRaster, the raster passed in, not from the strip raster.
			// i_out becomes 1 when the zero-bit pixel value's white distance exceeds the one-bit
			// value's; otherwise, or when aRaster is not a BitFISTraster, it stays 0.
			if (aRaster instanceof BitFISTraster) {
				int mask = aRaster.getFormat();
				BitFISTraster bits = (BitFISTraster) aRaster;

				int white_intensity0 = FISTimagingUtils.calcWhiteDist(mask,
						bits.getZeroPixVal());
				int white_intensity1 = FISTimagingUtils.calcWhiteDist(mask,
						bits.getOnePixVal());

				if (white_intensity0 > white_intensity1) {
					i_out = 1;
				}
			}

			addTag(new TiffFISTrasterExporterTag(262, (short) i_out));
			addTag(new TiffFISTrasterExporterTag(266, (short) 1));
			addTag(new TiffFISTrasterExporterTag(280, (short) 0));
			addTag(new TiffFISTrasterExporterTag(281, (short) 1));
			addTag(new TiffFISTrasterExporterTag(284, (short) 1));
		} else if (format == 100) {
			addTag(new TiffFISTrasterExporterTag(277, (short) 1));
			addTag(new TiffFISTrasterExporterTag(258, (short) 8));
			addTag(new TiffFISTrasterExporterTag(262, (short) 1));
			addTag(new TiffFISTrasterExporterTag(259,
					(short) (itsUseLZW ? 5 : 1)));
			if (itsUseLZW) {
				predictor = true;
				addTag(new TiffFISTrasterExporterTag(317,
						(short) (predictor ? 2 : 1)));
			}
			addTag(new TiffFISTrasterExporterTag(280, (short) 0));
			addTag(new TiffFISTrasterExporterTag(281, (short) 255));
			addTag(new TiffFISTrasterExporterTag(284, (short) 1));
		} else if (format == 1) {
			addTag(new TiffFISTrasterExporterTag(277, (short) 3));
			short[] bits = { (short) 8, (short) 8, (short) 8 };
			addTag(new TiffFISTrasterExporterTag(258, bits));
			addTag(new TiffFISTrasterExporterTag(262, (short) 2));
			addTag(new TiffFISTrasterExporterTag(259,
					(short) (itsUseLZW ? 5 : 1)));
			if (itsUseLZW) {
				predictor = true;
				addTag(new TiffFISTrasterExporterTag(317,
						(short) (predictor ? 2 : 1)));
			}
			addTag(new TiffFISTrasterExporterTag(284, (short) 1));
		} else if (format == 4 || format == 5) {
			addTag(new TiffFISTrasterExporterTag(277, (short) 4));
			short[] bits = { (short) 8, (short) 8, (short) 8, (short) 8 };
			addTag(new TiffFISTrasterExporterTag(258, bits));
			addTag(new TiffFISTrasterExporterTag(262, (short) 5));
			addTag(new TiffFISTrasterExporterTag(259,
					(short) (itsUseLZW ? 5 : 1)));
			if (itsUseLZW) {
				predictor = true;
				addTag(new TiffFISTrasterExporterTag(317,
						(short) (predictor ? 2 : 1)));
			}
			addTag(new TiffFISTrasterExporterTag(284, (short) 1));
		} else {
			// Any other non-bitonal format fails this page after closing the strip.
			finishStrip();
			return false;
		}

		if (itsCoercedOrientation > 0) {
			addTag(new TiffFISTrasterExporterTag(274, (short) itsCoercedOrientation));
		} else {
			addTag(new TiffFISTrasterExporterTag(274, (short) 1));
		}

		double oldDPI = raster.getDPI();
		double newDPI = getCoercedDPI();
		double dpi = oldDPI;

		if (newDPI > 0) {
			dpi = newDPI;
		}
		// A coerced DPI above zero overrides the raster's; when neither is above zero, no
		// resolution tags are written. The aspect ratio lowers one axis: DPI 200 with ratio 2
		// gives x 100 and y 200, and with ratio 0.5 gives x 200 and y 100.
		if (dpi > 0) {
			double dpix = dpi;
			double dpiy = dpi;
			double ratio = raster.getPixelAspectRatio();

			if (ratio > 1.0) {
				dpix /= ratio;
			} else if (ratio < 1.0 && ratio > 0.0) {
				dpiy *= ratio;
			}

			// The unit tag is added only for the newer file type.
			if (!itsOldFileType) {
				addTag(new TiffFISTrasterExporterTag(296, (short) 2));
			}

			// Each value is a RATIONAL over 1, so fractional DPI is truncated; for example, 199.7
			// becomes 199.
			addTag(new TiffFISTrasterExporterTag(282, (int) dpix, 1));
			addTag(new TiffFISTrasterExporterTag(283, (int) dpiy, 1));
		}

		// There is one chunk slot and one length per strip, as counted by getNumStrips.
		addTag(new TiffFISTrasterExporterTag(278, getStripH()));

		int nstrips = getNumStrips();
		byte[][] data_chunks = new byte[nstrips][];
		int[] data_chunk_lengths = new int[nstrips];

		// Between setIntercept(data) and setIntercept(null), the writes below go into this buffer
		// through the attached compressor. The buffer is reset for each strip and copied out
		// afterwards, so each chunk holds exactly one strip.
		ByteFISTbuffer data = new ByteFISTbuffer();
		ref(data);
		setIntercept(data);

		if (progress != null) {
			progress.start(nstrips);
		}

		int strip;
		for (strip = 0; strip < nstrips; strip++) {
			data.reset();

			I = getStripI();

			int rows = readyStrip();
			// When no rows are ready, the loop ends early. Later slots stay null with length 0;
			// the layout gives them offset 0 and writeData skips them.
			if (rows <= 0) {
				break;
			}

			// A new compressor is made for each strip. Group 3 strips also get fill bits and byte
			// alignment, while Group 4 uses neither.
			if (raster instanceof BitFISTraster) {
				CcittFISTcompressor ccitt = new CcittFISTcompressor(
						itsCcittUseGroup3 ? 3 : 4);

				if (itsCcittUseGroup3) {
					ccitt.setFillBits(true);
					ccitt.setByteAlign(true);
				}
				attachCompressor(ccitt);

				BitFISTraster bits = (BitFISTraster) raster;

				int bufferintwidth = bits.getBitBufferLineInts();
				int offset = bits.getBitBufferOffset() + I * bufferintwidth;

				ccitt.compressBits(w, rows, bits.getBitBuffer(), offset,
						bufferintwidth);
				ccitt.endStrip();
			} else if (format == 100) {
				BaseFISTcompressor cmpr;

				if (itsUseLZW) {
					cmpr = new LzwFISTcompressor();
					((LzwFISTcompressor) cmpr).setTiffMode(true);
				} else {
					cmpr = new NullFISTcompressor();
				}

				attachCompressor(cmpr);

				for (y = 0; y < rows; y++) {
					// Horizontal differencing: each byte is the sample minus the previous sample
					// in the row, modulo 256, and last += diff keeps last equal to the current
					// sample. For example, row values 10, 13, 7 are written as 10, 3, 250. last
					// restarts at 0 on every row.
					if (predictor) {
						int last = 0;

						for (x = 0; x < w; x++) {
							int current = raster.getPixel(x, I + y);
							current &= 0x000000ff;

							int diff = current - last;
							writeC(diff & 0xff);
							last += diff;
						}
					} else {
						for (x = 0; x < w; x++) {
							int litval = raster.getPixel(x, I + y);
							litval &= 0x000000ff;
							writeC(litval);
						}
					}
				}
			} else if (format == 1) {
				BaseFISTcompressor cmpr;

				if (itsUseLZW) {
					cmpr = new LzwFISTcompressor();
					((LzwFISTcompressor) cmpr).setTiffMode(true);
				} else {
					cmpr = new NullFISTcompressor();
				}

				attachCompressor(cmpr);

				for (y = 0; y < rows; y++) {
					if (predictor) {
						int last_r = 0;
						int last_g = 0;
						int last_b = 0;

						for (x = 0; x < w; x++) {
							int current = raster.getPixel(x, I + y);
							int diff;

							// R, G and B are taken from bits 16, 8 and 0, and each is differenced
							// against its own previous value in the row.
							diff = ((current >> 16) & 0xff) - last_r;
							writeC(diff & 0xff);
							last_r += diff;

							diff = ((current >> 8) & 0xff) - last_g;
							writeC(diff & 0xff);
							last_g += diff;

							diff = (current & 0xff) - last_b;
							writeC(diff & 0xff);
							last_b += diff;
						}
					} else {
						for (x = 0; x < w; x++) {
							int litval = raster.getPixel(x, I + y);
							writeC((litval >> 16) & 0x000000ff);
							writeC((litval >> 8) & 0x000000ff);
							writeC(litval & 0x000000ff);
						}
					}
				}
			} else if (format == 4 || format == 5) {
				BaseFISTcompressor cmpr;

				if (itsUseLZW) {
					cmpr = new LzwFISTcompressor();
					((LzwFISTcompressor) cmpr).setTiffMode(true);
				} else {
					cmpr = new NullFISTcompressor();
				}

				attachCompressor(cmpr);

				for (y = 0; y < rows; y++) {
					if (predictor) {
						int last_a = 0;
						int last_r = 0;
						int last_g = 0;
						int last_b = 0;

						for (x = 0; x < w; x++) {
							int current = raster.getPixel(x, I + y);
							int diff;

							// The four channels are written from the high byte down, each
							// differenced separately, in the same order as the unpredicted path.
							diff = ((current >> 24) & 0xff) - last_a;
							writeC(diff & 0xff);
							last_a += diff;

							diff = ((current >> 16) & 0xff) - last_r;
							writeC(diff & 0xff);
							last_r += diff;

							diff = ((current >> 8) & 0xff) - last_g;
							writeC(diff & 0xff);
							last_g += diff;

							diff = (current & 0xff) - last_b;
							writeC(diff & 0xff);
							last_b += diff;
						}
					} else {
						for (x = 0; x < w; x++) {
							int litval = raster.getPixel(x, I + y);
							writeC((litval >> 24) & 0x000000ff);
							writeC((litval >> 16) & 0x000000ff);
							writeC((litval >> 8) & 0x000000ff);
							writeC(litval & 0x000000ff);
						}
					}
				}
			}

			// Each strip's compressor is detached before its bytes are copied out of data.
			removeCompressor();

			data_chunks[strip] = data.makeSingleArray();
			if (data_chunks[strip] != null) {
				data_chunk_lengths[strip] = data_chunks[strip].length;
			}

			if (progress != null) {
				progress.increment();
			}
		}

		setIntercept(null);
		deref(data);

		// Their offsets are not known yet; exportRasters assigns them during layout. addTag places
		// 273 before 279 whatever order they are added in.
		addTag(new TiffFISTrasterExporterTag(279, data_chunk_lengths));
		addTag(new TiffFISTrasterExporterTag(273, data_chunks));

		finishStrip();
		return true;
	}

	/**
	 * is it ok to export directly.
	 * 
	 * @param aRaster
	 * raster to check
	 * @return Returns true if it is ok to export directly..
	 */
	@Override
	protected boolean canExportDirect(FISTraster aRaster) {
		// A bit raster can be exported directly only when it has a bit buffer, since prepareTags
		// compresses straight from that buffer.
		if (aRaster instanceof BitFISTraster) {
			return (((BitFISTraster) aRaster).getBitBuffer() != null);
		}
		return true;
	}

	/**
	 * translate format of given integer value.
	 * 
	 * @param aFormat
	 * format to translate 
	 * @return Returns translated format.
	 */
	@Override
	protected int exportFormat(int aFormat) {
		// Formats 1, 4, 5 and 100, the ones prepareTags writes, pass through unchanged; any other
		// format becomes 1, so 7 maps to 1.
		switch (aFormat) {
		case 1:
		case 4:
		case 5:
		case 100:
			return aFormat;
		}
		return 1;
	}

	/**
	 * export given raster set.
	 * 
	 * @param aRasterSet
	 *          Rasters to export
	 * @return Return true if success.
	 */
	@Override
	protected boolean exportRasters(FISTrasterSet aRasterSet) {
		// If the first page fails to prepare, nothing is written and false is returned. A later
		// page that fails only ends the file.
		FISTraster raster = aRasterSet.waitNextRaster();
		Object assoc = aRasterSet.getAssoc();

		if (raster == null) {
			return false;
		}

		if (!prepareTags(raster, assoc, true)) {
			return false;
		}

		// In tags-first mode, the first directory offset follows right after the 42 word: getPos()
		// + 4 points just past that field.
		if (getBigEndian()) {
			writeC('M');
			writeC('M');
		} else {
			writeC('I');
			writeC('I');
		}

		writeWord(42);

		if (!itsWriteDataBeforeTags) {
			writeDWord(getPos() + 4);
		}

		for (;;) {
			int count = itsTags.size();
			int tag_offset;
			Vector defsave;

			// Layout pass. In tags-first mode, data starts after the directory: 2 bytes for the
			// count, 12 per entry and 4 for the next-page link, so 10 tags starting at position 8
			// give 8 + 2 + 120 + 4 = 134. In data-first mode, data starts after the 4-byte pointer
			// written below.
			if (itsWriteDataBeforeTags) {
				tag_offset = getPos() + 4;
			} else {
				tag_offset = getPos() + 2 + count * 12 + 4;
			}

			defsave = new Vector();

			for (int idx = 0; idx < count; idx++) {
				TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) itsTags
						.elementAt(idx);
				// Every tag gets a calc_offset, but writeTags uses it only when the value does not
				// fit the entry. Single SHORTs and LONGs add no bytes here.
				tag.calc_offset = tag_offset;
				if (tag.dataType == 5) {
					tag_offset += 8;
				}
				if (tag.byte_array != null) {
					tag_offset += tag.byte_array.length;
				}
				if (tag.short_array != null) {
					tag_offset += tag.short_array.length * 2;
				}
				if (tag.int_array != null) {
					tag_offset += tag.int_array.length * 4;
				}
				if (tag.byte_chunks != null) {
					if (tag.byte_chunks.length > 1) {
						tag_offset += tag.byte_chunks.length * 4;
					}
					defsave.addElement(tag);
				}
				// Each tag's data and each chunk start on an even offset: an odd end is rounded
				// up, and writeData fills the gap with zeros.
				if ((tag_offset & 1) != 0) {
					tag_offset++;
				}
			}

			// Strip chunks are placed after all tag data, in the same order writeData writes them.
			for (int idx = 0; idx < defsave.size(); idx++) {
				TiffFISTrasterExporterTag tag = (TiffFISTrasterExporterTag) defsave
						.elementAt(idx);
				if (tag.byte_chunks == null) {
					continue;
				}
				tag.calc_chunk_offsets = new int[tag.byte_chunks.length];
				for (int iter = 0; iter < tag.byte_chunks.length; iter++) {
					if (tag.byte_chunks[iter] != null) {
						tag.calc_chunk_offsets[iter] = tag_offset;
						tag_offset += tag.byte_chunks[iter].length;
						if ((tag_offset & 1) != 0) {
							tag_offset++;
						}
					} else {
						tag.calc_chunk_offsets[iter] = 0;
					}
				}
				// With one strip, the entry holds the chunk offset directly in unival, which
				// writeTags writes as a single LONG.
				if (tag.byte_chunks.length == 1) {
					tag.unival = tag.calc_chunk_offsets[0];
				}
			}

			raster = aRasterSet.waitNextRaster();
			assoc = aRasterSet.getAssoc();

			// The next page's tags are prepared before this IFD is written. A later page that
			// fails preparation makes this the last page, and true is still returned, because the
			// pages already written form a complete file.
			Vector pageTags = itsTags;
			Vector nextTags = new Vector();
			if (raster != null) {
				// prepareTags adds to itsTags, so itsTags points at the new list during the call
				// and is restored afterwards. On failure, dumpTags clears only that new list.
				itsTags = nextTags;
				if (!prepareTags(raster, assoc, false)) {
					dumpTags();
					raster = null;
				}
				itsTags = pageTags;
			}

			// In data-first mode, the dword written here points to this directory, at tag_offset
			// after the data. It also serves as the previous page's next link, because that
			// directory ended without one. After the last page, a zero link closes the chain.
			if (itsWriteDataBeforeTags) {
				writeDWord(tag_offset);
				writeData(tag_offset);
				writeTags();
				if (raster == null) {
					writeDWord(0);
				}
			} else {
				writeTags();
				if (raster != null) {
					// tag_offset is where the next page's data starts. The next pass lays out
					// that page from the same position, so this link stays valid.
					writeDWord(tag_offset);
				} else {
					writeDWord(0);
				}
				// In tags-first mode, the data follows the directory and is padded to tag_offset,
				// exactly where the next directory is laid out.
				writeData(tag_offset);
			}

			// This page's tags are cleared once it is written; the next page's tags are in
			// their own list, prepared above.
			dumpTags();

			FISTprogress doc_progress = getDocProgress();
			if (doc_progress != null) {
				doc_progress.increment();
			}

			// With no next page, or after a failed prepare, the loop ends once this page is
			// written.
			if (raster == null) {
				break;
			}

			// The next page's tags were already prepared above.
			itsTags = nextTags;
		}

		return true;
	}
}
