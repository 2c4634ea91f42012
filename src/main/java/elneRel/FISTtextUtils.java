package elneRel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//====================================
public class FISTtextUtils	{
//====================================

////////////////////////////////////////////////////////////////////////////
//
//		Vited text encoding and decoding
//
////////////////////////////////////////////////////////////////////////////

//	This class converts strings containing control sequences
//	(like line breaks and HTML-like style tags) into a Vector of
//	Integer objects plus String objects. The Integer Objects
//	are coded as follows:
	public static final int CR_CODE = 10;
	public static final int SOFTCR_CODE = 11; // decoded differently
	public static final int BOLDON_CODE = 20;
	public static final int BOLDOFF_CODE = 21;
	public static final int ITALICON_CODE = 22;
	public static final int ITALICOFF_CODE = 23;
	public static final int UNDERLINEON_CODE = 24;
	public static final int UNDERLINEOFF_CODE = 25;
	public static final int STRIKEOUTON_CODE = 26;
	public static final int STRIKEOUTOFF_CODE = 27;
	public static final int ATOM_START_CODE = 30;
	public static final int ATOM_END_CODE = 31;
	public static final int ACCENT_START_CODE = 40;
	public static final int ACCENT_END_CODE = 41;
	public static final int IMAGENAME_START_CODE = 50;
	public static final int IMAGENAME_END_CODE = 51;
	public static final int INSERTION_CODE = 100;
	public static final int SELECTIONON_CODE = 110;
	public static final int SELECTIONOFF_CODE = 111;
	public static final int SPACES_CODE = 1000; 
//	repeated spaces have to be preserved precisely, so the
//	number of additional spaces is stored on top of 1000,
//	thus 1000 = " ", 1002 = "   "
//
//	The Strings consist of pure printable text 
//
////////////////////////////////////////////////////////////////////////////

	public static Vector makeCodedVector (String [] tokens, int [] codes,
			String full)	{
		if (full == null)	{
			return (null); // no starter string
		}

 		int fullLen = full.length ();
	    int token = 0;

 		Vector coded = new Vector ();
		int [] tokenP = new int [tokens.length];

		int start = 0;
		while (start < fullLen)	{
		    // Every token is searched again from each new start, and the earliest match wins; on a
		    // tie the first listed token wins, so "\r\n" has to precede "\r" and "\n".
		    for (int t = 0; t < tokens.length; t++)	{ // find next token occurrence
		    	tokenP [t] = full.indexOf (tokens [t], start);
		    }
		    token = -1; // none found yet
		    for (int t = 0; t < tokens.length; t++)	{
		    	if (tokenP [t] < 0)	{
		    		continue; // have nothing
		    	}
		    	if (token < 0)	{
		    		token = t; // have first token position
		    	}
		    	else if (tokenP [t] < tokenP [token])	{
		    		token = t; // token occurs earlier than last found
		    	}
		    }
		    
		    if (token < 0)	{
		    	coded.addElement (full.substring (start));
		    	break; // sic! while() loop
		    }
		    
		    // Text before a token is added only when not empty, so neighbouring tokens never leave
		    // empty strings.
		    if (tokenP [token] > start)	{
	    		coded.addElement (full.substring (start, tokenP [token]));
	    	}
		    start = tokenP [token] + tokens [token].length ();
			int code = codes [token];
			// A space token takes in the spaces that follow it, so a run of n spaces becomes the
			// single code 1000 + n - 1.
			if (code == SPACES_CODE)	{
				while (start < fullLen)	{
					if (full.charAt (start) != ' ')	{
						break; // otherwise have more spaces
					}
					start++;
					code++;
				}
			}
		    coded.addElement (new Integer (code));
		}
		
		return (coded);
	}

	public static Vector makeVector (String full)	{
		
		// A pair like "\r\n" forms one break, so mixed line ends give one CR_CODE each.
		String [] tokens = {"\r\n", "\n\r", "\r", "\n", " "};
		int [] codes = {CR_CODE, CR_CODE, CR_CODE, CR_CODE, SPACES_CODE};
		
		return (makeCodedVector (tokens, codes, full));

	}
	
	public static Vector makeStyledVector (String full)	{

		String [] tokens = {
			"\r\n", "\n\r", "\r", "\n",
			"<B>", "</B>", "<I>", "</I>",	// bold, italic
			"<U>", "</U>", "<S>", "</S>",	// underline, strikeout
			"<ATOM>", "</ATOM>",			// start and end atom encoded explicitly
			"<ACCENT>", "</ACCENT>",		// start and end accent encoded explicitly
			"<INS/>", "<SEL>", "</SEL>",	// insertion, selection on and off
			" " };

		int [] codes = {
			CR_CODE, CR_CODE, CR_CODE, CR_CODE,
			BOLDON_CODE, BOLDOFF_CODE, ITALICON_CODE, ITALICOFF_CODE,
			UNDERLINEON_CODE, UNDERLINEOFF_CODE,
			STRIKEOUTON_CODE, STRIKEOUTOFF_CODE,
			ATOM_START_CODE, ATOM_END_CODE,
			ACCENT_START_CODE, ACCENT_END_CODE,
			INSERTION_CODE, SELECTIONON_CODE, SELECTIONOFF_CODE,
			SPACES_CODE };
		
			return (makeCodedVector (tokens, codes, full));
		
	}

