/*
 * Parses a JPEG 2000 codestream, bare or inside a box file, and entropy-decodes its code-blocks
 * into per-band coefficient arrays that are later handed to a wavelet sink. readHeader drives
 * everything: readBox or readMarker dispatches each marker segment, and the main-header and
 * tile-header segments fill in the coding and quantization settings. A start-of-data marker that
 * follows an accepted SOT makes readBitStream build the tile's resolution, band, precinct and
 * code-block structure and then read its packets. readPacket decodes each packet header and sends
 * every included block to processPacket, which runs the significance, refinement and cleanup
 * passes over a per-block flag grid. itsCurrentTile is the shared state that routes tile-header
 * segments to the tile opened by the last SOT. readData must run after readHeader, because it only
 * forwards bands that are already decoded.
 */
package elneRel.decompress;

import elneRel.FISTarray;

public class JpxFISTdecompressor extends JFISTdecompressor implements BlockFISTdecompressor
{
	/**
	 * Reference grid extent from SIZ. It stays -1 until SIZ is read, and getWidth and getHeight
	 * test for that.
	 */
	private int itsGridWidth = -1;
	private int itsGridHeight = -1;

	/**
	 * Image area offset on the reference grid; getWidth and getHeight subtract it from the grid
	 * size.
	 */
	private int itsX = -1;
	private int itsY = -1;

	/**
	 * Nominal tile size on the reference grid, used to lay out tiles and to clip tile-component
	 * bounds.
	 */
	private int itsTileWidth = -1;
	private int itsTileHeight = -1;

	/**
	 * Offset of the first tile on the reference grid.
	 */
	private int itsTileX = -1;
	private int itsTileY = -1;

	/**
	 * One entry per SIZ component, holding bit depth, sign, subsampling and the sink channel that
	 * readData assigns later.
	 */
	private JpxFISTdecompComp[] itsComponents = null;

	/**
	 * Main-header COD and COC. For each slot only the first segment seen is kept, and the
	 * tile-level copies take precedence in getCoX.
	 */
	private JpxFISTdecompCod itsCod = null;
	private JpxFISTdecompCoc[] itsCocs = null;

	/**
	 * Main-header QCD and per-component QCC, used as fallbacks by getQuant after the tile's own
	 * values.
	 */
	private JpxFISTdecompQuant itsQuant = null;
	private JpxFISTdecompQuant[] itsQuants = null;

	/**
	 * Tile grid in raster order, created lazily by the first SOT.
	 */
	private JpxFISTdecompTile[] itsTiles = null;

	/**
	 * Tile whose header segments are being read. It is set by an accepted SOT and cleared at SOD,
	 * and while it is set, COD, COC, QCD and QCC are stored on this tile instead of on the main
	 * header.
	 */
	private JpxFISTdecompTile itsCurrentTile = null;

	/**
	 * True while a pushCount from SOT is outstanding, so that SOD pops it exactly once.
	 */
	private boolean itsTilePushed = false;

	////////////////////////////////////////

	private void readSIZ()
	{
		// Segment length and capabilities
		readWord();
		readWord();

		// The two words skipped above are the segment length and the capabilities. Next come four
		// pairs of dwords: grid size, image offset, tile size and tile offset.
		itsGridWidth = readDWord();
		itsGridHeight = readDWord();

		itsX = readDWord();
		itsY = readDWord();

		itsTileWidth = readDWord();
		itsTileHeight = readDWord();

		itsTileX = readDWord();
		itsTileY = readDWord();

		// The component records are only allocated when the count is positive, so itsComponents
		// stays null for a zero count.
		int components = readWord();
		if (components > 0)
		{
			itsComponents = new JpxFISTdecompComp[components];

			for (int c = 0; c < components; ++c)
			{
				JpxFISTdecompComp comp = new JpxFISTdecompComp();

				int b_s = readByte();

				// The low seven bits hold depth minus one and the top bit holds the sign. For
				// example, 0x87 gives bits 8, signed.
				comp.bits = (b_s & 0x7F) + 1;
				comp.signed = ((b_s & 0x80) != 0);

				comp.sx = readByte();
				comp.sy = readByte();

				itsComponents[c] = comp;
			}
		}
	}

	private void readCOX(JpxFISTdecompCoX x, boolean precinctsDefined)
	{
		// Reads the fields shared by COD and COC into x, so both segment types can be resolved
		// through the same getCoX fallback chain.
		x.num_decomp_levels = readByte();

		// Code-block size exponents are stored minus two. A nibble of 4 gives 6, that is 64-sample
		// blocks once shifted as 1 << cbw.
		x.cbw = (readByte() & 0xF) + 2;
		x.cbh = (readByte() & 0xF) + 2;

		x.codeblock_style = readByte();

		x.transformation = readByte();

		// There is one precinct entry per resolution level, which is the decomposition level count
		// plus one.
		int levels = x.num_decomp_levels + 1;

		x.precw = new int[levels];
		x.prech = new int[levels];

		for (int i = 0; i < levels; ++i)
		{
			// With precinct sizes defined, each byte holds the width exponent in its low nibble
			// and the height exponent in its high nibble.
			if (precinctsDefined)
			{
				int wh = readByte();

				x.precw[i] = (wh & 0xF);
				x.prech[i] = (wh >> 4) & 0xF;
			}
			else
			{
				// An exponent of 15 makes the precinct cover the whole resolution in practice,
				// which gives one precinct per level.
				x.precw[i] = 15;
				x.prech[i] = 15;
			}
		}
	}

	private void readCOD()
	{
		// Skips the segment length. The fixed fields plus readCOX consume the segment, and the
		// segment length is not checked.
		readWord();

		JpxFISTdecompCod cod = new JpxFISTdecompCod();

		cod.style = readByte();
		cod.progression_order = readByte();
		cod.num_layers = readWord();
		cod.multiple_component_transformation = readByte();

		// Bit 0 of the style says whether explicit precinct sizes follow.
		readCOX(cod, (cod.style & 0x1) != 0);

		// Only the first COD for a given scope is kept; any later duplicates are parsed and then
		// dropped.
		if (itsCurrentTile != null)
		{
			if (itsCurrentTile.cod == null)
			{
				itsCurrentTile.cod = cod;
			}
		}
		else if (itsCod == null)
		{
			itsCod = cod;
		}
	}

	private void readCOC()
	{
		readWord();

		// Requires that SIZ came first, because the component count decides whether the index is
		// one byte or a word.
		int components = itsComponents.length;
		int c = ((components < 257) ? readByte() : readWord());

		JpxFISTdecompCoc coc = new JpxFISTdecompCoc();

		coc.style = readByte();

		// The style and COX fields are read before the range check, so an out-of-range index still
		// leaves the stream positioned after the segment.
		readCOX(coc, (coc.style & 0x1) != 0);

		// A COC for a component that does not exist is discarded. The per-component arrays are
		// allocated only for valid indices.
		if ((c < 0) || (c >= components))
		{
			return;
		}

		if (itsCurrentTile != null)
		{
			if (itsCurrentTile.cocs == null)
			{
				itsCurrentTile.cocs = new JpxFISTdecompCoc[components];
			}

			if (itsCurrentTile.cocs[c] == null)
			{
				itsCurrentTile.cocs[c] = coc;
			}
		}
		else
		{
			if (itsCocs == null)
			{
				itsCocs = new JpxFISTdecompCoc[components];
			}

			if (itsCocs[c] == null)
			{
				itsCocs[c] = coc;
			}
		}
	}

