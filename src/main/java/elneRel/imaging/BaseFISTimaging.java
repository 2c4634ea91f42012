package elneRel.imaging;

import elneRel.BaseFIST;

/**
 * This Class represents Imaging functionality and its sub-classes of FIST framework,
 * <p>
 * Internal: The <code>BaseFISTimaging</code> is a base class for implementing 
 * imaging functionality for FIST objects.
 *
 */
public class BaseFISTimaging extends BaseFIST implements FISTimaging
{
	private FISTrasterLib rasterLib;
	
	/*Constructor*/
	protected BaseFISTimaging(){//default constructor
		
	}
	
	protected FISTrasterLib getRasterLib(){
		if(rasterLib == null){
			rasterLib = FISTrasterUtils.getLib();
		}
		return rasterLib;
	}
	
	/**
	 * Equality within 1e-5 absolute, not relative, so it is only meaningful for values near unit
	 * scale.
	 */
	protected boolean deq ( double x, double y )
	{
		double diff = x - y;
		return diff > -0.00001 && diff < 0.00001;
	}
    
    /**
     * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
     */
    protected int d2i ( double x )
    {
        if ( x < 0 )
        {
            return (int) ( x - 0.5 );
        }
        else
        {
            return (int) ( x + 0.5 );
        }
    }
    
    /**
     * Ceiling for positives and floor for negatives, that is rounding away from zero: 1.2 gives 2
     * and -1.2 gives -2.
     */
    protected int d2i_ceil ( double x )
    {
        int integer = (int) x;
        if ( x < 0 )
        {
            if ( x < integer )
            {
                integer --;
            }
        }
        else
        {
            if ( x > integer )
            {
                integer ++;
            }
        }
        return integer;
    }
    
    /**
     * Converts to 40.24 fixed point, rounding half away from zero; 1.5 gives 25165824.
     */
    protected long q24 ( double x )
    {
        if ( x < 0 )
        {
            return (long) ( 16777216.0 * x - 0.5 );
        }
        else
        {
            return (long) ( 16777216.0 * x + 0.5 );
        }
    }
    
    protected int q24i ( long x )
    {
    	if ( x < 0 )
        {
            // Adds or subtracts half of 2^24 before an arithmetic shift. For negatives the
            // shift is applied to the magnitude and negated, so -1.5 (-25165824) becomes -2.
            return (int) -( -x + 8388608 >> 24 );
        }
        else
        {
            return (int) ( x + 8388608 >> 24 );
        }
    }
    
    @Override
    protected void localDestroy ( )
    {
        rasterLib = null;
        super.localDestroy ( );
    }
}
