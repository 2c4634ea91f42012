package elneRel.imaging;

/**
 * Marker interface for raster quantizers.
 */
public
interface FISTrasterQuantizer
	{
////////////////////////////////////////////////////////////////////////////////
	}
