package elneRel.imaging;

import elneRel.IntFISTvector;

import java.util.Vector;

/** An ordered collection of FISTfontCharacterSet objects that can
 * collect together a set of compatible character sets into one set
 * for searching.  The order determines the order in which the component
 * character sets will be searched for a matching name or code.
 * <p>All component character sets should have compatible naming
 * conventions for their character names.</p>
 *
 */
public class MultiFISTfontCharacterSet extends BaseFISTimaging implements FISTfontCharacterSet {
    /**
     * Search order is insertion order; the first set that answers wins. Each set is referenced
     * when it is added.
     */
    private Vector itsCharacterSets = new Vector();

    public MultiFISTfontCharacterSet()
    {
    }

    public void addCharacterSet(FISTfontCharacterSet fcs)
    {
	// Null sets are ignored, so every stored element can be used without a null check.
	if (fcs != null)
        {
	    ref(fcs);
	    itsCharacterSets.addElement(fcs);
	}
    }

    public String getCharacterName(int code)
    {
	// The set list is null after destroy, so lookups then find nothing.
	if (itsCharacterSets != null)
        {
	    for (int i = 0; i < itsCharacterSets.size(); i++)
            {
		FISTfontCharacterSet fcs = (FISTfontCharacterSet)
		    itsCharacterSets.elementAt(i);
		String ret = fcs.getCharacterName(code);
		if (ret != null)
		    return ret;
	    }
	}

	return null;
    }

    public int getCharacterCode(String name)
    {
	if (itsCharacterSets != null)
        {
	    for (int i = 0; i < itsCharacterSets.size(); i++)
            {
		FISTfontCharacterSet fcs = (FISTfontCharacterSet)
		    itsCharacterSets.elementAt(i);
		int ret = fcs.getCharacterCode(name);
		// A negative code from a component means not found, and the search moves on to the next
		// set.
		if (ret >= 0)
		    return ret;
	    }
	}

	return -1;
    }

    public int[] getAllCharacterCodes()
    {
	IntFISTvector map_vector = null;

	if (itsCharacterSets != null)
        {
	    for (int i = 0; i < itsCharacterSets.size(); i++)
            {
		FISTfontCharacterSet fcs = (FISTfontCharacterSet)
		    itsCharacterSets.elementAt(i);
		int[] ret = fcs.getAllCharacterCodes();
		if (ret != null)
                {
		    // The first set's codes are copied without duplicate checks, even if that set repeats
		    // codes itself. Codes from later sets are added only when not already present, which
		    // is quadratic in the number of codes.
		    boolean insure_uniq = true;
		    if (map_vector == null)
                    {
			map_vector = new IntFISTvector();
			insure_uniq = false;
		    }
		    for (int j = 0; j < ret.length; j++)
                    {
			if (insure_uniq == false ||
			    map_vector.contains(ret[j]) == false)
			{
			    map_vector.addElement(ret[j]);
			}
		    }
		}
	    }
	}

	if (map_vector != null)
        {
	    int[] ret = new int[map_vector.size()];
	    map_vector.copyInto(ret);
	    map_vector.destroy();
	    return ret;
	}

	// Returns null rather than an empty array when no set reported any codes.
	return null;
    }

    protected void localDestroy()
    {
	if (itsCharacterSets != null)
        {
	    // Sets are removed from the list but not dereferenced here.
	    itsCharacterSets.removeAllElements();
	    itsCharacterSets = null;
	}
	super.localDestroy();
    }
}