	public static Vector makeHTMLVector (String full)	{

		String [] tokens = {
			"\r\n", "\n\r", "\r", "\n",
			"<BR>",
			"<B>", "</B>", "<I>", "</I>",	// bold, italic
			"<U>", "</U>", "<S>", "</S>",	// underline, strikeout
			"<IMG SRC=\"", "\">",
			" " };

		// In HTML input, raw line breaks count as spaces; only <BR> gives a line break.
		int [] codes = {
			SPACES_CODE, SPACES_CODE, SPACES_CODE, SPACES_CODE,
			CR_CODE,
			BOLDON_CODE, BOLDOFF_CODE, ITALICON_CODE, ITALICOFF_CODE,
			UNDERLINEON_CODE, UNDERLINEOFF_CODE,
			STRIKEOUTON_CODE, STRIKEOUTOFF_CODE,
			IMAGENAME_START_CODE, IMAGENAME_END_CODE,
			SPACES_CODE };
		
			return (makeCodedVector (tokens, codes, full));
		
	}
	
	public static String makeDecodedText (String [] tokens, int [] codes,
		Vector coded)	{

		if (coded == null)	{
			return (""); // turn into empty string (not null) for concat
		}

		String full = "";
		String token = null;

		for (int p = 0; p < coded.size (); p++)	{
			token = null;
			Object next = coded.elementAt (p);
			if (next instanceof String)	{
				token = (String) next;
			}
			else	if (next instanceof Integer)	{
				int code = ((Integer) next).intValue ();
				// Codes below SPACES_CODE are looked up in the code table, and the first match
				// wins; codes that aren't listed give no text.
				if (code < SPACES_CODE)	{
					for (int i = 0; i < codes.length; i++)	{
						if (code == codes [i])	{
							token = tokens [i];
							break;
						}
					}
				}
				else	{
					token = " "; // space codes start at SPACES_CODE
					// Restores the space count, e.g. code 1002 becomes three spaces.
					for (int sc = SPACES_CODE; sc < code; sc++)	{
						token += ' ';
					}
				}
			}
			
			if ( token != null)	{
				full += token;
		}
	}
		
		return (full);
		
	}
	
	//			the default system text, with no embedded complications
	public static String makeText (Vector coded)	{
	
		// Soft breaks come out as a single space, so decoding can't be reversed into a soft break.
		String [] tokens = {"\r\n", " ", " "};
		int [] codes = {CR_CODE, SOFTCR_CODE, SPACES_CODE};

		return (makeDecodedText (tokens, codes, coded));

	}
	
	//			the default styled vited text
	public static String makeStyledText (Vector coded)	{

		String [] tokens = {
			"\r\n", " ",
			"<B>", "</B>", "<I>", "</I>",	// bold, italic
			"<U>", "</U>", "<S>", "</S>",	// underline, strikeout
			"<ATOM>", "</ATOM>",
			"<ACCENT>", "</ACCENT>",
			"<INS/>", "<SEL>", "</SEL>",
			" " };

		int [] codes = {
			CR_CODE, SOFTCR_CODE,
			BOLDON_CODE, BOLDOFF_CODE, ITALICON_CODE, ITALICOFF_CODE,
			UNDERLINEON_CODE, UNDERLINEOFF_CODE,
			STRIKEOUTON_CODE, STRIKEOUTOFF_CODE,
			ATOM_START_CODE, ATOM_END_CODE,
			ACCENT_START_CODE, ACCENT_END_CODE,
			INSERTION_CODE, SELECTIONON_CODE, SELECTIONOFF_CODE,
			SPACES_CODE };
		
			return (makeDecodedText (tokens, codes, coded));

		}

	//			HTML encoding
	public static String makeHTMLText (Vector coded)	{

		String [] tokens = {
			"<BR>", " ",
			"<B>", "</B>", "<I>", "</I>",	// bold, italic
			"<U>", "</U>", "<S>", "</S>",	// underline, strikeout
			"<IMG SRC=\"", "\">",
			" " };

		int [] codes = {
			CR_CODE, SOFTCR_CODE,
			BOLDON_CODE, BOLDOFF_CODE, ITALICON_CODE, ITALICOFF_CODE,
			UNDERLINEON_CODE, UNDERLINEOFF_CODE,
			STRIKEOUTON_CODE, STRIKEOUTOFF_CODE,
			IMAGENAME_START_CODE, IMAGENAME_END_CODE,
			SPACES_CODE };
		
			return (makeDecodedText (tokens, codes, coded));

		}

//	translates to system text from a mixed CRs and <B> <I> <U> coded string
	public static String deStyle (String full)	{	
		
		// Only the styled vector is used here; style, atom, accent and selection codes give no
		// text, so they are stripped.
		Vector coded = makeStyledVector (full);

		if (coded == null)	{
			return (null); // no starter string
		}
		
		String system = null;
		String token = null;

		for (int p = 0; p < coded.size (); p++)	{
			token = null;
			Object next = coded.elementAt (p);
			if (next instanceof String)	{
				token = (String) next;
			}
			else	if (next instanceof Integer)	{
				int vinteger = ((Integer) next). intValue ();

				if (vinteger == CR_CODE || vinteger == SOFTCR_CODE)	{
					token = "\n"; // system hard break
				}
				else	if (vinteger >= SPACES_CODE)	{
					token = " ";
					for (int sc = SPACES_CODE; sc < vinteger; sc++)	{
						token += ' ';
				}
				}
				
			}
			
			if(token != null)	{
				// Returns null, not an empty string, when the input produces no text.
				if (system == null)	{
					system = token;
			}
				else	{
					system += token;
				}
			}
				
		}

		return (system);
		
	} 
	
