package elneRel.engine;

import elneRel.FISTobj;
import elneRel.FISTresources;
import elneRel.FISTsyncHold;
import elneRel.FISTsysUtils;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.FISTrasterWriter;
import elneRel.imaging.StdFISTgraphicRasterizer;
import elneRel.imaging.StdFISTgraphicZoom;

import java.util.Hashtable;

/**
 * Engine that performs imaging and rasterization manipulations in support of the display
 * of user interfaces.
 *
 */
public class DisplayFISTengine extends BaseFISTengine {
	
	//***************************************************************************************
	//***************************************************************************************
	//***                       Display Management Processing Data                        ***
	//***************************************************************************************
	//***************************************************************************************
	/**
	 * Fixed-implementation resources shared by the raster zoomers.
	 */
	private FISTresources itsResources;
	
	/**
	 * Raster zoomer used in generating foreground displays of raster images.
	 */
	private BaseFISTrasterZoom itsFgRasterZoom;
	
	/**
	 * Rasterization graphic zoomer, like the zoomer above, but for graphic content.
	 */
	private StdFISTgraphicZoom itsFgGraphicZoom;
	
	/**
	 * Background processing variant of itsFgRasterZoom.
	 */
	private BaseFISTrasterZoom itsBgRasterZoom;
	
	/**
	 * Background processing variant of itsFgGraphicZoom.
	 */
	private StdFISTgraphicZoom itsBgGraphicZoom;

	/**
	 * Default pixel quality to apply when display requests do not otherwise set this data to
	 * a non-zero value.
	 */
	private int itsDefaultQuality;
	
	/**
	 * Rasterizer used to draw screen graphics onto display rasters.
	 */
	private StdFISTgraphicRasterizer itsScreenRasterizer;
	
	private DisplayFISTengineRequest itsBgReq = null;
	private DisplayFISTengineBgRec itsBgRec = null;

	private FISTraster itsLastDisplayRas = null;
	private DisplayFISTengineRec itsLastRec = null;
	
