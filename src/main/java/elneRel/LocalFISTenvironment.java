package elneRel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	The local FIST environment, shared by everything running in this class loader (the applet and its
	library):
		properties read through BaseFIST.getEnvProp*(...) and set from the applet's parameters;
		named objects, the system UI, the file cache, the memory manager and the message router;
		the display languages; the registered entries (licences, read back with access());
		the objects destroyed with the environment (addDestroyable(...), destroyLocal()).

/**/

public class LocalFISTenvironment
{
	/********************************************************************************************************
	DATA
	/**/
	private static Hashtable						itsProps = new Hashtable();

		/* the environment properties, by name */

	private static Hashtable						itsObjects = new Hashtable();

		/* the named objects (each holding one reference) */

	private static FISTsystemUI					itsSystemUI = null;
	private static FISTfileCache				itsFileCache = null;
	private static FISTmemoryManager		itsMemoryManager = null;
	private static FISTmsgRouter				itsMsgRouter = null;
	private static URL									itsValidURL = null;

	private static Vector								itsLanguages = new Vector();

		/* the display languages other than English */

	private static Vector								itsEntries = new Vector();

		/* the registered entries, in order */

	private static Vector								itsDestroyables = new Vector();

		/* the objects destroyed with this environment */

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	private LocalFISTenvironment() {}

