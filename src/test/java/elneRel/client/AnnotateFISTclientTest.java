/*
 * Drives AnnotateFISTclient through adding, moving, reshaping and deleting annotations with undo
 * and redo, and checks that AnnotsListFISTclient mirrors the client's annotations in an
 * AwtFISTuiList and selects one on a click. The display raster and the displayed image give the
 * client its scale between screen and image pixels, which the drag steps rely on.
 */
package elneRel.client;

import static org.junit.Assert.*;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.imaging.StdByteFISTraster;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.LineFISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiList;
import org.junit.Test;

public class AnnotateFISTclientTest {

	/**
	 * Turns a null result into an empty array so the length and array checks work when no
	 * annotations are left.
	 */
	private static FISTannotElem[] annots(AnnotateFISTclient client) {
		FISTannotElem[] a = client.getAnnotations();
		return (a != null) ? a : new FISTannotElem[0];
	}

	/** A rectangle is added, dragged and deleted on a displayed image, and each step is undone and redone. */
	@Test
	public void addMoveDeleteWithUndoRedo() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		client.setDisplayRaster(new StdByteFISTraster(100, 100));
		client.display(new StdByteFISTraster(100, 100), (java.util.Vector) null, null);

		RectFISTannotElem rect = new RectFISTannotElem();
		rect.setPos(new FISTposition(10, 10));
		rect.setDim(new FISTdimension(20, 20));

		client.addAnnotation(rect);
		assertArrayEquals(new FISTannotElem[] {rect}, annots(client));
		client.doUndo();
		assertEquals(0, annots(client).length);
		assertTrue(client.canRedo());
		client.doRedo();
		assertArrayEquals(new FISTannotElem[] {rect}, annots(client));

		// Dragging on the display at 100% moves it by as many image pixels.
		client.setAnnotateMode(AnnotateFISTclient.ANNOTATEMODE_SELECT);
		client.setAnnotateElem(rect);
		// The drag runs from (5,5) to (25,15), a move of 20 and 10, so the rect goes from (10,10)
		// to (30,20).
		client.annotateSelectMove(null, 5, 5, 25, 15);
		assertEquals(30, rect.getPos().getX());
		assertEquals(20, rect.getPos().getY());
		client.doUndo();
		assertEquals(10, rect.getPos().getX());
		assertEquals(10, rect.getPos().getY());
		client.doRedo();
		assertEquals(30, rect.getPos().getX());

		client.setAnnotateElem(rect);
		assertTrue(client.canDeleteAnnotateElem());
		client.deleteAnnotateElem();
		assertEquals(0, annots(client).length);
		client.doUndo();
		assertArrayEquals(new FISTannotElem[] {rect}, annots(client));
		client.doRedo();
		assertEquals(0, annots(client).length);
		client.destroy();
	}

	/** The annotations list shows one item per annotation, follows deletes, and picking an item selects its annotation. */
	@Test
	public void annotsListFollowsClient() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		RectFISTannotElem a = new RectFISTannotElem(), b = new RectFISTannotElem();
		b.setTitle("Second");
		client.addAnnotation(a);
		client.addAnnotation(b);
		AnnotsListFISTclient list = new AnnotsListFISTclient();
		AwtFISTuiList uiList = new AwtFISTuiList();
		list.setUiList(uiList);
		list.reconcile(client);
		FISTuiListItem[] items = uiList.getAllItems();
		assertEquals(2, items.length);
		assertEquals("Second", items[1].getText());
		// Clicking the second item selects b, so the delete that follows removes b and the
		// reconciled list keeps only a.
		list.itemClicked(uiList, items[1]);
		assertSame(b, client.getAnnotateElem());
		client.deleteAnnotateElem();
		list.reconcile(client);
		assertEquals(1, uiList.getAllItems().length);
		assertSame(a, uiList.getAllItems()[0].getRefObj());
		list.destroy();
		client.destroy();
	}

	/** A fresh action after an undo drops the redo stack. */
	@Test
	public void newActionClearsRedo() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		RectFISTannotElem a = new RectFISTannotElem(), b = new RectFISTannotElem();
		client.addAnnotation(a);
		client.doUndo();
		assertTrue(client.canRedo());
		// Adding b after undoing a leaves only b and nothing to redo; a is gone for good.
		client.addAnnotation(b);
		assertFalse(client.canRedo());
		assertArrayEquals(new FISTannotElem[] {b}, annots(client));
		client.destroy();
	}

	/** On an image whose DPI differs from a line's own, dragging an end moves it as far as a move would. */
	@Test
	public void reshapeMovesTheEndLikeAMove() {
		AnnotateFISTclient client = new AnnotateFISTclient();
		client.setDisplayRaster(new StdByteFISTraster(100, 100));
		// The image is at 200 DPI while the line's reference DPI is 100, so image units and line
		// units differ by a factor of two.
		client.display(new StdByteFISTraster(100, 100).setDPI(200), (java.util.Vector) null, null);
		LineFISTannotElem line = new LineFISTannotElem();
		line.setRefDPI(100);
		line.setPos(new FISTposition(10, 10));
		line.set2ndPos(new FISTposition(30, 30));
		client.addAnnotation(line);
		client.setAnnotateMode(AnnotateFISTclient.ANNOTATEMODE_SELECT);
		client.setAnnotateElem(line);

		client.annotateSelectMove(null, 5, 5, 25, 15);
		// The move's shift is measured rather than fixed because it depends on the DPI scaling; it
		// must be non-zero for the next check to mean anything.
		int dx = line.getPos().getX() - 10, dy = line.getPos().getY() - 10;
		assertTrue(dx != 0 && dy != 0);
		// Reshaping end 2 with the same drag moves the second point by twice the shift in total,
		// because the move already carried it along once.
		client.annotateSelectReshape(null, 2, 5, 5, 25, 15);
		assertEquals(30 + 2 * dx, line.get2ndPos().getX());
		assertEquals(30 + 2 * dy, line.get2ndPos().getY());
		client.destroy();
	}
}
