/*
 * Keeps an ordered list of screen objects, each paired by index with a record of where it was last
 * drawn, and composites their rasters onto incoming byte, short or int screens. Those draw records
 * feed hit tests: mouse-over and mouse-down scan from the last-added object backward, so later
 * objects take events first, and the pressed object keeps getting drags until mouse-up. Members,
 * groups and a timer are monitored; a member's revision, a group's add/remove change, or a timer
 * tick that an object uses raises the screen's own revision. Groupable objects also go into a
 * default group that is shown on mouse enter and, with auto-hide on, hidden on mouse exit.
 */
package elneRel.imaging.screen;

import elneRel.FISTobj;
import elneRel.FISTtimer;
import elneRel.imaging.BaseFISTimaging;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTimagingUtils;
import elneRel.imaging.FISTrasterLib;
import elneRel.imaging.FISTrasterScreen;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.ShortFISTraster;

import java.util.Vector;

/**
 * A raster screen that holds FISTscreenObjs and draws them
 * onto incoming screens, passing mouse events on to them.
 * @see elneRel.imaging.screen.FISTscreenObj
 * @see elneRel.imaging.BaseFISTimaging
 */
public class StdFISTscreen
	extends BaseFISTimaging
	implements FISTrasterScreen
{
	/**
	 * Created on the first groupable add; the current default color and opacity are applied at
	 * creation and passed on by the setters afterwards.
	 */
	private StdFISTscreenG itsDefaultGroup = null;
	private boolean itsDefaultAutoHide = true;
	/**
	 * Packs 128 into each of the three 8-bit channels, giving 0x808080.
	 */
	private int itsDefaultColorRGB = 128*256*256 + 128*256 + 128;
	private double itsDefaultOpacity = 0.75;
	private FISTfontFamily itsDefaultFontFamily = null;

	/**
	 * Parallel to itsObjOs: element i of one belongs with element i of the other, so every add and
	 * remove must touch both at the same index.
	 */
	private Vector itsObjs = new Vector();
	private Vector itsObjOs = new Vector();
	/**
	 * Created on the first addGroup; monitoredObjRevised only reacts to groups listed here.
	 */
	private Vector itsGroups = null;

	private FISTscreenObj itsHilightedObj = null;
	private FISTscreenObj itsPressedObj = null;
	/**
	 * Screen coordinates of the press that captured itsPressedObj, used as the origin for global
	 * drag deltas.
	 */
	private int itsPressedGlobalX;
	private int itsPressedGlobalY;

	private FISTtimer itsTimer = null;

	/**
	 * Runs its body only while no default group exists, so repeated calls keep the one group and
	 * its settings.
	 */
	protected void checkDefaultGroup() {
		if (itsDefaultGroup == null) {
			ref(itsDefaultGroup = new StdFISTscreenG());
			itsDefaultGroup.setColor(itsDefaultColorRGB);
			itsDefaultGroup.setOpacity(itsDefaultOpacity);
		}
	}

	/**
	 * Unlike addObj, this neither joins the default group, applies the default font nor raises the
	 * revision; doAddGroup's return value drives that.
	 */
	protected void doAddObj(FISTscreenObj obj) {
		// Not synchronized, called from within a synchronized method
		ref(obj);
		itsObjs.addElement(obj);
		itsObjOs.addElement(new StdFISTscreenO());
		monitor(obj);
	}

	/**
	 * Removes only the first occurrence and returns false if the object is not listed, so
	 * doAddGroup counts no change for it.
	 */
	protected boolean doRemoveObj(FISTscreenObj obj) {
		// Not synchronized, called from within a synchronized method
		int i = itsObjs.indexOf(obj);
		if (i < 0) return false;
		unmonitor(obj);
		itsObjs.removeElementAt(i);
		itsObjOs.removeElementAt(i);
		deref(obj);
		return true;
	}

	/**
	 * Applies a group's pending removals and additions, skipping entries that are not screen
	 * objects. Example: old holds two objects, one of them not listed here, and new is empty; one
	 * removal succeeds, so the result is true.
	 */
	protected boolean doAddGroup(BaseFISTscreenGroup g) {
		// Not synchronized, called from within a synchronized method
		boolean changed = false;

		// Remove old objects, if any
		FISTscreenGroupable[] old = g.getOld();
		if (old != null) {
			for (int i = 0; i < old.length; i++) {
				if (!(old[i] instanceof FISTscreenObj)) continue;
				if (doRemoveObj((FISTscreenObj)old[i])) changed = true;
			}
		}

		// Add new objects, if any
		FISTscreenGroupable[] nu = g.getNew();
		if (nu != null) {
			for (int i = 0; i < nu.length; i++) {
				if (!(nu[i] instanceof FISTscreenObj)) continue;
				doAddObj((FISTscreenObj)nu[i]);
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Each call rearms the timer with 100; its expiry comes back through monitoredObjRevised as a
	 * timer revision.
	 */
	protected void startTimer() {
		// Not synchronized, called from within a synchronized method
		if (itsTimer == null) {
			ref(itsTimer = new FISTtimer());
			monitor(itsTimer);
		}
		itsTimer.timeFor(100L);
	}

	@Override
	protected void monitoredObjRevised(FISTobj o) {
		// Not synchronized
		if (itsObjs == null) return;

		// Check for change in our objs themselves.
		boolean changed = false;
		if (o instanceof FISTscreenObj) {
			if (itsObjs.contains(o)) changed = true;
		} else if (o instanceof BaseFISTscreenGroup) {
			if (itsGroups != null && itsGroups.contains(o)) {
				if (doAddGroup((BaseFISTscreenGroup)o)) changed = true;
			}
		} else if (o == itsTimer) {
			// Any objects who wants events...
			for (int i = 0; i < itsObjs.size(); i++) {
				// Every object gets its slice, even after one has reported a change, because the
				// flag is only ORed in after the call.
				if (((FISTscreenObj)itsObjs.elementAt(i)).timeSlice()) changed = true;
			}
		}

		// Tell the whole screen we've changed
		if (changed) incRevision();
	}


	///
	/// Default grouping...
	///
	public synchronized void setDefaultAutoHide(boolean b) {
		// Turning auto-hide off shows the group at once; turning it on does not hide it until the
		// next qualifying mouseExit.
		if (b == itsDefaultAutoHide) return;
		itsDefaultAutoHide = b;
		if (!itsDefaultAutoHide && itsDefaultGroup != null) {
			itsDefaultGroup.show();
		}
	}

	///
	/// Default color and opacity of default group
	///
	public synchronized void setDefaultColor(int rgb) {
		if (rgb == itsDefaultColorRGB) return;
		itsDefaultColorRGB = rgb;
		if (itsDefaultGroup != null) itsDefaultGroup.setColor(itsDefaultColorRGB);
	}
	public synchronized void setDefaultOpacity(double opacity) {
		if (opacity == itsDefaultOpacity) return;
		itsDefaultOpacity = opacity;
		if (itsDefaultGroup != null) itsDefaultGroup.setOpacity(itsDefaultOpacity);
	}

	///
	/// Default font family of StdFISTscreen
	///
	public synchronized void setDefaultFontFamily(FISTfontFamily ff) {
		if (ff == itsDefaultFontFamily) return;
		// Releases the old family and takes the new one before handing it to text-using objects;
		// objects added later receive it in addObj.
		deref(itsDefaultFontFamily);
		itsDefaultFontFamily = ff;
		ref(itsDefaultFontFamily);
		if (itsObjs != null) {
			for (int i = 0; i < itsObjs.size(); i++) {
				FISTscreenObj obj = (FISTscreenObj)itsObjs.elementAt(i);
				if (obj.usesText()) obj.setDefaultFontFamily(itsDefaultFontFamily);
			}
		}
	}

	///
	/// Adding individual objects...
	///
	public synchronized void addObj(FISTscreenObj o) {
		// Ignored after localDestroy; the same object added twice gets two entries and two draw
		// records.
		if (o == null || itsObjs == null) return;
		if (o instanceof FISTscreenGroupable) {
			checkDefaultGroup();
			itsDefaultGroup.add((FISTscreenGroupable)o);
		}
		ref(o);
		itsObjs.addElement(o);
		itsObjOs.addElement(new StdFISTscreenO());
		monitor(o);
		// Applied only when a default family is already set; otherwise the object keeps its own.
		if (o.usesText() && itsDefaultFontFamily != null) o.setDefaultFontFamily(itsDefaultFontFamily);
		incRevision();
	}

	///
	/// Adding groups of objects...
	///
	public synchronized void addGroup(BaseFISTscreenGroup g) {
		if (g == null || itsObjs == null) return;
		// A group that is itself groupable is laid out by the default group as well.
		if (g instanceof FISTscreenGroupable) {
			checkDefaultGroup();
			itsDefaultGroup.add((FISTscreenGroupable)g);
		}
		ref(g);
		if (itsGroups == null) itsGroups = new Vector();
		itsGroups.addElement(g);
		// The group is monitored and its old/new lists reset before doAddGroup applies the group's
		// lists.
		monitor(g);
		g.resetOldNew();

		if (doAddGroup(g)) incRevision();
	}

	///
	/// Drawing our objects onto incoming screens
	///
	@Override
	public synchronized void applyScreen(int screenFormat, byte[] incomingScreen, int incomingScreenOffset, int incomingScreenLineIncr, int width, int height) {
		// Full-scale lib.
		FISTrasterLib lib = getRasterLib();

		// Anything to do?
		if (incomingScreen == null || lib == null) return;
		if (itsObjs == null) return;

		// Tell default group its enclosure size
		if (itsDefaultGroup != null) itsDefaultGroup.setEnclosure(width, height);

		// Give all objects their screens, whether they "changed"
		// or not may have an affect on their spots on an incoming screen.
		boolean timeWanted = false;
		for (int i = 0; i < itsObjs.size(); i++) {
			FISTscreenObj o = (FISTscreenObj)itsObjs.elementAt(i);
			StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);

			os.drawn_revision = o.getRevision();
			// A width of -1 makes every hit test skip this object until a blit in this pass
			// records real bounds: any local x of 0 or more is at least -1.
			os.drawn_w = -1;

			// Rasters are requested in the screen's format with alpha added, since only alpha
			// rasters are blended here.
			ShortFISTraster ras = o.getShortRas(FISTimagingUtils.addAlpha(screenFormat));
			if (ras != null) {
				int dx = o.getX();
				int dy = o.getY();
				int rasW = ras.getWidth();
				int rasH = ras.getHeight();
				short[] raster = ras.getShortBuffer();
				if (raster != null && FISTimagingUtils.hasAlpha(ras.getFormat())) {
					lib.byteBltA(raster, ras.getShortBufferOffset(), ras.getShortBufferLineIncr(), rasW, rasH, incomingScreen, incomingScreenOffset, incomingScreenLineIncr, width, height, dx, dy);
					// Bounds are kept in screen coordinates; mouse handlers subtract them to get
					// object-local points.
					os.drawn_x = dx;
					os.drawn_y = dy;
					os.drawn_w = rasW;
					os.drawn_h = rasH;
				}
			}

			if (o.wantsTime()) timeWanted = true;
		}

		// The timer is only armed while at least one object asks for time.
		if (timeWanted) startTimer();
	}

	/**
	 * Same pass as the byte variant, but int rasters are blended onto a short screen.
	 */
	@Override
	public synchronized void applyScreen(int screenFormat, short[] incomingScreen, int incomingScreenOffset, int incomingScreenLineIncr, int width, int height) {
		// Full-scale lib.
		FISTrasterLib lib = getRasterLib();

		// Anything to do?
		if (incomingScreen == null || lib == null) return;
		if (itsObjs == null) return;

		// Tell default group its enclosure size
		if (itsDefaultGroup != null) itsDefaultGroup.setEnclosure(width, height);

		// Give all objects their screens, whether they "changed"
		// or not may have an affect on their spots on an incoming screen.
		boolean timeWanted = false;
		for (int i = 0; i < itsObjs.size(); i++) {
			FISTscreenObj o = (FISTscreenObj)itsObjs.elementAt(i);
			StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);

			os.drawn_revision = o.getRevision();
			os.drawn_w = -1;

			IntFISTraster ras = o.getIntRas(FISTimagingUtils.addAlpha(screenFormat));
			if (ras != null) {
				int dx = o.getX();
				int dy = o.getY();
				int rasW = ras.getWidth();
				int rasH = ras.getHeight();
				int[] raster = ras.getIntBuffer();
				if (raster != null && FISTimagingUtils.hasAlpha(ras.getFormat())) {
					lib.shortBltA(raster, ras.getIntBufferOffset(), ras.getIntBufferLineIncr(), rasW, rasH, incomingScreen, incomingScreenOffset, incomingScreenLineIncr, width, height, dx, dy);
					os.drawn_x = dx;
					os.drawn_y = dy;
					os.drawn_w = rasW;
					os.drawn_h = rasH;
				}
			}

			if (o.wantsTime()) timeWanted = true;
		}

		if (timeWanted) startTimer();
	}

	@Override
	public synchronized void applyScreen(int screenFormat, int[] incomingScreen, int incomingScreenOffset, int incomingScreenLineIncr, int width, int height) {
		// Full-scale lib.
		FISTrasterLib lib = getRasterLib();

		// Anything to do?
		if (incomingScreen == null || lib == null) return;
		if (itsObjs == null) return;

		// Tell default group its enclosure size
		if (itsDefaultGroup != null) itsDefaultGroup.setEnclosure(width, height);

		// Give all objects their screens, whether they "changed"
		// or not may have an affect on their spots on an incoming screen.
		boolean timeWanted = false;
		for (int i = 0; i < itsObjs.size(); i++) {
			FISTscreenObj o = (FISTscreenObj)itsObjs.elementAt(i);
			StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);

			os.drawn_revision = o.getRevision();
			os.drawn_w = -1;

			IntFISTraster ras = o.getIntRas(FISTimagingUtils.addAlpha(screenFormat));
			if (ras != null) {
				int dx = o.getX();
				int dy = o.getY();
				int rasW = ras.getWidth();
				int rasH = ras.getHeight();
				int[] raster = ras.getIntBuffer();
				if (raster != null) {
					if (FISTimagingUtils.hasAlpha(ras.getFormat())) {
						lib.intBltA(raster, ras.getIntBufferOffset(), ras.getIntBufferLineIncr(), rasW, rasH, incomingScreen, incomingScreenOffset, incomingScreenLineIncr, width, height, dx, dy);
					} else {
						// Rasters without alpha are still drawn on int screens, using the screen
						// format's component bits and shifts.
						lib.intBltC(raster, ras.getIntBufferOffset(), ras.getIntBufferLineIncr(), rasW, rasH, FISTimagingUtils.getComponentBits(screenFormat), FISTimagingUtils.getComponentShifts(screenFormat), incomingScreen, incomingScreenOffset, incomingScreenLineIncr, width, height, dx, dy, null, 0, 32768);
					}
					os.drawn_x = dx;
					os.drawn_y = dy;
					os.drawn_w = rasW;
					os.drawn_h = rasH;
				}
			}

			if (o.wantsTime()) timeWanted = true;
		}

		if (timeWanted) startTimer();
	}

	@Override
	public synchronized void mouseEnter() {
		// Only shows the group; highlighting waits for mouseOver.
		if (itsDefaultAutoHide && itsDefaultGroup != null) itsDefaultGroup.show();
	}

	@Override
	public synchronized boolean mouseOver(int loc_x, int loc_y) {
		FISTscreenObj fSto = null;
		// Walks from the last-added object down. Example: drawn at (10,20), size 30x15; a mouse at
		// (25,30) becomes local (15,10), inside the bounds, so the object is asked.
		for (int i = itsObjs.size() - 1; i >= 0; i--) {
			StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);
			int loc_obj_x = loc_x - os.drawn_x;
			int loc_obj_y = loc_y - os.drawn_y;
			if (loc_obj_x < 0 || loc_obj_y < 0) continue;
			if (loc_obj_x >= os.drawn_w || loc_obj_y >= os.drawn_h) continue;
			FISTscreenObj o = (FISTscreenObj)itsObjs.elementAt(i);
			if (o.mouseOver(loc_obj_x, loc_obj_y)) {fSto = o;break;}
		}
		// The previous highlight gets mouseExit only when the hit object differs; a newly hit
		// object hears only the mouseOver that found it.
		if (fSto != itsHilightedObj) {
			if (itsHilightedObj != null) itsHilightedObj.mouseExit();
			itsHilightedObj = fSto;
		}
		return itsHilightedObj != null;
	}

	@Override
	public synchronized void mouseExit(boolean timeout) {
		if (itsHilightedObj != null) {
			itsHilightedObj.mouseExit();
			itsHilightedObj = null;
		}

		// The group stays visible while a press is active or when the exit came from a timeout.
		if (itsPressedObj != null || timeout) return;

		if (itsDefaultAutoHide && itsDefaultGroup != null) itsDefaultGroup.hide();
	}

	@Override
	public synchronized boolean mouseDown(int loc_x, int loc_y) {
		// If an object is hilighted, zap hilight...
		if (itsHilightedObj != null) {
			itsHilightedObj.mouseExit();
			itsHilightedObj = null;
		}

		// Find who captures the mouse...
		itsPressedObj = null;
		for (int i = itsObjs.size() - 1; i >= 0; i--) {
			StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);
			int loc_obj_x = loc_x - os.drawn_x;
			int loc_obj_y = loc_y - os.drawn_y;
			if (loc_obj_x < 0 || loc_obj_y < 0) continue;
			if (loc_obj_x >= os.drawn_w || loc_obj_y >= os.drawn_h) continue;
			FISTscreenObj o = (FISTscreenObj)itsObjs.elementAt(i);
			// The first object from the top that accepts the press captures the mouse, and the
			// press point is saved for drag deltas.
			if (o.mouseDown(loc_obj_x, loc_obj_y)) {
				itsPressedObj = o;
				itsPressedGlobalX = loc_x;
				itsPressedGlobalY = loc_y;
				break;
			}
		}

		return itsPressedObj != null;
	}

	@Override
	public synchronized void mouseDrag(int loc_x, int loc_y) {
		if (itsPressedObj != null) {
			// Try a global drag first, else pass a drag local to the object
			if (!itsPressedObj.mouseGlobalDrag(loc_x - itsPressedGlobalX, loc_y - itsPressedGlobalY)) {
				int i = itsObjs.indexOf(itsPressedObj);
				if (i >= 0) {
					StdFISTscreenO os = (StdFISTscreenO)itsObjOs.elementAt(i);
					itsPressedObj.mouseDrag(loc_x - os.drawn_x, loc_y - os.drawn_y);
				}
			}
		}
	}

	@Override
	public synchronized void mouseUp() {
		if (itsPressedObj != null) {
			// Releases the capture so the next mouseDown searches again.
			itsPressedObj.mouseUp();
			itsPressedObj = null;
		}
	}

	///
	/// Housekeeping
	///
	@Override
	protected void localDestroy() {
		itsDefaultGroup = null;
		itsDefaultFontFamily = null;
		// Nulling the vectors makes addObj, addGroup, applyScreen and monitoredObjRevised return
		// early afterwards; super runs last.
		if (itsObjs != null) {itsObjs.removeAllElements(); itsObjs = null;}
		if (itsObjOs != null) {itsObjOs.removeAllElements(); itsObjOs = null;}
		if (itsGroups != null) {itsGroups.removeAllElements(); itsGroups = null;}
		itsHilightedObj = null;
		itsPressedObj = null;
		itsTimer = null;
		super.localDestroy();
	}
}
