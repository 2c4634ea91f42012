package elneRel.engine;

import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;

import java.util.Hashtable;

/**
 * What DisplayFISTengine last drew into a display raster, with the revisions of its inputs, so
 * that a request differing only by a pan can scroll the old pixels.
 */
class DisplayFISTengineRec {
	FISTraster ras;
	/**
	 * Each *_rev is the revision its object had when this was drawn; a later revision means the
	 * old pixels no longer match.
	 */
	int ras_rev;
	FISTgraphic gr;
	int gr_rev;
	boolean hide_rasters;
	Hashtable layer_filters;
	FISTgraphic[] ovl_graphics;
	int[] ovl_graphics_revs;
	double[] ovl_opacities;
	int align;
	int quality;
	FISTrasterMap image_map;
	int image_map_rev;
	FISTrasterMap display_map;
	int display_map_rev;
	FISTgraphic screen;
	int screen_rev;
	FISTrasterTransform xform;
	/**
	 * The display raster's own revision after the draw, so a change made to it by anyone else can
	 * be told.
	 */
	int display_ras_rev;
}
