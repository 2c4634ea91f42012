/*
 * Holds a menu property as option names with optional parallel int values and value strings, plus
 * the selected index. An index of -123 marks a free-form "other" selection whose number lives in
 * itsOtherVal; only the decimal and hex others modes can enter that state. The getters turn the
 * selection into a name, an int or a value string. The select methods match by name, int value or
 * value string, and return true only when the selection actually changed.
 */
package elneRel;

/**
 ** This class is used to represent property in the menu
 ** that will act as radio buttons. It also includes
 ** methods for constructing and mutating this data structure.
 **/
public class FISTmenuProp {

	public static final int OTHERS_NONE = 0; // only these options
	public static final int OTHERS_INT_DEC_BIAS = 1; // any decimal int
	public static final int OTHERS_INT_HEX_BIAS = 2; // any hexadecimal int
	
	private String[] itsOptions;		// option name strings
	private int[] itsOptionVals;		// option value ints
	private String[] itsOptionValStrs;	// option value strings
	/**
	 * Index into the parallel arrays, or -123 when itsOtherVal holds the selection; an index
	 * outside the arrays is kept as given.
	 */
	private int itsSel;			// -123 for "other"
	private int itsOthers;			// one of OTHERS_XXXs
	/**
	 * Stays 0 until select(String) or selectVal stores a value in one of the others modes.
	 */
	private int itsOtherVal;

	/** This constructor is for simple options which cannot vary */
	public FISTmenuProp(String[] options, int sel) {
		this(options, null, sel, OTHERS_NONE);
	}
	public FISTmenuProp(String[] options, int[] optionVals, int sel) {
		this(options, optionVals, sel, OTHERS_NONE);
	}
	
	public FISTmenuProp(String[] options, int[] optionVals, int sel, int others) {
		this(options, optionVals, null, sel, others);
	}
	public FISTmenuProp(String[] options, String[] optionValStrs, int sel) {
		this(options, null, optionValStrs, sel, OTHERS_NONE);
	}

	/**
	 * Stores the given array references without copying; itsSel indexes each of them in parallel.
	 */
	public FISTmenuProp(String[] options, int[] optionVals,
			    String[] optionValStrs,
			    int sel, int others) {
		itsOptions = options;
		itsOptionVals = optionVals;
		itsOptionValStrs = optionValStrs;
		itsSel = sel;
		itsOthers = others;
	}
	/**
	 * Makes new arrays for each non-null source so later element changes in proto do not reach
	 * this copy; the strings themselves are shared.
	 */
	public FISTmenuProp(FISTmenuProp proto) {
		String[] old = proto.getOptions();
		if (old != null) {
			itsOptions = new String[old.length];
			System.arraycopy(old, 0, itsOptions, 0, itsOptions.length);
		}
		int[] oldi = proto.getOptionVals();
		if (oldi != null) {
			itsOptionVals = new int[oldi.length];
			System.arraycopy(oldi, 0, itsOptionVals, 0, itsOptionVals.length);
		}
		String[] oldvs = proto.getOptionValStrs();
		if (oldvs != null) {
			itsOptionValStrs = new String[oldvs.length];
			System.arraycopy(oldvs, 0, itsOptionValStrs, 0, itsOptionValStrs.length);
		}
		itsSel = proto.getSel();
		itsOthers = proto.getOthers();
		itsOtherVal = proto.itsOtherVal;
	}

	public String[] getOptions() {
		return itsOptions;
	}

