/*
 * Moves monochrome raster data between packed 1-bit rows (ints read from the most significant bit
 * down), byte, short and int pixel arrays, and a run-length row encoding. Each drawing routine
 * first clips against the destination by moving the source start and shrinking width and height.
 * It then walks the rows, stepping source and destination by their strides. An optional mask is an
 * int array holding its width in bits at index 0, then rows of (width+31)/32 words that repeat
 * across and down the destination. Rules 1, 2, 3 and 11 combine source bits by AND, OR, XOR and
 * AND-NOT, and other rule values replace. bitRunBlt, intRunBlt and runRunBlt write run rows ended
 * by -1, which runBitBlt and runByteBlt read back, following a row from one chunk of the short[][]
 * store into the next.
 */
package elneRel.imaging;

/**
 * Holds no fields, so each routine works only on the arrays and values passed in.
 */
class StdFISTrasterLibB
{
	/**
	 * Combines width bits of one packed row into another: source bit src_x lands on destination
	 * bit dst_x+clip_x, and only columns clip_x in 0..dst_width-1 (counted from dst_x) are
	 * written. Bit 0 of a word is 0x80000000. With msk, only destination bits set in the current
	 * mask word change; mask words are used one per destination word from msk_offset, wrapping
	 * after (msk_width+31)/32 words. The second half handles source and destination at different
	 * bit offsets by shifting.
	 */
	static void bitBlt( int[] src,  int src_offset, int src_x,
			    int width,
			    int[] dst,  int dst_offset, int dst_x,
			    int dst_width,
			    int clip_x, int rule,
			    int[] msk, int msk_offset, int msk_width )
{
		// A negative clip_x starts the write left of the destination, so the source start moves
		// right by the same count. Example: clip_x=-5, src_x=3, width=20 becomes src_x=8,
		// width=15, clip_x=0.
		if( clip_x < 0 )
		{
			// Test for start beyond left hand side of destination.
			src_x -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
	
		if( clip_x+width > dst_width )
		{
			// Test for end beyond right hand side of destination.
			width = dst_width-clip_x;
		}
	
		// Clipping can leave width at zero or below, for example when clip_x is already past
		// dst_width; then nothing is touched.
		if( width <= 0 || src == null || dst == null )
		{
			return;
		}
	

		if( msk != null )
		{
			// Test mask width is for 32 bit units.
			if( (msk_width % 32) != 0 )
			{
				// Only a warning is printed; the copy still runs using the word count rounded up
				// below.
				System.err.println( "ERROR: bad mask width" );
			}
		}
	
		// msk_end is one past the last word of the mask row; mp goes back to msk_offset on
		// reaching it. Example: msk_width=64, msk_offset=1 gives msk_end=3.
		int msk_end = msk_offset + ((msk_width+31) / 32);
		int mp = msk_offset;	// Mask index pointer.
		// sp and dp index the words holding the first source and destination bits, and s_bit and
		// d_bit are the positions inside them. Example: src_x=37 gives word src_offset+1, bit 5.
		int sp = src_offset + (src_x >> 5);
		int s_bit = src_x & 31;	// Source bit level (0..31)
		int dx = clip_x + dst_x;
		int dp = dst_offset + (dx >> 5);
		int d_bit = dx & 31;	// Destination bit level (0..31)
	
		// Equal bit positions mean source words line up with destination words, so words combine
		// without shifting.
		if( d_bit == s_bit )
		{
			if( s_bit > 0 )
			{
				// The source and destination start on the same bit.
				int s_rem = 32 - s_bit;
				// s_val selects bits s_bit..31 and, if the transfer ends inside this word, is
				// trimmed on the right too. Example: s_bit=5, width=10 gives s_rem=27, then the
				// mask 0xFFFFFFFF<<17 leaves bits 5..14 and s_rem becomes 10.
				int s_val = ((int)0xFFFFFFFF) >>> s_bit;
			
				if( s_rem > width )
				{
					s_val &= ((int)0xFFFFFFFF) << (s_rem-width);
					s_rem = width;
				}
				if( msk != null )
				{
					s_val &= msk[mp];
				}
				// Inside s_val, rule 1 clears destination bits where the source is clear, 2 sets
				// them where it is set, 3 toggles them where it is set, 11 clears them where it is
				// set, and the default copies the source; bits outside s_val stay as they were.
				switch( rule )
				{
				case 1:
					dst[dp] &= (src[sp] | ~s_val);
					break;
				case 2:
					dst[dp] |= (src[sp] & s_val);
					break;
				case 3:
					dst[dp] ^= (src[sp] & s_val);
					break;
				case 11:
					dst[dp] &= ~(src[sp] & s_val);
					break;
				default:
					dst[dp] = (dst[dp] & ~s_val) | (src[sp] & s_val);
					break;
				}
				++sp;
				++dp;
				++mp;
				if( mp >= msk_end )
				{
					mp = msk_offset;
				}
				// width may reach zero here; the word loops and the tail test then do nothing.
				width -= s_rem;
			}
		
			if( msk == null )
			{
				// A simple source to destination transfer.
				switch( rule )
				{
				// Each pass handles one whole aligned word; fewer than 32 leftover bits go to the
				// tail step below.
				case 1:
					while( width >= 32 )
					{
						dst[dp++] &= src[sp++];
						width -= 32;
					}
					break;
				case 2:
					while( width >= 32 )
					{
						dst[dp++] |= src[sp++];
						width -= 32;
					}
					break;
				case 3:
					while( width >= 32 )
					{
						dst[dp++] ^= src[sp++];
						width -= 32;
					}
					break;
				case 11:
					while( width >= 32 )
					{
						dst[dp++] &= ~src[sp++];
						width -= 32;
					}
					break;
				default:
					while( width >= 32 )
					{
						dst[dp++] = src[sp++];
						width -= 32;
					}
					break;
				}
			}
			else
			{
				// Use the supplied mask.
				switch( rule )
				{
				// mp advances with dp and wraps at msk_end, so the mask row repeats every
				// (msk_width+31)/32 destination words.
				case 1:
					while( width >= 32 )
					{
						dst[dp] &= (src[sp++] | ~msk[mp]);
						width -= 32;
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
					}
					break;
				case 2:
					while( width >= 32 )
					{
						dst[dp] |= (src[sp++] & msk[mp]);
						width -= 32;
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
					}
					break;
				case 3:
					while( width >= 32 )
					{
						dst[dp] ^= (src[sp++] & msk[mp]);
						width -= 32;
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
					}
					break;
				case 11:
					while( width >= 32 )
					{
						dst[dp] &= ~(src[sp++] & msk[mp]);
						width -= 32;
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
					}
					break;
				default:
					while( width >= 32 )
					{
						dst[dp] = (dst[dp] & ~msk[mp]) | (src[sp++] & msk[mp]);
						width -= 32;
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
					}
					break;
				}
			}
		
			// The tail uses the leftmost width bits of the final word. Example: width=7 gives the
			// mask 0xFE000000.
			if( width > 0 )
			{
				// A partial longword to be written.
				int s_val = ((int)0xFFFFFFFF)<<(32-width);
			
				if( msk != null )
				{
					s_val &= msk[mp];
				}
				switch( rule )
				{
				case 1:
					dst[dp] &= (src[sp] | ~s_val);
					break;
				case 2:
					dst[dp] |= (src[sp] & s_val);
					break;
				case 3:
					dst[dp] ^= (src[sp] & s_val);
					break;
				case 11:
					dst[dp] &= ~(src[sp] & s_val);
					break;
				default:
					dst[dp] = (dst[dp] & ~s_val) | (src[sp] & s_val);
					break;
				}
			}
		}
		else
		{
			// Each source word is split over two destination words: l_shift and r_shift add up to
			// 32, the top l_shift source bits go into the low l_shift bits of dst[dp], and the
			// other r_shift bits go into the top of dst[dp+1].
			int l_shift;
			int r_shift;
		
			if( d_bit < s_bit )
			{
				// The source data must be shifted left.
				l_shift = s_bit - d_bit;
				r_shift = 32 - l_shift;
				// Shifting left, the first source word would start before word dp, so dp and mp
				// step back one word (mp wrapping to the last mask word) to keep that split.
				// Example: s_bit=10, d_bit=4 gives l_shift=6, r_shift=26; after dp is incremented
				// again below, s_val<<6 moves source bit 10 to destination bit 4.
				--dp;
				--mp;
				if( mp < msk_offset )
				{
					mp = msk_end - 1;
				}
			}
			else
			{
				// The source data must be shifted right.
				r_shift = d_bit - s_bit;
				l_shift = 32 - r_shift;
			}
		
			// r_mask covers the low l_shift bits and l_mask the top r_shift bits; these are the
			// destination bits each half of a split write must leave alone.
			int r_mask = ((int)0xFFFFFFFF) >>> r_shift;
			int l_mask = ((int)0xFFFFFFFF) << l_shift;
		
			// A first source word that starts mid-word is handled here, so that later steps always
			// start on a source word boundary.
			if( s_bit > 0 )
			{
				// Simple transfer to begin with.
				int s_val = (src[sp++]&(((int)0xFFFFFFFF)>>>s_bit));
			
				// If the transfer ends inside this first source word, the source bits after its
				// end are cleared as well.
				if( width < (32-s_bit) )
				{
					s_val &= ((int)0xFFFFFFFF)<<((32-s_bit)-width);
				}
			
				// This runs only when shifting right, since l_shift is then 32-d_bit+s_bit, above
				// s_bit: source bits s_bit..l_shift-1 land in the current destination word.
				if( s_bit < l_shift )
				{
					// Just use the left hand bits.
					int s_rem = l_shift-s_bit;
					// r_val marks destination bits to keep: the d_bit bits before the start and,
					// for a short transfer, the low s_rem-width bits after the end. Example:
					// s_bit=4, d_bit=10 gives r_shift=6 and s_rem=22, and source bits 4..25 go to
					// destination bits 10..31.
					int r_val = ((int)0xFFFFFFFF) << (32-d_bit);
				
					if( width < s_rem )
					{
						r_val |= (((int)0xFFFFFFFF)>>>(32-(s_rem-width)));
					}
				
					int m_val;
					if( msk != null )
					{
						m_val = msk[mp];
					}
					else
					{
						// With no mask, m_val=-1 lets every bit through and ~m_val adds nothing to
						// the keep mask.
						m_val = -1;
					}
				
					switch( rule )
					{
					case 1:
						dst[dp] &= ((r_val|~m_val) | (((s_val>>>r_shift)&m_val)));
						break;
					case 2:
						dst[dp] |= (~(r_val|~m_val) & (((s_val>>>r_shift)&m_val)));
						break;
					case 3:
						dst[dp] ^= (~(r_val|~m_val) & (((s_val>>>r_shift)&m_val)));
						break;
					case 11:
						dst[dp] &= (r_val|~m_val) | ~(((s_val>>>r_shift)&m_val));
						break;
					default:
						dst[dp] = (dst[dp] & (r_val|~m_val)) | (((s_val>>>r_shift)&m_val));
						break;
					}
					// width goes negative when the whole transfer fitted here, and every later
					// width>0 or width>=32 test then skips.
					width -= s_rem;
				}
			
				if( width > 0 )
				{
					// Second part of the first transfer.
					++dp;
					++mp;
					if( mp >= msk_end )
					{
						mp = msk_offset;
					}
					// r_len is the number of first-word source bits still to place: r_shift when
					// shifting right, or 32-s_bit when shifting left. Example: s_bit=10, d_bit=4
					// gives 26-(10-6)=22.
					int r_len = r_shift;
				
					if( s_bit > l_shift )
					{
						r_len -= (s_bit - l_shift);
					}
				
					int r_val = r_mask;
				
					if( width < r_len )
					{
						r_val = ((int)0xFFFFFFFF)>>>(r_shift-(r_len-width));
					}
				
					// Shifting left, this word also holds the d_bit destination bits before the
					// start, which are kept.
					if( s_bit > l_shift )
					{
						r_val |= ((int)0xFFFFFFFF) << (32-d_bit);
					}
				
					int m_val;
					if( msk != null )
					{
						m_val = msk[mp];
					}
					else
					{
						m_val = -1;
					}
				
					switch( rule )
					{
					case 1:
						dst[dp] &= ((r_val|~m_val)| (((s_val<<l_shift)&m_val)));
						break;
					case 2:
						dst[dp] |= (~(r_val|~m_val) & (((s_val<<l_shift)&m_val)));
						break;
					case 3:
						dst[dp] ^= (~(r_val|~m_val) & (((s_val<<l_shift)&m_val)));
						break;
					case 11:
						dst[dp] &= (r_val|~m_val) | ~(((s_val<<l_shift)&m_val));
						break;
					default:
						dst[dp] = (dst[dp] & (r_val|~m_val)) | (((s_val<<l_shift)&m_val));
						break;
					}
					// From here each new source word begins at bit r_shift of dst[dp], which the
					// loops below rely on.
					width -= r_len;
				}
			}
		
			// The remaining bytes are from shifting two integers together.
			if( msk != null )
			{
				// Each pass splits one source word over dst[dp] and the next word, moving mp along
				// with dp. It leaves dp on the second word, whose low l_shift bits the next pass
				// fills.
				switch( rule )
				{
				case 1:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						int m_val = msk[mp];
						int r_val = l_mask;
						dst[dp] &= (r_val|~m_val) | ((s_val>>>r_shift)&m_val);
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
						m_val = msk[mp];
						r_val = r_mask;
						dst[dp] &= (r_val|~m_val) | ((s_val<<l_shift)&m_val);
						width -= 32;
					}
					break;
				case 2:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						int m_val = msk[mp];
						int r_val = l_mask;
						dst[dp] |= ~(r_val|~m_val) & ((s_val>>>r_shift)&m_val);
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
						m_val = msk[mp];
						r_val = r_mask;
						dst[dp] |= ~(r_val|~m_val) & ((s_val<<l_shift)&m_val);
						width -= 32;
					}
					break;
				case 3:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						int m_val = msk[mp];
						int r_val = l_mask;
						dst[dp] ^= ~(r_val|~m_val) & ((s_val>>>r_shift)&m_val);
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
						m_val = msk[mp];
						r_val = r_mask;
						dst[dp] ^= ~(r_val|~m_val) & ((s_val<<l_shift)&m_val);
						width -= 32;
					}
					break;
				case 11:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						int m_val = msk[mp];
						int r_val = l_mask;
						dst[dp] &= (r_val|~m_val) | ~((s_val>>>r_shift)&m_val);
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
						m_val = msk[mp];
						r_val = r_mask;
						dst[dp] &= (r_val|~m_val) | ~((s_val<<l_shift)&m_val);
						width -= 32;
					}
					break;
				default:
					// All other rules.
					while( width >= 32 )
					{
						int s_val = src[sp++];
						int m_val = msk[mp];
						int r_val = l_mask;
						dst[dp] = (dst[dp] & (r_val|~m_val)) | ((s_val>>>r_shift)&m_val);
						++dp;
						++mp;
						if( mp >= msk_end )
						{
							mp = msk_offset;
						}
						m_val = msk[mp];
						r_val = r_mask;
						dst[dp] = (dst[dp] & (r_val|~m_val)) | ((s_val<<l_shift)&m_val);
						width -= 32;
					}
					break;
				}
			}
			else
			{
				// Same word split as above, without a mask.
				switch( rule )
				{
				case 1:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						dst[dp] &= l_mask | (s_val>>>r_shift);
						++dp;
						dst[dp] &= r_mask | (s_val<<l_shift);
						width -= 32;
					}
					break;
				case 2:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						dst[dp] |= ~l_mask & (s_val>>>r_shift);
						++dp;
						dst[dp] |= ~r_mask & (s_val<<l_shift);
						width -= 32;
					}
					break;
				case 3:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						dst[dp] ^= ~l_mask & (s_val>>>r_shift);
						++dp;
						dst[dp] ^= ~r_mask & (s_val<<l_shift);
						width -= 32;
					}
					break;
				case 11:
					while( width >= 32 )
					{
						int s_val = src[sp++];
						dst[dp] &= l_mask | ~(s_val>>>r_shift);
						++dp;
						dst[dp] &= r_mask | ~(s_val<<l_shift);
						width -= 32;
					}
					break;
				default:
					// All other rules.
					while( width >= 32 )
					{
						int s_val = src[sp++];
						dst[dp] = (dst[dp] & l_mask) | (s_val>>>r_shift);
						++dp;
						dst[dp] = (dst[dp] & r_mask) | (s_val<<l_shift);
						width -= 32;
					}
					break;
				}
			}
		
			// Fewer than 32 bits remain, at the top of src[sp]; the first l_shift of them (or all,
			// if fewer) go to the low part of dst[dp] and any others to the top of the next word.
			if( width > 0 )
			{
				// The final part of the transfer.
				int s_val = src[sp] & ((int)0xFFFFFFFF)<<(32-width);
			
				if( width < l_shift )
				{
					// If the remainder stops short of the end of dst[dp], its low l_shift-width
					// bits are also kept. Example: l_shift=20, width=5 writes bits 12..16 and
					// keeps the low 15.
					l_mask |= ((int)0xFFFFFFFF)>>>(32-(l_shift-width));
				}
			
				int m_val;
				if( msk != null )
				{
					m_val = msk[mp];
				}
				else
				{
					m_val = -1;
				}
			
				switch( rule )
				{
				case 1:
					dst[dp] &= (l_mask|~m_val) | ((s_val>>>r_shift)&m_val);
					break;
				case 2:
					dst[dp] |= ~(l_mask|~m_val) & ((s_val>>>r_shift)&m_val);
					break;
				case 3:
					dst[dp] ^= ~(l_mask|~m_val) & ((s_val>>>r_shift)&m_val);
					break;
				case 11:
					dst[dp] &= (l_mask|~m_val) | ~((s_val>>>r_shift)&m_val);
					break;
				default:
					dst[dp] = (dst[dp] & (l_mask|~m_val)) |
							(((s_val>>>r_shift)&m_val));
					break;
				}
			
				if( width > l_shift )
				{
					// Second part of the final transfer.
					++dp;
					++mp;
					if( mp >= msk_end )
					{
						mp = msk_offset;
					}
					// Keeps the bits after the end of the transfer. Example: width=10, l_shift=6
					// writes the top 4 bits and keeps the low 28.
					int r_val = ((int)0xFFFFFFFF)>>>width-l_shift;
				
					if( msk != null )
					{
						m_val = msk[mp];
					}
				
					switch( rule )
					{
					case 1:
						dst[dp] &= (r_val|~m_val) | ((s_val << l_shift) & m_val);
						break;
					case 2:
						dst[dp] |= ~(r_val|~m_val) & ((s_val << l_shift) & m_val);
						break;
					case 3:
						dst[dp] ^= ~(r_val|~m_val) & ((s_val << l_shift) & m_val);
						break;
					case 11:
						dst[dp] &= (r_val|~m_val) | ~((s_val << l_shift) & m_val);
						break;
					default:
						dst[dp] = (dst[dp] & (r_val|~m_val)) |
								((s_val << l_shift) & m_val);
						break;
					}
				}
			}
		}
}