	//	this is NOT totally reversible, image tags are lost
	public static String styleHTML (String full)	{	
		
		Vector coded = makeHTMLVector (full);

		if (coded == null)	{
			return (null); // no starter string
		}
		
		// Image codes have no token in the styled table, so image markers are lost while the file
		// name stays as text.
		return (makeStyledText (coded));
		
	} // end styleHTML ()
	
	//	////////////////////////////////////////
	//	
	//		clean-up the HTML-like control encoding
	//
	//////////////////////////////////////////

	//	Remove inconsistencies, repetitions, and such.
	//	Part of rationalization is a shift of
	//	selection markings, thus a pointer to the
	//	marks array is needed!
	public static void rationalize (Vector vited, int [] marks)	{

		if (vited == null)	{
			return;
		}
		
		int bold = 0;
		int italic = 0;
		int under = 0;
		int strike = 0;
		
		for (int pos = 0; pos < vited.size (); pos++)	{
			Object cur = vited.elementAt (pos);

			Object nxt = null;
			if (pos + 1 < vited.size ())	{
				nxt = vited.elementAt (pos + 1);
			}

			//	no rationalization if a selection point is within
			//	marks [] are 1 counted
			boolean marked = false; // no marked yet
			// Marks hold 1-based element positions; an element whose following boundary carries a
			// mark is never merged, so selection points keep their place.
			if (marks != null)	{
				for (int m = 0; m < marks.length; m++)	{
					if (marks [m] == pos + 1)	{
						marked = true;
						break;
					}
				}
			}

			if (cur instanceof String)	{
				//	concatenate adjacent Strings
				//	nothing to do if one is not a String
				if (nxt == null || !(nxt instanceof String) ||
					marked)	{
					continue; // no concatenation
				}
				vited.setElementAt (
					((String) cur) + ((String) nxt), pos);
				
				vited.removeElementAt (pos + 1); // collapsed
				// Every mark behind the removed element moves one slot left to stay on the same
				// content.
				if (marks != null)	{
					for (int m = 0; m < marks.length; m++)	{
						if (marks [m] > pos)	{
							marks [m]--;
						}
					}
				}
				// Stays on the merged element so a third adjacent string or space run is merged
				// too.
				pos--;
				continue;
			}
			
			if (!(cur instanceof Integer))	{
				//	unknown class or is null
				continue;
			}
			
			int code = ((Integer) cur).intValue ();
			if (code >= SPACES_CODE)	{
				//	concatenate adjacent SPACES_CODEs
				if (nxt == null ||
					!(nxt instanceof Integer) ||
					marked)	{
					continue; // don't break selection mark
				}
				int nextc = ((Integer) nxt).intValue ();
				if (nextc < SPACES_CODE)	{
					continue;
				}
				
				// Merging two space runs adds their extra counts plus one for the second base
				// space, e.g. 1001 (2 spaces) and 1000 (1 space) give 1002 (3 spaces).
				vited.setElementAt (new Integer (code + nextc - SPACES_CODE + 1), pos);
				vited.removeElementAt (pos + 1); // collapsed
				if (marks != null)	{
					for (int m = 0; m < marks.length; m++)	{
						if (marks [m] > pos)	{
							marks [m]--;
						}
					}
				}
				pos--;
				continue;
			}
			
				//	SOFTCR is replaced by a space, redundant style codes are dropped

			boolean needDel = false;

			switch (code)	{
				case (SOFTCR_CODE):
					vited.setElementAt (new Integer (SPACES_CODE), pos);
					// Revisiting the same position lets the new space code merge with a following
					// space run.
					pos--;
					continue; // then do new space code	

				// A nested on code, with the style already on, is dropped; the counter still
				// counts it so its matching off code is dropped as well.
				case (BOLDON_CODE):
					bold++;
					if (bold > 1)	{
						needDel = true;
					}
					break;
				// An off code is dropped if the style is still on after it (nested) or if no on
				// code preceded it.
				case (BOLDOFF_CODE):
					bold--;
					if (bold > 0)	{
						needDel = true;
					}
					else	if (bold < 0)	{
						needDel = true;
						bold = 0;
					}
					break;
	
				case (ITALICON_CODE):
					italic++;
					if (italic > 1)	{
						needDel = true;
					}
					break;
				case (ITALICOFF_CODE):
					italic--;
					if (italic > 0)	{
						needDel = true;
					}
					else	if (italic < 0)	{
						needDel = true;
						italic = 0;
					}
					break;
	
				case (UNDERLINEON_CODE):
					under++;
					if (under > 1)	{
						needDel = true;
					}
					break;
				case (UNDERLINEOFF_CODE):
					under--;
					if (under > 0)	{
						needDel = true;
					}
					else	if (under < 0)	{
						needDel = true;
						under = 0;
					}
					break;
	
				case (STRIKEOUTON_CODE):
					strike++;
					if (strike > 1)	{
						needDel = true;
					}
					break;
				case (STRIKEOUTOFF_CODE):
					strike--;
					if (strike > 0)	{
						needDel = true;
					}
					else	if (strike < 0)	{
						needDel = true;
						strike = 0;
					}
					break;
	
				default:
					break;
			} // end enclosing code switch

			if (needDel)	{
				vited.removeElementAt (pos);
				if (marks != null)	{
					for (int m = 0; m < marks.length; m++)	{
						if (marks [m] > pos)	{
							marks [m]--;
						}
					}
				}
				pos--; // compensate for removal of element
			}

		}

		return;
	
	} // end rationalize ()

