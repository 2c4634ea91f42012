package elneRel.ps;

import elneRel.decompress.ZlibFISTdecompressor;

/**
 * Flate (zlib) filter; with extra care the inflater is fed one byte at a time, so no input past
 * the stream's end is taken. Predictors come from the parameters through the base class.
 */
public class FlateDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{
    public FlateDecodeFISTpsFilter()
    {
        this( false );
    }

    public FlateDecodeFISTpsFilter( boolean extraCare )
    {
        setDecomp( new ZlibFISTdecompressor( extraCare ) );
        // Called as in the LZW and JBIG2 filters, which read parameters; the JPX filter does not
        // call it.
        doesDictInit();
    }
}
