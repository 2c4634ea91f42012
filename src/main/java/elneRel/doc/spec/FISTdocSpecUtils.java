/*
 * Converts a loaded document into a spec tree and works back from specs to documents and
 * annotations. makeSpec first builds one part spec per document part and records it in a table
 * keyed by the part. It then builds each view's page specs, which look parts up in that table, so
 * a page refers to the same spec object as the document's part list. A finisher, when given,
 * receives each part and page spec after its index is set. loadDoc, getRef and processSpecAnnots
 * work the other way, passing from a spec to a loaded document, a live part or page, or an
 * annotation processor.
 */
package elneRel.doc.spec;

import elneRel.FISTdimension;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTposition;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocLink;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewPlacement;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotProcessor;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class FISTdocSpecUtils {

	/**
	 * Rotation is always copied; composite mode and opacity are copied only when not negative, and
	 * the layer only when it is a String, leaving the spec's defaults otherwise. Position and
	 * dimension are set as returned, while page dimensions are passed as a new FISTdimension built
	 * from the page's.
	 */
	private static FISTdocViewPlacementSpec makePlacementSpec(
		FISTdocViewPlacement placement
	) {
		FISTdocViewPlacementSpec placementSpec =
			new FISTdocViewPlacementSpec();

		FISTposition placementPos = placement.getPlacementPos();
		if (placementPos != null)
			placementSpec.setPos(placementPos);

		FISTdimension placementDim = placement.getPlacementDim();
		if (placementDim != null)
			placementSpec.setDim(placementDim);

		placementSpec.setRot(placement.getPlacementRot());

		int placementCompositeMode = placement.getPlacementCompositeMode();
		if (placementCompositeMode >= 0)
			placementSpec.setCompositeMode(placementCompositeMode);

		double placementCompositeOpacity =
			placement.getPlacementCompositeOpacity();
		if (placementCompositeOpacity >= 0.0)
			placementSpec.setCompositeOpacity(placementCompositeOpacity);

		Object placementLayer = placement.getPlacementLayer();
		if (placementLayer != null && placementLayer instanceof String)
			placementSpec.setLayer((String)placementLayer);

		return placementSpec;
	}

	private static FISTdocViewPageSpec makePageSpec(
		FISTdocViewPage pageView, Hashtable partsHash
	) {
		FISTdocViewPageSpec pageSpec = new FISTdocViewPageSpec();

		String pageName = pageView.getPageName();
		if (pageName != null)
			pageSpec.setName(pageName);

		URL pageURL = pageView.getPageURL();
		if (pageURL != null)
			pageSpec.setURL(pageURL);

		double DPI = pageView.getPageDPI();
		if (DPI > 0.0)
			pageSpec.setDPI(DPI);

		FISTdimension pageDim = pageView.getPageDim();
		if (pageDim != null)
			pageSpec.setDim(new FISTdimension(pageDim));

		// Each link gets its own new link spec holding its reference, with no name, URL or index
		// set here. Any other part must have been registered by makeSpec, or it is skipped along
		// with its placement. The placement at the same position i is paired with the part and may
		// be null.
		for (int i = 0; i < pageView.getNumPageParts(); i++) {
			FISTdocPart part = pageView.getPagePart(i);
			if (part == null)
				continue;

			FISTdocPartSpec partSpec = null;
			if (part instanceof FISTdocLink) {
				FISTdocLinkSpec linkSpec = new FISTdocLinkSpec();
				linkSpec.setRefType(((FISTdocLink)part).getLinkRefType());
				linkSpec.setRefName(((FISTdocLink)part).getLinkRefName());
				partSpec = linkSpec;
			} else
				partSpec = (FISTdocPartSpec)partsHash.get(part);

			if (partSpec == null)
				continue;

			FISTdocViewPlacementSpec placementSpec = null;
			FISTdocViewPlacement placement =
				pageView.getPagePartPlacement(i);
			if (placement != null)
				placementSpec = makePlacementSpec(placement);

			pageSpec.addPartSpec(partSpec, placementSpec);
		}

		return pageSpec;
	}

	private static FISTdocViewSpec makeViewSpec(
		FISTdocView view,
		Hashtable partsHash,
		FISTdocSpecFinisher finisher
	) {
		FISTdocViewSpec viewSpec = new FISTdocViewSpec();

		String viewName = view.getViewName();
		if (viewName != null)
			viewSpec.setName(viewName);

		URL viewURL = view.getViewURL();
		if (viewURL != null)
			viewSpec.setURL(viewURL);

		for (int i = 0; i < view.getNumViewPages(); i++) {
			FISTdocViewPage viewPage = view.getViewPage(i);
			if (viewPage == null)
				continue;

			FISTdocViewPageSpec viewPageSpec =
				makePageSpec(viewPage, partsHash);
			// The index is the page's position in the view, counting null pages, so indexes can
			// have gaps; it is set before the finisher runs so the finisher can read it.
			viewPageSpec.setIndex(i);
			if (finisher != null)
				finisher.finishDocViewPageSpec(viewPage, viewPageSpec);

			viewSpec.addPageSpec(viewPageSpec);
		}

		return viewSpec;
	}

	/**
	 * Only the name and URL are copied; the caller sets the index.
	 */
	public static FISTdocPartSpec makePartSpec(FISTdocPart part) {
		FISTdocPartSpec partSpec = new FISTdocPartSpec();

		String partName = part.getPartName();
		if (partName != null)
			partSpec.setName(partName);

		URL partURL = part.getPartURL();
		if (partURL != null)
			partSpec.setURL(partURL);

		return partSpec;
	}

	/**
	 * Fills the same page fields as makePageSpec, but without parts, placements or an index.
	 */
	public static FISTdocViewPageSpec makePartialPageSpec(
		FISTdocViewPage viewPage
	) {
		FISTdocViewPageSpec viewPageSpec = new FISTdocViewPageSpec();

		String pageName = viewPage.getPageName();
		if (pageName != null)
			viewPageSpec.setName(pageName);

		URL pageURL = viewPage.getPageURL();
		if (pageURL != null)
			viewPageSpec.setURL(pageURL);

		double DPI = viewPage.getPageDPI();
		if (DPI > 0.0)
			viewPageSpec.setDPI(DPI);

		FISTdimension pageDim = viewPage.getPageDim();
		if (pageDim != null)
			viewPageSpec.setDim(new FISTdimension(pageDim));

		return viewPageSpec;
	}

	public static FISTdocSpec makeSpec(
		FISTdoc doc, FISTdocSpecFinisher finisher
	) {
		if (doc == null)
			return null;
		FISTdocSpec spec = new FISTdocSpec();

		String UID = doc.getDocUID();
		if (UID != null)
			spec.setUID(UID);
		String docName = doc.getDocName();
		if (docName != null)
			spec.setName(docName);
		URL docURL = doc.getDocURL();
		if (docURL != null)
			spec.setURL(docURL);

		// Parts must be handled before views, since page specs find their part specs in this
		// table; the table is cleared once all views are built.
		Hashtable partsHash = new Hashtable();
		for (int i = 0; i < doc.getNumDocParts(); i++) {
			FISTdocPart part = doc.getDocPart(i);
			if (part == null)
				continue;
			FISTdocPartSpec partSpec = makePartSpec(part);
			partSpec.setIndex(i);
			if (finisher != null)
				finisher.finishDocPartSpec(part, partSpec);
			spec.addPartSpec(partSpec);
			partsHash.put(part, partSpec);
		}

		FISTdocViewSpec viewSpec = null;
		for (int i = 0; i < doc.getNumDocViews(); i++) {
			FISTdocView view = doc.getDocView(i);
			if (view == null)
				continue;
			viewSpec = makeViewSpec(view, partsHash, finisher);
			viewSpec.setIndex(i);
			spec.addViewSpec(viewSpec);
		}
		partsHash.clear();

		return spec;
	}

	/**
	 * Loads only through the spec's URL; returns null when the spec or its URL is null.
	 */
	public static FISTdoc loadDoc(
		FISTdocSpec spec,
		FISTmemoryPolicy memoryPolicy,
		SharedFISTfonts sharedFonts
	) {
		if (spec == null)
			return null;
		URL docURL = spec.getURL();
		if (docURL == null)
			return null;

		return FISTdocLoadUtils.loadDoc(docURL, memoryPolicy, sharedFonts);
	}

	/**
	 * A part spec resolves through its index into the document's part list. A page spec resolves
	 * through its index into the first view only. Any other spec type, a null document, or an
	 * index with nothing there gives null.
	 */
	public static Object getRef(FISTdoc doc, FISTdocViewableSpec spec) {
		if (doc == null)
			return null;

		if (spec instanceof FISTdocPartSpec) {
			FISTdocPart part =
				doc.getDocPart(((FISTdocPartSpec)spec).getIndex());
			if (part != null)
				return part;
		} else if (spec instanceof FISTdocViewPageSpec) {
			int pageIndex = ((FISTdocViewPageSpec)spec).getIndex();
			FISTdocViewPage viewPage = null;
			FISTdocView view = doc.getDocView(0);
			if (view != null)
				viewPage = view.getViewPage(pageIndex);
			if (viewPage != null)
				return viewPage;
		}

		return null;
	}

	private static void processAnnots(
		FISTdocViewableSpec spec,
		FISTannotProcessor processor
	) {
		// A spec without an annotation list contributes nothing.
		Vector annots = spec.getAnnots();
		if (annots == null)
			return;

		for (int i = 0; i < annots.size(); i++)
			processor.processAnnot((FISTannotElem)annots.elementAt(i));
	}

	public static void processSpecAnnots(
		FISTdocSpec spec, FISTannotProcessor processor
	) {
		// Part annotations go to the processor first, then those of every page in every non-null
		// view, in order.
		for (int i = 0; i < spec.getNumPartSpecs(); i++)
			processAnnots(spec.getPartSpec(i), processor);
		for (int i = 0; i < spec.getNumViewSpecs(); i++) {
			FISTdocViewSpec viewSpec = spec.getViewSpec(i);
			if (viewSpec == null)
				continue;

			for (int j = 0; j < viewSpec.getNumPageSpecs(); j++)
				processAnnots(viewSpec.getPageSpec(j), processor);
		}
	}
}
