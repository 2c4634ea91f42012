package elneRel.ps;

import elneRel.decompress.TiffLzwFISTdecompressor;

import java.util.Hashtable;

/**
 * LZW filter. The TIFF decoder grows its code width one code early, which is the PDF default
 * (EarlyChange 1); EarlyChange 0 makes it grow one code later.
 */
public class LZWDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{
    public LZWDecodeFISTpsFilter()
    {
        setDecomp( new TiffLzwFISTdecompressor() );
        doesDictInit();
    }

    public void init( Hashtable dict, FISTpsReader reader )
    {
        ((TiffLzwFISTdecompressor) getDecomp()).setEarlyChange( reader.getInt( dict, "EarlyChange", 1 ) );
        super.init( dict, reader );
    }
}