	/**
	 * Returns the running Java version as a number: "1.4.2_05" gives 1.42, "17.0.2" gives 17.02.
	 */
	private static double getJavaVersion() {
		String theVersion = System.getProperty("java.version");
		if (theVersion == null)
			return 0;
		// Non-digits part the numbers: "1.4.2_05" gives 1, 4, 2, 05. Only the third part joins the
		// fraction, so "1.8.0_292" gives 1.80.
		String[] theParts = theVersion.trim().split("[^0-9]+");
		try {
			if ( (theParts.length > 1) && theParts[0].equals("1") )
				return Double.parseDouble("1." + theParts[1] + ((theParts.length > 2) ? theParts[2] : ""));
			// From 9 on the first two parts make the value: "17.0.2" gives 17.0. Unreadable text
			// gives 0, which fails every version test.
			if (theParts.length > 1)
				return Double.parseDouble(theParts[0] + "." + theParts[1]);
			return Double.parseDouble(theParts[0]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/********************************************************************************************************
	PUBLIC METHODS: THREADS AND CLASSES
	/**/

	public static Thread newThread(Runnable aRunnable) {
		return new Thread(aRunnable);
	}

	public static Thread newThread(Runnable aRunnable, String aName) {
		return new Thread(aRunnable, aName);
	}

	/**
	 * Returns true iff the platform has the Java 2 classes.
	 */
	public static boolean platformSupportsJava2() {
		return platformSupportsJava2(1.2);
	}

	/**
	 * Returns true iff the Java version is at least aVersion (e.g. 1.42 for 1.4.2).
	 */
	public static boolean platformSupportsJava2(double aVersion) {
		return (getJavaVersion() >= aVersion);
	}

	/**
	 * Makes an object of the named class with its no-argument constructor; null if that fails.
	 */
	public static Object newClass(String aClassName) {
		if (aClassName == null)
			return null;
		try {
			// LinkageError covers a class that fails to link or initialize, which Exception does
			// not catch.
			return Class.forName(aClassName).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}

	/**
	 * Returns the class name under which anObj is saved, so newClass(...) makes it again when loaded: null
	 * if its class isn't public and concrete with a public no-argument constructor.
	 */
	public static String getExportableClassName(Object anObj) {
		if (anObj == null)
			return null;
		Class theClass = anObj.getClass();
		int theMods = theClass.getModifiers();
		if ( !Modifier.isPublic(theMods) || Modifier.isAbstract(theMods) )
			return null;
		try {
			Constructor theCons = theClass.getConstructor();
			if (!Modifier.isPublic(theCons.getModifiers()))
				return null;
		} catch (NoSuchMethodException e) {
			return null;
		}
		return theClass.getName();
	}

	/********************************************************************************************************
	PUBLIC METHODS: PROPERTIES AND OBJECTS
	/**/

	public static String getProp(String aName) {
		if (aName == null)
			return null;
		return (String)itsProps.get(aName);
	}

	/**
	 * Sets a property; a null value removes it.
	 */
	public static void setProp(String aName, String aValue) {
		if (aName == null)
			return;
		if (aValue == null)
			itsProps.remove(aName);
		else
			itsProps.put(aName, aValue);
	}

	public static FISTobj getObject(String aName) {
		if (aName == null)
			return null;
		return (FISTobj)itsObjects.get(aName);
	}

	/**
	 * Keeps anObj (with a reference) under aName, releasing the object kept there before; null removes it.
	 */
	public static void setObject(String aName, FISTobj anObj) {
		if (aName == null)
			return;
		FISTobj theOld;
		// The new object gains its reference before the old one loses one. Setting an object again
		// under its own name never lets its count fall to zero in between.
		synchronized(itsObjects) {
			if (anObj != null) {
				anObj.incRef();
				theOld = (FISTobj)itsObjects.put(aName, anObj);
			} else
				theOld = (FISTobj)itsObjects.remove(aName);
		}
		// The old object is released outside the lock.
		if (theOld != null)
			theOld.decRef(1);
	}

	/**
	 * These static synchronized accessors lock the class, which is the lock destroyLocal takes to
	 * drop them.
	 */
	public static synchronized FISTsystemUI getSystemUI() {
		return itsSystemUI;
	}

	public static synchronized void setSystemUI(FISTsystemUI aSystemUI) {
		itsSystemUI = aSystemUI;
	}

	public static synchronized FISTfileCache getFileCache() {
		return itsFileCache;
	}

	public static synchronized void setFileCache(FISTfileCache aFileCache) {
		itsFileCache = aFileCache;
	}

	/**
	 * Returns the manager that counts the arrays of FIST objects against the maximum footprint, made on
	 * first use.
	 */
	public static synchronized FISTmemoryManager getMemoryManager() {
		// Made again after destroyLocal has dropped it.
		if (itsMemoryManager == null)
			itsMemoryManager = new StdFISTmemoryManager();
		return itsMemoryManager;
	}

	/**
	 * Returns the router that tells monitors of revised and destroyed objects, made on first use.
	 */
	public static synchronized FISTmsgRouter getMsgRouter() {
		if (itsMsgRouter == null)
			itsMsgRouter = new StdFISTmsgRouter("FIST message router");
		return itsMsgRouter;
	}

	/**
	 * Notes the URL that documents and resources come from (the applet's code base).
	 */
	public static synchronized void setValidURL(URL aURL) {
		itsValidURL = aURL;
	}

	/********************************************************************************************************
	PUBLIC METHODS: LANGUAGES
	/**/

	/**
	 * Adds a display language; one of the same English name is replaced.
	 */
	public static void addLanguage(FISTlanguage aLanguage) {
		if (aLanguage == null)
			return;
		synchronized(itsLanguages) {
			for (int l=0; l<itsLanguages.size(); l++) {
				FISTlanguage theLang = (FISTlanguage)itsLanguages.elementAt(l);
				// A language with no English name matches only itself.
				if ( (theLang == aLanguage) || ( (theLang.getEnglishName() != null) &&
						theLang.getEnglishName().equalsIgnoreCase(aLanguage.getEnglishName()) ) ) {
					// Replaced in place, so the order of the languages stays.
					itsLanguages.setElementAt(aLanguage, l);
					return;
				}
			}
			itsLanguages.addElement(aLanguage);
		}
	}

	/**
	 * Returns the display languages added, in order; null if none.
	 */
	public static FISTlanguage[] getLanguages() {
		synchronized(itsLanguages) {
			if (itsLanguages.size() <= 0)
				return null;
			FISTlanguage[] theLanguages = new FISTlanguage[itsLanguages.size()];
			itsLanguages.copyInto(theLanguages);
			return theLanguages;
		}
	}

	/********************************************************************************************************
	PUBLIC METHODS: ENTRIES
	/**/

	/**
	 * Keeps an entry (the text of a licence parameter) as given, for access().
	 */
	public static void register(String anEntry) {
		if (anEntry == null)
			return;
		synchronized(itsEntries) {
			// An equal entry given again is kept once, at its first place.
			if (!itsEntries.contains(anEntry))
				itsEntries.addElement(anEntry);
		}
	}

	/**
	 * Returns the registered entries in order; null if none.
	 */
	public static String[] access() {
		synchronized(itsEntries) {
			if (itsEntries.size() <= 0)
				return null;
			String[] theEntries = new String[itsEntries.size()];
			itsEntries.copyInto(theEntries);
			return theEntries;
		}
	}

	/********************************************************************************************************
	PUBLIC METHODS: DESTRUCTION
	/**/

	public static void addDestroyable(LocalFISTenvDestroyable aDestroyable) {
		if (aDestroyable == null)
			return;
		synchronized(itsDestroyables) {
			if (!itsDestroyables.contains(aDestroyable))
				itsDestroyables.addElement(aDestroyable);
		}
	}

	/**
	 * Destroys the local environment: its destroyables (last added first), its named objects and its
	 * router; it then starts anew empty.
	 */
	public static void destroyLocal() {
		LocalFISTenvDestroyable[] theDestroyables;
		// Copied and emptied under the lock, then destroyed outside it. A destroyable added during
		// this round is kept for the next destroyLocal.
		synchronized(itsDestroyables) {
			theDestroyables = new LocalFISTenvDestroyable[itsDestroyables.size()];
			itsDestroyables.copyInto(theDestroyables);
			itsDestroyables.removeAllElements();
		}
		for (int l=theDestroyables.length-1; l>=0; l--)
			theDestroyables[l].localFISTenvDestroy();

		Vector theObjects = new Vector();
		synchronized(itsObjects) {
			Enumeration e = itsObjects.elements();
			while (e.hasMoreElements())
				theObjects.addElement(e.nextElement());
			itsObjects.clear();
		}
		// Each named object loses the one reference setObject gave it.
		for (int l=0; l<theObjects.size(); l++)
			((FISTobj)theObjects.elementAt(l)).decRef(1);

		FISTmsgRouter theRouter;
		// The router is dropped only after the named objects are released. While they are
		// destroyed, getMsgRouter still returns it.
		synchronized(LocalFISTenvironment.class) {
			theRouter = itsMsgRouter;
			itsMsgRouter = null;
			itsSystemUI = null;
			itsFileCache = null;
			itsValidURL = null;
			itsMemoryManager = null;
		}
		if (theRouter instanceof FISTobj)
			((FISTobj)theRouter).destroy();

		// Properties, languages and entries are cleared last, so destroyables and objects can
		// still read them while being destroyed.
		itsProps.clear();
		synchronized(itsLanguages) {
			itsLanguages.removeAllElements();
		}
		synchronized(itsEntries) {
			itsEntries.removeAllElements();
		}
	}

}
