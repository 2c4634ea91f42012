package elneRel.ui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;

public class AwtFISTuiSlider extends AwtFISTuiExtCanvas
{

	private boolean itsHorizontal;		// orientation
	private Image itsThumbImage;		// Image for 'thumb'
	private Image itsHilightThumbImage;		// Highlighted image for "thumb"
	private int itsMinimum = 0;		// min value
	private int itsMaximum = 100;		// max value
	private int itsValue = 50;		// current value
	private int itsThumbHeight = 20;	// thumb height (in pixels)
	private int itsThumbWidth = 16;	// thumb width (in pixels)
	private int itsThumbCadjust;	// cursor adjustment
	private boolean itsThumbHilighted = false;   // is the thumb highlighted?
	private boolean itsThumbPressed = false;	   // is the thumb pressed?
	private boolean itsEraseBar;
	private Image itsThumbButtonImage;  // regular button
	private Image itsThumbButtonHilightedImage;  // hilighted button
	private Image itsThumbButtonPressedImage;	   // pressed button
	private Component itsEnduringFocus = null;

	/** Creates a slider.
	  orientation
	  			  	true for a horizontal slider, false for a vertical one.
	  thumbImage	Image drawn on the thumb. */
	public AwtFISTuiSlider( boolean p_orientation, Image p_thumbimage )
	{
		itsHorizontal = p_orientation;
		itsThumbImage = p_thumbimage;
	}//constructor

	/** Define the 'rollover' icon for this slider. */
	public void setRolloverThumbIcon( Image p_rolloverthumb )
	{
		itsHilightThumbImage = p_rolloverthumb;
	}//setRolloverThumbIcon

	/** Creates a vertical slider. */
	public AwtFISTuiSlider(Image p_thumbimage)
	{
		this( false, p_thumbimage );
	}//constructor

	/** Sets minimum, maximum and current value of this slider.
	  value		Current value.
	  minimum
	  maximum	 */
	public void setValues(final int p_value, final int p_minimum, final int p_maximum)
	{
		// A sync from the client's thread waits its turn on the event thread, so it never falls
		// between a press or drag and the action that hands the new value on.
		if (!EventQueue.isDispatchThread())
		{
			new AwtFISTuiTask()
			{
				public void perform() { setValues(p_value, p_minimum, p_maximum); }
			}.doLater();
			return;
		}//if
		itsMinimum = p_minimum;
		itsMaximum = p_maximum;
		itsValue = p_value;
		repaint();
	}//setValues

	/*
	 * Returns minimum value.
	 */
	public int getMinimum()
	{
		return itsMinimum;
	}//getMinimum

	/*
	 * Returns maximum value.
	 */
	public int getMaximum()
	{
		return itsMaximum;
	}//getMaximum

	/*
	 * Returns current value.
	 */
	public int getValue()
	{
		return itsValue;
	}//getValue

	/*
	 * Repaints slider.
	 * g		graphics where to draw slider.
	 */
	public void paint(Graphics g)
	{
		// paint() skips the clear, which avoids an erase that AWT performs before paint anyway.
		// Calls to update() after the first draw clear the whole area first, so the old thumb does
		// not linger.
		itsEraseBar = false;
		update(g);
	}//paint