/**
 * Draws a rectangle of height rows from one packed bit image into another, calling the row bitBlt
 * once per row. src_width and dst_width are row strides in ints. Rows are clipped here against
 * clip_height, while clip_x and clip_width are passed down so each row call clips columns. Mask
 * rows are chosen by destination row, starting at clip_y modulo the mask depth.
 */
static void bitBlt( int[] src,  int src_offset, int src_x, int src_width,
		int width, int height,
		int[] dst,
		 int dst_offset, int dst_x, int dst_width,
		 int clip_width, int clip_height,
		 int clip_x, int clip_y,
		 int rule, int[] msk )
{
// Example: clip_y=-3 with src_width=4 moves src_offset forward 12 ints and drops three rows.
if( clip_y < 0 )
{
// Test for the start being above the destination.
src_offset -= (clip_y*src_width);
height += clip_y;
clip_y = 0;
}

if( clip_y+height > clip_height )
{
// Test for end being below the destination.
height = clip_height-clip_y;
}

// Test for invisible.
if( clip_x+width <= 0 || clip_x >= clip_width ||
height <= 0 || src == null || dst == null )
{
return;
}

int[] m_ptr = msk;
int m_width = 0;
int m_offset = 0;
int m_depth = 0;

if( m_ptr != null )
{
// msk[0] is the mask width in bits and its rows follow from index 1, each m_offset ints long;
// m_depth counts whole rows. Example: width 32 and msk.length 9 give m_offset=1 and m_depth=8.
m_width = m_ptr[0];
m_offset = (m_width+31)/32;
m_depth = (msk.length-1)/m_offset;
}

// Starting at clip_y modulo the depth keeps mask rows tied to destination rows rather than to the
// source.
int mp = clip_y;
if( m_depth > 0 )
{
mp %= m_depth;
}

// Moves the destination to row clip_y; rows clipped above were already skipped in the source.
if( clip_y > 0 )
{
dst_offset += clip_y*dst_width;
}

for( int j=0; j<height; ++j )
{
bitBlt( src, src_offset, src_x, width, dst, dst_offset, dst_x,
		clip_width, clip_x, rule, m_ptr, 1+mp*m_offset, m_width );
// With no mask m_depth is 0, so mp returns to 0 every row and the offset passed down stays 1.
if( ++mp >= m_depth )
{
	mp = 0;
}
src_offset += src_width;
dst_offset += dst_width;
}
}

