package elneRel.beans.awt;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.ui.awt.AwtFISTuiSlider;
import elneRel.ui.awt.AwtFISTuiUtils;

import java.awt.Event;

/**
 * Class to handle 'contrast' slider FISTbeans
 */
public class ContrastSliderAwtFISTbean extends BaseDisplayToolAwtFISTbean {

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
	public ContrastSliderAwtFISTbean () {
		setHelpTool("contrast");
	}

	////////////////////////////////////////////////////////////////
	// Protected Members
	////////////////////////////////////////////////////////////////
	protected synchronized
	AwtFISTuiSlider getSlider () {
		return itsContrastSlider;
	}

	////////////////////////////////////////////////////////////////
	// Protected Hookups
	////////////////////////////////////////////////////////////////
	protected boolean makeCustom () {
		AwtFISTuiSlider sldr;
		// The slider is added directly and reported as custom content, because the base class only
		// auto-adds buttons and choices.
		sldr = new AwtFISTuiSlider(true,AwtFISTuiUtils.getIcon("contrastthumb.gif"));
		sldr.setRolloverThumbIcon(AwtFISTuiUtils.getIcon("contrastthumbH.gif"));
		itsContrastSlider = sldr;
		add("Center",sldr);
		return true;
	}

	protected void customEnable (boolean state) {
		// A slider that was not made, or was destroyed, is skipped.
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
		// Only scroll event ids are handled; every other id returns false.
		switch (evt.id) {
		case Event.SCROLL_LINE_UP:
		case Event.SCROLL_LINE_DOWN:
		case Event.SCROLL_PAGE_UP:
		case Event.SCROLL_PAGE_DOWN:
		case Event.SCROLL_ABSOLUTE:
			AwtFISTuiSlider sldr = getSlider();
			// Scroll events from any other component are left for other handlers.
			if (evt.target != sldr) {
				// Leads to return false, so the event stays unhandled here.
				break;
			}
			DisplayFISTclient cli = getDisplayClient();
			if (cli == null) {
				// The event is still consumed when there is no client, so apply is not triggered.
				return true;
			}
			boolean newMap   = false;
			FISTrasterMap map = cli.getImageMap();
			// With no map yet, a standard map is created and installed only after the contrast
			// is set. An existing map is changed in place.
			if (map == null) {
				map = new StdFISTrasterMap();
				newMap = true;
			}
			// Contrast can be applied only to StdFISTrasterMap; other map types ignore the
			// slider.
			if (map instanceof StdFISTrasterMap) {
				StdFISTrasterMap sMap = (StdFISTrasterMap) map;
				// The slider value goes in as the contrast; syncTool2 sets the slider range to
				// -100..100.
				sMap.setContrast(sldr.getValue());
			}
			if (newMap) {
				cli.setImageMap(map);
			}
			return true;
		}
		return false;
	}

	protected void customDestroy () {
		// Destroyed and cleared, so a second call does nothing.
		if (itsContrastSlider != null) {
			itsContrastSlider.destroy();
			itsContrastSlider = null;
		}
	}

	/**
	 * Always enabled, even with no image map, since customEvent makes one when needed.
	 */
	protected boolean toolEnabled (DisplayFISTclient cli) {
		return true;
	}

	protected void syncTool2 (DisplayFISTclient cli) {
		AwtFISTuiSlider sldr = getSlider();
		if (sldr != null) {
			FISTrasterMap map = cli.getImageMap();
			// Contrast shows as 0 unless the map is a StdFISTrasterMap. The range is fixed at
			// -100..100.
			int contrast = 0;
			if (map instanceof StdFISTrasterMap) {
				StdFISTrasterMap sMap = (StdFISTrasterMap) map;
				contrast = sMap.getContrast();
			}
			sldr.setValues(contrast,-100,100);
		}
	}

	////////////////////////////////////////////////////////////////
	// Member Data
	////////////////////////////////////////////////////////////////
	private AwtFISTuiSlider itsContrastSlider;

}