	//	delete a part from a vited, restore proper leading style codes
	public static void delete (Vector vited, int start, int end)	{
		
		if (vited == null)	{
			return;
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start >= end)	{
			return; // nothing to do
		}
		
		int bold0 = 0;	// at starting point
		int italic0 = 0;
		int under0 = 0;
		int strike0 = 0;
		
		int bold1 = 0;	// at delete ending
		int italic1 = 0;
		int under1 = 0;
		int strike1 = 0;
		
		// Style nesting is counted twice: up to start (values ending in *0) and up to end (values
		// ending in *1).
		for (int p = 0; p < end; p++)	{
			if (p == start)	{
				bold0 = bold1;
				italic0 = italic1;
				under0 = under1;
				strike0 = strike1;
			}
			Object vobj = vited.elementAt (p);
			if (!(vobj instanceof Integer))	{
				continue; // not a status code
			}
			int vcode = ((Integer) vobj).intValue ();
			switch (vcode)	{
				case (BOLDON_CODE):
					bold1++;
					break;
				case (BOLDOFF_CODE):
					bold1--;
					break;
				case (ITALICON_CODE):
					italic1++;
					break;
				case (ITALICOFF_CODE):
					italic1--;
					break;
				case (UNDERLINEON_CODE):
					under1++;
					break;
				case (UNDERLINEOFF_CODE):
					under1--;
					break;
				case (STRIKEOUTON_CODE):
					strike1++;
					break;
				case (STRIKEOUTOFF_CODE):
					strike1--;
					break;
				default:	// punctuation, tags, non-style codes
					break;
			}
		}
		
		while (end > start)	{
			vited.removeElementAt (start);
			end--;
		}
			
			//	restore leading status
		while (bold0 != bold1)	{
			if (bold0 < bold1)	{
				vited.insertElementAt (new Integer (BOLDON_CODE), start);
				bold0++;
			}
			else	{
				vited.insertElementAt (new Integer (BOLDOFF_CODE), start);
				bold0--;
			}

		}
	
		while (italic0 != italic1)	{
			if (italic0 < italic1)	{
				vited.insertElementAt (new Integer (ITALICON_CODE), start);
				italic0++;
			}
			else	{
				vited.insertElementAt (new Integer (ITALICOFF_CODE), start);
				italic0--;
			}

		}
	
		while (under0 != under1)	{
			if (under0 < under1)	{
				vited.insertElementAt (new Integer (UNDERLINEON_CODE), start);
				under0++;
			}
			else	{
				vited.insertElementAt (new Integer (UNDERLINEOFF_CODE), start);
				under0--;
			}

		}
	
		while (strike0 != strike1)	{
			if (strike0 < strike1)	{
				vited.insertElementAt (new Integer (STRIKEOUTON_CODE), start);
				strike0++;
			}
			else	{
				vited.insertElementAt (new Integer (STRIKEOUTOFF_CODE), start);
				strike0--;
			}

		}
	
	}

