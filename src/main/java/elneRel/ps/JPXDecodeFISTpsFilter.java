/*
 * JPEG 2000 image filter: the constructor installs a JPX decompressor, and getBlockDecomp hands
 * that decompressor out as a block decoder when it is one.
 */
package elneRel.ps;

import elneRel.decompress.BlockFISTdecompressor;
import elneRel.decompress.FISTdecompressor;
import elneRel.decompress.JpxFISTdecompressor;

/**
 * JPEG 2000 image filter; it takes no parameters, so init does nothing.
 */
public class JPXDecodeFISTpsFilter extends BaseDecompFISTpsFilter
{
    public JPXDecodeFISTpsFilter()
    {
        setDecomp( new JpxFISTdecompressor() );
    }

    public void init( FISTpsReader reader )
    {
    }

    /**
     * Returns null when the decompressor is not block-based, so a caller must check the result
     * before using it.
     */
    public BlockFISTdecompressor getBlockDecomp()
    {
        FISTdecompressor decomp = getDecomp();
        if( decomp instanceof BlockFISTdecompressor )
            return (BlockFISTdecompressor)decomp;
        else return null;
    }
}
