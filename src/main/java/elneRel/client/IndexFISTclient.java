package elneRel.client;

import elneRel.FISTpropsObj;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocLink;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPicture;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdFISTgraphicIndexer;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds text in the parts and pages of a document of a DocviewFISTclient and tells an
 * IndexFISTclientDest what it finds. The text is split into words; what=0 finds any of them,
 * what=1 only parts or pages holding all of them, what=2 the exact phrase. Page and part
 * properties are searched too when asked.
 */
public class IndexFISTclient extends BaseFISTclient
{
	/**
	 * null when the search text has no words. index then does nothing.
	 */
	private char[][] itsWords=null;
	private int itsWhat=0;
	private boolean itsMatchWholeWords=false
		, itsMatchCase=false
		, itsSearchProps=false;
	public IndexFISTclient()
	{
		super();
	}
	public synchronized void
		setFind(String text, int what, boolean matchWholeWords, boolean matchCase, boolean searchProps)
	{
		// Cleared first, so null or blank text leaves no words from the previous search.
		itsWords=null;
		if(text!=null)
		{
			// Splits on whitespace, so "a  b" gives two words and blank text gives none.
			StringTokenizer st=new StringTokenizer(text);
			if(st.countTokens()>0)
			{
				itsWords=new char[st.countTokens()][];
				for(int i=0;i<itsWords.length;i++)
					itsWords[i]=st.nextToken().toCharArray();
			}
		}
		itsWhat=what;
		itsMatchWholeWords=matchWholeWords;
		itsMatchCase=matchCase;
		itsSearchProps=searchProps;
	}
	/**
	 * Searches every page of the doc, or every part of a doc without views: the pages show their
	 * parts, whose text would else be found twice.
	 */
	public void index(DocviewFISTclient client, FISTdoc doc, IndexFISTclientDest dest)
	{
		if(doc==null)
			return;
		Vector refs=new Vector();
		if(doc.getNumDocViews()==0)
			for(int i=0;i<doc.getNumDocParts();i++)
				refs.addElement(doc.getDocPart(i));
		for(int v=0;v<doc.getNumDocViews();v++)
		{
			FISTdocView view=doc.getDocView(v);
			if(view!=null)
				for(int i=0;i<view.getNumViewPages();i++)
					refs.addElement(view.getViewPage(i));
		}
		index(client,doc,refs,dest);
	}
	/**
	 * Searches the parts and pages of the doc that the specs name by their index.
	 */
	public void index(DocviewFISTclient client, FISTdoc doc, FISTdocViewableSpec[] specs, IndexFISTclientDest dest)
	{
		if(doc==null||specs==null)
			return;
		Vector refs=new Vector();
		for(int i=0;i<specs.length;i++)
		{
			Object ref=null;
			// Parts are looked up by index. Pages come only from the first doc view.
			if(specs[i] instanceof FISTdocPartSpec)
				ref=doc.getDocPart(specs[i].getIndex());
			else if(specs[i] instanceof FISTdocViewPageSpec)
			{
				FISTdocView view=doc.getDocView(0);
				if(view!=null)
					ref=view.getViewPage(specs[i].getIndex());
			}
			// Specs of other kinds, or specs that name nothing, are skipped.
			if(ref!=null)
				refs.addElement(ref);
		}
		index(client,doc,refs,dest);
	}
	/**
	 * The graphic whose text a part or page holds: a picture's own, a link's linked part's, and the
	 * page graphic the client makes for a page.
	 */
	protected FISTgraphic getRefGraphic(DocviewFISTclient client, Object ref)
	{
		// Follows a chain of links to the part finally linked. A null link ends with a null ref,
		// which gives null.
		while(ref instanceof FISTdocLink)
			ref=((FISTdocLink)ref).getLinkedPart();
		if(ref instanceof FISTdocPicture)
			return ((FISTdocPicture)ref).getPictureGraphic();
		if(ref instanceof FISTdocViewPage&&client!=null)
			return client.getPageGraphic((FISTdocViewPage)ref);
		return null;
	}
	protected void index(DocviewFISTclient client, FISTdoc doc, Vector refs, IndexFISTclientDest dest)
	{
		char[][] words;
		int what;
		boolean matchWholeWords, matchCase, searchProps;
		// All settings are read together under the lock, so a setFind during a search does not mix
		// old and new ones.
		synchronized(this)
		{
			words=itsWords;
			what=itsWhat;
			matchWholeWords=itsMatchWholeWords;
			matchCase=itsMatchCase;
			searchProps=itsSearchProps;
		}
		if(words==null||dest==null)
			return;
		// One indexer of each kind serves all refs. start resets the match state for each ref.
		IndexFISTclientIndexer indexer=new IndexFISTclientIndexer(words,what,matchWholeWords,matchCase);
		StdFISTgraphicIndexer grIndexer=new StdFISTgraphicIndexer(true,false);
		// Cancellation is checked before each ref, so the ref under way is finished first.
		for(int r=0;r<refs.size()&&!dest.indexingCancelled();r++)
		{
			Object ref=refs.elementAt(r);
			// r counts from 0: the first of 5 refs is reported as 0 of 5.
			dest.indexingPage(r,refs.size());
			FISTpropsObj props=null;
			if(searchProps)
			{
				if(ref instanceof FISTdocViewPage)
					props=((FISTdocViewPage)ref).getPageProps();
				else if(ref instanceof FISTdocPart)
					props=((FISTdocPart)ref).getPartProps();
			}
			indexer.start(dest,doc,ref,props);
			FISTgraphic gr=getRefGraphic(client,ref);
			// Graphics without text are not walked.
			if(gr!=null&&gr.hasText())
				grIndexer.index(gr,indexer);
			if(props!=null)
			{
				// Each word of a property's value is indexed under the property's index.
				for(int p=0;p<props.getTotalPropCount();p++)
				{
					Object value=props.getIndexedProp(p);
					// Properties with no value, or a null one, are skipped.
					if(value==null||props.isNull(value))
						continue;
					StringTokenizer st=new StringTokenizer(value.toString());
					while(st.hasMoreTokens())
						indexer.indexWord(st.nextToken(),p);
				}
			}
			// nullIndex is sent once for each ref where no word, break or property was handed on.
			if(!indexer.found())
				dest.nullIndex(doc,ref);
		}
		// Reached after a cancel too, since cancelling only ends the loop.
		grIndexer.destroy();
		indexer.destroy();
	}
}
