/*
 * A toolbar tool that opens a separate, resizable window showing a second view of the current
 * image, centred on the main view's image cursor. performTool toggles it: the first call builds
 * the window, a raster display with a zoom popup and a link to a private DisplayFISTclient, and
 * the next call or closing the window runs deactivateFlyingMag, which keeps the bounds and zoom
 * for reopening. syncTool2 copies the main client's raster or graphic, overlay, flip and coarse
 * rotation into the magnifier. It also monitors the client's cursor and click position objects,
 * whose revisions reach monitoredObjRevised to recentre the view or toggle a pause.
 */
package elneRel.beans.awt;

import elneRel.FISTdimension;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.StdFISTloader;
import elneRel.client.DisplayFISTclient;
import elneRel.engine.DisplayFISTengine;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiRasterDisplay;
import elneRel.ui.awt.AwtFISTuiSuperRasterDisplay;
import elneRel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.PopupMenu;
import java.awt.Rectangle;

public
class FlyingMagAwtFISTbean
	extends BaseDisplayToolAwtFISTbean
{
	/**
	 * Private client that drives the magnifier's raster display; localDestroy sets it to null, and
	 * every later path that needs it is then skipped.
	 */
	private	DisplayFISTclient	itsDisplayFISTclient;
	/**
	 * Window position and size for the next opening: 20,20 and 250x200 by default, changed by
	 * place() and by the window's bounds when it closes.
	 */
	private	int	itsX, itsY, itsW, itsH;
	/**
	 * Zoom to restore when the window opens; null leaves the display's own zoom. Set by zoom() or
	 * read back from the display on close.
	 */
	private	String	itsZoom;
	private	AwtFISTuiWindow	itsFlyingMag;
	private	AwtFISTuiRasterDisplay	itsRasterDisplay;
	/**
	 * While true, cursor moves do not recentre the magnifier; each revision of the click position
	 * flips it.
	 */
	private	boolean	itsPaused;
	/**
	 * Position objects handed out by the main display client, watched through monitor();
	 * monitoredObjRevised matches them by identity.
	 */
	private	FISTposition	itsMonitoredCursorPos;
	private	FISTposition	itsMonitoredMouseClickPos;

	/* construction/destruction */
	public	FlyingMagAwtFISTbean()
	{
		super();

		itsX = itsY = 20;
		itsW = 250;
		itsH = 200;
		itsZoom = null;
		itsFlyingMag = null;
		itsMonitoredCursorPos = itsMonitoredMouseClickPos = null;

		itsDisplayFISTclient = new DisplayFISTclient();

		// The engine reaches the private client only through this registration and
		// notifyAutoObjectSet.
		monitorAutoObject("DisplayEngine");

		setHelpTool("flyingmag");
	}

	/* AutoFISTbean overrides */
	protected
	void	notifyAutoObjectSet(String theName, Object theObject)
	{
		if ( theName.equals("DisplayEngine") )
		{
			// Objects of any other type under this name are ignored, as is the engine once the
			// client has been dropped.
			if ( theObject instanceof DisplayFISTengine &&
				itsDisplayFISTclient != null )
			{
				itsDisplayFISTclient.setDisplayEngine(
					(DisplayFISTengine) theObject);
			}
		}
		else
			super.notifyAutoObjectSet(theName, theObject);
	}

	/* AwtFISTbean overrides */
	protected
	void	localDestroy()
	{
		if ( itsDisplayFISTclient != null )
		{
			// The raster display is detached before the client reference is dropped.
			itsDisplayFISTclient.setUiRasterDisplay(null);
			itsDisplayFISTclient = null;
		}

		super.localDestroy();
	}

	/* FISTmonitor overrides */
	protected
	void	monitoredObjRevised(FISTobj theMonitoredObj)
	{
		// Matching is by reference, so a revision of an object this bean no longer monitors falls
		// through to the superclass.
		if ( theMonitoredObj == itsMonitoredCursorPos )
		{
			if ( ! itsPaused && itsDisplayFISTclient != null )
			{
				itsDisplayFISTclient.centerImagePoint(
					itsMonitoredCursorPos.getX(),
					itsMonitoredCursorPos.getY());
			}
		}
		else if ( theMonitoredObj == itsMonitoredMouseClickPos )
		{
			// Each click toggles the pause. For example, the first click after opening sets the
			// pause and turns the border red (0xcc0000), and the next click clears it and turns
			// the border green (0x00cc00).
			itsPaused = ! itsPaused;
			if ( itsRasterDisplay != null )
			{
				itsRasterDisplay.setBorder(1, itsPaused?0xcc0000:0x00cc00,
					itsPaused?0xcc0000:0x00cc00);
			}
			// On resuming, the view jumps to the clicked point instead of waiting for the next
			// cursor move.
			if ( ! itsPaused && itsDisplayFISTclient != null )
			{
				itsDisplayFISTclient.centerImagePoint(
					itsMonitoredMouseClickPos.getX(),
					itsMonitoredMouseClickPos.getY());
			}
		}
		else
			super.monitoredObjRevised(theMonitoredObj);
	}

	/* FlyingMagAwtFISTbean internals */
	protected
	void	deactivateFlyingMag(DisplayFISTclient theDisplayClient)
	{
		if ( itsFlyingMag == null )
			return;

		// Saved bounds let the next performTool reopen the window where it was left.
		Rectangle	aBounds = itsFlyingMag.bounds();
		if ( aBounds != null )
		{
			itsX = aBounds.x;
			itsY = aBounds.y;
			itsW = aBounds.width;
			itsH = aBounds.height;
		}
		if ( itsRasterDisplay instanceof AwtFISTuiSuperRasterDisplay )
		{
			itsZoom = ((AwtFISTuiSuperRasterDisplay) itsRasterDisplay).
				getZoom();
		}
		itsFlyingMag.destroy();
		itsFlyingMag = null;
		itsRasterDisplay = null;
		if ( itsDisplayFISTclient != null )
			itsDisplayFISTclient.setUiRasterDisplay(null);

		// Unselects the tool button so it matches the closed window.
		selectTool(false);
	}

	/* FISTtool<DisplayClient> abstract method implementation */
	protected
	AwtFISTuiButton	makeButton()
	{
		return	new AwtFISTuiButton(
				new AwtFISTuiIcon("flyingmag")).setTooltip(
				"Flying Magnifier");
	}

	protected
	boolean	toolEnabled(DisplayFISTclient theClient)
	{
		// The tool stays disabled after localDestroy and whenever the main client has no image.
		return	itsDisplayFISTclient != null && theClient.hasImage();
	}

	protected
	void	performTool(DisplayFISTclient theClient)
	{
		if ( itsFlyingMag == null )
		{
			// Once localDestroy has run, no window can be built.
			if ( itsDisplayFISTclient == null )
				return;
			itsFlyingMag = new AwtFISTuiWindow("Flying Magnifier", this);
			itsFlyingMag.setMinSize(64,64);
			itsFlyingMag.setPrefSize(itsW, itsH);
			// Holding shift skips the preferred position and leaves placement to the window.
			if ( ! getShiftPressed() )	// NB shift modifier
				itsFlyingMag.setPrefPos(itsX, itsY);
			Container	aContent = itsFlyingMag.getContent();
			// Resetting the reference lets a later call try to build the window again.
			if ( aContent == null )
			{
				itsFlyingMag = null;
				return;
			}

			itsRasterDisplay = new AwtFISTuiSuperRasterDisplay();
			((AwtFISTuiSuperRasterDisplay) itsRasterDisplay).
				setResizePanel(itsFlyingMag);
			((AwtFISTuiSuperRasterDisplay) itsRasterDisplay).
				setDisplayClient(itsDisplayFISTclient);
			PopupMenu	aZoomMenu = new PopupMenu();
			aZoomMenu.add("25%");
			aZoomMenu.add("50%");
			aZoomMenu.add("100%");
			aZoomMenu.add("200%");
			aZoomMenu.add("400%");
			aZoomMenu.add("800%");
			aZoomMenu.add("-");
			aZoomMenu.add("1:1 Pixels");
			aZoomMenu.add("2:1 Pixels");
			aZoomMenu.add("4:1 Pixels");
			((AwtFISTuiSuperRasterDisplay) itsRasterDisplay).
				setZoomMenu(aZoomMenu);
			// Registering the display is what routes this client's display and centerImagePoint
			// calls to the new window.
			itsDisplayFISTclient.setUiRasterDisplay(itsRasterDisplay);

			aContent.setLayout(new BorderLayout());
			aContent.add("Center", itsRasterDisplay);

			// The green border and the first sync happen only if the window was created; the zoom
			// restore and the tool selection below run either way.
			if ( itsFlyingMag.createComp(this) )
			{
				itsRasterDisplay.setBorder(1, 0x00cc00, 0x00cc00);

				syncTool2(theClient);
			}

			if ( itsZoom != null &&
				itsRasterDisplay instanceof AwtFISTuiSuperRasterDisplay )
			{
				((AwtFISTuiSuperRasterDisplay) itsRasterDisplay).setZoom(
					itsZoom);
			}

			// Each opening starts unpaused, which matches the green border.
			itsPaused = false;

			selectTool(true);
		}
		else
		{
			deactivateFlyingMag(theClient);
		}
	}

	protected
	void	syncTool2(DisplayFISTclient theClient)
	{
		// Nothing is copied or monitored while the window is closed; performTool calls this again
		// once the window exists.
		if ( itsFlyingMag == null )
			return;

		if ( itsDisplayFISTclient != null )
		{
			FISTrasterTransform	aTransform = theClient.getTransform();

			FISTraster		aRaster = theClient.getRaster();
			if ( aRaster != null )
				itsDisplayFISTclient.display(aRaster);
			else
			{
				FISTgraphic	aGraphic = theClient.getGraphic();
				if ( aGraphic != null )
					itsDisplayFISTclient.display(aGraphic);
				else
				{
					// With neither raster nor graphic, the magnifier is cleared and the transform
					// is dropped, so no flip or rotation is applied.
					itsDisplayFISTclient.clearDisplay();
					aTransform = null;
				}
			}

			FISTgraphic	anOverlay = theClient.getOverlay();
			itsDisplayFISTclient.setOverlay(anOverlay);

			if ( aTransform != null )
			{
				FISTrasterTransformWriter	aTransformWriter =
					itsDisplayFISTclient.getTransformWriter();
				if ( aTransformWriter != null )
				{
					// Only flip and coarse rotation are copied; zoom and centring stay under the
					// magnifier's own control.
					aTransformWriter.setFlip(aTransform.getFlipH(),
						aTransform.getFlipV());
					aTransformWriter.setCoarseRotation(
						aTransform.getCoarseRotation());
				}
			}
		}

		FISTposition	aCursorPos = theClient.getImageCursorPosition();
		// Monitoring moves only when the client returns a different object: the old one is
		// unmonitored first so its revisions stop arriving. A null position leaves nothing
		// monitored.
		if ( aCursorPos != itsMonitoredCursorPos )
		{
			if ( itsMonitoredCursorPos != null )
				unmonitor(itsMonitoredCursorPos);
			itsMonitoredCursorPos = aCursorPos;
			if ( itsMonitoredCursorPos != null )
				monitor(itsMonitoredCursorPos);
		}

		FISTposition	aClickPos =
			theClient.getImageMouseClickPosition();
		if ( aClickPos != itsMonitoredMouseClickPos )
		{
			if ( itsMonitoredMouseClickPos != null )
				unmonitor(itsMonitoredMouseClickPos);
			itsMonitoredMouseClickPos = aClickPos;
			if ( itsMonitoredMouseClickPos != null )
				monitor(itsMonitoredMouseClickPos);
		}
	}

	/* AwtFISTbean overrides */
	public	boolean	handleEvent(Event theEvent)
	{
		// Closing the window from its frame runs the same teardown as pressing the tool again.
		if ( theEvent.id == Event.WINDOW_DESTROY &&
			theEvent.target == itsFlyingMag )
		{
			deactivateFlyingMag(getDisplayClient());
			return	true;
		}

		return	super.handleEvent(theEvent);
	}

	/* JavaBean properties */
	public	void	place(String theResource, int theHorizRefValue,
				int theVertRefValue)
	{
		/* read new FlyingMagAwtFISTbean{Position,Dimension} */

		FlyingMagAwtFISTbeanPL	aPlacer = new FlyingMagAwtFISTbeanPL();
		(new StdFISTloader(theResource)).load(aPlacer);

		// A value missing from the resource leaves the current one in place. Position getters take
		// 1 as their first argument, while size getters take the current width or height.
		FISTposition	aPos = aPlacer.takePos();
		if ( aPos != null )
		{
			itsX = aPos.getX(1, theHorizRefValue);
			itsY = aPos.getY(1, theVertRefValue);
		}

		FISTdimension	aDim = aPlacer.takeDim();
		if ( aDim != null )
		{
			itsW = aDim.getWidth(itsW, theHorizRefValue);
			itsH = aDim.getHeight(itsH, theVertRefValue);
		}
	}

	public	void	zoom(String theZoom)
	{
		// This takes effect at the next opening; an open window keeps its current zoom.
		itsZoom = theZoom;
	}
}

// EOF
