/*
 * Read-only view of a character map as indexed single-character mappings plus indexed range
 * mappings.
 */
package elneRel.ps;

public interface Cmap
{
    int getNumChars();
    int getCharFrom( int i );
    int getCharTo( int i );

    int getNumRanges();
    int getRangeFromStart( int i );
    int getRangeFromEnd( int i );
    int getRangeToStart( int i );
}
