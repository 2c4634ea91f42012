package elneRel.decompress;

/** SIZ component data */
class JpxFISTdecompComp 
{
    int bits;
    boolean signed;
    
    /** subsampling factors */
    int sx, sy;

    int channel;
}
