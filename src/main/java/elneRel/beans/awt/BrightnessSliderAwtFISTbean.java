/*
 * Adds a custom-control tool: a slider that writes its value as the brightness of the display
 * client's image map. When the client has no map, a new StdFISTrasterMap is created, set, and
 * installed. syncTool2 reads the brightness back into the slider, using 0 when no standard map is
 * present.
 */
package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.ui.awt.AwtFISTuiSlider;
import elneRel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

/**
 * Class to handle 'brightness' slider FISTbeans
 */
public class BrightnessSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public BrightnessSliderAwtFISTbean () {
		setHelpTool("brightness");
	}

	////////////////////////////////////////////////////////////////
	// Protected Members
	////////////////////////////////////////////////////////////////
	protected synchronized
	AwtFISTuiSlider getSlider () {
		return itsBrightnessSlider;
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected boolean makeCustom () {
		// Runs from the base constructor, which is why the slider field has no initializer of its
		// own that could overwrite it.
		AwtFISTuiSlider sldr;
		sldr = new AwtFISTuiSlider(true,AwtFISTuiUtils.getIcon("brightnessthumb.gif"));
		sldr.setRolloverThumbIcon(AwtFISTuiUtils.getIcon("brightnessthumbH.gif"));
		itsBrightnessSlider = sldr;
		// The base constructor adds only buttons and choices, so the custom slider must add
		// itself.
		add("Center",sldr);
		return true;
	}

	protected void customEnable (boolean state) {
		AwtFISTuiSlider sldr = getSlider();
		if (sldr != null) {
			if (state) {
				sldr.enable();
			} else {
				sldr.disable();
			}
		}
	}

	protected boolean customEvent (Event evt) {
		// Only scroll events from this tool's own slider are taken; anything else returns false so
		// that apply() is not called.
		switch (evt.id) {
		case Event.SCROLL_LINE_UP:
		case Event.SCROLL_LINE_DOWN:
		case Event.SCROLL_PAGE_UP:
		case Event.SCROLL_PAGE_DOWN:
		case Event.SCROLL_ABSOLUTE:
			AwtFISTuiSlider sldr = getSlider();
			if (evt.target != sldr) {
				break;
			}
			DisplayFISTclient cli = getDisplayClient();
			if (cli == null) {
				// With no client the event is still reported as handled.
				return true;
			}
			boolean newMap   = false;
			FISTrasterMap map = cli.getImageMap();
			// An existing map is changed in place; only a newly created map has to be handed to
			// the client. A map that is not a StdFISTrasterMap is left as it is, but the event is
			// still consumed.
			if (map == null) {
				map = new StdFISTrasterMap();
				newMap = true;
			}
			if (map instanceof StdFISTrasterMap) {
				StdFISTrasterMap sMap = (StdFISTrasterMap) map;
				sMap.setBrightness(sldr.getValue());
			}
			if (newMap) {
				cli.setImageMap(map);
			}
			return true;
		}
		return false;
	}

	protected void customDestroy () {
		if (itsBrightnessSlider != null) {
			itsBrightnessSlider.destroy();
			itsBrightnessSlider = null;
		}
	}

	protected boolean toolEnabled (DisplayFISTclient cli) {
		return true;
	}

	protected void syncTool2 (DisplayFISTclient cli) {
		AwtFISTuiSlider sldr = getSlider();
		if (sldr != null) {
			FISTrasterMap map = cli.getImageMap();
			// Defaults to 0 when the map is absent or of another kind, so the slider sits at the
			// middle of its -100 to 100 range.
			int brightness = 0;
			if (map instanceof StdFISTrasterMap) {
				StdFISTrasterMap sMap = (StdFISTrasterMap) map;
				brightness = sMap.getBrightness();
			}
			sldr.setValues(brightness,-100,100);
		}
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private AwtFISTuiSlider itsBrightnessSlider;

}
