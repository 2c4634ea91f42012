/*
 * Links a vertical scrollbar screen object to the display client's vertical pan, mirroring the
 * horizontal tool. attachTo creates the bar once, makes this tool its controller and adds it to a
 * screen. Each monitored client revision refreshes the bar from the transform, and each bar move
 * sets the pan through the transform writer. Bar values are negated pan values both ways.
 * displayRevised does nothing before attachTo has created the bar.
 */
package elneRel.client.tools;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.screen.FISTscreenBarController;
import elneRel.imaging.screen.StdFISTscreen;
import elneRel.imaging.screen.VertBarFISTscreenObj;

public class VertPanScrollFISTclientTool extends BaseDisplayFISTclientTool implements FISTscreenBarController {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	private VertBarFISTscreenObj itsVertScroll;
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	public VertPanScrollFISTclientTool(DisplayFISTclient tclient) {super(tclient,true);}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	protected VertBarFISTscreenObj getScrollbar() {return itsVertScroll;}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void displayRevised(DisplayFISTclient client) {
		// Zero defaults are used only when both the bar and the transform exist.
		int maxy = 0, value = 0, miny = 0;
		VertBarFISTscreenObj scroll = getScrollbar();
		if (scroll != null) {
			FISTrasterTransform t = client.getTransform();
			if (t != null) {
				// Negation swaps the order of the bounds. For example, max pan 0, min pan -300 and
				// pan -120 give maxy 0, miny 300 and value 120.
				maxy = -t.getMaxPanY();
				miny = -t.getMinPanY();
				value = -t.getPanY();
				// NO ROOM TO PAN: COLLAPSE THE BAR
				if (maxy >= miny) maxy = miny = value = 0;
				// Passed as value, then the negated max pan, then the negated min pan.
				scroll.setValues(value,maxy,miny);
			}
		}
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
	public void attachTo(StdFISTscreen screen) {
		if (screen == null) return;
		// The bar is built once and the same object is added on every attachTo call.
		if (itsVertScroll == null) {
			itsVertScroll = new VertBarFISTscreenObj(true);
			itsVertScroll.setController(this);
		}
		screen.addObj(itsVertScroll);
	}
	public void barValueChanging(int value) {
		DisplayFISTclient dc = getDisplayClient();
		// Negates back: a bar value of 120 sets pan Y to -120, matching displayRevised.
		if (dc != null) dc.getTransformWriter().setPanY(-value);
	}
	
	protected void localDestroy() {
		// Clearing the bar makes later revisions skip the refresh before the base teardown runs.
		itsVertScroll = null;
		super.localDestroy();
	}
	
}
