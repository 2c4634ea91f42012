package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/** Writer of the data that a FISTloader hands to a FISTloaderDest: each
 * writeSet call is read back as the loaderSet of the same form, each
 * writeEOL as loaderEOL.
 */
public interface FISTsaver
{
    /** entry without a value */
    void writeSet(String name);

    /** string value */
    void writeSet(String name, String[] pathnms, String value);

    /** boolean value */
    void writeSet(String name, String[] pathnms, boolean value);

    /** integer value */
    void writeSet(String name, String[] pathnms, int value);

    /** long integer value */
    void writeSet(String name, String[] pathnms, long value);

    /** double value */
    void writeSet(String name, String[] pathnms, double value);

    /** integer array value */
    void writeSet(String name, String[] pathnms, int[] value);

    /** short integer array value */
    void writeSet(String name, String[] pathnms, short[] value);

    /** position value */
    void writeSet(String name, String[] pathnms, FISTposition value);

    /** dimension value */
    void writeSet(String name, String[] pathnms, FISTdimension value);

    /** time value */
    void writeSet(String name, String[] pathnms, Date value);

    /** URL value */
    void writeSet(String name, String[] pathnms, URL value);

    /** file value */
    void writeSet(String name, String[] pathnms, File value);

    /** byte array */
    void writeSet(String name, String[] pathnms, byte[] value);

    /** ends the line of writeSet calls */
    void writeEOL();
}
