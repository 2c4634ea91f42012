/*
 * Decodes Huffman-coded data. NEXTBIT reads bits most significant first from bytes supplied by
 * inputByte. DECODE maps a code to a symbol using a per-component JpegHuffDecoderContext, and
 * RECEIVE plus EXTEND turn the bits that follow into a signed value. Tables must be installed
 * through initDC/initAC followed by initDCcomponent/initACcomponent before decoding. The AC
 * methods report an end-of-band run, and refineACcoefficients takes a pending run in Al and
 * returns what remains of it.
 */
package elneRel.decompress;

/**
 * HUFFMAN CODING ENTROPY DECODER
 **/
public class JpegHuffDecoder extends JpegDecoder
{

	// 1 byte of input
	private int B;
	// number of bits left in B
	private int CNT;
	
	private JpegHuffDecoderContext[] DC_model;
	
	private JpegHuffDecoderContext[] AC_model;

	JpegHuffDecoder(JpegFISTdecompressor tinput)
	{
		super(tinput);
	}

	public void init()
	{
		super.init();
		CNT = 0;
	}

	private int NEXTBIT()
	{
		if (CNT == 0) 
		{
			B = inputByte();
			// Once input yields -1, CNT stays 0, so this and every later call return 0 bits.
			if (B < 0)
				return 0;
			CNT = 8;
		}
		CNT--;
		B <<= 1;
		return (B & 0x100) >>> 8;
	}
	
	private int RECEIVE( int SSSS)
	{
		int V = 0;
		for ( int i=0; i<SSSS; i++)
			V = (V << 1) | NEXTBIT();
		return V;
	}

	private int DECODE(JpegHuffDecoderContext ctx)
	{
		int I=0;
		int J=1; //length
		int CODE = NEXTBIT();
		// Lengths with no codes have MAXCODE -1, so the code keeps growing past them. The symbol
		// index is VALPTR[J] plus the code's distance from MINCODE[J]. Returns 0 when the longest
		// length is reached without a match.
		while( CODE > ctx.MAXCODE[J] )
		{            
			if( J == ctx.MAXCODE.length-1 ) return 0;
			CODE = (CODE << 1) | (NEXTBIT());
			J++;
		}
		I = ctx.VALPTR[J];
		I += (CODE - ctx.MINCODE[J] );
		I = ctx.HUFFVAL[I];
		return I;
	}

	private int EXTEND(int V, int T)
	{		
		// Maps received bits to a signed value. Example: T=3, V=2 is below 4, so V becomes 2-7 =
		// -5, while V=5 stays 5.
		if (V < (1 << (T - 1) ))
			V += ( -(1 << T) + 1 );
		return V;
	}

	///// Overriding method
	public void initDC( int nbr_components )
	{
		DC_model = new JpegHuffDecoderContext[ nbr_components ];
	}
	
	public void initDCcomponent( int comp_nb, Object bits_table, Object huffman_table )
	{
		DC_model[ comp_nb ] = new JpegHuffDecoderContext( bits_table, huffman_table);
	}
	
	public void initAC( int nbr_components )
	{
		AC_model = new JpegHuffDecoderContext[ nbr_components ];
	}
	
	public void initACcomponent( int comp_nb, Object bits_table, Object huffman_table )
	{
		AC_model[ comp_nb ] = new JpegHuffDecoderContext( bits_table, huffman_table);
	}

	public int decodeDCdiff( int Cno )
	{
		int SSSS = DECODE( DC_model[ Cno ] );
		
		// DC Decododing:
		if (SSSS == 0) 
			return 0;
		return EXTEND( RECEIVE( SSSS ), SSSS);
	}

	public boolean getRefineDCbit()
	{
		boolean AL = NEXTBIT() != 0;
		return AL;
	}

	public int decodeACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive )
	{
		JpegHuffDecoderContext AC_context = AC_model[ Cno ];
		int K,S,Z,R;
		K=Ss;
		while( K <= Se )
		{
			R = DECODE( AC_context );
			// The low nibble gives the magnitude size S and the high nibble the zero run Z.
			S = R % 16;
			Z = R >>> 4;
			if(S != 0)
			{
				K += Z;
				if (K > Se)
					break;
				R = EXTEND(RECEIVE(S),S);			
				data[ zigzag_map[K] ] = (short) (R << successive);
				K++;
			}
			else	
			{
				// A symbol with S=0 and Z<15 ends the band. The returned run counts further bands
				// to skip, (1<<Z)+bits-1. Example: Z=2 with received bits 3 returns 6. Z=15 skips
				// 16 zeros.
				if( Z != 15 )
				{
					// end of band run
					R = 1 << Z;
					if( Z != 0 ) R += RECEIVE(Z);
					return R-1;	
				}
				else
				{
					K += 16;
				}
			}
		}
		return 0;
	}

	public int refineACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive)
	{
		JpegHuffDecoderContext AC_context = AC_model[ Cno ];
		int K,S,R;
		// Refinement adds R1 away from zero to coefficients whose bit at this position is still
		// clear. A new coefficient becomes R1 or R_1 depending on one bit.
		int R1 = 1 << successive;
		int R_1=-1 << successive; 
		int K1=0;
		
		K=Ss;
		// Al holds the pending end of band run
		if( Al <= 0 )
		{
			for( ; K <= Se; K++ )
			{
				R = DECODE( AC_context );
				S = R % 16;
				R = R >>> 4;
				if(S != 0)
				{
				 	S = ((NEXTBIT()) != 0)? R1 : R_1;
				}
				else if( R != 15 )
				{
					Al = 1<<R ;
					if( R != 0 ) Al += RECEIVE(R);
					break;
				}

				// refine nonzero coefficients while skipping R zero ones
				do 
				{
					// Correction bits are read only for nonzero coefficients. Zero positions count
					// down R, and the loop stops at the zero where a new coefficient goes.
					K1=zigzag_map[K];
					if(data[ K1 ] != 0)
					{
						if( (NEXTBIT()) != 0 && (data[ K1 ] & R1)==0)
						{
							if(data[ K1 ] >= 0) 
								data[ K1 ] += R1;
							else 
								data[ K1 ] += R_1;
						}
					}
					else
					{
						R--;
						if(R < 0) break;
					}
					K++;
				} 
				while( K <= Se );

				if( S != 0 && K <= Se )
				{
					data[zigzag_map[K]] = (short) S;
				}
			}
		}
		// While a run is pending, the rest of the band only receives correction bits, and the run
		// is decremented once for this band.
		if( Al > 0 )
		{
			for( ; K <= Se; K++ )
			{
				K1=zigzag_map[K];
				if( data[ K1 ] != 0 && (NEXTBIT()) != 0 && (data[ K1 ] & R1) == 0)
				{
					if(data[ K1 ] >= 0)
						data[ K1 ] += R1;
					else 
						data[ K1 ] += R_1;
				}
			}
			Al--;
		}
		return Al;
	}

	public void Restart()
	{
		CNT = 0;
		init();
	}

	public void destroy()
	{
		if (DC_model != null) 
		{
			for (int i = 0; i < DC_model.length; i++) 
			{
				if (DC_model[i] != null)
				{
					DC_model[i].destroy();
					DC_model[i] = null;
				}
			}
			DC_model = null;
		}
		if (AC_model != null) 
		{
			for (int i = 0; i < AC_model.length; i++)
			{
				if (AC_model[i] != null)
				{
					AC_model[i].destroy();
					AC_model[i] = null;
				}
			}
			AC_model = null;
		}
		super.destroy();
	}
}
