/*
 * State of one stepped render run by StdFISTgraphicZoom.
 */
package elneRel.imaging;

class StdFISTgraphicZoomHQ {
	FISTgraphic picGr;

	double picOpacity;

	StdFISTgraphicRasterizer rasterizer;

	boolean started;
}
