/*
 * Paints and drives a clickable canvas that shows an icon, a label, or both, in one of several
 * border styles. Mouse events in handleEvent and keyboard clicks through doKeyClick set the
 * pressed and hilighted flags, which update reads to pick edges, fills, text colour and the icon
 * frame. A keyboard click starts a thread that runs run, which performs the action and then clears
 * the pressed state. sharedSize measures icon and label and caches their sizes in fields that
 * update uses to place them, so positions are only right once a size has been queried.
 */
package elneRel.ui.awt;

import elneRel.LocalFISTenvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class AwtFISTuiButton extends AwtFISTuiExtCanvas implements Runnable
{
	public static final int BUTTONSTYLE_NORMAL         = 1;
	public static final int BUTTONSTYLE_IE             = 2; // Default style
	public static final int BUTTONSTYLE_FLAT           = 3;
	public static final int BUTTONSTYLE_TAB            = 10;
	public static final int BUTTONSTYLE_BOTTOM_TAB     = 11;
private int                 itsButtonStyle             =  BUTTONSTYLE_IE;
private Color               itsColor                   = null;
private Color               itsBgColor                 = null;
private AwtFISTuiIcon       itsIcon;
private AwtFISTuiLabel      itsLabel;
private int                 itsLabelPos;
private boolean             itsAlwaysShowLabel;
private boolean             itsShowIcon                = true;
private boolean             itsShowText                = false;
/**
 * Icon frames are grouped per icon index: frame = itsIconIndex * itsNumIconStates plus the
 * hilighted or pressed offset, where an offset of 0 reuses the normal frame.
 */
private int                 itsHilightedIndex          =  1;
private int                 itsPressedIndex            =  0;
private int                 itsNumIconStates           =  2;
private int                 itsIconIndex               =  0;
private int                 itsIconW;
private int                 itsIconH;
private int                 itsLabelW;
private int                 itsLabelH;
private boolean             itsKeyboardable            = false;
/**
 * Keeps the button drawn pressed; with itsPermaPressedClickable set, hovering drops the pressed
 * look and getTooltipString can offer the alternate tooltip.
 */
private boolean             itsPermaPressed            = false;
private boolean             itsPermaPressedClickable   = false;
private String              itsPermaPressedClickableTooltip = null;
private boolean             itsButtonEnabled           = true;
private boolean             itsDefaultClickable        = false;
/**
 * True only while a keyboardable button holds focus; it marks the focus in update.
 */
private boolean             itsKeyboarded              = false;
private boolean             itsHilighted               = false;
protected boolean           itsPressed                 = false;
/**
 * Component to give focus back to after a click on a non-keyboardable button; set on GOT_FOCUS,
 * used and cleared on MOUSE_UP, cleared on LOST_FOCUS.
 */
private Component           itsEnduringFocus           = null;

	public AwtFISTuiButton(AwtFISTuiIcon icon)
	{
		this(icon, null, 8, false);
		itsIcon = icon;
	}
	
	public AwtFISTuiButton(AwtFISTuiLabel label)
	{
		// Label-only button; alwaysShowLabel is true so the label shows whatever setShowText says.
		this(null, label, 5, true);
	}

	public AwtFISTuiButton(AwtFISTuiIcon icon, AwtFISTuiLabel label,
					       int labelPos, boolean alwaysShowLabel)
	{
		itsIcon            = icon;
		itsLabel           = label;
		itsLabelPos        = labelPos;
		itsAlwaysShowLabel = alwaysShowLabel;

		if (itsIcon!=null)  itsIcon.setRepainter(this);
		if (itsLabel!=null) itsLabel.setRepainter(this);
	}


	public AwtFISTuiButton(String text)
	{
		// Wraps the text in a new label with 4-pixel margins and switches to the plain raised
		// style.
		this(new AwtFISTuiLabel(text, true).alignment(5).setMargins(4,4,4,4));
		setStyle(BUTTONSTYLE_NORMAL);
	}

	public AwtFISTuiButton(AwtFISTuiIcon icon, String text)
	{
		this(icon, text, 8);
	}

	public AwtFISTuiButton(AwtFISTuiIcon icon, String text, int labelPos)
	{
		// With an icon present and alwaysShowLabel false, this label is only drawn after
		// setShowText(true).
		this(icon, new AwtFISTuiLabel(text, true).setMargins(4,4,4,4), labelPos, false);
	}

    public AwtFISTuiButton setTooltip(String text)
    {
        setTooltipString(text);
        return this;
    }
    public AwtFISTuiButton setKeyboardable()
    {
        itsKeyboardable = true;
        return this;
    }


	public void changeIcon(AwtFISTuiIcon icon)
	{
	    // The old icon is destroyed, so it must not be used elsewhere afterwards; the new one
	    // registers this button as its repainter.
	    if (itsIcon!=null) itsIcon.destroy();
		itsIcon = icon;
        if (itsIcon!=null) itsIcon.setRepainter(this);
		repaint();
	}

	public void replaceIconColor(int c)
	{
		if (itsIcon!=null)
		{
			itsIcon.setReplaceColor(c);
			repaint();
		}
	}

	public void changeLabel(String text, boolean styled)
	{
		if (itsLabel!=null)
		{
			if (styled) itsLabel.setStyledText(text);
			else        itsLabel.setText(text);
		}
	}

    public void addLabelChoice(String choice)
    {
        if (itsLabel!=null) itsLabel.addChoice(choice);
    }
    
    public void removeAllLabelChoices()
    {
        if (itsLabel!=null) itsLabel.removeAllChoices();
    }
    
	public void setStyle(int style)
	{
		itsButtonStyle = style;
	}

	public void setColor(Color color)
	{
		itsColor = color;
	}

	public void setBgColor(Color color)
	{
		itsBgColor = color;
	}

	public void setStyleAndColor(int style,
	                             Color color)
	{
		itsButtonStyle = style;
		itsColor       = color;
	}

	public void setStyleAndColors(int style,
	                              Color color,
	                              Color bgColor)
	{
		itsButtonStyle = style;
		itsColor       = color;
		itsBgColor     = bgColor;
	}

	public void setShowIcon(boolean show)
	{
		itsShowIcon = show;
	}

	public void setShowText(boolean show)
	{
		itsShowText = show;
	}

	/**
	 * Rebuilds the frame layout: with both true, hilight offset 1, pressed offset 2 and three
	 * frames per index; with only pressed, pressed offset 1, hilight reuses frame 0, two frames
	 * per index.
	 */
	public void setIconStates(boolean hilight, boolean pressed)
	{
		itsNumIconStates = 1;
		if (hilight) itsHilightedIndex = itsNumIconStates++;
		else         itsHilightedIndex = 0;
		if (pressed) itsPressedIndex   = itsNumIconStates++;
		else         itsPressedIndex   = 0;
	}

	public void setIconIndex(int index)
	{
		// Repaints only when the index changes, so repeated calls with the same index cost
		// nothing.
		if (index!=itsIconIndex)
		{
			itsIconIndex = index;
			repaint();
		}
	}

	public int getIconIndex()
	{
		return itsIconIndex;
	}

	public void setPermaPressed(boolean permaPressed)
	{
		if (permaPressed!=itsPermaPressed)
		{
			itsPermaPressed = permaPressed;
			repaint();
		}
	}

	public boolean getPermaPressed()
	{
		return itsPermaPressed;
	}

	public void setPermaPressedClickable(boolean clickable)
	{
		itsPermaPressedClickable = clickable;
	}

	public void setPermaPressedClickableTooltip(String tooltip)
	{
		itsPermaPressedClickableTooltip = tooltip;
	}

	public void setButtonEnabled(boolean buttonEnabled)
	{
		if (buttonEnabled!=itsButtonEnabled)
		{
			itsButtonEnabled = buttonEnabled;
			repaint();
		}
	}

	public boolean getButtonEnabled()
	{
		return itsButtonEnabled;
	}

	public String getText()
	{
		if (itsLabel!=null) return itsLabel.getText();
		else                return null;
	}

	public void setText(String text)
	{
		if (itsLabel!=null) itsLabel.setText(text);
	}
	
	public void setStyledText(String text)
    {
	    if (itsLabel!=null) itsLabel.setStyledText(text);
    }
	
	public void setDefaultClickable(boolean clickable)
	{
		if (clickable!=itsDefaultClickable)
		{
			itsDefaultClickable = clickable;
			repaint();
		}
	}

	/**
	 * Simulates a keyboard click when enabled, without requiring setKeyboardable.
	 */
	public void defaultClick()
	{
		if (itsButtonEnabled) doKeyClick();
	}

	protected Component getEnduringFocus()
	{
		if (itsEnduringFocus!=null) return itsEnduringFocus;
		else return AwtFISTuiUtils.getEnduringFocus(this);
	}

	protected void mouseButtonPreDown()
	{
	}

	protected void mouseButtonDown(int x, int y)
	{
	}

	protected boolean mouseButtonUp()
	{
		return true;
	}

	protected boolean keyClick(int key)
	{
		// Key code 10 (Enter) or space counts as a click; subclasses can override this test.
		return ((key==10) || (key==' '));
	}

	/**
	 * Shows the pressed look at once; the action itself runs in run on a new thread, not in the
	 * caller.
	 */
	protected void doKeyClick()
	{
		itsPressed = true;
		repaint();
		LocalFISTenvironment.newThread(this).start();
	}

	protected AwtFISTuiLabel getLabel()
	{
		return itsLabel;
	}

	public void paint(Graphics g)
	{
		// Both paint paths draw the whole face through update.
		update(g);
	}

	public void update(Graphics g)
	{
		Dimension dim = size();
		if(dim==null) return;

		int            w           = dim.width;
		int            h           = dim.height;

		// Face colour falls back from itsColor to the background to gray; the background colour
		// for image buttons defaults to the face colour.
		Color color				= itsColor;
		if (color==null) color  = getBackground();
		if (color==null) color  = Color.gray;
		Color bgColor			= itsBgColor;
		if (bgColor==null) bgColor = color;

		g.setColor(color);

		boolean        fill         = false;
		boolean        raisedEdge   = true;
		int            leftEdge     = 1;
		int            topEdge      = 1;
		int            rightEdge    = 1;
		int            bottomEdge   = 1;
		Color          raiseColor   = null;
		Color          sinkColor    = null;
		boolean        permaPressed = itsPermaPressed;
		// A clickable perma-pressed button is drawn raised while hovered.
		if (itsPermaPressedClickable && itsHilighted) permaPressed = false;

		raisedEdge = !itsPressed && !permaPressed;
		// FLAT always fills with no border; IE fills only at rest, so borders appear on hover or
		// press; other styles, NORMAL included, keep a full one-pixel border.
		switch (itsButtonStyle)
		{
			case BUTTONSTYLE_FLAT:
				fill        = true;
				break;

			case BUTTONSTYLE_BOTTOM_TAB:
			case BUTTONSTYLE_TAB:
				// The edge facing the tab content is 2 (drawn as a separate dark line) unless the
				// tab is perma-pressed, where it is 0 and left open.
				if (itsButtonStyle==BUTTONSTYLE_BOTTOM_TAB) topEdge    = !permaPressed? 2 : 0;
				else                                        bottomEdge = !permaPressed? 2 : 0;
				// For tabs only a real press sinks the border; perma-pressed tabs stay raised.
				raisedEdge = !itsPressed;
				if (itsHilighted || itsPressed || permaPressed)
				{
					raiseColor = Color.white;
					sinkColor  = Color.black;
				}
				else
				{ 
					raiseColor = new Color(0xb8, 0xb8, 0xb8);
					sinkColor  = new Color(0x66, 0x66, 0x66);
				}
				break;

			case BUTTONSTYLE_IE:
				fill = (!itsHilighted && !itsPressed && !permaPressed);
				break;
		}

		if (fill) g.fillRect(0, 0, w, h);
		else
		{
			boolean done =  false;
			if (useImageButtons())
			{
				// Only edges equal to 1 are requested from the image, so edges of 2 get their own
				// gray line drawn over it; a null image falls back to hand drawing.
				Image img = AwtFISTuiUtils.getButton(bgColor, color, w, h,
									  topEdge==1, rightEdge==1, bottomEdge==1, leftEdge==1,
									  !raisedEdge, itsDefaultClickable || itsKeyboarded, itsHilighted);
				if (img!=null) 
				{
					done = true;
					g.drawImage(img, 0, 0, null);
					if (topEdge==2)
					{
						g.setColor(Color.gray);
						g.drawLine(0, 0, w-2, 0);
					}
					if (bottomEdge==2)
					{
						g.setColor(Color.gray);
						g.drawLine(0, h-1, w-1, h-1);
					}
				}
			}

			if (!done)
			{
				// Raised: left and top in the light colour, right and bottom in the dark one; sunk
				// swaps them. The right line stops at h-2 so the bottom line owns that corner.
				g.fillRect(0, 0, w, h);
					
				if (raiseColor==null) raiseColor = color.brighter();
				if (sinkColor==null)  sinkColor  = color.darker();

				g.setColor(raisedEdge? raiseColor : sinkColor);
				g.drawLine(0, 0, 0, h-1);

				if (topEdge!=0)
				{
					int left = 1;
					if (topEdge==2)
					{
						left = 0;
						g.setColor(Color.black);
					}
					g.drawLine(left, 0, w-2, 0);
				}

				g.setColor(raisedEdge? sinkColor : raiseColor);
				g.drawLine(w-1, 0, w-1, h-2);

				if (bottomEdge!=0)
				{
					int left = 1;
					if (bottomEdge==2)
					{
						left = 0;
						g.setColor(Color.white);
					}
					g.drawLine(left, h-1, w-1, h-1);
				}
			}
		}

		// Disabled appearance follows either the button flag or the component being disabled.
		boolean        enab        = itsButtonEnabled && isEnabled();
		// Smallest non-negative value returned by the icon and label updates
		int            dirty       = -1;
		AwtFISTuiIcon  icon        = itsIcon;
		AwtFISTuiLabel label       = itsLabel;
		// An icon shows when itsShowIcon is set or there is no label; a label shows when forced,
		// when text is switched on, or when there is no icon.
		boolean        showIcon    = (icon!=null)  && (itsShowIcon  || (label==null));
		boolean        showLabel   = (label!=null) && (itsAlwaysShowLabel || itsShowText || (icon==null));

		if (showIcon)
		{
			// Example: index 2 with three states per index gives frame 6 at rest, 7 hilighted, 8
			// pressed.
			int iconState = itsIconIndex * itsNumIconStates;
			if(!itsPressed && !permaPressed)
			{
				if (itsHilighted) iconState += itsHilightedIndex;
			}
			else iconState += itsPressedIndex;

			int iconX = (w - itsIconW)/2;
			int iconY = (h - itsIconH)/2;
			if (showLabel)
			{
				// Position 4 puts the icon right and label left, 6 icon left and label right; any
				// other value stacks the icon on top, centred.
				switch (itsLabelPos)
				{
					case 4:  iconX =  w - itsIconW; break;
					case 6:  iconX =  0;            break;
					default: iconY =  0;            break;
				}
			}

			// A sunk button shifts its contents one pixel right.
			if (!raisedEdge) iconX++;

			int iconDirty = icon.doUpdate(g, iconX, iconY, itsIconW, itsIconH, iconState,
			                              enab, true, color, this);
			if (iconDirty>=0 && (dirty<0 || iconDirty<dirty)) dirty = iconDirty;
		}

		if (showLabel)
		{	
			int labelX  = (w - itsLabelW)/2;
			int labelY  = (h - itsLabelH)/2;
			if (showIcon)
			{
				switch (itsLabelPos)
				{
					case 4:  labelX = 0;          break;
					case 6:  labelX = itsIconW;   break;
					default: labelY = itsIconH;   break;
				}
			}

			Color textColor = Color.black;
			if (!raisedEdge)
			{
				labelX++;
				textColor = Color.white;
			}
			// Text turns white when sunk; its x shifts with the icon so the two stay aligned.
			int labelDirty = label.doUpdate(g, labelX, labelY, itsLabelW, itsLabelH, enab, true, textColor, getCurrentLanguage());
			if (itsKeyboarded && (itsButtonStyle==BUTTONSTYLE_FLAT))
			{
				// XOR mode draws a reversible focus rectangle around the label; paint mode is
				// restored afterwards.
				g.setXORMode(color);
				label.doDrawRect(g, labelX, labelY, itsLabelW, itsLabelH);
				g.setPaintMode();
			}

			if (labelDirty>=0 && (dirty<0 || labelDirty<dirty)) dirty = labelDirty;
		}

		// A non-negative dirty value asks AwtFISTuiUtils to repaint again; -1 from both parts
		// means no further repaint.
		if (dirty>=0) AwtFISTuiUtils.repaint(this, dirty);
	}

	public boolean handleEvent(Event event)
	{
		// Mouse events report consumed; key events only when they caused a click; focus and
		// unknown events return false so containers see them too.
		boolean consumed = true;

		switch (event.id)
		{
			case Event.MOUSE_MOVE:
				tooltipStart(event.x, event.y);
				break;

			case Event.MOUSE_DOWN:
				tooltipFinish();
				mouseButtonPreDown();
				// Pressing is skipped when extMouseDown claims the event or the button is
				// disabled.
				if (!extMouseDown(event) && itsButtonEnabled)
				{
					itsPressed = true;
					repaint();
					mouseButtonDown(event.x, event.y);
				}
				break;

			case Event.MOUSE_UP:
				if(!extMouseUp(event) && itsButtonEnabled)
				{
					// The action fires only if the release is inside the button and mouseButtonUp
					// agrees; releasing outside just resets the look.
					if (inside(event.x, event.y) && mouseButtonUp()) doAction(event.modifiers);
					itsHilighted = false;
					itsPressed   = false;
					repaint();
				}
				if (itsEnduringFocus!=null)
				{
					itsEnduringFocus.requestFocus();
					itsEnduringFocus  = null;
				}
				break;

			case Event.MOUSE_ENTER:
				// A flat button only hilights when it has a hilight icon frame.
				if (itsButtonEnabled && (itsButtonStyle!=BUTTONSTYLE_FLAT || (itsHilightedIndex>0)))
				{
					itsHilighted = true;
					repaint();
				}
				tooltipStart(event.x, event.y);
				break;

			case Event.MOUSE_EXIT:
				tooltipFinish();
				if (itsHilighted || itsPressed)
				{
					itsHilighted = false;
					itsPressed   = false;
					repaint();
				}
				break;

			case Event.MOUSE_DRAG:
				break;

			case Event.KEY_ACTION:
			case Event.KEY_PRESS:
				consumed = false;
				if (itsButtonEnabled && itsKeyboardable && keyClick(event.key))
				{
					doKeyClick();
					consumed = true;
				}
				break;

			case Event.GOT_FOCUS:
				if (event.target==this)
				{
					if (itsKeyboardable)
					{
						itsKeyboarded  = true;
                        parGotFocus();
						repaint();
					}
					else itsEnduringFocus = AwtFISTuiUtils.getEnduringFocus(this);
				}
				consumed = false;
				break;

			case Event.LOST_FOCUS:
				itsEnduringFocus = null;
				if (event.target==this && itsKeyboardable)
				{
					itsKeyboarded  = false;
                    parLostFocus();
					repaint();
				}
				consumed = false;
				break;

			default:
				consumed = false;
		}

		return consumed;
	}

	/**
	 * Only keyboardable, enabled buttons join focus traversal.
	 */
	public boolean isFocusTraversable()
	{
		return (itsKeyboardable && itsButtonEnabled);
	}

	/**
	 * Example: a 16x16 icon with a 40x20 label at position 6 gives 56x20; at another position
	 * 40x36. itsPrefW and itsPrefH act as lower bounds, and icon-plus-label results are widened to
	 * at least square.
	 */
	private Dimension sharedSize()
	{
		int            w           = 0;
		int            h           = 0;
		AwtFISTuiIcon  icon        = itsIcon;
		AwtFISTuiLabel label       = itsLabel;
		boolean        showIcon    = (icon!=null)  && (itsShowIcon  || (label==null));
		boolean        showLabel   = (label!=null) && (itsAlwaysShowLabel || itsShowText || (icon==null));

		if (showIcon)
		{
			Dimension iconPreferredSize = icon.preferredSize();

			itsIconW = iconPreferredSize.width;
			itsIconH = iconPreferredSize.height;
			w        = itsIconW;
			h        = itsIconH;
		}

		if (showLabel)
		{	
			Dimension labelPreferredSize = label.preferredSize(getCurrentLanguage());

			itsLabelW = labelPreferredSize.width;
			itsLabelH = labelPreferredSize.height;

			switch (itsLabelPos)
			{
				case 4:
				case 6:
					w += itsLabelW;
					if (itsLabelH>h) h = itsLabelH;
					break;

				default:
					if (itsLabelW>w) w = itsLabelW;
					h += itsLabelH;
					break;
			}
		}

		if (itsPrefW>w) w = itsPrefW;
		if (itsPrefH>h) h = itsPrefH;

		if (showIcon && showLabel && w<h) w = h;

		return new Dimension(w, h);
    }

	public Dimension preferredSize()
	{
		return sharedSize();
	}

	/**
	 * The minimum size equals the preferred size, so layouts cannot shrink the button.
	 */
	public Dimension minimumSize()
	{
		return sharedSize();
	}

	protected boolean usesLanguage()
	{
		return (itsLabel!=null) && itsLabel.usesLanguage();
	}

	public String getTooltipString()
	{
		// The alternate tooltip applies only while the button is perma-pressed and clickable.
		if (itsPermaPressed && itsPermaPressedClickable && itsPermaPressedClickableTooltip!=null)
		{
			return itsPermaPressedClickableTooltip;
		}
		else return super.getTooltipString();
	}

	public void run()
	{
		// If itsPressed was cleared (by a mouse exit or destroy) before this thread runs, no
		// action fires; keyboard clicks pass no modifiers.
		if (itsPressed)
		{
			if (itsButtonEnabled) doAction(0);
			itsHilighted  = false;
			itsPressed    = false;
			repaint();
		}
	}

	public void destroy()
	{
		itsPressed = false;
		itsColor = null;
		// Icon and label are destroyed and dropped, so later paints draw only the face.
		if(itsIcon!=null){ itsIcon.destroy(); itsIcon=null; }
		if(itsLabel!=null){ itsLabel.destroy(); itsLabel=null; }
		itsPermaPressedClickableTooltip = null;
		super.destroy();
	}
}