/**
 * Copies a rectangle of elements between two arrays of the same primitive type. Source rows are
 * width+p_skip elements apart and destination rows d_width+s_skip apart. The rectangle is placed
 * at (clip_x, clip_y) inside a d_width by d_height area. Without a mask each row goes through
 * System.arraycopy; with a mask each element is copied only where its mask bit is set.
 */
private static void sharedBlt( Object src,  int src_offset, int p_skip,
		int width, int height, Object dst,
		 int dst_offset, int s_skip, int d_width,
		 int d_height, int clip_x, int clip_y, int[] msk )
{
// Test for invisible.
if( src == null || dst == null )
{
return;
}

// Columns cut on the left move from width into p_skip, so the source stride width+p_skip is
// unchanged. Example: clip_x=-2, width=10, p_skip=6 gives width 8 and p_skip 8, with the stride
// still 16.
if( clip_x < 0 )
{
// Test for the start being beyond the left hand edge
src_offset -= clip_x;
width += clip_x;
p_skip -= clip_x;
clip_x = 0;
}

// The row skip uses width+p_skip, which is still the original source stride after the left clip.
if( clip_y < 0 )
{
// Test for the start being above the destination.
src_offset -= (clip_y*(width + p_skip));
height += clip_y;
clip_y = 0;
}

// Columns cut on the right also move into p_skip, keeping the stride.
if( clip_x+width > d_width )
{
// Test for end beyond right hand side of destination.
int r_over = (clip_x + width) - d_width;
p_skip += r_over;
width = d_width - clip_x;
}

if( clip_y+height > d_height )
{
// Test for end being below the destination.
height = d_height - clip_y;
}

// Test for invisible.
if( width <= 0 || height <= 0 )
{
return;
}

// dp is the element at row clip_y, column clip_x of the destination.
int dp = dst_offset + clip_y*(d_width+s_skip) + clip_x;

if( msk == null )
{
	// No mask so perform a fast copy, working from the last row
	// upwards when the source lies before the destination in the same array.
	int sp = src_offset;
	int s_stride = width + p_skip;
	int d_stride = d_width + s_skip;

	// System.arraycopy already handles overlap within a single row, so only the order of rows
	// needs care here.
	if( src == dst && sp < dp )
	{
		sp += (height-1)*s_stride;
		dp += (height-1)*d_stride;
		s_stride = -s_stride;
		d_stride = -d_stride;
	}

	for( int i=0; i<height; ++i )
	{
		System.arraycopy( src, sp, dst, dp, width );
		sp += s_stride;
		dp += d_stride;
	}
}
else
{
	// Use the supplied mask.
	int m_width = msk[0];
	int m_offset = (m_width+31)/32;
	int m_depth = (msk.length-1)/m_offset;
	int mp = clip_y;
	int sp = src_offset;

	if( m_depth > 0 )
	{
		mp %= m_depth;
	}

	// extra takes dp from just after a row's last element to the start of the next row: the rest
	// of the row plus s_skip.
	int extra = s_skip+(d_width-width);

	int type = 0;	// Assume reference type.

	// The type is read from dst and src is cast to the same type below, so both must be arrays of
	// one element type.
	if( dst instanceof byte[] )
	{
		type = 1;	// Byte.
	}
	else if( dst instanceof short[] )
	{
		type = 2;	// Short.
	}
	else if( dst instanceof int[] )
	{
		type = 3;	// Integer.
	}

	if( m_width > 0 )
	{
		// clip_x is reduced to the mask width to find the mask column of the first element; the
		// mask repeats every m_width columns.
		clip_x %= m_width;
	}

	for( int j=0; j<height; ++j )
	{
		// A row for copying. Start by calculating a mask for the
		// current position.
		int n_off = 1+mp*m_offset;
		// i is the mask word and m_bit the bit inside it, counted from the top; nt counts columns
		// left before the mask row wraps. Example: m_width=48, clip_x=40 gives word n_off+1, bit
		// 0x00800000 and nt=8.
		int i = n_off + (clip_x>>5);
		int m_val = msk[i];
		int m_bit = 0x80000000>>>(clip_x&31);
		int nt = m_width - clip_x;
		int over = sp+width;
		while( sp < over )
		{
			if( (m_val&m_bit) != 0 )
			{
				switch( type )
				{
				case 1:	// byte.
					((byte[])dst)[dp] = ((byte[])src)[sp];
					break;

				case 2:	// short.
					((short[])dst)[dp] = ((short[])src)[sp];
					break;

				case 3:	// int.
					((int[])dst)[dp] = ((int[])src)[sp];
					break;

				default: // Objects not copied.
					break;
				}
			}
			++sp;
			++dp;
			--nt;
			// At the end of the mask row the pattern restarts at its first bit, even if the last
			// word was only partly used.
			if( nt <= 0 )
			{
				i = n_off;
				m_val = msk[i];
				m_bit = 0x80000000;
				nt = m_width;
			}
			else
			{
				// Just update the bit immediately to the right
				m_bit >>>= 1;
				// After bit 31 the next mask word is loaded.
				if( m_bit == 0 )
				{
					m_bit = 0x80000000;
					++i;
					m_val = msk[i];
				}
			}
		}
	
		// And any skip at the end.
		sp += p_skip;
		dp += extra;
	
		if( ++mp >= m_depth )
		{
			mp = 0;
		}
	}
}
}

/**
 * Passes its byte arrays and values straight to sharedBlt; shortBlt and intBlt below do the same
 * for their types.
 */
static void byteBlt( byte[] src, int src_offset, int p_skip, 
int width, int height,
byte[] dst,
 int dst_offset, int s_skip, int d_width,
 int d_height, int clip_x, int clip_y, int[] msk)
{
sharedBlt(src, src_offset, p_skip, width, height, dst,
dst_offset, s_skip, d_width, d_height, clip_x,
clip_y, msk);
}

