/*
 * Renders either a raster or a vector graphic into a display raster by building requests for a
 * display engine, then reloads the UI display once the engine's ticket reports a response. The
 * view transform is monitored, so every revision to it (pan, zoom, fit, align) regenerates the
 * display. Its zoom increment, pan, coarse rotation and flips also drive the fixed-point mappings
 * between display and image coordinates. A display size change goes through the engine's idle
 * callback, which builds a new display raster and then re-applies a pending or still-active fit
 * and alignment. Fits, zooms and aligns asked for before a display raster or image exists are kept
 * as pending values and applied later. Timed screens, overlays, the selection graphic and
 * per-layer filters are attached to each request.
 */
package elneRel.client;

import elneRel.FISTgeomUtils;
import elneRel.FISTmenu;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.FISTselection;
import elneRel.FISTsysUtils;
import elneRel.FISTtimer;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.DisplayFISTengineResponse;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineIdleProc;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.ui.FISTuiRasterDisplay;
import elneRel.ui.FISTuiRasterDisplayController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client that renders a raster or vector graphic into a display raster through a display engine,
 * and manages the view transform, selections, overlays and timed screens for a UI raster display.
 * Alignments are numbered 1 to 9 in keypad order, 5 being centered.
 */
public
class DisplayFISTclient
	extends BaseFISTclient implements FISTuiRasterDisplayController, FISTengineIdleProc
{
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Instance data
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	// Data.
	private FISTraster itsRaster;
	private FISTgraphic itsGraphic;
	/**
	 * Graphic filters keyed by the caller's cookie; the table is set back to null when its last
	 * entry is removed, so null means no filters.
	 */
	private Hashtable itsLayerFilters;
	private FISTrasterMap itsImageMap;
	private FISTgraphic itsFixedOverlay;
	/**
	 * Opacities passed with the fixed overlay and the overlay on every image request.
	 */
	private double itsFixedOverlayOpacity;
	private FISTgraphic itsOverlay;
	private double itsOverlayOpacity;
	private FISTrasterMap itsDisplayMap;
	private Object itsRef;
	/**
	 * Vector of DisplayFISTclientScreen entries; doScreen sets it back to null when removing
	 * expired entries leaves it empty.
	 */
	private Vector itsScreens;
	/**
	 * Composite of all live screens built by doScreen, or null when there are none.
	 */
	private FISTgraphic itsScreen;
	/**
	 * Zero means no screen work is due; one forces a recompose on the next generateDisplay, since
	 * it is always earlier than the clock; any other value is the earliest kill time in
	 * milliseconds.
	 */
	private long itsRedoScreenTime;
	private FISTtimer itsScreenTimer;

	// View.
	private StdFISTrasterTransform itsTransform;
	private SharedFISTfonts itsSharedFonts;
	/**
	 * Caller-set zoom limits in percent of image size; zero keeps the defaults of 1 and 1600 in
	 * redoZoomRange, otherwise they are scaled by getZoomScale.
	 */
	private double itsMinZoom;
	private double itsMaxZoom;
	/**
	 * Image alignment within the display, 1 to 9; it selects the offsets in every coordinate
	 * mapping and in the pan ranges.
	 */
	private int itsAlign;
	/**
	 * True once a request has been submitted for the current state; a response that arrives while
	 * it is false is destroyed without touching the UI display.
	 */
	private boolean itsGenerated;
	/**
	 * Pending values are stored when a fit, zoom or align cannot yet be computed and are applied
	 * by display() or doSetDisplayRaster.
	 */
	private boolean itsPendingFitW;
	private boolean itsPendingFitH;
	private double itsPendingZoom;
	private int itsPendingAlign;
	/**
	 * Flags and transform snapshot of the last completed fit; the fit counts as active only while
	 * the transform stays equivalent to the snapshot.
	 */
	private boolean itsLastFitW;
	private boolean itsLastFitH;
	private StdFISTrasterTransform itsLastFitXform;
	/**
	 * Most recent alignment applied by align() and the transform snapshot taken right after it,
	 * used by getActiveAlign.
	 */
	private int itsMRalign;
	private StdFISTrasterTransform itsMRalignXform;
	private int itsClearRGB;
	private boolean itsDragZoomMode;
	private boolean itsClickZoomMode;
	private double itsClickZoomScale;
	private int itsDefaultSelectionRGB;
	/**
	 * The UI selection is fed by mouse drags from the display; the client selection is monitored
	 * and drawn as a filled overlay.
	 */
	private FISTselection itsUiSelection;
	private FISTselection itsClientSelection;
	private FISTgraphic itsSelectionGraphic;
	private boolean itsReverseArrowKeys;
	private boolean itsBitmap;
	private boolean itsGrayscale;
	private boolean itsRGB16;
	private boolean itsRGB565;
	private boolean itsLowQualityMagnification;
	private boolean itsInteractiveQuality;
	private boolean itsHideRasters;
	/**
	 * Created on first request; the display is asked to report cursor moves or clicks only while
	 * these exist.
	 */
	private FISTposition itsImageCursorPos;
	private FISTposition itsImageMouseClickPos;
	private FISTmenu itsPopupMenu;

	// Request engine and display interaction.
	private DisplayFISTengine itsDisplayEngine;
		// The currently active rendering engine.
	private int itsPendingEngineWH[];
		// Display dimensions waiting for an engine to be set.
	private FISTraster itsDisplayRaster;
		// The current display raster.
	private FISTuiRasterDisplay itsUiRasterDisplay;
		// The currently active UI raster display.
	private double itsDisplayDPI;
		// Display dots per inch, taken from the UI raster display (zero when none is set).
	private double itsDisplayPixelAspectRatio;
		// Pixel aspect ratio (horizontal over vertical).


	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructor
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	public DisplayFISTclient()
	{
		itsDisplayEngine = null;
		itsPendingEngineWH = null;
		itsDisplayRaster = null;
		itsUiRasterDisplay = null;
		itsDisplayDPI = 0.0;
		itsDisplayPixelAspectRatio = 1.0;
		itsRaster = null;
		itsGraphic = null;
		itsLayerFilters = null;
		itsImageMap = null;
		itsFixedOverlay = null;
		itsFixedOverlayOpacity = 1.0;
		itsOverlay = null;
		itsOverlayOpacity = 1.0;
		itsDisplayMap = null;
		itsRef = null;
		itsScreens = null;
		itsScreen = null;
		itsRedoScreenTime = 0;
		itsScreenTimer = null;
		// The default zoom range matches the defaults in redoZoomRange; monitoring the transform
		// is what makes pans and zooms trigger monitoredObjRevised.
		itsTransform = new StdFISTrasterTransform();
			itsTransform.setZoomRange(1.0,1600.0);
			ref(itsTransform);
			monitor(itsTransform);
		itsMinZoom = 0.0;
		itsMaxZoom = 0.0;
		itsAlign = 5;						// <-- Centered.
		itsGenerated = false;
		itsPendingFitW = false;
		itsPendingFitH = false;
		itsPendingZoom = 0.0;
		itsPendingAlign = 0;
		itsLastFitW = false;
		itsLastFitH = false;
		itsLastFitXform = null;
		itsMRalign = 0;
		itsMRalignXform = null;
		// Colour used to fill new display rasters built in engineIdleProc and passed to the UI
		// display.
		itsClearRGB = 0x040;
		itsDragZoomMode = false;
		itsClickZoomMode = false;
		itsClickZoomScale = 200.0;
		itsDefaultSelectionRGB = 0x008080;
		itsUiSelection = null;
		itsClientSelection = null;
		itsSelectionGraphic = null;
		// Display format and quality flags start from environment properties read through
		// getEnvPropBooleanF.
		itsReverseArrowKeys = getEnvPropBooleanF(
			"imaging.reverse_arrow_keys"
		);
		itsBitmap = getEnvPropBooleanF(
			"imaging.bitmap_display"
		);
		itsGrayscale = getEnvPropBooleanF(
			"imaging.grayscale_display"
		);
		itsRGB16 = getEnvPropBooleanF(
			"imaging.rgb16_display"
		);
		itsRGB565 = getEnvPropBooleanF(
			"imaging.rgb565_display"
		);
		itsLowQualityMagnification = getEnvPropBooleanF(
			"imaging.low_quality_magnification"
		);
		itsInteractiveQuality = getEnvPropBooleanF(
			"imaging.interactive_display"
		);
		itsHideRasters = getEnvPropBooleanF(
			"imaging.hide_rasters"
		);
		itsImageCursorPos = null;
		itsImageMouseClickPos = null;
		itsPopupMenu = null;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	//
	// Screening support.
	//

	protected
	void doScreen()
	{
		// Rebuilds the composite screen graphic from all unexpired screens, drops expired entries,
		// and arms or releases the screen timer for the next kill time. Expiry is checked against
		// the clock on each call, so a screen disappears only when this runs again.
		StdFISTgraphic gr2;
		gr2 = null;
		if (itsScreens != null) {
			if (itsDisplayRaster != null) {
				int w,h;
				w = itsDisplayRaster.getWidth();
				h = itsDisplayRaster.getHeight();
				int i;
				long tnxt;
				tnxt = 0;
				boolean remd;
				remd = false;
				for (i = 0; i < itsScreens.size(); i++) {
					DisplayFISTclientScreen cs;
					cs = (DisplayFISTclientScreen)itsScreens.elementAt(i);
					FISTgraphic gr;
					gr = cs.gr;
					FISTposition pos;
					pos = cs.pos;
					// A kill time of zero marks a screen that stays until the client is destroyed.
					if (cs.kill_time != 0) {
						if (cs.kill_time <= System.currentTimeMillis()) {
							deref(gr);
							deref(pos);
							itsScreens.removeElementAt(i);
							// Stepping the index back revisits the slot that the next entry
							// shifted into after the removal.
							i--;
							remd = true;
							continue;					// <-- Expired screen.
						}
						// Tracks the earliest kill time among the surviving timed screens; for
						// kill times 5000 and 3000 it ends at 3000.
						if ((tnxt == 0)
							|| (cs.kill_time < tnxt)) {
							tnxt = cs.kill_time;
						}
					}
					if (gr2 == null) {
						gr2 = new StdFISTgraphic();
					}
					// The drawing origin is the resolved position less the graphic's x plus width,
					// and y plus height; a graphic at x 10 with width 50 placed at 200 gets origin
					// 140.
					if (pos != null) {
						gr2.moveTo(
							pos.getX(
								1,w
							) - gr.getX() - gr.getWidth(),
							pos.getY(
								1,h
							) - gr.getY() - gr.getHeight()
						);
					}
					else {
						gr2.moveTo(0,0);
					}
					gr.getGraphic(gr2);
				}
				// The list is dropped only when this pass removed entries and none remain.
				if (	remd
					&&	(itsScreens.size() <= 0)
				) {
					itsScreens = null;
				}
				// Zero here, when every remaining screen is permanent, makes the branch below
				// release the timer.
				itsRedoScreenTime = tnxt;
			}
			else {
				// Without a display raster the screens cannot be resolved against its size, so the
				// value one marks them as due for the next generateDisplay.
				itsRedoScreenTime = 1;
			}
		}
		else {
			itsRedoScreenTime = 0;
		}
		if (itsScreen != null) {
			deref(itsScreen);
		}
		itsScreen = gr2;
		if (itsScreen != null) {
			ref(itsScreen);
		}
		// A due-now value such as one gives a non-positive delay, so no timer is armed;
		// generateDisplay sees it as already due instead.
		if (itsRedoScreenTime > 0) {
			long dt;
			dt = itsRedoScreenTime - System.currentTimeMillis();
			if (dt > 0) {
				if (itsScreenTimer == null) {
					itsScreenTimer = new FISTtimer();
					ref(itsScreenTimer);
					monitor(itsScreenTimer);
				}
				itsScreenTimer.timeFor(dt);
			}
		}
		else if (itsScreenTimer != null) {
			unmonitor(itsScreenTimer);
			deref(itsScreenTimer);
			itsScreenTimer = null;
		}
	}

	//
	// Image-to-display coordinate mapping.
	//

	protected
	void doSetDisplayRaster(
		FISTraster r_new
	)
	{
		// Replaces the display raster and re-derives the view for it; a raster identical to the
		// current one leaves everything as it is.
		if (r_new != itsDisplayRaster) {
			// Implement new display raster.
			if (itsDisplayRaster != null) {
				deref(itsDisplayRaster);
			}
			itsDisplayRaster = r_new;
			ref(itsDisplayRaster);
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setRaster(itsDisplayRaster);
			}
			// Screens must be recomposed for the new raster.
			if (itsScreens != null) {
				// Existing screens were positioned against the old size, so they are marked due.
				itsRedoScreenTime = 1;					// <-- Makes update necessary.
			}
			// Indicate the new raster for client use.
			newDispRasPreGen();
			// Rebuilds the zoom range before any fit so the new zoom is clamped against current
			// limits.
			redoZoomRange();
			int align;
			// Captured before fitting, because fit resets the pan and the transform would then no
			// longer match the alignment snapshot.
			align = getActiveAlign();
			// Additional re-initialization of transform.
			if (	itsPendingFitW
				||	itsPendingFitH
			) {
				fit(itsPendingFitW,itsPendingFitH);
			}
			else if (	(	itsLastFitW
						||	itsLastFitH
						)
					&&	itsTransform.equivalentTo(
							itsLastFitXform,false
						)
			) {
				fit(itsLastFitW,itsLastFitH);
			}
			// Alignment is applied after the fit because fit sets the pan to zero.
			if (align > 0) {
				align(align);
			}
			// Display/generate image based on updated data.
			generateDisplay();
		}
	}

	/**
	 * Asks for a new display raster at the current size, used after a format flag changes; the
	 * engine calls back into engineIdleProc with the dimensions, or they wait for
	 * setDisplayEngine.
	 */
	protected
	void redoDisplay()
	{
		if (	(itsDisplayRaster != null)
			&&	(itsUiRasterDisplay != null)
		) {
			int wh[];
			wh = new int[2];
			wh[0] = itsDisplayRaster.getWidth();
			wh[1] = itsDisplayRaster.getHeight();
			if (itsDisplayEngine != null) {
				itsDisplayEngine.setIdle(this,wh);
			}
			else {
				itsPendingEngineWH = wh;
			}
		}
	}

	/**
	 * Sets the transform's pan limits from how far the zoomed image overhangs the display, in
	 * display pixels. The zoom increment is image pixels per display pixel in 16.16 fixed point,
	 * so image width shifted left 16 and divided by it gives the displayed width.
	 */
	protected
	void adjustTransformRanges()
	{
		if (itsDisplayRaster == null) {
			return;
		}
		int w,h;
		w = itsDisplayRaster.getWidth();
		h = itsDisplayRaster.getHeight();
		int image_w;
		image_w = -1;
		int image_h;
		image_h = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			image_w = itsRaster.getWidth();
			image_h = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			image_w = itsGraphic.getWidth();
			image_h = itsGraphic.getHeight();
		}
		if (	(image_w <= 0) || (image_h <= 0)
			||	(w <= 0) || (h <= 0)
		) {
			// With no image or an empty display, the zoom and pan ranges are cleared instead of
			// set.
			itsTransform.clearZoomRange();
			itsTransform.clearPanRange();
			return;
		}
		int mulx, muly;
		mulx = itsTransform.getZoomIncr();
		muly = mulx;
		if ((mulx <= 0) || (muly <= 0)) {
			return;
		}
		// A pixel aspect below one scales the vertical step down and above one the horizontal
		// step, so the displayed image gets square-pixel proportions.
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			muly = (int)(((double)muly)*image_ar);
		}
		else if (image_ar > 1) {
			mulx = (int)(((double)mulx)/image_ar);
		}
		// Example: width 1000 at increment 32768 (a 200% zoom) gives 2000 display pixels.
		mulx = (int)((((long)image_w)<<16)/mulx);
		muly = (int)((((long)image_h)<<16)/muly);
		// At 90 or 270 degrees the displayed width and height swap.
		switch(itsTransform.getCoarseRotation()) {
		case 90:
		case 270:
			int tmp;
			tmp = mulx;
			mulx = muly;
			muly = tmp;
			break;
		default:
			break;
		}
		int dx, dy;
		// Overhang per axis; with 2000 displayed on an 800-wide display it is 1200.
		dx = mulx - w;
		dy = muly - h;
		int xmin;
		xmin = 0;
		int ymin;
		ymin = 0;
		// Alignments 1, 4, 7 allow panning from minus the overhang to zero, 2, 5, 8 from minus
		// half to plus half (600 either way for 1200), and 3, 6, 9 from zero to the overhang.
		switch(itsAlign) {
		case 1:
		case 4:
		case 7:
			xmin = -dx;
			break;
		case 2:
		case 5:
		case 8:
			xmin = -dx/2;
			break;
		default:
			break;
		}
		switch(itsAlign) {
		case 1:
		case 2:
		case 3:
			ymin = -dy;
			break;
		case 4:
		case 5:
		case 6:
			ymin = -dy/2;
			break;
		default:
			break;
		}
		int xmax;
		xmax = 0;						// <-- No pan for case of dimension fit.
		// When the image fits (overhang zero or less) the range collapses to zero, so it cannot be
		// panned along that axis.
		if (dx > 0) {
			xmax = xmin + dx;
		}
		else {
			xmin = 0;
		}
		int ymax;
		ymax = 0;						// <-- No pan for case of dimension fit.
		if (dy > 0) {
			ymax = ymin + dy;
		}
		else {
			ymin = 0;
		}
		itsTransform.setPanRangeX(xmin,xmax);
		itsTransform.setPanRangeY(ymin,ymax);
		// The alignment snapshot gets the same range so later equivalence checks compare like with
		// like.
		if (itsMRalignXform != null) {
			itsMRalignXform.setPanRangeX(xmin,xmax);
			itsMRalignXform.setPanRangeY(ymin,ymax);
		}
	}

	/**
	 * Builds a request for the vector graphic, adding the hide-rasters option and each layer
	 * filter with its cookie.
	 */
	private
	DisplayFISTengineRequest newGrReq(
	)
	{
		DisplayFISTengineRequest r;
		r = new DisplayFISTengineRequest(
			itsGraphic,itsTransform,
			itsDisplayRaster
		);
		if (itsHideRasters) {
			r.hideRasters();
		}
		if (itsLayerFilters != null) {
			Enumeration e = itsLayerFilters.keys();
			while (e.hasMoreElements()) {
				Object key;
				key = e.nextElement();
				r.filterLayer(
					key,
					(FISTgraphicFilter)itsLayerFilters.get(
						key
					)
				);
			}
		}
		return r;
	}

	/**
	 * Submits one render request for the current state, or clears the UI display when none can be
	 * made. Every path bumps the revision, so observers learn of the state change even when no
	 * render happens.
	 */
	protected
	void generateDisplay()
	{
		//
		// Exit conditions.
		//

		if (itsDisplayEngine == null) {
			// Without an engine nothing can render, so the view is blanked and marked as not
			// generated.
			itsGenerated = false;
			incRevision();
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.clearDisplay();
			}
			return;
		}

		//
		// Adjust ranges based on contents and submit request.
		//

		adjustTransformRanges();
		syncMon(itsTransform);
		// Interactive mode always renders at low quality; otherwise low-quality magnification
		// applies only when the increment is below one image pixel per display pixel, as at 200%
		// where it is 32768.
		int quality;
		quality = 2;						// <-- High quality.
		if (itsInteractiveQuality) {
			quality = 1;					// <-- Low quality.
		}
		else if (itsLowQualityMagnification && (itsTransform != null)) {
			if (	itsTransform.getZoomIncr()
					<	(1<<16)
			) {
				quality = 1;
			}
		}
		syncMon(itsImageMap);
		syncMon(itsDisplayMap);
		// Screens due for expiry or positioning are recomposed before the request captures
		// itsScreen.
		if (	(itsRedoScreenTime != 0)
			&&	(itsRedoScreenTime <= System.currentTimeMillis())
		) {
			doScreen();
		}
		DisplayFISTengineRequest req;
		req = null;
		boolean isimg;
		// A screens-only request has no image, so it gets no overlays, alignment, quality or maps.
		isimg = true;						// <-- Assume a full-image request.
		if (itsRaster != null) {
			req = new DisplayFISTengineRequest(
				itsRaster,itsTransform,
				itsDisplayRaster
			);
		}
		else if (itsGraphic != null) {
			req = newGrReq();
		}
		else if (itsScreen != null) {
			req = new DisplayFISTengineRequest(
				itsDisplayRaster
			);
			isimg = false;
		}
		if (req != null) {
			if (isimg) {
				// Image request stuff.
				if (itsFixedOverlay != null) {
					req.overlay(itsFixedOverlay,itsFixedOverlayOpacity);
				}
				if (itsSelectionGraphic != null) {
					req.overlay(itsSelectionGraphic,1.0);
				}
				if (itsOverlay != null) {
					req.overlay(itsOverlay,itsOverlayOpacity);
				}
				req.align(itsAlign)
					.quality(quality)
					.imageMap(itsImageMap)
					.displayMap(itsDisplayMap);
			}
			req.screen(itsScreen);
			// Generate.
			FISTengineTicket t;
			// A null ticket falls through to the failed path below, which clears the display.
			t = itsDisplayEngine.submitUniqueRequest(this,req);
			if (t != null) {
				if (itsUiRasterDisplay != null) {
					itsUiRasterDisplay.rasterPending();
				}
				incRevision();
				// The ticket is monitored so its revision reaches monitoredObjRevised when the
				// response is ready.
				monitor(t);
				itsDisplayEngine.notifyOnResponseReady(t);
				itsGenerated = true;
				return;
			}
		}

		//
		// Indicate failed request.
		//

		itsGenerated = false;
		incRevision();
		if (itsUiRasterDisplay != null) {
			itsUiRasterDisplay.clearDisplay();
		}
	}

	/**
	 * Maps a display point to image coordinates in ab[0] and ab[1], returning false when there is
	 * no display raster, no image or a non-positive zoom. The pan is removed first, then the point
	 * is scaled by the fixed-point increment with offsets set by rotation and alignment, and flips
	 * are applied last.
	 */
	protected
	boolean disp2image(
		int x,
		int y,
		int ab[]
	)
	{
		if (itsDisplayRaster == null) {
			return false;
		}
		x -= itsTransform.getPanX();
		y -= itsTransform.getPanY();
		int w,h;
		w = itsDisplayRaster.getWidth();
		h = itsDisplayRaster.getHeight();
		// Graphics are positioned by their own x and y, which are added to the result; rasters
		// start at zero.
		int xoffset;						// <-- For graphic support.
		xoffset = 0;
		int yoffset;
		yoffset = 0;
		int image_w;
		image_w = -1;
		int image_h;
		image_h = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			image_w = itsRaster.getWidth();
			image_h = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			xoffset = itsGraphic.getX();
			yoffset = itsGraphic.getY();
			image_w = itsGraphic.getWidth();
			image_h = itsGraphic.getHeight();
		}
		if (	(image_w <= 0) || (image_h <= 0)
			||	(w <= 0) || (h <= 0)
		) {
			return false;
		}
		int mulx, muly;
		mulx = itsTransform.getZoomIncr();
		muly = mulx;
		if ((mulx <= 0) || (muly <= 0)) {
			return false;
		}
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			muly = (int)(((double)muly)*image_ar);
		}
		else if (image_ar > 1) {
			mulx = (int)(((double)mulx)/image_ar);
		}
		// Display-based (accum) and image-based (base) offsets for each output coordinate.
		long xaccum;
		long xbase;
		long yaccum;
		long ybase;
		// At 90 and 270 degrees display y drives image x and display x drives image y, with one
		// axis negated; at 180 both are negated.
		switch(itsTransform.getCoarseRotation()) {
		case 90:
			xaccum = 0;
			xbase = 0;
			switch(itsAlign) {
			case 4:
			case 5:
			case 6:
				xaccum = ((long)h*mulx)/2;
				xbase = ((long)image_w<<15);
				break;
			case 7:
			case 8:
			case 9:
				xaccum = ((long)h*mulx);
				xbase = ((long)image_w<<16);
				break;
			default:
				break;
			}
			yaccum = 0;
			ybase = 0;
			switch(itsAlign) {
			case 1:
			case 4:
			case 7:
				ybase = ((long)image_h<<16);
				break;
			case 2:
			case 5:
			case 8:
				yaccum = ((long)w*muly)/2;
				ybase = ((long)image_h<<15);
				break;
			case 3:
			case 6:
			case 9:
				yaccum = ((long)w*muly);
				break;
			default:
				break;
			}
			ab[0] = xoffset + (
				(int)(((((long)y)*mulx) - xaccum + xbase) >> 16)
			);
			ab[1] = yoffset + (
				(int)(((-(((long)x)*muly - yaccum)) + ybase) >> 16)
			);
			break;
		case 180:
			xaccum = 0;
			xbase = 0;
			switch(itsAlign) {
			case 1:
			case 4:
			case 7:
				xbase = ((long)image_w<<16);
				break;
			case 2:
			case 5:
			case 8:
				xaccum = ((long)w*mulx)/2;
				xbase = ((long)image_w<<15);
				break;
			case 3:
			case 6:
			case 9:
				xaccum = ((long)w*mulx);
				break;
			default:
				break;
			}
			yaccum = 0;
			ybase = 0;
			switch(itsAlign) {
			case 1:
			case 2:
			case 3:
				ybase = ((long)image_h<<16);
				break;
			case 4:
			case 5:
			case 6:
				yaccum = ((long)h*muly)/2;
				ybase = ((long)image_h<<15);
				break;
			case 7:
			case 8:
			case 9:
				yaccum = ((long)h*muly);
				break;
			default:
				break;
			}
			ab[0] = xoffset + (
				(int)(((-(((long)x)*mulx - xaccum)) + xbase) >> 16)
			);
			ab[1] = yoffset + (
				(int)(((-(((long)y)*muly - yaccum)) + ybase) >> 16)
			);
			break;
		case 270:
			xaccum = 0;
			xbase = 0;
			switch(itsAlign) {
			case 1:
			case 2:
			case 3:
				xbase = ((long)image_w<<16);
				break;
			case 4:
			case 5:
			case 6:
				xaccum = ((long)h*mulx)/2;
				xbase = ((long)image_w<<15);
				break;
			case 7:
			case 8:
			case 9:
				xaccum = ((long)h*mulx);
				break;
			default:
				break;
			}
			yaccum = 0;
			ybase = 0;
			switch(itsAlign) {
			case 2:
			case 5:
			case 8:
				yaccum = ((long)w*muly)/2;
				ybase = ((long)image_h<<15);
				break;
			case 3:
			case 6:
			case 9:
				yaccum = ((long)w*muly);
				ybase = ((long)image_h<<16);
				break;
			default:
				break;
			}
			ab[0] = xoffset + (
				(int)(((-(((long)y)*mulx - xaccum)) + xbase) >> 16)
			);
			ab[1] = yoffset + (
				(int)(((((long)x)*muly - yaccum) + ybase) >> 16)
			);
			break;
		// Example at no rotation, alignment 5: image 1000 wide, display 800, increment 32768 gives
		// accum 13107200 and base 32768000, so display x 400 maps to (13107200 minus 13107200 plus
		// 32768000) shifted right 16, which is 500, the image centre.
		default:
			xaccum = 0;
			xbase = 0;
			switch(itsAlign) {
			case 2:
			case 5:
			case 8:
				xaccum = ((long)w*mulx)/2;
				xbase = ((long)image_w<<15);
				break;
			case 3:
			case 6:
			case 9:
				xaccum = ((long)w*mulx);
				xbase = ((long)image_w<<16);
				break;
			default:
				break;
			}
			yaccum = 0;
			ybase = 0;
			switch(itsAlign) {
			case 4:
			case 5:
			case 6:
				yaccum = ((long)h*muly)/2;
				ybase = ((long)image_h<<15);
				break;
			case 7:
			case 8:
			case 9:
				yaccum = ((long)h*muly);
				ybase = ((long)image_h<<16);
				break;
			default:
				break;
			}
			ab[0] = xoffset + (
				(int)(((((long)x)*mulx - xaccum) + xbase) >> 16)
			);
			ab[1] = yoffset + (
				(int)(((((long)y)*muly - yaccum) + ybase) >> 16)
			);
			break;
		}
		// Flips mirror about the image extent after rotation, so with width 1000 an x of 300
		// becomes 700.
		if (itsTransform.getFlipH()) {
			ab[0] = xoffset + image_w - (ab[0] - xoffset);
		}
		if (itsTransform.getFlipV()) {
			ab[1] = yoffset + image_h - (ab[1] - yoffset);
		}
		return true;
	}

	/**
	 * Maps a display rectangle to an image rectangle through its first and last pixel; returns x,
	 * y, width, height in a new four-element array, or null if either corner fails to map.
	 */
	protected
	int[] disp2image(
		int x,
		int y,
		int w,
		int h
	)
	{
		int ab[];
		ab = new int[4];
		if (!disp2image(x,y,ab)) {
			return null;
		}
		int x0,y0,x1,y1;
		x0 = ab[0];
		y0 = ab[1];
		if (!disp2image(x + w - 1,y + h - 1,ab)) {
			return null;
		}
		x1 = ab[0];
		y1 = ab[1];
		// Rotation or flips can make the mapped corners arrive reversed, so each axis is ordered
		// before the extent is taken.
		if (x0 > x1) {
			int tmp;
			tmp = x0;
			x0 = x1;
			x1 = tmp;
		}
		if (y0 > y1) {
			int tmp;
			tmp = y0;
			y0 = y1;
			y1 = tmp;
		}
		ab[0] = x0;
		ab[1] = y0;
		// Corners are inclusive, hence the plus one: corners 100 and 149 give width 50.
		ab[2] = x1 - x0 + 1;
		ab[3] = y1 - y0 + 1;
		return ab;
	}

	/**
	 * Inverse of the point form of disp2image: removes the graphic offset, applies flips first,
	 * divides the shifted coordinate by the increment around the alignment anchor, and adds the
	 * pan last.
	 */
	protected
	boolean image2disp(
		int x,
		int y,
		int ab[]
	)
	{
		if (itsDisplayRaster == null) {
			return false;
		}
		int w,h;
		w = itsDisplayRaster.getWidth();
		h = itsDisplayRaster.getHeight();
		int xoffset;						// <-- For graphic support.
		xoffset = 0;
		int yoffset;
		yoffset = 0;
		int image_w;
		image_w = -1;
		int image_h;
		image_h = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			image_w = itsRaster.getWidth();
			image_h = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			xoffset = itsGraphic.getX();
			yoffset = itsGraphic.getY();
			x -= xoffset;
			y -= yoffset;
			image_w = itsGraphic.getWidth();
			image_h = itsGraphic.getHeight();
		}
		if (	(image_w <= 0) || (image_h <= 0)
			||	(w <= 0) || (h <= 0)
		) {
			return false;
		}
		if (itsTransform.getFlipH()) {
			x = image_w - x;
		}
		if (itsTransform.getFlipV()) {
			y = image_h - y;
		}
		int mulx, muly;
		mulx = itsTransform.getZoomIncr();
		muly = mulx;
		if ((mulx <= 0) || (muly <= 0)) {
			return false;
		}
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			muly = (int)(((double)muly)*image_ar);
		}
		else if (image_ar > 1) {
			mulx = (int)(((double)mulx)/image_ar);
		}
		// Image-based offsets (accum) and display-based offsets (x0, y0) for each output coordinate.
		long xaccum;
		long yaccum;
		int x0;
		int y0;
		switch(itsTransform.getCoarseRotation()) {
		case 90:
			xaccum = 0;
			x0 = 0;
			switch(itsAlign) {
			case 1:
			case 4:
			case 7:
				xaccum = ((long)image_h<<16);
				break;
			case 2:
			case 5:
			case 8:
				xaccum = ((long)image_h<<15);
				x0 = w/2;
				break;
			case 3:
			case 6:
			case 9:
				x0 = w;
				break;
			default:
				break;
			}
			yaccum = 0;
			y0 = 0;
			switch(itsAlign) {
			case 4:
			case 5:
			case 6:
				yaccum = ((long)image_w<<15);
				y0 = h/2;
				break;
			case 7:
			case 8:
			case 9:
				yaccum = ((long)image_w<<16);
				y0 = h;
				break;
			default:
				break;
			}
			ab[0] = (int)(-((((long)y)<<16) - xaccum)/muly + x0);
			ab[1] = (int)(((((long)x)<<16) - yaccum)/mulx + y0);
			break;
		case 180:
			xaccum = 0;
			x0 = 0;
			switch(itsAlign) {
			case 1:
			case 4:
			case 7:
				xaccum = ((long)image_w<<16);
				break;
			case 2:
			case 5:
			case 8:
				xaccum = ((long)image_w<<15);
				x0 = w/2;
				break;
			case 3:
			case 6:
			case 9:
				x0 = w;
				break;
			default:
				break;
			}
			yaccum = 0;
			y0 = 0;
			switch(itsAlign) {
			case 1:
			case 2:
			case 3:
				yaccum = ((long)image_h<<16);
				break;
			case 4:
			case 5:
			case 6:
				yaccum = ((long)image_h<<15);
				y0 = h/2;
				break;
			case 7:
			case 8:
			case 9:
				y0 = h;
				break;
			default:
				break;
			}
			ab[0] = (int)(-((((long)x)<<16) - xaccum)/mulx + x0);
			ab[1] = (int)(-((((long)y)<<16) - yaccum)/muly + y0);
			break;
		case 270:
			xaccum = 0;
			x0 = 0;
			switch(itsAlign) {
			case 2:
			case 5:
			case 8:
				xaccum = ((long)image_h<<15);
				x0 = w/2;
				break;
			case 3:
			case 6:
			case 9:
				xaccum = ((long)image_h<<16);
				x0 = w;
				break;
			default:
				break;
			}
			yaccum = 0;
			y0 = 0;
			switch(itsAlign) {
			case 1:
			case 2:
			case 3:
				yaccum = ((long)image_w<<16);
				break;
			case 4:
			case 5:
			case 6:
				yaccum = ((long)image_w<<15);
				y0 = h/2;
				break;
			case 7:
			case 8:
			case 9:
				y0 = h;
				break;
			default:
				break;
			}
			ab[0] = (int)(((((long)y)<<16) - xaccum)/muly + x0);
			ab[1] = (int)(-((((long)x)<<16) - yaccum)/mulx + y0);
			break;
		default:
			xaccum = 0;
			x0 = 0;
			switch(itsAlign) {
			case 2:
			case 5:
			case 8:
				xaccum = ((long)image_w<<15);
				x0 = w/2;
				break;
			case 3:
			case 6:
			case 9:
				xaccum = ((long)image_w<<16);
				x0 = w;
				break;
			default:
				break;
			}
			yaccum = 0;
			y0 = 0;
			switch(itsAlign) {
			case 4:
			case 5:
			case 6:
				yaccum = ((long)image_h<<15);
				y0 = h/2;
				break;
			case 7:
			case 8:
			case 9:
				yaccum = ((long)image_h<<16);
				y0 = h;
				break;
			default:
				break;
			}
			// Example at no rotation, alignment 5, image 1000, display 800, increment 32768: image
			// x 500 gives (32768000 minus 32768000) divided by 32768 plus 400, which is display
			// 400.
			ab[0] = (int)(((((long)x)<<16) - xaccum)/mulx + x0);
			ab[1] = (int)(((((long)y)<<16) - yaccum)/muly + y0);
			break;
		}
		// The pan is added at the end, mirroring its removal at the start of disp2image.
		ab[0] += itsTransform.getPanX();
		ab[1] += itsTransform.getPanY();
		return true;
	}

	/**
	 * Maps a 1 to 9 alignment index through the coarse rotation, then the horizontal flip, then
	 * the vertical flip; at 180 degrees 1 becomes 9. Indexes outside the tables and rotations of 0
	 * or -1 pass through unchanged.
	 */
	protected
	int disp2image(
		int ind
	)
	{
		int map[];
		map = null;
		switch(itsTransform.getCoarseRotation()) {
		case -1:
			break;
		case 0:
			break;
		case 90:
			map = new int[10];
			map[0] = 0;
			map[1] = 7;
			map[2] = 4;
			map[3] = 1;
			map[4] = 8;
			map[5] = 5;
			map[6] = 2;
			map[7] = 9;
			map[8] = 6;
			map[9] = 3;
			break;
		case 180:
			map = new int[10];
			map[0] = 0;
			map[1] = 9;
			map[2] = 8;
			map[3] = 7;
			map[4] = 6;
			map[5] = 5;
			map[6] = 4;
			map[7] = 3;
			map[8] = 2;
			map[9] = 1;
			break;
		case 270:
			map = new int[10];
			map[0] = 0;
			map[1] = 3;
			map[2] = 6;
			map[3] = 9;
			map[4] = 2;
			map[5] = 5;
			map[6] = 8;
			map[7] = 1;
			map[8] = 4;
			map[9] = 7;
			break;
		default:
			break;
		}
		if (	map != null
			&&	(ind >= 0)
			&&	(ind < map.length)
		) {
			ind = map[ind];
		}
		if (itsTransform.getFlipH()) {
			map = new int[10];
			map[0] = 0;
			map[1] = 3;
			map[2] = 2;
			map[3] = 1;
			map[4] = 6;
			map[5] = 5;
			map[6] = 4;
			map[7] = 9;
			map[8] = 8;
			map[9] = 7;
			if (	(ind >= 0)
				&&	(ind < map.length)
			) {
				ind = map[ind];
			}
		}
		if (itsTransform.getFlipV()) {
			map = new int[10];
			map[0] = 0;
			map[1] = 7;
			map[2] = 8;
			map[3] = 9;
			map[4] = 4;
			map[5] = 5;
			map[6] = 6;
			map[7] = 1;
			map[8] = 2;
			map[9] = 3;
			if (	(ind >= 0)
				&&	(ind < map.length)
			) {
				ind = map[ind];
			}
		}
		return ind;
	}

	/**
	 * True only for a point inside the image's pixel grid; with no image the extent is -1, so
	 * every point fails.
	 */
	protected
	boolean inImage(
		int x,
		int y
	)
	{
		int w,h;
		w = -1;
		h = -1;
		if (itsRaster != null) {
			w = itsRaster.getWidth();
			h = itsRaster.getHeight();
		}
		else if (itsGraphic != null) {
			w = itsGraphic.getWidth();
			h = itsGraphic.getHeight();
		}
		if (	x < 0 || y < 0
			||	x >= w || y >= h
		) {
			return false;
		}
		return true;
	}

	/**
	 * Tests a segment against the image bounds from zero to width and height; with no image the
	 * bounds passed are -1.
	 */
	protected
	boolean lineOverlapsImage(
		int x0,
		int y0,
		int x1,
		int y1
	)
	{
		int w,h;
		w = -1;
		h = -1;
		if (itsRaster != null) {
			w = itsRaster.getWidth();
			h = itsRaster.getHeight();
		}
		else if (itsGraphic != null) {
			w = itsGraphic.getWidth();
			h = itsGraphic.getHeight();
		}
		return FISTgeomUtils.lineIntersectsRect(
			x0,y0,x1,y1,
			0,0,w,h
		);
	}

	protected
	boolean rectOverlapsImage(
		int x0,
		int y0,
		int w0,
		int h0
	)
	{
		int w1,h1;
		w1 = -1;
		h1 = -1;
		if (itsRaster != null) {
			w1 = itsRaster.getWidth();
			h1 = itsRaster.getHeight();
		}
		else if (itsGraphic != null) {
			w1 = itsGraphic.getWidth();
			h1 = itsGraphic.getHeight();
		}
		// Open overlap test: a rectangle that only touches an edge does not count, so x0 of -5
		// with width 5 gives false.
		return ((x0 < w1) && (y0 < h1)
			&& (x0 + w0 > 0) && (y0 + h0 > 0)
		);
	}

	//
	// Accessors and setters for subclasses.
	//

	protected
	FISTuiRasterDisplay getUiRasterDisplay()
	{
		return itsUiRasterDisplay;
	}

	/**
	 * Image resolution for the raster or graphic, zero when there is no image; getZoomScale uses
	 * zero as unknown.
	 */
	protected
	double getImageDPI()
	{
		if (itsRaster != null) {
			return itsRaster.getDPI();
		}
		else if (itsGraphic != null) {
			return itsGraphic.getDPI();
		}
		return 0.0;
	}

	/**
	 * Swaps the monitored image map, moving the reference and monitoring to the new one; returns
	 * true only on a change so callers regenerate once.
	 */
	protected
	boolean doSetImageMap(
		FISTrasterMap m
	)
	{
		if (m != itsImageMap) {
			unmonitor(itsImageMap);
			deref(itsImageMap);
			itsImageMap = m;
			ref(itsImageMap);
			monitor(itsImageMap);
			return true;
		}
		return false;
	}

	/**
	 * Unlike the maps, the overlay is referenced but not monitored, so edits to it do not
	 * regenerate the display.
	 */
	protected
	boolean doSetOverlay(
		FISTgraphic o
	)
	{
		if (o != itsOverlay) {
			deref(itsOverlay);
			itsOverlay = o;
			ref(itsOverlay);
			return true;
		}
		return false;
	}

	protected
	boolean doSetDisplayMap(
		FISTrasterMap m
	)
	{
		if (m != itsDisplayMap) {
			unmonitor(itsDisplayMap);
			deref(itsDisplayMap);
			itsDisplayMap = m;
			ref(itsDisplayMap);
			monitor(itsDisplayMap);
			return true;
		}
		return false;
	}

	//
	// Selection support.
	//

	private
	FISTgraphic makeSelectionGraphic(
		FISTselection tsel
	)
	{
		// Builds a filled graphic for a selection, using polygons when present and the rectangle
		// otherwise; returns null when nothing is selected.
		StdFISTgraphic g;
		g = null;
		if (tsel != null) {
			int rect[] = tsel.getSelectedRect();
			int dpolys[][] = tsel.getSelectedPolys();
			if (	rect != null
				||	dpolys != null
			) {
				g = new StdFISTgraphic();
				g.compositeMode(2);
				int tcolor = tsel.getSelectedColor();
				// A negative selection colour falls back to the default selection colour.
				if (tcolor < 0) {
					tcolor = itsDefaultSelectionRGB;
				}
				g.brushColor(1,tcolor);
				if (dpolys != null) {
					g.fillPolys(dpolys);
				}
				else {
					g.fillRect(
						rect[0],rect[1],
						rect[2],rect[3]
					);
				}
			}
		}
		return g;
	}

	/**
	 * Replaces the selection graphic; returns true when one existed before or exists now, meaning
	 * the rendered output may change.
	 */
	protected
	boolean doSelection()
	{
		boolean did_anything = false;
		if (itsSelectionGraphic != null) {
			deref(itsSelectionGraphic);
			did_anything = true;
		}
		itsSelectionGraphic = makeSelectionGraphic(
			itsClientSelection
		);
		if (itsSelectionGraphic != null) {
			ref(itsSelectionGraphic);
			did_anything = true;
		}
		return did_anything;
	}

	/**
	 * Unselects both selections and rebuilds the graphic without regenerating; display() and
	 * clearDisplay regenerate right after calling this.
	 */
	protected
	void clearSelections()
	{
		if (itsUiSelection != null) {
			itsUiSelection.unselect();
		}
		if (itsClientSelection != null) {
			itsClientSelection.unselect();
		}
		doSelection();
	}

	/**
	 * Detaches both selections and restores the display's select mode to zero; regenerates when
	 * the selection graphic changed, otherwise bumps the revision if the caller or this method
	 * changed anything.
	 */
	protected
	void dumpSelections(
		boolean did_anything
	)
	{
		if (itsUiSelection != null) {
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setSelectMode(
					0
				);
				// Click watching is kept only for the remaining uses, the click position and the
				// popup menu.
				itsUiRasterDisplay.setWatchMouseClicks(
					((itsImageMouseClickPos != null)
						|| (itsPopupMenu != null))
				);
			}
			itsUiSelection.setRef(null);
			itsUiSelection = null;
			did_anything = true;
		}
		if (itsClientSelection != null) {
			itsClientSelection.unselect();
			unmonitor(itsClientSelection);
			deref(itsClientSelection);
			itsClientSelection = null;
			did_anything = true;
		}
		if (doSelection()) {
			generateDisplay();
		}
		else if (did_anything) {
			incRevision();
		}
	}

	//
	// Reaction to revisions of monitored objects.
	//

	protected
	void monitoredObjRevised(
		FISTobj obj
	)
	{
		// Dispatches revisions from the monitored transform, maps, engine tickets, screen timer
		// and client selection.
		if (obj == itsTransform) {
			generateDisplay();
			// The client selection is kept told of the current rotation and zoom each time the
			// transform changes.
			if (itsClientSelection != null) {
				itsClientSelection.setRotation(
					itsTransform.getCoarseRotation()
				);
				itsClientSelection.setZoom(
					itsTransform.getZoomPercent()
				);
			}
			transformRevised();
		}
		else if (	(obj == itsImageMap)
				||	(obj == itsDisplayMap)
		) {
			generateDisplay();
		}
		else if (obj instanceof FISTengineTicket) {
			FISTengineTicket t;
			t = (FISTengineTicket)obj;
			// Each ticket is monitored once; a cancelled one leaves the display as it is.
			unmonitor(t);
			if (t.wasCancelled()) {
				return;
			}
			FISTengineResponse r = null;
			FISTengine e = t.getEngine();
			if (e != null) {
				r = e.getResponse(t);
			}
			// The UI display reloads the shared display raster when a response exists and is
			// cleared when none came back.
			if (itsGenerated) {
				if (itsUiRasterDisplay != null) {
					if (r != null) {
						itsUiRasterDisplay.reloadRaster();
					}
					else {
						itsUiRasterDisplay.clearDisplay();
					}
				}
				boolean hq = false;
				if (r != null) {
					if (r instanceof DisplayFISTengineResponse) {
						hq = ((DisplayFISTengineResponse)r)
							.getHighQualityWouldImprove();
					}
					// The response is destroyed here after its quality hint is read, so it is not
					// kept past this call.
					r.destroy();
				}
				if (hq) {
					// A high-quality follow-up is sent only in interactive mode, where the first
					// pass was low quality, and not when low-quality magnification applies to a
					// zoom above 100%.
					if (	(e != null)
						&&	itsInteractiveQuality
						&&	(	(!itsLowQualityMagnification)
							||	(itsTransform == null)
							||	(itsTransform.getZoomIncr()
									>=	(1<<16)
								)
						)
					) {
						// Follow up with a high-quality rendering in the background.
						DisplayFISTengineRequest req;
						req = null;
						if (itsRaster != null) {
							req = new DisplayFISTengineRequest(
								itsRaster,itsTransform,
								itsDisplayRaster
							);
						}
						else if (itsGraphic != null) {
							req = newGrReq();
						}
						if (req != null) {
							// Image request stuff.
							if (itsFixedOverlay != null) {
								req.overlay(itsFixedOverlay,itsFixedOverlayOpacity);
							}
							if (itsSelectionGraphic != null) {
								req.overlay(itsSelectionGraphic,1.0);
							}
							if (itsOverlay != null) {
								req.overlay(itsOverlay,itsOverlayOpacity);
							}
							// Unlike generateDisplay, the follow-up carries the screen for every
							// image request and is marked to run in the background.
							req.align(itsAlign)
								.quality(2)
								.imageMap(itsImageMap)
								.displayMap(itsDisplayMap)
								.screen(itsScreen)
								.runInBackground();
							// Generate.
							FISTengineTicket t2;
							// The conditional submit may return null, in which case the
							// low-quality result stays on screen.
							t2 = e.condSubmitUniqueRequest(this,req);
							if (t2 != null) {
								if (itsUiRasterDisplay != null) {
									itsUiRasterDisplay.rasterPending();
								}
								incRevision();
								monitor(t2);
								e.notifyOnResponseReady(t2);
							}
						}
					}
				}
			}
			else if (r != null) {
				r.destroy();
			}
		}
		else if (obj == itsScreenTimer) {
			// The timer fires at the earliest kill time; generateDisplay then sees the screens as
			// due and recomposes them.
			generateDisplay();
		}
		else if (obj == itsClientSelection) {
			if (doSelection()) {
				generateDisplay();
			}
		}
	}
	/**
	 * Subclass hooks: uiRasterDisplaySet runs after a display is attached or detached,
	 * newDispRasPreGen after a display raster is replaced, displayPreGen before regenerating for
	 * new content, and transformRevised after transform or alignment changes.
	 */
	protected void uiRasterDisplaySet(
		FISTuiRasterDisplay uid1,
		FISTuiRasterDisplay uid2
	) { }
	protected void newDispRasPreGen() { }
	protected void displayPreGen() { }
	protected void transformRevised() { }
	/**
	 * Subclasses return true when they changed click or drag state, which makes the setters count
	 * a change.
	 */
	protected boolean clickDragChanged() { return false; }

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// FISTuiRasterDisplayController
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	public synchronized
	void displayResized(FISTuiRasterDisplay uid, int w, int h)
	{
		// Callbacks from displays other than the attached one are ignored; the new size takes the
		// same engine route as redoDisplay.
		if (uid == itsUiRasterDisplay) {
			int wh[];
			wh = new int[2];
			wh[0] = w;
			wh[1] = h;
			if (itsDisplayEngine != null) {
				itsDisplayEngine.setIdle(this,wh);
			}
			else {
				itsPendingEngineWH = wh;
			}
		}
	}

	/**
	 * Zooms to the dragged rectangle after mapping it into image coordinates.
	 */
	public synchronized
	void displayRect(FISTuiRasterDisplay uid, int x, int y, int w, int h)
	{
		if (uid == itsUiRasterDisplay) {
			int ab[];
			ab = disp2image(x,y,w,h);
			if (ab != null) {
				fitImageRect(ab[0],ab[1],ab[2],ab[3]);
			}
		}
	}

	public
	void requestUndo(FISTuiRasterDisplay uid) {
		doUndo();
	}

	public
	void requestRedo(FISTuiRasterDisplay uid) {
		doRedo();
	}

	/**
	 * The dragged rectangle is passed to the UI selection in image coordinates.
	 */
	public synchronized
	void selectRect(FISTuiRasterDisplay uid, int x, int y, int w, int h)
	{
		if (itsUiSelection != null) {
			int ab[];
			ab = disp2image(x,y,w,h);
			if (ab != null) {
				itsUiSelection.selectRect(ab[0],ab[1],ab[2],ab[3]);
			}
		}
	}

	public synchronized
	void finishSelectingRect(FISTuiRasterDisplay uid)
	{
		if (itsUiSelection != null) {
			itsUiSelection.finishSelecting();
		}
	}

	/**
	 * Returns true only when the key was handled, here a copy of the UI selection.
	 */
	public synchronized
	boolean keyClick(FISTuiRasterDisplay uid, int type, int key, int mask)
	{
		switch(type) {
		case 0:
			switch(key) {
			case 3:							// <-- Copy.
				if (itsUiSelection != null) {
					itsUiSelection.requestCopy();
					return true;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public synchronized
	void cursorPosChange(FISTuiRasterDisplay uid, int x, int y)
	{
		if (itsImageCursorPos != null) {
			int ab[];
			ab = new int[2];
			if (disp2image(x,y,ab)) {
				itsImageCursorPos.moveTo(ab[0],ab[1]);
			}
		}
	}

	public synchronized
	void mouseClick(
		FISTuiRasterDisplay uid,
		int x,
		int y,
		boolean is_double,
		boolean is_trigger
	)
	{
		// While a UI selection is active, a click clears an existing selection, or, when nothing
		// is selected, ends selection for both selections.
		if (itsUiSelection != null) {
			if (itsUiSelection.hasSelection()) {
				// Pre-existing selection so dump selection.
				itsUiSelection.unselect();
				itsUiSelection.finishSelecting();
			}
			else {
				// No pre-existing selection so dump all selections.
				dumpSelections(false);
			}
			return;
		}
		// The popup only opens on a trigger click and takes precedence over recording the click
		// position.
		if (	(itsPopupMenu != null)
			&&	is_trigger
		) {
			uid.displayPopupMenu(
				itsPopupMenu.getMenuItems()
			);
			return;
		}
		if (itsImageMouseClickPos != null) {
			int ab[];
			ab = new int[2];
			if (disp2image(x,y,ab)) {
				itsImageMouseClickPos.moveTo(ab[0],ab[1]);
			}
		}
	}

	public synchronized
	void menuChoice(
		FISTuiRasterDisplay uid,
		String[] items,
		int ind
	) {
		// The chosen item is passed to the popup menu with its index.
		if (items != null && ind >= 0) {
			String item;
			item = items[ind];
			if (	itsPopupMenu != null
				&&	item != null
			) {
				itsPopupMenu.select(item,ind);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// FISTengineIdleProc
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	public synchronized
	boolean engineIdleProc(FISTengine e, Object cookie)
	{
		// Runs when the engine is idle with the dimensions queued by setIdle; builds a display
		// raster of the selected format filled with the clear colour and installs it.
		if (cookie == null) {
			System.out.println("obj=null in engineIdleProc");
		}
		else if (cookie instanceof int[]) {
			// Cookie carries the display dimensions; build a matching display raster.
			int wh[];
			wh = (int[])cookie;
			int w,h;
			w = wh[0];
			h = wh[1];
			FISTraster r;
			r = null;
			// Format flags are checked in order: bitmap, then grayscale, 16-bit, 565, and the
			// default type last, so the first set flag wins.
			if (itsBitmap) {
				r = new StdBitFISTraster(
					w,h
				).setDPI(
					itsDisplayDPI
				).setPixelAspectRatio(
					itsDisplayPixelAspectRatio
				);
			}
			else {
				int ctype;
				if (itsGrayscale) {
					ctype = 100;
				}
				else if (itsRGB16) {
					ctype = 50;
				}
				else if (itsRGB565) {
					ctype = 55;
				}
				else {
					ctype = 1;
				}
				// The clear colour is converted into the chosen colour type so the fill matches
				// the raster format.
				r = FISTrasterUtils.newRaster(
					ctype,w,h,
					itsDisplayDPI,
					itsDisplayPixelAspectRatio,
					FISTimagingUtils.convertColor(
						1,
						itsClearRGB,
						ctype
					)
				);
			}
			if (r != null) {
				doSetDisplayRaster(r);
			}
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Display operations
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	public
	FISTrasterTransform getTransform()
	{
		// Both accessors return the same monitored transform, so a write through the writer
		// regenerates the display.
		return itsTransform;
	}

	public
	FISTrasterTransformWriter getTransformWriter()
	{
		return itsTransform;
	}

	/**
	 * Shows a raster, dropping any graphic; the same raster keeps its reference. The zoom range is
	 * redone because getZoomScale depends on image resolution, then the optional transform is
	 * loaded.
	 */
	public synchronized
	void display(
		FISTraster r,
		FISTrasterTransform xform,
		Object ref,
		FISTgraphic fo
	)
	{	if (itsTransform == null) {
			// Already destroyed.
			return;
		}
		clearUndos();
		clearRedos();
		if (r == itsRaster) {
			;
		}
		else {
			if (itsGraphic != null) {
				deref(itsGraphic);
				itsGraphic = null;
			}
			if (itsRaster != null) {
				deref(itsRaster);
			}
			itsRaster = r;
			ref(itsRaster);
		}
		redoZoomRange();
		if (xform != null) {
			itsTransform.loadFrom(xform);
		}
		// A fit made for the previous image is forgotten so it is not redone on resize.
		itsLastFitW = false;
		itsLastFitH = false;
		if (	itsPendingFitW
			||	itsPendingFitH
		) {
			// Pending steps run fit, zoom, align; fit clears the pending zoom, so a pending fit
			// wins over a pending zoom, and align goes last because fit and zoom reset the pan.
			fit(itsPendingFitW,itsPendingFitH);
		}
		if (itsPendingZoom > 0.0) {
			zoom(itsPendingZoom);
		}
		if (itsPendingAlign > 0) {
			align(itsPendingAlign);
		}
		// The caller's reference object is kept for getRef and loadXformGetRef.
		itsRef = ref;
		if (fo != itsFixedOverlay) {
			if (itsFixedOverlay != null) {
				deref(itsFixedOverlay);
			}
			itsFixedOverlay = fo;
			if (itsFixedOverlay != null) {
				ref(itsFixedOverlay);
			}
		}
		clearSelections();
		displayPreGen();
		generateDisplay();
	}

	/**
	 * The shorter forms pass null for the missing arguments: the transform is then left as it is
	 * and the fixed overlay is cleared.
	 */
	public synchronized
	void display(
		FISTraster r,
		FISTrasterTransform xform,
		Object ref
	) {
		display(r,xform,ref,null);
	}

	public synchronized
	void display(
		FISTraster r,
		FISTrasterTransform xform
	) {
		display(r,xform,null);
	}

	public synchronized
	void display(
		FISTraster r
	) {
		display(r,null);
	}

	/**
	 * Graphic counterpart of the raster form: drops any raster and otherwise follows the same
	 * order of steps.
	 */
	public synchronized
	void display(
		FISTgraphic g,
		FISTrasterTransform xform,
		Object ref,
		FISTgraphic fo
	)
	{	if (itsTransform == null) {
			// Already destroyed.
			return;
		}
		clearUndos();
		clearRedos();
		if (g == itsGraphic) {
			;
		}
		else {
			if (itsRaster != null) {
				deref(itsRaster);
				itsRaster = null;
			}
			if (itsGraphic != null) {
				deref(itsGraphic);
			}
			itsGraphic = g;
			ref(itsGraphic);
		}
		redoZoomRange();
		if (xform != null) {
			itsTransform.loadFrom(xform);
		}
		itsLastFitW = false;
		itsLastFitH = false;
		if (	itsPendingFitW
			||	itsPendingFitH
		) {
			fit(itsPendingFitW,itsPendingFitH);
		}
		if (itsPendingZoom > 0.0) {
			zoom(itsPendingZoom);
		}
		if (itsPendingAlign > 0) {
			align(itsPendingAlign);
		}
		itsRef = ref;
		if (fo != itsFixedOverlay) {
			if (itsFixedOverlay != null) {
				deref(itsFixedOverlay);
			}
			itsFixedOverlay = fo;
			if (itsFixedOverlay != null) {
				ref(itsFixedOverlay);
			}
		}
		clearSelections();
		displayPreGen();
		generateDisplay();
	}

	public synchronized
	void display(
		FISTgraphic g,
		FISTrasterTransform xform,
		Object ref
	) {
		display(g,xform,ref,null);
	}

	public synchronized
	void display(
		FISTgraphic g,
		FISTrasterTransform xform
	) {
		display(g,xform,null);
	}

	public synchronized
	void display(
		FISTgraphic g
	) {
		display(g,null);
	}

	/**
	 * Drops the image and reference while keeping transform, overlays and maps; generateDisplay
	 * then submits at most a screens-only request.
	 */
	public synchronized
	void clearDisplay()
	{
		clearUndos();
		clearRedos();
		if (itsRaster != null) {
			deref(itsRaster);
			itsRaster = null;
		}
		if (itsGraphic != null) {
			deref(itsGraphic);
			itsGraphic = null;
		}
		itsRef = null;
		clearSelections();
		displayPreGen();
		generateDisplay();
	}

	/**
	 * Sets or removes one layer filter; passing null removes the entry for the cookie and, with
	 * none left, the table.
	 */
	public synchronized
	void setLayerFilter(
		Object cookie,
		FISTgraphicFilter fil
	)
	{
		FISTgraphicFilter curr;
		curr = null;
		if (itsLayerFilters != null) {
			curr = (FISTgraphicFilter)itsLayerFilters.get(cookie);
		}
		// When the filter is unchanged nothing happens; a null filter with no table also equals
		// the null current filter, so the removal branch only runs when a table exists.
		if (fil != curr) {
			if (curr != null) {
				deref(curr);
			}
			if (fil != null) {
				if (itsLayerFilters == null) {
					itsLayerFilters = new Hashtable();
				}
				itsLayerFilters.put(cookie,fil);
				ref(fil);
			}
			else {
				itsLayerFilters.remove(cookie);
				if (itsLayerFilters.size() <= 0) {
					itsLayerFilters = null;
				}
			}
			generateDisplay();
			incRevision();
		}
	}

	/**
	 * Replaces all layer filters with a copy of the given table's entries; the caller's table
	 * itself is not kept.
	 */
	public synchronized
	void setLayerFilters(
		Hashtable filters
	)
	{
		if (FISTsysUtils.hashesEqual(
			filters,itsLayerFilters
		)) {
			return;
		}
		// New filters are referenced before old ones are released, so a filter in both tables
		// keeps a reference throughout.
		if (filters != null) {
			Enumeration e;
			e = filters.elements();
			while (e.hasMoreElements()) {
				ref((FISTgraphicFilter)e.nextElement());
			}
		}
		if (itsLayerFilters != null) {
			Enumeration e;
			e = itsLayerFilters.elements();
			while (e.hasMoreElements()) {
				deref((FISTgraphicFilter)e.nextElement());
			}
		}
		if (filters != null) {
			if (itsLayerFilters == null) {
				itsLayerFilters = new Hashtable();
			}
			else {
				itsLayerFilters.clear();
			}
			FISTgraphicFilter fil;
			Enumeration e;
			e = filters.keys();
			Object key;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				fil = (FISTgraphicFilter)filters.get(key);
				itsLayerFilters.put(key,fil);
			}
		}
		else if (itsLayerFilters != null) {
			itsLayerFilters.clear();
			itsLayerFilters = null;
		}
		generateDisplay();
		incRevision();
	}

	public synchronized
	void setImageMap(FISTrasterMap m)
	{
		if (doSetImageMap(m)) {
			generateDisplay();
		}
	}

	public synchronized
	void setFixedOverlayOpacity(double opacity)
	{
		if (opacity != itsFixedOverlayOpacity) {
			itsFixedOverlayOpacity = opacity;
			generateDisplay();
		}
	}

	public synchronized
	void setOverlay(FISTgraphic o)
	{
		if (doSetOverlay(o)) {
			generateDisplay();
		}
	}

	public synchronized
	void setOverlayOpacity(double opacity)
	{
		if (opacity != itsOverlayOpacity) {
			itsOverlayOpacity = opacity;
			generateDisplay();
		}
	}

	public synchronized
	void setDisplayMap(FISTrasterMap m)
	{
		if (doSetDisplayMap(m)) {
			generateDisplay();
		}
	}

	/**
	 * Copies the current transform into the writer, if one is given, and returns the reference
	 * object from the last display call.
	 */
	public synchronized
	Object loadXformGetRef(FISTrasterTransformWriter xform)
	{
		if (xform != null) {
			xform.loadFrom(itsTransform);
		}
		return itsRef;
	}

	public synchronized
	boolean hasImage()
	{
		if (	itsRaster != null
			||	itsGraphic != null
		) {
			return true;
		}
		return false;
	}

	public synchronized
	Object getImageObject()
	{
		if (itsRaster != null) {
			return itsRaster;
		}
		return itsGraphic;
	}

	public synchronized
	FISTraster getRaster()
	{
		return itsRaster;
	}

	public synchronized
	FISTgraphic getGraphic()
	{
		return itsGraphic;
	}

	public synchronized
	FISTgraphicFilter getLayerFilter(
		Object cookie
	)
	{
		if (itsLayerFilters != null) {
			return (FISTgraphicFilter)itsLayerFilters.get(cookie);
		}
		return null;
	}

	public synchronized
	Hashtable getLayerFilters()
	{
		return itsLayerFilters;
	}

	public synchronized
	FISTrasterMap getImageMap()
	{
		return itsImageMap;
	}

	public synchronized
	double getFixedOverlayOpacity()
	{
		return itsFixedOverlayOpacity;
	}

	public synchronized
	boolean hasOverlay()
	{
		return (itsOverlay != null);
	}

	public synchronized
	FISTgraphic getOverlay()
	{
		return itsOverlay;
	}

	public synchronized
	double getOverlayOpacity()
	{
		return itsOverlayOpacity;
	}

	public synchronized
	FISTrasterMap getDisplayMap()
	{
		return itsDisplayMap;
	}

	public synchronized
	Object getRef()
	{
		return itsRef;
	}

	/**
	 * Converts caller zoom percent to transform zoom so that 100% means physical size; a 96 dpi
	 * display and a 300 dpi image give 0.32. Returns 1 when either resolution is unknown.
	 */
	public synchronized
	double getZoomScale()
	{
		// Prefer the display raster's DPI over the one supplied by the UI.
		double dpi;
		dpi = itsDisplayDPI;
		if (itsDisplayRaster != null) {
			dpi = itsDisplayRaster.getDPI();
		}
		double image_dpi;
		image_dpi = 0.0;
		if (itsRaster != null) {
			image_dpi = itsRaster.getDPI();
		}
		else if (itsGraphic != null) {
			image_dpi = itsGraphic.getDPI();
		}
		if (	(dpi <= 0.0)
			||	(image_dpi <= 0.0)
		) {
			return 1.0;
		}
		return dpi/image_dpi;
	}

	/**
	 * Zooms so the image fills the display width, height, or both; with both, the smaller zoom
	 * wins so the whole image shows. Without a display raster, an image or a usable zoom, the
	 * request is pended.
	 */
	public synchronized
	void fit(
		boolean fit_w,
		boolean fit_h
	) {
		// Clear any pending fit.
		itsPendingFitW = false;
		itsPendingFitH = false;
		if (	!fit_w
			&&	!fit_h
		) {
			return;
		}

		// Locals.
		double zoom_w;
		double zoom_h;
		double zoom_scale;
		itsPendingZoom = 0.0;

		// Without a display raster the fit must wait.
		if (itsDisplayRaster == null) {
			itsPendingFitW = fit_w;
			itsPendingFitH = fit_h;
			itsLastFitW = false;
			itsLastFitH = false;
			return;
		}

		// Compute the zoom from display and image dimensions.
		int w,h;
		w = itsDisplayRaster.getWidth();
		h = itsDisplayRaster.getHeight();
		int image_w;
		image_w = -1;
		int image_h;
		image_h = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			image_w = itsRaster.getWidth();
			image_h = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			image_w = itsGraphic.getWidth();
			image_h = itsGraphic.getHeight();
		}
		if (	(image_w <= 0) || (image_h <= 0)
			||	(w <= 0) || (h <= 0)
		) {
			// Pend fit.
			itsPendingFitW = fit_w;
			itsPendingFitH = fit_h;
			itsLastFitW = false;
			itsLastFitH = false;
			return;
		}
		// The image extent is corrected to square pixels: aspect 0.5 doubles the height, aspect 2
		// doubles the width.
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			image_h = (int)(((double)image_h)/image_ar);
		}
		else if (image_ar > 1) {
			image_w = (int)(((double)image_w)*image_ar);
		}
		switch(itsTransform.getCoarseRotation()) {
		case 90:
		case 270:
			int tmp;
			tmp = image_w;
			image_w = image_h;
			image_h = tmp;
			break;
		default:
			break;
		}
		zoom_scale = 0.0;
		// Example: display 800 by 600 and image 1600 by 900 give 50 for width and about 66.7 for
		// height, so fitting both chooses 50.
		if (fit_w) {
			zoom_w = (100.0*w)/image_w;
			zoom_scale = zoom_w;
		}
		if (fit_h) {
			zoom_h = (100.0*h)/image_h;
			if (	(zoom_scale <= 0)
				||	(zoom_h < zoom_scale)
			) {
				zoom_scale = zoom_h;
			}
		}
		if (zoom_scale > 0) {
			// The pan is reset and a snapshot saved; getFitW, getFitH and doSetDisplayRaster treat
			// the fit as active while the transform still matches it.
			itsTransform.setPan(0,0);
			itsTransform.setZoom(zoom_scale);
			itsLastFitW = fit_w;
			itsLastFitH = fit_h;
			if (itsLastFitXform == null) {
				itsLastFitXform = new StdFISTrasterTransform(
					itsTransform
				);
				ref(itsLastFitXform);
			}
			else {
				itsLastFitXform.loadFrom(itsTransform);
			}
		}
		else {
			// Pend fit.
			itsPendingFitW = fit_w;
			itsPendingFitH = fit_h;
			itsLastFitW = false;
			itsLastFitH = false;
			return;
		}
	}

	/**
	 * Records a fit to apply later and cancels any active one.
	 */
	public synchronized
	void pendFit(
		boolean fit_w,
		boolean fit_h
	) {
		itsPendingFitW = fit_w;
		itsPendingFitH = fit_h;
		itsLastFitW = false;
		itsLastFitH = false;
	}

	/**
	 * A later pan or zoom makes the transform differ from the snapshot, so this reports false.
	 */
	public synchronized
	boolean getFitW()
	{
		if (	itsLastFitW
			&&	itsTransform.equivalentTo(
					itsLastFitXform,false
			)) {
			return true;
		}
		return false;
	}

	public synchronized
	boolean getFitH()
	{
		if (	itsLastFitH
			&&	itsTransform.equivalentTo(
					itsLastFitXform,false
			)) {
			return true;
		}
		return false;
	}

	/**
	 * Clears any pending zoom, resets the pan and applies the percent scaled by getZoomScale;
	 * getZoom divides it back out.
	 */
	public synchronized
	void zoom(double percent)
	{
		itsPendingZoom = 0.0;
		itsTransform.setPan(0,0);
		itsTransform.setZoom(percent*getZoomScale());
	}

	public synchronized
	void pendZoom(double percent)
	{
		itsPendingZoom = percent;
		itsLastFitW = false;
		itsLastFitH = false;
	}

	public synchronized
	double getZoom()
	{
		return itsTransform.getZoomPercent()/getZoomScale();
	}

	/**
	 * Pans only along axes where the zoomed image is larger than the display; a requested
	 * alignment equal to the display alignment leaves that axis at zero pan.
	 */
	public synchronized
	void align(int align)
	{
		// Pans so the image sits at the requested alignment, relative to the display alignment.

		// Clear any pending align.
		itsPendingAlign = 0;
		if (align <= 0) {
			return;
		}

		// Locals.
		int align_xpan;
		int align_ypan;
		int xpan;
		int ypan;
		int dx, dy;

		// Without a display raster the align must wait.
		if (itsDisplayRaster == null) {
			itsPendingAlign = align;
			return;
		}

		// Compute the pan from display and image dimensions.
		int w,h;
		w = itsDisplayRaster.getWidth();
		h = itsDisplayRaster.getHeight();
		int image_w;
		image_w = -1;
		int image_h;
		image_h = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			image_w = itsRaster.getWidth();
			image_h = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			image_w = itsGraphic.getWidth();
			image_h = itsGraphic.getHeight();
		}
		if (	(image_w <= 0) || (image_h <= 0)
			||	(w <= 0) || (h <= 0)
		) {
			// Pend align.
			itsPendingAlign = align;
			return;
		}
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			image_h = (int)(((double)image_h)/image_ar);
		}
		else if (image_ar > 1) {
			image_w = (int)(((double)image_w)*image_ar);
		}
		switch(itsTransform.getCoarseRotation()) {
		case 90:
		case 270:
			int tmp;
			tmp = image_w;
			image_w = image_h;
			image_h = tmp;
			break;
		default:
			break;
		}
		// The displayed extent is rounded up: image 1000 at increment 32768 gives 2000 display
		// pixels.
		int zoom;
		zoom = itsTransform.getZoomIncr();
		int zw,zh;
		zw = (image_w<<16) + (zoom-1);
		zw = zw/zoom;
		zh = (image_h<<16) + (zoom-1);
		zh = zh/zoom;
		align_xpan = 0;
		align_ypan = 0;
		// Example: 2000 on an 800-wide display leaves 1200 to pan, half rounded up is 600; asking
		// for 1 while the display alignment is 5 pans by 600.
		xpan = zw - w;
		if (xpan > 0) {
			dx = (xpan + 1)/2;
			switch(align) {
			case 1:
			case 4:
			case 7:
				switch(itsAlign) {
				case 2:
				case 5:
				case 8:
					align_xpan = dx;
					break;
				case 3:
				case 6:
				case 9:
					align_xpan = xpan;
					break;
				default:
					break;
				}
				break;
			case 2:
			case 5:
			case 8:
				switch(itsAlign) {
				case 1:
				case 4:
				case 7:
					align_xpan = -dx;
					break;
				case 3:
				case 6:
				case 9:
					align_xpan = dx;
					break;
				default:
					break;
				}
				break;
			case 3:
			case 6:
			case 9:
				switch(itsAlign) {
				case 1:
				case 4:
				case 7:
					align_xpan = -xpan;
					break;
				case 2:
				case 5:
				case 8:
					align_xpan = -dx;
					break;
				default:
					break;
				}
				break;
			default:
				break;
				}
		}
		ypan = zh - h;
		if (ypan > 0) {
			dy = (ypan + 1)/2;
			switch(align) {
			case 1:
			case 2:
			case 3:
				switch(itsAlign) {
				case 4:
				case 5:
				case 6:
					align_ypan = dy;
					break;
				case 7:
				case 8:
				case 9:
					align_ypan = ypan;
					break;
				default:
					break;
				}
				break;
			case 4:
			case 5:
			case 6:
				switch(itsAlign) {
				case 1:
				case 2:
				case 3:
					align_ypan = -dy;
					break;
				case 7:
				case 8:
				case 9:
					align_ypan = dy;
					break;
				default:
					break;
				}
				break;
			case 7:
			case 8:
			case 9:
				switch(itsAlign) {
				case 1:
				case 2:
				case 3:
					align_ypan = -ypan;
					break;
				case 4:
				case 5:
				case 6:
					align_ypan = -dy;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// The snapshot lets getActiveAlign tell whether this alignment is still in force.
		itsTransform.setPan(align_xpan,align_ypan);
		itsMRalign = align;
		if (itsMRalignXform == null) {
			itsMRalignXform = new StdFISTrasterTransform(
				itsTransform
			);
			ref(itsMRalignXform);
		}
		else {
			itsMRalignXform.loadFrom(itsTransform);
		}
	}

	/**
	 * Only stores the alignment; unlike pendFit and pendZoom it leaves fit state alone.
	 */
	public synchronized
	void pendAlign(int align)
	{
		itsPendingAlign = align;
	}

	/**
	 * Returns zero when an alignment is pending, none was made, or the transform has moved since
	 * the last align.
	 */
	public synchronized
	int getActiveAlign()
	{
		if (	(itsPendingAlign != 0)
			||	(itsMRalign <= 0)
			||	!itsTransform.equivalentTo(
					itsMRalignXform,true
			)) {
			return 0;
		}
		return itsMRalign;
	}

	/**
	 * Zooms and pans so an image-space rectangle fills the display; empty rectangles are ignored
	 * and all pending view requests are cancelled.
	 */
	public synchronized
	void fitImageRect(
		int x,
		int y,
		int w,
		int h
	) {
		if (	(w <= 0)
			||	(h <= 0)
		) {
			return;
		}

		// Clear anything pending.
		itsPendingFitW = false;
		itsPendingFitH = false;
		itsPendingZoom = 0.0;
		itsPendingAlign = 0;
		//
		// Locals.
		double zoom;
		//
		// Nothing to do without a display raster.
		if (itsDisplayRaster == null) {
			return;
		}

		// Compute the view from display and image dimensions.
		int w_d,h_d;
		w_d = itsDisplayRaster.getWidth();
		h_d = itsDisplayRaster.getHeight();
		int xoffset;
		xoffset = 0;
		int yoffset;
		yoffset = 0;
		int w_i;
		w_i = -1;
		int h_i;
		h_i = -1;
		double image_ar;
		image_ar = -1;
		if (itsRaster != null) {
			w_i = itsRaster.getWidth();
			h_i = itsRaster.getHeight();
			image_ar = itsRaster.getPixelAspectRatio();
		}
		else if (itsGraphic != null) {
			xoffset = itsGraphic.getX();
			yoffset = itsGraphic.getY();
			w_i = itsGraphic.getWidth();
			h_i = itsGraphic.getHeight();
		}
		if (	(w_i <= 0) || (h_i <= 0)
			||	(w_d <= 0) || (h_d <= 0)
		) {
			return;
		}

		// Adjust image coordinate for image orientation.
		if (itsTransform.getFlipH()) {
			x = w_i - (x - xoffset) - w;
			x += xoffset;
		}
		if (itsTransform.getFlipV()) {
			y = h_i - (y - yoffset) - h;
			y += yoffset;
		}

		// Correct for the pixel aspect ratio.
		if (image_ar <= 0) {
			;
		}
		else if (image_ar < 1) {
			h = (int)(((double)h)/image_ar);
			h_i = (int)(((double)h_i)/image_ar);
			y = (int)(((double)y)/image_ar);
		}
		else if (image_ar > 1) {
			w = (int)(((double)w)*image_ar);
			w_i = (int)(((double)w_i)*image_ar);
			x = (int)(((double)x)*image_ar);
		}

		// Eliminate coarse rotation while keeping in image coordinate space.
		int tmp;
		switch(itsTransform.getCoarseRotation()) {
		case 90:
			tmp = x - xoffset;
			x = h_i - (y - yoffset);
				// <-- Flip and rotate coordinate.
			x += xoffset;
			x -= h;
				// <-- Position relative to upper-left corner.
			y = tmp;
				// <-- Rotate coordinate.
			y += yoffset;
			tmp = w;
				// <-- Do extents rotation.
			w = h;
			h = tmp;
			tmp = w_i;
			w_i = h_i;
			h_i = tmp;
			break;
		case 180:
			x = w_i - (x - xoffset);
				// <-- Flip and rotate coordinate.
			x += xoffset;
			x -= w;
				// <-- Position relative to upper-left corner.
			y = h_i - (y - yoffset);
				// <-- Flip and rotate coordinate.
			y += yoffset;
			y -= h;
				// <-- Position relative to upper-left corner.
			break;
		case 270:
			tmp = x - xoffset;
			x = y - yoffset;
				// <-- Rotate coordinate.
			x += xoffset;
			y = w_i - (tmp);
				// <-- Flip and rotate coordinate.
			y += yoffset;
			y -= w;
				// <-- Position relative to upper-left corner.
			tmp = w;
				// <-- Do extents rotation.
			w = h;
			h = tmp;
			tmp = w_i;
			w_i = h_i;
			h_i = tmp;
			break;
		default:
			break;
		}

		// Get zoom.
		zoom = 0.0;
		double zoom2;
		// Example: display 800 by 600 and rectangle 200 by 100 give 400 and 600; the smaller, 400,
		// keeps the whole rectangle visible.
		zoom2 = (100.0*w_d)/w;
		zoom = zoom2;
		zoom2 = (100.0*h_d)/h;
		if (	(zoom <= 0)
			||	(zoom2 < zoom)
		) {
			zoom = zoom2;
		}

		// Adjust pan for align and final transform.
		if (zoom > 0) {
			itsTransform.setZoom(zoom);
			zoom = itsTransform.getZoomPercent();	// <-- Use the zoom actually applied.
			// Old pan limits from the previous zoom are cleared before the new pan is set;
			// generateDisplay recomputes them through adjustTransformRanges.
			itsTransform.clearPanRange();
			int xalign;
			xalign = 0;
			int xext;
			xext = 0;
			switch(itsAlign) {
			case 2:
			case 5:
			case 8:
				xalign = w_i/2;
				xext = w/2;
				break;
			case 3:
			case 6:
			case 9:
				xalign = w_i;
				xext = w;
				break;
			default:
				break;
			}
			int yalign;
			yalign = 0;
			int yext;
			yext = 0;
			switch(itsAlign) {
			case 4:
			case 5:
			case 6:
				yalign = h_i/2;
				yext = h/2;
				break;
			case 7:
			case 8:
			case 9:
				yalign = h_i;
				yext = h;
				break;
			default:
					break;
			}
			// For alignment 5 the pan is the offset of the rectangle centre from the image centre,
			// scaled to display pixels: image 1000, rectangle at 200 width 100, zoom 400 gives
			// (500 minus 250) times 4, which is 1000.
			itsTransform.setPan(
				(int)((xoffset + xalign - (x + xext))*zoom/100.0),
				(int)((yoffset + yalign - (y + yext))*zoom/100.0)
			);
		}
	}

	/**
	 * Maps the image point to display coordinates and pans by its distance from the display
	 * centre; nothing happens if the point cannot be mapped.
	 */
	public synchronized
	void centerImagePoint(int x, int y)
	{
		if (itsDisplayRaster == null) {
			return;
		}
		int ab[];
		ab = new int[2];
		int wd,hd;
		wd = itsDisplayRaster.getWidth();
		hd = itsDisplayRaster.getHeight();
		if (image2disp(x,y,ab)) {
			itsTransform.pan(
				wd/2 - ab[0],
				hd/2 - ab[1]
			);
		}
	}

	/**
	 * Image-space rectangle currently covered by the whole display, or null without a display
	 * raster or image.
	 */
	public synchronized
	int[] getImageRect()
	{
		if (itsDisplayRaster != null) {
			return disp2image(
				0,0,
				itsDisplayRaster.getWidth(),
				itsDisplayRaster.getHeight()
			);
		}
		return null;
	}

	/**
	 * Selections are dumped on every call, even when the mode is unchanged.
	 */
	public synchronized
	void setDragZoomMode(boolean mode)
	{
		boolean did_anything;
		did_anything = false;
		if (mode != itsDragZoomMode) {
			itsDragZoomMode = mode;
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setDragRectMode(
					itsDragZoomMode
				);
			}
			did_anything = true;
		}
		if (clickDragChanged()) {
			did_anything = true;
		}
		dumpSelections(did_anything);
	}

	public synchronized
	boolean getDragZoomMode()
	{
		// Drag zoom reports false while a UI selection is active, even if the mode is set.
		if (	!itsDragZoomMode
			||	(itsUiSelection != null)
		) {
			return false;
		}
		return true;
	}

	public synchronized
	void setClickZoomMode(boolean mode)
	{
		boolean did_anything;
		did_anything = false;
		if (mode != itsClickZoomMode) {
			itsClickZoomMode = mode;
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setClickZoomMode(
					itsClickZoomMode
				);
			}
			did_anything = true;
		}
		if (clickDragChanged()) {
			did_anything = true;
		}
		if (did_anything) {
			incRevision();
		}
	}

	public synchronized
	boolean getClickZoomMode()
	{
		return itsClickZoomMode;
	}

	public synchronized
	void setClickZoomScale(double scale)
	{
		itsClickZoomScale = scale;
		if (itsUiRasterDisplay != null) {
			itsUiRasterDisplay.setClickZoomScale(
				itsClickZoomScale
			);
		}
	}

	public synchronized
	double getClickZoomScale()
	{
		return itsClickZoomScale;
	}

	public synchronized
	boolean getPanMode()
	{
		// Pan mode is the absence of drag zoom and UI selection, so setting it turns drag zoom off
		// whatever value is passed.
		if (	itsDragZoomMode
			||	(itsUiSelection != null)
		) {
			return false;
		}
		return true;
	}

	public synchronized
	void setPanMode(boolean mode)
	{
		setDragZoomMode(false);
	}

	public synchronized
	void setDefaultSelectionRGB(int color)
	{
		itsDefaultSelectionRGB = color;
	}

	public synchronized
	FISTselection getUiSelection()
	{
		return itsUiSelection;
	}

	/**
	 * Installs the UI and client selections; the UI selection gets this client as its reference,
	 * the client selection is monitored and given the current rotation and zoom.
	 */
	public synchronized
	void setSelections(FISTselection utsel, FISTselection clsel)
	{
		boolean did_anything;
		did_anything = false;
		if (utsel != itsUiSelection) {
			if (itsUiSelection != null) {
				itsUiSelection.setRef(null);
			}
			itsUiSelection = utsel;
			if (itsUiRasterDisplay != null) {
				int selmode;
				selmode = 0;
				if (itsUiSelection != null) {
					selmode = itsUiSelection.getSelectMode();
				}
				itsUiRasterDisplay.setSelectMode(selmode);
				// Click watching stays on while any of the UI selection, click position or popup
				// menu needs it.
				itsUiRasterDisplay.setWatchMouseClicks(
					((itsUiSelection != null)
					||	(itsImageMouseClickPos != null)
					||	(itsPopupMenu != null))
				);
			}
			if (itsUiSelection != null) {
				itsUiSelection.setRef(this);
			}
			did_anything = true;
		}
		if (clsel != itsClientSelection) {
			unmonitor(itsClientSelection);
			deref(itsClientSelection);
			itsClientSelection = clsel;
			ref(itsClientSelection);
			monitor(itsClientSelection);
			if (itsClientSelection != null) {
				itsClientSelection.setRotation(
					itsTransform.getCoarseRotation()
				);
				itsClientSelection.setZoom(
					itsTransform.getZoomPercent()
				);
			}
		}
		if (clickDragChanged()) {
			did_anything = true;
		}
		if (doSelection()) {
			generateDisplay();
		}
		else if (did_anything) {
			incRevision();
		}
	}

	public synchronized
	FISTposition getImageCursorPosition()
	{
		// Created on first request and kept afterwards, so the display keeps reporting cursor
		// moves from then on.
		if (itsImageCursorPos == null) {
			itsImageCursorPos = new FISTposition();
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setWatchCursorPos(true);
			}
		}
		return itsImageCursorPos;
	}

	public synchronized
	FISTposition getImageMouseClickPosition()
	{
		if (itsImageMouseClickPos == null) {
			itsImageMouseClickPos = new FISTposition();
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setWatchMouseClicks(true);
			}
		}
		return itsImageMouseClickPos;
	}

	public synchronized
	void setPopup(FISTmenu popup)
	{
		itsPopupMenu = popup;
		if (itsUiRasterDisplay != null) {
			itsUiRasterDisplay.setWatchMouseClicks(
				((itsUiSelection != null)
				||	(itsImageMouseClickPos != null)
				||	(itsPopupMenu != null))
			);
		}
	}

	public synchronized
	void setSharedFonts(SharedFISTfonts fonts)
	{
		itsSharedFonts = fonts;
	}

	public synchronized
	SharedFISTfonts getSharedFonts()
	{
		return itsSharedFonts;
	}

	/**
	 * Example: a maximum of 800% with a zoom scale of 0.32 limits the transform to 256.
	 */
	private
	void redoZoomRange()
	{
		if (itsTransform == null) {
			return;
		}
		double min_zoom;
		min_zoom = 1.0;
		double max_zoom;
		max_zoom = 1600.0;
		if (itsMinZoom > 0) {
			min_zoom = itsMinZoom*getZoomScale();
		}
		if (itsMaxZoom > 0) {
			max_zoom = itsMaxZoom*getZoomScale();
		}
		itsTransform.setZoomRange(min_zoom,max_zoom);
	}

	public synchronized
	void setMinZoom(double zoom_percent)
	{
		itsMinZoom = zoom_percent;
		redoZoomRange();
	}

	public synchronized
	void setMaxZoom(double zoom_percent)
	{
		itsMaxZoom = zoom_percent;
		redoZoomRange();
	}

	public synchronized
	int getAlign()
	{
		return itsAlign;
	}

	public synchronized
	void setAlign(int align)
	{
		// Alignment changes every mapping and pan range, so the hook runs and the display is
		// regenerated.
		if (align != itsAlign) {
			itsAlign = align;
			transformRevised();
			generateDisplay();
			incRevision();
		}
	}

	public synchronized
	int getClearRGB()
	{
		return itsClearRGB;
	}

	public synchronized
	void setClearRGB(int rgb)
	{
		// Only the UI display is updated here; engineIdleProc reads this value when it next builds
		// a display raster.
		if (rgb != itsClearRGB) {
			itsClearRGB = rgb;
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setClearColor(itsClearRGB);
			}
		}
	}

	public synchronized
	boolean getReverseArrowKeys()
	{
		return itsReverseArrowKeys;
	}

	public synchronized
	void setReverseArrowKeys(boolean reverse)
	{
		if (reverse != itsReverseArrowKeys) {
			itsReverseArrowKeys = reverse;
			if (itsUiRasterDisplay != null) {
				itsUiRasterDisplay.setReverseArrowKeys(
					itsReverseArrowKeys
				);
			}
		}
	}

	public synchronized
	boolean getBitmap()
	{
		return itsBitmap;
	}

	public synchronized
	void setBitmap(boolean bitmap)
	{
		// Format flags take effect through a new display raster, so the raster is rebuilt at the
		// current size.
		if (bitmap != itsBitmap) {
			itsBitmap = bitmap;
			redoDisplay();
			incRevision();
		}
	}

	public synchronized
	boolean getGrayscale()
	{
		return itsGrayscale;
	}

	public synchronized
	void setGrayscale(boolean grayscale)
	{
		if (grayscale != itsGrayscale) {
			itsGrayscale = grayscale;
			redoDisplay();
			incRevision();
		}
	}

	public synchronized
	boolean getRGB16()
	{
		return itsRGB16;
	}

	public synchronized
	void setRGB16(boolean rgb16)
	{
		if (rgb16 != itsRGB16) {
			itsRGB16 = rgb16;
			redoDisplay();
			incRevision();
		}
	}

	public synchronized
	boolean getRGB565()
	{
		return itsRGB565;
	}

	public synchronized
	void setRGB565(boolean rgb565)
	{
		if (rgb565 != itsRGB565) {
			itsRGB565 = rgb565;
			redoDisplay();
			incRevision();
		}
	}

	public synchronized
	boolean getLowQualityMagnification()
	{
		return itsLowQualityMagnification;
	}

	public synchronized
	void setLowQualityMagnification(boolean lowq)
	{
		// Quality flags only take effect on the next generateDisplay; no render is started here.
		if (lowq != itsLowQualityMagnification) {
			itsLowQualityMagnification = lowq;
			incRevision();
		}
	}

	public synchronized
	boolean getInteractiveQuality()
	{
		return itsInteractiveQuality;
	}

	public synchronized
	void setInteractiveQuality(boolean iqual)
	{
		if (iqual != itsInteractiveQuality) {
			itsInteractiveQuality = iqual;
			incRevision();
		}
	}

	public synchronized
	boolean getHideRasters()
	{
		return itsHideRasters;
	}

	public synchronized
	void setHideRasters(boolean hide)
	{
		if (hide != itsHideRasters) {
			itsHideRasters = hide;
			generateDisplay();
			incRevision();
		}
	}

	public synchronized
	void setDisplayEngine(DisplayFISTengine e)
	{
		// Dimensions queued while no engine was set are handed to the new engine's idle callback.
		if (e == itsDisplayEngine) {
			return;
		}
		if (itsDisplayEngine != null) {
			deref(itsDisplayEngine);
		}
		itsDisplayEngine = e;
		ref(itsDisplayEngine);
		if (	(itsDisplayEngine != null)
			&&	(itsPendingEngineWH != null)
		) {
			int wh[];
			wh = itsPendingEngineWH;
			itsPendingEngineWH = null;
			itsDisplayEngine.setIdle(this,wh);
		}
	}

	public synchronized
	DisplayFISTengine getDisplayEngine()
	{
		return itsDisplayEngine;
	}

	public synchronized
	void setDisplayRaster(FISTraster r)
	{
		doSetDisplayRaster(r);
	}

	/**
	 * Detaches the old display from controller, raster and writer, then pushes every display-side
	 * setting to the new one and reads its resolution and pixel aspect.
	 */
	public synchronized
	void setUiRasterDisplay(FISTuiRasterDisplay uid)
	{
		if (uid == itsUiRasterDisplay) {
			return;
		}
		FISTuiRasterDisplay uid_curr;
		uid_curr = itsUiRasterDisplay;
		// Detach the current display.
		if (itsUiRasterDisplay != null) {
			itsUiRasterDisplay.setDisplayController(null);
			itsUiRasterDisplay.setRaster(null);
			itsUiRasterDisplay.setTransformWriter(null);
		}
		// Attach and configure the new display.
		itsUiRasterDisplay = uid;
		if (itsUiRasterDisplay != null) {
			itsUiRasterDisplay.setDisplayController(this);
			itsUiRasterDisplay.setRaster(itsDisplayRaster);
			// The display gets a DisplayClientXformWriter built on this client instead of the
			// transform itself.
			itsUiRasterDisplay.setTransformWriter(
				new DisplayClientXformWriter(this)
			);
			itsUiRasterDisplay.setClearColor(itsClearRGB);
			itsUiRasterDisplay.setReverseArrowKeys(
				itsReverseArrowKeys
			);
			itsUiRasterDisplay.setDragRectMode(itsDragZoomMode);
			itsUiRasterDisplay.setClickZoomMode(itsClickZoomMode);
			itsUiRasterDisplay.setClickZoomScale(
				itsClickZoomScale
			);
			int selmode;
			selmode = 0;
			if (itsUiSelection != null) {
				selmode = itsUiSelection.getSelectMode();
			}
			itsUiRasterDisplay.setSelectMode(selmode);
			itsUiRasterDisplay.setWatchCursorPos(
				(itsImageCursorPos != null)
			);
			itsUiRasterDisplay.setWatchMouseClicks(
				((itsUiSelection != null)
				||	(itsImageMouseClickPos != null)
				||	(itsPopupMenu != null))
			);
			// Display resolution and aspect are taken from the display here; engineIdleProc uses
			// them for new rasters.
			itsDisplayDPI = itsUiRasterDisplay.getDisplayDPI();
			itsDisplayPixelAspectRatio =
				itsUiRasterDisplay.getDisplayPixelAspectRatio();
		}
		else {
			itsDisplayDPI = 0.0;
			itsDisplayPixelAspectRatio = 1.0;
		}
		uiRasterDisplaySet(uid_curr,itsUiRasterDisplay);
	}

	public synchronized
	double getDisplayDPI()
	{
		return itsDisplayDPI;
	}

	public synchronized
	double getDisplayPixelAspectRatio()
	{
		return itsDisplayPixelAspectRatio;
	}

	/**
	 * Adds a screen graphic at an optional position for a duration in milliseconds; a negative
	 * duration makes it permanent, and zero expires it on the next recompose.
	 */
	public synchronized
	void addScreen(
		FISTgraphic gr,
		FISTposition pos,
		int duration
	)
	{
		if (gr == null) {
			return;
		}
		if (itsScreens == null) {
			itsScreens = new Vector();
		}
		DisplayFISTclientScreen cs;
		cs = new DisplayFISTclientScreen();
		cs.gr = gr;
		cs.pos = pos;
		if (duration >= 0) {
			cs.kill_time = System.currentTimeMillis() + duration;
		}
		else {
			cs.kill_time = 0;
		}
		ref(cs.gr);
		ref(cs.pos);
		itsScreens.addElement(cs);
		doScreen();
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// Cleanup
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	protected
	void localDestroy()
	{
		// Nulls every field before the base class cleanup; with the transform null, the display
		// methods return at once.
		itsTransform = null;
		itsSharedFonts = null;
		itsDisplayEngine = null;
		itsPendingEngineWH = null;
		itsDisplayRaster = null;
		itsUiRasterDisplay = null;
		itsRaster = null;
		itsGraphic = null;
		if (itsLayerFilters != null) {
			itsLayerFilters.clear();
			itsLayerFilters = null;
		}
		itsImageMap = null;
		itsFixedOverlay = null;
		itsOverlay = null;
		itsDisplayMap = null;
		itsRef = null;
		if (itsScreens != null) {
			itsScreens.removeAllElements();
			itsScreens = null;
		}
		itsScreen = null;
		itsScreenTimer = null;
		itsLastFitXform = null;
		itsMRalignXform = null;
		itsUiSelection = null;
		itsClientSelection = null;
		itsSelectionGraphic = null;
		itsImageCursorPos = null;
		itsImageMouseClickPos = null;
		itsPopupMenu = null;
		super.localDestroy();
	}
}
