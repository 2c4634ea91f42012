package elneRel.decompress;

class JpxFISTdecompCB 
{
    /** reference to associated band */
    JpxFISTdecompTB band;         
    /** code-block style */
    int style;
    /** codeblock coords relative to band */
    int x0, y0, x1, y1;
    /** # of magnitude bit planes of the band (guard bits + exponent - 1) */
    int bits;
    /** # of leading zero bit planes */
    int zero_bitplanes;
    /** # of coding passes included */
    int coding_passes;
    /** Lblock mechanism */
    int len_bits;
    /** # of bytes in packet for codeblock */
    int packet_bytes;
    /** flags including neighboring flags */
    short[] flags;
    /** MQ-Decoder */
    JFISTdecompMQ mq = null;
    /** cleanup, sgnprpass, magrefpass */
    int passtype;
    /** bitplane */
    int bitplane;   

    
    /**
     * The MQ decoder is cleared before being dropped. Band and flags are only detached.
     */
    void clear()
    {
		band = null; 		
		flags = null;
		if (mq != null)
		{
			mq.clear();
			mq = null;
		}
    }
}
