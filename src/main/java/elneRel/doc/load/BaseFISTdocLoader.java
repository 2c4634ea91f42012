/*
 * Loads a document from a URL, file, cached file, stream or byte array into one in-memory buffer
 * and serves it to format-specific subclasses one byte at a time. Bytes come from a pushback queue
 * first, then the buffer or the client loader, then pass through an optional read limit and an
 * optional decompressor. Subclasses override the empty hooks to test the format, build parts and
 * answer position watches; those parts, annotations and messages collect in a LoadedFISTdoc. Sub
 * loaders created with a client share its byte stream, watch list and annotation list. Their
 * results are merged into the client through finishLoad, which waits until every watch they own
 * has been handled.
 */
package elneRel.doc.load;

import elneRel.BaseFIST;
import elneRel.FISTcachedFile;
import elneRel.FISTmemoryPolicy;
import elneRel.FISTnetResponseDest;
import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.FISTurlOpener;
import elneRel.decompress.FISTdecompSource;
import elneRel.decompress.FISTdecompressor;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocProps;
import elneRel.doc.StdFISTdocImage;
import elneRel.doc.StdFISTdocPartsView;
import elneRel.doc.StdFISTdocPicture;
import elneRel.doc.StdFISTdocView;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTfontFamily;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

//***********************************************************************
//*  BaseFISTdocLoader
//*    The base of every doc loader. The document bytes are held in one
//*  buffer; a sub loader (made with a client) reads through its client.
//*  Reading goes: pushed bytes, then the source, limited by setMaxRead
//*  (expandMaxRead is asked for more at the limit), then through an
//*  attached decompressor if any.
//***********************************************************************
public class BaseFISTdocLoader
	extends BaseFIST
	implements FISTdocLoader, FISTdecompSource
{
	//***************************************************************
	//*  members
	//***************************************************************
	private BaseFISTdocLoader itsClient = null;
	/**
	 * Byte order for the word readers; false means least significant byte first.
	 */
	private boolean itsBigEndian = false;

	private URL itsDocURL = null;
	private File itsDocFile = null;
	private FISTcachedFile itsCachedFile = null;
	private InputStream itsInput = null;
	/**
	 * Bytes already taken from itsInput, written to the buffer ahead of the stream's remaining
	 * bytes.
	 */
	private byte[] itsStartSegment = null;
	private int itsStartLen = 0;

	/**
	 * The whole document; itsBufStart..itsBufEnd bounds the data, itsPos is the next byte, and
	 * every public offset is relative to itsBufStart.
	 */
	private byte[] itsBuf = null;
	private int itsBufStart = 0;
	private int itsBufEnd = 0;
	private int itsPos = 0;

	/**
	 * Queue of pushed-back bytes: itsPushedFirst indexes the oldest one, itsPushedCount says how
	 * many remain.
	 */
	private int[] itsPushed = null;
	private int itsPushedFirst = 0;
	private int itsPushedCount = 0;

	/**
	 * Bytes still allowed from the source: -1 is unlimited, 0 makes the next read ask
	 * expandMaxRead for more.
	 */
	private int itsMaxRead = -1;
	/**
	 * When set, readC returns decompressed bytes and the decompressor pulls raw bytes through
	 * readCompressedC.
	 */
	private FISTdecompressor itsDecompressor = null;

	private FISTdocLoadNotify itsNotify = null;
	private FISTprogress itsProgress = null;
	private String itsMetadata = null;
	private String itsDefaultName = null;
	private String itsOverrideUID = null;
	private FISTurlOpener itsUrlOpener = null;
	private boolean itsDontCacheStreams = false;
	private Hashtable itsCookies = null;
	private FISTnetResponseDest itsNetResponseDest = null;
	private SharedFISTfonts itsSharedFonts = null;
	/**
	 * Cache of font families by face name, filled lazily by getFontFamily.
	 */
	private Hashtable itsFontFamilies = null;
	private boolean itsMakePages = false;
	/**
	 * Set by usesViews; it stops loadDoc from building one page per part.
	 */
	private boolean itsUsesViews = false;
	private boolean itsSpecialAnnotMode = false;
	/**
	 * Set by d; loadDoc then records an error instead of calling mainDocLoad.
	 */
	private boolean itsDisabled = false;

	private LoadedFISTdoc itsDoc = null;
	private FISTdocProps itsLoadProps = null;
	private StdFISTdocView itsView = null;
	private String itsFileExt = null;

	/**
	 * Message lists; addRaster and addGraphic take the pending ones into each new part, and
	 * completeLoad moves a sub loader's messages into its target.
	 */
	private Vector itsLoadErrors = null;
	private Vector itsLoadWarnings = null;
	private Vector itsLoadNotifications = null;
	private Vector itsDocAnnots = null;

	/**
	 * Kept only on the root loader, sorted by ascending position; sub loaders forward to it.
	 */
	private Vector itsWatches = null;
	/**
	 * Sub loaders whose finishLoad waits because they still own queued watches.
	 */
	private Vector itsPendingFinish = null;
	/**
	 * Makes sure docLoadComplete runs only once, whether loadDoc or completeLoad reaches it first.
	 */
	private boolean itsCompleted = false;

	//***************************************************************
	//*  constructors
	//***************************************************************
	protected BaseFISTdocLoader()
	{
		super();
	}

	//***************************************************************
	//*  a sub loader reads its bytes through the client, and shares
	//*    its memory policy, fonts and annotation mode
	//***************************************************************
	protected BaseFISTdocLoader(BaseFISTdocLoader client)
	{
		// Byte order and memory policy are copied once here, so later changes on the client do not
		// reach this loader; fonts, progress and default name are shared references.
		super();
		itsClient = client;
		if(client != null)
		{
			setBigEndian(client.getBigEndian());
			setMemPolicy(client.getMemPolicy());
			itsSharedFonts = client.itsSharedFonts;
			itsProgress = client.itsProgress;
			itsDefaultName = client.itsDefaultName;
		}
	}

	//***************************************************************
	//*  the loader's part: format test and the load itself
	//***************************************************************
	protected boolean bufIsCompatible(byte[] buf,int offset,int length)
	{
		// Subclasses return true when the bytes start with their format; the base accepts nothing.
		return(false);
	}

	protected void mainDocLoad(FISTpropsObj props)
	{
	}

	protected void docLoadComplete()
	{
	}

	/**
	 * Called when the read limit hits 0; a subclass may call setMaxRead with a new count, and
	 * otherwise reads return -1.
	 */
	protected void expandMaxRead()
	{
	}

	/**
	 * Return true to defer this watch; handleWatches puts it back at the end of the queue.
	 */
	protected boolean processWatch(int position,Object attachment,int size)
	{
		return(false);
	}

	protected boolean canLoadSpecialAnnots()
	{
		return(false);
	}

	protected String getLoadPartType()
	{
		return(itsFileExt);
	}

	protected String getLoadPartName()
	{
		return(itsDefaultName);
	}

	protected void setAnnotPageVars(Object props_parent)
	{
	}

	//***************************************************************
	//*  d: the loader is not licensed for this use; it loads nothing
	//***************************************************************
	protected void d()
	{
		itsDisabled = true;
	}

	//***************************************************************
	//*  FISTdocLoader
	//***************************************************************
	public boolean canLoadDoc(byte[] buf,int offset,int size)
	{
		// Null or empty input is rejected before the subclass test is asked.
		if(buf == null || size <= 0)
			return(false);
		return(bufIsCompatible(buf,offset,size));
	}

	public void setNotify(FISTdocLoadNotify notify) {itsNotify = notify;}

	public void setProgress(FISTprogress progress) {itsProgress = progress;}

	public boolean addExtension(Object ext)
	{
		return(false);
	}

	public void setDocURL(URL theDocURL) {itsDocURL = theDocURL;}

	public void setDocCachedFile(FISTcachedFile theCachedFile) {itsCachedFile = theCachedFile;}

	public void setDocFile(File theDocFile) {itsDocFile = theDocFile;}

	public void setDocStartInput(InputStream theInput,byte[] startSegment,int startLen)
	{
		itsInput = theInput;
		itsStartSegment = startSegment;
		// startLen counts only when a segment is given.
		itsStartLen = (startSegment == null) ? 0 : startLen;
	}

	public void setDocInput(byte[] theDocBuf,int offset,int length)
	{
		itsBuf = theDocBuf;
		itsBufStart = offset;
		// Positions start at the offset, so getBytesRead and position() count from the start of
		// this slice.
		itsBufEnd = offset + length;
		itsPos = offset;
	}

	public void setDocMetadata(String meta) {itsMetadata = meta;}

	public boolean setSpecialAnnotMode()
	{
		if(!canLoadSpecialAnnots())
			return(false);
		itsSpecialAnnotMode = true;
		return(true);
	}

	public void setDocDefaultName(String name) {itsDefaultName = name;}

	public void setDocOverrideUID(String overrideUID) {itsOverrideUID = overrideUID;}

	public void setUrlOpener(FISTurlOpener urlOpener) {itsUrlOpener = urlOpener;}

	public void setDontCacheStreams(boolean dontCacheStreams) {itsDontCacheStreams = dontCacheStreams;}

	public void setCookies(Hashtable cookies) {itsCookies = cookies;}

	public void setNetResponseDest(FISTnetResponseDest theNetResponseDest) {itsNetResponseDest = theNetResponseDest;}

	public void setMemoryPolicy(FISTmemoryPolicy theMemoryPolicy) {setMemPolicy(theMemoryPolicy);}

	public void setSharedFonts(SharedFISTfonts theSharedFonts) {itsSharedFonts = theSharedFonts;}

	public void setMakePages(boolean makePages) {itsMakePages = makePages;}

	public int getBytesRead()
	{
		// A sub loader reads nothing of its own, so it reports the root's progress through the
		// shared buffer.
		if(itsClient != null)
			return(itsClient.getBytesRead());
		return(itsPos - itsBufStart);
	}

	public FISTdoc getDoc() {return(itsDoc);}

	public synchronized Vector takeDocAnnots()
	{
		// Hands the list to the caller and clears it, so a second call returns null.
		Vector annots = itsDocAnnots;
		itsDocAnnots = null;
		return(annots);
	}

	public boolean getNeedsSingleBuffer()
	{
		return(false);
	}

	public boolean getMemoryFailed()
	{
		return(getMemFailed());
	}

	//***************************************************************
	//*  loadDoc
	//***************************************************************
	public void loadDoc()
	{
		// Only the root loader fills the buffer; a sub loader reads through its client.
		if(itsClient == null && itsBuf == null)
		{
			if(!readInput())
				return;
		}
		itsDoc = new LoadedFISTdoc();
		ref(itsDoc);
		itsLoadProps = new FISTdocProps();
		ref(itsLoadProps);
		itsDoc.setDocProps(itsLoadProps);
		itsDoc.setDocURL(itsDocURL);
		// The name comes from the default name, else the URL's file part, else the file name; the
		// UID comes from the override, else the full URL text.
		if(itsDefaultName != null)
			itsDoc.setDocName(itsDefaultName);
		else if(itsDocURL != null)
			itsDoc.setDocName(itsDocURL.getFile());
		else if(itsDocFile != null)
			itsDoc.setDocName(itsDocFile.getName());
		if(itsOverrideUID != null)
			itsDoc.setDocUID(itsOverrideUID);
		else if(itsDocURL != null)
			itsDoc.setDocUID(itsDocURL.toString());
		if(itsMetadata != null)
			itsLoadProps.addStringProp("Metadata",itsMetadata);
		// A disabled loader still returns a named doc holding the error, but mainDocLoad,
		// docLoadComplete and the notify are skipped.
		if(itsDisabled)
		{
			addLoadError("loader not licensed: " + getClass().getName());
			return;
		}
		mainDocLoad(itsLoadProps);
		// Watches live only on the root, so only the root runs them, after the main load has
		// queued them.
		if(itsClient == null)
			handleWatches();
		// finishLoad(this) during mainDocLoad may already have completed this loader.
		if(!itsCompleted)
		{
			itsCompleted = true;
			docLoadComplete();
		}
		// Without views from the subclass, each part gets its own page, e.g. three images become
		// three pages, in one view made by addPage.
		if(itsMakePages && !itsUsesViews && itsClient == null)
		{
			for(int i = 0; i < itsDoc.getNumDocParts(); i++)
			{
				FISTdocPart part = itsDoc.getDocPart(i);
				StdFISTdocViewPage page = new StdFISTdocViewPage();
				// An image page takes the DPI of its raster; other parts keep the page default.
				if(part instanceof FISTdocImage && ((FISTdocImage)part).getImageRaster() != null)
					page.setPageDPI(((FISTdocImage)part).getImageRaster().getDPI());
				page.addPagePart(part,null);
				addPage(page);
			}
		}
		// the annotations found go to their pages before the doc is handed on (special annot
		// mode leaves them for takeDocAnnots)
		if(itsClient == null && !specialAnnotMode())
			FISTdocLoadUtils.addPageAnnots(itsDoc,takeDocAnnots());
		if(itsNotify != null)
			itsNotify.docLoadNotifyPartialReady(this,itsDoc);
	}

	//***************************************************************
	//*  readInput: takes the whole document into one buffer
	//***************************************************************
	private boolean readInput()
	{
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			if(itsInput != null)
			{
				// Source precedence is stream, then cached file, then file, then URL; only the
				// first one present is used.
				if(itsStartLen > 0)
					out.write(itsStartSegment,0,itsStartLen);
				in = itsInput;
			}
			else if(itsCachedFile != null)
				in = itsCachedFile.openStream();
			else if(itsDocFile != null)
				in = new FileInputStream(itsDocFile);
			else if(itsDocURL != null)
				in = itsDocURL.openStream();
			if(in == null)
			{
				addLoadError("no document input");
				return(false);
			}
			// Each read appends up to 8192 bytes until read returns a count of 0 or less.
			byte[] chunk = new byte[8192];
			int n;
			while((n = in.read(chunk)) > 0)
				out.write(chunk,0,n);
			in.close();
		}
		catch(OutOfMemoryError e)
		{
			// Running out of memory is flagged through the memory-failed state rather than as a
			// load error.
			setMemFailed();
			return(false);
		}
		catch(Exception e)
		{
			addLoadError("read failed: " + e);
			return(false);
		}
		// The collected bytes become the buffer, starting at offset 0.
		byte[] buf = out.toByteArray();
		setDocInput(buf,0,buf.length);
		return(true);
	}

	//***************************************************************
	//*  raw reading
	//***************************************************************
	private int readSource()
	{
		// Pushed bytes come out oldest first and are not counted against the client's position.
		if(itsPushedCount > 0)
		{
			int c = itsPushed[itsPushedFirst++];
			itsPushedCount--;
			return(c);
		}
		// The client's readC applies the client's own pushed bytes, limit and decompressor.
		if(itsClient != null)
			return(itsClient.readC());
		if(itsBuf == null || itsPos >= itsBufEnd)
			return(-1);
		// Masking turns the signed byte into 0..255, e.g. (byte)0xF0 gives 240 rather than -16, so
		// -1 stays free to mean end of data.
		return(itsBuf[itsPos++] & 0xFF);
	}

	private int readLimited()
	{
		// With the limit used up, expandMaxRead may raise it; if it stays 0, the read ends.
		if(itsMaxRead == 0)
		{
			expandMaxRead();
			if(itsMaxRead == 0)
				return(-1);
		}
		int c = readSource();
		// Only a positive limit counts down; -1 stays unlimited, and a failed read costs nothing.
		if(c >= 0 && itsMaxRead > 0)
			itsMaxRead--;
		return(c);
	}

	//***************************************************************
	//*  FISTdecompSource: the decompressor reads the limited source
	//***************************************************************
	public int readCompressedC()
	{
		return(readLimited());
	}

	//***************************************************************
	//*  readC: one byte, 0..255, or -1 at end of data
	//***************************************************************
	protected int readC()
	{
		// With a decompressor, the limit counts compressed bytes taken from the source, not the
		// bytes returned here.
		if(itsDecompressor != null)
			return(itsDecompressor.readC());
		return(readLimited());
	}

	//***************************************************************
	//*  byte order and word readers; -1 at end of data
	//***************************************************************
	protected void setBigEndian(boolean bigEndian) {itsBigEndian = bigEndian;}

	protected boolean getBigEndian() {return(itsBigEndian);}

	protected int readWord()
	{
		int c1 = readC();
		int c2 = readC();
		if(c1 < 0 || c2 < 0)
			return(-1);
		// For bytes 0x12 then 0x34, big endian gives 0x1234 and little endian gives 0x3412.
		return(itsBigEndian ? (c1 << 8) | c2 : (c2 << 8) | c1);
	}

	protected int readSWord()
	{
		int w = readWord();
		// Values 0x8000 and above wrap to negative, e.g. 0xFFFE gives -2; a -1 end marker passes
		// through unchanged.
		return((w >= 0x8000) ? w - 0x10000 : w);
	}

	protected int read24Word()
	{
		int c1 = readC();
		int c2 = readC();
		int c3 = readC();
		if(c1 < 0 || c2 < 0 || c3 < 0)
			return(-1);
		// For bytes 0x01, 0x02, 0x03, big endian gives 0x010203 and little endian gives 0x030201.
		return(itsBigEndian ? (c1 << 16) | (c2 << 8) | c3 : (c3 << 16) | (c2 << 8) | c1);
	}

	/**
	 * For example, 0xFFFFFF becomes -1 and 0x800000 becomes -8388608.
	 */
	protected int readS24Word()
	{
		int w = read24Word();
		return((w >= 0x800000) ? w - 0x1000000 : w);
	}

	protected int readDWord()
	{
		int c1 = readC();
		int c2 = readC();
		int c3 = readC();
		int c4 = readC();
		if(c1 < 0 || c2 < 0 || c3 < 0 || c4 < 0)
			return(-1);
		// The first byte lands in bits 24..31 for big endian and in bits 0..7 for little endian.
		if(itsBigEndian)
			return((c1 << 24) | (c2 << 16) | (c3 << 8) | c4);
		return((c4 << 24) | (c3 << 16) | (c2 << 8) | c1);
	}

	//***************************************************************
	//*  skipBytes: returns the count of bytes skipped
	//***************************************************************
	protected int skipBytes(int count)
	{
		int i;
		for(i = 0; i < count; i++)
		{
			if(readC() < 0)
				break;
		}
		// A count below the one asked for means the data ended first.
		return(i);
	}

	//***************************************************************
	//*  readBytes: returns the count of bytes read
	//***************************************************************
	protected int readBytes(byte[] buf,int offset,int len)
	{
		int i;
		for(i = 0; i < len; i++)
		{
			int c = readC();
			if(c < 0)
				break;
			buf[offset + i] = (byte)c;
		}
		return(i);
	}

	//***************************************************************
	//*  readBytes into ints, the first byte in the high bits
	//***************************************************************
	protected int readBytes(int[] buf,int offset,int len)
	{
		int i;
		for(i = 0; i < len; i++)
		{
			int c = readC();
			if(c < 0)
				break;
			// Byte i goes to int i/4 at shift 24, 16, 8 or 0, e.g. i = 5 lands in buf[offset+1] at
			// bits 16..23; each int is zeroed when its first byte arrives.
			int shift = 24 - 8 * (i & 3);
			int index = offset + (i >> 2);
			if(shift == 24)
				buf[index] = 0;
			buf[index] |= c << shift;
		}
		return(i);
	}

	//***************************************************************
	//*  readBits: packed bits, returns the count of bits read
	//***************************************************************
	protected int readBits(int[] buf,int offset,int bits)
	{
		int bytes = readBytes(buf,offset,(bits + 7) / 8);
		// Whole bytes are read, e.g. 13 bits take 2 bytes; if only 1 byte arrives the result is 8.
		return(Math.min(bits,bytes * 8));
	}

	//***************************************************************
	//*  readSingleBuf: the rest of the document in one buffer
	//***************************************************************
	protected byte[] readSingleBuf()
	{
		// The direct copy is used only when no pushed bytes, client, limit or decompressor could
		// change what readC returns.
		if(itsClient == null && itsDecompressor == null && itsMaxRead < 0 && itsPushedCount == 0)
		{
			if(itsBuf == null)
				return(null);
			// At the end of the data this gives a zero-length array, not null.
			byte[] buf = new byte[itsBufEnd - itsPos];
			System.arraycopy(itsBuf,itsPos,buf,0,buf.length);
			itsPos = itsBufEnd;
			return(buf);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while((c = readC()) >= 0)
			out.write(c);
		return(out.toByteArray());
	}

	//***************************************************************
	//*  pushed bytes are read before the source
	//***************************************************************
	protected void pushByte(int b)
	{
		if(itsPushed == null)
			itsPushed = new int[16];
		// When the tail reaches the end of the array, the queue is moved to the front, into a new
		// array twice the size if it is at least half full; e.g. length 16, first 12, count 4 only
		// compacts.
		if(itsPushedFirst + itsPushedCount >= itsPushed.length)
		{
			int[] grown = itsPushed;
			if(itsPushedCount * 2 >= itsPushed.length)
				grown = new int[itsPushed.length * 2];
			System.arraycopy(itsPushed,itsPushedFirst,grown,0,itsPushedCount);
			itsPushed = grown;
			itsPushedFirst = 0;
		}
		// Stored as 0..255 so readSource returns the same values as the buffer does.
		itsPushed[itsPushedFirst + itsPushedCount++] = b & 0xFF;
	}

	protected void pushBytes(byte[] bytes)
	{
		if(bytes == null)
			return;
		for(int i = 0; i < bytes.length; i++)
			pushByte(bytes[i]);
	}

	//***************************************************************
	//*  position: moves to an offset of the document
	//***************************************************************
	protected boolean position(int pos)
	{
		// Pushed bytes belong to the old position and are dropped.
		itsPushedCount = 0;
		itsPushedFirst = 0;
		if(itsClient != null)
			return(itsClient.position(pos));
		// An offset equal to the slice length is allowed and leaves the reader at the end.
		if(itsBuf == null || pos < 0 || itsBufStart + pos > itsBufEnd)
		{
			addLoadError("bad position " + pos);
			return(false);
		}
		itsPos = itsBufStart + pos;
		return(true);
	}

	private int getPosition()
	{
		if(itsClient != null)
			return(itsClient.getPosition());
		return(itsPos - itsBufStart);
	}

	private int getDocLength()
	{
		if(itsClient != null)
			return(itsClient.getDocLength());
		return(itsBufEnd - itsBufStart);
	}

	//***************************************************************
	//*  max read: -1 is no limit
	//***************************************************************
	protected void setMaxRead(int max)
	{
		// Any negative value means no limit.
		itsMaxRead = (max < 0) ? -1 : max;
	}

	protected void finishMaxRead(boolean skip)
	{
		if(skip)
		{
			// The skip reads the source directly, bypassing the decompressor and expandMaxRead, to
			// discard what remains of the limited block.
			while(itsMaxRead > 0)
			{
				if(readSource() < 0)
					break;
				itsMaxRead--;
			}
		}
		itsMaxRead = -1;
	}

	//***************************************************************
	//*  decompressors
	//***************************************************************
	protected void attachDecompressor(FISTdecompressor decompressor)
	{
		// Reattaching the same decompressor does nothing, so its state is kept.
		if(decompressor == itsDecompressor)
			return;
		removeDecompressor();
		if(decompressor != null)
		{
			itsDecompressor = decompressor;
			// The decompressor takes its input from this loader through readCompressedC.
			ref(decompressor);
			decompressor.setSource(this);
		}
	}

	protected FISTdecompressor getDecompressor()
	{
		return(itsDecompressor);
	}

	protected void removeDecompressor()
	{
		if(itsDecompressor != null)
		{
			FISTdecompressor d = itsDecompressor;
			// The field is cleared before deref, so readC already bypasses the decompressor while
			// it is released.
			itsDecompressor = null;
			deref(d);
		}
	}

	//***************************************************************
	//*  position watches: handled in position order after a read
	//***************************************************************
	protected void addWatch(int pos,Object obj)
	{
		addWatch(new BaseFISTdocLoaderPosWatch(pos,obj,this,0));
	}

	private void addWatch(BaseFISTdocLoaderPosWatch watch)
	{
		if(itsClient != null)
		{
			itsClient.addWatch(watch);
			return;
		}
		if(itsWatches == null)
			itsWatches = new Vector();
		int i = itsWatches.size();
		// The scan goes from the end and passes only larger positions, so equal positions keep the
		// order they were added in.
		while(i > 0 && ((BaseFISTdocLoaderPosWatch)itsWatches.elementAt(i - 1)).pos > watch.pos)
			i--;
		itsWatches.insertElementAt(watch,i);
	}

	private boolean hasWatches(BaseFISTdocLoader client)
	{
		if(itsWatches != null)
		{
			for(int i = 0; i < itsWatches.size(); i++)
			{
				if(((BaseFISTdocLoaderPosWatch)itsWatches.elementAt(i)).client == client)
					return(true);
			}
		}
		return(false);
	}

	protected void handleWatches()
	{
		if(itsClient != null)
		{
			itsClient.handleWatches();
			return;
		}
		while(itsWatches != null && itsWatches.size() > 0)
		{
			BaseFISTdocLoaderPosWatch watch = (BaseFISTdocLoaderPosWatch)itsWatches.elementAt(0);
			itsWatches.removeElementAt(0);
			// Each watch is given the bytes up to the next larger watch position, or to the end;
			// with watches at 10 and 40 in 100 bytes, sizes are 30 and 60.
			int size = getDocLength() - watch.pos;
			for(int i = 0; i < itsWatches.size(); i++)
			{
				int next = ((BaseFISTdocLoaderPosWatch)itsWatches.elementAt(i)).pos;
				if(next > watch.pos)
				{
					size = next - watch.pos;
					break;
				}
			}
			// A watch whose position is out of range is dropped; position() has recorded the
			// error.
			if(!position(watch.pos))
				continue;
			// true puts handling off; it is tried again after the other watches, while the
			// others still make progress
			if(watch.client.processWatch(watch.pos,watch.obj,size)
			&& watch.deferment_count <= itsWatches.size())
			{
				// Each deferral raises deferment_count, and once it exceeds the number of watches
				// still queued the watch is dropped instead of requeued, so the loop ends.
				watch.deferment_count++;
				itsWatches.addElement(watch);
			}
			if(itsPendingFinish != null)
			{
				for(int i = 0; i < itsPendingFinish.size(); i++)
				{
					BaseFISTdocLoader sub = (BaseFISTdocLoader)itsPendingFinish.elementAt(i);
					// A sub loader is completed once no queued watch belongs to it; i-- keeps the
					// scan on the element that moved into the removed slot.
					if(!hasWatches(sub))
					{
						itsPendingFinish.removeElementAt(i--);
						completeLoad(sub);
					}
				}
			}
		}
	}

	//***************************************************************
	//*  finishLoad: completes a sub load (or this one) and takes its
	//*    parts and messages into this loader; with watches pending
	//*    the completion waits for handleWatches
	//***************************************************************
	protected void finishLoad(FISTdocLoader loader)
	{
		if(!(loader instanceof BaseFISTdocLoader))
			return;
		BaseFISTdocLoader sub = (BaseFISTdocLoader)loader;
		BaseFISTdocLoader root = this;
		// Watches are kept only on the root, so the pending check is made there.
		while(root.itsClient != null)
			root = root.itsClient;
		if(root.hasWatches(sub))
		{
			if(root.itsPendingFinish == null)
				root.itsPendingFinish = new Vector();
			// The target is stored on the sub loader so completeLoad knows where to merge, whether
			// now or later.
			sub.itsFinishInto = this;
			root.itsPendingFinish.addElement(sub);
			return;
		}
		sub.itsFinishInto = this;
		completeLoad(sub);
	}

	private BaseFISTdocLoader itsFinishInto = null;

	private static void completeLoad(BaseFISTdocLoader sub)
	{
		BaseFISTdocLoader into = sub.itsFinishInto;
		// Runs the sub loader's docLoadComplete once, even when it finishes into itself.
		if(!sub.itsCompleted)
		{
			sub.itsCompleted = true;
			sub.docLoadComplete();
		}
		// Finishing a loader into itself only completes it; nothing is merged.
		if(sub == into || into == null)
			return;
		// A sub loader's memory failure and messages are carried up; its annotations go through
		// addDocAnnot, and its parts are appended to the target's doc in order.
		if(sub.getMemFailed())
			into.setMemFailed();
		into.moveMessages(sub);
		Vector annots = sub.takeDocAnnots();
		if(annots != null)
		{
			for(int i = 0; i < annots.size(); i++)
				into.addDocAnnot(annots.elementAt(i));
		}
		FISTdoc doc = sub.getDoc();
		if(doc != null && into.itsDoc != null)
		{
			for(int i = 0; i < doc.getNumDocParts(); i++)
				into.itsDoc.addDocPart(doc.getDocPart(i));
		}
	}

	private void moveMessages(BaseFISTdocLoader sub)
	{
		String[] msgs;
		msgs = sub.takeLoadErrors();
		for(int i = 0; msgs != null && i < msgs.length; i++)
			addLoadError(msgs[i]);
		msgs = sub.takeLoadWarnings();
		for(int i = 0; msgs != null && i < msgs.length; i++)
			addLoadWarning(msgs[i]);
		msgs = sub.takeLoadNotifications();
		for(int i = 0; msgs != null && i < msgs.length; i++)
			addLoadNotification(msgs[i]);
	}

	//***************************************************************
	//*  load messages
	//***************************************************************
	protected synchronized void addLoadError(String msg)
	{
		if(itsLoadErrors == null)
			itsLoadErrors = new Vector();
		itsLoadErrors.addElement(msg);
	}

	protected synchronized void addLoadWarning(String msg)
	{
		if(itsLoadWarnings == null)
			itsLoadWarnings = new Vector();
		itsLoadWarnings.addElement(msg);
	}

	protected synchronized void addLoadNotification(String msg)
	{
		if(itsLoadNotifications == null)
			itsLoadNotifications = new Vector();
		itsLoadNotifications.addElement(msg);
	}

	private static String[] take(Vector v)
	{
		if(v == null || v.size() == 0)
			return(null);
		String[] strs = new String[v.size()];
		// Returns the messages and empties the list; null stands for none.
		v.copyInto(strs);
		v.removeAllElements();
		return(strs);
	}

	protected synchronized String[] takeLoadErrors() {return(take(itsLoadErrors));}

	protected synchronized String[] takeLoadWarnings() {return(take(itsLoadWarnings));}

	protected synchronized String[] takeLoadNotifications() {return(take(itsLoadNotifications));}

	protected void errorMsg(String msg)
	{
		addLoadError(msg);
		// The message is recorded for the load, then handed to the base handling.
		super.errorMsg(msg);
	}

	protected void addLoadProp(String name,String value)
	{
		if(itsLoadProps != null && name != null && value != null)
			itsLoadProps.addStringProp(name,value);
	}

	//***************************************************************
	//*  doc building
	//***************************************************************
	protected void setFileExt(String ext)
	{
		itsFileExt = ext;
		// Also read back by getLoadPartType for parts added later.
		if(itsDoc != null)
			itsDoc.setDocFileExt(ext);
	}

	protected void usesViews()
	{
		itsUsesViews = true;
	}

	//***************************************************************
	//*  a sub loader that loads no doc of its own (e.g. a TIFF page)
	//*    adds its parts to its client's doc
	//***************************************************************
	private boolean addPart(FISTdocPart part)
	{
		// Goes up the client chain to the first loader with a doc; false when none has one.
		if(itsDoc != null)
			itsDoc.addDocPart(part);
		else if(itsClient == null || !itsClient.addPart(part))
			return(false);
		return(true);
	}

	protected FISTdocImage addRaster(FISTraster raster)
	{
		if(raster == null)
			return(null);
		// The new part takes every message pending on this loader, so they stay with it rather
		// than the whole load.
		StdFISTdocImage image = new StdFISTdocImage(
			getLoadPartType(),getLoadPartName(),raster,
			takeLoadErrors(),takeLoadWarnings(),takeLoadNotifications()
			);
		// null means the part had no doc to go into.
		return(addPart(image) ? image : null);
	}

	protected FISTdocPart addGraphic(FISTgraphic graphic)
	{
		if(graphic == null)
			return(null);
		StdFISTdocPicture picture = new StdFISTdocPicture(
			getLoadPartType(),getLoadPartName(),graphic,
			takeLoadErrors(),takeLoadWarnings(),takeLoadNotifications()
			);
		return(addPart(picture) ? picture : null);
	}

	protected void addPage(StdFISTdocViewPage page)
	{
		// A single view is created on the first page and receives all later pages.
		if(itsDoc == null)
			return;
		if(itsView == null)
		{
			itsView = new StdFISTdocView();
			itsDoc.addDocView(itsView);
		}
		itsView.addViewPage(page);
	}

	protected void addPartsView(StdFISTdocPartsView view)
	{
		if(itsDoc != null)
			itsDoc.addDocPartsView(view);
	}

	protected void addResource(String name,Object resource)
	{
		if(itsDoc != null)
			itsDoc.addDocResource(name,resource);
	}

	//***************************************************************
	//*  annotations
	//***************************************************************
	protected boolean specialAnnotMode()
	{
		if(itsClient != null)
			return(itsClient.specialAnnotMode());
		return(itsSpecialAnnotMode);
	}

	protected synchronized void initDocAnnots()
	{
		if(itsDocAnnots == null)
			itsDocAnnots = new Vector();
	}

	protected void addDocAnnot(Object annot)
	{
		if(annot == null)
			return;
		if(itsClient != null)
		{
			itsClient.addDocAnnot(annot);
			return;
		}
		setAnnotPageVars(annot);
		synchronized(this)
		{
			initDocAnnots();
			itsDocAnnots.addElement(annot);
		}
	}

	protected void addLoadedAnnots(FISTdocImage image,Vector annots)
	{
		for(int i = 0; annots != null && i < annots.size(); i++)
			addDocAnnot(annots.elementAt(i));
	}

	//***************************************************************
	//*  progress
	//***************************************************************
	protected FISTprogress getDocProgress()
	{
		return(itsProgress);
	}

	protected FISTprogress getPageProgress()
	{
		// the page progress is the doc progress's sub, e.g. "%" under "Page"
		if(itsProgress == null)
			return(null);
		// The first sub of the doc progress is used; null when there is no progress or it has no
		// subs.
		String[] names = itsProgress.getSubNames();
		if(names == null || names.length == 0)
			return(null);
		return(itsProgress.getSub(names[0]));
	}

	//***************************************************************
	//*  fonts
	//***************************************************************
	protected FISTfontFamily getFontFamily(String face)
	{
		if(face == null || itsSharedFonts == null)
			return(null);
		if(itsFontFamilies != null)
		{
			// Families are cached per face, so system fonts are made once for each face.
			FISTfontFamily found = (FISTfontFamily)itsFontFamilies.get(face);
			if(found != null)
				return(found);
		}
		// Without a regular font nothing is cached, so the face is tried again on the next call.
		FISTfont regular = itsSharedFonts.getMakeSystemFont(null,face,false,0);
		if(regular == null)
			return(null);
		// Style fonts that cannot be made are left unset on the family.
		StdFISTfontFamily family = new StdFISTfontFamily(true,regular);
		FISTfont font;
		if((font = itsSharedFonts.getMakeSystemFont(null,face,false,1)) != null)
			family.setBold(font);
		if((font = itsSharedFonts.getMakeSystemFont(null,face,false,2)) != null)
			family.setItalic(font);
		if((font = itsSharedFonts.getMakeSystemFont(null,face,false,3)) != null)
			family.setBoldItalic(font);
		if(itsFontFamilies == null)
			itsFontFamilies = new Hashtable();
		itsFontFamilies.put(face,family);
		return(family);
	}

	//***************************************************************
	//*  d2i_ceil: the smallest int not below d
	//***************************************************************
	protected static int d2i_ceil(double d)
	{
		// For example, 2.1 gives 3 and -2.1 gives -2.
		return((int)Math.ceil(d));
	}

	//***************************************************************
	//*  localDestroy
	//***************************************************************
	protected void localDestroy()
	{
		// Drops references to the buffers, doc, watches and decompressor before the base teardown
		// runs.
		itsClient = null;
		itsBuf = null;
		itsPushed = null;
		itsDecompressor = null;
		itsDoc = null;
		itsLoadProps = null;
		itsView = null;
		itsWatches = null;
		itsPendingFinish = null;
		itsDocAnnots = null;
		itsFontFamilies = null;
		itsFinishInto = null;
		super.localDestroy();
	}
}
