package elneRel.beans.awt;

import elneRel.FISTdateUtils;
import elneRel.FISTfileUtils;
import elneRel.FISTnetUtils;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.FISTtextUtils;
import elneRel.LocalFISTenvironment;
import elneRel.StdFISTprogress;
import elneRel.client.DbbrowseFISTclient;
import elneRel.client.DocviewFISTclient;
import elneRel.db.FISTdbContext;
import elneRel.db.FileDirFISTdb;
import elneRel.doc.CompoundFISTdoc;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DocexportFISTengine;
import elneRel.engine.DocexportFISTengineRequest;
import elneRel.engine.DocexportFISTengineResponse;
import elneRel.engine.FISTengine;
import elneRel.engine.FISTengineOutputGen;
import elneRel.engine.FISTengineRequest;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiCheckbox;
import elneRel.ui.awt.AwtFISTuiCheckboxGroup;
import elneRel.ui.awt.AwtFISTuiChoice;
import elneRel.ui.awt.AwtFISTuiEnclosure;
import elneRel.ui.awt.AwtFISTuiHorizToolbar;
import elneRel.ui.awt.AwtFISTuiIcon;
import elneRel.ui.awt.AwtFISTuiLabel;
import elneRel.ui.awt.AwtFISTuiList;
import elneRel.ui.awt.AwtFISTuiListPanel;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;
import elneRel.ui.awt.AwtFISTuiPanel;
import elneRel.ui.awt.AwtFISTuiProgressPanel;
import elneRel.ui.awt.AwtFISTuiTabbedPanel;
import elneRel.ui.awt.AwtFISTuiTextField;
import elneRel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.BorderLayout;
import java.awt.Event;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
*  Save or export a file (or files) using the export engine, to any of the supported export types.
*  There are options to save the current or multiple documents, or to download the original file.
*  <P>
*  In order to work, a DocexportEngine must be monitored to this bean, and its exportTypes
* must be set.
*/
public class SaveExportFileAwtFISTbean extends BaseDocviewToolAwtFISTbean
	implements
		java.lang.Runnable,		// for asynch streaming save.
		FISTengineOutputGen {
	private DocexportFISTengine itsDocexportEngine;
	private String[] itsExportTypes;
	private boolean itsSupportDownloads = false;
	private boolean itsDownloadsMode = false;
	private String itsDirectory;
	private String itsFileName;
	private String itsDownloadsFileName;
	private char itsDriveRangeFrom = 'C';
	private char itsDriveRangeTo = 'Z';
	private File[] itsDriveDirs = null;
	private boolean itsDestyleTextExports = false;
	private boolean itsUseDocviewDisplayEngine = false;
	private int itsChoice = 0;
	private int itsAnnots = 0;
	private boolean itsUseViews = true;
	private boolean itsUseSequence = true;
	private String itsExportType = null;
	private String itsExportFilename = null;
	private boolean itsExportDocNotes = false;
	private boolean itsExportNoteAnnots = false;
	private AwtFISTuiOkCancelDialog itsDialog;
	private AwtFISTuiTabbedPanel itsDialogTabs;
	private AwtFISTuiList itsDialogStatusList;
	private DocviewFISTclient itsDialogDocviewClient;
	private AwtFISTuiCheckbox itsDialogCurrentDocument;
	private AwtFISTuiCheckbox itsDialogAllDocuments;
	private AwtFISTuiCheckbox itsDialogSelectedPages;
	private AwtFISTuiCheckbox itsDialogBookmarkedPages;
	private AwtFISTuiCheckbox itsDialogExcludeAnnots;
	private AwtFISTuiCheckbox itsDialogIncludeAnnots;
	private AwtFISTuiCheckbox itsDialogBurnAnnots;
	private AwtFISTuiCheckbox itsDialogUseViews;
	private AwtFISTuiCheckbox itsDialogUseSequence;
	private AwtFISTuiChoice itsDialogExportType;
	private AwtFISTuiButton itsDialogDownload;
	private AwtFISTuiTextField itsDialogExportDir;
	private AwtFISTuiButton itsDialogExportDirChoose;
	private AwtFISTuiTextField itsDialogExportFilename;
	private AwtFISTuiCheckbox itsDialogExportDocNotes;
	private AwtFISTuiCheckbox itsDialogExportNoteAnnots;
	private DbbrowseFISTclient itsDirChooseDbbrowseClient;
	private AwtFISTuiOkCancelDialog itsDirChooseDialog;
	private String itsGenDirectory = null;
	private String itsGenFilename = null;
	private AwtFISTuiProgressPanel itsDialogProgress;

	/**
	*  Creation with export types.
	*/
	public SaveExportFileAwtFISTbean(String[] texportTypes) {
		this(texportTypes, "C:\\");
	}

	/**
	*  Creation with export types and default directory.
	*/
	public SaveExportFileAwtFISTbean(String[] texportTypes, String tdirectory) {
		// we need to know about the engine.
		monitorAutoObject("DocexportEngine");

		// set the export types
		setExportTypes(texportTypes);

		// set the directory
		setDirectory(tdirectory);

		// set help tool
		setHelpTool("saveexportfile");
	}

	protected Hashtable getSubstVars() {
		Hashtable tsubstVars = new Hashtable();

		// Some various substitution variables.
		Date tdate = new Date();
		// Each call uses a fresh Date, so the DATE and TIME substitutions show when the dialog
		// opened or the download began.
		tsubstVars.put("DATE", FISTdateUtils.getDate(tdate, "YYYYMMDD"));
		tsubstVars.put("TIME", FISTdateUtils.getTime(tdate, "HHMMSS"));

		String tuserName = null;
		String tuserHome = null;
		try {
			// A SecurityException from getProperty leaves the value null, and then the variable is
			// not defined.
			tuserName = System.getProperty("user.name");
			tuserHome = System.getProperty("user.home");
		} catch (Exception e) {
		}

		if (tuserName != null) {
			tsubstVars.put("USERNAME", tuserName);
		}

		if (tuserHome != null) {
			tsubstVars.put("USERHOME", tuserHome);
		}

		String thostName = FISTnetUtils.getLocalHostName();
		if (thostName != null) {
			tsubstVars.put("HOSTNAME", thostName);
		}

		return tsubstVars;
	}

	protected String calcFilename(URL tdocURL) {
		// The path keeps only the part after the last slash, and the last extension is removed, so
		// "/a/b/report.v2.pdf" gives "report.v2".
		String tfilename = tdocURL.getFile();
		if (tfilename != null) {
			int tslashIndex = tfilename.lastIndexOf('/');
			if (tslashIndex >= 0) {
				tfilename = tfilename.substring(tslashIndex + 1);
			}

			int tdotIndex = tfilename.lastIndexOf('.');
			if (tdotIndex >= 0) {
				tfilename = tfilename.substring(0, tdotIndex);
			}

			return tfilename;
		} else {
			return null;
		}
	}

	protected void dialogDownload() {
		if ((itsDialogDownload != null) && itsDialogDownload.isEnabled()) {
			// make the choice buttons for download greyed out.
			itsDialogCurrentDocument.setButtonEnabled(false);
			itsDialogAllDocuments.setButtonEnabled(false);
			itsDialogSelectedPages.setButtonEnabled(false);
			itsDialogBookmarkedPages.setButtonEnabled(false);
			// A negative annots mode means the annots checkboxes were never built, so they must
			// not be touched.
			if (itsAnnots >= 0) {
				itsDialogExcludeAnnots.setButtonEnabled(false);
				itsDialogIncludeAnnots.setButtonEnabled(false);
				itsDialogBurnAnnots.setButtonEnabled(false);
			}
			itsDialogUseViews.setButtonEnabled(false);
			itsDialogUseSequence.setButtonEnabled(false);
			itsDialogExportType.setButtonEnabled(false);

			// A downloads filename template wins over the name taken from the document URL.
			if (itsDownloadsFileName != null) {
				itsDialogExportFilename
					.setText(
						FISTtextUtils.substitute(
							itsDownloadsFileName,
							getSubstVars(),
							null));
			} else {
				// make a reasonable guess as to the export filename from the doc URL.
				DocviewFISTclient tclient = getDocviewClient();
				if (tclient != null) {
					FISTdoc tdoc = tclient.getCurrentDoc();
					if (tdoc != null) {
						URL tdocURL = tdoc.getDocURL();
						if (tdocURL != null) {
							String tfilename = calcFilename(tdocURL);
							if (tfilename != null) {
								itsDialogExportFilename.setText(tfilename);
							}
						}
					}
				}
			}

			// Perma-pressed marks download mode; handleEvent toggles back on a second press and
			// run checks it to pick download over export.
			itsDialogDownload.setPermaPressed(true);
		}
	}

	protected void checkDriveDirs() {
		// The drive list is built once and reused; setDriveRange nulls it to force a rebuild, and
		// a reversed range leaves it null so no drive buttons appear.
		if ((itsDriveDirs == null) && (itsDriveRangeTo >= itsDriveRangeFrom)) {
			// init it.
			itsDriveDirs =
				FISTfileUtils.getDriveDirectories(
					itsDriveRangeFrom,
					itsDriveRangeTo);
		}
	}

	protected void doDownload(
		FISTdoc tdoc,
		String idir,
		String ifilename,
		AwtFISTuiProgressPanel iprogressPan,
		AwtFISTuiList istatusList) {
		// Figure out the source.
		URL tdocURL = tdoc.getDocURL();
		if (tdocURL != null) {
			// Figure out the output filename.
			if (ifilename == null) {
				ifilename = calcFilename(tdocURL);
			}

			try {
				// Open the file at the URL as an input stream.
				InputStream tis =
					FISTnetUtils.openStream(tdocURL, null, false, null, null);
				if (tis != null) {
					try {
					// Get the file extension.
					String tfileExt = tdoc.getDocFileExt();
					String[] tfileExts = null;
					if (tfileExt != null) {
						tfileExts = new String[1];
						tfileExts[0] = tfileExt;
					}

					// Save the directory and name.
					itsGenDirectory = idir;
					// These fields are read by newOutputStream, which is called directly below
					// with a null engine and request and file number -1, so one file is made with
					// no "_N" suffix.
					itsGenFilename = ifilename;

					// Open the new file using outputGen calls.
					OutputStream tos =
						newOutputStream(null, null, tfileExts, -1);

					// Clear the directory and name again.
					itsGenDirectory = null;
					// Cleared straight away so a later output pass can't pick up this directory
					// and name.
					itsGenFilename = null;

					if (tos != null) {
						// File buffer
						byte[] tbuff = new byte[4096];
						int tnbytes = 0;
						StdFISTprogress tprogress = null;

						if (iprogressPan != null) {
							tprogress = new StdFISTprogress("Bytes", false);
							iprogressPan.setProgress(tprogress);
							// A total of -1 starts the progress with no known size, as the stream
							// length is not known in advance.
							tprogress.start(-1);
						}

						// read each chunk.
						while ((tnbytes = tis.read(tbuff)) >= 0) {
							// write the chunk and update the progress amount.
							if (tnbytes > 0) {
								tos.write(tbuff, 0, tnbytes);
								if (tprogress != null) {
									tprogress.add(tnbytes);
								}
							}
						}

						// Close the output file.
						tos.close();
					}
					} finally {
						tis.close();
					}
				}
			} catch (IOException e) {
				// Read and write failures are shown in the status list and do not end the run; the
				// other docs still download.
				if (istatusList != null) {
					istatusList.addItem(
						"<B>IO ERROR:</B> " + e.getMessage() + ".");
				}
			}
		}
	}

	/**
	*  Extract all document notes for one FISTdoc.
	*/
	protected void extractDocNotes(
		DocviewFISTclient tclient,
		FISTdoc tdoc,
		Vector idocNotes) {
		// Extract all doc notes.
		FISTdocSpecNote[] tdocNotes = tclient.getDocSpecNotes(tdoc);
		if (tdocNotes != null) {
			for (int i = 0; i < tdocNotes.length; i++) {
				if (tdocNotes[i] != null) {
					idocNotes.addElement(tdocNotes[i]);
				}
			}
		}
	}

	/**
	*  Extract all note annots for one FISTdocViewableSpec.
	*/
	protected void extractNoteAnnots(
		FISTdocViewableSpec idocViewableSpec,
		Vector inoteAnnots) {
		if (idocViewableSpec == null) {
			return;
		}

		// Extract the note annots for this page.
		Vector tannots = idocViewableSpec.getAnnots();
		if (tannots != null) {
			for (int i = 0; i < tannots.size(); i++) {
				Object tobj = tannots.elementAt(i);
				if (tobj instanceof FISTannotElem) {
					FISTannotElem tannotElem = (FISTannotElem) tobj;
					// Only annotations whose text is a note are collected; all others are left
					// out.
					if (tannotElem.textIsNote()) {
						inoteAnnots.addElement(tobj);
					}
				}
			}
		}
	}

	/**
	*  Extract all note annots for one FISTdocSpec.
	*/
	protected void extractNoteAnnots(
		FISTdocSpec idocSpec,
		Vector inoteAnnots) {
		if (idocSpec == null) {
			return;
		}

		// First get all of the annots for the parts.
		for (int i = 0; i < idocSpec.getNumPartSpecs(); i++) {
			extractNoteAnnots(idocSpec.getPartSpec(i), inoteAnnots);
		}

		// Now get all of the annots for the pages.
		for (int i = 0; i < idocSpec.getNumViewSpecs(); i++) {
			// Get the doc view spec.
			FISTdocViewSpec tdocViewSpec = idocSpec.getViewSpec(i);
			// A null view spec is skipped so the other views are still read.
			if (tdocViewSpec == null) {
				continue;
			}

			for (int j = 0; j < tdocViewSpec.getNumPageSpecs(); j++) {
				extractNoteAnnots(tdocViewSpec.getPageSpec(j), inoteAnnots);
			}
		}
	}

	/**
	*  Keep the DocexportEngine up to date.
	*/
	@Override
	protected void notifyAutoObjectSet(String iobjName, Object iobj) {
		if (iobjName.equals("DocexportEngine")) {
			if (iobj instanceof DocexportFISTengine) {
				// the export engine -- lock and set it.
				synchronized (this) {
					// The engine is set under the bean's lock because the export thread reads it
					// from run.
					itsDocexportEngine = (DocexportFISTengine) iobj;
				}

				// reconcile to recalc the enabled state.
				reconcile();
			}
		} else {
			super.notifyAutoObjectSet(iobjName, iobj);
		}
	}

	@Override
	protected void monitoredObjRevised(FISTobj tobj) {
		if (tobj == itsDirChooseDbbrowseClient) {
			if (itsDirChooseDialog != null) {
				FISTdbContext tselContext =
					itsDirChooseDbbrowseClient.getSelectedContext();
				if (tselContext != null) {
					itsDirChooseDialog.setStyledStatus(
						"<B>Selected Directory: </B>"
							+ tselContext.getFullName());
					itsDirChooseDialog.setOkEnabled(true);
				} else {
					itsDirChooseDialog.clearStatus();
					itsDirChooseDialog.setOkEnabled(false);
				}
			}
		} else {
			super.monitoredObjRevised(tobj);
		}
	}

	@Override
	protected void localDestroy() {
		// Dropping the engine makes toolEnabled false for any later reconcile.
		itsDocexportEngine = null;
		super.localDestroy();
	}

	////////////////////////////
	// Methods to override from BaseDocviewToolAwtFISTbean
	@Override
	protected AwtFISTuiButton makeButton() {
		return new AwtFISTuiButton(new AwtFISTuiIcon("savelocal"), "Save")
			.setTooltip("Save Export to File");
	}

	@Override
	protected boolean toolEnabled(DocviewFISTclient idocviewClient) {
		// The tool stays disabled until the engine has been monitored in, export types are set and
		// a directory exists.
		return (itsDocexportEngine != null)
			&& (itsExportTypes != null)
			&& (itsDirectory != null)
			&& idocviewClient.hasDocs();
	}

	@Override
	protected void performTool(DocviewFISTclient idocviewClient) {
		//return if busy -- should never actually happen, but you never know!
		if (itsDialog != null) {
			return;
		}

		// Create the main OkCancelDialog.
		itsDialog = new AwtFISTuiOkCancelDialog(false, true, true);
		itsDialog.setCloseMonitor(this);

		// Create the "Save Params" and "Status" tabs.
		itsDialogTabs = new AwtFISTuiTabbedPanel();
		// main toolbar for "Save Params" tab
		AwtFISTuiVertToolbar tmainToolbar = new AwtFISTuiVertToolbar();
		// top toolbar with two "Saving" and "Annots" enclosed checkbox groups.
		AwtFISTuiHorizToolbar ttopToolbar = new AwtFISTuiHorizToolbar();
		// "Saving" group.
		AwtFISTuiVertToolbar tsaveToolbar = new AwtFISTuiVertToolbar();
		AwtFISTuiCheckboxGroup tsaveGroup = new AwtFISTuiCheckboxGroup();
		// Current doc, all docs, selected pages.
		tsaveToolbar
			.addTool(
				itsDialogCurrentDocument =
					new AwtFISTuiCheckbox("Current Document", tsaveGroup, false));
		tsaveToolbar
			.addTool(
				itsDialogAllDocuments =
					new AwtFISTuiCheckbox("All Documents", tsaveGroup, false));
		// Selected and Bookmarked Pages.
		tsaveToolbar
			.addTool(
				itsDialogSelectedPages =
					new AwtFISTuiCheckbox("Selected Pages", tsaveGroup, false));
		tsaveToolbar
			.addTool(
				itsDialogBookmarkedPages =
					new AwtFISTuiCheckbox(
						"Bookmarked Pages",
						tsaveGroup,
						false));
		// enclose/add to top
		ttopToolbar
			.addTool(
				new AwtFISTuiEnclosure(tsaveToolbar, "Save:"));

		// "Annots" group.
		AwtFISTuiVertToolbar tannotsToolbar = null;
		AwtFISTuiCheckboxGroup tannotsGroup = null;
		// Only a non-negative annots mode builds the annots group, so a negative mode hides the
		// annotation options entirely.
		if (itsAnnots >= 0) {
			// make the toolbar for annots
			tannotsToolbar = new AwtFISTuiVertToolbar();
			tannotsGroup = new AwtFISTuiCheckboxGroup();

			// Exclude, Include, Burn
			tannotsToolbar
				.addTool(
					itsDialogExcludeAnnots =
						new AwtFISTuiCheckbox(
							"Exclude Annotations",
							tannotsGroup,
							false));
			tannotsToolbar
				.addTool(
					itsDialogIncludeAnnots =
						new AwtFISTuiCheckbox(
							"Include Annotations",
							tannotsGroup,
							false));
			tannotsToolbar
				.addTool(
					itsDialogBurnAnnots =
						new AwtFISTuiCheckbox(
							"Burn Annotations",
							tannotsGroup,
							false));

			// enclose/add to top
			ttopToolbar
				.addTool(
					new AwtFISTuiEnclosure(tannotsToolbar, "Annotations:"));
		}

		// add top toolbar to main toolbar.
		tmainToolbar.addTool(ttopToolbar);
		// add view usage and sequence usage checkboxes
		tmainToolbar
			.addTool(itsDialogUseViews = new AwtFISTuiCheckbox("Use Current Views"));
		tmainToolbar
			.addTool(
				itsDialogUseSequence =
					new AwtFISTuiCheckbox("Use Current Sequence"));

		// Now the various "Export Type" items.
		AwtFISTuiHorizToolbar texportType =
			new AwtFISTuiHorizToolbar().setAlignment(5);
		texportType.addTool(new AwtFISTuiLabel("Export Type: ").alignment(4));
		texportType
			.addTool(itsDialogExportType = new AwtFISTuiChoice());
		for (int i = 0; i < itsExportTypes.length; i++) {
			itsDialogExportType.addItem(itsExportTypes[i]);
		}
		// add "Download Original File" button if downloads are supported.
		if (itsSupportDownloads) {
			texportType
				.addSpacedTool(
					itsDialogDownload =
						new AwtFISTuiButton("Download Original File"));
		}

		// add to main toolbar
		tmainToolbar.addSpacedTool(texportType);

		// Specify the "Directory" and "Filename".
		AwtFISTuiHorizToolbar texportDir =
			new AwtFISTuiHorizToolbar().setAlignment(1);
		texportDir.addTool(new AwtFISTuiLabel("Directory: "));
		texportDir
			.addInfTool(itsDialogExportDir = new AwtFISTuiTextField());
		texportDir
			.addTool(
				itsDialogExportDirChoose =
					new AwtFISTuiButton("Choose..."));
		tmainToolbar.addSpacedTool(texportDir);

		// Make export directory stretch horizontally.
		tmainToolbar.stretch(texportDir);

		// Set filename.
		AwtFISTuiHorizToolbar texportFilename =
			new AwtFISTuiHorizToolbar().setAlignment(5);
		texportFilename
			.addTool(
				new AwtFISTuiLabel("Filename: ").alignment(4));
		texportFilename
			.addInfTool(itsDialogExportFilename = new AwtFISTuiTextField());

		tmainToolbar.addTool(texportFilename);

		// Make export filename stretch horizontally.
		tmainToolbar.stretch(texportFilename);

		// Export notes and note annots as separate text files?
		tmainToolbar
			.addSpacedTool(
				itsDialogExportDocNotes =
					new AwtFISTuiCheckbox(
						"Export Document Notes As Separate Text Files"));

		tmainToolbar
			.addTool(
				itsDialogExportNoteAnnots =
					new AwtFISTuiCheckbox(
						"Export Note Annotations As Separate Text Files"));

		// Add the tab.
		itsDialogTabs.addTab(tmainToolbar, "Save Params");

		// Create the status list.
		AwtFISTuiListPanel tstatusPan = new AwtFISTuiListPanel();
		tstatusPan.bottom(itsDialogProgress = new AwtFISTuiProgressPanel());
		itsDialogTabs.addTab(
			new AwtFISTuiEnclosure(
				tstatusPan,
				10),
			"Status");
		itsDialogStatusList = tstatusPan.getList();

		// Set the main component and end text.
		itsDialog.setMain(itsDialogTabs);
		itsDialog.setOkText("Save to File(s)");

		////////////////////////////////////////////////////////////////////
		// Set defaults
		itsDialogDocviewClient = idocviewClient;

		// Disable "Current Document" button if no current doc.
		FISTdoc tdoc = idocviewClient.getCurrentDoc();
		if (tdoc == null) {
			itsDialogCurrentDocument.disable();
			// With no current doc, the default of "Current Document" falls back to "All
			// Documents".
			if (itsChoice == 0) {
				itsChoice = 1;
			}
		}

		// Disable bookmarked pages if none.
		if (idocviewClient.getNumBookmarkedViewableSpecs() <= 0) {
			itsDialogBookmarkedPages.disable();
			if (itsChoice == 3) {
				itsChoice = 1;
			}
		}

		// Select save scope buttons.
		switch (itsChoice) {
			// Any unknown choice value falls through to "Current Document".
			default :
			case 0 :
				tsaveGroup.setCurrent(itsDialogCurrentDocument);
				break;
			case 1 :
				tsaveGroup.setCurrent(itsDialogAllDocuments);
				break;
			case 2 :
				tsaveGroup.setCurrent(itsDialogSelectedPages);
				itsDialogUseSequence.disable();
				break;
			case 3 :
				tsaveGroup.setCurrent(itsDialogBookmarkedPages);
				itsDialogUseSequence.disable();
				break;
		}

		// Select annot scope buttons.
		if (tannotsGroup != null) {
			// disable "Include" button.
			itsDialogIncludeAnnots.disable();

			if (itsAnnots == 1) {
				itsAnnots = 0;
			}

			// select the button.
			switch (itsAnnots) {
				default :
				case 0 :
					tannotsGroup.setCurrent(itsDialogExcludeAnnots);
					break;
				case 1 :
					tannotsGroup.setCurrent(itsDialogIncludeAnnots);
					break;
				case 2 :
					tannotsGroup.setCurrent(itsDialogBurnAnnots);
					break;
			}
		}

		//	select views and sequence
		itsDialogUseViews.setState(itsUseViews);
		itsDialogUseSequence.setState(itsUseSequence);

		// Set export type.
		if (itsExportType != null) {
			itsDialogExportType.select(itsExportType);
		}

		// Disable "Download Original File" if no currentDoc or if
		// its doc URL is null.
		if ((itsDialogDownload != null)
			&& ((tdoc == null) || (tdoc.getDocURL() == null))) {
			itsDialogDownload.disable();
		}

		// Set export directory and filename from templates.
		Hashtable tsubstVars = getSubstVars();

		if (itsDirectory != null) {
			itsDialogExportDir
				.setText(
					FISTtextUtils.substitute(
						itsDirectory,
						tsubstVars,
						null));
		}

		String tfilename = null;
		if (itsFileName != null) {
			tfilename =
				FISTtextUtils.substitute(itsFileName, tsubstVars, null);
		}

		// With no filename template, the name defaults to "outfile".
		if (tfilename == null) {
			tfilename = "outfile";
		}
		itsDialogExportFilename.setText(tfilename);
		tsubstVars.clear();

		itsDialogExportDocNotes.setState(itsExportDocNotes);
		itsDialogExportNoteAnnots.setState(itsExportNoteAnnots);

		// Disable the status tab until actually ready.
		itsDialogTabs.setTabEnabled("Status", false);

		////////////////////////////////////////////////////////////////////
		// If it is already clear that this is a downloads thing, then
		// just do exactly that.
		if (itsDownloadsMode) {
			// This runs before the thread starts, so the dialog already shows in download mode
			// when it opens.
			dialogDownload();
		}

		////////////////////////////////////////////////////////////////////
		// Now show the modal dialog and do stuff.
		// Spawn off to the async thread.
		LocalFISTenvironment.newThread(this).start();
	}

	@Override
	public boolean handleEvent(Event tevent) {
		if (tevent.id == Event.ACTION_EVENT) {
			if ((tevent.target == itsDialogCurrentDocument)
				|| (tevent.target == itsDialogAllDocuments)
				|| (tevent.target == itsDialogSelectedPages)
				|| (tevent.target == itsDialogBookmarkedPages)) {
				// The sequence option has no effect on page-scoped exports, which send pages in
				// selection order.
				if (itsDialogSelectedPages.getState()
					|| itsDialogBookmarkedPages.getState()) {
					itsDialogUseSequence.disable();
				} else {
					itsDialogUseSequence.enable();
				}

				return true;
			} else if (tevent.target == itsDialogDownload) {
				if (itsDialogDownload.getPermaPressed()) {
					// make the choice buttons for download no longer greyed out.
					itsDialogCurrentDocument.setButtonEnabled(true);
					itsDialogAllDocuments.setButtonEnabled(true);
					itsDialogSelectedPages.setButtonEnabled(true);
					itsDialogBookmarkedPages.setButtonEnabled(true);
					if (itsAnnots >= 0) {
						itsDialogExcludeAnnots.setButtonEnabled(true);
						itsDialogIncludeAnnots.setButtonEnabled(true);
						itsDialogBurnAnnots.setButtonEnabled(true);
					}
					itsDialogUseViews.setButtonEnabled(true);
					itsDialogUseSequence.setButtonEnabled(true);
					itsDialogExportType.setButtonEnabled(true);

					itsDialogDownload.setPermaPressed(false);
				} else {
					dialogDownload();
				}
			} else if (tevent.target == itsDialogExportDirChoose) {
				// create and put up the dialog.
				itsDirChooseDbbrowseClient = new DbbrowseFISTclient();
				itsDirChooseDbbrowseClient.setContextIcons("folder", "openfolder");
				itsDirChooseDbbrowseClient.setSelectContexts(true);
				itsDirChooseDbbrowseClient.setSelectFiles(false);

				// Get the file.
				File tfile = new File(itsDialogExportDir.getText());
				// Get root directory.
				FileDirFISTdb tfdb =
					new FileDirFISTdb(
						FISTfileUtils.getRootDirectory(tfile));
				itsDirChooseDbbrowseClient.setDb(tfdb);
				FISTdbContext tcontext = tfdb.getContext(tfile);

				if (tcontext != null) {
					itsDirChooseDbbrowseClient.selectContext(tcontext);
				}

				// Create the OkCancelDialog.
				itsDirChooseDialog = new AwtFISTuiOkCancelDialog();
				itsDirChooseDialog.setStyledMessage(
					"Choose Directory for Export:");
				AwtFISTuiPanel tmainPanel = new AwtFISTuiPanel();
				tmainPanel.setLayout(new BorderLayout());
				AwtFISTuiHorizToolbar tgo = new AwtFISTuiHorizToolbar();
				tgo.addTool(new DbbGoBackAwtFISTbean());
				checkDriveDirs();
				if (itsDriveDirs != null) {
					for (int i = 0; i < itsDriveDirs.length; i++) {
						DbbSetDbAwtFISTbean tbean =
							new DbbSetDbAwtFISTbean(
								new FileDirFISTdb(itsDriveDirs[i]));
						if (i == 0) {
							tgo.addSpacedTool(tbean);
						} else {
							tgo.addTool(tbean);
						}
					}
				}
				tmainPanel.add("North", tgo);
				tmainPanel
					.add(
						"Center",
						new DbbrowseAwtFISTbean(itsDirChooseDbbrowseClient));
				itsDirChooseDialog.setMain(tmainPanel);
				itsDirChooseDialog.setPrefSize(600, 400);
				itsDirChooseDialog.setOkEnabled(false);

				// make sure we get notified of any changes in the selection.
				monitor(itsDirChooseDbbrowseClient);

				itsDirChooseDialog.createModalComp(this);
				itsDirChooseDialog.destroyAfterModal();

				return true;
			}
		} else
			if (tevent.id == Event.WINDOW_DESTROY) {
				if (tevent.target == itsDirChooseDialog) {
					// destroy the browseable and clear.
					unmonitor(itsDirChooseDbbrowseClient);
					// If ok, then copy the selected directory.
					if (itsDirChooseDialog.getMsg() != 0) {
						FISTdbContext tselContext =
							itsDirChooseDbbrowseClient
								.getSelectedContext();
						if (tselContext != null) {
							itsDialogExportDir.setText(
								tselContext.getFullName());
						}
					}
					itsDirChooseDbbrowseClient = null;
					itsDirChooseDialog = null;
				} else
					if (tevent.target == itsDialog) {
						// make sure save dialog is not accidentally closed.
						return true;
					}
			}

		// Default.
		return super.handleEvent(tevent);
	}

	////////////////////////////
	// Configuration.
	public synchronized void setExportTypes(String[] itsExportTypes) {
		this.itsExportTypes = itsExportTypes;
	}
	public synchronized void setSupportDownloads(boolean b) {
		this.itsSupportDownloads = b;
	}

	public synchronized void setDownloadsMode(boolean b) {
		this.itsDownloadsMode = b;
	}
	public void setDirectory(String itsDirectory) {
		// reconcile runs again because toolEnabled needs a non-null directory.
		this.itsDirectory = itsDirectory;
		reconcile();
	}
	public void setFileName(String b) {
		this.itsFileName = b;
	}
	public void setDownloadsFileName(String b) {
		this.itsDownloadsFileName = b;
	}
	public void setDriveRange(char ifrom, char ito) {
		this.itsDriveRangeFrom = ifrom;
		// A null cache makes checkDriveDirs rebuild the drive list for the new range.
		this.itsDriveRangeTo = ito;
		// Flag for reinit.
		this.itsDriveDirs = null;
	}
	public void setDestyleTextExports(boolean b) {
		this.itsDestyleTextExports = b;
	}
	public void setUseDocviewDisplayEngine(boolean b) {
		this.itsUseDocviewDisplayEngine = b;
	}
	public void setAnnotsMode(int b) {
		this.itsAnnots = b;
	}
	public void setExportType(String s) {
		this.itsExportType = s;
	}

	////////////////////////////
	// for running in a separate thread.
	@Override
	public void run() {
		// Get and clear the current client.
		DocviewFISTclient tclient = itsDialogDocviewClient;
		// Taken and cleared so a second start of this thread returns at once instead of running
		// another save.
		itsDialogDocviewClient = null;
		if ((itsDialog == null) || (tclient == null)) {
			return;
		}

		////////////////////////////////////////////////////////////////////
		//  Main modal thing.

		// Set the main component and put up the dialog.
		int tres = itsDialog.doModalComp(this);
		// doModalComp blocks this worker thread until OK or Cancel; a result of 0 means the dialog
		// was cancelled.
		AwtFISTuiOkCancelDialog tdialog = itsDialog;
		if (tres == 0) {
			// Not ok.
			itsDialog.destroy();
			itsDialog = null;
			return;
		} else {
			// Get gui changes.
			// Save scope buttons.
			if (itsDialogSelectedPages.getState()) {
				itsChoice = 2;
			} else if (itsDialogBookmarkedPages.getState()) {
				itsChoice = 3;
			} else if (itsDialogAllDocuments.getState()) {
				itsChoice = 1;
			} else {
				itsChoice = 0;
			}

			// Save annot scope buttons.
			if (itsAnnots >= 0) {
				if (itsDialogBurnAnnots.getState()) {
					itsAnnots = 2;
				} else if (itsDialogIncludeAnnots.getState()) {
					itsAnnots = 1;
				} else {
					itsAnnots = 0;
				}
			}

			itsUseViews = itsDialogUseViews.getState();
			itsUseSequence = itsDialogUseSequence.getState();

			// Save export type.
			itsExportType = itsDialogExportType.getSelectedItem();

			// Save export directory and filename.
			itsDirectory = itsDialogExportDir.getText();
			itsExportFilename = itsDialogExportFilename.getText();

			itsExportDocNotes = itsDialogExportDocNotes.getState();
			itsExportNoteAnnots = itsDialogExportNoteAnnots.getState();
		}

		// Increase external busy.
		tclient.incExtBusy();

		// No OK, now Cancel.
		itsDialog.setOkEnabled(false);

		// Enable and raise Status.
		itsDialogTabs.setTabEnabled("Status", true);
		itsDialogTabs.selectTab("Status");

		// Save the status list.
		AwtFISTuiList tstatusList = itsDialogStatusList;

		// create the document notes vector.
		Vector tdocNotes = null;
		if (itsExportDocNotes) {
			tdocNotes = new Vector();
		}

		// create the note annots vector.
		Vector tnoteAnnots = null;
		if (itsExportNoteAnnots) {
			tnoteAnnots = new Vector();
		}

		// If downloads, do download.
		if ((itsDialogDownload != null)
			&& itsDialogDownload.getPermaPressed()) {
			// Get the current document.
			FISTdoc tcurDoc = tclient.getCurrentDoc();
			if (tcurDoc != null) {
				// Do the downloads.
				if (tcurDoc instanceof CompoundFISTdoc) {
					// mutliple files.
					FISTdoc[] baseDocs =
						((CompoundFISTdoc) tcurDoc).getBaseDocs();
					if (baseDocs != null) {
						for (int i = 0; i < baseDocs.length; i++) {
							// print the appropriate number of files each with an incremented value added.
							String tfilename = itsExportFilename;
							if ((tfilename != null) && (baseDocs.length > 1)) {
								// Numbering is 1-based and added only when there is more than one
								// base doc, so "out" gives "out1", "out2"; a single base doc keeps
								// "out".
								tfilename = tfilename + (i + 1);
							}
							doDownload(
								baseDocs[i],
								itsDirectory,
								tfilename,
								itsDialogProgress,
								itsDialogStatusList);
						}
					}
				} else {
					// single file
					doDownload(
						tcurDoc,
						itsDirectory,
						itsExportFilename,
						itsDialogProgress,
						itsDialogStatusList);
				}
			}
			// Remembers download mode so the next dialog opens straight into download.
			itsDownloadsMode = true;
		} else {
			// Do the requests.
			DocexportFISTengineRequest trequest = null;

			// annots mode 2 means burn the annotations.
			boolean tburnAnnots = (itsAnnots == 2);

			if ((itsChoice == 2) || (itsChoice == 3)) {
				// Get the doc and viewable spec vectors
				// and make the selected and filtered request.
				Vector tdocs = new Vector();
				Vector tviewableSpecs = new Vector();

				if (((itsChoice == 3)
					? tclient.getBookmarkedDocsAndViewableSpecs(
						tdocs,
						tviewableSpecs)
					: tclient.getSelectedDocsAndViewableSpecs(
						tdocs,
						tviewableSpecs))) {
					// extract doc notes first -- they don't have duplicates.
					if (tdocNotes != null) {
						// extract all doc notes for all docs.
						for (int i = 0; i < tdocs.size(); i++) {
							FISTdoc tdoc = (FISTdoc) tdocs.elementAt(i);
							// Extract all doc notes when first.
							if (tdocs.indexOf(tdoc) == i) {
								extractDocNotes(tclient, tdoc, tdocNotes);
							}
						}
					}

					// now set up the request.
					int tnumItems = tdocs.size();
					FISTdoc[] trequestDocs = new FISTdoc[tnumItems];
					// There is one entry per selected page, each holding a single viewable spec,
					// so a doc with three selected pages appears three times in the request.
					FISTdocViewableSpec[][] trequestViewLists =
						new FISTdocViewableSpec[tnumItems][];

					for (int i = 0; i < tnumItems; i++) {
						// copy the object.
						trequestDocs[i] = (FISTdoc) tdocs.elementAt(i);
						// request just the one view.
						trequestViewLists[i] = new FISTdocViewableSpec[1];
						trequestViewLists[i][0] =
							(FISTdocViewableSpec) tviewableSpecs.elementAt(i);

						// Extract the note annots for this page.
						if (tnoteAnnots != null) {
							extractNoteAnnots(
								trequestViewLists[i][0],
								tnoteAnnots);
						}
					}

					// setup the request
					trequest =
						new DocexportFISTengineRequest(
							trequestDocs,
							trequestViewLists,
							itsExportType,
							itsUseViews,
							tburnAnnots);
				}
			} else {
				if (itsChoice == 1) {
					// Get available docs and their doc specs
					FISTdoc[] tdocs = tclient.getAllDocs();
					if (tdocs != null) {
						// extract doc notes first -- they don't have duplicates.
						if (tdocNotes != null) {
							// extract all doc notes for all docs.
							for (int i = 0; i < tdocs.length; i++) {
								extractDocNotes(
									tclient,
									tdocs[i],
									tdocNotes);
							}
						}

						// now set up the request.
						FISTdocSpec[] tdocSpecs =
							new FISTdocSpec[tdocs.length];
						for (int i = 0; i < tdocSpecs.length; i++) {
							tdocSpecs[i] =
								tclient.getDocSpec(tdocs[i]);
							// Extract the note annots for this doc.
							if (tnoteAnnots != null) {
								extractNoteAnnots(tdocSpecs[i], tnoteAnnots);
							}
						}

						// setup the request
						trequest =
							new DocexportFISTengineRequest(
								tdocs,
								tdocSpecs,
								itsExportType,
								itsUseViews,
								tburnAnnots,
								itsUseSequence);
					}
				} else {
					// Just do current doc.
					FISTdoc tdoc = tclient.getCurrentDoc();
					if (tdoc != null) {
						// extract the doc notes.
						if (tdocNotes != null) {
							extractDocNotes(tclient, tdoc, tdocNotes);
						}

						FISTdocSpec tdocSpec =
							tclient.getDocSpec(tdoc);
						if (tdocSpec != null) {
							// Extract the note annots for this doc.
							if (tnoteAnnots != null) {
								extractNoteAnnots(tdocSpec, tnoteAnnots);
							}

							trequest =
								new DocexportFISTengineRequest(
									tdoc,
									tdocSpec,
									itsExportType,
									itsUseViews,
									tburnAnnots,
									itsUseSequence);
						} else {
							// With no doc spec, no note annots can be gathered and the request
							// carries only the doc and type.
							trequest =
								new DocexportFISTengineRequest(
									tdoc,
									itsExportType);
						}
					}
				}
			}

			// setup the response.
			FISTengineResponse tresponse = null;
			DocexportFISTengineResponse tdocexResponse = null;

			// if request and docvew display engine, then use it.
			if (trequest != null) {
				if (itsUseDocviewDisplayEngine) {
					DisplayFISTengine tengine =
						tclient.getDisplayEngine();
					if (tengine != null) {
						trequest.useDisplayEngine(tengine);
					}
				}

				// make the progress indicator.
				FISTprogress tprogress = trequest.makeProgress();
				if (tprogress != null) {
					itsDialogProgress.setProgress(tprogress);
				}

				// stuff the actual directory and filename.
				itsGenDirectory = itsDirectory;
				itsGenFilename = itsExportFilename;
				// Generate output.
				trequest.outputGen(this);
				// turn into responses.
				FISTengineTicket tticket =
					itsDocexportEngine.submitRequest(trequest);
				if (tticket != null) {
					tresponse = itsDocexportEngine.waitForResponse(tticket);
				}
				// clear actual directory and filename
				itsGenDirectory = null;
				itsGenFilename = null;
			}
			// The response is only cast when it has the export type; a null or other response
			// leaves this null.
			if (tresponse instanceof DocexportFISTengineResponse) {
				tdocexResponse =
					(DocexportFISTengineResponse) tresponse;
			}

			// flag that we're done.
			itsDownloadsMode = false;
		}

		// Now deal with the notes if any, each written to a
		// "noteN" text file.
		if (tdocNotes != null) {
			int tnum = 1;
			String tdir = itsDirectory;
			String tfile = itsExportFilename;

			// Notes are written only when both directory and base filename are set; otherwise
			// nothing is written, but the vector is still cleared.
			if ((tdir != null) && (tfile != null)) {
				for (int i = 0; i < tdocNotes.size(); i++) {
					FISTdocSpecNote tdocNote =
						(FISTdocSpecNote) tdocNotes.elementAt(i);

					String tnoteText = tdocNote.getText();
					if (itsDestyleTextExports) {
						// Destyle?
						tnoteText = FISTtextUtils.deStyle(tnoteText);
					}
					// Destyling runs first, so a null result from it also skips the note.
					if (tnoteText == null) {
						continue;
					}

					// generate filename
					String tfilename = tfile + "_note" + tnum + ".txt";
					String msg = "Creating";

					File tf = new File(tdir + File.separator + tfilename);
					boolean texists = tf.exists();
					if (texists) {
						msg = "Replacing";
					}

					try {
						// Open the file -- this will replace any existing one.
						FileOutputStream fout =
							new FileOutputStream(
								tdir + File.separator + tfilename);
						PrintStream tpout = new PrintStream(fout);
						if (tstatusList != null) {
							tstatusList
								.addItem(
									msg
										+ " <B>"
										+ tfilename
										+ "</B> in <B>"
										+ tdir
										+ "</B>.");
						}
						// print it.
						tpout.print(tnoteText);
						tpout.flush();
						tpout.close();
					} catch (IOException tioe) {
						if (tstatusList != null) {
							tstatusList
								.addItem(
									"<B>ERROR:</B> couldn't make <B>"
										+ tfilename
										+ "</B> in <B>"
										+ tdir
										+ "</B>.");
						}
					}

					// inc num
					tnum++;
				}
			}

			// clean up the notes
			tdocNotes.removeAllElements();
		}

		// Deal with note annots too, if any.
		if (tnoteAnnots != null) {
			int tnum = 1;
			String tdir = itsDirectory;
			String tfile = itsExportFilename;

			if ((tdir != null) && (tfile != null)) {
				// Every element was added by extractNoteAnnots, which adds only FISTannotElem
				// objects, so this cast always holds.
				for (int i = 0; i < tnoteAnnots.size(); i++) {
					FISTannotElem tannotElem =
						(FISTannotElem) tnoteAnnots.elementAt(i);

					String tnoteText = tannotElem.getText();
					if (itsDestyleTextExports) {
						// Destyle?
						tnoteText = FISTtextUtils.deStyle(tnoteText);
					}
					if (tnoteText == null) {
						continue;
					}

					// generate filename
					String tfilename = tfile + "_noteannot" + tnum + ".txt";
					String msg = "Creating";

					File tf = new File(tdir + File.separator + tfilename);
					boolean texists = tf.exists();
					if (texists) {
						msg = "Replacing";
					}

					try {
						// Open the file -- this will replace any existing one.
						FileOutputStream fout =
							new FileOutputStream(
								tdir + File.separator + tfilename);

						PrintStream tpout = new PrintStream(fout);
						if (tstatusList != null) {
							tstatusList
								.addItem(
									msg
										+ " <B>"
										+ tfilename
										+ "</B> in <B>"
										+ tdir
										+ "</B>.");
						}
						// print it.
						tpout.print(tnoteText);
						tpout.flush();
						tpout.close();
					} catch (IOException tioe) {
						if (tstatusList != null) {
							tstatusList
								.addItem(
									"<B>ERROR:</B> couldn't make <B>"
										+ tfilename
										+ "</B> in <B>"
										+ tdir
										+ "</B>.");
						}
					}

					// inc num
					tnum++;
				}
			}

			// clean up the notes
			tnoteAnnots.removeAllElements();
		}

		// Cancel not allowed in status list.
		itsDialog.setCancelEnabled(false);
		// Now "Done" done instead of Save.
		itsDialog.setOkText("Done");
		// enable this again.
		itsDialog.setOkEnabled(true);

		// wait for the dismiss, then destroy.
		itsDialog.reenableModal();
		itsDialog.waitModal();

		// release client now.
		tclient.decExtBusy();

		// Destroy and free
		itsDialog.destroy();
		itsDialog = null;
	}

	////////////////////////////
	// FISTengineOutputGen Interface
	/**
	*  Get an output stream for writing to.  This uses the current generation
	* directory and filename, with the file number and first file extension appended.
	* @param tengine the engine that is requesting the output.
	* @param trequest the request being responded to.
	* @param fileExtensions  list of the suggested file extensions, with the first being
	* the default.  Any of these may be null.
	* @param fileNum the file number into the set of files in a potentially multi-file
	* response, negative when only one file is being generated.
	*/
	@Override
	public OutputStream newOutputStream(
		FISTengine tengine,
		FISTengineRequest trequest,
		String[] fileExtensions,
		int fileNum) {
		// Save the status list.
		AwtFISTuiList tstatusList = itsDialogStatusList;

		// Use gen directory and filename; nothing is made if either is null.
		String tdir = itsGenDirectory;
		// Both generation fields are set by the caller only around one output pass and cleared
		// right after, so a call outside that window gets null here and makes no file.
		String tfile = itsGenFilename;

		if ((tdir != null) && (tfile != null)) {
			// check if the directory exists.
			if (FISTfileUtils.checkDirectory(new File(tdir), true)) {
				// Add the file number and extension.
				if (fileNum >= 0) {
					// A non-negative file number is zero-based, so fileNum 0 with filename "out"
					// becomes "out_1"; a negative number means a single file and adds no suffix.
					tfile = tfile + "_" + (fileNum + 1);
				}
				if (fileExtensions != null) {
					// Only the first suggested extension is used; with "out_1" and {"pdf", "tif"}
					// the name becomes "out_1.pdf".
					String tfileExt = fileExtensions[0];
					if (tfileExt != null) {
						tfile = tfile + "." + tfileExt;
					}
				}

				// See if the filename is already taken.
				String msg = "Creating";
				// Existence is only checked to choose the status wording; the file is overwritten
				// either way.
				File tf = new File(tdir + File.separator + tfile);
				boolean texists = tf.exists();
				if (texists) {
					msg = "Replacing";
				}

				try {
					// Open the file -- this will replace any existing one.
					FileOutputStream tfout =
						new FileOutputStream(tdir + File.separator + tfile);
					if (tstatusList != null) {
						tstatusList
							.addItem(
								msg
									+ " <B>"
									+ tfile
									+ "</B> in <B>"
									+ tdir
									+ "</B>.");
					}

					// The caller owns the returned stream and must close it.
					return tfout;
				} catch (IOException tioe) {
					if (tstatusList != null) {
						tstatusList
							.addItem(
								"<B>ERROR:</B> couldn't make <B>"
									+ tfile
									+ "</B> in <B>"
									+ tdir
									+ "</B>.");
					}
				}
			} else {
				// the directory couldn't be found or made.
				if (tstatusList != null) {
					tstatusList
						.addItem(
							"<B>ERROR:</B> couldn't get/make <B>"
								+ tdir
								+ "</B>.");
				}
			}
		}

		// Bad filename.
		return null;
	}
}
