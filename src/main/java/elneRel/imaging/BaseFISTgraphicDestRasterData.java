package elneRel.imaging;

/**
 *	Base graphic destination raster data descriptor.
 */
class BaseFISTgraphicDestRasterData
{
	/**
	 * Opacity for raster output and whether a raster is used as a brush.
	 */
	double opacity;
	boolean brush;
	
}
