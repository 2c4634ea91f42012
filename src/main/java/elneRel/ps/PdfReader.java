/*
 * Reads a PDF byte stream with the PostScript tokenizer inherited from BaseFISTpsReader and
 * answers questions about pages, fonts and annotations. The constructor parses the input once from
 * the first '%'. The "obj", "R", "stream", "xref" and "startxref" operators feed an object table
 * keyed by number and generation through addObject, objectXref and startXref. An object not yet in
 * the table is loaded on demand by getObject: it prescans from the final startxref offset, walks
 * the xref chain, then parses single objects or whole object streams in nested readPs passes.
 * These nested passes stop early through the itsObjScans and itsXrefScans counters. Page requests
 * walk the Pages tree from the trailer Root, chain decryption and decode filters over the content
 * streams, and replay them into a StdFISTgraphic.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;
import elneRel.ByteFISTreaderQueue;
import elneRel.FISTcharEncoding;
import elneRel.FISTdimension;
import elneRel.FISTmatrixUtils;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.IntObjFISThashtable;
import elneRel.StdFISTcharEncoding;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdFISTfontCharacterSet;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.annot.CheckboxFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ps.pdf.BDCop;
import elneRel.ps.pdf.BIop;
import elneRel.ps.pdf.BMCop;
import elneRel.ps.pdf.BTop;
import elneRel.ps.pdf.BXop;
import elneRel.ps.pdf.Bop;
import elneRel.ps.pdf.Bstar_op;
import elneRel.ps.pdf.CSop;
import elneRel.ps.pdf.DPop;
import elneRel.ps.pdf.Do_op;
import elneRel.ps.pdf.EIop;
import elneRel.ps.pdf.EMCop;
import elneRel.ps.pdf.ETop;
import elneRel.ps.pdf.EXop;
import elneRel.ps.pdf.FISTpdfFont;
import elneRel.ps.pdf.FISTpdfImaging;
import elneRel.ps.pdf.FISTpdfStream;
import elneRel.ps.pdf.Gop;
import elneRel.ps.pdf.IDop;
import elneRel.ps.pdf.Jop;
import elneRel.ps.pdf.Kop;
import elneRel.ps.pdf.MPop;
import elneRel.ps.pdf.Mop;
import elneRel.ps.pdf.Qop;
import elneRel.ps.pdf.RGop;
import elneRel.ps.pdf.SCNop;
import elneRel.ps.pdf.SCop;
import elneRel.ps.pdf.Sop;
import elneRel.ps.pdf.TDop;
import elneRel.ps.pdf.TJop;
import elneRel.ps.pdf.TLop;
import elneRel.ps.pdf.Tc_op;
import elneRel.ps.pdf.Td_op;
import elneRel.ps.pdf.Tf_op;
import elneRel.ps.pdf.Tj_op;
import elneRel.ps.pdf.Tm_op;
import elneRel.ps.pdf.Tr_op;
import elneRel.ps.pdf.Ts_op;
import elneRel.ps.pdf.Tstar_op;
import elneRel.ps.pdf.Tw_op;
import elneRel.ps.pdf.Tz_op;
import elneRel.ps.pdf.Wop;
import elneRel.ps.pdf.Wstar_op;
import elneRel.ps.pdf.b_op;
import elneRel.ps.pdf.b_star_op;
import elneRel.ps.pdf.c_op;
import elneRel.ps.pdf.cm_op;
import elneRel.ps.pdf.cs_op;
import elneRel.ps.pdf.d0_op;
import elneRel.ps.pdf.d1_op;
import elneRel.ps.pdf.d_op;
import elneRel.ps.pdf.dquot_op;
import elneRel.ps.pdf.f_op;
import elneRel.ps.pdf.f_star_op;
import elneRel.ps.pdf.g_op;
import elneRel.ps.pdf.gs_op;
import elneRel.ps.pdf.h_op;
import elneRel.ps.pdf.i_op;
import elneRel.ps.pdf.j_op;
import elneRel.ps.pdf.k_op;
import elneRel.ps.pdf.l_op;
import elneRel.ps.pdf.m_op;
import elneRel.ps.pdf.n_op;
import elneRel.ps.pdf.q_op;
import elneRel.ps.pdf.re_op;
import elneRel.ps.pdf.rg_op;
import elneRel.ps.pdf.ri_op;
import elneRel.ps.pdf.s_op;
import elneRel.ps.pdf.sc_op;
import elneRel.ps.pdf.scn_op;
import elneRel.ps.pdf.sh_op;
import elneRel.ps.pdf.squot_op;
import elneRel.ps.pdf.v_op;
import elneRel.ps.pdf.w_op;
import elneRel.ps.pdf.y_op;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
* This class reads a PDF file for rendering.
*/

public class PdfReader extends BaseFISTpsReader
{
	private		FISTpsFonts							itsBaseFonts;
	/**
	 * When non-null, enables the linearization check in addObject and receives the first-page
	 * report from processWatch.
	 */
	private		PdfReaderNotify						itsNotify;
	private		boolean								itsPDF							= false;	// Set when PDF header read
	/**
	 * Set before the Linearized test, so only the first dictionary added is ever examined.
	 */
	private		boolean								itsLinearizedDict				= false;	// Set once a dictionary was checked for linearization
	/**
	 * The four linearization values below come from the O, E, N and P entries and stay -1 until a
	 * linearization dictionary is seen; a page object of zero or more also makes startXref keep
	 * the first trailer.
	 */
	private		int									itsLinearizedPageObj			= -1;
	private		int									itsLinearizedEOP				= -1;
	private		int									itsLinearizedNumPages			= -1;
	private		int									itsLinearizedFirstPage			= -1;
	/**
	 * First trailer seen in a linearized file; getEncrypt and getID fall back to it when no master
	 * xref dictionary can be found.
	 */
	private		Hashtable							itsLinearizedXrefDict			= null;
	/**
	 * Keys pack the object number into the high 32 bits and the generation into the low bits.
	 * Values are parsed objects, or PdfReaderObjXref / PdfReaderCObjXref placeholders until
	 * getObject scans them.
	 */
	private		Hashtable							itsObjects						=new Hashtable();
	/**
	 * Set on entry to doPreScan; scanObj uses it to prescan at most once before its own scan.
	 */
	private		boolean								itsDidPreScan					= false;
	/**
	 * Guards noOp so a prescan that meets an unknown name does not start another prescan.
	 */
	private		boolean								itsInPreScan					= false;
	/**
	 * Nesting count of single-object scans; while above zero, notifyEndobj ends the current readPs
	 * at the object's endobj.
	 */
	private		int									itsObjScans						= 0;
	/**
	 * True between "obj" and "endobj". Nested scans save it and clear it, then restore it, so the
	 * outer object's state survives.
	 */
	private		boolean								itsCanEndObj					= false;
	private		Vector								itsXrefStreams					= null;
	/**
	 * While above zero, startXref ends the current readPs once the trailer has been read.
	 */
	private		int									itsXrefScans					= 0;
	/**
	 * Offset of the xref table being read; startXref files the trailer under it and then resets it
	 * to -1.
	 */
	private		int									itsXrefFileOffset				= -1;
	private		IntObjFISThashtable					itsXrefTrailers					= null;
	/**
	 * Offset taken from startxref; once the prescan locks it, later startxref keywords cannot
	 * replace it.
	 */
	private		int									itsMasterXrefFileOffset			= -1;
	private		boolean								itsMasterXrefLocked				= false;
	/**
	 * Target of the drawing operators; set only while makePageGraphic replays a page, or by
	 * pushGraphicDest.
	 */
	private		FISTgraphicDest						itsGraphicDest					= null;
	private		Stack								itsGraphicDestStack				= null;
	/**
	 * -1 and null mean unset, the state clearGlyph restores.
	 */
	private		double								itsGlyphWidth					= -1.0;
	private		double[]							itsGlyphBounds					= null;
	/**
	 * Resource dictionaries pushed by callers, searched newest first before the page's own
	 * resources.
	 */
	private		Vector								itsAddedPageResources			= null;
	/**
	 * Page being rendered; non-null only during makePageGraphic, and used for resource lookups.
	 */
	private		Hashtable							itsPage							= null;
	private		Vector								itsPdfFonts						= null;
	/**
	 * True only while makePageGraphic builds the content-stream readers; makeFilter passes it to
	 * each FlateDecode filter.
	 */
	private		boolean								itsExtraCare					= false;
	
