/*
 * A raster whose pixels are produced on request, either from a source raster or by drawing a
 * vector graphic. getSubRas renders the requested area into a cached work raster through
 * renderToRas. For a raster source, renderToRas runs a rotation pipeline. For a graphic, it drives
 * a display engine when one is set, and a graphic zoom otherwise. setDynamicRot turns the whole
 * result in steps of 90 degrees, and the size and aspect getters report the turned shape.
 */
package elneRel.imaging;

import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	Base implementation of dynamic raster: content is generated as needed.
 */
public class BaseDynamicFISTraster extends BaseFISTraster implements DynamicFISTraster
{
	private FISTraster itsRaster = null;
	private FISTgraphic itsGraphic = null;
	private Hashtable itsLayerFilters = null;
	private BaseFISTrasterZoom itsRasterZoom = null;
	private DisplayFISTengine itsDisplayEngine = null;
	private StdFISTgraphicZoom itsGraphicZoom = null;
	private StdFISTrasterTransform itsGraphicXform = null;
	
	private int itsDynamicRot = 0;
	
	// one cached sub-raster for getSubRas
	private FISTraster itsSubRas = null;
	
	protected BaseDynamicFISTraster(FISTraster raster)
	{
		super(raster.getFormat(),raster.getWidth(),raster.getHeight());
		baseSetDPI(raster.getDPI());
		baseSetPixelAspectRatio(raster.getPixelAspectRatio());
		itsRaster = raster;
		ref(itsRaster);
	}
	
	protected BaseDynamicFISTraster(int format,FISTgraphic pic)
	{
		// The size comes from adjustGrDim so it covers the graphic at its actual DPI, and that
		// actual DPI replaces the nominal one when both are positive and differ.
		super(format,adjustGrDim(pic,pic.getWidth()),adjustGrDim(pic,pic.getHeight()));
		double dpi = pic.getDPI();
		double dpi_real = pic.getActualDPI();
		if ((dpi > 0.0) && (dpi_real > 0.0) && (dpi_real != dpi)) dpi = dpi_real;
		baseSetDPI(dpi);
		itsGraphic = pic;
		ref(itsGraphic);
	}
	
	private static int adjustGrDim(FISTgraphic graphic,int dim)
	{
		double dpi = graphic.getDPI();
		double dpi_real = graphic.getActualDPI();
		if ((dpi > 0.0) && (dpi_real > 0.0) && (dpi_real != dpi))
		{
			// Scales the dimension up and rounds up; for example, 100 at 72 nominal and 96 actual
			// DPI gives 133.33, which becomes 134.
			dpi_real = (double) dim * dpi_real / dpi;
			dim = (int) dpi_real;
			if (dpi_real > (double) dim) dim++;
		}
		return dim;
	}
	
	// set picture options
	
	public void setLayerFilters(Hashtable layer_filters)
	{
		itsLayerFilters = layer_filters;
	}
	
	public void setRasterZoom(BaseFISTrasterZoom zoom)
	{
		// The new zoom is referenced before the old one is released, so passing the current zoom
		// again does not release it first.
		ref(zoom);
		deref(itsRasterZoom);
		itsRasterZoom = zoom;
	}
	
	public void setDisplayEngine(DisplayFISTengine engine)
	{
		ref(engine);
		deref(itsDisplayEngine);
		itsDisplayEngine = engine;
	}
	
	// raster renderer implementation
	
