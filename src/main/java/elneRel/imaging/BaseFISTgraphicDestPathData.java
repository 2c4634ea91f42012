package elneRel.imaging;

import java.util.Vector;

/**
 *	Base graphic destination path data descriptor.
 */
class BaseFISTgraphicDestPathData
{
	/**
	 * Path being built, its sub-path data and the pen-down flag.
	 */
	Vector path;
	int[] sub_path;
	int[] sub_path_fracts;
	boolean down;
	
}