	/**
	 * Parses the whole input in one pass. The input is detached afterwards, so later lookups open
	 * their own positions with pushScanFile.
	 */
	public PdfReader(ByteFISTreader reader, FISTpsFonts psFonts, PdfReaderNotify notify, FISTprogress progress)
	{
		super();
		
		setInput(reader);
		itsBaseFonts=psFonts;
		itsNotify=notify;
		
		setProgress(progress);
		
		// Skip to the first comment character
		int ch;
		
		// Bytes before the first '%' are skipped; a negative value means the input ended first.
		for(ch=readC();ch!='%'&&ch>=0;ch=readC());

		// The '%' already consumed is handed to readPs so the header comment is still seen.
		readPs(ch);
		
		setInput(null);
	}
	
	/**
	* Allow Notify to jump to final destination for first page in optimized PDF.
	*/
	protected void processWatch(int end)
	{
		if(itsNotify!=null) itsNotify.pdfNotifyFirstPageReady(this,itsLinearizedNumPages,itsLinearizedFirstPage);
	}
	
	/**
	* The PDF header comment resets the file offset.
	*/
	protected void processComment(String comment,int ch)
	{
		if(!itsPDF&&comment.startsWith("%PDF"))
		{
			int pos=comment.length();
			if(ch>=0) pos++;
			resetFileOffset(pos);
			itsPDF=true;
		}
	}
	
	/**
	* Follows object references until a direct object is reached.
	*/
	protected Object resolve(Object obj)
	{
		Vector seen=null;
		
		while(obj instanceof PdfReaderObjRef)
		{
			PdfReaderObjRef ref=(PdfReaderObjRef)obj;
			
			Long key=new Long((((long)(ref.number))<<32)|ref.generation);
			
			if(seen==null) seen=new Vector();
			
			if(seen.contains(key)) return(null);
			
			seen.addElement(key);
			
			obj=getObject(ref.number,ref.generation);
		}
		
		return(obj);
	}
	
	protected FISTpsImaging newModel()
	{
		return(new FISTpdfImaging());
	}
	
	protected FISTpsImaging newModel(FISTpsImaging model)
	{
		return(new FISTpdfImaging((FISTpdfImaging)model));
	}
	
	/**
	* This method populates all the dictionaries.
	*/
	protected void populateDicts(Hashtable operators,Hashtable keywords,Hashtable procsets,Hashtable categories)
	{
		// First call parent
		super.populateDicts(operators,keywords,procsets,categories);
		
		// PDF reader objects
		operators.put("obj",new PdfReaderObjOp());
		operators.put("endobj",new PdfReaderEndobjOp());
		operators.put("R",new PdfReaderROp());
		operators.put("stream",new PdfReaderStreamOp());
		operators.put("endstream",new PdfReaderEndstreamOp());
		operators.put("xref",new PdfReaderXrefOp());
		operators.put("startxref",new PdfReaderStartxrefOp());
		
		// PDF graphic objects
		operators.put("q",new q_op());
		operators.put("Q",new Qop());
		operators.put("cm",new cm_op());
		operators.put("CS",new CSop());
		operators.put("cs",new cs_op());
		operators.put("SC",new SCop());
		operators.put("SCN",new SCNop());
		operators.put("sc",new sc_op());
		operators.put("scn",new scn_op());
		operators.put("G",new Gop());
		operators.put("g",new g_op());
		operators.put("RG",new RGop());
		operators.put("rg",new rg_op());
		operators.put("K",new Kop());
		operators.put("k",new k_op());
		operators.put("w",new w_op());
		operators.put("J",new Jop());
		operators.put("j",new j_op());
		operators.put("M",new Mop());
		operators.put("d",new d_op());
		operators.put("ri",new ri_op());
		operators.put("i",new i_op());
		operators.put("gs",new gs_op());
		operators.put("m",new m_op());
		operators.put("l",new l_op());
		operators.put("c",new c_op());
		operators.put("v",new v_op());
		operators.put("y",new y_op());
		operators.put("h",new h_op());
		operators.put("re",new re_op());
		operators.put("W",new Wop());
		operators.put("W*",new Wstar_op());
		operators.put("n",new n_op());
		operators.put("S",new Sop());
		operators.put("s",new s_op());
		operators.put("f",new f_op());
		// Upper-case "F" runs the same fill as "f".
		operators.put("F",new f_op());
		operators.put("f*",new f_star_op());
		operators.put("B",new Bop());
		operators.put("B*",new Bstar_op());
		operators.put("b",new b_op());
		operators.put("b*",new b_star_op());
		operators.put("sh",new sh_op());
		operators.put("BI",new BIop());
		operators.put("ID",new IDop());
		operators.put("EI",new EIop());
		operators.put("BT",new BTop());
		operators.put("ET",new ETop());
		operators.put("Tc",new Tc_op());
		operators.put("Tw",new Tw_op());
		operators.put("Tz",new Tz_op());
		operators.put("TL",new TLop());
		operators.put("Tf",new Tf_op());
		operators.put("Tr",new Tr_op());
		operators.put("Ts",new Ts_op());
		operators.put("Td",new Td_op());
		operators.put("TD",new TDop());
		operators.put("Tm",new Tm_op());
		operators.put("T*",new Tstar_op());
		operators.put("Tj",new Tj_op());
		operators.put("'",new squot_op());
		operators.put("\"",new dquot_op());
		operators.put("TJ",new TJop());
		operators.put("Do",new Do_op());
		operators.put("BX",new BXop());
		operators.put("EX",new EXop());
		operators.put("MP",new MPop());
		operators.put("DP",new DPop());
		operators.put("BMC",new BMCop());
		operators.put("BDC",new BDCop());
		operators.put("EMC",new EMCop());
		operators.put("d0",new d0_op());
		operators.put("d1",new d1_op());
	}
	
	/**
	 * Pairs names[a] with codes[a] by index and skips negative codes; returns null when either
	 * table is missing for the encoding.
	 */
	private FISTfontCharacterSet makeEncodingCharSet(String name)
	{
		String[] names=FISTpsUtils.getEncodingNames(name);
		int[] codes=FISTpsUtils.getEncodingCodes(name);
		
		if(names==null||codes==null) return(null);
		
		StdFISTfontCharacterSet fs=new StdFISTfontCharacterSet();
		
		for(int a=0;a<codes.length;a++)
		{
			int code=codes[a];
			
			if(code>=0)	fs.addCharacter(code,names[a]);
		}
		
		return(fs);
	}
	
	/**
	 * Identity-H gets a double-byte encoding with no exceptions. Other encodings record only the
	 * codes whose Unicode value differs from the code: 65 mapped to 65 adds nothing, while 128
	 * mapped to 8364 adds an exception. The result is null when the tables are missing or nothing
	 * differs.
	 */
	private FISTcharEncoding makeEncodingToUnicode(String name)
	{
		if("Identity-H".equals(name))
		{
			StdFISTcharEncoding cenc=new StdFISTcharEncoding(false);
			
			cenc.setDoubleByte(true);
			
			return(cenc);
		}

		int[] codes=FISTpsUtils.getEncodingCodes(name);
		int[] uns=FISTpsUtils.getEncodingUnicodes(name);
		
		if(codes==null||uns==null) return(null);
		
		StdFISTcharEncoding cenc=null;
		
		for(int a=0;a<codes.length;a++)
		{
			int code=codes[a];
			
			if(code>=0)
			{
				int uni=uns[a];
				
				if(uni!=code&&uni>=0)
				{
					if(cenc==null) cenc=new StdFISTcharEncoding(true);
					
					cenc.addException(code,uni);
				}
			}
		}
		
		return(cenc);
	}
	
