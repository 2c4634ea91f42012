/*
 * JUnit tests for the AWT widget set, most of which feed synthetic AWT 1.0 Event objects straight
 * into a widget's handleEvent and then check its state. Catcher stands in as a parent container
 * and records the target of any ACTION_EVENT a widget posts upward. The slider test runs its
 * events on the AWT event dispatch thread through invokeAndWait. The dialog test blocks a second
 * thread in waitModal and releases it from the test thread.
 */
package elneRel.ui.awt;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Panel;

import org.junit.Test;

public class AwtFISTuiWidgetsTest {

	/** Receives the ACTION_EVENTs that widgets post to their parents. */
	static class Catcher extends Panel {
		/**
		 * Target of the last ACTION_EVENT received; it stays null until one arrives, so assertSame
		 * fails if the widget never posted.
		 */
		Object target;
		public boolean handleEvent(Event e) {
			// Returning true marks the action as handled; any other event id returns false.
			if (e.id == Event.ACTION_EVENT) { target = e.target; return true; }
			return false;
		}
	}

	@Test
	public void draggingTheThumbOfAScrollbarWithNoFreeTrackKeepsTheValue() {
		AwtFISTuiScrollbar bar = new AwtFISTuiScrollbar(0);
		bar.reshape(0, 0, 60, 16);	// 24 pixels between the end buttons, the thumb's length
		bar.setValues(0, 0, 100);
		// Press inside the thumb, which fills the whole track.
		bar.handleEvent(new Event(bar, 0L, Event.MOUSE_DOWN, 30, 8, 0, 0));
		// A 5-pixel drag with no free track to move through must leave the value at its minimum of
		// 0.
		bar.handleEvent(new Event(bar, 0L, Event.MOUSE_DRAG, 35, 8, 0, 0));
		assertEquals(0, bar.getValue());
	}

	@Test
	public void aSliderMovesOnlyForADragItsOwnPressBegan() throws Exception {
		AwtFISTuiSlider s = new AwtFISTuiSlider(true, null);
		s.reshape(0, 0, 64, 18);
		// An AssertionError thrown inside the runnable comes back wrapped in
		// InvocationTargetException, so the test still fails.
		java.awt.EventQueue.invokeAndWait(() -> {
			s.setValues(0, -100, 100);
			// A drag passing over from a neighbouring slider, whose press this one never saw.
			s.handleEvent(new Event(s, 0L, Event.MOUSE_DRAG, 2, 9, 0, 0));
			assertEquals(0, s.getValue());
			// The press at x=32, the middle of the 64-pixel width, starts this slider's own drag;
			// the drag to x=2 then moves it to the minimum of -100.
			s.handleEvent(new Event(s, 0L, Event.MOUSE_DOWN, 32, 9, 0, 0));
			s.handleEvent(new Event(s, 0L, Event.MOUSE_DRAG, 2, 9, 0, 0));
			assertEquals(-100, s.getValue());
		});
	}

	@Test
	public void checkboxGroupKeepsOneOn() {
		AwtFISTuiCheckboxGroup group = new AwtFISTuiCheckboxGroup();
		AwtFISTuiCheckbox a = new AwtFISTuiCheckbox("A", group, true);
		AwtFISTuiCheckbox b = new AwtFISTuiCheckbox("B", group, false);
		assertTrue(a.getState());
		// Turning b on must turn a off, because the group allows only one box on.
		b.setState(true);
		assertTrue(b.getState());
		assertFalse(a.getState());
		// A null current box leaves every box in the group off.
		group.setCurrent(null);
		assertFalse(a.getState() || b.getState());
	}

	@Test
	public void clickingCheckboxTogglesAndPostsAction() {
		Catcher parent = new Catcher();
		AwtFISTuiCheckbox box = new AwtFISTuiCheckbox("Box");
		parent.add(box);
		box.reshape(0, 0, 80, 20);
		// A MOUSE_UP inside the bounds toggles the box and posts ACTION_EVENT to the parent.
		box.handleEvent(new Event(box, 0L, Event.MOUSE_UP, 5, 5, 0, 0));
		assertTrue(box.getState());
		assertSame(box, parent.target);
		box.setButtonEnabled(false);
		box.handleEvent(new Event(box, 0L, Event.MOUSE_UP, 5, 5, 0, 0));
		assertTrue("a disabled box does not toggle", box.getState());
	}

	@Test
	public void choiceSeparatorsTakeAnIndexAndTransientsKeepTheText() {
		AwtFISTuiChoice choice = new AwtFISTuiChoice(6, 2, "100%");
		choice.addItem("50%");
		choice.addItem("100%");
		choice.addSeparator();
		choice.addTransientItem("Fit Width");
		// The separator takes an index: 50%, 100%, separator, Fit Width is four items, indices 0
		// to 3.
		assertEquals(4, choice.countItems());
		choice.select("Fit Width");
		assertEquals(3, choice.getSelectedIndex());
		assertEquals("Fit Width", choice.getSelectedItem());
		assertEquals("a transient item leaves the shown text", "100%", choice.getText());
		choice.select(0);
		assertEquals("50%", choice.getText());
		// Index 2 is the separator added above.
		choice.select(2);
		assertEquals("a separator selects nothing", -1, choice.getSelectedIndex());
		assertNull(choice.getSelectedItem());
	}