	//	delete a character to the left of the cursor and return the new cursor
	public static int delete (Vector vited, int cursor)	{
		
		if (vited == null)	{
			return (-1);
		}
		// A cursor past the end is only moved back; nothing is deleted.
		if (cursor > vited.size ())	{
			return (cursor - 1);
		}
		
		//	style codes left of the cursor are skipped
		for (int pos = cursor; pos > 0; pos--)	{
			Object left = vited.elementAt (pos - 1);
			if (left instanceof String)	{
				String lstring = (String) left;
				int lengthS = lstring.length ();
				// A one-character string is removed as a whole so no empty strings stay in the
				// vector.
				if (lengthS <= 1)	{
					vited.removeElementAt (--pos);
				}
				else	{
					vited.setElementAt (lstring.substring (0, lengthS - 1), pos - 1);
				}
			return (pos);
			}
		
			if (!(left instanceof Integer))	{
				continue; // garbage object
			}
			int vinteger = ((Integer) left).intValue ();
			// A run of several spaces loses one space by lowering its code; a single space
			// (SPACES_CODE) is removed.
			if (vinteger > SPACES_CODE)	{
				vinteger--;
				vited.setElementAt (new Integer (vinteger), pos - 1);
				return (pos);
			}
			
			if (vinteger == SPACES_CODE || vinteger == CR_CODE)	{
				vited.removeElementAt (--pos);
				return (pos);
			}
			
			// Deleting at an atom or accent end removes the whole atom back to its matching start,
			// counting nested pairs of the same kind.
			int markA = atomStartCode (vinteger);
			if (markA > 0)	{
				int level = 1;
				for (int p = pos - 2; p >= 0; p--)	{
					Object vip = vited.elementAt (p);
					if (!(vip instanceof Integer))	{
						continue; // not of interest
					}
					int viti = ((Integer) vip).intValue ();
					if (viti == markA)	{
						level--;
						if (level <= 0)	{
							// Removes the elements from p up to the end code just left of the
							// cursor, and the new cursor is p.
							while (--pos >= p)	{
								vited.removeElementAt (p);
							}
							return (p);
						}
					}
					else	if (viti == vinteger)	{
						level++;
					}
				}
			}
		} // end for ()

		// Reached when only other style codes or non-code objects lie left of the cursor.
		return (cursor); // nothing deleted
		
	}
	
	//	trim style codes off both ends of a range
	public static int [] workRange (Vector vited, int start, int end)	{
		
		if (vited == null)	{
			return (null); // dumb input
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start < 0)	{
			start = 0;
		}
		
		//	from left to right
		while (start < end)	{
			Object obj = vited.elementAt (start);
			if (!(obj instanceof Integer))	{
				break;
			}
			int vint = ((Integer) obj).intValue ();
			// Space runs count as content and stop the trimming, while every code below
			// SPACES_CODE is trimmed.
			if (vint >= SPACES_CODE)	{
				break;
			}
			start++;
		}
			
		//	from right to left
		while (end > start)	{
			Object obj = vited.elementAt (end - 1);
			if (!(obj instanceof Integer))	{
				break;
			}
			int vint = ((Integer) obj).intValue ();
			if (vint >= SPACES_CODE)	{
				break;
			}
			end--;
		}
			
		if (start <= end)	{
			int [] ends = new int [2];
			ends [0] = start;
			ends [1] = end;
			return (ends);
		}
			
		// Never reached, as trimming never moves start past end; an all-code range gives start
		// equal to end.
		return (null);
		
	}
	
	//	test if everything between start and end is bold
	public static boolean allBold (Vector vited, int start, int end)	{

		if (vited == null)	{
			return (false); // dumb input
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start > end)	{
			return (false); // dumb input 
		}

		int balance = 0;
		
		//	left to right
		for (int p = 0; p < end; p++)	{
			// Style state is checked before each element in the range, so a code inside the range
			// can end the test.
			if (p >= start)	{	// we are past initial test
				if (balance <= 0)	{	// all positive?
					return (false);
				}
			}
			
			Object obj = vited.elementAt (p);
			if (obj instanceof Integer)	{	// could be other token,
												//	aside bold
				int codeI = ((Integer) obj).intValue ();
				switch (codeI)	{
					case (BOLDON_CODE):
						balance++;
						break;
					case (BOLDOFF_CODE):
						balance--;
						break;
				}
			}
			
		}

		// An empty range (start equal to end) is true only if the style is on at that point.
		if (balance > 0)	{	// "last" value in and out
			return (true);
		}
		
		return (false);
		
	}
	
	public static boolean allItalic (Vector vited, int start, int end)	{

		if (vited == null)	{
			return (false); // dumb input
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start > end)	{
			return (false); // dumb input 
		}

		int balance = 0;
		
		//	left to right
		for (int p = 0; p < end; p++)	{
			if (p >= start)	{	// we are past initial test
				if (balance <= 0)	{	// all positive?
					return (false);
				}
			}
			
			Object obj = vited.elementAt (p);
			if (obj instanceof Integer)	{	// could be other token,
												//	aside italic
				int codeI = ((Integer) obj).intValue ();
				switch (codeI)	{
					case (ITALICON_CODE):
						balance++;
						break;
					case (ITALICOFF_CODE):
						balance--;
						break;
				}
			}
			
		}

		if (balance > 0)	{	// "last" value in and out
			return (true);
		}
		
		return (false);
		
	}
	
	public static boolean allUnderline (Vector vited, int start, int end)	{

		if (vited == null)	{
			return (false); // dumb input
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start > end)	{
			return (false); // dumb input 
		}

		int balance = 0;
		
		//	left to right
		for (int p = 0; p < end; p++)	{
			if (p >= start)	{	// we are past initial test
				if (balance <= 0)	{	// all positive?
					return (false);
				}
			}
			
			Object obj = vited.elementAt (p);
			if (obj instanceof Integer)	{	// could be other token,
												//	aside underline
				int codeI = ((Integer) obj).intValue ();
				switch (codeI)	{
					case (UNDERLINEON_CODE):
						balance++;
						break;
					case (UNDERLINEOFF_CODE):
						balance--;
						break;
				}
			}
			
		}

		if (balance > 0)	{	// "last" value in and out
			return (true);
		}
		
		return (false);
		
	}
	
