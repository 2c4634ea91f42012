/*
 * Drives the AWT list and raster display widgets directly with events and method calls, and checks
 * what they report through recording proxies. The proxies stand in for the list controller, the
 * display controller, the annotate controller and the transform writer. Each proxy appends one
 * string per call to a list that the test then compares. The tests thus fix both which callbacks
 * fire and their exact arguments, including the pixel arithmetic behind pans, zooms and drag
 * rectangles.
 */
package elneRel.ui.awt;

import static org.junit.Assert.*;

import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.FISTuiRasterAnnotateController;
import elneRel.ui.FISTuiRasterDisplayController;

import java.awt.Event;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AwtFISTuiListAndDisplayTest {

	/** Records every call made on an interface as "name args...". */
	@SuppressWarnings("unchecked")
	static <T> T recorder(Class<T> type, final List<String> calls) {
		// The source widget is left out of each record so the strings stay comparable, and list
		// items are written as their text.
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			StringBuilder sb = new StringBuilder(m.getName());
			if (a != null)
				for (Object o : a)
					if (!(o instanceof AwtFISTuiList || o instanceof AwtFISTuiRasterDisplay))
						sb.append(' ').append(o instanceof FISTuiListItem ? ((FISTuiListItem)o).getText() : String.valueOf(o));
			calls.add(sb.toString());
			Class<?> r = m.getReturnType();
			// A proxy method with a primitive return type must not return null, so boolean and int
			// returns get false and 0; every other return type gets null.
			return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
		});
	}

	@Test
	public void listSelectionTellsTheController() {
		List<String> calls = new ArrayList<>();
		AwtFISTuiList list = new AwtFISTuiList();
		list.setListController(recorder(FISTuiListController.class, calls));
		FISTuiListItem parent = list.addItem("Doc");
		FISTuiListItem page1 = list.addItem(parent, "Page 1").setSelectable();
		FISTuiListItem page2 = list.addItem(parent, "Page 2").setSelectable();
		assertArrayEquals(new FISTuiListItem[] { page1, page2 }, list.getItemChildren(parent));

		list.selectItem(page2);
		assertSame(page2, list.getSelectedItem());
		assertFalse("a selection made by the program is not echoed", calls.contains("itemSelected Page 2"));

		calls.clear();
		// Removing the parent also drops the selected child, and that loss is reported once, as a
		// selection of null.
		list.removeItemAndChildren(parent);
		assertNull(list.getSelectedItem());
		assertEquals(Arrays.asList("itemSelected null"), calls);
		assertNull("an empty list has no items", list.getAllItems());
	}

	@Test
	public void insertedItemGoesBeforeItsSiblingAndCountsAsAChild() {
		AwtFISTuiList list = new AwtFISTuiList();
		FISTuiListItem group = list.addItem("Group");
		FISTuiListItem doc2 = list.addItem(group, "Doc 2");
		// insertItem places the new item before the given sibling under the same parent.
		FISTuiListItem doc1 = list.insertItem(group, doc2, "Doc 1");
		assertArrayEquals(new FISTuiListItem[] { doc1, doc2 }, list.getItemChildren(group));
	}

	@Test
	public void displayReportsSizeAndDragZoomRectangle() {
		List<String> calls = new ArrayList<>();
		AwtFISTuiRasterDisplay display = new AwtFISTuiRasterDisplay();
		display.setDisplayController(recorder(FISTuiRasterDisplayController.class, calls));
		display.setBorder(2, 0xff0000, 0xff0000);
		// The 2 pixel border is taken off each side, so a 104 x 84 shape leaves a 100 x 80 raster.
		display.reshape(0, 0, 104, 84);
		assertEquals(Arrays.asList("displayResized 100 80"), calls);

		calls.clear();
		display.setDragRectMode(true);
		// Down at (12,12) is raster (10,10) and up at (41,31) is raster (39,29); both corners
		// count, so the rectangle is 39 - 10 + 1 = 30 wide and 29 - 10 + 1 = 20 high.
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DOWN, 12, 12, 0, 0));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DRAG, 41, 31, 0, 0));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_UP, 41, 31, 0, 0));
		// raster coordinates are inside the 2 pixel border, corners included
		assertEquals(Arrays.asList("displayRect 10 10 30 20"), calls);
	}

	@Test
	public void displayPansThroughTheTransformWriter() {
		List<String> writes = new ArrayList<>();
		List<String> calls = new ArrayList<>();
		AwtFISTuiRasterDisplay display = new AwtFISTuiRasterDisplay();
		display.setDisplayController(recorder(FISTuiRasterDisplayController.class, calls));
		display.setTransformWriter(recorder(FISTrasterTransformWriter.class, writes));
		display.reshape(0, 0, 100, 80);

		// A plain drag pans by the pointer's movement, (60 - 50, 45 - 50) = (10, -5).
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DOWN, 50, 50, 0, 0));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DRAG, 60, 45, 0, 0));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_UP, 60, 45, 0, 0));
		// An arrow key pans by 32 pixels, and the sign flips once arrow keys are reversed; two
		// wheel steps pan vertically by -64, which is -32 per step.
		display.keyDown(new Event(display, 0L, Event.KEY_ACTION, 0, 0, Event.LEFT, 0), Event.LEFT);
		display.setReverseArrowKeys(true);
		display.keyDown(new Event(display, 0L, Event.KEY_ACTION, 0, 0, Event.LEFT, 0), Event.LEFT);
		display.wheelRot(2);
		assertEquals(Arrays.asList("pan 10 -5", "pan 32 0", "pan -32 0", "pan 0 -64"), writes);

		display.setClickZoomMode(true);
		display.setClickZoomScale(2.0);
		writes.clear();
		// A click in zoom mode first pans the clicked point to the centre of the 100 x 80 raster,
		// (50 - 30, 40 - 20) = (20, 20), and then scales by the set factor.
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DOWN, 30, 20, 0, 0));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_UP, 30, 20, 0, 0));
		assertEquals(Arrays.asList("pan 20 20", "scaleZoom 2.0"), writes);

		calls.clear();
		// Control codes 26 and 3 go to the display controller: 26 asks for undo, while 3 arrives
		// as a key click carrying the code and the CTRL_MASK value 2.
		display.keyDown(new Event(display, 0L, Event.KEY_PRESS, 0, 0, 26, Event.CTRL_MASK), 26);
		display.keyDown(new Event(display, 0L, Event.KEY_PRESS, 0, 0, 3, Event.CTRL_MASK), 3);
		assertEquals(Arrays.asList("requestUndo", "keyClick 0 3 2"), calls);
	}

	@Test
	public void ctrlDragWhileTheSelectionTakesClicksPansTheDisplay() {
		List<String> writes = new ArrayList<>();
		AwtFISTuiRasterAnnotate display = new AwtFISTuiRasterAnnotate();
		display.setAnnotateController(recorder(FISTuiRasterAnnotateController.class, new ArrayList<String>()));
		display.setTransformWriter(recorder(FISTrasterTransformWriter.class, writes));
		display.reshape(0, 0, 100, 80);
		// While the annotate selection takes mouse clicks, holding Ctrl still makes a drag pan by
		// (10, -5), as on the plain display; the annotate controller's calls go to a list that is
		// never read.
		display.setAnnotateMode(1);
		display.setAnnotateSelectionMouseClicks();

		display.handleEvent(new Event(display, 0L, Event.MOUSE_DOWN, 50, 50, 0, Event.CTRL_MASK));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_DRAG, 60, 45, 0, Event.CTRL_MASK));
		display.handleEvent(new Event(display, 0L, Event.MOUSE_UP, 60, 45, 0, Event.CTRL_MASK));
		assertEquals(Arrays.asList("pan 10 -5"), writes);
	}
}
