/*
 * Decodes arithmetic-coded DC differences and AC coefficients by driving a binary decoder over
 * adaptive probability contexts. init() must run first to load the code register from the input.
 * initDC and initAC must then build each component's context arrays before decodeDCdiff or
 * decodeACcoefficients index them. Every binary decision goes through Decode, which narrows the
 * interval A against the code register C, may swap the MPS and LPS outcomes, moves the context to
 * its next state in ArithTable and renormalizes, pulling bytes through the inherited inputByte.
 * The value decoders combine these decisions into a sign, a magnitude class and the remaining
 * magnitude bits.
 */
package elneRel.decompress;

/**
 * ARITHMETIC CODING ENTROPY DECODER
 **/
public class JpegArithDecoder extends JpegDecoder
{

	/**
	 * Bits 8..23 hold the 16-bit part compared against A, and bits 0..7 hold bytes not yet shifted
	 * in; comparisons always mask with (C >> 8) & 0xffff.
	 */
	private int C;	// == Cx:Clow
	private int A;
	private int CT;

	/**
	 * Four shorts per state, read at 4*Index: the Qe value, the next state after an LPS, the next
	 * state after an MPS, and a flag that flips MPS after an LPS.
	 */
	static short ArithTable[] = new short[]
		{
	// Qe,Next_index_LPS,Next_index_MPS,Switch_MPS
			/*00*/ 23069, 1, 1, 1,
			9606, 14, 2, 0,
			4372, 16, 3, 0,
			2059, 18, 4, 0,
			984, 20, 5, 0,
			474, 23, 6, 0,
			229, 25, 7, 0,
			111, 28, 8, 0,
			54, 30, 9, 0,
			26, 33, 10, 0,
			13, 35, 11, 0,
			6, 9, 12, 0,
			3, 10, 13, 0,
			1, 12, 13, 0,
			23167, 15, 15, 1,
			16165, 36, 16, 0,
			11506, 38, 17, 0,
			8316, 39, 18, 0,
			6073, 40, 19, 0,
			4482, 42, 20, 0,
			3311, 43, 21, 0,
			2465, 45, 22, 0,
			1839, 46, 23, 0,
			1372, 48, 24, 0,
			1030, 49, 25, 0,
			771, 51, 26, 0,
			576, 52, 27, 0,
			433, 54, 28, 0,
			324, 56, 29, 0,
			245, 57, 30, 0,
			183, 59, 31, 0,
			138, 60, 32, 0,
			104, 62, 33, 0,
			78, 63, 34, 0,
			59, 32, 35, 0,
			44, 33, 9, 0,
			23265, 37, 37, 1,
			18508, 64, 38, 0,
			14861, 65, 39, 0,
			12017, 67, 40, 0,
			9759, 68, 41, 0,
			7987, 69, 42, 0,
			6568, 70, 43, 0,
			5400, 72, 44, 0,
			4471, 73, 45, 0,
			3700, 74, 46, 0,
			3067, 75, 47, 0,
			2552, 77, 48, 0,
			2145, 78, 49, 0,
			1798, 79, 50, 0,
			1485, 48, 51, 0,
			1246, 50, 52, 0,
			1039, 50, 53, 0,
			867, 51, 54, 0,
			724, 52, 55, 0,
			604, 53, 56, 0,
			504, 54, 57, 0,
			420, 55, 58, 0,
			352, 56, 59, 0,
			293, 57, 60, 0,
			246, 58, 61, 0,
			203, 59, 62, 0,
			171, 61, 63, 0,
			143, 61, 32, 0,
			23314, 65, 65, 1,
			19716, 80, 66, 0,
			16684, 81, 67, 0,
			14296, 82, 68, 0,
			12264, 83, 69, 0,
			10556, 84, 70, 0,
			9081, 86, 71, 0,
			7903, 87, 72, 0,
			6825, 87, 73, 0,
			5966, 72, 74, 0,
			5156, 72, 75, 0,
			4508, 74, 76, 0,
			3947, 74, 77, 0,
			3409, 75, 78, 0,
			2998, 77, 79, 0,
			2624, 77, 48, 0,
			22578, 80, 81, 1,
			19740, 88, 82, 0,
			17294, 89, 83, 0,
			15325, 90, 84, 0,
			13550, 91, 85, 0,
			11950, 92, 86, 0,
			10650, 93, 87, 0,
			9494, 86, 71, 0,
			21872, 88, 89, 1,
			19625, 95, 90, 0,
			17625, 96, 91, 0,
			15906, 97, 92, 0,
			14372, 99, 93, 0,
			12980, 99, 94, 0,
			11799, 93, 86, 0,
			22184, 95, 96, 1,
			20294, 101, 97, 0,
			18405, 102, 98, 0,
			16847, 103, 99, 0,
			15421, 104, 100, 0,
			14174, 99, 93, 0,
			21041, 105, 102, 0,
			19471, 106, 103, 0,
			17977, 107, 104, 0,
			16734, 103, 99, 0,
			22055, 105, 106, 1,
			20711, 108, 107, 0,
			19333, 109, 103, 0,
			21911, 110, 109, 0,
			20559, 111, 107, 0,
			23056, 110, 111, 1,
			21794, 112, 109, 0,
			23019, 112, 111, 1
		};

