/*
 * Renders a raster into a graphic through a StdFISTgraphicRasterizer, either in one call
 * (performNN and performHQ, which differ only in the flag passed to rasterize) or in steps through
 * startStepHQ, stepHQ and cancelStepHQ. Each path gives a new rasterizer the raster, any layer
 * filters and, when zfilter is false, the shared raster zoom. It then has globalXform stack
 * alignment, zoom and pan, rotation, flip and source-offset transforms onto that rasterizer. The
 * stepped path keeps its state in a StdFISTgraphicZoomHQ that the caller passes back on each step.
 * Rasterizers and the raster zoom are reference counted through ref and deref.
 */
package elneRel.imaging;

import elneRel.FISTmatrixUtils;

import java.util.Hashtable;

public class StdFISTgraphicZoom extends BaseFISTgraphicZoom {
	public StdFISTgraphicZoom() {
		itsRasterZoom = null;
	}

	/**
	 * The new zoom is ref'd before the old one is deref'd, so passing the object already held
	 * never drops its count to zero between the two calls.
	 */
	public void setRasterZoom(BaseFISTrasterZoom itsRasterZoom) {
		ref(itsRasterZoom);
		deref(this.itsRasterZoom);
		this.itsRasterZoom = itsRasterZoom;
	}

	/**
	 * Pushes up to five transforms in a fixed order, and reordering them changes the result. The
	 * order is alignment translation, zoom and pan, rotation, flip, then a shift that brings the
	 * aligned source point to the origin. Align values 2, 5 and 8 centre horizontally and 3, 6 and
	 * 9 go to the right edge. Values 4, 5 and 6 centre vertically and 7, 8 and 9 go to the bottom.
	 * Any other value adds no offset.
	 */
	protected void globalXform (FISTgraphicDest rasrer, FISTrasterTransform xform, int align, int x, int y, int w, int h, boolean hiDPI,
			double hdpiX, double hdpiY, int dpiXrez, int dpiYrez) {
		double x2, y2;
		double x5 = 0, y5 = 0;
		int width, height;
		// The destination offset is in dpiXrez and dpiYrez units: with dpiXrez 800, align 2 gives
		// 400 and align 3 gives 799.
		switch (align) {
		case 2:
		case 5:
		case 8:
			x5 = (double) dpiXrez / 2;
			break;
		case 3:
		case 6:
		case 9:
			x5 = dpiXrez - 1;
			break;
		}
		switch (align) {
		case 4:
		case 5:
		case 6:
			y5 = (double) dpiYrez / 2;
			break;
		case 7:
		case 8:
		case 9:
			y5 = dpiYrez - 1;
			break;
		}
		// This correction runs only with a transform, a nonzero coarse rotation and align other
		// than 5. Rotations other than 90, 180 and 270 add nothing.
		if (align != 5 && xform != null) {
			int rot = xform.getCoarseRotation();
			if (rot != 0) {
				double use_zoom = xform.getZoomPercent();
				// Zoomed source size: w 200 at 150 percent without hiDPI gives 300.0 before
				// d2i_ceil, and with hiDPI the result is also multiplied by hdpiX or hdpiY.
				if (use_zoom == 100.0 && !hiDPI) {
					width = w;
					height = h;
				} else {
					if (hiDPI) {
						width = d2i_ceil((hdpiX * (double) w * use_zoom) / 100.0);
						height = d2i_ceil((hdpiY * (double) h * use_zoom) / 100.0);
					} else {
						width = d2i_ceil(((double) w * use_zoom) / 100.0);
						height = d2i_ceil(((double) h * use_zoom) / 100.0);
					}
				}
				x2 = 0;
				y2 = 0;
				// width and height are ints, so the halves truncate: a height of 101 gives 50.
				switch (align) {
				case 1:
					switch (rot) {
					case 90:
						x2 = height;
						y2 = 0;
						break;
					case 180:
						x2 = width;
						y2 = height;
						break;
					case 270:
						x2 = 0;
						y2 = width;
						break;
					}
					break;
				case 2:
					switch (rot) {
					case 90:
						x2 = height / 2;
						y2 = width / 2;
						break;
					case 180:
						x2 = 0;
						y2 = height;
						break;
					case 270:
						x2 = -height / 2;
						y2 = width / 2;
						break;
					}
					break;
				case 3:
					switch (rot) {
					case 90:
						x2 = 0;
						y2 = width;
						break;
					case 180:
						x2 = -width;
						y2 = height;
						break;
					case 270:
						x2 = -height;
						y2 = 0;
						break;
					}
					break;
				case 4:
					switch (rot) {
					case 90:
						x2 = height / 2;
						y2 = -width / 2;
						break;
					case 180:
						x2 = width;
						y2 = 0;
						break;
					case 270:
						x2 = height / 2;
						y2 = width / 2;
						break;
					}
					break;
				case 6:
					switch (rot) {
					case 90:
						x2 = -height / 2;
						y2 = width / 2;
						break;
					case 180:
						x2 = -width;
						y2 = 0;
						break;
					case 270:
						x2 = -height / 2;
						y2 = -width / 2;
						break;
					}
					break;
				case 7:
					switch (rot) {
					case 90:
						x2 = 0;
						y2 = -width;
						break;
					case 180:
						x2 = width;
						y2 = -height;
						break;
					case 270:
						x2 = height;
						y2 = 0;
						break;
					}
					break;
				case 8:
					switch (rot) {
					case 90:
						x2 = -height / 2;
						y2 = -width / 2;
						break;
					case 180:
						x2 = 0;
						y2 = -height;
						break;
					case 270:
						x2 = height / 2;
						y2 = -width / 2;
						break;
					}
					break;
				case 9:
					switch (rot) {
					case 90:
						x2 = -height;
						y2 = 0;
						break;
					case 180:
						x2 = -width;
						y2 = -height;
						break;
					case 270:
						x2 = 0;
						y2 = -width;
						break;
					}
					break;
				}
				x5 += x2;
				y5 += y2;
			}
		}
		if (x5 != 0 || y5 != 0) {
			rasrer.globalTransform(FISTmatrixUtils.makeTranslateXform(x5, y5));
		}
		if (xform != null) {
			boolean flipH = xform.getFlipH();
			boolean flipV = xform.getFlipV();
			int rot = xform.getCoarseRotation();
			double use_zoom = xform.getZoomPercent();
			int panX = xform.getPanX();
			int panY = xform.getPanY();
			// This matrix is built only when it differs from identity. m[0] and m[4] hold the
			// scale, m[6] and m[7] the pan, m[8] is 1 and the other entries stay zero. hiDPI is
			// folded in here, so the scale-only branch below runs only when there is no transform.
			if (use_zoom != 100.0 || panX != 0 || panY != 0 || hiDPI) {
				double[] m = new double[9];
				if (hiDPI) {
					m[0] = (hdpiX * use_zoom) / 100.0;
					m[4] = (hdpiY * use_zoom) / 100.0;
				} else {
					m[0] = use_zoom / 100.0;
					m[4] = use_zoom / 100.0;
				}
				m[6] = panX;
				m[7] = panY;
				m[8] = 1.0;
				rasrer.globalTransform(m);
			}
			if (rot != 0) {
				rasrer.globalTransform(FISTmatrixUtils.makeRotateXform(rot));
			}
			if (flipH || flipV) {
				rasrer.globalTransform(FISTmatrixUtils.makeFlipXform(flipH, flipV));
			}
		} else if (hiDPI) {
			rasrer.globalTransform(FISTmatrixUtils.makeScaleXform(hdpiX, hdpiY));
		}
		// Worked case: align 9 with x 10, y 20, w 100 and h 50 gives a shift of -109, -69.
		x2 = -x;
		y2 = -y;
		switch (align) {
		case 2:
		case 5:
		case 8:
			x2 -= (double) w / 2;
			break;
		case 3:
		case 6:
		case 9:
			x2 -= w - 1;
			break;
		}
		switch (align) {
		case 4:
		case 5:
		case 6:
			y2 -= (double) h / 2;
			break;
		case 7:
		case 8:
		case 9:
			y2 -= h - 1;
			break;
		}
		if (x2 != 0 || y2 != 0) {
			rasrer.globalTransform(FISTmatrixUtils.makeTranslateXform(x2, y2));
		}
	}

