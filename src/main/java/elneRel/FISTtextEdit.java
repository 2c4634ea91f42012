package elneRel;

import java.util.Date;
import java.util.Vector;

/**
 * <code>FISTtextEdit</code> is a WYSIWYG rich text editor and display.
 */

public class FISTtextEdit {
	
	// data
	private Vector itsVector;				// Vector containing formatted text
	private boolean itsAllowStyles;			// allow rich text (styles and extra fonts)
	private int itsEditPos;					// edit position (cursor)
	private int itsEditPos2;				// end of selection
	private boolean itsCursorAtEnd;			// if set, cursor in selection is at end
	private boolean itsReplaceMode;			// true if in replace mode (overtype)
	private boolean itsFinished;			// true if requested to be finished
	
	// map for formatted text for current display configuration
	// (also used as proxy for display preferences)
	private FISTtextEditMap itsMap = null;
	private boolean itsLocked = false;		// if set, text cannot be edited

	// fields for mouse up-down arrows
	private int itsUpdownX = -1;
	
	// field for mouse drag selection
	private int itsDragEditPos = -1;
	
	public FISTtextEdit(String pText, boolean allowStyles, boolean preferSelection) {
		int editPos = -1;
		int editPos2 = -1;
		Vector vec = null;
		if (allowStyles) {
			vec = FISTtextUtils.makeStyledVector(pText);
			if (vec != null) {
				for (int i = 0; i < vec.size(); i++) {
					Object o = vec.elementAt(i);
					if (o instanceof Integer) {
						switch (((Integer)o).intValue()) {
						// 100 marks the cursor, 110 the selection start and 111 its end; all are
						// stripped here, so the saved indices point at the element that followed
						// each mark in the reduced vector.
						case 100:
						case 110:
							if (editPos < 0)
								editPos = i;
							// note selection continues until end selection mark encountered
						case 111:
							editPos2 = i;
							vec.removeElementAt(i);
							// The element was removed, so the index steps back to look at whatever
							// slid into slot i.
							i--;
							break;
						}
					}
				}
			}
		}
		else {
			vec = FISTtextUtils.makeVector(pText);
		}
		if (vec == null)
			vec = new Vector();
		itsVector = vec;
		itsAllowStyles = allowStyles;
		// Without a usable mark, or when the caller does not prefer it, the whole text starts out
		// selected.
		if (preferSelection && editPos >= 0) {
			itsEditPos = editPos;
			itsEditPos2 = editPos2;
		}
		else {
			itsEditPos = 0;
			itsEditPos2 = itsVector.size();
		}
		rationalizeEdit();
		itsCursorAtEnd = false;
		itsReplaceMode = false;
		itsFinished = false;
	}
	
	public FISTtextEdit(String pText, boolean allowStyles) {
		this(pText, allowStyles, false);
	}
	
	// configure display preferences for this edit field
	public void setMap(FISTtextEditMap map) {itsMap = map;}
	public void setLocked(boolean locked) {itsLocked = locked;}
	
	// get number of sub-editing elements inside atom (-1=monolithic)
	protected int getNumSubs(int i) {
		if (i < 0 || i >= itsVector.size())
			return -1;
		Object o = itsVector.elementAt(i);
		if (o instanceof String) {
			String s = (String) o;
			return s.length();
		}
		if (o instanceof Integer) {
			// Codes from 1000 up are runs of spaces, counted from 1000: 1000 is one space, 1002 is
			// three, so there are three sub-positions.
			int n = ((Integer) o).intValue() - 1000 + 1;
			if (n > 0)
				return n;
		}
		return -1;
	}
	
	// make edit position to be set (may split the element at i)
	// (returns the resulting position in the vector)
	// (j > 0 moves past element i or to the matching atom end,
	// otherwise moves back to the matching atom start)
	protected int makeEditPos(int i, int j) {
		if (i >= 0 && i < itsVector.size()) {
			Object o = itsVector.elementAt(i);
			if (j > 0) {
				// scan right
				if (o instanceof String) {
					String s = (String) o;
					// Splits the string so that the position falls between its two halves; with
					// "hello" and j=2 the vector holds "he","llo" and the result points at "llo".
					if (j < s.length()) {
						itsVector.setElementAt(s.substring(j), i);
						itsVector.insertElementAt(s.substring(0, j), i);
					}
					// When j reaches or passes the string length no split happens, and the
					// position moves past the whole element.
					i++;
					return i;
				}
				else if (o instanceof Integer) {
					int code = ((Integer) o).intValue();
					int endcode = FISTtextUtils.atomEndCode(code);
					if (endcode > 0) {
						// look for matching end to right of position
						int nesting = 1;
						for (int k = i + 1; k < itsVector.size(); k++) {
							o = itsVector.elementAt(k);
							if (o instanceof Integer) {
								int c = ((Integer) o).intValue();
								// Nested atoms of the same kind raise the depth, so the scan stops
								// at the end that matches this start and not at an inner one.
								if (c == code) // same start atom
									nesting++;
								else if (c == endcode) {// end atom
									nesting--;
									if (nesting <= 0) {
										i = k + 1; // put position after end
										return i;
									}
								}
							}
						}
					}
					else {
						int n = code - 1000 + 1;
						// A space run splits like a string: 1003 (four spaces) with j=1 becomes
						// 1000 then 1002, and the position lands between them.
						if (j < n) {
							itsVector.setElementAt(new Integer(0x3E8 + n - j - 1), i);
							itsVector.insertElementAt(new Integer(0x3E8 + j - 1), i);
						}
						i++;
						return i;
					}
				}
			}
			else {
				// scan left
				if (o instanceof Integer) {
					int code = ((Integer) o).intValue();
					int startcode = FISTtextUtils.atomStartCode(code);
					if (startcode > 0) {
						// look for matching start to left of position
						int nesting = 1;
						// Mirrors the rightward scan. An atom end moves the position back to its
						// matching start; other elements leave i unchanged.
						for (int k = i - 1; k >= 0; k--) {
							o = itsVector.elementAt(k);
							if (o instanceof Integer) {
								int c = ((Integer) o).intValue();
								if (c == startcode) { // matching start atom
									nesting--;
									if (nesting <= 0) {
										i = k; // put position before start
										return i;
									}
								}
								else if (c == code) // same end atom
									nesting++;
							}
						}
					}
				}
			}
		}
		// Reached when i is out of range, when no matching end or start is found, or when a
		// leftward move hits a non-atom; i is returned unchanged.
		return i;
	}
	
