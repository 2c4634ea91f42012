package elneRel.imaging;

/**
 *	Base graphic destination raster composite data descriptor.
 */
class BaseFISTgraphicDestCompositeData
{
	/**
	 * Composite mode and opacity for raster output.
	 */
	int mode;
	double opacity;
	
}
