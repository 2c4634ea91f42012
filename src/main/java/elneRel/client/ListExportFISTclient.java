/*
 * Exports the text of a list's items to a plain text file that the user picks in an AWT save
 * dialog. The default directory and file name may hold variables (DATE, TIME, USERNAME, USERHOME,
 * HOSTNAME), which are filled in when they are set. export writes the de-styled text of each item
 * as one line and keeps the chosen directory for the next dialog. If the file cannot be opened, it
 * shows a modal message over the frame instead.
 */
package elneRel.client;

import elneRel.FISTdateUtils;
import elneRel.FISTnetUtils;
import elneRel.FISTtextUtils;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListItem;
import elneRel.ui.awt.AwtFISTuiOkCancelDialog;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

//-----------------------------------------------------------------------------
// ListExportFISTclient
//-----------------------------------------------------------------------------
public
class		ListExportFISTclient
	extends			BaseFISTclient
	{
	private		Frame		itsFrame = null;
	/**
	 * Directory the dialog opens in; setDirectory replaces it, and so does every export that
	 * writes its file.
	 */
	private		String		itsDirectory = "C:\\";
	private		String		itsFileName = null;

	////////////////////////////////////////
	// getSubstVars/setFrame/setDirectory
	////////////////////////////////////////

	protected
	Hashtable	getSubstVars()
		{
		// The table is rebuilt on every call, so DATE and TIME hold the moment of substitution.
		// USERNAME and USERHOME are left out when the property lookup throws or returns null.
		Hashtable	vars = new Hashtable();
		Date		now = new Date();
		vars.put("DATE",FISTdateUtils.getDate(now,"YYYYMMDD"));
		vars.put("TIME",FISTdateUtils.getTime(now,"HHMMSS"));
		String		userName = null;
		String		userHome = null;
		try	{
			userName = System.getProperty("user.name");
			userHome = System.getProperty("user.home");
			} 
		catch (Exception ex) {}
		if (userName != null)
			{ vars.put("USERNAME",userName); }
		if (userHome != null)
			{ vars.put("USERHOME",userHome); }
		String		hostName = FISTnetUtils.getLocalHostName();
		if (hostName != null)
			{ vars.put("HOSTNAME",hostName); }
		return vars;
		}

	public
	void		setFrame	(Frame		frame)
		{
		itsFrame = frame;
		}

	public
	void		setDirectory	(String		directory)
		{
		if (directory != null)
			{ directory = FISTtextUtils.substitute(directory,getSubstVars(),null); }
		// Substitution happens once, here, so a pattern with DATE keeps the date of this call for
		// all later exports; null is stored unchanged.
		itsDirectory = directory;
		}

	public
	void		setFileName	(String		fileName)
		{
		if (fileName != null)
			{ fileName = FISTtextUtils.substitute(fileName,getSubstVars(),null); }
		itsFileName = fileName;
		}

	////////////////////////////////////////
	// export
	////////////////////////////////////////

	public
	void		export		(FISTuiList	uiList)
		{
		if (uiList == null) return;
		FISTuiListItem[]	items = uiList.getAllItems();
		if (items == null) return;
		// prompt for file name
		FileDialog	fileDialog = new FileDialog(itsFrame);
		fileDialog.setMode(FileDialog.SAVE);
		fileDialog.setTitle("Export");
		fileDialog.setDirectory(itsDirectory);
		if (itsFileName != null)
			{ fileDialog.setFile(itsFileName); }
		// FileDialog is modal, so show blocks until the user picks a file or cancels.
		fileDialog.show();
		// get file name
		String		dirName = fileDialog.getDirectory();
		String		fileName = fileDialog.getFile();
		// Cancelling leaves the file name null, so nothing is written and the directory is kept.
		if ((dirName == null) || (fileName == null))
			return;
		// add ".txt" if no extension present
		if (fileName.indexOf(".") < 0)
			{ fileName += ".txt"; }
		// write file
		try	{
			// Only a name with no dot at all gets ".txt": "report" becomes "report.txt", while
			// "notes.v2" is left as is.
			PrintStream	fout = new PrintStream
					(new FileOutputStream(dirName + File.separator + fileName));
			for (int i = 0; i < items.length; i++)
				{
				if (items[i] == null)
					continue;
				String		lineText = items[i].getText();
				// An item whose de-styled text is null is skipped, not written as an empty line.
				lineText = FISTtextUtils.deStyle(lineText);
				if (lineText != null)
					fout.println(lineText);
				}
			fout.flush();
			fout.close();
			} 
		catch (FileNotFoundException ex)
			{
			AwtFISTuiOkCancelDialog	dialog =
					new AwtFISTuiOkCancelDialog(true,true,false);
			// Only a file that cannot be opened is reported; this path returns before itsDirectory
			// is updated.
			dialog.setMessage("Could not write to " + dirName + File.separator + fileName);
			dialog.doModal(itsFrame,true);
			return;
			}
		// save directory
		itsDirectory = dirName;
		// all done
		return;
		}

	public
	String		getDirectory	()				{ return itsDirectory; }

	protected void	localDestroy	()
		{
		super.localDestroy();
		}
	}
// end of ListExportFISTclient
// end of file.
