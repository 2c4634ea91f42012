package elneRel.imaging.screen;

import elneRel.imaging.BaseFISTimaging;

import java.util.Vector;

/**
 * A group of screen objects, laid out together within the room (enclosure) the screen gives the
 * group, sharing its color, opacity and whether they are shown. A screen that holds the group
 * draws the objects added to it and drops those removed: getNew and getOld give (and forget) the
 * objects added and removed since they were last asked for; resetOldNew makes all members new.
 * Each change of members is a new revision of the group.
 * @see StdFISTscreen
 */
public abstract class BaseFISTscreenGroup
	extends BaseFISTimaging
{
	private Vector itsObjs = new Vector();
	private Vector itsOld = new Vector();
	private Vector itsNew = new Vector();
	private int itsEnclWidth = 0;
	private int itsEnclHeight = 0;
	private int itsColor = 0x808080;
	private double itsOpacity = 0.75;
	private boolean itsShown = true;

	public synchronized void add(FISTscreenGroupable o) {
		// A null or duplicate object is ignored, and so is any object added after destroy.
		if (o == null || itsObjs == null || itsObjs.contains(o)) return;
		// The group holds a reference on each member until it is removed.
		ref(o);
		itsObjs.addElement(o);
		// An object removed and added again before getOld is reported as neither old nor new.
		if (!itsOld.removeElement(o)) itsNew.addElement(o);
		// A new member takes on the group's color, opacity and shown state.
		if (o instanceof FISTscreenObj) {
			FISTscreenObj so = (FISTscreenObj)o;
			so.setColor(itsColor);
			so.setOpacity(itsOpacity);
			if (itsShown) so.show(); else so.hide();
		}
		objAdded(o);
		enclChanged();
		incRevision();
	}

	public synchronized void remove(FISTscreenGroupable o) {
		if (itsObjs == null || !itsObjs.removeElement(o)) return;
		// An object added and removed again before getNew is reported as neither new nor old.
		if (!itsNew.removeElement(o)) itsOld.addElement(o);
		objRemoved(o);
		// The reference is dropped after objRemoved, so the object is still alive during that
		// call.
		deref(o);
		enclChanged();
		incRevision();
	}

	/** Told of each object added, before the group is laid out again. */
	protected void objAdded(FISTscreenGroupable o) {
		if (o instanceof FISTscreenObj) ((FISTscreenObj)o).setEnclosure(itsEnclWidth, itsEnclHeight);
	}

	/** Told of each object removed, before the group is laid out again. */
	protected void objRemoved(FISTscreenGroupable o) {
		if (o instanceof FISTscreenObj) ((FISTscreenObj)o).setEnclosure(0, 0);
	}

	public synchronized FISTscreenGroupable[] getObjs() {
		if (itsObjs == null) return null;
		FISTscreenGroupable[] a = new FISTscreenGroupable[itsObjs.size()];
		itsObjs.copyInto(a);
		return a;
	}

	private static FISTscreenGroupable[] take(Vector v) {
		// With nothing pending, the result is null rather than an empty array.
		if (v.isEmpty()) return null;
		FISTscreenGroupable[] a = new FISTscreenGroupable[v.size()];
		v.copyInto(a);
		v.removeAllElements();
		return a;
	}

	public synchronized FISTscreenGroupable[] getOld() {
		return take(itsOld);
	}

	public synchronized FISTscreenGroupable[] getNew() {
		return take(itsNew);
	}

	/**
	 * After this, nothing is old and every current member is new, so a screen draws all of them
	 * again.
	 */
	public synchronized void resetOldNew() {
		itsOld.removeAllElements();
		itsNew.removeAllElements();
		if (itsObjs != null)
			for (int i = 0; i < itsObjs.size(); i++) itsNew.addElement(itsObjs.elementAt(i));
	}

	public synchronized void setEnclosure(int width, int height) {
		// An unchanged size does not lay the members out again.
		if (width == itsEnclWidth && height == itsEnclHeight) return;
		itsEnclWidth = width;
		itsEnclHeight = height;
		enclChanged();
	}

	public int getEnclWidth() {
		return itsEnclWidth;
	}

	public int getEnclHeight() {
		return itsEnclHeight;
	}

	/** Lays the members out: each gets the whole enclosure. */
	protected void enclChanged() {
		// The layout works on a copy of the members; after destroy there are none, and nothing
		// happens.
		FISTscreenGroupable[] objs = getObjs();
		if (objs == null) return;
		for (int i = 0; i < objs.length; i++) objs[i].setEnclosure(itsEnclWidth, itsEnclHeight);
	}

	public synchronized void setColor(int rgb) {
		itsColor = rgb;
		// The null check lets this run after destroy without failing.
		for (int i = 0; itsObjs != null && i < itsObjs.size(); i++)
			if (itsObjs.elementAt(i) instanceof FISTscreenObj) ((FISTscreenObj)itsObjs.elementAt(i)).setColor(rgb);
	}

	public synchronized void setOpacity(double opacity) {
		itsOpacity = opacity;
		for (int i = 0; itsObjs != null && i < itsObjs.size(); i++)
			if (itsObjs.elementAt(i) instanceof FISTscreenObj) ((FISTscreenObj)itsObjs.elementAt(i)).setOpacity(opacity);
	}

	public synchronized void show() {
		itsShown = true;
		for (int i = 0; itsObjs != null && i < itsObjs.size(); i++)
			if (itsObjs.elementAt(i) instanceof FISTscreenObj) ((FISTscreenObj)itsObjs.elementAt(i)).show();
	}

	public synchronized void hide() {
		itsShown = false;
		for (int i = 0; itsObjs != null && i < itsObjs.size(); i++)
			if (itsObjs.elementAt(i) instanceof FISTscreenObj) ((FISTscreenObj)itsObjs.elementAt(i)).hide();
	}

	@Override
	protected void localDestroy() {
		// With the members gone, add, remove and getObjs do nothing after destroy.
		itsObjs = null;
		itsOld.removeAllElements();
		itsNew.removeAllElements();
		super.localDestroy();
	}
}
