/*
 * Contract for stream filters made by the reader. A filter is initialised from the reader,
 * optionally with a parameter dictionary, then given a byte source or marked inline. Its result is
 * fetched through getFile.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;
import elneRel.FISTobj;

import java.util.Hashtable;

public interface FISTpsFilter extends FISTobj
{
    void init( FISTpsReader reader );
    void init( Hashtable params, FISTpsReader reader );

    void setInline();
    void setSource( ByteFISTreader f );

    Object getFile();
}