	/**
	* Returns Xref trailer for the file offset
	*/
	private PdfReaderObjXrefTrailer getXrefTrailer(int obj)
	{
		// Try the offset and then two bytes past it
		if(itsXrefTrailers!=null)
		{
			// Try offset
			PdfReaderObjXrefTrailer trailer=(PdfReaderObjXrefTrailer)itsXrefTrailers.get(obj);
			
			if(trailer!=null) return(trailer);
			
			// Try offset plus two
			trailer=(PdfReaderObjXrefTrailer)itsXrefTrailers.get(obj+2);
			
			if(trailer!=null) return(trailer);
		}
		
		return(null);
	}
	
	/**
	* Read a big-endian integer of nBytes bytes.
	*/
	private int readI(ByteFISTreader reader,int nBytes)
	{
		int n=0;
		
		for(;nBytes-->0;)
		{
			int b=reader.readByte();
			
			n=(n<<8)|b;
		}
		
		return(n);
	}
	
	/**
	* Read all Xref stream objects.
	*/
	private void readXrefStreams()
	{
		// Exit if none
		if(itsXrefStreams==null) return;

		// Read all streams
		for(int a=0;a<itsXrefStreams.size();a++)
		{
			PdfReaderXrefStream sc=(PdfReaderXrefStream)itsXrefStreams.elementAt(a);
			
			if(!sc.read)
			{
				// Read Xref stream now and link objects
				sc.read=true;
				
				Hashtable dict=sc.stream.getDict();

				// Size serves only for the default Index below.
				int size=getInt(dict,"Size");
				
				int[] w		=getIntArray(dict,"W");
				
				// Entries need three field widths; a stream without them is skipped but stays
				// marked read.
				if(w==null||w.length<3) continue;
				
				int[] ind	=getIntArray(dict,"Index");
				
				// Without Index the stream covers objects 0 to Size-1 as one subsection.
				if(ind==null) ind=new int[]{0,size};
				
				// Read stream data
				ByteFISTreader reader=newByteReader(sc.stream);

				if(reader!=null)
				{
					// Now we have reader...go through each object
					for(int i=0;i<ind.length-1;i+=2)
					{
						int start=ind[i];
						int count=ind[i+1];
						
						for(int a1=0;a1<count;a1++)
						{
							int obj=start+a1;
							
							// A zero-width type field defaults to type 1. For example, with W [1 2
							// 1] the bytes 1, 0, 15, 0 for object 3 give type 1, offset 15 and
							// generation 0.
							int d0=1;
							
							if(w[0]>0) d0=readI(reader,w[0]);
							
							switch(d0)
							{
								// Free entries are read only to advance the reader past them.
								case 0: // Free object
													
									int d1=0;
									
									if(w[1]>0)
									{
										d1=readI(reader,w[1]);
									}
									
									int d2=0;
									
									if(w[2]>0)
									{
										d2=readI(reader,w[2]);
									}
									
									break;
									
								case 1: // Uncompressed object

									d1=0;
									
									if(w[1]>0)
									{
										d1=readI(reader,w[1]);
									}

									d2=0;
									
									if(w[2]>0)
									{
										d2=readI(reader,w[2]);
									}

									// Argument order is number, generation, offset, so d2 is the
									// generation and d1 the file offset. With redefine set, an
									// existing placeholder takes the new offset, but an object
									// already parsed is left alone.
									objectXref(obj,d2,d1,true);
									
									break;
									
								case 2: // Compressed object
									
									d1=0;
									
									if(w[1]>0)
									{
										d1=readI(reader,w[1]);
									}
										
									d2=0;
										
									if(w[2]>0)
									{
										d2=readI(reader,w[2]);
									}
									
									// d1 is the containing object stream's number and d2 the index
									// inside it.
									compressedObjectXref(obj,d1,d2,true);
									
									break;
									
								default:
									
									d1=0;
									
									if(w[1]>0)
									{
										d1=readI(reader,w[1]);
									}
										
									d2=0;
										
									if(w[2]>0)
									{
										d2=readI(reader,w[2]);
									}
									
									System.out.println("??? unknown1="+d1+" unknown2="+d2);
									
									break;
							}
						}
					}
				}
			}
		}		
	}
	
	/**
	* Scan xref tables and streams.
	*/
	private void scanXref(int offset)
	{
		// A /Prev chain that comes back to a table already read ends the scan
		Hashtable seen=new Hashtable();
		
		// Hashtable.put returns null only for a new key, so a chain such as 900 then 500 then 900
		// stops at the repeat; a negative offset also stops it.
		for(boolean first=true;offset>=0&&seen.put(new Integer(offset),seen)==null;first=false)
		{
			// Check if we have trailer already
			PdfReaderObjXrefTrailer trailer=getXrefTrailer(offset);
			
			// Open file
			if(trailer==null&&pushScanFile(offset))
			{
				// Try for a digit...xref stream
				int ch=readStreamByte();
				
				// A leading digit means an "N G obj" header, so this is an xref stream parsed as
				// one object; anything else is taken as a classic xref table.
				if(ch>='0'&&ch<='9')
				{
					// Put the digit back for the object parser
					unreadStreamByte(ch);
					
					++itsObjScans;
					
					// The outer object state is saved and cleared so this nested pass starts
					// outside any object; restoring it afterwards lets the interrupted pass
					// continue.
					boolean canEndObj=itsCanEndObj;
					
					itsCanEndObj=false;
					
					// Read file stream objects
					readPs();
					
					itsCanEndObj=canEndObj;
					
					--itsObjScans;
					
					// Read all xref streams
					readXrefStreams();
				}
				else
				{
					// Must be xref...call via operator
					if(PdfReaderXrefOp.readXref(this,first))
					{
						// Use xref as start for reading stream
						itsXrefFileOffset=offset;
						
						// Read file xref table
						++itsXrefScans;
						
						readPs();
						
						--itsXrefScans;
					}
				}
				
				popFile();
				
				// Look for trailer
				trailer=getXrefTrailer(offset);
			}

			// The next offset is the trailer's Prev entry; without a trailer the walk ends.
			if(trailer!=null)
			{
				offset=getInt(trailer.dict,"Prev");
			}
			else
			{
				offset=-1;
			}
		}
	}
	
	/**
	* Read back stream to find xref table.
	*/
	private boolean doPreScan()
	{
		itsDidPreScan=true;
		
		if(preScan())
		{
			int fileoffset=getScanEOF("startxref");
			
			if(fileoffset>0)
			{
				// "startxref" is nine characters, so adding ten skips the keyword and one line-end
				// byte.
				fileoffset+=10;
				
				if(pushScanFile(fileoffset))
				{
					int offset=-1;
					
					StringBuffer buf=new StringBuffer();
					
					// Collects characters up to the '%' of the end marker or end of input. For
					// "startxref", a line end, "1234", a line end and the marker, the buffer trims
					// to "1234".
					while(true)
					{
						int ch=readC();
						
						if(ch>=0&&ch!='%')
						{
							buf.append((char)ch);
						}
						else break;
					}
					
					try // Offset may not be a number
					{
						offset=Integer.parseInt(new String(buf).trim());
					}
					catch(NumberFormatException e)
					{
					}
					
					popFile();
					
					if(offset>=0)
					{
						// Save offset so getMasterXrefDict won't have problems
						itsMasterXrefFileOffset=offset;
						itsMasterXrefLocked=true;
						
						// Read back offsets
						scanXref(offset);
						
						return(true);
					}
				}
			}
		}
		
		return(false);
	}
	
