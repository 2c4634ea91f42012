/*
 * Collects what one display pass needs: the source, which is an image raster, an image graphic or
 * neither (then only the screen graphics are drawn), the transform to the display raster, and
 * options. Each option setter stores one value and returns the request, so the calls chain after
 * the constructor. Graphics handed in are passed to ref, which ties their lifetime to the request
 * until the engine destroys it. The engine reads everything back through the getters, which return
 * the overlays and their opacities as two parallel arrays.
 */
package elneRel.engine;

import elneRel.DoubleFISTvector;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A request to draw an image raster or graphic (or only the screen graphics) into a display
 * raster through a transform, with overlays, alignment, quality, maps and layer filters set by
 * the chained setters.
 */
public class DisplayFISTengineRequest extends FISTengineRequest {
	/**
	 * Each constructor sets at most one of the image raster and the image graphic, so both being
	 * null marks a screen-only request.
	 */
	private FISTraster itsImageRaster = null;
	private FISTgraphic itsImageGraphic = null;
	private FISTrasterTransform itsTransform = null;
	private FISTraster itsDisplayRaster;
	/**
	 * The overlays and their opacities grow together in overlay(), so entry i of one belongs to
	 * entry i of the other. Both stay null until the first non-null overlay is added.
	 */
	private Vector itsOverlays = null;
	private DoubleFISTvector itsOpacities = null;
	private int itsAlign = 0;
	private int itsQuality = 0;
	private FISTrasterMap itsImageMap = null;
	private FISTrasterMap itsDisplayMap = null;
	private FISTgraphic itsScreen = null;
	private boolean itsHideRasters = false;
	private Hashtable itsLayerFilters = null;
	private boolean itsRunInBackground = false;

	public DisplayFISTengineRequest(FISTraster ras, FISTrasterTransform xform, FISTraster display_ras) {
		itsImageRaster = ras;
		itsTransform = xform;
		itsDisplayRaster = display_ras;
	}

	public DisplayFISTengineRequest(FISTgraphic gr, FISTrasterTransform xform, FISTraster display_ras) {
		itsImageGraphic = gr;
		// The graphic is referenced so that it stays alive as long as the request holds it.
		ref(gr);
		itsTransform = xform;
		itsDisplayRaster = display_ras;
	}

	/**
	 * Only the screen graphics are drawn into the display raster.
	 */
	public DisplayFISTengineRequest(FISTraster display_ras) {
		itsDisplayRaster = display_ras;
	}

	/**
	 * Overlays are drawn over the image in the order they are added; a null one is left out.
	 */
	public DisplayFISTengineRequest overlay(FISTgraphic gr, double opacity) {
		// A null graphic adds neither an overlay nor an opacity, which keeps the two lists the
		// same length.
		if (gr != null) {
			if (itsOverlays == null) {
				itsOverlays = new Vector();
				itsOpacities = new DoubleFISTvector();
			}
			itsOverlays.addElement(gr);
			itsOpacities.addElement(opacity);
			// Each kept overlay is referenced like the image graphic, so it lives until the
			// request is destroyed.
			ref(gr);
		}
		return this;
	}

	public DisplayFISTengineRequest align(int align) {
		itsAlign = align;
		return this;
	}

	/**
	 * 1 is fast (low) quality, 2 high quality, 0 the engine's default.
	 */
	public DisplayFISTengineRequest quality(int quality) {
		itsQuality = quality;
		return this;
	}

	public DisplayFISTengineRequest imageMap(FISTrasterMap map) {
		itsImageMap = map;
		return this;
	}

	public DisplayFISTengineRequest displayMap(FISTrasterMap map) {
		itsDisplayMap = map;
		return this;
	}

	public DisplayFISTengineRequest screen(FISTgraphic screen) {
		itsScreen = screen;
		ref(screen);
		return this;
	}

	public DisplayFISTengineRequest hideRasters() {
		itsHideRasters = true;
		return this;
	}

	public DisplayFISTengineRequest filterLayer(Object layer, FISTgraphicFilter filter) {
		// A null layer or filter is ignored rather than removing an entry, and a second filter for
		// the same layer replaces the first.
		if (layer != null && filter != null) {
			if (itsLayerFilters == null) itsLayerFilters = new Hashtable();
			itsLayerFilters.put(layer, filter);
		}
		return this;
	}

	public DisplayFISTengineRequest runInBackground() {
		itsRunInBackground = true;
		return this;
	}

	public FISTraster getImageRaster() {
		return itsImageRaster;
	}

	public FISTgraphic getImageGraphic() {
		return itsImageGraphic;
	}

	public FISTrasterTransform getTransform() {
		return itsTransform;
	}

	public FISTraster getDisplayRaster() {
		return itsDisplayRaster;
	}

	/**
	 * Builds a new array on each call, so changing it leaves the request as it was. The result is
	 * null, not empty, when no overlay was added.
	 */
	public FISTgraphic[] getOverlayGraphics() {
		if (itsOverlays == null) return null;
		FISTgraphic[] grs = new FISTgraphic[itsOverlays.size()];
		itsOverlays.copyInto(grs);
		return grs;
	}

	/**
	 * Gives a new array in the same order as getOverlayGraphics, so opacity i applies to overlay
	 * i; it is null when no overlay was added.
	 */
	public double[] getOverlayOpacities() {
		if (itsOpacities == null) return null;
		double[] ops = new double[itsOpacities.size()];
		itsOpacities.copyInto(ops);
		return ops;
	}

	public int getAlign() {
		return itsAlign;
	}

	public int getQuality() {
		return itsQuality;
	}

	public FISTrasterMap getImageMap() {
		return itsImageMap;
	}

	public FISTrasterMap getDisplayMap() {
		return itsDisplayMap;
	}

	public FISTgraphic getScreen() {
		return itsScreen;
	}

	public boolean getHideRasters() {
		return itsHideRasters;
	}

	/**
	 * Returns the table itself, not a copy. It is null when no filter was added.
	 */
	public Hashtable getLayerFilters() {
		return itsLayerFilters;
	}

	public boolean getRunInBackground() {
		return itsRunInBackground;
	}
}
