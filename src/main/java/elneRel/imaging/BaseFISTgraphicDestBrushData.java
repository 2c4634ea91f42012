package elneRel.imaging;

/**
 *	Base graphic destination brush data descriptor.
 */
class BaseFISTgraphicDestBrushData
{
	/**
	 * Brush state kept by a graphic destination.
	 */
	int color_format;
	int color_value;
	FISTgraphic image;
	double image_scale;
	FISTpixelFunc pixel_func;
	int pixel_func_format;
	int[] pat_mask;
	double opacity;
	
}