	private JpegArithDecoderContext[][] DC_model; // DC coeffs baseline, DC and AC coeffs arithm. coding
	private int[] DC_prev; 	// Previous values(DC)
	private JpegArithDecoderContext[][] AC_model;
	
	JpegArithDecoder(JpegFISTdecompressor tinput)
	{
		super(tinput);
	}

	// reads the next byte into the low 8 bits of C
	void Byte_in() 
	{
		int B;
		// The mask also drops anything shifted above bit 23, so C stays within 24 bits. When
		// inputByte returns -1 (marker or end), the low byte stays zero and zeros are fed in.
		C &= 0xffff00; // clear bits 0..7
		B = inputByte();
		if (B >= 0)
			C |= B;
	}

	public void init()
	{
		super.init();
		// A starts at 0x10000 and the first two bytes become the compared part: after the two
		// reads and shifts, C = b1<<16 | b2<<8. CT = 0 makes the first renormalization shift fetch
		// the next byte.
		A = 0x10000;
		C = 0;
		Byte_in();
		C <<= 8;
		Byte_in();
		C <<= 8;
		CT = 0;
	}

	/**
	 * Subtracts Qe from A, then compares the code value with the reduced A. Below A is the MPS
	 * side, and it needs a conditional exchange and renormalization only when A has dropped under
	 * 0x8000. Otherwise the LPS side is taken, where Cond_LPS_exchange moves the code value down
	 * by A and sets A to Qe.
	 */
	int Decode(JpegArithDecoderContext cx)
	{
		int D;
		A -= cx.Qe;
		if( (( C >> 8) & 0xffff ) < A) 
		{
			if (A < 0x8000) 
			{
				D = Cond_MPS_exchange(cx);
				Renorm_d();
			} 
			else 
			{
				D = cx.MPS;
			}
		} 
		else 
		{
			D = Cond_LPS_exchange(cx);
			Renorm_d();
		}
		return D;
	}
        
	/**
	 * Decodes one bit with a fresh context fixed at state 0 with MPS 0, so it never adapts between
	 * calls.
	 */
	int Decode_fixed()
	{
		JpegArithDecoderContext tmpContext = new JpegArithDecoderContext();
                tmpContext.Index = 0;
                tmpContext.Qe = ArithTable[4*tmpContext.Index];
                tmpContext.MPS = 0;
		return Decode(tmpContext);
	}

	void Estimate_QeS_after_MPS(JpegArithDecoderContext cx)
	{
		int I = cx.Index;
		I = ArithTable[4*I+2];
		cx.Index = I;
		cx.Qe = ArithTable[4*I];
	}

	void Estimate_QeS_after_LPS(JpegArithDecoderContext cx)
	{
		int I = cx.Index;
		// When the state's switch flag is 1, the LPS has become the more likely symbol, so MPS
		// flips before the index moves.
		if (ArithTable[4*I+3] == 1)
			cx.MPS = 1 - cx.MPS;
		I = ArithTable[4*I+1];
		cx.Index = I;
		cx.Qe = ArithTable[4*I];
	}

	int Cond_LPS_exchange(JpegArithDecoderContext cx)
	{
		int D;
		// When Qe exceeds the remaining A, the two sub-intervals are exchanged, so the LPS region
		// yields MPS. Both branches subtract A from the code value and set A to Qe.
		if (A < cx.Qe) 
		{
			D = cx.MPS;
			C = (C & 0xff) | (( (C >> 8) & 0xffff ) - A) << 8;
			A = cx.Qe;
			Estimate_QeS_after_MPS(cx);
		} 
		else 
		{
			D = 1 - cx.MPS;
			C = (C & 0xff) | (( (C >> 8) & 0xffff ) - A) << 8;
			A = cx.Qe;
			Estimate_QeS_after_LPS(cx);
		}
		return D;
	}

