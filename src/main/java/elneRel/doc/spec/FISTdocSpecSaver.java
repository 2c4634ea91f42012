/*
 * Writes document specs to a line-based text form through a FISTsaver and returns the resulting
 * character buffer. After a header line, each spec becomes a BEGINDOC to ENDDOC block. That block
 * holds its parts, then its views with their pages. Each page holds its part or link lines,
 * followed by the same view-state section that parts get from writeViewable. Each record is a
 * keyword set followed by keyed value sets and is ended by writeEOL. Optional values are left out
 * when null or negative.
 */
package elneRel.doc.spec;

import elneRel.CharFISTbuffer;
import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.FISTsaver;
import elneRel.StdFISTsaver;
import elneRel.imaging.annot.FISTannotElem;

import java.net.URL;
import java.util.Vector;

public class FISTdocSpecSaver {

	/**
	 * Writes the view state shared by parts and pages: a VIEW line whose six values are always
	 * written, and an annotation block only when the list exists, skipping elements that are not
	 * FISTannotElem. A SEQUENCE line follows, then one line for each flag that is set.
	 */
	private static void writeViewable(
		FISTdocViewableSpec spec,
		FISTsaver saver
	) {
		saver.writeSet("VIEW");
		saver.writeSet("flip_h", null, spec.getViewFlipH());
		saver.writeSet("flip_v", null, spec.getViewFlipV());
		saver.writeSet("rot", null, spec.getViewRot());
		saver.writeSet("invert", null, spec.getViewInvert());
		saver.writeSet("brightness", null, spec.getViewBrightness());
		saver.writeSet("contrast", null, spec.getViewContrast());

		saver.writeEOL();
		Vector annots = spec.getAnnots();
		if (annots != null) {
			saver.writeSet("BEGINANNOTS");
			saver.writeEOL();
			for (int i = 0; i < annots.size(); i++) {
				Object annot = annots.elementAt(i);
				if (annot != null && annot instanceof FISTannotElem)
					((FISTannotElem)annot).saveTo(saver);
			}
			saver.writeSet("ENDANNOTS");
			saver.writeEOL();
		}

		saver.writeSet("SEQUENCE");
		saver.writeSet("global_index", null, spec.getSequenceGlobalIndex());
		saver.writeEOL();
		if (spec.getHidden()) {
			saver.writeSet("HIDDEN");
			saver.writeEOL();
		}
		if (spec.getDeleted()) {
			saver.writeSet("DELETED");
			saver.writeEOL();
		}
		if (spec.getBookmarked()) {
			saver.writeSet("BOOKMARKED");
			saver.writeEOL();
		}
	}

