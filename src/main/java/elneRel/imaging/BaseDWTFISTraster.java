/*
 * Stores an image as a grid of tiles, each holding a wavelet pyramid per channel, and rebuilds
 * pixels from it on request. setTileDims must come first, since the grid is laid out once from
 * those sizes. createChannel registers up to four channels, and setBand and
 * setTileChannelTransformation then fill tiles that are made on first use. Band 0 is kept as
 * dequantized floats, and the detail bands are stored compressed by the raster library.
 * sharedGetPixels rebuilds each tile by combining detail bands onto band 0 until the channel's
 * size is reached. It then either hands the channels to a channel destination or blits them into a
 * tile-sized buffer that is copied out.
 */
package elneRel.imaging;

import elneRel.FISTarray;
import elneRel.FISTresources;

/**
 * Base imaging strategy for DWT rasters.  It is written with
 * setTileChannelTransformation and setBand.  Use setTileDims to set the tile
 * width and height, which determine how many rows and columns of tiles there
 * will be.  Use createChannel to register the channels that will be stored.
 */

public class BaseDWTFISTraster extends BaseFISTraster
implements FISTtiledSource, ReducibleFISTraster {
	/**
	 * Tile size; -1 until setTileDims is called, and getTileWidth and getTileHeight report it as
	 * is.
	 */
	private int itsTileW = -1;
	private int itsTileH = -1;

	/**
	 * Count of registered channels; the parallel arrays below have room for four, indexed by
	 * registration order.
	 */
	private int itsNumChannels;
	private int itsChannels[];
	private int itsChannelShifts[];
	private int itsChannelHscales[];
	private int itsChannelVscales[];

	/**
	 * Row-major tile grid, allocated on the first getMakeTile call; its slots stay null until a
	 * tile is touched.
	 */
	private BaseDWTFISTrasterTile itsTiles[] = null;
	private int itsTileRows;
	private int itsTileCols;

	/**
	 * Scratch buffer for compressing detail bands, reused across setBand calls and grown only when
	 * too small.
	 */
	private int itsCompressWorkBuf[] = null;

	/**
	 * Fallback buffers used when no FISTresources buffer is available, kept between calls.
	 */
	private float itsTileBuf[] = null;
	private int itsIntDestBuf[] = null;
	private byte itsByteDestBuf[] = null;

	protected BaseDWTFISTraster (int w, int h, int format) {
		super(w, h, format);

		itsNumChannels = 0;
		itsChannels = new int[4];
		itsChannelShifts = new int[4];
		itsChannelHscales = new int[4];
		itsChannelVscales = new int[4];
	}

	/**
	 * Returns the next free slot, or -1 when all four are taken or after localDestroy has cleared
	 * the array.
	 */
	protected int newChannel () {
		if (itsChannels == null || itsNumChannels >= itsChannels.length) {
			return -1;
		}
		return itsNumChannels++;
	}

	protected int getChannelIndex (int channel) {
		int i;

		for (i = 0; i < itsNumChannels; i++) {
			if (channel == itsChannels[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Lays out the grid on first call, rows = ceil(height / tileH) and cols = ceil(width / tileW),
	 * so width 1000 with tileW 256 gives 4 columns.
	 */
	protected BaseDWTFISTrasterTile getMakeTile (int tileIndex) {
		int tileX, tileY, tileW, tileH, W, H;

		if (itsTiles == null) {
			itsTileRows = (getHeight() + itsTileH - 1) / itsTileH;
			itsTileCols = (getWidth() + itsTileW - 1) / itsTileW;

			// An empty grid yields no tile, and the grid array stays unallocated.
			if (itsTileRows <= 0 || itsTileCols <= 0) {
				return null;
			}

			itsTiles = new BaseDWTFISTrasterTile[itsTileRows * itsTileCols];
		}

		if (tileIndex < 0 || tileIndex >= itsTiles.length) {
			return null;
		}

		if (itsTiles[tileIndex] == null) {
			// The tile is passed the current channel count, so channels should be created before
			// the first tile is made.
			itsTiles[tileIndex] = new BaseDWTFISTrasterTile(itsNumChannels);
			// Index 5 in a 4-column grid maps to column 1, row 1, so with 256-pixel tiles it
			// starts at (256,256).
			tileX = (tileIndex % itsTileCols) * itsTileW;
			tileY = (tileIndex / itsTileCols) * itsTileH;
			W = getWidth();
			H = getHeight();

			// Edge tiles are cut to the image: the last column at x 768 of a 1000-wide image is
			// 232 wide.
			tileW = (tileX + itsTileW > W) ? (W - tileX) : itsTileW;
			tileH = (tileY + itsTileH > H) ? (H - tileY) : itsTileH;

			itsTiles[tileIndex].x = tileX;
			itsTiles[tileIndex].y = tileY;
			itsTiles[tileIndex].w = tileW;
			itsTiles[tileIndex].h = tileH;
		}

		return itsTiles[tileIndex];
	}

	/**
	 * Returns 2 on every path, including when nothing is drawn; scale is the reduction factor from
	 * nearestReduction.
	 */
	protected int sharedGetPixels (int x, int y, int w, int h, int scale, FISTrasterDest destObj, int dest_x, int dest_y, FISTresources res) {
		int dest_w, dest_h, tile_w, tile_h, c_i, tile_i, band_i;
		int offset_x, offset_y, b_x, b_y;
		BaseDWTFISTrasterTile tile;
		BaseDWTFISTrasterBand band, band1, band2, band3;
		float band_data[];
		float src_data[];
		float combine_buf[];
		int b_w, b_h, b_wc, b_hc, b_w_sh, dwt_level, dwt_min, dwt_max;
		int dwt_xform;
		byte b_byte[] = null;
		int b_int[] = null;
		FISTchannelDest channelObj = null;
		FISTrasterLib lib;

		// Clip region at zero
		if (x < 0) {
			// Moves the destination by the reduced amount: x -10 at scale 2 shortens w by 10 and
			// advances dest_x by 5.
			w += x;
			if (scale > 1) {
				dest_x -= x / scale;
			} else {
				dest_x -= x;
			}
			x = 0;
		}
		if (y < 0) {
			h += y;
			if (scale > 1) {
				dest_y -= y / scale;
			} else {
				dest_y -= y;
			}
			y = 0;
		}

		// Clip region at W, H
		if (x + w > itsWidth) {
			w = itsWidth - x;
		}
		if (y + h > itsHeight) {
			h = itsHeight - y;
		}

		lib = getRasterLib();

		if (w <= 0 || h <= 0 || lib == null) {
			return 2;
		}

		// Float buffer large enough for one tile.
		if (res != null) {
			// A named shared buffer is preferred; the owned one below is used only when none is
			// available.
			combine_buf = res.getFloatBuffer("dwt_tile_buf", itsTileW * itsTileH);
		} else {
			combine_buf = null;
		}

		if (combine_buf == null) {
			// Keep the tile buffer and only reallocate it when it is too small.
			if (itsTileBuf != null && itsTileBuf.length < itsTileW * itsTileH) {
				deleteArray(itsTileBuf);
				itsTileBuf = null;
			}
			if (itsTileBuf == null) {
				itsTileBuf = newFloatArray(itsTileW * itsTileH);
			}
			combine_buf = itsTileBuf;
		}

		// A channel destination takes the DWT channels directly; other
		// destinations are given pixels through a tile-sized buffer.
		if (destObj instanceof FISTchannelDest && ((FISTchannelDest) destObj).wantsDWTchannels(itsFormat)) {
			channelObj = (FISTchannelDest) destObj;
		} else if (destObj instanceof IntFISTrasterDest) {
			if (res != null) {
				b_int = res.getIntBuffer("dwt_dest_buf", itsTileW * itsTileH);
			}
			if (b_int == null) {
				if (itsIntDestBuf != null && itsIntDestBuf.length < itsTileW * itsTileH) {
					deleteArray(itsIntDestBuf);
					itsIntDestBuf = null;
				}
				if (itsIntDestBuf == null) {
					itsIntDestBuf = newIntArray(itsTileW * itsTileH);
				}
				b_int = itsIntDestBuf;
			}
		} else if (destObj instanceof ByteFISTrasterDest) {
			if (res != null) {
				b_byte = res.getByteBuffer("dwt_dest_buf", itsTileW * itsTileH);
			}
			if (b_byte == null) {
				if (itsByteDestBuf != null && itsByteDestBuf.length < itsTileW * itsTileH) {
					deleteArray(itsByteDestBuf);
					itsByteDestBuf = null;
				}
				if (itsByteDestBuf == null) {
					itsByteDestBuf = newByteArray(itsTileW * itsTileH);
				}
				b_byte = itsByteDestBuf;
			}
		}

		if (channelObj != null) {
			dest_w = w;
			dest_h = h;
			if (scale > 1) {
				// Destination size is rounded up at the reduced scale, so 101 pixels at scale 2
				// gives 51.
				dest_w = (dest_w + scale - 1) / scale;
				dest_h = (dest_h + scale - 1) / scale;
			}
			channelObj.startDWTchannels(dest_x, dest_y, dest_w, dest_h);
		}

		// Loop over each tile, and then over each channel of the tile.
		for (tile_i = 0; itsTiles != null && tile_i < itsTiles.length; tile_i++) {
			tile = itsTiles[tile_i];
			if (tile == null) {
				continue;
			}

			// Intersects the request with this tile: a tile at x 256 with a request at x 200, w
			// 100 and dest_x 0 gives dest_w 44, b_x 56 and offset 0.
			offset_x = x - tile.x;
			offset_y = y - tile.y;
			dest_w = w;
			dest_h = h;

			b_x = dest_x;
			b_y = dest_y;
			if (offset_x < 0) {
				dest_w += offset_x;
				b_x -= offset_x;
				offset_x = 0;
			}
			if (offset_y < 0) {
				dest_h += offset_y;
				b_y -= offset_y;
				offset_y = 0;
			}
			if (offset_x + dest_w > tile.w) {
				dest_w = tile.w - offset_x;
			}
			if (offset_y + dest_h > tile.h) {
				dest_h = tile.h - offset_y;
			}

			if (dest_w <= 0 || dest_h <= 0) {
				continue;
			}

			tile_w = tile.w;
			tile_h = tile.h;

			// Offsets, sizes and the destination position are brought to the reduced scale, with
			// tile sizes rounded up, so 232 becomes 116 at scale 2.
			if (scale > 1) {
				offset_x /= scale;
				offset_y /= scale;
				dest_w = (dest_w + scale - 1) / scale;
				dest_h = (dest_h + scale - 1) / scale;
				b_x = dest_x + (b_x - dest_x) / scale;
				b_y = dest_y + (b_y - dest_y) / scale;
				tile_w = (tile_w + scale - 1) / scale;
				tile_h = (tile_h + scale - 1) / scale;
			}

			if (b_int != null) {
				// The tile buffer is cleared before its channels are blitted into it one after
				// another.
				lib.intFill(0, b_int, 0, 0, tile_w, tile_h);
			} else if (b_byte != null) {
				lib.byteFill((byte) 0, b_byte, 0, 0, tile_w, tile_h);
			}

			for (c_i = 0; c_i < itsNumChannels; c_i++) {
				// Target size of this channel in the tile, rounded up: 116 with a horizontal scale
				// of 2 gives 58.
				b_wc = (tile_w + itsChannelHscales[c_i] - 1) / itsChannelHscales[c_i];
				b_hc = (tile_h + itsChannelVscales[c_i] - 1) / itsChannelVscales[c_i];

				dwt_xform = tile.chan_transformations[c_i];

				// Assume that band_i 0 is the lowest resolution picture
				band_i = 0;
				band = tile.getBand(c_i, band_i, 0);

				b_w = band.w;
				b_h = band.h;
				src_data = band.data;
				b_w_sh = band.w;
				band_data = src_data;
				dwt_level = band.level;
				dwt_min = band.clip_min;
				dwt_max = band.clip_max;

				// When band 0 is smaller than the target, the detail bands of the next resolutions
				// are merged in one level at a time.
				if (b_w < b_wc || b_h < b_hc) {
					band_i++;

					for (;;) {
						band1 = tile.getBand(c_i, band_i, 1);
						band2 = tile.getBand(c_i, band_i, 2);
						band3 = tile.getBand(c_i, band_i, 3);

						// Combining stops as soon as the three detail bands at this level do not
						// match the current picture size.
						if (band2.w != b_w || band3.w != band1.w ||
								band1.h != b_h || band3.h != band2.h) {
							break;
						}

						// We have valid components to combine.
						lib.combineDWT(b_w, band1.w, b_h, band2.h,
							src_data, b_w_sh, band1.c_data, band1.dequant,
							band2.c_data, band2.dequant,
							band3.c_data, band3.dequant,
							dwt_xform, combine_buf, b_wc);

						band_data = combine_buf;
						// Each level grows the picture by the detail sizes, so a 29x29 base with
						// 29-wide and 29-high details becomes 58x58.
						b_w += band1.w;
						b_h += band2.h;

						if (b_w >= b_wc && b_h >= b_hc) {
							break;
						}

						// Later levels read back from the combine buffer, whose row stride is the
						// target width b_wc.
						src_data = combine_buf;
						b_w_sh = b_wc;
						band_i++;
					}
				}

				if (channelObj != null) {
					// The position is shifted back by the in-tile offset so the channel lands at
					// the tile's origin in destination space.
					channelObj.setDWTchannel(b_x - offset_x, b_y - offset_y,
						band_data, b_wc, b_hc, itsChannelHscales[c_i],
						itsChannelVscales[c_i], dwt_level, dwt_min, dwt_max,
						itsChannelShifts[c_i]);
				}

				if (b_int != null) {
					lib.bltDWT(band_data, 0, 0, b_wc, b_hc, itsChannelHscales[c_i], itsChannelVscales[c_i], dwt_level, dwt_min, dwt_max, itsChannelShifts[c_i], b_int, 0, 0, tile_w, tile_h);
				} else if (b_byte != null) {
					lib.bltDWT(band_data, 0, 0, b_wc, b_hc, itsChannelHscales[c_i], itsChannelVscales[c_i], dwt_level, dwt_min, dwt_max, b_byte, 0, 0, tile_w, tile_h);
				}
			}

			if (b_int != null) {
				((IntFISTrasterDest) destObj).setPixels(b_x, b_y, dest_w, dest_h, b_int, offset_y * tile_w + offset_x, tile_w - dest_w);
			} else if (b_byte != null) {
				((ByteFISTrasterDest) destObj).setPixels(b_x, b_y, dest_w, dest_h, b_byte, offset_y * tile_w + offset_x, tile_w - dest_w);
			}
		}

		if (channelObj != null) {
			channelObj.finishDWTchannels();
		}

		return 2;
	}

	/**
	 * Must be called before any tile is made, because the grid is laid out only once from these
	 * sizes.
	 */
	public void setTileDims (int tileW, int tileH) {
		itsTileW = tileW;
		itsTileH = tileH;
	}

	/**
	 * A channel that is already registered is ignored, as is any channel beyond the fourth; its
	 * shift comes from FISTimagingUtils.
	 */
	public void createChannel (int channel, int scaleH, int scaleV) {
		int c_i;

		c_i = getChannelIndex(channel);
		if (c_i >= 0) {
			return;
		}

		c_i = newChannel();
		if (c_i < 0) {
			return;
		}

		itsChannels[c_i] = channel;
		itsChannelShifts[c_i] = FISTimagingUtils.getChannelShift(channel);
		itsChannelHscales[c_i] = scaleH;
		itsChannelVscales[c_i] = scaleV;
	}

	/**
	 * Makes the tile if needed; the setting is ignored for unknown channels.
	 */
	public void setTileChannelTransformation (int tileIndex, int channel, int transformation) {
		BaseDWTFISTrasterTile tile;
		int c_i;

		tile = getMakeTile(tileIndex);
		c_i = getChannelIndex(channel);

		if (tile == null || c_i < 0) {
			return;
		}

		tile.chan_transformations[c_i] = transformation;
	}

	/**
	 * Unknown channels and failed allocations return early and leave the band partly set.
	 */
	public void setBand (int tileIndex, int channel, int resIndex, int bandIndex, int bW, int bH, FISTarray tarray, float dequant, int dwt_level, int fix_min, int fix_max) {
		BaseDWTFISTrasterTile tile;
		BaseDWTFISTrasterBand band;
		int c_i, f_data_len, c_data[], c_data_use[], c_data_len;
		float f_data_use[];

		tile = getMakeTile(tileIndex);
		if (tile == null) {
			return;
		}

		c_i = getChannelIndex(channel);
		if (c_i < 0) {
			return;
		}

		band = tile.makeBand(c_i, resIndex, bandIndex);
		if (band == null) {
			return;
		}

		band.w = bW;
		band.h = bH;

		if (bandIndex == 0) {
			if (tarray != null) {
				f_data_use = newFloatArray(tarray.length());
				if (f_data_use == null) {
					return;
				}

				for (c_i = 0, f_data_len = f_data_use.length; c_i < f_data_len; c_i++) {
					// Band 0 is stored already dequantized: a stored value of 12 with dequant 0.5
					// becomes 6.0.
					f_data_use[c_i] = tarray.get(c_i) * dequant;
				}

				band.data = f_data_use;
			}
		} else {
			FISTrasterLib lib = getRasterLib();

			if (tarray != null && lib != null) {
				if (itsCompressWorkBuf != null && itsCompressWorkBuf.length < tarray.length()) {
					deleteArray(itsCompressWorkBuf);
					itsCompressWorkBuf = null;
				}
				if (itsCompressWorkBuf == null) {
					itsCompressWorkBuf = newIntArray(tarray.length());
				}
				c_data_use = itsCompressWorkBuf;
				if (c_data_use == null) {
					return;
				}

				short shArray[];

				shArray = tarray.shorts();

				if (shArray != null) {
					// Detail bands are compressed into the shared work buffer, then only the used
					// length is copied into the band's own array.
					c_data_len = lib.compressDWT(shArray, c_data_use);
				} else {
					c_data_len = lib.compressDWT(tarray.ints(), tarray.bits(), c_data_use);
				}

				if (c_data_len > 0) {
					c_data = newIntArray(c_data_len);
					if (c_data == null) {
						return;
					}

					System.arraycopy(c_data_use, 0, c_data, 0, c_data_len);
					band.c_data = c_data;
				}
			}

			// Detail bands keep dequant for combineDWT to apply at read time.
			band.dequant = dequant;
		}

		band.level = dwt_level;
		band.clip_min = fix_min;
		band.clip_max = fix_max;
	}

	// FISTtiledSource interface
	public boolean isTiled () {
		return true;
	}

	public int getTileWidth () {
		return itsTileW;
	}

	public int getTileHeight () {
		return itsTileH;
	}

	// ReducibleFISTraster
	public int nearestReduction (int recommendScale) {
		// Picks the largest power-of-two reduction no greater than recommendScale that the tiles
		// with the fewest resolutions can supply.
		BaseDWTFISTrasterTile tile;
		int numResolutions, minRes, res, next, tile_i;

		minRes = 0;

		for (tile_i = 0; itsTiles != null && tile_i < itsTiles.length; tile_i++) {
			tile = itsTiles[tile_i];
			if (tile == null) {
				continue;
			}

			numResolutions = tile.numResolutions();
			if (numResolutions > 0 && (minRes == 0 || numResolutions < minRes)) {
				minRes = numResolutions;
			}
		}

		// With 4 resolutions the loop allows 2 and then 4, so recommendScale 3 gives 2; with no
		// tiles made the result is 1.
		minRes--;
		res = 1;
		while (minRes-- > 1) {
			next = res * 2;
			if (next > recommendScale) {
				break;
			}
			res = next;
		}

		return res;
	}

	public int getReducedPixels (int x, int y, int w, int h, int scale, FISTrasterDest destObj, int dest_x, int dest_y, FISTresources res) {
		return sharedGetPixels(x, y, w, h, scale, destObj, dest_x, dest_y, res);
	}

	/**
	 * Drops every array and tile reference before the base class cleanup; after this, newChannel
	 * returns -1.
	 */
	protected void localDestroy () {
		int i;

		itsChannels = null;
		itsChannelShifts = null;
		itsChannelHscales = null;
		itsChannelVscales = null;

		if (itsTiles != null) {
			for (i = 0; i < itsTiles.length; i++) {
				if (itsTiles[i] != null) {
					itsTiles[i] = null;
				}
			}
			itsTiles = null;
		}

		itsCompressWorkBuf = null;
		itsTileBuf = null;
		itsIntDestBuf = null;
		itsByteDestBuf = null;

		super.localDestroy();
	}
}
