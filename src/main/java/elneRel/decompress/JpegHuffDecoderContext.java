/*
 * Builds the lookup tables for one Huffman table from a code-count list and a symbol list, given
 * as short[] or int[]. The constructor runs three steps in order: code lengths, then canonical
 * codes, then per-length decode limits, each reading the previous step's arrays. DECODE in
 * JpegHuffDecoder reads only MAXCODE, MINCODE, VALPTR and HUFFVAL.
 */
package elneRel.decompress;

class JpegHuffDecoderContext
{
	/**
	 * List of the number of Huffman codes of each length (.BITS).
	 */
	int[] BITS;
	/** (.HUFFSIZE).  */
	int[] HUFFSIZE;
	/** (.LASTK).  */
	int LASTK;
	/** List of all the Huffman codes (.HUFFCODE).  */
	int[] HUFFCODE;
	/**
	 * Offsets to address the presorted hufcode of each length (.VALPTR).
	 */
	int[] VALPTR;
	/** (.MINCODE).  */
	int[] MINCODE;
	/** (.MAXCODE).  */
	int[] MAXCODE;
	/**
	 * Symbol values in order of increasing code length (.HUFFVAL).
	 */
	int[] HUFFVAL;

	JpegHuffDecoderContext(Object bits_table, Object huffman_table)
	{
		if( bits_table instanceof short[] )
		{
			short[] bits= (short[])bits_table;
			BITS = new int[ bits.length ];
			for( int k=0; k<BITS.length ;k++)
			{
				BITS[k]=bits[k];
			}
		}
		else
		if( bits_table instanceof int[] )
		{
			int[] bits= (int[])bits_table;
			BITS = new int[ bits.length ];
			for( int k=0; k<BITS.length ;k++)
			{
				BITS[k]=bits[k];
			}
		}
		if( huffman_table instanceof short[] )
		{
			short[] huffman= (short[])huffman_table;
			HUFFVAL = new int[ huffman.length ];
			for( int k=0; k<HUFFVAL.length ;k++)
			{
				HUFFVAL[k]=huffman[k];
			}
		}
		else
		if( huffman_table instanceof int[] )
		{
			int[] huffman= (int[])huffman_table;
			HUFFVAL = new int[ huffman.length ];
			for( int k=0; k<HUFFVAL.length ;k++)
			{
				HUFFVAL[k]=huffman[k];
			}
		}
		Generate_size_table();
		Generate_code_table();
		Decoder_tables();
	}
	
	/**
	 * Reads BITS[1..16], so BITS needs at least 17 entries. It writes one length per code, ends
	 * the list with 0, and sets LASTK to the code count. Example: BITS[2]=2, BITS[3]=1 gives
	 * 2,2,3,0.
	 */
	void Generate_size_table()
	{
		int k= 0, i=1, j=1;
		HUFFSIZE = new int[257];
		while ( true) 
		{
			if ( j > BITS[i] ) 
			{
				i++;
				j = 1;
			} 
			else 
			{				
				HUFFSIZE[k] = i;
				k++;
				j++;
			}
			if ( i > 16) break;
		}
		HUFFSIZE[k] = 0;
		LASTK = k;
	}

	/**
	 * Codes of the same length are consecutive, and the counter shifts left when the length grows.
	 * Example: lengths 2,2,3 give codes 0, 1 and then 2<<1 = 4.
	 */
	void Generate_code_table()
	{
		int k= 0, code=0, si = HUFFSIZE[ 0 ];
		HUFFCODE = new int[ HUFFSIZE.length ];
		while ( true) 
		{
			HUFFCODE[ k ] = code;
			code++;
			k++;
			if ( HUFFSIZE[ k ] != si ) 
			{
				if ( HUFFSIZE[ k ] == 0)
					break;
				while ( true )
				{
					code <<= 1;
					si++;
					if (HUFFSIZE[ k ] == si)
						break;
				}
			}
		}
	}

	/**
	 * j walks HUFFCODE in order, so VALPTR[i] is the index of the first code of length i. Example:
	 * lengths 2,2,3 give VALPTR 0 and 2, MINCODE 0 and 4, and MAXCODE 1 and 4.
	 */
	void Decoder_tables()
	{
		
		int i, j;

		VALPTR = new int[BITS.length];
		MINCODE = new int[BITS.length];
		MAXCODE = new int[BITS.length];

		for (i= 1, j=0; i < BITS.length; i++)
		{
			if (BITS[i] == 0) 
			{
				MAXCODE[i] = -1;
			} 
			else 
			{
				VALPTR[i] = j;
				MINCODE[i] = HUFFCODE[j];
				j += BITS[i] - 1;
				MAXCODE[i] = HUFFCODE[j];
				j++;
			}
		}
	}

	
	public void destroy()
	{
		BITS = null;
		HUFFSIZE = null;
		HUFFCODE = null;
		VALPTR = null;
		MINCODE = null;
		MAXCODE = null;
		HUFFVAL = null;
	}
}
