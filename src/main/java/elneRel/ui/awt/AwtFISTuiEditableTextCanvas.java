package elneRel.ui.awt;

import elneRel.FISTtextEdit;
import elneRel.FISTtextEditMap;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A subclass of AwtFISTuiTextCanvas which uses the text-editing object from the core module to provide mouse- and keyboard-based support for editing text within user areas of the screen.
 */
public class AwtFISTuiEditableTextCanvas extends AwtFISTuiTextCanvas implements FISTtextEditMap
{

/*---*/

    /**
     * A lockable Boolean used to block the editing thread until the edit is finished or stopped.
     */
    private Boolean   itsEditLock;

    /**
     * Set, under itsEditLock, when the edit is finished or stopped; cleared when a new edit begins.
     */
    private boolean   itsEditDone;

/*---*/

    /**
     * The margins around the active edit area, where the edit border is drawn.
     */
    private int[]     itsEditMargins;

/*---*/

    /**
     * An array of colours used when drawing the text being edited.
     */
    private Color[]   itsEditColors;

/*---*/

    /**
     * A reference to the text-editing object (implemented by the FISTtextEdit class in the core module), which persists only during an active editing session.
     */
    private FISTtextEdit
                      itsEdit;

/*---*/

    /**
     * The target text area's left coordinate while editing.
     */
    private int       itsEditX;

/*---*/

    /**
     * The target text area's top coordinate while editing.
     */
    private int       itsEditY;

/*---*/

    /**
     * The target text area's width while editing.
     */
    private int       itsEditW;

/*---*/

    /**
     * The target text area's height while editing.
     */
    private int       itsEditH;

/*---*/

    /**
     * The target line alignment while editing.
     */
    private int       itsEditAlign;

/*---*/

    /**
     * If auto-sizing is deemed in effect while editing.
     */
    private boolean   itsEditAutoSize;

/*---*/

    /**
     * If line-wrapping is deemed in effect while editing.
     */
    private boolean   itsEditLineBreak;

/*---*/

    /**
     * The number of pixels the dynamic text display has been scrolled.
     */
    private int       itsEditPos;

/*---*/

    /**
     * A Rectangle object used to track the screen bounds of dynamic text edit display, and thus to enable its removal (if necessary) when the overall text area is being cleared.
     */
    private Rectangle itsLastDrawn;

/*---*/

    /**
     * Used internally to track whether we have a drag in progress (whether we should, or should not, expect mouse drag events).
     */
    private boolean   itsDoDrag;

/*---*/

    /**
     * The default constructor which simply creates the required locking-object and sets some initial properties, including how big the text-canvas must always be.
     */
    protected AwtFISTuiEditableTextCanvas()
    {
        super();
        // A separate Boolean instance is used as the monitor, so no other code that synchronizes
        // on a shared Boolean constant can wake or block the edit.
        itsEditLock     = new Boolean(true);
        itsEditMargins  = new int[4];
        itsEditMargins[0] = 3;
        itsEditMargins[1] = 3;
        itsEditMargins[2] = 3;
        itsEditMargins[3] = 3;
        itsEditColors   = new Color[3];
        itsEditColors[0]= Color.black;
        itsEditColors[1]= new Color(48, 96, 192);
        itsEditColors[2]= Color.white;
        setMinSize(128, 128);
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of up/down handling.
     */
    protected boolean handleUpDown()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of insert handling.
     */
    protected boolean handleInsert()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of home/end handling.
     */
    protected boolean handleHomeEnd()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of page up/down handling.
     */
    protected boolean handlePageUpDown()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of tab handling.
     */
    protected boolean handleTab()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to request veto'ing of enter handling.
     */
    protected boolean handleEnter()
    {
        return true;
    }

/*---*/

    /**
     * An overridable method, allowing the subclass to take over the handling of a key; returning true consumes the key before it reaches the editor.
     */
    protected boolean filterKey(int special, int key, int mods)
    {
        return false;
    }

/*---*/

    /**
     * An overridable method, providing notification that an editing session is about to begin.
     */
    protected void beforeEdit()
    {
    }

/*---*/

    /**
     * An overridable method, providing notification of the specialEvent() method having just handled a button-up event.
     */
    protected void afterProcessMouse()
    {
    }

/*---*/

    /**
     * An overridable method, providing notification of the specialEvent() method having just made a call to process a key-event.
     */
    protected void afterProcessKey()
    {
    }

/*---*/

    /**
     * An overridable method, providing a minimal bevelled edit background, to be overridden by subclasses which want to render a fancier background during edits.
     */
    protected void drawEditBg(Graphics g, int x, int y, int w, int h, boolean sel)
    {
        // The fill is inset by 2 on each side, inside a two-pixel bevel ring, so w and h below 4
        // give an empty fill.
        g.setColor(sel ? new Color(224, 224, 224) : Color.white);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(sel ? new Color(64, 64, 64) : Color.black);
        g.drawLine(x + 1, y + h - 3, x + 1, y + 1);
        g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
        g.setColor(sel ? new Color(160, 160, 160) : new Color(192, 192, 192));
        g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
        g.drawLine(x + w - 2, y + h - 2, x + 1, y + h - 2);
        g.setColor(sel ? new Color(128, 128, 128) : new Color(80, 80, 80));
        g.drawLine(x, y + h - 2, x, y);
        g.drawLine(x, y, x + w - 2, y);
        g.setColor(sel ? new Color(224, 224, 224) : Color.white);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y + h - 1, x, y + h - 1);
    }

/*---*/

