package elneRel.ui.awt;

import elneRel.FISTmodal;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * A window that is shown modally: it is ended by doMsg with a message code (by convention 1 for
 * OK and 0 for cancel), which the waiting caller gets back. Waiting on the event thread keeps
 * the events flowing, so a dialog may be shown from an event handler as well as from a worker
 * thread. After destroyAfterModal, the message also closes the dialog, which first offers
 * WINDOW_DESTROY to its close monitor.
 */
public class AwtFISTuiDialog extends AwtFISTuiWindow implements FISTmodal
{
	/**
	 * -1 until a message arrives.
	 */
	private int itsMsg = -1;
	private boolean itsDone = false;
	private boolean itsDestroyAfterModal = false;
	private boolean itsClosed = false;
	/**
	 * Set only while waitModal runs a secondary loop on the event thread; doMsg or destroy exits
	 * it.
	 */
	private SecondaryLoop itsLoop = null;

	public AwtFISTuiDialog()
	{
		super();
	}

	/**
	 * Hook: gives the initial focus once the dialog is shown.
	 */
	protected void customDoFocus()
	{
	}

	private synchronized void resetModal()
	{
		itsMsg = -1;
		itsDone = false;
		itsDestroyAfterModal = false;
	}

	/**
	 * Ends the current wait with the given message code.
	 */
	public void doMsg(int msg)
	{
		boolean destroyIt;
		SecondaryLoop loop;
		// The destroy flag and the loop are taken and cleared under the lock, so a second doMsg
		// neither exits the loop again nor destroys twice. Exit and destroy run after the lock is
		// released.
		synchronized (this)
		{
			itsMsg = msg;
			itsDone = true;
			destroyIt = itsDestroyAfterModal;
			itsDestroyAfterModal = false;
			loop = itsLoop;
			itsLoop = null;
			notifyAll();
		}
		if (loop != null)
			loop.exit();
		if (destroyIt)
			doDestroy();
	}

	public synchronized int getMsg()
	{
		return itsMsg;
	}

	public void cancelModal()
	{
		doMsg(0);
	}

	/**
	 * Closing the window by its frame counts as cancel for a caller still waiting.
	 */
	protected boolean customDoDestroy()
	{
		boolean waiting;
		synchronized (this)
		{
			// Only a caller still waiting gets cancel; a close after a message keeps that message.
			waiting = !itsDone;
		}
		if (waiting)
			doMsg(0);
		return false;
	}

	/**
	 * Shows the dialog over the top-level container of comp and returns at once; the message
	 * is awaited later with waitModal, or ends it with destroyAfterModal.
	 */
	public boolean createModalComp(Component comp)
	{
		// Clears the previous message before showing, so an old result cannot end the new wait.
		resetModal();
		boolean ok = createComp(comp);
		if (ok)
			customDoFocus();
		return ok;
	}

	private boolean createModal(Container parent)
	{
		resetModal();
		boolean ok = create(parent);
		if (ok)
			customDoFocus();
		return ok;
	}

	/**
	 * Blocks until a message arrives (or the dialog is destroyed) and returns it; -1 means none.
	 */
	public int waitModal()
	{
		// On the event thread a plain wait would stop the events that deliver the message.
		// Instead, a secondary loop keeps dispatching until doMsg or destroy exits it.
		if (EventQueue.isDispatchThread())
		{
			SecondaryLoop loop;
			synchronized (this)
			{
				// This check and the storing of the loop happen under the same lock that doMsg and
				// destroy take.
				if (itsDone || itsClosed)
					return itsMsg;
				loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				itsLoop = loop;
			}
			loop.enter();
		}
		else
		{
			synchronized (this)
			{
				while (!itsDone && !itsClosed)
				{
					// An interrupt ends the wait early. The result is then whatever message is
					// set, or -1 if none is.
					try { wait(); } catch (InterruptedException e) { break; }
				}
			}
		}
		// After destroy with no message this is -1.
		return getMsg();
	}

	/**
	 * Lets the shown dialog take a new message, for another waitModal.
	 */
	public void reenableModal()
	{
		resetModal();
	}

	public int continueModal()
	{
		reenableModal();
		return waitModal();
	}

	/**
	 * The next message also closes the dialog.
	 */
	public synchronized void destroyAfterModal()
	{
		// doMsg clears this flag once it has used it, so only one message closes the dialog.
		itsDestroyAfterModal = true;
	}

	public int doModal(Container parent)
	{
		return doModal(parent, false);
	}

	/**
	 * Shows the dialog in parent, waits for the message and returns it, destroying the dialog
	 * afterwards if asked.
	 */
	public int doModal(Container parent, boolean destroyAfter)
	{
		return finishModal(createModal(parent), destroyAfter);
	}

	/**
	 * Waits for the message of a dialog that could be shown (-1 if not), then destroys it if asked.
	 */
	private int finishModal(boolean shown, boolean destroyAfter)
	{
		int msg = -1;
		if (shown)
			msg = waitModal();
		// Destroys even when the dialog could not be shown.
		if (destroyAfter)
			destroy();
		return msg;
	}

	public int doModalComp(Component comp)
	{
		return doModalComp(comp, false);
	}

	public int doModalComp(Component comp, boolean destroyAfter)
	{
		return finishModal(createModalComp(comp), destroyAfter);
	}

	public void destroy()
	{
		SecondaryLoop loop;
		synchronized (this)
		{
			// itsClosed is never reset, so any later wait returns at once.
			itsClosed = true;
			loop = itsLoop;
			itsLoop = null;
			notifyAll();
		}
		if (loop != null)
			loop.exit();
		super.destroy();
	}
}