	protected void renderToRas(int x,int y,FISTraster dest)
	{
		if (itsRaster != null)
		{
			FISTrasterPipeline pipe = new FISTrasterPipeline();
			ref(pipe);
			// Rotations other than 90, 180 and 270 add no step, and the source is copied unturned;
			// the -x,-y offset puts point (x,y) at the dest origin.
			switch (itsDynamicRot)
			{
				case 90: pipe.add(new Rotate90FISTrasterOp()); break;
				case 180: pipe.add(new Rotate180FISTrasterOp()); break;
				case 270: pipe.add(new Rotate270FISTrasterOp()); break;
			}
			pipe.apply(itsRaster,dest,-x,-y);
			deref(pipe);
		} else if (itsGraphic != null) {
			// The transform is built once; its zoom is the actual DPI over the nominal DPI as a
			// percentage, for example 96/72 gives 133.33, and setDynamicRot updates its rotation
			// later.
			if (itsGraphicXform == null)
			{
				itsGraphicXform = new StdFISTrasterTransform();
				itsGraphicXform.setCoarseRotation(itsDynamicRot);
				double dpi = itsGraphic.getDPI();
				double dpi_real = itsGraphic.getActualDPI();
				if ((dpi > 0.0) && (dpi_real > 0.0) && (dpi_real != dpi)) itsGraphicXform.setZoom((dpi_real * 100.0) / dpi);
			}
			itsGraphicXform.setPan(-x,-y);
			DisplayFISTengine display = itsDisplayEngine;
			// Sends the graphic, the layer filters and dest to the engine at quality 2, then
			// blocks until the response comes and destroys it.
			if (display != null)
			{
				DisplayFISTengineRequest req = new DisplayFISTengineRequest(itsGraphic,itsGraphicXform,dest);
				if (itsLayerFilters != null)
				{
					Enumeration en = itsLayerFilters.keys();
					while (en.hasMoreElements()) 
					{
						Object key = en.nextElement();
						req.filterLayer(key,(FISTgraphicFilter) itsLayerFilters.get(key));
					}
				}
				req.quality(2);
				FISTengineTicket tix = display.submitRequest(req);
				if (tix != null)
				{
					FISTengineResponse res = display.waitForResponse(tix);
					if (res != null) res.destroy();
				}
			} else {
				// The zoom object is configured on the first render only, and later calls change
				// just its port, while the shared transform carries the new pan.
				if (itsGraphicZoom == null)
				{
					itsGraphicZoom = new StdFISTgraphicZoom();
					if (itsRasterZoom != null) itsGraphicZoom.setRasterZoom(itsRasterZoom);
					ref(itsGraphicZoom);
					itsGraphicZoom.setPicture(itsGraphic);
					itsGraphicZoom.overridePictureBounds(itsGraphic.getX(),itsGraphic.getY(),itsGraphic.getWidth(),itsGraphic.getHeight());
					if (itsLayerFilters != null) itsGraphicZoom.filterPictureLayers(itsLayerFilters);
					itsGraphicZoom.setTransform(itsGraphicXform);
				}
				itsGraphicZoom.setPort(dest,true);
				itsGraphicZoom.zoomHQ();
			}
		}
	}
	
	// create work raster
	
	protected FISTraster makeWorkRas(int width,int height)
	{
		return makeWorkRas(width,height,itsDPI,itsPixelAspectRatio);
	}
	
	// get rendered sub-raster
	
	protected FISTraster getSubRas(int x,int y,int width,int height)
	{
		// The cached work raster is reused while it is at least as large as the request, and is
		// replaced otherwise.
		if ((itsSubRas != null) && ((itsSubRas.getWidth() < width) || (itsSubRas.getHeight() < height)))
		{
			deref(itsSubRas);
			itsSubRas = null;
		}
		if (itsSubRas == null)
		{
			itsSubRas = makeWorkRas(width,height);
			// The four-argument makeWorkRas here returns null, so a subclass must supply it for
			// getSubRas to return a raster.
			if (itsSubRas == null) return null;
			ref(itsSubRas);
		}
		renderToRas(x,y,itsSubRas);
		return itsSubRas;
	}
	
	protected FISTraster makeWorkRas(int width,int height,double dpi,double pixelaspectratio) 
		{ return null; }
	
	// raster level orientation control
	
	public int getDynamicRot()
	{
		return itsDynamicRot;
	}
	
	public void setDynamicRot(int degrees)
	{
		// The revision is bumped only on a real change, which keeps an unchanged angle from
		// causing a re-render.
		if (degrees != itsDynamicRot)
		{
			itsDynamicRot = degrees;
			if (itsGraphicXform != null) itsGraphicXform.setCoarseRotation(itsDynamicRot);
			incRevision();
		}
	}
	
	public int getWidth()
	{
		// At 90 or 270 degrees, width and height swap, so a 200x100 source reports 100x200.
		switch (itsDynamicRot)
		{
			case 90: case 270: return super.getHeight();
			default: return super.getWidth();
		}
	}
	
	public int getHeight()
	{
		switch (itsDynamicRot)
		{
			case 90: case 270: return super.getWidth();
			default: return super.getHeight();
		}
	}
	
	public double getPixelAspectRatio()
	{
		switch (itsDynamicRot)
		{
			case 90: case 270:
			{
				double par = super.getPixelAspectRatio();
				// Inverts a positive ratio to match the turned axes, for example 2.0 becomes 0.5;
				// zero or negative values are returned as they are.
				if (par > 0.0) par = 1.0 / par;
				return par;
			}
			default: return super.getPixelAspectRatio();
		}
	}
	
	// cleanup
	
	protected void localDestroy()
	{
		itsRaster = null;
		itsGraphic = null;
		itsLayerFilters = null;
		itsRasterZoom = null;
		itsDisplayEngine = null;
		itsGraphicZoom = null;
		itsGraphicXform = null;
		itsSubRas = null;
		super.localDestroy();
	}
	
}