	private void readTLM()
	{
		// The TLM contents are only skipped; the tile-part lengths are not stored.
		int l = readWord();

		readByte();
		int st = readByte();

		// Subtracts the length word itself plus the two bytes just read.
		l = l - 4;

		// The tile index is implicit when the size field is 0, so it counts up from -1 to 0, 1, 2
		// and so on.
		int itlen = -1;

		while (l > 0)
		{
			// Bits 4 and 5 of the second byte select the size of the tile index: none, one byte or
			// one word.
			switch ((st >> 4) & 3)
			{
			case 0:
				++itlen;
				break;
			case 1:
				itlen = readByte();
				--l;
				break;
			case 2:
				itlen = readWord();
				l = l - 2;
				break;
			}

			// Bit 6 selects a two-byte or four-byte tile-part length. Every entry consumes at
			// least two bytes, so the loop reaches l <= 0.
			switch ((st >> 6) & 1)
			{
			case 0:
				readWord();
				l = l - 2;
				break;
			case 1:
				readDWord();
				l = l - 4;
				break;
			}
		}
	}

	private void readQuant(JpxFISTdecompQuant quant, int l)
	{
		// The top three bits hold the guard bit count and the low five bits the quantization
		// style. For example, 0x42 gives 2 guard bits and style 2.
		int sqcd = readByte();

		quant.num_guard_bits = sqcd >> 5;

		int num = 0;
		boolean scalar1 = false;

		// l arrives as the remaining segment bytes; this accounts for the style byte just read.
		--l;

		// The step count comes from the remaining length: one byte per band for style 0, a single
		// word for style 1, two bytes per band for style 2. Any other style yields no steps.
		switch (sqcd & 0x1F)
		{
		case 0:
			num = l;
			scalar1 = true;
			break;
		case 1:
			num = 1;
			break;
		case 2:
			num = l / 2;
			break;
		}

		quant.stepsizes = new int[num];

		for (int i = 0; i < num; ++i)
		{
			if (scalar1)
			{
				// Byte entries carry only an exponent in the top five bits. Shifting puts it where
				// word entries keep it, at bit 11 and up, with a zero mantissa. For example, 0x48
				// becomes 0x4800, and 0x4800 >> 11 is 9.
				quant.stepsizes[i] = (readByte() & 0xF8) << 8;
			}
			else
			{
				quant.stepsizes[i] = readWord();
			}
		}
	}

	private void readQCD()
	{
		int l = readWord();
		// The remaining count excludes the length word.
		l = l - 2;

		JpxFISTdecompQuant quant = new JpxFISTdecompQuant();

		readQuant(quant, l);

		// The first QCD in each scope wins, the same as for COD.
		if (itsCurrentTile != null)
		{
			if (itsCurrentTile.quant == null)
			{
				itsCurrentTile.quant = quant;
			}
		}
		else if (itsQuant == null)
		{
			itsQuant = quant;
		}
	}

	private void readQCC()
	{
		// The length is reduced below by the length word and by the one- or two-byte component
		// index, so readQuant gets only the style byte and the step values.
		int l = readWord();

		int components = itsComponents.length;
		int c;

		if (components < 257)
		{
			c = readByte();
			l = l - 3;
		}
		else
		{
			c = readWord();
			l = l - 4;
		}

		JpxFISTdecompQuant quant = new JpxFISTdecompQuant();

		readQuant(quant, l);

		// As in readCOC, the values are parsed before the index is validated, so the stream stays
		// aligned.
		if ((c < 0) || (c >= components))
		{
			return;
		}

		if (itsCurrentTile != null)
		{
			if (itsCurrentTile.quants == null)
			{
				itsCurrentTile.quants = new JpxFISTdecompQuant[components];
			}

			if (itsCurrentTile.quants[c] == null)
			{
				itsCurrentTile.quants[c] = quant;
			}
		}
		else
		{
			if (itsQuants == null)
			{
				itsQuants = new JpxFISTdecompQuant[components];
			}

			if (itsQuants[c] == null)
			{
				itsQuants[c] = quant;
			}
		}
	}

	private void readCOM()
	{
		// The word after the length is the registration value; it is skipped and not interpreted.
		int l = readWord();

		readWord();

		// The count excludes the length and registration words.
		l = l - 4;

		StringBuffer buf = new StringBuffer(l);

		for (; l-- > 0;)
		{
			int c = readByte();

			// A negative read stops the copy early, so a truncated comment prints what was read.
			if (c < 0) { break; }

			buf.append((char) c);
		}

		System.out.println("COM: " + buf);
	}

	private int readSOT()
	{
		// The tile grid is built once, from SIZ values, so SIZ must come before the first SOT.
		// Tile i sits at column i % tilesX and row i / tilesX. With 256-pixel tiles, four tiles
		// per row and a zero origin, tile 5 is at (256, 256).
		if (itsTiles == null)
		{
			int tilesX = CeilDiv(itsGridWidth - itsTileX, itsTileWidth);
			int tiles = tilesX * CeilDiv(itsGridHeight - itsTileY, itsTileHeight);

			itsTiles = new JpxFISTdecompTile[tiles];

			for (int i = 0; i < tiles; ++i)
			{
				JpxFISTdecompTile tile = new JpxFISTdecompTile();

				tile.x = itsTileX + ((i % tilesX) * itsTileWidth);
				tile.y = itsTileY + ((i / tilesX) * itsTileHeight);

				tile.num_parts = 0;
				tile.cur_part = 0;

				tile.finished = false;

				itsTiles[i] = tile;
			}
		}

		// Skips Lsot, then reads the tile index, the tile-part length, the part index and the part
		// count.
		readWord();
		int isot = readWord();
		int psot = readDWord();
		int psod = readByte();
		int npsot = readByte();

		// A tile becomes current only if its index is in range, it is not finished, and the part
		// index equals the next expected part. Otherwise itsCurrentTile stays null and SOD skips
		// the data.
		if ((isot >= 0) && (isot < itsTiles.length))
		{
			JpxFISTdecompTile tile = itsTiles[isot];

			if ((tile != null) && !tile.finished && (psod == tile.cur_part))
			{
				// The part count is taken from the first part that states one. With a count of 0,
				// SOD finishes the tile after its first part, because cur_part 1 is already >= 0.
				if ((tile.num_parts == 0) && (npsot > 0))
				{
					tile.num_parts = npsot;
				}

				itsCurrentTile = tile;
			}
		}

		// The tile-part length counts from the SOT marker, which takes 2 bytes plus the 10 read
		// here, so what remains is the tile-part header plus its data.
		return (psot - 12);
	}

	////////////////////////////////////////

	private int getContext(int locStrptr, int orient)
	{
		// Selects a significance context from 0 to 8, based on neighbour flags and band
		// orientation.
		int number = 0;

		int h = 0;

		// Bit 7 marks the left neighbour as significant and bit 5 the right, as set by the
		// neighbour updates in the coding passes.
		if ((locStrptr & 0x80) != 0) ++h;
		if ((locStrptr & 0x20) != 0) ++h;

		int v = 0;

		// Bit 4 marks the neighbour above and bit 6 the neighbour below.
		if ((locStrptr & 0x10) != 0) ++v;
		if ((locStrptr & 0x40) != 0) ++v;

		int d = 0;

		// Bits 0 to 3 mark the four diagonal neighbours.
		if ((locStrptr & 0x08) != 0) ++d;

		if ((locStrptr & 0x01) != 0) ++d;
		if ((locStrptr & 0x02) != 0) ++d;
		if ((locStrptr & 0x04) != 0) ++d;

		// Orientation 0 is the low band, and 1 to 3 are the three high bands in the order
		// readBitStream assigns them.
		switch (orient)
		{
		case 1:
		{
			// For orientation 1, h and v swap places and the code falls through into the shared
			// table for 0 and 2.
			int tmp = h;

			h = v;
			v = tmp;
		}
		case 0:
		case 2:
			if (h == 0) {
				if (v == 0) {
					if (d == 0) number = 0;
					else if (d == 1) number = 1;
					else number = 2;
				}
				else if (v == 1) number = 3;
				else number = 4;
			}
			else if (h == 1) {
				if (v == 0) {
					if (d == 0) number = 5;
					else number = 6;
				}
				else number = 7;
			}
			else number = 8;
			break;
		// Orientation 3 keys first on the diagonal count. For example, d=1 and h+v=2 gives context
		// 5.
		case 3:
			if (d == 0) {
				if ((h + v) == 0) number = 0;
				else if ((h + v) == 1) number = 1;
				else number = 2;
			}
			else if (d == 1) {
				if ((h + v) == 0) number = 3;
				else if ((h + v) == 1) number = 4;
				else number = 5;
			}
			else if (d == 2) {
				if ((h + v) == 0) number = 6;
				else number = 7;
			}
			else number = 8;
			break;
		}

		return (number);
	}

