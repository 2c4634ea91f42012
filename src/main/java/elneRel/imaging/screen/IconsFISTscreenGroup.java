package elneRel.imaging.screen;

import java.util.Hashtable;

/**
 * A group of icons, each standing for an object (its ref), laid out in a column at the top left
 * of the screen. Pressing an icon selects its ref (getSelectedRef); pressing the selected icon
 * again within half a second double-clicks it (getDoubleClickedRef). Each selection is a new
 * revision of the group.
 * @see IconFISTscreenObj
 */
public class IconsFISTscreenGroup
	extends BaseFISTscreenGroup
	implements FISTscreenGroupable
{
	private double itsScale = 1.0;
	/**
	 * The two maps are kept in step, one for each direction. add and removeRef change both.
	 */
	private Hashtable itsIconsByRef = new Hashtable();
	private Hashtable itsRefsByIcon = new Hashtable();
	private Object itsSelectedRef = null;
	private Object itsDoubleClickedRef = null;
	private long itsLastPressTime = 0;

	public synchronized void setScale(double scale) {
		itsScale = scale;
		FISTscreenGroupable[] objs = getObjs();
		for (int i = 0; objs != null && i < objs.length; i++)
			if (objs[i] instanceof IconFISTscreenObj) ((IconFISTscreenObj)objs[i]).setScale(scale);
		// Icon sizes change with the scale, so the column is laid out again.
		enclChanged();
	}

	/** Adds an icon for the ref, in place of any icon it had. */
	public synchronized void add(IconFISTscreenObj icon, Object ref) {
		if (icon == null || ref == null) return;
		// Removes any old icon first, so a ref has at most one icon.
		removeRef(ref);
		icon.itsGroup = this;
		icon.setScale(itsScale);
		itsIconsByRef.put(ref, icon);
		itsRefsByIcon.put(icon, ref);
		add(icon);
	}

	public synchronized void removeRef(Object ref) {
		if (ref == null) return;
		IconFISTscreenObj icon = (IconFISTscreenObj)itsIconsByRef.remove(ref);
		if (icon == null) return;
		itsRefsByIcon.remove(icon);
		icon.itsGroup = null;
		// Selection and double-click go with their icon, so they never name a ref that has no
		// icon.
		if (ref == itsSelectedRef) itsSelectedRef = null;
		if (ref == itsDoubleClickedRef) itsDoubleClickedRef = null;
		remove(icon);
	}

	public synchronized void selectRef(Object ref) {
		if (ref == itsSelectedRef) return;
		setSelected(itsSelectedRef, false);
		// A ref without an icon selects nothing.
		itsSelectedRef = (ref != null && itsIconsByRef.containsKey(ref)) ? ref : null;
		setSelected(itsSelectedRef, true);
		itsDoubleClickedRef = null;
		incRevision();
	}

	public synchronized void unselectAll() {
		if (itsSelectedRef == null) return;
		setSelected(itsSelectedRef, false);
		itsSelectedRef = null;
		itsDoubleClickedRef = null;
		incRevision();
	}

	private void setSelected(Object ref, boolean selected) {
		if (ref == null) return;
		IconFISTscreenObj icon = (IconFISTscreenObj)itsIconsByRef.get(ref);
		if (icon != null) icon.setSelected(selected);
	}

	public synchronized Object getSelectedRef() {
		return itsSelectedRef;
	}

	public synchronized Object getDoubleClickedRef() {
		return itsDoubleClickedRef;
	}

	synchronized void iconPressed(IconFISTscreenObj icon) {
		Object ref = itsRefsByIcon.get(icon);
		if (ref == null) return;
		long now = System.currentTimeMillis();
		// A double-click is a press on the already selected ref within 500 ms of the last press on
		// any icon.
		boolean twice = (ref == itsSelectedRef) && (now - itsLastPressTime <= 500);
		itsLastPressTime = now;
		if (ref != itsSelectedRef) {
			setSelected(itsSelectedRef, false);
			itsSelectedRef = ref;
			setSelected(ref, true);
		}
		// Cleared on every other press, so it names only the latest press.
		itsDoubleClickedRef = twice ? ref : null;
		// Every press is a new revision, even on the same icon, so watchers see repeated presses.
		incRevision();
	}

	/** The icons one under the other from the top left, 4 pixels apart. */
	@Override
	protected void enclChanged() {
		super.enclChanged();
		FISTscreenGroupable[] objs = getObjs();
		int y = 4;
		for (int i = 0; objs != null && i < objs.length; i++) {
			// Only screen objects have a height to stack by; other objects are skipped.
			if (!(objs[i] instanceof FISTscreenObj)) continue;
			FISTscreenObj o = (FISTscreenObj)objs[i];
			o.setPos(4, y);
			y += o.getHeight() + 4;
		}
	}

	/** The group sits at no border and takes the screen's whole room. */
	public int getBorder() {
		return 0;
	}

	public int getWidth() {
		return getEnclWidth();
	}

	public int getHeight() {
		return getEnclHeight();
	}

	@Override
	protected void localDestroy() {
		itsIconsByRef.clear();
		itsRefsByIcon.clear();
		itsSelectedRef = null;
		itsDoubleClickedRef = null;
		super.localDestroy();
	}
}
