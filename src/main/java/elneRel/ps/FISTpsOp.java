/*
 * Operator contract: each operator works on the reader passed to it, as with the entries
 * CmapReader adds to its table.
 */
package elneRel.ps;

public interface FISTpsOp
{
    void perform( FISTpsReader rd );
}