	private int getContext(int locStrptr)
	{
		// Builds the sign context. Bits 8 to 11 are sign flags for the above, right, below and
		// left neighbours. h becomes +1 if either horizontal neighbour is significant and
		// positive, and -1 if either is significant and negative, so opposite signs cancel to 0.
		int number = 0;

		int h = 0;

		if (((locStrptr & 0x220) == (1 << 5)) || ((locStrptr & 0x880) == (1 << 7))) ++h;
		if (((locStrptr & 0x220) == ((1 << 5) | (1 << 9))) || ((locStrptr & 0x880) == ((1 << 7) | (1 << 11)))) --h;

		int v = 0;

		if (((locStrptr & 0x110) == (1 << 4)) || ((locStrptr & 0x440) == (1 << 6))) ++v;
		if (((locStrptr & 0x110) == ((1 << 4) | (1 << 8))) || ((locStrptr & 0x440) == ((1 << 6) | (1 << 10)))) --v;

		// Mirroring to make h non-negative halves the table. getSpB reports the same mirroring as
		// the XOR bit.
		if (h < 0) {
			h = -h;
			v = -v;
		}

		if (h == 0) {
			if (v == -1) number = 1;
			else if (v == 0) number = 0;
			else /* v == 1*/ number = 1;
		}
		else if (h == 1) {
			if (v == -1) number = 2;
			else if (v == 0) number = 3;
			else /*v == 1*/ number = 4;
		}

		// Returns contexts 9 to 13. For example, h=1 and v=-1 gives 11.
		return (9 + number);
	}

	private int getContextMag(int locStrptr)
	{
		int number = 0;

		// The refinement context is 16 once a sample has been refined (bit 13), otherwise 15 if
		// any neighbour is significant and 14 if none is.
		if ((locStrptr & (1 << 13)) != 0) {
			number = 2;
		}
		else {
			int idx = locStrptr & 0xFF;

			if (idx != 0) {
				number = 1;
			}
		}

		return (14 + number);
	}

	private int getSpB(int locStrptr)
	{
		// Repeats the h and v derivation from the sign-context getContext, so the two stay
		// consistent.
		int h = 0;

		if (((locStrptr & 0x220) == (1 << 5)) || ((locStrptr & 0x880) == (1 << 7))) ++h;
		if (((locStrptr & 0x220) == ((1 << 5) | (1 << 9))) || ((locStrptr & 0x880) == ((1 << 7) | (1 << 11)))) --h;

		int v = 0;

		if (((locStrptr & 0x110) == (1 << 4)) || ((locStrptr & 0x440) == (1 << 6))) ++v;
		if (((locStrptr & 0x110) == ((1 << 4) | (1 << 8))) || ((locStrptr & 0x440) == ((1 << 6) | (1 << 10)))) --v;

		// Returns 1 exactly when getContext(loc) flipped the signs or when h is 0 and v is
		// negative. The decoded sign bit is XORed with it.
		if ((h == 0) && (v == 0)) return 0;
		else if ((h < 0) || ((h == 0) && (v <= 0))) return 1;

		return 0;
	}

	////////////////////////////////////////

	private void decodeSignificance(JpxFISTdecompCB cb)
	{
		// The flag grid has a one-sample border on every side, so the neighbour updates at block
		// edges stay in bounds. Its stride is width plus 2.
		int width = cb.x1 - cb.x0;
		int stride = width + 2;
		int height = cb.y1 - cb.y0;

		FISTarray data = cb.band.data;
		int bandWidth = (cb.band.x1 - cb.band.x0);
		int pos = ((cb.y0 - cb.band.y0) * bandWidth) + (cb.x0 - cb.band.x0);

		short[] flags = cb.flags;

		JFISTdecompMQ mq = cb.mq;

		// A newly significant sample is set to the middle of its interval. At bitplane 5 it gets
		// 32 | 16 = 48, or -48 when the sign is negative.
		int bitplane = 1 << cb.bitplane;

		int pos_value = bitplane | (bitplane >> 1);
		int neg_value = -pos_value;

		// Scans in stripes four rows high, column by column within each stripe, and row by row
		// inside each column.
		for (int sy = 0; sy < height; sy += 4)
		{
			for (int x = 0; x < width; ++x)
			{
				for (int y = sy; (y < (sy + 4)) && (y < height); ++y)
				{
					// The +1 offsets skip the border row and column of the flag grid.
					int bit = ((1 + y) * stride) + (1 + x);
					int loc = flags[bit];

					// When style bit 8 is set, the last row of a stripe ignores flags from the row
					// below: lower diagonals, below significance and below sign.
					if (((cb.style & 8) != 0) && ((y == (sy + 3)) || (y == (height - 1))))
					{
						loc &= ~0x446;
					}

					// Only samples that are still insignificant, not yet visited and have at least
					// one significant neighbour are coded in this pass.
					if (((loc & 0xFF) != 0) && ((loc & 0x5000) == 0))
					{
						int bit1 = mq.decode(getContext(loc, cb.band.orientation));

						if (bit1 != 0)
						{
							// Each neighbour gets the flag that describes this sample's position
							// relative to it, and the neighbour's context functions read those
							// flags.
							int sign = mq.decode(getContext(loc)) ^ getSpB(loc);

							data.set(pos + (y * bandWidth) + x, (sign != 0) ? neg_value : pos_value);

							// Update neighbors

							flags[bit - stride - 1] |= (1 << 1);
							flags[bit - stride + 1] |= (1 << 2);
							flags[bit + stride - 1] |= (1 << 0);
							flags[bit + stride + 1] |= (1 << 3);
							flags[bit - stride] |= (1 << 6);
							flags[bit + stride] |= (1 << 4);
							flags[bit - 1] |= (1 << 5);
							flags[bit + 1] |= (1 << 7);

							if (sign != 0)
							{
								// Negative samples also set the matching sign bits, which the sign
								// context needs.
								flags[bit - stride] |= (1 << 10);
								flags[bit + stride] |= (1 << 8);
								flags[bit - 1] |= (1 << 9);
								flags[bit + 1] |= (1 << 11);
							}

							// Set sigpass bit

							flags[bit] |= (1 << 12);
						}

						// Set sigcontext bit

						flags[bit] |= (1 << 14);
					}
				}
			}
		}
	}

	////////////////////////////////////////

