package elneRel.imaging;

import elneRel.IntFISTvector;

import java.util.Hashtable;

/**
 * A code page: character codes to character names and back. Codes not in it give the default
 * character, unless that is marked invalid; codes marked invalid give the default character too.
 * Codes can also be marked non-printing or as not moving the position, and one as the space.
 */
public class StdFISTfontCharacterSet extends BaseFISTimaging implements FISTfontCharacterSet
{
	private Hashtable itsNames = new Hashtable();		// Integer code -> name
	private Hashtable itsCodes = new Hashtable();		// name -> Integer code
	/**
	 * Each code once, in the order first added. This is the order getAllCharacterCodes returns.
	 */
	private IntFISTvector itsAllCodes = new IntFISTvector();
	private Hashtable itsInvalid = new Hashtable();
	private Hashtable itsNonPrinting = new Hashtable();
	private Hashtable itsNoIncrement = new Hashtable();
	private String itsDefaultName = null;
	private boolean itsDefaultInvalid = false;
	private boolean itsDefaultNonPrinting = false;
	private boolean itsDefaultNoIncrement = false;
	/**
	 * -1 means no code has been set as the space.
	 */
	private int itsSpaceCode = -1;

	public StdFISTfontCharacterSet()
	{
	}

	/** The first code added for a name is the one getCharacterCode gives. */
	public void addCharacter(int code, String name)
	{
		if (name == null)
			return;
		Integer key = Integer.valueOf(code);
		// Only a new code is appended, so adding a code again does not list it twice.
		if (!itsNames.containsKey(key))
			itsAllCodes.addElement(code);
		// A later name for the same code replaces the earlier one here. The earlier name still
		// maps back to the code in itsCodes.
		itsNames.put(key, name);
		if (!itsCodes.containsKey(name))
			itsCodes.put(name, key);
	}

	public void setInvalidCharacter(int code)
	{
		itsInvalid.put(Integer.valueOf(code), Boolean.TRUE);
	}

	public void setNonPrintingCharacter(int code)
	{
		itsNonPrinting.put(Integer.valueOf(code), Boolean.TRUE);
	}

	public void setNoIncrementCharacter(int code)
	{
		itsNoIncrement.put(Integer.valueOf(code), Boolean.TRUE);
	}

	public void setDefaultCharacter(String name)
	{
		itsDefaultName = name;
	}

	public void setInvalidDefaultCharacter()
	{
		itsDefaultInvalid = true;
	}

	public void setNonPrintingDefaultCharacter()
	{
		itsDefaultNonPrinting = true;
	}

	public void setNoIncrementDefaultCharacter()
	{
		itsDefaultNoIncrement = true;
	}

	public void setSpaceCharacter(int code)
	{
		itsSpaceCode = code;
	}

	private String defaultName()
	{
		// With the default marked invalid, unknown and invalid codes both give null rather than a
		// name.
		return itsDefaultInvalid ? null : itsDefaultName;
	}

	public String getCharacterName(int code)
	{
		if (itsNames == null)
			return null;
		Integer key = Integer.valueOf(code);
		// This check comes before the name lookup, so a code that was added and also marked
		// invalid still gives the default.
		if (itsInvalid.containsKey(key))
			return defaultName();
		String name = (String) itsNames.get(key);
		return (name != null) ? name : defaultName();
	}

	public int getCharacterCode(String name)
	{
		if ((name == null) || (itsCodes == null))
			return -1;
		Integer code = (Integer) itsCodes.get(name);
		return (code != null) ? code.intValue() : -1;
	}

	public int[] getAllCharacterCodes()
	{
		if (itsAllCodes == null)
			return null;
		int[] codes = new int[itsAllCodes.size()];
		itsAllCodes.copyInto(codes);
		return codes;
	}

	protected void localDestroy()
	{
		itsNames = null;
		itsCodes = null;
		itsAllCodes = null;
		super.localDestroy();
	}
}
