package elneRel;

import java.util.Hashtable;

/**
 * Scratch buffers lent by name to the rasters a getPixels call passes through, so a tile buffer is
 * made once per job rather than once per raster. A buffer is kept per name and type and replaced
 * only when a longer one is asked for; its contents are not kept between calls.
 */
public class FISTresources extends BaseFIST
{
	private Hashtable itsBuffers = new Hashtable();

	public FISTresources()
	{
	}

	/**
	 * Returns the buffer under this name and type, replacing it when shorter than minLength; null
	 * when memory runs out.
	 */
	private synchronized Object getBuffer(String name, char type, int minLength)
	{
		// The type letter goes in front of the name, so one name can hold one buffer of each type.
		String key = type + name;
		Object buf = itsBuffers.get(key);
		if (buf != null && java.lang.reflect.Array.getLength(buf) >= minLength) return buf;
		if (buf != null) {
			itsBuffers.remove(key);
			// The old buffer is dropped before the new one is made, so a failed allocation leaves
			// no entry and the next call tries again.
			deleteArray(buf);
		}
		switch (type) {
			case 'B': buf = newByteArray(minLength); break;
			case 'I': buf = newIntArray(minLength); break;
			default: buf = newFloatArray(minLength); break;
		}
		if (buf != null) itsBuffers.put(key, buf);
		return buf;
	}

	public byte[] getByteBuffer(String name, int minLength)
	{
		return (byte[])getBuffer(name, 'B', minLength);
	}

	public int[] getIntBuffer(String name, int minLength)
	{
		return (int[])getBuffer(name, 'I', minLength);
	}

	public float[] getFloatBuffer(String name, int minLength)
	{
		return (float[])getBuffer(name, 'F', minLength);
	}

	protected void localDestroy()
	{
		itsBuffers.clear();
		super.localDestroy();
	}
}