	private void decodeRefinement(JpxFISTdecompCB cb)
	{
		// Refines only samples that were already significant before this bitplane's significance
		// pass, which means bit 12 is set and bit 14 is clear.
		int width = cb.x1 - cb.x0;
		int stride = width + 2;
		int height = cb.y1 - cb.y0;

		FISTarray data = cb.band.data;
		int bandWidth = (cb.band.x1 - cb.band.x0);
		int pos = ((cb.y0 - cb.band.y0) * bandWidth) + (cb.x0 - cb.band.x0);

		short[] flags = cb.flags;

		JFISTdecompMQ mq = cb.mq;

		// The refinement step is half the current bitplane. At bitplane 0 that is 0, so a zero bit
		// instead passes -1.
		int bitplane = 1 << cb.bitplane;
		bitplane >>= 1;
		int pos_value = bitplane;
		int neg_value = ((cb.bitplane > 0) ? -bitplane : -1);

		for (int sy = 0; sy < height; sy += 4)
		{
			for (int x = 0; x < width; ++x)
			{
				for (int y = sy; (y < (sy + 4)) && (y < height); ++y)
				{
					int bit = ((1 + y) * stride) + (1 + x);
					int loc = flags[bit];

					if (((cb.style & 8) != 0) && ((y == (sy + 3)) || (y == (height - 1))))
					{
						loc &= ~0x446;
					}

					// Bit 14 marks samples that became significant in this bitplane's significance
					// pass; those are skipped here.
					if ((loc & 0x5000) == (1 << 12))
					{
						int operand = 0;

						int bit1 = mq.decode(getContextMag(loc));

						if (bit1 != 0)
						{
							operand = pos_value;
						}
						else
						{
							operand = neg_value;
						}

						data.addsub(pos + (y * bandWidth) + x, operand);

						// Set magref bit

						flags[bit] |= (1 << 13);
					}
				}
			}
		}
	}

	////////////////////////////////////////