	/**
	* Do a separate scan to read object.
	*/
	private void scanObj(int file_offset)
	{
		if(!itsDidPreScan)
		{
			doPreScan();
		}
			
		if(pushScanFile(file_offset))
		{
			++itsObjScans;
			
			boolean canEndObj=itsCanEndObj;
			
			itsCanEndObj=false;
			
			// Read file stream objects
			readPs();
			
			itsCanEndObj=canEndObj;
			
			--itsObjScans;

			popFile();
		}
	}
		
	/**
	* Do a separate scan to read compressed object.
	*/
	private void scanCompressedObj(int obj_num,int obj_index)
	{
		Object s=getObject(obj_num,0);
		
		if(s instanceof PdfReaderStream)
		{
			PdfReaderStream stream=(PdfReaderStream)s;
			
			// A missing or non-positive N leaves the placeholder unresolved.
			int nObjs=getInt(stream.dict,"N");
			
			if(nObjs>0)
			{
				ByteFISTreader reader=newByteReader(stream);
				if(reader!=null)
				{
					pushFile(reader);
					
					int depth=getDepth();
					
					// Read all the objects
					readPs();
					
					// peek counts down from the top, so delta is the depth of the first new item.
					// With N=2, six items arrive and delta is 5. Object i's number is at delta-2i
					// (5, then 3); its offset is at the next slot down and is read only to be
					// discarded. The object itself is at delta-2N-i (1, then 0).
					int delta=(getDepth()-depth)-1; // NB...we just read them
					
					// Convert all the objects: obj=>offsets(2*N):contents(N):rest
					for(int i=0;i<nObjs;i++)
					{
						int obj=peekInt(delta-(2*i));

						peekInt(delta-1-(2*i));
						
						// Objects are matched to numbers by order in the stream, and replaceObject
						// fills only numbers already present in the table.
						replaceObject(obj,0,peek((delta-(2*nObjs))-i));
					}
					
					while(getDepth()>depth) pop();
					
					popFile();
				}
			}
		}
	}
	
	/**
	* Returns master Xref dictionary.
	*/
	private Hashtable getMasterXrefDict()
	{
		PdfReaderObjXrefTrailer trailer=getXrefTrailer(itsMasterXrefFileOffset);
		
		if(trailer!=null) return(trailer.dict);
		
		// Reconstruct from Xref streams
		Hashtable dict=null;
		
		if(itsXrefStreams!=null)
		{
			for(int a=0;a<itsXrefStreams.size();a++)
			{
				PdfReaderXrefStream sc=(PdfReaderXrefStream)itsXrefStreams.elementAt(a);
				
				Hashtable d2=sc.stream.getDict();
				
				if(d2!=null)
				{
					if(dict==null)
					{
						dict=new Hashtable();
					}
					
					Enumeration keys=d2.keys();
					
					while(keys.hasMoreElements())
					{
						Object key=keys.nextElement();
						
						dict.put(key,d2.get(key));
					}
				}
			}
		}
		
		// OK...read Xref streams
		readXrefStreams();
		
		return(dict);
	}
	
	private Hashtable getRoot()
	{
		Hashtable xref=getMasterXrefDict();
		
		Hashtable root=getDict(xref,"Root");
		
		return(root);
	}
	
	private Hashtable getEncrypt()
	{
		// Falls back to the linearized first trailer when no master dictionary can be found.
		Hashtable xref=getMasterXrefDict();
		
		if(xref==null) xref=itsLinearizedXrefDict;
		
		Hashtable encrypt=getDict(xref,"Encrypt");
		
		return(encrypt);
	}
	
	private FISTpsArray getID()
	{
		Hashtable xref=getMasterXrefDict();
		
		if(xref==null) xref=itsLinearizedXrefDict;
		
		FISTpsArray id=getArray(xref,"ID");
		
		return(id);
	}
	
	private Hashtable getPages()
	{
		Hashtable root=getRoot();
		
		Hashtable pages=getDict(root,"Pages");
		
		return(pages);
	}
	
	private Hashtable getChildPage(Hashtable dict,int page)
	{
		return(getChildPage(dict,page,new Vector()));
	}
	
	/**
	 * The path holds the nodes already entered, compared by identity, so a Kids cycle returns
	 * null. The page index must be below the node's Count. A Pages child with a positive Count
	 * either takes the index or has its Count subtracted. Any other dictionary counts as one page.
	 * For example, with Kids [Pages Count 3, Page, Pages Count 2] and page 4: 4 becomes 1 after
	 * the first child, 0 after the second, and page 0 of the third child is returned.
	 */
	private Hashtable getChildPage(Hashtable dict,int page,Vector path)
	{
		for(int a=0;a<path.size();a++)
		{
			if(path.elementAt(a)==dict) return(null);
		}
		
		path.addElement(dict);
		
		if(page>=0&&page<getInt(dict,"Count"))
		{
			FISTpsArray kids=getArray(dict,"Kids");
			
			if(kids!=null)
			{
				for(int a=0;a<kids.length();a++)
				{
					Object p=resolve(kids.get(a));
					
					if(p instanceof Hashtable)
					{
						Hashtable xp=(Hashtable)p;
						
						String type=getName(xp,"Type");
						
						if("Pages".equals(type))
						{
							int c2=getInt(xp,"Count");
							
							// A Pages node with no positive Count is skipped without using up any
							// index.
							if(c2>0)
							{
								if(page<c2)
								{
									return(getChildPage(xp,page,path));
								}
								else page-=c2;
							}
						}
						else
						{
							if(page--==0) return(xp);
						}
					}
				}
			}
		}
		
		return(null);
	}
	
	private Hashtable getPage(int page)
	{
		Hashtable pages=getPages();
		
		return(getChildPage(pages,page));
	}
	
	private Hashtable getPageParent(Hashtable page)
	{
		return(getDict(page,"Parent"));
	}
	
	/**
	 * Contents may be one stream or an array. Array entries that do not resolve to a stream stay
	 * null in the result, and anything else gives null.
	 */
	private PdfReaderStream[] getPageStreams(Hashtable page)
	{
		PdfReaderStream[] streams=null;
		
		Object conts=resolve(get(page,"Contents"));
		
		if(conts instanceof PdfReaderStream)
		{
			streams=new PdfReaderStream[1];
			streams[0]=(PdfReaderStream)conts;
		}
		else
		{
			if(conts instanceof FISTpsArray)
			{
				FISTpsArray sa=(FISTpsArray)conts;
				
				streams=new PdfReaderStream[sa.length()];
				
				for(int a=0;a<streams.length;a++)
				{
					Object o=resolve(sa.get(a));
					
					if(o instanceof PdfReaderStream)
					{
						streams[a]=(PdfReaderStream)o;
					}
				}
			}
		}
		
		return(streams);
	}
	
	/**
	 * Returns null for an unencrypted file. The key input uses the first ID element when it is a
	 * string, together with the object's own number and generation.
	 */
	private FISTpsFilter newDecryptFilter(int obj_num,int obj_gen)
	{
		Hashtable encrypt=getEncrypt();
		
		if(encrypt!=null)
		{
			String docID=null;
			
			FISTpsArray id=getID();
			
			if(id!=null)
			{
				Object o=id.get(0);
				
				if(o instanceof StringBuffer)
				{
					docID=new String((StringBuffer)o);
				}
			}
			
			return(new StandardDecryptFISTpsFilter(encrypt,this,docID,obj_num,obj_gen));
		}
		
		return(null);
	}
	
