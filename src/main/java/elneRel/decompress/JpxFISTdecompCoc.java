package elneRel.decompress;

/** COC marker segment data */
class JpxFISTdecompCoc extends JpxFISTdecompCoX 
{
    int style;
}
