package elneRel.doc.save;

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
import elneRel.imaging.FISTpolys;
import elneRel.imaging.LineFISTgrouper;
import elneRel.imaging.StdFISTgraphicIndexer;
import elneRel.imaging.StdFISTpolys;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Saves the text of a document as plain UTF-8 text, as TextFISTdocLoader reads it back: the words
 * of each part or page in their lines, one line a row, and a form feed between parts or pages.
 * Parts and pages without text give empty pages.
 */
public class TextFISTdocSaver extends BaseFISTdocSaver
{
	/**
	 * Kept across saveDoc calls, so saveDocs puts a form feed between the last page of one doc and
	 * the first page of the next.
	 */
	private boolean itsFirst = true;

	public TextFISTdocSaver()
	{
		super("txt", "text/plain");
	}

	/** The parts or pages the specs name, or else the doc's pages, or its parts when it has no views. */
	public boolean saveDoc(FISTdoc doc, FISTdocViewableSpec[] specs)
	{
		if(doc == null)
			return(false);
		FISTdocView view = doc.getDocView(0);
		Vector refs = new Vector();
		if(specs != null)
		{
			for(int i = 0; i < specs.length; i++)
			{
				// Link specs are part specs and so name doc parts. Other spec types are ignored,
				// as are page specs when the doc has no view 0.
				if(specs[i] instanceof FISTdocPartSpec)
					refs.addElement(doc.getDocPart(specs[i].getIndex()));
				else if(specs[i] instanceof FISTdocViewPageSpec && view != null)
					refs.addElement(view.getViewPage(specs[i].getIndex()));
			}
		}
		else if(view != null)
		{
			for(int i = 0; i < view.getNumViewPages(); i++)
				refs.addElement(view.getViewPage(i));
		}
		else
		{
			for(int i = 0; i < doc.getNumDocParts(); i++)
				refs.addElement(doc.getDocPart(i));
		}
		if(getProgress() != null)
			getProgress().start(refs.size());
		for(int i = 0; i < refs.size(); i++)
		{
			Object ref = refs.elementAt(i);
			// A spec naming no existing part or page writes nothing, not even a form feed.
			if(ref == null)
				continue;
			if(!itsFirst)
				writeC('\f');
			itsFirst = false;
			if(ref instanceof FISTdocViewPage)
			{
				FISTdocViewPage page = (FISTdocViewPage)ref;
				for(int k = 0; k < page.getNumPageParts(); k++)
					writeText(page.getPagePart(k));
			}
			else
				writeText((FISTdocPart)ref);
			if(getProgress() != null)
				getProgress().increment();
		}
		return(!getWriteFailed());
	}

	/** The lines of the part's text, each ended by a line feed. */
	private void writeText(FISTdocPart part)
	{
		// Follows links to the part they end at; only pictures with text give lines.
		while(part instanceof FISTdocLink)
			part = ((FISTdocLink)part).getLinkedPart();
		if(!(part instanceof FISTdocPicture))
			return;
		FISTgraphic gr = ((FISTdocPicture)part).getPictureGraphic();
		if(gr == null || !gr.hasText())
			return;
		final StdFISTpolys polys = new StdFISTpolys();
		StdFISTgraphicIndexer indexer = new StdFISTgraphicIndexer(true, true);
		indexer.index(gr, new elneRel.FISTindexer()
		{
			public void indexWord(String word, int[] offsets) {polys.addPoly(offsets, word);}
			public void indexBreak(String rest, int[] offsets) {polys.addPoly(offsets, rest);}
			public void indexNewLine() {}
			public void indexStartLines() {}
			public void indexWord(String word, int offset) {}
		});
		indexer.destroy();
		// Words and break rests are grouped into lines by their offsets.
		FISTpolys[] lines = polys.split(new LineFISTgrouper());
		for(int l = 0; lines != null && l < lines.length; l++)
		{
			StringBuffer sb = new StringBuffer();
			for(int n = 0; n < lines[l].getNumPolys(); n++)
				if(lines[l].getPolyRef(n) instanceof String)
					sb.append((String)lines[l].getPolyRef(n));
			// Trailing whitespace is cut before the line feed, so a line of blanks writes just
			// "\n".
			byte[] b = sb.toString().replaceAll("\\s+$", "").concat("\n").getBytes(Charset.forName("UTF-8"));
			writeBytes(b, 0, b.length);
		}
		polys.destroy();
	}
}
