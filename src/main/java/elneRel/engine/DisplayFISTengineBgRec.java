package elneRel.engine;

import elneRel.FISTsyncHold;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;

import java.util.Hashtable;

/**
 * The inputs of a background display request and the stage DisplayFISTengine has reached in it.
 */
class DisplayFISTengineBgRec {
	/**
	 * Copied from the request's getters; the overlay arrays are null when no overlay was added,
	 * and ras or gr may be null.
	 */
	int align;
	int quality;
	FISTraster ras;
	FISTgraphic gr;
	boolean hide_rasters;
	Hashtable layer_filters;
	FISTgraphic[] ovl_graphics;
	double[] ovl_opacities;
	int ovl_index;
	FISTrasterTransform xform;
	FISTrasterMap image_map;
	FISTrasterMap display_map;
	FISTgraphic screen;
	FISTraster display_ras;
	FISTsyncHold display_ras_pixels_hold;
	int stage;
}