static void shortBlt( short[] src,  int src_offset, int p_skip, 
int width, int height,
short[] dst,
 int dst_offset, int s_skip, int d_width,
 int d_height, int clip_x, int clip_y, int[] msk )
{
sharedBlt( src, src_offset, p_skip, width, height, dst,
	 dst_offset, s_skip, d_width, d_height, clip_x,
	 clip_y, msk );
}

static void intBlt( int[] src,  int src_offset, int p_skip, 
int width, int height,
int[] dst,
 int dst_offset, int s_skip, int d_width,
 int d_height, int clip_x, int clip_y, int[] msk )
{
sharedBlt( src, src_offset, p_skip, width, height, dst,
	 dst_offset, s_skip, d_width, d_height, clip_x,
	 clip_y, msk );
}

/**
 * Expands packed 1-bit rows into a byte image, writing one for each set source bit and zero for
 * each clear one. Source rows are src_width ints apart; destination rows are dst_width+dst_add
 * bytes apart and clipped to dst_width by dst_height. With a mask, a destination byte is written
 * only where its mask bit is set and otherwise keeps its value.
 */
static void bitByteBlt( int[] src,  int src_offset, int src_x, int src_width,
int width, int height,
byte zero,
byte one,
byte[] dst,
 int dst_offset, int dst_add, int dst_width,
 int dst_height,
 int clip_x, int clip_y,
 int[] msk )
{
if( clip_x < 0 )
{
// Test for start beyond left hand side of destination.
src_x -= clip_x;
width += clip_x;
clip_x = 0;
}

if( clip_y < 0 )
{
// Test for start above top of destination.
src_offset -= (clip_y*src_width);
height += clip_y;
clip_y = 0;
}

if( clip_x+width > dst_width )
{
// Test for end beyond right hand side of destination.
width = dst_width-clip_x;
}

if( clip_y+height > dst_height )
{
// Test for end beyond bottom of destination.
height = dst_height-clip_y;
}

if( width <= 0 || height <= 0 || src == null || dst == null )
{
return;
}

int m_width = 0;
int m_offset = 0;
int m_depth = 0;

if( msk != null )
{
m_width = msk[0];
m_offset = (m_width+31)/32;
m_depth = (msk.length-1)/m_offset;
}

int mp = clip_y;
if( m_depth > 0 )
{
mp %= m_depth;
}

// Calculate the actual starting position.
int sp = src_offset + (src_x >> 5);
// sp moves by whole ints per row, so every row starts at the same bit s_bit.
int s_bit = src_x & 31;	// Source bit level (0..31)
int dp = dst_offset + clip_y*(dst_width+dst_add) + clip_x;

// d_add takes dp from just after a row's last byte to the first byte of the next row.
int d_add = dst_add + (dst_width - width);

if( m_width > 0 )
{
clip_x %= m_width;
}

for( int j=0; j<height; ++j )
{
// osp walks the current row so that sp stays at the row start for the next row step.
int osp = sp;
int s_dat = src[osp++];

int s_mask = 0x80000000>>>s_bit;
int over = dp + width;

// And initialize the mask for the destination.
if( m_width > 0 )
{
int n_off = 1+mp*m_offset;
int i = n_off+ (clip_x>>5);
int m_val = msk[i];
int m_bit = 0x80000000>>>(clip_x&31);
int nt = m_width-clip_x;
while( dp < over )
{
// The next source word is loaded only when another bit is needed, so the word after a row's last
// bit is never read.
if( s_mask == 0 )
{
s_dat = src[osp++];
s_mask = 0x80000000;
}
if( (m_val&m_bit) != 0 )
{
dst[dp] = ((s_dat&s_mask) != 0) ? one : zero;
}
++dp;
s_mask >>>= 1;
--nt;
if( nt <= 0 )
{
i = n_off;
m_val = msk[i];
m_bit = 0x80000000;
nt = m_width;
}
else
{
// Just update the bit immediately to the right
m_bit >>>= 1;
if( m_bit == 0 )
{
m_bit = 0x80000000;
++i;
m_val = msk[i];
}
}
}
}
else
{
while( dp < over )
{
if( s_mask == 0 )
{
s_dat = src[osp++];
s_mask = 0x80000000;
}
dst[dp++] = ((s_dat&s_mask) != 0) ? one : zero;
s_mask >>>= 1;
}
}

// Point at the line below.
sp += src_width;
dp += d_add;
++mp;
if( mp >= m_depth )
{
mp = 0;
}
}
}

	/**
	 * Encodes a row of bits into run data. A plain value is a run length,
	 * 0x8000 holds a 12 bit pattern, 0x9000 two 6 bit runs, and -1 ends
	 * the row. Returns the number of shorts written.
	 */
	static int bitRunBlt( int[] src, int src_offset, int src_x, int width,
			short[] runs, int run_offset,
			int clip_width, int clip_x, boolean invert )
	{
		// The clipped clip_x becomes the length of the first clear run, so the encoded row counts
		// columns from zero.
		if( clip_x < 0 )
		{
			src_x -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
		if( clip_x+width > clip_width )
		{
			width = clip_width-clip_x;
		}
		if( width <= 0 || src == null || runs == null )
		{
			return 0;
		}

		int sp = src_offset + (src_x >> 5);
		int s_bit = src_x & 31;
		int s_dat = src[sp++];
		// With invert, clear source bits are encoded as set and set bits as clear.
		if( invert )
		{
			s_dat = ~s_dat;
		}
		int s_mask = 0x80000000>>>s_bit;
		int rp = run_offset;
		int scan = 1;		// Non zero while in a run of clear bits.
		int run = clip_x;
		// bits builds a 0x8000 pattern word and bit_mask is its next bit to fill; while bit_mask
		// is nonzero, source bits go straight into the pattern instead of into runs.
		int bits = 0;
		int bit_mask = 0;
		int pending = -1;	// Short run waiting to be paired.

		while( width-- > 0 )
		{
			if( s_mask == 0 )
			{
				s_dat = src[sp++];
				if( invert )
				{
					s_dat = ~s_dat;
				}
				s_mask = 0x80000000;
			}
			if( bit_mask != 0 )
			{
				// Filling a bit pattern.
				if( (s_dat&s_mask) != 0 )
				{
					bits |= bit_mask;
				}
				bit_mask >>>= 1;
				if( bit_mask == 0 )
				{
					runs[rp++] = (short)bits;
					// After a full 12-bit pattern, counting resumes from zero in the state of its
					// last bit. This matches the decoders, which continue a pattern with that
					// bit's value.
					scan = ((bits&1) == 0) ? 1 : 0;
					run = 0;
				}
			}
			else if( (s_dat&s_mask) == 0 )
			{
				if( scan != 0 )
				{
					++run;
				}
				else if( run <= 63 )
				{
					if( pending >= 0 )
					{
						// Two short runs totalling under 11 columns, followed by the current bit,
						// start a pattern. Example: a clear pending run of 2 and a set run of 3
						// give bits 0x8380; the current clear bit takes 0x040 as zero, and
						// bit_mask=0x020 goes on filling.
						if( pending+run < 11 )
						{
							bits = 0x8000;
							int b = 0x800 >>> pending;
							while( run-- > 0 )
							{
								bits |= b;
								b >>>= 1;
							}
							bit_mask = b >>> 1;
						}
						else
						{
							// Otherwise both go out as one 0x9000 word, pending in bits 6..11 and
							// run in bits 0..5; each is at most 63.
							runs[rp++] = (short)(0x9000 | pending<<6 | run);
						}
						pending = -1;
					}
					else
					{
						pending = run;
					}
					scan = 1;
					run = 1;
				}
				else
				{
					// A run over 63 cannot be packed, so any pending run is written alone and this
					// run follows as a plain length.
					if( pending >= 0 )
					{
						runs[rp++] = (short)pending;
						pending = -1;
					}
					runs[rp++] = (short)run;
					scan = 1;
					run = 1;
				}
			}
			else if( scan != 0 )
			{
				if( run <= 63 )
				{
					if( pending >= 0 )
					{
						if( pending+run < 11 )
						{
							// Here pending is a set run and run a clear one: the pattern starts
							// with pending ones, skips run zeros, then sets the current bit.
							int b_val = 0x8000;
							int b = 0x800;
							while( pending-- > 0 )
							{
								b_val |= b;
								b >>>= 1;
							}
							while( run-- > 0 )
							{
								b >>>= 1;
							}
							bits = b_val | b;
							bit_mask = b >>> 1;
						}
						else
						{
							runs[rp++] = (short)(0x9000 | pending<<6 | run);
						}
						pending = -1;
					}
					else
					{
						pending = run;
					}
					scan = 0;
					run = 1;
				}
				else
				{
					if( pending >= 0 )
					{
						runs[rp++] = (short)pending;
						pending = -1;
					}
					runs[rp++] = (short)run;
					scan = 0;
					run = 1;
				}
			}
			else
			{
				++run;
			}
			s_mask >>>= 1;
		}

		// At the end of the row, an unfinished pattern, a pending run paired with the current one,
		// or a last set run is written. A trailing clear run with nothing pending is left out,
		// since the decoders read every column after the -1 marker as clear.
		if( bit_mask != 0 )
		{
			runs[rp++] = (short)bits;
		}
		else if( pending >= 0 )
		{
			if( run <= 63 )
			{
				runs[rp++] = (short)(0x9000 | pending<<6 | run);
			}
			else
			{
				runs[rp++] = (short)pending;
				if( scan == 0 )
				{
					runs[rp++] = (short)run;
				}
			}
		}
		else if( run > 0 && scan == 0 )
		{
			runs[rp++] = (short)run;
		}
		runs[rp++] = -1;
		// The count includes the -1 marker.
		return rp - run_offset;
	}

	/**
	 * Encodes a row of pixels into run data; a pixel is set when its masked
	 * value differs from the given value. Returns the number of shorts written.
	 */
	static int intRunBlt( int[] src, int src_offset, int width,
			int mask, int value,
			short[] runs, int run_offset,
			int clip_width, int clip_x )
	{
		// Same clipping and encoding as bitRunBlt, except that each int of src is one column, so
		// clipping moves src_offset by columns.
		if( clip_x < 0 )
		{
			src_offset -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
		if( clip_x+width > clip_width )
		{
			width = clip_width-clip_x;
		}
		if( width <= 0 || src == null || runs == null )
		{
			return 0;
		}

		int rp = run_offset;
		int scan = 1;		// Non zero while in a run of clear pixels.
		int run = clip_x;
		int bits = 0;
		int bit_mask = 0;
		int pending = -1;	// Short run waiting to be paired.

		while( width-- > 0 )
		{
			// Example: mask=0xFF000000, value=0 marks as set every pixel whose top byte is
			// nonzero.
			int set = ((src[src_offset++]&mask) != value) ? 1 : 0;
			if( bit_mask != 0 )
			{
				// Filling a bit pattern.
				if( set != 0 )
				{
					bits |= bit_mask;
				}
				bit_mask >>>= 1;
				if( bit_mask == 0 )
				{
					runs[rp++] = (short)bits;
					scan = ((bits&1) == 0) ? 1 : 0;
					run = 0;
				}
			}
			else if( set == 0 )
			{
				if( scan != 0 )
				{
					++run;
				}
				else if( run <= 63 )
				{
					if( pending >= 0 )
					{
						if( pending+run < 11 )
						{
							bits = 0x8000;
							int b = 0x800 >>> pending;
							while( run-- > 0 )
							{
								bits |= b;
								b >>>= 1;
							}
							bit_mask = b >>> 1;
						}
						else
						{
							runs[rp++] = (short)(0x9000 | pending<<6 | run);
						}
						pending = -1;
					}
					else
					{
						pending = run;
					}
					scan = 1;
					run = 1;
				}
				else
				{
					if( pending >= 0 )
					{
						runs[rp++] = (short)pending;
						pending = -1;
					}
					runs[rp++] = (short)run;
					scan = 1;
					run = 1;
				}
			}
			else if( scan != 0 )
			{
				if( run <= 63 )
				{
					if( pending >= 0 )
					{
						if( pending+run < 11 )
						{
							int b_val = 0x8000;
							int b = 0x800;
							while( pending-- > 0 )
							{
								b_val |= b;
								b >>>= 1;
							}
							while( run-- > 0 )
							{
								b >>>= 1;
							}
							bits = b_val | b;
							bit_mask = b >>> 1;
						}
						else
						{
							runs[rp++] = (short)(0x9000 | pending<<6 | run);
						}
						pending = -1;
					}
					else
					{
						pending = run;
					}
					scan = 0;
					run = 1;
				}
				else
				{
					if( pending >= 0 )
					{
						runs[rp++] = (short)pending;
						pending = -1;
					}
					runs[rp++] = (short)run;
					scan = 0;
					run = 1;
				}
			}
			else
			{
				++run;
			}
		}

		if( bit_mask != 0 )
		{
			runs[rp++] = (short)bits;
		}
		else if( pending >= 0 )
		{
			if( run <= 63 )
			{
				runs[rp++] = (short)(0x9000 | pending<<6 | run);
			}
			else
			{
				runs[rp++] = (short)pending;
				if( scan == 0 )
				{
					runs[rp++] = (short)run;
				}
			}
		}
		else if( run > 0 && scan == 0 )
		{
			runs[rp++] = (short)run;
		}
		runs[rp++] = -1;
		return rp - run_offset;
	}

/**
 * Decodes one row of run data and combines it into a packed bit row by the same rules as bitBlt.
 * iRunIndex is a position in the run store: chunk iRunIndex/iRunStride, entry
 * iRunIndex%iRunStride. dx source columns are skipped, then dw columns are built into words
 * starting at destination bit dst_x+iRunColumnMin and clipped at iRunColumnMax. A mask applies one
 * word per destination word, starting from iPatternOffset.
 */
static void runBitBlt( int iRunStride, short[][] pRuns, int iRunIndex,
int dx, int dw,
int[] pDst, int dst_offset, int dst_x,
int iRunColumnMax, int iRunColumnMin,
int iRasterOp, int[] pMask, int iPatternOffset, int iPatternWidth )
{
if( iRunColumnMin < 0 )
{
// Test for start beyond left hand side of destination.
dx -= iRunColumnMin;
dw += iRunColumnMin;
iRunColumnMin = 0;
}

if( iRunColumnMin+dw > iRunColumnMax )
{
// Test for end beyond right hand side of destination.
dw = iRunColumnMax-iRunColumnMin;
}

if( dw <= 0 || pRuns == null || pDst == null )
{
return;
}

if( pMask != null )
{
// Test mask width is for 32 bit units.
if( (iPatternWidth % 32) != 0 )
{
System.err.println( "ERROR: bad mask width" );
}
}

// Mask words wrap as in bitBlt.
int msk_end = iPatternOffset + ((iPatternWidth+31)/32);
int mp = iPatternOffset; // Mask index pointer.

// Locate the run structures.
int rp = iRunIndex/iRunStride;	// Row pointer.
short[] runs = pRuns[rp];	// Current row.
int rjp = iRunIndex%iRunStride;

// Skip over any previous runs.
int skip = dx;

// Now we can check/skip through the runs before the destination.
int scan = 1;
// byte_one and byte_two hold the later lengths of a packed entry (-1 when none), and byte_mask
// walks a pattern from 0x800 down to 1 (0 when none); scan is 1 for a clear run and 0 for a set
// one.
int byte_one = -1;
int byte_two = -1;
int byte_mask = 0;

int run = runs[rjp++];

// The top four bits pick the entry kind: 8 is a 12-bit pattern, 9 is two 6-bit lengths and 10 is
// three 4-bit lengths. Any other entry is a plain length, and the first length of a row is clear.
// Example: 0x9000|3<<6|5 gives run 3, then 5.
switch( (run>>12)&15 )
{
case 8: byte_mask = 0x00000800; break;
case 9: byte_one = run&63; run >>>= 6; run &= 63; break;
case 10: byte_two = run&15; run >>>= 4; byte_one = run&15; run >>>= 4; run &= 15; break;
}

// Skipping steps through a pattern bit by bit or shortens a run longer than what is left;
// otherwise it consumes the whole length and loads the next.
while( skip > 0 )
{
if( byte_mask != 0 )
{
byte_mask >>>= 1;
if( byte_mask == 0 )
{
// scan is set opposite to the pattern's last bit because the next length read flips it, so that
// length continues the last bit's value.
scan = ((run&1) != 0) ? 1 : 0;
run = 0;
}
--skip;
}
else if( run < 0 )
{
// No further run data.
break;
}
else if( skip < run )
{
run -= skip;
break;
}
else
{
skip -= run;
if( byte_one >= 0 )
{
run = byte_one;
byte_one = byte_two;
byte_two = -1;
}
else
{
// A row's entries may continue at the start of the next chunk.
if( rjp >= iRunStride )
{
++rp;
runs = pRuns[rp];
rjp = 0;
}
run = runs[rjp++];
}
// Packed and plain entries flip scan, since each starts a run of the other value. The -1 marker
// (kind 15) sets scan to 1 and leaves run negative, so run never reaches zero again and the rest
// of the row reads as clear.
if( run < 0 )
{
switch( (run>>12)&15 )
{
case 8: byte_mask = 0x00000800; break;
case 9: byte_one = run&63; run >>>= 6; run &= 63;scan = (scan == 0) ? 1 : 0; break;
case 10: byte_two = run&15; run >>>= 4; byte_one = run&15; run >>>= 4; run &= 15; scan = (scan == 0) ? 1 : 0; break;
default: scan = 1; break;
}
}
else
{
scan = (scan == 0) ? 1 : 0;
}
}
}

// Start transferring pattern bits into the destination.
int out_int = 0;
// out_int collects bits at out_mask. When the first destination bit is mid-word, the existing bits
// before it are preloaded so the full-word write leaves them unchanged. Rules 1 and 2 and the
// replace default below rule 11 get the current bits, rule 3 gets zeros and rule 11 their inverse.
int out_mask = 0x80000000;
int p = iRunColumnMin+dst_x;
if( p > 0 )
{
dst_offset += p >> 5;
int shift = p&31;
if( shift > 0 )
{
if( iRasterOp != 3 )
{
out_int = pDst[dst_offset] & (0xFFFFFFFF<<(32-shift));
}
if( iRasterOp > 10 )
{
out_int = ~out_int & (0xFFFFFFFF<<(32-shift));
}
out_mask >>>= shift;
}
}

while( dw-- > 0 )
{
// Loads lengths until one is not empty; zero-length entries only flip scan.
while( byte_mask == 0 && run == 0 )
{
if( byte_one >= 0 )
{
run = byte_one;
byte_one = byte_two;
byte_two = -1;
}
else
{
if( rjp >= iRunStride )
{
++rp;
runs = pRuns[rp];
rjp = 0;
}
run = runs[rjp++];
}
if( run < 0 )
{
switch( (run>>12)&15 )
{
case 8: byte_mask = 0x00000800; break;
case 9: byte_one = run&63; run >>>= 6; run &= 63;scan = (scan == 0) ? 1 : 0; break;
case 10: byte_two = run&15; run >>>= 4; byte_one = run&15; run >>>= 4; run &= 15; scan = (scan == 0) ? 1 : 0; break;
default: scan = 1; break;
}
}
else
{
scan = (scan == 0) ? 1 : 0;
}
}

if( byte_mask != 0 )
{
// A bit need to transferring.
if( (run&byte_mask) != 0 )
{
out_int |= out_mask;
}
byte_mask >>>= 1;
if( byte_mask == 0 )
{
scan = ((run&1) != 0) ? 1 : 0;
run = 0;
}
}
else if( scan == 0 )
{
// A run of set pixels.
out_int |= out_mask;
--run;
}
else
{
--run;
}
out_mask >>>= 1;
// A full word is written and the mask pointer moves on to the next word with it.
if( out_mask == 0 )
{
// Write out a full 32 bit word.
if( pMask != null )
{
// Mask use the full pattern.
switch( iRasterOp )
{
default:
pDst[dst_offset] = (pDst[dst_offset] & ~pMask[mp]) |
(out_int & pMask[mp]); break;
case 2: pDst[dst_offset] |= (out_int & pMask[mp]); break;
case 1: pDst[dst_offset] &= (out_int | ~pMask[mp]); break;
case 3: pDst[dst_offset] ^= (out_int & pMask[mp]); break;
case 11: pDst[dst_offset] &= ~(out_int & pMask[mp]); break;
}
}
else
{
switch( iRasterOp )
{
default:
pDst[dst_offset] = out_int; break;
case 2: pDst[dst_offset] |= out_int; break;
case 1: pDst[dst_offset] &= out_int; break;
case 3: pDst[dst_offset] ^= out_int; break;
case 11: pDst[dst_offset] &= ~out_int; break;
}
}
++dst_offset;
out_int = 0;
out_mask = 0x80000000;
++mp;
if( mp >= msk_end )
{
mp = iPatternOffset;
}
}
}

if( out_mask != 0x80000000 )
{
// We have a partial longword to be transferred.
int out_mask0 = 0xFFFFFFFF;
if( pMask != null )
{
out_mask0 = pMask[mp];
}
switch( iRasterOp )
{
default:
// Spreads out_mask down to bit 31 so it covers the unwritten tail. Example: after 5 bits,
// 0x04000000 becomes 0x07FFFFFF.
while( (out_mask&1) == 0 )
{
out_mask |= (out_mask>>>1);
}
pDst[dst_offset] = (pDst[dst_offset] & (out_mask|~out_mask0)) | (out_int&out_mask0); break;
case 2: pDst[dst_offset] |= (out_int & out_mask0); break;
// out_mask|(out_mask-1) gives that tail mask directly; rules 2, 3 and 11 need none since out_int
// is zero in the tail.
case 1: pDst[dst_offset] &= (out_int | (out_mask|(out_mask-1)) | ~out_mask0); break;
case 3: pDst[dst_offset] ^= (out_int & out_mask0); break;
case 11: pDst[dst_offset] &= ~(out_int & out_mask0); break;
}
}
}

/**
 * Draws rows of an encoded image into a packed bit image. row_types[row] picks each row's form: 1
 * and 2 go to StdFISTrasterLibF.bitFill with false and true, 4 decodes runs from row_index[row],
 * and other values leave the destination row untouched. Rows are clipped and mask rows chosen as
 * in the rectangle bitBlt; column clipping happens in the per-row calls.
 */
static void runBitBlt( byte[] row_types, int[] row_index, int iRunStride, short[][] pRuns,
int row, int src_x, int width, int height,
int[] dst, int dst_offset, int dst_x, int dst_width,
int clip_width, int clip_height,
int clip_x, int clip_y,
int rule, int[] msk )
{
if( clip_y < 0 )
{
// Test for start beyond top of destination.
row -= clip_y;
height += clip_y;
clip_y = 0;
}

if( clip_y+height > clip_height )
{
// Test for end beyond the bottom of destination.
height = clip_height-clip_y;
}

// Test for invisible.
if( clip_x+width <= 0 || clip_x >= clip_width ||
height <= 0 || row_types == null || dst == null )
{
return;
}

int[] m_ptr = msk;
int m_width = 0;
int m_offset = 0;
int m_depth = 0;

if( m_ptr != null )
{
m_width = m_ptr[0];
m_offset = (m_width+31)/32;
m_depth = (m_ptr.length-1)/m_offset;
}

int mp = clip_y;
if( m_depth > 0 )
{
mp %= m_depth;
}

if( clip_y > 0 )
{
dst_offset += clip_y*dst_width;
}

for( int j=0; j<height; ++j )
{
// Each row is either clear, set, or described by runs.
switch( row_types[row] )
{
case 1:
StdFISTrasterLibF.bitFill( false, width, dst, dst_offset, dst_x, clip_width,
		clip_x, rule, m_ptr, 1+mp*m_offset, m_width );
break;
case 2:
StdFISTrasterLibF.bitFill( true, width, dst, dst_offset, dst_x, clip_width,
		clip_x, rule, m_ptr, 1+mp*m_offset, m_width );
break;
case 4:
runBitBlt( iRunStride, pRuns, row_index[row], src_x, width, dst, dst_offset,
		dst_x, clip_width, clip_x, rule, m_ptr, 1+mp*m_offset, m_width );
break;
default:
break;
}
++row;
dst_offset += dst_width;
if( ++mp >= m_depth )
{
	mp = 0;
}
}
}

	/**
	 * Draws rows of an encoded image into a byte image, writing one for set pixels and zero for
	 * clear ones, or leaving clear pixels alone when transparent is true. Only row types 2 (all
	 * set) and 4 (runs) are told apart; any other type draws as clear. A mask, if given, limits
	 * writes per pixel and repeats from column clip_x and row clip_y.
	 */
	static void runByteBlt( byte[] row_types, int[] row_index, int iRunStride, short[][] pRuns,
			int row, int src_x, int width, int height,
			byte zero, byte one,
			byte[] dst, int dst_offset, int dst_add, int dst_width, int dst_height,
			int clip_x, int clip_y, boolean transparent, int[] msk )
	{
		if( clip_x < 0 )
		{
			src_x -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
		if( clip_y < 0 )
		{
			row -= clip_y;
			height += clip_y;
			clip_y = 0;
		}
		if( clip_x+width > dst_width )
		{
			width = dst_width-clip_x;
		}
		if( clip_y+height > dst_height )
		{
			height = dst_height-clip_y;
		}
		if( width <= 0 || height <= 0 || row_types == null || dst == null )
		{
			return;
		}

		int m_width = 0;
		int m_offset = 0;
		int m_depth = 0;

		if( msk != null )
		{
			m_width = msk[0];
			m_offset = (m_width+31)/32;
			m_depth = (msk.length-1)/m_offset;
		}

		int mp = clip_y;
		if( m_depth > 0 )
		{
			mp %= m_depth;
		}

		int dp = dst_offset + (clip_y*(dst_width+dst_add) + clip_x);
		int d_add = dst_add + (dst_width - width);

		if( m_width > 0 )
		{
			clip_x %= m_width;
		}

		for( int j=0; j<height; ++j )
		{
			int skip = src_x;
			int scan = 1;
			// run=-1 marks a row with no run data: skipping stops at once and, as run never
			// reaches zero, every column keeps the starting scan value.
			int run = -1;
			int byte_mask = 0;
			int byte_one = -1;
			int byte_two = -1;
			int rp = 0;
			int rjp = 0;
			short[] runs = null;

			switch( row_types[row] )
			{
			case 2:
				scan = 0;
				break;
			case 4:
				{
					int index = row_index[row];
					rp = index/iRunStride;
					runs = pRuns[rp];
					rjp = index%iRunStride;
					run = runs[rjp++];
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					// Example: 0x9000|3<<6|5 gives run=3 now and byte_one=5 next.
					case 9: byte_one = run&63; run = (run>>>6)&63; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; break;
					default: break;
					}
					break;
				}
			default:
				break;
			}

			// Skip the runs before the source position.
			while( skip > 0 )
			{
				if( byte_mask != 0 )
				{
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
					--skip;
					continue;
				}
				if( run < 0 )
				{
					break;
				}
				if( skip < run )
				{
					run -= skip;
					break;
				}
				skip -= run;
				if( byte_one >= 0 )
				{
					run = byte_one;
					byte_one = byte_two;
					byte_two = -1;
				}
				else
				{
					if( rjp >= iRunStride )
					{
						++rp;
						runs = pRuns[rp];
						rjp = 0;
					}
					run = runs[rjp++];
				}
				if( run < 0 )
				{
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
					default: scan = 1; break;
					}
				}
				else
				{
					scan = (scan == 0) ? 1 : 0;
				}
			}

			// The mask column restarts from clip_x modulo m_width on every row. With no mask,
			// m_val=-1 and m_bit is never zero, so every pixel passes.
			int n_off = 1+mp*m_offset;
			int i = n_off + (clip_x>>5);
			int m_val;
			if( m_width > 0 )
			{
				m_val = msk[i];
			}
			else
			{
				m_val = -1;
			}
			int m_bit = 0x80000000>>>(clip_x&31);
			int nt = m_width - clip_x;
			int over = dp + width;

			while( dp < over )
			{
				while( byte_mask == 0 && run == 0 )
				{
					if( byte_one >= 0 )
					{
						run = byte_one;
						byte_one = byte_two;
						byte_two = -1;
					}
					else
					{
						if( rjp >= iRunStride )
						{
							++rp;
							runs = pRuns[rp];
							rjp = 0;
						}
						run = runs[rjp++];
					}
					if( run < 0 )
					{
						switch( (run>>12)&15 )
						{
						case 8: byte_mask = 0x00000800; break;
						case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
						case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
						default: scan = 1; break;
						}
					}
					else
					{
						scan = (scan == 0) ? 1 : 0;
					}
				}

				if( byte_mask != 0 )
				{
					if( (m_val&m_bit) != 0 )
					{
						if( (run&byte_mask) != 0 )
						{
							dst[dp] = one;
						}
						else if( !transparent )
						{
							dst[dp] = zero;
						}
					}
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
				}
				else
				{
					if( (m_val&m_bit) != 0 )
					{
						if( scan == 0 )
						{
							dst[dp] = one;
						}
						else if( !transparent )
						{
							dst[dp] = zero;
						}
					}
					--run;
				}
				++dp;
				if( m_width > 0 )
				{
					if( --nt <= 0 )
					{
						i = n_off;
						m_val = msk[i];
						m_bit = 0x80000000;
						nt = m_width;
						// At the wrap the shift is skipped, since m_bit was just reset to the
						// first column.
						continue;
					}
					m_bit >>>= 1;
					if( m_bit == 0 )
					{
						++i;
						m_val = msk[i];
						m_bit = 0x80000000;
					}
				}
			}

			++row;
			dp += d_add;
			if( ++mp >= m_depth )
			{
				mp = 0;
			}
		}
	}

	/**
	 * Like the one/zero runByteBlt, but a set pixel takes the byte at the matching place of a
	 * tiled pattern image and clear pixels are never written. The pattern is pat_width by
	 * pat_height, with rows pat_width+pat_add bytes apart, offset by pat_x and pat_y from the
	 * clipped draw position.
	 */
	static void runByteBlt( byte[] row_types, int[] row_index, int iRunStride, short[][] pRuns,
			int row, int src_x, int width, int height,
			byte[] pat, int pat_offset, int pat_add, int pat_width, int pat_height,
			int pat_x, int pat_y,
			byte[] dst, int dst_offset, int dst_add, int dst_width, int dst_height,
			int clip_x, int clip_y, int[] msk )
	{
		if( clip_x < 0 )
		{
			src_x -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
		if( clip_y < 0 )
		{
			row -= clip_y;
			height += clip_y;
			clip_y = 0;
		}
		if( clip_x+width > dst_width )
		{
			width = dst_width-clip_x;
		}
		if( clip_y+height > dst_height )
		{
			height = dst_height-clip_y;
		}
		if( width <= 0 || height <= 0 || row_types == null || dst == null )
		{
			return;
		}

		// Position within the repeating pattern.
		int py = (clip_y + pat_y) % pat_height;
		// Java's % keeps the sign of the left side, so a negative result is folded back. Example:
		// clip_y=0, pat_y=-3, pat_height=8 gives -3, then 5.
		if( py < 0 )
		{
			py += pat_height;
		}
		int px = (clip_x + pat_x) % pat_width;
		if( px < 0 )
		{
			px += pat_width;
		}

		int m_width = 0;
		int m_offset = 0;
		int m_depth = 0;

		if( msk != null )
		{
			m_width = msk[0];
			m_offset = (m_width+31)/32;
			m_depth = (msk.length-1)/m_offset;
		}

		int mp = clip_y;
		if( m_depth > 0 )
		{
			mp %= m_depth;
		}
		// The mask column is kept in mx so clip_x stays whole for the destination offset below.
		int mx = clip_x;
		if( m_width > 0 )
		{
			mx %= m_width;
		}

		int dp = dst_offset + (clip_y*(dst_width+dst_add) + clip_x);
		int d_add = dst_add + (dst_width - width);

		for( int j=0; j<height; ++j )
		{
			int skip = src_x;
			int scan = 1;
			int run = -1;
			int byte_mask = 0;
			int byte_one = -1;
			int byte_two = -1;
			int rp = 0;
			int rjp = 0;
			short[] runs = null;

			switch( row_types[row] )
			{
			case 2:
				scan = 0;
				break;
			case 4:
				{
					int index = row_index[row];
					rp = index/iRunStride;
					runs = pRuns[rp];
					rjp = index%iRunStride;
					run = runs[rjp++];
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					case 9: byte_one = run&63; run = (run>>>6)&63; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; break;
					default: break;
					}
					break;
				}
			default:
				break;
			}

			// Skip the runs before the source position.
			while( skip > 0 )
			{
				if( byte_mask != 0 )
				{
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
					--skip;
					continue;
				}
				if( run < 0 )
				{
					break;
				}
				if( skip < run )
				{
					run -= skip;
					break;
				}
				skip -= run;
				if( byte_one >= 0 )
				{
					run = byte_one;
					byte_one = byte_two;
					byte_two = -1;
				}
				else
				{
					if( rjp >= iRunStride )
					{
						++rp;
						runs = pRuns[rp];
						rjp = 0;
					}
					run = runs[rjp++];
				}
				if( run < 0 )
				{
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
					default: scan = 1; break;
					}
				}
				else
				{
					scan = (scan == 0) ? 1 : 0;
				}
			}

			// Each row starts at pattern column px, and pp wraps back to the row start at p_end.
			int p_line = pat_offset + py*(pat_width+pat_add);
			int pp = p_line + px;
			int p_end = p_line + pat_width;

			int n_off = 1+mp*m_offset;
			int i = n_off + (mx>>5);
			int m_val;
			if( m_width > 0 )
			{
				m_val = msk[i];
			}
			else
			{
				m_val = -1;
			}
			int m_bit = 0x80000000>>>(mx&31);
			int nt = m_width - mx;
			int over = dp + width;

			while( dp < over )
			{
				while( byte_mask == 0 && run == 0 )
				{
					if( byte_one >= 0 )
					{
						run = byte_one;
						byte_one = byte_two;
						byte_two = -1;
					}
					else
					{
						if( rjp >= iRunStride )
						{
							++rp;
							runs = pRuns[rp];
							rjp = 0;
						}
						run = runs[rjp++];
					}
					if( run < 0 )
					{
						switch( (run>>12)&15 )
						{
						case 8: byte_mask = 0x00000800; break;
						case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
						case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
						default: scan = 1; break;
						}
					}
					else
					{
						scan = (scan == 0) ? 1 : 0;
					}
				}

				if( byte_mask != 0 )
				{
					if( (m_val&m_bit) != 0 && (run&byte_mask) != 0 )
					{
						dst[dp] = pat[pp];
					}
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
				}
				else
				{
					if( (m_val&m_bit) != 0 && scan == 0 )
					{
						dst[dp] = pat[pp];
					}
					--run;
				}
				++dp;
				if( ++pp >= p_end )
				{
					pp = p_line;
				}
				if( m_width > 0 )
				{
					if( --nt <= 0 )
					{
						i = n_off;
						m_val = msk[i];
						m_bit = 0x80000000;
						nt = m_width;
						continue;
					}
					m_bit >>>= 1;
					if( m_bit == 0 )
					{
						++i;
						m_val = msk[i];
						m_bit = 0x80000000;
					}
				}
			}

			++row;
			dp += d_add;
			// Pattern and mask rows advance with destination rows and wrap at their heights.
			if( ++py >= pat_height )
			{
				py = 0;
			}
			if( ++mp >= m_depth )
			{
				mp = 0;
			}
		}
	}

	/**
	 * Like the other runByteBlt forms, but each set pixel is replaced by func.getPixel given x, y
	 * and the current byte, narrowed to a byte; clear pixels are left alone and no mask is used.
	 */
	static void runByteBlt( byte[] row_types, int[] row_index, int iRunStride, short[][] pRuns,
			int row, int src_x, int width, int height,
			FISTpixelFunc func, int func_x, int func_y,
			byte[] dst, int dst_offset, int dst_add, int dst_width, int dst_height,
			int clip_x, int clip_y )
	{
		if( clip_x < 0 )
		{
			src_x -= clip_x;
			width += clip_x;
			clip_x = 0;
		}
		if( clip_y < 0 )
		{
			row -= clip_y;
			height += clip_y;
			clip_y = 0;
		}
		if( clip_x+width > dst_width )
		{
			width = dst_width-clip_x;
		}
		if( clip_y+height > dst_height )
		{
			height = dst_height-clip_y;
		}
		if( width <= 0 || height <= 0 || row_types == null || dst == null )
		{
			return;
		}

		// fx and fy are the coordinates passed for the first clipped pixel; x restarts at fx on
		// each row and fy grows by one per row.
		int fx = clip_x + func_x;
		int fy = clip_y + func_y;
		int dp = dst_offset + (clip_y*(dst_width+dst_add) + clip_x);
		int d_add = dst_add + (dst_width - width);

		for( int j=0; j<height; ++j )
		{
			int skip = src_x;
			int scan = 1;
			int run = -1;
			int byte_mask = 0;
			int byte_one = -1;
			int byte_two = -1;
			int rp = 0;
			int rjp = 0;
			short[] runs = null;

			switch( row_types[row] )
			{
			case 2:
				scan = 0;
				break;
			case 4:
				{
					int index = row_index[row];
					rp = index/iRunStride;
					runs = pRuns[rp];
					rjp = index%iRunStride;
					run = runs[rjp++];
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					case 9: byte_one = run&63; run = (run>>>6)&63; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; break;
					default: break;
					}
					break;
				}
			default:
				break;
			}

			// Skip the runs before the source position.
			while( skip > 0 )
			{
				if( byte_mask != 0 )
				{
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
					--skip;
					continue;
				}
				if( run < 0 )
				{
					break;
				}
				if( skip < run )
				{
					run -= skip;
					break;
				}
				skip -= run;
				if( byte_one >= 0 )
				{
					run = byte_one;
					byte_one = byte_two;
					byte_two = -1;
				}
				else
				{
					if( rjp >= iRunStride )
					{
						++rp;
						runs = pRuns[rp];
						rjp = 0;
					}
					run = runs[rjp++];
				}
				if( run < 0 )
				{
					switch( (run>>12)&15 )
					{
					case 8: byte_mask = 0x00000800; break;
					case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
					case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
					default: scan = 1; break;
					}
				}
				else
				{
					scan = (scan == 0) ? 1 : 0;
				}
			}

			int x = fx;
			int over = dp + width;

			while( dp < over )
			{
				while( byte_mask == 0 && run == 0 )
				{
					if( byte_one >= 0 )
					{
						run = byte_one;
						byte_one = byte_two;
						byte_two = -1;
					}
					else
					{
						if( rjp >= iRunStride )
						{
							++rp;
							runs = pRuns[rp];
							rjp = 0;
						}
						run = runs[rjp++];
					}
					if( run < 0 )
					{
						switch( (run>>12)&15 )
						{
						case 8: byte_mask = 0x00000800; break;
						case 9: byte_one = run&63; run = (run>>>6)&63; scan = (scan == 0) ? 1 : 0; break;
						case 10: byte_two = run&15; byte_one = (run>>>4)&15; run = (run>>>8)&15; scan = (scan == 0) ? 1 : 0; break;
						default: scan = 1; break;
						}
					}
					else
					{
						scan = (scan == 0) ? 1 : 0;
					}
				}

				if( byte_mask != 0 )
				{
					if( (run&byte_mask) != 0 )
					{
						dst[dp] = (byte)func.getPixel( x, fy, dst[dp] );
					}
					byte_mask >>>= 1;
					if( byte_mask == 0 )
					{
						scan = ((run&1) != 0) ? 1 : 0;
						run = 0;
					}
				}
				else
				{
					if( scan == 0 )
					{
						dst[dp] = (byte)func.getPixel( x, fy, dst[dp] );
					}
					--run;
				}
				++dp;
				++x;
			}

			++row;
			dp += d_add;
			++fy;
		}
	}

	/**
	 * Re-encodes a sequence of plain run lengths into packed run data,
	 * skipping negative entries. Returns the number of shorts written.
	 */
	static int runRunBlt( short[] src_runs, int src_index, int count, boolean invert,
			short[] dst_runs, int dst_offset )
	{
		int dp = dst_offset;
		// first and second hold up to two short lengths (0..63) waiting to be packed, -1 when
		// empty; scan is 0 while the current source length is a set run.
		int first = -1;
		int second = -1;
		int scan = 1;
		int extra = 0;
		int bits = 0;
		int bit_mask = 0;

		// Without invert, a zero-length clear run is held first, so the first source length comes
		// out as a set run; with invert it stays clear.
		if( !invert )
		{
			first = 0;
			scan = 0;
		}

		while( count-- > 0 )
		{
			short s = src_runs[src_index++];
			// Negative entries skip the scan flip at the loop's end, so they do not change which
			// value the next length has.
			if( s < 0 )
			{
				continue;
			}
			int run = extra + s;
			if( bit_mask != 0 )
			{
				// Continue filling the current bit pattern.
				boolean flip = false;
				// Bits of this run fill the open pattern until it is full; whatever is left of the
				// run is then held as a short length, or written plain if over 63.
				while( run-- > 0 )
				{
					if( scan == 0 )
					{
						bits |= bit_mask;
					}
					bit_mask >>>= 1;
					if( bit_mask == 0 )
					{
						dst_runs[dp++] = (short)(0x8000 | bits);
						flip = scan != (bits & 1);
						break;
					}
				}
				if( run > 0 )
				{
					boolean same = !flip;
					if( run <= 63 )
					{
						if( same )
						{
							first = 0;
							second = run;
						}
						else
						{
							first = run;
						}
					}
					else
					{
						if( same )
						{
							dst_runs[dp++] = 0;
						}
						dst_runs[dp++] = (short)run;
					}
				}
				else if( flip )
				{
					// When the run ended exactly as the pattern filled, a zero-length entry is
					// queued so that the next length takes the opposite value.
					first = 0;
				}
			}
			else if( second >= 0 )
			{
				// Three held lengths totalling at most 12 become a pattern, leaving bit_mask on
				// the next free bit if fewer than 12 are used. Example: first=2, second=3, run=4
				// with run clear gives bits 0x380 and bit_mask=0x004 for the lengths that follow.
				if( first + second + run <= 12 )
				{
					// Three short runs fit in a bit pattern.
					bits = 0;
					bit_mask = 2048;
					if( scan != 0 )
					{
						bit_mask >>>= first;
					}
					else
					{
						for( int k=0; k<first; k++ )
						{
							bits |= bit_mask;
							bit_mask >>>= 1;
						}
					}
					if( scan == 0 )
					{
						bit_mask >>>= second;
					}
					else
					{
						for( int k=0; k<second; k++ )
						{
							bits |= bit_mask;
							bit_mask >>>= 1;
						}
					}
					if( scan != 0 )
					{
						bit_mask >>>= run;
					}
					else
					{
						for( int k=0; k<run; k++ )
						{
							bits |= bit_mask;
							bit_mask >>>= 1;
						}
					}
					second = -1;
					if( bit_mask == 0 )
					{
						dst_runs[dp++] = (short)(0x8000 | bits);
						// If the next length's value differs from the pattern's last bit, a
						// zero-length entry is queued, since decoders continue a pattern with its
						// last bit's value.
						if( scan != (bits & 1) )
						{
							first = 0;
						}
						else
						{
							first = -1;
						}
					}
					else
					{
						first = -1;
					}
				}
				else if( first <= 15 && second <= 15 && run <= 15 )
				{
					// Otherwise three lengths of at most 15 share one 0xa000 word: first in bits
					// 8..11, second in 4..7 and run in 0..3.
					dst_runs[dp++] = (short)(0xa000 | first<<8 | second<<4 | run);
					first = -1;
					second = -1;
				}
				else
				{
					// Otherwise the first two go out as a 0x9000 pair, and run becomes the new
					// first, or is written plain if over 63.
					dst_runs[dp++] = (short)(0x9000 | first<<6 | second);
					second = -1;
					if( run <= 63 )
					{
						first = run;
					}
					else
					{
						dst_runs[dp++] = (short)run;
						first = -1;
					}
				}
			}
			else if( first >= 0 )
			{
				if( run <= 63 )
				{
					second = run;
				}
				else
				{
					// A long run cannot join a pair, so the held length and this run are both
					// written plain.
					dst_runs[dp++] = (short)first;
					dst_runs[dp++] = (short)run;
					first = -1;
				}
			}
			else if( run <= 63 )
			{
				first = run;
			}
			else
			{
				dst_runs[dp++] = (short)run;
			}
			scan = (scan == 0) ? 1 : 0;
			extra = 0;
		}

		// Whatever is still held is written, then the -1 marker; the return value counts every
		// entry including it.
		if( bit_mask != 0 )
		{
			dst_runs[dp++] = (short)(0x8000 | bits);
		}
		else if( second >= 0 )
		{
			dst_runs[dp++] = (short)(0x9000 | first<<6 | second);
		}
		else if( first >= 0 )
		{
			dst_runs[dp++] = (short)first;
		}
		dst_runs[dp++] = -1;
		return dp - dst_offset;
	}
}
