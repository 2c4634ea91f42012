/*
 * A PostScript tokenizer and interpreter that the other readers extend. The constructor fills
 * systemdict, userdict and the font directory through populateDicts, stacks them on the dictionary
 * stack and starts the graphics-state stack with one model. setInput wraps a ByteFISTreader as the
 * input and pushes it as the first file. readPs then pulls tokens from the top file through
 * nextToken: values are pushed on the operand stack, operators are performed, and "{" builds an
 * executable array through readProc. Pushed files are read to their end and popped, and the
 * offsets callers see are raw input positions less itsOffsetBase.
 */
package elneRel.ps;

import elneRel.BaseFIST;
import elneRel.ByteFISTreader;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.ps.ops.*;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PostScript tokenizer and interpreter the PDF, font, cmap and function readers build on:
 * operand, dictionary, file and graphics-state stacks, the typed getters and the resources.
 */
public class BaseFISTpsReader extends BaseFIST implements FISTpsReader
{
	/**
	 * Tokens are compared with this object by identity, so no value read from the input can be
	 * taken for the end of a file.
	 */
	private static final Object EOF = new Object();

	/**
	 * The operand stack; its top is the last element, so pop, peek and push all work at the end.
	 */
	private Vector itsStack = new Vector();
	/**
	 * Searched from the last element down by lookupDict; the bottom three entries are the system,
	 * font and user dictionaries, which popDictStack never removes.
	 */
	private Vector itsDictStack = new Vector();
	/**
	 * Files being read; every read and unread goes to the last one, and readPs pops a pushed file
	 * when it reaches its end.
	 */
	private Vector itsFiles = new Vector();
	/**
	 * Graphics states; getModel is the last one, and popModel always leaves at least one.
	 */
	private Vector itsModels = new Vector();
	private Hashtable itsSystemDict = new Hashtable();
	private Hashtable itsUserDict = new Hashtable();
	private Hashtable itsFontDict = new Hashtable();
	/**
	 * Maps each resource category name to a dictionary of key to instance; both levels use the
	 * toString text of the category and key.
	 */
	private Hashtable itsCategories = new Hashtable();
	private Hashtable itsInternalDict = null;
	/**
	 * Caches one name operator per name text, so every token of a name is the same object.
	 */
	private Hashtable itsNameOps = new Hashtable();
	private Hashtable itsFlags = new Hashtable();
	private Hashtable itsCurrent = new Hashtable();
	private BaseFISTpsReaderInput itsInput = null;
	/**
	 * Subtracted from raw input positions to give file offsets; resetFileOffset sets it and
	 * setInput puts it back to 0.
	 */
	private int itsOffsetBase = 0;
	/**
	 * The file offset that triggers processWatch, or -1 while no watch is set.
	 */
	private int itsWatch = -1;
	/**
	 * Set by exitReadPs and cleared and restored by readPs, so only the readPs running at that
	 * moment stops.
	 */
	private boolean itsExitRead = false;
	private boolean itsExit = false;
	/**
	 * How many loops are running; setExit only marks an exit while this is above 0.
	 */
	private int itsLoops = 0;
	private FISTprogress itsProgress = null;
	private FISTpsGraphics itsOutput = null;

	public BaseFISTpsReader()
	{
		// The second argument receives the user dictionary and the third the font directory. Since
		// this is called from the constructor, an override in a subclass runs before that
		// subclass's own field initializers.
		populateDicts(itsSystemDict, itsUserDict, itsFontDict, itsCategories);
		// lookupDict searches from the last element, so userdict is searched first, then the font
		// directory, then systemdict, and a user definition hides an operator of the same name.
		itsDictStack.addElement(itsSystemDict);
		itsDictStack.addElement(itsFontDict);
		itsDictStack.addElement(itsUserDict);
		// One model is there from the start, so getModel does not return null until dumpModel or
		// localDestroy.
		initModel();
	}

	//----------------------------------------------------------------------------------------------
	// set up