	public static boolean allStrikeout (Vector vited, int start, int end)	{

		if (vited == null)	{
			return (false); // dumb input
		}
		if (end > vited.size ())	{
			end = vited.size ();
		}
		if (start > end)	{
			return (false); // dumb input 
		}

		int balance = 0;
		
		//	left to right
		for (int p = 0; p < end; p++)	{
			if (p >= start)	{	// we are past initial test
				if (balance <= 0)	{	// all positive?
					return (false);
				}
			}
			
			Object obj = vited.elementAt (p);
			if (obj instanceof Integer)	{	// could be other token,
												//	aside strikeout
				int codeI = ((Integer) obj).intValue ();
				switch (codeI)	{
					case (STRIKEOUTON_CODE):
						balance++;
						break;
					case (STRIKEOUTOFF_CODE):
						balance--;
						break;
				}
			}
			
		}

		if (balance > 0)	{	// "last" value in and out
			return (true);
		}
		
		return (false);
		
	}
	
	//	more atomising and accenting things
	public static boolean isAtomStart (int token)	{
		switch (token)	{
			case ATOM_START_CODE:
			case ACCENT_START_CODE:
				return (true);
			default:
				return (false);
		}
	}
	
	public static boolean isAtomEnd (int token)	{
		switch (token)	{
			case ATOM_END_CODE:
			case ACCENT_END_CODE:
				return (true);
			default:
				return (false);
		}
	}
	
	public static int atomEndCode (int start)	{
		switch (start)	{
			case ATOM_START_CODE:
				return (ATOM_END_CODE);
			case ACCENT_START_CODE:
				return (ACCENT_END_CODE);
			default:
				return (0); // fall through nothing
		}
	}
	
	public static int atomStartCode (int end)	{
		switch (end)	{
			case ATOM_END_CODE:
				return (ATOM_START_CODE);
			case ACCENT_END_CODE:
				return (ACCENT_START_CODE);
			default:
				return (0); // fall through nothing
		}
	}

	public static int [] getAtomic (Vector vited, int start, int end)	{
		
		if (vited == null)	{
			return (null);
		}
		
		int startA = -1;
		
		int startAtom = 0;
		int leftAtom = 0;

		int startAccent = 0;
		int leftAccent = 0;
		
		// Scans left from start; the leftmost unclosed start code found wins, and its nesting
		// depth seeds the rightward count.
		for (int p = start - 1; p >= 0; p--)	{
			Object obj = vited.elementAt (p);
			if (obj instanceof Integer)	{
				int vint = ((Integer) obj).intValue ();
				switch (vint)	{
					case (ATOM_START_CODE):
						leftAtom++;
						if (leftAtom > startAtom)	{
							startA = p;
							startAtom = leftAtom;
						}
						break;
					case (ATOM_END_CODE):
						leftAtom--;
						break;
					
					case (ACCENT_START_CODE):
						leftAccent++;
						if (leftAccent > startAccent)	{
							startA = p;
							startAccent = leftAccent;
						}
						break;
					case (ACCENT_END_CODE):
						leftAccent--;
						break;
				}
			}
			
		}
		
		if (startA < 0)	{
			return (null); // not in an atom
		}

		//	Right counting for closing is ended when we are not in
		//	an atom that was started from left of cursor, or at the end
		while ((startAtom > 0 || startAccent > 0) && start < vited.size ())	{
			Object obj = vited.elementAt (start++);
			if (obj instanceof Integer)	{
				int vint = ((Integer) obj).intValue ();
				switch (vint)	{
					case (ATOM_START_CODE):
						startAtom++;
						break;
					case (ATOM_END_CODE):
						startAtom--;
						break;
					case (ACCENT_START_CODE):
						startAccent++;
						break;
					case (ACCENT_END_CODE):
						startAccent--;
						break;
				}
			}
		}
		
		int [] ends = new int [2];
		ends [0] = startA;
		ends [1] = start;
	
		return (ends);
		
	}
	
	
	//	get the marker points that form the word around start
	public static int [] getWord (Vector vited, int start, int end)	{
		
		if (vited == null)	{
			return (null); // dumb
		}
		
		// The end argument is ignored, as both bounds are searched outward from start.
		end = start; // both ends are searched from start
		
		while (start > 0)	{	// move to left
			Object obj = vited.elementAt (start - 1);
			if (obj instanceof Integer)	{
				int vint = ((Integer) obj).intValue ();
				// Only line breaks and space runs end a word; style codes and strings belong to
				// it.
				if (vint == CR_CODE || vint == SOFTCR_CODE||
					vint >= SPACES_CODE)	{
						break;
				}
			}
			start--;
		}
		
		while (end < vited.size ())	{	// to vited end
			Object obj = vited.elementAt (end);
			if (obj instanceof Integer)	{
				int vint = ((Integer) obj).intValue ();
				if (vint == CR_CODE || vint == SOFTCR_CODE||
					vint >= SPACES_CODE)	{
						break;
				}
			}
			end++;
		}
		
		if (end > start)	{
			int [] ends = new int [2];
			ends [0] = start;
			ends [1] = end;
			return (ends);
		}
		
		// Returns null when start sits between two separators.
		return (null);
		
	}
	
////////////////////////////////////////////////////////////////////////////
//
//	Decoding
//
////////////////////////////////////////////////////////////////////////////