	/**
	 * Nulling the rasterizer after deref keeps a second call from releasing it again.
	 */
	protected void clearHQ(StdFISTgraphicZoomHQ hq) {
		hq.picGr = null;
		if (hq.rasterizer != null) {
			deref(hq.rasterizer);
			hq.rasterizer = null;
		}
	}

	/**
	 * The rasterizer is ref'd only for this call and deref'd after rasterize, whose result is
	 * returned. A non-null zclip must hold at least four values. The pan is passed negated as the
	 * image delta.
	 */
	protected int performNN(FISTgraphic picGr, double opacity, FISTraster pic, int[] zclip, FISTrasterTransform xform, int align, int x,
			int y, int w, int h, boolean hiDPI, double hdpiX, double hdpiY, boolean zfilter, Hashtable layerFilters, int dpiXrez,
			int dpiYrez) {
		int result;
		StdFISTgraphicRasterizer rasrer = new StdFISTgraphicRasterizer();
		if (itsRasterZoom != null && !zfilter) {
			rasrer.setRasterZoom(itsRasterZoom);
		}
		ref(rasrer);
		rasrer.setRaster(pic);
		if (zclip != null) {
			rasrer.setRasterClip(zclip[0], zclip[1], zclip[2], zclip[3]);
		}
		if (xform != null) {
			rasrer.setImageDelta(-xform.getPanX(), -xform.getPanY());
		}
		if (layerFilters != null) {
			rasrer.setLayerFilters(layerFilters);
		}
		globalXform(rasrer, xform, align, x, y, w, h, hiDPI, hdpiX, hdpiY, dpiXrez, dpiYrez);
		result = rasrer.rasterize(picGr, opacity, false);
		deref(rasrer);

		return result;
	}

