/*
 * Shows a status dialog for the image on display, or for a document part or page clicked in a
 * watched docview client. The dialog lists type, format, physical size, DPI, tiling, memory,
 * component rasters, errors, warnings and notifications, and has buttons that open property lists.
 * The docview client arrives through notifyAutoObjectSet, which swaps what is monitored; each
 * revision of that client reaches monitoredObjRevised, which turns the clicked item into a raster
 * or graphic and calls the four-argument performTool. performTool builds the dialog into itsDialog
 * and starts a thread running run(), which blocks in the modal call and then clears the dialog
 * state. syncTool2 separately sets the button icon from the same error and warning data.
 */
package elneRel.beans.awt;

import elneRel.FISTobj;
import elneRel.FISTpropsObj;
import elneRel.LocalFISTenvironment;
import elneRel.client.DisplayFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocLink;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocViewPage;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.ByteFISTraster;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTtiledSource;
import elneRel.imaging.IntFISTraster;
import elneRel.imaging.ShortFISTraster;
import elneRel.imaging.StdFISTgraphicRasterCatcher;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.Event;

public class DisplayStatusAwtFISTbean
	extends BaseDisplayToolAwtFISTbean
	implements Runnable
{
	/**
	 * Written only in notifyAutoObjectSet and read through the synchronized getter, so both go
	 * through this object's lock.
	 */
	private DocviewFISTclient itsAutoDocviewClient = null;

	/**
	 * Chosen once in the constructor; when true the dialog reports physical size in centimetres
	 * instead of inches.
	 */
	private boolean itsMetric         = false;

	/**
	 * Non-null while a status dialog exists; performTool refuses to build another until run()
	 * clears it after the modal call returns.
	 */
	private AwtFISTuiOkCancelDialog itsDialog;

	/**
	 * Property sets for the two buttons; each performTool refreshes them and handleEvent reads
	 * them when a button is pressed.
	 */
	private FISTpropsObj itsDialogDocProps;
	private FISTpropsObj itsDialogPageProps;
	private AwtFISTuiButton itsDialogDocPropsButton;
	private AwtFISTuiButton itsDialogPagePropsButton;
	private AwtFISTuiOkCancelDialog itsDocPropsDialog;
	private AwtFISTuiOkCancelDialog itsPagePropsDialog;

	public DisplayStatusAwtFISTbean()
	{
		monitorAutoObject("DocviewClient");
		setHelpTool("displaystatus");
		// The comparison ignores case, so "Metric" also selects centimetres; any other value, or
		// no value, leaves inches.
		itsMetric = "metric".equalsIgnoreCase(LocalFISTenvironment.getProp("measurement.default_system"));
	}

	synchronized private DocviewFISTclient getAutoDocviewClient()
	{
		return(itsAutoDocviewClient);
	}

	protected void notifyAutoObjectSet(String name,
		Object obj)
	{
		if(name.equals("DocviewClient"))
		{
			DocviewFISTclient oldClient;
			DocviewFISTclient newClient = null;

			// An object of any other type, or null, clears the client rather than leaving the old
			// one in place.
			if(obj instanceof DocviewFISTclient)
				newClient = (DocviewFISTclient)obj;

			// Only the field swap is locked; the monitoring calls happen afterwards, outside the
			// lock.
			synchronized(this)
			{
				oldClient = itsAutoDocviewClient;
				itsAutoDocviewClient = newClient;
			}

			// Setting the same client again is skipped, so it is not unmonitored and monitored
			// again.
			if(newClient != oldClient)
			{
				unmonitor(oldClient);
				monitor(newClient);
			}
		}
		else
			super.notifyAutoObjectSet(name, obj);
	}

	protected void monitoredObjRevised(FISTobj obj)
	{
		DocviewFISTclient docviewClient = getAutoDocviewClient();

		// Only revisions of the current docview client open a dialog; revisions of other monitored
		// objects go to the base class.
		if(obj == docviewClient)
		{
			Object clickedObj = docviewClient.
				takeClickedWarningErrorItem();
			if(clickedObj instanceof FISTdocPart)
			{
				FISTdocPart part = (FISTdocPart)clickedObj;
				Object toolObj = null;
				if(toolObj == null)
				{
					// An image part yields its raster; the picture check runs only if no raster
					// was found, so the raster wins when a part is both.
					if(part instanceof FISTdocImage)
					{
						FISTdocImage image =
							(FISTdocImage)part;
						toolObj = image.getImageRaster();
					}
				}
				if(toolObj == null)
				{
					if(part instanceof FISTdocPicture)
					{
						FISTdocPicture picture =
							(FISTdocPicture)part;
						toolObj = picture.getPictureGraphic();
					}
				}
				// Parts that are neither images nor pictures, or that return nothing, open no
				// dialog.
				if(toolObj != null)
				{
					performTool("Part", toolObj,
						part, docviewClient);
				}
			}
			else if(clickedObj instanceof FISTdocViewPage)
			{
				FISTdocViewPage docViewPage =
					(FISTdocViewPage)clickedObj;
				FISTgraphic docViewPageGraphic =
					docviewClient.getDocViewPageGraphic(
					docViewPage);
				if(docViewPageGraphic != null)
				{
					performTool("Page", docViewPageGraphic,
						docViewPage, docviewClient);
				}
			}
		}
		else
			super.monitoredObjRevised(obj);
	}

	/**
	 * Walks one property set: each plain property becomes a bold "name: value" item under
	 * listItem, then each category becomes a collapsible italic item that a recursive call fills,
	 * so nested categories appear as nested items. A null value prints as "null" through string
	 * concatenation.
	 */
	private void doAdd(FISTpropsObj props,
		FISTuiList list,
		FISTuiListItem listItem)
	{
		String[] propNames = props.getPropNames();
		if(propNames != null)
		{
			for(int ii = 0; ii < propNames.length; ii++)
			{
				String propName = propNames[ii];
				String propValueStr = null;
				Object propValue = props.getProp(propName);
				if(propValue != null)
					propValueStr = propValue.toString();
				list.addItem(listItem, "<B>" + propName + ": </B>" +
					propValueStr);
			}
		}
		String[] categories = props.getCategoryNames();
		if(categories != null)
		{
			for(int ii = 0; ii < categories.length; ii++)
			{
				String category = categories[ii];
				FISTuiListItem categoryItem =
					list.addItem(listItem, "<I>" + category + ": </I>").setCollapsable();
				doAdd(props.getCategory(category), list, categoryItem);
			}
		}
	}

	protected void addPropsToList(FISTpropsObj props,
		FISTuiList list)
	{
		// Null props or a null list add nothing; the top-level call passes null as the parent
		// item.
		if(props == null || list == null)
			return;
		doAdd(props, list, null);
	}

	protected AwtFISTuiButton makeButton()
	{
		AwtFISTuiIcon icon = new AwtFISTuiIcon("statusok", "statuswarning", "statuserror");
		AwtFISTuiButton button = new AwtFISTuiButton(icon);
		return(button.setTooltip("Image Status"));
	}

	protected boolean toolEnabled(DisplayFISTclient client)
	{
		return(client.hasImage());
	}

	/**
	 * Joins the bit depth, taken from the raster's concrete class, with a colour-model name taken
	 * from its format code. For example, a ByteFISTraster with code 1 gives "8 bit RGB", an
	 * IntFISTraster with an unlisted code gives "32", and an unlisted class with an unlisted code
	 * gives null.
	 */
	private String getFormat(FISTraster raster)
	{
		int bits = 0;
		if(raster instanceof BitFISTraster)
			bits = 1;
		else if(raster instanceof ByteFISTraster)
			bits = 8;
		else if(raster instanceof ShortFISTraster)
			bits = 16;
		else if(raster instanceof IntFISTraster)
			bits = 32;
		String format = null;
		switch(raster.getFormat())
		{
		case 1:   format = "RGB";             break;
		case 100: format = "Grayscale";       break;
		case 2:   format = "Grayscale (HD)";  break;
		case 3:   format = "YCC";             break;
		case 4:   format = "CMYK";            break;
		case 5:   format = "CMY";             break;
		case 6:   format = "YCCK";            break;
		}
		if(bits > 0)
		{
			if(format != null)
				format = "" + bits + " bit " + format;
			else
				format = "" + bits;
		}
		return(format);
	}

	// Rounds to two decimal places
	private double decPlaces(double num)
	{
		final int multiplier = 100;
		// Adds 0.5 and truncates with the int cast: 2.345 gives 234.5 + 0.5 = 235, then 2.35. For
		// negative input the cast truncates toward zero, so -1.234 gives -122.9, then -122, then
		// -1.22.
		return(((double)((int)(num * multiplier + 0.5))) / multiplier);
	}

	/**
	 * Builds the status dialog for obj, a raster or graphic, and ref, the part or page it came
	 * from. It fills the list, stores the property sets for the two buttons, then starts a thread
	 * running run() to show the dialog modally. Returns at once if a dialog already exists.
	 */
	protected void performTool(String label,
		Object obj,
		Object ref,
		DocviewFISTclient docviewClient)
	{
		if(itsDialog != null)
			return;

		itsDialog = new AwtFISTuiOkCancelDialog(true, true, false);
		itsDialog.setMessage(translate(label) + translate(" Status:"));
		itsDialog.addBottomLeft(itsDialogDocPropsButton =
			new AwtFISTuiButton("Document Properties"));
		itsDialog.addBottomLeft(itsDialogPagePropsButton =
			new AwtFISTuiButton("Page Properties"));
		AwtFISTuiListPanel listPanel = new AwtFISTuiListPanel();
		itsDialog.setMain(new AwtFISTuiEnclosure(listPanel, 10));

		String type = null;
		String format = null;
		int x = 0;
		int y = 0;
		// Width and height stay -1 when obj is neither a raster nor a graphic, so the size line
		// then reads "-1 pixels".
		int w = -1;
		int h = -1;
		double dpi = 0;
		double actualDPI = 0;
		// Only rasters supply an aspect ratio; graphics keep 1, which leaves their size unscaled.
		double pixelAspectRatio = 1;
		int totalBytesUsed = -1;
		FISTraster[] rasters = null;
		if(obj instanceof FISTraster)
		{
			FISTraster raster = (FISTraster)obj;
			type = "Raster";
			format = getFormat(raster);
			w = raster.getWidth();
			h = raster.getHeight();
			dpi = raster.getDPI();
			pixelAspectRatio = raster.getPixelAspectRatio();
			totalBytesUsed = raster.totalBytesUsed(true);
		}
		else if(obj instanceof FISTgraphic)
		{
			FISTgraphic graphic = (FISTgraphic)obj;
			type = "Graphic";
			if(graphic.hasGrayscale())
			{
				format = "Grayscale";
				if(graphic.hasColor())
					format += " and Color";
			}
			else if(graphic.hasColor())
				format = "Color";
			// A graphic reporting neither grayscale nor colour is labelled Monochrome.
			if(format == null)
				format = "Monochrome";
			x = graphic.getX();
			y = graphic.getY();
			w = graphic.getWidth();
			h = graphic.getHeight();
			dpi = graphic.getDPI();
			actualDPI = graphic.getActualDPI();
			totalBytesUsed = graphic.totalBytesUsed(true);
			rasters = StdFISTgraphicRasterCatcher.getRasters(graphic);
		}
		AwtFISTuiList list = listPanel.getList();
		if(type != null)
			list.addItem(translate("<B>Image:</B> ") + type);
		if(format != null)
			list.addItem(translate("<B>Format:</B> ") + format);
		// The position line is added only when either offset is non-zero.
		if(x != 0 || y != 0)
			list.addItem("<B>X</B> = " + x + ", <B>Y</B> = " + y);
		String widthStr, heightStr;
		// With a DPI the size is converted to physical units: 850 by 1100 pixels at 100 DPI gives
		// 8.5 by 11 inches, or 21.59 by 27.94 cm in metric mode.
		if(dpi > 0)
		{
			double width = (double)w / (double)dpi;
			double height = (double)h / (double)dpi;
			// A ratio below 1 stretches height and a ratio above 1 stretches width, so a ratio of
			// 2 turns 8.5 inches wide into 17. Zero or negative ratios are ignored.
			if(pixelAspectRatio > 0)
			{
				if(pixelAspectRatio < 1)
					height /= (double)pixelAspectRatio;
				else if(pixelAspectRatio > 1)
					width *= (double)pixelAspectRatio;
			}
			if(itsMetric)
			{
				final double centimetersPerInch = 2.54;
				widthStr =
					"" + decPlaces(width * centimetersPerInch) +
					" cm";
				heightStr =
					"" + decPlaces(height * centimetersPerInch) +
					" cm";
			}
			else
			{
				widthStr = "" + decPlaces(width) + " inches";
				heightStr = "" + decPlaces(height) + " inches";
			}
		}
		else
		{
			widthStr = "" + w + " pixels";
			heightStr = "" + h + " pixels";
		}
		list.addItem(translate("<B>Width</B> = ") + widthStr +
			translate(", <B>Height</B> = ") + heightStr);
		if(obj instanceof FISTtiledSource)
		{
			FISTtiledSource tsobj = (FISTtiledSource)obj;
			if(tsobj.isTiled())
			{
				int tileWidth = tsobj.getTileWidth();
				int tileHeight = tsobj.getTileHeight();
				// Tiling is listed only when a tile is smaller than the image in some dimension,
				// so a single tile covering the whole image is not reported.
				if(tileWidth < w || tileHeight < h)
				{
					list.addItem("<B>(tiled</B> " + tileWidth +
						" <B>x</B> " + tileHeight +
						" <B>)</B>");
				}
			}
		}
		// actualDPI is set only for graphics, so the bracketed value appears only for them, and
		// only when it is positive.
		String dpiStr = translate("<B>DPI</B>=") + dpi;
		if(actualDPI > 0)
			dpiStr += " (" + decPlaces(actualDPI) + ")";
		list.addItem(dpiStr +
			translate(" <B>Pixel Aspect Ratio</B>=") +
			pixelAspectRatio);

		// -1 means no size was read, which hides the memory line for objects that are neither
		// rasters nor graphics.
		if(totalBytesUsed >= 0)
		{
			list.addItem("<B>FIST " + translate("Memory Usage:</B> ") +
				AwtFISTbeanUtils.memUsed(totalBytesUsed));
		}

		// The raster group starts collapsed. The loop reuses format, w, h, dpi and
		// pixelAspectRatio, whose earlier values are already in the list.
		if(rasters != null)
		{
			FISTuiListItem rastersItem = list.addItem("<I>" +
				rasters.length + " Raster" + (rasters.length == 1 ?
				"" : "s") + ": </I>").setCollapsable();
			list.collapseItem(rastersItem);
			for(int ii = 0; ii < rasters.length; ii++)
			{
				FISTraster raster = rasters[ii];
				format = getFormat(raster);
				w = raster.getWidth();
				h = raster.getHeight();
				String tiledStr = "";
				if(raster instanceof FISTtiledSource)
				{
					FISTtiledSource tsraster = (FISTtiledSource)raster;
					if(tsraster.isTiled())
					{
						int tileWidth = tsraster.getTileWidth();
						int tileHeight = tsraster.getTileHeight();
						if(tileWidth < w || tileHeight < h)
							tiledStr = " (tiled " + tileWidth + "x" + tileHeight + ")";
					}
				}
				dpi = raster.getDPI();
				pixelAspectRatio = raster.getPixelAspectRatio();
				list.addItem(rastersItem, "" + format + " w=" + w +
					",h=" + h + tiledStr + " dpi=" + dpi + " aspect=" +
					pixelAspectRatio);
			}
		}

		String[] errors = null;
		String[] warnings = null;
		String[] notifications = null;
		if(ref instanceof FISTdocPart)
		{
			FISTdocPart part = (FISTdocPart)ref;
			errors = part.getPartErrors();
			warnings = part.getPartWarnings();
			notifications = part.getPartNotifications();
		}
		else if(ref instanceof FISTdocViewPage)
		{
			FISTdocViewPage docViewPage = (FISTdocViewPage)ref;
			errors = docViewPage.getPageErrors();
			warnings = docViewPage.getPageWarnings();
			notifications = docViewPage.getPageNotifications();
		}
		// A non-null array gets its heading even when empty; a null array adds nothing.
		if(errors != null)
		{
			FISTuiListItem errorsItem = null;
			errorsItem = list.addItem(translate("<B>ERRORS:</B>"));
			for(int ii = 0; ii < errors.length; ii++)
				list.addItem(errorsItem, errors[ii]);
		}
		if(warnings != null)
		{
			FISTuiListItem warningsItem = null;
			warningsItem = list.addItem(translate("<B>WARNINGS:</B>"));
			for(int ii = 0; ii < warnings.length; ii++)
				list.addItem(warningsItem, warnings[ii]);
		}
		if(notifications != null)
		{
			FISTuiListItem notificationsItem = null;
			notificationsItem = list.addItem(translate("<B>NOTIFICATIONS:</B>"));
			for(int ii = 0; ii < notifications.length; ii++)
				list.addItem(notificationsItem, notifications[ii]);
		}

		// For a page, a part is listed only when it has errors or warnings. A link is replaced by
		// the part it points to, and a link with no target is reported as missing, with its
		// 1-based position, and then skipped.
		if(ref instanceof FISTdocViewPage)
		{
			FISTdocViewPage docViewPage = (FISTdocViewPage)ref;
			int numParts = docViewPage.getNumPageParts();
			FISTuiListItem partsItem = list.addItem("<B>Page has</B> " +
				numParts + " <B>Part" + (numParts == 1 ? "" : "s") +
				".</B>");
			for(int ii = 0; ii < numParts; ii++)
			{
				FISTdocPart part = docViewPage.getPagePart(ii);
				if(part instanceof FISTdocLink)
				{
					FISTdocLink link = (FISTdocLink)part;
					part = link.getLinkedPart();
					if(part == null)
					{
						list.addItem(partsItem,
							"<B>MISSING LINKED PART " + (ii + 1) +
							" type=</B>" + link.getLinkRefType() +
							"<B> name=</B>" + link.getLinkRefName());
					}
				}
				if(part == null)
					continue;

				String partName = part.getPartName();

				String[] partErrors = part.getPartErrors();
				String[] partWarnings = part.getPartWarnings();
				if(partErrors != null || partWarnings != null)
				{
					String partIntro = ("Part "+(ii+1));
					if(partName != null)
						partIntro += (" \""+partName+"\"");

					String partStatus;
					// Errors take precedence in the heading; the part item starts collapsed, with
					// errors and then warnings beneath it.
					if(partErrors != null)
						partStatus = partIntro + " Has Errors";
					else
						partStatus = partIntro + " Has Warnings";

					FISTuiListItem partItem =
						list.addItem(partsItem,
							"<B>" + partStatus + "</B>").setCollapsable();
					list.collapseItem(partItem);

					if(partErrors != null)
					{
						FISTuiListItem partErrorsItem = null;
						partErrorsItem = list.addItem(partItem, translate("<B>ERRORS:</B>"));
						for(int jj = 0; jj < partErrors.length; jj++)
							list.addItem(partErrorsItem, partErrors[jj]);
					}
					if(partWarnings != null)
					{
						FISTuiListItem partWarningsItem = null;
						partWarningsItem = list.addItem(partItem, translate("<B>WARNINGS:</B>"));
						for(int jj = 0; jj < partWarnings.length; jj++)
							list.addItem(partWarningsItem, partWarnings[jj]);
					}
				}
			}
		}

		// Reset before the lookup so props from a previous dialog never reach the buttons.
		itsDialogDocProps = null;
		itsDialogPageProps = null;

		if(docviewClient != null && ref != null)
		{
			FISTdoc rdoc = docviewClient.getDisplayRefDoc(ref);
			if(rdoc != null)
				itsDialogDocProps = rdoc.getDocProps();
		}

		// A page supplies page props and a part supplies part props; the Page Properties button
		// opens either one.
		if(ref instanceof FISTdocViewPage)
			itsDialogPageProps = ((FISTdocViewPage)ref).getPageProps();
		else if(ref instanceof FISTdocPart)
			itsDialogPageProps = ((FISTdocPart)ref).getPartProps();

		itsDialogDocPropsButton.setButtonEnabled(itsDialogDocProps != null);
		itsDialogPagePropsButton.setButtonEnabled(itsDialogPageProps != null);

		// Started last so run() sees the fully built dialog; showing it modally on its own thread
		// keeps this call from blocking.
		LocalFISTenvironment.newThread(this).start();
	}

	/**
	 * Prefers the raster and falls back to the graphic; the ref and the current docview client
	 * supply the errors and document properties.
	 */
	protected void performTool(DisplayFISTclient client)
	{
		Object obj = client.getRaster();
		if(obj == null)
			obj = client.getGraphic();
		performTool("Display", obj, client.getRef(), getAutoDocviewClient());
	}

	/**
	 * Sets the button icon index: 2 when errors are found, 1 when only warnings are found, 0
	 * otherwise.
	 */
	protected void syncTool2(DisplayFISTclient client)
	{
		// Handle warnings/errors ...
		int icon = 0;
		Object ref = client.getRef();
		if(ref instanceof FISTdocPart)
		{
			FISTdocPart part = (FISTdocPart)ref;
			if(part.getPartErrors() != null)
				icon = 2;
			else if(part.getPartWarnings() != null)
				icon = 1;
		}
		else if(ref instanceof FISTdocViewPage)
		{
			FISTdocViewPage docViewPage = (FISTdocViewPage)ref;
			if(docViewPage.getPageErrors() != null)
				icon = 2;
			else if(docViewPage.getPageWarnings() != null)
				icon = 1;
			// On a page, a link with no target forces 2, and a part's errors or warnings raise 0
			// to 1 but never lower 2. Links that have a target are skipped without checking the
			// linked part.
			int numParts = docViewPage.getNumPageParts();
			for(int ii = 0; ii < numParts; ii++)
			{
				FISTdocPart part = docViewPage.getPagePart(ii);
				if(part instanceof FISTdocLink)
				{
					if(((FISTdocLink)part).getLinkedPart() == null)
						icon = 2;
					continue;
				}
				if(part == null)
					continue;
				if(part.getPartErrors() != null ||
				   part.getPartWarnings() != null)
				{
					if(icon == 0)
						icon = 1;
				}
			}
		}
		AwtFISTuiButton button = getButton();
		if(button != null)
			button.setIconIndex(icon);
	}

	/**
	 * Each props button builds a fresh modal list dialog owned by this bean. A window-destroy on
	 * one of those dialogs clears its field; one on the status dialog is consumed here and not
	 * passed to the base class.
	 */
	public boolean handleEvent(Event evt)
	{
		if(evt.id == Event.ACTION_EVENT)
		{
			if(evt.target == itsDialogDocPropsButton)
			{
				itsDocPropsDialog = new AwtFISTuiOkCancelDialog(true, true, false);
				itsDocPropsDialog.setStyledMessage("Document Properties");
				AwtFISTuiListPanel listPanel = new AwtFISTuiListPanel();
				addPropsToList(itsDialogDocProps, listPanel.getList());
				itsDocPropsDialog.setMain(listPanel);
				itsDocPropsDialog.createModalComp(this);
				itsDocPropsDialog.destroyAfterModal();
				return(true);
			}
			else if(evt.target == itsDialogPagePropsButton)
			{
				itsPagePropsDialog = new AwtFISTuiOkCancelDialog(true, true, false);
				itsPagePropsDialog.setStyledMessage("Page Properties");
				AwtFISTuiListPanel listPanel = new AwtFISTuiListPanel();
				addPropsToList(itsDialogPageProps, listPanel.getList());
				itsPagePropsDialog.setMain(listPanel);
				itsPagePropsDialog.createModalComp(this);
				itsPagePropsDialog.destroyAfterModal();
				return(true);
			}
		}
		else if(evt.id == Event.WINDOW_DESTROY)
		{
			if(evt.target == itsDocPropsDialog)
				itsDocPropsDialog = null;
			else if(evt.target == itsPagePropsDialog)
				itsPagePropsDialog = null;
			else if(evt.target == itsDialog)
				return(true);
		}
		return(super.handleEvent(evt));
	}

	/**
	 * Runs on the thread started by performTool: blocks in the modal call, then clears itsDialog
	 * so a new status dialog can open. A result other than 0 also drops the props and button
	 * references.
	 */
	public void run()
	{
		if(itsDialog == null)
			return;
		boolean created = true;
		int result = itsDialog.doModalComp(this, created);
		if(result == 0)
		{
			itsDialog = null;
		}
		else
		{
			itsDialog = null;
			itsDialogDocProps = null;
			itsDialogPageProps = null;
			itsDialogDocPropsButton = null;
			itsDialogPagePropsButton = null;
		}
	}
}