	@Test
	public void collapsablePanelStates() {
		Catcher viewer = new Catcher();
		AwtFISTuiPanel content = new AwtFISTuiPanel();
		AwtFISTuiCollapsablePanel cp = new AwtFISTuiCollapsablePanel(content, 6, true, true);
		Panel other = new Panel(), excluded = new Panel();
		viewer.add(cp);
		viewer.add(other);
		viewer.add(excluded);
		// Excluded components stay visible while the panel is maximised.
		cp.addMaxExclude(excluded);

		cp.collapse();
		assertTrue(cp.isCollapsed());
		assertFalse(content.isVisible());
		cp.toggle();
		assertFalse(cp.isCollapsed());
		assertTrue(content.isVisible());

		cp.collapse();
		// Maximising a collapsed panel opens it and hides the viewer's other children.
		cp.toggleMax();
		assertTrue("maximising opens", !cp.isCollapsed() && cp.isMaximized());
		assertFalse(other.isVisible());
		assertTrue(excluded.isVisible());
		cp.toggleMax();
		assertFalse(cp.isMaximized());
		assertTrue(other.isVisible());
		assertArrayEquals(new java.awt.Component[] { excluded }, cp.getMaxExcludes());
	}

	@Test
	public void collapsablePanelButtonPostsItself() {
		Catcher viewer = new Catcher();
		AwtFISTuiCollapsablePanel cp = new AwtFISTuiCollapsablePanel(new AwtFISTuiPanel(), 8, true, false);
		viewer.add(cp);
		AwtFISTuiButton toggle = null;
		// Child 1 of the panel is the strip whose first child is the toggle button.
		java.awt.Component strip = cp.getComponent(1);
		toggle = (AwtFISTuiButton)((java.awt.Container)strip).getComponent(0);
		// Delivers the button's ACTION_EVENT to the panel, as if the button had posted it.
		cp.handleEvent(new Event(toggle, Event.ACTION_EVENT, null));
		assertTrue(cp.isCollapsed());
		assertSame(cp, viewer.target);
	}

	@Test
	public void tabbedPanelSelectsByNameAndClick() {
		AwtFISTuiTabbedPanel tabs = new AwtFISTuiTabbedPanel();
		AwtFISTuiPanel one = new AwtFISTuiPanel(), two = new AwtFISTuiPanel();
		tabs.addTab(one, "One");
		tabs.addTab(two, "Two");
		// The tools hold one button per tab, in addTab order, so index 1 is "Two".
		AwtFISTuiButton tabTwo = (AwtFISTuiButton)tabs.getTools().getComponent(1);
		assertFalse(tabTwo.getPermaPressed());
		tabs.handleEvent(new Event(tabTwo, Event.ACTION_EVENT, null));
		assertTrue(tabTwo.getPermaPressed());
		tabs.setTabEnabled("One", false);
		assertFalse(((AwtFISTuiButton)tabs.getTools().getComponent(0)).getButtonEnabled());
	}

	@Test
	public void zoomMenuLabels() {
		// A percentage label gives its own number, whatever the factor.
		assertEquals(200.0, AwtFISTuiSuperRasterDisplay.zoomPercent("200%", 0.32), 1e-9);
		// 1:1 pixels at a 96 dpi display and 300 dpi image: 100/0.32
		assertEquals(312.5, AwtFISTuiSuperRasterDisplay.zoomPercent("1:1 Pixels", 0.32), 1e-9);
		// 4:1 at a factor of 1.0 gives 4 × 100 = 400.
		assertEquals(400.0, AwtFISTuiSuperRasterDisplay.zoomPercent("4:1 Pixels", 1.0), 1e-9);
		// A label that is not a zoom gives 0.
		assertEquals(0.0, AwtFISTuiSuperRasterDisplay.zoomPercent("-", 1.0), 1e-9);
	}

	@Test
	public void dialogWaitEndsWithTheMessage() throws Exception {
		final AwtFISTuiDialog dialog = new AwtFISTuiDialog();
		// Starts at -2, a value no wait below returns, so a waiter that never finished is visible.
		final int[] got = { -2 };
		Thread waiter = new Thread() { public void run() { got[0] = dialog.waitModal(); } };
		waiter.start();
		Thread.sleep(100);
		assertTrue(waiter.isAlive());
		dialog.doMsg(1);
		// The join is bounded, so a waiter that never wakes cannot hang the test.
		waiter.join(2000);
		assertEquals(1, got[0]);
		dialog.reenableModal();
		assertEquals(-1, dialog.getMsg());
		dialog.cancelModal();
		// After cancelModal, waitModal returns 0 at once instead of blocking.
		assertEquals(0, dialog.waitModal());
	}
}
