/*
 * Offers line-width choice through a drop-down button with fixed pixel widths plus an entry that
 * opens a number dialog. getFromCustom reads a fixed width straight from the selected item's text.
 * The dialog entry instead starts a thread whose run method shows the dialog modally and, for a
 * new positive width, stores it, refreshes the tooltip and calls set2. readFrom and writeTo move
 * the width between the bean and an element, and writeTo returns an undo record only when the
 * width changes.
 */
package elneRel.beans.awt;

import elneRel.LocalFISTenvironment;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiNumberDialog;

public class AnnotLineWidthSuperMenuPropAwtFISTbean extends BaseAnnotPropAwtFISTbean
	implements Runnable
{
	private int itsLineWidth = 1;
	/**
	 * Non-null while a dialog is in progress, which stops a second dialog from being started.
	 */
	private AwtFISTuiNumberDialog itsNumberDlg = null;


	public AnnotLineWidthSuperMenuPropAwtFISTbean()
	{
		setHelpTool("annot_linewidth");
	}


	protected AwtFISTuiButton makeButton()
	{
		AwtFISTuiChoice choice = new AwtFISTuiChoice(new AwtFISTuiIcon("linewidthprop"));

		choice.addItem("1 pixels");
		choice.addItem("2 pixels");
		choice.addItem("3 pixels");
		choice.addItem("4 pixels");
		choice.addItem("5 pixels");
		choice.addItem("10 pixels");
		choice.addItem("20 pixels");
		choice.addSeparator();
		choice.addItem("Enter Line Width...");

		return choice.setTooltip("Line Width");
	}


	protected synchronized boolean getCustom()
	{
		return true;
	}


	protected void getFromCustom()
	{
		AwtFISTuiButton b = getButton();

		if (b instanceof AwtFISTuiChoice)
		{
			AwtFISTuiChoice c = (AwtFISTuiChoice) b;
			String sel = c.getSelectedItem();
			// The number is parsed from the text before "pixels", so "10 pixels" gives 10. The
			// dialog entry has no "pixels", so indexOf gives -1 and the dialog path runs.
			int i = sel.indexOf("pixels");

			if (i > 0)
				try { itsLineWidth = Integer.parseInt(sel.substring(0,i).trim()); }
				catch (NumberFormatException e) { }
			else
 			{
 				if (itsNumberDlg != null)
 					return;

  				itsNumberDlg = new AwtFISTuiNumberDialog();
  				itsNumberDlg.setNumber(itsLineWidth);

				// The dialog runs on its own thread, so getFromCustom returns without waiting for
				// the user's answer.
				LocalFISTenvironment.newThread(this).start();
			}
		}
	}


	protected void setToCustom()
	{
		AwtFISTuiButton b = getButton();

		if (b instanceof AwtFISTuiChoice)
		{
			String s = "Line Width (currently " + itsLineWidth + " pixel";

			// The plural is used for 0 and for widths above 1, so 1 gives "1 pixel" and 2 gives "2
			// pixels".
			if (itsLineWidth == 0 || itsLineWidth > 1)
				s += "s";

			b.setTooltip(s + ")");
		}
	}


	protected void readFrom(FISTannotElem e)
	{
		itsLineWidth = e.getLineWidth();
	}


	protected FISTclientUndo writeTo(FISTannotElem e)
	{
		int x = e.getLineWidth();

		if (itsLineWidth != x)
		{
			e.setLineWidth(itsLineWidth);

			return new AnnotLineWidthSuperMenuPropAwtFISTbeanUndo(e,x);
		}
		else
			return null;
	}


	public void run()
	{
		if (itsNumberDlg == null)
			return;

		AnnotateFISTclient c = getAnnotateClient();


		// The dialog is registered as modal with the client only while it is shown.
		if (c != null)
			c.addModal(itsNumberDlg);

		int result = itsNumberDlg.doModalComp(this);

		if (c != null)
			c.removeModal(itsNumberDlg);

		AwtFISTuiNumberDialog nd = itsNumberDlg;

		// A result of 0 discards the dialog and leaves the width as it was.
		if (result == 0)
		{
			itsNumberDlg.destroy();
			itsNumberDlg = null;

			return;
		}

		int x = itsNumberDlg.getNumber();

		// A zero, negative or unchanged number is ignored; only a new positive width is stored and
		// applied.
		if (x > 0 && x != itsLineWidth)
		{
			itsLineWidth = x;

			setToCustom();
			set2();
		}

		itsNumberDlg.destroy();
		itsNumberDlg = null;
	}


}