	/**
	 * Chains readers for a stream: the raw data, then decryption, then each decode filter in
	 * order. Each new filter is ref'd and takes the previous reader as its source, and the
	 * previous reader is deref'd. So only the last reader is left for the caller to close. The
	 * result is null when any stage cannot produce a reader.
	 */
	private ByteFISTreader newByteReader(PdfReaderStream stream)
	{
		boolean inline=false; // Default
		
		ByteFISTreader reader=null;
		
		if(stream!=null)
		{
			inline=stream.inline;
			
			reader=stream.open(this);
			
			if(reader instanceof FISTobj)
			{
				ref((FISTobj)reader);
			}
		}
		
		// Only streams given an object number by addObject, and whose canDecrypt allows it, are
		// decrypted; inline streams created by newInlineStream are not given one.
		if(reader!=null&&stream.obj_num>=0&&stream.canDecrypt())
		{
			FISTpsFilter filter=newDecryptFilter(stream.obj_num,stream.obj_gen);
			
			if(filter!=null)
			{
				ref(filter);
				
				if(inline) filter.setInline();
				
				filter.setSource(reader);
				
				if(reader instanceof FISTobj)
				{
					deref((FISTobj)reader);
				}
				
				Object file=filter.getFile();
				
				if(file instanceof ByteFISTreader)
				{
					reader=(ByteFISTreader)file;
				}
				else
				{
					System.out.println("UNIMPL stream decrypt filter File: "+file);
					reader=null;
				}
			}
		}
		
		if(reader!=null)
		{
			String[] filters=getNameArray(stream.dict,"Filter");
			
			if(filters!=null)
			{
				Object parms_obj=getResolved(stream.dict,"DecodeParms");
				
				for(int a=0;a<filters.length;a++)
				{
					FISTpsFilter filter=makeFilter(filters[a]);
					
					if(filter!=null)
					{
						ref(filter);
						
						if(inline) filter.setInline();
						
						Hashtable fparms=null;
						
						// A single parameter dictionary belongs to the first filter only; an array
						// gives filter a the entry at a. A filter is initialised only when it gets
						// a dictionary.
						if(parms_obj!=null)
						{
							if(parms_obj instanceof Hashtable)
							{
								if(a==0) fparms=(Hashtable)parms_obj;
							}
							else
							{
								if(parms_obj instanceof FISTpsArray)
								{
									Object p=getResolved((FISTpsArray)parms_obj,a);
									
									if(p instanceof Hashtable) fparms=(Hashtable)p;
								}
							}
							
							if(fparms!=null)
							{								
								filter.init(fparms,this);
							}
						}
						
						filter.setSource(reader);
						
						if(reader instanceof FISTobj)
						{
							deref((FISTobj)reader);
						}
						
						Object file=filter.getFile();
						
						if(file instanceof ByteFISTreader)
						{
							reader=(ByteFISTreader)file;
						}
						else
						{
							System.out.println("UNIMPL stream filter File: "+file);
							reader=null;
							break;
						}
					}
					else
					{
						System.out.println("UNIMPL stream Filter: "+filters[a]);
						reader=null;
						break;
					}
				}
			}
		}
		
		return(reader);
	}
	
	/**
	 * Several content streams are concatenated through a queue; a single stream is returned
	 * without a queue.
	 */
	private ByteFISTreader newByteReader(PdfReaderStream[] streams)
	{
		if(streams==null) return(null);
		
		if(streams.length==1) return(newByteReader(streams[0]));
		
		ByteFISTreaderQueue queue=new ByteFISTreaderQueue();
		
		for(int a=0;a<streams.length;a++)
		{
			queue.add(newByteReader(streams[a]));
		}
		
		queue.close();
		
		return(queue);
	}
	
	public FISTpsFonts getBaseFonts()
	{
		return(itsBaseFonts);
	}
	
	public FISTfontCharacterSet getEncodingCharSet(String enc)
	{
		return(makeEncodingCharSet(enc));
	}
	
	public FISTcharEncoding getEncodingToUnicode(String enc)
	{
		return(makeEncodingToUnicode(enc));
	}
	
	/**
	 * Ignores null. Storing replaces any placeholder under the same key. Streams learn their
	 * number and generation here, which newByteReader needs to decrypt them.
	 */
	public void addObject(int obj_num,int obj_gen,Object obj)
	{
		if(obj!=null)
		{
			if(obj instanceof PdfReaderStream)
			{
				PdfReaderStream stream=(PdfReaderStream)obj;

				stream.obj_num=obj_num;
				stream.obj_gen=obj_gen;
			}
			
			Long key=new Long((((long)(obj_num))<<32)|obj_gen);

			itsObjects.put(key,obj);
			
			// Check if the object is the Linearized dictionary
			if(obj instanceof Hashtable&&itsNotify!=null&&!itsLinearizedDict)
			{
				itsLinearizedDict=true;
				
				Hashtable dict=(Hashtable)obj;
				
				// A Linearized value of 1.0 or more counts; P defaults to 0, and a watch is set at
				// E so processWatch can report the first page.
				if(getDouble(dict,"Linearized")>=1.0)
				{
					itsLinearizedPageObj	= getInt(dict,"O");
					System.out.println("itsLinearizedPageObj="+itsLinearizedPageObj);
					itsLinearizedEOP		= getInt(dict,"E");
					System.out.println("itsLinearizedEOP="+itsLinearizedEOP);
					itsLinearizedNumPages	= getInt(dict,"N");
					System.out.println("itsLinearizedNumPages="+itsLinearizedNumPages);
					itsLinearizedFirstPage	= getInt(dict,"P",0);
					System.out.println("itsLinearizedFirstPage="+itsLinearizedFirstPage);
					
					if(itsLinearizedEOP>0) // Set watch
					{
						addWatch(itsLinearizedEOP);
					}
				}
			}
		}
	}
	
	/**
	 * Looks up an object and, when it is missing, runs the prescan and retries. A placeholder is
	 * scanned only on its first access, marked by tried_scan. If it is still a placeholder
	 * afterwards, or on any later access, null is returned, though the placeholder stays in the
	 * table.
	 */
	public Object getObject(int obj_num,int obj_gen)
	{
		Long key=new Long((((long)(obj_num))<<32)|obj_gen);
		
		Object o=itsObjects.get(key);
		
		if(o==null)
		{
			if(doPreScan()) o=itsObjects.get(key);
		}
		
		if(o instanceof PdfReaderObjXref)
		{
			PdfReaderObjXref xref=(PdfReaderObjXref)o;
			
			if(!xref.tried_scan)
			{
				xref.tried_scan=true;
				
				scanObj(xref.file_offset);
				
				o=itsObjects.get(key);
				
				if(o instanceof PdfReaderObjXref)
				{
					o=null;
				}
			}
			else o=null;
		}
		else
		{
			if(o instanceof PdfReaderCObjXref)
			{
				PdfReaderCObjXref xref=(PdfReaderCObjXref)o;
				
				if(!xref.tried_scan)
				{
					xref.tried_scan=true;
					
					scanCompressedObj(xref.obj_num,xref.obj_index);
					
					o=itsObjects.get(key);
					
					if(o instanceof PdfReaderCObjXref)
					{
						o=null;
					}
				}
				else o=null;
			}
		}
		
		return(o);
	}
	
