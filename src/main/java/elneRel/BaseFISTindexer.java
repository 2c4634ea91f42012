package elneRel;

import java.util.Arrays;
import java.util.Vector;

/**
 * <p>
 * This is the base implementation of the FISTindexer interface.
 * </p>
 * 
 **/

public class BaseFISTindexer extends BaseFIST implements FISTindexer {
	private char[][] itsWords = null;			//词
	private int itsMode;
	private boolean itsMatchWholeWords;
	private boolean itsMatchCase;
	private boolean itsNonspaceBreaks;
	private boolean itsProcessChaff = false;	//是否处理未匹配的内容
	private int itsLine = -1;
	private Vector[] itsWordPartials = null;	//存放部分匹配的元素
	private boolean[] itsWordMatches = null;	//存放完全匹配的元素
	/**
	 * The following are the processing cache of possible matches. It is
	 * cleared out only when a matching series is found or certain failure has
	 * occured.
	 */
	private Object[] itsCachedIndexObjects = null;
	/**
	 * The following are all indexed in parallel with itsCachedIndexObjects.
	 */
	private BaseFISTindexerP[][] itsCachedWordPs = null;
	private String[] itsCachedWords = null;
	private int[][] itsCachedPolys = null;
	private int[] itsCachedPropIndexes = null;
	private Object[] itsCachedBreakIndexObjects = null;
	/**
	 * This is an index, like the ones above, but signifies the breaks.
	 */
	private String[] itsCachedBreakTexts = null;
	private int[][] itsCachedBreakPolys = null;

	/**
	 * This is the number of words found so far. It is an index to the above
	 * cache history.
	 */
	private int itsWordIndex;
	/**
	 * The object that indexed words currently belong to.
	 */
	private Object itsIndexObject = null;
	/**
	 * Queued words and group markers that belong to a match which is not
	 * complete yet.
	 */
	private Vector itsPendings = null;

	// //////////////////////////////////////////
	// Private and protected helper methods. //
	// //////////////////////////////////////////

	private int[] makePolyCopy(int[] poly) {
		if (poly == null)
			return null;
		int[] result = new int[poly.length];
		System.arraycopy(poly, 0, result, 0, result.length);
		return result;
	}
	
	private BaseFISTindexerP makeP(Object obj, String word, int[] poly, int prop_index) {
		BaseFISTindexerP result = new BaseFISTindexerP();
		result.obj = obj;
		result.word = word;
		result.poly = poly;
		result.prop_index = prop_index;
		return result;
	}
	
	private int partialMatch(String word, Vector pendings, int index, char[] eng) {
		if (!(pendings == null || index >= pendings.size()))
		{
			// Concatenates the queued partial words from index onward, skipping null words, then
			// appends the current word, so the candidate is tested as one run against eng.
			StringBuffer cands = new StringBuffer();
			for (int j = index; j < pendings.size(); j++) {
				BaseFISTindexerP p = (BaseFISTindexerP) pendings.elementAt(j);
				if (p.word != null)
					cands.append(p.word);
			}
			cands.append(word);
			// Return values correspond to those of FISTindexUtils.wordsMatch.
			return FISTindexUtils.wordsMatch(new String(cands), eng, itsMatchWholeWords, itsMatchCase, itsNonspaceBreaks);
		}
		// No queued partials from index onward counts as no match (0).
		return 0;
	}
	