	/**
	 * Fills the operator dictionary; the subclasses add their own operators after calling this.
	 */
	protected void populateDicts(Hashtable operators, Hashtable keywords, Hashtable procsets, Hashtable categories)
	{
		// A single mark instance is registered under "[", "<<" and "mark".
		FISTpsOp mark = new BaseFISTpsReaderMarkOp();
		operators.put("[", mark);
		operators.put("<<", mark);
		operators.put("mark", mark);
		operators.put("]", new BaseFISTpsReaderEndArrayOp());
		operators.put(">>", new BaseFISTpsReaderEndDictOp());
		operators.put("bind", new BaseFISTpsReaderBindOp());
		operators.put("cleartomark", new BaseFISTpsReaderCleartomarkOp());
		operators.put("counttomark", new BaseFISTpsReaderCounttomarkOp());
		operators.put("definefont", new BaseFISTpsReaderDefinefontOp());
		operators.put("defineresource", new BaseFISTpsReaderDefineresourceOp());
		operators.put("findfont", new BaseFISTpsReaderFindfontOp());
		operators.put("findresource", new BaseFISTpsReaderFindresourceOp());
		operators.put("makefont", new BaseFISTpsReaderMakefontOp());
		operators.put("scalefont", new BaseFISTpsReaderScalefontOp());
		operators.put("setfont", new BaseFISTpsReaderSetfontOp());
		operators.put("setuserparams", new BaseFISTpsReaderSetuserparamsOp());
		operators.put("vmstatus", new BaseFISTpsReaderVmstatusOp());
		operators.put("resourcestatus", new BaseFISTpsReaderResourcestatusOp());
		FISTpsOp noop = new BaseFISTpsReaderNoopOp();
		operators.put("readonly", noop);
		operators.put("noaccess", noop);
		operators.put("executeonly", noop);
		// setpacking is handled by the same class as pop.
		operators.put("setpacking", new pop_op());
		// systemdict holds itself and the other two dictionaries by name; since it contains
		// itself, any code that walks its values recursively needs to stop at dictionaries it has
		// already seen.
		operators.put("systemdict", operators);
		operators.put("userdict", keywords);
		operators.put("FontDirectory", procsets);

		operators.put("abs", new abs_op());
		operators.put("add", new add_op());
		operators.put("aload", new aload_op());
		operators.put("anchorsearch", new anchorsearch_op());
		operators.put("and", new and_op());
		operators.put("array", new array_op());
		operators.put("astore", new astore_op());
		operators.put("atan", new atan_op());
		operators.put("begin", new begin_op());
		operators.put("ceiling", new ceiling_op());
		operators.put("clear", new clear_op());
		operators.put("cleardictstack", new cleardictstack_op());
		operators.put("closefile", new closefile_op());
		operators.put("copy", new copy_op());
		operators.put("count", new count_op());
		operators.put("countdictstack", new countdictstack_op());
		operators.put("currentdict", new currentdict_op());
		operators.put("currentfile", new currentfile_op());
		operators.put("currentglobal", new currentglobal_op());
		operators.put("currentmatrix", new currentmatrix_op());
		operators.put("currentpoint", new currentpoint_op());
		operators.put("curveto", new curveto_op());
		operators.put("cvi", new cvi_op());
		operators.put("cvn", new cvn_op());
		operators.put("cvr", new cvr_op());
		operators.put("cvs", new cvs_op());
		operators.put("cvx", new cvx_op());
		operators.put("def", new def_op());
		operators.put("dict", new dict_op());
		operators.put("dictstack", new dictstack_op());
		operators.put("div", new div_op());
		operators.put("dtransform", new dtransform_op());
		operators.put("dup", new dup_op());
		operators.put("eexec", new eexec_op());
		operators.put("end", new end_op());
		operators.put("eq", new eq_op());
		operators.put("=", new equal_op());
		operators.put("==", new equal_op());
		operators.put("exch", new exch_op());
		operators.put("exec", new exec_op());
		operators.put("exit", new exit_op());
		operators.put("filter", new filter_op());
		operators.put("floor", new floor_op());
		operators.put("flush", new flush_op());
		operators.put("for", new for_op());
		operators.put("forall", new forall_op());
		operators.put("ge", new ge_op());
		operators.put("get", new get_op());
		operators.put("getinterval", new getinterval_op());
		operators.put("grestore", new grestore_op());
		operators.put("gsave", new gsave_op());
		operators.put("gt", new gt_op());
		operators.put("idiv", new idiv_op());
		operators.put("idtransform", new idtransform_op());
		operators.put("if", new if_op());
		operators.put("ifelse", new ifelse_op());
		operators.put("index", new index_op());
		operators.put("internaldict", new internaldict_op());
		operators.put("itransform", new itransform_op());
		operators.put("known", new known_op());
		operators.put("le", new le_op());
		operators.put("length", new length_op());
		operators.put("lineto", new lineto_op());
		operators.put("load", new load_op());
		operators.put("loop", new loop_op());
		operators.put("lt", new lt_op());
		operators.put("maxlength", new maxlength_op());
		operators.put("moveto", new moveto_op());
		operators.put("mul", new mul_op());
		operators.put("ne", new ne_op());
		operators.put("neg", new neg_op());
		operators.put("newpath", new newpath_op());
		operators.put("not", new not_op());
		operators.put("or", new or_op());
		operators.put("pop", new pop_op());
		operators.put("print", new print_op());
		operators.put("put", new put_op());
		operators.put("putinterval", new putinterval_op());
		operators.put("quit", new quit_op());
		operators.put("readhexstring", new readhexstring_op());
		operators.put("readstring", new readstring_op());
		operators.put("repeat", new repeat_op());
		operators.put("restore", new restore_op());
		operators.put("roll", new roll_op());
		operators.put("round", new round_op());
		operators.put("save", new save_op());
		operators.put("setglobal", new setglobal_op());
		operators.put("stopped", new stopped_op());
		operators.put("string", new string_op());
		operators.put("sub", new sub_op());
		operators.put("transform", new transform_op());
		operators.put("type", new type_op());
		operators.put("undef", new undef_op());
		operators.put("where", new where_op());
		operators.put("xcheck", new xcheck_op());
		operators.put("xor", new xor_op());
	}

	protected void setInput(ByteFISTreader reader)
	{
		// Every file, including any pushed by the previous input, is popped before the new input
		// is set.
		while (itsFiles.size() > 0)
			popFile();
		if (reader != null)
		{
			if (itsInput != null)
				itsInput.drop();
			// The new input becomes the first file at raw position 0, and the offset base is reset
			// to 0. With a null reader, the files are cleared and the old input dropped, but no
			// new file is pushed.
			itsInput = new BaseFISTpsReaderInput(this, reader);
			itsOffsetBase = 0;
			itsFiles.addElement(new BaseFISTpsReaderFile(itsInput, 0));
		}
		else if (itsInput != null)
			itsInput.drop();
	}

	protected void setProgress(FISTprogress progress)
	{
		itsProgress = progress;
	}

	protected FISTprogress getProgress()
	{
		return itsProgress;
	}

	//----------------------------------------------------------------------------------------------
	// scanning of the input

	/**
	 * Reads the rest of the input so it can be scanned; false when there is no input.
	 */
	protected boolean preScan()
	{
		if (itsInput == null)
			return false;
		// The whole input is read into memory so the backward search in getScanEOF and the
		// repositioning in pushScanFile can work.
		itsInput.readAll();
		return itsInput.length() > 0;
	}

