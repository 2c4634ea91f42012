package elneRel.client;

import elneRel.BaseFISTindexer;
import elneRel.FISTindexUtils;
import elneRel.FISTpropsObj;
import elneRel.doc.FISTdoc;

/**
 * The indexer an IndexFISTclient runs over one part or page at a time: it matches the words
 * searched for (BaseFISTindexer) and hands what it finds, with the doc, the part or page and its
 * line, to the client's IndexFISTclientDest.
 */
class IndexFISTclientIndexer extends BaseFISTindexer
{
	private char[][] itsWords;
	private int itsMode;
	private boolean itsMatchWholeWords;
	private boolean itsMatchCase;
	private IndexFISTclientDest itsDest=null;
	private FISTdoc itsDoc=null;
	private FISTpropsObj itsProps=null;
	/**
	 * Set by any word, break or property handed on since start.
	 */
	private boolean itsFound=false;

	IndexFISTclientIndexer(char[][] words, int mode, boolean matchWholeWords, boolean matchCase)
	{
		itsWords=words;
		itsMode=mode;
		itsMatchWholeWords=matchWholeWords;
		itsMatchCase=matchCase;
	}

	/**
	 * Starts on a part or page: the match state begins afresh, so a match never spans two of them.
	 */
	void start(IndexFISTclientDest dest, FISTdoc doc, Object ref, FISTpropsObj props)
	{
		itsDest=dest;
		itsDoc=doc;
		itsProps=props;
		itsFound=false;
		setup(itsWords,itsMode,itsMatchWholeWords,itsMatchCase,false);
		// Asked again for each ref, so the dest may change its answer between them.
		setProcessChaff(dest.wantsChaff());
		setIndexObject(ref);
	}

	/**
	 * Whether anything was indexed since start.
	 */
	boolean found()
	{
		return itsFound;
	}

	protected void chaff(String word)
	{
		if(itsDest!=null&&word!=null)
			itsDest.chaff(word,getObj(),getLine());
	}
	protected void beginIndexGroup()
	{
		if(itsDest!=null)
			itsDest.beginIndexGroup();
	}
	protected void endIndexGroup()
	{
		if(itsDest!=null)
			itsDest.endIndexGroup();
	}
	protected void indexWord(Object obj, String word, int[] poly)
	{
		if(itsDest==null)
			return;
		itsFound=true;
		itsDest.indexWord(itsDoc,obj,getLine(),word,poly);
	}
	protected void indexBreak(Object obj, String word, int[] poly)
	{
		if(itsDest==null)
			return;
		// A line break handed on counts as found, like a word.
		itsFound=true;
		itsDest.indexBreak(itsDoc,obj,getLine(),word,poly);
	}
	/**
	 * A word of a property's value matched: the property's name is given as found when it has one,
	 * and as a match when the name itself matches a word searched for.
	 */
	protected void indexWord(Object obj, String word, int propID)
	{
		if(itsDest==null)
			return;
		itsFound=true;
		// propID is the property's index in props, as IndexFISTclient passes it.
		String name=(itsProps!=null)?itsProps.getIndexedPropName(propID):null;
		boolean nameMatch=false;
		if(name!=null)
			for(int i=0;!nameMatch&&i<itsWords.length;i++)
				nameMatch=FISTindexUtils.wordsMatch(name,itsWords[i],itsMatchWholeWords,itsMatchCase,false)==1;
		itsDest.indexProp(itsDoc,obj,propID,name!=null,nameMatch);
	}

	protected void localDestroy()
	{
		// Drops the dest, doc and props. The searched words and settings stay.
		itsDest=null;
		itsDoc=null;
		itsProps=null;
		super.localDestroy();
	}
}
