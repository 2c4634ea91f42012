package elneRel;

/**
 ** The {@link FISTmemoryManager} interface provides an interface
 ** for routines that allocate arrays on behalf of
 ** {@link FISTmemoryClient}s and keep track of the memory
 ** footprint used by each client.
 **/
public interface FISTmemoryManager {
	/**
	 ** Allocate a new byte array of the given size for the client.
	 ** The {@link FISTmemoryPolicy} option
	 ** indicates whether or not the request is allowed to fail.
	 **/
	public byte[] newByteArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);

	/**
	 ** Allocate a new char array.  See {@link #newByteArray}.
	 **/
	public char[] newCharArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);

	/**
	 ** Allocate a new short array.  See {@link #newByteArray}.
	 **/
	public short[] newShortArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);

	/**
	 ** Allocate a new int array.  See {@link #newByteArray}.
	 **/
	public int[] newIntArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);


	/**
	 ** Allocate a new long array.  See {@link #newByteArray}.
	 **/
	public long[] newLongArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);


	/**
	 ** Allocate a new float array.  See {@link #newByteArray}.
	 **/
	public float[] newFloatArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);

	/**
	 ** Allocate a new double array.  See {@link #newByteArray}.
	 **/
	public double[] newDoubleArray(FISTmemoryClient usr,
				   int size,
				   FISTmemoryPolicy when);

	/**
	 ** Transfer ownership of an array from one
	 ** {@link FISTmemoryClient} to another.
	 **/
	public void transferArray(FISTmemoryClient from, Object array,
				  FISTmemoryClient to);

	/**
	 ** Indicate to the manager that the specified array
	 ** of the client is no longer needed.
	 **/
	public void deleteArray(FISTmemoryClient usr, Object array);

	/**
	 ** Delete all arrays associated with the specified client.
	 **/
	public void deleteAllArrays(FISTmemoryClient usr);

	/**
	 ** Set the maximum total footprint that this manager is allowed
	 ** to consume.
	 **
	 ** @param numbytes the maximum number of bytes that may be allocated.
	 **/
	public void setMaxFootprint(int numbytes);

	/**
	 ** Retrieves the current maximum footprint that this manager is
	 ** allowed to consume.
	 **/
	public int getMaxFootprint();

	/**
	 ** Find out how many {@link FISTmemoryClient} objects are
	 ** registered with the memory manager.
	 **/
	public int getNumClients();

	/**
	 ** Get a list of all of the {@link FISTmemoryClient}s
	 ** registered with the manager.
	 **/
	public FISTmemoryClient[] getAllClients();

	/**
	 ** Get the footprint, in bytes, used by the
	 ** specified {@link FISTmemoryClient}.
	 **/
	public int totalBytesUsed(FISTmemoryClient usr);

	/**
	 ** Get the total footprint, in bytes, used by all clients.
	 **/
	public int totalBytesUsed();

	/**
	 ** Get the total bytes allocated or reserved by the manager.
	 **/
	public int totalBytesReserved();
}
