/*
 * Edits the notes of one document in a modal OK/Cancel dialog with one tab per note. doDialog runs
 * on the caller's thread. It fetches the notes, may add a blank note named New, builds a text area
 * per note, stores the client, document, notes and text areas in fields, and then starts a thread
 * that executes run. run shows the dialog, writes changed text back into the note objects on OK,
 * hands a non-empty new note to the client, and clears the shared fields.
 */
package elneRel.beans.awt;

import elneRel.FISTtextUtils;
import elneRel.LocalFISTenvironment;
import elneRel.client.DocviewFISTclient;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextArea;
import elneRel.ui.awt.AwtFISTuiTextPanel;

public class DocNotesAwtFISTbean extends BaseDocviewToolAwtFISTbean implements Runnable
{
	/**
	 * Set by doDialog and cleared only at the end of run, so while a dialog is open any further
	 * doDialog call returns at once.
	 */
	private AwtFISTuiOkCancelDialog itsDialog = null;
	// local state valid while dialog is showing
	private AwtFISTuiTextArea[] itsDialogNoteTextAreas;
	private DocviewFISTclient itsDialogDocviewClient;
	private FISTdoc itsDialogDoc;
	private FISTdocSpecNote[] itsDialogNotes;
	/**
	 * True when the last slot of itsDialogNotes holds the temporary New note, which reaches the
	 * client only through addDocSpecNote.
	 */
	private boolean itsDialogLastNoteIsNew;

	public DocNotesAwtFISTbean()
	{
		super();
		setHelpTool("docnotes");
	}

	protected void doDialog(DocviewFISTclient tclient, FISTdoc tdoc)
	{
		if (itsDialog != null)
			return;

		// A null result gives a one-slot array for the New note. A last note with a non-null URL
		// gets one slot appended. An empty array, or a last note without a URL, adds no New tab.
		// For example, two notes whose last has a URL give three tabs, the third named New.
		FISTdocSpecNote[] tnotes = tclient.getDocSpecNotes(tdoc);
		boolean hasNewNote = false;
		if (tnotes == null)
		{
			tnotes = new FISTdocSpecNote[1];
			hasNewNote = true;
		}
		else if (tnotes.length > 0)
		{
			FISTdocSpecNote tnote = tnotes[tnotes.length-1];
			if (tnote != null && tnote.getURL() != null)
			{
				FISTdocSpecNote[] tnotes2 = new FISTdocSpecNote[tnotes.length+1];
				System.arraycopy(tnotes, 0, tnotes2, 0, tnotes.length);
				tnotes = tnotes2;
				hasNewNote = true;
			}
		}

		// add temporary for New Note
		if (hasNewNote)
		{
			FISTdocSpecNote tnewnote = new FISTdocSpecNote();
			tnewnote.setName("New");
			tnotes[tnotes.length-1] = tnewnote;
		}

		itsDialog = new AwtFISTuiOkCancelDialog();
		String title = translate("Edit Notes for Doc");
		if (tdoc != null)
		{
			String docname = tdoc.getDocName();
			if (docname != null)
				title += ": <B>" + docname + "</B>";
		}
		itsDialog.setStyledTranslatedMessage(title);
		AwtFISTuiTabbedPanel main = new AwtFISTuiTabbedPanel();
		itsDialogNoteTextAreas = new AwtFISTuiTextArea[tnotes.length];
		for (int i=0; i < itsDialogNoteTextAreas.length; i++)
		{
			FISTdocSpecNote tnote = tnotes[i];
			AwtFISTuiTextPanel ttextarea = new AwtFISTuiTextPanel();
			AwtFISTuiTextArea text = ttextarea.getTextArea();
			text.setPrefSize(350, 250);
			// An unnamed note is labelled by its 1-based position, so the second tab becomes
			// Note2.
			String notename = tnote.getName();
			if (notename == null)
				notename = "Note" + (i+1);
			main.addTab(ttextarea, notename);
			itsDialogNoteTextAreas[i] = text;
			text.setText(tnote.getText());
		}
		itsDialog.setMain(main);
		itsDialogDocviewClient = tclient;
		itsDialogDoc = tdoc;
		itsDialogNotes = tnotes;
		itsDialogLastNoteIsNew = hasNewNote;

		// The fields must be filled before the thread starts, because run reads them rather than
		// taking parameters.
		LocalFISTenvironment.newThread(this).start();
	}

	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("docnotes")).setTooltip("Doc Notes");
	}

	protected boolean toolEnabled(DocviewFISTclient tclient)
	{
		return tclient.hasCurrentDoc();
	}

	protected void performTool(DocviewFISTclient tclient)
	{
		FISTdoc tdoc = tclient.getCurrentDoc();
		if (tdoc != null)
			doDialog(tclient, tdoc);
	}

	protected void syncTool2(DocviewFISTclient tclient)
	{
		FISTdoc tdoc = tclient.takeClickedNotesDoc(null);
		if (tdoc != null)
			doDialog(tclient, tdoc);
	}

	public void run()
	{
		// main dialog worker thread

		DocviewFISTclient tclient = itsDialogDocviewClient;
		itsDialogDocviewClient = null;
		FISTdoc tdoc = itsDialogDoc;
		itsDialogDoc = null;
		if (itsDialog == null || tclient == null || tdoc == null)
			return;

		// Blocks this worker thread until the dialog closes. A nonzero value means OK.
		int tval = itsDialog.doModalComp(this);
		AwtFISTuiOkCancelDialog tdialog = itsDialog;
		// dialog is gone
		if (tval != 0) // IDOK
		{
			for (int i=0; i < itsDialogNoteTextAreas.length; i++)
			{
				String newtext = null;
				AwtFISTuiTextArea ttextarea = itsDialogNoteTextAreas[i];
				if (ttextarea != null)
					newtext = ttextarea.getText();
				FISTdocSpecNote tnote = null;
				if (itsDialogNotes != null)
					tnote = itsDialogNotes[i];
				// Only differing text is written, and setText changes the note object in place.
				// Existing notes are not passed back to the client here.
				if (newtext != null && tnote != null &&
				    !FISTtextUtils.equal(newtext, tnote.getText()))
				{
					tnote.setText(newtext);
				}
			}
			// if we used an empty new note then discard it
			if (itsDialogLastNoteIsNew && itsDialogNotes != null)
			{
				FISTdocSpecNote tnote = itsDialogNotes[itsDialogNotes.length-1];
				if (tnote != null)
				{
					String notetext = tnote.getText();
					if (notetext != null && notetext.length() > 0)
					{
						tclient.addDocSpecNote(tdoc, tnote);
					}
				}
			}
		}

		// Runs after both OK and cancel. Clearing itsDialog lets the next doDialog open a new
		// dialog.
		itsDialog.destroy();
		itsDialog = null;
		itsDialogNoteTextAreas = null;
		itsDialogNotes = null;
	}
}
