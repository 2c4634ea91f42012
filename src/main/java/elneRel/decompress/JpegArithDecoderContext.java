package elneRel.decompress;

/**
 * Callers keep Qe equal to ArithTable[4*Index]; MPS is 0 or 1.
 */
class JpegArithDecoderContext
{
	/** context index (.Index).  */
	int Index;
	/** current LPS probability estimate (.Qe).  */
	int Qe;
	/** current MPS value (.MPS).  */
	int MPS; 	
}