	int Cond_MPS_exchange(JpegArithDecoderContext cx)
	{
		int D;
		// Here the exchange runs the other way: if the MPS region is smaller than Qe, the decision
		// is the LPS.
		if (A < cx.Qe) 
		{
			D = 1 - cx.MPS;
			Estimate_QeS_after_LPS(cx);
		} 
		else 
		{
			D = cx.MPS;
			Estimate_QeS_after_MPS(cx);
		}
		return D;
	}

	/**
	 * Doubles A and C until A is at least 0x8000. CT counts the shifts left before the next byte,
	 * so a byte is read every 8 shifts.
	 */
	void Renorm_d()
	{
		do 
		{
			if (CT == 0) 
			{
				Byte_in();
				CT = 8;
			}
			A <<= 1;
			C <<= 1;
			CT--;
		} while (A < 0x8000);
	}

	private int DC_Decode_V( JpegArithDecoderContext[] DC_context, int ctx_offset )
	{
		int V, M, D;
		int SS;

		// The sign uses context offset+1, and the first magnitude decision uses offset+2 for a
		// positive value or offset+3 for a negative one.
		SS = Decode( DC_context[ctx_offset + 1] ); //SS
		
		if (SS==1) 
			ctx_offset +=3;
		else 
			ctx_offset +=2;
			
		//M
		M=1;
		if (Decode( DC_context[ctx_offset] ) != 0)
		{
			M=2;
			ctx_offset = 20;			
			if (Decode( DC_context[ctx_offset] ) != 0) //M = ARITH_DECODE_BIT(SP(CX))
			{
				M=4;
				ctx_offset++;			
				while( Decode( DC_context[ctx_offset] ) != 0 ) //M = ARITH_DECODE_BIT(SN(CX));
				{
					M <<=1;
					ctx_offset++;			
				}
			}
		}
		// ARITH_READ_BITS(V, M) 
		M= M >>> 1;
		V= M;			
		// Moves from the magnitude contexts to the matching magnitude-bit contexts 14 positions
		// later. Example: if the first two magnitude decisions are 1 and the third is 0, then M=4,
		// V starts at 2, one bit fills bit 0, and the result is 3 or 4 with the sign applied.
		ctx_offset += (16 -2);
		while (true)
		{
			M >>>= 1;
			if (M == 0)
				break;
			D = ( Decode( DC_context[ctx_offset] ) != 0 )? M : 0; // D = ARITH_DECODE_BIT(V_or_X_offset+CX);
			V |= D;
		}
		V++;

		return (SS==1)? (-V) : (V);
	}

	private int AC_Decode_V( JpegArithDecoderContext[] AC_context, int ctx_offset, boolean High )
	{
		int V, M, D;
		int SS;

		SS = Decode_fixed(); //SS = ARITH_DECODE_BIT(0)
		
		ctx_offset++; 
			
		//M
		M=1;		
		if (Decode( AC_context[ctx_offset] ) != 0)
		{
			M=2;
			if (Decode( AC_context[ctx_offset] ) != 0) //M = ARITH_DECODE_BIT(SP(CX))
			{
				M=4;
				// From the third magnitude decision on, the starting context depends on High,
				// which the caller sets when K > Al.
				ctx_offset = (High)? 217: 189;
				while( Decode( AC_context[ctx_offset] ) != 0 ) //M = ARITH_DECODE_BIT(SN(CX));
				{
					M <<=1;
					ctx_offset++;			
				}
			}
		}	
		
		// ARITH_READ_BITS(V, M) 
		M= M >>> 1;
		V= M;			
		ctx_offset += (16 -2);
		while (true)
		{
			M >>>= 1;
			if (M == 0)
				break;
			D = ( Decode( AC_context[ctx_offset] ) != 0 )? M : 0; // D = ARITH_DECODE_BIT(V_or_X_offset+CX);
			V |= D;
		}
		V++;
		return (SS==1)? (-V) : (V);
	}

