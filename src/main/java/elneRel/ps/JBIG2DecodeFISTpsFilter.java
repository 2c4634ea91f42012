package elneRel.ps;

import elneRel.ByteFISTreader;
import elneRel.decompress.Jbig2FISTdecompressor;
import elneRel.imaging.BitFISTraster;
import elneRel.ps.pdf.FISTpdfStream;

import java.util.Hashtable;

/**
 * JBIG2 image filter; the JBIG2Globals stream of the parameters is read into the decoder first.
 * The page comes out as a bit raster.
 */
public class JBIG2DecodeFISTpsFilter extends BaseDecompFISTpsFilter
{
    public JBIG2DecodeFISTpsFilter()
    {
        setDecomp( new Jbig2FISTdecompressor() );
        doesDictInit();
    }

    public void init( Hashtable dict, FISTpsReader reader )
    {
        Object globals = reader.getResolved( dict, "JBIG2Globals" );
        // Globals are read only when the entry resolves to a stream and the reader is a PdfReader.
        // Otherwise decoding goes on without them.
        if( globals instanceof FISTpdfStream && reader instanceof PdfReader )
        {
            PdfReader pr = (PdfReader)reader;
            ByteFISTreader in = pr.open( (FISTpdfStream)globals );
            if( in != null )
            {
                ((Jbig2FISTdecompressor)getDecomp()).readGlobals( in );
                // Closed as soon as the globals are in. When open gives null, no globals are read.
                pr.close( in );
            }
        }
    }

    public BitFISTraster readBitRaster()
    {
        return ((Jbig2FISTdecompressor)getDecomp()).readBitRaster();
    }
}
