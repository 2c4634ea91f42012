/*
 * Links a horizontal scrollbar screen object to the display client's horizontal pan. attachTo
 * creates the bar once, sets this tool as its controller and adds it to a screen. After that, each
 * revision of the monitored client refreshes the bar from the transform, and each bar move writes
 * the pan back through the transform writer. Bar values are negated pan values in both directions,
 * so the two stay in step. displayRevised does nothing until attachTo has created the bar.
 */
package elneRel.client.tools;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.screen.FISTscreenBarController;
import elneRel.imaging.screen.HorizBarFISTscreenObj;
import elneRel.imaging.screen.StdFISTscreen;

public class HorizPanScrollFISTclientTool extends BaseDisplayFISTclientTool implements FISTscreenBarController {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	private HorizBarFISTscreenObj itsHorizScroll;
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	public HorizPanScrollFISTclientTool(DisplayFISTclient tclient) {super(tclient,true);}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	protected HorizBarFISTscreenObj getScrollbar() {return itsHorizScroll;}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void displayRevised(DisplayFISTclient client) {
		// All three default to zero but are used only when both the bar and the transform exist.
		int maxx = 0, value = 0, minx = 0;
		HorizBarFISTscreenObj scroll = getScrollbar();
		if (scroll != null) {
			FISTrasterTransform t = client.getTransform();
			if (t != null) {
				// Negation flips the order of the bounds. For example, max pan 0, min pan -400 and
				// pan -150 give maxx 0, minx 400 and value 150.
				maxx = -t.getMaxPanX();
				minx = -t.getMinPanX();
				value = -t.getPanX();
				// NO ROOM TO PAN: COLLAPSE THE BAR
				if (maxx >= minx) maxx = minx = value = 0;
				// Arguments go as value, then the negated max pan, then the negated min pan.
				scroll.setValues(value,maxx,minx);
			}
		}
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
	public void attachTo(StdFISTscreen screen) {
		if (screen == null) return;
		// The bar is created once and reused, so every call to attachTo adds the same object.
		if (itsHorizScroll == null) {
			itsHorizScroll = new HorizBarFISTscreenObj(true);
			itsHorizScroll.setController(this);
		}
		screen.addObj(itsHorizScroll);
	}
	public void barValueChanging(int value) {
		DisplayFISTclient dc = getDisplayClient();
		// Negates back: a bar value of 150 sets pan X to -150, matching the mapping in
		// displayRevised.
		if (dc != null) dc.getTransformWriter().setPanX(-value);
	}
	
	protected void localDestroy() {
		// Drops the bar reference before base teardown; a later displayRevised then skips the
		// refresh.
		itsHorizScroll = null;
		super.localDestroy();
	}
	
}
