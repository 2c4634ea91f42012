package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

/**
 * A button that acts once when pressed and then, while it stays pressed, again every 100 ms
 * after a first pause of 400 ms.
 */
public class AwtFISTuiRepeatingButton extends AwtFISTuiButton
{
	private int itsRepeatId = 0;

	public AwtFISTuiRepeatingButton(AwtFISTuiIcon icon)
	{
		super(icon);
	}

	public AwtFISTuiRepeatingButton(String text)
	{
		super(text);
	}

	protected void mouseButtonDown(int x, int y)
	{
		doAction(0);
		final int id;
		synchronized (this)
		{
			// Each press gets a new id. Any earlier repeat thread then sees a mismatch and stops,
			// even if the button is pressed again before that thread wakes.
			id = ++itsRepeatId;
		}
		LocalFISTenvironment.newThread(new Runnable() {
			public void run() { repeat(id); }
		}).start();
	}

	private void repeat(int id)
	{
		try
		{
			Thread.sleep(400);
			while (stillPressed(id))
			{
				doAction(0);
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e) { }
	}

	private synchronized boolean stillPressed(int id)
	{
		// Both the id and the pressed state must still hold. A release changes the id, so the
		// thread stops at its next check.
		return id == itsRepeatId && itsPressed;
	}

	/**
	 * The action already happened on the press, so the release adds none.
	 */
	protected boolean mouseButtonUp()
	{
		synchronized (this)
		{
			// Changing the id ends the running repeat thread after its current sleep.
			itsRepeatId++;
		}
		return false;
	}
}
