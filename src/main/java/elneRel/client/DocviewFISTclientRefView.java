package elneRel.client;

import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What a DocviewFISTclient keeps for one part or page of its list (a "ref"): where it is in its
 * doc, how it was last viewed, its markers, annotations, notes and list flags, and the copies
 * pasted from it.
 */
class DocviewFISTclientRefView {
	FISTdoc doc;
	int view;		// the doc view of a page, -1 for a part
	int index;		// the part or page index in it
	int number;		// the number shown in the list, 0 for none
	DocviewFISTclientRefView orig = null;	// the ref view this one is a copy of
	private Vector itsCopies = null;	// the refs pasted as copies of this one

	FISTgraphic gr = null;
	boolean has_links = false;
	boolean has_unsatisfied_links = false;
	FISTrasterTransform xform = null;
	/**
	 * -1 when no rotation was set; getRot then returns -1 if there is no transform.
	 */
	int pending_rot = -1;
	int[] initial_rect = null;
	boolean used_initial_rect = false;
	boolean invert = false;
	int brightness = 0;
	int contrast = 0;
	Hashtable layer_filters = null;
	String default_print_orientation = null;

	Vector markers = null;
	FISTgraphic markers_gr = null;
	DocviewFISTclientMarker current_marker = null;
	boolean no_markers = false;

	Vector annots = null;
	IntFISTvector annot_revs = null;
	Hashtable icon_poses = null;
	Vector notes = null;
	boolean ext_notes = false;
	boolean has_annot_notes = false;

	boolean bookmarked = false;
	boolean hidden = false;
	boolean deleted = false;
	boolean displayed = false;
	FISTengineTicket thumbnail_ticket = null;

	DocviewFISTclientRefView(FISTdoc doc, int view, int index, int number) {
		this.doc = doc;
		this.view = view;
		this.index = index;
		this.number = number;
	}

	/**
	 * A copy for a pasted ref: same place and view settings, its own lists of the same markers,
	 * annotations and notes, and the original it stems from.
	 */
	DocviewFISTclientRefView(DocviewFISTclientRefView src) {
		// Not carried over: the graphic, markers, list flags, thumbnail ticket and copies. The
		// copy starts with their defaults.
		doc = src.doc;
		view = src.view;
		index = src.index;
		number = src.number;
		// A copy of a copy points at src's original, so a chain of pastes keeps one original.
		orig = (src.orig != null) ? src.orig : src;
		// The transform and initial rect are shared with src, not duplicated.
		xform = src.xform;
		pending_rot = src.pending_rot;
		initial_rect = src.initial_rect;
		invert = src.invert;
		brightness = src.brightness;
		contrast = src.contrast;
		// Hashtables and vectors are cloned shallowly. The copy gets its own lists holding the
		// same elements, so adding or removing entries does not reach src.
		if (src.layer_filters != null) layer_filters = (Hashtable) src.layer_filters.clone();
		default_print_orientation = src.default_print_orientation;
		if (src.annots != null) annots = (Vector) src.annots.clone();
		if (src.annot_revs != null) {
			// annot_revs is rebuilt element by element into a new vector.
			annot_revs = new IntFISTvector();
			for (int i = 0; i < src.annot_revs.size(); i++) annot_revs.addElement(src.annot_revs.elementAt(i));
		}
		if (src.icon_poses != null) icon_poses = (Hashtable) src.icon_poses.clone();
		if (src.notes != null) notes = (Vector) src.notes.clone();
		ext_notes = src.ext_notes;
		has_annot_notes = src.has_annot_notes;
		has_links = src.has_links;
		has_unsatisfied_links = src.has_unsatisfied_links;
		no_markers = src.no_markers;
	}

	/**
	 * The coarse rotation it is viewed at: that of its saved transform, else the one set for it,
	 * -1 for none.
	 */
	int getRot() {
		if (xform != null) return xform.getCoarseRotation();
		return pending_rot;
	}

	void setRot(int rot) {
		// Kept in pending_rot as well. The transform is set only when it is writable.
		pending_rot = rot;
		if (xform instanceof FISTrasterTransformWriter) ((FISTrasterTransformWriter) xform).setCoarseRotation(rot);
	}

	void addCopy(Object ref) {
		if (itsCopies == null) itsCopies = new Vector();
		// A ref is listed once, however often it is added.
		if (!itsCopies.contains(ref)) itsCopies.addElement(ref);
	}

	void removeCopy(Object ref) {
		if (itsCopies != null) itsCopies.removeElement(ref);
	}

	Object[] getCopies() {
		// Returns null, not an empty array, when there are no copies.
		if (itsCopies == null || itsCopies.size() == 0) return null;
		Object[] copies = new Object[itsCopies.size()];
		itsCopies.copyInto(copies);
		return copies;
	}

	void removeAllCopies() {
		if (itsCopies != null) itsCopies.removeAllElements();
	}
}