	// rationalize edit positions to be not inside atoms
	// (will be called after any change to vector)
	protected void rationalizeEdit() {
		int[] ints;
		// A collapsed or reversed selection is sent as a single position, and afterwards the end
		// is forced to equal the start.
		if (itsEditPos2 > itsEditPos) {
			ints = new int[2];
			ints[1] = itsEditPos2;
		}
		else
			ints = new int[1];
		ints[0] = itsEditPos;
		FISTtextUtils.rationalize(itsVector, ints);
		itsEditPos = ints[0];
		if (ints.length > 1)
			itsEditPos2 = ints[1];
		else
			itsEditPos2 = itsEditPos;
	}
	
	// set cursor, collapsing selection
	protected void setEditPos(int i, int j) {
		itsEditPos = makeEditPos(i, j);
		itsEditPos2 = itsEditPos;
		rationalizeEdit();
	}
	
	// set selection start only, keeping selection end in place
	protected void setOnlyEditPos(int i, int j) {
		// Records the size before makeEditPos may split an element, so the selection end can be
		// shifted by the number of inserted elements and still point at the same content.
		int n = -1;
		if (itsEditPos2 >= itsEditPos)
			n = itsVector.size();
		itsEditPos = makeEditPos(i, j);
		if (n >= 0)
			itsEditPos2 += itsVector.size() - n;
		rationalizeEdit();
	}
	
	// set selection end
	protected void setEditPos2(int i, int j) {
		itsEditPos2 = makeEditPos(i, j);
		rationalizeEdit();
	}
	
	// delete selection (returns true if did something)
	protected boolean delSel() {
		boolean result = false;
		if (itsEditPos2 > itsEditPos) {
			FISTtextUtils.delete(itsVector, itsEditPos, itsEditPos2);
			itsEditPos2 = itsEditPos;
			result = true;
			rationalizeEdit();
		}
		return result;
	}
	
	// delete selection or char at cursor (forward or backward)
	protected void doDelete(boolean forward) {
		if (delSel())
			return;
		int i = itsEditPos;
		if (forward) {
			i = makeEditPos(i, 1);
			// Nothing lies to the right, so a forward delete at the end of the text does nothing.
			if (i <= itsEditPos)
				return;
		}
		// After moving one element right, a backward delete of that element is a forward delete;
		// the helper returns the new cursor.
		itsEditPos = FISTtextUtils.delete(itsVector, i);
		itsEditPos2 = itsEditPos;
		rationalizeEdit();
	}
	
	// prepare for replace mode when have no selection
	// (skips style codes, then selects the next char, space or atom
	// so that it gets overwritten)
	private void preDelSelReplace() {
		if (itsEditPos2 <= itsEditPos) {
			for (;;) {
				if (itsEditPos >= itsVector.size())
					return;
				boolean again = false;
				Object o = itsVector.elementAt(itsEditPos);
				if (o instanceof String)
					setEditPos2(itsEditPos, 1);
				else if (o instanceof Integer) {
					int code = ((Integer) o).intValue();
					// Spaces and atom starts get overwritten as one unit; style codes 0x14 to 0x1B
					// are stepped over so that the replace hits visible content.
					if (code >= 1000 || FISTtextUtils.isAtomStart(code))
						setEditPos2(itsEditPos, 1);
					else if (code >= 0x14 && code <= 0x1B) {
						itsEditPos++;
						again = true;
					}
				}
				if (!again)
					return;
			}
		}
	}
	
