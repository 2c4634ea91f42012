package elneRel.doc.save;

import elneRel.ByteFISTbuffer;
import elneRel.FISTposition;
import elneRel.FISTprogress;
import elneRel.doc.FISTdoc;
import elneRel.doc.spec.FISTdocViewableSpec;
import elneRel.imaging.annot.FISTannotElem;

import java.util.Vector;

/**
 * Saves the annotations of a document's viewable specs as MO:DCA with GOCA, in the form that
 * ModcaFISTdocLoader reads back in its special annotation mode:
 * a document (BDT..EDT) holding, for each annotated viewable, a page (BPG, PGD ... EPG) in which
 * each annotation is a no-op field with the page index and the annotation's position, then a
 * graphics object (BGR, GDD, GAD, EGR) whose data GocaFISTdocSaver writes.
 */
public class ModcaFISTdocSaver extends BaseFISTdocSaver
{
	/** The code page of names and annotation text. */
	private static final int CODE_PAGE = 500;
	/** The character set given with the code page. */
	private static final int CHAR_SET = 697;
	/** Measurement units per inch when the annotations give no reference DPI. */
	private static final double DEFAULT_DPI = 1440.0;

	/** The data of the structured field being written; one level deep. */
	private ByteFISTbuffer itsFieldData = null;

	public ModcaFISTdocSaver()
	{
		super("modca", "Image/modca");
	}

	//***************************************************************
	//*  structured fields
	//***************************************************************
	/** Starts a structured field D3 type category; its data is held until endField. */
	private void beginField()
	{
		if(itsFieldData == null)
			itsFieldData = new ByteFISTbuffer();
		else
			itsFieldData.reset();
		setIntercept(itsFieldData);
	}

	/** Writes the introducer with the length, then the held data. */
	private void endField(int type, int category)
	{
		// The intercept is cleared first so the introducer goes to the output ahead of the held
		// data.
		setIntercept(null);
		writeC(0x5A);
		// The length counts the 8 introducer bytes after 0x5A plus the data, so 10 data bytes give
		// 18.
		writeWord(8 + itsFieldData.getLength());
		writeC(0xD3);
		writeC(type);
		writeC(category);
		writeC(0);		// flags
		writeWord(0);	// sequence number
		itsFieldData.writeTo(getByteWriter());
	}

	/** Writes an 8 character name, blank padded, in the code page. */
	private void writeName(String name)
	{
		// Names longer than 8 characters are cut to 8.
		for(int i = 0; i < 8; i++)
			writeC(ModcaFISTdocSaveUtils.getChar((i < name.length()) ? name.charAt(i) : ' ', CODE_PAGE));
	}

	/** A field holding only a name. */
	private void nameField(int type, int category, String name)
	{
		beginField();
		writeName(name);
		endField(type, category);
	}

	//***************************************************************
	//*  saving
	//***************************************************************
	public boolean saveDoc(FISTdoc doc, FISTdocViewableSpec[] specs)
	{
		FISTprogress progress = getProgress();
		if(progress != null)
			progress.start((specs == null) ? 0 : specs.length);

		beginField();
		writeName("ANNOTDOC");
		writeWord(0);
		ModcaFISTdocSaveTriplets trips = new ModcaFISTdocSaveTriplets(CODE_PAGE);
		trips.setCharSetCodePage(CHAR_SET, CODE_PAGE);
		trips.writeTo(getByteWriter());
		trips.destroy();
		endField(0xA8, 0xA8);

		for(int i = 0; specs != null && i < specs.length; i++)
		{
			// A null spec is skipped but still counted in the progress, so the progress reaches
			// the count it was started with.
			if(specs[i] != null)
				savePage(specs[i], i);
			if(progress != null)
				progress.increment();
		}

		nameField(0xA9, 0xA8, "ANNOTDOC");
		// An empty or null spec array still writes the document's begin and end fields.
		return(!getWriteFailed());
	}

	/** Saves the annotations of one viewable as a page; a viewable without any writes nothing. */
	private void savePage(FISTdocViewableSpec spec, int n)
	{
		Vector annots = spec.getAnnots();
		if(annots == null || annots.size() == 0)
			return;
		int index = spec.getIndex();
		// A spec without an index takes its place in the spec array.
		if(index < 0)
			index = n;
		// Keeps the name at 8 characters: index 12 gives "P0000012". Indexes of 10,000,000 and up
		// wrap.
		String name = String.format("P%07d", index % 10000000);

		double dpi = 0.0;
		// The first annotation with a positive reference DPI sets the units of the whole page.
		for(int i = 0; i < annots.size() && dpi <= 0.0; i++)
		{
			if(annots.elementAt(i) instanceof FISTannotElem)
				dpi = ((FISTannotElem)annots.elementAt(i)).getRefDPI();
		}
		if(dpi <= 0.0)
			dpi = DEFAULT_DPI;

		nameField(0xA8, 0xAF, name);

		// page descriptor: units per 10 inches, no page size
		beginField();
		writeC(0);
		writeC(0);
		// Rounded to whole units: 300 DPI gives 3000, and the default 1440 gives 14400.
		int units = (int)(dpi * 10.0 + 0.5);
		writeWord(units);
		writeWord(units);
		write24Word(0);
		write24Word(0);
		write24Word(0);
		endField(0xA6, 0xAF);

		// One GOCA writer serves all annotations of the page and is destroyed after the last one.
		GocaFISTdocSaver goca = new GocaFISTdocSaver(this);
		goca.setCodePage(CODE_PAGE);
		for(int i = 0; i < annots.size(); i++)
		{
			if(!(annots.elementAt(i) instanceof FISTannotElem))
				continue;
			FISTannotElem annot = (FISTannotElem)annots.elementAt(i);
			int type = GocaFISTdocSaver.getAnnotType(annot);
			if(type < 0)
				continue;

			// the page index and the position that the loader adds to highlight areas
			FISTposition pos = (type == 3) ? annot.getPos() : null;
			// The embedded record is 0x18 = 24 bytes: 8 header bytes, then index, x and y of 4
			// bytes each, then 4 bytes of zeros.
			beginField();
			writeC(0x00);
			writeC(0x18);
			writeC(0xD3);
			writeC(0xAF);
			writeC(0xD8);
			writeC(0x00);
			writeC(0x00);
			writeC(0x01);
			writeDWord(index);
			writeDWord((pos != null) ? pos.getX() : 0);
			writeDWord((pos != null) ? pos.getY() : 0);
			writeWord(0);
			writeC(0);
			writeC(0);
			endField(0xEE, 0xEE);

			// Named by the annotation's place in the list, so skipped annotations leave gaps but
			// names stay unique within a page.
			String gname = String.format("G%07d", i % 10000000);
			nameField(0xA8, 0xBB, gname);

			beginField();
			GocaFISTdocSaver.writeDescriptor(type, getByteWriter());
			endField(0xA6, 0xBB);

			beginField();
			goca.saveAnnot(annot, annot.getDim());
			endField(0xEE, 0xBB);

			nameField(0xA9, 0xBB, gname);
		}
		goca.destroy();

		nameField(0xA9, 0xAF, name);
	}

	protected void localDestroy()
	{
		if(itsFieldData != null)
			itsFieldData.destroy();
		itsFieldData = null;
		super.localDestroy();
	}
}
