package elneRel.beans.awt;

import static org.junit.Assert.*;

import elneRel.BaseFIST;
import elneRel.FISTdimension;
import elneRel.FISTobj;
import elneRel.FISTobjMonitor;
import elneRel.FISTposition;
import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiSlider;

import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * The toolbar beans as the viewer makes them by name and joins them: laid out beside the
 * annotation bean, whose client they get through FISTbeanUtils.
 */
public class AnnotBeansTest {

	/**
	 * Disposed after each test so frames do not pile up.
	 */
	private Frame itsFrame;

	@After
	public void tearDown() {
		if (itsFrame != null)
			itsFrame.dispose();
	}

	/** Makes the bean as the viewer's toolbar does for a name in its ui parameters (makeBean, private). */
	private static BaseToolAwtFISTbean bean(String name) {
		try {
			// Reflection, as makeBean is private; a ReflectiveOperationException fails the test
			// with its cause.
			Class<?> viewer = Class.forName("unit4_consist_viewer");
			Method makeBean = viewer.getDeclaredMethod("makeBean", String.class, boolean.class);
			makeBean.setAccessible(true);
			Object o = makeBean.invoke(viewer.getDeclaredConstructor().newInstance(), name, false);
			assertTrue(name, o instanceof BaseToolAwtFISTbean);
			return (BaseToolAwtFISTbean)o;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Tool states follow the client through its monitors, which are told on the router's thread. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 × 10 ms = 2 s, then asserts once more so a timeout fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Waits until the router has told its monitors of all that was revised before (twice, for the revisions those
	 * set off), so no late sync of a bean falls between the test's own steps.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch told = new CountDownLatch(1);
			FISTobjMonitor marker = new FISTobjMonitor() {
				public void objectRevised(FISTobj o) { told.countDown(); }
				public void objectDestroyed(FISTobj o) {}
			};
			// A throwaway object revised to a lone marker monitor; once the marker is told, the
			// revisions sent earlier have been told too.
			LocalFISTenvironment.getMsgRouter().sendObjectRevised(new BaseFIST() {}, new FISTobjMonitor[] { marker });
			assertTrue(told.await(10, TimeUnit.SECONDS));
		}
	}

	/** Lays the beans out in one frame with an annotation bean for client; laying out registers them. */
	private void show(AnnotateFISTclient client, Component... beans) {
		itsFrame = new Frame();
		// One column, one place per bean.
		Panel p = new Panel(new GridLayout(0, 1));
		p.add(new AnnotateAwtFISTbean(client));
		for (Component c : beans)
			p.add(c);
		itsFrame.add(p);
		// Laying out the frame is what registers the beans with the annotation bean.
		itsFrame.pack();
	}

	/** A tool press sets the annotate mode and a new elem of its kind; a stamp's own colour wins over the toolbox's. */
	@Test
	public void toolSetsModeAndElem() throws InterruptedException {
		AnnotateFISTclient client = new AnnotateFISTclient();
		// The dummy elem's green is the toolbox colour a new elem takes.
		client.getDummyElem().setRGBcolor(0x00ff00);
		BaseToolAwtFISTbean rect = bean("annotrecttool");
		BaseToolAwtFISTbean pencilPoly = bean("annotpencilpolytool");
		BaseToolAwtFISTbean pointer = bean("annotpointertool");
		// %%USERNAME%% expands to the user.name property.
		AnnotTextStampToolAwtFISTbean stamp = new AnnotTextStampToolAwtFISTbean("OK", "<B>OK</B> by %%USERNAME%%");
		// The stamp's own red must win over the dummy's green.
		stamp.setRGBcolor(0xff0000);
		show(client, rect, pencilPoly, pointer, stamp);

		rect.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_NEW_RECT, client.getAnnotateMode());
		FISTannotElem e = client.getAnnotateElem();
		assertTrue(e instanceof RectFISTannotElem);
		assertFalse(e.getFilled());
		assertEquals(0x00ff00, e.getRGBcolor());
		// The pressed state follows through a monitor on the router's thread, hence the wait.
		waitFor(() -> rect.getButton().getPermaPressed());

		pencilPoly.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_NEW_FREEFORM_POLY, client.getAnnotateMode());
		assertTrue(client.getAnnotateElem() instanceof PolyFISTannotElem);
		assertTrue(client.getAnnotateElem().getClosed());
		// Pressing one tool releases the one pressed before.
		waitFor(() -> pencilPoly.getButton().getPermaPressed() && !rect.getButton().getPermaPressed());

		pointer.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_SELECT, client.getAnnotateMode());
		// The pointer sets select mode with no elem.
		assertNull(client.getAnnotateElem());
		waitFor(() -> pointer.getButton().getPermaPressed());

		stamp.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_NEW_POINT_OR_RECT, client.getAnnotateMode());
		e = client.getAnnotateElem();
		assertTrue(e instanceof TextFISTannotElem);
		assertEquals(0xff0000, e.getRGBcolor());
		assertEquals("<B>OK</B> by " + System.getProperty("user.name"), e.getText());
	}

	/** A prop changes the selected annotation, and the client's undo and redo take it back and forth. */
	@Test
	public void propChangesSelectionWithUndo() throws InterruptedException {
		AnnotateFISTclient client = new AnnotateFISTclient();
		BaseToolAwtFISTbean size = bean("annotpointsizemenuprop");
		show(client, size);
		TextFISTannotElem text = new TextFISTannotElem();
		text.setPos(new FISTposition(10, 10));
		client.addAnnotation(text);
		client.setAnnotateModeAndElem(AnnotateFISTclient.ANNOTATEMODE_SELECT, text);
		// Undos are cleared so the first undo below takes back the size change.
		client.clearUndos();
		// The prop shows the selection's size.
		waitFor(() -> "12".equals(size.getChoice().getSelectedItem()));
		// Without this, a late sync from the selection could reset the choice set below.
		settle();

		size.getChoice().select("24");
		// handleEvent gives true when it consumed the event.
		assertTrue(size.handleEvent(new Event(size.getChoice(), Event.ACTION_EVENT, null)));
		assertEquals(24, text.getPointSize());
		client.doUndo();
		assertEquals(12, text.getPointSize());
		waitFor(() -> "12".equals(size.getChoice().getSelectedItem()));
		client.doRedo();
		assertEquals(24, text.getPointSize());
		waitFor(() -> "24".equals(size.getChoice().getSelectedItem()));

		// Choosing the size it already has records nothing.
		size.handleEvent(new Event(size.getChoice(), Event.ACTION_EVENT, null));
		client.doUndo();
		assertEquals(12, text.getPointSize());
		assertFalse(client.canUndo());
	}

	/** Copy puts the selection on the clipboard, which enables paste; paste adds a shifted copy, undone and redone by the ops. */
	@Test
	public void opsActOnSelection() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		BaseToolAwtFISTbean copy = bean("annotcopyop"), paste = bean("annotpasteop");
		BaseToolAwtFISTbean undo = bean("annotundoop"), redo = bean("annotredoop");
		show(client, copy, paste, undo, redo);
		RectFISTannotElem rect = new RectFISTannotElem();
		rect.setPos(new FISTposition(10, 10));
		rect.setDim(new FISTdimension(20, 20));
		client.addAnnotation(rect);
		client.setAnnotateModeAndElem(AnnotateFISTclient.ANNOTATEMODE_SELECT, rect);

		copy.apply();
		// Paste is enabled straight after the copy, with no wait.
		assertTrue(paste.getButton().getButtonEnabled());
		paste.apply();
		FISTannotElem[] all = client.getAnnotations();
		assertEquals(2, all.length);
		FISTannotElem pasted = client.getAnnotateElem();
		assertNotSame(rect, pasted);
		// The paste is shifted from 10 to 26 on both axes.
		assertEquals(26, pasted.getPos().getX());
		assertEquals(26, pasted.getPos().getY());

		undo.apply();
		assertEquals(1, client.getAnnotations().length);
		redo.apply();
		assertEquals(2, client.getAnnotations().length);
	}

	/** The annotation layout hides its components when switched off and tells its component of a press; it holds the client. */
	@Test
	public void componentLayoutShowsAndHides() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		final Object[] told = new Object[1];
		Panel owner = new Panel() {
			public boolean handleEvent(Event e) {
				told[0] = e.target;
				return true;
			}
		};
		// The layout's component gets the event for a press.
		ComponentLayoutAwtFISTbean layout = new ComponentLayoutAwtFISTbean()
			.setIconBase("annottools").setLabel("Annotation")
			.setComponent(owner)
			.addAutoObject("AnnotateClient");
		BaseToolAwtFISTbean tool = bean("annotrecttool");
		layout.addVisComp(tool);
		show(client, layout, tool);
		// The auto object comes from the annotation bean once laid out.
		assertSame(client, layout.getAutoObject("AnnotateClient"));

		// Switched off, the layout hides its visible comps.
		layout.setOn(false);
		assertFalse(tool.isVisible());
		// apply switches it on, shows them and sends the event to its component with the layout as
		// target.
		layout.apply();
		assertTrue(layout.getOn());
		assertTrue(tool.isVisible());
		assertSame(layout, told[0]);
	}

	/** A tool follows the nearest annotation bean's client, and the next one when that bean goes. */
	@Test
	public void toolFollowsNearestClient() {
		AnnotateFISTclient near = new AnnotateFISTclient(), far = new AnnotateFISTclient();
		AnnotateAwtFISTbean nearBean = new AnnotateAwtFISTbean(near);
		BaseToolAwtFISTbean rect = bean("annotrecttool");
		Panel inner = new Panel(new GridLayout(0, 1));
		inner.add(nearBean);
		inner.add(rect);
		Panel outer = new Panel(new GridLayout(0, 1));
		outer.add(inner);
		// The far bean is outside the inner panel, so further from the tool.
		outer.add(new AnnotateAwtFISTbean(far));
		itsFrame = new Frame();
		itsFrame.add(outer);
		itsFrame.pack();

		rect.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_NEW_RECT, near.getAnnotateMode());
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_OFF, far.getAnnotateMode());

		// With the near bean gone, the tool turns to the far one.
		nearBean.destroyBean();
		rect.apply();
		assertEquals(AnnotateFISTclient.ANNOTATEMODE_NEW_RECT, far.getAnnotateMode());
	}

	/** The contrast slider sets the contrast of the display client's image map, making one when there is none. */
	@Test
	public void contrastSliderSetsImageMap() throws Exception {
		AnnotateFISTclient client = new AnnotateFISTclient();
		ContrastSliderAwtFISTbean slider = (ContrastSliderAwtFISTbean)bean("contrastslider");
		show(client, slider);
		// Settled so the slider has its client before the press.
		settle();

		// A press at the right end of the track jumps the slider to its top value.
		AwtFISTuiSlider s = slider.getSlider();
		// Run on the event thread and waited for, so the contrast is set before the check.
		EventQueue.invokeAndWait(() -> s.handleEvent(new Event(s, 0, Event.MOUSE_DOWN, s.getWidth() - 1, s.getHeight() / 2, 0, 0)));
		// No image map was set; the press made one.
		assertEquals(100, ((StdFISTrasterMap)client.getImageMap()).getContrast());
	}
}