	/** Return the option value ints list */
	public int[] getOptionVals() {
		return itsOptionVals;
	}
	public String[] getOptionValStrs() {
		return itsOptionValStrs;
	}
	public int getSel() {
		return itsSel;
	}
	public int getOthers() {
		return itsOthers;
	}
	/**
	 * Example: with the hex others mode, sel -123 and an other value of 255, this returns "#ff";
	 * under OTHERS_NONE an out-of-range index gives null.
	 */
	public String getSelString() {
		if (itsOptions != null && itsSel >= 0 && itsSel < itsOptions.length) {
			return itsOptions[itsSel];
		} else if (itsSel == -123) {
			if (itsOthers == OTHERS_INT_DEC_BIAS) {
				return ""+itsOtherVal;
			} else if (itsOthers == OTHERS_INT_HEX_BIAS) {
				return "#"+Integer.toHexString(itsOtherVal);
			}
		}
		return null;
	}
	public int getSelVal() {
		if (itsOptionVals != null && itsSel >= 0 && itsSel < itsOptionVals.length) {
			return itsOptionVals[itsSel];
		} else if (itsSel == -123) {
			return itsOtherVal;
		}
		// With no value array covering the index, the index itself is the value, e.g. null
		// optionVals and sel 1 yields 1.
		return itsSel;
	}
	/**
	 * Value strings win over int values, which are rendered in decimal; the other value comes
	 * last.
	 */
	public String getSelValStr() {
		if (itsOptionValStrs != null && itsSel >= 0 && itsSel < itsOptionValStrs.length) {
			return itsOptionValStrs[itsSel];
		} else if (itsOptionVals != null && itsSel >= 0 && itsSel < itsOptionVals.length) {
			return ""+itsOptionVals[itsSel];
		} else if (itsSel == -123) {
			return ""+itsOtherVal;
		}
		return null;
	}
	/**
	 * No range check is made, so any index, including -123, can be set here.
	 */
	public boolean select(int sel) {
		if (sel != itsSel) {
			itsSel = sel;
			return true;
		}
		return false;
	}
	public boolean select(String name) {
		if (itsOptions != null) {
			for (int i = 0; i < itsOptions.length; i++) {
				if ((name == null && itsOptions[i] == null)
				    || (name != null && name.equals(itsOptions[i])))
				{
					if (i != itsSel) {
						itsSel = i;
						return true;
					} else {
						return false;
					}
				}
			}
		}
		// A leading '#' means hex, parsed as a long so "#ffffffff" fits and casts to -1; otherwise
		// the text is parsed as a decimal int.
		if ((itsOthers == OTHERS_INT_DEC_BIAS
		     || itsOthers == OTHERS_INT_HEX_BIAS)
		    && name != null)
		{
			try {
				int val;
				if (name.charAt(0) == '#') {
					val = (int) Long.parseLong(name.substring(1), 16);
				} else {
					val = Integer.parseInt(name);
				}
				// True on entering the other state or on changing its value while already in it.
				if (itsSel != -123
				    || val != itsOtherVal)
				{
					itsOtherVal = val;
					itsSel = -123;
					return true;
				} else {
					return false;
				}
			}
			catch (NumberFormatException e) {
				// Unparsable text leaves the selection unchanged.
				return false;
			}
		}
		return false;
	}
	public boolean selectVal(int val) {
		if (itsOptionVals != null) {
			// With duplicate values, the first matching index wins.
			for (int i = 0; i < itsOptionVals.length; i++) {
				if (val == itsOptionVals[i]) {
					if (i != itsSel) {
						itsSel = i;
						return true;
					} else {
						return false;
					}
				}
			}
		}
		if ((itsOthers == OTHERS_INT_DEC_BIAS
		     || itsOthers == OTHERS_INT_HEX_BIAS)) {
			if (itsSel != -123
			    || val != itsOtherVal)
			{
				itsOtherVal = val;
				itsSel = -123;
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	/**
	 * No fallback to an other value exists here, and name must be non-null whenever value strings
	 * are present.
	 */
	public boolean selectValStr(String name) {
		if (itsOptionValStrs != null) {
			for (int i = 0; i < itsOptionValStrs.length; i++) {
				if (name.equals(itsOptionValStrs[i])) {
					if (i != itsSel) {
						itsSel = i;
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
}
