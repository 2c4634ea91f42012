/*
 * Undo step for a text edit on an annotation element, the mirror of AnnotTextFISTclientRedo. It
 * keeps the original text, alignment, font face and point size, where null or a negative number
 * means that field was not changed. undo reads the element's current values of only those fields
 * into a new redo, then writes the originals back and returns the redo. Each object works once,
 * because it drops its element after running.
 */
package elneRel.client.tools;

import elneRel.client.FISTclient;
import elneRel.client.FISTclientRedo;
import elneRel.client.FISTclientUndo;
import elneRel.imaging.annot.FISTannotElem;

public class AnnotTextFISTclientUndo implements FISTclientUndo {
	
	// ===========================================================
	// PRIVATE CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PRIVATE CLASS FIELDS
	// ===========================================================
	
	// THE FIST ELEMENT THAT THIS UNDO IS USED ON
	private FISTannotElem changed_elem;
	
	// THE TEXT DATA
	private String orig_text;
	/**
	 * Negative alignment or size marks the field as untouched; readFrom in OpenIconFISTclientTool
	 * passes -1 for these.
	 */
	private int orig_alignment;
	private String orig_face;
	private int orig_size;
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// CONSTRUCTOR
	// ===========================================================
	
	public AnnotTextFISTclientUndo(
		FISTannotElem changed_elem,
		String orig_text,
		int orig_alignment,
		String orig_face,
		int orig_size
	) {
		this.changed_elem = changed_elem;
		this.orig_text = orig_text;
		this.orig_alignment = orig_alignment;
		this.orig_face = orig_face;
		this.orig_size = orig_size;
	}
	
	// FISTclientUndo METHODS
	
	public FISTclientRedo undo(FISTclient tclient) {
		// Null once this undo has run, so a repeated undo returns null and changes nothing.
		if (changed_elem == null) return null;
		String cur_text = null;
		// Current values are captured only for restored fields, so the redo re-applies exactly the
		// same set of fields.
		if (orig_text != null) cur_text = changed_elem.getText();
		int cur_alignment = -1;
		if (orig_alignment >= 0) cur_alignment = changed_elem.getTextAlignment();
		String cur_face = null;
		if (orig_face != null) cur_face = changed_elem.getFontFace();
		int cur_size = -1;
		if (orig_size >= 0) cur_size = changed_elem.getPointSize();
		// The redo is built before the originals are written back, so it holds the values the undo
		// is about to replace.
		AnnotTextFISTclientRedo redo = new AnnotTextFISTclientRedo(
			changed_elem,cur_text,cur_alignment,cur_face,cur_size);
		if (orig_text != null) changed_elem.setText(orig_text);
		if (orig_alignment >= 0) changed_elem.setTextAlignment(orig_alignment);
		if (orig_face != null) changed_elem.setFontFace(orig_face);
		if (orig_size >= 0) changed_elem.setPointSize(orig_size);
		// Single use: the element reference is dropped after restoring.
		changed_elem = null;
		return redo;
	}
	
}
