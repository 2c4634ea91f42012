package elneRel.engine;

import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdFISTgraphicZoom;
import elneRel.imaging.StdFISTrasterTransform;

/**
 * Travels with each raster of an export: where the raster stands, its spec and flags, and the
 * annotation graphic, zoom and transform built for burning the annotations in.
 */
class DocexportFISTengineRasRec {
	/**
	 * ras_x and ras_y place the raster and ras_w and ras_h size it; use_views and burn_annots come
	 * from the request.
	 */
	int ras_x;
	int ras_y;
	int ras_w;
	int ras_h;
	FISTdocViewableSpec spec;
	boolean use_views;
	boolean burn_annots;
	FISTgraphic annots_gr;
	StdFISTgraphicZoom gr_zoom;
	StdFISTrasterTransform gr_xform;
}
