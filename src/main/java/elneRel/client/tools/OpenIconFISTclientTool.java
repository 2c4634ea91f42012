/*
 * Opens the annotation element the client has queued as an icon to open, lets the user edit its
 * text and font in a text editor, and records the change for undo. The tool monitors its client
 * and perform does nothing, so the work happens in annotateRevised. It takes the queued element,
 * loads its values into the editor, runs the edit, then either removes the element or copies the
 * edited values in through readFrom. Removal happens when the element is empty with
 * delete-when-empty set, or cancelled with delete-on-cancel set. readFrom returns an undo holding
 * the element's pre-edit values, which is passed to the client. Nothing is edited until
 * setTextEditor supplies an editor.
 */
package elneRel.client.tools;

import elneRel.FISTdateUtils;
import elneRel.FISTnetUtils;
import elneRel.FISTtextUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.FISTuiTextEditor;

import java.util.Date;
import java.util.Hashtable;

public class OpenIconFISTclientTool extends BaseAnnotateFISTclientTool {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// DATA
	private FISTuiTextEditor itsTextEditor = null;
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	public OpenIconFISTclientTool(AnnotateFISTclient tclient) {
		// true: the tool registers to monitor the client, which is how annotateRevised gets
		// called.
		super(tclient, true);
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
	private String subText(String t) {
		// Builds the DATE, TIME, USERNAME and HOSTNAME keys from the current moment and
		// environment and expands them in t.
		Hashtable<String,String> user_data = new Hashtable<String,String>();
		Date now = new Date();
		user_data.put("DATE",FISTdateUtils.getDate(now));
		user_data.put("TIME",FISTdateUtils.getTime(now));
		String str = null;
		try {
			// A SecurityException here just leaves USERNAME unset; Hashtable would reject a null
			// value anyway.
			str = System.getProperty("user.name");
		} catch (Exception e) {}
		if (str != null) user_data.put("USERNAME",str);
		str = FISTnetUtils.getLocalHostName();
		if (str != null) user_data.put("HOSTNAME",str);
		str = FISTtextUtils.substitute(t,user_data,null);
		user_data.clear();
		return str;
	}
	
	protected FISTclientUndo readFrom(FISTuiTextEditor teui, FISTannotElem tae) {
		// Despite the names, old_ values are the editor's edited results and new_ values are the
		// element's pre-edit values.
		String old_text = teui.getText();
		int old_alignment = teui.getTextAlignment();
		String old_face = teui.getFontFace();
		int old_size = teui.getPointSize();
		String new_text = tae.getText();
		int new_alignment = tae.getTextAlignment();
		String new_face = tae.getFontFace();
		int new_size = tae.getPointSize();
		// Add-before and add-after text is expanded and joined to the edited text only if it is
		// not already there. For example, add-before "By: " with edited text "hi" gives "By: hi",
		// while "By: hi" stays the same.
		if ((old_text != null)&&(tae instanceof TextFISTannotElem)) {
			String txt = ((TextFISTannotElem)tae).getAddBefore();
			if ((txt != null)&&(!old_text.startsWith(subText(txt))))
				old_text = subText(txt) + old_text;
			txt = ((TextFISTannotElem)tae).getAddAfter();
			if ((txt != null)&&(!old_text.endsWith(subText(txt))))
				old_text = old_text + subText(txt);
		}
		// A field that did not change is marked null or -1, so it is neither written nor recorded
		// in the undo.
		if (FISTtextUtils.equal(old_text,new_text)) new_text = null;
		if (old_alignment == new_alignment) new_alignment = -1;
		if (FISTtextUtils.equal(old_face,new_face)) new_face = null;
		if (old_size == new_size) new_size = -1;
		// Nothing changed, so no undo is returned and the element is left untouched.
		if ((new_text == null)&&(new_alignment < 0)&&
			(new_face == null)&&(new_size < 0)) return null;
		// Only changed fields are copied from the editor into the element.
		if (new_text != null) tae.setText(old_text);
		if (new_alignment >= 0) tae.setTextAlignment(old_alignment);
		if (new_face != null) tae.setFontFace(old_face);
		if (new_size >= 0) tae.setPointSize(old_size);
		// The undo carries the element's values from before this edit, so running it restores
		// them.
		return new AnnotTextFISTclientUndo(tae,new_text,new_alignment,new_face,new_size);
	}
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	protected void perform(AnnotateFISTclient tclient) {return;}
	protected void annotateRevised(AnnotateFISTclient tclient) {
		FISTclientUndo undo = null;
		// Null means no icon is queued to open, so this revision has nothing to edit and nothing
		// is released.
		FISTannotElem tae = tclient.takeIconToOpenElem(true);
		if (tae != null) {
			boolean delete_on_cancel = tclient.getIconOpenDeleteOnCancel();
			// Elements that are not text elements are just released without editing.
			if (tae instanceof TextFISTannotElem) {
				boolean delete_when_empty = ((TextFISTannotElem)tae).getDeleteWhenEmpty();
				// With no editor set, the taken element is released unedited.
				if (itsTextEditor != null) {
					itsTextEditor.setTitle(tae.getTitle());
					itsTextEditor.setText(tae.getText());
					itsTextEditor.setTextAlignment(tae.getTextAlignment());
					itsTextEditor.setTextLocked(tae.getTextLocked());
					itsTextEditor.setFontFace(tae.getFontFace());
					itsTextEditor.setPointSize(tae.getPointSize());
					itsTextEditor.setExistingText(
						tae.getExistingText(),tae.getExistingTextLocked());
					// When edit returns true, the result is checked; when it returns false, the
					// cancel branch below runs.
					if (itsTextEditor.edit(tclient)) {
						// Removal needs both the edited text and the existing text to be empty.
						if ((delete_when_empty)&&
							(FISTtextUtils.isEmpty(itsTextEditor.getText()))&&
							(FISTtextUtils.isEmpty(itsTextEditor.getExistingText()))) {
							// delete_on_cancel picks removeAnnotation on the element itself;
							// otherwise the client deletes its current annotate element.
							if (delete_on_cancel) tclient.removeAnnotation(tae);
							else tclient.deleteAnnotateElem();
						}
						else undo = readFrom(itsTextEditor,tae);
								//	!!! THIS IS NOT READING THE TITLE AND NOTE FLAGS !!!
					}
					else if (((delete_on_cancel)&&(itsTextEditor.userCancelled()))||
						((delete_when_empty)&&(FISTtextUtils.isEmpty(tae.getText()))&&
						(FISTtextUtils.isEmpty(itsTextEditor.getExistingText()))))
							tclient.removeAnnotation(tae);
				}
			}
			// Runs for every element taken above, whether it was edited, removed or skipped.
			tclient.releaseOpenIcon();
		}
		// An undo is added only when readFrom reported a change.
		if (undo != null) tclient.addUndo(undo);
		return;
	}
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	public void setTextEditor(FISTuiTextEditor teui){itsTextEditor = teui;}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void localDestroy() {
		// Drops the editor reference; later revisions then release opened icons without editing
		// them.
		itsTextEditor = null;
		super.localDestroy();
	}
	
}
