/*
 * Caches system fonts by name so that equal requests share one font. Each name maps to a Vector of
 * entries, keyed by spec, unique flag and style. getMakeSystemFont is synchronized, so lookup and
 * insert happen as one step. localDestroy empties and drops the table.
 */
package elneRel.imaging;

import elneRel.BaseFIST;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SharedFISTfonts extends BaseFIST
{
	private Hashtable itsFs = new Hashtable();

	/**
	 * Two null specs count as equivalent; non-null specs match when they are equal.
	 */
	private boolean equivalent(FISTfontSpec f1, FISTfontSpec f2)
	{
		if ((f1 == null) && (f2 == null))
		{
			return (true);
		}
		if ((f1 == null) || (f2 == null))
		{
			return (false);
		}
		return (f1.equals(f2));
	}

	private FISTfont makeSystemFont(FISTfontSpec fspec, String name,
					boolean unique, int style)
	{
		SystemFISTfonts sysf = FISTfontUtils.getSystemFonts();
		if (sysf != null)
		{
			return (sysf.makeFont(fspec, name, unique, style));
		}
		return (null);
	}

	public synchronized FISTfont getMakeSystemFont(FISTfontSpec fspec,
						String name, boolean unique,
						int style)
	{
		// After localDestroy the table is null, so every later request gets null.
		if ((itsFs == null) || (name == null))
		{
			return (null);
		}

		Vector fv = (Vector) itsFs.get(name);
		if (fv != null)
		{
			for (int i = 0;i < fv.size();i++)
			{
				SharedFISTfontsF f = (SharedFISTfontsF) fv.elementAt(i);
				// All three keys must match; a different style or unique flag creates a separate
				// font under the same name.
				if (equivalent(f.spec, fspec) &&
				   (f.validate == unique) &&
				   (f.style == style))
				{
					return (f.font);
				}
			}
		}

		// Cache miss. Only a non-null font is stored, so a failed creation is tried again on the
		// next call.
		FISTfont font = makeSystemFont(fspec, name, unique, style);
		if (font != null)
		{
			ref(font);
			SharedFISTfontsF f = new SharedFISTfontsF();
			f.spec = fspec;
			f.validate = unique;
			f.style = style;
			f.font = font;
			if (fv == null)
			{
				fv = new Vector();
				// The first font for a name creates that name's list.
				itsFs.put(name, fv);
			}
			fv.addElement(f);
		}
		return (font);
	}

	protected void localDestroy()
	{
		if (itsFs != null)
		{
			// Empties each per-name list before clearing the map itself.
			for (Enumeration e = itsFs.elements();
			     e.hasMoreElements(); )
			{
				Vector fv = (Vector) e.nextElement();
				fv.removeAllElements();
			}
			itsFs.clear();
			itsFs = null;
		}
		super.localDestroy();
	}

}
