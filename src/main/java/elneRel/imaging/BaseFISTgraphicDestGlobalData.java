package elneRel.imaging;

/**
 *	Base graphic destination global data descriptor.
 */
class BaseFISTgraphicDestGlobalData
{
	/**
	 * Global transform, opacity and filter for a destination.
	 */
	double[] xform;
	double opacity;
	FISTgraphicFilter filter;
	
}
