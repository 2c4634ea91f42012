package elneRel.doc.save;

import elneRel.BaseFIST;
import elneRel.ByteFISTwriter;
import elneRel.FISTprogress;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocSpec;
import elneRel.doc.spec.FISTdocViewSpec;
import elneRel.doc.spec.FISTdocViewableSpec;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The base of the doc savers: big-endian byte writing (writeC, writeWord, write24Word,
 * writeDWord) to the output, or into an intercept buffer while a length is still unknown, and
 * the routing of every saveDoc/saveDocs form to saveDoc(FISTdoc, FISTdocViewableSpec[]).
 * A saver made with another one (e.g. GOCA within MO:DCA) writes where that one writes now.
 */
public class BaseFISTdocSaver extends BaseFIST implements FISTdocSaver
{
	private String itsFileExt;
	private String itsMimeType;
	/** The saver whose output this one writes into, or null. */
	private BaseFISTdocSaver itsLink = null;
	private ByteFISTwriter itsOutput = null;
	/** While set, every write goes here instead of the output. */
	private ByteFISTwriter itsIntercept = null;
	private FISTprogress itsProgress = null;
	/** Set when a write to the output stream failed. */
	private boolean itsWriteFailed = false;

	protected BaseFISTdocSaver(String fileExt, String mimeType)
	{
		itsFileExt = fileExt;
		itsMimeType = mimeType;
	}

	protected BaseFISTdocSaver(String fileExt, String mimeType, BaseFISTdocSaver link)
	{
		this(fileExt, mimeType);
		itsLink = link;
	}

	public String getFileExtension() {return(itsFileExt);}

	public String getMimeType() {return(itsMimeType);}

	public void setDocOutput(final OutputStream out)
	{
		// A new output clears any earlier failure.
		itsWriteFailed = false;
		if(out == null)
		{
			itsOutput = null;
			return;
		}
		// IOExceptions are swallowed here and only recorded; callers learn of them through
		// getWriteFailed.
		itsOutput = new ByteFISTwriter()
		{
			public void writeByte(byte val)
			{
				try {out.write(val);}
				catch(IOException e) {itsWriteFailed = true;}
			}

			public void writeBytes(byte[] bytes, int offs, int len)
			{
				try {out.write(bytes, offs, len);}
				catch(IOException e) {itsWriteFailed = true;}
			}
		};
	}

	public void setDocOutput(ByteFISTwriter out)
	{
		itsWriteFailed = false;
		itsOutput = out;
	}

	public void setProgress(FISTprogress progress) {itsProgress = progress;}

	protected FISTprogress getProgress() {return(itsProgress);}

	/** Whether a write to the output stream failed since the output was set. */
	protected boolean getWriteFailed() {return(itsWriteFailed);}

	//***************************************************************
	//*  byte writing
	//***************************************************************
	/**
	 * Holds back every following write in the given writer (a buffer) until it is set to null.
	 */
	protected void setIntercept(ByteFISTwriter intercept)
	{
		// Only stores the writer; bytes held in it reach the output only when the caller writes
		// them there after clearing it.
		itsIntercept = intercept;
	}

	/**
	 * The writer that writes go to now: the intercept, else the linked saver's, else the output.
	 */
	protected ByteFISTwriter getByteWriter()
	{
		// The intercept is tested before the link, so a linked saver can buffer its own writes;
		// links are followed down the chain.
		if(itsIntercept != null)
			return(itsIntercept);
		if(itsLink != null)
			return(itsLink.getByteWriter());
		return(itsOutput);
	}

	protected void writeC(int c)
	{
		ByteFISTwriter w = getByteWriter();
		// With no writer the byte is silently dropped.
		if(w != null)
			w.writeByte((byte)c);
	}

	protected void writeBytes(byte[] bytes, int offs, int len)
	{
		ByteFISTwriter w = getByteWriter();
		if(w != null)
			w.writeBytes(bytes, offs, len);
	}

	protected void writeWord(int w)
	{
		// Big-endian; the byte cast keeps the low 8 bits, e.g. 0x1234 writes 0x12 then 0x34, and
		// bits above 16 are lost.
		writeC(w >> 8);
		writeC(w);
	}

	protected void write24Word(int w)
	{
		// E.g. 0x123456 writes 0x12, 0x34, 0x56.
		writeC(w >> 16);
		writeC(w >> 8);
		writeC(w);
	}

	protected void writeDWord(int w)
	{
		writeC(w >> 24);
		writeC(w >> 16);
		writeC(w >> 8);
		writeC(w);
	}

	//***************************************************************
	//*  saving
	//***************************************************************
	/**
	 * The base saver knows no format, so it writes nothing; the format savers override this.
	 */
	public boolean saveDoc(FISTdoc doc, FISTdocViewableSpec[] specs)
	{
		return(false);
	}

	public boolean saveDoc(FISTdoc doc)
	{
		return(saveDoc(doc, (FISTdocViewableSpec[])null));
	}

	public boolean saveDoc(FISTdoc doc, FISTdocSpec spec, boolean useViews, boolean useSequence)
	{
		Vector v = new Vector();
		if(spec != null)
		{
			// With views, the page specs of all views are taken in view order; otherwise the part
			// specs are.
			if(useViews)
			{
				for(int i = 0; i < spec.getNumViewSpecs(); i++)
				{
					FISTdocViewSpec view = spec.getViewSpec(i);
					for(int j = 0; view != null && j < view.getNumPageSpecs(); j++)
						v.addElement(view.getPageSpec(j));
				}
			}
			else
			{
				for(int i = 0; i < spec.getNumPartSpecs(); i++)
					v.addElement(spec.getPartSpec(i));
			}
		}
		FISTdocViewableSpec[] specs = new FISTdocViewableSpec[v.size()];
		v.copyInto(specs);
		// A stable sort, so specs with the same index keep their collected order.
		if(useSequence)
		{
			// a stable insertion sort on the sequence index
			for(int i = 1; i < specs.length; i++)
			{
				FISTdocViewableSpec s = specs[i];
				int j = i;
				for( ; j > 0 && specs[j - 1].getSequenceGlobalIndex() > s.getSequenceGlobalIndex(); j--)
					specs[j] = specs[j - 1];
				specs[j] = s;
			}
		}
		return(saveDoc(doc, specs));
	}

	public boolean saveDocs(FISTdoc[] docs)
	{
		// A null array gives false; an empty one gives true.
		boolean ok = (docs != null);
		for(int i = 0; docs != null && i < docs.length; i++)
			ok &= saveDoc(docs[i]);
		return(ok);
	}

	public boolean saveDocs(FISTdoc[] docs, FISTdocViewableSpec[][] specs)
	{
		boolean ok = (docs != null);
		for(int i = 0; docs != null && i < docs.length; i++)
			ok &= saveDoc(docs[i], (specs != null && i < specs.length) ? specs[i] : null);
		return(ok);
	}

	public boolean saveDocs(FISTdoc[] docs, FISTdocSpec[] specs, boolean useViews, boolean useSequence)
	{
		boolean ok = (docs != null);
		for(int i = 0; docs != null && i < docs.length; i++)
			ok &= saveDoc(docs[i], (specs != null && i < specs.length) ? specs[i] : null, useViews, useSequence);
		return(ok);
	}

	protected void localDestroy()
	{
		itsLink = null;
		itsOutput = null;
		itsIntercept = null;
		itsProgress = null;
		super.localDestroy();
	}
}
