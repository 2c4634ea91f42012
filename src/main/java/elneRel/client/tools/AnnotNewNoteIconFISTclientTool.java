/*
 * Creates or reopens a note annotation that the client shows as an icon, then opens it. When
 * single mode is on, perform first scans the client's annotations and reopens the first text
 * element that is both a note and an icon. Otherwise it builds a new empty, editable note with a
 * fresh note icon, applies the optional delete-when-empty and add-before/add-after settings from
 * the setters, adds it, makes it current and opens it. The base class forwards performTool here
 * only for an AnnotateFISTclient.
 */
package elneRel.client.tools;

import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;
import elneRel.imaging.annot.TextFISTannotElem;

public class AnnotNewNoteIconFISTclientTool extends BaseAnnotateFISTclientTool {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// DATA
	private boolean itsSingleMode = false;
	/**
	 * Only ever turns the element's flag on; false leaves the new element's own default untouched.
	 */
	private boolean itsDeleteWhenEmpty = false;
	/**
	 * Text handed to the new note's add-before setting; null leaves that setting alone, and
	 * add-after follows the same rule.
	 */
	private String itsAddBefore = null;
	private String itsAddAfter = null;

	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	public AnnotNewNoteIconFISTclientTool(AnnotateFISTclient tclient) {
		// false: the tool does not register to monitor its client, so it gets no revision
		// callbacks.
		super(tclient, false);
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	protected void perform(AnnotateFISTclient tclient) {
		// Single mode keeps one note icon: an existing one is reused instead of adding another.
		if (itsSingleMode) {
			FISTannotElem et[] = tclient.getAnnotations();
			// A null array is treated like no annotations, so control falls through to creating a
			// new note.
			if (et != null) {
				for (int i = 0; i < et.length; i++) {
					if (et[i] instanceof TextFISTannotElem) {
						TextFISTannotElem ta = (TextFISTannotElem)(et[i]);
						// Both tests are needed: a note that is not an icon, or an icon that is
						// not a note, is skipped and the scan goes on.
						if ((ta.textIsNote())&&(tclient.isIcon(ta))) {
							tclient.setAnnotateElem(ta);
							// Passes false here, unlike the true passed below when a brand-new
							// note is opened.
							tclient.openCurrentIcon(false);
							return;
						}
					}
				}
			}
		}
		TextFISTannotElem nta = new TextFISTannotElem("Notes",false);
		nta.setText("");
		nta.setTextAlignment(1);
		nta.setTextIsEditable(true);
		nta.setTextIsNote(true);
		nta.setIcon(FISTannotUtils.newNoteIcon());
		// Settings are copied only when set, so unset options never overwrite the element's
		// defaults.
		if (itsDeleteWhenEmpty) nta.setDeleteWhenEmpty(true);
		if (itsAddBefore != null) nta.setAddBefore(itsAddBefore);
		if (itsAddAfter != null) nta.setAddAfter(itsAddAfter);
		// Order matters: the note is added, then made current, and openCurrentIcon acts on that
		// current element.
		tclient.addAnnotation(nta);
		tclient.setAnnotateElem(nta);
		tclient.openCurrentIcon(true);
		return;
	}
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	public void setSingleMode(boolean singlemode){itsSingleMode = singlemode;}
	public void setDeleteWhenEmpty(boolean tf){itsDeleteWhenEmpty = tf;}
	public void setAddBefore(String s){itsAddBefore = s;}
	public void setAddAfter(String s){itsAddAfter = s;}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void localDestroy() {
		// Drops the string references before the base teardown runs.
		itsAddBefore = null;
		itsAddAfter = null;
		super.localDestroy();
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
}