	private int[] itsTempRect = new int[4];
	//***************************************************************************************
	//***************************************************************************************
	//***                             Logical Startup Methods                             ***
	//***************************************************************************************
	//***************************************************************************************
	/**
	 * Default constructor.
	 */
	public DisplayFISTengine() {
		super("DisplayFISTengine");
		itsResources=new FISTresources();
		ref(itsResources);
		
		itsFgRasterZoom=FISTrasterUtils.newRasterZoom();
		ref(itsFgRasterZoom);
		itsFgGraphicZoom=new StdFISTgraphicZoom();
		itsFgGraphicZoom.setRasterZoom(itsFgRasterZoom);
		ref(itsFgGraphicZoom);
		itsBgRasterZoom=FISTrasterUtils.newRasterZoom();
		ref(itsBgRasterZoom);
		itsBgGraphicZoom=new StdFISTgraphicZoom();
		itsBgGraphicZoom.setRasterZoom(itsBgRasterZoom);
		ref(itsBgGraphicZoom);
		
		itsFgRasterZoom.setResources(itsResources);
		itsBgRasterZoom.setResources(itsResources);
		// The background raster zoomer is associated with the foreground one.
		itsBgRasterZoom.setAssoc(itsFgRasterZoom);
		
		itsDefaultQuality=2;
		itsScreenRasterizer=new StdFISTgraphicRasterizer();
		// Screen graphics are rasterized through the foreground raster zoomer, including in
		// background stages.
		itsScreenRasterizer.setRasterZoom(itsFgRasterZoom);
		ref(itsScreenRasterizer);
	}
	//***************************************************************************************
	//***************************************************************************************
	//***                       Last-(display)Raster Revision Manager                     ***
	//***************************************************************************************
	//***************************************************************************************
	private int recRev(FISTobj tobj) {
		if ( tobj != null ) return(tobj.getRevision());
		else return(-1);
	}
	//***************************************************************************************
	private int[] recRevs(FISTobj[] tobjs) {
		if ( tobjs != null ) {
			int[] rvs=new int[tobjs.length];
			for (int i=0;i<rvs.length;i++) rvs[i]=recRev(tobjs[i]);
			return(rvs);
		} else return(null);
	}
	//***************************************************************************************
	private boolean revsEqual(int[] rvs, FISTobj[] tobjs) {
		if ( rvs == null ) return(tobjs == null);
		else if ( tobjs == null || tobjs.length != rvs.length ) return(false);
		else {
			for (int i=0;i<rvs.length;i++) if ( rvs[i] != recRev(tobjs[i]) ) return(false);
			return(true);
		}
	}
	//***************************************************************************************
	private void record(FISTraster ras1, DisplayFISTengineRec displayrec) {
		itsLastDisplayRas=ras1;
		itsLastRec=displayrec;
	}
	//***************************************************************************************
	private DisplayFISTengineRec retrieve(FISTraster ras1) {
		// Single-slot cache keyed by raster identity; a hit consumes the entry, so each record is
		// used at most once.
		if ( ras1 == itsLastDisplayRas ) {
			DisplayFISTengineRec rval=itsLastRec;
			
			itsLastDisplayRas = null;
			itsLastRec = null;
			return(rval);
		} else return(null);
	}
	//***************************************************************************************
	private void dump(FISTraster ras1) {
		if ( ras1 == itsLastDisplayRas ) {
			itsLastDisplayRas = null;
			itsLastRec = null;
		}
	}
	//***************************************************************************************
	//***************************************************************************************
	//***                              Zoom Processing Helpers                            ***
	//***************************************************************************************
	//***************************************************************************************
	private int getNumClipRects(int[] pan_xy) {
		/**
		 * Compute number of clip rects that must be zoomed in order to hide an
		 * image scroll effect described by 'pan_xy' (x & y integer difference pixel pair).
		 * One rectangle is needed for each axis with a non-zero offset.
		 */
		int num=0;
		
		// Zero, one or two strips; zero means a plain full redraw with no clipping.
		if ( pan_xy != null ) {
			if ( pan_xy[0] != 0 ) num++;
			if ( pan_xy[1] != 0 ) num++;
		}
		return(num);
	}
	//***************************************************************************************
	private boolean getClipRect(int[] pan_xy, int cindex, int opwidth, int opheight,
															int[] clip_rect) {
		/**
		 * Compute output port same-size clipping rectangles as described by 'pan_xy' (scroll
		 * offset described in integer differential pixels), required to zoom for each of
		 * possible rectangle indices 0..NUMCLIPRECTS(pan_xy)-1.
		 * Returns true if successful, false if not (compute failed).
		 */
		int dx=pan_xy[0];
		// Example: a 640x480 port with pan (10,-5) gives cindex 0 as the bottom strip
		// (0,475,640,5) and cindex 1 as the left strip (0,0,10,475), so the two strips do not
		// overlap.
		int dy=pan_xy[1];
		int sx=0, sy=0;
		// Width and height start negative so an index with no strip for this pan fails the size
		// test below and returns false.
		int sw=-1, sh=-1;
	
		if ( dy > 0 ) {
			if ( cindex == 0 ) {
				//Top rectangle.
				sx=0;
				sy=0;
				sw=opwidth;
				sh=dy;
			} else if ( cindex == 1 ) {
				//Left or right rectangle. -- order selects overlap favoring.
				if ( dx > 0 ) {
					//Left rectangle.
					sx=0;
					sy=dy;
					sw=dx;
					sh=opheight-dy;
				} else if ( dx < 0 ) {
					//Right rectangle.
					sx=opwidth+dx;
					sy=dy;
					sw=-dx;
					sh=opheight-dy;
				}
			}
		} else if ( dy < 0 ) {
			if ( cindex == 0 && dx == 0 || cindex == 1 && dx != 0 ) {
				//Bottom rectangle.
				sx=0;
				sy=opheight+dy;
				sw=opwidth;
				sh=-dy;
			} else if ( cindex == 0 ) {
				//Left or right rectangle. -- order selects overlap favoring.
				if ( dx > 0 ) {
					//Left rectangle.
					sx=0;
					sy=0;
					sw=dx;
					sh=opheight+dy;
				} else if ( dx < 0 ) {
					//Right rectangle.
					sx=opwidth+dx;
					sy=0;
					sw=-dx;
					sh=opheight+dy;
				}
			}
		} else {
			//No vertical offset.
			if ( cindex == 0 ) {
				if ( dx > 0 ) {
					//Left rectangle.
					sx=0;
					sy=0;
					sw=dx;
					sh=opheight;
				} else if ( dx < 0 ) {
					//Right rectangle.
					sx=opwidth+dx;
					sy=0;
					sw=-dx;
					sh=opheight;
				}
			}
		}
		//
		if ( sw > 0 && sh > 0 ) {
			clip_rect[0]=sx;
			clip_rect[1]=sy;
			clip_rect[2]=sw;
			clip_rect[3]=sh;
			return(true);
		} else return(false);
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                           Raster Transform Processing                           ***
	//***************************************************************************************
	//***************************************************************************************
	protected boolean setupRasOvl(StdFISTgraphicZoom grzoom, FISTraster ras1,
									FISTgraphic gr1, double opacity, FISTrasterTransform xform,
									FISTraster ras2, int align, int quality) {
		if ( grzoom == null || ras1 == null || gr1 == null || opacity <= 0.0 ||
														ras2 == null ) return(false);
		else {
			grzoom.setPicture(gr1, opacity);
			// Overlay bounds are forced to the input raster's pixel size so the overlay lines up
			// with the image coordinates.
			grzoom.overridePictureBounds(0, 0, ras1.getWidth(), ras1.getHeight());
			double rpa_in=ras1.getPixelAspectRatio();
			double rpa_out=ras2.getPixelAspectRatio();
			int crot=0;
			if ( xform != null ) crot=xform.getCoarseRotation();
			//
			switch ( crot ) {
				case 90:
				case 270:
					//
					//Rotations switch the roles of the pixel aspect ratio between input and output.
					//
					if ( rpa_in > 0.0 && rpa_in != 1.0 ) rpa_in=1.0/rpa_in;
					break;
				default:
					break;
			}
			double rpa_rat=0.0;
			// Example: input ratio 2.0 onto output 1.0 gives 2.0 and a horizontal stretch by 2;
			// input 0.5 gives a vertical stretch by 2; a non-positive ratio on either side
			// disables correction.
			if ( rpa_in > 0.0 && rpa_out > 0.0 ) {
				if ( rpa_out == 1.0 ) rpa_rat=rpa_in;
				else rpa_rat=rpa_in/rpa_out;
			}
			// The picture is only ever enlarged along one axis, never shrunk.
			if ( rpa_rat > 0.0 ) {
				if ( rpa_rat < 1.0 ) grzoom.scalePicture(1.0, 1.0/rpa_rat);
				else if ( rpa_rat > 1.0 ) grzoom.scalePicture(rpa_rat, 1.0);
			}
			grzoom.setPort(ras2, false);
			grzoom.setAlign(align);
			grzoom.setTransform(xform);
			return(true);
		}
	}

	//***************************************************************************************
	protected int displayRaster(FISTraster ras1, FISTgraphic[] graphics,
								double[] opacities, FISTrasterTransform xform, FISTraster ras2,
								int align, int quality, FISTrasterMap im_map, FISTrasterMap d_map,
								FISTgraphic map_gr, int[] pan_xy) {
		int rval=-1;
		BaseFISTrasterZoom imzoom=itsFgRasterZoom;
		
		if ( imzoom != null && ras2 != null ) {
			synchronized (ras2.getPixelsLock()) {
				//If the display is to screen, override pan request.
				if ( pan_xy != null ) {
					if ( map_gr != null ) pan_xy=null;
					else {
						if ( !FISTrasterUtils.scrollRaster(ras2, pan_xy[0], pan_xy[1]) )
																				pan_xy=null;
					}
				}
				int numclip=getNumClipRects(pan_xy);
				int[] cliprect=null;
				// The shared temporary rectangle is used under the raster's pixel lock; this
				// engine's foreground path is not reentrant on it.
				if ( numclip > 0 ) cliprect=itsTempRect;
				int cind=0;
				//Zoom at least once, then once per clip rectangle.
				do {
					imzoom.setImage(ras1);
					imzoom.setPort(ras2, true);
					imzoom.setAlign(align);
					imzoom.setTransform(xform);
					boolean clipped=false;
					if ( cind < numclip ) {
						if ( getClipRect(pan_xy, cind, ras2.getWidth(), ras2.getHeight(),
															cliprect) ) {
							imzoom.setPortClip(cliprect[0], cliprect[1], cliprect[2],
																	cliprect[3]);
							clipped=true;
						} else break;
					}
					//
					//Zoom the input.
					//
					if ( quality == 1 ) rval=imzoom.zoomNN();
					else rval=imzoom.zoomHQ();
					// A negative zoom result aborts at once, skipping maps, overlays and the
					// screen graphic.
					if ( rval < 0 ) return(rval);
					if ( im_map != null ) {
						int[] rval2=imzoom.getOutRect();
						if ( rval2 != null ) im_map.map(ras2, rval2[0], rval2[1],
																	rval2[2], rval2[3]);
						else im_map.map(ras2);
					}
					//Zoom any overlay graphics.
					StdFISTgraphicZoom grzoom=itsFgGraphicZoom;
					if ( graphics != null && grzoom != null ) {
						for (int g=0;g<graphics.length;g++) {
							FISTgraphic gr1=graphics[g];
							double opacity=1.0;
							// Opacities, when given, are indexed in step with the graphics array,
							// so it must be at least as long.
							if ( opacities != null ) opacity=opacities[g];
							if ( gr1 != null && opacity > 0.0 ) {
								boolean ok=setupRasOvl(grzoom, ras1, gr1, opacity, xform,
															ras2, align, quality);
								if ( ok ) {
									// Overlay clipping is reapplied after setupRasOvl because that
									// call resets the port.
									if ( clipped ) grzoom.setPortClip(cliprect[0],
															cliprect[1], cliprect[2],
															cliprect[3]);
									if ( quality == 1 ) grzoom.zoomNN();
									else grzoom.zoomHQ();
								}
							}
						}
					}
					if ( d_map != null ) {
						if ( clipped ) d_map.map(ras2, cliprect[0], cliprect[1],
											cliprect[2], cliprect[3]);
						else d_map.map(ras2);
					}
				} while (++cind < numclip);
				//
				//Draw the screen graphic on top of the display raster.
				//
				StdFISTgraphicRasterizer gr_rz=itsScreenRasterizer;
				if ( map_gr != null && gr_rz != null ) {
					gr_rz.setRaster(ras2);
					gr_rz.rasterize(map_gr, 1.0, true);
				}
			}
		}
		return(rval);
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                           Graphic Transform Processing                          ***
	//***************************************************************************************
	//***************************************************************************************
	protected boolean setupGrOvl(StdFISTgraphicZoom grzoom, FISTgraphic gr_in,
									FISTgraphic gr1, double opacity, FISTrasterTransform xform,
									FISTraster ras2, int align, int quality) {
		if ( grzoom == null || gr_in == null || gr1 == null || opacity <= 0.0 ||
														ras2 == null ) return(false);
		else {
			grzoom.setPicture(gr1, opacity);
			// Overlay bounds follow the input graphic's own placement so overlays line up with
			// that graphic.
			grzoom.overridePictureBounds(gr_in.getX(), gr_in.getY(), gr_in.getWidth(),
																	gr_in.getHeight());
			grzoom.setPort(ras2, false);
			return(true);
		}
	}

	//***************************************************************************************
	protected int displayGraphic(FISTgraphic picgr, boolean hide_raster, Hashtable layer_filters,
								FISTgraphic[] ovl_graphics, double[] ovl_opacities,
								FISTrasterTransform xform, FISTraster ras2, int align,
								int quality, FISTrasterMap input_map, FISTrasterMap display_map,
								FISTgraphic disp_grs, int[] pan_xy) {
		int rval=-1;
		StdFISTgraphicZoom grzoom=itsFgGraphicZoom;
		
		if ( grzoom != null && ras2 != null ) {
			synchronized (ras2.getPixelsLock()) {
				//If the display is to screen, override pan request.
				if ( pan_xy != null ) {
					// Same pan rules as displayRaster: a screen graphic or a failed scroll forces
					// a full redraw.
					if ( disp_grs != null ) pan_xy=null;
					else {
						if ( !FISTrasterUtils.scrollRaster(ras2, pan_xy[0], pan_xy[1]) )
																					pan_xy=null;
					}
				}
				int numclip=getNumClipRects(pan_xy);
				int[] cliprect=null;
				if ( numclip > 0 ) cliprect=itsTempRect;
				int cind=0;
				//Zoom at least once, then once per clip rectangle.
				do {
					// The picture and its filters are set again on every pass because overlay
					// setup in the previous pass replaces the picture on this same zoomer.
					grzoom.setPicture(picgr);
					if ( hide_raster ) grzoom.hidePictureRasters();
					if ( layer_filters != null ) grzoom.filterPictureLayers(layer_filters);
					grzoom.setPort(ras2, true);
					grzoom.setAlign(align);
					grzoom.setTransform(xform);
					boolean clipped=false;
					if ( cind < numclip ) {
						if ( getClipRect(pan_xy, cind, ras2.getWidth(), ras2.getHeight(),
																cliprect) ) {
							grzoom.setPortClip(cliprect[0], cliprect[1], cliprect[2],
																cliprect[3]);
							clipped=true;
						} else break;
					}
					//
					//Zoom the input.
					//
					if ( quality == 1 ) rval=grzoom.zoomNN();
					else rval=grzoom.zoomHQ();
					if ( rval < 0 ) return(rval);
					if ( input_map != null ) {
						int[] rval2=grzoom.getOutRect();
						if ( rval2 != null ) input_map.map(ras2, rval2[0], rval2[1],
																	rval2[2], rval2[3]);
						else input_map.map(ras2);
					}
					//Zoom overlay graphics.
					if ( ovl_graphics != null ) {
						for (int g=0;g<ovl_graphics.length;g++) {
							FISTgraphic gr1=ovl_graphics[g];
							double opacity=1.0;
							if ( ovl_opacities != null ) opacity=ovl_opacities[g];
							if ( gr1 != null && opacity > 0.0 ) {
								boolean ok=setupGrOvl(grzoom, picgr, gr1, opacity, xform,
																ras2, align, quality);
								if ( ok ) {
									if ( clipped ) grzoom.setPortClip(cliprect[0],
																cliprect[1], cliprect[2],
																cliprect[3]);
									if ( quality == 1 ) grzoom.zoomNN();
									else grzoom.zoomHQ();
								}
							}
						}
					}
					if ( display_map != null ) {
						if ( clipped ) display_map.map(ras2, cliprect[0], cliprect[1],
											cliprect[2], cliprect[3]);
						else display_map.map(ras2);
					}
				} while (++cind < numclip);
				//
				//Draw the screen graphic on top of the display raster.
				//
				StdFISTgraphicRasterizer gr_rz=itsScreenRasterizer;
				if ( disp_grs != null && gr_rz != null ) {
					gr_rz.setRaster(ras2);
					gr_rz.rasterize(disp_grs, 1.0, true);
				}
			}
		}
		return(rval);
	}

	//***************************************************************************************
	//***************************************************************************************
	//***                            Naked Screen Access Processing                       ***
	//***************************************************************************************
	//***************************************************************************************
	
	//***************************************************************************************
	protected int displayScreen(FISTraster ras1, FISTgraphic gr1) {
		/**
		 * For displays using 'ras1' alone.
		 */
		int rval=-1;
		StdFISTgraphicRasterizer gr_rz=itsScreenRasterizer;
		
		if ( gr_rz != null && ras1 != null ) {
			synchronized (ras1.getPixelsLock()) {
				// Returns 1 only when the raster could be cleared; the screen graphic is drawn
				// even if no writer was available.
				FISTrasterWriter wr1=FISTrasterUtils.getWriter(ras1);
				if ( wr1 != null ) {
					//Clear the whole raster.
					ref(wr1);
					wr1.clearPixels(0, 0, ras1.getWidth(), ras1.getHeight());
					deref(wr1);
					rval=1;
				}
				//
				if ( gr1 != null ) {
					gr_rz.setRaster(ras1);
					gr_rz.rasterize(gr1, 1.0, true);
				}
			}
		}
		return(rval);
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                               Background Processing                             ***
	//***************************************************************************************
	//***************************************************************************************
	protected DisplayFISTengineBgRec newBgRec(DisplayFISTengineRequest displayreq) {
		/**
		 * Generate and return a background processing record instance embedding all of the input data
		 * converted as needed to a background processing usable form. This is used to hold data for
		 * background processing. Returns null if there is no display raster.
		 */
		FISTraster ras2=displayreq.getDisplayRaster();
		if ( ras2 == null ) return(null);
		else {
			DisplayFISTengineBgRec rec=new DisplayFISTengineBgRec();
			rec.align=displayreq.getAlign();
			rec.quality=displayreq.getQuality();
			// A quality of 0 means "unset" and takes the engine default, matching the foreground
			// path.
			if ( rec.quality == 0 ) rec.quality=itsDefaultQuality;
			rec.ras=displayreq.getImageRaster();
			rec.gr=displayreq.getImageGraphic();
			rec.hide_rasters=displayreq.getHideRasters();
			rec.layer_filters=displayreq.getLayerFilters();
			rec.ovl_graphics=displayreq.getOverlayGraphics();
			rec.ovl_opacities=displayreq.getOverlayOpacities();
			rec.ovl_index=0;
			rec.xform=displayreq.getTransform();
			rec.image_map=displayreq.getImageMap();
			rec.display_map=displayreq.getDisplayMap();
			rec.screen=displayreq.getScreen();
			rec.display_ras=ras2;
			// Stage 0 is the entry state of the stepped state machine in workRasBgRec and
			// workGrBgRec.
			rec.stage=0;
			//
			return(rec);
		}
	}

	//***************************************************************************************
	//***************************************************************************************
	//***                          Background Raster Processing                           ***
	//***************************************************************************************
	//***************************************************************************************
	protected boolean workRasBgRec(DisplayFISTengineBgRec rec) {
		/**
		 * Process next stage of zoom operation described by 'rec' (raster input variant), returns
		 * true if successfully processed (more work to do), false if not.
		 * Returns false when no work remaining.
		 */
		BaseFISTrasterZoom zoom=itsBgRasterZoom;
		if ( zoom == null ) return(false);
		else {
			StdFISTgraphicZoom grzoom=itsBgGraphicZoom;
			// Each call runs one stage (or one high-quality step) and returns, so background work
			// can be interleaved; the switch falls through where a stage has nothing to do.
			int stage=rec.stage;
			boolean rval=true;
			boolean done=false;
			
			check: {
				switch ( stage ) {
					case 0:
						//
						//Setup raster zoom.
						//
						zoom.setImage(rec.ras);
						zoom.setPort(rec.display_ras, true);
						zoom.setAlign(rec.align);
						zoom.setTransform(rec.xform);
						rec.stage++;
						break check;
					case 1:
						//
						//Perform raster zoom.
						//
						dump(rec.display_ras); //Forget the cached record for this display raster.
						// The pixel lock is acquired once at the first zoom step and held across
						// calls until the work ends, so the foreground cannot draw into a
						// half-finished raster.
						if ( rec.display_ras_pixels_hold == null ) {
							rec.display_ras_pixels_hold=new FISTsyncHold(rec.display_ras.getPixelsLock());
						}
						//
						if ( rec.quality == 1 ) {
							zoom.zoomNN();
							rec.stage++;
						} else {
							// stepZoomHQ returns true while more steps remain; the stage only
							// advances once it reports completion.
							if ( !zoom.stepZoomHQ() ) {
								rec.stage++;
							} else break check;
						}
						if ( rec.image_map == null && rec.ovl_graphics == null &&
											rec.display_map == null && rec.screen == null ) {
							// Stage 100 lies outside the switch cases and marks completion; any
							// further call falls to the default case.
							rec.stage=100;
							done=true;
						}
						break check;
					case 2:
						//
						//Perform input image mapping of pixels.
						//
						rec.stage++;
						if ( rec.image_map != null ) {
							int[] rval2=zoom.getOutRect();
							if ( rval2 != null ) rec.image_map.map(rec.display_ras, rval2[0],
																rval2[1], rval2[2], rval2[3]);
							else rec.image_map.map(rec.display_ras);
							//
							if ( rec.ovl_graphics == null && rec.display_map == null &&
																	rec.screen == null ) {
								rec.stage=100;
								done=true;
								break check;
							} else break check;
						}
						//Allow overlap of the stage updates here.
					case 3:
						//
						//Setup for output zoom of overlay graphics, ending the stage when there
						//is a problem with a graphic.
						//
						rec.stage++;
						if ( rec.ovl_graphics != null && grzoom != null ) {
							// ovl_index persists in the record so that overlay work resumes at the
							// right graphic across calls; null or transparent overlays are
							// skipped.
							for (;rec.ovl_index<rec.ovl_graphics.length;rec.ovl_index++) {
								FISTgraphic gr1=rec.ovl_graphics[rec.ovl_index];
								double opacity=1.0;
								if ( rec.ovl_opacities != null ) opacity=
														rec.ovl_opacities[rec.ovl_index];
								if ( gr1 != null && opacity > 0.0 ) {
									boolean ok=setupRasOvl(grzoom, rec.ras, gr1, opacity, rec.xform,
																rec.display_ras,
																rec.align, rec.quality);
									if ( ok ) break check;
									else {
										//
										//Graphic would not setup properly, skip any further graphics.
										//
										rec.stage=-1;
										done=true;
										break check;
									}
								}
							}
						}
					case 4:
						//
						//Compute output graphic zoom.
						//
						if ( rec.ovl_graphics != null && rec.ovl_index < rec.ovl_graphics.length &&
																grzoom != null ) {
							boolean zdone=true;
							//Overlay graphic.
							if ( rec.quality == 1 ) grzoom.zoomNN();
							else zdone=!grzoom.stepZoomHQ();
							if ( zdone ) {
								//Overlay completed.
								rec.ovl_index++; //Bump to next overlay now.
								if ( rec.ovl_index < rec.ovl_graphics.length ) {
									// Decrementing returns to stage 3 so the next overlay is set
									// up on the next call.
									rec.stage--; //Repeat if another overlay graphic zoom.
									break check;
								}
								if ( rec.display_map == null && rec.screen == null ) {
									rec.stage=100;
									done=true;
									break check;
								}
								rec.stage++;
								break check;
							} else break check;
						}
						rec.stage++;
						//Allow overlap of the stage update here.
					case 5:
						//
						//Perform output image mapping of pixels.
						//
						rec.stage++;
						if ( rec.display_map != null ) {
							rec.display_map.map(rec.display_ras);
							//
							if ( rec.screen == null ) {
								rec.stage=100;
								done=true;
								break check;
							} else break check;
						}
						//Allow overlap of the stage update here.
					case 6:
						//
						//Draw the screen graphic on top of the display raster; this is the last stage.
						//
						rec.stage++;
						StdFISTgraphicRasterizer gr_rz=itsScreenRasterizer;
						if ( rec.screen != null && gr_rz != null ) {
							gr_rz.setRaster(rec.display_ras);
							gr_rz.rasterize(rec.screen, 1.0, true);
						}
						done=true;
						break check;
					default:
						//Invalid state.
						done=true;
						break check;
				}
			}
			if ( done ) {
				rval=false; //No more work to do.
			}
			//
			if ( rec.display_ras_pixels_hold != null ) {
				// The pixel hold is released only when processing stops, whether by completion or
				// error.
				if ( rval == false ) {
					//Release pixel access at end of processing (or error).
					rec.display_ras_pixels_hold.release();
					rec.display_ras_pixels_hold=null;
				}
			}
			return(rval);
		}
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                          Background Graphic Processing                          ***
	//***************************************************************************************
	//***************************************************************************************
	protected boolean workGrBgRec(DisplayFISTengineBgRec rec) {
		/**
		 * Process next stage of zoom operation described by 'rec' (graphic input variant), returns
		 * true if successfully processed (more work to do), false if not.
		 * Returns false when no work remaining.
		 */
		StdFISTgraphicZoom grzoom=itsBgGraphicZoom;
		if ( grzoom == null ) return(false);
		else {
			int stage=rec.stage;
			boolean rval=true;
			boolean done=false;
			
			check: {
				switch ( stage ) {
					case 0:
						//
						//Setup graphic zoom.
						//
						grzoom.setPicture(rec.gr);
						if ( rec.hide_rasters ) grzoom.hidePictureRasters();
						if ( rec.layer_filters != null ) grzoom.filterPictureLayers(rec.layer_filters);
						grzoom.setPort(rec.display_ras, true);
						grzoom.setAlign(rec.align);
						grzoom.setTransform(rec.xform);
						rec.stage++;
						break check;
					case 1:
						//
						//Perform graphic zoom.
						//
						dump(rec.display_ras); //Forget the cached record for this display raster.
						if ( rec.display_ras_pixels_hold == null ) {
							rec.display_ras_pixels_hold=new FISTsyncHold(rec.display_ras.getPixelsLock());
						}
						//
						if ( rec.quality == 1 ) {
							grzoom.zoomNN();
							rec.stage++;
						} else {
							if ( !grzoom.stepZoomHQ() ) {
								rec.stage++;
							} else break check;
						}
						if ( rec.image_map == null && rec.ovl_graphics == null &&
											rec.display_map == null && rec.screen == null ) {
							rec.stage=100;
							done=true;
						}
						break check;
					case 2:
						//
						//Perform input image mapping of pixels.
						//
						rec.stage++;
						if ( rec.image_map != null ) {
							int[] rval2=grzoom.getOutRect();
							if ( rval2 != null ) rec.image_map.map(rec.display_ras, rval2[0],
																rval2[1], rval2[2], rval2[3]);
							else rec.image_map.map(rec.display_ras);
							//
							if ( rec.ovl_graphics == null && rec.display_map == null &&
																	rec.screen == null ) {
								rec.stage=100;
								done=true;
								break check;
							} else break check;
						}
						//Allow overlap of the stage updates here.
					case 3:
						//
						//Setup for output zoom of overlay graphics, ending the stage when there
						//is a problem with a graphic.
						//
						rec.stage++;
						if ( rec.ovl_graphics != null ) {
							for (;rec.ovl_index<rec.ovl_graphics.length;rec.ovl_index++) {
								FISTgraphic gr1=rec.ovl_graphics[rec.ovl_index];
								double opacity=1.0;
								if ( rec.ovl_opacities != null ) opacity=
														rec.ovl_opacities[rec.ovl_index];
								if ( gr1 != null && opacity > 0.0 ) {
									boolean ok=setupGrOvl(grzoom, rec.gr, gr1, opacity, rec.xform,
																rec.display_ras,
																rec.align, rec.quality);
									if ( ok ) break check;
									else {
										//
										//Graphic would not setup properly, skip any further graphics.
										//
										rec.stage=-1;
										done=true;
										break check;
									}
								}
							}
						}
					case 4:
						//
						//Compute output graphic zoom.
						//
						if ( rec.ovl_graphics != null && rec.ovl_index < rec.ovl_graphics.length ) {
							boolean zdone=true;
							//Overlay graphic.
							if ( rec.quality == 1 ) grzoom.zoomNN();
							else zdone=!grzoom.stepZoomHQ();
							if ( zdone ) {
								//Overlay completed.
								rec.ovl_index++; //Bump to next overlay now.
								if ( rec.ovl_index < rec.ovl_graphics.length ) {
									rec.stage--; //Repeat if another overlay graphic zoom.
									break check;
								}
								if ( rec.display_map == null && rec.screen == null ) {
									rec.stage=100;
									done=true;
									break check;
								}
								rec.stage++;
								break check;
							} else break check;
						}
						rec.stage++;
						//Allow overlap of the stage update here.
					case 5:
						//
						//Perform output image mapping of pixels.
						//
						rec.stage++;
						if ( rec.display_map != null ) {
							rec.display_map.map(rec.display_ras);
							//
							if ( rec.screen == null ) {
								rec.stage=100;
								done=true;
								break check;
							} else break check;
						}
						//Allow overlap of the stage update here.
					case 6:
						//
						//Draw the screen graphic on top of the display raster; this is the last stage.
						//
						rec.stage++;
						StdFISTgraphicRasterizer gr_rz=itsScreenRasterizer;
						if ( rec.screen != null && gr_rz != null ) {
							gr_rz.setRaster(rec.display_ras);
							gr_rz.rasterize(rec.screen, 1.0, true);
						}
						done=true;
						break check;
					default:
						//Invalid state.
						done=true;
						break check;
				}
			}
			if ( done ) {
				rval=false; //No more work to do.
			}
			//
			if ( rec.display_ras_pixels_hold != null ) {
				if ( rval == false ) {
					//Release pixel access at end of processing (or error).
					rec.display_ras_pixels_hold.release();
					rec.display_ras_pixels_hold=null;
				}
			}
			return(rval);
		}
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                            General Background Processing                        ***
	//***************************************************************************************
	//***************************************************************************************
	protected boolean workBgRec(DisplayFISTengineBgRec rec) {
		/**
		 * Process next stage of zoom operation described by 'rec', returns true if successfully
		 * processed (more work to do), false if not. Returns false when no work remaining.
		 */
		if ( rec.ras != null ) return(workRasBgRec(rec));
		else if ( rec.gr != null ) return(workGrBgRec(rec));
		else return(false);
	}
	
	//***************************************************************************************
	protected void cancelBgRec(DisplayFISTengineBgRec rec) {
		/**
		 * Cancel background stepped graphic-zooming operation in progress for 'rec'.
		 * (Cancel useful for aborts on failure during a sequence of zooms).
		 */
		boolean got_zoom=false;
		
		// For raster input only stage 4 has a stepped graphic zoom in flight; stage 1 uses the
		// raster zoomer, which is not cancelled here.
		if ( rec.ras != null ) {
			//Raster input.
			switch ( rec.stage ) {
				case 4:
					//Overlay graphic zoom in progress.
					got_zoom=true;
					break;
				default:
					break;
			}
		} else if ( rec.gr != null ) {
			//Graphic input.
			switch ( rec.stage ) {
				case 1:
					//Graphic zoom in progress.
				case 4:
					//Overlay graphic zoom in progress.
					got_zoom=true;
					break;
				default:
					break;
			}
		}
		if ( got_zoom ) {
			StdFISTgraphicZoom grzoom=itsBgGraphicZoom;
			// Nearest-neighbour zooms finish in one call, so only a high-quality stepped zoom
			// needs cancelling.
			if ( grzoom != null && rec.quality != 1 ) grzoom.cancelStepZoomHQ();
		}
	}
	
	//***************************************************************************************
	protected FISTengineResponse finishBgRec(DisplayFISTengineBgRec rec) {
		DisplayFISTengineResponse rsp=null;
		
		if ( rec.display_ras != null ) {
			// The revision is bumped so that revision-based caches see the background result as a
			// change.
			FISTrasterUtils.markRevised(rec.display_ras);
			rsp=makeResponse(rec.display_ras);
		}
		return(rsp);
	}
	
	//***************************************************************************************
	protected void dumpBgRec(DisplayFISTengineBgRec rec) {
		// Releasing the hold here covers cancellation and replacement, where workBgRec never
		// reached its end.
		if ( rec.display_ras_pixels_hold != null ) {
			rec.display_ras_pixels_hold.release();
			rec.display_ras_pixels_hold=null;
		}
		//
		rec.ras=null;
		rec.gr=null;
		rec.ovl_graphics=null;
		rec.ovl_opacities=null;
		rec.xform=null;
		rec.image_map=null;
		rec.display_map=null;
		rec.screen=null;
		//
		rec.display_ras=null;
		//
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                            Overrideable Extension Helper Methods                ***
	//***************************************************************************************
	//***************************************************************************************
	/**
	 * The response any engine of this class generates when raster processing is performed.
	 * Override to set response to desired instance for an override that applies something
	 * to the output of the engine.
	 */
	protected DisplayFISTengineResponse makeResponse(FISTraster ras) {
		return(new DisplayFISTengineResponse(ras));
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                            Overrideable Fundamental Processing                  ***
	//***************************************************************************************
	//***************************************************************************************
	@Override
	protected boolean validRequest(FISTengineRequest req) {
		if ( !(req instanceof DisplayFISTengineRequest) ) return(false);
		else return(true);
	}
	
	//***************************************************************************************
	@Override
	protected boolean backgroundRequest(FISTengineRequest req) {
		if ( !(req instanceof DisplayFISTengineRequest) ) return(false);
		else return(((DisplayFISTengineRequest) req).getRunInBackground());
	}

	//***************************************************************************************
	@Override
	protected FISTengineResponse generateResponse(FISTengineRequest req) {
		/**
		 * Generates a response to the fundamental type of request processed by this engine, an instance
		 * of DisplayFISTengineRequest.
		 * Hi-level logic flow:
		 * -- Obtain parameter data for response.
		 * -- Check whether the cached record permits scrolling the previous pixels instead of a full redraw.
		 * -- Generate the response.
		 * If there is a problem generating the response, null is returned.
		 * Otherwise a default response of appropriate type is returned ('makeResponse'), that would
		 * convey a flag indicating that a high-quality response will improve the display.
		 */
		if ( !(req instanceof DisplayFISTengineRequest) ) return(null);
		DisplayFISTengineRequest displayreq=(DisplayFISTengineRequest) req;
		//
		FISTraster ras2=displayreq.getDisplayRaster();
		if ( ras2 == null ) return(null);
		int align=displayreq.getAlign();
		int quality=displayreq.getQuality();
		if ( quality == 0 ) quality=itsDefaultQuality;
		FISTraster ras1=displayreq.getImageRaster();
		FISTgraphic gr1=displayreq.getImageGraphic();
		boolean hide_rasters=displayreq.getHideRasters();
		Hashtable layer_filters=displayreq.getLayerFilters();
		FISTgraphic[] ovl_graphics=displayreq.getOverlayGraphics();
		double[] ovl_opacities=displayreq.getOverlayOpacities();
		FISTrasterTransform xform=displayreq.getTransform();
		FISTrasterMap input_map=displayreq.getImageMap();
		FISTrasterMap display_map=displayreq.getDisplayMap();
		FISTgraphic disp_grs=displayreq.getScreen();
		//
		int[] pan_xy=null;
		DisplayFISTengineRec rec=null;
		if ( xform != null && ( ras1 != null || gr1 != null ) ) {
			int ras1_rev=recRev(ras1);
			int gr1_rev=recRev(gr1);
			int input_map_rev=recRev(input_map);
			int display_map_rev=recRev(display_map);
			int disp_grs_rev=recRev(disp_grs);
			//
			rec=retrieve(ras2);
			if ( rec != null ) {
				// The record is reused only when every input is the same object at the same
				// revision and the display raster itself is unchanged since it was last drawn; any
				// difference forces a full redraw rather than a scroll of stale pixels.
				if ( rec.display_ras_rev == recRev(ras2) &&
					rec.ras == ras1 &&
					rec.ras_rev == ras1_rev &&
					rec.gr == gr1 &&
					rec.gr_rev == gr1_rev &&
					rec.hide_rasters == hide_rasters &&
					FISTsysUtils.hashesEqual(rec.layer_filters, layer_filters) &&
					FISTsysUtils.arraysEqual(rec.ovl_graphics, ovl_graphics) &&
					revsEqual(rec.ovl_graphics_revs, ovl_graphics) &&
					FISTsysUtils.arraysEqual(rec.ovl_opacities, ovl_opacities) &&
					rec.align == align &&
					rec.quality == quality &&
					rec.image_map == input_map &&
					rec.image_map_rev == input_map_rev &&
					rec.display_map == display_map &&
					rec.display_map_rev == display_map_rev &&
					rec.screen == disp_grs &&
					rec.screen_rev == disp_grs_rev ) {
					//
					//The record matches on the important data, reuse it if the transform
					//differs from the recorded one only by a pan.
					//
					pan_xy=xform.checkPanOnly(rec.xform);
				}
				if ( pan_xy == null ) rec=null;
			}
			//
			if ( rec == null ) {
				//
				//No use of the available record data, rebuild it.
				//
				rec=new DisplayFISTengineRec();
				rec.ras=ras1;
				rec.ras_rev=ras1_rev;
				rec.gr=gr1;
				rec.gr_rev=gr1_rev;
				rec.hide_rasters=hide_rasters;
				rec.layer_filters=layer_filters;
				rec.ovl_graphics=ovl_graphics;
				rec.ovl_graphics_revs=recRevs(ovl_graphics);
				rec.ovl_opacities=ovl_opacities;
				rec.align=align;
				rec.quality=quality;
				rec.image_map=input_map;
				rec.image_map_rev=input_map_rev;
				rec.display_map=display_map;
				rec.display_map_rev=display_map_rev;
				rec.screen=disp_grs;
				rec.screen_rev=disp_grs_rev;
			}
			//Store transform; it always goes into the output record.
			rec.xform=xform;
		} else {
			//Without a transform and an input the display is not cached.
			dump(ras2);
		}
		int rval=-1;
		if ( ras1 != null )
			rval=displayRaster(ras1, ovl_graphics, ovl_opacities, xform, ras2, align, quality,
								input_map, display_map, disp_grs, pan_xy);
		else if ( gr1 != null )
			rval=displayGraphic(gr1, hide_rasters, layer_filters, ovl_graphics, ovl_opacities, xform, ras2,
								align, quality, input_map, display_map, disp_grs, pan_xy);
		else if ( disp_grs != null ) rval=displayScreen(ras2, disp_grs); 
		// On failure no record is stored, so the next request for this raster starts from a full
		// redraw.
		if ( rval < 0 ) return(null);
		FISTrasterUtils.markRevised(ras2);
		if ( rec != null ) {
			// The display revision is read after markRevised so that the next request matches only
			// if nothing else touched the raster in between.
			rec.display_ras_rev=recRev(ras2);
			record(ras2, rec);
		}
		FISTengineResponse rsp=makeResponse(ras2);
		if ( rsp instanceof DisplayFISTengineResponse ) {
			// A return of 2 from the zoom signals that a high-quality pass would improve the
			// display.
			if ( rval == 2 )
								((DisplayFISTengineResponse) rsp).setHighQualityWouldImprove();
		}
		return(rsp);
	}

	//***************************************************************************************
	@Override
	protected int processBg(FISTengineRequest req) {
		if ( !(req instanceof DisplayFISTengineRequest) ) return(-1);
		DisplayFISTengineRequest displayreq=(DisplayFISTengineRequest) req;
		//
		if ( displayreq != itsBgReq ) {
			//Replace the old request.
			if ( itsBgRec != null ) dumpBgRec(itsBgRec);
			itsBgReq=displayreq;
			itsBgRec=newBgRec(itsBgReq);
			return(2);
		} else {
			//Is a processing record present?
			if ( itsBgRec == null ) return(-1); //Problem processing request.
			else {
				//Process the next stage.
				if ( workBgRec(itsBgRec) ) {
					//More work left to process.
					return(2);
				} else {
					//Notify that this request was finished.
					return(0);
				}
			}
		}
	}

	//***************************************************************************************
	@Override
	protected void cancelBg(FISTengineRequest req) {
		if ( !(req instanceof DisplayFISTengineRequest) ) return;
		// Only the request currently being processed can be cancelled; others are ignored.
		if ( (DisplayFISTengineRequest) req != itsBgReq ) return;
		//
		if ( itsBgRec != null ) {
			cancelBgRec(itsBgRec);
			dumpBgRec(itsBgRec);
			itsBgRec=null;
		}
		itsBgReq=null;
	}

	//***************************************************************************************
	@Override
	protected FISTengineResponse finishBg(FISTengineRequest req) {
		if ( !(req instanceof DisplayFISTengineRequest) ) return(null);
		// Only the current request yields a response; its record is dumped afterwards, releasing
		// any pixel hold.
		if ( (DisplayFISTengineRequest) req != itsBgReq ) return(null);
		//
		FISTengineResponse rsp=null;
		if ( itsBgRec != null ) {
			rsp=finishBgRec(itsBgRec);
			dumpBgRec(itsBgRec);
			itsBgRec=null;
		}
		itsBgReq=null;
		return(rsp);
	}
	
	//***************************************************************************************
	//***************************************************************************************
	//***                                Setup/Management Helper Methods                  ***
	//***************************************************************************************
	//***************************************************************************************
	public void setDefaultQuality(int value) {
		itsDefaultQuality=value;
	}

	//***************************************************************************************
	//***************************************************************************************
	//***                       System Reclamation/Destruction Methods                    ***
	//***************************************************************************************
	//***************************************************************************************
	@Override
	protected void localDestroy() {
		itsResources=null;
		itsFgRasterZoom=null;
		itsFgGraphicZoom=null;
		itsBgRasterZoom=null;
		itsBgGraphicZoom=null;
		itsScreenRasterizer=null;
		itsBgReq=null;
		if ( itsBgRec != null ) {
			dumpBgRec(itsBgRec);
			itsBgRec=null;
		}
		itsLastDisplayRas=null;
		itsLastRec=null;
		itsTempRect=null;
		//
		super.localDestroy();
	}
}
