package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * Loads name=value settings text (the form StdFISTloader reads) into a Hashtable of Strings, such
 * as the cookies and parameters sent with an upload. A value is put in its text form: a quoted
 * value exactly as written, a number as Java writes it (so 007 gives "7"), a URL or file as its
 * name, a time in milliseconds; a name without a value gets "". Array, position and dimension
 * values have no text form here and are skipped.
 */
public class HashtableFISTloader implements FISTloaderDest
{
private Hashtable itsTable;


private HashtableFISTloader(Hashtable table)
{
itsTable = table;
}


/**
 * Entries already in the table under the same names are replaced.
 */
public static void loadTo(String text, Hashtable table)
{
if (text == null || table == null) return;
// The loader object wraps the table only for this load; the table is filled in place.
new StdFISTloader(text).load(new HashtableFISTloader(table));
}


public void loaderStart() {}

/**
 * A name without a value gets "", since a Hashtable cannot hold null.
 */
public void loaderSet(String name, String[] pathnms) {itsTable.put(name, "");}

/**
 * pathnms is not used. Entries are keyed by name alone, so the same name under different paths
 * keeps the last value.
 */
public void loaderSet(String name, String[] pathnms, String value) {itsTable.put(name, value);}

public void loaderSet(String name, String[] pathnms, boolean value) {itsTable.put(name, String.valueOf(value));}

public void loaderSet(String name, String[] pathnms, int value) {itsTable.put(name, String.valueOf(value));}

public void loaderSet(String name, String[] pathnms, long value) {itsTable.put(name, String.valueOf(value));}

public void loaderSet(String name, String[] pathnms, double value) {itsTable.put(name, String.valueOf(value));}

/**
 * Array, position, dimension, action and byte values leave any entry under the name unchanged.
 */
public void loaderSet(String name, String[] pathnms, int[] value) {}

public void loaderSet(String name, String[] pathnms, short[] value) {}

public void loaderSet(String name, String[] pathnms, FISTposition value) {}

public void loaderSet(String name, String[] pathnms, FISTdimension value) {}

public void loaderSet(String name, String[] pathnms, FISTaction value) {}

/**
 * e.g. a time 1.5 seconds after the epoch gives "1500".
 */
public void loaderSet(String name, String[] pathnms, Date value) {itsTable.put(name, String.valueOf(value.getTime()));}

public void loaderSet(String name, String[] pathnms, URL value) {itsTable.put(name, value.toExternalForm());}

public void loaderSet(String name, String[] pathnms, File value) {itsTable.put(name, value.getPath());}

public void loaderSet(String name, String[] pathnms, byte[] value) {}

public void loaderEOL() {}

public void loaderEOF() {}

}