	// add space to text
	protected void doSpace() {
		// A negative position means the field was terminated; the next key press replaces all text
		// with just this input.
		if (itsEditPos < 0) {
			// edit field terminated
			itsVector.removeAllElements();
			itsVector.addElement(new Integer(0x3E8));
			itsEditPos = 1;
			return;
		}
		if (itsReplaceMode)
			preDelSelReplace();
		delSel();
		if (itsEditPos > 0) {
			// look for space atom to left
			Object o = itsVector.elementAt(itsEditPos - 1);
			if (o instanceof Integer) {
				int code = ((Integer) o).intValue();
				// Consecutive spaces are stored as one counted run, so typing a space next to a
				// run widens it and adds no new element.
				if (code >= 0x3E8) { // space atom
					itsVector.setElementAt(new Integer(code + 1), itsEditPos - 1);
					return;
				}
			}
		}
		// A run directly right of the cursor is widened only when the cursor is not on the last
		// element.
		if (itsEditPos < itsVector.size() - 1) {
			// look for space atom to right
			Object o = itsVector.elementAt(itsEditPos);
			if (o instanceof Integer) {
				int code = ((Integer) o).intValue();
				if (code >= 0x3E8) { // space atom
					itsVector.setElementAt(new Integer(code + 1), itsEditPos);
					return;
				}
			}
		}
		itsVector.insertElementAt(new Integer(0x3E8), itsEditPos);
		itsEditPos++;
	}
	
	// add carriage return to text
	protected void doCR() {
		if (itsEditPos < 0) {
			// edit field terminated
			itsVector.removeAllElements();
			itsVector.addElement(new Integer(10));
			itsEditPos = 1;
			return;
		}
		delSel();
		itsVector.insertElementAt(new Integer(10), itsEditPos);
		itsEditPos++;
	}
	
	// add character to text
	protected void doChar(char c) {
		if (itsEditPos < 0) {
			// edit field terminated
			itsVector.removeAllElements();
			itsVector.addElement(""+c);
			itsEditPos = 1;
			return;
		}
		if (itsReplaceMode)
			preDelSelReplace();
		delSel();
		if (itsEditPos > 0) {
			// look for string to left
			Object o = itsVector.elementAt(itsEditPos - 1);
			// Typed characters are added to the string just left of the cursor, so a word stays a
			// single element.
			if (o instanceof String) {
				String s = (String) o;
				itsVector.setElementAt(s + c, itsEditPos - 1);
				return;
			}
		}
		itsVector.insertElementAt(""+c, itsEditPos);
		itsEditPos++;
	}
	
	// leftward motion in text
	protected void doLeft(boolean extend) {
		if (itsEditPos >= 0) {
			// skip style codes up to line breaks or atomic elements
			while (itsEditPos > 0) {
				Object o = itsVector.elementAt(itsEditPos - 1);
				if (o instanceof Integer) {
					int code = ((Integer) o).intValue();
					if (code >= 0x3E8 || code == 10 || code == 11 || FISTtextUtils.isAtomEnd(code))
						break; // pretend atom
				}
				else
					break;
				itsEditPos--;
			}
			// scan atomic element to left
			if (itsEditPos > 0) {
				if (extend) {
					if (itsEditPos2 < itsEditPos)
						itsEditPos2 = itsEditPos;
					// For a string of length n, passing n-1 splits off its last character, so the
					// cursor goes back one character, not one element.
					setOnlyEditPos(itsEditPos - 1, getNumSubs(itsEditPos - 1) - 1);
					itsCursorAtEnd = false;
				}
				else
					setEditPos(itsEditPos - 1, getNumSubs(itsEditPos - 1) - 1);
			}
		}
		else
			itsEditPos = 0;
	}
	
	// rightward motion in text
	protected void doRight(boolean extend) {
		if (itsEditPos >= 0) {
			// skip style codes up to line breaks or atomic elements
			while (itsEditPos < itsVector.size()) {
				Object o = itsVector.elementAt(itsEditPos);
				if (o instanceof Integer) {
					int code = ((Integer) o).intValue();
					if (code >= 0x3E8 || code == 10 || code == 11 || FISTtextUtils.isAtomStart(code))
						break; // pretend atom
				}
				else
					break;
				itsEditPos++;
			}
			// scan atomic element to right
			if (itsEditPos < itsVector.size()) {
				if (extend) {
					// With an existing selection, extending moves its far end. At the end of the
					// vector nothing happens.
					if (itsEditPos2 > itsEditPos) {
						if (itsEditPos2 < itsVector.size())
							setEditPos2(itsEditPos2, 1);
					}
					else
						setEditPos2(itsEditPos, 1);
					itsCursorAtEnd = true;
				}
				else
					setEditPos(itsEditPos, 1);
			}
		}
		else
			itsEditPos = itsVector.size();
	}
	
