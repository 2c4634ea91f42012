/*
 * A toolbar tool that opens a floating window listing the document's markers, with buttons to
 * delete the current marker, print the list and export it. performTool toggles the window: opening
 * builds a list panel bound to a MarkersListFISTclient plus a button toolbar. Closing, by the tool
 * or by the window's close event, runs deactivateFlyingMarkers, which saves the bounds and the
 * markers revision. While the window is open, syncTool2 reconciles the list with the docview
 * client; while it is closed, syncTool2 can reopen it when the marker list has changed.
 */
package elneRel.beans.awt;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.StdFISTloader;
import elneRel.client.DocviewFISTclient;
import elneRel.client.ListExportFISTclient;
import elneRel.client.ListPrintFISTclient;
import elneRel.client.MarkersListFISTclient;
import elneRel.imaging.SharedFISTfonts;
import elneRel.ui.FISTuiList;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;

public
class FlyingMarkersAwtFISTbean
	extends BaseDocviewToolAwtFISTbean
{
	private	String	itsWindowTitle;
	/**
	 * When true, syncTool2 opens the window by itself after the markers change.
	 */
	private	boolean	itsAutoPopup;
	private	boolean	itsMonospaced;
	private	String	itsMarkerFormat;
	private	SharedFISTfonts
			itsSharedFonts;
	private	String	itsExportDirectory;
	private	String	itsExportFileName;
	/**
	 * True until the first opening, which turns the default offsets into distances from the
	 * parent's bottom-right corner.
	 */
	private	boolean	itsFirstTime;
	private	int	itsX, itsY, itsW, itsH;
	private	AwtFISTuiWindow	itsFlyingMarkers;
	private	FISTuiList	itsUiList;
	private	MarkersListFISTclient	itsMarkersListClient;
	private	AwtFISTuiButton	itsDeleteButton;
	private	AwtFISTuiButton	itsPrintButton;
	private	AwtFISTuiButton	itsExportButton;
	/**
	 * Markers revision recorded at the last close; -1 means there has been none, so the first sync
	 * that finds markers can auto-open the window.
	 */
	private	int	itsLastMarkersListRev;

	/* construction/destruction */
	public	FlyingMarkersAwtFISTbean()
	{
		super();

		itsWindowTitle = null;
		itsAutoPopup = false;
		itsMonospaced = false;
		itsMarkerFormat = null;
		itsSharedFonts = null;
		itsExportDirectory = null;
		itsExportFileName = null;
		itsFirstTime = true;
		itsX = itsY = 20;
		itsW = 250;
		itsH = 200;
		itsFlyingMarkers = null;
		itsUiList = null;
		itsMarkersListClient = null;
		itsDeleteButton = itsPrintButton = itsExportButton = null;
		itsLastMarkersListRev = -1;

		setHelpTool("flyingindex");
	}

	/* local methods */
	private
	String	getWindowTitle()
	{
		if ( itsWindowTitle != null )
			return	itsWindowTitle;
		// The default title is used for both the window and the button tooltip.
		return "Flying Markers";
	}

	/* flying markers internals */
	protected
	void	deactivateFlyingMarkers(DocviewFISTclient theClient)
	{
		if ( itsFlyingMarkers == null )
			return;

		// The list and its client are released before the window is destroyed; deref balances the
		// ref taken in performTool.
		itsUiList = null;
		deref(itsMarkersListClient);
		itsMarkersListClient = null;

		Rectangle	aBounds = itsFlyingMarkers.bounds();
		if ( aBounds != null )
		{
			itsX = aBounds.x;
			itsY = aBounds.y;
			itsW = aBounds.width;
			itsH = aBounds.height;
		}

		itsFlyingMarkers.destroy();
		itsFlyingMarkers = null;
		// Recording the revision stops auto-popup from reopening the window at once for markers
		// already seen; it reopens only after a further change.
		itsLastMarkersListRev = theClient.getMarkersListRev();
		selectTool(false);
	}

	/* FISTtool<DocviewClient> abstract method implementation */
	protected
	AwtFISTuiButton	makeButton()
	{
		return	new AwtFISTuiButton(
				new AwtFISTuiIcon("flyingindex")).setTooltip(
				getWindowTitle());
	}

	protected
	boolean	toolEnabled(DocviewFISTclient theDocviewClient)
	{
		return	true;
	}

	protected
	void	performTool(DocviewFISTclient theClient)
	{
		if ( itsFlyingMarkers == null )
		{
			itsFlyingMarkers = new AwtFISTuiWindow(getWindowTitle(), this);
			itsFlyingMarkers.setMinSize(128,64);
			itsFlyingMarkers.setPrefSize(itsW, itsH);
			// Example: a parent of 800x600 with the defaults 20,20 and 250x200 gives x =
			// 800-20-250 = 530 and y = 600-20-200 = 380, which places the window 20 pixels in from
			// the bottom-right corner. Later openings use the saved bounds.
			if ( itsFirstTime )
			{
				itsFirstTime = false;
				Dimension	aParentSize =
					itsFlyingMarkers.getCompParentSize(this);
				if ( aParentSize != null )
				{
					itsX = aParentSize.width - itsX - itsW;
					itsY = aParentSize.height - itsY - itsH;
				}
			}
			// Holding shift skips the preferred position and leaves placement to the window.
			if ( ! getShiftPressed() )	// NB shift modifier
				itsFlyingMarkers.setPrefPos(itsX, itsY);
			Container	aContent = itsFlyingMarkers.getContent();
			if ( aContent == null )
			{
				// Resetting the reference lets a later call try to build the window again.
				itsFlyingMarkers = null;
				return;
			}

			AwtFISTuiListPanel	aListPanel =
				new AwtFISTuiListPanel().hScroll();
			itsUiList = aListPanel.getList();
			// The monospace setting is applied only here, so changing it affects the next opening
			// only.
			if ( itsMonospaced )
				itsUiList.setListMonospaced(true);

			itsMarkersListClient = new MarkersListFISTclient();
			// The reference keeps the list client alive until deactivateFlyingMarkers releases it.
			ref(itsMarkersListClient);
			itsMarkersListClient.setUiList(itsUiList);
			itsMarkersListClient.setMarkerFormat(itsMarkerFormat);

			aContent.setLayout(new BorderLayout());

			aContent.add("Center", new AwtFISTuiEnclosure(aListPanel,
				10, 4));

			AwtFISTuiHorizToolbar	aToolbar =
				new AwtFISTuiHorizToolbar().setAlignment(1);
			itsDeleteButton = new AwtFISTuiButton(
				new AwtFISTuiIcon("deleteop")).setTooltip(
				"Delete Selection");
			aToolbar.addSpacedTool(itsDeleteButton);
			itsPrintButton = new AwtFISTuiButton(new AwtFISTuiIcon("print")).
				setTooltip("Print");
			aToolbar.addSpacedTool(itsPrintButton);
			itsExportButton = new AwtFISTuiButton(
				new AwtFISTuiIcon("savelocal")).setTooltip("Export");
			aToolbar.addSpacedTool(itsExportButton);
			aToolbar.setInsets(4, 4, 0, 4);
			aContent.add("North", aToolbar);

			if ( itsFlyingMarkers.createComp(this) )
			{
				// The list is filled only if the window was created, but the tool is selected
				// either way.
				itsMarkersListClient.reconcile(theClient);
			}

			selectTool(true);
		}
		else
		{
			deactivateFlyingMarkers(theClient);
		}
	}

	protected
	void	syncTool2(DocviewFISTclient theClient)
	{
		if ( itsFlyingMarkers == null )
		{
			// All three conditions are needed. For example, if the window was closed at revision 5
			// and a marker is added (revision 6), the window opens; if the change left no markers,
			// it stays closed.
			if ( itsAutoPopup &&
				theClient.getMarkersListRev() !=
					itsLastMarkersListRev &&
				theClient.hasAnyMarkers() )
			{
				performTool(theClient);
			}
		}
		else
		{
			if ( itsMarkersListClient != null )
				itsMarkersListClient.reconcile(theClient);
		}
	}

	/* AwtFISTbean overrides */
	public
	boolean	handleEvent(Event theEvent)
	{
		if ( theEvent.id == Event.ACTION_EVENT )
		{
			if ( theEvent.target == itsDeleteButton )
			{
				// Delete acts on the docview client's current marker, not on the list selection.
				DocviewFISTclient	aDocviewClient =
					getDocviewClient();
				if ( aDocviewClient != null )
					aDocviewClient.removeCurrentMarker();

				return	true;
			}
			if ( theEvent.target == itsPrintButton )
			{
				if ( itsUiList != null )
				{
					// A print client is made for each click and destroyed afterwards; a non-null
					// error string is shown in a modal dialog.
					ListPrintFISTclient	aListPrintClient =
						new ListPrintFISTclient();
					if ( itsSharedFonts != null )
						aListPrintClient.setSharedFonts(
							itsSharedFonts);

					DocviewFISTclient	aDocviewClient =
						getDocviewClient();
					if ( aDocviewClient != null )
					{
						aListPrintClient.setTitle(
							aDocviewClient.getMarkersTitle());
					}

					String	aPrintError =
						aListPrintClient.print(itsUiList);
					aListPrintClient.destroy();
					if ( aPrintError != null )
					{
						AwtFISTuiOkCancelDialog	aDialog =
							new AwtFISTuiOkCancelDialog(true,true,false);
						aDialog.setMessage(aPrintError);
						aDialog.doModalComp(this,true);
					}
				}

				return	true;
			}
			if ( theEvent.target == itsExportButton )
			{
				if ( itsUiList != null )
				{
					ListExportFISTclient	aListExportClient =
						new ListExportFISTclient();
					// Walks up the container chain to the first enclosing Frame for the export
					// client; if there is none, no frame is set.
					for	(
						Container aParent = getParent();
						aParent != null;
						aParent = aParent.getParent()
						)
					{
						if ( aParent instanceof Frame )
						{
							aListExportClient.setFrame(
								(Frame) aParent);
							break;
						}
					}
					if ( itsExportDirectory != null )
					{
						aListExportClient.setDirectory(
							itsExportDirectory);
					}
					if ( itsExportFileName != null )
					{
						aListExportClient.setFileName(
							itsExportFileName);
					}

					aListExportClient.export(itsUiList);

					// The chosen directory is kept as the start for the next export; a null result
					// keeps the previous one.
					String	aDirectory =
						aListExportClient.getDirectory();
					if ( aDirectory != null )
						itsExportDirectory = aDirectory;

					aListExportClient.destroy();
				}

				return	true;
			}
		}
		else if ( theEvent.id == Event.WINDOW_DESTROY &&
			theEvent.target == itsFlyingMarkers )
		{
			deactivateFlyingMarkers(getDocviewClient());
			return	true;
		}

		return	super.handleEvent(theEvent);
	}

	/* JavaBean properties */
	public
	void	setWindowTitle(String theTitle)
	{
		itsWindowTitle = theTitle;

		// Updates the tooltip of a button that already exists; a button made later gets the title
		// through makeButton.
		AwtFISTuiButton	aButton = getButton();
		if ( aButton != null )
			aButton.setTooltip(itsWindowTitle);
	}

	public
	void	setAutoPopup(boolean theAutoPopup)
	{
		itsAutoPopup = theAutoPopup;
	}

	public
	void	setMonospaced(boolean theMonospaced)
	{
		itsMonospaced = theMonospaced;
	}

	public
	void	setMarkerFormat(String theMarkerFormat)
	{
		itsMarkerFormat = theMarkerFormat;

		// An open list picks up the new format at once; otherwise it is applied at the next
		// opening.
		if ( itsMarkersListClient != null )
			itsMarkersListClient.setMarkerFormat(itsMarkerFormat);
	}

	/**
	 * Position and size from the resource replace the stored values only when present, and they
	 * are used at the next opening.
	 */
	public	void	place(String theResource, int theHorizRefValue,
				int theVertRefValue)
	{
		/* read new FlyingMarkersAwtFISTbean{Position,Dimension} */

		FlyingMarkersAwtFISTbeanPL	aPlacer =
			new FlyingMarkersAwtFISTbeanPL();
		(new StdFISTloader(theResource)).load(aPlacer);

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

	public void setSharedFonts(SharedFISTfonts theSharedFonts)
	{
		itsSharedFonts = theSharedFonts;
	}

	public void setExportDirectory(String theExportDirectory)
	{
		itsExportDirectory = theExportDirectory;
	}

	public void setExportFileName(String theExportFileName)
	{
		itsExportFileName = theExportFileName;
	}
}

// EOF