    /**
     * An overridable method, which sets the colour for drawing edit-field text; when the flag is set, the colour is brightened by a small constant.
     */
    protected void setEditTextColor(Graphics g, Color c, boolean sel)
    {
        if (sel)
            c = AwtFISTuiUtils.brightenColor(c, 25);
        g.setColor(c);
    }

/*---*/

    /**
     * The event handler for keystrokes and mouse activity while editing text.
     * @param e The Event object representing the event.
     * @returns Whether or not any action was taken on the event.  While edit text is inactive, the method will return false, to leave things progressing as normal.
     */
    protected boolean specialEvent(Event e)
    {
        FISTtextEdit	edit;
        boolean		rval;
        boolean		exit;
        boolean		redisplay;

        // The session field is read once into a local, because sharedEdit or destroy may clear
        // itsEdit from another thread while this event is being handled.
        edit = itsEdit;
        if (edit == null)
            return false;
        rval = true;
        exit = false;
        redisplay = false;
        switch (e.id) {
        case Event.KEY_PRESS:
        case Event.KEY_ACTION:
            int	sKey;
            int key;
            int mods;
            int cKey;

            sKey = 0;
            key  = e.key;
            mods = 0;
            /* Modifier bits passed to the editor: 1 = shift, 2 = control, 4 = alt. */
            if ((e.modifiers & Event.SHIFT_MASK) != 0)
                mods |= 1;
            if ((e.modifiers & Event.CTRL_MASK) != 0)
                mods |= 2;
            if ((e.modifiers & Event.ALT_MASK) != 0)
                mods |= 4;
            switch (key) {
            case 8:	/* backspace */
                break;
            // With control held, tab always reaches the editor and handleTab() is not consulted;
            // without control, a veto returns false and leaves the key to normal handling.
            case 9:	/* tab; with control held it always goes to the editor */
                if (((mods & 2) == 0) && !handleTab())
                    return false;
                break;
            case 10:	/* return */
                if (!handleEnter())
                    return false;
                break;
            default:
                if ((cKey = AwtFISTuiUtils.getClass1Key(key)) >= 0) {
                    switch (cKey) {
                    case 1:	/* up */
                    case 2:	/* down */
                        if (!handleUpDown())
                            return false;
                        break;
                    case 6:	/* insert */
                        if (!handleInsert())
                            return false;
                        break;
                    case 11:	/* home */
                    case 12:	/* end */
                        if (!handleHomeEnd())
                            return false;
                        break;
                    case 21:	/* page up */
                    case 22:	/* page down */
                        if (!handlePageUpDown())
                            return false;
                        break;
                    default:
                        break;
                    }
                    // From here on, the editor and filterKey() see the translated special-key code
                    // rather than the raw AWT key, and sKey of 1 marks it as special.
                    key = cKey;
                    sKey = 1;
                }
                // A key consumed by filterKey() counts as handled, but it bypasses the editor,
                // afterProcessKey(), the finish check and the repaint.
                if (filterKey(sKey, key, mods))
                    return true;
                break;
            }
            edit.processKey(sKey, key, mods);
            afterProcessKey();
            // Once the editor reports it is finished, the lock is notified below, which wakes the
            // thread blocked in sharedEdit so it can collect the text.
            if (edit.finished())
                exit = true;
            redisplay = true;
            break;
        case Event.MOUSE_DOWN:
            int count;

            // The double-click test uses a tolerance of 2, and the editor receives a count of 2 or
            // 1, never higher.
            count = isMultiClick(e.x, e.y, 2) ? 2 : 1;
            // The y coordinate is shifted by the scroll offset into unscrolled text space, for
            // example a click at y 40 with itsEditPos 100 reaches the editor as 140. The editor's
            // answer decides whether the drag events that follow are passed on.
            itsDoDrag = edit.mouseClick(e.x, e.y + itsEditPos, count, (e.modifiers & Event.SHIFT_MASK) != 0);
            redisplay = true;
            break;
        case Event.MOUSE_UP:
            afterProcessMouse();
            break;
        case Event.MOUSE_DRAG:
            if (itsDoDrag) {
                edit.mouseDrag(e.x, e.y + itsEditPos);
                redisplay = true;
            }
            break;
        default:
            rval = false;
        }
        // Notification happens after the switch so that a key which ends the edit has already been
        // applied to the text.
        if (exit) {
            synchronized (itsEditLock) {
                itsEditDone = true;
                itsEditLock.notifyAll();
            }
        }
        if (redisplay)
            repaint();
        return rval;
    }

/*---*/

