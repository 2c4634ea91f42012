package elneRel.ps;

import elneRel.decompress.TiffLzwFISTdecompressor;

import java.util.Hashtable;

/**
 * LZW filter. The TIFF decoder grows its code width one code early, which is the PDF default
 * (EarlyChange 1); a stream that asks for EarlyChange 0 is reported.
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
        if( reader.getInt( dict, "EarlyChange", 1 ) == 0 )
            System.out.println( "UNIMPL LZW EarlyChange 0" );
        super.init( dict, reader );
    }
}