	/*
	 * Updates slider contents.
	 * g		graphics where to draw slider.
	 */
	public void update(Graphics g)
	{
		int x;
		int y;
		int len;
		int cpos;
		int ew;
		int eh;
		Color back = getBackground();
		// The three button images are built once, lazily, because they need the background colour.
		// A later background change does not rebuild them.
		if ( itsThumbButtonImage == null && useImageButtons() && back != null )
		{
			if ( itsHorizontal )
			{
				// Along the track the thumb spans itsThumbHeight, and across it itsThumbWidth. The
				// names refer to a vertical slider, so a horizontal slider swaps them.
				eh = itsThumbHeight;
				ew = itsThumbWidth;
			}//if
			else
			{
				eh = itsThumbWidth;
				ew = itsThumbHeight;
			}//else
			itsThumbButtonImage = AwtFISTuiUtils.getButton( back, eh, ew, true, true, true, true, false, false, false );
			itsThumbButtonHilightedImage = AwtFISTuiUtils.getButton( back, eh, ew, true, true, true, true, false, false, true );
			itsThumbButtonPressedImage = AwtFISTuiUtils.getButton( back, eh, ew, true, true, true, true, true, false, false );
		}//if
		Dimension d = size();
		if ( itsEraseBar )
		{
			clearRect( g, 0, 0, d.width, d.height );		// executed on subsequent cycles only
		}//if
		Color c = back;
		if (c == null)
		{
			c = Color.gray;
		}
		if (itsHorizontal)
		{														// HORIZONTAL
			x = 4;
			len = d.width - (2*x);
			y = d.height/2;
			g.setColor( c.darker() );		// draw an etched image with darker,norm,lighter
			g.drawLine( x+1, y-1, x+len-2, y-1 );
			g.drawLine( x, y, x, y );
			g.setColor( c );
			g.drawLine( x+1, y, x+len-2, y );
			g.setColor( c.brighter() );
			g.drawLine( x+1, y+1, x+len-2, y+1 );
			g.drawLine( x+len-1, y, x+len-1, y );
			// With itsMinimum >= itsMaximum the mapping would divide by zero or run backwards, so
			// only the bar is drawn and no thumb.
			if ( isEnabled() && (itsMinimum < itsMaximum) )
			{
				int off = itsThumbWidth/2;	  // offset
				cpos = x + 2 +								// cpos is the leading edge of the thumb
					(len-4-itsThumbHeight) * (itsValue-itsMinimum) / (itsMaximum-itsMinimum);
				Image im = ( itsThumbPressed ? itsThumbButtonPressedImage
						: itsThumbHilighted ? itsThumbButtonHilightedImage : itsThumbButtonImage );
				if ( im != null )
				{
					g.drawImage( im, cpos, y-off, null );
				}//if
				else
				{
					g.setColor(Color.lightGray);
					g.fill3DRect(cpos, y-off, itsThumbHeight, itsThumbWidth, true);
				}//else
				// Falls back to the plain thumb image when no rollover image is set.
				Image im2 = ( itsThumbHilighted ? itsHilightThumbImage : itsThumbImage );
				if ( im2 == null )
				{
					im2 = itsThumbImage;
				}//if
				if ( im2 != null )
				{
					int wid = im2.getWidth( this );
					int hgt = im2.getHeight( this );
					// Size is -1 until the image has loaded. Passing 'this' as observer triggers a
					// repaint once it has.
					if ( wid > 0 && hgt > 0 )
					{
						g.drawImage( im2, cpos + (itsThumbHeight-wid)/2, y-hgt/2, this );
					}//if
				}//if
			}//if
		}//if
		else
		{														// VERTICAL
			x = 4;
			len = d.height - (2*x);
			y = d.width/2;
			g.setColor(c.darker());		// draw an etched image with darker,norm,lighter
			g.drawLine(y-1, x+1, y-1, x+len-2);
			g.drawLine(y, x, y, x);
			g.setColor(c);
			g.drawLine(y, x+1, y, x+len-2);
			g.setColor(c.brighter());
			g.drawLine(y+1, x+1, y+1, x+len-2);
			g.drawLine(y, x+len-1, y, x+len-1);
			if ( isEnabled() && (itsMinimum < itsMaximum) )
			{
				int off = itsThumbWidth/2;	  // offset
				cpos = x + 2 +								// cpos is the leading edge of the thumb
					(len-4-itsThumbHeight) * (itsValue-itsMinimum) / (itsMaximum-itsMinimum);
				Image im = ( itsThumbPressed ? itsThumbButtonPressedImage
						: itsThumbHilighted ? itsThumbButtonHilightedImage : itsThumbButtonImage );
				if ( im != null )
				{
					g.drawImage( im, y-off, cpos, null );
				}//if
				else
				{
					g.setColor(Color.lightGray);
					g.fill3DRect(y-off, cpos, itsThumbWidth, itsThumbHeight, true);
				}//else
				Image im2 = ( itsThumbHilighted ? itsHilightThumbImage : itsThumbImage );
				if ( im2 == null )
				{
					im2 = itsThumbImage;
				}//if
				if ( im2 != null )
				{
					int wid = im2.getWidth( this );
					int hgt = im2.getHeight( this );
					if ( wid > 0 && hgt > 0 )
					{
						g.drawImage( im2, y-wid/2, cpos + (itsThumbHeight-hgt)/2, this );
					}//if
				}//if
			}//if
		}//else
		itsEraseBar = true;
	}//update

	/*
	 * Sets current value of slider.
	 */
	private void setVal(int p_val)
	{
		// Clamps p_val into itsMinimum..itsMaximum. setValues() does not clamp, so itsValue may
		// still lie outside this range.
		if (p_val < itsMinimum)
		{
			p_val = itsMinimum;
		}
		else if (p_val > itsMaximum)
		{
			p_val = itsMaximum;
		}
		if (p_val != itsValue)
		{
			itsValue = p_val;
			repaint();
			// An action task runs only when the clamped value actually changed, so dragging
			// within one value step fires nothing. It runs now: queued, it would read back a
			// value that a sync from the client may have set meanwhile.
			AwtFISTuiActionTask task = new AwtFISTuiActionTask( this, 605 );
			task.doNow();
		}
	}//setVal

	/*
	 * Returns the value stored in the slider, as if the thumb was at given position.
	 */
	private int thumb2val(int p_pos)
	{
		int val;
		if (itsHorizontal)
		{
			int x = 4;
			int len = size().width - (2*x);
			// The inverse of the mapping in update(). Integer division truncates, so a round trip
			// may land one unit low. The result can fall outside min..max; setVal() clamps it.
			// When the track has no free length, i.e. len-4 is not above itsThumbHeight, the value
			// stays where it is.
			val = (len - 4 - itsThumbHeight <= 0) ? itsValue : itsMinimum +
					(p_pos - (x+2)) * (itsMaximum-itsMinimum) /
					(len - 4 - itsThumbHeight);
		}
		else
		{
			int x = 4;
			int len = size().height - (2*x);
			val = (len - 4 - itsThumbHeight <= 0) ? itsValue : itsMinimum +
					(p_pos - (x+2)) * (itsMaximum-itsMinimum) /
					(len - 4 - itsThumbHeight);
		}
		return val;
	}//thumb2val

