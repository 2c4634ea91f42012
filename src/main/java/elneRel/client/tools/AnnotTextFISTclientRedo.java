/*
 * Redo step for a text edit on an annotation element. It holds the new text, alignment, font face
 * and point size; a null string or a negative number means that field is not changed. redo reads
 * the current values of only the fields it will change, wraps them in an AnnotTextFISTclientUndo,
 * and then applies the new values. Undo and redo thus hand each other back in turn. Each object
 * works once: it drops its target after running.
 */
package elneRel.client.tools;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

public class AnnotTextFISTclientRedo implements FISTclientRedo {
	
	// ===========================================================
	// PRIVATE CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PRIVATE CLASS FIELDS
	// ===========================================================
	
	// THE FIST ELEMENT THAT THIS REDO IS USED ON
	private FISTannotElem target_elem;
	
	// THE TEXT DATA
	private String new_text;
	/**
	 * Any negative alignment or size means unchanged; callers pass -1.
	 */
	private int new_alignment;
	private String new_face;
	private int new_size;
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// CONSTRUCTOR
	// ===========================================================
	
	public AnnotTextFISTclientRedo(
		FISTannotElem target_elem,
		String new_text,
		int new_alignment,
		String new_face,
		int new_size
	) {
		this.target_elem = target_elem;
		this.new_text = new_text;
		this.new_alignment = new_alignment;
		this.new_face = new_face;
		this.new_size = new_size;
	}
	
	// FISTclientRedo METHODS
	
	public FISTclientUndo redo(FISTclient tclient) {
		// A null target means this redo has already run or was built without one; returning null
		// yields no undo.
		if (target_elem == null) return null;
		String old_text = null;
		// Old values are read only for fields being changed, so the undo leaves the other fields
		// alone too. For example, with only new_text set, the undo gets the old text, null face
		// and -1 for both numbers.
		if (new_text != null) old_text = target_elem.getText();
		int old_alignment = -1;
		if (new_alignment >= 0) old_alignment = target_elem.getTextAlignment();
		String old_face = null;
		if (new_face != null) old_face = target_elem.getFontFace();
		int old_size = -1;
		if (new_size >= 0) old_size = target_elem.getPointSize();
		// The undo is built before any setter runs, so it holds the values as they were before the
		// redo.
		AnnotTextFISTclientUndo undo = new AnnotTextFISTclientUndo(
			target_elem,old_text,old_alignment,old_face,old_size);
		if (new_text != null) target_elem.setText(new_text);
		if (new_alignment >= 0) target_elem.setTextAlignment(new_alignment);
		if (new_face != null) target_elem.setFontFace(new_face);
		if (new_size >= 0) target_elem.setPointSize(new_size);
		// Clearing the target makes a second call return null rather than apply the change twice.
		target_elem = null;
		return undo;
	}
	
}