	public void initDC( int nbr_components )
	{
		DC_model = new JpegArithDecoderContext[ nbr_components ][];
		
		for( int i=0; i< nbr_components; i++) 
		{
			
			// Each component gets 0x31 contexts, all starting in state 0 with MPS 0. DC_prev
			// starts at zero, so the first block uses the zero class.
			DC_model[ i ] = new JpegArithDecoderContext[0x31];
			for( int j=0;j< DC_model[ i ].length;j++ )
			{
				DC_model[ i ][ j ] = new JpegArithDecoderContext();
				DC_model[ i ][ j ].Index = 0;
				DC_model[ i ][ j ].Qe = ArithTable[0];
				DC_model[ i ][ j ].MPS = 0;
			}
		}	
		DC_prev = new int[ nbr_components ];
		
		for( int i=0; i< nbr_components; i++) 
			DC_prev[ i ]= 0;
	}
	
	public void initAC( int nbr_components )
	{
		AC_model = new JpegArithDecoderContext[ nbr_components ][];

		for( int i=0; i< nbr_components; i++) 
		{
			
			AC_model[ i ] = new JpegArithDecoderContext[245];
			for( int j=0;j< AC_model[ i ].length;j++ )
			{
				AC_model[ i ][ j ] = new JpegArithDecoderContext();
				AC_model[ i ][ j ].Index = 0;
				AC_model[ i ][ j ].Qe = ArithTable[0];
				AC_model[ i ][ j ].MPS = 0;
			}
		}	
	}

	public int decodeDCdiff(int Cno )
	{
		int D;		
		int X1;
		int ctx_offset = 0;
        JpegArithDecoderContext[] DC_context = DC_model[Cno];

		// Classifies the previous difference into a context offset: 0 gives 0, below -2 gives 16,
		// -2..-1 gives 8, 1..2 gives 4, and 3 or more gives 12. Example: a previous difference of
		// -5 selects offset 16.
		if ( DC_prev[Cno] == 0)
			X1=0;
		else
	 		if (DC_prev[Cno] < -2)
				X1=16;
				else
	 			if (DC_prev[Cno] < 0)
					X1=8;
				else
	 				if (DC_prev[Cno] < +3)
							X1=4;
					else 
								X1=12;
			
		// DC Decoding:
		if ( Decode( DC_context[ctx_offset+X1] ) == 0) //SO
		{
			D = 0;
		}
		else
		{
			D = DC_Decode_V( DC_context, ctx_offset+X1 );
		}

		// Update differential coding parameters:
		DC_prev[Cno] = D;
		return D;
	}

	public boolean getRefineDCbit()
	{
		return false;
	}

	public int decodeACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive)
	{
		JpegArithDecoderContext[] AC_context = AC_model[ Cno ];
		int D,K;
		int ctx_offset;
		
		K=Ss;
		do
		{
                    // Each coefficient position K uses three contexts starting at 3*(K-1): an
                    // end-of-block decision, then zero-or-nonzero decisions stepping by 3 per
                    // skipped position. Ss must be at least 1, or the offset is negative.
                    ctx_offset=3*(K-1);
                    // end of block
                    if ( Decode( AC_context[ctx_offset] ) == 1) return 0;
                    
                    ctx_offset++; 
                    while( Decode( AC_context[ctx_offset] ) == 0)
                    {
                            ctx_offset+=3;
                            K++;
                            if (K > Se)
                            {
                            	System.out.println("DECODE AC error: K > Se");
                            	return -1;
                            }
                    }
                    D = AC_Decode_V( AC_context, ctx_offset, K > Al );
                    // Writes the value scaled by successive at the natural-order position given by
                    // zigzag_map. Returns -1 if a zero run passes Se.
                    data[ zigzag_map[K] ] =  (short) ( D << successive ); 
                    if( K==Se) break;
                    K++;
                }
                while(true);	
                
		return 0;
	}

	public int refineACcoefficients(int Cno, int Ss, int Se, int Al, short[] data, int[] zigzag_map, int successive)
	{
		return 0;
	}

	public void destroy() 
	{
		if (DC_model != null) 
		{
			for (int i = 0; i < DC_model.length; i++)
				DC_model[i] = null;
			DC_model = null;
		}
		DC_prev = null;
		
		if (AC_model != null) 
		{
			for (int i = 0; i < AC_model.length; i++)
				AC_model[i] = null;
			AC_model = null;
		}
		super.destroy();
	}

}