	/**
	 * Returns the pendings from index to the end as an array, or null when there are none; for
	 * example, size 5 with index 2 gives three elements.
	 */
	private BaseFISTindexerP[] partialArray(Vector pendings, int index) {
		if (pendings != null) {
			int N = pendings.size() - index;
			if (N > 0) {
				BaseFISTindexerP[] result = new BaseFISTindexerP[N];
				for (int j = 0; j < result.length; j++)
					result[j] = (BaseFISTindexerP) pendings.elementAt(index++);
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Queued words are only delivered by indexPending, so a word stays unindexed until every
	 * target word has matched.
	 */
	private void addPending(Object obj, String word, int[] poly, int prop_index) {
		if (itsPendings == null)
			itsPendings = new Vector();
		itsPendings.addElement(makeP(obj, word, poly, prop_index));
	}
	
	private void addPendingGroup(boolean push) {
		if (itsPendings == null)
			itsPendings = new Vector();
		// True marks the start of a group and false its end; indexPending turns these into
		// beginIndexGroup and endIndexGroup in queue order.
		itsPendings.addElement(new Boolean(push));
	}
	
	private void indexPending() {
		if (itsPendings != null) {
			for (int j = 0; j < itsPendings.size(); j++) {
				Object o = itsPendings.elementAt(j);
				if (o instanceof BaseFISTindexerP) {
					BaseFISTindexerP p = (BaseFISTindexerP) o;
					if (p.prop_index >= 0)
						indexWord(p.obj, p.word, p.prop_index);
					else
						indexWord(p.obj, p.word, p.poly);
				} else if (o instanceof Boolean) {
					if (((Boolean) o).booleanValue())
						beginIndexGroup();
					else
						endIndexGroup();
				}
			}
		}
	}
	
	private void dumpPending() {
		if (itsPendings != null)
			itsPendings.removeAllElements();
	}
	
	/**
	 * Mode 1 needs every word matched in any order, mode 2 needs the words in sequence, and any
	 * other mode indexes each matching word at once. Arrays are only grown, never shrunk, so they
	 * can be longer than itsWords.
	 */
	protected void setup(char[][] words, int mode, boolean matchWholeWords, boolean matchCase, boolean nonspaceBreaks) {
		itsWords = words;
		itsMode = mode;
		itsMatchWholeWords = matchWholeWords;
		itsMatchCase = matchCase;
		itsNonspaceBreaks = nonspaceBreaks;
		if (itsWords != null) {
			if (itsWordPartials == null || itsWordPartials.length < itsWords.length)
				itsWordPartials = new Vector[itsWords.length];
			switch (itsMode) {
				case 1: {
					if (itsWordMatches == null || itsWordMatches.length < itsWords.length)
					{
						itsWordMatches = new boolean[itsWords.length];
					}
					for (int j = 0; j < itsWords.length; j++)
						itsWordMatches[j] = false;
					break;
				}
				case 2: {
					if (itsCachedIndexObjects == null || itsCachedIndexObjects.length < itsWords.length)
						itsCachedIndexObjects = new Object[itsWords.length];
					if (itsCachedWordPs == null || itsCachedWordPs.length < itsWords.length)
						itsCachedWordPs = new BaseFISTindexerP[itsWords.length][];
					if (itsCachedWords == null || itsCachedWords.length < itsWords.length)
						itsCachedWords = new String[itsWords.length];
					// The poly and property-index caches are optional and stay null until a word
					// that carries one arrives; here they are only resized if they already exist.
					if (itsCachedPolys != null && itsCachedPolys.length < itsWords.length)
						itsCachedPolys = new int[itsWords.length][];
					if (itsCachedPropIndexes != null && itsCachedPropIndexes.length < itsWords.length)
						itsCachedPropIndexes = new int[itsWords.length];
					if (itsCachedBreakIndexObjects == null || itsCachedBreakIndexObjects.length < itsWords.length)
						itsCachedBreakIndexObjects = new Object[itsWords.length];
					if (itsCachedBreakTexts == null || itsCachedBreakTexts.length < itsWords.length)
						itsCachedBreakTexts = new String[itsWords.length];
					if (itsCachedBreakPolys != null && itsCachedBreakPolys.length < itsWords.length)
						itsCachedBreakPolys = new int[itsWords.length][];
				}
			}
		}
		// Clears the line counter, the sequence position and the pending queue, but not the
		// per-word partial vectors.
		reset();
	}
	
	protected void setProcessChaff(boolean processChaff) {
		itsProcessChaff = processChaff;
	}
	
	protected Object getObj() {
		return itsIndexObject;
	}
	
	protected int getLine() {
		return itsLine;
	}
	
	protected void reset() {
		itsLine = -1;
		itsWordIndex = 0;
		dumpPending();
	}
	
	/**
	 * Changing the object restarts line counting, so indexStartLines must be called again before
	 * lines are counted.
	 */
	protected void setIndexObject(Object obj) {
		itsIndexObject = obj;
		itsLine = -1;
	}

	// These methods should be implemented by subclasses.
	// //////////////////////////////////////////////////
	// Protected integration methods. //
	// //////////////////////////////////////////////////
	protected void chaff(String word) {
	}
	
	protected void beginIndexGroup() {
	}
	
	protected void indexWord(Object obj, String word, int[] poly) {
	}
	
	protected void indexBreak(Object obj, String word, int[] poly) {
	}
	
	protected void indexWord(Object obj, String word, int propID) {
	}
	
	protected void endIndexGroup() {
	}
	
	// ////////////////////////////////////////////////////////
	// Protected implementation methods. //
	// ////////////////////////////////////////////////////////
	private void chaff2(int len) {
		// Sends every cached word of the first len history slots to chaff, along with its partials
		// and any trailing break, skipping entries that carry a property index.
		for (int j = 0; j < len; j++) {
			BaseFISTindexerP[] ps = itsCachedWordPs[j];
			if (ps != null)
			{
				for (int k = 0; k < ps.length; k++) {
					BaseFISTindexerP p = ps[k];
					if (p.prop_index < 0)
						this.chaff(p.word);
				}
			}
			int propIndex = -1;
			if (itsCachedPropIndexes != null)
				propIndex = itsCachedPropIndexes[j];
			if (propIndex < 0)
			{
				this.chaff(itsCachedWords[j]);
			}
			if (itsCachedBreakIndexObjects[j] != null)
				this.chaff(itsCachedBreakTexts[j]);
		}
	}

	/**
	 * Central matcher. doPoly is false for property-indexed words, which turns off multi-word
	 * partial matching entirely for them.
	 */
	private void sharedIndexWord(String word, int[] poly, int prop_index, boolean doPoly) {
		if (itsWords != null) 
		{
			int[] workingPoly = makePolyCopy(poly);
			int min;
			int max;
			switch (itsMode) {
				case 2: {
					// Start iterating at the next word to fill.
					min = this.itsWordIndex;
					max = itsWordIndex;
					break;
				}
				default:
					min = 0;
					max = itsWords.length - 1;
			}
			boolean found = false;
			BaseFISTindexerP[] foundPartials = null;
			BaseFISTindexerP partial = null;
			// The loop stops at the first word that matches fully; in mode 1 the explicit break
			// below also stops it once itsWordMatches is set.
			for (int j = min; !found && j <= max; j++) {
				// Matching...
				boolean preserveSequence = true;
				boolean foundPartial = false;
				switch (FISTindexUtils.wordsMatch(word, itsWords[j], itsMatchWholeWords, itsMatchCase, itsNonspaceBreaks)) {
					// Full hit.
					case 1: {
						found = true;
						break;
					}
					// False hit.
					case 0: {
						if (doPoly) { // Performance.
							switch (this.partialMatch(word, itsWordPartials[j], 0, itsWords[j])) {
								case 1: {// The current
									found = true;//this word completes a partial match. 当前词补完一个部分匹配，算作匹配上
									int k = 0;
									// Advances k while a shorter tail of the queued partials still
									// completes the match, so only the shortest completing suffix
									// is kept and the older prefix is dropped.
									while (partialMatch(word, itsWordPartials[j], k + 1, itsWords[j]) == 1)
										k++;
									foundPartials = partialArray(itsWordPartials[j], k);
									break;
								}
								case 2: {
									preserveSequence = false;//剩余的可继续匹配
									foundPartial = true;
									break;
								}
								default: {
								}
							}
						}
						break;
					}
					// Partial hit.
					case 2: {
						if (doPoly) { // Performance.
							switch (this.partialMatch(word, itsWordPartials[j], 0, itsWords[j])) {
								// A partial match is left over, but the
								// current word was completed.
								case 0: {
									foundPartial = true;
									break;
								}
								// A partial match is left over, but the
								// current word completes a partial match.
								case 1: {
									found = true;
									int k = 0;
									while (partialMatch(word, itsWordPartials[j], k + 1, itsWords[j]) == 1)
										k++;
									foundPartials = partialArray(itsWordPartials[j], k);
									break;
								}
								// A partial match is _still_ left over.
								case 2: {
									preserveSequence = false;//剩余的可继续匹配
									foundPartial = true;
									break;
								}
								default: {
								}
							}
						}
					}
				}
				// When no partial run continues, the word's partial queue is dropped; the dropped
				// words are reported as chaff only if chaff processing is on.
				if (preserveSequence) {
					Vector ps = itsWordPartials[j];
					if (ps != null) {
						if (itsProcessChaff) {
							for (int k = 0; k < ps.size(); k++) {
								BaseFISTindexerP p = (BaseFISTindexerP) ps.elementAt(k);
								if (p.word != null)
									this.chaff(p.word);
							}
						}
						ps.removeAllElements();
					}
				}
				if (foundPartial) {
					// One shared P object is created per call and may be added to several words'
					// partial vectors.
					if (partial == null)
						partial = makeP(itsIndexObject, word, workingPoly, prop_index);
					if (itsWordPartials[j] == null)
						itsWordPartials[j] = new Vector();
					itsWordPartials[j].addElement(partial); //将这个部分匹配添加到部分匹配集合
				}
				if (found) {
					if (itsMode == 1) {
						itsWordMatches[j] = true;
						break;
					}
				}
			}
			switch (itsMode) {
				case 1: {
					if (found) {
						if (foundPartials != null) {
							this.addPendingGroup(true);
							for (int j = 0; j < foundPartials.length; j++) {
								BaseFISTindexerP p = foundPartials[j];
								this.addPending(p.obj, p.word, p.poly, p.prop_index);
							}
						}
						this.addPending(itsIndexObject, word, workingPoly, prop_index);
						if (foundPartials != null)
							this.addPendingGroup(false);
						// A match completes only when every target word has been seen since the
						// last completion; the pending queue is then flushed and the flags are
						// cleared.
						boolean complete = true;
						for (int k = 0; k < itsWords.length; k++) {
							if (!itsWordMatches[k]) {
								complete = false;
								break;
							}
						}
						if (complete) {
							this.indexPending();
							this.dumpPending();
							for (int k = 0; k < itsWords.length; k++)
								itsWordMatches[k] = false;
						}
					}
					break;
				}
				case 2: {
					// Allocate the optional caches if needed.
					if (workingPoly != null && itsCachedPolys == null)
						itsCachedPolys = new int[itsCachedWords.length][];
					if (prop_index >= 0 && itsCachedPropIndexes == null) {
						itsCachedPropIndexes = new int[itsCachedWords.length];
						Arrays.fill(itsCachedPropIndexes, -1);
					}
					if (found) 
					{
						// The word should be added to the match; no history is
						// manipulated.
						itsCachedIndexObjects[itsWordIndex] = itsIndexObject;
						itsCachedWordPs[itsWordIndex] = foundPartials;
						itsCachedWords[itsWordIndex] = word;
						if (itsCachedPolys != null)
							itsCachedPolys[itsWordIndex] = workingPoly;
						if (itsCachedPropIndexes != null)
							itsCachedPropIndexes[itsWordIndex] = prop_index;
						itsCachedBreakIndexObjects[itsWordIndex] = null;
						itsWordIndex++;
						// Once the whole sequence is matched, each slot is indexed in order: its
						// partials, then the word, then its break. The slot is then cleared and
						// the history is restarted.
						if (itsWordIndex >= itsWords.length) {
							// We can immediately index the full result.
							this.beginIndexGroup();
							for (int k = 0; k < itsWordIndex; k++) {
								// Partials are indexed first.
								BaseFISTindexerP[] ps = itsCachedWordPs[k];
								if (ps != null) {
									for (int m = 0; m < ps.length; m++) {
										BaseFISTindexerP p = ps[m];
										if (p.prop_index >= 0)
											this.indexWord(p.obj, p.word, p.prop_index);
										else
											this.indexWord(p.obj, p.word, p.poly);
									}
								}
								// Then the matched word.
								int[] __poly = null;
								if (itsCachedPolys != null)
									__poly = itsCachedPolys[k];
								int __prop_index = -1;
								if (itsCachedPropIndexes != null)
									__prop_index = itsCachedPropIndexes[k];
								if (__prop_index >= 0)
									this.indexWord(itsCachedIndexObjects[k], itsCachedWords[k], __prop_index);
								else
									this.indexWord(itsCachedIndexObjects[k], itsCachedWords[k], __poly);
								// Then the trailing break, if any.
								if (itsCachedBreakIndexObjects[k] != null) {
									__poly = null;
									if (itsCachedBreakPolys != null)
										__poly = itsCachedBreakPolys[k];
									this.indexBreak(itsCachedBreakIndexObjects[k], itsCachedBreakTexts[k], __poly);
								}
								// Empty out the history node.
								itsCachedIndexObjects[k] = null;
								itsCachedWordPs[k] = null;
								itsCachedWords[k] = null;
								if (itsCachedPolys != null)
									itsCachedPolys[k] = null;
								if (itsCachedPropIndexes != null)
									itsCachedPropIndexes[k] = -1;
								itsCachedBreakIndexObjects[k] = null;
								itsCachedBreakTexts[k] = null;
								if (itsCachedBreakPolys != null)
									itsCachedBreakPolys[k] = null;
							}
							this.endIndexGroup();
							itsWordIndex = 0; // all previous words are matches.
						}
					} 
					else if (partial != null) 
					{
						// We cannot index this now; a better match could follow
						// and we must be as inclusive as possible.
					} 
					else {
						// The current cache is not a good match.
						// Slice away previous words to the point where the
						// current history ends with the current word again.
						// NOTE: THIS IS THE MOST INEFFICIENT BACKTRACKING
						// PROCEDURE THAT CAN BE WRITTEN AT THIS TIME; YOU CAN
						// DO BETTER USING PUSH DOWN AUTOMATA, FAILURE LINKS,
						// OR WEIGHTED WORD TREES.
						int kk;
						int nn = 0;
						found = false;
						// Backtracking: it looks for the smallest drop kk such that cached words
						// kk..itsWordIndex-1 still match the start of the target and the current
						// word matches the next target word.
						for (kk = 1; kk <= itsWordIndex; kk++) {
							found = true;
							// Check cache partials.
							for (nn = kk; nn < itsWordIndex; nn++) {
								// Each kept word is compared against the target word at its
								// new position.
								if (FISTindexUtils.wordsMatch(itsCachedWords[nn], itsWords[nn - kk], itsMatchWholeWords, itsMatchCase, itsNonspaceBreaks) != 1) {
									found = false;
									break;
								}
							}
							if (found) {
								// Check previous partial.
								if (FISTindexUtils.wordsMatch(word, itsWords[itsWordIndex - kk], itsMatchWholeWords, itsMatchCase, itsNonspaceBreaks) == 1) {
									// Set the new partial as the first element.
									break;
								} else {
									found = false;
								}
							}
						}
						// Shift down.
						int shift = 0;
						if (found) {
							// Number of cached words kept. For example, with itsWordIndex 3 and kk
							// 1, nn ends at 3 and two words are kept.
							shift = nn - kk; // Number of words to keep.
							if (itsProcessChaff)
								this.chaff2(kk);
							if (shift > 0) {
								// Slide down.
								System.arraycopy(itsCachedIndexObjects, kk, itsCachedIndexObjects, 0, shift);
								System.arraycopy(itsCachedWordPs, kk, itsCachedWordPs, 0, shift);
								System.arraycopy(itsCachedWords, kk, itsCachedWords, 0, shift);
								if (itsCachedPolys != null)
									System.arraycopy(itsCachedPolys, kk, itsCachedPolys, 0, shift);
								if (itsCachedPropIndexes != null)
									System.arraycopy(itsCachedPropIndexes, kk, itsCachedPropIndexes, 0, shift);
								System.arraycopy(itsCachedBreakIndexObjects, kk, itsCachedBreakIndexObjects, 0, shift);
								System.arraycopy(itsCachedBreakTexts, kk, itsCachedBreakTexts, 0, shift);
								if (itsCachedBreakPolys != null)
									System.arraycopy(itsCachedBreakPolys, kk, itsCachedBreakPolys, 0, shift);
							}
							// Store the current word after the kept history.
							itsCachedIndexObjects[shift] = itsIndexObject;
							itsCachedWordPs[shift] = foundPartials;
							itsCachedWords[shift] = word;
							if (itsCachedPolys != null)
								itsCachedPolys[shift] = workingPoly;
							if (itsCachedPropIndexes != null)
								itsCachedPropIndexes[shift] = prop_index;
							itsCachedBreakIndexObjects[shift] = null;
							// No need to null out breaks.
							shift++;
						} else {
							if (itsProcessChaff)
								this.chaff2(itsWordIndex);
							if (itsProcessChaff)
								this.chaff(word);
						}
						itsWordIndex = shift;
					}
					break;
				}
				default: {
					if (found) {
						if (foundPartials != null) {
							this.beginIndexGroup();
							for (int k = 0; k < foundPartials.length; k++) {
								BaseFISTindexerP p = foundPartials[k];
								if (p.prop_index >= 0)
									this.indexWord(p.obj, p.word, p.prop_index);
								else
									this.indexWord(p.obj, p.word, p.poly);
							}
						}
						if (prop_index >= 0)
							this.indexWord(itsIndexObject, word, prop_index);
						else
							this.indexWord(itsIndexObject, word, workingPoly);
						if (foundPartials != null)
							this.endIndexGroup();
					} else if (itsProcessChaff)
						this.chaff(word);
					}
			}
		}
	}
	
	private void dumpPartials() {
		if (itsWords != null) {
			for (int j = 0; j < itsWords.length; j++) 
			{
				if (itsWordPartials[j] != null) 
				{
					itsWordPartials[j].removeAllElements();
				}
			}
		}
	}
	
	public void indexStartLines() {
		itsLine = 0;
	}
	
	public void indexWord(String word, int[] poly) {
		this.sharedIndexWord(word, poly, -1, true);
	}
	
	public void indexBreak(String text, int[] poly) {
		// A break ends all partial multi-word runs for every target word.
		this.dumpPartials();
		switch (itsMode) {
			case 2: {
				// A break attaches to the last cached word, len = itsWordIndex - 1. With nothing
				// cached it can only be chaff.
				int len = itsWordIndex - 1;
				if (len >= 0) {
					itsCachedBreakIndexObjects[len] = itsIndexObject;
					itsCachedBreakTexts[len] = text;
					if (poly != null && itsCachedBreakPolys == null)
						itsCachedBreakPolys = new int[itsCachedBreakIndexObjects.length][];
					if (itsCachedBreakPolys != null)
						itsCachedBreakPolys[len] = makePolyCopy(poly);
				} else if (itsProcessChaff)
					this.chaff(text);
				break;
			}
			default:
			if (itsProcessChaff)
				this.chaff(text);
		}
	}
	
	public void indexNewLine() {
		// Lines are counted only after indexStartLines sets itsLine to 0; otherwise it stays at
		// -1.
		if (itsLine >= 0)
			itsLine++;
	}
	
	public void indexWord(String word, int prop_index) {
		this.sharedIndexWord(word, null, prop_index, false);
	}

	// //////////////////
	// Destructor. //
	// //////////////////
	protected void localDestroy() {
		itsWords = null;
		itsWordPartials = null;
		itsWordMatches = null;
		itsCachedIndexObjects = null;
		itsCachedWordPs = null;
		itsCachedWords = null;
		itsCachedPolys = null;
		itsCachedPropIndexes = null;
		itsCachedBreakIndexObjects = null;
		itsCachedBreakTexts = null;
		itsCachedBreakPolys = null;
		itsIndexObject = null;
		if (itsPendings != null) {
			itsPendings.removeAllElements();
			itsPendings = null;
		}
		super.localDestroy();
	}
}
