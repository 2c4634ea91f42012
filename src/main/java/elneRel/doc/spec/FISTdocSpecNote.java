/*
 * Holds one note's name, URL, creation and edit dates, text and editable flag as plain get/set
 * pairs on a BaseFIST. Only setText advances the revision, and localDestroy drops the note's
 * references before handing off to the base teardown.
 */
package elneRel.doc.spec;

import elneRel.BaseFIST;

import java.net.URL;
import java.util.Date;

//----------------------------------------------------------------
// class FISTdocSpecNote -- FISTdoc note
//----------------------------------------------------------------

public class FISTdocSpecNote extends BaseFIST {
	//------------------------------------------------------------
	// note attributes
	//------------------------------------------------------------

	private String itsName = null;
	private URL itsURL = null;

	private Date itsCreateDate = null;
	private Date itsEditDate = null;

	private String itsText = null;
	/**
	 * A new note is not editable until setEditable(true) is called.
	 */
	private boolean itsEditable = false;

	//------------------------------------------------------------
	// note attributes
	//------------------------------------------------------------

	// FIXME -- no cascade

	public void setName(String name) {
		itsName = name;
	}

	public String getName() {
		return itsName;
	}

	// FIXME -- no cascade

	public void setURL(URL url) {
		itsURL = url;
	}

	public URL getURL() {
		return itsURL;
	}

	public void setCreateDate(Date date) {
		itsCreateDate = date;
	}

	public Date getCreateDate() {
		return itsCreateDate;
	}

	public void setEditDate(Date date) {
		itsEditDate = date;
	}

	public Date getEditDate() {
		return itsEditDate;
	}

	public void setText(String text) {
		itsText = text;
		// This is the only setter that calls incRevision; changing the name, URL, dates or
		// editable flag leaves the revision as it was.
		incRevision();
	}

	public String getText() {
		return itsText;
	}

	public void setEditable(boolean value) {
		itsEditable = value;
	}

	public boolean getEditable() {
		return itsEditable;
	}

	//------------------------------------------------------------
	// BaseFIST interface
	//------------------------------------------------------------

	protected void localDestroy() {
		itsName = null;
		itsURL = null;
		itsCreateDate = null;
		itsEditDate = null;
		itsText = null;
		// The editable flag is not reset; only the object references are cleared before BaseFIST's
		// own teardown runs.
		super.localDestroy();
	}
}
