/*
 * Holds the bounds of one level, its precinct grid range and its precinct size.
 */
package elneRel.decompress;

class JpxFISTdecompTR {
	/* Tile resolution tree */
	int x0;
	int y0;
	int x1;
	int y1;

	int precs_x0, precs_y0;
	int precs_x1, precs_y1;
	int w_prec, h_prec;
}