	/**
	 * Same steps as performNN, except that rasterize receives true.
	 */
	protected int performHQ(FISTgraphic picGr, double opacity, FISTraster raster, int[] zclip, FISTrasterTransform xform, int align, int x,
			int y, int w, int h, boolean hiDPI, double hidpiX, double hidpiY, boolean zfilter, Hashtable layerFilters, int dpiXrez,
			int dpiYrez) {
		int result;
		StdFISTgraphicRasterizer rasrer = new StdFISTgraphicRasterizer();
		if (itsRasterZoom != null && !zfilter) {
			rasrer.setRasterZoom(itsRasterZoom);
		}
		ref(rasrer);
		rasrer.setRaster(raster);
		if (zclip != null) {
			rasrer.setRasterClip(zclip[0], zclip[1], zclip[2], zclip[3]);
		}
		if (xform != null) {
			rasrer.setImageDelta(-xform.getPanX(), -xform.getPanY());
		}
		if (layerFilters != null) {
			rasrer.setLayerFilters(layerFilters);
		}
		globalXform(rasrer, xform, align, x, y, w, h, hiDPI, hidpiX, hidpiY, dpiXrez, dpiYrez);
		result = rasrer.rasterize(picGr, opacity, true);
		deref(rasrer);

		return result;
	}

	/**
	 * Nothing is drawn yet. The rasterizer stays ref'd inside the returned state until stepHQ
	 * finishes or cancelStepHQ clears it, and no clip or image delta is set on this path.
	 */
	protected Object startStepHQ(FISTgraphic picGr, double opacity, FISTraster pic, FISTrasterTransform xform, int align, int x, int y,
			int w, int h, boolean hiDPI, double hdpiX, double hdpiY, boolean zfilter, Hashtable layerFilters, int dpiXrez, int dpiYrez) {
		StdFISTgraphicZoomHQ hq = new StdFISTgraphicZoomHQ();
		hq.rasterizer = new StdFISTgraphicRasterizer();
		if (itsRasterZoom != null && !zfilter) {
			hq.rasterizer.setRasterZoom(itsRasterZoom);
		}
		ref(hq.rasterizer);
		hq.rasterizer.setRaster(pic);
		if (layerFilters != null) {
			hq.rasterizer.setLayerFilters(layerFilters);
		}
		globalXform(hq.rasterizer, xform, align, x, y, w, h, hiDPI, hdpiX, hdpiY, dpiXrez, dpiYrez);
		hq.started = false;
		hq.picGr = picGr;
		hq.picOpacity = opacity;
		return hq;
	}

	/**
	 * Returns -1 for any state not built by startStepHQ. Zero keeps the state for another call.
	 * Any nonzero result releases the rasterizer, so the state cannot be stepped after that.
	 */
	protected int stepHQ(Object state) {
		StdFISTgraphicZoomHQ hq;
		if (!(state instanceof StdFISTgraphicZoomHQ)) {
			return -1;
		}
		hq = (StdFISTgraphicZoomHQ) state;
		int result;
		if (!hq.started) {
			result = hq.rasterizer.startStepRasterize(hq.picGr, hq.picOpacity, true);
			hq.started = true;
		} else {
			result = hq.rasterizer.stepRasterize();
		}
		if (result != 0) {
			clearHQ(hq);
		}
		return result;
	}

	/**
	 * After a finished run the rasterizer is already null, so only clearHQ runs.
	 */
	protected void cancelStepHQ(Object state) {
		StdFISTgraphicZoomHQ hq;
		if (!(state instanceof StdFISTgraphicZoomHQ)) {
			return;
		}
		hq = (StdFISTgraphicZoomHQ) state;
		if (hq.rasterizer != null) {
			hq.rasterizer.cancelStepRasterize();
		}
		clearHQ(hq);
	}

	protected void localDestroy() {
		itsRasterZoom = null;
		super.localDestroy();
	}

	/**
	 * Counted through setRasterZoom and attached to each rasterizer created while zfilter is
	 * false.
	 */
	private BaseFISTrasterZoom itsRasterZoom;
}
