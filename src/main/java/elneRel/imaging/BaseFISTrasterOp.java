package elneRel.imaging;

/**
 * This Class represents Raster Operations of FIST framework,
 * <p>
 * Internal: The <code>BaseFISTrasterOp</code> is a base class for implementing 
 * Raster's operations for FIST objects.
 *
 */
public class BaseFISTrasterOp extends BaseFISTimaging implements FISTrasterOp
{
	
	/*Constructor*/
	protected BaseFISTrasterOp(){//default constructor
		
	}
	
	@Override
	public int getOpDestTypes(int format)
    {
        return 0;
    }
    
    @Override
    public int getOpFormat ( int theDestFormat )
    {
        return theDestFormat;
    }
    
    /**
     * The default op keeps the size unchanged; theDims must hold at least two entries.
     */
    @Override
    public void getOpDims ( int theWidth, int theHeight, int[] theDims )
    {
        theDims[0] = theWidth;
        theDims[1] = theHeight;
    }
    
    /** calls destination of Op
     * @see elneRel.imaging.FISTrasterOp#makeOpDest(int, int, FISTrasterDest, int, int[])*/
    @Override
    public FISTrasterOpDest makeOpDest
        ( int theX, int theY, FISTrasterDest theDest, int theFormatHint, int[] theInsets )
    {
        return null;
    }

	@Override
	protected void localDestroy()
	{
		super.localDestroy();
	}
}
