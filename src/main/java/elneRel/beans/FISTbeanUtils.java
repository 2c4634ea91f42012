package elneRel.beans;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The registry that joins beans. A bean that monitors a type gets the object of the nearest
 * registered bean that provides it (see FISTbean.calcBeanProximity; unrelated providers come
 * last), else the default object registered for the type, else null. Each change of providers or
 * defaults is handed on to the monitors it touches. Also a clipboard of copies kept by type.
 */
public class FISTbeanUtils
{
	/**
	 * Marks a delivered null, because a Hashtable cannot hold null values. A monitor handed null
	 * is told again only when an object turns up.
	 */
	private static final Object NONE = new Object();

	/**
	 * Registered beans in registration order, each at most once. That order breaks ties in
	 * findProvided.
	 */
	private static Vector itsBeans = new Vector();

	// bean -> (type -> object last handed to it)
	private static Hashtable itsDelivered = new Hashtable();

	/**
	 * Maps type to default object. A null object is never stored; registerDefaultObject removes
	 * the entry instead.
	 */
	private static Hashtable itsDefaultObjects = new Hashtable();

	// type -> Vector of copies, oldest first
	private static Hashtable itsClipboard = new Hashtable();

	// registry

	public static void registerBean(FISTbean theBean)
	{
		if (theBean == null)
			return;

		synchronized (FISTbeanUtils.class)
		{
			if (itsBeans.contains(theBean))
				return;

			itsBeans.addElement(theBean);
		}

		// Runs after the lock is released. resolve takes the lock itself and calls the beans
		// outside it.
		resolve(theBean.getBeanAutoTypes());
	}

	public static void deregisterBean(FISTbean theBean)
	{
		if (theBean == null)
			return;

		synchronized (FISTbeanUtils.class)
		{
			if (!itsBeans.removeElement(theBean))
				return;

			// Forgetting what was delivered means a bean registered again is handed its objects
			// afresh, a null included.
			itsDelivered.remove(theBean);
		}

		// The bean may have provided some of its types: their monitors fall back to the next
		// provider or the default.
		resolve(theBean.getBeanAutoTypes());
	}

	/**
	 * The object monitors of theType get when no registered bean provides it; null removes it.
	 */
	public static void registerDefaultObject(String theType, Object theObject)
	{
		if (theType == null)
			return;

		synchronized (FISTbeanUtils.class)
		{
			if (theObject == null)
				itsDefaultObjects.remove(theType);
			else
				itsDefaultObjects.put(theType, theObject);
		}

		// Also runs when the default is removed, so monitors with no provider are then handed
		// null.
		resolve(new String[] { theType });
	}

	/**
	 * Works out, for every registered bean that lists one of theTypes without providing it, which
	 * object it should have, and hands it over where that changed. The beans are called outside
	 * the lock.
	 */
	private static void resolve(String[] theTypes)
	{
		if (theTypes == null)
			return;

		Vector aTargets = new Vector();
		Vector aTypes = new Vector();
		Vector aObjects = new Vector();

		synchronized (FISTbeanUtils.class)
		{
			// Works on a snapshot, so the scan sees one fixed set of beans.
			FISTbean[] aBeans = new FISTbean[itsBeans.size()];
			itsBeans.copyInto(aBeans);

			for (int t = 0; t < theTypes.length; t++)
			{
				String aType = theTypes[t];

				if (aType == null)
					continue;

				for (int m = 0; m < aBeans.length; m++)
				{
					FISTbean aMonitor = aBeans[m];

					// A bean that provides the type itself is never handed an object for it.
					if (!lists(aMonitor, aType) || (aMonitor.getBeanAutoObject(aType) != null))
						continue;

					Object aObject = findProvided(aMonitor, aType, aBeans);

					if (aObject == null)
						aObject = itsDefaultObjects.get(aType);

					Hashtable aGiven = (Hashtable)itsDelivered.get(aMonitor);

					if (aGiven == null)
					{
						aGiven = new Hashtable();
						itsDelivered.put(aMonitor, aGiven);
					}

					Object aKept = (aObject == null) ? NONE : aObject;

					// A monitor is told only of a change, a first null included.
					if (aGiven.get(aType) == aKept)
						continue;

					aGiven.put(aType, aKept);

					aTargets.addElement(aMonitor);
					aTypes.addElement(aType);
					aObjects.addElement(aKept);
				}
			}
		}

		// The calls follow the order of theTypes, then registration order. Each delivery is
		// already recorded when its bean is called.
		for (int i = 0; i < aTargets.size(); i++)
		{
			Object aObject = aObjects.elementAt(i);

			if (aObject == NONE)
				aObject = null;

			((FISTbean)aTargets.elementAt(i)).setBeanAutoObject((String)aTypes.elementAt(i), aObject);
		}
	}

	private static boolean lists(FISTbean theBean, String theType)
	{
		String[] aTypes = theBean.getBeanAutoTypes();

		if (aTypes == null)
			return false;

		for (int i = 0; i < aTypes.length; i++)
			if (theType.equals(aTypes[i]))
				return true;

		return false;
	}

	private static Object findProvided(FISTbean theMonitor, String theType, FISTbean[] theBeans)
	{
		Object aBest = null;
		// -1 means no related provider yet. Any related provider replaces an unrelated one. For
		// example, distances 3 then 1 pick the one at 1. Equal distances keep the earlier bean,
		// and among unrelated providers the first one wins.
		int aBestDistance = -1;

		for (int p = 0; p < theBeans.length; p++)
		{
			FISTbean aProvider = theBeans[p];

			// A bean is never its own provider.
			if (aProvider == theMonitor)
				continue;

			Object aObject = aProvider.getBeanAutoObject(theType);

			if (aObject == null)
				continue;

			int aDistance = theMonitor.calcBeanProximity(aProvider);

			if (aDistance < 0)
			{
				// unrelated: only when nothing related provides the type
				if (aBest == null)
					aBest = aObject;
			}
			else if ((aBestDistance < 0) || (aDistance < aBestDistance))
			{
				aBest = aObject;
				aBestDistance = aDistance;
			}
		}

		return aBest;
	}

	// clipboard

	/**
	 * Keeps theCopy as the latest copy of theType and tells every registered bean.
	 */
	public static void clipboardAddCopy(String theType, Object theCopy)
	{
		if ((theType == null) || (theCopy == null))
			return;

		FISTbean[] aBeans;

		synchronized (FISTbeanUtils.class)
		{
			Vector aCopies = (Vector)itsClipboard.get(theType);

			if (aCopies == null)
			{
				aCopies = new Vector();
				itsClipboard.put(theType, aCopies);
			}

			// Copies are never removed, so the count for a type only grows.
			aCopies.addElement(theCopy);

			aBeans = new FISTbean[itsBeans.size()];
			itsBeans.copyInto(aBeans);
		}

		// Every registered bean is told, not only those using theType, and the calls run outside
		// the lock.
		for (int i = 0; i < aBeans.length; i++)
			aBeans[i].clipboardChanged();
	}

	/**
	 * The latest copy of theType, or null when none was made.
	 */
	public static synchronized Object clipboardGetCopied(String theType)
	{
		Vector aCopies = (theType == null) ? null : (Vector)itsClipboard.get(theType);

		if ((aCopies == null) || aCopies.isEmpty())
			return null;

		return aCopies.lastElement();
	}

	public static synchronized int clipboardGetNumCopied(String theType)
	{
		Vector aCopies = (theType == null) ? null : (Vector)itsClipboard.get(theType);

		return (aCopies == null) ? 0 : aCopies.size();
	}
}
