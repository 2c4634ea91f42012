package elneRel;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/*************************************************************************************************************
PURPOSE:

	The memory manager of the local environment (LocalFISTenvironment.getMemoryManager()): counts the bytes
	of the arrays each client allocates through it, and keeps the total within the maximum footprint (if set,
	>= 0): past it, a request whose policy can fail gets null; any other is still served.

ASSUMES:

	The manager keeps no arrays and holds its clients weakly: a collected client's bytes no longer count.
	Arrays aren't pooled, so the bytes reserved are the bytes used.

/**/

public class StdFISTmemoryManager implements FISTmemoryManager
{
	/********************************************************************************************************
	DATA
	/**/
	private WeakHashMap					itsClients = new WeakHashMap();

		/* per client, an int[1] of the bytes of its arrays */

	private int									itsMaxFootprint = -1;

	/********************************************************************************************************
	INTERNAL METHODS
	/**/

	private static long bytesOf(Object anArray) {
		// Only the element bytes are counted, with no object header, at the same widths that the
		// new*Array methods reserve. Deleting an array therefore uncounts exactly what was
		// reserved for it. Null, or anything that is not a primitive array, counts 0, so moving or
		// deleting it changes nothing.
		if (anArray instanceof byte[])			return ((byte[])anArray).length;
		if (anArray instanceof char[])			return 2L * ((char[])anArray).length;
		if (anArray instanceof short[])			return 2L * ((short[])anArray).length;
		if (anArray instanceof int[])				return 4L * ((int[])anArray).length;
		if (anArray instanceof long[])			return 8L * ((long[])anArray).length;
		if (anArray instanceof float[])			return 4L * ((float[])anArray).length;
		if (anArray instanceof double[])		return 8L * ((double[])anArray).length;
		return 0;
	}

	/**
	 * A null client is counted nowhere. A zero or negative amount for an unknown client adds no
	 * entry, so deleting never creates a client.
	 */
	private synchronized void count(FISTmemoryClient aUser, long aBytes) {
		if (aUser == null)
			return;
		int[] theBytes = (int[])itsClients.get(aUser);
		if (theBytes == null) {
			if (aBytes <= 0)
				return;
			theBytes = new int[1];
			itsClients.put(aUser, theBytes);
		}
		// The sum is taken in long and clamped to 0..Integer.MAX_VALUE. For example, MAX_VALUE +
		// 10 stays MAX_VALUE, and uncounting 100 from a count of 40 leaves 0.
		long theSum = theBytes[0] + aBytes;
		theBytes[0] = (int)Math.max(0, Math.min(Integer.MAX_VALUE, theSum));
	}

	/**
	 * Returns true iff aBytes more may be allocated under aPolicy; counts them for aUser if so.
	 */
	private synchronized boolean reserve(FISTmemoryClient aUser, long aBytes, FISTmemoryPolicy aPolicy) {
		// The limit applies only to policies that can fail; any other request is counted even past
		// the maximum. The check and the count run under one lock, so two threads can't both pass
		// against the same total.
		if ( (itsMaxFootprint >= 0) && (aPolicy != null) && aPolicy.getCanFail() &&
				(totalBytesUsed() + aBytes > itsMaxFootprint) )
			return false;
		// The bytes are counted before the array is made, so concurrent requests already see them.
		count(aUser, aBytes);
		return true;
	}

	/**
	 * Called when the allocation of aBytes reserved failed: uncounts them; returns true iff the policy lets
	 * the request fail (else the error is thrown again).
	 */
	private boolean failed(FISTmemoryClient aUser, long aBytes, FISTmemoryPolicy aPolicy) {
		// Runs the uncount under count's lock, even though this method itself holds none.
		count(aUser, -aBytes);
		return ( (aPolicy != null) && aPolicy.getCanFail() );
	}

	/********************************************************************************************************
	METHODS: FISTmemoryManager INTERFACE
	/**/

	public byte[] newByteArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, aSize, aPolicy))
			return null;
		try {
			return new byte[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, aSize, aPolicy)) return null; else throw e;
		}
	}

	public char[] newCharArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		// The 2L keeps the product in long. For example, aSize 2^30 is 2^31 bytes, which would
		// overflow an int.
		if (!reserve(aUser, 2L * aSize, aPolicy))
			return null;
		try {
			return new char[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 2L * aSize, aPolicy)) return null; else throw e;
		}
	}

	public short[] newShortArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, 2L * aSize, aPolicy))
			return null;
		try {
			return new short[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 2L * aSize, aPolicy)) return null; else throw e;
		}
	}

	public int[] newIntArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, 4L * aSize, aPolicy))
			return null;
		try {
			return new int[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 4L * aSize, aPolicy)) return null; else throw e;
		}
	}

	public long[] newLongArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, 8L * aSize, aPolicy))
			return null;
		try {
			return new long[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 8L * aSize, aPolicy)) return null; else throw e;
		}
	}

	public float[] newFloatArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, 4L * aSize, aPolicy))
			return null;
		try {
			return new float[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 4L * aSize, aPolicy)) return null; else throw e;
		}
	}

	public double[] newDoubleArray(FISTmemoryClient aUser, int aSize, FISTmemoryPolicy aPolicy) {
		if (!reserve(aUser, 8L * aSize, aPolicy))
			return null;
		try {
			return new double[aSize];
		} catch (OutOfMemoryError e) {
			if (failed(aUser, 8L * aSize, aPolicy)) return null; else throw e;
		}
	}

	/**
	 * Both moves happen under one lock, so the bytes are never seen counted twice or nowhere. A
	 * null aFrom or aTo skips that side.
	 */
	public synchronized void transferArray(FISTmemoryClient aFrom, Object anArray, FISTmemoryClient aTo) {
		long theBytes = bytesOf(anArray);
		count(aFrom, -theBytes);
		count(aTo, theBytes);
	}

	public void deleteArray(FISTmemoryClient aUser, Object anArray) {
		count(aUser, -bytesOf(anArray));
	}

	/**
	 * Drops the client's whole count at once; its arrays themselves are untouched.
	 */
	public synchronized void deleteAllArrays(FISTmemoryClient aUser) {
		if (aUser != null)
			itsClients.remove(aUser);
	}

	public synchronized void setMaxFootprint(int aNumBytes) {
		itsMaxFootprint = aNumBytes;
	}

	public synchronized int getMaxFootprint() {
		return itsMaxFootprint;
	}

	public synchronized int getNumClients() {
		return itsClients.size();
	}

	public synchronized FISTmemoryClient[] getAllClients() {
		FISTmemoryClient[] theClients = new FISTmemoryClient[itsClients.size()];
		return (FISTmemoryClient[])itsClients.keySet().toArray(theClients);
	}

	public synchronized int totalBytesUsed(FISTmemoryClient aUser) {
		int[] theBytes = (aUser != null) ? (int[])itsClients.get(aUser) : null;
		return (theBytes != null) ? theBytes[0] : 0;
	}

	/**
	 * Clients already collected have left the weak map and add nothing. The sum is clamped to
	 * Integer.MAX_VALUE.
	 */
	public synchronized int totalBytesUsed() {
		long theSum = 0;
		Iterator e = itsClients.entrySet().iterator();
		while (e.hasNext())
			theSum += ((int[])((Map.Entry)e.next()).getValue())[0];
		return (int)Math.min(Integer.MAX_VALUE, theSum);
	}

	/**
	 * Equal to the bytes used, since arrays aren't pooled.
	 */
	public int totalBytesReserved() {
		return totalBytesUsed();
	}

}