	/**
	 * Offset of the last occurrence of key in the input, or -1.
	 */
	protected int getScanEOF(String key)
	{
		if (itsInput == null)
			return -1;
		// The search starts at the last position where the key fits and moves back, so the last
		// occurrence is found. For example, with a 100-byte input, the key "%%EOF" (n = 5) is
		// tried from raw position 95 down; a match at 90 with base 10 gives 80. An empty key
		// matches at once and gives the input length less the base.
		int n = key.length();
		for (int i = itsInput.length() - n; i >= 0; i--)
		{
			int j = 0;
			while (j < n && itsInput.byteAt(i + j) == key.charAt(j))
				j++;
			if (j == n)
				return i - itsOffsetBase;
		}
		return -1;
	}

	/**
	 * Pushes a file that reads the input again from the file offset.
	 */
	protected boolean pushScanFile(int offset)
	{
		if (!preScan())
			return false;
		// The caller's file offset is turned back into a raw position; a position outside the
		// input gives false and pushes nothing.
		int pos = offset + itsOffsetBase;
		if (pos < 0 || pos >= itsInput.length())
			return false;
		itsFiles.addElement(new BaseFISTpsReaderFile(itsInput.newReader(pos), pos));
		return true;
	}

	/**
	 * Makes the current position of the current file count as file offset pos.
	 */
	protected void resetFileOffset(int pos)
	{
		BaseFISTpsReaderFile f = topFile();
		// From now on the current raw position counts as pos. For example, a top file at raw 250
		// with pos 0 sets the base to 250, so raw 260 is later reported as offset 10.
		if (f != null)
			itsOffsetBase = f.itsOffset - pos;
	}

	protected void addWatch(int end)
	{
		itsWatch = end;
	}

	void inputWatch(int length)
	{
		// length is a raw input length; the watch fires the first time it reaches the watched
		// offset plus the base. For example, with a watch of 500 and a base of 100, it fires at
		// length 600.
		if (itsWatch >= 0 && length - itsOffsetBase >= itsWatch)
		{
			int end = itsWatch;
			// The watch is cleared before processWatch runs, so processWatch can call addWatch to
			// set the next one.
			itsWatch = -1;
			processWatch(end);
		}
	}

	/**
	 * Called once the input reaches the offset given to addWatch.
	 */
	protected void processWatch(int end)
	{
	}

	protected void processComment(String comment, int ch)
	{
	}

	protected void exitReadPs()
	{
		// Also stops exec, so a running procedure ends together with the readPs loop.
		itsExitRead = true;
	}

	//----------------------------------------------------------------------------------------------
	// tokenizer

	private BaseFISTpsReaderFile topFile()
	{
		if (itsFiles.size() == 0)
			return null;
		return (BaseFISTpsReaderFile)itsFiles.lastElement();
	}

	protected int readC()
	{
		return readStreamByte();
	}

	private static boolean isDelimiter(int c)
	{
		// Whitespace is checked separately by FISTpsUtils.isWhitespace; these are the characters
		// that end a regular token.
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{'
			|| c == '}' || c == '/' || c == '%';
	}

	private String readRegular(int c)
	{
		// c is the first byte, already read by the caller. If it is a delimiter, whitespace or the
		// end, the result is an empty string and c is handed back.
		StringBuffer sb = new StringBuffer();
		while (c >= 0 && !FISTpsUtils.isWhitespace(c) && !isDelimiter(c))
		{
			sb.append((char)c);
			c = readStreamByte();
		}
		// the ending byte is handed back, so a following stream or line starts after it
		if (c >= 0)
			unreadStreamByte(c);
		return new String(sb);
	}

	private StringBuffer readLiteralString()
	{
		StringBuffer sb = new StringBuffer();
		// The opening "(" is already read. Balanced inner parentheses are kept in the text, and
		// only the ")" that brings depth to 0 ends the string; an escaped paren goes through the
		// backslash branch and does not change depth. At the end of the file, the text read so far
		// is returned.
		int depth = 1;
		for (int c = readStreamByte(); c >= 0; c = readStreamByte())
		{
			if (c == '(')
				depth++;
			else if (c == ')')
			{
				if (--depth == 0)
					break;
			}
			else if (c == '\\')
			{
				c = readStreamByte();
				switch (c)
				{
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				// A backslash before CR, LF or CR LF continues the line and adds nothing to the
				// string.
				case '\r':
					c = readStreamByte();
					if (c != '\n')
						unreadStreamByte(c);
					continue;
				case '\n':
					continue;
				default:
					// Takes up to three octal digits, masked to a byte. For example, \101 gives
					// 65, and \7 followed by x gives 7 with x handed back. Any other escaped
					// character, such as a backslash or a paren, is added as itself.
					if (c >= '0' && c <= '7')
					{
						int v = c - '0';
						for (int i = 0; i < 2; i++)
						{
							int d = readStreamByte();
							if (d >= '0' && d <= '7')
								v = v * 8 + (d - '0');
							else
							{
								unreadStreamByte(d);
								break;
							}
						}
						c = v & 0xff;
					}
				}
				if (c < 0)
					break;
			}
			sb.append((char)c);
		}
		return sb;
	}

	private StringBuffer readHexString()
	{
		StringBuffer sb = new StringBuffer();
		int hi = -1;
		for (int c = readStreamByte(); c >= 0 && c != '>'; c = readStreamByte())
		{
			// Bytes for which hexNybble gives a negative value, such as whitespace, are skipped,
			// and digits pair into bytes.
			int v = FISTpsUtils.hexNybble(c);
			if (v < 0)
				continue;
			if (hi < 0)
				hi = v;
			else
			{
				sb.append((char)((hi << 4) | v));
				hi = -1;
			}
		}
		// An odd last digit is padded with 0, so <414> gives 0x41 then 0x40.
		if (hi >= 0)
			sb.append((char)(hi << 4));
		return sb;
	}

	private static Object parseNumber(String s)
	{
		// Gives an Integer, a Double, or null when the text is not a number and should be treated
		// as a name.
		int n = s.length();
		if (n == 0)
			return null;
		char c0 = s.charAt(0);
		if (!(c0 >= '0' && c0 <= '9') && c0 != '-' && c0 != '+' && c0 != '.')
			return null;
		try
		{
			int radix = s.indexOf('#');
			// Radix form base#digits: "16#FF" gives 255. The digits are parsed as a long and cast
			// to int, so "16#FFFFFFFF" gives -1, while bad digits or a bad base fall through to
			// the catch, which gives null at the '#'.
			if (radix > 0)
				return Integer.valueOf((int)Long.parseLong(s.substring(radix + 1), Integer.parseInt(s.substring(0, radix))));
			boolean real = false;
			for (int i = 0; i < n; i++)
			{
				char c = s.charAt(i);
				if (c == '.' || c == 'e' || c == 'E')
					real = true;
			}
			if (!real)
			{
				// A leading + is removed before parsing. An integer outside int range is kept as a
				// Double.
				long l = Long.parseLong(c0 == '+' ? s.substring(1) : s);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return Integer.valueOf((int)l);
				return Double.valueOf(l);
			}
			return Double.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			// PDF writers sometimes emit numbers such as "--1" or "1.2.3"
			int end = 0;
			boolean dot = false;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < n; i++)
			{
				char c = s.charAt(i);
				if (c >= '0' && c <= '9')
					sb.append(c);
				else if (c == '.' && !dot)
				{
					dot = true;
					sb.append(c);
				}
				else if (c == '-' && sb.length() == 0)
					end = end == 0 ? 1 : end;
				else if (c == '+')
					;
				else
					return null;
			}
			// Text with no digits, such as "-" or ".", is not a number.
			if (sb.length() == 0 || sb.toString().equals("."))
				return null;
			double d = Double.parseDouble(sb.toString());
			return Double.valueOf(end != 0 ? -d : d);
		}
	}

