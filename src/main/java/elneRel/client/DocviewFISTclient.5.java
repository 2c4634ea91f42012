package elneRel.client;
import elneRel.FISTmatrixUtils;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocLinkUtils;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocResourceUtils;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*	Simple document viewer client.
*	Shows the images, pictures and pages of its documents in a display
*	client, with an optional {@link FISTuiList} of items to pick from.
*/
public class DocviewFISTclient extends BaseFISTclient
implements FISTuiListController, FISTdocSpecFinisher
{

	private boolean itsRGB565;
	private boolean itsShowWarningErrors = false;
	private boolean itsAutoDisplay = false;
	private boolean itsDefaultFitW = true;
	private boolean itsDefaultFitH = true;
	private double itsDefaultZoom = 0;
	private int itsDefaultAlign = 5;

	private FISTuiList itsUiList = null;
	private double itsListDPI = 0;
	private double itsListPixelAspectRatio = 1.0;

	private Vector itsDocs = new Vector();
	private IntFISTvector itsDocStates = new IntFISTvector();

	private Hashtable itsRefViews = new Hashtable();
	private boolean itsAnnotsHidden = false;
	
	
	/**
	*	Get the item/marker before the given one.
	*/
	protected DocviewFISTclientMarker getPrev(DocviewFISTclientMarker marker)
	{

		//find first match in same item before in file
		DocviewFISTclientMarker match = null;
		FISTuiListItem item = findMarkerItem(marker);
		if (item != null)
		{
			Vector markers = getItemMarkers(item);
			if (markers != null)
			{
				int n = markers.indexOf(marker);
				// Markers in the same group as the given one are skipped. If the item holds only
				// this group, match falls back to the item's last marker and is kept when no other
				// visible item has markers.
				while (--n >= 0)
				{
					DocviewFISTclientMarker lastmarker =
						(DocviewFISTclientMarker)markers.elementAt(n);
					if (!sameGroup(lastmarker, marker))
						return lastmarker;
				}
				match = (DocviewFISTclientMarker)markers.lastElement();
			}
		}

		//find previous item
		//find last marker in item to left
		if (itsUiList != null)
		{
			FISTuiListItem[] visibleItems = itsUiList.getVisibleItems(true);
			if (visibleItems != null)
			{
				//find start item, for wrap around
				int firstn = visibleItems.length - 1;
				int n;
				for (n = 0; n < visibleItems.length; n++)
					if (visibleItems[n] == item)
					{
						firstn = n;
						break;
					}

				// Check the one before item first.  
				// (This wraps so we get to the last item as the previous)
				n = firstn;
				Vector markers;
				DocviewFISTclientMarker lastmarker;
				// The walk wraps around and stops on coming back to firstn, so firstn itself is
				// never checked here; that case is covered by the same-item fallback above.
				while (true)
				{
					if (--n < 0)
						n = visibleItems.length - 1;
					if (n == firstn)
						break;

					markers = getItemMarkers(visibleItems[n]);
					if (markers != null)
					{
						lastmarker = (DocviewFISTclientMarker)markers.lastElement();
						match = lastmarker;
						break;
					}
				}
			}
		}

		return match;
	}

	/**
	*	Get the item/marker after the given one.
	*/
	protected DocviewFISTclientMarker getNext(DocviewFISTclientMarker marker)
	{

		//find follow in same item after in file
		DocviewFISTclientMarker match = null;
		FISTuiListItem item = findMarkerItem(marker);
		if (item != null)
		{
			Vector markers = getItemMarkers(item);
			if (markers != null)
			{
				int n = markers.indexOf(marker);
				while (++n < markers.size())
				{
					DocviewFISTclientMarker nextmarker =
						(DocviewFISTclientMarker)markers.elementAt(n);
					if (!sameGroup(nextmarker, marker))
						return nextmarker;
				}
				match = (DocviewFISTclientMarker)markers.firstElement();
			}
		}

		//find next item
		//find first marker in item to right
		if (itsUiList != null)
		{
			FISTuiListItem[] visibleItems = itsUiList.getVisibleItems(true);
			if (visibleItems != null)
			{
				//find start item, for wrap around
				int firstn = 0;
				int n;
				for (n = 0; n < visibleItems.length; n++)
					if (visibleItems[n] == item)
					{
						firstn = n;
						break;
					}

				// Check the item after item first.
				// (This wraps so we get to the first item as the next)
				n = firstn;
				Vector markers;
				DocviewFISTclientMarker nextmarker;
				while (true)
				{
					if (++n >= visibleItems.length)
						n = 0;
					if (n == firstn)
						break;

					markers = getItemMarkers(visibleItems[n]);
					if (markers != null)
					{
						nextmarker = (DocviewFISTclientMarker)markers.firstElement();
						match = nextmarker;
						break;
					}
				}
			}
		}

		return match;
	}

	/**
	*	Redraw one of the references.
	*	@param ref is the reference to draw.
	*	@param saveOld if true, save the state of the existing display first.
	*/
	// Does not check it it is the current or not, caller may want to.
	protected void displayRef(Object ref, boolean saveOld)
	{

		DisplayFISTclient cdisplay = getDisplayClient();
		if (cdisplay != null)
		{
			if (saveOld)
				saveExisting(cdisplay);
			FISTrasterTransform xform = getRefXform(ref);

			// With no saved transform, the fit, zoom and align defaults are pended on the display,
			// and only a stored rotation of zero or more is applied.
			if (xform == null)
			{	//no saved on, get defaults, using specified rotation
				cdisplay.pendFit(itsDefaultFitW, itsDefaultFitH);
				cdisplay.pendZoom(itsDefaultZoom);
				cdisplay.pendAlign(itsDefaultAlign);

				StdFISTrasterTransform testXform = new StdFISTrasterTransform();
				int testRot = getRefRot(ref);
				if (testRot >= 0)
					testXform.setCoarseRotation(testRot);
				xform = testXform;
			}

			int[] rect = getRefActiveImageRect(ref);
			FISTgraphic markersG = getRefMarkersGraphic(ref);

			Vector annots = null;
			Hashtable iconposes = null;
			if (!itsAnnotsHidden)
			{
				annots = getRefAnnots(ref);
				iconposes = getRefIconPoses(ref);
			}

			boolean gotref = false;
			if (ref instanceof FISTdocImage)
			{
				displayTo(cdisplay, ((FISTdocImage)ref).getImageRaster(),
										xform, (FISTdocImage)ref,
										markersG,
										annots, iconposes);
				gotref = true;
			}
			else if (ref instanceof FISTdocPicture)
			{
				displayTo(cdisplay, ((FISTdocPicture)ref).getPictureGraphic(),
										xform, (FISTdocPicture)ref,
										markersG,
										annots, iconposes);
				gotref = true;
			}
			else if (ref instanceof FISTdocViewPage)
			{
				FISTgraphic g = getPageGraphic((FISTdocViewPage)ref);
				if (g != null)
				{
					displayTo(cdisplay, g, xform, (FISTdocViewPage)ref,
										markersG,
										annots, iconposes);
					gotref = true;
				}
				else
					cdisplay.clearDisplay();
			}
			else
				cdisplay.clearDisplay();

			// The active rectangle is fitted after the new content is set, so it acts on the ref
			// just displayed.
			if (rect != null)
				cdisplay.fitImageRect(rect[0], rect[1], rect[2], rect[3]);
			cdisplay.setLayerFilters(getRefLayerFilters(ref));

			DocviewFISTclientRefView rview = getRefView(ref);
			if (gotref)
			{
				boolean invert = false;
				int brightness = 0;
				int contrast = 0;
				if (rview != null)
				{
					invert = rview.invert;
					brightness = rview.brightness;
					contrast = rview.contrast;
				}

				StdFISTrasterMap stdmap = null;
				boolean notyetset = false;
				FISTrasterMap map = cdisplay.getImageMap();
				// An existing display map is reused and changed in place; a new map is made only
				// when some of the invert, brightness or contrast values differ from neutral, and
				// only a map made here is set on the display.
				if (map != null)
				{	//use existing map
					if (map instanceof StdFISTrasterMap)
						stdmap = (StdFISTrasterMap)map;
				}
				else if (invert || brightness != 0 || contrast != 0)
				{	//set up map
					stdmap = new StdFISTrasterMap();
					notyetset = true;
				}

				if (stdmap != null)
				{
					stdmap.setAll(invert, brightness, contrast);
					if (notyetset)
						cdisplay.setImageMap(stdmap);
				}
			}

			if (rview != null)
				rview.displayed = true;
		}
	}

	/**
	*	Make (another) ref the display, clearing the last one to make room for the new one.
	*/
	protected void displayItem(FISTuiListItem item)
	{

		if (item == null)
		{
			clearDisplay(true);
			incRevision();
			return;
		}

		Object ref = item.getRefObj();
		if (ref != null)
			displayRef(ref, true);
		else
		{
			System.out.println("UNKNOWN ITEM");
			clearDisplay(true);
		}

		incRevision();
	}

	protected void displaySelectedItem()
	{

		if (itsUiList != null)
			displayItem(itsUiList.getSelectedItem());
	}


	/**
	*	Convert all the link and resource infos into actual pointers.
	*/
	protected void resolveLinks()
	{

		boolean resolvedlinks = false;
		boolean resolvedresources = false;

		Vector resourcerequests = null;
		if (itsDocs.size() > 0)
		{

			//go through docs to resolve links
			FISTdoc[] docs = new FISTdoc[itsDocs.size()];
			itsDocs.copyInto(docs);
			resolvedlinks = FISTdocLinkUtils.resolveLinks(docs);

			//get document resources (like fonts), if allowed
			if (canRequestResources())
				resourcerequests = new Vector();
			resolvedresources = FISTdocResourceUtils.resolveResources(docs, resourcerequests);
		}

		if (resolvedlinks || resolvedresources)
		{

			//get current display, so we can redisplay if it is redrawn
			boolean needredisplay = false;
			Object olddisplay = null;
			DisplayFISTclient cdisplay = getDisplayClient();
			if (cdisplay != null)
				olddisplay = cdisplay.getRef();

			//go through references, clear display and clear caches as needed
			Enumeration renum = itsRefViews.keys();
			while (renum.hasMoreElements())
			{

				//see if the item needs to be resolved
				//(higher level references might be redone now)
				Object ref = renum.nextElement();
				DocviewFISTclientRefView rview = getRefView(ref);
				boolean redo = false;
				if (resolvedlinks && rview != null && rview.has_links)
					redo = true;
				else if (resolvedresources)
				{
					FISTdoc doc = getRefDoc(ref);
					if (doc != null)
						if (doc.getDocResourceNames() != null)
							redo = true;
				}

				if (redo)
				{

					if (rview != null)
					{

						//throw away existing display graphic
						if (rview.gr != null)
						{
							deref(rview.gr);
							rview.gr = null;
						}

						//recheck page if it has links
						if (ref instanceof FISTdocViewPage)
							checkPage((FISTdocViewPage)ref, rview);
					}

					//we know an item could be redone, now see if its ui item needs to
					//be redone too
					if (itsUiList != null)
					{
						//redo ui item/thumbnail
						redoThumb(ref, null);

						//set errorwarn item, if needed
						if (itsShowWarningErrors)
							if (ref instanceof FISTdocViewPage)
							{
								FISTuiListItem litem = itsUiList.getItem(ref);
								if (litem != null)
									itsUiList.setItemWarningError(litem,
												getPageWarnErr((FISTdocViewPage)ref, rview));
							}
					}

					//if item is being displayed, it needs to be redisplayed
					if (ref == olddisplay)
						needredisplay = true;
				}
			}

			//the current display (item) might need a new raster/graphic
			if (needredisplay && olddisplay != null)
				displayRef(olddisplay, false);
		}

		//process resource requests that were queued during the link/resource resolution
		if (resourcerequests != null)
		{
			for (int n = 0; n < resourcerequests.size(); n++)
			{
				Object resource = resourcerequests.elementAt(n);
				if (resource instanceof String)
				{
					//a new resource request
					requestResource((String)resource);
				}
				else if (resource instanceof FISTdoc)
				{
					//doc being resolved, have it and its resources
					int index = itsDocs.indexOf(resource);
					if (index >= 0)
					{
						int state = itsDocStates.elementAt(index);
						// The doc's state word is tested with two high flag bits: the resource
						// reference is released only when the first bit is set and the second is
						// clear.
						if ((state & 0x80000000) != 0
							&& (state & 0x40000000) == 0)
								releaseResourceRef(resource);
					}
				}
			}
			resourcerequests.removeAllElements();
		}
	}

	/**
	*	Auto display the current selected item.
	*/
	protected void autoDisplay()
	{

		if (!itsAutoDisplay)
			return;

		DisplayFISTclient cdisplay = getDisplayClient();
		if (cdisplay == null || cdisplay.hasImage())
			return;

		if (itsUiList == null)
			return;

		if (itsUiList.getSelectedItem() == null)
			itsUiList.select(10);

		displaySelectedItem();
	}

	/**
	*	Generate a thumbnail request for a raster.
	*/
	protected DisplayFISTengineRequest generateThumbnail(
								FISTraster r, int maxw, int maxh,
								int rot, boolean invert, FISTgraphic markersG)
	{

		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		int srcw = r.getWidth();
		int srch = r.getHeight();
		double pixelaspectratio = r.getPixelAspectRatio();
		// The empty statement is meant: a ratio of zero or less leaves the size unchanged.
		// Otherwise the smaller side is stretched so pixels come out square. Example: a 200x100
		// raster with a ratio of 0.5 counts as 200x200.
		if (pixelaspectratio <= 0);	// No change
		else if (pixelaspectratio < 1.0)
			srch = (int)(srch / pixelaspectratio);
		else if (pixelaspectratio > 1.0)
			srcw = (int)(srcw * pixelaspectratio);
		// The size is swapped before the zoom is picked, so the fit is done against the turned
		// thumbnail size.
		if (rot == 90 || rot == 270)
		{
			int tmp = srcw;
			srcw = srch;
			srch = tmp;
		}
		xform.setCoarseRotation(rot);

		if (srcw > 0 && srch > 0)
		{
			// The zoom is the smaller of the two fit percentages, so the thumbnail fits inside
			// maxw by maxh. Example: 400x200 into 100x100 gives min(25, 50) = 25 percent, which
			// makes 100x50.
			double zoom = maxw * 100.0 / srcw;
			double tryz = maxh * 100.0 / srch;
			if (tryz < zoom)
				zoom = tryz;
			xform.setZoom(zoom);
		}

		// When the source has no size, the transform's own zoom is used, and the results below are
		// kept to at least 1x1 so the dest raster is never empty.
		int iw = (int)(srcw * xform.getZoomPercent() / 100.0);
		int ih = (int)(srch * xform.getZoomPercent() / 100.0);
		if (iw == 0)
			iw = 1;
		if (ih == 0)
			ih = 1;

		int format = r.getFormat();
		// Format 100 is kept from the source; any other format is drawn into the list raster
		// format chosen by itsRGB565.
		if (format != 100)
			format = itsRGB565 ? 55 : 1;

		FISTraster destR = FISTrasterUtils.newRaster(format, iw, ih,
												itsListDPI,
												itsListPixelAspectRatio);

		DisplayFISTengineRequest req =
			new DisplayFISTengineRequest(r, xform, destR)
					.overlay(markersG, 1.0).align(5);
		if (invert)
			req.imageMap(new StdFISTrasterMap(invert, 0, 0));

		return req;
	}

	/**
	*	Generate a thumbnail request for a graphic.
	*/
	protected DisplayFISTengineRequest generateThumbnail(
								FISTgraphic g, Hashtable layerfilters,
								int maxw, int maxh,
								int rot, boolean invert, FISTgraphic markersG)
	{

		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		int srcw = g.getWidth();
		int srch = g.getHeight();
		if (rot == 90 || rot == 270)
		{
			int tmp = srcw;
			srcw = srch;
			srch = tmp;
		}
		xform.setCoarseRotation(rot);

		if (srcw > 0 && srch > 0)
		{
			double zoom = maxw * 100.0 / srcw;
			double tryz = maxh * 100.0 / srch;
			if (tryz < zoom)
				zoom = tryz;
			xform.setZoom(zoom);
		}

		int iw = (int)(srcw * xform.getZoomPercent() / 100.0);
		int ih = (int)(srch * xform.getZoomPercent() / 100.0);
		if (iw == 0)
			iw = 1;
		if (ih == 0)
			ih = 1;

		// A graphic thumbnail keeps format 100 unless the graphic has color or layers that will be
		// filtered; in those cases it uses the list color format.
		int format = 100;
		if (g.hasColor() || (layerfilters != null && g.hasLayers()))
			format = itsRGB565 ? 55 : 1;

		FISTraster destR = FISTrasterUtils.newRaster(format, iw, ih,
												itsListDPI, itsListPixelAspectRatio);

		DisplayFISTengineRequest req =
			new DisplayFISTengineRequest(g, xform, destR)
					.overlay(markersG, 1.0).align(5);
		if (invert)
			req.imageMap(new StdFISTrasterMap(invert, 0, 0));
		if (layerfilters != null)
		{
			Enumeration lfenum = layerfilters.keys();
			while (lfenum.hasMoreElements())
			{
				Object layer = lfenum.nextElement();
				req.filterLayer(layer, (FISTgraphicFilter)layerfilters.get(layer));
			}
		}

		return req;
	}


	/**
	*	Do the actual print work, given everything.  See superclass.
	*/
	protected void doPrint(Object ref, int[] activePageRect, int[] desiredPageRect,
							FISTgraphicDest g, int offsetX, int offsetY, int pageWidth, int pageHeight,
							double printDPI, FISTclientPrintSpec spec)
	{

		FISTraster r = null;
		FISTgraphic gr = null;
		if (ref instanceof FISTdocImage)
			r = ((FISTdocImage)ref).getImageRaster();
		else if (ref instanceof FISTdocPicture)
			gr = ((FISTdocPicture)ref).getPictureGraphic();
		else if (ref instanceof FISTdocViewPage)
			gr = getPageGraphic((FISTdocViewPage)ref);
		if ((r == null && gr == null) || g == null)
			return;

		DocviewFISTclientRefView rview =
							(DocviewFISTclientRefView)itsRefViews.get(ref);

		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		double resolution = 0;
		double pixelaspectratio = 0;
		if (r != null)
		{
			w = r.getWidth();
			h = r.getHeight();
			resolution = r.getDPI();
			pixelaspectratio = r.getPixelAspectRatio();
		}
		else if (gr != null)
		{
			x = gr.getX();
			y = gr.getY();
			w = gr.getWidth();
			h = gr.getHeight();
			resolution = gr.getDPI();
		}
		if (activePageRect != null)
		{
			// The active page rect can only make the source area larger, never smaller.
			if (activePageRect[0] > w)
				w = activePageRect[0];
			if (activePageRect[1] > h)
				h = activePageRect[1];
		}

		//Limit dest/src rects to desired page area
		// (clip with clipbox after rotate and translate)
		if (desiredPageRect != null)
		{
			if (x < desiredPageRect[0])
			{
				w -= desiredPageRect[0] - x;
				x = desiredPageRect[0];
			}
			if (y < desiredPageRect[1])
			{
				h -= desiredPageRect[1] - y;
				y = desiredPageRect[1];
			}
			if (x+w > desiredPageRect[0] + desiredPageRect[2])
				w = desiredPageRect[0] + desiredPageRect[2] - x;
			if (y+h > desiredPageRect[1] + desiredPageRect[3])
				h = desiredPageRect[1] + desiredPageRect[3] - y;
		}

		if (w <= 0 || h <= 0)
			return;

		// Use display res if doc res not available.
		if (resolution <= 0)
		{
			DisplayFISTclient cdisplay = getDisplayClient();
			if (cdisplay != null)
			{
				double displayDPI = cdisplay.getDisplayDPI();
				if (displayDPI > 0)
					resolution = displayDPI;
			}
		}
		if (pixelaspectratio <= 0);	// No change
		else if (pixelaspectratio < 1.0)
			h = (int)(h / pixelaspectratio);
		else if (pixelaspectratio > 1.0)
			w = (int)(w * pixelaspectratio);

		// Use rot if there already is one; no orientation spec if no rot.
		int rotation = 0;
		if (spec == null || spec.getPrintAtCurrentOrientation())
			if (rview != null)
			{
				int rot = rview.getRot();
				if (rot >= 0)
					rotation = rot;
			}

		int rotW = w;
		int rotH = h;
		switch (rotation)
		{
			case 0:
			case 180:
				break;
			case 90:
			case 270:
				rotW = h;
				rotH = w;
				break;
		}

		// Zoom: resolution (ppi) ratio, spec percent
		// Needed to fit/fit-up
		double zoom;
		if (resolution > 0 && printDPI > 0 && resolution != printDPI)
			zoom = printDPI / resolution;
		else
			zoom = 1.0;
		double zoomPercent = 0;
		if (spec != null)
			zoomPercent = spec.getPrintScale();
		if (zoomPercent > 0)
			zoom *= zoomPercent;
		double zoomedRotW = rotW * zoom;
		double zoomedRotH = rotH * zoom;

		// Rotate to fit only if the zoomed (rotated) image does not fit
		// and rotating improves the fit.
		if (spec != null && spec.getPrintRotateToFit()
			&& pageWidth > 0 && pageHeight > 0
			&& (zoomedRotW > pageWidth || zoomedRotH > pageHeight))
		{
			// Rotating swaps the page extents the image is measured against; the turn is taken
			// only if the larger overflow ratio gets smaller. Example: a 1000x500 image on a
			// 600x900 page has ratios 1.67 unrotated and 1.11 rotated, so it is turned.
			if (Math.max(zoomedRotH / pageWidth, zoomedRotW / pageHeight)
				< Math.max(zoomedRotW / pageWidth, zoomedRotH / pageHeight))
			{
				//change orientation
				switch (rotation)
				{
					default: rotation = 270; break;
					case 90: rotation = 0; break;
					case 180: rotation = 90; break;
					case 270: rotation = 180; break;
				}
				//switch height and width
				int tmp = rotW;
				rotW = rotH;
				rotH = tmp;
				double tmpd = zoomedRotW;
				zoomedRotW = zoomedRotH;
				zoomedRotH = tmpd;
			}
		}
		// Fit: only if the zoomed (rotated) image does not fit.
		if (zoomedRotW > pageWidth || zoomedRotH > pageHeight)
		{
			if (spec == null || spec.getPrintScaleToFit())
			{
				double fitzoomx = pageWidth / (double)rotW;
				double fitzoomy = pageHeight / (double)rotH;
				double fitzoom = (fitzoomx < fitzoomy)? fitzoomx: fitzoomy;
				zoom = fitzoom;
			}
		}
		else
		{
			// Zoom up: only if the zoomed image fits in the given
			// percent of the page, zoom as needed to fill it
			zoomPercent = 0;
			if (spec != null)
				zoomPercent = spec.getPrintScaleUpToPercent();
			if (zoomPercent > 0)
			{
				double pageWidthPercent = zoomPercent * pageWidth / 100.0;
				double pageHeightPercent = zoomPercent * pageHeight / 100.0;
				if (zoomedRotW < pageWidthPercent
					&& zoomedRotH < pageHeightPercent)
				{
					// The zoom up is worked from the unzoomed rotated size, so it sets the
					// absolute zoom. Example: at 50 percent of a 600x800 page, a 100x100 image
					// gets min(3, 4) = 3.
					double fitzoomupx = pageWidthPercent / rotW;
					double fitzoomupy = pageHeightPercent / rotH;
					double fitzoomup = (fitzoomupx < fitzoomupy)? fitzoomupx: fitzoomupy;
					zoom = fitzoomup;
				}
			}
		}


		FISTgraphic markers = null;
		if (rview != null && rview.annots != null)
		{
			boolean printit = !itsAnnotsHidden;
			if (spec != null)
				printit = spec.getPrintAnnotations(itsAnnotsHidden);
			if (printit)
				markers = makeAnnotsGraphic(rview.annots, resolution);
		}


		//Transforms are specified from top to bottom, but they apply
		//from bottom to top.
		//So we need to do things in the opposite order.

		// Position: from center or upper left of the page.
		boolean center = spec == null || spec.getPrintCenter();
		if (center)
			g.globalTransform(FISTmatrixUtils.makeTranslateXform(
				pageWidth / 2.0 + offsetX, pageHeight / 2.0 + offsetY));
		else
		{
			//no align, translate to rotated no-align starting point
			if (rotation != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(
					zoom * rotW / 2.0 + offsetX, zoom * rotH / 2.0 + offsetY));
			else if (offsetX != 0 || offsetY != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(offsetX, offsetY));
		}

		// Zoom
		if (zoom != 1.0)
			g.globalTransform(FISTmatrixUtils.makeScaleXform(zoom, zoom));

		// Rotate
		if (rotation != 0)
			g.globalTransform(FISTmatrixUtils.makeRotateXform(rotation));

		// Rotation is done about the image center, so the image is shifted to put its center at
		// the origin whenever it is centered or rotated; the clipped x and y are taken off too.
		if (center || rotation != 0)
			g.globalTransform(FISTmatrixUtils.makeTranslateXform(
				-(w / 2.0) - x, -(h / 2.0) - y));
		else
		{
			//no align
			if (x != 0 || y != 0)
				g.globalTransform(FISTmatrixUtils.makeTranslateXform(-x, -y));
		}

		// Clip to the area wanted.
		if (desiredPageRect != null)
			g.clip(desiredPageRect[0], desiredPageRect[1], desiredPageRect[2], desiredPageRect[3]);

		// Image
		if (r != null)
		{
			g.moveTo(0, 0);
			g.strokeRaster(r);
		}
		else if (gr != null)
			gr.getGraphic(g);

		// Markers
		if (markers != null)
		{
			//reset to the untransformed coordinates
			g.setTransform(null);

			// We must compensate for pixel aspect here, because none of the zooming
			// transforms will do it, as they don't know about it.
			if (pixelaspectratio <= 0);	// No change
			else if (pixelaspectratio < 1.0)
				g.applyTransform(FISTmatrixUtils.makeScaleXform(1.0, 1.0 / pixelaspectratio));
			else if (pixelaspectratio > 1.0)
				g.applyTransform(FISTmatrixUtils.makeScaleXform(pixelaspectratio, 1.0));

			markers.getGraphic(g);
		}
	}
}
