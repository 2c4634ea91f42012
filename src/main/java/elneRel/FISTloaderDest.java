package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/** Receptor interface for data delivered by a FISTloader.
 */
public interface FISTloaderDest
{
    //called just before the below methods are to begin;
    //implementers may clear what remains of a previous load
    void loaderStart();

//  =================================

    /** entry without a value */
     void loaderSet(String name, String[] pathnms);

    /** string value */
    void loaderSet(String name, String[] pathnms, String value);

    /** boolean value */
    void loaderSet(String name, String[] pathnms, boolean value);

    /** integer value */
    void loaderSet(String name, String[] pathnms, int value);

    /** long integer value */
    void loaderSet(String name, String[] pathnms, long value);

    /** double value */
    void loaderSet(String name, String[] pathnms, double value);

    /** integer array value */
    void loaderSet(String name, String[] pathnms, int[] value);

    /** short integer array value */
    void loaderSet(String name, String[] pathnms, short[] value);

    /** position value */
    void loaderSet(String name, String[] pathnms, FISTposition value);

    /** dimension value */
    void loaderSet(String name, String[] pathnms, FISTdimension value);

    /** action value */
    void loaderSet(String name, String[] pathnms, FISTaction value);

    /** time value */
    void loaderSet(String name, String[] pathnms, Date value);

    /** URL value */
    void loaderSet(String name, String[] pathnms, URL value);

    /** file value */
    void loaderSet(String name, String[] pathnms, File value);

    /** byte array */
    void loaderSet(String name, String[] pathnms, byte[] value);

//  =================================

    /** called at the end of a line of loaderSet calls */
    void loaderEOL();

//  =================================

    /** called after all data has been delivered */
    void loaderEOF();
}