	/**
	 * Reads the next token: a value, a name operator (BaseFISTpsReaderNameOp), the string "{" or
	 * "}", or EOF at the end of the current file.
	 */
	private Object nextToken()
	{
		while (true)
		{
			// Whitespace and comments are skipped until a token or the end of the current file;
			// this never steps into another file, which is left to readPs.
			int c = readStreamByte();
			if (c < 0)
				return EOF;
			if (FISTpsUtils.isWhitespace(c))
				continue;
			switch (c)
			{
			case '%':
			{
				StringBuffer sb = new StringBuffer();
				sb.append('%');
				int d;
				// The byte that ends the comment (CR, LF or -1) is consumed and passed to
				// processComment, not handed back.
				for (d = readStreamByte(); d >= 0 && d != '\n' && d != '\r'; d = readStreamByte())
					sb.append((char)d);
				processComment(new String(sb), d);
				continue;
			}
			case '(':
				return new BaseFISTpsReaderValue(readLiteralString());
			case '<':
			{
				int d = readStreamByte();
				if (d == '<')
					return nameOp("<<");
				unreadStreamByte(d);
				return new BaseFISTpsReaderValue(readHexString());
			}
			case '>':
			{
				int d = readStreamByte();
				if (d == '>')
					return nameOp(">>");
				unreadStreamByte(d);
				continue;
			}
			// A stray ")" or a lone ">" is skipped rather than treated as an error.
			case ')':
				continue;
			case '[':
				return nameOp("[");
			case ']':
				return nameOp("]");
			case '{':
				// Braces come back as plain strings; every other token is a BaseFISTpsReaderValue,
				// a name operator or EOF, so these cannot be confused with them.
				return "{";
			case '}':
				return "}";
			case '/':
			{
				int d = readStreamByte();
				if (d == '/')
				{
					// An immediate name //x is replaced by its current value at scan time, or by
					// the name itself when nothing defines it.
					String name = readRegular(readStreamByte());
					Object v = lookup(name);
					return v != null ? new BaseFISTpsReaderValue(v) : new BaseFISTpsReaderValue(name);
				}
				// A literal name is a String value, while string literals are StringBuffer, which
				// is how getName and getString tell them apart. A "/" followed by a delimiter
				// gives the empty name.
				return new BaseFISTpsReaderValue(readRegular(d));
			}
			default:
			{
				String s = readRegular(c);
				// Numbers are tried before true, false and null, and anything left is an
				// executable name.
				Object num = parseNumber(s);
				if (num != null)
					return new BaseFISTpsReaderValue(num);
				if (s.equals("true"))
					return new BaseFISTpsReaderValue(Boolean.TRUE);
				if (s.equals("false"))
					return new BaseFISTpsReaderValue(Boolean.FALSE);
				if (s.equals("null"))
					return new BaseFISTpsReaderValue(null);
				return nameOp(s);
			}
			}
		}
	}

	private BaseFISTpsReaderNameOp nameOp(String name)
	{
		// Reuses the cached operator so one name always yields the same object.
		BaseFISTpsReaderNameOp op = (BaseFISTpsReaderNameOp)itsNameOps.get(name);
		if (op == null)
		{
			op = new BaseFISTpsReaderNameOp(name);
			itsNameOps.put(name, op);
		}
		return op;
	}