    /**
     * The update handler for text editing.
     * @param g The Graphics object for the window.
     * @returns Whether or not any action was taken during the event.  While edit text is inactive, the method will return false, to leave things progressing as normal.
     */
    public boolean specialUpdate(Graphics g)
    {
        FISTtextEdit edit;
        Vector  vec;
        Rectangle rect;

        // The previous edit box is cleared before the session check, so the box still disappears
        // on the first update after the session has ended.
        if (itsLastDrawn != null) {
            clearRect(g, itsLastDrawn);
            itsLastDrawn = null;
        }
        edit = itsEdit;
        if (edit == null)
            return false;
        vec = edit.getVec(true);
        rect = new Rectangle();
        // With auto-sizing, the coded vector is only laid out here (no colours, no drawing) to
        // learn the bounds it actually fills; otherwise the fixed target area is used.
        if (itsEditAutoSize)
            drawCodedVector(g, vec, null, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, rect, false, 0, null, null);
        else {
            rect.x = itsEditX;
            rect.y = itsEditY;
            rect.width = itsEditW;
            rect.height = itsEditH;
        }
        // An empty layout draws nothing and leaves itsLastDrawn null, so there is nothing to clear
        // next time.
        if (rect.width > 0 && rect.height > 0) {
            int []margins;

            margins = getEditMargins();
            if (margins != null) {
                // The box grows outward by the margins so the border sits around the text, not
                // over it; for example a 100x20 area at (10, 10) with margins of 3 becomes 106x26
                // at (7, 7).
                rect.x -= margins[0];
                rect.y -= margins[1];
                rect.width += margins[0] + margins[2];
                rect.height += margins[1] + margins[3];
            }
            drawEditBg(g, rect.x, rect.y, rect.width, rect.height, edit.locked());
            // The negative scroll offset moves the text up by the number of pixels scrolled,
            // matching the offset added to mouse coordinates.
            drawCodedVector(g, vec, itsEditColors, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, null, true, -itsEditPos, null, null);
            // The grown rectangle is stored so the next update can erase the border as well as the
            // text.
            itsLastDrawn = rect;
        }
        return true;
    }

/*---*/

