/*
 * Sends each page to an annotating display client with its annotations when there is one, and
 * otherwise to the plain doc view. On load, an annotating client gets this object as its
 * destination and fills fresh stores through addAnnotation and setIconScale; the getLoad getters
 * then report what was collected. All of this load state is guarded by the object lock.
 */
package elneRel.client;

import elneRel.FISTposition;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * DocviewFISTclient whose display client annotates: each part or page is shown with its
 * annotations, and the annotations made on it are taken back into its ref view when it is left.
 */
public class AnnotDocviewFISTclient extends DocviewFISTclient implements AnnotateFISTclientDest {

	// What the display client gave out at the last loadXformAndAnnotsGetRefFrom.
	private Vector itsLoadAnnots = null;
	/**
	 * Maps a collected element to its icon position; an entry is added only when both are
	 * non-null.
	 */
	private Hashtable itsLoadIconPoses = null;
	/**
	 * -1.0 means no icon scale has been reported since the last load began.
	 */
	private double itsLoadIconScale = -1.0;

	public AnnotDocviewFISTclient() {
		super();
	}

	protected void displayTo(DisplayFISTclient dc, FISTraster img, FISTrasterTransform bkgxf,
			Object reloadTkt, FISTgraphic optIcons, Vector annots, Hashtable optIconPoses) {
		if (dc instanceof AnnotateFISTclient)
			((AnnotateFISTclient) dc).display(img, bkgxf, reloadTkt, optIcons, annots, optIconPoses);
		else
			super.displayTo(dc, img, bkgxf, reloadTkt, optIcons, annots, optIconPoses);
	}

	protected void displayTo(DisplayFISTclient dc, FISTgraphic img, FISTrasterTransform bkgxf,
			Object reloadTkt, FISTgraphic optIcons, Vector annots, Hashtable optIconPoses) {
		if (dc instanceof AnnotateFISTclient)
			((AnnotateFISTclient) dc).display(img, bkgxf, reloadTkt, optIcons, annots, optIconPoses);
		else
			super.displayTo(dc, img, bkgxf, reloadTkt, optIcons, annots, optIconPoses);
	}

	protected synchronized Object loadXformAndAnnotsGetRefFrom(DisplayFISTclient dc,
			FISTrasterTransformWriter bkgxf) {
		// A non-annotating client gets the doc view's own load; the stores are cleared first so
		// the getters report nothing left over from an earlier page.
		if (!(dc instanceof AnnotateFISTclient)) {
			itsLoadAnnots = null;
			itsLoadIconPoses = null;
			itsLoadIconScale = -1.0;
			return super.loadXformAndAnnotsGetRefFrom(dc, bkgxf);
		}
		// Fresh stores are made before the client is called, because addAnnotation drops elements
		// while the stores are null.
		itsLoadAnnots = new Vector();
		itsLoadIconPoses = new Hashtable();
		itsLoadIconScale = -1.0;
		return ((AnnotateFISTclient) dc).loadXformAndAnnotsGetRef(bkgxf, this);
	}

	protected synchronized Vector getLoadAnnotations() {
		// A page without annotations keeps null, as the doc view does, so showing it is no change.
		return (itsLoadAnnots != null && itsLoadAnnots.size() > 0) ? itsLoadAnnots : null;
	}

	protected synchronized Hashtable getLoadIconPoses() {
		return itsLoadIconPoses;
	}

	protected synchronized double getLoadIconScale() {
		return itsLoadIconScale;
	}

	protected FISTgraphic makeAnnotsGraphic(Vector annots, double dpi) {
		// A null or empty list gives no graphic at all.
		if (annots == null || annots.size() == 0) return null;
		return FISTannotUtils.makeAnnotsGraphic(annots, dpi, getSharedFonts());
	}

	// AnnotateFISTclientDest

	public synchronized void addAnnotation(FISTannotElem elem) {
		if (itsLoadAnnots != null && elem != null) itsLoadAnnots.addElement(elem);
	}

	public synchronized void addAnnotation(FISTannotElem elem, FISTposition iconPos) {
		// The element is listed even when no icon position comes with it.
		addAnnotation(elem);
		if (itsLoadIconPoses != null && elem != null && iconPos != null) itsLoadIconPoses.put(elem, iconPos);
	}

	public synchronized void setIconScale(double iconScale) {
		itsLoadIconScale = iconScale;
	}

	protected void localDestroy() {
		itsLoadAnnots = null;
		itsLoadIconPoses = null;
		super.localDestroy();
	}
}
