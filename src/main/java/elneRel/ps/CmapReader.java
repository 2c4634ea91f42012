/*
 * Reads a character-map program by running it through the base reader, with the cmap operators
 * added to its operator table. A Cmap that an operator registers is kept and returned by getCmap.
 * The input is attached only while parsing runs.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;
import elneRel.ps.ops.beginbfchar_op;
import elneRel.ps.ops.beginbfrange_op;
import elneRel.ps.ops.begincmap_op;
import elneRel.ps.ops.begincodespacerange_op;
import elneRel.ps.ops.endbfchar_op;
import elneRel.ps.ops.endbfrange_op;
import elneRel.ps.ops.endcmap_op;
import elneRel.ps.ops.endcodespacerange_op;

import java.util.Hashtable;

public class CmapReader extends BaseFISTpsReader
{
    private Cmap itsCmap = null;

    /**
     * All parsing happens in the constructor, so getCmap can be called as soon as the object
     * exists; it returns null if nothing registered a Cmap.
     */
    public CmapReader( ByteFISTreader reader )
    {
        setInput( reader );
        readPs();
        setInput( null );
    }

    protected void populateDicts( Hashtable ops,
                                  Hashtable user,
                                  Hashtable font,
                                  Hashtable global
                                )
    {
        // Base operators go in first, so the puts below add or replace the eight cmap operators by
        // name.
        super.populateDicts( ops, user, font, global );

        ops.put( "begincmap", new begincmap_op() );
        ops.put( "endcmap", new endcmap_op() );
        ops.put( "begincodespacerange", new begincodespacerange_op() );
        ops.put( "endcodespacerange", new endcodespacerange_op() );
        ops.put( "beginbfchar", new beginbfchar_op() );
        ops.put( "endbfchar", new endbfchar_op() );
        ops.put( "beginbfrange", new beginbfrange_op() );
        ops.put( "endbfrange", new endbfrange_op() );
    }

    public void register( Object obj )
    {
        // A Cmap registered later replaces an earlier one; any other object goes to the base
        // class.
        if( obj instanceof Cmap )
            itsCmap = (Cmap)obj;
        else super.register( obj );
    }

    public Cmap getCmap()
    {
        return itsCmap;
    }

    protected void localDestroy()
    {
        // The map is dropped before base cleanup runs.
        itsCmap = null;
        super.localDestroy();
    }
}