    /**
     * A method to manage the actual process of editing the text; it blocks until the edit is finished or stopped.
     */
    protected String sharedEdit(String text, boolean codes, int ex, int ey, int ew, int eh, int align, boolean resize, boolean lnbrk, int []posInfo, boolean mLock)
    {
/* THIS METHOD MUST LEAVE THE EDIT STATE CLEAN */
        synchronized (itsEditLock) {
            itsEditDone = false;
        }
        itsEdit = new FISTtextEdit(text, codes);
        // The map, lock flag and area fields are all set before the optional initial click below,
        // so any mapping the editor asks for during that click sees the current area.
        itsEdit.setMap(this);
        itsEdit.setLocked(mLock);
        itsEditX = ex;
        itsEditY = ey;
        itsEditW = ew;
        itsEditH = eh;
        itsEditAlign = align;
        itsEditAutoSize = resize;
        itsEditLineBreak = lnbrk;
        itsEditPos = 0;
        // posInfo holds the scroll offset in entry 0 and, optionally, a click position in entries
        // 1 and 2; the click is applied only when both coordinates are non-negative.
        if (posInfo != null) {
            itsEditPos = posInfo[0];
            if (posInfo.length >= 3 && posInfo[1] >= 0 && posInfo[2] >= 0)
                itsEdit.mouseClick(posInfo[1], itsEditPos + posInfo[2], 0, false);
        }
        // beforeEdit() runs after the session exists, so subclasses can already query inEdit() and
        // the editing accessors.
        beforeEdit();
        requestFocus();
        repaint();
        // The wait loops until the done flag is set by a finished edit, stopEdit() or destroy();
        // an interrupt also ends the session. An interrupt is swallowed.
        synchronized (itsEditLock) {
            try {
                while (!itsEditDone)
                    itsEditLock.wait();
            } catch (InterruptedException e) {
            }
        }
        text = null;
        // destroy() clears itsEdit before notifying, so in that case no text is read and null is
        // returned. Otherwise the text is collected and the session field is cleared, leaving
        // inEdit() false.
        if (itsEdit != null) {
            text = itsEdit.getText(codes, false);
            itsEdit = null;
        }
        // The final scroll offset is written back so that a later call can resume with the same
        // layout.
        if (posInfo != null)
            posInfo[0] = itsEditPos;
        // A repaint is requested only for a normal finish, letting specialUpdate erase the edit
        // box.
        if (text != null)
            repaint();
        return text;
    }

/*---*/

    /**
     * An overridable method, which returns the size in pixels of the margins (left, top, right, bottom) around an active edit area.  The subclass may return null if it doesn't want the space applied; otherwise four entries are required.
     */
    protected int[] getEditMargins()
    {
        // Callers must treat the returned array as read-only, because it is the shared field
        // itself.
        return itsEditMargins;
    }

/*---*/

    /**
     * Returns a 4-element integer array providing the central area in which we can actually display text, inside margins.  The implementation is very rudimentary.  Subclasses should override it in a reasonable manner for them.
     * @param x The destination left coordinate.
     * @param y The destination top coordinate.
     * @param w The destination width.
     * @param h The destination height.
     * @returns the editable area as an array.
     */
    protected int[] getEditRect(int x, int y, int w, int h)
    {
        int []rval;
        int []margins;

        // The rectangle shrinks by the margins, for example (10, 10, 100, 20) with margins of 3
        // becomes (13, 13, 94, 14). Small areas can end up with zero or negative size.
        rval = new int[4];
        rval[0] = x;
        rval[1] = y;
        rval[2] = w;
        rval[3] = h;
        margins = getEditMargins();
        if (margins != null) {
            rval[0] += margins[0];
            rval[1] += margins[1];
            rval[2] -= margins[0]+margins[2];
            rval[3] -= margins[1]+margins[3];
        }
        return rval;
    }

/*---*/