	// upward motion in text (requires line/column map)
	protected void doUp(boolean extend) {
		if (itsMap == null)
			return;
		int nLineHeight = itsMap.getMapLineHeight();
		if (nLineHeight <= 0)
			return;
		int[] d = itsMap.mapPos2XY(itsVector, itsEditPos, 0);
		if (d != null) {
			int x = d[0];
			int y = d[1];
			// The first vertical move records the column, and later moves reuse it, so going
			// through short lines does not drift the cursor sideways; other keys and clicks clear
			// it.
			if (itsUpdownX < 0)
				itsUpdownX = x;
			else
				x = itsUpdownX;
			d = itsMap.mapXY2Pos(itsVector, x, y - nLineHeight);
			if (d != null) {
				if (extend) {
					if (itsEditPos2 < itsEditPos)
						itsEditPos2 = itsEditPos;
					setOnlyEditPos(d[0], d[1]);
					itsCursorAtEnd = false;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// downward motion in text (requires line/column map)
	protected void doDown(boolean extend) {
		if (itsMap == null)
			return;
		int nLineHeight = itsMap.getMapLineHeight();
		if (nLineHeight <= 0)
			return;
		int i = itsEditPos;
		// When extending, the move starts from the selection end, since that end is the one being
		// moved.
		if (extend && itsEditPos2 > itsEditPos)
			i = itsEditPos2;
		int[] d = itsMap.mapPos2XY(itsVector, i, 0);
		if (d != null) {
			int x = d[0];
			int y = d[1];
			if (itsUpdownX < 0)
				itsUpdownX = x;
			else
				x = itsUpdownX;
			d = itsMap.mapXY2Pos(itsVector, x, y + nLineHeight);
			if (d != null) {
				if (extend) {
					setEditPos2(d[0], d[1]);
					itsCursorAtEnd = true;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// toggle insertion mode
	protected void doInsert(boolean force) {itsReplaceMode = !itsReplaceMode;}
	
	// leftmost motion in text (requires line/column map)
	protected void doHome(boolean extend) {
		if (itsMap == null)
			return;
		int[] d = itsMap.mapPos2XY(itsVector, itsEditPos, 0);
		if (d != null) {
			int y = d[1];
			d = itsMap.mapXY2Pos(itsVector, 0, y);
			if (d != null) {
				if (extend) {
					if (itsEditPos2 < itsEditPos)
						itsEditPos2 = itsEditPos;
					setOnlyEditPos(d[0], d[1]);
					itsCursorAtEnd = false;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// rightmost motion in text (requires line/column map)
	protected void doEnd(boolean extend) {
		if (itsMap == null)
			return;
		int i = itsEditPos;
		if (extend && itsEditPos2 > itsEditPos)
			i = itsEditPos2;
		int[] d = itsMap.mapPos2XY(itsVector, i, 0);
		if (d != null) {
			int y = d[1];
			// 32767 serves as an x beyond any line width, so the map resolves it to the end of the
			// line.
			d = itsMap.mapXY2Pos(itsVector, 32767, y);
			if (d != null) {
				if (extend) {
					setEditPos2(d[0], d[1]);
					itsCursorAtEnd = true;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// page up motion in text (requires line/column map and geometry)
	protected void doPageUp(boolean extend) {
		if (itsMap == null)
			return;
		int nTextHeight = itsMap.getMapAreaHeight();
		if (nTextHeight <= 0)
			return;
		int[] d = itsMap.mapPos2XY(itsVector, itsEditPos, 0);
		if (d != null) {
			int x = d[0];
			int y = d[1];
			if (itsUpdownX < 0)
				itsUpdownX = x;
			else
				x = itsUpdownX;
			d = itsMap.mapXY2Pos(itsVector, x, y - nTextHeight);
			if (d != null) {
				if (extend) {
					if (itsEditPos2 < itsEditPos)
						itsEditPos2 = itsEditPos;
					setOnlyEditPos(d[0], d[1]);
					itsCursorAtEnd = false;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// page down motion in text (requires line/column map and geometry)
	protected void doPageDown(boolean extend) {
		if (itsMap == null)
			return;
		int nTextHeight = itsMap.getMapAreaHeight();
		if (nTextHeight <= 0)
			return;
		int nLineHeight = itsMap.getMapLineHeight();
		int i = itsEditPos;
		if (extend && itsEditPos2 > itsEditPos)
			i = itsEditPos2;
		int[] d = itsMap.mapPos2XY(itsVector, i, 0);
		if (d != null) {
			int x = d[0];
			int y = d[1];
			if (itsUpdownX < 0)
				itsUpdownX = x;
			else
				x = itsUpdownX;
			// Page down starts from the line below the cursor, so it moves one line further than
			// page up does.
			if (nLineHeight > 0)
				y += nLineHeight;
			d = itsMap.mapXY2Pos(itsVector, x, y + nTextHeight);
			if (d != null) {
				if (extend) {
					setEditPos2(d[0], d[1]);
					itsCursorAtEnd = true;
				}
				else
					setEditPos(d[0], d[1]);
			}
		}
	}
	
	// insert formatted text into field
	protected void doInsert(Vector vec) {
		// A terminated field takes the given vector as its own content, not a copy, and selects
		// all of it.
		if (itsEditPos < 0) {
			// edit field terminated
			itsVector.removeAllElements();
			itsVector = vec;
			itsEditPos = 0;
			itsEditPos2 = itsVector.size();
		}
		else {
			if (itsEditPos2 > itsEditPos)
				FISTtextUtils.delete(itsVector, itsEditPos, itsEditPos2);
			itsEditPos2 = itsEditPos;
			// Elements are inserted one by one after the cursor, which leaves the cursor before
			// the insert and itsEditPos2 after it, so the pasted text ends up selected.
			for (int i = 0; i < vec.size(); i++)
				itsVector.insertElementAt(vec.elementAt(i), itsEditPos2++);
		}
		rationalizeEdit();
	}
	
	// normalize selection into atomic elements for formatting changes
	// return true if a range was found
	protected boolean workRange() {
		int[] ints = FISTtextUtils.workRange(itsVector, itsEditPos, itsEditPos2);
		if (ints != null) {
			itsEditPos = ints[0];
			itsEditPos2 = ints[1];
			return true;
		}
		return false;
	}
	
	// toggle bold attribute on selection
	protected void doBold() {
		if (!itsAllowStyles)
			return;
		if (workRange()) {
			boolean all = FISTtextUtils.allBold(itsVector, itsEditPos, itsEditPos2);
			// The end code goes in first, so inserting at itsEditPos later does not shift the end
			// index. If the whole range already has the style, 0x15 and 0x14 are placed around it
			// to remove the style; otherwise 0x14 and 0x15 add it.
			itsVector.insertElementAt(new Integer(all ? 0x14 : 0x15), itsEditPos2++);
			itsVector.insertElementAt(new Integer(all ? 0x15 : 0x14), itsEditPos);
		}
		rationalizeEdit();
	}
	
	// toggle italic attribute on selection
	protected void doItalic() {
		if (!itsAllowStyles)
			return;
		if (workRange()) {
			boolean all = FISTtextUtils.allItalic(itsVector, itsEditPos, itsEditPos2);
			// Same as bold with codes 0x16 and 0x17; the end code is inserted first.
			itsVector.insertElementAt(new Integer(all ? 0x16 : 0x17), itsEditPos2++);
			itsVector.insertElementAt(new Integer(all ? 0x17 : 0x16), itsEditPos);
		}
		rationalizeEdit();
	}
	
	// toggle underline attribute on selection
	protected void doUnderline() {
		if (!itsAllowStyles)
			return;
		if (workRange()) {
			boolean all = FISTtextUtils.allUnderline(itsVector, itsEditPos, itsEditPos2);
			// Same as bold with codes 0x18 and 0x19.
			itsVector.insertElementAt(new Integer(all ? 0x18 : 0x19), itsEditPos2++);
			itsVector.insertElementAt(new Integer(all ? 0x19 : 0x18), itsEditPos);
		}
		rationalizeEdit();
	}
	
	// toggle strikeout attribute on selection
	protected void doStrikeout() {
		if (!itsAllowStyles)
			return;
		if (workRange()) {
			boolean all = FISTtextUtils.allStrikeout(itsVector, itsEditPos, itsEditPos2);
			// Same as bold with codes 0x1A and 0x1B.
			itsVector.insertElementAt(new Integer(all ? 0x1A : 0x1B), itsEditPos2++);
			itsVector.insertElementAt(new Integer(all ? 0x1B : 0x1A), itsEditPos);
		}
		rationalizeEdit();
	}
	
	// API
	// set reference DPI for output (forwarded to map)
	public void setRefDPI(double refDPI) {
		if (itsMap != null)
			itsMap.setRefDPI(refDPI);
	}
	
	// test if currently locked
	public boolean locked() {return itsLocked;}
	
	// process for mouse click in WYSIWYG map
	public boolean mouseClick(int x, int y, int clicks, boolean drag) {
		itsUpdownX = -1; // needed to stop up/down consecutive behavior
		itsDragEditPos = -1; // no drag selection yet (updated below)
		if (itsMap == null)
			return false;
		int[] d = itsMap.mapXY2Pos(itsVector, x, y);
		if (d != null) {
			// A click on an atom selects the whole atom, however many clicks there were.
			int[] ints = FISTtextUtils.getAtomic(itsVector, d[0], d[1]);
			if (ints != null) {
				itsEditPos = ints[0];
				itsEditPos2 = ints[1];
				rationalizeEdit();
			}
			else if (clicks == 2) {
				ints = FISTtextUtils.getWord(itsVector, d[0], d[1]);
				if (ints != null) {
					itsEditPos = ints[0];
					itsEditPos2 = ints[1];
					rationalizeEdit();
				}
			}
			else if (drag) {
				// A shift-style drag click keeps the current cursor as the anchor and extends from
				// it.
				itsDragEditPos = itsEditPos;
				mouseDrag(x, y);
			}
			else {
				setEditPos(d[0], d[1]);
				itsDragEditPos = itsEditPos;
			}
			return true;
		}
		return false;
	}
	
	// process for mouse drag in WYSIWYG map
	public void mouseDrag(int x, int y) {
		if (itsMap == null)
			return;
		if (itsDragEditPos >= 0) {
			int[] d = itsMap.mapXY2Pos(itsVector, x, y);
			if (d != null) {
				int[] ints = FISTtextUtils.getAtomic(itsVector, d[0], d[1]);
				if (ints != null) {
					// The anchor stays at the selection edge next to where the drag began.
					// Dragging right moves the end; dragging left moves the start. The anchor is
					// read back because the call may split elements and move indices.
					if (ints[0] >= itsDragEditPos) {
						itsEditPos = itsDragEditPos;
						setEditPos2(ints[1], 0);
						itsDragEditPos = itsEditPos;
					}
					else {
						itsEditPos2 = itsDragEditPos;
						setOnlyEditPos(ints[0], 0); // extend selection left
						itsDragEditPos = itsEditPos2;
					}
				}
				else if (d[0] >= itsDragEditPos) {
					itsEditPos = itsDragEditPos;
					setEditPos2(d[0], d[1]);
					itsDragEditPos = itsEditPos;
				}
				else {
					itsEditPos2 = itsDragEditPos;
					setOnlyEditPos(d[0], d[1]); // extend selection left
					itsDragEditPos = itsEditPos2;
				}
			}
		}
	}
	
	// process for key in WYSIWYG map
	// note copy and paste passed back out
	public void processKey(int type, int code, int modifiers) {
		// Any key other than up or down clears the remembered column at the end of this method.
		boolean okUpdown = true;
		switch (type) {
		case 0:
			switch (code) {
				case 27:
					itsFinished = true;
					break;
				// Copy comes before the lock check, so a locked field still lets text be copied.
				case 3: {
					// copy is allowed even when locked
					String copyStr0 = getSelectedText();
					if (copyStr0 != null && copyStr0.length() > 0) {
						FISTsystemUI systemUI0 = LocalFISTenvironment.getSystemUI();
						if (systemUI0 != null) {
							systemUI0.clipboardCopy(copyStr0);
						}
					}
					break;
				}
			}
			if (!itsLocked) {
			switch (code) {
			case 2: doBold(); break;
			case 9: doItalic(); break;
			case 19: doStrikeout(); break;
			case 21: doUnderline(); break;
			case 8: doDelete(false); break;
			case 127: doDelete(true); break;
			case 13:
			case 10: doCR(); break;
			case 32: doSpace(); break;
			case 3:
			case 27: break;
			case 22: {
				// paste
				FISTsystemUI systemUI0 = LocalFISTenvironment.getSystemUI();
				if (systemUI0 != null) {
					String pasteStr0 = systemUI0.clipboardGetPasteText();
					if (pasteStr0 != null) {
						processText(pasteStr0);
					}
				}
				break;
			}
			case 24: {
				// cut
				String cutStr0 = getSelectedText();
				if (cutStr0 != null && cutStr0.length() > 0) {
					FISTsystemUI systemUI0 = LocalFISTenvironment.getSystemUI();
					if (systemUI0 != null) {
						systemUI0.clipboardCopy(cutStr0);
					}
					deleteSelection();
				}
				break;
			}
			default:
				// Code 0xFFFF is not inserted as a character, and neither is a non-positive code.
				if (code > 0 && code != 0xFFFF) {
					boolean insideParens = false;
					boolean charAfter = true;
					// euro sign is taken as typed, whatever the modifiers
					if (code != 0x20AC) {
						// Modifier bit 4 or bit 2 turns a punctuation key into an accent marker:
						// '?' and '!' give inverted forms, and with bit 4 'd' and 't' type the
						// current date or time.
						if ((modifiers & 4) != 0) {
							charAfter = false;
							String idStr = null;
							switch (code) {
							case '@':
							case '`':
							case '\'':
							case '^':
							case '~':
							case ':':
							case '&':
							case '/':
							case ',':
							case '$':
								insideParens = true;
								break;
							case '?':
								code = 0xBF;
								charAfter = true;
								break;
							case '!':
								code = 0xA1;
								charAfter = true;
								break;
							case 'D':
							case 'd':
								idStr = FISTdateUtils.getDate(new Date());
								break;
							case 'T':
							case 't':
								idStr = FISTdateUtils.getTime(new Date());
								break;
							}
							if (idStr != null) {
								for (int i = 0; i < idStr.length(); i++)
									doChar(idStr.charAt(i));
							}
						}
						else if ((modifiers & 2) != 0) {
							charAfter = false;
							switch (code) {
							case '@':
							case '`':
							case '\'':
							case '^':
							case '~':
							case ':':
							case '&':
							case '/':
							case ',':
							case '$':
								insideParens = true;
								break;
							case '?':
								code = 0xBF;
								charAfter = true;
								break;
							case '!':
								code = 0xA1;
								charAfter = true;
								break;
							}
						}
					}
					// accent mark is inserted in parentheses, selected,
					// so that the next letter can combine with it
					if (insideParens) {
						// The accent is inserted as '(' marker ')' and ends up selected, so typing
						// a letter next sees a three-element selection and can combine with it.
						Vector vec = new Vector();
						vec.addElement(new Integer('('));
						char c = (char) code;
						vec.addElement(""+c);
						vec.addElement(new Integer(')'));
						doInsert(vec);
						break;
					}
					if (charAfter) {
						// try to build accented character combinations
						if (itsEditPos2 == itsEditPos + 3) {
							Object o1 = itsVector.elementAt(itsEditPos);
							Object o2 = itsVector.elementAt(itsEditPos + 1);
							Object o3 = itsVector.elementAt(itsEditPos2 - 1);
							if (o1 instanceof Integer && ((Integer)o1).intValue() == '(' &&
								o2 instanceof String &&
								o3 instanceof Integer && ((Integer)o3).intValue() == ')')
							{
								String archStr = (String) o2;
								if (archStr.equals("`")) {
									switch(code) {
									case 'A': code = 0xC0; break;
									case 'a': code = 0xE0; break;
									case 'E': code = 0xC8; break;
									case 'e': code = 0xE8; break;
									case 'I': code = 0xCC; break;
									case 'i': code = 0xEC; break;
									case 'O': code = 0xD2; break;
									case 'o': code = 0xF2; break;
									case 'U': code = 0xD9; break;
									case 'u': code = 0xF9; break;
									}
								}
								else if (archStr.equals("'")) {
									switch(code) {
									case 'A': code = 0xC1; break;
									case 'a': code = 0xE1; break;
									case 'E': code = 0xC9; break;
									case 'e': code = 0xE9; break;
									case 'I': code = 0xCD; break;
									case 'i': code = 0xED; break;
									case 'O': code = 0xD3; break;
									case 'o': code = 0xF3; break;
									case 'U': code = 0xDA; break;
									case 'u': code = 0xFA; break;
									case 'Y': code = 0xDD; break;
									case 'y': code = 0xFD; break;
									case 'D': code = 0xD0; break;
									case 'd': code = 0xF0; break;
									}
								}
								else if (archStr.equals("^")) {
									switch(code) {
									case 'A': code = 0xC2; break;
									case 'a': code = 0xE2; break;
									case 'E': code = 0xCA; break;
									case 'e': code = 0xEA; break;
									case 'I': code = 0xCE; break;
									case 'i': code = 0xEE; break;
									case 'O': code = 0xD4; break;
									case 'o': code = 0xF4; break;
									case 'U': code = 0xDB; break;
									case 'u': code = 0xFB; break;
									}
								}
								else if (archStr.equals("~")) {
									switch(code) {
									case 'A': code = 0xC3; break;
									case 'a': code = 0xE3; break;
									case 'N': code = 0xD1; break;
									case 'n': code = 0xF1; break;
									case 'O': code = 0xD5; break;
									case 'o': code = 0xF5; break;
									}
								}
								else if (archStr.equals(":")) {
									switch(code) {
									case 'A': code = 0xC4; break;
									case 'a': code = 0xE4; break;
									case 'E': code = 0xCB; break;
									case 'e': code = 0xEB; break;
									case 'I': code = 0xCF; break;
									case 'i': code = 0xEF; break;
									case 'O': code = 0xD6; break;
									case 'o': code = 0xF6; break;
									case 'U': code = 0xDC; break;
									case 'u': code = 0xFC; break;
									case 'Y': code = 0x9F; break;
									case 'y': code = 0xFF; break;
									}
								}
								else if (archStr.equals("@")) {
									switch(code) {
									case 'A': code = 0xC5; break;
									case 'a': code = 0xE5; break;
									}
								}
								else if (archStr.equals("&")) {
									switch(code) {
									case 'A': code = 0xC6; break;
									case 'a': code = 0xE6; break;
									case 'O': code = 0x8C; break;
									case 'o': code = 0x9C; break;
									case 's': code = 0xDF; break;
									}
								}
								else if (archStr.equals(",")) {
									switch(code) {
									case 'C': code = 0xC7; break;
									case 'c': code = 0xE7; break;
									}
								}
								else if (archStr.equals("/")) {
									switch(code) {
									case 'O': code = 0xD8; break;
									case 'o': code = 0xF8; break;
									}
								}
								else if (archStr.equals("$")) {
									switch(code) {
									case 'P': code = 0x20A7; break;
									case 'd': code = 0x20AB; break;
									case 'e': code = 0x20AC; break;
									case 'f': code = 0x20A3; break;
									case 'l': code = 0x20A4; break;
									case 'p': code = 0xA3; break;
									case 's': code = 0x20AA; break;
									case 'y': code = 0xA5; break;
									}
								}
							}
						}
						// Typing the character replaces the selection, so the parenthesised marker
						// goes away whether or not it combined.
						char c = (char) code;
						doChar(c);
					}
				}
				break;
			}
			}
			break;
		case 1:
			// Modifier bit 1 means the motion extends the selection and does not move the cursor.
			boolean extendFlag = (modifiers & 1) != 0;
			switch (code) {
			case 3: doLeft(extendFlag); break;
			case 4: doRight(extendFlag); break;
			case 1: okUpdown = false; doUp(extendFlag); break;
			case 2: okUpdown = false; doDown(extendFlag); break;
			case 6: doInsert(extendFlag); break;
			case 11: doHome(extendFlag); break;
			case 12: doEnd(extendFlag); break;
			case 21: doPageUp(extendFlag); break;
			case 22: doPageDown(extendFlag); break;
			}
		}
		if (okUpdown)
			itsUpdownX = -1; // needed to stop up/down consecutive behavior
	}
	
	// process text input
	public void processText(String str) {
		Vector vec = null;
		if (itsAllowStyles)
			vec = FISTtextUtils.makeStyledVector(str);
		else
			vec = FISTtextUtils.makeVector(str);
		if (vec == null)
			return;
		doInsert(vec);
	}
	
	// process for styling function
	public void processStyles(boolean bold, boolean italic, boolean underline, boolean strikeout) {
		if (bold) doBold();
		if (italic) doItalic();
		if (underline) doUnderline();
		if (strikeout) doStrikeout();
	}
	
	// get copy of vector wrapped in edit codes if needed
	public Vector getVec(boolean editFlag) {
		Vector vec = itsVector;
		if (vec != null) {
			// A shallow clone, so adding the mark codes does not touch the live vector.
			vec = (Vector) vec.clone();
			if (editFlag && itsEditPos >= 0) {
				int tag = 0x64; // cursor
				// The end mark goes in first, so its index is not shifted by the start tag; this
				// is the same layout the constructor reads back.
				if (itsEditPos2 > itsEditPos) { // selection end mark
					vec.insertElementAt(new Integer(0x6F), itsEditPos2);
					tag = 0x6E; // selection
				}
				vec.insertElementAt(new Integer(tag), itsEditPos);
			}
		}
		return vec;
	}
	
	// get logical position for cursor (-1=not available)
	public int getCursor() {
		if (itsEditPos < 0)
			return -1;
		// After a rightward or downward extend the visible cursor is the selection end; in all
		// other cases it is the start.
		return (itsEditPos2 > itsEditPos && itsCursorAtEnd) ? itsEditPos2 : itsEditPos;
	}
	
	// get unstyled or styled text, with or without bracketing
	public String getText(boolean styled, boolean editFlag) {
		Vector vec = itsVector;
		if (styled) {
			if (editFlag && itsEditPos >= 0 && vec != null) {
				vec = (Vector) vec.clone();
				int tag = 0x64; // cursor
				if (itsEditPos2 > itsEditPos) { // selection end mark
					vec.insertElementAt(new Integer(0x6F), itsEditPos2);
					tag = 0x6E; // selection
				}
				vec.insertElementAt(new Integer(tag), itsEditPos);
			}
			return FISTtextUtils.makeStyledText(vec);
		}
		return FISTtextUtils.makeText(vec);
	}
	
	// get current value of data
	public String get() {return getText(itsAllowStyles, false);}
	
	// get selected text, unstyled (whole text if edit field terminated)
	public String getSelectedText() {
		String result = null;
		Vector vec = itsVector;
		if (vec != null) {
			int i = itsEditPos;
			int j = itsEditPos2;
			Vector newVec = null;
			// A terminated field reports its whole text; an empty selection returns null.
			if (i < 0)
				newVec = vec;
			else {
				if (j > i) {
					newVec = new Vector();
					for (int k = i; k < j; k++)
						newVec.addElement(vec.elementAt(k));
				}
			}
			if (newVec != null)
				result = FISTtextUtils.makeText(newVec);
		}
		return result;
	}
	
	// get styling of selection (-1 means don't know)
	// bit 1: allBold(itsVector, itsEditPos, itsEditPos2)
	// bit 2: allItalic(itsVector, itsEditPos, itsEditPos2)
	// bit 4: allUnderline(itsVector, itsEditPos, itsEditPos2)
	// bit 8: allStrikeout(itsVector, itsEditPos, itsEditPos2)
	public int getSelectedStyle() {
		Vector vec = itsVector;
		if (vec == null)
			return -1;
		int i = itsEditPos;
		int j = itsEditPos2;
		if (i < 0) {
			i = 0;
			j = vec.size();
		}
		else if (j < i)
			j = i;
		// skip leading and trailing codes that are neither text nor spaces
		for (; i < j; i++) {
			Object o = vec.elementAt(i);
			if (o instanceof String || (o instanceof Integer && ((Integer)o).intValue() >= 0x3E8))
				break;
		}
		for (; j > i; j--) {
			Object o = vec.elementAt(j - 1);
			if (o instanceof String || (o instanceof Integer && ((Integer)o).intValue() >= 0x3E8))
				break;
		}
		int result = 0;
		if (FISTtextUtils.allBold(vec, i, j))
			result |= 1;
		if (FISTtextUtils.allItalic(vec, i, j))
			result |= 2;
		if (FISTtextUtils.allUnderline(vec, i, j))
			result |= 4;
		if (FISTtextUtils.allStrikeout(vec, i, j))
			result |= 8;
		return result;
	}
	
	// delete selection if any
	public void deleteSelection() {delSel();}
	
	// reset data
	public void reset(String pText) {
		Vector vec = null;
		if (itsAllowStyles)
			vec = FISTtextUtils.makeStyledVector(pText);
		else
			vec = FISTtextUtils.makeVector(pText);
		// Text that cannot be parsed leaves the content and the selection unchanged.
		if (vec == null)
			return;
		itsVector.removeAllElements();
		itsVector = vec;
		itsEditPos = 0;
		// After a reset the whole new text is selected, as it is in the constructor.
		itsEditPos2 = itsVector.size();
		rationalizeEdit();
	}
	
	// test if receiver wants to be finished
	public boolean finished() {return itsFinished;}
	
	// destroy
	public void destroy() {
		if (itsVector != null) {
			itsVector.removeAllElements();
			itsVector = null;
		}
		itsMap = null;
	}
	
}