	/**
	 * The doc line carries uid, name and url when set; all part blocks follow, then all view
	 * blocks, each closed by its END keyword.
	 */
	protected static void saveDocSpec(FISTsaver saver, FISTdocSpec spec) {
		saver.writeSet("BEGINDOC");
		String str = spec.getUID();
		if (str != null)
			saver.writeSet("uid", null, str);
		str = spec.getName();
		if (str != null)
			saver.writeSet("name", null, str);
		URL url = spec.getURL();
		if (url != null)
			saver.writeSet("url", null, url);
		saver.writeEOL();

		// Null part specs are skipped and indexes below zero are omitted, so the index key, rather
		// than block order, carries a part's position.
		for (int i = 0; i < spec.getNumPartSpecs(); i++) {
			FISTdocPartSpec partSpec = spec.getPartSpec(i);
			if (partSpec == null)
				continue;

			saver.writeSet("BEGINDOCPART");
			int index = partSpec.getIndex();
			if (index >= 0)
				saver.writeSet("index", null, index);
			str = partSpec.getType();
			if (str != null)
				saver.writeSet("type", null, str);
			str = partSpec.getName();
			if (str != null)
				saver.writeSet("name", null, str);
			url = partSpec.getURL();
			if (url != null)
				saver.writeSet("url", null, url);
			saver.writeEOL();

			writeViewable(partSpec, saver);

			saver.writeSet("ENDDOCPART");
			saver.writeEOL();
		}

		for (int i = 0; i < spec.getNumViewSpecs(); i++) {
			FISTdocViewSpec viewSpec = spec.getViewSpec(i);
			if (viewSpec == null)
				continue;

			saver.writeSet("BEGINDOCVIEW");
			int index = viewSpec.getIndex();
			if (index >= 0)
				saver.writeSet("index", null, index);
			str = viewSpec.getName();
			if (str != null)
				saver.writeSet("name", null, str);
			url = viewSpec.getURL();
			if (url != null)
				saver.writeSet("url", null, url);
			saver.writeEOL();

			for (int j = 0; j < viewSpec.getNumPageSpecs(); j++) {
				FISTdocViewPageSpec pageSpec = viewSpec.getPageSpec(j);
				if (pageSpec == null)
					continue;

				saver.writeSet("BEGINPAGE");
				int pageIndex = pageSpec.getIndex();
				if (pageIndex >= 0)
					saver.writeSet("index", null, pageIndex);
				str = pageSpec.getName();
				if (str != null)
					saver.writeSet("name", null, str);
				url = pageSpec.getURL();
				if (url != null)
					saver.writeSet("url", null, url);

				// DPI is written only when positive.
				double DPI = pageSpec.getDPI();
				if (DPI > 0)
					saver.writeSet("dpi", null, DPI);
				FISTdimension dim = pageSpec.getDim();
				if (dim != null)
					saver.writeSet("dim", null, dim);

				saver.writeEOL();

				for (int k = 0; k < pageSpec.getNumPartSpecs(); k++) {
					FISTdocPartSpec pageViewPartSpec =
						pageSpec.getPartSpec(k);
					if (pageViewPartSpec == null)
						continue;

					// Links are written like parts under the LINK keyword, with their reference
					// type and name added.
					boolean pageViewLinkSpec =
						(pageViewPartSpec instanceof FISTdocLinkSpec);

					saver.writeSet(pageViewLinkSpec ? "LINK" : "PART");
					int partIndex = pageViewPartSpec.getIndex();
					if (partIndex >= 0)
						saver.writeSet("index", null, partIndex);
					str = pageViewPartSpec.getType();
					if (str != null)
						saver.writeSet("type", null, str);
					str = pageViewPartSpec.getName();
					if (str != null)
						saver.writeSet("name", null, str);
					url = pageViewPartSpec.getURL();
					if (url != null)
						saver.writeSet("url", null, url);

					if (pageViewLinkSpec) {
						str =
							((FISTdocLinkSpec)pageViewPartSpec).getRefType();
						if (str != null)
							saver.writeSet("ref_type", null, str);
						str =
							((FISTdocLinkSpec)pageViewPartSpec).getRefName();
						if (str != null)
							saver.writeSet("ref_name", null, str);
					}

					// The placement is looked up by the same position k as the part, and its keys
					// go on the part's own line before its single writeEOL; rot, mode and opacity
					// below zero are omitted.
					FISTdocViewPlacementSpec placementSpec =
						pageSpec.getPartPlacementSpec(k);
					if (placementSpec != null) {
						saver.writeSet("PLACEMENT");
						FISTposition placementPos = placementSpec.getPos();
						if (placementPos != null)
							saver.writeSet("pos", null, placementPos);
						FISTdimension placementDim = placementSpec.getDim();
						if (placementDim != null)
							saver.writeSet("dim", null, placementDim);
						int rot = placementSpec.getRot();
						if (rot >= 0)
							saver.writeSet("rot", null, rot);
						int compositeMode = placementSpec.getCompositeMode();
						if (compositeMode >= 0)
							saver.writeSet("composite_mode", null, compositeMode);
						double placementCompositeOpacity =
							placementSpec.getCompositeOpacity();
						if (placementCompositeOpacity >= 0.0)
							saver.writeSet(
								"composite_opacity",
								null,
								placementCompositeOpacity
							);
						str = placementSpec.getLayer();
						if (str != null)
							saver.writeSet("layer", null, str);
					}

					saver.writeEOL();
				}

				// A page's view state follows all of its part lines, just before ENDPAGE.
				writeViewable(pageSpec, saver);

				saver.writeSet("ENDPAGE");
				saver.writeEOL();
			}

			saver.writeSet("ENDDOCVIEW");
			saver.writeEOL();
		}

		saver.writeSet("ENDDOC");
		saver.writeEOL();
	}

	protected static void saveDocSpecs(
		FISTsaver saver, FISTdocSpec specs[]
	) {
		// One fixed header line precedes all the doc blocks, which are written back to back in
		// array order.
		saver.writeSet("NetBrandStdDocview1.0");
		saver.writeEOL();
		for (int i = 0; i < specs.length; i++)
			saveDocSpec(saver, specs[i]);
	}

	/**
	 * Returns null for a null array. The buffer is read only after writeData has been called on
	 * the saver.
	 */
	public static CharFISTbuffer saveDocSpecs(FISTdocSpec[] specs) {
		if (specs == null)
			return null;
		StdFISTsaver saver = new StdFISTsaver();
		saveDocSpecs(saver, specs);
		saver.writeData();
		return saver.getBuffer();
	}

	/**
	 * Wraps a single spec in a one-element array so it is written with the same header as a batch.
	 */
	public static CharFISTbuffer saveDocSpec(FISTdocSpec spec) {
		if (spec == null)
			return null;
		FISTdocSpec specs[] = new FISTdocSpec[1];
		specs[0] = spec;
		return saveDocSpecs(specs);
	}
}
