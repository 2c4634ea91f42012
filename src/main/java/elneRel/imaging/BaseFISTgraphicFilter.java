package elneRel.imaging;

/**
 *	Base graphic filter: passes everything through unchanged, can be used as a base class for other filters.
 */
public class BaseFISTgraphicFilter extends BaseFISTimaging implements FISTgraphicFilter
{
	protected BaseFISTgraphicFilter()
	{
	}
	
	/**
	 * Default filter returns each flag unchanged, so subclasses override only the calls they need.
	 */
	public boolean filterDoOutput(boolean do_output)
	{
		return do_output;
	}
	
	public boolean filterDoFontsTextOutput(boolean do_output)
	{
		return do_output;
	}
	
	/**
	 * Pen and brush colors are converted without change; subclasses may remap them.
	 */
	public int filterPenColor(int red,int green,int blue)
	{
		return FISTimagingUtils.convertColor(red,green,blue);
	}
	
	public int filterBrushColor(int red,int green,int blue)
	{
		return FISTimagingUtils.convertColor(red,green,blue);
	}
	
	public FISTrasterFilter getRasterFilter()
	{
		// No raster filter is applied by default.
		return null;
	}
	
	protected void localDestroy()
	{
		super.localDestroy();
	}
	
}