	/**
	 * Reads a procedure body up to the matching brace; the "{" is already read.
	 */
	private FISTpsArray readProc()
	{
		Vector v = new Vector();
		while (true)
		{
			Object tok = nextToken();
			// Reaching the end of the file closes the procedure as if "}" had been read.
			if (tok == EOF || "}".equals(tok))
				break;
			// Nested braces recurse, so "{ 1 { 2 } }" gives a two-element array whose second
			// element is itself an executable array.
			if ("{".equals(tok))
				v.addElement(readProc());
			else if (tok instanceof BaseFISTpsReaderValue)
				v.addElement(((BaseFISTpsReaderValue)tok).itsValue);
			else
				v.addElement(tok);
		}
		BaseFISTpsReaderArray a = new BaseFISTpsReaderArray(v.size());
		for (int i = 0; i < v.size(); i++)
			a.set(i, v.elementAt(i));
		// Marked executable so that perform runs it instead of pushing it.
		a.setExec(true);
		return a;
	}

	protected void readPs()
	{
		readPs(-1);
	}

	/**
	 * Interprets the current file to its end (files pushed meanwhile are read to their end too),
	 * or until exitReadPs. A byte ch already read is put back first.
	 */
	protected void readPs(int ch)
	{
		// A byte the caller has already read is given back, so it starts the first token.
		if (ch >= 0)
			unreadStreamByte(ch);
		// The exit flag is saved and cleared here and restored at the end, so an exitReadPs inside
		// a nested readPs stops only that call.
		boolean exitRead = itsExitRead;
		itsExitRead = false;
		// depth is the file count on entry. Files pushed meanwhile are popped at their end and
		// reading goes on in the file below. When the entry file ends, the loop stops but leaves
		// that file on the stack, and if an operator pops it, the loop stops at once. With no
		// file, nothing is read.
		int depth = itsFiles.size();
		while (!itsExitRead && depth > 0 && itsFiles.size() >= depth)
		{
			Object tok = nextToken();
			if (tok == EOF)
			{
				if (itsFiles.size() > depth)
				{
					popFile();
					continue;
				}
				break;
			}
			if ("{".equals(tok))
				push(readProc());
			else if ("}".equals(tok))
				continue;
			else if (tok instanceof BaseFISTpsReaderValue)
				push(((BaseFISTpsReaderValue)tok).itsValue);
			else
				((FISTpsOp)tok).perform(this);
		}
		itsExitRead = exitRead;
	}

	//----------------------------------------------------------------------------------------------
	// model

	protected FISTpsImaging newModel()
	{
		return new FISTpsImaging();
	}

	protected FISTpsImaging newModel(FISTpsImaging model)
	{
		// pushModel builds the new top state from the current one through this; subclasses can
		// override both forms to use their own model type.
		return new FISTpsImaging(model);
	}

	protected void initModel()
	{
		itsModels.removeAllElements();
		itsModels.addElement(newModel());
	}

	protected void dumpModel()
	{
		// Afterwards getModel gives null until pushModel or initModel adds a fresh model.
		itsModels.removeAllElements();
	}

	public FISTpsImaging getModel()
	{
		if (itsModels.size() == 0)
			return null;
		return (FISTpsImaging)itsModels.lastElement();
	}

	public void pushModel()
	{
		FISTpsImaging model = getModel();
		// The new top is made from the current model; with an empty stack, it starts fresh.
		itsModels.addElement(model != null ? newModel(model) : newModel());
	}

	public void popModel()
	{
		// The bottom model is never removed, so extra pops are ignored.
		if (itsModels.size() > 1)
			itsModels.removeElementAt(itsModels.size() - 1);
	}

	public FISTpsGraphics getOutput()
	{
		return itsOutput;
	}

	protected void setOutput(FISTpsGraphics output)
	{
		itsOutput = output;
	}

	//----------------------------------------------------------------------------------------------
	// values

	/**
	 * Follows indirect references; the base reader has none.
	 */
	protected Object resolve(Object obj)
	{
		// Every getResolved and typed getter passes values through this, so a subclass that
		// follows references here makes all of them follow references.
		return obj;
	}

	public FISTpsArray newArray(int size)
	{
		return new BaseFISTpsReaderArray(size);
	}

	public FISTpsArray newArray(FISTpsArray src, int start, int length)
	{
		return new BaseFISTpsReaderArray(src, start, length);
	}

	public Object get(Hashtable dict, Object key)
	{
		if (dict == null || key == null)
			return null;
		return dict.get(key);
	}

	public void put(Hashtable dict, Object key, Object val)
	{
		if (dict == null || key == null)
			return;
		// A literal-string key is stored under its text, so (Name) and /Name end up as the same
		// key.
		if (key instanceof StringBuffer)
			key = key.toString();
		// Putting null removes the key, since a Hashtable cannot hold null.
		if (val == null)
			dict.remove(key);
		else
			dict.put(key, val);
	}

	public Object getResolved(Hashtable dict, Object key)
	{
		return resolve(get(dict, key));
	}