	private void decodeCleanup(JpxFISTdecompCB cb)
	{
		// Style bit 0x20 adds four uniform-context bits after the pass. They are decoded so the
		// arithmetic decoder stays in step.
		int predict = ((cb.style & 0x20) != 0) ? 1 : 0;

		int width = cb.x1 - cb.x0;
		int stride = width + 2;
		int height = cb.y1 - cb.y0;

		FISTarray data = cb.band.data;
		int bandWidth = (cb.band.x1 - cb.band.x0);
		int pos = ((cb.y0 - cb.band.y0) * bandWidth) + (cb.x0 - cb.band.x0);

		short[] flags = cb.flags;

		JFISTdecompMQ mq = cb.mq;

		int bitplane = 1 << cb.bitplane;

		int pos_value = bitplane | (bitplane >> 1);
		int neg_value = -pos_value;

		for (int sy = 0; sy < height; sy += 4)
		{
			for (int x = 0; x < width; ++x)
			{
				// Run-length mode applies only to full four-row stripes whose samples are all
				// insignificant, unvisited and without significant neighbours.
				boolean runlen = ((sy + 3) < height) &&
					(((cb.style & 8) != 0) ?
					(((flags[(1 + sy) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 1)) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 2)) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 3)) * stride + (1 + x)] & ~0x446 & 0x50ff) == 0)) :
					(((flags[(1 + sy) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 1)) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 2)) * stride + (1 + x)] & 0x50ff) == 0) &&
					((flags[(1 + (sy + 3)) * stride + (1 + x)] & 0x50ff) == 0)));

				int start = 0;

				if (runlen)
				{
					// Context 17 answers whether any of the four samples becomes significant. A 0
					// skips the whole column.
					if (mq.decode(17) != 1) continue;

					// Two uniform-context bits give the row of the first significant sample. For
					// example, 1 then 0 gives start 2.
					start = (mq.decode(18) << 1) | mq.decode(18);
				}

				for (int y = sy + start; (y < (sy + 4)) && (y < height); ++y)
				{
					int bit = ((1 + y) * stride) + (1 + x);
					int loc = flags[bit];

					if (((cb.style & 8) != 0) && ((y == (sy + 3)) || (y == (height - 1))))
					{
						loc &= ~0x446;
					}

					// The sample at the run position is known to be significant, so only its sign
					// is decoded. The others go through the usual significance test, skipping
					// samples that are already significant or were visited in this bitplane.
					if ((runlen && (y == (sy + start))) ||
						(((loc & 0x5000) == 0) && (mq.decode(getContext(loc, cb.band.orientation)) != 0)))
					{
						int sign = mq.decode(getContext(loc)) ^ getSpB(loc);

						data.set(pos + (y * bandWidth) + x, (sign != 0) ? neg_value : pos_value);

						// Update neighbors

						flags[bit - stride - 1] |= (1 << 1);
						flags[bit - stride + 1] |= (1 << 2);
						flags[bit + stride - 1] |= (1 << 0);
						flags[bit + stride + 1] |= (1 << 3);
						flags[bit - stride] |= (1 << 6);
						flags[bit + stride] |= (1 << 4);
						flags[bit - 1] |= (1 << 5);
						flags[bit + 1] |= (1 << 7);

						if (sign != 0)
						{
							flags[bit - stride] |= (1 << 10);
							flags[bit + stride] |= (1 << 8);
							flags[bit - 1] |= (1 << 9);
							flags[bit + 1] |= (1 << 11);
						}

						// Set sigpass bit

						flags[bit] |= (1 << 12);
					}

					// Clear visit bit

					flags[bit] &= ~(1 << 14);
				}
			}
		}

		// (SEGMARK)...

		if (predict != 0)
		{
			int segmark = (((((mq.decode(18) << 1) | mq.decode(18)) << 1) | mq.decode(18)) << 1) | mq.decode(18);
		}
	}

	////////////////////////////////////////

	private void processPacket(JpxFISTdecompCB cb)
	{
		// The block's byte count for this packet is pushed around the pass decoding and popped at
		// the end, pairing each pushCount with a popCount.
		pushCount(cb.packet_bytes);

		// The band array is allocated by the first block of the band that carries data and is
		// shared by all blocks of that band.
		if (cb.band.data == null)
		{
			int w = cb.band.x1 - cb.band.x0;
			int h = cb.band.y1 - cb.band.y0;

			cb.band.data = new FISTarray(cb.bits - cb.zero_bitplanes, w * h);
		}

		// One flag per sample plus the two-sample border in each direction.
		if (cb.flags == null)
		{
			cb.flags = new short[(cb.x1 - cb.x0 + 2) * (cb.y1 - cb.y0 + 2)];
		}

		// The decoder state persists across packets, so later layers continue the same block. It
		// is created once, with 19 contexts.
		if (cb.mq == null)
		{
			cb.mq = new JFISTdecompMQ(19, this);

			// Resets the uniform, run-length and first significance contexts to their start
			// states. All other contexts keep their initial state.
			cb.mq.init(18, 46, 0);
			cb.mq.init(17, 3, 0);
			cb.mq.init(0, 4, 0);

			// A block's first pass is always a cleanup pass at the top non-zero bitplane. For
			// example, 10 bits with 2 zero bitplanes start at bitplane 7.
			cb.passtype = 2;

			cb.bitplane = cb.bits - cb.zero_bitplanes - 1;
		}

		boolean raw = (cb.bitplane <= (cb.bits - 1 - 4)) && (cb.passtype < 2) && ((cb.style & 1) != 0);

		if (raw)
		{
			System.out.println("RAW!!!!!!!!!!");
		}

		// The passes cycle cleanup, significance, refinement, cleanup, and so on, and the bitplane
		// drops by one after each cleanup.
		for (int pass = 0; pass < cb.coding_passes; ++pass)
		{
			switch (cb.passtype)
			{
			case 0:
				decodeSignificance(cb);
				break;
			case 1:
				decodeRefinement(cb);
				break;
			case 2:
				decodeCleanup(cb);
				break;
			}

			// With style bit 2 set, contexts are reset to their start states after every pass.
			if ((cb.style & 2) != 0)
			{
				cb.mq.initAll(0, 0);

				cb.mq.init(18, 46, 0);
				cb.mq.init(17, 3, 0);
				cb.mq.init(0, 4, 0);
			}

			if (++cb.passtype >= 3)
			{
				cb.passtype = 0;
				--cb.bitplane;
			}
		}

		popCount();
	}

	private void readPacket(JpxFISTdecompTB[] bands, int precinct, int thresh)
	{
		// A leading 0 bit marks an empty packet that has no header content beyond that bit.
		int empty = readBit();

		if (empty != 1)
		{
			finishBits();
			return;
		}

		for (int i = 0; i < bands.length; ++i)
		{
			// Bands or precincts with no code-blocks contribute nothing to the header.
			if ((bands[i].precincts == null) || (bands[i].precincts[precinct] == null)) continue;

			JpxFISTdecompCB[] blocks = bands[i].precincts[precinct].codeblocks;

			if (blocks == null) continue;

			JpxFISTdecompTT cb_includes = bands[i].precincts[precinct].cb_includes;
			// The layer index serves as the tag-tree threshold for inclusion.
			cb_includes.thresh = thresh;

			JpxFISTdecompTT cb_zerobps = bands[i].precincts[precinct].cb_zerobps;

			for (int j = 0; j < blocks.length; ++j)
			{
				JpxFISTdecompCB cb = blocks[j];

				cb.packet_bytes = 0;

				boolean included = false;

				// A tag value equal to the layer index means this is the block's first inclusion,
				// so its zero-bitplane count is read. A smaller value means it was included
				// earlier, and one bit says whether it contributes in this layer.
				int temp = cb_includes.get(j, this);

				if (temp <= thresh)
				{
					if (temp == thresh)
					{
						cb.zero_bitplanes = cb_zerobps.get(j, this);
						included = true;
					}
					else
					{
						included = (readBit() == 1);
					}
				}

				if (included)
				{
					// Decodes the pass count: 0 gives 1, 10 gives 2, and 11 followed by a two-bit
					// value v below 3 gives 3+v. For example, bits 1,1,0,1 give 4 passes. Longer
					// codes extend to 6-36 and 37-164.
					if (readBit() == 0)
					{
						cb.coding_passes = 1;
					}
					else if (readBit() == 0)
					{
						cb.coding_passes = 2;
					}
					else if ((temp = readBits(2)) != 0x3)
					{
						cb.coding_passes = 3 + temp;
					}
					else if ((temp = readBits(5)) != 0x1F)
					{
						cb.coding_passes = 6 + temp;
					}
					else
					{
						cb.coding_passes = 37 + readBits(7);
					}

					// Each 1 bit raises the block's length-field width, which starts at 3 and
					// persists across packets.
					while (readBit() == 1)
						++cb.len_bits;

					// The byte count is read with len_bits plus FloorLog2 of the pass count bits.
					// For example, width 3 with FloorLog2(4) equal to 2 reads 5 bits.
					int b = FloorLog2(cb.coding_passes);

					cb.packet_bytes = readBits(cb.len_bits + b);
				}
			}
		}

		// The whole header is read before any body, because the block bodies follow the header in
		// the same band and block order.
		finishBits();

		for (int i = 0; i < bands.length; ++i)
		{
			if ((bands[i].precincts == null) || (bands[i].precincts[precinct] == null)) continue;

			JpxFISTdecompCB[] blocks = bands[i].precincts[precinct].codeblocks;

			if (blocks == null) continue;

			for (int j = 0; j < blocks.length; ++j)
			{
				JpxFISTdecompCB cb = blocks[j];

				if (cb.packet_bytes > 0)
				{
					processPacket(cb);
					cb.packet_bytes = 0;
				}
			}
		}
	}

	private JpxFISTdecompCod getCod(JpxFISTdecompTile tile)
	{
		// A tile-level COD overrides the main one.
		JpxFISTdecompCod cod = tile.cod;

		if (cod == null)
		{
			cod = itsCod;
		}

		return (cod);
	}

	private JpxFISTdecompCoX getCoX(JpxFISTdecompTile tile, int s)
	{
		// Coding settings are taken from the first source present: tile COC for the component,
		// tile COD, main COC, then main COD.
		JpxFISTdecompCoX x = null;

		if (tile.cocs != null)
		{
			x = tile.cocs[s];
		}

		if (x == null)
		{
			x = tile.cod;
		}

		if ((x == null) && (itsCocs != null))
		{
			x = itsCocs[s];
		}

		if (x == null)
		{
			x = itsCod;
		}

		return (x);
	}

	private JpxFISTdecompQuant getQuant(JpxFISTdecompTile tile, int s)
	{
		// Quantization follows the same precedence: tile QCC, tile QCD, main QCC, then main QCD.
		JpxFISTdecompQuant quant = null;

		if (tile.quants != null)
		{
			quant = tile.quants[s];
		}

		if (quant == null)
		{
			quant = tile.quant;
		}

		if ((quant == null) && (itsQuants != null))
		{
			quant = itsQuants[s];
		}

		if (quant == null)
		{
			quant = itsQuant;
		}

		return (quant);
	}

	private void readBitStream(JpxFISTdecompTile tile)
	{
		// The tile structures are built only on the tile's first part, and later parts reuse them
		// together with each block's decoder state.
		if (tile.tcs == null)
		{
			tile.tcs = new JpxFISTdecompTC[itsComponents.length];

			for (int s = 0; s < tile.tcs.length; ++s)
			{
				JpxFISTdecompComp comp = itsComponents[s];

				JpxFISTdecompTC tc = new JpxFISTdecompTC();

				// Each tile-component is the tile's intersection with the image area, scaled by
				// the component's subsampling.
				tc.x0 = CeilDiv(Math.max(tile.x, itsX), comp.sx);
				tc.y0 = CeilDiv(Math.max(tile.y, itsY), comp.sy);

				tc.x1 = CeilDiv(Math.min(tile.x + itsTileWidth, itsGridWidth), comp.sx);
				tc.y1 = CeilDiv(Math.min(tile.y + itsTileHeight, itsGridHeight), comp.sy);

				tile.tcs[s] = tc;
			}
		}

		if (tile.reslevels == null)
		{
			tile.reslevels = new JpxFISTdecompTR[itsComponents.length][];

			for (int s = 0; s < tile.reslevels.length; ++s)
			{
				JpxFISTdecompCoX x = getCoX(tile, s);
				JpxFISTdecompTC tc = tile.tcs[s];

				tile.reslevels[s] = new JpxFISTdecompTR[x.num_decomp_levels + 1];

				for (int n = 0; n < tile.reslevels[s].length; ++n)
				{
					JpxFISTdecompTR tr = new JpxFISTdecompTR();

					// Resolution n is the tile-component reduced by num_decomp_levels - n levels,
					// so n = 0 is the coarsest.
					int shift = x.num_decomp_levels - n;

					tr.x0 = CeilDiv2(tc.x0, shift);
					tr.y0 = CeilDiv2(tc.y0, shift);

					tr.x1 = CeilDiv2(tc.x1, shift);
					tr.y1 = CeilDiv2(tc.y1, shift);

					// Precinct bounds are measured in precinct units. An empty resolution gets
					// zero precincts in each direction.
					tr.precs_x0 = tr.x0 >> x.precw[n];
					tr.precs_y0 = tr.y0 >> x.prech[n];

					tr.precs_x1 = CeilDiv2(tr.x1, x.precw[n]);
					tr.precs_y1 = CeilDiv2(tr.y1, x.prech[n]);

					tr.w_prec = (tr.x1 > tr.x0) ? (tr.precs_x1 - tr.precs_x0) : 0;
					tr.h_prec = (tr.y1 > tr.y0) ? (tr.precs_y1 - tr.precs_y0) : 0;

					tile.reslevels[s][n] = tr;
				}
			}
		}

		// Bands index by component, then resolution, then band. Level 0 holds one low band and
		// every other level holds three high bands.
		if (tile.bands == null)
		{
			tile.bands = new JpxFISTdecompTB[itsComponents.length][][];

			for (int s = 0; s < tile.bands.length; ++s)
			{
				JpxFISTdecompComp comp = itsComponents[s];
				JpxFISTdecompCoX x = getCoX(tile, s);
				JpxFISTdecompTC tc = tile.tcs[s];
				JpxFISTdecompQuant quant = getQuant(tile, s);

				tile.bands[s] = new JpxFISTdecompTB[x.num_decomp_levels + 1][];

				// Counts bands across all levels of a component, which matches the order of
				// per-band step sizes in the quantization data.
				int band_idx = 0;

				for (int n = 0; n < tile.bands[s].length; ++n)
				{
					JpxFISTdecompTR tr = tile.reslevels[s][n];

					int numbands, precs_x0, precs_y0, precs_x1, precs_y1, prec_exp_x, prec_exp_y;

					if (n == 0)
					{
						numbands = 1;

						precs_x0 = tr.precs_x0;
						precs_y0 = tr.precs_y0;
						precs_x1 = tr.precs_x1;
						precs_y1 = tr.precs_y1;

						prec_exp_x = x.precw[n];
						prec_exp_y = x.prech[n];
					}
					else
					{
						// High bands sit one level down from their resolution, so the precinct
						// bounds and exponents are halved.
						numbands = 3;

						precs_x0 = CeilDiv2(tr.precs_x0, 1);
						precs_y0 = CeilDiv2(tr.precs_y0, 1);

						precs_x1 = CeilDiv2(tr.precs_x1, 1);
						precs_y1 = CeilDiv2(tr.precs_y1, 1);

						prec_exp_x = x.precw[n] - 1;
						prec_exp_y = x.prech[n] - 1;
					}

					tile.bands[s][n] = new JpxFISTdecompTB[numbands];

					int n_prec = tr.w_prec * tr.h_prec;

					// Code-blocks never exceed the precinct, so their exponent is capped at the
					// precinct exponent.
					int cbw = Math.min(x.cbw, prec_exp_x);
					int cbh = Math.min(x.cbh, prec_exp_y);

					for (int b = 0; b < numbands; ++b)
					{
						JpxFISTdecompTB tb = new JpxFISTdecompTB();

						// passes starts as the number of levels below this resolution and is used
						// both as the band offset shift and as the divisor exponent.
						int passes = x.num_decomp_levels - n;

						int xOffset = 0;
						int yOffset = 0;

						if (numbands == 3)
						{
							switch (b)
							{
							case 0:
								xOffset = (1 << passes);
								break;
							case 1:
								yOffset = (1 << passes);
								break;
							case 2:
								xOffset = (1 << passes);
								yOffset = (1 << passes);
								break;
							}

							// For high bands the offset uses 1 << passes before the increment,
							// then the divisor uses one level more. With 2 levels at n = 1 the
							// offset is 2 and the divisor exponent is 2.
							++passes;

							tb.orientation = b + 1;
						}
						else
						{
							tb.orientation = 0;
						}

						int tb_x0 = CeilDiv2(tc.x0 - xOffset, passes);
						int tb_x1 = CeilDiv2(tc.x1 - xOffset, passes);

						int tb_y0 = CeilDiv2(tc.y0 - yOffset, passes);
						int tb_y1 = CeilDiv2(tc.y1 - yOffset, passes);

						tb.x0 = tb_x0;
						tb.y0 = tb_y0;

						tb.x1 = tb_x1;
						tb.y1 = tb_y1;

						// Precincts and blocks are only made for bands with positive area.
						if ((tb_x1 > tb_x0) && (tb_y1 > tb_y0) && (n_prec > 0))
						{
							tb.precincts = new JpxFISTdecompPrec[n_prec];

							int prec_xx0 = precs_x0;
							int prec_yy0 = precs_y0;

							for (int p = 0; p < n_prec; ++p)
							{
								JpxFISTdecompPrec prec = new JpxFISTdecompPrec();

								// Precinct cells are walked in raster order, and each one is
								// clipped to the band.
								int prec_x1 = prec_xx0 + (1 << prec_exp_x);
								int prec_y1 = prec_yy0 + (1 << prec_exp_y);

								prec.x0 = Math.max(prec_xx0, tb.x0);
								prec.y0 = Math.max(prec_yy0, tb.y0);

								prec.x1 = Math.min(prec_x1, tb.x1);
								prec.y1 = Math.min(prec_y1, tb.y1);

								// Block columns are counted between the block grid line at or
								// below the start and the one at or above the end, so partial edge
								// blocks are included.
								int cb_cols = ((prec.x1 > prec.x0) ? (CeilDiv2(prec.x1, cbw) - (prec.x0 >> cbw)) : 0);
								int cb_rows = ((prec.y1 > prec.y0) ? (CeilDiv2(prec.y1, cbh) - (prec.y0 >> cbh)) : 0);

								if ((cb_cols > 0) && (cb_rows > 0))
								{
									prec.codeblocks = new JpxFISTdecompCB[cb_cols * cb_rows];

									int p_idx = 0;

									int comp_xx0 = prec_xx0;
									int comp_yy0 = prec_yy0;

									// Walks the block grid row by row and stores only blocks with
									// a non-empty intersection with the precinct.
									for (int i = 0; p_idx < prec.codeblocks.length; ++i)
									{
										int comp_x1 = Math.min(comp_xx0 + (1 << cbw), prec.x1);
										int comp_y1 = Math.min(comp_yy0 + (1 << cbh), prec.y1);

										int comp_x0 = Math.max(comp_xx0, prec.x0);
										int comp_y0 = Math.max(comp_yy0, prec.y0);

										if ((comp_x1 > comp_x0) && (comp_y1 > comp_y0))
										{
											JpxFISTdecompCB cb = new JpxFISTdecompCB();

											cb.band = tb;

											cb.style = x.codeblock_style;

											int exponent = 0;

											// With explicit step sizes each band takes its own
											// exponent. With a single derived step, the exponent
											// shrinks by one per level above level 1.
											if (quant.stepsizes.length > 1)
											{
												exponent = quant.stepsizes[band_idx] >> 11;
											}
											else
											{
												exponent = (quant.stepsizes[0] >> 11) - Math.max(n - 1, 0);
											}

											// The block's magnitude bit count is guard bits plus
											// exponent minus one. For example, 2 guard bits and
											// exponent 9 give 10.
											cb.bits = quant.num_guard_bits + exponent - 1;

											cb.x0 = comp_x0;
											cb.y0 = comp_y0;

											cb.x1 = comp_x1;
											cb.y1 = comp_y1;

											cb.zero_bitplanes = 0;
											cb.coding_passes = 0;

											// The length-field width starts at 3, as readPacket
											// expects.
											cb.len_bits = 3;

											prec.codeblocks[p_idx++] = cb;
										}

										// Move right one block, and wrap to the next block row at
										// the precinct's right edge.
										comp_xx0 += (1 << cbw);

										if (comp_xx0 >= prec_x1)
										{
											comp_xx0 = prec_xx0;
											comp_yy0 += (1 << cbh);
										}
									}

									// Tag trees for inclusion and zero bitplanes are sized to the
									// block grid, in the same row-major order as the codeblocks
									// array.
									prec.cb_includes = new JpxFISTdecompTT(cb_cols, cb_rows);
									prec.cb_zerobps = new JpxFISTdecompTT(cb_cols, cb_rows);
								}

								tb.precincts[p] = prec;

								// Advance to the next precinct cell, wrapping at the right
								// precinct bound.
								prec_xx0 += (1 << prec_exp_x);

								if (prec_xx0 >= precs_x1)
								{
									prec_xx0 = precs_x0;
									prec_yy0 += (1 << prec_exp_y);
								}
							}
						}

						// A dequantization factor is set only when the transformation value is 0.
						if (x.transformation == 0)
						{
							int stepsize = 0;

							if (quant.stepsizes.length > 1)
							{
								stepsize = quant.stepsizes[band_idx];
							}
							else
							{
								stepsize = quant.stepsizes[0];
								// A derived step rebuilds the 16-bit step with the level-adjusted
								// exponent and the original 11-bit mantissa.
								stepsize = ((stepsize >> 11) - Math.max(n - 1, 0)) << 11;
								stepsize |= (quant.stepsizes[0] & 0x7FF);
							}

							// The factor is (1 + mantissa/2048) * 2^(bits - exponent) * 2. For
							// example, 8-bit data with exponent 9 and mantissa 0 gives 1.0.
							tb.dequant = (float) (((1.0 + ((stepsize & 0x7FF) / 2048.0)) *
								Math.pow(2, (double) (comp.bits - (stepsize >> 11)))) * 2);
						}

						// The level offset is set for unsigned components and is half the range,
						// for example 128 for 8 bits.
						if (!comp.signed)
						{
							tb.level = 1 << (comp.bits - 1);
						}

						// Clip limits follow the component range: -128..127 for 8-bit signed,
						// 0..255 for unsigned.
						if (comp.signed)
						{
							tb.clip_min = -(1 << (comp.bits - 1));
							tb.clip_max = (1 << (comp.bits - 1)) - 1;
						}
						else
						{
							tb.clip_min = 0;
							tb.clip_max = (1 << comp.bits) - 1;
						}

						tile.bands[s][n][b] = tb;

						++band_idx;
					}
				}
			}
		}

		// Packets are read in the order the tile's effective COD names. The loops assume that
		// every component has the same level count as this COD.
		JpxFISTdecompCod cod = getCod(tile);

		switch (cod.progression_order)
		{
		// Order 0 loops layer, then resolution, then component, then precinct.
		case 0:
		{
			for (int l = 0; l < cod.num_layers; ++l)
			{
				for (int r = 0; r <= cod.num_decomp_levels; ++r)
				{
					for (int c = 0; c < itsComponents.length; ++c)
					{
						JpxFISTdecompTR tr = tile.reslevels[c][r];

						for (int p = 0, n_prec = tr.w_prec * tr.h_prec; p < n_prec; ++p)
						{
							readPacket(tile.bands[c][r], p, l);
						}
					}
				}
			}
		}
		break;
		// Order 1 loops resolution, then layer. Each call starts at tile.top and raises it by one
		// afterwards.
		case 1:
		{
			for (int r = tile.top; r <= cod.num_decomp_levels; ++r)
			{
				for (int l = 0; l < cod.num_layers; ++l)
				{
					for (int c = 0; c < itsComponents.length; ++c)
					{
						JpxFISTdecompTR tr = tile.reslevels[c][r];

						for (int p = 0, n_prec = tr.w_prec * tr.h_prec; p < n_prec; ++p)
						{
							readPacket(tile.bands[c][r], p, l);
						}
					}
				}
			}

			++(tile.top);
		}
		break;
		// Order 2 loops resolution, then precinct, then component, then layer. The precinct index
		// advances until no component has that many precincts.
		case 2:
		{
			for (int r = 0; r <= cod.num_decomp_levels; ++r)
			{
				int p = 0;

				for (;;)
				{
					boolean found = false;

					for (int c = 0; c < itsComponents.length; ++c)
					{
						JpxFISTdecompTR tr = tile.reslevels[c][r];

						if (p >= (tr.w_prec * tr.h_prec)) continue;

						found = true;

						for (int l = 0; l < cod.num_layers; ++l)
						{
							readPacket(tile.bands[c][r], p, l);
						}
					}

					if (!found) break;

					++p;
				}
			}
		}
		break;
		case 3:
			System.out.println("UNIMPL PROG ORDER: Position-component-resolution level-layer");
			break;
		case 4:
			System.out.println("UNIMPL PROG ORDER: Component-position-resolution level-layer");
			break;
		}

		// Clears any leftover partial byte from the bit reader before the next marker is read.
		finishBits();
	}

	private void finishCB(JpxFISTdecompCB cb)
	{
		// Drops the block's per-decode state while the band's coefficient data stays in place.
		cb.band = null;

		if (cb.flags != null)
		{
			cb.flags = null;
		}

		if (cb.mq != null)
		{
			cb.mq = null;
		}
	}

	private void finishTile(JpxFISTdecompTile tile)
	{
		// Marks the tile finished and releases precincts, tag trees and code-block state, while
		// tile.bands keeps the coefficient arrays that readData needs.
		tile.finished = true;

		for (int s = 0; (tile.bands != null) && (s < itsComponents.length); ++s)
		{
			for (int r = 0; r < tile.bands[s].length; ++r)
			{
				JpxFISTdecompTB[] bands = tile.bands[s][r];

				if (bands == null) continue;

				for (int b = 0; b < bands.length; ++b)
				{
					JpxFISTdecompTB tb = bands[b];

					if ((tb == null) || (tb.precincts == null)) continue;

					for (int p = 0; p < tb.precincts.length; ++p)
					{
						JpxFISTdecompPrec prec = tb.precincts[p];

						if (prec == null) continue;

						if (prec.codeblocks != null)
						{
							for (int i = 0; i < prec.codeblocks.length; ++i)
							{
								finishCB(prec.codeblocks[i]);
							}

							prec.codeblocks = null;
						}

						if (prec.cb_includes != null)
						{
							prec.cb_includes = null;
						}

						if (prec.cb_zerobps != null)
						{
							prec.cb_zerobps = null;
						}

						tb.precincts[p] = null;
					}

					tb.precincts = null;
				}
			}
		}
	}

	private boolean readMarker()
	{
		// A negative marker value ends the loop in readHeader or readBox.
		int marker = readWord();

		// Each case returns true to continue. Unknown markers return false and stop parsing.
		if (marker < 0) return (false);

		switch (marker)
		{
		case 0xff4f:
			break;

		case 0xff51:
			readSIZ();
			break;

		case 0xff52:
			readCOD();
			break;

		case 0xff53:
			readCOC();
			break;

		case 0xff55:
			readTLM();
			break;

		case 0xff5c:
			readQCD();
			break;

		case 0xff5d:
			readQCC();
			break;

		case 0xff64:
			readCOM();
			break;

		case 0xff90:
		{
			// The tile-part byte count is pushed so that reads stay within this tile part until
			// SOD pops it.
			int plen = readSOT();

			if (plen > 0)
			{
				pushCount(plen);
				itsTilePushed = true;
			}
		}
		break;

		// Decodes this part's packets, then finishes the tile once its stated part count has been
		// reached.
		case 0xff93:
			if (itsCurrentTile != null)
			{
				readBitStream(itsCurrentTile);

				itsCurrentTile.cur_part++;

				if (itsCurrentTile.cur_part >= itsCurrentTile.num_parts)
				{
					finishTile(itsCurrentTile);
				}

				itsCurrentTile = null;
			}

			// The pop is skipped when SOT pushed nothing, which keeps pushCount and popCount
			// paired.
			if (itsTilePushed)
			{
				popCount();
				itsTilePushed = false;
			}
			break;

		case 0xffd9:
			break;

		default:
			// Markers in this range are accepted without reading any payload.
			if ((marker >= 0xff30) && (marker <= 0xff3f))
			{
				break;
			}

			System.out.println("MARKER " + Integer.toHexString(marker));
			return (false);
		}

		return (true);
	}

	private boolean readBox()
	{
		// A box header is a length and a type. A negative value means the input has ended.
		int len = readDWord();
		int type = readDWord();

		if ((len < 0) || (type < 0)) return (false);

		// A length of 1 means an extended length follows. Its high dword is skipped, only the low
		// dword is used, and 16 header bytes are subtracted.
		if (len == 1)
		{
			readDWord();

			len = readDWord();

			len = len - 16;
		}
		else
		{
			len = len - 8;
		}

		// Limits reading to the box body, so readMarker stops at the box end and the pop moves
		// past any unread part.
		pushCount(len);

		switch (type)
		{
		// Only this box type is parsed for markers. Others are reported and skipped.
		case 0x6a703263:
			while (readMarker()) {}
			break;

		default:
			System.out.println("BOX " + Integer.toHexString(type));
		}

		popCount();

		return (true);
	}

	private boolean isYCC()
	{
		// The components count as YCC if the main COD enables the component transform.
		if ((itsCod != null) && (itsCod.multiple_component_transformation == 1)) return (true);

		// Otherwise every present tile must have its own COD with the transform, and at least one
		// must exist.
		if (itsTiles != null)
		{
			boolean ycc = false;
			boolean all_ycc = true;

			for (int t = 0; t < itsTiles.length; ++t)
			{
				JpxFISTdecompTile tile = itsTiles[t];

				if (tile == null) continue;

				if ((tile.cod != null) && (tile.cod.multiple_component_transformation == 1))
				{
					ycc = true;
				}
				else
				{
					all_ycc = false;
				}
			}

			if (ycc && all_ycc)
			{
				return (true);
			}
		}

		return (false);
	}

	@Override
	public void readHeader()
	{
		// A first byte of 0xFF means a bare codestream, and anything else is read as a sequence of
		// boxes.
		if (peekCompressedC() == 0xFF)
		{
			while (readMarker()) {}
		}
		else
		{
			while (readBox()) {}
		}

		// Tiles whose last part never arrived are finished here so that their per-block state is
		// released.
		if (itsTiles != null)
		{
			for (int t = 0; t < itsTiles.length; ++t)
			{
				JpxFISTdecompTile tile = itsTiles[t];

				if ((tile != null) && !tile.finished)
				{
					finishTile(tile);
				}
			}
		}
	}

	@Override
	public int getFormat()
	{
		if (itsComponents != null)
		{
			// -123 means no component has been seen yet, and -1 means the components have mixed
			// depths.
			int bits = -123;
			boolean unsigned = true;

			for (int s = 0; s < itsComponents.length; ++s)
			{
				JpxFISTdecompComp comp = itsComponents[s];

				if (comp.bits != bits)
				{
					if (bits == -123)
					{
						bits = comp.bits;
					}
					else
					{
						bits = -1;
					}
				}

				if (comp.signed)
				{
					unsigned = false;
				}
			}

			// Only one or three 8-bit unsigned components map to a format code. Every other layout
			// returns -1.
			switch (itsComponents.length)
			{
			case 1:
			{
				if ((bits == 8) && unsigned)
				{
					return 100;
				}
			}
			break;
			case 3:
			{
				if ((bits == 8) && unsigned)
				{
					if (isYCC())
					{
						return 3;
					}
					else
					{
						return 1;
					}
				}
			}
			break;
			}
		}

		return -1;
	}

	@Override
	public int getWidth()
	{
		// Width and height stay -1 until SIZ supplies the grid size.
		if (itsGridWidth >= 0)
		{
			return (itsGridWidth - itsX);
		}

		return (-1);
	}

	@Override
	public int getHeight()
	{
		if (itsGridHeight >= 0)
		{
			return (itsGridHeight - itsY);
		}

		return (-1);
	}

	//	Render callbacks

	private void blastBand(int t, int c, int r, JpxFISTdecompTB tb, DWTBlockFISTdecompSink sink)
	{
		// Passes the band's size, coefficients and rendering parameters on to the sink.
		sink.blastDWTband(t, c, r, tb.orientation, tb.x1 - tb.x0, tb.y1 - tb.y0, tb.data, tb.dequant, tb.level, tb.clip_min, tb.clip_max);
	}

	private void blastTile(int t, DWTBlockFISTdecompSink sink)
	{
		// Tiles left null by localDestroy are skipped.
		JpxFISTdecompTile tile = itsTiles[t];

		if (tile == null) { return; }

		for (int s = 0; s < itsComponents.length; ++s)
		{
			// The channel comes from readData, so blastTile must run after it.
			int c = itsComponents[s].channel;

			JpxFISTdecompCoX x = getCoX(tile, s);

			// Each component's transformation value is announced before its bands, and bands then
			// follow coarsest resolution first.
			sink.initDWTtileChannel(t, c, x.transformation);

			for (int r = 0; (tile.bands != null) && (r < tile.bands[s].length); ++r)
			{
				JpxFISTdecompTB[] bands = tile.bands[s][r];

				if (bands == null) continue;

				for (int b = 0; b < bands.length; ++b)
				{
					blastBand(t, c, r, bands[b], sink);
				}
			}
		}
	}

	////////////////////////////////////////

	@Override
	public void readData(BlockFISTdecompSink sink)
	{
		// Maps components to sink channels: 1, 2 and 3 for RGB, or 20, 21 and 22 for YCC when
		// there are exactly three, otherwise 10 for every component.
		if (itsComponents != null)
		{
			for (int s = 0; s < itsComponents.length; ++s)
			{
				JpxFISTdecompComp comp = itsComponents[s];

				int[] comps;

				int[] rgbComps = { 1, 2, 3 };
				int[] yccComps = { 20, 21, 22 };

				if (isYCC())
				{
					comps = yccComps;
				}
				else
				{
					comps = rgbComps;
				}

				int c;

				if (comps.length == itsComponents.length)
				{
					c = comps[s];
				}
				else
				{
					c = 10;
				}

				comp.channel = c;
			}
		}

		// Without tiles no bands were built, so the sink gets nothing.
		if (itsTiles == null) { return; }

		// Only a sink that implements the wavelet interface and asks for wavelets receives data.
		if (sink instanceof DWTBlockFISTdecompSink)
		{
			DWTBlockFISTdecompSink dwtSink = (DWTBlockFISTdecompSink) sink;

			if (dwtSink.wantsDWTs())
			{
				// The sink is set up with tile size and channel subsampling before any tile is
				// sent.
				dwtSink.initDWTs(itsTileWidth, itsTileHeight);

				for (int s = 0; s < itsComponents.length; ++s)
				{
					JpxFISTdecompComp comp = itsComponents[s];

					dwtSink.initDWTchannel(comp.channel, comp.sx, comp.sy);
				}

				for (int t = 0; t < itsTiles.length; ++t)
				{
					blastTile(t, dwtSink);
				}
			}
		}
	}

	////////////////////////////////////////

	@Override
	protected void localDestroy()
	{
		// Releases each tile and empties the array before the superclass cleanup runs.
		if (itsTiles != null)
		{
			for (int i = 0; i < itsTiles.length; ++i)
			{
				if (itsTiles[i] != null)
				{
					itsTiles[i].clear();
					itsTiles[i] = null;
				}
			}

			itsTiles = null;
		}

		super.localDestroy();
	}
}
