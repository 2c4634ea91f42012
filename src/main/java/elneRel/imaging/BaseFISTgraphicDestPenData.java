package elneRel.imaging;

/**
 *	Base graphic destination pen data descriptor.
 */
class BaseFISTgraphicDestPenData
{
	/**
	 * Pen state kept by a graphic destination, including width.
	 */
	int color_format;
	int color_value;
	FISTgraphic image;
	double image_scale;
	double width;
	int[] pat_mask;
	double opacity;
	boolean down;
	
}