	public boolean getBool(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		// False both for a missing key and for a value that is not a Boolean.
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	public int getInt(Hashtable dict, Object key)
	{
		return getInt(dict, key, -1);
	}

	public int getInt(Hashtable dict, Object key, int def)
	{
		Object o = getResolved(dict, key);
		// Any Number is truncated by intValue, so 2.9 gives 2; anything else gives def, which is
		// -1 in the two-argument form.
		if (o instanceof Number)
			return ((Number)o).intValue();
		return def;
	}

	public double getDouble(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		if (o instanceof Number)
			return ((Number)o).doubleValue();
		// A missing or non-numeric value gives 0.0, which cannot be told apart from a stored 0.
		return 0.0;
	}

	public StringBuffer getString(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		return o instanceof StringBuffer ? (StringBuffer)o : null;
	}

	public String getName(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		return o instanceof String ? (String)o : null;
	}

	public Hashtable getDict(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		return o instanceof Hashtable ? (Hashtable)o : null;
	}

	public FISTpsArray getArray(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		return o instanceof FISTpsArray ? (FISTpsArray)o : null;
	}

	public boolean[] getBoolArray(Hashtable dict, Object key)
	{
		FISTpsArray a = getArray(dict, key);
		if (a == null)
			return null;
		boolean[] r = new boolean[a.length()];
		for (int i = 0; i < r.length; i++)
		{
			Object o = resolve(a.get(i));
			r[i] = o instanceof Boolean && ((Boolean)o).booleanValue();
		}
		return r;
	}

	public int[] getIntArray(Hashtable dict, Object key)
	{
		return toIntArray(getResolved(dict, key));
	}

	public double[] getDoubleArray(Hashtable dict, Object key)
	{
		return toDoubleArray(getResolved(dict, key));
	}

	public String[] getNameArray(Hashtable dict, Object key)
	{
		Object o = getResolved(dict, key);
		// A single name is returned as a one-element array; array elements that are not names
		// become null entries.
		if (o instanceof String)
			return new String[] {(String)o};
		if (!(o instanceof FISTpsArray))
			return null;
		FISTpsArray a = (FISTpsArray)o;
		String[] r = new String[a.length()];
		for (int i = 0; i < r.length; i++)
		{
			Object e = resolve(a.get(i));
			r[i] = e instanceof String ? (String)e : null;
		}
		return r;
	}

	private int[] toIntArray(Object o)
	{
		if (!(o instanceof FISTpsArray))
			return null;
		FISTpsArray a = (FISTpsArray)o;
		int[] r = new int[a.length()];
		for (int i = 0; i < r.length; i++)
		{
			Object e = resolve(a.get(i));
			// Elements are resolved first, and non-numbers become 0 so that the array keeps its
			// length.
			r[i] = e instanceof Number ? ((Number)e).intValue() : 0;
		}
		return r;
	}

	private double[] toDoubleArray(Object o)
	{
		if (!(o instanceof FISTpsArray))
			return null;
		FISTpsArray a = (FISTpsArray)o;
		double[] r = new double[a.length()];
		for (int i = 0; i < r.length; i++)
		{
			Object e = resolve(a.get(i));
			r[i] = e instanceof Number ? ((Number)e).doubleValue() : 0.0;
		}
		return r;
	}

	public Object get(FISTpsArray array, int index)
	{
		if (array == null)
			return null;
		return array.get(index);
	}

	public Object getResolved(FISTpsArray array, int index)
	{
		return resolve(get(array, index));
	}

	public int getInt(FISTpsArray array, int index)
	{
		Object o = getResolved(array, index);
		// Gives -1 for a missing or non-numeric element, while popInt and peekInt give 0.
		return o instanceof Number ? ((Number)o).intValue() : -1;
	}

	public String getName(FISTpsArray array, int index)
	{
		Object o = getResolved(array, index);
		return o instanceof String ? (String)o : null;
	}

	public Hashtable getDict(FISTpsArray array, int index)
	{
		Object o = getResolved(array, index);
		return o instanceof Hashtable ? (Hashtable)o : null;
	}

	//----------------------------------------------------------------------------------------------
	// operand stack

	public int getDepth()
	{
		return itsStack.size();
	}

	public Object pop()
	{
		int n = itsStack.size();
		// An empty stack gives null, so the typed pops below give their defaults instead of
		// failing.
		if (n == 0)
			return null;
		Object o = itsStack.elementAt(n - 1);
		itsStack.removeElementAt(n - 1);
		return o;
	}

	public boolean popBool()
	{
		// The item is removed even when its type does not match, so an operator always consumes
		// its operand.
		Object o = pop();
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	public int popInt()
	{
		Object o = pop();
		return o instanceof Number ? ((Number)o).intValue() : 0;
	}

	public double popDouble()
	{
		Object o = pop();
		return o instanceof Number ? ((Number)o).doubleValue() : 0.0;
	}

	public StringBuffer popString()
	{
		Object o = pop();
		return o instanceof StringBuffer ? (StringBuffer)o : null;
	}

	public String popName()
	{
		Object o = pop();
		return o instanceof String ? (String)o : null;
	}

	public Hashtable popDict()
	{
		Object o = pop();
		return o instanceof Hashtable ? (Hashtable)o : null;
	}

	public FISTpsArray popArray()
	{
		Object o = pop();
		return o instanceof FISTpsArray ? (FISTpsArray)o : null;
	}

	public int[] popIntArray()
	{
		return toIntArray(pop());
	}

	public double[] popDoubleArray()
	{
		return toDoubleArray(pop());
	}

	public String[] popNameArray()
	{
		Object o = pop();
		// Unlike getNameArray, elements are not resolved, and a bare name gives null after it has
		// been popped.
		if (!(o instanceof FISTpsArray))
			return null;
		FISTpsArray a = (FISTpsArray)o;
		String[] r = new String[a.length()];
		for (int i = 0; i < r.length; i++)
		{
			Object e = a.get(i);
			r[i] = e instanceof String ? (String)e : null;
		}
		return r;
	}

	public void push(boolean val)
	{
		itsStack.addElement(Boolean.valueOf(val));
	}

	public void push(int val)
	{
		itsStack.addElement(Integer.valueOf(val));
	}

	public void push(double val)
	{
		itsStack.addElement(Double.valueOf(val));
	}

	public void push(double[] val)
	{
		// Wrapped as a new array of Double that is not marked executable, so perform pushes it
		// rather than running it.
		BaseFISTpsReaderArray a = new BaseFISTpsReaderArray(val.length);
		for (int i = 0; i < val.length; i++)
			a.set(i, Double.valueOf(val[i]));
		itsStack.addElement(a);
	}

	public void push(Object val)
	{
		itsStack.addElement(val);
	}

	public Object peek(int offset)
	{
		// Offset 0 is the top; a negative offset or one below the bottom gives null.
		int i = itsStack.size() - 1 - offset;
		if (i < 0 || offset < 0)
			return null;
		return itsStack.elementAt(i);
	}

	public boolean peekBool(int offset)
	{
		Object o = peek(offset);
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	public int peekInt(int offset)
	{
		Object o = peek(offset);
		return o instanceof Number ? ((Number)o).intValue() : 0;
	}

	public double peekDouble(int offset)
	{
		Object o = peek(offset);
		return o instanceof Number ? ((Number)o).doubleValue() : 0.0;
	}

	//----------------------------------------------------------------------------------------------
	// dictionary stack

	public int getDictStackDepth()
	{
		return itsDictStack.size();
	}

	public Hashtable popDictStack()
	{
		// systemdict, the font directory and userdict stay
		if (itsDictStack.size() <= 3)
			return null;
		Hashtable d = (Hashtable)itsDictStack.lastElement();
		itsDictStack.removeElementAt(itsDictStack.size() - 1);
		return d;
	}

	public void pushDictStack(Hashtable dict)
	{
		itsDictStack.addElement(dict);
	}

	public Hashtable peekDictStack(int offset)
	{
		int i = itsDictStack.size() - 1 - offset;
		if (i < 0 || offset < 0)
			return null;
		return (Hashtable)itsDictStack.elementAt(i);
	}

	public Hashtable getCurrentDict()
	{
		// Assumes a non-empty stack, which popDictStack guarantees; after localDestroy,
		// lastElement throws.
		return (Hashtable)itsDictStack.lastElement();
	}

	public Hashtable lookupDict(Object key)
	{
		// A literal-string key is turned into its text so it finds a name definition. The search
		// goes from the top of the stack down, and the dictionary holding the key is returned.
		if (key instanceof StringBuffer)
			key = key.toString();
		if (key == null)
			return null;
		for (int i = itsDictStack.size() - 1; i >= 0; i--)
		{
			Hashtable d = (Hashtable)itsDictStack.elementAt(i);
			if (d.containsKey(key))
				return d;
		}
		return null;
	}

	public Object lookup(Object key)
	{
		Hashtable d = lookupDict(key);
		if (d == null)
			return null;
		if (key instanceof StringBuffer)
			key = key.toString();
		return d.get(key);
	}

	//----------------------------------------------------------------------------------------------
	// files

	public ByteFISTreader popFile()
	{
		BaseFISTpsReaderFile f = topFile();
		if (f == null)
			return null;
		itsFiles.removeElementAt(itsFiles.size() - 1);
		// Returns the reader of the file that was removed, or null when no file was left.
		return f.itsFile;
	}

	public void pushFile(ByteFISTreader f)
	{
		// A pushed file starts at offset 0, but getCurrentFileOffset still subtracts itsOffsetBase
		// from its position.
		itsFiles.addElement(new BaseFISTpsReaderFile(f, 0));
	}

	public ByteFISTreader getCurrentFile()
	{
		BaseFISTpsReaderFile f = topFile();
		return f != null ? f.itsFile : null;
	}

	public int getCurrentFileOffset()
	{
		BaseFISTpsReaderFile f = topFile();
		return f != null ? f.itsOffset - itsOffsetBase : -1;
	}

	public void filePivot()
	{
	}

	public int readStreamByte()
	{
		BaseFISTpsReaderFile f = topFile();
		// Reads only the top file and gives -1 at its end or when there is no file; moving on to
		// the file below is left to readPs.
		return f != null ? f.read() : -1;
	}

	public void unreadStreamByte(int ch)
	{
		BaseFISTpsReaderFile f = topFile();
		// Negative values are ignored, so a caller can hand back an end-of-file result without
		// checking for it.
		if (f != null && ch >= 0)
			f.unread(ch);
	}

	/**
	 * The text is read again as the next token.
	 */
	public void pendToken(StringBuffer sb)
	{
		// Bytes are handed back last to first so they are read in order: "abc" is unread as c, b,
		// a and read again as a, b, c.
		for (int i = sb.length() - 1; i >= 0; i--)
			unreadStreamByte(sb.charAt(i));
	}

	//----------------------------------------------------------------------------------------------
	// execution

	public void setFlag(String name, boolean flag)
	{
		itsFlags.put(name, Boolean.valueOf(flag));
	}

	public boolean getFlag(String name)
	{
		Object o = itsFlags.get(name);
		// A flag that was never set reads as false.
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	public void setCurrent(String name, Object obj)
	{
		// Setting null removes the entry, so getCurrent then gives null.
		if (obj == null)
			itsCurrent.remove(name);
		else
			itsCurrent.put(name, obj);
	}

	public Object getCurrent(String name)
	{
		return itsCurrent.get(name);
	}

	public Object takeCurrent(String name)
	{
		return itsCurrent.remove(name);
	}

	/**
	 * Objects that operators finish (a cmap, ...) are handed here; the base reader keeps them
	 * alive with the reader.
	 */
	public void register(Object obj)
	{
		manage(obj);
	}

	public void loopBegin()
	{
		itsLoops++;
	}

	public void loopEnd()
	{
		// Clears any pending exit, so an exit raised inside the loop's body does not reach the
		// code after the loop.
		if (itsLoops > 0)
			itsLoops--;
		itsExit = false;
	}

	public void setExit()
	{
		// An exit outside any loop is ignored rather than left pending.
		if (itsLoops > 0)
			itsExit = true;
	}

	public boolean takeExit()
	{
		boolean exit = itsExit;
		itsExit = false;
		return exit;
	}

	public void exec(FISTpsArray exec)
	{
		int n = exec.length();
		// Stops early when setExit or exitReadPs is raised, so an exit unwinds nested bodies until
		// the loop that owns it clears the flag. Elements that are not operators are pushed,
		// including nested executable arrays, which are therefore pushed rather than run.
		for (int i = 0; i < n && !itsExit && !itsExitRead; i++)
		{
			Object o = exec.get(i);
			if (o instanceof FISTpsOp)
				((FISTpsOp)o).perform(this);
			else
				push(o);
		}
	}

	public void perform(Object item)
	{
		// Unlike exec, an executable array passed here is run; any other value is pushed.
		if (item instanceof FISTpsOp)
			((FISTpsOp)item).perform(this);
		else if (item instanceof FISTpsArray && ((FISTpsArray)item).getExec())
			exec((FISTpsArray)item);
		else
			push(item);
	}

	/**
	 * True for a name that may be skipped when it is not defined.
	 */
	public boolean noOp(String name)
	{
		return false;
	}

	public void process(ByteFISTreader in)
	{
		if (in == null)
			return;
		pushFile(in);
		// depth counts the file just pushed; afterwards that file and any left above it are
		// popped, so the caller's files are as they were.
		int depth = itsFiles.size();
		readPs();
		while (itsFiles.size() >= depth)
			popFile();
	}

	//----------------------------------------------------------------------------------------------
	// resources and fonts

	public void defineResource(Object category, Object key, Object instance)
	{
		// Category and key are compared by their text, so a name and a string with the same
		// characters are the same key; a null for either one or for the instance is ignored.
		if (category == null || key == null || instance == null)
			return;
		Hashtable cat = (Hashtable)itsCategories.get(category.toString());
		if (cat == null)
		{
			cat = new Hashtable();
			itsCategories.put(category.toString(), cat);
		}
		cat.put(key.toString(), instance);
	}

	public void undefineResource(Object category, Object key)
	{
		if (category == null || key == null)
			return;
		Hashtable cat = (Hashtable)itsCategories.get(category.toString());
		if (cat != null)
			cat.remove(key.toString());
	}

	public Object findResource(Object category, Object key)
	{
		if (category == null || key == null)
			return null;
		// Fonts are looked up in the font directory filled by registerFont, not in the categories
		// table.
		if ("Font".equals(category.toString()))
			return findFont(key);
		Hashtable cat = (Hashtable)itsCategories.get(category.toString());
		return cat != null ? cat.get(key.toString()) : null;
	}

	public Hashtable findAllResources(Object category)
	{
		if (category == null)
			return null;
		return (Hashtable)itsCategories.get(category.toString());
	}

	public FISTpsFilter makeFilter(String name)
	{
		if ("ASCIIHexDecode".equals(name))
			return new ASCIIHexDecodeFISTpsFilter();
		if ("ASCII85Decode".equals(name))
			return new ASCII85DecodeFISTpsFilter();
		if ("RunLengthDecode".equals(name))
			return new RunLengthDecodeFISTpsFilter();
		// Only these three filter names are built here; any other name gives null.
		return null;
	}

	public void registerFont(Object key, Hashtable fontDict)
	{
		if (key != null && fontDict != null)
			itsFontDict.put(key.toString(), fontDict);
	}

	public Hashtable findFont(Object key)
	{
		if (key == null)
			return null;
		return (Hashtable)itsFontDict.get(key.toString());
	}

	public Hashtable getInternalDict()
	{
		// Created on first use, and the same dictionary is returned afterwards.
		if (itsInternalDict == null)
			itsInternalDict = new Hashtable();
		return itsInternalDict;
	}

	/**
	 * The reader keeps FIST objects that operators make until it is destroyed.
	 */
	public void manage(Object item)
	{
		// Only FISTobj items are referenced; anything else is ignored.
		if (item instanceof FISTobj)
			ref((FISTobj)item);
	}

	/**
	 * Runs a charstring of the named glyph (type 1 or 2) into dest; lenIV is the count of
	 * encryption lead bytes, or -1 for plain charstrings.
	 */
	public void processDictCharstring(int type, Hashtable charstrings, String name, int lenIV,
		FISTpsArray gsubrs, FISTpsArray subrs, FISTpsArray othersubrs, double[] widths,
		Hashtable fontDict, FISTpsCharstringDest dest)
	{
		Object cs = getResolved(charstrings, name);
		// A glyph that is missing or whose entry is not a string draws nothing.
		if (!(cs instanceof StringBuffer))
			return;
		FISTpsGraphics output = itsOutput;
		// While the charstring runs, the output is a CharstringFISTpsGraphics wrapping dest, so
		// drawing goes to dest; the previous output is put back afterwards.
		itsOutput = new CharstringFISTpsGraphics(dest);
		new BaseFISTpsReaderCharstring(this, type, lenIV, gsubrs, subrs, othersubrs, widths,
			charstrings, dest).run((StringBuffer)cs);
		itsOutput = output;
	}

	protected void localDestroy()
	{
		// Clears every stack and dictionary, including systemdict, which also removes its entries
		// for itself and the other two dictionaries.
		itsStack.removeAllElements();
		itsDictStack.removeAllElements();
		itsFiles.removeAllElements();
		itsModels.removeAllElements();
		itsSystemDict.clear();
		itsUserDict.clear();
		itsFontDict.clear();
		itsCategories.clear();
		itsNameOps.clear();
		itsCurrent.clear();
		itsInternalDict = null;
		itsInput = null;
		itsProgress = null;
		itsOutput = null;
		super.localDestroy();
	}
}