	public static String [] decode (int [] scrap)	{

		if (scrap == null)	{
			return (null); // no input
		}

		Vector pile = new Vector ();		// where all the decoded Strings go
	
		int p = 0;		// next scrap entry to process
		int in = 0;		// current content int
		int avail = -1;	// highest unread bit in 'in'
		
		boolean u16 = false;

			//	16 bit mode is flagged by a 0xFFFF prefix
		if (p < scrap.length && (scrap [p] & 0xFFFF0000) == 0xFFFF0000)	{
			u16 = true;
			in = scrap [p++];
			avail = 15;	// first flag at bit 15
		}
			
		StringBuffer buff = null;		// decoded String under composition
		
		while (true)	{
	
			if (avail < 0)	{
				if (p >= scrap.length)	{
					break;
				}
				in = scrap [p++];
				// In 16-bit mode every int is a plain 32-bit bit stream; otherwise reading starts
				// at bit 24 so four bytes are taken per int, most significant first.
				avail = (u16 ? 31 : 24);
			}
			if (buff == null)	{
				buff = new StringBuffer ();
			}
			
			char utf8 = 0;
			if (u16)	{
				int nPlanes = (in >>> avail) & 1;	// flag bit set?
				avail--;
				// nPlanes is the flag bit, so the loop runs once for a clear flag (one byte) and
				// twice for a set flag (two bytes, most significant first).
				while (nPlanes-- >= 0)	{	// most significant plane
											//	first
					int oBIn = 0;		// new bits from the still incoming char
					for (int bC = 0; bC < 8; bC++)	{
						// A byte may straddle two ints; if the input runs out mid-byte, the bits
						// read so far are used as they stand.
						if (avail < 0)	{
							if (p >= scrap.length)	{
								break;
							}
							in = scrap [p++];
							avail = 31;
						}
						oBIn <<= 1;
						oBIn |= ((in >>> avail) & 1);
						avail--;
					}

					utf8 <<= 8;
					// Each byte has its bit groups reordered and the middle three bits inverted
					// before use; a char of 0 ends the current string rather than being appended.
					utf8 |= (char)
						(((oBIn << 2) & 0xC0) |
						((oBIn >>> 2) & 0x30) |
						((7-((oBIn >>> 1) & 7)) << 1) |
						(oBIn & 1));
				}
			}
			else	{
				//	four bytes per int, most significant first
				int oBIn = (in >>> avail) & 0xFF;
				avail -= 8;
				utf8 = (char)
					(((oBIn << 2) & 0xC0) |
					((oBIn >>> 2) & 0x30) |
					((7-((oBIn >>> 1) & 7)) << 1) |
					(oBIn & 1));
			}

			// A zero char separates strings, so consecutive zeros yield empty strings in the
			// result.
			if (utf8 == 0)	{
				pile.addElement (new String (buff));
				buff = null;
			}
			else	{
				buff.append (utf8);
			}
		}

		if (buff != null)	{
			pile.addElement (new String (buff));
		}

		String [] back = null;

		int piles;
		if ((piles = pile.size ()) > 0)	{

			back = new String [piles];
			pile.copyInto (back);
			pile.removeAllElements ();
			
		}
		
		// Returns null rather than an empty array when nothing was decoded.
		return (back);

	}

////////////////////////////////////////////////////////////////////////////
//
//	String handling
//
////////////////////////////////////////////////////////////////////////////

	public static boolean isEmpty (String str)	{
		return (str == null || str.length () <= 0);
	}
	
	public static boolean equal (String one, String two)	{
		if (one == null)	{
			if (two == null)	{
				return (true);
			}
			return (false);
		}
		if (two == null)	{
			return (false);
		}
		return (one.equals (two));
	}

	//	remove and clean \\t\n\r
	//	the method is mainly to robustly fix passed-in parameters
	public static String deSlash (String inStr)	{

		if (inStr == null)	{
			return (inStr);
		}
		//	replace any disturbing backslash sequence
	
		StringBuffer newStr = null;
		int p; // extended scope to compensate any incomplete sequence
	
		for (p = 0; p < inStr.length (); )	{
			int sS = inStr.indexOf ('\\', p);
			if (sS < 0)	{
				break;
			}
		
			char ctrl = 0;
			// A trailing backslash with no next character leaves ctrl at 0, so it is kept as it
			// is.
			int next = sS + 1; // behind the sequence
			if (next < inStr.length ())	{
				ctrl = inStr.charAt (next);
				next++;
			}

			String content = null;
			switch (ctrl)	{
				case ('\\'):
					content = "\\";
					break;
				case ('t'):
					content = "\t";
					break;
				case ('n'):
					content = "\n";
					break;
				case ('r'):
					content = "\r";
					break;
			}

			if (content != null)	{
				if (newStr == null)	{
					newStr = new StringBuffer ();
					newStr.append (inStr.substring (0, sS));
				}
				else	{
					newStr.append (inStr.substring (p, sS));
				}
				newStr.append (content);
				p = next;
			}
			else	if (newStr != null)	{
				// Unknown sequences are copied unchanged, backslash included.
				newStr.append (inStr.substring (p, next));
				p = next;
			}
			else	{
				p = next; // continue the search behind the sequence
			}
	
		} // end for ()
	
		if (newStr != null)	{
			if (p < inStr.length ())	{
				newStr.append (inStr.substring (p));
			}
			return (new String (newStr));
		}

		return (inStr); // nothing found;
		
	}

