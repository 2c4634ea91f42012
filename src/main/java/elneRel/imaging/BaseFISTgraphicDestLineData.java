package elneRel.imaging;

/**
 *	Base graphic destination line data descriptor.
 */
class BaseFISTgraphicDestLineData
{
	/**
	 * Line cap, join, miter and dash settings for stroking.
	 */
	int line_cap;
	int line_join;
	double miter_limit;
	double[] line_dash_array;
	double line_dash_phase;
	int line_dasher_index;
	double line_dasher_delta;
	
}