    /* Returns the given height less the top and bottom edit margins. */
    protected int getEditableHeight(int h)
    {
        int []mar;

        mar = getEditMargins();
        if (mar != null) {
            // With margins of 3, a height of 20 becomes 14.
            h -= mar[1] + mar[3];
        }
        return h;
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected Rectangle getEditableTextBounds(Graphics g, String s, int x, int y, int w, int h, int align, boolean text)
    {
        int []off;
        Rectangle rval;

        // Text is measured inside the margins, then the result is grown by the same margins so the
        // bounds include the edit border.
        off = getEditRect(x, y, w, h);
        rval = getTextBounds(g, s, off[0], off[1], off[2], off[3], align, text);
        if (rval != null) {
            int []margins;

            margins = getEditMargins();
            if (margins != null) {
                rval.x -= margins[0];
                rval.y -= margins[1];
                rval.width += margins[0]+margins[2];
                rval.height += margins[1]+margins[3];
            }
        }
        return rval;
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableText(Graphics g, String s, int x, int y, int w, int h, int align, boolean hr)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        drawText(g, s, off[0], off[1], off[2], off[3], align, hr);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableTextField(Graphics g, Color tColor, String s, int x, int y, int w, int h, int align, boolean edit)
    {
        int []off;

        // The background is drawn over the full area, while the text is placed inside the margins.
        drawEditBg(g, x, y, w, h, edit);
        setEditTextColor(g, tColor, edit);
        off = getEditRect(x, y, w, h);
        drawText(g, s, off[0], off[1], off[2], off[3], align, false);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableTextArea(Graphics g, Color tColor, String s, int x, int y, int w, int h, int align, int lead, boolean edit)
    {
        int []off;

        drawEditBg(g, x, y, w, h, edit);
        setEditTextColor(g, tColor, edit);
        off = getEditRect(x, y, w, h);
        drawTextD(g, s, off[0], off[1], off[2], off[3], align, true, lead);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected Rectangle getEditableStyledTextBounds(Graphics g, String s, int x, int y, int w, int h, int align, boolean text)
    {
        int []off;
        Rectangle rval;

        off = getEditRect(x, y, w, h);
        rval = getStyledTextBounds(g, s, off[0], off[1], off[2], off[3], align, text);
        if (rval != null) {
            int []margins;

            margins = getEditMargins();
            if (margins != null) {
                rval.x -= margins[0];
                rval.y -= margins[1];
                rval.width += margins[0]+margins[2];
                rval.height += margins[1]+margins[3];
            }
        }
        return rval;
    }

/*---*/

/* Returns the height of the styled text laid out inside the edit margins, or 0 if it
 * cannot be measured.
 */
    protected int getEditableStyledTextHeight(String s, int x, int y, int w, int h, int align, boolean text)
    {
        int []off;
        Rectangle rval;

        off = getEditRect(x, y, w, h);
        // The text is only measured here with no Graphics, so it returns a height without drawing
        // anything.
        rval = getStyledTextBounds(null, s, off[0], off[1], off[2], off[3], align, text);
        if (rval != null)
            return rval.height;
        return 0;
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableStyledText(Graphics g, String s, int x, int y, int w, int h, int align, boolean hr)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        drawStyledText(g, s, off[0], off[1], off[2], off[3], align, hr);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableStyledTextField(Graphics g, Color tColor, String s, int x, int y, int w, int h, int align, boolean edit)
    {
        int []off;

        drawEditBg(g, x, y, w, h, edit);
        setEditTextColor(g, tColor, edit);
        off = getEditRect(x, y, w, h);
        drawStyledText(g, s, off[0], off[1], off[2], off[3], align, false);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected void drawEditableStyledTextArea(Graphics g, Color tColor, String s, int x, int y, int w, int h, int align, int lead, boolean edit)
    {
        int []off;

        drawEditBg(g, x, y, w, h, edit);
        setEditTextColor(g, tColor, edit);
        off = getEditRect(x, y, w, h);
        drawStyledTextD(g, s, off[0], off[1], off[2], off[3], align, true, lead);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected String editText(String s, int x, int y, int w, int h, int align, boolean resize, int []posInfo, boolean mLock)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        return sharedEdit(s, false, off[0], off[1], off[2], off[3], align, resize, true, posInfo, mLock);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected String editTextNoWrap(String s, int x, int y, int w, int h, int align, boolean resize, int []posInfo, boolean mLock)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        return sharedEdit(s, false, off[0], off[1], off[2], off[3], align, resize, false, posInfo, mLock);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected String editStyledText(String s, int x, int y, int w, int h, int align, boolean resize, int []posInfo, boolean mLock)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        return sharedEdit(s, true, off[0], off[1], off[2], off[3], align, resize, true, posInfo, mLock);
    }

/*---*/

/* Receives target drawing coordinates as well-defined coordinates which we can easily
 * manipulate as required to spruce things up!
 */
    protected String editStyledTextNoWrap(String s, int x, int y, int w, int h, int align, boolean resize, int []posInfo, boolean mLock)
    {
        int []off;

        off = getEditRect(x, y, w, h);
        return sharedEdit(s, true, off[0], off[1], off[2], off[3], align, resize, false, posInfo, mLock);
    }

/*---*/

    /**
     * Convenience method which returns whether or not the text-area is currently in edit mode.
     */
    protected boolean inEdit()
    {
        return itsEdit != null;
    }

/*---*/

    /**
     * Convenience method which returns the text currently being edited, or null if we're no longer in edit mode.
     */
    protected String getEditingText()
    {
		FISTtextEdit edit = itsEdit;
		if (edit == null)
			return null;
		return edit.get();
    }

/*---*/

    /**
     * Convenience method which replaces the text currently being edited, returning false if we're not in edit mode.
     */
    protected boolean setEditingText(String s)
    {
		FISTtextEdit edit = itsEdit;
		if (edit == null)
			return false;
		edit.reset(s);
		repaint();
		return true;
    }

/*---*/

    /**
     * Convenience method which inserts text into the text currently being edited, if we're in edit mode.
     */
    protected void insertEditingText(String s)
    {
		FISTtextEdit edit = itsEdit;
		if (edit != null) {
			edit.processText(s);
	        repaint();
		}
    }

/*---*/

    /**
     * Convenience method which returns the alignment of the text being edited, or -1 if we're currently not editing text.
     */
    protected int getEditingAlignment()
    {
		if (itsEdit != null)
			return itsEditAlign;
		return -1;
    }

/*---*/

    /**
     * Convenience method which sets a new alignment for the text being edited, and returns whether we actually have a piece of text right now which may be so adjusted.
     */
    protected boolean setEditingAlignment(int align)
    {
        if (itsEdit == null)
            return false;
        itsEditAlign = align;
		repaint();
        return true;
    }

/*---*/

    /**
     * Convenience method which returns the current style when editing text with codes enabled.
     */
    protected int getEditingStyle()
    {
        FISTtextEdit edit = itsEdit;
        if (edit != null)
            return edit.getSelectedStyle();
        return -1;
    }

/*---*/

    /**
     * Convenience method which toggles user-controlled styles when editing text with codes enabled.
     */
    protected void changeEditingStyles(boolean normal, boolean subscript, boolean superscript, boolean small)
    {
		FISTtextEdit edit = itsEdit;
		if (edit != null) {
			edit.processStyles(normal, subscript, superscript, small);
	        repaint();
		}
    }

/*---*/

    /**
     * Convenience method which returns the number of pixels the dynamic text display has been scrolled, e.g. so it may be preserved as blocked-UI editing is being resumed; of course, if we're not editing any text, the method returns 0.
     */
    protected int getEditingPos()
    {
        if (itsEdit != null)
            return itsEditPos;
        return 0;
    }

/*---*/

    /**
     * Convenience method which set the required number of pixels to scroll the dynamic text display, permitting any previously-saved scroll value to be restored so as to maintain a consistent layout over repeated invocations of blocking editors.
     */
    protected void setEditingPos(int pos)
    {
        // A repaint is requested only when the offset actually changes, and calls made outside an
        // edit are ignored.
        if (itsEdit != null && pos != itsEditPos) {
            itsEditPos = pos;
    		repaint();
        }
    }

/*---*/

    /**
     * Convenience method which returns the total number of pixels occupied by the entire dynamic (vector-drawn) text whilst in edit mode, or 0 if we're not in edit mode at that moment.
     */
    protected int getEditingTotal()
    {
        FISTtextEdit edit;
        Vector  vec;

        edit = itsEdit;
        if (edit != null) {
            vec = edit.getVec(true);
            if (vec != null) {
                Rectangle rect;

                rect = new Rectangle();
                // The vector is laid out without drawing, and only the height of the resulting
                // rectangle is used.
                drawCodedVector(null, vec, null, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, rect, false, 0, null, null);
                return rect.height;
            }
        }
        return 0;
    }

/*---*/

    /**
     * Convenience method which returns the number of pixels occupied by the text measured from its very beginning, right up to the current location of the cursor, still whilst in the throes of editing, or 0 if we're not in edit mode at that moment.
     */
    protected int getEditingCursor()
    {
        FISTtextEdit	edit;
        Vector	vec;

        edit = itsEdit;
        if (edit != null) {
            vec = edit.getVec(false);
            if (vec != null) {
                Point	pt;

                // The cursor index is passed in x, and the layout writes the pixel position back
                // into the point, of which only y is returned.
                pt = new Point(edit.getCursor(), 0);
                drawCodedVector(null, vec, null, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, null, false, 0, null, pt);
                return pt.y;
            }
        }
        return 0;
    }

/*---*/

    /**
     * Convenience method which wakes up an editing session blocked in one of the editXXX methods.
     */
    protected void stopEdit()
    {
        synchronized (itsEditLock) {
            itsEditDone = true;
            itsEditLock.notifyAll();
        }
    }

/*---*/

    /**
     * An overridable method, which okays or vetoes a character for editing; permitting specialised types of widget to offer more restrictive editing.
     */
    protected boolean validChar(char ch)
    {
        return true;
    }

/*---*/
/* Methods expected within FISTtextEditMap. */

    /**
     * Not applicable in this context, but must still be provided.
     */
    public void setRefDPI(double dpi)
    {
    }

/*---*/

    /**
     * Returns the height of a single line of text.
     */
    public int getMapLineHeight()
    {
        return getLineHeight();
    }

/*---*/

    /**
     * Returns the full height of the area into which text may be drawn.
     */
    public int getMapAreaHeight()
    {
        return itsEditH;
    }

/*---*/

    /**
     * Given a vector and a linear cursor position, return the associated pixel location for that cursor, by laying out the vector without drawing it.
     */
    public int[] mapPos2XY(Vector vec, int xpos, int ypos)
    {
        Point	pt;
        int []rval;

        pt = new Point(xpos, ypos);
        drawCodedVector(null, vec, null, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, null, false, 0, null, pt);
        rval = new int[2];
        rval[0] = pt.x;
        rval[1] = pt.y;
        return rval;
    }

/*---*/

    /**
     * Given a vector and a pixel location, return the associated linear cursor position for that location, by laying out the vector without drawing it; returns null if no position is found.
     */
    public int[] mapXY2Pos(Vector vec, int xpos, int ypos)
    {
        Point	pt;
        int []rval;

        pt = new Point(xpos, ypos);
        drawCodedVector(null, vec, null, itsEditX, itsEditY, itsEditW, itsEditH, itsEditAlign, itsEditLineBreak, null, false, 0, pt, null);
        // A negative x after layout means no position matched, which is reported as null.
        if (pt.x < 0)
            return null;
        rval = new int[2];
        rval[0] = pt.x;
        rval[1] = pt.y;
        return rval;
    }

/*---*/

    public void destroy()
    {
        // The session is cleared before notifying, so the woken sharedEdit returns null instead of
        // reading text from a canvas being torn down.
        itsEdit = null;
        synchronized (itsEditLock) {
            itsEditDone = true;
            itsEditLock.notifyAll();
        }
        itsEditColors = null;
        itsLastDrawn = null;
        super.destroy();
    }

}
