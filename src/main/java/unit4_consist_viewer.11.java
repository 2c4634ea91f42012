import elneRel.FISText;
import elneRel.FISTqueueFilter;
import elneRel.FISTqueueRunnable;
import elneRel.HashtableFISTloader;
import elneRel.client.DocviewFISTclient;
import elneRel.client.FISTclientHelp;
import elneRel.client.FISTclientResourceManager;
import elneRel.client.FISTclientStorage;
import elneRel.client.PrintFISTclientDest;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocGroup;
import elneRel.doc.load.FISTdocLoadConfig;
import elneRel.doc.load.FISTdocLoadNotify;
import elneRel.doc.load.FISTdocLoadStatus;
import elneRel.ui.awt.AwtFISTuiImageAccessor;

import java.util.Enumeration;
import java.util.Hashtable;

public class unit4_consist_viewer
        extends java.applet.Applet
        implements AwtFISTuiImageAccessor,
        		java.awt.LayoutManager,
				FISTqueueRunnable,
				FISTdocLoadNotify,
				PrintFISTclientDest,
                FISTclientStorage,
                FISTclientResourceManager,
                FISTclientHelp,
				FISTqueueFilter,
                FISText {

    /**
     * True if the loader should always try to make pages.
     */

    private boolean itsLoadAlwaysMakePages;

    /**
     * Hashtable of named content, initially null.
     * Keys are names (Strings), values are the contents as a byte array.
     */

    private Hashtable itsContents;

    /**
     * Hashtable of named cookie tables, initially null.
     * Keys are names (Strings), values are Hashtables of key-value cookie
     * pairs.
     */

    private Hashtable itsCookies;

    /**
     * Hashtable of named parameter tables, initially null.
     * Keys are names (Strings), values are Hashtables of key-value param
     * pairs.
     */

    private Hashtable itsParams;

    /**
     * Viewer asking us for partial docs, or null if none.
     */

    private DocviewFISTclient itsPartialDocviewClient;

    /**
     * Index at which to insert pending documents.
     */

    private int itsPartialDocIndex;

    /**
     * Document which was before us in the old docs, or null.
     */

    private FISTdoc itsPartialDocBefore;

    /**
     * Document which was after us in the old docs, or null.
     */

    private FISTdoc itsPartialDocAfter;

    /**
     * Document group for partial loading, or null.
     */

    private FISTdocGroup itsPartialDocGroup;

    /**
     * Create a named content block.
     * This initializes the specified block with the specified content.
     * @param name name of block, or null.
     * @param replace currently ignored.
     * @param content initializer text for block, or null (block is then
     * left unchanged).
     */

    private void makeContent(String name, String replace, String content) {
        // The table is created on first use, even when content is null, so getContent and
        // addContent then see an empty table rather than null.
        if (itsContents == null) {
            itsContents = new Hashtable();
        } else if (itsContents.get(name) != null) {
        }
        // A null name with non-null content reaches Hashtable.put, which throws
        // NullPointerException for a null key.
        if (content != null) {
            byte bytes[] = new byte[content.length()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) content.charAt(i);
            }
            // Any earlier block under this name is replaced whole, not appended to.
            itsContents.put(name, bytes);
        }
    }

    /**
     * Get a named content block.
     * @param name name of block, or null.
     * @return stored block with specified name, or null if it does not
     * exist.
     */

    private byte[] getContent(String name) {
        if ((name == null) || (itsContents == null)) {
            return null;
        }
        // This returns the stored array itself, so writes into it change the block in place.
        return (byte[]) ((byte[]) itsContents.get(name));
    }

    /**
     * Append to a stored content block.
     * @param name name of block to modify, or null.
     * @param save ignored.
     * @param content text to append to block, or null.
     */

    private void addContent(String name, String save, String content) {
        if ((name == null) || (content == null) || (itsContents == null)) {
            return;
        }
        // Appending only works on an existing block; it never creates one.
        byte[] oldbytes = (byte[]) ((byte[]) itsContents.get(name));
        if (oldbytes == null) {
            return;
        }
        // The block grows by one byte per char. For example, a 3-byte block plus "de" gives a new
        // 5-byte array, bytes 0-2 copied and bytes 3-4 from 'd' and 'e'.
        byte[] newbytes = new byte[oldbytes.length + content.length()];
        System.arraycopy(oldbytes, 0, newbytes, 0, oldbytes.length);
        for (int i = 0; i < content.length(); i++) {
            newbytes[oldbytes.length + i] = (byte) content.charAt(i);
        }
        // A fresh array replaces the old one, so arrays already handed out by getContent keep the
        // old length.
        itsContents.put(name, newbytes);
    }

    /**
     * Add cookies from a string to a hashtable.
     * @param cookies hashtable of cookies to modify.
     * @param loadstring names and values of cookies to add to table.
     */

    private void addCookies(Hashtable cookies, String loadstring) {
        HashtableFISTloader.loadTo(loadstring, cookies);
    }

    /**
     * Create a new hashtable of cookies for the browser.
     * @param cookies name of the cookie table to create.  Old contents of
     * an old table will be discarded.
     * @param replace ignored.
     * @param initstring names and values of cookies to add to table, or
     * null (table is then left unchanged).
     */

    private void makeCookies(String cookies, String replace, String initstring) {
        // As with contents, the table of tables exists from the first call on, even if initstring
        // is null.
        if (itsCookies == null) {
            itsCookies = new Hashtable();
        } else if (itsCookies.get(cookies) != null) {
        }
        if (initstring != null) {
            // A new table is built and put under the name, so keys of any earlier table with that
            // name are dropped, not merged.
            Hashtable makecookies = new Hashtable();
            addCookies(makecookies, initstring);
            itsCookies.put(cookies, makecookies);
        }
    }

    /**
     * Return a hashtable of cookies to specify in a request.
     * Combine the table named as specified with the settings from the
     * shared table; the named table's settings win.
     * @param set name of table to use, or null.
     * @return merged hashtable, the named or shared table alone if only one
     * of them exists, or null if none exists.
     */

    private Hashtable getCookies(String set) {
        if ((set == null) || (itsCookies == null)) {
            return null;
        }
        // The table named "shared" is the base for every set; asking for "shared" itself returns
        // it through the identity check below.
        Hashtable sharedcookietable = (Hashtable) itsCookies.get("shared");
        Hashtable namedcookietable = (Hashtable) itsCookies.get(set);
        // When only one table applies, the stored table itself is returned, not a copy, so a
        // caller that changes it changes the stored cookies.
        if ((namedcookietable == null) || (namedcookietable == sharedcookietable)) {
            return sharedcookietable;
        } else if (sharedcookietable == null) {
            return namedcookietable;
        }
        // The clone keeps the stored shared table unchanged by the overlay below. It is shallow,
        // so keys and values are shared objects.
        Hashtable usecookietable = (Hashtable) sharedcookietable.clone();
        Object key, newvalue;
        for (Enumeration e = namedcookietable.keys(); e.hasMoreElements(); ) {
            key = e.nextElement();
            newvalue = namedcookietable.get(key);
            // Named entries overwrite shared ones with the same key. For example, shared {a=1,
            // b=2} and named {b=3} give {a=1, b=3}.
            if ((key != null) && (newvalue != null)) {
                usecookietable.put(key, newvalue);
            }
        }
        return usecookietable;
    }

    /**
     * Add values to a hashtable of cookies.
     * @param cookies name of cookie table to add to, or null.  If null or
     * not existing, nothing is changed, and no error or exception is
     * signalled.
     * @param save ignored.
     * @param addstring addition string specifying new values to add or old
     * values to replace.
     */

    private void addCookies(String cookies, String save, String addstring) {
        if ((cookies == null) || (addstring == null) || (itsCookies == null)) {
            return;
        }
        // Only an existing table is extended; its contents change in place, so tables returned
        // earlier by getCookies may see the change.
        Hashtable oldcookies = (Hashtable) itsCookies.get(cookies);
        if (oldcookies == null) {
            return;
        }
        addCookies(oldcookies, addstring);
    }

    /**
     * Add parameters from a string to a hashtable.
     * @param params hashtable of parameters to modify.
     * @param loadstring names and values of parameters to add to table.
     */

    private void addParams(Hashtable params, String loadstring) {
        HashtableFISTloader.loadTo(loadstring, params);
    }

    /**
     * Set a new hashtable of parameters for the browser.
     * @param params name of the parameter table to set.  Old contents of a
     * pre-existing table will be discarded.
     * @param newparams hashtable of parameters to set, or null if the table
     * is to be removed.  This is the new hashtable, not a temporary one.
     */

    private void setParams(String params, Hashtable newparams) {
        // A null newparams on a fresh instance still creates the empty table of tables before
        // removing nothing.
        if (itsParams == null) {
            itsParams = new Hashtable();
        } else if (itsParams.get(params) != null) {
        }
        // Null here removes the entry, unlike makeCookies, which leaves an old table alone on
        // null.
        if (newparams != null) {
            itsParams.put(params, newparams);
        } else {
            itsParams.remove(params);
        }
    }

    /**
     * Create a new hashtable of parameters for the browser.
     * @param params name of the parameter table to create.  Old contents of
     * a pre-existing table will be discarded.
     * @param replace ignored.
     * @param initstring names and values of parameters to add to table, or
     * null to remove the table.
     */

    private void makeParams(String params, String replace, String initstring) {
        Hashtable newparams = null;
        // With a null initstring, newparams stays null and setParams removes the table.
        if (initstring != null) {
            newparams = new Hashtable();
            addParams(newparams, initstring);
        }
        setParams(params, newparams);
    }

    /**
     * Return a hashtable of parameters to specify in a request.
     * Combine the table named as specified, plus specified settings.
     * @param set name of table to clone, or null.
     * @param override settings that win over the named table, or null.
     * @return merged hashtable, the named table if override is null, or
     * override if the named table does not exist.
     */

    private Hashtable getParams(String set, Hashtable override) {
        // Without a usable named table the override is returned as is, and that may be null.
        if ((set == null) || (itsParams == null)) {
            return override;
        }
        Hashtable namedparamtable = (Hashtable) itsParams.get(set);
        if (namedparamtable == null) {
            return override;
        } else if (override == null) {
            // The stored table itself is returned here, so changes by the caller reach later
            // requests.
            return namedparamtable;
        }
        // The clone is taken so the override does not write into the stored named table.
        Hashtable usecookietable = (Hashtable) namedparamtable.clone();
        Object key, newvalue;
        for (Enumeration e = override.keys(); e.hasMoreElements(); ) {
            key = e.nextElement();
            newvalue = override.get(key);
            // Override entries win over the named table's entries with the same key.
            if ((key != null) && (newvalue != null)) {
                usecookietable.put(key, newvalue);
            }
        }
        return usecookietable;
    }

    /**
     * Append to a hashtable of parameters.
     * @param params name of existing hashtable of parameters to add to,
     * or null.  If null or not existing, nothing is changed, and no error
     * or exception is signalled.  The hashtable is not replaced, but
     * rather its contents are modified.
     * @param nosave ignored.
     * @param addstring addition string specifying new values to add or old
     * values to replace.
     */

    private void addParams(String params, String nosave, String addstring) {
        if ((params == null) || (addstring == null) || (itsParams == null)) {
            return;
        }
        Hashtable oldparams = (Hashtable) itsParams.get(params);
        if (oldparams == null) {
            return;
        }
        // The table keeps its identity, so references held elsewhere see the new values.
        addParams(oldparams, addstring);
    }

    /**
     * Adjust a load configuration so that pages are made when
     * itsLoadAlwaysMakePages is set.
     * @param config load configuration to adjust.  Can be null.
     * @return configuration to use in loading.  May be null.
     */

    private FISTdocLoadConfig adjustConfig(FISTdocLoadConfig config) {
        // When the flag is set, the caller's config object is changed in place by makePages, not
        // copied.
        if (itsLoadAlwaysMakePages) {
            if (config == null) {
                config = new FISTdocLoadConfig();
            }
            config.makePages();
        }
        return config;
    }

    /**
     * Set up partial document loading.
     * If the viewer wants partial docs, register for load notifications
     * and remember the viewer, index, neighbouring documents and group.
     */

    private void setupPartial(
            FISTdocLoadStatus notifier,
            DocviewFISTclient docviewer,
            int index,
            FISTdoc before,
            FISTdoc after,
            FISTdocGroup group
    ) {
        // On any early return the previous partial-load fields stay as they were; nothing is
        // cleared.
        if ((notifier == null) || (docviewer == null)) {
            return;
        }
        if (!docviewer.wantsPartialDocs()) {
            return;
        }
        // Registering comes before the fields are set. Load notifications may use these fields, so
        // they must all be assigned together before loading proceeds.
        notifier.setNotify(this);
        itsPartialDocviewClient = docviewer;
        itsPartialDocIndex = index;
        itsPartialDocBefore = before;
        itsPartialDocAfter = after;
        itsPartialDocGroup = group;
    }

}