	/**
	 * Replaces only keys already present and returns false otherwise; scanCompressedObj relies on
	 * this to fill only the listed numbers.
	 */
	public boolean replaceObject(int obj_num,int obj_gen,Object obj)
	{
		Long key=new Long((((long)(obj_num))<<32)|obj_gen);
		
		Object o=itsObjects.get(key);
		
		if(o!=null)
		{
			itsObjects.put(key,obj);
			
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * Queues the stream unread; the next readXrefStreams call decodes it.
	 */
	public void addXref(PdfReaderStream stream)
	{
		PdfReaderXrefStream xstream=new PdfReaderXrefStream();
		
		xstream.stream=stream;
		xstream.read=false;
			
		if(itsXrefStreams==null)
		{
			itsXrefStreams=new Vector();
		}
		
		itsXrefStreams.addElement(xstream);
	}

	/**
	 * Creates a placeholder when the key is absent. An existing entry is touched only with
	 * redefine set, and then only if it is still a placeholder, so a parsed object keeps priority.
	 */
	public void objectXref(int obj_num,int obj_gen,int file_offset,boolean redefine)
	{
		Long key=new Long((((long)(obj_num))<<32)|obj_gen);
		
		Object o=itsObjects.get(key);
		
		if(o==null)
		{
			o=new PdfReaderObjXref();
			itsObjects.put(key,o);
		}
		else
		{
			if(!redefine) o=null;
		}
		
		if(o instanceof PdfReaderObjXref)
		{
			PdfReaderObjXref xref=(PdfReaderObjXref)o;
			
			xref.file_offset=file_offset;
		}
	}
	
	/**
	 * Objects inside object streams always have generation 0, so the key uses 0.
	 */
	public void compressedObjectXref(int obj_num,int c_obj_num,int c_obj_index,boolean redefine)
	{
		Long key=new Long((((long)(obj_num))<<32)|0);
		
		Object o=itsObjects.get(key);
		
		if(o==null)
		{
			o=new PdfReaderCObjXref();
			itsObjects.put(key,o);
		}
		else
		{
			if(!redefine) o=null;
		}
		
		if(o instanceof PdfReaderCObjXref)
		{
			PdfReaderCObjXref xref=(PdfReaderCObjXref)o;
			
			xref.obj_num=c_obj_num;
			xref.obj_index=c_obj_index;
		}
	}

	/**
	 * Receives each trailer with its startxref offset. In a linearized file, the first trailer is
	 * kept aside and its offset discarded so it does not become the master.
	 */
	public void startXref(Hashtable xref_dict,int file_offset)
	{
		if(itsLinearizedPageObj>=0&&itsLinearizedXrefDict==null)
		{
			itsLinearizedXrefDict=xref_dict;
			
			// Reset file offset so we don't use it
			file_offset=-1;
		}
		
		// Check scanning or save previous Xref now
		if(itsXrefFileOffset>=0)
		{
			PdfReaderObjXrefTrailer trailer=new PdfReaderObjXrefTrailer();
			
			trailer.dict=xref_dict;
			
			if(itsXrefTrailers==null) itsXrefTrailers=new IntObjFISThashtable();
			
			itsXrefTrailers.put(itsXrefFileOffset,trailer);
			
			// Reset xref pointer
			itsXrefFileOffset=-1;
		}
		
		if(!itsMasterXrefLocked&&file_offset>=0)
		{
			itsMasterXrefFileOffset=file_offset;
		}
		
		// Exit scan if (must be in xref)
		if(itsXrefScans>0) exitReadPs();
	}
	
	public void notifyObj()
	{
		itsCanEndObj=true;
	}

	public boolean canEndobj()
	{
		return(itsCanEndObj);
	}
	
	/**
	 * Inside a nested object scan, reaching endobj ends that pass.
	 */
	public void notifyEndobj()
	{
		itsCanEndObj=false;
		
		if(itsObjScans>0) exitReadPs();
	}
	
	public void notifyXref(int file_offset)
	{
		itsXrefFileOffset=file_offset;
	}
	
	public FISTpdfImaging getPdfModel()
	{
		return((FISTpdfImaging)getModel());
	}
	
	public FISTgraphicDest getGraphicDest()
	{
		return(itsGraphicDest);
	}
	
	/**
	 * Saves the current destination, which may be null; popGraphicDest restores it, so calls must
	 * pair.
	 */
	public void pushGraphicDest(FISTgraphicDest gd)
	{
		if(itsGraphicDestStack==null)
		{
			itsGraphicDestStack=new Stack();
		}
		
		itsGraphicDestStack.push(itsGraphicDest);
		
		itsGraphicDest=gd;
	}
	
	public void popGraphicDest()
	{
		// Stack.pop throws EmptyStackException when the stack exists but is empty.
		if(itsGraphicDestStack!=null)
		{
			itsGraphicDest=(FISTgraphicDest)itsGraphicDestStack.pop();
		}
	}
	
	public void clearGlyph()
	{
		itsGlyphWidth=-1.0;
		itsGlyphBounds=null;
	}
	
	public void setGlyphWidth(double width)
	{
		itsGlyphWidth=width;
	}
	
	public void setGlyphBounds(double x1,double y1,double x2,double y2)
	{
		itsGlyphBounds=new double[]{x1,y1,x2,y2};
	}
	
	public double getGlyphWidth()
	{
		return(itsGlyphWidth);
	}
	
	public double[] getGlyphBounds()
	{
		return(itsGlyphBounds);
	}
	
	public void addPageResources(Hashtable resources)
	{
		if(itsAddedPageResources==null)
		{
			itsAddedPageResources=new Vector();
		}
		
		itsAddedPageResources.addElement(resources);
	}
	
	/**
	 * Vector.removeElement removes only the first matching entry.
	 */
	public void removePageResources(Hashtable resources)
	{
		if(itsAddedPageResources!=null)
		{
			itsAddedPageResources.removeElement(resources);
		}
	}
	
	/**
	 * Searches added resources newest first, then the page and its ancestors through Parent, so
	 * inherited Resources are found. When a level's Resources lacks the category, the category is
	 * looked for in each XObject's own Resources, in hash order. Found values are resolved.
	 */
	public Object getPageSubResource(String subCat,String resource)
	{
		if(itsAddedPageResources!=null)
		{
			for(int a=itsAddedPageResources.size()-1;a>=0;a--)
			{
				Hashtable dict=(Hashtable)itsAddedPageResources.elementAt(a);
				
				dict=getDict(dict,subCat);
				
				if(dict!=null)
				{
					Object o=get(dict,resource);
					
					if(o!=null) return(resolve(o));
				}
			}
		}
		
		for(Hashtable page=itsPage;page!=null;page=getPageParent(page))
		{
			Hashtable resources=getDict(page,"Resources");
				
			if(resources!=null)
			{
				Hashtable dict=getDict(resources,subCat);
				
				if(dict!=null)
				{
					Object o=get(dict,resource);
					
					if(o!=null) return(resolve(o));
				}
				else // Access via default xform resources
				{
					Hashtable xres=getDict(resources,"XObject");
					
					if(xres!=null)
					{
						for(Enumeration e=xres.elements();e.hasMoreElements();)
						{
							Object fo=e.nextElement();
							
							if(fo!=null)
							{
								Hashtable xdict=null;
								
								fo=resolve(fo);
								
								if(fo instanceof Hashtable)
								{
									xdict=(Hashtable)fo;
								}
								else
								{
									if(fo instanceof FISTpdfStream)
									{
										xdict=((FISTpdfStream)fo).getDict();
									}
								}
								
								if(xdict!=null)
								{
									xdict=getDict(xdict,"Resources");
								}
								
								if(xdict!=null)
								{							
									xdict=getDict(xdict,subCat);
									
									if(xdict!=null)
									{
										Object o=get(xdict,resource);
										
										if(o!=null) return(resolve(o));
									}
								}
							}
						}
					}
				}
			}
		}
		
		return(null);
	}
	
	/**
	 * Uses the same search as getPageSubResource, minus the XObject fallback. A referenced value
	 * is replaced in the object table at the last reference of its chain, so every holder of that
	 * reference sees the new object. A direct value is replaced in its dictionary. Returns false
	 * when nothing was found.
	 */
	public boolean replacePageSubResource(String subCat,String resource,Object obj)
	{
		if(itsAddedPageResources!=null)
		{
			for(int a=itsAddedPageResources.size()-1;a>=0;a--)
			{
				Hashtable dict=(Hashtable)itsAddedPageResources.elementAt(a);
				
				dict=getDict(dict,subCat);
				
				if(dict!=null)
				{
					Object o=get(dict,resource);
					
					if(o!=null)
					{
						if(o instanceof PdfReaderObjRef)
						{
							PdfReaderObjRef ref;
							
							do
							{
								ref=(PdfReaderObjRef)o;
								
								o=getObject(ref.number,ref.generation);
							}
							while(o instanceof PdfReaderObjRef);
							
							return(replaceObject(ref.number,ref.generation,obj));
						}
						else
						{
							dict.put(resource,obj);
							
							return(true);
						}
					}
				}
			}
		}
			
		for(Hashtable page=itsPage;page!=null;page=getPageParent(page))
		{
			Hashtable resources=getDict(page,"Resources");
				
			if(resources!=null)
			{
				Hashtable dict=getDict(resources,subCat);
				
				if(dict!=null)
				{
					Object o=get(dict,resource);
					
					if(o!=null)
					{
						if(o instanceof PdfReaderObjRef)
						{
							PdfReaderObjRef ref;
							
							do
							{
								ref=(PdfReaderObjRef)o;
								
								o=getObject(ref.number,ref.generation);
							}
							while(o instanceof PdfReaderObjRef);
							
							return(replaceObject(ref.number,ref.generation,obj));
						}
						else
						{
							dict.put(resource,obj);
							
							return(true);
						}
					}
				}
			}
		}
		
		return(false);
	}
	
	/**
	 * The inline flag makes newByteReader mark each filter inline; no object number is set here.
	 */
	public FISTpdfStream newInlineStream(Hashtable dict)
	{
		PdfReaderStream stream=new PdfReaderStream();
		
		stream.dict=dict;
		stream.inline=true;
		
		return(stream);
	}
	
	public ByteFISTreader open(FISTpdfStream stream)
	{
		if(stream instanceof PdfReaderStream)
		{
			return(newByteReader((PdfReaderStream)stream));
		}
		
		return(null);
	}
	
	/**
	 * Releases a reader obtained from open.
	 */
	public void close(ByteFISTreader reader)
	{
		if(reader instanceof FISTobj)
		{
			deref((FISTobj)reader);
		}
	}
	
	/**
	 * Ignores null; duplicates are kept, and the position in registration order is the index used
	 * by the font getters.
	 */
	public void registerPdfFont(FISTpdfFont font)
	{
		if(font==null) return;
		
		if(itsPdfFonts==null) itsPdfFonts=new Vector();

		itsPdfFonts.addElement(font);
	}

	public int getNumPdfPages()
	{
		return(getInt(getPages(),"Count"));
	}
	
	/**
	 * Walks from the page up through its parents, so a box inherited from a Pages node is found;
	 * null when none has one.
	 */
	public double[] getPdfPageMediaBox(int page)
	{
		for(Hashtable dict=getPage(page);dict!=null;dict=getPageParent(dict))
		{
			double[] box=getDoubleArray(dict,"MediaBox");
			
			if(box!=null) return(box);
		}
		
		return(null);
	}
	
	public double[] getPdfPageCropBox(int page)
	{
		for(Hashtable dict=getPage(page);dict!=null;dict=getPageParent(dict))
		{
			double[] box=getDoubleArray(dict,"CropBox");
			
			if(box!=null) return(box);
		}
		
		return(null);
	}
	
	/**
	 * The first non-negative Rotate on the way up wins; 0 when none is found.
	 */
	public int getPdfPageRotate(int page)
	{
		for(Hashtable dict=getPage(page);dict!=null;dict=getPageParent(dict))
		{
			int rotate=getInt(dict,"Rotate");
			
			if(rotate>=0) return(rotate);
		}
		
		return(0);
	}
	
	/**
	 * Replays a page's content streams into a new graphic at ten units per PDF point, and returns
	 * null when the page or its contents cannot be read.
	 */
	private FISTgraphic makePageGraphic(Hashtable page)
	{
		if(page==null) return(null);

		// Only readers built for page content get this flag, through makeFilter.
		itsExtraCare=true;

		ByteFISTreader reader=newByteReader(getPageStreams(page));
		
		itsExtraCare=false;
		
		if(reader==null) return(null);
		
		StdFISTgraphic gr=new StdFISTgraphic();
		
		// Set up scaling such that 72 maps to 720
		double dpi=720.0;
		
		// PDF coordinates need to be flipped
		boolean fixFlip=true;		
		
		double[] xform=FISTmatrixUtils.makeScaleXform(dpi/72.0,-dpi/72.0);
		
		// The page box (crop box, else media box) spans the graphic from its origin
		double[] box=null;
		
		// CropBox is searched through all ancestors before MediaBox is tried.
		for(Hashtable dict=page;dict!=null&&box==null;dict=getPageParent(dict)) box=getDoubleArray(dict,"CropBox");
		for(Hashtable dict=page;dict!=null&&box==null;dict=getPageParent(dict)) box=getDoubleArray(dict,"MediaBox");
		
		int width=-1;
		int height=-1;
		
		if(box!=null&&box.length==4)
		{
			// For box [0 0 612 792], the offsets are 0 and 7920 and the size is 6120 by 7920. With
			// the y scale of -10, a point at y=792 lands on row 0 and y=0 on row 7920.
			xform[6]=-Math.min(box[0],box[2])*dpi/72.0;
			xform[7]=Math.max(box[1],box[3])*dpi/72.0;
			width=(int)Math.ceil(Math.abs(box[2]-box[0])*dpi/72.0);
			height=(int)Math.ceil(Math.abs(box[3]-box[1])*dpi/72.0);
		}
			
		gr.setDPI(dpi);
		
		if(width>0&&height>0)
		{
			// Clips to the page and includes both corners so the graphic's extent covers the whole
			// page even where nothing is drawn.
			gr.clipOrigin();
			gr.clip(0,0,width,height);
			gr.moveTo(width-1,height-1);
			gr.includePos();
			gr.moveTo(0,0);
			gr.includePos();
		}
		
		gr.setVerticalFlip(fixFlip);
		gr.setTransform(xform);
		
		// Set default line style
		gr.lineCap(2);
		gr.lineJoin(1);
		
		// Starts from a fresh imaging model and points the operators at this graphic and page;
		// both are cleared again after the pass.
		initModel();
		
		itsGraphicDest=gr;
		itsPage=page;
		
		pushFile(reader);
		
		readPs();
		
		popFile();
		
		dumpModel();
		
		itsGraphicDest=null;
		itsPage=null;
		
		return(gr);
	}
	
	public FISTgraphic getPdfPageGraphic(int page)
	{
		Hashtable dict=getPage(page);
		
		return(makePageGraphic(dict));
	}
	
	/**
	 * Converts the page's annotations into elements, with x and y giving the page origin in
	 * graphic units. Widgets become text fields or checkboxes. Other annotations with a Rect
	 * become plain rectangles, and entries with neither a widget type nor a Rect are left out.
	 */
	private Vector makePageAnnots(Hashtable page,int x,int y)
	{
		if(page==null) return(null);
		
		FISTpsArray annots=getArray(page,"Annots");
		
		if(annots==null) return(null);
		
		Vector v=null;
		
		// Matches the ten units per point used by makePageGraphic.
		double scale=10.0;
		
		for(int a=0;a<annots.length();a++)
		{
			Hashtable annot_dict=getDict(annots,a);
			
			if(annot_dict==null) continue;
			
			FISTannotElem elem=null;
			
			if("Widget".equals(getName(annot_dict,"Subtype")))
			{
				int flags=getInt(annot_dict,"Ff",0);
				
				String ftype=getName(annot_dict,"FT");
				
				if("Tx".equals(ftype))
				{
					TextFISTannotElem te=new TextFISTannotElem();
					
					elem=te;
					
					te.setPointSize(0);
					
					te.setTextAlignment(4);
					
					StringBuffer sb=getString(annot_dict,"V");
					
					if(sb!=null)
					{
						te.setText(new String(sb));
					}
				}
				else
				{
					if("Btn".equals(ftype))
					{
						// 0x18000 combines the radio flag 0x8000 and the pushbutton flag 0x10000;
						// a button with neither set is a checkbox.
						if((flags&0x18000)==0) // Neither push button nor radio: checkbox
						{
							CheckboxFISTannotElem cb=new CheckboxFISTannotElem();
							
							elem=cb;
							
							// Set style
							cb.setFilled(true);
							
							// Checked when V names any state other than Off.
							if(getName(annot_dict,"V")!=null&&!"Off".equals(getName(annot_dict,"V")))
							{
								cb.setChecked(true);
							}
						}
						else
						{
							System.out.println("UNSUPPORTED Btn");
						}
					}
					
					else
					{
						System.out.println("UNSUPPORTED FT: "+ftype);
					}
				}
			}
			
			if(elem!=null)
			{
				// Default widget colors
				elem.setRGBcolor(0x000000);
				elem.set2ndRGBcolor(0xffffff);
			}
			else
			{
				Enumeration keys=annot_dict.keys();
				
				while(keys.hasMoreElements())
				{
					Object key=keys.nextElement();
					
					System.out.println(key+"="+getResolved(annot_dict,key));
				}
			}
			
			double[] rect=getDoubleArray(annot_dict,"Rect");
		
			if(rect!=null&&rect.length==4)
			{
				// For Rect [100 700 200 720] with x=0 and y=7920: x1=1000, y1=7000, width 1000,
				// height 200, so the element sits at (1000, 720).
				int x1=(int)(rect[0]*scale);
				int y1=(int)(rect[1]*scale);
				int width=(int)(rect[2]*scale)-x1;
				int height=(int)(rect[3]*scale)-y1;
				
				// Default to box and/or background
				if(elem==null) elem=new RectFISTannotElem();
				
				// Y axis is flipped relative to PDF
				elem.setPos(new FISTposition(x+x1,y-y1-height));
				elem.setDim(new FISTdimension(width,height));
			}
			
			// A widget without a Rect is still added, but with no position or size.
			if(elem!=null)
			{
				// CHECK for action
				Hashtable action=getDict(annot_dict,"A");
				
				if(action!=null)
				{
					String atype=getName(action,"S");
					
					System.out.println("ACTION: "+atype);
				}
				
				elem.setPermanent(true);
				
				if(v==null) v=new Vector();
				
				v.addElement(elem);
			}
		}
		
		return(v);
	}
	
	public Vector getPdfPageAnnots(int page,int x,int y)
	{
		Hashtable dict=getPage(page);
		
		return(makePageAnnots(dict,x,y));
	}
	
	public int getNumPdfFonts()
	{
		if(itsPdfFonts!=null) return(itsPdfFonts.size());
		
		return(0);
	}
	
	public String getPdfFontName(int index)
	{
		if(itsPdfFonts!=null&&index>=0&&index<itsPdfFonts.size())
		{
			FISTpdfFont font=(FISTpdfFont)itsPdfFonts.elementAt(index);
			
			return(font.getName());
		}
		
		return(null);
	}
	
	public void getPdfFontProps(int index,FISTpropsObj props)
	{
		if(itsPdfFonts!=null&&index>=0&&index<itsPdfFonts.size())
		{
			FISTpdfFont font=(FISTpdfFont)itsPdfFonts.elementAt(index);
			
			font.getProps(props);
		}
	}
	
	/**
	 * Uses the object number from the linearization dictionary's O entry; returns null when that
	 * object is not a dictionary.
	 */
	private Hashtable getFirstPage()
	{
		Object page=getObject(itsLinearizedPageObj,0);
		
		if(page instanceof Hashtable)
		{
			return((Hashtable)page);
		}
		
		return(null);
	}
	
	public double[] getPdfFirstPageMediaBox()
	{
		Hashtable page=getFirstPage();
		
		if(page!=null)
		{
			// Unlike getPdfPageMediaBox, the first-page getters read only the page itself and not
			// its parents.
			double[] box=getDoubleArray(page,"MediaBox");
			
			if(box!=null) return(box);
		}
		
		return(null);
	}
	
	public double[] getPdfFirstPageCropBox()
	{
		Hashtable page=getFirstPage();
		
		if(page!=null)
		{			
			double[] box=getDoubleArray(page,"CropBox");
			
			if(box!=null) return(box);
		}
		
		return(null);
	}
	
	public int getPdfFirstPageRotate()
	{
		Hashtable page=getFirstPage();
		
		if(page!=null)
		{
			int rotate=getInt(page,"Rotate");
			
			if(rotate>=0) return(rotate);
		}
		
		return(0);
	}
	
	public FISTgraphic getPdfFirstPageGraphic()
	{
		return(makePageGraphic(getFirstPage()));
	}
	
	public Vector getPdfFirstPageAnnots(int x,int y)
	{
		return(makePageAnnots(getFirstPage(),x,y));
	}
	
	/**
	 * A successful prescan returns true; otherwise, or when already inside a prescan, the parent
	 * decides.
	 */
	public boolean noOp(String commentIn)
	{
		// An unknown name met by the prescan itself does not start another one
		if(!itsInPreScan)
		{
			itsInPreScan=true;
			
			boolean scanned=doPreScan();
			
			itsInPreScan=false;
			
			if(scanned) return(true);
		}
		
		return(super.noOp(commentIn));
	}
	
	/**
	 * Accepts both full and abbreviated filter names; unknown names go to the parent. FlateDecode
	 * filters receive the current itsExtraCare setting.
	 */
	public FISTpsFilter makeFilter(String nameIn)
	{
		if("ASCII85Decode".equals(nameIn)||"A85".equals(nameIn))
		{
			return(new ASCII85DecodeFISTpsFilter());
		}
		else
		{
			if("ASCIIHexDecode".equals(nameIn))
			{
				return(new ASCIIHexDecodeFISTpsFilter());
			}
			else
			{
				if("CCITTFaxDecode".equals(nameIn)||"CCF".equals(nameIn))
				{
					return(new CCITTFaxDecodeFISTpsFilter());
				}
				else
				{
					if("DCTDecode".equals(nameIn)||"DCT".equals(nameIn))
					{
						return(new DCTDecodeFISTpsFilter());
					}
					else
					{
						if("FlateDecode".equals(nameIn)||"Fl".equals(nameIn))
						{
							return(new FlateDecodeFISTpsFilter(itsExtraCare));
						}
						else
						{
							if("JBIG2Decode".equals(nameIn))
							{
								return(new JBIG2DecodeFISTpsFilter());
							}
							else
							{
								if("JPXDecode".equals(nameIn))
								{
									return(new JPXDecodeFISTpsFilter());
								}
								else
								{
									if("LZWDecode".equals(nameIn)||"LZW".equals(nameIn))
									{
										return(new LZWDecodeFISTpsFilter());
									}
									else
									{
										if("RunLengthDecode".equals(nameIn)||"RL".equals(nameIn))
										{
											return(new RunLengthDecodeFISTpsFilter());
										}
										else
										{
											return(super.makeFilter(nameIn));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Empties and drops the object table, xref data, graphic stacks, added resources and fonts
	 * before the parent's cleanup.
	 */
	protected void localDestroy()
	{
		itsLinearizedXrefDict=null;
		
		if(itsObjects!=null)
		{
			itsObjects.clear();
			itsObjects=null;
		}
		if(itsXrefStreams!=null)
		{
			itsXrefStreams.removeAllElements();
			itsXrefStreams=null;
		}
		if(itsXrefTrailers!=null)
		{
			itsXrefTrailers.clear();
			itsXrefTrailers=null;
		}
		
		itsGraphicDest=null;

		if(itsGraphicDestStack!=null)
		{
			itsGraphicDestStack.removeAllElements();
			itsGraphicDestStack=null;
		}

		itsGlyphBounds=null;

		if(itsAddedPageResources!=null)
		{
			itsAddedPageResources.removeAllElements();
			itsAddedPageResources=null;
		}

		itsPage=null;

		if(itsPdfFonts!=null)
		{
			itsPdfFonts.removeAllElements();
			itsPdfFonts=null;
		}
		
		super.localDestroy();
	}
}