	//	remove and clean & sequences
	//	the method is mainly to robustly fix passed-in parameters
	public static String deAmpersand (String inStr)	{

		if (inStr == null)	{
			return (inStr);
		}
		//	replace any disturbing & sequence
	
		StringBuffer newStr = null;
		int p;
	
		for (p = 0; p < inStr.length (); )	{
			int sS = inStr.indexOf ('&', p);
			if (sS < 0)	{
				break;
			}

			int sE = inStr.indexOf (';', sS + 1);
			if (sE < 0)	{
				break;
			}
		
			// Only "&amp;" is replaced; other entities stay; an & without a later semicolon ends
			// the scan.
			String code = inStr.substring (sS + 1, sE);

			String content = null;
			if (code.equals ("amp"))	{
				content = "&";
			}

			if (content != null)	{
				if (newStr == null)	{
					newStr = new StringBuffer ();
					newStr.append (inStr.substring (0, sS));
				}
				else	{
					newStr.append (inStr.substring (p, sS));
				}
				newStr.append (content);
				p = sE + 1; // skip past the ;
			}
			else	if (newStr != null)	{
				newStr.append (inStr.substring (p, sE + 1));
				p = sE + 1; // skip past the ;
			}
			else	{
				p = sE + 1; // skip past the ;, for search continuation
			}
	
		} // end for ()
	
		if (newStr != null)	{
			if (p < inStr.length ())	{
				newStr.append (inStr.substring (p));
			}
			return (new String (newStr));
		}

		return (inStr); // nothing found;
		
	}

	public static String trimEnd (String str)	{
		
		if (str != null)	{
			int p;
			for (p = str.length (); p > 0; p--)	{
				if (str.charAt (p - 1) != ' ')	{
					break;
				}
			}
			if (p < str.length ())	{
				return (str.substring (0, p));
			}
		}
		
		return (str);
		
	}
	
	/**
	 * Pads with leading zeros up to digits; longer numbers are not cut.
	 */
	private static String numDig (int num, int digits)	{

		String nString = "" + num;
		digits -= nString.length ();
		while (digits-- > 0)	{
			nString = "0" + nString;
		}
		return (nString);
		
	}
	public static String comma (int val)	{

		String signed = "";

		if (val < 0)	{
			val = -val;
			signed = "-";
		}

		// Groups thousands by recursion, e.g. 1234567 gives "1,234,567"; inner groups are padded
		// to three digits by numDig.
		return (	signed +
					(val >= 1000 ?
						comma (val / 1000) + "," + numDig (val % 1000, 3) :
						"" + val));

	}

	//	Substitute entry keys (with surrounding %%s) by values of a Hashtable.
	//	Keys found but missing in the Hashtable are dealt with according to
	//	altProc: if it is null, the characters are left as found, otherwise
	//	the altProc answer is used. If altProc is an empty string, the affected
	//    key notation is suppressed.
	public static String substitute (String template, Hashtable dict,
		String altProc)	{

		if (template == null || dict == null)	{
			return (template);
		}

		int tCursor = 0;	// current index into template
		StringBuffer subst = null;

		while (tCursor < template.length ())	{
	
			int keyB = template.indexOf ("%%", tCursor);
			if (keyB < 0)	{
				break;
			}
			int keyE = template.indexOf ("%%", keyB + 2);
			if (keyE < 0)	{
				break;
			}

			String key = template.substring (keyB + 2, keyE);
			String repl = null;

			// Keys are compared exactly by string equality, so lookups are case-sensitive.
			Enumeration keys = dict.keys ();
			while (keys.hasMoreElements ())	{
				String testKey = (String) keys.nextElement ();
				if (key.equals (testKey))	{	// exact case and all
					repl = (String) dict.get (testKey);
					break;
				}
			}

			if (repl == null)	{	// nothing was found
				repl = altProc;
			}

			if (repl != null)	{
				if (subst == null)	{
					subst = new StringBuffer ();
					subst.append (template.substring (0, keyB));
				}
				else	{
					subst.append (template.substring (tCursor, keyB));
				}
				subst.append (repl);
				// The search continues after the closing %%, so replacement text is never scanned
				// again.
				tCursor = keyE + 2;
			}
			else 	if (subst != null)	{
				subst.append (template.substring (tCursor, keyE + 2));
				tCursor = keyE + 2;
			}
			else	{
				// An unknown key is left as it is, and its closing %% is not reused as the opening
				// of the next key.
				tCursor = keyE + 2;
			}

		} // end while ()
	
		if (subst != null)	{
			if (tCursor < template.length ())	{
				subst.append (template.substring (tCursor));
			}
			return (new String (subst));
		}
	
		return (template);

	} // end substitute ()

}