	/*
	 * Mouse event handler.
	 * e	event record to parse.
	 * bs	true for handled events; false for other events.
	 */
	public boolean handleEvent(Event e)
	{
		boolean bs = false;
		boolean doit = false;

		switch (e.id)
		{
			case Event.MOUSE_DOWN:
			{
				if ( extMouseDown( e ) )
				{
					bs = true;
				}//if
				else
				{
					// A press clears the rollover highlight, so the pressed button image shows
					// instead.
					bs = true; itsThumbHilighted = false;
					if (itsMinimum < itsMaximum)
					{
						itsThumbPressed = true;
						int thumblo;
						int pos;
						if (itsHorizontal)
						{
							// Repeats the position formula from update() with x=4 folded in (8 =
							// 2*x). Both places must change together, or presses will miss the
							// drawn thumb.
							thumblo = 4 + 2 +
									(size().width - 8 - 4 - itsThumbHeight) * (itsValue-itsMinimum)
											/ (itsMaximum-itsMinimum);
							pos = e.x;
						}//if
						else
						{
							thumblo = 4 + 2 +
									(size().height - 8 - 4 - itsThumbHeight) * (itsValue-itsMinimum)
										/ (itsMaximum-itsMinimum);
							pos = e.y;
						}//else
						// A press outside the thumb jumps the value there. A press on the thumb
						// only records where inside it the cursor sits, so the value does not move
						// until the drag.
						if (pos < thumblo || pos >= thumblo + itsThumbHeight)
						{
							itsThumbCadjust = 0;
							doit = true;
						}//if
						else
						{
							// The cursor's distance from the thumb centre. Subtracting it during
							// drags keeps the thumb from snapping its centre to the cursor.
							itsThumbCadjust = (pos) - (thumblo + (itsThumbHeight/2));
							repaint();
						}//else
					}//if
					else
					{
						doit = true;
					}//else
				}//else
			}//case
			break;

			case Event.MOUSE_DRAG:
			{
				if ( extMouseDrag( e ) )
				{
					bs = true;
				}//if
				else
				{
					// Only a drag that began with a press on this slider moves it, not one that
					// passes over it from a neighbour.
					bs = true; doit = itsThumbPressed;
				}//else
			}//case
			break;

			case Event.MOUSE_MOVE:
			{
				bs = true;
			}//case
			break;

			case Event.MOUSE_ENTER:
			{
				bs = true;
				if (!itsThumbHilighted)
				{
					itsThumbHilighted = true;
					repaint();
				}//if
			}//case
			break;

			case Event.MOUSE_EXIT:
			{
				bs = true;
				if (itsThumbHilighted)
				{
					itsThumbHilighted = false;
					repaint();
				}//if
			}//case
			break;

			case Event.MOUSE_UP:
			{
				bs = true;
				if ( !extMouseUp( e ) )
				{
					itsThumbPressed = false;
					repaint();
				}//if
				// Returns focus to the component recorded when this slider gained focus, so
				// clicking the slider does not keep focus away from it.
				if ( itsEnduringFocus != null )
				{
					itsEnduringFocus.requestFocus();
					itsEnduringFocus = null;
				}//if
			}//case
			break;

			case Event.GOT_FOCUS:
			{
				if ( e.target == this )
				{
					itsEnduringFocus = AwtFISTuiUtils.getEnduringFocus( this );
				}//if
			}//case
			break;

			case Event.LOST_FOCUS:
			{
				itsEnduringFocus = null;
			}//case
			break;
		}//switch

		if (doit && (itsMinimum < itsMaximum))
		{
			// Converts the cursor position back to the thumb's leading edge (minus half the thumb,
			// minus the grab offset) before the inverse mapping.
			setVal(thumb2val(			// side effect-calls repaint()
				(itsHorizontal ? e.x : e.y) - itsThumbHeight/2 - itsThumbCadjust ));
		}//if
		return bs;
	}//handleEvent

	public Dimension preferredSize()
	{
		// The thumb's cross-track size plus two pixels of margin.
		int n = itsThumbWidth + 2;
		if (itsHorizontal)
		{
			return new Dimension(64, n);
		}
		else
		{
			return new Dimension(n, 64);
		}
	}//preferredSize

	public Dimension minimumSize()
	{
		int n = itsThumbWidth + 2;
		return new Dimension(n, n);
	}//minimumSize

	/*
	 * Releases the images and focus reference held by this slider.
	 */
	public void destroy()
	{
		itsThumbImage = null;
		itsHilightThumbImage = null;
		itsThumbButtonImage = null;
		itsThumbButtonHilightedImage = null;
		itsThumbButtonPressedImage = null;
		itsEnduringFocus = null;
		super.destroy();
	}//destroy
}//AwtFISTuiSlider
