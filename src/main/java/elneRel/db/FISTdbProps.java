/*
 * Database property set whose factory methods build FISTdbProps instances. The category accessors
 * cast the base results to this type. The copy constructor copies through the base class.
 */
package elneRel.db;

import elneRel.BaseFISTprops;
import elneRel.FISTpropsObj;

public class FISTdbProps extends BaseFISTprops
	{
	public FISTdbProps()
		{
		}

	public FISTdbProps(FISTdbProps props)
		{
		super(props);
		}

	protected BaseFISTprops newBaseProps()
		{
		return new FISTdbProps();
		}

	protected BaseFISTprops newBaseProps(FISTpropsObj props)
		{
		return new FISTdbProps( (FISTdbProps)props );
		}

	protected FISTdbProps addDbCategory(String catname)
		{
		return (FISTdbProps)addCategory(catname);
		}

	public FISTdbProps getDbCategory(String catname)
		{
		return (FISTdbProps)getCategory(catname);
		}
	}
