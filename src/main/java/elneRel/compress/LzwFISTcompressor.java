/*
 * Variable-width LZW encoder with codes capped at 12 bits, emitting packed codes to the sink. The
 * first compress call sets up the tables and emits a clear code. Each byte then either extends the
 * current prefix or causes the prefix to be emitted and a new table entry to be added.
 * flushCompressor runs once to emit the last prefix, the end code and any leftover bits. The
 * setters must run before the first compress, because LZWPreEncode reads them only then.
 */
package elneRel.compress;

public class LzwFISTcompressor extends BaseFISTcompressor
	{
	private int itsMaxSymbol;

	private int itsInitialCodeSize;

	private boolean itsCodeOrderLSB;

	private boolean itsTiffMode;

	private boolean itsPreEncodeDone;
	private boolean itsPostEncodeDone;

	private int cur_accum;
	private int cur_bits;
	private int n_bits;
	private int init_n_bits;
	private int maxcode;
	private int maxmaxcode;
	private int clear_code;
	private int eof_code;
	private int code_counter;
	private int[] string_tab;
	private int link_tab[];
	private int link_opt0;
	private int link_opt1;
	private int cur_prefix;
	private int cur_link;

	public LzwFISTcompressor()
		{
		itsMaxSymbol = 255;
		itsInitialCodeSize = 8;
		itsCodeOrderLSB = false;
		itsTiffMode = false;

		itsPreEncodeDone = false;
		itsPostEncodeDone = false;
		}

	public void setBitsPerPixel(int bitspersample)
		{
		// For 8 bits this gives maxSymbol 255 and code size 8; for 1 bit, maxSymbol is 1 but the
		// code size is raised to 2, so codes start at 3 bits.
		itsMaxSymbol = (1 << bitspersample) - 1;
		itsInitialCodeSize = bitspersample;
		if (itsInitialCodeSize <= 1)
			{
			itsInitialCodeSize = 2;
			}
		}

	public void setCodeOrderLSB(boolean codeorderLSB)
		{
		itsCodeOrderLSB = codeorderLSB;
		}

	public void setTiffMode(boolean tiffmode)
		{
		itsTiffMode = tiffmode;
		}

	@Override
	protected void compress(byte[] buf, int ofs, int len)
		{
		if (!itsPreEncodeDone)
			{
			LZWPreEncode();
			itsPreEncodeDone = true;
			}
		LZWEncode(buf,ofs,len);
		}

	@Override
	public void flushCompressor()
		{
		if (!itsPostEncodeDone)
			{
			LZWPostEncode();
			itsPostEncodeDone = true;
			}
		}

	//===================================================================================

	private void output(int code)
		{
		if (itsCodeOrderLSB)
			{
			// New code bits go above the pending bits, and full bytes leave from the low end.
			cur_accum |= code << cur_bits;
			cur_bits += n_bits;
			while (cur_bits >= 8)
				{
				itsSink.writeCompressedC(cur_accum & 0xFF);
				cur_accum >>>= 8;
				cur_bits -= 8;
				}
			}
		else
			{
			// Bits shifted out of the int are never read, because at most 7 pending bits plus one
			// code of up to 12 bits are in use.
			cur_accum = (cur_accum << n_bits) | code;
			cur_bits += n_bits;
			while (cur_bits >= 8)
				{
				itsSink.writeCompressedC((cur_accum >> (cur_bits-8)) & 0xFF);
				cur_bits -= 8;
				}
			}
		}

	private void flush_output()
		{
		if (itsCodeOrderLSB)
			{
			while (cur_bits > 0)
				{
				itsSink.writeCompressedC(cur_accum & 0xFF);
				cur_accum >>>= 8;
				cur_bits -= 8;
				}
			}
		else
			{
			// MSB ordering
			if (cur_bits > 0)
				{
				// The remaining bits are left-aligned in the last byte and padded with zeros.
				itsSink.writeCompressedC((cur_accum << (8-cur_bits)) & 0xFF);
				}
			}
		}

	//===================================================================================
	
	private void LZWPreEncode()
		{
		// With code size 8: n_bits is 9, maxcode is 511, the clear code is 256, the end code is
		// 257 and new codes start at 258. Each string_tab entry holds (prefix code << 12) | byte.
		// Root entries use 1 << 30 as an empty-prefix marker, which also serves as the initial
		// cur_prefix.
		cur_bits = 0;
		n_bits = itsInitialCodeSize+1;
		init_n_bits = n_bits;

		maxcode = (1 << n_bits) - 1;
		maxmaxcode = 4095; // codes are limited to 12 bits
		clear_code = 1 << (n_bits-1);
		eof_code = clear_code + 1;
		code_counter = clear_code + 2;
		string_tab = new int[4096];
		link_tab = new int[string_tab.length];
		link_opt0 = 0;
		link_opt1 = itsMaxSymbol;

		cur_prefix = 1 << 30;
		cur_link = -1;
		for (int i=0; i<clear_code; i++)
			{
			string_tab[i] = cur_prefix | i;
			link_tab[i] = 0;
			}
		string_tab[clear_code] = -1;
		string_tab[eof_code] = -1;

		output(clear_code);
		}

	private void LZWEncode(byte[] buf, int ofs, int len)
		{
		while (len-- > 0)
			{
			int c = buf[ofs++] & 0xFF;
			int csp = (cur_prefix | c);
			// The search starts at the prefix's own code, since any extension of it was added
			// later; for the empty prefix (1<<30)>>12 masks to 0.
			int i = (cur_prefix>>12) & 0xfff;
			// For the bytes 0 and maxSymbol, link_tab chains entries sharing a prefix, with the
			// low 12 bits used for byte 0 and the high 12 for maxSymbol. A link that does not
			// point forward ends the chain as not found.
			if (link_tab != null && (c == link_opt0 || c == link_opt1))
				{
				while (i < code_counter)
					{
					if (string_tab[i] == csp)
						{
						cur_prefix = (i << 12);
						cur_link = i;
						break;
						}
					else if (cur_link >= 0)
						{
						int j = c == link_opt1 ? (link_tab[i] >> 12) : link_tab[i] & 0xfff;
						if (j <= i) 
							{
							i = code_counter;
							break;
							}
						i = j;
						}
					else
						{
						i++;
						}
					}
				}
			else
				{
				while (i < code_counter)
					{
					if (string_tab[i] == csp)
						{
						cur_prefix = (i << 12);
						cur_link = -1;
						break;
						}
					else
						{
						i++;
						}
					}
				}
			// When the string is not found, it is added as the next code, linked from its prefix,
			// and the prefix code is emitted.
			if (i >= code_counter)
				{
				if (link_tab != null)
					{
					if (cur_link >= 0)
						{
						int j = c == link_opt1 ? (code_counter << 12) : code_counter;
						link_tab[cur_link] = link_tab[cur_link] | j;
						}
					link_tab[code_counter] = 0;
					}
				string_tab[code_counter++] = csp;
				output(cur_prefix >> 12);

				// After code 4095 is used, a clear code is emitted and the counter, the width and
				// the root links are reset.
				if (code_counter > maxmaxcode)
					{
					output(clear_code);
					code_counter = clear_code + 2;
					if (link_tab != null)
						{
						for (int k=0; k<clear_code; k++)
							{
							link_tab[k] = 0;
							}
						}
					n_bits = init_n_bits;
					maxcode = (1 << n_bits) - 1;
					}
				else
					{
					// For example, at 9 bits TIFF mode widens to 10 bits when the counter reaches
					// 512, and the other mode at 513.
					if (code_counter > (itsTiffMode ? maxcode : (maxcode+1)))
						{
						n_bits++;
						maxcode = (1 << n_bits) - 1;
						}
					}
				// The unmatched byte starts the next prefix; a root's code equals its byte value.
				cur_prefix = (c << 12);
				cur_link = c;
				}
			}
		}

	private void LZWPostEncode()
		{
		// The prefix is emitted only if at least one byte was encoded.
		if (cur_prefix != (1 << 30))
			{
			output((int)(cur_prefix>>12));
			}
		output(eof_code);
		flush_output();
		}
	}
