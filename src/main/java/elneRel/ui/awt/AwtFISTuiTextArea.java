package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

/**
 * A multi-line styled text area that edits on its own thread, started by a click or by focus,
 * and scrolls with an attached scrollbar. The alignment is a keypad code (1 top left).
 */
public class AwtFISTuiTextArea extends AwtFISTuiEditableTextCanvas implements Runnable
{
	private String itsText = null;
	private boolean itsLocked = false;
	private int itsAlignment = 1;
	private boolean itsTriggerActionEvents = false;
	private AwtFISTuiScrollbar itsScrollbar = null;
	private int itsPos = 0;

	public AwtFISTuiTextArea()
	{
		super();
		setEnduringFocus(true);
	}

	/**
	 * The height of the whole text at the current width, at least the view's height.
	 */
	private int textHeight(int w, int h)
	{
		// A height of Short.MAX_VALUE lets the whole text lay out uncut; null text measures as
		// empty.
		int th = getEditableStyledTextHeight((itsText != null) ? itsText : "", 0, 0, w, Short.MAX_VALUE, itsAlignment, true);
		return (th > h) ? th : h;
	}

	/**
	 * Keeps the scroll position in range and the scrollbar in step.
	 */
	private void configScroll()
	{
		Dimension d = size();
		// The furthest scroll position, e.g. text 500 high in a 200 view gives 0 to 300; text
		// shorter than the view gives 0.
		int max = textHeight(d.width, d.height) - d.height;
		if (max < 0) max = 0;
		// Clamped again after every change of text or size, since a shorter text can leave itsPos
		// past the end.
		if (itsPos > max) itsPos = max;
		if (itsPos < 0) itsPos = 0;
		if (itsScrollbar != null)
			itsScrollbar.setValues(itsPos, 0, max);
	}

	public void attachScrollbar(AwtFISTuiScrollbar sbar)
	{
		itsScrollbar = sbar;
		configScroll();
	}

	public void scrollbarChanged()
	{
		if (itsScrollbar != null && itsScrollbar.getValue() != itsPos)
		{
			// The edit was started at the old offset (run passes -itsPos), so it is ended before
			// the position moves.
			stopEdit();
			itsPos = itsScrollbar.getValue();
			configScroll();
			repaint();
		}
	}

	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x, y, w, h);
		configScroll();
	}

	public void paint(Graphics g) { update(g); }

	public synchronized void update(Graphics g)
	{
		if (specialUpdate(g)) return;
		Dimension d = size();
		if (d != null)
		{
			g.clearRect(0, 0, d.width, d.height);
			// Drawn shifted up by the scroll position at the full text height; the view clips the
			// rest.
			drawEditableStyledTextArea(g, Color.black, itsText, 0, -itsPos, d.width, textHeight(d.width, d.height),
				itsAlignment, 0, itsLocked);
		}
	}

	public boolean handleEvent(Event e)
	{
		if (specialEvent(e)) return true;
		// The edit blocks until it ends, so it runs on a thread of its own; the inEdit() test
		// keeps a second click from starting a second edit.
		if (e.id == Event.MOUSE_UP && !itsLocked && !inEdit())
		{
			LocalFISTenvironment.newThread(this).start();
			return true;
		}
		return super.handleEvent(e);
	}

	public boolean isFocusTraversable() { return true; }

	public boolean gotFocus(Event evt, Object what)
	{
		if (evt.target == this && !inEdit() && !itsLocked)
			LocalFISTenvironment.newThread(this).start();
		return super.gotFocus(evt, what);
	}

	protected void enduringFocusLost() { stopEdit(); }

	protected void afterProcessMouse() { if (itsTriggerActionEvents) doAction(0); }

	protected void afterProcessKey() { if (itsTriggerActionEvents) doAction(0); }

	public void setTriggerActionEvents(boolean action_events) { itsTriggerActionEvents = action_events; }

	public void setText(String text)
	{
		// While an edit is open the text goes into the editor; itsText changes only when no edit
		// takes it.
		if (setEditingText(text)) return;
		itsText = text;
		configScroll();
		repaint();
	}

	public String getText()
	{
		// An open edit's text comes first, so callers see what is typed before the edit ends.
		String ret = getEditingText();
		if (ret != null) return ret;
		return itsText;
	}

	public void setLocked(boolean locked)
	{
		if (locked != itsLocked)
		{
			// Any open edit is ended before the lock changes.
			stopEdit();
			itsLocked = locked;
			repaint();
		}
	}

	/**
	 * A negative alignment (none given) is ignored.
	 */
	public void setAlignment(int alignment)
	{
		if (alignment < 0) return;
		if (setEditingAlignment(alignment)) return;
		itsAlignment = alignment;
		repaint();
	}

	public int getAlignment()
	{
		int ret = getEditingAlignment();
		return (ret >= 0) ? ret : itsAlignment;
	}

	public void setFontFace(String face)
	{
		if (changeFontFace(face))
			repaint();
	}

	public int getSelectedStyle()
	{
		int ret = getEditingStyle();
		// A negative style means no edit is open; 0 is returned then.
		return (ret >= 0) ? ret : 0;
	}

	public void toggleStyles(boolean bold, boolean italic, boolean underline, boolean strikeout)
	{
		changeEditingStyles(bold, italic, underline, strikeout);
	}

	/**
	 * Edits on this thread until the edit ends; a null result leaves the text as it was.
	 */
	public void run()
	{
		Dimension d = size();
		if (d != null)
		{
			String curr = (itsText != null) ? itsText : "";
			String res = editStyledText(curr, 0, -itsPos, d.width, textHeight(d.width, d.height), itsAlignment, true, null, false);
			// The stored text is replaced only by a result the edit returns.
			if (res != null) setText(res);
		}
	}
}
