/*
 * A plain holder for the four corner coordinates of one tile-component.
 */
package elneRel.decompress;

class JpxFISTdecompTC {
	/* Tile-component */
	int x0;
	int y0;
	int x1;
	int y1;
}
