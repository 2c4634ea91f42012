/*
 * Indexed, mutable array of objects that carries an exec flag.
 */
package elneRel.ps;

public interface FISTpsArray
{
    int length();
    Object get( int index );
    void set( int index, Object value );
    boolean getExec();
    void setExec( boolean exec );
}
